/*
 * Server job that carries an attribute search query, the hit list it produces, and a file name
 * handling mode. Its name is always "attribute search".
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSFileNameHandlingType;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSQuery;

public class CSQueryJob extends CSServerJob {

	/**
	 * Defaults to NONE unless setFileNameHandling is called.
	 */
	private CSFileNameHandlingType fileNameHandling = 
		CSFileNameHandlingType.NONE;

	private CSQuery query = null;
	
	/**
	 * Stays null until setHitList stores a result.
	 */
	private CSHitlist hitList = null;

public final CSHitlist getHitList() {
	return hitList;
}

public final CSQuery getQuery() {
	return query;
}

public final void setHitList(CSHitlist list) {
	hitList = list;
}

public final void setQuery(CSQuery s) {
	query = s;
}

public final CSFileNameHandlingType getFileNameHandling() {
	return fileNameHandling;
}

public final void setFileNameHandling(CSFileNameHandlingType t) {
	fileNameHandling = t;
}

public final String name() {
	return "attribute search";
}

}
