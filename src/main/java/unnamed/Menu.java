/*
 * Vertical list of selectable text items plus optional scrolling buttons, all drawn with one font.
 * setItems and setButtons each build their objects only once. Selection moves only while the menu
 * is visible, wraps at both ends and skips disabled items. Items are painted only while visible,
 * but active buttons are always painted. Items and buttons read the size, font, alignment and
 * count through the static getters.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Menu {

    private int         width;
    private int         height;
    private BitmapFont  font;
    private int         itemCount;
    private MenuItem[]  items;
    private int         alignment;
    public boolean      visible;
    public int          selectedIndex;
    private int         buttonCount;
    private MenuButton[] buttons;

    public Menu(final int width, final int height, final BitmapFont font) {
        this.width = width;
        this.height = height;
        this.itemCount = 0;
        this.items = null;
        this.font = font;
    }

    /**
     * Buttons are painted after the items, so they appear on top.
     */
    public final void paint(final Graphics g) {
        if (this.visible) {
            for (int i = 0; i < this.itemCount; i++) {
                MenuItem.paintItem(this.items[i], g);
            }
        }
        for (int i = 0; i < this.buttonCount; i++) {
            if (MenuButton.isActive(this.buttons[i])) {
                MenuButton.paintButton(this.buttons[i], g);
            }
        }
    }

    public final void setItems(final String[] items, final int alignment) {
        // Items can be set only once. An empty array leaves the count at 0 and makes select(0)
        // throw ArrayIndexOutOfBoundsException.
        if (this.itemCount == 0) {
            this.itemCount = items.length;
            this.alignment = alignment;
            this.items = new MenuItem[items.length];
            for (int i = 0; i < items.length; i++) {
                // itemCount is already set at this point, and MenuItem reads it to place each row
                // from the bottom.
                this.items[i] = new MenuItem(this, i, items[i]);
            }
            select(0);
        }
    }

    public final void select(final int index) {
        // Clears every flag and then sets one, so exactly one item is marked. index must be within
        // range.
        for (int i = 0; i < this.itemCount; i++) {
            MenuItem.setSelected(this.items[i], false);
        }
        MenuItem.setSelected(this.items[index], true);
        this.selectedIndex = index;
    }

    public final void selectNext() {
        if (this.visible) {
            // The item being left restarts its shrinking highlight band, so it fades out as the
            // new item is selected.
            MenuItem.resetAnimation(this.items[this.selectedIndex]);
            // The index moves at least once. For example, with three items, 2 selected and item 0
            // disabled, it wraps past 0 to 1. If every item is disabled the loop never ends; if
            // only the current one is enabled it comes back to itself.
            do {
                this.selectedIndex++;
                if (this.selectedIndex > this.itemCount - 1) {
                    this.selectedIndex = 0;
                }
            } while (!MenuItem.isEnabled(this.items[this.selectedIndex]));
            select(this.selectedIndex);
        }
    }

    public final void selectPrevious() {
        if (this.visible) {
            MenuItem.resetAnimation(this.items[this.selectedIndex]);
            do {
                this.selectedIndex--;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = this.itemCount - 1;
                }
            } while (!MenuItem.isEnabled(this.items[this.selectedIndex]));
            select(this.selectedIndex);
        }
    }

    public final void setItemEnabled(final int index, final boolean enabled) {
        // Throws NullPointerException before setItems has been called, since the array is still
        // null.
        if (this.items[index] != null) {
            MenuItem.setEnabled(this.items[index], enabled);
        }
    }

    public final void setItemText(final int index, final String text) {
        if (this.items[index] != null) {
            MenuItem.setText(this.items[index], text);
        }
    }

    public final void setButtons(final String[] texts) {
        // Buttons are built once and start inactive until setButtonActive is called.
        if (this.buttons == null) {
            this.buttonCount = texts.length;
            this.buttons = new MenuButton[texts.length];
            for (int i = 0; i < texts.length; i++) {
                this.buttons[i] = new MenuButton(this, texts[i]);
            }
        }
    }

    public final void setButtonActive(final int index, final boolean enabled) {
        if (this.buttons[index] != null) {
            MenuButton.setActive(this.buttons[index], enabled);
        }
    }

    /**
     * A pulse asks for a 20-pixel scroll and a slide for a 3-pixel one. MenuButton applies the
     * request on its next paint, and a slide replaces any pulse given in the same frame.
     */
    public final void pulseRight(final int index) {
        if (this.buttons[index] != null) {
            MenuButton.setShift(this.buttons[index], 20);
        }
    }

    public final void pulseLeft(final int index) {
        if (this.buttons[index] != null) {
            MenuButton.setShift(this.buttons[index], -20);
        }
    }

    public final void slideLeft(final int index) {
        if (this.buttons[index] != null) {
            MenuButton.setSlide(this.buttons[index], -3);
        }
    }

    public final void slideRight(final int index) {
        if (this.buttons[index] != null) {
            MenuButton.setSlide(this.buttons[index], 3);
        }
    }

    public static BitmapFont getFont(final Menu menu) {
        return menu.font;
    }

    public static int getAlignment(final Menu menu) {
        return menu.alignment;
    }

    public static int getWidth(final Menu menu) {
        return menu.width;
    }

    public static int getHeight(final Menu menu) {
        return menu.height;
    }

    public static int getItemCount(final Menu menu) {
        return menu.itemCount;
    }
}
