/*
 * Holds a refinement location given by an x and y coordinate, with change tracking and XML
 * round-tripping; it draws nothing and has no key picture. Setters call the inherited
 * setAsModified only when the value actually differs. getXMLForm adds the attributes x and y to
 * the element from getXMLForm2, and the nested importer reads those same names back into a fresh
 * point.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * An implementation of @see com.rentatix.metier.objfoxta.Refinement for a point. 
 */
public class RefinementPoint extends Refinement implements XMLExportable2<RefinementPoint, RefinementPoint.RefinementPointImporter> {
	/**
	 * Both coordinates start at 0 in a new point.
	 */
	private double x, y;
	public RefinementPoint(){
		super();
		x	= 0;
		y	= 0;
	}
	/**
	 * Get x
	 * @return
	 */
	public double getX() {
		return x;
	}
	/**
	 * Set x
	 * @param newX
	 */
	public void setX(double newX) {
		// The comparison is exact, so setting x to its current value does not flag a change.
		if(x != newX)
			setAsModified();
		x = newX;
	}
	/**
	 * Get y
	 * @return
	 */
	public double getY() {
		return y;
	}
	/**
	 * Set y
	 * @param newY
	 */
	public void setY(double newY) {
		if(y != newY)
			setAsModified();
		y = newY;
	}
	/**
	 * Draws nothing
	 */
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
	}
	/**
	 * {@inheritDoc}
	 */
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}
	/**
	 * {@inheritDoc}
	 */
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}
	/**{@inheritDoc}*/
	public SmartElement getXMLForm(String exportString) {
		final SmartElement smartElement = getXMLForm2(exportString);
		smartElement.setAttribute2("x", Double.valueOf(x));
		smartElement.setAttribute2("y", Double.valueOf(y));
		return smartElement;
	}
	/*** This class permits to recreate a Point. */
	public static class RefinementPointImporter implements XMLExportable2.XMLImporter2<RefinementPoint>{
		public RefinementPoint readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			final RefinementPoint refinementPoint = new RefinementPoint();
			// Direct field assignment bypasses the setters, so an imported point is not marked
			// modified by this method; each Double read is unboxed into its field.
			refinementPoint.x = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "x");
			refinementPoint.y = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "y");
			return refinementPoint;
		}
	}
}
