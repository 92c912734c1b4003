/*
 * Drives a state machine simulation. A player panel with break, start and single-step buttons and
 * a speed slider controls when perform advances the simulated time and feeds the runner its next
 * input. A background thread, started by the first start press, posts one step to the event thread
 * per delay while not paused; single steps call perform directly. Runner events arrive through an
 * inner listener that forwards them to overridable hooks, splits string actions on ";" and queues
 * those naming a trigger as later inputs. init must run before any step, and dispose ends the
 * thread.
 */
package org.lannodex.statemachine.simulation;

import de.qualatia.statemachine.model.FinalState;
import de.qualatia.statemachine.model.State;
import de.qualatia.statemachine.model.Transition;
import de.qualatia.statemachine.runtime.StateMachineAdapter;
import de.qualatia.statemachine.runtime.StateMachineListener;
import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;
import org.lannodex.limo.util.LogFile;
import org.lannodex.statemachine.application.StatemachineApplication;

public abstract class StateMachineDevice extends JPanel implements StateMachineListener, Runnable {

  private StatemachineApplication application;
  
  /**
   * Trigger names as strings, copied in init; used by isTrigger and to decide which actions are
   * queued.
   */
  private Vector triggers;

  protected StateMachineRunner runner;
  
  /**
   * Input handed to the runner on the next step; null means a step without input.
   */
  private Object nextInput;
  
  /** Input queue as simulation aid. */
  private Vector queuedInputs;
  
  /** Sleep time between automatic steps, per speed setting. */
  private static final long[] timeDelay = {
      1000, 500, 100, 100, 100
  };

  /**
   * Simulated milliseconds added per automatic step, indexed by timeSetting like timeDelay.
   * Example: setting 3 sleeps 100 ms between steps and advances the clock 6000 ms each time.
   */
  private static final long[] timeSteps = {
      1000, 1000, 1000, 6000, 60000
  };

  /**
   * Simulated milliseconds added per step taken while paused, which is how single steps advance.
   */
  private static final long[] timeSingle = {
      1000, 2000, 10000, 60000, 600000
  };

  /**
   * Index 0 to 4 into the three time tables, set from the slider value minus one.
   */
  private int timeSetting;
  
  /** Current timestamp. Initialized 00:00:00 hours. */
  private long time;

  private JPanel content;

  /** Border for the player panel. This border displays the time. */
  private TitledBorder playerBorder;

  private JPanel playerPanel;
  
  private Thread thread;

  /**
   * True while paused; checked by every posted step, and makes perform use timeSingle instead of
   * timeSteps.
   */
  private boolean suspended;

  /**
   * True until the first perform has started the runner; keeps the thread looping before the
   * runner runs, and dispose clears it.
   */
  private boolean ready;
  
  /**
   * Set by stop; ends the thread's loop and makes already posted steps do nothing.
   */
  private boolean killed;

  private JButton breakButton;

  private JButton startButton;

  private JButton singleStepButton;
  
  public StateMachineDevice() {
    super(new BorderLayout());
    this.timeSetting = 0;
    this.triggers = new Vector();
    this.queuedInputs = new Vector();
    this.thread = new Thread(this);
    this.suspended = true;
    this.ready = true;
    this.killed = false;
    this.content = new JPanel(new BorderLayout());
    add(content, BorderLayout.CENTER);
    add(createPlayerPanel(), BorderLayout.SOUTH);
  }

  public void init(StatemachineApplication application, StateMachineRunner runner) {
    this.runner = runner;
    this.application = application;

    // The inner listener, not this object, is registered, so string actions are split and queued
    // before the hooks see them.
    runner.addListener(listener);

    Vector v = runner.getAllTriggers();
    for (int i=0;i<v.size();i++) {
      triggers.add(v.get(i).toString());
    }
  }

  public StatemachineApplication getApplication() {
    return application;
  }

  /**
   * Nothing runs until the start button starts the thread. Starting and at once suspending it here
   * let it run a step of its own before the suspension took hold.
   */
  public void start() {
  }

  /**
   * Disabling all buttons stops new steps from the user; killed stops the thread and posted steps.
   * stop does not wait for the thread.
   */
  public void stop() {
    breakButton.setEnabled(false);
    singleStepButton.setEnabled(false);
    startButton.setEnabled(false);
    killed = true;
  }
  
  /**
   * The thread, paused or not, observes killed after its current sleep and leaves run().
   */
  public void dispose() {
    stop();
    // Removing the listener first keeps events from the stopping runner away from the hooks and
    // the queue. Clearing ready lets the loop condition rest on the runner alone, which is stopped
    // next. join returns at once if the thread never started.
    runner.removeListener(listener);
    ready = false;
    if (runner.isRunning()) runner.stop();
    try {
      thread.join();
    } catch (InterruptedException e) {
      // nothing to do
    }
  }

  public String getTitle() {
    return Resource.getString("DLG_ABSTRACTDEVICE");
  }
  
  public JPanel getContent() {
    return content;
  }

  public void setNextInput(Object input) {
    this.nextInput = input;
  }

  public Object getNextInput() {
    return nextInput;
  }

  /**
   * o must not be null; it matches by string form.
   */
  public boolean isTrigger(Object o) {
    return triggers.contains(o.toString());
  }
  
  public static Border createBorder(String title) {
    Border etched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);
    return BorderFactory.createTitledBorder(etched, title);
  }
  
  public JPanel createPlayerPanel() {
    Iconkit kit = Iconkit.instance();
    
    playerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    // Starts at "00:00:00"; perform rewrites the title after each step, so the border serves as
    // the clock.
    playerBorder = (TitledBorder) createBorder("00:00:00");
    playerPanel.setBorder(playerBorder);
    
    ImageIcon icon = new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_BREAK") + ".png"));
    breakButton = new StaticJButton(Resource.getString("TOOL_BREAK"), icon);
    // Pauses automatic stepping and enables single steps. Steps run on the event thread, so the
    // pause takes hold between two steps.
    breakButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        suspended = true;
        breakButton.setEnabled(false);
        startButton.setEnabled(true);
        singleStepButton.setEnabled(true);
      }
    });
    playerPanel.add(breakButton);
    breakButton.setEnabled(false);
    
    icon = new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_START") + ".png"));
    startButton = new StaticJButton(Resource.getString("TOOL_START"), icon);
    startButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        suspended = false;
        startButton.setEnabled(false);
        breakButton.setEnabled(true);
        singleStepButton.setEnabled(false);
        // A thread can start only once, so later presses just clear suspended and the running loop
        // resumes posting steps.
        if (thread.getState() == Thread.State.NEW) thread.start();
      }
    });
    playerPanel.add(startButton);
    
    icon = new ImageIcon(kit.loadImageResource(Resource.getString("TOOLIMG_SINGLESTEP") + ".png"));
    singleStepButton = new StaticJButton(Resource.getString("TOOL_SINGLESTEP"), icon);
    singleStepButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Runs on the event thread; usable while paused and before start, where the first press
        // only starts the runner.
        perform();
      }
    });
    playerPanel.add(singleStepButton);
    
    JSlider slider = new JSlider(JSlider.HORIZONTAL, 1, 5, 3);
    slider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        timeSetting = ((JSlider) e.getSource()).getValue() - 1;
      }
    });
    // The listener is already attached, so this fires it and sets timeSetting to 0, the slowest
    // setting.
    slider.setValue(1);
    slider.setPaintTicks(true);
    slider.setPaintTrack(true);
    slider.setSnapToTicks(true);
    slider.setMajorTickSpacing(1);
    slider.setToolTipText(Resource.getString("TXT_SIM_SPEED"));
    slider.setMinimumSize(new Dimension(60, 40));
    slider.setPreferredSize(new Dimension(60, 40));
    playerPanel.add(slider);

    return playerPanel;
  }
  
  public static String getTimeString(long time) {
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
  
  public void perform() {
    // The first call only starts the runner, without advancing time or consuming an input.
    if (ready) {
      runner.start();
      ready = false;
    } else {
      if (runner.isRunning() && !runner.isCompleted()) {
        // Example: paused at setting 0 adds 1000 ms and at setting 4 adds 600000 ms; running at
        // setting 4 adds 60000 ms.
        time += (suspended ? timeSingle[timeSetting] : timeSteps[timeSetting]);
        try {
          Object input = nextInput;
          // The runner gets the new time before processing, so listeners see it in onProcess.
          runner.setTime(time);
          runner.process(input);
          
          /* If processing is successful, allow simulation of queued inputs. */
          if (!queuedInputs.isEmpty()) {
            // Actions run during process may have queued triggers just now; the oldest becomes the
            // next input. If process throws, this is skipped and nextInput keeps its value.
            nextInput = queuedInputs.get(0);
            queuedInputs.remove(0);
          } else {
            nextInput = null;
          }
        } catch (Exception e) {
          LogFile.log(e);
        }
      }
    }
    // Runs after every call, also when the runner is stopped or completed, so the clock always
    // shows the current time.
    playerBorder.setTitle(getTimeString(time));
    playerPanel.repaint();
    application.getMainPane().repaint();
  }

  public boolean evaluateGuard(String expr) {
    return false;
  }

  /**
   * Runs until killed or until the runner has stopped or completed after having been started.
   * Each step is handed to the event thread, where the listeners update the table, the drawing
   * and the device panel; while paused, no step is taken.
   */
  public void run() {
    // Example: before the first step, ready keeps the loop going; afterwards it continues only
    // while the runner is running and not completed.
    while ((ready || (runner.isRunning() && !runner.isCompleted())) && !killed) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          // Checked again on the event thread, since break or stop may have happened after the
          // step was posted.
          if (!suspended && !killed) perform();
        }
      });
      try {
        // Read on each pass, so a slider change takes effect at the next sleep.
        Thread.sleep(timeDelay[timeSetting]);
      } catch (InterruptedException e) {
        // nothing to do
      }
    }
  }

  private StateMachineListener listener = new StateMachineAdapter() {
    public void onStartMachine(StateMachineRunner runner) {
      StateMachineDevice.this.onStartMachine(runner);
    }
    public void onStopMachine(StateMachineRunner runner) {
      StateMachineDevice.this.onStopMachine(runner);
    }
    public void onEnterState(StateMachineRunner sender, State state) {
      StateMachineDevice.this.onEnterState(sender, state);
      // Entering a final state directly inside the machine's top disables all buttons, ending user
      // control of the run.
      if (state instanceof de.qualatia.statemachine.model.FinalState
          && state.getContainer() == sender.getMachine().getTop()) {
        breakButton.setEnabled(false);
        singleStepButton.setEnabled(false);
        startButton.setEnabled(false);
      }
    }
    public void onLeaveState(StateMachineRunner sender, State state) {
      StateMachineDevice.this.onLeaveState(sender, state);
    }
    public void onTakeTransition(StateMachineRunner sender, Transition transition) {
      StateMachineDevice.this.onTakeTransition(sender, transition);
    }
    public void onExecuteAction(StateMachineRunner sender, Object action) {
      if (action instanceof String) {
        // Example: "open; beep" with the trigger "open" reaches the hook as "open" and "beep", and
        // "open" is queued as a later input.
        String[] items = ((String) action).split("\\;");
        for (int i=0;i<items.length;i++) {
          String s = items[i].trim();
          if (s.length() == 0) continue;
          StateMachineDevice.this.onExecuteAction(sender, s);
          /* Check if this action triggers a transition.
           * If it does: queue this transition as soon as
           * processing the current transition is finished. */
          if (triggers.contains(s)) {
            // Queued inputs are consumed one per successful step, oldest first, by perform.
            queuedInputs.add(s);
          }
        }
      } else {
        StateMachineDevice.this.onExecuteAction(sender, action);
      }
    }
    public void onProcess(StateMachineRunner sender, Object input) {
      StateMachineDevice.this.onProcess(sender, input);
    }
  };
  
  /**
   * These hooks do nothing here; subclasses override them to react to runner events forwarded by
   * the inner listener.
   */
  public void onStartMachine(StateMachineRunner runner) {
    // do nothing
  }
  
  public void onStopMachine(StateMachineRunner runner) {
    // do nothing
  }
  
  public void onEnterState(StateMachineRunner runner, State state) {
    // do nothing
  }
  
  public void onLeaveState(StateMachineRunner runner, State state) {
    // do nothing
  }
  
  public void onTakeTransition(StateMachineRunner runner, Transition transition) {
    // do nothing
  }
  
  public void onExecuteAction(StateMachineRunner runner, Object action) {
    // do nothing
  }
  
  public void onProcess(StateMachineRunner runner, Object input) {
    // do nothing
  }
}
