/*
 * Keeps the engine's persisted settings in static fields that the engine reads directly, and
 * stores them all in a fixed order in record 1 of one RMS record store. load opens the store on
 * first use and restores each field in that order. While version is still 0, load also fills the
 * three default links from the engine.server property or the vendor server. save rebuilds the
 * record from every field, and each setter changes its fields and then saves. The constructor
 * loads, stamps the install time once, counts one use and saves.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordStore;

/**
 * The engine's persistent state, kept as one record in one record store.
 * Every load reads the whole record, every save writes it.
 */
final class AppSettings {

    /**
     * Renaming the store makes load find no record, so every field keeps the defaults below.
     */
    private static final String STORE_NAME    = "imAddSettings";
    private static final String VENDOR_SERVER = "http://scms.vendor.example";
    /**
     * Opened lazily by load or save and then reused; nothing here closes it.
     */
    private static RecordStore store;

    protected static boolean registered       = false;
    protected static boolean fileAuthorized   = false;
    protected static long    authDay          = 0L;
    protected static boolean fileCracked      = false;
    /**
     * String fields default to the text "null", which save also writes when a field is null.
     */
    private   static String  crackKey         = "null";
    protected static boolean freeAppsOn       = false;
    protected static String  freeAppsLabel    = "Free Apps";
    protected static boolean forceUpdateOn    = false;
    protected static String  forceUpdateLink  = "null";
    /**
     * These defaults match the replacements that the save methods store for a non-positive
     * interval.
     */
    protected static int     forceInterval    = 15;
    protected static int     forceUpdateLevel = 0;
    protected static long    forceLastCheck   = -1L; // never checked
    protected static boolean upgradeOn        = false;
    protected static String  upgradeLink      = "null";
    protected static int     upgradeInterval  = 5;
    protected static int     upgradeLevel     = 0;
    protected static long    upgradeLastCheck = -1L; // never checked
    protected static boolean billingOn        = false;
    protected static String  billingLink      = "null";
    protected static int     status           = 0;
    protected static int     useCount         = 0;
    protected static long    installTime      = 0L;
    private   static boolean consoleAuth      = false;
    private   static boolean adsDisabled      = false;
    protected static int     version          = 0;
    /**
     * Three server links in the order app, ads, ftype, as setVersionLinks assigns them.
     */
    protected static String  adLinkDefaults[] = new String[3];

    /**
     * Loads first so useCount increments the stored count rather than zero, and installTime is set
     * only when no earlier start saved one.
     */
    protected AppSettings( AdsEngine engine ) {
        load();
        if( installTime == 0L ) {
            installTime = new Date().getTime();
        }
        useCount++; // once per start
        save();
    }

    /**
     * Static synchronized like every setter, so a load never interleaves with a save; any failure
     * is printed, leaving fields already read updated and the rest unchanged.
     */
    private static synchronized void load() {
        try {
            if( store == null ) {
                store = RecordStore.openRecordStore( STORE_NAME, true );
            }
            // An empty store means a first run, so the field defaults stand.
            if( store.getNumRecords() > 0 ) {
                // Fields must be read in exactly the order save writes them; inserting a field in
                // only one method shifts every field after it.
                DataInputStream in = new DataInputStream( new ByteArrayInputStream( store.getRecord(1) ) );
                registered       = in.readBoolean();
                fileAuthorized   = in.readBoolean();
                authDay          = in.readLong();
                fileCracked      = in.readBoolean();
                crackKey         = in.readUTF();
                freeAppsOn       = in.readBoolean();
                freeAppsLabel    = in.readUTF();
                forceUpdateOn    = in.readBoolean();
                forceUpdateLink  = in.readUTF();
                forceInterval    = in.readInt();
                forceUpdateLevel = in.readInt();
                forceLastCheck   = in.readLong();
                upgradeOn        = in.readBoolean();
                upgradeLink      = in.readUTF();
                upgradeInterval  = in.readInt();
                upgradeLevel     = in.readInt();
                upgradeLastCheck = in.readLong();
                billingOn        = in.readBoolean();
                billingLink      = in.readUTF();
                status           = in.readInt();
                useCount         = in.readInt();
                installTime      = in.readLong();
                consoleAuth      = in.readBoolean();
                adsDisabled      = in.readBoolean();
                version          = in.readInt();
                for( int i=0; i < 3; i++ ) {
                    adLinkDefaults[i] = in.readUTF();
                }
                in.close();
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        // This runs even after a failed read, so the links are refilled on every load until a
        // nonzero version is saved.
        if( version == 0 ) { // no server set stored: the setting, else the vendor's address
            String server = System.getProperty( "engine.server" );
            if( server == null || server.length() == 0 ) {
                server = VENDOR_SERVER;
            }
            for( int i=0; i < 3; i++ ) {
                adLinkDefaults[i] = server;
            }
        }
    }

    /**
     * Builds the complete byte array before touching the store, so a failure while serializing
     * leaves the stored record unchanged; errors are printed, not thrown.
     */
    private static synchronized void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream( bytes );
            out.writeBoolean( registered );
            out.writeBoolean( fileAuthorized );
            out.writeLong( authDay );
            out.writeBoolean( fileCracked );
            // writeUTF fails on a null string, so String.valueOf stores null as the text "null".
            out.writeUTF( String.valueOf( crackKey ) );
            out.writeBoolean( freeAppsOn );
            out.writeUTF( String.valueOf( freeAppsLabel ) );
            out.writeBoolean( forceUpdateOn );
            out.writeUTF( String.valueOf( forceUpdateLink ) );
            out.writeInt( forceInterval );
            out.writeInt( forceUpdateLevel );
            out.writeLong( forceLastCheck );
            out.writeBoolean( upgradeOn );
            out.writeUTF( String.valueOf( upgradeLink ) );
            out.writeInt( upgradeInterval );
            out.writeInt( upgradeLevel );
            out.writeLong( upgradeLastCheck );
            out.writeBoolean( billingOn );
            out.writeUTF( String.valueOf( billingLink ) );
            out.writeInt( status );
            out.writeInt( useCount );
            out.writeLong( installTime );
            out.writeBoolean( consoleAuth );
            out.writeBoolean( adsDisabled );
            out.writeInt( version );
            for( int i=0; i < 3; i++ ) {
                out.writeUTF( String.valueOf( adLinkDefaults[i] ) );
            }
            out.close();

            byte data[] = bytes.toByteArray();
            if( store == null ) {
                store = RecordStore.openRecordStore( STORE_NAME, true );
            }
            // The first save adds the record; later saves overwrite record 1 in place.
            if( store.getNumRecords() == 0 ) {
                store.addRecord( data, 0, data.length );
            } else {
                store.setRecord( 1, data, 0, data.length );
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads the whole record before answering, so a value saved since the last load is returned.
     */
    protected static boolean registered() {
        load();
        return registered;
    }

    protected static synchronized void setRegistered( boolean b ) {
        registered = b;
        save();
    }

    /**
     * Each named loader performs the same full load; none reads only its own fields.
     */
    protected static void loadAuthSettings()        { load(); }
    protected static void loadCrackStatus()         { load(); }
    protected static void loadFreeAppsSettings()    { load(); }
    protected static void loadForceUpdateSettings() { load(); }
    protected static void loadUpgradeSettings()     { load(); }
    protected static void loadFlags()               { load(); }
    protected static void loadUsage()               { load(); }
    protected static void loadInstallTime()         { load(); }
    protected static void loadDefaultLinks()        { load(); }

    /**
     * Like every save method here, it sets its fields and then rewrites the whole record.
     */
    protected static synchronized void saveAuthorization( boolean authorized, long day ) {
        fileAuthorized = authorized;
        authDay        = day;
        save();
    }

    protected static synchronized void saveCrackStatus( boolean cracked, String key ) {
        fileCracked = cracked;
        crackKey    = key;
        save();
    }

    protected static synchronized void saveFreeApps( boolean on, String label ) {
        freeAppsOn    = on;
        freeAppsLabel = label;
        save();
    }

    protected static synchronized void saveForceUpdateSettings( boolean on, String link, int interval, int level, long lastCheck ) {
        forceUpdateOn    = on;
        forceUpdateLink  = link;
        // For example, an interval of 0 or -3 is stored as 15.
        forceInterval    = ( interval > 0 ) ? interval : 15; // AdsEngine divides by it
        forceUpdateLevel = level;
        forceLastCheck   = lastCheck;
        save();
    }

    protected static synchronized void saveUpgradeSettings( boolean on, String link, int interval, int level, long lastCheck ) {
        upgradeOn        = on;
        upgradeLink      = link;
        // For example, an interval of 0 is stored as 5.
        upgradeInterval  = ( interval > 0 ) ? interval : 5; // AdsEngine divides by it
        upgradeLevel     = level;
        upgradeLastCheck = lastCheck;
        save();
    }

    // "billingOn*billingLink*status*", the master link's last field
    protected static synchronized void setCounters( String counters ) {
        // For example, "1*abc*2" gives billingOn true, billingLink "abc" and status 2; a missing
        // link becomes "null", and a missing or non-numeric status becomes 0 through the catch.
        String values[] = AdsEngine.split( counters, "*" );
        billingOn   = ( values.length > 0 ) && values[0].equals( "1" );
        billingLink = ( values.length > 1 ) ? values[1] : "null";
        try {
            status = Integer.parseInt( values[2] );
        } catch( Exception ex ) {
            status = 0;
        }
        save();
    }

    protected static synchronized void setConsoleAuth( boolean b ) {
        consoleAuth = b;
        save();
    }

    protected static synchronized void setAdsDisabled( boolean b ) {
        adsDisabled = b;
        save();
    }

    /**
     * Saving a nonzero version stops load from overwriting these three links with the default
     * server.
     */
    protected static synchronized void setVersionLinks( int v, String appLink, String adsLink, String ftypeLink ) {
        version           = v;
        adLinkDefaults[0] = appLink;
        adLinkDefaults[1] = adsLink;
        adLinkDefaults[2] = ftypeLink;
        save();
    }
}
