package WeltaRix;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * The RMI server of the archiving user exit: converts the data of a job, or of one call, to TIFF
 * with the local ApplicationRasterizer. The client creates a job, writes the data in chunks,
 * submits it, reads the result in chunks until null and destroys the job; the jobs of several
 * clients run one after the other.
 *
 * Start: RMIServer [workDir [registryPort]] binds it as "ApplicationRasterizer" in an RMI registry
 * on this machine (port 1099 unless given).
 */
public class RMIServer extends UnicastRemoteObject implements RMIApplicationRasterizer {
	private String workDir = null;

	private String typeName = null;

	private ByteArrayOutputStream jobData = null;

	private byte[] result = null;

	private int resultPos = 0;

	public RMIServer(String workDir) throws RemoteException {
		super();
		this.workDir = workDir;
	}

	public synchronized void jobCreate(String typeNameIn) throws FileNotFoundException, RemoteException {
		// A job carries no id, so one job runs at a time: another client's job waits until the
		// open one is destroyed.
		while (jobData != null) {
			try {
				wait();
			} catch (InterruptedException e) {
				throw new RemoteException("Interrupted while waiting for the open job", e);
			}
		}
		typeName = typeNameIn;
		jobData = new ByteArrayOutputStream();
		result = null;
		resultPos = 0;
	}

	public synchronized void jobDestroy() throws IOException {
		jobData = null;
		result = null;
		resultPos = 0;
		notifyAll();
	}

	public synchronized byte[] jobRead(int size) throws IOException {
		if (result == null)
			throw new IOException("No submitted job");
		if (resultPos >= result.length)
			return null;
		int len = Math.min(size, result.length - resultPos);
		byte[] chunk = new byte[len];
		System.arraycopy(result, resultPos, chunk, 0, len);
		resultPos += len;
		return chunk;
	}

	public synchronized void jobSubmitt() throws IOException, InterruptedException, Exception {
		if (jobData == null)
			throw new IOException("No job created");
		result = raster(jobData.toByteArray(), typeName);
		resultPos = 0;
	}

	public synchronized void jobWrite(byte[] indata) throws IOException {
		if (jobData == null)
			throw new IOException("No job created");
		jobData.write(indata);
	}

	public byte[] raster(byte[] indata, String typenameIn) throws IOException, InterruptedException, Exception {
		return new ApplicationRasterizer(workDir).raster(indata, typenameIn);
	}

	public static void main(String[] args) throws Exception {
		String dir = (args.length > 0) ? args[0] : null;
		int port = (args.length > 1) ? Integer.parseInt(args[1]) : Registry.REGISTRY_PORT;
		LocateRegistry.createRegistry(port);
		Naming.rebind("//localhost:" + port + "/" + remoteObjectName, new RMIServer(dir));
		System.out.println("RMIServer: " + remoteObjectName + " bound on port " + port);
	}
}
