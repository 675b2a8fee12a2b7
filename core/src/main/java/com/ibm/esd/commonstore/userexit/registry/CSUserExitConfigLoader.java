package com.ibm.esd.commonstore.userexit.registry;

/**
 * This class provides methods to load the configured user 
 * exit for the CommonStore system. The implementaion of this class will
 * be loaded from a property/config file
 * @deprecated Use new UE implementation using CSUserExit and CSUERegistry.CSUEConfigLoader 
 */
public interface CSUserExitConfigLoader
{
    /**
     * Returns classes rather than the String keys used by CSUEConfigLoader.getPossibleUserExits().
     */
    public abstract Class[] getPossibleUserExits();
}
