/*
 * Checks that choosing Start with a saved level above zero asks for confirmation first. The
 * preselected first answer returns to the menu with the level kept, and the second answer resets
 * the level and best score and starts a level-zero board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import src.CMIDLET;

public class RestartTest {

    @Test
    public void startPastLevelZeroAsksNoBacksOutYesStartsOver() {
        // As a saved game leaves them
        CMIDLET.level = 4;
        CMIDLET.bestScore = 50000;
        Host.toMenu(0);

        Host.choose(MenuCanvas.menuStart);
        Host.awaitScreen(MenuCanvas.screenConfirm);
        assertEquals(0, Host.menu().confirmMenu.selectedIndex);
        Host.menuKey(Host.FIRE);
        Host.awaitMenu();
        assertNull(Host.game());
        assertEquals(4, CMIDLET.level);

        // A second Fire from the menu reopens the confirmation; DOWN then moves to the second
        // answer before Fire accepts it.
        Host.menuKey(Host.FIRE);
        Host.awaitScreen(MenuCanvas.screenConfirm);
        Host.menuKey(Host.DOWN);
        Host.menuKey(Host.FIRE);
        Board board = Host.play();
        assertEquals(0, CMIDLET.level);
        assertEquals(0, CMIDLET.bestScore);
        // The restarted board carries the level-zero time.
        assertEquals(240000L, board.levelTime);
    }
}
