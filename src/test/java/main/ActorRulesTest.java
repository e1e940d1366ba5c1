/*
 * Every test starts from the same setUp: bare Game and BoardScreen objects, fresh group managers,
 * new effect and flag tables, and a level-1 stat row for the hero, bound as group 3. Monsters join
 * through monster(), which spawns kind 1 at level 1 and runs spawnWave so their hp is set. The
 * tests then call single rule methods directly, such as monsterAttack, killMonster,
 * respawnMonsters, bossBehavior and tickSlot. They read the results from MonsterManager's static
 * hp tables, ActionSystem stats, Inventory and Tables.objectFlags.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.gfx.SpriteRegistry;
import data.items.store.model.ItemBag;
import java.lang.reflect.Field;
import org.junit.Before;
import org.junit.Test;

/**
 * Rules of the monster group (MonsterManager) and the scene objects (ScriptRunner) on a board
 * built without a phone: Game and BoardScreen are allocated bare and get only the parts these
 * rules touch. The hero (test kind 777) stands at (24, 47); its action 40 has an attack box at
 * x 32..48, y 23..31.
 */
public class ActorRulesTest {
    Game game;

    /**
     * allocateInstance creates an object without running any constructor, so every field starts at
     * its default and only what setUp assigns is set. The Unsafe instance is reached through its
     * private static field by reflection.
     */
    static Object bare(Class c) throws Exception {
        Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        f.setAccessible(true);
        Object unsafe = f.get(null);
        return unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, c);
    }

    @Before
    public void setUp() throws Exception {
        game = (Game) bare(Game.class);
        game.sceneManager = (BoardScreen) bare(BoardScreen.class);
        game.sceneManager.game = game;
        game.script = new CutsceneRunner(game);
        game.hero = new Hero(true, game);
        game.monsters = new MonsterManager(true, game);
        game.objects = new ScriptRunner(true, game);
        game.effects = new BattleScreen(true, game);
        // These static tables are replaced on each run so that one test's writes do not reach the
        // next.
        BoardScreen.effectTable = new int[20][10];
        BoardScreen.player = new ItemBag(226, 5);
        Tables.objectFlags = new int[40];
        SpriteRegistry.register((short) 195, "hun", 0);
        Inventory.weaponLevel = 1;
        Inventory.experience = 0;
        ActionSystem.setup(5);
        ActionSystem.setLimit(3, 1);
        game.hero.spawnOfType(0, 24, 47, (short) 777, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 77);
        ActionSystem.bind(game.hero, 3);
        // The hero's stats 0 to 8 at level 1; the kill test checks which of them a level-up
        // rebuilds.
        int[] level1 = {100, 20, 100, 0, 4, 3, 100, 1, 0};
        for (int s = 0; s < level1.length; s++) {
            ActionSystem.setStat(3, 0, s, level1[s]);
        }
    }

    /** A level-1 kind-1 monster at x, its stats set as a stage load sets them. */
    int monster(int x) {
        int slot = game.monsters.spawn(x, 47, (short) 1, (byte) 1, (byte) 0, false, "", (byte) 1, (byte) 0, (byte) 0, (short) 300);
        game.monsters.spawnWave(1, slot);
        return slot;
    }

    @Test
    public void heroStrikeHurtsOnlyAMonsterItsAttackBoxTouches() {
        int near = monster(40);
        int far = monster(200);
        // 624 is the full hp that spawnWave gives a level-1 kind-1 monster here.
        assertEquals(624, MonsterManager.hp[near]);
        game.monsters.monsterAttack(1, near);
        assertEquals("no attack box while idle", 624, MonsterManager.hp[near]);
        ActionSystem.setAction(game.hero, 3, 0, (byte) 40);
        // x 200 lies outside the attack box (x 32..48), so this monster keeps its hp even during
        // action 40.
        game.monsters.monsterAttack(1, far);
        assertEquals(624, MonsterManager.hp[far]);
        game.monsters.monsterAttack(1, near);
        // stat 1 (20) + weapon level 1 (70) = 90, rolled 80..99, doubled on a critical
        int lost = 624 - MonsterManager.hp[near];
        // A roll of 80..99 gives the low bound, and a critical doubles at most 99, giving the high
        // bound of 198.
        assertTrue("lost " + lost, lost >= 80 && lost <= 198);
        assertEquals("a kind-1 monster flinches", 7, ActionSystem.getAction(1, near, 0));
    }

    @Test
    public void killGivesExperienceAndTheLevelRebuildsTheStats() {
        int slot = monster(40);
        Inventory.experience = 57; // level 1 needs 4 + 4 + 50 = 58; this kill is worth 10
        game.monsters.killMonster(1, slot);
        assertTrue(game.monsters.isRemoved(slot));
        assertEquals(1, game.monsters.killCount);
        assertEquals(0, Inventory.experience);
        // The level, stat 7, goes from 1 to 2. Stats 0, 1, 2, 4, 5 and 6 grow from 100, 20, 100,
        // 4, 3 and 100 to 150, 30, 150, 6, 4 and 202.
        assertEquals(2, ActionSystem.getStat(3, 0, 7));
        assertEquals(150, ActionSystem.getStat(3, 0, 0));
        assertEquals(30, ActionSystem.getStat(3, 0, 1));
        assertEquals(150, ActionSystem.getStat(3, 0, 2));
        assertEquals(6, ActionSystem.getStat(3, 0, 4));
        assertEquals(4, ActionSystem.getStat(3, 0, 5));
        assertEquals(202, ActionSystem.getStat(3, 0, 6));
    }

    /** Kills the slot and makes the 100 calls after which respawnMonsters revives it. */
    void killAndWait(int slot) {
        game.monsters.killMonster(1, slot);
        for (int i = 0; i < 100; i++) {
            game.monsters.respawnMonsters();
        }
    }

    @Test
    public void aKilledMonsterComesBackALevelUpButASplitChildDoesNot() {
        int slot = monster(40);
        int child = game.monsters.spawn(60, 47, (short) 4, (byte) 1, (byte) 0, false, "", (byte) slot, (byte) 0, (byte) 0, (short) 0);
        game.monsters.setLevel(slot, (byte) 80);
        killAndWait(slot);
        killAndWait(child);
        assertFalse(game.monsters.isRemoved(slot));
        assertEquals(81, game.monsters.getLevel(slot));
        // Revived hp follows 2 L² + 200 L + 99; for L = 81 that is 13122 + 16200 + 99 = 29421.
        assertEquals(2 * 81 * 81 + 200 * 81 + 99, MonsterManager.hp[slot]);
        assertTrue("a split child stays dead", game.monsters.isRemoved(child));
        game.monsters.setLevel(slot, (byte) 127);
        killAndWait(slot);
        // 127 is the largest byte value; a revive leaves the level there, and the hp still comes
        // out positive.
        assertEquals("the level stops at 127", 127, game.monsters.getLevel(slot));
        assertTrue(MonsterManager.hp[slot] > 0);
    }

    @Test
    public void theBossSummonsAMinionWithHpOfItsOwn() {
        int boss = game.monsters.spawn(200, 47, (short) 13, (byte) 1, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 301);
        int dead = monster(40);
        game.monsters.killMonster(1, dead);
        MonsterManager.hp[dead] = -20;
        ActionSystem.setAction(game.monsters, 1, boss, (byte) 19);
        // With action 19 at animation frame 4, bossBehavior puts a kind-13 minion into the dead
        // slot.
        game.monsters.setAnim(boss, 19, 4);
        game.monsters.bossBehavior(1, boss);
        assertEquals("the minion takes the dead monster's slot", 13, game.monsters.getKind(dead));
        // The minion's own 594 is set as both its max and current hp.
        assertEquals(594, MonsterManager.maxHp[dead]);
        assertEquals(594, MonsterManager.hp[dead]);
    }

    @Test
    public void potionFillsHpUpToMaxHpPlusFivePerBonusPoint() {
        ActionSystem.setStat(3, 0, 0, 90);
        int slot = game.objects.spawn(24, 47, (short) 70, (byte) 1, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 500);
        game.objects.tickSlot(slot);
        // HP rises from 90 only to the cap of 100 while hpBonus is 0. The pickup is then removed,
        // and objectFlags[0] records it.
        assertEquals(100, ActionSystem.getStat(3, 0, 0));
        assertTrue(game.objects.isRemoved(slot));
        assertEquals(1, Tables.objectFlags[0]);
        game.sceneManager.hpBonus = 2;
        slot = game.objects.spawn(24, 47, (short) 70, (byte) 1, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 1000);
        game.objects.tickSlot(slot);
        // With hpBonus 2 the cap becomes 100 + 2 * 5 = 110.
        assertEquals(110, ActionSystem.getStat(3, 0, 0));
    }

    @Test
    public void keyPickupOpensItsArea() {
        Inventory.setBridgeBuilt(false);
        int slot = game.objects.spawn(24, 47, (short) 71, (byte) 2, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 501);
        game.objects.tickSlot(slot);
        // Picking up kind 71 sets the bridge flag, removes the object and marks objectFlags[1].
        assertTrue(Inventory.isBridgeBuilt());
        assertTrue(game.objects.isRemoved(slot));
        assertEquals(1, Tables.objectFlags[1]);
    }
}
