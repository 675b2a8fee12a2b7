package com.ibm.esd.commonstore.task;

/**
 * This class defines all Constants used by the Task Server code.
 */
public interface ICSTaskConstants
{
   // Sender reconnection retries and interval between two recovery tries
   public static final int SENDER_RECONNECT_RETRIES = 10;
   /**
    * 10000 ms is ten seconds between sender recovery tries, so ten retries span about 100 seconds
    * of waiting.
    */
   public static final long SENDER_RECOVERY_INTERVAL = 10000; // 1 Sec == 1000

   // Connection types
   public static final int TASK_CONNECTION_TYPE_SOCKET = 0;
   public static final int TASK_CONNECTION_TYPE_THREAD = 1;

    // the types of clients/servers that can connect to our server tasks
    public final static int TSM_AGENT = 55;
    public final static int VI_AGENT = 56;
    public final static int OD_AGENT = 61;
   public final static int CM_AGENT = 67;

   // ND HTTP dispatcher
   public final static int HTTP_DISPATCHER = 62;
   // ND IFIX HTTP dispatcher
   public final static int ND_DISPATCHER  = 63;
   // ND HTTP dispatcher secured
   public final static int HTTP_DISPATCHERSECU  = 64;

   // J-RFC dispatcher
   public final static int JRFC_DISPATCHER = 65;
   // Asynchronous task dispatcher
   public final static int ASYNC_TASK_DISPATCHER = 66;

   // Task Worker
   public final static int TASK_WORKER = 70;

   // Some Sleeptime in ms
   public static final long TASK_MAINLOOP_SLEEP_INTERVAL = 200;
   /**
    * Also 10000 ms, that is ten seconds between listener recovery tries.
    */
   public static final long TASK_LISTENER_RECOVERY_INTERVAL = 10000;
   /**
    * Milliseconds per second, for converting intervals.
    */
   public static final long SECOND = 1000;
   // max number of parallel jobs per worker thread
   public static final int TASK_PARALLEL_REQUEST_JOBS_PER_WORKER = 20 ;
} // ICSTaskConstants
