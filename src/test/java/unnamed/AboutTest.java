/*
 * Walks the About list from the main menu once the server's settings are stored. Each About form's
 * website item is fired, and the host must be asked to open the free-apps link. Upgraded Apps and
 * Update App must each answer with an alert, and Back returns to the main menu.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import app.MainMenuCanvas;
import app.Phone;

/** Job 12: About's list, its two forms with the website link, nothing offered to upgrade or update; Back. */
public class AboutTest {

    /**
     * Finds the item by its label rather than its position, failing with the form's title when no
     * item matches.
     */
    static StringItem website(Form form) {
        for (int i = 0; i < form.size(); i++) {
            Item item = form.get(i);
            if ("Website :".equals(item.getLabel())) return (StringItem) item;
        }
        throw new AssertionError("no website link on " + form.getTitle());
    }

    @Test
    public void aboutListFormsLinkAndBack() throws Exception {
        Phone.start();
        Steps.afterServerSettings();
        Steps.choose("About");
        List about = (List) Phone.waitFor(List.class);
        assertEquals("Image Stripper", about.getTitle());
        String[] entries = new String[about.size()];
        for (int i = 0; i < entries.length; i++) entries[i] = about.getString(i);
        assertArrayEquals(new String[] {"About Product", "About Company", "Free Apps", "Upgraded Apps", "Update App", "FeedBack"}, entries);

        // Only a prefix: openedLink matches by contains, so the imei value at the end need not be
        // known.
        String freeApps = Phone.server + "/Java/Engine/FreeApps.aspx?duc=J101&offset=120&Ftype=1&imei=";
        Steps.pick("About Product");
        Form product = (Form) Phone.waitFor("About Product");
        assertTrue(((StringItem) product.get(0)).getText().contains("Image Stripper\nLicensed Version 2.0\n"));
        Steps.fireItem(website(product));
        Steps.openedLink(freeApps);
        Phone.command("Back");
        Steps.pick("About Company");
        Form company = (Form) Phone.waitFor("About Company");
        // Both forms open the same link, so the recorded URLs are cleared first; otherwise About
        // Product's URL would satisfy the check for About Company.
        Steps.opened.clear();
        Steps.fireItem(website(company));
        Steps.openedLink(freeApps);
        Phone.command("Back");

        Steps.pick("Upgraded Apps");
        assertEquals("No Upgraded Apps Available", Steps.alert());
        Phone.command("OK");
        Steps.pick("Update App");
        assertEquals("No Update Available", Steps.alert());
        Phone.command("OK");
        Phone.waitFor(List.class);
        Phone.command("Back");
        Phone.waitFor(MainMenuCanvas.class);
    }
}
