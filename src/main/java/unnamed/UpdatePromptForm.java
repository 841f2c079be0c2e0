/*
 * Asks the user whether to check for a new version of AdsEngine.appName, with Yes and No commands
 * that the form handles itself. Yes starts the update fetch, returns to the main screen and then
 * shows an info alert that stays until dismissed; any other command returns to the main screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

final class UpdatePromptForm extends Form implements CommandListener {

    private Command yes;
    private Command no;
    private AdsEngine app;
    //Message shown on the form
    private String normalText1 = "Check for New Version of";
    private String normalText2 = "and get Latest Updates and Fixes! \n \n Connect Now?";

    UpdatePromptForm(AdsEngine app) {
        super("Recomendation");
        try {

            this.app = app;
            yes = new Command("Yes", Command.OK, 5);
            no = new Command("No", Command.CANCEL, 2);

            // The app name is read from the static AdsEngine.appName at construction, so a later
            // change does not update this text.
            super.append(normalText1 + " '" + AdsEngine.appName + "' " + normalText2);

            this.addCommand(yes);
            this.addCommand(no);
            this.setCommandListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command cmd, Displayable d) {

        if (cmd == yes) {
            app.startUpdateFetch();
            app.showMain();
            String message = "No Update available";
            String title = "";

            try {
                if (message == null) {
                    message = "serVer Responce is Null";
                }

                Alert alert1;
                alert1 = new Alert(title, message, null,
                        AlertType.INFO);
                alert1.setTimeout(Alert.FOREVER);
                // Adding Commands
                alert1.addCommand(Alert.DISMISS_COMMAND);
                // Setting Command Listener
                alert1.setCommandListener(this);
                // The alert also reports its Dismiss command to this form. Since that command is
                // not yes, it lands in the else branch and returns to the main screen.
                app.showScreen(alert1);
            } catch (Exception e) {
                e.printStackTrace();
            }
       
        } else {
            app.showMain();
        }
    }
}
