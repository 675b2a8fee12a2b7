/*
 * Routes text messages to the messaging sinks. It reads an ESD_TextMessage and picks trace, log,
 * console or error log by the subtype in the message header. The sinks are fetched once from
 * ICSMessaging, and only by the constructor that takes it, so handleMessage needs an instance
 * built that way.
 */
package com.ibm.esd.commonstore.control;

import com.ibm.esd.commonstore.messaging.ICSConsole;
import com.ibm.esd.commonstore.messaging.ICSErrorlog;
import com.ibm.esd.commonstore.messaging.ICSLog;
import com.ibm.esd.commonstore.messaging.ICSMessaging;
import com.ibm.esd.commonstore.messaging.ICSTrace;
import com.ibm.esd.util.comm.ESD_IllegalParameterException;
import com.ibm.esd.util.comm.ESD_MessageBlock;
import com.ibm.esd.util.comm.ESD_MessageConstants;
import com.ibm.esd.util.comm.ESD_MessageHandler;
import com.ibm.esd.util.comm.ESD_TextMessage;
import com.ibm.esd.util.comm.cs.CS_MessageConstants;

public class CS_ThreadTraceHandler extends ESD_MessageHandler
    implements CS_MessageConstants, ESD_MessageConstants
{
  /**
   * These five fields are set only in the ICSMessaging constructor and stay null otherwise.
   */
  private ICSMessaging messaging = null;
  private ICSTrace trace = null;
  private ICSLog log = null;
  private ICSConsole console = null;
  private ICSErrorlog error = null;

  public CS_ThreadTraceHandler()
  {
    this(20003);
  }

  public CS_ThreadTraceHandler(int subtype)
  {
    super(subtype);
  }

  public CS_ThreadTraceHandler(ICSMessaging msg)
  {
    this(20003);
    this.messaging = msg;
    this.trace = this.messaging.getTraceInstance();
    this.log = this.messaging.getLogInstance();
    this.console = this.messaging.getConsoleInstance();
    this.error = this.messaging.getErrorlogInstance();
  }

  public void handleMessage(ESD_MessageBlock block)
  {
    ESD_TextMessage tmsg = new ESD_TextMessage();
    try
    {
      block.readMessage(tmsg);

      // The branch uses the decoded message's header subtype, not the subtype this handler was
      // registered with.
      switch (tmsg.getHeader().getSubtype())
      {
      case 1:
        // Every trace call in this switch passes the same long constant as its first argument.
        this.trace.message(9223372036854677375L, tmsg.getText());
        break;
      case 2:
        this.log.message(tmsg.getText());
        break;
      case 3:
        this.console.message(tmsg.getText());
        break;
      case 5:
        this.error.message(tmsg.getText());
        break;
      case 4:
        // Subtype 4 sends one read of the text to both trace and console, so both receive the same
        // string.
        String s = tmsg.getText();
        this.trace.message(9223372036854677375L, s);
        this.console.message(s);
        break;
      // Any other subtype, for example 0 or 6, falls back to trace.
      default:
        this.trace.message(9223372036854677375L, tmsg.getText());
      }
    }
    catch (ESD_IllegalParameterException ex)
    {
      System.err.println(ex);
    }
  }
}
