package com.ibm.esd.commonstore.messaging;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * CSSinkCarrier delivers the messages to the messageSinks.
 *
 */
public class CSSinkCarrier extends Thread {
	// stores the message sinks by their prefix
	private Hashtable sinkBuffer = null;
	// shutdown flag
	private boolean shutdown = false;
	// indicates if this is a message server
	protected boolean isMessageServer = false;

	/**
	 * CSSinkCarrier constructor
	 */
	public CSSinkCarrier() {
		// set name of the carrier
		setName(this.getClass().getName());
		// initialize sink buffer
		sinkBuffer = new Hashtable();
	}

	//
	// <b>PUBLIC:</b><br> method adds a messageSink into the sink buffer
	// @param CSMessageSink pMessageSink to be added
	//
	public final void addMessageSink(CSMessageSink pMessageSink, String pSinkPrefix) {
		// A second sink added under the same prefix replaces the first.
		sinkBuffer.put(pSinkPrefix, pMessageSink);
	}

	/**
	 * <br><br><b>PUBLIC DATA ACCESS :</b><br>.
	 * 
	 * Get message sink.
	 * @return CSMessageSink: message sink
	 * @param pSinkPrefix  an adapter has to provide a sink ID
	 */
	public final CSMessageSink getMessageSink(String pSinkPrefix) {
		return (CSMessageSink) sinkBuffer.get(pSinkPrefix);
	}

	/**
	 * Method implements a thread. It will write down the messages of all sinks to the appropriate stream.
	 */
	public void run() {
		// In message server mode the thread only idles until shutdown and never writes sinks
		// itself.
		if (isMessageServer) {
			while (!shutdown) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException exep) {

				}
			}
		} else {
			// Every 100 ms each sink flushes its queued messages; the shutdown flag is not
			// volatile, so the loop may not see the change promptly.
			while (!shutdown) {
				Enumeration en = sinkBuffer.elements();
				while (en.hasMoreElements())
					((CSMessageSink) en.nextElement()).writeMessages();
				try {
					Thread.sleep(100);
				} catch (InterruptedException exep) {

				}
			}
		}

	}

	/**
	 * <b>PUBLIC:</b>set message server flag to this value.
	 * @param aValue  true = is a message server, false = is not a message server
	 */
	public void setMessageServer(boolean aValue) {
		isMessageServer = aValue;
	}

	//
	// <b>PUBLIC:</b><br> method flushes all messageSinks
	//                    you should call this method at exit.
	//
	public void shutdown() {
		// The final flush runs on the calling thread, so messages queued after the carrier's last
		// pass are still written.
		shutdown = true;
		Enumeration en = sinkBuffer.elements();
		while (en.hasMoreElements()) {
			Object sink = en.nextElement();
			// Trace sinks get a notice queued first, so that notice is flushed together with their
			// remaining messages.
			if (sink instanceof ICSTrace)
				((ICSTrace) sink).message(
					9223372036854677375L,
					"Shutting down all message sinks...");
			((CSMessageSink) sink).writeMessages();
		}
	}
}
