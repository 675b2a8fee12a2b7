/*
 * Holds optional extension header values for a response and renders them as "Name: value" lines
 * ending in CRLF. Each string getter returns an empty string when its field is null or empty, so
 * get() yields only the fields that were set, in a fixed order. X-numComps is the one int field:
 * it is written for any value of zero or more, so a new object emits "X-numComps: 0" unless the
 * field is set negative, as sendHeader does with -1.
 */
package com.ibm.esd.util.http;

public class ESD_HttpSapExResponseHeader extends ESD_HttpResponseHeader
		implements HttpConstants {

    // date/time
    private String xDateC = new String();             //X-dateC: creation date

    private String xTimeC = new String();             //X-timeC: creation time

    private String xDateM = new String();             //X-dateM: modification date

    private String xTimeM = new String();             //X-timeM: modification time

    /**
     * Starts at 0, which getXNumComps writes out; any negative value removes the line.
     */
    private int xNumComps;                            // X-numComps: number of components
    private String xContRep = new String();           // X-contRep
    private String xDocId = new String();             // X-docId: document id
    private String xDocStatus = new String();         // X-docStatus: document status
    private String xpVersion = new String();			  // X-pVersion: protocol version
    private String xErrorDescription = new String();  // X-ErrorDescription: further field with error description
    private String xDocProt = new String();           // X-docProt: document protection

    /**
     * Joins the rendered lines in this order, which differs from the field order: X-docProt comes
     * before X-docStatus, and X-ErrorDescription is last. With xNumComps at -1 and only pVersion
     * and an error description set, the result is exactly two lines.
     */
    public final String get() {
		String ret = "";

		ret += getXDateC()            ;
		ret += getXTimeC()            ;
		ret += getXDateM()            ;
		ret += getXTimeM()            ;
		ret += getXNumComps()         ;
		ret += getXContRep()          ;
		ret += getXDocId()            ;
		ret += getXDocProt()          ;
		ret += getXDocStatus()        ;
		ret += getXpVersion()		  ;
		ret += getXErrorDescription() ;

		return ret;
	}

    public final String getXContRep() {
		String erg = "";
		// Null and an empty string both count as unset; every string getter here follows the same
		// pattern.
		if (xContRep != null && !xContRep.equals("")) {
			erg = "X-contRep: " + xContRep + (new String(CRLF));
		}
		return erg;
    }

    public final String getXDateC() {
		String erg = "";
		if (xDateC != null && !xDateC.equals("")) {
			erg = "X-dateC: " + xDateC + (new String(CRLF));
		}
		return erg;
    }

    public final String getXDateM() {
		String erg = "";
		if (xDateM != null && !xDateM.equals("")) {
			erg = "X-dateM: " + xDateM + (new String(CRLF));
		}
		return erg;
    }

    public final String getXDocId() {
		String erg = "";
		if (xDocId != null && !xDocId.equals("")) {
			erg = "X-docId: " + xDocId + (new String(CRLF));
		}
		return erg;
    }

    public final String getXDocStatus() {
		String erg = "";
		if (xDocStatus != null && !xDocStatus.equals("")) {
			erg = "X-docStatus: " + xDocStatus + (new String(CRLF));
		}
		return erg;
	}	
	
    public final String getXErrorDescription() {
		String erg = "";
		if (xErrorDescription != null && !xErrorDescription.equals("")) {
        	erg = "X-ErrorDescription: " + xErrorDescription + (new String(CRLF));
		}
		return erg;
	}
	
    public final String getXNumComps() {
	   String erg = "";
	   if (xNumComps >= 0) {
		  // For example, 3 renders as "X-numComps: 3" followed by CRLF.
		  erg = "X-numComps: " + (new Integer(xNumComps)).toString()
			 + (new String(CRLF));
	   }
	   return erg;
	}
	
    public final String getXpVersion() {
		String erg = "";
		if (xpVersion != null && !xpVersion.equals("")) {
			erg = "X-pVersion: " + xpVersion + (new String(CRLF));
		}
		return erg;
	}
	
    public final String getXTimeC() {
		String erg = "";
		if (xTimeC != null && !xTimeC.equals("")) {
			erg = "X-timeC: " + xTimeC + (new String(CRLF));
		}
		return erg;
    }

    public final String getXTimeM() {
		String erg = "";
		if (xTimeM != null && !xTimeM.equals("")) {
			erg = "X-timeM: " + xTimeM + (new String(CRLF));
		}
		return erg;
    }

    /**
     * Setters store the value as given; passing null or an empty string removes the field from
     * get().
     */
    public final void setXContRep(String xContRep) {
		this.xContRep = xContRep;
    }

    public final void setXDateC(String xTemp) {
		this.xDateC = xTemp;
    }

    public final void setXDateM(String xTemp) {
		this.xDateM = xTemp;
    }

    public final void setXDocId(String xDocId) {
		this.xDocId = xDocId;
    }

    public final void setXDocStatus(String xDocStatus) {
		this.xDocStatus = xDocStatus;
    }
	
    public final void setXErrorDescription(String xErrorDescription) {
		this.xErrorDescription = xErrorDescription;
    }

    public final void setXNumComps(int xNumComps) {
		this.xNumComps = xNumComps;
    }

    public final void setXpVersion(String xpVersion) {
		this.xpVersion = xpVersion;
    }

    public final void setXTimeC(String xTemp) {
		this.xTimeC = xTemp;
    }

    public final void setXTimeM(String xTemp) {
		this.xTimeM = xTemp;
    }
    /**
     * @return String X-docProt: document protection
     */
    public String getXDocProt()
    {
        String erg = "";
        if(xDocProt != null && !xDocProt.equals("")) {
            erg = "X-docProt: " + xDocProt + (new String(CRLF));
        }
        return erg;
    }

    /**
     * @param string X-docProt: document protection
     */
    public void setXDocProt(String string)
    {
        xDocProt = string;
    }

}
