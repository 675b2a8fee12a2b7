package com.ibm.esd.commonstore.dp;

import com.ibm.esd.commonstore.control.ICSWorkerConnection;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.nls.ESD_NLSConstants;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_TimeMeasuring;
import com.ibm.esd.util.http.HttpConstants;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.Vector;

/**
 *
 * This class represents a member of the thread pool operated
 * by the static class CSDispatcher interface.
 *
 *
 */
public abstract class Worker extends CSDispatcher
  implements HttpConstants, Runnable, CS_MessageConstants, ESD_NLSConstants
{
       /**
        * The connection of this worker
        */
    protected ICSWorkerConnection conn = null;

  // time measuring
  protected CS_TimeMeasuring tm = new CS_TimeMeasuring();
  /**
   * Socket and request are handed over by setSocket and setMessage, and run() resets both to null
   * after each client.
   */
  protected Socket s;
  protected ESD_MessageBlock request;
  protected boolean shutdown = false;

  /**
   * Both fields are set to null here, which makes run() wait until a socket is handed over.
   */
  public Worker() throws CSDpInitFailedException
  {
    s = null;
    request = null;
  }

    /**
     * Returns the connection of this worker.
     */
    public final ICSWorkerConnection getWorkerConnection()
    {
       return conn;
    }

/**
 * Clients have to implemented this method and denote the worker
 * code that is executed if the <code>Worker</code> got a socket and
 * offers client communcation.
 */
  protected abstract void handleClient() throws IOException;

  /**
   * This method holds the worker's monitor for its whole life, so wait() can run here and
   * setSocket/setMessage can only get in while it waits.
   */
  public synchronized void run()
  {
    // This is the shared pool of idle workers, and every access to it has to synchronize on the
    // Vector.
    Vector threads = CSDispatcher.threads;

    while (!shutdown) {

      // A wait times out after 500 ms, so the shutdown flag is checked again at least that often.
      if (s == null)  // on startup socket is null
        try {
          wait(500);
        }
        catch (InterruptedException e) {
          // An interrupt skips this pass and goes back to check shutdown without handling a
          // client.
          continue;
        }

      try {

        tm.getIdleStart();

        // The wait may end by timeout with nothing handed over, and then the loop goes back
        // without touching the pool.
        if ((s == null) && (request == null))  // just in case
          { tm.getIdleTime();
            continue;
          }

        // Any exception from the handler is caught below, so the loop goes on and the worker still
        // returns to the pool.
        handleClient();

      }
      catch (InterruptedIOException e) { CSSCat.printId("9017E");  }

      catch (Exception e) { e.printStackTrace(); }

      // reuse this given pool element for the next client

      s = null;
      // The worker must be cleared before it goes back to the pool, or the next client would see
      // the old socket or request.
      request = null;

      // Putting itself back in the pool makes this worker available to the dispatcher again.
      synchronized (threads) {
        threads.addElement(this);
      }
      tm.getIdleTime();
    }
  }

  /**
   * Both setters set the field and notify while holding the monitor, which wakes run() out of
   * wait().
   */
  public synchronized void setMessage(ESD_MessageBlock ms)
  {
    request = ms;
    notify();
  }

  public synchronized void setSocket(Socket so)
  {
    s = so;
    notify();
  }

  /**
   * The flag is not volatile and the reason is ignored; run() stops only after its current wait or
   * client.
   */
  public void shutdown(int reason) {
    shutdown = true;
  }

}
