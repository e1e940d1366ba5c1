/*
 * Checks the game's script data. Each start label the board uses must make the Interpreter produce
 * at least one command. The label list must have at least 145 lines, none of them blank.
 * CutsceneRunner must run the "loop" script in the "itest" file one command per update and then
 * stop.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;

import engine.core.script.Interpreter;
import engine.core.script.ScriptListener;

public class ScriptDataTest {
    @Test
    public void everyLabelTheBoardStartsExists() throws Exception {
        // Pairs of script file and label; each one is loaded into a fresh Interpreter.
        String[][] starts = {{"jb", "jb1"}, {"jb", "jb2"}, {"jb", "jb3"}, {"task2", "task2_finish_1"},
            {"task3", "task3_1"}, {"task14", "task14_1"}, {"task14", "task14_2"}};
        for (String[] s : starts) {
            final int[] first = {-1};
            Interpreter in = new Interpreter(new ScriptListener() {
                public boolean executeCommand(int command) {
                    // first stays -1 unless the label yields a command, so the assertion below
                    // fails on a label that runs nothing.
                    first[0] = command;
                    return false;
                }

                public void onEvent(int event) {
                }
            }, false, 3, 5, 5);
            in.loadFile(s[0]);
            in.enqueueText(s[1]);
            in.setActive(true);
            in.update();
            assertTrue(s[1], first[0] >= 0);
        }
    }

    @Test
    public void labelsHaveAtLeast145Lines() throws Exception {
        BufferedReader r = new BufferedReader(new InputStreamReader(
                ScriptDataTest.class.getResourceAsStream("/labels.txt"), "UTF-8"));
        int n = 0;
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            assertFalse("label " + n + " is blank", line.trim().isEmpty());
            n++;
        }
        assertTrue(n >= 145);
    }

    /** A script of commands that need no world: pause, input hold, pending event. */
    @Test
    public void cutsceneRunnerRunsAScriptOneCommandPerFrame() {
        CutsceneRunner runner = new CutsceneRunner(null);
        // The input hold is static and shared with other tests, so it is cleared before the run
        // and again at the end.
        CutsceneRunner.setInputHeld(false);
        runner.start("itest", "loop");
        assertTrue(runner.started);
        // Three updates, one command each: the first holds the keys, the second sets pending event
        // 5, and the third ends the script.
        runner.update();
        assertTrue(CutsceneRunner.isInputHeld());
        assertEquals(0, runner.pendingEvent);
        runner.update();
        assertEquals(5, runner.pendingEvent);
        runner.update();
        assertFalse(runner.started);
        CutsceneRunner.setInputHeld(false);
    }
}
