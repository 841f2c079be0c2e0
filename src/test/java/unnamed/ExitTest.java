package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.MainMenuCanvas;
import app.Phone;
import app.StartMidlet;

/** Job 17 ("Connect Now?" when the check is due) and job 19: Exit from the main menu ends the MIDlet. */
public class ExitTest {

    @Test
    public void connectNowWhenDueThenExitEndsTheMidlet() throws Exception {
        Steps.start();
        // billingOn is set once the master link's answer is stored.
        Steps.until("stored the master link's settings", () -> { AppSettings.loadFlags(); return AppSettings.billingOn; });
        Steps.installedDaysAgo(2);  // before the splash ends: the check is due
        // The prompt's title is matched exactly as shown.
        Form prompt = (Form) Phone.waitFor("Recomendation");
        assertTrue(((javax.microedition.lcdui.StringItem) prompt.get(0)).getText().endsWith("Connect Now?"));
        Phone.command("Yes");
        assertEquals("No Update available", Steps.alert());
        AppSettings.loadAuthSettings();
        // Days count from the install time: installed 2 days ago plus a 5-day delay gives day 7.
        assertEquals("asked again in 5 days", 2 + 5, AppSettings.authDay);
        Phone.command("OK");
        Phone.waitFor(MainMenuCanvas.class);

        StartMidlet midlet = Phone.midlet();
        Steps.choose("Exit");
        // On exit the bridge's current MIDlet changes and the old one's context is dropped.
        Steps.until("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
