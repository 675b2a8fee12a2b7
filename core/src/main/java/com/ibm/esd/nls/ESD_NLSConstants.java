package com.ibm.esd.nls;

/**
 * Marker for the classes that print messages of the ESD message catalogs.
 */
public interface ESD_NLSConstants {
}
