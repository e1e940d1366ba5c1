/*
 * Checks a paid-item send request: start(3, 0) enters the send state with item 3 chosen, a run
 * from there fails, a retry goes back to sending, and cancelling the retry returns to idle.
 */
package app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessageDialogTest {

    @Test
    public void paidItemSendEndsOnTheFailedPage() {
        MessageDialog request = new MessageDialog(null);
        request.setup(null, MessageDialog.LAYOUT_A, 240, 320, 0, "s1", "");
        request.start(3, 0);
        assertEquals(request.stateSend, request.state);
        assertEquals(3, request.selectedItem);
        // The test copies nextState into state by hand before each run.
        request.state = request.nextState;
        request.run();
        assertEquals(request.stateFailed, request.state);
        request.retrySend();
        assertEquals(request.stateSending, request.state);
        request.run();
        request.cancelRetry();
        assertEquals(request.stateIdle, request.state);
    }
}
