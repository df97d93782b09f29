/*
 * Fills a rectangle with a linear gradient through RGB stops given as a flat array of triples.
 * Orientation 0 paints one-pixel rows from top to bottom and orientation 1 paints one-pixel
 * columns from left to right. Each pair of neighbouring stops gets an equal band, and the colour
 * changes by a whole number of units per line, kept within 0 to 255. Any other orientation draws
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Gradient {

    public static void fillGradient(final Graphics g, final int orientation, final int x, final int y, final int width, final int height, final int[] colors) {
        final int[] delta = { 0, 0, 0 };
        final int[] current = { 0, 0, 0 };
        // The number of bands is the number of stops minus one, so nine values give two bands. A
        // single stop gives zero bands, and the division below then throws ArithmeticException.
        final int steps = colors.length / 3 - 1;

        switch (orientation) {
        case 0:
            // The band size is truncated, so lines past the last full band stay unpainted. For
            // example, a height of 17 with two bands gives bands of 8 and leaves row 16 unfilled.
            // A height smaller than the band count divides by zero.
            final int segmentHeight = height / steps;
            for (int i = 0; i < steps; i++) {
                current[0] = colors[i * 3];
                current[1] = colors[i * 3 + 1];
                current[2] = colors[i * 3 + 2];
                // The per-line step is truncated. From 0 to 255 over 8 rows it is 31, so the rows
                // show 0, 31, ... 217, and the next band restarts at its exact stop value.
                delta[0] = (colors[(i + 1) * 3] - colors[i * 3]) / segmentHeight;
                delta[1] = (colors[(i + 1) * 3 + 1] - colors[i * 3 + 1]) / segmentHeight;
                delta[2] = (colors[(i + 1) * 3 + 2] - colors[i * 3 + 2]) / segmentHeight;
                for (int j = i * segmentHeight; j < (i + 1) * segmentHeight; j++) {
                    // The colour is set before it is stepped, so the first line of each band is
                    // exactly that band's starting stop.
                    g.setColor(current[0], current[1], current[2]);
                    current[0] += delta[0];
                    current[1] += delta[1];
                    current[2] += delta[2];
                    for (int c = 0; c < 3; c++) {
                        if (current[c] < 0) {
                            current[c] = 0;
                        } else if (current[c] > 255) {
                            current[c] = 255;
                        }
                    }
                    g.fillRect(x, y + j, width, 1);
                }
            }
            break;

        case 1:
            final int segmentWidth = width / steps;
            for (int i = 0; i < steps; i++) {
                current[0] = colors[i * 3];
                current[1] = colors[i * 3 + 1];
                current[2] = colors[i * 3 + 2];
                delta[0] = (colors[(i + 1) * 3] - colors[i * 3]) / segmentWidth;
                delta[1] = (colors[(i + 1) * 3 + 1] - colors[i * 3 + 1]) / segmentWidth;
                delta[2] = (colors[(i + 1) * 3 + 2] - colors[i * 3 + 2]) / segmentWidth;
                // Unlike orientation 0, the start colour is clamped before the first column is
                // painted.
                for (int c = 0; c < 3; c++) {
                    if (current[c] < 0) {
                        current[c] = 0;
                    } else if (current[c] > 255) {
                        current[c] = 255;
                    }
                }
                for (int j = i * segmentWidth; j < (i + 1) * segmentWidth; j++) {
                    g.setColor(current[0], current[1], current[2]);
                    current[0] += delta[0];
                    current[1] += delta[1];
                    current[2] += delta[2];
                    for (int c = 0; c < 3; c++) {
                        if (current[c] < 0) {
                            current[c] = 0;
                        } else if (current[c] > 255) {
                            current[c] = 255;
                        }
                    }
                    g.fillRect(x + j, y, 1, height);
                }
            }
        }
    }
}
