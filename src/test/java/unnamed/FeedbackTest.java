/*
 * Drives the FeedBack form reached from About. An email with no @ is refused, a valid one is
 * thanked and the message field cleared, and the message *12345* leads to a password form whose
 * submission ends on an error alert. Last, a message containing % and & is sent with the first
 * feedback address unreachable and must still be thanked.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import app.Phone;

/** Job 13: Feedback from About: bad input, a good one posted and thanked, the *12345* password path refused. */
public class FeedbackTest {

    @Test
    public void feedbackValidatedPostedAndPasswordRefused() throws Exception {
        Phone.start();
        Steps.choose("About");
        Steps.pick("FeedBack");
        Form form = (Form) Phone.waitFor("Please submit your Feedback");
        TextField email = (TextField) form.get(0), message = (TextField) form.get(1);
        assertEquals("Email ID:", email.getLabel());
        assertEquals("Message:", message.getLabel());

        email.setString("player.example.com");
        message.setString("Nice game");
        Phone.command("Submit");
        assertEquals("Invalid data", Steps.alert());
        Phone.command("OK");
        // Waiting for the form by title after each dismissed alert makes the next setString and
        // Submit act on it.
        Phone.waitFor(form.getTitle());
        email.setString("player@example.com");
        Phone.command("Submit");
        assertEquals("Thanks for your Valuable Feedback.", Steps.alert());
        assertEquals("", message.getString());
        Phone.command("OK");

        Phone.waitFor(form.getTitle());
        message.setString("*12345*");
        Phone.command("Submit");
        Form passwordForm = (Form) Phone.waitFor("Please enter password");
        TextField password = (TextField) passwordForm.get(0);
        assertEquals("Password", password.getLabel());
        // Masks the constraints so only the PASSWORD modifier bit is checked, whatever input type
        // is also set.
        assertEquals(TextField.PASSWORD, password.getConstraints() & TextField.PASSWORD);
        password.setString("secret");
        Phone.command("Submit");
        assertEquals("Unable to Establish Connection.", Steps.alert());
        // The error alert carries the title ::Error:: and is still the current screen when
        // checked.
        assertEquals("::Error::", Phone.current().getTitle());

        // the message is form-encoded, and the next server is tried when the first can't be reached
        Phone.command("OK");
        // OK on the error returns to the password form, and Back from there returns to the
        // feedback form.
        Phone.waitFor(passwordForm.getTitle());
        Phone.command("Back");
        Form again = (Form) Phone.waitFor(form.getTitle());
        ((TextField) again.get(0)).setString("player@example.com");
        ((TextField) again.get(1)).setString("100% fun & games");
        // Port 1 on the loopback address refuses the connection, so the post must go on to the
        // next feedback address.
        Steps.engine().feedbackLinks[0] = "http://127.0.0.1:1/Java/Engine/Feedback.aspx?duc=";
        Phone.command("Submit");
        Steps.alertSaying("Thanks for your Valuable Feedback.");
    }
}
