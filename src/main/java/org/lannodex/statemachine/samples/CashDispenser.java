/*
 * Builds a still picture of a cash machine for the simulation. After the inherited setup runs,
 * image labels are laid onto a Background at fixed pixel offsets, and the images are loaded from
 * the classpath folder /cashterminal/. The finished picture goes into the inherited content area
 * with a greeting text. Each label is a local variable, so nothing in this class changes the
 * images after init returns.
 */
package org.lannodex.statemachine.samples;

import de.qualatia.statemachine.runtime.StateMachineRunner;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.lannodex.limo.application.Resource;
import org.lannodex.statemachine.application.StatemachineApplication;
import org.lannodex.statemachine.simulation.Background;
import org.lannodex.statemachine.simulation.StateMachineDevice;

public class CashDispenser extends StateMachineDevice {

	public void init(StatemachineApplication application, StateMachineRunner runner) {
		// Inherited setup runs first, before anything is added to the content area that getContent
		// returns below.
		super.init(application, runner);
		
		Background background = new Background(new ImageIcon(getUrl("background.gif")));
		
		JLabel m_display = new JLabel(new ImageIcon(getUrl("display.gif")), JLabel.CENTER);
		// The two numbers are the label's pixel position on the background image.
		background.add(m_display, 20, 45);

		JLabel m_receiptSymbol = new JLabel(new ImageIcon(getUrl("receiptsymbol_off.gif")));
		background.add(m_receiptSymbol, 15, 166);

		JLabel m_receiptSlot = new JLabel(new ImageIcon(getUrl("receiptslot_withoutreceipt.gif")));
		background.add(m_receiptSlot, 16, 186);

		JLabel m_outOfCash = new JLabel(new ImageIcon(getUrl("window_black.gif")));
		background.add(m_outOfCash, 92, 170);

		JLabel m_cardSymbol = new JLabel(new ImageIcon(getUrl("cardslotsymbol_off.gif")));
		background.add(m_cardSymbol, 128, 166);

		JLabel m_cardSlot = new JLabel(new ImageIcon(getUrl("cardslot_withoutcard.gif")));
		background.add(m_cardSlot, 128, 183);

		JLabel m_cashSymbol = new JLabel(new ImageIcon(getUrl("cashsymbol_off.gif")));
		background.add(m_cashSymbol, 33, 291);

		JLabel m_cashSlot = new JLabel(new ImageIcon(getUrl("casheject_closed.gif")));
		background.add(m_cashSlot, 33, 310);
		
		getContent().add(background, BorderLayout.CENTER); 
		
		background.setText("Guten Tag.");
	}	
	
	private URL getUrl(String path) {
		// The leading slash makes the path absolute on the classpath; Class.getResource returns
		// null when no such image exists.
		return getClass().getResource("/cashterminal/" + path);
	}
	
	public String getTitle() {
		// The title is looked up by key through Resource.
		return Resource.getString("Geldautomat");
	}

}
