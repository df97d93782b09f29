/*
 * Follows a first launch from its opening screens to the main menu, answering the music question
 * yes. It then checks that music is loaded and that the logo will not show again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import src.CMIDLET;

public class LaunchTest {

    @Test
    public void logoProductQuestionThenMenuWithMusic() {
        Host.launch();
        List<Integer> screens = new ArrayList<Integer>();
        Host.await("the music question", 15000, () -> {
            MenuCanvas menu = Host.menu();
            // Records each new screen state once, skipping the transition screen and repeats of
            // the last state.
            if (menu != null && menu.screenState > 0 && menu.screenState != MenuCanvas.screenTransition
                    && (screens.isEmpty() || screens.get(screens.size() - 1) != menu.screenState)) {
                screens.add(menu.screenState);
            }
            return menu != null && menu.screenState == MenuCanvas.screenLogoConfirm;
        });
        // The last state recorded is the music question, which ends the wait.
        assertEquals("[2, 3, 1]", screens.toString());
        Host.awaitScreen(MenuCanvas.screenLogoConfirm);
        // The question opens on its first answer, which Host.toMenu treats as НЕТ.
        assertEquals(0, Host.menu().confirmMenu.selectedIndex);

        // DOWN moves to the second answer, which turns music on.
        Host.menuKey(Host.DOWN);
        assertEquals(1, Host.menu().confirmMenu.selectedIndex);
        Host.menuKey(Host.FIRE);
        Host.awaitMenu();

        assertTrue(CMIDLET.musicOn);
        assertFalse(CMIDLET.showLogo);
        assertNotNull(Host.menu().music);
        assertNotNull(MenuCanvas.starImages);
    }
}
