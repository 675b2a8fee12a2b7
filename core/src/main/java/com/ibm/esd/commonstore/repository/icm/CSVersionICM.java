package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.mm.sdk.common.DKAttrDefICM;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKItemTypeViewDefICM;
import com.ibm.mm.sdk.common.DKPid;

/**
* Helper class to check for specific cssapversion7,
* cssapversion1 and xversion7 attributes of an item type.
**/
public class CSVersionICM implements ICSAgentConstantsICM {

    /**
     * The value is one of the private codes declared below, 0 to 3, and is fixed once the instance
     * is constructed.
     */
    private int version = CSVERSION_UNKNOWN;

    private static final int CSVERSION_UNKNOWN = 0;
    private static final int CSSAPVERSION_1 = 1;
    private static final int CSSAPVERSION_7 = 2;
    private static final int CSXVERSION_7 = 3;

    /**
     * These are the only instances, because the constructor is protected. Use
     * equals(CSVersionICM), not ==, for instances that a subclass may create.
     */
    public static final CSVersionICM UNKNOWN =
        new CSVersionICM(CSVERSION_UNKNOWN);
    public static final CSVersionICM CSSAPVERSION1 =
        new CSVersionICM(CSSAPVERSION_1);
    public static final CSVersionICM CSSAPVERSION7 =
        new CSVersionICM(CSSAPVERSION_7);
    public static final CSVersionICM CSXVERSION7 =
        new CSVersionICM(CSXVERSION_7);

    /**
     * Constructor of the CSVersionICM class.
     * @param version
     */
    protected CSVersionICM(int version) {
        super();
        this.version = version;
    }

    /**
     * Helps to check for an unknown version.
     * @return true or false
     */
    public boolean isUnknownVersion() {
        boolean result = false;

        if (this.version == CSVERSION_UNKNOWN)
            result = true;

        return result;
    }

    /**
     * Helps to check for cssapversion1.
     * @return true or false
     */
    public boolean isCSSAPVersion1() {
        boolean result = false;

        if (this.version == CSSAPVERSION_1)
            result = true;

        return result;
    }

    /**
     * Helps to check for cssapversion7.
     * @return true or false
     */
    public boolean isCSSAPVersion7() {
        boolean result = false;

        if (this.version == CSSAPVERSION_7)
            result = true;

        return result;
    }

    /**
     * Helps to check for xversion7.
     * @return true or false
     */
    public boolean isCSXVersion7() {
        boolean result = false;

        if (this.version == CSXVERSION_7)
            result = true;

        return result;
    }

    /**
     * Helps to check for cssapversion1.
     *
     * @param connection active connection.
     * @param archiveEntry archive entry for the to be checked repository item.
     * @param ddo ddo of the to be checked repository item.
     *
     * @return true or false
     */
    public static boolean isCSSAPVersion1(CSConnectionICM connection,
        CSArchiveEntryCM archiveEntry, DKDDO ddo) {

        int version = 1;
        String[] attributes = createCSSAPVersion1Attributes(archiveEntry);
        boolean result = false;

        try {
            // Only attribute definitions are checked here, not data, so an item type counts as SAP
            // version 1 as soon as it defines all three attributes. Any failure counts as false.
            result = containsAttributes(connection, ddo, attributes, false);
        } catch (Exception exception) {
            result = false;
        }

        return result;
    }

    /**
     * Helps to check for cssapversion7.
     *
     * @param connection active connection.
     * @param archiveEntry archive entry for the to be checked repository item.
     * @param ddo ddo of the to be checked repository.
     *
     * @return true or false
     */
    public static boolean isCSSAPVersion7(CSConnectionICM connection,
        CSArchiveEntryCM archiveEntry, DKDDO ddo) {

        int version = 1;
        String[] attributes = createCSSAPVersion7Attributes(archiveEntry);
        boolean result = false;

        try {
            // All four migration attributes must be defined on the item type; any exception is
            // reported as false.
            result = containsAttributes(connection, ddo, attributes, false);
        } catch (Exception exception) {
            result = false;
        }

        return result;

    }

    /**
     * Helps to check for xversion7.
     *
     * @param connection active connection.
     * @param archiveEntry archive entry for the to be checked repository item.
     * @param ddo ddo of the to be checked repository item.
     *
     * @return true or false
     */
    public static boolean isCSXVersion7(CSConnectionICM connection,
        CSArchiveEntryCM archiveEntry, DKDDO ddo) {

        int version = 1;
        String[] attributes = createCSXVersion7Attributes(archiveEntry);
        boolean result = false;

        try {
            // A single attribute, CSORIGINATOR, decides this version; exceptions give false.
            result = containsAttributes(connection, ddo, attributes, false);
        } catch (Exception exception) {
            result = false;
        }

        return result;

    }

    /**
     * Check on the definitions and data of the specified ddo
     * for the attributes needed for every version.
     * @param connection active connection
     * @param  ddo the ddo to check.
     * @param attributes attributes to check.
     * @param checkData check with data also, if true
     * @return true or false
     */
    protected static boolean containsAttributes(CSConnectionICM connection,
        DKDDO ddo, String[] attributes, boolean checkData)
        throws Exception, CSInternalException {

        boolean result = false;
        // The item type is taken from the ddo's pid, and the attribute definitions are looked up
        // by description in that item type's view.
        DKPid pid = ddo.getPidObject();
        if (pid == null) {
            throw new CSInternalException("Pid object is not returned from ddo.");
        }
        String itemType = pid.getObjectType();
        if (itemType == null) {
            throw new CSInternalException("Item type name is not returned from ddo.");
        }
        DKItemTypeViewDefICM itemTypeView =
            connection.entitiesDef.getItemTypeView(itemType);
        if (itemType == null) {
            throw new CSInternalException("Item type name is not returned from connection.");
        }
        // Every attribute must pass. The loop stops at the first miss, so the result is true only
        // when all attributes pass. An empty array gives false.
        for (int i = 0; i < attributes.length; i++) {
            result = false;

            DKAttrDefICM attribute =
                connection.entitiesDef.getEntityAttrByDescr(itemTypeView, attributes[i]);

            if (attribute != null) {
                if (checkData) {
                    String attrName = attribute.getName();
                    // With checkData set, an attribute that is defined but whose value in the ddo
                    // is null makes the whole check false.
                    short attrId = ddo.dataId(attrName);
                    // data id 0 means the attribute is not part of the ddo
                    if (attrId == 0)
                        throw new CSInternalException("Attribute '" + attrName +
                        "' is not returned from ddo.");
                    else if (ddo.getData(attrId) != null)
                         result = true;
                } else
                    result = true;
            }

            if (!result)
                break;
        }

        return result;
    }

    /**
     * Feature, compares both CSVersionICM objects.
     * @param otherVersion.
     * @return true or false
     */
    public boolean equals(CSVersionICM otherVersion) {
        // This is an overload, not an override of Object.equals, so collections and equals(Object)
        // still use identity. Versions are equal when their codes match.
        boolean result = false;

        if ((otherVersion != null) && (otherVersion.version == this.version))
            result = true;

        return result;

    }

    /**
     * These are the descriptions that containsAttributes checks for SAP version 7. Each name is
     * resolved through the archive entry's internal attribute mapping.
     */
    protected static String[] createCSSAPVersion7Attributes(CSArchiveEntryCM archiveEntry) {
        String[] attributes = new String[4];
        attributes[0] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_DOCID_MIG);
        attributes[1] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_TIMESTAMPC_MIG);
        attributes[2] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_TIMESTAMPM_MIG);
        attributes[3] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_DOCPROT_MIG);

        return attributes;
    }

    /**
     * These are the three attribute descriptions that identify SAP version 1 item types.
     */
    protected static String[] createCSSAPVersion1Attributes(CSArchiveEntryCM archiveEntry) {
        String[] attributes = new String[3];
        attributes[0] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_SAPDOCID_MIG);
        attributes[1] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_SAPDOCTYPE_MIG);
        attributes[2] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_TIMESTAMP_MIG);

        return attributes;
    }

    /**
     * This single description identifies X version 7 item types.
     */
    protected static String[] createCSXVersion7Attributes(CSArchiveEntryCM archiveEntry) {
        String[] attributes = new String[1];
        attributes[0] =
            archiveEntry.getNameOfInternalAttribute(CSINTERNAL_CSORIGINATOR_MIG);

        return attributes;
    }

}
