package com.ibm.esd.commonstore.task;

/**
* Abstract base class of the communication environments used by the Common Store Interface 
* to communicate with the server.
*/
public abstract class CSServerCommunicationEnvironment 
{}
