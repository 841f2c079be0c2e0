package app;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the server stand-in from stubs/ on a free port, points the engine at it
 * (the engine.server setting), starts the real app.StartMidlet in MicroEmulator's Headless host
 * and drives it as a user would: keys and commands on the current screen. Each test class runs in a JVM of its own (see pom.xml).
 */
public final class Phone {
    /**
     * Raw key codes the host takes for the arrows, fire and the two soft keys.
     */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    public static Image screen;
    public static String server;
    private static Process stub;

    /** Starts the stand-in (its options as -D settings), then the MIDlet; ends on the main menu. */
    public static MainMenuCanvas start(String... stubOptions) throws Exception {
        startStub(stubOptions);
        startMidlet();
        return (MainMenuCanvas) waitFor(MainMenuCanvas.class);
    }

    public static void startStub(String... stubOptions) throws Exception {
        // Port 0 makes the OS pick a free port. The socket is closed so the stub can bind it.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        Vector<String> cmd = new Vector<String>();
        cmd.add(System.getProperty("java.home") + "/bin/java");
        for (String option : stubOptions) cmd.add(option);
        // Launched as a single source file, with the port as its only argument.
        cmd.add("stubs/VendorServer.java");
        cmd.add(String.valueOf(port));
        stub = new ProcessBuilder(cmd).inheritIO().start();
        // The stub ends with the test JVM.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> stub.destroy()));
        server = "http://127.0.0.1:" + port;
        // Set before the MIDlet starts, so the engine reads this address.
        System.setProperty("engine.server", server);
        // Polls every 100 ms until the stub accepts a connection; after 30 s the last failure is
        // thrown.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                if (System.currentTimeMillis() > end) throw notYet;
            }
        }
    }

    public static void startMidlet() {
        // The system class loader runs the app in the test's classes, so tests see and set its
        // static fields.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "176", "208", "app.StartMidlet"});
    }

    public static StartMidlet midlet() {
        return (StartMidlet) MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current() {
        return access().getCurrent();
    }

    /** Paints the current screen once more, into an offscreen Image (the host repaints on its own). */
    public static void paint() {
        // Made once, at the device size of 176x208.
        if (screen == null) screen = Image.createImage(176, 208);
        Graphics g = screen.getGraphics();
        // Each paint starts with the whole screen as clip.
        g.setClip(0, 0, 176, 208);
        access().paint(g);
    }

    public static void key(int code) {
        // Press and release only. PlayTest.press also waits for the key to be handled.
        DisplayAccess display = access();
        display.keyPressed(code);
        display.keyReleased(code);
    }

    /** Waits until the current screen is of the given type, or has that title or command. */
    public static Displayable waitFor(Object what) throws Exception {
        // Polls every 50 ms for up to 30 s.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Displayable d = current();
            if (d != null && (what instanceof Class ? ((Class<?>) what).isInstance(d)
                    : what.equals(d.getTitle()) || command(d, (String) what) != null)) {
                return d;
            }
        }
        throw new AssertionError("never showed " + what + ", showing " + current());
    }

    /** The pixel at (x, y) of the last painted screen, as 0xRRGGBB. */
    public static int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The alpha byte is masked off.
        return rgb[0] & 0xffffff;
    }

    static Command command(Displayable d, String label) throws Exception {
        // Displayable's command list is not public, so it is reached by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) return (Command) c;
        }
        return null;
    }

    static CommandListener listener(Displayable d) throws Exception {
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        listener.setAccessible(true);
        return (CommandListener) listener.invoke(d);
    }

    /** Runs the command of that label on the current screen, as its soft key would. */
    public static void command(String label) throws Exception {
        Displayable d = current();
        Command c = command(d, label);
        if (c == null) throw new AssertionError("no command " + label + " on " + d);
        // The listener runs on the calling thread, not on the host's event thread.
        listener(d).commandAction(c, d);
    }

    /** Picks item i of the current List, as fire on it would. */
    public static void select(int i) throws Exception {
        List list = (List) current();
        list.setSelectedIndex(i, true);
        listener(list).commandAction(List.SELECT_COMMAND, list);
    }
}
