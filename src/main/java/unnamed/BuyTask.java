package unnamed;

/**
 * Runs AdsEngine.checkUsa for the given engine.
 */
final class BuyTask implements Runnable {

    private AdsEngine engine = null;

    BuyTask(AdsEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        this.engine.checkUsa();
    }
}
