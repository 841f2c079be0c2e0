/*
 * Parses an XML string and collects the text of a fixed set of recognised elements into entries,
 * in document order. load replaces the vector and the stored XML, then parseXml resets every flag
 * and runs a SAX parse with AppInfoHandler as the callback. The handler raises a flag at an
 * element's start tag. At the next end tag it stores the text and lowers the flag, going through
 * the static accessors because the flags are private. Each load starts from a clean vector, and
 * the flags carry state only within one parse.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

final class AppInfo {

    private boolean appName;
    private boolean duc;
    private boolean offset;
    private boolean adsId;
    private String xmlData;
    private boolean appVersionNo;
    private boolean appBuildNo;
    private boolean buyAppStatus;
    private boolean freeAppStatus;
    private boolean fileType;
    private boolean engVerNo;
    /**
     * Holds text values in the order the parser met their elements; it is null until the first
     * load, and tag names are not kept.
     */
    protected Vector entries;

    /**
     * The engine argument is not stored.
     */
    protected AppInfo(AdsEngine engine) {
    }

    protected final void load(String s) {
        entries = new Vector();
        xmlData = new String(s);
        parseXml();
    }

    private synchronized void parseXml() {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            try {
                // Turning off external entities is best effort: a parser that rejects these
                // features keeps its defaults and the parse still runs.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            SAXParser sp = spf.newSAXParser();
            // Clearing the vector and every flag first keeps leftovers from an earlier failed
            // parse out of this one.
            entries.removeAllElements();
            appVersionNo = false;
            adsId = false;
            offset = false;
            duc = false;
            appName = false;
            engVerNo = false;
            fileType = false;
            freeAppStatus = false;
            buyAppStatus = false;
            appBuildNo = false;
            AppInfoHandler handler = new AppInfoHandler(this);
            // getBytes uses the platform default encoding, so non-ASCII text reaches the parser in
            // that encoding.
            byte[] b = xmlData.getBytes();
            ByteArrayInputStream inputStr = new ByteArrayInputStream(b);
            sp.parse(new InputSource(inputStr), handler);

        } catch (Exception e) {
            // A parse error is only logged; entries keeps whatever was added before the failure.
            System.out.println("Exception in characters Stautus parser " + e);
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * These static accessors take the instance so that AppInfoHandler can set and read the private
     * flags; a flag is true only between its element's start tag and the next end tag.
     */
    static void setAppName(final AppInfo _this, boolean n) {
        _this.appName = n;
    }

    static void setOffset(final AppInfo _this, boolean n) {
        _this.offset = n;
    }

    static void setDuc(final AppInfo _this, boolean n) {
        _this.duc = n;
    }

    static void setAppVersionNo(final AppInfo _this, boolean n) {
        _this.appVersionNo = n;
    }

    static void setAppBuildNo(final AppInfo _this, boolean n) {
        _this.appBuildNo = n;
    }

    static void setAdsId(final AppInfo _this, boolean n) {
        _this.adsId = n;
    }

    static void setFileType(final AppInfo _this, boolean n) {
        _this.fileType = n;
    }

    static void setBuyAppStatus(final AppInfo _this, boolean n) {
        _this.buyAppStatus = n;
    }

    static void setFreeAppStatus(final AppInfo _this, boolean n) {
        _this.freeAppStatus = n;
    }

    static void setEngVerNo(final AppInfo _this, boolean n) {
        _this.engVerNo = n;
    }

    static boolean isAppName(final AppInfo _this) {
        return _this.appName;
    }

    /**
     * An exception here, such as from a null vector before the first load, is only logged and the
     * text is dropped.
     */
    static void addEntry(final AppInfo _this, String name) {
        try {
            _this.entries.addElement(name);
        } catch (Exception e) {
            System.out.println("Exception in  addInVector -----------    = " + e);
        }
    }

    static boolean isOffset(final AppInfo _this) {
        return _this.offset;
    }

    static boolean isDuc(final AppInfo _this) {
        return _this.duc;
    }

    static boolean isAppVersionNo(final AppInfo _this) {
        return _this.appVersionNo;
    }

    static boolean isAppBuildNo(final AppInfo _this) {
        return _this.appBuildNo;
    }

    static boolean isAdsId(final AppInfo _this) {
        return _this.adsId;
    }

    static boolean isFileType(final AppInfo _this) {
        return _this.fileType;
    }

    static boolean isBuyAppStatus(final AppInfo _this) {
        return _this.buyAppStatus;
    }

    static boolean isFreeAppStatus(final AppInfo _this) {
        return _this.freeAppStatus;
    }

    static boolean isEngVerNo(final AppInfo _this) {
        return _this.engVerNo;
    }
}
