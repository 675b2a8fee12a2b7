package com.ibm.esd.commonstore.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * helper class for the CSAPI objects
 */
public class CSApiUtils
{
    /** creates a shallow copy of the Hashtable "copyFrom". 
     * 
     * @param copyFrom a Hashtable that shall be copied
     * @return a new Hashtable with the same contents as specified in "copyFrom".
     * 			the new Hashtable contains references to the same objects.
     */
    public static Hashtable copyHashtableFrom(Hashtable copyFrom)
    {
        // Keys and values are shared, not cloned; a null argument throws on keys().
        Hashtable tmpList;
        Enumeration enumList;
        
        tmpList = new Hashtable();
        enumList = copyFrom.keys();
        
        while (enumList.hasMoreElements())
        {
            Object obj = enumList.nextElement();
            tmpList.put(obj, copyFrom.get(obj));
        }
        return tmpList;
    }    
}
