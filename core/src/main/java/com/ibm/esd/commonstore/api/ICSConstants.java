/*
 * Shared string constants: the product base name, the component identifiers for data, note and SAP
 * description parts, and the bundled MIME type.
 */
package com.ibm.esd.commonstore.api;

public interface ICSConstants
{                
   public final String COMMONSTORE_PRODUCT_BASE_NAME = "IBM Content Manager CommonStore";

   public final String COMPONENT_ID_DATA   = "data";
   public final String COMPONENT_ID_NOTE   = "note";
   public final String COMPONENT_ID_SAP_DESCR = "descr";

   public final String MIMETYPE_CSBUNDLED = "application/csbundled";

}
