package com.ibm.esd.commonstore.task;

/**
 * The class CSVersionCheck.
 */
public class CSVersionCheck
{
   /**
    * The constructor.
    * 
    * @param args	the options selecting which version parts are printed
    */
   public CSVersionCheck(String args[])
   {
      CSTaskVersion version = CSTaskVersion.TASK_VERSION;
      int i = 0;

      // With no options the full version string is printed. Otherwise each known option prints one
      // part, in the order given, and unknown options are ignored.
      if (args.length == 0)
      {
            System.out.println("IBM Content Manager CommonStore " +
                               "Version "+version.toString());
      }
      else
      {
         for (i=0; i < args.length; i++)
         {
            if (args[i].equals("-v"))
               System.out.println(version.getVersion());
            if (args[i].equals("-r"))
               System.out.println(version.getRelease());
            if (args[i].equals("-l"))
               System.out.println(version.getLevel());
            if (args[i].equals("-s"))
               System.out.println(version.getSublevel());
            if (args[i].equals("-rel"))
            {
               // Starting with "" makes the parts join as text with no separator or newline. For
               // example, version 8, release 3 and level 0 print "830".
               String ver = "" +version.getVersion();
               String verRelease = ver+version.getRelease();
               String verFull = verRelease+version.getLevel();
               System.out.print(verFull);
            }
         }
      }
   }

   /**
    * The main method.
    * 
    * @param args passed directly to the constructor
    */
   public static void main(String args[])
   {
      new CSVersionCheck(args);
   } // end main
}
