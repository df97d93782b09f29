/*
 * Six-frame spark animation drawn 2 pixels above and left of a creature, advancing on every second
 * call. Creature reads getFrame to stop drawing the tile under the last frame, and drops the flash
 * and clears its cell when stepAnimation returns false.
 */
package unnamed;

public final class HitFlash {

    private int frame;
    private int tick;
    private final Creature creature;

    private HitFlash(final Creature creature) {
        this.creature = creature;
        this.frame = 0;
        this.tick = 0;
    }

    /**
     * Frame k starts on call 2k, so frame 5 covers calls 10 and 11, and call 12 returns false.
     */
    private boolean drawNextFrame() {
        this.tick++;
        if (this.tick > 1) {
            this.frame++;
            this.tick = 0;
        }
        if (this.frame < 6) {
            Board.graphics.drawImage(Board.sparkImages[this.frame], Creature.getDrawX(this.creature) - 2, Creature.getDrawY(this.creature) - 2, 0);
            return true;
        }
        return false;
    }

    public HitFlash(final Creature creature, final SyntheticTag tag) {
        this(creature);
    }

    public static int getFrame(final HitFlash flash) {
        return flash.frame;
    }

    public static boolean stepAnimation(final HitFlash flash) {
        return flash.drawNextFrame();
    }

}
