package com.ibm.esd.commonstore.api;

/**
 * Adds a single update hook on top of the base repository calls.
 */
public interface ICSRepositoryExtensions
{
   /** documentUpdate
    * This function sets new item specific infos in the repository.
    */
   public void update(CSDocument doc);
}
