/*
 * Writes a model tree to an XML file in the form ModelLoader reads back. save sets up a kXML
 * serializer on the file. traverse then emits each element as a tag named after its class,
 * followed by its attributes, its children and, for the root Model, its connections. Each
 * element's hashCode is written as its id and, prefixed with "#", as the href of every reference
 * to it, which is how the loader matches them.
 */
package org.lannodex.limo.model;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kxml2.io.KXmlSerializer;
import org.lannodex.limo.util.LogFile;
import org.xmlpull.v1.XmlSerializer;

/**
 * Saves a model to XML file using an ad-hoc XML-DOM parser
 * that is called KXML.
 */
public class ModelSaver {

	// model to save
	private Model model;
	
	// XML stream serializer to output using
	private XmlSerializer xml;
	
	static private final SimpleDateFormat dateFormat= new SimpleDateFormat("yyyyMMdd_HH:mm:ss");

	//*****************************************************************************/
	// Interface                                                                  */
	//*****************************************************************************/

	/**
	 * Constructs the model saver.
	 */
	public ModelSaver(Model model) {
		this.model= model;
	}


	//*****************************************************************************/
	// Save                                                                       */
	//*****************************************************************************/
	
	// traverse the model tree and output XML
	private void traverse(ModelElement element) throws IOException {
		String cls= element.getClass().getName();
		// Keeps only the simple class name, e.g. "org.lannodex.limo.model.Model" becomes "Model",
		// which the loader maps back to a class by prepending its prefixes.
		cls= cls.substring(cls.lastIndexOf('.') + 1);

		xml.startTag(null,cls);
		
		xml.attribute(null, "name", element.getName());
		xml.attribute(null, "id", "" + element.hashCode());

		if (element instanceof ModelFigureElement) {
			ModelFigureElement fe= (ModelFigureElement)element;

			Rectangle bounds= fe.getBounds();
			if (bounds != null) {
				xml.attribute(null, "x", "" + bounds.x);
				xml.attribute(null, "y", "" + bounds.y);
				xml.attribute(null, "width", "" + bounds.width);
				xml.attribute(null, "height", "" + bounds.height);
			}
		}

		saveAttributes(element);

		if (element instanceof ModelFigureElement) {
			ModelFigureElement fe= (ModelFigureElement)element;
			
			for (int i= 0; i < fe.getChildCount(); i++) {
				traverse(fe.getChild(i));
			}
			
			// Connections are written after all child figures, inside the Model tag, because the
			// loader passes the model as parent to every connection child.
			if(element instanceof Model) {
				Model mod= (Model)element;
				for(int i=0; i< mod.getConnectionCount(); i++) {
					traverse(mod.getConnection(i));
				}
			}
			
		} else if (element instanceof ModelConnectionElement) {
			// Only interior points are written, so a three-point connection produces one Point tag
			// and no Start or End tag.
			Point[] points= ((ModelConnectionElement)element).getPoints();
			if (points != null)
				for (int i= 1; i < points.length - 1; i++) {
					xml.startTag(null, "Point");
					xml.attribute(null, "x", "" + points[i].x);
					xml.attribute(null, "y", "" + points[i].y);
					xml.endTag(null, "Point");
				}
		}

		xml.endTag(null, cls);
	}

		// save all non-empty primitive and reference attributes
	private void saveAttributes(ModelElement element) throws IOException {
		for (int i= 0; i < element.getAttributeCount(); i++) {
			ModelAttribute attr= element.getAttribute(i);
			// Empty attributes and those whose value equals "" are left out entirely.
			if (!attr.isEmpty() && !"".equals(attr.getValue())) {
				xml.startTag(null, "Attribute");
				xml.attribute(null, "name",attr.getName());
				
				if (attr instanceof ModelPrimitiveAttribute) {
					ModelPrimitiveAttribute pa= (ModelPrimitiveAttribute)attr;
					
					if(!pa.isEmpty()) {
						if(pa.getType() == ModelPrimitiveAttribute.TYPE_DATE) {
							// Dates use the pattern the loader tries first. Other values use
							// getString, e.g. a Color becomes "0x" plus six hex digits, which
							// Color.decode accepts on reload.
							String date = dateFormat.format(pa.getDate(), new StringBuffer(), new FieldPosition(0)).toString();
							xml.text(date);
						} else {
							xml.text(pa.getString());
						}
					}
					
				}
				else if (attr instanceof ModelAssociationEnd) {
					ModelAssociationEnd ae= (ModelAssociationEnd)attr;
				
					if (ae.isMultiple()) {
						for (int j= 0; j < ae.getAssociateCount(); j++) {
							xml.startTag(null, "Item");
							xml.attribute(null, "href", "#" + ae.getAssociate(j).hashCode());
							xml.endTag(null, "Item");
						}
					}
					else {
						// A single-valued end puts its href on the Attribute tag itself, taken
						// from associate 0, while a multiple end writes one Item per associate.
						xml.attribute(null, "href", "#" + ae.getAssociate(0).hashCode());
					}
				}
				
				xml.endTag(null, "Attribute");
			}	
		}	
	}

	/**
	 * Saves a model to a certain file.
	 *
	 * @param filename Path to file to write to.
	 */
	public void save(String filename) throws IOException {
		LogFile.log("Saving model \"" + filename + "\"...");


		// open output stream
		OutputStream file= new BufferedOutputStream(new FileOutputStream(filename));

		xml= new KXmlSerializer();
		xml.setOutput(file, "utf-8");

		// The header comment and line break come before indentation is enabled. The file is closed
		// in finally even if traversal fails.
		xml.comment("Created " + new Date() + " by " + System.getProperty("user.name"));
		xml.ignorableWhitespace("\r\n");
		xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

		// traverse
		try {
			traverse(model);

			xml.flush();
		} finally {
			file.close();
		}

		LogFile.log("Ok.");
	}

}
