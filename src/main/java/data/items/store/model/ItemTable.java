package data.items.store.model;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The goods table from /goods.bin: an int row count, an int column count, then every cell row by
 * row as a UTF string (DataOutputStream). Row i is goods id i. Columns: 0 category (1 and 2 the
 * two shop lists, 3 what the bag lists), 1 name, 2 description, 3 sell price, or for ids 0..14 the
 * paid item the paid shop sends for, 4 icon index.
 */
public class ItemTable {

    private static String[][] cells;

    public static void load(String path) throws IOException {
        InputStream in = ItemTable.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        DataInputStream data = new DataInputStream(in);
        try {
            int rows = data.readInt();
            int columns = data.readInt();
            String[][] table = new String[rows][columns];
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    table[i][j] = data.readUTF();
                }
            }
            cells = table;
        } finally {
            data.close();
        }
    }

    public static String getText(int id, int column) {
        return cells[id][column];
    }

    public static int getValue(int id, int column) {
        return Integer.parseInt(cells[id][column]);
    }
}
