package com.ibm.esd.commonstore.agent.repository;

/**
 * A repository user and its password, as returned by a security user exit.
 *
 * @see ICSUserMapping
 */
public class CSRepUserDef
{
    private String user;
    private String password;

    /**
     * Both values are stored as given, and either may be null; there are no setters, so they are
     * fixed once created.
     */
    public CSRepUserDef(String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }
}
