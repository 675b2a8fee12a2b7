package com.ibm.esd.util.https;

import com.ibm.esd.commonstore.task.CSTaskVersion;

/**
 * Version of the SSL support of the HTTP task; it is built with the task, so it has the task's
 * version.
 */
public class CSSSLVersion
{
    /**
     * The single instance; the private constructor keeps any other from being made.
     */
    public final static CSSSLVersion TASK_VERSION = new CSSSLVersion();

    private CSSSLVersion()
    {
    }

    public String toString()
    {
        // Reads the task version on every call, so this text always matches the task's.
        return CSTaskVersion.TASK_VERSION.toString();
    }
}
