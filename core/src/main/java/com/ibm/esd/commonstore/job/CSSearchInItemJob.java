package com.ibm.esd.commonstore.job;

import com.ibm.esd.util.comm.cs.CSReturnCode;

/**
 * Carries a search pattern to the server and the hits back. Both hit arrays and rc stay null until
 * the result is set.
 */
public class CSSearchInItemJob extends CSRepositoryItemJob
{
    private String
                      pattern;
    private boolean
                      caseSensitive;
    private int
                      maxResults;
    /**
     * The arrays are stored and returned as given, without copying, so later changes by a caller
     * show through this job.
     */
    private long[]
                      hitOffsets;
    private long[]
                      hitLengths;
    private CSReturnCode rc;

    private CSSearchInItemJob()
    {
        super();
        this.pattern = null;
        this.caseSensitive = false;
        this.maxResults = 0;
        this.hitOffsets = null;
        this.hitLengths = null;
        this.rc = null;
    }

    /**
     * Starts empty: null pattern and arrays, maxResults 0, case-insensitive, no return code.
     */
    public CSSearchInItemJob(CSRepositoryItemJobType operationType)
    {
        super(operationType);
        this.pattern = null;
        this.caseSensitive = false;
        this.maxResults = 0;
        this.hitOffsets = null;
        this.hitLengths = null;
        this.rc = null;
    }

    /**
     * @return Returns the hitLengths.
     */
    public final long[] getHitLengths()
    {
        return this.hitLengths;
    }

    /**
     * @return Returns the hitOffsets.
     */
    public final long[] getHitOffsets()
    {
        return this.hitOffsets;
    }

    /**
     * @return Returns the maxResults.
     */
    public final int getMaxResults()
    {
        return this.maxResults;
    }

    /**
     * @return Returns the pattern.
     */
    public final String getPattern()
    {
        return this.pattern;
    }

    /**
     * @return Returns the rc.
     */
    public final CSReturnCode getRc()
    {
        return this.rc;
    }

    /**
     * return the number of hits found in the server search
     * 
     * @return int
     */
    public final int hitCount()
    {
        int
            result;

        // Only hitOffsets decides the count. A null array yields 0, and hitLengths is not
        // consulted.
        result = 0;
        if (this.hitOffsets != null)
        {
            result = this.hitOffsets.length;
        }

        return result;
    }

    /**
     * @return Returns the caseSensitive.
     */
    public final boolean isCaseSensitive()
    {
        return this.caseSensitive;
    }

    /**
     * @param caseSensitive
     *                The caseSensitive to set.
     */
    public final void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    /**
     * @param hitLengths
     *                The hitLengths to set.
     */
    public final void setHitLengths(long[] hitLengths)
    {
        this.hitLengths = hitLengths;
    }

    /**
     * @param hitOffsets
     *                The hitOffsets to set.
     */
    public final void setHitOffsets(long[] hitOffsets)
    {
        this.hitOffsets = hitOffsets;
    }

    /**
     * @param maxResults
     *                The maxResults to set.
     */
    public final void setMaxResults(int maxResults)
    {
        this.maxResults = maxResults;
    }

    /**
     * @param pattern
     *                The pattern to set.
     */
    public final void setPattern(String pattern)
    {
        this.pattern = pattern;
    }

    /**
     * @param rc
     *                The rc to set.
     */
    public final void setRc(CSReturnCode rc)
    {
        this.rc = rc;
    }

}
