/*
 * Selection tool for model drawings that picks its drag and handle trackers by view mode and
 * figure kind. In a select-only view, drags move nothing and handle drags have no effect. A figure
 * that is not movable gets a tracker that ignores dragging, and a connection handle gets
 * ModelHandleTracker. A double click on a figure whose element is a Model opens a window for it,
 * and Ctrl+A selects every figure.
 */
package org.lannodex.limo.drawing;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import org.gardefen.contrib.CustomSelectionTool;
import org.gardefen.framework.DrawingView;
import org.gardefen.framework.Figure;
import org.gardefen.framework.Handle;
import org.gardefen.framework.Tool;
import org.gardefen.standard.AbstractTool;
import org.gardefen.standard.DragTracker;
import org.lannodex.limo.application.Application;
import org.lannodex.limo.model.Model;
import org.lannodex.limo.model.ModelElement;

/**
 * Auswahlwerkzeug für Modell-Zeichnungen.
 */
 public class ModelSelectionTool extends CustomSelectionTool
 {
 	// Daten:
 	/**
 	 * Application-Objekt, das den Editor zur Verfügung stellt
 	 */
 	private Application parent;
 
 	// Methoden:
   public ModelSelectionTool(Application newEditor)
   {
     super(newEditor);
 		parent = newEditor;
   }
 
 
 	/**
 	 * Öffnet bei Doppelklick auf ein Modell ein neues Fenster dafür.
 	 */
		protected void handleMouseDoubleClick(MouseEvent e, int x, int y)
		{
			Figure figure = drawing().findFigure(e.getX(), e.getY());
			if (figure != null && figure instanceof ModelFigure)
			{
				ModelElement element = ((ModelFigure)figure).getElement();
				if (element instanceof Model)
				{
						// The editor is cast to Application, the type the constructor receives.
						Application app = (Application)editor();
						app.newWindow((Model) element);
				}
				
				// Any ModelFigure hit ends the handling, even when its element is not a Model.
				return;
			}
	}
 
 
 		protected void handleMouseClick(MouseEvent e, int x, int y)
 		{
 		}
 
 
   protected Tool createDragTracker(Figure f)
   {
 		if(view() instanceof ModelDrawingView && ((ModelDrawingView)view()).isSelectOnly())
 		{
 			// The press still reaches DragTracker, but the empty mouseDrag means dragging moves
 			// nothing.
 			return new DragTracker(editor(), f)
 			{
 				public void mouseDrag(MouseEvent e, int x, int y)
 				{}
 			};
 		}
 
 		if(f instanceof ModelFigure)
 		{
 			if(((ModelFigure)f).getMoveable())
 				return new ModelDragTracker(editor(), (ModelFigure)f);
 			else
 			{
 				return new DragTracker(editor(), f)
 				{
 					public void mouseDrag(MouseEvent e, int x, int y)
 					{}
 				};
 			}
 		}
 		else
     	return super.createDragTracker(f);
   }
 
 
   protected Tool createHandleTracker(DrawingView view, Handle handle)
   {
 		if(view() instanceof ModelDrawingView && ((ModelDrawingView)view()).isSelectOnly())
 		{
 			// An AbstractTool with no overrides, so handle drags in a select-only view do nothing.
 			return new AbstractTool(editor())
 			{};
 		}
 
   	if(handle.owner() instanceof ModelConnection)
       	return new ModelHandleTracker(editor(), handle);
   	else
     	return super.createHandleTracker(view, handle);
   }
   
   
 	public void keyDown(KeyEvent evt, int key)
 	{
 		super.keyDown(evt, key);
 
 		// Strg + 'A' führt zur Selektion aller Figuren
 		if(evt.getKeyChar() == (char)1)
 		{
 			editor().view().clearSelection();			
 			editor().view().addToSelectionAll(drawing().figuresReverse());
 		}
 	}
 }
