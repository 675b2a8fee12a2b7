package com.ibm.esd.util.comm.cs;

import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_ListPart;

//******************************************************************************
//* Anmerkungen: header for jrfc document plugin processing 
//******************************************************************************


/**
 * Document info part for jrfc document plugin processing.
 */
public class CS_JRfcDpInfoPart extends ESD_ListPart
{
  private String barcode         = new String();
  private String archiveId       = new String();
  private String docId           = new String();
  private String arDate          = new String();
  private String contentType     = new String();
  private String client          = new String();
  private int    success         = 0;
  private String arTime          = new String();
  
  public CS_JRfcDpInfoPart()
  {}

  /**
  * Nur wenn die Sapwi einen Barcode uebergeben hat<br>
  * gefuellt, sonst leerer String !
  **/
  public String getBarcode()
  {
    return barcode;
  }

  /**
  * archive id for the archiving engine
  **/
  public String getArchiveId()
  {
    return archiveId;
  }

  /**
  * document id (extern UID) (Generic)
  **/
  public String getDocId()
  {
    return docId;
  }

  /**
  * archive date in the format YYYYMMDD
  **/
  public String getArDate()
  {
    return arDate;
  }

  /**
  * content type (information for SAP-WebImage only) (Generic)
  **/
  public String getContentType()
  {
    return contentType;
  }

  /**
  * client (information for SAP-WebImage only) (Generic)
  **/
  public String getClient()
  {
    return client;
  }

  /**
  * returncode from Userexit/WHS:<br>
  * 0 - ok<br>
  * anything else - error<br>
  **/
  public int getSuccess()
  {
    return success;
  }

  /**
  * archive date in the format YYYY-MM-DD if available
  * UTC : Coordinated universal time (Universal time coordinated, automatically
  * determined from system date(UTCDate) and time(UTCTime))
  **/
  public String getUTCDate()
  {
    String date;

    // Any value shorter than 8 characters gives the placeholder "0000-00-00". The equals("") test
    // is already covered by the length test.
    if (arDate.equals("") || arDate.length()<8 )
    {
      date = "0000-00-00";
    }
    else
    {
      // For example, "20240131" becomes "2024-01-31". Characters after the eighth are appended to
      // the day unchanged.
      date = arDate.substring(0,4) +"-"+ arDate.substring(4, 6) +"-"+ arDate.substring(6);
    }
    return date;
  }

    /**
    * UTC : Coordinated universal time (Universal time coordinated, automatically
    * determined from system time(UTCTime) and time(UTCDate))
    **/
  public String getUTCTime()
  {
    String time;

    // Values shorter than 6 characters give the placeholder "--:--:--".
    if (arTime.equals("") || arTime.length()<6 )
    {
      time = "--:--:--";
    }
    else
    {
      // For example, "134502" becomes "13:45:02". Anything past six characters stays on the
      // seconds.
      time = arTime.substring(0,2) +":"+ arTime.substring(2, 4) +":"+ arTime.substring(4);
    }
    return time;
  }

  /**
   * reset() runs first so a reused part starts from a clean read state. The order of the fields
   * must mirror send(), with arTime placed right after arDate.
   */
  protected void receive() throws ESD_IllegalParameterException
  {
    reset();
    barcode = readString();
    archiveId = readString();
    docId = readString();
    arDate = readString();
    arTime = readString();
    contentType = readString();
    client = readString();
    success = readInt();
    // A list part closes with a single end-of-block, not two like a whole message.
    readEndb();
  }

  protected void send()
  {
    clear();
    writeString(barcode);
    writeString(archiveId);
    writeString(docId);
    writeString(arDate);
    writeString(arTime);
    writeString(contentType);
    writeString(client);
    writeInt(success);
    writeEndb();
  }

  /**
  * archive id for the archiving engine
  **/
  public void setArchiveId(String archiveId)
  {
    this.archiveId = archiveId;
  }

  /**
   * Date in format YYYYMMDD
   **/
  public void setArDate(String arDate)
  {
    this.arDate = arDate;
  }

  /**
   * Time in format HHMMSS
   **/
  public void setArTime(String arTime)
  {
    this.arTime = arTime;
  }

  public void setBarcode(String string)
  {
    barcode = string;
  }

  /**
  * client (information for SAP-WebImage only) (Generic)
  **/
  public void setClient(String client)
  {
    this.client = client;
  }

  /**
  * content type (information for SAP-WebImage only) (Generic)
  **/
  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  /**
  * document id (extern UID) (Generic)
  **/
  public void setDocId(String docId)
  {
    this.docId = docId;
  }

  /**
  * returncode from Userexit/WHS:<br>
  * 0 - ok<br>
  * anything else - error<br>
  **/
  public void setSuccess(int success)
  {
    this.success = success;
  }
}
