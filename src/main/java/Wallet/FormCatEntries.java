/*
 * Shows one category's entries as a list sorted by name and routes list commands to the entry
 * form. show() rebuilds the list from category.entries every time it runs, so FormEntry and the
 * delete action both call it to refresh. A chosen row is mapped back to its Entry by looking up
 * the displayed text, which is the entry's name.
 */
package Wallet;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.StringSort;

public final class FormCatEntries extends List implements CommandListener
{
  private WalletMidlet midlet;
  private Category category;
  private Command newCommand, cancelCommand, deleteCommand, selectCommand;

  /**
   * The select and delete commands are created here, but only show() attaches them, once the list
   * has rows.
   */
  public FormCatEntries(String title, WalletMidlet midlet, Category category)
  {
    super(title, List.IMPLICIT);
    this.midlet = midlet;
    this.category = category;

    selectCommand = new Command("Select Entry", Command.ITEM, 0);

    newCommand = new Command("New Entry", Command.ITEM, 1);
    addCommand(newCommand);

    deleteCommand = new Command("Delete Entry", Command.ITEM, 2);

    cancelCommand = new Command("Cancel", Command.BACK, 1);
    addCommand(cancelCommand);

    setCommandListener(this);
  }

  public void show()
  {
    // Clears the rows from the previous call, since show() runs again after every add, edit or
    // delete.
    deleteAll();

    // sort entry names

    Enumeration currEntry = category.entries.elements();

    String entryNames[] = new String[category.entries.size()];

    int i = 0;

    while (currEntry.hasMoreElements()) {

      Entry temp = (Entry)(currEntry.nextElement());

      entryNames[i++] = temp.name;
    }

    // Sorting the names alone is enough, because commandAction finds each entry again from its
    // name.
    StringSort.sort(entryNames);

    for (int e = 0; e < entryNames.length; ++e)
    {
      try
      {
        // The append is inside the try, so when the icon can't be loaded that name is not listed
        // at all.
        Image keyIcon = Image.createImage("/key.png");
        this.append(entryNames[e], keyIcon);
      }
      catch (IOException noIcon)
      {
        // no icon, no biggie
      }
    }

    // Select and delete are offered only when there is a row for them to act on.
    if (size() > 0)
    {
      // Entries do exist, add delete and select
      addCommand(deleteCommand);
      addCommand(selectCommand);
    }
    else
    {
      // No entries, no need to add a delete/select command...
      removeCommand(deleteCommand);
      removeCommand(selectCommand);
    }

    Display.getDisplay(midlet).setCurrent(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == cancelCommand)
    {
      Display.getDisplay(midlet).setCurrent(midlet.mainForm);
      return;
    }
    else if (c == newCommand)
    {
      FormEntry formEntry = new FormEntry(midlet, category, this);
      formEntry.show();
      return;
    }
    else if (c == selectCommand || c == List.SELECT_COMMAND)
    {
      int index = getSelectedIndex();
      if (index != -1)
      {
        String selectedName = getString(index);

        Entry entry = (Entry)category.entries.get(selectedName);

        if (entry != null)
        {
          FormEntry formEntry = new FormEntry(midlet, category, this, entry);
          formEntry.show();
        }
      }
      return;
    }
    else if (c == deleteCommand)
    {
      int index = getSelectedIndex();
      if (index != -1)
      {
        String selectedName = getString(index);
        category.entries.remove(selectedName);
        show();  // refresh form
      }
    }
  }
}
