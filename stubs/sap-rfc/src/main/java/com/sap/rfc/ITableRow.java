package com.sap.rfc;

/**
 * Stand-in for SAP's RFC class library: one row of a table.
 */
public interface ITableRow extends IRow
{
}
