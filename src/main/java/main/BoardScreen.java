/*
 * Runs the play screen and its overlay panels: initGame builds or loads a session, updateLogic
 * prepares each stage, paint draws what the static screenState selects, and the key handlers move
 * screenState, activeTab and buyResult between screens. Panel screens share one text box, one
 * commerceData grid and the originX/originY origin, so handlers reset the box whenever the shown
 * entry changes. Stage and menu changes pass through screen 3, whose wipe-in ends in
 * Game.enterState(wipeTargetState). saveGame and saveHeader write records 1 and 2, which loadGame
 * and loadHeader read back in the same order, and queued messages scroll through the banner.
 */
package main;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStoreException;

import data.items.store.model.ItemBag;
import data.items.store.model.ItemTable;
import data.items.store.model.ShopGrid;
import app.task.BattleUtil;
import app.gfx.ImageLoader;
import engine.scene.Camera;
import app.gfx.SpriteRegistry;
import app.ui.text.TextDrawer;

/**
 * 主要用于在屏幕上绘图，提供接口给Game来切换状态
 * Routes key presses by battle phase or by screenState, and draws the board layers and the root
 * menu.
 * Draws the shop and inventory panels (menu, item board, equipped units, stats) around a shared
 * origin, and holds one pending message for processMessage.
 */
public class BoardScreen {
    static final byte TOTAL_SLOTS = 30;
    static final byte SKILL_SLOTS = 15;
    /**
     * Packed 0xRRGGBB colours: 16777215 is 0xFFFFFF (white), 16711680 is 0xFF0000 (red), 255 is
     * 0x0000FF (blue) and 16776960 is 0xFFFF00 (yellow).
     */
    static final int[] COLOR_TABLE = {16777215, 16711680, 255, 16776960};
    /**
     * Frame counter started by runStep case 2, which sets it to 1. drawFrame then raises it by one
     * per frame and puts it back to 0 once it passes 40, so a nonzero value lasts about 40 frames.
     */
    public static int alertFlag;
    static final byte MODE_NONE = 0;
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
    /**
     * helpIndex, offsetY, lives, itemCount and lineCount are zeroed by a new game in initGame and
     * round-trip through record 1, in this order, between saveGame and loadGame.
     */
    int helpIndex;
    int offsetY;
    int lives;
    int itemCount;
    int lineCount;
    /**
     * These sprite ids are registered with SpriteRegistry by initGame under slots 0 to 4.
     * ICON_HERO is also the type given to the hero's spawn. ICON_HUN is the id spawned into
     * game.popup when a stage above 0 loads, and when screen 6 is opened from play, from the root
     * menu or from screen 10.
     */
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
    /**
     * Set by enterPlayState and cleared when a wipe-out finishes. While it is set, play-screen
     * keys are ignored and drawFrame skips checkPortal, so the hero cannot leave a stage in the
     * middle of a transition.
     */
    public static boolean inputLocked;
    /**
     * Screen number that resetState copies back into the shared screenState; it is fixed at 0, the
     * play screen.
     */
    private final byte initialState;
    /**
     * Entrance where the hero appears on the next updateLogic, stored by goToStage from the portal
     * result. -1 leaves the hero where it stands; initGame and releaseResources both set it to -1.
     */
    private int entranceIndex;
    private int stage;
    int pendingAction;
    private int cellWidth;
    private int cellHeight;
    static Image spriteSheet;
    static int noTarget = -1;
    // Menu loaded from one of the commerce .bin files.
    ShopGrid commerceData;
    // Purchase flags of the six special shop items.
    byte[] skillsBought;
    // Five values picked from the menu.
    int[] counters;
    /**
     * Static switch for initGame: true fills the equipped list with -1 sentinels and reads record
     * 1 through loadGame, while false builds the new-game state instead.
     */
    static boolean loaded;
    int waveCount;
    int dialogIndex;
    /**
     * Set when paintScene picks a loading tip at progress 1 and cleared when progress reaches
     * total. One load therefore shows a single tip instead of a new random one every frame.
     */
    boolean loadingTipChosen;
    /**
     * Rows of floating numbers for drawEffects, 20 rows of 10 ints. Column 0 marks the row live, 1
     * is the sprite index whose position anchors it, 2 an x offset, 3 the value shown, 4 the kind,
     * 5 the animation step, and 6 selects the hero layer (3) or the monster layer. Column 7 is a
     * rise used by kind 1, and 8 and 9 hold the drift that drawEffects accumulates.
     */
    static int[][] effectTable;
    /**
     * Next row spawnEffect writes. It cycles through 0 to 18, so spawnEffect leaves row 19
     * untouched.
     */
    static int nextEffectRow;
    /**
     * Written last in record 1, shown in the score-submit prompt of drawOverlay and handed to
     * game.purchase.promptSend by handleDialogKey. A new game sets it to 0.
     */
    int bonus;
    /**
     * Set from the first byte of record 3 by readSaveFlag during a new game. runStep case 0 sets
     * it to 1 and writes record 3 through loadGame2.
     */
    byte pageIndex;
    /**
     * iconId and iconFrame choose what game.popups.show draws beside the hero in drawFrame.
     * updateLogic resets iconId to 3 and counterA to 0 on every stage load.
     */
    public static int iconId;
    public static int counterA;
    /**
     * While effectTimer is above 0, drawFrame shows its digits at the right edge and counts
     * effectFrame up. Once effectFrame passes 24, effectTimer drops to 0 and the display stops.
     */
    static int effectTimer;
    static int effectFrame;
    private int bannerY;
    int heroHp;
    /**
     * Highlighted row of the root menu, from 0 to menuCount - 1. handleMenuKey wraps it at both
     * ends, and drawMainMenu moves the highlight bar 32 pixels per row.
     */
    int menuIndex;
    /**
     * While true, drawFrame skips the popups.show call beside the hero. updateLogic clears it on
     * every stage load.
     */
    boolean busy;
    public int cameraX;
    /**
     * Which sub-panel the current screen shows. 0 is the screen's own list, and higher values mean
     * something different on each screen: a confirmation on 6, slot pickers 1 and 2 on 10, a tab
     * tree on 16. The back key usually steps it toward 0 before it leaves the screen.
     */
    public int activeTab;
    /**
     * Cursor inside the active sub-panel. Its range depends on the screen: 0 to 1 in the upgrade
     * confirmation, up to 5 or 2 in the slot pickers of screen 10, 0 to 8 on screen 8 and 0 to 3
     * on screen 9.
     */
    public int buyResult;
    /**
     * Bobbing offset for the arrows and the side panels. paint steps it through 0, 1, 2, 3, 4 and
     * back to 0, one step per frame.
     */
    public int iconOffset;
    /**
     * Horizontal screen centre used as the x of centred labels, e.g. a width of 240 gives 120.
     * Computed once when the class is initialised, so Game.screenWidth and Game.screenHeight must
     * already hold their final values by then. Later size changes are not picked up.
     */
    static final int centerX;
    /**
     * Half the screen height, fixed at class initialisation like centerX. drawTrainingBanner
     * places its band 2 pixels below it.
     */
    static final int CENTER_Y;
    /**
     * Size and centred position of the full-size panels, set once by the constructor. originX and
     * originY start from defaultX and defaultY.
     */
    private final int defaultX;
    private final int defaultY;
    private final int defaultWidth;
    private final int defaultHeight;
    int combo;
    int columnCount;
    /**
     * The banner state is static, so every instance shares one message, its on/off flag and its
     * scroll position.
     */
    static boolean messageShowing;
    static String messageText;
    static int bannerX;
    /**
     * hpBonus, attackBoost, critBonus and magicBonus start at 100 in a new game and grow by 20
     * with each runStep reward. They feed the shown stats: the first stat's full value is stat 2
     * plus 5 × hpBonus, so 100 adds 500. The upgrade panel adds 2 × attackBoost to stat 1,
     * critBonus / 10 to stat 5 and magicBonus to stat 4.
     */
    int hpBonus;
    int attackBoost;
    int critBonus;
    int magicBonus;
    int allStatsBonus;
    /**
     * Counts calls to tick; game.textBox.advance runs once every 21 calls.
     */
    int frameCounter;
    /**
     * Holds a single pending message. queueMessage sets these fields and processMessage consumes
     * them on the next paint, so a second queueMessage before that paint replaces the first.
     */
    boolean messageQueued;
    int messageStep;
    int messageId;
    // Bonus counters kept in save record 2; cleared when the main record is written.
    byte bossPhase;
    /**
     * Each counter is raised by one runStep case: bossPhase by case 1, attackCount by 3, alignMode
     * by 5, countC by 6, colorIndex by 7, countE by 8, countF by 9, charIndex by 10, countG by 11
     * and countI by 12. loadHeader replays each case's effect once per count.
     */
    byte attackCount;
    byte countC;
    byte colorIndex;
    byte countE;
    byte countF;
    byte countG;
    byte charIndex;
    byte countI;
    byte alignMode;
    /**
     * subState and subMode drive drawScreen and handleSubKey; setPosition sets both and switches
     * Game.mode to 4. subState 0 shows the request text for subMode, 1 runs game.request and 2
     * shows the already-bought notice. subMode is the request item, and it decides whether closing
     * re-enters the menu.
     */
    int subState;
    int subMode;
    /**
     * Plays the same role for the score-submit dialog of drawOverlay and handleDialogKey, and is
     * set through setRank together with Game.mode 5.
     */
    int dialogState;
    /**
     * Almost every method reaches the hero, monsters, camera, text box and scripts through this
     * field. It must therefore be set before initGame runs; detachGame clears it.
     */
    Game game;
    /**
     * Static screen number shared by every instance. paint draws by it and handleGameKey routes
     * keys by it. The back key mostly returns to 0, the play screen.
     */
    static byte screenState = 0;
    private int animFrame;
    /**
     * Named screen numbers. paint and handleGameKey switch on the literal numbers, so trace a
     * screen through those switches rather than through these names.
     */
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
    /**
     * Read by isPaused and written by setPaused. runStep case 4 sets it, and saveHeader stores it
     * as a 4-byte int in record 2.
     */
    boolean dirty;
    static final byte TYPE_ALL = 3;
    private final byte scrollStep;
    private byte menuLevel;
    /**
     * True from startWipe until drawDotWipeOut or drawStripeWipeOut finishes; drawWipeOverlay
     * draws nothing while it is false. The wipe-ins also clear it when they hand over to
     * Game.enterState.
     */
    private boolean wipeActive;
    private int wipeFrame;
    /**
     * Passed to Game.enterState when a wipe-in reaches full cover: enterMenuState sets 2 and
     * enterPlayState sets 3.
     */
    private int wipeTargetState;
    /**
     * The field is static, yet initGame assigns it through this. Every BoardScreen therefore
     * shares one bag, and releaseResources on any instance clears it for all of them.
     */
    public static ItemBag player;
    /**
     * Images 0 to 9 serve as the digits for firstImage 0 in drawNumber and drawNumberLeft, and 16
     * onward as the second digit set. 41 and 42 are the soft-key images, 54 the scroll marker and
     * 55 the selection arrow.
     */
    public Image[] uiImages;
    public Image[] numberImages;
    public Image[] itemImages;
    public Image[] iconImages;
    public Image[] arrowImages;
    /**
     * Top-left corner of the panel screens, starting at defaultX and defaultY. Panels, arrows and
     * text are placed as offsets from it, and items on the right mirror it as Game.screenWidth -
     * originX - offset.
     */
    public int originX;
    public int originY;
    /**
     * Panel painter built in initGame from ui.bin or motoui.bin. Every panel screen draws its
     * frame through drawPanel with a panel number, so the painter must exist before paint reaches
     * those screens.
     */
    public Painter drawer;
    /**
     * The lines of /labels.txt; getLabel(i) returns line i, counting from 0.
     */
    private final String[] labels;
    
    static {
        centerX = Game.screenWidth >> 1;
        CENTER_Y = Game.screenHeight >> 1;
        BoardScreen.screenState = 0;
    }
    
    /**
     * Sets the panel geometry and loads the labels from /labels.txt (UTF-8, line i is label i).
     * The panels are centred on the screen, so Game.screenWidth and Game.screenHeight must be set
     * first.
     */
    public BoardScreen() {
        this.initialState = STATE_INTRO;
        this.scrollStep = STEP_ONE;
        this.rowSize = ROW_SIZE;
        // The size of the full panels in /ui.bin.
        this.defaultWidth = 200;
        this.defaultHeight = 205;
        // On a 240 × 320 screen the panels start at x 20 and y 57. On a screen narrower than 200
        // pixels the origin goes negative, and the panels extend past the left edge.
        this.defaultX = (Game.screenWidth - this.defaultWidth) >> 1;
        this.defaultY = (Game.screenHeight - this.defaultHeight) >> 1;
        // drawMainMenu's highlight bar runs from menuX + 22 to menuX + 142, so this centres it
        // under the labels, which are centred on the screen.
        this.menuX = (Game.screenWidth >> 1) - 82;
        this.menuY = this.defaultY;
        // The root menu has four rows: continue, help, sound and exit.
        this.menuCount = 4;
        this.originX = this.defaultX;
        this.originY = this.defaultY;
        // drawBanner scrolls its messages in the band from bannerY - line height to bannerY, here
        // just below the HUD at the top of the screen.
        this.bannerY = 85;
        // The lines are gathered in a Vector first because their number is known only after the
        // whole file has been read.
        final Vector lines = new Vector();
        try {
            final InputStreamReader reader = new InputStreamReader(this.getClass().getResourceAsStream("/labels.txt"), "UTF-8");
            final StringBuffer line = new StringBuffer();
            int c;
            // read returns one decoded char at a time. '\n' ends a line and '\r' is dropped, so LF
            // and CRLF files give the same labels.
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                }
                else if (c != '\r') {
                    line.append((char)c);
                }
            }
            // A last line with no trailing newline is kept only when it holds characters.
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        }
        catch (IOException ex) {}
        this.labels = new String[lines.size()];
        lines.copyInto(this.labels);
    }
    
    public void onShow() {
    }
    
    int getStage() {
        return this.stage;
    }
    
    void setStage(final int stage) {
        this.stage = stage;
    }
    
    public void onPause() {
    }
    
    /**
     * Builds a session in the order the load path depends on: sprites, the hero, the bag, the
     * images, the item table and panel painter, and then the arrays that loadGame writes into.
     * Only after that does it either load a save or fill in new-game values, and it clears the
     * effect table on both paths.
     */
    public void initGame() {
        SpriteRegistry.register(ICON_HERO, "hero", 0);
        SpriteRegistry.register(ICON_HERO_TEXT, "herotx", 1);
        SpriteRegistry.register(ICON_HUN, "hun", 2);
        SpriteRegistry.register(ICON_UP, "up", 3);
        SpriteRegistry.register(ICON_LEIQIU, "leiqiu", 4);
        this.game.hero.spawnOfType(0, 200, 399, ICON_HERO, (byte) 0, (byte) 0, false, "", (byte) 0, (byte) 0, (byte) 0, (short)77);
        this.player = new ItemBag(226, 5);
        this.player.setup(1, 3, false);
        this.uiImages = ImageLoader.loadImages("/da/ui.dat");
        this.itemImages = ImageLoader.loadImages("/da/daoju.dat");
        this.numberImages = ImageLoader.loadImages("/da/shuzi.dat");
        this.arrowImages = ImageLoader.loadImages("/da/jiantou.dat");
        this.iconImages = ImageLoader.loadImages("/da/tubiao.dat");
        // An IOException in any of these steps skips the steps after it, so a missing goods.bin
        // leaves BattleUtil uninitialised and drawer null.
        try {
            ItemTable.load("/goods.bin");
            BattleUtil.init(30, 5, 10);
            // useDefaultUi chooses between the two panel layouts; both painters draw from the same
            // uiImages.
            if (MathUtil.useDefaultUi) {
                this.drawer = new Painter(this.uiImages, "/ui.bin");
            }
            else {
                this.drawer = new Painter(this.uiImages, "/motoui.bin");
            }
        }
        catch (IOException ex) {}
        ActionSystem.setup(5);
        ActionSystem.setLimit(3, 1);
        ActionSystem.setLimit(1, 40);
        ActionSystem.setLimit(0, 40);
        ActionSystem.bind(this.game.hero, 3);
        // skillsBought, counters and slots belong to this instance, while the arrays below are
        // static fields of other classes and are shared program-wide. All of them must exist
        // before loadGame runs, because it writes straight into them.
        this.skillsBought = new byte[6];
        this.counters = new int[5];
        this.slots = new int[4];
        Tables.objectFlags = new int[40];
        ScriptRunner.npcStates = new int[40];
        ScriptRunner.tileMarks = new int[40];
        BoardScreen.effectTable = new int[20][10];
        // Each slot is a pair of bytes. The shop screens read column 1 as an item id stored 40
        // above its ItemTable entry, and saveGame writes both columns.
        Inventory.primarySlots = new byte[Inventory.primaryCapacity][2];
        Inventory.secondarySlots = new byte[Inventory.secondaryCapacity][2];
        // When loading a save, counters and entranceIndex are set to the -1 sentinel before
        // loadGame runs.
        if (BoardScreen.loaded) {
            this.counters[4] = -1;
            this.counters[0] = -1;
            this.counters[1] = -1;
            this.counters[2] = -1;
            this.counters[3] = -1;
            this.entranceIndex = -1;
            this.loadGame();
        }
        else {
            // New-game branch: everything loadGame would restore gets a starting value here
            // instead.
            this.bonus = 0;
            this.pageIndex = 0;
            // If record 3 exists, readSaveFlag overwrites the 0 just set, so that flag carries
            // over into a new game.
            this.readSaveFlag();
            Inventory.cursor = 0;
            Inventory.selection = -1;
            Inventory.columns = 6;
            Inventory.rows = 4;
            // Primary slot i starts with id 40 + i, so slot 0 holds ItemTable entry 0 once the
            // drawing code applies its -40 offset.
            for (int i = 0; i < Inventory.primaryCapacity; ++i) {
                Inventory.primarySlots[i][1] = (byte)(40 + i);
            }
            // Secondary slot 0 starts with id 48 (entry 8) and the rest with -2. processKeyAction
            // counts slots up to the first negative id, so -2 marks a slot as empty.
            for (int i = 0; i < Inventory.secondaryCapacity; ++i) {
                Inventory.secondarySlots[i][0] = 0;
                if (i == 0) {
                    Inventory.secondarySlots[i][1] = 48;
                }
                else {
                    Inventory.secondarySlots[i][1] = -2;
                }
            }
            Inventory.capacity = 6;
            Inventory.level = 1;
            GameFlags.setEnabled(true);
            Inventory.setGateOpen(true);
            Inventory.setBridgeBuilt(true);
            Inventory.setCaveOpen(true);
            Inventory.setTowerOpen(true);
            Inventory.setCastleOpen(true);
            Inventory.energy = 20;
            Inventory.experience = 0;
            for (int i = 0; i < 40; ++i) {
                this.game.monsters.resetNext();
            }
            this.allStatsBonus = 0;
            // Equipped entries shown along the bottom of the HUD. drawHeader draws an icon only
            // for entries above 0, so the load path's -1 sentinels draw nothing until loadGame
            // replaces them.
            this.counters[4] = 14;
            this.counters[0] = 11;
            this.counters[1] = 10;
            this.counters[2] = 11;
            this.counters[3] = 12;
            for (int i = 0; i < 40; ++i) {
                Tables.objectFlags[i] = 0;
            }
            // All six special items start as bought, so processKeyAction opens the slot picker for
            // them instead of a purchase prompt (screens 18 to 23).
            for (int i = 0; i < 6; ++i) {
                this.skillsBought[i] = 1;
            }
            // With the four bonuses at 100, a fresh hero already shows 5 × 100 = 500 on top of
            // stat 2 as the full value of its first stat.
            this.critBonus = 100;
            this.attackBoost = 100;
            this.magicBonus = 100;
            this.hpBonus = 100;
            Inventory.weaponLevel = 0;
            Inventory.armorLevel = 0;
            this.helpIndex = 0;
            this.offsetY = 0;
            this.lives = 0;
            this.itemCount = 0;
            this.lineCount = 0;
            this.player.setMoney(0);
            this.entranceIndex = -1;
            // Stage 1 makes updateLogic start the jb1 script.
            this.stage = 1;
            // Money starts at 0 with a ceiling of 200000, and the bag starts with 50 of item 21.
            // Each equipment upgrade in handleUpgradeKey consumes one item 21.
            this.player.setMaxMoney(200000);
            this.player.addItem(21, 50);
            this.allStatsBonus = 100;
        }
        for (int i = 0; i < 20; ++i) {
            for (int j = 0; j < 10; ++j) {
                BoardScreen.effectTable[i][j] = 0;
            }
        }
    }
    
    /**
     * Drops the assets and the arrays initGame created, so initGame must run again before anything
     * is drawn. Because player is static, the bag reference is cleared for every instance. Stage 0
     * and entrance -1 make the next updateLogic skip the HUD popup and the entrance placement.
     */
    public void releaseResources() {
        this.player = null;
        this.uiImages = null;
        this.itemImages = null;
        this.numberImages = null;
        this.arrowImages = null;
        this.iconImages = null;
        this.drawer = null;
        this.commerceData = null;
        BattleUtil.clear();
        ActionSystem.release();
        this.entranceIndex = -1;
        this.stage = 0;
        this.skillsBought = null;
        Tables.objectFlags = null;
        ScriptRunner.npcStates = null;
        ScriptRunner.tileMarks = null;
        BoardScreen.effectTable = null;
        Inventory.primarySlots = null;
        Inventory.secondarySlots = null;
        this.counters = null;
    }
    
    /**
     * Prepares the stage held in stage. It loads the map, places the hero at the stored entrance
     * and centres the camera. It then applies fixes tied to particular stages and to the first
     * BattleUtil entry, starts any pending script and begins the wipe-out.
     */
    public void updateLogic() {
        // The stage must be loaded first, because entrances, object kinds and indexOf lookups
        // below all read the new stage.
        Camera.loadStage((short)this.stage, 0);
        Camera.bindLayers(this.game.objects, this.game.monsters, this.game.decorations);
        ActionSystem.bind(this.game.monsters, 1);
        ActionSystem.setAction(this.game.hero, 3, 0, (byte) 0);
        // Movement and attack flags are dropped so that nothing held on the previous stage carries
        // over.
        Inventory.moving = false;
        Inventory.attacking = false;
        // Stages above 0 get the ICON_HUN popup, placed at an offset from the camera.
        if (this.getStage() > 0) {
            this.game.popup.spawn(Camera.getX(), Game.screenWidth - 115 + Camera.getY(), ICON_HUN, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte)3, (short)0);
        }
        // -1 means no entrance was recorded, as after a new game or a release, so the hero keeps
        // its current position.
        if (this.entranceIndex != -1) {
            // entrance[4] chooses where the hero lands around the entrance rectangle. 2 puts it
            // one tile left of column entrance[1], 3 one tile right of entrance[1] + entrance[3],
            // and 1 on the middle column. Each lands one pixel above a row below entrance[0] +
            // entrance[2]. For {5, 10, 2, 4, 1}, x is tileToX(12) and y is tileToY(9) - 1. Other
            // values leave the position unchanged.
            final short[] entrance = Camera.getEntrance((byte)this.entranceIndex);
            if (entrance[4] == 2) {
                this.game.hero.setPosition(0, Camera.tileToX((short)(entrance[1] - 1)), Camera.tileToY((short)(entrance[0] + entrance[2] + 1)) - 1);
            }
            else if (entrance[4] == 3) {
                this.game.hero.setPosition(0, Camera.tileToX((short)(entrance[1] + entrance[3] + 1)), Camera.tileToY((short)(entrance[0] + entrance[2] + 1)) - 1);
            }
            else if (entrance[4] == 1) {
                this.game.hero.setPosition(0, Camera.tileToX((short)(entrance[1] + (entrance[3] >> 1))), Camera.tileToY((short)(entrance[0] + entrance[2] + 2)) - 1);
            }
            // The hero's action is reset, and its facing is set from the same entrance[4] that
            // chose the landing side above.
            ActionSystem.setActionFacing(this.game.hero, 3, 0, (byte) 0, (byte)entrance[4]);
        }
        // A fresh table is allocated on every stage load. nextEffectRow is not reset, so the next
        // spawn continues from its current row.
        BoardScreen.effectTable = new int[20][10];
        // centerOn takes tile coordinates, so pixel positions are divided by TILE_SIZE. With a
        // TILE_SIZE of 16, a hero at x 200 centres on tile column 12.
        this.game.camera.centerOn(this.game.hero.getX(0) / Game.TILE_SIZE, this.game.hero.getY(0) / Game.TILE_SIZE, Game.TILE_SIZE);
        this.game.monsters.setSpawnPending(true);
        // Objects of kind 70 or 71 whose entry in Tables.objectFlags is 1 are removed on load.
        // objectFlags is saved in record 1, so such an object stays gone on later visits and after
        // reloads.
        for (int i = 0; i < 40; ++i) {
            if (this.game.objects.getKind(i) == 70 || this.game.objects.getKind(i) == 71) {
                if (Tables.objectFlags[this.game.objects.getFlagId(i)] == 1) {
                    this.game.objects.setRemoved(i, true);
                }
            }
        }
        // The fixes below depend on the current stage and on the id of BattleUtil entry 0, and
        // they run only while at least one entry exists.
        if (BattleUtil.count() > 0) {
            if (this.getStage() == 35 && BattleUtil.getId(0) == 9) {
                this.game.objects.setX(this.game.objects.indexOf((short)102), 496);
            }
            else if (this.getStage() == 11) {
                if (BattleUtil.getId(0) != 1) {
                    this.game.monsters.setPosition(this.game.monsters.indexOf((short)700), 193, 302);
                    this.game.monsters.setPosition(this.game.monsters.indexOf((short)701), 443, 293);
                }
            }
            else if (this.getStage() == 21) {
                if (BattleUtil.getId(0) == 3 && !Inventory.isGateOpen()) {
                    this.game.objects.setPosition(this.game.objects.indexOf((short)515), 150, 160);
                }
            }
            else if (this.getStage() == 48 && BattleUtil.getId(0) == 13) {
                // The camera is centred here before the hero moves to 667, 400; the centring near
                // the end of this method then uses the new position.
                this.game.camera.centerOn(this.game.hero.getX(0) / Game.TILE_SIZE, this.game.hero.getY(0) / Game.TILE_SIZE, Game.TILE_SIZE);
                this.game.hero.setPosition(0, 667, 400);
                this.game.objects.setPosition(this.game.objects.indexOf((short)104), 176, 400);
                this.game.objects.setPosition(this.game.objects.indexOf((short)108), 112, 336);
                // Setting the id to 1 stops this branch from running again the next time stage 48
                // loads.
                BattleUtil.setId(0, (byte)1);
            }
            else if (this.getStage() == 34) {
                if (BattleUtil.getId(0) != 6) {
                    this.game.monsters.setRemoved(this.game.monsters.indexOf((short)107), true);
                }
            }
        }
        // Stage 45 turns GameFlags off. Stage 49 moves the hero and object 104 only while
        // GameFlags is still on, so after a visit to stage 45 that placement is skipped.
        if (this.getStage() == 45) {
            GameFlags.setEnabled(false);
        }
        else if (this.getStage() == 49 && GameFlags.isEnabled()) {
            this.game.hero.setPosition(0, 70, 400);
            this.game.objects.setPosition(this.game.objects.indexOf((short)104), 160, 400);
        }
        else if (this.getStage() == 50) {
            this.game.hero.setPosition(0, 272, 400);
        }
        else if (this.getStage() == 2) {
            this.game.hero.setPosition(0, 500, 400);
            ActionSystem.playAction(this.game.hero, (byte)3, 0, (byte)3);
            this.game.script.mode = 0;
        }
        // Stage 1 starts script jb1 every time it loads. On other stages, a pendingEvent of 2, 3,
        // 4, 6, 7 or 12 picks a script and is reset to 0 first, so each event's script starts
        // once. Other values stay pending.
        if (this.getStage() == 1) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("jb", "jb1");
        }
        else if (this.game.script.pendingEvent == 2) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("jb", "jb2");
        }
        else if (this.game.script.pendingEvent == 3) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("jb", "jb3");
        }
        else if (this.game.script.pendingEvent == 4) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("task3", "task3_1");
        }
        else if (this.game.script.pendingEvent == 6) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("task14", "task14_1");
        }
        else if (this.game.script.pendingEvent == 7) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("task14", "task14_2");
        }
        else if (this.game.script.pendingEvent == 12) {
            this.game.script.pendingEvent = 0;
            this.game.script.start("task2", "task2_finish_1");
        }
        // Per-load resets: the banner returns to the right edge and is hidden, and busy is cleared
        // so that drawFrame shows the popup beside the hero.
        BoardScreen.iconId = 3;
        BoardScreen.counterA = 0;
        BoardScreen.bannerX = Game.screenWidth;
        // The camera is centred again because the stage branches above may have moved the hero
        // after the first centring.
        this.game.camera.centerOn(this.game.hero.getX(0) / Game.TILE_SIZE, this.game.hero.getY(0) / Game.TILE_SIZE, Game.TILE_SIZE);
        this.setMessageShowing(false);
        this.busy = false;
        // startWipe covers the screen, and the wipe-out then uncovers it. inputLocked, set earlier
        // by enterPlayState, clears only when that wipe-out finishes.
        this.startWipe();
    }
    
    public void resetState() {
        screenState = initialState;
    }
    
    /**
     * Stops the hero: the movement, attack and motion flags are cleared and action 0 is restored.
     */
    public void onHide() {
        Inventory.moving = false;
        Inventory.attacking = false;
        Inventory.motion = 0;
        ActionSystem.setAction(this.game.hero, 3, 0, (byte) 0);
    }
    
    /**
     * Loading screen: a black background, one random tip and a progress bar across the bottom.
     */
    public void paintScene(final Graphics graphics, final int progress, final int total) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The tip is chosen once per load, at progress 1, and only if the text box is empty.
        if (!this.loadingTipChosen && progress == 1) {
            this.loadingTipChosen = true;
            this.game.textBox.reset();
            if (this.game.textBox.isEmpty()) {
                final String[] tips = { "\u5efa\u8bae\u5728\u8fdb\u5165BOSS\u6218\u524d\u4fdd\u5b58\u6e38\u620f\uff0c\u5e76\u8d2d\u4e70\u8db3\u591f\u7684\u836f\u54c1\u9053\u5177",
                        "\u5f97\u5230\u6f58\u591a\u9b54\u77f3\u624d\u80fd\u63d0\u5347\u6b66\u5668\u7684\u5c5e\u6027",
                        "\u5f97\u5230\u6f58\u591a\u9b54\u77f3\u624d\u80fd\u63d0\u5347\u6b66\u5668\u7684\u5c5e\u6027" };
                final String text = "\u5c0f\u63d0\u793a\uff1a#r" + tips[MathUtil.randomAtLeast(0, tips.length)];
                this.game.textBox.setText(text, Game.screenWidth - 40, Game.screenHeight - 50, false, 0, 16777215);
            }
        }
        this.game.textBox.draw(graphics, 20, 20);
        // Loading bar frame and fill
        graphics.setColor(154, 127, 80);
        // The bar sits in an 8-pixel band near the bottom. On a 320-pixel screen, the light lines
        // are at y 292 and 299, the dark lines at 293 and 298, and the 4-pixel track and fill at y
        // 294 to 297.
        graphics.drawLine(0, Game.screenHeight - 28, Game.screenWidth, Game.screenHeight - 28);
        graphics.drawLine(0, Game.screenHeight - 21, Game.screenWidth, Game.screenHeight - 21);
        graphics.setColor(33, 25, 15);
        graphics.drawLine(0, Game.screenHeight - 27, Game.screenWidth, Game.screenHeight - 27);
        graphics.drawLine(0, Game.screenHeight - 22, Game.screenWidth, Game.screenHeight - 22);
        graphics.setColor(44, 35, 24);
        graphics.fillRect(0, Game.screenHeight - 26, Game.screenWidth, 4);
        graphics.setColor(227, 220, 202);
        graphics.fillRect(0, Game.screenHeight - 26, MathUtil.scaleByRatio(progress, total, Game.screenWidth), 4);
        // Clearing loadingTipChosen and the tip box once loading completes lets the next load pick a new
        // tip.
        if (progress == total) {
            this.loadingTipChosen = false;
            this.game.textBox.reset();
        }
    }

    // Fills the next row of the effect table; the cursor wraps before the last row.
    void spawnEffect(final int value, final int kind, final int posX, final int posY) {
        // Kind 1 starts 50 pixels right of its anchor with a random rise in column 7; other kinds
        // get a random x offset and no rise. posX goes into column 1, the sprite index drawEffects
        // passes to getX. posY goes into column 6, which drawEffects tests for 3 to choose the
        // hero layer. Column 5 is not written here; drawEffects leaves it at 0 when a row
        // finishes.
        BoardScreen.effectTable[BoardScreen.nextEffectRow][0] = 1;
        BoardScreen.effectTable[BoardScreen.nextEffectRow][1] = posX;
        BoardScreen.effectTable[BoardScreen.nextEffectRow][3] = value;
        BoardScreen.effectTable[BoardScreen.nextEffectRow][4] = kind;
        BoardScreen.effectTable[BoardScreen.nextEffectRow][6] = posY;
        BoardScreen.effectTable[BoardScreen.nextEffectRow][8] = 0;
        BoardScreen.effectTable[BoardScreen.nextEffectRow][9] = 0;
        if (kind == 1) {
            BoardScreen.effectTable[BoardScreen.nextEffectRow][2] = 50;
            BoardScreen.effectTable[BoardScreen.nextEffectRow][7] = MathUtil.randomAtLeast(-25, -20);
        }
        else {
            BoardScreen.effectTable[BoardScreen.nextEffectRow][2] = MathUtil.randomAtLeast(-10, 5);
            BoardScreen.effectTable[BoardScreen.nextEffectRow][7] = 0;
        }
        ++BoardScreen.nextEffectRow;
        if (BoardScreen.nextEffectRow >= 19) {
            BoardScreen.nextEffectRow = 0;
        }
    }

    // Draws the digits of number right to left, starting at x.
    void drawNumber(final Graphics graphics, int x, final int y, int number, final int imageOffset) {
        // The do-while draws at least one digit, so 0 shows as a single '0'. For 123 at x 100, '3'
        // is drawn at 100, x then moves left by that image's width for '2', and again for '1'. The
        // digit images are numberImages[imageOffset] to [imageOffset + 9].
        int digit;
        do {
            digit = number % 10;
            graphics.drawImage(this.numberImages[digit + imageOffset], x, y, 0);
            x -= this.numberImages[digit + imageOffset].getWidth();
        } while ((number /= 10) != 0);
    }
    int[] slots;
    public static int iconFrame;
    byte flashPhase;
    static final byte ROW_SIZE = 16;

    // Floating numbers; column 6 picks the hero (3) or the enemy group as the anchor.
    void drawEffects(Graphics graphics) {
        for (int index = 0; index < 20; index++) {
            // Each live row is drawn once per frame at its anchor sprite's screen position, with a
            // digit set chosen by kind and step. Kind 1 rises by column 7 and uses digit offset 31
            // on steps 0, 1, 5 and 6 and offset 20 on the other steps.
            if (effectTable[index][0] == 1) {
                if (effectTable[index][4] == 1) {
                    if (effectTable[index][5] != 0 && effectTable[index][5] != 1 && effectTable[index][5] != 5 && effectTable[index][5] != 6) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - game.hero.getHeight(effectTable[index][1]) - effectTable[index][7] - Camera.getY() - 10, effectTable[index][3], 20);
                        } else {
                            drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.monsters.getY(effectTable[index][1]) - game.monsters.getHeight(effectTable[index][1]) - effectTable[index][7] - Camera.getY() - 10, effectTable[index][3], 20);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - game.hero.getHeight(effectTable[index][1]) - effectTable[index][7] - Camera.getY() - 10, effectTable[index][3], 31);
                    } else {
                        drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.monsters.getY(effectTable[index][1]) - game.monsters.getHeight(effectTable[index][1]) - effectTable[index][7] - Camera.getY() - 10, effectTable[index][3], 31);
                    }
                } else if (effectTable[index][4] == 0) {
                    // Kind 0 rises by column 9 above the top of the sprite on steps 1 to 7, using
                    // offset 0. On steps 0 and 8 it uses offset 10 and sits a fixed 70 pixels
                    // above the sprite's y.
                    if (effectTable[index][5] == 4 || effectTable[index][5] == 2 || effectTable[index][5] == 1 || effectTable[index][5] == 3 || effectTable[index][5] == 5 || effectTable[index][5] == 6 || effectTable[index][5] == 7) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - game.hero.getHeight(effectTable[index][1]) - effectTable[index][9] - Camera.getY(), effectTable[index][3], 0);
                        } else {
                            drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.monsters.getY(effectTable[index][1]) - game.monsters.getHeight(effectTable[index][1]) - effectTable[index][9] - Camera.getY(), effectTable[index][3], 0);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - 70 - effectTable[index][9] - Camera.getY(), effectTable[index][3], 10);
                    } else {
                        drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8], game.monsters.getY(effectTable[index][1]) - 70 - effectTable[index][9] - Camera.getY(), effectTable[index][3], 10);
                    }
                } else if (effectTable[index][4] == 2) {
                    // Kind 2 sits 20 pixels to the right and moves down by column 9 from 10 pixels
                    // above the sprite's y, using offset 0 on steps 1 to 7 and 10 otherwise.
                    if (effectTable[index][5] == 4 || effectTable[index][5] == 2 || effectTable[index][5] == 1 || effectTable[index][5] == 3 || effectTable[index][5] == 5 || effectTable[index][5] == 6 || effectTable[index][5] == 7) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8] + 20, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 0);
                        } else {
                            drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8] + 20, game.monsters.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 0);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8] + 20, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 10);
                    } else {
                        drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + effectTable[index][8] + 20, game.monsters.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 10);
                    }
                } else if (effectTable[index][4] == 3) {
                    // Kind 3 ignores column 8, so it does not drift sideways. It stays 5 pixels to
                    // the right, follows column 9 downward and uses offset 41 on steps 1 to 7.
                    if (effectTable[index][5] == 4 || effectTable[index][5] == 2 || effectTable[index][5] == 1 || effectTable[index][5] == 3 || effectTable[index][5] == 5 || effectTable[index][5] == 6 || effectTable[index][5] == 7) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + 5, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 41);
                        } else {
                            drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + 5, game.monsters.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 41);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + 5, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 10);
                    } else {
                        drawNumber(graphics, game.monsters.getX(effectTable[index][1]) + effectTable[index][2] - Camera.getX() + 5, game.monsters.getY(effectTable[index][1]) + effectTable[index][9] - Camera.getY() - 10, effectTable[index][3], 10);
                    }
                }

                // The step advances once per frame, and the new step then sets how far the row
                // drifts before the next frame.
                effectTable[index][5]++;

                // Drift per step: step 2 adds 16 to column 8 and 8 to column 9, steps 3 to 5 add 8
                // and 4, step 6 adds 4 and 2, and steps 7 and 8 add 2 and 1. The totals are 48 and
                // 24.
                if (effectTable[index][5] == 2) {
                    effectTable[index][8] += 16;
                    effectTable[index][9] += 8;
                } else if (effectTable[index][5] == 3) {
                    effectTable[index][8] += 8;
                    effectTable[index][9] += 4;
                } else if (effectTable[index][5] == 4) {
                    effectTable[index][8] += 8;
                    effectTable[index][9] += 4;
                } else if (effectTable[index][5] == 5) {
                    effectTable[index][8] += 8;
                    effectTable[index][9] += 4;
                } else if (effectTable[index][5] == 6) {
                    effectTable[index][8] += 4;
                    effectTable[index][9] += 2;
                } else if (effectTable[index][5] == 7) {
                    effectTable[index][8] += 2;
                    effectTable[index][9] += 1;
                } else if (effectTable[index][5] == 8) {
                    effectTable[index][8] += 2;
                    effectTable[index][9] += 1;
                }

                // A row lives nine frames and is drawn at steps 0 to 8. When the step reaches 9
                // the row is freed and its drift zeroed, so spawnEffect can reuse it.
                if (effectTable[index][5] >= 9) {
                    effectTable[index][5] = 0;
                    effectTable[index][0] = 0;
                    effectTable[index][9] = 0;
                    effectTable[index][8] = 0;
                }
            }
        }
    }

    /**
     * Draws the score-submit dialog chosen by dialogState: 1 paints game.purchase, 0 shows the
     * prompt text, and 2 shows the already-bought notice.
     */
    public void drawOverlay(Graphics graphics) {
        switch (dialogState) {
            case 1:
                graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                game.purchase.paint(graphics);
                // Purchase state 4 is shown for one frame and then moved to 5, where
                // handleDialogState accepts select to close.
                if (game.purchase.state == 4) {
                    game.purchase.state = 5;
                }
                break;
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                Game.drawSoftKeys(graphics, (byte) 2, (byte) 3, 16777215);
                // The box starts 20 pixels from the top-left, and its height is rounded down to
                // whole lines. On a 320-pixel screen with a 16-pixel line, 270 becomes 256.
                int arg = 20;
                int arg2 = 20;
                int arg3 = Game.screenWidth - 40;
                int arg4 = Game.screenHeight - 50;

                if (game.textBox.isEmpty()) {
                    game.textBox.setText("您当前的积分为" + bonus + "是否提交成绩?", arg3, (arg4
                            / game.textBox.getLineHeight())
                            * game.textBox.getLineHeight(), false, 0, 16777215);
                }
                game.textBox.draw(graphics, arg, arg2);
                Game.drawSoftKeys(graphics, (byte) 2,
                        (byte) 3, 16777215);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                TextDrawer.drawOutlined(graphics, "已经购买无需再购买",
                        (Game.screenWidth / 2), (Game.screenHeight / 2),
                        0xFFFFFF, 0, 17);
                Game.drawSoftKeys(graphics, (byte) -1,
                        (byte) 1, 16777215);
                break;

        }
    }

    /**
     * Draws the request flow chosen by subState. It has the same shape as drawOverlay but works on
     * game.request.
     */
    public void drawScreen(Graphics graphics) {
        switch (subState) {
            case 1:
                graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                game.request.paint(graphics);
                // When the request reaches confirmState, it is moved to idleState before runStep
                // grants the reward, so each confirmation grants the reward once.
                if (game.request.state == game.request.confirmState) {
                    game.request.state = game.request.idleState;
                    runStep(game.request.selectedItem);
                }
                break;
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                Game.drawSoftKeys(graphics, (byte) 2, (byte) 3, 16777215);
                int arg = 20;
                int arg2 = 20;
                int arg3 = Game.screenWidth - 40;
                int arg4 = Game.screenHeight - 50;

                // The text comes from game.request for the current subMode and is built only while
                // the box is empty.
                if (game.textBox.isEmpty()) {
                    game.textBox.setText(game.request.getItemText(subMode), arg3, (arg4 / game.textBox.getLineHeight()) * game.textBox.getLineHeight(), false, 0, 16777215);
                }
                game.textBox.draw(graphics, arg, arg2);
                // A page counter "n / m" is centred under the box when the text runs over more
                // than one page.
                if (game.textBox.getPageCount() > 1) {
                    graphics.drawString(game.textBox.getCurrentPage() + " / " + game.textBox.getPageCount(), Game.screenWidth / 2, arg2 + arg4, 17);
                }
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                TextDrawer.drawOutlined(graphics, "已经购买无需再购买",
                        (Game.screenWidth / 2), (Game.screenHeight / 2),
                        0xFFFFFF, 0, 17);
                Game.drawSoftKeys(graphics, (byte) -1,
                        (byte) 1, 16777215);
                break;

        }
    }

    /**
     * Writes record 3 as the int 1 followed by pageIndex as one byte, and returns true
     * unconditionally. runStep case 0 calls it after setting pageIndex to 1.
     */
    public boolean loadGame2() {
        SaveStore.clear();
        SaveStore.writeInt(1);
        SaveStore.writeByte(pageIndex);
        SaveStore.write(SaveStore.getBuffer(), (byte) 3);
        SaveStore.clear();
        return true;
    }

    /**
     * A first byte of -1 is taken to mean that record 3 does not exist, and pageIndex is left
     * alone. Otherwise pageIndex gets that first byte. The record is read twice, once for the test
     * and once for the value.
     */
    boolean readSaveFlag() {
        if (SaveStore.read((byte) 3, 1)[0] == -1) {
            return false;
        } else {

            Object record = null;
            pageIndex = SaveStore.read((byte) 3, 1)[0];
            return true;
        }
    }

    /**
     * Applies the reward for a confirmed request step. Most cases raise one record-2 counter and
     * call saveHeader right away, so the reward survives until the next saveGame. saveGame writes
     * the resulting stats into record 1 and zeroes the counters, so loadHeader replays only
     * rewards granted since then.
     */
    public void runStep(int step) {
        switch (step) {
            case 0:
                pageIndex = 1;
                loadGame2();
                break;
            case 1:
                // 200 × 60 is 12000, the same amount loadHeader adds back for each counted
                // bossPhase.
                player.addMoney(200 * 60);
                bossPhase++;
                saveHeader();
                queueMessage(12);
                break;
            case 2:
                // Case 2 calls game.monsters.nextLevel twice while stat 7 is below 99, resets the
                // hero and refills the first stat. It also adds 3 of item 20 and returns to the
                // play screen. This case raises no counter and does not call saveHeader.
                alertFlag = 1;
                if (ActionSystem.getStat(3, 0, 7) < 99) {
                    game.monsters.nextLevel();
                    game.monsters.nextLevel();
                }
                game.hero.reset();
                ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 2) + this.hpBonus * 5);
                ActionSystem.setAction(this.game.hero, 3, 0, (byte) 0);
                this.player.addItem(20, 3);
                screenState = 0;
                break;
            case 3:
                // Three nextLevel calls, matching the three repeats loadHeader makes for each
                // attackCount.
                game.monsters.nextLevel();
                game.monsters.nextLevel();
                game.monsters.nextLevel();
                attackCount++;
                queueMessage(12);
                saveHeader();
                break;
            case 4:
                // Case 4 sets the paused flag, which saveHeader then stores; no counter is
                // involved.
                setPaused(true);
                saveHeader();
                break;
            case 5:
                // Capacity rises by 60, and loadHeader adds 60 for each alignMode when reloading.
                Inventory.setCapacity(Inventory.getCapacity() + 60);
                alignMode++;
                saveHeader();
                queueMessage(12);
                break;
            case 6:
                countC++;
                // Cases 6 to 9 and 11 each add 20 to one bonus, and cases 10 and 12 add items 20
                // and 21. All of them queue message 12, which processMessage shows as label 2.
                hpBonus += 20;
                saveHeader();
                queueMessage(12);
                break;
            case 7:
                colorIndex++;
                attackBoost += 20;
                saveHeader();
                queueMessage(12);
                break;
            case 8:
                countE++;
                critBonus += 20;
                saveHeader();
                queueMessage(12);
                break;
            case 9:
                countF++;
                magicBonus += 20;
                saveHeader();
                queueMessage(12);
                break;
            case 10:
                charIndex++;
                player.addItem(20, 6);
                saveHeader();
                queueMessage(12);
                break;
            case 11:
                countG++;
                allStatsBonus += 20;
                saveHeader();
                queueMessage(12);
                break;
            case 12:
                countI++;
                player.addItem(21, 5);
                saveHeader();
                queueMessage(12);
                break;
        }
    }

    public void goToStage(int stage, int entranceIndex) {
        // The arguments are result[0] and result[1] from findPortal: the stage to enter and its
        // entrance.
        this.stage = stage;
        this.entranceIndex = entranceIndex;
        // enterPlayState only locks input and starts the wipe-in toward Game state 3; the two
        // fields set above are read later by updateLogic.
        enterPlayState();
    }

    /**
     * Sends the hero to another stage when it stands on a portal. findPortal gives the target
     * stage in result[0], negative for none, and the entrance in result[1]. Some stages and some
     * BattleUtil ids block particular portals.
     */
    private void checkPortal() {
        short[] result = Camera.findPortal(game.hero.getX(0), game.hero.getY(0));
        // Portals from stage 39 to 38, from 43 to 42 and from 44 to 43 are ignored, and stages 48,
        // 49 and 50 ignore every portal.
        if (getStage() == 39 && result[0] == 38) {
            return;
        }
        if ((getStage() == 43 && result[0] == 42) || (getStage() == 44 && result[0] == 43) || getStage() == 48 || getStage() == 49 || getStage() == 50) {
            return;
        }
        if (BattleUtil.count() > 0) {
            // While a BattleUtil entry exists, ids 7, 12 and 15 block every portal. Id 8 blocks
            // stage 34 to 35, id 9 blocks 35 to 22, and ids of 9 or more block portals from stage
            // 18 to stages 17 and below.
            if ((getStage() == 34 && result[0] == 35 && BattleUtil.getId(0) == 8) || ((getStage() == 34 && result[0] == 35 && BattleUtil.getId(0) == 8) || BattleUtil.getId(0) == 7 || BattleUtil.getId(0) == 12 || BattleUtil.getId(0) == 15 || ((BattleUtil.getId(0) >= 9 && getStage() == 18 && result[0] <= 17) || (BattleUtil.getId(0) == 9 && getStage() == 35 && result[0] == 22)))) {
                // No move for these cases
            } else if (result[0] >= 0) {
                goToStage(result[0], result[1]);
                // After the move the hero receives the left soft-key code, and its held and repeat
                // flags are cleared. The path below, taken with no BattleUtil entry, does neither.
                game.hero.handleKey(-6);

                Inventory.keyHeld = false;
                Inventory.keyRepeat = false;
            }
        } else if (result[0] >= 0) {
            goToStage(result[0], result[1]);
        }
    }

    /**
     * Draws the scrolling message in a strip one line tall whose bottom edge is bannerY.
     */
    void drawBanner(Graphics graphics) {
        if (isMessageShowing()) {
            graphics.setColor(0x1B002B);
            graphics.fillRect(0, bannerY - game.textBox.getLineHeight(),
                    Game.screenWidth,
                    game.textBox.getLineHeight());
            graphics.setColor(0xFFFFFF);
            graphics.drawString(getMessage(), bannerX, bannerY - game.textBox.getLineHeight(), 0);

            // The text moves left 5 pixels per frame.
            bannerX -= 5;

            // The message is dropped once its end is more than 30 pixels past the left edge. A
            // 10-character message with 12-pixel characters, starting at x 240, hides when bannerX
            // falls below -90, after 67 frames.
            if (bannerX - 30 < -getMessage().length() * game.textBox.charWidth()) {
                bannerX = Game.screenWidth;
                setMessageShowing(false);
            }
        }
    }

    /**
     * Draws the play screen. It also advances several per-frame counters and checks portals, so it
     * has to run once per frame while screenState is 0. The drawing order is the hero popup, map,
     * flash fill, hurt border, objects, monsters, hero, decorations, effects, popup, timer, health
     * bars, floating numbers and HUD.
     */
    private void drawFrame(Graphics graphics) {
        if (!busy) {
            // The popup sits a sixth of the screen width from the centre. On a 240-pixel screen it
            // is at x 160 when the hero faces left and at x 80 otherwise.
            if (game.hero.isFacingLeft(0)) {
                game.popups.show(iconId, iconFrame, (Game.screenWidth
                        / 2) + ((Game.screenWidth / 2) / 3), (Game.screenHeight / 2), 1, 1);
            } else {
                game.popups.show(iconId, iconFrame, (Game.screenWidth
                        / 2) - ((Game.screenWidth / 2) / 3), (Game.screenHeight / 2), 1, 1);
            }
        }
        Camera.paint(graphics);

        // Flash codes from the monster layer fill the whole screen for one frame and are cleared
        // at once: 1 is white, 2 black or red, 3 red and 4 black. The sprites drawn afterwards
        // appear on top of the fill.
        if (game.monsters.getFlash() == 1) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            game.monsters.setFlash(0);
        } else if (game.monsters.getFlash() == 2) {
            // Code 2 alternates through flashPhase. The first frame is black and hides the banner,
            // and the next is red and restarts the cycle.
            flashPhase++;

            if (flashPhase == 1) {
                bannerX = Game.screenWidth;
                setMessageShowing(false);
                graphics.setColor(0, 0, 0);

            } else if (flashPhase == 2) {
                graphics.setColor(255, 0, 0);
                flashPhase = 0;
            }
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            game.monsters.setFlash(0);
        } else if (game.monsters.getFlash() == 3) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

            game.monsters.setFlash(0);
        } else if (game.monsters.getFlash() == 4) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

            game.monsters.setFlash(0);
        }

        // While the monster layer has a pending action, a red double border blinks on odd
        // hurtTimer counts. Once the count passes 5 both are reset, which gives three blinks over
        // six frames.
        if (game.monsters.getPendingAction() >= 1) {

            game.monsters.hurtTimer++;

            if (game.monsters.hurtTimer % 2 != 0) {
                graphics.setColor(255, 0, 0);
                graphics.drawRect(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.drawRect(2, 2, Game.screenWidth - 4, Game.screenHeight - 4);
            }

            if (game.monsters.hurtTimer > 5) {
                game.monsters.hurtTimer = 0;
                game.monsters.setPendingAction(0);
            }
        }
        game.objects.paint(graphics);

        game.monsters.paint(graphics);

        // On odd hitFlag counts the hero is updated and moved without being drawn, so it flickers
        // while hit.
        if (MonsterManager.hitFlag % 2 == 1) {
            game.hero.updateFrame(0);
            game.hero.stepMove(0);
        } else {
            game.hero.paint(graphics);
        }

        game.decorations.paint(graphics);
        game.effects.paint(graphics);
        game.popup.paint(graphics);

        // A nonzero hitFlag climbs by one per frame and returns to 0 when it reaches 20.
        if (MonsterManager.hitFlag > 0) {
            MonsterManager.hitFlag++;
            if (MonsterManager.hitFlag >= 20) {
                MonsterManager.hitFlag = 0;
            }
        }

        if (alertFlag > 0) {
            alertFlag++;
            if (alertFlag > 40) {
                alertFlag = 0;
            }
        }

        if (effectTimer > 0) {
            effectFrame++;
            // The image hangs from the right screen edge at y 50.
            graphics.drawImage(numberImages[30],
                    Game.screenWidth, 50, Graphics.TOP | Graphics.RIGHT);
            // The digits end 50 pixels in from the right edge and bob vertically with iconOffset.
            drawNumber(graphics, Game.screenWidth - 50,
                    50 + iconOffset, effectTimer, 20);
            if (effectFrame > 24) {
                effectTimer = 0;
            }
        }
        game.monsters.drawHealthBars(graphics);

        drawEffects(graphics);

        // The HUD is drawn only on stages above 0.
        if (getStage() > 0) {
            drawHeader(graphics);
        }
        // Portals are tested after drawing, and not at all while input is locked.
        if (!inputLocked) {

            checkPortal();
        }

    }
    public static int autoHealFlag;
    public static int state;

    byte flags2;

    private int stateBits;

    /**
     * Draws screen 6: the two upgrade rows, the hero's totals and, when activeTab is 1, the
     * confirmation panel for the selected row.
     */
    void drawUpgradePanel(final Graphics graphics) {
        int weaponBonus = 0;
        int armorBonus = 0;
        this.drawer.drawPanel(graphics, 5, null, this.originX, this.originY);
        this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
        this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
        // Weapon levels 1 to 7 add 70, 120, 200, 360, 500, 800 or 1200 to the shown stat 1; any
        // other level adds nothing.
        if (Inventory.weaponLevel == 1) {
            weaponBonus = 70;
        }
        else if (Inventory.weaponLevel == 2) {
            weaponBonus = 120;
        }
        else if (Inventory.weaponLevel == 3) {
            weaponBonus = 200;
        }
        else if (Inventory.weaponLevel == 4) {
            weaponBonus = 360;
        }
        else if (Inventory.weaponLevel == 5) {
            weaponBonus = 500;
        }
        else if (Inventory.weaponLevel == 6) {
            weaponBonus = 800;
        }
        else if (Inventory.weaponLevel == 7) {
            weaponBonus = 1200;
        }
        // Armor levels 1 to 7 add 10, 20, 50, 80, 120, 160 or 200 to the shown stat 4; any other
        // level adds nothing.
        if (Inventory.armorLevel == 1) {
            armorBonus = 10;
        }
        else if (Inventory.armorLevel == 2) {
            armorBonus = 20;
        }
        else if (Inventory.armorLevel == 3) {
            armorBonus = 50;
        }
        else if (Inventory.armorLevel == 4) {
            armorBonus = 80;
        }
        else if (Inventory.armorLevel == 5) {
            armorBonus = 120;
        }
        else if (Inventory.armorLevel == 6) {
            armorBonus = 160;
        }
        else if (Inventory.armorLevel == 7) {
            armorBonus = 200;
        }
        this.game.textStyle.apply(graphics);
        graphics.setColor(0, 255, 255);
        // Row names come from labels 28 + weaponLevel and 20 + armorLevel, so levels 0 to 7 use
        // labels 28 to 35 and 20 to 27.
        graphics.drawString(this.getLabel(28 + Inventory.weaponLevel), this.originX + 110, this.originY + 36 - this.game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawString(this.getLabel(20 + Inventory.armorLevel), this.originX + 110, this.originY + 78 - this.game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        this.drawNumber(graphics, BoardScreen.player.getMoney(), 0, 6, this.originX + 150, this.originY + 176, 1);
        // The stat-2 total adds 5 × hpBonus, the same full value that drawStatBars and drawHeader
        // use.
        this.drawNumber(graphics, ActionSystem.getStat(3, 0, 2) + this.hpBonus * 5, 0, 6, this.originX + 150, this.originY + 115, 1);
        this.drawNumber(graphics, ActionSystem.getStat(3, 0, 5) + this.critBonus / 10, 0, 6, this.originX + 150, this.originY + 131, 1);
        this.drawNumber(graphics, ActionSystem.getStat(3, 0, 7), 0, 6, this.originX + 150, this.originY + 146, 1);
        this.drawNumber(graphics, ActionSystem.getStat(3, 0, 4) + armorBonus + this.magicBonus, 0, 6, this.originX + 150, this.originY + 100, 1);
        // The top total is stat 1 + weaponBonus + 2 × attackBoost. With stat 1 at 30, weapon level
        // 2 and attackBoost 100, it shows 30 + 120 + 200 = 350.
        this.drawNumber(graphics, ActionSystem.getStat(3, 0, 1) + weaponBonus + this.attackBoost * 2, 0, 6, this.originX + 150, this.originY + 58, 1);
        // Experience is shown over barWidth, the same divisor the HUD bar uses.
        this.drawFraction(graphics, Inventory.experience, barWidth(), this.originX + 90, this.originY + 161, 0, 6, 12);
        // The arrow pair marks the selected row, at y 36 for upgradeTab 0 and y 79 for upgradeTab
        // 1.
        if (this.upgradeTab == 0) {
            graphics.drawImage(this.uiImages[55], this.originX + 15 - this.iconOffset, this.originY + 36 - this.game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            // The right arrow is the left one reflected about the screen centre. A larger
            // iconOffset moves both arrows outward by the same amount.
            MathUtil.drawImageRegion(this.uiImages[55], graphics, 2, Game.screenWidth - this.originX - 15 + this.iconOffset - this.uiImages[55].getWidth() / 2, this.originY + 36 - this.uiImages[55].getHeight() / 2);
        }
        else if (this.upgradeTab == 1) {
            graphics.drawImage(this.uiImages[55], this.originX + 15 - this.iconOffset, this.originY + 79 - this.game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            MathUtil.drawImageRegion(this.uiImages[55], graphics, 2, Game.screenWidth - this.originX - 15 + this.iconOffset - this.uiImages[55].getWidth() / 2, this.originY + 79 - this.uiImages[55].getHeight() / 2);
        }
        if (this.activeTab == 1) {
            this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
            graphics.setColor(255, 255, 255);
            // The description depends on the selected row's current level: labels 46 to 50 for
            // levels 1 to 5 of the first row, and 51 to 55 for the second row. Other levels set no
            // text, so the box stays empty.
            if (this.game.textBox.isEmpty()) {
                if (this.upgradeTab == 1) {
                    if (Inventory.armorLevel == 1) {
                        this.game.textBox.setText(this.getLabel(51), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 2) {
                        this.game.textBox.setText(this.getLabel(52), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 3) {
                        this.game.textBox.setText(this.getLabel(53), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 4) {
                        this.game.textBox.setText(this.getLabel(54), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 5) {
                        this.game.textBox.setText(this.getLabel(55), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                }
                else if (Inventory.weaponLevel == 1) {
                    this.game.textBox.setText(this.getLabel(46), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 2) {
                    this.game.textBox.setText(this.getLabel(47), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 3) {
                    this.game.textBox.setText(this.getLabel(48), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 4) {
                    this.game.textBox.setText(this.getLabel(49), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 5) {
                    this.game.textBox.setText(this.getLabel(50), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
            }
            this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // The icons swap sides to follow the soft-key assignment, against the left or the
            // right margin.
            if (MathUtil.swapSoftKeys) {
                graphics.drawImage(this.uiImages[41], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
            }
            else {
                graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
                graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws the play-screen HUD: panels, capacity, money, level, the two bars with their
     * fractions, the experience bar and the icons of the five equipped entries.
     */
    void drawHeader(final Graphics graphics) {
        this.drawer.drawPanel(graphics, 6, null, 5, 1);
        if (MathUtil.swapSoftKeys) {
            this.drawer.drawPanel(graphics, 8, null, Game.screenWidth - 27, Game.screenHeight - 13);
        }
        else {
            this.drawer.drawPanel(graphics, 8, null, Game.screenWidth - 27, Game.screenHeight - 13);
        }
        graphics.drawImage(this.uiImages[28], 20, 50 - this.uiImages[28].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(this.uiImages[15], 30, 50 - this.uiImages[15].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        // Capacity at y 50 and money at y 39 share digit set 0 and start at x 41; the level uses
        // digit set 16 at x 24.
        this.drawNumberLeft(graphics, Inventory.getCapacity(), 0, 6, 41, 50, 1);
        graphics.drawImage(this.uiImages[15], 30, 39 - this.uiImages[15].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(this.uiImages[0], Game.screenWidth - 31, Game.screenHeight - 54 - this.uiImages[0].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        graphics.drawImage(this.uiImages[111], Game.screenWidth - 15, Game.screenHeight - 55 - this.uiImages[111].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
        this.drawNumberLeft(graphics, BoardScreen.player.getMoney(), 0, 6, 41, 39, 1);
        this.drawNumberLeft(graphics, ActionSystem.getStat(3, 0, 7), 16, 4, 24, 26, 1);
        // Five panels along the bottom edge, 32 pixels apart from x 46, lie behind the equipped
        // icons drawn at 56 + 32 × i.
        this.drawer.drawPanel(graphics, 19, null, 46, Game.screenHeight - 20);
        this.drawer.drawPanel(graphics, 20, null, 78, Game.screenHeight - 20);
        this.drawer.drawPanel(graphics, 21, null, 110, Game.screenHeight - 20);
        this.drawer.drawPanel(graphics, 22, null, 142, Game.screenHeight - 20);
        this.drawer.drawPanel(graphics, 23, null, 174, Game.screenHeight - 20);
        // The bars and fractions here, and with them the automatic use of item 20 in drawStatBars,
        // run only while stat 0 is above 0.
        if (ActionSystem.getStat(3, 0, 0) > 0) {
            this.drawFraction(graphics, ActionSystem.getStat(3, 0, 0), ActionSystem.getStat(3, 0, 2) + this.hpBonus * 5, 60, 2, 16, 4, 10);
            this.drawFraction(graphics, ActionSystem.getStat(3, 0, 3), ActionSystem.getStat(3, 0, 6), 64, 14, 16, 4, 10);
            this.drawStatBars(graphics, 43, 8, 46, 20, 65, 3, 255, 0, 0, 0, 255, 255);
        }
        graphics.setColor(255, 255, 0);
        // Experience fills up to 85 pixels. At level 3, barWidth is 98, so 49 experience draws 85
        // × 49 / 98 = 42 pixels. Experience past barWidth makes the bar longer than 85.
        graphics.fillRect(31, 26, 85 * Inventory.experience / barWidth(), 5);
        // Entries of 0 or less are skipped. The icon index comes from ItemTable value 4 of the
        // stored entry id.
        for (int i = 0; i < 5; ++i) {
            if (this.counters[i] > 0) {
                graphics.drawImage(this.iconImages[ItemTable.getValue(this.counters[i], 4)], 56 + i * 32, Game.screenHeight - 10 - this.iconImages[ItemTable.getValue(this.counters[i], 4)].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    // Draws value with digit images, right-aligned so that the last digit sits at x.
    void drawNumber(final Graphics graphics, int value, final int firstImage, final int spacing, final int x, final int y, final int unused) {
        // Digits are vertically centred on y, using the height of the image for digit 1.
        // uiImages[firstImage] to uiImages[firstImage + 9] must be the images for digits 0 to 9.
        final int top = y - this.uiImages[firstImage + 1].getHeight() / 2;
        // Values above seven digits are clamped, so 12345678 draws as 9999999.
        if (value > 9999999) {
            value = 9999999;
        }
        if (value > 999999 && value <= 9999999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000 % 10;
            final int tenThousands = value / 10000 % 10;
            final int hundredThousands = value / 100000 % 10;
            final int millions = value / 1000000;
            // Each digit is centred on its x, and the digits are spacing pixels apart. For example,
            // 345 with x = 150 and spacing = 6 puts digits at 138, 144 and 150.
            graphics.drawImage(this.uiImages[firstImage + millions], x - spacing * 6, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundredThousands], x - spacing * 5, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tenThousands], x - spacing * 4, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + thousands], x - spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x - spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x - spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 99999 && value <= 999999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000 % 10;
            final int tenThousands = value / 10000 % 10;
            final int hundredThousands = value / 100000;
            graphics.drawImage(this.uiImages[firstImage + hundredThousands], x - spacing * 5, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tenThousands], x - spacing * 4, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + thousands], x - spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x - spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x - spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 9999 && value <= 99999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000 % 10;
            final int tenThousands = value / 10000;
            graphics.drawImage(this.uiImages[firstImage + tenThousands], x - spacing * 4, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + thousands], x - spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x - spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x - spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 999 && value <= 9999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000;
            graphics.drawImage(this.uiImages[firstImage + thousands], x - spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x - spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x - spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 99 && value <= 999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100;
            graphics.drawImage(this.uiImages[firstImage + hundreds], x - spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x - spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 9 && value <= 99) {
            final int ones = value % 10;
            final int tens = value / 10;
            graphics.drawImage(this.uiImages[firstImage + tens], x - spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value >= 0 && value <= 9) {
            final int ones = value % 10;
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
    }

    // Draws value with digit images, left-aligned starting at x.
    void drawNumberLeft(final Graphics graphics, int value, final int firstImage, final int spacing, final int x, final int y, final int unused) {
        // This uses the same digit images and vertical centring as drawNumber, but the first digit
        // is centred on x and the rest step right by spacing. For example, 345 at x = 41 with
        // spacing = 6 lands at 41, 47 and 53.
        final int top = y - this.uiImages[firstImage + 1].getHeight() / 2;
        // Same clamp and branches as drawNumber, so negative values draw nothing here either.
        if (value > 9999999) {
            value = 9999999;
        }
        if (value > 999999 && value <= 9999999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000 % 10;
            final int tenThousands = value / 10000 % 10;
            final int hundredThousands = value / 100000 % 10;
            final int millions = value / 1000000;
            graphics.drawImage(this.uiImages[firstImage + millions], x, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundredThousands], x + spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tenThousands], x + spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + thousands], x + spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x + spacing * 4, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x + spacing * 5, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x + spacing * 6, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 99999 && value <= 999999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000 % 10;
            final int tenThousands = value / 10000 % 10;
            final int hundredThousands = value / 100000;
            graphics.drawImage(this.uiImages[firstImage + hundredThousands], x, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tenThousands], x + spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + thousands], x + spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x + spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x + spacing * 4, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x + spacing * 5, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 9999 && value <= 99999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000 % 10;
            final int tenThousands = value / 10000;
            graphics.drawImage(this.uiImages[firstImage + tenThousands], x, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + thousands], x + spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x + spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x + spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x + spacing * 4, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 999 && value <= 9999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100 % 10;
            final int thousands = value / 1000;
            graphics.drawImage(this.uiImages[firstImage + thousands], x, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + hundreds], x + spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x + spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x + spacing * 3, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 99 && value <= 999) {
            final int ones = value % 10;
            final int tens = value / 10 % 10;
            final int hundreds = value / 100;
            graphics.drawImage(this.uiImages[firstImage + hundreds], x, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + tens], x + spacing, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x + spacing * 2, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value > 9 && value <= 99) {
            final int ones = value % 10;
            final int tens = value / 10;
            graphics.drawImage(this.uiImages[firstImage + tens], x, top, Graphics.HCENTER | Graphics.TOP);
            graphics.drawImage(this.uiImages[firstImage + ones], x + spacing, top, Graphics.HCENTER | Graphics.TOP);
        }
        else if (value >= 0 && value <= 9) {
            final int ones = value % 10;
            graphics.drawImage(this.uiImages[firstImage + ones], x, top, Graphics.HCENTER | Graphics.TOP);
        }
    }

    // Full value of the experience bar, derived from stat 7.
    int barWidth() {
        final int level = ActionSystem.getStat(3, 0, 7);
        // At level 1 this is 4 + 4 + 50 = 58; at level 5 it is 100 + 20 + 50 = 170.
        return 4 * level * level + 4 * level + 50;
    }

    void drawText(final Graphics graphics, final int value, final int x, final int y, final int alignment, final int firstImage, final int spacing, final int slashImage) {
        // The value is passed as its decimal string; alignment, spacing and slashImage go to
        // MathUtil.drawDigits unchanged.
        MathUtil.drawDigits(graphics, this.uiImages, String.valueOf(value), x, y, alignment, firstImage, spacing, slashImage);
    }

    void drawFraction(final Graphics graphics, final int value, final int total, final int x, final int y, final int firstImage, final int spacing, final int slashImage) {
        // This draws "value/total" as one string of digit images, passing 0 in place of
        // drawText's alignment argument.
        MathUtil.drawDigits(graphics, this.uiImages, value + "/" + total, x, y, 0, firstImage, spacing, slashImage);
    }

    // Draws the two segmented stat bars; uses item 20 automatically when the first stat drops to 20% or less.
    void drawStatBars(final Graphics graphics, final int hpX, final int hpY, final int mpX, final int mpY, final int width, final int height, final int hpRed, final int hpGreen, final int hpBlue, final int mpRed, final int mpGreen, final int mpBlue) {
        // maxHp and maxMp are the divisors for every bar width here, so both must be non-zero.
        // The first bar's full value is stat 2 plus five per attack point, the same sum drawHeader
        // shows as the fraction's denominator.
        final int maxHp = ActionSystem.getStat(3, 0, 2) + this.hpBonus * 5;
        int hp = ActionSystem.getStat(3, 0, 0);
        final int maxMp = ActionSystem.getStat(3, 0, 6);
        int mp = ActionSystem.getStat(3, 0, 3);
        // A negative first stat is drawn as an empty bar.
        if (hp <= 0) {
            hp = 0;
        }
        // Integer division makes this fire below 30%, not at exactly 20%. With maxHp 100, an hp
        // of 29 gives 290/100 = 2 and triggers; 30 gives 3 and does not. Every call while low and
        // holding item 20 uses one more.
        if (10 * hp / maxHp <= 2 && BoardScreen.player.getCount(20) > 0) {
            showMessage(this.getLabel(139));
            BoardScreen.player.removeItem(20, 1);
            // The first stat refills to its full value, but the bars below still use hp read
            // before the refill, so the refill only shows on the next paint.
            ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 2) + this.hpBonus * 5);
            if (BoardScreen.player.getCount(20) <= 0) {}
            // This flag is set to 1 each time item 20 is used here, and this method never clears
            // it.
            BoardScreen.autoHealFlag = 1;
        }
        // Each bar is five 13-pixel segments. 10 × hp / maxHp sets how many full segments sit to
        // the left of a last segment 13 × hp / maxHp wide. With hp 90 of 100 that is 9, giving
        // four full segments and an 11-pixel fifth at x + 52. With hp 50 it is 5, giving two full
        // segments and a 6-pixel third.
        if (10 * hp / maxHp >= 8) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(hpX + 52, hpY, 13 * hp / maxHp, height);
            graphics.setColor(255, 64, 0);
            graphics.fillRect(hpX + 39, hpY, 13, height);
            graphics.setColor(255, 127, 0);
            graphics.fillRect(hpX + 26, hpY, 13, height);
            graphics.setColor(255, 188, 0);
            graphics.fillRect(hpX + 13, hpY, 13, height);
            graphics.setColor(255, 250, 0);
            graphics.fillRect(hpX, hpY, 13, height);
        }
        else if (10 * hp / maxHp >= 6) {
            graphics.setColor(255, 64, 0);
            graphics.fillRect(hpX + 39, hpY, 13 * hp / maxHp, height);
            graphics.setColor(255, 127, 0);
            graphics.fillRect(hpX + 26, hpY, 13, height);
            graphics.setColor(255, 188, 0);
            graphics.fillRect(hpX + 13, hpY, 13, height);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(hpX, hpY, 13, height);
        }
        else if (10 * hp / maxHp >= 4) {
            graphics.setColor(255, 127, 0);
            graphics.fillRect(hpX + 26, hpY, 13 * hp / maxHp, height);
            graphics.setColor(255, 188, 0);
            graphics.fillRect(hpX + 13, hpY, 13, height);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(hpX, hpY, 13, height);
        }
        else if (10 * hp / maxHp >= 2) {
            graphics.setColor(255, 188, 0);
            graphics.fillRect(hpX + 13, hpY, 13 * hp / maxHp, height);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(hpX, hpY, 13, height);
        }
        else if (10 * hp / maxHp >= 0) {
            graphics.setColor(255, 255, 0);
            graphics.fillRect(hpX, hpY, 13 * hp / maxHp, height);
        }
        // The second bar uses the same layout, with stat 3 over stat 6, at (mpX, mpY) and with its
        // own colours. It uses the same height as the first bar.
        if (10 * mp / maxMp >= 8) {
            graphics.setColor(0, 167, 255);
            graphics.fillRect(mpX + 52, mpY, 13 * mp / maxMp, height);
            graphics.setColor(0, 208, 255);
            graphics.fillRect(mpX + 39, mpY, 13, height);
            graphics.setColor(0, 249, 55);
            graphics.fillRect(mpX + 26, mpY, 13, height);
            graphics.setColor(79, 255, 0);
            graphics.fillRect(mpX + 13, mpY, 13, height);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(mpX, mpY, 13, height);
        }
        else if (10 * mp / maxMp >= 6) {
            graphics.setColor(0, 208, 255);
            graphics.fillRect(mpX + 39, mpY, 13 * mp / maxMp, height);
            graphics.setColor(0, 249, 55);
            graphics.fillRect(mpX + 26, mpY, 13, height);
            graphics.setColor(79, 255, 0);
            graphics.fillRect(mpX + 13, mpY, 13, height);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(mpX, mpY, 13, height);
        }
        else if (10 * mp / maxMp >= 4) {
            graphics.setColor(0, 249, 55);
            graphics.fillRect(mpX + 26, mpY, 13 * mp / maxMp, height);
            graphics.setColor(79, 255, 0);
            graphics.fillRect(mpX + 13, mpY, 13, height);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(mpX, mpY, 13, height);
        }
        else if (10 * mp / maxMp >= 2) {
            graphics.setColor(79, 255, 0);
            graphics.fillRect(mpX + 13, mpY, 13 * mp / maxMp, height);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(mpX, mpY, 13, height);
        }
        else if (10 * mp / maxMp >= 0) {
            graphics.setColor(206, 255, 0);
            graphics.fillRect(mpX, mpY, 13 * mp / maxMp, height);
        }
    }
    static int selectedId = -1;
    boolean ready;
    public static int statusCode;
    int timer;
    /**
     * Selected row on screen 6: 0 for the row tied to Inventory.weaponLevel and 1 for
     * Inventory.armorLevel. Down and up on that screen set it.
     */
    public int upgradeTab;
    private final int menuX;
    private final int menuY;
    /**
     * Rows in the root menu; the constructor sets 4, and handleMenuKey wraps menuIndex within this
     * count.
     */
    int menuCount;
    byte gameState;

    /**
     * Draws the map and every visible, not-removed member of the five layers as the backdrop for
     * panel screens. Unlike drawFrame, it advances no counters, shows no flashes and checks no
     * portals.
     */
    private void drawLayers(Graphics g) {
        Camera.paint(g);

        for (int i = 0; i < this.game.objects.count(); i++) {

            if (!this.game.objects.isRemoved(i) && this.game.objects.isVisible(i)) {
                this.game.objects.draw(g, i);

            }
        }

        for (int i = 0; i < this.game.monsters.count(); i++) {
            if (!this.game.monsters.isRemoved(i) && this.game.monsters.isVisible(i)) {
                this.game.monsters.draw(g, i);
            }
        }

        for (int i = 0; i < this.game.hero.count(); i++) {

            if (!this.game.hero.isRemoved(i) && this.game.hero.isVisible(i)) {
                this.game.hero.draw(g, i);

            }
        }

        for (int i = 0; i < this.game.decorations.count(); i++) {
            if (!this.game.decorations.isRemoved(i) && this.game.decorations.isVisible(i)) {
                this.game.decorations.draw(g, i);
            }
        }
        for (int i = 0; i < this.game.effects.count(); i++) {
            if (!this.game.effects.isRemoved(i) && this.game.effects.isVisible(i)) {
                this.game.effects.draw(g, i);
            }
        }

    }

    private void drawMainMenu(Graphics g) {
        int spacing = 32;
        // Rows are 32 pixels apart. With a 16-pixel font, the first label's top is at menuY + 49
        // and the highlight bar spans menuY + 44 to menuY + 70, so the text sits in the middle of
        // its 26-pixel bar.
        int startY = menuY + 57 - Game.font.getHeight() / 2;

        drawLayers(g);
        drawer.drawPanel(g, 24, null, originX, originY);
        if (screenState == 1) { // root menu
            // The two small panels at the top move apart and together with iconOffset, as they do
            // on the other panel screens.
            drawer.drawPanel(g, 15, null, originX + 10 + 55 - iconOffset, originY + 10);
            drawer.drawPanel(g, 16, null, originX + 10 + 90 + iconOffset, originY + 10);
            g.setColor(138, 95, 208);
            g.fillRect(menuX + 22, menuY + 44 + menuIndex * spacing, 25 * 4 + 20, 26);
            g.setColor(255, 255, 255);
            // Each label is centred on the screen's horizontal middle with its top at the given y.
            g.drawString("继续游戏", Game.screenWidth / 2, startY, Graphics.HCENTER | Graphics.TOP);
            g.drawString("游戏帮助", Game.screenWidth / 2, startY + spacing, Graphics.HCENTER | Graphics.TOP);
            g.drawString("音乐设置", Game.screenWidth / 2, startY + 2 * spacing, Graphics.HCENTER | Graphics.TOP);
            g.drawString("游戏退出", Game.screenWidth / 2, startY + 3 * spacing, Graphics.HCENTER | Graphics.TOP);
            // The root menu draws only image 41, on the side set by swapSoftKeys.
            if (MathUtil.swapSoftKeys) {
                g.drawImage(uiImages[41], originX + 3, originY + 190, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(uiImages[41], Game.screenWidth - originX - 3, originY + 190, Graphics.TOP | Graphics.RIGHT);
            }

        } else if (screenState == 2) {
            // Screens 2 and 25 draw the backdrop and panel first, but drawGameHelp and
            // drawSoundSettings then fill the whole screen black before drawing their own content.
            drawGameHelp(g);

        } else if (screenState == 25) {
            drawSoundSettings(g);
        }

    }

    private void drawUpgradeScreen(Graphics g) {
        drawLayers(g);

        drawUpgradePanel(g);

    }

    // -6 and -7 are the left and right soft keys
    public void handleGameKey(int keyCode) {
        // While a cutscene holds input, keys go to the script according to its key mode, and the
        // screen switch below does not run.
        if (CutsceneRunner.isInputHeld()) {
            int scene = game.script.getKeyMode();
            if (scene == 1) {
                if (isBackKey(keyCode)) {
                    game.script.promptState = 4;
                } else if (isActionKey(keyCode)) {
                    game.script.promptState = 3;
                }
            } else if (scene == 2) {
                if (isActionKey(keyCode)) {
                    game.hero.setAction(5);
                }
            } else if (scene == 3) {
                if (keyCode == Canvas.KEY_NUM1) {
                    game.hero.setAction(7);
                    game.script.setKeyMode(0);
                }
            } else if (game.script.promptState == 2) {
                if (isActionKey(keyCode)) {
                    if (game.textBox.hasMore()) {
                        game.textBox.nextPage();
                    } else {
                        game.script.promptState = 1;
                    }
                }
            }
        } else {
            // Left and right move around a ring of panel screens: 1, 6, 10, 8, 9, 4, 7, 12 and
            // back to 1 going right, and the reverse going left. Screens 6, 10, 8 and 9 instead
            // use left and right inside their sub-panel while activeTab is set.
            switch (screenState) {

                case 0:
                    if (inputLocked) {
                        return;
                    }

                    if (!GameFlags.busy) {
                        if (keyCode == -6) {
                            game.hero.clearHeldKeys();
                            if (ActionSystem.getAction(3, 0, 0) != 0) {
                                ActionSystem.setAction(game.hero, 3, 0, (byte) 0);
                            }
                            // It also opens the paid-item list (screen 11) on the first commerce list.
                            try {
                                commerceData = new ShopGrid("/commerce1.bin");
                            } catch (IOException e) {
                            }
                            // If the constructor throws, commerceData keeps whatever grid it held
                            // before.
                            commerceData.setup(1, 3, false);
                            screenState = 11;
                            break;
                        }
                        if (keyCode == -7) {
                            if (ActionSystem.getAction(3, 0, 0) != 0) {
                                ActionSystem.setAction(game.hero, 3, 0, (byte) 0);
                            }

                            game.popup.spawn(
                                    Camera.getX(),
                                    Game.screenWidth - 115 + Camera.getY(),
                                    ICON_HUN,
                                    (byte) 0,
                                    (byte) 0,
                                    false, "null",
                                    (byte) 0,
                                    (byte) 0,
                                    (byte) 3,
                                    (short) 0);

                            screenState = 6;

                            game.hero.clearHeldKeys();
                            pendingAction = 1;
                            break;
                        }
                        // Any other key goes to the hero as a press. Held keys arrive separately,
                        // through handlePrimaryKey.
                        game.hero.keyPressed(keyCode);
                    }
                    break;

                case 1:
                    handleMenuKey(keyCode);
                    break;

                case 2:
                    if (keyCode == -7) {
                        screenState = 1;
                    } else if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                        game.textBox.prevPage();
                    } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                        game.textBox.nextPage();
                    }

                    break;

                case 4:
                    handleBagKey(keyCode);

                    break;

                case 6:
                    handleUpgradeKey(keyCode);
                    break;

                case 7:
                    if (isBackKey(keyCode)) {

                        screenState = 0;
                    } else if (isLeftKey(keyCode)) {

                        game.textBox.reset();
                        screenState = 4;
                        player.buildList(3);

                    } else if (isRightKey(keyCode)) {

                        game.textBox.reset();
                        screenState = 12;
                    }
                    break;

                case 8:
                    openMenu(keyCode);
                    break;

                case 9:

                    handleKeyPress(keyCode);
                    break;

                case 10:
                    processKeyAction(keyCode);
                    break;

                case 11:
                    handleAction(keyCode);

                    break;

                case 12:
                    if (isBackKey(keyCode)) {

                        screenState = 0;
                    } else if (isLeftKey(keyCode)) {

                        game.textBox.reset();
                        screenState = 7;

                    } else if (isRightKey(keyCode)) {

                        screenState = 1;
                        game.textBox.reset();

                    } else if (isActionKey(keyCode)) {
                        // Select on the stats screen opens the save prompt, screen 15.
                        screenState = 15;
                    }
                    break;

                case 13:
                    if (isBackKey(keyCode)) {
                        // In state 13, back first cancels a pending confirmation, and only a
                        // second back leaves. Leaving resets bannerX to the screen width, so the
                        // next message scrolls in from the right edge.
                        if (activeTab == 0) {
                            screenState = 0;
                            bannerX = Game.screenWidth;
                            setMessageShowing(false);
                        } else {
                            activeTab = 0;
                            game.textBox.reset();
                        }
                    } else if (isLeftKey(keyCode)) {
                        if (activeTab == 0) {
                            screenState = 7;
                        }

                    } else if (isRightKey(keyCode)) {
                        if (activeTab == 0) {

                            screenState = 12;
                        }
                    } else if (isUpKey(keyCode)) {
                        if (activeTab == 1) {
                            return;
                        }
                        commerceData.movePrevious(commerceData.cursor);
                        game.textBox.reset();
                    } else if (isDownKey(keyCode)) {
                        if (activeTab == 1) {
                            return;
                        }
                        commerceData.moveNext(commerceData.cursor);
                        game.textBox.reset();
                    } else if (isActionKey(keyCode)) {

                        if (activeTab == 0) {
                            activeTab = 1;
                        }
                    }
                    break;

                // Select on the save prompt saves, queues message 24 (label 78), refills the first
                // stat and returns to play.
                case 15:
                    if (isBackKey(keyCode)) {
                        screenState = 0;
                    } else if (isActionKey(keyCode)) {
                        saveGame();

                        queueMessage(24);

                        // Attack is scaled by 5, so attack 3 sets the value to
                        // ActionSystem.getStat(3, 0, 2) plus 15. This call comes after saveGame.
                        ActionSystem.setStat(3, 0, 0, ActionSystem.getStat(3, 0, 2) + hpBonus * 5);
                        screenState = 0;
                    }
                    break;

                case 16:
                    onNavigateKey(keyCode);
                    break;

                case 18:
                    buyItem(keyCode);
                    break;
                case 19:
                    buyItem(keyCode);
                    break;
                case 20:
                    buyItem(keyCode);
                    break;
                case 21:
                    buyItem(keyCode);
                    break;
                case 22:
                    buyItem(keyCode);
                    break;
                case 23:
                    buyItem(keyCode);
                    break;

                // Either key calls setRank(0), which resets dialogState, clears the text box and
                // sets Game.mode to 5. screenState itself is not changed here.
                case 24:

                    if (isBackKey(keyCode)) {
                        setRank(0);
                    } else if (isActionKey(keyCode)) {
                        setRank(0);
                    }
                    break;

                // Select toggles sound, and drawSoundSettings shows the new value on the next
                // paint.
                case 25:
                    if (isBackKey(keyCode)) {
                        screenState = 1;
                    } else if (isActionKey(keyCode)) {

                        Game.soundOn = !Game.soundOn;

                    }

                    break;

                // Select on the quit prompt starts the wipe-in that ends in Game.enterState(2);
                // back returns to the root menu.
                case 30:
                    if (isBackKey(keyCode)) {
                        screenState = 1;
                    } else if (isActionKey(keyCode)) {
                        enterMenuState();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Held-key path for the play screen, reached through handlePrimaryKey while screenState is 0.
     * It is skipped while input is locked or a cutscene holds input.
     */
    private void handleInGameKey(int keyCode) {
        if (inputLocked) {
            return;
        }

        if (!CutsceneRunner.isInputHeld()) {
            game.hero.keyHeld(keyCode);
        }
    }

    private void handleMenuKey(int keyCode) {

        if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
            // Up from row 0 wraps to the last row, and down from the last row wraps to row 0.
            if (menuIndex == 0) {
                menuIndex = menuCount - 1;
            } else {
                menuIndex--;
            }

        } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            if (menuIndex == menuCount - 1) {
                menuIndex = 0;
            } else {
                menuIndex++;
            }

        } else if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {

            game.popup.spawn(
                    Camera.getX(),
                    Game.screenWidth - 115 + Camera.getY(),
                    ICON_HUN,
                    (byte) 0,
                    (byte) 0,
                    false, "null",
                    (byte) 0,
                    (byte) 0,
                    (byte) 3,
                    (short) 0);

            screenState = 6;
            game.textBox.reset();

        } else if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
            screenState = 12;
            game.textBox.reset();

        } else if (keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE || keyCode == -6) {
            if (menuIndex == 0) {
                screenState = 0;
            } else if (menuIndex == 1) {

                game.textBox.reset();
                screenState = 2;

            } else if (menuIndex == 2) {
                screenState = 25;

            } else if (menuIndex == 3) {
                screenState = 30;
            }
        } else if (keyCode == -7) {
            screenState = 0;

        }

    }

    /**
     * The showing flag is kept in messageShowing.
     */
    void setMessageShowing(boolean showing) {
        messageShowing = showing;
    }

    boolean isMessageShowing() {
        return messageShowing;
    }

    /**
     * If a message is already scrolling, the new one is appended after two spaces and bannerX
     * keeps moving, so it follows the current text. Otherwise it starts at the right edge.
     */
    void showMessage(String msg) {
        if (!isMessageShowing()) {
            messageText = msg;
            bannerX = Game.screenWidth;
        } else {
            messageText = messageText + "  " + msg;
        }

        setMessageShowing(true);
    }

    String getMessage() {
        return messageText;
    }

    /**
     * Keys for screen state 6. While activeTab is 1, left and right only pick buyResult 0 or 1,
     * and up and down do nothing. The right soft key then cancels the confirmation instead of
     * leaving the screen.
     */
    private void handleUpgradeKey(int keyCode) {
        if (keyCode == -7) {
            if (activeTab == 0) {

                // Leaving removes the popup spawned on entry, and resets and hides the banner.
                game.popup.removeAll();

                bannerX = Game.screenWidth;
                setMessageShowing(false);
                screenState = 0;

            } else {
                activeTab = 0;
            }

        } else if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
            if (activeTab == 0) {
                screenState = 1;
                game.textBox.reset();

            } else {
                buyResult = 0;
            }

        } else if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
            if (activeTab == 0) {
                try {
                    commerceData = new ShopGrid("/commerce1.bin");
                } catch (IOException e) {

                }

                commerceData.setup(1, 3, false);
                screenState = 10;

                game.textBox.reset();
            } else {
                buyResult = 1;
            }

        } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            if (activeTab == 0) {
                upgradeTab = 1;
            }

        } else if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
            if (activeTab == 0) {
                upgradeTab = 0;
            }

        } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
            // The first select press only checks preconditions and enters confirmation. Both tabs
            // are capped at level 6. An equipment upgrade needs BattleUtil.getId(0) of at least 2
            // when BattleUtil.count() is above zero. A charm upgrade needs getStage() of at
            // least 3. Text 11 reports an unmet requirement and text 135 the cap.
            if (activeTab == 0) {
                if (upgradeTab == 0) {
                    if (Inventory.weaponLevel < 6) {
                        if (BattleUtil.count() > 0) {
                            if (BattleUtil.getId(0) < 2) {
                                showMessage(getLabel(11));
                            } else {
                                activeTab = 1;
                            }
                        } else {
                            activeTab = 1;
                        }
                    } else {
                        showMessage(getLabel(135));
                    }

                } else {
                    if (Inventory.armorLevel < 6) {
                        if (getStage() < 3) {
                            showMessage(getLabel(11));
                        } else {
                            activeTab = 1;
                        }
                    } else {
                        showMessage(getLabel(135));
                    }
                }
                // buyResult and the text box are reset after every first press, whether or not the
                // confirmation opened.
                buyResult = 0;
                game.textBox.reset();

            } else {

                // The second press closes the confirmation first and then tries the purchase for
                // the selected row. Each success queues message 25, which shows label 102.
                activeTab = 0;
                // upgrade cost grows with the current level
                if (upgradeTab == 1) {
                    if (Inventory.armorLevel < 6) {
                        // Costs for levels 1 to 5 are 200, 500, 800, 1200 and 1600, and a
                        // shortfall queues message 44 (label 13). At level 1, a shortfall also
                        // removes the popups and leaves the screen.
                        if (Inventory.armorLevel == 1) {
                            if (player.getMoney() >= 200) {
                                player.addMoney(-200);
                                Inventory.armorLevel++;
                                queueMessage(25);

                            } else {
                                queueMessage(44);

                                game.popup.removeAll();
                                screenState = 0;

                                game.textBox.reset();
                                activeTab = 0;
                            }

                        } else if (Inventory.armorLevel == 2) {
                            if (player.getMoney() >= 500) {
                                player.addMoney(-500);
                                Inventory.armorLevel++;
                                queueMessage(25);
                            } else {
                                queueMessage(44);
                                activeTab = 0;
                            }

                        } else if (Inventory.armorLevel == 3) {
                            if (player.getMoney() >= 800) {
                                player.addMoney(-800);
                                Inventory.armorLevel++;
                                queueMessage(25);
                            } else {
                                queueMessage(44);
                                activeTab = 0;
                            }
                        } else if (Inventory.armorLevel == 4) {
                            if (player.getMoney() >= 1200) {
                                player.addMoney(-1200);
                                Inventory.armorLevel++;
                                queueMessage(25);
                            } else {
                                queueMessage(44);
                                activeTab = 0;
                            }
                        } else if (Inventory.armorLevel == 5) {
                            if (player.getMoney() >= 1600) {
                                player.addMoney(-1600);
                                Inventory.armorLevel++;
                                queueMessage(25);
                            } else {
                                queueMessage(44);
                                activeTab = 0;
                            }
                        }
                    }

                } else {
                    // an equipment upgrade also uses up one item 21
                    if (Inventory.weaponLevel == 1) {
                        // The same costs apply here, and money is checked before the item. With
                        // enough money but no item 21, message 45 (label 57) is queued and nothing
                        // is spent.
                        if (player.getMoney() >= 200) {
                            if (player.getCount(21) > 0) {
                                player.addMoney(-200);
                                Inventory.weaponLevel++;
                                queueMessage(25);

                                player.removeItem(21, 1);
                            } else {
                                queueMessage(45);
                                activeTab = 0;
                            }

                        } else {
                            queueMessage(44);
                            activeTab = 0;
                        }
                    } else if (Inventory.weaponLevel == 2) {
                        if (player.getMoney() >= 500) {
                            if (player.getCount(21) > 0) {
                                player.addMoney(-500);
                                Inventory.weaponLevel++;
                                queueMessage(25);

                                player.removeItem(21, 1);
                            } else {
                                queueMessage(45);
                                activeTab = 0;
                            }

                        } else {
                            queueMessage(44);
                            activeTab = 0;
                        }

                    } else if (Inventory.weaponLevel == 3) {
                        if (player.getMoney() >= 800) {
                            if (player.getCount(21) > 0) {
                                player.addMoney(-800);
                                Inventory.weaponLevel++;
                                queueMessage(25);

                                player.removeItem(21, 1);
                            } else {
                                queueMessage(45);
                                activeTab = 0;
                            }

                        } else {
                            queueMessage(44);
                            activeTab = 0;
                        }

                    } else if (Inventory.weaponLevel == 4) {
                        if (player.getMoney() >= 1200) {
                            if (player.getCount(21) > 0) {
                                player.addMoney(-1200);
                                Inventory.weaponLevel++;
                                queueMessage(25);

                                player.removeItem(21, 1);
                            } else {
                                queueMessage(45);
                                activeTab = 0;
                            }

                        } else {
                            queueMessage(44);
                            activeTab = 0;
                        }

                    } else if (Inventory.weaponLevel == 5) {
                        if (player.getMoney() >= 1600) {
                            if (player.getCount(21) > 0) {
                                player.addMoney(-1600);
                                Inventory.weaponLevel++;
                                queueMessage(25);

                                player.removeItem(21, 1);
                            } else {
                                queueMessage(45);
                                activeTab = 0;
                            }

                        } else {
                            queueMessage(44);
                            activeTab = 0;
                        }

                    }

                }
            }
        }
    }

    /**
     * Routes keys only while screenState is 0; on every other screen this path does nothing.
     */
    public void handlePrimaryKey(int keyCode) {
        switch (screenState) {
            case 0:

                handleInGameKey(keyCode);
                break;

            default:
                break;
        }
    }

    /**
     * Keys for the request flow, by subState. 0 pages through the text and starts game.request
     * after its last page, 1 passes keys to handleConfirmKey, and 2 waits for the right soft key.
     */
    public void handleSubKey(int keyCode) {
        switch (subState) {
            case 0:
                if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                    game.textBox.prevPage();
                } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                    game.textBox.nextPage();
                } else if (keyCode == -7) {
                    game.textBox.reset();
                    closeSubmenu();
                    resetSubState();
                } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    if (game.textBox.hasMore()) {
                        game.textBox.nextPage();
                    } else {
                        subState = 1;
                        game.request.start(subMode, 0);
                    }
                }
                break;
            case 1:
                if (handleConfirmKey(keyCode)) {
                    // When the confirm view closes, request states 3 and 1 return to the text page
                    // with an empty box, and any other state ends the flow.
                    if (game.request.state == 3 || game.request.state == 1) {
                        game.textBox.reset();
                        subState = 0;
                    } else {
                        resetSubState();
                    }
                }
                break;
            case 2:
                if (keyCode == -7) {
                    resetSubState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Same shape as handleSubKey but for the score dialog: after the last page, select sends bonus
     * through game.purchase.
     */
    public void handleDialogKey(int keyCode) {
        switch (dialogState) {
            case 0:
                if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                    game.textBox.prevPage();
                } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                    game.textBox.nextPage();
                } else if (keyCode == -7) {
                    game.textBox.reset();
                    resetDialog();
                } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    if (game.textBox.hasMore()) {
                        game.textBox.nextPage();
                    } else {
                        dialogState = 1;
                        game.purchase.promptSend(bonus);
                    }
                }
                break;
            case 1:

                if (handleDialogState(keyCode)) {
                    if (game.purchase.state == 3 || game.purchase.state == 1) {
                        game.textBox.reset();
                        dialogState = 0;
                        System.out.println("3333333333333333");
                    } else {
                        resetDialog();
                    }
                }
                break;
            case 2:
                if (keyCode == -7) {
                    resetDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ends the dialog: dialogState goes back to 0, Game.mode to 3, and the wipe-in toward Game
     * state 2 starts.
     */
    public void resetDialog() {
        dialogState = 0;
        Game.mode = 3;
        enterMenuState();
    }

    /**
     * Only subModes 0 and 2 return to the menu through the wipe-in; other modes close without it.
     */
    private void closeSubmenu() {
        if (subMode == 0) {
            enterMenuState();
        } else if (subMode == 2) {
            enterMenuState();

        }
    }

    /**
     * Returns the request flow to its text page, sets subMode to 0, sets Game.mode to 3 and
     * empties the text box.
     */
    private void resetSubState() {

        subState = 0;
        subMode = 0;
        Game.mode = 3;
        game.textBox.reset();
    }

    /**
     * Returns true when the caller should leave the confirm view. In state 1 the left soft key
     * moves the purchase to state 2 and the right soft key returns true. In state 3 select retries
     * and the right soft key cancels. In state 5 select ends the dialog.
     */
    private boolean handleDialogState(int keyCode) {
        switch (game.purchase.state) {
            case 1:
                if (keyCode == -6) {
                    game.purchase.state = 2;
                    System.out.println("xxxxxxxcccccccccc");
                } else if (keyCode == -7) {
                    return true;
                }
                break;
            case 3:

                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    game.purchase.retrySend();
                } else if (keyCode == -7) {
                    game.purchase.cancelRetry();
                    return true;
                }
                break;

            case 5:
                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    resetDialog();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Same as handleDialogState but for game.request, except that state 1 moves to
     * request.nextState and state 5 leaves the reset to the caller.
     */
    private boolean handleConfirmKey(int keyCode) {
        switch (game.request.state) {
            case 1:
                if (keyCode == -6) {
                    game.request.state = game.request.nextState;
                } else if (keyCode == -7) {
                    return true;
                }
                break;
            case 3:
                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    game.request.retrySend();
                } else if (keyCode == -7) {
                    game.request.cancelRetry();
                    return true;
                }
                break;

            case 5:
                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void onKeyReleased(int keyCode) {

    }

    public void onPointerPressed(int x, int y) {

    }

    public void onPointerReleased(int x, int y) {

    }

    public void onPointerMoved(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    /**
     * Places game.cursor over a sprite in screen coordinates: dest 0 uses the object layer, 1 the
     * monsters and 4 the effects, and other values change nothing. Each direction is the magnitude
     * of the sprite's speed cast to a byte, so magnitudes above 127 wrap.
     */
    public void setCursorSprite(byte dest, int seq) {
        if (dest == 0) {

            game.cursor.x = game.objects.getX(seq) - Camera.getX();
            game.cursor.y = game.objects.getY(seq) - Camera.getY();

            game.cursor.visible = 1;
            game.cursor.frame = 1;

            // A zero speed falls back to cursor.defaultDir.
            game.cursor.dirX = MathUtil.abs(game.objects.getSpeedX(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) MathUtil.abs(game.objects.getSpeedX(seq));
            game.cursor.dirY = MathUtil.abs(game.objects.getSpeedY(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) MathUtil.abs(game.objects.getSpeedY(seq));

        } else if (dest == 1) {

            game.cursor.x = game.monsters.getX(seq) - Camera.getX();
            game.cursor.y = game.monsters.getY(seq) - Camera.getY();

            game.cursor.visible = 1;
            game.cursor.frame = 1;

            game.cursor.dirX = MathUtil.abs(game.monsters.getSpeedX(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) MathUtil.abs(game.monsters.getSpeedX(seq));
            game.cursor.dirY = MathUtil.abs(game.monsters.getSpeedY(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) MathUtil.abs(game.monsters.getSpeedY(seq));

        } else if (dest == 4) {
            game.cursor.x = game.effects.getX(seq) - Camera.getX();
            game.cursor.y = game.effects.getY(seq) - Camera.getY();

            game.cursor.visible = 1;
            game.cursor.frame = 1;

            game.cursor.dirX = MathUtil.abs(game.effects.getSpeedX(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) MathUtil.abs(game.effects.getSpeedX(seq));
            game.cursor.dirY = MathUtil.abs(game.effects.getSpeedY(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) MathUtil.abs(game.effects.getSpeedY(seq));

        }
    }

    /**
     * Screen 25's page: a black background, a title and the current state of Game.soundOn, which
     * handleGameKey flips on select.
     */
    public void drawSoundSettings(Graphics g) {

        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("音乐设置", Game.screenWidth >> 1, 20, Graphics.HCENTER | Graphics.TOP);
        if (!Game.soundOn) {
            g.drawString("声音：关", Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
        } else {
            g.drawString("声音：开", Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
        }

        Game.drawSoftKeys(g, (byte) 6, (byte) 1, 0xffffff);
    }
	private final byte rowSize;
	/**
	 * Side of each dot square, or the count that sets stripe widths, for the current wipe, in
	 * pixels.
	 */
	private byte wipeSize;

	/**
	 * 0 selects the dot wipes and 1 the stripe wipes; other values make both wipe switches draw
	 * nothing.
	 */
	private byte wipeStyle = 0;

	// 绘制标题、游戏信息
	public void drawGameHelp(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		g.setColor(255, 255, 255);
		g.drawString("游戏帮助", Game.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);

		// 绘制文本
		if (game.textBox.isEmpty()) {
			// The box fills the space between the title and the page counter. On a 320-pixel
			// screen with a 16-pixel font its height is 320 - 30 - 16 - 10 = 264.
			game.textBox.setText(getLabel(142), Game.screenWidth - 40, Game.screenHeight - 30
					- Game.font.getHeight() - 10, false, 0, 0xffffff);
		}

		game.textBox.draw(g, 20, 10 + Game.font.getHeight());

		// 绘制页码
		if (game.textBox.getPageCount() > 1) {
			g.drawString(game.textBox.getCurrentPage() + " / " + game.textBox.getPageCount(), Game.screenWidth / 2,
					Game.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
		}

		// 绘制向上，向下箭头
		Game.drawSoftKeys(g, (byte) -1, (byte) 1, 0xffffff);
	}

	public void paint(Graphics g) {
		// paint draws in layers: the background, the screen for screenState, the queued message,
		// the wipe overlay, and the banner last, so the banner is drawn over a wipe.
		game.drawBackground(g);

		// States 1, 2 and 25 all draw the main menu. State 3 runs the wipe-in, which ends by
		// switching to wipeTargetState. Numbers with no case here draw nothing from this switch.
		switch (screenState) {
		case 0:
			drawFrame(g);
			break;
		case 1:
			drawMainMenu(g);
			break;
		case 2:
			drawMainMenu(g);
			break;

		case 3:
			drawWipeIn(g);
			break;
		case 4:
			drawBag(g);
			break;
		case 6:
			drawUpgradeScreen(g);
			break;
		case 7:
			drawTaskPage(g);
			break;
		case 8:
			drawUnits(g);
			break;
		case 9:
			drawUpgradePage(g);
			break;
		case 10:
			drawSkillPage(g);
			break;
		case 11:
			drawSkillGrid(g);
			break;
		case 12:
			drawStats(g);
			break;

		case 15:
			drawSavePrompt(g);
			break;
		case 16:
			drawMenu(g);
			break;

		case 18:
			drawSkillPrompt(g, 1);
			break;
		case 19:
			drawSkillPrompt(g, 2);
			break;
		case 20:
			drawSkillPrompt(g, 3);
			break;
		case 21:
			drawSkillPrompt(g, 4);
			break;
		case 22:
			drawSkillPrompt(g, 5);
			break;
		case 23:
			drawSkillPrompt(g, 6);
			break;
		case 24:
			drawGameOver(g);
			break;
		case 25:
			drawMainMenu(g);
			break;

		case 26:
			drawTrainingBanner(g);
			break;
		case 30:
			drawQuitPrompt(g);
			break;

		default:
			break;
		}

		// 所有状态都有的效果
		if (iconOffset++ > 3) {
			iconOffset = 0;
		}
		processMessage(g);

		// 淡入淡出效果
		drawWipeOverlay(g);

		drawBanner(g);
		// The clock and animFrame advance once per paint.
		game.runtime.clock.tick();
		animFrame++;// 帧数
	}

	void drawQuitPrompt(Graphics g) {
		this.drawLayers(g);
		drawer.drawPanel(g, 24, null, originX, originY);
		g.setColor(0xffffff);
		g.drawString(getLabel(137), centerX, originY + 50
				- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		g.drawString(getLabel(138), centerX, originY + 80
				- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);

		// When MathUtil.swapSoftKeys is set, image 41 is anchored left-top 3 pixels inside the left
		// edge. Otherwise it is anchored right-top at the mirrored position.
		if (MathUtil.swapSoftKeys) {
			g.drawImage(uiImages[41], originX + 3, originY + 190, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawImage(uiImages[41], Game.screenWidth - originX - 3, originY + 190, Graphics.TOP | Graphics.RIGHT);
		}
	}

	// 绘制顶部提示面板
	void drawTrainingBanner(Graphics g) {
		// 绘制标题背景
		drawer.fillPanel(game.currentGraphics, 0, 0, CENTER_Y + 2, Game.screenWidth, 72);

		// 设置提示文本
		if (game.textBox.isEmpty()) {
			game.textBox.setText(getLabel(143), Game.screenWidth - 10, 50, false, 0, 0xffffff);
		}

		// 绘制提示文本
		game.textBox.draw(game.currentGraphics, 5, CENTER_Y + 16, -1, 3, true);
	}

	// 转场渐变控制接口
	public void startWipe() {
		// Starts the wipe-out fully covered. Dot cells are 16 pixels apart, so squares of 16 cover
		// the screen; the stripe wipe starts from 32.
		wipeActive = true;
		wipeSize = 16;
		wipeFrame = 0;

		if (wipeStyle == 1) { // STRIPE
			wipeSize = 32;
		}
	}

	// 转场渐变控制接口
	public void enterMenuState() {
		// wipeSize starts at 0 so the wipe-in grows from nothing. wipeActive is not set here,
		// because paint reaches drawWipeIn directly through screen 3.
		wipeSize = 0;
		// State 3 makes paint run drawWipeIn. That ends by switching to wipeTargetState, so state
		// 2 is entered only after the wipe-in is complete.
		screenState = 3;
		wipeTargetState = 2;
	}

	// 转场渐变控制接口
	public void enterPlayState() {
		// Input stays locked through this wipe-in and the wipe-out that follows, until
		// drawDotWipeOut or drawStripeWipeOut clears it.
		inputLocked = true;
		wipeSize = 0;
		screenState = 3;
		wipeTargetState = 3;
	}

	// 绘制点阵式转场
	private void drawDotWipeOut(Graphics g) {
		// 画黑色区域
		for (int x = 0; x <= Game.screenWidth / 16; x++) {
			// Squares are centred on a 16-pixel grid at (8 + 16x, 8 + 16y). The <= bounds add one
			// more column and row so the edges stay covered; on a 240-pixel width that is 16
			// columns reaching x 256.
			for (int y = 0; y <= Game.screenHeight / 16; y++) {
				g.fillRect(8 + x * 16 - wipeSize / 2, 8 + y * 16 - wipeSize
						/ 2, wipeSize, wipeSize);
			}
		}

		// The screen stays black for the first 11 frames (wipeFrame 0 to 10). After that each
		// square loses 2 pixels per frame.
		if (wipeFrame > MAX_TICKS) {
			wipeSize -= 2;
		}
		// Once the squares reach size 0 there is one more frame with empty squares. Then wipeSize
		// goes to -2 and is clamped back to 0, and only at that point is input unlocked.
		if (wipeSize < 0) {
			wipeSize = 0;
			inputLocked = false;
			wipeActive = false;
		}

		wipeFrame++;
	}

	// 条纹式转场
	private void drawStripeWipeOut(Graphics g) {
		// 画黑色区域
		for (int x = 0; x < Game.screenWidth / 16; x++) {
			// Stripes run from the right edge leftwards, and column x appears only once wipeSize
			// - 8 > x. Stripe x is wipeSize - x wide, so it can overlap its neighbour. For
			// example, at wipeSize 20, columns 0 to 11 are drawn and column 0 is 20 pixels wide.
			if (wipeSize - 8 > x) {
				g.fillRect(Game.screenWidth - x * 16 - 16, 0, wipeSize - x, Game.screenHeight);
			}
		}

		if (wipeFrame > MAX_TICKS) {
			wipeSize--;
		}
		// Unlike the dot wipe, wipeSize is not clamped here. It is no longer drawn once wipeActive
		// is false.
		if (wipeSize <= 0) {
			inputLocked = false;
			wipeActive = false;
		}

		wipeFrame++;
	}

	// 绘制转场遮罩
	private void drawWipeOverlay(Graphics g) {
		if (!wipeActive) {
			return;
		}

		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x0);

		// Only 0 (dots) and 1 (stripes) draw anything. Any other value leaves wipeActive set and
		// input locked.
		switch (wipeStyle) {
		case 0: // DOT
			drawDotWipeOut(g);
			break;

		case 1: // STRIPE
			drawStripeWipeOut(g);
			break;
		}
	}

	// 过渡到其它屏幕的效果
	private void drawDotWipeIn(Graphics g) {
		// 画黑色区域
		for (int x = 0; x <= Game.screenWidth / 16; x++) {
			for (int y = 0; y <= Game.screenHeight / 16; y++) {
				g.fillRect(8 + x * 16 - wipeSize / 2, 8 + y * 16 - wipeSize
						/ 2, wipeSize, wipeSize);
			}
		}

		// The wipe-in grows by 2 pixels per frame and draws sizes 0 to 16, nine frames, before
		// handing over.
		wipeSize += 2;

		if (wipeSize > 16) {
			wipeSize = 0;
			wipeActive = false;
			Game.enterState((byte) this.wipeTargetState);
		}
	}

	// 渐变的过渡效果
	private void drawStripeWipeIn(Graphics g) {
		// 画黑色区域
		for (int x = 0; x < Game.screenWidth / 16; x++) {
			if (wipeSize - 8 > x) {
				g.fillRect(Game.screenWidth - x * 16 - 16, 0, wipeSize - x, Game.screenHeight);
			}
		}

		// The stripe wipe-in draws sizes 0 to 31, 32 frames, before handing over.
		wipeSize++;

		if (wipeSize >= 32) {
			wipeSize = 0;
			wipeActive = false;
			Game.enterState((byte) this.wipeTargetState);
		}
	}

	// 画场景渐出的过渡效果
	private void drawWipeIn(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x0);

		// With any value other than 0 or 1, nothing advances wipeSize, so Game.enterState is
		// never reached.
		switch (wipeStyle) {
		case 0: // DOT
			drawDotWipeIn(g);
			break;

		case 1: // STRIPE
			drawStripeWipeIn(g);
			break;
		}
	}

	// 技能页
	void drawSkillPage(Graphics g) {
		this.drawLayers(g);

		drawer.drawPanel(g, 4, null, originX, originY);

		drawer.drawPanel(g, 15, null, originX + 65 - iconOffset, originY + 10);
		drawer.drawPanel(g, 16, null, originX + 100 + iconOffset, originY + 10);

		int itemId;
		int itemX;

		for (int row = 0; row < this.commerceData.rows; ++row) {
			for (int col = 0; col < this.commerceData.columns; ++col) {
				itemId = this.commerceData.getItemAt(col, row);
				// Cells are laid out from originX + 80 and originY + 26, 20 pixels apart across
				// and 28 pixels apart down.
				itemX = originX + col * 20 + 80;
				int canvasY = originY + row * 28 + 26;
				if (itemId >= 0) {

					int itemCount = this.commerceData.getItemCount();
					int cursorIndex = this.commerceData.getSelectedItem();
					int scrollOffset = cursorIndex / itemCount * 70;
					g.drawImage(uiImages[54], originX + 160, (originY + 30 + scrollOffset),
							Graphics.TOP | Graphics.LEFT);

					g.drawImage(iconImages[ItemTable.getValue(itemId, 4)], itemX - 46,
							canvasY + 12
									- iconImages[ItemTable.getValue(itemId, 4)]
											.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
					// Items 2, 3, 4, 5, 7 and 8 read skillsBought[0] to [5] in that order. State 0
					// draws a grey name with image 51, and any other state draws a cyan name with
					// image 43. All other ids are always cyan.
					if (itemId == 2) {
						if (skillsBought[0] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 3) {
						if (skillsBought[1] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 4) {
						if (skillsBought[2] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						}

					} else if (itemId == 5) {
						if (skillsBought[3] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 7) {
						if (skillsBought[4] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 8) {
						if (skillsBought[5] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else {
						g.setColor(0, 255, 255);
						g.drawString(ItemTable.getText(itemId, 1), itemX + 14, canvasY
								+ 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
						g.drawImage(uiImages[43], itemX + 67, canvasY + 11, Graphics.HCENTER | Graphics.TOP);
					}

				}

				// The selected cell gets two arrows that bob in opposite directions with
				// iconOffset, and its description fills the shared text box once. Moving the
				// cursor resets the box, so the next paint refills it.
				if (this.commerceData.getSelectedRow() == row
						&& this.commerceData.getSelectedColumn() == col) {
					MainMenu.drawImageRegion(uiImages[55], g, 2, itemX + 80
							- uiImages[55].getWidth() / 2 - iconOffset, canvasY
							+ 11 - uiImages[55].getHeight() / 2);
					g.drawImage(uiImages[55], itemX - 60 + iconOffset, canvasY + 11
							- uiImages[55].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

					// While GameFlags is busy, the description is not drawn.
					if (!GameFlags.isBusy()) {
						if (game.textBox.isEmpty()) {
							game.textBox.setText(ItemTable.getText(itemId, 2), Game.screenWidth
									- (originX + 16) * 2, 80, false, 0, 0xffffff);
						}
						game.textBox.draw(g, originX + 16, originY + 118, -1, 3, true);
						g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					}
				}
			}
		}

		if (activeTab == 1) {
			drawer.drawPanel(g, 12, null, originX, originY + 80);
			g.setColor(0xffffff);

			// The outline marks slot buyResult; slot 2 is outlined at originX + 64, and its icon
			// is centred 11 pixels further right.
			g.drawRect(originX + this.buyResult * 27 + 10, originY + 93, 22, 22);

			for (int slot = 0; slot < 6; ++slot) {
				if (Inventory.primarySlots[slot][1] > 0) {
					// Slot ids are stored 40 above their ItemTable entry, hence the -40.
					g.drawImage(iconImages[ItemTable.getValue(Inventory.primarySlots[slot][1] - 40, 4)], originX + 21
							+ slot * 27,
							originY + 104 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
				}
			}
		} else if (activeTab == 2) {
			drawer.drawPanel(g, 17, null, originX, originY + 80);
			g.setColor(255, 255, 255);
			// Secondary slots are 45 pixels apart, with slot 0 outlined at originX + 34.
			g.drawRect(originX + this.buyResult * 45 + 34, originY + 93, 22,
					22);

			for (int slot = 0; slot < 3; ++slot) {
				if (Inventory.secondarySlots[slot][1] > 0) {
					g.drawImage(iconImages[ItemTable.getValue(Inventory.secondarySlots[slot][1] - 40, 4)], originX + 45
							+ slot * 45,
							originY + 104 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
				}
			}
		}
	}

	/**
	 * Screen 9: the list from /commerce2.bin, with a five-slot picker over counters when activeTab
	 * is 1.
	 */
	void drawUpgradePage(Graphics g) {
		this.drawLayers(g);

		drawer.drawPanel(g, 3, null, originX, originY);

		drawer.drawPanel(g, 15, null, originX + 65 - iconOffset, originY + 10);
		drawer.drawPanel(g, 16, null, originX + 100 + iconOffset, originY + 10);

		for (int row = 0; row < this.commerceData.rows; ++row) {

			for (int col = 0; col < this.commerceData.columns; ++col) {
				int itemId = this.commerceData.getItemAt(col, row);
				int itemX = originX + col * 20 + 80;
				int itemY = originY + row * 28 + 26;
				if (itemId >= 0) {
					// The hero's level is read again for every item on every frame.
					int level = ActionSystem.getStat(3, 0, 7);
					int itemCount = this.commerceData.getItemCount();
					int cursorIndex = this.commerceData.getSelectedItem() - 9;
					int scrollOffset = cursorIndex / itemCount * 70;
					g.drawImage(uiImages[54], originX + 160, (originY + 30 + scrollOffset),
							Graphics.TOP | Graphics.LEFT);

					g.drawImage(iconImages[ItemTable.getValue(itemId, 4)], itemX - 46, itemY
							+ 12 - iconImages[ItemTable.getValue(itemId, 4)].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
					// Items 10 to 13 are greyed when level falls under their threshold (5, 10, 15,
					// 20). Items 9 and 14 are always cyan, and 14 uses itemImages[25] as its mark.
					// Any other id draws only its icon.
					if (itemId == 10) {
						if (level < 5) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 11) {
						if (level < 10) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 12) {
						if (level < 15) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 13) {
						if (level < 20) {
							g.setColor(105, 105, 105);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[51], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							g.drawImage(uiImages[43], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
						}
					} else if (itemId == 9) {
						g.setColor(0, 255, 255);
						g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
								- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
						g.drawImage(uiImages[43], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);
					} else if (itemId == 14) {

						g.setColor(0, 255, 255);
						g.drawString(ItemTable.getText(itemId, 1), itemX + 14, itemY + 10
								- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
						g.drawImage(itemImages[25], itemX + 67, itemY + 11, Graphics.HCENTER | Graphics.TOP);

					}

				}

				if (this.commerceData.getSelectedRow() == row
						&& this.commerceData.getSelectedColumn() == col) {
					MainMenu.drawImageRegion(uiImages[55], g, 2, itemX + 80
							- uiImages[55].getWidth() / 2 - iconOffset, itemY + 11
							- uiImages[55].getHeight() / 2);
					g.drawImage(uiImages[55], itemX - 60 + iconOffset, itemY + 11
							- uiImages[55].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

					if (game.textBox.isEmpty()) {
						game.textBox.setText(ItemTable.getText(itemId, 2), Game.screenWidth
								- (originX + 16) * 2, 80, false, 0, 0xffffff);
					}

					game.textBox.draw(g, originX + 16, originY + 118, -1, 3, true);
					g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				}
			}
		}

		if (activeTab == 1) {
			drawer.drawPanel(g, 11, null, originX, originY + 80);
			g.setColor(255, 255, 255);
			// The outline steps 30 pixels per buyResult across the counters icons; handleKeyPress
			// keeps buyResult within 0 to 3.
			g.drawRect(originX + 20 + this.buyResult * 30, originY + 94, 20, 20);

			for (int slot = 0; slot < 5; ++slot) {
				if (this.counters[slot] > 0) {
					g.drawImage(iconImages[ItemTable.getValue(this.counters[slot], 4)],
							originX + 30 + slot * 30,
							originY + 104 - iconImages[ItemTable
									.getValue(this.counters[slot], 4)].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);

				}
			}
		}
	}

	/**
	 * Screen 7: the name, progress and description of BattleUtil entry 0. With no entry, only the
	 * panel and arrows are drawn.
	 */
	void drawTaskPage(Graphics g) {
		this.drawLayers(g);
		drawer.drawPanel(g, 0, null, originX, originY);

		drawer.drawPanel(g, 15, null, originX + 65 - iconOffset, originY + 10);
		drawer.drawPanel(g, 16, null, originX + 100 + iconOffset, originY + 10);

		if (BattleUtil.count() > 0) { // 判断是否有任务
			g.setColor(255, 255, 255);
			g.drawString(BattleUtil.getName(0), centerX, originY + 36
					- game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			// Progress is shown as progress/goal only for entry types 0 and 1.
			if (BattleUtil.getType(0) == 0
					|| BattleUtil.getType(0) == 1) {
				this.drawFraction(g, BattleUtil.getProgress(0, 0),
						BattleUtil.getGoal(0, 0), centerX + 20, originY + 160, 16,
						4, 10);
			}

			// One description string is swapped for a shorter fixed text; any other description is
			// shown as given.
			if (game.textBox.isEmpty()) {
				if (BattleUtil.getDescription(0).equals("仔细观察小地图，走出迷宫一样的城堡。")) {
					game.textBox.setText("走出迷宫一样的城堡", Game.screenWidth - originX * 2 - 20, 140, false, 0,
							0xffffff);
				} else {
					System.out.println("===" + BattleUtil.getDescription(0));
					game.textBox.setText(
							BattleUtil.getDescription(0),
							Game.screenWidth - originX * 2 - 20, 140, false, 0, 0xffffff);
				}
			}

			game.textBox.draw(g, originX + 10, originY + 55, -1, 3, true);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		}
	}

	int buy;
	private int slotCount;

	
	/**
	 * Screen 24: the backdrop, panel 28 and label 144, with both soft-key images.
	 */
	void drawGameOver(Graphics graphics) {
		this.drawLayers(graphics);
	
		
		// The wrap width is the panel width less an 18 pixel margin on each side, matching the
		// draw at originX + 18. For example, width 240 and originX 10 give 240 - 20 - 36 = 184.
		this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
		graphics.setColor(255, 255, 255);
		if (this.game.textBox.isEmpty()) 		 
			this.game.textBox.setText(this.getLabel(144),  Game.screenWidth - this.originX * 2 - 36, 160, false, 0, 16777215);

		this.game.textBox.draw(graphics, this.originX + 18, this.originY + 25, -1, 3, true);

		graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		// swapSoftKeys only moves images 41 and 42 between the bottom-left and bottom-right
		// corners.
		if (MathUtil.swapSoftKeys) {
			graphics.drawImage(this.uiImages[41], this.originX +  3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
		}
		else {
			graphics.drawImage(this.uiImages[41],Game.screenWidth - this.originX  - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
		}
		if (MathUtil.swapSoftKeys) {
			graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX  - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
		}
		else {
			graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Screen 15: label 3 as one centred line, with both soft-key images.
	 */
	void drawSavePrompt(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
		graphics.setColor(255, 255, 255);
		
		
		// Subtracting half the line height centres the text vertically on the row y.
		graphics.drawString(this.getLabel(3), BoardScreen.centerX, this.originY + 50 - this.game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		
		if (MathUtil.swapSoftKeys) {
			graphics.drawImage(this.uiImages[41], this.originX +  3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
		}
		else {
			graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
			graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
		}
		
	}
	
	/**
	 * The label index is 115 + skill, so the caller must keep skill within the range of labels
	 * meant for this panel.
	 */
	void drawSkillPrompt(Graphics graphics, int skill) {
		this.drawLayers(graphics);
		if (this.activeTab == 0) {
			this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
			graphics.setColor(255, 255, 255);
			if (this.game.textBox.isEmpty()) 			
				this.game.textBox.setText(this.getLabel(115 + skill),  Game.screenWidth - this.originX * 2 - 36, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 18, this.originY + 25, -1, 3, true);
			graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[41], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
			}
			else {
				graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
		}
		else {
			// activeTab 1 is reached when buyItem finds too little money. It shows label 122 until
			// back closes it.
			if (this.activeTab == 1) {
				this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
				graphics.setColor(255, 255, 255);
				if (this.game.textBox.isEmpty()) 			
					this.game.textBox.setText(this.getLabel(122),  Game.screenWidth - this.originX * 2 - 36, 160, false, 0, 16777215);
				this.game.textBox.draw(graphics, this.originX + 18, this.originY + 25, -1, 3, true);
				graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				if (MathUtil.swapSoftKeys) {
					graphics.drawImage(this.uiImages[41], this.originX +  3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				}
				else {
					graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
					graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
	
	/**
	 * Screen 16, a small tree of tabs driven by onNavigateKey. Tabs 0 and 1 are label menus with
	 * an arrow pair at row buyResult. Tabs 2 to 4 and 6 each show one text, and tab 5 lists the
	 * bag for selling.
	 */
	void drawMenu(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
		graphics.setColor(255, 255, 255);
		
		if (this.activeTab == 0) {
			graphics.drawString(this.getLabel(92), BoardScreen.centerX, this.originY + 50 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString(this.getLabel(93), BoardScreen.centerX, this.originY + 80 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				graphics.drawImage(this.uiImages[41], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
			else {
				graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
			
			// iconOffset is subtracted twice for the left arrow, so it moves 2 pixels per step
			// while the right arrow moves 1.
			MainMenu.drawImageRegion(this.uiImages[55],graphics, 2, this.originX + 30 - this.iconOffset - this.uiImages[55].getWidth() / 2 - this.iconOffset,this.originY + 50 + (this.buyResult * 30) - (this.uiImages[55].getHeight() / 2));
			graphics.drawImage(this.uiImages[55], Game.screenWidth - this.originX - 30 + this.iconOffset, this.originY + 50 + (this.buyResult * 30) - (this.uiImages[55].getHeight() / 2), Graphics.HCENTER | Graphics.TOP);
		}
		else if (this.activeTab == 1) {
			// Tab 1 shows labels 96 to 98 on rows 30 pixels apart; its rows 0 to 2 open tabs 2 to
			// 4.
			graphics.drawString(this.getLabel(96), BoardScreen.centerX, this.originY + 50 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString(this.getLabel(97), BoardScreen.centerX, this.originY + 80 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString(this.getLabel(98), BoardScreen.centerX, this.originY + 110 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				graphics.drawImage(this.uiImages[41], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
			else {
				graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
			
			MainMenu.drawImageRegion(this.uiImages[55],graphics, 2, this.originX + 30 - this.iconOffset - this.uiImages[55].getWidth() / 2 - this.iconOffset,this.originY + 50 + (this.buyResult * 30) - (this.uiImages[55].getHeight() / 2));
			graphics.drawImage(this.uiImages[55], Game.screenWidth - this.originX - 30 + this.iconOffset, this.originY + 50 + (this.buyResult * 30) - (this.uiImages[55].getHeight() / 2), Graphics.HCENTER | Graphics.TOP);

		}
		else if (this.activeTab == 2) {
			// Tabs 2, 3 and 4 show labels 99, 100 and 101 in the wrapped text box.
			if (this.game.textBox.isEmpty()) 			
				this.game.textBox.setText(this.getLabel(99),  Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3 , this.originY + 190, Graphics.TOP | Graphics.RIGHT);
			}
			else {
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (this.activeTab == 3) {
			if (this.game.textBox.isEmpty()) 			
				this.game.textBox.setText(this.getLabel(100),  Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
			}
			else {
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
		}
		else if (this.activeTab == 4) {
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
			}
			else {
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
			if (this.game.textBox.isEmpty()) 			
				this.game.textBox.setText(this.getLabel(101),  Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		}
		else if (this.activeTab == 5) {
			this.drawer.drawPanel(graphics, 31, null, this.originX, this.originY);
			// Tab 5 lists the bag items with their quantities; select on it in onNavigateKey sells
			// one of the selected item.
			if (this.player.getItemCount() > 0) {
				for (int i = 0; i < this.player.rows; i++) {
					for (int j = 0; j < this.player.columns; j++) {
						int itemId = this.player.getItemAt(j, i);
	
						int x = this.originX + 80 + j * 20;
						int y = this.originY + 26 + i * 28;
	
						if (itemId >= 0) {
							this.player.getItemCount();
							this.player.getCapacity();
							graphics.setColor(0, 255, 255);
							graphics.drawString(ItemTable.getText(itemId, 1), x + 14, y + 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							graphics.drawImage(this.uiImages[15], x + 63, y + 15 - this.uiImages[15].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							this.drawNumber(graphics, this.player.getQuantityAt(j, i), 0, 6, x + 71, y + 15, 1);
							
							graphics.drawImage(itemImages[ItemTable.getValue(itemId, 4)], x - 46, y + 12 - itemImages[ItemTable.getValue(itemId, 4)].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							
							if (this.player.getSelectedRow() == i && this.player.getSelectedColumn() == j) {
								graphics.drawImage(this.uiImages[55], x - 60 + this.iconOffset, y + 11 - this.uiImages[55].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
								MainMenu.drawImageRegion(this.uiImages[55], graphics,2,  x + 80 - this.uiImages[55].getWidth() / 2 - this.iconOffset,y + 11 - this.uiImages[55].getHeight() / 2);
								if (this.game.textBox.isEmpty()) {
									this.game.textBox.setText(ItemTable.getText(itemId, 2), Game.screenWidth - 30 - this.originX * 2, 82, false, 0, 16777215);
								}
								this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
								graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
							}
	
						}
					}
				}
			}
		}
		else if (this.activeTab == 6) {
			// Tab 6 shows label 59 with both soft-key images.
			if (this.game.textBox.isEmpty()) 			
				this.game.textBox.setText(this.getLabel(59),  Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			
			graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
			if (MathUtil.swapSoftKeys) {
				graphics.drawImage(this.uiImages[41], this.originX +  3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
				graphics.drawImage(this.uiImages[42], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
			}
			else {
				graphics.drawImage(this.uiImages[41], Game.screenWidth - this.originX - 3, this.originY + 190, Graphics.TOP | Graphics.RIGHT);
				graphics.drawImage(this.uiImages[42], this.originX + 3, this.originY + 190, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
	
	/**
	 * Screen 4: the bag's items with names, quantities and icons, and the selected item's
	 * description below them.
	 */
	void drawBag(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 2, null, this.originX, this.originY);
		this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
		this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
		
		graphics.setColor(255, 255, 255);

		if (this.player.getItemCount() > 0) {
			for (int i = 0; i < this.player.rows; i++) {
				for (int j = 0; j < this.player.columns; j++) {
					int itemId = this.player.getItemAt(j, i);

					int x = this.originX + 80 + j * 20;
					int y = this.originY + 26 + i * 28;

					if (itemId >= 0) {
						int count = this.player.getItemCount();
						int selected = this.player.getSelectedRow();
						
						// scroll marker beside the list
						graphics.drawImage(this.uiImages[54], this.originX + 160, this.originY + 30 + selected * 70 / count, Graphics.TOP | Graphics.LEFT);	graphics.setColor(0, 255, 255);
						graphics.drawString(ItemTable.getText(itemId, 1), x + 14, y + 10 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
						// Quantities are right-aligned by drawNumber so that they end at x + 71.
						this.drawNumber(graphics, this.player.getQuantityAt(j, i), 0, 6, x + 71, y + 15, 1);
						
						
						graphics.drawImage(itemImages[ItemTable.getValue(itemId, 4)], x - 46, y + 12 - itemImages[ItemTable.getValue(itemId, 4)].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
					
						
						if (this.player.getSelectedRow() == i && this.player.getSelectedColumn() == j) {
							graphics.drawImage(this.uiImages[55], x - 60 + this.iconOffset, y + 11 - this.uiImages[55].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
							MainMenu.drawImageRegion(this.uiImages[55], graphics,2,  x + 80 - this.uiImages[55].getWidth() / 2 - this.iconOffset,y + 11 - this.uiImages[55].getHeight() / 2);
							if (this.game.textBox.isEmpty()) {
								this.game.textBox.setText(ItemTable.getText(itemId, 2), Game.screenWidth - 30 - this.originX * 2, 82, false, 0, 16777215);
							}
							this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
							graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
						}						
					}
				}
			}
		}
		
	}

	/**
	 * Screen 8: six primary slots in one row and three secondary slots below. When activeTab is 1,
	 * slot buyResult gets an outline and its description.
	 */
	void drawUnits(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 1, null, this.originX, this.originY);
		this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
		this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
		if (this.activeTab == 1) {
			graphics.setColor(255, 0, 0);
			// buyResult 0 to 5 picks a primary slot, outlined at originX + 19 + 24 × n; 6 to 8
			// picks a secondary slot, so 6 is outlined at originX + 55 around the icon at originX
			// + 64. openMenu clamps buyResult to 8.
			if (this.buyResult <= 5)
				graphics.drawRect(this.originX + 19 + buyResult * 24, this.originY + 47, 19, 18);
			else
				graphics.drawRect(this.originX + 31 + (this.buyResult - 5) * 24, this.originY + 79, 19, 18);
				
			if (this.buyResult <= 5) {
				if (Inventory.primarySlots[this.buyResult][1] > 0) {
					if (this.game.textBox.isEmpty()) 
						this.game.textBox.setText(ItemTable.getText(Inventory.primarySlots[this.buyResult][1] - 40, 2),  Game.screenWidth - 30 - this.originX * 2, 82, false, 0, 16777215);
					this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
					graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				}
			}
			else {
				if (Inventory.secondarySlots[this.buyResult - 6][1] > 0) {
					if (this.game.textBox.isEmpty()) 				
						this.game.textBox.setText(ItemTable.getText(Inventory.secondarySlots[this.buyResult-6][1] - 40, 2),  Game.screenWidth - 30 - this.originX * 2, 82, false, 0, 16777215);
					this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
					graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				}
			}
		}
		
		for (int i = 0; i < 6; i++) {
			if (Inventory.primarySlots[i][1] > 0) {
				// Primary icons are iconImages[id - 35]. Id 45, which would map to iconImages[10],
				// is drawn with iconImages[19] instead.
				if (Inventory.primarySlots[i][1]  - 40  + 5 == 10) {
					graphics.drawImage(this.iconImages[19], this.originX + 28 + i * 24, this.originY + 56 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
				}
				else {
					graphics.drawImage(this.iconImages[Inventory.primarySlots[i][1]  - 40  + 5], this.originX + 28 + i * 24, this.originY + 56 - this.iconImages[Inventory.primarySlots[i][1]  - 40  + 5].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
				}
			}						
		}
		// Secondary icons are iconImages[id - 36].
		for (int i = 0; i < 3; i++) {
			if (Inventory.secondarySlots[i][1] > 0) {
				graphics.drawImage(this.iconImages[Inventory.secondarySlots[i][1]  - 40   + 4], this.originX + 64 + i * 24, this.originY + 88 - this.iconImages[Inventory.secondarySlots[i][1]  - 40   + 4].getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
			}						
		}
		
	}
	
	
	/**
	 * Screen 11: the list from /commerce1.bin opened by the left soft key. It shows names only,
	 * with the selected entry's description below.
	 */
	void drawSkillGrid(Graphics graphics) {
		this.drawLayers(graphics);		
		this.drawer.drawPanel(graphics, 26, null, this.originX, this.originY);
		
		// Unlike drawBag, the selection arrows are drawn even when the selected cell holds no
		// item.
		for (int i = 0; i < this.commerceData.rows; i++) {
			for (int j = 0; j < this.commerceData.columns; j++) {
				int c = this.commerceData.getItemAt(j, i);

				int x = this.originX + 80 + j * 20;
				int y = this.originY + 26 + i * 28;

				if (c >= 0) {
					graphics.setColor(0, 255, 255);
					graphics.drawString(ItemTable.getText(c, 1), x + 14, y + 10 - game.textBox.getLineHeight() / 2, 17);
				}
				
				if (this.commerceData.getSelectedRow() == i && this.commerceData.getSelectedColumn() == j) {
					MainMenu.drawImageRegion(this.uiImages[55],graphics, 2, x + 80 - this.uiImages[55].getWidth() / 2 - this.iconOffset,y + 11 - this.uiImages[55].getHeight() / 2);
					graphics.drawImage(this.uiImages[55], x - 60 + this.iconOffset, y + 11 - this.uiImages[55].getHeight() / 2, 17);
					if (this.game.textBox.isEmpty()) 			
						this.game.textBox.setText(ItemTable.getText(c, 2),  Game.screenWidth - (this.originX + 16) * 2, 80, false, 0, 16777215);
					this.game.textBox.draw(graphics, this.originX + 16, this.originY + 118, -1, 3, true);
					graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);

				}				
			}
		}
	}

	
	
	/**
	 * Screen 12: labels 40 to 43, with hpBonus, attackBoost, critBonus and magicBonus beside them
	 * starting at originX + 137.
	 */
	void drawStats(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 25, null, this.originX, this.originY);
		this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
		this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
		graphics.setColor(255, 255, 255);
		
		graphics.drawString(this.getLabel(40), this.originX + 75, this.originY + 40 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(this.getLabel(41), this.originX + 75, this.originY + 70 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(this.getLabel(42), this.originX + 75, this.originY + 100 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(this.getLabel(43), this.originX + 75, this.originY + 130 - game.textBox.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		
		
		this.drawNumberLeft(graphics, this.hpBonus, 0, 6, 137 + this.originX, this.originY + 40, 1);
		this.drawNumberLeft(graphics, this.attackBoost, 0, 6, 137 + this.originX, this.originY + 70, 1);
		this.drawNumberLeft(graphics, this.critBonus, 0, 6, 137 + this.originX, this.originY + 100, 1);
		this.drawNumberLeft(graphics, this.magicBonus, 0, 6, 137 + this.originX, this.originY + 130, 1);
	}
	

	
	void tick() {
		// frameCounter runs from 0 to 21, so game.textBox.advance runs once every 21 calls.
		this.frameCounter++;
		if (this.frameCounter > 20) {
			this.frameCounter = 0;			
			this.game.textBox.advance();
		}

	}

	
	// Shows the message queued by queueMessage, then clears the queue.
	void processMessage(Graphics graphics) {
		if (this.messageQueued) {
			// Message ids map to labels without a pattern; for example 12 shows label 2, 24 shows
			// label 78 and 44 shows label 13. An id with no branch is dropped when the queue
			// clears.
			if( messageId == 1 )
				showMessage( getLabel( 5 ) );
			else if( messageId == 2 )
				showMessage( getLabel( 6 ) );
			else if( messageId == 3 )
				showMessage( getLabel( 8 ) );
			else if( messageId == 4 )
				showMessage( getLabel( 7 ) );
			else if( messageId == 5 )
				showMessage( getLabel( 9 ) );
			else if( messageId == 6 )
				showMessage( getLabel( 15 ) );
			else if( messageId == 7 )
				showMessage( getLabel( 11 ) );
			else if( messageId == 8 )
				showMessage( getLabel( 17 ) );
			else if( messageId == 9 )
				showMessage( getLabel( 18 ) );
			else if( messageId == 10 )
				showMessage( getLabel( 19 ) );
			else if( messageId == 11 )
				showMessage( getLabel( 12 ) );
			else if( messageId == 12 )
				showMessage( getLabel( 2 ) );
			else if( messageId == 13 )
				showMessage( getLabel( 79 ) );
			else if( messageId == 14 )
				showMessage( getLabel( 80 ) );
			else if( messageId == 15 )
				showMessage( getLabel( 81 ) );
			else if( messageId == 16 )
				showMessage( getLabel( 82 ) );
			else if( messageId == 17 )
				showMessage( getLabel( 83 ) );
			else if( messageId == 18 )
				showMessage( getLabel( 84 ) );
			else if( messageId == 19 )
				showMessage( getLabel( 85 ) );
			else if( messageId == 20 )
				showMessage( getLabel( 86 ) );
			else if( messageId == 21 )
				showMessage( getLabel( 87 ) );
			else if( messageId == 22 )
				showMessage( getLabel( 88 ) );
			else if( messageId == 23 )
				showMessage( getLabel( 16 ) );
			else if( messageId == 24 )
				showMessage( getLabel( 78 ) );
			else if( messageId == 25 )
				showMessage( getLabel( 102 ) );
			else if( messageId == 26 )
				showMessage( getLabel( 103 ) );
			else if( messageId == 27 )
				showMessage( getLabel( 112 ) );
			else if( messageId == 28 )
				showMessage( getLabel( 113 ) );
			else if( messageId == 29 )
				showMessage( getLabel( 114 ) );
			else if( messageId == 30 )
				showMessage( getLabel( 115 ) );
			else if( messageId == 31 )
				showMessage( getLabel( 104 ) );
			else if( messageId == 32 )
				showMessage( getLabel( 105 ) );
			else if( messageId == 33 )
				showMessage( getLabel( 106 ) );
			else if( messageId == 34 )
				showMessage( getLabel( 107 ) );
			else if( messageId == 35 )
				showMessage( getLabel( 108 ) );
			else if( messageId == 36 )
				showMessage( getLabel( 109 ) );
			else if( messageId == 37 )
				showMessage( getLabel( 110 ) );
			else if( messageId == 38 )
				showMessage( getLabel( 111 ) );
			else if( messageId == 39 )
				showMessage( getLabel( 123 ) );
			else if( messageId == 40 )
				showMessage( getLabel( 124 ) );
			else if( messageId == 41 )
				showMessage( getLabel( 126 ) );
			else if( messageId == 42 )
				showMessage( getLabel( 127 ) );
			else if( messageId == 43 )
				showMessage( getLabel( 45 ) );
			else if( messageId == 44 )
				showMessage( getLabel( 13 ) );
			else if( messageId == 45 )
				showMessage( getLabel( 57 ) );
			else if( messageId == 46 )
				showMessage( getLabel( 58) );
			else if( messageId == 47 )
				showMessage( getLabel( 60 ) );
			this.messageQueued = false;
			this.messageStep= 0;
	}
	
	}
	
	
 	public void queueMessage(int id) {
		this.messageQueued = true;
		this.messageStep = 0;
		this.messageId = id;
	}

    /**
     * Keys for screen 10. With activeTab 0 they move the list or leave, and select on an entry
     * opens a purchase prompt or a slot picker (activeTab 1 for primary slots, 2 for secondary).
     * In a picker, select writes the entry into slot buyResult.
     */
    void processKeyAction(int key) {
        if (key == -7) {
            if (activeTab != 0) {
                buyResult = 0;
                activeTab = 0;
            } else {
                screenState = 0;
            }
        } else if (key == Canvas.KEY_NUM4 || key == Canvas.LEFT) {
            if (activeTab == 0) {
                game.popup.spawn(Camera.getX(), Game.screenWidth - 115 + Camera.getY(), ICON_HUN, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 0);
                screenState = 6;
                game.textBox.reset();
            } else {
                // Going left, buyResult stops at 0.
                buyResult--;
                if (buyResult < 0) {
                    buyResult = 0;
                }
            }
        } else if (key == Canvas.KEY_NUM6 || key == Canvas.RIGHT) {
            if (activeTab == 0) {
                screenState = 8;
                game.textBox.reset();
            } else {
                // Going right, buyResult stops at the last slot (5 or 2) and at the current count
                // of filled slots, so it can reach the first empty slot but no further. With
                // primaryCount 3, slots 0 to 3 are reachable.
                buyResult++;
                if (activeTab == 1) {
                    if (buyResult > 5) { buyResult = 5; }
                    if (buyResult > Inventory.primaryCount) { buyResult = Inventory.primaryCount; }
                } else if (activeTab == 2) {
                    if (buyResult > 2) { buyResult = 2; }
                    if (buyResult > Inventory.secondaryCount) { buyResult = Inventory.secondaryCount; }
                }
            }
        } else if (key == Canvas.KEY_NUM2 || key == Canvas.UP) {
            if (activeTab == 0) {
                commerceData.movePrevious(commerceData.cursor);
                game.textBox.reset();
            }
        } else if (key == Canvas.KEY_NUM8 || key == Canvas.DOWN) {
            if (activeTab == 0) {
                commerceData.moveNext(commerceData.cursor);
                game.textBox.reset();
            }
        } else if (isActionKey(key)) {
            if (activeTab == 0) {
                // Special items open a purchase prompt until they are bought.
                if (commerceData.getSelectedItem() < 6) {
                    // Selections 2 to 5 map to skillsBought 0 to 3 and to screen states 18 to 21.
                    // Selections 7 and 8 map to skillsBought 4 and 5 and to screen states 22 and 23.
                    if (commerceData.getSelectedItem() == 2 && skillsBought[0] == 0) {
                        screenState = 18;
                    } else if (commerceData.getSelectedItem() == 3 && skillsBought[1] == 0) {
                        screenState = 19;
                    } else if (commerceData.getSelectedItem() == 4 && skillsBought[2] == 0) {
                        screenState = 20;
                    } else if (commerceData.getSelectedItem() == 5 && skillsBought[3] == 0) {
                        screenState = 21;
                    } else {
                        activeTab = 1;
                    }
                } else {
                    if (commerceData.getSelectedItem() == 7 && skillsBought[4] == 0) {
                        screenState = 22;
                    } else if (commerceData.getSelectedItem() == 8 && skillsBought[5] == 0) {
                        screenState = 23;
                    } else {
                        activeTab = 2;
                    }
                }
                game.textBox.reset();
            } else if (ActionSystem.getAction(3, 0, 0) != 0) { queueMessage(1); } else {
                // Selections 0 to 5 go into the primary slots and the rest into the secondary
                // slots, stored as selection + 40.
                if (commerceData.getSelectedItem() + 40 < 46) {
                    Inventory.primarySlots[buyResult][1] = (byte) (commerceData.getSelectedItem() + 40);
                    int slot;
                    // The count is recomputed as the number of leading slots holding non-negative
                    // ids, so 40, 41, -2 and so on gives 2.
                    for (slot = 0; slot < Inventory.primaryCapacity && Inventory.primarySlots[slot][1] >= 0; slot++) {}
                    Inventory.primaryCount = slot;
                } else {
                    Inventory.secondarySlots[buyResult][1] = (byte) (commerceData.getSelectedItem() + 40);
                    int slot;
                    for (slot = 0; slot < Inventory.secondaryCapacity && Inventory.secondarySlots[slot][1] >= 0; slot++) {}
                    Inventory.secondaryCount = slot;
                }
            }
        }
    }

    /**
     * Keys for screen 16's tab tree. On tab 0, row 0 opens tab 1 and row 1 opens the sell list
     * (tab 5). Tab 1 opens the text tabs 2 to 4, and back steps up one level or leaves from tab 0.
     */
    void onNavigateKey(int key) {
        if (isUpKey(key)) {
            if (activeTab == 0) {
                buyResult--;
                if (buyResult < 0) { buyResult = 0; }
            } else if (activeTab == 1) {
                buyResult--;
                if (buyResult < 0) { buyResult = 2; }
            } else if (activeTab == 5 && player.getItemCount() > 0) {
                player.movePrevious(player.cursor);
                game.textBox.reset();
            }
        } else if (isDownKey(key)) {
            if (activeTab == 0) {
                buyResult++;
                if (buyResult > 1) { buyResult = 1; }
            } else if (activeTab == 1) {
                buyResult++;
                if (buyResult > 2) { buyResult = 0; }
            } else if (activeTab == 5 && player.getItemCount() > 0) {
                player.moveNext(player.cursor);
                game.textBox.reset();
            }
        } else if (isBackKey(key)) {
            if (activeTab == 2 || activeTab == 3 || activeTab == 4) {
                activeTab = 1;
            } else if (activeTab > 1) {
                activeTab = 0;
            } else if (activeTab == 1) {
                buyResult = 0;
                activeTab = 0;
            } else {
                // Back from tab 0 leaves the screen, resetting the banner to the screen width and
                // hiding the message.
                activeTab = 0;
                buyResult = 0;
                screenState = 0;
                bannerX = Game.screenWidth;
                setMessageShowing(false);
            }
        } else if (isActionKey(key)) {
            if (activeTab == 0) {
                if (buyResult == 0) {
                    activeTab = 1;
                } else if (buyResult == 1) {
                    player.buildList(3);
                    activeTab = 5;
                } else if (buyResult == 2) {
                    activeTab = 6;
                }
            } else if (activeTab == 1) {
                if (buyResult == 0) {
                    activeTab = 2;
                } else if (buyResult == 1) {
                    activeTab = 3;
                } else if (buyResult == 2) {
                    activeTab = 4;
                }
            } else if (activeTab == 5 && player.getItemCount() > 0) {
                // Sell the selected item for its listed value.
                player.addMoney(ItemTable.getValue(player.getSelectedItem(), 3));
                player.removeSelected(1);
                // The list is rebuilt after each sale, and then message 47 (label 60) is queued.
                player.buildList(3);
                queueMessage(47);
            }
            game.textBox.reset();
        }
    }

    void reset() { }

    void buyItem(int key) {
        // Purchase prompt for the special shop items (screen states 18 to 23).
        if (isBackKey(key)) {
            if (activeTab != 0) {
                activeTab = 0;
            } else {
                try { commerceData = new ShopGrid("/commerce1.bin"); } catch (IOException e) { e.printStackTrace(); }
                commerceData.setup(1, 3, false);
                game.textBox.reset();
                screenState = 10;
            }
        } else if (isActionKey(key)) {
            // Select in activeTab 1 does nothing; only back closes it.
            if (activeTab == 1) {
            } else if (screenState == 18) {
                // Screens 18 to 23 cost 500, 1000, 2000, 3000, 2000 and 10000. A purchase sets its
                // skillsBought flag, sets up the grid again, returns to screen 10 and queues
                // message 12. A shortfall switches to activeTab 1 instead.
                int price = 500;
                if (player.getMoney() >= price) {
                    player.addMoney(-price);
                    skillsBought[0] = 1;
                    commerceData.setup(1, 3, false);
                    game.textBox.reset();
                    screenState = 10;
                    queueMessage(12);
                } else {
                    activeTab = 1;
                    game.textBox.reset();
                }
            } else if (screenState == 19) {
                int price = 1000;
                if (player.getMoney() >= price) {
                    player.addMoney(-price);
                    skillsBought[1] = 1;
                    commerceData.setup(1, 3, false);
                    game.textBox.reset();
                    screenState = 10;
                    queueMessage(12);
                } else {
                    game.textBox.reset();
                    activeTab = 1;
                }
            } else if (screenState == 20) {
                int price = 2000;
                if (player.getMoney() >= price) {
                    player.addMoney(-price);
                    skillsBought[2] = 1;
                    commerceData.setup(1, 3, false);
                    game.textBox.reset();
                    screenState = 10;
                    queueMessage(12);
                } else {
                    game.textBox.reset();
                    activeTab = 1;
                }
            } else if (screenState == 21) {
                int price = 3000;
                if (player.getMoney() >= price) {
                    player.addMoney(-price);
                    skillsBought[3] = 1;
                    commerceData.setup(1, 3, false);
                    game.textBox.reset();
                    screenState = 10;
                    queueMessage(12);
                } else {
                    game.textBox.reset();
                    activeTab = 1;
                }
            } else if (screenState == 22) {
                int price = 2000;
                if (player.getMoney() >= price) {
                    player.addMoney(-price);
                    skillsBought[4] = 1;
                    commerceData.setup(1, 3, false);
                    game.textBox.reset();
                    screenState = 10;
                    queueMessage(12);
                } else {
                    game.textBox.reset();
                    activeTab = 1;
                }
            } else if (screenState == 23) {
                int price = 10000;
                if (player.getMoney() >= price) {
                    player.addMoney(-price);
                    skillsBought[5] = 1;
                    commerceData.setup(1, 3, false);
                    game.textBox.reset();
                    screenState = 10;
                    queueMessage(12);
                } else {
                    game.textBox.reset();
                    activeTab = 1;
                }
            }
        }
    }

    /**
     * Keys for screen 11. Select requires stage 3 or later, showing label 11 otherwise, and passes
     * the entry's ItemTable value 3 to setPosition as subMode, which starts the request flow for
     * that entry.
     */
    void handleAction(int key) {
        if (isUpKey(key)) {
            commerceData.movePrevious(commerceData.cursor);
            game.textBox.reset();
        }
        else if (isDownKey(key)) {
            commerceData.moveNext(commerceData.cursor);
            game.textBox.reset();
        }
        else if (isBackKey(key)) {
            screenState = 0;
        }
        else if (isActionKey(key)) {
            if (getStage() < 3) {
                showMessage(getLabel(11));
            }
            else if (ItemTable.getValue(commerceData.getSelectedItem(), 3) == 3) {
                if (ActionSystem.getStat(3, 0, 7) < 97) {
                    setPosition(0, ItemTable.getValue(commerceData.getSelectedItem(), 3));
                }
                else {
                    showMessage(getLabel(136));
                }
            }
            else {
                setPosition(0, ItemTable.getValue(commerceData.getSelectedItem(), 3));
            }
        }
    }

    /**
     * Keys for screen 8. Select opens the slot cursor (activeTab 1). Left and right then move that
     * cursor; without it, they go to screens 10 and 9.
     */
    void openMenu(int key) {
        if (isBackKey(key)) {
            if (activeTab != 0) {
                buyResult = 0;
                activeTab = 0;
            } else {
                screenState = 0;
            }
        } else if (isActionKey(key)) {
            activeTab = 1;
        } else if (isLeftKey(key)) {
            if (activeTab == 1) {
                buyResult--;
                if (buyResult < 0) {
                    buyResult = 0;
                }
                game.textBox.reset();
            } else {
                try { commerceData = new ShopGrid("/commerce1.bin"); } catch (IOException e) {}
                commerceData.setup(1, 3, false);
                game.textBox.reset();
                screenState = 10;
            }
        } else if (isRightKey(key)) {
            if (activeTab == 1) {
                buyResult++;
                // buyResult 0 to 8 covers the six primary and three secondary slots that drawUnits
                // shows.
                if (buyResult > 8) {
                    buyResult = 8;
                }
                game.textBox.reset();
            } else {
                try { commerceData = new ShopGrid("/commerce2.bin"); } catch (IOException e) {}
                commerceData.setup(1, 3, false);
                game.textBox.reset();
                screenState = 9;
            }
        }
    }

    /**
     * Keys for screen 9. Select on an entry opens a picker over counters; a second select stores
     * the entry's index in counters[buyResult] and queues message 40 (label 124).
     */
    void handleKeyPress(int key) {
        if (isBackKey(key)) {
            if (activeTab == 1) {
                buyResult = 0;
                activeTab = 0;
            } else {
                buyResult = 0;
                activeTab = 0;
                screenState = 0;
            }
        } else if (isLeftKey(key)) {
            if (activeTab == 1) {
                buyResult--;
                if (buyResult < 0) { buyResult = 0; }
            } else {
                screenState = 8;
                game.textBox.reset();
            }
        } else if (isRightKey(key)) {
            if (activeTab == 1) {
                buyResult++;
                // Going right, the picker cursor stops at 3.
                if (buyResult > 3) { buyResult = 3; }
            } else {
                screenState = 4;
                game.textBox.reset();
                player.buildList(3);
            }
        } else if (isUpKey(key)) {
            if (activeTab != 1) {
                commerceData.movePrevious(commerceData.cursor);
                game.textBox.reset();
            }
        } else if (isDownKey(key)) {
            if (activeTab != 1) {
                commerceData.moveNext(commerceData.cursor);
                game.textBox.reset();
            }
        } else if (isActionKey(key)) {
            if (activeTab == 0) {
                // Entries 10 to 13 need a minimum hero level before they can be chosen.
                int level = ActionSystem.getStat(3, 0, 7);
                if (commerceData.getSelectedItem() == 10) {
                    if (level < 5) {
                        queueMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelectedItem() == 11) {
                    if (level < 10) {
                        queueMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelectedItem() == 12) {
                    if (level < 15) {
                        queueMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelectedItem() == 13) {
                    if (level < 20) {
                        queueMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelectedItem() == 14) {
                    if (isPaused()) {
                        activeTab = 1;
                    } else {
                        activeTab = 1;
                    }
                } else {
                    activeTab = 1;
                }
            } else {
                counters[buyResult] = commerceData.getSelectedItem();
                queueMessage(40);
                buyResult = 0;
                activeTab = 0;
            }
        }
    }

    /**
     * Keys for screen 4. Select opens screen 16, and up and down move the bag cursor only while
     * the bag holds items.
     */
    void handleBagKey(int key) {
        if (isBackKey(key)) {
            screenState = 0;
        } else if (isLeftKey(key)) {
            try { commerceData = new ShopGrid("/commerce2.bin"); } catch (IOException e) { e.printStackTrace(); }
            commerceData.setup(1, 3, false);
            game.textBox.reset();
            screenState = 9;
        } else if (isRightKey(key)) {
            game.textBox.reset();
            screenState = 7;
        } else if (isActionKey(key)) {
            game.textBox.reset();
            screenState = 16;
        } else {
            if (player.getItemCount() > 0) {
                if (isUpKey(key)) {
                    if (player.getItemCount() > 0) {
                        player.movePrevious(player.cursor);
                        game.textBox.reset();
                    }
                } else if (isDownKey(key)) {
                    if (player.getItemCount() > 0) {
                        player.moveNext(player.cursor);
                        game.textBox.reset();
                    }
                }
            }
        }
    }

    // Writes the main save record (record 1), then the bonus record.
    void saveGame() {
        // Record 1 layout, which loadGame must read back field for field. It holds the stage, 9
        // stat ints, 2 bytes per primary and per secondary slot, 40 table ints, 6 item-state bytes,
        // then 31 ints. That is 4 + 36 + 160 + 6 + 124 = 330 bytes plus 2 × (primaryCapacity +
        // secondaryCapacity), and it all has to fit in the 704 allocated here.
        SaveStore.clear();
        SaveStore.allocate(704);
        SaveStore.writeInt(getStage());
        for (int i = 0; i < 9; i++) {
            SaveStore.writeInt(ActionSystem.getStat(3, 0, i));
        }
        for (int i = 0; i < Inventory.primaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                SaveStore.writeByte(Inventory.primarySlots[i][j]);
            }
        }
        for (int i = 0; i < Inventory.secondaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                SaveStore.writeByte(Inventory.secondarySlots[i][j]);
            }
        }
        for (int i = 0; i < 40; i++) {
            SaveStore.writeInt(Tables.objectFlags[i]);
        }
        for (int i = 0; i < 6; i++) {
            SaveStore.writeByte(skillsBought[i]);
        }
        SaveStore.writeInt(game.stats.getValue(0));
        SaveStore.writeInt(game.stats.getLimit(0));
        SaveStore.writeInt(counters[0]);
        SaveStore.writeInt(counters[1]);
        SaveStore.writeInt(counters[2]);
        SaveStore.writeInt(counters[3]);
        SaveStore.writeInt(counters[4]);
        SaveStore.writeInt(hpBonus);
        SaveStore.writeInt(attackBoost);
        SaveStore.writeInt(critBonus);
        SaveStore.writeInt(magicBonus);
        SaveStore.writeInt(allStatsBonus);
        SaveStore.writeInt(Inventory.level);
        SaveStore.writeInt(Inventory.experience);
        SaveStore.writeInt(Inventory.getCapacity());
        SaveStore.writeInt(Inventory.score);
        SaveStore.writeInt(Inventory.isGateOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.isBridgeBuilt() ? 1 : 0);
        SaveStore.writeInt(Inventory.isCaveOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.isTowerOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.isCastleOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.weaponLevel);
        SaveStore.writeInt(Inventory.armorLevel);
        SaveStore.writeInt(helpIndex);
        SaveStore.writeInt(offsetY);
        SaveStore.writeInt(lives);
        SaveStore.writeInt(itemCount);
        SaveStore.writeInt(lineCount);
        SaveStore.writeInt(Inventory.primaryCount);
        SaveStore.writeInt(Inventory.secondaryCount);
        SaveStore.writeInt(bonus);
        bossPhase = 0;
        attackCount = 0;
        countC = 0;
        colorIndex = 0;
        countE = 0;
        countF = 0;
        countG = 0;
        charIndex = 0;
        countI = 0;
        alignMode = 0;
        SaveStore.write(SaveStore.getBuffer(), (byte) 1);
        SaveStore.clear();
        // saveHeader runs after the counters are zeroed, so record 2 ends up with zero counts and
        // the current paused flag. loadHeader then adds nothing that record 1 already holds.
        saveHeader();
        // The bag and the BattleUtil data are saved separately, and a failure in BattleUtil.save
        // is ignored.
        player.save(0);
        try { BattleUtil.save(0); } catch (Exception e) {}
    }

    // Writes the bonus counters and the paused flag to record 2.
    boolean saveHeader() {
        // Layout: two bytes, a 4-byte paused flag and then eight bytes, 14 bytes of the 24
        // allocated. loadHeader reads the same order.
        SaveStore.clear();
        SaveStore.allocate(24);
        SaveStore.writeByte(bossPhase);
        SaveStore.writeByte(attackCount);
        SaveStore.writeInt(isPaused() ? 1 : 0);
        SaveStore.writeByte(countC);
        SaveStore.writeByte(colorIndex);
        SaveStore.writeByte(countE);
        SaveStore.writeByte(countF);
        SaveStore.writeByte(countG);
        SaveStore.writeByte(charIndex);
        SaveStore.writeByte(countI);
        SaveStore.writeByte(alignMode);
        SaveStore.write(SaveStore.getBuffer(), (byte) 2);
        SaveStore.clear();
        return true;
    }

    // Reads record 2 and re-applies each bonus as many times as it was counted.
    boolean loadHeader() {
        byte[] hdr = SaveStore.read((byte) 2, 1);
        // A first byte of -1 is taken to mean that record 2 does not exist.
        if (hdr[0] == -1) { return false; }
        Object cr = null;
        int idx = 0;
        byte[] hbuf = SaveStore.read((byte) 2, 24);
        bossPhase = hbuf[idx++];
        attackCount = hbuf[idx++];
        // Java evaluates arguments left to right, so the four idx++ reads pass the bytes in their
        // stored order.
        setPaused(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        countC = hbuf[idx++];
        colorIndex = hbuf[idx++];
        countE = hbuf[idx++];
        countF = hbuf[idx++];
        countG = hbuf[idx++];
        charIndex = hbuf[idx++];
        countI = hbuf[idx++];
        alignMode = hbuf[idx++];
        // Each replay repeats the matching runStep effect once per count: each bossPhase adds
        // 12000, each attackCount makes three nextLevel calls, and so on down to 60 capacity for
        // each alignMode.
        for (int i = 0; i < bossPhase; i++) { player.addMoney(12000); }
        for (int i = 0; i < attackCount; i++) { game.monsters.nextLevel(); game.monsters.nextLevel(); game.monsters.nextLevel(); }
        for (int i = 0; i < countC; i++) { hpBonus += 20; }
        for (int i = 0; i < colorIndex; i++) { attackBoost += 20; }
        for (int i = 0; i < countE; i++) { critBonus += 20; }
        for (int i = 0; i < countF; i++) { magicBonus += 20; }
        for (int i = 0; i < countG; i++) { allStatsBonus += 20; }
        for (int i = 0; i < charIndex; i++) { player.addItem(20, 6); }
        for (int i = 0; i < countI; i++) { player.addItem(21, 5); }
        for (int i = 0; i < alignMode; i++) { Inventory.setCapacity(Inventory.getCapacity() + 60); }
        return true;
    }

    // Reads the main save record (record 1) in the order saveGame writes it.
    boolean loadGame() {
        byte[] hdr = SaveStore.read((byte) 1, 1);
        if (hdr[0] == -1) { return false; }
        int idx = 0;
        byte[] hbuf = SaveStore.read((byte) 1, 704);
        // Fields are read in saveGame's order, and idx advances by 4 per int and by 1 per byte.
        setStage(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        for (int i = 0; i < 9; i++) {
            ActionSystem.setStat(3, 0, i, SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        }
        for (int i = 0; i < Inventory.primaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                Inventory.primarySlots[i][j] = hbuf[idx++];
            }
        }
        for (int i = 0; i < Inventory.secondaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                Inventory.secondarySlots[i][j] = hbuf[idx++];
            }
        }
        for (int i = 0; i < 40; i++) {
            Tables.objectFlags[i] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        }
        for (int i = 0; i < 6; i++) {
            skillsBought[i] = hbuf[idx++];
        }
        game.stats.setValue(0, SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        game.stats.setLimit(0, SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        counters[0] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[1] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[2] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[3] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[4] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        hpBonus = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        attackBoost = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        critBonus = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        magicBonus = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        allStatsBonus = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.level = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.experience = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.setCapacity(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        Inventory.score = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.setGateOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setBridgeBuilt(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setCaveOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setTowerOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setCastleOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.weaponLevel = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.armorLevel = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        helpIndex = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        offsetY = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        lives = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        itemCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        lineCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.primaryCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.secondaryCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        bonus = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        // The bag and the BattleUtil data come from their own stores, and failures while reading
        // them are ignored.
        try { player.load(0); } catch (RecordStoreException e) {}
        try { BattleUtil.load(0); } catch (Exception e) {}
        return true;
    }

    /**
     * These key helpers use the same key codes that processKeyAction tests directly. A change to
     * one set has to be made in the other too.
     */
    boolean isActionKey(int key) {
        return key == Canvas.KEY_NUM5 || key == Canvas.FIRE || key == -6;
    }

    boolean isRightKey(int key) {
        return key == Canvas.KEY_NUM6 || key == Canvas.RIGHT;
    }

    boolean isLeftKey(int key) {
        return key == Canvas.KEY_NUM4 || key == Canvas.LEFT;
    }

    boolean isBackKey(int key) {
        return key == -7;
    }

    boolean isUpKey(int key) {
        return key == Canvas.KEY_NUM2 || key == Canvas.UP;
    }

    boolean isDownKey(int key) {
        return key == Canvas.KEY_NUM8 || key == Canvas.DOWN;
    }

    public void setRank(int rank) {
        // Sets dialogState (cast to a byte), clears the text box and switches Game.mode to 5.
        dialogState = (byte) rank;
        game.textBox.reset();
        Game.mode = 5;
    }

    public void setPosition(int x, int y) {
        // x becomes subState and y becomes subMode, both cast to byte, so values outside -128 to
        // 127 wrap.
        subState = (byte) x;
        subMode = (byte) y;
        game.textBox.reset();
        Game.mode = 4;
    }

    boolean isPaused() {
        return dirty;
    }

    void setPaused(boolean val) {
        this.dirty = val;
    }

    public void detachGame()
    {
        this.game = null;
    }

    void paintRegion(final Graphics graphics, final int x, final int y, final int w, final int h, final int z)
    {
        this.drawer.fillPanel(graphics, x, y, w, h, z);
    }

    public String getLabel(final int index)
    {
        // index must be below the number of lines read from /labels.txt.
        return labels[index];
    }

    /** The hero's return point (x, y and stage) before the trip to stage 51. */
    int returnX, returnY, returnStage;

    /**
     * A level reward: skill item (2 to 5) counts as bought, as buying it for gold on screens 18
     * to 21 does.
     */
    void unlockReward(final int item) {
        // item - 2 picks the flag, so item 2 sets skillsBought[0] and item 5 sets skillsBought[3].
        this.skillsBought[item - 2] = 1;
    }
}
