/*
 * Holds the server-side HTTP task message texts as a fixed table of key and MessageFormat-style
 * pattern pairs. getContents hands the whole table to CSCatalogMessagesBase, and the constructor
 * passes that base class the string "CSS", the same string the client catalog in this package puts
 * in front of keys in getId. Fill items are positional: {0} leads most texts, and {1} onward carry
 * further values such as a port, a reason or a status code.
 */
package com.ibm.esd.commonstore.nls;

import com.ibm.esd.commonstore.messaging.CSCatalogMessagesBase;

/**
 * This catalog is used from the CommonStore HTTP Task
 * and all its classes as well as the CommonStore HTTP
 * Processor and all its classes.
 */
public final class CSHttpTaskCatalogMessages extends CSCatalogMessagesBase
{
	/**
	 * Each row is a two-element array of key then text, and each key appears once. Two texts embed
	 * NL, so they span lines using whatever NL held when this class was initialized. The 0050I to
	 * 0056E texts, and 0200I and 0202I to 0207E, put {0} directly before the words with no
	 * separator, so the fill item must bring its own spacing. For example, formatting "{0}start
	 * job processing" with "JOB(7): " gives "JOB(7): start job processing".
	 */
	private static final Object[][] PATTERNS =
	{
		{"0001I", "{0}: successfully started, ready to process jobs"},
		{"0002E", "{0}: could not be initialized and has stopped"},
		{"0003I", "{0}: shutting down now..."},
		{"0004E", "{0}: error while initializing. Reason: {1}"},
		{"0005I", "{0}: CommonStore server connection recovery has been initialized..."},
		{"0006I", "{0}: CommonStore server connection successfully recovered"},
		{"0007I", "{0}: CommonStore server will be contacted in about {1} seconds"},
		{"0008I", "{0}: shutdown was initiated starting shut down procedure now..."},
		{"0009I", "{0}: has been stopped"},
		{"0010I", "{0}: has been initialized and started"},
		{"0011I", "{0}: has stopped"},
		{"0012I", "{0}: closing asynchronous listener connection to CommonStore server"},
		{"0013E", "{0}: an internal error occured, shutting down now..."},
		{"0014I", "{0}: successfully reconnected to CommonStore server: worker and committer threads will be restarted."},
		{"0015E", "{0}: restarting worker and committer threads failed. will shut down now..."},
		{"0016I", "{0}: shutting down {1}"},
		{"0017I", "{0}: removing all jobs from task job queue that are not already in process (WAITING, REQUEST)"},
		{"0018I", "{0}: shutting down committer threads"},
		{"0019I", "{0}: shutting down worker threads"},
		{"0020I", "{0}: restarting committer threads"},
		{"0021I", "{0}: restarting worker threads"},
		{"0022I", "{0}: finishing already started jobs..."},
		{"0023I", "{0}: shutting down job producing components..."},
		{"0024I", "{0}: shutting down job processing components..."},
		{"0025I", "{0}: received shutdown request of type {1}"},
		{"0026I", "{0}: removing all jobs from task job queue"},
		{"0027E", "{0}: CAUGHT UNKNOWN EXCEPTION. SHUTTING DOWN NOW..."},

		{"0050I", "{0}start job processing"},
		{"0051I", "{0}start job committing"},
		{"0052I", "{0}finished job processing"},
		{"0053I", "{0}finished job committing"},
		{"0054I", "{0}starting job completion"},
		{"0055I", "{0}finished job completion"},
		{"0056E", "{0}cancelling job"},

		{"0100I", "IBM Content Manager CommonStore HTTP Task {0}.{1}.{2}.{3}"},
		{"0101E", "IBM Content Manager CommonStore HTTP Task {0}.{1}.{2}.{3} can only be started by a CommonStore Server"},
		{"0102E", "{0}: could not be initialized because: {1}"},
		{"0103I", "{0}: listens for HTTP requests on port {1}"},
		{"0104E", "{0}: could not parse integer value from <{1}> argument string <{2}>"},

		{"0153E", "job processing was canceled"},
		{"0162I", "Job was successfully processed."},
		{"0163E", "Job was processed with following error: " + NL + "{0}"},

		{"0200I", "{0}start to process new HTTP request <{1}>"},
		{"0201E", "There is neither a content type for file extension <{0}> nor a default content type defined." + NL +
						 "Please define either a content type for this file extension or at least a default content type."},
		{"0202I", "{0}HTTP request <{1}> succeeded with response status code: <{2}>"},
		{"0203E", "{0}HTTP request <{1}> failed with response status code: <{2}>"},
		{"0204I", "{0}start to process new HTTP request for file <{1}>"},
		{"0205E", "{0}HTTP file request failed: Invalid file request <{1}>"},
		{"0206I", "{0}HTTP file request succeeded: Requested file <{1}> has been sent to requester"},
		{"0207E", "{0}HTTP file request failed: Requested file <{1}> could not be found"},

		{"0300I", "{0}: accepted new client connection and created new HTTP JOB({1})"},
		{"0301E", "{0}: could not add job to queue because: {1}; sending retry response and closing client connection"},
		{"0301E1", "job queue is full"},
		{"0301E2", "internal queue error"},
		
		{"0600E", "Missing mandatory SAP attribute(s) in repository <{0}>"},
	};

	/**
	 * Returns the static array itself rather than a copy, so every instance shares one table, and
	 * a caller that writes into a row changes it for all later lookups.
	 */
	public final Object[][] getContents()
	{
		return PATTERNS;
	}

	/**
	 * Constructor.
	 */
	public CSHttpTaskCatalogMessages()
	{
		// Hands the base class the fixed string "CSS"; the texts above do not carry that prefix
		// themselves.
		super("CSS");
	}
}
