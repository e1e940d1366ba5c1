/*
 * Drives a Hero on a small loaded stage and reads back the action that ActionSystem records for
 * it, checking both movement against walls and the fire-key skill chain. Before each test, stage
 * 98 is loaded, the action system is set up and the hero is spawned and bound to unit 3, which is
 * the index every assertion reads. The static Inventory.primarySlots table is swapped for a fixed
 * one and put back after each test, so the swap does not leak into other tests.
 */
package main;

import static org.junit.Assert.assertEquals;

import engine.scene.Camera;
import javax.microedition.lcdui.Canvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HeroTest {
    /**
     * JUnit builds a new test instance per test method, so each test gets an unspawned hero that
     * setUp then spawns.
     */
    Hero hero = new Hero(true, null);
    byte[][] savedSlots;

    /** /stage98.txt: a 6 x 4 room, open at rows 1-2, columns 1-4; the hero (body x-8..x+7) in row 2. */
    @Before
    public void setUp() {
        Camera.loadStage((short) 98, 0);
        ActionSystem.setup(5);
        ActionSystem.setLimit(3, 1);
        hero.spawnOfType(0, 24, 47, (short) 777, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 77);
        ActionSystem.bind(hero, 3);
        savedSlots = Inventory.primarySlots;
        // The fire test reads its chain from these rows in order: 40 from the first row, 43 from
        // the second, then 0 once the chain reaches the third row.
        Inventory.primarySlots = new byte[][] {{0, 40}, {0, 43}, {0, -2}, {0, 42}, {0, 44}, {0, 45}};
    }

    @After
    public void tearDown() {
        Inventory.primarySlots = savedSlots;
    }

    @Test
    public void walkingStopsFlushAgainstWalls() {
        hero.keyPressed(Canvas.RIGHT);
        assertEquals(1, ActionSystem.getAction(3, 0, 0));
        for (int i = 0; i < 30; i++) {
            hero.resolveCollision(hero, 3, 0, true);
        }
        // 72 puts the body's right edge x+7 at 79, just inside the open columns; 30 steps are more
        // than enough to reach the wall from x 24.
        assertEquals(72, hero.getX(0));
        hero.keyPressed(Canvas.KEY_NUM2);
        for (int i = 0; i < 30; i++) {
            hero.resolveCollision(hero, 3, 0, true);
        }
        // Pressing 2 moves the hero up from y 47 until the wall stops it at y 16.
        assertEquals(16, hero.getY(0));
        hero.clearHeldKeys();
        assertEquals(0, ActionSystem.getAction(3, 0, 0));
    }

    @Test
    public void fireStrikesAndChainsTheSkillsOfTheSlots() {
        hero.keyPressed(Canvas.FIRE);
        assertEquals(40, ActionSystem.getAction(3, 0, 0));
        hero.keyPressed(Canvas.KEY_NUM5);
        // Each onEvent(0) after a second FIRE press advances the chain to the next slot's action.
        hero.onEvent(0);
        assertEquals(43, ActionSystem.getAction(3, 0, 0));
        hero.keyPressed(Canvas.KEY_NUM5);
        hero.onEvent(0);
        assertEquals(0, ActionSystem.getAction(3, 0, 0));
    }
}
