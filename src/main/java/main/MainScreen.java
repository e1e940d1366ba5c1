/*
 * Runs the title and main-menu flow as a state machine. The byte `state` picks which draw method
 * `paint` calls and which branch `handleKeyState` takes, and the `STATE_` constants give its
 * values. `init` loads the artwork into `images` and picks `optionTable` from `game.needsLayout`.
 * When `game.active` is set, `init` also builds the `ChoiceDialog` that the intro state depends
 * on. The constructor picks the first state. Some screens hand their drawing and keys to
 * `ChoiceDialog`, `sceneManager`, `textRenderer` or `purchaseHelper`. `init` must run before
 * painting, because the menu reads `images` and `optionTable`.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MainScreen {

    /**
     * Supplies `needsLayout`, `active`, `textRenderer`, `sceneManager` and `purchaseHelper` to the
     * screens below; it is set in `init` and cleared in `release`.
     */
    private GameCanvas game;
    private CMidlet midlet;

    public void init(GameCanvas game, CMidlet midlet) {
        this.game = game;
        this.midlet = midlet;
        // Twelve slots: 0 to 2 hold the title art and the arrow, and 3 to 11 hold menu item
        // pictures whose slot number is also the action code that `handleKey` switches on.
        images = new Image[12];
        //logo
        images[0] = MathUtil.loadImage("img/menu");
        //pressanykey
        images[1] = MathUtil.loadImage("img/main");
        //左右箭头
        images[2] = MathUtil.loadImage("img/j");

        // 菜单项图片，下标即菜单项编号
        images[3] = MathUtil.loadImage("img/0");
        images[4] = MathUtil.loadImage("img/1");
        images[5] = MathUtil.loadImage("img/more");
        images[6] = MathUtil.loadImage("img/3");
        images[7] = MathUtil.loadImage("img/4");
        images[8] = MathUtil.loadImage("img/5");
        images[9] = MathUtil.loadImage("img/6");
        images[10] = MathUtil.loadImage("img/7");
        images[11] = MathUtil.loadImage("img/8");

        mainImage = MathUtil.loadImage("img/main2");

        // The `needsLayout` table has nine entries and adds 11, 10 and 5 to the six-entry table.
        // Both tables begin with 3 then 4, and the splash key handler relies on this when it
        // preselects position 1 for continue.
        if (this.game.needsLayout) {
            optionTable = new byte[]{3, //开始
                4, //继续
                11,
                10,
                5,
                6, //设置
                7,
                8, //关于
                9, //退出
            };
        } else {
            optionTable = new byte[]{3, //开始
                4, //继续
                6, //设置
                7,
                8, //关于
                9, //退出
            };
        }

        // Cleared here so that only the continue entry sets it again before the game is entered.
        AchievementTracker.resumeFlag = false;
        // The `active` flag is consumed once: it is cleared and a full-screen dialog is built, and
        // `drawIntro` and the intro key branch both use that dialog.
        if (this.game.active) {
            this.game.active = false;
            dialog = new ChoiceDialog(GameCanvas.screenWidth, GameCanvas.screenHeight, -1, true, true);
        }
    }

    /**
     * Drops every reference, so `init` must run again before `paint` or a key reaches the menu,
     * which reads `images` and `optionTable`.
     */
    public void release() {
        game = null;
        midlet = null;
        images = null;
        optionTable = null;
        mainImage = null;
    }

    /**
     * `frameTick` wraps after reaching 46 and then bumps `introTimer`. `paint` also increments
     * `frameTick` after this method, so in this state it advances by two per frame.
     */
    private void drawIntro(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        frameTick++;
        if (frameTick > 45) {
            flashImage = null;
            frameTick = 0;
            introTimer++;
        }

        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        dialog.paint(g);

        // Once the dialog reports it is finished, it is released, the sound choice kept in
        // `soundOn` becomes the global music setting, and the state moves to `STATE_GAME`, where
        // `purchaseHelper` draws and takes keys.
        if (dialog.finished) {
            flashImage = null;
            introTimer = 0;
            dialog.release();
            dialog = null;
            GameCanvas.musicEnabled = soundOn;
            state = STATE_GAME;
            return;
        }
    }

    /**
     * `blinkOffset` swings between 0 and -3. From 0 it counts -1, -2, -3, flips direction, counts
     * back up to 0 and flips again, which makes a six-call cycle.
     */
    public void tick() {
        if (blinkDown) {
            ++blinkOffset;
            if (blinkOffset >= 0) {
                blinkDown = false;
            }
        } else {
            --blinkOffset;
            if (blinkOffset <= -3) {
                blinkDown = true;
            }

        }
    }

    /**
     * Both images are loaded on the first paint of this screen and dropped by `handleKeyState`
     * once a choice is made. They meet at the screen centre: the first image sits above it and the
     * second below it.
     */
    private void drawMusicChoice(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        if (musicOnImage == null) {
            musicOnImage = MathUtil.loadImage("img/music0");
        }
        if (musicOffImage == null) {
            musicOffImage = MathUtil.loadImage("img/music1");
        }
        g.drawImage(musicOnImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(musicOffImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        GameCanvas.drawSoftKeys(g, (byte) 2, (byte) 3, 0xffffff);
    }

    private void drawSplash(Graphics g) {
        // reset
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        g.drawImage(images[0], 0, 0, 0);
        // The prompt's bottom edge sits 20 pixels above the screen bottom and is raised by up to 3
        // pixels as `tick`, called just below, moves `blinkOffset`.
        g.drawImage(images[1], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 20 + blinkOffset, Graphics.BOTTOM | Graphics.HCENTER);

        tick();
    }

    private void drawMainMenu(Graphics g) { //按钮的绘制


        g.setColor(0); //画黑色背景色
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(images[0], 0, 0, 0); //画标题
        // The picture comes from `images[optionTable[optionIndex]]`, so the position selects the
        // slot. For example, position 2 in the six-entry table draws `images[6]`.
        g.drawImage(images[optionTable[optionIndex]], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 40, Graphics.TOP | Graphics.HCENTER); //画按钮
        //画左右箭头
        g.drawImage(images[2], GameCanvas.screenWidth / 2 - 40, GameCanvas.screenHeight - 40, Graphics.TOP | Graphics.RIGHT);
        // The right arrow is the left arrow's image mirrored. With anchor 0 its left edge lands at
        // centre+40, while the left arrow's right edge is at centre-40, so the item sits in a
        // symmetric 80-pixel gap.
        drawImageRegion(images[2], g, Sprite.TRANS_MIRROR, GameCanvas.screenWidth / 2 + 40, GameCanvas.screenHeight - 40);
    }

    /**
     * Draws the whole image under a `Sprite` transform, and anchor 0 places it by its top-left
     * corner.
     */
    public static void drawImageRegion(Image img, Graphics g, int transform, int x, int y) {
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, 0);
    }

    /**
     * Draws a heading, an 80-pixel rule centred at y=40, and `dataStrings[1]` appended to a prompt
     * at mid-screen.
     */
    private void drawMoreGames(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xffffff);
        g.drawString("更多游戏", GameCanvas.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        g.fillRect((GameCanvas.screenWidth >> 1) - 40, 40, 80, 2);
        g.drawString("请访问：" + GameCanvas.dataStrings[1], GameCanvas.screenWidth >> 1, GameCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.drawSoftKeys(g, (byte) 2, (byte) 3, 0xffffff);
    }

    /**
     * The scene manager draws the toggle screen, while its keys are handled in `handleKeyState`,
     * where -6 flips music and -7 returns to the menu.
     */
    private void drawGameScreen(Graphics g) {
        game.sceneManager.drawSoundSetting(g);
    }

    private void drawPanel(Graphics g) {
        game.sceneManager.drawTextPage(g);
    }

    private void drawAbout(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("游戏关于", GameCanvas.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        // The text is set only while the renderer is empty, so the page layout is built once per
        // visit, and callers reset the renderer when entering or leaving. The height leaves room
        // for the heading and the footer: a 320-pixel screen with a 16-pixel font gives
        // 320-30-16-10 = 264.
        if (game.textRenderer.isEmpty()) {
            String str = "";

            game.textRenderer.setText(str = "示例游戏工作室为恶魔猎手3-千魂宴的版权著作权人。示例游戏工作室授权样例网络服务商在中国大陆从事本游戏的商业运营。样例网络服务商同时负责处理本游戏运营的相关客户服务及技术支持#r客服联系人:张三#r电话:4000000000 #r email: service@mail.example", GameCanvas.screenWidth - 16, GameCanvas.screenHeight - 30 - GameCanvas.smallFont.getHeight() - 10, false, 0, 0xffffff);
        }
        game.textRenderer.draw(g, 8, 10 + GameCanvas.smallFont.getHeight());

        // The page counter appears only when the text spans more than one page.
        if (game.textRenderer.getPageCount() > 1) {
            g.drawString(game.textRenderer.getCurrentPage() + " / " + game.textRenderer.getPageCount(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
        }
        GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1, 0xffffff);
    }

    /**
     * Clears the text so the next text screen lays out again, clears `resumeFlag`, and passes this
     * screen's menu value 3 to `GameCanvas.enterState`.
     */
    public void onBack() {
        game.textRenderer.reset();
        AchievementTracker.resumeFlag = false;
        GameCanvas.enterState(STATE_MENU);
    }

    private void drawNothing(Graphics g) {
    }

    private void drawRestartPrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xffffff);
        g.drawString("重新开始游戏将", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawString("覆盖存档是否继续", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        GameCanvas.drawSoftKeys(g, (byte) 2, (byte) 3, 0xffffff);
    }

    private void drawEmpty(Graphics g) {
    }

    public void drawExitPrompt(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xffffff);
        g.drawString("是否退出游戏", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
        GameCanvas.drawSoftKeys(g, (byte) 2, (byte) 3, 0xffffff);
    }

    private void drawNoArchive(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xffffff);
        g.drawString("无存档", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.BOTTOM | Graphics.HCENTER);
        GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1, 0xffffff);
    }

    /**
     * Key 52 ('4') or 2 (LEFT) moves back and key 54 ('6') or 5 (RIGHT) moves forward, wrapping at
     * both ends. In the six-entry table, left from position 0 goes to 5 and right from 5 goes to
     * 0. Keys 53 ('5'), 8 (FIRE) and -6 act on the slot number stored at the current position.
     */
    private void handleKey(int key) {//按钮的选择

        switch (key) {
            case 52:
            case 2:
                --optionIndex;
                if (optionIndex < 0) {
                    optionIndex = (byte) (optionTable.length - 1);
                }
                break;
            case 54:
            case 5:
                ++optionIndex;
                if (optionIndex >= optionTable.length) {
                    optionIndex = 0;
                }
                break;
            case 53:
            case 8:
            case -6:
                // 按当前菜单项(图片下标)执行
                switch (optionTable[optionIndex]) {
                    case 0: {
                        state = STATE_OPTIONS;
                    }
                    break;
                    case 3: {
                        state = STATE_RESTART;
                        game.textRenderer.reset();
                        break;
                    }
                    case 4: {
                        // Reads one byte from save slot 1, where -1 in the first byte marks no
                        // save and leads to the no-archive screen. Otherwise `resumeFlag` is set
                        // before the canvas transition.
                        byte[] b = SaveData.read((byte) 1, 1);
                        if (b[0] == -1) {
                            state = STATE_NO_ARCHIVE;
                        } else {
                            AchievementTracker.resumeFlag = true;
                            game.textRenderer.reset();
                            GameCanvas.enterState(STATE_MENU);
                        }
                        b = null;
                        break;
                    }
                    case 5: {
                        state = STATE_DIALOG;
                        // `ChoiceDialog.mode` is static and shared; mode 2 makes `STATE_DIALOG`
                        // exit on result 1 and return to the menu on result 2.
                        ChoiceDialog.mode = 2;
                        break;
                    }
                    case 6: {
                        state = STATE_TOGGLE;
                        break;
                    }
                    case 7: {
                        state = STATE_MORE;
                        game.textRenderer.reset();
                        break;
                    }
                    case 8: {
                        state = STATE_ABOUT;
                        game.textRenderer.reset();
                        break;
                    }
                    case 9: {
                        state = STATE_EXIT;
                        break;
                    }
                    // Entries 10 and 11 appear only in the nine-entry table. Each one opens
                    // `purchaseHelper` with its own code, 4 or 5, and the state then sends paint
                    // and keys there.
                    case 10: {
                        state = STATE_GAME_3;
                        game.purchaseHelper.open((byte) 4);
                        break;
                    }
                    case 11: {
                        state = STATE_GAME_2;
                        game.purchaseHelper.open((byte) 5);
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Switches on the same `state` as `paint`, so each state pairs a draw method with a key branch
     * here.
     */
    public void handleKeyState(int key) {
        switch (state) {
            case STATE_INTRO:
                // The dialog's answer stays in `soundOn` until `drawIntro` sees the dialog
                // finished and copies it into the music setting.
                soundOn = dialog.handleKey(key, -6, -7, 53, 8, GameCanvas.musicEnabled);
                break;
            case STATE_MUSIC:
                // -6 turns music on and -7 turns it off. Both drop the two images and move to the
                // splash screen, and other keys are ignored.
                if (key == -6) {
                    GameCanvas.musicEnabled = true;
                    musicOnImage = null;
                    musicOffImage = null;
                    state = STATE_SPLASH;
                } else if (key == -7) {
                    GameCanvas.musicEnabled = false;
                    musicOnImage = null;
                    musicOffImage = null;
                    state = STATE_SPLASH;
                }
                break;
            case STATE_SPLASH:
                // Any key leaves the splash screen. Position 0 (start) is preselected when slot
                // 1's first byte is -1; otherwise position 1 is preselected, which is continue in
                // both tables.
                state = STATE_MENU;
                byte[] b = SaveData.read((byte) 1, 1);
                if (b[0] == -1) {
                    optionIndex = 0;
                } else {
                    optionIndex = 1;
                }
                b = null;
                break;
            case STATE_MENU:
                handleKey(key);
                break;
            case STATE_TOGGLE:
                if (key == -7) {
                    state = STATE_MENU;
                } else if (key == -6) {
                    GameCanvas.musicEnabled = !GameCanvas.musicEnabled;
                }
                break;
            case STATE_MORE:
                if (key == -7) {
                    state = STATE_MENU;
                } else if (key == 50 || key == 1) {
                    game.textRenderer.scrollUp();
                } else if (key == 56 || key == 6) {
                    game.textRenderer.scrollDown();
                }
                break;
            case STATE_ABOUT:
                if (key == -7) {
                    state = STATE_MENU;
                } else if (key == 50 || key == 1) {
                    game.textRenderer.scrollUp();
                } else if (key == 56 || key == 6) {
                    game.textRenderer.scrollDown();
                }
                break;
            case STATE_OPTIONS: {
                // A result of 0 returns to the menu and 1 opens the confirm dialog in mode 2; any
                // other value keeps the info screen.
                final int n = ChoiceDialog.handleInfoKey(key, -6, -7, 8, 53, midlet);
                if (n == 0) {
                    state = STATE_MENU;
                    return;
                }
                if (n == 1) {
                    state = STATE_DIALOG;
                    ChoiceDialog.mode = 2;
                    return;
                }
                break;
            }
            case STATE_NO_ARCHIVE:
                if (key == -7) {
                    state = STATE_MENU;
                }
                break;
            case STATE_RESTART:
                // Confirming a restart leaves `resumeFlag` unset and passes the canvas value 3,
                // while cancelling returns to the menu; both clear the text.
                if (key == -6) {
                    game.textRenderer.reset();
                    GameCanvas.enterState(STATE_MENU);
                } else if (key == -7) {
                    state = STATE_MENU;
                    game.textRenderer.reset();
                }
                break;
            case STATE_EXIT:
                if (key == -6) {
                    midlet.exitGame();
                } else if (key == -7) {
                    state = STATE_MENU;
                }
                break;
            case STATE_DIALOG: {
                // The outcome depends on both the result and the static mode. Mode 0 with result 0
                // returns to the menu, and mode 1 or 2 with result 1 exits. Mode 2 with result 2
                // returns to the menu and resets the mode to 0, and every other pair stays on the
                // dialog.
                final int n2 = ChoiceDialog.handleConfirmKey(key, -6, -7, 8, 53, midlet);
                if (n2 == 0 && ChoiceDialog.mode == 0) {
                    state = STATE_MENU;
                    return;
                }
                if (n2 == 1 && ChoiceDialog.mode == 1) {
                    midlet.exitGame();
                    return;
                }
                if (n2 == 1 && ChoiceDialog.mode == 2) {
                    midlet.exitGame();
                    return;
                }
                if (n2 == 2 && ChoiceDialog.mode == 2) {
                    state = STATE_MENU;
                    ChoiceDialog.mode = 0;
                    return;
                }
                break;
            }
            case STATE_COPYRIGHT:
                handleKeyAbout(key);
                break;
            // All three purchase states forward keys to `purchaseHelper`, as `paint` forwards
            // drawing.
            case STATE_GAME:
                game.purchaseHelper.keyPressed(key);
                break;
            case STATE_GAME_2:
                game.purchaseHelper.keyPressed(key);
                break;
            case STATE_GAME_3:
                game.purchaseHelper.keyPressed(key);
                break;
        }
    }

    public void onKeyRepeat(int key) {
    }

    /**
     * `firstRun` is static, so only the first `MainScreen` created in the process starts at 0
     * (intro), and every later one starts at 3 (menu). This overwrites the field initializer's
     * `STATE_INTRO`.
     */
    public MainScreen() {

        debugMode = false ;

        soundOn = false ;
        state = STATE_INTRO;

        frameTick = 0;

        if (firstRun) {
            state = 0;
            firstRun = false;
        } else {
            state = 3;
        }
    }

    public void paint(Graphics g) {
        switch (state) {
            case STATE_INTRO:
                drawIntro(g);
                break;
            case STATE_MUSIC:
                drawMusicChoice(g);
                break;
            case STATE_SPLASH:
                drawSplash(g);
                break;
            case STATE_MENU:
                drawMainMenu(g);
                break;
            case STATE_TOGGLE:
                drawGameScreen(g);
                break;
            case STATE_MORE:
                drawPanel(g);
                break;
            case STATE_ABOUT:
                drawAbout(g);
                break;
            case STATE_OPTIONS:
                ChoiceDialog.paintInfo(g);
                break;
            case STATE_NOTHING:
                drawNothing(g);
                break;
            case STATE_NO_ARCHIVE:
                drawNoArchive(g);
                break;
            case STATE_RESTART:
                drawRestartPrompt(g);
                break;
            case STATE_EXIT:
                drawExitPrompt(g);
                break;
            case STATE_DIALOG:
                ChoiceDialog.paintConfirm(g);
                break;
            case STATE_EMPTY:
                drawEmpty(g);
                break;
            case STATE_COPYRIGHT:
                drawCopyright(g);
                break;
            case STATE_GAME:
            case STATE_GAME_2:
            case STATE_GAME_3:
                game.purchaseHelper.paint(g);
                break;
        }
        // This counts every paint, whatever the state, on top of `drawIntro`'s own increment.
        frameTick++;
    }

    public void drawCopyright(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xffffff);
        g.drawString("版权声明", GameCanvas.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);
        String str = "";
        str = "您正在使用的应用程序由示例游戏工作室开发，并拥有其全部知识产权和版权。此应用程序为演示版本，只提供于合作伙伴演示使用，任何未经本公司授权的传播和使用行为，本公司都将追究其相关的法律责任。";
        if (game.textRenderer.isEmpty()) {
            // The height is rounded down to a multiple of 25: a 320-pixel screen gives (270/25)*25
            // = 250.
            game.textRenderer.setText(str, GameCanvas.screenWidth - 20, (GameCanvas.screenHeight - 50) / 25 * 25, false, 0, 0xffffff);
        }
        game.textRenderer.draw(g, 10, 30);
        if (game.textRenderer.getPageCount() > 1) {
            g.drawString(game.textRenderer.getCurrentPage() + " / " + game.textRenderer.getPageCount(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 25, Graphics.TOP | Graphics.HCENTER);
        }
        GameCanvas.drawSoftKeys(g, (byte) 2, (byte) 3, 0xffffff);
    }

    /**
     * Key 50 ('2') or 1 (UP) scrolls up and key 56 ('8') or 6 (DOWN) scrolls down. The confirm
     * keys move on to the music choice and clear the text, and -7 exits the application.
     */
    public void handleKeyAbout(int key) {
        if (key == 50 || key == 1) {
            game.textRenderer.scrollUp();
        } else if (key == 56 || key == 6) {
            game.textRenderer.scrollDown();
        } else if (key == -6 || key == 8 || key == 53) {
            state = STATE_MUSIC;
            game.textRenderer.reset();
        } else if (key == -7) {
            midlet.exitGame();
        }
    }
    Image[] images;
    Image flashImage;
    Image musicOnImage;
    Image musicOffImage;
    Image mainImage;
    private final boolean debugMode;
    private static boolean firstRun = true;
    private byte introTimer;
    public int blinkOffset;
    /**
     * This is a position in `optionTable`, not a slot in `images`, and `handleKey` keeps it within
     * 0 to length-1.
     */
    public byte optionIndex;
    /**
     * Each entry is a slot in `images` and also the action code `handleKey` dispatches on.
     */
    private byte[] optionTable;
    ChoiceDialog dialog;
    public final byte maxIndex = 127;
    boolean soundOn = false;
    private boolean blinkDown = false;
    /**
     * Holds one of the `STATE_` values below. 0 to 2 form the startup flow, 3 is the menu, and 15
     * to 17 forward to `purchaseHelper`.
     */
    public byte state = this.STATE_INTRO;
    private int frameTick = 0;
    private final byte STATE_INTRO = 0;
    private final byte STATE_MUSIC = 1;
    private final byte STATE_SPLASH = 2;
    public final byte STATE_MENU = 3;
    private final byte STATE_TOGGLE = 4;
    private final byte STATE_MORE = 5;
    private final byte STATE_ABOUT = 6;
    private final byte STATE_OPTIONS = 7;
    private final byte STATE_NOTHING = 8;
    private final byte STATE_NO_ARCHIVE = 9;
    private final byte STATE_RESTART = 10;
    private final byte STATE_EXIT = 11;
    private final byte STATE_DIALOG = 12;
    private final byte STATE_EMPTY = 13;
    private final byte STATE_COPYRIGHT = 14;

    public final byte STATE_GAME = 15 ;
    private final byte STATE_GAME_2 = 16 ;
    public final byte STATE_GAME_3 = 17;
}
