package local.esd.archiveserver;

import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.task.CSTaskVersion;
import com.ibm.esd.commonstore.task.ICSTaskConstants;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageConstants;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_TextMessage;
import com.ibm.esd.util.comm.cs.CS_AboutMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_AttributeMessage;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_CheckArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_CheckOkMessage;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_DominoSearchMessage;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_OkMessage;
import com.ibm.esd.util.comm.cs.CS_ParamMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_ReadWBMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_StopMessage;
import com.ibm.esd.util.comm.cs.CS_UpdateMessage;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the archive server (see {@link ArchiveServer}): one connection to it. Its first
 * message says what it is: an OK message is a task's logon (its master connection) or, with
 * function 70, a worker's own socket; anything else comes from a client that talks without logon
 * (CSWorkerConnection, the liveness check, a trace stream). Every message is then handled by type.
 */
final class Peer extends Thread implements CS_MessageConstants {

    private static final int FUNCTION_WORKER = ICSTaskConstants.TASK_WORKER;

    private final ArchiveServer server;
    private final Socket sock;
    private final ESD_MessageInputStream in;
    private final ESD_MessageOutputStream out;
    /** The task whose master connection this is, else null. */
    private ArchiveServer.Task task;
    /** The task id a worker socket gave at its logon, else null. */
    private String workerOf;
    /** Name of a connection without logon: a client, or a task's trace stream. */
    private String label;

    Peer(ArchiveServer server, Socket sock) throws ESD_MessageStreamException {
        super("peer " + sock.getPort());
        setDaemon(true);
        this.server = server;
        this.sock = sock;
        in = new ESD_MessageInputStream(sock);
        out = new ESD_MessageOutputStream(sock);
    }

    public void run() {
        boolean first = true;
        try {
            while (true) {
                Frame f = Frame.read(in);
                if (first && f.type() == ESD_MessageConstants.ESD_TEXT_MSG_U) {
                    label = "trace " + sock.getPort();
                }
                if (first && f.type() == CS_OK_MSG_U) {
                    if (!logon(f)) {
                        break;
                    }
                } else if (!handle(f)) {
                    break;
                }
                first = false;
            }
        } catch (ESD_MessageStreamException e) {
            // the other side closed the connection
        } catch (ESD_IllegalParameterException | RuntimeException e) {
            server.log(name(), "unreadable message, closing the connection: " + e);
        } finally {
            close();
            server.closed(this);
        }
    }

    /** Answers a logon: info and archive entries, or a stop message saying why not. */
    private boolean logon(Frame f) throws ESD_IllegalParameterException {
        CS_OkMessage ok = f.as(new CS_OkMessage());
        CSTaskVersion v = CSTaskVersion.TASK_VERSION;
        String version = ok.getCodeVersion() + "." + ok.getCodeRelease() + "." + ok.getCodeLevel()
            + "." + ok.getCodeSublevel();
        if (ok.getCodeVersion() != v.getVersion() || ok.getCodeRelease() != v.getRelease()
            || ok.getCodeLevel() != v.getLevel()) {
            server.say(name(), "refused logon of '" + f.uid() + "': version " + version);
            return refuse(SUB_WRONG_VERSION);
        }
        if (ok.getFunction() == FUNCTION_WORKER) {
            workerOf = f.uid();
            server.log(name(), "worker socket of " + workerOf);
            return true;
        }
        String id = f.uid().isEmpty() ? server.rfcTaskName(ok.getPInfo().getProcId()) : f.uid();
        ArchiveServer.Task t = server.register(id, ok.getFunction(), this);
        if (t == null) {
            server.say(name(), "refused logon of '" + id + "': a task with this id is connected");
            return refuse(SUB_SAME_EXTUID);
        }
        task = t;
        setName(id);
        try {
            send(server.infoFor(id, ok.getPInfo().getProcId()));
            // the entries' attribute parts are shared and rewritten by each send: one logon at a time
            synchronized (server.settings) {
                send(server.settings.aei());
            }
        } catch (IOException | ESD_MessageStreamException e) {
            server.say(id, "cannot send the settings: " + e.getMessage());
            return false;
        }
        server.say(id, "logged on (function " + ok.getFunction() + ", version " + version + ")");
        return true;
    }

    private boolean refuse(int subtype) {
        CS_StopMessage stop = new CS_StopMessage();
        stop.getHeader().setSubtype(subtype);
        try {
            send(stop);
        } catch (ESD_MessageStreamException e) {
            // gone already
        }
        return false;
    }

    /** Handles one message; false ends the connection. */
    private boolean handle(Frame f) throws ESD_IllegalParameterException, ESD_MessageStreamException {
        int type = f.type();
        switch (type) {
            case ESD_MessageConstants.ESD_TEXT_MSG_U:
                server.text(name(), f.subtype(), f.as(new ESD_TextMessage()).getText());
                return true;
            case CS_CLOSE_MSG_U:
                server.log(name(), "closed the connection");
                return false;
            case CS_LOGON_MSG_U:
                CS_ParamMessage param = new CS_ParamMessage();
                param.setHost(server.settings.host);
                param.setPort(server.port());
                send(param);
                return true;
            case CS_CHECKARCHIVE_MSG_U:
                if (task != null) {
                    server.check(task, f.as(new CS_CheckArchiveMessage()));
                }
                return true;
            case CS_CHECKOK_MSG_U:
                if (task != null) {
                    server.checkOk(task, f.as(new CS_CheckOkMessage()));
                }
                return true;
            case CS_RETURN_MSG_U:
            case CS_SEARCHRETURN_MSG_U:
            case CS_CERTRETURN_MSG_U:
            case CS_ABOUTRETURN_MSG_U:
                if (task != null && type == CS_RETURN_MSG_U) {
                    server.queueState(task, f);
                } else {
                    server.result(name(), f);
                }
                return true;
            case CS_BCLIST_MSG_U:
                // a barcode list is a request from a client, but the reply to one from an agent
                if (server.isAgent(workerOf)) {
                    server.result(name(), f);
                    return true;
                }
                break;
            default:
                break;
        }
        ESD_MessageBlock reply;
        String archiveId = archiveIdOf(f);
        if (type == CS_ABOUT_MSG_U) {
            reply = server.about(archiveId);
        } else if (archiveId == null) {
            server.log(name(), "message type " + type + " is not served");
            reply = server.errorReply(f, ICSReturnCodes.CS_RC_NOTSUPPORTED, "", "Message type " + type + " is not supported");
        } else {
            reply = server.forward(name(), f, archiveId);
        }
        if (reply instanceof Frame) {
            synchronized (out) {
                ((Frame) reply).writeTo(out, f.jobId(), f.processing());
            }
        } else {
            send(reply);
        }
        return true;
    }

    /** The archive id of a request the stand-in routes, else null. */
    private static String archiveIdOf(Frame f) throws ESD_IllegalParameterException {
        switch (f.type()) {
            case CS_ARCHIVE_MSG_U: return f.as(new CS_ArchiveMessage()).getArchiveId();
            case CS_RETRIEVE_MSG_U: return f.as(new CS_RetrieveMessage()).getArchiveId();
            case CS_QUERY_MSG_U: return f.as(new CS_QueryMessage()).getArchiveId();
            case CS_DELETE_MSG_U: return f.as(new CS_DeleteMessage()).getArchiveId();
            case CS_SEARCH_MSG_U: return f.as(new CS_SearchMessage()).getArchiveId();
            case CS_UPDATE_MSG_U: return f.as(new CS_UpdateMessage()).getArchiveId();
            case CS_ATTRIBUT_MSG_U: return f.as(new CS_AttributeMessage()).getArchiveId();
            case CS_DOMINOSEARCH_MSG_U: return f.as(new CS_DominoSearchMessage()).getArchiveId();
            case CS_READWB_MSG_U: return f.as(new CS_ReadWBMessage()).getArchiveId();
            case CS_BCLIST_MSG_U: return f.as(new CS_BcListMessage()).getArchiveId();
            case CS_ABOUT_MSG_U: return f.as(new CS_AboutMessage()).getArchiveId();
            default: return null;
        }
    }

    void send(ESD_MessageBlock m) throws ESD_MessageStreamException {
        synchronized (out) {
            out.write(m);
        }
    }

    /** Passes a request on to this agent with the stand-in's job id, for asynchronous processing. */
    void pass(Frame f, int jobId) throws ESD_MessageStreamException {
        synchronized (out) {
            f.writeTo(out, jobId, ASYNC_PROCESSING);
        }
    }

    void close() {
        try {
            sock.close();
        } catch (IOException e) {
            // closed already
        }
    }

    private String name() {
        if (task != null) {
            return task.id;
        }
        if (workerOf != null) {
            return workerOf + " worker";
        }
        return label != null ? label : "client " + sock.getPort();
    }
}
