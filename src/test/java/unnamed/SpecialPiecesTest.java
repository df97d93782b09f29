/*
 * Plays level after level until a bomb, a repaint piece (fakeCode) and a stone have each been
 * found on the board and fired on. A bomb must remove itself and its neighbours, a repaint piece
 * must turn its 3×3 block into one ordinary colour, and a stone must stay put unchanged. None of
 * these may change the score. find and around read the static Board.cells grid through the board
 * field, which each lost level replaces.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SpecialPiecesTest {

    /**
     * The current level's board; Host.lose swaps in the next one, so find and around always read
     * the grid size of the live board.
     */
    Board board;

    /** The first piece of this kind on the board, {col, row}, or null. */
    int[] find(int kind) {
        // Scans column by column, so "first" means the lowest column, then the lowest row within
        // it.
        for (int col = 0; col < board.gridCols; col++) {
            for (int row = 0; row < board.gridRows; row++) {
                if (Board.cells[col][row] != null && Board.cells[col][row].kind == kind) {
                    return new int[] {col, row};
                }
            }
        }
        return null;
    }

    /**
     * Collects the occupied cells of the 3×3 block centred on at, the centre included, clipped at
     * the grid edges; for at = {0,0}, only columns 0–1 and rows 0–1 are checked.
     */
    List<Creature> around(int[] at) {
        List<Creature> found = new ArrayList<Creature>();
        for (int col = at[0] - 1; col <= at[0] + 1; col++) {
            for (int row = at[1] - 1; row <= at[1] + 1; row++) {
                if (col >= 0 && row >= 0 && col < board.gridCols && row < board.gridRows && Board.cells[col][row] != null) {
                    found.add(Board.cells[col][row]);
                }
            }
        }
        return found;
    }

    /** Starts levels until each special piece has been on the board and fired on. */
    @Test
    public void bombClearsRepaintRecoloursStoneStays() {
        Host.toMenu(0);
        board = Host.startLevel();
        boolean bomb = false, fake = false, stone = false;
        // Gives up after 60 levels; the closing assertion then fails if any kind was never met.
        for (int level = 0; level < 60 && !(bomb && fake && stone); level++) {
            if (level > 0) {
                board = Host.lose(board);
            }
            // A very long fall interval keeps timed falls from moving pieces between finding a
            // piece and firing on it.
            board.fallInterval = 1000000L;
            Host.settle(board);
            // Recorded after settling, so the final check covers only the special firings.
            long score = board.score;

            int[] at = find(Board.bombCode);
            if (!bomb && board.hasBombs > 0 && at != null) {
                List<Creature> cleared = around(at);
                // Even a corner bomb, with its three occupied neighbours, gives at least four
                // cells.
                assertTrue(cleared.size() >= 4);
                Host.moveCursor(board, at[0], at[1]);
                Host.boardKey(Host.FIRE);
                Host.await("the bomb and its neighbours to go", 5000,
                        () -> cleared.stream().allMatch(c -> Host.locate(c) == null));
                Host.settle(board);
                bomb = true;
            }

            at = find(Board.fakeCode);
            if (!fake && board.hasFakes > 0 && at != null) {
                List<Creature> recoloured = around(at);
                Host.moveCursor(board, at[0], at[1]);
                Host.boardKey(Host.FIRE);
                Host.settle(board);
                // The first collected cell stands for all of them: every creature in the block,
                // the fired piece included, must share this ordinary colour and still be on the
                // board.
                int kind = recoloured.get(0).kind;
                assertTrue(kind < Board.colorCount);
                for (Creature c : recoloured) {
                    assertEquals(kind, c.kind);
                    assertNotNull(Host.locate(c));
                }
                fake = true;
            }

            at = find(Board.stoneCode);
            if (!stone && board.hasStones > 0 && at != null) {
                Creature piece = Board.cells[at[0]][at[1]];
                Host.moveCursor(board, at[0], at[1]);
                Host.boardKey(Host.FIRE);
                Host.settle(board);
                // The same creature must remain on the grid and still be a stone.
                assertTrue(Host.locate(piece) != null && piece.kind == Board.stoneCode);
                stone = true;
            }
            // Firing on these special pieces must leave the score unchanged.
            assertEquals(score, board.score);
        }
        assertTrue(bomb && fake && stone);
    }
}
