package org.lannodex.limo.application;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * String resource management.
 * Retrieves string from the static application resource
 * holder. Offers type casting of those values for easy access
 * to the members of the application resources. 
 */
public class Resource {
  
  // used so search for the specific properties
  private static ResourceBundle globalResources;
  private static Vector        specResources = new Vector();
  private static Vector    resourceNames = new Vector();
  
  static {
    // Runs at class load. Without a "constants" bundle, class initialisation fails and no Resource
    // method is usable.
    globalResources = ResourceBundle.getBundle("constants");
  }
    
    /**
     * Adds resources from classes specific for the implementation
     * by using the passed resource name
     * The behaviour is similar to the default loading of application
     * resources but it gives control over the default search path. 
     * @arguments theName     The name of the resource bundle.
     */
    static public void addSpecResources (String theName) {
      // A name already added is ignored. For an unknown name, getBundle throws
      // MissingResourceException before the name is recorded.
      if (resourceNames.indexOf(theName) == -1) { // not in collection
          specResources.add(ResourceBundle.getBundle(theName));
          resourceNames.add(theName);
      }
    }
    
  /**
   * Access the resource value directly.
   * @arguments name Name of the resource in the bundle.
   * @return String value or the name itself if no resource is found.
   */
  static public String getString (String name) {
    // search the special collection first, last added first
    
    for (int i=specResources.size()-1; i>=0; i--)
      try {
        // Bundles are searched newest first, so a later bundle overrides earlier ones and the
        // global bundle.
        return ((ResourceBundle)specResources.get(i)).getString(name);
      } catch (MissingResourceException e) {};
      
    // app resoureces can provide a default setting for all implemented files      
    try {
    	return globalResources.getString (name);
    } catch (MissingResourceException e) {
        // Returning the key itself marks a missing value, and getIconPath relies on that.
        return name;
    }
  }
  
  /**
   * Gets the icon represented by the passed resource string.
   * If no icon is set for the resource name, return 'standard icon'
   * @param 	resourcename Name of resource
   * @return  string of a local file path
   */
  static public String getIconPath (String resourcename) {
    
    String stdIcon = getString(resourcename +"Icon");
    
    // if icon id not set, load standard one
   	if (stdIcon.equals(resourcename + "Icon")) {
   		return getString("STANDARD_ICON");
   	}
    	
    return stdIcon;
    
  }
  
  /**
   * Access to char value for the passed key
   * @param  name Name of resource.
   * @return char First character of the resource string.
   */
  static public char getChar (String name)
  {
      // An empty value throws StringIndexOutOfBoundsException.
      return Resource.getString(name).charAt(0);
  }
  
  /**
   * Access to int value for the passed key
   * @param  name Name of resource.
   * @return int  Numeric value of the first character of the resource string.
   */
  static public int getInt (String name)
  {
      // Only the first character counts: "12" gives 1, "a" gives 10 and "-" gives -1.
      return Character.getNumericValue(Resource.getString(name).charAt(0));
  }
  
  /**
   * Access to color value for a passed key.
   * The complete string is analyzed as a color description in r,g,b format.
   * @param  name Name of resource.
   * @return Color
   */
  static public Color getColor (String name)
  {
      String[] values = getString(name).split(",");
      // Expects "r,g,b" without spaces, e.g. "255,128,0". Fewer than three parts throws
      // ArrayIndexOutOfBoundsException, and spaces make parseInt throw NumberFormatException.
      return new Color (Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]));
  }

}
