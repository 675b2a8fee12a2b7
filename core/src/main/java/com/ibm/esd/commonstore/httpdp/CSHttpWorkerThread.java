/*
 * Serves one HTTP request for each queued job, on the client socket that the job carries.
 * processJob parses the request and splits its URI with CSUrlSplitter. With no command in the URL
 * it sends a webroot file; a bad, unknown or unvalidated command gets 400 or 401. Otherwise it
 * creates a fresh command module from cmdModules, hands it the environment, the shared
 * repositories table and the job, and runs it. initialize must run before the first job, because
 * processJob reads env and cmdModules. On every path the socket is closed, the job is removed from
 * the queue and its temp files are deleted.
 */
package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSContentMapping;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidHttpCommandException;
import com.ibm.esd.commonstore.exception.CSMissingHttpCommandException;
import com.ibm.esd.commonstore.job.CSTaskJob;
import com.ibm.esd.commonstore.task.CSSocketMsgSender;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.commonstore.task.CSTaskJobWorkerThread;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpRequestException;
import com.ibm.esd.util.http.ESD_HttpResponseMethods;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Worker of the HTTP task: takes a request off the task-job queue, splits its URL and runs the
 * command module for its command, or sends the requested file from the webroot when the URL
 * has no command.
 */
public class CSHttpWorkerThread extends CSTaskJobWorkerThread {
	/**
	 * Used for the 400 reply when the request itself cannot be parsed, since no client version is
	 * known then; later replies echo request.getVersion().
	 */
	private static final String HTTP_1_0 = "HTTP/1.0";

	private CSTaskEnvironment env = null;
	private Hashtable cmdModules = null;
	/**
	 * Archive entries keyed by archive id, filled by initialize and given to every module. When an
	 * id appears twice, put keeps the later entry.
	 */
	private Hashtable repositories = new Hashtable();
	private CSFileGarbageCollector fileGarbageCollector = null;

	public CSHttpWorkerThread() throws CSInitFailedException {
		super();
	}

	/**
	 * Delegates to the task, which removes the job from the queue and deletes its temp files.
	 */
	protected void cancelJobProcessing(String traceInfo, CSTaskJob currentTaskJob) throws CSInternalException {
		((CSHttpTask) getThreadPool().getTask()).cancelJobProcessing(traceInfo, currentTaskJob);
	}

	protected final void createSender() throws CSInitFailedException {
		setSender(new CSSocketMsgSender(getThreadPool().getTask(), false));
	}

	/**
	 * Falls back to the thread name alone when no job is current or the job is not an HTTP job.
	 */
	protected String currentJobTraceInfo() {
		CSTaskJob job = getCurrentTaskJob();
		if (job instanceof CSHttpTaskJob) {
			return ((CSHttpTaskJob) job).traceInfo(getName());
		}
		return getName() + ": ";
	}

	/**
	 * @param env the task environment (paths, archive entries, URL encoding)
	 * @param cmdModules the command module classes by command name
	 */
	public final void initialize(CSTaskEnvironment env, Hashtable cmdModules) {
		this.env = env;
		this.cmdModules = cmdModules;
		CSArchiveEntry[] entries = env.getArchiveEntries();
		for (int i = 0; i < entries.length; i++) {
			repositories.put(entries[i].getArchiveId(), entries[i]);
		}
		// The encoding is set on CSUrlSplitter statically, so it applies to every splitter, not
		// only this thread's; a null or empty value keeps the current encoding.
		if (env.getUrlEncoding() != null && !env.getUrlEncoding().equals("")) {
			CSUrlSplitter.setENCODING(env.getUrlEncoding());
		}
	}

	public final void setFileGarbageCollector(CSFileGarbageCollector fileGarbageCollector) {
		this.fileGarbageCollector = fileGarbageCollector;
	}

	protected void processJob(CSTaskJob job) throws CSInternalException {
		CSHttpTask task = (CSHttpTask) getThreadPool().getTask();
		CSHttpTaskJob httpJob = (CSHttpTaskJob) job;
		Socket sock = httpJob.getClientSock();
		String traceInfo = httpJob.traceInfo(getName());
		try {
			DataOutputStream dos = new DataOutputStream(sock.getOutputStream());
			ESD_HttpRequest request;
			try {
				CSBufferedInputStream bis = new CSBufferedInputStream(sock.getInputStream(), httpJob, task, this);
				request = new ESD_HttpRequest(bis, new File(env.getTempPath()));
			}
			catch (ESD_HttpRequestException e) {
				m.trace.exceptionStack(e, traceInfo + "invalid request");
				CSCmdModule.send400(e.getMessage(), CSCmdModule.getStdResponse(HTTP_1_0), dos, ESD_HttpResponseMethods.RESULT_AS_HTML);
				return;
			}
			String uri = request.getURI();
			String version = request.getVersion();
			m.setCatArgs(new Object[] { traceInfo, uri });
			m.trace.catMessage("0200I", m.getCatArgs());

			CSUrlSplitter splitter = new CSUrlSplitter(uri, traceInfo);
			try {
				splitter.splitURI();
			}
			catch (CSMissingHttpCommandException e) {
				// Only the part before '?' names the file, e.g. /img/logo.gif?v=2 looks up
				// /img/logo.gif.
				int query = uri.indexOf('?');
				sendWebrootFile(query < 0 ? uri : uri.substring(0, query), uri, version, dos, traceInfo);
				return;
			}
			catch (CSInvalidHttpCommandException e) {
				logResult(traceInfo, uri, 400);
				CSCmdModule.send400(e.getMessage(), CSCmdModule.getStdResponse(version), dos, ESD_HttpResponseMethods.RESULT_AS_HTML);
				return;
			}

			Class moduleClass = (Class) cmdModules.get(splitter.getCommand());
			if (moduleClass == null) {
				logResult(traceInfo, uri, 400);
				CSCmdModule.send400("Unknown command <" + splitter.getCommand() + ">.", CSCmdModule.getStdResponse(version), dos, ESD_HttpResponseMethods.RESULT_AS_HTML);
				return;
			}
			// A new module instance for each request, so module instance fields are never shared
			// between requests; creation failures become CSInternalException below.
			CSCmdModule module = (CSCmdModule) moduleClass.newInstance();
			// The 401 check runs after the module is created but before it is given any
			// environment; a secure command with a validation state of 0 is refused.
			if (CSUrlSplitter.isSecureCommand(splitter.getCommand()) && splitter.getUrlValidationState() == 0) {
				logResult(traceInfo, uri, 401);
				CSCmdModule.send401("The URL could not be validated.", CSCmdModule.getStdResponse(version), dos, ESD_HttpResponseMethods.RESULT_AS_HTML);
				return;
			}
			module.setTaskEnv(env);
			module.setRepositories(repositories);
			module.setContentDirectory(env.getTempPath());
			module.setWebRootDirectory(env.getWebroot());
			module.setInstanceDirectory(env.getInstPath());
			module.setFileGarbageCollector(fileGarbageCollector);
			module.setTaskJob(httpJob);
			module.setCurrentTraceInfo(traceInfo);
			try {
				// execute returns the HTTP code it sent, which is only logged here. A
				// CSCmdModuleException instead carries the code and text that sendCode writes.
				logResult(traceInfo, uri, module.execute(splitter, request, getSender(), dos));
			}
			catch (CSCmdModuleException e) {
				logResult(traceInfo, uri, e.getHttpCode());
				module.sendCode(e.getHttpCode(), e.getMessage(), CSCmdModule.getStdResponse(version), dos, e.getResultAs());
			}
		}
		catch (IOException e) {
			// An I/O failure with the client is only traced, so the thread moves on to the next
			// job; the finally block still cleans up.
			m.trace.exceptionStack(e, traceInfo + "I/O error with the HTTP client");
		}
		catch (InstantiationException e) {
			throw new CSInternalException(traceInfo, "Could not create command module: " + e.getMessage());
		}
		catch (IllegalAccessException e) {
			throw new CSInternalException(traceInfo, "Could not create command module: " + e.getMessage());
		}
		finally {
			// Runs on every path, including the early returns. Close errors are only traced, so
			// queue removal and temp-file deletion always follow.
			try {
				sock.close();
			}
			catch (IOException e) {
				m.trace.message(traceInfo + "could not close client socket: " + e.getMessage());
			}
			getTaskJobQueue().removeJob(httpJob);
			task.deleteTempFiles(httpJob, traceInfo, CSFileNameHandlingType.KEEP_FILENAME);
		}
	}

	/**
	 * Codes of 400 and up log 0203E and lower ones log 0202I: 401 gives 0203E, 200 gives 0202I.
	 */
	private void logResult(String traceInfo, String uri, int httpCode) {
		m.setCatArgs(new Object[] { traceInfo, uri, Integer.toString(httpCode) });
		if (httpCode >= 400) {
			m.trace.catMessage("0203E", m.getCatArgs());
		}
		else {
			m.trace.catMessage("0202I", m.getCatArgs());
		}
	}

	/**
	 * Sends a plain file of the webroot; a path that leaves the webroot is refused.
	 */
	private void sendWebrootFile(String path, String uri, String version, DataOutputStream dos, String traceInfo) throws IOException {
		m.setCatArgs(new Object[] { traceInfo, path });
		m.trace.catMessage("0204I", m.getCatArgs());
		String name = CSUrlSplitter.decodeString(path);
		// The '..' check is made on the name returned by decodeString, the same name the file is
		// opened with. An unset or empty webroot refuses every file request with 403.
		if (env.getWebroot() == null || env.getWebroot().equals("") || name.indexOf("..") >= 0) {
			m.trace.catMessage("0205E", m.getCatArgs());
			CSCmdModule.send403("", CSCmdModule.getStdResponse(version), dos, ESD_HttpResponseMethods.RESULT_AS_HTML);
			return;
		}
		File file = new File(env.getWebroot(), name);
		if (!file.isFile()) {
			m.trace.catMessage("0207E", m.getCatArgs());
			CSCmdModule.send404("", CSCmdModule.getStdResponse(version), dos, ESD_HttpResponseMethods.RESULT_AS_HTML);
			return;
		}
		// With no dot, lastIndexOf gives -1 and the whole name becomes the extension: index.html
		// gives HTML, README gives README.
		String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toUpperCase();
		String mime = CSContentMapping.mimeType(file, extension);
		// An empty MIME type means no mapping. 0201E is logged with the extension, and the file is
		// still sent through the overload without a type.
		if (mime.equals("")) {
			m.setCatArgs(new Object[] { extension });
			m.trace.catMessage("0201E", m.getCatArgs());
			ESD_HttpResponseMethods.sendFileToBrowser(version, file, dos, false);
		}
		else {
			ESD_HttpResponseMethods.sendFileToBrowser(version, file, mime, dos, false);
		}
		dos.flush();
		m.setCatArgs(new Object[] { traceInfo, path });
		m.trace.catMessage("0206I", m.getCatArgs());
	}
}
