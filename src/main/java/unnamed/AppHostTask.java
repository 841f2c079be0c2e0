package unnamed;

/**
 * Runs AdsEngine.handleVersionLink for the given engine.
 */
final class AppHostTask implements Runnable {

    private AdsEngine engine = null;

    AppHostTask(AdsEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        AdsEngine.handleVersionLink(this.engine);
    }
}
