/*
 * Models the workflow operations on the scan and error workbaskets as a fixed set of instances,
 * each holding an int code from 0 to 6. Callers test an operation with equals(CSWorkflowOperation)
 * or the isXXX checks, which compare codes rather than object identity. name() and toString() turn
 * the code into a display label, and toInt() exposes the raw code.
 */
package com.ibm.esd.commonstore.api;

/**
 * Workflow Operation<br><br>
 * 
 */
public class CSWorkflowOperation {
    /**
     * Defaults to 0, so an instance made by the no-argument constructor matches UNKNOWN.
     */
    private int type = 0;

    public static final CSWorkflowOperation UNKNOWN = new CSWorkflowOperation(0),
                                            REMOVE_FROM_ERROR_WB = new CSWorkflowOperation(1),
                                            MOVE_BACK_TO_SCAN_WB = new CSWorkflowOperation(2),
                                            KEEP_IN_ERROR_WB = new CSWorkflowOperation(3),
                                            MOVE_TO_ERROR_WB = new CSWorkflowOperation(4),
                                            READ_SCAN_WB = new CSWorkflowOperation(5),
                                            READ_ERROR_WB = new CSWorkflowOperation(6);

    /**
     * Both constructors are private, so only this class creates instances, namely the seven
     * constants above.
     */
    private CSWorkflowOperation() { }

    private CSWorkflowOperation(int type_) {
        type = type_;
    }


    // This test compares the #int type value of a given request.
    // It can be used instead of the isXXXX() methods.
    public boolean equals(CSWorkflowOperation op) {
        // A null op throws NullPointerException here.
        return type == op.type;
    }

    public final boolean isUNKNOWN() {
        return type == UNKNOWN.type;
    }

    public final boolean isREMOVE_FROM_ERROR_WB() {
        return type == REMOVE_FROM_ERROR_WB.type;
    }

    public final boolean isMOVE_BACK_TO_SCAN_WB() {
        return type == MOVE_BACK_TO_SCAN_WB.type;
    }

    public final boolean isKEEP_IN_ERROR_WB() {
        return type == KEEP_IN_ERROR_WB.type;
    }

    public final boolean isMOVE_TO_ERROR_WB() {
        return type == MOVE_TO_ERROR_WB.type;
    }

    public final boolean isREAD_SCAN_WB() {
        return type == READ_SCAN_WB.type;
    }

    public final boolean isREAD_ERROR_WB() {
        return type == READ_ERROR_WB.type;
    }

    /**
     * The checks run in order, and any code outside 1 to 6, including 0, falls through to the
     * Unknown label. Every label is padded with spaces to 20 characters: for example, "Read scan
     * wb" is 12 characters plus 8 spaces.
     */
    public final String name() {
        String cpn = null;

        if (isREMOVE_FROM_ERROR_WB()) {
        cpn = "Remove from error wb";

        } else
        if (isMOVE_BACK_TO_SCAN_WB()) {
        cpn = "Move back to scan wb";

        } else
        if (isKEEP_IN_ERROR_WB()) {
        cpn = "Keep in error wb    ";

        } else
        if (isMOVE_TO_ERROR_WB()) {
        cpn = "Move to error wb    ";

        } else
        if (isREAD_SCAN_WB()) {
        cpn = "Read scan wb        ";

        } else
        if (isREAD_ERROR_WB()) {
        cpn = "Read error wb       ";

        } else
        cpn = "Unknown             ";

        return cpn;
    }

    public String toString() {
        return name();
    }

    /**
     * Returns the raw code: for example, MOVE_TO_ERROR_WB gives 4.
     */
    public final int toInt() {
        return type;
    }
}
