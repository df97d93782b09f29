package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import src.CMIDLET;

/** The font rules every screen rests on, drawn with the game's own glyph sheet. */
public class BitmapFontTest {

    static BitmapFont font;
    static int w;
    static int h;

    Image image = Image.createImage(240, 200);
    Graphics g = image.getGraphics();

    @BeforeClass
    public static void launch() {
        Host.launch();
        Host.await("the font", 10000, () -> CMIDLET.font != null);
        font = CMIDLET.font;
        h = font.lineHeight;
        // glyphWidth is private, so the cell width is taken to be 10; every bound in assertInside
        // rests on it.
        w = 10;
        // Three style rows of 16: the sheet is 48 to 50 pixels high.
        assertEquals(16, h);
    }

    /** The box {left, top, right, bottom} of what was drawn in the area, or null. */
    int[] ink(int x, int y, int width, int height) {
        int[] rgb = new int[width * height];
        image.getRGB(rgb, 0, width, x, y, width, height);
        int[] box = null;
        for (int i = 0; i < rgb.length; i++) {
            // clear() fills black, so any pixel with another colour counts as ink; alpha is masked
            // off.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                int px = x + i % width, py = y + i / width;
                if (box == null) {
                    box = new int[] {px, py, px, py};
                }
                box = new int[] {Math.min(box[0], px), Math.min(box[1], py), Math.max(box[2], px), Math.max(box[3], py)};
            }
        }
        return box;
    }

    void clear() {
        g.setColor(0);
        g.fillRect(0, 0, 240, 200);
    }

    void assertInside(int[] box, int left, int top) {
        assertTrue("nothing drawn", box != null);
        // All ink has to fall within one cell, w by h, from (left, top).
        assertTrue("drawn at " + box[0] + "," + box[1], box[0] >= left && box[2] < left + w && box[1] >= top && box[3] < top + h);
    }

    @Test
    public void textBreaksAtSpacesAndNewLinesAndReturnsItsHeight() {
        clear();
        // "АБ ВГ" fills the five cells; "ДЕ" goes on; "\n\n" leaves an empty line
        assertEquals(4 * h, font.drawText(g, "АБ ВГ ДЕ\n\nЖ", 0, 0, 5 * w, 0, 0));
        assertTrue(ink(4 * w, 0, w, h) != null);
        assertTrue(ink(0, h, 2 * w, h) != null);
        assertNull(ink(2 * w, h, 200, h));
        assertNull(ink(0, 2 * h, 240, h));
        assertInside(ink(0, 3 * h, 240, h), 0, 3 * h);

        // A word longer than the width is cut; the box is drawn from y down
        assertEquals(3 * h, font.drawTextBox(g, "АБВГДЕЖ", 0, 100, 3 * w, 0, 0));
        assertInside(ink(0, 100 + 2 * h, 240, h), 0, 100 + 2 * h);

        // Align 1 centres each line in the width
        clear();
        font.drawText(g, "Ж", 20, 0, 10 * w, 0, 1);
        // The width's centre is 20 + 50 = 70, so the one glyph starts at 65.
        assertInside(ink(0, 0, 240, h), 20 + 5 * w - w / 2, 0);
    }

    @Test
    public void anchorPlacesTheLine() {
        // 48 is 16|32, 36 is 4|32, 40 is 8|32, 10 is 8|2; for one glyph, centring moves it w / 2
        // left.
        int[][] cases = {
            // anchor, left and top of a one-glyph line drawn at (100, 100)
            {0, 100, 100}, {48, 100 - w / 2, 100 - h / 2}, {36, 100, 100 - h / 2},
            {40, 100 - w, 100 - h / 2}, {10, 100 - w, 100 - h}};
        for (int[] c : cases) {
            clear();
            font.drawString(g, "Ж", 100, 100, c[0]);
            assertInside(ink(0, 0, 240, 200), c[1], c[2]);
        }
    }

    @Test
    public void characterOutsideTheSetIsASpace() {
        clear();
        // Style 1, the second row; Q is outside CHARS, so its cell stays empty while the Ж after
        // it still moves on.
        font.drawStringStyled(g, "ЖQЖ", 0, 0, 0, 1);
        assertInside(ink(0, 0, w, h), 0, 0);
        assertNull(ink(w, 0, w, h));
        assertInside(ink(2 * w, 0, w, h), 2 * w, 0);
    }
}
