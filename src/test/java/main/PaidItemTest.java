/*
 * Buys paid items through the real menus, using a test sms Connection whose accept flag lets the
 * send succeed. The two tests share one static game and board and run in name order: the first
 * starts a new game, moves the board to stage 3 and buys the second item in the list; the second
 * buys the first item from where the first test left off. buy() walks from the item list to the
 * send and waits for the request to finish. After each purchase, the test clears the value in
 * memory and reloads it from its record to show that the save survived.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Paid items bought with the test-only accepting sms connection: the item's effect, its counter in
 * record 2 and the activation flag in record 3.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PaidItemTest {
    private static final int UP = -1, DOWN = -2, FIRE = -5, YES = -6;

    private static Game game;
    private static BoardScreen board;

    @Test
    public void a_goldItemAddsMoneyAndRecord2AppliesItAgain() throws Exception {
        game = Emulator.startNewGame();
        board = game.sceneManager;
        board.setStage(3);
        // A static switch that stays on for the rest of the run, so every send made from here on
        // succeeds.
        org.microemu.cldc.sms.Connection.accept = true;
        int money = BoardScreen.player.getMoney();
        Emulator.press(YES);
        Emulator.press(DOWN);
        buy();
        assertEquals(money + 12000, BoardScreen.player.getMoney());
        assertTrue("the message names item 1", org.microemu.cldc.sms.Connection.lastPayload.endsWith("#1#"));
        Emulator.press(FIRE);
        assertEquals(3, Game.mode);
        // Money is cleared only in memory; loadHeader must restore the 12000 from the counter kept
        // in record 2.
        BoardScreen.player.setMoney(0);
        board.loadHeader();
        assertEquals("record 2 counts the purchase", 12000, BoardScreen.player.getMoney());
    }

    @Test
    public void b_activationIsKeptInRecord3() throws Exception {
        Emulator.press(UP);
        assertEquals(0, board.commerceData.getSelectedItem());
        buy();
        assertEquals(1, board.pageIndex);
        // Clearing pageIndex and then reading the save flag shows that the 1 comes from record 3,
        // not from memory.
        board.pageIndex = 0;
        board.readSaveFlag();
        assertEquals(1, board.pageIndex);
    }

    /** From the paid-item list: the item page, then the send, which succeeds here. */
    private static void buy() throws Exception {
        Emulator.press(FIRE);
        assertEquals(4, Game.mode);
        // Presses FIRE at most 10 times while the item page is still on sub-state 0.
        for (int i = 0; i < 10 && board.subState == 0; i++) {
            Emulator.press(FIRE);
        }
        Emulator.press(YES);
        // Polls for up to 100 × 50 ms, about 5 s, because the send finishes on another thread.
        for (int i = 0; i < 100 && game.request.state != game.request.idleState; i++) {
            Thread.sleep(50);
        }
        assertEquals(game.request.idleState, game.request.state);
    }
}
