/*
 * Main menu screen whose item list depends on the ad, registration and premium flags from
 * AdManager. The constructor scales the menu bar images, creates the fonts and the sub-screens.
 * createMainMenu stores the chosen list in the static menuItems and sets two flags, and keyPressed
 * uses those flags to turn the selected index into an action. Painting and up/down navigation are
 * handed to a MenuList. createMainMenu must run before the first paint or key press, because both
 * read menuItems. showNotify and hideNotify start and stop a shared ad refresh timer, but only
 * while ads are enabled.
 */
package app;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

/**
 * Main menu screen. Its items depend on the ad, registration and purchase state.
 */
public final class MainMenuCanvas extends Canvas {

    /**
     * Static and assigned only in the constructor, so it stays null until the first MainMenuCanvas
     * has been built; the same holds for boldFont.
     */
    public static Font smallFont;

    public SplashCanvas splash;
    public HighScoreCanvas highScores;

    /**
     * Set on each construction to 70% of the screen width and 11% of its height; for a 240x320
     * screen that gives bars of 168x35.
     */
    private static int itemWidth;
    private static int itemHeight;

    private int frame = 0;
    private MenuCanvas2 continueMenu;
    private HelpCanvas helpScreen;
    private MenuList menu;
    public static Font boldFont;
    /**
     * Static, so every instance shares it; it is non-null only between a showNotify that scheduled
     * refreshes and the hideNotify that cancels them.
     */
    private static Timer timer;

    /**
     * freeAppsItem is true when the list has AdManager.getRegisterLabel() at index 2, and
     * buyAppItem is true when the list has "Buy App". keyPressed maps indexes by these two flags,
     * so they must always describe the current menuItems.
     */
    private boolean freeAppsItem;
    private boolean buyAppItem;

    public MainMenuCanvas(SplashCanvas splash) {
        // MenuList is built before the images below are scaled, so its visibleCount comes from
        // menuBarImage at its size before scaling.
        this.menu = new MenuList(this);
        this.splash = splash;
        setFullScreenMode(true);

        itemWidth = getWidth() * 70 / 100;
        itemHeight = getHeight() * 11 / 100;

        // If scaling throws, the exception is dropped and both images keep their previous size;
        // the code that follows still uses them.
        try {
            ImageLoader.menuBarImage = scaleImage(ImageLoader.menuBarImage, itemWidth, itemHeight);
            ImageLoader.menuBarAltImage = scaleImage(ImageLoader.menuBarAltImage, itemWidth, itemHeight);
        } catch (Exception ex) {
        }

        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // The sub-screens are created once here and reused by showHelp, showWinners and startGame,
        // so each visit returns to the same instance.
        continueMenu = new MenuCanvas2(this);
        helpScreen = new HelpCanvas(this);
        new MenuCanvas(this);
        highScores = new HighScoreCanvas(this);



    }

    public final void hideNotify() {
        if (AdManager.isAdsEnabled() == true) {
            // Both cancelling and nulling are needed: a cancelled java.util.Timer cannot be
            // scheduled again, so showNotify needs the null to know it must build a new one.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public final void showNotify() {
        if (AdManager.isAdsEnabled() == true) {
            if (timer == null) {
                timer = new Timer();
                // The first run comes after 500 ms and then every 1000 ms, until hideNotify
                // cancels the timer.
                timer.schedule(new RefreshTask(this), 500, 1000);
            }
        }

    }

    public final void createMainMenu() {
        System.out.println("....................Create Main Menu get Called.......................");
        // The eight branches come down to two choices: being registered puts the register label at
        // index 2, and being premium adds "Buy App" after it; the ads flag does not change the
        // list. For example, registered and premium gives seven items with "Buy App" at index 3.
        // An exception is printed and swallowed, and menuItems then keeps its previous array.
        try {
            if (AdManager.isAdsEnabled()) {
                if (!AdManager.isRegistered()) {
                    if (AdManager.isPremium() == true) {
                        freeAppsItem = false;
                        buyAppItem = true;


                        System.out.println("111111111111111111111");
                        String menuItems[] = {"Start",
                                "Winners",
                                "Buy App",
                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK---- 1--------------");
                        // Assigning the static array is what MenuList shows on its next paint;
                        // MenuList's selectedIndex is not reset here, so it can point past the end
                        // of a shorter new list.
                        this.menuItems = menuItems;
                    } else if (AdManager.isPremium() == false) {

                        freeAppsItem = false;
                        buyAppItem = false;

                        System.out.println("2222222222222222222222");
                        String menuItems[] = {"Start",
                                "Winners",

                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK--- 2--------------");
                        this.menuItems = menuItems;
                    }
                } else if (AdManager.isRegistered()) {
                    if (AdManager.isPremium()) {


                        freeAppsItem = true;
                        buyAppItem = true;

                        System.out.println("3333333333333333333333333333333");
                        String menuItems[] = {"Start",
                                "Winners",
                                AdManager.getRegisterLabel(),
                                "Buy App",
                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK--- 3--------------");
                        this.menuItems = menuItems;
                    } else if (!AdManager.isPremium()) {

                        freeAppsItem = true;
                        buyAppItem = false;

                        System.out.println("444444444444444444444444");
                        String menuItems[] = {"Start",
                                "Winners",
                                AdManager.getRegisterLabel(),

                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK--- 4--------------");
                        this.menuItems = menuItems;
                    }
                }
            } else if (!AdManager.isAdsEnabled()) {
                if (!AdManager.isRegistered()) {
                    if (AdManager.isPremium()) {

                        freeAppsItem = false;
                        buyAppItem = true;

                        System.out.println("555555555555555555555555");
                        String menuItems[] = {"Start",
                                "Winners",
                                "Buy App",
                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK---- 1--------------");
                        this.menuItems = menuItems;
                    } else if (!AdManager.isPremium()) {

                        freeAppsItem = false;
                        buyAppItem = false;

                        System.out.println("666666666666666666666666");
                        String menuItems[] = {"Start",
                                "Winners",

                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK--- 2--------------");
                        this.menuItems = menuItems;

                    }
                } else if (AdManager.isRegistered()) {
                    if (AdManager.isPremium()) {

                        freeAppsItem = true;
                        buyAppItem = true;

                        System.out.println("77777777777777777777");
                        String menuItems[] = {"Start",
                                "Winners",
                                AdManager.getRegisterLabel(),
                                "Buy App",
                                "About", "Help",
                                "Exit"
                        };

                        System.out.println("OK--- 3--------------");
                        this.menuItems = menuItems;
                    } else if (!AdManager.isPremium()) {

                        freeAppsItem = true;
                        buyAppItem = false;

                        System.out.println("888888888888888888888");
                        String menuItems[] = {"Start",
                                "Winners",
                                AdManager.getRegisterLabel(),
                                "About", "Help",
                                "Exit"
                        };


                        this.menuItems = menuItems;
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("..............Error in CreateMenu....................");
        }
    }


    /*
     * Scale the image to fit the menu items
     */
    private static Image scaleImage(Image image, int width, int height) {
        // A null source gives a blank mutable image of the target size instead of failing.
        if (image == null) return Image.createImage(width, height);
        int imgHeight = image.getHeight();
        int imgWidth = image.getWidth();
        // If the source already has the target size it is returned as is, with no copy.
        if (imgHeight == height && imgWidth == width)
            return image;

        int scansize = image.getWidth();
        int srcWidth = image.getWidth();
        int srcHeight = image.getHeight();

        int buffer1[] = new int[srcWidth * srcHeight];
        image.getRGB(buffer1, 0, scansize, 0, 0, srcWidth, srcHeight);

        // Nearest-neighbour scaling: each target pixel takes the source pixel at the matching
        // position, using integer division. Scaling 100 pixels wide to 70, target x=35 reads
        // source x = 35*100/70 = 50; rows are picked the same way with y*srcHeight/height.
        int buffer2[] = new int[width * height];
        for (int y = 0; y < height; y++) {
            int p = y * width;
            int q = (y * srcHeight / height) * scansize;
            for (int x = 0; x < width; x++) {
                int m = q + x * srcWidth / width;
                buffer2[p + x] = buffer1[m];
            }
        }
        // processAlpha is true, so transparent pixels in the source stay transparent in the
        // result.
        return Image.createRGBImage(buffer2, width, height, true);
    }

    public final void paint(Graphics g) {
        drawBackground(g);
        menu.paint(g);
        // MenuList.paint narrows the clip to the list window, so the clip is reset to full screen
        // before the overlay is drawn; without this the overlay would be cut to the list area.
        g.setClip(0, 0, getWidth(), getHeight());
        ScreenOverlay.drawOverlay(g, getWidth(), getHeight());
    }

    public final void drawBackground(Graphics g) {
        // Set the current clipping area to occupy the entire screen
        g.setClip(0, 0, getWidth(), getHeight());

        // The image is centred on the fixed point (88,104), not on a point worked out from
        // getWidth() and getHeight().
        g.drawImage(ImageLoader.backgroundImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void keyPressed(int keyCode) {

        // Any key other than select (-5) or 5 hides both ads, so moving off an ad also clears its
        // highlight.
        if (keyCode != -5 && keyCode != Canvas.KEY_NUM5) {
            AdManager.setTopAdVisible(false);
            AdManager.setBottomAdVisible(false);
        }


        // Key -5 is treated as select. Each branch repeats one of the layouts from createMainMenu;
        // for example, with the register item and no "Buy App", index 3 opens About. The
        // ads-enabled half and the ads-disabled half are identical. When MenuList has moved the
        // selection onto an ad (index -1 or menuItems.length), no index matches and only the ad
        // block below acts.
        if (keyCode == -5) {
            int selectionIndex = 0;

            System.out.println(".........................start ok key pressed   index............................" + menu.selectedIndex);
            System.out.println(".........................start ok key pressed   selectionIndex............................" + selectionIndex);

            if (AdManager.isAdsEnabled()) {
                if (!freeAppsItem) {
                    if (buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  1..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openBuyApp();
                        } else if (menu.selectedIndex == 3) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 4) {
                            showHelp();
                        } else if (menu.selectedIndex == 5) {
                            AdManager.exitApp();
                        }
                    } else if (!buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  2..........");

                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 3) {
                            showHelp();
                        } else if (menu.selectedIndex == 4) {
                            AdManager.exitApp();
                        }
                    }
                } else if (freeAppsItem) {
                    if (buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  3..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openRegister();
                        } else if (menu.selectedIndex == 3) {
                            AdManager.openBuyApp();
                        } else if (menu.selectedIndex == 4) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 5) {
                            showHelp();
                        } else if (menu.selectedIndex == 6) {
                            AdManager.exitApp();
                        }
                    } else if (!buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  4..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openRegister();
                        } else if (menu.selectedIndex == 3) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 4) {
                            showHelp();
                        } else if (menu.selectedIndex == 5) {
                            AdManager.exitApp();
                        }
                    }
                }
            } else if (!AdManager.isAdsEnabled()) {
                if (!freeAppsItem) {
                    if (buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  5..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openBuyApp();
                        } else if (menu.selectedIndex == 3) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 4) {
                            showHelp();
                        } else if (menu.selectedIndex == 5) {
                            AdManager.exitApp();
                        }
                    } else if (!buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  6..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 3) {
                            showHelp();
                        } else if (menu.selectedIndex == 4) {
                            AdManager.exitApp();
                        }
                    }
                } else if (freeAppsItem) {
                    if (buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  7..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openRegister();
                        } else if (menu.selectedIndex == 3) {
                            AdManager.openBuyApp();
                        } else if (menu.selectedIndex == 4) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 5) {
                            showHelp();
                        } else if (menu.selectedIndex == 6) {
                            AdManager.exitApp();
                        }
                    } else if (!buyAppItem) {
                        System.out.println("...................Ok Keyy Pressed  8..........");
                        if (menu.selectedIndex == 0) {
                            startGame();
                        } else if (menu.selectedIndex == 1) {
                            showWinners();
                        } else if (menu.selectedIndex == 2) {
                            AdManager.openRegister();
                        } else if (menu.selectedIndex == 3) {
                            AdManager.openAbout();
                        } else if (menu.selectedIndex == 4) {
                            showHelp();
                        } else if (menu.selectedIndex == 5) {
                            AdManager.exitApp();
                        }
                    }
                }
            }

            System.out.println("........................Check there...........................");
            // Top takes precedence over bottom, and an ad opens only if it is both visible and
            // clickable. Because every other key hides both ads, this mostly fires when the
            // selection sits on an ad.
            if (AdManager.isAdsEnabled()) {
                System.out.println("........................Check there...........................");
                if (AdManager.isTopAdVisible()) {
                    if (AdManager.isTopAdClickable()) {
                        System.out.println("----------TOP ADD HIT----------");
                        AdManager.openTopAd();
                    }
                } else if (AdManager.isBottomAdVisible()) {
                    if (AdManager.isBottomAdClickable()) {
                        System.out.println("----------BOTTOM ADD HIT----------");
                        AdManager.openBottomAd();
                    }
                }


            }
        }


        // Every key is forwarded, including select; MenuList has no case for -5, so select leaves
        // its position unchanged.
        menu.keyPressed(keyCode);
        repaint();
    }

    private void showHelp() {
        // The help scroll positions are shared statics, so they are reset here to open help at the
        // top each time.
        TextScroller.thumbY = 0;
        TextScroller.scrollY = 0;
        splash.midlet.setScreen(helpScreen);
    }

    private void showWinners() {
        splash.midlet.setScreen(highScores);
    }

    private void startGame() {
        // Resume the saved game if there is one, else start a new one
        highScores.loadPrevGame();
        // A saved game counts only when it has lives left and a level above 1; otherwise a fresh
        // game is started.
        if (HighScoreCanvas.prevLives <= 0 || HighScoreCanvas.prevLevel <= 1) {

            if (continueMenu != null && continueMenu.gameScreen != null && continueMenu.gameScreen.levels != null) {
                // Clearing the old game's levelImage fields makes those images unreachable through
                // the old screen before a new MazeCanvas is built.
                continueMenu.gameScreen.levels.levelImage = null;

                if (continueMenu.gameScreen.levelScreen != null) {
                    continueMenu.gameScreen.levelScreen.levelImage = null;
                }

            }


            continueMenu.gameScreen = new MazeCanvas(continueMenu);

            // Overwrites the stored game with the values 1, 0, 0 before the new game starts.
            highScores.savePrevGame(1, 0, 0);
            continueMenu.startNewGame();

            splash.midlet.setScreen(continueMenu.gameScreen);
        } else {
            // Copies the saved level, lives and score into the statics that MazeCanvas and Hud
            // read, then opens continueMenu instead of going straight to the game.
            MazeCanvas.stage = HighScoreCanvas.prevLevel;
            Hud.life = HighScoreCanvas.prevLives;
            Hud.bonusScore = HighScoreCanvas.prevScore;
            splash.midlet.setScreen(continueMenu);
        }
    }

    private int tickCount = 0;

    public final void onTick() {
        // Counts calls; ads refresh on each multiple of AdManager.getRefreshInterval(). For
        // example, an interval of 30 refreshes on calls 30, 60 and so on, while a repaint happens
        // on every call.
        tickCount++;

        if (tickCount % AdManager.getRefreshInterval() == 0) {
            if (AdManager.isAdsEnabled()) {
                AdManager.refreshAds();
            }
        }


        repaint();
    }
    /**
     * Set only by createMainMenu and read by MenuList; it is null until the first call.
     */
    static String menuItems[];

}
