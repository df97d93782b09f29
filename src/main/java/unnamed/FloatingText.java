/*
 * Text that moves by age / 3 pixels each frame. Age starts at -20 to -16, so the text rises fast,
 * slows, stops at age -2 to 0, and sinks a pixel at age 1. At age 2 it spawns a pale particle and
 * drawFrame returns false so the owner drops it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import src.CMIDLET;

public final class FloatingText {

    public int  x;
    public int  y;
    public int  age;
    public String text;

    public FloatingText(final int x, final int y, final String text) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.age = -20 + Board.random.nextInt(5);
    }

    public final boolean drawFrame(final Graphics g) {
        this.age++;
        this.y += this.age / 3;
        CMIDLET.font.drawText(g, this.text, this.x, this.y, 48);
        if (this.age > 1) {
            Board.spawnParticle(this.x, this.y, 0xFFDDDD);
            return false;
        }
        return true;
    }
}
