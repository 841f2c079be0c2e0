package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;

import org.microemu.app.ui.Message;

import app.MainMenuCanvas;
import app.Phone;

/** Steps shared by the engine's tests: what a user does on the engine's screens, and what the host saw. */
final class Steps {
    /** The URLs the MIDlet asked the host to open (Headless's platformRequest only reports them). */
    static final Vector<String> opened = new Vector<String>();

    static {
        // Registered in the static initializer, so links opened before any test step are still
        // caught. Headless reports platformRequest only as this message.
        Message.addListener((level, title, text, t) -> {
            String prefix = "MIDlet requests that the device handle the following URL: ";
            if (text != null && text.startsWith(prefix)) opened.add(text.substring(prefix.length()));
        });
    }

    /** Starts the stand-in and the MIDlet, listening for the links it opens from the first moment. */
    static void start(String... stubOptions) throws Exception {
        Phone.startStub(stubOptions);
        Phone.startMidlet();
    }

    static void until(String what, Callable<Boolean> condition) throws Exception {
        // The condition is checked before any wait. The loop polls every 50 ms and fails after 30
        // s.
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("never " + what);
        }
    }

    /** Waits for the host to be asked to open a URL containing part, and returns it. */
    static String openedLink(String part) throws Exception {
        until("opened " + part, () -> opened.stream().anyMatch(u -> u.contains(part)));
        // Returns the earliest matching request.
        return opened.stream().filter(u -> u.contains(part)).findFirst().get();
    }

    static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static AdsEngine engine() throws Exception {
        // A private static field of AdManager.
        return (AdsEngine) field(AdManager.class, null, "engine");
    }

    static String[] menuItems() throws Exception {
        return (String[]) field(MainMenuCanvas.class, null, "menuItems");
    }

    /** Moves the main menu's selection to the item with that label and presses fire. */
    static void choose(String label) throws Exception {
        MainMenuCanvas menu = (MainMenuCanvas) Phone.waitFor(MainMenuCanvas.class);
        // indexOf gives -1 when the label is missing.
        int target = java.util.Arrays.asList(menuItems()).indexOf(label);
        if (target < 0) throw new AssertionError("no " + label + " in the main menu");
        Object list = field(MainMenuCanvas.class, menu, "menu");
        Field selected = list.getClass().getDeclaredField("selectedIndex");
        selected.setAccessible(true);
        while (selected.getInt(list) != target) {  // keys are handled on the host's thread: wait for each
            int at = selected.getInt(list);
            // One step toward the target per key.
            Phone.key(at < target ? Phone.DOWN : Phone.UP);
            until("moved", () -> selected.getInt(list) != at);
        }
        Phone.key(Phone.FIRE);
    }

    /** The master link's answer is stored; Help and back rebuilds the main menu with what it offered. */
    static void afterServerSettings() throws Exception {
        until("stored the master link's settings", () -> { AppSettings.loadFlags(); return AppSettings.billingOn; });
        choose("Help");
        Phone.waitFor(app.HelpCanvas.class);
        // The right soft key leaves Help, and the main menu is rebuilt.
        Phone.key(Phone.SOFT_RIGHT);
    }

    /** Picks the entry of that label on the current List. */
    static void pick(String label) throws Exception {
        List list = (List) Phone.waitFor(List.class);
        for (int i = 0; i < list.size(); i++) {
            if (list.getString(i).equals(label)) {
                Phone.select(i);
                return;
            }
        }
        throw new AssertionError("no " + label + " in " + list.getTitle());
    }

    /** Waits for an alert and returns its text. */
    static String alert() throws Exception {
        return ((Alert) Phone.waitFor(Alert.class)).getString();
    }

    /** Waits until the alert shown says text (an earlier alert may come first). */
    static void alertSaying(String text) throws Exception {
        // Polls the current screen, since an alert with other text may come first.
        until("alerted " + text, () -> Phone.current() instanceof Alert && text.equals(((Alert) Phone.current()).getString()));
    }

    /** Runs an item's default command, as fire on the focused item would. */
    static void fireItem(Item item) throws Exception {
        // The listener and default command are private to Item, so reflection reaches them.
        Method listener = Item.class.getDeclaredMethod("getItemCommandListener");
        listener.setAccessible(true);
        ((ItemCommandListener) listener.invoke(item)).commandAction((Command) field(Item.class, item, "defaultCommand"), item);
    }

    /** Stores an install time that many days back, as if the game had been installed then. */
    static void installedDaysAgo(int days) {
        // The class lock keeps the load, change and save together against other holders of the
        // same lock.
        synchronized (AppSettings.class) {
            AppSettings.loadInstallTime();
            // A long product, because days * 86400000 overflows an int past 24 days. The extra
            // minute puts the time clearly past the day boundary.
            AppSettings.installTime = System.currentTimeMillis() - days * 86400000L - 60000L;
            // Saved with the current authorized flag and day, so only the install time changes.
            AppSettings.saveAuthorization(AppSettings.fileAuthorized, AppSettings.authDay);
        }
    }
}
