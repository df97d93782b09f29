/*
 * Checks that СТАРТ opens a loading screen. Only FIRE leaves it, which starts both timers and
 * fills exactly the bottom three rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import src.CMIDLET;

public class LevelStartTest {

    @Test
    public void startShowsLoadingScreenThenFireFillsThreeRows() {
        Host.toMenu(0);
        Host.menuKey(Host.FIRE);

        Host.await("the loading screen", 10000, () -> Host.game() != null && Host.game().loadProgress == 100);
        Board board = Host.game();
        // The menu is dropped while the board is shown.
        assertNull(CMIDLET.instance.menu);
        assertEquals(1, board.state);
        Host.pause(300);
        // Other keys leave the loading screen waiting
        board.keyPressed(Host.DOWN);
        board.keyReleased(Host.DOWN);
        Host.pause(300);
        assertEquals(1, board.state);

        Host.boardKey(Host.FIRE);
        Host.await("play", 5000, () -> board.state == 2);
        // Both timers are stamped once play begins.
        assertTrue(board.leftTimerStart > 0 && board.rightTimerStart > 0);
        for (int col = 0; col < board.gridCols; col++) {
            for (int row = 0; row < board.gridRows; row++) {
                // Rows above the last three stay empty, and the last three are full.
                if (row < board.gridRows - 3) {
                    assertNull(Board.cells[col][row]);
                } else {
                    assertNotNull(Board.cells[col][row]);
                }
            }
        }
    }
}
