package app;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Job 6: reaching the target shows the summary, uncovers the picture and opens the level screen,
 * whose Next loads level 2 (its image, three balls); job 5 there: the right soft key pauses and
 * continues, the left soft key on the pause screen saves level, score and lives and goes back.
 */
public class LevelCompleteTest {

    /**
     * True if any pixel of [x0, x1) x [y0, y1) in the last painted screen is black. Phone.paint
     * must run first.
     */
    static boolean drawn(int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if (Phone.pixel(x, y) == 0) return true;
        return false;
    }

    @Test
    public void clearingLevelOneLeadsToLevelTwoWhichPausesAndSaves() throws Exception {
        Phone.start();
        PlayTest.press(Phone.FIRE);
        MazeCanvas m = (MazeCanvas) Phone.waitFor(MazeCanvas.class);
        // set-up: the lower part of the board counts as cleared by earlier cuts (63 %),
        // so that the next cut reaches the 65 % target
        for (int r = 16; r < Board.rows; r++)
            for (int c = 0; c < Board.cols; c++) m.board.layer.setCell(c, r, 0);
        PlayTest.cut(m);
        assertTrue(Hud.percentCleared >= 65);
        PlayTest.until(() -> MazeCanvas.levelComplete, "level complete");
        // Integer arithmetic. At 65 %, 13 * 65 + 4 = 849, and the bonus is 849 / 3 + 20 + 3 = 306.
        int levelScore = 13 * Hud.percentCleared + 4;
        assertEquals(levelScore / 3 + 5 * 4 + 1 * 3, Hud.bonus);
        assertEquals(levelScore + Hud.bonus, Hud.totalScore);
        Phone.paint();
        assertTrue("the summary", drawn(58, 104, 120, 140));

        LevelCanvas level = (LevelCanvas) Phone.waitFor(LevelCanvas.class);
        assertSame(m.levelScreen, level);
        Phone.paint();
        // The picture's pixel at (84, 88) shows on screen at (88, 120), with the image drawn 4
        // right and 32 down.
        int one = PlayTest.rgb(m.levels.levelImage, 84, 88);
        assertEquals("the picture", one, Phone.pixel(88, 120));
        assertTrue("Main Menu", drawn(4, 190, 60, 204));
        assertTrue("Next", drawn(140, 190, 172, 204));

        PlayTest.press(Phone.SOFT_RIGHT); // Next
        assertSame(m, Phone.waitFor(MazeCanvas.class));
        assertEquals(2, MazeCanvas.stage);
        assertEquals(70, Hud.targetPercent);
        assertEquals(0, Hud.percentCleared);
        // Level 2 covers the board with tile 2, where level 1 used tile 1.
        assertEquals("covered again", Board.rows * Board.cols, PlayTest.cells(m, 2));
        assertNotNull(level.levelImage);
        assertNotEquals("its own picture", one, PlayTest.rgb(level.levelImage, 84, 88));
        PlayTest.until(() -> PlayTest.balls(m).length == 3, "three balls");

        PlayTest.press(Phone.SOFT_RIGHT); // pause
        // paused is set while the key is handled, before the pause screen is painted.
        assertTrue(MazeCanvas.paused);
        PlayTest.until(() -> !MazeCanvas.menuVisible, "paused screen painted");
        Phone.paint();
        assertEquals("the pause image", PlayTest.rgb(ImageLoader.pauseImage, 60, 20), Phone.pixel(88, 104));
        assertTrue("Back", drawn(4, 190, 40, 204));
        assertTrue("Continue", drawn(120, 190, 172, 204));
        int x = PlayTest.balls(m)[0].startX;
        // Half a second without movement shows the balls stand still.
        Thread.sleep(500);
        assertEquals("the game stands still", x, PlayTest.balls(m)[0].startX);

        PlayTest.press(Phone.SOFT_RIGHT); // continue
        assertFalse(MazeCanvas.paused);
        PlayTest.until(() -> PlayTest.balls(m)[0].startX != x, "the game goes on");

        PlayTest.press(Phone.SOFT_RIGHT);
        PlayTest.until(() -> !MazeCanvas.menuVisible, "paused again");
        PlayTest.press(Phone.SOFT_LEFT); // Back
        Phone.waitFor(MainMenuCanvas.class);
        // The saved score adds bonusScore on top of totalScore.
        assertArrayEquals(new int[] {2, Hud.totalScore + Hud.bonusScore, Hud.life}, PlayTest.saved());
    }
}
