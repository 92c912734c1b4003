/*
 * Builds the default simulation panel on the base device: a combo box choosing the next input, one
 * check box per guard expression, and a scrolling list of executed actions. The combo box and
 * check boxes feed the runner through setNextInput and evaluateGuard. onExecuteAction and perform
 * keep the list and combo box in step with the simulation. init builds the panels only after
 * super.init has set the runner they read.
 */
package org.lannodex.statemachine.simulation;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.application.StatemachineApplication;

public class DefaultDevice extends StateMachineDevice {
  
  /**
   * Maps a guard expression, with leading negations stripped, to its check box; filled by
   * createGuardPanel and read by evaluateGuard.
   */
  private Hashtable guardMap;

  private JComboBox triggers;
  
  private JList effects;
  
  private JScrollPane scroll;
  
  public DefaultDevice() {
    super();
    this.guardMap = new Hashtable();
  }

  public void init(StatemachineApplication application, StateMachineRunner runner) {
    super.init(application, runner);
    getContent().add(createDefaultPanel(), BorderLayout.CENTER);
  }

  public JPanel createTriggerPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(createBorder(Resource.getString("TXT_SIM_INPUT")));

    Vector v = runner.getAllTriggers();
    Hashtable h = new Hashtable();
    // Walks backwards so removing an entry does not shift entries still to be visited. Null, empty
    // and "after " triggers and repeated names are dropped, and kept entries are replaced by their
    // string form.
    for (int i=v.size()-1;i>=0;i--) {
      String s = v.elementAt(i).toString();
      if (s != null && !"".equals(s) && !s.startsWith("after ") && !h.containsKey(s)) {
        v.set(i, s);
        h.put(s, s);
      } else {
        v.remove(i);
      }
    }
    if (v.size() == 0) return null;
    
    // Index 0 stands for no input; choosing it, or nothing (-1), sets the next input to null.
    v.insertElementAt(Resource.getString("TXT_SIM_NO_INPUT"), 0);
    triggers = new JComboBox(v) {
      protected void fireActionEvent() {
        super.fireActionEvent();
        int i = getSelectedIndex();
        setNextInput(i < 1 ? null : getItemAt(i));
      }
    };
    triggers.setSelectedIndex(0);
    panel.add(triggers);

    return panel;
  }
  
  public JPanel createGuardPanel() {
    Vector guards = runner.getAllGuards();
    
    if (guards.size() == 0) return null;
    
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.setBorder(createBorder(Resource.getString("TXT_SIM_GUARD")));

    for (int i=0;i<guards.size();i++) {
      String expr = guards.elementAt(i).toString();
      // Leading "!" and "not " are stripped repeatedly, so "!x", "not !x" and "x" share one check
      // box.
      while (expr.startsWith("!") || expr.startsWith("not ")) {
        if (expr.startsWith("!")) {
          expr = expr.substring(1).trim();
        } else {
          expr = expr.substring(4).trim();
        }
      }
      // Expressions starting with "in " get no check box and are left to the superclass.
      if (!expr.startsWith("in ")) {
        JCheckBox box;
        box = new JCheckBox(expr);
        if (!guardMap.containsKey(expr)) {
          guardMap.put(expr, box);
          panel.add(box);
        }
      }
    }
    return guardMap.isEmpty() ? null : panel;
  }
  
  public JPanel createEffectPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(createBorder(Resource.getString("TXT_SIM_OUTPUT")));

    effects = new JList(new DefaultListModel());
    effects.setFont(new Font("Arial", Font.PLAIN, 12));
    scroll = new JScrollPane(effects, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scroll.setPreferredSize(new Dimension(80, 80));
    scroll.setMinimumSize(new Dimension(80, 80));
    panel.add(scroll);
    
    return panel;
  }

  public JPanel createDefaultPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    JPanel input = createTriggerPanel();
    if (input != null) panel.add(input, BorderLayout.NORTH);
    JPanel guards = createGuardPanel();
    if (guards != null) panel.add(guards, BorderLayout.CENTER);
    panel.add(createEffectPanel(), BorderLayout.SOUTH);
    return panel;
  }
  
  /**
   * Only an expression stored exactly as a key uses its check box; anything else goes to the
   * superclass, which returns false.
   */
  public boolean evaluateGuard(String expr) {
    JCheckBox box = (JCheckBox) guardMap.get(expr);
    if (box == null) {
      return super.evaluateGuard(expr);
    } else {
      return box.isSelected();
    }
  }

  public void onExecuteAction(StateMachineRunner runner, Object action) {
    // Empty actions are ignored, as are actions arriving before createEffectPanel has made the
    // list.
    if (action == null || "".equals(action) || effects == null) return;
    DefaultListModel model = (DefaultListModel) effects.getModel();
    model.addElement(
      new StringBuffer()
        .append(getTimeString(runner.getTime()))
        .append("   ")
        .append(action)
        .toString()
    );
    // Selects and scrolls to the newest entry so the last action stays visible.
    effects.setSelectedIndex(model.getSize() - 1);
    effects.ensureIndexIsVisible(model.getSize() - 1);
    scroll.repaint();
  }
  
  public void perform() {
    super.perform();
    // After a step, a queued input is shown and locked in the combo box so it cannot be replaced
    // before it is processed; otherwise the box returns to no input, which also clears the next
    // input through fireActionEvent.
    if (triggers != null) {
      if (getNextInput() != null) {
        triggers.setEnabled(false);
        triggers.setSelectedItem(getNextInput());
      } else {
        triggers.setSelectedIndex(0);
        triggers.setEnabled(true);
      }
    }
  }
}
