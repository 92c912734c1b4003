/*
 * Logs each simulation step as table rows by listening to a state machine runner, and can print
 * that log. onProcess opens a step by recording the runner's time and logging the input. Each
 * later transition, left or entered state and action adds one row with only its own column filled.
 * The first row of a step carries the time and is shaded, so steps stand out. The columns are
 * time, input, left state, taken transition, entered state and output.
 */
package org.lannodex.statemachine.simulation;

import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineListener;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.lannodex.limo.application.Resource;
import org.lannodex.limo.print.PrinterSource;
import org.lannodex.statemachine.model.UmlState;
import org.lannodex.statemachine.model.UmlStateMachine;
import org.lannodex.statemachine.model.UmlTransition;

public class SimulationTable extends JPanel implements StateMachineListener, PrinterSource {
  
  private JTable table;
  
  private DefaultTableModel model;
  
  private JScrollPane pane;
  
  private long currentTime;
  
  /**
   * Index of the row most recently appended; each event writes its value there.
   */
  private int currentRow;
  
  /**
   * False right after onProcess, so the next appended row gets the time; true once a row of the
   * current step exists.
   */
  private boolean hasNewRow;
  
  public SimulationTable(StateMachineRunner runner) {
    super(new BorderLayout());
    runner.addListener(this);
    
    pane = new JScrollPane();

    model = new DefaultTableModel() {
      private String[] columns = {
          Resource.getString("TEXT_SIMTABLE_TIME")
          , Resource.getString("TEXT_SIMTABLE_INPUT")
          , Resource.getString("TEXT_SIMTABLE_LEFT")
          , Resource.getString("TEXT_SIMTABLE_TAKEN")
          , Resource.getString("TEXT_SIMTABLE_ENTERED")
          , Resource.getString("TEXT_SIMTABLE_OUTPUT")
      };
      public int getColumnCount() {
        // Must match the six header entries and the six values each appended row carries.
        return 6;
      }
      public String getColumnName(int columnIndex) {
        return columns[columnIndex];
      }
      public Class getColumnClass(int columnIndex) {
        return String.class;
      }
    };
    
    table = new JTable(model) {
      public int getRowHeight() {
        return super.getRowHeight() + 2;
      }
      public boolean isCellEditable(int row, int column) {
        return false;
      }
      public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        Component c = super.prepareRenderer(renderer, rowIndex, vColIndex);
        // Rows with a non-empty time column start a step. Renderer components are reused between
        // cells, so non-selected cells are set to white explicitly, and selected cells keep the
        // selection colors.
        boolean b = !"".equals(model.getValueAt(rowIndex, 0));
        if (b && !isCellSelected(rowIndex, vColIndex)) {
          c.setBackground(new java.awt.Color(0xE0E0E0));
        } else if (!isCellSelected(rowIndex, vColIndex)) {
          c.setBackground(java.awt.Color.white);
        }
        return c;
      }
    };
    table.getTableHeader().setReorderingAllowed(false);
    pane.setViewportView(table);
    add(pane, BorderLayout.CENTER);
  }
  
  /**
   * Formats milliseconds as HH:MM:SS, dropping the millisecond rest. Example: 3723000 gives 1
   * hour, rest 123000 gives 2 minutes, rest 3000 gives 3 seconds, so "01:02:03"; hours above 99
   * get more digits.
   */
  private String getTimeString(long time) {
    String hh = Long.toString(time / 3600000L);
    if (hh.length() < 2) hh = new StringBuffer("0").append(hh).toString();
    time %= 3600000;
    String mm = Long.toString(time / 60000L);
    if (mm.length() < 2) mm = new StringBuffer("0").append(mm).toString();
    time %= 60000;
    String ss = Long.toString(time / 1000L);
    if (ss.length() < 2) ss = new StringBuffer("0").append(ss).toString();
    time %= 1000;
    return new StringBuffer(hh).append(":").append(mm).append(":").append(ss).toString();
  }

  /**
   * Always appends a row. Only the first row after onProcess carries the
   * time; later rows in the same step leave it empty.
   */
  private void appendRow() {
    String s = hasNewRow ? "" : getTimeString(currentTime);
    model.addRow(new String[]{s, "", "", "", "", ""});
    currentRow = model.getRowCount() - 1;
    hasNewRow = true;
  }
  
  public void onStartMachine(StateMachineRunner runner) {
    // do nothing
  }
  
  public void onStopMachine(StateMachineRunner runner) {
    // do nothing
  }
  
  /**
   * Every transition passed in must be a UmlTransition, or the cast fails.
   */
  public void onTakeTransition(StateMachineRunner sender, Transition transition) {
    appendRow();
    String name = ((UmlTransition) transition).getName();
    model.setValueAt(name, currentRow, 3);
  }

  public void onEnterState(StateMachineRunner sender, State state) {
    appendRow();
    String name;
    // Machines are named by their name, UmlStates by their full name, and other states by
    // toString; the same order is used when leaving a state.
    if (state instanceof UmlStateMachine) {
      name = ((UmlStateMachine) state).getName();
    } else if (state instanceof UmlState) {
      name = ((UmlState) state).getFullName();
    } else {
      name = state.toString();
    }
    model.setValueAt(name, currentRow, 4);
  }

  public void onLeaveState(StateMachineRunner sender, State state) {
    appendRow();
    String name;
    if (state instanceof UmlStateMachine) {
      name = ((UmlStateMachine) state).getName();
    } else if (state instanceof UmlState) {
      name = ((UmlState) state).getFullName();
    } else {
      name = state.toString();
    }
    model.setValueAt(name, currentRow, 2);
  }

  /**
   * Null or empty actions add no row.
   */
  public void onExecuteAction(StateMachineRunner sender, Object action) {
    if (action != null && !"".equals(action)) {
      appendRow();
      model.setValueAt(action.toString(), currentRow, 5);
    }
  }
  
  public void onProcess(StateMachineRunner sender, Object input) {
    currentTime = sender.getTime();
    // Reset so the first row of this step shows currentTime, even when the input is empty and no
    // input row is written here.
    hasNewRow = false;
    if (input != null && !"".equals(input)) {
      appendRow();
      model.setValueAt(input.toString(), currentRow, 1);
    }
  }

  public String getPrintTitle() {
    return Resource.getString("MNU_SIM");
  }

  /**
   * Prints the header, then moves down by its height and prints the rows below it; restoring the
   * saved transform leaves the caller's graphics state as it was.
   */
  public void doPrintComponent(Graphics2D g) {
    JTableHeader head = table.getTableHeader();
    AffineTransform saved = g.getTransform();
    head.print(g);
    g.translate(0, head.getHeight());
    table.print(g);
    g.setTransform(saved);
  }

  public Rectangle getPrintBounds() {
    JTableHeader head = table.getTableHeader();
    // Covers the header and rows stacked vertically, matching what doPrintComponent draws.
    return new Rectangle(0, 0, table.getWidth(), head.getHeight() + table.getHeight());
  }
}
