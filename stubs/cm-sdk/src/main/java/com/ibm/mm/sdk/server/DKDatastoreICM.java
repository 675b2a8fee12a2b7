/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.server;

import com.ibm.mm.sdk.common.DKDDO;
import com.ibm.mm.sdk.common.DKException;
import com.ibm.mm.sdk.common.DKNVPair;
import com.ibm.mm.sdk.common.LibrarySession;
import com.ibm.mm.sdk.common.dkCollection;
import com.ibm.mm.sdk.common.dkDatastore;
import com.ibm.mm.sdk.common.dkDatastoreDef;

/**
 * Connection to a library server. The library of server name NAME is the folder NAME below the
 * folder named by the system property cm.library.dir (default ./cmlibrary); see
 * com.ibm.mm.sdk.common.LibraryStore. The work is done by {@link LibrarySession}.
 */
public class DKDatastoreICM implements dkDatastore
{
  public DKDatastoreICM()
  {
  }

  private LibrarySession session() throws DKException
  {
    return LibrarySession.of(this);
  }

  /** Logs on to the library; a wrong user or password is refused with a DKException. */
  public void connect(String server, String user, String password, String connectString) throws DKException
  {
    LibrarySession.connect(this, server, user, password);
  }

  public void disconnect() throws DKException
  {
    session().disconnect();
  }

  public boolean isConnected()
  {
    return LibrarySession.isConnected(this);
  }

  public void destroy()
  {
    LibrarySession.forget(this);
  }

  public String datastoreName() throws DKException
  {
    return session().libraryName();
  }

  public void startTransaction() throws DKException
  {
    session().startTransaction();
  }

  public void commit() throws DKException
  {
    session().commit();
  }

  public void rollback() throws DKException
  {
    session().rollback();
  }

  public dkDatastoreDef datastoreDef() throws DKException
  {
    return session().datastoreDef();
  }

  public dkCollection listEntities() throws DKException
  {
    return session().listEntities();
  }

  public String[] listEntityAttrNames(String entity) throws DKException
  {
    return session().attrNames(entity);
  }

  public DKDDO createDDO(String entity, int semanticType) throws DKException
  {
    return session().createDDO(entity, semanticType);
  }

  public DKDDO createChildDDO(String entity, String child) throws DKException
  {
    return session().createChildDDO(entity, child);
  }

  public Object evaluate(String query, short language, DKNVPair[] options) throws DKException
  {
    // This stub ignores the language argument; in the SDK it names the query language.
    return session().evaluate(query, options);
  }

  public void retrieveObjects(dkCollection items) throws DKException
  {
    session().retrieveObjects(items);
  }

  public void retrieveObjects(dkCollection items, int option) throws DKException
  {
    // This stub ignores the option; in the SDK it chooses what is retrieved.
    session().retrieveObjects(items);
  }

  public void retrieveObjects(dkCollection items, DKNVPair[] options) throws DKException
  {
    session().retrieveObjects(items);
  }

  public void checkOut(DKDDO item) throws DKException
  {
    session().checkOut(item);
  }

  public void checkIn(DKDDO item) throws DKException
  {
    session().checkIn(item);
  }

  public void updateObject(DKDDO item) throws DKException
  {
    session().update(item);
  }

  public void moveObject(DKDDO item, String newItemType) throws DKException
  {
    session().move(item, newItemType);
  }
}
