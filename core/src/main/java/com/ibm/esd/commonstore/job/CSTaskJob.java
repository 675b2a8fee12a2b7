/*
 * Base type for task payloads carried inside server jobs. It keeps an id, a queuing state and a
 * processing state, whose combinations the isNew, isStarted and isProcessable predicates
 * interpret. It keeps a case-insensitively de-duplicated list of temporary file paths, whose
 * summed lengths become the data size once calculateDataSize runs. cancel records a failure in the
 * return code and always throws. The log collector and return code are transient, so a copy
 * produced by Java deserialization has both null until setLogCollector and setRc are called again.
 */
package com.ibm.esd.commonstore.job;

import com.ibm.esd.commonstore.api.CSComponent;
import com.ibm.esd.commonstore.api.CSDocument;
import com.ibm.esd.commonstore.exception.CSJobFailedException;
import com.ibm.esd.commonstore.messaging.CSLogCollector;
import com.ibm.esd.commonstore.task.CSTaskReturnCode;
import com.ibm.esd.util.comm.cs.CSReturnCode;

import java.io.File;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/*
 * Base class for all 'task' jobs
 */
public abstract class CSTaskJob implements Serializable
{
    private String id;
    /**
     * String paths in insertion order. No two entries are equal ignoring case when added through
     * addTempFileName.
     */
    private Vector tempFileNames;
    /**
     * Written only by calculateDataSize and zero until that method runs.
     */
    private long   dataSizeInBytes;
    private CSTaskJobProcessingState processingState;
    private CSTaskJobQueuingState queuingState;
    /**
     * Transient, like rc below: neither travels in the Base64 form kept by CSServerJob, and Java
     * deserialization leaves them null.
     */
    private transient CSLogCollector logCollector;

    private transient CSTaskReturnCode rc;
    
    /**
     * Constructor
     */
    public CSTaskJob()
    {
        // A fresh job is a REQUEST that is WAITING, which is exactly the combination isNew reports
        // as true.
        this.tempFileNames      = new Vector(5);
        this.queuingState       = CSTaskJobQueuingState.WAITING;
        this.processingState    = CSTaskJobProcessingState.REQUEST;
        this.logCollector       = new CSLogCollector();
        this.rc 				= new CSTaskReturnCode();
    }

    /**
     * Constructor
     * 
     * @param queuingState
     *                CSTaskJobQueuingState
     * @param operationType
     *                CSTaskJobProcessingState
     */
    public CSTaskJob(CSTaskJobQueuingState queuingState,
            CSTaskJobProcessingState operationType)
    {
        this.tempFileNames = new Vector(5);
        this.queuingState = queuingState;
        // Both states are stored as given. The predicates below dereference them, so they need to
        // be non-null before any is called.
        this.processingState = operationType;
        this.logCollector = new CSLogCollector();
        this.rc 			= new CSTaskReturnCode();		
    }

    /**
     * adds the non-empty names to the collection, resolved against the given directory
     * 
     * @param tempFileNames
     *                names to enter
     */
    public final void addRelTempFileNames(String[] tempFileNames, String tempFileParentDirectory)
    {
		String 
			e;
		int
			size;

		e = null;
		// The array must be non-null because its length is read. Null and empty entries are
		// skipped, and each remaining name is resolved against the directory.
		size = tempFileNames.length;
		for (int i = 0; i < size; i++)
		{
			e = tempFileNames[i];
			if (e != null && !e.equals(""))
			{
				addTempFileName(tempFileNames[i], tempFileParentDirectory);
			}
		}
	}
    
    /**
     * add the value to the collection
     */
    public final void addTempFileName(String tempFileName)
    {
        // An empty parent directory means the name is stored exactly as given, with no path
        // resolution.
        this.addTempFileName(tempFileName, "");    
    }
    
    /**
     * adds file name to list of temporary file names. If the tempFileParentDirectory is not empty, the
     * name is resolved against it. Names already in the list (ignoring case) are not added again.
     */    
    public final void addTempFileName(String tempFileName, String tempFileParentDirectory) 
    {
        String absolutePath = null;
        boolean bExists = false;
        
        // The directory must be non-null. For example, parent "/tmp/cs" and name "a.dat" give
        // "/tmp/cs/a.dat", and a relative parent is first made absolute against the working
        // directory.
        if(!tempFileParentDirectory.equals("")) 
        {
            absolutePath = (new File(tempFileParentDirectory, tempFileName)).getAbsolutePath();
        }
        else 
        {
            absolutePath = tempFileName;
        }        
        
    	// The scan stops at the first match. Because the comparison ignores case, "/tmp/A.dat" and
    	// "/tmp/a.dat" count as one entry and the second is not added.
    	for (Enumeration e = tempFileNames.elements(); !bExists && e.hasMoreElements() ;) 
    	{
			String str = (String)e.nextElement();
			
			if(str.equalsIgnoreCase(absolutePath)) 
			{
				bExists = true;
			}
		}

        if (!bExists) 
        {
            tempFileNames.add(absolutePath);
        }
    }
    
    
    /**
     * add the array of values to the collection of temporary file names
     */
    public final void addTempFileNames(String[] tempFileNames)
    {
        if (tempFileNames != null)
        {
            // Unlike addRelTempFileNames, a null array is accepted here and simply adds nothing.
            // Names are stored without resolution.
            for (String e : tempFileNames)
            {
                if (e != null  &&  !e.equals(""))
                    addTempFileName(e);
            }
        }
    }
    
    
    /**
     * @param document CSDocument
     */
    public final void addTempFiles(CSDocument document)
    {
        CSComponent             component; 
        Enumeration             iterator;

        // The document must be non-null. Each non-null component contributes its CS file name
        // exactly as given, never resolved against a directory.
        iterator = document.components();
        while (iterator.hasMoreElements())
        {
            component = (CSComponent)iterator.nextElement();
            if (component != null)
                addTempFileName(component.getCsFileName());
        }        
    }
    
    /**
     * @return long
     */
    public final long getDataSizeInBytes()
    {
        return this.dataSizeInBytes;
    }

    
    /**
     * @return String - the JobID 
     */
    public final String getId()
    {
        return this.id;
    }

    
    /**
     * @return CSLogCollector
     */    
    public final CSLogCollector getLogCollector()
    {
        return this.logCollector;
    }

    /**
     * @return CSTaskJobProcessingState
     */    
    public final CSTaskJobProcessingState getProcessingState()
    {
        return this.processingState;
    }

    
    /**
     * @return CSTaskJobQueuingState
     */
    public final CSTaskJobQueuingState getQueuingState()
    {
        return this.queuingState;
    }

    /**
     * @return an array of the collection or 'null' 
     */
    public final String[] getTempFileNames()
    {
    	String[] 
    		tempFileNamesResult = null;
    
        // An empty list returns null, not an empty array, so callers must check. Otherwise the
        // result is a fresh array in insertion order.
        if (!this.tempFileNames.isEmpty()) 
        {
            tempFileNamesResult = new String[this.tempFileNames.size()];
            int index = 0;
            Enumeration e = this.tempFileNames.elements();
            while(e.hasMoreElements()) 
            {
                tempFileNamesResult[index++] = (String)e.nextElement();
            }            
        }
        
        return tempFileNamesResult;
    }

    /**
     * @return boolean
     */
    public final boolean isStarted()
    {
        boolean isStarted;

        isStarted = false;
        // Started means a request that has reached PENDING; a REQUEST still WAITING counts as new
        // instead.
        if (this.processingState.isREQUEST()  &&
            this.queuingState.isPENDING())
        {
            isStarted = true;
        }
        return isStarted;
    }

    /**
     * @return boolean
     */
    public final boolean isNew()
    {
        boolean isNew;

        isNew = false;
        if (this.processingState.isREQUEST()  &&
            this.queuingState.isWAITING())
        {
            isNew = true;
        }
        return isNew;
    }

    /**
     * @return boolean
     */
    public final boolean isProcessable()
    {
        boolean isProcessable;

        isProcessable = false;
        // Any queuing state other than PENDING counts, whatever the processing state is, so a new
        // or a completed job is both processable.
        if (!this.queuingState.equals(CSTaskJobQueuingState.PENDING))
        {
            isProcessable = true;
        }
        return isProcessable;
    }

    /**
     * @return String
     */
    public final String processingStateName()
    {
        return this.processingState.name();
    }

    /**
     * @return String
     */
    public final String queuingStateName()
    {
        return this.queuingState.name();
    }

    /**
     * @param id the jobId
     */
    public final void setId(String id)
    {
        this.id = id;
    }
    
    
    /**
     * @param logCollector CSLogCollector
     */    
    public final void setLogCollector(CSLogCollector logCollector)
    {
        this.logCollector = logCollector;
        // The collector must be non-null. It is labelled with this job's toString text.
        this.logCollector.setJobType(toString());
    }

    /**
     * @param processingState CSTaskJobProcessingState
     */    
    public final void setProcessingState(CSTaskJobProcessingState processingState)
    {
        this.processingState = processingState;
    }

    /**
     * @param queuingState CSTaskJobQueuingState
     */    
    public final void setQueuingState(CSTaskJobQueuingState queuingState)
    {
        this.queuingState = queuingState;
    }

    /**
     * @return String - last 10 characters of the job id 
     */
    public final String shortJobId()
    {
        String  shortJobId;
        int     jobIdLength;

        shortJobId = null;
        // Keeps the last ten characters. For example, "ABCDEFGHIJKLMN" gives "EFGHIJKLMN", and a
        // null id gives ten 'X' characters.
        if (this.id != null)
        {
            shortJobId = this.id;
            jobIdLength = this.id.length(); 
            if (jobIdLength > 10)
            {
                shortJobId = this.id.substring(jobIdLength - 10);
            }
        }
        else
        {
            shortJobId = new String("XXXXXXXXXX");
        }
        return shortJobId;
    }

    public final void calculateDataSize( )
    {
        String tempFileName ;
        File file ;

        long fileLength;

        /**
         * This method calculates the size of a task job as the
         * sum of the lengths of its temporary files.
         */
        fileLength = 0;
        // The total is reset first, so repeated calls recompute the size rather than add to the
        // old value. For example, files of 100 and 250 bytes give 350, and a name with no file
        // behind it adds 0 since File.length returns 0.
        this.dataSizeInBytes = 0;

        for(Enumeration e = tempFileNames.elements(); e.hasMoreElements();) 
        {
            tempFileName = (String)e.nextElement();
                       
            file = new File(tempFileName);
            
            try 
            { 
                fileLength = file.length();
            }
            catch(SecurityException e9) 
            {
                /*
                 * we won't be able to determine the size
                 */
            }

            this.dataSizeInBytes += fileLength;
            
        } 

        return;
    }
    
    /**
     * @throws CSJobFailedException
     */
    public final void cancel(int iResult, String sStrDescriptionNlv, String sStrDescriptionDefault, CSReturnCode repositoryRc) 
    throws
    	CSJobFailedException
    {
    	CSTaskReturnCode
    		rc;
    	
    	// Writes into the existing return code, which must be set (it is null after
    	// deserialization until setRc). The repository code is replaced only when one is passed,
    	// and the method never returns normally.
    	rc = getRc();
        rc.setIResult(iResult);
        rc.setStrDescriptionNLV(sStrDescriptionNlv);
        rc.setStrDescriptionDefault(sStrDescriptionDefault);
        
        if (repositoryRc != null)
        {
        	rc.setRepositoryRc(repositoryRc);
        }
        	
        throw new CSJobFailedException();        
    }

    /**
     * @throws CSJobFailedException
     */
    public final void cancel(int iResult, String sStrDescriptionNlv, String sStrDescriptionDefault) throws CSJobFailedException
    {
    	// Passes null, so any repository return code already stored is kept.
    	this.cancel(iResult, sStrDescriptionNlv, sStrDescriptionDefault, null);        
    }

	/**
	 * @return Returns the rc.
	 */
	public CSTaskReturnCode getRc()
	{
		return rc;
	}
	/**
	 * @param rc The rc to set.
	 */
	public void setRc(CSTaskReturnCode rc)
	{
		this.rc = rc;
	}
}
