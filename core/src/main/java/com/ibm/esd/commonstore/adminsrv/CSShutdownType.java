/*
 * Type-safe set of exactly three shutdown kinds. The private constructor allows no others, so
 * name() returns "NORMAL", "IMMEDIATE" or "KILL".
 */
package com.ibm.esd.commonstore.adminsrv;

public class CSShutdownType {
	private int type;

	private CSShutdownType(int type) {
		this.type = type;
	}

	public static final CSShutdownType NORMAL = new CSShutdownType(0);
	public static final CSShutdownType IMMEDIATE = new CSShutdownType(1);
	public static final CSShutdownType KILL = new CSShutdownType(2);

	public final boolean isIMMEDIATE() { return type==IMMEDIATE.type; }
	public final boolean isKILL()      { return type==KILL.type; }
	public final boolean isNORMAL()    { return type==NORMAL.type; }

	public final String name()
	{
		String name = "";
		if (isNORMAL())
			name = "NORMAL";
		else if (isIMMEDIATE())
			name = "IMMEDIATE";
		else if (isKILL())
			name = "KILL";
		return name;
	}
}
