package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInvalidHttpCommandException;
import com.ibm.esd.commonstore.exception.CSMissingHttpCommandException;
import com.ibm.esd.commonstore.httpdp.validation.CSUrlScramblingException;
import com.ibm.esd.commonstore.httpdp.validation.CSUrlValidationException;
import com.ibm.esd.commonstore.httpdp.validation.CSUrlValidationStrategy;
import com.ibm.esd.commonstore.task.CSMessagingHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class to handle the URI string passed by the client to the dispatcher servlet.
 * 
 *  <p> Valid URI strings must conform the following syntax:
 * <br> &lt;applRoot&gt;?&lt;command&gt;[&lt;param1-name&gt;=&lt;param1-value&gt;]...[&lt;paramN-name&gt;=&lt;paramN-value&gt;]
 *  <p> e.g. CSDispatcher?CS/svc/CSXGet&filename=test.doc&docID=12345&serverType=4
 *  
 **/
public class CSUrlSplitter {

    /**
     * The same key must be used in createSecureURL to scramble and in splitURI to descramble.
     */
    private static final String URL_BASE64_SCRMB_KEY = "<URL_SCRAMBLING_KEY>"; 
    /**
     * Static and changeable through setENCODING, so the encoding applies to all instances and to
     * every decode and encode call.
     */
    private static String ENCODING = "ISO-8859-1";
	private String uri = null;
	private String script = null;
	private String command = null;
	private Hashtable paramValuePair = new Hashtable();
	private Hashtable paramValuePairEncoded = new Hashtable(); 
	private HashSet nullParameters = new HashSet(); 
	private Vector paramKeySequence = new Vector();
	private CSMessagingHelper messaging = null;
	private String callerInfo = null;
	/**
	 * Commands in this set carry their parameters as one scrambled token right after the command,
	 * and only these are checksum-validated.
	 */
	private static final HashSet SECURE_COMMANDS = new HashSet();
	static {
		SECURE_COMMANDS.add("sGet");
		SECURE_COMMANDS.add("sGetBase");
		SECURE_COMMANDS.add("sUpdate");
		SECURE_COMMANDS.add("sDisplayDocument");
		SECURE_COMMANDS.add("sendMail");
		SECURE_COMMANDS.add("sGetEx");
		SECURE_COMMANDS.add("sGetExBase");
	}
	// version of the strategy that validated the URL, 0 if not validated
	private int urlValidationState = 0;

	/**
	 * Passed as UTF-8 bytes both when the checksum is created and when it is validated; the two
	 * sides must agree.
	 */
	private static String  URL_VALIDATION_KEY = "<URL_VALIDATION_KEY>";

	private CSUrlSplitter() {
	}

	/**
	 * This Constructor stores the given URL string for later splitting.
	 * 
	 * @param uri
	 *            URL string
	 * @param callerInfo
	 *            Caller information string
     * @throws CSInitFailedException if the messaging helper could not be created
	 */
	public CSUrlSplitter(String uri, String callerInfo)
        throws CSInitFailedException {

        messaging = new CSMessagingHelper(this);

		this.uri = uri;
		this.callerInfo = callerInfo;
	}

	/** URL-decodes the received string if it contains escaped characters
	 **/
	private static String decodeInternally(String inputLine) {
		// Strings without '%' are returned as they are. Note that this also means '+' is not
		// turned into a space in that case.
		if (inputLine.indexOf('%') == -1) {
			return inputLine;
		}
		String outputLine = "";
		try {
			outputLine = URLDecoder.decode(inputLine, CSUrlSplitter.ENCODING);
		} catch (Exception e) {
			CSMessagingHelper.getInstance().trace.exceptionStack(
					e,
					new StringBuffer()
							.append("Error <")
							.append(e.getClass().getName())
							.append(
									"> during String decoding. Returning string unchanged.")
							.toString());
			// On any decoding failure, such as a bad escape or an unknown encoding, the input is
			// returned unchanged instead of throwing.
			return inputLine;
		}
		return outputLine;
	}

	/**
	 * Method to decode a URL string using the configured encoding. A
	 * "pattern" part of the string is left undecoded.
	 * 
	 * @param inputLine
	 *            String to decode
	 * @return Decoded string
	 */
	public static String decodeString(String inputLine) {
        StringBuffer strBuff = new StringBuffer();
        strBuff.append("Decoding URL <");
        strBuff.append(inputLine);
        strBuff.append("> using encoding <");
        strBuff.append(CSUrlSplitter.ENCODING);
        strBuff.append(">.");
        CSMessagingHelper.getInstance().trace.message(strBuff.toString());
		// manually decode regular expression to assure correct decoding
		int patternStartIndex = inputLine.indexOf("pattern");
		if (patternStartIndex != -1) {
            int patternEndIndex =
                inputLine.indexOf('&', patternStartIndex);
			String urlBeforePattern = inputLine.substring(0, patternStartIndex);
			String urlAfterPattern = "";
			String pattern = "";

			// With no '&' after it, the pattern runs to the end, and nothing after it is decoded.
			if (patternEndIndex != -1) {
				urlAfterPattern = inputLine.substring(patternEndIndex);
				pattern = inputLine.substring(patternStartIndex, patternEndIndex);
			} else {
				pattern = inputLine.substring(patternStartIndex);
			}
			String urlBeforePatter_decoded = decodeInternally(urlBeforePattern);
			String urlAfterPatter_decoded = decodeInternally(urlAfterPattern);

            StringBuffer decodingBuffer = new StringBuffer();
            decodingBuffer.append(urlBeforePatter_decoded);
            decodingBuffer.append(pattern);
            decodingBuffer.append(urlAfterPatter_decoded);
			return decodingBuffer.toString();
		}
		return decodeInternally(inputLine);
	}

	private final String get(String key) {
		return (String) paramValuePair.get(key);
	}

	/**
	 * Gets the URL command. e.g. CSXGet
	 * 
	 * @return command value
	 */
	public final String getCommand() {
		return command;
	}

	private final String getEncoded(String key) {
		return (String) paramValuePairEncoded.get(key);
	}

	/**
	 * Gets the name of the file to be processed
	 * 
	 * @return file name
	 */
	public final String getFileName() {
		return (String) paramValuePair.get("filename");
	}

	/**
	 * Gets the parameter key sequence as it has been found in the URL string.
	 * 
	 * @return vector containing the parameter keys
	 */
	public final Vector getKeySequence() {
		return paramKeySequence;
	}

	/**
	 * Gets a specific URL parameter value. If there is no entry, an empty
	 * string is returned (to avoid NPEs)
	 * 
	 * @param key
	 *            of the URL parameter
	 * @return value of the URL parameter
	 */
	public final String getProperty(String key) {
		String result = get(key);
		if (result != null) {
            return result;
		}
		return "";
	}

	/**
	 * Gets a specific encoded URL parameter value. If there is no entry, an
	 * empty string is returned (to avoid NPEs)
	 * 
	 * @param key
	 *            of the URL parameter
	 * @return value of the URL parameter
	 */
	public final String getPropertyEncoded(String key) {
		String value = "";

		String value2 = getEncoded(key);
		if (value2 != null) {
			value = value2;
		}
		return value;
	}

	/**
	 * Gets the script part of the URL. e.g. CSDispatcher
	 * 
	 * @return script name
	 */
	public final String getScript() {
		return script;
	}

	/**
	 * Gets the URL string
	 * 
	 * @return URL string
	 */
	public final String getURI() {
		return uri;
	}

	/**
     * <p>
     * Method to create a URL with security extension. The URL will contain the original URL parameters in scrambled
     * form as well as several security parameters.
     * 
     * The original URL passed to the Dispatcher servlet looks as follows:
     * 
     * &lt;protocol&gt;://&lt;host-name&gt;:&lt;port&gt;/&lt;CS.Dispatcher&gt;?&lt;cmd&gt;&param_1=&lt; param-value _ 1 &gt;...&param_N=&lt; param-value _ N &gt;
     * where the parts between the "&lt;" and the "&gt;" are placeholders for the actual values.
     * 
     * An example URL might look like this:
     * 
     * http://server.example:80/CSDispatcher?sGet&filename=doc1&docID=12345&serverType=1
     * 
     * The secure URL contains the scrambled original parameters (in the example above: filename=doc1,
     * docID=12345 and serverType=1), the parameter "secChkSum" which contains a checksum to verify that the URL has
     * not been manipulated, and "secVersion" which indicates which validation strategy has been used to create this
     * special URL, followed by the given security parameters.
     * 
     * The resulting secure URL will look like this:
     * 
     * http://server.example:80/CSDispatcher?sGet&&lt;scrambled parameter string&gt;&secChkSum=&lt;checksum&gt;&secVersion=&lt;version&gt;
     * where the parts between the "&lt;" and the "&gt;" are, again, placholders for the actual values.
     * 
     * @param protocol
     *            the server type
     * @param host
     *            this server's host name
     * @param port
     *            this server's port number
     * @param serlet
     *            the servlet's name ("Cs.Dispatcher")
     * @param cmd
     *            the command (the original URL's URL's first parameter)
     * @param paramNames
     *            the parameter names
     * @param paramVal
     *            the parameter values
     * @param secParamNames
     *            the security parameter names
     * @param secParamVal
     *            the security parameter values
     * 
     * @return the created URL string
     * 
     * @throws CSUrlScramblingException if the creation of a secure URL fails (especially if
     * the encoding used for the scrambling process could not be used properly
     * to encode/decode the scrambled URL parameters.
     * @throws CSUrlValidationException if the creation of the URL checksum fails
     * 
     * 
     * @throws NullPointerException
     *             if: paramNames = null or paramVal = null or secParamNames = null or
     *             secParamVal = null
     * @throws AssertionError
     *            if: paramNames.length != paramVal.length or secParamNames.length != secParamVal.length
     */
    public static String createSecureURL(final String protocol,
                                         final String host,
                                         final int port,
                                         final String serlet,
                                         final String cmd,
                                         final String[] paramNames,
                                         final String[] paramVal,
                                         final String[] secParamNames,
                                         final String[] secParamVal) throws CSUrlScramblingException,
                                                                     CSUrlValidationException {

        // These checks run only with assertions enabled. Without them, a longer value array is
        // silently truncated, and a shorter one throws ArrayIndexOutOfBoundsException.
        assert paramNames.length == paramVal.length;
        assert secParamNames.length == secParamVal.length;

        final CSUrlValidationStrategy valStrat = CSUrlValidationStrategy.getLatestStrategy();

        // One extra slot is reserved so that secVersion is always the first security parameter.
        final String[] allParamNames = new String[secParamNames.length + 1];
        final String[] allParamVal = new String[secParamVal.length + 1];

        // copy to new parameter names array
        System.arraycopy(secParamNames, 0, allParamNames, 1, secParamNames.length);
        System.arraycopy(secParamVal, 0, allParamVal, 1, secParamVal.length);

        // initialize first entry in parameter names array with the security strategy's version
        allParamNames[0] = "secVersion";
        allParamVal[0] = Integer.toString(valStrat.getVersion());


        StringBuffer url = new StringBuffer(protocol);
        url.append("://");
        url.append(host);
        url.append(':');
        url.append(port);
        url.append('/');
        url.append(serlet);
        url.append("?");
        url.append(cmd);
        // Snapshot of the URL up to the command, which is reused to build the scrambled form.
        final String cmdNamePair = url.toString();

        final String paramsStr = CSUrlSplitter.createURLParameterString(paramNames, paramVal);
        final String secParamsStr = CSUrlSplitter.createURLParameterString(allParamNames, allParamVal);

        url.append(paramsStr);
        url.append(secParamsStr);

        String validationChksum;
        try {
            // The checksum covers the whole plain URL, including protocol, host and port. The
            // validator in splitURI only checks "?" + command + params, so these two strings
            // differ.
            validationChksum = valStrat.getValidator().getValidationChecksum(url.toString(), CSUrlSplitter.URL_VALIDATION_KEY.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new CSUrlScramblingException("UnsupportedEncodingException during createSecureURL. Used encoding: "
                                                       + "UTF-8");
        }

        /*
         * The secChkSum is calculated for a URL that contains the unscrambled parameters, therefore the secChkSum
         * calculation is carried out first and the parameter string is scrambled afterwards.
         */
        final String scrambledParams = valStrat.getScrambler().scrambleString(paramsStr, CSUrlSplitter.URL_BASE64_SCRMB_KEY);

        // Final form: the command, then '&', then the scrambled token, then secChkSum, then
        // secVersion and the remaining security parameters unscrambled.
        url = new StringBuffer(cmdNamePair);
        url.append("&");
        url.append(scrambledParams);
        url.append("&");
        url.append("secChkSum");
        url.append("=");
        url.append(validationChksum);
        url.append(secParamsStr);

        return url.toString();
    }

	/**
	 * Scrambles the parameters of a secure command into the one token that splitURI descrambles,
	 * with the latest validation strategy and the key of createSecureURL.
	 */
	public static String scrambleString(String params) {
		return CSUrlValidationStrategy.getLatestStrategy().getScrambler().scrambleString(params, CSUrlSplitter.URL_BASE64_SCRMB_KEY);
	}

	/**
	 * Every pair is prefixed with '&', so an empty array yields "". Names and values are appended
	 * unencoded.
	 */
	private static String createURLParameterString(final String[] paramNames,
			final String[] paramValues) {

		assert paramNames.length == paramValues.length;

		final StringBuffer url = new StringBuffer();

        for (int i = 0; i < paramNames.length; ++i) {
				// Each pair is appended with a leading '&', for example {a,b},{1,2} gives
				// "&a=1&b=2".
				url.append("&");
				url.append(paramNames[i]);
				url.append("=");
				url.append(paramValues[i]);
			}
		return url.toString();
	}

	/**
	 * This method initializes all members with the corresponding values found
	 * inside the URL string.
	 * <p>
	 * <b1> Note: The terminating '/' must not be part of the URL.
	 * 
	 * @throws CSInvalidHttpCommandException
	 *             e.g. if there are invalid parameter delimiters
	 * @throws CSMissingHttpCommandException
	 *             if the command '/' is missing the client only tries reaching
	 *             the server without any attempt to pass a command
	 */
    public final void splitURI() throws CSInvalidHttpCommandException,
            CSMissingHttpCommandException {

        messaging.trace.message(new StringBuffer().append(callerInfo)
                .append("URI from client is <").append(uri).append(">")
                .toString());

        // Cleared first, so a parse that fails leaves the state at 0, meaning not validated.
        urlValidationState = 0;

        // Only the first '?' splits the script from the rest; anything after it, including a
        // second '?', stays in the command part.
        int scriptPart = uri.indexOf('?');
		if (scriptPart == -1) {
			throw new CSMissingHttpCommandException();
		}
		script = uri.substring(0, scriptPart);
		command = uri.substring(scriptPart + 1);

		// check whether the command ends with /
		if (command.endsWith("/")) {
			throw new CSInvalidHttpCommandException(messaging.trace,
					callerInfo, "invalid command in URI '"
							+ uri + "', cancelling request");
		}

		// Because StringTokenizer skips empty tokens, "?&&x" yields "x" as the command.
		StringTokenizer st = new StringTokenizer(uri.substring(scriptPart + 1),
				"&");

		if (st.countTokens() == 0) {
			throw new CSMissingHttpCommandException(messaging.trace,
					callerInfo, "missing command in URI '"
							+ uri + "', cancelling request");
		}

		command = st.nextToken();

		// Check whether the first argument is an RT command (no '=' and '&'):
		if (command.indexOf('=') != -1 || command.indexOf('&')  != -1) {
			throw new CSInvalidHttpCommandException(messaging.trace,
					callerInfo, "invalid command in URI '"
							+ uri + "', cancelling request");
		}
		String descrambledParams = null;
		// The strategy is chosen from the URL itself, so the version it names decides how the URL
		// is descrambled and validated.
		CSUrlValidationStrategy valStrat = CSUrlValidationStrategy.getValidatorForURL(uri);

		if (isSecureCommand(command)) {
			StringBuffer params = new StringBuffer();
			// get scrambled parameter string from URL
			if (!st.hasMoreTokens()) {
				throw new CSInvalidHttpCommandException(messaging.trace,
						callerInfo, "Missing scrambled parameter string in URI <"
								+ uri + ">.");
			}

			final String scrambledParams = st.nextToken();
			final String descrambledParamsStr =
                valStrat.getScrambler().descrambleString(scrambledParams,
                                             CSUrlSplitter
                                                     .URL_BASE64_SCRMB_KEY);

			// A null result from descrambling means the token could not be descrambled, and the
			// request is rejected.
			if (descrambledParamsStr == null) {
				throw new CSInvalidHttpCommandException(messaging.trace,
						callerInfo, "invalid command in URI '"
								+ uri + "', cancelling request");
			}
			params.append(descrambledParamsStr);
			if (command.equals("sGetEx") || command.equals("sGetExBase")) {
				// Takes the file name from the raw scrambled token after its last '/'. It is
				// recorded before storeParameters and may be recorded twice.
				parseFilename(scrambledParams);
			}
			// simply append the rest of the URL parameters
			while (st.hasMoreTokens()) {
				params.append("&");
				params.append(st.nextToken());
			}

			descrambledParams = params.toString();
			StringBuffer buffUrl = new StringBuffer();
			buffUrl.append("?");
			buffUrl.append(command);
			buffUrl.append(descrambledParams);
			final String preparedUrl = buffUrl.toString();
			// A failed validation does not reject the request; it only leaves urlValidationState
			// at 0. Callers must check getUrlValidationState().
			validateURL(valStrat, preparedUrl, URL_VALIDATION_KEY);
			messaging.trace.message(new StringBuffer().append(callerInfo)
					.append("Descrambled parameters are <").append(
							descrambledParams).append(">").toString());
		} else {
			// make sure that there is at least another part in the given URL
			int parPart = uri.indexOf('&');
			if (parPart != -1) {
				descrambledParams = uri.substring(parPart + 1);
			}
		}
		// keep only the valid parts of the parameter string and store them for
		// further use
		storeParameters(descrambledParams);
	}

	/**
	 * This method sets up the internal data (stores the read parameters and completes the command and script information.
	 * 
	 * @param pParameters
	 *            [IN] parameter string
	 * @throws CSInvalidHttpCommandException if a parameter block/pair cannot be identified
	 */
	private void storeParameters(String pParameters) throws CSInvalidHttpCommandException {

		if (pParameters == null) {
			throw new CSInvalidHttpCommandException(
					"invalid or incomplete URI: '" + uri + "', cancelling request");
		}
        // Empty tokens produced by "&&" are skipped rather than rejected.
        StringTokenizer st = new StringTokenizer(pParameters, "&");
		// store all other parameter parts
        int tokens = st.countTokens();
        for (int i = 0; i < tokens; i++) {
            String paramName = null;
            String paramValue = null;

            String tmp = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(tmp, "=");
            // "a=" and "=a" both give one token; only "a=" reaches the flag below, while "=a" is
            // rejected. "a=b=c" gives three tokens and is rejected.
            switch (st2.countTokens()) {
            case 0:
                throw new CSInvalidHttpCommandException(
                        "empty command parameter in (URI: '"
                                + uri
                                + "'), cancelling request");
            case 1:
                // Store the parameter name (leftmost part) as key and "-"
                // as its value in the parameters HashTable.
                if (tmp.indexOf('=') == 0) {
                    // Invalid HTTP URL where parameter name is missing.
                    throw new CSInvalidHttpCommandException(
                            "missing command parameter name in (URI: '"
                                    + uri
                                    + "'), cancelling request");
                }
                paramName = st2.nextToken();
                // Empty values are stored as "-" and recorded in nullParameters, so callers can
                // tell them apart from a literal "-".
                paramValue = "-"; // marks an empty value
                nullParameters.add(paramName);
                break;
            case 2:
                // Store the parameter name (leftmost part) as key and its value as
                // value in the parameters HashTable.
                paramName = st2.nextToken();
                paramValue = st2.nextToken();
                break;
            default:
                throw new CSInvalidHttpCommandException("invalid parameter delimiter in (URI: '"
                                                                + uri + "'), cancelling request");
            }
            // store encoded parameter
            paramValuePairEncoded.put(paramName, paramValue);

            // URL-decode paramValue
            String tmpV = decodeString(paramValue);
            // Strips a single leading '/' from filename, unless the filename is "/" itself.
            if (paramName.equals("filename") && tmpV.startsWith("/") && tmpV.length() > 1) {
                tmpV = tmpV.substring(1);
            }

            // store decoded parameter
            paramValuePair.put(paramName, tmpV);
            // A repeated key overwrites the stored value but appears again in the key sequence.
            paramKeySequence.addElement(paramName);
        }
    }
	
	/**
	 * This method initializes all members with the corresponding values found
	 * inside the URL string.
	 * <p>
	 * <b1> Note: The terminating '/' must not be part of the URL. 
	 *  
	 * @param urlString 
	 * 			the URL string to be decoded
	 * 
	 */
	public final void splitURI(String urlString)
		throws CSInvalidHttpCommandException,
			CSMissingHttpCommandException{
		// Replaces the URI but not the earlier maps, so parameters from an earlier split remain in
		// them.
		uri = urlString;
		splitURI();
	}

	/**
	 * Sets the command attribute of the CSUrlSplitter object
	 * 
	 * @param cmd
	 *            command string
	 */
	public void setCommand(String cmd) {
		command = cmd;
	}

    /**
     * Returns whether the value part is null.
     * 
     * @param pParamKeyName the key to check
     * 
     * @return true if pParamKeyName has an empty value
     */
    public boolean isNullParameter(String pParamKeyName) {
        return nullParameters.contains(pParamKeyName);
    }

    /**
     * @suppress
     */
    private void printParameters() {
        Vector sequ = getKeySequence();
		for (int i = 0; i < sequ.size(); i++) {
            System.out.println(
                    sequ.get(i).toString()
                            + " = "
                            + getProperty(sequ.get(i).toString()));
        }
	}


	/**
	 * This method determines whether the command carries its parameters in
	 * scrambled form.
	 * 
	 * @param command
	 *            Command name
	 * @return TRUE if secure command; otherwise FALSE
	 */
	static boolean isSecureCommand(String command) {
	    return SECURE_COMMANDS.contains(command);
	}

	/**
	 * Takes the part after the last '/' of the given string as file name and
	 * stores it as filename parameter.
	 * 
	 * @param parameters
	 *            parameter string to search in
	 * @throws CSInvalidHttpCommandException
     *             if there are no appropriate parameter lines available
	 */
	private void parseFilename(String parameters)
			throws CSInvalidHttpCommandException {

		// the file name follows the last '/'; the constant CSXSGETXNOFILENAME
		// marks that no actual file name was passed
		int mask_index = parameters.lastIndexOf('/');
		String file_path;
		String file_name;
		String file_name_dec;
		if (mask_index >= 0) {
			// check if searched string is valid
			file_path = "";
			try {
				// substring at length() returns "" rather than throwing, so a trailing '/' gives
				// an empty file name, and the catch does not fire for that case.
				file_name = parameters.substring(mask_index + 1);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new CSInvalidHttpCommandException(messaging.trace,
						callerInfo, "missing file name in command 'sGetEx'"
								+ " (URI: '" + uri
								+ "'), cancelling request");
			}

			// This sentinel means no file name was given; nothing is stored for it.
			if (file_name.equals("CSXSGETXNOFILENAME")) {
				// no actual file name passed, simply return!
				return;
			}

			// store this file name encoded
			paramValuePairEncoded.put("filename",
					file_name);
			// decode filename
			file_name_dec = decodeString(file_name);
			// store decoded file name
			paramValuePair.put("filename", file_name_dec);
			paramKeySequence.addElement("filename");
		}
	}

	/**
	 * @param pEnc
     *	encoding to be set 
	 * @suppress
	 */
	public static final void setENCODING(String pEnc) {
		ENCODING = pEnc;
        CSMessagingHelper.getInstance().trace.message(
                new StringBuffer().append(
                        "HTTP Dispatcher URL encoding set to <").append(
                        ENCODING).append(">.").toString());
	}

    /**
     * URL-encodes a given String
     * @param pUrl
     *      String to URL encode
     * @return
     *      URL encoded String
     */
    public final static String encodeUrlString(final String pUrl) {
        String enc;
        try {
            enc = URLEncoder.encode(pUrl, ENCODING);
        } catch (UnsupportedEncodingException e) {
            CSMessagingHelper.getInstance().trace.exceptionStack(e, " Unsupported Encoding during encodeUrlString ");
            // fall back to the platform default encoding
            enc = URLEncoder.encode(pUrl);
        }
        return enc;
    }

    /**
     * Validates the URL checksum and stores the resulting validation state.
     *  
     * @param valStrat the strategy which describes the algorithms to
     *  use for the checksum validation 
     * @param preparedUrl the URL to validate
     * @param key the key to use for the generation of the checksum
     */
    protected void validateURL(final CSUrlValidationStrategy valStrat, final String preparedUrl,
                               final String key) {
        try {
            urlValidationState = 0;
            valStrat.getValidator().validateURL(preparedUrl, key.getBytes("UTF-8"));
            // Set only after validateURL returns without throwing, so any failure leaves the state
            // at 0.
            urlValidationState = valStrat.getVersion();

            StringBuffer msg = new StringBuffer("URL <");
            msg.append(preparedUrl);
            msg.append("> validated using validator V <");
            msg.append(urlValidationState);
            msg.append('>');
            messaging.trace.message(msg.toString());

        } catch (UnsupportedEncodingException e) {
            messaging.trace.exceptionStack(e, " Unsupported encoding <UTF-8> during URL validation ");
            messaging.trace.message("Setting validation state to 'not validated'.");
            
        } catch (CSUrlValidationException e) {
            messaging.trace.exceptionStack(e, " CSUrlValidationException during URL validation ");
            messaging.trace.message("Setting validation state to 'not validated'.");
        }
    }

    /**
     * This method sets the accessMode of the URL parameters to an empty
     * string.
     */
    public void resetAccessRights() {
        // Clears the value in both maps so that decoded and encoded lookups agree.
        paramValuePair.put("accessMode", "");
        paramValuePairEncoded.put("accessMode", "");
    }

    /**
     * Returns the version of the {@link CSUrlValidationStrategy} used to
     * validate the URL, or 0 if the URL could not be validated.
     *  
	 * @return
	 *         the validation state of the current URL 
	 */
	public final int getUrlValidationState() {
		return urlValidationState;
	}

}
