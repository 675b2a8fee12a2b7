package com.ibm.esd.util.comm;

import com.ibm.esd.nls.ESDCat;
import com.ibm.esd.nls.ESD_NLSConstants;

import java.io.Serializable;

/**
 * Sends trace, screen and log messages over an ESD_MessageOutputStream.
 */
public class ESD_Trace implements IESD_Trace, ESD_MessageConstants, ESD_NLSConstants,
   Serializable
{
   private ESD_TextMessage trace = new ESD_TextMessage (1);
   private ESD_TextMessage screen = new ESD_TextMessage (3);
   private ESD_TextMessage traceScreen = new ESD_TextMessage (4);
   private ESD_TextMessage log = new ESD_TextMessage (2);
   /**
    * Static, so setOutputStream on any instance redirects every ESD_Trace; it stays null until one
    * is set.
    */
   private static ESD_MessageOutputStream os;

   // Trace level bit masks

   public static final long TRACE_OFF                          = 0;        // None, initial value

   public static final long TRACE_RFC                      = 0x00000100;
   public static final long TRACE_OD                       = 0x00000200;
   public static final long TRACE_DISPATCHER               = 0x00000400;
   public static final long TRACE_FILEIO                   = 0x00000800;
   public static final long TRACE_ADSM                     = 0x00002000;
   public static final long TRACE_ARCHPRO                  = 0x00004000;
   public static final long TRACE_DEBUG                    = 0x00008000;
   public static final long TRACE_SECRET                   = 0x00010000;
   public static final long TRACE_REPORT                   = 0x00020000;
   public static final long TRACE_VI                       = 0x00040000;
   public static final long TRACE_ARCHWIN              = 0x00080000;
   /**
    * Every bit except 0x8000 (TRACE_DEBUG) and 0x10000 (TRACE_SECRET), so those must be enabled on
    * their own.
    */
   public static final long TRACE_ALL               = 0xFFFFFFFFFFFE7FFFL;   // All levels except TRACE_DEBUG and TRACE_SECRET
   public static final long TRACE_AGENTS             = 0x00042200;   // TRACE_OD, TRACE_ADSM and TRACE_VI

   /**
    * Static, so the level passed to one constructor applies to every instance.
    */
   private static long level = 0;

   private Object callingClass = null;

   public ESD_Trace () {

   }

   /**
    * @param stream
    * @param traceLevel
    */
   public ESD_Trace (ESD_MessageOutputStream stream, long traceLevel) {
      setOutputStream (stream);
      level = traceLevel;

   }

   /**
    * Creates a trace whose trace messages are prefixed with the class name
    * of the given originator.
    * 
    * @param o
    */
   public ESD_Trace (Object o) {

      setOriginator (o);

   }

   /**
    * Sends a log message.
    * 
    * @param message
    */
   public synchronized void log (String message) {
      try {
         // Log messages always go out whatever the level, with a newline added.
         log.setText (message + '\n');

         os.write (log);

      } catch (ESD_MessageStreamException streamEx) {
         System.err.println (ESDCat.getId("9511E"));
         System.err.println (streamEx);
      }
   }

   /**
    * Sends a screen message if all bits of the given level are enabled.
    * 
    * @param traceLevel level at which to generate the message
    * @param message message to print
    */
   public synchronized void print (long traceLevel, String message) {
      try {
         // A message goes out only if all of its bits are enabled; 0 or a negative level never
         // prints, so TRACE_ALL cannot be passed as a level here.
         if (traceLevel > 0 && (traceLevel & level) == traceLevel) {
            // Screen text is sent without an added newline, unlike the other three kinds.
            screen.setText (message);
            os.write (screen);

         }
      } catch (ESD_MessageStreamException streamEx) {
         System.err.println (ESDCat.getId("9510E"));
         System.err.println (streamEx);
      }
   }

   /**
    * Sends a trace-screen message if all bits of the given level are enabled.
    *
    * @param traceLevel level at which to generate the message
    * @param message message to print
    */
   public synchronized void printSend (long traceLevel, String message) {
      try {
         if (traceLevel > 0 && (traceLevel & level) == traceLevel) {
            traceScreen.setText (message + "\n");
            os.write (traceScreen);

         }
      } catch (ESD_MessageStreamException streamEx) {
         System.err.println (ESDCat.getId("9510E"));
         System.err.println (streamEx);
      }
   }

   /**
    * Sends a trace message if all bits of the given level are enabled.
    *
    * @param traceLevel level at which to generate the message
    * @param message
    */
   public synchronized void send (long traceLevel, String message) {
      try {
         if (traceLevel > 0 && (traceLevel & level) == traceLevel) {
            // Prefix the message with the originator's class name, if set.
            String newMsg = "";
            // The prefix is the originator's runtime class name, e.g. "com.x.Foo: ".
            if (callingClass != null)
               newMsg = callingClass.getClass().getName() + ": ";
            trace.setText (newMsg + message + '\n');
            os.write (trace);
         }
      } catch (ESD_MessageStreamException streamEx) {
         System.err.println (ESDCat.getId("9511E"));
         System.err.println (streamEx);
      }
   }

   /**
    * Associates a particular object with this trace. When set, the object's
    * class name is used to prefix trace messages.
    *
    * @param o Object
    */
   public void setOriginator (Object o) {
      // Holding a reference to the object keeps it from being garbage collected for as long as
      // this trace lives.
      callingClass = o;
   }

   /**
    * @param stream
    */
   public void setOutputStream (ESD_MessageOutputStream stream) {
      os = stream;
   }

} // ESD_Trace
