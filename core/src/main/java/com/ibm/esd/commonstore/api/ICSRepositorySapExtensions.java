package com.ibm.esd.commonstore.api;

/**
 * Operations specific to SAP workbaskets and document descriptions.
 */
public interface ICSRepositorySapExtensions
{
   /**
    * Lists a scan workbasket starting from the given location id; the flag selects a workbasket
    * scan.
    */
   void listScanWorkBasket(CSWorkbasket in_wrbas, int FromLocationId, boolean WorkBasketScan);
   /** starts the Early Archive run for a workbasket
    *
    *  - retrieves the SAP objects from the workbasket
    *  - archive to the appropriate repository as specified in folder->key2
    *  - updates the VI reference partialarchive |= PA_ARCHIVED;
    *
    * @param in_wrbas - the workbasket to work on
    */
   public void archiveEarlySapDocuments(CSWorkbasket in_wrbas);


   /**
    * Fills the description lines of the given document.
    */
   public void getDescrLines(CSDocument doc);

}
