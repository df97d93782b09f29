/*
 * Checks that the Sound menu item flips CMIDLET.soundOn, its label text and the menu music's
 * playing state. It then checks that the board's sound players follow the setting after a pause.
 * Turning sound on creates the players, and turning it off removes them. Each toggle goes through
 * the menu and a short wait, and the checks read state shared across the menu and board.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

import src.CMIDLET;

public class SoundTest {

    /**
     * Selects the Sound item, then waits 200 ms before the caller inspects the new state.
     */
    static void toggle() {
        Host.choose(MenuCanvas.menuSound);
        Host.pause(200);
    }

    @Test
    public void soundTogglesTheTextTheMusicAndTheBoardsPlayers() {
        Host.toMenu(1);
        Player music = Host.menu().music;
        assertEquals(0, CMIDLET.soundOn);
        assertEquals("ЗВУК: ВЫКЛ.", Host.itemText(MenuCanvas.menuSound));
        assertNotSame(Player.STARTED, music.getState());

        toggle();
        assertEquals(1, CMIDLET.soundOn);
        assertEquals("ЗВУК: ВКЛ.", Host.itemText(MenuCanvas.menuSound));
        assertEquals(Player.STARTED, music.getState());
        toggle();
        assertEquals(0, CMIDLET.soundOn);
        assertEquals("ЗВУК: ВЫКЛ.", Host.itemText(MenuCanvas.menuSound));
        assertNotSame(Player.STARTED, music.getState());

        // In a game, after a pause, the board's players follow the setting
        Board board = Host.startLevel();
        assertNull(board.blowPlayer);
        board.keyPressed(Host.POUND);
        board.keyReleased(Host.POUND);
        Host.awaitMenu();
        toggle();
        Host.choose(MenuCanvas.menuContinue);
        // With sound switched on during the pause, continuing must create all three players within
        // 5 seconds.
        Host.await("the players", 5000,
                () -> board.blowPlayer != null && board.bestPlayer != null && board.explodePlayer != null);

        board.keyPressed(Host.POUND);
        board.keyReleased(Host.POUND);
        Host.awaitMenu();
        // Sound is still on from the previous pause, so the menu music plays.
        assertEquals(Player.STARTED, Host.menu().music.getState());
        toggle();
        Host.choose(MenuCanvas.menuContinue);
        // Switching sound off and continuing must drop the players again.
        Host.await("the players to go", 5000, () -> board.blowPlayer == null);
    }

    /**
     * Compares two ints by value and fails when they are equal; unlike JUnit's reference check, it
     * takes primitives.
     */
    static void assertNotSame(int unexpected, int actual) {
        assertEquals(false, unexpected == actual);
    }
}
