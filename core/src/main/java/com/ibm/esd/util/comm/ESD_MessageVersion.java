/*
 * Carries one integer version as a block named "version". send writes the int and then an
 * end-of-block marker, and receive reads them back in that same order.
 */
package com.ibm.esd.util.comm;

/**
 * Message block carrying a version number.
 */
public class ESD_MessageVersion extends ESD_MessageBlock
{
   private int version;

   public ESD_MessageVersion ()
   {
      // Defaults to version 1, while ESD_ProcessInfo builds its nested version block with 2.
      this (1);
   }

   /**
    * @param version
    */
   public ESD_MessageVersion (int version)
   {
      super ("version");
      setVersion (version);
   } // ESD_MessageVersion

   /**
    * @return
    */
   public int getVersion ()
   {
      return version;
   }

   /**
    * @exception ESD_IllegalParameterException
    */
   protected void receive () throws ESD_IllegalParameterException {
      // Fields must be read in exactly the order send writes them.
      reset();
      version = readInt();
      readEndb();
   }

   protected void send () {
      clear();
      writeInt (version);
      writeEndb();
   }

   /**
    * @param version
    */
   public void setVersion (int version)
   {
      this.version = version;
   }

} // ESD_MessageVersion
