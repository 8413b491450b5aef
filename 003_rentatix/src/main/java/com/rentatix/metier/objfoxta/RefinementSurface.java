/*
 * Holds a rectangular refinement region, spanning x1 to x2 horizontally and y1 to y2 vertically,
 * plus a ratio, with change tracking, containment tests and XML round-tripping. The five setters
 * each call the inherited setAsModified only when the stored value changes. containsXY combines
 * the two axis tests, so a point must lie in both ranges. getXMLForm writes five attributes onto
 * the element from getXMLForm2, and the nested importer reads the same five names back.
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

public class RefinementSurface extends Refinement implements XMLExportable2<RefinementSurface, RefinementSurface.RefinementSurfaceImporter> {
	/**
	 * Bounds of the rectangle; no ordering between x1 and x2 or between y1 and y2 is enforced.
	 */
	private double x1, x2, y1, y2;
	private double ratio;
	/**
	 * The defaults give the unit square from (0,0) to (1,1) with ratio 2.
	 */
	public RefinementSurface(){
		super();
		x1	= 0;
		x2	= 1;
		y1	= 0;
		y2	= 1;
		ratio = 2;
	}
	//====Getteurs/Setteurs===========================================================================
	public double getX1() {
		return x1;
	}
	public void setX1(double newX1) {
		// This is an exact comparison, as in the other setters: only a differing value flags the
		// object modified.
		if(x1 != newX1)
			setAsModified();
		x1 = newX1;
	}
	public double getX2() {
		return x2;
	}
	public void setX2(double newX2) {
		if(x2 != newX2)
			setAsModified();
		x2 = newX2;
	}
	public double getY1() {
		return y1;
	}
	public void setY1(double newY1) {
		if(y1 != newY1)
			setAsModified();
		y1 = newY1;
	}
	public double getY2() {
		return y2;
	}
	public void setY2(double newY2) {
		if(y2 != newY2)
			setAsModified();
		y2 = newY2;
	}
	public double getRatio() {
		return ratio;
	}
	public void setRatio(double newRatio) {
		if(ratio != newRatio)
			setAsModified();
		ratio = newRatio;
	}
	/**
	 * The test is inclusive on both ends; if x1 is greater than x2, it returns false for every
	 * value.
	 */
	public boolean containsX(double value){
		return value >= x1 && value <= x2;
	}
	public boolean containsY(double value){
		return value >= y1 && value <= y2;
	}
	/**
	 * Example with the defaults: (1, 0.5) is inside because both ends are inclusive, while (1.2,
	 * 0.5) fails the x test.
	 */
	public boolean containsXY(double x, double y){
		return containsX(x) && containsY(y);
	}
	//===Some methods====================================================================
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
	}
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}
	//==Creation-recreation of the object in XML==========================================================
	public SmartElement getXMLForm(String exportString) {
		// The attribute names written here must match the ones read in readObjectFrom below.
		final SmartElement smartElement = getXMLForm2(exportString);
		smartElement.setAttribute2("x1", Double.valueOf(x1));
		smartElement.setAttribute2("x2", Double.valueOf(x2));
		smartElement.setAttribute2("y1", Double.valueOf(y1));
		smartElement.setAttribute2("y2", Double.valueOf(y2));
		smartElement.setAttribute2("ratio", Double.valueOf(ratio));
		return smartElement;
	}
	public static class RefinementSurfaceImporter implements XMLExportable2.XMLImporter2<RefinementSurface>{
		public RefinementSurface readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			// Fields are set directly, so no setAsModified call is made while importing.
			final RefinementSurface refinemtnSurface = new RefinementSurface();
			refinemtnSurface.x1 = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "x1");
			refinemtnSurface.x2 = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "x2");
			refinemtnSurface.y1 = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "y1");
			refinemtnSurface.y2 = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "y2");
			refinemtnSurface.ratio = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ratio");
			return refinemtnSurface;
		}
	}
}
