package org.lannodex.limo.drawing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.List;

import org.gardefen.contrib.GraphicalCompositeFigure;
import org.gardefen.figures.RectangleFigure;
import org.gardefen.figures.TextFigure;
import org.gardefen.framework.Figure;
import org.gardefen.framework.FigureAttributeConstant;
import org.gardefen.framework.FigureChangeListener;
import org.gardefen.framework.FigureEnumeration;
import org.gardefen.framework.HandleEnumeration;
import org.gardefen.standard.BoxHandleKit;
import org.gardefen.standard.HandleEnumerator;
import org.gardefen.standard.NullHandle;
import org.gardefen.standard.RelativeLocator;
import org.gardefen.util.CollectionsFactory;
import org.gardefen.util.ColorMap;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelAssociationEnd;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.limo.model.ModelFigureElement;
import org.lannodex.limo.model.ModelListener;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.limo.util.LogFile;

/**
 * Basisklasse für Figuren, deren Darstellung durch ein Modell-Element-Objekt
 * definiert ist. Die eigentliche Darstellung übernimmt die Presentation Figure
 * der {@link org.gardefen.contrib.GraphicalCompositeFigure}, die Verwaltung
 * (Beschriftung, Rahmenfarbe, Attributänderungen usw.) wird von dieser Klasse und
 * deren Unterklassen übernommen.<br>
 * Ihre grundlegenden Aufgaben sind die
 * <li> Registrierung als {@link org.lannodex.limo.model.ModelListener} bei der zugrundeliegenden
 *			Modell-Element-Instanz ({@link #getElement()})
 * <li> Anzeige des Namens und eventuell einer Rahmenfarbe
 */
public class ModelFigure extends GraphicalCompositeFigure implements ModelListener
{
	
	/** keine Eigenschaft für {@link #getLabelPosition()}
		  */
	public static final int LABEL_HIDDEN  = 0x00;
  /** Die Eigenschaft für {@link #getLabelPosition()}, Beschriftung wird innerhalb der Figur angezeigt
		  */
	public static final int LABEL_INSIDE  = 0x01; 
	/** Die Eigenschaft für {@link #getLabelPosition()}, Beschriftung wird außerhalb der Figur angezeigt
		  */
	public static final int LABEL_OUTSIDE  = 0x02;

	
	// Positions-Hints für Beschriftung (Label)
	public static final int LABEL_EAST    = 0x10;

	/**
	 * The side hints use the high nibble and the mode (hidden/inside/outside) the low nibble, so
	 * they are combined with OR, e.g. LABEL_OUTSIDE | LABEL_SOUTH = 0x82.
	 */
	public static final int LABEL_NORTH   = 0x20;
	public static final int LABEL_WEST    = 0x40;
	public static final int LABEL_SOUTH   = 0x80;
	/**
	 * LABEL_CENTER sets all four side bits (0x10|0x20|0x40|0x80 = 0xF0). Only the inside branch of
	 * updateLabel matches it, so an outside label with this hint keeps its previous position.
	 */
	public static final int LABEL_CENTER  = LABEL_EAST | LABEL_NORTH | LABEL_WEST | LABEL_SOUTH;
	
	
	/** Zeichenbereich der Figur
	  */
	private ModelDrawing drawing;
	
	/** Objekt-Variable für das Model, das von dieser Figur repräsentiert wird.
	  */
	private ModelFigureElement element;

	/** Text der für die Beschriftung (Label) angezeigt werden soll
	  */
	private String labelText;
	
	/** Ort der Beschriftung (Label)
	  */
	private int labelPosition;
	
	/** {@link org.gardefen.figures.TextFigure}-Instanz für Beschriftung (Label)
	  */
	protected TextFigure labelFigure;
	
	
	/** Liste der verknüpften Elemente
	  */
	private Hashtable associates;
	
	/** Rahmen-Figur (zB um selektierte Figur anzuzeigen)
	  */
	private Figure decoration;

	/** darf die Größe dieser Figur verändert werden
	  */
	private boolean sizeable;

	/** darf die Figur verschoben werden
	  */
	private boolean moveable;

		


	/** Konstruktor der ein Modell-Element-Objekt repräsentiert.
	  *
	  * @param newModelElement das Modell-Element, das von dieser Figur dargestellt wird
	  * @param newDrawing der Zeichenbereich, dem diese Figur hinzugefügt wird, darf <code>null</code> sein
	  */
	public ModelFigure(ModelFigureElement newModelElement, ModelDrawing newDrawing)
	{
		associates = new Hashtable();
		
		// New figures may be resized and moved by default. displayBox, moveBy, handles and the
		// selection tool all check these flags.
		sizeable = true;
		moveable = true;
		
		// Figur dem Zeichenbereich hinzufügen
		if(newDrawing != null)
		{
			// The drawing must be known before setElement runs, because setElement registers the
			// figure through getDrawing().putElementFigure.
			drawing = newDrawing;
			newDrawing.add(this);
		}
		
		// setzt das Element (Modell-Element-Objekt)
		setElement(newModelElement);
		
		// get bounds of model element
		Rectangle bounds = newModelElement.getBounds();
		
		// Presentation Figure in Grösse anpassen
		if(bounds != null)
			basicDisplayBox(bounds.getLocation(), new Point(bounds.x + bounds.width, bounds.y + bounds.height));

		
		// The element must carry a "Color" attribute of type ModelPrimitiveAttribute. Otherwise
		// this cast or the getValue call fails during construction.
		getPresentationFigure().setAttribute(
			FigureAttributeConstant.getConstant("FillColor"),
			((ModelPrimitiveAttribute)newModelElement.getAttribute("Color")).getValue()
			);
	}
	
	
	/** Leere Initialisierung, wird nicht benötigt.
	  */
	protected void initialize()
	{
	}
	

	/** <p>Mit dieser Funktion wird diese Figur dem entsprechenden Container hinzugefügt.
	  * Ist der Container eine Instanz von {@link org.lannodex.limo.drawing.ModelDrawing}, so
	  * wird dieser notiert (<code>drawing</code>).
	  *
	  * @param newContainer der neue Container
	  */
	public void addToContainer(FigureChangeListener newContainer)
	{
		// Only a ModelDrawing container is recorded. Any other container leaves the previously
		// noted drawing in place.
		super.addToContainer(newContainer);
		
		if(newContainer instanceof ModelDrawing)
			drawing = (ModelDrawing)newContainer;
	}
	

	/** Setzt die Ausdehnung dieser Figur über das zugehörige
	  * {@link org.lannodex.limo.model.ModelFigureElement}, sofern {@link #sizeable} gesetzt ist.
	  *
	  * @param newOrigin erste Ecke dieser Figur
	  * @param newCorner gegenüberliegende Ecke
	  */
	public void displayBox(Point newOrigin, Point newCorner)
	{
		// Resizing goes through the model: element.setBounds notifies listeners, and onSetBounds
		// then applies the box via basicDisplayBox. When not sizeable, the request is silently
		// dropped.
		if(sizeable)
			element.setBounds(newOrigin, newCorner);
	}


	/** versucht diese Figur um den angegebenen Offset zu versetzen
	  *
	  * @param dx Offset horizontal
	  * @param dy Offset vertikal
	  */
	public void moveBy(int dx, int dy)
	{
		// Like resizing, moving only asks the element to change. The figure itself moves when the
		// element calls back onSetPosition with the same dx, dy.
		if(moveable)
		{
			try
			{
				if(element != null)
					element.setPosition(dx, dy);
			}
			catch(Exception e)
			{
				LogFile.log("ModelFigure.moveBy(): NPE beim Verschieben von Figur '" + getLabel() + "'", LogFile.INFO);
				LogFile.log(e);
			}
		}
	}


	/** Setzt die Ausdehnung der Presentation Figure direkt, bei vorhandenem
	  * Layouter über dessen Ergebnis.
	  *
	  * @param newOrigin erste Ecke dieser Figur
	  * @param newCorner gegenüberliegende Ecke
	  */
	public void basicDisplayBox(Point newOrigin, Point newCorner)
	{
		// With a layouter, the presentation figure gets the layouter's rectangle instead of the
		// given corners.
		if(getLayouter() != null)
		{
			Rectangle r = getLayouter().layout(newOrigin, newCorner);
			getPresentationFigure().basicDisplayBox(
				r.getLocation(),
				new Point(r.x + r.width, r.y + r.height)
				);
		}
		else
			getPresentationFigure().basicDisplayBox(newOrigin, newCorner);
	}


	/** Enumeration aller Handle-Elemente dieser Figur
	  */
	public HandleEnumeration handles()
	{
		List handles = CollectionsFactory.current().createList();

		// Figures that are not sizeable still show four corner handles so the selection stays
		// visible. NullHandle does not resize anything when dragged.
		if(sizeable)
			BoxHandleKit.addHandles(this, handles);
		else
		{
			handles.add(new NullHandle(this, RelativeLocator.northWest()));
			handles.add(new NullHandle(this, RelativeLocator.northEast()));
			handles.add(new NullHandle(this, RelativeLocator.southEast()));
			handles.add(new NullHandle(this, RelativeLocator.southWest()));
		}

		return new HandleEnumerator(handles);
	}
	
	
	/** gibt den Zeichnungsbereich zurück
	  */
	public ModelDrawing getDrawing()
	{
		return drawing;
	}
	
	
	/** Setzt das Objekt, das diese Figur repräsentiert, und registriert sich bei diesem als
	  * Listener.<br>
	  * Die Registrierung geschieht durch {@link #element}.addListener()
	  *
	  * @param newElement neues Element
	  */
	private void setElement(ModelFigureElement newElement)
	{
		// A null element skips both the listener registration and the element-to-figure mapping in
		// the drawing.
		element = newElement;

		if(element != null)
		{
			// From here on this figure receives the element's change events: position, bounds,
			// attributes and destruction.
			newElement.addListener(this);
			// Zuordnung in Drawing
			if(getDrawing() != null)
				getDrawing().putElementFigure(newElement, this);
		}
	}
	
	
	/** gibt das Objekt, das diese Figur repräsentiert, zurück

	  * @return aktuelles Element
	  */
	public ModelFigureElement getElement()
	{
		return element;
	}
	
	
	/** gibt den Beschriftungstext zurück
	  */
	public String getLabel()
	{
		return labelText;
	}


	/** setzt eine Beschriftung, ändert dabei intern die Beschriftungs-Figur {@link #labelFigure}
	  *
	  * @param newText neuer Beschriftungstext
	  */
	public void setLabel(String newText)
	{
		labelText = newText;
		
		updateLabel();
	}

	
	/** gibt die Position der Beschriftung innerhalb oder
	  * außerhalb der Figur zurück
	  */
	public int getLabelPosition()
	{
		return labelPosition;
	}


	/** setzt die Position der Beschriftung innerhalb oder
	  * außerhalb der Figur
	  */
	public void setLabelPosition(int newLabelPosition)
	{
		labelPosition = newLabelPosition;
		
		updateLabel();
	}
	
	
	private void updateLabel()
	{
		// Only the low nibble decides visibility. Switching to hidden releases the label figure;
		// switching to inside or outside creates a read-only, bold 12 pt label once and adds it to
		// this composite.
		if((labelPosition & 0x0F) == LABEL_HIDDEN && labelFigure != null)
		{
			labelFigure.release();
			labelFigure = null;
		}
		else if((labelPosition & 0x0F) != LABEL_HIDDEN && labelFigure == null)
		{
			labelFigure = new TextFigure();
			labelFigure.setReadOnly(true);
			labelFigure.setFont(new Font("Helvetica", Font.BOLD, 12));
			add(labelFigure);
		}
		
		if(labelFigure == null)
			return;
		
		// A null label text is shown as "(null)" rather than left empty.
		labelFigure.setText(labelText == null ? "(null)" : labelText);
		
		
		// The label is placed from the current display box, so this must run again whenever the
		// bounds change, as onSetBounds does.
		Rectangle figure = displayBox();
		Rectangle label  = labelFigure.displayBox();
		
		// Outside example: figure (10,10,100,40), label 30x12, EAST gives x = 10+100+4 = 114, y =
		// 10+(40-12)/2 = 24. NORTH puts the label directly above the figure: y = 10-12 = -2.
		if ((labelPosition & 0x0F) == LABEL_OUTSIDE)
		{
			switch (((labelPosition & 0xF0)))
			{
				case LABEL_EAST:
					label.x = figure.x + figure.width +4;
					label.y = figure.y + (figure.height-label.height)/2;
				break;
				case LABEL_NORTH:
					label.x = figure.x + (figure.width - label.width)/2;
					label.y = figure.y - label.height;
				break;
				case LABEL_WEST:
					label.x = figure.x - label.width -4;
					label.y = figure.y + (figure.height-label.height)/2;
				break;
				case LABEL_SOUTH:
					label.x = figure.x + (figure.width - label.width)/2;
					label.y = figure.y + figure.height;
				break;
			}
		}
		else
		{
			// Inside example with the same sizes: WEST gives x = 10+4 = 14, SOUTH gives y =
			// 10+40-12 = 38. A high nibble that matches no case, e.g. 0 or NORTH|EAST, leaves the
			// label box unchanged.
			switch (((labelPosition & 0xF0)))
			{
				case LABEL_EAST:
					label.x = figure.x + figure.width - label.width - 4;
					label.y = figure.y + (figure.height-label.height)/2;
				break;
				case LABEL_NORTH:
					label.x = figure.x + (figure.width - label.width)/2;
					label.y = figure.y;
				break;
				case LABEL_WEST:
					label.x = figure.x + 4;
					label.y = figure.y + (figure.height-label.height)/2;
				break;
				case LABEL_SOUTH:
					label.x = figure.x + (figure.width - label.width)/2;
					label.y = figure.y + figure.height - label.height;
				break;
				case LABEL_CENTER:
					label.x = figure.x + (figure.width - label.width)/2;
					label.y = figure.y + (figure.height-label.height)/2;
				break;
			}
		}
		
		labelFigure.displayBox(label);
		
		

	}
	
	
	/** Diese Methode wird gerufen, sobald der <code>name</code>
	  *	des Objektes gesetzt wird.
	  *
	  * @param sender Model-Element, dessen <code>name</code> gesetzt wurde
	  * @see org.lannodex.limo.model.ModelListener#onSetName
	  */
	public void onSetName(ModelElement sender)
	{
	}
	
	
	/** Diese Methode wird gerufen, sobald die Position
	  * des betreffenden Modell-Element-Objektes verändert wird.
	  *
	  * @param sender Model-Element, dessen Position sich geändert hat
	  *	@param dx Offset horizontal
	  *	@param dy Offset vertikal
	  * @see org.lannodex.limo.model.ModelListener#onSetPosition
	  */
	public void onSetPosition(ModelFigureElement sender, int dx, int dy)
	{
		// Events from other elements are ignored. willChange/changed bracket the move so both the
		// old and the new area get repainted.
		if(sender == element)
		{
			willChange();
			basicMoveBy(dx, dy);
			changed();
		}
	}
	
	
	/** Diese Methode wird gerufen, sobald die Ausdehnung
	  * des betreffenden Objektes geändert wird
	  *
	  * @param sender Model-Element, dessen Ausdehnung sich geändert hat
	  * @see org.lannodex.limo.model.ModelListener#onSetBounds
	  */
	public void onSetBounds(ModelFigureElement	sender)
	{
		if(sender == element)
		{
			willChange();
			basicDisplayBox(sender.getPosition(), sender.getCorner());
			changed();
			
			// The label is repositioned after the new box is set, because updateLabel reads
			// displayBox().
			updateLabel();
		}
	}
	

	/** Diese Methode wird gerufen, sobald das Model-Element-Objekt
	  * einem anderen Container zugeordnet wird.
	  *
	  * @param sender Model-Element, dessen Container sich geändert hat
	  * @see org.lannodex.limo.model.ModelListener#onSetParent
	  */
	public void onSetParent(ModelFigureElement sender)
	{
	}
	
	
	/** Diese Methode wird gerufen, sobald einem
	  * Model-Element ein weiteres Element zugeordnet wird.
	  *
	  * @param sender Model-Element, in dem eine Zuweisung erfolgt ist
	  * @param child Modell-Element, das zugeordnet wurde
	  * @see org.lannodex.limo.model.ModelListener#onAddChild
	  */
	public void onAddChild(ModelFigureElement sender, ModelElement child)
	{
	}
	
	
	/** Diese Methode wird gerufen, sobald aus einem
	  * Model-Element-Objekt ein Element entfernt wird.
	  *
	  * @param sender Model-Element, aus dem entfernt wurde
	  * @param child Modell-Element, das entfernt wurde
	  * @see org.lannodex.limo.model.ModelListener#onRemoveChild
	  */
	public void onRemoveChild(ModelFigureElement sender, ModelElement child)
	{
	}
	
	
	/** Diese Methode wird gerufen, sobald ein Attribut
	  * eines Model-Element-Objektes verändert wird. Bei "Color" wird die
	  * Füllfarbe der Darstellung angepasst.
	  *
	  * @param sender Model-Element, dessen Attribut verändert wurde
	  * @see org.lannodex.limo.model.ModelListener#onSetAttribute
	  */
	public void onSetAttribute(ModelElement sender, String name, Object value)
	{
		if(sender == element)
		{
			// The attribute name must not be null, and a "Color" value must be a Color, or the
			// cast fails.
			if(name.equals("Color"))
			{
				this.getPresentationFigure().setAttribute(
					FigureAttributeConstant.getConstant("FillColor"),
					(Color)value
					);
					
				invalidate();
			}
		}
	}
	

	/** Diese Methode wird gerufen, sobald einem
	  *	Model-Element-Objekt ein weiteres untergeordnetes Objekt
	  * erstellt und zugewiesen wurde.
	  *
	  * @param sender Model-Element, das ein Objekt zugeordnet hat
	  * @param child Model-Element, das zugeordnet wurde
	  * @see org.lannodex.limo.model.ModelListener#onCreateChild
	  */
	public void onCreateChild(ModelFigureElement sender, ModelElement child)
	{
	}
	
	
	/** Diese Methode wird gerufen, sobald ein
	  * Model-Element-Objekt zerstört wird. Entfernt diese Figur aus dem Zeichenbereich.
	  *
	  * @param sender Model-Element, das zerstört wurde
	  * @see org.lannodex.limo.model.ModelListener#onDestroy
	  */
	public void onDestroy(ModelElement sender)
	{
		// Order matters here. The drawing's element mapping is cleared while element is still set,
		// and element is nulled before release, so later events no longer match this figure.
		if(sender == element)
		{
			if(labelFigure != null)
				labelFigure.release();
			
			if(element != null)
			{
				if(drawing != null)
					getDrawing().putElementFigure(element, null);
				element = null;
			}
			
			if(drawing != null && drawing.includes(this))
				drawing.remove(this);

			release();
		}
	}
	
	
	/** Diese Methode wird gerufen, sobald einem
	  * Model-Element-Objekt ein Objekt über ein Assoziationsende zugewiesen wird.
	  *
	  * @param sender Model-Element, dem zugeordnet wurde
	  * @param attribute Assoziationsende, über das zugeordnet wurde
	  * @param value Modell-Element, das zugeordnet wurde.
	  * @see org.lannodex.limo.model.ModelListener#onAddAssociate
	  */
	public void onAddAssociate(ModelElement sender, ModelAssociationEnd attribute, ModelElement value)
	{
	}
	
	
	/** Diese Methode wird gerufen, sobald einem
	  *	Model-Element-Objekt das über das angegebene Assoziationsende
	  * zugeordnete Objekt entzogen wird.
	  *
	  * @param sender Model-Element, dem das Objekt entzogen wurde
	  * @param attribute Assoziationsende, über das zugeordnet war
	  * @param value Modell-Element, das entfernt wurde.
	  * @see org.lannodex.limo.model.ModelListener#onRemoveAssociate
	  */
	public void onRemoveAssociate(ModelElement sender, ModelAssociationEnd attribute, ModelElement value)
	{
	}
	
	
	protected ModelConnection createConnector(ModelPrimitiveAttribute attribute, ModelElement value)
	{
		return null;
	}
	
	
	/** Setzt die Einfärbung des Randes
	  *
	  * @param newColor Farbe für Rahmen, darf auch <code>null</code> sein,
	  *		  heisst: keine Einfärbung, dh. entfernt alte
	  */
	public void setDecoration(Color newColor)
	{
		// Any previous frame is removed first, so at most one decoration exists. A null color only
		// removes it.
		if(decoration != null)
		{
			orphan(decoration);
			decoration.release();
			decoration = null;
		}
		
		if(newColor != null)
		{
			decoration = new RectangleFigure();
			
			// The frame lies 2 px outside the figure: (10,10,100,40) becomes (8,8,104,44). It does
			// not follow later moves or resizes.
			Rectangle r = displayBox();

			decoration.displayBox(new Rectangle(
				r.x - 2,
				r.y - 2,
				r.width + 4,
				r.height + 4));
				
			decoration.setAttribute(FigureAttributeConstant.getConstant("FrameColor"), newColor);
			decoration.setAttribute(FigureAttributeConstant.getConstant("FillColor"), ColorMap.color("None"));

			add(decoration);
			// Sent to the back of this composite so the frame is drawn behind the presentation
			// figure and label.
			sendToBack(decoration);
		}
	}
	
	
	public Color getDecoration()
	{
		if(decoration == null)
			return null;
		else
			return (Color)decoration.getAttribute(FigureAttributeConstant.getConstant("FrameColor"));
	}

	public void onCreateConnection(Model model, ModelConnectionElement connection)
	{}
	public void onSetConnectionStart(ModelConnectionElement connection)
	{}
	public void onSetConnectionEnd(ModelConnectionElement connection)
	{}
	public void onSetConnectionPoints(ModelConnectionElement connection)
	{}
	public void onSetAttribute(ModelElement sender, ModelPrimitiveAttribute attribute)
	{}


	public void bringToFront()
	{
		drawing.bringToFront(this);
		
		// Child element figures are raised recursively after this one, so they stay above it;
		// connections follow last.
		for(int i=0; i<element.getChildCount(); i++)
		{
			ModelFigure f = getDrawing().getElementFigure(element.getChild(i));
			if(f != null)
				f.bringToFront();
		}
		
		// Verbindungen von uns nach oben holen
		FigureEnumeration e = getDependendFigures();
		while(e.hasNextFigure())
		{
			Figure f = e.nextFigure();
			if(f instanceof ModelConnection)
				((ModelConnection)f).bringToFront();
		}
	}
	
	
	public void setPresentationFigure(Figure newPresentationFigure)
	{
		super.setPresentationFigure(newPresentationFigure);
		
		// A replacement presentation figure gets the element's fill color again. This is skipped
		// while no element is set, and the constructor sets the fill explicitly.
		if(newPresentationFigure != null && element != null)
		{
			Color c = ((ModelPrimitiveAttribute)element.getAttribute("Color")).getColor();
			if(c != null)
				newPresentationFigure.setAttribute(FigureAttributeConstant.getConstant("FillColor"), c);
		}
	}


	/** darf die Größe dieser Figur verändert werden
	  */
	public boolean getSizeable()
	{
		return sizeable;
	}
	
	
	/** Setzt die Größenänderungs-Eigenschaft für diese Figur.
	  *
	  * @param newSizeable  darf die Figur in der Größe verändert werden
	  */
	public void setSizeable(boolean newSizeable)
	{
		sizeable = newSizeable;
	}
	
	
	public boolean getMoveable()
	{
		return moveable;
	}
	
	
	public void setMoveable(boolean newMoveable)
	{
		moveable = newMoveable;
	}
	
	
	public Color getLabelColor()
	{
		// Returns null while the label is hidden.
		return labelFigure == null ? null :
			(Color)labelFigure.getAttribute(FigureAttributeConstant.TEXT_COLOR);
	}


	public void setLabelColor(Color newColor)
	{
		if(labelFigure != null)
			labelFigure.setAttribute(FigureAttributeConstant.TEXT_COLOR, newColor);
	}
	

	public void onSetDirty()
	{}

	public TextFigure getLabelFigure()
	{
		return labelFigure;
	}
}
