/*
 * Menu background sprite that rises from below the screen while drifting sideways, and comes back
 * at the bottom with a new random image after leaving the top. updateAndDraw moves it and draws it
 * on MenuCanvas.graphics once per call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Bubble {
    public int x;
    public int y;
    public int dx;
    public int speed;
    public int imageIndex;
    public int direction;

    public Bubble() {
        this.imageIndex = MenuCanvas.random.nextInt(3);
        // The start is staggered from half an image height below the bottom edge to 240 pixels
        // further down, so bubbles do not arrive together.
        this.y = MenuCanvas.screenHeight + MenuCanvas.starImages[this.imageIndex].getHeight() / 2 + MenuCanvas.random.nextInt(240);
        this.x = MenuCanvas.random.nextInt(MenuCanvas.screenWidth);
        // Image index 0, 1 or 2 gives speed 2, 4 or 6, so rise is 1, 2 or 3 pixels a frame.
        this.speed = this.imageIndex * 2 + 2;
    }

    public final void updateAndDraw() {
        // Near the left third the drift accelerates right, near the right third it accelerates
        // left, and between them dx keeps its value. dx only moves x once it reaches 20 in size,
        // since dx / 20 truncates toward zero.
        if (this.x <= 106) {
            this.direction = 1;
        } else if (this.x >= 213) {
            this.direction = -1;
        } else {
            this.direction = 0;
        }
        this.dx += this.direction;
        this.x += this.dx / 20;
        this.y -= this.speed / 2;

        // On respawn only the image changes; speed keeps the value set in the constructor.
        if (this.y < -MenuCanvas.starImages[this.imageIndex].getHeight() / 2) {
            this.y = MenuCanvas.screenHeight + MenuCanvas.starImages[this.imageIndex].getHeight() / 2;
            this.x = MenuCanvas.random.nextInt(MenuCanvas.screenWidth);
            this.imageIndex = MenuCanvas.random.nextInt(3);
        }
        MenuCanvas.graphics.drawImage(MenuCanvas.starImages[this.imageIndex], this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
