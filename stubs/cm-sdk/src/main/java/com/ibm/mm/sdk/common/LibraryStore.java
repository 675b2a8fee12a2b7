/* Stand-in for the content-manager SDK (com.ibm.mm.sdk), written from the calls in the repository/icm package. */
package com.ibm.mm.sdk.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * One library on disk: the folder {@code <cm.library.dir>/<server>} (cm.library.dir defaults to
 * ./cmlibrary) holds schema.txt (the definitions, see {@link LibrarySchema}), items/ (one
 * properties file an item), content/ (the content of parts and resource items), workpackages/,
 * and a counter for item ids. A library named NAME is created on first connect from the data file
 * NAME.library shipped next to this class. Every access takes the store's lock and a file lock, so
 * the agent and other processes (CSPart) work on the same data.
 *
 * <p>Error ids of {@link DKException}: 394 not connected, the ERR_ constants below otherwise.
 */
public final class LibraryStore
{
  public static final String DIR_PROPERTY = "cm.library.dir";

  static final int ERR_NOT_CONNECTED = 394;
  static final int ERR_NO_LIBRARY = 1001;
  static final int ERR_LOGON = 1002;
  static final int ERR_UNKNOWN_ENTITY = 1003;
  static final int ERR_NOT_FOUND = 1004;
  static final int ERR_CHECKED_OUT = 1005;
  static final int ERR_VALUE = 1006;
  static final int ERR_QUERY = 1007;
  static final int ERR_NO_CONTENT = 1008;
  static final int ERR_USAGE = 1009;
  static final int ERR_EXISTS = 1010;
  static final int ERR_IO = 1011;
  static final int ERR_ROUTING = 1012;
  static final int ERR_SCHEMA = 1013;

  private static final Map<File, LibraryStore> OPEN = new HashMap<File, LibraryStore>();
  private static final byte[] ABSENT = new byte[0];

  final String name;
  final File dir;
  private LibrarySchema schema;
  private long schemaStamp = -1;
  private int lockDepth;
  private FileChannel lockChannel;
  private FileLock fileLock;

  private LibraryStore(String name, File dir)
  {
    this.name = name;
    this.dir = dir;
  }

  /** The library of a server name; creates its folder from the shipped data file on first use. */
  static synchronized LibraryStore open(String server) throws DKException
  {
    if (server == null || server.length() == 0 || server.contains("/") || server.contains("\\") || server.startsWith("."))
      throw new DKException("Library server name '" + server + "' is not valid", ERR_NO_LIBRARY);
    File dir;
    try
    {
      dir = new File(System.getProperty(DIR_PROPERTY, "cmlibrary"), server).getCanonicalFile();
    }
    catch (IOException e)
    {
      throw new DKException("Library folder of '" + server + "': " + e.getMessage(), ERR_IO);
    }
    LibraryStore store = OPEN.get(dir);
    if (store == null)
    {
      store = new LibraryStore(server, dir);
      store.create();
      OPEN.put(dir, store);
    }
    return store;
  }

  private void create() throws DKException
  {
    File schemaFile = new File(dir, "schema.txt");
    if (schemaFile.isFile())
      return;
    try (InputStream in = LibraryStore.class.getResourceAsStream(name + ".library"))
    {
      if (in == null)
        throw new DKException("Library server '" + name + "' not found (no folder " + dir + ")", ERR_NO_LIBRARY);
      for (String sub : new String[] { "items", "content", "workpackages" })
        new File(dir, sub).mkdirs();
      Files.write(schemaFile.toPath(), in.readAllBytes());
    }
    catch (IOException e)
    {
      throw new DKException("Library server '" + name + "' can not be created: " + e.getMessage(), ERR_IO);
    }
  }

  /** Runs the action holding the library lock (within the process and against other processes). */
  synchronized <T> T locked(Callable<T> action) throws DKException
  {
    try
    {
      if (lockDepth++ == 0)
      {
        lockChannel = new RandomAccessFile(new File(dir, ".lock"), "rw").getChannel();
        fileLock = lockChannel.lock();
      }
      return action.call();
    }
    catch (DKException e)
    {
      throw e;
    }
    catch (IOException e)
    {
      throw new DKException("Library '" + name + "': " + e, ERR_IO);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new DKException(e.toString(), ERR_USAGE);
    }
    finally
    {
      if (--lockDepth == 0)
      {
        try
        {
          fileLock.release();
          lockChannel.close();
        }
        catch (IOException e)
        {
          // the lock ends with the channel anyway
        }
      }
    }
  }

  /** The definitions, read again when the data file changed (another process may have added some). */
  LibrarySchema schema() throws DKException
  {
    return locked(() -> {
      File f = new File(dir, "schema.txt");
      long stamp = f.lastModified() * 31 + f.length();
      if (schema == null || stamp != schemaStamp)
      {
        schema = LibrarySchema.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        schemaStamp = stamp;
      }
      return schema;
    });
  }

  /** Appends definitions to the data file. */
  void appendSchema(String lines, Map<File, byte[]> journal) throws DKException
  {
    locked(() -> {
      File f = new File(dir, "schema.txt");
      String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
      if (!text.endsWith("\n"))
        text += "\n";
      write(f, (text + lines + "\n").getBytes(StandardCharsets.UTF_8), journal);
      schema = null;
      return null;
    });
  }

  File itemFile(String itemId)
  {
    return new File(dir, "items/" + itemId + ".properties");
  }

  File contentFile(String itemId)
  {
    return new File(dir, "content/" + itemId);
  }

  File packageFile(String wpId)
  {
    return new File(dir, "workpackages/" + wpId + ".properties");
  }

  /** A new item (or work package) id of 26 characters. */
  String newId(String prefix, Map<File, byte[]> journal) throws DKException
  {
    return locked(() -> {
      File f = new File(dir, "counter");
      long n = f.isFile() ? Long.parseLong(new String(Files.readAllBytes(f.toPath()), StandardCharsets.US_ASCII).trim()) : 0;
      n++;
      // the counter is not journalled: ids of rolled back items are not handed out again
      write(f, Long.toString(n).getBytes(StandardCharsets.US_ASCII), null);
      String digits = Long.toString(n);
      StringBuilder id = new StringBuilder(prefix);
      while (id.length() + digits.length() < 26)
        id.append('0');
      return id.append(digits).toString();
    });
  }

  Properties readProps(File f) throws DKException
  {
    return locked(() -> {
      if (!f.isFile())
        return null;
      Properties p = new Properties();
      try (InputStream in = new ByteArrayInputStream(Files.readAllBytes(f.toPath())))
      {
        p.load(in);
      }
      return p;
    });
  }

  void writeProps(File f, Properties p, Map<File, byte[]> journal) throws DKException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      // sorted, so the files are easy to read
      Properties sorted = new Properties()
      {
        public synchronized java.util.Set<Map.Entry<Object, Object>> entrySet()
        {
          return new java.util.LinkedHashSet<Map.Entry<Object, Object>>(new TreeMap<Object, Object>(p).entrySet());
        }
      };
      sorted.putAll(p);
      sorted.store(out, null);
    }
    catch (IOException e)
    {
      throw new DKException(e.toString(), ERR_IO);
    }
    write(f, out.toByteArray(), journal);
  }

  /** Writes a file; with a journal (open transaction) its earlier state is kept for a rollback. */
  void write(File f, byte[] data, Map<File, byte[]> journal) throws DKException
  {
    locked(() -> {
      remember(f, journal);
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), data);
      return null;
    });
  }

  void delete(File f, Map<File, byte[]> journal) throws DKException
  {
    locked(() -> {
      remember(f, journal);
      Files.deleteIfExists(f.toPath());
      return null;
    });
  }

  private void remember(File f, Map<File, byte[]> journal) throws IOException
  {
    if (journal != null && !journal.containsKey(f))
      journal.put(f, f.isFile() ? Files.readAllBytes(f.toPath()) : ABSENT);
  }

  /** Puts back every file a transaction changed. */
  void rollback(Map<File, byte[]> journal) throws DKException
  {
    locked(() -> {
      for (Map.Entry<File, byte[]> e : journal.entrySet())
      {
        if (e.getValue() == ABSENT)
          Files.deleteIfExists(e.getKey().toPath());
        else
          Files.write(e.getKey().toPath(), e.getValue());
      }
      schema = null;
      return null;
    });
  }
}
