/*
 * Checks popping in play. The test finds groups with its own four-direction flood fill, then
 * checks that FIRE on a lone piece does nothing, that a group pops for 100 a piece, and that
 * diagonals do not join a group. It also checks that the cursor stays on the board and that a held
 * key repeats.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {

    static Board board;

    @BeforeClass
    public static void startLevel() {
        Host.toMenu(0);
        board = Host.startLevel();
        // A huge interval keeps rows from rising, so the board holds still between steps.
        board.fallInterval = 1000000L;
    }

    /** The test's own count: the pieces of one colour touching (col, row) in four directions. */
    static List<Creature> group(int col, int row) {
        List<Creature> found = new ArrayList<Creature>();
        // The group is the one of the piece's own kind; the cell must not be empty.
        collect(col, row, Board.cells[col][row].kind, found);
        return found;
    }

    static void collect(int col, int row, int kind, List<Creature> found) {
        // Off-board positions end this branch of the fill.
        if (col < 0 || row < 0 || col >= Board.cells.length || row >= Board.cells[0].length) {
            return;
        }
        Creature piece = Board.cells[col][row];
        // Checking found stops the fill from walking back into pieces already counted, which would
        // otherwise recurse forever.
        if (piece == null || piece.kind != kind || found.contains(piece)) {
            return;
        }
        found.add(piece);
        collect(col - 1, row, kind, found);
        collect(col + 1, row, kind, found);
        collect(col, row - 1, kind, found);
        collect(col, row + 1, kind, found);
    }

    /** The first colour piece whose group has a size that the test wants, {col, row}. */
    static int[] find(boolean lone) {
        // The search scans from the bottom row up and left to right, so the first match is the
        // lowest and leftmost.
        for (int row = board.gridRows - 1; row >= 0; row--) {
            for (int col = 0; col < board.gridCols; col++) {
                Creature piece = Board.cells[col][row];
                // Only kinds below colorCount are colour pieces that can group. lone picks a piece
                // with no same-kind neighbour, or one in a group of two or more.
                if (piece != null && piece.kind < Board.colorCount && (group(col, row).size() == 1) == lone) {
                    return new int[] {col, row};
                }
            }
        }
        return null;
    }

    @Test
    public void fireOnAGroupPopsItAndScoresAHundredAPiece() {
        Host.settle(board);
        long score = board.score;

        int[] lone = find(true);
        assertNotNull(lone);
        Creature piece = Board.cells[lone[0]][lone[1]];
        Host.moveCursor(board, lone[0], lone[1]);
        Host.boardKey(Host.FIRE);
        Host.settle(board);
        // A lone piece is not popped, so the score stays the same.
        assertEquals(score, board.score);
        assertNotNull(Host.locate(piece));

        int[] at = find(false);
        // The group is taken before popping, as are all the other pieces, to check that exactly
        // these go.
        List<Creature> popped = group(at[0], at[1]);
        List<Creature> others = new ArrayList<Creature>();
        for (Creature[] column : Board.cells) {
            for (Creature c : column) {
                if (c != null && !popped.contains(c)) {
                    others.add(c);
                }
            }
        }
        Host.moveCursor(board, at[0], at[1]);
        // '5' pops like FIRE.
        Host.boardKey('5');
        Host.await("the group to go", 5000, () -> popped.stream().allMatch(c -> Host.locate(c) == null));
        // Each piece popped adds 100 to the score.
        assertEquals(score + 100 * popped.size(), board.score);
        for (Creature c : others) {
            assertNotNull(Host.locate(c));
        }
    }

    @Test
    public void aGroupCountsFourNeighboursNotDiagonals() {
        Host.settle(board);
        long score = board.score;
        int last = board.gridRows - 1;
        // A pair at the bottom left; every other piece differs from its four neighbours and
        // matches its diagonal ones, so only the pair is a group
        Board.cells[0][last].kind = 0;
        Board.cells[1][last].kind = 0;
        for (int col = 0; col < board.gridCols; col++) {
            for (int row = 0; row < board.gridRows; row++) {
                if (Board.cells[col][row] != null && (col > 1 || row < last)) {
                    // (col + row) % 3 gives every piece above the bottom row or right of column 1
                    // a kind differing by one from each of its four neighbours.
                    Board.cells[col][row].kind = (col + row) % 3;
                }
            }
        }
        Creature pairLeft = Board.cells[0][last];
        // A piece in this pattern is alone, so FIRE on it leaves the score the same.
        Host.moveCursor(board, 2, last - 1);
        Host.boardKey(Host.FIRE);
        Host.settle(board);
        assertEquals(score, board.score);

        Host.moveCursor(board, 1, last);
        Host.boardKey(Host.FIRE);
        Host.await("the pair to go", 5000, () -> Host.locate(pairLeft) == null);
        // The pair gives two pieces at 100 each.
        assertEquals(score + 200, board.score);
    }

    @Test
    public void cursorStaysOnTheBoardAndAHeldKeyRepeats() {
        // As many LEFT presses as there are columns reach column 0 from anywhere; presses past the
        // edge change nothing.
        for (int i = 0; i < board.gridCols; i++) {
            Host.boardKey(Host.LEFT);
        }
        assertEquals(0, board.cursorCol);
        for (int i = 0; i < 2; i++) {
            Host.boardKey(Host.DOWN);
        }
        assertEquals(board.gridRows - 1, board.cursorRow);

        board.keyPressed(Host.RIGHT);
        Host.pause(300);
        // Within 300 ms a held key moves only once, and the repeat starts after that.
        assertEquals("one step before the repeat starts", 1, board.cursorCol);
        Host.await("the repeat to reach the right edge", 3000, () -> board.cursorCol == board.gridCols - 1);
        board.keyReleased(Host.RIGHT);
        Host.pause(200);
        // Repeats stop at the right edge and do not wrap, and the row is untouched.
        assertEquals(board.gridCols - 1, board.cursorCol);
        assertEquals(board.gridRows - 1, board.cursorRow);
    }
}
