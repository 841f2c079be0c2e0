package app;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * Jobs 3 and 4 (and game over at level 1, job 8): Start with no saved game opens level 1 with
 * its covered image, the player, two balls and the HUD; a cut clears the cut-off part and raises
 * the %, a ball on the trail and running into the own trail cost a life, no life left ends it.
 * The static helpers are shared with the other game tests.
 */
public class PlayTest {

    /**
     * Polls every 5 ms; after 20 s it fails, naming what never happened.
     */
    static void until(BooleanSupplier done, String what) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(5)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("never " + what);
        }
    }

    /** Presses a key and waits until the host has delivered it to the screen. */
    static void press(int code) throws Exception {
        Phone.key(code);
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the key has been handled when the
        // latch opens.
        Display.getDisplay(Phone.midlet()).callSerially(done::countDown);
        // Fails if the host does not get there within 5 s.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /**
     * The balls are kept in the canvas's private ghosts field.
     */
    static PlayerStart[] balls(MazeCanvas m) {
        try {
            Field f = MazeCanvas.class.getDeclaredField("ghosts");
            f.setAccessible(true);
            return (PlayerStart[]) f.get(m);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Set-up: moves the balls to the far right, away from the cut the test makes at the left. */
    static void park(MazeCanvas m) {
        for (PlayerStart b : balls(m)) {
            b.startX = 160;
            b.startY = 60;
        }
    }

    /** The saved game as stored: level, score, lives. */
    static int[] saved() throws Exception {
        RecordStore store = RecordStore.openRecordStore("PrevGameDetails", false);
        // Exactly one record, id 1, holds the saved game.
        assertEquals(1, store.getNumRecords());
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        // The record's bytes are already copied out, so the store can be closed before reading.
        store.closeRecordStore();
        // Array elements are evaluated left to right, so the three ints come out as level, score,
        // lives.
        return new int[] {in.readInt(), in.readInt(), in.readInt()};
    }

    /**
     * Counts the board cells holding the given tile.
     */
    static int cells(MazeCanvas m, int tile) {
        int n = 0;
        for (int r = 0; r < Board.rows; r++)
            for (int c = 0; c < Board.cols; c++)
                if (m.board.layer.getCell(c, r) == tile) n++;
        return n;
    }

    static int rgb(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** From the top border: down 10 cells, then left to the left border, cutting off the corner. */
    static void cut(MazeCanvas m) throws Exception {
        park(m);
        Phone.key(Phone.DOWN);
        until(() -> MazeCanvas.playerY >= 72, "went down");
        Phone.key(Phone.LEFT);
        // atStart turns true once the player is back on the border.
        until(() -> MazeCanvas.atStart, "reached the border");
    }

    /** Moves right from the player's place until it is 9 cells in, leaving a trail. */
    static void trail() throws Exception {
        // 9 cells at 4 pixels each is 36 pixels.
        int x = MazeCanvas.playerX + 36;
        Phone.key(Phone.RIGHT);
        until(() -> MazeCanvas.playerX >= x, "went right");
    }

    /** Runs back into the own trail (it costs a life); returns when the life is gone. */
    static void reverse(MazeCanvas m) throws Exception {
        int life = Hud.life;
        park(m);
        trail();
        Phone.key(Phone.LEFT);
        until(() -> Hud.life == life - 1, "lost a life on the own trail");
    }

    @Test
    public void levelOneIsClearedByCutsAndCostsLivesOnTheTrail() throws Exception {
        Phone.start();
        Phone.key(Phone.FIRE); // Start, no saved game
        MazeCanvas m = (MazeCanvas) Phone.waitFor(MazeCanvas.class);
        assertEquals(1, MazeCanvas.stage);
        assertEquals(5, Hud.life);
        assertEquals(65, Hud.targetPercent);
        assertEquals(2, balls(m).length);
        // At level 1 every cell starts as tile 1, the cover.
        assertEquals("the image is all covered", Board.rows * Board.cols, cells(m, 1));
        Thread.sleep(300);
        Phone.paint();
        assertEquals("the cover is drawn", rgb(ImageLoader.percentImage, 1, 1), Phone.pixel(150, 60));
        assertEquals("the player is drawn", rgb(ImageLoader.missileImage, 1, 1),
                Phone.pixel(MazeCanvas.playerX, MazeCanvas.playerY));
        boolean hudText = false;
        // Any black pixel on row 200 counts as HUD text.
        for (int x = 8; x < 168; x++) hudText |= Phone.pixel(x, 200) == 0;
        assertTrue("the HUD line is drawn", hudText);

        cut(m);
        assertEquals(5, Hud.life);
        assertEquals("the cut-off corner is cleared", 50, cells(m, 0));
        // Integer division: cleared cells over the board's cells per percent.
        assertEquals(50 / ((Board.rows * Board.cols) / 100), Hud.percentCleared);
        assertTrue(Hud.percentCleared > 0);
        Phone.paint();
        assertEquals("the picture shows there", rgb(m.levels.levelImage, 8, 20), Phone.pixel(12, 52));

        trail();
        int x = MazeCanvas.startX, y = MazeCanvas.startY;
        PlayerStart ball = balls(m)[0];
        // set-up: a ball is put on the trail; the game's own check must cost the life
        until(() -> {
            // Each poll puts the ball back on a trail cell of row 10, as it moves between polls.
            // Column c is 4 + 4c pixels in, and row 10 is 40 pixels below the HUD.
            for (int c = 0; c < Board.cols; c++)
                if (m.board.layer.getCell(c, 10) == 5) {
                    ball.startX = 4 + 4 * c;
                    ball.startY = 4 + MazeCanvas.hudOffset + 40;
                    break;
                }
            return Hud.life == 4;
        }, "lost a life to the ball");
        // Losing a life clears the whole trail (tile 5).
        assertEquals("the trail is gone", 0, cells(m, 5));
        assertEquals("the player is back at the start", x, MazeCanvas.playerX);
        assertEquals(y, MazeCanvas.playerY);

        reverse(m);
        assertEquals(3, Hud.life);
        assertEquals(0, cells(m, 5));
        assertEquals("back at the start", x, MazeCanvas.playerX);
        assertEquals(y, MazeCanvas.playerY);

        // the eighth corner of one trail starts it again from its first corner
        trail();
        PlayerConfig first = null;
        for (int turn = 0; !MazeCanvas.atStart; turn++) {
            // Bounded, so a missing restart fails instead of looping forever.
            assertTrue("started again by the eighth corner", turn < 9);
            int px = MazeCanvas.playerX, py = MazeCanvas.playerY;
            Phone.key(turn % 2 == 0 ? Phone.DOWN : Phone.RIGHT);
            // The balls are parked on every poll so none ends the trail. 8 pixels is two cells.
            until(() -> { park(m); return MazeCanvas.atStart || MazeCanvas.playerX >= px + 8 || MazeCanvas.playerY >= py + 8; }, "turned");
            // The first corner is recorded after the first turn.
            if (first == null) first = m.corners[0];
        }
        assertEquals(3, Hud.life);
        assertEquals(first.x, MazeCanvas.playerX);
        assertEquals(first.y, MazeCanvas.playerY);

        while (Hud.life > 0) reverse(m);
        until(() -> MazeCanvas.gameOver, "game over");
        Thread.sleep(300);
        Phone.paint();
        assertEquals("the lose screen", rgb(ImageLoader.loseImage, 60, 20), Phone.pixel(88, 104 + MazeCanvas.hudOffset));
        // At level 1 the left soft key does nothing, so the same canvas stays.
        press(Phone.SOFT_LEFT); // no Save Score at level 1
        assertSame(m, Phone.current());
        press(Phone.SOFT_RIGHT); // Main Menu
        Phone.waitFor(MainMenuCanvas.class);
        assertArrayEquals("no game to continue", new int[] {1, 0, 0}, saved());
    }
}
