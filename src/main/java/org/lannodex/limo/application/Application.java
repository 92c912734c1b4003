package org.lannodex.limo.application;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.filechooser.FileFilter;

import net.sf.epsgraphics.ColorMode;
import net.sf.epsgraphics.EpsGraphics;

import org.gardefen.contrib.MiniMapView;
import org.gardefen.framework.Drawing;
import org.gardefen.framework.DrawingEditor;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.framework.Tool;
import org.gardefen.framework.ViewChangeListener;
import org.gardefen.standard.NullDrawingView;
import org.gardefen.standard.NullTool;
import org.gardefen.util.Iconkit;
import org.gardefen.util.PaletteButton;
import org.gardefen.util.PaletteListener;
import org.gardefen.util.UndoManager;
import org.lannodex.limo.drawing.DrawingPanel;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelDrawingView;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.hypertext.HypertextEditor;
import org.lannodex.limo.hypertext.HypertextViewer;
import org.lannodex.limo.inspector.NoticeEditor;
import org.lannodex.limo.inspector.PropertyPanel;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAdapter;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelEnumeration;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelLoader;
import org.lannodex.limo.model.ModelSaver;
import org.lannodex.limo.navigator.RessourceTree;
import org.lannodex.limo.print.Printer;
import org.lannodex.limo.print.PrinterSource;
import org.lannodex.limo.quickview.ResourceQuickView;
import org.lannodex.limo.util.ComponentPane;
import org.lannodex.limo.util.LogFile;
import org.lannodex.limo.util.Preferences;
import org.lannodex.limo.util.SimpleFileFilter;
import org.lannodex.limo.util.Themer;

/**
 * Standalone Limo-Application.
 * 
 */
public abstract class Application extends JFrame implements DrawingEditor, PaletteListener, ComponentListener, PropertyChangeListener
{
	/** Hilfeseite **/
	public HypertextViewer help = null;

	/** Bearbeitungsmodus **/
	public final static int EDITOR = 0;
	
	/** Gesperrter Bearbeitungsmodus **/
	public final static int VIEWER = 1;
	
	/** Vollbildmodus **/
	public final static int FULLSCREEN = 2;
	
	
	private Tool currentTool;
	
    /** Die Toolbar **/
    protected ToolBar toolbar;
    
    /** Statuszeile **/
    private StatusBar statusbar;
    
    /** Linke Splittpane **/
    private JSplitPane leftSplitPane;
    
    /** Rechte Splittpane **/
    private JSplitPane rightSplitPane;

    /** Letzte Position des linken Splittbalkens **/ 
    private int leftSplitPos;
    
    /** Letzte Position des rechten Splittbalkens **/
    private int rightSplitPos;
    
    /** Linke Splittpane **/
    private static final int LEFT = 0;
    
    /** Rechte Splittpane **/
    private static final int RIGHT = 1;
    

   /** Der Standardwerkzeug-Button in der Palette. */
	private MyToolButton fDefaultToolButton;

	/** Registrierte Aktions-Buttonfür Ereignis-Rückmeldung. */
	private MyToolButton fSelectedToolButton;
	
	/** Hier speichern wir die undos (für Rückgänge) und redos (für Vorwärts) **/
	private UndoManager myUndoManager;
	
	/** Liste aller ViewChangeListener. **/
	private final EventListenerList listenerList = new EventListenerList();

	/** Model des aktuellen Projektes. **/
	protected Model currentModel;
	
	private JTabbedPane drawingpane;
	
	/** Linker Bereich mit oberem und unterem Container. **/
	protected ControlPane controlPane;
	
	/** Rechter Container (zB. für die Hilfe). **/
	private ComponentPane hypertextpane;
	
	private MenuBar menubar;

	/** Hauptbereich mit den Zeichenflächen. **/
	protected MainPane mainpane;
	
	/**
	 * null means the model has no file yet: Save goes to Save As and the title shows "untitled".
	 */
	private String loadedModelFilename;
	
	
	private Iconkit fIconkit;
	
	
	/** Art des Views: 0=Editor; 1=Viewer; 2=Vollbild **/
	private int viewMode=VIEWER;
	
	/** Art des vorherigen Views: 0=Editor; 1=Viewer; 2=Vollbild **/
	private int previousViewMode=VIEWER;
	
	/** Ist das Model behberbar? **/
	private boolean modelEditable=true;
	
	



	/** Gespeicherter Zustand des Anwendungsfensters. **/
	int savedState=0;

	/** Soll das Fenster maximiert werden? **/
	private boolean doMaximize=false;
	
	/** Ist dies der erste Programmstart? **/
	private boolean firstStart=false;

	/** Gespeichertes DrawingPanel bei Wechsel in den Vollbildmodus. **/
	private DrawingPanel activeDrawingPanel;
	
	
	/** Liste aller Listener. **/
	private Vector listeners = new Vector();

	/** Eigenschafts-Inspektor */
	protected PropertyPanel inspector;

    /** Navigator-Fenster */
	protected RessourceTree navigator; 

	/** Notiz-Editor */
	protected NoticeEditor notepad;

	/** Ressourcen-Guckloch */
	protected ResourceQuickView birdsEye; 

	/** Rechter Container. */
	public final static int PANE_RIGHT = 1;
	
	/** Mittlerer Container. */
	public final static int PANE_CENTER = 2;
	
	/** Linker, oberer Container. */
	public final static int PANE_LEFT_TOP = 4;
	
	/** Linker, unterer Container. */
	public final static int PANE_LEFT_BOTTOM = 8;

	/** Hyptertext Editor-Panel */
	protected HypertextEditor hypertextEditor;

	/** Hyptertext Viewer-Panel */
	protected HypertextViewer hypertextViewer;

	/** Drucker */
	private Printer printer;

	/** Hält die Komponenten und ihre übergebenen Panes. **/
	private Hashtable componentsPanes = new Hashtable();
	
	/**
	 * Die folgenden Attribute sind Hilfsattribute für die Autoscroll-Routine.
	 */
	private Point oldWantedPos = new Point(-100, -100);
	/**
	 * Starting values for scrollDrawingFrame's 10-pixel closeness test before any scroll has
	 * happened.
	 */
	private Point oldScrollPos = new Point(-100, -100); 

	/** Brauchen wir immer wieder! **/
	private Preferences preferences=new Preferences();; 
	/**
	 * Read once; openURLInBrowser picks the browser command from it.
	 */
	private String osName=System.getProperty("os.name");

    // Properties
    private final String PREF_LASTPRINTER = "LastPrinter";
    /**
     * These are the keys in the .cfg file, so renaming one loses the stored value.
     */
    private final String PREF_WINDOW = "Window";
    private final String PREF_WINDOW_X = "WindowXCoord";
    private final String PREF_WINDOW_Y = "WindowYCoord";
    private final String PREF_WINDOW_HEIGHT = "WindowHeight";
    private final String PREF_WINDOW_WIDTH = "WindowWidth";
    private final String PREF_WINDOW_STATE = "WindowState";
    private final String PREF_LEFTSPLIT = "LeftSplit";
    private final String PREF_RIGHTSPLIT = "RightSplit";
    private final String PREF_LASTLEFTSPLIT = "LastLeftSplit";
    private final String PREF_LASTRIGHTSPLIT = "LastRightSplit";
    private final String PREF_CONTROLSPLIT = "ControlSplit";
	private final String PREF_DIRS_AND_FILES = "DirsAndFiles";
	private final String PREF_CURRENTDIR = "CurrentDir";
	private final String PREF_RECENTFILE = "RecentFile";
	private final String PREF_LOOKANDFEEL = "LookAndFeel";
	private final String PREF_METALTHEME = "MetalTheme";

	/** Immer die letzten 5 Files **/
	private Vector recentFiles;
	
    /**
     * Initialize a new Editor.
     */
    public Application() 
    {
        super(Resource.getString("APP_TITLE"));
        
        // init the Logger
        createLogger();
        LogFile.log("----- " + getApplicationTitle() + " Version " + getApplicationVersion() + " started. -----");
        
        
        recentFiles = new Vector();

		fIconkit = new Iconkit(this);
		setIconImage(fIconkit.loadImageResource(Resource.getString("TITLE_ICON")));
		
        setUndoManager(new UndoManager());
              
        // Closing the window goes through exit(), which can ask to save and can be cancelled. With
        // the default close operation the frame would close without that prompt.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(
            new WindowAdapter() 
            {
                public void windowClosing(WindowEvent event) 
                {
                    exit();
                }
            }
        );

        createComponents();
        
        createUI();
        
        // Must follow createUI. It restores divider positions, the grid flag and the recent files
        // into the split panes, control pane, main pane and menu bar created there.
        loadParams();  // Parameter laden
        
        // Needs both the panels from createComponents and the panes from createUI. Only the width
        // is checked, so a restored window at least 800 wide keeps its height.
        setDefaultLayout();
        
        // Starts with a tool that does nothing. toolDone then switches to the default tool if one
        // is registered.
        setTool(new NullTool(this), "");
        toolDone();
        
        checkToolsAndMenus();
        
        if (doMaximize)
        {
        	// Normal bounds are set before maximizing, so un-maximizing returns to an 800x600
        	// window at the origin.
        	setBounds(0,0,800,600);
        	setVisible(true);
        	setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        else
        	setVisible(true);
        
        // firstStart is set in loadParams when NumberOfLaunches is still 0.
        if (firstStart)
        {
        	showHelp();
        }
        
        // promptPrint uses the printer, which stays null until the constructor reaches this point.
        printer = new Printer(this);
    }
    

	protected void setDefaultLayout()
	{
		Dimension d = new Dimension(800,600);
		
		if (getWidth()<d.width)
			setSize(d.width,d.height);
		
		showComponentInTab(navigator, PANE_LEFT_TOP, true);
		showComponentInTab(birdsEye, PANE_LEFT_TOP, false);
		showComponentInTab(inspector, PANE_LEFT_BOTTOM, true);
		showComponentInTab(notepad, PANE_LEFT_BOTTOM, false);
		showComponentInTab(hypertextEditor, PANE_RIGHT, true);
		showComponentInTab(hypertextViewer, PANE_RIGHT, false);
	}
  
    protected void createComponents() 
    {
    	navigator = new RessourceTree(this);
		birdsEye = new ResourceQuickView(this); 
		inspector = new PropertyPanel(this); 
		notepad = new org.lannodex.limo.inspector.NoticeEditor(this);
		hypertextEditor = new HypertextEditor(this);
		hypertextViewer = new HypertextViewer(this, Resource.getString("COMP_HTMLVIEWER"));
    }

    private void createUI() {
		
        mainpane = new MainPane(this);
        mainpane.setDrawingView(createInitialDrawingView());
        controlPane = new ControlPane(this);
        hypertextpane=new ComponentPane();
        
        statusbar =     new StatusBar(this);
        toolbar =       createToolBar();
        
        // A minimum size of 0 lets the dividers collapse a side completely.
        mainpane.setMinimumSize(new Dimension(0,0));
        mainpane.setMaximumSize(new Dimension(1024, 768));
        controlPane.setMinimumSize(new Dimension(0,0));
        controlPane.setMaximumSize(new Dimension(1024, 768));
        hypertextpane.setMinimumSize(new Dimension(0,0));
        hypertextpane.setMaximumSize(new Dimension(1024, 768));
        
        // Rechte Splittpane erstellen
        rightSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
							        	mainpane, hypertextpane);
        rightSplitPane.setOneTouchExpandable(true);
        // The right divider starts at 350. Resize weight 1 gives extra width to the main pane, so
        // the hypertext pane keeps its width.
        rightSplitPane.setDividerLocation(350);
        rightSplitPane.setLastDividerLocation(350);
        rightSplitPos=350;
        rightSplitPane.setResizeWeight(1);
        // propertyChange records divider moves made by the user for showLeftPane and
        // showRightPane.
        rightSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
        

        // Linke Splittpane erstellen
        leftSplitPane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, 
        							controlPane, rightSplitPane);
        leftSplitPane.setOneTouchExpandable(true);
        leftSplitPane.setDividerLocation(200);
        leftSplitPane.setLastDividerLocation(200);
        leftSplitPos=200;
        // Resize weight 0 keeps the control pane's width when the frame grows.
        leftSplitPane.setResizeWeight(0);
        leftSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
        
        // This is the private overload, which also widens the frame until the whole menu bar fits.
        setMenuBar(createMenuBar());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(statusbar, BorderLayout.SOUTH);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(leftSplitPane, BorderLayout.CENTER);

    }

    abstract protected Model createModel();
    abstract protected ToolBar createToolBar(); 
    abstract protected MenuBar createMenuBar();
    
    private void setMenuBar(MenuBar menubar)
    {
    	setJMenuBar(menubar);
    	this.menubar=menubar;
    	if (getWidth() < menubar.getPreferredSize().width)
    		setSize(menubar.getPreferredSize().width, getHeight());
    }
    
    public MainPane getMainPane()
    {
    	return mainpane;
    }
    
    /**
     * Macht die linke Seitenleiste sichtbar oder unsichtbar
     */
    public void showLeftPane(boolean toggle)
    {
    	if (toggle)
    		leftSplitPane.setDividerLocation(leftSplitPos);
    	else
    	{
    		// Detached for the same reason as on the right side, so the collapse to 0 never
    		// overwrites leftSplitPos.
    		leftSplitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
    		minimizeSplitPane(leftSplitPane, LEFT);
    		leftSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
    	}
    }
    
    /**
     * Macht die rechte Seitenleiste sichtbar oder unsichtbar
     */
    public void showRightPane(boolean toggle)
    {
    	if (toggle)
    		rightSplitPane.setDividerLocation(rightSplitPos);
    	else
    	{
    		// The listener is detached while collapsing. Otherwise the collapse position would be
    		// stored in rightSplitPos, and showRightPane(true) could not restore the width.
    		rightSplitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
    		minimizeSplitPane(rightSplitPane, RIGHT);
    		rightSplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);   		
    	}
    }
    
    private void minimizeSplitPane(JSplitPane splitPane, int side)
    {
		int lastLoc = splitPane.getDividerLocation();
		int currentLoc = splitPane.getDividerLocation();
		int newLoc = lastLoc;
		
		if (splitPane.getOrientation()==JSplitPane.HORIZONTAL_SPLIT)
		{
			// LEFT collapses to 0 and RIGHT to the frame's full width. For a vertical split the
			// location stays unchanged.
			if (side == LEFT)
				newLoc = 0;
			else
				newLoc = getBounds().width;
		}
		
		splitPane.setDividerLocation(newLoc);
		// The pre-collapse location becomes the last location, so the one-touch arrow reopens the
		// pane where it was.
		splitPane.setLastDividerLocation(currentLoc);
    }
    

    protected void addListeners() 
    {
        addWindowListener(
            new WindowAdapter() 
            {
                public void windowClosing(WindowEvent event) 
                {
                    exit();
                }
            }
        );
    }

    /**
     * Create a DrawingView.
     */
    protected DrawingView createDrawingView(Model rootElement) 
    {
        // Requires currentModel to be non-null, even when rootElement is a child model. Building
        // the drawing and notifying listeners may change the dirty flag, so it is put back
        // afterwards. This keeps opening or printing a view from counting as an edit.
        boolean wasDirty = currentModel.getDirty();
        
        DrawingView createdDrawingView = new ModelDrawingView(this);
        createdDrawingView.setDrawing(createDrawing(rootElement));
        createdDrawingView.setBackground(Color.white);
        // A view made outside the editor mode starts read-only, like the mode's current view.
        ((ModelDrawingView)createdDrawingView).setReadOnly(getViewMode() != EDITOR);
        
        // Every view created here is announced to the listeners, including the temporary views
        // built only for printing.
        fireViewCreatedEvent(createdDrawingView);
        
        currentModel.setDirty(wasDirty);

        return createdDrawingView;
    }
    
    /**
     * Get the size of the drawing view.
     */
    protected Dimension getDrawingViewSize() 
    {
        return getDrawingView().getSize();
    }

    /**
     * Create a Drawing.
     */
    protected Drawing createDrawing(Model rootElement) 
    {
    	if (rootElement==null)
    		LogFile.log("Warnung: model=null in createDrawing()", LogFile.WARNING);
    		
    	return new ModelDrawing(rootElement);
    }
    
    public void paletteUserSelected(PaletteButton pb) 
    {
    	// Every palette button must be a MyToolButton, otherwise this cast throws.
    	MyToolButton ptb = (MyToolButton) pb;
        setTool(ptb.tool(), ptb.name());
        setSelected(ptb);
    }
    
    public void paletteUserOver(PaletteButton pb, boolean inside) 
    {
    }
    
    /**
     * Return the active tool.
     */
    public Tool tool() 
    {
        return currentTool;
    }
    
    /**
     * Return the active view.
     */
    public DrawingView view() 
    {
        return getDrawingView();
    }
    
	/**
	 * Aktiviert einen bestimmten Standard-Button für die Palette.
	 */
	public void setDefaultToolButton(MyToolButton dtb) 
	{
		fDefaultToolButton = dtb;
	}
	
	/**
	 * Selektiere das Standardwerkzeug.
	 */
	public void selectDefaultTool() 
	{
		if (fDefaultToolButton != null) 
		{
			setTool(fDefaultToolButton.tool(), fDefaultToolButton.name());
			setSelected(fDefaultToolButton);
		}
	}
	
	/**
	 * Wenn das Werkzeug einmal benutzt wurde kehren wir zum
	 * Default-Werkzeug zurück, wenn das Werkzeug nicht dauerhaft
	 * (permanent) aktiviert ist.
	 */
	public void toolDone() 
	{
		// Ist Werkzeug dauerhaft aktiviert?
		if (!(fSelectedToolButton instanceof MyToolButton)
			|| !fSelectedToolButton.isPermanent()) {

			// Reached when no button is selected (instanceof is false for null) or the selected
			// one is not permanent. Without a default button nothing changes.
			if (fDefaultToolButton != null) {
				// Wenn nicht, selektiere Standard-Werkzeug
				setTool(fDefaultToolButton.tool(), fDefaultToolButton.name());
				setSelected(fDefaultToolButton);
			}
		}
	}
	
	/**
	 * Informs all listeners about the elements selected in the given view.
	 */
	public void figureSelectionChanged(DrawingView view)
	{
		if (view.selectionCount() != 1) {
		}

		// Dont forget to tell the ressource tree.
		Vector vect = new Vector();
		FigureEnumeration figureEnum = view.selection(); 
		while (figureEnum.hasNextFigure())
		{
			Figure fig = figureEnum.nextFigure();
			// Only model figures, connections and connection labels count; a label stands for its
			// connection's element.
			if (fig instanceof ModelFigure)
				vect.addElement(((ModelFigure)fig).getElement());
			else if (fig instanceof ModelConnection)
				vect.addElement(((ModelConnection)fig).getElement());
			else if (fig instanceof ModelConnection.Label)
				vect.addElement(((ModelConnection.Label)fig).getFigure().getElement());
		}
		
		ModelElement selection[] = new ModelElement[vect.size()];
		for (int i = 0; i<vect.size(); i++)
			selection[i] = (ModelElement)vect.elementAt(i);

		// Tell all listeners about selection change
		for (int i = 0; i < getListenerCount(); i++) 
		{
			// Listeners run in registration order and receive getCurrentRoot().
			// fireModelSelectionChanged runs in reverse order and passes getModel().
			getListener(i).onModelSelectionChanged(this, getCurrentRoot(), selection);
		}
	}
	

	/**
	 * Adds a view change listener.
	 */
	public void addViewChangeListener(ViewChangeListener vsl) 
	{
		listenerList.add(ViewChangeListener.class, vsl);
	}

	/**
	 * Removes a view change listener.
	 */
	public void removeViewChangeListener(ViewChangeListener vsl) 
	{
		listenerList.remove(ViewChangeListener.class, vsl);
	}

	/**
	 * Notifies the view change listeners about a changed view selection.
	 */
	protected void fireViewSelectionChangedEvent(DrawingView oldView, DrawingView newView) 
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ViewChangeListener vsl = null;
		// EventListenerList keeps flat (class, listener) pairs. Stepping by two from length-2
		// visits each pair, newest first: with three listeners the array has length 6 and i is 4,
		// 2, 0.
		for (int i = listeners.length - 2; i >= 0; i -= 2) 
		{
			if (listeners[i] == ViewChangeListener.class) 
			{
				vsl = (ViewChangeListener) listeners[i + 1];
				vsl.viewSelectionChanged(oldView, newView);
			}
		}
	}
	
	protected void fireViewCreatedEvent(DrawingView view) 
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ViewChangeListener vsl = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) 
		{
			if (listeners[i] == ViewChangeListener.class) 
			{
				vsl = (ViewChangeListener) listeners[i + 1];
				vsl.viewCreated(view);
			}
		}
	}
	
	protected void fireViewDestroyingEvent(DrawingView view) 
	{
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		ViewChangeListener vsl = null;
		for (int i = listeners.length - 2; i >= 0; i -= 2) 
		{
			if (listeners[i] == ViewChangeListener.class) 
			{
				vsl = (ViewChangeListener) listeners[i + 1];
				vsl.viewDestroying(view);
			}
		}
	}
	
	

    /**
     * Shows a text in the status bar.
     */
    public void showStatus(String string)
    {
        // A null text is shown as a single space.
        if (string != null)
            statusbar.setText(string);
        else
            statusbar.setText(" ");
            
        this.repaint();
    }

    /**
     * Sets the current tool.
     */
    public void setTool(Tool t, String name) 
    {
        // The old tool is deactivated only if it is active. A null tool neither shows a name nor
        // activates anything.
        if (tool() != null && tool().isActive()) 
        {
            tool().deactivate();
        }
        currentTool = t;
        if (tool() != null) 
        {
            showStatus(name);
            tool().activate();
        }
    }
    
    /**
     * Notwendig für die Rückmeldung zum Drücken des Tool-Buttons
     */
    private void setSelected(MyToolButton tb) 
    {
    	// The previous button is reset before the new one is selected; null deselects all.
    	if (fSelectedToolButton != null)
    		fSelectedToolButton.reset();
    	fSelectedToolButton = tb;
    	if (fSelectedToolButton != null)
    		fSelectedToolButton.select();
    }

	/**
	 * End the currently running application.
	 */
    public void exit()
    {
		// A non-permanent tool is ended before the close prompt. Cancel in that prompt aborts the
		// exit, and settings are saved only once the exit is confirmed.
		toolDone();

		if (!promptClose())
			return;
		
		// Parameter speichern
		saveParams();

		this.setVisible(false);
        this.dispose();

		LogFile.log("----- " + getApplicationTitle() + " Version " + getApplicationVersion() + " exited. -----");
		System.exit(0);
    }
	
	/**
	 * Open presentation from here.
	 */
    public void promptOpen(String filename) 
    {
    	toolDone();
    	
    	if (currentModel != null)
    	{
    		if (!promptClose())
       			return;
    	}
    	
        try
        {
        	// Editability follows the file's write permission, so a read-only file opens in VIEWER
        	// mode. This is set before loading.
        	modelEditable = new File(filename).canWrite();
        	setViewMode(modelEditable ? EDITOR : VIEWER);
        	
        	loadModel(filename);
        	
        	// Later file dialogs start in the loaded file's directory.
        	setCurrentProjectDir(new File(filename).getParent());
        	// A freshly loaded model starts unmodified.
        	currentModel.setDirty(false);
        	
        	for (int i = 0; i < getListenerCount(); i++)
        	{
        		getListener(i).onModelLoaded(this, currentModel);
        	}
        	
        	showStatus(Resource.getString("TXT_PROJECT") + " '" + filename + "' " + Resource.getString("TXT_WASLOADED"));
        }
        catch (Exception e) 
        {
        	// Errors raised here are logged and reported in the status bar. The previously open
        	// model has already been closed at this point.
        	LogFile.log(e);
        	showStatus(Resource.getString("TXT_ERRORWHILELOADING") + " '" + filename + "'!");
        }
    } 
    
    /**
     * Open presentation from here.
     */
    public void promptOpen() 
    {
    	toolDone();
    	
        JFileChooser openDialog = new JFileChooser();
        openDialog.setDialogTitle(Resource.getString("DLG_FILEOPEN"));
        openDialog.setFileFilter(new SimpleFileFilter(Resource.getString("FILE_EXTENSION_XML"), Resource.getString("FILE_DESCRIPTION_XML")));
     
        if (getCurrentProjectDir() != null) 
        {
        	openDialog.setCurrentDirectory(new File(getCurrentProjectDir()));
        }
  
        // The close prompt comes only after a file was chosen, so cancelling the dialog keeps the
        // current model open.
        if (openDialog.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) 
        {
        	if (currentModel != null)
        	{
        		if (!promptClose())
           			return;
        	}

            showStatus(Resource.getString("TXT_PROJECT") + " '" + openDialog.getSelectedFile() + "' " + Resource.getString("TXT_LOADING"));
            
			// currentModel is null after promptClose, so the overload does not ask again.
			promptOpen(openDialog.getSelectedFile().getAbsolutePath());
        }
        
        checkToolsAndMenus();
    }
    
    
    /**
     * Save the current model.
     */
    public void saveModel()
    {
		// Wenn dieser Pfad nicht null ist wurde er vorher schon benutzt.
		String filename = loadedModelFilename;
		
		// No file name exists for a new model or a failed load, so saving goes through Save As.
		if (filename == null)
		{
			promptSaveAs();
		}
		else
		{
        	try
        	{
            	// On an IOException the status bar reports the failure. The model then stays dirty and
            	// the listeners are not told about a save.
            	new ModelSaver(currentModel).save(filename);
            	currentModel.setDirty(false);
            	
            	for (int i = 0; i < getListenerCount(); i++)
            	{
            		getListener(i).onModelSaved(this, currentModel);
            	}

            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                showStatus(Resource.getString("TXT_ERRORWHILESAVING") + " '" + filename + "'!");
            }
		}
    }

    /**
     * Save the loaded model as ...
     */
    public void promptSaveAs()
    {
    	toolDone();
        JFileChooser saveDialog = new JFileChooser();
        saveDialog.setDialogTitle(Resource.getString("DLG_FILESAVE"));
        saveDialog.setFileFilter(new SimpleFileFilter(Resource.getString("FILE_EXTENSION_XML"), Resource.getString("FILE_DESCRIPTION_XML")));
 
        if (getCurrentProjectDir() != null) 
        {
        	saveDialog.setCurrentDirectory(new File(getCurrentProjectDir()));
        }

        // Answering No to the overwrite question reopens the dialog, Cancel leaves without saving,
        // and any save attempt ends the loop.
        while (saveDialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) 
        {
        	String name = saveDialog.getSelectedFile().getAbsolutePath();

        	// A name typed without the extension gets "." plus the extension appended, before the
        	// overwrite question, so that question asks about the file that is written.
        	if (!name.endsWith(Resource.getString("FILE_EXTENSION_XML")))
        		name += "." + Resource.getString("FILE_EXTENSION_XML");

        	if (new File(name).exists()) 
        	{
        		int input = JOptionPane.showConfirmDialog(this, Resource.getString("QUEST_OVERWRITE"), Resource.getString("DLG_CONFIRM"), JOptionPane.YES_NO_CANCEL_OPTION);
        		if (input == JOptionPane.CANCEL_OPTION) 
        		{
        			return;
        		} 
        		else if (input != JOptionPane.YES_OPTION) 
        		{
        			continue;
        		}
        	}
        	try
        	{
        		setCurrentProjectDir(saveDialog.getCurrentDirectory().getAbsolutePath());
            	
            	new ModelSaver (currentModel).save(name);
            	addToRescentFiles(name);

        		// Later plain saves go to this name, once it was written.
        		loadedModelFilename = name;

		    	currentModel.setDirty(false);
        
		    	for (int i = 0; i < getListenerCount(); i++)
		    	{
		    		getListener(i).onModelSaved(this, currentModel);
		    	}    	    	

		    } 
		    catch (Exception e) 
		    {
		    	e.printStackTrace();
		    	showStatus(Resource.getString("TXT_ERRORWHILESAVING") + " '" + name + "'!");
		    }
        	
        	checkToolsAndMenus();
        	
        	return;
        }
    }
    
    /**
     * Close the loaded presentation.
     */
    public boolean promptClose() 
    {
    	toolDone();
    	
    	// Without a model there is nothing to close, so callers may go on.
    	if (currentModel == null)
    	{
    		showStatus(Resource.getString("TXT_NOPROJECT"));
    		return true;
    	}
    	
        // Only a dirty model prompts; No discards the changes.
        if (currentModel.getDirty()) 
        {
            int input = JOptionPane.showConfirmDialog(this, Resource.getString("QUEST_SAVECLOSE"), Resource.getString("TXT_CLOSE"), JOptionPane.YES_NO_CANCEL_OPTION);
            
            if (input == JOptionPane.CANCEL_OPTION) 
            {
                return false;
            }
            
            if (input == JOptionPane.YES_OPTION)
            {
            	saveModel();
            	// A cancelled or failed save leaves the model dirty, and it stays open.
            	if (currentModel.getDirty())
            		return false;
            }
        }
        
        loadedModelFilename=null;
        
        if (mainpane.getShowDrawingView())
        	mainpane.removeAll();
        
        // Emptied while the model still exists: destroying selected figures would otherwise report
        // a selection change after the navigator has dropped the model.
        getDrawingView().clearSelection();
        // Listeners hear about the view before it is replaced by the null view.
        fireViewDestroyingEvent(getDrawingView());
        
        mainpane.setDrawingView(NullDrawingView.getManagedDrawingView(this));
        
        // Listener sagen, daß Model gelöscht wird.
    	for (int i = 0; i < getListenerCount(); i++)
    	{
    		// Listeners are notified before destroy(), while the model is still usable.
    		getListener(i).onModelDestroying(this, currentModel);
    	}
    	
        // Model löschen.
        currentModel.destroy();
       	currentModel = null;

        repaint();
        checkToolsAndMenus();
        return true;
    }


    /**
     * Datei drucken
     * 
     * @param interactive Wenn true, wird der "Drucken"-Dialog (mit den Druckoptionen) geöffnet.
     */
    public void promptPrint(boolean interactive)
    {
        // Alle druckbaren Fenster und das aktuelle Projekt (mit allen Kindern).

		PrinterSource[] printables = getPrintablePanels();
        
        // Printer Vorbereiten (welche Komponenten sind druckbar, welche sind ausgewählt...)
		
		boolean[] selection = getPrintableSelection(printables);

		// endJob runs in the finally block, so the job ends even when a dialog is cancelled or
		// printing throws.
		printer.startJob(printables, selection);
        
        try
        {
	        if (interactive)
	        {
	        	// The printer dialog appears only if the selection dialog was confirmed.
	        	if (printer.showSelectionDialog() && printer.showPrinterDialog())
	        	{
	        		printer.print();
	        	}
	        }
	        else
	        	printer.print();
        }
        finally
        {
        	printer.endJob();
        
	        // Nur für den Druck erzeugte Drawings wieder freigeben.

			for (int i = 0; i < printables.length; i += 1)
			{
	        	if (printables[i] instanceof DrawingPanel)
	        	{
	        		DrawingPanel panel = (DrawingPanel)printables[i];
			        
			        // Panels without a parent were built only for printing by getPrintablePanels,
			        // so their drawings are destroyed and released. Panels that sit in the main
			        // pane keep their drawings.
			        if (panel.getParent() == null && panel.getDrawing() instanceof ModelDrawing)
			        {
			        	ModelDrawing drawing = (ModelDrawing)panel.getDrawing();
						drawing.destroy();
						drawing.release();

						printables[i] = null;
					}
				}
			}
        }
    }
    
    /**
     * Erfasst alle druckbaren Elemente dieser Application (alle druckbaren Tabbed Panen
     * und alle Unterseiten der Subprojekte.) und packt sie in ein Array.
     */
    public PrinterSource[] getPrintablePanels()
    {
    	Vector printComponents = new Vector();
    	Vector models = new Vector();
    	
    	// Unterprojekte hinzufügen.
    	
    	ModelEnumeration modelEnum = getModel().getChildren(Model.class, true);
    	while (modelEnum.hasMoreElements())
    	{
    		// There is one detached panel per child model of class Model, then one for the main
    		// model. Having no parent is how promptPrint and getPrintableSelection recognise them.
    		Model model = (Model)modelEnum.nextModelElement();
    		
    		// Seiten erstellen und hinzufügen...
    		
    		DrawingPanel tmpPanel = new DrawingPanel(createDrawingView(model)); 
    		
    		printComponents.add(tmpPanel);
    		models.add(model);
    	}

		// Hauptprojekt hinzufügen.

		DrawingPanel tmpPanel = new DrawingPanel(createDrawingView(getModel()));
		printComponents.add(tmpPanel);
    	models.add(getModel());
    	
    	// Dann sammle, was gerade im MainPanel so liegt.

    	for (int i = 0; i < getMainPane().getComponentCount(); i++)
    	{
    		Component comp = getMainPane().getComponentAt(i);
    		
    		// Im main-panel ist ein DrawingPanel (ein Editor): nur aufnehmen,
    		// wenn sein Model nicht schon oben erfasst wurde (nur für ModelDrawings).

    		if (comp instanceof DrawingPanel)
    		{
    			if (((DrawingPanel)comp).getDrawing() instanceof ModelDrawing)
    			{
        			// A main-pane drawing is added only if its model has no generated panel yet.
        			// Vector.contains compares with equals.
        			if (!models.contains(((ModelDrawing)((DrawingPanel)comp).getDrawing()).getModel()))
        			{
		    			printComponents.add(comp);
        			}
    			}
    		}
    		
    		// Im main-panel war ein druckbares Panel
    		
    		else if (comp instanceof PrinterSource)
    		{
    			printComponents.add(comp);
    		}

    	}
    	
    	// Erstelle Printsource-Array...

    	return (PrinterSource[])printComponents.toArray(new PrinterSource[0]);
    }
    
    /**
     * Gibt einen boolean[] zurück, für welches Panel des Arrays, ob es gedruckt
     * werden soll oder nicht
     */
    protected boolean[] getPrintableSelection(PrinterSource[] printables)
    {
    	// All entries start false and at most one is set to true.
    	boolean[] selection = new boolean[printables.length];
    	
    	int preselect = -1;
    	
    	// Ermittle das selektierte Element (das momentan aktive Panel)
    	// im JTabbedPane des "mainpane" und selektiere das gleiche Panel
    	// in dem Printables-Array.
    	
    	if (mainpane.getSelectedComponent() instanceof DrawingPanel)
    	{
    		DrawingPanel currentPanel = (DrawingPanel)mainpane.getSelectedComponent();
    		
    		if (currentPanel.getDrawing() instanceof ModelDrawing)
    		{
	    		Model currentModel = ((ModelDrawing)currentPanel.getDrawing()).getModel();
	    		
	    		// Ist im printables-Array das Selektierte auch vorhanden?
	   
	    		for (int i = 0; i < printables.length; i++)
	    		{
	    			if (printables[i] instanceof DrawingPanel)
	    			{
	    				DrawingPanel printPanel = (DrawingPanel)printables[i];
	    				// The detached print copy of the model shown in the selected tab is
	    				// preferred over the tab itself.
	    				if (printPanel.getParent() == null && printPanel.getDrawing() instanceof ModelDrawing)
	    				{
	    					Model printModel = ((ModelDrawing)printPanel.getDrawing()).getModel();
	    					
	    					if (printModel == currentModel)
	    					{
	    						preselect = i;
	    						break;
	    					}
	    				}
	    			}
	    		}
    		}
    	}
    	
    	// Nichts gefunden: das selektierte Panel selbst im Array suchen.
    	
    	if (preselect == -1)
    	{
	    	// Fallback for a selected component that is itself printable, such as a PrinterSource
	    	// panel that is not a drawing.
	    	for (int i = 0; i < printables.length; i++)
	    	{
	    		if (printables[i] == mainpane.getSelectedComponent())
	    		{
	    			preselect = i;
	    			break;
	    		}
	    	}
    	}
    	
    	if (preselect != -1)
    		selection[preselect] = true;

    	return selection;
    }

	/**
	* Export presentation from here.
	*/
	protected void setupExportDialog(JFileChooser saveDialog) 
	{
		saveDialog.setDialogTitle(Resource.getString("DLG_EXPORT"));
		
		// Add available export filters.
		SimpleFileFilter filter = new SimpleFileFilter("eps", "Encapsulated Postscript");
		saveDialog.addChoosableFileFilter(filter);
		
		filter = new SimpleFileFilter("jpg", "Joint Photographic Experts Group");
		saveDialog.addChoosableFileFilter(filter);
		
		filter = new SimpleFileFilter("png", "Portable Network Graphics");
		saveDialog.addChoosableFileFilter(filter);
	}

	protected void export(String name) throws java.io.IOException 
	{
		PrinterSource printable = (PrinterSource)mainpane.getCurrentPanel();
		Rectangle bounds = printable.getPrintBounds();
		
		// The image gets a 10-pixel white margin on every side. For print bounds 300x200 at
		// (50,40), the image is 320x220 and the translation is (-40,-30), so the bounds' corner is
		// drawn at (10,10).
		BufferedImage image = new BufferedImage(bounds.width + 20, bounds.height + 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		// TYPE_INT_RGB has no alpha and starts as all black, so the background is painted white
		// before drawing.
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		graphics.translate(-bounds.x + 10, -bounds.y + 10);
		
		// Draws first. The format is then picked from the name's ending, compared against the
		// resource strings keyed png, jpg and eps; a name matching none of them writes no file.
		printable.doPrintComponent(graphics);
	
		// Verschiedene Formate ausprobieren (prüfe Erweiterung...)...
		
		if (name.endsWith(Resource.getString("png")))
		{
			ImageIO.write(image, "PNG", new File(name));
		}
		else if (name.endsWith(Resource.getString("jpg")))
		{
			ImageIO.write(image, "JPG", new File(name));
		}
		else if (name.endsWith(Resource.getString("eps")))
		{
			FileOutputStream output = new FileOutputStream (name);
			// The EPS page has the raster's size and contains the bitmap drawn through an identity
			// transform.
			EpsGraphics epsGraphic = new EpsGraphics(name, output, 0, 0, image.getWidth(), image.getHeight(), ColorMode.COLOR_RGB);
			AffineTransform at = new AffineTransform();
			AffineTransformOp op = new AffineTransformOp(at, AffineTransformOp.TYPE_BILINEAR);
			epsGraphic.drawImage(image, op, 0, 0);
			// close writes the EPS trailer.
			epsGraphic.close();
			
			output.flush();
			output.close();
		}
	}
	
/**
	 * Export presentation from here (prompt for filename).
	 */
	public void promptExport()
	{
		tool().deactivate();
		
		if (!(mainpane.getCurrentPanel() instanceof PrinterSource))
		{
			showStatus(Resource.getString("TXT_NOTHIG_TO_EXPORT"));
			return;
		}
		JFileChooser saveDialog = new JFileChooser();
		
		setupExportDialog(saveDialog);

		if (saveDialog.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			try
			{
				String name = saveDialog.getSelectedFile().getAbsolutePath();
				FileFilter filter = saveDialog.getFileFilter();
				
				if (filter instanceof SimpleFileFilter)
				{
					String ext = ((SimpleFileFilter)filter).getExtension();
					
					// The filter's extension is appended when the lower-cased name lacks it;
					// without a SimpleFileFilter, ".png" is used.
					if (!name.toLowerCase().endsWith(ext))
						name += ext;
				}
				else if (!name.toLowerCase().endsWith(".png"))
					name += ".png";

				export(name);
			}
			catch (Exception e)
			{
				LogFile.log(e);
				showStatus(Resource.getString("TXT_ERRORWHILESAVING") + " '" + saveDialog.getSelectedFile() + "'!");
			}
		}		
		tool().activate();
	}

	// Eigenes Model laden...
	
	/**
	 * Load presentation from file.
	 */
	public void loadModel(String filename) 
	{
		// The subclass supplies the class name prefixes that the loader uses.
		ModelLoader loader = new ModelLoader(getModelClassPrefix());
		
		try 
		{
			currentModel = loader.load(filename);
			loadedModelFilename = filename;
		}
		catch (Exception e) 
		{
			// On failure the file name is cleared and currentModel keeps its previous value.
			loadedModelFilename = null;
			e.printStackTrace();
		}

		newWindow(currentModel);
		addToRescentFiles(filename);
	}
	
	/**
	 * Setzt den UndoManager.
	 */
	protected void setUndoManager(UndoManager newUndoManager) 
	{
		myUndoManager = newUndoManager;
	}

	/**
	 * Interface Definition for DrawingEditor
	 * @see DrawingEditor 
	 */
	public UndoManager getUndoManager() 
	{
		return myUndoManager;
	}

    /**
	 * New presentation.
	 */
	public void promptNew() 
	{
		if (currentModel != null)
		{
			if (!promptClose())
				return;
		}
		
		loadedModelFilename=null;
		
		// The subclass decides what a new model is.
		currentModel = createModel();
		
        // Listener sagen, daß ein neues Model erzeugt wurde.
    	for (int i = 0; i < getListenerCount(); i++)
    	{
    		getListener(i).onModelCreated(this, currentModel);
    	}
		
		newWindow(currentModel);
		
		modelEditable = true;
		setViewMode(modelEditable ? EDITOR : VIEWER);
		
		checkToolsAndMenus();
		
		// A new model starts unmodified, so closing it untouched asks nothing.
		if (currentModel!=null) 
			currentModel.setDirty(false);
	}

	
	
	/**
	 * Einen neue Bearbeitungsansicht des Projektes rootElement erzeugen
	 */
  	public void newWindow(Model rootElement)
  	{
  		//Dies soll nicht dirty machen
		boolean isDirty = currentModel.getDirty();
		
	    DrawingView newView = createDrawingView(rootElement);
		
		// is this model already in a window?
		
		for (int i = 0; i < mainpane.getComponentCount(); i++)
		{
			// Matches by model identity. Every DrawingPanel tab is assumed to hold a ModelDrawing;
			// another drawing type would throw ClassCastException here.
			if (mainpane.getComponentAt(i) instanceof DrawingPanel && ((ModelDrawing)((DrawingPanel)mainpane.getComponentAt(i)).getDrawing()).getModel() == rootElement)
			{
				mainpane.setSelectedIndex(i);
				return;
			}
		}
		
		// activeDrawingPanel remembers the newest tab. The rename listener below and full-screen
		// mode read it later.
		activeDrawingPanel = mainpane.createDrawingViewTab(newView);

        toolDone();
        
		// Wenn Titel des Models sich ändert, dies auch im Tab beachten
        currentModel.addListener(new ModelAdapter()
        	{
        		public void onSetDirty()
        		{
        			// Refreshes the title star and the Save items whenever the dirty flag changes.
        			Application.this.checkToolsAndMenus();
        		}
        		
        		public void onSetName(ModelElement sender)
        		{
        			// Only a rename of the current top model is handled. activeDrawingPanel is
        			// read when the event arrives, so the panel active at that moment is renamed.
        			if (sender == Application.this.currentModel)
        				Application.this.mainpane.renameTab(activeDrawingPanel, Application.this.getCurrentTabTitle(Application.this.activeDrawingPanel.getDrawingView()));
        		}
        	}
        );

        // Dirty-Flag wiederherstellen
        
		currentModel.setDirty(isDirty);
	
  	}

		
 	/**
  	 * Gibt eine DrawingView zurück, die beim Start des Programms dargestellt wird.
  	 */
    protected DrawingView createInitialDrawingView()
    {
		return NullDrawingView.getManagedDrawingView(this);
    }
    
    
    /**
     * Gibt den Titel des Tabs der DrawingView zurück.
     */
    protected String getCurrentTabTitle(DrawingView view)
    {
    	return ((ModelDrawing)view.drawing()).getModel().getName() + " - " + Resource.getString("DRAWING_PREFIX");
    }

    /**
     * Gibt den Tooltip-Text des Tabs der DrawingView zurück.
     */
    protected String getCurrentTabTitleTooltip(DrawingView view)
    {
    	return ((ModelDrawing)view.drawing()).getModel().getFullName();
    }

    
    public void activatePanel(JPanel newPanel)
    {
    	if (newPanel instanceof DrawingPanel)
    	{
    		// Beim Wechsel des Panels die neue DrawingView auftauen und die alte einfrieren.
    		if (mainpane.getCurrentPanel() != newPanel)
        	{
    			// The new view is unfrozen only if it has a drawing. The old one is frozen and its
    			// selection cleared.
    			if (((DrawingPanel)newPanel).getDrawingView().drawing() != null)
    				((DrawingPanel)newPanel).getDrawingView().unfreezeView();
	        	if (mainpane.getCurrentPanel() != null)
	        	{
	        		((DrawingPanel)mainpane.getCurrentPanel()).getDrawingView().freezeView();
	        		((DrawingPanel)mainpane.getCurrentPanel()).getDrawingView().clearSelection();
	        	}
        	}
        	
	        mainpane.setDrawingView(((DrawingPanel)newPanel).getDrawingView());
	        
	        Drawing newDrawing = ((DrawingPanel)newPanel).getDrawing();
	        if (newDrawing instanceof ModelDrawing)
	        {
	        	ModelDrawing nmd = (ModelDrawing)newDrawing;
	        	Model newRoot = nmd.getModel();
	        	
	    		// Listeners are told that the selection is the new tab's model root.
	    		fireModelSelectionChanged( new ModelElement[] { newRoot } );
	        }
	        
	        MiniMapView minimap = new MiniMapView(((DrawingPanel)newPanel).getDrawingView(),((DrawingPanel)newPanel).getScrollpane());
	        
	        // Update paletten-Ansicht.
	        this.birdsEye.setMinimap(minimap);
    	}	
    }

    public void deactivatePanel(JPanel panel)
    {
    }

    
    /**
     * Returns the drawing views of all drawing panels in the main pane.
     */
    public DrawingView[] views() 
    {
		ArrayList frames = new ArrayList();
		
		for (int x=0; x<mainpane.getTabCount(); x++)
		{
			if (DrawingPanel.class.isInstance(mainpane.getComponent(x)))
			{
				DrawingView dv=((DrawingPanel)mainpane.getComponent(x)).getDrawingView();
				// Skips panels whose view is null; any other view passes.
				if (DrawingView.class.isInstance(dv))
				{
					frames.add(dv);
				}
			}
		}
   		
		DrawingView[] views = new DrawingView[frames.size()];
		frames.toArray(views);
		return views;
	}
	    
	/**
	 * Gibt rootElement des aktuellen Fensters zurueck, auf welchem Elemente manipuliert werden
	 */
	public Model getCurrentRoot()
	{
		// Das Model der aktuellen Zeichenfläche nur, wenn
		// wir wirklich ein DrawingView haben.
		
		if (mainpane.getCurrentPanel() instanceof DrawingPanel 
			&& ((DrawingPanel)mainpane.getCurrentPanel()).getDrawingView().drawing() instanceof ModelDrawing)
		{
			// Inside a model tab the root is that tab's model; otherwise it is the top model.
			return ((ModelDrawing)((DrawingPanel)mainpane.getCurrentPanel()).getDrawingView().drawing()).getModel();
		}
		else
		{
			return currentModel;
		}
	}

	/**
	 * Returns the current association model root object.
	 */
	public Model getModel() 
	{
		return currentModel;
	}

	/**
	 * Allows other to set the current Model,
	 * only in particular cases should be called!
	 */
	public void setModel(Model fModel) {
		// Only the reference changes: no listeners are told and no window is opened.
		currentModel = fModel;
	}
	
	/**
	 * Get the application's toolbar.
	 */
	public ToolBar getToolbar() 
	{
		return toolbar;
	}
	
	/**
	 * Passt Menus und Tools an, zB. Save ausgrauen und so
	 */
	protected void checkToolsAndMenus()
	{
		// inspector and notepad may be null; every mode except EDITOR makes them read-only. The
		// menu updates below need getJMenuBar to be the MenuBar from createUI, and they address
		// items as "menu.item" resource labels.
		if (inspector != null)
			inspector.setReadOnly(getViewMode() != EDITOR);
			
		if (notepad != null)
			notepad.setReadOnly(getViewMode() != EDITOR);
		
		((MenuBar)getJMenuBar()).setItemState(	Resource.getString("MNU_FILE") + "." + Resource.getString("MNU_FILE_SAVE"), currentModel != null && currentModel.getDirty());
		((MenuBar)getJMenuBar()).setItemState(	Resource.getString("MNU_FILE") + "." + Resource.getString("MNU_FILE_SAVEAS"), currentModel != null);
		((MenuBar)getJMenuBar()).setItemState( Resource.getString("MNU_FILE") + "." + Resource.getString("MNU_FILE_EXPORT"), currentModel != null);
		((MenuBar)getJMenuBar()).setItemState( Resource.getString("MNU_FILE") + "." + Resource.getString("MNU_FILE_PRINT"), currentModel != null);
		((MenuBar)getJMenuBar()).setItemState( Resource.getString("MNU_FILE") + "." + Resource.getString("MNU_FILE_CLOSE"), currentModel != null);
		((MenuBar)getJMenuBar()).setItemState( Resource.getString("MNU_WINDOW") + "." + Resource.getString("MNU_WINDOW_GRID"), currentModel != null);

		((MenuBar)getJMenuBar()).setItemState( Resource.getString("MNU_WINDOW") + "." + Resource.getString("MNU_VIEW_FULLSCREEN"), currentModel != null);

		((MenuBar)getJMenuBar()).setRadioItemState(Resource.getString("MNU_VIEW") + "." + Resource.getString("MNU_VIEW_NORMAL"), viewMode==VIEWER);
		((MenuBar)getJMenuBar()).setRadioItemState(Resource.getString("MNU_VIEW") + "." + Resource.getString("MNU_VIEW_EDITOR"), viewMode==EDITOR);
		((MenuBar)getJMenuBar()).setRadioItemState(Resource.getString("MNU_VIEW") + "." + Resource.getString("MNU_VIEW_FULLSCREEN"), viewMode==FULLSCREEN);
		((MenuBar)getJMenuBar()).setItemState(Resource.getString("MNU_VIEW") + "." + Resource.getString("MNU_VIEW_EDITOR"), modelEditable);
		((MenuBar)getJMenuBar()).setItemState(Resource.getString("MNU_VIEW") + "." + Resource.getString("MNU_VIEW_FULLSCREEN"), currentModel != null);
		
		toolbar.enableTool(Resource.getString("TOOL_NEWPROJECT"), true);
		toolbar.enableTool(Resource.getString("TOOL_LOAD"), true);
		// Save is available only when there are unsaved changes.
		toolbar.enableTool(Resource.getString("TOOL_SAVE"), currentModel != null && currentModel.getDirty());
		toolbar.enableTool(Resource.getString("TOOL_PRINT"), currentModel != null);
		
		// Titel (der Stern bedeutet ungespeicherte Änderungen)
		
		String title = new String(Resource.getString("APP_TITLE")); 
		
		if (currentModel != null)
		{
			if (loadedModelFilename != null)
				title += " - [" + loadedModelFilename + "]";
			else
				title += " - [" + Resource.getString("PRJ_UNTITLED") + "]";
		}
		
		if (currentModel != null && currentModel.getDirty())
		{
			title += "*";
		}
		
		// Readonly-Hätkchen.
		
		if (getViewMode() != EDITOR)
		{
			title += " - " + Resource.getString("TXT_READONLY");
		}
		
		setTitle(title);

		// Tell all listeners about state change
		fireStateChanged();
	}
	
	
	/**
	 * Gibt die aktuelle DrawingView zurück.
	 */
	public DrawingView getDrawingView() 
	{
		return mainpane.getDrawingView();
	}
	
	/**
	 * Selektiere die Figur, die e beinhaltet (top-level).
	 */
	public void selectFigure(ModelElement e)
	{
		if (e == null)
			return;
			
		// Other element kinds are ignored. The current drawing must be a ModelDrawing.
		if (e instanceof ModelFigureElement)
		{
			selectFigure(((ModelDrawing)getDrawingView().drawing()).getElementFigure(e));
		}
		else if (e instanceof ModelConnectionElement)
		{
			selectConnection(((ModelDrawing)getDrawingView().drawing()).getConnectionFigure((ModelConnectionElement)e));
		}
	}
	
	/**
	 * Selektiere Figur.
	 */
	public void selectFigure(ModelFigure f)
	{
		// Figur bereits selektiert? Dann soll nicht neu gesetzt werden
		if (f == null || getDrawingView().isFigureSelected(f))
			return;
		
		// Replaces the selection. A figure that is already selected leaves a multiple selection
		// intact.
		getDrawingView().clearSelection();
		getDrawingView().addToSelection(f);
	}

	/**
	 * Selektiere Verbindung.
	 */
	public void selectConnection(ModelConnection c)
	{
		if (c == null || getDrawingView().isFigureSelected(c))
			return;
			
		getDrawingView().clearSelection();
		getDrawingView().addToSelection(c);
		
		
	}
	/**
	 * Scrolle zu der Figur, die e beinhaltet.
	 */
	public void scrollToFigure(ModelFigure f)
	{
		if (f == null)
		{
			return;
		}
		else
		{
			scrollToFigure(f.getElement());
		}
	}

	/**
	 * Scrolle zu der Verbindung, die e beinhaltet.
	 */
	public void scrollToFigure(ModelConnection c)
	{
		if (c == null)
		{
			return;
		}
		else
		{
			scrollToFigure(c.getElement());
		}
	}
	
	/**
	 * Scrolle zu Ressource.
	 */
	public void scrollToFigure(ModelFigureElement e)
	{
		if (e == null)
			return;
		
		// Aktuellen View des Elements aktivieren.
		
		activateFrameOfElement(e);
		
		// Elements without bounds still bring their tab forward but do not scroll.
		if (e.getBounds() != null)
			scrollDrawingFrame(new Point(e.getBounds().x, e.getBounds().y));
	}
	
	/**
	 * Scrolle zu Verbindung.
	 */
	public void scrollToFigure(ModelConnectionElement e)
	{
		if (e == null)
		{
			return;
		}
		
		// Aktuellen View des Elements aktivieren.
		
		activateFrameOfElement(e);
		
		ModelDrawing mod = (ModelDrawing)getDrawingView().drawing();
		
		// Hole Verbindung
		
		Point p = mod.getConnectionFigure(e).center();

		// Scroll
		
		scrollDrawingFrame(p);
	}
	
	/**
	 * Selektiert das TabbedPanel, das das Element e (direkt oder indirekt)
	 * beinhaltet bzw. oeffnet ein neues Panelchen.
	 */
	public boolean activateFrameOfElement(ModelElement e)
	{
		Model m;
		
		// A model maps to its own drawing, and any other element maps to the model containing it.
		if (e instanceof Model)
			m = (Model)e;
		else
			m = e.getModel();

		// Prüfe ob ein Panel das ModelDrawing mit diesem Model verwaltet...
		
		for (int i = 0; i < mainpane.getTabCount(); i++)
			if (mainpane.getComponent(i) instanceof DrawingPanel && ((ModelDrawing)((DrawingPanel)mainpane.getComponent(i)).getDrawing()).getModel() == m)
			{
				mainpane.setSelectedIndex(i);
				// false means an existing tab was selected; true means a new tab was created.
				return false;
			}

		// Erstelle neues...
		
	    DrawingView newView = createDrawingView(m);
		mainpane.createDrawingViewTab(newView);
		return true;
	}
	
	
	/**
	 * Scrolle den aktuellen Frame zu der Position, die Punkt p anzeigt.
	 */
	public void scrollDrawingFrame(Point p)
	{
		int wanty, wantx;
// Any exception, for example when there is no current panel or its first child is not a
// JScrollPane, is ignored and nothing scrolls.
try {
		// Erste Schritte: Hole Parent-Scrollpane des aktuellen Editors

		JScrollPane sp = (JScrollPane)mainpane.getCurrentPanel().getComponent(0);
		
		if (sp == null)
			return;
		
		// Zweite Schritte: Scrolle zur Figur
		
		wanty = p.y + 40 - (mainpane.getCurrentPanel().getHeight() / 2);
		wantx = p.x + 40 - (mainpane.getCurrentPanel().getWidth() / 2);

		// Wenn der aktuelle Punkt bereits nahe genug an dem Zielpunkt ist
		// und wenn sich der Punkt auch nicht groß verschoben hat, dann tue nichts
		
		int y = sp.getVerticalScrollBar().getValue();
		int x = sp.getHorizontalScrollBar().getValue();
		
		// When both the target and the actual scroll position are within 10 pixels of the previous
		// call, nothing is changed, so repeated requests for about the same point leave the view
		// alone.
		if (Math.abs(wanty - oldWantedPos.y) < 10 &&
			Math.abs(wantx - oldWantedPos.x) < 10 &&
			Math.abs(y - oldScrollPos.y) < 10 && 
			Math.abs(x - oldScrollPos.x) < 10)
		{
			return;
		} 
		
		// Frame zum Zielpunkt bewegen.
		
		sp.setAutoscrolls(true);
		// Scroll bars clamp values to their range, so the position reached can differ from the one
		// wanted. That is why both are recorded below.
		sp.getVerticalScrollBar().setValue(wanty);
		sp.getHorizontalScrollBar().setValue(wantx);
		
		// Wohin habe ich gehen wollen? Und wohin bin ich tatsächlich gekommen?
		
		oldWantedPos.y = wanty;
		oldWantedPos.x = wantx;

		oldScrollPos.y = sp.getVerticalScrollBar().getValue();
		oldScrollPos.x = sp.getHorizontalScrollBar().getValue();
    }
    catch (Exception ex) {} /* Don't bother to check... */
	}
	
	/**
	 * Gibt den Ausschnitt des aktiven Frames zurück
	 */
	public Rectangle getVisibleAreaOfActiveFrame()
	{
		Rectangle r = new Rectangle();
		
	    try {
			// Hole Parent-Scrollpane des aktuellen Editors
			JScrollPane sp = (JScrollPane)mainpane.getCurrentPanel().getComponent(0);
			
			if (sp == null)
				return null;
	
			r.y = sp.getVerticalScrollBar().getValue();
			r.x = sp.getHorizontalScrollBar().getValue();
			r.width = mainpane.getCurrentPanel().getWidth();
			r.height = mainpane.getCurrentPanel().getHeight();
	    }
	    catch (Exception ex) {} /* Don't bother to check... */
	    
	    return r;
	}

	/**
	 * Gibt das Standartverzeichnis zurück, in dem Projekte gespeichert werden... 
	 * @return Das Standartverzeichnis
	 */
	public String getCurrentProjectDir() 
	{
		// The null default matters: callers test for null to skip setting a dialog directory, and
		// getHypertextLocation returns null.
		return preferences.getString(PREF_CURRENTDIR, null); // WICHTIG das null!
	}
	
	/**
	 * Setzt das Standartverzeichnis, in dem Projekte gespeichert werden... 
	 * @param currentProjectDir Das zu Setzende Standartverzeichnis
	 */
	public void setCurrentProjectDir(String currentProjectDir) 
	{
		preferences.putString(PREF_CURRENTDIR, currentProjectDir);
	}
	
	
	/**
	 * Gibt das Projektverzeichnis als file-URL (mit abschließendem '/') zurück.
	 */
	public String getHypertextLocation()
	{
		if (getCurrentProjectDir() == null)
			return null;
			
		String r=getCurrentProjectDir();
		r=r.replace('\\','/');
		r="file:///" + r;
		if (r.charAt(r.length()-1)!='/')
			r=r+'/';
		return r;
	}
	
	/**
	 * Gibt den Anzeigemodus zurück (0=Editor, 1=Viewer, 2=Vollbild)
	 */
	public int getViewMode()
	{
		return viewMode;
	}
	
	/**
	 * Schaltet zwischen Anzeigemodi um;
	 * 0: Lesbar; Fenster; readonly muss von den Listenern überwacht werden.
	 * 1: Lesbar; Fenster; Einstellungen gesperrt und readonly
	 * 2: Lesbar; Fullscreen; readonly
	 */
	public void setViewMode(int mode)
	{
		// FULLSCREEN skips the status text here; setFullScreenMode(true) makes the view read-only
		// itself.
		if (mode== Application.FULLSCREEN)
		{
			setFullScreenMode(mode == Application.FULLSCREEN);
		}
		else 
		{
			if (mode!=Application.EDITOR)
			{
				showStatus(Resource.getString("TXT_ISPRESENTATIONMODE"));
				setReadOnly(true);							
			}
			else 
			{
				showStatus(Resource.getString("TXT_ISEDITMODE")); 
				setReadOnly(false);
			}
		}

		// The previous mode is kept so leaving full screen can return to it. viewMode changes only
		// after the mode switch above has run.
		previousViewMode = viewMode;
		viewMode = mode;
		
		checkToolsAndMenus();
		this.repaint();
	}
	
	protected void setReadOnly(boolean b)
	{
		if (view() instanceof ModelDrawingView)
			((ModelDrawingView)view()).setReadOnly(b);
	}
	
	/**
	 * Lässt die Application im FullScreen-Modus erscheinen.
	 */
	protected void setFullScreenMode(boolean b)
	{
		if (!b)
		{
			setFullScreenMode(false, null, null, null, null);
			setReadOnly(false);
			return;
		}

		// Close-Button
		
		Button btn = new Button("Close");
		btn.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent evt)
				{
					setFullScreenMode(false, null, null, null, null);
					setReadOnly(false);
				}
			}
		);

		setFullScreenMode(b, null, null, btn, null);
		setReadOnly(true);
	}
	
	/**
	 * Schaltet den Vollbildmodus mit den optionalen Randkomponenten ein oder aus.
	 */
	protected void setFullScreenMode(boolean b, Component north, Component south,
									Component east, Component west)
	{
		GraphicsEnvironment ge =
			GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gs = ge.getDefaultScreenDevice();

		// Erstelle Fenster, in das alles verschoben werden kann.
		
		if (b)
		{
			// The window is owned by this frame. Window's default layout is BorderLayout, which
			// the region constants below rely on.
			Window fullScreen=new Window (this);

			// Aktuelles Panel in das Vollbildfenster verschieben.
			activeDrawingPanel = (DrawingPanel)mainpane.getCurrentPanel();

			// Requires the current panel to be a DrawingPanel. Adding it here takes it out of its
			// main-pane tab, because a component has only one parent.
			fullScreen.add(activeDrawingPanel, BorderLayout.CENTER);

			// Komponenten hinzufügen
			
			if (north != null)
				fullScreen.add(north, BorderLayout.NORTH);
			
			if (south != null)
				fullScreen.add(south, BorderLayout.SOUTH);

			if (east != null)
				fullScreen.add(east, BorderLayout.EAST);

			if (west != null)
				fullScreen.add(west, BorderLayout.WEST);
			
			// Anwendungsfenster verstecken und neues Fenster anzeigen...

			savedState = getExtendedState();
			// The application frame is iconified while the full-screen window is up, and
			// savedState is restored when leaving.
			setExtendedState(Frame.ICONIFIED);
			gs.setFullScreenWindow(fullScreen);
		}
		else
		{
			// Componente verschieben

			Window fullScreen = gs.getFullScreenWindow();
			fullScreen.remove(activeDrawingPanel);
			// Leaving assumes a full-screen window is set and activeDrawingPanel is the panel
			// moved into it. Its view comes back as a new tab.
			mainpane.createDrawingViewTab(activeDrawingPanel.getDrawingView());

			// Fenster löschen, "altes" Anwendungsfenster anzeigen

			gs.setFullScreenWindow(null);
			fullScreen.dispose();
			setExtendedState(savedState);
			// Returns to the mode used before full screen. This also refreshes menus and the
			// title.
			setViewMode(previousViewMode);
		}
		
		repaint();
		checkToolsAndMenus();
	}
	
    // ComponentListener (implementieren damit das Mainframe bescheid weiss wann sich was geändert hat). 
	
	public void componentHidden(ComponentEvent e)
	{
		if (e.getSource() instanceof DrawingPanel)
		{
			DrawingPanel source = (DrawingPanel)e.getSource();
			
			deactivatePanel(source);
		}
	}
	
	public void componentMoved(ComponentEvent e)
	{
	}

	public void componentResized(ComponentEvent e)
	{
	}
	
	public void componentShown(ComponentEvent e)
	{
		if (e.getSource() instanceof DrawingPanel)
		{
			DrawingPanel source = (DrawingPanel)e.getSource();
			
			activatePanel(source);
			checkToolsAndMenus();
		}
	}

	protected abstract String[] getModelClassPrefix();
	

	/**
	 * Parameter in Konfigdatei speichern
	 */
	public void saveParams()
	{
		 int state=getExtendedState();

		 // Abspeichern der Größe des Anwendungsfensters.
		 
	   	 preferences.putInt(PREF_WINDOW_X, getBounds().x);
		 preferences.putInt(PREF_WINDOW_Y, getBounds().y);
		 preferences.putInt(PREF_WINDOW_WIDTH, getBounds().width);
		 preferences.putInt(PREF_WINDOW_HEIGHT, getBounds().height);
	
		// Splittbalkeneinstellungen merken (linke und rechte Seite)
		
		preferences.putInt(PREF_LEFTSPLIT, leftSplitPane.getDividerLocation());
		preferences.putInt(PREF_RIGHTSPLIT, rightSplitPane.getDividerLocation());
		preferences.putInt(PREF_LASTLEFTSPLIT, leftSplitPos);
		preferences.putInt(PREF_LASTRIGHTSPLIT, rightSplitPos);
		preferences.putInt(PREF_CONTROLSPLIT, controlPane.getDividerLocation());
		
	    preferences.putInt(PREF_WINDOW_STATE, state);

	    // Weitere Individuelle Einstellungen
	    
        preferences.putInt("Grid", mainpane.getGrid() ? 1 : 0);
	    
	    // Speichere gleichzeitig die letzten 5 Files
	    
        for (int i=0;i<recentFiles.size();i++)
        	preferences.putString(PREF_RECENTFILE+(i+1), (String)recentFiles.get(i));
		
		// Speichere Look and Feel...
		preferences.putString(PREF_LOOKANDFEEL, getLookAndFeel());
		// Stored after the recent files, which go to RecentFile1 (newest) through RecentFile5.
		// Keys beyond the current count keep their old values.
		preferences.putString(PREF_METALTHEME, getMetalTheme());
	    
 		// Uses the same ~/.limo/<name>.cfg path that loadParams reads.
 		File homeDir = new File (getUserHome()+File.separatorChar+".limo");

		// The launch counter is increased only in saveParams, which runs on an orderly exit. A run
		// that never reaches exit() leaves firstStart true at the next start.
		int launches = preferences.getInt("NumberOfLaunches", 0) + 1;
	    preferences.putInt("NumberOfLaunches",launches);

		preferences.save(homeDir.getAbsolutePath()+File.separatorChar+getApplicationName()+".cfg");
	}
	
	/**
	 * Parameter aus Konfigfile laden
	 */
	public void loadParams()
	{
		// Lade File
		File homeDir = new File (getUserHome()+File.separatorChar+".limo");
		// This replaces the preferences object, so anything stored in the earlier instance before
		// this call is discarded.
		preferences = new Preferences(homeDir.getAbsolutePath()+File.separatorChar+getApplicationName()+".cfg");
		firstStart=preferences.getInt("NumberOfLaunches",0)==0;
		
		int x = preferences.getInt(PREF_WINDOW_X,0);
		int y = preferences.getInt(PREF_WINDOW_Y,0);
		int w = preferences.getInt(PREF_WINDOW_WIDTH,800);
		int h = preferences.getInt(PREF_WINDOW_HEIGHT,600);
		
		setBounds(x, y, w, h);
		
		int l = preferences.getInt(PREF_LEFTSPLIT,220);
		int r = preferences.getInt(PREF_RIGHTSPLIT,320);
		int ll = preferences.getInt(PREF_LASTLEFTSPLIT,220);
		int lr = preferences.getInt(PREF_LASTRIGHTSPLIT,320);
		int c = preferences.getInt(PREF_CONTROLSPLIT,250);
		
		leftSplitPane.setDividerLocation(l);
		// The remembered restore positions are kept apart from the current divider locations.
		leftSplitPos=ll;
		
		rightSplitPane.setDividerLocation(r);
		rightSplitPos=lr;
		
		controlPane.setDividerLocation(c);
		controlPane.setLastDividerLocation(c);

		int s = preferences.getInt(PREF_WINDOW_STATE,0);
		// Only a fully maximized window is restored as maximized; any other saved state opens
		// normally.
		doMaximize = (s == Frame.MAXIMIZED_BOTH);

		setLastPrintersName(preferences.getString(PREF_LASTPRINTER, null));
		// Without a saved directory, the user's home directory is used.
		setCurrentProjectDir(preferences.getString(PREF_CURRENTDIR,System.getProperty("user.home")));
		
	    // die letzten 5 Files
	    
	    for (int i=5;i>=1;i--)
	    {
	    	// Reads from 5 down to 1 because addToRescentFiles inserts at the front. RecentFile1
	    	// is added last and ends up at index 0 again.
	    	String f=preferences.getString(PREF_RECENTFILE+i,null);
	    	if (f!=null && !f.equals(""))
	    		addToRescentFiles(f);
	    }
        mainpane.setGrid(preferences.getInt("Grid") == 1);
        // Saved values default to the current ones, so missing keys leave the look and feel
        // unchanged.
        setLookAndFeel(preferences.getString(PREF_LOOKANDFEEL,getLookAndFeel()),preferences.getString(PREF_METALTHEME,getMetalTheme()));
  	}
  	
	/**
	 * Setzt die Datei an den Anfang der Liste der letzten 5 Files, wenn sie noch nicht darin ist.
	 */
  	private void addToRescentFiles(String filename)
  	{
	  	if (recentFiles.indexOf(filename)>-1) 
	  		return;
	  	
	  	// The newest file is at index 0 and the list holds at most 5. A sixth entry pushes out the
	  	// one at index 5.
	  	recentFiles.insertElementAt(filename, 0);
	  	
	  	if (recentFiles.size()>5) 
	  		recentFiles.remove(5);
	        
	    ((MenuBar)getJMenuBar()).setRecentFiles(recentFiles);
  	}
  	
	/**
	 *	Zeigt die Hilfeseite (dauerhaft)
	 */
	protected void showHelp() 
	{
		// The help viewer is created once and reused.
		if (help == null)
	 		help = new HypertextViewer(this, Resource.getString("MNU_HELP"), false);
	 		
		URL url = getClass().getResource(Resource.getString("HELP_URL"));
	 		
		help.setPage(url);
 		
		// Removing first makes the help a fresh, selected tab on every call. The first time there
		// is nothing to remove.
		removeComponentFromTab(help);
		showComponentInTab(help, PANE_RIGHT, true);
		// Opens the right pane at its last recorded width.
		showRightPane(true);
	}

	/**
	 * Zeigt den Info-Dialog.
	 */
	protected void showAboutDialog()
	{
		new AboutDialog(this);
	}

	// Listener
	
 	protected int getListenerCount()
 	{
         return listeners.size();
    }
 	
    protected ApplicationListener getListener(int index)
    {
        return (ApplicationListener)listeners.elementAt(index);
    }

    /**
     * Adds a listener to this application.
	 */
    public int addListener(ApplicationListener listener)
    {
        // Duplicates are rejected with a warning; the return value is the listener count.
        if (listeners.contains(listener)) 
        {
            System.err.println("Warning: " + listener + " already listening to " + this);
        } 
        else 
        {
            listeners.addElement(listener);
        }
        
        return listeners.size();
    }

    /** Removes a listener from this application. */
    public void removeListener(ApplicationListener listener)
    {
        listeners.removeElement(listener);
    }
    
    /**
     * Informs listeners about selection change
     */
	public void fireModelSelectionChanged(ModelElement[] selection)
	{
		// Reverse order, with the top model as root.
		for (int i = getListenerCount()-1; i >= 0; i--)
        {
            getListener(i).onModelSelectionChanged(this, getModel(), selection);
        }
	}
	
	/**
	 * Informs listeners about state change
	 */
    public void fireStateChanged()
    {
    	// Listener in umgekehrter Reihenfolge benachrichtigen.
        for (int i = getListenerCount()-1; i >= 0; i--)
        {
            getListener(i).onStateChanged(this);
        }
    }

    // Stuff

	public void showComponentInTab(JPanel comp, int panePosition, boolean selected)
	{
		ComponentPane pane = null;
		
		// Only the low four bits are looked at. The PANE_ constants are single bits (1, 2, 4, 8),
		// so a combined value matches no case and nothing is added.
		switch (panePosition & 0xf)
		{
			case Application.PANE_LEFT_TOP:
				pane=controlPane.getTopPane();
				break;
			case Application.PANE_LEFT_BOTTOM:
				pane=controlPane.getBottomPane();
				break;
			case Application.PANE_RIGHT:
				pane=hypertextpane;
				break;
			case Application.PANE_CENTER:
				pane=mainpane;
				break;
			default:
				new java.lang.IllegalArgumentException("Application.showComponentInTab() mit falschem Wert für panePosition aufgerufen!");
				break;
		}
		
		if (pane != null)
		{
			// Remembered so select, enable and remove can find the pane. comp must not be null,
			// because Hashtable rejects null keys. A component shown twice maps only to the last
			// pane.
			componentsPanes.put(comp, pane);
			pane.addTabForComponent(comp);
			
			if (selected)
			{
				pane.selectComponent(comp);
				comp.setVisible(true);
			}
		}
	}

	public void selectComponentInTab(JPanel comp)
	{
		ComponentPane pane=getPaneOfComponent(comp);
		if (pane != null)
			pane.selectComponent(comp);
	}

	public void enableComponentInTab(JPanel comp, boolean enabled)
	{
		ComponentPane pane=getPaneOfComponent(comp);
		if (pane != null)
		{
			pane.setComponentTabEnabled(comp, enabled); 
		}
	}

	public boolean removeComponentFromTab(JPanel comp)
	{
		ComponentPane pane=getPaneOfComponent(comp);
		if (pane != null)
		{
			componentsPanes.remove(comp);
			return pane.removeTabForComponent(comp);
		}
		else
			return false;
	}
	
	public ComponentPane getPaneOfComponent(JPanel comp)
	{
		return (ComponentPane)componentsPanes.get(comp);
	}
	
	public HypertextEditor getHypertextEditor()
	{
		return hypertextEditor;
	}
	
	public HypertextViewer getHypertextViewer()
	{
		return hypertextViewer;
	}

	public PropertyPanel getInspector()
	{
		return inspector;
	}

	public RessourceTree getNavigator() 
	{
		return navigator;
	}

	public org.lannodex.limo.inspector.NoticeEditor getNotepad() 
	{
		return notepad;
	}

	public org.lannodex.limo.quickview.ResourceQuickView getBirdsEye() 
	{
		return birdsEye;
	}

	public void repairDamage()
	{
		if (getDrawingView()!=null)
		{
			getDrawingView().repairDamage();
		}
	}

	public String getApplicationName()
	{
		return "limo";
	}
	
	public String getApplicationTitle()
	{
		return "Unknown";
	}
	
	public String getApplicationVersion()
	{
		return "Unknown";
	}

	public String getUserHome()
	{
		// Falls back to the working directory when user.home is not set.
		return( System.getProperty( "user.home", "." ));
	}
	
	
	public String getLastPrintersName() 
	{
		String p = this.preferences.getString(PREF_LASTPRINTER, null);
		if (p.equals(""))
			p = null;
		return p;
	}

	public void setLastPrintersName(String string) 
	{
		// No printer is stored as an empty string, which getLastPrintersName turns back into null.
		if (string == null)
			string = "";

		this.preferences.putString(PREF_LASTPRINTER, string);
	}


	/**
	 * Scrollt den aktuellen Frame, wenn der Zeiger nahe am Rand des sichtbaren Bereichs ist.
	 */
	public void followPointer(int x, int y)
	{
		JScrollPane sp = (JScrollPane)mainpane.getCurrentPanel().getComponent(0);
		
		if (sp == null)
			return;
			
		// The origin comes from the scroll bar values; the size comes from the scroll bar
		// components' width and height.
		Rectangle r = new Rectangle(
							sp.getHorizontalScrollBar().getValue(), 
							sp.getVerticalScrollBar().getValue(), 
							sp.getHorizontalScrollBar().getWidth(), 
							sp.getVerticalScrollBar().getHeight());
		
		if (r==null)
			return;
			
		int newX=r.x;
		int newY=r.y;
		
		// A pointer within 5 pixels of an edge scrolls 15 pixels that way. With the area starting
		// at x=100 and 400 wide, x=498 moves the horizontal value to 115.
		if (x < r.x + 5)
			newX = (r.x - 15);
		if (y < r.y + 5)
			newY = (r.y - 15);
		if (x > r.x + r.width - 5)
			newX = (r.x + 15);
		if (y > r.y + r.height - 5)
			newY = (r.y + 15);
		
		if (newX!=r.x)
			sp.getHorizontalScrollBar().setValue(newX);
		
		if (newY!=r.y)
			sp.getVerticalScrollBar().setValue(newY);
	}





	/**
	 * Oeffnet die URL url im Systembrowser.
	 */
	public void openURLInBrowser(String url)
	{
		// Leerzeichen werden durch "%20" ersetzt.
		
		url = url.replaceAll("\\s", "%20");
		
		String[] params;

		// Only an exact "Linux" name, Windows and Mac are handled. Any other system gets a log
		// entry and no browser.
		if (osName.equals("Linux"))
			params = new String[]{"mozilla", url};
		else if (osName.startsWith("Windows"))
			params = new String[]{"rundll32", "url.dll,FileProtocolHandler", url};
		else if (osName.startsWith("Mac"))
			params = new String[]{"open", url};
		else
		{
			LogFile.log("Betriebssystem kann nicht identifiziert werden.");
			return;
		}
		
		// NoRouteToHostException is an IOException, so it has to be caught before the general
		// case.
		try
		{
			// exec starts the process without waiting for it; a program that cannot be started
			// raises an IOException.
			Runtime.getRuntime().exec(params);
		}
		catch (NoRouteToHostException nrth)
		{
			LogFile.log("Kann URL nicht öffnen, keine Verbindung", LogFile.WARNING);
			JOptionPane.showMessageDialog(this, Resource.getString("DLG_URL_MESSAGE") + "\"" + url + "\"", Resource.getString("DLG_URL_NOROUTE"), JOptionPane.WARNING_MESSAGE);
			
		}
		catch (java.io.IOException ioExc)
		{
			LogFile.log("Kann Webbrowser nicht lokalisieren", LogFile.WARNING);
			JOptionPane.showMessageDialog(this, Resource.getString("DLG_URL_MESSAGE") + "\"" + url + "\"", Resource.getString("DLG_URL_TITLE"), JOptionPane.WARNING_MESSAGE);
		}
	}

    public void propertyChange(PropertyChangeEvent evt)
    {
    	if(evt.getSource() == rightSplitPane)
    	{
    		// The collapsed position (the divider at its maximum) is not recorded, so
    		// rightSplitPos keeps the width showRightPane(true) reopens the pane at.
    		int newpos=((Integer)evt.getNewValue()).intValue();
    		int j=rightSplitPane.getMaximumDividerLocation();
    		if (newpos!=j)
    			rightSplitPos=newpos;
    	}
    	if(evt.getSource() == leftSplitPane)
    	{
    		int newpos=((Integer)evt.getNewValue()).intValue();
    		// Positions 0 and 1 mean the left pane is collapsed. They are not recorded, so
    		// showLeftPane(true) reopens it at the earlier width.
    		if (newpos>1) 
    			leftSplitPos=newpos;
    	}
    }

    /**
     * Gibt die Zuordnung der Komponenten zu ihren Panes zurück.
     */
	public Hashtable getComponentsPanes()
	{
		return componentsPanes;
	}
	
	/**
	 * Liefert den Dateinamen des geladenen Models, sonst null.
	 */
	public String getLoadedModelFilename()
	{
		return loadedModelFilename;
	}

	public Preferences getPreferences()
	{
		return preferences;
	}
	
	/**
	 * Parameter aus der Kommandozeile abfragen.
	 */
    public static String getParameter(String[] args,String name,String defValue)
    {
    	name = "-" + name;
    	String result = defValue;
    	
    	// Arguments are read as "-name value" pairs at even positions, and the first match wins.
    	// For {"-file","a.xml"} and name "file", the result is "a.xml". A trailing name without a
    	// value is ignored.
    	for (int i=0;i<args.length-1;i+=2)
    		if (name.equals(args[i]))
    		{
    			result=args[i+1];
    			break;
    		}
    	return result;
    }
    
    
    // Look and Feel

	/**
	 * Gibt aktuelles look and feel zurück.
	 */
    public String getLookAndFeel()
    {
    	return UIManager.getLookAndFeel().getClass().getName();
    }

	/**
	 * Gibt den Klassennamen des aktuellen Themes zurück.
	 */
	public String getMetalTheme()
	{
		return Themer.getInstance().getMetalTheme();
	}

	/** 
	 * Setzt look and feel...
	 */
	public void setLookAndFeel(String lnfClassName, String themeClassName) 
	{
		// Only reapplied when the look-and-feel class or the theme differs. The theme is set
		// first, because MetalLookAndFeel reads its current theme when it is installed.
		if (!this.getLookAndFeel().equals(lnfClassName) 
			|| !Themer.getInstance().getMetalTheme().equals(themeClassName))
		{
			try
		    {
		    	if (themeClassName != null)
		    		Themer.getInstance().setMetalTheme(themeClassName);
		    		
		        UIManager.setLookAndFeel(lnfClassName);
		        // Existing components are switched to the new look and feel as well.
		        SwingUtilities.updateComponentTreeUI(this);
		    }
		    catch (Exception e) 
		    {
		        LogFile.log(e);
		    }	
		}
	}
	
	
	/**
	 * Init the Logfile.
	 */
    public Logger createLogger() 
    {
		File homeDir = new File(getUserHome() + File.separatorChar + ".limo");
		// Also creates the directory that saveParams writes the .cfg file into.
		homeDir.mkdirs();

		Logger logger = Logger.getLogger("org.lannodex.limo");
		logger.setLevel(Level.INFO);
		// The root logger has its own console handler, so without this every record would be
		// printed twice.
		logger.setUseParentHandlers(false);
		Handler console = new ConsoleHandler();
		console.setFormatter(new SimpleFormatter());
		logger.addHandler(console);
		
		String name = homeDir.getAbsolutePath() + File.separatorChar + getApplicationName() + ".log";
		
		try
		{
			// Opened in append mode, so earlier runs stay in the log. If it fails, only console
			// logging remains. Every call adds another pair of handlers to the same named logger.
			Handler file = new FileHandler(name, true);
			file.setFormatter(new SimpleFormatter());
			logger.addHandler(file);
		}
		catch (java.io.IOException e)
		{
			logger.warning("Unable to open logfile \"" + name + "\"");
		}
		
		return logger;
    }
}
