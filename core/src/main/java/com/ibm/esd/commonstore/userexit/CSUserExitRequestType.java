package com.ibm.esd.commonstore.userexit;

import java.io.Serializable;

/**
 * Class CSUserExitRequestType defines the request types used by the user exits.
 * This class defines only static constants to specify the request type which
 * includes archive and retrieve.
 */ 
public class CSUserExitRequestType implements Serializable
{
   static final long serialVersionUID = -7792184559635474370L;

   /**
    * Request type for the archive jobs.
    */
   public final static CSUserExitRequestType CS_REQTYPE_ARCHIVE     = new CSUserExitRequestType("archive");
   /**
    * Request type for the retrieve jobs.
    */
   public final static CSUserExitRequestType CS_REQTYPE_RETRIEVE    = new CSUserExitRequestType("retrieve");

   private String requestTypeName;

   /**
    * The constructor is private, so only the two constants are created in code. Deserialization
    * still makes new instances, so compare request types with equals, not ==.
    */
   private CSUserExitRequestType(String requestTypeName) {
      this.requestTypeName = requestTypeName;
   }

   public String toString() {
      return requestTypeName;
   }
   
   public boolean equals(Object o) {
   
      boolean result = false;

      if (o == null) {
         result = false;
      }
      else if (!(o instanceof CSUserExitRequestType)) {
         result = false;
      }
      else {
         // Equality is by name only, which matches hashCode, so deserialized copies equal the
         // constants.
         result = this.toString().equals(o.toString());
      }

      return result;

   } // equals

   public int hashCode() {
      return this.toString().hashCode();
   }

} // CSUserExitRequestType
