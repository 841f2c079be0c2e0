/*
 * Follows Buy App from the price form to the card form, then presses Submit with one field wrong
 * at a time so each validation message appears in turn. The text fields are collected by type in
 * form order, so f.get(0) to f.get(5) are name, card number, expiry, CVV, email and phone. The
 * last two submissions must end unpaid, leaving the app unregistered with ads still on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import app.Phone;

/** Job 14: Buy App: the price with Buy, the card form, a message per bad field, the post answered unpaid. */
public class BuyAppTest {
    /**
     * Set once the card form is found. submitExpecting returns to it by its title.
     */
    static Form cardForm;
    static StringItem submit;

    /**
     * Presses Submit, checks the alert's text, dismisses it and waits for the card form again, so
     * the next field change lands on the form being shown.
     */
    static void submitExpecting(String message) throws Exception {
        Steps.fireItem(submit);
        assertEquals(message, Steps.alert());
        Phone.command("OK");
        Phone.waitFor(cardForm.getTitle());
    }

    @Test
    public void priceCardFormChecksAndUnpaidAnswer() throws Exception {
        Phone.start();
        Steps.afterServerSettings();
        Steps.choose("Buy App");
        Form price = (Form) Phone.waitFor("Application price");
        assertEquals("To get the Image Stripper for $2.99 (Inclusive of all taxes) select the Buy option now.",
                     ((StringItem) price.get(0)).getText());
        Phone.command("Buy");
        cardForm = (Form) Phone.waitFor("Image Stripper $2.99 (Inclusive of all taxes)");
        assertNotNull("the vendor's logo for this width", ((ImageItem) cardForm.get(0)).getImage());
        ArrayList<TextField> f = new ArrayList<TextField>();
        for (int i = 0; i < cardForm.size(); i++) {
            Item item = cardForm.get(i);
            if (item instanceof TextField) f.add((TextField) item);
            if (item instanceof StringItem && "Submit".equals(((StringItem) item).getText())) submit = (StringItem) item;
        }
        assertEquals(6, f.size());
        assertEquals("* Name on Card: ", f.get(0).getLabel());
        assertEquals("* Phone Number- ", f.get(5).getLabel());

        // With every field empty, the name is the first one reported.
        submitExpecting("Card Holder name must contain at least 1 characters");
        f.get(0).setString("A Player");
        f.get(1).setString("4111");
        submitExpecting("Please enter atleast 16 digits Card Number");
        // Host limit: MicroEmulator's NUMERIC field takes no more than an int's digits; a phone's takes 16.
        f.get(1).setConstraints(TextField.ANY);
        f.get(1).setString("4111111111111111");
        f.get(2).setString("1230");
        // The expiry is checked in two steps: a value without a slash is rejected as malformed,
        // while 13/30 has the right shape but an impossible month.
        submitExpecting("Invalid Expiry date entered.");
        f.get(2).setString("13/30");
        submitExpecting("Invalid Creadit Card Expiry Date.");
        f.get(2).setString("12/30");
        f.get(3).setString("12");
        submitExpecting("CVV Code must contain at least 3 characters");
        f.get(3).setString("123");
        f.get(4).setString("player@example");
        submitExpecting("Invalid Email Address.");
        f.get(4).setString("player@example.com");
        f.get(5).setString("441234");
        submitExpecting("Please enter Valid Phone Number.");
        f.get(5).setString("441234567890");
        // With every field valid, the post reaches the server and the answer names the card's last
        // four digits and the holder.
        submitExpecting("Payment not completed: card ending 1111 of A Player was not billed (stand-in server takes no payments).");

        // the fields are form-encoded, and the next server is tried when the first can't be reached
        f.get(0).setString("Smith & Sons");
        // Port 1 on the loopback address refuses the connection, so the first billing address
        // fails for this submission.
        Steps.engine().extraUrls[0] = "http://127.0.0.1:1/Java/Engine/Billing.aspx";
        Steps.fireItem(submit);
        // Polls until this answer is the shown alert, since the post to the next address takes
        // time.
        Steps.alertSaying("Payment not completed: card ending 1111 of Smith & Sons was not billed (stand-in server takes no payments).");
        assertFalse("not registered", AppSettings.registered());
        assertTrue("ads stay on", AdsEngine.isAdsEnabled());
    }
}
