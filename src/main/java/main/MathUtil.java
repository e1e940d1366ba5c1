/*
 * Static helpers used across the game: integer abs, centre-distance box overlap, ratio scaling,
 * bounded random integers drawn from Game.random, .dat image loading and drawing a number string
 * from a strip of digit images. It also holds UI flags and key and alignment constants.
 */
package main;

import java.io.IOException;

import app.gfx.ImageLoader;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MathUtil {

    /** true: the board's Painter reads /ui.bin, false: /motoui.bin. */
    public static boolean useDefaultUi = true;
    /** true: soft-key image 41 on the left and 42 on the right; false: mirrored. */
    public static boolean swapSoftKeys;

    public static final byte DIGIT_0 = '0';
    public static final byte DIGIT_1 = '1';
    public static final byte DIGIT_2 = '2';
    public static final byte DIGIT_3 = '3';
    public static final byte DIGIT_4 = '4';
    public static final byte DIGIT_5 = '5';
    public static final byte DIGIT_6 = '6';
    public static final byte DIGIT_7 = '7';
    public static final byte DIGIT_8 = '8';
    public static final byte DIGIT_9 = '9';
    public static final byte KEY_STAR = '*';
    public static final byte KEY_HASH = '#';
    public static final byte KEY_UP = 1;
    public static final byte KEY_LEFT_ALT = 6;
    public static final byte KEY_SOFT_LEFT = 2;
    public static final byte KEY_FIRE = 5;
    public static final byte KEY_DOWN_ALT = 8;
    public static final byte KEY_ZERO = 0;
    public static final byte KEY_RIGHT_ALT = 3;
    public static final byte KEY_LEFT = 1;
    public static final byte KEY_SOFT_RIGHT = 4;
    public static final byte KEY_FIRE_ALT = 5;
    public static final byte KEY_RIGHT = 6;
    static final boolean DEBUG_MODE = true;
    public static final byte KEY_UP_ALT = -6;
    public static final byte KEY_DOWN = -7;
    public static final byte KEY_NEG_UP = -6;
    public static final byte KEY_NEG_DOWN = -7;
    static byte ALIGN_LEFT = 1;
    static byte ALIGN_RIGHT = 2;
    static byte ALIGN_TOP = 4;
    static byte ALIGN_BOTTOM = 8;
    static byte ALIGN_HCENTER = 3;
    static byte ALIGN_VCENTER = 12;

    /**
     * Integer.MIN_VALUE has no positive counterpart, so negating it overflows and the result stays
     * negative.
     */
    public static int abs(int i) {
        return i >= 0 ? i : -i;
    }

    /**
     * Boxes overlap only when the centre gaps on both axes are strictly below half the summed
     * sizes, so touching boxes do not count. (0,0,10,10) and (10,0,10,10) give dx 10, which is not
     * below 10.
     */
    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        int dx = abs((x1 + (w1 >> 1)) - (x2 + (w2 >> 1)));
        int dy = abs((y1 + (h1 >> 1)) - (y2 + (h2 >> 1)));
        if (dx < abs((w1 + w2) >> 1) && dy < abs((h1 + h2) >> 1)) {
            return true;
        }
        return false;
    }

    /**
     * Computes v * a / b through a fixed scale of 1000, truncating twice. v 5, b 3, a 6 gives
     * 5000/3 = 1666, then 9996/1000 = 9. v * 1000 overflows once v passes about 2.1 million.
     */
    public static int scaleByRatio(int v, int b, int a) {
        if (b == 0 || v == 0) {
            return 0;
        }
        return (((v * 1000) / b) * a) / 1000;
    }

    /**
     * Adds the folded randomBelow result to n, so the result lies in n..n+|m-n|-1. (1000, 2200)
     * gives 1000..2199 and never m. Folding makes each value above n about twice as likely as n
     * itself.
     */
    public static int randomAtLeast(int n, int m) {
        if (n == m) {
            return n;
        } else {
            return n + abs(randomBelow(Math.abs(m - n)));
        }

    }

    public static int randomBelow(int bound) {
        if (bound == 0) {
            return 0;
        } else {
            // nextInt() can be negative, so this returns -(bound-1)..bound-1.
            return Game.random.nextInt() % bound;
        }
    }

    public static Image loadImage(String file) {
        try {
            return ImageLoader.load("/" + file + ".dat");
        } catch (IOException e) {
            return null;
        }
    }
    public static void drawImageRegion(Image image, Graphics graphics, int transform, int x, int y) {
        // Draws the whole image with the given transform at x, y; MIDP Graphics treats anchor 0 as
        // top-left.
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
    }
    /**
     * Width assumes every glyph is as wide as images[firstIndex], while spacing alone advances
     * each glyph. HCENTER (3) is tested before RIGHT because it contains the RIGHT bit, and
     * VCENTER (12) is tested before BOTTOM for the same reason. Example: "12" with 8-pixel glyphs
     * centred at x 50 starts at 42. Any character other than a digit or / throws
     * NumberFormatException.
     */
    static void drawDigits(Graphics g, Image[] images, String s, int x, int y, int alignment, int firstIndex, int spacing, int slashIndex) {
        int i = 0;
        int len = s.length();
        int width = len * images[firstIndex].getWidth();
        int height = images[firstIndex].getHeight();
        int drawX = x;
        int drawY = y;
        if ((alignment & ALIGN_HCENTER) == ALIGN_HCENTER) {
            drawX -= width / 2;
        } else if ((alignment & ALIGN_RIGHT) == ALIGN_RIGHT) {
            drawX -= width;
        }
        if ((alignment & ALIGN_VCENTER) == ALIGN_VCENTER) {
            drawY -= height / 2;
        } else if ((alignment & ALIGN_BOTTOM) == ALIGN_BOTTOM) {
            drawY -= height;
        }
        for (i = 0; i < len; i++) {
            int digit;
            if (s.substring(i, i + 1).equals("/")) {
                digit = slashIndex;
            } else {
                digit = Integer.parseInt(s.substring(i, i + 1));
            }
            g.drawImage(images[firstIndex + digit], drawX, drawY, 0);
            drawX += spacing;
        }

    }
}
