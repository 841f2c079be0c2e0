/*
 * Builds and shows two read-only about screens, one for the product and one for the company, and
 * opens the website link from either. The constructor loads the logo and prepares both texts once.
 * showAbout then picks a text, and showAboutForm builds a fresh form with Back and Open commands
 * and registers this object as the listener for both. The two commandAction methods match those
 * commands by identity, so the command fields must belong to the form currently on screen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

final class AboutScreen implements CommandListener, ItemCommandListener {

    private AdsEngine engine;
    private Command backCommand;
    private Command openCommand;
    private StringItem websiteItem;
    private Form aboutForm;
    private Image logo;
    /**
     * The Open command opens this URL; websiteDefault is only the text shown in the link item, so
     * the two may differ.
     */
    protected String websiteUrl = "http://www.company.example";
    private String productAboutText = "";
    private String companyAboutText = "";
    private String websiteDefault = "http://www.company.example";

    public AboutScreen(AdsEngine engine) {
        try {
            this.engine = engine;
            // If loading the logo throws, the catch below skips setAboutAppAndCompText, so both
            // about texts stay empty strings.
            logo = Image.createImage("/newMigitalEngine/migitallogo.png");
            if (logo == null) {
                logo = Image.createImage(109, 38);
            }
            setAboutAppAndCompText();
        } catch (Exception en) {
            System.out.println("Exception in about = " + en);
        }
    }

    private void setAboutAppAndCompText() {
        //---------------------------------------------------------------
        //      to set about the product text
        //---------------------------------------------------------------
        try {
            // "~" is passed to AdsEngine.split as the separator, and joinLines ends each returned
            // piece with a newline.
            productAboutText = AdsEngine.appName + " ~ Licensed Version " + AdsEngine.versionNo + " ~ " + "Acme Mobile Inc." + " ~ " + " ~ " + "copyright(c)2006-2011" + " ~ " + "All Rights Reserved" + " ~ ";

            productAboutText = AboutScreen.joinLines(AdsEngine.split(productAboutText, "~"));
            //-----------------------------------------------------------------
            //     to set text of company applcation
            //-----------------------------------------------------------------
            companyAboutText = "Acme Mobile Inc. !" + " Email: info@company.example !" + " Sales: sales@company.example !" + "  Support: support@company.example !" + "  !" + " Phone: +1-555-0100 !" + " Fax: +1-555-0101 !" + "  copyright(c)2006-2011 !" + " All Rights Reserved !" + " ";

            // The company text follows the same scheme, with "!" as the separator.
            companyAboutText = AboutScreen.joinLines(AdsEngine.split(companyAboutText, "!"));

        } catch (Exception e) {
            System.out.println("setaboutsubMenu Exception in set_MenuString_about_sub = " + e);
        }
    }

    /**
     * Appends a newline after every element, the last one included, so {"a","b"} gives "a\nb\n"
     * and an empty array gives an empty string.
     */
    private static String joinLines(String[] lines) {
        String textString = "";
        for (int i = 0; i < lines.length; i++) {
            textString += lines[i] + "\n";
        }
        return textString;
    }

    private void showAlert(String message) {
        try {
            Alert alert = new Alert("", message, null, AlertType.INFO);
            // A FOREVER timeout keeps the alert on screen until the user picks the dismiss command
            // added next.
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            engine.showScreen(alert);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //------------------------------------------------------------------
    /**
     *  listens to the commands of form and implements the commands
     */
    public final void commandAction(Command command, Item item) {
        // The label must match the one given to websiteItem in showAboutForm exactly, or Open does
        // nothing.
        if (command == openCommand && item.getLabel().equals("Website :")) {
            String urll = websiteUrl;
            try {
                // Only URLs starting with "http:" are opened; any other value, "https:" included,
                // returns without opening anything or showing an alert.
                if (!urll.startsWith("http:")) {
                    return;
                }
                engine.openLink(urll);
            } catch (SecurityException se) {
                showAlert("Unable to establish Connection !");
            } catch (Exception e) {
                showAlert("Unable to establish Connection !");
            }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        try {
            // Only Back reaches this listener; Open is an item command handled by the other
            // commandAction.
            if (c == backCommand) {
                engine.showMenu();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**

     *  create the forms for aboutProduct and aboutCompany

     *  and set the string to be seen in the form.

     */
    private void showAboutForm(String title, String aboutString) {


        // Every call builds a new form, link item and pair of commands and replaces the fields, so
        // commands on earlier forms no longer match by identity.
        aboutForm = new Form(title);
        websiteItem = new StringItem("Website :", websiteDefault, Item.HYPERLINK);
        backCommand = new Command("Back", Command.BACK, 0);
        openCommand = new Command("Open", Command.ITEM, 1);

        aboutForm.addCommand(backCommand);
        // The logo is added only when the title equals the exact string that showAbout passes for
        // the company case.
        if (title.equals("About Company")) {
            aboutForm.append(logo);
        }
        aboutForm.append("\n" + aboutString);
        aboutForm.append(websiteItem);
        // As the default command, Open fires when the link item is activated.
        websiteItem.setDefaultCommand(openCommand);
        websiteItem.setItemCommandListener(this);
        aboutForm.setCommandListener(this);
        engine.showScreen(aboutForm);
    }

    /**

     *  this function is called to show about Product form and about compant form

     *  depending on the requirement

     */
    protected final void showAbout(int which) {
        // 0 shows the product text and 1 the company text; any other value shows nothing.
        if (which == 0) {
            showAboutForm("About Product", productAboutText);
        } else if (which == 1) {
            showAboutForm("About Company", companyAboutText);
        }
    }
}
