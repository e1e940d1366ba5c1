package main;

import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the panels of a panel file (/ui.bin), big-endian:
 * byte s, then s box styles (int fill RGB, int frame RGB);
 * short n, then n panels (id = order), each: byte parts, then parts times
 * (byte type, short ref, short dx, short dy, short w, short h): type 0 draws images[ref] at
 * x+dx, y+dy (TOP|LEFT; w, h unused), type 1 a box of style ref as fillPanel draws it.
 */
public class Painter {
    private Image[] images;
    private int[][] styles;
    private short[][] panels;

    public Painter(Image[] images, String panelFile) throws IOException {
        this.images = images;
        DataInputStream in = new DataInputStream(getClass().getResourceAsStream(panelFile));
        styles = new int[in.readByte()][];
        for (int i = 0; i < styles.length; i++) {
            styles[i] = new int[] {in.readInt(), in.readInt()};
        }
        panels = new short[in.readShort()][];
        for (int i = 0; i < panels.length; i++) {
            int parts = in.readByte();
            panels[i] = new short[parts * 6];
            for (int p = 0; p < parts * 6; p += 6) {
                panels[i][p] = in.readByte();
                for (int k = 1; k < 6; k++) {
                    panels[i][p + k] = in.readShort();
                }
            }
        }
        in.close();
    }

    /** ref is not read; callers pass null. */
    public void drawPanel(Graphics g, int id, Object ref, int x, int y) {
        short[] p = panels[id];
        for (int i = 0; i < p.length; i += 6) {
            if (p[i] == 0) {
                g.drawImage(images[p[i + 1]], x + p[i + 2], y + p[i + 3], Graphics.TOP | Graphics.LEFT);
            } else {
                fillPanel(g, p[i + 1], x + p[i + 2], y + p[i + 3], p[i + 4], p[i + 5]);
            }
        }
    }

    /** A box in the style's fill colour inside a one-pixel frame of its frame colour. */
    public void fillPanel(Graphics g, int style, int x, int y, int w, int h) {
        g.setColor(styles[style][0]);
        g.fillRect(x, y, w, h);
        g.setColor(styles[style][1]);
        g.drawRect(x, y, w - 1, h - 1);
    }
}
