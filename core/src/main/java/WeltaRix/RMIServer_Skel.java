/*
 * Dispatches incoming RMI calls to an RMIServer object. dispatch first works out which operation
 * is meant, either from a method hash or from an operation index checked against the interface
 * hash. It then reads that operation's arguments from the call, releases the input stream, invokes
 * the server method and writes any return value to the result stream. Failures while reading
 * arguments become UnmarshalException, and failures while opening or writing the result become
 * MarshalException.
 */
package WeltaRix;

public final class RMIServer_Skel implements java.rmi.server.Skeleton {
    /**
     * Compared with the caller's hash only when an operation index is given; a mismatch means the
     * caller's view of the interface differs from this one.
     */
    private static final long interfaceHash = 3851624880857590687L;
    /**
     * Operation descriptors in index order, from jobCreate at 0 through raster at 5, matching the
     * case numbers in dispatch.
     */
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void jobCreate(java.lang.String)"),
        new java.rmi.server.Operation("void jobDestroy()"),
        new java.rmi.server.Operation("byte jobRead(int)[]"),
        new java.rmi.server.Operation("void jobSubmitt()"),
        new java.rmi.server.Operation("void jobWrite(byte[])"),
        new java.rmi.server.Operation("byte raster(byte[], java.lang.String)[]")
    };


    public RMIServer_Skel() {}


    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call,
			 int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller names the method by its hash; each known hash maps to the
	// index of its case below, and any other hash is rejected before the server object is touched.
	if (opnum < 0) {
	    if (hash == -3878429629149958892L) {
		opnum = 0;
	    } else if (hash == 2120333774234557470L) {
		opnum = 1;
	    } else if (hash == 8811769282765437444L) {
		opnum = 2;
	    } else if (hash == 1833886556473699617L) {
		opnum = 3;
	    } else if (hash == -2520817633492562538L) {
		opnum = 4;
	    } else if (hash == 6338722895923321946L) {
		opnum = 5;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // With a non-negative opnum the index is used as given, so only the whole-interface hash
	    // is checked here.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}

	// The cast throws ClassCastException if obj is not an RMIServer.
	RMIServer server = (RMIServer) obj;
	switch (opnum) {
	case 0: // jobCreate(String)
	{
	    java.lang.String $param_String_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_String_1 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Released in finally so the input side is closed whether or not the argument was read;
		// the server method runs only after this.
		call.releaseInputStream();
	    }
	    server.jobCreate($param_String_1);
	    try {
		// Passing true marks a normal return; for a void method nothing further is written.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 1: // jobDestroy()
	{
	    // No arguments to read, so the input stream is released at once.
	    call.releaseInputStream();
	    server.jobDestroy();
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 2: // jobRead(int)
	{
	    int $param_int_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// A primitive int is read directly, so no ClassNotFoundException can arise here.
		$param_int_1 = in.readInt();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    byte[] $result = server.jobRead($param_int_1);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		// The returned array, which may be null, is written as a single object.
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 3: // jobSubmitt()
	{
	    call.releaseInputStream();
	    server.jobSubmitt();
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 4: // jobWrite(byte[])
	{
	    byte[] $param_arrayOf_byte_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_arrayOf_byte_1 = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.jobWrite($param_arrayOf_byte_1);
	    try {
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	case 5: // raster(byte[], String)
	{
	    byte[] $param_arrayOf_byte_1;
	    java.lang.String $param_String_2;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		// Arguments are read in declaration order, the data array first and the type name second.
		$param_arrayOf_byte_1 = (byte[]) in.readObject();
		$param_String_2 = (java.lang.String) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    byte[] $result = server.raster($param_arrayOf_byte_1, $param_String_2);
	    try {
		java.io.ObjectOutput out = call.getResultStream(true);
		out.writeObject($result);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}

	// Reached when a non-negative opnum outside 0 to 5 passes the interface hash check.
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }

    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy so callers cannot replace entries of the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
}
