package com.ibm.esd.commonstore.api;

/**
 * Restore certificate.
 * 
 */
public interface ICSCertificate
{
}
