/*
 * Holds a one-dimensional refinement range, bounded by two coordinates and carrying a ratio, with
 * change tracking and XML round-tripping. Each setter compares the new value with the stored one
 * and calls the inherited setAsModified only on a real change, so writing the same value leaves
 * the object unmodified. getXMLForm writes the three doubles as attributes on top of the element
 * built by getXMLForm2, and the nested importer reads the same three attribute names back, so a
 * name changed on one side must change on the other.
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
 * An implementation of @see com.rentatix.metier.objfoxta.Refinement for a linear
 * interval with steady refinement ratio. 
 */
public class RefinementInterval extends Refinement implements XMLExportable2<RefinementInterval, RefinementInterval.RefinementIntervalImporter> {
	/**
	 * Lower and upper bound of the range; nothing here keeps coordinate1 at or below coordinate2.
	 */
	private double coordinate1, coordinate2;
	private double ratio;
	/**
	 * A fresh interval covers 0 to 1 with ratio 2; the importer starts from these values and then
	 * overwrites all three.
	 */
	public RefinementInterval(){
		super();
		coordinate1 = 0;
		coordinate2 = 1;
		ratio = 2;
	}
	/**
	 * Get coordinate1
	 * @return
	 */
	public double getCoordinate1() {
		return coordinate1;
	}
	/**
	 * Set coordinate1
	 * @param newCoordinate1
	 */
	public void setCoordinate1(double newCoordinate1) {
		// Comparison is exact, so setting 0.5 twice in a row marks the object modified only the
		// first time.
		if(coordinate1 != newCoordinate1)
			setAsModified();
		coordinate1 = newCoordinate1;
	}
	/**
	 * Get coordinate2
	 * @return
	 */
	public double getCoordinate2() {
		return coordinate2;
	}
	/**
	 * Set coordinate2
	 * @param newCoordinate2
	 */
	public void setCoordinate2(double newCoordinate2) {
		if(coordinate2 != newCoordinate2)
			setAsModified();
		coordinate2 = newCoordinate2;
	}
	/**
	 * Get refinement ratio
	 * @return
	 */
	public double getRatio() {
		return ratio;
	}
	/**
	 * Set refinement ratio
	 * @param newRatio
	 */
	public void setRatio(double newRatio) {
		if(ratio != newRatio)
			setAsModified();
		ratio = newRatio;
	}
	/**
	 * Indicates wether this interval contains the given coordinate
	 */
	public boolean containsCoordinate(double coordinate){
		// Both bounds are inclusive: with the default range 0 to 1, both 0 and 1 return true,
		// while 1.0001 returns false; if coordinate1 is larger than coordinate2, no value is
		// contained.
		return coordinate >= coordinate1 && coordinate <= coordinate2;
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
		// The base element comes from the inherited getXMLForm2 with the same export string, and
		// the range values are then added to it as boxed doubles.
		final SmartElement smartElement = getXMLForm2(exportString);
		smartElement.setAttribute2("coordinate1", Double.valueOf(coordinate1));
		smartElement.setAttribute2("coordinate2", Double.valueOf(coordinate2));
		smartElement.setAttribute2("ratio", Double.valueOf(ratio));
		return smartElement;
	}
	/*** This class permits to recreate an Interval. */
	public static class RefinementIntervalImporter implements XMLExportable2.XMLImporter2<RefinementInterval>{
		public RefinementInterval readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			final RefinementInterval refinementInterval = new RefinementInterval();
			// Fields are assigned directly rather than through the setters, so reading does not
			// call setAsModified; each attribute value is cast to Double and unboxed into the
			// field.
			refinementInterval.coordinate1 = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coordinate1");
			refinementInterval.coordinate2 = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coordinate2");
			refinementInterval.ratio = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ratio");
			return refinementInterval;
		}
	}
}
