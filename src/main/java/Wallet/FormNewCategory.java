/*
 * Builds or edits a category definition, which is a name plus an ordered list of typed fields.
 * Each field takes three consecutive form items after the name and a spacer. Its 1-based number is
 * carried in the labels FieldN and TypeN, which the item commands parse to find the field.
 * fieldItems and fieldTypes keep slot N−1 for field N, and in edit mode each layout change is
 * mirrored into the entries of originalCategory. OK builds a new Category, moves the entries into
 * it and puts it in place of the old one.
 */
package Wallet;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.TextField;

public final class FormNewCategory extends Form implements CommandListener,
    ItemCommandListener, ItemStateListener
{
  public TextField nameField;
  public Command newFieldCommand;
  public Command cancelCommand;
  public Command okCommand;
  public Command deleteFieldCommand;
  public Command moveUpCommand, moveDownCommand;

  public WalletMidlet midlet;
  public MainForm mainForm;

  public Vector fieldItems; // text fields holding the field names
  public Vector fieldTypes; // Integer type value of each field

  /**
   * Null when adding a category. When editing, it is a clone whose entries are adjusted as fields
   * are added, removed, moved or retyped, and those entries are copied into the new category on
   * OK.
   */
  public Category originalCategory;

  /**
   * These values are above every TextField constraint value, so type >= DATEFIELDID separates date
   * types from text types here and in FormEntry.
   */
  public static int DATEFIELDID  = 1001;
  public static int TIMEFIELDID  = 1002;
  public static int DATETIMEFIELDID  = 1003;

  /**
   * typeNames and typeValues are parallel arrays: the index picked in a type popup selects the
   * value at the same index, so "Numeric" at index 2 maps to TextField.NUMERIC.
   */
  public String[] typeNames = { "Text Auto", "Text Simple", "Numeric",
      "Phone Number", "Date", "Time", "Date/Time" };
  public int typeValues[] = { TextField.ANY, TextField.URL,
      TextField.NUMERIC, TextField.PHONENUMBER, DATEFIELDID,
      TIMEFIELDID, DATETIMEFIELDID };

  /**
   * Field N starts at item 2 + (N−1)·3, in the order name text, type popup, spacer; for example,
   * field 3 sits at items 8, 9 and 10.
   */
  public static int firstFieldIndex = 2;
  public static int itemsPerField = 3;
  public static String typeLabel = "Type";
  public static String fieldLabel = "Field";

  // Add
  public FormNewCategory(String formName, WalletMidlet midlet,
      MainForm mainForm)
  {
    super(formName);
    this.midlet = midlet;
    this.mainForm = mainForm;
    this.originalCategory = null;
    fieldItems = new Vector();
    fieldTypes = new Vector();
    init();
  }

  // Edit
  public FormNewCategory(String formName, WalletMidlet midlet,
      MainForm mainForm, Category category)
  {
    super(formName);
    this.midlet = midlet;
    this.mainForm = mainForm;
    this.originalCategory = (Category)category.clone();

    fieldItems = new Vector();
    fieldTypes = new Vector();

    init();

    nameField.setString(category.name);

    int i = 1;
    Enumeration currField = category.fields.elements();
    while (currField.hasMoreElements())
    {
      Field f = (Field)currField.nextElement();

      // This item holds the field's name, so it uses TextField.ANY and takes the field's maxSize
      // as its length limit.
      Item item = new TextField(fieldLabel + i, f.name,
          f.maxSize, TextField.ANY);
      item.addCommand(deleteFieldCommand);
      item.addCommand(moveUpCommand);
      item.addCommand(moveDownCommand);
      item.setItemCommandListener(this);

      append(item);

      Integer type = new Integer(f.type);

      // choice appends the type popup and the spacer, completing this field's three items in
      // layout order.
      choice(i, f.type);

      fieldItems.addElement(item);
      fieldTypes.addElement(type);

      ++i;
    }

    updateOkCommand();
    relabelFields();
  }

  /**
   * Returns the index of a type value in typeValues so a popup can be preselected, for example 3
   * for TextField.PHONENUMBER. An unknown value falls back to 0, "Text Auto".
   */
  public int findTypesIndex(int type)
  {
    for (int i = 0; i < typeValues.length; ++i)
    {
      if (typeValues[i] == type)
      {
        return i;
      }
    }
    // Default to any
    return 0;
  }

  /**
   * Places the name field and spacer at items 0 and 1, which is why firstFieldIndex is 2. OK is
   * created here but is attached only by updateOkCommand, once a field exists.
   */
  public void init()
  {
    nameField = new TextField("Category Name","", 100, TextField.ANY);
    append(nameField);
    append(new Spacer(20, 20));

    newFieldCommand = new Command("New Field", Command.SCREEN, 1);
    addCommand(newFieldCommand);

    cancelCommand = new Command("Cancel", Command.CANCEL, 1);
    addCommand(cancelCommand);

    okCommand = new Command("OK", Command.SCREEN, 1);

    moveUpCommand = new Command("Move up", Command.ITEM, 2);
    moveDownCommand = new Command("Move down", Command.ITEM, 3);
    deleteFieldCommand = new Command("Delete Field", Command.ITEM, 4);

    setCommandListener(this);
    setItemStateListener(this);
  }

  /**
   * Must follow the field's text item so the three-item layout holds.
   */
  public void choice(int i, int selected)
  {
    ChoiceGroup fieldChoice = new ChoiceGroup(typeLabel + i, Choice.POPUP,
          typeNames , null);

    fieldChoice.setFitPolicy(Choice.TEXT_WRAP_OFF);
    fieldChoice.setSelectedIndex(findTypesIndex(selected), true);

    fieldChoice.addCommand(deleteFieldCommand);
    fieldChoice.addCommand(moveUpCommand);
    fieldChoice.addCommand(moveDownCommand);
    fieldChoice.setItemCommandListener(this);

    append(fieldChoice);
    append(new Spacer(20, 30));
  }

  /**
   * Appends the name item for field i, records its default type and moves focus to it. It must run
   * before addEntryField, which reads fieldTypes slot i−1.
   */
  public void textField(int i)
  {
    Item item = new TextField(fieldLabel + i, "", 50, TextField.ANY);
    item.addCommand(deleteFieldCommand);
    item.addCommand(moveUpCommand);
    item.addCommand(moveDownCommand);

    item.setItemCommandListener(this);

    append(item);

    fieldItems.addElement(item);
    // Matches the "Text Auto" choice that choice(i, TextField.ANY) preselects.
    fieldTypes.addElement(new Integer(TextField.ANY));
    Display.getDisplay(midlet).setCurrentItem(item);
  }


  public void commandAction(Command c, Displayable d)
  {
    if (c == newFieldCommand)
    {
      // Counts the fields from the item count: with 8 items, (8 − 2) / 3 = 2 fields, so the new
      // field is number 3.
      int countFields = (size() - firstFieldIndex) / itemsPerField;
      int i = countFields + 1;

      textField(i);
      choice(i, TextField.ANY);
      // In edit mode, appends a blank field to every stored entry, using the type that textField
      // just recorded.
      addEntryField(i);

      updateOkCommand();
      relabelFields();
    }
    else if (c == cancelCommand)
    {
      Display.getDisplay(midlet).setCurrent(mainForm);
      return;
    }
    else if (c == okCommand)
    {
      // Without a name or at least one field, the command does nothing and the form stays on
      // screen.
      if (fieldItems.size() > 0 && !nameField.getString().equals(""))
      {
        // The type popups are read only here, so fieldTypes matches the user's choices just before
        // the Category is built.
        refreshFieldTypes();
        Category category = new Category(nameField.getString(),
          fieldItems, fieldTypes);

        if (originalCategory != null)
        {
          // The entries are moved first, then the old category is removed under its original name,
          // so a renamed category does not leave the old one behind.
          copyEntries(originalCategory, category);
          midlet.data.categories.remove(originalCategory.name);
        }
        midlet.data.categories.add(category);

        mainForm.show();
      }
    }
  }

  /**
   * Puts each key and value from the source's entries into the destination under the same key,
   * passing on the same entry objects.
   */
  public void copyEntries(Category srcCat, Category dstCat)
  {
    for (Enumeration e = srcCat.entries.keys(); e.hasMoreElements();)
    {
      String key = (String)e.nextElement();
      Object o = srcCat.entries.get(key);
      dstCat.entries.put(key, o);
    }
  }

  /**
   * Item commands come from both a field's text item and its type popup, and each handler works
   * out the field from the item's label.
   */
  public void commandAction(Command c, Item item)
  {
    if (c == deleteFieldCommand)
    {
      removeField(item);
    }
    else if (c == moveUpCommand)
    {
      moveFieldUp(item);
    }
    else if (c == moveDownCommand)
    {
      moveFieldDown(item);
    }
  }

  public void refreshFieldTypes()
  {
    for (int index = 0; index < size(); ++index)
    {
      Item item = get(index);
      refreshFieldType(item);
    }
  }

  /**
   * Parses N from a TypeN label and stores the chosen type value at fieldTypes slot N−1. In edit
   * mode it also replaces field N of each stored entry with a blank one when that field's class no
   * longer suits the type. Changing Text Auto to Numeric keeps the value, because both use
   * EntryFieldString, while changing it to Date blanks the value.
   */
  public void refreshFieldType(Item item)
  {
    if (item instanceof ChoiceGroup)
    {
      ChoiceGroup choiceGroup = (ChoiceGroup)item;
      String label = choiceGroup.getLabel();
      if (label.startsWith(typeLabel))
      {
        String fieldStr = label.substring(typeLabel.length());
        int fieldNum = Integer.parseInt(fieldStr);
        int fieldIndex = firstFieldIndex + (fieldNum - 1) * itemsPerField;

        get(fieldIndex);

        // Set raw type in fieldTypes.
        int typeIndex = choiceGroup.getSelectedIndex();
        fieldTypes.setElementAt(new Integer(typeValues[typeIndex]), fieldNum - 1);

        // Now update all current entries in this category if any
        if (originalCategory != null)
        {
          Enumeration curEntry = originalCategory.entries.elements();

          while (curEntry.hasMoreElements())
          {
            Entry entry = (Entry)curEntry.nextElement();
            int type = ((Integer)fieldTypes.elementAt(fieldNum - 1)).intValue();
            EntryField entryField;
            if (type >= DATEFIELDID)
            {
              entryField = new EntryFieldDate();
            }
            else
            {
              entryField = new EntryFieldString();
            }

            // Ensure the entry field match the field type, if not
            // Replace by a blank field of the proper type.
            EntryField currentField = (EntryField)(entry.fields.elementAt(fieldNum - 1));
            if (entryField.getClass() != currentField.getClass())
            {
              entry.fields.setElementAt(entryField, fieldNum - 1);
            }
          }
        }
      }
    }
  }

  /**
   * Type changes are not tracked as they happen; refreshFieldTypes reads the popups when OK is
   * chosen.
   */
  public void itemStateChanged(Item item)
  {
  }

  public void removeField(Item item)
  {
    // The number after the Type or Field prefix gives the field number, whichever of the field's
    // items carried the command.
    String label = item.getLabel();
    String fieldStr = null;

    if (label.startsWith(typeLabel))
    {
      fieldStr = label.substring(typeLabel.length());
    }

    if (label.startsWith(fieldLabel))
    {
      fieldStr = label.substring(fieldLabel.length());
    }

    if (fieldStr != null)
    {
      int fieldNum = Integer.parseInt(fieldStr);

      int fieldIndex = firstFieldIndex + (fieldNum - 1) * itemsPerField;

      // Each delete moves the later items up, so deleting at the same index three times removes
      // the field's text item, popup and spacer.
      for (int i = 0; i < itemsPerField; ++i)
      {
        delete(fieldIndex);
      }

      // The fields after the removed one now carry numbers that are one too high until they are
      // relabelled.
      relabelFields();

      // Remove the field's type and item too
      fieldTypes.removeElementAt((fieldNum-1));
      fieldItems.removeElementAt((fieldNum-1));

      removeEntryField(fieldNum - 1);

      updateOkCommand();
    }
  }

  /**
   * i is 0-based here; dropping it from each stored entry keeps the entry fields lined up with the
   * remaining fields.
   */
  public void removeEntryField(int i)
  {
    if (originalCategory != null)
    {
      Enumeration curEntry = originalCategory.entries.elements();
      while (curEntry.hasMoreElements())
      {
        Entry entry = (Entry)curEntry.nextElement();
        entry.fields.removeElementAt(i);
      }
    }
  }

  /**
   * i is the 1-based field number; each stored entry gets a blank date or string field appended,
   * matching fieldTypes at i−1.
   */
  public void addEntryField(int i)
  {
    if (originalCategory != null)
    {
      Enumeration curEntry = originalCategory.entries.elements();
      while (curEntry.hasMoreElements())
      {
        Entry entry = (Entry)curEntry.nextElement();
        int type = ((Integer)fieldTypes.elementAt(i - 1)).intValue();
        EntryField field;
        if (type >= DATEFIELDID)
        {
          field = new EntryFieldDate();
        }
        else
        {
          field = new EntryFieldString();
        }
        entry.fields.addElement(field);
      }
    }
  }

  /**
   * Rewrites FieldN and TypeN on each three-item group from top to bottom, so the labels match the
   * positions after an insert, delete or move.
   */
  public void relabelFields()
  {
    // work our way down and relabel
    int i = 1;
    for (int index = firstFieldIndex; index < size(); index += itemsPerField)
    {
      Item fieldItem = get(index);
      fieldItem.setLabel(fieldLabel + i);

      Item typeItem = get(index+1);
      typeItem.setLabel(typeLabel + i);

      ++i;
    }
  }

  public void moveFieldUp(Item item)
  {
    String label = item.getLabel();
    String fieldStr = null;

    if (label.startsWith(typeLabel))
    {
      fieldStr = label.substring(typeLabel.length());
    }

    if (label.startsWith(fieldLabel))
    {
      fieldStr = label.substring(fieldLabel.length());
    }

    if (fieldStr != null)
    {
      int fieldNum = Integer.parseInt(fieldStr);

      int fieldIndex = firstFieldIndex + (fieldNum - 1) * itemsPerField;

      if (fieldNum > 1)
      {
        for (int i = 0; i < itemsPerField; ++i)
        {
          // Traced for field 2 (items 5–7) above field 1 (items 2–4): item 5 moves to 2 and pushes
          // field 1 down, then item 6 moves to 3 and item 7 to 4. This leaves field 2 at items 2–4
          // and field 1 at items 5–7.
          Item tempItem = get(fieldIndex + i);
          delete(fieldIndex + i);
          insert(fieldIndex - itemsPerField + i, tempItem);
        }

        relabelFields();

        // Fix the items, types and entries vectors.
        int fieldVectorIndex = fieldNum - 1;

        // The parallel vectors and each stored entry's fields get the same swap, so slot N−1 keeps
        // following the field.
        Object type = fieldTypes.elementAt(fieldVectorIndex);
        fieldTypes.removeElementAt(fieldVectorIndex);
        fieldTypes.insertElementAt(type, fieldVectorIndex - 1);

        Object field = fieldItems.elementAt(fieldVectorIndex);
        fieldItems.removeElementAt(fieldVectorIndex);
        fieldItems.insertElementAt(field, fieldVectorIndex - 1);

        // Adjust stored entries if any
        if (originalCategory != null)
        {
          Enumeration curEntry = originalCategory.entries.elements();

          while (curEntry.hasMoreElements())
          {
            Entry entry = (Entry)curEntry.nextElement();

            EntryField fieldEntry = (EntryField)entry.fields.elementAt(fieldVectorIndex);
            entry.fields.removeElementAt(fieldVectorIndex);
            entry.fields.insertElementAt(fieldEntry, fieldVectorIndex - 1);
          }
        }
        updateOkCommand();
      }
    }
  }

  public void moveFieldDown(Item item)
  {
    String label = item.getLabel();
    String fieldStr = null;

    if (label.startsWith(typeLabel))
    {
      fieldStr = label.substring(typeLabel.length());
    }

    if (label.startsWith(fieldLabel))
    {
      fieldStr = label.substring(fieldLabel.length());
    }

    if (fieldStr != null)
    {
      int fieldNum = Integer.parseInt(fieldStr);

      int fieldIndex = firstFieldIndex + (fieldNum - 1) * itemsPerField;

      if (fieldNum < fieldItems.size())
      {
        // Get values and move
        for (int i = 0; i < itemsPerField; ++i)
        {
          // Each pass lifts the field's current first item and reinserts it five places later,
          // past the next field and the pieces already moved. For field 1 with field 2 at items
          // 5–7, item 2 moves to 7, then the popup and the spacer follow, leaving field 2 at items
          // 2–4. The offset itemsPerField + 2 works out for three items per field.
          Item tempItem = get(fieldIndex);
          delete(fieldIndex);
          insert(fieldIndex + itemsPerField + 2, tempItem);
        }

        relabelFields();

        // Fix the items, types and entries vectors.
        int fieldVectorIndex = fieldNum - 1;

        Object type = fieldTypes.elementAt(fieldVectorIndex);
        fieldTypes.removeElementAt(fieldVectorIndex);
        fieldTypes.insertElementAt(type, fieldVectorIndex + 1);

        Object field = fieldItems.elementAt(fieldVectorIndex);
        fieldItems.removeElementAt(fieldVectorIndex);
        fieldItems.insertElementAt(field, fieldVectorIndex + 1);

        // Adjust stored entries if any
        if (originalCategory != null)
        {
          Enumeration curEntry = originalCategory.entries.elements();

          while (curEntry.hasMoreElements())
          {
            Entry entry = (Entry)curEntry.nextElement();

            EntryField fieldEntry = (EntryField)entry.fields.elementAt(fieldVectorIndex);
            entry.fields.removeElementAt(fieldVectorIndex);
            entry.fields.insertElementAt(fieldEntry, fieldVectorIndex + 1);
          }
        }
        updateOkCommand();
      }
    }
  }

  /**
   * OK is shown only while at least one field exists, matching the check made in commandAction.
   */
  public void updateOkCommand()
  {
    if (fieldItems.size() > 0)
    {
      addCommand(okCommand);
    }
    else
    {
      removeCommand(okCommand);
    }
  }
}
