/*
 * Holds one coordinate value, written to and read from the XML attribute "coordinate". It paints
 * nothing and has no legend picture.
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

public class RefinementCoordinate extends Refinement implements XMLExportable2<RefinementCoordinate, RefinementCoordinate.RefinementCoordinateImporter> {
	private double coordinate = 0d;

	public double getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(double coordinate) {
		// Marks the object modified only on a real change, so setting 2.0 twice marks it once; NaN
		// never equals itself and marks it every time.
		if (this.coordinate != coordinate) setAsModified(); // On ne repasse en modifié que si nécéssaire
		this.coordinate = coordinate;
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
	}

	@Override
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}

	public static class RefinementCoordinateImporter implements XMLExportable2.XMLImporter2<RefinementCoordinate> {
		@Override
		public RefinementCoordinate readObjectFrom(SmartElement element, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			RefinementCoordinate refinement = new RefinementCoordinate();
			// Writes the field directly, bypassing setCoordinate, so reading does not mark the
			// object modified.
			refinement.coordinate = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coordinate");
			return refinement;
		}
	}

	public SmartElement getXMLForm(String name) {
		// The attribute name must match the one the importer reads.
		SmartElement element = getXMLForm2(name);
		element.setAttribute2("coordinate", coordinate);
		return element;
	}
}
