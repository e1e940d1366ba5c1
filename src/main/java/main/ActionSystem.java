package main;

import engine.scene.Component;

/**
 * The stat table [group][slot][stat] (0 HP, 1 attack, 2 max HP, 3 MP, 4 magic, 5 crit, 6 max MP,
 * 7 level, 8 unused) and the action table [group][slot][field] (0 action, 1 facing), plus the
 * actors' action and contact helpers. An action plays the component's animation of that number.
 * Facing 2 turns the actor left, 3 right; 0 (up) and 1 (down) keep its side.
 */
public class ActionSystem {
    static final int STATS = 9;
    static final int SLOTS = 40;

    private static int[][][] stats;
    private static int[][][] actions;
    private static int[] boxA = new int[4];
    private static int[] boxB = new int[4];

    /** Every group starts with SLOTS slots; setLimit changes that. */
    public static void setup(int groups) {
        stats = new int[groups][][];
        actions = new int[groups][][];
        for (int g = 0; g < groups; g++) {
            setLimit(g, SLOTS);
        }
    }

    public static void setLimit(int g, int slots) {
        stats[g] = new int[slots][STATS];
        actions[g] = new int[slots][2];
    }

    /** Puts every slot of the group back to action 0. */
    public static void bind(Component c, int g) {
        for (int s = 0; s < actions[g].length; s++) {
            resetAction(c, g, s);
        }
    }

    public static void release() {
        stats = null;
        actions = null;
    }

    public static int getStat(int g, int s, int stat) {
        return stats[g][s][stat];
    }

    public static void setStat(int g, int s, int stat, int v) {
        stats[g][s][stat] = v;
    }

    public static int getAction(int g, int s, int field) {
        return actions[g][s][field];
    }

    /** The animation starts over only when the component is not already playing it. */
    public static void setAction(Component c, int g, int s, byte action) {
        actions[g][s][0] = action;
        if (c.getAnim(s) != action) {
            c.setAnim(s, action, 0);
        }
    }

    public static void setActionFacing(Component c, int g, int s, byte action, byte facing) {
        actions[g][s][1] = facing;
        if (facing == 2 || facing == 3) {
            c.setFlipped(s, facing == 2);
        }
        setAction(c, g, s, action);
    }

    /** Turns the actor and plays its current action again from the start. */
    public static void playAction(Component c, int g, int s, byte facing) {
        setActionFacing(c, g, s, (byte) actions[g][s][0], facing);
        c.setAnim(s, actions[g][s][0], 0);
    }

    public static void resetAction(Component c, int g, int s) {
        actions[g][s][0] = 0;
        c.setAnim(s, 0, 0);
    }

    /** Whether a's body (aBody) or attack box overlaps b's; an empty box touches nothing. */
    public static boolean checkAction(Component a, int ia, boolean aBody, Component b, int ib, boolean bBody) {
        a.getBox(ia, aBody, boxA);
        b.getBox(ib, bBody, boxB);
        return boxA[2] > 0 && boxA[3] > 0 && boxB[2] > 0 && boxB[3] > 0
                && MathUtil.overlaps(boxA[0], boxA[1], boxA[2], boxA[3], boxB[0], boxB[1], boxB[2], boxB[3]);
    }

    public static boolean inRect(int px, int py, int rx, int ry, int rw, int rh) {
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    public static boolean isOnScreen(int sx, int sy) {
        return inRect(sx, sy, 0, 0, Game.screenWidth, Game.screenHeight);
    }

    public static boolean inRange(int v, int lo, int hi) {
        return v >= lo && v <= hi;
    }
}
