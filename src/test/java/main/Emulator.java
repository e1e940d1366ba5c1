package main;

import java.lang.reflect.Field;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in a headless MicroEmulator (240x320 device, RMS in memory),
 * as a player's phone runs it, and hands keys to it through the emulator's display.
 */
final class Emulator {
    private static boolean started;

    private Emulator() {
    }

    static synchronized Game start() throws Exception {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                            "--device", "org/microemu/device/large/device.xml", "main.CMidlet"});
                }
            }).start();
        }
        for (int i = 0; i < 200 && game() == null; i++) {
            Thread.sleep(50);
        }
        frames(5);
        return game();
    }

    /** From the start: sound on, past the title, New game; then the opening (stage 1) is read and stage 2 is playable. */
    static Game startNewGame() throws Exception {
        Game game = start();
        press(-6);
        press(-5);
        press(-5);
        press(-6);
        waitForMode(3);
        passScript(game);
        return game;
    }

    /** Fire until no script holds the keys and no stage is loading: the board is playable. */
    static void passScript(Game game) throws Exception {
        for (int i = 0; i < 150 && (CutsceneRunner.isInputHeld() || game.script.started || BoardScreen.inputLocked
                || BoardScreen.screenState != 0 || Game.mode != 3); i++) {
            press(-5);
        }
    }

    static Game game() {
        if (MIDletBridge.getMIDletAccess() == null) {
            return null;
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        return display == null ? null : (Game) display.getCurrent();
    }

    /** Presses and releases a key (device codes: arrows -1..-4, fire -5, soft keys -6/-7, digits). */
    static void press(int keyCode) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        frames(2);
    }

    /** Holds a key down for the given number of frames. */
    static void hold(int keyCode, int frames) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        frames(frames);
        display.keyReleased(keyCode);
        frames(1);
    }

    /** Waits for about n frames of the game loop. */
    static void frames(int n) throws Exception {
        Thread.sleep(70L * n);
    }

    /** Waits until the game is in the given mode, at most about five seconds. */
    static void waitForMode(int mode) throws Exception {
        for (int i = 0; i < 100 && Game.mode != mode; i++) {
            Thread.sleep(50);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The lines laid out in the game's text box, joined; empty while it holds none. */
    static String text(Game game) throws Exception {
        String[] lines = (String[]) field(game.textBox, "lines");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; lines != null && i < lines.length; i++) {
            sb.append(lines[i]);
        }
        return sb.toString();
    }

    static byte menuState(Game game) throws Exception {
        return ((Byte) field(field(game, "menu"), "state")).byteValue();
    }
}
