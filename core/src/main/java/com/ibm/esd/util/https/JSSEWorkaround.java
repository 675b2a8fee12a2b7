package com.ibm.esd.util.https;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

/**
 * Starts the SSL handshake of an accepted client socket, so that a failing handshake is seen
 * before the request is queued.
 */
public class JSSEWorkaround
{
    /**
     * Throws ClassCastException if the socket is not an SSLSocket.
     */
    public static void startHandshake(Socket s) throws IOException
    {
        ((SSLSocket) s).startHandshake();
    }
}
