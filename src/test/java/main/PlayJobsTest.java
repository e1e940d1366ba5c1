/*
 * Plays the game end to end through the emulator's keys, as a player would. The methods run in
 * name order on one static game and build on each other: a starts it and records the starting bag;
 * later tests rely on the stage, level, items and score that earlier ones leave behind. The
 * helpers wait on real frames: walkTo steps with held arrows, fightOne repeats align, turn or
 * strike until the kill count rises, and boardGoesOn waits for a script to end before checking
 * that the frame clock still advances. Every wait is bounded by a try count, and a fixed assertion
 * reports a miss.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.task.BattleUtil;
import engine.scene.Camera;

/**
 * The play jobs, run in order on one game started from the title as a player starts it: new
 * game and its opening, walking, a fight, the wolf task and the doors, the pickups and the NPC,
 * the auto-heal, and last the defeat and its score.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest {
    private static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, YES = -6;

    /**
     * Static so that state carries across the ordered tests; startBag is the item-21 count taken
     * in a and used as the baseline in d.
     */
    private static Game game;
    private static int startBag;

    private static int x() {
        return game.hero.getX(0);
    }

    private static int y() {
        return game.hero.getY(0);
    }

    private static int hp() {
        // Stat 0 of unit 3 is read as the hero's HP; the tests also read stat 2 as the base HP cap
        // and stat 7 as the level.
        return ActionSystem.getStat(3, 0, 0);
    }

    /** Waits (at most about 10 s) until the text box shows the given words. */
    private static void waitForText(String words) throws Exception {
        // 500 polls × 20 ms bound the wait at about 10 s; the assertion after the loop reports a
        // timeout.
        for (int i = 0; i < 500 && Emulator.text(game).indexOf(words) < 0; i++) {
            Thread.sleep(20);
        }
        assertTrue("shows " + words, Emulator.text(game).indexOf(words) >= 0);
    }

    /** Walks with the arrows, up or down first, then across, until within a step of (tx, ty). */
    private static void walkTo(int tx, int ty) throws Exception {
        // Vertical first, then horizontal, each with at most 80 one-frame holds and a 4 px
        // tolerance; a wall can stop it short, and it does not check for that.
        for (int i = 0; i < 80 && Math.abs(y() - ty) > 4; i++) {
            Emulator.hold(y() < ty ? DOWN : UP, 1);
        }
        for (int i = 0; i < 80 && Math.abs(x() - tx) > 4; i++) {
            Emulator.hold(x() < tx ? RIGHT : LEFT, 1);
        }
    }

    @Test
    public void a_newGameShowsTipThenTheOpeningThenStageTwo() throws Exception {
        game = Emulator.start();
        Emulator.press(YES);
        Emulator.press(48);
        Emulator.press(FIRE);
        // A one-element array lets the anonymous thread write a result the test can read after
        // join.
        final boolean[] tip = new boolean[1];
        Thread watch = new Thread(new Runnable() {
            public void run() {
                try {
                    // Polls every 1 ms, for at most 5000 tries, until the tip is seen or the board
                    // (mode 3) is reached; a watcher is used because the loading screen may come
                    // and go while press(YES) is still running.
                    for (int i = 0; i < 5000 && !tip[0] && Game.mode != 3; i++) {
                        tip[0] = Game.mode == 1 && Emulator.text(game).startsWith("小提示");
                        Thread.sleep(1);
                    }
                } catch (Exception e) {
                }
            }
        });
        watch.start();
        Emulator.press(YES);
        Emulator.waitForMode(3);
        // Joining before reading tip[0] also makes the thread's write visible to this thread.
        watch.join();
        assertTrue("the loading screen shows a tip", tip[0]);
        assertEquals(1, game.sceneManager.getStage());
        waitForText("第一章");
        assertTrue("the script holds the keys", CutsceneRunner.isInputHeld());
        Emulator.press(FIRE);
        waitForText("村长");
        // passScript runs the rest of the opening script, which ends on stage 2.
        Emulator.passScript(game);
        assertEquals("the opening ends on stage 2", 2, game.sceneManager.getStage());
        assertEquals("the opening leaves the hero at level 1", 1, ActionSystem.getStat(3, 0, 7));
        assertEquals(100, ActionSystem.getStat(3, 0, 2));
        assertTrue(hp() > 0);
        assertFalse("the opening closes the gate", Inventory.isGateOpen());
        assertEquals("the weapon at level 1", 1, Inventory.weaponLevel);
        assertEquals("the amulet at level 1", 1, Inventory.armorLevel);
        assertEquals("stage 2 gives the wolf task", 2, BattleUtil.getId(0));
        startBag = BoardScreen.player.getCount(21);
    }

    @Test
    public void b_walkStopsAtWallsAndStageTwoHasNoDoor() throws Exception {
        int y0 = y();
        Emulator.hold(UP, 60);
        assertTrue("up moves the hero", y() < y0);
        int stop = y();
        Emulator.hold(UP, 10);
        // Ten more frames of UP leave y unchanged, and the tile just above is 1, which the
        // assertion reads as a wall.
        assertEquals("a wall stops it", stop, y());
        assertEquals(1, Camera.getTileAt(x(), y() - 1));
        int x0 = x();
        int view = Camera.getX();
        Emulator.hold(LEFT, 10);
        assertTrue(x() < x0);
        // The camera must move by exactly the hero's displacement.
        assertEquals("the view follows", x() - x0, Camera.getX() - view);
        walkTo(x(), 340);
        Emulator.hold(LEFT, 200);
        // The row at y 340 is walked to first so that nothing blocks the full run to either side
        // wall.
        assertTrue("the west wall", x() < 40);
        Emulator.hold(RIGHT, 200);
        assertTrue("the east wall", x() > 600);
        assertEquals("no door leads off stage 2", 2, game.sceneManager.getStage());
    }

    /**
     * Set by fightOne during any fight and checked once in test c, so numbers seen in either of
     * its fights count.
     */
    private static boolean floated;

    /** Fights the nearest monster until one more is killed, noting floating numbers; a wall in the way is walked around. */
    private static void fightOne() throws Exception {
        MonsterManager monsters = game.monsters;
        int kills = monsters.killCount;
        boolean stuck = false;
        // At most 600 steps; in each step the hero lines up vertically first, unless the last
        // vertical step did not move, then closes to within 24 px and faces the monster, and only
        // then strikes.
        for (int i = 0; i < 600 && monsters.killCount == kills; i++) {
            int m = game.hero.findNearestMonster();
            int dx = monsters.getX(m) - x();
            if (Math.abs(monsters.getY(m) - y()) > 4 && !stuck) {
                int y0 = y();
                Emulator.hold(monsters.getY(m) > y() ? DOWN : UP, 1);
                // A vertical step that did not change y marks the hero as stuck, so the next step
                // moves sideways and clears the mark.
                stuck = y() == y0;
            } else if (stuck || Math.abs(dx) > 24 || (dx < 0) != game.hero.isFacingLeft(0)) {
                Emulator.hold(dx > 0 ? RIGHT : LEFT, 1);
                stuck = false;
            } else {
                Emulator.press(FIRE);
            }
            for (int r = 0; r < 20; r++) {
                // The 20 effect rows are OR-ed into floated after every step, so a number that
                // shows for a single frame is still caught.
                floated |= BoardScreen.effectTable[r][0] == 1 && BoardScreen.effectTable[r][9] > 0;
            }
        }
        assertTrue("one more is killed", monsters.killCount > kills);
    }

    /** Kills one more with the kill's roll (MonsterManager.killMonster) at 90: a drop. */
    private static void fightOneWithADrop() throws Exception {
        Random random = Game.random;
        // Index 0 of the stack trace is this nextInt, so index 3 is the method three calls up;
        // only calls reached from killMonster through two frames in between get 90, and every
        // other caller gets the usual random value.
        Game.random = new Random() {
            public int nextInt() {
                return new Throwable().getStackTrace()[3].getMethodName().equals("killMonster") ? 90 : super.nextInt();
            }
        };
        try {
            fightOne();
        } finally {
            // Restored in finally so a failed fight does not leave the forced roll in place for
            // later tests.
            Game.random = random;
        }
    }

    /** Waits for a stage load to end and the keys to come back, then sees the board go on. */
    private static void boardGoesOn() throws Exception {
        Emulator.passScript(game);
        int frames = game.runtime.clock.frames;
        Emulator.frames(5);
        // The frame counter must rise over five frames, which shows the board loop is still
        // running after the script.
        assertTrue("the board goes on", game.runtime.clock.frames > frames);
        assertFalse(BoardScreen.inputLocked);
        assertEquals(0, BoardScreen.screenState);
    }

    @Test
    public void c_fightHitsTakesHitsKillsAndLevels() throws Exception {
        fightOne();
        assertTrue("damage numbers float", floated);
        assertTrue("hits charge MP", ActionSystem.getStat(3, 0, 3) > 0);
        assertTrue("a kill gives experience", Inventory.experience > 0);
        // the hero stands on a hit spark (kind 197, id 995), far from every monster: a picture only
        game.hero.setPosition(0, 100, 120);
        game.effects.spawn(100, 120, (short) 197, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 995);
        int hp = hp();
        boardGoesOn();
        assertEquals("the spark does not strike", hp, hp());
        // One short of the level threshold, so the kill at the end of this test must raise the
        // level to 2 and the cap from 100 to 150.
        Inventory.experience = game.monsters.getLevelExp() - 1;
        int before = hp();
        // stand 80 px beside a monster, with open floor between, and wait for it to come and strike
        int m = game.hero.findNearestMonster();
        // Checks 13 tiles, every 8 px from 0 to 96 to the right of the monster; if any of them is
        // 1, the hero stands 80 px to the left instead. Once side becomes -80 it stays -80.
        int side = 80;
        for (int t = 0; t <= 96; t += 8) {
            side = Camera.getTileAt(game.monsters.getX(m) + t, game.monsters.getY(m) - 1) == 1 ? -80 : side;
        }
        game.hero.setPosition(0, game.monsters.getX(m) + side, game.monsters.getY(m));
        // Waits up to 300 frames for the monster to walk over and land a hit.
        for (int i = 0; i < 300 && hp() >= before; i++) {
            Emulator.frames(1);
        }
        assertTrue("monsters approach and hit back", hp() < before);
        boolean blinked = false;
        // Over 10 frames, at least one frame must have an odd hitFlag.
        for (int i = 0; i < 10; i++) {
            blinked |= MonsterManager.hitFlag % 2 == 1;
            Emulator.frames(1);
        }
        assertTrue("the hero blinks after a hit", blinked);
        fightOne();
        assertEquals("enough experience gives a level", 2, ActionSystem.getStat(3, 0, 7));
        assertEquals(150, ActionSystem.getStat(3, 0, 2));
    }

    /** Walks past the villager (x 320) and back onto the spot where his reward appears. */
    private static void passVillager() throws Exception {
        // Walks west past the villager at x 320, east past him again, then back onto his spot so
        // that the reward can be picked up.
        walkTo(250, 399);
        walkTo(380, 399);
        walkTo(320, 399);
        Emulator.frames(5);
    }

    @Test
    public void d_npcRewardsOncePotionHealsToCapKeyOpensGate() throws Exception {
        int bag = startBag;
        passVillager();
        assertEquals("the villager's reward", bag + 1, BoardScreen.player.getCount(21));
        assertEquals(2, ScriptRunner.npcStates[0]);
        // A second pass must not add another item-21.
        passVillager();
        assertEquals("only once", bag + 1, BoardScreen.player.getCount(21));

        // Cap = base stat 2 plus 5 per hpBonus; HP is set 50 below the cap so the potion's heal
        // would overshoot if it were not capped.
        int cap = ActionSystem.getStat(3, 0, 2) + game.sceneManager.hpBonus * 5;
        ActionSystem.setStat(3, 0, 0, cap - 50);
        walkTo(300, 305);
        assertEquals("a potion heals up to the cap", cap, hp());
        assertEquals(1, Tables.objectFlags[0]);
        // Object 500 being gone from the list shows that the potion was consumed.
        assertEquals(-1, game.objects.indexOf((short) 500));

        walkTo(560, 120);
        assertTrue("the key opens the gate", Inventory.isGateOpen());
        assertEquals(1, Tables.objectFlags[3]);
    }

    @Test
    public void e_theFifthWolfEndsTheTaskThenADoorAfterADrop() throws Exception {
        fightOneWithADrop();
        assertTrue("the kill drops an item", game.objects.indexOf((short) 1000) >= 0);
        // one strike may fell two wolves: the task stays until the fifth
        while (game.monsters.killCount < 5) {
            assertEquals(2, BattleUtil.getId(0));
            fightOneWithADrop();
        }
        assertEquals("the task leaves the list", 0, BattleUtil.count());
        assertEquals("the hero is taken to the target", 3, game.sceneManager.getStage());
        waitForText("野狼");
        boardGoesOn();
        assertEquals("the drops stay behind", -1, game.objects.indexOf((short) 1000));
        // The wolf task adds 5 to the score and reaching stage 4 adds 1, making 6, which is the
        // score the defeat page in g must show.
        assertEquals("the task's score", 5, game.sceneManager.bonus);
        fightOneWithADrop();
        walkTo(x(), 340);
        // Holds LEFT for at most 200 frames while still on stage 3.
        for (int i = 0; i < 200 && game.sceneManager.getStage() == 3; i++) {
            Emulator.hold(LEFT, 1);
        }
        assertEquals("the west door leads to stage 4", 4, game.sceneManager.getStage());
        waitForText("多亏了你");
        boardGoesOn();
        assertEquals("the chapter's score", 6, game.sceneManager.bonus);
    }

    @Test
    public void f_autoHealUsesItem20UnderThirtyPercent() throws Exception {
        int cap = ActionSystem.getStat(3, 0, 2) + game.sceneManager.hpBonus * 5;
        BoardScreen.player.addItem(20, 1);
        // Integer math: with cap 150, 150 × 4 / 10 = 60 (40 %) uses no item, and 150 / 4 = 37 (25
        // %) uses the only item 20 and heals to the cap.
        ActionSystem.setStat(3, 0, 0, cap * 4 / 10);
        Emulator.frames(3);
        assertEquals("40 % uses none", 1, BoardScreen.player.getCount(20));
        ActionSystem.setStat(3, 0, 0, cap / 4);
        Emulator.frames(3);
        assertEquals(0, BoardScreen.player.getCount(20));
        assertEquals(cap, hp());
    }

    @Test
    public void g_hpAtZeroEndsInTheGameOverPanelAndTheScorePage() throws Exception {
        // Test f used up the only item 20, so no auto-heal can stop the defeat.
        assertEquals(0, BoardScreen.player.getCount(20));
        ActionSystem.setStat(3, 0, 0, 1);
        // At 1 HP, the hero walks to the nearest monster up to 60 times until the board shows
        // state 24.
        for (int i = 0; i < 60 && BoardScreen.screenState != 24; i++) {
            int m = game.hero.findNearestMonster();
            walkTo(game.monsters.getX(m), game.monsters.getY(m));
        }
        assertTrue(hp() <= 0);
        assertEquals(24, BoardScreen.screenState);
        Emulator.press(FIRE);
        assertEquals(5, Game.mode);
        // The score page's text must end with 6, the total left by test e.
        waitForText("您当前的积分为6");
    }
}
