/*
 * Checks how Dialog turns key codes into answers, passing -6 and -7 as the soft keys along with 53
 * and 8. The static Dialog.mode changes what selectResult returns, so resetMode sets it back to 0
 * after each test to keep the tests independent.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class DialogTest {
    @After
    public void resetMode() {
        Dialog.mode = 0;
    }

    @Test
    public void soundQuestionAnswers() {
        Dialog d = new Dialog(240, 320, -1, true, true);
        // Key 50 matches none of the keys passed, so the dialog stays open and is not done.
        assertFalse(d.update(50, -6, -7, 53, 8, false));
        assertFalse(d.done);
        assertTrue(d.update(-6, -6, -7, 53, 8, false));
        assertTrue(d.done);
        assertFalse(new Dialog(240, 320, -1, true, true).update(-7, -6, -7, 53, 8, true));
        assertTrue(new Dialog(240, 320, -1, true, true).update(53, -6, -7, 53, 8, false));
        assertFalse(new Dialog(240, 320, -1, false, true).update(8, -6, -7, 53, 8, true));
    }

    @Test
    public void moreGamesKeys() {
        assertEquals(1, Dialog.select(-6, -6, -7, 8, 53, null));
        assertEquals(0, Dialog.select(-7, -6, -7, 8, 53, null));
        assertEquals(-1, Dialog.select(50, -6, -7, 8, 53, null));
        // In mode 2 key -7 gives 2, in mode 1 key 53 gives 1, and in mode 0 key -6 gives 0, where
        // select gave it 1.
        Dialog.mode = 2;
        assertEquals(2, Dialog.selectResult(-7, -6, -7, 8, 53, null));
        assertEquals(-1, Dialog.selectResult(50, -6, -7, 8, 53, null));
        Dialog.mode = 1;
        assertEquals(1, Dialog.selectResult(53, -6, -7, 8, 53, null));
        Dialog.mode = 0;
        assertEquals(0, Dialog.selectResult(-6, -6, -7, 8, 53, null));
    }
}
