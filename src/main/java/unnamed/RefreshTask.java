package unnamed;

/**
 * Runs EngineSettings.updateAds for the given settings.
 */
final class RefreshTask implements Runnable {

    private EngineSettings settings = null;

    RefreshTask(EngineSettings settings) {
        this.settings = settings;
    }

    public final void run() {
        this.settings.updateAds();
    }
}
