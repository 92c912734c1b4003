package org.lannodex.limo.application;

import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

import org.gardefen.standard.AbstractCommand;
import org.gardefen.standard.ToggleGridCommand;
import org.gardefen.util.Command;
import org.gardefen.util.CommandMenu;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/**
 *  Wrapper for application menu bars. 
 *  Builds the file, window, help and debug menus of the application
 *  and offers access to the state of their items.
 * 
 * @see MenuShortcut
 * @see Command
 */
public class MenuBar 
  extends JMenuBar
  implements ApplicationListener
{
 
    private ToggleGridCommand gridCmd;

    /** link between application and menu bar */
    protected Application parent;
    /** The view mode menu. */
    private JMenu viewmodeMenu;
    /** The menu listing the recently opened files. */
    protected CommandMenu rescentFilesMenu;

    public static final String GTK_LOOK_AND_FEEL = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";

	
    /**
     * Upon constructing the menu bar register to listen to application events.
     * @param theOwner Application that owns this menu bar.
     */
    public MenuBar (Application theOwner)
    {
	super();
	parent = theOwner;
	parent.addListener (this);
	createMenus();
    }
    
    /** add menu items */
    protected void createMenus ()
    {
	addMenu (createFileMenu());
	addMenu (createWindowMenu());
	
	// The debug menu must be added after help. addMenuIfPossible inserts before whatever is
	// currently last, so with file, window and help present it lands at index 2, between window
	// and help.
	addMenu (createHelpMenu());
	// the debug menu is placed before the last menu
	addMenuIfPossible (createDebugMenu()); 
    }

    /**
     * Access the application that owns the menu bar.  
     * @return Owner of the menu bar.
     */
    protected Application getApplication ()
    {
	return parent;
    }
    
    /**
     * Add a sub menu to the menu bar.
     * Subclasses might override this.
     * @param newMenu New sub menu to add.
     */
    protected void addMenu (JMenu newMenu)
    {
	// A null menu is skipped, so a create method can return null to leave that menu out.
	if (newMenu != null)
	    {
		add(newMenu);
	    }
    }
    
    /**
     * Add a new menu before the last menu. If last menu is
     * an about menu the new will be placed before that.
     * The debug menu for instance is normally placed
     * before the about menu.
     * @param newMenu New sub menu to add.
     */
    protected void addMenuIfPossible (JMenu newMenu)
    {
	if (newMenu != null)
	    {
		// With three menus the index is 2, in front of the last one. With no menus it is -1, which
		// a Swing container treats as append.
		add(newMenu, getMenuCount() - 1);
	    }
    }
    
    /**
     * The menu bar acts as a command faced for sub menus and their items.
     * The menu bar offers access to enable or disable individial menu elements.
     * @param theItem Name of the item to change, separted by '.' 
     * @param theState New state true meaning enable.
     */
    public void setItemState (String theItem, boolean theState)
    {
	// analyze the item info, it must be of form: 
    // <menu>.<item>
	
	// is there a menu indication?
	String menu = "";
    // Only the first dot splits. "File.Save" gives menu "File" and item "Save". "File." gives an
    // empty item, which toggles the whole menu. "Save" without a dot looks for a menu whose text
    // is empty. Names are compared with the displayed texts, so callers must pass the same strings
    // Resource resolved.
    int pos = theItem.indexOf('.');
    if (pos != -1)
	{
	    menu = theItem.substring(0,pos);
	    if (pos+1 < theItem.length())
		theItem = theItem.substring(pos+1);
	    else
		theItem = "";
	}
	
	
	// get the menu and check if subitem is given or me should toggle the
	// whole menu
	
	int i = 0;
	// Only the first menu with a matching text is examined. If the item is not in it, the method
	// returns without trying later menus of the same name.
	while (i < getMenuCount())
	    {
		// right menu?
		if (!getMenu(i).getText().equals(menu))
		    {
			i++;
			continue;
		    }
		
		// no item given: change the whole menu
		if (theItem.equals(""))
		    {
			getMenu(i).setEnabled(theState);
			break;
		    }
		
		// change the items state
		for (int j=0; j<getMenu(i).getItemCount(); j++)
		    {			
			// getItem returns null for separators, hence the null check.
			JMenuItem item = getMenu(i).getItem(j);
			
			// hit?
			if (item != null && item.getText().equals(theItem))
			    {
				getMenu(i).getItem(j).setEnabled(theState);
				return;
			    }
		    }
		
		// item not found
		return;
	    }
    }
	
    /**
     * The menu bar acts as a command faced for sub menus and their items.
     * The menu bar offers access to select individial menu radio button elements.
     * @param theItem Name of the radio item to change, separated by '.' 
     * @param theSelectedState New state true meaning enable.
     */
    public void setRadioItemState (String theItem, boolean theSelectedState)
    {
	// analyze the item info, it must be of form: 
	// <menu>.<item>
		
	// is there a menu indicator?
	String menu = "";
	// Same splitting rules as setItemState. The matched item must be a JRadioButtonMenuItem, or
	// the cast below throws ClassCastException.
	int pos = theItem.indexOf('.');
	if (pos != -1)
	    {
		menu = theItem.substring(0,pos);
		if (pos+1 < theItem.length())
		    theItem = theItem.substring(pos+1);
		else
		    theItem = "";
	    }
	
	
	// search every menu with the given name for the radio item
	
	for (int i=0; i<this.getMenuCount(); i++)
	    {
		// right top menu?
		if (!getMenu(i).getText().equals(menu))
		    continue;
		
		// change the radio button state
		for (int j=0; j<getMenu(i).getItemCount(); j++)
		    {			
			// hit? the radio button (separators have no item)
			if (getMenu(i).getItem(j) != null && getMenu(i).getItem(j).getText().equals(theItem)) {
				((JRadioButtonMenuItem) getMenu(i).getItem(j)).setSelected(theSelectedState);
			    // Stops at the first hit within this menu but goes on to any further menu with the
			    // same text, unlike setItemState.
			    break;
			}
		    }
	    }
    }
	
    /**
     * Creates the file menu items and attaches them to the file menu.
     * @return the created file menu
     */
    protected JMenu createFileMenu ()
    {
	Iconkit kit = Iconkit.instance();
	//Creating Menu
	IconCommandMenu menu = new IconCommandMenu (Resource.getString("MNU_FILE"));
	// Mnemonics and shortcuts take the first character of the resource value. A missing key falls
	// back to the key itself, giving 'M' for "MNUM_FILE".
	menu.setMnemonic(Resource.getChar("MNUM_FILE"));

	//Creating commands
	Command cmd = new AbstractCommand (Resource.getString("MNU_FILE_NEW"), parent, false)
	    {							
		public void execute()
		{
		    MenuBar.this.parent.promptNew();
		}
	    };
	//Appending item to menu
	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_NEW")), 
		 new ImageIcon(kit.loadImageResource(Resource.getString("NEWPROJECT_ICON"))));

	cmd = new AbstractCommand (Resource.getString("MNU_FILE_OPEN"), parent, false)
	    {
		public void execute()
		{
		    MenuBar.this.parent.promptOpen();
		}
	    };
	
	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_OPEN")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("LOAD_ICON"))));

	cmd = new AbstractCommand (Resource.getString("MNU_FILE_SAVE"), parent, true)
	    {
		public void execute()
		{
		    MenuBar.this.parent.saveModel();
		}
	    };

	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_SAVE")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("SAVE_ICON"))));

	cmd = new AbstractCommand (Resource.getString("MNU_FILE_SAVEAS"), parent, true)
	    {
		public void execute()
		{
		    MenuBar.this.parent.promptSaveAs();
		}
	    };

	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_SAVEAS")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("SAVEAS_ICON"))));

	menu.addSeparator();
	cmd = new AbstractCommand (Resource.getString("MNU_FILE_EXPORT"), parent, true)
	    {
		public void execute()
		{
		    MenuBar.this.parent.promptExport();
		}
	    };
	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_EXPORT")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("EXPORT_ICON"))));

	cmd = new AbstractCommand (Resource.getString("MNU_FILE_PRINT"), parent, true)
	    {
		public void execute()
		{
		    MenuBar.this.parent.promptPrint(true);
		}
	    };
	
	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_PRINT")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("PRINT_ICON"))));
	// file history	
	menu.addSeparator();

	// Kept in a field so setRecentFiles can refill it later. Any override of createFileMenu must
	// still assign it before setRecentFiles is called.
	rescentFilesMenu = new CommandMenu (Resource.getString("MNU_FILE_RESCENT"));
	rescentFilesMenu.setMnemonic(Resource.getChar("MNUM_FILE_RESCENT"));
	rescentFilesMenu.setIcon(new ImageIcon(kit.loadImageResource(Resource.getString("RECENTFILES_ICON"))));
	menu.add(rescentFilesMenu);
	menu.addSeparator();

	cmd = new AbstractCommand(Resource.getString("MNU_FILE_CLOSE"), parent, true) 
	    {
		public void execute () 
		{
		    MenuBar.this.parent.promptClose();
		}
	    };
	menu.add(cmd, new MenuShortcut(Resource.getChar("MNUM_FILE_CLOSE")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("CLOSE_ICON"))));

	cmd = new AbstractCommand (Resource.getString("MNU_FILE_EXIT"), parent, true)
	    {
		public void execute()
		{
		    MenuBar.this.parent.exit();
		}
	    };
	menu.add(cmd,new MenuShortcut(Resource.getChar("MNUM_FILE_EXIT")),
		 new ImageIcon(kit.loadImageResource(Resource.getString("EXIT_ICON"))));
	return menu;
    }


    /**
     * Creates the window menu items and attaches them to the window menu.
     * @return the created window menu
     */
    public JMenu createWindowMenu()
    {
	/*
	 * This Code creates the grid menu. It offers a way to switch on/off 
	 * the grid.
	 */
	Iconkit kit = Iconkit.instance();

	IconCommandMenu menu = new IconCommandMenu (Resource.getString("MNU_WINDOW"));

	IconCommandMenu submenu1 = new IconCommandMenu(Resource.getString("MNU_WINDOW_GRID"));
	// Icons in this menu use fixed resource paths, not Resource keys.
	submenu1.setIcon(new ImageIcon(kit.loadImageResource("/images/Menus/Grid.png")));
	menu.add(submenu1);

	/*
	 *  This is the "grid on" item. It enables the grid.
	 */
	AbstractCommand gridCmd1 = new AbstractCommand(Resource.getString("MNU_WINDOW_GRID_ON"), parent)
	    {
		public void execute()
		{
		     // set the grid at a new state:
		     MenuBar.this.parent.getMainPane().setGrid(true);
		}
	    };
		
	// Now add the item to the menu
	submenu1.add(gridCmd1);

	/*
	 * This is the "grid off" item. It disables the grid.
	 */
	AbstractCommand gridCmd2 = new AbstractCommand(Resource.getString("MNU_WINDOW_GRID_OFF"), parent)
	    {
		public void execute()
		{
		     // set the grid at a new state:
		     MenuBar.this.parent.getMainPane().setGrid(false);
		}
	    };

	    // Now add the item to the menu
	submenu1.add(gridCmd2);
		
	/*
	 * End of the grid menu
	 */

	/*
	 * This Code creates the Look and Feel menu. It can switch between different
	 * look and feels available on the system, depending on the set java version.
	 */
	IconCommandMenu submenu = new IconCommandMenu (Resource.getString("Look'n'Feel"));
	submenu.setIcon(new ImageIcon(kit.loadImageResource("/images/Menus/LooknFeel.png")));
	menu.add(submenu);
	UIManager.LookAndFeelInfo [] lafs = UIManager.getInstalledLookAndFeels();
	String version = System.getProperty("java.version");
	// This is a lexicographic string comparison, not a numeric one. "1.4.2" gives false.
	// "1.6.0_20" gives true, and so does "11.0.2", because '.' sorts below '1'.
	boolean hasThemes =  "1.5.0".compareTo(version) <= 0;
	boolean hasGTK = false;
	for (int i=0; i< lafs.length; i++) 
	    {
		// Copied into a final local so each anonymous command captures its own class name.
		final String lnfClassName = lafs[i].getClassName();
		if (GTK_LOOK_AND_FEEL.equals(lnfClassName)) 
		    {
			hasGTK = true;
		    }
		// With themes available, Metal gets two entries, Ocean and the default Metal theme.
		// Otherwise it falls through to the single plain entry below.
		if ("Metal".equals(lafs[i].getName()) && hasThemes) 
		    {
			Command cmd = new AbstractCommand("Metal", parent, false) 
			    {
				public void execute() 
				{
				    MenuBar.this.parent.setLookAndFeel(lnfClassName, "javax.swing.plaf.metal.OceanTheme");
				}
			    };
			submenu.add(cmd);

			cmd = new AbstractCommand("Metal Classic", parent, false) 
			    {
				public void execute() 
				{
				    MenuBar.this.parent.setLookAndFeel(lnfClassName, "javax.swing.plaf.metal.DefaultMetalTheme");
				}
			    };
			submenu.add(cmd);
		    } 
		else
		    {
			Command cmd = new AbstractCommand(lafs[i].getName(), parent, false) 
			    {
				public void execute() 
				{
				    MenuBar.this.parent.setLookAndFeel(lnfClassName, null);
				}
			    };
			submenu.add(cmd);
		    }
	    }

	// Runs only when the installed list had no GTK entry. Class.forName serves purely as a
	// presence test, and a ClassNotFoundException leaves the entry out.
	if (!hasGTK) 
	    {
		// GTK look and feel may be available without being installed
		try 
		    {
			Class.forName(GTK_LOOK_AND_FEEL);
			Command cmd = new AbstractCommand("GTK+", parent, false) 
			    {
				public void execute() 
				{
				    MenuBar.this.parent.setLookAndFeel(GTK_LOOK_AND_FEEL , null);
				}
			    };            
			submenu.add(cmd);
		    } 
		catch (ClassNotFoundException ex) 
		    {
			// ignore it
		    }
	    }
		

	/*
	 * This Code creates the Full Screen menu item. By clicking it, the
	 * application switches to full screen view mode.
	 */
	JMenuItem cmd = new JMenuItem(Resource.getString("MNU_VIEW_FULLSCREEN"));
	cmd.addActionListener(new ActionListener(){
		public void actionPerformed(ActionEvent e){
		    MenuBar.this.parent.setViewMode(Application.FULLSCREEN);
		}
	    });
	cmd.setMnemonic(Resource.getChar("MNUM_VIEW_FULLSCREEN"));
	cmd.setIcon(new ImageIcon(kit.loadImageResource("/images/Menus/FullScreen.png")));
	menu.add(cmd);
	return menu;
    }

    /**
     * Creates the help menu.
     * @return help menu
     */
    public JMenu createHelpMenu ()
    {
	Iconkit kit = Iconkit.instance();

	IconCommandMenu menu = new IconCommandMenu (Resource.getString("MNU_HELP"));
	menu.setMnemonic(Resource.getChar("MNUM_HELP"));

	Command cmd = new AbstractCommand (Resource.getString("MNU_HELP_HELP"), parent, false) 
	    {
		public void execute() 
		{
		    MenuBar.this.parent.showHelp();
		}
	    };

	menu.add(cmd,new MenuShortcut(Resource.getChar("MNUM_HELP_HELP")), 
		 new ImageIcon(kit.loadImageResource(Resource.getString("HELP_ICON"))));
	
	cmd = new AbstractCommand (Resource.getString("MNU_HELP_LANNODEX"), parent, false) 
	    {
		public void execute() 
		{
		    MenuBar.this.parent.openURLInBrowser(Resource.getString("URL_LANNODEX"));
		}
	    };

	menu.add(cmd,new MenuShortcut(Resource.getChar("MNUM_HELP_LANNODEX")), 
		 new ImageIcon(kit.loadImageResource(Resource.getString("LANNODEX_ICON"))));

    	cmd = new AbstractCommand (Resource.getString("MNU_HELP_BUG"), parent, false) 
	    {
		public void execute() 
		{
		    MenuBar.this.parent.openURLInBrowser(Resource.getString("URL_BUGREPORT"));
		}
	    };
	
	menu.add(cmd,new MenuShortcut(Resource.getChar("MNUM_HELP_BUG")), 
		 new ImageIcon(kit.loadImageResource(Resource.getString("BUG_ICON"))));

	cmd = new AbstractCommand (Resource.getString("MNU_HELP_INFO"), parent, false)
	    {
		public void execute()
		{
		    MenuBar.this.parent.showAboutDialog();
		}
	    };
	menu.add(cmd,new MenuShortcut(Resource.getChar("MNUM_HELP_INFO")), 
		 new ImageIcon(kit.loadImageResource(Resource.getString("INFO_ICON"))));	

	return menu;
    }

    //Set the menu commands for the RescentFiles menu
    //commands are numbered starting from 1
    /**
     * Updates the rescent files menu, whose entries re-open a file.
     * @param theList List of file names that were last opened.
     */
    public void setRecentFiles (Vector theList)
    {
	// remove all items from list
	rescentFilesMenu.removeAll();
    
	// re-add new items
	for (int i=1; i<=theList.size(); i++) {
	    // Entries are numbered from 1, so list position 0 is shown as "1. <name>". Every list
	    // element must be a String.
	    AbstractCommand cmd = new RescentCommand((String)theList.get(i-1),parent,i);
	    // The shortcut is the first digit of the index: entry 3 gets '3', and entries 1 and 10 to
	    // 19 all get '1'.
	    rescentFilesMenu.add(cmd,new MenuShortcut((new String("")+i).charAt(0)));
	}
    }
    
    public class RescentCommand extends AbstractCommand{
	
	private String file;

	/**
	* Creates a command that opens the given file.
	*@param filename The complete name of the file that will be opened.
	*@param parent The application.
	*@param index The index of the file in the rescent files list.
	*/
	public RescentCommand(String filename, Application parent, int index){
	  // The label is the index, a dot, a space and the full name, e.g. "2. model.xml".
	  super(""+index+". "+filename, parent, true);
	  file=filename;
	}

    public void execute() {
      // Opens the stored name, not the numbered label.
      MenuBar.this.parent.promptOpen(file);
    }
  }

    /**
     * Create debugging menu.
     */
    protected JMenu createDebugMenu ()
    {
	// The title and mnemonic are fixed here rather than read from Resource.
	CommandMenu menu = new CommandMenu ("Test & Debug");
	menu.setMnemonic ('T');
 	menu.insert(new AbstractAction ("Dump Model")
		    {
			public void actionPerformed(ActionEvent event)
			{
			    // The model is looked up when the action fires, so whichever model is current at
			    // that moment is dumped.
			    MenuBar.this.getApplication().getModel().dump();
			}
		    }, 1);

	return menu;
    }

    //implementations
    //:: ApplicationListener
    public void onModelCreated   (Application theApplication, Model theModel) {}
    public void onModelLoaded    (Application theApplication, Model theModel) {}
    public void onModelDestroying(Application theApplication, Model theModel) {}
    public void onModelSaved     (Application theApplication, Model theModel) {}
    
    public void onModelSelectionChanged (Application theApplication, Model theModel, ModelElement[] theSelection) {}
    public void onStateChanged          (Application theApplication) {}
}
