/*
 * Checks BattleUtil's mission list: a kill mission whose progress stops at its goal and then
 * reports type 3, a collect mission that follows the bag's count, and newest-first order that a
 * save and load keep.
 */
package app.task;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import data.items.store.model.ItemBag;
import main.MemoryRms;

public class BattleUtilTest {

    /**
     * Runs before every test, so each one starts from the list init(30, 5, 10) gives; one start
     * then counts 1.
     */
    @Before
    public void emptyList() {
        MemoryRms.install();
        BattleUtil.init(30, 5, 10);
    }

    @Test
    public void killTaskReachesItsGoalAndTurnsIntoATeleport() {
        BattleUtil.start(5);
        assertEquals(1, BattleUtil.count());
        assertEquals(5, BattleUtil.getId(0));
        assertEquals(0, BattleUtil.getType(0));
        // Nine kills against a goal of 8 leave progress at 8, so progress does not pass the goal.
        for (int i = 0; i < 9; i++) {
            BattleUtil.onKill(2);
        }
        assertEquals(8, BattleUtil.getProgress(0, 0));
        assertEquals(8, BattleUtil.getGoal(0, 0));
        // With its goal reached, the mission's id reports type 3 and a target stage of 2.
        assertEquals(3, BattleUtil.typeOf(BattleUtil.getId(0)));
        assertEquals(2, BattleUtil.getTargetStage(0));
        BattleUtil.remove(0);
        assertEquals(0, BattleUtil.count());
        // After the removal, index 0 holds no mission and getId gives -1.
        assertEquals(-1, BattleUtil.getId(0));
    }

    @Test
    public void collectTaskCountsTheBagAndLeavesWhenHandedIn() {
        BattleUtil.setStatus(4, (byte) 1);
        BattleUtil.load("/mission.dat", 4);
        BattleUtil.select(4);
        ItemBag bag = new ItemBag(226, 5);
        bag.addItem(24, 2);
        // Progress follows the bag's total of item 24, not the amount added: 2, then 3 after one
        // more.
        BattleUtil.onItems(bag);
        assertEquals(2, BattleUtil.getProgress(0, 0));
        bag.addItem(24, 1);
        BattleUtil.onItems(bag);
        assertEquals(3, BattleUtil.getProgress(0, 0));
        BattleUtil.removeCollectTasks(24);
        assertEquals(0, BattleUtil.count());
    }

    @Test
    public void newMissionComesFirstAndTheListSurvivesSaveAndLoad() throws Exception {
        BattleUtil.start(2);
        // Mission 9 started last sits at index 0, and the kill still counts toward mission 2 at
        // index 1.
        BattleUtil.start(9);
        BattleUtil.onKill(1);
        assertEquals(9, BattleUtil.getId(0));
        assertEquals("仔细观察小地图，走出迷宫一样的城堡。", BattleUtil.getDescription(0));
        BattleUtil.save(0);
        BattleUtil.clear();
        assertEquals(0, BattleUtil.count());
        // Save slot 0 brings back both missions in the same order and with mission 2's progress of
        // 1.
        BattleUtil.load(0);
        assertEquals(2, BattleUtil.count());
        assertEquals(9, BattleUtil.getId(0));
        assertEquals(2, BattleUtil.getId(1));
        assertEquals(1, BattleUtil.getProgress(1, 0));
        assertEquals("清剿野狼", BattleUtil.getName(1));
    }
}
