/*
 * Stores per-index values and limits in two parallel int arrays, read and written by plain array
 * access.
 */
package main;

public class Counters {
    int[] values;
    int[] limits;

    int getValue(int i) {
        return values[i];
    }

    void setValue(int i, int value) {
        values[i] = value;
    }

    int getLimit(int i) {
        return limits[i];
    }

    void setLimit(int i, int limit) {
        limits[i] = limit;
    }
}
