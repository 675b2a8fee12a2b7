package com.ibm.sap.bapi;

/**
 * Stand-in for the Access Builder runtime: marks a generated table class (wraps an ITable).
 */
public interface GeneratedTable
{
}
