/*
 * Runs small models against each sample device, which Sim.start loads by class name from the
 * samples package. Each test builds states and transitions whose triggers, guards and actions use
 * that device's names. It then presses the device's buttons or edits its fields, steps the
 * simulation, and compares the active state, the trace rows and Sim.shows, which joins with bars
 * what the device displays. The models stay minimal, so each test mostly checks how the device
 * reacts.
 */
package org.lannodex.statemachine.simulation;

import static org.junit.Assert.*;
import static org.lannodex.statemachine.EditorFixture.call;
import static org.lannodex.statemachine.EditorFixture.onEdt;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;
import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.model.UmlStateVertex;

/** Job 4: each sample device opens its panel, sends its events, shows what its actions do and answers its guards. */
public class SampleDevicesTest {

	/**
	 * The package prefix is joined with each sample's simple class name.
	 */
	private static final String P = "org.lannodex.statemachine.samples.";

	private final Sim sim = new Sim();

	@After
	public void close() {
		sim.close();
	}

	@Test
	public void coffeeMakerLampsTankAndPotFollowItsButtonsAndActions() {
		UmlStateVertex off = sim.state("Off"), on = sim.state("On"), brew = sim.state("Brew");
		sim.initial(off);
		sim.t(off, on, "POWER", "", "RED_ON");
		sim.t(on, brew, "MODE", "", "YELLOW_ON; HEATING_ON");
		sim.start(P + "CoffeeMaker");
		sim.step(1);
		// Before any button is pressed, the device shows its starting images in the order that
		// shows reports them.
		assertEquals("Filter_zu.gif|Modus_aus.gif|Netzschalter_aus.gif|Kanne_0.gif|Tank_0.gif|", sim.shows());
		// Each press is followed by a step so that the device's event is processed; WATER and
		// COFFEE match no transition here, yet the tank image changes afterwards.
		for (String key : new String[] { "COFFEEMAKER_POWER", "COFFEEMAKER_WATER", "COFFEEMAKER_COFFEE", "COFFEEMAKER_MODE" }) {
			sim.press(Resource.getString(key));
			sim.step(1);
		}
		assertEquals("Brew", sim.active());
		assertTrue(sim.rows().contains("00:00:01|POWER||||"));
		assertEquals("Filter_zu.gif|Modus_an.gif|Netzschalter_an.gif|Kanne_0.gif|Tank_5.gif|", sim.shows());
		// Two further steps at slider speed 4 in Brew change the pot and tank images.
		sim.speed(4);
		sim.step(2);
		assertEquals("Filter_zu.gif|Modus_an.gif|Netzschalter_an.gif|Kanne_Kaffee_2.gif|Tank_3.gif|", sim.shows());
	}

	@Test
	public void washingMachineDoorLoadAndMotorFollowItsButtonsActionsAndLoadGuard() {
		UmlStateVertex off = sim.state("Off"), idle = sim.state("Idle"), open = sim.state("Open"), wash = sim.state("Wash");
		sim.initial(off);
		sim.t(off, idle, "POWER", "", "");
		sim.t(idle, open, "DOOR_OPENED", "", "");
		sim.t(open, idle, "DOOR_CLOSED", "", "");
		// LOAD_HEAVY is a guard the device answers, and the effect issues three device actions.
		sim.t(idle, wash, "POWER", "LOAD_HEAVY", "DOOR_LOCK; WATER_ON; MOTOR_SLOW");
		sim.start(P + "WashingMachine");
		sim.step(1);
		sim.press(Resource.getString("WASHINGMACHINE_POWER"));
		sim.step(1);
		// The first POWER moved Off to Idle; this second one is refused by LOAD_HEAVY while the
		// machine is empty, so Idle stays active.
		sim.press(Resource.getString("WASHINGMACHINE_POWER"));
		sim.step(1);
		assertEquals("Idle", sim.active());
		assertEquals("closed_empty_dry.gif|", sim.shows());
		sim.press(Resource.getString("WASHINGMACHINE_OPEN"));
		sim.step(1);
		sim.press(Resource.getString("WASHINGMACHINE_LOAD"));
		// Two loads are pressed with no step between them, and the image already shows the result
		// while Open is active.
		sim.press(Resource.getString("WASHINGMACHINE_LOAD"));
		assertEquals("Open|open_overloaded_dirty.gif|", sim.active() + "|" + sim.shows());
		sim.press(Resource.getString("WASHINGMACHINE_CLOSE"));
		sim.step(1);
		sim.press(Resource.getString("WASHINGMACHINE_POWER"));
		sim.step(1);
		assertEquals("Wash|closed_loaded_active.gif|", sim.active() + "|" + sim.shows());
		// Once Wash is entered, the device's open button is disabled.
		assertFalse(Sim.find(sim.device, AbstractButton.class, Resource.getString("WASHINGMACHINE_OPEN")).isEnabled());
	}

	@Test
	public void recyclingBoxObjectsPassItsHeightGuardsAndTheKeyPrintsTheReceipt() {
		UmlStateVertex ready = sim.state("Ready"), scan = sim.state("Scan");
		sim.initial(ready);
		sim.t(ready, scan, "LICHTSCHRANKE", "", "MOTOR_ON");
		// Scan to Ready has no trigger, so it fires on a step once the device answers FLACH as
		// true.
		sim.t(scan, ready, "", "FLACH", "MOTOR_OFF; INC_FLASCHE");
		sim.t(ready, ready, "TASTE", "", "PRINT");
		sim.start(P + "RecyclingBox");
		sim.step(1);
		// The device's buttons are found by their label text.
		Sim.click(Sim.find(sim.device, AbstractButton.class, "Flasche hineingeben"));
		sim.step(1);
		assertEquals("Scan", sim.active());
		sim.step(1);
		assertEquals("Ready", sim.active());
		Sim.click(Sim.find(sim.device, AbstractButton.class, "Schuh hineingeben"));
		// The second object needs two steps to reach Scan, one more than the first object.
		sim.step(2);
		assertEquals("Scan", sim.active());
		sim.step(1);
		assertEquals("Ready", sim.active());
		JLabel key = null, receipt = null;
		for (JLabel l : Sim.all(sim.device, JLabel.class)) {
			// The key and receipt labels are told apart by size alone.
			if (l.getSize().equals(new Dimension(15, 20))) key = l;
			if (l.getSize().equals(new Dimension(18, 30))) receipt = l;
		}
		assertFalse(receipt.isVisible());
		Sim.click(key);
		sim.step(1);
		assertTrue(sim.rows().contains("|||||PRINT"));
		// The PRINT action makes the receipt label visible, where it was hidden before.
		assertTrue(receipt.isVisible());
	}

	@Test
	public void playerDeviceRunsItsBeanShellActionsAndShowsChapterAndTimes() {
		UmlStateVertex off = sim.state("Off"), open = sim.state("Open"), ready = sim.state("Ready"), play = sim.state("Play");
		sim.initial(off);
		sim.t(off, open, "EJECT", "", "ON; OPEN");
		sim.t(open, open, "DISK_IN", "", "");
		// The guard and effect are BeanShell code over the device's variables: header, cnum, dmin
		// and dsec come from its data fields, and chapter starts at 1.
		sim.t(open, ready, "EJECT", "header == 1", "CLOSED; DVD_OK; chapter = 1; th = 0; tmin = 0; tsec = 0; rmin = dmin; rsec = dsec");
		sim.t(ready, play, "PLAY", "", "START");
		sim.t(play, play, "NEXT", "chapter < cnum", "chapter = chapter + 1");
		sim.start(P + "PlayerDevice");
		sim.step(1);
		assertTrue(sim.shows().contains("|dvdoff.jpg|"));
		sim.press("Open/close player (EJECT)");
		sim.step(1);
		java.util.List<JTextField> fields = Sim.all(sim.device, JTextField.class);
		// The three fields get header 1, chapter count 2 and duration 05:30, which the EJECT and
		// NEXT guards and the remaining-time display read.
		onEdt(() -> { fields.get(0).setText("1"); fields.get(1).setText("2"); fields.get(2).setText("05:30"); });
		sim.press("Insert DVD in (DISK_IN)");
		sim.step(1);
		// The first NEXT raises chapter from 1 to 2; the second is refused because chapter < cnum
		// fails at 2 < 2, so the display stays on chapter 2.
		for (String b : new String[] { "Open/close player (EJECT)", "Play DVD (PLAY)", "Select next chapter (NEXT)", "Select next chapter (NEXT)" }) {
			sim.press(b);
			sim.step(1);
		}
		assertEquals("Play", sim.active());
		assertTrue(sim.shows(), sim.shows().contains("|dvdrunning.jpg|Current chapter:   |2|Total time elapsed:   |00:00:00|Remaining time:   |05:30|"));
	}

	@Test
	public void playerDeviceTakesAnEmptyDataFieldAsZero() {
		UmlStateVertex off = sim.state("Off"), open = sim.state("Open"), ready = sim.state("Ready");
		sim.initial(off);
		sim.t(off, open, "EJECT", "", "ON; OPEN");
		sim.t(open, open, "DISK_IN", "", "");
		// Only the first field is filled, so this guard passes only if the empty chapter-count
		// field reads as 0.
		sim.t(open, ready, "EJECT", "header == 1 && cnum == 0", "CLOSED");
		sim.start(P + "PlayerDevice");
		sim.step(1);
		sim.press("Open/close player (EJECT)");
		sim.step(1);
		onEdt(() -> Sim.all(sim.device, JTextField.class).get(0).setText("1"));
		sim.press("Insert DVD in (DISK_IN)");
		sim.step(1);
		sim.press("Open/close player (EJECT)");
		sim.step(1);
		assertEquals("Ready", sim.active());
	}

	@Test
	public void cashDispenserShowsItsMachineWhileTheModelRuns() {
		UmlStateVertex a = sim.state("Welcome"), b = sim.state("Card");
		sim.initial(a);
		sim.t(a, b, "after 2", "", "");
		sim.start(P + "CashDispenser");
		// The dialog title puts the model name before the device's localized title, and the
		// replace removes that prefix.
		assertEquals(Resource.getString("Geldautomat"), call(() -> sim.dialog.getTitle()).replace("StateMachine1 - ", ""));
		assertEquals("display.gif|receiptsymbol_off.gif|receiptslot_withoutreceipt.gif|window_black.gif|cardslotsymbol_off.gif|cardslot_withoutcard.gif|cashsymbol_off.gif|casheject_closed.gif|",
				sim.shows());
		assertEquals(new Dimension(200, 350), Sim.all(sim.device, Background.class).get(0).getPreferredSize());
		// Steps run one simulated second apart from 00:00:00, so the third step, at 00:00:02,
		// fires the after 2 timer.
		sim.step(3);
		assertEquals("Card", sim.active());
	}

	@Test
	public void alarmClockRunsTimedTransitionsWithThePlayerPanelOnly() {
		UmlStateVertex a = sim.state("Sleeping"), b = sim.state("Ringing"), end = sim.state("End");
		sim.initial(a);
		sim.t(a, b, "after 1:00:00", "", "RING");
		sim.t(b, end, "after 5:00", "", "");
		sim.start(P + "AlarmClock");
		// Only three buttons are found, those of the player panel.
		assertEquals(3, Sim.all(sim.device, AbstractButton.class).size());
		sim.speed(5);
		// At speed 5, seven steps reach the one-hour timer, and one more step passes the
		// five-minute timer.
		sim.step(7);
		assertEquals("Ringing", sim.active());
		sim.step(1);
		assertEquals("End", sim.active());
		assertTrue(sim.rows().contains("|||||RING"));
	}
}
