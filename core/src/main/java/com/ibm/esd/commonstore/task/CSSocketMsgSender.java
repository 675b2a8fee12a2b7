/*
 * Opens a socket connection from a task to the CommonStore server and sends server jobs over it as
 * messages. Each public constructor checks the host and port, then calls initialize, which logs on
 * through logonToServer and sends a first ok message carrying the task id and code version.
 * sendServerJob turns a job into a message with the request or response converter and writes it;
 * for a synchronous job it then blocks until it reads the reply and turns that back into a job.
 * The sock, is and os fields are shared state that initialize sets and that sendServerJob and
 * shutdown use, so sending needs a successful initialize first. reconnect reruns initialize after
 * a failure.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.ICSConstants;
import com.ibm.esd.commonstore.exception.CSCommunicationException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSLogonFailedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_OkMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CSSocketMsgSender
	implements
		ICSConnectionSender,
		ICSConstants,
		CS_MessageConstants {

	/**
	 * Created first in every constructor because the init and logon exceptions write to its trace.
	 */
	private CSMessagingHelper messaging = null;

	private String serverHost = null;
	/**
	 * Stays -1 until a constructor sets it; any value of 0 or below fails the constructor's check.
	 */
	private int serverPort = -1;
	private Socket sock = null;
	private ESD_MessageInputStream is = null;
	private ESD_MessageOutputStream os = null;
	/**
	 * Decides which configured port the first constructor uses and whether logonToServer runs the
	 * byte handshake.
	 */
	private boolean external = false;
	private CSTaskBase task = null;
	private CSRequestConverter_ServerJobToMessage requestServerJobConverter = null;
	private CSResponseConverter_ServerJobToMessage responseServerJobConverter = null;
	private CSRequestConverter_MessageToServerJob requestMessageConverter = null;
	private CSResponseConverter_MessageToServerJob responseMessageConverter = null;

	private CSSocketMsgSender() throws CSInitFailedException {
		super();
		this.messaging = new CSMessagingHelper(this);
	}

	/**
	 * Reads the host and port from the parent task's environment, collects the reasons for any bad
	 * value, and connects at once through initialize.
	 */
	public CSSocketMsgSender(CSTaskBase parentTask, boolean external)
		throws CSInitFailedException {
		super();
		this.messaging = new CSMessagingHelper(this);

		this.setExternal(external);
		this.task = parentTask;
		this.requestServerJobConverter =
			new CSRequestConverter_ServerJobToMessage(task);
		this.responseServerJobConverter =
			new CSResponseConverter_ServerJobToMessage(task);
		this.requestMessageConverter =
			new CSRequestConverter_MessageToServerJob(task);
		this.responseMessageConverter =
			new CSResponseConverter_MessageToServerJob(task);

		// initialize the environment based on the init() parameters 
		// and feedback about the current configuration
		String pCause = "";

		// assume task environment has been initialized correctly
		boolean isEnvOk = true;

		CSTaskEnvironment environment = task.getEnv();
		// check the server host              
		serverHost = environment.getServerHost();
		// The text in pCause builds up across the checks, so a null host with port 0 on an
		// external sender gives "serverHost == null; serverFixedPort == 0; ". The text is used
		// only if the check fails.
		if (serverHost == null) {
			pCause = "serverHost == null; ";
			isEnvOk = false;
		}

		// check the server port
		if (isExternal()) {
			this.serverPort = environment.getServerFixedPort();
			pCause +=
				"serverFixedPort == " + this.serverPort + "; ";
		} else {
			this.serverPort = environment.getServerInternalPort();
			pCause +=
				"serverInternalPort == " + this.serverPort + "; ";
		}
		if (this.serverPort <= 0) {
			isEnvOk = false;
		}

		// Throws before any socket is opened, so a bad configuration never reaches logonToServer.
		if (!isEnvOk) {
			throw new CSInitFailedException(
				this.messaging.trace,
				"INITIALIZATION ERROR in CSSocketMsgListener(CSAsyncTaskBase parentTask, CSServerJobQueue newServerJobQueue, boolean sync, boolean external):",
				"Task environment not correctly initialized: " + pCause);
		}

		// everything is ok
		initialize();
	}

	/**
	 * @param external true for a client connecting from outside, false for an internal client
	 * @throws CSInitFailedException
	 */
	public CSSocketMsgSender(CSTaskBase parentTask, String host, int port, boolean external) throws CSInitFailedException {
		super();
		this.messaging = new CSMessagingHelper(this);

		this.setExternal(external);
		this.task = parentTask;
		this.requestServerJobConverter = new CSRequestConverter_ServerJobToMessage(task);
		this.responseServerJobConverter = new CSResponseConverter_ServerJobToMessage(task);
		this.requestMessageConverter = new CSRequestConverter_MessageToServerJob(task);
		this.responseMessageConverter = new CSResponseConverter_MessageToServerJob(task);

		// initialize the environment based on the init() parameters 
		// and feedback about the current configuration
		String pCause = "";

		// assume task environment has been initialized correctly
		boolean isEnvOk = true;

		// check the server host              
		this.serverHost = host;
		if (this.serverHost == null) {
			pCause = "serverHost == null; ";
			isEnvOk = false;
		}

		// check the server port
		if (isExternal()) {
			this.serverPort = port;
			pCause += "serverFixedPort == " + this.serverPort + "; ";
		} else {
			this.serverPort = port;
			pCause += "serverInternalPort == " + this.serverPort + "; ";
		}
		if (this.serverPort <= 0) {
			isEnvOk = false;
		}

		// The exception is thrown only when a parent task is present. Without one, the code goes
		// straight on to initialize.
		if (!isEnvOk && this.task != null) {
			throw new CSInitFailedException(
				this.messaging.trace,
				"INITIALIZATION ERROR in CSSocketMsgListener(CSAsyncTaskBase parentTask, CSServerJobQueue newServerJobQueue, boolean sync, boolean external):",
				"Task environment not correctly initialized: " + pCause);
		}

		initialize();
	}

	public final ESD_MessageInputStream getIs() {
		return is;
	}

	public final CSMessagingHelper getM() {
		return messaging;
	}

	public final ESD_MessageOutputStream getOs() {
		return os;
	}

	public final Socket getSock() {
		return sock;
	}

	/**
	 * Opens a new connection each time it is called and overwrites sock, is and os. The message
	 * streams are built on the socket only after logon, so the external handshake's raw bytes come
	 * before any framed message. Logon and stream errors are wrapped in CSInitFailedException,
	 * which reconnect relies on.
	 */
	public final void initialize() throws CSInitFailedException {
		messaging.trace.message(
			task.getName()
				+ ": ****** entering method 'sender.initialize'");

		// The ok message names the task by its id and carries the four parts of the running code
		// version.
		CS_OkMessage okMsg = new CS_OkMessage();
		okMsg.getPInfo().setUid(task.getTaskId());

		CSTaskVersion codeVersionIdentifier = CSTaskVersion.TASK_VERSION;
		okMsg.setCodeVersion(codeVersionIdentifier.getVersion());
		okMsg.setCodeRelease(codeVersionIdentifier.getRelease());
		okMsg.setCodeLevel(codeVersionIdentifier.getLevel());
		okMsg.setCodeSublevel(codeVersionIdentifier.getSublevel());
		okMsg.setFunction(70);

		try {
			sock = logonToServer();
			os = new ESD_MessageOutputStream(sock);
			is = new ESD_MessageInputStream(sock);
			os.write(okMsg);
			messaging.trace.message(
				task.getName()
					+ ": successfully sent ok message to CommonStore Server");
		} catch (CSLogonFailedException cpe) {
			throw new CSInitFailedException(cpe.getMessage());
		} catch (ESD_MessageStreamException me) {
			throw new CSInitFailedException(me.getMessage());
		}

		messaging.trace.message(
			task.getName() + ": ****** leaving method 'sender.initialize'");
	}

	public final boolean isExternal() {
		return external;
	}

	/**
	 * Opens the socket connection to the CommonStore server. For an external
	 * connection a logon handshake is performed on the new socket.
	 *                  
	 * @return        The socket of the established connection.
	 * @exception CSLogonFailedException if the connection could not be
	 *                established or the server rejected the logon.
	 */
	private final Socket logonToServer() throws CSLogonFailedException {
		messaging.trace.message(
			task.getName() + ": ****** entering method 'sender.logonToServer'");

		try {
			// If the configured host matches this machine's host name, ignoring case, the
			// serverHost field is changed to "localhost" for good, so later reconnects also use
			// "localhost".
			InetAddress localhost = InetAddress.getLocalHost();
			if (localhost != null
				&& serverHost.equalsIgnoreCase(localhost.getHostName())) {
				// If the CommonStore server runs on this machine, 
				//  connect using "localhost" instead of the host name.
				messaging.trace.message(
					task.getName()
						+ ": CommonStore Server running on same machine. Using 'localhost' for socket connection.");
				serverHost = "localhost";
			}
		} catch (java.net.UnknownHostException e1) {
			// Hostname could not be resolved, executing default logon... 
		}

		try {
			sock = new Socket(serverHost, serverPort);
			// Turns off Nagle's algorithm so that small messages go out at once instead of being
			// held back and combined.
			sock.setTcpNoDelay(true);
			if (isExternal()) {
				// step 1 ---------- client -> server: send logon info, 4 bytes ---------
				byte[] logonClientData =
					{ 56, 0, 0, 0 };
				// These local streams hide the fields of the same name and exist only for the
				// handshake; the fields are set later in initialize.
				DataInputStream is = null;
				byte logonClientBuffer[] = new byte[367];
				is = new DataInputStream(sock.getInputStream());
				PrintStream os =
					new PrintStream(sock.getOutputStream());
				os.write(logonClientData);

				// step 2 ---------- server -> client: logon reply, 367 bytes ---------
				is.read(logonClientBuffer);
				// A reply whose first byte differs from the expected value counts as a rejected
				// logon, and the exception carries that byte as the return code.
				if (logonClientBuffer[0] != 0x30) {
					throw new CSLogonFailedException(this.messaging.trace,
						"CUSTOMIZING ERROR in method logonToServer():",
							"CommonStore Server rejected logon with return code: "
							+ logonClientBuffer[0]);
				}
			}
			messaging.trace.message(
				task.getName()
					+ ": logging on to CommonStore Server (host: "
					+ serverHost
					+ ", port: "
					+ serverPort
					+ "): o.k.");
		} catch (java.io.IOException ioException) {
			// A failed connect or a handshake I/O error is traced and then thrown again as
			// CSLogonFailedException, with the host, port and cause in the message.
			messaging.trace.message(
				task.getName()
					+ ": logging on to CommonStore Server (host: "
					+ serverHost
					+ ", port: "
					+ serverPort
					+ ") failed because: "
					+ ioException.getMessage()
					+ ", Exception class: "
					+ ioException.getClass().getName());
			throw new CSLogonFailedException(
				"logging on to CommonStore Server (host: "
					+ serverHost
					+ ", port: "
					+ serverPort
					+ ") failed because: "
					+ ioException.getMessage()
					+ ", Exception class: "
					+ ioException.getClass().getName());
		}

		messaging.trace.message(
			task.getName() + ": ****** leaving method 'sender.logonToServer'");
		return sock;
	}

	/**
	 * Try to reconnect the socket connection to the commonStore server.
	 * @return boolean status code, true if reconnection was successful
	 */
	public final boolean reconnect() {
		// Makes up to 10 calls to initialize and stops at the first one that works. Each failure,
		// including the last, is followed by a 10-second sleep, so ten failures block for at least
		// 100 seconds. An interrupt during a sleep ends the attempts and returns false.
		boolean reconnected = false;
		/* try to reconnect 10 times, sleep 10 sec. between reconnect attempt */
		for (int i = 0; !reconnected && i < 10; i ++) {
			try {
				this.initialize();
				reconnected = true;
			} catch (CSInitFailedException ife) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					return reconnected;
				}
			}
		}
		return reconnected;
	}

	public final CSServerJob sendServerJob(CSServerJob job)
		throws
			CSUnsupportedOperationException,
			CSInternalException,
			CSServerConnectionException {

		CSServerJob rs = null;
		ESD_Message msg = null;
		// A log collector, if the job has one, gets a "Leaving" record before the job is
		// converted.
		CSLogCollector logCollector= job.getLogCollector();
		if (logCollector != null) {
			logCollector.addRecord("Leaving");
		}
		// The direction of the job picks the converter: requests go through the request converter,
		// everything else through the response converter.
		if (job.getDirection().isREQUEST()) {

			msg = requestServerJobConverter.convert(job);
		} else {
			msg = responseServerJobConverter.convert(job);
		}
		// An asynchronous job is only written, so the method returns null for it; only a
		// synchronous job waits for and returns a reply.
		if (job.getProcessingType().isASYNCHRONOUS()) {
			try {
				this.getOs().write(msg);
			} catch (ESD_MessageStreamException esd) {
				throw new CSServerConnectionException(esd.getMessage());
			}
		} else {
			// The write and the read happen one after the other on the same connection, so the
			// message read here is taken as the reply to this job.
			ESD_Message rsMsg = new ESD_Message();

			try {
				this.getOs().write(msg);
				this.getIs().read(rsMsg);
				rs = this.responseMessageConverter.convert(rsMsg);
			} catch (ESD_MessageStreamException esd) {
				throw new CSServerConnectionException(
					this.messaging.trace,
						this.task.getName()
							+ ": INTERNAL ERROR in method sendSyncServerJob(CSServerJob job): ",
					"Could not execute job because: " + esd.getMessage());
			} catch (ESD_IllegalParameterException esd) {
				throw new CSCommunicationException(
					this.messaging.trace,
						task.getName()
							+ ": INTERNAL ERROR in method sendSyncServerJob(CSServerJob job): ",
					"Could not execute job because: " + esd.getMessage());
			}
		}

		return rs;
	}

	public final void setExternal(boolean b) {
		external = b;
	}

	public final void setM(CSMessagingHelper helper) {
		messaging = helper;
	}

	public final void setOs(ESD_MessageOutputStream stream) {
		os = stream;
	}

	public final void setSock(Socket socket) {
		sock = socket;
	}

	/**
	 * Closes the output stream before the socket. An IOException is printed to standard output and
	 * not thrown.
	 */
	public final void shutdown() {
		try {
			os.close();
			sock.close();
		} catch (IOException aIOEx) {
			System.out.println(aIOEx);
		}
	}

}
