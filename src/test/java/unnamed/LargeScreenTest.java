/*
 * Checks that on a screen larger than the default 240×320 the menu and the board both keep the
 * layout centred. Each frame's Graphics is translated by the offset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class LargeScreenTest {

    /** Waits some frames, then for the Graphics to have its origin at the offset. */
    static void awaitOrigin(String screen, int x, int y, java.util.function.Supplier<Graphics> graphics) {
        // The pause lets several frames draw, so the check sees the offset kept from frame to
        // frame and not just set once.
        Host.pause(500);
        Host.await(screen + " drawn from " + x + ", " + y, 2000,
                () -> graphics.get().getTranslateX() == x && graphics.get().getTranslateY() == y);
    }

    @Test
    public void theLayoutStaysCentredFrameAfterFrame() {
        Host.width = 300;
        Host.height = 400;
        Host.toMenu(0);
        // The extra 60 and 80 pixels of the 300×400 screen are split evenly: 30 left and 40 on
        // top.
        assertEquals(30, Host.menu().offsetX);
        assertEquals(40, Host.menu().offsetY);
        awaitOrigin("the menu", 30, 40, () -> MenuCanvas.graphics);

        Board board = Host.startLevel();
        assertEquals(30, board.offsetX);
        assertEquals(40, board.offsetY);
        awaitOrigin("the board", 30, 40, () -> Board.graphics);
    }
}
