/*
 * Operations ESD_Trace implements to send log, screen and level-filtered trace text.
 */
package com.ibm.esd.util.comm;

public interface IESD_Trace
{
   public void log (String message);

   public void print (long traceLevel, String message);

   public void printSend (long traceLevel, String message);

   public void send (long traceLevel, String message);

   public void setOriginator (Object object);

} // IESD_Trace
