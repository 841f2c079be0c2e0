package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;

public class StartMidlet extends MIDlet {

    private Display display = Display.getDisplay(this);
    public Image logo;
    public AboutTask welcomePage;
    private AdManager gameManager;

    public StartMidlet() {

        try {
            logo = Image.createImage("/logo.png");
        } catch (Exception e) {
            System.out.println("Exception in StartMid=" + e);

        }

        new AboutScreen(this);
        welcomePage = new AboutTask(this);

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
                AboutTask.screenWidth,
                AboutTask.screenHeight,
                3,
                AboutTask.screenHeight - 3);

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
