package com.ibm.esd.commonstore.userexit.registry;

/**
 * CSUEProtocolType is an enumeration-like type to identify the way,
 * user exits can be accessed. This type is traditionally used in the 
 * registry to determine how to access a certain user exit type.
 * The set of values is not complete or cardinal, each CSUEClassLoader
 * may extend/override the type as necessary.
 */
public class CSUEProtocolType {
		
	private String name;
	
	/** Type for Java RMI */
	public static final CSUEProtocolType CSUE_PROT_JAVA_RMI = new CSUEProtocolType("RMI");

	/** Constructor
	* @param name		The name ofthe CSUEProtocol name.
	*/	
	private CSUEProtocolType(String name){
		// The constructor is private, so only the constants declared here exist. This allows
		// comparison by identity.
		this.name = name;
	}
	
	/** @return String	The name of the type. */
	public String toString(){
		return name;
	}
}
