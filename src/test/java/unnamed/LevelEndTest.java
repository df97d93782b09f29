/*
 * Checks the three ways a level ends. Reaching the target score wins and moves to the next level
 * with the score added to the record. Pieces reaching the top lose, and so does the level clock
 * running out; a loss keeps the level and the record.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import src.CMIDLET;

public class LevelEndTest {

    static Board board;

    @Before
    public void inPlay() {
        // A launch happens only for the first case. Later cases start from whatever board the
        // previous case left.
        if (board == null) {
            Host.toMenu(0);
            board = Host.startLevel();
        }
        // After a win or loss the new board waits on its loading screen, so it is played into
        // state 2 first.
        board = Host.game().state == 2 ? Host.game() : Host.play();
        board.fallInterval = 1000000L;
        Host.settle(board);
    }

    /** Waits for the new Board after a loss, having seen the loss screen. */
    static void awaitLoss(Board lost, int level, long record) {
        // State 5 is the loss screen. A new Board replaces the old one after it.
        Host.await("the loss screen", 20000, () -> lost.state == 5);
        Host.await("a new board", 5000, () -> Host.game() != lost);
        assertEquals(level, CMIDLET.level);
        assertEquals(record, CMIDLET.bestScore);
    }

    @Test
    public void reachingTheTargetWinsTheLevel() {
        int level = CMIDLET.level;
        long record = CMIDLET.bestScore;
        // With the target at 100, popping the kind-0 pair at the bottom left (200 points) is
        // enough to win.
        board.targetScore = 100;
        Board.cells[0][14].kind = 0;
        Board.cells[1][14].kind = 0;
        Host.moveCursor(board, 0, 14);
        Host.boardKey(Host.FIRE);

        // A win goes through state 3 and then state 4 before the picture waits for a key.
        Host.await("the tally", 5000, () -> board.state == 3);
        Host.await("the picture", 5000, () -> board.state == 4);
        long total = board.score + board.bonusScore;
        assertTrue(total >= 200);
        // The '5' key leaves the picture and starts the next level.
        board.keyPressed('5');
        Host.await("the next level", 5000, () -> Host.game() != board);
        assertEquals(level + 1, CMIDLET.level);
        // The level's score and bonus together are added to the best score.
        assertEquals(record + total, CMIDLET.bestScore);
        assertEquals(2, Host.play().state);
    }

    @Test
    public void piecesReachingTheTopLose() {
        // A row rising every 100 ms soon pushes pieces to the top.
        board.fallInterval = 100L;
        awaitLoss(board, CMIDLET.level, CMIDLET.bestScore);
    }

    @Test
    public void theLevelClockRunningOutLoses() {
        board.levelTime = 1000L;
        awaitLoss(board, CMIDLET.level, CMIDLET.bestScore);
    }
}
