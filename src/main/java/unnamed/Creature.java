package unnamed;

/**
 * A board piece that occupies one cell of Board.cells and glides between cells with accelerating
 * pixel offsets.
 */
public final class Creature {

    private int             row;
    private int             column;
    private int             x;
    private int             y;
    public int              kind;
    private boolean         isMovingForward;
    private boolean         isMovingLeft;
    private boolean         isMovingBackward;
    private int             columnOffset;
    private int             rowOffset;
    private int             velocity;
    private int             leftVelocity;
    private int             columnPixelOffset;
    private int             rowPixelOffset;
    private AuraEffect      aura;
    private HitFlash        hitFlash;
    private int             frame;
    private int             frameTicks;

    public Creature(final int row, final int column, final int kind) {
        this.row = row;
        this.column = column;
        this.kind = kind;
        this.columnPixelOffset = Board.cellSize;
        // Starts as if moving backward with a zero offset, so the first update ends that state at
        // once.
        this.isMovingBackward = true;
        this.aura = null;
        this.hitFlash = null;
        this.frame = 0;
        this.frameTicks = 0;
    }

    public final void tryMoveForward() {
        // column+1 must be inside the row, or this throws.
        if (Board.cells[this.row][this.column + 1] == null) {
            beginMoveForward();
        }
    }

    /**
     * The cell is claimed before the animation, so other pieces see it occupied while this one is
     * still gliding.
     */
    private void beginMoveForward() {
        Board.cells[this.row][this.column] = null;
        Board.cells[this.row][this.column + 1] = this;
        this.column++;
        this.columnOffset++;
        this.columnPixelOffset = 0;
        this.isMovingForward = true;
    }

    /**
     * Moves to the previous row; row must be at least 1.
     */
    public final void moveLeft() {
        Board.cells[this.row][this.column] = null;
        Board.cells[this.row - 1][this.column] = this;
        this.row--;
        this.rowOffset++;
        this.rowPixelOffset = 0;
        this.isMovingLeft = true;
    }

    public final boolean isMoving() {
        // Includes a pending hit flash, so a removed piece counts as busy until its flash ends.
        return this.isMovingForward || this.isMovingBackward || this.isMovingLeft || this.hitFlash != null;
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

    public final void moveBackward() {
        Board.cells[this.row][this.column] = null;
        Board.cells[this.row][this.column - 1] = this;
        this.column--;
        this.columnOffset--;
        this.columnPixelOffset = 0;
        this.isMovingBackward = true;
    }

    /**
     * Must run every frame: it both advances the animation and draws the piece.
     */
    public final void update() {
        if (this.isMovingForward) {
            this.velocity++;
            this.columnPixelOffset += this.velocity;
            // Velocity grows by one each frame, so travel is 1, 3, 6, 10...; with a tile size of
            // 16 a forward move takes 6 frames.
            if (this.columnPixelOffset >= Board.cellSize * this.columnOffset) {
                this.columnOffset = 0;
                this.columnPixelOffset = 0;
                this.velocity = 0;
                this.isMovingForward = false;
            }
        } else if (this.isMovingBackward) {
            this.velocity--;
            this.columnPixelOffset += this.velocity;
            if (this.columnPixelOffset <= Board.cellSize * this.columnOffset) {
                this.columnOffset = 0;
                this.columnPixelOffset = 0;
                this.velocity = 0;
                this.isMovingBackward = false;
            }
        }
        if (this.isMovingLeft) {
            this.leftVelocity--;
            this.rowPixelOffset += this.leftVelocity;
            if (this.rowPixelOffset <= -Board.cellSize * this.rowOffset) {
                this.rowOffset = 0;
                this.rowPixelOffset = 0;
                this.leftVelocity = 0;
                this.isMovingLeft = false;
            }
        }

        this.x = (this.row + this.rowOffset) * Board.cellSize + Board.boardOffsetX + this.rowPixelOffset;
        // columnOffset undoes the logical move while the pixel offset catches up, so the image
        // starts at the old cell.
        this.y = (this.column - this.columnOffset) * Board.cellSize + Board.boardOffsetY + this.columnPixelOffset;

        if (this.hitFlash != null) {
            if (HitFlash.getFrame(this.hitFlash) < 5) {
                Board.graphics.drawImage(Board.tileImages[this.kind][0], this.x, this.y, 0);
            }
            if (!HitFlash.stepAnimation(this.hitFlash)) {
                this.hitFlash = null;
                // The cell is cleared only when the flash has finished, and then particles burst
                // from its centre.
                Board.cells[this.row][this.column] = null;
                Board.spawnParticle(this.x + Board.cellSize / 2, this.y + Board.cellSize / 2, 0xFFFF00);
            }
        } else {
            this.frameTicks++;
            // Animation frames advance every 4 updates and wrap at the number of frames for this
            // kind.
            if (this.frameTicks > 3) {
                this.frameTicks = 0;
                this.frame++;
            }
            if (this.frame >= Board.tileImages[this.kind].length) {
                this.frame = 0;
            }
            Board.graphics.drawImage(Board.tileImages[this.kind][this.frame], this.x, this.y, 0);
        }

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
