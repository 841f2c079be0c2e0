/*
 * Starts the server with non-default options and waits until their answer is in the record store.
 * The tests then check how that answer maps onto AppSettings, and that the stored values come back
 * when AppSettings is rebuilt. They also check how buildUrl fills a query template, how the two
 * XML readers collect element text, and which config entries isValidConfig rejects. All tests
 * share the one engine and AppSettings' static fields.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import app.Phone;

/** The rules the engine's jobs rest on, checked in one MIDlet run against a stand-in with non-default settings. */
public class RulesTest {
    /**
     * The running MIDlet's engine, read from AdManager's private field once the answer is stored.
     */
    static AdsEngine engine;

    @BeforeClass
    public static void start() throws Exception {
        Steps.start("-Dstub.update=2", "-Dstub.interval=3", "-Dstub.upgrade=1", "-Dstub.upgradelevel=1",
                    "-Dstub.label=Games", "-Dstub.billing=0", "-Dstub.status=2", "-Dstub.version=4");
        // Reloads the flags until forceUpdateOn reads true, so no test starts before the master
        // link's answer has been saved.
        Steps.until("stored the master link's settings", () -> { AppSettings.loadFlags(); return AppSettings.forceUpdateOn; });
        engine = Steps.engine();
    }

    @Test
    public void serverAnswersBecomeTheStoredSettings() throws Exception {
        // Each link is this page with its kind appended, for example kind=update for the
        // force-update link.
        String page = Phone.server + "/Java/Engine/Upgrade.aspx?duc=J101&pid=120&kind=";
        AppSettings.loadFlags();
        assertFalse(AppSettings.fileAuthorized || AppSettings.fileCracked || AppSettings.registered);
        assertTrue(AppSettings.freeAppsOn);
        assertEquals("Games", AppSettings.freeAppsLabel);
        assertEquals(page + "update", AppSettings.forceUpdateLink);
        assertEquals(2, AppSettings.forceUpdateLevel);
        assertEquals(3, AppSettings.forceInterval);
        assertTrue(AppSettings.upgradeOn);
        assertEquals(page + "upgrade", AppSettings.upgradeLink);
        assertEquals(1, AppSettings.upgradeLevel);
        assertEquals(3, AppSettings.upgradeInterval);
        assertFalse(AppSettings.billingOn);
        assertEquals("bango", AppSettings.billingLink);
        assertEquals(2, AppSettings.status);

        // Stores the server's ad addresses together with the version 4 that stub.version asked
        // for, then reloads them from the store.
        AdsEngine.handleVersionLink(engine);  // the server's addresses, stored with their version
        AppSettings.loadDefaultLinks();
        assertEquals(4, AppSettings.version);
        assertArrayEquals(new String[] {Phone.server, Phone.server, Phone.server}, AppSettings.adLinkDefaults);
    }

    @Test
    public void settingsSurviveARestart() throws Exception {
        AppSettings.loadFlags();
        String link = AppSettings.upgradeLink;
        long installed = AppSettings.installTime;
        int uses = AppSettings.useCount;
        synchronized (AppSettings.class) {  // no save of the running engine's between clearing and loading
            // Every field cleared here is restored from the store by the constructor, so each must
            // come back with its earlier value. useCount comes back one higher, since the
            // constructor counts a start.
            AppSettings.freeAppsOn = AppSettings.forceUpdateOn = AppSettings.upgradeOn = false;
            AppSettings.upgradeLink = AppSettings.freeAppsLabel = null;
            AppSettings.forceInterval = AppSettings.status = AppSettings.useCount = 0;
            AppSettings.installTime = 0;
            new AppSettings(engine);  // what the next start does: load what is stored, count the start
        }
        assertTrue(AppSettings.freeAppsOn && AppSettings.forceUpdateOn && AppSettings.upgradeOn);
        assertEquals(link, AppSettings.upgradeLink);
        assertEquals("Games", AppSettings.freeAppsLabel);
        assertEquals(3, AppSettings.forceInterval);
        assertEquals(2, AppSettings.status);
        assertEquals(installed, AppSettings.installTime);
        assertEquals(uses + 1, AppSettings.useCount);
        AppSettings.loadFlags();
        // A second load shows the increased count was saved, not only held in memory.
        assertEquals(uses + 1, AppSettings.useCount);
    }

    @Test
    public void buildUrlFillsTheQuery() {
        // Each empty parameter in the template is filled by buildUrl. The expected string gives
        // the values, for example W=176 and H=208 from the screen, and uses from the current
        // count.
        String url = engine.buildUrl("http://h/p?duc=&pid=&VersinNo=&BuildNo=&EngVer=&imei=&FileAuthorizeStatus=&BuyAppStatus="
                                     + "&FreeAppStatus=&FileType=&uses=&W=&H=&AppLanguage=&temp1=&xtra=");
        assertEquals("http://h/p?duc=J101&pid=120&VersinNo=2.0&BuildNo=1&EngVer=2.1&imei=" + EngineSettings.imei
                     + "&FileAuthorizeStatus=0&BuyAppStatus=0&FreeAppStatus=1&FileType=1&uses=" + AppSettings.useCount
                     + "&W=176&H=208&AppLanguage=eng&temp1=1&tra=", url);
    }

    @Test
    public void parsersKeepEachElementsWholeText() throws Exception {
        // load keeps one entry per element. The entity's text is joined with the text around it,
        // and the empty Offset still gives an entry, the empty string.
        AppInfo config = new AppInfo(engine);  // engine_config.txt's reader: an entity splits a text, an element may be empty
        config.load("<AppInfo><AppName>Tom &amp; Jerry</AppName><Offset></Offset><DUC>J101</DUC></AppInfo>");
        assertEquals(java.util.Arrays.asList("Tom & Jerry", "", "J101"), config.entries);

        // The first Src/Link/Id group goes to the top ad and the second to the bottom one. ACU's
        // text is kept whole with its #.
        new AdStatusParser(engine.settings).parse("<Ads><Src>Games &amp; Apps</Src><Link>http://h/1</Link><Id>11</Id>"
                + "<Src>Tom &amp; Jerry</Src><Link>http://h/2</Link><Id>12</Id><ACU>2#http://h/c</ACU></Ads>");
        assertEquals("Games & Apps", engine.topAdText);
        assertEquals("Tom & Jerry", engine.bottomAdText);
        assertEquals("12", AdStatusParser.bottomAdId);
        assertEquals("2#http://h/c", AdStatusParser.acuValue);
    }

    @Test
    public void configCheckRejectsBadEntries() throws Exception {
        // isValidConfig is private, so it is called by reflection, with the array cast to Object
        // so it is passed as one argument.
        Method check = AdsEngine.class.getDeclaredMethod("isValidConfig", String[].class);
        check.setAccessible(true);
        String[] good = {"Image Stripper", "120", "J101", "2.0", "1", "1001", "1", "1", "1", "2.1"};
        assertTrue((Boolean) check.invoke(engine, (Object) good));
        assertFalse("9 entries", (Boolean) check.invoke(engine, (Object) java.util.Arrays.copyOf(good, 9)));
        // Each pair is an index into good and the value to put there. For example, {1, 12} gives
        // entry 1 two digits instead of the three of 120.
        String[][] bad = {{"0", "Img"}, {"1", "12"}, {"1", "1a0"}, {"2", "K101"}, {"2", "J10"}, {"3", "1.0"},
                          {"3", "2.0.1"}, {"4", "100"}, {"6", "4"}, {"7", "2"}, {"8", "x"}, {"9", " "}};
        for (String[] b : bad) {
            // Cloned so each bad value is tested alone against otherwise valid entries.
            String[] entries = good.clone();
            entries[Integer.parseInt(b[0])] = b[1];
            assertFalse("entry " + b[0] + " = " + b[1], (Boolean) check.invoke(engine, (Object) entries));
        }
    }
}
