/*
 * Wraps one engine as a Runnable so the static master-link handler receives it explicitly when
 * run.
 */
package unnamed;

/**
 * Runs AdsEngine.handleMasterLinkResponse for the given engine.
 */
final class MasterLinkTask implements Runnable {

    private AdsEngine engine = null;

    MasterLinkTask(AdsEngine engine) {
        this.engine = engine;
    }

    public final void run() {
        AdsEngine.handleMasterLinkResponse(this.engine);
    }
}
