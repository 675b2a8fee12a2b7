package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSServerInfo;
import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * Server job whose answer is a CSServerInfo plus a return code. Both stay null until they are set.
 */
public class CSServerInfoJob extends CSServerJob 
{
    private CSServerInfo
                         serverInfo;
    private CSReturnCode rc;

    public CSServerInfoJob()
    {
        super();
        this.serverInfo = null;
        this.rc = null;
    }

    /**
     * @return Returns the rc.
     */
    public final CSReturnCode getRc()
    {
        return this.rc;
    }

    /**
     * @return Returns the serverInfo.
     */
    public final CSServerInfo getServerInfo()
    {
        return this.serverInfo;
    }

    /**
     * @param rc
     *                The rc to set.
     */
    public final void setRc(CSReturnCode rc)
    {
        this.rc = rc;
    }

    /**
     * @param serverInfo
     *                The serverInfo to set.
     */
    public final void setServerInfo(CSServerInfo serverInfo)
    {
        this.serverInfo = serverInfo;
    }

    public final String name()
    {
        // A fixed label; unlike CSRepositoryJob, it depends on no field.
        return "server info";
    }
}
