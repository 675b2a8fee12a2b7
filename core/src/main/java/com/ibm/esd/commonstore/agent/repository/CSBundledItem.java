package com.ibm.esd.commonstore.agent.repository;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Vector;

/**
 * The CSBundledItem class represents a usual CSDocument in that sense, that
 * the CSDocument object is composed or decompose into a resource item file.
 * Here only the logical structure is handled, because the physical
 * implementation of a resource item file must be implemented at the
 * specific repository item handler.
 * Currently a simple bundling of all data and meta-data into one file
 * is implemented only.
 *
 */
public class CSBundledItem {

	/**
	 * Stays null when CSMessagingHelper fails to initialise; trace() then falls back to standard
	 * output.
	 */
	private CSMessagingHelper messagingHelper;
	private CSBundledTOCHeader header = null;
	private Vector entries = null; //TOCEntries
	private final File bundledFileBase;

	/**
	 * Gets a new instance of a CSBundledItem class. The file object must
	 * base at a new file or a directory, in which the temp. files are
	 * created.
	 * @param bundledFileBase the file that is used for bundling
	 * @throws Exception If the bundled file base is not set.
	 */
	public CSBundledItem(File bundledFileBase) throws Exception {
		super();

		this.bundledFileBase = bundledFileBase;

		// init() throws when bundledFileBase is null, so a constructed object always has a base
		// file set.
		init();
	}
	
	/**
	 * Initialises the CSBundledItem.
	 * @throws Exception Exception
	 */
	protected void init() throws Exception {

		// Resetting header and entries first lets clear() reuse init() to drop a previous compose
		// or decompose state.
		header = null;
		entries = null;
		try {
			messagingHelper = new CSMessagingHelper(this);
		}
		catch (CSInitFailedException e) {
			//Do nothing - messaging couldn't initialise.
			trace("Initialisation of messaging failed");
		}

		// check bundled item file is set correct.
		if (!isBundledItemFileSetCorrect())
			throw new Exception("Bundled item file not set correct.");
	}

	/**
	 * Check, if bundled item file set correct.
	 * @return bundled item file set correct.
	 */
	protected boolean isBundledItemFileSetCorrect() {
		boolean retVal = true;

		if (bundledFileBase == null) {
			retVal = false;
		}
		
		return retVal;
	}

	/**
	 * Clear all the information and set the object to the initial state.
	 * @throws Exception Exception.
	 */
	protected void clear() throws Exception {
		// Only header, entries and the messaging helper are reset; bundledFileBase is final and
		// survives.
		init();
	}
	
	/**
	 * Compose a CSDocument in the resource item file.
	 * The resource item file is created as temp. file in the
	 * directory of the bundled file base.
	 * @param document document.
	 * @return A File object pointing to the resource item file.
	 * @throws CSInternalException If the creation of the resource item
	 *         failed.
	 * @throws FileNotFoundException FileNotFoundException.
	 * @throws UnsupportedEncodingException UnsupportedEncodingException
	 * @throws IOException IOException
	 * @throws CSNotSupportedException If the resource item file would exceed 2 GByte.
	 */
	public File compose(CSDocument document)
		throws
			CSInternalException,
			FileNotFoundException,
			UnsupportedEncodingException,
			IOException,
			CSNotSupportedException {

		File retVal = null;
		long duration = 0;
		Date beginTime = null;

		try {
			beginTime = new Date();
			trace("Entering compose(CSDocument).");

			if (document == null) {
				throw new CSInternalException("CS Document not set.");
			}

			// get base file.
			File bundledFileBase = this.getBundledFileBase();
			if (bundledFileBase == null) {
				throw new CSInternalException("Bundled item file not set.");
			}
			else if (!bundledFileBase.isDirectory()) {
				throw new CSInternalException("Temp. directory not set correct.");
			}

			// create temp. file
			retVal = File.createTempFile("csb", "", bundledFileBase);

			// Declared outside the inner try so the finally block can close the stream even if
			// building entries fails.
			DataOutputStream bundledStream = null;
	
			try {
				// create a data stream on the file.
				FileOutputStream fileStream = new FileOutputStream(retVal);
				bundledStream = new DataOutputStream(fileStream);
	
				int componentCount = document.componentCount();
				CSComponent component = null;
				CSBundledEntry bundledEntry = null;
	
				this.setEntries(null);
				// iterate over all components and create list of entries,
				// by adding any component to the list.
				for (int counter = 0; counter < componentCount; counter++) {
					component = document.componentAt(counter);
					bundledEntry =
						new CSBundledEntry(componentCount, counter);
					bundledEntry.compose(component);
					appendEntry(bundledEntry);
				}
	
				// set header
				CSBundledTOCHeader header = new CSBundledTOCHeader();
				// The count is narrowed to short; more than 32767 components would wrap to a
				// negative value in the header.
				header.setNumberOfTOCEntries(this.getNumberOfTOCEntries());
				this.setHeader(header);
	
				// set the application data offsets.
				// physical file offset to first application data:
				// TOC header (8 bytes) and 20 bytes per TOC entry.
				long phyFileOffset =
						CSBundledTOCHeader.length + (componentCount * 20L);
				long entryOffset = 0;
	
				// Offsets depend on the sizes of all earlier entries, so this pass must run after
				// every entry has been composed.
				for (int counter = 0; counter < componentCount; counter ++) {
					bundledEntry = getEntryAt(counter);
					
					// set application data offset
					bundledEntry.setApplicationDataOffset(
						bundledEntry.getRelativeApplicationDataOffset(phyFileOffset));
	
					// increment physical file offset.
					phyFileOffset = phyFileOffset + bundledEntry.getApplicationDataSize();
				} // for counter
	
				// check if the bundled file will not exceed 2 GByte.
				if ((phyFileOffset + CSBundledTOCHeader.length) >
					2147483647L) {
	
					// file too large for bundled format.
					throw new CSNotSupportedException("Bundled resource items larger 2 GByte are not supported.");
				}
	
				// Nothing is written before the size check passes, but the temp file already
				// exists and is left empty when an exception is thrown.
				this.write(bundledStream);
			}
			finally {
				if (bundledStream != null) {
					bundledStream.close();
					bundledStream = null;
				}
			} // finally
		}
		finally {
			long endTime = new Date().getTime();
			// beginTime is set as the first statement of the try block, so it is non-null here
			// unless new Date() itself failed.
			duration = endTime - beginTime.getTime();
			trace("Leaving compose(CSDocument) (duration: " + duration + " ms)");
		} // finally
		return retVal;
	}

	/**
	 * Writes the composed file to an data stream.
	 * @param bundledStream The bundled stream.
	 * @throws IOException IOException.
	 * @throws CSInternalException CSInternalException
	 */
	public void write(DataOutputStream bundledStream) 
		throws CSInternalException, IOException {
		
		if (bundledStream == null) {
			throw new CSInternalException("DataOutputStream not set.");
		}
		
		// get TOC header.
		CSBundledTOCHeader header = this.getHeader();
		if (header == null) {
			throw new CSInternalException(
				"TOC header not set.");
		}
		
		//get number of TOC entries.
		Short numberOfTOCEntries = header.getNumberOfTOCEntries();
		if (numberOfTOCEntries == null) {
			throw new CSInternalException(
				"Number of TOC entries not set.");
		}

		// write header in the output file.
		bundledStream.write(header.getMagicWord());
		bundledStream.writeByte(header.getVersion());
		bundledStream.writeShort(numberOfTOCEntries.shortValue());

		CSBundledEntry bundledEntry = null;
		// write the TOC entries in the resource file.
		int entryCount = this.getEntryCount();

		// All TOC entries are written before any data, so the reader can compute data offsets from
		// the fixed 20-byte TOC records.
		for (int counter = 0; counter < entryCount; counter ++) {
			bundledEntry = getEntryAt(counter);
			bundledEntry.writeTOC(bundledStream);
		} // for counter

		// write application data only.
		for (int counter = 0; counter < entryCount; counter ++) {
			bundledEntry = getEntryAt(counter);
			bundledEntry.writeData(bundledStream);
		} // for counter
	}

	/**
	 * Decompose the bundled file.
	 *
	 * @param file the bundled file
	 * @param readContents Flag, if content data should be read from bundled item file too.
	 * @param repositoryItem Instance of a repository item object, which determines what kind of repository
	 *                       object should be returned by the CSBundledItem. If it is no CSDocument, a new
	 *                       CSDocument object will be created from it and returned.
	 * @return Instance of the CSDocument that represents the bundled file.
	 * @throws CSInternalException Internal error.
	 * @throws IOException IO exception.
	 */
	public CSDocument decompose(File file, boolean readContents, CSRepositoryItem repositoryItem) 
		throws CSInternalException, IOException {

		CSDocument retVal = null;

		long duration = 0;
		Date beginTime = null;

		try {
			beginTime = new Date();
			trace("Entering decompose(File,boolean,CSRepositoryItem).");

			if (file == null) {
				throw new CSInternalException("Bundled file not set.");
			}
			// Checked before the file is opened so a missing repository item fails without any
			// I/O.
			if (repositoryItem == null) {
				throw new CSInternalException("Repository item not set.");
			}
			if (!file.isFile()) {
				throw new CSInternalException(
					"Bundled item file do not reference a file.");
			}

			// get base file.
			File baseFileNameOfContent = this.getBundledFileBase();
			if (baseFileNameOfContent == null) {
				throw new CSInternalException("Base filename/temp. directory not set correct.");
			}

			DataInputStream bundledStream = null;
	
			try {
				// create a data stream on the file.
				FileInputStream fileStream = new FileInputStream(file);
				bundledStream = new DataInputStream(fileStream);
	
				// read the entries and application data of the bundled structure of the file.
				readMetaData(bundledStream);
			}
			finally {
				if (bundledStream != null) {
					bundledStream.close();
					bundledStream = null;
				}
			}

			boolean createComponents = true;
			CSComponent currentCsComponent = null;

			// A passed-in CSDocument that already has components is filled in place, matched by
			// component id, instead of getting new components.
			if (repositoryItem instanceof CSDocument)  {
				retVal = (CSDocument) repositoryItem;
				if (retVal.getNumComps() > 0) {
					// no create components.
					createComponents = false;
				}
			}
			else {
				retVal = new CSDocument(repositoryItem);
			}

			retVal.setRc(this.createReturnCodeOK());

			if (createComponents) {
				// read the component information
				CSBundledEntry bundledEntry = null;
		
				int entryCount = getEntryCount();
				for (int counter = 0; counter < entryCount; counter ++) {
					bundledEntry = getEntryAt(counter);
		
					currentCsComponent= new CSComponent();
					// Every entry is decomposed, but only CS application entries are added to the
					// document; others are only traced.
					bundledEntry.decompose(currentCsComponent);
		
					// check if contains data from a CS application.
					if (bundledEntry.isCSApplication()) {
						retVal.appendComponent(currentCsComponent);
					}
					else {
						trace(
							"decompose(File,boolean,CSRepositoryItem): "
								+ "Application entry("
								+ bundledEntry.getApplication()
								+ ") on position "
								+ bundledEntry.getEntryPosition()
								+ " is not a CS application.");
					}
				} // for
			}
			else {
				// apply metadata information of the bundled item file to
				// the input CSDocument/CSComponent objects.
				int componentCount = retVal.componentCount();

				if (componentCount == 0) {
					// Unreachable when getNumComps() and componentCount() agree, since
					// createComponents is only false when components exist.
					throw new CSInternalException(
						"For component decomposion at least one component must be set.");
				}

				CSComponent component = null;
				CSBundledEntry bundledEntry = null;
				
				for (int counter = 0; counter < componentCount; ++ counter) {

					component = retVal.componentAt(counter);

					String componentId = component.getId();

					// get metadata information from bundled item file.
					if ("data".equals(componentId)) {
						bundledEntry = this.getEntry(componentId, true);
					}
					else {
						bundledEntry = this.getEntry(componentId, false);
					}

					if (bundledEntry == null) {
						// component with the id not found.
						String errorDescription = "Component with id '"  + componentId + "' is not found.";

						component.setRc(createReturnCodeNotFound(
							errorDescription));

						// set the first level ret code of the document.
						CSReturnCode rc = retVal.getRc();
						// The document return code is only overwritten while it is still OK, so
						// the first not-found error is kept.
						if (rc == null) {
							retVal.setRc(createReturnCodeNotFound(errorDescription));
						}
						else if (rc.getRetCode() == 0) {
							retVal.setRc(createReturnCodeNotFound(errorDescription));
						}
					}
					else {
						// set metadata
						bundledEntry.decompose(component);
					}
				} // for counter
			}

			if (readContents) {
				// now determine and read the file contents of the components.
				int componentCount = retVal.componentCount();
				CSComponent component = null;

				for (int counter = 0; counter < componentCount; counter++) {
					component = retVal.componentAt(counter);

					String componentId = component.getId();
					// get metadata information from bundled item file.
					CSBundledEntry bundledEntry = null;
					if ("data".equals(componentId)) {
						bundledEntry = this.getEntry(componentId, true);
					}
					else {
						bundledEntry = this.getEntry(componentId, false);
					}
	
					if (bundledEntry == null) {
						// requested component not found in bundled 
						// element, stop reading contents.
						String errorDescription =
							"Component with id '"
								+ componentId
								+ "' is not found.";

						component.setRc(
							this.createReturnCodeNotFound(
								errorDescription));

						CSReturnCode rc = retVal.getRc();
						if (rc == null) {
							retVal.setRc(
								this.createReturnCodeNotFound(
									errorDescription));
						}
						else if (rc.getRetCode() == 0) {
							retVal.setRc(
								this.createReturnCodeNotFound(
									errorDescription));
						}
						// Reading stops at the first missing component; later components keep no
						// content file even if their entries exist.
						break;
					}
					else {
						// read contents
						File contentFile = component.getFile(); 
	
						if (contentFile == null) {
							// A directory base gives each component its own temp file; a file base
							// gives the first component the base name and later ones the name plus
							// "_" and the index.
							if (baseFileNameOfContent.isDirectory()) {
								contentFile = File.createTempFile("csb", "", baseFileNameOfContent);
							}
							else {
								
								// Example: with base "/x/item", component 0 writes to "/x/item"
								// and component 2 to "/x/item_2".
								if (counter > 0) {
									contentFile =
										new File(
											baseFileNameOfContent.getAbsolutePath()
												+ "_"
												+ counter);
								}
								else {
									contentFile =
										new File(
											baseFileNameOfContent.getAbsolutePath());
								}
							}
							component.setCsFileName(contentFile.getAbsolutePath());
						}
						
						// copy the content data of the entry to the content file.
						this.readContent(file, bundledEntry, contentFile);
					}
				} // for counter
			}
		}

		finally {

			long endTime = new Date().getTime();
			duration = endTime - beginTime.getTime();
			trace("Leaving decompose(File,boolean,CSRepositoryItem) (duration: " + duration + " ms)");

		} // finally

		return retVal;
	} // decompose

	/**
	 * Decompose the bundled file and take over the document information
	 * of a template document.
	 *
	 * @param file the bundled file
	 * @param readContents Flag, if content data should be read from bundled item file too.
	 * @param item Instance of a repository item object, which determines what kind of repository
	 *                       object should be returned by the CSBundledItem. If it is no CSDocument, a new
	 *                       CSDocument object will be created from it and returned.
	 * @param templateDocument This document is used as template for the returned document
	 * @return Instance of the CSDocument that represents the bundled file.
	 * @throws CSInternalException Internal error.
	 * @throws IOException IO exception.
	 */
	public CSDocument decompose(File file, boolean readContents, CSRepositoryItem item, CSDocument templateDocument)
			throws CSInternalException, IOException {
		CSDocument retVal = null;
		// Runs the full decompose first, so return codes set there are replaced by the template's
		// code in the next lines.
		retVal = decompose(file, readContents, item);

		// Write back CSD information
		retVal.setAttributes(templateDocument.getAttributes());
		retVal.setStatus(templateDocument.getStatus());
		retVal.setNativePID(templateDocument.getNativePID());
		retVal.setSisAccessCRI(templateDocument.getSisAccessCRI());
		retVal.setRepositoryId(templateDocument.getRepositoryId());
		retVal.setDateC(templateDocument.getDateC());
		retVal.setTimeC(templateDocument.getTimeC());
		retVal.setDateM(templateDocument.getDateM());
		retVal.setTimeM(templateDocument.getTimeM());

		// The template's return code object is shared, not copied; the changes below also alter
		// the template's code.
		retVal.setRc(templateDocument.getRc());

		// Write back Component information
		int componentCount = retVal.componentCount();
		CSComponent component = null;
		
		// If there is at least one component with a return code different
		// than 0, following code sets the return code of the whole
		// document to the return code of the first such component.
		CSReturnCode documentReturnCode = 
		 	new CSReturnCode();

		// Keeps the first non-zero component return code; later failures do not replace it.
		for (int counter = 0; counter < componentCount; counter++)
		{
			// Take over date and time parameters from the template document
			component = retVal.componentAt(counter);
			
			component.setDateC(templateDocument.getDateC());
			component.setTimeC(templateDocument.getTimeC());
			component.setDateM(templateDocument.getDateM());
			component.setTimeM(templateDocument.getTimeM());

			component.setStatus("");

			component.setNativePID("");
			
			// check the return code of the component (individuelle return code).
			CSReturnCode componentReturnCode = component.getRc();
			
			if (componentReturnCode != null)
			{
				if (documentReturnCode.getRetCode()==0 && componentReturnCode.getRetCode()!=0)
				{
					documentReturnCode = componentReturnCode;
				}
			}

		} // for counter

		if (documentReturnCode.getRetCode()!=0)
		{
			CSReturnCode returnCode = retVal.getRc();

			if (returnCode!=null)
			{
				// A non-zero document code from the template takes precedence over component
				// codes.
				if (returnCode.getRetCode()==0)
				{
					returnCode.setRetCode(
						documentReturnCode.getRetCode());
					returnCode.setArchiveExtReturnCode(
						documentReturnCode.getArchiveExtReturnCode());
					returnCode.setArchiveReasonCode(
						documentReturnCode.getArchiveReasonCode());
					returnCode.setArchiveReturnCode(
						documentReturnCode.getArchiveReturnCode());
					returnCode.setErrorDescription(
						documentReturnCode.getErrorDescription());

					returnCode.setModule(8);
				}
			}
			else
			{
				new CSReturnCode(documentReturnCode);
				retVal.setRc(documentReturnCode);
			}				
		}
		return retVal;
	}

	/**
	 * Read the complete meta data information from a bundled item file.
	 * @param bundledStream DataStream open on a resource item file.
	 * @throws CSInternalException Internal error.
	 * @throws IOException IO exception.
	 */
	protected void readMetaData(DataInputStream bundledStream) 
		throws CSInternalException, IOException {

		if (bundledStream == null) {
			throw new CSInternalException("DataInputStream not set.");
		}

		// read the TOC header.
		// magic keyword
		CSBundledTOCHeader header = new CSBundledTOCHeader();
		byte[] magic = new byte[header.getMagicWord().length];
		// The magic word is read but not compared here; use isCSBundledItem to check the format.
		bundledStream.read(magic);

		// version
		bundledStream.readByte();

		// Read as a signed short, so a count above 32767 in the file comes back negative and no
		// entries are read.
		Short numberOfTOCEntries = new Short(bundledStream.readShort());

		header.setNumberOfTOCEntries(numberOfTOCEntries);
		this.setHeader(header);

		int numberOfTOCEntriesInt = numberOfTOCEntries.intValue();
		CSBundledEntry bundledEntry = null;

		this.setEntries(null);
		// read the TOC entry information of the complete file.
		for (int counter = 0; counter < numberOfTOCEntriesInt; counter++) {
			bundledEntry = new CSBundledEntry(numberOfTOCEntriesInt, counter);
			bundledEntry.readTOC(bundledStream);
			this.appendEntry(bundledEntry);
		}

		// now read all application data information.
		for (int counter = 0; counter < numberOfTOCEntriesInt; counter++) {
			bundledEntry = this.getEntryAt(counter);
	
			// only application data
			if (bundledEntry.isCSApplication()) {
				// For CS application entries only the application data part is parsed, and the
				// content part behind it is skipped.
				bundledEntry.readData(bundledStream);
				// skip content data of application opposite data section.
				bundledStream.skip(bundledEntry.getContentLength());
			}
			else {
				bundledStream.skip(bundledEntry.getApplicationDataSize());
			}
		} // for counter
	}

	/**
	 * Read the content data information from a bundled item file.
	 * @param file input file
	 * @param bundledEntry Bundled entry of a bundled file.
	 * @param contentFile contentFile
	 * @throws CSInternalException Internal error.
	 * @throws FileNotFoundException File not found.
	 * @throws IOException IO exception.
	 */
	public void readContent(File file, CSBundledEntry bundledEntry, File contentFile)
			throws CSInternalException, FileNotFoundException, IOException {

		if (file == null) {
			throw new CSInternalException("Bundled file not set.");
		}
		if (bundledEntry == null) {
			throw new CSInternalException("Bundled entry not set.");
		}
		if (contentFile == null) {
			throw new CSInternalException("Content file not set.");
		}
		if (!file.isFile()) {
			throw new CSInternalException("Bundled item file do not reference a file.");
		}

		DataInputStream bundledStream = null;

		try {
			// create a data stream on the file.
			FileInputStream fileStream = new FileInputStream(file);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(fileStream);
			bundledStream = new DataInputStream(bufferedInputStream);

			// read content data and copy to the file.

			// skip until TOC header, TOC entries and offset until application
			// data.
			bundledStream.skip(bundledEntry.getAbsoluteApplicationDataOffset() +
					bundledEntry.getContentOffsetInData());
	
			bundledEntry.readContent(bundledStream, contentFile);
		}
		finally {
			if (bundledStream != null) {
				bundledStream.close();
				bundledStream = null;
			}
		} // finally
	}

	/**
	 * Get the basis file of the composed file. This is either a directory,
	 * in which temp. files are created, or the base filename of the
	 * content files.
	 * @return the bundledFileBase.
	 */
	public File getBundledFileBase() {
		return bundledFileBase;
	}

	/**
	 * Create a new TOC header
	 * @return a new CSBundledTOCHeader.
	 */
	protected CSBundledTOCHeader createTOCHeader() {

		CSBundledTOCHeader retVal = new CSBundledTOCHeader();
		this.header = retVal;

		return retVal;
	}
	
	/**
	 * Get number of TOCEntries.
	 * @return the numberOfTOCEntries.
	 */
	public short getNumberOfTOCEntries() {
		// Narrowing to short keeps only the low 16 bits; for example 40000 entries becomes -25536.
		return new Integer(this.getEntryCount()).shortValue();
	}

	/**
	 * Appends an entry to the list of entries.
	 * @param bundledEntry the entry to append
	 */
	protected void appendEntry(CSBundledEntry bundledEntry) {

		Vector entries = this.getEntries();
		
		if (entries == null) {
			entries = new Vector();
			this.setEntries(entries);
		}
		
		entries.addElement(bundledEntry);
		 
	}

	/**
	 * @return the number of entries.
	 */
	protected int getEntryCount() {
		int retVal = 0;

		Vector entries = this.getEntries();
		if (entries != null) {
			retVal = entries.size();
		}
		return retVal;
	}

	/**
	 * @param counter position of the entry
	 * @return the entry at the position, or null if no entries are set.
	 */
	protected CSBundledEntry getEntryAt(int counter) {
		CSBundledEntry retVal = null;

		Vector entries = this.getEntries();
		if (entries != null) {
			// Throws ArrayIndexOutOfBoundsException for a position outside the list; returns null
			// only when no list exists.
			retVal =
				 ((CSBundledEntry) entries.elementAt(counter));
		}

		return retVal;
	}

	/**
	 * Searches the entry of a CS application with the given identifier.
	 * @param searchContentId identifier to search for
	 * @param useFirstDataComponentIfNotFound if set and the identifier is "data",
	 *        the first CS application entry is returned when no entry matches.
	 * @return the found entry, or null.
	 */
	protected CSBundledEntry getEntry(String searchContentId, boolean useFirstDataComponentIfNotFound) {
		CSBundledEntry retVal = null;
		
		if (searchContentId == null) {
			return retVal;
		}
		else if (searchContentId.equals("")) {
			return retVal;
		}
		
		int componentCount = this.getEntryCount();

		CSBundledEntry bundledEntry = null;
		for (int counter = 0; counter < componentCount; counter++) {
			bundledEntry = this.getEntryAt(counter);
			
			// An entry with a matching id that is not a CS application is passed over, and the
			// search goes on.
			if (searchContentId.equals(bundledEntry.getUniqueIdentifier())) {
				
				if (bundledEntry.isCSApplication()) {
					retVal = bundledEntry;
					break;
				}
			}
		}

		// The fallback is used only for the id "data" and only when the caller asks for it.
		if ((null == retVal) && (searchContentId.equals("data")) && useFirstDataComponentIfNotFound) {
			// take the first component distributed by Common Store.
			for (int counter = 0; counter < componentCount; counter++) {
				bundledEntry = this.getEntryAt(counter);
				if (bundledEntry.isCSApplication()) {
					retVal = bundledEntry;
					break;
				}
			}
		}

		return retVal;
	}

	/**
	 * @return Returns the entries.
	 */
	protected Vector getEntries() {
		return entries;
	}

	/**
	 * @param entries The entries to set.
	 */
	protected void setEntries(Vector entries) {
		this.entries = entries;
	}

	/**
	 * @return Returns the header.
	 */
	protected CSBundledTOCHeader getHeader() {
		return header;
	}

	/**
	 * @param header The header to set.
	 */
	protected void setHeader(CSBundledTOCHeader header) {
		this.header = header;
	}

	/**
	 * Create return code for component not found.
	 * @param errorDescription Error description.
	 * @return CSReturnCode for component not found.
	 */
	protected CSReturnCode createReturnCodeNotFound(String errorDescription) {
		CSReturnCode retVal = new CSReturnCode();

		// -115 is the return code for not found; module 8 matches the OK code below.
		retVal.setRetCode(-115);
		retVal.setArchiveReturnCode(0);
		retVal.setArchiveExtReturnCode(0);
		retVal.setArchiveReasonCode(0);

		if (errorDescription != null) {
			retVal.setErrorDescription(errorDescription);
		}
		else {
			retVal.setErrorDescription("");
		}

		retVal.setModule(8);

		return retVal;
	}

	/**
	 * Create return code for 'OK'.
	 * @return CSReturnCode for OK.
	 */
	protected CSReturnCode createReturnCodeOK() {
		CSReturnCode retVal = new CSReturnCode();

		retVal.setRetCode(0);
		retVal.setArchiveReturnCode(0);
		retVal.setArchiveExtReturnCode(0);
		retVal.setArchiveReasonCode(0);
		retVal.setErrorDescription("");
		retVal.setModule(8);

		return retVal;
	}

	/**
	 * Check the file object, if it is a resource item file.
	 * The implementation here tests the file for a leading
	 * Magic word only. 
	 * @param resourceFile File
	 * @return True, if the file is a resource item file and FALSE otherwise.
	 * @throws CSInternalException Internal error.
	 * @throws IOException IO exception.
	 */
	public boolean isCSBundledItem(File resourceFile) throws CSInternalException, IOException {
		boolean retVal = true;

		// check content of the file.
		if (resourceFile == null) {
			throw new CSInternalException("Bundled file not set.");
		}

		if (!resourceFile.isFile()) {
			// not an existing file.
			throw new CSInternalException(
				"Object referenced in FILE is not an existing file.");
		}

		if (retVal) {
			// A file shorter than the 8-byte header cannot hold the magic word and version, so it
			// is rejected without reading.
			if (resourceFile.length() < CSBundledTOCHeader.length) {
				retVal = false;
			}
		}

		if (retVal) {

			DataInputStream bundledStream = null;

			try {
				// create a data stream on the file.
				FileInputStream fileStream = new FileInputStream(resourceFile);
				bundledStream = new DataInputStream(fileStream);
	
				// compare magic words.
				CSBundledTOCHeader header = new CSBundledTOCHeader();
				byte[] refMagic = header.getMagicWord();
				int refMagicLength = refMagic.length;
				byte[] compareMagic = new byte[refMagicLength];
				// Reads from the raw file stream; a short read raises an exception instead of
				// returning false.
				int readBytes = fileStream.read(compareMagic);
				if (readBytes != refMagicLength) {
					throw new CSInternalException(
						"Magic word not read, because less bytes returned.");
				}
	
				// compare bytes
				for (int counter = 0; counter < refMagicLength; counter ++) {
					if (compareMagic[counter] != refMagic[counter]) {
						retVal = false;
						break;
					}
				}
			}
		
			finally {
				if (bundledStream != null) {
					bundledStream.close();
					bundledStream = null;
				}
			} // finally
		}

		return retVal;
	}

	/**
	 * Check the repository item (CSComponent, ...), if it is a CSBundledItem file.
	 * @param item  - CSComponent
	 * @return true - CSBundledItem.
	 * @throws CSInternalException Internal error.
	 * @throws IOException IOException.
	 */
	public boolean isCSBundledItem(CSRepositoryItem item) 
		throws CSInternalException, IOException {
		boolean retVal = true;

		// check content of the file.
		if (item instanceof CSDocument) {
			CSDocument document = (CSDocument) item;
			// Only a document with exactly one component can be a bundled file; the check goes by
			// that component's file.
			if (document.componentCount() == 1) {
				CSComponent component = document.firstComponent();
		
				if (component == null) {
					throw new CSInternalException("Component not set.");
				}
				retVal = this.isCSBundledItem(component.getFile());
			}
			else {
				retVal = false;
			}
		}
		else {
			retVal = false;
		}			

		return retVal;
	}

	/**
	 * Traces a message.
	 * If this class has it own messaging helper, then
	 * use it, if not trace to stdout.
	 * 
	 * @param message The message to trace
	 */
	protected void trace(String message)
	{
		// Falls back to standard output when messaging failed to initialise in init().
		if (messagingHelper != null)
			messagingHelper.trace.message(message);
		else
			System.out.println(message + "[" + this.getClass().getName() + "]");	 //$NON-NLS-1$//$NON-NLS-2$
	}
}
