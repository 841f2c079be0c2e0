package app;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Job 4, the rest of play: the red corner enemy is still below level 3 and costs a life from
 * level 3 on; the "1" pick-up slows the player's step (4 to 2), the "2" speeds it up (4 to 8),
 * the "1up" gives a life. Levels 2 and 3 are reached as saved games, through Start, Continue.
 */
public class EnemiesAndPickupsTest {

    /**
     * Lets set-up lambdas throw the checked reflection exceptions.
     */
    interface SetUp { void run() throws Exception; }

    /**
     * Only fields declared on the object's own class are found, not inherited ones.
     */
    static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Pauses the game (its timer stops), runs the set-up, continues. */
    static void paused(SetUp setUp) throws Exception {
        PlayTest.press(Phone.SOFT_RIGHT);
        // The set-up waits for the pause screen, so the stopped timer cannot overwrite the values
        // it writes.
        PlayTest.until(() -> !MazeCanvas.menuVisible, "paused");
        setUp.run();
        PlayTest.press(Phone.SOFT_RIGHT);
    }

    /** The player's next move down, as the game makes it (one per frame). */
    static int step() throws Exception {
        int y = MazeCanvas.playerY;
        // Busy-waits on the static position. At normal speed the result is 4.
        PlayTest.until(() -> MazeCanvas.playerY != y, "moved");
        return MazeCanvas.playerY - y;
    }

    /** Set-up: the red corner is put onto the player; the game's own check decides. */
    static void cornerOnPlayer(MazeCanvas m) throws Exception {
        field(m, "enemy1X").setInt(m, MazeCanvas.playerX);
        // The enemy's Y leaves out the HUD band, so hudOffset is taken off the player's screen Y.
        field(m, "enemy1Y").setInt(m, MazeCanvas.playerY - MazeCanvas.hudOffset);
    }

    /**
     * Starts the given level as a saved game with score 700 and 3 lives, through Start and
     * Continue.
     */
    static MazeCanvas resume(MainMenuCanvas main, int level) throws Exception {
        main.highScores.savePrevGame(level, 700, 3); // set-up: as the pause screen's Back stores it
        PlayTest.press(Phone.FIRE); // Start
        Phone.waitFor(MenuCanvas2.class);
        PlayTest.press(Phone.FIRE); // Continue
        MazeCanvas m = (MazeCanvas) Phone.waitFor(MazeCanvas.class);
        assertEquals(level, MazeCanvas.stage);
        return m;
    }

    @Test
    public void redCornersFromLevelThreeAndPickUpsChangeStepOrLives() throws Exception {
        MainMenuCanvas main = Phone.start();
        MazeCanvas m = resume(main, 2);
        int spacing = m.getHeight() / 8; // the pick-ups sit on the diagonal, spacing apart
        Object pickups = field(m, "pickups").get(m);

        int x = MazeCanvas.playerX;
        paused(() -> cornerOnPlayer(m));
        int frame = MazeCanvas.updateCount;
        // Five more frames give the game's collision check time to run at least once.
        PlayTest.until(() -> MazeCanvas.updateCount > frame + 5, "five frames");
        assertEquals("no red corner at level 2", 3, Hud.life);
        assertEquals("it does not move", x, field(m, "enemy1X").getInt(m));

        // set-up: the time the 1up shows (updates 200..250) and the player on its place
        paused(() -> {
            MazeCanvas.updateCount = 200;
            // X and Y are equal because the pick-ups sit on the diagonal. 80 plus one spacing per
            // cycle is the 1up's place.
            MazeCanvas.playerX = MazeCanvas.playerY = 80 + spacing * Pickups.cycleCount;
        });
        PlayTest.until(() -> Hud.life == 4, "a life from the 1up");

        // The balls are parked so none meets the player while the step is measured.
        PlayTest.park(m);
        PlayTest.press(Phone.DOWN);
        assertEquals(4, step());
        // set-up: the time the 1 shows (frames 20..60) and the player on its place
        paused(() -> {
            MazeCanvas.frameCount = 20;
            MazeCanvas.playerX = MazeCanvas.playerY = 60 + spacing * field(pickups, "sprite1Cycle").getInt(pickups);
        });
        PlayTest.until(() -> Pickups.firstBonus == 2, "took the 1");
        assertEquals("the 1 slows", 2, step());

        PlayTest.press(Phone.SOFT_RIGHT);
        PlayTest.until(() -> !MazeCanvas.menuVisible, "paused");
        PlayTest.press(Phone.SOFT_LEFT); // Back
        Phone.waitFor(MainMenuCanvas.class);
        MazeCanvas m3 = resume(main, 3);
        Object pickups3 = field(m3, "pickups").get(m3);
        // Lives are read back after resuming, then exactly one loss is expected.
        int life = Hud.life;
        paused(() -> cornerOnPlayer(m3));
        PlayTest.until(() -> Hud.life == life - 1, "lost a life to the red corner at level 3");

        PlayTest.park(m3);
        PlayTest.press(Phone.DOWN);
        assertEquals(4, step());
        // set-up: the time the 2 shows (ticks 60..100), the 1 gone, the player on the 2's place
        paused(() -> {
            MazeCanvas.tickCount = 60;
            // Frame 61 is past the 1's window (20..60), so only the 2 can be taken.
            MazeCanvas.frameCount = 61;
            MazeCanvas.playerX = MazeCanvas.playerY = 40 + spacing * field(pickups3, "sprite2Cycle").getInt(pickups3);
        });
        PlayTest.until(() -> Pickups.secondBonus == 4, "took the 2");
        assertEquals("the 2 speeds up", 8, step());
    }
}
