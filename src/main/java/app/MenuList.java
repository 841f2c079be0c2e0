/*
 * Draws the menu bars as a scrolling window and moves the selection for the owning MainMenuCanvas,
 * which calls its paint and keyPressed. Only menuItems from firstVisible onward are drawn, and the
 * window is kept large enough to show selectedIndex. When ads are enabled, moving past either end
 * of the list puts the selection on an ad instead of wrapping: index menuItems.length stands for
 * the bottom ad and -1 for the top ad. Either ad is skipped if it is not clickable.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class MenuList extends Canvas {
    /**
     * firstVisible is the index of the top bar drawn; visibleCount is how many bars fit on the
     * screen.
     */
    private int firstVisible;
    private int visibleCount;
    private int yPos;
    private Font font;
    /**
     * Package-private so MainMenuCanvas can read it. It normally ranges from 0 to
     * menuItems.length-1, and with ads on it can also be -1 (top ad) or menuItems.length (bottom
     * ad).
     */
    int selectedIndex;

    public MenuList(MainMenuCanvas menuCanvas) {
        setFullScreenMode(true);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Screen height less two font heights, divided by bar height plus a 5 px gap; for example,
        // (320-2*15)/(35+5) = 7 bars.
        visibleCount = (getHeight() - 2 * font.getHeight()) / (ImageLoader.menuBarImage.getHeight() + 5);

        System.out.println("no of item----------" + visibleCount);
    }

    public final void paint(Graphics g) {
        // Starts at the centre of the first bar, which sits one font height plus 10 px below the
        // top.
        yPos = font.getHeight() + ImageLoader.menuBarImage.getHeight() / 2 + 10;

        // The clip covers visibleCount bars and the 5 px gaps between them; bars below it are cut
        // off.
        g.setClip(getWidth() / 2 - ImageLoader.menuBarAltImage.getWidth() / 2, font.getHeight() + 10, ImageLoader.menuBarImage.getWidth(), (visibleCount * ImageLoader.menuBarAltImage.getHeight()) + ((visibleCount - 1) * 5));

        // Draws every item from firstVisible to the end of the list; the clip hides those beyond
        // the window.
        for (int i = firstVisible; i < MainMenuCanvas.menuItems.length; i++) {
            if (i == selectedIndex) {
                g.setColor(255, 255, 255);
                g.drawImage(ImageLoader.menuBarImage, getWidth() / 2, yPos, Graphics.VCENTER | Graphics.HCENTER);
                g.drawString(MainMenuCanvas.menuItems[i], getWidth() / 2, yPos + 5, Graphics.BASELINE | Graphics.HCENTER);
            } else {
                // An item whose text equals "Free Apps" is drawn in red, but only while it is not
                // selected.
                if ((MainMenuCanvas.menuItems[i]).equals("Free Apps")) {
                    g.setColor(255, 0, 0);
                } else {
                    g.setColor(255, 255, 255);
                }
                g.drawImage(ImageLoader.menuBarAltImage, getWidth() / 2, yPos, Graphics.VCENTER | Graphics.HCENTER);
                g.drawString(MainMenuCanvas.menuItems[i], getWidth() / 2, yPos + 5, Graphics.BASELINE | Graphics.HCENTER);
            }
            yPos += ImageLoader.menuBarImage.getHeight();
        }
    }

    public final void keyPressed(int keyCode) {
        if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
            AdManager.setTopAdVisible(false);
            AdManager.setBottomAdVisible(false);
        }

        switch (keyCode) {
            // Down key (-2).
            case -2:
                selectedIndex++;
                System.out.println("For Down Key Selected Index after added......" + selectedIndex);


                if (!AdManager.isAdsEnabled()) {
                    // Without ads the window scrolls down one item when the selection leaves it.
                    // Going past the end wraps to 0. For example, with 5 items and 3 visible,
                    // selecting index 3 gives 4 > 0+3, so firstVisible becomes 1.
                    if ((selectedIndex + 1) > firstVisible + visibleCount) {
                        firstVisible++;
                    }
                    if (selectedIndex > MainMenuCanvas.menuItems.length - 1) {
                        selectedIndex = 0;
                        firstVisible = 0;
                    }
                } else {
                    // Past the last item the selection moves to the bottom ad, then to the top ad
                    if (selectedIndex > MainMenuCanvas.menuItems.length - 1) {
                        System.out.println("............Enter in first part................");

                        // The first step past the last item shows the bottom ad and returns,
                        // leaving selectedIndex at menuItems.length. If the bottom ad is not
                        // clickable, the selection goes straight on to the top ad.
                        if (selectedIndex == MainMenuCanvas.menuItems.length) {
                            if (AdManager.isBottomAdClickable()) {
                                if (!AdManager.isBottomAdVisible()) {
                                    AdManager.setTopAdVisible(false);
                                    AdManager.setBottomAdVisible(true);
                                    return;
                                }
                            } else if (!AdManager.isBottomAdClickable()) {
                                selectedIndex = -1;
                            }
                        }
                        // A further step down from the bottom ad moves to the top ad.
                        if (selectedIndex > MainMenuCanvas.menuItems.length) {
                            selectedIndex = -1;
                        }


                        // If the top ad is not clickable, the selection wraps to the first item.
                        // If it is already visible, the code falls through with -1, and the next
                        // down press reaches 0.
                        if (selectedIndex == -1) {
                            if (AdManager.isTopAdClickable()) {
                                if (!AdManager.isTopAdVisible()) {
                                    AdManager.setTopAdVisible(true);
                                    AdManager.setBottomAdVisible(false);
                                    return;
                                }
                            } else if (!AdManager.isTopAdClickable()) {
                                selectedIndex = 0;
                                firstVisible = 0;
                                return;
                            }
                        }

                    } else if (selectedIndex == 0) {
                        System.out.println("............Enter in second part................");

                        // Arriving at 0 from the top ad resets the window to the start of the
                        // list.
                        firstVisible = 0;
                    } else if ((selectedIndex + 1) > firstVisible + visibleCount) {
                        System.out.println("............Enter in third part................");
                        firstVisible++;
                    }


                }

                break;

            // Up key (-1).
            case -1:
                selectedIndex--;
                System.out.println("selectedIndex in UPkey is.................." + selectedIndex);
                if (!AdManager.isAdsEnabled()) {
                    if (selectedIndex < 0) {
                        // Without ads, going up from the first item wraps to the last one and
                        // scrolls the window so it ends at the last item. For example, 7 items
                        // with 5 visible gives firstVisible 2.
                        if (MainMenuCanvas.menuItems.length <= visibleCount) {
                            selectedIndex = MainMenuCanvas.menuItems.length - 1;
                            firstVisible = 0;
                        } else {
                            selectedIndex = MainMenuCanvas.menuItems.length - 1;
                            firstVisible = MainMenuCanvas.menuItems.length - visibleCount;
                        }
                    }

                    if (selectedIndex < firstVisible) {
                        firstVisible--;
                    }
                } else {
                    // Before the first item the selection moves to the top ad, then to the bottom ad
                    if (selectedIndex < 0) {
                        // The top ad is shown without a return, so the break keeps selectedIndex
                        // at -1. If the top ad is not clickable, the selection goes on to the
                        // bottom ad.
                        if (selectedIndex == -1) {
                            if (AdManager.isTopAdClickable()) {
                                if (!AdManager.isTopAdVisible()) {
                                    AdManager.setTopAdVisible(true);
                                    AdManager.setBottomAdVisible(false);
                                }
                            } else if (!AdManager.isTopAdClickable()) {
                                selectedIndex = MainMenuCanvas.menuItems.length;
                            }
                        }
                        // A further step up from the top ad moves to the bottom ad.
                        if (selectedIndex < -1) {
                            selectedIndex = MainMenuCanvas.menuItems.length;
                        }


                        // If the bottom ad is not clickable, the selection goes to the last item,
                        // with the window scrolled to the end.
                        if (selectedIndex == MainMenuCanvas.menuItems.length) {
                            if (AdManager.isBottomAdClickable()) {
                                if (!AdManager.isBottomAdVisible()) {
                                    AdManager.setTopAdVisible(false);
                                    AdManager.setBottomAdVisible(true);
                                    return;
                                }
                            } else if (!AdManager.isBottomAdClickable()) {
                                selectedIndex = MainMenuCanvas.menuItems.length - 1;
                                firstVisible = Math.max(0, MainMenuCanvas.menuItems.length - visibleCount);
                                return;
                            }
                        }

                    } else if (selectedIndex == MainMenuCanvas.menuItems.length - 1) {
                        System.out.println("............Enter in second part................");
                        selectedIndex = MainMenuCanvas.menuItems.length - 1;
                        firstVisible = Math.max(0, MainMenuCanvas.menuItems.length - visibleCount);
                    } else if (selectedIndex < firstVisible) {
                        firstVisible--;
                    }
                }
                break;
        }
    }
}
