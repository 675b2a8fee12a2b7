package com.ibm.esd.commonstore.userexit.registry;

import com.ibm.esd.commonstore.task.CSTaskEnvironment;

/**
 * CSUERegistry is a registry of user exit. It provides
 * a list of user exit, the maintainer can use how configuration it needs.
 * Typically, those values are loaded from a database table,
 * a configuration file or an LDAP server.
 */
public class CSUERegistry {

    // Singleton instance of this registry
    private static CSUERegistry instance = null;
    private CSTaskEnvironment environment = null; 
    private CSUEConfigLoader configLoader = null;
    
    /**
     * Constructs a CSUERegistry object. The constructor is
     * private.
     * @see     #initRegistry
     * @see     #getInstance
     */
    private CSUERegistry(CSTaskEnvironment environment) throws CSUserExitLoadException{
        this.environment = environment;
        // Always the archint.ini loader; CSUEPropertyFileConfigLoader is not created by the
        // registry.
        this.configLoader = new CSUEArchintIniConfigLoader(this.environment);
    }
    
    /**
     * Initializes the registry.
     * @see     #getInstance
     */
    public static final void initRegistry(CSTaskEnvironment environment) throws CSUserExitLoadException{
        // Each call replaces the singleton. The previous instance and its loaders are dropped.
        instance = new CSUERegistry(environment);
    }
    /**
     * Returns the singleton CSUERegistry object.
     * @return      CSUERegistry       
     * @see     #initRegistry
     */
     public static final CSUERegistry getInstance(){
        // Assertions are off by default. In that case a call before initRegistry returns null
        // instead of failing here.
        assert(instance != null);
        return instance;
    }
    
    /**
     * @return The config loader currently set for the registry.
     */
    public CSUEConfigLoader getConfigLoader(){
    	return configLoader;    
    }
}
