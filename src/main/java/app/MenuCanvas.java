/*
 * Two-item info menu drawn as stacked image bars over the main menu's background. Keys -1 and -2
 * move a wrapping cursor, and -7 returns to the main menu. Keys 5 and -5 record the choice in
 * public statics and hand null to the midlet's setScreen. Once itemChosen is set, this canvas
 * stops asking for repaints.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends Canvas {

    public MainMenuCanvas owner;
    private int width;
    private int height;
    private int selectedIndex = 0;
    private String[] items = {"About Product", "About Lumora"};
    /**
     * Written by activateItem along with itemChosen; this class never resets either one.
     */
    public static int selectedItem = 0;
    public static boolean itemChosen = false;

    public MenuCanvas(MainMenuCanvas mainMenu) {
        setFullScreenMode(true);
        owner = mainMenu;

        this.width = getWidth();
        this.height = getHeight();
    }

    public final void paint(Graphics g) {
        g.setFont(MainMenuCanvas.boldFont);
        g.setColor(0, 191, 255);

        owner.drawBackground(g);
        int iconX = this.width / 2;
        // Fixed at two, so it has to match items.length.
        int optionCount = 2;
        // Centres the stack of bars: with a 320 pixel screen and 40 pixel bars, startingY is 160 -
        // 2 * 40 / 2 = 120, and rows follow at 120 and 161. Bars are anchored at their vertical
        // centre, so 120 is the middle of the first bar.
        final int startingY = this.height / 2
                - (this.items.length * ImageLoader.menuBarAltImage.getHeight()) / 2;
        int currentY = startingY;
        for (int i = 0; i < optionCount; i++) {
            if (i == selectedIndex) {
                g.drawImage(
                        ImageLoader.menuBarImage,
                        iconX,
                        currentY,
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(
                        ImageLoader.menuBarAltImage,
                        iconX,
                        currentY,
                        Graphics.HCENTER | Graphics.VCENTER);

            }
            g.setColor(0);

            // The label is centred horizontally on the bar and placed 7 pixels below the bar's top
            // edge.
            g.drawString(
                    items[i],
                    iconX - MainMenuCanvas.boldFont.stringWidth(items[i]) / 2,
                    currentY - ImageLoader.menuBarAltImage.getHeight() / 2
                    + 7,
                    Graphics.TOP | Graphics.LEFT);

            currentY =
                    currentY + ImageLoader.menuBarAltImage.getHeight()
                    + 1;
        }

        g.setColor(0);
        g.setFont(MainMenuCanvas.smallFont);
        g.drawString("Back",
                g.getClipWidth(),
                g.getClipHeight(),
                Graphics.BOTTOM | Graphics.RIGHT);

    }

    public final void keyPressed(int keyCode) {
        boolean shouldRepaint = true;
        switch (keyCode) {
            case -7: {
                owner.splash.midlet.setScreen(owner);
            }
            break;
            case -1:
                // Up and down wrap: -1 from the first row goes to the last, and -2 from the last
                // goes to the first.
                if (selectedIndex == 0) {
                    selectedIndex = items.length - 1;
                } else {
                    selectedIndex--;
                }
                break;
            case -2:
                if (selectedIndex == items.length - 1) {
                    selectedIndex = 0;
                } else {
                    selectedIndex++;
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
                activateItem(selectedIndex);
                break;
        }
        if (itemChosen) {
            shouldRepaint = false;
        }
        if (shouldRepaint) {
            repaint();
        }
    }

    /**
     * Both cases behave the same, storing the index and passing null to setScreen; indexes outside
     * 0 and 1 change nothing.
     */
    private void activateItem(int selectionIndex) {
        switch (selectionIndex) {
            case 0:
                itemChosen = true;
                selectedItem = selectionIndex;
                owner.splash.midlet.setScreen(null);
                break;
            case 1:
                itemChosen = true;
                selectedItem = selectionIndex;
                owner.splash.midlet.setScreen(null);
                break;
        }
    }
}
