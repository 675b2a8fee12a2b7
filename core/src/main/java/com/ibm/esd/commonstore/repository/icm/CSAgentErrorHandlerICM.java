package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.agent.repository.CSConnectionBase;
import com.ibm.esd.commonstore.api.CSHitlist;
import com.ibm.esd.commonstore.api.CSRepositoryInfo;
import com.ibm.esd.commonstore.api.CSRepositoryItem;
import com.ibm.esd.commonstore.dp.ICSReturnCodes;
import com.ibm.esd.commonstore.exception.CSAttributeNotFoundException;
import com.ibm.esd.commonstore.exception.CSAttributeNotTextSearchableException;
import com.ibm.esd.commonstore.exception.CSAttributeUsageException;
import com.ibm.esd.commonstore.exception.CSComponentNotFoundException;
import com.ibm.esd.commonstore.exception.CSContRepNotFoundException;
import com.ibm.esd.commonstore.exception.CSCustomizingException;
import com.ibm.esd.commonstore.exception.CSDocumentNotFoundException;
import com.ibm.esd.commonstore.exception.CSInitFailedException;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.exception.CSInvalidOffsetException;
import com.ibm.esd.commonstore.exception.CSItemNotInWorklistException;
import com.ibm.esd.commonstore.exception.CSNotSupportedException;
import com.ibm.esd.commonstore.exception.CSSISBadConfigurationException;
import com.ibm.esd.commonstore.exception.CSSISDocKeyFailedException;
import com.ibm.esd.commonstore.exception.CSSISInvalidArchiveEntryException;
import com.ibm.esd.commonstore.exception.CSSISRecKeyAttemptDuplicateException;
import com.ibm.esd.commonstore.exception.CSSISRecKeyFailedException;
import com.ibm.esd.commonstore.exception.CSSearchSyntaxException;
import com.ibm.esd.commonstore.exception.CSViewFilterUsageErrorException;
import com.ibm.esd.commonstore.exception.CSWorklistNotFoundException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;
import com.ibm.esd.commonstore.task.CSMessagingHelper;
import com.ibm.esd.util.comm.cs.CSReturnCode;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKSizeOutOfBoundsException;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class turns exceptions raised during CM8 repository operations into CSReturnCode values. It
 * stores them on the item, hitlist or repository info that failed. Every code it builds has module
 * 8. Extended and reason codes are always 0.
 */
public class CSAgentErrorHandlerICM
    implements ICSReturnCodes {

  /**
   * This stays null if messaging setup failed in init(). trace() and traceStackTrace() then fall
   * back to System.out.
   */
  private CSMessagingHelper messagingHelper;


  /**
   * constructor
   */
  public CSAgentErrorHandlerICM() {
    // init() is protected and is called from the constructor. A subclass override therefore runs
    // before that subclass's own field initializers.
    init();
  }


  /**
   * initialize the messaging helper 
   */
  protected void init() {
    try {
      // The helper is given this handler at construction. An init failure is only traced, so
      // construction of the handler still succeeds.
      messagingHelper = new CSMessagingHelper(this);
    }
    catch (CSInitFailedException e) {
      // This trace goes to System.out, because messagingHelper is still null at this point.
      trace("Initialisation of messaging failed");
    }
  }


  /**
   * Method handleException for exceptions of the type Throwable. The exception
   * is converted into a CSReturnCode
   *  
   * @param e exception occurred
   * @param item item on which exception occurred
   * @param conn connection that caused the exception
   */
  public void handleException(Throwable e, CSRepositoryItem item, CSConnectionBase conn) {
    // The stack is traced before the conversion, so it is recorded even if building the return
    // code fails. The item must not be null, since setRc is called on it directly.
    traceStackTrace(e, "handleException(Throwable,CSRepositoryItem)");
    item.setRc(returnCSReturnCode(e, conn));
  }


  /**
   * Method handleException for exceptions of the type Throwable. The exception
   * is converted into a CSReturnCode
   *  
   * @param e exception occurred
   * @param hitlist hitlist on which exception occurred
   * @param conn connection that caused the exception
   */
  public void handleException(Throwable e, CSHitlist hitlist, CSConnectionBase conn) {
    // The stack is traced first, then the converted code is set on the hitlist. The hitlist must
    // not be null.
    traceStackTrace(e, "handleException(Throwable,CSHitlist)");
    hitlist.setRc(returnCSReturnCode(e, conn));
  }


  /**
   * Method handleException for exceptions of the type Throwable. The exception
   * is converted into a CSReturnCode
   *  
   * @param e exception occurred
   * @param info repository info on which exception occurred
   * @param conn connection that caused the exception
   */
  public void handleException(Throwable e, CSRepositoryInfo info, CSConnectionBase conn) {
    // The stack is traced first, then the converted code is set on the repository info. The info
    // must not be null.
    traceStackTrace(e, "handleException(Throwable,CSRepositoryInfo)");
    info.setRc(returnCSReturnCode(e, conn));
  }


  /**
   * Method returnCSReturnCode for converting specific exceptions into a return code
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnCSReturnCode(Throwable e, CSConnectionBase conn) {
    Throwable throwObj = null;
    CSReturnCode retC = null;

    // Each branch casts to the exact type it just tested, so overload resolution picks the
    // matching returnError at compile time. Without the casts every call would go to
    // returnError(Throwable, ...). This method returns null only if no branch assigns retC, and
    // the final else always assigns it.
    if (e instanceof CSAttributeNotFoundException) {
      retC = returnError((CSAttributeNotFoundException)e, conn);
    }
    else {
      if (e instanceof CSWorklistNotFoundException) {
        retC = returnError((CSWorklistNotFoundException)e, conn);
      }
      else {
        if (e instanceof CSItemNotInWorklistException) {
          retC = returnError((CSItemNotInWorklistException)e, conn);
        }
        else {
          if (e instanceof CSAttributeNotTextSearchableException) {
            retC = returnError((CSAttributeNotTextSearchableException)e, conn);
          }
          else {
            if (e instanceof CSAttributeUsageException) {
              retC = returnError((CSAttributeUsageException)e, conn);
            }
            else {
              if (e instanceof CSDocumentNotFoundException) {
                retC = returnError((CSDocumentNotFoundException)e, conn);
              }
              else {
                if (e instanceof CSComponentNotFoundException) {
                  retC = returnError((CSComponentNotFoundException)e, conn);
                }
                else {
                  if (e instanceof CSNotSupportedException) {
                    retC = returnError((CSNotSupportedException)e, conn);
                  }
                  else {
                    if (e instanceof CSInternalException) {
                      retC = returnError((CSInternalException)e, conn);
                    }
                    else {
                      // This test must stay ahead of the DKException test. If
                      // DKSizeOutOfBoundsException is a subtype of DKException, swapping the two
                      // would route it to the generic DK handler and lose its fixed code 5237.
                      if (e instanceof DKSizeOutOfBoundsException) {
                        retC = returnError((DKSizeOutOfBoundsException)e, conn);
                      }
                      else {
                        // Any DKException not caught by the size check lands here. Its error id is
                        // passed on as the return code.
                        if (e instanceof DKException) {
                          retC = returnError((DKException)e, conn);
                        }
                        else {
                          if (e instanceof CSSearchSyntaxException) {
                            retC = returnError((CSSearchSyntaxException)e, conn);
                          }
                          else {
                            if (e instanceof FileNotFoundException) {
                              retC = returnError((FileNotFoundException)e, conn);
                            }
                            else {
                              if (e instanceof CSInvalidOffsetException) {
                                retC = returnError((CSInvalidOffsetException)e, conn);
                              }
                              else {
                                if (e instanceof CSContRepNotFoundException) {
                                  retC = returnError((CSContRepNotFoundException)e, conn);
                                }
                                else {
                                  if (e instanceof CSSISBadConfigurationException) {
                                    retC = returnError((CSSISBadConfigurationException)e, conn);
                                  }
                                  else {
                                    if (e instanceof CSSISInvalidArchiveEntryException) {
                                      retC = returnError((CSSISInvalidArchiveEntryException)e, conn);
                                    }
                                    else {
                                      if (e instanceof CSSISDocKeyFailedException) {
                                        retC = returnError((CSSISDocKeyFailedException)e, conn);
                                      }
                                      else {
                                        if (e instanceof CSSISRecKeyFailedException) {
                                          retC = returnError((CSSISRecKeyFailedException)e, conn);
                                        }
                                        else {
                                          if (e instanceof CSSISRecKeyAttemptDuplicateException) {
                                            retC = returnError((CSSISRecKeyAttemptDuplicateException)e, conn);
                                          }
                                          else {
                                            if (e instanceof CSViewFilterUsageErrorException) {
                                              retC = returnError((CSViewFilterUsageErrorException)e, conn);
                                            }
                                            else {
                                              // The Exception and Throwable branches come last
                                              // because they match nearly everything. Any more
                                              // specific type added to this chain must be tested
                                              // above them, or its handler is never reached.
                                              if (e instanceof Exception) {
                                                retC = returnError((Exception)e, conn);
                                              }
                                              else {
                                                // Reached only for Throwables that are not
                                                // Exceptions, such as Errors.
                                                retC = returnError(e, conn);
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSInternalException e, CSConnectionBase conn) {

    // Internal errors map to the same generic code, -10002, used by the Exception and Throwable
    // fallbacks.
    trace("Entering setError() handling CSInternalException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-10002);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSAttributeNotFoundException e, CSConnectionBase conn) {

    // A missing attribute gives -265. The item type and attribute are traced for diagnosis.
    trace("Entering setDocumentError() handling CSAttributeNotFoundException");

    trace("setError(): itemType: '" + e.getItemType() + "', attribute='" + e.getAttribute()
        + "', message=" + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-265);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSAttributeNotTextSearchableException e, CSConnectionBase conn) {

    // A non text-searchable attribute gives -120.
    trace("Entering setDocumentError() handling CSAttributeNotTextSearchableException");

    trace("setError(): itemType: '" + e.getItemType() + "', attribute='" + e.getAttribute()
        + "', message=" + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-120);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSAttributeUsageException e, CSConnectionBase conn) {

    trace("Entering setError() handling CSAttributeUsageException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-264);
    // This is the only handler besides the DK ones that puts a nonzero value in the archive return
    // code.
    retC.setArchiveReturnCode(-263);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSCustomizingException e, CSConnectionBase conn) {

    // Customizing errors share the generic code -10002.
    trace("Entering setDocumentError() handling CSCustomizingException");

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-10002);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSComponentNotFoundException e, CSConnectionBase conn) {

    // Unlike the other handlers, this one returns without calling writeErrorLog, so a missing
    // component is only traced.
    trace("Entering setError() handling CSComponentNotFoundException");

    trace("setError(): Component id: '" + e.getComponent() + "', message='" + e.getMessage() + "'");

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-206);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSDocumentNotFoundException e, CSConnectionBase conn) {

    // A missing document gives -202. The document id appears only in the trace.
    trace("Entering setError() handling CSDocumentNotFoundException");

    trace("setError(): Document id: '" + e.getDocument() + "', message=" + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-202);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSInvalidOffsetException e, CSConnectionBase conn) {

    // An invalid offset gives -208.
    trace("Entering setError() handling CSInvalidOffsetException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-208);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSViewFilterUsageErrorException e, CSConnectionBase conn) {

    // A view filter usage error gives -125.
    trace("Entering setError() handling CSViewFilterUsageErrorException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-125);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(DKException e, CSConnectionBase conn) {

    // The name, error code, id and state are traced here and repeated in the error log below.
    trace("Entering setError() handling DKException");

    trace("setError(): Exception Name: '" + e.name() + "', error code=" + e.errorCode()
        + "', error id=" + e.getErrorId() + ", error state=" + e.errorState());
    trace("setError(): Exception Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    // An error id of 0 is not used as the return code, so a DKException without an id still yields
    // a nonzero failure code of -10002. The archive return code below takes the raw id either way,
    // 0 included.
    if (e.getErrorId() != 0) {
      retC.setRetCode(e.getErrorId());
    }
    else {
      retC.setRetCode(-10002);
    }
    retC.setArchiveReturnCode(e.getErrorId());
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      // Error id 394 is the only case in this class that marks the connection to be closed after
      // the operation. Every other handler sets the flag to false. When conn is null, no flag is
      // set at all.
      if (e.getErrorId() == 394) {
        conn.setCloseAfterOperation(true);
      }
      else {
        conn.setCloseAfterOperation(false);
      }
    }

    writeErrorLog(retC, "external return codes from exception '" + e.name() + "': " + "ErrorId='"
        + e.getErrorId() + "', ErrorCode='" + e.errorCode() + "', ErrorState='" + e.errorState()
        + "'", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(DKSizeOutOfBoundsException e, CSConnectionBase conn) {

    trace("Entering setError() handling DKSizeOutOfBoundsException");

    trace("setError(): Exception Name: '" + e.name() + "', error code=" + e.errorCode()
        + "', error id=" + e.getErrorId() + ", error state=" + e.errorState());
    trace("setError(): Exception Message: " + e.getMessage());
    // The trace text names the code that goes with the fixed return code 5237 set below. Keep the
    // two in step.
    trace("setError(): Exception Message: Error is set to DLG5237A");

    CSReturnCode retC = new CSReturnCode();

    // The return code is fixed at 5237 whatever the exception's error id is. The id is kept only
    // in the archive return code.
    retC.setRetCode(5237);
    retC.setArchiveReturnCode(e.getErrorId());
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(FileNotFoundException e, CSConnectionBase conn) {

    // A missing file maps to the generic code -10002.
    trace("Entering setError() handling FileNotFoundException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-10002);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSSISBadConfigurationException e, CSConnectionBase conn) {

    // The SIS exceptions each get their own code, from -121 through -126. -125 belongs to the view
    // filter handler.
    trace("Entering setError() handling CSSISBadConfigurationException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-121);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSSISInvalidArchiveEntryException e, CSConnectionBase conn) {

    trace("Entering setError() handling CSSISInvalidArchiveEntryException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-122);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSSISDocKeyFailedException e, CSConnectionBase conn) {

    trace("Entering setError() handling CSSISDocKeyFailedException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-123);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSSISRecKeyFailedException e, CSConnectionBase conn) {

    trace("Entering setError() handling CSSISRecKeyFailedException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-124);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSSISRecKeyAttemptDuplicateException e,
      CSConnectionBase conn) {

    // A duplicate record key attempt gives -126.
    trace("Entering setError() handling CSSISRecKeyAttemptDuplicateException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-126);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(Exception e, CSConnectionBase conn) {

    // This is the fallback for checked and runtime exceptions with no dedicated handler.
    trace("Entering setError() handling Exception");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-10002);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSContRepNotFoundException e, CSConnectionBase conn) {

    // A missing content repository gives -207.
    trace("Entering setError() handling CSContRepNotFoundException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-207);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSSearchSyntaxException e, CSConnectionBase conn) {

    // A search syntax error gives -1003.
    trace("Entering setError() handling CSSearchSyntaxException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-1003);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSNotSupportedException e, CSConnectionBase conn) {

    // An unsupported operation gives -118.
    trace("Entering setError() handling CSNotSupportedException");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-118);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception. 
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSWorklistNotFoundException e, CSConnectionBase conn) {

    // A missing worklist gives -226.
    trace("Entering returnError() handling CSWorklistNotFoundException");

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-226);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception. 
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(CSItemNotInWorklistException e, CSConnectionBase conn) {

    // This handler traces the worklist-not-found text, but it handles an item not in a worklist
    // and returns -227.
    trace("Entering returnError() handling CSWorklistNotFoundException");

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-227);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "': "
        + "none", e);

    return retC;
  }


  /**
   * Method returnError with specific message for specific exception.
   *  
   * @param e exception occurred
   * @param conn connection that caused the exception
   */
  protected CSReturnCode returnError(Throwable e, CSConnectionBase conn) {

    // This is the last-resort handler for non-Exception Throwables. It uses the generic -10002.
    trace("Entering setError() handling Throwable");

    trace("setError(): Message: " + e.getMessage());

    CSReturnCode retC = new CSReturnCode();

    retC.setRetCode(-10002);
    retC.setArchiveReturnCode(0);
    retC.setArchiveExtReturnCode(0);
    retC.setArchiveReasonCode(0);
    retC.setErrorDescription(e.getMessage());
    retC.setModule(8);

    if (conn != null) {
      conn.setCloseAfterOperation(false);
    }

    writeErrorLog(retC, "external return codes from exception '" + e.getClass().getName() + "' "
        + "not exists", e);

    return retC;
  }


  /**
   * Method trace for tracing purposes.
   */
  protected void trace(String message) {
    // The class name is appended only on the System.out path. The messaging trace is given the
    // bare message.
    if (messagingHelper != null) {
      messagingHelper.trace.message(message);
    }
    else {
      System.out.println(message + "[" + this.getClass().getName() + "]");
    }
  }


  /**
   * Method traceStackTrace for exception handling.
   */
  protected void traceStackTrace(Throwable throwable, String message) {
    // A null throwable is ignored, so nothing is printed.
    if (throwable != null) {
      if (messagingHelper != null) {
        messagingHelper.trace.exceptionStack(throwable, message);
      }
      else {
        System.out.println(message + "[" + this.getClass().getName() + "]");
        throwable.printStackTrace();
      }
    }
  }


  /**
   * Method writeErrorLog
   * 
   * @param retC returncode
   * @param driverMessage message
   * @param throwable throwable object
   */
  protected void writeErrorLog(CSReturnCode retC, String driverMessage, Throwable throwable) {
    // A null return code writes nothing. Otherwise the message holds the internal code, then the
    // driver message and the description when present, then the stack trace.
    if (retC != null) {
      StringBuffer buff = new StringBuffer();
      buff.append(ICSMessagingConstants.NL
          + "error reported by module 'csrepcm.jar (CM8-Agent)'," 
          + ICSMessagingConstants.NL
          + "internal return code is '" + retC.getRetCode() + "'");
      if (driverMessage != null) {
        buff.append(","
            + ICSMessagingConstants.NL + driverMessage);
      }
      String error = retC.getErrorDescription();
      if (error != null) {
        buff.append(","
            + ICSMessagingConstants.NL + "error description =\"" + error + "\".");
      }
      StringWriter writer = new StringWriter();
      // The stack trace is printed into memory so it can be put into a single log entry.
      throwable.printStackTrace(new PrintWriter(writer));
      StringBuffer stackTrace = writer.getBuffer();
      if (stackTrace != null) {
        // drop the trailing line separator of the stack trace
        stackTrace.delete(stackTrace.length() - ICSMessagingConstants.NL.length(),
            stackTrace.length());
        buff.append(","
            + ICSMessagingConstants.NL + "StackTrace:" + ICSMessagingConstants.NL);
        buff.append(stackTrace.toString());
      }
      // This logs through the messaging helper's error channel when it is set, not through trace().
      if (messagingHelper != null) {
        messagingHelper.error.message(buff.toString());
      }
      else {
        System.out.println(buff.toString());
      }
    }
  }

}
