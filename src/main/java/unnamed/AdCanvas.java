/*
 * Draws a full-screen black canvas with three centred white text lines and a white soft-key bar at
 * the bottom, and turns key presses and taps into actions on the AdsEngine host. setLabels only
 * stores the lines that paint shows, so callers must trigger the repaint themselves. paint and
 * keyPressed test the same static AdsEngine flags (aboutMode, updateMode, upgradeMode, adsEnabled,
 * engineReady) and AppSettings.status, so each right soft-key label names what the right key then
 * does. Taps in the bottom area are turned into soft-key codes and handled by keyPressed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class AdCanvas extends Canvas {

    //local referece of the main AdsEngine app
    private AdsEngine app;

    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    private String topText = "";
    private String bottomText = "";
    private String middleText = "";

    /**
     * Full-screen mode gives the canvas the whole display, which is why it draws its own soft-key
     * bar along the bottom edge.
     */
    protected AdCanvas(AdsEngine host) {
        this.app = host;

        this.setFullScreenMode(true);

    }

    protected final void paint(Graphics g) {

        g.setFont(this.font);

        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());//painting Black screen


        //Painting top line
        g.setColor(255, 255, 255);
        // The lines are anchored by their top edge, one font height apart around the vertical
        // centre: with height 320 and a 16-pixel font, the top, middle and bottom lines start at y
        // 144, 160 and 176.
        g.drawString(this.topText, this.getWidth() / 2, ((this.getHeight() / 2) - font.getHeight()), Graphics.TOP | Graphics.HCENTER);

        //Painting middle line
        g.drawString(this.middleText, this.getWidth() / 2, (this.getHeight() / 2), Graphics.TOP | Graphics.HCENTER);

        //Painting bottom line
        g.drawString(this.bottomText, this.getWidth() / 2, ((this.getHeight() / 2) + font.getHeight()), Graphics.TOP | Graphics.HCENTER);

        // Soft keys follow the mode flags: updateMode is checked before upgradeMode, and with
        // neither set no bar is drawn at all. In about mode the right key always reads Back.
        if (AdsEngine.aboutMode) {
            if (AdsEngine.updateMode) {
                drawSoftKeys(g, "Download", "Back");
            } else if (AdsEngine.upgradeMode) {
                drawSoftKeys(g, " More Details", "Back");
            }
        } else {
            if (AdsEngine.updateMode) {
                // Outside about mode the right label mirrors keyPressed: Exit when ads are enabled
                // and AppSettings.status is not 2, Continue otherwise.
                if (AdsEngine.adsEnabled && AppSettings.status != 2) {
                    drawSoftKeys(g, "Download", "Exit");
                } else {
                    drawSoftKeys(g, "Download", "Continue");
                }
            } else if (AdsEngine.upgradeMode) {
                if (AdsEngine.engineReady) {
                    drawSoftKeys(g, " More Details", "Continue");
                } else {
                    drawSoftKeys(g, " More Details", "Exit");
                }
            }
        }


    }

    protected final void setLabels(String topLabel, String middleLabel, String bottomLabel) {
        this.topText = topLabel;
        this.bottomText = bottomLabel;
        this.middleText = middleLabel;
    }

    private void drawSoftKeys(Graphics g, String sk_Left, String sk_Right) {
        // The bar is one font height tall and is drawn only when at least one label is non-empty;
        // an empty label leaves its side blank.
        if (sk_Left.length() > 0 || sk_Right.length() > 0) {
            //Using white color for the softkey bar
            g.setColor(255, 255, 255);
            g.fillRect(0, this.getHeight() - this.font.getHeight(), this.getWidth(), this.font.getHeight());
            // using black color for softkey text
            g.setColor(0);
            g.setFont(this.font);
            // On wide screens center each soft key in its half of the screen

            if (this.getWidth() > 320) {
                // On screens wider than 320 pixels the left label is centred on the quarter mark:
                // width 360 with a 60-pixel label gives 90 - 30 = 60. The value is clamped at 0,
                // so a label wider than half the screen still starts on screen.
                int x = (this.getWidth() / 4) - (this.font.stringWidth(sk_Left)) / 2 ;
                if (x < 0) {
                    x = 0;
                }

                if (sk_Left.length() > 0) {
                    g.drawString(sk_Left, x, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
                
                // The right label is centred on the three-quarter mark (180 + 90 - 30 = 240 for
                // the same sizes) and is not clamped.
                x = (this.getWidth() / 2) + (this.getWidth() / 4) - (this.font.stringWidth(sk_Right))/2 ;

                if (sk_Right.length() > 0) {
                    g.drawString(sk_Right, x, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
            } else {
                // On narrower screens the left label sits 2 pixels from the left edge and the
                // right label is anchored to the right edge.
                if (sk_Left.length() > 0) {
                    g.drawString(sk_Left, 2, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                }
                if (sk_Right.length() > 0) {
                    g.drawString(sk_Right, this.getWidth(), this.getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
                }
            }
            g.setFont(this.font);
        }
    }

    /**
     * The touch zone is two font heights tall, twice the height of the drawn bar. Its left half
     * sends code -6 and its right half sends -7; taps exactly at x 0 or on the centre line are
     * ignored.
     */
    protected final void pointerReleased(int x, int y) {
        //check for the soft key bar
        if (x > 0 && x < getWidth() / 2 && y > getHeight() - (this.font.getHeight() << 1) && y < getHeight()) {
            keyPressed(-6);
        } else if (x > getWidth() / 2 && x < getWidth() && y > getHeight() - (this.font.getHeight() << 1) && y < this.getHeight()) {
            keyPressed(-7);

        }
    }

    /**
     * Codes -6 and -5 both open the link of the current mode, and -7 navigates; any other key does
     * nothing. With neither update nor upgrade mode set, -6 and -5 also do nothing.
     */
    protected final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
                //Opening the Link
                if (AdsEngine.updateMode) {
                    app.openLink(app.updateLink);
                } else if (AdsEngine.upgradeMode) {
                    app.openLink(app.upgradeLink);
                }
                break;

            case -7:
                if (AdsEngine.aboutMode) {
                    app.showMenu();
                } else if (AdsEngine.updateMode) {
                    if (AdsEngine.adsEnabled && AppSettings.status != 2) {
                        app.exitApp();
                    } else {
                        app.showMain();
                    }

                } else if (AdsEngine.upgradeMode) {
                    if (AdsEngine.engineReady) {
                        app.showMain();
                    } else {
                        app.exitApp();
                    }
                }
                break;
        }
    }
}
