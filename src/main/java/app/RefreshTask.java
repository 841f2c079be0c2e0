/*
 * Timer task that calls the main menu canvas's onTick on each run, and prints any exception
 * instead of letting it escape.
 */
package app;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

    private MainMenuCanvas menu;

    public RefreshTask(
            MainMenuCanvas mc) {
        this.menu = mc;

    }

    public final void run() {
        try {
            this.menu.onTick();
        } catch (Exception e) {
            System.out.println("Exception in Timer Task=" + e);
        }
    }
}
