package com.ibm.esd.commonstore.rfcdp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class that holds the abstract query syntax tree, walks the parse tree to
 * retrieve the predicate list and create the query string.
 * 
 */
public class
   CSQueryTree
   {


   //----------------------------------------------------------------
   // reference to the root node
   protected CSNode
   root = null;


   //----------------------------------------------------------------
   // counter for predicates
   private int
   predicateCount = 0;


   //----------------------------------------------------------------
   // vector of predicates found in tree traversal
   private Vector
   predicates = new Vector();


   //----------------------------------------------------------------
   public
   CSQueryTree ()
      {
      }


   //----------------------------------------------------------------
   // makes the given node the new root, the old root becomes its
   // first child
   public final void
   addNode (CSNode n)
      {
      // Each added node becomes the new root with the previous root as child 0, so the tree grows
      // upward.
      if (root != null)
         {
         n.addChild(root, 0);
         root = n;
         }
      else
         {
         root = n;
         }
      }


   //----------------------------------------------------------------
   public String
   buildQueryString ()
      {
      // build query string
      CSNode
      node = getRootNode();

      // Numbering restarts at p1, but the predicates vector is not cleared, so a second call
      // appends duplicate entries.
      predicateCount = 0;

      // this returns the enumerated query string 
      return getInfixOperations2(node);
      }


   //----------------------------------------------------------------
   public void
   debugPrint ()
      {
      // only if predicates were collected
      if (predicates.isEmpty() == false)
         {
         System.out.println("List of predicates:");
         Enumeration
         e = predicates.elements();
      
         while (e.hasMoreElements())
            {
            CSNode
            pred = (CSNode)e.nextElement();
            System.out.println("  "+
                               pred.getAttrName()+
                               " "+
                               pred.getOperator()+
                               " "+
                               pred.getAttrValue1());
            }
         }
      }


   //----------------------------------------------------------------
   // routines that handle the tree and create the query string
   //
   // this routine returns the query string part of the tree.
   // the query string is returned with an infix tree traversal.
   private String
   getInfixOperations (CSNode n)
      {
      int
      childCount = n.getChildCount();

      if (childCount == 0)
         {
         // leaf node
         return n.getImage();
         }

      String
      op = getInfixOperations(n.getChild(0));

      // Only the first two children are used; any further children are ignored. A node with one
      // child passes its child's string through unchanged.
      if (childCount > 1)
         {
         String
         op2 = getInfixOperations(n.getChild(1));

         op = "("+op+" "+n.getImage()+" "+op2+")";
         }

      return op;
      }


   //----------------------------------------------------------------
   // this routine returns the query string part of the tree.
   // the query string is returned with an infix tree traversal.
   // the only difference between this function and the one above is
   // that the leaf nodes will be put into a vector and then will
   // be enumerated with a prefix p. the vector is available through
   // the function getPredicates.
   private String
   getInfixOperations2 (CSNode n)
      {
      int
      childCount=n.getChildCount();

      if (childCount == 0)
         {
         // leaf node
         predicates.addElement(n);

         // Leaves are numbered in left-to-right order, so p1 is predicates[0], p2 is
         // predicates[1], and so on.
         return "p"+(++predicateCount);
         }

      String
      op = getInfixOperations2(n.getChild(0));

      if(childCount > 1)
         {
         String
         op2 = getInfixOperations2(n.getChild(1));

         // For example a root "AND" over two leaves gives "(p1 AND p2)".
         op = "("+op+" "+n.getImage()+" "+op2+")";
         }

      return op;
      }


   //----------------------------------------------------------------
   private String
   getInfixRepresentation (CSNode n)
      {
      String s = "";
      CSNode child1 = n.getChild(0);
      CSNode child2 = n.getChild(1);

      if (child1 == null)
         {
         return null;
         }
 
      if (child2 == null)
         {
         s = n.getImage()+" "+child1.getImage();
         }
      else
         {
         s = child1.getImage()+" "+n.getImage()+" "+child2.getImage();
         }
      return s;
      }


   //----------------------------------------------------------------
   // function to retrieve predicates, called after query string
   // has been generated.
   public CSNode[]
   getPredicates ()
      {
      // Returns null instead of an empty array when there are no predicates, so callers must check
      // for null.
      if (predicates.isEmpty() == false)
         {
         CSNode[]
         cs = new CSNode[predicates.size()];
         predicates.copyInto(cs);
         return cs; // return enumerated predicates
         }

      return null; // return null if no predicate list
      }


   //----------------------------------------------------------------
   private CSNode
   getRootNode ()
      {
      return root;
      }


   //----------------------------------------------------------------
   }
