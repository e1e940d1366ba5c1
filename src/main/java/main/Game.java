/*
 * Drives the whole game from one frame thread. run loops about every 60 ms: it applies any screen
 * change enterState queued, then in board mode feeds the held key and ticks the board, then
 * repaints and waits for that paint to finish. paint draws whatever screen mode selects, and key
 * events arrive on the UI thread and go to that screen's handler. In board mode the picture is
 * drawn under a random shake offset, followed by the popup icon and one cutscene step. The statics
 * (screen size, font, mode, random) are shared with the rest of the program through the one canvas
 * instance.
 */
package main;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.MessageDialog;
import engine.scene.Camera;

/**
 * The game's canvas: one frame thread repaints, and the title menu and the board run their logic
 * inside paint. Game.mode picks the screen: 2 title menu, 3 board, 4 paid-item dialog, 5 score
 * dialog.
 */
public class Game extends Canvas implements Runnable {
    /**
     * Read once in the constructor, after full-screen mode is switched on.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Pixels per tile side; Camera turns tile rows and columns into world pixels with it.
     */
    public static final int TILE_SIZE = 16;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static boolean soundOn;
    /** Index 1 is the address the "more games" page names. */
    public static String[] contacts = {"", ""};
    public static Random random = new Random();
    /**
     * Read by paint, the key handlers, run and CMidlet.pauseApp; 1 is the loading screen shown
     * while applyState sets up a game.
     */
    public static byte mode;
    /** Labels of the soft keys: 1 back, 2 OK, 3 cancel, 6 switch; -1 draws nothing. */
    private static final String[] SOFT_KEYS = {"", "返回", "确定", "取消", "", "", "切换"};
    /**
     * Set by the constructor so the static enterState can reach the canvas; enterState only works
     * after construction.
     */
    private static Game instance;

    public BoardScreen sceneManager;
    public Graphics currentGraphics;
    public TextBox textBox;
    public CutsceneRunner script;
    public MessageDialog purchase;
    public MessageDialog request;
    public boolean showIntro = true;
    public boolean extraMenu;
    public Counters stats = new Counters();
    public Camera camera = new Camera();
    public final Popups popups = new Popups();
    public final Cursor cursor = new Cursor();
    public final Clock runtime = new Clock();
    public final TextStyle textStyle = new TextStyle();
    public Hero hero;
    public MonsterManager monsters;
    public ScriptRunner objects;
    public BattleScreen effects;
    public ButtonMenu decorations;
    public SecondaryMenu popup;

    private final CMidlet midlet;
    private MainMenu menu;
    /**
     * -1 means no change is queued; a second enterState before the next frame replaces the first.
     */
    private byte pendingState = -1;
    /**
     * Loading step 1 to 3, passed to paintScene while mode is 1.
     */
    private int loadProgress;
    /**
     * The last board key pressed; run repeats it each frame until a release or hideNotify clears
     * it.
     */
    private int heldKey;
    /**
     * Frames of shake left and the amplitude in pixels, set by startShake and counted down in
     * paint.
     */
    private int shakeFrames;
    private int shakePower;
    /**
     * Volatile because destroyApp clears it on the lifecycle thread while run reads it on the
     * frame thread.
     */
    volatile boolean running = true;

    public Game(CMidlet midlet) {
        this.midlet = midlet;
        instance = this;
        // Switched on before the size is read so getWidth and getHeight report the full-screen
        // canvas.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        stats.values = new int[1];
        stats.limits = new int[1];
        textBox = new TextBox();
        hero = new Hero(true, this);
        monsters = new MonsterManager(true, this);
        objects = new ScriptRunner(true, this);
        effects = new BattleScreen(true, this);
        decorations = new ButtonMenu(true, this);
        popup = new SecondaryMenu(true, this);
        script = new CutsceneRunner(this);
        purchase = new MessageDialog(this);
        purchase.setup(midlet, MessageDialog.LAYOUT_A, screenWidth, screenHeight, 0, "", "");
        request = new MessageDialog(this);
        request.setup(midlet, MessageDialog.LAYOUT_A, screenWidth, screenHeight, 0, "", "");
        sceneManager = new BoardScreen();
        sceneManager.game = this;
        // Only queues the title menu; the first applyState builds it on the frame thread, and
        // until then mode is 0, which paint does not draw.
        enterState((byte) 2);
    }

    /**
     * Switches the top-level screen. The setup runs on the frame thread before the next frame:
     * 2 releases the board and opens a new title menu; 3 from the menu starts a game (initGame,
     * then updateLogic, under the loading screen), 3 from the board (a portal) only loads the
     * next stage.
     */
    public static void enterState(byte state) {
        instance.pendingState = state;
    }

    private void applyState() {
        // Cleared before the setup runs, so an enterState made during the setup survives for the
        // next frame.
        byte state = pendingState;
        pendingState = -1;
        if (state == 2) {
            // Modes 3 and above are the board and its dialogs, the ones that hold board resources.
            if (mode >= 3) {
                sceneManager.releaseResources();
            }
            if (menu != null) {
                menu.release();
            }
            menu = new MainMenu();
            menu.start(this, midlet);
            mode = 2;
        } else if (state == 3) {
            // Read before mode turns 1: coming from the title menu (2) means a new game; otherwise
            // it is a stage change from the board.
            boolean newGame = mode == 2;
            // Mode 1 makes paint draw the loading screen while the slow steps below run.
            mode = 1;
            if (newGame) {
                menu.release();
                menu = null;
                // Each showProgress paints at once, so the loading screen advances between steps
                // even though they block the frame thread.
                showProgress(1);
                sceneManager.initGame();
            }
            showProgress(2);
            sceneManager.resetState();
            sceneManager.updateLogic();
            showProgress(3);
            // Only now does run tick the board and keyPressed send keys to it.
            mode = 3;
        }
    }

    private void showProgress(int progress) {
        loadProgress = progress;
        repaint();
        serviceRepaints();
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (pendingState != -1) {
                applyState();
            }
            if (mode == 3) {
                // Repeats the held key every frame, since keyRepeated reaches only the title menu.
                if (heldKey != 0) {
                    sceneManager.handlePrimaryKey(heldKey);
                }
                sceneManager.tick();
            }
            repaint();
            // serviceRepaints blocks until paint is done, so the board's tick and its paint never
            // overlap on this thread.
            serviceRepaints();
            // A 60 ms frame budget: if the work took 45 ms the wait is 15; at 55 ms the wait of 5
            // is raised to the 10 ms minimum.
            long wait = 60 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 10 ? wait : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        // Exposes the paint Graphics to other objects; in MIDP it is valid only during this paint
        // call.
        currentGraphics = g;
        g.setFont(font);
        switch (mode) {
        case 1:
            sceneManager.paintScene(g, loadProgress, 3);
            break;
        case 2:
            menu.render(g);
            break;
        case 3:
            int dx = 0;
            int dy = 0;
            if (shakeFrames > 0) {
                --shakeFrames;
                // nextInt(2p+1) - p gives -p..p: with power 3, nextInt(7) yields 0..6, so dx runs
                // from -3 to 3; power 0 always gives 0, and a negative power makes nextInt throw.
                dx = random.nextInt(shakePower * 2 + 1) - shakePower;
                dy = random.nextInt(shakePower * 2 + 1) - shakePower;
            }
            g.translate(dx, dy);
            sceneManager.paint(g);
            popups.paint(g, sceneManager.iconImages);
            // The cutscene advances inside paint, once per board frame, with the shake translation
            // still in effect.
            script.update();
            // Undoing the offset leaves the Graphics untranslated for whatever paints after this
            // frame.
            g.translate(-dx, -dy);
            break;
        case 4:
            sceneManager.drawScreen(g);
            break;
        case 5:
            sceneManager.drawOverlay(g);
            break;
        }
    }

    /** Arrow and fire keys go on as game actions, soft keys and digits as they came. */
    private int normalize(int keyCode) {
        // Digits and the soft keys pass through raw so getGameAction cannot turn a digit into a
        // direction or FIRE.
        if (keyCode == -6 || keyCode == -7 || (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)) {
            return keyCode;
        }
        int action = getGameAction(keyCode);
        // Mapped keys reach the handlers as MIDP game action constants such as Canvas.UP or
        // Canvas.FIRE; unmapped keys keep their raw code.
        return action != 0 ? action : keyCode;
    }

    protected void keyPressed(int keyCode) {
        int key = normalize(keyCode);
        switch (mode) {
        case 2:
            menu.handleKey(key);
            break;
        case 3:
            // Stored before the handler runs so run repeats it from the next frame on.
            heldKey = key;
            sceneManager.handleGameKey(key);
            break;
        case 4:
            sceneManager.handleSubKey(key);
            break;
        case 5:
            sceneManager.handleDialogKey(key);
            break;
        }
    }

    protected void keyRepeated(int keyCode) {
        if (mode == 2) {
            menu.onKeyRepeated(normalize(keyCode));
        }
    }

    protected void keyReleased(int keyCode) {
        // Any release clears the held key, even a release of a different key from the one held.
        heldKey = 0;
        if (mode == 3) {
            sceneManager.onKeyReleased(normalize(keyCode));
        }
    }

    protected void showNotify() {
        if (mode == 3) {
            sceneManager.onShow();
        }
    }

    protected void hideNotify() {
        // A release can be lost while the canvas is hidden, so the held key is dropped here.
        heldKey = 0;
        if (mode == 3) {
            sceneManager.onHide();
        }
    }

    /** Shakes the view for a few frames by up to power pixels. */
    public void startShake(int power) {
        shakePower = power;
        // Eight painted board frames; a new call restarts the count and replaces the power.
        shakeFrames = 8;
    }

    public void drawBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public static void drawSoftKeys(Graphics g, byte left, byte right, int rgb) {
        g.setColor(rgb);
        g.setFont(font);
        if (left > 0) {
            g.drawString(SOFT_KEYS[left], 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);
        }
        if (right > 0) {
            g.drawString(SOFT_KEYS[right], screenWidth - 2, screenHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
        }
    }

    /** Screen effects: show(id, frame, x, y, ...) puts icon id centred at (x, y) for this frame. */
    public static class Popups {
        private int id = -1;
        private int x;
        private int y;

        public void show(int id, int frame, int x, int y, int scaleX, int scaleY) {
            // The shown icon is id plus frame, e.g. id 4 at frame 2 shows icons[6].
            this.id = id + frame;
            this.x = x;
            this.y = y;
        }

        void paint(Graphics g, Image[] icons) {
            // An out-of-range index or a missing icon draws nothing instead of throwing.
            if (id >= 0 && icons != null && id < icons.length && icons[id] != null) {
                g.drawImage(icons[id], x, y, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Reset after each paint, so an icon appears only in frames where show was called
            // again.
            id = -1;
        }
    }

    /** The board's target cursor. */
    public static class Cursor {
        public int x;
        public int y;
        public int visible;
        public int frame;
        public byte dirX;
        public byte dirY;
        public byte defaultDir;
    }

    /** Counts the board's frames; runtime.clock.tick() runs once per board frame. */
    public static class Clock {
        /**
         * Points at the object itself, so runtime.clock.tick() and runtime.tick() add to the same
         * frames count.
         */
        public final Clock clock = this;
        public int frames;

        public void tick() {
            ++frames;
        }
    }

    /** Selects the text font on a Graphics. */
    public static class TextStyle {
        public void apply(Graphics g) {
            g.setFont(font);
        }
    }
}
