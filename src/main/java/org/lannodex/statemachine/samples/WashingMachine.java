/*
 * Simulates a washing machine for the state machine runner. Buttons change the door and the
 * laundry load locally and feed POWER, DOOR_OPENED or DOOR_CLOSED as input. Runner actions set the
 * door lock, valve, pump and motor, and the LOAD_HEAVY guard reports a full drum. perform advances
 * the simulation from runner time: water fills or drains after a minute, washing time adds up, and
 * fatal states show a picture and stop the runner. updateImage turns the state into a picture
 * name, and setImage loads it only when the name changes.
 */
package org.lannodex.statemachine.samples;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;
import org.lannodex.statemachine.application.StatemachineApplication;
import org.lannodex.statemachine.simulation.StateMachineDevice;

public class WashingMachine extends StateMachineDevice {
    /**
     * Sixty thousand units of runner.getTime(), used for the fill, drain, overflow and washing
     * thresholds.
     */
    private static final long MINUTE = 60 * 1000;

    private boolean open;

    private boolean locked;

    private boolean clean;

    private boolean water;

    /**
     * 0 off, 1 slow, 2 fast.
     */
    private int motor;

    /**
     * Laundry items in the drum, from 0 to 2; the buttons keep it in that range, and 2 counts as
     * heavy and overloaded.
     */
    private int load;

    /**
     * Runner time when the valve was opened, or -1 while it is closed; pump uses the same scheme.
     */
    private long valve;

    private long pump;

    /**
     * Washing time added up while motor, water and load are all present; more than 25 minutes
     * marks the laundry clean.
     */
    private long washed;

    private long lastTime;

    /**
     * Name of the picture shown; it starts empty, so the first setImage always loads.
     */
    private String lastImage = "";

    private JLabel label = new JLabel();

    private JButton powerButton;

    private JButton openButton;

    private JButton closeButton;

    private JButton putButton;

    private JButton getButton;

    public void init(StatemachineApplication application, StateMachineRunner runner) {
        super.init(application, runner);
        getContent().add(createButtons(), BorderLayout.NORTH);
        JPanel l = new JPanel();
        l.add(label);
        getContent().add(l, BorderLayout.SOUTH);
        reset();
    }

    /**
     * Closes the door, empties the drum, drains the water, stops the motor and turns the valve and
     * pump off, so the picture becomes "closed_empty_dry".
     */
    private void reset() {
        open = false;
        locked = false;
        load = 0;
        water = false;
        washed = 0;
        lastTime = 0;
        motor = 0;
        valve = -1;
        pump = -1;
        updateImage();
    }

    public String getTitle() {
        return Resource.getString("WASHINGMACHINE_TITLE");
    }

    public JPanel createButtons() {
        Iconkit kit = Iconkit.instance();
        if (kit == null) {
            throw new GardeFenRuntimeException("Iconkit instance isn't set");
        }

        powerButton = new StaticJButton(
            Resource.getString("WASHINGMACHINE_POWER"),
            new ImageIcon(kit.loadImageResource("/washingmachine/Buttons/POWERBUTTON.png"))
            );
        powerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNextInput("POWER");
            }
        });

        openButton = new StaticJButton(
            Resource.getString("WASHINGMACHINE_OPEN"),
            new ImageIcon(kit.loadImageResource("/washingmachine/Buttons/OPENBUTTON.png"))
            );
        openButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Opening a full machine floods it and stops the runner, yet DOOR_OPENED is still
                // fed to the runner.
                if (water) {
                    setImage("flooded");
                    runner.stop();
                } else {
                    open = true;
                    updateImage();
                    // Loading is allowed while fewer than 2 items are inside, and unloading while
                    // the drum is not empty.
                    putButton.setEnabled(load < 2);
                    getButton.setEnabled(load != 0);
                    openButton.setEnabled(false);
                    closeButton.setEnabled(true);
                }
                setNextInput("DOOR_OPENED");
            }
        });

        closeButton = new StaticJButton(
            Resource.getString("WASHINGMACHINE_CLOSE"),
            new ImageIcon(kit.loadImageResource("/washingmachine/Buttons/CLOSEBUTTON.png"))
            );
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                open = false;
                updateImage();
                openButton.setEnabled(true);
                closeButton.setEnabled(false);
                getButton.setEnabled(false);
                putButton.setEnabled(false);
                setNextInput("DOOR_CLOSED");
            }
        });
        // The door starts closed, so only opening is offered, and loading and unloading wait for
        // an open door.
        closeButton.setEnabled(false);

        putButton = new StaticJButton(
            Resource.getString("WASHINGMACHINE_LOAD"),
            new ImageIcon(kit.loadImageResource("/washingmachine/Buttons/LOADBUTTON.png"))
            );
        putButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Adding laundry makes the load dirty again and restarts its washing time.
                load++;
                getButton.setEnabled(true);
                updateImage();
                if (load == 2) {
                    putButton.setEnabled(false);
                }
                clean = false;
                washed = 0;
            }
        });
        putButton.setEnabled(false);

        getButton = new StaticJButton(
            Resource.getString("WASHINGMACHINE_UNLOAD"),
            new ImageIcon(kit.loadImageResource("/washingmachine/Buttons/UNLOADBUTTON.png"))
            );
        getButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                load--;
                putButton.setEnabled(true);
                updateImage();
                // Disabling at 0 keeps load from going negative.
                if (load == 0) {
                    getButton.setEnabled(false);
                }
            }
        });
        getButton.setEnabled(false);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
        p.add(powerButton);
        p.add(openButton);
        p.add(closeButton);
        p.add(putButton);
        p.add(getButton);
        p.setBorder(StateMachineDevice.createBorder(Resource.getString("TXT_SIM_INPUT")));
        return p;
    }

    /**
     * Loads "/washingmachine/<name>.gif" only when the name differs from the last one, so calling
     * it on every step does not reload the image.
     */
    public void setImage(String s) {
        if (!lastImage.equals(s)) {
            URL url = getClass().getResource("/washingmachine/" + s + ".gif");
            label.setIcon(new ImageIcon(url));
            lastImage = s;
        }
    }

    /**
     * The checks run in order of priority: open with motor running gives "exploded" before
     * flooding is checked. An open door with 2 dirty items gives "open_overloaded_dirty", and a
     * closed, loaded drum with the motor on gives "closed_loaded_active".
     */
    public void updateImage() {
        if (open) {
            if (motor != 0) {
                setImage("exploded");
            } else if (water) {
                setImage("flooded");
            } else if (load != 0) {
                String l = (load == 2) ? "overloaded" : "loaded";
                String d = (clean) ? "clean" : "dirty";
                setImage("open_" + l + "_" + d);
            } else {
                setImage("open_empty");
            }
        } else {
            if (load != 0) {
                String m = (motor != 0) ? "active" : "passive";
                setImage("closed_loaded_" + m);
            } else if (water) {
                String m = (motor != 0) ? "active" : "passive";
                setImage("closed_empty_water_" + m);
            } else {
                setImage("closed_empty_dry");
            }
        }
    }

    /**
     * Lock actions only change the open button while the door is closed. Valve and pump actions
     * store the runner time so perform can measure how long each has run.
     */
    public void onExecuteAction(final StateMachineRunner runner, Object action) {
        super.onExecuteAction(runner, action);
        String s = action.toString();

        if ("DOOR_LOCK".equals(s) && !open) {
            openButton.setEnabled(false);
        } else if ("DOOR_UNLOCK".equals(s) && !open) {
            openButton.setEnabled(true);
        } else if ("WATER_ON".equals(s)) {
            valve = runner.getTime();
        } else if ("WATER_OFF".equals(s)) {
            valve = -1;
        } else if ("PUMP_ON".equals(s)) {
            pump = runner.getTime();
        } else if ("PUMP_OFF".equals(s)) {
            pump = -1;
        } else if ("MOTOR_SLOW".equals(s)) {
            motor = 1;
        } else if ("MOTOR_FAST".equals(s)) {
            motor = 2;
        } else if ("MOTOR_OFF".equals(s)) {
            motor = 0;
        } else if ("BEEP".equals(s)) {
            getToolkit().beep();
        }
    }

    /**
     * Passes only when the drum holds 2 items; other guards go to the base class.
     */
    public boolean evaluateGuard(final String expr) {
        if ("LOAD_HEAVY".equals(expr)) {
            if (load == 2) {
                return true;
            } else {
                return false;
            }
        } else {
            return super.evaluateGuard(expr);
        }
    }

    /**
     * Returns at once when the runner has stopped, so a finished or failed run keeps its last
     * state and picture.
     */
    public void perform() {
        super.perform();
        if (!runner.isRunning()) {
            return;
        }

        // The fatal checks come before the time update and return right after stopping, so
        // updateImage cannot replace the failure picture.
        if (motor == 2 && load == 2) {
            setImage("exploded");
            runner.stop();
            return;
        }

        if (water && open) {
            setImage("flooded");
            runner.stop();
            return;
        }

        long t = runner.getTime();

        // Adds the time since the previous step; steps at 120000 and 180000 add 60000 to washed.
        if ((motor != 0) && water && load != 0) {
            washed += t - lastTime;
            if (washed > MINUTE * 25) {
                clean = true;
            }
        }

        // With only the valve open, water appears after one minute and the machine bursts after
        // more than five: a valve opened at 0 fails at 300001. With only the pump on, water is
        // gone after one minute; any other valve and pump combination leaves water unchanged.
        if ((valve >= 0) && (pump == -1)) {
            if ((t - valve) >= MINUTE) {
                water = true;
            }
            if ((t - valve) > MINUTE * 5) {
                setImage("exploded");
                runner.stop();
                return;
            }
        } else if ((valve == -1) && (pump >= 0)) {
            if ((t - pump) >= MINUTE) {
                water = false;
            }
        }

        // Only reached on steps that did not stop, so the next step's washing time is measured
        // from here.
        lastTime = t;

        updateImage();

        // In debug mode, prints the state on every step.
        if (getApplication().isDebugging()) {
            System.out.println(
                "Open:" + open +
                " Locked:" + locked +
                " Load:" + load +
                " Water:" + water +
                " Motor:" + motor +
                " Clean: " + clean
                );
        }
    }
}
