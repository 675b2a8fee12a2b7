package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.exception.CSNotFoundException;
import com.ibm.esd.commonstore.exception.CSOperationFailedException;

/**
 * The security user exit of a content-manager archive: maps the user of a request to the
 * repository user that the agent logs on with. The class is named in the archive entry and
 * supplied by the customer.
 */
public interface ICSUserMapping
{
    /**
     * Returns the repository user and password to log on with for the given server and request
     * user.
     */
    CSRepUserDef mapRepositoryUser(String server, String user)
        throws CSNotFoundException, CSOperationFailedException;
}
