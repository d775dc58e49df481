/*
 * Main screen: an implicit list of category names, with the commands that open the other wallet
 * screens. show() rebuilds the list from midlet.data.categories and makes it current.
 * commandAction() dispatches each command, looking categories up by the name shown in the selected
 * row. updateMenu() keeps the commands that need a selected category on the menu only while the
 * list has rows.
 */
package Wallet;

import BT.FormLookupBT;
import BT.FormWaitSync;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.StringSort;

public final class MainForm extends List implements CommandListener
{
  private WalletMidlet midlet;

  private Command newCommand;
  private Command changeCommand;
  private Command selectCommand;
  private Command deleteCommand;
  private Command exitCommand;
  private Command waitSyncCommand;
  private Command lookupBTCommand;
  private Command saveCommand;
  private Command changePasswordCommand;
  private Command aboutCommand;
  private Command updateCommand;
  private Command genericListCommand; 
  
  public MainForm( String title, WalletMidlet m )
  {
    super( title, List.IMPLICIT );
    
    midlet = m;
    
    // selectCommand, changeCommand and deleteCommand are created but not added here; updateMenu()
    // adds them once the list has entries.
    selectCommand = new Command( "Select Category", Command.SCREEN,0 );
    newCommand = new Command( "New Category", Command.SCREEN, 1 );
    addCommand( newCommand );
    changeCommand = new Command( "Change Category", Command.SCREEN, 2 );
    deleteCommand = new Command( "Delete Category", Command.SCREEN, 3 );
    exitCommand = new Command( "Exit", Command.CANCEL, 0 );
    addCommand( exitCommand );
    changePasswordCommand = new Command( "Change Password", Command.SCREEN, 6 );
    addCommand( changePasswordCommand );
    updateCommand = new Command( "Update online", Command.SCREEN, 8 );
    addCommand( updateCommand );
    aboutCommand = new Command( "About", Command.SCREEN, 10 );
    addCommand( aboutCommand );    
    saveCommand = new Command( "Save", Command.SCREEN, 6 );
    addCommand( saveCommand );
    waitSyncCommand = new Command( "Wait Sync", Command.SCREEN, 7 );
    addCommand( waitSyncCommand );
    lookupBTCommand = new Command( "Lookup BT", Command.SCREEN, 7 );
    addCommand( lookupBTCommand );
    genericListCommand = new Command( "Generic List", Command.SCREEN, 9 );
    addCommand( genericListCommand );

    
    // The list is still empty at this point, so this call only keeps the three category commands
    // off the menu.
    updateMenu();

    setCommandListener( this );
  }

  public final void show()
  {
      // Rows are rebuilt from scratch, so calling show() after any change to the categories brings
      // the screen back in step.
      deleteAll();
      Enumeration en;
      int cnt = 0;
      // Names are gathered into an array sized by the collection so they can be sorted before any
      // row is appended.
      String items[] = new String [ midlet.data.categories.size() ];
      for( en=midlet.data.categories.elements(); en.hasMoreElements(); )
      {
        Category c;
        c = (Category)en.nextElement();
        items[cnt++] = c.name;
      }
      // Sort first
      StringSort.sort(items);
      // now add items to list
      for( int ii=0; ii<items.length; ii++ )
      {
          try
          {
            // The icon is loaded again for every row, and a row is appended only when that load
            // succeeds.
            Image img;
            img = Image.createImage( "/cc.png" );
            append( items[ii], img );
          }
          catch( IOException io )
          {
          }
      }
      // This must follow the appends, because updateMenu() decides by size().
      updateMenu();
      Display.getDisplay(midlet).setCurrent(this);
  }

  public final void commandAction(Command c, Displayable d)
  {
    if( c == newCommand )
    {
      FormNewCategory t = new FormNewCategory( "New Category", midlet, this );
      Display.getDisplay( midlet ).setCurrent( t );
    }
    else if( c == changeCommand )
    {
      int i;
      // getSelectedIndex() returns -1 when the list is empty, and the command then does nothing.
      if( (i=getSelectedIndex()) != -1 ) {
        String s;
        s = getString(i);
        Category cat;
        // The row text, the category name, is the key used to fetch the Category.
        cat = (Category) midlet.data.categories.get(s);
        FormNewCategory t = new FormNewCategory( "Change Category", midlet, this, cat );
        Display.getDisplay( midlet ).setCurrent( t );
      }
    }
    else if( c == deleteCommand )
    {
      int i;
      if( (i=getSelectedIndex()) != -1 ) {
        String s;
        s = getString(i);
        // After removing by name, show() redraws the list. If the list became empty, its
        // updateMenu() call drops the category commands.
        midlet.data.categories.remove(s);
        show();
      }
    }
    else if( c == exitCommand )
    {
      // destroyApp() goes through exitMIDlet(), which saves the wallet unless loading it failed.
      Display.getDisplay(midlet).setCurrent(null);
      midlet.destroyApp( true );
    }  
    else if( c == selectCommand || c == List.SELECT_COMMAND)
    {
      int i;
      if( (i=getSelectedIndex()) != -1 ) {
        String s;
        s = getString(i);
        Category cat;
        cat = (Category) midlet.data.categories.get(s);
        if( c != null )
        {
          FormCatEntries t = new FormCatEntries(cat.name,midlet,cat);
          t.show();
        }
      }
    }
    else if( c == waitSyncCommand )
    {
      new FormWaitSync( midlet, this );
    }
    else if( c == lookupBTCommand )
    {
      new FormLookupBT( midlet, this );
    }
    else if( c == saveCommand )
    {
      midlet.saveRecordStore();
    }
    else if( c == changePasswordCommand )
    {
      FormChangePassword t = new FormChangePassword(midlet);
      Display.getDisplay(midlet).setCurrent( t );
    }
    else if( c == aboutCommand ) {
          FormAbout t = new FormAbout(midlet);
          Display.getDisplay(midlet).setCurrent( t );
    }
    else if( c == genericListCommand )
    {
      FormGenericList t = new FormGenericList(midlet);
      Display.getDisplay(midlet).setCurrent( t );
    }
    else if( c == updateCommand )
    {
      // The update check does blocking HTTP I/O, so it runs on its own thread rather than on the
      // thread that delivers commands.
      FormUpdate f = new FormUpdate( midlet );
      (new Thread( f )).start();
    }
  }
  
  /**
   * In MIDP, adding a command that is already present or removing one that is absent has no
   * effect, so this can be called after every rebuild.
   */
  public final void updateMenu()
  {
    if( size() > 0 )
    {
      addCommand( changeCommand );
      addCommand( deleteCommand );
      addCommand( selectCommand );
    }
    else
    {
      removeCommand( selectCommand );
      removeCommand( changeCommand );
      removeCommand( deleteCommand );
    }
  }
}
