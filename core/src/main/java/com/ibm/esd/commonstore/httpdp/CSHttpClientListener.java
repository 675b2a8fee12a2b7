package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.job.CSTaskJobQueue;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.task.ICSTaskThread;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.https.CSSSLVersion;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The <code>CSHttpClientListener</code> listens for new client connections on a specifiable port.
 * If a client connection was established the will create a new {@link CSHttpTaskJob}
 * and adds this job to the internal queue.
 * The instance of <code>CSHttpClientListener</code> runs in it's own thread after calling {@link #start()} and
 * can be stopped by calling {@link #shutdown()}.
 * Creation of threads happens by calling {@link #start()}:
 * The inherited method {@link java.lang.Thread#start()} invokes the run() method in a separate thread.
 */
public class CSHttpClientListener extends Thread implements ICSTaskThread
{
	/**
	 * Accepts client connections and queues one CSHttpTaskJob per socket. The socket becomes the
	 * worker's responsibility once the job is queued.
	 */
	private String name = null;
	private CSMessagingHelper m = null;
	private boolean shutdown = false;
	private ServerSocket serverSock = null;
	private CSTaskJobQueue taskJobQueue = null;
	private boolean useSSL = true;	
	/**
	 * Accept timeout in milliseconds. It bounds how long run() can block before it sees the
	 * shutdown flag, so it sets the shutdown delay to about one second.
	 */
	private static final int soTimeOut = 1000;
	

	/**
	 * Constructor.
	 * @throws CSInitFailedException 
	 */
	public CSHttpClientListener()
	throws CSInitFailedException
	{
		super();
		// CSMessagingHelper instantiation
		m = new CSMessagingHelper(this);
	}

	/**
	 * Activate method is not applicable to <code>CSHttpClientListener</code> instances,
	 * because these task are running all the time.
	 * @throws UnsupportedOperationException
	 */
	public void activate() throws UnsupportedOperationException
	{
		throw new UnsupportedOperationException("HTTP Listener thread does not support the operation activate because it never sleeps");
	}
	
/**
 * Must be called before initialize(), which decides between an SSL and a plain socket. SSL is the
 * default.
 */
public void setSSL(boolean b)
{
	useSSL  = b;
}	

	/**
	 * This method initializes the listener from the given taskEnvironment information.
	 * It sets up an SSL server socket if SSL is enabled, otherwise a plain server socket.
	 * 
	 * @param environment The {@link com.ibm.esd.commonstore.task.CSTaskEnvironment} this listener thread runs in
	 * @param taskJobQueue the queue to use for storage of new jobs created by this listener
	 * @throws CSInitFailedException 
	 */
	public void initialize(CSTaskEnvironment environment, CSTaskJobQueue taskJobQueue)
	throws CSInitFailedException
	{
		Method
			m1 = null,
			m2 = null;

		Object
			o1 = null,
			o2 = null;

		this.taskJobQueue = taskJobQueue;
		try
		{
			// Keystore and truststore settings are written as JVM-wide javax.net.ssl system
			// properties. They therefore affect every JSSE default factory in the process, not
			// just this listener.
			if (useSSL)
			{
				CSSSLVersion v = CSSSLVersion.TASK_VERSION;
				String message =
					"Trying to start SSL using "
						+ "csssl.jar V "
						+ v.toString();
				m.trace.message(message);
				m.console.message(message);
				if ((environment.getSslKeystore() != null)
					&& (!environment.getSslKeystore().equals("") ))
				{
					File ks = new File(environment.getSslKeystore());
					// A keystore that is set but missing aborts initialization. A missing
					// truststore only disables client authentication, which is set on the
					// environment and seen by later readers.
					if (!ks.exists())
					{
						message =
						"The keystore file '"
						+environment.getSslKeystore()
						+"' does not exist. Please specify an existing keystore!";
						throw new CSInitFailedException(message);
					}
					else
					{
						System.setProperty(
							"javax.net.ssl.keyStore",
							environment.getSslKeystore());					
						if (environment.getSslKeystorePassword()!=null)
						{
							System.setProperty("javax.net.ssl.keyStorePassword", environment.getSslKeystorePassword());					
						}
					}
				}
				
				if (environment.isSslClientAuthenticationNeeded())
				{
					if ( (environment.getSslTruststore()!=null) &&
						 (!environment.getSslTruststore().equals("")) &&
						 (environment.isSslClientAuthenticationNeeded())
						 )
					{
						File ts = new File(environment.getSslTruststore());
						if (!ts.exists())
						{
							environment.setSslClientAuthenticationNeeded(false);
							message =
								"The truststore file '"
									+environment.getSslTruststore()
									+"' does not exist. Thus client authentication will be disabled!!"
									+" Please specify an existing truststore!";
							m.trace.message(message);
							m.console.message(message);						
						}
						else
						{
							System.setProperty(
								"javax.net.ssl.trustStore",
								environment.getSslTruststore());		
							if (environment.getSslTruststorePassword()!=null)
								{
									System.setProperty("javax.net.ssl.trustStorePassword", environment.getSslTruststorePassword());					
								}
						}
					}
					else if (!System.getProperty("os.name").equals("OS/400"))
					{
						m.trace.message("SSL: Client authentication is enabled"+
										" but no truststore has been specified,"+
										" therefore client authentication will be disabled!");
						m.console.message("SSL: Client authentication is enabled"+
										" but no truststore has been specified,"+
										" therefore client authentication will be disabled!");
						environment.setSslClientAuthenticationNeeded(false);					
					}
				}

				try
					{

					// The JSSE classes are loaded through reflection, so a runtime without them
					// fails with a clear CSInitFailedException instead of a class loading error.
					Class ssClass =
						Class.forName("javax.net.ssl.SSLServerSocket");
					final Class factClass =
						Class.forName("javax.net.ssl.SSLServerSocketFactory");

					m1 = factClass.getMethod("getDefault", new Class[0]);

					o1 = m1.invoke(null, new Object[0]);

					{
						Class[] _argTypes = { int.class };
						m2 = factClass.getMethod("createServerSocket", _argTypes);
					}

					{
						Object[] _args = { new Integer(environment.getServerSSLPort()) };
						o2 = m2.invoke(o1, _args);
					}

					{
						Class[] _argTypes = { boolean.class };
						m2 = ssClass.getMethod("setNeedClientAuth", _argTypes);
					}

					{
						Object[] _args = { new Boolean(environment.isSslClientAuthenticationNeeded()) };
						m2.invoke(o2, _args);
							
					}
					
					this.serverSock = (ServerSocket)o2;
					message = "SSL enabled on port "+environment.getServerSSLPort();
					message = message+" with client authentication ";
					if (environment.isSslClientAuthenticationNeeded())
					{
						message = message + "enabled.";
					}
					else
					{
						message = message + "disabled.";						
					}
					m.trace.message(message);

				}
				catch (ClassNotFoundException ex)
				{
					message =	"Can not find JSSE classes. " +
								"Please install JSSE if SSL is to be activated.";
					String text2 = message +" ( "+ex.getMessage()+" )";
					m.trace.message(text2);
					throw new CSInitFailedException(message);
				}
				catch (NoSuchMethodException ex)
				{
					message = "Internal Error: "+ex.getMessage();
					m.trace.message(message);
					throw new CSInitFailedException("Internal Error: "+ex.toString());
				} catch (IllegalAccessException ex)
								{
					message = "Internal Error: "+ex.getMessage();
					m.trace.message(message);
					throw new CSInitFailedException("Internal Error: "+ex.toString());
				} catch (InvocationTargetException ex)
				{
					// The message of the exception thrown by the invoked JSSE method is reported,
					// not the reflection wrapper's.
					message = "Internal Error: "+ex.getTargetException().getMessage();
					m.trace.message(message);
					throw new CSInitFailedException(message);
				}
									
			}
			
			//Anonymous access - no ssl.
			else
			{
				this.serverSock
					= new ServerSocket(environment.getServerWebPort());
			}

			/* Set socket option to handle the shutdown calls by using a timeout.
			 * If no socket connection is established after timeout,
			 * serverSock.accept() throws a SocketTimeoutException that can be ignored.
			 */
			serverSock.setSoTimeout(soTimeOut); //this value is hardcoded
		}

		catch (IOException ioExp)
		{
			String text =
				"An IOException occured while creating client listener socket: "
					+ ioExp.getMessage();
			throw new CSInitFailedException(text, text);
		}
	}	
	
	/**
	 * Checks whether a {@link #shutdown()}() of this {@link CSHttpClientListener} has been initiated.
	 * @return boolean true if {@link #shutdown()} has been called. false otherwise.
	 */
	public final boolean isShutdown()
	{
		return shutdown;
	}
	
	/**
	 * Loop blocks and waits for a new connection to be established
	 * until a shutdown has occured.
	 */
	public final synchronized void run()
	{
		Socket clientSock = null;
		String
			text2 = null;

		try
		{
			{
				//Set Message arguments
				m.setCatArgs(new Object[] { getName()});
				//Send message to trace or console log depending on logging configuration. It is thereby not required to print to System.out
				m.trace.catMessage(
					"0010I",
					m.getCatArgs());
				m.console.catMessage(
					"0010I",
					m.getCatArgs());
			}

			m.setCatArgs(
				new Object[] { getName(), new Integer(serverSock.getLocalPort()).toString()});
			m.trace.catMessage("0103I", m.getCatArgs());
			m.console.catMessage("0103I", m.getCatArgs());

			while (!shutdown)
			{
				try
				{
				//Block and waits until a whole client connection is established.
				try
				{
					// clientSock stays null after an accept timeout, so the rest of the pass is
					// skipped. It is reset to null at the end of every handled connection.
					clientSock = serverSock.accept();

				}
				/* This Timeout is needed to prevent Listener from blocking in serverSock.accept() forever.
				 * Therefore in shutdown case a shutdown of the threadpool would not have executed normally.
				 * InterruptedIOException is not fired if other exceptions occur.
				 */
				catch (InterruptedIOException timeout)
				{
					//ignore
				}
				catch (EOFException unknown)
				{
					//ignore
				}
				// The handshake runs on the listener thread before queuing, so a stalled client
				// delays all further accepts.
				if ((clientSock != null) && useSSL)
				{
					try
					{
						Class jsseClass =
							Class
								.forName("com.ibm.esd.util.https.JSSEWorkaround");
						Method m =
							jsseClass.getMethod(
								"startHandshake",
								new Class[] { Socket.class });
						Object[] args = new Object[1];
						args[0] = clientSock;
						m.invoke(null, args);
					}
					catch (InvocationTargetException ite)
					{
						Throwable t = ite.getTargetException();
						// The failed socket is closed and dropped.
						try
						{
							clientSock.close();
						}
						catch (IOException closeExp)
						{
							//ignore
						}
						clientSock = null;
						String a = "An exception occured during the initialization of the SSL connection. Please check your SSL configuration:" + t.getMessage();
						m.error.message(a);
						m.trace.message(a);
						m.console.message(a);
					}
					catch ( ClassNotFoundException ex )
					{
						String a = "Class not found: "+ex.getMessage()+" [ Check that csssl.jar is installed correctly! ]";
						m.error.message(a);
						m.trace.message(a);
						m.console.message(a);						
					}
				}

				if (clientSock != null)
				{
					text2 =
						"client: "
							+ clientSock.getInetAddress().getHostAddress()
							+ ":"
							+ clientSock.getPort();

					m.setCatArgs(new Object[] { getName(), text2});
					m.trace.catMessage("0300I", m.getCatArgs());
					// Console info
					m.console.catMessage("0300I", m.getCatArgs());

					//Create new CSHttpTaskJob for one request/connection
					CSHttpTaskJob taskJob = new CSHttpTaskJob();
					// The job id is the job's identity hash code as a decimal string. Two jobs can
					// share an id.
					int hash = taskJob.hashCode();
					String id = new Integer(hash).toString();
					taskJob.setId(id);
					taskJob.setClientSock(clientSock);

					//add new CSTaskJob to the taskJobQueue, 0 means added
					int ret = taskJobQueue.addJob(taskJob);
					// If the queue rejects the job (-1 full, -2 internal error, or any other
					// non-zero code), the client gets a 503 with Retry-After of 3 seconds and the
					// socket is closed here. Once the socket is queued, the worker closes it.
					if (ret != 0)
					{
						String reason = "unknown";
						switch (ret)
						{
							// internal queue error
							case -2 :
								{
									reason = "internal queue error";
									String cnsoleMsg = m.getCat().get("0301E2");
									m.console.catMessage("0301E", new Object[] { getName(), cnsoleMsg });
									break;
								}
							// job queue is full
							case -1 :
								{
									reason = "job queue is full";
									String cnsoleMsg = m.getCat().get("0301E1");
									m.console.catMessage("0301E", new Object[] { getName(), cnsoleMsg });
									break;
								}
							default :
								break;
						}

						String msg1 = getName() + ": Could not add job to queue because: ";
						String msg2 = msg1 + reason;
						msg2 = msg2 + ", sending retry response and closing connection";
						m.trace.message(msg2);
						m.error.message(msg2);
								
						sendRetryAnswer("HTTP/1.0", clientSock);
								
						clientSock.close();

					}

					/* If a new job has been added to the queue, set clientSock to null.
					 * Parallel the Worker and Listener threads take
					 * and use this Socket (and thereby closing it)
					 */
					clientSock = null;
				}
				}
				catch (Throwable t)
				{
					String t2 = "Caught unexpected exception in CSHttpClientListener.run: "+
					t.getMessage();
					m.trace.message(t2);
					m.console.message(t2);
					t.printStackTrace();
					clientSock = null;
				}
			}

			serverSock.close();
			m.setCatArgs(new Object[] { getName()});
			m.console.catMessage("0009I", m.getCatArgs());
			m.trace.catMessage("0009I", m.getCatArgs());
		}
		/* This exception handler is implemented to prevent the listener to die
		 * on TCP-attacks like a PORTSCAN (attaching with INVALID Packets).
		 */
		catch (Throwable t)
		{
			String t2 = "Caught unexpected exception in CSHttpClientListener.run: "+
			t.getMessage();
			m.trace.message(t2);		
			m.console.message(t2);	
			t.printStackTrace();
		}
	} //end run

	/**
	 * Composes a proper HTTP "service not available" (503) response message
	 * and sends this message over the connection denoted by clientSock.
	 * @param httpVersion The HTTP version to use
	 * @param clientSock The Socket that should be used to send the data over
	 */
	private final void sendRetryAnswer(
				String httpVersion,
				Socket clientSock)
	{
		try
		{
			ESD_HttpResponse resp = new ESD_HttpResponse(httpVersion);
			// Tells the client to retry after 3 seconds. Write failures are ignored because the
			// socket is closed by the caller anyway.
			resp.getRHeader().setRetryAfter("3");			
			CSCmdModule.send503("",resp, new DataOutputStream(clientSock.getOutputStream()), "html"); 
		}
		catch (IOException ioExp)
		{
			//ignore
		}
	}
	
	public void setTaskJobQueue(CSTaskJobQueue queue)
	{
		this.taskJobQueue = queue;
	}
	
	/**
	 * This is a convenience method to support the {@link ICSTaskThread#shutdown()} method.
	 * It sets the <code>CSHttpClientListener</code> internal variable <code>shutdown</code> to true,
	 * which is important for the run() method to know when to quit.
	 */
	public final void shutdown()
	{
		shutdown = true;
	}

} //end class
