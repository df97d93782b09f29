/*
 * Tile on the Board.cells grid that always occupies its own cell. tryMoveDown, moveLeft and moveUp
 * change the grid and row or column at once, then update, called every frame, slides the image
 * over from the old cell until it reaches the new one. update also draws the tile, either as
 * looping frames or, while a HitFlash runs, as a removal flash that clears the cell at its end.
 * isMoving lets callers wait until every slide and flash has finished.
 */
package unnamed;

public final class Creature {

    private int             column;
    private int             row;
    private int             x;
    private int             y;
    public int              kind;
    private boolean         isMovingDown;
    private boolean         isMovingLeft;
    private boolean         isMovingUp;
    /**
     * Cells of vertical slide not yet shown: it goes up by one for each downward move and down by
     * one for each upward move, and is reset to 0 when the slide lands.
     */
    private int             rowOffset;
    private int             columnOffset;
    private int             velocity;
    private int             leftVelocity;
    /**
     * Pixels travelled so far in the current vertical slide; it counts down from zero during
     * upward slides.
     */
    private int             rowPixelOffset;
    private int             columnPixelOffset;
    private AuraEffect      aura;
    private HitFlash        hitFlash;
    private int             frame;
    private int             frameTicks;

    public Creature(final int column, final int row, final int kind) {
        this.column = column;
        this.row = row;
        this.kind = kind;
        // With rowOffset 0 and this offset at one cell, the first updates draw the tile one cell
        // low and rise into place. With a cell size of 18 the offsets run 17, 15, 12, 8, 3, -3,
        // and the sixth update ends the slide.
        this.rowPixelOffset = Board.cellSize;
        // Starts as if moving up with a zero offset, so the first update ends that state at
        // once.
        this.isMovingUp = true;
        this.aura = null;
        this.hitFlash = null;
        this.frame = 0;
        this.frameTicks = 0;
    }

    public final void tryMoveDown() {
        // row+1 must be inside the column, or this throws.
        if (Board.cells[this.column][this.row + 1] == null) {
            beginMoveDown();
        }
    }

    /**
     * Velocity is not reset here, so a second drop before landing keeps its speed. rowOffset adds
     * up, so two drops slide the image over two cells.
     */
    private void beginMoveDown() {
        Board.cells[this.column][this.row] = null;
        Board.cells[this.column][this.row + 1] = this;
        this.row++;
        this.rowOffset++;
        this.rowPixelOffset = 0;
        this.isMovingDown = true;
    }

    /**
     * Moves to the previous column; column must be at least 1.
     */
    public final void moveLeft() {
        Board.cells[this.column][this.row] = null;
        Board.cells[this.column - 1][this.row] = this;
        this.column--;
        this.columnOffset++;
        this.columnPixelOffset = 0;
        // columnOffset keeps the image in the old column, and columnPixelOffset then grows more
        // negative until it covers one cell per pending move.
        this.isMovingLeft = true;
    }

    /**
     * A creature with a running flash counts as moving, so callers wait until its removal
     * finishes.
     */
    public final boolean isMoving() {
        return this.isMovingDown || this.isMovingUp || this.isMovingLeft || this.hitFlash != null;
    }

    public final void attachAura() {
        if (this.aura == null) {
            this.aura = new AuraEffect(this, null);
        }
    }

    public final void attachFlash() {
        if (this.hitFlash == null) {
            this.hitFlash = new HitFlash(this, null);
        }
    }

    public final void moveUp() {
        Board.cells[this.column][this.row] = null;
        Board.cells[this.column][this.row - 1] = this;
        this.row--;
        // rowOffset goes negative, so the image starts one cell below the new row and rises as
        // rowPixelOffset falls.
        this.rowOffset--;
        this.rowPixelOffset = 0;
        this.isMovingUp = true;
    }

    public final void update() {
        // Vertical slides are exclusive, but a left slide is checked on its own and can run in the
        // same frame.
        if (this.isMovingDown) {
            this.velocity++;
            this.rowPixelOffset += this.velocity;
            // Velocity grows by one each frame, so travel is 1, 3, 6, 10...; with a tile size of
            // 18 a downward move takes 6 frames.
            if (this.rowPixelOffset >= Board.cellSize * this.rowOffset) {
                this.rowOffset = 0;
                this.rowPixelOffset = 0;
                this.velocity = 0;
                this.isMovingDown = false;
            }
        } else if (this.isMovingUp) {
            this.velocity--;
            this.rowPixelOffset += this.velocity;
            if (this.rowPixelOffset <= Board.cellSize * this.rowOffset) {
                this.rowOffset = 0;
                this.rowPixelOffset = 0;
                this.velocity = 0;
                this.isMovingUp = false;
            }
        }
        if (this.isMovingLeft) {
            this.leftVelocity--;
            this.columnPixelOffset += this.leftVelocity;
            if (this.columnPixelOffset <= -Board.cellSize * this.columnOffset) {
                this.columnOffset = 0;
                this.columnPixelOffset = 0;
                this.leftVelocity = 0;
                this.isMovingLeft = false;
            }
        }

        this.x = (this.column + this.columnOffset) * Board.cellSize + Board.boardOffsetX + this.columnPixelOffset;
        // rowOffset undoes the logical move while the pixel offset catches up, so the image
        // starts at the old cell.
        this.y = (this.row - this.rowOffset) * Board.cellSize + Board.boardOffsetY + this.rowPixelOffset;

        // The tile shows only for flash frames 0 to 4, then only sparks. At the end the creature
        // clears the grid cell of its current row and column and leaves a yellow particle at its
        // centre.
        if (this.hitFlash != null) {
            if (HitFlash.getFrame(this.hitFlash) < 5) {
                Board.graphics.drawImage(Board.tileImages[this.kind][0], this.x, this.y, 0);
            }
            if (!HitFlash.stepAnimation(this.hitFlash)) {
                this.hitFlash = null;
                Board.cells[this.column][this.row] = null;
                Board.spawnParticle(this.x + Board.cellSize / 2, this.y + Board.cellSize / 2, 0xFFFF00);
            }
        } else {
            // Tile frames advance on every fourth update and wrap to 0 past the image count of
            // this kind.
            this.frameTicks++;
            if (this.frameTicks > 3) {
                this.frameTicks = 0;
                this.frame++;
            }
            if (this.frame >= Board.tileImages[this.kind].length) {
                this.frame = 0;
            }
            Board.graphics.drawImage(Board.tileImages[this.kind][this.frame], this.x, this.y, 0);
        }

        // The aura is drawn after the tile so it lies on top, and it is dropped when stepAnimation
        // reports that it has finished.
        if (this.aura != null && !AuraEffect.stepAnimation(this.aura)) {
            this.aura = null;
        }
    }

    public static int getDrawX(final Creature creature) {
        return creature.x;
    }

    public static int getDrawY(final Creature creature) {
        return creature.y;
    }
}
