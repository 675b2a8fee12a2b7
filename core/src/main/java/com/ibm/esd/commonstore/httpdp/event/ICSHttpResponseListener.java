/*
 * Hook that takes a response descriptor and returns the descriptor to use in its place.
 */
package com.ibm.esd.commonstore.httpdp.event;

import java.io.IOException;

public interface ICSHttpResponseListener {

    public CSHttpResponseDescriptor filter( CSHttpResponseDescriptor responseDescriptor ) throws IOException;
}
