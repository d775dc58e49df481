/*
 * Builds a form to add or edit one entry of a category, with one item per category field in field
 * order. show() makes a TextField or DateField for each field, either blank or filled from the
 * entry's stored values. OK reads the items back into a new Entry that replaces the old one. Both
 * OK and Back then hand control to the entries list, which rebuilds itself.
 */
package Wallet;

import java.util.Date;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

public final class FormEntry extends Form implements CommandListener
{
  private WalletMidlet midlet;
  private FormCatEntries catEntries;
  private Category category;
  /**
   * Null means a new entry is being added; otherwise this is the entry being edited, and OK
   * replaces it.
   */
  private Entry entry;
  private Command okCommand, backCommand;

  // Add
  public FormEntry(WalletMidlet midlet, Category category,
      FormCatEntries catEntries)
  {
    super(category.name);
    this.midlet = midlet;
    this.category = category;
    this.catEntries = catEntries;
    this.entry = null;
    initCommands();
  }

  // Edit
  public FormEntry(WalletMidlet midlet, Category category,
      FormCatEntries catEntries, Entry entry)
  {
    super(category.name + " - " + entry.name);
    this.midlet = midlet;
    this.category = category;
    this.catEntries = catEntries;
    this.entry = entry;
    initCommands();
  }

  public void initCommands()
  {
    okCommand = new Command("OK", Command.SCREEN, 1);
    addCommand(okCommand);
    backCommand = new Command("Back", Command.BACK, 1);
    addCommand(backCommand);
    setCommandListener(this);
  }

  public void show()
  {
    Enumeration currField = category.fields.elements();
    int fieldIndex = 0;
    while (currField.hasMoreElements())
    {
      Field f = (Field)currField.nextElement();
      Item item = null;
      if (entry != null)
      {
        // Load from stored entry
        EntryField entryField = (EntryField)entry.fields.elementAt(
            fieldIndex);
        item = entryField.getItem(f);
      }
      else
      {
        // Create a new blank entry
        String defaultString = "";
        // Date types start at 1001, above the TextField constraint values, so subtracting 1000
        // gives the DateField mode: 1001 becomes 1, DateField.DATE, and 1003 becomes 3,
        // DateField.DATE_TIME.
        if (f.type >= FormNewCategory.DATEFIELDID)
        {
          item = new DateField(f.name, f.type - 1000);
        }
        else
        {
          item = new TextField(f.name, defaultString, f.maxSize,
              f.type);
        }
      }
      append(item);
      ++fieldIndex;
    }
    Display.getDisplay(midlet).setCurrent(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == okCommand)
    {
      Entry newEntry = null;
      // Create a new Entry object,
      for (int fieldIndex = 0; fieldIndex < size(); ++fieldIndex)
      {
        // Get each field
        Item item = get(fieldIndex);
        String entryStr = null;
        EntryField entryField = null;
        // A blank item ends the save before the category is changed, so a partly filled entry is
        // never stored.
        if (item instanceof TextField)
        {
          TextField textField = (TextField)item;
          entryStr = textField.getString();
          if (entryStr != null && !entryStr.equals(""))
          {
            entryField = new EntryFieldString(textField.getLabel(),
                textField.getString());
          }
          else
          {
            // Incomplete entry, stay on the form
            return;
          }
        }
        else if (item instanceof DateField)
        {
          DateField dateField = (DateField)item;
          Date date = dateField.getDate();
          if (date != null)
          {
            entryStr = date.toString();
            // The field name comes from the category's field at this index, not from the DateField
            // label.
            entryField = new EntryFieldDate(
                ((Field)category.fields.elementAt(fieldIndex)).name,
                dateField.getDate());
          }
          else
          {
            // Incomplete entry, stay on the form
            return;
          }
        }
        // The first field's value names the entry, so when the first field is a date the name is
        // the date's toString() text.
        if (fieldIndex == 0)
        {
          // first field
          newEntry = new Entry(entryStr);
        }
        newEntry.fields.add(entryField);
      }

      if (entry != null)
      {
        // Removing by the old name before adding lets an edit rename the entry without leaving the
        // old copy behind.
        category.entries.remove(entry.name);
      }
      category.entries.add(newEntry);
    }
    // backCommand will go straight back to the entries list.
    catEntries.show();
  }
}
