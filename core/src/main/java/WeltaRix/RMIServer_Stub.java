/*
 * Client-side proxy that forwards each call on the rasterizer interface to a remote object through
 * the RemoteRef held by RemoteStub. A static initializer checks once whether RemoteRef offers the
 * reflective invoke(Remote, Method, Object[], long) form. If it does, each method passes its
 * cached Method object and a per-method hash to that call. Otherwise each method uses the older
 * sequence of newCall, write arguments, invoke, read result and done, with an index into the
 * operations table and the interface hash. All instances share only the static flag and the Method
 * fields, which are set once at class load.
 */
package WeltaRix;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/** Auxillary stub class for RMIServer class library */
public final class RMIServer_Stub
    extends RemoteStub
    implements RMIApplicationRasterizer, Remote
{
	/** list of the remote object's methods */
	private static final Operation[] operations = {
		new Operation("void jobCreate(java.lang.String)"),
		new Operation("void jobDestroy()"),
		new Operation("byte jobRead(int)[]"),
		new Operation("void jobSubmitt()"),
		new Operation("void jobWrite(byte[])"),
		new Operation("byte raster(byte[], java.lang.String)[]")
	};
	/** Interface hash value for the Java RMI implementation */
	private static final long interfaceHash = 3851624880857590687L;
	/** Serial Version ID for this class */
	private static final long serialVersionUID = 2L;

    /** RMI 1.1 compatibility flag */
	private static boolean useNewInvoke;
	/** Method object for Remote method 'jobCreate' */
	private static Method $method_jobCreate_0;
	/** Method object for Remote method 'jobDestroy' */
	private static Method $method_jobDestroy_1;
	/** Method object for Remote method 'jobRead' */
	private static Method $method_jobRead_2;
	/** Method object for Remote method 'jobSubmitt' */
	private static Method $method_jobSubmitt_3;
	/** Method object for Remote method 'jobWrite' */
	private static Method $method_jobWrite_4;
	/** Method object for Remote method 'raster' */
	private static Method $method_raster_5;
    
    /** RMI 1.1 compatibility class marker */
static Class remoteRefClass;
    /** RMI 1.1 compatibility class marker */
static Class remoteClass;
    /** RMI 1.1 compatibility class marker */
static Class methodClass;
    /** RMI 1.1 compatibility class marker */
static Class objectArrayClass;
    /** RMI 1.1 compatibility class marker */
static Class rasterizerClass;
    /** RMI 1.1 compatibility class marker */
static Class stringClass;
    /** RMI 1.1 compatibility class marker */
static Class byteArrayClass;

	static {
		// Every NoSuchMethodException in this block, whether from the invoke probe or from a
		// rasterizer lookup, lands in the catch below and leaves the stub on the older call path.
		try
		{
			// Each Class field is loaded on first need and cached, so the later repeated null
			// checks find it already set and skip loadClass.
			Class refType = remoteRefClass;
			if(refType == null)
				refType = remoteRefClass = loadClass("java.rmi.server.RemoteRef");
			// Parameter types of the newer RemoteRef.invoke form: target Remote, Method, argument
			// array and a long method hash.
			Class invokeParamTypes[] = new Class[4];
			Class remoteType = remoteClass;
			if(remoteType == null)
				remoteType = remoteClass = loadClass("java.rmi.Remote");
			invokeParamTypes[0] = remoteType;
			Class methodType = methodClass;
			if(methodType == null)
				methodType = methodClass = loadClass("java.lang.reflect.Method");
			invokeParamTypes[1] = methodType;
			Class objectArrayType = objectArrayClass;
			// This is the JVM name for Object[], a form of array name that Class.forName accepts.
			if(objectArrayType == null)
				objectArrayType = objectArrayClass = loadClass("[Ljava.lang.Object;");
			invokeParamTypes[2] = objectArrayType;
			invokeParamTypes[3] = Long.TYPE;
			// The returned Method is discarded; the call only tests whether that invoke form
			// exists, throwing NoSuchMethodException if not.
			refType.getMethod("invoke", invokeParamTypes);
			// The flag is set only after the probe succeeds, and the Method lookups below run only
			// in that case. On the older path the Method fields stay null and are never read.
			useNewInvoke = true;
			Class rasterizerType = rasterizerClass;
			if(rasterizerType == null)
				rasterizerType = rasterizerClass = loadClass("WeltaRix.RMIApplicationRasterizer");
			Class jobCreateParamTypes[] = new Class[1];
			Class stringType = stringClass;
			if(stringType == null)
				stringType = stringClass = loadClass("java.lang.String");
			jobCreateParamTypes[0] = stringType;
			// Lookups use the exact parameter types, so a signature change on the interface raises
			// NoSuchMethodException here and switches every stub to the older path.
			$method_jobCreate_0 = rasterizerType.getMethod("jobCreate", jobCreateParamTypes);
			Class rasterizerType1 = rasterizerClass;
			if(rasterizerType1 == null)
				rasterizerType1 = rasterizerClass = loadClass("WeltaRix.RMIApplicationRasterizer");
			Class jobDestroyParamTypes[] = new Class[0];
			$method_jobDestroy_1 = rasterizerType1.getMethod("jobDestroy", jobDestroyParamTypes);
			Class rasterizerType2 = rasterizerClass;
			if(rasterizerType2 == null)
				rasterizerType2 = rasterizerClass = loadClass("WeltaRix.RMIApplicationRasterizer");
			Class jobReadParamTypes[] = new Class[1];
			// Integer.TYPE is the primitive int class, matching jobRead(int) rather than
			// jobRead(Integer).
			jobReadParamTypes[0] = Integer.TYPE;
			$method_jobRead_2 = rasterizerType2.getMethod("jobRead", jobReadParamTypes);
			Class rasterizerType3 = rasterizerClass;
			if(rasterizerType3 == null)
				rasterizerType3 = rasterizerClass = loadClass("WeltaRix.RMIApplicationRasterizer");
			Class jobSubmittParamTypes[] = new Class[0];
			$method_jobSubmitt_3 = rasterizerType3.getMethod("jobSubmitt", jobSubmittParamTypes);
			Class rasterizerType4 = rasterizerClass;
			if(rasterizerType4 == null)
				rasterizerType4 = rasterizerClass = loadClass("WeltaRix.RMIApplicationRasterizer");
			Class jobWriteParamTypes[] = new Class[1];
			Class byteArrayType = byteArrayClass;
			// "[B" is the JVM name for byte[].
			if(byteArrayType == null)
				byteArrayType = byteArrayClass = loadClass("[B");
			jobWriteParamTypes[0] = byteArrayType;
			$method_jobWrite_4 = rasterizerType4.getMethod("jobWrite", jobWriteParamTypes);
			Class rasterizerType5 = rasterizerClass;
			if(rasterizerType5 == null)
				rasterizerType5 = rasterizerClass = loadClass("WeltaRix.RMIApplicationRasterizer");
			Class rasterParamTypes[] = new Class[2];
			Class byteArrayType2 = byteArrayClass;
			if(byteArrayType2 == null)
				byteArrayType2 = byteArrayClass = loadClass("[B");
			rasterParamTypes[0] = byteArrayType2;
			Class stringType2 = stringClass;
			if(stringType2 == null)
				stringType2 = stringClass = loadClass("java.lang.String");
			rasterParamTypes[1] = stringType2;
			$method_raster_5 = rasterizerType5.getMethod("raster", rasterParamTypes);
		}
		catch(NoSuchMethodException ex)
		{
			// Any Method fields already assigned before the failure are kept but ignored, since
			// every call checks this flag first.
			useNewInvoke = false;
		}
	}

    
    /**
     * Turns a missing class into NoClassDefFoundError. Because that is an Error, the
     * NoSuchMethodException handler does not catch it, so it escapes the static initializer and
     * the class fails to initialize.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

	/** default constructor */
	public RMIServer_Stub()
	{
	}

	/** standard constructor */
	public RMIServer_Stub(RemoteRef remoteRef)
	{
		// The RemoteRef stored by RemoteStub becomes the protected ref field that each method
		// below calls through.
		super(remoteRef);
	}

	/* (non-Javadoc)
	 * @see WeltaRix.RMIApplicationRasterizer#jobCreate(java.lang.String)
	 */
	public void jobCreate(String name)
		throws FileNotFoundException, RemoteException
	{
		try
		{			
            // On the newer path RMI marshals the argument array itself, and the long is the hash
            // that identifies jobCreate to the server.
            if(useNewInvoke)
            {
                ref.invoke(this, $method_jobCreate_0,
                    new Object[] {
                    name
                }, -3878429629149958892L);
            } else
            {
			    // On the older path index 0 selects the jobCreate entry in operations, so the
			    // indices in these methods must stay aligned with that array's order.
			    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
			    try
			    {
				    ObjectOutput out = call.getOutputStream();
				    out.writeObject(name);
			    }
			    catch(IOException ex)
			    {
				    // Write failures are reported as MarshalException, which is a RemoteException,
				    // so they pass the catch clauses below unchanged.
				    throw new MarshalException("error marshalling arguments", ex);
			    }
			    // done is reached only after a successful invoke; a void result needs no read from
			    // the input stream.
			    ref.invoke(call);
			    ref.done(call);
                return;
            }
		}
		catch(RuntimeException ex)
		{
			// Runtime, remote and declared checked exceptions are rethrown as they are. Any other
			// checked exception is wrapped in UnexpectedException because jobCreate cannot declare
			// it.
			throw ex;
		}
		catch(RemoteException ex)
		{
			throw ex;
		}
		catch(FileNotFoundException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/* (non-Javadoc)
	 * @see WeltaRix.RMIApplicationRasterizer#jobDestroy()
	 */
	public void jobDestroy()
		throws IOException
	{
		try
		{
            if(useNewInvoke)
            {
                // The argument array is null because jobDestroy takes no parameters.
                ref.invoke(this, $method_jobDestroy_1, null, 2120333774234557470L);
            } else
            {
			    // Index 1 is jobDestroy in operations; no arguments are written before invoke.
			    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
			    ref.invoke(call);
			    ref.done(call);
                return;
            }
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(IOException ex)
		{
			// RemoteException extends IOException, so remote failures also leave through this
			// clause unchanged.
			throw ex;
		}
		catch(Exception ex)
		{
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/* (non-Javadoc)
	 * @see WeltaRix.RMIApplicationRasterizer#jobRead(int)
	 */
	public byte[] jobRead(int i)
		throws IOException
	{
		try
		{
            if(useNewInvoke)
            {
                // The int is boxed into an Integer for the reflective argument array. The result
                // arrives as Object and is cast to byte[]; a ClassCastException would pass through
                // the RuntimeException clause.
                Object result = ref.invoke(this, $method_jobRead_2,
                    new Object[] {
                    new Integer(i)
                }, 8811769282765437444L);
                return (byte[])result;
            } else
            {
			    RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
			    try
			    {
				    ObjectOutput out = call.getOutputStream();
				    // The primitive is written with writeInt rather than writeObject, since the
				    // parameter is an int.
				    out.writeInt(i);
			    }
			    catch(IOException ex)
			    {
				    throw new MarshalException("error marshalling arguments", ex);
			    }
			    ref.invoke(call);
			    byte data[];
			    try
			    {
				    ObjectInput in = call.getInputStream();
				    // The returned array is read before done while the call's stream is still
				    // open; a null written by the server comes back as null here.
				    data = (byte[])in.readObject();
			    }
			    catch(IOException ex)
			    {
				    throw new UnmarshalException("error unmarshalling return", ex);
			    }
			    catch(ClassNotFoundException ex)
			    {
				    throw new UnmarshalException("error unmarshalling return", ex);
			    }
			    finally
			    {
				    // done runs in finally, so the call is released even when unmarshalling fails.
				    ref.done(call);
			    }
			    return data;
            }
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(IOException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/* (non-Javadoc)
	 * @see WeltaRix.RMIApplicationRasterizer#jobSubmitt()
	 */
	public void jobSubmitt()
		throws IOException, Exception, InterruptedException
	{
        // There is no try block here: jobSubmitt declares Exception, so every exception from
        // invoke, including checked ones, propagates unwrapped.
        if(useNewInvoke)
        {
            ref.invoke(this, $method_jobSubmitt_3, null, 1833886556473699617L);
        } else
        {
		    // Index 3 is jobSubmitt in operations.
		    RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
		    ref.invoke(call);
		    ref.done(call);
            return;
        }
	}

	/* (non-Javadoc)
	 * @see WeltaRix.RMIApplicationRasterizer#jobWrite(byte[])
	 */
	public void jobWrite(byte data[])
		throws IOException
	{
		try
		{
            if(useNewInvoke)
            {
                // The byte array travels as a single argument, and a null array is marshalled as
                // null.
                ref.invoke(this, $method_jobWrite_4,
                    new Object[] {
                    data
                }, -2520817633492562538L);
            } else
            {
			    // Index 4 is jobWrite; the array is written as one serialized object.
			    RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
			    try
			    {
				    ObjectOutput out = call.getOutputStream();
				    out.writeObject(data);
			    }
			    catch(IOException ex)
			    {
				    throw new MarshalException("error marshalling arguments", ex);
			    }
			    ref.invoke(call);
			    ref.done(call);
                return;
            }
		}
		catch(RuntimeException ex)
		{
			throw ex;
		}
		catch(IOException ex)
		{
			throw ex;
		}
		catch(Exception ex)
		{
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}

	/* (non-Javadoc)
	 * @see WeltaRix.RMIApplicationRasterizer#raster(byte[], java.lang.String)
	 */
	public byte[] raster(byte data[], String s)
		throws IOException, Exception, InterruptedException
	{
        // Like jobSubmitt, this method has no wrapping catch blocks, so its exceptions reach the
        // caller as thrown; only failures while writing arguments or reading the result are
        // converted.
        if(useNewInvoke)
        {
            Object result = ref.invoke(this, $method_raster_5,
                new Object[] {
                data, s
            }, 6338722895923321946L);
            return (byte[])result;
        } else
        {
		    RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
		    try
		    {
			    ObjectOutput out = call.getOutputStream();
			    // Arguments are written in declared order, data then s, and index 5 names raster
			    // in operations.
			    out.writeObject(data);
			    out.writeObject(s);
		    }
		    catch(IOException ex)
		    {
			    throw new MarshalException("error marshalling arguments", ex);
		    }
		    ref.invoke(call);
		    byte rasterData[];
		    try
		    {
			    ObjectInput in = call.getInputStream();
			    rasterData = (byte[]) in.readObject();
		    }
		    catch(IOException ex)
		    {
			    throw new UnmarshalException("error unmarshalling return", ex);
		    }
		    catch(ClassNotFoundException ex)
		    {
			    throw new UnmarshalException("error unmarshalling return", ex);
		    }
		    finally
		    {
			    // Released in finally whether or not the returned byte array was read.
			    ref.done(call);
		    }
		    return rasterData;
        }
	}
}
