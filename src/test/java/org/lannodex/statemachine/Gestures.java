package org.lannodex.statemachine;

import static org.lannodex.statemachine.EditorFixture.onEdt;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StatusBar;
import org.lannodex.limo.drawing.ModelConnection;
import org.lannodex.limo.drawing.ModelDrawing;
import org.lannodex.limo.drawing.ModelFigure;
import org.lannodex.limo.model.ModelConnectionElement;
import org.lannodex.limo.model.ModelElement;
import org.lannodex.statemachine.application.StatemachineApplication;
import org.lannodex.statemachine.model.UmlStateMachine;

/** A started editor and what a user does on it: tool buttons, menus, mouse and keys on the drawing (needs a display). */
public class Gestures {

	public final StatemachineApplication app = EditorFixture.start();

	public UmlStateMachine model() {
		return (UmlStateMachine) app.getModel();
	}

	public Component view() {
		return (Component) app.getDrawingView();
	}

	public ModelDrawing drawing() {
		return (ModelDrawing) app.getDrawingView().drawing();
	}

	public ModelFigure figure(ModelElement e) {
		return drawing().getElementFigure(e);
	}

	public ModelConnection figure(ModelConnectionElement e) {
		return drawing().getConnectionFigure(e);
	}

	/** The element of the one selected figure, null for none. */
	public Object selected() {
		return EditorFixture.call(() -> {
			if (app.getDrawingView().selectionCount() != 1)
				return null;
			Object s = app.getDrawingView().selection().nextFigure();
			return s instanceof ModelFigure ? ((ModelFigure) s).getElement() : ((ModelConnection) s).getElement();
		});
	}

	/** The status bar's text. */
	public String status() {
		return EditorFixture.call(() -> find(app, StatusBar.class, s -> true).getText());
	}

	/** The tool bar button whose tooltip is the text of the resource key. */
	public JButton button(String key) {
		return find(app.getToolbar(), JButton.class, x -> Resource.getString(key).equals(x.getToolTipText()));
	}

	/** Clicks the tool bar button whose tooltip is the text of the resource key. */
	public void tool(String key) {
		onEdt(() -> {
			JButton b = button(key);
			b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	/** The menu (or menu item) whose text is the text of the resource key. */
	public JMenuItem item(String key) {
		return find(app.getJMenuBar(), JMenuItem.class, m -> Resource.getString(key).equals(m.getText()));
	}

	/** Clicks the menu item whose text is the text of the resource key. */
	public void menu(String key) {
		onEdt(() -> item(key).doClick());
	}

	public void click(int x, int y) {
		drag(x, y, x, y);
	}

	/** Presses the mouse on the drawing at (x1, y1), drags it in steps to (x2, y2) and releases it. */
	public void drag(int x1, int y1, int x2, int y2) {
		onEdt(() -> {
			mouse(MouseEvent.MOUSE_PRESSED, x1, y1);
			for (int i = 1; i <= 4 && (x1 != x2 || y1 != y2); i++)
				mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
			mouse(MouseEvent.MOUSE_RELEASED, x2, y2);
		});
	}

	private void mouse(int id, int x, int y) {
		view().dispatchEvent(new MouseEvent(view(), id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Presses a key on the drawing (to the view's key listeners: the focus may be elsewhere). */
	public void key(int code, char c, int modifiers) {
		onEdt(() -> {
			for (KeyListener l : view().getKeyListeners())
				l.keyPressed(new KeyEvent(view(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, code, c));
		});
	}

	/** The first component of the type in c's tree that p accepts, or null. */
	public static <T> T find(Component c, Class<T> type, Predicate<T> p) {
		return all(c, type).stream().filter(p).findFirst().orElse(null);
	}

	/** The components of the type in c's tree (menus with their items), in order. */
	public static <T> List<T> all(Component c, Class<T> type) {
		List<T> list = new ArrayList<>();
		if (type.isInstance(c))
			list.add(type.cast(c));
		Component[] kids = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
		for (Component k : kids)
			list.addAll(all(k, type));
		return list;
	}

	public void close() {
		EditorFixture.close(app);
	}
}
