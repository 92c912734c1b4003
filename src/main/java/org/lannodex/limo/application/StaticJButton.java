package org.lannodex.limo.application;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.BevelBorder;

/**
 * A flat icon button that shows a bevel border while the mouse is over it.
 */
public class StaticJButton extends JButton implements MouseListener 
{
	private boolean isTouched;
	private boolean isActive;
	
	public StaticJButton(String name, ImageIcon imageIcon)
	{
		super(imageIcon);
		this.setContentAreaFilled(false);
		this.setBorder(null);
		// The button listens to itself to drive its hover and pressed decoration.
		addMouseListener (this);
		this.setName(name);
		this.setToolTipText(name);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(40,40);
	}

	public Dimension getPreferredSize() 
	{
		return new Dimension(40,40);
	}

	public Dimension getMaximumSize() 
	{
		return new Dimension(40,40);
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) 
	{
		isTouched = true;
		updateDecoration();
	}
	public void mouseExited(MouseEvent e) 
	{
		isTouched = false;
		updateDecoration();
	}


	public void mousePressed(MouseEvent event)// accepts Active as the mouse is pressed over the button
	{
		// A press on a disabled button does not show the lowered border.
		isActive = isEnabled();
		updateDecoration();
	}

	public void mouseReleased(MouseEvent event) // deactivate the button if the mouse is released
	{
		isActive = false;
		updateDecoration();		
	}

	public void setEnabled(boolean value) // when the button isn't enabled no 3D borders are shown
	{
		// Decoration is reapplied so a disabled button loses its border immediately.
		super.setEnabled(value);
		updateDecoration();
	}

	public void updateUI() {
		// A look-and-feel change reinstalls border and fill defaults, so the decoration is
		// reapplied.
		super.updateUI();
		updateDecoration();
	}

	private void updateDecoration () {
		this.setContentAreaFilled(this.isTouched && this.isEnabled());
		if (this.isActive && this.isEnabled())
			this.setBorder(new BevelBorder(BevelBorder.LOWERED));
		else if (this.isTouched && this.isEnabled())
			this.setBorder(new BevelBorder(BevelBorder.RAISED));
		else
			this.setBorder(null);
	}
}
