/*
 * MIDlet entry point: the constructor loads /logo.png and builds the SplashCanvas, startApp shows
 * it, and setScreen is how each screen switches the display. startGame builds the AdManager with
 * the splash screen's main menu, sets its layout, then starts it.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;

public class StartMidlet extends MIDlet {

    private Display display = Display.getDisplay(this);
    public Image logo;
    public SplashCanvas welcomePage;
    private AdManager gameManager;

    public StartMidlet() {

        try {
            // A failed load is printed and leaves logo null; construction continues.
            logo = Image.createImage("/logo.png");
        } catch (Exception e) {
            System.out.println("Exception in StartMid=" + e);

        }

        welcomePage = new SplashCanvas(this);

    }

    public final void setScreen(Displayable next) {
        display.setCurrent(next);
    }

    public final void startGame() {
        System.out.println(">>>>>>>>>>>>>>>>>>>this.welcomePage.mainMenu<<<<<<<"+ welcomePage.mainMenu );
        this.gameManager = new AdManager(
                this,
                this.welcomePage.mainMenu);

        AdManager.setLayout(
                SplashCanvas.screenWidth,
                SplashCanvas.screenHeight,
                3,
                SplashCanvas.screenHeight - 3);

        AdManager.start();

    }

    public void startApp() {
        setScreen(welcomePage);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        try {
            notifyDestroyed();
        } catch (Exception e) {
            System.out.println("In Destroy=" + e);

        }
    }
}
