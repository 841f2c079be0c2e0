/*
 * Runs the advertising, licensing and update side of a MIDlet. The constructor reads
 * engine_config.txt and URLConfig.txt from the JAR, restores stored state through AppSettings,
 * loads fallback banners and may start a background InvokeTask. Network work happens off the UI
 * thread in the Runnable tasks started here and in the static handle* methods. Each handle* method
 * takes an engine, tries up to three alternative URLs, splits the '#'-separated reply, and writes
 * the results into the engine's fields and into AppSettings. Most request URLs go through
 * buildUrl, which fills empty query parameters from current state, so fields such as sessionId,
 * topAdClicked and fileType must be set before a URL is built. The canvas side calls setLayout,
 * the paint methods and the click methods, and menus and forms send their commands back to
 * commandAction.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Many fields are static, so their values are shared by every engine instance and by the static
 * handle* methods. Instance fields hold per-engine link tables, screens and ad state.
 */
final class AdsEngine implements CommandListener {
    private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * The constructor replaces this with a URL that carries duc, offset and file type.
     * loadAdBanners then copies it into both ad targets, so it must be rebuilt before the banners
     * load.
     */
    protected static String baseUrl = "http://vendor.example/scms/wap/index.aspx";
    /**
     * handleAdsConfigResponse fills these from the three adsXmlLinks passed through buildUrl.
     */
    protected String   adsXmlUrls[]     = new String[3];
    protected String   updateLink       = "";
    /**
     * clickTopAd and clickBottomAd set this before they build their URLs. buildUrl reads it to
     * choose between the top and bottom ad's id and Target values.
     */
    private   static boolean  topAdClicked     = false;
    /**
     * Sent as AdsId= and overwritten from field 5 of the engine config.
     */
    private   String   adsId            = "00000";
    /**
     * Sent as SessionId=. handleAdsConfigResponse overwrites it with the first field of the
     * ads-config reply.
     */
    private   String   sessionId        = "00000";
    /**
     * Minutes between InvokeTask restarts, checked in invokeApp. handleAdsConfigResponse
     * overwrites it from the server and turns "0" into "2".
     */
    private   String   intervalMinutes  = "5";
    /**
     * handleAdsConfigResponse overwrites this from the server and turns "0" into "30".
     */
    protected String   refreshSeconds   = "30";
    /**
     * A ddMMyy string built in loadUrlConfig and sent as instDate=.
     */
    private   String   installDate      = "010101";
    protected String   extraLink        = "";
    /**
     * Each link table from here down holds three alternative URLs filled in loadUrlConfig. Slot 0
     * is tried first and slots 1 and 2 are fallbacks, or they are picked by
     * EngineSettings.linkIndex.
     */
    private   String   masterLinks[];
    private   String   adClickLinks[];
    private   String   adsConfigLinks[];
    private   String   versionLinks[];
    protected String   upgradeLinks[];
    protected String   feedbackLinks[];
    protected String   buyLinks[];
    private   String   adsXmlLinks[];
    private   String   adLinks[];
    private   String   priceLinks[];
    protected String   extraUrls[];
    private   String   usaCheckLinks[];
    protected static String   duc              = "";
    protected static String   offset           = "";
    protected static String   versionNo        = "";
    protected static String   buildNo          = "";
    protected static String   appName          = "";
    protected static boolean  adsEnabled       = true;
    protected static boolean  staticAdsLoaded  = false;
    protected static boolean  bannersLoaded    = false;
    /**
     * Label for the free-apps entry. It falls back to "Free Apps" whenever the server disables the
     * entry or sends two characters or fewer.
     */
    private   String   freeAppsLabel    = "Free Apps";
    private   boolean  topHighlight     = false;
    private   boolean  bottomHighlight  = false;
    protected Image    topAdImage;
    protected Image    bottomAdImage;
    protected Image    topAdImageDefault;
    protected Image    bottomAdImageDefault;
    private   boolean  forceUpdateEnabled = false;
    private   boolean  upgradeAvailable   = false;
    private   boolean  freeAppsEnabled    = true;
    protected boolean  fileCracked        = false;
    protected String   topAdText          = "";
    protected String   bottomAdText       = "";
    protected String   topAdTarget        = "";
    protected String   bottomAdTarget     = "";
    private   String   authKey            = "";
    protected String   upgradeLink        = "";
    /**
     * Default size until setLayout is called; the values are sent as W= and H= in built URLs.
     */
    private   int      screenWidth        = 240;
    private   int      screenHeight       = 320;
    /**
     * Top edge of the top banner and bottom edge of the bottom banner, set through setLayout.
     */
    private   int      topAdY             = 0;
    private   int      bottomAdY          = 0;
    public    String   fileType           = "";
    private   String   engineVersion      = "";
    /**
     * The digits after the first character of master-link field 5, or 5 when that field is a
     * single character.
     */
    private   int      updateLevel        = 15;
    /**
     * Fill drawn 2 pixels beyond a highlighted banner or text line on each side.
     */
    private   int      highlightColor     = 0xff0000;
    private   AdManager        host;
    protected AppSettings      registry;
    protected EngineSettings   settings;
    private   AdCanvas         updateScreen;
    protected AdCanvas         adScreen;
    private   BangoBillingForm buyHandler;
    private   AboutScreen      aboutPage;
    private   FeedbackForm     feedbackPage;
    private   AppInfo          configParser;
    /**
     * Lets handleAdsConfigResponse schedule its follow-up fetch only once per engine.
     */
    private   boolean firstRun = true;
    /**
     * Millisecond time of the latest ads-config request. invokeApp measures the invoke interval
     * from this value.
     */
    private   static long lastAdsTime    = 0L;
    private   static long lastInvokeTime = 0L;
    private Command exitCommand;
    private Form    priceForm;
    /**
     * showInvalidConfig clears this, so the constructor can show the error screen again after all
     * setup steps have run.
     */
    private boolean configValid = true;
    protected static boolean updateMode  = false;
    protected static boolean upgradeMode = false;
    protected static boolean engineReady = false;
    protected static String  price       = "0";
    protected static boolean usaFlag     = false;
    private   Command priceBackCommand;
    private   Command buyCommand;
    private   List    menuList;
    private   Command selectCommand;
    private   Command listBackCommand;
    protected static boolean aboutMode = false;
    /**
     * Counts invokeApp calls. It resets to 0 each time the counted threshold from
     * AdStatusParser.acuValue is reached.
     */
    private static int  invokeCount = 0;

    /**
     * Setup order matters here. The config must parse before AppSettings exists, and baseUrl must
     * be rebuilt before loadAdBanners copies it. loadUrlConfig must fill the link tables before
     * any task can call buildUrl. When the config is invalid, registry stays null and only the
     * error form is shown.
     */
    protected AdsEngine( AdManager h ) {
        host = h;
        configParser = new AppInfo( this );
        boolean valid = false;

        try {
            // loadEngineConfig returns true only when all ten config entries pass isValidConfig. A
            // missing resource makes split or load fail, and that failure lands in the catch
            // below.
            valid = loadEngineConfig();
        } catch( Exception ex ) {
            ex.printStackTrace();
            showInvalidConfig();
        }

        if( valid ) {
            registry   = new AppSettings( this );
            try {
                // Applies stored registration, billing, free-apps and update flags. This may
                // change fileType to "3", and that value is then used in baseUrl below.
                applyFileStatus();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }

            // The duc, offset and fileType values here come from the config or from
            // applyFileStatus, which run above.
            baseUrl = new StringBuffer().append("http://scms.vendor.example/Java/Engine/FreeApps.aspx?duc=")
                                        .append(duc).append("&offset=").append(offset).append("&Ftype=").append(fileType).toString();
            loadAdBanners();
            updateScreen = new AdCanvas( this );
            settings     = new EngineSettings( this );
            buyHandler   = new BangoBillingForm( this );
            aboutPage    = new AboutScreen( this );
            feedbackPage = new FeedbackForm( this );
            adScreen     = new AdCanvas( this );

            try {
                System.out.println("RMS.isRegisteredFile:: " + AppSettings.registered);
                System.out.println("isAdsEnable:: " + adsEnabled);

                // Fills the twelve link tables that buildUrl needs, so it must run before the
                // InvokeTask thread starts below.
                loadUrlConfig();
                registry.loadCrackStatus();
                System.out.println(">>>>>>>File Cracked== " + AppSettings.fileCracked);

                try {
                    // A background invoke starts only when ads are on or the stored crack flag is
                    // set.
                    if( adsEnabled || AppSettings.fileCracked ) {
                        try {
                            startAppInvoke();
                        } catch( Exception ex ) {
                            ex.printStackTrace();
                        }
                    }
                } catch( Exception ex ) {
                    ex.printStackTrace();
                }

                // Refreshes AppSettings.registered. A registered copy turns ads and the crack flag
                // off, but a stored crack flag then turns both back on, because the second check
                // runs last.
                registry.registered();
                if( AppSettings.registered ) {
                    adsEnabled = false;
                    fileCracked= false;
                    registry.setConsoleAuth(false);
                }
                if( AppSettings.fileCracked ) {
                    adsEnabled = true;
                    fileCracked= true;
                }
            } catch( Exception ex ) {
                ex.printStackTrace();
            }

            if( !configValid ) {
                showInvalidConfig();
            }
        } else {
            showInvalidConfig();
        }

        // File type "3" always ends with a cleared stored crack flag, whatever the steps above
        // decided.
        if( fileType.equals("3") ) {
            registry.saveCrackStatus(false, "null");
            registry.loadFlags();
            fileCracked = false;
        }
        
        System.gc();
    }

    /**
     * Compares the stored authDay with the number of days since install. When authDay is behind,
     * it pushes authDay ahead by 15 days once more than 4 days have passed, or by 5 days
     * otherwise, and shows the update prompt. Example: day 3 with authDay 2 stores day 8.
     * Otherwise the main screen appears only when the stored upgrade level is 0 or AdManager
     * reports that it has not started.
     */
    protected final void checkAuthorization() {
        registry.loadAuthSettings();
        long day = elapsedDays();
        System.out.println("RMS.authDay=" + AppSettings.authDay + " day=" + day);

        if( AppSettings.authDay < day ) {
            try {
                // The branch for more than 14 days and the branch for more than 4 days store the
                // same value.
                if( day > 14 ) {
                    registry.loadAuthSettings();
                    registry.saveAuthorization( AppSettings.fileAuthorized, (day + 15) );
                } else if( day > 4 ) {
                    registry.loadAuthSettings();
                    registry.saveAuthorization( AppSettings.fileAuthorized, (day + 15) );
                } else {
                    registry.loadAuthSettings();
                    registry.saveAuthorization( AppSettings.fileAuthorized, (day + 5) );
                }

                showScreen(new UpdatePromptForm(this));
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        } else {
            if( AppSettings.upgradeLevel == 0 || !AdManager.isStarted() ) {
                showMain();
            }
        }
    }

    /**
     * Starts MasterLinkTask on its own thread, so the caller returns before any network reply
     * arrives.
     */
    protected final void startMasterLinkCheck() {
        startAdsFetch();
    }

    /**
     * Any exception from creating or starting the thread is printed and not rethrown, so callers
     * cannot tell whether the fetch began.
     */
    private void startAdsFetch() {
        try {
            new Thread( new MasterLinkTask( this ) ).start();

        } catch( Exception ex ) {
            System.out.println( "tsetValuesAsMasterLinkResponse: Exception Found = " + ex );
        }
    }

    /**
     * Starts RefreshTask with the EngineSettings object, not with this engine.
     */
    void startUpdateFetch() {
        try {
            new Thread( new RefreshTask( this.settings ) ).start();

        } catch( Exception ex ) {
            System.out.println( "tsetValuesAsMasterLinkResponse: Exception Found = " + ex );
        }
    }

    /**
     * Starts InvokeTask on a new thread. Both the constructor and invokeApp call this.
     */
    private void startAppInvoke() {
        try {
            new Thread( new InvokeTask( this ) ).start();

        } catch( Exception ex ) {
            System.out.println( "tsetValuesAsMasterLinkResponse: Exception Found = " + ex );
        }
    }

    /**
     * Splits URLConfig.txt on '#' and copies entries 0-35 in groups of three into twelve tables,
     * in this order: master, upgrade, version, ads config, ads XML, ad click, feedback, buy,
     * price, ad, extra, USA check. Each entry is then passed to EngineSettings.rebaseUrl with the
     * matching default base. The file must hold at least 36 non-empty entries, because split drops
     * empty pieces. Fewer entries throw out of this method into the constructor's catch.
     */
    private void loadUrlConfig() {
        String fileData = readResource( "/newMigitalEngine/URLConfig.txt" );
        String entries[]= split( fileData, "#" );
        masterLinks     = new String[3];
        upgradeLinks    = new String[3];
        versionLinks    = new String[3];
        adsConfigLinks  = new String[3];
        adsXmlLinks     = new String[3];
        adClickLinks    = new String[3];
        feedbackLinks   = new String[3];
        buyLinks        = new String[3];
        priceLinks      = new String[3];
        adLinks         = new String[3];
        extraUrls       = new String[3];
        usaCheckLinks   = new String[3];

        // install date as ddMMyy
        Date today   = new Date(Long.parseLong(EngineSettings.previousImei));
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        int date  = cal.get(Calendar.DATE);
        int month = cal.get(Calendar.MONTH);
        int Year  = cal.get(Calendar.YEAR);
        String strYear = (new StringBuffer().append(Year)).toString();
        // Keeps the last two digits of the four-digit year.
        strYear = strYear.substring(2, strYear.length());
        String strDate = "";
        String strMonth= "";

        if( date < 10 ) {
            strDate = (new StringBuffer().append("0").append(date)).toString();
        } else {
            strDate = (new StringBuffer().append(date)).toString();
        }

        // Calendar.MONTH counts from 0, so the value padded here is that zero-based index. For
        // example, index 2 becomes "02".
        if( month < 10 ) {
            strMonth = (new StringBuffer().append("0").append(month)).toString();
        } else {
            strMonth = (new StringBuffer().append(month)).toString();
        }

        // Example: day 7, month index 2 and year digits "11" give "070211".
        installDate = new StringBuffer().append(strDate.trim())
                     .append(strMonth.trim())
                     .append(strYear.trim()).toString();

        if( entries != null && entries.length > 0 ) {
            int k = 0;
            for( int j=0; j < 3; j++ ) {
                masterLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=3; j < 6; j++ ) {
                upgradeLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=6; j < 9; j++ ) {
                versionLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=9; j < 12; j++ ) {
                adsConfigLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=12; j < 15; j++ ) {
                adsXmlLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=15; j < 18; j++ ) {
                adClickLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=18; j < 21; j++ ) {
                feedbackLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=21; j < 24; j++ ) {
                buyLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=24; j < 27; j++ ) {
                priceLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=27; j < 30; j++ ) {
                adLinks[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=30; j < 33; j++ ) {
                extraUrls[k] = entries[j];
                k++;
            }

            k = 0;
            for( int j=33; j < 36; j++ ) {
                usaCheckLinks[k] = entries[j];
                k++;
            }
        }

        // Reloads the default bases first, because every rebaseUrl call below reads
        // AppSettings.adLinkDefaults[i] for slot i.
        AppSettings.loadDefaultLinks();
        for( int i=0; i < 3; i++ ) {
            masterLinks[i]  = EngineSettings.rebaseUrl(masterLinks[i] , AppSettings.adLinkDefaults[i]);
            upgradeLinks[i] = EngineSettings.rebaseUrl(upgradeLinks[i] , AppSettings.adLinkDefaults[i]);
            versionLinks[i] = EngineSettings.rebaseUrl(versionLinks[i] , AppSettings.adLinkDefaults[i]);
            feedbackLinks[i] = EngineSettings.rebaseUrl(feedbackLinks[i] , AppSettings.adLinkDefaults[i]);
            buyLinks[i]     = EngineSettings.rebaseUrl(buyLinks[i] , AppSettings.adLinkDefaults[i]);
            priceLinks[i]   = EngineSettings.rebaseUrl(priceLinks[i] , AppSettings.adLinkDefaults[i]);
            adLinks[i]      = EngineSettings.rebaseUrl(adLinks[i] , AppSettings.adLinkDefaults[i]);
            extraUrls[i]    = EngineSettings.rebaseUrl(extraUrls[i] , AppSettings.adLinkDefaults[i]);
            usaCheckLinks[i]= EngineSettings.rebaseUrl(usaCheckLinks[i] , AppSettings.adLinkDefaults[i]);
            adsConfigLinks[i] = EngineSettings.rebaseUrl(adsConfigLinks[i] , AppSettings.adLinkDefaults[i]);
            adsXmlLinks[i]    = EngineSettings.rebaseUrl(adsXmlLinks[i] , AppSettings.adLinkDefaults[i]);
            adClickLinks[i]   = EngineSettings.rebaseUrl(adClickLinks[i] , AppSettings.adLinkDefaults[i]);
        }
    }

    /**
     * Keeps everything up to and including '?', drops every 'x' from the rest, and splits the rest
     * on '&'. Any parameter written as "name=" with nothing after it gets the current value
     * appended. Example: "p.aspx?duc=&W=" becomes "p.aspx?duc=J123&W=240" with a duc of "J123" and
     * the default width. Parameters that already have values pass through unchanged. With no '?',
     * indexOf returns -1, so the base is empty and the whole link is treated as the query.
     */
    protected final String buildUrl(String link) {
        String imei   = EngineSettings.imei;
        String qry[]  = null;
        int qryIndex  = link.indexOf('?');
        // This local baseUrl hides the static field of the same name inside this method.
        String baseUrl= link.substring(0, qryIndex+1);
        String query  = link.substring(qryIndex+1, link.length());
        String path   = "";
        // strip every 'x' from the query part
        {
            int c = 0x78;

            for(int k = 0; k < query.length(); k++)
            {
                if(query.charAt(k) != c)
                {
                    path += query.charAt(k);
                }
            }

            query = path;
        }

        // split also trims each piece and discards empty ones, so "a=&&b=" yields two parameters.
        qry = split(query, "&");
        path= "";

        // Has a side effect: once the app is registered, fileType becomes "3" for every later URL
        // and check.
        AppSettings.registered();
        if(AppSettings.registered)
            fileType = "3";

        registry.loadAuthSettings();
        // Authorization, free-apps and billing flags are sent as 1 or 0.
        int fileStatus = (AppSettings.fileAuthorized) ? 1 : 0;
        int freeStatus = (AppSettings.freeAppsOn) ? 1 : 0;
        int payStatus  = (AppSettings.billingOn) ? 1 : 0;

        for( int i=0; i < qry.length; i++ ) {

            // Names are matched exactly and are case sensitive, so only the spellings listed in
            // each test are filled.
            if( qry[i].equals("DUC=") || qry[i].equals("duc=") || qry[i].equals("Duc=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(duc).toString();
            }

            if( qry[i].equals("offset=") || qry[i].equals("pid=") || qry[i].equals("PID=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(offset).toString();
            }

            if( qry[i].equals("VersinNo=") ) {
                String t   = qry[i];
                qry[i]=new StringBuffer().append(t).append(versionNo).toString();
            }

            if( qry[i].equals("version=") ) {
                String t   = qry[i];                                  
                qry[i]=new StringBuffer().append(t).append(AppSettings.version).toString();
            }
            

            if( qry[i].equals("BuildNo=") ) {
                String t   = qry[i];
                qry[i]=new StringBuffer().append(t).append(buildNo).toString();
            }

            if( qry[i].equals("EngVer=") ) {
                String t   = qry[i];
                qry[i]=new StringBuffer().append(t).append(engineVersion).toString(); 
            }
            
            if( qry[i].equals("imei=") || qry[i].equals("IMEI=") ) {
                String t   = qry[i];
                qry[i]=new StringBuffer().append(t).append(imei).toString();
            }

            if( qry[i].equals("FileAuthorizeStatus=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(fileStatus).toString();
            }

            if( qry[i].equals("BuyAppStatus=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(payStatus).toString();
            }

            if( qry[i].equals("FreeAppStatus=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(freeStatus).toString();
            }

            if( qry[i].equals("AppLanguage=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append("eng").toString();
            }

            if( qry[i].equals("FileType=") || qry[i].equals("Ftype=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(fileType).toString();
            }
            
            if( qry[i].equals("uses=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(AppSettings.useCount).toString();
            }

            if( qry[i].equals("instDate=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(installDate).toString();
            }

            if( qry[i].equals("W=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(screenWidth).toString();
            }
            
            if( qry[i].equals("H=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(screenHeight).toString();
            }

            // The number of ads is always sent as 2, for the top and bottom banners.
            if( qry[i].equals("TotAds=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(2).toString();
            }

            if( qry[i].equals("AdsId=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(adsId).toString();
            }

            if( qry[i].equals("SessionId=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(sessionId).toString();
            }

            // Feedback credentials are URL-encoded because they come from user input. The other
            // values are appended as they are.
            if( qry[i].equals("email=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(HttpFetcher.urlEncode(FeedbackForm.email)).toString();
            }

            if( qry[i].equals("pwd=") ) {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append(HttpFetcher.urlEncode(FeedbackForm.password)).toString();
            }

            // The top or bottom ad id is chosen by topAdClicked, so the click methods set that
            // flag before calling here.
            if( qry[i].equals("id=") ) {
                if( topAdClicked ) {
                    String t = qry[i];
                    qry[i]=new StringBuffer().append(t).append(AdStatusParser.topAdId).toString();
                } else {
                    String t = qry[i];
                    qry[i]=new StringBuffer().append(t).append(AdStatusParser.bottomAdId).toString();
                }
            }

            if( qry[i].equals("Target=") ) {
                if( topAdClicked ) {
                    String t = qry[i];
                    qry[i]=new StringBuffer().append(t).append(topAdTarget).toString();
                } else {
                    String t = qry[i];
                    qry[i]=new StringBuffer().append(t).append(bottomAdTarget).toString();
                }
            }

            if( qry[i].equals("temp1=") || qry[i].equals("temp2=") ||
                qry[i].equals("temp3=") || qry[i].equals("temp4=") )
            {
                String t = qry[i];
                qry[i]=new StringBuffer().append(t).append("1").toString();
            }

            // Each parameter is followed by '&', and the last one is cut off after the loop.
            path = new StringBuffer().append(path).append(qry[i]).append("&").toString();
        }

        link = new StringBuffer().append(baseUrl).append(path).toString();
        // If the query yields no parameters, this removes the last character of the base instead,
        // which is normally the '?'.
        link = link.substring(0, link.length()-1);

        return link;
    }

    /**
     * AppInfo parses the raw file into its entries Vector, which is copied into an array. Entries
     * are mapped by position: 0 app name, 1 offset, 2 duc (upper-cased), 3 version, 4 build, 5 ads
     * id, 6 file type, 7 crack flag, 8 free-apps flag, 9 engine version. It returns false after
     * showing the error form when validation fails, and returns false silently on an exception.
     */
    private boolean loadEngineConfig() {
        String fileData = readResource( "/newMigitalEngine/engine_config.txt" );
        configParser.load( fileData );
        String entries[]= new String[configParser.entries.size()];
        configParser.entries.copyInto( entries );

        try {
            if( isValidConfig(entries) ) {
                appName      = entries[0].trim();
                offset       = entries[1].trim();
                duc          = entries[2].toUpperCase().trim();
                versionNo    = entries[3].trim();
                buildNo      = entries[4].trim();
                adsId        = entries[5].trim();
                fileType     = entries[6].trim();
                engineVersion= entries[9].trim();

                // File types "1" and "2" enable ads and "3" disables them. No other value can
                // reach this point, because isValidConfig rejects it.
                if( fileType.trim().equals("1") ) {
                    adsEnabled = true;
                } else if( fileType.trim().equals("2") ) {
                    adsEnabled = true;
                } else if( fileType.trim().equals("3") ) {
                    adsEnabled = false;
                }

                // setting file cracked
                if( entries[7].equals("1") ) {
                    fileCracked = true;
                } else {
                    fileCracked = false;
                }

                if( entries[8].equals("1") ) {
                    freeAppsEnabled = true;
                } else {
                    freeAppsEnabled = false;
                }

                System.out.println( "AppName=" + appName );
                System.out.println( "Offset="  + offset  );
                System.out.println( "DUC="     + duc     );
                System.out.println( "Version=" + versionNo );
                System.out.println( "BuildNo=" + buildNo   );
                System.out.println( "adsID="   + adsId   );
                System.out.println( "Engine Version=" + engineVersion );

                return true;
            } else {
                showInvalidConfig();
            }

        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Loads each stored settings group and then derives this instance's flags. An unregistered
     * copy with billing on is marked cracked. The free-apps label comes from storage. File type
     * "3" or a registered copy turns ads off, and registration also forces fileType to "3" and
     * clears the stored crack flag. It returns false only when a load throws.
     */
    private boolean applyFileStatus() {
        try {
            registry.loadAuthSettings();
            registry.loadFlags();
            registry.loadFreeAppsSettings();
            registry.loadForceUpdateSettings();
            registry.loadUpgradeSettings();
            registry.registered();

            if( !AppSettings.registered && AppSettings.billingOn ) {
                this.fileCracked = true;
            } else {
                this.fileCracked = false;
            }

            if( AppSettings.freeAppsOn ) {
                freeAppsEnabled = true;
                freeAppsLabel   = AppSettings.freeAppsLabel;
            } else {
                freeAppsEnabled = false;
                freeAppsLabel   = "Free Apps";
            }

            // set ads as per file type
            if( fileType.trim().equals("3") ) {
                adsEnabled = false;
                registry.setAdsDisabled(true);
            }

            if( AppSettings.registered ) {
                adsEnabled     = false;
                fileType       = "3";
                registry.saveCrackStatus(false, "null");
                registry.loadFlags();
                fileCracked = false;
            }

            System.gc();

            return true;

        } catch( Exception ex ) {
            System.gc();
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Marks the config invalid and replaces the screen with an error form whose single Exit
     * command closes the app through commandAction.
     */
    private void showInvalidConfig() {
        this.configValid = false;
        priceForm = new Form("Invalid Config File");
        priceForm.deleteAll();

        exitCommand = new Command("Exit", Command.EXIT, 2);

        priceForm.append("Config File is not valid, please check and try again...");
        priceForm.addCommand(exitCommand);
        priceForm.setCommandListener(this);
        showScreen(priceForm);
    }

    /**
     * Expects exactly ten entries. Entry 0 must be at least 4 characters. Entry 1 must be 3-4
     * characters with the first three characters digits. Entry 2 must be exactly 4 characters: 'j'
     * or 'J' followed by three digits. Entry 3 must start with "2." and contain only one dot, so
     * "2.1" passes and "2.1.3" fails. Entry 4 must be at most 2 characters and start with a digit.
     * Entries 5 and 9 must be non-empty. Entry 6 must be 1, 2 or 3, and entries 7 and 8 must be 1
     * or 0.
     */
    private boolean isValidConfig(String entries[]) {
        if( entries.length != 10 ) {
            return false;
        }

        if( entries[0].trim().length() < 4 ) {
            return false;
        }

        try {
            if( entries[1].trim().length() >= 3 && entries[1].trim().length() <= 4 ) {
                // Digits are checked on the untrimmed entry, so leading spaces fail even when the
                // trimmed length is acceptable.
                if( !isDigit(entries[1].charAt(0)) || !isDigit(entries[1].charAt(1)) || !isDigit(entries[1].charAt(2)) )
                    return false;
            } else {
                return false;
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
            return false;
        }

        try {
            // Lower and upper bounds are both 4, so only length 4 passes.
            if(!((entries[2].trim().length() >= 4) && (entries[2].trim().length() <= 4))) {
                return false;
            }

            if(!(entries[2].startsWith("j") || entries[2].startsWith("J")) || !isDigit(entries[2].charAt(1)) || !isDigit(entries[2].charAt(2)) || !isDigit(entries[2].charAt(3)))
            {
                return false;
            }
        } catch(Exception exception) {
            exception.printStackTrace();

            return false;
        }

        if(!((entries[3].startsWith("2.")) && (entries[3].indexOf(".") != -1)))
        {
            return false;
        }

        if(entries[3].trim().length() < 3)
            return false;

        String version = entries[3];

        String dot = ".";

        char chars[] = version.toCharArray();

        int dots = 0;

        boolean manyDots = false;

        // Stops at the second dot and rejects the version.
        for( int k = 0; k < chars.length; k++ )
        {
            String c = String.valueOf(chars[k]);
            if( c.equals( dot ) )
            {
                dots++;
            }

            if( dots > 1 )
            {
                manyDots = true;
                break;
            }
        }

        if(manyDots)
        {
            return false;
        }

        // Everything from the build-number check to the end is nested in this branch, so a build
        // of three or more characters fails before the later fields are checked.
        if(!(entries[4].trim().length() > 2))
        {
            if(!isDigit(entries[4].charAt(0)))
            {
                return false;
            }

            if(!(entries[5].trim().length() > 0))
            {
                return false;
            }

            if(!(entries[6].equals("1") || entries[6].equals("2") || entries[6].equals("3")))
            {
                return false;
            }

            if(!(entries[7].equals("1") || entries[7].equals("0")))
            {
                return false;
            }

            if(!(entries[8].equals("1") || entries[8].equals("0")))
            {
                return false;
            }

            if(!(entries[9].trim().length() > 0))
            {
                return false;
            }

            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Accepts only the ASCII digits '0' to '9'.
     */
    private static boolean isDigit( int c ) {
        if((c != '0') && (c != '1') && (c != '2') && (c != '3') && (c != '4') && (c != '5') && (c != '6')
        && (c != '7') && (c != '8') && (c != '9')) {

            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns whole days since the stored install time, rounded down. For example, 36 hours gives
     * 1. If parsing fails, curTime stays 0 and the result comes out negative.
     */
    private long elapsedDays() {
        long curTime      = 0;
        long installtime  = 0;

        try {
            registry.loadInstallTime();
            Date date  = new Date();
            curTime    = Long.parseLong(String.valueOf(date.getTime()));
            installtime= AppSettings.installTime;

        } catch( NumberFormatException e ) {
            System.out.println("NumberFormatException in cheackdate");
        }

        long diff   = (curTime - installtime) / (1 * 1000 * 60 * 60 * 24); // for days
        
        return diff;
    }

    /**
     * Shows the update screen at most on days that are multiples of the stored force interval and
     * later than the last recorded check. Example: with interval 3, days 3, 6 and 9 qualify. An
     * interval of 0 throws ArithmeticException, which the catch turns into false. It returns true
     * only when the screen was shown.
     */
    protected final boolean checkForceUpdate() {
        try {
            aboutMode = false;

            registry.loadUsage();
            registry.loadForceUpdateSettings();
            long day = elapsedDays();

            if( AppSettings.forceLastCheck < day && (day % AppSettings.forceInterval == 0) ) {

                // Passes today's day count as the last argument, in the slot where other save
                // calls pass AppSettings.forceLastCheck.
                registry.saveForceUpdateSettings(AppSettings.forceUpdateOn,
                            AppSettings.forceUpdateLink,
                            AppSettings.forceInterval ,
                            AppSettings.forceUpdateLevel, day);

                forceUpdateEnabled = AppSettings.forceUpdateOn;
                updateLink         = AppSettings.forceUpdateLink;

                System.out.println("isForceUpdateEnable=" + forceUpdateEnabled);
                System.out.println("forceUpdateLink="     + updateLink );

                // A stored link of the literal text "null" counts as no link.
                if( forceUpdateEnabled && updateLink != null && !updateLink.equals("null") ) {
                    updateMode = true;
                    upgradeMode= false;

                    updateScreen.setLabels("Update available for", appName, "");
                    showScreen(updateScreen);

                    return true;
                }
            }

        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Works like checkForceUpdate, but uses the upgrade settings and sets upgradeMode instead of
     * updateMode. A zero interval throws ArithmeticException, which ends in false.
     */
    protected final boolean checkUpgrade() {
        try {
            aboutMode = false;

            registry.loadUsage();
            registry.loadUpgradeSettings();
            long day = elapsedDays();

            if( AppSettings.upgradeLastCheck < day && (day % AppSettings.upgradeInterval == 0)) {

                registry.saveUpgradeSettings(AppSettings.upgradeOn,
                            AppSettings.upgradeLink,
                            AppSettings.upgradeInterval ,
                            AppSettings.upgradeLevel, day);

                upgradeAvailable  = AppSettings.upgradeOn;
                upgradeLink = AppSettings.upgradeLink;
                System.out.println("isUpgradedAppsAvl=" + upgradeAvailable);
                System.out.println("upgradeAppsLink="   + upgradeLink );

                if( upgradeAvailable && upgradeLink != null && !upgradeLink.equals("null") ) {
                    updateMode = false;
                    upgradeMode= true;

                    updateScreen.setLabels("Upgrade available for", appName, "With more features!");
                    showScreen(updateScreen);

                    return true;
                }
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Hands the URL to the platform. When platformRequest returns true, the app closes itself with
     * notifyDestroyed. Any exception becomes the same permission alert, and the method returns
     * false.
     */
    protected final boolean openLink( String url ) {
        boolean opened = false;

        try {
            if( opened = host.midlet.platformRequest(url) ) {
                host.midlet.notifyDestroyed();
            }
        } catch(ConnectionNotFoundException e) {
            showError( "::Error::", "Please check connection permission settings." );
        } catch( SecurityException ex ) {
            showError( "::Error::", "Please check connection permission settings." );
        }
        catch( Exception e )
        {
            showError( "::Error::", "Please check connection permission settings." );
        }

        return opened;
    }

    /**
     * Shows a modal alert that stays until dismissed. A null message is replaced with a fixed
     * text.
     */
    private void showError( String title, String message ) {
        try {
            if( message == null ) {
                message = "serVer Responce is Null";
            }

            Alert alert = new Alert(title, message, null, AlertType.INFO);
            alert.setTimeout(Alert.FOREVER);
            alert.addCommand(Alert.DISMISS_COMMAND);
            showScreen( alert );

        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    protected final void showScreen(Displayable d) {
        host.midlet.setScreen(d);
    }

    /**
     * Rebuilds the host's main screen before showing it.
     */
    protected final void showMain() {
        host.prepareMainScreen();
        host.midlet.setScreen( host.mainScreen );
    }

    protected final void exitApp() {
        host.midlet.destroyApp(true);
    }

    /**
     * Reads the resource one byte at a time and casts each byte to a char, so only single-byte
     * text comes through intact. A missing resource makes in null, the read throws, and null is
     * returned.
     */
    private String readResource(String filename) {
        int b;
        InputStream in  = this.getClass().getResourceAsStream(filename);
        StringBuffer sb = new StringBuffer();

        try {
            while ((b = in.read()) != -1) {
                sb.append((char) b);
            }
            return sb.toString();

        }
        catch (Exception e) {
            System.out.println("Exc in getdata_file =" + e);
            return null;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds all three ad URLs but opens only slot 0. A successful platform request can close the
     * app.
     */
    protected final void openAdLink() {
        try {
            String reqUrls[] = new String[3];

            for( int j=0; j < reqUrls.length; j++ ) {
                reqUrls[j] = buildUrl( adLinks[j] );
            }

            String url = reqUrls[0];

            if( url != null ) {
                openLink(url);
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }
    
    protected final void openBilling() {
        AppSettings.loadFlags(); // to get billing type
        if( AppSettings.billingLink != null && !AppSettings.billingLink.equals("null") && AppSettings.billingOn ) {
            try {

                System.out.println("--------->>> Billing type or Link==" + AppSettings.billingLink);

                if( AppSettings.billingLink.startsWith("http://") ) {
                    openLink( AppSettings.billingLink );
                } else {
                    startPriceFetch();
                }
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        } else {
            startPriceFetch();
        }
    }

    private void startPriceFetch() {
        try {
            new Thread( new AdsRefreshTask( this ) ).start();

        } catch( Exception ex ) {
            System.out.println( "tCheckPrice: Exception Found = " + ex );
        }
    }
    
    /**
     * Starts BuyTask on its own thread. handlePriceResponse calls this after it shows the price
     * form.
     */
    private void startBuyFetch() {
        try {
            new Thread( new BuyTask( this ) ).start();

        } catch( Exception ex ) {
            System.out.println( "tCheckPrice: Exception Found = " + ex );
        }
    }
    
    /**
     * Runs the HTTP request on the calling thread and uses usaCheckLinks[0] without passing it
     * through buildUrl. Only a reply that trims to "1" sets usaFlag.
     */
    protected final void checkUsa() {
        HttpFetcher fetcher = new HttpFetcher();
        String response     = fetcher.fetchDataFromUrl(usaCheckLinks[0]);

        if(response.trim().equals("1")) {
            usaFlag = true;
        } else {
            usaFlag = false;
        }

        System.out.println("isUSA= " + usaFlag);
    }

    /**
     * Reloads stored settings on each call, so the result reflects anything saved since the engine
     * started.
     */
    protected final boolean isFreeAppsOn() {
        registry.loadFreeAppsSettings();
        return AppSettings.freeAppsOn;
    }

    protected final boolean isBillingOn() {
        registry.loadFlags();
        return AppSettings.billingOn;
    }
    
    protected final String getFreeAppsLabel() {
        return freeAppsLabel;
    }

    /**
     * Commands are matched by identity against the objects created in showInvalidConfig,
     * handlePriceResponse and showMenu, so each branch depends on those fields holding the
     * commands currently on screen.
     */
    public final void commandAction(Command c, Displayable d) {
        if( c == exitCommand ) {
            try {
                exitApp();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
            return;
        }

        if( c == buyCommand ) {
            try {
                buyHandler.showPaymentForm();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
            return;
        }

        if( c == priceBackCommand ) {
            try {
                showMain();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
            return;
        }

        if( c == listBackCommand ) {
            try {
                showMain();
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
            return;
        }

        // The List's implicit SELECT_COMMAND is accepted too, so choosing an item directly works
        // like pressing Select.
        if( c == selectCommand || c == List.SELECT_COMMAND) {
            try {
                int opt = menuList.getSelectedIndex();
                
                // The indexes must follow the two menu arrays in showMenu. Without the free-apps
                // entry, every item after "About Company" moves up by one.
                if( AdManager.isFreeAppsMenuEnabled() ) {
                    if( opt == 0 ) {
                        aboutPage.showAbout(0);
                    } else if( opt == 1 ) {
                        aboutPage.showAbout(1);
                    } else if( opt == 2 ) {
                        openAdLink();
                    } else if( opt == 3 ) {
                        // showUpgradeAlert and showUpdateAlert show their own screen when
                        // something is available. A false result here means the "none" alert is
                        // shown instead.
                        if(!showUpgradeAlert()) {
                            showError("Upgraded Apps", "No Upgraded Apps Available");
                        }
                    } else if( opt == 4 ) {
                        if( !showUpdateAlert() ) {
                            showError("Update App", "No Update Available");
                        }
                    } else if( opt == 5 ) {
                        feedbackPage.showFeedbackForm();
                    }
                    
                } else {
                    if( opt == 0 ) {
                        aboutPage.showAbout(0);
                    } else if( opt == 1 ) {
                        aboutPage.showAbout(1);
                    } else if( opt == 2 ) {
                        if(!showUpgradeAlert()) {
                            showError("Upgraded Apps", "No Upgraded Apps Available");
                        }
                    } else if( opt == 3 ) {
                        if( !showUpdateAlert() ) {
                            showError("Update App", "No Update Available");
                        }
                    } else if( opt == 4 ) {
                        feedbackPage.showFeedbackForm();
                    }
                }

            } catch( Exception ex ) {
                ex.printStackTrace();
            }
            return;
        }
    }


    /**
     * Uses the first built ad URL as the About page's website. Any previous list has its items and
     * commands removed, and then a new list is created with the free-apps entry present only when
     * AdManager allows it.
     */
    protected final void showMenu() {
        // set about url as the first ad link
        String reqUrls[] = new String[3];
        for( int j=0; j < reqUrls.length; j++ ) {
            reqUrls[j] = buildUrl( adLinks[j] );
        }
        // buildUrl never returns null, so the fixed fallback is used only if adLinks[0] yields
        // null.
        if( reqUrls[0] != null ) {
            aboutPage.websiteUrl = reqUrls[0];
        } else {
            aboutPage.websiteUrl = "http://www.vendor.example";
        }

        try {
            if( menuList != null ) {
                menuList.deleteAll();
                menuList.removeCommand(selectCommand);
                menuList.removeCommand(listBackCommand);
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        String menu[] = null;
        if( AdManager.isFreeAppsMenuEnabled() ) {
            menu = new String[]{"About Product", "About Company", "Free Apps", "Upgraded Apps",
                                "Update App" , "FeedBack"};
        } else {
            menu = new String[]{"About Product", "About Company", "Upgraded Apps", "Update App", "FeedBack"};
        }

        menuList = new List(appName, Choice.IMPLICIT, menu, null);
        listBackCommand = new Command("Back",   Command.CANCEL,  1);
        selectCommand   = new Command("Select", Command.OK,      5);
        menuList.addCommand(selectCommand);
        menuList.addCommand(listBackCommand);
        menuList.setCommandListener(this);
        showScreen(menuList);
        System.gc();
    }

    /**
     * Starts a RefreshTask but reads the stored settings right away, so the decision uses what was
     * saved before that refresh ends. When no update link is available, it starts a master-link
     * fetch and returns false.
     */
    private boolean showUpdateAlert() {
        System.out.println("");
        startUpdateFetch();
        // Unlike checkForceUpdate, this marks the update screen as opened from the menu.
        aboutMode = true;

        registry.loadForceUpdateSettings();
        forceUpdateEnabled = AppSettings.forceUpdateOn;
        updateLink         = AppSettings.forceUpdateLink;

        System.out.println("-----From About---------");

        if( forceUpdateEnabled && updateLink != null && !updateLink.equals("null") ) {
            System.out.println("---------Update Availbale--------");
            updateMode = true;
            upgradeMode= false;

            updateScreen.setLabels("Update available for", appName, "");
            showScreen(updateScreen);
            System.out.println("In engine display Canvas");
            System.out.println("------------------------------------");
            return true;
        } else {
            startAdsFetch();
        }

        return false;
    }

    /**
     * Mirrors showUpdateAlert for the upgrade settings. Here, too, the result reflects stored
     * values and not the refresh it has just started.
     */
    private boolean showUpgradeAlert() {
        startUpdateFetch();
        registry.loadUpgradeSettings();
        aboutMode = true;
        upgradeAvailable    = AppSettings.upgradeOn;
        upgradeLink         = AppSettings.upgradeLink;

        if( upgradeAvailable && upgradeLink != null && !upgradeLink.equals("null") ) {
            System.out.println("---------Upgrade Availbale--------");
            updateMode = false;
            upgradeMode= true;

            updateScreen.setLabels("Upgrade available for", appName, "With more features!");
            showScreen(updateScreen);
            System.out.println("In engine display Canvas");
            System.out.println("------------------------------------");

            return true;
        } else {
            startAdsFetch();
        }

        return false;
    }

    /**
     * Loads banners 0.png to 7.png and picks a top and bottom pair from the stored use count.
     * Divisibility by 5 is tested first, then 3, then 2. Examples: 15 gives 0 and 1, 9 gives 2 and
     * 3, 4 gives 4 and 5, and 7 gives 6 and 7. If any image fails to load, nothing is assigned and
     * both loaded flags stay false, so the paint methods draw nothing.
     */
    private void loadAdBanners() {
        try {
            String path="/newMigitalEngine/ADSBanners/";
            Image    banners[] = new Image[8];

            for( int i=0; i < banners.length; i++ ) {
                banners[i] = Image.createImage(new StringBuffer().append(path).append(i).append(".png").toString());
            }

            if( registry != null ) {
                AppSettings.loadUsage();
            }

            if( AppSettings.useCount % 5 == 0 ) {
                topAdImageDefault    = banners[0];
                bottomAdImageDefault = banners[1];
            } else if( AppSettings.useCount % 3 == 0 ) {
                topAdImageDefault    = banners[2];
                bottomAdImageDefault = banners[3];
            } else if( AppSettings.useCount % 2 == 0 ) {
                topAdImageDefault    = banners[4];
                bottomAdImageDefault = banners[5];
            } else {
                topAdImageDefault    = banners[6];
                bottomAdImageDefault = banners[7];
            }

            topAdImage   = topAdImageDefault;
            bottomAdImage= bottomAdImageDefault;

            topAdTarget     = baseUrl;
            bottomAdTarget  = baseUrl;

            staticAdsLoaded = true;
            bannersLoaded   = true;

            System.out.println("---- Static ADS Images loaded successfully ------");

        } catch( IOException ex ) {
            System.out.println("Exception in load static add" + ex );
        }
    }

    /**
     * Nearest-neighbour scaling to dstWidth wide and always 23 pixels high. dstHeight is not used.
     * Example: a 120x46 source scaled to width 240 reads source row 2y for output row y and source
     * column x/2 for output column x. A source already 23 high and dstWidth wide is returned as it
     * is, and alpha is kept.
     */
    protected static Image scaleImage(Image src, int dstWidth, int dstHeight)
    {
        if( src == null )
            return null;

        int h = src.getHeight();
        int w = src.getWidth();
        if( h == 23 && w == dstWidth )
            return src;

        final int height = 23;
        final int width  = dstWidth;

        Image image      = src;
        int srcStride    = image.getWidth();
        int srcWidth     = image.getWidth();
        int srcHeight    = image.getHeight();
        int rgb[]        = new int[srcWidth * srcHeight];
        image.getRGB(rgb, 0, srcStride, 0, 0, srcWidth, srcHeight);

        int dst[]     = new int[width * height];
        int dstOffset = 0;
        int y = 0;
        int x;

        while( y < height ) {
            // Integer division happens before multiplying by the stride, so this is the start
            // index of the source row.
            int x0 = y * srcHeight / height * srcStride;
            x = 0;

            while( x < width ) {
                dst[dstOffset + x] = rgb[x0 + x * srcWidth / width];
                x++;
            }
            dstOffset = dstOffset + width;
            y++;
        }

        Image dstImage = Image.createRGBImage(dst, width, height, true);
        System.gc();
        return dstImage;
    }

    /**
     * Stores the layout used by the paint methods and sent as W= and H=.
     */
    protected final void setLayout(int w, int h, int topY, int bottomY) {
        screenWidth = w;
        screenHeight= h;
        topAdY      = topY;
        bottomAdY   = bottomY;
    }

    /**
     * Draws the top banner centred on its top edge at topAdY. When there is no image, it draws the
     * text version in white on a black strip. The highlight extends 2 pixels above and below the
     * banner.
     */
    protected final void paintTopAd(Graphics g) {
        if( adsEnabled && staticAdsLoaded ) {

            if( topAdImage != null ) {
                if( topHighlight ) {
                    g.setColor(highlightColor);
                    g.fillRect(0, topAdY-2, screenWidth, topAdImage.getHeight()+4);
                }
                g.drawImage(topAdImage, screenWidth/2, topAdY, Graphics.HCENTER|Graphics.TOP);
            } else if( topAdText != null ) {
                
                g.setColor(0x0);
                // The black strip is drawn from y 0 regardless of topAdY.
                g.fillRect(0, 0, screenWidth, font.getHeight());
                
                if( topHighlight ) {
                    g.setColor(highlightColor);
                    g.fillRect(0, topAdY-2, screenWidth, font.getHeight()+4);
                }
                g.setColor(0xffffff);
                g.drawString(topAdText, screenWidth/2, topAdY, Graphics.HCENTER|Graphics.TOP);
            }
        }
    }

    /**
     * Like paintTopAd, but anchored on the bottom edge at bottomAdY, and it depends on
     * bannersLoaded instead of staticAdsLoaded.
     */
    protected final void paintBottomAd(Graphics g) {
        if( adsEnabled && bannersLoaded ) {

            if( bottomAdImage != null ) {
                if( bottomHighlight ) {
                    g.setColor(highlightColor);
                    g.fillRect(0, bottomAdY-bottomAdImage.getHeight()-2, screenWidth, bottomAdImage.getHeight()+4);
                }
                g.drawImage(bottomAdImage, screenWidth/2, bottomAdY, Graphics.HCENTER|Graphics.BOTTOM);
            } else if( bottomAdText != null ) {
                
                g.setColor(0x0);
                g.fillRect(0, bottomAdY-font.getHeight(), screenWidth, font.getHeight());
                
                if( bottomHighlight ) {
                    g.setColor(highlightColor);
                    g.fillRect(0, bottomAdY-font.getHeight()-2, screenWidth, font.getHeight()+4);
                }
                g.setColor(0xffffff);
                g.drawString(bottomAdText, screenWidth/2, bottomAdY-font.getHeight(), Graphics.HCENTER|Graphics.TOP);
            }

        }
    }

    protected final void clickTopAd() {
        if( adsEnabled ) {
            topAdClicked = true;

            String reqUrls[] = new String[3];

            for( int j=0; j < reqUrls.length; j++ ) {
                reqUrls[j] = buildUrl( adClickLinks[j] );
            }

            String url = reqUrls[EngineSettings.linkIndex];

            if( extraLink != null && extraLink.length() > 3 &&  extraLink.startsWith("http://")) {
                url = EngineSettings.rebaseUrl( reqUrls[EngineSettings.linkIndex] , extraLink );
            }

            System.out.println("clickOnTopmAdd----+" + url);
            openLink(url);
        }
    }

    /**
     * The same as clickTopAd, but it clears topAdClicked so the built URLs carry the bottom ad's
     * id and target.
     */
    protected final void clickBottomAd() {
        if( adsEnabled ) {
            topAdClicked = false;
            String reqUrls[] = new String[3];

            for( int j=0; j < reqUrls.length; j++ ) {
                reqUrls[j] = buildUrl( adClickLinks[j] );
            }

            String url = reqUrls[EngineSettings.linkIndex];

            if( extraLink != null && extraLink.length() > 3 &&  extraLink.startsWith("http://")) {
                url = EngineSettings.rebaseUrl(reqUrls[EngineSettings.linkIndex] , extraLink );
            }

            System.out.println("clickOnBottomAds----+" + url);
            openLink( url );
        }
    }

    protected static boolean isStaticAdsLoaded() {
        return staticAdsLoaded;
    }

    protected static boolean isBannersLoaded() {
        return bannersLoaded;
    }

    protected static boolean isAdsEnabled() {
        return adsEnabled;
    }

    protected final void setTopHighlight( boolean mode ) {
        topHighlight = mode;
    }

    protected final void setBottomHighlight( boolean mode ) {
        bottomHighlight = mode;
    }

    protected final boolean isTopHighlight() {
        return topHighlight;
    }

    protected final boolean isBottomHighlight() {
        return bottomHighlight;
    }

    protected final void invokeApp() {
        try
        {
            try
            {
                String data[] = split(AdStatusParser.acuValue, "#");
                int req = 0;
                String url = "";
                if(data.length > 0)
                {
                    if(data[0] != null)
                    {
                        req = Integer.parseInt(data[0]);
                        req++;
                    }
                    // A one-field value throws here, and the inner catch then skips the rest of
                    // the inner block.
                    if(data[1] != null && data[1].startsWith("http://"))
                    {
                        url = data[1];
                    }
                }

                invokeCount++;
                if(invokeCount == req && url.length() > 0)
                {
                    invokeCount = 0;
                    HttpFetcher fetcher = new HttpFetcher();
                    fetcher.fetchDataFromUrl(url);
                }

                Date date    = new Date();
                lastInvokeTime = date.getTime();
                int refresh = 1;
                try
                {
                    refresh = Integer.parseInt(intervalMinutes);
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                long elapsed = lastInvokeTime - lastAdsTime;
                // Example: interval "5" needs at least 300000 ms since the last ads-config
                // request.
                if(invokeCount > 1 && elapsed >= refresh * 1000 * 60)
                {
                    startAppInvoke();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            new Thread(new AppHostTask(this)).start();

            } catch (Exception e) {
                    System.out.println("Tinvokeapp: Exception Found = " + e);
                    e.printStackTrace();
                    return;
           }
    }

    /**
     * Splits data on the delimiter and drops empty pieces. Example: split("a##b#", "#") gives
     * {"a", "b"}. Pieces that end in a delimiter are trimmed, but the final piece without one is
     * kept as it is. data must not be null. An empty string gives an empty array.
     */
    protected static String[] split(String data, String delimiter)
    {
        Vector values = new Vector();
        String s  = delimiter;
        String str= data;
        int lastPos = 0;

        int i = str.indexOf(s);
        do {
            if(i < 0) {
                break;
            } else {
                String first = str.substring(0, i);
                if(!first.equals("")) {
                    values.addElement(first.trim());
                }
                lastPos = i + s.length();
                str     = str.substring(lastPos);
                i       = str.indexOf(s);
            }
        } while(true);

        if(!str.equals("")) {
            values.addElement(str);
        }

        String strBuff[] = new String[values.size()];
        if(values.size() > 0) {

            for(int j = 0; j < values.size(); j++) {
                strBuff[j] = (String)values.elementAt(j);
            }

        }
        return strBuff;
    }

    static void handleVersionLink(AdsEngine obj)
    {
        // Loads the defaults before buildUrl runs. They are loaded again before the fallbacks are
        // used.
        AppSettings.loadDefaultLinks();

        // re-setting link with config links
        String reqUrls[] = new String[3];
        for( int j=0; j < reqUrls.length; j++ ) {
            reqUrls[j] = obj.buildUrl(obj.versionLinks[j]);
        }

        // Http Commands
        HttpFetcher fetcher = new HttpFetcher();

        int linkCounter = 0;
        String response = fetcher.fetchDataFromUrl(reqUrls[0]);
        if (response.indexOf("#") == -1) // no '#' in response, try next link
        {
                linkCounter++;
                response = fetcher.fetchDataFromUrl(reqUrls[1]);
        }

        if ((linkCounter == 1) && response.indexOf("#") == -1) // no '#' in response, try next link
        {
                linkCounter++;
                response = fetcher.fetchDataFromUrl(reqUrls[2]);
        }

        System.out.println("response in clickonURLVersionLink "+"LinkCounter="+linkCounter+" :: "+response);

        try
        {
        if (fetcher.succeeded && response != null && response.indexOf("#") != -1)
        {
          String value[] = split(response, "#");

             try
                 {
                     int vrsnNew = 0;
                     if(value[0] != null)
                     {
                         vrsnNew = Integer.parseInt(value[0]);
                     }

                     if(vrsnNew > AppSettings.version)
                     {
                         String appLink = "";
                         String adsLink = "";
                         String ftypeLink = "";
                         if(value[1] != null && value[1].length() > 1 && value[1].startsWith("http://"))
                         {
                             appLink = value[1].trim();
                         }
                         if(value[2] != null && value[2].length() > 1 && value[2].startsWith("http://"))
                         {
                             adsLink = value[2].trim();
                         }
                         if(value[3] != null && value[3].length() > 1 && value[3].startsWith("http://"))
                         {
                             ftypeLink = value[3].trim();
                         }
                         AppSettings.loadDefaultLinks();
                         if(appLink.length() < 6)
                         {
                             appLink = AppSettings.adLinkDefaults[0];
                         }
                         if(adsLink.length() < 6)
                         {
                             adsLink = AppSettings.adLinkDefaults[1];
                         }
                         if(ftypeLink.length() < 6)
                         {
                             ftypeLink = AppSettings.adLinkDefaults[2];
                         }
                         AppSettings.setVersionLinks(vrsnNew, appLink, adsLink, ftypeLink);
                     }
                 }
                 catch(Exception e)
                 {
                     e.printStackTrace();
                 }
         }

        }
        catch (Exception e)
        {
                e.printStackTrace();
        }

        try
        {
            obj.startUpdateFetch();
        }
        catch (Exception e)
        {
       e.printStackTrace();
        }
    }

    /**
     * Tries the three master URLs while each reply lacks '#'. The reply fields are used as
     * follows: 0 authorization, 1 crack flag, 2 key, 3 and 4 free-apps flag and label, 5 update
     * level, 6 update link, 7 "status*interval*level" for upgrades, 8 upgrade link, 9 ads
     * counters. A reply with fewer than ten fields stops at the first missing index, and the outer
     * catch then skips every later save.
     */
    static void handleMasterLinkResponse(AdsEngine h) {
        AdsEngine obj = h;
        String reqUrls[] = new String[3];

        for( int j=0; j < reqUrls.length; j++ ) {
            reqUrls[j] = obj.buildUrl( obj.masterLinks[j] );
        }

        // Http Commands
        HttpFetcher fetcher = new HttpFetcher();
        int linkCounter = 0;
        String response = fetcher.fetchDataFromUrl(reqUrls[0]);
        // Later mirrors are tried only while the fetcher reports success.
        if (fetcher.succeeded && response.indexOf("#") == -1) // no '#' in response, try next link
        {
            linkCounter++;
            response = fetcher.fetchDataFromUrl(reqUrls[1]);
        }

        if (fetcher.succeeded && (linkCounter == 1) && response.indexOf("#") == -1) // no '#' in response, try next link
        {
            linkCounter++;
            response = fetcher.fetchDataFromUrl(reqUrls[2]);
        }

        System.out.println("response in setValuesAsMasterLinkResponse "+"LinkCounter="+linkCounter+" :: "+response);

        // A trailing '#' is added, so even a reply with no '#' is split into at least one field
        // whenever the fetch succeeded.
        if (!response.endsWith("#"))
        {
            response = response + "#";
            System.out.println("updated response in setValuesAsMasterLinkResponse "+"LinkCounter="+linkCounter+" :: "+response);
        }

        String value[] = null;
        if (fetcher.succeeded && response != null && response.indexOf("#") != -1)
        {
            value = split(response, "#");
        }

        AppSettings.registered();
        if( AppSettings.registered ) {
            obj.fileType = "3";
        }

        try
        {
        if( value != null && !value.equals("null") && value.length > 0) {
        AppSettings.registered();
        // "1" stores the file as authorized. "0" stores it as unauthorized and enables console
        // auth, but only when the file is neither authorized nor registered already. Any other
        // value leaves the stored state as it is.
        if (fetcher.succeeded && value[0].equals("1")) {
            System.out.println ("File Authorized");
            AppSettings.saveAuthorization( true , obj.elapsedDays() );
        } else if( fetcher.succeeded && value[0].equals("0")) { // not authorized
            AppSettings.loadAuthSettings();
            if( !AppSettings.fileAuthorized && !AppSettings.registered ) {
                System.out.println ("File Not Authorized");
                AppSettings.saveAuthorization( false , obj.elapsedDays() );
                AppSettings.setConsoleAuth(true);
            }
        }

        // The crack flag is stored only for an unregistered copy whose file type is not "3". In
        // every other case, it is cleared with the key "null".
        if (!obj.fileType.equals("3") && !AppSettings.registered && value[1].equals("1")) {
            obj.fileCracked = true;
            obj.authKey     = value[2];
            AppSettings.saveCrackStatus(obj.fileCracked, obj.authKey);
        } else {
            obj.fileCracked = false;
            obj.authKey     = value[2];
            AppSettings.saveCrackStatus(false, "null");
        }
        
        AppSettings.loadAuthSettings();
        System.out.println ("Filet Auth Status="+AppSettings.fileAuthorized);
        if( AppSettings.registered ) {
            AppSettings.setConsoleAuth(false);
            AppSettings.saveCrackStatus(false, "null");
        }

        AppSettings.loadCrackStatus();
        System.out.println ("File Cracked== " + AppSettings.fileCracked);
        if( obj.fileType.equals("3") ) {
            AppSettings.saveCrackStatus(false, "null");
            AppSettings.loadFlags();
            obj.fileCracked = false;
         }

        // A label of two characters or fewer falls back to "Free Apps".
        if (value[3].equals("1")) {
            obj.freeAppsEnabled = true;
            obj.freeAppsLabel   = value[4];
            obj.freeAppsLabel   = obj.freeAppsLabel.trim();

            if (obj.freeAppsLabel.length() <= 2) {
                obj.freeAppsLabel = "Free Apps";
            }
            AppSettings.saveFreeApps(obj.freeAppsEnabled, obj.freeAppsLabel);
        } else {
            obj.freeAppsEnabled = false;
            obj.freeAppsLabel   = "Free Apps";
            AppSettings.saveFreeApps(obj.freeAppsEnabled, obj.freeAppsLabel);
        }

        String level = "";
        // Example: "215" gives level "1" or "2" from the first character and updateLevel 15 from
        // the rest. A single "1" gives level "1" with updateLevel 5.
        if( value[5].length() > 1 ) {
            level = value[5].substring( 0 , 1 );
            obj.updateLevel = Integer.parseInt(value[5].substring( 1 , value[5].length()));
        } else {
            level = value[5];
            obj.updateLevel = 5;
        }

        int status=0;
        try {
            status = Integer.parseInt(level);
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // Levels "1" and "2" enable the forced update. Both branches store the link from field 6.
        if (level.equals("1") || level.equals("2")) {
            obj.forceUpdateEnabled = true;
            obj.updateLink         = value[6];
            // The third argument here is updateLevel, in the slot that checkForceUpdate fills from
            // AppSettings.forceInterval, and the parsed level goes in the fourth slot.
            AppSettings.saveForceUpdateSettings(obj.forceUpdateEnabled,
                    obj.updateLink,
                    obj.updateLevel,
                    status , AppSettings.forceLastCheck);
        } else {
            obj.forceUpdateEnabled = false;
            obj.updateLink         = value[6];
            AppSettings.saveForceUpdateSettings(obj.forceUpdateEnabled,
                    obj.updateLink,
                    obj.updateLevel,
                    status , AppSettings.forceLastCheck);
        }

        int upinterval= 0;
        String status2= "";

        // Example: "1*3*2" gets a trailing '*' and splits into status "1", interval 3 and level 2.
        // Each part that cannot be parsed keeps its default. Without a '*', upgrades are stored as
        // off with interval 5 and link "null".
        if( value[7].length() > 1 && value[7].indexOf("*") != -1 ) {
            if( !value[7].endsWith("*")) {
                value[7] = value[7]+"*";
            }

            String arr[]         = split(value[7] , "*" );
            int upgradeDnLevel   = 0;

            try {
                upgradeDnLevel = Integer.parseInt(arr[2]);
            } catch( Exception ex ) {
                ex.printStackTrace();
            }

            try {
                status2 = arr[0];
            } catch( Exception ex ) {
                ex.printStackTrace();
            }

            try {
                upinterval = Integer.parseInt(arr[1]);
            } catch( Exception ex ) {
                ex.printStackTrace();
            }

            if( status2.equals("1") && value[8].startsWith("http://")  ) {
                obj.upgradeAvailable = true;
                obj.upgradeLink      = value[8];
                AppSettings.saveUpgradeSettings(obj.upgradeAvailable,
                            obj.upgradeLink,
                            upinterval,
                            upgradeDnLevel, AppSettings.upgradeLastCheck);
            } else {
                obj.upgradeAvailable = false;
                obj.upgradeLink      = value[8];
                AppSettings.saveUpgradeSettings(obj.upgradeAvailable,
                            obj.upgradeLink,
                            upinterval,
                            upgradeDnLevel, AppSettings.upgradeLastCheck);
            }

        } else {
             AppSettings.saveUpgradeSettings(false,"null",5,0, AppSettings.upgradeLastCheck);
        }

        // Field 9 is passed on with a trailing '*' added.
        String adsConfig=value[9];
        if(adsConfig!=null && !adsConfig.endsWith("*")) adsConfig+="*";
        if(adsConfig==null) adsConfig="0*0*0*";

        AppSettings.setCounters(adsConfig);
      }
     }
     catch(Exception ex)
      {
          ex.printStackTrace();
      }
      System.gc();
    }

    /**
     * Builds the ads XML URLs, then tries the three ads-config URLs while each reply lacks '#'.
     * The reply "session#interval#refresh#extra" updates sessionId, intervalMinutes,
     * refreshSeconds and extraLink as far as its fields go. A shorter reply throws at the first
     * missing index, and the catch keeps whatever was set up to that point. Zero values are then
     * replaced by defaults.
     */
    static void handleAdsConfigResponse(AdsEngine obj) {

        //set ad texts
        for( int j=0; j < obj.adsXmlUrls.length; j++ ) {
            obj.adsXmlUrls[j] = obj.buildUrl(obj.adsXmlLinks[j]);
        }

        // for checking ads refresh rate etc
        String reqUrls[] = new String[3];
        for( int j=0; j < reqUrls.length; j++ ) {
            reqUrls[j] = obj.buildUrl(obj.adsConfigLinks[j]);
        }

        Date timer = new Date();
        // The timestamp is set before the request and again on success, so invokeApp's interval is
        // measured from the latest attempt.
        lastAdsTime= timer.getTime();

        // Http Commands
        HttpFetcher fetcher = new HttpFetcher();
        int linkCounter = 0;
        String response = fetcher.fetchDataFromUrl(reqUrls[0]);
        if (response.indexOf("#") == -1) {
            linkCounter++;
            response = fetcher.fetchDataFromUrl(reqUrls[1]);
        }
        if ((linkCounter == 1) && response.indexOf("#") == -1) {
            linkCounter++;
            response = fetcher.fetchDataFromUrl(reqUrls[2]);
        }
        System.out.println("response in clickOnAdsConfigLink "+"LinkCounter="+linkCounter+" :: "+response);

        try {
            if (fetcher.succeeded && response != null && response.indexOf("#") != -1) {

                Date timer2 = new Date();
                lastAdsTime = timer2.getTime();

                String value[] = split(response, "#");
                if( value != null && value.length > 1 ) {
                    if( value[0] != null ) { // session id
                        obj.sessionId = value[0];
                    }

                    if( value[1] != null && value.length > 1 ) { // invoke interval
                        obj.intervalMinutes = value[1];
                    }

                    if( value[2] != null && value.length > 2 ) {
                        obj.refreshSeconds = value[2];
                    }

                    if( value[3] != null && value.length > 3 ) {
                        obj.extraLink = value[3];
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // if interval is zero set two minutes
        if( obj.intervalMinutes.equals("0") ) {
            obj.intervalMinutes = "2";
        }

        // if refresh sec is zero set 30 sec
        if( obj.refreshSeconds.equals("0") ) {
            obj.refreshSeconds = "30";
        }

        // Rebuilt after parsing because buildUrl now fills SessionId= with the new session id.
        for( int j=0; j < obj.adsXmlUrls.length; j++ ) {
            obj.adsXmlUrls[j] = obj.buildUrl(obj.adsXmlLinks[j]);
        }

        // On the first run only, when ads are on or the crack flag is set, a master-link fetch
        // starts on day 1 or any day divisible by 5, including day 0. Every other day starts a
        // RefreshTask.
        if( obj.firstRun ) { // update first run false
            obj.firstRun = false;

            try {
                long day = obj.elapsedDays(); // get total days

                if( !(adsEnabled || AppSettings.fileCracked) ) {
                   return;
                }

                 try {
                     if( (day == 1 || day % 5 == 0) ) {

                         obj.startAdsFetch();

                     }
                     else {
                        obj.startUpdateFetch();
                     }

                } catch( Exception ex ) {
                    ex.printStackTrace();
                }
            } catch( Exception ex ) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Tries the three price URLs while each reply is "Nodata". A reply that starts with "server",
     * in any case, is treated as a connection failure. Any other reply is stored in the static
     * price and shown in a form with Buy and Back, and a BuyTask thread is started after the form
     * appears.
     */
    static void handlePriceResponse(AdsEngine obj)
    {

        try {
            String link[] = new String[3];
            // re-setting link with config links
            for( int j=0; j < link.length; j++ ) {
                link[j] = obj.buildUrl(obj.priceLinks[j]);
            }

            // Http Commands
            HttpFetcher fetcher = new HttpFetcher();
            int linkCounter = 0;
            String response = fetcher.fetchDataFromUrl(link[0]);
            if (response.equals("Nodata"))
            {
                linkCounter++;
                response = fetcher.fetchDataFromUrl(link[1]);
            }
            if ((linkCounter == 1) && response.equals("Nodata"))
            {
                response = fetcher.fetchDataFromUrl(link[2]);
            }

            if(!response.equals("Nodata")){
                String price=response;
                // price is static, so this value is shared with every engine and read through the
                // class.
                obj.price=price;

                if(price.toLowerCase().startsWith("server"))
                {
                    obj.showError("", "Unable to establish Connection !");
                    return;
                }

                String text = new StringBuffer().append("To get the ")
                                    .append(obj.appName).append(" for ")
                                    .append(price)
                                    .append(" (Inclusive of all taxes) select the Buy option now.")
                                    .toString();

                // A new form and new command objects are made on each call, so commandAction
                // matches the commands currently on screen.
                obj.priceForm = null;
                obj.priceForm = new Form("Application price");
                obj.priceForm.deleteAll();
                obj.priceBackCommand = new Command("Back", Command.CANCEL, 0);
                obj.buyCommand       = new Command("Buy", Command.OK , 5);

                obj.priceForm.addCommand(obj.buyCommand);
                obj.priceForm.addCommand(obj.priceBackCommand);
                obj.priceForm.append(text);
                obj.priceForm.setCommandListener(obj);

                obj.showScreen(obj.priceForm);

                obj.startBuyFetch();
            }
            else{
             obj.showError("::Error::", "Unable to Establish Connection.");
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
