package main;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.game.core.ui.BattleView;
import app.game.core.ui.Commerce;
import app.game.core.ui.ResourceLoader;
import app.task.BattleUtil;
import app.gfx.ImageLoader;
import app.gfx.Layout;
import app.gfx.SpriteRegistry;

public class BoardScreen
{
    static final byte TOTAL_SLOTS = 30;
    static final byte SKILL_SLOTS = 15;
    /**
     * RGB values for white, red, blue and yellow, in that order.
     */
    static final int[] COLOR_TABLE = {16777215, 16711680, 255, 16776960};
    public static int alertFlag;
    static final byte MODE_NONE = 0;
    /**
     * MODE_IDLE is used throughout as a plain zero for coordinates, colors, anchors, loop starts
     * and reset values, so changing it shifts all of those at once.
     */
    static final byte MODE_IDLE = 0;
    static final byte ITEM_LIMIT = 40;
    static final byte BAG_LIMIT = 40;
    static final byte SHOP_LIMIT = 40;
    static final byte QUEST_LIMIT = 40;
    static final byte LEVEL_CAP = 10;
    static final byte STEP_ONE = 1;
    static final String SAVE_PREFIX = "jmd";
    static final byte COLUMN_COUNT = 3;
    static final boolean DEMO_MODE = false;
    static final boolean DEBUG_MODE = false;
    static final boolean CHEAT_ENABLED = false;
    static final boolean TRIAL_MODE = false;
    static final boolean SOUND_ENABLED = true;
    static final byte TAB_COUNT = 12;
    static final byte TEXT_LINE_HEIGHT = 12;
    static final boolean FULLSCREEN = false;
    static final String DEFAULT_CODE = "000";
    static final String TEXT_KEY = "\u6076\u9b54\u730e\u624b3";
    static final String SAVE_FILE_PATH = "/emls.dat";
    public static final String SAVE_VERSION_TAG = "N73";
    public static final String SAVE_NAME = "emls";
    public static final boolean DEBUG_OFF = false;
    private byte pendingState = 0;
    int coins;
    int gems;
    int helpIndex;
    int offsetY;
    int lives;
    int itemCount;
    int lineCount;
    static final short ICON_HERO = 200;
    static final short ICON_LEIQIU = 198;
    static final short ICON_HERO_TEXT = 196;
    static final short KEY_NINE = 9;
    static final short KEY_TWELVE = 12;
    static final short KEY_ELEVEN = 11;
    static final short ICON_HUN = 195;
    static final short ICON_UP = 194;
    static final short ICON_BAG = 54;
    static final short ICON_SHOP = 70;
    static final short ICON_TASK = 71;
    static final short ICON_HELP = 20;
    static final short ICON_CLOSE = 10;
    static short ICON_ACTIVE = 201;
    public static boolean inputLocked;
    private final byte initialState;
    private int originX2;
    private int originY2;
    int pendingAction;
    private int cellWidth;
    private int cellHeight;
    static Image spriteSheet;
    static int noTarget = -1;
    Commerce commerceData;
    byte[] itemStates;
    int[] counters;
    static boolean loaded;
    int waveCount;
    int dialogIndex;
    boolean active2;
    static int[][] effectTable;
    static int gridCursor;
    int bonus;
    byte pageIndex;
    public static int iconId;
    public static int counterA;
    static int effectTimer;
    static int effectFrame;
    private int bannerY;
    int heroHp;
    byte menuIndex;
    boolean busy;
    public int cameraX;
    public int activeTab;
    public int buyResult;
    public int iconOffset;
    static final int centerX;
    static final int CENTER_Y;
    private final int defaultX;
    private final int defaultY;
    private final int defaultWidth;
    private final int defaultHeight;
    int combo;
    int columnCount;
    static boolean fadeOut;
    static String messageText;
    static int bannerX;
    int attack;
    int attackBoost;
    int bonusC;
    int bonusD;
    int bonusE;
    int frameCounter;
    boolean active;
    int messageStep;
    int messageId;
    byte bossPhase;
    byte attackCount;
    byte countC;
    byte colorIndex;
    byte countE;
    byte countF;
    byte countG;
    byte charIndex;
    byte countI;
    byte alignMode;
    int mapX;
    int mapY;
    int dialogState;
    Game game;
    static byte screenState;
    private int animFrame;
    static final byte STATE_INTRO = 0;
    static final byte STATE_MENU = 1;
    static final byte MODE_DELAY = 6;
    static final byte STATE_BATTLE = 2;
    static final byte STATE_SHOP = 25;
    static final byte STATE_LOAD = 30;
    static final byte STATE_PAUSE = 4;
    static final byte STATE_DIALOG = 5;
    static final byte STATE_BAG = 7;
    static final byte STATE_SKILL = 8;
    static final byte STATE_QUEST = 9;
    static final byte MAX_TICKS = 10;
    static final byte STATE_OPTION = 11;
    static final byte STATE_HELP = 12;
    static final byte STATE_EVENT = 13;
    static final byte STATE_BOSS = 14;
    static final byte STATE_TOWN = 18;
    static final byte STATE_CAVE = 19;
    static final byte STATE_FOREST = 20;
    static final byte STATE_TOMB = 21;
    static final byte STATE_TEMPLE = 22;
    static final byte STATE_PALACE = 23;
    static final byte STATE_ENDING = 24;
    static final byte STATE_CREDITS = 15;
    static final byte STATE_SETTINGS = 16;
    static final byte STATE_NEW = 17;
    static final byte STATE_TRAINING = 26;
    boolean dirty;
    static final byte TYPE_ALL = 3;
    private final byte scrollStep;
    private byte menuLevel;
    private boolean dirty2;
    private int frameCount;
    private int itemCount2;
    public static BattleView player;
    public Image[] images2;
    public Image[] images;
    public Image[] itemImages;
    public Image[] iconImages;
    public Image[] arrowImages;
    public int originX;
    public int originY;
    public Painter drawer;
    private final String[] labels;
    
    static {
        // Half the screen size, so a 240-pixel width gives 120.
        centerX = Game.SCREEN_WIDTH >> 1;
        CENTER_Y = Game.SCREEN_HEIGHT >> 1;
        // Starts at 0, the same value as STATE_INTRO.
        BoardScreen.screenState = 0;
    }
    
    public void onShow() {
    }
    
    int getStage() {
        return this.originY2;
    }
    
    void setStage(final int originY2) {
        this.originY2 = originY2;
    }
    
    public void onPause() {
    }
    
    public void initGame() {
        SpriteRegistry.register((short)200, "hero", 0);
        SpriteRegistry.register((short)196, "herotx", 1);
        SpriteRegistry.register((short)195, "hun", 2);
        SpriteRegistry.register((short)194, "up", 3);
        SpriteRegistry.register((short)198, "leiqiu", 4);
        this.game.heroes.spawn(0, 200, 399, (short)200, MODE_IDLE, MODE_IDLE, false, "", MODE_IDLE, MODE_IDLE, MODE_IDLE, (short)77);
        this.player = new BattleView(226, 5);
        this.player.configure(1, 3, false);
        this.images2 = ImageLoader.loadImages("/da/ui.dat");
        this.itemImages = ImageLoader.loadImages("/da/daoju.dat");
        this.images = ImageLoader.loadImages("/da/shuzi.dat");
        this.arrowImages = ImageLoader.loadImages("/da/jiantou.dat");
        this.iconImages = ImageLoader.loadImages("/da/tubiao.dat");
        // goods.bin is read before BattleUtil.init and the Painter are created. An IOException
        // skips whatever follows it in this block, which can leave drawer unset.
        try {
            ResourceLoader.load("/goods.bin");
            BattleUtil.init(30, 5, 10);
            if (RandomUtil.useDefaultUi) {
                this.drawer = new Painter(this.images2, "/ui.bin");
            }
            else {
                this.drawer = new Painter(this.images2, "/motoui.bin");
            }
        }
        catch (IOException ex) {}
        Rng.setup(5);
        Rng.setLimit(3, 1);
        Rng.setLimit(1, 40);
        Rng.setLimit(0, 40);
        Rng.bind(this.game.heroes, 3);
        this.itemStates = new byte[6];
        this.counters = new int[5];
        Tables.objectFlags = new int[40];
        BoardScreen.effectTable = new int[20][10];
        Inventory.slots = new byte[Inventory.slotCount][2];
        Inventory.equipment = new byte[Inventory.equipmentCount][2];
        // When loading a save, counters and originX2 are set to the -1 sentinel before loadGame
        // runs.
        if (BoardScreen.loaded) {
            this.counters[4] = -1;
            this.counters[0] = -1;
            this.counters[1] = -1;
            this.counters[2] = -1;
            this.counters[3] = -1;
            this.originX2 = -1;
            this.loadGame();
        }
        else {
            this.bonus = 0;
            this.pageIndex = 0;
            this.readSaveFlag();
            Inventory.cursor = 0;
            Inventory.selection = -1;
            Inventory.columns = 6;
            Inventory.rows = 4;
            for (int i = 0; i < Inventory.slotCount; ++i) {
                // Slot i starts with the value 40 + i, so slot 0 gets 40 and slot 5 gets 45.
                Inventory.slots[i][1] = (byte)(40 + i);
            }
            for (int i = 0; i < Inventory.equipmentCount; ++i) {
                Inventory.equipment[i][0] = 0;
                // Only the first equipment slot starts with value 48. The rest hold -2.
                if (i == 0) {
                    Inventory.equipment[i][1] = 48;
                }
                else {
                    Inventory.equipment[i][1] = -2;
                }
            }
            Inventory.capacity = 6;
            Inventory.level = 1;
            GameFlags.setEnabled(true);
            Inventory.resetSkills(true);
            Inventory.resetItems(true);
            Inventory.resetMagic(true);
            Inventory.resetQuests(true);
            Inventory.resetStatus(true);
            Inventory.energy = 20;
            Inventory.experience = 0;
            for (int i = 0; i < 40; ++i) {
                this.game.npcs.resetNext();
            }
            this.bonusE = 0;
            this.counters[4] = 14;
            this.counters[0] = 11;
            this.counters[1] = 10;
            this.counters[2] = 11;
            this.counters[3] = 12;
            for (int i = 0; i < 40; ++i) {
                Tables.objectFlags[i] = 0;
            }
            for (int i = 0; i < 6; ++i) {
                this.itemStates[i] = 1;
            }
            this.bonusC = 100;
            this.attackBoost = 100;
            this.bonusD = 100;
            this.attack = 100;
            this.coins = 0;
            this.gems = 0;
            this.helpIndex = 0;
            this.offsetY = 0;
            this.lives = 0;
            this.itemCount = 0;
            this.lineCount = 0;
            this.player.setMoney(0);
            // -1 means there is no entrance, so updateLogic keeps the default hero placement.
            this.originX2 = -1;
            // originY2 is the stage number returned by getStage. Stage 1 makes updateLogic start
            // the jb1 script.
            this.originY2 = 1;
            this.player.setMaxMoney(200000);
            this.player.addItem(21, 50);
            this.bonusE = 100;
        }
        for (int i = 0; i < 20; ++i) {
            for (int j = 0; j < 10; ++j) {
                BoardScreen.effectTable[i][j] = 0;
            }
        }
    }
    
    /**
     * This nulls the arrays that initGame allocates and that updateLogic reads, so initGame must
     * run again before the next updateLogic.
     */
    public void releaseResources() {
        this.player = null;
        this.images2 = null;
        this.itemImages = null;
        this.images = null;
        this.arrowImages = null;
        this.iconImages = null;
        this.drawer = null;
        this.commerceData = null;
        BattleUtil.clear();
        Rng.release();
        this.originX2 = -1;
        // This leaves the stage at 0, so the getStage() > 0 effect in updateLogic is skipped until
        // a stage is set.
        this.originY2 = MODE_IDLE;
        this.itemStates = null;
        Tables.objectFlags = null;
        BoardScreen.effectTable = (int[][])null;
        Inventory.slots = (byte[][])null;
        Inventory.equipment = (byte[][])null;
        this.counters = null;
    }
    
    public void updateLogic() {
        Layout.loadStage((short)this.originY2, MODE_IDLE);
        Layout.bindLayers(this.game.objects, this.game.npcs, this.game.decorations);
        Rng.bind(this.game.npcs, 1);
        Rng.placeActor(this.game.heroes, 3, 0, MODE_IDLE);
        Inventory.moving = false;
        Inventory.attacking = false;
        if (this.getStage() > 0) {
            this.game.effects.create(MODE_IDLE + Layout.getOffsetX(), Game.SCREEN_WIDTH - 115 + Layout.getOffsetY(), (short)195, MODE_IDLE, MODE_IDLE, false, "null", MODE_IDLE, MODE_IDLE, (byte)3, (short)0);
        }
        // -1 means no entrance was recorded, as after a new game or a release, so the hero keeps
        // the position placeActor gave.
        if (this.originX2 != -1) {
            final short[] entrance = Layout.getEntrance((byte)this.originX2);
            // entrance[0] and [2] act as tile row and height, and [1] and [3] as tile column and
            // width. Direction 2 places the hero one tile left of the entrance, 3 one tile right
            // of it, and 1 centred below it. For example, {5, 10, 2, 4, 1} gives tile x 10 + 2 =
            // 12 and tile y 5 + 2 + 2 = 9. Any other direction keeps the position but still sets
            // the facing.
            if (entrance[4] == 2) {
                this.game.heroes.setPosition(0, Layout.tileToX((short)(entrance[1] - 1)), Layout.tileToY((short)(entrance[0] + entrance[2] + 1)) - 1);
            }
            else if (entrance[4] == 3) {
                this.game.heroes.setPosition(0, Layout.tileToX((short)(entrance[1] + entrance[3] + 1)), Layout.tileToY((short)(entrance[0] + entrance[2] + 1)) - 1);
            }
            else if (entrance[4] == 1) {
                this.game.heroes.setPosition(0, Layout.tileToX((short)(entrance[1] + (entrance[3] >> 1))), Layout.tileToY((short)(entrance[0] + entrance[2] + 2)) - 1);
            }
            Rng.placeActorFacing(this.game.heroes, 3, 0, MODE_IDLE, (byte)entrance[4]);
        }
        // A fresh table is allocated on every stage load. gridCursor is not reset, so the next
        // spawn continues from its current row.
        BoardScreen.effectTable = new int[20][10];
        this.game.camera.centerOn(this.game.heroes.getX(0) / Game.TILE_SIZE, this.game.heroes.getY(0) / Game.TILE_SIZE, Game.TILE_SIZE);
        this.game.npcs.setAllActive(true);
        for (int i = MODE_IDLE; i < 40; ++i) {
            // Objects of type 70 or 71 whose flag in Tables.objectFlags is 1 are removed on every
            // stage load. The loop bound of 40 matches that array's length.
            if (this.game.objects.getType(i) == 70 || this.game.objects.getType(i) == 71) {
                if (Tables.objectFlags[this.game.objects.getFlagId(i)] == 1) {
                    this.game.objects.setRemoved(i, true);
                }
            }
        }
        if (BattleUtil.count() > 0) {
            if (this.getStage() == 35 && BattleUtil.getState(0) == 9) {
                this.game.objects.setX(this.game.objects.indexOf((short)102), 496);
            }
            else if (this.getStage() == 11) {
                if (BattleUtil.getState(0) != 1) {
                    this.game.npcs.setPosition(this.game.npcs.indexOf((short)700), 193, 302);
                    this.game.npcs.setPosition(this.game.npcs.indexOf((short)701), 443, 293);
                }
            }
            else if (this.getStage() == 21) {
                if (BattleUtil.getState(0) == 3 && !Inventory.isUnlocked()) {
                    this.game.objects.setPosition(this.game.objects.indexOf((short)515), 150, 160);
                }
            }
            else if (this.getStage() == 48 && BattleUtil.getState(0) == 13) {
                this.game.camera.centerOn(this.game.heroes.getX(0) / Game.TILE_SIZE, this.game.heroes.getY(0) / Game.TILE_SIZE, Game.TILE_SIZE);
                this.game.heroes.setPosition(0, 667, 400);
                this.game.objects.setPosition(this.game.objects.indexOf((short)104), 176, 400);
                this.game.objects.setPosition(this.game.objects.indexOf((short)108), 112, 336);
                // Moving the state from 13 to 1 keeps this rearrangement from running again on the
                // next load of stage 48.
                BattleUtil.setState(0, (byte)1);
            }
            else if (this.getStage() == 34) {
                if (BattleUtil.getState(0) != 6) {
                    this.game.npcs.setRemoved(this.game.npcs.indexOf((short)107), true);
                }
            }
        }
        if (this.getStage() == 45) {
            // Stage 45 disables GameFlags. Stage 49 only repositions the hero and object 104 while
            // the flags are still enabled.
            GameFlags.setEnabled(false);
        }
        else if (this.getStage() == 49 && GameFlags.isEnabled()) {
            this.game.heroes.setPosition(0, 70, 400);
            this.game.objects.setPosition(this.game.objects.indexOf((short)104), 160, 400);
        }
        else if (this.getStage() == 50) {
            this.game.heroes.setPosition(0, 272, 400);
        }
        else if (this.getStage() == 2) {
            this.game.heroes.setPosition(0, 500, 400);
            Rng.placeActorAt(this.game.heroes, (byte)3, 0, (byte)3);
            // Entering stage 2 resets the script mode to zero.
            this.game.script.mode = MODE_IDLE;
        }
        // Stage 1 always clears pendingEvent and starts jb1, even if another event was pending.
        // Otherwise at most one event script starts per load, and event values not listed here
        // stay pending.
        if (this.getStage() == 1) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("jb", "jb1");
        }
        else if (this.game.script.pendingEvent == 2) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("jb", "jb2");
        }
        else if (this.game.script.pendingEvent == 3) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("jb", "jb3");
        }
        else if (this.game.script.pendingEvent == 4) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("task3", "task3_1");
        }
        else if (this.game.script.pendingEvent == 6) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("task14", "task14_1");
        }
        else if (this.game.script.pendingEvent == 7) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("task14", "task14_2");
        }
        else if (this.game.script.pendingEvent == 12) {
            this.game.script.pendingEvent = MODE_IDLE;
            this.game.script.start("task2", "task2_finish_1");
        }
        BoardScreen.iconId = 3;
        BoardScreen.counterA = MODE_IDLE;
        // The banner starts just past the right edge of the screen.
        BoardScreen.bannerX = Game.SCREEN_WIDTH;
        // The camera is centred again because the stage-specific code above may have moved the
        // hero after the first centring.
        this.game.camera.centerOn(this.game.heroes.getX(0) / Game.TILE_SIZE, this.game.heroes.getY(0) / Game.TILE_SIZE, Game.TILE_SIZE);
        this.setMessageShowing(false);
        this.busy = false;
        this.startWipe();
    }
    
    public void resetState() {
    }
    
    public void onHide() {
        // Clears the movement and attack flags and re-places the hero, so no motion carries over
        // when the screen is hidden.
        Inventory.moving = false;
        Inventory.attacking = false;
        Inventory.motion = MODE_IDLE;
        Rng.placeActor(this.game.heroes, 3, 0, MODE_IDLE);
    }
    
    public void paintScene(final Graphics graphics, final int progress, final int total) {
        graphics.setColor(MODE_IDLE);
        graphics.fillRect(MODE_IDLE, MODE_IDLE, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT);
        // The tip is chosen only once per load, on the call where progress is 1. If loading never
        // reports progress 1, no tip is set.
        if (!this.active2 && progress == 1) {
            this.active2 = true;
            this.game.tipBox.reset();
            if (this.game.tipBox.isReady()) {
                final String[] tips = { "\u5efa\u8bae\u5728\u8fdb\u5165BOSS\u6218\u524d\u4fdd\u5b58\u6e38\u620f\uff0c\u5e76\u8d2d\u4e70\u8db3\u591f\u7684\u836f\u54c1\u9053\u5177",
                        "\u5f97\u5230\u6f58\u591a\u9b54\u77f3\u624d\u80fd\u63d0\u5347\u6b66\u5668\u7684\u5c5e\u6027",
                        "\u5f97\u5230\u6f58\u591a\u9b54\u77f3\u624d\u80fd\u63d0\u5347\u6b66\u5668\u7684\u5c5e\u6027" };
                final String text = new StringBuffer().append("\u5c0f\u63d0\u793a\uff1a#r").append(tips[RandomUtil.random(0, tips.length)]).toString();
                this.game.tipBox.setText(text, Game.SCREEN_WIDTH - 40, Game.SCREEN_HEIGHT - 50, false, 0, 16777215);
            }
        }
        this.game.tipBox.paint(graphics, 20, 20);
        // Loading bar frame and fill
        graphics.setColor(154, 127, 80);
        // The outer lines sit at H-28 and H-21, the dark inner lines at H-27 and H-22, and the
        // 4-pixel track fills rows H-26 to H-23.
        graphics.drawLine(0, Game.SCREEN_HEIGHT - 28, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT - 28);
        graphics.drawLine(0, Game.SCREEN_HEIGHT - 21, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT - 21);
        graphics.setColor(33, 25, 15);
        graphics.drawLine(0, Game.SCREEN_HEIGHT - 27, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT - 27);
        graphics.drawLine(0, Game.SCREEN_HEIGHT - 22, Game.SCREEN_WIDTH, Game.SCREEN_HEIGHT - 22);
        graphics.setColor(44, 35, 24);
        graphics.fillRect(0, Game.SCREEN_HEIGHT - 26, Game.SCREEN_WIDTH, 4);
        graphics.setColor(227, 220, 202);
        // The fill width is progress out of total, scaled to the full screen width.
        graphics.fillRect(0, Game.SCREEN_HEIGHT - 26, RandomUtil.scale(progress, total, Game.SCREEN_WIDTH), 4);
        // Clearing active2 and the tip box once loading completes lets the next load pick a new
        // tip.
        if (progress == total) {
            this.active2 = false;
            this.game.tipBox.reset();
        }
    }

    // Fills the next row of the effect table; the cursor wraps before the last row.
    void spawnEffect(final int value, final int kind, final int posX, final int posY) {
        BoardScreen.effectTable[BoardScreen.gridCursor][MODE_IDLE] = 1;
        BoardScreen.effectTable[BoardScreen.gridCursor][1] = posX;
        BoardScreen.effectTable[BoardScreen.gridCursor][3] = value;
        BoardScreen.effectTable[BoardScreen.gridCursor][4] = kind;
        BoardScreen.effectTable[BoardScreen.gridCursor][6] = posY;
        BoardScreen.effectTable[BoardScreen.gridCursor][8] = MODE_IDLE;
        BoardScreen.effectTable[BoardScreen.gridCursor][9] = MODE_IDLE;
        if (kind == 1) {
            BoardScreen.effectTable[BoardScreen.gridCursor][2] = 50;
            BoardScreen.effectTable[BoardScreen.gridCursor][7] = RandomUtil.random(-25, -20);
        }
        else {
            BoardScreen.effectTable[BoardScreen.gridCursor][2] = RandomUtil.random(-10, 5);
            BoardScreen.effectTable[BoardScreen.gridCursor][7] = MODE_IDLE;
        }
        ++BoardScreen.gridCursor;
        // Rows are reused in a ring, so at most 19 effects are live at once and a new one
        // overwrites the oldest. Column 5 is never written here and keeps whatever the row held
        // before.
        if (BoardScreen.gridCursor >= 19) {
            BoardScreen.gridCursor = MODE_IDLE;
        }
    }

    // Draws the digits of number right to left, starting at x.
    void drawNumber(final Graphics graphics, int x, final int y, int number, final int imageOffset) {
        int digit;
        // The do-while draws at least one digit, so 0 shows as a single "0". The number must not
        // be negative, because digit + imageOffset indexes images directly. For example, 305 with
        // 7-pixel digits at x = 100 puts 5 at 100, 0 at 93 and 3 at 86.
        do {
            digit = number % 10;
            graphics.drawImage(this.images[digit + imageOffset], x, y, MODE_IDLE);
            x -= this.images[digit + imageOffset].getWidth();
        } while ((number /= 10) != 0);
    }
}
