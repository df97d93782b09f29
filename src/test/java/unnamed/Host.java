package unnamed;

import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import src.CMIDLET;

/**
 * Starts the game in MicroEmulator's Headless host and drives it as a player would: keys pressed
 * on the current canvas, the state polled with a bound.
 */
final class Host {

    /**
     * Negative codes are the arrow and fire keys as the emulated device reports them; 35 is '#'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, POUND = 35;

    /** The screen the next launch gives the game. */
    static int width = 240, height = 320;

    private Host() {
    }

    static void launch() {
        launch("memory");
    }

    /** rms "memory" keeps no record store; "file" keeps it under the user's home folder. */
    static void launch(String rms) {
        // "system" loads the MIDlet with the tests' own class loader, so CMIDLET's static fields
        // are the ones the tests read and set. width and height are read at each launch; changing
        // them changes every later launch in the run.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", rms,
                "--resizableDevice", "" + width, "" + height, "src.CMIDLET"});
    }

    /** A private field of the game's, read as the screen would show it. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test rather than giving null.
            throw new AssertionError(e);
        }
    }

    /** The text of a main menu item. */
    static String itemText(int index) {
        return (String) field(((Object[]) field(menu().mainMenu, "items"))[index], "text");
    }

    /** Moves the main menu's highlight to the item and selects it. */
    static void choose(int item) {
        for (int presses = 0; menu().mainMenu.selectedIndex != item; presses++) {
            // More presses than items means the highlight cycles without reaching the item, as for
            // a disabled one.
            if (presses > Menu.getItemCount(menu().mainMenu)) {
                throw new AssertionError("the main menu does not move to item " + item);
            }
            menuKey(DOWN);
        }
        menuKey(FIRE);
    }

    static void await(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        // Checked first, so a condition that already holds returns at once; polling is every 10
        // ms.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            pause(10);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static MenuCanvas menu() {
        return CMIDLET.instance == null ? null : CMIDLET.instance.menu;
    }

    static Board game() {
        return CMIDLET.instance == null ? null : CMIDLET.instance.game;
    }

    /** A press and release on the menu, waiting until its loop has taken the key. */
    static void menuKey(int key) {
        MenuCanvas menu = menu();
        menu.keyPressed(key);
        menu.keyReleased(key);
        // Without this wait a next press could arrive before the loop had read this one.
        await("the menu to take key " + key, 5000, () -> menu.keyCode == 0);
    }

    /** A press and release on the board, waiting until its loop has taken the key. */
    static void boardKey(int key) {
        Board board = game();
        board.keyPressed(key);
        board.keyReleased(key);
        // pendingKey back at 0 marks the key as taken.
        await("the board to take key " + key, 5000, () -> board.pendingKey == 0);
    }

    /** Launches and answers the music question (1 ДА, 0 НЕТ); returns on the main menu. */
    static void toMenu(int answer) {
        toMenu(answer, "memory");
    }

    static void toMenu(int answer, String rms) {
        launch(rms);
        awaitScreen(MenuCanvas.screenLogoConfirm);
        // The question starts at index 0, НЕТ; DOWN moves to ДА.
        if (answer == 1) {
            menuKey(DOWN);
        }
        menuKey(FIRE);
        awaitMenu();
    }

    /**
     * Waits for a menu screen, then a little more: the menu loop clears the key once a screen has
     * opened, as a press in that moment would be lost on a phone too.
     */
    static void awaitScreen(int screen) {
        await("menu screen " + screen, 15000, () -> menu() != null && menu().screenState == screen);
        pause(300);
    }

    static void awaitMenu() {
        awaitScreen(MenuCanvas.screenMenu);
    }

    /** From the main menu: СТАРТ, the loading screen, FIRE; returns in play. */
    static Board startLevel() {
        choose(MenuCanvas.menuStart);
        return play();
    }

    /** On the loading screen of a new Board: waits for it to load, then FIRE. */
    static Board play() {
        await("the loading screen", 10000, () -> game() != null && game().loadProgress == 100);
        // The board clears any key pressed while it loads
        pause(300);
        Board board = game();
        boardKey(FIRE);
        // State 2 is play.
        await("play", 5000, () -> board.state == 2);
        return board;
    }

    /** Where the piece stands on the board, {col, row}, or null once it is gone. */
    static int[] locate(Creature piece) {
        for (int col = 0; col < Board.cells.length; col++) {
            for (int row = 0; row < Board.cells[col].length; row++) {
                if (Board.cells[col][row] == piece) {
                    return new int[] {col, row};
                }
            }
        }
        return null;
    }

    /** Moves the cursor with the arrow keys. */
    static void moveCursor(Board board, int col, int row) {
        // Columns first, then rows; each step waits for the board to take it.
        while (board.cursorCol != col) {
            boardKey(board.cursorCol < col ? RIGHT : LEFT);
        }
        while (board.cursorRow != row) {
            boardKey(board.cursorRow < row ? DOWN : UP);
        }
    }

    /** Waits until nothing moves and the last tap has been taken in. */
    static void settle(Board board) {
        // The pause lets a just-taken tap start its motion before the flags are read.
        pause(100);
        await("the board to settle", 5000, () -> !board.moveInProgress && !board.animating);
    }

    /** Runs the level clock out: the loss screen, then a new Board at the same level, in play. */
    static Board lose(Board board) {
        // 1 ms left ends the clock; the loss screen then gives a new Board.
        board.levelTime = 1L;
        await("a new board", 10000, () -> game() != board);
        return play();
    }
}
