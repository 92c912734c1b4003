/*
 * A fixed 40 by 40 palette button that loads its icon, waits for the image to finish loading, and,
 * when built with a tool, registers itself as that tool's listener. Mouse enter and exit events
 * and tool events update the touched, active and permanent flags. Each change then calls
 * updateDecoration, which derives the fill and border from those flags and the enabled state. A
 * double click on a non-default button marks it permanent, which is drawn as a small plus badge
 * until the tool is deactivated or disabled.
 */
package org.lannodex.limo.application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ImageIcon;
import javax.swing.border.BevelBorder;

import org.gardefen.framework.GardeFenRuntimeException;
import org.gardefen.framework.Tool;
import org.gardefen.framework.ToolListener;
import org.gardefen.util.Iconkit;
import org.gardefen.util.PaletteButton;
import org.gardefen.util.PaletteIcon;
import org.gardefen.util.PaletteListener;

/**
 * A button for palettes.
 * Every toolbutton has an icon and may activate a tool.
 * The button listens to the events of its tool.
 */
public class MyToolButton extends PaletteButton implements ToolListener {

    /**
     * Default buttons are excluded from the permanent mode in mouseClicked.
     */
    private boolean isDefault;
    private boolean isPermanent;
    private boolean isTouched;
    private boolean isActive;

    /**
     * the tool that is fired
     */
    private Tool myTool;

    /**
     * Palette icon of this button.
     */
    private PaletteIcon myIcon;

    private Image [] im = new Image[3];

    /**
     * This constructor is used for buttons without a tool.
     */
    public MyToolButton(PaletteListener listener, String iconName, String name, 
			boolean _isDefault)
    {
	super(listener);

	isDefault = _isDefault;
	this.setBorder(null);
	this.setEnabled(true);

	Iconkit kit = Iconkit.instance();

	if (kit == null)
	    throw new GardeFenRuntimeException("Iconkit instance isn't set");
	
	// The icon is looked up as iconName plus "1.png", falling back to "1.gif"; for "Select" that
	// is "Select1.png", then "Select1.gif".
	Image img = kit.loadImageResource(iconName + "1.png");

	if (img == null) {
	    img = kit.loadImageResource (iconName + "1.gif");
	}

	// Blocks until the image has loaded or failed; any exception, such as an interrupt, is
	// swallowed and construction continues.
	MediaTracker tracker = new MediaTracker (this);
	tracker.addImage (img, 0);

	try {
      tracker.waitForAll();
    } 
    catch (Exception e) {
      // ignored
    }

	this.setName(name);
	this.setToolTipText(name);
	this.setContentAreaFilled(false);
	this.setIcon(new ImageIcon(img));
    }

    /**
     * This c'tor is used for buttons that activate a tool.
     */
    public MyToolButton(PaletteListener listener, String iconName, String name, 
			  Tool tool, boolean _isDefault)
    {
	super(listener);

	isDefault = _isDefault;
	// The initial enabled state mirrors the tool's usability; later toolUsable and toolUnusable
	// events keep it in step.
	tool.addToolListener(this);
	this.setEnabled(tool.isUsable());
	this.setBorder(null);

	Iconkit kit = Iconkit.instance();

	if (kit == null)
	    throw new GardeFenRuntimeException("Iconkit instance isn't set");
	
	// Unlike the tool-less constructor, a plain iconName plus ".png" is tried first, before the
	// "1" variants.
	Image img = kit.loadImageResource(iconName + ".png");

	if (img == null) {
	    img = kit.loadImageResource(iconName + "1.png");
	    if (img == null) {
		img = kit.loadImageResource (iconName + "1.gif");
	    }
	}


	MediaTracker tracker = new MediaTracker (this);
	tracker.addImage (img, 0);

	try {
      tracker.waitForAll();
    } 
    catch (Exception e) {
      // ignored
    }

	this.setTool(tool);
	this.setName(name);
	this.setToolTipText(name);
	this.setContentAreaFilled(false);
	this.setIcon(new ImageIcon(img));
    }
	
    /**
     * Gets the tool associated with this button.
     */
    public Tool tool() {
	return myTool;
    }

    public String name () {
	return this.getName();
    }

    public Object attributeValue () {
	return this.tool();
    }

    public Dimension getMinimumSize() {
	return new Dimension(40,40);
    }
    public Dimension getPreferredSize() {
	return new Dimension(40,40);
    }
    public Dimension getMaximumSize() {
	return new Dimension(40,40);
    }

    /**
     * The flag is reassigned on every enabled click, so a single click clears a permanence set
     * earlier; it is set before super.mouseClicked forwards the event, so isPermanent already
     * reflects this click.
     */
    public void mouseClicked(MouseEvent e) {

	// a double click keeps the tool active
	if (this.isEnabled() && !isDefault)
	    this.isPermanent = (e.getClickCount() == 2);

	super.mouseClicked(e);
    }
    public void mouseEntered(MouseEvent e) {

	super.mouseEntered(e);
	isTouched = true;
	updateDecoration();

    }
    public void mouseExited(MouseEvent e) {

	super.mouseExited(e);
	isTouched = false;
	updateDecoration();

    }

    public boolean isPermanent() {
	return this.isPermanent;
    }

    public void paint (Graphics g) {

	g.getFontMetrics();
	int w = this.getWidth();
	int h = this.getHeight();

	super.paint(g);

	// mark a permanent tool with a small plus sign
	if (this.isPermanent) {
	    g.setColor(Color.white);
	    g.fillRect(w-10,h-12,8,8);
	    g.setColor(Color.darkGray);
	    g.drawRect(w-10,h-12,8,8);
	    g.drawLine(w-8,h-8,w-4,h-8);
	    g.drawLine(w-6,h-10,w-6,h-6);
	}
    }

    /**
     * Resets the button when its tool is deactivated.
     */
    public void toolDeactivated(EventObject toolEvent) {
	// reset if neccessary
	this.isPermanent = false;
	this.isActive = false;
	updateDecoration();
    }
    public void toolDisabled(EventObject toolEvent) {
	// reset if neccessary
	this.isPermanent = false;
	this.isActive = false;
	this.setEnabled(false);
	updateDecoration();
    }
    public void toolUsable(EventObject toolEvent) {
	this.setEnabled(true);
	updateDecoration();
    }
    public void toolUnusable(EventObject toolEvent) {
	this.setEnabled(false);
	// Becoming unusable also clears the selection, while toolDisabled instead clears the permanent
	// and active flags.
	this.setSelected(false);
	updateDecoration();
    }
    public void toolActivated(EventObject toolEvent) {
	this.isActive = true;
	updateDecoration();
    }
    public void toolEnabled(EventObject toolEvent) {
	this.setEnabled(true);
	updateDecoration();
    }

    ////////////////////////////////////////////////////////////

    private PaletteIcon getPaletteIcon() {
	return this.myIcon;
    }
    private void setPaletteIcon(PaletteIcon icon) {
	this.myIcon = icon;
    }
    private void setTool(Tool tool) {
	this.myTool = tool;
    }

  /**
   * Reapplying the decoration after the UI delegate is reinstalled keeps a look-and-feel switch
   * from replacing the null border with its default one.
   */
  public void updateUI() {
    super.updateUI();
    updateDecoration();
  }

  /**
   * An active enabled button is shown lowered, a hovered enabled button is shown raised and
   * filled, and every other state is flat with no border.
   */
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
