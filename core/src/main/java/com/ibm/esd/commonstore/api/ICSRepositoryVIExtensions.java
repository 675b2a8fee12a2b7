package com.ibm.esd.commonstore.api;

/**
 * Workbasket and folder operations; int results follow the 0 for success, below 0 for error
 * convention.
 */
public interface ICSRepositoryVIExtensions
{
                                                      /** make destinationWB the resubmission extension
                                                       *  when the next workflow operation is triggered, the
                                                       *  item will be removed from the error WB and placed
                                                       *  into the destinationWB
                                                       */
   public int moveToWorkbasket(CSDocument doc,        /** the item to be moved.                       */
                               CSWorkbasket src /** the target workbasket                      */
   );  /** @return 0 (API_OK): success
                 < 0 (API_OK): error                   */


                                                      /** remove the repository item from the workbasket */
   public int removeFromWorkbasket(CSDocument doc,    /** the item to be removed                      */
                                   CSWorkbasket src   /** work basket to remove item from             */
   );  /** @return 0: success
                 < 0: error                            */


                                                      /** lists the items from the workbasket to the caller
                                                       *  considers only repository items with WB reference == workbasket
                                                       *    and 5d partialarchive &
                                                       */
   public int listWorkbasket(CSWorkbasket src);
   /**
    * Retrieves item content for the given workbasket, returning 0 on success and a negative value
    * on error like the other methods here.
    */
   public int retrieveWorkbasket(CSWorkbasket src);
   


  /** lists the items from the folder to the caller
   *
   */
  public int listFolder(CSFolder src);

  /** retrieves the content of the items specified
   *  in the hit list for the folder target
   */
  public int retrieveFolder(CSFolder src);
}
