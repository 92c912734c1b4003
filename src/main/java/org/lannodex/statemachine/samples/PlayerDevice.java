package org.lannodex.statemachine.samples;

import bsh.EvalError;
import bsh.Interpreter;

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
import javax.swing.JTextField;

import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;
import org.lannodex.statemachine.application.StatemachineApplication;
import org.lannodex.statemachine.simulation.StateMachineDevice;

/**
 * A simulated DVD player device. The state machine interprets the events sent by
 * the device and determines the current chapter and the elapsed and remaining time,
 * which the device reads back from its interpreter and displays.
 */
public class PlayerDevice extends StateMachineDevice {
    // device state
    private static final long MINUTE = 60000L;  // duration of minute in millisec
    /**
     * Together with disk, these flags decide which image updateImage shows.
     */
    private boolean on = false; // power on?
    private boolean playing = false; // is playing?
    private boolean loading = false;
    private boolean disk = false;   // disk in?
    private boolean open = false;   // open?
    private boolean valid = false;
    private String chapter;
    private String tsec;    // total time seconds
    private String tmin;    // total time minutes
    private String th;  // total time hours
    private String rsec;    // remaining time seconds
    private String rmin;    // remaining time minutes
    private int header;
    private int cnum;
    private int dmin;
    private int dsec;
    private long lastTime;
    private String lastImage = ""; // last image shown

    private JLabel label = new JLabel();    // label for icon

    // swing components
    private JPanel playerDisplayPanel;
    private JButton powerButton;
    private JButton playButton;
    private JButton stopButton;
    private JButton nextButton;
    private JButton previousButton;
    private JButton pauseButton;
    private JButton diskinButton;
    private JButton diskoutButton;
    private JButton ejectButton;
    private JTextField numberText;
    private JTextField durationText;
    private JTextField headerText;
    private JLabel headerLabel;
    private JLabel numberLabel;
    private JLabel durationLabel;
    private JLabel totalTimeElapsedLabel;
    private JLabel displayTotalTimeLabel;
    private JLabel remainingTimeLabel;
    private JLabel displayRemainingTimeLabel;
    private JLabel chapterLabel;
    private JLabel displayCurrentChapterLabel;

    /**
     * A single interpreter serves guard evaluation, action statements and the display read-back.
     * Variables set by one evaluation stay visible to the next.
     */
    private Interpreter shell = new Interpreter();

    /**
     * Initializes the player device and builds its panels.
     */
    @Override
    public void init(StatemachineApplication application, StateMachineRunner runner) {
        super.init(application, runner);

        // add buttons to display
        getContent().add(createButtons(), BorderLayout.NORTH);
        // add textfields to display (currently in same panel)
        getContent().add(createTextFields(), BorderLayout.CENTER);
        // add status display fields to panel
        playerDisplayPanel = createDisplayFields();

        // add display fields to panel
        JPanel panel = new JPanel();
        // add image to panel
        panel.add(label, BorderLayout.NORTH);
        panel.add(playerDisplayPanel, BorderLayout.SOUTH);
        getContent().add(panel, BorderLayout.SOUTH);
        // reset runs last, after the image label has been added, so the player starts powered off
        // with no disk and the dvdoff image showing.
        reset();
    }

    /**
     * Resets the player to initial settings.
     */
    private void reset() {
        this.on = false;
        this.open = false;
        this.disk = false;
        this.playing = false;
        this.loading = false;
        this.valid = false;
        // The chapter text restarts as "none" until the interpreter supplies a value.
        this.chapter = "none";
        updateImage();
    }

    /**
     * Returns the title of this device frame.
     *
     * @return the title of this device frame
     */
    public String getTitle() {
        return "DVD Player";
    }

    /**
     * Creates the buttons for the player.
     */
    public JPanel createButtons() {
        Iconkit kit = Iconkit.instance();
        // Every button icon is loaded through the Iconkit, so the Iconkit instance must be set
        // before createButtons is called.
        if (kit == null) {
            throw new GardeFenRuntimeException("Iconkit instance isn't set");
        }
        // create buttons and the image and add to the button panel
        powerButton = new StaticJButton(
                "Switch power on/off (POWER)",
                new ImageIcon(kit.loadImageResource("/playerdevice/POWERBUTTON.png"))
        );
        powerButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNextInput("POWER");
            }
        });
        ejectButton = new StaticJButton(
                "Open/close player (EJECT)",
                new ImageIcon(kit.loadImageResource("/playerdevice/EJECTBUTTON.png"))
        );
        ejectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNextInput("EJECT");
            }
        });
        diskinButton = new StaticJButton(
                "Insert DVD in (DISK_IN)",
                new ImageIcon(kit.loadImageResource("/playerdevice/DISKINBUTTON.png"))
        );
        diskinButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The disk flag is set before updateImage so that the image shown already reflects
                // the inserted disk.
                disk = true;
                setNextInput("DISK_IN");
                updateImage();
                // update shell variables to reflect user input values; an empty or non-numeric
                // field gives 0, as taking the disk out does
                header = headerText.getText().matches("\\d{1,9}") ? Integer.parseInt(headerText.getText()) : 0;    // valid header?
                cnum = numberText.getText().matches("\\d{1,9}") ? Integer.parseInt(numberText.getText()) : 0;  // number of chapters
                String d = durationText.getText();  // "mm:ss" format
                System.out.println("d=" + d);
                if (d.matches("\\d\\d:\\d\\d")) { // got valid format
                    dmin = Integer.parseInt(d.substring(0, 2));
                    dsec = Integer.parseInt(d.substring(3, 5));
                    System.out.println("dmin=" + Integer.toString(dmin) + " dsec=" + Integer.toString(dsec));
                } else {
                    dmin = 0;
                    dsec = 0;
                }
                try {
                    // Guards and actions are evaluated in this same interpreter, so they read
                    // these four values as header, cnum, dmin and dsec.
                    shell.set("header", header);   // valid header?
                    shell.set("cnum", cnum); // number of chapters
                    shell.set("dmin", dmin); // duration minutes
                    shell.set("dsec", dsec); // duration seconds
                } catch (EvalError ex) {

                }
            }
        });
        diskoutButton = new StaticJButton(
                "Take out DVD (DISK_OUT)",
                new ImageIcon(kit.loadImageResource("/playerdevice/DISKOUTBUTTON.png"))
        );
        diskoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                disk = false;
                // The button reads DISK_OUT, but the event sent to the state machine is
                // TAKEOUT_DVD.
                setNextInput("TAKEOUT_DVD");
                updateImage();
                // reset shell variables to 0 value
                header = 0;
                cnum = 0;
                dmin = 0;
                dsec = 0;
                try {
                    shell.set("header", header);   // valid header?
                    shell.set("cnum", cnum); // number of chapters
                    shell.set("dmin", dmin); // duration minutes
                    shell.set("dsec", dsec); // duration seconds
                } catch (EvalError ex) {

                }
            }
        });
        playButton = new StaticJButton(
                "Play DVD (PLAY)",
                new ImageIcon(kit.loadImageResource("/playerdevice/PLAYBUTTON.png"))
        );
        playButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNextInput("PLAY");
            }
        });
        pauseButton = new StaticJButton(
                "Pause playing (PAUSE)",
                new ImageIcon(kit.loadImageResource("/playerdevice/PAUSEBUTTON.png"))
        );
        pauseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("IN PAUSE");
                setNextInput("PAUSE");
            }
        });
        nextButton = new StaticJButton(
                "Select next chapter (NEXT)",
                new ImageIcon(kit.loadImageResource("/playerdevice/NEXTBUTTON.png"))
        );
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNextInput("NEXT");
            }
        });
        previousButton = new StaticJButton(
                "Select previous chapter (PREVIOUS)",
                new ImageIcon(kit.loadImageResource("/playerdevice/PREVIOUSBUTTON.png"))
        );
        previousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setNextInput("PREVIOUS");
            }
        });

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(powerButton);
        panel.add(ejectButton);
        panel.add(diskinButton);
        panel.add(diskoutButton);
        panel.add(playButton);
        panel.add(pauseButton);
        panel.add(nextButton);
        panel.add(previousButton);
        panel.setBorder(createBorder("DVD Control Buttons"));
        return panel;
    }

    public JPanel createTextFields() {
        headerLabel = new JLabel("Header:");
        headerText = new JTextField(10);
        numberLabel = new JLabel("Number of Chapters:");
        numberText = new JTextField(10);
        durationLabel = new JLabel("Duration of Chapters:");
        durationText = new JTextField(10);
        JPanel panel = new JPanel(new FlowLayout());
        panel.add(headerLabel);
        panel.add(headerText);
        panel.add(numberLabel);
        panel.add(numberText);
        panel.add(durationLabel);
        panel.add(durationText);
        panel.setBorder(createBorder("DVD Data"));
        return panel;
    }

    /**
     * This is the components that display the state of the player.
     */
    public JPanel createDisplayFields() {
        // create label and display for chapter and number
        chapterLabel = new JLabel("Current chapter:   ");
        displayCurrentChapterLabel = new JLabel("--");
        JPanel cPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cPanel.add(chapterLabel);
        cPanel.add(displayCurrentChapterLabel);

        // create label and display for total time elapsed
        totalTimeElapsedLabel = new JLabel("Total time elapsed:   ");
        displayTotalTimeLabel = new JLabel("--:--:--");
        JPanel tPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        tPanel.add(totalTimeElapsedLabel);
        tPanel.add(displayTotalTimeLabel);

        // create label and display for chapter remaining time
        remainingTimeLabel = new JLabel("Remaining time:   ");
        displayRemainingTimeLabel = new JLabel("--:--");

        // This call must follow the creation of all six labels and fields it touches, including
        // displayRemainingTimeLabel above.
        setEnableDisplay(false);    // all labels/fields are disabled until DVD in player and valid

        // create and return JPanel for all of these
        JPanel rPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        rPanel.add(remainingTimeLabel);
        rPanel.add(displayRemainingTimeLabel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(cPanel, BorderLayout.NORTH);
        panel.add(tPanel, BorderLayout.CENTER);
        panel.add(rPanel, BorderLayout.SOUTH);
        panel.setBorder(createBorder("Player Display"));
        return panel;
    }

    /**
     * Sets the player image to the specified filename.
     *
     * @param s the filename of the image (sans extension)
     */
    public void setImage(String s) {
        // The icon is reloaded only when the name differs from the last one shown. This lets
        // perform call updateImage on every tick without loading the same image again.
        if (!lastImage.equals(s)) {
            URL url = getClass().getResource("/playerdevice/" + s + ".jpg");
            System.out.println("setImage url=" + url.toString());
            label.setIcon(new ImageIcon(url));
            lastImage = s;
        }
    }

    /**
     * Enables/disables all of the labels and display fields. If the DVD is out of
     * the player, or it is open, these are disabled. Otherwise they are enabled.
     *
     * @param opt true/false
     */
    public void setEnableDisplay(boolean opt) {
        chapterLabel.setEnabled(opt);
        displayCurrentChapterLabel.setEnabled(opt);
        totalTimeElapsedLabel.setEnabled(opt);
        displayTotalTimeLabel.setEnabled(opt);
        remainingTimeLabel.setEnabled(opt);
        displayRemainingTimeLabel.setEnabled(opt);
    }

    /**
     * Updates the player image based on its current power, play and disk states.
     */
    public void updateImage() {
        // The order of the checks sets the priority. Power off always shows dvdoff. Playing wins
        // over open. Open wins over loading. Only a closed, idle, powered player looks at disk and
        // valid.
        if (on) {
            if (playing) {
                setImage("dvdrunning");
            } else {
                if (open) {
                    if (disk) {
                        setImage("dvddiskin");
                    } else {
                        setImage("dvdnodiskin");
                    }
                } else if (loading)  // turned on from off state with DVD in unit-TBD ACTUALLY SHOW DIGITAL TIMER
                {
                    setImage("dvdloading");
                } else {
                    if (disk && valid) {
                        setImage("dvdrunning");
                    } else {
                        setImage("dvddisplaynodisk");
                    }
                }
            }
        } else {
            setImage("dvdoff");
        }
    }

    /**
     * Updates the user display based on interpreter variables from statemachine.
     */
    public void updateDisplay()
    {
        // This call must come first, because it fills the six display fields that the padding
        // below reads.
        getVariableValues();    // update the state machine variables
        // Single-digit values get a leading zero. For example, th "1", tmin "5" and tsec "7"
        // display as "01:05:07". The "--" placeholder is already two characters long and is left
        // as it is.
        if (th.length() == 1) {
            th = "0" + th;
        }
        if (tmin.length() == 1) {
            tmin = "0" + tmin;
        }
        if (tsec.length() == 1) {
            tsec = "0" + tsec;
        }
        if (rmin.length() == 1) {
            rmin = "0" + rmin;
        }
        if (rsec.length() == 1) {
            rsec = "0" + rsec;
        }
        displayCurrentChapterLabel.setText(chapter);
        displayTotalTimeLabel.setText(th + ":" + tmin + ":" + tsec);
        displayRemainingTimeLabel.setText(rmin + ":" + rsec);
    }

    /**
     * Uses the result of calculating the action expression to take some action,
     * such as displaying the state to the user.
     *
     * @param action the result of the evaluated action expression, e.g. "START"
     */
    public void onExecuteAction(StateMachineRunner runner, Object action) {
        super.onExecuteAction(runner, action);
        String s = action.toString();
        System.out.println("action.string=" + s);
        if ("OPEN".equals(s)) {
            open = true;
            loading = false;
            valid = false;
            // Opening the tray disables the display and clears valid, so the disk must be checked
            // again after closing.
            setEnableDisplay(false);
            updateImage();
        } else if ("CLOSED".equals(s)) {
            open = false;
            // Closing the tray enters loading, and the loading image stays until NO_DVD or DVD_OK
            // clears the flag.
            loading = true;
            if (disk) {
                setEnableDisplay(true);
            }
            updateImage();
        } else if ("ON".equals(s)) {
            on = true;
            // The display fields are enabled at power on only when a disk is in.
            if (disk) {
                setEnableDisplay(true);
            }
            updateImage();
        } else if ("OFF".equals(s)) {
            // OFF clears every state flag except disk, because the disk stays in the unit while
            // power is off.
            on = false;
            open = false;
            loading = false;
            valid = false;
            playing = false;
            setEnableDisplay(false);
            updateImage();
        } else if ("NO_DVD".equals(s)) {
            loading = false;
            // With valid false, a powered, closed and idle player shows the no-disk display even
            // if a disk is in.
            valid = false;
            updateImage();
        } else if ("DVD_OK".equals(s)) {
            loading = false;
            // DVD_OK is the only action that sets valid, and this is what turns the idle image
            // into dvdrunning.
            valid = true;
            setEnableDisplay(true);
            updateImage();
        } else if ("START".equals(s)) {
            playing = true;
            updateImage();
        } else if ("STOPPED".equals(s)) {
            playing = false;
            updateImage();
        } else if ("CONTINUE".equals(s)) {
            playing = true;
            updateImage();
        } else if ("PREVIOUS_CHAPTER".equals(s)) {
            // previous chapter: no device action
        } else if ("NEXT_CHAPTER".equals(s)) {
            // next chapter: no device action
        } else if (isTrigger(action)) { // no action-just receipt of trigger
        } else {
            // Any action that is neither a known device keyword nor a trigger is run as a script
            // statement. This is how the state machine assigns chapter, th, tmin, tsec, rmin and
            // rsec for the display.
            try {
                // execute statement associated with action in current interpreter
                shell.eval(action.toString());
            } catch (EvalError ex) {
                // A failing statement shows the error in the status line, stops the simulation and
                // beeps.
                getApplication().showStatus(ex.getLocalizedMessage());
                ex.printStackTrace();
                stop();
                getToolkit().beep();
            }
        }
    }

    /**
     * Evaluates the guard expression in the current shell interpreter.
     *
     * @param expr the expression to be evaluated as a boolean
     * @return the resulting truth value from evaluating the expression
     */
    public boolean evaluateGuard(String expr) {
        System.out.println("expr=" + expr);
        try {
            Object result = shell.eval(expr.toString());
            // A guard must evaluate to a Boolean. A non-Boolean result lands in the
            // ClassCastException handler.
            return ((Boolean) result).booleanValue();
        } catch (EvalError ex) {
            getApplication().showStatus(ex.getLocalizedMessage());
            ex.printStackTrace();
            stop();
            getToolkit().beep();
        } catch (ClassCastException ex) {
            //TBD only trigger if guard is explicit
            // Guard  must be boolean value
            getApplication().showStatus(
                    Resource.getString("\"" + expr + "\"" + Resource.getString("TXT_SIM_NO_BOOLEAN")));
            ex.printStackTrace();
            stop();
            getToolkit().beep();
        }
        // Any guard that fails to evaluate counts as false, after the simulation has been stopped.
        return false;
    }

    /**
     * Retrieves the values of the "reserved" variables for chapter, minute, seconds, etc.
     * from the current shell interpreter.
     */
    public void getVariableValues() {
        try {
            Object obj = shell.get("chapter");
            // A variable not yet set in the shell is shown as "--" rather than left empty.
            if (obj != null) {
                chapter = obj.toString();
            } else {
                chapter = "--";
            }
            obj = shell.get("tsec");
            if (obj != null) {
                tsec = obj.toString();
            } else {
                tsec = "--";
            }
            obj = shell.get("tmin");
            if (obj != null) {
                tmin = obj.toString();
            } else {
                tmin = "--";
            }
            obj = shell.get("th");
            if (obj != null) {
                th = obj.toString();
            } else {
                th = "--";
            }
            obj = shell.get("rsec");
            if (obj != null) {
                rsec = obj.toString();
            } else {
                rsec = "--";
            }
            obj = shell.get("rmin");
            if (obj != null) {
                rmin = obj.toString();
            } else {
                rmin = "--";
            }
            obj = shell.get("rtime");
        } catch (EvalError ex) {
            getApplication().showStatus(ex.getLocalizedMessage());
            ex.printStackTrace();
            stop();
            getToolkit().beep();
        } catch (ClassCastException ex) {
            getApplication().showStatus(
                    Resource.getString("\"time\"" + Resource.getString("TXT_SIM_NO_BOOLEAN")));
            ex.printStackTrace();
            stop();
            getToolkit().beep();
        }
    }

    /**
     * Updates the device for the time at which it is executing.
     */
    public void perform() {
        super.perform();
        // The image and display are refreshed only while the runner is running. lastTime keeps the
        // runner time of the last refresh.
        if (runner.isRunning()) {
            long now = runner.getTime();
            lastTime = now;
            updateImage();
            updateDisplay();
            if (getApplication().isDebugging()) {
                System.out.println("Power on:" + on + " Playing:" + playing);
            }
        }
    }
}
