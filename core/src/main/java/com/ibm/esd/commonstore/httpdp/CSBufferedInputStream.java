package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.exception.CSInternalException;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;

/**
* This class serves two purposes:
*<ul>
*<li>wraps some meaningful error tracing and handling for unsuccessful
*authentication over HTTPS around {@link java.io.BufferedInputStream}, and</li>
*<li>serves as a container when the SSL/HTTPS connection socket is available
*through the internal buffer of the I/O classes.</li>
*</ul>
*
*@see #available
*
*/
public class CSBufferedInputStream extends BufferedInputStream
{

    /*
     * Short timeout in milliseconds used when checking
     * whether more data is available
     */
    private static final int SHORT_TIMEOUT = 1000;

    /**
     * Reference to the current task job. This reference is used to access the
     * task job's SSL server socket
     */
    private CSHttpTaskJob taskJob;

    /**
     * Reference to the current task object. This reference is used to access the
     * DataStore console
     */
    private CSHttpTask task;

    /**
     * Reference to the current worker thread object. This reference is used to
     * write tracing information
     */
    private CSHttpWorkerThread thread;

    /**
     * Constructor
     */
    public CSBufferedInputStream(final InputStream is,
            CSHttpTaskJob taskJob, CSHttpTask task,
            CSHttpWorkerThread thread)
    {
        super(is);
        this.taskJob = taskJob;
        this.task = task;
        this.thread = thread;
    }

    /**
    * If the socket is from a secure connection then it also tries to establish
    *  the connection by reading 1 byte from the stream (with a timeout).
    *  The timeout is set to 1 second; after the attempt the number of
    *  available bytes is determined again.
    *  The read 1 byte is then reset (pushed back onto the stream)
    *  If the SSL handshake fails, the job is cancelled with an HTTP 401
    *  response and an IOException is thrown.
    * 
    * @throws IOException in case of an IO error
    * @see java.io.BufferedInputStream
    */
    public int available() throws IOException
    {
        // For a plain, non-SSL connection this value is returned unchanged.
        int result = super.available();

        //
        // If the current socket is connected over an SSL (secure) connection 
        // then we need to set a timeout on the input stream. If there are
        // no bytes available while the "connect-timeout" occurs, then we 
        // can conclude that there is no data.
        //
        // zero means: no data left in available buffer OR
        // authentication errors. The thing is you can never ask this class
        // for available data, because your request can end up in a SSL handshake.
        //
        if (taskJob.isProcessedOverSSL() && result == 0)
        {
            // Get the current time out
            int timeOut = taskJob.getClientSock().getSoTimeout();

            // A read that times out here only means no data has arrived yet, so the
            // InterruptedIOException is swallowed.
            try
            {
                // Set a short time out
                // to try to read data to check 
                // the i/o of a ssl socket works
                taskJob.getClientSock().setSoTimeout(SHORT_TIMEOUT);

                // Read one byte to see that more data might arrive
                mark(32);
                // Reading one byte forces any pending SSL handshake to run, so a rejected client
                // certificate surfaces here rather than in a later read.
                read();
                // Pushes the byte back onto the stream, which relies on the mark set just above,
                // so the caller still receives every byte.
                reset();
            }
            catch (InterruptedIOException e)
            {
                // Timed out waiting for data
                // this is OK
            }
            catch (IOException ioEx)
            {
                try
                {
                    // The SSL exception classes are looked up by name, so the check runs only when
                    // they can be loaded; otherwise the original error is rethrown unchanged.
                    Class csProtoException = Class
                            .forName("javax.net.ssl.SSLProtocolException");
                    Class csSSLException = Class
                            .forName("javax.net.ssl.SSLException");

                    // Only SSL failures are treated as an unauthorized client; every other I/O
                    // error is rethrown as it was.
                    if (csSSLException.isInstance(ioEx))
                    {
                        StringBuffer userMsg = new StringBuffer();
                        userMsg.append(ioEx.getClass().getName());
                        userMsg.append(": ");
                        userMsg.append(ioEx.getMessage());

                        if (csProtoException.isInstance(ioEx))
                        {
                            // If the ProtocolException instance cannot
                            // authenticate the client ID this usually
                            // means that a non trusted client certificate
                            // was offered. It means the remoteuserCert
                            // cannot be made trustworthy with the trusted
                            // keys we have available
                            userMsg.append(
                                    " [ Unrecognized client certificate? ]");
                        }

                        // Log the unauthorized access to the appropriate
                        // destinations.
                        task.getConsole().message(userMsg.toString());
                        // The message goes to both the console and the trace.
                        task.getTrace().message(userMsg.toString());

                        // Wrap this in some proper error
                        // for HTTP this must be an unauthorized (401)state
                        cancelUnauthorizedJob(userMsg.toString());

                        // encapsulate the thrown exception with some meaningful
                        // info
                        throw new IOException(userMsg.toString());
                    }

                    // rethrow this since it is not
                    // an unauthorized client access but something else
                    throw ioEx;
                }
                catch (ClassNotFoundException e)
                {
                    //
                    // This is only a problem if the SSL classes cannot
                    // be loaded, since we rely on these this is our
                    // only problem.
                    //
                    throw ioEx;
                }
                catch (CSInternalException csEx)
                {
                    // A failure while cancelling the job is reported as an IOException, which
                    // keeps the signature of available.
                    throw new IOException(csEx.getMessage());
                }
            }
            finally
            {
                //
                // Reset the timeout value in any case
                //
                try
                {
                    // Restores the caller's timeout on every path; otherwise the one-second probe
                    // timeout would remain set for later reads.
                    taskJob.getClientSock().setSoTimeout(timeOut);
                }
                catch (SocketException socketEx)
                {
                    // A failure to restore the timeout is logged but not rethrown, so the outcome
                    // of the probe still stands.
                    task.getConsole().message(socketEx.getMessage());
                    task.getTrace().message(socketEx.getMessage());
                    // no rethrow since this is very unlikely
                }
            }
            // Update the available result
            result = super.available();
        }
        // After a successful probe this counts the byte pushed back into the buffer.
        return result;
    }

    /**
     * Cancels the job in case of an unauthorized client access
     * 
     * @param msg The message describing the failed authentication
     * @throws CSInternalException If anything goes wrong
     */
    private void cancelUnauthorizedJob(String msg)
            throws CSInternalException
    {

        // A 401 response is sent first, before the job is cancelled, while the socket is still
        // open.
        try
        {
            // Write a HTTP 401 Unauthorized for the current request
            CSCmdModule.send401(msg, CSCmdModule.getStdResponse("1.0"),
                    new DataOutputStream(taskJob.getClientSock()
                            .getOutputStream()), "html");
        }

        catch (IOException ioEx)
        {
            // An I/O error while writing the response is ignored
        }

        // The job is cancelled even if writing the 401 response failed.
        task.cancelJobProcessing(taskJob.traceInfo(thread.getName()), taskJob);
    }

}
