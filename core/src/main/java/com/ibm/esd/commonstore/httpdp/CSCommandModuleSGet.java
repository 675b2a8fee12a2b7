package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.nls.CSHttpTaskClientCatalog;
import com.ibm.esd.commonstore.task.ICSConnectionSender;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.esd.util.http.ESD_HttpRequest;
import com.ibm.esd.util.http.ESD_HttpResponse;
import com.ibm.esd.util.http.ESD_HttpResponseEntity;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Handles the sGet command by redirecting the client to the
 * corresponding base command.
 */
public class CSCommandModuleSGet extends CSCmdModule
{
	/**
	 * Constructor
	 */
	public CSCommandModuleSGet()
      throws CSCmdModuleLoadException
   {
		super();
		// init must run after the base constructor, which registers listeners and creates the
		// messaging helper. init fills the method and parameter tables that checkRequestParams
		// reads.
		init();
	}

	/**
	 * Executes command.
	 * @param splitter containing the command parameters
	 * @param request the HTTP request
	 * @param cs the connection sender
	 * @param dos output stream for data
	 * @return int the return code (if no exception)
	 * @exception CSCmdModuleException
	 */
	public int execute(
		CSUrlSplitter splitter,
		ESD_HttpRequest request,
		ICSConnectionSender cs,
		DataOutputStream dos)
		throws CSCmdModuleException, CSInternalException
   {
		int returnCode = 500;
		m.trace.message(
			currentTraceInfo
			+ "********** Entering HTTP function 'sGet'");

		// insert "Base" directly after the first occurrence of the
		// command name to build the redirect target

		String cgiBinName = splitter.getCommand();
		String fileTarget = splitter.getURI();
		String agent      = request.getProperty("User-Agent");

		StringBuffer buffy = new StringBuffer(fileTarget);

		// The command name is assumed to occur in the URI; if it does not, n is -1 and the insert
		// goes at position length-1.
		int    n = fileTarget.indexOf(cgiBinName);

		int n1 = n + cgiBinName.length();
		String two = "Base";

		// "Base" is inserted straight after the first occurrence of the command name, for example
		// "/sGet?x" becomes "/sGetBase?x".
		buffy.insert(n1, two);

		String filename = splitter.getFileName();

		// get filename from property if there are none in the url
		if (filename == null) {
			// The filename falls back to the query property, which is used only as link text.
			filename = splitter.getProperty("filename");
		}


		// The Host header is copied into the target, and the page leads the client to this URL.
		String dest = getProtocolPrefix()
                    + request.getProperty("host")
                    + "/"
                    + buffy.toString();

		m.trace.message(
			currentTraceInfo
			+ "modified URL to: "
			+ dest);

		// createHtmlPage
		String htmlPage = createHtmlPage(detectClientLocale(request), dest, filename);

		String httpVersion = request.getVersion();

		ESD_HttpResponseEntity httpRespEntity =
			new ESD_HttpResponseEntity(null, htmlPage.getBytes());

		// build response package
		ESD_HttpResponse httpResponse = new ESD_HttpResponse(
											httpVersion,
											httpRespEntity,
											false);

		// Caching is switched off so that a stored copy does not replay the redirect.
		httpResponse.getEHeader().setContentType("text/html");

		// prevent caching of the redirect page
		httpResponse.getGHeader().setCacheControl("no-store");

		// Send the page
		try {
			send200(
				"",
				(ESD_HttpResponse)httpResponse,
				dos,
				"");

			// 200 is only set once the send succeeds; on an IOException the error is rethrown as
			// 500 and -10002.
			returnCode = 200;

		}
		catch (IOException e) {
			throw new CSCmdModuleException(
				500,
				new CSReturnCode(-10002),
				e.getMessage());
		}
		finally {
			m.trace.message(
				currentTraceInfo
				+ "********** Leaving  HTTP function 'sGet'");
		}

		return returnCode;
	}

	/**
	 * Create the html page to be sent to the browser.
	 *
	 * @param l the client locale for the messages
	 * @param url String with the uri to where the client should be redirected.
	 * @param filename String the name of the object requested
	 *
	 * @return String The page itself.
	 */
	private String createHtmlPage (
		Locale l,
		String url,
		String filename)
	{
		String msgId = null;
		Object msgValues = null;

		// request data is escaped before it is embedded in the page
		String safeUrl = escapeHtml(url);

		String linkText = "<a href=\""
						+ safeUrl
						+ " \">"
						+ escapeHtml(filename)
						+ "</a>";

		StringBuffer page = new StringBuffer();

		// determine language
		if (Locale.getDefault().equals(new Locale("iw", "IL"))) {
			page.append("<html dir=\"rtl\">");
		}
		else {
			page.append("<html>");
		}

		page.append(ICSMessagingConstants.NL);
		page.append("<head>");
		page.append(ICSMessagingConstants.NL);
		// The zero-second refresh sends the client on at once, and the link in the body serves as
		// a fallback.
		page.append("<meta http-equiv=\"refresh\" content=\"0; URL=" + safeUrl + "\">");
		page.append(ICSMessagingConstants.NL);
		page.append("</head>");
		page.append(ICSMessagingConstants.NL);

		page.append("<body>");
		page.append(ICSMessagingConstants.NL);

		page.append(CSHttpTaskClientCatalog.get(l,"9110I"));
		page.append(CSHttpTaskClientCatalog.get(l,"9111I", new Object[] {linkText}));

		page.append(ICSMessagingConstants.NL);
		page.append("</body>");
		page.append(ICSMessagingConstants.NL);
		page.append("</html>");
		page.append(ICSMessagingConstants.NL);

		return page.toString();
	}

	/**
	 * Escapes the HTML special characters of a string.
	 *
	 * @param s the string to escape, may be null
	 * @return the escaped string, or null if s is null
	 */
	private static String escapeHtml(String s)
	{
		// A null input stays null, so a missing filename is appended as the text "null".
		if (s == null) {
			return null;
		}
		StringBuffer escaped = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				// Quotes are escaped as well, so the result can be placed inside quoted
				// attributes.
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Init method of the module.
	 */
	public final void init() {

		commandName = "sGet";
		// A null version list switches the pVersion check off for sGet.
		commandVersions = null;

		requestMethods = new String[1];
		requestMethods[0] = "GET";

		// GET requires contRep and docId; contRep is also the key used by the SSL check.
		paramsMandatory.put("GET",new String[]
		{"contRep", "docId"});
	}
}
