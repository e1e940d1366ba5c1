package engine.scene;

import java.util.Vector;

import app.gfx.SpriteRegistry;
import javax.microedition.lcdui.Graphics;
import main.Game;

/**
 * The stage map and the view on it (static: one stage is loaded at a time). The view origin
 * getX/getY is the world pixel at the screen's top-left; actors draw at world minus origin.
 * <p>
 * Stage file /stage&lt;N&gt;.txt, plain ASCII, one record a line, numbers separated by blanks,
 * '#' starts a comment:
 * <pre>
 * size COLS ROWS                  map size in tiles of Game.TILE_SIZE pixels
 * row DIGITS                      one line per tile row, top to bottom, one digit per tile: its
 *                                 value (1 blocks; 0 floor, 2 path; 6..9 are probed by objects)
 * entrance ROW COL H W DIR        numbered 0, 1, ... in file order; DIR 2 puts the hero left of
 *                                 the tile rectangle, 3 right of it, 1 below it
 * portal ROW COL H W STAGE ENTR   feet inside the tile rectangle lead to entrance ENTR of STAGE
 * object X Y KIND VARIANT B5 FLIP LEVEL DIR ANIM ID    spawn into the objects group (world
 *                                 pixels, Y = feet; FLIP 0 or 1)
 * npc ...                         the same fields, into the npcs (monster) group
 * decoration ...                  the same fields, into the decorations group
 * </pre>
 */
public class Camera {
    /** Flat colours by tile value; odd tiles draw a shade darker so scrolling shows. */
    private static final int[] COLORS = {0x4A7A3A, 0x707070, 0xB89A5A, 0x3060C0, 0x4A7A3A,
        0x4A7A3A, 0x806040, 0x806040, 0x806040, 0x806040};

    private static int viewX;
    private static int viewY;
    private static int cols;
    private static int rows;
    private static byte[] tiles = new byte[0];
    private static short[][] entrances;
    private static short[][] portals;
    private static short[][][] spawns = new short[3][][];

    public static int getX() {
        return viewX;
    }

    public static int getY() {
        return viewY;
    }

    /** Reads /stage&lt;stage&gt;.txt; every caller passes variant 0 and a stage has one layout. */
    public static void loadStage(short stage, int variant) {
        parse(SpriteRegistry.read("/stage" + stage + ".txt"));
    }

    static void parse(String text) {
        Vector rowList = new Vector();
        Vector entranceList = new Vector();
        Vector portalList = new Vector();
        Vector[] spawnLists = {new Vector(), new Vector(), new Vector()};
        String[][] records = SpriteRegistry.records(text);
        for (int i = 0; i < records.length; i++) {
            String[] t = records[i];
            String key = t[0];
            if (key.equals("size")) {
                cols = Integer.parseInt(t[1]);
                rows = Integer.parseInt(t[2]);
            } else if (key.equals("row")) {
                rowList.addElement(t[1]);
            } else if (key.equals("entrance")) {
                entranceList.addElement(numbers(t));
            } else if (key.equals("portal")) {
                portalList.addElement(numbers(t));
            } else if (key.equals("object")) {
                spawnLists[0].addElement(numbers(t));
            } else if (key.equals("npc")) {
                spawnLists[1].addElement(numbers(t));
            } else if (key.equals("decoration")) {
                spawnLists[2].addElement(numbers(t));
            }
        }
        tiles = new byte[cols * rows];
        for (int r = 0; r < rows; r++) {
            String row = (String) rowList.elementAt(r);
            for (int c = 0; c < cols; c++) {
                tiles[r * cols + c] = (byte) (row.charAt(c) - '0');
            }
        }
        entrances = toArray(entranceList);
        portals = toArray(portalList);
        for (int i = 0; i < 3; i++) {
            spawns[i] = toArray(spawnLists[i]);
        }
        viewX = 0;
        viewY = 0;
    }

    /** The record's numbers after its keyword. */
    private static short[] numbers(String[] t) {
        short[] n = new short[t.length - 1];
        for (int i = 0; i < n.length; i++) {
            n[i] = Short.parseShort(t[i + 1]);
        }
        return n;
    }

    private static short[][] toArray(Vector v) {
        short[][] a = new short[v.size()][];
        v.copyInto(a);
        return a;
    }

    /** Empties the three groups and spawns the stage's lists into them. */
    public static void bindLayers(Component objects, Component npcs, Component decorations) {
        Component[] groups = {objects, npcs, decorations};
        for (int g = 0; g < 3; g++) {
            groups[g].removeAll();
            for (int i = 0; i < spawns[g].length; i++) {
                short[] s = spawns[g][i];
                groups[g].spawn(s[0], s[1], s[2], (byte) s[3], (byte) s[4], s[5] != 0, "",
                        (byte) s[6], (byte) s[7], (byte) s[8], s[9]);
            }
        }
    }

    /** {row, col, h, w, dir} in tiles. */
    public static short[] getEntrance(byte idx) {
        return entrances[idx];
    }

    public static int tileToX(short col) {
        return col * Game.TILE_SIZE;
    }

    public static int tileToY(short row) {
        return row * Game.TILE_SIZE;
    }

    /** {target stage, target entrance} of the portal under the point, or {-1, -1}. */
    public static short[] findPortal(int x, int y) {
        int r = toRow(y);
        int c = toCol(x);
        for (int i = 0; i < portals.length; i++) {
            short[] p = portals[i];
            if (r >= p[0] && r < p[0] + p[2] && c >= p[1] && c < p[1] + p[3]) {
                return new short[] {p[4], p[5]};
            }
        }
        return new short[] {-1, -1};
    }

    /** The tile value under a world pixel; outside the map counts as wall (1). */
    public static int getTileAt(int px, int py) {
        if (px < 0 || py < 0 || toCol(px) >= cols || toRow(py) >= rows) {
            return 1;
        }
        return tiles[toRow(py) * cols + toCol(px)];
    }

    public static void setTile(int row, int col, byte v) {
        tiles[row * cols + col] = v;
    }

    public static int toRow(int y) {
        return y / Game.TILE_SIZE;
    }

    public static int toCol(int x) {
        return x / Game.TILE_SIZE;
    }

    public static int getMapWidth() {
        return cols * Game.TILE_SIZE;
    }

    public static int getMapHeight() {
        return rows * Game.TILE_SIZE;
    }

    /** Draws the tiles in view; the actor groups draw over them. */
    public static void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        int t = Game.TILE_SIZE;
        int lastRow = Math.min(rows - 1, toRow(viewY + Game.screenHeight - 1));
        int lastCol = Math.min(cols - 1, toCol(viewX + Game.screenWidth - 1));
        for (int r = toRow(viewY); r <= lastRow; r++) {
            for (int c = toCol(viewX); c <= lastCol; c++) {
                int color = COLORS[tiles[r * cols + c]];
                g.setColor(((r + c) & 1) == 0 ? color : color - 0x101010);
                g.fillRect(c * t - viewX, r * t - viewY, t, t);
            }
        }
    }

    /** Puts the centre of tile (tileX, tileY) mid-screen, kept inside the map. */
    public static void centerOn(int tileX, int tileY, int tileSize) {
        viewX = clamp(tileX * tileSize + tileSize / 2 - Game.screenWidth / 2, getMapWidth() - Game.screenWidth);
        viewY = clamp(tileY * tileSize + tileSize / 2 - Game.screenHeight / 2, getMapHeight() - Game.screenHeight);
    }

    private static int clamp(int v, int max) {
        if (v > max) {
            v = max;
        }
        return v < 0 ? 0 : v;
    }
}
