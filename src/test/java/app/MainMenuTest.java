package app;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

import unnamed.AdManager;

/**
 * Job 2: up/down move the selection and past the ends onto the ad banners, fire runs the item;
 * job 11: Help scrolls with up/down, Back rebuilds the menu for the engine's state and returns.
 */
public class MainMenuTest {

    /** The text box of the help screen, as painted. */
    static int[] shot() {
        // Repaints first, so the snapshot shows the state after the last key.
        Phone.paint();
        int[] rgb = new int[150 * 120];
        // A 150x120 region at (10, 40): the help text box.
        Phone.screen.getRGB(rgb, 0, 150, 10, 40, 150, 120);
        return rgb;
    }

    @Test
    public void selectionRunsOntoTheBannersAndFireOpensHelp() throws Exception {
        MainMenuCanvas main = Phone.start();
        Field f = MainMenuCanvas.class.getDeclaredField("menu");
        f.setAccessible(true);
        MenuList menu = (MenuList) f.get(main);
        int last = MainMenuCanvas.menuItems.length - 1;
        assertEquals(0, menu.selectedIndex);

        PlayTest.press(Phone.DOWN);
        assertEquals(1, menu.selectedIndex);
        PlayTest.press(Phone.UP);
        // The first step up reaches item 0; the second leaves the list.
        PlayTest.press(Phone.UP); // up past the first item: the top banner
        assertTrue(AdManager.isTopSelected());
        assertFalse(AdManager.isBottomSelected());
        PlayTest.press(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
        assertFalse(AdManager.isTopSelected());
        PlayTest.press(Phone.UP);
        PlayTest.press(Phone.UP); // on round: the bottom banner, then the last item
        assertTrue(AdManager.isBottomSelected());
        PlayTest.press(Phone.UP);
        assertEquals(last, menu.selectedIndex);
        assertFalse(AdManager.isBottomSelected());
        PlayTest.press(Phone.DOWN); // down past the last item: the bottom banner
        assertTrue(AdManager.isBottomSelected());
        // Down from the bottom banner goes round to the top banner.
        PlayTest.press(Phone.DOWN);
        assertTrue(AdManager.isTopSelected());
        PlayTest.press(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
        assertFalse(AdManager.isTopSelected() || AdManager.isBottomSelected());

        int help = Arrays.asList(MainMenuCanvas.menuItems).indexOf("Help");
        for (int i = 0; i < help; i++) PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.FIRE);
        HelpCanvas helpScreen = (HelpCanvas) Phone.waitFor(HelpCanvas.class);
        Field scroller = HelpCanvas.class.getDeclaredField("scroller"), lines = TextScroller.class.getDeclaredField("lines");
        scroller.setAccessible(true);
        lines.setAccessible(true);
        assertTrue("a line break keeps the next word", Arrays.stream((String[]) lines.get(scroller.get(helpScreen)))
                   .anyMatch(line -> line.matches("- +Avoid the .*")));
        int[] top = shot();
        PlayTest.press(Phone.DOWN);
        PlayTest.press(Phone.DOWN);
        // Each key scrolls 25 pixels, so two downs give 50.
        assertEquals(50, TextScroller.scrollY);
        assertFalse("the text moved", Arrays.equals(top, shot()));
        PlayTest.press(Phone.UP);
        assertEquals(25, TextScroller.scrollY);
        assertTrue(TextScroller.thumbY > 0);
        PlayTest.press(Phone.UP);
        PlayTest.press(Phone.UP);
        // Three ups from 50 give 25, 0 and 0: the scroll stops at the top.
        assertEquals("stops at the top", 0, TextScroller.scrollY);
        assertArrayEquals(top, shot());

        // the engine's settings (Free Apps, billing) arrive from the server after the start
        PlayTest.until(() -> AdManager.isRegistered() && AdManager.isPremium(), "got the settings");
        // Before Back the list does not yet hold Buy App; Back rebuilds it from the settings.
        assertFalse(Arrays.asList(MainMenuCanvas.menuItems).contains("Buy App"));
        PlayTest.press(Phone.SOFT_RIGHT); // Back
        assertSame(main, Phone.waitFor(MainMenuCanvas.class));
        assertEquals(Arrays.asList("Start", "Winners", "Free Apps", "Buy App", "About", "Help", "Exit"),
                Arrays.asList(MainMenuCanvas.menuItems));

        // more items than fit: coming round from the banners, or wrapping with no banner to take, keeps the selection in view
        Field first = MenuList.class.getDeclaredField("firstVisible"), fit = MenuList.class.getDeclaredField("visibleCount");
        first.setAccessible(true);
        fit.setAccessible(true);
        // The first visible index once Exit is last in view. With 7 items and 5 visible it is 7 -
        // 5 = 2.
        int exit = MainMenuCanvas.menuItems.length - 1, lastFirst = exit + 1 - fit.getInt(menu);
        assertTrue(lastFirst > 0);
        // Steps down until the selection wraps round onto Start.
        do PlayTest.press(Phone.DOWN); while (menu.selectedIndex != 0); // down past the banners to Start
        assertEquals(0, first.getInt(menu));
        for (int i = 0; i < 3; i++) PlayTest.press(Phone.UP); // the two banners, Exit
        assertEquals(exit, menu.selectedIndex);
        assertEquals(lastFirst, first.getInt(menu));
        // Going up from Exit to Start scrolls the list back to the top.
        for (int i = 0; i < exit; i++) PlayTest.press(Phone.UP);
        assertEquals(0, first.getInt(menu));
        Field[] loaded = {Class.forName("unnamed.AdsEngine").getDeclaredField("staticAdsLoaded"),
                          Class.forName("unnamed.AdsEngine").getDeclaredField("bannersLoaded")};
        for (Field banner : loaded) {  // set-up: no banner loaded yet
            banner.setAccessible(true);
            banner.setBoolean(null, false);
        }
        // With no banner to take, up from Start wraps straight to Exit and scrolls it into view.
        PlayTest.press(Phone.UP);
        assertEquals(exit, menu.selectedIndex);
        assertEquals(lastFirst, first.getInt(menu));
        PlayTest.press(Phone.DOWN);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, first.getInt(menu));
    }
}
