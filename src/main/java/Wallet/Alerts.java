/*
 * Shows alerts that return to a fixed screen. Each display call builds a new alert of the stored
 * type, WARNING by default, with no timeout. This object listens for the alert's commands and
 * switches back to the screen when an OK-type command is chosen.
 */
package Wallet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Screen;

public final class Alerts implements CommandListener {

    public WalletMidlet midlet;
    public Screen screen;
    public AlertType alertType;

    public Alerts(WalletMidlet m, Screen s) {
        this(m, s, AlertType.WARNING);
    }

    public Alerts(WalletMidlet m, Screen s, AlertType t) {
        midlet = m;
        screen = s;
        alertType = t;
    }

    public void display(String title, String text) {
        Alert alert = new Alert(title, text, null, alertType);
        // Once a listener is set, the alert no longer dismisses itself, so commandAction must
        // switch screens.
        alert.setCommandListener(this);
        alert.setString(text);
        alert.setTimeout(Alert.FOREVER);

        Display.getDisplay(midlet).setCurrent(alert, screen);
    }

    public void commandAction(Command c, Displayable disp) {
        if (c.getCommandType() == Command.OK)
            Display.getDisplay(midlet).setCurrent(screen);
    }
}
