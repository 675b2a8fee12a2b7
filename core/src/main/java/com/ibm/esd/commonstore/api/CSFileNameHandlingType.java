package com.ibm.esd.commonstore.api;

/**
 * This class provides the type constants for the strategy to be used when
 * creating a file name for retrieving a specific component.
 * The different types available are:
 * <ul>
 * <li>NONE</li>
 * <li>KEEP_FILENAME</li>
 * <li>ADD_XFER_PATH</li>
 * <li>ADD_TEMP_PATH</li>
 * </ul>
 */

public class CSFileNameHandlingType {

   /**
    * NONE (-1) is the only negative value; forInt never returns it.
    */
   private int type;

   // constants ----------------------------------------------------------------
   public final static CSFileNameHandlingType NONE =
      new CSFileNameHandlingType(-1);

   public final static CSFileNameHandlingType ADD_XFER_PATH =
      new CSFileNameHandlingType(2);

   public final static CSFileNameHandlingType ADD_TEMP_PATH =
      new CSFileNameHandlingType(3);

   public final static CSFileNameHandlingType KEEP_FILENAME =
      new CSFileNameHandlingType( 1 );

   private CSFileNameHandlingType() {}

   private CSFileNameHandlingType( int t ){ type =t; }

   /**
    * Returns the <code>CSFileNameHandlingType</code> represented by
    * the parameter <code>i</code>. Unknown values yield KEEP_FILENAME.
    * @param i	The integer representation of the type.
    */
   public final static CSFileNameHandlingType forInt( int i) {

      CSFileNameHandlingType fixUpType = null;

      // Any value other than 2 or 3 yields KEEP_FILENAME, including -1, so NONE cannot be restored
      // from its int.
      if (i == ADD_TEMP_PATH.getType() ) fixUpType = ADD_TEMP_PATH;
      else if (i == ADD_XFER_PATH.getType() ) fixUpType = ADD_XFER_PATH;
      else fixUpType = KEEP_FILENAME;

      return fixUpType;
   }

   /**
    * Returns the internal type of this <code>CSFileNameHandlingType</code>
    */
   public final int getType(){ return type; }

   // is

   /**
    * Indicates whether the file name handling type is {@link #ADD_TEMP_PATH ADD_TEMP_PATH}.
    */
   public final boolean isADD_TEMP_PATH() {
      return ( type == ADD_TEMP_PATH.type );
   }

   /**
    * Indicates whether the file name handling type is {@link #ADD_XFER_PATH ADD_XFER_PATH}.
    */
   public final boolean isADD_XFER_PATH() {
      return ( type == ADD_XFER_PATH.type );
   }

  /**
    * Indicates whether the file name handling type is {@link #KEEP_FILENAME KEEP_FILENAME}.
    */
   public final boolean isKEEP_FILENAME() {
      return ( type == KEEP_FILENAME.type );
   }

  /**
    * Indicates whether the file name handling type is {@link #NONE NONE}.
    */
   public final boolean isNONE() {
      return ( type == NONE.type );
   }

/**
 * Returns the name of the file name handling type represented by this object.
 * If the type is unknown, UNKNOWN is returned.
 */

   public final String name()
   {
      // UNKNOWN is only possible for an instance made through the private no-argument constructor,
      // whose type is 0.
      String c= "UNKNOWN" ;

      if (isKEEP_FILENAME())     c = "KEEP_FILENAME";
      else if (isADD_TEMP_PATH()) c = "ADD_TEMP_PATH";
      else if (isADD_XFER_PATH()) c = "ADD_XFER_PATH";
      else if (isNONE())          c = "NONE";

      return c;
   }

   /**
    * Returns the name of the type.
    */
   public String toString()
   {
      return name();
   }
}
