package com.ibm.esd.commonstore.httpdp.validation;

import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.commonstore.utilities.scrambling.Scrambler;

import java.util.Hashtable;

/**
 * The URL validation is done by this class. Various security mechanisms are implemented via the 
 * CSUrlValidationStrategy class. <br>
 * @ibm-api 
 */
public class CSUrlValidationStrategy {

    /**
     * While this is true, every constructor call forces LATEST_VERSION to 1. New URLs therefore
     * use version 1 even though version 2 is registered.
     */
    private static final boolean DISABLE_NEW_VALIDATION = true;

    /** 
     * Contains the URL validation object after instantiation. The actual returned class is specified by
     * <code>urlValidatorClass</code>
     */
    private CSUrlValidator         urlValidator = null;

    /** 
     * Contains the URL scrambler object after instantiation. The actual returned class is specified by
     * <code>urlScramblerClass</code>
     */
    private Scrambler              urlScrambler = null;

    private String                 description, /** The validator name */ 
                                   urlValidatorClass, /** The validator class */
                                   urlScramblerClass; /** The scrambler class */ 

    private int                    version;
    
    /**
     * Registers itself in both tables under its version string. A later strategy with the same
     * version replaces the earlier one.
     */
    private CSUrlValidationStrategy(String description, int version, 
            String urlValidatorClass, String urlScramblerClass) {
        
        this.description 		  = description;
        this.version              = version;
        
        this.urlValidatorClass  	  = urlValidatorClass;
        this.urlScramblerClass 		  = urlScramblerClass;
        
        // Static fields initialize in textual order. The tables and LATEST_VERSION must stay
        // declared above the strategy constants, or this constructor would see null tables, or its
        // LATEST_VERSION would be reset to 0.
        ALL_TYPES.put(Integer.toString(version), this);
        VALSTR_TO_VERSION.put(Integer.toString(version), this);
        
        if(LATEST_VERSION < version){
            LATEST_VERSION = version;
        }
        
        if( DISABLE_NEW_VALIDATION ) {
            LATEST_VERSION = 1;
        }
    }
    
    /** 
     * Contains all URL validation types, keyed by their version string. */
    public final static Hashtable  ALL_TYPES = new Hashtable();
    
    /** 
     * Maps the version string to the corresponding validation type. */
    public final static Hashtable  VALSTR_TO_VERSION = new Hashtable();
    
    /**
     * The default validator is used when no secVersion is given in the URL
     */
    private static final String    CS_DEFAULT_VALIDATOR_VERSION = "1";

    /**
     * The latest strategy is used in new outgoing URLs.
     */
    public static int              LATEST_VERSION = 0;

    /**
     * security type types.
     */
    public final static int      NO_VALIDATION = 0x00;

    /**
     * URL validator without digital signature.
     */
    public final static CSUrlValidationStrategy CS_URL_VALIDATOR_V1 = 
                 new CSUrlValidationStrategy("CommonStore URL Validator without signature.",
                                           1,
                                           CSV1UrlValidator.class.getName(), 
                                           CSBase64Scrambler.class.getName());

    /**
     * Version 2 checks URLs with the MD5 checksum.
     */
    public final static CSUrlValidationStrategy CS_URL_VALIDATOR_V2 = 
                 new CSUrlValidationStrategy("CommonStore URL Validator with MD5 signature.",
                                           2, 
                                           CSMD5UrlValidator.class.getName(), 
                                           CSBase64Scrambler.class.getName());

    public String toString() {
        return description;
    }

    /**
     * Returns a detailed description of the validation strategy.
     * @return a detailed description of the validation strategy
     */
    public String getDetailedDescription() {
        StringBuffer buf = new StringBuffer(CSUrlValidationStrategy.class.getName());
        buf.append(", description=<").append(description);
        buf.append(">, URLValidator=<").append(urlValidatorClass);
        buf.append(">, URLScrambler=<").append(urlScramblerClass);
        buf.append(">, version=<").append(version).append('>');
        return buf.toString();
    }

    /**
     * @return array with all possible type definitions
     */
    public static CSUrlValidationStrategy[] getAllTypes() {
        CSUrlValidationStrategy[] validstypes = new CSUrlValidationStrategy[ALL_TYPES.size()];
        /* return the whole contents of the HashTable */
        ALL_TYPES.values().toArray(validstypes);
        return validstypes;
    }

    /**
     * Returns null for a version that is not registered.
     */
    public static CSUrlValidationStrategy getTypeFromVersion(int version) {
        return (CSUrlValidationStrategy)ALL_TYPES.get(Integer.toString(version)); 
    }
    
    /**
     * Gets the appropriate validator for a url.
     * Distinguishes only on the &secVersion=<X>.
     * If no version was explicitly supplied, a default will be given.
     * @param url url to be verified given as string
     * @return the validation strategy for the given version
     */
    public static CSUrlValidationStrategy getValidatorForURL(String url) {
        // Version "1" is used when secVersion is absent or has nothing after '='.
        String secVersion = CS_DEFAULT_VALIDATOR_VERSION;
        
        int index = url.indexOf("secVersion");
        if (index != -1) {
            // The value ends at the next '&', else at the next '/', else at the URL end. Example:
            // "?a=1&secVersion=2/doc" gives "2". Only the first occurrence counts.
            int end = url.indexOf("&", index);
            if (end == -1) {
                end = url.indexOf('/', index);
            }
            end = (end == -1) ? url.length() : end;
            
            if (index != -1 && end > index) {
                String vermatch = url.substring(index, end);
                int equalSign = vermatch.indexOf("=");
                if(equalSign != -1){
                    if (equalSign != vermatch.length() -1){ // There is something after the equal sign, use it!
                        secVersion = vermatch.substring(equalSign +1);
                    }
                }
            }
        }
        
        // Returns null when the version string is not registered, for example "3".
        return (CSUrlValidationStrategy)VALSTR_TO_VERSION.get(secVersion);
    }

    /**
     * @return the latest URL validator type to create new URLs
     */
    public static CSUrlValidationStrategy getLatestStrategy(){
        // While DISABLE_NEW_VALIDATION holds, this returns version 1, unless LATEST_VERSION is
        // reassigned elsewhere.
        return (CSUrlValidationStrategy)VALSTR_TO_VERSION.get(Integer.toString(LATEST_VERSION));
    }

    /**
     * Created by reflection on first use and cached. On any failure the error is traced, null is
     * returned, and the next call tries again. The method is not synchronized, so concurrent first
     * calls may each create an instance.
     */
    public final CSUrlValidator getValidator() {
        if (urlValidator== null) {
            try {
                Class validatorClass = Class.forName( urlValidatorClass );
                Object instantiationObject = validatorClass.newInstance();
                assert( instantiationObject instanceof CSUrlValidator);
           
                this.urlValidator = (CSUrlValidator)instantiationObject;
            } catch (Exception e) {
                CSMessagingHelper.getInstance().trace.exceptionStack(e,
                "Exception during getValidator ");
            }
        }
        return this.urlValidator;
    } 
    

    /**
     * Same lazy, cached and unsynchronized creation as getValidator, returning null on failure.
     */
    public final Scrambler getScrambler() {
        if (this.urlScrambler == null) {
            try {
                Class scramblerClass = Class.forName( urlScramblerClass );
                Object instantiationObject = scramblerClass.newInstance();
                assert( instantiationObject instanceof Scrambler);
           
                this.urlScrambler = (Scrambler)instantiationObject;
            } catch (Exception e) {
                CSMessagingHelper.getInstance().trace.exceptionStack(e,
                "Exception during getScrambler ");
            }
        }
        return this.urlScrambler;
    } 


    /**
     * Always appends with '&', so the url should already contain a query part. Example: "x?a=1"
     * becomes "x?a=1&secVersion=2".
     */
    public String appendSecVersionParameter( String url ) {
        StringBuffer appendUrlSecVersionParam = new StringBuffer(url);
        appendUrlSecVersionParam.append("&");
        appendUrlSecVersionParam.append( "secVersion" ); 
        appendUrlSecVersionParam.append("=");
        appendUrlSecVersionParam.append(version);
        return appendUrlSecVersionParam.toString();
    }
    
    /**
     * @return version 
     */
    public final int getVersion(){
        return version;
    }

}
