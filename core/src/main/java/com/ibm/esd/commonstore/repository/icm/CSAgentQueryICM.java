/*
 * Translates a CSQuery (a flat list of search terms such as "(", "P", "AND", "OR", ")" plus an
 * ordered list of attribute predicates) into one Content Manager query string, runs it, and loads
 * the resulting items and their parts. The constructor runs three steps in a fixed order: init
 * copies the query fields, checkElementsInCM checks each archive and predicate against the
 * datastore definitions and records one data type per predicate, and buildQuery walks the search
 * terms as a small state machine that appends to cmQuery. buildQuery reads the types recorded by
 * checkElementsInCM, so the order cannot change. evaluateQuery then runs cmQuery, retrieves the
 * result items in batches, and retrieves all their parts in one call.
 */
package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.api.CSFullTextAttributeInfo;
import com.ibm.esd.commonstore.api.CSItemClassification;
import com.ibm.esd.commonstore.api.CSQuery;
import com.ibm.esd.commonstore.api.CSQueryPredicate;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSAttributeNotFoundException;
import com.ibm.esd.commonstore.exception.CSAttributeNotTextSearchableException;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSContRepNotFoundException;
import com.ibm.esd.commonstore.exception.CSException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSSISBadConfigurationException;
import com.ibm.esd.commonstore.exception.CSSearchSyntaxException;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.mm.sdk.common.DKAttrGroupDefICM;
import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKDatastoreDefICM;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKLobICM;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.DKParts;
import com.ibm.mm.sdk.common.DKPidICM;
import com.ibm.mm.sdk.common.DKResults;
import com.ibm.mm.sdk.common.DKSequentialCollection;
import com.ibm.mm.sdk.common.dkAttrDef;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkIterator;
import com.ibm.mm.sdk.server.DKDatastoreICM;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class CSAgentQueryICM {

 // reserved string for ICM
 private static final String LASTVERSION = new String("@VERSIONID = latest-version(.)");
 private static final String SEMANTICTYPE = new String("@SEMANTICTYPE = ");
 private static final String QUOTATIONSINGLE = new String("'");
 private static final String QUOTATIONDOUBLE = new String("\"");
 private static final String NUMERIC = new String("0123456789.,");

 // state for combined fulltext search
 private final int fulltextClosed = 2;
 private final int fulltextOpenContains1 = 1;
 private final int fulltextOpenContains0 = 0;

 /**
  * Stays null when CSMessagingHelper cannot be created; trace then prints to standard output.
  */
 private CSMessagingHelper messaging;
 
 private CSConnectionICM connDB = null;
 private CSItemClassification semanticType = null;
 private CSRepositoriesICM repositories = null;
 /**
  * Filled from query.toString() in init; nothing else in this class reads it.
  */
 private String csQuery = null;
 private String searchPattern = null;
 /**
  * Predicates are used in list order: the Nth search term that starts with "P" takes
  * predicates[N-1], whatever text follows the "P".
  */
 private Vector predicates = null;
 private Vector searchTerms = null;
 private String[] archiveIDs = null; 
 private int maxNumHits; 
 private int maxNumDirHits;
 private String cmQuery = null;
 /**
  * One Short per predicate, in predicate order, filled only during the first archive pass of
  * checkElementsInCM; buildQuery reads it by the same index y it uses for predicates.
  */
 private Vector predDatatype = null;

 /**
  * Builds the full query string right away, so a constructed object always holds a checked query;
  * any failure is traced and rethrown unchanged to the caller.
  */
 public CSAgentQueryICM(CSRepositoriesICM rep, CSConnectionICM cnn, CSQuery query)
        throws Exception {
  cmQuery = new String();
  predDatatype = new Vector();
  repositories = rep;
  connDB = cnn;

  try {
   // init must run first because the two later steps read the fields it sets, and buildQuery needs
   // the predDatatype entries that checkElementsInCM adds.
   init(query);
   checkElementsInCM();
   buildQuery();

  } catch (Exception e) {
   trace("Error in CSAgentQueryICM Constructor happend.");

   throw e;
  }
 }

 /**
  * Copies the query's parts into fields. A messaging setup failure is only traced, but a null
  * query throws CSInternalException.
  */
 protected void init(CSQuery query) throws CSInternalException {
  try {
   messaging = new CSMessagingHelper(this);
  } catch (CSInitFailedException e) {
   trace("Initialisation of messaging failed");
  }

  if (query == null) {
   throw new CSInternalException("Query parameter is null.");
  }

  csQuery = query.toString();
  searchTerms = query.getSearchTerms();
  searchPattern = query.patternAsString();
  archiveIDs = query.getArchiveIds();
  maxNumDirHits = query.getMaxHits();
  maxNumHits = query.getMaxContentHits();
  semanticType = query.getResultItemType();
  predicates = query.getPredicates();
 }

 /**
  * Runs for each archive ID. It requires a repository entry whose server matches the connection's
  * server, and an item type listed among the datastore's view names. Each predicate attribute is
  * then looked up in this order: the full-text section map (only for contains/score operators),
  * the item type view attributes, the child component attributes, and then every attribute group
  * that is not a reference group. An attribute that no source defines throws
  * CSAttributeNotFoundException.
  */
 private void checkElementsInCM() throws Exception{
  String tmpAttr = null;
  String currItemType = null;
  String currCompType = null;

  dkAttrDef cmAttrDef = null;

  dkIterator cmItemTypesIter = null;
  DKAttrGroupDefICM cmAttrGroup = null;
  Map cSAttrSectMap = null;

  dkCollection cmAttrList = null;
  dkCollection cmSISAttrList = null;

  int flag = -1;
  trace("CSAgentQueryICM::checkElementsInCM   started");
  traceObjContent();

  // i = archives, x = view names and predicates
  int i, x;
  String tmpArchiveID = null;
  CSArchiveEntryCM currArchiveEntryCM = null;
  // Cleared after the first archive, so each predicate adds exactly one predDatatype entry even
  // when there are several archives.
  boolean firstRun = true;

  // Retrieve datastore
  DKDatastoreICM dkDsICM = connDB.getDatastore();

  // Retrieve available itemtypes from CM
  String[] viewNames = connDB.entitiesDef.listItemTypeViewNames();

  // Iterate over specified archives (prinicipally only one)
  for (i = 0; i < archiveIDs.length; i++) {
   tmpArchiveID = archiveIDs[i];
   currArchiveEntryCM = (CSArchiveEntryCM) repositories.getRepository(tmpArchiveID);

   // Retrieve archive entry from CS Repository
   if (currArchiveEntryCM == null) {
    throw new CSContRepNotFoundException("ArchiveEntry for archive '"
     + tmpArchiveID + "' ");
   }

   if (!currArchiveEntryCM.getServer().equalsIgnoreCase(connDB.getServer())) {
    throw new CSInternalException("ServerName from aeEntry '" + currArchiveEntryCM.getServer()
     + "' doesn't match with the serverName from CSConnection '" + connDB.getServer()
     + "'");
   }

   // Retrieve itemtype and child-component from archive entry
   currItemType = currArchiveEntryCM.getItemType();
   currCompType = currArchiveEntryCM.getSisChildname();
   if (currCompType == null) {
    currCompType = "";
   }

   // Reset for each archive; it then means "item type found" and later "attribute found" for the
   // current predicate.
   flag = 0;

   // Make sure that CM datastore has defined the itemtype for the archive
   for (x = 0; x < viewNames.length && flag == 0; x++) {
    if (viewNames[x].equals(currItemType)) {
     flag = 1;
    }
   }

   if (flag == 0) {
    throw new CSContRepNotFoundException(
     "checkElementsInCM: Itemtype/archive not available in CM");
   }

   cmAttrList = connDB.entitiesDef.listItemTypeViewAttrs(currItemType);

   // A child component exists only for archives with a non-empty SIS child name; its attribute
   // list must then be present.
   if (currCompType.length() > 0) {
    cmSISAttrList = connDB.entitiesDef.listEntityChildAttrs(currItemType, currCompType);
    if (cmSISAttrList == null) {
     throw new CSInternalException("checkElementsInCM: "
      + "child component is missing or cmSISAttrList is null.");
    }
   }

   if (cmAttrList == null) {
    throw new CSInternalException("checkElementsInCM: " + "cmAttrList is null.");
   }

   // Iterate over attribute groups to check for the attribute in the different sections
   cmItemTypesIter = ((DKDatastoreDefICM) dkDsICM.datastoreDef()).listAttrGroup().createIterator();
   
   // May be null; in that case no attribute is treated as a full-text section, and text operators
   // fall back to the datastore attribute checks.
   cSAttrSectMap = (Map) currArchiveEntryCM.getFulltextAttributeSectionMap(); 

   for (x = 0; x < predicates.size(); x++) {
    CSQueryPredicate currCSAttr = (CSQueryPredicate) predicates.elementAt(x);
    tmpAttr = currCSAttr.getAttributeName();
    boolean foundAttrInCSSects = false;
    if (IsTextSearchOperator(currCSAttr.getOperator())
     && cSAttrSectMap != null) {
     // A section-mapped attribute counts as found only when used with a text operator; with a
     // comparison operator it goes through the normal attribute lookup.
     foundAttrInCSSects = cSAttrSectMap.containsKey(tmpAttr);
     if (foundAttrInCSSects) {
      // this attribute is fulltext searchable
      flag = 1;
      if (firstRun) {
       // Check if there is a DKString
       // Only needed once per predicate in query and archive
       if (!((CSFullTextAttributeInfo) cSAttrSectMap.get(tmpAttr)).getType()
        .equals(CSAttributeType.STRING)) {
        throw new CSAttributeUsageException(
         "checkElementsInCM: using '" + currCSAttr.getOperator()
          + "' on Fulltext-Attribute '" + tmpAttr
          + "' which is not a STRING type");
       }
       // Section attributes are recorded as type 1, which useApostrophe treats as a quoted value.
       Short dataType = new Short((short) 1);
       predDatatype.addElement(dataType);
      }
     }
    }
    if (!foundAttrInCSSects) {
     cmAttrDef = findCorrespondingAttributeDef(tmpAttr, cmAttrList);
     if (currCompType.length() > 0 && cmAttrDef == null) {
      cmAttrDef = findCorrespondingAttributeDef(tmpAttr, cmSISAttrList);
     }
     if (cmAttrDef != null) {
      flag = 1;
     } else {
      flag = 0;
     }

     if (flag == 1) {
      if (firstRun) {
       Short dataType = new Short(cmAttrDef.getType());
       predDatatype.addElement(dataType);
      }
     }

     if (flag == 0) {
      // The iterator is shared across predicates, so it must be reset before each new attribute
      // group scan.
      cmItemTypesIter.reset();
      while (cmItemTypesIter.more() && flag == 0) {
       if (tmpAttr != null) {
        cmAttrGroup = (DKAttrGroupDefICM) cmItemTypesIter.next();

        if (!cmAttrGroup.isReferenceAttributeGroup()) {
         cmAttrDef = 
          findCorrespondingAttributeDef(tmpAttr, cmAttrGroup.listAttrs());
         if (cmAttrDef != null) {
          flag = 1;
         } else {
          flag = 0;
         }

         if (flag == 1) {
          if (firstRun) {
           Short dataType = new Short(cmAttrDef.getType());
           predDatatype.addElement(dataType);
          }
         }

        }
       } else {
        throw new CSInternalException("checkElementsInCM: " + "cSAttrName is null.");
       }
      }
      if (flag == 0) {
       throw new CSAttributeNotFoundException("checkElementsInCM: "
        + "Attribute '" + currCSAttr.getAttributeName() + "' not available in CM", currItemType, tmpAttr);
      }
     }
     // Reached only after an attribute definition was found, since a missing one threw above. A
     // contains/score operator on a non-section attribute needs the datastore to mark that
     // attribute as text searchable.
     if (IsTextSearchOperator(currCSAttr.getOperator()) &&
      !cmAttrDef.isTextSearchable()) {
      throw new CSAttributeNotTextSearchableException("checkElementsInCM: "
        + "Attribute '" + tmpAttr
        + "' is not enabled for text search in CM", currItemType, tmpAttr);
     }
    }
   }
   firstRun = false;
  }
  trace("CSAgentQueryICM::checkElementsInCM   ended");
 }

    /**
     * Returns the first definition whose name equals attrName exactly (case-sensitive), or null
     * when there is none. For example, "Title" matches a definition named "Title" but not "TITLE".
     * An empty list returns null even for a null name.
     */
    private dkAttrDef findCorrespondingAttributeDef(String attrName,
                                                    dkCollection attrList)
    throws Exception
    {
        if (attrList == null) {
            throw new CSInternalException("checkAttribute: cmAttrList is null.");
        }

        dkAttrDef ad = null;
	String name;

	dkIterator iter = attrList.createIterator();
	boolean found = false;

	// The null-name check happens only when the list has at least one element, because the match
	// loop below would call equals on the null name.
	if(attrName == null && iter.more())
	{
	    throw new CSInternalException("checkAttribute: attrName is null.");
	}

	while(iter.more() && !found) {
	    ad = (dkAttrDef) iter.next();
	    name = ad.getName();
	    if(attrName.equals(name)) found = true;
        }
    
	// The found flag matters because ad still holds the last visited definition when nothing
	// matched.
	return found ? ad : null;
    }

    private void buildQuery()
  throws CSException
 {
  final int start = 0;
  final int openBracket = 1;
  final int searchTerm = 2;
  final int combineOperator = 3;

  String tmpSearchTerm = null;
  String attrPathName = null;
  String tieRef = null;
  String[] sisAttrList = null;
  Map cSAttrSectMap = null;

  String tmpArchiveID = null;
  String tmpOperator = "";
  CSArchiveEntryCM currArchiveEntryCM = null;

  // i = archive, x = searchterms, y = predicates, depth = bracket
  int i, x, y, depth;
  String sisChildname = "";

  // Keeps the alias of the last full-text section predicate. It is read only when the current
  // predicate is itself a section attribute.
  String searchAlias = "";
  int fulltextMode = fulltextClosed;

  trace("CSAgentQueryICM::buildQuery   started");

  // cmQuery as String is initialize in the constructor.
  // The query string will be extended in the following steps in the corresponding
  // state of this method.
  int state = start;

  if (archiveIDs == null || archiveIDs.length == 0) {
   throw new CSInternalException("There are no archiveID's defined! "
    + "Though call buildQuery() doesn't make any sense!");
  }

  if (repositories == null) {
   throw new CSInternalException("buildQuery: repositories is NULL.!");
  }

  if (searchTerms == null) {
   searchTerms = new Vector();
  }

  // check that the searchTerms are in the right order
  checkSearchTerms(searchTerms);

  // Any term starting with "P" or "p" is counted. There must be at least that many predicates,
  // because each one is taken by position.
  int predCounter = 0;
  for (int z = 0; z < searchTerms.size(); z++) {
   tmpSearchTerm = (String) searchTerms.elementAt(z);
   if (tmpSearchTerm.toUpperCase().startsWith("P")) {
    predCounter++;
   }
  }
  if (predCounter > predicates.size()) {
   throw new CSInternalException("buildQuery: There are not all predicates " +
    "available to build the cmQuery!");
  }

  // FOLDER_DOC passes this check but adds no @SEMANTICTYPE filter in openBracket.
  if (!semanticType.isDOCUMENT() 
   && !semanticType.isFOLDER()
   && !semanticType.isFOLDER_DOC()) {
   throw new CSSearchSyntaxException("The semanticOption " +
    "of the CSQuery is invalid!");
  }

  i = 0;

  x = 0; // position in searchTerms
  y = 0; // position in predicates
  depth = 0; // number of open brackets

  boolean exit = false;

  while (!exit) {
   switch (state) {
    case start:
     {
      // The same search terms are replayed for each archive; x and y are reset further down.
      if (i < archiveIDs.length) {
       if (i > 0) {
        // combine the archives with an OR
        cmQuery = cmQuery + " | ";
       }

       tmpArchiveID = archiveIDs[i++];

       // Retrieve archive entry from CS Repository => ContainerMap
       currArchiveEntryCM =
        (CSArchiveEntryCM) repositories.getRepository(tmpArchiveID);

       if (currArchiveEntryCM == null) {
        throw new CSContRepNotFoundException("buildQuery: "
         + "There is no archive entry for '" + tmpArchiveID
         + "available.");
       }

       // prepare view
       String itemType = currArchiveEntryCM.getItemType();
       try {
        // The item type view is made active before its path is written; any failure is reported as
        // a missing content repository.
        connDB.makeViewActive(itemType);

       } catch (Exception e) {
        throw new CSContRepNotFoundException("buildQuery: "
         + "A problem happen when make view active <" + e.getMessage()
         + ">");
       }

       sisChildname = currArchiveEntryCM.getSisChildname();
       if (sisChildname == null)
        sisChildname = "";

       boolean archiveIsSis = sisChildname.length() > 0;
       sisAttrList = null;

       if (archiveIsSis) {
        try {
         sisAttrList = connDB.entitiesDef.listEntityChildAttrNames(itemType, sisChildname);
        } catch (Exception e) {
         throw new CSSISBadConfigurationException(
         "child attributes missing for + '" + itemType +
          "/" + sisChildname + "'"); 
        }
        // A SIS archive must list at least one child attribute name, since that list decides which
        // predicates need a "../" parent prefix.
        if (sisAttrList.length == 0) {
         throw new CSSISBadConfigurationException(
         "child attributes missing for + '" + itemType +
          "/" + sisChildname + "'"); 
        }
       }

       // For SIS archives the path targets the child component, for example "Doc/Child" instead of
       // "Doc".
       if (sisAttrList != null) {
        // name of mapped itemtype available?
        String name = itemType + "/";
        itemType = name + sisChildname;
       }

       // Archive type 3 references the TIEREF directly,
       // all other archives reference it through the ICMPARTS element
       if (currArchiveEntryCM.getArchiveType() == 3) {
        if (archiveIsSis) tieRef = "../@TIEREF";
        else             tieRef = "@TIEREF";
       }
       else {
        if (archiveIsSis) tieRef = "..//ICMPARTS/@TIEREF";
        else             tieRef = ".//ICMPARTS/@TIEREF";
       }

       // start building query for cm
       cmQuery = cmQuery + "/";
       cmQuery = cmQuery + itemType;

       x = 0;
       y = 0;

       // An archive with no search terms adds just its bare path with no filter, and the loop
       // ends.
       if (x < searchTerms.size()) {
        // state "openBracket"
        state = openBracket;

        // next searchTerm
        tmpSearchTerm = (String) searchTerms.elementAt(x++);
       } else {
        // stop loop
        exit = true;
       }
      } else {
       // stop loop
       exit = true;
      }

      break;
     } 

    case openBracket:
     {
      // build the predicate for semanticType

      cmQuery = cmQuery + "[";

      // SIS child paths and FOLDER_DOC queries get no semantic type filter. Documents filter on 1
      // and folders on 2, each followed by " AND".
      if (sisChildname.length() == 0) {
       // here add the Semantictype 1 or 2 for Documents or Folders to the query
       if (semanticType.isDOCUMENT()) {
        cmQuery = cmQuery + SEMANTICTYPE;
        cmQuery = cmQuery + 1;

        cmQuery = cmQuery + " AND";
       } else if (semanticType.isFOLDER()) {
        cmQuery = cmQuery + SEMANTICTYPE;
        cmQuery = cmQuery + 2;

        cmQuery = cmQuery + " AND";
       } 
      }

      if (fulltextMode != fulltextClosed) {
       cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
       fulltextMode = fulltextClosed;
      }

      // open bracket
      cmQuery = cmQuery + " ( ";
      // This outer " ( " raises depth to 1. The " )" written when the terms end brings it back to
      // 0, so depth stays balanced across archives. Control then falls through into searchTerm.
      depth++;
     }
     // continue with the search term handling

    case searchTerm:
     {
      // assume that brackets are double opened
LOOP1:
      do {
       // Copies each run of "(" terms into the query as written and deepens depth for each one.
       // Any open combined full-text clause is closed first so the bracket does not end up inside
       // its quoted text.
       if(tmpSearchTerm.startsWith("(")) {
        if (fulltextMode != fulltextClosed) {
         cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
         fulltextMode = fulltextClosed;
        }
        cmQuery = cmQuery + tmpSearchTerm;
        depth++;

        if (x < searchTerms.size()) {
         tmpSearchTerm = (String) searchTerms.elementAt(x++);
        } else {
         break LOOP1;
        }

       }
       else {
        break LOOP1;
       }
      } while(true);

      if (tmpSearchTerm.toUpperCase().startsWith("P")) {
       // normal behaviour
       CSQueryPredicate currCSQueryPredicate = (CSQueryPredicate) predicates.elementAt(y);

       // Throws if the predicate has a null name, operator or argument.
       checkPredicate(currCSQueryPredicate);

       // test to support SisAttributes
       int mark2 = currCSQueryPredicate.getAttributeName().lastIndexOf('/');
       // Turns a path-style name into a path to the last segment's attribute. "Parent/Title"
       // becomes "Parent/@Title" and a plain "Title" becomes "@Title". A name that starts or ends
       // with "/" is rejected.
       if (mark2 > 0) {
        if (mark2 + 1 == currCSQueryPredicate.getAttributeName().length())
         throw new CSSearchSyntaxException("Invalid attribute name: '"
          + currCSQueryPredicate.getAttributeName() + "'");

        String prefix = currCSQueryPredicate.getAttributeName().substring(0, mark2);
        String rest = currCSQueryPredicate.getAttributeName().substring(mark2 + 1);

        String tmpAttr = prefix + "/@";
        attrPathName = tmpAttr + rest;
       } else if (mark2 == 0) {
        throw new CSSearchSyntaxException("Invalid attribute name: '"
         + currCSQueryPredicate.getAttributeName() + "'");
       } else {
        attrPathName = "@" + currCSQueryPredicate.getAttributeName();
       }

       // In a SIS archive, an attribute not found among the child's attributes belongs to the
       // parent item, so "Title" becomes "../@Title".
       if (sisAttrList != null) {
        boolean foundInSis = false;
        for (int p = 0; p < sisAttrList.length && foundInSis == false; p++) {
         foundInSis = currCSQueryPredicate.getAttributeName().equals(sisAttrList[p]);
        }
        if (!foundInSis) {
         attrPathName = "../" + attrPathName;
        }
       }

       cSAttrSectMap = (Map) currArchiveEntryCM.getFulltextAttributeSectionMap();

       // Text predicates on a section attribute that has a search alias and a plain contains
       // operator are merged into one shared contains-text clause. Other text predicates become a
       // standalone clause built by transformTextSearch.
       if (IsTextSearchOperator(currCSQueryPredicate.getOperator())) {
        boolean fullTextAttr = false;
        if (currArchiveEntryCM.getFulltextAttributeSectionMap() != null) {
         fullTextAttr =
          currArchiveEntryCM.getFulltextAttributeSectionMap().
          containsKey(currCSQueryPredicate.getAttributeName());
        }
  
        if (fullTextAttr) {
         searchAlias =
          ((CSFullTextAttributeInfo) cSAttrSectMap.get(currCSQueryPredicate.getAttributeName()))
          .getSearchalias();
        }

        String operator = NormalizeTextSearchOperator(currCSQueryPredicate.getOperator());
        if (fullTextAttr && searchAlias.length() > 0) {
         if (operator.equals("contains=1") || operator.equals("contains=0")) {
          // The open combined clause is closed before a new one starts when the required result
          // switches between 1 and 0, or when no pending AND/OR links the predicates.
          if (fulltextMode == fulltextOpenContains0 && operator.equals("contains=1") ||
           fulltextMode == fulltextOpenContains0 && tmpOperator.equals("") ||
           fulltextMode == fulltextOpenContains1 && operator.equals("contains=0") ||
           fulltextMode == fulltextOpenContains1 && tmpOperator.equals("")) {
           cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
           fulltextMode = fulltextClosed;
          }

          // A new combined clause starts as contains-text( tieRef , " followed by the first
          // SECTIONS group. Its mode remembers whether the final comparison is = 1 or = 0.
          if (fulltextMode == fulltextClosed) {
           cmQuery = cmQuery + startCombinedFullTextSearch(tieRef);
           cmQuery = cmQuery + addToCombinedFullTextSearch(searchAlias, "",
            currCSQueryPredicate.getArgument());

           if (operator.equals("contains=1")) {
            fulltextMode = fulltextOpenContains1;
           } else if (operator.equals("contains=0")) {
            fulltextMode = fulltextOpenContains0;
           }
          } else if (tmpOperator.equals("AND")) {
           cmQuery = cmQuery + addToCombinedFullTextSearch(searchAlias, "&",
            currCSQueryPredicate.getArgument());
          } else if (tmpOperator.equals("OR")) {
           cmQuery = cmQuery + addToCombinedFullTextSearch(searchAlias, "|",
            currCSQueryPredicate.getArgument());
          } else {
           cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode);
           fulltextMode = fulltextClosed;
          }
          // The pending operator has now been used inside the combined clause, so it must not be
          // appended again when the clause closes.
          tmpOperator = "";
         } else {
          if (fulltextMode != fulltextClosed) {
           cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
           fulltextMode = fulltextClosed;
          }
          cmQuery = cmQuery + transformTextSearch(attrPathName, searchAlias,
           tieRef, operator, currCSQueryPredicate.getArgument(), fullTextAttr);
         }
        } else {
         if (fulltextMode != fulltextClosed) {
          cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
          fulltextMode = fulltextClosed;
         }
         // A section attribute with an empty alias is searched over the whole TIEREF text index,
         // without a SECTIONS restriction.
         if (searchAlias.length() == 0 && fullTextAttr) {
          fullTextAttr = false;
          attrPathName = tieRef;
         }
         cmQuery = cmQuery + transformTextSearch(attrPathName, searchAlias,
          tieRef, operator, currCSQueryPredicate.getArgument(), fullTextAttr);
        }
        // Text predicates take no value from predDatatype here, but y still advances so the next
        // predicate reads the right entry.
        y++;
       } else {
        if (fulltextMode != fulltextClosed) {
         cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
         fulltextMode = fulltextClosed;
        }

        cmQuery = cmQuery + attrPathName;

        cmQuery = cmQuery + " ";

        // if operator is '==' you have to make it with '=' for CM
        if (currCSQueryPredicate.getOperator().equals("==")) {
          cmQuery = cmQuery + "=";
        }
        else if (currCSQueryPredicate.getOperator().equals("<>")) {
          cmQuery = cmQuery + "!=";
        }
        else {
          cmQuery = cmQuery + currCSQueryPredicate.getOperator();
        }

        cmQuery = cmQuery + " ";

        String argument = currCSQueryPredicate.getArgument();
        Short tmpDataTypeShort = (Short)predDatatype.elementAt(y++);

        // Removes one enclosing pair of double or single quotes. For example 'abc' becomes abc,
        // which is then quoted again below if the data type needs quotes.
        String strEndsWithoutQuotation = removeQuotation(argument);

        if (useApostrophe(tmpDataTypeShort.shortValue())) {
         // BLOB attribute
         if (tmpDataTypeShort.shortValue() == 18) {
          if (!currCSQueryPredicate.getOperator().equalsIgnoreCase("LIKE")) {
           throw new CSSearchSyntaxException(
           "buildQuery:  Operator '" + currCSQueryPredicate.getOperator() +
           "' is not allowed in conjunction with a BLOB attribute");
          }
          cmQuery = cmQuery + " BLOB(\"";
          cmQuery = cmQuery + escapeQuotation(strEndsWithoutQuotation);
          cmQuery = cmQuery + "\")";
         }
         else {
          cmQuery = cmQuery + "\"";
          cmQuery = cmQuery + escapeQuotation(strEndsWithoutQuotation);
          cmQuery = cmQuery + "\"";
         }

        } else {
         try {
          // Unquoted types need a BigDecimal-parsable value. "12.5" passes, while "1,5" or "abc"
          // throws CSSearchSyntaxException.
          new BigDecimal(strEndsWithoutQuotation.trim());
         } catch (NumberFormatException e) {
          throw new CSSearchSyntaxException(
          "buildQuery:  Argument '" + argument +
          "' is not a valid numeric value");
         }
         cmQuery = cmQuery + strEndsWithoutQuotation;
        }
       }

       // When no terms remain, tmpSearchTerm keeps the predicate just handled. It matches neither
       // ")" nor AND/OR, so the group is closed below.
       if (x < searchTerms.size()) {
        tmpSearchTerm = (String) searchTerms.elementAt(x++);
       }
      }

LOOP2:
      do {
       // Copies each ")" term as written and lowers depth. Any open combined clause is closed
       // before the bracket, which also writes out its pending operator, so tmpOperator is
       // cleared.
       if(tmpSearchTerm.startsWith(")")) {
        // double bracket should be closed
        if (fulltextMode != fulltextClosed) {
         cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
         fulltextMode = fulltextClosed;
        }
        cmQuery = cmQuery + tmpSearchTerm;
        depth--;
        tmpOperator = "";

        if (x < searchTerms.size()) {
         tmpSearchTerm = (String) searchTerms.elementAt(x++);
        } else {
         break LOOP2;
        }

       } else {
        break LOOP2;
       }
      } while(true);

      // normal behaviour
      if(tmpSearchTerm.toUpperCase().startsWith("AND") || tmpSearchTerm.toUpperCase().startsWith("OR")) {
       // constraint between predicates
       state = combineOperator;
       break;
      }

      // terminates a search
      if (fulltextMode != fulltextClosed) {
       cmQuery = cmQuery + closeCombinedFullTextSearch(fulltextMode, tmpOperator);
       fulltextMode = fulltextClosed;
      }
      cmQuery = cmQuery + " )";
      depth--;
      tmpOperator = "";
      cmQuery = cmQuery + "]";

      state = start;
      break;
     } 

    case combineOperator :
    {
     if (!tmpSearchTerm.toUpperCase().startsWith("AND") && !tmpSearchTerm.toUpperCase().startsWith("OR")) {
      break;
     }
     // While a combined clause is open, the operator is held back in tmpOperator. The next
     // predicate may use it as & or |, or a close call may write it after "= 1" or "= 0".
     if (fulltextMode != fulltextClosed) {
      tmpOperator = tmpSearchTerm.toUpperCase();
     } else {
      cmQuery = cmQuery + " ";
      cmQuery = cmQuery + tmpSearchTerm;
      cmQuery = cmQuery + " ";
     }
     if (x < searchTerms.size()) {
      tmpSearchTerm = (String) searchTerms.elementAt(x++);
      // back to state "searchTerm"
      state = searchTerm;
     } else {
      // checkSearchTerms accepts a trailing AND/OR, so that case is rejected here.
      throw new CSSearchSyntaxException("ERROR: searchTerms must not end with '"
       + tmpSearchTerm + "'!");
     }
     break;
    }

    default : 
    {
     trace("CSAgentQueryICM::buildQuery - default passed!");
    }
   }
  }

  trace("buildQuery: cmQuery: " + cmQuery);

  // After every archive the net bracket depth must be zero.
  if (depth < 0) {
   throw new CSSearchSyntaxException("too many brackets closed");
  }
  if (depth > 0) {
   throw new CSSearchSyntaxException("some brackets are not closed");
  }

  trace("CSAgentQueryICM::buildQuery   ended");
 }

 /**
  * Runs the query through the overload below with the argument "YES".
  */
 public DKResults evaluateQuery()
  throws DKException, Exception {
  return evaluateQuery("YES");
 }

 // The resultset is returned. The according DKDDOs are retrieved.
 public DKResults evaluateQuery(String semantItemInfoAvailable)
  throws DKException, Exception {
  DKResults resultDDOs = null;
  DKDatastoreICM datastore = null;
  // Batch size for the first retrieval pass over the result items.
  final int docCount = 1200;

  trace("CSAgentQueryICM::evaluateQuery  started.");

  // 1. get query for ICM
  String query = getQuery();
  trace("evaluateQuery:  " + query);

  // The options array ends with an "End" pair whose value is null. MAX_RESULTS is taken from the
  // query's maxHits value, not from maxContentHits.
  DKNVPair optionsJDBC[] = new DKNVPair[3];
  String dirLimit = String.valueOf(maxNumDirHits);

  if (dirLimit == null) {
   throw new CSInternalException("MaxNumDirHits cannot be created.");
  }

  optionsJDBC[0] = new DKNVPair("MAX_RESULTS", dirLimit);

  // 2. build collection of DDOs with various parts
  int returnOption = 260;

  optionsJDBC[1] = new DKNVPair("RETRIEVE_OPTION", new Integer(returnOption));
  optionsJDBC[2] = new DKNVPair("End", null);

  datastore = (DKDatastoreICM) getConnection().getDatastore();
  Date d = new Date();

  // Runs the built query string with type code 7 and the three options. The results come back as a
  // DKResults collection of DKDDO items.
  resultDDOs =
   (DKResults) datastore.evaluate(query, (short) 7, optionsJDBC);

  trace("Query successfully executed. Number items returned from CM: "
   + resultDDOs.cardinality() + " (duration: " + ((new Date().getTime()) - d.getTime())
   + " ms)");

  dkIterator iterResults = resultDDOs.createIterator();

  // 3. Retrieve all documents in batches of docCount items

  // retrieve option for LOB items
  int lo = 289;

  short ddoDataId;

  d = new Date();
  dkCollection ItemsToRetrieve;
  ItemsToRetrieve = new DKSequentialCollection();

  int ct = 0;
  int retdocs = 0;

  // Collects items into batches of up to docCount and retrieves each batch with one call. For
  // example, 2500 results are retrieved as 1200, 1200 and then 100 when the iterator runs out.
  while (iterResults.more()) {
   if ( (ct < docCount) || (!(iterResults.more()))) {
    // item of resultSet
    DKDDO obj = (DKDDO) iterResults.next();

    // add ddo to collection
    ItemsToRetrieve.addElement(obj);
    ct++;
   }

   // A batch is flushed when it is full or when the last item has been added. The collection is
   // then emptied and reused for the next batch.
   if ( (ct >= docCount) || (!(iterResults.more()))) {

    // Retrieve all objects from the collection (only first level of information)
    if (ItemsToRetrieve instanceof DKLobICM) {
     datastore.retrieveObjects(ItemsToRetrieve, lo);
    } else
    {
     datastore.retrieveObjects(ItemsToRetrieve, 768);
    }

    retdocs += ItemsToRetrieve.cardinality();

    ItemsToRetrieve.removeAllElements();
    ct = 0;
   }
  }

  trace(" Number of DDOs found is  "
   + retdocs + ". (duration: " + ((new Date().getTime()) - d.getTime()) + " ms)");

  // 3. building up collection of parts

  DKSequentialCollection allParts = new DKSequentialCollection();
  DKParts resultsParts = null;
  DKLobICM part;

  // Makes a second pass over the same results with a new iterator, because the first one is used
  // up.
  iterResults = resultDDOs.createIterator();

  // step through all DKDDOs
  while (iterResults.more()) {
   // item of resultSet
   DKDDO ddo = (DKDDO) iterResults.next();
   resultsParts = null;

   // get data ID
   ddoDataId = ddo.dataId("DKParts");

   // Only a positive data ID for "DKParts" is used; items without that attribute add no parts.
   if (ddoDataId > 0) {
    // get the DKParts
    resultsParts = (DKParts) ddo.getData(ddoDataId);
   }

   // add the parts DKLobICm objects to the collection
   if (resultsParts != null) {
    dkIterator iterParts = resultsParts.createIterator();

    while (iterParts.more()) {
     part = (DKLobICM) iterParts.next();
     allParts.addElement(part);
    }
   }
  }

  trace("Added " + allParts.cardinality() + " parts to collection.");

  // 4. retrieve all parts data from CM

  d = new Date();

  // All parts of all items are retrieved in one call, and only when at least one part exists.
  if (allParts.cardinality() > 0) {

   datastore.retrieveObjects(allParts, 257);

   trace("Part retrieve executed"
    + resultDDOs.cardinality() + " (duration: " + ((new Date().getTime()) - d.getTime())
    + " ms)");
  }
  trace("CSAgentQueryICM::evaluateQuery  ended.");

  return resultDDOs;
 }

 /**
  * Splits the datastore data type codes into quoted values (true), bare numeric values (false),
  * and codes not in either list, which throw CSAttributeUsageException. For example, type 1 is
  * written as "value" and type 4 as value.
  */
 private boolean useApostrophe(int cmDatatype)
  throws CSException {
  // CM data types whose values are enclosed in quotation marks
  if ( 
   cmDatatype == 2 ||
   cmDatatype == 1 ||
   cmDatatype == 7 ||
   cmDatatype == 8 ||
   cmDatatype == 9 ||
   cmDatatype == 19 ||
   cmDatatype == 18
  ) {
   return true;

  } else
   if ( 
    cmDatatype == 4 ||
    cmDatatype == 3 ||
    cmDatatype == 10 ||
    cmDatatype == 6
   ) {
   return false;
  } else {
   throw new CSAttributeUsageException("CSAgentQueryICM::useApostrophe:  "
    + "The CM datatype is not valid.");
  }
 }

 /**
  * Returns true when the name, operator and argument are all set, and throws
  * CSAttributeUsageException otherwise.
  */
 private boolean checkPredicate(CSQueryPredicate predicate)
  throws CSException {
  if (predicate.getAttributeName() == null) {
   throw new CSAttributeUsageException("checkPredicate: "
    + "The attributeName is missing within a CSQueryPredicate object!");
  }

  if (predicate.getOperator() == null) {
   throw new CSAttributeUsageException("checkPredicate: "
    + "The operator is missing within a CSQueryPredicate object!");
  }

  if (predicate.getArgument() == null) {
   throw new CSAttributeUsageException("checkPredicate: "
    + "The argument is missing within a CSQueryPredicate object!");
  }

  return true;
 }

 /**
  * Allowed terms are exactly "(" or ")", or terms starting with AND, OR or P in any case; anything
  * else is rejected with its 1-based position. The last-token type prevents two predicates in a
  * row, and an operator at the start or right after another operator. For example ["P1","P2"]
  * fails at position 2 and ["OR","P1"] fails at position 1.
  */
 private void checkSearchTerms(Vector currSearchTerms)
  throws CSException {
  trace("CSAgentQueryICM::checkSearchTerms   started");
  trace("   There are '" + currSearchTerms.size() + "' searchTerms.");
  for (int i = 0; i < currSearchTerms.size(); i++) {
   trace("      " + (i + 1) + ":  '" + currSearchTerms.get(i) + "'");
  }

  int bCount = 0; // counts the brackets
  // Last-token type: 0 means nothing yet, 1 a predicate and 2 an operator. Brackets leave it
  // unchanged.
  int searchTermType = 0;

  for (int i = 0; i < currSearchTerms.size(); i++) {

   String tmpString = (String) currSearchTerms.elementAt(i);

   if (tmpString.equals("(")) {
    bCount++;
   } else
    if (tmpString.equals(")")) {
     bCount--;
    } else if (tmpString.toUpperCase().startsWith("AND") || tmpString.toUpperCase().startsWith("OR")) {
     if (searchTermType == 0 || searchTermType == 2) {
      trace("ERROR: searchTerms at position '" + (i + 1) + "' is not valid!");
      throw new CSSearchSyntaxException("ERROR: searchTerm at position '" +
       (i + 1) + "' is not valid!");
     }
    searchTermType = 2;
    } else if (tmpString.toUpperCase().startsWith("P")) {
     if (searchTermType == 1) {
      trace("ERROR: searchTerm at position '" + (i + 1) + "' is not valid!");
      throw new CSSearchSyntaxException("ERROR: searchTerm at position '" +
       (i + 1) + "' is not valid!");
     }
     searchTermType = 1;
    } else {
     trace("ERROR: searchTerm at position '" + (i + 1) + "' is not valid!");
     throw new CSSearchSyntaxException("ERROR: searchTerm at position '" + (i + 1) +
      "' is not valid!");
    }
  }

  // The bracket count is checked only after the whole list, so only the net balance is tested
  // here.
  if (bCount < 0) {
   trace("ERROR: too many brackets closed!");
   throw new CSSearchSyntaxException("ERROR: too many brackets closed!");
  }

  if (bCount > 0) {
   trace("ERROR: some brackets are not closed");
   throw new CSSearchSyntaxException("ERROR: some brackets are not closed");
  }

  trace("CSAgentQueryICM::checkSearchTerms   ended successfully");
 }

 private String transformTextSearch(String attributePathName,
  String searchAlias, String tieRef,
  String operator,
  String argument,
  boolean sectionsUsed)
 throws CSSearchSyntaxException {
  String clause = null;
  String number = null;
  String transformation = null;
  String myOperator = operator.trim().toUpperCase();

  if (myOperator.startsWith("CONTAINS")) {
   transformation = "contains-text(";
   number = myOperator.substring("CONTAINS".length()).trim();
  } else if (myOperator.startsWith("SCORE")) {
   transformation = "score(";
   number = myOperator.substring("SCORE".length()).trim();
  } else {
   throw new CSSearchSyntaxException("ERROR: Text search clause: '" + operator +
    "' invalid syntax!");
  }

  if (sectionsUsed && tieRef != null) {
   clause = transformation + " " + tieRef + " , ";
   clause = clause + QUOTATIONDOUBLE;
   clause = clause + " SECTIONS( '";
   clause = clause + searchAlias;
   clause = clause + "' ) ";
  }
  else { 
   clause = transformation + attributePathName;
   clause = clause + ",";
  }

  if (sectionsUsed && tieRef != null) {
   clause = clause + transformTextSearchArgument(argument, false);
   clause = clause + " ";
   clause = clause + QUOTATIONDOUBLE;
  }
  else { 
   clause = clause + transformTextSearchArgument(argument, true);
  }

  clause = clause + " )";

  // The two-character operators are tested before the single-character ones, so ">=" is not read
  // as ">" followed by "=5".
  if (number.startsWith("==")) {
   clause = clause + " = ";
   number = number.substring(2).trim();
  } else if (number.startsWith("<>") || number.startsWith("!=")) {
   clause = clause + " != ";
   number = number.substring(2).trim();
  } else if (number.startsWith(">=")) {
   clause = clause + " >= ";
   number = number.substring(2).trim();
  } else if (number.startsWith("<=")) {
   clause = clause + " <= ";
   number = number.substring(2).trim();
  } else if (number.charAt(0) == '=' || number.charAt(0) == '>' || number.charAt(0) == '<') {
   clause = clause + " " + number.charAt(0) + " ";
   number = number.substring(1).trim();
  } else {
   throw new CSSearchSyntaxException("ERROR: Text search clause: '" + operator +
    "' invalid syntax!");
  }

  if (number.length() == 0) {
   throw new CSSearchSyntaxException("ERROR: Text search clause: '" + operator +
    "' invalid syntax!");
  }

  // The comparison value may contain only digits, "." and ",". For example "0.5" passes, but "-1"
  // or "x" throws.
  if (!isNumeric(number)) {
   throw new CSSearchSyntaxException("ERROR: Text search clause: '" + operator +
    "' invalid syntax!");
  }

  clause = clause + number;

  return clause;
 }

 /**
  * The argument must be wrapped in apostrophes and contain at least two double quotes; for example
  * '"foo"' is accepted. Every double quote becomes an apostrophe, except doubled quotes "", which
  * stay as "". The outer apostrophes are dropped, so '"foo"' becomes 'foo', wrapped as "'foo' "
  * when used is true.
  */
 private String transformTextSearchArgument(String argument, boolean used)
  throws CSSearchSyntaxException {

  int textLength = 0;
  String result = "";
  String runningText = null;

  String text = argument.trim();

  textLength = text.length();

  // Four characters is the shortest form that can hold two apostrophes and two double quotes.
  if (textLength < 4) {
   throw new CSSearchSyntaxException("ERROR: Text searchTerm: [" + argument +
    "] invalid syntax!");
  }

  if (text.charAt(0) != '\'' || text.charAt(textLength - 1) != '\'') {
   throw new CSSearchSyntaxException("ERROR: Text searchTerm: [" + argument +
    "] invalid syntax!");
  }

  // at least two double quotes are required
  boolean found = false;

  if (text.indexOf('"') >= 0 && text.indexOf('"') != text.lastIndexOf('"')) {
   found = true;
  }

  if (!found) {
   throw new CSSearchSyntaxException("ERROR: Text searchTerm: [" + argument +
    "] invalid syntax!");
  }

  // runningText has the same length as text, so positions found in text can be used to cut
  // runningText.
  runningText = text.replace('"', '\'');

  int pos = 1;
  int nextPos = 0;

  // copy the text between the enclosing apostrophes, keeping doubled quotes
  textLength--;

  if (used) {
   result = result + QUOTATIONDOUBLE;
  }
  // Copies the text before each "" from runningText and adds "" back. For example '""a""' gives
  // ""a"".
  do {
   nextPos = text.indexOf("\"\"", pos);

   if (nextPos > 0) {
    result = result + runningText.substring(pos, nextPos);
    result = result + "\"\"";

    pos = nextPos + 2;
   }
  } while ((nextPos > 0) && (pos < textLength));

  if (pos < textLength) {
   result = result + runningText.substring(pos, textLength);
  }

  if (used) result = result + " " + QUOTATIONDOUBLE;

  return result;
 }

 /**
  * Opens a combined clause; the quote opened here is closed by closeCombinedFullTextSearch.
  */
 private String startCombinedFullTextSearch(String tieRef) {
  return "contains-text( " + tieRef + " , \" ";
 }

 /**
  * operator is "", "&" or "|" and goes before the group, giving for example & ( SECTIONS ( 'S2' )
  * 'y' ).
  */
 private String addToCombinedFullTextSearch(String searchAlias,
  String operator,
  String argument)
 throws CSSearchSyntaxException {
  String result = operator + " ( SECTIONS ( '";
  result = result + searchAlias;
  result = result + "' ) ";
  result = result + transformTextSearchArgument(argument, false);
  result = result + " ) ";

  return result;
 }

 /**
  * Returns an empty string when the mode is closed, so calling it then adds nothing.
  */
 private String closeCombinedFullTextSearch(int fulltextMode) {
  String result = "";
  if (fulltextMode == fulltextOpenContains1) {
   result = "\" ) = 1 ";
  } else if (fulltextMode == fulltextOpenContains0) {
   result = "\" ) = 0 ";
  }
  return result;
 }

 /**
  * Adds the pending AND/OR after the comparison. For example, mode contains=1 with "AND" gives " )
  * = 1 AND followed by a space.
  */
 private String closeCombinedFullTextSearch(int fulltextMode, String tmpOperator) {
  String result = closeCombinedFullTextSearch(fulltextMode);
  result += tmpOperator;
  result += " ";
  return result;
 }

 /**
  * Matches after trimming and ignoring case, so " Score>=2" counts as a text operator.
  */
 private boolean IsTextSearchOperator(String operator) {
  String myOperator = operator.trim().toLowerCase();

  if (myOperator.startsWith("contains") || myOperator.startsWith("score")) {
   return true;
  } else {
   return false;
  }
 }

 /**
  * Produces a compact lower-case form that buildQuery compares against. A bare "CONTAINS" becomes
  * "contains=1", "contains == 0" becomes "contains=0", and "score >= 0.5" becomes "score>=0.5". A
  * bare "score" has no comparison and throws.
  */
 private String NormalizeTextSearchOperator(String operator)
  throws CSException {
  String clause = null;
  String number = null;
  String transformation = null;
  String myOperator = operator.trim().toLowerCase();

  if (myOperator.startsWith("contains")) {
   if (myOperator.compareToIgnoreCase("contains") == 0) {
    myOperator += "=1";
    return myOperator;
   }
   number = myOperator.substring("contains".length()).trim();
   transformation = myOperator.substring(0, "contains".length());
  } else if (myOperator.startsWith("score")) {
   number = myOperator.substring("score".length()).trim();
   transformation = myOperator.substring(0, "score".length());
  } else {
   throw new CSSearchSyntaxException("ERROR: Text search clause: '" + myOperator +
    "' invalid syntax!");
  }

  clause = transformation;

  if (number.startsWith("==")) {
   clause = clause + "=";
   number = number.substring(2).trim();
  } else if (number.startsWith("<>") || number.startsWith("!=")) {
   clause = clause + "!=";
   number = number.substring(2).trim();
  } else if (number.startsWith(">=")) {
   clause = clause + ">=";
   number = number.substring(2).trim();
  } else if (number.startsWith("<=")) {
   clause = clause + "<=";
   number = number.substring(2).trim();
  } else if (number.startsWith("=") || number.startsWith(">") || number.startsWith("<")) {
   clause = clause + number.charAt(0);
   number = number.substring(1).trim();
  } else {
   throw new CSSearchSyntaxException("ERROR: Text search clause: '" + operator +
    "' invalid syntax!");
  }

  clause = clause + number;

  return clause;
 }

 /**
  * True when every character is in NUMERIC. An empty string is also true, which is why
  * transformTextSearch checks for an empty value first.
  */
 private boolean isNumeric(String value) {
  String valueNew = filterString(value, NUMERIC);

  if (value.compareTo(valueNew) == 0) {
   return true;
  } else {
   return false;
  }
 }

 /**
  * Keeps only the characters of original that appear in mask, in their original order.
  */
 private String filterString(String original, String mask) {
  int len = original.length();

  String filtered = "";

  for (int i = 0; i < len; i++) {
   if (mask.indexOf(original.charAt(i)) >= 0) {
    filtered = filtered + original.charAt(i);
   }
  }

  return filtered;
 }

 private void trace(String txt) {
  if (messaging != null) {
   messaging.trace.message(txt);
  } else {
   System.out.println(txt + "[" + this.getClass().getName() + "]");
  }
 }

 /**
  * Writes the copied query fields and the repositories to the trace. repositories must be non-null
  * here, because toString is called on it.
  */
 private void traceObjContent() {
  trace("CSAgentQueryICM contains the following CSQuery parameter:");

  trace("   maxNumDirHits: " + maxNumDirHits);
  trace("   maxNumHits: " + maxNumHits);

  if (semanticType == null) {
   trace("Parameter semanticType is null!");
  } else {
   trace("   SemanticType: '" + semanticType.name() + "'");
  }

  if (searchPattern == null) {
   trace("Parameter searchPattern is null!");
  } else {
   trace("   searchPattern '" + searchPattern + "'");
  }

  if (connDB == null) {
   trace("Parameter connDB is null!");
  } else {
   trace("   connDB: server: '" + connDB.getServer() + "'  userid: '" +
    connDB.getUser() + "'");
  }

  if (archiveIDs == null) {
   trace("Parameter archiveIDs is null!");
  } else {
   trace("   There are '" + archiveIDs.length + "' archives:");
   for (int i = 0; i < archiveIDs.length; i++) {
    trace("      " + (i + 1) + ") " + archiveIDs[i]);
   }
  }

  if (predicates == null) {
   trace("Parameter predicates is null!");
  } else {
   CSQueryPredicate currPred;
   trace("   There are '" + predicates.size() + "' predicates.");
   for (int i = 0; i < predicates.size(); i++) {
    currPred = (CSQueryPredicate) predicates.get(i);
    trace("      " + (i + 1) + ")  Name: '" + currPred.getAttributeName() +
     "'  " + "operator: '" + currPred.getOperator() + "'  value: '" +
     currPred.getArgument() + "'");
   }
  }

  if (searchTerms == null) {
   trace("Parameter searchTerms is null!");
  } else {
   trace("   There are '" + searchTerms.size() + "' searchTerms.");
   for (int i = 0; i < searchTerms.size(); i++) {
    trace("      " + (i + 1) + ":  '" + searchTerms.get(i) + "'");
   }
  }

  trace(repositories.toString());
  trace("CSAgentQueryICM end of tracing CSQuery parameter.");
 }

 public CSConnectionICM getConnection() {
  return connDB;
 }

 public CSRepositoriesICM getRepositories() {
  return repositories;
 }

 public String getSearchPattern() {
  return searchPattern;
 }

 public Vector getPredicates() {
  return predicates;
 }

 public Vector getSearchTerms() {
  return searchTerms;
 }

 public String[] getArchiveIds() {
  return archiveIDs;
 }

 public int getMaxNumHits() {
  return maxNumHits;
 }

 public int getMaxNumDirHits() {
  return maxNumDirHits;
 }

 /**
  * Holds the complete query once the constructor has returned.
  */
 public String getQuery() {
  return cmQuery;
 }

 public Vector getPredDatatype() {
  return predDatatype;
 }

 // Helper method to get the DDOs
 public void printResults(DKResults theResults)
  throws DKException, Exception {

  dkIterator iter = theResults.createIterator();
  DKDDO ddo = null;

  System.out.println("Number of Results:  " + theResults.cardinality());
  while (iter.more()) {
   ddo = (DKDDO) iter.next();

   System.out.println(
    "     - Item ID:  " + ((DKPidICM) ddo.getPidObject()).getItemId() +
    "  (" + ddo.getPidObject().getObjectType() + ")"
   );
   System.out.println(ddoToString(ddo));
  }

  System.out.println("End of Results Collection.");
  System.out.println("");
  System.out.println("");

 }

 /**
  * Properties and data items use 1-based indexes up to their counts. Properties with a null value
  * are skipped, and byte[] data is shown as a String built with the platform default charset.
  */
 public String ddoToString(DKDDO ddo)
  throws Exception {
  short dataCount = ddo.dataCount();
  short propCount = ddo.propertyCount();
  short dataProps, i, j;

  Object obj = null;
  String strObj = null;

  StringBuffer buffer = new StringBuffer("The following information is set in ddo:\n");

  DKPidICM pid = (DKPidICM) ddo.getPidObject();

  // display pid - information
  buffer.append("Pid information of ddo:\n");
  if (pid != null) {

   strObj = pid.getItemId();
   buffer.append("   <itemid>      = '" + strObj + "'" + "\n");

   strObj = pid.getComponentId();
   buffer.append("   <compid>      = '" + strObj + "'" + "\n");

   strObj = pid.getVersionNumber();
   buffer.append("   <version>     = '" + strObj + "'" + "\n");

   strObj = pid.getObjectType();
   buffer.append("   <object type> = '" + strObj + "'" + "\n");

  }

  // display properties
  buffer.append("Properties set in ddo:\n");
  for (i = 1; i <= propCount; i++) {
   // <property-name>, <value>
   obj = ddo.getProperty(i);

   if (obj != null) { //property even set ?
    String className = obj.getClass().getName();

    buffer.append("    <Property name> = '" + ddo.getPropertyName(i)
     + "', <value>= '" + obj 
     + "', <type> = " + className + "'" + "\n");

   }

  }

  // display attributes
  buffer.append("Attributes set in ddo:\n");
  for (j = 1; j <= dataCount; j++) { // attributes

   dataProps = ddo.dataPropertyCount(j);

   // <attribute-name>, <value>
   obj = ddo.getData(j);
   if (obj instanceof byte[]) {
    obj = new String((byte[]) obj);
   }

   buffer.append(
    "\n" + "   [" + j + "] <Attribute name>='" + ddo.getDataName(j) + "', "
    + "<value>='" + obj + "'" + "\n");
   for (i = 1; i <= dataProps; i++) {
    buffer.append("   [" + j + "] <Attribute prop. name> = '"
     + ddo.getDataPropertyName(j, i) + "', <value>='"
     + ddo.getDataProperty(j, i) + "'" + "\n");
   }
  }

  return new String(buffer);
 }

 /**
  * print out <code>DKException</code>
  * 
  * @param e the <code>DKException</code> to be printed on
  *          the command line.
  */
 public static void printException(DKException e) {

  System.out.println("");
  System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXX");
  System.out.println("X     !!! Exception !!!    X");
  System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXX");

  System.out.println("       Name: " + e.name());
  System.out.println("    Message: " + e.getMessage());
  System.out.println(" Message ID: " + e.getErrorId());
  System.out.println("Error State: " + e.errorState());
  System.out.println(" Error Code: " + e.errorCode());

  e.printStackTrace();
  System.out.println("----------------------------------");
 }

 /**
  * print out <code>Exception</code>
  * 
  * @param e the <code>Exception</code> to be printed on
  *          the command line.
  */
 public static void printException(Exception e) {

  System.out.println("");
  System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXX");
  System.out.println("X     !!! Exception !!!    X");
  System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXX");

  System.out.println("    Name: " + e.getClass().getName());
  System.out.println(" Message: " + e.getMessage());

  e.printStackTrace();
  System.out.println("----------------------------------");
 }
 /**
  * Doubles each double quote, but a pair that is already doubled stays a pair. For example a"b
  * becomes a""b, and a""b stays a""b.
  */
 private String escapeQuotation(String value) {
  StringBuffer buffer = new StringBuffer(value.length());
  for (int i = 0; i < value.length(); i++) {
   char c = value.charAt(i);
   if (c == '"') {
    buffer.append("\"\"");
    if (i + 1 < value.length() && value.charAt(i + 1) == '"') {
     i++;
    }
   } else {
    buffer.append(c);
   }
  }
  return buffer.toString();
 }

 /**
  * Double quotes are tried before single quotes, and the text between the first and last quote of
  * that kind is returned. With fewer than two of either kind, the input is returned unchanged. For
  * example 'a"b' has only one double quote, so the single quotes give a"b.
  */
 protected String removeQuotation(String tmpSearchTerm) {
  String strEndsWithoutQuotation = tmpSearchTerm;
  boolean wasFound = false;

  int posSingle = tmpSearchTerm.indexOf(QUOTATIONDOUBLE);
  int posLast = tmpSearchTerm.lastIndexOf(QUOTATIONDOUBLE);

  if (posSingle != -1 && posLast > posSingle) {
   if (posSingle + 1 == posLast) {
    strEndsWithoutQuotation = "";
   }
   else {
    strEndsWithoutQuotation = tmpSearchTerm.substring(posSingle + 1, posLast);
   }
   wasFound = true;
  }
  
  if (!wasFound) {
   posSingle = tmpSearchTerm.indexOf(QUOTATIONSINGLE);
   posLast = tmpSearchTerm.lastIndexOf(QUOTATIONSINGLE);
  
   if (posSingle != -1 && posLast > posSingle) {
    if (posSingle + 1 == posLast) {
     strEndsWithoutQuotation = "";
    }
    else {
     strEndsWithoutQuotation = tmpSearchTerm.substring(posSingle + 1, posLast);
    }
   }
  }

  return strEndsWithoutQuotation;
 }


}
