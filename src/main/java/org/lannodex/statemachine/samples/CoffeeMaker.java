/*
 * Simulates a coffee maker driven by a state machine runner. Buttons send named inputs to the
 * runner through setNextInput. onExecuteAction turns the machine's actions into lamp images, a
 * beep, or the start and end of heating. onProcess applies inputs to the water, pot and coffee
 * state and, while heating, works out pot and tank levels from elapsed simulation time. Every
 * image is loaded from /coffeemaker/ under a name built from a prefix and a state string. init
 * must run first, because it lays out the labels and calls reset to give them their first images.
 */
package org.lannodex.statemachine.samples;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.util.Iconkit;
import org.lannodex.limo.application.Resource;
import org.lannodex.limo.application.StaticJButton;
import org.lannodex.statemachine.application.StatemachineApplication;
import org.lannodex.statemachine.simulation.StateMachineDevice;

public class CoffeeMaker extends StateMachineDevice {

	private JLabel filterLabel = new JLabel();
	private JLabel tankLabel = new JLabel();
	private JLabel modeLabel = new JLabel();
	private JLabel powerLabel = new JLabel();
	private JLabel potLabel = new JLabel();

	/**
	 * Water left in the tank, in cups from 0 to 5; WATER sets it to 5.
	 */
	private int tank = 0;

	/**
	 * Cups in the pot, from 0 to 5.
	 */
	private int pot = 0;

	/**
	 * Set by the COFFEE input; it picks the Kaffee pot images over the Wasser ones.
	 */
	private boolean coffee = false;

	/** Simulation time at which heating started, or -1 if not heating. */
	private long heating = -1;

	/**
	 * Lays out the trigger buttons at the top, then the tank beside a column that holds the filter
	 * above the mode lamp, power lamp and pot.
	 */
	public void init(StatemachineApplication application, StateMachineRunner runner) {
		super.init(application, runner);

		JPanel trigger = createTriggerPanel();

		if (trigger != null) {
			add(trigger, BorderLayout.NORTH);
		}

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		JPanel toppan = new JPanel(new BorderLayout());
		panel.add(toppan);

		panel.add(tankLabel);

		toppan.add(filterLabel, BorderLayout.NORTH);

		JPanel panel3 = new JPanel(new BorderLayout());
		toppan.add(panel3, BorderLayout.SOUTH);

		JPanel panel2 = new JPanel(new BorderLayout());
		panel3.add(panel2, BorderLayout.WEST);

		panel3.add(potLabel, BorderLayout.EAST);
		panel2.add(modeLabel, BorderLayout.NORTH);
		panel2.add(powerLabel, BorderLayout.SOUTH);

		add(panel, BorderLayout.CENTER);

		// Without this the labels have no icons until the first action or input.
		reset();
	}

	/**
	 * Each button feeds one input name to the runner. An unset Iconkit fails at once instead of
	 * giving buttons with missing images.
	 */
	public JPanel createTriggerPanel() {
		Iconkit iconkit = Iconkit.instance();

		if (iconkit == null) {
			throw new GardeFenRuntimeException("Iconkit instance isn't set");
		}

		StaticJButton power = new StaticJButton(Resource.getString("COFFEEMAKER_POWER"),
			new ImageIcon(iconkit.loadImageResource("/coffeemaker/Buttons/POWERBUTTON.png")));

		power.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setNextInput("POWER");
			}

		});

		StaticJButton tank = new StaticJButton(Resource.getString("COFFEEMAKER_WATER"),
			new ImageIcon(iconkit.loadImageResource("/coffeemaker/Buttons/FILLWATERBUTTON.png")));

		tank.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setNextInput("WATER");
			}

		});

		StaticJButton filter = new StaticJButton(Resource.getString("COFFEEMAKER_COFFEE"),
			new ImageIcon(iconkit.loadImageResource("/coffeemaker/Buttons/FILLCOFFEEBUTTON.png")));

		filter.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setNextInput("COFFEE");
			}

		});

		StaticJButton mode = new StaticJButton(Resource.getString("COFFEEMAKER_MODE"),
			new ImageIcon(iconkit.loadImageResource("/coffeemaker/Buttons/MODEBUTTON.png")));

		mode.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				setNextInput("MODE");
			}

		});

		StaticJButton clean = new StaticJButton(Resource.getString("COFFEEMAKER_CLEAN"),
			new ImageIcon(iconkit.loadImageResource("/coffeemaker/Buttons/CLEANBUTTON.png")));

		clean.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Sends CLEANUP, the name onProcess checks for a reset, not CLEAN.
				setNextInput("CLEANUP");
			}

		});

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		panel.add(power);
		panel.add(tank);
		panel.add(filter);
		panel.add(mode);
		panel.add(clean);
		panel.setBorder(createBorder(Resource.getString("TXT_SIM_INPUT")));

		return panel;
	}

	public String getTitle() {
		return Resource.getString("COFFEEMAKER_TITLE");
	}

	public void setFilterImage(String state) {
		// The state is part of the file name; for example "zu" loads Filter_zu.gif.
		filterLabel.setIcon(new ImageIcon(getUrl("Filter_" + state + ".gif")));
	}

	public void setTankImage(String state) {
		tankLabel.setIcon(new ImageIcon(getUrl("Tank_" + state + ".gif")));
	}

	public void setModeImage(String state) {
		modeLabel.setIcon(new ImageIcon(getUrl("Modus_" + state + ".gif")));
	}

	public void setPowerImage(String state) {
		powerLabel.setIcon(new ImageIcon(getUrl("Netzschalter_" + state + ".gif")));
	}

	public void setPotImage(String state) {
		potLabel.setIcon(new ImageIcon(getUrl("Kanne_" + state + ".gif")));
	}

	private URL getUrl(String path) {
		return getClass().getResource("/coffeemaker/" + path);
	}

	/**
	 * Returns every value to empty and off and shows the matching images; CLEANUP also calls it.
	 */
	private void reset() {
		tank = 0;
		pot = 0;
		coffee = false;
		heating = -1;

		System.out.println("Reset");

		setFilterImage("zu");
		setModeImage("aus");
		setPowerImage("aus");
		setPotImage("0");
		setTankImage("0");
	}

	/**
	 * Actions are compared by their toString text, and any text not listed is ignored.
	 */
	public void onExecuteAction(StateMachineRunner that, Object action) {
		super.onExecuteAction(that, action);

		String a = action.toString();

		if ("RED_ON".equals(a)) {
			setPowerImage("an");
		} else if ("RED_OFF".equals(a)) {
			setPowerImage("aus");
		} else if ("YELLOW_ON".equals(a)) {
			setModeImage("an");
		} else if ("YELLOW_OFF".equals(a)) {
			setModeImage("aus");
		} else if ("BEEP".equals(a)) {
			getToolkit().beep();
		} else if ("HEATING_ON".equals(a)) {
			// Only the first HEATING_ON records the start time, so a repeated one does not restart
			// the cup count.
			if (heating == -1) {
				heating = that.getTime();
			}
		} else if ("HEATING_OFF".equals(a)) {
			heating = -1;
		}
	}

	public void onProcess(StateMachineRunner that, Object input) {
		super.onProcess(that, input);

		// A null input means a time step only; the heating code below still runs.
		if (input != null) {
			String i = input.toString();

			if ("WATER".equals(i)) {
				// WATER fills the tank to 5 whatever its level was.
				setTankImage("5");
				tank = 5;
			} else if ("COFFEE".equals(i)) {
				coffee = true;
			} else if ("CLEANUP".equals(i)) {
				reset();
			}
		}

		if (heating != -1) {
			// Levels change only while water remains and the pot is not full; once the tank
			// reaches 0 they stay as they are.
			if (tank > 0 && pot < 5) {
				// one cup per minute of heating
				int cups = (int) ((runner.getTime() - heating) / (60 * 1000));

				// Derived from a full tank of 5, not from the current value. Example: heating
				// began at 0 and the runner time is 150000 ms, so cups is 150000 / 60000 = 2, tank
				// becomes 3 and pot 2, and the image is Kaffee_2 if coffee was added.
				tank = 5 - cups;

				// If steps are far apart, cups can pass 5 (7 cups gives a tank of -2), so both
				// values are clamped.
				if (tank < 0) {
					tank = 0;
				}

				pot = cups;

				if (pot > 5) {
					pot = 5;
				}

				if (pot == 0) {
					setPotImage("0");
				} else if (coffee) {
					setPotImage("Kaffee_" + pot);
				} else {
					setPotImage("Wasser_" + pot);
				}

				setTankImage("" + tank);
			}

			// overheated after 45 minutes
			if (runner.getTime() > heating + 45 * 60 * 1000) {
				setPotImage("ueberhitzt");
				heating = -1;
			}
		}
	}

}
