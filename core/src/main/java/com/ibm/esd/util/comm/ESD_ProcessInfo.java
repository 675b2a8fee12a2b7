/*
 * Carries a process id, a job id, user and job strings, a client address and a duration as a
 * "pinfo" block. send serializes the fields in a fixed order: a nested version block, then "pid"
 * and "jid" sub-blocks each closed by its own end marker, then four strings, then the duration.
 * receive reads them back in that same order, so the two methods must be changed together. String
 * fields start empty rather than null.
 */
package com.ibm.esd.util.comm;

/**
 * Message block describing a process and its job.
 */
public class ESD_ProcessInfo extends ESD_MessageBlock
{
   private ESD_MessageVersion version;
   private int procId;
   private int jobId;
   private String uid = "";
   private String extJobId = "";
   private String extData = "";
   private String clientIPAddress = "";
   private double duration = 0.0;

   public ESD_ProcessInfo ()
   {
      super ("pinfo");
      // Version 2 is sent as a nested block at the start of every pinfo message.
      version = new ESD_MessageVersion (2);
   } // ESD_ProcessInfo

   /**
    * @return
    */
   public double getDuration () {
      return duration;
   }

   /**
    * @return
    */
   public String getExtData () {
      return extData;
   }

   /**
    * @return
    */
   public String getExtJobId () {
      return extJobId;
   }

   /**
    * @return
    */
   public int getJobId () {
      return jobId;
   }

   /**
    * @return
    */
   public int getProcId () {
      return procId;
   }

   /**
    * @return
    */
   public String getUid () {
      return uid;
   }

   /**
    * @exception ESD_IllegalParameterException
    */
   protected void receive () throws ESD_IllegalParameterException {
      reset();
      readBlock (version);

      // Each sub-block's end marker must be consumed before the next field is read, mirroring
      // send.
      readBlock (new ESD_MessageBlock ("pid"));
      procId = readInt();
      readEndb();

      readBlock (new ESD_MessageBlock ("jid"));
      jobId = readInt();
      readEndb();

      // These four strings follow in the same order as the writeString calls in send; swapping any
      // pair would silently exchange their values.
      uid = readString();
      extJobId = readString();
      extData = readString();

      clientIPAddress = readString();

      // Duration is the last field before the closing marker of the outer block.
      duration = readDouble();

      readEndb();
   }

   /**
    * @exception ESD_IllegalParameterException
    */
   protected void send () throws ESD_IllegalParameterException {
      clear();
      writeBlock (version);

      writeBlock (new ESD_MessageBlock ("pid"));
      writeInt (procId);
      writeEndb();

      writeBlock (new ESD_MessageBlock ("jid"));
      writeInt (jobId);
      writeEndb();

      writeString (uid);
      writeString (extJobId);
      writeString (extData);
      writeString (clientIPAddress);

      writeDouble (duration);

      writeEndb();
   }

   /**
    * @param duration
    */
   public void setDuration (double duration) {
      this.duration = duration;
   }

   /**
    * @param data
    */
   public void setExtData (String data) {
      extData = data;
   }

   /**
    * @param xJobId
    */
   public void setExtJobId (String xJobId) {
      extJobId = xJobId;
   }

   /**
    * @param jId
    */
   public void setJobId (int jId) {
      jobId = jId;
   }

   /**
    * @param pId
    */
   public void setProcId (int pId) {
      procId = pId;
   }

   /**
    * @param Uid
    */
   public void setUid (String Uid) {
      uid = Uid;
   }

   /**
    * @return
    */
   final public String getClientIPAddress () {
      return clientIPAddress;
   }

   /**
    * @param string
    */
   public void setClientIPAddress (String string) {
      clientIPAddress = string;
   }
}
