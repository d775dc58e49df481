/*
 * A bare implicit list titled "Generic List" whose only command, Back, returns to the main form;
 * no rows are added here.
 */
package Wallet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class FormGenericList extends List implements CommandListener
{
  // Create the List and commands
  public WalletMidlet midlet;
  public Command backCommand;

  public FormGenericList(WalletMidlet midlet)
  {
    super("Generic List", List.IMPLICIT);

    this.midlet = midlet;

    backCommand = new Command("Back", Command.BACK, 0);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == backCommand)
    {
      Display.getDisplay(midlet).setCurrent(midlet.mainForm);
    }
  }
}
