/*
 * Static facade the game calls for ads, updates, registration and billing; nearly every method
 * forwards to one shared AdsEngine. Construct an AdManager before calling any static method that
 * uses engine, because engine stays null until then, and each new instance replaces the shared
 * engine. Many aliases map onto the same few engine calls, so several names read or change the
 * same state. For example, every top-selection setter flips the one top highlight flag.
 */
package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.StartMidlet;

/**
 * The engine's face to the game: one static member per name the game calls.
 */
public final class AdManager {

    StartMidlet midlet;
    Displayable mainScreen;
    private static AdsEngine engine;
    private static boolean   started = false;

    public AdManager( StartMidlet midlet, Displayable mainScreen ) {
        this.midlet     = midlet;
        this.mainScreen = mainScreen;
        // The field is static, so the most recently constructed manager's engine serves every
        // static call; the engine receives this instance as its owner.
        engine = new AdsEngine( this );
    }

    /**
     * Clears both highlights and sets the flag that isStarted reports; being package-private, only
     * code in this package can call it.
     */
    void prepareMainScreen() {
        engine.setTopHighlight( false );
        engine.setBottomHighlight( false );
        started = true;
    }

    public static boolean isStarted() { return started; }
    /**
     * Sets the engine's static ready flag, which is separate from the started flag that
     * prepareMainScreen sets.
     */
    public static void start() { AdsEngine.engineReady = true; }

    public static void show() {
        // The checks short-circuit in order: a pending forced update wins, then an upgrade, and
        // authorization is checked only when both return false.
        if( !engine.checkForceUpdate() && !engine.checkUpgrade() ) {
            engine.checkAuthorization();
        }
    }

    public static boolean isEnabled() { return AdsEngine.isAdsEnabled(); }
    public static boolean isAdsEnabled() { return AdsEngine.isAdsEnabled(); }
    public static boolean isTopAdEnabled() { return AdsEngine.isAdsEnabled(); }

    public static boolean hasTopAd() { return AdsEngine.isStaticAdsLoaded(); }
    public static boolean isTopAdClickable() { return AdsEngine.isStaticAdsLoaded(); }
    public static boolean isAdReady() { return AdsEngine.isStaticAdsLoaded(); }
    public static boolean hasBottomAd() { return AdsEngine.isBannersLoaded(); }
    public static boolean isBottomAdClickable() { return AdsEngine.isBannersLoaded(); }

    public static void setTopSelected( boolean b ) { engine.setTopHighlight( b ); }
    public static void setTopAdSelected( boolean b ) { engine.setTopHighlight( b ); }
    public static void setTopAdVisible( boolean b ) { engine.setTopHighlight( b ); }
    public static void setAdVisible( boolean b ) { engine.setTopHighlight( b ); }
    public static void setBottomSelected( boolean b ) { engine.setBottomHighlight( b ); }
    public static void setBottomAdSelected( boolean b ) { engine.setBottomHighlight( b ); }
    public static void setBottomAdVisible( boolean b ) { engine.setBottomHighlight( b ); }
    /**
     * setAdPaused drives the bottom highlight too, so pausing and selecting the bottom ad share
     * one flag.
     */
    public static void setAdPaused( boolean b ) { engine.setBottomHighlight( b ); }

    public static boolean isTopSelected() { return engine.isTopHighlight(); }
    public static boolean isTopAdSelected() { return engine.isTopHighlight(); }
    public static boolean isTopAdVisible() { return engine.isTopHighlight(); }
    public static boolean isBottomAdEnabled() { return engine.isTopHighlight(); }
    public static boolean isBottomSelected() { return engine.isBottomHighlight(); }
    public static boolean isBottomAdSelected() { return engine.isBottomHighlight(); }
    public static boolean isBottomAdVisible() { return engine.isBottomHighlight(); }

    public static void openTopAd() { engine.clickTopAd(); }
    public static void showTopAd() { engine.clickTopAd(); }
    public static void openBottomAd() { engine.clickBottomAd(); }

    public static void drawTopBanner( Graphics g ) { engine.paintTopAd( g ); }
    public static void drawTopAd( Graphics g ) { engine.paintTopAd( g ); }
    public static void paintAd( Graphics g ) { engine.paintTopAd( g ); }
    public static void drawBottomBanner( Graphics g ) { engine.paintBottomAd( g ); }

    /**
     * Uses the loaded bottom ad image's height if there is one; otherwise it uses the line height
     * of the small plain monospace font, so the layout still reserves one text line.
     */
    public static int getBannerHeight() {
        if( engine.bottomAdImage != null ) {
            return engine.bottomAdImage.getHeight();
        }
        return Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    }
    public static int getAdHeight() { return getBannerHeight(); }
    public static int getBottomAdHeight() { return getBannerHeight(); }

    public static boolean isRegistered() { return engine.isFreeAppsOn(); }
    public static boolean isFreeAppsMenuEnabled() { return engine.isFreeAppsOn(); }
    public static String getRegisterLabel() { return engine.getFreeAppsLabel(); }
    public static void openRegister() { engine.openAdLink(); }
    public static boolean isPremium() { return engine.isBillingOn(); }
    public static void openBuyApp() { engine.openBilling(); }
    public static void openAbout() { engine.showMenu(); }
    public static void exitApp() { engine.exitApp(); }

    public static void refreshAds() { engine.invokeApp(); }

    /**
     * Trims and parses the engine's refreshSeconds text; zero, negative, unparsable or null text
     * falls back to 30 through the guard or the catch, so " 45 " gives 45 and "0" gives 30.
     */
    public static int getRefreshInterval() {
        try {
            int seconds = Integer.parseInt( engine.refreshSeconds.trim() );
            return ( seconds > 0 ) ? seconds : 30;
        } catch( Exception ex ) {
            return 30;
        }
    }

    public static void setLayout( int w, int h, int topY, int bottomY ) { engine.setLayout( w, h, topY, bottomY ); }
}
