/*
 * Wraps one engine as a Runnable so the static price handler receives it explicitly when run.
 */
package unnamed;

/**
 * Runs AdsEngine.handlePriceResponse for the given engine.
 */
final class AdsRefreshTask implements Runnable {

    private AdsEngine engine = null;

    AdsRefreshTask(AdsEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        AdsEngine.handlePriceResponse(this.engine);
    }
}
