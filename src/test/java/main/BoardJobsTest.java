package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.task.BattleUtil;

/**
 * The board's jobs, run in order on one game started as the phone starts it: the in-game menu, the
 * shops and lists, the bag, the status and task pages, save and Continue, the score report and the
 * paid items. The SMS package of the emulator fails every send.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BoardJobsTest {
    /**
     * Device key codes for the four arrows, fire and the two soft keys.
     */
    private static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, YES = -6, BACK = -7;

    private static Game game;
    private static BoardScreen board;

    @Test
    public void a_newGameEntersTheBoardAfterTheOpeningScript() throws Exception {
        game = Emulator.startNewGame();
        board = game.sceneManager;
        assertFalse(CutsceneRunner.isInputHeld());
        assertEquals(0, BoardScreen.screenState);
        assertEquals("the opening ends on stage 2", 2, board.getStage());
        // the level-1 stats of the opening's curse (script sub-command 14); HP (stat 0) is healed at once
        int[] stats = {100, 20, 100, 0, 4, 3, 100, 1};
        for (int i = 1; i < stats.length; i++) {
            assertEquals(stats[i], ActionSystem.getStat(3, 0, i));
        }
    }

    @Test
    public void b_menuContinuesShowsHelpPagesAndTogglesSound() throws Exception {
        Emulator.press(BACK);
        assertEquals("the right soft key opens the upgrade panel", 6, BoardScreen.screenState);
        Emulator.press(LEFT);
        assertEquals(1, BoardScreen.screenState);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(2, BoardScreen.screenState);
        assertTrue(game.textBox.getPageCount() > 1);
        boolean turned = false;
        // Up then down is tried at most three times, because the automatic page turn can fall
        // between the presses and spoil one try.
        for (int i = 0; i < 3 && !turned; i++) {
            // the board also turns the pages by itself every 21 frames
            Emulator.press(UP);
            turned = game.textBox.getCurrentPage() == 1;
            Emulator.press(DOWN);
            turned = turned && game.textBox.getCurrentPage() == 2;
        }
        assertTrue("down turns to page 2", turned);
        Emulator.press(BACK);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(25, BoardScreen.screenState);
        // The flag is read first, so the check holds whichever way sound started.
        boolean sound = Game.soundOn;
        Emulator.press(FIRE);
        assertEquals(!sound, Game.soundOn);
        Emulator.press(BACK);
        Emulator.press(UP);
        Emulator.press(UP);
        Emulator.press(FIRE);
        assertEquals("continue closes the menu", 0, BoardScreen.screenState);
    }

    @Test
    public void c_upgradeShopTakesMoneyAndAStoneAndShowsEachRefusal() throws Exception {
        Emulator.press(BACK);
        BoardScreen.player.setMoney(100);
        // With 100 gold the upgrade is refused, and the weapon stays at level 1.
        upgrade();
        assertTrue(banner(13));
        assertEquals(1, Inventory.weaponLevel);
        BoardScreen.player.setMoney(1000);
        int stones = BoardScreen.player.getCount(21);
        // With 1000 gold the upgrade to level 2 takes 200 gold and one item 21, leaving 800.
        upgrade();
        assertEquals(2, Inventory.weaponLevel);
        assertEquals(800, BoardScreen.player.getMoney());
        assertEquals(stones - 1, BoardScreen.player.getCount(21));
        assertTrue(banner(102));
        // After the upgrade stones - 1 are held, so removing that many leaves none; the next try
        // is then refused with the gold untouched.
        BoardScreen.player.removeItem(21, stones - 1);
        upgrade();
        assertTrue("no upgrade stone", banner(57));
        assertEquals(800, BoardScreen.player.getMoney());
        BoardScreen.player.addItem(21, stones - 1);
        // The stones go back and the level is set to 6 to reach the level-cap refusal.
        Inventory.weaponLevel = 6;
        Emulator.press(YES);
        assertTrue("level cap", banner(135));
        assertEquals(0, board.activeTab);
        Inventory.weaponLevel = 2;
        // Down moves to the second shop entry, which is refused before stage 3; the closing Up
        // puts the cursor back for the next test.
        Emulator.press(DOWN);
        Emulator.press(YES);
        assertTrue("the armour waits for stage 3", banner(11));
        assertEquals(0, board.activeTab);
        Emulator.press(UP);
    }

    @Test
    public void d_skillListsSlotsAndGoldPrompts() throws Exception {
        Emulator.press(RIGHT);
        assertEquals(10, BoardScreen.screenState);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        assertEquals("skill 1 goes into slot 1", 41, Inventory.primarySlots[1][1]);
        Emulator.press(BACK);
        // Clearing skillsBought[0] makes skill 0 buyable again, and 499 gold is one short of its
        // 500 price.
        board.skillsBought[0] = 0;
        BoardScreen.player.setMoney(499);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(18, BoardScreen.screenState);
        Emulator.press(FIRE);
        assertEquals("not enough gold", 1, board.activeTab);
        Emulator.press(BACK);
        // After BACK closes the refusal, the same FIRE with exactly 500 gold buys the skill and
        // leaves 0.
        BoardScreen.player.setMoney(500);
        Emulator.press(FIRE);
        assertEquals(10, BoardScreen.screenState);
        assertEquals(1, board.skillsBought[0]);
        assertEquals(0, BoardScreen.player.getMoney());
        assertTrue(banner(2));
        Emulator.press(RIGHT);
        assertEquals(8, BoardScreen.screenState);
        Emulator.press(RIGHT);
        assertEquals(9, BoardScreen.screenState);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertTrue("id 10 needs level 5", banner(11));
        Emulator.press(UP);
        Emulator.press(FIRE);
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        assertEquals(9, board.counters[1]);
        assertTrue(banner(124));
    }

    @Test
    public void e_bagListsWhatIsHeldAndSellingPaysThePrice() throws Exception {
        Emulator.press(RIGHT);
        assertEquals(4, BoardScreen.screenState);
        assertEquals("the stones are listed", 21, BoardScreen.player.getSelectedItem());
        Emulator.press(FIRE);
        assertEquals(16, BoardScreen.screenState);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(5, board.activeTab);
        int stones = BoardScreen.player.getCount(21);
        Emulator.press(FIRE);
        assertEquals(stones - 1, BoardScreen.player.getCount(21));
        // Gold was 0 after the skill purchase, so the 100 here is the price of one stone.
        assertEquals(100, BoardScreen.player.getMoney());
        assertTrue(banner(60));
        Emulator.press(BACK);
        Emulator.press(BACK);
        assertEquals(0, BoardScreen.screenState);
    }

    @Test
    public void f_taskAndStatusPages() throws Exception {
        // Selects task 2 and records one kill before the pages open, so the task page has a
        // progress of 1 to show.
        BattleUtil.setStatus(2, (byte) 1);
        BattleUtil.load("/mission.dat", 2);
        BattleUtil.select(2);
        BattleUtil.onKill(1);
        Emulator.press(BACK);
        Emulator.press(LEFT);
        Emulator.press(LEFT);
        assertEquals(12, BoardScreen.screenState);
        Emulator.press(LEFT);
        assertEquals(7, BoardScreen.screenState);
        assertFalse("the task text is laid out", game.textBox.isEmpty());
        assertEquals(1, BattleUtil.getProgress(0, 0));
        Emulator.press(RIGHT);
        assertEquals(12, BoardScreen.screenState);
    }

    @Test
    public void g_saveQuitAndContinueRestoreTheGame() throws Exception {
        // These values differ from a new game's, so the restore can be told apart from defaults.
        BoardScreen.player.setMoney(321);
        ActionSystem.setStat(3, 0, 1, 77);
        ActionSystem.setStat(3, 0, 7, 2);
        Inventory.armorLevel = 6;
        Emulator.press(FIRE);
        assertEquals(15, BoardScreen.screenState);
        Emulator.press(FIRE);
        assertEquals(0, BoardScreen.screenState);
        assertTrue(banner(78));
        int stones = BoardScreen.player.getCount(21);
        // Gold is zeroed after the save; reading 321 back proves the value came from the save.
        BoardScreen.player.setMoney(0);
        exitToTitle();
        MainMenu menu = (MainMenu) Emulator.field(game, "menu");
        menu.selectedIndex = 1;
        Emulator.press(FIRE);
        Emulator.waitForMode(3);
        assertEquals(2, board.getStage());
        assertEquals(321, BoardScreen.player.getMoney());
        assertEquals(stones, BoardScreen.player.getCount(21));
        // Stats, levels and slots are checked only after passScript, once the loaded board is
        // playable.
        Emulator.passScript(game);
        assertEquals(77, ActionSystem.getStat(3, 0, 1));
        assertEquals(2, ActionSystem.getStat(3, 0, 7));
        assertEquals("the upgraded weapon", 2, Inventory.weaponLevel);
        assertEquals("the upgraded amulet", 6, Inventory.armorLevel);
        assertEquals(41, Inventory.primarySlots[1][1]);
        assertEquals(9, board.counters[1]);
        // The task chosen in f_ and its progress survive the reload too.
        assertEquals(2, BattleUtil.getId(0));
        assertEquals(1, BattleUtil.getProgress(0, 0));
    }

    @Test
    public void h_paidItemsWaitForStage3ThenFailToSend() throws Exception {
        Emulator.press(YES);
        assertEquals(11, BoardScreen.screenState);
        Emulator.press(FIRE);
        assertTrue(banner(11));
        assertEquals(3, Game.mode);
        // Before stage 3 the item is refused and the mode stays 3; after setStage(3), the next
        // choice opens mode 4.
        board.setStage(3);
        Emulator.press(DOWN);
        Emulator.press(FIRE);
        assertEquals(4, Game.mode);
        assertEquals(1, board.subMode);
        // Presses FIRE at most ten times until subState leaves 0, which brings the request to its
        // send state.
        for (int i = 0; i < 10 && board.subState == 0; i++) {
            Emulator.press(FIRE);
        }
        assertEquals(game.request.stateSend, game.request.state);
        Emulator.press(YES);
        // Every SMS send fails in the emulator, so the wait ends on stateFailed.
        waitForRequest(game.request.stateFailed);
        assertEquals(game.request.stateFailed, game.request.state);
        int money = BoardScreen.player.getMoney();
        Emulator.press(BACK);
        assertEquals("cancel goes back to the board", 3, Game.mode);
        assertEquals(11, BoardScreen.screenState);
        // The failed send costs no gold.
        assertEquals(money, BoardScreen.player.getMoney());
        Emulator.press(UP);
        Emulator.press(FIRE);
        assertEquals(0, board.subMode);
        Emulator.press(BACK);
        Emulator.waitForMode(2);
        assertEquals("back from item 0 goes to the title", 2, Game.mode);
        // The stage goes back to 2 for the next test.
        board.setStage(2);
    }

    @Test
    public void i_gameOverScoreReportFailsRetriesAndCancelsToTitle() throws Exception {
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        Emulator.waitForMode(3);
        Emulator.passScript(game);
        // the fade-in of the board ends first, as a player's would before the hero falls
        Emulator.frames(25);
        BoardScreen.player.removeItem(20, BoardScreen.player.getCount(20));
        game.monsters.gameOver();
        Emulator.frames(2);
        assertEquals(24, BoardScreen.screenState);
        Emulator.press(FIRE);
        assertEquals(5, Game.mode);
        // This FIRE reaches the send state. YES sends and fails, then FIRE retries and fails
        // again.
        Emulator.press(FIRE);
        assertEquals(game.purchase.stateSend, game.purchase.state);
        Emulator.press(YES);
        waitForPurchase(game.purchase.stateFailed);
        Emulator.press(FIRE);
        waitForPurchase(game.purchase.stateFailed);
        assertEquals("a retry fails again", game.purchase.stateFailed, game.purchase.state);
        Emulator.press(BACK);
        Emulator.waitForMode(2);
        assertEquals(2, Game.mode);
    }

    @Test
    public void j_aNewGameAfterThatStartsFromTheOpeningsLevels() throws Exception {
        MainMenu menu = (MainMenu) Emulator.field(game, "menu");
        menu.selectedIndex = 0;
        // With index 0 chosen, FIRE and then YES start a new game.
        Emulator.press(FIRE);
        Emulator.press(YES);
        Emulator.waitForMode(3);
        Emulator.passScript(game);
        assertEquals(2, board.getStage());
        // A new game puts the level, weapon and armour back to 1, despite the values saved in g_.
        assertEquals(1, ActionSystem.getStat(3, 0, 7));
        assertEquals(1, Inventory.weaponLevel);
        assertEquals(1, Inventory.armorLevel);
    }

    private static void upgrade() throws Exception {
        // Two YES presses make one upgrade attempt on the open panel.
        Emulator.press(YES);
        Emulator.press(YES);
    }

    private static void exitToTitle() throws Exception {
        Emulator.press(BACK);
        Emulator.press(LEFT);
        // The index is set directly rather than stepped with arrows. The first FIRE opens screen
        // 30, and the second leaves to mode 2.
        board.menuIndex = 3;
        Emulator.press(FIRE);
        assertEquals(30, BoardScreen.screenState);
        Emulator.press(FIRE);
        Emulator.waitForMode(2);
        assertEquals(2, Game.mode);
    }

    /** The banner ends with the label the last message showed. */
    private static boolean banner(int label) throws Exception {
        Emulator.frames(2);
        // Compares against getLabel's text; a null message counts as no banner.
        return board.getMessage() != null && board.getMessage().endsWith(board.getLabel(label));
    }

    private static void waitForRequest(int state) throws Exception {
        // At most 100 polls of 50 ms, about five seconds. It returns quietly on timeout, leaving
        // the caller's assertion to report it.
        for (int i = 0; i < 100 && game.request.state != state; i++) {
            Thread.sleep(50);
        }
    }

    private static void waitForPurchase(int state) throws Exception {
        for (int i = 0; i < 100 && game.purchase.state != state; i++) {
            Thread.sleep(50);
        }
    }
}
