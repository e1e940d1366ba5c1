package app.gfx;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Animation data by sprite kind. A kind registered under a name reads /spr/&lt;name&gt;.txt; any
 * other kind reads /spr/k&lt;kind&gt;.txt on first use. The file is plain ASCII text, one record a
 * line, numbers separated by blanks, '#' starts a comment:
 * <pre>
 * anim N            starts animation N (the action number that plays it)
 * T RRGGBB IX IY IW IH  BX BY BW BH  [AX AY AW AH P]
 *                   T frames alike: each is drawn as an RRGGBB (hex) rectangle IX,IY,IW,IH and
 *                   has the body box BX,BY,BW,BH and the attack box AX,AY,AW,AH with power P
 *                   (left out: no attack box)
 * </pre>
 * An actor shows one frame a tick, so T is how many ticks the pose lasts.
 * Every x,y is relative to the actor's position (x, bottom y) as it faces right. An animation
 * number a file does not list plays animation 0.
 */
public class SpriteRegistry {
    public static final int COLOR = 1, IMAGE = 2, BODY = 6, ATTACK = 10, POWER = 14;

    private static Hashtable sprites = new Hashtable();

    /** slot: the registration order; the data is kept by kind. */
    public static void register(short kind, String name, int slot) {
        sprites.put(new Integer(kind), load("/spr/" + name + ".txt"));
    }

    public static int[][][] get(short kind) {
        Integer key = new Integer(kind);
        if (!sprites.containsKey(key)) {
            sprites.put(key, load("/spr/k" + kind + ".txt"));
        }
        return (int[][][]) sprites.get(key);
    }

    static int[][][] load(String file) {
        Vector anims = new Vector();
        Vector frames = null;
        String[][] records = records(read(file));
        for (int r = 0; r < records.length; r++) {
            String[] t = records[r];
            if (t[0].equals("anim")) {
                int n = Integer.parseInt(t[1]);
                if (anims.size() <= n) {
                    anims.setSize(n + 1);
                }
                frames = new Vector();
                anims.setElementAt(frames, n);
                continue;
            }
            int[] f = new int[POWER + 1];
            for (int i = 0; i < t.length; i++) {
                f[i] = Integer.parseInt(t[i], i == COLOR ? 16 : 10);
            }
            for (int i = 0; i < f[0]; i++) {
                frames.addElement(f);
            }
        }
        int[][][] data = new int[anims.size()][][];
        for (int a = 0; a < data.length; a++) {
            Vector v = (Vector) anims.elementAt(a);
            if (v != null) {
                data[a] = new int[v.size()][];
                v.copyInto(data[a]);
            }
        }
        return data;
    }

    /**
     * The records of a text data file: one per line that holds anything besides a '#' comment,
     * each the line's blank-separated words.
     */
    public static String[][] records(String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end);
            start = end + 1;
            if (line.indexOf('#') >= 0) {
                line = line.substring(0, line.indexOf('#'));
            }
            String[] t = tokens(line);
            if (t.length > 0) {
                lines.addElement(t);
            }
        }
        String[][] records = new String[lines.size()][];
        lines.copyInto(records);
        return records;
    }

    private static String[] tokens(String line) {
        Vector v = new Vector();
        int i = 0;
        while (i < line.length()) {
            int j = i;
            while (j < line.length() && line.charAt(j) > ' ') {
                j++;
            }
            if (j > i) {
                v.addElement(line.substring(i, j));
            }
            i = j + 1;
        }
        String[] t = new String[v.size()];
        v.copyInto(t);
        return t;
    }

    /** A text resource read whole (the data files are ASCII). */
    public static String read(String file) {
        StringBuffer sb = new StringBuffer();
        InputStream in = SpriteRegistry.class.getResourceAsStream(file);
        try {
            int c;
            while ((c = in.read()) >= 0) {
                sb.append((char) c);
            }
            in.close();
        } catch (IOException e) {
        }
        return sb.toString();
    }
}
