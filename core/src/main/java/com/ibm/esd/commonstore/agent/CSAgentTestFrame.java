package com.ibm.esd.commonstore.agent;

import com.ibm.esd.commonstore.api.CSAttributeType;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageHeader;
import com.ibm.esd.util.comm.ESD_MessageInputStream;
import com.ibm.esd.util.comm.ESD_MessageOutputStream;
import com.ibm.esd.util.comm.ESD_MessageStreamException;
import com.ibm.esd.util.comm.ESD_MessageVersion;
import com.ibm.esd.util.comm.cs.CS_AEIMessage;
import com.ibm.esd.util.comm.cs.CS_AEIPartMessage;
import com.ibm.esd.util.comm.cs.CS_ArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_ArchivePart;
import com.ibm.esd.util.comm.cs.CS_AttrPart;
import com.ibm.esd.util.comm.cs.CS_CheckArchiveMessage;
import com.ibm.esd.util.comm.cs.CS_CheckOkMessage;
import com.ibm.esd.util.comm.cs.CS_DeleteMessage;
import com.ibm.esd.util.comm.cs.CS_InfoMessage;
import com.ibm.esd.util.comm.cs.CS_OkMessage;
import com.ibm.esd.util.comm.cs.CS_ParamMessage;
import com.ibm.esd.util.comm.cs.CS_QueryMessage;
import com.ibm.esd.util.comm.cs.CS_RetrieveMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnMessage;
import com.ibm.esd.util.comm.cs.CS_ReturnPart;
import com.ibm.esd.util.comm.cs.CS_SearchMessage;
import com.ibm.esd.util.comm.cs.CS_SearchReturnMessage;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

/**
 *<p>Test frame for the implementation of a CM agent.
 *<p>This test frame emulates the Common Store subcomponent and tests the implementation
 *of a content specific agent.
 */

public class CSAgentTestFrame
{
  private boolean shutdown        = false;
  private boolean clientInitialized = false;

  private ServerSocket            serverSocket    = null;
  private Socket                  masterSocket    = null;
  private ESD_MessageInputStream  mis             = null;
  private ESD_MessageOutputStream mos             = null;
  private Vector workers = new Vector();
  /*
   *Sets up the infrastructure of the Common Store agent test by initializing internal data
   *structures and serverSocket for receiving client requests.
   */
  public CSAgentTestFrame()
  {
    //setup the CM agent for communication
    try
    {
      int port = 9000;
      // A fixed port is used. If binding fails, the error is printed and the constructor returns
      // without entering the loop.
      serverSocket = new ServerSocket(port);
      log("Test server waiting for clients on port "+port+"...");
      // The 100 ms accept timeout makes accept() throw regularly instead of blocking. This lets
      // the main loop keep polling the master stream for its init reply between connection
      // attempts.
      serverSocket.setSoTimeout(100);
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
      // On failure the loop is skipped and main exits immediately.
      return;
    }
    mainloop();
  }
  /*
   *Initializes the streams for a newly connected client.
   */
  private void initConnectedAgent(Socket s)
  {
    try
    {
      //create new input and output streams
      ESD_MessageInputStream  _mis = new ESD_MessageInputStream(s);
      ESD_MessageOutputStream _mos = new ESD_MessageOutputStream(s);
      //check type and version
      CS_OkMessage web_response = new CS_OkMessage();
      ESD_MessageBlock block = new ESD_MessageBlock("message");
      ESD_MessageHeader header = new ESD_MessageHeader();
      _mis.read(block);
      block.readBlock(new ESD_MessageVersion());
      block.readBlock(header);
      block.reset();
      // The agent checks the connection by logging on; it expects the parameter message back.
      if(header.getType() == 20501)
      {
        _mos.write(new CS_ParamMessage());
        return;
      }
      block.readMessage(web_response);
      // Function 70 marks a worker-thread connection. Only its input stream is kept; its socket
      // and output stream are not stored. Workers are where job results arrive later.
      if(web_response.getFunction() == 70)
      {
        //we have a worker thread agent!
        printClientInfo(web_response);
        // The worker's stream is appended in the order workers connect. The result poll scans in
        // this same order, so earlier workers are checked first on every pass.
        workers.add(_mis);
        return;
      }

      //any other client is treated as the content specific agent
      masterSocket = s;
      mis = _mis;
      mos = _mos;
      log("-----------------------------------------------------------------");
      // getLocalAddress reports this server's side of the socket, not the client's address.
      log("Client has connected from "+masterSocket.getLocalAddress());
      printClientInfo(web_response);

      //create, fill and send the info message
      CS_InfoMessage infoMessage = new CS_InfoMessage();
      // The trace value is passed to the agent unchanged as a 64-bit setting.
      infoMessage.setTrace(9223372036854677375L);
      infoMessage.setTempPath("c:\\temp");
      infoMessage.setXferPath("c:\\test");
      // The info message goes first and the archive-entry (AEI) message second. Both are written
      // without an explicit flush here.
      mos.write(infoMessage);

      //create and send the aei message
      CS_AEIMessage aeiMessage = new CS_AEIMessage();
      CS_AEIPartMessage[] aeiPartMessage = new CS_AEIPartMessage[1];
      // The internal attributes the agent maps to attributes of the item type and its parts
      String[][] internal = {{"INTERNAL_DOCID", "DocumentId"}, {"INTERNAL_DOCPROT", "DocProt"},
        {"INTERNAL_COMPID", "CompId"}, {"INTERNAL_CHARSET", "Charset"}, {"INTERNAL_APPVERSION", "Version"},
        {"INTERNAL_ITEMNAME_MIG", "ItemName"}};
      CS_AttrPart[] attrPart = new CS_AttrPart[internal.length];
      for(int i=0; i<attrPart.length; i++)
      {
        attrPart[i] = new CS_AttrPart();
        attrPart[i].setAttrName(internal[i][0]);
        attrPart[i].setAttrValue(internal[i][1]);
        attrPart[i].setAttrType(CSAttributeType.STRING);
      }

      CSArchiveEntryCM ae = new CSArchiveEntryCM();
      ae.setArchiveId("TEST");
      ae.setStorageType(3);
      ae.setServer("icmnlsdb");
      ae.setUser("icmadmin");
      ae.setPassword("password");
      ae.setItemType("CSDocTest4");

      aeiPartMessage[0] = new CS_AEIPartMessage();
      // The list length is passed separately, so it must match the number of filled array entries.
      aeiPartMessage[0].setListParts(attrPart, attrPart.length);
      aeiPartMessage[0].setArchiveEntry(ae);

      // A single archive entry is registered under archive id "TEST". Every job below addresses
      // that same archive id.
      aeiMessage.setListParts(aeiPartMessage, aeiPartMessage.length);
      mos.write(aeiMessage);
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Checks whether an incoming connected client request is initialized.
   */
  private boolean isConnectedAgentInitialized()
  {
    //check whether we have a client
    if(mis == null)
    {
      return false;
    }

    //poll client responses
    try
    {
      //check for waiting messages
      if(mis.available() > 0)
      {
        ESD_MessageBlock block = new ESD_MessageBlock("message");
        ESD_MessageHeader header = new ESD_MessageHeader();

        //check whether it's a valid init...
        CS_CheckOkMessage message = new CS_CheckOkMessage();

        // One full message block is read, then parsed twice. The first pass reads the version and
        // header only to check the message type. After reset(), readMessage parses the same block
        // again from the start as the complete message.
        mis.read(block);

        //get the version so we know where to start
        block.readBlock(new ESD_MessageVersion());

        //read the header
        block.readBlock(header);
        // The check result of each archive (20109) comes before the init reply; it is logged.
        if(header.getType() == 20109)
        {
          CS_CheckArchiveMessage check = new CS_CheckArchiveMessage();
          block.reset();
          block.readMessage(check);
          log("Archive check: rc = " + check.getRc() + " " + check.getInfo());
          return false;
        }
        // Only message type 20110 is accepted as the init reply. Any other type terminates the
        // whole process with exit status 0.
        if(header.getType() != 20110)
        {
          log("Invalid message sequence in agent!");
          System.exit(0);
        }

        //...read actual init data
        block.reset();
        block.readMessage(message);

        // A zero ok-code means the agent initialized. Any other code is logged and the process
        // exits, so the return after exit is never reached.
        if(message.getOk() == 0)
        {
          log("Connected client initialized");
        }
        else
        {
          log("Connected client NOT initialized. Code = " + message.getOk());
          System.exit(0);
          return false;
        }
      }
      else
      {
        return false;
      }
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
      return false;
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
      return false;
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
      return false;
    }
    return true;
  }
  /*
   *Prints out message.
   */
  private void log(String message)
  {
    System.out.println(message);
  }
  /**
   *Starts up the main test frame loop.
   */
  public static void main(String[] args)
  {
    // The constructor itself runs the main loop, so it returns only after the test sequence or a
    // setup failure.
    new CSAgentTestFrame();
    System.exit(0);
  }
  /*
   *Implements the main loop handling incoming requests.
   */
  private void mainloop()
  {
    //main loop
    while(!shutdown)
    {
      Socket clientSocket = null;

      //check for clients
      try
      {
        // When the accept timeout expires, accept() throws and the exception is swallowed, leaving
        // clientSocket null. The loop then moves straight on to the init check.
        clientSocket = serverSocket.accept();
      }
      catch(IOException e)
      {
      }
      //it's a connection request (socket)
      if(clientSocket != null)
      {
        initConnectedAgent(clientSocket);
      }
      //the client is initialized, so run the test sequence
      if(isConnectedAgentInitialized())
      {
        // The whole test sequence runs only once, triggered by the first successful init reply
        // from the master. After it finishes, shutdown ends the loop, and main then exits the JVM.
        processTestSequence();
        shutdown = true;
      }
    }
  }
  /*
   *Output information of connected Common Store agent.
   *@param message A response message provided by the Common Store agent for initialization purpose.
   */
  private void printClientInfo(CS_OkMessage message)
  {
    // Function code 67 is shown as the content-manager agent and 70 as a worker thread. Any other
    // code prints as UNKNOWN.
    String type = new String();

    switch(message.getFunction())
    {
      case 67:
      type = "CONTENT MANAGER AGENT";
      break;
      case 70:
      type = "WORKER THREAD";
      break;
      default:
      type = "UNKNOWN";
    }

    log("Type: "+type);
    log("  Version: "+
      message.getCodeVersion()+"."+
      message.getCodeRelease()+"."+
      message.getCodeLevel()+"."+
      message.getCodeSublevel());
  }
  /*
   *Performes a test for appending objects within the agent.
   */
  private void processTestAppend(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting append...");

    CS_ArchiveMessage message = new CS_ArchiveMessage();
    CS_ArchivePart p[] = new CS_ArchivePart[2];

//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(130);
//CS_ArchiveMessage
    message.setArchiveId("TEST");
    message.setDocId(docid);
    message.setAccessMode("rcud");
    message.setUseXferPath(2);
//CS_ArchivePart1
    p[0] = new CS_ArchivePart();
    p[0].setComponentId("coad");

    // Part 0 is the "coad" component with no filename. Additional parts are numbered from index +
    // 1. With length 2 this yields a single part: "data2" / "appdata2".
    for(int i=1; i<p.length; i++)
    {
      p[i] = new CS_ArchivePart();
      p[i].setComponentId("data"+(i+1));
      p[i].setFilename("appdata"+(i+1));
    }
    message.setListParts(p, p.length);
    //send the message
    try
    {
      log("Submitting append job...");
      // Write and flush failures are only printed. The method still goes on to wait for a
      // queue-state reply that may never come.
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for append result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Append result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for archiving objects within the agent.
   */
  private void processTestArchive(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting archive...");

    CS_ArchiveMessage message = new CS_ArchiveMessage();
    CS_ArchivePart p[] = new CS_ArchivePart[3];
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(129);
//CS_ArchiveMessage
    message.setArchiveId("TEST");
    message.setDocId(docid);
    message.setAccessMode("rcud");
    message.setUseXferPath(2);
//CS_ArchivePart1
    p[0] = new CS_ArchivePart();
    p[0].setComponentId("coad");

    // Part 0 is the "coad" component with no filename. With length 3 this yields "data1" /
    // "archdata1" and "data2" / "archdata2".
    for(int i=1; i<p.length; i++)
    {
      p[i] = new CS_ArchivePart();
      p[i].setComponentId("data"+(i));
      p[i].setFilename("archdata"+(i));
      // the length of the file in the transfer path
      p[i].setContentLength(new File("c:\\test", p[i].getFilename()).length());
    }
    message.setListParts(p, p.length);
    //send the message
    try
    {
      log("Submitting archive job...");
      // Write and flush failures are only printed. The method still goes on to wait for a
      // queue-state reply that may never come.
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for archive result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Archive result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for deleting objects within the agent.
   */
  private void processTestDelete(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting delete...");

    CS_DeleteMessage message = new CS_DeleteMessage();
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(128);
//CS_DeleteMessage
    message.setArchiveId("TEST");
    message.setItemId(docid);
    // An empty component id addresses the whole item. The component variant below sends "data1"
    // instead.
    message.setComponentId("");
    message.setAccessMode("rcud");
    message.setDominoUser("");

    //send the message
    try
    {
      log("Submitting delete job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for delete result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Delete result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for deleting components of objects within the agent.
   */
  private void processTestDeleteComp(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting delete of components...");

    CS_DeleteMessage message = new CS_DeleteMessage();
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(128);
//CS_DeleteMessage
    message.setArchiveId("TEST");
    message.setItemId(docid);
    message.setComponentId("data1");
    message.setAccessMode("rcud");
    message.setDominoUser("");

    //send the message
    try
    {
      log("Submitting delete job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for delete result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Delete result of components successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for searching objects within the agent.
   */
  private void processTestFreeSearch(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting free search...");

    CS_SearchMessage message = new CS_SearchMessage();
    message.getPInfo().setExtJobId("EXTJOBID");
    message.getPInfo().setJobId(10);
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(2);
    message.setArchiveId("TEST");
    message.setDocId(docid);
    message.setComponentId("data1");
    message.setAccessMode("rcud");
    message.setNumResults(10);
    message.setCaseSensitive(true);
    message.setPattern("CM-AGENT");
    // The search is restricted to component "data1" of the given document.
    message.setFromOffset(0.0);
    // Offsets 0.0 to -1.0 are sent as the search range. The search is case-sensitive and limited
    // to 10 results.
    message.setToOffset(-1.0);
    //send the message
    try
    {
      log("Submitting free search job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for free search result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_SearchReturnMessage res = new CS_SearchReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Query free search successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for querying objects within the agent.
   */
  private void processTestQuery(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting query...");

    CS_QueryMessage message = new CS_QueryMessage();
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(160);
//CS_QueryMessage
    message.setArchiveId("TEST");
    message.setItemId(docid);
    // An empty component id queries the whole item. The component variant sends "data1".
    message.setComponentId("");
    message.setAccessMode("rcud");

    //send the message
    try
    {
      log("Submitting query job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for query result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Query result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for querying components of objects within the agent.
   */
  private void processTestQueryComp(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting query of component...");

    CS_QueryMessage message = new CS_QueryMessage();
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(160);
//CS_QueryMessage
    message.setArchiveId("TEST");
    message.setItemId(docid);
    message.setComponentId("data1");
    message.setAccessMode("rcud");

    //send the message
    try
    {
      log("Submitting query job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for query result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Query result of component successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for retrieving objects within the agent.
   */
  private void processTestRetrieve(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting retrieve...");

    CS_RetrieveMessage message = new CS_RetrieveMessage();
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(144);
//CS_RetrieveMessage
    message.setArchiveId("TEST");
    message.setItemId(docid);
    // An empty component id retrieves the whole item. The component variant sends "data1".
    message.setComponentId("");
    message.setAccessMode("rcud");
    message.setUseXferPath(2);
    // The components are written to files of this name in the transfer path, with the SAP suffix
    // of their id appended ("retrdata1p" for "data1").
    message.setFilename(new File("c:\\test", "retrdata").getPath());

    //send the message
    try
    {
      log("Submitting retrieve job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for retrieve result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Retrieve result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for retrieving components of objects within the agent.
   */
  private void processTestRetrieveComp(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting retrieve of components...");

    CS_RetrieveMessage message = new CS_RetrieveMessage();
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(144);
//CS_RetrieveMessage
    message.setArchiveId("TEST");
    message.setItemId(docid);
    message.setComponentId("data1");
    message.setAccessMode("rcud");
    message.setUseXferPath(2);
    // the file the component is written to, whole (length -1)
    message.setFilename(new File("c:\\test", "retrcomp").getPath());
    message.setPartLength(-1);

    //send the message
    try
    {
      log("Submitting retrieve job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for retrieve result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Retrieve result of components successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test sequence for objects within the agent.
   */
  private void processTestSequence()
  {
    log("-----------------------------------------------------------------");
    log("Starting test sequence...");

    // Every step uses this same document id, so the steps depend on each other through the agent's
    // stored state. Their order matters: the item is created first and deleted last.
    String docid = new String("A1001001A02B13B24059A13526");

    processTestArchive(docid);
    processTestFreeSearch(docid);
    processTestUpdateComp(docid);
    processTestUpdateDoc(docid);
    processTestAppend(docid);
    processTestQuery(docid);
    processTestQueryComp(docid);
    processTestRetrieve(docid);
    processTestRetrieveComp(docid);
    processTestDeleteComp(docid);
    processTestDelete(docid);
  }
  /*
   *Performes a test for update component of objects within the agent.
   */
  private void processTestUpdateComp(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting update component...");

    CS_ArchiveMessage message = new CS_ArchiveMessage();
    CS_ArchivePart p[] = new CS_ArchivePart[2];
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(136);
//CS_ArchiveMessage
    message.setArchiveId("TEST");
    message.setDocId(docid);
    message.setAccessMode("rcud");
    message.setUseXferPath(2);
//CS_ArchivePart1
    p[0] = new CS_ArchivePart();
    p[0].setComponentId("coad");

    for(int i=1; i<p.length; i++)
    {
      p[i] = new CS_ArchivePart();
      // Numbering here is the index itself, unlike append and update-document. With length 2 this
      // yields one part: "data1" / "upddata1".
      p[i].setComponentId("data"+(i));
      p[i].setFilename("upddata"+(i));
    }
    message.setListParts(p, p.length);
    //send the message
    try
    {
      log("Submitting update component job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for update component result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Update component result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Performes a test for update document of objects within the agent.
   */
  private void processTestUpdateDoc(String docid)
  {
    log("-----------------------------------------------------------------");
    log("Starting update document...");

    CS_ArchiveMessage message = new CS_ArchiveMessage();
    CS_ArchivePart p[] = new CS_ArchivePart[3];
//CS_Common
    message.getPInfo().setExtJobId("EXTJOBID");
//CS_Header
    message.getHeader().setProcessing(1);
    message.getHeader().setSubtype(132);
//CS_ArchiveMessage
    message.setArchiveId("TEST");
    message.setDocId(docid);
    message.setAccessMode("rcud");
    message.setUseXferPath(2);
//CS_ArchivePart1
    p[0] = new CS_ArchivePart();
    p[0].setComponentId("coad");

    for(int i=1; i<p.length; i++)
    {
      p[i] = new CS_ArchivePart();
      // With length 3 this yields "data1"/"upddata1" and "data2"/"upddata2" after the "coad" part.
      p[i].setComponentId("data"+(i));
      p[i].setFilename("upddata"+(i));
    }
    message.setListParts(p, p.length);
    //send the message
    try
    {
      log("Submitting update document job...");
      mos.write(message);
      mos.flush();
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(IOException e)
    {
      System.out.println(e.getMessage());
    }
    //receive message queue result
    int result = receiveSubmitResult();
    //job successfully queued by client?
    if(result == 0)
    {
      log("Waiting for update document result...");
    }
    else
    {
      log("Unexpected return code <"+result+">. Stopping test sequence");
      return;
    }
    //receive result files
    ESD_MessageBlock block = receiveResult();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      //everything fine
      log("Update document result successfully received");
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
  }
  /*
   *Get the queue state.
   */
  private ESD_MessageBlock receiveQueueState()
  {
    //reads the queue state message
    try
    {
      //get the response
      ESD_MessageBlock block = new ESD_MessageBlock("message");
      // This blocking read on the master stream waits for the queue-state reply that follows each
      // submitted job.
      mis.read(block);
      //finished
      return block;
    }
    catch(ESD_MessageStreamException e)
    {
      System.out.println(e.getMessage());
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
    return null;
  }
  /*
   *Receives result files of an application.
   */
  private ESD_MessageBlock receiveResult()
  {
    // This loop busy-polls every registered worker stream with no sleep or timeout. It returns the
    // first complete block found on any worker, so the result is not tied to the job just
    // submitted. If no worker ever sends data, it spins forever.
    while(true)
    {
      Enumeration listeners = workers.elements();
      while(listeners.hasMoreElements())
      {
        // The local name shadows the field of the same name, so this loop reads only worker
        // streams and never the master agent's stream.
        ESD_MessageInputStream mis = (ESD_MessageInputStream)listeners.nextElement();
        try
        {
          // The stream is read only when bytes are already waiting, so a worker with nothing to
          // send does not block the others from being polled.
          if(mis.available() > 0)
          {
            ESD_MessageBlock block = new ESD_MessageBlock("message");
            mis.read(block);
            return block;
          }
        }
        catch(ESD_MessageStreamException e)
        {
          System.out.println(e.getMessage());
        }
        catch(ESD_IllegalParameterException e)
        {
          System.out.println(e.getMessage());
        }
        catch(IOException e)
        {
          System.out.println(e.getMessage());
        }

      }//while(listeners.hasMoreElements())
    }//while(true)
  }
  /*
   *Receives the queue state associated with a submit.
   *@return Returns 0 if client receives the job. Otherwise, returns the error value reported by the client.
   */
  private final int receiveSubmitResult()
  {
    //receive  the queue state message
    ESD_MessageBlock block = receiveQueueState();
    ESD_MessageHeader header = new ESD_MessageHeader();
    CS_ReturnMessage res = new CS_ReturnMessage();
    try
    {
      //get the version so we know where to start
      block.readBlock(new ESD_MessageVersion());
      //read the header
      block.readBlock(header);
      //...read the actual message
      block.reset();
      block.readMessage(res);
      CS_ReturnPart[] listParts = res.getListParts();
      //queued by client
      if(listParts != null && listParts[0].getRc().getRetCode() == 0)
      {
        log("Client has successfully received the job");
        return 0;
      }
      //client refused to queue the job
      else
      {
        // Reaching this branch with a null parts list throws NullPointerException, which is not
        // caught here. An empty array would throw ArrayIndexOutOfBoundsException at the condition
        // above.
        log("Client rejected the job. Return code = " + listParts[0].getRc().getRetCode());
        return listParts[0].getRc().getRetCode();
      }
    }
    catch(ESD_IllegalParameterException e)
    {
      System.out.println(e.getMessage());
    }
    // -10002 is returned only when parsing the queue-state block fails. Callers treat it like any
    // non-zero code and stop that test step.
    return -10002;
  }
}
