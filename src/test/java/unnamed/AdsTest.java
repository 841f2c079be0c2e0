package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.Phone;

/**
 * Job 16: the banners (built-in first, the server's after a refresh), highlighted with up/down past the
 * menu's ends, fire opens the ad's link; job 15: the Free Apps item opens the free-apps link.
 */
public class AdsTest {

    /**
     * Drops the alpha byte so only the 24-bit colour is compared.
     */
    static int rgb(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** The centre pixel of the top banner (drawn from y 3) and of the bottom one (ending at y 205). */
    static void assertBanners(Image top, Image bottom) {
        Phone.paint();
        // The top banner starts at y 3, so its centre row is 3 + h / 2. The bottom one ends at y
        // 205, so its centre row is 205 - h / 2 - 1.
        assertEquals(rgb(top, top.getWidth() / 2, top.getHeight() / 2), Phone.pixel(88, 3 + top.getHeight() / 2));
        assertEquals(rgb(bottom, bottom.getWidth() / 2, bottom.getHeight() / 2), Phone.pixel(88, 205 - bottom.getHeight() / 2 - 1));
    }

    @Test
    public void bannersRefreshHighlightAndOpenTheirLinks() throws Exception {
        Phone.start("-Dstub.refresh=3");
        AdsEngine engine = Steps.engine();
        assertBanners(engine.topAdImageDefault, engine.bottomAdImageDefault);
        // The built-in banners show first. The server's images replace both later.
        Steps.until("the server's banners", () -> engine.topAdImage != engine.topAdImageDefault && engine.bottomAdImage != engine.bottomAdImageDefault);
        Phone.paint();
        assertEquals(0x8B0000, Phone.pixel(170, 14));
        assertEquals(0x00008B, Phone.pixel(170, 193));
        // Before any banner is highlighted, no red frame appears at the screen's top or bottom
        // edge.
        assertNotEquals(0xff0000, Phone.pixel(88, 1));
        assertNotEquals(0xff0000, Phone.pixel(88, 206));

        String click = Phone.server + "/Java/Engine/AdClick.aspx?duc=J101&pid=120&SessionId=";
        Phone.key(Phone.UP);  // from the first item onto the top banner
        Steps.until("top banner highlighted", AdManager::isTopAdSelected);
        Phone.paint();
        assertEquals(0xff0000, Phone.pixel(88, 1));
        Phone.key(Phone.FIRE);
        // The click link carries the selected ad's id.
        assertTrue(Steps.openedLink(click).contains("&id=100101&"));
        Phone.key(Phone.UP);  // past the top banner onto the bottom one
        Steps.until("bottom banner highlighted", () -> AdManager.isBottomAdSelected() && !AdManager.isTopAdSelected());
        Phone.paint();
        assertEquals(0xff0000, Phone.pixel(88, 206));
        Phone.key(Phone.FIRE);
        // openedLink can't be used here: opened already holds the top banner's click with the same
        // prefix, so the bottom ad's id must be matched.
        Steps.until("bottom ad opened", () -> Steps.opened.stream().anyMatch(u -> u.startsWith(click) && u.contains("&id=100102&")));

        Steps.afterServerSettings();
        Steps.choose("Free Apps");
        // The free-apps link ends with the device's imei.
        Steps.openedLink(Phone.server + "/Java/Engine/FreeApps.aspx?duc=J101&offset=120&Ftype=1&imei=" + EngineSettings.imei);
    }
}
