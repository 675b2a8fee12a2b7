/*
 * Drives an external archive agent process from Java: initialize opens a listening socket on a
 * system-chosen port, starts the agent executable with that port on its command line, accepts the
 * agent's connection back and runs a fixed handshake. Each document operation then builds one
 * request message from the CSDocument and writes it through the shared output stream. It then
 * blocks in waitForMessage, which dispatches incoming messages until a return message arrives. The
 * reply's parts replace the document's components, so results and per-component return codes come
 * back through the same object that was passed in. Every request method needs initialize to have
 * completed first, and shutdown stops the agent or destroys its process.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.ICSArchive;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageDispatcher;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_NoHandlerFoundException;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_AEIPartMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_GSDMessage;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_OkMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SCEPartMessage;
import com.ibm.esd.util.comm.cs.CS_ServInfoMessage;
import com.ibm.esd.util.comm.cs.CS_ServInfoPartMessage;
import com.ibm.esd.util.comm.cs.CS_StopMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A conduit to the Archive Agent, which is started as a subprocess and talks
 * back over a socket.
 */

public class CSAgentExecInterface implements ICSArchive, ICSInterfaceControl {
	/**
	 * Agent subprocess started by initialize; shutdown waits for it or destroys it, then sets this
	 * back to null.
	 */
	private Process			attachedProcess	= null;
	private Socket			agentSocket		= null;
	/**
	 * Readers over the subprocess's stderr and stdout; printMessages drains whatever they have
	 * ready so the agent's console output is echoed here.
	 */
	private BufferedReader	errorReader		= null;
	private BufferedReader	stdoutReader	= null;
	/**
	 * Both are built on the accepted socket in initialize. The input stream is used only for the
	 * agent's first OK message; every later read goes through the dispatcher on agentSocket, while
	 * every request is written through agentOs.
	 */
	private ESD_MessageInputStream agentIs = null;
	private ESD_MessageOutputStream agentOs = null;
	/**
	 * initialize registers the standing handlers and waitForMessage adds one per call; its
	 * getDispatchedMessageType and getLastMessage are what the wait loops poll.
	 */
	private ESD_MessageDispatcher dispatcher = null;
	/**
	 * Sent as the archive id of every request, so setRepositoryId must be called before the first
	 * one.
	 */
	private String			repositoryId	= "";					// The repository identifier.
	/**
	 * Set only after the handshake in initialize completes; doSomeThings leaves the socket alone
	 * until then.
	 */
	private boolean			initialized		= false;

	/**
	 * Append a new set of components to the selected document.
	 * 
	 * On return, the document holds the components reported back by the agent,
	 * with their return codes filled in.
	 */
	public void append(CSDocument theDocument) throws CSException {
		// Only each component's metadata goes into the request: id, content length, content type
		// and file name. Header subtype 130 is what sets this request apart from the otherwise
		// identical ones built by archive, componentUpdate and documentUpdate.
		CSComponent[] components = theDocument.componentArray();
		CS_ArchiveMessage archMsg = new CS_ArchiveMessage();
		CS_ArchivePart[] parts = new CS_ArchivePart[components.length];
		
		archMsg.getHeader().setSubtype(130);
		archMsg.setArchiveId(repositoryId);
		archMsg.setDocId(theDocument.getId());
		
		for (int index = 0; index < components.length; index++) {
			parts[index] = new CS_ArchivePart();
			parts[index].setComponentId(components[index].getId());
			parts[index].setContentLength(components[index].getContentLength());
			parts[index].setContentType(components[index].getContentType());
			parts[index].setFilename(components[index].getCsFileName());
		}
		
		archMsg.setListParts(parts, parts.length);

		try {
			// The write and the wait both happen before the document is cleared, so if either
			// throws, the caller's document still holds its original components.
			agentOs.write(archMsg);
			CS_ReturnMessage retMsg = new CS_ReturnMessage();
			waitForMessage(retMsg);
			// The reply replaces the document's components wholesale; a reply with fewer parts
			// than were sent leaves the document with fewer components.
			theDocument.clear();
			CS_ReturnPart[] retParts = retMsg.getListParts();
			
			for (int index = 0; index < retParts.length; index++) {
				CSComponent component = new CSComponent();
				component.setId(retParts[index].getComponentId());
				component.setContentLength(retParts[index].getContentLength());
				component.setContentType(retParts[index].getContentType());
				component.setCsFileName(retParts[index].getFilename());
				component.setRc(retParts[index].getRc());
				theDocument.appendComponent(component);
			}
			
		} catch (ESD_MessageStreamException e) {
			// Each of the three messaging exceptions is rethrown as a CSException carrying only
			// its message text; the original exception and stack trace are not attached.
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	/**
	 * Send a new document to the agent for storage.
	 */
	public void archive(CSDocument theDocument) throws CSException {
		// Delegates with the overwrite flag set to false.
		this.archive(theDocument, false);
	}

	/**
	 * Builds the same request as append but leaves the header subtype at the message's default
	 * value. It then rebuilds the document from the reply's parts, copying id, length, type, file
	 * name and return code for each one.
	 */
	public void archive(CSDocument theDocument, boolean theOverwriteFlag) throws CSException {
		CSComponent[] components = theDocument.componentArray();
		CS_ArchiveMessage archMsg = new CS_ArchiveMessage();
		CS_ArchivePart[] parts = new CS_ArchivePart[components.length];
		
		archMsg.setArchiveId(repositoryId);
		archMsg.setDocId(theDocument.getId());

		for (int index = 0; index < components.length; index++) {
			parts[index] = new CS_ArchivePart();
			parts[index].setComponentId(components[index].getId());
			parts[index].setContentLength(components[index].getContentLength());
			parts[index].setContentType(components[index].getContentType());
			parts[index].setFilename(components[index].getCsFileName());
		}
		
		archMsg.setListParts(parts, parts.length);

		try {
			agentOs.write(archMsg);

			CS_ReturnMessage retMsg = new CS_ReturnMessage();
			waitForMessage(retMsg);
			theDocument.clear();
			
			CS_ReturnPart[] retParts = retMsg.getListParts();

			for (int index = 0; index < retParts.length; index++) {
				CSComponent component = new CSComponent();
				component.setId(retParts[index].getComponentId());
				component.setContentLength(retParts[index].getContentLength());
				component.setContentType(retParts[index].getContentType());
				component.setCsFileName(retParts[index].getFilename());
				component.setRc(retParts[index].getRc());
				theDocument.appendComponent(component);
			}
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	public void attributeUpdate(CSDocument theDocument) {
		// Not implemented for the agent.
	}

	/**
	 * Delegates to documentDelete, whose request names only the document's first component, or an
	 * empty component id when the document has none.
	 */
	public void componentDelete(CSDocument theDocument) throws CSException {
		documentDelete(theDocument);
	}

	public void componentRetrieve(CSDocument theDocument) throws CSException {
		// Requests from offset 0 with length -1, so the part length sent below is -1 - 0 = -1.
		componentRetrieve(theDocument, 0, -1);
	}

	/**
	 * Sends one retrieve request and copies only the first returned part into the document. That
	 * part supplies both the document's dates, times and status and its single component, so this
	 * relies on the reply holding at least one part.
	 */
	public void componentRetrieve(CSDocument theDocument, long startOffset, long length) throws CSException {
		CS_RetrieveMessage retMsg = new CS_RetrieveMessage();
		retMsg.getHeader().setSubtype(11);
		retMsg.setArchiveId(repositoryId);
		retMsg.setItemId(theDocument.getId());
		retMsg.setUseXferPath(3);
		retMsg.setPartOffset(startOffset);
		// The part length sent is length minus startOffset: startOffset 100 with length 500 sends
		// 400, and the defaults 0 and -1 send -1.
		retMsg.setPartLength(length - startOffset);
		retMsg.setAccessMode("rcud");
		try {
			agentOs.write(retMsg);
			CS_ReturnMessage respMsg = new CS_ReturnMessage();
			waitForMessage(respMsg);
			theDocument.clear();

			CS_ReturnPart[] retParts = respMsg.getListParts();
			theDocument.setDateC(retParts[0].getDateC());
			theDocument.setTimeC(retParts[0].getTimeC());
			theDocument.setDateM(retParts[0].getDateM());
			theDocument.setTimeM(retParts[0].getTimeM());
			theDocument.setStatus(retParts[0].getStatus());

			CSComponent component = new CSComponent();
			component.setId(retParts[0].getComponentId());
			component.setContentLength(retParts[0].getContentLength());
			component.setContentType(retParts[0].getContentType());
			component.setCsFileName(retParts[0].getFilename());
			component.setDateC(retParts[0].getDateC());
			component.setTimeC(retParts[0].getTimeC());
			component.setDateM(retParts[0].getDateM());
			component.setTimeM(retParts[0].getTimeM());
			component.setStatus(retParts[0].getStatus());
			component.setRc(retParts[0].getRc());
			theDocument.appendComponent(component);
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	/**
	 * Search component for the specific archive system attributes.
	 */
	public CSDocument[] componentSearchByAttribute(CSQuery theQuery) {
		// Not implemented for the agent.
		return null;
	}

	/**
	 * Replace content of the components in a document.
	 */
	public void componentUpdate(CSDocument theDocument) throws CSException {
		// Same request shape as append and archive, but with header subtype 14. The reply's parts
		// then replace the document's components, each with id, length, type, file name and return
		// code.
		CSComponent[] components = theDocument.componentArray();
		CS_ArchiveMessage archMsg = new CS_ArchiveMessage();
		CS_ArchivePart[] parts = new CS_ArchivePart[components.length];
		archMsg.setArchiveId(repositoryId);
		archMsg.setDocId(theDocument.getId());
		archMsg.getHeader().setSubtype(14);
		
		for (int index = 0; index < components.length; index++) {
			parts[index] = new CS_ArchivePart();
			parts[index].setComponentId(components[index].getId());
			parts[index].setContentLength(components[index].getContentLength());
			parts[index].setContentType(components[index].getContentType());
			parts[index].setFilename(components[index].getCsFileName());
		}
		
		archMsg.setListParts(parts, parts.length);

		try {
			agentOs.write(archMsg);
			CS_ReturnMessage retMsg = new CS_ReturnMessage();
			waitForMessage(retMsg);
			theDocument.clear();
			CS_ReturnPart[] retParts = retMsg.getListParts();
			
			for (int index = 0; index < retParts.length; index++) {
				CSComponent component = new CSComponent();
				component.setId(retParts[index].getComponentId());
				component.setContentLength(retParts[index].getContentLength());
				component.setContentType(retParts[index].getContentType());
				component.setCsFileName(retParts[index].getFilename());
				component.setRc(retParts[index].getRc());
				theDocument.appendComponent(component);
			}
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	/**
	 * Delete the document, or its first component if it has any.
	 */
	public void documentDelete(CSDocument theDocument) throws CSException {
		CS_DeleteMessage delMsg = new CS_DeleteMessage();
		delMsg.getHeader().setSubtype(11);
		delMsg.setArchiveId(repositoryId);
		delMsg.setItemId(theDocument.getId());
		
		// An empty document sends an empty component id; otherwise only the first component's id
		// is sent, however many the document holds.
		if (theDocument.componentCount() == 0)
			delMsg.setComponentId("");
		else
			delMsg.setComponentId(theDocument.componentAt(0).getId());
		
		delMsg.setAccessMode("rcud");

		try {
			agentOs.write(delMsg);
			CS_ReturnMessage retMsg = new CS_ReturnMessage();
			waitForMessage(retMsg);
			// The document is rebuilt with just each part's component id and return code; length,
			// type and file name are not copied back here.
			theDocument.clear();
			CS_ReturnPart[] retParts = retMsg.getListParts();
			
			for (int index = 0; index < retParts.length; index++) {
				CSComponent component = new CSComponent();
				component.setId(retParts[index].getComponentId());
				component.setRc(retParts[index].getRc());
				theDocument.appendComponent(component);
			}
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	/**
	 * Get the information for the selected document.
	 */
	public void documentInfo(CSDocument theDocument) throws CSException {
		// The query request sets no header subtype, leaving the message's default value.
		CS_QueryMessage retrieveInfo = new CS_QueryMessage();
		retrieveInfo.setArchiveId(repositoryId);
		retrieveInfo.setItemId(theDocument.getId());
		retrieveInfo.setAccessMode("rcud");
		try {
			agentOs.write(retrieveInfo);
			CS_ReturnMessage retMsg = new CS_ReturnMessage();
			waitForMessage(retMsg);
			theDocument.clear();
			CS_ReturnPart[] retParts = retMsg.getListParts();

			int partCount = retParts.length;
			// Document-level dates, times and status come from the first part. An empty reply
			// skips this block, leaving the document cleared with no components.
			if (partCount > 0) {
				theDocument.setDateC(retParts[0].getDateC());
				theDocument.setTimeC(retParts[0].getTimeC());
				theDocument.setDateM(retParts[0].getDateM());
				theDocument.setTimeM(retParts[0].getTimeM());
				theDocument.setStatus(retParts[0].getStatus());

				// Unlike the retrieve methods, the file name is not copied into these components.
				for (int index = 0; index < partCount; index++) {
					CSComponent component = new CSComponent();
					component.setId(retParts[index].getComponentId());
					component.setContentLength(retParts[index].getContentLength());
					component.setContentType(retParts[index].getContentType());
					component.setDateC(retParts[index].getDateC());
					component.setTimeC(retParts[index].getTimeC());
					component.setDateM(retParts[index].getDateM());
					component.setTimeM(retParts[index].getTimeM());
					component.setStatus(retParts[index].getStatus());
					component.setRc(retParts[index].getRc());
					theDocument.appendComponent(component);
				}
			}
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	/**
	 * Sends the same retrieve request as componentRetrieve(theDocument), but keeps every returned
	 * part as a component and takes the document's dates, times and status from the first part.
	 */
	public void documentRetrieve(CSDocument theDocument) throws CSException {
		CS_RetrieveMessage retMsg = new CS_RetrieveMessage();
		retMsg.getHeader().setSubtype(11);
		retMsg.setArchiveId(repositoryId);
		retMsg.setItemId(theDocument.getId());
		retMsg.setUseXferPath(3);
		retMsg.setPartOffset(0);
		retMsg.setPartLength(-1);
		retMsg.setAccessMode("rcud");
		try {
			agentOs.write(retMsg);
			retMsg.debugPrint("documentRetrieve");
			CS_ReturnMessage respMsg = new CS_ReturnMessage();
			waitForMessage(respMsg);
			theDocument.clear();

			CS_ReturnPart[] retParts = respMsg.getListParts();
			// Relies on the reply holding at least one part, since the first one is read before
			// the loop.
			theDocument.setDateC(retParts[0].getDateC());
			theDocument.setTimeC(retParts[0].getTimeC());
			theDocument.setDateM(retParts[0].getDateM());
			theDocument.setTimeM(retParts[0].getTimeM());
			theDocument.setStatus(retParts[0].getStatus());

			for (int index = 0; index < retParts.length; index++) {
				CSComponent component = new CSComponent();
				component.setId(retParts[index].getComponentId());
				component.setContentLength(retParts[index].getContentLength());
				component.setContentType(retParts[index].getContentType());
				component.setCsFileName(retParts[index].getFilename());
				component.setDateC(retParts[index].getDateC());
				component.setTimeC(retParts[index].getTimeC());
				component.setDateM(retParts[index].getDateM());
				component.setTimeM(retParts[index].getTimeM());
				component.setStatus(retParts[index].getStatus());
				component.setRc(retParts[index].getRc());
				theDocument.appendComponent(component);
			}
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	/**
	 * Replace the contents of the selected document.
	 */
	public void documentUpdate(CSDocument theDocument) throws CSException {
		// Same request shape as append, with header subtype 15; the reply's parts replace the
		// document's components.
		CSComponent[] components = theDocument.componentArray();
		CS_ArchiveMessage archMsg = new CS_ArchiveMessage();
		CS_ArchivePart[] parts = new CS_ArchivePart[components.length];

		archMsg.setArchiveId(repositoryId);
		archMsg.setDocId(theDocument.getId());
		archMsg.getHeader().setSubtype(15);

		for (int index = 0; index < components.length; index++) {
			parts[index] = new CS_ArchivePart();
			parts[index].setComponentId(components[index].getId());
			parts[index].setContentLength(components[index].getContentLength());
			parts[index].setContentType(components[index].getContentType());
			parts[index].setFilename(components[index].getCsFileName());
		}
		
		archMsg.setListParts(parts, parts.length);

		try {
			agentOs.write(archMsg);
			CS_ReturnMessage retMsg = new CS_ReturnMessage();
			waitForMessage(retMsg);
			theDocument.clear();
			CS_ReturnPart[] retParts = retMsg.getListParts();
			
			for (int index = 0; index < retParts.length; index++) {
				CSComponent component = new CSComponent();
				component.setId(retParts[index].getComponentId());
				component.setContentLength(retParts[index].getContentLength());
				component.setContentType(retParts[index].getContentType());
				component.setCsFileName(retParts[index].getFilename());
				component.setRc(retParts[index].getRc());
				theDocument.appendComponent(component);
			}
		} catch (ESD_MessageStreamException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_IllegalParameterException e) {
			throw new CSException(e.getMessage());
		} catch (ESD_NoHandlerFoundException e) {
			throw new CSException(e.getMessage());
		}
	}

	public void dominoArchive(CSDocument theDocument) {
		// Not implemented for the agent.
	}

	public void dominoDelete(CSDocument theDocument) {
		// Not implemented for the agent.
	}

	public void dominoRetrieve(CSDocument theDocument) {
		// Not implemented for the agent.
	}

	public void dominoSearch(CSQuery theQuery) {
		// Not implemented for the agent.
	}

	/**
	 * Each call echoes pending subprocess output, then, once initialized, dispatches at most one
	 * waiting message, so agent messages that arrive between requests still get handled. dispatch
	 * is called only when bytes are already buffered, so an idle socket does not block the caller.
	 * Stream and parameter errors are swallowed silently; only a message with no registered
	 * handler is reported, on standard output with its stack trace.
	 */
	public void doSomeThings() {
		int availBuffered;
		
		try {
		printMessages();
		if (initialized) {
			if (agentSocket != null && dispatcher != null) {
				availBuffered = this.agentSocket.getInputStream().available();
				if (availBuffered > 0)
					dispatcher.dispatch(agentSocket);
			}
		}
		} catch (IOException ioException) {
			// Ignored.
		} catch (ESD_MessageStreamException e) {
			// Ignored.
		} catch (ESD_IllegalParameterException e) {
			// Ignored.
		} catch (ESD_NoHandlerFoundException e) {
			System.out.println(e.getMessage());
			System.out.println("Method: doSomeThings()");
			e.printStackTrace();
		}
	}

	public final Socket getAgentSocket() {
		return agentSocket;
	}

	/**
	 * Initialize the connection with the agent.
	 * 
	 * <p>
	 * The general flow of this method is to open a ServerSocket, issue the command to start as process,
	 * and then to wait for the attached process to connect back to the listening port.
	 * Once the connection is accepted, the initial conversation is sent and the method
	 * waits for the agent's reply before setting the initialized flag.
	 */
	public void initialize(ICSRuntimeEnvironment runtimeEnvironment) throws CSInitFailedException {
		Runtime currentRuntime = null;
		ServerSocket serverSocket = null;
		String fileSeparator, 
			   currentArchPath,
			   parms;
		String agentHost = "localhost";
		int mslPort = 0;		// Let the system pick a port to listen to.
		int listenPort = 0;
		
		// Set up the listener to accept a connection from the Archive Agent.
		try {
			// Port 0 makes the system pick a free port; getLocalPort reads back the number
			// actually bound, which is passed to the agent so it can connect back.
			serverSocket = new ServerSocket(mslPort);
			listenPort = serverSocket.getLocalPort();
		} catch (IOException e) {
			throw new CSInitFailedException("Could not create a server socket.");
		}
		
		try {
			currentRuntime = Runtime.getRuntime();
			fileSeparator = System.getProperty("file.separator");
			currentArchPath = runtimeEnvironment.getBinaryPath();

			// Example: with port 50123 and binary path bin/, the arguments are "localhost 0 50123
			// 0 1 bin/archagent.startuptrace". The binary path is joined directly to each file
			// name, so it must end with its separator.
			parms = agentHost + " 0 " + listenPort + " 0 1 " + currentArchPath + "archagent.startuptrace";
			// Runtime.exec(String) splits this command on whitespace, so each value joined into it
			// stays one argument only if it contains no spaces.
			attachedProcess = currentRuntime.exec(runtimeEnvironment.getBinaryPath() + "archagentvi" + runtimeEnvironment.getBinaryExtension() + " " + parms);
			// Both output pipes are wrapped at once so printMessages can drain them; a child
			// process whose pipes are never read can stall once the pipe buffer fills.
			errorReader = new BufferedReader(new InputStreamReader(attachedProcess.getErrorStream()));
			stdoutReader = new BufferedReader(new InputStreamReader(attachedProcess.getInputStream()));
			try {
				Thread.sleep(2000);	// Give the agent time to start.
			} catch (InterruptedException e) {
			}		
			printMessages();
		} catch (IOException ioException1) {
			throw new CSInitFailedException("Could not start the process.");
		}
		
		try {
			// accept waits at most 60000 ms. A timeout raises SocketTimeoutException, a subclass
			// of InterruptedIOException, which the first catch turns into an init failure that
			// reports the process exit value.
			serverSocket.setSoTimeout(60000);
			agentSocket = serverSocket.accept();
			// TCP_NODELAY turns off Nagle's algorithm, so each small request is sent at once
			// instead of being held back to be combined with later data.
			agentSocket.setTcpNoDelay(true);
		} catch (InterruptedIOException e) {
			// The agent did not connect in time.
			throw new CSInitFailedException("No connection to process. Exit code "
												+ attachedProcess.exitValue());
		} catch (IOException e) {
			throw new CSInitFailedException("Could not create agent socket.");
		}
		
		try {
			// The dispatcher is built and stored before any message is exchanged, because the wait
			// loop below and every later waitForMessage call poll it.
			ESD_MessageDispatcher aDispatcher = new ESD_MessageDispatcher();
			aDispatcher.addMessageHandler(new CS_CheckArchiveHandler());
			aDispatcher.addMessageHandler(new CS_CheckOkHandler());
			aDispatcher.addMessageHandler(new CS_ThreadTraceHandler(runtimeEnvironment.getMessaging()));	
			aDispatcher.addMessageHandler(new CS_ThreadPingHandler());
			dispatcher = aDispatcher;
		
			agentIs = new ESD_MessageInputStream(agentSocket);
			agentOs = new ESD_MessageOutputStream(agentSocket);
			
			// Issue the conversation.
			CS_OkMessage okMessage = new CS_OkMessage();
			// The agent speaks first: its OK message is read straight from the input stream before
			// any request is written.
			agentIs.read(okMessage);
		
			CS_InfoMessage infoMessage = new CS_InfoMessage();
			String tmpDir = "d:\\temp\\";
			infoMessage.setTempPath(tmpDir);
			infoMessage.setTrace(Long.valueOf(-1));
			agentOs.write(infoMessage);
			// Calling printMessages after each write echoes whatever the agent has logged so far;
			// it does not wait for new output.
			printMessages();
		
			// Each list-bearing message gets exactly one default-constructed part, with the count
			// passed alongside the array; the ServInfo message nests one SCE part inside its
			// single part.
			CS_AEIMessage aeiMessage = new CS_AEIMessage();
			CS_AEIPartMessage[] parts = new CS_AEIPartMessage[1];
			parts[0] = new CS_AEIPartMessage();
			aeiMessage.setListParts(parts, 1);
			agentOs.write(aeiMessage);
			printMessages();
		
			CS_GSDMessage gsdMessage = new CS_GSDMessage();
			agentOs.write(gsdMessage);
			printMessages();
		
			CS_ServInfoMessage servInfoMessage = new CS_ServInfoMessage();
			CS_SCEPartMessage[] sceParts = new CS_SCEPartMessage[1];
			sceParts[0] = new CS_SCEPartMessage();
			CS_ServInfoPartMessage[] servParts = new CS_ServInfoPartMessage[1];
			servParts[0] = new CS_ServInfoPartMessage();
			servParts[0].setListParts(sceParts, 1);
			servInfoMessage.setListParts(servParts, 1);
			agentOs.write(servInfoMessage);
			printMessages();
			
			InputStream messageWaiting = this.agentSocket.getInputStream();
			// Dispatch incoming messages until the agent's reply of type 20110 has been seen.
			while (dispatcher.getDispatchedMessageType() != 20110) {
				// Dispatches only when bytes are available and sleeps 1 ms between checks. The
				// loop has no time limit, so it ends only when the awaited type is dispatched or
				// an exception escapes.
				if (messageWaiting.available() > 0)
					dispatcher.dispatch(this.agentSocket);
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
				}
			}
		
			// Reached only after the full handshake; any exception above leaves initialized false.
			initialized = true;
			
			} catch (ESD_MessageStreamException e) {
				// Every failure here becomes CSInitFailedException. The subprocess and socket set
				// up earlier stay in their fields, so shutdown can still stop the process.
				throw new CSInitFailedException(e.getMessage());
			} catch (ESD_IllegalParameterException e) {
				throw new CSInitFailedException(e.getMessage());
			} catch (ESD_NoHandlerFoundException e) {
				throw new CSInitFailedException(e.getMessage());
			} catch (IOException e) {
				throw new CSInitFailedException("Could not create agent socket.");
			}
	}
	
	// Echo any pending output from the subprocess.
	private void printMessages() {
			String aLine = "";
		if (errorReader != null || stdoutReader != null)
			try {
				// ready() is checked first so that this method does not block when the subprocess
				// has written nothing. Once reading starts, it continues while more output is
				// ready.
				if (errorReader != null && errorReader.ready()) {
					aLine = errorReader.readLine();
					while (aLine != null) {
						System.err.print(aLine);
						aLine = errorReader.ready() ? errorReader.readLine() : null;
					}
				}
				if (stdoutReader != null && stdoutReader.ready()) {
					aLine = stdoutReader.readLine();
					while (aLine != null) {
						System.out.print(aLine);
						aLine = stdoutReader.ready() ? stdoutReader.readLine() : null;
					}
				}
			} catch (IOException e) {
				// After a failed read, the rest of that stream's output is left unread until the
				// next call.
				System.err.println("*** Output streams not available from subprocess.");
			}
	}

	public void refresh(ICSRuntimeEnvironment theEnvironment) {
		// Not implemented for the agent.
	}

	public final void setAgentSocket(Socket agentSocket) {
		this.agentSocket = agentSocket;
	}

	public final void setRepositoryId(String aRepositoryId) {
		this.repositoryId = aRepositoryId;
	}

	/**
	 * Acts only when a subprocess was started. It first sends a stop message and waits for the
	 * process to end. If there is no output stream or the write fails, it destroys the process
	 * instead and waits for that. Neither wait has a time limit.
	 */
	public void shutdown(int timeAllowed) {
		if (attachedProcess != null) {
			// Ask the agent to stop and wait for the subprocess to end.
			CS_StopMessage stopMessage = new CS_StopMessage();
			try {
				// Throwing here sends a missing connection into the same destroy branch as a
				// failed write.
				if (agentOs == null)
					throw new ESD_MessageStreamException("No connection to agent.");
				agentOs.write(stopMessage);
				try {
					attachedProcess.waitFor();
				} catch (InterruptedException e1) {
					System.out.println("** Could not wait for subprocess.");
				}
			} catch (ESD_MessageStreamException e) {
				// The stop message could not be sent, so kill the process.
				attachedProcess.destroy();
				try {
					attachedProcess.waitFor();
				} catch (InterruptedException e1) {
					System.out.println("** Could not wait for subprocess.");
				}
			}
			// Cleared afterwards, so a repeated shutdown does nothing.
			attachedProcess = null;
		}
	}

	private void waitForMessage(ESD_Message theMessage) throws ESD_MessageStreamException, ESD_IllegalParameterException, ESD_NoHandlerFoundException {
		// Dispatch incoming messages until one of the requested type arrives, then read it
		// into the given message.
		
		int messageType = theMessage.getHeader().getType();
		
		System.out.println("Waiting for message type <" + messageType + ">.");

		dispatcher.addMessageHandler(new CS_DummyHandler(messageType));

		try {
			InputStream messageWaiting = this.agentSocket.getInputStream();
			while (true) {
				// Messages of other types are still dispatched to their handlers while the loop
				// keeps waiting. There is no time limit, so a reply that never comes blocks the
				// caller, and the loop sleeps 10 ms whenever nothing is available.
				if (messageWaiting.available() > 0) {
					dispatcher.dispatch(this.agentSocket);
					int dispatchedType = dispatcher.getDispatchedMessageType();
					if (dispatchedType == messageType) {
						// readMessage fills the caller's message from the dispatcher's last
						// message; this is how the reply's parts reach the request methods.
						dispatcher.getLastMessage().readMessage(theMessage);
						return;
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
			}
		} catch (IOException e) {
			// Socket I/O errors are rethrown as a message-stream exception, which the request
			// methods then turn into CSException.
			throw new ESD_MessageStreamException(e.getMessage());
		}
	}
}
