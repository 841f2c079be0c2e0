/*
 * Checks the game's rules against one MIDlet started once in start(), driving model objects
 * directly rather than through keys. The cleared-share test fills the board, clears a counted
 * number of cells and reads Hud's percent and bonus. The level test walks levels 1 to 5 through
 * startNewGame and loadLevel, checking each level's setup and when paint marks it complete. The
 * store test saves and reloads a game, then answers the name-entry form seven times and reads back
 * the sorted table.
 */
package app;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the game's jobs rest on: the cleared share and its score (Hud), the five levels'
 * targets, tiles, pictures, balls and extra lives, and what the record stores keep (the saved
 * game, the top five and the name entry). One MIDlet start; the tests don't depend on each other.
 */
public class RulesTest {
    /**
     * The main menu from Phone.start, shared by all three tests and by names().
     */
    static MainMenuCanvas main;

    @BeforeClass
    public static void start() throws Exception {
        main = Phone.start();
    }

    @Test
    public void theClearedShareGivesPercentAndScore() throws Exception {
        MazeCanvas m = new MenuCanvas2(main).gameScreen;
        // Cells in one percent of the board. The cases clear 0 cells, exactly 10 percent, and one
        // cell short of 11 percent. Integer division must report 10 for the last case, giving 13 *
        // 10 + 4 = 134. The empty board's case gives 13 * 0 + 4 = 4.
        int perCent = Board.rows * Board.cols / 100;
        int[][] cases = {{0, 0, 4}, {perCent * 10, 10, 134}, {perCent * 10 + perCent - 1, 10, 134},
                {Board.rows * Board.cols, 100, 1304}};
        for (int[] c : cases) {
            // Each case starts from a board with every cell set to 1 and clears the first c[0]
            // cells row by row, so only the count drives the percentage.
            m.board.fillCells(1);
            for (int i = 0; i < c[0]; i++) m.board.layer.setCell(i % Board.cols, i / Board.cols, 0);
            m.stats.update();
            assertEquals(c[1], Hud.percentCleared);
            assertEquals("13 x % + 4", c[2], Hud.bonusScore);
        }
    }

    @Test
    public void eachLevelHasItsTargetTilesPictureBallsAndLives() throws Exception {
        MenuCanvas2 choice = new MenuCanvas2(main);
        MazeCanvas m = choice.gameScreen;
        // startNewGame sets up level 1. Later levels come from loadLevel with a zero-based index,
        // hence level - 1.
        choice.startNewGame();
        Graphics g = Image.createImage(176, 208).getGraphics();
        int[] lives = {5, 5, 6, 7, 7};
        int[] ballCount = {2, 3, 3, 4, 4};
        Image last = null;
        for (int level = 1; level <= 5; level++) {
            if (level > 1) m.levelScreen.loadLevel(level - 1);
            assertEquals(level, MazeCanvas.stage);
            // The target rises by five per level, from 65 on level 1 to 85 on level 5.
            assertEquals(60 + 5 * level, Hud.targetPercent);
            assertEquals(0, Hud.percentCleared);
            assertEquals(lives[level - 1], Hud.life);
            assertEquals("covered with the level's tile", Board.rows * Board.cols, PlayTest.cells(m, level));
            // Level 1's picture is held by m.levels and later ones by m.levelScreen. Each must be
            // a different image from the level before.
            Image picture = level == 1 ? m.levels.levelImage : m.levelScreen.levelImage;
            assertNotNull(picture);
            assertNotSame(last, picture);
            last = picture;

            // One below the target, then exactly at it: paint is what sets levelComplete here, and
            // it must treat reaching the target as complete.
            Hud.percentCleared = Hud.targetPercent - 1;
            m.paint(g);
            assertFalse("below the target", MazeCanvas.levelComplete);
            assertEquals(ballCount[level - 1], PlayTest.balls(m).length);
            Hud.percentCleared = Hud.targetPercent;
            m.paint(g);
            assertTrue("at the target", MazeCanvas.levelComplete);
        }
    }

    /**
     * Reads HighScoreCanvas's private playerNames by reflection. The result only reflects the
     * store after loadScores has run.
     */
    static String[] names() throws Exception {
        Field f = HighScoreCanvas.class.getDeclaredField("playerNames");
        f.setAccessible(true);
        return (String[]) f.get(main.highScores);
    }

    @Test
    public void theStoresKeepTheSavedGameAndTheTopFive() throws Exception {
        HighScoreCanvas scores = main.highScores;
        // Two saves in a row leave a single record holding the second.
        scores.savePrevGame(3, 1234, 2);
        scores.savePrevGame(4, 2345, 1);
        assertArrayEquals("one saved game, the last", new int[] {4, 2345, 1}, PlayTest.saved());
        // Cleared first so the checks below prove loadPrevGame read the store rather than a
        // leftover static.
        HighScoreCanvas.prevLevel = 0;
        scores.loadPrevGame();
        assertEquals(4, HighScoreCanvas.prevLevel);
        assertEquals(2345, HighScoreCanvas.prevScore);
        assertEquals(1, HighScoreCanvas.prevLives);

        // Seven scores for a five-row table. 10 is the lowest and drops out. The first entry (40)
        // has an empty name and is listed as NoName. The last (60) is cancelled and never stored.
        // That leaves 90 for P3, 70 for P1, 40, 30 for P4 and 20 for P5.
        int[] entered = {40, 70, 10, 90, 30, 20, 60};
        for (int i = 0; i < entered.length; i++) {
            Hud.totalScore = entered[i];
            scores.showNameEntry();
            ((TextField) ((Form) Phone.waitFor("Ok")).get(0)).setString(i == 0 ? "" : "P" + i);
            // Waiting for the main menu after each entry makes the next showNameEntry start from
            // it.
            Phone.command(i == 6 ? "Cancel" : "Ok");
            Phone.waitFor(MainMenuCanvas.class);
        }
        scores.loadScores();
        assertArrayEquals("the top five, highest first", new int[] {90, 70, 40, 30, 20}, scores.scores);
        assertEquals(Arrays.asList("P3", "P1", "NoName", "P4", "P5"), Arrays.asList(names()));
    }
}
