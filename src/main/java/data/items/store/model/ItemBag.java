package data.items.store.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import main.SaveStore;

/**
 * The hero's money and item counts. It is also the list the bag screens draw: buildList puts the
 * held goods of one category into the grid, one entry per goods id, with its count beside it.
 * save and load keep the bag in record slot + 1 of the record store "jmdbag", which is made with
 * one record per save slot.
 */
public class ItemBag extends ShopGrid {

    static final String STORE = "jmdbag";

    private int[] counts;
    private int money;
    private int maxMoney = Integer.MAX_VALUE;
    private final int slots;

    /** kinds: how many goods ids the bag can count; slots: how many save slots its store holds. */
    public ItemBag(int kinds, int slots) {
        super(kinds);
        counts = new int[kinds];
        this.slots = slots;
    }

    public int getMoney() {
        return money;
    }

    /** Adds delta (negative to pay); the total never goes past the cap. */
    public void addMoney(int delta) {
        money += delta;
        if (money > maxMoney) {
            money = maxMoney;
        }
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setMaxMoney(int maxMoney) {
        this.maxMoney = maxMoney;
        if (money > maxMoney) {
            money = maxMoney;
        }
    }

    public void addItem(int id, int n) {
        counts[id] += n;
    }

    /** How many of goods id the bag holds. */
    public int getCount(int id) {
        return counts[id];
    }

    public void removeItem(int id, int n) {
        counts[id] -= n;
    }

    public void removeSelected(int n) {
        removeItem(getSelectedItem(), n);
    }

    /** The count of the goods in a visible cell, 0 for an empty cell. */
    public int getQuantityAt(int column, int row) {
        int id = getItemAt(column, row);
        return id >= 0 ? counts[id] : 0;
    }

    /** Lists the held goods whose category (goods column 0) is category; the cursor stays in it. */
    public void buildList(int category) {
        count = 0;
        for (int id = 0; id < counts.length; id++) {
            if (counts[id] > 0 && ItemTable.getValue(id, 0) == category) {
                items[count++] = id;
            }
        }
        moveTo(cursor < count ? cursor : (count > 0 ? count - 1 : 0));
    }

    /** Writes money, the cap and every count to record slot + 1 of "jmdbag". */
    public void save(int slot) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(money);
            out.writeInt(maxMoney);
            out.writeInt(counts.length);
            for (int i = 0; i < counts.length; i++) {
                out.writeInt(counts[i]);
            }
            SaveStore.writeRecord(STORE, bytes.toByteArray(), slot + 1, slots);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /** Reads what save wrote; a missing store or record throws and leaves the bag as it was. */
    public void load(int slot) throws RecordStoreException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveStore.readRecord(STORE, slot + 1)));
        try {
            int money = in.readInt();
            int maxMoney = in.readInt();
            int[] counts = new int[in.readInt()];
            for (int i = 0; i < counts.length; i++) {
                counts[i] = in.readInt();
            }
            this.money = money;
            this.maxMoney = maxMoney;
            System.arraycopy(counts, 0, this.counts, 0, Math.min(counts.length, this.counts.length));
        } catch (IOException e) {
            throw new RecordStoreException("no bag in slot " + slot);
        }
    }
}
