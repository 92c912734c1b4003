/*
 * Reads an XML file into a model tree and then links association ends to the elements they
 * reference. load parses the whole file into a kXML DOM. traverse then walks the first root
 * element depth-first, creating each element by reflection from its tag name and setting its
 * bounds or connection points before calling loadAttributes. Primitive values are set at once, but
 * association references are only recorded in unresolved, because their targets may appear later
 * in the file. resolve then turns those strings into objects, using the id table that traversal
 * filled.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.lannodex.limo.util.LogFile;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Loads a model from XML file using an ad-hoc XML DOM parser
 * that is called KXML.
 */
public class ModelLoader {

	// prefixes for finding implementation classes
	private String[] prefix;

	// elements not yet resolved
	private Hashtable unresolved;
	
	// elements that were parsed with their ID
	private Hashtable elements;

	/**
	 * Same pattern ModelSaver writes dates with, so saved dates succeed on the first parse attempt
	 * in loadAttributes.
	 */
	static private final SimpleDateFormat dateFormat= new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
	
	//*****************************************************************************/
	// Interface                                                                  */
	//*****************************************************************************/

	/**
	 * Constructs the model loader with prefixes to locate implementation classes.
	 * The prefixes are tried in order of appearance.
	 */
	public ModelLoader(String[] prefix) {
		this.prefix= prefix;
	}

	//*****************************************************************************/
	// Load                                                                       */
	//*****************************************************************************/

	// creates a class instance from a string by locating it's implementation,
	// the prefix is tried on the class name passed, if a prefix resolves to
	// a class that can be loaded the element is instantiated
	private ModelElement createInstance(String type) throws ModelException {
		// Prefixes are tried in order and joined directly to the tag name. A missing class or one
		// that cannot be instantiated moves on to the next prefix. Any other failure, including a
		// class that is not a ModelElement, is logged and also moves on. The ModelException is
		// thrown only when every prefix fails.
		for (int i= 0; i < prefix.length; i++) {
			String full= prefix[i] + type;
			try {
				return (ModelElement) Class.forName(full).newInstance();
			} catch (ClassNotFoundException ex) {
				continue;
			} catch (InstantiationException ex) {
				continue;
			} catch (Exception ex) {
				LogFile.log(ex);
			}
		}

		throw new ModelException("Unbekanntes XML-Element \"" + type + "\".");
	}

	// traverses the XML tree depth-first, pre-order and caches references
	private ModelElement traverse(Element element, ModelFigureElement parent) throws ModelException {
		String type= element.getName();
		ModelElement result= createInstance(type);			
		// A duplicate id only logs a warning, and the later element replaces the earlier one, so
		// "#id" references resolve to the last element with that id.
		String id= element.getAttributeValue(null, "id");
		if (id != null) {
			if (elements.containsKey(id))
				LogFile.log("Warnung: Doppelte ID " + id, LogFile.WARNING);
			elements.put(id, result);
		}

		if (result instanceof ModelFigureElement) {
			String name= element.getAttributeValue(null, "name");

			// If any of x, y, width or height is missing or not a number, the caught exception
			// leaves the whole rectangle at 0,0,0,0. For example, x="5" with no y gives an empty
			// rectangle at the origin.
			Rectangle bounds= new Rectangle(0, 0, 0, 0);
			try {
				int x= Integer.parseInt(element.getAttributeValue(null, "x"));
				int y= Integer.parseInt(element.getAttributeValue(null, "y"));
				int width= Integer.parseInt(element.getAttributeValue(null, "width"));
				int height= Integer.parseInt(element.getAttributeValue(null, "height"));
				bounds= new Rectangle(x, y, width, height);
			} catch (Exception ex) {
			}

			result.setName(name);
			((ModelFigureElement) result).setBounds(bounds);
			((ModelFigureElement) result).setParent(parent);
		}
		else if (result instanceof ModelConnectionElement) {
			((ModelConnectionElement)result).setModel((Model)parent);

			String name= element.getAttributeValue(null, "name");
			result.setName(name);

			// Start and End default to (0,0) when missing. Start goes to index 0 and End after all
			// Point children, so Start(1,2), Point(3,4), End(5,6) gives [(1,2),(3,4),(5,6)].
			Point start= new Point();
			Point end= new Point();
			Vector temp= new Vector();
			for (int i= 0; i < element.getChildCount(); i++) {
				Element child= element.getElement(i);	
				if (child == null)
					continue;
				
				if ("Start".equals(child.getName())) {
					int x= Integer.parseInt(child.getAttributeValue(null, "x"));
					int y= Integer.parseInt(child.getAttributeValue(null, "y"));
					start= new Point(x, y);
				}
				else if ("Point".equals(child.getName())) {
					int x= Integer.parseInt(child.getAttributeValue(null, "x"));
					int y= Integer.parseInt(child.getAttributeValue(null, "y"));
					temp.add(new Point(x, y));
				}
				else if ("End".equals(child.getName())) {
					int x= Integer.parseInt(child.getAttributeValue(null, "x"));
					int y= Integer.parseInt(child.getAttributeValue(null, "y"));
					end= new Point(x, y);
				}
			}
			temp.insertElementAt(start, 0);
			temp.addElement(end);

			Point[] points= new Point[temp.size()];
			for (int i= 0; i < points.length; i++) {
				points[i]= (Point)temp.elementAt(i);
			}
			((ModelConnectionElement) result).setPoints(points);
		}
		else {
			throw new ModelException("XML-Element \"" + type + "\" paßt nicht in Hierarchie.");
		}

		loadAttributes(element, result);

		// Attribute, Start, Point and End children were already consumed, so only the remaining
		// children become model elements, with this element as their parent.
		for (int i= 0; i < element.getChildCount(); i++) {
			Element child= element.getElement(i);
			if (child == null)
				continue;
			if ("Attribute".equals(child.getName()))
				continue;
			if ("Start".equals(child.getName()) || "Point".equals(child.getName()) || "End".equals(child.getName()))
				continue;
			traverse(child, (ModelFigureElement)result);			
		}
		
		return result;		
	}

	// loads a model element's attribute values from XML
	private void loadAttributes(Element element, ModelElement target) {
		for (int i= 0; i < element.getChildCount(); i++) {
			Element child= element.getElement(i);
			if (child == null)
				continue;

			// Attributes the element does not declare are logged and skipped rather than failing
			// the load.
			if ("Attribute".equals(child.getName())) {
				String name= child.getAttributeValue(null, "name");
				
				int index= target.indexOfAttribute(name);
				if (index == -1) {
					LogFile.log("Warnung: Ignoriere unbekanntes Attribut " + name + ".", LogFile.WARNING);
					continue;
				}

				ModelAttribute attr= target.getAttribute(index);

				if (attr instanceof ModelPrimitiveAttribute) {
					ModelPrimitiveAttribute pa= (ModelPrimitiveAttribute)attr;
					// The value attribute wins; otherwise the text content is concatenated, and an
					// empty result becomes null.
					String s= child.getAttributeValue(null, "value");
					if (s == null) {
						s= "";
						for (int j= 0; j < child.getChildCount(); j++) {
							String t= child.getText(j);
							if (t != null)
								s += t;
						}
						
						if ("".equals(s))
							s= null;
					}
					
					// Dates are tried with the saver's pattern, then as a German short date. If
					// both fail, the raw string goes to setValue, which parses with its own
					// formatter and throws ModelException if that fails too.
					if(pa.getType() == ModelPrimitiveAttribute.TYPE_DATE && s != null) {
						try {
							Date date= dateFormat.parse(s);
							pa.setDate(date);
						} catch (ParseException pe) {
							try {
								DateFormat dFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMAN);
								pa.setDate(dFormatter.parse(s));
							} catch (ParseException pe2) {
								pa.setValue(s);
							}
							
						}
					} else
						pa.setValue(s);
				}
				else if (attr instanceof ModelAssociationEnd) {
					// Targets may not exist yet, so the raw href or value strings are stored under
					// the end: a Vector for multiple ends, a single string otherwise. A
					// single-valued Attribute needs href or value, since Hashtable rejects null
					// values.
					ModelAssociationEnd ae= (ModelAssociationEnd)attr;

					if (ae.isMultiple()) {

						// remember association end's references for resolving
						Vector items= new Vector();

						for (int j= 0; j < child.getChildCount(); j++) {
							Element item= child.getElement(j);
							if (item == null)
								continue;
							if ("Item".equals(item.getName())) {
								String id= item.getAttributeValue(null, "href");
								if (id != null)
									items.addElement(id);
								else
									items.addElement(item.getAttributeValue(null, "value"));
							}
						}

						// items are resolved later
						unresolved.put(ae, items);
					}
					else {
						String id= child.getAttributeValue(null, "href");
						if (id != null)
							unresolved.put(ae, id);
						else
							unresolved.put(ae, child.getAttributeValue(null, "value"));
					}
				}

			}
		}
	}


	// resolves references
	protected void resolve(Model model) {
		// Figure-owned ends are resolved in a first pass and connection-owned ends in a second,
		// and ends with any other parent stay unset. In multiple ends, String entries are replaced
		// in place by the resolved object, which may be null, and the same Vector is passed to
		// setValue.
		Enumeration keys;

		keys= unresolved.keys();
		while (keys.hasMoreElements()) {
			ModelAssociationEnd ae= (ModelAssociationEnd)keys.nextElement();
			if(ae.getParent() instanceof ModelFigureElement) {
				if (ae.isMultiple()) {
						Vector values= (Vector)unresolved.get(ae);
						for (int i= 0; i < values.size(); i++)
							if (values.elementAt(i) instanceof String)
								values.setElementAt(resolve(model, (String)values.elementAt(i)), i);
	
						ae.setValue(values, false);
					}
					else {
						ae.setValue(resolve(model, (String)unresolved.get(ae)), false);
					}
				}
		}

		keys= unresolved.keys();
		while (keys.hasMoreElements()) {
			ModelAssociationEnd ae= (ModelAssociationEnd)keys.nextElement();
			if(ae.getParent() instanceof ModelConnectionElement) {
				if (ae.isMultiple()) {
						Vector values= (Vector)unresolved.get(ae);
						for (int i= 0; i < values.size(); i++)
							if (values.elementAt(i) instanceof String)
								values.setElementAt(resolve(model, (String)values.elementAt(i)), i);
	
						ae.setValue(values, false);
					}
					else {
						ae.setValue(resolve(model, (String)unresolved.get(ae)), false);
					}
				}
		}
	}
	
	
	// resolves a single reference
	private Object resolve(Model model, String name) {
		// A leading "#" marks an id, e.g. "#42" looks up id "42" in elements, and anything else is
		// looked up by name in the model. Unresolvable references are logged and returned as null.
		Object o;
		if (name.startsWith("#"))
			o= elements.get(name.substring(1));
		else
			o= model.getElement(name);
			
		if (o == null)
			LogFile.log("Warnung: Kann Referenz auf " + name + " nicht auflösen.", LogFile.WARNING);
	
		return o;
	}


	/**
	 * Loads a file from disk into a model.
	 *
	 * @param filename Path to file to load.
	 */
	public Model load(String filename) throws IOException, XmlPullParserException {
		LogFile.log("Loading model \"" + filename + "\"...");
		// Both tables are recreated on each call, so one loader can load several files in turn.
		unresolved= new Hashtable();
		elements= new Hashtable();

		KXmlParser xml= new KXmlParser();
		Document document= new Document();

		InputStream file= new BufferedInputStream(new FileInputStream(filename));
		xml.setInput(file, "utf-8");

		LogFile.log("Parsing XML file...");
		try {
			document.parse(xml);
		} finally {
			file.close();
		}

		LogFile.log("Traversing DOM tree...");
		// Only the first element child is used, and it must map to Model because of the cast.
		// Later roots are ignored, and a document with no element child gives an IOException.
		for (int i= 0; i < document.getChildCount(); i++) {
			Element root= document.getElement(i);
			if (root == null)
				continue;
		
			Model model= (Model)traverse(root, null);
		
			LogFile.log("Resolving references...");
			resolve(model);
			
			LogFile.log("Ok.");
			return model;
		}
		
		throw new IOException("Empty file.");
	}

}
