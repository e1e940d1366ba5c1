package main;

/**
 * The hero's progression and input state, static for the whole game. The board allocates the
 * slot arrays in initGame and saves most of these values.
 */
public class Inventory {
    /** Skill slots: the id (40 to 45) sits in [i][1]; 0, -1 or -2 there means empty. */
    public static byte[][] primarySlots;
    /** Ids 46 to 48, laid out like primarySlots. */
    public static byte[][] secondarySlots;
    public static int primaryCapacity = 6;
    public static int secondaryCapacity = 3;
    /** Number of leading slots holding an id of 0 or more. */
    public static int primaryCount;
    public static int secondaryCount;
    /** 1 to 7: the weapon's damage bonus step and the armour's magic bonus step. */
    public static int weaponLevel = 1;
    public static int armorLevel = 1;
    /** Experience toward the next level; a level-up sets it back to 0. */
    public static int experience;
    /** Raised by 60 with each purchase of the matching shop item. */
    public static int capacity;
    public static int score;
    public static int energy;
    public static int level;
    public static int cursor;
    public static int selection;
    public static int columns;
    public static int rows;
    /** Written by the cutscenes; nothing reads them. */
    public static int progressTimer;
    public static int queueActive;

    /** The hero walks by a direction key: motion is that key's game action, 0 for none. */
    public static boolean moving;
    public static boolean attacking;
    public static byte motion;
    /** keyHeld: a direction key was pressed and not let go; keyRepeat: its held repeats came. */
    public static boolean keyHeld;
    public static boolean keyRepeat;
    /** ScriptRunner steers the ride object (type 64) by these: right, left, down, up held. */
    public static boolean rightKeyHeld;
    public static boolean leftKeyHeld;
    public static boolean downKeyHeld;
    public static boolean upKeyHeld;

    /** The five areas the type-71 pickups open, saved in this order. */
    private static boolean gateOpen;
    private static boolean bridgeBuilt;
    private static boolean caveOpen;
    private static boolean towerOpen;
    private static boolean castleOpen;

    public static int getCapacity() {
        return capacity;
    }

    public static void setCapacity(int value) {
        capacity = value;
    }

    public static void setGateOpen(boolean value) {
        gateOpen = value;
    }

    public static boolean isGateOpen() {
        return gateOpen;
    }

    public static void setBridgeBuilt(boolean value) {
        bridgeBuilt = value;
    }

    public static boolean isBridgeBuilt() {
        return bridgeBuilt;
    }

    public static void setCaveOpen(boolean value) {
        caveOpen = value;
    }

    public static boolean isCaveOpen() {
        return caveOpen;
    }

    public static void setTowerOpen(boolean value) {
        towerOpen = value;
    }

    public static boolean isTowerOpen() {
        return towerOpen;
    }

    public static void setCastleOpen(boolean value) {
        castleOpen = value;
    }

    public static boolean isCastleOpen() {
        return castleOpen;
    }
}
