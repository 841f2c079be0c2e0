/*
 * Between-level screen: paint shows the picture for the level just reached with Next and Main Menu
 * labels, and keyPressed either starts the next level or saves progress and leaves. Key -7 calls
 * loadLevel with the current MazeCanvas.stage, starts the game timer and switches the display back
 * to the MazeCanvas. Key -6 writes a saved game through the high-score object, then opens name
 * entry if the total beats a stored score. Stage 5 is treated as final: no Next label is drawn,
 * and -7 does nothing.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdManager;

public final class LevelCanvas extends Canvas {

    public MazeCanvas game;
    public Image levelImage;
    /**
     * Set when key -6 opens name entry; while it is true, that key no longer switches to the main
     * menu itself.
     */
    public static boolean pendingReset = false;

    public LevelCanvas(MazeCanvas gc) {
        this.game = gc;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        g.setFont(this.game.font);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Stage 1 draws the image held by game.levels, and stages 2 to 5 draw the one held by
        // game.levelScreen, but only when this canvas's own levelImage is non-null; both are
        // offset by the HUD height.
        if (MazeCanvas.stage == 1) {
            if (game.levels.levelImage != null) {
                g.drawImage(this.game.levels.levelImage, 4, 4 + MazeCanvas.hudOffset, Graphics.TOP | Graphics.LEFT);
            }

        } else if (MazeCanvas.stage == 2
                || MazeCanvas.stage == 3
                || MazeCanvas.stage
                == 4
                || MazeCanvas.stage == 5) {
            if (levelImage
                    != null) {

                g.drawImage(
                        this.game.levelScreen.levelImage,
                        4,
                        4
                        + MazeCanvas.hudOffset,
                        Graphics.TOP | Graphics.LEFT);

            }
        }
        g.setColor(0);
        // No Next label on stage 5, matching key -7 doing nothing there.
        if (MazeCanvas.stage != 5) {
            g.drawString(
                    "Next",
                    g.getClipWidth() - 4,
                    g.getClipHeight() - 4,
                    Graphics.BOTTOM | Graphics.RIGHT);

        }
        g.drawString(
                "Main Menu",
                4,
                g.getClipHeight() - 4,
                Graphics.BOTTOM | Graphics.LEFT);

        // The top ad is painted last so it stays above the level image.
        if (AdManager.isEnabled()) {
            if (AdManager.hasTopAd()) {
                AdManager.drawTopAd(g);

            }
        }
    }

    /**
     * The stage argument picks both the picture and the start method: stage 1 loads /two.jpg and
     * calls startLevelOne, and so on up to stage 4, which loads /five.jpg and calls
     * startLevelFour; any other value, such as 5, does nothing. Each branch drops both image
     * references before loading, so the previous picture is unreachable from these fields while
     * the new one is decoded. A failed load is printed and leaves levelImage null, yet the level
     * still starts.
     */
    public final void loadLevel(int stage) {
        if (stage == 1) {
            if (this.game.levels
                    != null) {

                this.game.levels.levelImage = null;
            }

            levelImage = null;
            try {
                levelImage = Image.createImage("/two.jpg");
            } catch (Exception e) {
                System.out.println("Level two Image load=" + e);
            }

            this.game.levels.startLevelOne();
        } else if (stage == 2) {
            if (this.game.levels != null) {

                this.game.levels.levelImage = null;
            }

            levelImage = null;
            try {
                levelImage = Image.createImage("/three.jpg");
            } catch (Exception e) {
                System.out.println("Level Three Image load=" + e);
            }

            this.game.levels.startLevelTwo();
        } else if (stage == 3) {
            if (this.game.levels != null) {

                this.game.levels.levelImage = null;
            }

            levelImage = null;
            try {
                levelImage = Image.createImage("/four.jpg");
            } catch (Exception e) {
                System.out.println("Level Four Image load=" + e);
            }

            this.game.levels.startLevelThree();
        } else if (stage == 4) {
            if (this.game.levels != null) {

                this.game.levels.levelImage = null;
            }

            levelImage = null;
            try {
                levelImage = Image.createImage("/five.jpg");
            } catch (Exception e) {
                System.out.println("Level Five Image load=" + e);
            }

            this.game.levels.startLevelFour();
        }
    }

    public final void keyPressed(int i) {
        // Every key but -5 clears the top ad selection, so -1 followed by any other key cancels
        // it.
        if (i != -5) {
            System.out.println("keyPressed=" + i);
            AdManager.setTopAdSelected(false);
            System.out.println("keyPressed=222222222" + AdManager.isTopAdSelected());

        }
        switch (i) {
            case -7:
                // Runs only when every link from continueMenu to the midlet is non-null; otherwise
                // the key is ignored. The level is loaded and the timer started before the display
                // switches back to the game.
                if (MazeCanvas.stage != 5) {

                    levelImage
                            = null;
                    if (this.game.continueMenu != null) {
                        if (this.game.continueMenu.owner != null) {
                            if (this.game.continueMenu.owner.splash != null) {
                                if (this.game.continueMenu.owner.splash.midlet != null) {
                                    this.loadLevel(MazeCanvas.stage);
                                    this.game.startTimer();
                                    this.game.continueMenu.owner.splash.midlet.setScreen(this.game);
                                }
                            }
                        }
                    }
                }
                break;
            case -6: {
                levelImage
                        = null;
                // With lives left, the save resumes at the next stage with the current score and
                // lives: stage 2 with 900 points and 3 lives saves (3, 900, 3). After the last
                // stage, or with no lives, the save is reset to (1, 0, 0).
                if (MazeCanvas.stage != 5) {

                    if (Hud.life > 0) {
                        this.game.continueMenu.owner.highScores.savePrevGame(
                                MazeCanvas.stage + 1,
                                Hud.totalScore,
                                Hud.life);
                    } else if (Hud.life <= 0) {
                        this.game.continueMenu.owner.highScores.savePrevGame(1, 0, 0);
                    }
                } else if (MazeCanvas.stage == 5) {
                    this.game.continueMenu.owner.highScores.savePrevGame(1, 0, 0);
                }
                this.game.continueMenu.owner.highScores.loadScores();

                // Scans the reloaded table for the first entry below the total: with scores {500,
                // 300, 100} and a total of 350 it stops at index 1 and opens name entry, while a
                // total of 50 matches nothing and falls through to the main menu.
                for (int index = 0; index
                        < this.game.continueMenu.owner.highScores.scores.length; index++) {
                    if (Hud.totalScore
                            > this.game.continueMenu.owner.highScores.scores[index]) {
                        if (this.game.levels != null) {

                            this.game.levels.levelImage = null;
                            levelImage = null;
                        }

                        this.game.continueMenu.owner.highScores.showNameEntry();
                        pendingReset = true;
                        break;
                    }
                }

                if (this.game.levels != null) {

                    this.game.levels.levelImage = null;
                    levelImage = null;
                }

                // Name entry takes over the display, so the main menu is shown only when no score
                // qualified.
                if (!pendingReset) {

                    this.game.continueMenu.owner.splash.midlet.setScreen(this.game.continueMenu.owner);
                }
            }
            break;
            // Opens the top ad only if -1 selected it earlier, then always clears the selection.
            case -5:
                if (AdManager.isTopAdSelected()) {
                    AdManager.openTopAd();
                }
                AdManager.setTopAdSelected(false);
                break;
            case -1:
                if (!AdManager.isTopAdSelected()) {
                    AdManager.setTopAdSelected(true);
                }
                break;
        }
        // serviceRepaints makes the paint finish before keyPressed returns.
        repaint();
        serviceRepaints();
    }

}
