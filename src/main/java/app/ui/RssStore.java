/*
 * Keeps feed items in memory and persists them as one record in a MIDP record store whose name is
 * a prefix plus the store name. load decodes record 1 into the item array and timestamp, save
 * encodes the current array back into record 1, and addItem or clear change the array between
 * those calls. Record store and I/O failures are logged rather than thrown.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class RssStore {
    protected RssItem[] items;
    /**
     * Name prefix used whenever storeKey is null, as with the one-argument constructor.
     */
    private final String recordPrefix = "belvovik_rss_";
    private Date lastUpdated;
    private String storeKey;
    private String name;

    public RssStore(String prefix, String name) {
        this.storeKey = prefix;
        this.name = name;
    }

    public RssStore(String name) {
        this(null, name);
    }

    public RssItem[] getItems() {
        return this.items;
    }

    public void addItem(RssItem item) {
        // Each call copies every existing item into an array one longer, so n additions copy
        // quadratically many references.
        if(items == null) {
            items = new RssItem[] { item };
        }
        else {
            RssItem[] temp = new RssItem[items.length + 1];
            System.arraycopy(items, 0, temp, 0, items.length);
            temp[items.length] = item;
            items = temp;
        }
    }

    public void clear() {
        items = null;
    }

    public void load() {
        if(name == null) {
            Log.warn("RssStore", "null name");
            return;
        }
        RecordStore rs = null;
        try {
            // Opened without creating, so a missing store only produces a debug log line.
            rs = RecordStore.openRecordStore((storeKey == null ? recordPrefix : storeKey) + name, false);
            if(rs.getNumRecords() > 0) {
                ByteArrayInputStream bin = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream in = new DataInputStream(bin);
                int version = in.read();
                // Layout: a version byte, the item count as a 16-bit char, a long timestamp, then
                // per item a presence flag before each of title, description and link. Other
                // versions are skipped and leave items as they were.
                if(version == 1) {
                    int size = in.readChar();
                    lastUpdated = new Date(in.readLong());
                    // A stored count of zero leaves the current items untouched rather than
                    // emptying them.
                    if(size > 0) {
                        items = new RssItem[size];
                        for(int i = 0;i < size;i++) {
                            items[i] = new RssItem();
                            if(in.readBoolean()) items[i].setTitle(in.readUTF());
                            if(in.readBoolean()) items[i].setDescription(in.readUTF());
                            if(in.readBoolean()) items[i].setLink(in.readUTF());
                        }
                    }
                }
                in.close();
                bin.close();
            }
        }
        catch(RecordStoreNotFoundException ex) {
            Log.debug("RssStore", "Now RSS recored found: " + name);
        }
        catch(RecordStoreException ex) {
            Log.error("RssStore", "Error in database", ex);
        }
        catch (IOException ex) {
            Log.error("RssStore", "Error in database contents", ex);
        }
        finally {
            if(rs != null) try { rs.closeRecordStore(); } catch(Exception ex) {}
        }
    }

    public void save() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore((storeKey == null ? recordPrefix : storeKey) + name, true);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            // Both checks throw inside the try, so the catch below logs them and save returns
            // normally.
            if(name == null) throw new IllegalArgumentException("null name");
            if(items == null) throw new IllegalArgumentException("null items");
            out.write(1);
            out.writeChar(items.length);
            // With no loaded timestamp the current time is written, while lastUpdated itself stays
            // unchanged.
            out.writeLong(lastUpdated == null ? new Date().getTime() : lastUpdated.getTime());
            for(int i = 0; i < items.length; i++) {
                out.writeBoolean(items[i].getTitle() != null);
                if (items[i].getTitle() != null) out.writeUTF(items[i].getTitle());
                out.writeBoolean(items[i].getDescription() != null);
                if(items[i].getDescription() != null) out.writeUTF(items[i].getDescription());
                out.writeBoolean(items[i].getLink() != null);
                if(items[i].getLink() != null) out.writeUTF(items[i].getLink());
            }
            out.flush();
            out.close();
            bout.close();
            // ByteArrayOutputStream.close has no effect, so the bytes are still readable here.
            byte[] data = bout.toByteArray();
            // The list always lives in record 1: it is overwritten when present, otherwise added
            // to the empty store.
            if(rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            }
            else {
                rs.addRecord(data, 0, data.length);
            }
        }
        catch(Exception ex) {
            // Also covers writeUTF rejecting a string whose encoded form exceeds 65535 bytes;
            // nothing is stored then.
            Log.error("RssStore", null, ex);
        }
        finally {
            if(rs != null) try { rs.closeRecordStore(); } catch(Exception ex) {}
        }
    }
}
