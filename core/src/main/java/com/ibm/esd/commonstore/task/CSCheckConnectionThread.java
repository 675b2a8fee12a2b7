package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.dp.CSDispatcher;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.cs.CS_LogonMessage;
import com.ibm.esd.util.comm.cs.CS_ParamMessage;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The CSCheckConnectionThread-class is a thread that is running (if enabled)
 * and performs checks to the Common Store-Server if it is still reachable for
 * the task.<br>
 * In case that a task can't reach the server for a number of retries, the task
 * is requested to shut down.<br>
 * This thread is used to get rid of and prevent hanging threads and tasks
 * during server-outages or network failures.
 * 
 */
public class CSCheckConnectionThread extends Thread {

    /**
     * set to false to disable connection check. normally, this should be set to
     * true;
     */
    private static final boolean CONCHECK_ENABLED = true;

    /**
     * The sleeping-period in milliseconds between successive attempts to check
     * the connection to the server. Use the setter method in order to access
     * this variable!
     */
    private int sleepPeriod = 4000; // set default to be 4 s

    /**
     * This type of shutdown will be applied to the task, when thread has to
     * shut down task. Use the setter method in order to access this variable!
     */
    private CSShutdownType shutdownType = CSShutdownType.IMMEDIATE;

    /**
     * Task to be monitored if set, either task or dispatcher is used.
     */
    private CSTaskBase task = null;

    /**
     * Instead of a task, the dispatcher can be monitored also. Use of either
     * the task or the dispatcher as the monitored object is determined by using
     * the appropriate constructor.
     */
    private CSDispatcher dispatcher = null;

    /**
     * The maximum number of retries before the task or dispatcher is shutdown.
     */
    private int maxRetries = 3;

    /**
     * This flag tells if the thread is still running or stopped. Use
     * stopThread() in order to stop the thread!
     */
    private boolean running = false;

    /**
     * The servername that the task is connected to and whose availability shall
     * be checked.
     */
    private String serverHost = "localhost";

    /**
     * The port on the server.
     */
    private int serverPort = -1;

    /**
     * CSCheckConnectionThread constructor.<br>
     * In case that the dispatcher is checked for connection to server, the
     * dispatcher is shutdown when it can't reach the server for a certain
     * period. In case of a task being monitored, the task will be shutdown.
     */
    public CSCheckConnectionThread(int serverPortArg, CSTaskBase tsk) {
        this.serverPort = serverPortArg;
        this.task = tsk;
    }

    /**
     * CSCheckConnectionThread constructor.<br>
     * In case that the dispatcher is checked for connection to server, the
     * dispatcher is shutdown when it can't reach the server for a certain
     * period. In case of a task being monitored, the task will be shutdown.
     */
    public CSCheckConnectionThread(int serverPortArg, CSDispatcher dispatcherArg) {
        this.serverPort = serverPortArg;
        this.dispatcher = dispatcherArg;
    }

    /**
     * This is the thread's main-method.
     */
    public void run() {
        // The guard below only stops a second run() on this object while the loop is active; the
        // flag is a plain field, so a stopThread() from another thread may be seen late.
        super.run();
        /* already started thread calling again? */
        if (this.running) return;
        this.running = true;

        int countRetries = 0;

        /* loop to check the connection on regular base. */
        while (this.running) {
            try {
                /*
                 * try to connect to the server in order to check ping the
                 * server and perform a logon to see if the server is actually
                 * available.
                 */
                if (CONCHECK_ENABLED) checkConnection();

                /* reset retry counter */
                countRetries = 0;
            } catch (CSServerConnectionException e) {
                if (CSMessagingHelper.isInitialized())
                    CSMessagingHelper.getInstance().trace.exceptionStack(e, " CSServerConnectionException during ping: ");
                /*
                 * server could not be reached, display error message and
                 * shutdown again if number of retries exhausted
                 */
                printWarningMessage();

                // The counter allows maxRetries failures before shutdown; with the default 3, the
                // fourth failure in a row calls shutdownTask(). Once the limit is reached, every
                // further failure calls shutdownTask() again, until a check succeeds and resets
                // the counter.
                if (countRetries < this.maxRetries) countRetries++;
                else shutdownTask();
            }
            // Sleeping happens after every check, success or failure, so with the defaults a
            // shutdown comes roughly 16 s after the first failed check (4 checks, 4 s apart). An
            // interrupt only cuts one sleep short; it does not end the loop.
            try {
                /* sleep for user defined time. */
                sleep(this.sleepPeriod);
            } catch (InterruptedException e) {
                /* do nothing */
            }
        }
    }

    /**
     * Shutdown of the task or dispatcher is initiated, when the server could
     * not be reached for a certain number of re-tries.
     */
    private void shutdownTask() {
        // Exactly one of task or dispatcher is set, by the constructor used; the task wins if both
        // were somehow set.
        assert (this.task != null || this.dispatcher != null);

        if (this.task != null) {
            System.err.println("Error: Task <" + this.task.getName() + "> failed to reach server. Shutting down task!");

            /* Initiate a fail fast shutdown in order to give control back. */
            this.task.shutdown(this.shutdownType);
        } else if (this.dispatcher != null) {
            // The dispatcher path stops the whole process through static calls, so the shutdown
            // type set on this thread applies only to tasks.
            System.err.println("Error: Dispatcher <" + CSDispatcher.getPid()
                    + "> failed to reach server. Shutting down dispatcher!");

            /* Initiate immediate shutdown to give control back. */
            CSDispatcher.initStopProcess();
        }
    }

    /**
     * @param maxRetries
     *        The number of retries to be done, before the thread shuts down the
     *        task.
     */
    public final void setMaxRetries(int maxRetries) {
        // Zero or less makes the first failed check shut down the monitored object.
        this.maxRetries = maxRetries;
    }

    /**
     * @param shutdownType
     *        The type of shutdown that the task shall make.
     */
    public final void setShutdownType(CSShutdownType shutdownType) {
        this.shutdownType = shutdownType;
    }

    /**
     * @param sleepPeriod
     *        The time in milliseconds that the thread sleeps before re-checking
     *        the connection to the server.
     */
    public final void setSleepPeriod(int sleepPeriod) {
        // Passed to Thread.sleep, so a negative value makes sleep throw IllegalArgumentException,
        // which escapes run() and ends the thread.
        this.sleepPeriod = sleepPeriod;
    }

    /**
     * This method stops the thread from the outside
     */
    public final void stopThread() {
        this.running = false;
    }

    /**
     * This method tries to connect to the server.
     * 
     * @throws CSServerConnectionException
     *         when the client could not connect
     */
    private void checkConnection() throws CSServerConnectionException {
        /* local socket variable */
        Socket socket = null;

        // Any failure to connect, write the logon or read the reply counts as the server being
        // unreachable. Connect and read are limited to the sleep period, so a server that accepts
        // but never replies counts as a failed check.
        try {
            /* try to connect to the server to see if it is alive */
            socket = new Socket();
            socket.connect(new InetSocketAddress(this.serverHost, this.serverPort), this.sleepPeriod);
            socket.setSoTimeout(this.sleepPeriod);

            /* try to logon to the server to see if it is available */
            ESD_MessageOutputStream send = new ESD_MessageOutputStream(socket);
            ESD_MessageInputStream recv = new ESD_MessageInputStream(socket);
            CS_LogonMessage logon = new CS_LogonMessage();
            CS_ParamMessage param = new CS_ParamMessage();

            send.write(logon);
            recv.read(param);
        } catch (Exception e) {
            /*
             * replacement for the uhnandled exceptions - server connection is
             * delivered
             */
            if (CSMessagingHelper.isInitialized())
                CSMessagingHelper.getInstance().trace.exceptionStack(e, " Exception during checkConnection: ");
            // Every exception, checked or runtime, is wrapped here so run() needs only one catch
            // branch to count a retry.
            throw new CSServerConnectionException(e.getMessage());
        } finally {
            /* the socket is closed and the resources are freed */
            if (socket != null) {
                // The socket is opened fresh for each check and closed here, so checks hold no
                // connection between runs.
                try {
                    socket.close();
                } catch (IOException e) {
                    /* do nothing, last error, maybe socket already closed */
                }
            }
        }
    }

    /**
     * Set the host adress of the server. (e.g. "localhost" or a host name or
     * IP address). The serverhost does depend on the machine that the task
     * runs on.
     */
    public final void setServerHost(String host) {
        // Used from the next connection check on; the default "localhost" only suits a server on
        // the same machine.
        this.serverHost = host;
    }

    /**
     * Print a warning-message for the case that the server can't be reached,
     * and the task will be shut down when the re-tries are getting exhausted.
     */
    private void printWarningMessage() {
        // Output goes to stdout; shutdownTask() writes the final error to stderr.
        if (this.task != null)
            System.out.println("Warning: Task <" + this.task.getName() + "> could not reach CS Server.");
        else if (this.dispatcher != null)
            System.out.println("Warning: Dispatcher <" + CSDispatcher.getPid() + "> could not reach CS Server.");
        else assert false : "Dispatcher or Task has to be specified!";
    }

    /**
     * CSCheckConnectionThread thread start. Checking of the connection to the
     * server is initiated.
     */
    public synchronized void start() {
        // Starting twice throws IllegalThreadStateException from Thread.start().
        super.start();
    }
}
