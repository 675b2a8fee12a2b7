package com.ibm.esd.commonstore.rfcdp;

import java.util.Vector;

/**
 * Node class used to allow the parser to build a tree.
 * All the attributes of the node are held as String objects.
 * 
 */
public class
   CSNode
   {


   //----------------------------------------------------------------
   // references to child nodes
   private Vector
   children = new Vector();


   //----------------------------------------------------------------
   // image string as in tree
   private String
   image = "";


   //----------------------------------------------------------------
   // leaf node attributes
   private String
   attrName = "";


   //----------------------------------------------------------------
   private String
   attrValue1 = "";


   //----------------------------------------------------------------
   private String
   attrValue2 = "";


   //----------------------------------------------------------------
   private String
   operator = "";


   //----------------------------------------------------------------
   /**
    * Generate a node with no child or image.
    */
   public
   CSNode ()
      {
      }


   //----------------------------------------------------------------
   /**
    * Generate a node with only one child.
    */
   public
   CSNode (CSNode n1)
      {
      // Each constructor only sets the image and appends children in argument order; the attribute
      // fields stay empty.
      addChild(n1);
      }


   //----------------------------------------------------------------
   /**
    * Generate a node with two children and no image.
    */
   public
   CSNode (CSNode child1, CSNode child2)
      {
      addChild(child1);
      addChild(child2);
      }


   //----------------------------------------------------------------
   /**
    * Generate nodes only identified by their images.
    */
   public
   CSNode (String s)
      {
      image = s;
      }


   //----------------------------------------------------------------
   /**
    * Generate a node identified by image and a child.
    */
   public
   CSNode (String s, CSNode n1)
      {
      image = s;
      addChild(n1);
      }


   //----------------------------------------------------------------
   /**
    * Generate a node identified by image and two children.
    */
   public
   CSNode (String s,  CSNode n1, CSNode n2)
      {
      image = s;
      addChild(n1);
      addChild(n2);
      }


   //----------------------------------------------------------------
   /**
    * Adds a child to the end of the array of children.
    */
   public final void
   addChild (CSNode n1)
      {
      children.addElement(n1);
      }


   //----------------------------------------------------------------
   /**
    * Inserts a child before index within the array of children.
    */
   public final void  
   addChild (CSNode n1, int index)
      {
      // Throws ArrayIndexOutOfBoundsException when index is larger than the current number of
      // children.
      children.insertElementAt(n1, index);
      }


   //----------------------------------------------------------------
   /**
    * Returns the name of the attribute of this node.
    */
   public final String 
   getAttrName ()
      {
      return attrName;
      }


   //----------------------------------------------------------------
   /**
    * Returns the value1 of an attribute of this node.
    */
   public final String
   getAttrValue1 ()
      {
      return attrValue1;
      }


   //----------------------------------------------------------------
   /**
    * Returns the value2 of an attribute of this node.
    */
   public final String
   getAttrValue2 ()
      {
      return attrValue2;
      }


   //----------------------------------------------------------------
   /**
    * Returns the index'th child of this node.
    */
   public final CSNode
   getChild (int index)
      {
      // An index outside the range gives null instead of an exception, and callers rely on this to
      // test whether a child exists.
      try
         {
         return (CSNode)children.elementAt(index);
         }
      catch(ArrayIndexOutOfBoundsException e)
         {
         return null; // no such child
         }
      }


   //----------------------------------------------------------------
   /**
    * Returns how many children this node has.
    */
   public int
   getChildCount ()
      {
      return children.size();
      }


   //----------------------------------------------------------------
   /**
    * Returns the image of this node.
    */
   public final String
   getImage ()
      {
      // leaf or internal node?
      if (getAttrName().equals(""))
         {
         return image;
         }

      // combine attrName, operator, and attrValue
      else
         {
         // For example name "A", operator "=", value1 "x" gives (A = 'x'). attrValue2 is not part
         // of the image.
         return "(" + 
                getAttrName() +
                " " +
                getOperator() +
                " \'" +
                getAttrValue1() +
                "\')";
         }
      }


   //----------------------------------------------------------------
   /**
    * Returns the operator of this node.
    */
   public final String
   getOperator ()
      {
      return operator;
      }


   //----------------------------------------------------------------
   /**
    * Sets the name of the attribute of this node.
    */
   public final void
   setAttrName (String s)
      {
      attrName = s;
      }


   //----------------------------------------------------------------
   /**
    * Sets the value1 of this node.
    */
   public final void
   setAttrValue1 (String s)
      {
      attrValue1 = s;
      }


   //----------------------------------------------------------------
   /**
    * Sets the second value of this node.
    */
   public final void
   setAttrValue2 (String s)
      {
      attrValue2 = s;
      }


   //----------------------------------------------------------------
   /**
    * Sets the image of this node.
    */
   public final void
   setImage (String s)
      {
      image = s;
      }


   //----------------------------------------------------------------
   /**
    * Sets the operator of this node.
    */
   public final void
   setOperator (String s)
      {
      operator = s;
      }


   //----------------------------------------------------------------
   }
