package app;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job 7: Start with a saved game shows Continue / New Game / Back; Back returns, Continue resumes
 * the saved level with its lives and score, New Game starts level 1 afresh at 0 %.
 */
public class ContinueTest {

    @Test
    public void startWithASavedGameOffersContinueNewGameBack() throws Exception {
        MainMenuCanvas main = Phone.start();
        // set-up: a game saved at level 2 with score 700 and 3 lives, as the pause screen's Back stores it
        main.highScores.savePrevGame(2, 700, 3);

        PlayTest.press(Phone.FIRE); // Start
        MenuCanvas2 choice = (MenuCanvas2) Phone.waitFor(MenuCanvas2.class);
        Field f = MenuCanvas2.class.getDeclaredField("menuItems");
        f.setAccessible(true);
        // The labels come from a private field. Their order sets the key presses below: Back is
        // two steps down from Continue.
        assertArrayEquals(new String[] {"Continue", "New Game", "Back"}, (String[]) f.get(choice));
        PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.FIRE); // Back
        assertSame(main, Phone.waitFor(MainMenuCanvas.class));
        // Backing out of the choice must leave the saved game as it was.
        assertArrayEquals(new int[] {2, 700, 3}, PlayTest.saved());

        PlayTest.press(Phone.FIRE);
        // The same choice screen comes back, still standing on Back, so two steps up reach
        // Continue.
        assertSame(choice, Phone.waitFor(MenuCanvas2.class));
        PlayTest.press(Phone.UP);
        PlayTest.press(Phone.UP); // Continue
        PlayTest.press(Phone.FIRE);
        MazeCanvas m = (MazeCanvas) Phone.waitFor(MazeCanvas.class);
        assertEquals(2, MazeCanvas.stage);
        assertEquals(3, Hud.life);
        assertEquals(700, Hud.totalScore);
        // Level 2's target is 70 %; level 1's is 65 %.
        assertEquals(70, Hud.targetPercent);
        assertEquals(0, Hud.percentCleared);
        assertNotNull("level 2's picture", m.levelScreen.levelImage);
        assertEquals(Board.rows * Board.cols, PlayTest.cells(m, 2));
        PlayTest.until(() -> PlayTest.balls(m).length == 3, "three balls");

        PlayTest.press(Phone.SOFT_RIGHT);
        PlayTest.until(() -> !MazeCanvas.menuVisible, "paused");
        PlayTest.press(Phone.SOFT_LEFT); // Back, saving the game
        Phone.waitFor(MainMenuCanvas.class);
        Hud.percentCleared = 70; // set-up: as a cleared level leaves it
        PlayTest.press(Phone.FIRE);
        Phone.waitFor(MenuCanvas2.class);
        PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.FIRE); // New Game
        MazeCanvas fresh = (MazeCanvas) Phone.waitFor(MazeCanvas.class);
        assertNotSame(m, fresh);
        assertEquals(1, MazeCanvas.stage);
        assertEquals(5, Hud.life);
        assertEquals(0, Hud.totalScore);
        assertEquals(65, Hud.targetPercent);
        assertEquals(0, Hud.percentCleared);
        assertArrayEquals("the saved game is dropped", new int[] {1, 0, 0}, PlayTest.saved());
        // If New Game kept the 70 % set above, level 1 (target 65) would end at once. The second
        // gives that time to show.
        Thread.sleep(1000);
        assertFalse("level 1 does not end at once", MazeCanvas.levelComplete);
        assertSame(fresh, Phone.current());
    }
}
