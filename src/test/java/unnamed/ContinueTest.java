/*
 * Checks that a saved level makes ПРОДОЛЖИТЬ the highlighted item, and that choosing it starts
 * that level with its timings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import src.CMIDLET;

public class ContinueTest {

    @Test
    public void continueStartsAGameAtTheSavedLevel() {
        CMIDLET.level = 7;
        Host.toMenu(0);
        assertEquals(MenuCanvas.menuContinue, Host.menu().mainMenu.selectedIndex);
        Host.menuKey(Host.FIRE);
        Board board = Host.play();
        assertEquals(7, CMIDLET.level);
        // At level 7 the level time is 4 × (60000 − 7000) = 212000 ms.
        assertEquals(4L * (60000 - 7000), board.levelTime);
        assertEquals(19300L, board.fallInterval);
    }
}
