/*
 * Keeps a socket connection from a task to the server, logs on, and runs a handshake that copies
 * the server's configuration and repository list into the task environment. After that it turns
 * incoming server messages into server jobs. peekConnection drains the bytes that are already
 * available and reads each block's version and header. handleMessage then routes the block by type
 * to control, request or response handling. The request and response handlers decode the block
 * into a typed message, convert it with the matching converter and add the resulting job to the
 * shared server job queue. The public constructor checks the environment and then calls
 * initialize, so the socket and streams exist before peekConnection or any send method runs;
 * reconnect and shutdown close that connection.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.adminsrv.CSShutdownType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.exception.CSCommunicationException;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSLogonFailedException;
import com.ibm.esd.commonstore.exception.CSNotInitializedException;
import com.ibm.esd.commonstore.exception.CSServerConnectionException;
import com.ibm.esd.commonstore.exception.CSServerResponseException;
import com.ibm.esd.commonstore.exception.CSUnsupportedOperationException;
import com.ibm.esd.commonstore.job.CSServerJob;
import com.ibm.esd.commonstore.job.CSServerJobDirectionType;
import com.ibm.esd.commonstore.job.CSServerJobQueue;
import com.ibm.esd.commonstore.util.ProcessTimeOutMonitorThread;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_MessageVersion;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_AEIPartMessage;
import com.ibm.esd.util.comm.cs.CS_AboutMessage;
import com.ibm.esd.util.comm.cs.CS_AboutReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_CertReturnMessage;
import com.ibm.esd.util.comm.cs.CS_CheckArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_CheckOkMessage;
import com.ibm.esd.util.comm.cs.CS_CloseMessage;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_OkMessage;
import com.ibm.esd.util.comm.cs.CS_PutCertMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_ReadWBMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_SearchReturnMessage;
import com.ibm.esd.util.comm.cs.CS_UpdateMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * This socket listener provides independent reading from the listener
 * connection to the CommonStore server and converting into ServerJob
 * messages which can be put into asynchronous processing queue.
 */
public class CSSocketMsgListener implements ICSConnectionListener {
    /**
     * Builds only the messaging helper. Task, host, port, queue, streams and converters keep their
     * null or -1 defaults, and no connection is opened.
     */
    private CSSocketMsgListener() throws CSInitFailedException {
        super();
        m = new CSMessagingHelper(this);
    }
    /**
     * This method creates a new CSSocketMsgListener.
     * @param ptask the parent task
     * @param pserverJobQueue the queue for ServerJob items
     * @param sync synchronous mode switch
     * @param external external listener switch
     * @param responseRequired responsejobs required switch
    */
    public CSSocketMsgListener(CSTaskBase ptask,
                               CSServerJobQueue pserverJobQueue,
                               boolean sync,
                               boolean external,
                               boolean responseRequired)
                               throws CSInitFailedException,
                                      CSNotInitializedException {
        super();
        // message gathers a reason text for each failed check, and ok turns false on any failure,
        // so the single exception thrown below reports every problem found rather than only the
        // first.
        String message = null;
        boolean ok = true;
        m = new CSMessagingHelper(this);
        m_responseRequired = responseRequired;
        // sync and external are stored before anything else because the port choice and the queue
        // check below read them back through isSync and isExternal.
        setSync(sync);
        setExternal(external);
        task = ptask;
        // Both converters are bound to the parent task; the request handler and the response
        // handler use one each.
        requestMessageConverter =
            new CSRequestConverter_MessageToServerJob(task);
        responseMessageConverter =
            new CSResponseConverter_MessageToServerJob(task);
        CSTaskEnvironment env = task.getEnv();
        // server host & port
        serverHost = env.getServerHost();
        if (serverHost == null) {
            message = "serverHost == null; ";
            ok = false;
        }
        // An external listener connects to the fixed port and an internal one to the internal
        // port. The chosen port is appended to the reason text even when it is valid, so a failure
        // report always shows which port was used.
        if (isExternal()) {
            // external listener
            serverPort = env.getServerFixedPort();
            message += "serverFixedPort == " + serverPort + "; ";
        } else {
            // internal listener
            serverPort = env.getServerInternalPort();
            message += "serverInternalPort == " + serverPort + "; ";
        }
        // A port of zero or below counts as unset. For example, an environment that returns -1
        // makes ok false even when the host and queue are present.
        if (serverPort <= 0) {
            ok = false;
        }
        // In synchronous mode the passed queue is not stored, so serverJobQueue keeps its null
        // default and no queue check is made.
        if (!isSync()) {
            // serverJobQueue required if listener is asynchronous
            serverJobQueue = pserverJobQueue;
            if (serverJobQueue == null) {
                message += "serverJobQueue == null; ";
                ok = false;
            }
        }
        if (!ok) {
            throw new CSNotInitializedException(m.trace,
                "INITIALIZATION ERROR in " + "CSSocketMsgListener(CSAsyncTaskBase parentTask, "
                    + "CSServerJobQueue newServerJobQueue, boolean sync, boolean external):",
                "Task environment not correctly initialized: " + message);
        }
        // initialize runs only after every check has passed. It opens the socket and completes the
        // handshake, so a successfully constructed listener is already connected and its streams
        // are set.
        initialize();
    }
    /**
     * This method closes the connection to the commonstore server
    */
    private final void closeServerConnection() {
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.closeServerConnection'");
        try {
            // Closes the output stream, then the input stream, then the socket. The first failing
            // close ends the sequence, and its exception is absorbed, so callers such as reconnect
            // and shutdown never see a close error.
            os.close();
            is.close();
            sock.close();
            m.trace.message(task.getName()
                + ": successfully closed socket connection to CommonStore Server");
        } catch (ESD_MessageStreamException e) {
            // error occurred: socked and streams not closed
        } catch (IOException e) {
            // error occurred: socked and streams not closed
        }
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.closeServerConnection'");
    }
    /**
     * This method returns the inputstream to read server messages from.
     * @return ESD_MessageInputStream
     */
    public final ESD_MessageInputStream getIs() {
        return is;
    }
    /**
     * This method returns the outputstream to write messages to the server on.
     * @return ESD_MessageOutputStream
     */
    public final ESD_MessageOutputStream getOs() {
        return os;
    }
    /**
     * Returns the socket stored by logonToServer during initialize, or the one last passed to
     * setSock.
     */
    public final Socket getSock() {
        return sock;
    }
    /**
     * This method handles control messages from server. A stop message ends an external
     * listener with an exception and shuts down the task otherwise; other control
     * messages are ignored.
     * @param type the type of the incomming message.
     * @param msg the control message from server
     * @return boolean true if message isHandled()
     * @exception CSServerConnectionException indicates the termination of the connection
     * @see handleMessage
     */
    private final boolean handleControlMessage(int type, ESD_MessageBlock msg)
        throws CSServerConnectionException {
        // handled stays false for any type the switch does not list; only the three listed types
        // set it.
        boolean handled = false;
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.handleControlMessage'");
        switch (type) {
            case 20002 : // CS_StopMessage
                // An external listener treats the stop message as the end of the connection and
                // throws, so the exception leaves through handleMessage to the polling caller.
                if (isExternal()) {
                    throw new CSServerConnectionException(
                        "CommonStore Server sent stop message.",
                        "CommonStore Server sent stop message.");
                } else {
                    // An internal listener instead asks its own task for a normal shutdown and
                    // reports the message as handled.
                    task.shutdown(CSShutdownType.NORMAL);
                    handled = true;
                };
                break;
            case 20106 : // CS_GSDMessage
                m
                    .trace
                    .message(task.getName()
                        + ": ignoring CS_GSDMessage");
                handled = true;
                break;
            case 20107 : // CS_ServerInfoMessage
                m
                    .trace
                    .message(task.getName()
                        + ": ignoring CS_ServerInfoMessage");
                handled = true;
                break;
        }
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.handleControlMessage'");
        return handled;
    }
    /**
     * This method dispatches the message to the control, request or response handling
     * depending on its type.
     * @param type the type of the incomming Message
     * @param msg the incomming Message
     * @return boolean true if the message type was handled
     */
    private final boolean handleMessage(int type, ESD_MessageBlock msg)
        throws CSCommunicationException,
               CSServerConnectionException,
               CSInternalException {
        // Each case group here must match the cases of the handler it calls. A type that is listed
        // here but missing there makes that handler's default branch throw.
        boolean handled = false;
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.handleMessage'");
        try {
            switch (type) {
                // control messages
                case 20002 :
                case 20106 :
                case 20107 :
                    // The boolean returned by handleControlMessage is not consulted; all three
                    // control types are reported as handled once the call returns without an
                    // exception.
                    handleControlMessage(type, msg);
                    handled = true;
                    break;
                // request messages
                case 20005 :
                case 20209 :
                case 20503 :
                case 20504 :
                case 20505 :
                case 20507 :
                case 20511 :
                case 20512 :
                case 20520 :
                case 20527 :
                case 20516 :
                case 20519 :
                    handleRequestMessage(type, msg);
                    handled = true;
                    break;
                // response messages
                case 20010 :
                case 20506 :
                case 20509 :
                case 20510 :
                    handleResponseMessage(type, msg);
                    handled = true;
                    break;
            }
        } catch (CSUnsupportedOperationException e) {
            // An unsupported-operation exception from a handler, such as the default branch of
            // handleRequestMessage, becomes a false result. peekConnection then sends the
            // not-supported reply or throws its own exception, depending on isResponseRequired.
            handled = false;
        }
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.handleMessage'");
        return handled;
    }
    /**
     * This method converts a request message into a ServerJob (depending on the operation
     * direction) and puts the ServerJob into the serverJobQueue for further
     * asynchronous processing by the worker threads.
     * @param type the type of the incomming Message
     * @param msg the incomming Message
     */
    private final void handleRequestMessage(int type, ESD_MessageBlock msg)
        throws CSUnsupportedOperationException,
               CSInternalException,
               CSCommunicationException {
        // job is set by exactly one case of the switch; the default case throws before the queue
        // is touched, so the code after the switch always has a converted job.
        CSServerJob job = null;
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.handleRequestMessage'");
        try {
            switch (type) {
                // Every request case follows the same steps: create the typed message, rewind the
                // block with reset so decoding starts from its beginning, decode it with
                // readMessage, and pass it to the request converter. Supporting a new request type
                // needs a case here and the same type in handleMessage.
                case 20527 :
                    {
                        CS_AttributeMessage messageObject =
                            new CS_AttributeMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                    }
                case 20005 :
                    {
                        CS_ArchiveMessage messageObject =
                            new CS_ArchiveMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20209 :
                    {
                        CS_RetrieveMessage messageObject =
                            new CS_RetrieveMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20503 :
                    {
                        CS_QueryMessage messageObject =
                            new CS_QueryMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20504 :
                    {
                        CS_DeleteMessage messageObject =
                            new CS_DeleteMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20505 :
                    {
                        CS_SearchMessage messageObject =
                            new CS_SearchMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20507 :
                    {
                        CS_PutCertMessage messageObject =
                            new CS_PutCertMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20511 :
                    {
                        CS_AboutMessage messageObject =
                            new CS_AboutMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20512 :
                    {
                        CS_BcListMessage messageObject =
                            new CS_BcListMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20520 :
                    {
                        CS_UpdateMessage messageObject =
                            new CS_UpdateMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20516 :
                    {
                        CS_ReadWBMessage messageObject =
                            new CS_ReadWBMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                case 20519 :
                    {
                        CS_DominoSearchMessage messageObject =
                            new CS_DominoSearchMessage();
                        msg.reset();
                        msg.readMessage(messageObject);
                        job = requestMessageConverter.convert(messageObject);
                        break;
                        }
                // Reached only for a type that handleMessage routes here but this switch lacks.
                // handleMessage catches this exception and reports the type as unhandled.
                default :
                    throw new CSUnsupportedOperationException(m.trace,
                        "INTERFACE ERROR in method handleRequestMessage(int type, ESD_MessageBlock msg): ",
                        "Could not handle request message because message is no valid request message (type: "
                            + type + ")" + type);
            }
            // add the converted job into serverJobQueue
            boolean fullBefore = serverJobQueue.isFull();
            // rc=-700 queue is full
            if(isResponseRequired()) {
                // The queue state is sampled once, before adding, and that one value drives both
                // the reply and the add. If the queue was full, the server gets the queue-full
                // code and the job is dropped. If it had room, the server gets the OK code first,
                // and the job is added afterwards.
                sendQueueStateResponse(fullBefore);
            }
            // When no reply is required, a job that arrives while the queue is full is still
            // dropped, without any notice to the server.
            if (!fullBefore) {
                serverJobQueue.addJob(job);
            }
        } catch (ESD_IllegalParameterException e) {
            // Decoding errors from readMessage become communication exceptions that carry the
            // parser's message.
            throw new CSCommunicationException(m.trace,
                "COMMUNICATION PROTOCOL ERROR: interpreting CommonStore server message failed: ",
                e.getMessage());
        }
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.handleRequestMessage'");
    }
    /**
     * This method converts a response message into a ServerJob (depending on the operation
     * direction) and puts the ServerJob into the serverJobQueue.
     * @param type the type of the incomming Message
     * @param msg the incomming Message
     */
    private final void handleResponseMessage(int type, ESD_MessageBlock msg)
        throws CSCommunicationException,
               CSUnsupportedOperationException,
               CSServerResponseException,
               CSInternalException {
        CSServerJob job = null;
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.handleResponseMessage'");
        try {
            switch (type) {
                // Response cases decode the block in the same way as request cases but use the
                // response converter. The default branch throws a server-response exception, which
                // handleMessage does not catch, so it reaches peekConnection.
                case 20010 :
                    CS_ReturnMessage rmsg1 = new CS_ReturnMessage();
                    msg.reset();
                    msg.readMessage(rmsg1);
                    job = responseMessageConverter.convert(rmsg1);
                    break;
                case 20506 :
                    CS_SearchReturnMessage rmsg2 =
                        new CS_SearchReturnMessage();
                    msg.reset();
                    msg.readMessage(rmsg2);
                    job = responseMessageConverter.convert(rmsg2);
                    break;
                case 20509 :
                    CS_CertReturnMessage rmsg3 = new CS_CertReturnMessage();
                    msg.reset();
                    msg.readMessage(rmsg3);
                    job = responseMessageConverter.convert(rmsg3);
                    break;
                case 20510 :
                    CS_AboutReturnMessage rmsg4 = new CS_AboutReturnMessage();
                    msg.reset();
                    msg.readMessage(rmsg4);
                    job = responseMessageConverter.convert(rmsg4);
                    break;
                default :
                    throw new CSServerResponseException(m.trace,
                        "INTERNAL ERROR in method handleResponseMessage(int type, ESD_MessageBlock msg): ",
                        "Could not handle server response because returned message is no valid response type: "
                            + type);
            }
            // add the converted job into serverJobQueue
            job.setDirection(CSServerJobDirectionType.RESPONSE);
            // After the direction is marked RESPONSE, the job is added without any fullness check
            // and without a reply to the server, unlike a request.
            serverJobQueue.addJob(job);
        } catch (ESD_IllegalParameterException e) {
            throw new CSCommunicationException(m.trace,
                "COMMUNICATION PROTOCOL ERROR: interpreting CommonStore server message failed: ",
                e.getMessage());
        }
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.handleResponseMessage'");
    }
    /**
     * This method initializes the connection to CommonStore Server and
     * reads initialisation messages.
     * @exception CSInitFailedException indicates an initialization error
     */
    public final void initialize()
        throws CSInitFailedException {
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.initialize'");
        // logon to CommonStore Server
        // read return message (CS_InfoMessage and CS_AEIMessage)
        CS_OkMessage ok = new CS_OkMessage();
        // The logon message carries the task id as uid, job id 0, the task code's version,
        // release, level and sublevel, and the task type as function. It is built once and sent
        // again on every connection attempt of the loop below.
        ESD_ProcessInfo pInfo = ok.getPInfo();
        pInfo.setUid(task.getTaskId());
        pInfo.setJobId(0);
        ok.setCodeVersion(CSTaskVersion.TASK_VERSION.getVersion());
        ok.setCodeRelease(CSTaskVersion.TASK_VERSION.getRelease());
        ok.setCodeLevel(CSTaskVersion.TASK_VERSION.getLevel());
        ok.setCodeSublevel(CSTaskVersion.TASK_VERSION.getSublevel());
        ok.setFunction(task.getTaskType());
        boolean wasInitialized = false;
        // The loop repeats only when the server answers with the not-ready stop subtype. Every
        // other outcome either sets wasInitialized or throws, so attempts are not counted and no
        // pause is made between them.
        while (!wasInitialized) {
            try {
                // logonToServer also assigns sock itself; both streams are then created over that
                // same socket, and the logon message is written first.
                sock = logonToServer();
                os = new ESD_MessageOutputStream(sock);
                is = new ESD_MessageInputStream(sock);
                // send ok message to CommonStore Server
                os.write(ok);
                m.trace.message(task.getName()
                    + ": successfully sent ok message to CommonStore Server");
                // read initial server information (CS_InfoMessage)
                ESD_MessageBlock msg = new ESD_MessageBlock("message");
                ESD_MessageVersion mvers = null;
                ESD_MessageHeader hdr = new ESD_MessageHeader();
                CS_InfoMessage infoMsg = new CS_InfoMessage();
                // The whole block is read, and only its version and header are parsed at first, so
                // the type can be checked before the body is decoded as either a stop or an info
                // message.
                is.read(msg);
                m.trace.message(task.getName()
                    + ": successfully received response from CommonStore Server");
                mvers = new ESD_MessageVersion();
                msg.readBlock(mvers);
                msg.readBlock(hdr);
                // A stop message here means the server refused this connection; the subtype says
                // why, and each subtype is handled in the switch below.
                if (hdr.getType() == 20002) {
                    // server rejected the connection with a stop message
                    String prefix =
                        task.getName()
                            + ": received CS_StopMessage with subtype ";
                    switch (hdr.getSubtype()) {
                        case 80 : // wrong version
                            m.trace.message(prefix + "WRONG_VERSION");
                            // These throws sit inside the try, so one of the handlers below
                            // catches each of them and rethrows a new CSInitFailedException built
                            // from its message.
                            throw new CSInitFailedException(
                                CSAsyncTaskBase.getTrace(),
                                task.getName()
                                    + ": INITIALIZATION ERROR in method initialize(): ",
                                "Could not initialize listener because: Task version "
                                    + task.versionString()
                                    + " does not match CommonStore Server version");
                        case 81 : // same external uid
                            m.trace.message(prefix + "SAME_EXTUID");
                            throw new CSInitFailedException(
                                CSAsyncTaskBase.getTrace(),
                                task.getName()
                                    + ": INITIALIZATION ERROR in method initialize(): ",
                                "Could not initialize listener because: A task with the same id is already connected to CommonStore Server");
                        case 82 : // server not ready
                            m.trace.message(
                                prefix + "NOT_READY. Retrying to connect...");
                            // The refused connection is closed; leaving the switch with
                            // wasInitialized still false, the while loop reconnects.
                            closeServerConnection();
                            // Only this subtype leaves the switch without throwing, which is what
                            // sends the loop into another connection attempt.
                            break;
                        default :
                            throw new CSInitFailedException(
                                CSAsyncTaskBase.getTrace(),
                                task.getName()
                                    + ": INITIALIZATION ERROR "
                                    + "in method initialize(): ",
                                "Could not initialize listener because: CommonStore Server rejected connection "
                                    + "with unknown stop message sub type: "
                                    + hdr.getSubtype());
                    }
                } else {
                    // read initial server configuration (CS_InfoMessage)
                    msg.reset();
                    // The block is rewound and decoded whole as the info message, because only its
                    // version and header were consumed for the type check.
                    msg.readMessage(infoMsg);
                    m.trace.message(task.getName()
                        + ": successfully read CS_InfoMessage");
                    // read archive entries (CS_AeiMessage)
                    CS_AEIMessage aeiMsg = new CS_AEIMessage();
                    // The archive entry message is a second read from the stream and must follow
                    // the info message. Only after both have arrived are they saved and the loop
                    // ended.
                    is.read(aeiMsg);
                    m.trace.message(
                        task.getName() + ": received CS_AEIMessage");
                    // write information to task environment
                    saveServerConfig(infoMsg, aeiMsg);
                    // idicate success
                    wasInitialized = true;
                }
            } catch (CSLogonFailedException e) {
                // A failed socket connection or a rejected logon ends initialize at once as an
                // init failure. Only the not-ready stop subtype is retried.
                m.trace.exceptionStack(e, " Logon failed ");
                // error occurred: a proper CommonStore Server connection could not be established
                throw new CSInitFailedException(
                    e.getMessage(),
                    e.getEnglishMessage());
            } catch (Throwable e) {
                // Any other throwable, including stream and decoding errors and the stop-subtype
                // exceptions thrown above, also ends the loop as an init failure carrying the
                // original message.
                m.trace.exceptionStack(
                    e,
                    " Initialization error ");
                throw new CSInitFailedException(
                    m.trace,
                    "INITIALIZATION ERROR in initialize(): ",
                    e.getMessage());
            }
        } // while (!wasInitialized)
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.initialize'");
    }
    public final boolean isExternal() {
        return external;
    }
    /**
     * When true, each request is answered with a queue-state reply, and each unhandled type gets a
     * not-supported reply instead of an exception.
     */
    private boolean isResponseRequired() {
        return m_responseRequired;
    }
    public final boolean isSync() {
        return sync;
    }
    /**
     * This method opens the socket connection to the CommonStore Server. If the
     * listener is external, a logon handshake is done; if the listener is internal
     * no further communication to the server is necessary.
     * @returns Socket the socket associated with the established connection
     */
    private final Socket logonToServer()
        throws CSLogonFailedException {
        String errorMessage;
        byte[] buf;
        m.trace.message(task.getName()
            + ": ****** entering method 'listener.logonToServer'");
        try {
            // Use localhost as server name in the case CommonStore Server runs on the same machine
            InetAddress localHost = InetAddress.getLocalHost();
            // If the configured host equals this machine's host name, ignoring case, the
            // serverHost field itself is replaced by "localhost", so every later connection
            // attempt, such as one from reconnect, uses it too.
            if ((localHost != null)
                && (serverHost.equalsIgnoreCase(localHost.getHostName()))) {
                m.trace.message(task.getName()
                    + ": CommonStore Server running on same machine. Using 'localhost' for socket connection.");
                serverHost = "localhost";
            }
        } catch (UnknownHostException e) {
            // cannot be resolved: external connection required: no action here
        }
        try {
            // The field is assigned directly as well as returned, so the assignment in initialize
            // stores the same socket. Disabling the Nagle delay sends small protocol messages
            // without waiting to batch them.
            sock = new Socket(serverHost, serverPort);
            sock.setTcpNoDelay(true);
            if (isExternal()) {
                // external listener
                DataInputStream antwort;
                PrintStream befehl;
                // The reply is read into this fixed-size buffer; only its first byte is examined
                // afterwards.
                buf = new byte[367];
                antwort = new DataInputStream(sock.getInputStream());
                befehl = new PrintStream(sock.getOutputStream());
                byte[] newbuf = new byte[4];
                newbuf[0] = 56;
                newbuf[1] = 0;
                newbuf[2] = 0;
                newbuf[3] = 0;
                // Four bytes are written as the logon request, and then one read fills the buffer.
                // If the stream ends before any byte arrives, buf[0] keeps its default 0, and the
                // check below reports return code 0.
                befehl.write(newbuf);
                antwort.read(buf);
                // the server answers with the character '0' on success
                if (buf[0] != 48) {
                    errorMessage = "CommonStore Server rejected logon with return code: " + buf[0];
                    throw new CSLogonFailedException(m.trace,
                        "CUSTOMIZING ERROR in method logonToServer():",
                        errorMessage);
                }
            }
            m.trace.message(task.getName()
                + ": logging on to CommonStore Server (host: "
                + serverHost
                + ", port: "
                + serverPort
                + "): o.k.");
        } catch (IOException e) {
            // Any I/O failure during connect or the logon exchange, such as a refused connection,
            // is logged and rethrown as a logon failure. initialize does not retry such a failure.
            m.trace.message(task.getName()
                + ": logging on to CommonStore Server (host: "
                + serverHost
                + ", port: "
                + serverPort
                + ") failed because: "
                + e.getMessage()
                + ", Exception class: "
                + e.getClass().getName());
            throw new CSLogonFailedException(
                "logging on to CommonStore Server "
                    + "(host: "
                    + serverHost
                    + ", port: "
                    + serverPort
                    + ") failed because: "
                    + e.getMessage()
                    + ", Exception class: "
                    + e.getClass().getName());
        }
        m.trace.message(task.getName()
            + ": ****** leaving method 'listener.logonToServer'");
        return sock;
    }
    /**
     * This method reads all available messages from listener connection to the
     * CommonStore Server and converting into ServerJob messages
     * which can be put into asynchronous processing queue.
     */
    public final void peekConnection()
        throws CSUnsupportedOperationException,
               CSInternalException,
               CSServerConnectionException {
        // Guards against polling when no input stream is set, for example after the private
        // constructor or after setIs(null).
        if (is == null) {
            throw new CSNotInitializedException(
                m.trace,
                task.getName() + ": INTERNAL ERROR in peekConnection(): ",
                "Could not read from listener connection because the inputstream is not initialized");
        }
        try {
            // available reports the bytes readable without blocking, so the method returns once
            // the buffered data is used up, and the caller can poll it repeatedly.
            while (is.available() > 0) {
                ESD_MessageBlock msg = new ESD_MessageBlock("message");
                ESD_MessageVersion mvers = null;
                ESD_MessageHeader mhead = new ESD_MessageHeader();
                ESD_ProcessInfo pInfo = new ESD_ProcessInfo();
                CS_ReturnMessage rmsg = new CS_ReturnMessage();
                boolean handled = false;
                is.read(msg);
                mvers = new ESD_MessageVersion();
                // Version, header and process info are read in that order to reach the type in the
                // header; reset then rewinds the block so the handlers can decode it from the
                // start.
                msg.readBlock(mvers);
                msg.readBlock(mhead);
                msg.readBlock(pInfo);
                int mType = mhead.getType();
                msg.reset();
                // convert the received message and process if appropriate (or send directly to server if not)
                try {
                    m
                        .trace
                        .message(
                            task.getName()
                                + ": Received message of type: "
                                + mType);
                    // handled is false both for types that no case lists and for types whose
                    // handler threw the unsupported-operation exception.
                    handled = handleMessage(mType, msg);
                    if (!handled) {
                        // message type not handled inside current context: send "Operation not supported by server" to server
                        if (isResponseRequired()) {
                            // The not-supported reply goes back over the same connection, and the
                            // loop continues with the next available message.
                            sendNotSupportedResponse();
                        } else {
                            // otherwise throw an unsupported operation exception
                            String message =
                                "Received unsupported CommonStore Server message of type: "
                                    + mType;
                            throw new CSUnsupportedOperationException(
                                m.trace,
                                task.getName()
                                    + ": INTERFACE ERROR in method peekConnection(): ",
                                message);
                        }
                    }
                } catch (CSException e) {
                    // Any CSException from handling, including the unsupported-operation exception
                    // thrown just above, ends the loop as a connection exception, so messages
                    // still buffered are left unread in this call.
                    throw new CSServerConnectionException(
                        e.getMessage(),
                        e.getEnglishMessage());
                }
            }
        } catch (IOException e) {
            // I/O failures from available or read are reported with the exception class and
            // message.
            throw new CSServerConnectionException(
                m.trace,
                task.getName() + ": INTERNAL ERROR in peekConnection(): ",
                "Could not read from listener connection because: "
                    + e.getClass().getName() + ": " + e.getMessage());
        } catch (ESD_MessageStreamException e) {
            throw new CSServerConnectionException(e.getMessage());
        } catch (ESD_IllegalParameterException e) {
            // A block whose version, header or process info cannot be parsed becomes a protocol
            // error instead of a connection error.
            throw new CSCommunicationException(
                m.trace,
                task.getName()
                    + ": COMMUNICATION PROTOCOL ERROR in peekConnection(): ",
                "Read CommonStore Server message of invalid format: "
                    + e.getMessage());
        }
    }
    /**
     * This method closes the connection to the CommonStore Server
     * and then tries to re-establish and initialize the connection.
     * @return boolean true if the connection was initialized again
     */
    public final boolean reconnect() {
        m.trace.message(task.getName() + ": ****** entering method 'listener.reconnect'");
        boolean res = true;
        // Close errors are absorbed by closeServerConnection, so the result is false only when
        // initialize throws. initialize may loop for as long as the server answers not-ready.
        closeServerConnection();
        try {
            initialize();
        } catch (CSInitFailedException e) {
            res = false;
        }
        m.trace.message(task.getName() + ": ****** leaving method 'listener.reconnect'");
        return res;
    }
    /**
     * This method writes configuration information read from CommonStore Server
     * to the task environment. It is called by initialize().
     * @param msg configuration info
     * @param aeiMsg archive entries
     */
    private final void saveServerConfig(
        CS_InfoMessage msg,
        CS_AEIMessage aeiMsg) {
        // Copies the info message into the task environment field by field. All values are taken
        // as sent, without checks.
        CSTaskEnvironment env = task.getEnv();
        // write configuration from globaldata message
        env.setServerWebPort(msg.getWebPort());
        env.setXferPath(msg.getXferPath());
        env.setArchPath(msg.getArchPath());
        env.setBasePath(msg.getBasePath());
        env.setTempPath(msg.getTempPath());
        env.setInstPath(msg.getInstpath());
        env.setWebroot(msg.getWebroot());
        env.setRfcGwHost(msg.getGwHost());
        env.setRfcGwService(msg.getGwService());
        env.setRfcProgramId(msg.getProgramId());
        env.setMailHost(msg.getMailHost());
        env.setMailPort(msg.getMailPort());
        // set trace and SSL port configuration
        env.setServerTracePort(msg.getTracePort());
        env.setServerSSLPort(msg.getSslWebPort());
        env.setSslClientAuthenticationNeeded(
            msg.isSslClientAuthenticationNeeded());
        env.setSslKeystore(msg.getSslKeystore());
        env.setSslKeystorePassword(msg.getSslKeystorePassword());
        env.setSslTruststore(msg.getSslTruststore());
        env.setSslTruststorePassword(msg.getSslTruststorePassword());
        // set e-client configuration
        env.setEClientAgent(msg.getEClientAgent());
        env.setEClientDefaultPassword(msg.getEClientDefaultPassword());
        env.setEClientDefaultUser(msg.getEClientDefaultUser());
        env.setEClientExcludedTypes(msg.getEClientExcludedTypes());
        env.setEClientIncludedTypes(msg.getEClientIncludedTypes());
        env.setEClientURLPrefix(msg.getEClientURLPrefix());
        env.setUrlEncoding(msg.getUrlEncoding());
        env.setReportEnabled(msg.getReport());
        env.setUserExitTimeout(msg.getUserExitTimeOut());
        // Update default user-exit timeout
        ProcessTimeOutMonitorThread.setDefaultTimeout(msg.getUserExitTimeOut());
        // A trace value above zero turns tracing on at that level; any other value turns it off at
        // level 0. For example, 3 gives tracing on at level 3, and -1 gives tracing off at level
        // 0.
        if (msg.getTrace() > 0) {
            env.setTraceOn(true);
            env.setTraceLevel(msg.getTrace());
        } else {
            env.setTraceOn(false);
            env.setTraceLevel(0L);
        }
        // The worker count is stored whatever its value, but it is logged only when positive. The
        // second trace line reads the count back from the environment, so it shows the value the
        // environment kept.
        env.setWorkerCount(msg.getWorkerCount());
        if (msg.getWorkerCount() > 0) {
            m
                .trace
                .message(
                    task.getName()
                        + ": number of workers send by CommonStore Server: "
                        + msg.getWorkerCount());
            m
                .trace
                .message(
                    task.getName()
                        + ": number of workers set: "
                        + env.getWorkerCount());
        }
        // write all available repositories to the task environment
        CSArchiveEntry[] repositories;
        // The array is sized by the entry count and filled from the first that many parts, so the
        // parts array must hold at least that many entries. A count of 2 copies parts[0] and
        // parts[1]; a count of 0 stores an empty array.
        repositories = new CSArchiveEntry[aeiMsg.getPCount()];
        CS_AEIPartMessage[] parts = aeiMsg.getListParts();
        for (int i = 0; i < aeiMsg.getPCount(); i++) {
            repositories[i] = parts[i].getArchiveEntry();
        }
        env.setRepositories(repositories);
        m
            .trace
            .message(
                task.getName() + ": successfully saved logical repository definitions");
    }
    /**
     * This method sends an OK message to the server with the ok-parameter as a condition.
     * @param ok the ok state
     */
    public void sendInitOk(int ok) throws CSInitFailedException {
        //send CheckOK message to server
        CS_CheckOkMessage message = new CS_CheckOkMessage();
        // The uid ties the reply to this task. The message is written without a flush, unlike the
        // two reply methods below.
        message.getPInfo().setUid(task.getTaskId());
        message.setOk(ok);
        try {
            getOs().write(message);
        } catch (ESD_MessageStreamException e) {
            throw new CSInitFailedException(e.getMessage());
        }
    }
    /**
    * This method sends queue state information message to the server.
    * @param fullBefore true if the queue is full
    */
    private final void sendQueueStateResponse(boolean fullBefore) throws CSCommunicationException {
        // One return part carries the code: 0 when the queue had room and -700 when it was full.
        CSReturnCode retCode = new CSReturnCode();
        if(!fullBefore) {
            retCode.setRetCode(0);
            m.trace.message("Queue has space for jobs. Sending CS_RC_OK");
        } else {
            retCode.setRetCode(-700);
            m.trace.message("Queue has NO space for jobs. Sending CS_RC_QUEUE_FULL");
        }
        CS_ReturnPart[] parts = new CS_ReturnPart[1];
        parts[0] = new CS_ReturnPart();
        parts[0].setRc(retCode);
        CS_ReturnMessage message = new CS_ReturnMessage();
        message.setListParts(parts, parts.length);
        try {
            getOs().write(message);
            // The flush pushes the reply out at once, and handleRequestMessage calls this before
            // adding the job, so the server sees the queue-state answer before the job is queued.
            getOs().flush();
        } catch (IOException e) {
            throw new CSCommunicationException(e.getMessage());
        } catch (ESD_MessageStreamException e) {
            throw new CSCommunicationException(e.getMessage());
        }
    }
    /**
     * This method sends a "not supported" response to the server
     */
    private final void sendNotSupportedResponse() throws CSCommunicationException {
        CSReturnCode retCode = new CSReturnCode();
        // Builds the same one-part return message as sendQueueStateResponse, here with the
        // not-supported code, and flushes it straight away.
        retCode.setRetCode(-118);
        m.trace.message("The requested operation is not supported. Sending CS_RC_NOTSUPPORTED");
        CS_ReturnPart[] parts = new CS_ReturnPart[1];
        parts[0] = new CS_ReturnPart();
        parts[0].setRc(retCode);
        CS_ReturnMessage message = new CS_ReturnMessage();
        message.setListParts(parts, parts.length);
        try {
            getOs().write(message);
            getOs().flush();
        } catch (IOException e) {
            throw new CSCommunicationException(e.getMessage());
        } catch (ESD_MessageStreamException e) {
            throw new CSCommunicationException(e.getMessage());
        }
    }
    public final void setExternal(boolean b) {
        external = b;
    }
    /**
     * Replaces only the input stream that peekConnection reads; the socket and the output stream
     * are left as they are.
     */
    public final void setIs(ESD_MessageInputStream aStream) {
        is = aStream;
    }
    public final void setSock(Socket newSock) {
        sock = newSock;
    }
    public final void setSync(boolean b) {
        sync = b;
    }
    /**
     * This method forces the listener to shutdown: it sends a close message
     * to the server and closes the connection.
     */
    public final void shutdown() {
        // The same catalog message is written both to the console and to the trace.
        m.console.catMessage("0012I", task.nameAsArg());
        m.trace.catMessage("0012I", task.nameAsArg());
        CS_CloseMessage cm = new CS_CloseMessage();
        try {
            // The close message goes out before the connection is closed. A write failure is
            // ignored so that the streams and socket are still closed.
            os.write(cm);
        } catch (ESD_MessageStreamException e) {
            // CommonStore Server may already be down
        }
        closeServerConnection();
        // The flag is set only after closing, so isShutdown turns true once the connection has
        // been closed.
        setShutdown(true);
    }
    public final boolean isShutdown() {
        return shutdown;
    }
    private final void setShutdown(boolean b) {
        shutdown = b;
    }
    /**
     * Stays null in synchronous mode, because the constructor stores the queue only for
     * asynchronous listeners.
     */
    private CSServerJobQueue serverJobQueue = null;
    private ESD_MessageInputStream is = null;
    private ESD_MessageOutputStream os = null;
    private boolean shutdown = false;
    // synchronous mode switch
    private boolean sync = false;
    // internal/external listener switch
    private boolean external = false;
    /**
     * Set from the environment, and possibly rewritten to "localhost" by logonToServer.
     */
    private String serverHost = null;
    /**
     * Stays -1 until the constructor reads the fixed or internal port, depending on the external
     * switch.
     */
    private int serverPort = -1;
    private Socket sock = null;
    /**
     * The helper supplies the trace and console outputs that every method here logs through.
     */
    private CSMessagingHelper m = null;
    private CSTaskBase task = null;
    private CSRequestConverter_MessageToServerJob requestMessageConverter = null;
    private CSResponseConverter_MessageToServerJob responseMessageConverter =
        null;
    /**
     * Set once by the constructor and read through isResponseRequired.
     */
    private boolean m_responseRequired = false;

    /**
     * Sends one archive check message per return code, in array order, and sends nothing for a
     * null array. The error description fills both the info and the error fields. The first failed
     * write stops the loop with an init failure, so later codes are not sent. No flush is made.
     */
    public void sendCheckOk(CSReturnCode[] retcode) throws CSInitFailedException {
        if (retcode != null) {
            for (int i = 0; i < retcode.length; i++) {
                //send CheckOK message to server
                CS_CheckArchiveMessage message = new CS_CheckArchiveMessage();
                message.getPInfo().setUid(task.getTaskId());
                message.setRc(retcode[i].getRetCode());
                message.setReason(retcode[i].getArchiveReasonCode());
                message.setInfo(retcode[i].getErrorDescription());
                message.setError(retcode[i].getErrorDescription());
                try {
                    getOs().write(message);
                } catch (ESD_MessageStreamException e) {
                    throw new CSInitFailedException(e.getMessage());
                }
            }
        }
    }
}
