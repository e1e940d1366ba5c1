/*
 * Walks the title menu through the real key path on one shared game. Emulator.start launches it in
 * the first test; the later tests pick it up with Emulator.game(). The methods run in name order,
 * and each one starts where the previous one left the menu cursor and state. Reordering or
 * removing a test therefore shifts the expected cursor index and page numbers in the ones after
 * it. The last test brings the game back from the board to the menu and quits, which stops the
 * frame loop.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The title-menu jobs, run in order on one game started as the phone starts it: intro, title,
 * menu items, and last the exit, which ends the MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest {
    /**
     * Key codes as the emulator delivers them to the canvas; arrows and soft keys are negative.
     */
    private static final int LEFT = -3, RIGHT = -4, UP = -1, DOWN = -2, FIRE = -5, YES = -6, BACK = -7;

    @Test
    public void a_startAsksAboutSoundThenTitleThenMenuOnNewGame() throws Exception {
        Game game = Emulator.start();
        assertEquals(2, Game.mode);
        assertEquals(0, Emulator.menuState(game));
        // The first page is a yes/no question; YES must turn sound on and move the menu to state
        // 2.
        Emulator.press(YES);
        assertTrue("yes turns the sound on", Game.soundOn);
        assertEquals(2, Emulator.menuState(game));
        // 48 is the MIDP key code of the 0 digit key; this key takes the title page on to the menu
        // (state 3).
        Emulator.press(Canvas_KEY_NUM0);
        assertEquals(3, Emulator.menuState(game));
        MainMenu menu = (MainMenu) Emulator.field(game, "menu");
        // The cursor starting on 0 depends on the store having no save.
        assertEquals("no save: the cursor starts on New game", 0, menu.selectedIndex);
    }

    /**
     * A static field used above its declaration; this is legal because the reads happen inside
     * methods.
     */
    private static final int Canvas_KEY_NUM0 = 48;

    @Test
    public void b_leftAndRightCycleAndWrap() throws Exception {
        Game game = Emulator.game();
        MainMenu menu = (MainMenu) Emulator.field(game, "menu");
        // Cursor trace across tests: 0, LEFT wraps to 5, RIGHT wraps to 0, RIGHT to 1, which is
        // the item test c opens.
        Emulator.press(LEFT);
        assertEquals("left from the first item wraps to Exit", 5, menu.selectedIndex);
        Emulator.press(RIGHT);
        assertEquals(0, menu.selectedIndex);
        Emulator.press(RIGHT);
        assertEquals(1, menu.selectedIndex);
    }

    @Test
    public void c_continueWithoutSaveShowsNoSavePage() throws Exception {
        Game game = Emulator.game();
        // Item 1 with no save opens page 9 instead of loading a game.
        Emulator.press(FIRE);
        assertEquals(9, Emulator.menuState(game));
        Emulator.press(BACK);
        assertEquals(3, Emulator.menuState(game));
    }

    @Test
    public void d_soundTogglesAndBackReturns() throws Exception {
        Game game = Emulator.game();
        // Cursor 1 to 2, which opens the sound page (state 4); each YES flips the flag.
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        assertEquals(4, Emulator.menuState(game));
        boolean before = Game.soundOn;
        Emulator.press(YES);
        assertEquals(!before, Game.soundOn);
        Emulator.press(YES);
        assertEquals(before, Game.soundOn);
        Emulator.press(BACK);
        assertEquals(3, Emulator.menuState(game));
    }

    @Test
    public void e_helpAndAboutPage() throws Exception {
        Game game = Emulator.game();
        // Cursor 2 to 3 opens help (state 5); after BACK, cursor 3 to 4 opens about (state 6).
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        assertEquals(5, Emulator.menuState(game));
        assertTrue("the help text fills more than one page", game.textBox.getPageCount() > 1);
        assertEquals(1, game.textBox.getCurrentPage());
        Emulator.press(DOWN);
        assertEquals(2, game.textBox.getCurrentPage());
        Emulator.press(UP);
        assertEquals(1, game.textBox.getCurrentPage());
        Emulator.press(BACK);
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        assertEquals(6, Emulator.menuState(game));
        assertFalse("the about text is laid out", game.textBox.isEmpty());
        Emulator.press(DOWN);
        // The expected page is capped by the page count, so an about text that fits on one page
        // stays on page 1.
        assertEquals(Math.min(2, game.textBox.getPageCount()), game.textBox.getCurrentPage());
        Emulator.press(BACK);
        assertEquals(3, Emulator.menuState(game));
    }

    @Test
    public void f_exitAsksAndNoReturns() throws Exception {
        Game game = Emulator.game();
        // Cursor 4 to 5, the Exit item, whose confirmation is state 11; BACK cancels it.
        Emulator.press(RIGHT);
        Emulator.press(FIRE);
        assertEquals(11, Emulator.menuState(game));
        Emulator.press(BACK);
        assertEquals(3, Emulator.menuState(game));
    }

    @Test
    public void g_newGameAsksThenEntersTheBoard() throws Exception {
        Game game = Emulator.game();
        // From 5, RIGHT wraps to 0, the new-game item, whose confirmation is state 10.
        Emulator.press(RIGHT);
        assertEquals(0, ((MainMenu) Emulator.field(game, "menu")).selectedIndex);
        Emulator.press(FIRE);
        assertEquals(10, Emulator.menuState(game));
        Emulator.press(YES);
        Emulator.waitForMode(3);
        assertEquals(3, Game.mode);
        assertEquals(1, game.sceneManager.getStage());
    }

    @Test
    public void h_exitYesQuits() throws Exception {
        Game game = Emulator.game();
        // Returns from the board (mode 3) to the menu; the extra frames let the menu settle before
        // the cursor is set directly to Exit.
        Game.enterState((byte) 2);
        Emulator.waitForMode(2);
        Emulator.frames(3);
        MainMenu menu = (MainMenu) Emulator.field(game, "menu");
        menu.selectedIndex = 5;
        Emulator.press(FIRE);
        assertEquals(11, Emulator.menuState(game));
        Emulator.press(YES);
        // YES on the exit confirmation stops the frame loop.
        assertFalse("the frame loop ends with the MIDlet", game.running);
    }
}
