package main;

/**
 * Flags of the stage objects whose ids are 500 and up, indexed by id - 500: 1 once a pickup is
 * taken, so the stage load leaves it out. The board allocates the array for a game and saves it.
 */
public class Tables {
    public static int[] objectFlags;
}
