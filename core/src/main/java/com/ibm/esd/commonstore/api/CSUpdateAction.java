/*
 * Keeps the chosen update actions as bits of one int, so several can be active at once. The int
 * constructor and setAction accept only values 1 to 7 and throw CSInvalidUpdateActionException
 * otherwise. The no-argument constructor starts at NONE, and the enable and disable methods set or
 * clear one bit each.
 */
package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.exception.CSInvalidUpdateActionException;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

/**
 * Supported repository-specific actions during update document
 */
public class CSUpdateAction implements CS_MessageConstants {
	/**
	 * Private data
	 */
	private int action;

	/**
	 * Constant for no actions during update document
	 */
	public static final int NONE = 0x00;
	/**
	 * Values for update actions
	 */
	public static final int UPDATE_ATTRIBUTES = 0x01;
	/**
	 * Each flag is its own bit, so flags combine by OR; for example, UPDATE_ATTRIBUTES |
	 * LINK_WORKBASKET gives 0x05.
	 */
	public static final int LINK_FOLDER = 0x02;
	public static final int LINK_WORKBASKET = 0x04;

	public void enableLINK_WORKBASKET() {
		action |= LINK_WORKBASKET;
	}

	public void enableLINK_FOLDER() {
		action |= LINK_FOLDER;
	}

	public CSUpdateAction() {
		action = NONE;

	}

	public CSUpdateAction(int action) throws CSInvalidUpdateActionException {
		setAction(action);
	}

	private static boolean isValidAction(int action) {
		boolean retValue = false;
		// 1 to 7 are the combinations of the three bits. NONE (0) is rejected here, although
		// clearing every bit with the disable methods can still reach 0.
		if (action > 0 && action <= 0x07)
			retValue = true;

		return retValue;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) throws CSInvalidUpdateActionException {
		if (isValidAction(action))
			this.action = action;
		else
			throw new CSInvalidUpdateActionException("Invalid update action: "
					+ action);
	}

	/**
	 * This takes a CSUpdateAction, so it overloads rather than overrides Object.equals. A null
	 * argument gives false.
	 */
	public boolean equals(CSUpdateAction action) {
		boolean retValue = false;
		if ((action != null) && (this.action == action.getAction()))
			retValue = true;

		return retValue;

	}

	public boolean isUPDATE_ATTRIBUTES() {
		boolean retValue = false;
		if ((action & UPDATE_ATTRIBUTES) > 0)
			retValue = true;
		return retValue;
	}

	public boolean isLINK_FOLDER() {
		boolean retValue = false;
		if ((action & LINK_FOLDER) > 0) {
			retValue = true;
		}
		return retValue;
	}

	public boolean isLINK_WORKBASKET() {
		boolean retValue = false;
		if ((action & LINK_WORKBASKET) > 0) {
			retValue = true;
		}
		return retValue;
	}

	public void enableUPDATE_ATTRIBUTES() {
		action |= UPDATE_ATTRIBUTES;
	}

	public void disableUPDATE_ATTRIBUTES() {
		action &= ~UPDATE_ATTRIBUTES;
	}

	public void disableLINK_FOLDER() {
		action &= ~LINK_FOLDER;
	}

	public void disableLINK_WORKBASKET() {
		action &= ~LINK_WORKBASKET;
	}

}
