package engine.scene;

import app.gfx.SpriteRegistry;
import javax.microedition.lcdui.Graphics;

/**
 * A group of actor slots. Each slot holds what spawn was given, a position (y is the bottom
 * anchor), a velocity and the animation it plays from the sprite data of its kind
 * (SpriteRegistry). A frame's boxes are relative to (x, y) and mirrored when the slot faces left.
 */
public abstract class Component {
    static final int SLOTS = 40;

    private final boolean visibleOnSpawn;
    private boolean[] removed = new boolean[SLOTS];
    private boolean[] visible = new boolean[SLOTS];
    private boolean[] placed = new boolean[SLOTS];
    private boolean[] flip = new boolean[SLOTS];
    private int[] x = new int[SLOTS];
    private int[] y = new int[SLOTS];
    private int[] speedX = new int[SLOTS];
    private int[] speedY = new int[SLOTS];
    private short[] kind = new short[SLOTS];
    private short[] id = new short[SLOTS];
    private byte[] variant = new byte[SLOTS];
    private byte[] talkType = new byte[SLOTS];
    private byte[] level = new byte[SLOTS];
    private byte[] direction = new byte[SLOTS];
    private byte[] counter = new byte[SLOTS];
    private int[] link = new int[SLOTS];
    private int[] anim = new int[SLOTS];
    private int[] frame = new int[SLOTS];
    private int[][][][] sprite = new int[SLOTS][][][];
    /** The slot whose tickSlot is running, or -1; a slot spawned meanwhile links to it. */
    private int ticking = -1;

    /** visibleOnSpawn: spawned slots start visible; otherwise they wait for show(slot). */
    public Component(boolean visibleOnSpawn) {
        this.visibleOnSpawn = visibleOnSpawn;
        removeAll();
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void onUpdate();

    /** Runs once per tick for every live slot, from paint. */
    public abstract void tickSlot(int slot);

    /** Called by updateFrame when the slot's animation has played to its end. */
    public abstract void onEvent(int slot);

    public int spawn(int x, int y, short kind, byte variant, byte talkType, boolean flip, String label, byte level, byte dir, byte anim, short id) {
        for (int i = 0; i < SLOTS; i++) {
            if (removed[i]) {
                return spawnOfType(i, x, y, kind, variant, talkType, flip, label, level, dir, anim, id);
            }
        }
        return -1;
    }

    /** The label is taken for the call's shape only; nothing reads it. */
    public int spawnOfType(int slot, int x, int y, short kind, byte variant, byte talkType, boolean flip, String label, byte level, byte dir, byte anim, short id) {
        this.x[slot] = x;
        this.y[slot] = y;
        this.kind[slot] = kind;
        this.variant[slot] = variant;
        this.talkType[slot] = talkType;
        this.flip[slot] = flip;
        this.level[slot] = level;
        this.direction[slot] = dir;
        this.id[slot] = id;
        counter[slot] = 0;
        speedX[slot] = 0;
        speedY[slot] = 0;
        link[slot] = ticking;
        placed[slot] = false;
        visible[slot] = visibleOnSpawn;
        removed[slot] = false;
        sprite[slot] = SpriteRegistry.get(kind);
        setAnim(slot, anim, 0);
        return slot;
    }

    public int indexOf(short id) {
        for (int i = 0; i < SLOTS; i++) {
            if (!removed[i] && this.id[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public int count() {
        return SLOTS;
    }

    public boolean isRemoved(int slot) {
        return removed[slot];
    }

    public void setRemoved(int slot, boolean removed) {
        this.removed[slot] = removed;
    }

    /** Empties the group: no slot keeps the kind or id it had, as after a stage load. */
    public void removeAll() {
        for (int i = 0; i < SLOTS; i++) {
            removed[i] = true;
            kind[i] = 0;
            id[i] = 0;
        }
    }

    public boolean isVisible(int slot) {
        return visible[slot] && !removed[slot];
    }

    public boolean isPlaced(int slot) {
        return placed[slot];
    }

    public void place(int slot, int x, int y) {
        setPosition(slot, x, y);
        placed[slot] = true;
    }

    public void show(int slot) {
        visible[slot] = true;
    }

    public int getX(int slot) {
        return x[slot];
    }

    public int getY(int slot) {
        return y[slot];
    }

    public void setX(int slot, int x) {
        this.x[slot] = x;
    }

    public void setY(int slot, int y) {
        this.y[slot] = y;
    }

    public void setPosition(int slot, int x, int y) {
        this.x[slot] = x;
        this.y[slot] = y;
    }

    public void move(int slot, int dx, int dy) {
        x[slot] += dx;
        y[slot] += dy;
    }

    public short getKind(int slot) {
        return kind[slot];
    }

    public byte getVariant(int slot) {
        return variant[slot];
    }

    /** Spawn argument 5: the NPC's reward kind, or a door's tile-mark index. */
    public int getTalkType(int slot) {
        return talkType[slot];
    }

    public byte getLevel(int slot) {
        return level[slot];
    }

    public void setLevel(int slot, byte level) {
        this.level[slot] = level;
    }

    public byte getDirection(int slot) {
        return direction[slot];
    }

    public short getId(int slot) {
        return id[slot];
    }

    /** Index of the slot's flag in Tables.objectFlags (ids 500 and up). */
    public int getFlagId(int slot) {
        return id[slot] - 500;
    }

    /** The slot of this group that spawned this one during its tick, or -1. */
    public int getLink(int slot) {
        return link[slot];
    }

    public boolean isFacingLeft(int slot) {
        return flip[slot];
    }

    public void setFlipped(int slot, boolean flip) {
        this.flip[slot] = flip;
    }

    public byte getCounter(int slot) {
        return counter[slot];
    }

    public void setCounter(int slot, byte counter) {
        this.counter[slot] = counter;
    }

    public void setVelocity(int slot, int speedX, int speedY) {
        this.speedX[slot] = speedX;
        this.speedY[slot] = speedY;
    }

    public int getSpeedX(int slot) {
        return speedX[slot];
    }

    public int getSpeedY(int slot) {
        return speedY[slot];
    }

    public void setAnim(int slot, int anim, int frame) {
        this.anim[slot] = anim;
        this.frame[slot] = frame;
    }

    public int getAnim(int slot) {
        return anim[slot];
    }

    public int getFrame(int slot) {
        return frame[slot];
    }

    /** True while the slot plays animation 0 (its idle action). */
    public boolean isIdle(int slot) {
        return anim[slot] == 0;
    }

    /** The frames of the slot's animation; a number the sprite data lacks plays animation 0. */
    private int[][] frames(int slot) {
        int[][][] s = sprite[slot];
        int a = anim[slot];
        return a < s.length && s[a] != null ? s[a] : s[0];
    }

    private int[] frameData(int slot) {
        return frames(slot)[frame[slot]];
    }

    /** One frame a tick; after the last frame the animation starts over and onEvent runs. */
    public void updateFrame(int slot) {
        if (++frame[slot] >= frames(slot).length) {
            frame[slot] = 0;
            onEvent(slot);
        }
    }

    /** Box start x relative to getX: mirrored about x when the slot faces left. */
    private int boxX(int slot, int at) {
        int[] f = frameData(slot);
        return flip[slot] ? -f[at] - f[at + 2] : f[at];
    }

    public int getOffsetX(int slot) {
        return boxX(slot, SpriteRegistry.BODY);
    }

    public int getOffsetY(int slot) {
        return frameData(slot)[SpriteRegistry.BODY + 1];
    }

    public short getWidth(int slot) {
        return (short) frameData(slot)[SpriteRegistry.BODY + 2];
    }

    public short getHeight(int slot) {
        return (short) frameData(slot)[SpriteRegistry.BODY + 3];
    }

    /** Power of the current frame's attack box; 0 when the frame has none. */
    public int getHitPower(int slot) {
        return frameData(slot)[SpriteRegistry.POWER];
    }

    /** The body (or attack) box of the current frame in world coordinates: left, top, w, h. */
    public void getBox(int slot, boolean body, int[] box) {
        int at = body ? SpriteRegistry.BODY : SpriteRegistry.ATTACK;
        int[] f = frameData(slot);
        box[0] = x[slot] + boxX(slot, at);
        box[1] = y[slot] + f[at + 1];
        box[2] = f[at + 2];
        box[3] = f[at + 3];
    }

    public void draw(Graphics g, int slot) {
        int[] f = frameData(slot);
        g.setColor(f[SpriteRegistry.COLOR]);
        g.fillRect(x[slot] + boxX(slot, SpriteRegistry.IMAGE) - Camera.getX(),
                y[slot] + f[SpriteRegistry.IMAGE + 1] - Camera.getY(),
                f[SpriteRegistry.IMAGE + 2], f[SpriteRegistry.IMAGE + 3]);
    }

    public void paint(Graphics g) {
        for (int i = 0; i < SLOTS; i++) {
            if (!removed[i]) {
                ticking = i;
                tickSlot(i);
                ticking = -1;
                if (isVisible(i)) {
                    draw(g, i);
                }
            }
        }
    }

    public int getActiveFlag(int slot) {
        return isVisible(slot) ? 1 : 0;
    }
}
