package app;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Job 8: no lives left at level 2 shows the lose screen with Save Score; job 9: the score is a high
 * score, so a name is asked and Ok stores it among the top five; job 10: Winners lists them highest
 * first, Back returns.
 */
public class GameOverTest {

    /**
     * Writes the name (UTF) then the score (int), the layout the winners list reads. setRecord
     * replaces an existing record, so ids 2 and 4 must already be in the store.
     */
    static void score(RecordStore store, int id, String name, int score) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(name);
        out.writeInt(score);
        store.setRecord(id, bytes.toByteArray(), 0, bytes.size());
    }

    @Test
    public void losingTheLastLifeSavesTheScoreUnderAName() throws Exception {
        MainMenuCanvas main = Phone.start();
        // set-up: two earlier winners, and a game saved at level 2 with score 500 and one life
        RecordStore store = RecordStore.openRecordStore("ScoreDetails", false);
        score(store, 2, "Bo", 300);
        score(store, 4, "Cy", 900);
        store.closeRecordStore();
        // One life, so a single loss ends the game.
        main.highScores.savePrevGame(2, 500, 1);

        PlayTest.press(Phone.FIRE); // Start
        Phone.waitFor(MenuCanvas2.class);
        PlayTest.press(Phone.FIRE); // Continue
        MazeCanvas m = (MazeCanvas) Phone.waitFor(MazeCanvas.class);
        assertEquals(1, Hud.life);
        PlayTest.park(m);
        PlayTest.press(Phone.DOWN);
        PlayTest.until(() -> MazeCanvas.playerY >= 72, "went down");
        PlayTest.reverse(m);
        PlayTest.until(() -> MazeCanvas.gameOver, "game over");
        // Gives the host time to show the lose screen before the snapshot.
        Thread.sleep(300);
        Phone.paint();
        assertEquals("the lose screen", PlayTest.rgb(ImageLoader.loseImage, 60, 20), Phone.pixel(88, 104 + MazeCanvas.hudOffset));
        assertTrue("Save Score", LevelCompleteTest.drawn(4, 190, 60, 204));
        // Losing drops the saved game to level 1, score 0, lives 0.
        assertArrayEquals(new int[] {1, 0, 0}, PlayTest.saved());

        PlayTest.press(Phone.SOFT_LEFT); // Save Score
        Form form = (Form) Phone.waitFor("Ok");
        ((TextField) form.get(0)).setString("Ann");
        Phone.command("Ok");
        assertSame(main, Phone.waitFor(MainMenuCanvas.class));

        PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.FIRE); // Winners
        Phone.waitFor(HighScoreCanvas.class);
        // the screen reads the scores when the host paints it (no extra paint: it would race on the store)
        PlayTest.until(() -> main.highScores.scores[1] == 500, "listed the new score");
        Field names = HighScoreCanvas.class.getDeclaredField("playerNames");
        names.setAccessible(true);
        // Only the three filled names are compared; the other slots are left out.
        assertArrayEquals(new String[] {"Cy", "Ann", "Bo"}, Arrays.copyOf((String[]) names.get(main.highScores), 3));
        // Five slots, highest first; empty ones hold 0.
        assertArrayEquals(new int[] {900, 500, 300, 0, 0}, main.highScores.scores);
        PlayTest.press(Phone.SOFT_RIGHT); // Back
        assertSame(main, Phone.waitFor(MainMenuCanvas.class));
    }
}
