/*
 * Ties the MIDlet lifecycle to the Game canvas: startApp shows the canvas and starts its frame
 * thread, pauseApp tells the board only in mode 3, and destroyApp ends the thread's loop.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the first startApp creates the canvas and starts its frame thread.
 */
public class CMidlet extends MIDlet {
    private Game game;

    protected void startApp() {
        // startApp runs again on every resume, so the null check keeps a second canvas and thread
        // from starting.
        if (game == null) {
            game = new Game(this);
            Display.getDisplay(this).setCurrent(game);
            new Thread(game).start();
        }
    }

    protected void pauseApp() {
        if (Game.mode == 3) {
            game.sceneManager.onPause();
        }
    }

    protected void destroyApp(boolean unconditional) {
        if (game != null) {
            game.running = false;
        }
    }

    public void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
