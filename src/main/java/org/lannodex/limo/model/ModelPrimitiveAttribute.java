package org.lannodex.limo.model;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Holds one value of one of the TYPE_* classes, where null means empty. String input is converted
 * according to the type.
 */
public class ModelPrimitiveAttribute extends ModelAttribute {

	// possible types of this primitive attribute

	public static final Class TYPE_BOOLEAN= Boolean.class;
	/**
	 * Types are compared with ==, so the type passed to the constructor must be one of these Class
	 * objects.
	 */
	public static final Class TYPE_INTEGER= Integer.class;
	public static final Class TYPE_STRING= String.class;
	public static final Class TYPE_COLOR= Color.class;
	public static final Class TYPE_DATE= Date.class;
	  public static final Class TYPE_URL = URL.class;
	
	private Class type;
	private Object value;
	private DateFormat dFormatter;

	//*****************************************************************************/
	// Construction                                                               */
	//*****************************************************************************/
	
	public ModelPrimitiveAttribute(ModelElement parent, String name, int access, Class type) {
		super(parent, name, access);
		
		// determine value type
		this.type= type;

		// The short date format of the default locale, set lenient, is used for every string
		// conversion of dates in this class, both parsing and formatting.
		this.dFormatter = DateFormat.getDateInstance(DateFormat.SHORT);
		this.dFormatter.setLenient(true);
		
		// clear() goes through setValue, so the parent's listeners are already notified during
		// construction.
		clear();
	}

	//*****************************************************************************/
	// Type and value                                                             */
	//*****************************************************************************/

	/**
	 * Returns type of this primitive attribute as class
	 */
	public Class getType() {
		return type;
	}

	/**
	 * Returns value as object
	 */
	public Object getValue() {
		return value;
	}
	
	/**
	 * Sets value from object or string (parsed depending on type), an exception
	 * is raised if the object passed does not match the attribute's value type,
	 * violates type constraints, or if the string value cannot be parsed/instan-
	 * tiated.
	 */
	public void setValue(Object value) {

		// try to instantiate value from string
		if (value instanceof String && type != TYPE_STRING) {
			// Strings are converted only for non-String types. A type matching none of the
			// branches keeps the String, which then fails the isInstance check.
			try {
				if (type == TYPE_BOOLEAN) {
					// Matching is exact and case-sensitive, so "TRUE" is rejected.
					if ("true".equals(value))
						value= Boolean.TRUE;
					else if ("false".equals(value))
						value= Boolean.FALSE;
					else
						throw new IllegalArgumentException();
				}
				
				else if (type == TYPE_INTEGER)
					try {
						value= new Integer((String)value);
                    } catch (NumberFormatException ex) {
						throw new IllegalArgumentException();
                    }
					
     			else if (type == TYPE_COLOR) {
	     			// Color.decode accepts "0xff0000", "#ff0000" or "16711680", all giving red.
	     			// The "0x" form from getString() therefore reads back.
	     			value= Color.decode(value.toString());
				}
				
				else if 	(type == TYPE_DATE) {
					try {						
						value= dFormatter.parse((String) value);						
					}catch (ParseException ex) {
						throw new IllegalArgumentException(ex.getMessage());
					}
				} 
				else if (type == TYPE_URL) {
					try {
						value= convertStringToURL((String) value);
					} catch (MalformedURLException ex) {
						throw new IllegalArgumentException(ex.getMessage());
					}					
				}
			}
			catch (Exception ex) {
				// Every conversion failure is wrapped with the offending string and the attribute
				// name.
				throw new ModelException("Illegaler Wert \"" + value + "\" für Attribut \"" + name + "\"", ex);
			}
		}

		// check if value can be set
		if (value != null && !type.isInstance(value))
			throw new ModelException("Illegaler Wert für Attribut \"" + name + "\"");

		// set value
		this.value= value;

		// notify the parent's listeners
		if (parent != null)
			for (int j= 0; j < parent.getListenerCount(); j++) {
				// Each listener receives two calls per change, the attribute form first and then
				// the name/value form.
				parent.getListener(j).onSetAttribute(parent,  this);
				parent.getListener(j).onSetAttribute(parent, name, value);
			}
		changed();
		if(parent != null)
			parent.primitiveAttributeChanged(this);
	}


	// strings without "file:", "http:" or "https:" scheme are taken as file paths
	private URL convertStringToURL(String s) throws MalformedURLException {
		// Only the "file:", "http:" and "https:" prefixes are recognised. For example, "img/a.png"
		// becomes the relative URL "file:img/a.png".
		if (!s.startsWith("file:") && !s.startsWith("http:") && !s.startsWith("https:")) {
			s= "file:" + s;
		}
		return new URL(s);
	}

	//*****************************************************************************/
	// String representation                                                      */
	//*****************************************************************************/

	/**
	 * Returns a textual representation of the attribute.
	 */
	public String toString() {
		if (isEmpty()) return name + " = (null)";
		else return name + " = " + value.toString();
	}

	//*****************************************************************************/
	// State setting and getting                                                  */
	//*****************************************************************************/

	/**
	 * Tells whether the attribute has an arbitrary value, as opposed to null (unknown).
	 */
	public boolean isEmpty() {
		return value == null;
	}

	/**
	 * Assigns a default value.
	 */
	public void clear() {
		// Boolean defaults to false, String to "", Date to the current time, and everything else
		// to null.
		if (type == TYPE_BOOLEAN) {
			setValue(new Boolean(false));
		}
		else if (type == TYPE_INTEGER) {
			setValue(null);
		}
		else if (type == TYPE_STRING) {
			setValue(new String(""));
		}
		else if (type == TYPE_DATE) {
			setValue(new Date());
		}
		else {
			setValue(null);
		}
	}

	/**
	 * Returns boolean value.
	 */
	public boolean getBoolean() {
		if (value == null)
			return false;
		return ((Boolean)value).booleanValue();
	}

	/**
	 * Returns integer value.
	 * <p>null gives 0
	 */
	public int getInteger() {
		// Goes through toString(), so null gives 0.
		return value == null ? 0 : Integer.parseInt(value.toString());
	}

	// pads the hex string with leading zeros up to the given length
	private String toHex(int i, int length) {
		String result= Integer.toHexString(i);
		while (result.length() < length) result= "0" + result;
		return result;
	}

	/**
	 * Returns string value.
	 *
	 * <p> <b>ColorWarning</b> Returns hex-string of Color-object
	 */
	public String getString() {

		if (value == null) {
			return null;
		}
		else if 	(type == TYPE_COLOR) {
			Color c= (Color)value;
			// toHex pads each channel to two digits. For example, Color(255, 8, 0) gives
			// "0xff0800" rather than "0xff80".
			return "0x" + toHex(c.getRed(), 2) + toHex(c.getGreen(), 2) + toHex(c.getBlue(), 2);
		}
		else if 	(type == TYPE_DATE) {
			System.out.println("DateString von ModelPrimitiveAttribute: " + dFormatter.format (getDate()));
			return dFormatter.format(getDate());
		} else {
			return value.toString();
		}

	}

	/**
	 * Return color value.
	 */
	public Color getColor() {
		return value == null ? null : (Color)value;
	}

	/**
	 * Return date value.
	 */
	public Date getDate() {
		return value == null ? null : (Date)value;
	}
	
	/**
	 * Return URL value.
	 */
	public URL getURL() {
		return value == null ? null : (URL)value;
	}

	/**
	 * Sets boolean value.
	 */
	public void setBoolean(boolean b) {
		setValue(new Boolean(b));
	}

	/**
	 * Sets integer value.
	 */
	public void setInteger(int i) {
		setValue(new Integer(i));
	}

	/**
	 * Sets string value.
	 */
	public void setString(String s) {
		setValue(s);
	}

	/**
	 * Sets color value.
	 */
	public void setColor(Color c) {
		setValue(c);
	}
	
	/**
	 * Sets date value.
	 */
	public void setDate(Date d) {
		setValue(d);
	}	
	
	public void setURL(URL u) {
		setValue(u);
	}

	/**
	 * Tells whether the given object can be set as a value for this attribute.
	 */
	public boolean canSetValue(Object value) {
		if (value == null)
			return true;
			
		// Null is always accepted. Dates accept a Date or a String the lenient formatter can
		// parse, and Integers accept an Integer or a parseable String. Boolean and Color accept
		// their own type or a String that setValue can convert.
		if (type == Date.class) {
			if(value instanceof Date || value instanceof String) {
			} else {
				return false;
			}
			if (value instanceof String) {
				try {
					dFormatter.parse((String)value);
				} catch(ParseException pe) {
					return false;
				}
			}
			return true;
		}
		if (type == String.class)
		{
			return value instanceof String || value == null;
		}
		if (type == Boolean.class)
			return value instanceof Boolean || "true".equals(value) || "false".equals(value);
		if (type == Integer.class) {
			if (value instanceof Integer || value instanceof String)
				try {
					Integer.parseInt(value.toString());
				}
				catch (NumberFormatException ex) {
					return false;
				}
			
			else return false;
			return true;
		}
		if (type == Color.class) {
			if (value instanceof String)
				try {
					Color.decode((String)value);
				}
				catch (NumberFormatException ex) {
					return false;
				}
			else return value instanceof Color;
			return true;
		}
		if (type == URL.class) {
			if (value instanceof URL)
				return true;
			if (!(value instanceof String))
				return false;
			try {
				convertStringToURL((String) value);
				return true;
			} catch (MalformedURLException ex) {
				return false;
			}
		}
		return false;
	}
	
    /**
     * Always null; no fixed set of values is offered.
     */
    public Object[] getPossibleValues() {
		return null;
	}
}
