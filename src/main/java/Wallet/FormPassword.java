/*
 * Guards the way into the main form with a password. When the stored password is empty, show()
 * adds a confirmation field, and OK saves the new password only if both fields agree. Otherwise OK
 * compares the single field with the stored password. A mismatch shows an error alert and keeps
 * this form on screen; Exit clears the display and ends the midlet.
 */
package Wallet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class FormPassword extends Form implements CommandListener
{
  public WalletMidlet midlet;

  // Create the the commands and TextField
  public TextField passwordField;
  public TextField confirmField;
  public Command okCommand;
  public Command exitCommand;

  public FormPassword(WalletMidlet midlet)
  {
    super("Password");

    this.midlet = midlet;

    passwordField = new TextField("Password","", 30, TextField.PASSWORD);
    confirmField = new TextField("Password Confirmation","", 30,
        TextField.PASSWORD);

    okCommand = new Command("OK", Command.SCREEN, 1);
    addCommand(okCommand);

    exitCommand = new Command("Exit", Command.EXIT, 1);
    addCommand(exitCommand);

    setCommandListener(this);
  }

  public void show()
  {
    // commandAction makes the same check, so confirmField is read only in the branch where it was
    // shown.
    if (midlet.data.password.equals(""))
    {
      append(passwordField);
      append(confirmField);
    }
    else
    {
      append(passwordField);
    }

    Display.getDisplay(midlet).setCurrent(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == okCommand)
    {
      if (midlet.data.password.equals(""))
      {
        // No password was set.  Check for confirmation

        if (passwordField.getString().equals(confirmField.getString()))
        {
          // Store the new password in the Data object.
          midlet.data.password = passwordField.getString();

          midlet.mainForm.show();
        }
        else
        {
          Alerts alerts = new Alerts(midlet, this, AlertType.ERROR);
          alerts.display("Password", "Password do not Match");
        }
      }
      else
      {
        if (passwordField.getString().equals(midlet.data.password))
        {
          midlet.mainForm.show();
        }
        else
        {
          Alerts alerts = new Alerts(midlet, this, AlertType.ERROR);
          alerts.display("Password", "Wrong password");
        }
      }
    }
    else if (c == exitCommand)
    {
      // Exit needs no password: the screen is cleared, then destroyApp(true) is called directly.
      Display.getDisplay(midlet).setCurrent(null);
      midlet.destroyApp(true);
    }
  }
}
