package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;

import java.io.File;

/**
 *
 * This class converts client messages to server jobs<br>
 * <br>
 * Application developers must implement this conversion process in a subclass
 * of this CSMessageToServerJobConverter class.<br>
 * 
 */
public abstract class CSMessageToServerJobConverter {

    /** 
     * The CSMessageingHelper to access messaging functions.
     */
    protected CSMessagingHelper m = null;

    /**
     * Reference to the task that contains this converter
     */
    protected CSTaskBase task = null;
    /**
     * CSMessageToServerJobConverter constructor
     */
    public CSMessageToServerJobConverter(CSTaskBase newTask) throws CSInitFailedException {

        /* create new CSMessagingHelper class */
        m = new CSMessagingHelper(this);

        /* set task reference for this converter */
        task = newTask;
    }

    /**
     * Get the base path for a job's files
     * @param fileNameHandling The file name handling of the job
     * @param fileName The file name used for KEEP_FILENAME handling
     * @return The base directory, the kept file, or null if no file name is given for KEEP_FILENAME
     * @throws CSCustomizingException
     */
    protected File getBasePathForJob(CSFileNameHandlingType fileNameHandling, String fileName) throws CSCustomizingException {
        File basePath = null;
        CSTaskEnvironment env = this.task.getEnv();
        // A null or NONE handling type always throws. Only the three known types give a result.
        if (fileNameHandling != null && !fileNameHandling.isNONE()) {
            if (fileNameHandling.isADD_TEMP_PATH()) {
                basePath = new File(env.getTempPath());
            } else if (fileNameHandling.isADD_XFER_PATH()) {
                basePath = new File(env.getXferPath());
            } else if (fileNameHandling.isKEEP_FILENAME()) {
                /*
                 * Filename destHandling moehte ich ja, damit ich aus der Queue
                 * das korrespondierende Client-Objekt suchen kann (diese enth√§lt
                 * den Filename).
                 */
                if (fileName != null) {
                    File file = new File(fileName);
                    // The file does not have to exist; only an existing directory is rejected.
                    if (file != null && !file.isDirectory()) return file;
                    throw new CSCustomizingException(m.trace, task.getName()
                            + "INTERNAL ERROR in method getBasePathForJob(CSFileNameHandlingType handling): ",
                            "Could not determine base file name for operation");
                } else {
                    // KEEP_FILENAME without a file name is the only case that returns null.
                    return null;
                }
            }
            // The temp or transfer path must already exist as a directory. An unknown handling
            // type leaves basePath null and ends up here too.
            if (basePath != null && basePath.exists() && basePath.isDirectory()) {
                return basePath;
            } else {
                throw new CSCustomizingException(m.trace, task.getName()
                        + "INTERNAL ERROR in method getBasePathForJob(CSFileNameHandlingType handling): ",
                        "Directory for handling " + fileNameHandling.toString() + " is invalid");
            }

        } else {
            throw new CSCustomizingException(m.trace, task.getName()
                    + "INTERNAL ERROR in method getBasePathForJob(CSFileNameHandlingType handling): ",
                    "No file name handling specified");
        }
    }
}
