/*
 * Fetches an ad list over HTTP for the host AdsEngine, then either hands it to AdStatusParser or
 * falls back to the engine's default banners. Construction reuses a device id saved in a record
 * store, or creates one from the current time and saves it, then pads it to 15 characters in the
 * static imei field. updateAds calls fetchData on an override link or on up to three configured
 * URLs in turn. fetchData sets the loaded flag only after a full read, and updateAds parses only
 * when that flag is set and the body starts with <Ads>.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStoreException;

final class EngineSettings {

    protected AdsEngine host = null;
    private AdStatusParser parser;

    /**
     * Shared by all instances; the constructor replaces this initial value with the stored or
     * generated id after padding.
     */
    protected static String imei = "358584031043848";
    private Random random;
    private String userAgent = "Nokia5800d-1b/20.2.014; Profile/MIDP-2.1 Configuration/CLDC-1.1";
    private final String IMEIStoreName = "imAddImei";
    private RecordStoreHelper imeiStore;

    /**
     * The id as read or generated, before padImei lengthens it.
     */
    protected static String previousImei = "";
    /**
     * Index into host.adsXmlUrls of the URL last tried; reset to 0 whenever updateAds falls back
     * to default banners.
     */
    protected static int linkIndex = 0;
    /**
     * Cleared at the start of each fetchData call and set only after a body was read to the end,
     * so updateAds can tell a real body from an error string.
     */
    private boolean loaded = false;

    protected EngineSettings(AdsEngine engine) {
        this.host = engine;
        try {
            new RefreshTask(this);
            this.random = new Random();
            imeiStore = new RecordStoreHelper(IMEIStoreName);
            if (imeiStore.hasRecords()) {
                imei = imeiStore.getFileName();
            } else {
                Date date = new Date();
                // A millisecond timestamp as a decimal string, typically 13 digits, which padImei
                // then lengthens to 15.
                imei = "" + date.getTime();
                // store the generated id as the first record
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                DataOutputStream dataStream = new DataOutputStream(byteStream);
                try {
                    dataStream.writeUTF(imei);
                    byte[] bytes = byteStream.toByteArray();
                    // Record ids start at 1, so an empty store gets a new record and a non-empty
                    // one has record 1 overwritten.
                    if (imeiStore.recordStore.getNumRecords() == 0) {
                        imeiStore.recordStore.addRecord(bytes, 0, bytes.length);
                    } else {
                        System.out.println("set record name = " + imei);
                        imeiStore.recordStore.setRecord(1, bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    System.out.println(e);
                    e.printStackTrace();
                } catch (RecordStoreException e) {
                    System.out.println(e);
                    e.printStackTrace();
                }
            }
            previousImei = imei;
            imei = padImei(false, imei);
            if (imei.equals("Error")) {
                imei = "0";
            }
            parser = new AdStatusParser(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lengthens an id shorter than 15 characters by appending its own odd-indexed characters, then
     * zeros. Example: 1234567890123 gives a bound of 4, so indices 1 and 3 append 2 and 4,
     * producing 123456789012324. An id of 15 or more characters comes back unchanged. isPrefix is
     * not read.
     */
    private static String padImei(boolean isPrefix, String imei) {
        String returnValue = new String(imei);
        char[] imeiCharValue = null;
        int length = returnValue.length();
        imeiCharValue = returnValue.toCharArray();
        // The second bound stops at the id's end, so a 3-character id appends only its index-1
        // character.
        for (int i = 0; i < ((15 - length) << 1) && i <= imeiCharValue.length - 1; i++) {
            if (i % 2 != 0) {
                returnValue = returnValue + imeiCharValue[i];
            }
        }
        if (returnValue.length() < 15) {
            // The bound is re-read each pass as the string grows and count rises.
            for (int count = 0; count < 15 - returnValue.length(); count++) {
                returnValue += "0";
            }
        }
        return returnValue;
    }

    protected static String rebaseUrl(String url, String newIp) {
        char[] chr = url.toCharArray();
        int count = 0;
        int index = 0;
        String tempString = "";
        for (int i = 0; i < chr.length; i++) {
            if (chr[i] == '/') {
                count++;
            }
            tempString += chr[i];
            if (count >= 3) {
                index = i;
                break;
            }
        }
        String resultUrl = url.substring(index, url.length());
        resultUrl = newIp + resultUrl;
        return resultUrl;
    }

    protected final void updateAds() {
        try {
            if (!AdsEngine.isAdsEnabled()) {
                return;
            }
            String response;

            // A usable extraLink replaces the scheme and host of the first configured URL.
            if (host.extraLink != null && (host.extraLink.length() > 3) && host.extraLink.startsWith("http://")) {
                String rebasedUrl = rebaseUrl(host.adsXmlUrls[0], host.extraLink);
                response = fetchData(rebasedUrl);
                System.out.println("response in getAdsUpdate IP LINK :: " + response);
            } else {

                linkIndex = 0;
                response = fetchData(host.adsXmlUrls[linkIndex]);

                // Moves to the second, then third configured URL while the body does not start
                // with <Ads>. This needs three entries; otherwise the index error is caught below
                // and nothing else runs.
                if (linkIndex == 0 && !response.startsWith("<Ads>")) {
                    linkIndex++;
                    response = fetchData(host.adsXmlUrls[linkIndex]);
                }
                if (linkIndex == 1 && !response.startsWith("<Ads>")) {
                    linkIndex++;
                    response = fetchData(host.adsXmlUrls[linkIndex]);
                }
                System.out.println("response in getAdsUpdate LinkCounter=" + linkIndex + " :: " + response);

            }

            // loaded rules out error strings such as Nodata *, which fetchData returns without a
            // full read.
            if (loaded && !response.equals("Nodata") && response.startsWith("<Ads>")) {
                response = response.replace('?', '*');
                response = response.replace('@', '^');
                parser.parse(response);
            } else {
                linkIndex = 0;

                long rand = Math.abs(random.nextInt());
                // Any value modulo 1 is 0, so rnd is always 0 and each default image keeps its own
                // slot.
                int rnd = (int) (rand % 1) + 0;
                if (rnd == 0) {
                    host.topAdImage = host.topAdImageDefault;
                    host.bottomAdImage = host.bottomAdImageDefault;
                } else {
                    host.topAdImage = host.bottomAdImageDefault;
                    host.bottomAdImage = host.topAdImageDefault;
                }

                AdsEngine.staticAdsLoaded = true;
                AdsEngine.bannersLoaded = true;
                host.topAdTarget = AdsEngine.baseUrl;
                host.bottomAdTarget = AdsEngine.baseUrl;

            }

        } catch (NullPointerException ne) {
            System.out.println("NullPointerException in getStream =" + ne);
        } catch (Exception e) {
            System.out.println("NullPointerException in getStream =" + e);
        }
    }

    /**
     * Returns the whole body, or Nodata when url is null, is the literal text null, or any step
     * fails. An IOException reaching the outer catch yields Nodata * instead.
     */
    private String fetchData(String url) {

        if (url != null && !url.equals("null")) {
            String data = null;
            try {
                loaded = false;
                System.out.println(" For Ads getDataFromUrl =  " + url);
                StringBuffer stringBuffer = new StringBuffer();
            
                HttpConnection httpConnection = null;

                try {
                    httpConnection = (HttpConnection) Connector.open(url);
                } catch (Exception e) {
                    httpConnection = null;

                    return "Nodata";
                }
                try {
                    try {
                        // The User-Agent is rebuilt on each call from the MIDP platform, profile
                        // and configuration properties.
                        this.userAgent = System.getProperty("microedition.platform") + ";" + "Profile/" + System.getProperty("microedition.profiles") + " Configuration/" + System.getProperty("microedition.configuration");

                    } catch (Exception ex) {
                        this.userAgent = "Nokia5800d-1b/20.2.014; Profile/MIDP-2.1 Configuration/CLDC-1.1";

                    }
                    httpConnection.setRequestProperty("User-Agent", this.userAgent);

                } catch (Exception e) {

                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                    return "Nodata";
                }
                InputStream inputStream;
                try {
                    inputStream = httpConnection.openInputStream();
                } catch (IOException e) {

                    if (httpConnection != null) {
                        httpConnection.close();
                    }
                    return "Nodata";
                }
                try {
                    long contentLength = 0;
                    // With a known length, exactly that many reads are made and any -1 is skipped;
                    // otherwise reading runs to end of stream. Each byte becomes one char, so
                    // multi-byte characters are not decoded.
                    if ((contentLength = httpConnection.getLength()) != -1) {
                        for (int i = 0; i < contentLength; ++i) {
                            int contentByteValue = -1;
                            if ((contentByteValue = inputStream.read()) != -1) {
                                stringBuffer.append((char) contentByteValue);
                            }
                        }
                    } else // get stream data
                    {
                        int contentByteValue;
                        while ((contentByteValue = inputStream.read()) != -1) {
                            inputStream.available();

                            stringBuffer.append((char) contentByteValue);
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    inputStream.close();
                    httpConnection.close();
                    return "Nodata";
                }
                if (inputStream != null) {
                    inputStream.close();
                }

                if (httpConnection != null) {
                    httpConnection.close();
                }
                // Reached only after both closes succeed.
                loaded = true;

                data = stringBuffer.toString();
                return data;
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
                return "Nodata";
            } catch (SecurityException se) {
                se.printStackTrace();
                return "Nodata";
            } catch (IOException ie) {
                ie.printStackTrace();
                return "Nodata *";
            } catch (Exception post) {
                post.printStackTrace();
                return "Nodata";
            }
        } else {
            return "Nodata";
        }
    }
}
