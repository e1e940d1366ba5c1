package app.ui.text;

import javax.microedition.lcdui.Graphics;

public class TextDrawer {

    /** Draws s in the outline colour one pixel off in the four directions, then in color on top. */
    public static void drawOutlined(Graphics g, String s, int x, int y, int color, int outline, int anchor) {
        g.setColor(outline);
        g.drawString(s, x - 1, y, anchor);
        g.drawString(s, x + 1, y, anchor);
        g.drawString(s, x, y - 1, anchor);
        g.drawString(s, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
