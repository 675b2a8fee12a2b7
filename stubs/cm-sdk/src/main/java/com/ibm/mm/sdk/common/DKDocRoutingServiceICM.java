/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

/**
 * Work packages: items enter the start node of their item type's process when they are added,
 * continueProcess moves a package along the route of the selection made.
 */
public class DKDocRoutingServiceICM
{
  final dkDatastore datastore;

  public DKDocRoutingServiceICM(dkDatastore datastore)
  {
    this.datastore = datastore;
  }

  /** The pid strings of the work packages of an item, or null when it is in none. */
  public String[] listWorkPackagePidStringsWithItem(String itemPidString) throws DKException
  {
    return LibrarySession.of(datastore).packagesWithItem(itemPidString);
  }

  /**
   * This stub ignores lock; in the SDK, true checks the work package out.
   */
  public DKWorkPackageICM retrieveWorkPackage(String workPackagePid, boolean lock) throws DKException
  {
    return LibrarySession.of(datastore).workPackage(workPackagePid);
  }

  public void continueProcess(String workPackagePid, String selection, String owner) throws DKException
  {
    LibrarySession.of(datastore).continueProcess(workPackagePid, selection);
  }

  /** The number of work packages at the nodes of a work list. */
  public int getCount(String workList, String options) throws DKException
  {
    return LibrarySession.of(datastore).packagesOfWorkList(workList).cardinality();
  }

  public dkCollection listWorkPackages(String workList, String options) throws DKException
  {
    return LibrarySession.of(datastore).packagesOfWorkList(workList);
  }
}
