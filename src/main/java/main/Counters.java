package main;

/**
 * Paired int arrays of values and limits; nothing here allocates them.
 */
public class Counters {
    int[] values;
    int[] limits;
}
