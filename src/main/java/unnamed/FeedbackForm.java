/*
 * Drives a two-step screen: a feedback form that posts the user's message to a server, and a
 * password form reached through a code typed into the feedback form. The step field records which
 * form is showing and decides what Submit and Back do in commandAction. Feedback goes out through
 * postFeedback and the password check through HttpFetcher; each tries up to three links in turn
 * until one answers "1". Both form builders replace the form, fields and commands, and
 * commandAction compares commands by identity, so those fields must belong to the form on screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

final class FeedbackForm implements CommandListener {
    private Form form;
    private TextField messageField;
    private TextField emailField;
    private Command submitCommand;
    private Command backCommand;
    private AdsEngine midlet;
    /**
     * These shared statics are cleared on every Submit and refilled from the form when the input
     * passes the checks.
     */
    protected static String password = "";
    protected static String email = "";
    private String message = "";
    private HttpFetcher verifier; // HttpFetcher to send/receive the Infotmation with Server.
    private boolean submitted = false;
    /**
     * Holds 0 while the feedback form is shown and 1 while the password form is shown.
     */
    private int step = 0;

    protected FeedbackForm(AdsEngine midlet) {
        this.midlet = midlet;
        this.verifier = new HttpFetcher();
    }

    protected final void showFeedbackForm() {
        try {
            // The old form loses its commands and items before it is dropped, so no earlier Submit
            // or Back can still fire from it.
            if (form != null) {
                form.removeCommand(submitCommand);
                form.removeCommand(backCommand);
                form.deleteAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            form = null;
            messageField = null;
            backCommand = null;
            submitCommand = null;
            messageField = null;
            step = 0;
            form = new Form("Please submit your Feedback");
            // The email field allows 30 characters and the message field 250.
            emailField = new TextField("Email ID:", "", 30, TextField.EMAILADDR);
            messageField = new TextField("Message:", "", 250, TextField.ANY);
            submitCommand = new Command("Submit", Command.OK, 5);
            backCommand = new Command("Back", Command.EXIT, 2);
            form.append(emailField);
            form.append(messageField);
            form.addCommand(submitCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
            midlet.showScreen(form);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces the feedback form with a password entry form.
     */
    private void showPasswordForm() {
        try {
            if (form != null) {
                form.removeCommand(submitCommand);
                form.removeCommand(backCommand);
                form.deleteAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            form = null;
            messageField = null;
            backCommand = null;
            submitCommand = null;
            messageField = null;
            step = 1;
            form = new Form("Please enter password");
            // messageField is reused for the password, and commandAction reads it in step 1;
            // emailField keeps the previous form's field.
            messageField = new TextField("Password", "", 20, TextField.PASSWORD);
            submitCommand = new Command("Submit", Command.OK, 5);
            backCommand = new Command("Back", Command.EXIT, 2);
            form.append(messageField);
            form.addCommand(submitCommand);
            form.addCommand(backCommand);
            form.setCommandListener(this);
            midlet.showScreen(form);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void submitFeedback() {
        String[] feedbackLink = new String[3];
        for (int i = 0; i < 3; i++) {
            // buildUrl is applied to the first three entries of feedbackLinks, which must hold at
            // least three.
            feedbackLink[i] = midlet.buildUrl(midlet.feedbackLinks[i]);
        }

        // Tries the links in order and stops at the first reply of "1". For example, replies "0"
        // then "1" leave k at 1 and skip the third link; three failures leave k at 2.
        int k = 0;
        String strData = postFeedback(feedbackLink[k], message);
        System.out.println("response in feedbackSubmits LinkCounter=" + k + " :: " + strData);
        if (!strData.equals("1")) {

            k++;
            strData = postFeedback(feedbackLink[k], message);
        }
        System.out.println("response in feedbackSubmits LinkCounter=" + k + " :: " + strData);
        if ((k == 1) && (!strData.equals("1"))) {

            k++;
            strData = postFeedback(feedbackLink[k], message);
        }
        System.out.println("response in feedbackSubmits LinkCounter=" + k + " :: " + strData);
        // Each failing post has already shown its own alert before this final result is shown.
        if (strData.equals("1")) {
            showAlert("", "Thanks for your Valuable Feedback.");
            try {
                emailField.setString("");
                messageField.setString("");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            showAlert("::Error::", "Unable to Establish Connection.");

        }
    }

    private void verifyPassword() {
        String[] pwdVerifyTestingMods = new String[3];
        for (int i = 0; i < 3; i++) {
            pwdVerifyTestingMods[i] = midlet.buildUrl(midlet.buyLinks[i]);
        }
        int k = 0;
        // Uses the same three-step fallback as submitFeedback, with buyLinks fetched through
        // HttpFetcher instead of a POST.
        String strData = verifier.fetchDataFromUrl(pwdVerifyTestingMods[k]);
        System.out.println("response in pwdVerifyTestingMods LinkCounter=" + k + " :: " + strData);
        if (!strData.equals("1")) {
            k++;
            strData = verifier.fetchDataFromUrl(pwdVerifyTestingMods[k]);
        }
        System.out.println("response in pwdVerifyTestingMods LinkCounter=" + k + " :: " + strData);
        if ((k == 1) && (!strData.equals("1"))) {
            k++;
            strData = verifier.fetchDataFromUrl(pwdVerifyTestingMods[k]);
        }
        System.out.println("response in pwdVerifyTestingMods LinkCounter=" + k + " :: " + strData);
        if (strData.equals("1") == true) {
            // All three upgrade links are built, but only the first is opened.
            for (int i = 0; i < 3; i++) {
                pwdVerifyTestingMods[i] = midlet.buildUrl(midlet.upgradeLinks[i]);
                System.out.println("pwdVerifyTestingMods::" + pwdVerifyTestingMods[i]);
            }
            midlet.openLink(pwdVerifyTestingMods[0]);
        } else {
            showAlert("::Error::", "Unable to Establish Connection.");
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == submitCommand) {
            // These are cleared before any check, so a rejected attempt keeps no value from an
            // earlier one.
            email = "";
            message = "";
            password = "";
            if (step == 0) {
                // the code "*12345*" in either field opens the password form
                if (messageField.getString().trim().equals("*12345*") || emailField.getString().trim().equals("*12345*")) {
                    showPasswordForm();
                } else if (!(emailField.getString().trim().length() > 5 && emailField.getString().indexOf("@") != -1 && emailField.getString().indexOf(".") != -1)) {
                    showAlert("::Error::", "Invalid data");
                } else {
                    email = emailField.getString().trim();
                    if (messageField.getString().trim().length() > 0) {
                        message = messageField.getString().trim();
                    }
                    // email is always non-empty here, so this rejects only an empty or blank
                    // message.
                    if ((email.length() > 0) && (message.length() > 0)) {
                        submitFeedback();
                    } else {
                        showAlert("::Error::", "Invalid data");
                    }
                }
            } else if (step == 1) {
                password = messageField.getString().trim();
                verifyPassword();
            }
        } else if (c == backCommand) {
            // Back from the feedback form leaves to the menu; Back from the password form rebuilds
            // a blank feedback form.
            if (step == 0) {
                this.midlet.showMenu();
            } else if (step == 1) {
                showFeedbackForm();
            }
        }
    }

    private void showAlert(String title, String text) {
        try {
            System.out.println("show Alert = " + text);
            Alert alert = new Alert(title, text, null, AlertType.INFO);
            // A FOREVER timeout keeps the alert until the user dismisses it.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            midlet.showScreen(alert);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends user feedback to the server.
     */
    private String postFeedback(String theFeedbackUrl, String message) {
        System.out.println("Post Feedback DataToServer Feedback URL::" + theFeedbackUrl + " and Message::" + message);
        HttpConnection httpc = null;
        InputStream in = null;
        OutputStream outp = null;
        submitted = false;
        int ch;
        StringBuffer body = new StringBuffer();

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // The body is a single form field, "Desc", holding the URL-encoded message.
        String request = "Desc=" + HttpFetcher.urlEncode(message);
        try {

            httpc = (HttpConnection) Connector.open(theFeedbackUrl);
            httpc.setRequestMethod(HttpConnection.POST);
            httpc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            httpc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");
            httpc.setRequestProperty("Content-Language", "en-US");

            // Content-Length is the byte count of the same getBytes() result written below, so the
            // two agree.
            httpc.setRequestProperty("Content-Length", "" + request.getBytes().length);

            outp = httpc.openOutputStream();
            outp.write(request.getBytes());
            outp.close();

            in = httpc.openInputStream();
            // When the server gives a length, exactly that many reads are made; otherwise bytes
            // are read until the end of the stream. Each byte becomes one char, which suits short
            // status replies such as "1".
            long len = httpc.getLength();
            if (len != -1) {
                for (int i = 0; i < len; i++) {
                    if ((ch = in.read()) != -1) {
                        body.append((char) ch);
                    }
                }
            } else {
                while ((ch = in.read()) != -1) {
                    in.available();
                    body.append((char) ch);
                }
            }
            System.out.println("Response from feedback submit Link= " + body.toString());
            submitted = true;
            return body.toString();

        } catch (Exception e) {
            showAlert("Please check your GPRS or permission settings", "Feedback submission failed");
            e.printStackTrace();


            // "Nodata" never equals "1", so the caller moves on to the next link.
            return "Nodata";
        } finally {
            try {
                out.close();
                if (in != null) {
                    in.close();
                }
                if (httpc != null) {
                    httpc.close();
                }
                if (outp != null) {
                    outp.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
