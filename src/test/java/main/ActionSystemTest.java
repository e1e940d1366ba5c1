/*
 * Checks the static ActionSystem's stat table and its hit tests between two Group instances. setUp
 * registers sprite kind 200, sizes the system, places a hero of that kind at (100,100) and a
 * kind-1 monster at (120,100), and binds the hero group to group index 3. Later setAction and stat
 * calls refer to the hero through that index.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gfx.SpriteRegistry;
import engine.scene.ComponentTest.Group;
import org.junit.Before;
import org.junit.Test;

public class ActionSystemTest {

    Group heroes = new Group();
    Group monsters = new Group();

    @Before
    public void setUp() {
        SpriteRegistry.register((short) 200, "hero", 0);
        ActionSystem.setup(5);
        ActionSystem.setLimit(3, 1);
        heroes.spawn(100, 100, (short) 200, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 77);
        monsters.spawn(120, 100, (short) 1, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 0);
        ActionSystem.bind(heroes, 3);
    }

    @Test
    public void statTableKeepsValuesPerGroupSlotAndStat() {
        ActionSystem.setStat(3, 0, 0, 100);
        ActionSystem.setStat(1, 39, 0, 7);
        assertEquals(100, ActionSystem.getStat(3, 0, 0));
        assertEquals(7, ActionSystem.getStat(1, 39, 0));
        // Cells that were never set read as 0.
        assertEquals(0, ActionSystem.getStat(1, 38, 0));
    }

    /** A strike lands only while the attack frame's box reaches the monster's body. */
    @Test
    public void attackBoxHitsBodyOnlyOnAttackFramesAndFacingTheTarget() {
        // While idle the hero has no attack box, so the strike check fails.
        assertFalse(ActionSystem.checkAction(monsters, 0, true, heroes, 0, false));
        ActionSystem.setAction(heroes, 3, 0, (byte) 40);
        assertEquals(40, ActionSystem.getAction(3, 0, 0));
        // Two frames into action 40 the hero has hit power, and its box reaches the monster 20
        // pixels to the right.
        heroes.updateFrame(0);
        heroes.updateFrame(0);
        assertTrue(heroes.getHitPower(0) > 0);
        assertTrue(ActionSystem.checkAction(monsters, 0, true, heroes, 0, false));
        // The same action facing direction 2 turns the box away, so the monster is missed.
        ActionSystem.setActionFacing(heroes, 3, 0, (byte) 40, (byte) 2);
        heroes.updateFrame(0);
        heroes.updateFrame(0);
        assertFalse(ActionSystem.checkAction(monsters, 0, true, heroes, 0, false));
    }

    @Test
    public void bodyBoxesTouchWhenActorsOverlap() {
        monsters.setX(0, 110);
        // With the monster 10 pixels away the body boxes overlap; at 40 pixels they do not.
        assertTrue(ActionSystem.checkAction(monsters, 0, true, heroes, 0, true));
        monsters.setX(0, 140);
        assertFalse(ActionSystem.checkAction(monsters, 0, true, heroes, 0, true));
    }
}
