package com.ibm.esd.util.http;

import com.ibm.esd.util.comm.ESD_Exception;

/**
 * Exception thrown when the data of a request entity is too large
 * to be handled as one chunk.
 *
 * @see com.ibm.esd.util.http.ESD_HttpRequestEntity#getDataLength
 *
 */
public class ESD_HttpRequestEntityTooLargeException extends ESD_Exception {

    public ESD_HttpRequestEntityTooLargeException() {
        super();
    }

    public ESD_HttpRequestEntityTooLargeException(String message) {
        super(message);
    }



}
