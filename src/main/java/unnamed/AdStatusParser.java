/*
 * Turns an XML status reply into a top ad and a bottom ad and installs them on the owner's host.
 * parse copies the text and runs a SAX parse in which StatusXmlHandler adds the text of each Src,
 * Link, Error and Id element to an ordered vector and stores ACU text in a static field.
 * Afterwards applyTopAd reads vector slots 0 to 2 (source, target, id) and applyBottomAd reads
 * slots 3 to 5, downloading images over the network as needed. Results are shared through static
 * fields here, the AdsEngine flags staticAdsLoaded and bannersLoaded, and fields of owner.host.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

final class AdStatusParser {

    //Storage of topAd and bottomAd ID
    protected static String topAdId = "0";
    /**
     * The ids are static, so they keep their last parsed value across parses. They stay "0" until
     * a reply yields at least three values (top) or six values (bottom).
     */
    protected static String bottomAdId = "0";

    //Text of the ACU element
    protected static String acuValue = "";

    private EngineSettings owner = null;
    private String xmlText = null;
    /**
     * Holds values in the order their elements close. The ad setters read them by position, so the
     * meaning of each slot depends on the order of elements in the reply.
     */
    private Vector values = null;

    private boolean inSrc = false; // inside a Src element
    private boolean inLink = false; // inside a Link element
    private boolean inError = false; // inside an Error element
    private boolean inId = false; // inside an Id element
    private boolean inAcu = false; // inside an ACU element
    /**
     * True only while a Src value is being stored, so only ad image sources go through
     * resolveRedirect.
     */
    private boolean useActualUrl = false;

    protected AdStatusParser(EngineSettings owner) {
        this.owner = owner;
    }

    protected final void parse(String in) {
      
        this.values = null; //erasing parsed data
        this.values = new Vector(); //initialising data to default
        // parse works on its own copy of the text and does all parsing, network fetches and host
        // updates before it returns.
        this.xmlText = new String(in);
        parseDocument();
    }

    // Follows a single 302 redirect and returns the target location
    private static String resolveRedirect(String actual_url) {
        HttpConnection conn = null;
        try {
            // Only values starting with http open a connection. Any response code other than 302,
            // any other value and any exception give back the input unchanged; each Src value
            // costs one blocking network round trip.
            if (actual_url.startsWith("http")) {
                conn = (HttpConnection) Connector.open(actual_url);
                int responseCode = conn.getResponseCode();
                if (responseCode == 302) {
                    // If the reply has no location header, a null value is stored, and the later
                    // toString on that slot throws, which sends the ad setter to its default-ad
                    // fallback.
                    String newLoc = conn.getHeaderField("location");
                    //returning Actual URL
                    conn.close();
                    System.out.println("Actual URL :" + newLoc);
                    return newLoc;
                } else {
                    conn.close();
                    return actual_url;
                }
            } else {
                return actual_url;
            }

        } catch (Exception e) {
            System.out.println("Exception in ActualUrlOfAdd = " + e);
            if (conn != null) {
                HttpFetcher.closeQuietly(conn);
            }
            return actual_url;
        }
    }

   

    //Method parsing XML Document
    private synchronized void parseDocument() {
        try {
            SAXParserFactory spf = null;
            SAXParser sp = null;
            spf = SAXParserFactory.newInstance();
            try {
                // External entity loading is switched off where the parser supports it; a parser
                // that rejects these features still parses, because the exception is ignored.
                spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // parser does not support these features
            }
            sp = spf.newSAXParser();
            // Clearing the vector and the Src, Link, Error and Id flags makes each parse start
            // empty, even if the previous parse stopped inside an element.
            this.values.removeAllElements();

            //Initializing the booleans
            this.inSrc = false;
            this.inLink = false;
            this.inError = false;
            this.inId = false;

            DefaultHandler xmlHandler = new StatusXmlHandler(this);
            byte[] bMessage = xmlText.getBytes();
            ByteArrayInputStream bais = new ByteArrayInputStream(bMessage);
            InputSource is = new InputSource(bais);
            sp.parse(is, xmlHandler);
            // The top ad is applied first, then the bottom ad, and both run only when the parse
            // finishes without throwing. Otherwise the host keeps its earlier ads and the loaded
            // flags keep their earlier values.
            this.applyTopAd();
            this.applyBottomAd();

        } catch (Exception ex) {
            System.out.println("Exception in characters Stautus parser " + ex);
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }

    }

    //Method for setting top add of the screen
    private void applyTopAd() {
        try {
            AdsEngine.staticAdsLoaded = false;
            // With fewer than three values the host is left untouched and staticAdsLoaded stays
            // false, since it was cleared just above.
            if (values.size() < 3) {
                return;
            }
            String topAdUrl = values.elementAt(0).toString();
            topAdId = values.elementAt(2).toString();

            // There are four outcomes, and each marks the ad loaded. An http: source is downloaded
            // and scaled with its own width and height 23. A failed download shows the text VIEW
            // ADS. Any other source longer than one character, such as "Sale", is shown as text.
            // An empty or one-character source uses the default image with AdsEngine.baseUrl as
            // target.
            if (topAdUrl.startsWith("http:")) {
                Image img = loadImage(topAdUrl);
                if (img != null) {
                    Image resizeImg = AdsEngine.scaleImage(img, img.getWidth(), 23);
                    owner.host.topAdImage = resizeImg;
                    AdsEngine.staticAdsLoaded = true;
                    owner.host.topAdTarget = values.elementAt(1).toString();
                } else {
                    owner.host.topAdImage = null;
                    owner.host.topAdText = "VIEW ADS";
                    AdsEngine.staticAdsLoaded = true;
                    owner.host.topAdTarget = values.elementAt(1).toString();
                }

            } else if (!topAdUrl.startsWith("http:") && topAdUrl.length() > 1) {
                owner.host.topAdImage = null;
                owner.host.topAdText = topAdUrl;
                AdsEngine.staticAdsLoaded = true;
                owner.host.topAdTarget = values.elementAt(1).toString();
            } else {
                owner.host.topAdImage = owner.host.topAdImageDefault;
                AdsEngine.staticAdsLoaded = true;
                owner.host.topAdTarget = AdsEngine.baseUrl;
            }

        } catch (Exception ex) {
            owner.host.topAdImage = owner.host.topAdImageDefault;
            AdsEngine.staticAdsLoaded = true;
            owner.host.topAdTarget = AdsEngine.baseUrl;
            System.out.println("Exception in setTopAdd " + ex.toString());
        }
    }

    //Method for setting bottom add of the screen
    private void applyBottomAd() {

        try {
            AdsEngine.bannersLoaded = false;
            // The bottom ad needs all six values and follows the same four outcomes using slots 3
            // to 5. With three to five values only the top ad is set and bannersLoaded stays
            // false.
            if (values.size() < 6) {
                return;
            }
            String bottomAdUrl = values.elementAt(3).toString();
            bottomAdId = values.elementAt(5).toString();

            if (bottomAdUrl.startsWith("http:")) {
                Image img = loadImage(bottomAdUrl);
                if (img != null) {
                    Image resizeImg = AdsEngine.scaleImage(img, img.getWidth(), 23);
                    owner.host.bottomAdImage = resizeImg;
                    AdsEngine.bannersLoaded = true;
                    owner.host.bottomAdTarget = values.elementAt(4).toString();

                } else {
                    owner.host.bottomAdImage = null;
                    owner.host.bottomAdText = "VIEW ADS";
                    AdsEngine.bannersLoaded = true;
                    owner.host.bottomAdTarget = values.elementAt(4).toString();

                }
            } else if (!bottomAdUrl.startsWith("http:") && bottomAdUrl.length() > 1) {
                owner.host.bottomAdImage = null;
                owner.host.bottomAdText = bottomAdUrl;
                AdsEngine.bannersLoaded = true;
                owner.host.bottomAdTarget = values.elementAt(4).toString();
            } else {
                owner.host.bottomAdImage = owner.host.bottomAdImageDefault;
                owner.host.bottomAdTarget = AdsEngine.baseUrl;
                AdsEngine.bannersLoaded = true;

            }

        } catch (Exception ex) {
            owner.host.bottomAdImage = owner.host.bottomAdImageDefault;
            owner.host.bottomAdTarget = AdsEngine.baseUrl;
            AdsEngine.bannersLoaded = true;
            System.out.println("Exception in setBottomAdd " + ex.toString());
        }
    }

    /**
     * Returns the decoded image, or null when connecting, reading or decoding fails. A known
     * content length is read with one readFully call; a length of -1 means unknown, so the stream
     * is copied byte by byte until it ends.
     */
    private static Image loadImage(String url) {
        DataInputStream in = null;
        ContentConnection cConn = null;
        Image img = null;
        try {
            cConn = (ContentConnection) Connector.open(url);
            ByteArrayOutputStream bo = null;
            byte[] imageData = null;

            try {
                in = cConn.openDataInputStream();
                int length = (int) cConn.getLength();
                if (length != -1) {
                    imageData = new byte[length];
                    in.readFully(imageData);
                } else {
                    // length unknown: read until end of stream
                    int ch;
                    bo = new ByteArrayOutputStream();
                    while ((ch = in.read()) != -1) {
                        bo.write(ch);
                    }
                    imageData = bo.toByteArray();
                    bo.close();

                }

                img = Image.createImage(imageData, 0, imageData.length);

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                //Releasing network resource
                if (in != null) {
                    // The stream and connection are closed even when reading fails. An exception
                    // thrown while closing reaches the outer catch and makes the method return
                    // null.
                    in.close();
                }
                if (cConn != null) {
                    cConn.close();
                }
                if (bo != null) {
                    bo.close();
                }

            }

            if (img == null) {
                return null;
            }
            return img;
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * These static accessors let StatusXmlHandler read and change this parser's private flags and
     * vector.
     */
    static void setInSrc(AdStatusParser adParser, boolean isInSrc) {
        adParser.inSrc = isInSrc;
    }

    static void setInLink(AdStatusParser adParser, boolean isInLink) {
        adParser.inLink = isInLink;
    }

    static void setInError(AdStatusParser adParser, boolean isInError) {
        adParser.inError = isInError;
    }

    static void setInId(AdStatusParser adParser, boolean isInId) {
        adParser.inId = isInId;
    }

    static void setInAcu(AdStatusParser adParser, boolean isInAcu) {
        adParser.inAcu = isInAcu;
    }

    static boolean isInSrc(AdStatusParser adParser) {
        return adParser.inSrc;
    }

    static void setUseActualUrl(AdStatusParser adParser, boolean b) {
        adParser.useActualUrl = b;
    }

    // Decodes '*' and '^' and stores the value, resolving redirects when requested
    static void addValue(AdStatusParser adParser, String value) {
        try {
            // '*' becomes '?' and '^' becomes '@' before any redirect lookup, so "p.php*id=5" is
            // stored as "p.php?id=5". If anything here throws, the value is dropped and later
            // values move down one slot.
            value = value.replace('*', '?');
            value = value.replace('^', '@');

            if (adParser.useActualUrl) {

                value = resolveRedirect(value);

            }

            adParser.values.addElement(value);
        } catch (Exception e) {
            System.out.println("Exception in  addInVector -----------    = " + e);
        }

    }

    static boolean isInLink(AdStatusParser adParser) {
        return adParser.inLink;
    }

    static boolean isInError(AdStatusParser adParser) {
        return adParser.inError;
    }

    static boolean isInId(AdStatusParser adParser) {
        return adParser.inId;
    }

    static boolean isInAcu(AdStatusParser adParser) {
        return adParser.inAcu;
    }

}
