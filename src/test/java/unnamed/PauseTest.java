/*
 * Checks both ways of pausing play, the # key opening the menu and the host's pauseApp. Both timer
 * start times move forward by the paused time, so time spent paused does not count against the
 * level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import src.CMIDLET;

public class PauseTest {

    @Test
    public void poundOpensTheMenuAndContinueResumesWithTheTimersStopped() {
        Host.toMenu(0);
        Board board = Host.startLevel();
        long left = board.leftTimerStart;
        long right = board.rightTimerStart;
        // An array holds the value so that the wait's lambda can read a value changed later.
        long[] before = {left};

        board.keyPressed(Host.POUND);
        board.keyReleased(Host.POUND);
        Host.awaitMenu();
        assertTrue(Board.paused);
        assertEquals(MenuCanvas.menuContinue, Host.menu().mainMenu.selectedIndex);
        // Two seconds paused should shift each timer start by about that much; 1500 ms allows for
        // timing slack.
        Host.pause(2000);
        Host.menuKey(Host.FIRE);
        Host.await("the board again", 5000, () -> Host.menu() == null && !Board.paused);
        assertSame(board, Host.game());
        Host.await("the timers to move on", 5000, () -> board.leftTimerStart - before[0] >= 1500);
        assertTrue(board.rightTimerStart - right >= 1500);
        assertEquals(2, board.state);

        // The host's pause and resume
        before[0] = board.leftTimerStart;
        // The host's pause sets the same flag. Resuming goes straight back to the board, not to
        // the menu.
        CMIDLET.instance.pauseApp();
        assertTrue(Board.paused);
        Host.pause(2000);
        CMIDLET.instance.startApp();
        assertTrue(!Board.paused);
        assertNull(Host.menu());
        Host.await("the timers to move on", 5000, () -> board.leftTimerStart - before[0] >= 1500);
    }
}
