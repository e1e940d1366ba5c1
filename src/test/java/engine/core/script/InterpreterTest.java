/*
 * Drives the script Interpreter over the script file "itest" with a listener that records which
 * commands run and in what order. The Listener writes each command number it receives into a log.
 * For command 9 it also reads the current string and int arguments back from the interpreter. It
 * reports a command finished only on every second call, so each command shows up twice. run()
 * loads the file, queues the labels, activates the interpreter and updates it while it stays
 * active, and onEvent marks where the run ends with "end" plus the event number.
 */
package engine.core.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InterpreterTest {
    /** Logs every call; a command finishes on its second call. */
    static class Listener implements ScriptListener {
        /**
         * Set after construction because the interpreter must be given the listener first; command
         * 9 reads its arguments through this reference.
         */
        Interpreter in;
        final StringBuffer log = new StringBuffer();
        int calls;

        public boolean executeCommand(int command) {
            log.append(command).append(' ');
            if (command == 9) {
                log.append(in.getString(0)).append(',').append(in.getInt(1)).append(',')
                        .append(in.getInt(2)).append(',').append(in.getInt(5)).append(' ');
            }
            // One counter serves every command, so calls 1, 3 and 5 return false and calls 2, 4
            // and 6 return true: each command runs twice before the interpreter moves on.
            return ++calls % 2 == 0;
        }

        public void onEvent(int event) {
            log.append("end").append(event);
        }
    }

    private static Listener run(String... labels) throws Exception {
        Listener l = new Listener();
        l.in = new Interpreter(l, false, 3, 5, 5);
        l.in.loadFile("itest");
        for (String label : labels) {
            l.in.enqueueText(label);
        }
        l.in.setActive(true);
        // The 20-frame cap ends the loop even if the script never deactivates the interpreter.
        for (int frame = 0; frame < 20 && l.in.isActive(); frame++) {
            l.in.update();
        }
        return l;
    }

    @Test
    public void runsEachCommandUntilItReturnsTrueThenTheNextLabel() throws Exception {
        Listener l = run("a", "b");
        // Every command appears twice because of the two-call listener, and command 9 logs the
        // same arguments both times. The run closes with event 0 once the queue is empty, which
        // leaves the interpreter inactive.
        assertEquals("9 say \"hi\",-4,7,0 9 say \"hi\",-4,7,0 6 6 3 3 end0", l.log.toString());
        assertFalse(l.in.isActive());
    }

    @Test
    public void missingLabelRunsNothing() throws Exception {
        // An unknown label adds no command, so only the end event is logged.
        assertEquals("end0", run("nope").log.toString());
    }

    @Test
    public void sendRunsBeforeAndEnqueueAfterTheQueue() throws Exception {
        Listener l = new Listener();
        l.in = new Interpreter(l, false, 3, 5, 5);
        l.in.loadFile("itest");
        l.in.enqueueText("b");
        l.in.enqueue("12");
        l.in.send("21 1");
        l.in.setActive(true);
        for (int frame = 0; frame < 7; frame++) {
            l.in.update();
        }
        // The sent "21 1" runs first, then label b's command 3, then the enqueued 12: send goes
        // ahead of everything queued, while enqueue goes behind the label.
        assertEquals("21 21 3 3 12 12 end0", l.log.toString());
    }

    @Test
    public void restartGoesBackToTheFirstCommand() throws Exception {
        final StringBuffer log = new StringBuffer();
        final Interpreter[] in = new Interpreter[1];
        in[0] = new Interpreter(new ScriptListener() {
            public boolean executeCommand(int command) {
                log.append(command).append(' ');
                // The log is 6, 12 and 18 characters long at the first three 27s, so those restart
                // the script; at the fourth it is 24, and the script goes on.
                if (command == 27 && log.length() < 20) {
                    in[0].restart();
                }
                return true;
            }

            public void onEvent(int event) {
            }
        }, false, 3, 5, 5);
        in[0].loadFile("itest");
        in[0].enqueueText("loop");
        in[0].setActive(true);
        for (int frame = 0; frame < 8; frame++) {
            in[0].update();
        }
        // Each command returns true at once, so every update runs one command and eight frames
        // give four rounds of 19 and 27.
        assertEquals("19 27 19 27 19 27 19 27 ", log.toString());
        assertTrue(in[0].isActive());
    }
}
