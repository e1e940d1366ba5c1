/*
 * Checks ItemBag: money held under its cap, item counts and the listed rows with their selection,
 * and money and counts kept by a save and load. Each test starts after MemoryRms.install with the
 * item table read from /goods.bin and a new bag of new ItemBag(226, 5).
 */
package data.items.store.model;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStoreException;

import org.junit.Before;
import org.junit.Test;

import main.MemoryRms;

public class ItemBagTest {

    private ItemBag bag;

    @Before
    public void newBag() throws Exception {
        MemoryRms.install();
        ItemTable.load("/goods.bin");
        bag = new ItemBag(226, 5);
        bag.setup(1, 3, false);
    }

    @Test
    public void moneyStopsAtTheCap() {
        bag.setMoney(0);
        bag.setMaxMoney(200000);
        bag.addMoney(150000);
        // 150000 plus 100000 would be 250000, so the sum stops at the 200000 cap; a negative
        // amount takes money off.
        bag.addMoney(100000);
        assertEquals(200000, bag.getMoney());
        bag.addMoney(-500);
        assertEquals(199500, bag.getMoney());
    }

    @Test
    public void itemsAreAddedRemovedAndListed() {
        bag.addItem(21, 50);
        bag.removeItem(21, 1);
        bag.addItem(20, 3);
        assertEquals(49, bag.getCount(21));
        bag.buildList(3);
        assertEquals(2, bag.getItemCount());
        // Item 20 is listed first, though it was added after item 21.
        assertEquals(20, bag.getItemAt(0, 0));
        assertEquals(3, bag.getQuantityAt(0, 0));
        bag.moveNext(bag.cursor);
        assertEquals(21, bag.getSelectedItem());
        assertEquals(1, bag.getSelectedRow());
        // Taking all 49 of item 21 drops its row, and the selection falls back to item 20.
        bag.removeSelected(49);
        bag.buildList(3);
        assertEquals(1, bag.getItemCount());
        assertEquals(20, bag.getSelectedItem());
    }

    @Test
    public void saveAndLoadKeepMoneyAndCounts() throws RecordStoreException {
        bag.setMaxMoney(200000);
        bag.addMoney(1234);
        bag.addItem(24, 2);
        bag.save(0);
        ItemBag other = new ItemBag(226, 5);
        other.load(0);
        assertEquals(1234, other.getMoney());
        assertEquals(2, other.getCount(24));
        // other never set a cap, yet 300000 stops at 200000, so the cap comes back with the load.
        other.addMoney(300000);
        assertEquals(200000, other.getMoney());
    }

    /**
     * With nothing saved in this test, loading slot 0 throws RecordStoreException.
     */
    @Test(expected = RecordStoreException.class)
    public void loadWithoutSaveThrows() throws RecordStoreException {
        bag.load(0);
    }
}
