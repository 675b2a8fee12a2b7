/*
 * Runs a thread that polls an admin socket for serialized CSAdminCommand objects and turns them
 * into shutdown calls on the controlled module. The constructors chain to the five-argument form.
 * That form can create a CSAdminSrv on the port, connects a socket to host and port, and can start
 * the thread, whose run loop calls checkAdminConnection.
 */
package com.ibm.esd.commonstore.adminsrv;

import com.ibm.esd.commonstore.exception.CSInitFailedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.Socket;

public class CSAdminModule extends Thread {
	private ICSModuleControl controlledModule = null;
	private CSAdminSrv admSrv = null;
	private Socket admSocket = null;

	public CSAdminModule() {
	}

	public CSAdminModule(ICSModuleControl controlledModule, String host, int port)
			throws CSInitFailedException {
		this(controlledModule, host, port, true);
	}

	public CSAdminModule(ICSModuleControl controlledModule, String host, int port, boolean start)
			throws CSInitFailedException {
		this(controlledModule, host, port, start, true);
	}

	/**
	 * The CSAdminSrv is built before the socket connects; a failed connect is only printed,
	 * leaving admSocket null.
	 */
	public CSAdminModule(ICSModuleControl controlledModule, String host, int port, boolean start, boolean createServer)
			throws CSInitFailedException {
		this.controlledModule = controlledModule;
		if (createServer) {
			admSrv = new CSAdminSrv(port);
		}
		try {
			admSocket = new Socket(host, port);
		} catch (java.io.IOException e) {
			System.out.println(e.getMessage());
		}
		if (start) {
			this.start();
		}
	}

	public void checkAdminConnection() {
		CSAdminCommand incoming = null;
		try {
			InputStream is = admSocket.getInputStream();
			// Checking available() keeps readObject from blocking when nothing has arrived; a new
			// ObjectInputStream per command means each command must carry its own stream header.
			if (is.available() > 0) {
				ObjectInputStream ois = new ObjectInputStream(is) {
					// Only CSAdminCommand resolves; any other class or a proxy raises
					// InvalidClassException, which the outer IOException catch swallows, dropping
					// the command.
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
				try {
					incoming = (CSAdminCommand)ois.readObject();
					// Kill and normal both become a NORMAL shutdown; other command values are
					// ignored.
					switch (incoming.getCommand()) {
					case CSAdminCommand.CMD_SHUTDOWN_IMMEDIATE:
						controlledModule.shutdown(CSShutdownType.IMMEDIATE);
						break;
					case CSAdminCommand.CMD_SHUTDOWN_NORMAL:
					case CSAdminCommand.CMD_SHUTDOWN_KILL:
						controlledModule.shutdown(CSShutdownType.NORMAL);
						break;
					}
				} catch (ClassNotFoundException e) {
				}
			}
		} catch (IOException e) {
			e.getMessage();
		}
	}

	public void run() {
		// Polls back to back with no pause and never leaves the loop on its own.
		while (true) {
			checkAdminConnection();
		}
	}

	public void externalShutdown() {
		controlledModule.shutdown(CSShutdownType.IMMEDIATE);
	}
}
