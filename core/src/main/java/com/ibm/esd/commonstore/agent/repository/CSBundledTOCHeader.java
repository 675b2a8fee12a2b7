package com.ibm.esd.commonstore.agent.repository;

/**
 * Content of the Common Store Bundled item File header.
 */
public class CSBundledTOCHeader {
	
	// contains meta data information for the objects in Common Strore
	// items, that are locally bundled in one physical object.

	// Magic number, this is a five byte constant at the begin of the file to
	// indicate, that the file is a Common Store Bundled item File.

	// default version code.
	private final byte DEFAULT_VERSION = 1;
	
	// assert magic word. ASCII coded constant values of "IBMCS"
	private final byte[] magicWord = { 73, 66, 77, 67, 83 };


	// assert length.
	/**
	 * Length of the TOC header: magic word, version (1 byte) and
	 * number of TOC entries (2 bytes).
	 */
	public static final int length = 8;

	// version code currently allways 0x01.
	private final byte Version = DEFAULT_VERSION;

	// number of TOC entries.
	private Short numberOfTOCEntries = null;

	/**
	 * Default constructor of the TOC Header. Creates the initial TOC header
	 * for a bundled file.
	 */
	public CSBundledTOCHeader() {
		super();
		init();
	}
	
	/**
	 * Initialises the Header
	 */
	protected void init() {
		// currently not used.
	}
	
	/**
	 * Clears the Header.
	 */
	protected void clear() {
		// currently not used.
	}

	/**
	 * Returns the magicWord.
	 * @return magicWord
	 */
	public byte[] getMagicWord() {
		return magicWord;
	}

	/**
	 * Returns the Version. Currently allways 0x01.
	 * @return Version
	 */
	public byte getVersion() {
		return this.Version;
	}

	/**
	 * get number of TOC entries.
	 *
	 * @return number of TOC entries, or null if not set.
	 */
	public Short getNumberOfTOCEntries() {
		return numberOfTOCEntries;
	}
	
	/**
	 * @param numberOfTOCEntries The numberOfTOCEntries to set.
	 */
	public void setNumberOfTOCEntries(Short numberOfTOCEntries) {
		this.numberOfTOCEntries = numberOfTOCEntries;
	}
	
	/**
	 * @param numberOfTOCEntries The numberOfTOCEntries to set.
	 */
	public void setNumberOfTOCEntries(short numberOfTOCEntries) {
		// Boxing overload so callers can pass the short from CSBundledItem.getNumberOfTOCEntries()
		// directly.
		this.numberOfTOCEntries = new Short(numberOfTOCEntries);
	}
	
}
