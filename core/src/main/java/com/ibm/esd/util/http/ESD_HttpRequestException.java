/*
 * Exception type that parseRequest declares, built with or without a message text.
 */
package com.ibm.esd.util.http;

import com.ibm.esd.util.comm.ESD_Exception;

public class ESD_HttpRequestException extends ESD_Exception {

    public ESD_HttpRequestException() {
        super();
    }


    public ESD_HttpRequestException(String message) {
        super(message);
    }



}
