package data.items.store.model;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A list of goods ids shown as a grid of columns x rows cells with a cursor. The shop lists come
 * from /commerce1.bin and /commerce2.bin: an int count, then count int ids (DataOutputStream).
 * Only rows of the list are visible at a time; the view scrolls so the cursor stays in it.
 */
public class ShopGrid {

    public int rows = 1;
    public int columns = 1;
    public int cursor;
    /** The same value as cursor, under the name some callers read. */
    public int selected;

    protected int[] items;
    protected int count;
    private int top;
    private boolean wrap;

    protected ShopGrid(int capacity) {
        items = new int[capacity];
    }

    public ShopGrid(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        DataInputStream data = new DataInputStream(in);
        try {
            count = data.readInt();
            items = new int[count];
            for (int i = 0; i < count; i++) {
                items[i] = data.readInt();
            }
        } finally {
            data.close();
        }
    }

    /** Sets the visible grid and puts the cursor on the first entry. */
    public void setup(int columns, int rows, boolean wrap) {
        this.columns = columns;
        this.rows = rows;
        this.wrap = wrap;
        top = 0;
        moveTo(0);
    }

    /** The id in the visible cell, or -1 where the list has no entry. */
    public int getItemAt(int column, int row) {
        int index = (top + row) * columns + column;
        return index < count ? items[index] : -1;
    }

    public int getItemCount() {
        return count;
    }

    public int getCapacity() {
        return items.length;
    }

    /** The id under the cursor, or -1 when the list is empty. */
    public int getSelectedItem() {
        return cursor < count ? items[cursor] : -1;
    }

    /** The cursor's row within the visible rows. */
    public int getSelectedRow() {
        return cursor / columns - top;
    }

    public int getSelectedColumn() {
        return cursor % columns;
    }

    public void movePrevious(int from) {
        if (from > 0) {
            moveTo(from - 1);
        } else if (wrap && count > 0) {
            moveTo(count - 1);
        }
    }

    public void moveNext(int from) {
        if (from < count - 1) {
            moveTo(from + 1);
        } else if (wrap) {
            moveTo(0);
        }
    }

    /** Takes the entry at index out of the list; the cursor stays on the same index. */
    public void removeItem(int index) {
        if (index < 0 || index >= count) {
            return;
        }
        count--;
        System.arraycopy(items, index + 1, items, index, count - index);
        moveTo(cursor < count ? cursor : (count > 0 ? count - 1 : 0));
    }

    protected void moveTo(int index) {
        cursor = index;
        selected = index;
        int row = index / columns;
        if (row < top) {
            top = row;
        } else if (row >= top + rows) {
            top = row - rows + 1;
        }
    }
}
