package org.lannodex.statemachine.simulation;

import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;

import org.lannodex.limo.application.Resource;
import org.lannodex.limo.model.ModelPrimitiveAttribute;
import org.lannodex.statemachine.Gestures;
import org.lannodex.statemachine.model.UmlStateMachine;
import org.lannodex.statemachine.model.UmlStateVertex;
import org.lannodex.statemachine.model.UmlTransition;

/** A small model drawn in a fresh editor, and the clicks of a simulation run on it (needs a display). */
class Sim extends Gestures {

	final UmlStateMachine m = model();
	StateMachineDevice device;
	JDialog dialog;
	private int x = 20;

	/** A simple state, or a final state when the name starts with "End". */
	UmlStateVertex state(String name) {
		Rectangle r = new Rectangle(x += 130, 100, 110, 30);
		return call(() -> name.startsWith("End") ? m.createUmlFinalState(m, name, r) : m.createUmlSimpleState(m, name, r));
	}

	/** An initial pseudo state leading to first. */
	UmlTransition initial(UmlStateVertex first) {
		return t(call(() -> m.createUmlPseudoState(m, 1, null, new Rectangle(20, 20, 25, 25))), first, "", "", "");
	}

	UmlTransition t(UmlStateVertex a, UmlStateVertex b, String trigger, String guard, String effect) {
		return call(() -> {
			UmlTransition t = m.createTransition(null, a, b);
			set(t, "trigger", trigger);
			set(t, "guard", guard);
			set(t, "effect", effect);
			return t;
		});
	}

	static void set(org.lannodex.limo.model.ModelElement e, String attr, String value) {
		((ModelPrimitiveAttribute) e.getAttribute(attr)).setString(value);
	}

	/** Simulation > Start with the given device class (null: the default device). */
	StateMachineDevice start(String deviceClass) {
		if (deviceClass != null) onEdt(() -> set(m, "Device", deviceClass));
		menu("MNU_SIM_START");
		onEdt(() -> {
			for (Window w : app.getOwnedWindows())
				if (w.isShowing() && w instanceof JDialog && !all(w, StateMachineDevice.class).isEmpty())
					dialog = (JDialog) w;
		});
		device = (StateMachineDevice) dialog.getContentPane().getComponent(0);
		return device;
	}

	void closeDialog() {
		onEdt(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
	}

	/** Presses the player's or the device's button with the given tooltip or text. */
	void press(String label) {
		onEdt(() -> find(device, AbstractButton.class, label).doClick());
	}

	/** A mouse click as the user makes it (for components that listen to the mouse, not to actions). */
	static void click(Component c) {
		onEdt(() -> {
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				c.dispatchEvent(new MouseEvent(c, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
	}

	void speed(int value) {
		onEdt(() -> all(device, javax.swing.JSlider.class).get(0).setValue(value));
	}

	/** The file names of the pictures the device shows, and the texts of its labels. */
	String shows() {
		return call(() -> {
			StringBuilder b = new StringBuilder();
			for (javax.swing.JLabel l : all(device, javax.swing.JLabel.class)) {
				String d = l.getIcon() instanceof javax.swing.ImageIcon ? ((javax.swing.ImageIcon) l.getIcon()).getDescription() : null;
				b.append(d != null ? d.substring(d.lastIndexOf('/') + 1) : l.getText()).append('|');
			}
			return b.toString();
		});
	}

	void step(int n) {
		for (int i = 0; i < n; i++) press(Resource.getString("TOOL_SINGLESTEP"));
	}

	/** The rows of the newest simulation table, cells joined with "|". */
	List<String> rows() {
		return call(() -> {
			List<String> rows = new ArrayList<>();
			JTable table = all(app.getMainPane().getComponentAt(app.getMainPane().getTabCount() - 1), JTable.class).get(0);
			for (int r = 0; r < table.getRowCount(); r++) {
				StringBuilder b = new StringBuilder();
				for (int c = 0; c < 6; c++) b.append(c > 0 ? "|" : "").append(table.getValueAt(r, c));
				rows.add(b.toString());
			}
			return rows;
		});
	}

	/** The names of the active leaf states. */
	String active() {
		return call(() -> {
			List<String> names = new ArrayList<>();
			for (Object s : device.runner.getActiveStates()) names.add(((org.lannodex.limo.model.ModelElement) s).getName());
			return String.join(",", names);
		});
	}

	public void close() {
		if (dialog != null && dialog.isDisplayable()) menu("MNU_SIM_STOP");
		super.close();
	}

	/** The button (or other component) of the type with the given text or tooltip. */
	static <T extends JComponent> T find(Component c, Class<T> type, String label) {
		T t = find(c, type, x -> label.equals(x instanceof AbstractButton ? ((AbstractButton) x).getText() : null) || label.equals(x.getToolTipText()));
		if (t == null) throw new AssertionError("no " + type.getSimpleName() + " " + label);
		return t;
	}
}
