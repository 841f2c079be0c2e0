/*
 * Holds one billing form from construction and, each time run is called, passes it to that class's
 * static sendBillingDetails; run does no other work.
 */
package unnamed;

/**
 * Runs BangoBillingForm.sendBillingDetails for the given form.
 */
final class UpdateRunnable implements Runnable {

    private BangoBillingForm billingForm = null;

    UpdateRunnable(BangoBillingForm billingForm) {
        this.billingForm = billingForm;
    }

    public final void run() {
        BangoBillingForm.sendBillingDetails(this.billingForm);
    }
}
