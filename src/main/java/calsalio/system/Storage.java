/*
 * Saves and loads one byte blob per record-store name through data streams. A read handle copies
 * record 1 into memory when it is built, so later changes to the store do not reach it, and
 * getInput returns null when there is nothing to read. A write handle collects bytes in memory,
 * and nothing reaches the store until close. The open and get variants are plain aliases of read,
 * write, getInput and getOutput.
 */
package calsalio.system;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record in a RecordStore by name. A read handle holds the record as read when opened (no
 * input if the store is missing or empty). A write handle buffers the output, and close writes it
 * as the record.
 */
public final class Storage {
    private final String name;
    private DataInputStream in;
    private ByteArrayOutputStream buffer;
    private DataOutputStream out;

    private Storage(String name, boolean write) {
        this.name = name;
        if (write) {
            buffer = new ByteArrayOutputStream();
            out = new DataOutputStream(buffer);
            return;
        }
        try {
            // Passing false means a missing store is not created; the RecordStoreException is
            // caught below and leaves in null.
            RecordStore store = RecordStore.openRecordStore(name, false);
            // Only record id 1 is read, so the store is treated as holding at most that one
            // record.
            if (store.getNumRecords() > 0) {
                in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            }
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            in = null;
        }
    }

    public static Storage read(String name) {
        return new Storage(name, false);
    }

    public static Storage write(String name) {
        return new Storage(name, true);
    }

    public static Storage openRead(String name) {
        return read(name);
    }

    public static Storage openWrite(String name) {
        return write(name);
    }

    public DataInputStream getInput() {
        return in;
    }

    public DataOutputStream getOutput() {
        return out;
    }

    public DataInputStream openInput() {
        return in;
    }

    public DataOutputStream openOutput() {
        return out;
    }

    public DataInputStream getInputStream() {
        return in;
    }

    public DataOutputStream getOutputStream() {
        return out;
    }

    /**
     * On a write handle, stores the buffered bytes as the record.
     */
    public void close() throws IOException {
        // A read handle has no output, so close does nothing for it.
        if (out == null) {
            return;
        }
        // The flush moves any bytes still held by the DataOutputStream into buffer before the
        // snapshot is taken.
        out.flush();
        byte[] data = buffer.toByteArray();
        try {
            // Passing true creates the store on the first save.
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // The first save adds a record, and every later save overwrites record 1 in place.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                // The store is closed even when adding or setting the record throws.
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            // Record-store failures reach the caller as IOException, carrying only the exception
            // text.
            throw new IOException(e.toString());
        }
    }
}
