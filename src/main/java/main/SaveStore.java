package main;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The save records 1, 2 and 3 in the record store BoardScreen.SAVE_NAME, written through one
 * growable buffer. Ints go low byte first, and toInt reads them back in that order. A record that
 * is missing reads as bytes of -1; placeholders written to reach a higher record id hold a single
 * -1, so they read as missing too.
 */
public class SaveStore {

    private static byte[] buffer = new byte[32];
    private static int size;

    public static void clear() {
        size = 0;
    }

    /** Makes room for n bytes; the buffer grows by itself as well. */
    public static void allocate(int n) {
        if (buffer.length < n) {
            byte[] grown = new byte[n];
            System.arraycopy(buffer, 0, grown, 0, size);
            buffer = grown;
        }
    }

    public static void writeByte(byte b) {
        if (size == buffer.length) {
            allocate(size * 2);
        }
        buffer[size++] = b;
    }

    public static void writeInt(int v) {
        writeByte((byte) v);
        writeByte((byte) (v >> 8));
        writeByte((byte) (v >> 16));
        writeByte((byte) (v >> 24));
    }

    /** The bytes written since the last clear. */
    public static byte[] getBuffer() {
        byte[] data = new byte[size];
        System.arraycopy(buffer, 0, data, 0, size);
        return data;
    }

    public static int toInt(byte b0, byte b1, byte b2, byte b3) {
        return (b0 & 0xff) | (b1 & 0xff) << 8 | (b2 & 0xff) << 16 | b3 << 24;
    }

    public static void write(byte[] data, byte rec) {
        try {
            writeRecord(BoardScreen.SAVE_NAME, data, rec, rec);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * len bytes of record rec: a shorter record is copied and the rest left 0; a missing store or
     * record gives len bytes of -1.
     */
    public static byte[] read(byte rec, int len) {
        byte[] data = new byte[len];
        try {
            byte[] record = readRecord(BoardScreen.SAVE_NAME, rec);
            System.arraycopy(record, 0, data, 0, Math.min(len, record.length));
        } catch (RecordStoreException e) {
            for (int i = 0; i < len; i++) {
                data[i] = -1;
            }
        }
        return data;
    }

    /** The whole record rec of store name; throws when the store or the record is missing. */
    public static byte[] readRecord(String name, int rec) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            byte[] record = store.getRecord(rec);
            return record != null ? record : new byte[0];
        } finally {
            store.closeRecordStore();
        }
    }

    /**
     * Writes record rec of store name. Records the store does not have yet, up to rec and up to
     * records, are added first as placeholders of one byte -1 (RMS gives ids 1, 2, 3 ... in turn).
     */
    public static void writeRecord(String name, byte[] data, int rec, int records) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore(name, true);
        try {
            byte[] placeholder = { -1 };
            while (store.getNextRecordID() <= Math.max(rec, records)) {
                store.addRecord(placeholder, 0, 1);
            }
            store.setRecord(rec, data, 0, data.length);
        } finally {
            store.closeRecordStore();
        }
    }
}
