/*
 * Remote contract for rasterizing data on an RMI server, either with one raster call or as a job:
 * jobCreate, jobWrite chunks, jobSubmitt, jobRead until null, then jobDestroy.
 */
package WeltaRix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMIApplicationRasterizer extends Remote {
	/**
	 * Name clients append to the host URL in Naming.lookup.
	 */
	final static String remoteObjectName = "ApplicationRasterizer"; 

	// jobs
	public void jobCreate(String typeNameIn) throws FileNotFoundException, RemoteException;
	public void jobDestroy() throws IOException;
	public byte[] jobRead(int size) throws IOException;
	public void jobSubmitt() throws IOException, InterruptedException, Exception;
	public void jobWrite(byte[] indata) throws IOException;

	// one step
	public byte[] raster(byte[] indata, String typenameIn) throws IOException, InterruptedException, Exception;
}
