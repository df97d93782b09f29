/*
 * Runs one level of a tile-clearing puzzle on a MIDP Canvas. The constructor prepares fields and
 * starts a thread whose run() loads images, sounds and a starting board, then waits for FIRE. It
 * then loops frame by frame, handling keys, falling and collapsing pieces, new rows and two
 * timers, until the score target, the time limit or a full top row ends the level. paint() draws
 * what the state field selects and stores its Graphics in a static that the game thread also draws
 * with. Cells are Creature objects in a static [col][row] grid. A kind below colorCount is a
 * colour, and bombCode, stoneCode and fakeCode mark special pieces. keyPressed and keyReleased
 * only record keys; the game loop consumes them.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import src.CMIDLET;

/**
 * Key and paint callbacks only store or read fields; all game logic runs on gameThread inside
 * run(), so the two sides communicate through the fields below.
 */
public final class Board extends Canvas implements Runnable {

    /**
     * Size of the particle pool; spawnParticle drops a request when all slots are occupied.
     */
    public static int maxParticles = 20;
    /**
     * Size of the floating-text pool; spawnText drops a request when all five slots are occupied.
     */
    public static int maxTexts = 5;

    /**
     * Score that wins the level, set by setupLevel; at level 0 it is 240000 * 10 / 25 / 3 = 32000.
     */
    public int targetScore;
    /**
     * Milliseconds between forced new rows; run pushes a row each time this much time passes since
     * leftTimerStart.
     */
    public long fallInterval;
    /**
     * Total milliseconds allowed for the level; when it runs out the level is lost.
     */
    public long levelTime;

    /**
     * Number of ordinary colours in play, from 3 up to 6; kinds 0 to colorCount - 1 are colours.
     */
    public static int colorCount;

    /**
     * Zero means the level has no bombs; otherwise it is a value from 1 to 4, and spawnRow places
     * a bomb in a new row with probability 1 / hasBombs.
     */
    public int hasBombs;
    public int hasStones;
    public int hasFakes;

    /**
     * Points from cleared groups; only this counts toward targetScore and the percentage, while
     * bonusScore from clearing the bottom row is only added to the displayed total.
     */
    public long score;
    public long bonusScore;
    /**
     * True while any Creature reports isMoving; taps, highlights, new-row checks and the level end
     * wait until it is false.
     */
    public boolean animating;

    public static int scoreDivisor;
    /**
     * Latest Graphics handed to paint; the game thread also draws the end-of-level picture and
     * prompt through it.
     */
    public static Graphics graphics;
    /**
     * Flipped every frame; a repaint is requested only on frames where it becomes false, so the
     * screen redraws every other frame.
     */
    public static boolean blinkOn;

    /**
     * Offsets that centre the CMIDLET.Width × CMIDLET.Height play area on a larger screen;
     * setupClip applies them.
     */
    public int offsetX;
    public int offsetY;
    public boolean frameReady;
    public long lastFrameTime;

    /**
     * Counts repaint requests in the current 500 ms window; run resets it whenever blinkStartTime
     * is renewed.
     */
    public int blinkFrames;
    public long blinkStartTime;
    /**
     * Static, set when # is pressed; run spins in a sleep loop until code elsewhere clears it.
     */
    public static boolean paused;
    /**
     * Screen selector for paint: 0 nothing, 1 loading, 2 play, 3 score tally, 4 picture drawn by
     * the game thread, 5 loss message.
     */
    public int state;
    public boolean playerWon;
    public boolean levelOver;
    public Thread gameThread;
    public static SeededRandom random;
    /**
     * Set by a tap and cleared once the board stops moving, so a second tap cannot act on a board
     * that is still settling.
     */
    public boolean moveInProgress;
    /**
     * Last pressed key, or 0 for none; the game loop reads it once per frame and then zeroes it.
     */
    public int pendingKey;

    /**
     * Time the held key went down; after 500 ms of holding, auto-repeat starts.
     */
    public long keyDownTime;
    public int heldKey;
    public int cursorCol;
    public int cursorRow;
    /**
     * True once a key has been held longer than 500 ms; single-press handling and tap selection
     * are skipped while it is set.
     */
    public boolean keyRepeating;
    /**
     * Starts at -1 when repeat begins and cycles 0 to 5 by wrapping 6 back to 0; the cursor steps
     * only on 0, so a held key moves it once every six frames.
     */
    public int repeatCounter;
    /**
     * Set when the cursor moves by a single press; once the board is idle, run highlights the
     * group under the cursor and clears it.
     */
    public boolean selectPending;

    /**
     * Pixel size of one grid cell, also the frame width used when slicing sprite strips.
     */
    public static int cellSize;
    public int gridCols;
    public int gridRows;
    public static int boardOffsetX;
    public static int boardOffsetY;
    /**
     * Board grid indexed [col][row] with row 0 at the top; null means empty.
     */
    public static Creature[][] cells;
    /**
     * Copy of cells holding kind + 1, so 0 means empty or already visited by a flood fill; rebuilt
     * by snapshotGrid before each fill.
     */
    public int[][] scratchGrid;
    /**
     * Cell counter for fillGroup and highlightGroup; callers zero it before a fill.
     */
    public int groupCount;
    /**
     * Start of the current fall interval; shifted forward by the length of any pause and reset
     * after each forced row.
     */
    public long leftTimerStart;
    /**
     * Start of the level clock; shifted by pauses like leftTimerStart.
     */
    public long rightTimerStart;
    /**
     * Index of the bomb image row in tileImages and the bomb kind in cells; loadImages assigns it
     * only when the level has bombs, and the stone and fake codes work the same way.
     */
    public static int bombCode;
    public static int stoneCode;
    public static int fakeCode;

    /**
     * Bar growth per second scaled by 1000, from W / fallInterval; drawTimers multiplies it by
     * elapsed time and divides by 1000 to get the covered length.
     */
    public long leftTimerRate;
    /**
     * Same idea for the level clock but scaled by 100000, since levelTime is much longer (240000
     * against 20000 at level 0) and a 1000 scale would round too coarsely; after the level ends it
     * is reused as a timestamp.
     */
    public long rightTimerRate;
    /**
     * Height of the score panel above the board, from boardOffsetY - 4.
     */
    public int panelHeight;

    /**
     * Frame countdown for the state 3 tally, from 100 down to 1; paint divides the total by it, so
     * the shown number rises as it falls.
     */
    public long countdown;
    /**
     * Loading milestones 20, 50, 70, 99 and 100; drawTopBar shows tile icons from 20 on and the
     * start prompt only at 100.
     */
    public int loadProgress;
    public int hudHeight;
    public int hudMargin;

    /**
     * Fixed-size effect pools where a null slot is free; updateEffects frees a slot when its
     * effect reports it is finished.
     */
    public static Particles[] particles;
    public static FloatingText[] texts;

    /**
     * Holds a sprite strip while it is sliced, and the unlock picture after a win.
     */
    public Image tmpImage;

    /**
     * Images per kind: rows 0–5 are colours, 6 stone, 7 bomb with 2 frames, 8 fake with 5 frames;
     * rows not loaded stay zero-length arrays.
     */
    public static Image[][] tileImages;
    public static Image[] patchImages;
    public static Image[] sparkImages;
    public Image cursorImage;
    public Image menuImage;
    public Image backImage;

    /**
     * MIDI players for a cleared group, a fake or bonus, and a bomb; null when sound is off or
     * loading failed, and every use checks for null.
     */
    public Player blowPlayer;
    public Player bestPlayer;
    public Player explodePlayer;

    /**
     * The thread is created in init (by createState), so it can only be started after init
     * returns.
     */
    public Board() {
        init();
        gameThread.start();
    }

    /**
     * Order matters: clearState drops static leftovers from an earlier Board, setupGrid sets
     * cellSize and scoreDivisor that loading and setupLevel use, and createState builds the random
     * source and thread.
     */
    private void init() {
        clearState();
        centerScreen();
        setupGrid();
        createState();
    }

    /**
     * Centring offsets below 2 pixels, including negative ones on smaller screens, become 0; for
     * example a screen 4 pixels wider than CMIDLET.Width gives offsetX 2, and one 2 pixels wider
     * gives 0.
     */
    private void centerScreen() {
        setFullScreenMode(true);
        int w = getWidth();
        int h = getHeight();

        offsetX = (w - CMIDLET.Width) / 2;
        offsetY = (h - CMIDLET.Height) / 2;

        if (offsetX < 2) offsetX = 0;
        if (offsetY < 2) offsetY = 0;
    }

    private void clearBackground() {
        graphics.translate(0, 0);
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0,
                getWidth(),
                getHeight());
    }

    /**
     * The state 1 set here makes paint show the loading screen until run switches to play.
     */
    private void createState() {
        random = new SeededRandom();
        frameReady = true;
        lastFrameTime = 0L;
        gameThread = new Thread(this);
        state = 1;
    }

    /**
     * Dropping graphics makes the next Board's first paint black out the whole screen again.
     */
    private void releaseResources() {
        graphics = null;
        gameThread = null;
    }

    /**
     * Many of these fields are static and outlive a Board, so they are nulled before a new level
     * loads; stopSounds also closes any players.
     */
    private void clearState() {
        random = null;
        cells = null;
        scratchGrid = null;
        particles = null;
        tmpImage = null;
        tileImages = null;
        cursorImage = null;
        menuImage = null;
        stopSounds();
    }

    /**
     * Each sleep first requests garbage collection and yields; an interrupt only cuts the sleep
     * short.
     */
    private static void sleepMillis(long millis) {
        try {
            System.gc();
            Thread.yield();
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Fixes an 11 × 15 grid of 18-pixel cells. For a CMIDLET.Width of 240 the board is 198 pixels
     * wide and boardOffsetX = 1 + 21 = 22. The board rests on the HUD strip at the bottom. The
     * cursor starts at column 5 in the bottom row.
     */
    private void setupGrid() {
        cellSize = 18;
        scoreDivisor = 3;
        gridCols = 11;
        gridRows = 15;

        hudMargin = 3;
        hudHeight = 14;

        int boardPixelsW = cellSize * gridCols;

        boardOffsetX = 1 + (CMIDLET.Width - boardPixelsW) / 2;
        boardOffsetY = 1 + (CMIDLET.Height - (cellSize * gridRows)) - hudHeight;

        cursorCol = gridCols / 2;
        cursorRow = gridRows - 1;
    }

    /**
     * Runs on the game thread. It calls setupLevel first because colorCount and the has* flags
     * decide which tiles load, and the level times feed the bar rates. Each repaint lets the
     * loading screen show progress.
     */
    private void loadImages() {
        setupLevel();
        sleepMillis(100L);

        try {
            int i;

            // Nine empty rows, so indices for kinds the level lacks still exist but hold no image.
            tileImages = new Image[9][0];

            tileImages[0] = new Image[1];
            tileImages[0][0] = Image.createImage("/gfx240/red.png");

            tileImages[1] = new Image[1];
            tileImages[1][0] = Image.createImage("/gfx240/green.png");

            tileImages[2] = new Image[1];
            tileImages[2][0] = Image.createImage("/gfx240/blue.png");

            // Extra colours load only when colorCount reaches them: 4 adds yellow, 5 magenta, 6
            // gray.
            if (colorCount > 3) {
                tileImages[3] = new Image[1];
                tileImages[3][0] = Image.createImage("/gfx240/yellow.png");

                if (colorCount > 4) {
                    tileImages[4] = new Image[1];
                    tileImages[4][0] = Image.createImage("/gfx240/magent.png");

                    if (colorCount > 5) {
                        tileImages[5] = new Image[1];
                        tileImages[5][0] = Image.createImage("/gfx240/gray.png");
                    }
                }
            }

            if (hasStones > 0) {
                tileImages[6] = new Image[1];
                tileImages[6][0] = Image.createImage("/gfx240/stone.png");
                stoneCode = 6;
            }

            if (hasBombs > 0) {
                tileImages[7] = new Image[2];
                tmpImage = Image.createImage("/gfx240/bomb.png");

                for (i = 0; i < 2; i++) {
                    // Sprite strips are laid out horizontally; frame i starts at x = i * cellSize.
                    tileImages[7][i] = Image.createImage(tmpImage, i * cellSize, 0, cellSize, cellSize, 0);
                }

                bombCode = 7;
            }

            if (hasFakes > 0) {
                tileImages[8] = new Image[5];
                tmpImage = Image.createImage("/gfx240/fake.png");

                for (i = 0; i < 5; i++) {
                    tileImages[8][i] = Image.createImage(tmpImage, i * cellSize, 0, cellSize, cellSize, 0);
                }

                fakeCode = 8;
            }

            tmpImage = null;
            sleepMillis(20L);
            loadProgress = 20;
            repaint();

            cursorImage = Image.createImage("/gfx/cursor.png");
            menuImage = Image.createImage("/gfx/menu.png");

            loadProgress = 50;
            repaint();

            patchImages = new Image[8];
            tmpImage = Image.createImage("/gfx240/patch.png");

            for (i = 0; i < 8; i++) {
                patchImages[i] = Image.createImage(tmpImage, i * cellSize, 0, cellSize, cellSize, 0);
            }

            sparkImages = new Image[6];
            tmpImage = Image.createImage("/gfx240/spark.png");

            for (i = 0; i < 6; i++) {
                // Spark frames are 4 pixels larger than a cell, 22 × 22 for cellSize 18.
                sparkImages[i] = Image.createImage(tmpImage, i * (cellSize + 4), 0, cellSize + 4, cellSize + 4, 0);
            }

            backImage = Image.createImage("/gfx240/back.png");
        } catch (Exception ex) {
            System.out.println("Error : image loading");
            ex.printStackTrace();
        }

        tmpImage = null;
        sleepMillis(20L);

        // Full bar length for drawTimers, the play height minus half the HUD strip.
        int W = CMIDLET.Height - hudHeight / 2;

        leftTimerRate = 1000 * W / fallInterval;
        rightTimerRate = 100000 * W / levelTime;

        // Leaves a 2-pixel gap above and below the score panel, which drawScore draws starting at
        // y = 2.
        panelHeight = boardOffsetY - 4;
        loadProgress = 70;
        repaint();

        try {
            cells = new Creature[gridCols][gridRows];
            // gridRows / 4 = 3 starting rows; each spawnRow pushes the earlier rows up by one.
            for (int i = 0; i < gridRows / 4; i++) {
                spawnRow();
            }
        } catch (Exception ex) {
            System.out.println("Error : map generating");
            ex.printStackTrace();
        }

        // Effect pools are allocated only now; spawnParticle and spawnText requests before this
        // swallow the null access and add nothing.
        particles = new Particles[maxParticles];
        texts = new FloatingText[maxTexts];
        tmpImage = null;
        loadProgress = 99;
        repaint();

        if (CMIDLET.soundOn == 1) {
            loadSounds();
        }

        loadProgress = 100;
        repaint();
    }

    /**
     * Any failure leaves the remaining players null; run calls this again after a pause if
     * blowPlayer is still null while sound is on.
     */
    private void loadSounds() {
        try {
            blowPlayer = Manager.createPlayer(getClass().getResourceAsStream("/snd/blow.mid"), "audio/midi");
            blowPlayer.setLoopCount(1);

            bestPlayer = Manager.createPlayer(getClass().getResourceAsStream("/snd/best.mid"), "audio/midi");
            blowPlayer.setLoopCount(1);

            explodePlayer = Manager.createPlayer(getClass().getResourceAsStream("/snd/explode.mid"), "audio/midi");
            blowPlayer.setLoopCount(1);

        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("ERROR : GAME :loading sound");
        }
    }

    /**
     * Exceptions from stop or close are ignored, but all three references are always nulled so a
     * later loadSounds starts fresh.
     */
    private void stopSounds() {
        try {
            if (blowPlayer != null) {
                blowPlayer.stop();
                blowPlayer.close();
            }

            if (bestPlayer != null) {
                bestPlayer.stop();
                bestPlayer.close();
            }

            if (explodePlayer != null) {
                explodePlayer.stop();
                explodePlayer.close();
            }
        } catch (Exception e) {

        }

        blowPlayer = null;
        bestPlayer = null;
        explodePlayer = null;
    }

    /**
     * Derives the level parameters. At level 0: levelTime 240000 ms, targetScore 32000,
     * fallInterval 20000 ms and 3 colours. At level 10: levelTime 200000, targetScore 26666,
     * fallInterval 19000 and 5 colours. From level 15 on, colorCount is capped at 6.
     */
    private void setupLevel() {
        int level = CMIDLET.level;

        levelTime = 4L * (60000 - level * 1000);
        targetScore = (int) ((levelTime * 10) / 25) / scoreDivisor;
        fallInterval = 20000 - level * 100;

        colorCount = 3 + level / 5;

        if (colorCount > 6) {
            colorCount = 6;
        }

        // One rarity value from 1 to 4 shared by every special piece enabled on this level; a
        // lower value places that piece in more rows.
        int chance = random.nextInt(4) + 1;

        // One chance in three brings stones plus bombs, fakes or both. Failing that, a second
        // one-in-three draw brings bombs, fakes or both without stones; otherwise the level has no
        // special pieces.
        if (random.nextInt(3) == 0) {
            hasStones = chance;
            switch (random.nextInt(3)) {
                case 0:
                    hasBombs = chance;
                    break;

                case 1:
                    hasFakes = chance;
                    break;

                case 2:
                    hasBombs = chance;
                    hasFakes = chance;
                    break;
            }
        } else if (random.nextInt(3) == 0) {
            switch (random.nextInt(3)) {
                case 0:
                    hasBombs = chance;
                    break;

                case 1:
                    hasFakes = chance;
                    break;

                case 2:
                    hasBombs = chance;
                    hasFakes = chance;
                    break;
            }
        }
    }

    /**
     * Handles FIRE on the cursor cell, which run only passes when that cell is non-null and the
     * board is idle. A colour clears its group if it has at least 2 cells, a bomb clears the 3 × 3
     * block, a fake recolours it, and a stone does nothing.
     */
    private void onCellTapped() {
        moveInProgress = true;

        if (cells[cursorCol][cursorRow].kind < colorCount) {
            groupCount = 0;
            snapshotGrid();

            // First pass only counts. Only when the group holds two or more cells is the grid
            // snapshotted again and a second pass run to pop them.
            if (fillGroup(cursorCol, cursorRow, false, cells[cursorCol][cursorRow].kind + 1)) {
                // The counting pass zeroed every visited cell in scratchGrid, so a fresh copy is
                // needed before the popping pass can walk the same group.
                snapshotGrid();
                fillGroup(cursorCol, cursorRow, true, cells[cursorCol][cursorRow].kind + 1);
                // 300 / 3 = 100 points per cell, so a 4-cell group adds 400 and shows "400" at the
                // cursor.
                score += (300 / scoreDivisor) * groupCount;
                spawnText(
                        cursorCol * cellSize + boardOffsetX + 2 * cellSize / 3,
                        cursorRow * cellSize + boardOffsetY + 2 * cellSize / 3,
                        "" + 300 / scoreDivisor * groupCount);

                if (CMIDLET.soundOn == 1 && blowPlayer != null) {
                    try {
                        blowPlayer.deallocate();
                        blowPlayer.start();
                    } catch (Exception ex) {
                    }
                }
            }

            // The snapshot is dropped; every later fill builds its own.
            scratchGrid = null;
        } else if (cells[cursorCol][cursorRow].kind == bombCode) {
            // A bomb clears itself and its eight neighbours
            popCell(cursorCol, cursorRow);
            // popCell checks bounds and nulls, so a bomb on an edge or corner affects only its
            // neighbours that exist.
            popCell(cursorCol, cursorRow - 1);
            popCell(cursorCol + 1, cursorRow - 1);
            popCell(cursorCol + 1, cursorRow);
            popCell(cursorCol + 1, cursorRow + 1);
            popCell(cursorCol, cursorRow + 1);
            popCell(cursorCol - 1, cursorRow + 1);
            popCell(cursorCol - 1, cursorRow);
            popCell(cursorCol - 1, cursorRow - 1);

            if (CMIDLET.soundOn == 1 && explodePlayer != null) {
                try {
                    explodePlayer.start();
                } catch (Exception ex) {
                    // The method ends here either way; a sound failure only skips the rest of the
                    // sound handling.
                    return;
                }
            }
        } else if (cells[cursorCol][cursorRow].kind != stoneCode) {
            if (cells[cursorCol][cursorRow].kind == fakeCode) {
                // A fake repaints itself and its eight neighbours in one random colour
                int newColor = random.nextInt(colorCount);

                recolorCell(cursorCol, cursorRow, newColor);
                recolorCell(cursorCol, cursorRow - 1, newColor);
                recolorCell(cursorCol + 1, cursorRow - 1, newColor);
                recolorCell(cursorCol + 1, cursorRow, newColor);
                recolorCell(cursorCol + 1, cursorRow + 1, newColor);
                recolorCell(cursorCol, cursorRow + 1, newColor);
                recolorCell(cursorCol - 1, cursorRow + 1, newColor);
                recolorCell(cursorCol - 1, cursorRow, newColor);
                recolorCell(cursorCol - 1, cursorRow - 1, newColor);

                if (CMIDLET.soundOn == 1 && bestPlayer != null) {
                    try {
                        bestPlayer.start();
                    } catch (Exception ex) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Flood fill over scratchGrid through the four neighbours holding id. With pop false it only
     * counts into groupCount; with pop true it pops each cell and leaves groupCount alone. The
     * caller must reset groupCount. Recursive results are dropped: the top-level return is true
     * once the whole group reached 2 cells. Zeroing a cell before recursing stops it being visited
     * twice.
     */
    private boolean fillGroup(int col, int row, boolean pop, int id) {
        if (pop) {
            popCell(col, row);
        } else {
            ++groupCount;
        }
        scratchGrid[col][row] = 0;

        // Recursion depth is bounded by the group size, at most 11 × 15 = 165 calls.
        if (col - 1 >= 0 && scratchGrid[col - 1][row] == id) {
            fillGroup(col - 1, row, pop, id);
        }
        if (col + 1 < gridCols && scratchGrid[col + 1][row] == id) {
            fillGroup(col + 1, row, pop, id);
        }
        if (row - 1 >= 0 && scratchGrid[col][row - 1] == id) {
            fillGroup(col, row - 1, pop, id);
        }
        if (row + 1 < gridRows && scratchGrid[col][row + 1] == id) {
            fillGroup(col, row + 1, pop, id);
        }
        // With pop true nothing is counted, so this only repeats the result of the preceding
        // counting pass.
        if (groupCount >= 2) {
            return true;
        }
        return false;
    }

    /**
     * Same walk as the counting pass, but each cell tests groupCount after its neighbours return.
     * The first cell visited tests last, with the full count, and every later cell was visited
     * with a count of at least 2. So every cell of a group of two or more gets an aura, and a lone
     * cell gets none.
     */
    private void highlightGroup(int col, int row, int id) {
        ++groupCount;
        scratchGrid[col][row] = 0;

        if (col - 1 >= 0 && scratchGrid[col - 1][row] == id) {
            highlightGroup(col - 1, row, id);
        }
        if (col + 1 < gridCols && scratchGrid[col + 1][row] == id) {
            highlightGroup(col + 1, row, id);
        }
        if (row - 1 >= 0 && scratchGrid[col][row - 1] == id) {
            highlightGroup(col, row - 1, id);
        }
        if (row + 1 < gridRows && scratchGrid[col][row + 1] == id) {
            highlightGroup(col, row + 1, id);
        }
        if (groupCount >= 2) {
            cells[col][row].attachAura();
        }
    }

    /**
     * Out-of-range or empty positions are ignored; a hit cell only gets a flash attached here.
     */
    private void popCell(int col, int row) {
        if (col >= 0 && col < gridCols && row >= 0 && row < gridRows && cells[col][row] != null) {
            cells[col][row].attachFlash();
        }
    }

    /**
     * A neighbouring stone, bomb or fake also takes the new colour; empty or out-of-range
     * positions are skipped.
     */
    private void recolorCell(int col, int row, int color) {
        if (col >= 0 && col < gridCols && row >= 0 && row < gridRows && cells[col][row] != null) {
            cells[col][row].kind = color;
            cells[col][row].attachAura();
        }
    }

    /**
     * Fills the first free slot. When every slot is taken the request is dropped, and the catch
     * also absorbs the case where the pool is still null.
     */
    public static void spawnParticle(int x, int y, int type) {
        for (int i = 0; i < maxParticles; ++i) {
            try {
                if (particles[i] != null) continue;
                particles[i] = new Particles(x, y, type);
                return;
            } catch (Exception ignored) {
            }
        }
    }

    private static void spawnText(int x, int y, String text) {
        for (int i = 0; i < maxTexts; i++) {
            try {
                if (texts[i] != null) continue;
                texts[i] = new FloatingText(x, y, text);
                return;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Allocates a new array on each call. It stores kind + 1 so that colour 0 stays distinct from
     * an empty cell.
     */
    private void snapshotGrid() {
        scratchGrid = new int[gridCols][gridRows];

        for (int col = 0; col < gridCols; col++) {
            for (int row = 0; row < gridRows; row++) {
                if (cells[col][row] != null) {
                    scratchGrid[col][row] = cells[col][row].kind + 1;
                } else {
                    scratchGrid[col][row] = 0;
                }
            }
        }
    }

    // Pushes the board up by one row and fills the last row; ends the level once the first row is taken.
    private void spawnRow() {
        // Any piece in row 0 means there is no room to push the board up, so the level is lost
        // instead.
        boolean topFilled = false;

        for (int col = 0; col < gridCols; col++) {
            if (cells[col][0] != null) {
                topFilled = true;
            }
        }

        if (!topFilled) {
            // Row 0 is empty in every column here, so there is room to shift everything up one
            // row. Each piece gets moveUp before its old slot is cleared.
            for (int col = 0; col < gridCols; col++) {
                // Row 0 is skipped because the check above proved it empty.
                for (int i = 1; i <= gridRows - 1; i++) {
                    if (cells[col][i] != null) {
                        cells[col][i].moveUp();
                        cells[col][i] = null;
                    }
                }
            }

            for (int col = 0; col < gridCols; col++) {
                // The bottom row is refilled completely with random colours.
                cells[col][gridRows - 1] = new Creature(col, gridRows - 1, random.nextInt(colorCount));
            }

            // Copies one cell's colour onto its right neighbour so every new row holds at least
            // one matching pair. gridCols - 2 leaves room for pairCol + 1 inside the row.
            int pairCol = random.nextInt(gridCols - 2);
            cells[pairCol + 1][gridRows - 1].kind = cells[pairCol][gridRows - 1].kind;

            if (hasBombs > 0 && random.nextInt(hasBombs) == 0) {
                int col = random.nextInt(gridCols);
                cells[col][gridRows - 1].kind = bombCode;
            }

            if (hasStones > 0 && random.nextInt(hasStones) == 0) {
                int col;
                while (cells[col = random.nextInt(gridCols)][gridRows - 1].kind >= colorCount);
                cells[col][gridRows - 1].kind = stoneCode;
            }

            if (hasFakes > 0 && random.nextInt(hasFakes) == 0) {
                int col;
                while (cells[col = random.nextInt(gridCols)][gridRows - 1].kind >= colorCount);
                cells[col][gridRows - 1].kind = fakeCode;
            }
        } else {
            // If a fall interval or a matchless board calls this with row 0 occupied, the level
            // ends as a loss.
            playerWon = false;
            levelOver = true;
        }
    }

    private static void fillBackground() {
        graphics.setColor(0x000B5E);
        graphics.fillRect(0, 0, CMIDLET.Width, CMIDLET.Height);
    }

    /**
     * Shifts drawing by the centring offsets so game code always works in CMIDLET.Width ×
     * CMIDLET.Height coordinates.
     */
    private void setupClip() {
        graphics.translate(offsetX, offsetY);
        graphics.setClip(0, 0, CMIDLET.Width, CMIDLET.Height);
    }

    /**
     * Loading and instruction screen. The title shows the level number plus one, and the text says
     * to destroy groups of several identical items. Calling repaint from inside paint schedules
     * another paint, so the screen keeps refreshing while loading goes on.
     */
    private void drawTopBar(int progress) {
        Gradient.fillGradient(graphics, 0, 0, 5, CMIDLET.Width, 20, new int[]{125, 120, 255, 0, 11, 94, 125, 120, 255});
        graphics.setColor(0);
        graphics.drawRect(0, 5, 239, 20);
        CMIDLET.font.drawString(graphics, "УРОВЕНЬ #" + (CMIDLET.level + 1), 120, 15, 48);

        CMIDLET.font.drawText(graphics, "УНИЧТОЖАЙ ГРУППЫ ИЗ НЕСКОЛЬКИХ ОДИНАКОВЫХ ПРЕДМЕТОВ", 3, 30, 234, 0, 1);

        // The icons need tileImages, which are present from milestone 20 on; each kind in play
        // gets one icon spread evenly across the width.
        if (progress >= 20) {
            int count = colorCount;

            if (hasBombs > 0) {
                count++;
            }
            if (hasStones > 0) {
                count++;
            }
            if (hasFakes > 0) {
                count++;
            }

            // count + 1 gaps so the icons sit inside the width rather than at its edges.
            int spacing = CMIDLET.Width / (count + 1);
            int slot = 1;

            for (int i = 0; i < colorCount; i++) {
                // Three colours plus bombs give spacing 240 / 5 = 48, so icons sit at 48, 96,
                // 144 and 192.
                graphics.drawImage(tileImages[i][0], spacing * slot, 305, Graphics.HCENTER | Graphics.BOTTOM);
                ++slot;
            }

            if (hasStones > 0) {
                graphics.drawImage(tileImages[stoneCode][0], spacing * slot, 305, Graphics.HCENTER | Graphics.BOTTOM);
                ++slot;
            }

            if (hasBombs > 0) {
                graphics.drawImage(tileImages[bombCode][0], spacing * slot, 305, Graphics.HCENTER | Graphics.BOTTOM);
                ++slot;
            }

            if (hasFakes > 0) {
                graphics.drawImage(tileImages[fakeCode][0], spacing * slot, 305, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }

        Gradient.fillGradient(graphics, 1, 0, 310, CMIDLET.Width, 5, new int[]{200, 200, 255, 0, 10, 90});
        graphics.setColor(0);
        graphics.drawRect(0, 310, 239, 5);

        if (progress == 100) {
            // The prompt tells the player to press 5 and appears only once loading reaches 100.
            CMIDLET.font.drawString(graphics, "ЖМИ 5!", 120, 314, 48);
        }

        repaint();
    }

    /**
     * Runs each effect one step; a false result from updateAndDraw or drawFrame means it has
     * finished, and its slot is freed for reuse.
     */
    private static void updateEffects() {
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] != null && !particles[i].updateAndDraw()) {
                particles[i] = null;
            }
        }

        for (int i = 0; i < texts.length; ++i) {
            if (texts[i] != null && !texts[i].drawFrame(graphics)) {
                texts[i] = null;
            }
        }
    }

    /**
     * Score panel over the board width plus 6 pixels on each side. Left is the total including
     * bonus, right is score as a percentage of targetScore; for example 16000 of 32000 shows 50%.
     */
    private void drawScore() {
        Gradient.fillGradient(
                graphics, 0,
                boardOffsetX - 6, 2,
                CMIDLET.Width - (boardOffsetX * 2) + 12, panelHeight,
                new int[]{
                        125, 120, 255,
                        70, 70, 180,
                        0, 11, 94,
                        0, 11, 94,
                        0, 11, 94,
                        125, 120, 255
                }
        );

        CMIDLET.font.drawString(graphics, "" + (score + bonusScore), boardOffsetX, 2 + panelHeight / 2, 36);
        CMIDLET.font.drawString(graphics, "" + (100L * score / targetScore) + "%", CMIDLET.Width - boardOffsetX, 2 + panelHeight / 2, 40);
    }

    /**
     * Two vertical bars, the left for the next forced row and the right for the level clock. Each
     * paints a grey full-height track, then a blue part starting w pixels down. Since w is about W
     * × elapsed / interval, the blue part shrinks from the top; halfway through an interval
     * roughly the lower half is still blue.
     */
    private void drawTimers() {
        drawScore();

        int w = (int) ((leftTimerRate * (System.currentTimeMillis() - leftTimerStart)) / 1000L);
        int h = CMIDLET.Height - hudHeight / 2;

        Gradient.fillGradient(
                graphics, 1,
                hudMargin + 2, 1,
                7, h - 1,
                new int[]{
                        0, 11, 94,
                        150, 150, 170,
                        0, 11, 94});

        Gradient.fillGradient(
                graphics, 1,
                hudMargin + 2, w + 1,
                7, h - w - 1,
                new int[]{
                        5, 80, 190,
                        150, 210, 230,
                        5, 80, 190});

        graphics.setColor(0x5AB6);

        graphics.drawRect(hudMargin + 1, 1, 7, CMIDLET.Height - hudHeight / 2 - 2);

        int ww = (int) ((rightTimerRate * (System.currentTimeMillis() - rightTimerStart)) / 100000L);

        Gradient.fillGradient(
                graphics, 1,
                232 - hudMargin, 1,
                7, h - 1,
                new int[]{
                        0, 11, 94,
                        150, 150, 170,
                        0, 11, 94});

        Gradient.fillGradient(
                graphics, 1,
                232 - hudMargin, ww + 1,
                7, h - ww - 1,
                new int[]{
                        5, 80, 190,
                        150, 210, 230,
                        5, 80, 190});

        graphics.setColor(0x5AB6);

        graphics.drawRect(231 - hudMargin, 1, 7, CMIDLET.Height - hudHeight / 2 - 2);

        graphics.drawImage(menuImage, CMIDLET.Width - boardOffsetX + 3, CMIDLET.Height, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Called on the UI thread. The hold timer restarts only for a different key, so repeated press
     * events for the same key do not delay auto-repeat.
     */
    public final void keyPressed(int keyCode) {
        pendingKey = keyCode;

        if (heldKey != keyCode) {
            heldKey = keyCode;
            keyRepeating = false;
            keyDownTime = System.currentTimeMillis();
        }
    }

    /**
     * Releasing any key other than the held one is ignored.
     */
    public final void keyReleased(int keyCode) {
        if (heldKey == keyCode) {
            heldKey = 0;
            keyRepeating = false;
            keyDownTime = System.currentTimeMillis();
        }
    }

    public final void run() {
        int action;

        loadImages();
        sleepMillis(100L);
        pendingKey = 0;

        // Waits on the loading screen for FIRE; other keys are ignored.
        while (pendingKey == 0 || getGameAction(pendingKey) != FIRE) {
            sleepMillis(100L);
        }

        // Both timers start only after FIRE, so time spent on the loading screen does not count.
        state = 2;
        lastFrameTime = 0L;

        leftTimerStart = System.currentTimeMillis();
        rightTimerStart = System.currentTimeMillis();

        pendingKey = 0;

        do {
            // While paused, the thread only sleeps. Afterwards both timer starts move forward by
            // the pause length, so bars and deadlines resume where they stood. Sound is also
            // loaded or stopped to match a setting changed meanwhile.
            if (paused) {
                long pauseStart = System.currentTimeMillis();

                while (paused) {
                    sleepMillis(20L);
                }

                long pausedFor = System.currentTimeMillis() - pauseStart;
                leftTimerStart += pausedFor;
                rightTimerStart += pausedFor;

                if (CMIDLET.soundOn == 1) {
                    if (blowPlayer == null) {
                        loadSounds();
                    }
                } else if (blowPlayer != null) {
                    stopSounds();
                }

                sleepMillis(100L);
            }

            // Game work runs at most once every CMIDLET.frameRate milliseconds; between frames the
            // loop sleeps 2 ms and does nothing else.
            if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {
                lastFrameTime = System.currentTimeMillis();
                frameReady = true;
            } else {
                sleepMillis(2L);
                frameReady = false;
            }

            if (frameReady) {
                // Single presses act only when auto-repeat is not active; a direction moves the
                // cursor one cell and requests a new highlight.
                if (pendingKey != 0) {
                    action = getGameAction(pendingKey);
                    if (!keyRepeating) {
                        if (action != LEFT && pendingKey != KEY_NUM4) {
                            if (action != RIGHT && pendingKey != KEY_NUM6) {
                                if (action != UP && pendingKey != KEY_NUM2) {
                                    if (action != DOWN && pendingKey != KEY_NUM8) {
                                        if (action == FIRE || pendingKey == KEY_NUM5) {
                                            // Zeroing pendingKey is how FIRE or 5 reaches the tap
                                            // check below; every other key leaves it non-zero, so
                                            // no tap happens.
                                            pendingKey = 0;
                                        }
                                    } else {
                                        ++cursorRow;
                                        selectPending = true;
                                    }
                                } else {
                                    --cursorRow;
                                    selectPending = true;
                                }
                            } else {
                                ++cursorCol;
                                selectPending = true;
                            }
                        } else {
                            --cursorCol;
                            selectPending = true;
                        }

                        // # pauses and opens the menu.
                        if (pendingKey == KEY_POUND) {
                            paused = true;
                            CMIDLET.instance.startMenu();
                        }
                    }

                    // Only FIRE gets here with pendingKey 0, and FIRE does not move the cursor, so
                    // the indices are still the ones clamped on the previous frame.
                    if (pendingKey == 0 && !moveInProgress && cells[cursorCol][cursorRow] != null) {
                        onCellTapped();
                    }

                    pendingKey = 0;
                }

                // Holding a key past 500 ms turns on repeat. A release, or no key held, keeps
                // restarting the hold timer.
                if (heldKey != 0) {
                    if (!keyRepeating) {
                        if (System.currentTimeMillis() - keyDownTime > 500L) {
                            repeatCounter = -1;
                            keyRepeating = true;
                        }
                    } else {
                        repeatCounter++;

                        if (repeatCounter > 5) {
                            repeatCounter = 0;
                        }
                    }
                } else {
                    keyRepeating = false;
                    keyDownTime = System.currentTimeMillis();
                }

                // Repeat steps move the cursor but do not set selectPending, so the highlight
                // follows only after the key is released and a normal press moves it.
                if (keyRepeating && repeatCounter == 0) {
                    pendingKey = heldKey;
                    if ((action = getGameAction(pendingKey)) != LEFT && pendingKey != KEY_NUM4) {
                        if (action != RIGHT && pendingKey != KEY_NUM6) {
                            if (action != UP && pendingKey != KEY_NUM2) {
                                if (action == DOWN || pendingKey == KEY_NUM8) {
                                    ++cursorRow;
                                }
                            } else {
                                --cursorRow;
                            }
                        } else {
                            ++cursorCol;
                        }
                    } else {
                        --cursorCol;
                    }
                }

                // Keeps the cursor inside the grid after single or repeated moves, so
                // cells[cursorCol][cursorRow] is always in range.
                if (cursorCol < 0) {
                    cursorCol = 0;
                } else if (cursorCol > gridCols - 1) {
                    cursorCol = gridCols - 1;
                }
                if (cursorRow < 0) {
                    cursorRow = 0;
                } else if (cursorRow > gridRows - 1) {
                    cursorRow = gridRows - 1;
                }

                for (int col = 0; col < gridCols; col++) {
                    // The bottom row is excluded because it has nowhere to fall.
                    for (int i = 0; i < gridRows - 1; i++) {
                        if (cells[col][i] != null) {
                            cells[col][i].tryMoveDown();
                        }
                    }
                }

                // Only the leftmost empty column is handled per frame: everything to its right is
                // told to move left, and later gaps wait for later frames.
                for (int column = 0; column < gridCols; ++column) {
                    boolean emptyCol = true;

                    for (int row = 0; row < gridRows; row++) {
                        if (cells[column][row] != null) {
                            emptyCol = false;
                        }
                    }

                    if (emptyCol) {
                        for (int col = column + 1; col < gridCols; col++) {
                            for (int row = 0; row < gridRows; row++) {
                                if (cells[col][row] != null) {
                                    cells[col][row].moveLeft();
                                }
                            }
                        }
                        break;
                    }
                }

                animating = false;
                for (int column = 0; column < gridCols; ++column) {
                    for (int row = 0; row < gridRows; ++row) {
                        if (cells[column][row] != null && cells[column][row].isMoving()) {
                            animating = true;
                        }
                    }
                }

                // Highlighting waits until nothing moves, so the group found matches the settled
                // board; specials below colorCount's range are not highlighted.
                if (selectPending && !keyRepeating && !animating) {
                    selectPending = false;

                    if (cells[cursorCol][cursorRow] != null && cells[cursorCol][cursorRow].kind < colorCount) {
                        groupCount = 0;
                        snapshotGrid();
                        highlightGroup(cursorCol, cursorRow, cells[cursorCol][cursorRow].kind + 1);
                    }
                }

                // Board is idle. Either the bottom row was cleared, earning a bonus and three new
                // rows, or the whole board is scanned for any group of two or more.
                if (!animating) {
                    selectPending = false;
                    boolean lastRowEmpty = true;

                    for (int col = 0; col < gridCols; col++) {
                        if (cells[col][gridRows - 1] != null) {
                            lastRowEmpty = false;
                        }
                    }

                    if (lastRowEmpty) {
                        if (CMIDLET.soundOn == 1 && bestPlayer != null) {
                            try {
                                bestPlayer.start();
                            } catch (Exception ex) {
                            }
                        }

                        // The bonus is 10000 points, kept apart from score so it never counts
                        // toward targetScore.
                        bonusScore += 10000L;
                        spawnText(120, 160, "ОТЛИЧНО!");
                        spawnText(120, 185, "+10000");

                        for (int i = 0; i < gridRows / 4; i++) {
                            spawnRow();
                        }
                    } else {

                        boolean noMatches = true;

                        for (int col = 0; col < gridCols; col++) {
                            for (int row = 0; row < gridRows; row++) {
                                if (cells[col][row] != null && cells[col][row].kind < colorCount) {
                                    snapshotGrid();
                                    groupCount = 0;
                                    // Each colour cell gets a fresh snapshot and count. A single
                                    // group of two or more anywhere is enough to avoid a new row.
                                    if (fillGroup(col, row, false, cells[col][row].kind + 1)) {
                                        noMatches = false;
                                    }
                                }
                            }
                        }

                        // With no clearable group left, a row is added to give the player new
                        // pieces.
                        if (noMatches) {
                            spawnRow();
                        }

                    }

                    moveInProgress = false;
                }

                // Forced row every fallInterval, whatever the board holds; if row 0 is occupied
                // this ends the level as a loss.
                if (System.currentTimeMillis() - leftTimerStart >= fallInterval) {
                    leftTimerStart = System.currentTimeMillis();
                    spawnRow();
                }

                // Win and time-out are checked in this order, so when both happen on the same
                // frame the time-out sets playerWon back to false.
                if (score >= targetScore) {
                    playerWon = true;
                    levelOver = true;
                }

                if (System.currentTimeMillis() - rightTimerStart >= levelTime) {
                    playerWon = false;
                    levelOver = true;
                }

                if (System.currentTimeMillis() - blinkStartTime >= 500L) {
                    blinkFrames = 0;
                    blinkStartTime = System.currentTimeMillis();
                }

                blinkOn = !blinkOn;

                // frameReady is always true inside this block, so the repaint depends only on
                // blinkOn, which means every other frame.
                if (frameReady && !blinkOn) {
                    ++blinkFrames;
                    repaint();
                }

                // The level ends only after movement stops. State 0 makes paint draw nothing while
                // boards and players are released.
                if (!animating && levelOver) {
                    state = 0;
                    clearState();
                    sleepMillis(200L);

                    if (CMIDLET.soundOn == 1) {
                        try {
                            Player player = Manager.createPlayer(
                                    getClass().getResourceAsStream("/snd/end.mid"), "audio/midi");
                            // The player is closed once the tune has played.
                            player.addPlayerListener(new PlayerListener() {
                                public void playerUpdate(Player p, String event, Object data) {
                                    if (END_OF_MEDIA.equals(event)) {
                                        p.close();
                                    }
                                }
                            });
                            player.start();
                        } catch (Exception ignored) {
                        }
                    }

                    // Win: state 3 shows a rising tally. The countdown drops by one per loop pass,
                    // including the 20 ms idle passes, and the loop ends when it reaches 1.
                    if (playerWon) {
                        state = 3;
                        lastFrameTime = 0L;
                        pendingKey = 0;
                        countdown = 100L;

                        do {
                            if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {
                                lastFrameTime = System.currentTimeMillis();
                                frameReady = true;
                            } else {
                                sleepMillis(20L);
                                frameReady = false;
                            }

                            if (countdown <= 1L) {
                                break;
                            }

                            --countdown;

                            if (frameReady) {
                                repaint();
                            }
                        } while (true);

                        sleepMillis(1000L);
                        // Paint leaves the screen alone in state 4, so the picture and prompt are
                        // drawn directly through the stored Graphics by this thread.
                        state = 4;

                        // The picture changes every six levels and cycles through pictureCount.
                        // Within one picture, level % 6 + 1 of its six parts are shown: level 0
                        // shows part 0, level 5 all six.
                        int picture = CMIDLET.level / 6 % CMIDLET.pictureCount;
                        int maxBars = CMIDLET.level % 6;
                        int barIndex = 0;

                        try {
                            // For example level 8 uses picture 8 / 6 % pictureCount and maxBars 2,
                            // so parts 0 to 2 show and parts 3 to 5 are covered.
                            tmpImage = Image.createImage("/gfx240/xxx/" + picture + ".png");
                            // The picture is split into 2 columns and 3 rows; the extra 2 pixels
                            // make neighbouring cover rectangles overlap.
                            int cellW = tmpImage.getWidth() / 2 + 2;
                            int cellH = tmpImage.getHeight() / 3 + 2;
                            graphics.drawImage(tmpImage, 120, 160, Graphics.HCENTER | Graphics.VCENTER);
                            graphics.setColor(0x000000);

                            // Covers the parts of the picture not yet unlocked on this level
                            for (int r = 0; r < 3; r++) {
                                for (int col = 0; col < 2; col++) {
                                    if (barIndex > maxBars) {
                                        graphics.fillRect(col * cellW, r * cellH, cellW, cellH);
                                    }
                                    barIndex++;
                                }
                            }

                            repaint();
                        } catch (Exception ex) {
                            System.out.println("Error : loading XXX");
                        }

                        // Timestamp for the 2-second delay before the press-5 prompt.
                        rightTimerRate = System.currentTimeMillis();

                        while (true) {
                            if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {
                                lastFrameTime = System.currentTimeMillis();
                                frameReady = true;
                            } else {
                                sleepMillis(20L);
                                frameReady = false;
                            }

                            // The press-5 prompt and keypad 5 only count after 2 s.
                            if (System.currentTimeMillis() - rightTimerRate > 2000L) {
                                CMIDLET.font.drawString(graphics, "ЖМИ 5", CMIDLET.Width, CMIDLET.Height, 10);

                                if (pendingKey == KEY_NUM5) {
                                    break;
                                }
                            }

                            if (frameReady) {
                                repaint();
                            }
                        }
                    } else {
                        // On a loss "ВЫ ПРОИГРАЛИ !" shows for 2 s.
                        state = 5;
                        // Measures 2 seconds from here, then leaves the loop without waiting for a
                        // key.
                        lastFrameTime = 0L;
                        pendingKey = 0;
                        rightTimerRate = System.currentTimeMillis();

                        do {
                            if (System.currentTimeMillis() - lastFrameTime >= CMIDLET.frameRate) {
                                lastFrameTime = System.currentTimeMillis();
                                frameReady = true;
                            } else {
                                sleepMillis(20L);
                                frameReady = false;
                            }

                            if (System.currentTimeMillis() - rightTimerRate > 2000L) {
                                break;
                            }

                            if (frameReady) {
                                repaint();
                            }
                        } while (true);
                    }

                    // Players are closed again, and releaseResources drops graphics and the thread
                    // reference.
                    clearState();
                    sleepMillis(100L);

                    releaseResources();

                    // Either way CMIDLET starts the next game, and break ends run, so this thread
                    // finishes; only a win first adds score plus bonus.
                    if (!playerWon) {
                        CMIDLET.instance.startGame();
                        break;
                    }

                    CMIDLET.instance.addScore(score + bonusScore);
                    CMIDLET.instance.startGame();
                    break;
                }
            }
        } while (true);

    }

    public final void paint(Graphics c) {
        // Each paint keeps its Graphics in a static for the game thread's own drawing; the first
        // blacks out the whole screen once, so the margins outside the 240x320 area stay black.
        if (graphics == null) {
            graphics = c;
            clearBackground();
        }
        graphics = c;
        setupClip();

        // state selects the screen; 0, 4 and unknown values draw nothing.
        switch (state) {
            default:
            case 0:
                break;

            case 1:
                fillBackground();
                drawTopBar(loadProgress);
                break;

            case 2:
                fillBackground();
                // The background image sits on top of the HUD strip, centred at x = 120.
                graphics.drawImage(backImage, 120, CMIDLET.Height - hudHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);

                // Clipping off the HUD strip stops pieces below the board edge from drawing over
                // it; the full clip is restored afterwards.
                graphics.setClip(0, 0, CMIDLET.Width, CMIDLET.Height - hudHeight);

                for (int col = 0; col < gridCols; ++col) {
                    for (int row = 0; row < gridRows; ++row) {
                        if (cells[col][row] != null) {
                            cells[col][row].update();
                        }
                    }
                }

                graphics.setClip(0, 0, CMIDLET.Width, CMIDLET.Height);

                updateEffects();
                drawTimers();

                // The cursor image is anchored two thirds into its cell, 12 pixels for cellSize
                // 18.
                graphics.drawImage(
                        cursorImage,
                        cursorCol * cellSize + boardOffsetX + 2 * cellSize / 3, cursorRow * cellSize + boardOffsetY + 2 * cellSize / 3,
                        0
                );
                break;

            case 3:
                // Score panel centred on y = 160 with the same height as the in-game panel.
                Gradient.fillGradient(graphics, 0, 0, 160 - panelHeight / 2, CMIDLET.Width, panelHeight, new int[]{125, 120, 255, 0, 11, 94, 125, 120, 255});

                graphics.setColor(0);
                graphics.drawRect(0, 160 - panelHeight / 2, 239, panelHeight - 1);

                // Shows bestScore plus the total divided by countdown; for a total of 40000 it
                // shows bestScore + 800 at countdown 50 and the full total at 1.
                CMIDLET.font.drawString(graphics, String.valueOf(CMIDLET.bestScore + (score + bonusScore) / countdown), 120, 162, 48);
                break;

            case 4:
                break;

            case 5:
                fillBackground();
                CMIDLET.font.drawString(graphics, "ВЫ ПРОИГРАЛИ !", 120, 160, 48);
        }
    }
}
