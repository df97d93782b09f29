package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text drawn from a glyph sheet of fixed-width cells: one row per style, the characters in the
 * order of CHARS. A character not in CHARS is drawn as a space.
 *
 * Anchor bits: 4 puts the left edge at x, 8 the right edge, 16 centres on x; 32 centres on y, 2
 * puts the bottom at y, neither puts the top at y.
 */
public final class BitmapFont {

    /**
     * A glyph's column on the sheet is its index here, so inserting a character moves every later
     * glyph and, through the division below, the cell width.
     */
    private static final String CHARS = " 0123456789.,:!?#%+-АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";

    public int          lineHeight;
    private int         glyphWidth;
    private Image       sheet;

    public BitmapFont(final String path) {
        try {
            this.sheet = Image.createImage(path);
            // Integer division: a sheet 530 wide over these 53 characters gives cells of 10, and a
            // remainder at the right edge is never drawn.
            this.glyphWidth = this.sheet.getWidth() / CHARS.length();
            // Styles 0, 1 and 2 stand in three rows.
            this.lineHeight = this.sheet.getHeight() / 3;
        } catch (Exception e) {
            // The failure is only printed: sheet stays null and both sizes stay 0.
            System.out.println("Error : loading FONT");
        }
    }

    public final void drawText(final Graphics g, final String text, final int x, final int y, final int anchor) {
        drawText(g, text, x, y, anchor, 0);
    }

    public final void drawString(final Graphics g, final String text, final int x, final int y, final int anchor) {
        drawText(g, text, x, y, anchor, 0);
    }

    public final void drawStringStyled(final Graphics g, final String text, final int x, final int y, final int anchor, final int style) {
        drawText(g, text, x, y, anchor, style);
    }

    /**
     * One line placed at (x, y) by the anchor, in glyph style style.
     */
    public final void drawText(final Graphics g, final String text, int x, int y, final int anchor, final int style) {
        // 16 is checked before 8, so with both set the line is centred. Five glyphs of 10 centred
        // on x start at x - 25.
        if ((anchor & 16) != 0) {
            x -= text.length() * this.glyphWidth / 2;
        } else if ((anchor & 8) != 0) {
            x -= text.length() * this.glyphWidth;
        }
        // 32 is checked before 2, so with both set the line is centred vertically.
        if ((anchor & 32) != 0) {
            y -= this.lineHeight / 2;
        } else if ((anchor & 2) != 0) {
            y -= this.lineHeight;
        }

        for (int i = 0; i < text.length(); i++) {
            // indexOf gives -1 for a character outside CHARS; the cell is still counted, so later
            // glyphs keep their places.
            final int c = CHARS.indexOf(text.charAt(i));
            // Index 0, the space, and a character not in the set leave the cell empty.
            if (c > 0) {
                // Cell c of row style; a style outside 0 to 2 reads beyond the three-row sheet.
                g.drawRegion(this.sheet, c * this.glyphWidth, style * this.lineHeight, this.glyphWidth, this.lineHeight,
                        Sprite.TRANS_NONE, x + i * this.glyphWidth, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public final int drawTextBox(final Graphics g, final String text, final int x, final int y, final int width, final int style, final int align) {
        return drawText(g, text, x, y, width, style, align);
    }

    /**
     * Breaks the text at '\n' and at spaces to fit width and draws the lines from y downward, left
     * at x (align 0) or centred in the width (align 1). Returns the height drawn.
     */
    public final int drawText(final Graphics g, final String text, final int x, final int y, final int width, final int style, final int align) {
        // Whole glyphs per line: width 50 with cells of 10 gives 5.
        final int perLine = width / this.glyphWidth;
        int lineY = y;
        int start = 0;

        // "<=" lets a text ending in '\n' draw one empty last line; an empty text draws one empty
        // line and returns lineHeight.
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String rest = text.substring(start, end);

            // A do-while, so an empty segment, as between "\n\n", still takes a line.
            do {
                int cut = rest.length();
                if (cut > perLine) {
                    // The last space that keeps the line within the width; a longer word is cut.
                    cut = rest.lastIndexOf(' ', perLine);
                    if (cut <= 0) {
                        cut = perLine;
                    }
                }
                if (align == 1) {
                    drawText(g, rest.substring(0, cut), x + width / 2, lineY, 16, style);
                } else {
                    drawText(g, rest.substring(0, cut), x, lineY, 4, style);
                }
                lineY += this.lineHeight;
                // trim drops the space the line broke at and any leading spaces of the next line.
                rest = rest.substring(cut).trim();
            } while (rest.length() > 0);

            // Steps over the '\n'; after the last segment start passes the length and the loop
            // ends.
            start = end + 1;
        }
        return lineY - y;
    }
}
