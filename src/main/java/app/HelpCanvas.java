/*
 * Shows the scrolling help text and routes keys either to the text scroller or to ad selection.
 * The constructor sizes a TextScroller to leave room for the ad strip when AdManager.isEnabled()
 * is true. paint fills the area white, lets the scroller draw, then adds the Back label and
 * ScreenOverlay on top. keyPressed passes every key to the scroller before its own switch, so key
 * -1 both scrolls up and selects the top ad.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class HelpCanvas extends Canvas {

    private MainMenuCanvas mainMenu;

    /**
     * Each ">" set off by spaces is a forced line break for TextScroller.wrapText, and runs of
     * spaces after a "-" survive as indentation.
     */
    private String helpText = " >"
            + "     Image Stripper is an Application / Game where you need to work your way "
            + "to check out the Amazing Covered Image. It has a very simple rule: "
            + "Clear the covered Picture to get the"
            + " devotional Image!   > -   Avoid the Killer moving balls"
            + " to save your life.   > -   To make the picture clear, you need to cut the covered image into sections with the help of 2, 4, 6, 8 or Up, Down, Left, & Right keys."
            + "   > -   Use Right soft key to Pause & to Continue the game.   > -   There are both Bonuses and Killer baits, so be careful while clearing the image.   > -   There are five levels & each level contains a different image.   > -   The Killer moving"
            + " Balls get more intensive with each increasing level."
            + "   > -   The first two levels may be a cakewalk with a retreat, but the last three will force you to move strategically and to act very fast"
            + "... >     ";
    private TextScroller scroller;
    private int screenHeight;

    public HelpCanvas(MainMenuCanvas mainMenu) {
        setFullScreenMode(true);
        screenHeight = getHeight();
        this.mainMenu = mainMenu;
        if (AdManager.isEnabled()) {
            // Subtracts 23 plus one and a half small-font lines for the ad area; with a 320 pixel
            // screen and a 14 pixel font the box is 320 - 23 - 21 = 276 high.
            this.scroller = new TextScroller(this.helpText, getWidth(), this.screenHeight - 23 - (MainMenuCanvas.smallFont.getHeight() * 3) / 2);

        } else {
            this.scroller = new TextScroller(this.helpText, getWidth(), getHeight());

        }
    }

    public final void paint(Graphics g) {
        if (AdManager.isEnabled()) {
            g.drawString("Back", this.getWidth() - MainMenuCanvas.smallFont.stringWidth("Back"), this.getHeight() - (AdManager.getAdHeight() + 5), Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(MainMenuCanvas.smallFont);
        g.setColor(255, 255, 255);
        // Fills the current clip area white before the scroller draws, so text from the previous
        // scroll position is wiped.
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        scroller.paint(g);
        System.out.println("HI I M IN HELP");
        // TextScroller.paint leaves its own clip behind, so the full canvas is restored before the
        // Back label is drawn outside the text box.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);

        if (AdManager.isEnabled()) {
            g.drawString("Back", this.getWidth(), this.getHeight() - AdManager.getBottomAdHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.drawString("Back", g.getClipWidth(), g.getClipHeight(), Graphics.BOTTOM | Graphics.RIGHT);

        }
        g.setClip(0, 0, getWidth(), getHeight());
        // Drawn last so the overlay sits above everything else on this screen.
        ScreenOverlay.drawOverlay(g, getWidth(), getHeight());
    }

    public final void keyPressed(int i) {
        // Any key other than the two select keys clears both ad selections, so a selection made
        // with -1 or -2 only survives if the next key is a select key.
        if (i != -5 && i != Canvas.KEY_NUM5) {
            AdManager.setTopAdSelected(false);
            AdManager.setBottomAdSelected(false);
        }
        this.scroller.handleKey(i);
        switch (i) {
            case -7: {

                // Key -7 leaves help: the menu's createMainMenu runs first, then the midlet
                // reached through the splash screen shows that menu.
                this.mainMenu.createMainMenu();
                mainMenu.splash.midlet.setScreen(mainMenu);
            } break;
            case -1:
                if (AdManager.hasTopAd()) {
                    AdManager.setTopAdSelected(true);
                }
                break;
            case -2: {
                if (AdManager.hasBottomAd()) {
                    AdManager.setBottomAdSelected(true);
                }
            }
            break;
            case -5:
            case Canvas.KEY_NUM5: {
                // The top selection wins when both flags are set, and each branch re-checks that
                // the ad exists before opening it.
                if (AdManager.isEnabled()) {
                    System.out.println("........................Check there...........................");
                    if (AdManager.isTopAdSelected()) {
                        if (AdManager.hasTopAd()) {
                            System.out.println("----------TOP ADD HIT----------");
                            AdManager.openTopAd();
                        }
                    } else if (AdManager.isBottomAdSelected()) {
                        if (AdManager.hasBottomAd()) {
                            System.out.println("----------BOTTOM ADD HIT----------");
                            AdManager.openBottomAd();
                        }
                    }
                }
            }
            break;

        }
        repaint();
    }

}
