/*
 * Timer job that asks the MazeCanvas to repaint on each run, printing any exception instead of
 * letting it end the Timer thread.
 */
package app;

import java.util.TimerTask;

final class ScrollTimerTask extends TimerTask {

    private MazeCanvas game;

    public ScrollTimerTask(
            MazeCanvas gc) {
        this.game = gc;

    }

    public final void run() {
        try {
            this.game.requestRepaint();
        } catch (Exception e) {
            System.out.println("Exception in Timer Task=" + e);
        }
    }
}
