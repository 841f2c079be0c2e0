/*
 * Draws the top and bottom ad banners with a full-screen clip. Any exception is caught, prompts a
 * garbage-collection request and prints its trace.
 */
package app;

import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

public final class ScreenOverlay {

    public static void drawOverlay(Graphics graphics, int width, int height)
    {
        try
        {
        
        graphics.setFont(MainMenuCanvas.boldFont);

        graphics.setClip(0, 0, width, height);
        AdManager.drawTopBanner(graphics);

        AdManager.drawBottomBanner(graphics);
        graphics.setClip(0, 0, width, height);
         }catch(Exception e)
        {
             System.gc();
            e.printStackTrace();
        }
    }

}
