/*
 * Checks the tile map that Camera parses from text and the stage maps it loads. SMALL describes a
 * 6 by 4 map through size, row, entrance and portal lines. Lookups go through static Camera state,
 * so each test parses or loads a map first to reset it. A 6-column map measuring 96 pixels puts
 * tiles at 16 pixels each.
 */
package engine.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CameraTest {
    static final String SMALL = "# 6 x 4, a door in the right wall\n"
            + "size 6 4\n"
            + "row 111111\n"
            + "row 100002\n"
            + "row 100001\n"
            + "row 111111\n"
            + "entrance 1 5 1 1 2\n"
            + "portal 1 5 1 1 2 0\n";

    @Test
    public void tilesBlockOutsideAndOnWallsAndCanBeCleared() {
        Camera.parse(SMALL);
        assertEquals(96, Camera.getMapWidth());
        assertEquals(64, Camera.getMapHeight());
        // Pixel (20,20) falls in column 1, row 1, which is open floor (0). Pixel (85,20) falls in
        // column 5, which is the 2 in the right wall. Points at x = -1 or y = 64 lie off the map
        // and read as blocking (1).
        assertEquals(0, Camera.getTileAt(20, 20));
        assertEquals(1, Camera.getTileAt(5, 20));
        assertEquals(2, Camera.getTileAt(85, 20));
        assertEquals(1, Camera.getTileAt(-1, 20));
        assertEquals(1, Camera.getTileAt(20, 64));
        // toRow(40) is row 2 and toCol(85) is column 5, so this clears the wall tile just below
        // the door tile.
        Camera.setTile(Camera.toRow(40), Camera.toCol(85), (byte) 0);
        assertEquals(0, Camera.getTileAt(85, 40));
    }

    @Test
    public void portalAndEntranceLookups() {
        Camera.parse(SMALL);
        // Pixel (88,31) lies in column 5, row 1, the portal's tile, and the lookup returns the
        // last two numbers of the portal line; away from the portal it returns -1, -1.
        assertArrayEquals(new short[] {2, 0}, Camera.findPortal(88, 31));
        assertArrayEquals(new short[] {-1, -1}, Camera.findPortal(40, 31));
        assertArrayEquals(new short[] {1, 5, 1, 1, 2}, Camera.getEntrance((byte) 0));
        // At 16 pixels a tile, tile 5 starts at x 80 and tile 3 at y 48.
        assertEquals(80, Camera.tileToX((short) 5));
        assertEquals(48, Camera.tileToY((short) 3));
    }

    /** The shipped stages: portals lead to each other, and heroes land on open floor. */
    @Test
    public void stagesOneAndTwoHaveNoDoorAndStagesThreeAndFourConnect() {
        Camera.loadStage((short) 1, 0);
        // A first element of -1 means there is no portal at that point.
        assertEquals(-1, Camera.findPortal(630, 340)[0]);
        Camera.loadStage((short) 2, 0);
        assertEquals("the doors are closed", 1, Camera.getTileAt(8, 340));
        assertEquals(1, Camera.getTileAt(630, 340));
        assertEquals(0, Camera.getTileAt(500, 400));
        Camera.loadStage((short) 3, 0);
        assertArrayEquals(new short[] {4, 0}, Camera.findPortal(8, 340));
        Camera.loadStage((short) 4, 0);
        assertArrayEquals(new short[] {3, 0}, Camera.findPortal(630, 340));
        short[] e = Camera.getEntrance((byte) 0);
        // The board's placement for direction 2: one tile left of the entrance, below its bottom.
        int x = Camera.tileToX((short) (e[1] - 1));
        // Taking 1 from the top of tile row e[0] + e[2] + 1 gives the last pixel of row e[0] +
        // e[2].
        int y = Camera.tileToY((short) (e[0] + e[2] + 1)) - 1;
        assertEquals(0, Camera.getTileAt(x, y));
        assertEquals(-1, Camera.findPortal(x, y)[0]);
    }
}
