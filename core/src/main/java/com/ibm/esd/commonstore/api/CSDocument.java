package com.ibm.esd.commonstore.api;

import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class provides a structure to define a document of the CS server.
 * <p>A <code>'CSDocument'</code> encapsulates a composite of
 * <code>CSComponent</code> objects.</p>
 * 
 * 
 * @see CSComponent
 */
public class CSDocument extends CSRepositoryItem {

   /**
    * Instance constant; each document starts with room for one component, and the Vector grows as
    * components are added.
    */
   private final int DEFAULTCAPACITY=1;

   // attributes-----------------------------------------------------------------

   /**
    * Holds the document components.
    */
   private Vector components=null;  

   /**
    * Not reset by clear() and not printed by debugPrint.
    */
   private String strSisAccessCRI = null;

   String barcode = "";
   String sapClient = "";
   
   CSWorkflowOperation workflowOperation = null;
  
  // constructors ---------------------------------------------------------------

   /**
    * Constructor with no parameters.
    * 
    */
   public CSDocument() {
      components = new Vector(DEFAULTCAPACITY);
   }

   /**
    * Constructor using base class <code>CSRepositoryItem</code>.
    * @param c The <code>CSRepositoryItem</code> to construct from.
    */
   public CSDocument(CSRepositoryItem c) {
     super(c);

     // Only the repository item fields are copied; the new document starts with no components even
     // if the source was a document.
     components = new Vector(DEFAULTCAPACITY);
   }

  /**
   * Constructor using <code>String</code> parameters.
   * @param initId  <code>String</code> that contains the id of the document.
   */
   public CSDocument(String initId) {
     super(initId);
     components = new Vector(DEFAULTCAPACITY);
   }

  /**
   * Constructor using <code>String</code> and <code>CS Component</code> parameters.
   * @param initId  <code>String</code> that contains the id of the Document.
   * @param c the first component of the document
   */
   public CSDocument(String initId, CSComponent c) {
     super(initId);
     components = new Vector(DEFAULTCAPACITY);
     appendComponent(c);
   }

   /**
    * Constructor using <code>String</code> parameters.
    * @param initId  <code>String</code> that contains the id of the Document.
    * @param filename Used as the id of the first component of the Document.
    */
   public CSDocument(String initId, String filename) {

     super(initId);

     components = new Vector(DEFAULTCAPACITY);
     appendComponent(new CSComponent(filename));
   }

   /**
    * Copy constructor; the components are copied as well.
    * @param d The document to copy from.
    */
   public CSDocument(CSDocument d) {

      super(d);

      if (d != null) {
          // Component list of the copy; unlike the other constructors it is filled with copies,
          // not with the source's component objects.
          components = new Vector(DEFAULTCAPACITY);

          File rf = d.getBasePath();
          if (rf != null) {
            if (rf.isAbsolute()) {
              // Same path rule as in the component copy: a relative base path is cut down to its
              // last name element.
              basePath = rf.getAbsoluteFile();
            }
            else{
              basePath = new File(rf.getName());
            }
          }

          // barcode, sapClient and workflowOperation are not copied and keep their defaults.
          strSisAccessCRI = d.getSisAccessCRI();
        
          
          Vector cs = d.getComponents();
          if (cs != null) {

             // Null entries in the source are dropped, so the copy may have fewer components than
             // the source.
             for (Enumeration e = cs.elements();  e.hasMoreElements();)  {
                CSComponent c = (CSComponent)e.nextElement();
                if( c == null )
                   continue;

                CSComponent r = new CSComponent(c);
                if( r != null )
                   appendComponent(r);
             }
          }
      }
      else
        components = new Vector(DEFAULTCAPACITY);

   }

   // operations ---------------------------------------------------------------

   /**
    * Appends a component to the document.
    * If the Vector is full, the capacity is increased before adding the Component.
    * @param c The component to append to the document.
    */
   public final void appendComponent(CSComponent c) {
     // Throws NullPointerException if setComponents(null) was called before. Null components are
     // accepted.
     components.addElement(c);
   }

   /**
    * Resets the dates, times, status, components and return code of the document.
   */
   public final void clear() {
     // Resets fields through their setters; barcode, sapClient, the SIS CRI and the workflow
     // operation keep their values.
     setDateC(new String());
     setDateM(new String());
     setTimeC(new String());
     setTimeM(new String());
     setStatus(new String());

     components = new Vector(DEFAULTCAPACITY);
     setRc(new CSReturnCode());
   }

   /**
   * Creates an array of components off the document.
   * @return An array of all the component attached to the document selected.
   */
   public final CSComponent[] componentArray() {

     // Returns null, not an empty array, when there are no components.
     int size = components.size();
     CSComponent ca[] = null;

     if (size > 0) {
        ca = new CSComponent[size];
        components.copyInto(ca);
     }

     return ca;
   }

   /**
    * Returns a specific component using the position in the vector.
    * @param pos gets the component at the position specified.
    * @return The component object with right components[pos].
    * @exception ArrayIndexOutOfBoundsException If the position requested is not valid. 
   */
   public final CSComponent componentAt(int pos) 
                            throws ArrayIndexOutOfBoundsException {

      return (CSComponent)components.elementAt(pos);
  }

   /**
    * Returns number of components that are compising the document.
    * @return The number of components that are compised by the document.
   */
   public final int componentCount() {  
     int res=0;
     if (components!=null) res=components.size();
     return res;
   }

   /**
    * Enumerates the components of the document selected.
    * @return The enumeration with all components of the document selected.
   */
   public final Enumeration components() { 
     return components.elements();
   }
 
   /**
    * Prints all attributes of the document.
   */
   public void debugPrint() {
     CSComponent ic = null;

     System.out.println("\n\ndocument info: \n" );
     System.out.println("docId     : " +  getId() );
     System.out.println("numComps  : " +  getNumComps() );
     System.out.println("docStatus : " +  getStatus() );
     if (basePath != null) {
        System.out.println("base dir  : " + basePath.getAbsolutePath());
     }
     else{
        System.out.println("base dir  : null");
     }
     
     if (getRc() != null) getRc().print();
     // print components

     if (components != null) {
      int n = componentCount();
      for (int i = 0; i < n ; i++) {
        ic = componentAt(i);
        if (ic != null) ic.debugPrint();
      }
     }
   }

  /**
   * Gets the first component attached to the document.
   * @return The component which id is in the first position of the components Vector.
   * The first position is 0.
   */
   public final CSComponent firstComponent() {

     CSComponent c = null;
     if (components != null) {
       try {
         c = (CSComponent) components.elementAt(0);
       } catch (ArrayIndexOutOfBoundsException ex) {
         c = null;
       }
     }
     return c;
   }

   /**
    * Gets a specific component of the composite document by identifying the component
    * @param cid The Id of the component to search for.
    * @result The component found or null if not found in the composite
    */
   public final CSComponent getComponent(String cid) {

     if (components != null) {
       // Throws NullPointerException if any component or its id is null.
       for (CSComponent c : (Vector<CSComponent>) components) {
         if (c.getId().equals(cid)) return c;
       }
    }
    return null;
   }

   /**
    * Gets all the components contained in the document.
    * @return A Vector containing the components of the document.
    */
   public final Vector getComponents() {
     return components;
   }

   /**
    * Gets the number of the components contained in the document.
    * @return The number of components contained in the document.
    */
   public final int getNumComps() {
     return componentCount();
   }
   /**
    * Gets the number of parts
    * @return Returns the number of parts in this composite Document
    */
   public final int partsCount() {
     // Always one more than the component count, so an empty document reports one part.
     return (componentCount()+1);
   }
   /**
    * Removes a component of the document selected.
    * @param cid The id of the component to remove from the document
    */
   public final boolean removeComponent(String cid) {

     if (components != null) {
       for (CSComponent c : (Vector<CSComponent>) components) {
         // removeElement takes out the first element equal to c, which returns from the loop
         // before the iterator can detect the change.
         if ( c.getId().equals(cid)) return components.removeElement(c);
       }
    }
    return false;
   }

   /**
    * Removes a component specific of the document selected.
    * @param pos The position to remove from the components Vector.
    * @exception ArrayIndexOutOfBoundsException If the position requested is not valid.
    */
   public final void removeComponentAt(int pos) throws ArrayIndexOutOfBoundsException {

      components.removeElementAt(pos);
   }
  

   /**
    * Sets the components of the document selected.
    * @param components The vector of the components to replace existing the components of the document.
    */
   public final void setComponents(Vector components) {
     // The Vector is stored, not copied, so later changes by the caller show in this document.
     this.components=components;
   }

   /**
    * Gets all the generated names of the file that has been created in CS.
    * @result The array of temporary files in the CS server.
    */
   public final String[] tempFileNames(){

     if (componentCount() > 0) {
      String names[]=new String[componentCount()];
      for (int i=0;i<componentCount();i++) {
	// getCsFileName never returns null, but a null component throws here.
	names[i]=componentAt(i).getCsFileName();
      }
      return names;
    } else {
      return null;
    }
   }

   /**
    * Formats the document into a <code>String</code> composed of document and its
    * components attributes.
    * @return A String that summarizes all the attributes of the document.
   */
   public String toString() {

      StringBuffer buf = new StringBuffer();
      buf.append("Document information:" + ICSMessagingConstants.NL);
      buf.append(super.toString());
      buf.append("Documents' SIS CRI " + strSisAccessCRI + 
                 ICSMessagingConstants.NL);
      buf.append("Document contains " + 
                 componentCount() + "components." + ICSMessagingConstants.NL);
      buf.append("Start of component list." + ICSMessagingConstants.NL);

      CSComponent c=null;
      for (int i = 0; i < componentCount(); i++) {
         c = (CSComponent)this.componentAt(i);
         buf.append("Component[" + i + "]:" + ICSMessagingConstants.NL);
         // Throws NullPointerException if a null component was appended.
         buf.append(c.toString());

         }

      buf.append("End of component list." + ICSMessagingConstants.NL);
      return new String(buf);
    }

   /**
    * Get a String representation of the type of this object.
    * @return <code>String</code>
    */
   public String typeName() {
      return "document";
   }

   public final String getSisAccessCRI(){
      return strSisAccessCRI;
   }

    public final void setSisAccessCRI(String strSisAccessCRI){
      this.strSisAccessCRI = strSisAccessCRI;
   }

    public String getBarcode() {
    return barcode;
    }
    
    public void setBarcode(String barcode) {
      // A null barcode is stored as "".
      if (barcode == null) {
        barcode = "";
      }
      this.barcode = barcode;
}

    public String getSapClient() {
      return sapClient;
    }
        
    public void setSapClient(String sapClient) {
      // A null client is stored as "".
      if (sapClient == null) {
        sapClient = "";
      }
        this.sapClient = sapClient;
  }
    
    public CSWorkflowOperation getWorkflowOperation() {
      return workflowOperation;
    }
      
    public void setWorkflowOperation(CSWorkflowOperation workflowOperation) {
      this.workflowOperation = workflowOperation;
    }

    
}
