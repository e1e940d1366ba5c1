package main;

import engine.scene.Camera;
import engine.scene.Component;
import javax.microedition.lcdui.Canvas;

/**
 * The player's actor: slot 0 of stat and action group 3. The arrows (or 2, 4, 6, 8) walk it over
 * the map's open tiles; 5 or FIRE strikes with the skill in primary slot 0, and pressing again
 * while a strike plays chains the skill of the next slot, until an empty slot. The canvas reports a
 * held key every frame, and a walk ends HOLD_TICKS ticks after its key was last reported. An actor
 * in action 1 walks toward its facing, whoever set it.
 */
public class Hero extends Component {
    /** Pixels a walking actor moves per tick. */
    static final int WALK_STEP = 4;
    /** Ticks a walk goes on after its key was last pressed or reported held. */
    static final int HOLD_TICKS = 3;

    private Game game;
    /** While a cutscene drives the hero, the player's keys are ignored. */
    private boolean scripted;
    private int holdTicks;
    /** The strike that follows when the current one ends; 0 for none. */
    private byte nextAttack;
    /** The primary slot whose skill the current strike plays. */
    private int strikeSlot;

    public Hero(boolean visibleOnSpawn, Game game) {
        super(visibleOnSpawn);
        this.game = game;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onUpdate() {
    }

    public void tickSlot(int slot) {
        updateFrame(slot);
        stepMove(slot);
    }

    /**
     * An animation played out. A one-shot action (a strike, a scripted pose) hands over to the
     * chained strike, or back to walking or idle; an animation set apart from the action returns
     * to the action's own.
     */
    public void onEvent(int slot) {
        int action = ActionSystem.getAction(3, slot, 0);
        if (nextAttack != 0) {
            setAction(nextAttack);
            nextAttack = 0;
            strikeSlot++;
        } else if (action != 0 && action != 1) {
            Inventory.attacking = false;
            if (Inventory.moving) {
                walk();
            } else {
                setAction(0);
            }
        } else if (getAnim(slot) != action) {
            setAnim(slot, action, 0);
        }
    }

    /** A key pressed in play. */
    public void keyPressed(int key) {
        if (!scripted) {
            handleKey(key);
        }
    }

    /** A key the canvas still reports held: keeps the walk it started going. */
    public void keyHeld(int key) {
        if (!scripted && Inventory.keyHeld && key == Inventory.motion) {
            Inventory.keyRepeat = true;
            holdTicks = HOLD_TICKS;
        }
    }

    /**
     * Key input for the hero, also from scripts and map changes: a negative code (a soft key)
     * lets go of every key.
     */
    public void handleKey(int key) {
        if (key < 0) {
            clearHeldKeys();
            return;
        }
        int action = ActionSystem.getAction(3, 0, 0);
        if (key == Canvas.FIRE || key == Canvas.KEY_NUM5) {
            if (action >= 40) {
                if (skillAt(strikeSlot + 1) >= 40) {
                    nextAttack = (byte) skillAt(strikeSlot + 1);
                }
            } else if ((action == 0 || action == 1) && skillAt(0) >= 40) {
                Inventory.attacking = true;
                strikeSlot = 0;
                setAction(skillAt(0));
            }
        } else if (facingOf(key) >= 0) {
            Inventory.moving = true;
            Inventory.keyHeld = true;
            Inventory.keyRepeat = false;
            Inventory.motion = (byte) key;
            holdTicks = HOLD_TICKS;
            if (action == 0 || action == 1) {
                walk();
            }
        }
    }

    /** The skill id in primary slot i; below 40 (0, -1, -2) for an empty slot or none. */
    private static int skillAt(int i) {
        return i < Inventory.primaryCapacity ? Inventory.primarySlots[i][1] : 0;
    }

    /** Facing for a direction key: 0 up, 1 down, 2 left, 3 right; -1 for other keys. */
    private static int facingOf(int key) {
        if (key == Canvas.UP || key == Canvas.KEY_NUM2) {
            return 0;
        } else if (key == Canvas.DOWN || key == Canvas.KEY_NUM8) {
            return 1;
        } else if (key == Canvas.LEFT || key == Canvas.KEY_NUM4) {
            return 2;
        } else if (key == Canvas.RIGHT || key == Canvas.KEY_NUM6) {
            return 3;
        }
        return -1;
    }

    private void walk() {
        ActionSystem.setActionFacing(this, 3, 0, (byte) 1, (byte) facingOf(Inventory.motion));
    }

    /** Lets go of the held keys and ends a walk they drove. */
    public void clearHeldKeys() {
        if (Inventory.moving && ActionSystem.getAction(3, 0, 0) == 1) {
            setAction(0);
        }
        Inventory.moving = false;
        Inventory.keyHeld = false;
        Inventory.keyRepeat = false;
        Inventory.motion = 0;
        holdTicks = 0;
    }

    /** True while a cutscene drives the hero; either way no key stays held. */
    public void setScripted(boolean value) {
        scripted = value;
        clearHeldKeys();
    }

    /** The slot of the live monster closest to the hero, or -1 when there is none. */
    public int findNearestMonster() {
        MonsterManager monsters = game.monsters;
        int nearest = -1;
        int best = 0;
        for (int i = 0; i < monsters.count(); i++) {
            if (!monsters.isRemoved(i)) {
                int d = Math.abs(monsters.getX(i) - getX(0)) + Math.abs(monsters.getY(i) - getY(0));
                if (nearest < 0 || d < best) {
                    nearest = i;
                    best = d;
                }
            }
        }
        return nearest;
    }

    /** Drops the keys, the strike chain and the strike flag, as before a map change. */
    public void reset() {
        clearHeldKeys();
        nextAttack = 0;
        Inventory.attacking = false;
    }

    public void setAction(int action) {
        ActionSystem.setAction(this, 3, 0, (byte) action);
    }

    /** Ends a key walk whose key stopped coming, walks, and keeps the view on the hero. */
    public void stepMove(int slot) {
        if (Inventory.moving) {
            if (holdTicks > 0) {
                holdTicks--;
            } else {
                clearHeldKeys();
            }
        }
        resolveCollision(this, 3, slot, true);
        Camera.centerOn(getX(slot), getY(slot), 1);
    }

    /**
     * Moves an actor of the given stat group that is in action 1 (walk) up to WALK_STEP pixels
     * toward its facing. With solid set, its feet (the bottom edge of its body box) stop short of
     * tiles of value 1.
     */
    public void resolveCollision(Component c, int group, int slot, boolean solid) {
        if (ActionSystem.getAction(group, slot, 0) != 1) {
            return;
        }
        int facing = ActionSystem.getAction(group, slot, 1);
        int dx = facing == 2 ? -1 : facing == 3 ? 1 : 0;
        int dy = facing == 0 ? -1 : facing == 1 ? 1 : 0;
        int left = c.getX(slot) + c.getOffsetX(slot);
        int right = left + Math.max(c.getWidth(slot), 1) - 1;
        int y = c.getY(slot);
        int step = 0;
        while (step < WALK_STEP) {
            int nx = dx * (step + 1);
            int ny = y + dy * (step + 1);
            if (solid && (Camera.getTileAt(left + nx, ny) == 1 || Camera.getTileAt(right + nx, ny) == 1)) {
                break;
            }
            step++;
        }
        c.move(slot, dx * step, dy * step);
    }
}
