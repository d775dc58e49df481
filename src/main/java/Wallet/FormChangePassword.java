/*
 * Lets the user replace the stored password. OK writes the first field into midlet.data.password
 * only when both fields hold the same text, then shows the main form. Cancel returns to the main
 * form and leaves the password as it was.
 */
package Wallet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class FormChangePassword extends Form implements CommandListener
{
  public WalletMidlet midlet;

  // Create the the commands and TextField
  public TextField passwordField;
  public TextField confirmField;
  public Command okCommand;
  public Command cancelCommand;

  public FormChangePassword(WalletMidlet midlet)
  {
    super("Password");

    this.midlet = midlet;

    // Both fields are masked and accept at most 30 characters.
    passwordField = new TextField("Password","", 30, TextField.PASSWORD);
    confirmField = new TextField("Password Confirmation","", 30,
        TextField.PASSWORD);
    append(passwordField);

    append(confirmField);

    okCommand = new Command("OK", Command.SCREEN, 1);
    addCommand(okCommand);

    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    addCommand(cancelCommand);

    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == okCommand)
    {
      if (passwordField.getString().equals(confirmField.getString()))
      {
        // Store the new password in the Data object.
        midlet.data.password = passwordField.getString();

        midlet.mainForm.show();
      }
      else
      {
        Alert alert = new Alert("Passwords do not match");
        alert.setTimeout(Alert.FOREVER);
        // The alert has no timeout, so it stays until dismissed, and then this form comes back
        // with both fields still filled in.
        Display.getDisplay(midlet).setCurrent(alert, this);
      }
    }
    else if (c == cancelCommand)
    {
      Display.getDisplay(midlet).setCurrent(midlet.mainForm);
    }
  }
}
