/*
 * Wraps one engine as a Runnable so the static ads-config handler receives it explicitly when run.
 */
package unnamed;

/**
 * Runs AdsEngine.handleAdsConfigResponse for the given engine.
 */
final class InvokeTask implements Runnable {

    private AdsEngine engine = null;

    InvokeTask(AdsEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        AdsEngine.handleAdsConfigResponse(this.engine);
    }
}
