package org.lannodex.limo.navigator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.lannodex.limo.application.Application;
import org.lannodex.limo.application.ApplicationListener;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.util.LogFile;

/**
 * Der Baum
 *
 */
public class RessourceTree extends JPanel implements ApplicationListener, ModelListener {
	public final static int BAUMBREITE = 400;	// Breite der Zeichenfläche
	public final static int BAUMHOEHE = 2000;	// Höhe der Zeichenfläche

	/* Verweise */
	private Application parent;
	private JTree tree;
	private RessourceTreeNode activeElement;

	/* Control */
	private JScrollPane panel;
	private DefaultTreeModel treemodel;
	private TreePath actualPath;
	private TreeRenderer tRenderer = new TreeRenderer();

	/* Baumdaten */
	private RessourceTreeNode root;
	/**
	 * Maps each ModelElement to its single tree node. It is created only in initRessourceTree, so
	 * the lookup methods below fail before the first model is created or loaded. Hashtable rejects
	 * null keys.
	 */
	private Hashtable treeHashing;

    /**
     * Liefert den Baumknoten zu einem ModelElement
     */
    public RessourceTreeNode getNodeOfElement(ModelElement element) {
        return ((RessourceTreeNode)treeHashing.get(element));
    }
    
    public void addNodeToHashtable(ModelElement element, RessourceTreeNode node) {
    	treeHashing.put(element, node);
    }
    
    public boolean isNodeInHashtable(ModelElement element) {
        return treeHashing.containsKey(element);
    }
    
    public void deleteNodeFromHashtable(ModelElement element) {
        treeHashing.remove(element);
    }

	/* Listeners */
	private TreeSelectionListener tsl = new TreeSelectionListener() {
		public void valueChanged(TreeSelectionEvent e) {
			try {
				actualPath = e.getPath();
			} catch (Exception ex) {
				LogFile.log("Treelistener - Fehler");
			}
		}
	};

	private MouseListener mel = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				RessourceTreeNode selected;
				// Acts on the recorded selection, not on the clicked row.
				selected = (RessourceTreeNode) actualPath.getLastPathComponent();

				if (selected.getElement() instanceof ModelFigureElement) {
					parent.scrollToFigure((ModelFigureElement)selected.getUserObject());	
				}
				else if (selected.getElement() instanceof ModelConnectionElement) {
					parent.scrollToFigure((ModelConnectionElement)selected.getUserObject());
				}

				// Nur ein Klick: nur Selektion ändern
				// Doppelklick (clickCount == 2): nur scrollen!
				if (e.getClickCount() == 1) {
					parent.fireModelSelectionChanged(new ModelElement[] {(ModelElement)selected.getUserObject()});
				}
			}
		}
	};

	/**
	 * Initialisierung des RessourceTree
	 */
	public RessourceTree(Application application) {
		parent = application;

		setLayout(new BorderLayout());

		// Standardbaum als Quellcode für einen undefinierten JTree
		DefaultMutableTreeNode startRoot = new DefaultMutableTreeNode("Ann'n'Bob");
		tree = new JTree(startRoot);
		tree.putClientProperty("JTree.lineStyle", "Angled");
		panel = new JScrollPane(tree);
		add(panel, BorderLayout.CENTER);

		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The placeholder root stays hidden. The real tree shows its root.
		tree.setRootVisible(false);
		parent.addListener(this);
	}

	/**
	 * Markiert einen Knoten
	 * Der gewählte Knoten wird selektiert und gescrollt
	 */
	public void switchPath(TreePath newPath) {
		// Löscht die selektierten Punkte und kollabiere alle Zeilen
		resetTree();

		// Selektiert den übergebenen Pfad
		tree.setSelectionPath(newPath);
		// Set directly so the recorded path is correct even if no selection event reaches tsl.
		actualPath = newPath;
		scrollToPath(newPath);
	}

	/**
	 * Scrollt den angegebenen Pfad in die sichtbare Region des Trees.
	 */
	public void scrollToPath(TreePath newPath) {
		tree.scrollPathToVisible(newPath);
		// scrollPathToVisible may shift the view right, which would hide icons and the start of
		// labels.
		panel.getHorizontalScrollBar().setValue(0);
	}

	/**
	 * Setzt den Tree zurück
	 */
	public void resetTree() {
		tree.clearSelection();
		// Counts down because collapsing a row removes the rows below it and renumbers them. Going
		// upward would skip rows.
		for (int i = tree.getRowCount(); i >= 0; i--) {
			tree.collapseRow(i);
		}
	}

	/**
	 * Liefert den Root des Baums
	 */
	public RessourceTreeNode getRoot() {
		return root;
	}

	/**
	 * Initialisierung von HashTree und Tree
	 */
	public void initRessourceTree() {
		// Drops the previous scroll pane. Each call builds a new JTree, and the listeners and
		// renderer are attached to that new tree only.
		removeAll();

		// Hashing wird initialisiert
		treeHashing = new Hashtable();

		ModelElement element = parent.getModel();

		root = createNode(element);

		// TreeModell wird mit dem Root initialisiert
		treemodel = new DefaultTreeModel(root);
		
		// Neuer sichtbarer Tree wird erstellt
	       tree = new JTree(treemodel) {
	    	   
	        // Forces a white background whatever colour is passed in, including colours set by the
	        // look and feel.
	        public void setBackground(Color color) {
	            super.setBackground(Color.white);
	        }
	    };

		tree.setCellRenderer(tRenderer);

		tree.putClientProperty("JTree.lineStyle", "Angled");
		tree.setRootVisible(true);
		tree.addMouseListener(mel);

		// Sichtbarer Tree wird eingebunden und order dem Scroller
		panel = new JScrollPane(tree);
		add(panel, BorderLayout.CENTER);

		// Setzen des aktuellen Pfades in der Baumstruktur
		actualPath = new TreePath(treemodel.getPathToRoot(root));
		// Added after actualPath is initialised, so mousePressed never sees a null path on this
		// tree.
		tree.addTreeSelectionListener(tsl);
		switchPath(actualPath);

		tree.setShowsRootHandles(true);
	}

	/**
	 * Liefert das treeModell des Baums
	 */
	public DefaultTreeModel getTreeModel() {
		return treemodel;
	}

	/**
	 * Liefert den Baum (=tree)
	 */
	public JTree getTree() {
		return tree;
	}

	public void onModelCreated(Application application, Model model) {
		initRessourceTree();
		
		if (getRootPane() != null) {
			getRootPane().repaint();
		}
	}
	public void onModelDestroying(Application application, Model model) {
		removeAll();
	}

	/**
	 * Baum wird initialisiert und die Daten des Modell eingebaut.
	 */
	public void onModelLoaded(Application application, Model model) {
		// Baum wird initialisiert
		initRessourceTree();

		RessourceTreeNode treeRoot = getRoot();

		// Paint messages from the operating system are ignored while many nodes are inserted.
		setIgnoreRepaint(true);

		// Model wird in den Basisbaum traversiert
		fireTraverseModel(model);

		// Verbindungen werden in den Baum eingebunden
		fireTraverseConnections(model);

		setIgnoreRepaint(false);

		// Selects the first top-level element. With an empty model the selection stays on the
		// root.
		if (treeRoot.getChildCount() > 0) {
			switchPath(new TreePath(getTreeModel().getPathToRoot(treeRoot.getChildAt(0))));
		}
	}

	public void onModelSaved(Application application, Model model) {
	}

	/**
	 * Aktualisiert den Tree nach einer Selektion auf dem Model
	 * Wenn genau ein Element selektiert ist, wird der Baum auf dieses Element gesetzt
	 * Wenn keine Elemente gefunden werden, wird das Model fokusiert
	 */
	public void onModelSelectionChanged(Application application, Model model, ModelElement[] selection) {
		// Identity comparison against the tree's current element. It skips re-selecting what the
		// tree already shows, since switchPath would collapse the tree again.
		ModelElement oldSelection = (ModelElement)((RessourceTreeNode)actualPath.getLastPathComponent()).getUserObject();
		
		// Nothing selected, scroll to model
		if ((selection == null)||(selection.length == 0)) { 
			switchPath(new TreePath(getTreeModel().getPathToRoot(getNodeOfElement(model))));
			return;
		}
		else if ((selection.length == 1)&&(selection[0] != oldSelection)&&
				(Resource.getChar(selection[0].getType()) != 'X')) {
				switchPath(new TreePath(getTreeModel().getPathToRoot(getNodeOfElement(selection[0]))));
		}
	
	}

	public void onStateChanged(Application application) {
	}

	/**
	 * Einen Knoten an den parentNode anhängen
	 */
	private void fireTraverseModel(ModelFigureElement parentElement) {
		// Depth-first walk: a parent's node exists before its children call onSetParent. Every
		// child must be a ModelFigureElement, or the cast in getChild fails.
		for (int i = 0; i < parentElement.getChildCount(); i++) {            
			ModelFigureElement childElement = parentElement.getChild(i); 
			onCreateChild(parentElement, childElement);
			fireTraverseModel(childElement);
		} 
	}

	/**
	 * Einen Knoten an den parentNode anhängen
	 */
	private void fireTraverseConnections(ModelFigureElement element) {
		// Only Model instances hold connections. Recursing through all children also reaches
		// nested models.
		if (element instanceof Model) {
			Model model = (Model) element;
			for (int i = 0; i < model.getConnectionCount(); i++) {            
				ModelConnectionElement childElement = model.getConnection(i); 
				onCreateConnection(model, childElement);
			}
		}
		for (int i = 0; i < element.getChildCount(); i++) {            
			ModelFigureElement childElement = element.getChild(i); 
			fireTraverseConnections(childElement);
		} 
	}	
	
	/**
	 * Liefert den Titel des RessourceTree
	 */
	public String toString() {
		return Resource.getString("COMP_NAVIGATOR");
	}

	/**
	 * Erzeugt einen Treeknoten und registriert ihn in der Hashtable.
	 * Liefert null, wenn das Element bereits einen Knoten hat.
	 */
	private RessourceTreeNode createNode(ModelElement element) {
		// Wenn das ModelElement bereits vorhanden ist, wird die nicht mehr ausgeführt
		if (treeHashing.containsKey(element))
			return null;

		RessourceTreeNode child = new RessourceTreeNode(element, element.getName(), this, parent);
		element.addListener(this);  

		// Baumknoten in der Hashtable registrieren
		addNodeToHashtable(element, child);
		return child;
	}

	/**
	 * ASSOZIATIONEN
	 */
	 // Derzeit nicht implementiert
	public void onAddAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value) {
	}
	public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd association, ModelElement value) {
	}

	/**
	 * KINDERELEMENTE
	 */
	public void onAddChild(ModelFigureElement sender, ModelElement child) {
		//derzeit nicht implementier
	}
    /**
     * Wenn das Elkement in das Model eingebunden wird, wird es in den Tree
     * eingebunden.
     */
	public void onCreateChild(ModelFigureElement sender, ModelElement child) {
		// A null result means the element already has a node, and it is left where it is.
		RessourceTreeNode newNode = createNode(child);
		//Wenn kein Ergebnis gefunden wurde || Wenn das Model das Child nicht besitzt
		//abbrechen

		if (child instanceof ModelFigureElement && newNode != null) {

			ModelFigureElement mfe = (ModelFigureElement)child;
			if (mfe.getParent() != null) {
				onSetParent(mfe);
			}
		} 
	}
	
	/**
	 * Binde die Verbindungselemente in den Baum ein
	 */
	public void onCreateConnection(Model model, ModelConnectionElement sender) {
		RessourceTreeNode parentNode = getNodeOfElement(model);
		RessourceTreeNode childNode = createNode(sender);
		
		// Such connections stay registered with a node but are never inserted into the tree.
		if (Resource.getChar(sender.getType()) == 'X')
			return;
		
		if (childNode != null) {
			// Connections are appended as the last children of the model node and then selected.
			getTreeModel().insertNodeInto(childNode, parentNode, parentNode.getChildCount());
			switchPath(new TreePath(getTreeModel().getPathToRoot(childNode)));	
		}
	}
	
	/**
	 * Implementierung DESTROY
	 */
	public void onDestroy(ModelElement sender) {
		// Nachschauen ob ein RessourceTreeNode für dieses Element existiert
		RessourceTreeNode node = getNodeOfElement(sender);
		
		// This local shadows the parent field.
		RessourceTreeNode parent = (RessourceTreeNode)node.getParent();
		if (parent != null) {
			getTreeModel().removeNodeFromParent(node);
			// If the removed node was the last child, select the parent. Otherwise select its
			// first remaining child.
			if (parent.isLeaf()) {
				switchPath(new TreePath(getTreeModel().getPathToRoot(parent))); 				
			}
			else {
				switchPath(new TreePath(getTreeModel().getPathToRoot(parent.getChildAt(0)))); 				
			}
		}		
	
		// Dropping the listener and the map entry ends all further updates for this element.
		sender.removeListener(this);
		deleteNodeFromHashtable(sender);
	}
	public void onRemoveChild(ModelFigureElement sender, ModelElement child) {
		// Derzeit nicht implementiert
	}


	/**
	 * ATTRIBUTE
	 */
	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute mpa) {
		// Derzeit nicht implementiert
	}
	public void onSetAttribute(ModelElement sender, String name, Object value) {
		// Derzeit nicht implementiert
	}

	/**
	 * BOUNDS
	 */
	public void onSetBounds(ModelFigureElement sender) {
		// Derzeit nicht implementiert
	}

	/**
	 * CONNECTIONEND
	 */
	public void onSetConnectionEnd(ModelConnectionElement sender) {
		// Derzeit nicht implementiert
	}

	/**
	 * CONNECTIONSTART
	 */
	public void onSetConnectionStart(ModelConnectionElement sender) {
		// Dzeit nicht implementiert
	}

	/**
	 * CONNECTIONPOINTS
	 */
	public void onSetConnectionPoints(ModelConnectionElement sender) {
		// Derzeit nicht implementiert
	}

    /**
     * NAME 
     * TreeNode wird aktualisiert
     * Zuweisung des neuen Namens
     */
	public void onSetName(ModelElement sender) {
        RessourceTreeNode node = getNodeOfElement(sender);
        // The renderer returns the node's cached labels, so their texts must be refreshed
        // explicitly.
        node.setUserObject(sender);
        node.updateLabels(sender);
        
    	switchPath (new TreePath(getTreeModel().getPathToRoot(node)));
	}

    /**
     *  Setze das Element an das neue Parent und:
     *  Wechselt die Treeknoten entsprechend der neuen Tiefe
     */
	public void onSetParent(ModelFigureElement sender) {
		RessourceTreeNode parent = getNodeOfElement(sender.getParent());
		RessourceTreeNode child = getNodeOfElement(sender);
		
		// Removing through the model fires the removal event for the view before the node is
		// inserted elsewhere.
		if (child.getParent() != null) {
			getTreeModel().removeNodeFromParent(child); //Loescht den Child aus dem Parent
		}
		
		// If the new parent has no node, the child stays detached from the tree.
		if (parent != null) {
			getTreeModel().insertNodeInto(child, parent, parent.getChildCount()); //Haengt den Knoten an
			switchPath (new TreePath(getTreeModel().getPathToRoot(child)));	
		}	
	}

	public void onSetPosition(ModelFigureElement sender, int dx, int dy) {
		// Derzeit nicht implementiert
	}

	public void onSetDirty() {
	}

  
}
