/*
 * Holds the settings of one job that acts on a repository item: the operation type, the access
 * mode, the workbasket, the folders to link and unlink, and two flags. The access mode starts as
 * "-" and is set either directly or from the operation type. name() reports the operation type's
 * name. addTempFilesOfDocument hands the files of a document's components to addTempFile.
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSAbstractRepositoryItem;
import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.api.CSFolder;
import com.ibm.esd.commonstore.api.CSWorkbasket;

import java.io.File;
import java.util.Enumeration;

public abstract class CSAbstractRepositoryItemJob extends CSServerJob {

	private boolean retrieveFolderWithContent = false; 
	public static final String ACCESSMODE_READ = "r";
	public static final String ACCESSMODE_CREATE = "c";
	public static final String ACCESSMODE_UPDATE = "u";
	public static final String ACCESSMODE_DELETE = "d";
	public static final String ACCESSMODE_NONE = "-";
	/**
	 * The four single-letter modes (read, create, update, delete) joined into one string.
	 */
	public static final String ACCESSMODE_FULL = "rcud";
	
	private CSAbstractRepositoryItem item = null;
	private CSWorkbasket workbasket = null;
	/**
	 * Starts as NONE until a constructor or setOperationType sets it, so name() and
	 * setRequiredAccessMode follow whatever type is current.
	 */
	private CSRepositoryItemJobType operationType = CSRepositoryItemJobType.NONE;
	private CSFolder linkFolder = null;
	private CSFolder unlinkFolder = null;
	/**
	 * Stays "-" until setAccessMode or setRequiredAccessMode replaces it.
	 */
	private String accessMode = ACCESSMODE_NONE;
	private boolean mapArchives = false;

	public final boolean isRetrieveFolderWithContent() {
		return retrieveFolderWithContent;
	}

	public final void setRetrieveFolderWithContent(boolean b) {
		retrieveFolderWithContent = b;
	}

	public CSAbstractRepositoryItemJob() {
	}
	
	public CSAbstractRepositoryItemJob(CSRepositoryItemJobType newOpType) {
		setOperationType(newOpType);
	}
	
	/**
	 * A null document adds nothing, and components whose getFile() is null are skipped, so only
	 * components that have a file are handed on.
	 */
	public void addTempFilesOfDocument(CSDocument doc) {
		if (doc != null) {
			Enumeration e = doc.components();
			while (e.hasMoreElements()) {
				CSComponent component = (CSComponent) e.nextElement();
				File f = component.getFile();
				if (f != null)
					addTempFile(f);
			}
		}
	}

	 
	
	public final String getAccessMode() {
		return accessMode;
	}

	 
	public final CSRepositoryItemJobType getOperationType() {
		return operationType;
	}

	
	public final void setAccessMode(String accessMode) {
		this.accessMode = accessMode;
	}

	 
	public final void setOperationType(CSRepositoryItemJobType operationType) {
		this.operationType = operationType;
	}

	/**
	 * Overwrites any value given to setAccessMode with the mode the current operation type
	 * requires, so call it after setOperationType.
	 */
	public final void setRequiredAccessMode() {
		accessMode = getOperationType().requiredAccessMode();
	}

	public final boolean isMapArchives() {
		return mapArchives;
	}

	public final CSWorkbasket getWorkbasket() {
		return workbasket;
	}

	public final void setMapArchives(boolean b) {
		mapArchives = b;
	}

	public final void setWorkbasket(CSWorkbasket wb) {
		workbasket = wb;
	}

	public final CSFolder getLinkFolder() {
		return linkFolder;
	}

	public final CSFolder getUnlinkFolder() {
		return unlinkFolder;
	}

	public final void setLinkFolder(CSFolder folder) {
		linkFolder = folder;
	}

	public final void setUnlinkFolder(CSFolder folder) {
		unlinkFolder = folder;
	}

	public final String name() {
		return getOperationType().name();
	}

}
