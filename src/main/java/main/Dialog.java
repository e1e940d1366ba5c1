package main;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

/**
 * The title menu's dialogs. An instance is the intro question whether to turn the sound on; the
 * statics draw and answer the "more games" pages (MainMenu states 7 and 12).
 */
public class Dialog {
    /** What the notice page (state 12) is for: 0 a notice, 1 quit the game, 2 more games. */
    public static int mode;

    /** True once the question is answered. */
    public boolean done;
    private final int width;
    private final int height;
    private final int color;
    private final boolean defaultOn;
    private final boolean softKeys;
    private String question = "是否开启声音？";

    /**
     * A dialog of width x height in text colour color (-1 = white). defaultOn is the answer the
     * confirm keys (5, FIRE) give; softKeys draws the soft-key labels.
     */
    public Dialog(int width, int height, int color, boolean defaultOn, boolean softKeys) {
        this.width = width;
        this.height = height;
        this.color = color;
        this.defaultOn = defaultOn;
        this.softKeys = softKeys;
    }

    public void draw(Graphics g) {
        g.setColor(color);
        g.setFont(Game.font);
        g.drawString(question, width / 2, height / 2, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(defaultOn ? "[开启]  关闭" : "开启  [关闭]", width / 2, height / 2 + 4, Graphics.HCENTER | Graphics.TOP);
        if (softKeys) {
            Game.drawSoftKeys(g, (byte)2, (byte)3, color);
        }
    }

    /**
     * Returns the sound flag after key: yesKey turns it on, noKey off, confirm1/confirm2 give the
     * highlighted answer (these three end the dialog); any other key leaves current.
     */
    public boolean update(int key, int yesKey, int noKey, int confirm1, int confirm2, boolean current) {
        if (key == yesKey) {
            done = true;
            return true;
        } else if (key == noKey) {
            done = true;
            return false;
        } else if (key == confirm1 || key == confirm2) {
            done = true;
            return defaultOn;
        }
        return current;
    }

    public void close() {
        question = null;
    }

    /** State 7 keys: 1 = open the more-games page, 0 = back to the menu, -1 = stay. */
    public static int select(int key, int okKey, int backKey, int fire1, int fire2, CMidlet midlet) {
        if (key == okKey || key == fire1 || key == fire2) {
            return 1;
        } else if (key == backKey) {
            return 0;
        }
        return -1;
    }

    /**
     * State 12 keys, by mode. 2: confirm opens Game.contacts[1] in the browser and gives 1 (the
     * game then quits, as MIDP asks), or 2 if the phone cannot open it; back gives 2. 1: confirm
     * gives 1, back 0. 0: confirm or back gives 0. Any other key gives -1.
     */
    public static int selectResult(int key, int okKey, int backKey, int fire1, int fire2, CMidlet midlet) {
        boolean ok = key == okKey || key == fire1 || key == fire2;
        if (!ok && key != backKey) {
            return -1;
        }
        if (mode == 2) {
            if (!ok) {
                return 2;
            }
            try {
                midlet.platformRequest(Game.contacts[1]);
                return 1;
            } catch (ConnectionNotFoundException e) {
                return 2;
            }
        } else if (mode == 1) {
            return ok ? 1 : 0;
        }
        return 0;
    }

    /** State 7: asks whether to look at more games. */
    public static void drawConfirm(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString("是否查看更多游戏", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
        Game.drawSoftKeys(g, (byte)2, (byte)1, 0xFFFFFF);
    }

    /** State 12: the page of the current mode. */
    public static void drawNotice(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0xFFFFFF);
        if (mode == 2) {
            g.drawString("更多游戏", Game.screenWidth / 2, 10, Graphics.HCENTER | Graphics.TOP);
            g.drawString("请访问：" + Game.contacts[1], Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
            Game.drawSoftKeys(g, (byte)2, (byte)1, 0xFFFFFF);
        } else if (mode == 1) {
            g.drawString("是否退出游戏", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
            Game.drawSoftKeys(g, (byte)2, (byte)3, 0xFFFFFF);
        } else {
            g.drawString("敬请期待", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
            Game.drawSoftKeys(g, (byte)2, (byte)1, 0xFFFFFF);
        }
    }
}
