/*
 * Wraps one remote function call: it gathers an import structure, an optional import string and
 * one table parameter, and hands them to GeneratedRfcCommandSupport to run on a connection. It
 * then binds the returned table back onto a Toaattr_sTable. The getters create parameter objects
 * lazily, and these persist between calls until reset drops them or clear empties them. execute
 * and callReceive run the call and collect the table result, with callReceive storing it on
 * another command object. executeTransactional only submits the parameters and reads nothing back.
 */
package com.ibm.esd.commonstore.rfcdp;

import com.ibm.sap.bapi.GeneratedRfcCommand;
import com.ibm.sap.bapi.GeneratedRfcCommandSupport;
import com.sap.rfc.FactoryManager;
import com.sap.rfc.IImpExpParam;
import com.sap.rfc.IRfcConnection;
import com.sap.rfc.ISimple;
import com.sap.rfc.ITable;
import com.sap.rfc.SimpleInfo;
import com.sap.rfc.exception.JRfcMiddlewareException;
import com.sap.rfc.exception.JRfcRemoteException;
import com.sap.rfc.exception.JRfcRemoteServerException;
import com.sap.rfc.exception.JRfcRfcAbapException;
import com.sap.rfc.exception.JRfcRfcConnectionException;
import com.sap.rfc.exception.JRfcRfcParameterException;

import java.io.Serializable;

public class ALINK_KPRO_ATTR_GET_RFC implements GeneratedRfcCommand, Serializable {
    // Generator information
	// CHECKSTYLE:OFF
    public static final String creationDateAndTime = "Tue Nov 28 15:04:59 GMT+01:00 2000";
    public static final String r3ReleaseBorQuery  = "610";
    public static final String versionOfGenerator = "3.5 (08.04.2000)";
    /**
     * Helper that creates table properties and runs the call for this command; every constructor
     * sets it.
     */
    private GeneratedRfcCommandSupport support;
    private Toadocsp_sStructure imDocuspace;
    /**
     * Stays null unless setImUser or getImUser is called, and while it is null the IM_USER
     * parameter is left out of every call.
     */
    private ISimple imUser;
    private Toaattr_sTable exAttributeTab;
	// CHECKSTYLE:ON

    public ALINK_KPRO_ATTR_GET_RFC() {
        support = new GeneratedRfcCommandSupport(this);
    }

    public ALINK_KPRO_ATTR_GET_RFC(String name) {
        support = new GeneratedRfcCommandSupport(this, name);
    }

    public ALINK_KPRO_ATTR_GET_RFC(String name, Object[] initObjects) {
        support = new GeneratedRfcCommandSupport(this, name, initObjects);
    }

    /**
     * Runs the call on this command's parameters but writes the resulting table into
     * sendersCommandRef, which must be an ALINK_KPRO_ATTR_GET_RFC or the cast below throws
     * ClassCastException.
     */
    public void callReceive(IRfcConnection connection, GeneratedRfcCommand sendersCommandRef) throws JRfcMiddlewareException,
            JRfcRemoteServerException, JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
        String functionName = "ALINK_KPRO_ATTR_GET_RFC";
        // The array is sized for both imports, but when imUser is null only the first slot is
        // filled and the second stays null. There are no scalar export parameters, hence the empty
        // exParams.
        IImpExpParam[] imParams = new IImpExpParam[2];
        IImpExpParam[] exParams = new IImpExpParam[0];
        ITable[] ttParams = new ITable[1];
        int imParamsCount = 0;
        int exParamsCount = 0;
        int ttParamsCount = 0;

        if (imDocuspace == null) {
            // Called for its lazy-creation side effect, so the structure exists even if the caller
            // never set it.
            getImDocuspace();
        }
        imParams[imParamsCount] = imDocuspace.getEmbeddedStructure();
        imParams[imParamsCount++].setParameterName("IM_DOCUSPACE");
        if (imUser != null) {
            imParams[imParamsCount] = imUser;
            imParams[imParamsCount++].setParameterName("IM_USER");
        }

        if (exAttributeTab == null) {
            getExAttributeTab();
        }
        // The inner table is sent under the name EX_ATTRIBUTE_TAB and receives the rows the call
        // produces.
        ttParams[ttParamsCount] = exAttributeTab.getInnerTable();
        ttParams[ttParamsCount++].setParameterName("EX_ATTRIBUTE_TAB");

        GeneratedRfcCommandSupport.execute(this, connection, functionName, imParams, exParams, ttParams);

        ALINK_KPRO_ATTR_GET_RFC exParameters = (ALINK_KPRO_ATTR_GET_RFC) sendersCommandRef;

        // The counters restart at zero, so ttParams[0], the table sent above, is read back as the
        // result.
        exParamsCount = 0;
        imParamsCount = 0;
        ttParamsCount = 0;

        // The getter creates the sender's table on demand before the returned table is embedded in
        // it.
        exParameters.getExAttributeTab().setEmbeddedTable(ttParams[ttParamsCount++]);
    }

    /**
     * Empties the values but keeps the parameter objects, unlike reset, which discards them so the
     * getters rebuild them.
     */
    public void clear() throws JRfcRemoteException {
        if (imDocuspace != null) {
            imDocuspace.clear();
        }
        if (imUser != null) {
            imUser.clear();
        }
        if (exAttributeTab != null) {
            exAttributeTab.deleteAllRows();
        }
    }

    public void execute(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException,
            JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
        String functionName = "ALINK_KPRO_ATTR_GET_RFC";
        IImpExpParam[] imParams = new IImpExpParam[2];
        IImpExpParam[] exParams = new IImpExpParam[0];
        ITable[] ttParams = new ITable[1];
        int imParamsCount = 0;
        int exParamsCount = 0;
        int ttParamsCount = 0;

        if (imDocuspace == null) {
            getImDocuspace();
        }
        imParams[imParamsCount] = imDocuspace.getEmbeddedStructure();
        imParams[imParamsCount++].setParameterName("IM_DOCUSPACE");
        if (imUser != null) {
            imParams[imParamsCount] = imUser;
            imParams[imParamsCount++].setParameterName("IM_USER");
        }

        if (exAttributeTab == null) {
            getExAttributeTab();
        }
        ttParams[ttParamsCount] = exAttributeTab.getInnerTable();
        ttParams[ttParamsCount++].setParameterName("EX_ATTRIBUTE_TAB");

        GeneratedRfcCommandSupport.execute(this, connection, functionName, imParams, exParams, ttParams);

        exParamsCount = 0;
        imParamsCount = 0;
        ttParamsCount = 0;

        // Binds the returned table to this command's own exAttributeTab, so its rows show through
        // getExAttributeTab.
        exAttributeTab.setEmbeddedTable(ttParams[ttParamsCount++]);
    }

    public void executeTransactional(IRfcConnection connection) throws JRfcMiddlewareException, JRfcRemoteServerException,
            JRfcRfcAbapException, JRfcRfcConnectionException, JRfcRfcParameterException {
        String functionName = "ALINK_KPRO_ATTR_GET_RFC";
        IImpExpParam[] imParams = new IImpExpParam[2];
        ITable[] ttParams = new ITable[1];
        int imParamsCount = 0;
        int ttParamsCount = 0;

        if (imDocuspace == null) {
            getImDocuspace();
        }
        imParams[imParamsCount] = imDocuspace.getEmbeddedStructure();
        imParams[imParamsCount++].setParameterName("IM_DOCUSPACE");
        if (imUser != null) {
            imParams[imParamsCount] = imUser;
            imParams[imParamsCount++].setParameterName("IM_USER");
        }

        if (exAttributeTab == null) {
            getExAttributeTab();
        }
        ttParams[ttParamsCount] = exAttributeTab.getInnerTable();
        ttParams[ttParamsCount++].setParameterName("EX_ATTRIBUTE_TAB");

        // Only the imports and the table are sent, and nothing is copied back afterwards.
        support.executeTransactional(connection, functionName, imParams, ttParams);
    }

    public Toaattr_sTable getExAttributeTab() {
        if (exAttributeTab == null) {
            // The support helper creates the table for the Toaattr_s type, and the cast fails if
            // it returns another class.
            exAttributeTab = (Toaattr_sTable) support.createTableProperty("Toaattr_s");
        }
        return exAttributeTab;
    }

    public Toadocsp_sStructure getImDocuspace() {
        if (imDocuspace == null) {
            imDocuspace = new Toadocsp_sStructure();
        }
        return imDocuspace;
    }

    public String getImUser() {
        if (imUser == null) {
            // setImUser uses the same SimpleInfo, so the string holder has the same shape
            // whichever method creates it first.
            imUser = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 12, 0));
        }
        // Reading the user creates an empty holder, and from then on every call includes IM_USER.
        return imUser.getString();
    }

    public void reset() throws JRfcRemoteException {
        imDocuspace = null;
        imUser = null;
        exAttributeTab = null;
    }

    public void setExAttributeTab(Toaattr_sTable value) {
        exAttributeTab = value;
    }

    public void setImDocuspace(Toadocsp_sStructure value) {
        imDocuspace = value;
    }

    public void setImUser(String value) {
        if (imUser == null) {
            imUser = FactoryManager.getSingleInstance().getSimpleFactory().createSimple(new SimpleInfo(null, 0, 12, 0));
        }
        imUser.setString(value);
    }
}
