/*
 * Tests how pieces move on the board after a pop. The pieces fall into gaps, an emptied column
 * closes, a new row rises when the interval ends or when no group is left, and a cleared bottom
 * row gives the bonus. Each case paints colours into the three bottom rows through paint, fires
 * with Host, and then reads Board.cells directly.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;

public class BoardMotionTest {

    static Board board;

    /** Each case on a new level of three rows, rows 12 to 14. */
    @Before
    public void newLevel() {
        // Only the first case launches and starts a level. Each later case loses the current board
        // so that it starts on a fresh one.
        if (board == null) {
            Host.toMenu(0);
            board = Host.startLevel();
        } else {
            // Running the clock out brings a new Board at the same level, filled with three new
            // rows.
            board = Host.lose(board);
        }
        // A huge interval keeps rows from rising while a case sets up its pieces.
        board.fallInterval = 1000000L;
        Host.settle(board);
    }

    /**
     * Sets the kinds of rows 12, 13 and 14 of one column, top to bottom.
     */
    static void paint(int col, int... kinds) {
        for (int i = 0; i < kinds.length; i++) {
            Board.cells[col][12 + i].kind = kinds[i];
        }
    }

    static int count() {
        int n = 0;
        for (Creature[] column : Board.cells) {
            for (Creature c : column) {
                n += c == null ? 0 : 1;
            }
        }
        return n;
    }

    @Test
    public void piecesFallIntoGapsAndAnEmptyColumnCloses() {
        // Column 0 is one group; in column 4 the two lower pieces are; columns 9 and 10 keep a
        // group so that no row is added
        paint(9, 0, 0, 0);
        paint(10, 0, 0, 0);
        paint(0, 1, 1, 1);
        paint(1, 2, 0, 2);
        paint(3, 2, 1, 2);
        paint(4, 1, 0, 0);
        paint(5, 2, 1, 2);
        // The kind-1 piece above the kind-0 pair in column 4 is tracked, and so is column 1's
        // bottom piece.
        Creature above = Board.cells[4][12];
        Creature right = Board.cells[1][14];

        Host.moveCursor(board, 4, 14);
        Host.boardKey(Host.FIRE);
        // Popping the pair at rows 13 and 14 leaves two cells below this piece empty, so it falls
        // to row 14.
        Host.await("the piece above to fall", 5000, () -> Board.cells[4][14] == above);
        Host.settle(board);

        Host.moveCursor(board, 0, 14);
        Host.boardKey(Host.FIRE);
        // Column 0's three kind-1 pieces differ from column 1, so they pop alone. Column 0
        // empties, and every column to its right moves one left.
        Host.await("the columns to move left", 5000, () -> Board.cells[0][14] == right);
        Host.settle(board);
        // The piece that fell into column 4 now stands in column 3.
        assertArrayEquals(new int[] {3, 14}, Host.locate(above));
        // The rightmost column is left wholly empty after the shift.
        assertArrayEquals(new Creature[board.gridRows], Board.cells[board.gridCols - 1]);
    }

    @Test
    public void aRowRisesWhenTheIntervalEnds() {
        Creature piece = Board.cells[0][12];
        board.fallInterval = 500L;
        // A half-second interval makes a row rise and push every piece up by one.
        Host.await("a new row", 3000, () -> Board.cells[0][11] == piece);
        board.fallInterval = 1000000L;
        Host.settle(board);
        // The count of 44 is four rows of eleven columns, as the 33 below is three.
        assertEquals(44, count());
    }

    @Test
    public void aRowRisesAtOnceWhenNoGroupIsLeft() {
        for (int col = 0; col < board.gridCols; col++) {
            // Column c gets kinds c, c+1 and c+2 mod 3. Vertical and horizontal neighbours then
            // always differ, so no group exists.
            paint(col, col % 3, (col + 1) % 3, (col + 2) % 3);
        }
        Host.await("a new row", 3000, () -> count() == 44);
        // Only one row rises: the new row must hold a group, or the count would grow again.
        Host.pause(300);
        assertEquals(44, count());
    }

    @Test
    public void anEmptyBottomRowGivesTheBonusAndThreeRows() {
        Creature first = Board.cells[0][14];
        for (int col = 0; col < board.gridCols; col++) {
            paint(col, 0, 0, 0);
        }
        Host.boardKey(Host.FIRE);
        // With all 33 pieces one colour, a single FIRE clears the board, bottom row included.
        Host.await("the bonus", 5000, () -> board.bonusScore == 10000L);
        Host.settle(board);
        // 33 pieces at 100 each give 3300. Three fresh rows then refill rows 12 to 14 and leave
        // row 11 empty.
        assertEquals(3300L, board.score);
        assertEquals(33, count());
        assertNull(Host.locate(first));
        for (int col = 0; col < board.gridCols; col++) {
            assertNull(Board.cells[col][11]);
            assertEquals(false, Board.cells[col][12] == null);
        }
    }
}
