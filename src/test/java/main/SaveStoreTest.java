/*
 * Checks SaveStore's byte buffer and its record store. Ints are written low byte first and read
 * back with toInt. A missing record reads as the requested length filled with -1. Records 1, 2 and
 * 3 each keep their own bytes. Before each test, a fresh in-memory store is installed and the
 * buffer is cleared, so no test sees another's records.
 */
package main;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class SaveStoreTest {

    @Before
    public void freshStore() {
        // Installing a new MemoryRms drops every record from earlier tests before the buffer is
        // cleared.
        MemoryRms.install();
        SaveStore.clear();
    }

    @Test
    public void intsGoLowByteFirstAndReadBack() {
        SaveStore.writeInt(1);
        SaveStore.writeInt(-123456);
        byte[] b = SaveStore.getBuffer();
        // Two writeInt calls give 8 bytes, and 1 stored low byte first puts 1 in b[0].
        assertEquals(8, b.length);
        assertEquals(1, b[0]);
        assertEquals(1, SaveStore.toInt(b[0], b[1], b[2], b[3]));
        assertEquals(-123456, SaveStore.toInt(b[4], b[5], b[6], b[7]));
    }

    @Test
    public void missingRecordReadsMinusOne() {
        byte[] b = SaveStore.read((byte) 2, 24);
        assertEquals(24, b.length);
        for (int i = 0; i < b.length; i++) {
            // Every byte of the missing record is -1, not 0.
            assertEquals(-1, b[i]);
        }
    }

    @Test
    public void record1RoundTripsAndAShorterRecordIsCopied() {
        SaveStore.allocate(704);
        SaveStore.writeInt(35);
        // Bytes written: 4 for the int plus 300, giving 304 in a 704-byte buffer; the last one,
        // (byte) 299, lands at b[303], and b[304] stays 0.
        for (int i = 0; i < 300; i++) {
            SaveStore.writeByte((byte) i);
        }
        SaveStore.write(SaveStore.getBuffer(), (byte) 1);
        byte[] b = SaveStore.read((byte) 1, 704);
        assertEquals(35, SaveStore.toInt(b[0], b[1], b[2], b[3]));
        assertEquals((byte) 299, b[303]);
        assertEquals(0, b[304]);
        // Asking for only 1 byte of the same record returns its first byte, 35.
        assertEquals(35, SaveStore.read((byte) 1, 1)[0]);
    }

    @Test
    public void record3BeforeRecords1And2LeavesThemMissing() {
        SaveStore.clear();
        SaveStore.writeInt(1);
        SaveStore.writeByte((byte) 1);
        // Only record 3 is written here; the reads below show that records 1 and 2 still read as
        // missing (-1).
        SaveStore.write(SaveStore.getBuffer(), (byte) 3);
        assertEquals(1, SaveStore.read((byte) 3, 1)[0]);
        assertEquals(1, SaveStore.read((byte) 3, 5)[4]);
        assertEquals(-1, SaveStore.read((byte) 1, 1)[0]);
        assertEquals(-1, SaveStore.read((byte) 2, 24)[0]);
    }

    @Test
    public void record2HeaderRoundTrips() {
        SaveStore.clear();
        // Header layout checked here: bytes 0 and 1, an int at 2 to 5, a byte at 6, and zeros
        // through byte 23.
        SaveStore.allocate(24);
        SaveStore.writeByte((byte) 2);
        SaveStore.writeByte((byte) 1);
        SaveStore.writeInt(1);
        SaveStore.writeByte((byte) 3);
        SaveStore.write(SaveStore.getBuffer(), (byte) 2);
        byte[] b = SaveStore.read((byte) 2, 24);
        assertEquals(2, b[0]);
        assertEquals(1, b[1]);
        assertEquals(1, SaveStore.toInt(b[2], b[3], b[4], b[5]));
        assertEquals(3, b[6]);
        assertEquals(0, b[23]);
    }
}
