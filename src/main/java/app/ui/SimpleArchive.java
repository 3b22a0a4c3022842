package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Simple archive file format.  An archive is made up of:
 * 
 * INDEX
 * - properties: version, packet_size, record_count
 * 
 * i
 * - text file
 * - one line per item, made of tab delimited columns:
 *      
 *      NAME TAB INDEX TAB OFFSET TAB LENGTH [TAB DESCRIPTION [TAB PARAMS...]]
 *      
 *   i) NAME is the item name
 *   ii) INDEX is the number of the packet file the item starts in
 *   iii) OFFSET is the offset (in bytes) from the beginning
 *        of that packet
 *   iv) LENGTH is the length in bytes
 *
 * An item may continue into the following numbered packet files.
 */
public class SimpleArchive implements Archive {

  // item name -> ArchiveEntry
  private Hashtable entries = null;
  private String version = null;
  private int packetSize = 0;
  private ResourceUrl baseUrl;
  private PropertyTable properties;
  private int recordCount;

  public SimpleArchive(ResourceUrl baseUrl)throws IOException {
    this(baseUrl,null);
  }
  
  /**
   * Reads INDEX and then "i" under baseUrl. A null decoder reads the raw streams.
   */
  public SimpleArchive(ResourceUrl baseUrl, StreamDecoder decoder)throws IOException {
    this.baseUrl = baseUrl;

    properties = new PropertyTable();
    
    // Read the INDEX file
    ResourceUrl indexFile = new ResourceUrl(baseUrl, "INDEX");
    InputStream in = null;
    try {
      in = indexFile.openInputStream();
      properties.load(decoder==null ? in : decoder.decode(in) );
      // The version is parsed only so that a non-numeric value fails with NumberFormatException.
      Integer.parseInt(properties.getValue("version"));
      packetSize = Integer.parseInt(properties.getValue("packet_size"));
      recordCount = Integer.parseInt(properties.getValue("record_count"));
      entries = new Hashtable(recordCount);
      
    } finally {
      // If opening failed, in is null and the resulting exception is swallowed.
      try {
        in.close();
      } catch (Exception e) {
        // gulp
      }
    }

    
    // Read the i file
    indexFile = new ResourceUrl(baseUrl, "i");

    Utf8Reader reader = null;
    try {
      in = indexFile.openInputStream();
      reader = new Utf8Reader(decoder==null ? in : decoder.decode(in), "UTF-8");
      

      // Exactly record_count lines are read, and any extra lines are ignored.
      for (int i=0; i<recordCount; i++) {
        String str = reader.readLine();
        // Splits on tab (char 9). Example: "a.txt\t3\t100\t50" gives packet 3, offset 100, length
        // 50 and no description. Columns from the sixth on become params.
        String [] parts = StyleNames.split(str, 9);
        String [] params = null;
        if (parts.length>5) {
          params = new String[parts.length-5];
          System.arraycopy(parts, 5, params, 0, params.length);
        }
        String name = parts[0];
        ArchiveEntry entry =
            new ArchiveEntry(
                parts[0],
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3]),
                parts.length>4 ? parts[4] : null,
                params);
        // With duplicate names, the later line replaces the earlier one.
        entries.put(name, entry);
      }
    }
    finally {
      try {
        in.close();
      }
      catch (Exception e) {
        // gulp
      }
    }
  }

  public Enumeration entryNames() {
    return entries.keys();
  }

  @Override
  public InputStream openEntry(String entryName) {
    ArchiveEntry entry =
        (ArchiveEntry) entries.get(entryName);
    // Unknown names give null. Each call returns a new independent stream.
    return entry == null ? null : new EntryStream(this, entry);
  }

  @Override
  public String getDescription(String entryName) {
    ArchiveEntry entry =
        (ArchiveEntry) entries.get(entryName);
    return entry == null ? null : entry.description;
  }

  public int size() {
    return entries.size();
  }

  @Override
  public ResourceUrl getUrl() {
    return baseUrl;
  }

  @Override
  public String getProperty(String name) {
    return properties.getValue(name);
  }

  @Override
  public String[] getParams(String name) {
    ArchiveEntry entry =
        (ArchiveEntry) entries.get(name);
    return entry==null ? null : entry.params;
  }

  // ---------- Private Classes ----------
  
  public class ArchiveEntry {
    private String name;
    private int index;
    private int offset;
    private int length;
    private String description;
    private String []params;

    public ArchiveEntry(String name, int index, int offset, int length, String description, String [] params) {
      this.name = name;
      this.index = index;
      this.offset = offset;
      this.length = length;
      this.description = description;
      this.params = params;
    }

    /**
     * Packet files are named by the number index+partIndex under baseUrl. Returns null when the
     * open fails.
     */
    private InputStream openPart(int partIndex) {
      ResourceUrl url = new ResourceUrl(baseUrl, Integer.toString(index + partIndex));
      InputStream in = null;
      try {
        in = url.openInputStream();
      }catch (Exception ex) {
        // Return null to indicate that the file doesn't exist
      }
      return in;
    }
  }

  // ---------- Private Classes ----------

  private static class EntryStream extends InputStream {

    private final SimpleArchive owner;
    private ArchiveEntry entry;
    private InputStream stream;
    private int length;
    private int partIndex;
    private int count;

    /**
     * Constructor
     */
    public EntryStream(SimpleArchive owner, ArchiveEntry entry) {
      this.owner = owner;

      try {
        this.entry = entry;
        partIndex = 0;
        this.stream = entry.openPart(partIndex);
        this.length = entry.length;

        // The item starts offset bytes into its first packet. skip may skip fewer bytes than
        // asked, so it runs until the offset is reached.
        long left = entry.offset;
        while (left > 0) {
          long skipped = stream.skip(left);
          if (skipped <= 0) {
            // nothing skipped: a byte is read instead, and the end of the packet stops
            skipped = stream.read() < 0 ? left : 1;
          }
          left -= skipped;
        }

      } catch (IOException ex) {
        Log.error("SimpleArchive", "Error in archive: " + entry.name, ex);
      }
    }

    @Override
    public int read() throws IOException {
      int val;

      // count is raised before the check, so -1 is returned once length bytes have been read.
      count++;
      if (count > length) {
        val = -1;
      } else {
        val = stream.read();

        // When a packet runs out, reading continues in the next numbered packet. Example: an item
        // at packet 3, offset 100, length 50 with 120-byte packets reads 20 bytes from "3", then
        // 30 from "4".
        if (val == -1) {
          try {
            stream.close();
          } catch (Exception ex) {
            Log.error("IndexArchive", null, ex);
          }
          stream = entry.openPart(++partIndex );
          val = stream.read();
        }
      }

      return val;
    }

    @Override
    public int available() throws IOException {
      // Reports the entry bytes still unread, not what is buffered; none once the end is read.
      return (int) Math.max(0, length - count);
    }

    @Override
    public void close() throws IOException {
      // closes the packet being read, if any
      if (stream != null) {
        stream.close();
      }
    }
  }
}
