/*
 * Checks the main menu highlight on a first launch: it wraps at both ends and skips the disabled
 * ПРОДОЛЖИТЬ.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MenuTest {

    @Test
    public void highlightWrapsAndSkipsDisabledContinue() {
        Host.toMenu(0);
        Menu menu = Host.menu().mainMenu;
        // A first launch: no level, no game, so ПРОДОЛЖИТЬ is off and СТАРТ highlighted
        assertEquals(MenuCanvas.menuStart, menu.selectedIndex);

        // UP from the first enabled item wraps to ВЫХОД, and DOWN wraps back past the disabled
        // item.
        Host.menuKey(Host.UP);
        assertEquals(MenuCanvas.menuExit, menu.selectedIndex);
        Host.menuKey(Host.DOWN);
        assertEquals(MenuCanvas.menuStart, menu.selectedIndex);
        // '8' moves down like DOWN, and '2' moves up like UP.
        Host.menuKey('8');
        assertEquals(MenuCanvas.menuResult, menu.selectedIndex);
        Host.menuKey('2');
        assertEquals(MenuCanvas.menuStart, menu.selectedIndex);
    }
}
