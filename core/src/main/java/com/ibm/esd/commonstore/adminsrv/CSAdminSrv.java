package com.ibm.esd.commonstore.adminsrv;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A single thread alternates between an accept with a 100 ms timeout and polling every open
 * connection. The first byte of each message chooses a serialized command ('J') or a text line,
 * and messages are relayed to the connected clients.
 */
public class CSAdminSrv extends Thread {

  private ServerSocket serverSocket = null;
  private boolean shutdown = false;

  // key : port, value : socket to which it is connected
  private Hashtable openConnections = new Hashtable();

  public CSAdminSrv(int port) throws CSInitFailedException {

    // Open server socket
    try {
      serverSocket = new ServerSocket(port);

      // With SO_TIMEOUT set, subsequent blocking operations on the new socket
      // will only block no more than the specified timeout in milliseconds.
      serverSocket.setSoTimeout(100);
    } catch (IOException e) {
      throw new CSInitFailedException(e.getMessage());
    }

    // Start the listener thread
    this.start();
  }

  private void dispatchJavaInput(Socket skt) throws IOException {
    InputStream is = skt.getInputStream();

    // Every class descriptor in the stream must be CSAdminCommand, so its fields can only be
    // primitives or strings. Any other object type, including arrays, is rejected before it is
    // created.
    ObjectInputStream ois = new ObjectInputStream(is) {
      protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        if (!CSAdminCommand.class.getName().equals(desc.getName())) {
          throw new InvalidClassException(desc.getName(), "unexpected class in admin command stream");
        }
        return super.resolveClass(desc);
      }

      protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
        throw new InvalidClassException("proxy", "unexpected class in admin command stream");
      }
    };
    CSAdminCommand incoming;
    try {
      incoming = (CSAdminCommand) ois.readObject();
      // Broadcast this to every other connection
      Enumeration connections = openConnections.elements();
      while (connections.hasMoreElements()) {
        Socket socket = (Socket) connections.nextElement();
        // Serialized commands go to every other connection but not to the sender; text lines also
        // go back to the sender.
        if (skt != socket) {
          try {
            // A new ObjectOutputStream writes a fresh stream header for each command, so a
            // receiver has to open a new ObjectInputStream for each one.
            ObjectOutputStream oos = new ObjectOutputStream(socket.getOutputStream());
            oos.writeObject(incoming);
            oos.flush();
          } catch (IOException e) {
            // A client that has gone (a console closes its socket after each command) must not
            // stop the broadcast before the other connections have it.
          }
        }
      }
    } catch (ClassNotFoundException e) {
    }
  }

  private void dispatchTextInput(Socket skt) throws IOException {
    InputStream is = skt.getInputStream();

    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    // Bound the wait for the rest of the line like the accept in run()
    skt.setSoTimeout(100);
    String incoming = br.readLine();
    // Null means the peer has closed; the connection is removed under its remote port, the same
    // key run used to register it.
    if (incoming == null) {
      openConnections.remove(new Integer(skt.getPort()));
      skt.close();
      return;
    }
    // Broadcast this to every connection
    Enumeration connections = openConnections.elements();
    while (connections.hasMoreElements()) {
      Socket socket = (Socket) connections.nextElement();
      try {
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
        bw.write(new StringBuffer().append(incoming).append("\n").toString());
        bw.flush();
      } catch (IOException e) {
        // a client that has gone, as above
      }
    }
    // The exit line is relayed before the loop stops, so clients receive it first.
    if (incoming.equals("exit")) {
      shutdown = true;
    }
  }

  /**
   * The constructor starts a non-daemon thread, so the server keeps running after main returns.
   */
  public static void main(String args[]) {
    // Check arguments
    if (args.length != 1) {
      System.out.println("Usage: CSAdminSrv <port>");
      return;
    }

    int port;
    try {
      port = Integer.parseInt(args[0]);
    } catch (NumberFormatException e) {
      System.out.println("Usage: CSAdminSrv <port>");
      return;
    }

    try {
      new CSAdminSrv(port);
    } catch (CSInitFailedException e) {
      System.out.println(e.getMessage());
    }
  }

  public void run() {
    // shutdown is set only on this thread, from dispatchTextInput.
    while (shutdown == false) {
      try {
        // Check for waiting connection, but timeout in 100ms
        try {
          Socket socket = serverSocket.accept();
          if (socket != null) {
            // Register that client in our open connections list
            openConnections.put(new Integer(socket.getPort()), socket);
          }
        } catch (InterruptedIOException e) {
          // Nothing to do in here...main reason we timeout quickly is so we
          // can regularly check for shutdown notice...
        }

        // Service all existing open connections
        Enumeration connections = openConnections.elements();
        while (connections.hasMoreElements()) {
          Socket skt = (Socket) connections.nextElement();
          if (skt != null) {
            serviceSocket(skt);
          }
        }
      } catch (IOException e) {
        // One failing connection ends servicing for that round; the loop itself keeps going.
        System.out.println(e.getMessage());
      }
    }
  }

  private void serviceSocket(Socket skt) throws IOException {
    // Check for incoming data; the first byte tells the input type
    InputStream is = skt.getInputStream();
    // available() keeps idle connections from blocking the loop.
    if (is.available() > 0) {
      // The type byte is consumed, so a text client must send one leading byte other than 'J' in
      // front of its line.
      switch ((char) is.read()) {
        case 'J':
          dispatchJavaInput(skt);
          break;
        default:
          dispatchTextInput(skt);
      }
    }
  }
}
