package local.esd.archiveserver;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.dp.CSArchiveEntryOD;
import com.ibm.esd.commonstore.dp.CSArchiveEntryTSM;
import com.ibm.esd.commonstore.dp.CSArchiveEntryVI;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_AEIPartMessage;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the archive server (see {@link ArchiveServer}): its settings file, a plain
 * java.util.Properties file. Lower-case keys are the stand-in's own (port, workdir, tasks ...);
 * keys starting with a capital letter are fields of CS_InfoMessage, and
 * archive.&lt;id&gt;.&lt;Field&gt; fields of that archive's entry, both named as their setters
 * (WebPort, XferPath, ItemType ...). archive-server.properties beside the pom lists them all.
 */
final class Settings {

    /** The info message's path fields and the folder each gets in the working folder. */
    private static final String[][] PATHS = {
        {"XferPath", "xfer"}, {"BasePath", "base"}, {"ArchPath", "arch"},
        {"TempPath", "temp"}, {"Webroot", "webroot"}, {"Instpath", "inst"}};

    /** A task the stand-in starts: type is http, agent or rfc. */
    static final class TaskDef {
        String name;
        String type;
        int workers;
        String repType;
        String trace;
        String pid;
        List<String> args;
    }

    final Properties p;
    final File base;
    int port;
    String host;
    File workDir;
    File logFile;
    File cmLibraryDir;
    File libraryPath;
    /** Key store of the HTTPS port, null without one, and its password. */
    File keystore;
    String keystorePassword;
    List<String> javaOptions;
    String classPath;
    final List<TaskDef> tasks = new ArrayList<>();
    final Map<String, CSArchiveEntry> archives = new LinkedHashMap<>();
    final Map<String, CS_AttrPart[]> attributes = new LinkedHashMap<>();
    private final Map<String, String> paths = new LinkedHashMap<>();

    static Settings load(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        return new Settings(p, file.getAbsoluteFile().getParentFile());
    }

    /** Reads the settings; relative paths are taken from base. Creates the working folders. */
    Settings(Properties props, File base) throws IOException {
        this.p = props;
        this.base = base;
        port = Integer.parseInt(get("port", "7800"));
        host = get("host", "localhost");
        workDir = file(get("workdir", "work"));
        logFile = file(get("log", new File(workDir, "archive-server.log").getPath()));
        cmLibraryDir = file(get("cm.library.dir", new File(workDir, "cmlib").getPath()));
        javaOptions = words(get("java.options", ""));
        String lib = get("library.path", null);
        libraryPath = lib != null ? file(lib) : null;
        String cp = get("classpath", null);
        classPath = absolute(cp != null ? cp : System.getProperty("java.class.path"), cp != null ? base : null);
        for (String[] path : PATHS) {
            File dir = file(get(path[0], new File(workDir, path[1]).getPath()));
            mkdirs(dir);
            paths.put(path[0], dir.getPath());
        }
        mkdirs(cmLibraryDir);
        String ks = get("SslKeystore", null);
        keystorePassword = get("SslKeystorePassword", "changeit");
        if (ks != null) {
            keystore = file(ks);
        } else if (Integer.parseInt(get("SslWebPort", "0")) > 0) {
            keystore = new File(workDir, "keystore.p12");
            if (!keystore.exists()) {
                makeKeystore(keystore, keystorePassword);
            }
        }
        for (String name : words(get("tasks", ""))) {
            TaskDef t = new TaskDef();
            t.name = name;
            t.type = need("task." + name + ".type");
            t.workers = Integer.parseInt(get("task." + name + ".workers", get("WorkerCount", "2")));
            t.repType = get("task." + name + ".repType", "3");
            t.trace = get("task." + name + ".trace", "---");
            t.pid = get("task." + name + ".pid", Long.toString(ProcessHandle.current().pid()));
            t.args = words(get("task." + name + ".args", ""));
            tasks.add(t);
        }
        for (String id : words(get("archives", ""))) {
            archives.put(id, archiveEntry(id));
        }
    }

    /** The info message for a task; def is null for a task started by hand. */
    CS_InfoMessage info(TaskDef def) throws IOException {
        CS_InfoMessage info = new CS_InfoMessage();
        info.setTracePort(port);
        info.setWorkerCount(Integer.parseInt(get("WorkerCount", "2")));
        info.setGwHost("localhost");
        info.setGwService("sapgw00");
        for (Map.Entry<String, String> path : paths.entrySet()) {
            set(info, path.getKey(), path.getValue());
        }
        for (String key : p.stringPropertyNames()) {
            if (Character.isUpperCase(key.charAt(0)) && !paths.containsKey(key)) {
                set(info, key, p.getProperty(key).trim());
            }
        }
        if (def != null) {
            info.setWorkerCount(def.workers);
        }
        if (keystore != null) {
            info.setSslKeystore(keystore.getPath());
            info.setSslKeystorePassword(keystorePassword);
        }
        return info;
    }

    /** Makes a key store with a self-signed key for this machine with the JDK's keytool. */
    private static void makeKeystore(File file, String password) throws IOException {
        File keytool = new File(System.getProperty("java.home"), "bin/keytool");
        Process proc = new ProcessBuilder(keytool.getPath(), "-genkeypair", "-alias", "localhost",
            "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
            "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(),
            "-storepass", password, "-keypass", password).redirectErrorStream(true).start();
        String output = new String(proc.getInputStream().readAllBytes());
        try {
            if (proc.waitFor() != 0) {
                throw new IOException("keytool failed to make " + file + ": " + output);
            }
        } catch (InterruptedException e) {
            throw new IOException("interrupted while making " + file, e);
        }
    }

    /** The archive entries message, the same for every task. */
    CS_AEIMessage aei() {
        CS_AEIPartMessage[] parts = new CS_AEIPartMessage[archives.size()];
        int i = 0;
        for (Map.Entry<String, CSArchiveEntry> e : archives.entrySet()) {
            parts[i] = new CS_AEIPartMessage();
            parts[i].setArchiveEntry(e.getValue());
            CS_AttrPart[] attrs = attributes.get(e.getKey());
            parts[i].setListParts(attrs, attrs.length);
            i++;
        }
        CS_AEIMessage aei = new CS_AEIMessage();
        aei.setListParts(parts, parts.length);
        return aei;
    }

    private CSArchiveEntry archiveEntry(String id) throws IOException {
        String prefix = "archive." + id + ".";
        int storageType = Integer.parseInt(need(prefix + "StorageType"));
        CSArchiveEntry entry;
        switch (storageType) {
            case CSArchiveEntry.STORAGETYPE_ADSM: entry = new CSArchiveEntryTSM(); break;
            case CSArchiveEntry.STORAGETYPE_VI: entry = new CSArchiveEntryVI(); break;
            case CSArchiveEntry.STORAGETYPE_OD: entry = new CSArchiveEntryOD(); break;
            case CSArchiveEntry.STORAGETYPE_CM: entry = new CSArchiveEntryCM(); break;
            default: throw new IOException(prefix + "StorageType: unknown storage type " + storageType);
        }
        entry.setArchiveId(id);
        List<CS_AttrPart> attrs = new ArrayList<>();
        for (String key : p.stringPropertyNames()) {
            if (!key.startsWith(prefix)) {
                continue;
            }
            String field = key.substring(prefix.length());
            String value = p.getProperty(key).trim();
            if (field.startsWith("attr.")) {
                CS_AttrPart attr = new CS_AttrPart();
                attr.setAttrName(field.substring(5));
                attr.setAttrValue(value);
                attr.setAttrType(CSAttributeType.STRING);
                attrs.add(attr);
            } else {
                set(entry, field, value);
            }
        }
        attributes.put(id, attrs.toArray(new CS_AttrPart[0]));
        return entry;
    }

    /** Calls the setter named by field on target, converting the value to its parameter type. */
    private static void set(Object target, String field, String value) throws IOException {
        for (Method m : target.getClass().getMethods()) {
            if (m.getParameterCount() != 1 || !m.getName().equalsIgnoreCase("set" + field)) {
                continue;
            }
            Class<?> type = m.getParameterTypes()[0];
            Object arg;
            if (type == String.class) {
                arg = value;
            } else if (type == int.class) {
                arg = Integer.valueOf(value);
            } else if (type == long.class) {
                arg = Long.valueOf(value);
            } else if (type == short.class) {
                arg = Short.valueOf(value);
            } else if (type == boolean.class) {
                arg = Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true"));
            } else {
                continue;
            }
            try {
                m.invoke(target, arg);
                return;
            } catch (ReflectiveOperationException e) {
                throw new IOException("setting " + field + ": " + e, e);
            }
        }
        throw new IOException("unknown setting " + field + " for " + target.getClass().getSimpleName());
    }

    private String get(String key, String dflt) {
        String v = p.getProperty(key);
        return (v == null || v.trim().isEmpty()) ? dflt : v.trim();
    }

    private String need(String key) throws IOException {
        String v = get(key, null);
        if (v == null) {
            throw new IOException("missing setting " + key);
        }
        return v;
    }

    private File file(String path) {
        File f = new File(path);
        return (f.isAbsolute() ? f : new File(base, path)).getAbsoluteFile();
    }

    /** The class path with every entry absolute, relative ones taken from dir (null: the current folder). */
    private static String absolute(String classPath, File dir) {
        List<String> entries = new ArrayList<>();
        for (String e : classPath.split(File.pathSeparator)) {
            File f = new File(e);
            entries.add((f.isAbsolute() || dir == null ? f : new File(dir, e)).getAbsolutePath());
        }
        return String.join(File.pathSeparator, entries);
    }

    private static List<String> words(String s) {
        s = s.trim();
        return s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("[\\s,]+")));
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
    }
}
