/*
 * Plays an eight-frame overlay animation at a creature's current draw position. Creature calls
 * stepAnimation once per update, and it returns false when the frames run out so the owner drops
 * the effect.
 */
package unnamed;

public final class AuraEffect {

    private int frame;
    private int tick;
    private final Creature creature;

    private AuraEffect(final Creature creature) {
        this.creature = creature;
        this.frame = 0;
        this.tick = 0;
    }

    /**
     * Frame 0 is drawn on two calls and frames 1 to 7 on three calls each, so calls 1 to 23 draw
     * and call 24 returns false.
     */
    private boolean drawNextFrame() {
        this.tick++;
        if (this.tick > 2) {
            this.frame++;
            this.tick = 0;
        }
        if (this.frame < 8) {
            Board.graphics.drawImage(Board.patchImages[this.frame], Creature.getDrawX(this.creature), Creature.getDrawY(this.creature), 0);
            return true;
        }
        return false;
    }

    /**
     * The tag is ignored; callers pass null.
     */
    public AuraEffect(final Creature creature, final SyntheticTag tag) {
        this(creature);
    }

    public static boolean stepAnimation(final AuraEffect effect) {
        return effect.drawNextFrame();
    }


}
