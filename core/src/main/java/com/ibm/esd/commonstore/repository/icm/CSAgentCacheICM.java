package com.ibm.esd.commonstore.repository.icm;

import com.ibm.mm.sdk.common.DKDDO;

import java.io.File;

/**
 * This class abstracts the low-level specifics of items in ICM.
 */
public class CSAgentCacheICM {
    DKDDO ddo = null;

    String id = null;

    File file = null;

    /**
     * This method intitializes the CSAgentCacheICM from a DKDDO and the name
     * of the data part that is to be cached
     * 
     * @param newDDO
     * @param newId
     */
    public void init(DKDDO newDDO, String newId) {
        // Captured before setId so a change of id can invalidate the cached file.
        String oldId = getId();

        // Verify that data was passed
        if ((newDDO != null) && (newId != null)) {
            // If the name is blank clear the object
            if (newId.equals("")) {
                // An empty id resets the whole cache, including the file.
                clear();
            } else {
                setDdo(newDDO);
                setId(newId);

                // If the id changed, or no id was set before,
                // the cached file no longer applies
                if (oldId != null) {
                    // Re-initialising with the same id keeps the cached file, even if the DDO
                    // changed.
                    if (!oldId.equals(newId)) {
                        setFile(null);
                    }

                } else {
                    setFile(null);
                }
            }

        } else {
            clear();
        }

        return;
    }

    /**
     * This method intitializes the CSAgentCacheICM from a DKDDO, the name
     * of the data part and the file the data part was written to.
     * 
     * @param newDDO
     *                 the DKDDO
     * @param newId
     *                 the name of the data part
     * @param newFile
     *                 the local file that the data part was saved in
     */
    public void init(DKDDO newDDO, String newId, File newFile) {
        // Verify that data was passed
        if ((newDDO != null) && (newId != null) && (newFile != null)) {
            // If the name is blank clear the object
            // Or if the file is blank clear the object
            if (newId.equals("") || (newFile.getPath().equals(""))) {
                // An empty id or an empty file path resets the cache, so no partially initialised
                // state is kept.
                clear();
            } else {
                setDdo(newDDO);
                setId(newId);
                setFile(newFile);
            }

        } else {
            clear();
        }
        return;
    }

    /**
     * Clears all data elements of the cache. The object must be re-initialized before
     * it can be used again.
     */
    public void clear() {

        setDdo(null);
        setId(null);
        file = null;

        return;
    }

    /**
     * @return the DKDDO
     */
    public DKDDO getDdo() {
        return ddo;
    }

    /**
     * @param ddo
     *            the ddo to set
     */
    private void setDdo(DKDDO ddo) {
        this.ddo = ddo;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param newId
     *            the id to set
     */
    private void setId(String newId) {
        this.id = newId;
    }

    /**
     * @return the file
     */
    public File getFile() {
        return file;
    }

    /**
     * @param newFile
     *            the file to set
     */
    public void setFile(File newFile) {
        this.file = newFile;
    }

    /**
     * This method determines if the object has been successfully initialized.
     * Currently only tests if the DDO and the Id have values.
     * 
     * @return true if the object has been initialized
     */
    public boolean isInitialized() {
        // The file is not checked, so an initialized cache may still have no file.
        boolean intializeSuccess = false;

        // If we have a valid DDO and a valid Id the object
        // has been initialized
        if ((ddo != null) && (id != null)) {
            intializeSuccess = true;
        }

        return intializeSuccess;
    }

}
