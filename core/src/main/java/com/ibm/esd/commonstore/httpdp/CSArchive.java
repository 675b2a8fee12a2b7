package com.ibm.esd.commonstore.httpdp;

import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;
import com.ibm.esd.util.comm.cs.CS_TimeMeasuring;

/**
* Archive is used to hold away different functions
* 
*/
public class CSArchive implements CS_MessageConstants, ICSHttpConstants,
        ICSReturnCodes
{

    /** Last used content repository ID */
    private String contRepId = "";

    /** Time measuring class protected because it also is used in derived classes */
    protected CS_TimeMeasuring tm = new CS_TimeMeasuring();

    /**
    * The content type of the last document
    * that we returned
    */
    private String lastContentType = "text/plain";

    /**
    * Returns the last content repository.
    * @return Name
    */
    public String getContRepId()
    {
        // Returns an empty string until setContRepId is first called.
        return contRepId;
    }

    /**
    * gets the lastContentType
    * @return lastContentType
    */
    public String getLastContentType()
    {
        // Defaults to text/plain until setLastContentType is called.
        return lastContentType;
    }

    /**
    * Sets the last content repository.
    * @param name The name to set
    */
    public void setContRepId(String name)
    {
        // The value is stored as given, with no check for null or empty.
        contRepId = name;
    }

    /**
    * sets the lastContentType
    * @param lastContentType The string to set
    */
    public void setLastContentType(String lastContentType)
    {
        this.lastContentType = lastContentType;
    }

}
