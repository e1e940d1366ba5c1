package main;

/**
 * Story and input switches of the board.
 */
public class GameFlags {
    /** A one-shot story switch: on at a new game, off once stage 45 is entered. */
    private static boolean enabled;
    /** While set, the board drops pressed keys in play and scene objects move by their speeds. */
    public static boolean busy;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isBusy() {
        return busy;
    }

}
