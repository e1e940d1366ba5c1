package engine.core.script;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs script labels command by command. A script file /<name>.txt (UTF-8) holds labels:
 * <pre>
 * ; a comment (';' only at the start of a line)
 * :jb1
 * 17 "title" "body#rsecond line" 1
 * 0 "a line of dialogue" 1 3 0
 * </pre>
 * ":name" starts a label, which ends at the next ':' line or at the end of the file. Every other
 * non-empty line is a command number followed by its arguments; a quoted token is a string
 * (escapes \" and \\), any other token a decimal int. Argument k (from 0, after the command
 * number) is read with getInt(k) or getString(k); arguments a line leaves out read as 0 or "".
 * <p>
 * Labels are queued with enqueueText and run in turn while the interpreter is active: update()
 * hands the current command to the listener once per frame until it returns true, then moves on
 * to the next command on the next frame. When the queue is empty the interpreter goes inactive
 * and tells the listener EVENT_END.
 */
public class Interpreter {
    public static final int EVENT_END = 0;

    private ScriptListener listener;
    private final boolean trace;
    private final int capacity;
    private final int increment;
    private final Vector queue;
    private Hashtable labels;
    private String file;
    private Vector current;
    private int pc;
    private Object[] command;
    private boolean active;
    private boolean jumped;

    /**
     * trace prints every command as it starts; queueSize is the room the label queue starts
     * with, capacity and increment the room of each label's command list.
     */
    public Interpreter(ScriptListener listener, boolean trace, int queueSize, int capacity, int increment) {
        this.listener = listener;
        this.trace = trace;
        this.capacity = capacity;
        this.increment = increment;
        queue = new Vector(queueSize);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Loads /<file>.txt and makes its labels the ones enqueueText finds (kept if already loaded). */
    public void loadFile(String file) throws IOException {
        if (file.equals(this.file)) {
            return;
        }
        InputStream in = getClass().getResourceAsStream("/" + file + ".txt");
        if (in == null) {
            throw new IOException("/" + file + ".txt");
        }
        StringBuffer text = new StringBuffer();
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        try {
            char[] buf = new char[512];
            int n;
            while ((n = reader.read(buf, 0, buf.length)) > 0) {
                text.append(buf, 0, n);
            }
        } finally {
            reader.close();
        }
        Hashtable table = new Hashtable();
        Vector label = null;
        int start = 0;
        String s = text.toString();
        while (start < s.length()) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                end = s.length();
            }
            String line = s.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0 || line.charAt(0) == ';') {
                continue;
            }
            if (line.charAt(0) == ':') {
                label = new Vector(capacity, increment);
                table.put(line.substring(1).trim(), label);
            } else if (label != null) {
                label.addElement(parse(line));
            }
        }
        labels = table;
        this.file = file;
    }

    /** Splits one command line into {Integer command, arguments...}. */
    static Object[] parse(String line) {
        Vector tokens = new Vector();
        int i = 0;
        int n = line.length();
        while (i < n) {
            char c = line.charAt(i);
            if (c == ' ' || c == '\t') {
                i++;
            } else if (c == '"') {
                StringBuffer sb = new StringBuffer();
                i++;
                while (i < n && line.charAt(i) != '"') {
                    if (line.charAt(i) == '\\' && i + 1 < n) {
                        i++;
                    }
                    sb.append(line.charAt(i));
                    i++;
                }
                i++;
                tokens.addElement(sb.toString());
            } else {
                int j = i;
                while (j < n && line.charAt(j) != ' ' && line.charAt(j) != '\t') {
                    j++;
                }
                tokens.addElement(new Integer(Integer.parseInt(line.substring(i, j))));
                i = j;
            }
        }
        Object[] cmd = new Object[tokens.size()];
        tokens.copyInto(cmd);
        return cmd;
    }

    /** Queues label of the loaded file to run after the labels already queued. */
    public void enqueueText(String label) {
        Vector commands = labels != null ? (Vector) labels.get(label) : null;
        if (commands != null) {
            queue.addElement(commands);
        }
    }

    /** Queues one command line to run after everything queued. */
    public void enqueue(String line) {
        Vector commands = new Vector(1);
        commands.addElement(parse(line));
        queue.addElement(commands);
    }

    /** Queues one command line to run before everything queued. */
    public void send(String line) {
        Vector commands = new Vector(1);
        commands.addElement(parse(line));
        queue.insertElementAt(commands, 0);
    }

    /** Goes back to the first command of the running label. */
    public void restart() {
        pc = 0;
        jumped = true;
    }

    /** One frame: runs the current command once; moves on when it returns true. */
    public void update() {
        if (!active) {
            return;
        }
        while (current == null || pc >= current.size()) {
            if (queue.isEmpty()) {
                current = null;
                command = null;
                active = false;
                listener.onEvent(EVENT_END);
                return;
            }
            current = (Vector) queue.elementAt(0);
            queue.removeElementAt(0);
            pc = 0;
        }
        Object[] cmd = (Object[]) current.elementAt(pc);
        if (trace && cmd != command) {
            System.out.println("script " + file + " " + pc + ": " + cmd[0]);
        }
        command = cmd;
        jumped = false;
        if (listener.executeCommand(((Integer) cmd[0]).intValue()) && !jumped) {
            pc++;
        }
    }

    /** Argument k of the current command as an int (0 when the line leaves it out). */
    public int getInt(int k) {
        return k + 1 < command.length ? ((Integer) command[k + 1]).intValue() : 0;
    }

    /** Argument k of the current command as a string ("" when the line leaves it out). */
    public String getString(int k) {
        return k + 1 < command.length ? (String) command[k + 1] : "";
    }

    /** Drops the loaded file, the queue and the listener; the interpreter stays inactive. */
    public void dispose() {
        active = false;
        queue.removeAllElements();
        current = null;
        command = null;
        labels = null;
        file = null;
        listener = null;
    }
}
