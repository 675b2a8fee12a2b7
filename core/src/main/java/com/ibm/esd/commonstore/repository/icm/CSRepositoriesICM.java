package com.ibm.esd.commonstore.repository.icm;

import com.ibm.esd.commonstore.dp.CSArchiveEntry;
import com.ibm.esd.commonstore.dp.CSArchiveEntryCM;
import com.ibm.esd.commonstore.exception.CSInternalException;
import com.ibm.esd.commonstore.messaging.ICSMessagingConstants;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* Helper class holding a hashtable of all defined
* repositories.<br>
* One of these object is created for each connection.
**/
public class CSRepositoriesICM {

    /**
     * The table maps an archive id to a CSArchiveEntry. It may be null until set, and every lookup
     * in this class checks for that before use.
     */
    private Hashtable repositories = null;

    /**
     * Constructor of the CSRepositoriesICM class.
     */
    public CSRepositoriesICM() {
        super();
    }

    /**
     * Constructor of the CSRepositoriesICM class.
     * @param repositories
     */
    public CSRepositoriesICM(Hashtable repositories) {
        super();
        this.repositories = repositories;
    }

    /**
     * Gets the hashtable with the repositories.
     * @return
     */
    public Hashtable getRepositories() {
        return repositories;
    }

    /**
     * Sets the hashtable with the repositories.
     * @param repositories
     */
    public void setRepositories(Hashtable repositories) {
        this.repositories = repositories;
    }

    /**
     * Gets a repository by id.
     *
	 * @param id id of a repository.
	 *
	 * @return <i>CSArchiveEntryCM</i> of the requested repository.
     */
    public CSArchiveEntryCM getRepository(String id) {
        CSArchiveEntryCM repository = null;

        // A null table or a null id gives null. An entry that exists but is not a CSArchiveEntryCM
        // also gives null.
        if ((repositories != null) && (id != null)) {
            CSArchiveEntry archiveEntry =
                (CSArchiveEntry) repositories.get(id);

            if (archiveEntry instanceof CSArchiveEntryCM)
                repository = (CSArchiveEntryCM) archiveEntry;
        }

        return repository;
    }

    /**
     * Gets a repository by server and itemtype.
     *
     * <BR>
     * @param server KITC server name.
     * <BR>
     * @param itemType KITC itemtype name.
     *
     * @return <i>CSArchiveEntryCM</i> of the requested repository.
     * @throws CSInternalException
     */
    public CSArchiveEntryCM getRepository(String server, String itemType)
        throws CSInternalException {

        CSArchiveEntryCM repository = null;

        if ((repositories != null) && (server != null) && (itemType != null)) {
            Set archiveEntries = repositories.entrySet();
            CSArchiveEntryCM curRepository = null;

            // This is a linear search over all entries. Hashtable iteration order is unspecified,
            // so if two entries share the same server and item type, which one is returned is
            // arbitrary.
            loop: for (Iterator iterator = archiveEntries.iterator();
                     iterator.hasNext();) {
                CSArchiveEntry curArchiveEntry =
                    (CSArchiveEntry) ((Map.Entry) iterator.next()).getValue();

                if (curArchiveEntry instanceof CSArchiveEntryCM) {
                    curRepository = (CSArchiveEntryCM) curArchiveEntry;

                    // Both comparisons are case sensitive and are called on the arguments, so a
                    // null server or item type on an entry simply does not match.
                    if (server.equals(curRepository.getServer())) {
                        if (itemType.equals(curRepository.getItemType())) {
                            repository = curRepository;
                            break loop;
                        }
                    }
                }
            }
        }

        return repository;
    }

    /**
     * Gets string representation of this object.
     *
     * @return String with a list of all repositories which are read
     * and can be found in the hashtable.
     */
    public String toString() {
        Hashtable repositories = getRepositories();
        StringBuffer buffer = new StringBuffer();
        int size = 0;

        if (repositories != null)
            size = repositories.size();

        // There is no space before "entries", so the output reads, for example, "contains
        // 3entries.".
        buffer.append("List of repositories contains " + size +
            "entries." + ICSMessagingConstants.NL);

        if (repositories != null) {
            Set archiveEntries = repositories.entrySet();

            if (archiveEntries != null)
                for (Iterator iterator = archiveEntries.iterator();
                         iterator.hasNext();) {
                    // This is an unchecked cast. A value that is not a CSArchiveEntryCM throws
                    // ClassCastException, unlike getRepository, which filters such values out.
                    CSArchiveEntryCM archiveEntry =
                        (CSArchiveEntryCM) ((Map.Entry) iterator.next())
                        .getValue();

                    buffer.append("ArchiveEntry with id: '" +
                        archiveEntry.getArchiveId() + "'" + "  Server: '" +
                        archiveEntry.getServer() + "'" + "  ItemType: '" +
                        archiveEntry.getItemType() + "'" +
                        ICSMessagingConstants.NL);
                }
        }

        return new String(buffer);
    }

}
