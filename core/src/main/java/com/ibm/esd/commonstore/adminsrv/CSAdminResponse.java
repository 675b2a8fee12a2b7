/*
 * Serializable holder for a source id and a destination id, each null until set.
 */
package com.ibm.esd.commonstore.adminsrv;

import java.io.Serializable;

public class CSAdminResponse implements Serializable {
	private String sourceId = null;
	private String destId = null;

	// Methods
	public String getDestId() {
		return destId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setDestId(String destId) {
		this.destId = destId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
}
