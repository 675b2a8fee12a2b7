package com.ibm.sap.bapi;

/**
 * Stand-in for the Access Builder runtime: marks a generated class that calls one remote function.
 */
public interface GeneratedRfcCommand
{
}
