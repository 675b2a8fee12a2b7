package com.ibm.esd.commonstore.dp;

/**
 * Archive entry for the ADSM storage type, adding node, management class and a compression switch,
 * all off or empty by default.
 */
public class CSArchiveEntryTSM extends CSArchiveEntry {
	
	private String adsmNode = "";
	private String mgmtClass = "";
	private boolean allowTsmCompression = false;

	public String getAdsmNode() {
		return adsmNode;
	}
	
	public String getMgmtClass() {
		return mgmtClass;
	}

	/**
	 * Sets the linked TSM Node.
	 * @param node
	 */
	public void setAdsmNode(String node) {
		adsmNode = node;
	}

	/**
	 * Sets the linked TSM Management Class.
	 * @param mgt
	 */
	public void setMgmtClass(String mgt) {
		mgmtClass = mgt;
	}
	public boolean isAllowTsmCompression() {
		return allowTsmCompression;
	}

	public void setAllowTsmCompression(boolean allowTsmCompression) {
		this.allowTsmCompression = allowTsmCompression;
	}

}
