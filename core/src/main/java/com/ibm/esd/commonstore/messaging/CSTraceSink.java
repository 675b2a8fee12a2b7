package com.ibm.esd.commonstore.messaging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Message sink for trace output. When writing to a trace file, the file is cut
 * whenever it grows beyond its maximum size.
 */
public class CSTraceSink
	extends CSMessageSink
	implements ICSTrace, ICSTraceLevel {

	//* Counts the IO errors
	private int ioExceptionCounter = 0;
	// counter whenever a resizing existed
	private long resizeCounter = 0;

	// base filename of the tracefile
	private String baseFileName = null;

	// trace OutputStream
	private CSTraceFileOutputStream traceOs = null;

	// Object informs the trace instance to whom it belongs
	private Object callingClass = null;

	// trace file number
	private long traceFileNumber = 0;

	// Trace level which has been initialized by calling setTraceLevel()
	private long level = 0;

	// filenames of files which couldn't be deleted before (for reasons of being used by other process etc.)
	private Vector unDeletedFiles = new Vector();

	// The catalog
	protected CSCatD catalog = null;

	// The catalog formatter
	protected CSCatalogFormatter catalogFormatter = null;

	/**
	 * Null when the sink writes to a caller stream; resize and needResizing then fail.
	 */
	private java.io.File traceFile = null;
	/**
	 * Treated as kilobytes: needResizing compares against maxFileSize*1000, so the 25600 default
	 * triggers at about 25.6 MB.
	 */
	private long maxFileSize = 25600;

	//	adds the class name of the originator to the message
	public void message(long traceLevel, String messageString) {
		if (isTraceEnabled(traceLevel)) {
			StringBuffer sbuffer = new StringBuffer();
			// if there is an object associated with this message then add it to trace string
			if (callingClass != null) {
				// A message ending in NL gets the class tag without its three-space gap, so the
				// tag begins the next line.
				if (messageString.endsWith(ICSMessagingConstants.NL)) {
					sbuffer.append("[");
					sbuffer.append(callingClass.getClass().getName());
					sbuffer.append("]");
				} else {
					sbuffer.append("   [");
					sbuffer.append(callingClass.getClass().getName());
					sbuffer.append("]");
				}
			}
			// The message goes in front of the tag, so the originator class name always comes
			// last.
			super.message(sbuffer.insert(0, messageString).toString());
		}
	}

	/**
	 * Deletes the files which couldn't be deleted before.
	 */
	private void deleteFiles() {
		Iterator it = unDeletedFiles.iterator();
		while (it.hasNext()) {
			if (new File((String) it.next()).delete())
				it.remove();
		}
	}

	/**
	 * Keeps the newest 40% of the file: the first 60% is skipped and the rest is copied to
	 * baseFileName_N.trc beside the old file.
	 */
	protected void resize() {
		// file the cut trace is written to
		File newFile = null;
		// files new path
		String tmpPath = "";
		// originial traceFile object name
		String currentPath = "";
		
		// switch the sink to inactive
		setOutputActive(true);
		setResizingActive(true);
		// Files left over from earlier resizes are retried first, so they do not pile up.
		deleteFiles();
		resizeCounter++;
		long cutSize = (long) (traceFile.length() * 0.6);
		try {
			// put file objects name to a temporary variable
			currentPath = traceFile.getAbsolutePath();

			FileOutputStream newFw = null;
			FileInputStream readFw = null;
			byte[] readBuffer = null;
			int dataSize = 0;
			try {
				newFile = new File(traceFile.getParentFile(), baseFileName+"_" + resizeCounter+".trc"); 
				tmpPath = newFile.getAbsolutePath();
				newFile.createNewFile();
				newFw = new FileOutputStream(newFile);
				readFw = new FileInputStream(traceFile);
				readFw.skip(cutSize);
				readBuffer = new byte[128 * 1024];
				while ((dataSize = readFw.read(readBuffer)) != -1)
					newFw.write(readBuffer, 0, dataSize);
				newFw.write(
					("********* TRACE FILE HAS BEEN CUT BY " + cutSize + " BYTES **********\n").getBytes());
			} catch (IOException ioe) {
				// error occured
				if (newFile != null && newFile.exists()) {
					// temporary file unused - try to delete it later
					unDeletedFiles.add(tmpPath);
				}
				// try to resize again (later) by setting maxfilesize to a bigger value
				maxFileSize += 1000;
				return;
			} finally {
				try {
					if (readFw != null)
						readFw.close();
					if (newFw != null)
						newFw.close();
				} catch (IOException ioe) {
					// nothing to do - at least we'll try the delete and rename operation
				}
			}
			// reset storage size limit
			maxFileSize = 25600;

			try {
				traceOs.close();
			} catch (IOException ioe) {
				// A null traceOs after a failed close is replaced on both paths below.
				traceOs = null;
			}
			boolean delsuccess = traceFile.delete();
			int count = 0;
			// Up to five retries 500 ms apart, waiting at most about 2.5 s for another holder of
			// the file to release it.
			while (!delsuccess && count++ < 5) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException ie) {

				}
				delsuccess = traceFile.delete();
			}

			try {
				if (!delsuccess) {
					// could't delete file right now...
					// add to undeleted stuff
					unDeletedFiles.add(currentPath);
					// write to the new file from now on
					traceOs = new CSTraceFileOutputStream(newFile.getAbsolutePath(), true);
					// If the old file cannot be deleted, output moves to the cut copy, and later
					// cuts are then based on that file.
					traceFile = new File(newFile.getAbsolutePath());
				} else {
					// old file could be deleted - replace it by cut one
					// rename possible?
					delsuccess = newFile.renameTo(traceFile);
					// either resize file or old one
					traceFile = new File((delsuccess) ? currentPath : tmpPath);
					// connect to usual output stream
					traceOs = new CSTraceFileOutputStream((delsuccess) ? currentPath : tmpPath, true);
				} 
				connectOutputStream(traceOs, true);
			} catch (FileNotFoundException fnfe) {
				// we shouldn't be here...
				throw new Error("Could not create FileOutputStream because of unexpected error in file system");
			}
		}
		finally {
			// switch the sink to active
			setOutputActive(false);
			setResizingActive(false);
		}
	} // end resize

	/**
	 * Creates trace sink using the default message sink constructor.
	 * @see java.lang.Object#Object()
	 */
	public CSTraceSink() {
		super();
		// System.getProperty returns null if os.name is unset, which would throw here.
		if (System.getProperty("os.name").equals("OS/400"))
 		  setFormatter(new CSFileTraceFormatterAS400());
 	    else
 		  setFormatter(new CSTraceFormatter());
	}

	/**
	 * Constructor for CSTraceSink.
	 * See CSMessageSink for further details.
	 */
	public CSTraceSink(OutputStream os) {
		super(os);
		if (System.getProperty("os.name").equals("OS/400"))
		  setFormatter(new CSFileTraceFormatterAS400());
		else
		  setFormatter(new CSTraceFormatter());
	}

	/**
	 * Creates trace sink using a filename.
	 * @param String pTraceFile:	name of the trace file
	 * @throws CSMessagingException if the trace file could not be created
	 */
	public CSTraceSink(String pTraceFile) throws CSMessagingException {
		this(pTraceFile, false);
	}

	public CSTraceSink(String pTraceFile, boolean append) throws CSMessagingException {
		super();

		try {
			traceFile = new File(pTraceFile);
			// cut the extension away from the filename (e.g. trace.trc)
			baseFileName = traceFile.getName();
			// Only the last extension is stripped, so "a.b.trc" becomes "a.b"; this base names the
			// cut files.
			int i = baseFileName.lastIndexOf(".");
			if (i != -1)
 		    	baseFileName = baseFileName.substring(0,i);
			// The file is opened here, so a bad path fails in the constructor instead of on the
			// first write.
			traceOs = new CSTraceFileOutputStream(pTraceFile, append);

			// connect with super
			connectOutputStream(traceOs, true);
		} catch (FileNotFoundException fnfe) {
			throw new CSMessagingException(
				"MESSAGING INITIALIZATION ERROR: Could not create trace traceOs: "
					+ pTraceFile
					+ " because: "
					+ fnfe.getMessage());
		}
		if (System.getProperty("os.name").equals("OS/400"))
		  setFormatter(new CSFileTraceFormatterAS400());
		else
		  setFormatter(new CSTraceFormatter());
	}

	/**
	 * Log a catalogEntry by using a key into the catalog.
	 * @param long traceLevel: trace level of the message
	 * @param String key: catalog key
	 */
	public final void catMessage(long traceLevel, String catKey) {
		// Throws NullPointerException if no catalog has been set with setCatalog.
		String tempString = catalog.get(catKey);
		if (catalogFormatter != null)
			message(traceLevel, catalogFormatter.format(tempString));
		else
			message(traceLevel, tempString);
	}

	/**
	 * Log a catalogEntry by using a key into the catalog.
	 * @param long traceLevel: trace level of the message
	 * @param String key: catalog key
	 */
	public final void catMessage(long traceLevel, String catKey, Object[] values) {
		String tempString = catalog.get(catKey, values);
		if (catalogFormatter != null)
			message(traceLevel, catalogFormatter.format(tempString));
		else
			message(traceLevel, tempString);
	}

	/**
	 * Log a catalogEntry by using a key into the catalog.
	 * A ICSTraceLevel.TRC_ALL will be assumed.
	 * @param String key: catalog key
	 */
	public final void catMessage(String catKey) {
		// Uses the level that always passes isTraceEnabled, but only once setTraceLevel has set a
		// positive level.
		catMessage(9223372036854677375L, catKey);
	}

	/**
	 * Log a catalogEntry by using a key into the catalog.
	 * A ICSTraceLevel.TRC_ALL will be assumed.
	 * @param String key: catalog key
	 */
	public final void catMessage(String catKey, Object[] values) {
		catMessage(9223372036854677375L, catKey, values);
	}

	/**
	 * Log content of an exception stack trace into the trace file
	 * @param Throwable te:	throwable we have to handle
	 */
	public final void exceptionStack(Throwable te, String text) {
		if (te != null) {
			StringWriter strWr = new StringWriter();
			te.printStackTrace(new PrintWriter(strWr));
			StringBuffer sb = strWr.getBuffer();
			// delete trailing line separator
			sb.delete(
				sb.length() - ICSMessagingConstants.NL.length(),
				sb.length());
			sb.insert(
				0,
				ICSMessagingConstants.NL
					+ "****************************************************************"
					+ ICSMessagingConstants.NL
					+ "*                        EXCEPTION"
					+ ICSMessagingConstants.NL
					+ "****************************************************************"
					+ "*"
					+ ICSMessagingConstants.NL
					+ "*"
					+ text
					+ ICSMessagingConstants.NL
					+ "*"
					+ ICSMessagingConstants.NL
					+ "****************************************************************"
					+ ICSMessagingConstants.NL);
			sb.append(
				ICSMessagingConstants.NL
					+ "****************************************************************");
			message(9223372036854677375L, sb.toString());
		}
	}

	/**
	 * send String to the sink without any additional info added.
	 */
	public void pureMessage(String pTraceString) {
		// Bypasses the level filter and originator tag.
		super.message(pTraceString);
	}

	/**
	 * send String to the sink
	 */
	public void message(String pTraceString) {
		message(9223372036854677375L, pTraceString);
	}

	/*
	 * send two strings together into a message
	 */
	public void message(String pTraceString1, String pTraceString2) {
		message(9223372036854677375L, pTraceString1 + pTraceString2);
	}

	/**
	 * <br><br><b>PROTECTED:</b><br>.
	 * 
	 * Checks if resizing is necessary
	 * @return true if resize is necessary
	 */
	protected boolean needResizing() {
		if (!isResizable()) {
			return false;
		}
		// Example: with a 25600 limit, a file grows to 25,600,000 bytes before it is cut.
		if (traceFile.length() < maxFileSize * 1000)
			return false;
		return true;
	} // end needResizing

	// cuts the first 40 percent of the trace file, leaving the last written characters
	protected void resize_old() {
		// switch the sink to inactive
		setOutputActive(true);
		// and to resizing
		setResizingActive(true);
		// cut 40 percent of the file
		long cutSize = (long) (traceFile.length() * 0.4);
		try {
			// create temporary file in same directory where the original is located (be sure to have same filesystem for renaming later)
			File tmpFile = null;
			// The temporary file goes in the trace directory so the rename stays within one file
			// system.
			tmpFile = File.createTempFile("csm", null, traceFile.getParentFile());
			FileOutputStream newFw = new FileOutputStream(tmpFile);
			// close original file
			traceOs.close();
			FileInputStream readFw = new FileInputStream(traceFile);
			readFw.skip(cutSize);
			byte[] readBuffer = new byte[128 * 1024];
			int dataSize =0;
			while ((dataSize = readFw.read(readBuffer)) != -1)
				newFw.write(readBuffer, 0, dataSize);
			newFw.write(("********* TRACE FILE HAS BEEN CUT BY "+ cutSize+ " BYTES **********\n").getBytes());
			readFw.close();
			newFw.close();
			// filename incl. path - for use with traceOs
			String nameOnly = traceFile.getAbsolutePath();
			// delete old file
			if (traceFile.delete()) {
				// rename new file to old one
				tmpFile.renameTo(traceFile);
				traceOs = new CSTraceFileOutputStream(nameOnly, true);
				connectOutputStream(traceOs, true);
				} else {
				traceOs = new CSTraceFileOutputStream(nameOnly, true);
				connectOutputStream(traceOs, true);
			}
		} catch (IOException ioe) {
			// non fatal error
		} finally {
			// switch the sink to active
			setOutputActive(false);
			setResizingActive(false);
		}
	} // end resize

	/**
	 * Sets a catalog name which is used for catalog lookups whenever a DMS key is put into.
	 * @param String catalogName:	name of the catalog into which the message should be looked up
	 */
	public final void setCatalog(String catalogName) {
		catalog = new CSCatD(catalogName, Locale.getDefault());
	}

	/**
	 * Sets a catalog name which is used for catalog lookups whenever a DMS key is put into.
	 * @param String catalogName:	name of the catalog into which the message should be looked up
	 */
	public final void setCatalog(String catalogName, Locale lang) {
		catalog = new CSCatD(catalogName, lang);
	}

	// informs the trace instance which object owns this trace message
	public void setOriginator(Object owner) {
		callingClass = owner;
	}

	public void setTraceLevel(long pLevel) {
		level = pLevel;
	}

	//* HEADER ADDITIONS

	/**
	 * send String to the sink with the addition that will not be filtered by a prefix
	 */
	public void message(long traceLevel, String pPrefix, String pTraceString) {
		if (pPrefix == null)
			message(traceLevel, pTraceString);
		else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(pPrefix);
			buffer.append(pTraceString);
			message(traceLevel, buffer.toString());
		}
	}

	/**
	 * Traces pByteArray as hex numbers of <tt>byte</tt>s<br>
	 * @param <tt>pByteArray</tt>:	array to put out
	 * @param <tt>pComment</tt>:	comment to the array
	 * @param <tt>pIsUnsigned</tt>:	flag that bytes in <tt>pByteArray</tt> should be treated as un-signed values
	 * @param <tt>pTraceLevel</tt>:	trace level with which the trace string should appear
	 * @param <tt>pCutLength</tt>:	maximalnumber of bytes to be output (0 => unlimitted length) 
	 */

	public void traceHexValues(
		byte[] pByteArray,
		String pComment,
		boolean pIsUnsigned,
		long pTraceLevel,
		int pCutLength) {
		if (!isTraceEnabled(pTraceLevel))
			return;

		// build header
		StringBuffer traceString = new StringBuffer("Tracing hexadecimal byte array <");
		traceString.append(pComment);
		traceString.append("> , array size: <");
		traceString.append(pByteArray.length);
		traceString.append(">");

		byte[] array = pByteArray;
		// cut the array if requested
		if (pCutLength != 0 && pCutLength < pByteArray.length) {
			traceString.append(" ( Output truncated to: <");
			traceString.append(pCutLength);
			traceString.append("> bytes )");
			array = new byte[pCutLength];
			System.arraycopy(pByteArray, 0, array, 0, pCutLength);
		}

		traceString.append(" : ");

		message(traceString.toString());

		// index of byte to write out
		int byteRunner = 0;
		// index of line that's written out
		int lineRunner = 0;
		// Character group used to write out the real content of the bytes
		StringBuffer charGroup = null;

		// Each line shows a hex offset, 16 bytes in four groups of four, then their characters.
		// For example, line 2 starts "0020 :  ".
		while (byteRunner < array.length) {
			charGroup = new StringBuffer();
			// used to write out one line
			StringBuffer line = new StringBuffer();

			// put line number into string
			line.append(getNumberAsString(lineRunner * 16, 4, true));
			line.append(" :  ");

			for (int i = 0; i < 16; i++) {
				if (byteRunner < array.length) {
					// unsign the value if requested
					int value = array[byteRunner];
					// Example: byte -1 becomes 255 and shows as "ff"; signed, it shows as
					// "ffffffff".
					if (pIsUnsigned && value < 0)
						value += 256;
					// append value to line
					line.append(getNumberAsString(value, 2, true));
					// Insert byte to the representative characters
					charGroup.append(getCharFromByte(array[byteRunner]));
				} else {
					//* array has no more bytes - insert blank instead
					line.append("  ");
				}
				line.append(' ');
				// separate using blanks
				if (i % 4 == 3) {
					line.append(' ');
					charGroup.append(' ');
				}
				byteRunner++;
			}

			// append to the line the given char run
			line.append("  ");
			line.append(charGroup.toString());

			// trace line
			message(line.toString());
			lineRunner++;
		}

		message("End of hexadecimal output!");

	}

	/**
	 * Trace an <b>array</b> of base objects.
	 */
	public void traceArray(
			Object[] pArray,
			String pComment,
			long pTraceLevel) {
			if (!isTraceEnabled(pTraceLevel))
				return;
			// An empty array produces no output, not even the header; the header reads element 0's
			// type, so a null first element would throw.
			if (pArray.length == 0)
				return;
			StringBuffer traceString = new StringBuffer("Tracing array content of type <");
			traceString.append(pArray[0].getClass().getName());
			traceString.append(">, comment <");
			traceString.append(pComment);
			traceString.append("> :");
			message(traceString.toString());
			for (int row = 0; row < pArray.length; row++) {
				StringBuffer line = new StringBuffer();
				line.append("# ");
				line.append(row);
				line.append(" : <");
				line.append(pArray[row].toString());
				line.append(">");
				message(line.toString());
			}
			message("End of array output!");
		}

	// returns a nummber as string and adds leading "0"s
	private String getNumberAsString(int pNumber, int pPattern, boolean pIsHex) {
		StringBuffer numBuffer = new StringBuffer();
		String tmpNumber;
		// pIsHex switches between hex format and normal
		if (pIsHex)
			tmpNumber = Integer.toHexString(pNumber);
		else tmpNumber = Integer.toString(pNumber);
		// any parts of the pPattern left? -> complete by 0s
		for (int i = tmpNumber.length(); i < pPattern; i++) {
			numBuffer.append('0');
		}
		// append number
		numBuffer.append(tmpNumber);
		return numBuffer.toString();
	}

	// checks if required trace level should be traced
	private boolean isTraceEnabled(long aTraceLevel) {
		// A level is traced only if all its bits are set in the configured level; a level of 0 or
		// less disables everything, including the always-traced constant.
		if (level > 0 && ((aTraceLevel & level) == aTraceLevel || aTraceLevel == 9223372036854677375L))
			return true;
		else
			return false;
	}

	// returns a char which is representative for the given byte
	// e.g. \n will be shown by ?
	private char getCharFromByte(byte pByte) {
		char ret = (char) pByte;
		switch (pByte) {
 		// Carriage return, tab and newline are shown as '?' so each dump row stays on one line.
 		case 13 :
 		case 9 :
 		case 10 :
 			return '?';
 		default :
 			return ret;
		} 
	}

} // end CSTraceSink
