package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A script label run by the game's CutsceneRunner on the board, command by command: a line of
 * text that waits for the action key, a pause, then a choice answered with the back key; timed
 * captions followed by a text page.
 */
public class ScriptJobTest {
    @Test
    public void textWaitPauseAndChoiceThroughTheKeys() throws Exception {
        Game game = Emulator.startNewGame();
        // a unit in the first slot of the group where a speaker's marker stands
        game.effects.spawnOfType(0, 600, 40, (short) 100, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short) 200);
        game.script.start("itest", "choice");
        Emulator.frames(3);
        assertTrue("the script holds the keys", CutsceneRunner.isInputHeld());
        assertEquals("the line waits for a key", 2, game.script.promptState);
        Emulator.frames(5);
        assertEquals(2, game.script.promptState);
        Emulator.press(-5);
        assertEquals("the pause runs before the choice", 0, game.script.getKeyMode());
        for (int i = 0; i < 60 && game.script.getKeyMode() != 1; i++) {
            Emulator.frames(1);
        }
        assertEquals("the choice panel is open", 1, game.script.getKeyMode());
        Emulator.press(-7);
        Emulator.frames(3);
        assertEquals("back picks the first answer", 9, game.script.pendingEvent);
        assertFalse(game.script.started);
        assertFalse(CutsceneRunner.isInputHeld());
        assertFalse("a line with no speaker removes no unit", game.effects.isRemoved(0));

        // timed captions for 120 frames, then a text page shows its own text
        game.script.start("itest", "caption");
        for (int i = 0; i < 400 && !"五".equals(Emulator.text(game)); i++) {
            Emulator.frames(1);
        }
        assertEquals("五", Emulator.text(game));
        Emulator.passScript(game);
    }
}
