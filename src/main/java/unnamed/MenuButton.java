/*
 * Scrollable block of text in a menu with blinking arrows that show which way more text lies.
 * Scroll requests from setShift and setSlide only set pending fields, and drawButton applies them
 * during the next paint. The value returned by the font's drawText, minus the menu height, sets
 * how far the text may scroll. The arrows alternate every half second based on the system clock.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MenuButton {

    private String            label;
    private boolean           active;
    private int               offsetX;
    private int               textWidth;
    private int               pendingShift;
    private int               pendingSlide;
    private long              lastBlink;
    private final Menu        menu;

    public MenuButton(final Menu menu, final String label) {
        this.menu = menu;
        this.active = false;
        this.label = label;
    }

    /**
     * Activating a button always returns its text to the top.
     */
    private void updateActive(final boolean isActive) {
        if (isActive) {
            this.offsetX = 0;
            this.active = true;
        } else {
            this.active = false;
        }
    }

    private void drawButton(final Graphics g) {
        this.textWidth = 0;
        // The scroll limit is measured again on every paint, so a longer or shorter label changes
        // it at once.
        this.textWidth += Menu.getFont(this.menu).drawText(g, this.label, 3, this.offsetX,
                Menu.getWidth(this.menu) - 3, 0, 0);
        this.textWidth -= Menu.getHeight(this.menu);

        // A pending slide takes the place of any pending shift.
        if (this.pendingSlide != 0) {
            this.pendingShift = this.pendingSlide;
            this.pendingSlide = 0;
        }
        // The limit is tested before the shift is added, so one step can overshoot. For example,
        // with a limit of 30 at -20, a shift of -20 lands on -40. Upward shifts only apply while
        // offsetX is below 0. The request is consumed either way.
        if (this.pendingShift != 0) {
            if (this.pendingShift < 0) {
                if (this.offsetX > -this.textWidth) {
                    this.offsetX += this.pendingShift;
                }
            } else if (this.offsetX < 0) {
                this.offsetX += this.pendingShift;
            }
            this.pendingShift = 0;
        }

        // For the first 500 ms after lastBlink, the up arrow shows at the top right if the text is
        // scrolled. After that the down arrow shows at the bottom right if more text remains, and
        // at 1000 ms the cycle restarts. lastBlink starts at 0, so the first paint takes the
        // second branch and starts the cycle.
        if (System.currentTimeMillis() - this.lastBlink < 500L) {
            if (this.offsetX < 0) {
                g.setColor(0x6666A4);
                g.fillTriangle(Menu.getWidth(this.menu) - 25, 15, Menu.getWidth(this.menu) - 15, 5, Menu.getWidth(this.menu) - 5, 15);
                g.setColor(0xFFFFFF);
                g.drawLine(Menu.getWidth(this.menu) - 25, 15, Menu.getWidth(this.menu) - 15, 5);
                g.drawLine(Menu.getWidth(this.menu) - 15, 5, Menu.getWidth(this.menu) - 5, 15);
                g.drawLine(Menu.getWidth(this.menu) - 5, 15, Menu.getWidth(this.menu) - 25, 15);
            }
        } else {
            if (this.offsetX > -this.textWidth) {
                g.setColor(0x6666A4);
                g.fillTriangle(Menu.getWidth(this.menu) - 25, Menu.getHeight(this.menu) - 15, Menu.getWidth(this.menu) - 15, Menu.getHeight(this.menu) - 5, Menu.getWidth(this.menu) - 5, Menu.getHeight(this.menu) - 15);
                g.setColor(0xFFFFFF);
                g.drawLine(Menu.getWidth(this.menu) - 25, Menu.getHeight(this.menu) - 15, Menu.getWidth(this.menu) - 15, Menu.getHeight(this.menu) - 5);
                g.drawLine(Menu.getWidth(this.menu) - 15, Menu.getHeight(this.menu) - 5, Menu.getWidth(this.menu) - 5, Menu.getHeight(this.menu) - 15);
                g.drawLine(Menu.getWidth(this.menu) - 5, Menu.getHeight(this.menu) - 15, Menu.getWidth(this.menu) - 25, Menu.getHeight(this.menu) - 15);
            }
            if (System.currentTimeMillis() - this.lastBlink >= 1000L) {
                this.lastBlink = System.currentTimeMillis();
            }
        }
    }

    public static boolean isActive(final MenuButton button) {
        return button.active;
    }

    public static void paintButton(final MenuButton button, final Graphics g) {
        button.drawButton(g);
    }

    public static void setActive(final MenuButton button, final boolean active) {
        button.updateActive(active);
    }

    public static int setShift(final MenuButton button, final int shift) {
        button.pendingShift = shift;
        return shift;
    }

    public static int setSlide(final MenuButton button, final int slide) {
        button.pendingSlide = slide;
        return slide;
    }
}
