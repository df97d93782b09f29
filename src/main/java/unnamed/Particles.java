/*
 * A single spark, since count is 1, launched from a point with a random velocity and pulled down
 * by gravity. Each updateAndDraw moves every live particle, draws a 2-by-2 dot and a one-pixel
 * trail, and returns false once none are left, so the owner can drop the object. The field
 * initializer for count runs before the constructor body, so it sets the array sizes.
 */
package unnamed;

public final class Particles {

    public int        count     = 1;
    public int[]      x;
    public int[]      y;
    public int[]      dx;
    public int[]      dy;
    public int[]      prevX;
    public int[]      prevY;
    public int[]      life;
    public boolean[]  alive     = null;
    public boolean    isActive;
    public int        color;

    public Particles(final int startX, final int startY, final int color) {
        this.x = new int[this.count];
        this.y = new int[this.count];
        this.prevX = new int[this.count];
        this.prevY = new int[this.count];
        this.dx = new int[this.count];
        this.dy = new int[this.count];
        this.life = new int[this.count];
        this.alive = new boolean[this.count];

        for (int i = 0; i < this.count; i++) {
            this.x[i] = startX;
            this.y[i] = startY;
            this.prevX[i] = this.x[i];
            this.prevY[i] = this.y[i];
            // Life is 10 to 24 frames. dx is -10 to 9 and dy is -15 to 4, so most sparks start
            // upward.
            this.life[i] = Board.random.nextInt(15) + 10;
            this.alive[i] = true;
            this.dx[i] = Board.random.nextInt(20) - 10;
            this.dy[i] = Board.random.nextInt(20) - 15;
        }

        this.color = color;
    }

    public final boolean updateAndDraw() {
        this.isActive = false;

        for (int i = 0; i < this.count; i++) {
            if (this.alive[i]) {
                this.isActive = true;
                // dy grows by one each frame as gravity. Movement uses velocity / 3 truncated
                // toward zero, so small velocities move nothing.
                this.dy[i] = this.dy[i] + 1;
                this.x[i] = this.x[i] + this.dx[i] / 3;
                this.y[i] = this.y[i] + this.dy[i] / 3;

                Board.graphics.setColor(this.color);
                Board.graphics.fillRect(this.x[i], this.y[i], 2, 2);
                // The trail pixel sits at the previous position, shifted by the vertical step on
                // both axes.
                Board.graphics.fillRect(this.prevX[i] - this.dy[i] / 3, this.prevY[i] - this.dy[i] / 3, 1, 1);

                this.prevX[i] = this.x[i];
                this.prevY[i] = this.y[i];
                this.life[i]--;

                if (this.life[i] <= 0) {
                    this.alive[i] = false;
                }
            }
        }

        // True while at least one particle was still alive at the start of this call.
        return this.isActive;
    }
}
