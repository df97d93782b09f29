/*
 * One row of a Menu whose position is fixed when it is built from the menu's alignment, size and
 * item count. Each paint draws an optional shrinking highlight band, then the text. Selected rows
 * get a full-height band and a different drawText call. The static methods are how Menu changes
 * selection, enabled state, text and animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuItem {

    private int         index;
    private String      text;
    private int         x;
    private int         y;
    private boolean     selected;
    private int         fontHeight;
    private boolean     enabled;
    private int         revealHeight;
    private final Menu   menu;

    public MenuItem(final Menu menu, final int index, final String text) {
        this.menu = menu;
        this.index = index;
        this.text = text;
        this.fontHeight = Menu.getFont(menu).lineHeight;
        this.enabled = true;

        int paddingTop = 0;
        // With alignment 1, rows are centred and stacked so that the last row ends three line
        // heights above the bottom. For example, a height of 320, a line height of 20 and three
        // rows put row 0 at 200 and row 2 at 240. Any other alignment leaves x and y at 0.
        final int paddingBottom = fontHeight * 3;

        if (Menu.getAlignment(menu) == 1) {
            this.x = Menu.getWidth(menu) / 2;
            this.y = Menu.getHeight(menu) - paddingBottom - (Menu.getItemCount(menu) - this.index) * this.fontHeight;
        }
        this.selected = false;
    }

    private void restartAnimation() {
        this.revealHeight = this.fontHeight;
    }

    private void renderItem(final Graphics g) {
        // revealHeight is 0 until restartAnimation sets it to one line height. The band then loses
        // a pixel per paint, centred on y, until it reaches 2.
        if (this.revealHeight > 2) {
            Gradient.fillGradient(g, 0, 0, this.y - this.revealHeight / 2, Menu.getWidth(this.menu), this.revealHeight, new int[] { 0, 10, 145, 255, 255, 255, 0, 10, 145 });
            this.revealHeight--;
        }
        if (this.selected) {
            Gradient.fillGradient(g, 0, 0, this.y - this.fontHeight / 2, Menu.getWidth(this.menu), this.fontHeight, new int[] { 0, 10, 145, 255, 255, 255, 0, 10, 145 });
            Menu.getFont(this.menu).drawText(g, this.text, this.x, this.y, 48, 2);
        } else {
            Menu.getFont(this.menu).drawText(g, this.text, this.x, this.y, 48);
        }
    }

    public static void paintItem(final MenuItem item, final Graphics g) {
        item.renderItem(g);
    }

    public static boolean setSelected(final MenuItem item, final boolean selected) {
        item.selected = selected;
        return selected;
    }

    public static void resetAnimation(final MenuItem item) {
        item.restartAnimation();
    }

    public static boolean isEnabled(final MenuItem item) {
        return item.enabled;
    }

    public static boolean setEnabled(final MenuItem item, final boolean enabled) {
        item.enabled = enabled;
        return enabled;
    }

    public static String setText(final MenuItem item, final String text) {
        item.text = text;
        return text;
    }
}
