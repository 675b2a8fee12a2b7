/*
 * A file output stream for trace output; each constructor hands its argument straight to
 * FileOutputStream, so opening, appending and failure behave exactly as in the standard class.
 */
package com.ibm.esd.commonstore.messaging;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * FileOutputStream used for trace files.
 */
public class CSTraceFileOutputStream extends FileOutputStream {
	private static final int STYLE_WRAP = 0;
	private static final int STYLE_NOWRAP = 1;
	private static final int STYLE_OVERWRITEWRAP = 2;
	
	private long fileSize = 1000;
	private int fileStyle = STYLE_WRAP;
	
	
		
	public CSTraceFileOutputStream(File file) throws IOException {
		super(file);
	}

	public CSTraceFileOutputStream(FileDescriptor fdObj) {
		super(fdObj);
	}

	public CSTraceFileOutputStream(String name) throws FileNotFoundException {
		super(name);
	}

	/**
	 * With append true, bytes go after the existing file content instead of replacing it; a path
	 * that cannot be opened throws FileNotFoundException.
	 */
	public CSTraceFileOutputStream(String name, boolean append) throws FileNotFoundException {
		super(name, append);
	}



}
