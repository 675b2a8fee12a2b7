package com.ibm.esd.commonstore.messaging;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class is a representation of an error log file,
 * based on FileOutputStream.
 */
public class CSErrorlogFile extends FileOutputStream {

    /**
   * This constructor inherits the file open possibilities of its base class.
   *
   * @param theFile Initialize a file representation from the specified (incoming)
   * fullpath. Takes a <code>File</code> object as parameter
   *
   */

    public CSErrorlogFile(File theFile) throws IOException {
        // Opens the file for writing, replacing any existing content.
        super(theFile);
    }

  /**
   * This constructor inherits the file open possibilities of its base class.
   *
   * @param theDescriptor Initialize a file open session from the specified (incoming)
   * file descriptor
   */
    public CSErrorlogFile(FileDescriptor theDescriptor) {
        // Wraps a descriptor that is already open; no file is opened here.
        super(theDescriptor);
    }

  /**
   * This constructor inherits the file open possibilities of its base class.
   *
   * @param theString Opens the file with the specified full path. Takes a 
   * <code>String</code> parameter. Raises <code>FileNotFoundException</code>,
   * if the file cannot be opened
   */

    public CSErrorlogFile(String theString) throws FileNotFoundException {
        // Replaces any existing content, as the File constructor does.
        super(theString);
    }

  /**
   * This constructor inherits the file open possibilities of its base class.
   *
   * This returns an output file stream to write to the file with the specified name.
   *
   * @param theFilename Opens the file with the specified full path. Takes a
   * <code>String</code> parameter as the filename
   *
   * @param theAppendMode Takes a <code>boolean</code> indicator for the parameter
   * <code>append</code>
   *
   */
    public CSErrorlogFile(String theFilename, boolean theAppendMode)
    throws FileNotFoundException
{
    // With theAppendMode true, writes go after the existing content.
    super(theFilename, theAppendMode);
}
}
