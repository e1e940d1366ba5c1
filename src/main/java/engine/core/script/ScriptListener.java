package engine.core.script;

/**
 * Receives the commands of a running script from the Interpreter, one call per frame.
 */
public interface ScriptListener {
    /**
     * Runs one frame of command; the arguments are read with Interpreter.getInt/getString.
     * Returns true once the command has finished, false to be called again next frame.
     */
    boolean executeCommand(int command);

    /** Interpreter.EVENT_END when the last queued label has finished. */
    void onEvent(int event);
}
