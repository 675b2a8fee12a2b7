package com.ibm.sap.bapi;

/**
 * Stand-in for the Access Builder runtime: marks a generated structure class (wraps an IStructure).
 */
public interface GeneratedStructure
{
}
