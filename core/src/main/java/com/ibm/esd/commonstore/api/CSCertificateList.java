package com.ibm.esd.commonstore.api;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class creates a list of security certificates. <p>
 * The class has methods to:
 * <ul>
 * <li>Add new certificates.</li>
 * <li>Delete, en mass, the certificates from the list.</li>
 * </ul>
 */
public class CSCertificateList {

    // attributes ----------------------------------------------------------------

    /**
   * list of security certificates.
   */
    private Vector certificateList=null;

     // constructor ---------------------------------------------------------------

     /**
     * Creates an empty list of security certificates.
     */
    public CSCertificateList() {
        // The list is created here and never reset to null, so the null checks below stay false
        // for instances made through this class.
        certificateList=new Vector();
    }

    // operations ----------------------------------------------------------------

    /**
     * Adds a certificate to list.
     * @param certificate certificate to add.
     * @return Boolean value. TRUE if the certificate was successfully added to the list. 
     *         FALSE, if a problem occurred.
     */
    public boolean addCertificate(ICSCertificate certificate) {
        boolean addedOK=false;
        if (certificateList==null) {
            certificateList=new Vector();
        }
        // Vector.add always returns true, so addedOK reports false only if an exception is thrown
        // instead.
        addedOK=certificateList.add(certificate);
        return addedOK;
    }

    /**
     * Deletes every certificate from the list.
     */
    public void removeAllCertificates() {
        if (certificateList!=null) certificateList.clear();
    }

    /**
     * Gets all certificates in one array.
     * @return ICSCertificate, array with every certificate of the list. 
     *         NULL if no certificate list exists.
     */
    public ICSCertificate[] getCertificates() {
        ICSCertificate[] all=null;
        if (certificateList!=null) {
            try {
                // The empty seed array lets toArray return a typed array sized to the list,
                // so an empty list gives an empty array.
                all=new ICSCertificate[0];
                all=(ICSCertificate[])certificateList.toArray(all);
                return all;
            } catch (ArrayStoreException e) {
                return null;
            }
        } else return null;
    }

    /**
     * Returns an enumeration of the elements of the list. <p>
     * You can use the method nextElement of the Enumeration class
     * to provide sequential access to the elements.
     * @return Enumeration, the enumeration of the list. Returns NULL if no certificate list exists.
     */
    public Enumeration certificates() {
        if (certificateList!=null) return certificateList.elements();
        else return null;
    }

}
