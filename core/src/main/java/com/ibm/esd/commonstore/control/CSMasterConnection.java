package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSConnectionException;
import com.ibm.esd.commonstore.nls.CSSCat;
import com.ibm.esd.commonstore.task.CSTaskVersion;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_AEIPartMessage;
import com.ibm.esd.util.comm.cs.CS_CloseMessage;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_OkMessage;

import java.io.IOException;

/**
 * 
 * The class <code>CSMasterConnection</code> represents a connection between a
 * client and the server side dispatcher thread. In line with the master thread
 * connection or the slave thread connection, the variables, which should be
 * handled by agents residing on a server, will be routed to the client librarys
 * which running in a client rrocess or thread.
 * <p>
 * 
 * <DL>
 * The following is a list of parameters, which will be communicated via this
 * protocol:
 * <DT>Tempdir
 * <DD>The temporary directory on the server which will be used by the client to
 * read from or write to client data using <em>ESD_XferMessage.class</em>.
 * <DT>HTTPPort
 * <DD>The port which is running the HTTP protocol.
 * <DT>Webroot
 * <DD>The root directory of the URL server
 * <DT>InstancePath
 * <DD>The path to the <em>CommonStore</em> instance file
 * <DT>Mail-Host
 * <DD>The mail host
 * <DT>Mail-Posrt
 * <DD>The mailport
 * <DT>Tracelevel
 * <DD>The tracelevel
 * 
 * </DL>
 * 
 * 
 * 
 */

class CSMasterConnection extends CSConnection implements ICSMasterConnection {
	private String xferPath;

	private int webPort = 0;

	private String webroot = "";

	private String instpath = "";

	private String basePath = new String();

	private String archPath = new String();

	private String mailHost = "localhost";

	private int mailPort = 0;

	private String gwHost = "localhost";

	private String gwService = "sapgw00";

	private String progamId = "";

	public long traceLevel = 0L;

	private CSArchiveEntry[] archiveEntries = null;

	/**
	 * Creates the class.
	 * 
	 */
	CSMasterConnection(String host, int port, int serviceType, int fOpts)
			throws CSConnectionException, ESD_MessageStreamException {
		// The base class opens the socket and the streams is and os used below.
		super(host, port, serviceType);

		CSSCat.printId("9011I", new Object[]{sock.toString()});

		try {

			CS_OkMessage okm;
			CS_InfoMessage im;
			CS_AEIMessage aei;
			int numberOfParts;

			// Handshake order is fixed: send OK with process id, code version and function
			// options, then read the info message, then the archive entry list.
			okm = new CS_OkMessage();

			ESD_ProcessInfo pinfo = okm.getPInfo();
			// procId here is the value inherited from CSConnection; it is replaced by the server's
			// value from the info message below.
			pinfo.setProcId(procId);
			okm.setPInfo(pinfo);

			CSTaskVersion v = CSTaskVersion.TASK_VERSION;
			okm.setCodeVersion(v.getVersion());
			okm.setCodeRelease(v.getRelease());
			okm.setCodeLevel(v.getLevel());
			okm.setCodeSublevel(v.getSublevel());

			// fOpts is passed through unchanged as the requested function set.
			okm.setFunction(fOpts);

			os.write(okm);

			im = new CS_InfoMessage();
			is.read(im);

			xferPath = im.getTempPath();

			archPath = im.getArchPath();
			basePath = im.getBasePath();
			webroot = im.getWebroot();
			instpath = im.getInstpath();
			mailHost = im.getMailHost();
			mailPort = im.getMailPort();
			traceLevel = im.getTrace();
			gwHost = im.getGwHost();
			gwService = im.getGwService();
			progamId = im.getProgramId();
			// From here on getPid reports the process id sent by the server.
			procId = im.getProcId();
			webPort = im.getWebPort();

			aei = new CS_AEIMessage();
			is.read(aei);
			numberOfParts = aei.getPCount();
			// With zero or negative parts archiveEntries stays null rather than becoming an empty
			// array.
			if (numberOfParts > 0) {
				int i;
				archiveEntries = new CSArchiveEntry[numberOfParts];
				CS_AEIPartMessage[] ams = aei.getListParts();
				// Assumes the parts array holds at least getPCount() elements; fewer would throw
				// ArrayIndexOutOfBoundsException.
				for (i = 0; i < numberOfParts; i++) {
					archiveEntries[i] = ams[i].getArchiveEntry();
				}
			}

		} catch (ESD_IllegalParameterException ex) {
			throw new CSConnectionException(ex.getMessage());
		}
	}

	/**
	 * <p>
	 * Returns the array of all accessable archives provided by archive engine
	 * </p>
	 * 
	 * @return The array of archive entries of the archives.
	 * 
	 */
	public CSArchiveEntry[] getArchiveEntries(){
        return archiveEntries;
    }

	/**
	 * <p>
	 * Returns the path of the archive engine
	 * </p>
	 * 
	 * @return The path of the archive engine.
	 * 
	 */
	public String getArchPath(){
        return archPath;
    }

	/**
	 * <p>
	 * Returns the base path provided by the server
	 * </p>
	 * 
	 * @return The base path.
	 * 
	 */
	public String getBasePath(){
        return basePath;
    }

	/**
	 * <p>
	 * Returns the host name of the gateway provided by the server
	 * </p>
	 * 
	 * @return The host name of the gateway.
	 * 
	 */
	public String getGwHost(){
        return gwHost;
    }

	/**
	 * <p>
	 * Returns the service id of the gateway provided by the server
	 * </p>
	 * 
	 * @return The service id of the gateway.
	 * 
	 */
	public String getGwService(){
        return gwService;
    }

	/**
	 * <p>
	 * Returns the filesystem path of the commonstore instance file used on the
	 * server
	 * </p>
	 * 
	 * @return The instance path (filesystem path) of the commonstore instance
	 *         file used.
	 * 
	 */
	public String getInstancePath(){
        return instpath;
    }

	/**
	 * <p>
	 * Returns the host address of the mail server provided by archive engine
	 * </p>
	 * 
	 * @return The mail host string of the mail server (current: SMTP).
	 * 
	 */
	public String getMailHost(){
        return mailHost;
    }

	/**
	 * <p>
	 * Returns the port of the mail server provided by archive engine
	 * </p>
	 * 
	 * @return The port of the mail server.
	 * 
	 */
	public int getMailPort(){
        return mailPort;
    }

	/**
	 * <p>
	 * Returns the process id of the provided archive engine
	 * </p>
	 * 
	 * @return The process id of the archive engine.
	 * 
	 */
	public int getPid(){
        return procId;
    }

	/**
	 * <p>
	 * Returns the program id of the gateway provided by the server
	 * </p>
	 * 
	 * @return The program id of the gateway
	 * 
	 */
	public String getProgramId(){
        return progamId;
    }

	/**
	 * <p>
	 * Returns the tracelevel of the provided archive engine
	 * </p>
	 * 
	 * @return The tracelevel of the archive engine.
	 * 
	 */
	public long getTraceLevel(){
        return traceLevel;
    }

	/**
	 * <p>
	 * Returns the port of the dispatcher
	 * </p>
	 * 
	 * @return The port of the dispatcher.
	 * 
	 */
	public int getWebPort(){
        return webPort;
    }

	/**
	 * <p>
	 * Returns the path of the web server
	 * </p>
	 * 
	 * @return The path of the web server.
	 * 
	 */
	public String getWebroot(){
        return webroot;
    }

	/**
	 * <p>
	 * Returns the path of the temporary xfer files residing on the server,
	 * which could be used by the client to access the files
	 * </p>
	 * 
	 * @return The path of tempory xfer directory on the server.
	 * 
	 */
	public String getXferPath(){
        return xferPath;
    }

	/**
	 * <p>
	 * Free all system resources needed by the connections to the server
	 * </p>
	 * 
	 */
	public void shutdown(){
		// The close message is sent before the streams close; any failure is ignored so the socket
		// is still closed.
		try {
			CS_CloseMessage cm = new CS_CloseMessage();
			os.write(cm);
			os.close();
			is.close();
		} catch (ESD_MessageStreamException | IOException ex) {
		}
		try {
			sock.close();
		} catch (IOException ex) {
		}
	}
}
