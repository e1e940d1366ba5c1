/*
 * Tests the slot bookkeeping of the Component base class through Group, a subclass whose hooks do
 * nothing except record which slot's animation ended. spawn fills slots, setRemoved and removeAll
 * free them, indexOf searches them, and updateFrame advances a slot's animation one frame at a
 * time.
 */
package engine.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ComponentTest {

    /** A plain group: the base class with empty hooks, noting the last animation end. */
    public static class Group extends Component {
        /**
         * Stays -1 until onEvent first fires.
         */
        int ended = -1;

        public Group() {
            super(true);
        }

        public void onShow() {
        }

        public void onHide() {
        }

        public void onUpdate() {
        }

        public void tickSlot(int slot) {
        }

        public void onEvent(int slot) {
            ended = slot;
        }

        int add(short id) {
            // Every call uses the same position and kind 70; only the id varies.
            return spawn(10, 20, (short) 70, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, id);
        }
    }

    @Test
    public void spawnTakesFirstFreeSlotAndFailsWhenFull() {
        Group g = new Group();
        assertEquals(0, g.add((short) 5));
        assertEquals(1, g.add((short) 6));
        // Fills the remaining slots up to count(); once all are used, spawn returns -1.
        for (int i = 2; i < g.count(); i++) {
            assertEquals(i, g.add((short) 0));
        }
        assertEquals(-1, g.add((short) 7));
        g.setRemoved(1, true);
        // A freed slot is reused before any later one.
        assertEquals(1, g.add((short) 8));
    }

    @Test
    public void indexOfFindsFirstLiveSlotWithTheId() {
        Group g = new Group();
        g.add((short) 5);
        g.add((short) 6);
        g.add((short) 6);
        assertEquals(1, g.indexOf((short) 6));
        g.setRemoved(1, true);
        // Removed slots are skipped, so the search falls through to the next live slot holding id
        // 6.
        assertEquals(2, g.indexOf((short) 6));
        assertEquals(-1, g.indexOf((short) 9));
        g.removeAll();
        assertTrue(g.isRemoved(0));
        assertEquals(-1, g.indexOf((short) 5));
    }

    @Test
    public void animationEndCallsOnEventAndStartsOver() {
        Group g = new Group();
        int slot = g.add((short) 1);
        // Seven updates leave the animation running. The eighth ends it, calls onEvent with the
        // slot and resets the frame to 0.
        for (int i = 0; i < 7; i++) {
            g.updateFrame(slot);
        }
        assertEquals(-1, g.ended);
        g.updateFrame(slot);
        assertEquals(slot, g.ended);
        assertEquals(0, g.getFrame(slot));
    }
}
