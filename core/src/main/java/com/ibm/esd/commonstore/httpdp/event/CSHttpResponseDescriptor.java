/*
 * Carries one HTTP response through the listener chain: the response object, the stream it is
 * written to, a return code, a result format and a text. Each can be replaced through a setter, so
 * a listener such as CSHttpForwarder can substitute the response.
 */
package com.ibm.esd.commonstore.httpdp.event;

import com.ibm.esd.util.http.ESD_HttpResponse;

import java.io.DataOutputStream;

public class CSHttpResponseDescriptor {
    /**
     * The defaults of 200, "html" and empty text hold only for the two-argument constructor; the
     * five-argument one sets every field from its arguments, including null ones.
     */
    private int              mHttpReturnCode = 200;
    private ESD_HttpResponse mResponse;
    private DataOutputStream mOutputStream;
    private String           mResultAs = "html"; 
    private String           mText = "";     // Default response is empty
    
	public CSHttpResponseDescriptor( ESD_HttpResponse response, DataOutputStream outputStream ) {
        mResponse = response;
        mOutputStream = outputStream;
	}
	
    public CSHttpResponseDescriptor(int httpReturnCode, 
                                    String text,
                                    ESD_HttpResponse response, 
                                    DataOutputStream outputStream,
                                    String resultAs) {
        mHttpReturnCode = httpReturnCode;
        mText = text;
        mResponse = response;
        mOutputStream = outputStream;
        mResultAs = resultAs;
    }
	
	public int getMHttpReturnCode() {
	    return mHttpReturnCode;
	}
	
	public void setMHttpReturnCode( int code ) {
	    mHttpReturnCode = code;
	}
    
    public DataOutputStream getMOutputStream() {
        return mOutputStream;
    }
    public void setMOutputStream(DataOutputStream outputStream) {
        mOutputStream = outputStream;
    }
    public ESD_HttpResponse getMResponse() {
        return mResponse;
    }
    public void setMResponse(ESD_HttpResponse response) {
        mResponse = response;
    }
    public String getMResultAs() {
        return mResultAs;
    }
    public void setMResultAs(String mResultAs) {
        this.mResultAs = mResultAs;
    }
    public String getMText() {
        return mText;
    }
    public void setMText(String text) {
        mText = text;
    }
}
