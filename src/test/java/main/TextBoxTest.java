/*
 * Unit tests for TextBox that set text with a width and height, then check how it splits into
 * lines and pages, which lines draw, and where. Drawing goes to a Graphics subclass that records
 * each string, its y and the last clip. setUp gives every test a fresh box and measures a wrap
 * width exactly three glyphs wide.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;

public class TextBoxTest {
    /** Records what is drawn and the clip set. */
    static class RecordingGraphics extends Graphics {
        final List<String> text = new ArrayList<String>();
        final List<Integer> ys = new ArrayList<Integer>();
        /**
         * Stays null until setClip is called, so a draw that never clips leaves it null.
         */
        int[] clip;

        public void drawString(String s, int x, int y, int anchor) {
            text.add(s);
            ys.add(y);
        }

        public void setClip(int x, int y, int w, int h) {
            clip = new int[] {x, y, w, h};
        }

        public void setColor(int rgb) {
        }

        public void setFont(Font font) {
        }
    }

    private TextBox box;
    /** Width of three of the character the wrap tests use. */
    private int three;

    @Before
    public void setUp() {
        FakeFont.install();
        box = new TextBox();
        // Measures with the game font when one is set, otherwise the default font.
        Font f = Game.font != null ? Game.font : Font.getDefaultFont();
        three = 3 * f.charWidth('一');
    }

    @Test
    public void wrapsPerCharacterToTheWidth() {
        // Seven glyphs at three per line give lines of 3, 3 and 1. A height of 25 holds one line
        // per page, so there are 3 pages and only the first line draws.
        box.setText("一一一一一一一", three, 25, false, 0, 0xFFFFFF);
        RecordingGraphics g = new RecordingGraphics();
        box.draw(g, 0, 0);
        assertEquals("[一一一]", g.text.toString());
        assertEquals(3, box.getPageCount());
    }

    @Test
    public void hashRBreaksTheLine() {
        box.setText("ab#rc", 300, 50, false, 0, 0xFFFFFF);
        RecordingGraphics g = new RecordingGraphics();
        box.draw(g, 5, 10);
        assertEquals("[ab, c]", g.text.toString());
        // The first line draws at the given y of 10, and the line after the #r break is 25 lower,
        // at 35.
        assertEquals("[10, 35]", g.ys.toString());
    }

    @Test
    public void pagesByHeightFromOneAndClamp() {
        // At height 50 each page holds two lines, so the three lines fill 2 pages.
        box.setText("一一一一一一一", three, 50, false, 0, 0xFFFFFF);
        assertEquals(2, box.getPageCount());
        assertEquals(1, box.getCurrentPage());
        assertTrue(box.hasMore());
        box.prevPage();
        assertEquals(1, box.getCurrentPage());
        box.nextPage();
        box.nextPage();
        assertEquals(2, box.getCurrentPage());
        assertFalse(box.hasMore());
        // advance on the last page wraps back to page 1, unlike nextPage, which stops at 2.
        box.advance();
        assertEquals(1, box.getCurrentPage());
    }

    @Test
    public void emptyUntilSetAndAfterReset() {
        assertTrue(box.isEmpty());
        box.setText("x", 100, 50, false, 0, 0);
        assertFalse(box.isEmpty());
        box.nextPage();
        box.reset();
        assertTrue(box.isEmpty());
        assertEquals(1, box.getCurrentPage());
    }

    @Test
    public void clippedDrawLeavesTheBoxClip() {
        box.setText("一一一一一一一", three, 50, false, 0, 0xFFFFFF);
        box.nextPage();
        RecordingGraphics g = new RecordingGraphics();
        box.draw(g, 8, 20, -1, 3, true);
        assertEquals("[8, 20, " + three + ", 50]", java.util.Arrays.toString(g.clip));
        // Page two holds only the third line, the single glyph.
        assertEquals("[一]", g.text.toString());
    }
}
