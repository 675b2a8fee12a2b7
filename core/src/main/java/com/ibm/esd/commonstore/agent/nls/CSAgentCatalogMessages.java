package com.ibm.esd.commonstore.agent.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * Message catalog for the agent. Each key is looked up under the "CSA" prefix passed to the base
 * class, so key "0001I" is reported as CSA0001I.
 */
public final class CSAgentCatalogMessages extends CSCatalogMessagesBase
{
  private static final Object CONTENTS[][] =
  {
    // CSA0001I: <WorkerPoolName>: successfully started, ready to process jobs
    { "0001I", "{0}: successfully started, ready to process jobs" },  
    // CSA0002E: <WorkerPoolName>: could not be initialized and has stopped
    { "0002E", "{0}: could not be initialized and has stopped" },
    // CSA0003I: <WorkerPoolName>: shutting down now...
    { "0003I", "{0}: shutting down now..." },
    // CSA0004E: <WorkerPoolName>: error while initializing. Reason: <reason>
    { "0004E", "{0}: error while initializing. Reason: {1}" },
    // CSA0005I: <WorkerPoolName>: Common Store server connection recovery has been initialized...
    { "0005I", "{0}: CommonStore server connection recovery has been initialized..." },
    // CSA0006I: <WorkerPoolName>: Common Store server connection successfully recovered
    { "0006I", "{0}: CommonStore server connection successfully recovered" },
    // CSA0007I: <WorkerPoolName>: Common Store server will be contacted in about <seconds> seconds
    { "0007I", "{0}: CommonStore server will be contacted in about {1} seconds" },
    // CSA0008I: <WorkerPoolName>: shutdown was initiated starting shut down procedure now...
    { "0008I", "{0}: shutdown was initiated starting shut down procedure now..." },
    // CSA0009I: <WorkerPoolName>: has been stopped 
    { "0009I", "{0}: has been stopped" },
    // CSA0010I: <WorkerPoolName>: has been initialized and started
    { "0010I", "{0}: has been initialized and started" },
    // CSA0011I: <WorkerPoolName>: has stopped
    { "0011I", "{0}: has stopped" },
    // CSA0012I: <WorkerPoolName>: closing asynchronous listener connection to CommonStore server
    { "0012I", "{0}: closing asynchronous listener connection to CommonStore server" },
    // CSA0013E: <WorkerPoolName>: an internal error occured, shutting down now...
    { "0013E", "{0}: an internal error occured, shutting down now..." },
    // CSA0014I: <WorkerPoolName>: successfully reconnected to CommonStore server: worker and committer threads will be restarted.
    { "0014I", "{0}: successfully reconnected to CommonStore server: worker and committer threads will be restarted." },
    // CSA0015E: <WorkerPoolName>: restarting worker and committer threads failed. will shut down now...
    { "0015E", "{0}: restarting worker and committer threads failed. will shut down now..." },
    // CSA0016I: <WorkerPoolName>: shutting down <processspec>
    { "0016I", "{0}: shutting down {1}" },
    // CSA0017I: <WorkerPoolName>: removing all jobs from task job queue that are not already in process (WAITING, REQUEST)
    { "0017I", "{0}: removing all jobs from task job queue that are not already in process (WAITING, REQUEST)" },
    // CSA0018I: <WorkerPoolName>: shutting down committer threads
    { "0018I", "{0}: shutting down committer threads" },
    // CSA0019I: <WorkerPoolName>: shutting down worker threads
    { "0019I", "{0}: shutting down worker threads" },
    // CSA0020I: <WorkerPoolName>: restarting committer threads
    { "0020I", "{0}: restarting committer threads" },
    // CSA0021I: <WorkerPoolName>: restarting worker threads
    { "0021I", "{0}: restarting worker threads" },
    // CSA0022I: <WorkerPoolName>: finishing already started jobs...
    { "0022I", "{0}: finishing already started jobs..." },
    // CSA0023I: <WorkerPoolName>: shutting down job producing components...
    { "0023I", "{0}: shutting down job producing components..." },
    // CSA0024I: <WorkerPoolName>: shutting down job processing components...
    { "0024I", "{0}: shutting down job processing components..." },
    // CSA0025I: <WorkerPoolName>: received shutdown request of type <mode>
    { "0025I", "{0}: received shutdown request of type {1}" },
    // CSA0026I: <WorkerPoolName>: removing all jobs from task job queue
    { "0026I", "{0}: removing all jobs from task job queue" },
    // CSA0027E: <WorkerPoolName>: CAUGHT UNKNOWN EXCEPTION. SHUTTING DOWN NOW...
    { "0027E", "{0}: CAUGHT UNKNOWN EXCEPTION. SHUTTING DOWN NOW..." },

    // trace message
    // CSA0050I: <WorkerName>: starting job processing
    { "0050I", "{0}start job processing" },
    // CSA0051I: <WorkerName>: starting job committing
    { "0051I", "{0}start job committing" },
    // CSA0052I: <WorkerName>: finished job processing
    { "0052I", "{0}finished job processing" },
    // CSA0053I: <WorkerName>: finished job committing
    { "0053I", "{0}finished job committing" },
    // CSA0054I: <WorkerName>: starting job completion
    { "0054I", "{0}starting job completion" },
    // CSA0055I: <WorkerName>: finished job completion
    { "0055I", "{0}finished job completion" },
    // CSA0056E: <WorkerName>: cancelling job
    { "0056E", "{0}cancelling job" },
    



  //Agent specific messages:
    
    // CSA0100I: IBM Content Manager CommonStore Agent for <WorkerName> <Major>.<Minor>.<Modification>.<Fixpack>  
    { "0100I", "IBM Content Manager CommonStore Agent for {0} {1}.{2}.{3}.{4}" },      
    // CSA0101E: IBM CommonStore Agent <Major>.<Minor>.<Modification>.<Fixpack>  can only be started by a CommonStore Server
    { "0101E", "IBM Content Manager CommonStore Agent {0}.{1}.{2}.{3} can only be started by a CommonStore Server" },    
    // CSA0102E: <WorkerName> could not be initialized because: <Reason>
    { "0102E", "{0}: could not be initialized because: {1}" },
    // CSA0103I: <WorkerName> listens for HTTP requests on port <port>
    { "0103I", "{0}: listens for HTTP requests on port {1}" },

    // CSA0110I: <WorkerName>: shutting down crawler threads
    { "0110I", "{0}: shutting down crawler threads" },
    // CSA0111I: <WorkerName>: shutting down polling thread
    { "0111I", "{0}: shutting down polling thread" },
    // CSA0112I: <WorkerName>: restarting crawler threads
    { "0112I", "{0}: restarting crawler threads" },
    // CSA0113I: <WorkerName>: restarting polling thread
    { "0113I", "{0}: restarting polling thread" },
    // CSA0114I: <WorkerName>: restarting threads failed because: <Reason>
    { "0114I", "{0}: restarting threads failed because: {1}" },

    // CSA0153E: job processing was cancelled
    { "0153E", "job processing was canceled" },

    // CSA0161E: the job document could not been changed to state <State> because <cause>
    { "0161E", "The job document could not be changed to state {0} because: {1}" },
    // CSA0162I: successfully processed job
    { "0162I", "Job was successfully processed." },
    // CSA0163E: job processing ended with an exception
    { "0163E", new StringBuffer()
            .append("Job was processed with following error: ").append(NL).append("{0}").toString() },

    // connection test
    // CSA0300I: Connection for repository ''{0}'' on server ''{1}'' with item type ''{2}'' for user ''{3}'' OK.
    { "0300I", "Connection for repository ''{0}'' on server ''{1}'' with item type ''{2}'' for user ''{3}'' OK" },
    // CSA0301E: Connection for repository ''{0}'' on server ''{1}'' with item type ''{2}'' for user ''{3}'' FAILED. Reason: {4}.
    { "0301E", "Connection for repository ''{0}'' on server ''{1}'' with item type ''{2}'' for user ''{3}'' FAILED. Reason: {4}" },
    // CSA0302E: Connection for repository ''{0}'' FAILED. Reason: {1}.
    { "0302E", "Connection for repository ''{0}'' FAILED. Reason: {1}" }
   
  };
  
  /**
   * The prefix set here is joined with each key to form the full message id.
   */
  public CSAgentCatalogMessages()
  {
    // Changing this prefix changes every message id this catalog produces.
    super("CSA");
  }
  
  /**
   * Returns the shared table itself, so a caller that changes the array changes every lookup.
   */
  public final Object[][] getContents()
  {
    // Row order carries no meaning; lookup is by the key in the first column.
    return CONTENTS;
  }

}
