package app;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.app.Headless;

import unnamed.AdManager;

/** Job 11 on a phone larger than the game's 176x208: the help screen's Back label is drawn in its corner. */
public class HelpOnALargerScreenTest {

    @Test
    public void backLabelShowsInTheCorner() throws Exception {
        // Only the stub starts here. The MIDlet is launched below at 240x320 instead of 176x208.
        Phone.startStub();
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "320", "app.StartMidlet"});
        Phone.waitFor(MainMenuCanvas.class);
        int help = Arrays.asList(MainMenuCanvas.menuItems).indexOf("Help");
        for (int i = 0; i < help; i++) PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.FIRE);
        Phone.waitFor(HelpCanvas.class);
        Image shot = Image.createImage(240, 320);
        // Painted into a 240x320 image, since Phone.paint covers only 176x208.
        Phone.access().paint(shot.getGraphics());
        int[] corner = new int[16 * 12];  // right of the text box, above the bottom banner
        shot.getRGB(corner, 0, 16, 224, 320 - AdManager.getBottomAdHeight() - 12, 16, 12);
        // A pixel with every channel below 128 counts as text.
        assertTrue("Back is drawn", Arrays.stream(corner).anyMatch(p -> (p & 0x808080) == 0));  // dark text
    }
}
