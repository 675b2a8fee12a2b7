/*
 * Base for converters that turn jobs into messages: it holds a messaging helper and the owning
 * task, and provides checks for certificate, repository item and server info jobs. The constructor
 * creates the helper, passing in this converter, and stores the task. Each check throws a
 * job-specific exception built from the helper's trace and a text that starts with the task name.
 * Subclasses call these checks; nothing in this class calls them itself.
 */
package com.ibm.esd.commonstore.task;

import com.ibm.esd.commonstore.api.CSSAPCertificate;
import com.ibm.esd.commonstore.api.ICSCertificate;
import com.ibm.esd.commonstore.exception.CSCertificateJobException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInvalidCertificateTypeException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemException;
import com.ibm.esd.commonstore.exception.CSInvalidRepositoryItemJobException;
import com.ibm.esd.commonstore.exception.CSServerInfoJobException;
import com.ibm.esd.commonstore.job.CSCertificateJob;
import com.ibm.esd.commonstore.job.CSCertificateJobType;
import com.ibm.esd.commonstore.job.CSRepositoryItemJob;
import com.ibm.esd.commonstore.job.CSServerInfoJob;

/**
 * Base class of the server job to message converters.
 */
 
public abstract class CSServerJobToMessageConverter 
{
  /** Internal reference to the messaging helper of this converter.<br>
  * 
  * This reference must not be changed or accessed by an application: The 'm' property must be
  * initialized by the constructor only. 
  */
  protected CSMessagingHelper m = null;
  /**
   * The task is used only for its name, which opens every error text, so it must be set before any
   * check runs.
   */
  protected CSTaskBase task = null;
  
  /**
   * <p>Creates a new instance of the CSServerJobToMessageConverter by creating a
   * new instance of the CSMessagingHelper.</p>
   *
   * @param task the task using this converter
   * @exception com.ibm.esd.commonstore.exception.CSInitFailedException is thrown if the messaging helper could not be instantiated.
   */
   public CSServerJobToMessageConverter(CSTaskBase task) 
                                        throws CSInitFailedException {
    // The helper is created with a reference to this converter before the task is assigned.
    m    = new CSMessagingHelper(this);
    this.task = task;
  }
  
  /**
   * A null job is rejected. A REGISTER job needs a certificate of type CSSAPCertificate with both
   * authId and certificate set. A VERIFY job passes without further checks, and every other type
   * is rejected.
   */
  protected final void checkCertificateJobValidity(CSCertificateJob job) throws CSCertificateJobException, CSInvalidCertificateTypeException {
    if (job == null) {
        throw new CSCertificateJobException(m.trace, 
                                            task.getName()
                                            +": JOB ERROR in method checkCertificateJobValidity(CSCertificateJob job): ",
                                            "Could not execute certificate job because the job is not initialized");
        }
    CSCertificateJobType type = job.getType();
    if (type.isREGISTER()) {
        ICSCertificate cert = job.getCertificate();
        if (cert == null) {
          throw new CSCertificateJobException(m.trace, 
                                               task.getName()
                                               +": JOB ERROR in method checkCertificateJobValidity(CSCertificateJob job): ",
                                               "Could not execute certificate job because the certificate is missing.");
        }else if (!(cert instanceof CSSAPCertificate)){
            // Certificate implementations other than CSSAPCertificate are rejected, and the error
            // text names the class that was given.
            throw new CSInvalidCertificateTypeException(m.trace, 
                                                                task.getName()
                                                                +": JOB ERROR in method checkCertificateJobValidity(CSCertificateJob job): ",
                                                                "Could not execute certificate job because of invalid certificate type: "
                                                                +cert.getClass().getName());
        }
        else {
            CSSAPCertificate sapCert = (CSSAPCertificate) cert;
            // authId is checked before the certificate field, so a certificate missing both
            // reports only authId.
            if (sapCert.getAuthId() == null) {
                throw new CSCertificateJobException(m.trace, 
                                                        task.getName()
                                                        +": JOB ERROR in method checkCertificateJobValidity(CSCertificateJob job): ",
                                                        "Could not execute certificate job because SAP certificate field 'authId' not initialized");
            }
            if (sapCert.getCertificate() == null) {
                throw new CSCertificateJobException(m.trace, 
                                                        task.getName()
                                                        +": JOB ERROR in method checkCertificateJobValidity(CSCertificateJob job): ",
                                                        "Could not execute certificate job because SAP certificate field 'certificate' not initialized");
            }
        }
    }
    else if (!type.isVERIFY()) {
        // Reached for every type that is neither REGISTER nor VERIFY; the error text includes the
        // name of that type.
        throw new CSCertificateJobException(m.trace, 
                                            task.getName()
                                            +": JOB ERROR in method checkCertificateJobValidity(CSCertificateJob job): ",
                                            "Could not execute certificate job because job has invalid type:"+type.name());
    }
  }
  
  protected final void checkRepositoryItemJobValidity(CSRepositoryItemJob job) 
                                                               throws CSInvalidRepositoryItemJobException {
    // The text prefix is built once and shared by both failure paths below.
    String trace = task.getName() +": INTERNAL ERROR in method checkRepositoryItemJobValidity(CSRepositoryItemJob job): ";
    if (job == null) {
      throw new CSInvalidRepositoryItemJobException(m.trace, 
                                                   trace, 
                                                   "Invalid Job: job = <null>");
    }
    try {
      // fetching the item validates it
      job.getRepItem();
    }
    catch(CSInvalidRepositoryItemException ex) {
      // A CSInvalidRepositoryItemException thrown while the item is fetched becomes a job
      // exception that keeps the original message text.
      throw new CSInvalidRepositoryItemJobException(m.trace, 
                                                    trace,
                                                    ex.getMessage());
    }
  }

  /**
   * Server info jobs carry no fields to check, so only a null job is rejected.
   */
  protected final void checkServerInfoJobValidity(CSServerInfoJob job) throws CSServerInfoJobException {
    if (job == null) {
        throw new CSServerInfoJobException(m.trace, 
                                         task.getName()+": JOB ERROR in method checkServerInfoJobValidity(CSServerInfoJob job): ",
                                         "Could not execute server info job because the job is not initialized");
    }
  }

}
