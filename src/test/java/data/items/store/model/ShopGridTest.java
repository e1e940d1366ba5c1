/*
 * Checks ShopGrid cursor moves and removals on grids read from two shop files, each set up with
 * setup(1, 3, false).
 */
package data.items.store.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopGridTest {

    @Test
    public void cursorScrollsThroughTheFirstShop() throws Exception {
        ShopGrid grid = new ShopGrid("/commerce1.bin");
        grid.setup(1, 3, false);
        assertEquals(9, grid.getItemCount());
        // Moving back from the first entry stays on entry 0 rather than wrapping.
        grid.movePrevious(grid.cursor);
        assertEquals(0, grid.getSelectedItem());
        for (int i = 0; i < 4; i++) {
            grid.moveNext(grid.cursor);
        }
        assertEquals(4, grid.getSelectedItem());
        assertEquals(2, grid.getSelectedRow());
        assertEquals(0, grid.getSelectedColumn());
        assertEquals(2, grid.getItemAt(0, 0));
        // Ten more steps from entry 4 stop on the last entry, 8, rather than wrapping.
        for (int i = 0; i < 10; i++) {
            grid.moveNext(grid.cursor);
        }
        assertEquals(8, grid.getSelectedItem());
    }

    @Test
    public void removingFiveEntriesOfTheSecondShopLeavesTheLast() throws Exception {
        ShopGrid grid = new ShopGrid("/commerce2.bin");
        grid.setup(1, 3, false);
        // Removing the selected entry five times leaves one entry, id 14, and cell (0, 1) then
        // reads -1.
        for (int i = 0; i < 5; i++) {
            grid.removeItem(grid.selected);
        }
        assertEquals(1, grid.getItemCount());
        assertEquals(14, grid.getSelectedItem());
        assertEquals(-1, grid.getItemAt(0, 1));
    }
}
