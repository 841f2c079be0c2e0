package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.Phone;
import app.StartMidlet;

/** Job 17: a forced update the server offers is shown at the end of the splash: Download opens it, Exit ends. */
public class UpdateTest {

    @Test
    public void forcedUpdateAtStartDownloadsOrExits() throws Exception {
        // Makes the master link offer a forced update.
        Steps.start("-Dstub.update=1");
        Phone.waitFor(AdCanvas.class);
        assertTrue(AdsEngine.updateMode);
        Phone.key(Phone.SOFT_LEFT);  // Download
        Steps.openedLink(Phone.server + "/Java/Engine/Upgrade.aspx?duc=J101&pid=120&kind=update");
        // Taken before Exit, so the wait below can test this same MIDlet once it has ended.
        StartMidlet midlet = Phone.midlet();
        Phone.key(Phone.SOFT_RIGHT);  // Exit
        Steps.until("the MIDlet ended", () -> MIDletBridge.getMIDletContext(midlet) == null);
    }
}
