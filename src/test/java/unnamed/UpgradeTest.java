package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import app.MainMenuCanvas;
import app.Phone;

/** Job 17: an upgrade offered is shown at start (More Details, Continue) and from About's Upgraded Apps. */
public class UpgradeTest {

    @Test
    public void upgradeAtStartAndFromAbout() throws Exception {
        Steps.start("-Dstub.upgrade=1");
        AdCanvas offer = (AdCanvas) Phone.waitFor(AdCanvas.class);
        assertTrue(AdsEngine.upgradeMode && !AdsEngine.aboutMode);
        String link = Phone.server + "/Java/Engine/Upgrade.aspx?duc=J101&pid=120&kind=upgrade";
        Phone.key(Phone.FIRE);  // More Details
        Steps.openedLink(link);
        Phone.key(Phone.SOFT_RIGHT);  // Continue
        Phone.waitFor(MainMenuCanvas.class);

        Steps.choose("About");
        Steps.pick("Upgraded Apps");
        // Upgraded Apps must show the very AdCanvas offered at start, not a new one.
        assertSame(offer, Phone.waitFor(AdCanvas.class));
        assertTrue(AdsEngine.upgradeMode && AdsEngine.aboutMode);
        // Cleared so the check below can only pass on a link opened from About.
        Steps.opened.clear();
        Phone.key(Phone.SOFT_LEFT);  // More Details
        Steps.openedLink(link);
        Phone.key(Phone.SOFT_RIGHT);  // Back
        Phone.waitFor("Image Stripper");
    }
}
