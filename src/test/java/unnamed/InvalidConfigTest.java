/*
 * Runs a second emulator and MIDlet in a fresh URLClassLoader whose first entry is a temp
 * directory holding the config with its Offset cut to 12, so the MIDlet reads that copy. The
 * MIDlet's classes are loaded again by that loader, so the test reaches them only by reflection
 * through call(). It polls the display for the Invalid Config File form, checks its single Exit
 * command and invokes it through the form's own listener.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.Vector;

import org.junit.Test;
import org.microemu.app.Headless;

import app.StartMidlet;

/**
 * Job 18: an invalid engine_config.txt shows "Invalid Config File" with Exit. The config is a classpath
 * resource, so the MIDlet (and its host) run in a class loader that finds a bad copy first: the real file
 * with a two-digit Offset. Nothing of the build's own resources changes.
 */
public class InvalidConfigTest {

    /**
     * Looks a method up by name and argument count only, walking up the superclasses and opening
     * private ones. The first match is invoked, so overloads with the same number of arguments are
     * not told apart. Reflection is needed because objects from the other loader can't be cast to
     * this test's classes.
     */
    static Object call(Object o, Class<?> c, String name, Object... args) throws Exception {
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void invalidConfigShowsItsFormAndExitEndsTheMidlet() throws Exception {
        // With \A as the delimiter, Scanner returns the whole resource as one token.
        String real = new Scanner(StartMidlet.class.getResourceAsStream("/newMigitalEngine/engine_config.txt"), "UTF-8").useDelimiter("\\A").next();
        Path dir = Files.createTempDirectory("badconfig");
        Path bad = Files.createDirectories(dir.resolve("newMigitalEngine")).resolve("engine_config.txt");
        Files.write(bad, real.replace("<Offset>120</Offset>", "<Offset>12</Offset>").getBytes(StandardCharsets.UTF_8));
        URL[] path = {dir.toUri().toURL(), StartMidlet.class.getProtectionDomain().getCodeSource().getLocation(),
                      Headless.class.getProtectionDomain().getCodeSource().getLocation()};
        // The parent is the system loader's parent, so the test's own classpath is skipped and the
        // three URLs are searched in order. The temp directory's config is found before the
        // build's copy.
        ClassLoader loader = new URLClassLoader(path, ClassLoader.getSystemClassLoader().getParent());
        call(null, loader.loadClass(Headless.class.getName()), "main",
             (Object) new String[] {"--usesystemclassloader", "--resizableDevice", "176", "208", "app.StartMidlet"});

        Class<?> bridge = loader.loadClass("org.microemu.MIDletBridge");
        Class<?> displayable = loader.loadClass("javax.microedition.lcdui.Displayable");
        Class<?> displayAccess = loader.loadClass("org.microemu.DisplayAccess");
        Object form = null;
        // Polls every 50 ms for up to 30 seconds until the current screen is the form with this
        // title.
        for (long end = System.currentTimeMillis() + 30000; form == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            Object access = call(null, bridge, "getMIDletAccess");
            Object current = call(call(access, access.getClass(), "getDisplayAccess"), displayAccess, "getCurrent");
            if (current != null && "Invalid Config File".equals(call(current, displayable, "getTitle"))) form = current;
        }
        assertNotNull("the Invalid Config File form", form);
        // Read before Exit so the MIDlet can be looked up afterwards.
        Object midlet = call(null, bridge, "getCurrentMIDlet"); // set once the MIDlet has started
        Vector<?> commands = (Vector<?>) call(form, displayable, "getCommands");
        assertEquals(1, commands.size());
        Object exit = commands.get(0);
        assertEquals("Exit", call(exit, exit.getClass(), "getLabel"));

        Object listener = call(form, displayable, "getCommandListener");
        // Calls commandAction directly, as pressing Exit would. A null context afterwards means
        // the MIDlet was destroyed.
        call(listener, listener.getClass(), "commandAction", exit, form);
        assertNull("the MIDlet ended", call(null, bridge, "getMIDletContext", midlet));
    }
}
