/*
 * Drives the menu's secondary screens: the record, the scrolling help and the about and credits
 * pair. Each case returns to the main menu for the next one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import src.CMIDLET;

public class MenuScreensTest {

    @BeforeClass
    public static void launch() {
        // All cases share one launch, so each must end back on the main menu.
        Host.toMenu(0);
    }

    @Test
    public void recordScreenReturnsOnAnyKey() {
        Host.choose(MenuCanvas.menuResult);
        Host.awaitScreen(MenuCanvas.screenResult);
        // Any key leaves the record screen; '1' stands for one with no menu role.
        Host.menuKey('1');
        Host.awaitMenu();
    }

    @Test
    public void helpScrollsWithinItsTextAndFireReturns() {
        Host.choose(MenuCanvas.menuHelp);
        Host.awaitScreen(MenuCanvas.screenHelp);
        // The help text is held by the main menu's first button, which is active only while help
        // is open.
        MenuButton help = (MenuButton) ((Object[]) Host.field(Host.menu().mainMenu, "buttons"))[0];
        assertTrue(MenuButton.isActive(help));
        // offsetX is the help text's scroll and starts at 0, the top.
        assertEquals(0, Host.field(help, "offsetX"));

        Host.menuKey(Host.UP);
        Host.pause(100);
        assertEquals("no scrolling above the top", 0, Host.field(help, "offsetX"));
        Host.menuKey(Host.DOWN);
        Host.menuKey('8');
        Host.pause(100);
        // DOWN and '8' each scroll 20 down, making -40, and UP scrolls 20 back.
        assertEquals(-40, Host.field(help, "offsetX"));
        Host.menuKey(Host.UP);
        Host.pause(100);
        assertEquals(-20, Host.field(help, "offsetX"));

        // A held key keeps scrolling, down to the end of the text and no further. The end is the
        // text's drawn height less the screen's, as the help screen draws it.
        Menu menu = Host.menu().mainMenu;
        int range = CMIDLET.font.drawText(Image.createImage(Menu.getWidth(menu), Menu.getHeight(menu)).getGraphics(),
                Host.menu().helpTexts[0], 3, 0, Menu.getWidth(menu) - 3, 0, 0) - Menu.getHeight(menu);
        Host.menu().keyPressed(Host.DOWN);
        // Holding DOWN without releasing repeats the scroll step until the end of the text is
        // reached.
        Host.await("the held key to scroll to the end", 20000, () -> (Integer) Host.field(help, "offsetX") <= -range);
        Host.pause(500);
        int end = (Integer) Host.field(help, "offsetX");
        assertTrue(range > 100);
        // The scroll stops at the end or at most one 20-pixel step past it.
        assertTrue("stopped at " + end + " of " + range, end <= -range && end > -range - 20);
        Host.menu().keyReleased(Host.DOWN);

        Host.menuKey(Host.FIRE);
        Host.awaitMenu();
        assertTrue(!MenuButton.isActive(help));
    }

    @Test
    public void aboutShowsTheLogoThenTheCreditsThenTheMenu() {
        Host.choose(MenuCanvas.menuAbout);
        Host.awaitScreen(MenuCanvas.screenAbout);
        // RIGHT moves from the about screen straight to the credits, and a digit key then returns
        // to the menu.
        Host.menuKey(Host.RIGHT);
        assertEquals(MenuCanvas.screenCredits, Host.menu().screenState);
        Host.menuKey('0');
        Host.awaitMenu();
    }
}
