package com.ibm.esd.commonstore.httpdp.event;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.task.CSTaskEnvironment;
import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;

/**
 * Forwards a browser to the eClient viewer instead of sending the document itself, for the
 * archives with eClient viewing enabled. A command module marks its response with
 * setEClientInformation; the listener, registered for code 200, then replaces a marked response
 * with the forwarding page.
 */
public class CSEClientForwarder extends CSHttpForwarder {

    /**
     * Shared by all instances and replaced on every setEClientInformation call, even one with a
     * null response; the static checks below use whichever environment was set last.
     */
    private static CSTaskEnvironment env = null;

    /** responses to forward, with their forward URL */
    private static Map forwards = Collections.synchronizedMap(new WeakHashMap());

    /**
     * Set in filter just before super.filter, which reads it through getForwardURL.
     */
    private String forwardURL = "";

    public CSEClientForwarder() {
        super(1);
    }

    protected String getForwardURL() {
        return forwardURL;
    }

    /**
     * Marks response for forwarding when the document of repository contRep is to be shown by
     * the eClient to this user agent. A null response only records the task environment.
     */
    public static void setEClientInformation(ESD_HttpResponse response, CSDocument doc,
            String userAgent, String contRep, CSTaskEnvironment taskEnv) {
        // Recorded before the null checks, so a call with a null response still installs the
        // environment.
        env = taskEnv;
        if (response == null || doc == null || doc.getNativePID() == null) {
            return;
        }
        // The "data" component is preferred, else the first one; with no components the content
        // type is "", which "*" still matches.
        CSComponent comp = doc.getComponent("data");
        if (comp == null && doc.componentCount() > 0) {
            comp = doc.componentAt(0);
        }
        String contentType = (comp == null) ? "" : comp.getContentType();
        if (isDocEClientEnabled(contRep, contentType, userAgent)) {
            // Not null here: isDocEClientEnabled returned true only after finding this entry, and
            // finding it needs env to be set.
            CSArchiveEntry entry = getArchiveEntry(contRep);
            StringBuffer url = new StringBuffer();
            url.append(entry.getEClientProtocol()).append("://");
            url.append(env.getEClientURLPrefix());
            // The prefix is appended as it is; only the PID and the credentials are URL-encoded.
            url.append(encode(doc.getNativePID()));
            if (!env.getEClientDefaultUser().equals("")) {
                url.append("&userid=").append(encode(env.getEClientDefaultUser()));
                url.append("&password=").append(encode(env.getEClientDefaultPassword()));
            }
            // The map holds responses weakly, so marks for responses that are never filtered go
            // away with the response.
            forwards.put(response, url.toString());
        }
    }

    /**
     * @return true if the archive has eClient viewing enabled, the user agent is the eClient's
     * browser and the content type is included and not excluded
     */
    public static boolean isDocEClientEnabled(String contRep, String contentType, String userAgent) {
        CSArchiveEntry entry = getArchiveEntry(contRep);
        if (entry == null || !entry.isEClientViewingEnabled()) {
            return false;
        }
        // env is set here, since the entry was found through it; the agent setting is matched as a
        // substring of the user agent.
        if (userAgent == null || userAgent.indexOf(env.getEClientAgent()) < 0) {
            return false;
        }
        if (contentType == null) {
            contentType = "";
        }
        if (matchesType(env.getEClientExcludedTypes(), contentType)) {
            return false;
        }
        return matchesType(env.getEClientIncludedTypes(), contentType);
    }

    public CSHttpResponseDescriptor filter(CSHttpResponseDescriptor responseDescriptor) throws IOException {
        // remove makes each mark single-use; filtering the same response again passes it through
        // unchanged.
        String url = (String) forwards.remove(responseDescriptor.getMResponse());
        if (url == null) {
            return responseDescriptor;
        }
        // each command module has its own listener
        forwardURL = url;
        return super.filter(responseDescriptor);
    }

    private static CSArchiveEntry getArchiveEntry(String contRep) {
        if (env == null || contRep == null) {
            return null;
        }
        CSArchiveEntry[] entries = env.getArchiveEntries();
        for (int i = 0; i < entries.length; i++) {
            if (contRep.equals(entries[i].getArchiveId())) {
                return entries[i];
            }
        }
        return null;
    }

    // a comma separated list of types; "*" matches all, a MIME type also matches by its subtype
    private static boolean matchesType(String list, String contentType) {
        // For "application/pdf" the subtype is "pdf", so a list entry "PDF" matches; with no
        // slash, indexOf gives -1 and the whole string is used.
        String subType = contentType.substring(contentType.indexOf('/') + 1);
        // A null list matches nothing, so a null included list turns forwarding off.
        StringTokenizer st = new StringTokenizer(list == null ? "" : list, ",");
        while (st.hasMoreTokens()) {
            String type = st.nextToken().trim();
            if (type.equals("*") || type.equalsIgnoreCase(contentType) || type.equalsIgnoreCase(subType)) {
                return true;
            }
        }
        return false;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not reached
            // in practice.
            return s;
        }
    }
}
