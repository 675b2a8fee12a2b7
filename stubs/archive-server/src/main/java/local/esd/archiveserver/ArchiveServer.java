package local.esd.archiveserver;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.task.CSTaskVersion;
import com.ibm.esd.commonstore.task.ICSTaskConstants;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_Message;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageConstants;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_ProcessInfo;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.comm.cs.CS_AboutReturnMessage;
import com.ibm.esd.util.comm.cs.CS_AboutReturnPart;
import com.ibm.esd.util.comm.cs.CS_BcListMessage;
import com.ibm.esd.util.comm.cs.CS_CertReturnMessage;
import com.ibm.esd.util.comm.cs.CS_CheckArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_CheckOkMessage;
import com.ibm.esd.util.comm.cs.CS_CreateSapWIAttrPart;
import com.ibm.esd.util.comm.cs.CS_CreateSapWIMessage;
import com.ibm.esd.util.comm.cs.CS_CreateSapWIPart;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchReturnMessage;
import com.ibm.esd.util.comm.cs.CS_SearchReturnPart;
import com.ibm.esd.util.comm.cs.CS_StopMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the archive server: the host program that starts every task of this code (HTTP
 * task, agents, RFC dispatcher) and through which they work. It reads its settings file, listens
 * on the internal port, starts the configured tasks, answers their logon with the info and archive
 * entries messages, records the archive checks of the agents, routes each request to the agent
 * that serves its archive and passes the agent's reply back, answers the about request itself and
 * stops every task on shutdown. A task started by hand against the port is served the same way.
 *
 * <p>Usage: ArchiveServer [settings file], default archive-server.properties. Console commands:
 * status, sapwi key=value ..., stop, help.
 */
public final class ArchiveServer implements CS_MessageConstants {

    /** Functions in an OK message that mark an agent (content manager, TSM, OnDemand). */
    private static final int[] AGENT_FUNCTIONS = {ICSTaskConstants.CM_AGENT, ICSTaskConstants.TSM_AGENT, ICSTaskConstants.OD_AGENT};
    private static final int FUNCTION_HTTP = ICSTaskConstants.HTTP_DISPATCHER;
    private static final int FUNCTION_RFC = ICSTaskConstants.JRFC_DISPATCHER;
    private static final long STOP_WAIT_MS = 60000;

    /** A logged-on task. */
    static final class Task {
        final String id;
        final int function;
        final Peer master;
        /** Requests passed to this agent that wait for its queue state. */
        final Deque<Pending> queued = new ArrayDeque<>();
        /** Archive id to the text of this agent's last check of it. */
        final Map<String, String> checks = new ConcurrentHashMap<>();
        /** Archives whose last check passed. */
        final Set<String> served = ConcurrentHashMap.newKeySet();

        Task(String id, int function, Peer master) {
            this.id = id;
            this.function = function;
            this.master = master;
        }

        boolean isAgent() {
            for (int f : AGENT_FUNCTIONS) {
                if (f == function) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A request passed to an agent, waiting for its reply. */
    static final class Pending {
        final int jobId;
        final Frame request;
        final String archiveId;
        final Task agent;
        final CompletableFuture<ESD_MessageBlock> reply = new CompletableFuture<>();

        Pending(int jobId, Frame request, String archiveId, Task agent) {
            this.jobId = jobId;
            this.request = request;
            this.archiveId = archiveId;
            this.agent = agent;
        }
    }

    final Settings settings;
    private ServerSocket serverSocket;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private final Map<String, Process> children = new LinkedHashMap<>();
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    private final Set<Peer> peers = ConcurrentHashMap.newKeySet();
    private final AtomicInteger jobIds = new AtomicInteger();
    private final AtomicInteger requests = new AtomicInteger();
    private final long started = System.currentTimeMillis();
    private volatile boolean stopping;
    private PrintWriter log;

    public ArchiveServer(Settings settings) {
        this.settings = settings;
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "archive-server.properties");
        ArchiveServer server = new ArchiveServer(Settings.load(file));
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
        server.start();
        server.startTasks();
        server.console();
    }

    /** Opens the log and the internal port and starts accepting connections. */
    void start() throws IOException {
        log = new PrintWriter(new FileWriter(settings.logFile, true), true);
        serverSocket = new ServerSocket(settings.port);
        Thread acceptor = new Thread(this::accept, "acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
        say("server", "listening on port " + port() + ", log " + settings.logFile);
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                s.setTcpNoDelay(true);
                if (stopping) {
                    s.close();
                    continue;
                }
                Peer peer = new Peer(this, s);
                peers.add(peer);
                peer.start();
            } catch (IOException | ESD_MessageStreamException e) {
                if (!serverSocket.isClosed()) {
                    log("server", "accept failed: " + e);
                }
            }
        }
    }

    // ---------------------------------------------------------------- tasks

    /** Starts every configured task as a child process with the arguments its main expects. */
    void startTasks() throws IOException {
        for (Settings.TaskDef t : settings.tasks) {
            startTask(t);
        }
    }

    private void startTask(Settings.TaskDef t) throws IOException {
        List<String> cmd = new ArrayList<>();
        // its own session, so Ctrl-C reaches only the stand-in, which then stops the task
        if (new File("/usr/bin/setsid").canExecute()) {
            cmd.add("/usr/bin/setsid");
        }
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.addAll(settings.javaOptions);
        if (settings.libraryPath != null) {
            cmd.add("-Djava.library.path=" + settings.libraryPath);
        }
        String host = settings.host;
        String port = Integer.toString(port());
        String workers = Integer.toString(t.workers);
        List<String> args;
        switch (t.type) {
            case "http":
                args = List.of("com.ibm.esd.commonstore.httpdp.CSHttpTask", host, port, workers, t.name, t.trace);
                break;
            case "agent":
                cmd.add("-Dcm.library.dir=" + settings.cmLibraryDir);
                args = List.of("com.ibm.esd.commonstore.agent.CSAgentBase", host, port, workers, t.repType, t.name,
                    t.trace);
                break;
            case "rfc":
                args = List.of("com.ibm.esd.commonstore.rfcdp.CSRfcDispatcher", host, port, workers, t.pid, "0");
                break;
            default:
                throw new IOException("task." + t.name + ".type: unknown type " + t.type);
        }
        cmd.add("-cp");
        cmd.add(settings.classPath);
        cmd.addAll(args);
        cmd.addAll(t.args);
        Process proc = new ProcessBuilder(cmd).directory(settings.workDir).redirectErrorStream(true).start();
        synchronized (children) {
            children.put(t.name, proc);
        }
        log(t.name, "started: " + String.join(" ", cmd));
        Thread pipe = new Thread(() -> {
            try (BufferedReader r = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
                for (String line; (line = r.readLine()) != null; ) {
                    log(t.name, "| " + line);
                }
            } catch (IOException e) {
                // process gone
            }
        }, t.name + " output");
        pipe.setDaemon(true);
        pipe.start();
        proc.onExit().thenAccept(p -> say(t.name, "process ended, exit code " + p.exitValue()));
    }

    /** Registers a task's logon; null when a task with this id is connected. */
    Task register(String id, int function, Peer master) {
        Task t = new Task(id, function, master);
        return tasks.putIfAbsent(id, t) == null ? t : null;
    }

    boolean isAgent(String taskId) {
        Task t = taskId == null ? null : tasks.get(taskId);
        return t != null && t.isAgent();
    }

    /** An RFC dispatcher logs on with the pid argument only: the name of the task started with it. */
    String rfcTaskName(int pid) {
        for (Settings.TaskDef t : settings.tasks) {
            if (t.type.equals("rfc") && t.pid.equals(Integer.toString(pid))) {
                return t.name;
            }
        }
        return "pid " + pid;
    }

    /** The info message for a task: its settings, its worker count if it is configured here. */
    CS_InfoMessage infoFor(String id, int procId) throws IOException {
        Settings.TaskDef def = null;
        for (Settings.TaskDef t : settings.tasks) {
            if (t.name.equals(id)) {
                def = t;
            }
        }
        CS_InfoMessage info = settings.info(def);
        info.setTracePort(port());
        info.getPInfo().setProcId(procId);
        return info;
    }

    /** A connection has ended: a task that logged off no longer serves anything. */
    void closed(Peer peer) {
        peers.remove(peer);
        for (Task t : tasks.values()) {
            if (t.master == peer && tasks.remove(t.id, t)) {
                say(t.id, "logged off");
                for (Pending p : pending.values()) {
                    if (p.agent == t && pending.remove(p.jobId, p)) {
                        p.reply.complete(errorReply(p.request, ICSReturnCodes.CS_RC_NO_AGENT, p.archiveId,
                            "Agent " + t.id + " ended before it answered"));
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- messages from the tasks

    /** Text messages (trace, log, screen, error log) go into the log, screen and errors also on the console. */
    void text(String who, int subtype, String text) {
        text = text.replaceAll("[\\r\\n]+$", "");
        switch (subtype) {
            case ESD_MessageConstants.SUB_TRACE: log(who, "TRACE " + text); break;
            case ESD_MessageConstants.SUB_LOG: log(who, "LOG " + text); break;
            case ESD_MessageConstants.SUB_ERRORLOG: say(who, "ERROR " + text); break;
            default: say(who, text); break;
        }
    }

    /** Records an archive check; its text names the archive. */
    void check(Task agent, CS_CheckArchiveMessage m) {
        String text = m.getInfo();
        String archive = null;
        for (String id : settings.archives.keySet()) {
            if (text.contains("'" + id + "'")) {
                archive = id;
            }
        }
        if (archive == null) {
            say(agent.id, "check result for no configured archive (rc " + m.getRc() + "): " + text);
            return;
        }
        agent.checks.put(archive, text);
        if (m.getRc() == 0) {
            agent.served.add(archive);
        } else {
            agent.served.remove(archive);
        }
        say(agent.id, "check of archive " + archive + ": rc " + m.getRc() + ", " + text);
    }

    void checkOk(Task agent, CS_CheckOkMessage m) {
        say(agent.id, "initialized (rc " + m.getOk() + "), serves archives " + agent.served);
    }

    /** The queue state an agent sends for each request passed to it; a refusal ends the request. */
    void queueState(Task agent, Frame f) throws ESD_IllegalParameterException {
        Pending p;
        synchronized (agent) {
            p = agent.queued.poll();
        }
        if (p == null) {
            result(agent.id, f);
            return;
        }
        CS_ReturnMessage m = f.as(new CS_ReturnMessage());
        int rc = m.getPCount() > 0 ? m.getListParts()[0].getRc().getRetCode() : 0;
        if (rc != 0 && pending.remove(p.jobId, p)) {
            p.reply.complete(errorReply(p.request, rc, p.archiveId, "Agent " + agent.id + " did not take the job"));
        }
    }

    /** A reply from an agent's worker: passed back to the socket that asked. */
    void result(String who, Frame f) throws ESD_IllegalParameterException {
        Pending p = pending.remove(f.jobId());
        if (p != null) {
            p.reply.complete(f);
        } else if (f.type() == CS_RETURN_MSG_U) {
            CS_ReturnMessage m = f.as(new CS_ReturnMessage());
            CS_ReturnPart part = m.getPCount() > 0 ? m.getListParts()[0] : new CS_ReturnPart();
            say(who, "reply to job " + f.jobId() + ": rc " + part.getRc().getRetCode() + " " + part.getJobState()
                + " " + part.getRc().getErrorDescription());
        } else {
            log(who, "reply of type " + f.type() + " to no waiting job " + f.jobId());
        }
    }

    // ---------------------------------------------------------------- routing

    /** Passes a request to the agent that serves its archive and waits for the reply. */
    ESD_MessageBlock forward(String who, Frame request, String archiveId) throws ESD_IllegalParameterException {
        requests.incrementAndGet();
        if (!settings.archives.containsKey(archiveId)) {
            log(who, "request " + request.type() + " for unknown archive '" + archiveId + "'");
            return errorReply(request, ICSReturnCodes.CS_RC_CONTREPNOTFOUND, archiveId,
                "Content repository <" + archiveId + "> not found");
        }
        Task agent = agentFor(archiveId);
        if (agent == null) {
            log(who, "request " + request.type() + " for archive " + archiveId + ": no agent serves it");
            return errorReply(request, ICSReturnCodes.CS_RC_NO_AGENT, archiveId,
                "No agent serves content repository <" + archiveId + ">");
        }
        Pending p = new Pending(jobIds.incrementAndGet(), request, archiveId, agent);
        pending.put(p.jobId, p);
        synchronized (agent) {
            try {
                agent.queued.add(p);
                agent.master.pass(request, p.jobId);
            } catch (ESD_MessageStreamException e) {
                agent.queued.remove(p);
                pending.remove(p.jobId);
                return errorReply(request, ICSReturnCodes.CS_RC_NO_AGENT, archiveId,
                    "Agent " + agent.id + " cannot be reached");
            }
        }
        log(who, "request " + request.type() + " for archive " + archiveId + " passed to " + agent.id
            + " as job " + p.jobId);
        return replyTo(request, p.reply.join());
    }

    /**
     * An agent's return message as the sender of the request reads it: the request's message type
     * and subtype as its original request (the agent names its own job type there).
     */
    static ESD_MessageBlock replyTo(Frame request, ESD_MessageBlock reply) throws ESD_IllegalParameterException {
        if (!(reply instanceof Frame) || ((Frame) reply).type() != CS_RETURN_MSG_U) {
            return reply;
        }
        return ((Frame) reply).withOriginalRequest(request.type(), request.subtype());
    }

    private Task agentFor(String archiveId) {
        for (Task t : tasks.values()) {
            if (t.isAgent() && t.served.contains(archiveId)) {
                return t;
            }
        }
        return null;
    }

    /** The reply a request expects, carrying an error code. */
    ESD_Message errorReply(Frame request, int rc, String archiveId, String text) {
        CSReturnCode code = new CSReturnCode(rc);
        code.setErrorDescription(text);
        ESD_Message reply;
        switch (request.type()) {
            case CS_SEARCH_MSG_U: {
                CS_SearchReturnMessage m = new CS_SearchReturnMessage();
                CS_SearchReturnPart part = new CS_SearchReturnPart();
                part.setRc(code);
                m.setListParts(new CS_SearchReturnPart[] {part});
                reply = m;
                break;
            }
            case CS_PUTCERT_MSG_U:
            case CS_VERIFYCERT_MSG_U: {
                CS_CertReturnMessage m = new CS_CertReturnMessage();
                m.setRc(code);
                m.setStatusDescr(text);
                reply = m;
                break;
            }
            case CS_BCLIST_MSG_U:
            case CS_READWB_MSG_U: {
                CS_BcListMessage m = new CS_BcListMessage();
                m.setMsgNumber(rc);
                m.setText(text);
                m.setArchiveId(archiveId);
                reply = m;
                break;
            }
            default: {
                CS_ReturnMessage m = new CS_ReturnMessage();
                CS_ReturnPart part = new CS_ReturnPart();
                part.setArchiveId(archiveId);
                part.setRc(code);
                m.setListParts(new CS_ReturnPart[] {part}, 1);
                m.setOrigRequestType(request.type());
                m.setOrigRequestSubType(request.subtype());
                reply = m;
                break;
            }
        }
        ESD_ProcessInfo pi = reply.getPInfo();
        pi.setJobId(request.jobId());
        pi.setExtJobId(request.extJobId());
        return reply;
    }

    /** Answers the about request from what the stand-in knows: its tasks and archives. */
    CS_AboutReturnMessage about(String archiveId) {
        CS_AboutReturnMessage m = new CS_AboutReturnMessage();
        CSTaskVersion v = CSTaskVersion.TASK_VERSION;
        m.setStatus("running");
        m.setVendorId("archive-server stand-in");
        m.setServerVersion(v.getVersion() + "." + v.getRelease() + "." + v.getLevel() + "." + v.getSublevel());
        m.setBuild(v.getBuild());
        Date now = new Date();
        m.setDate(utc("yyyyMMdd").format(now));
        m.setTime(utc("HHmmss").format(now));
        m.setStartTime(utc("yyyy-MM-dd HH:mm:ss").format(new Date(started)));
        m.setStatusDescr(tasks.size() + " tasks connected");
        double minutes = Math.max(1, (System.currentTimeMillis() - started) / 60000.0);
        m.setReqPerMinute(requests.get() / minutes);
        m.setWebDps(count(FUNCTION_HTTP));
        m.setRfcDps(count(FUNCTION_RFC));
        m.setViDps(count(ICSTaskConstants.CM_AGENT));
        m.setAdsmDps(count(ICSTaskConstants.TSM_AGENT));
        m.setOdDps(count(ICSTaskConstants.OD_AGENT));
        List<CS_AboutReturnPart> parts = new ArrayList<>();
        for (CSArchiveEntry e : settings.archives.values()) {
            String id = e.getArchiveId();
            if (archiveId != null && !archiveId.isEmpty() && !archiveId.equals(id)) {
                continue;
            }
            Task agent = agentFor(id);
            CS_AboutReturnPart part = new CS_AboutReturnPart();
            part.setArchiveId(id);
            part.setContRepDescr("storage type " + e.getStorageType());
            part.setContRepStatus(agent != null ? "running" : "stopped");
            String check = null;
            for (Task t : tasks.values()) {
                check = t.checks.getOrDefault(id, check);
            }
            part.setContRepStatusDescr(agent != null ? "served by " + agent.id
                : check != null ? check : "no agent has checked it");
            parts.add(part);
        }
        m.setListParts(parts.toArray(new CS_AboutReturnPart[0]), parts.size());
        return m;
    }

    private int count(int function) {
        int n = 0;
        for (Task t : tasks.values()) {
            if (t.function == function) {
                n++;
            }
        }
        return n;
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    // ---------------------------------------------------------------- console

    private void console() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        System.out.println("Commands: status, sapwi key=value ..., stop, help");
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "status":
                        System.out.print(status());
                        break;
                    case "sapwi":
                        say("server", sapWorkitem(keyValues(words)));
                        break;
                    case "stop":
                    case "exit":
                        shutdown();
                        System.exit(0);
                        break;
                    default:
                        System.out.println(HELP);
                        break;
                }
            } catch (IOException | RuntimeException e) {
                System.out.println("error: " + e.getMessage());
            }
        }
        // no console (input closed): run until stopped by a signal, whose hook stops the tasks
        System.out.println("console input closed; stop the stand-in with Ctrl-C or kill");
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static final String HELP = String.join("\n",
        "status                   tasks, archives and the agents serving them",
        "sapwi key=value ...      send CS_CreateSapWIMessage (20526) to the RFC dispatcher; keys:",
        "                         host sysnr user password client lang gwhost gwservice (SAP system),",
        "                         docid contrep object barcode doctype (the workitem),",
        "                         attr.NAME=value (workitem attributes, any number)",
        "stop                     stop every task, wait for them and end");

    String status() {
        StringBuilder b = new StringBuilder();
        b.append("port ").append(port()).append(", ").append(pending.size()).append(" requests pending\n");
        synchronized (children) {
            for (Map.Entry<String, Process> c : children.entrySet()) {
                b.append("process ").append(c.getKey())
                    .append(c.getValue().isAlive() ? " running" : " ended, exit code " + c.getValue().exitValue())
                    .append('\n');
            }
        }
        for (Task t : tasks.values()) {
            b.append("task ").append(t.id).append(" function ").append(t.function);
            if (t.isAgent()) {
                b.append(", serves ").append(t.served);
            }
            b.append('\n');
        }
        for (String id : settings.archives.keySet()) {
            Task agent = agentFor(id);
            b.append("archive ").append(id).append(agent != null ? ": served by " + agent.id : ": not served")
                .append('\n');
        }
        return b.toString();
    }

    private static Map<String, String> keyValues(String[] words) {
        Map<String, String> kv = new LinkedHashMap<>();
        for (int i = 1; i < words.length; i++) {
            int eq = words[i].indexOf('=');
            if (eq < 0) {
                throw new IllegalArgumentException("not key=value: " + words[i]);
            }
            kv.put(words[i].substring(0, eq), words[i].substring(eq + 1));
        }
        return kv;
    }

    /** Sends CS_CreateSapWIMessage to the RFC dispatcher; its worker's reply shows on the console. */
    String sapWorkitem(Map<String, String> kv) throws IOException {
        Task rfc = null;
        for (Task t : tasks.values()) {
            if (t.function == FUNCTION_RFC) {
                rfc = t;
            }
        }
        if (rfc == null) {
            throw new IOException("no RFC dispatcher is connected");
        }
        CS_CreateSapWIMessage m = new CS_CreateSapWIMessage();
        m.setSapHost(kv.getOrDefault("host", ""));
        m.setSapInstanceNr(Integer.parseInt(kv.getOrDefault("sysnr", "0")));
        m.setSapUser(kv.getOrDefault("user", ""));
        m.setSapPassword(kv.getOrDefault("password", ""));
        m.setSapClient(kv.getOrDefault("client", ""));
        m.setSapLanguage(kv.getOrDefault("lang", ""));
        m.setSapGwHost(kv.getOrDefault("gwhost", ""));
        m.setSapGwService(kv.getOrDefault("gwservice", ""));
        CS_CreateSapWIPart part = new CS_CreateSapWIPart();
        part.setDocId(kv.getOrDefault("docid", ""));
        part.setContRepId(kv.getOrDefault("contrep", ""));
        part.setSapArObject(kv.getOrDefault("object", ""));
        part.setBarcode(kv.getOrDefault("barcode", ""));
        part.setDocType(kv.getOrDefault("doctype", ""));
        List<CS_CreateSapWIAttrPart> attrs = new ArrayList<>();
        for (Map.Entry<String, String> e : kv.entrySet()) {
            if (e.getKey().startsWith("attr.")) {
                CS_CreateSapWIAttrPart a = new CS_CreateSapWIAttrPart();
                a.setAttrName(e.getKey().substring(5));
                a.setAttrValue(e.getValue());
                attrs.add(a);
            }
        }
        part.setListParts(attrs.toArray(new CS_CreateSapWIAttrPart[0]), attrs.size());
        m.setListParts(new CS_CreateSapWIPart[] {part}, 1);
        int jobId = jobIds.incrementAndGet();
        m.getPInfo().setJobId(jobId);
        try {
            rfc.master.send(m);
        } catch (ESD_MessageStreamException e) {
            throw new IOException("sending to " + rfc.id + " failed: " + e.getMessage());
        }
        return "workitem sent to " + rfc.id + " as job " + jobId;
    }

    // ---------------------------------------------------------------- shutdown

    /** Sends a stop message to every task and waits until they have ended. */
    void shutdown() {
        if (stopping || serverSocket == null) {
            return;
        }
        stopping = true;
        for (Task t : tasks.values()) {
            try {
                t.master.send(new CS_StopMessage());
                say(t.id, "stop sent");
            } catch (ESD_MessageStreamException e) {
                log(t.id, "stop not sent: " + e.getMessage());
            }
        }
        long end = System.currentTimeMillis() + STOP_WAIT_MS;
        List<Process> procs;
        synchronized (children) {
            procs = new ArrayList<>(children.values());
        }
        for (Process p : procs) {
            try {
                if (!p.waitFor(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) {
                    say("server", "a task did not end in time, killing it");
                    p.destroyForcibly().waitFor();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        while (!tasks.isEmpty() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            // closed already
        }
        for (Peer p : peers) {
            p.close();
        }
        say("server", "stopped");
    }

    // ---------------------------------------------------------------- log

    synchronized void log(String who, String text) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + who + ": " + text;
        if (log != null) {
            log.println(line);
        }
    }

    void say(String who, String text) {
        log(who, text);
        System.out.println(who + ": " + text);
    }
}
