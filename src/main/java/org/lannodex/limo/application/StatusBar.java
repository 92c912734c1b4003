package org.lannodex.limo.application;

import java.awt.Font;

import javax.swing.JTextField;

/**
 * A status bar that can be added to a specific implementation.
 */
public class StatusBar extends JTextField 
{
  private Application parent;

  /**
   * Plain non-editable JTextField showing the application title.
   */
  public StatusBar (Application theOwner)
  {
      // Starts with the resolved title, or the key itself if missing, 40 columns wide.
      super(Resource.getString("APP_TITLE"), 40);
      parent = theOwner;
      this.setEditable(false);
      this.setFont(new Font("ARIAL", Font.BOLD, 13));
   }
}
