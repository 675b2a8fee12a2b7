/*
 * Measures elapsed time and an idle percentage and can report the idle value in a ping. Despite
 * their names, getTimeStart and getIdleStart record a start time. getTime and getIdleTime compute
 * from that start, so each start call must come first. sendPing then forwards the last computed
 * idle value.
 */
package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;

import java.io.OutputStream;
import java.util.Date;

public class CS_TimeMeasuring {
    private long startTime;
    private long elapsedTime;
    private int idle;
    private long idleStart;

    /**
     * Length of one sample in milliseconds; the idle percentage is measured against it.
     */
    static private long SAMPLETIME = 1000;
 
    public CS_TimeMeasuring() {
	elapsedTime = 0;
    }

    public long getElapsedTime() {
      return elapsedTime;
    }

    public int getIdle() {
	return idle;
    }

    public void getIdleStart() {
	idleStart = System.currentTimeMillis();
    }

    public void getIdleTime() {
	// idle percentage of the sample time, clamped at zero
	idle = (int)((1-(double)(System.currentTimeMillis()-idleStart)/SAMPLETIME)*100);
	if (idle<0) idle = 0;
    }

    public void getTime() {
      	Date actTime = new Date();
      	elapsedTime = actTime.getTime() - startTime;
    }

    public void getTimeStart() {
    	Date actTime = new Date();
    	startTime = actTime.getTime();
    }

    public void sendPing(ESD_MessageOutputStream outStream) {
	CS_PingMessage pingMessage = new CS_PingMessage();
	pingMessage.setIdle(getIdle());
	try {
	    // Write failures are swallowed, so the caller is not told when a ping is not delivered.
	    outStream.write(pingMessage);
	} catch (ESD_MessageStreamException ignore) {}
    }

    public void sendPing(OutputStream outStream) {
    	// This overload prints the idle value to standard output.
    	System.out.println("IDLE: "+getIdle());
    }
}
