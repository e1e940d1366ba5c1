package main;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's paged text box (game.textBox). setText wraps a text per character to a width, "#r"
 * breaks the line, and the lines are split into pages of whole lines that fit the height. Pages
 * are numbered from 1. isEmpty() stays true until setText, and reset() makes it true again.
 */
public class TextBox {
    /** Distance between two lines in pixels; callers round box heights to it. */
    public static final int LINE_HEIGHT = 25;

    private String[] lines;
    private int width;
    private int height;
    private int linesPerPage = 1;
    private int page;
    private boolean outlined;
    private int outlineColor;
    private int color;

    private static Font font() {
        return Game.font != null ? Game.font : Font.getDefaultFont();
    }

    /**
     * Lays out text in width pixels and pages of height pixels, from page 1. When outlined, each
     * line is drawn first one pixel off in all four directions in outlineColor.
     */
    public void setText(String text, int width, int height, boolean outlined, int outlineColor, int color) {
        this.width = width;
        this.height = height;
        this.outlined = outlined;
        this.outlineColor = outlineColor;
        this.color = color;
        Font f = font();
        Vector v = new Vector();
        StringBuffer line = new StringBuffer();
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '#' && i + 1 < text.length() && text.charAt(i + 1) == 'r') {
                v.addElement(line.toString());
                line.setLength(0);
                w = 0;
                i++;
                continue;
            }
            int cw = f.charWidth(ch);
            if (w + cw > width && line.length() > 0) {
                v.addElement(line.toString());
                line.setLength(0);
                w = 0;
            }
            line.append(ch);
            w += cw;
        }
        v.addElement(line.toString());
        lines = new String[v.size()];
        v.copyInto(lines);
        linesPerPage = Math.max(1, height / LINE_HEIGHT);
        page = 0;
    }

    /** True while no text is laid out, so the caller must call setText. */
    public boolean isEmpty() {
        return lines == null;
    }

    /** Drops the text and goes back to page 1. */
    public void reset() {
        lines = null;
        page = 0;
    }

    public int getLineHeight() {
        return LINE_HEIGHT;
    }

    /** Width of one full-width character. */
    public int charWidth() {
        return font().charWidth('\u4e2d');
    }

    public int getPageCount() {
        if (lines == null) {
            return 0;
        }
        return (lines.length + linesPerPage - 1) / linesPerPage;
    }

    /** The page shown, from 1. */
    public int getCurrentPage() {
        return page + 1;
    }

    public boolean hasMore() {
        return getCurrentPage() < getPageCount();
    }

    public void nextPage() {
        if (hasMore()) {
            page++;
        }
    }

    public void prevPage() {
        if (page > 0) {
            page--;
        }
    }

    /** Next page, or page 1 after the last one. */
    public void advance() {
        if (hasMore()) {
            page++;
        } else {
            page = 0;
        }
    }

    /** Draws the current page's lines, top-left at (x, y), one line height apart. */
    public void draw(Graphics g, int x, int y) {
        drawLines(g, x, y, page);
    }

    /**
     * Draws page pageNo (from 1; -1 = the current page). When clip is true the text is clipped to
     * the box (x, y, width, height) and the clip is left set; the caller restores it. lines is
     * unused: every caller passes 3.
     */
    public void draw(Graphics g, int x, int y, int pageNo, int lines, boolean clip) {
        if (clip) {
            g.setClip(x, y, width, height);
        }
        drawLines(g, x, y, pageNo < 0 ? page : pageNo - 1);
    }

    private void drawLines(Graphics g, int x, int y, int p) {
        if (lines == null) {
            return;
        }
        g.setFont(font());
        int end = Math.min(lines.length, (p + 1) * linesPerPage);
        for (int i = p * linesPerPage; i < end; i++) {
            int ly = y + (i - p * linesPerPage) * LINE_HEIGHT;
            if (outlined) {
                g.setColor(outlineColor);
                g.drawString(lines[i], x - 1, ly, Graphics.TOP | Graphics.LEFT);
                g.drawString(lines[i], x + 1, ly, Graphics.TOP | Graphics.LEFT);
                g.drawString(lines[i], x, ly - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(lines[i], x, ly + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(color);
            g.drawString(lines[i], x, ly, Graphics.TOP | Graphics.LEFT);
        }
    }
}
