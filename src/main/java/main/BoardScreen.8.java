package main;

import javax.microedition.lcdui.Graphics;

public class BoardScreen
{
    private int itemCount2;
    private int frameCount;
    boolean active2;
    public static int counterA;
    Game game;
    public Painter drawer;

    public void reset2()
    {
        this.game = null;
    }

    /**
     * Needs drawer set beforehand; all arguments pass through unchanged.
     */
    void paintRegion(final Graphics graphics, final int x, final int y, final int w, final int h, final int z)
    {
        this.drawer.drawRegion(graphics, x, y, w, h, z);
    }

    private final String[] labels;

    /**
     * Index outside labels throws ArrayIndexOutOfBoundsException; nothing is clamped.
     */
    public String getLabel(final int index)
    {
        return labels[index];
    }
}
