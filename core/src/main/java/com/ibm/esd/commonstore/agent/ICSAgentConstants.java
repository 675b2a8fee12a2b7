package com.ibm.esd.commonstore.agent;

/**
 *	This interface declares all constants needed in support of the commonstore agents.
 */
public interface ICSAgentConstants
{
	// NAME OF CATALOG
    String CATALOG_CLASS = "com.ibm.esd.commonstore.agent.nls.CSAgentCatalogMessages";

	// agent names	
    String AGENT_NAME_CONTENT_MANAGER = "CM-AGENT";
    String AGENT_NAME_TSM = "TSM-AGENT";
    String AGENT_NAME_ONDEMAND = "OD-AGENT";

	// worker class specifications
    String WORKER_CLASS =
        "com.ibm.esd.commonstore.agent.worker.CSAgentWorkerThread";

	// worker names
    String WORKER_NAME_CONTENT_MANAGER = "CM-AGENT WORKER ";
    String WORKER_NAME_TSM = "TSM-AGENT WORKER";
    String WORKER_NAME_ONDEMAND = "OD-AGENT WORKER ";
}
