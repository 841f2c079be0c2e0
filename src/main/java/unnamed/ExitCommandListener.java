/*
 * Keeps an EngineSettings reference and sends only a null command on to its host's exitApp; any
 * non-null command has no effect.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Exits the app when it receives a null command.
 */
final class ExitCommandListener implements CommandListener {

    private EngineSettings owner = null;

    ExitCommandListener(EngineSettings owner) {
        this.owner = owner;
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == null) {
            owner.host.exitApp();
        }
    }
}
