/*
 * Starts the server and MIDlet from scratch and follows the splash to the main menu. It checks
 * that the menu the splash hands over is the one shown, and that painting it leaves the screen's
 * centre pixel non-black.
 */
package app;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the splash (logo, then background) ends on the main menu, with the engine created. */
public class StartTest {

    @Test
    public void splashEndsOnTheMainMenuWithItsItemsDrawn() throws Exception {
        Phone.startStub();
        Phone.startMidlet();
        SplashCanvas splash = Phone.midlet().welcomePage;
        assertSame(splash, Phone.waitFor(SplashCanvas.class));
        MainMenuCanvas menu = (MainMenuCanvas) Phone.waitFor(MainMenuCanvas.class);
        assertSame(splash.mainMenu, menu);
        assertEquals("Start", MainMenuCanvas.menuItems[0]);
        assertEquals("Exit", MainMenuCanvas.menuItems[MainMenuCanvas.menuItems.length - 1]);
        Phone.paint();
        assertNotEquals("the menu is drawn over the black", 0, Phone.pixel(88, 104));
    }
}
