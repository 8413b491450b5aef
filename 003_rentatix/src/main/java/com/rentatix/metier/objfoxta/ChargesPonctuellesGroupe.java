/*
 * Groups point loads on top of LoadsGroup and adds a legend arrow and XML round-tripping.
 * getXMLForm writes each load as a "charge" child under the element from getXMLForm2. The nested
 * importer rebuilds the group from the "nom" attribute and those "charge" children, so both sides
 * depend on the same names. Unlike the line-load group, the legend is drawn whatever the active
 * module is.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * {@code ChargesPonctuellesGroupe}. On simplifie ainsi la creation des groupes de chargements ponctuels
 *
 */
public class ChargesPonctuellesGroupe extends LoadsGroup<ChargePonctuelle> implements
		XMLExportable2<ChargesPonctuellesGroupe,ChargesPonctuellesGroupe.ChargesPonctuellesGroupeImporter> {

	public ChargesPonctuellesGroupe(String name) { super(name); }

	/**
	 * Nothing is reordered for painting; the copy is returned as it is with true.
	 */
	@Override
	protected boolean arrangeListForPaint(ArrayList<ChargePonctuelle> loadsListCopy,
										  GraphicalRules graphicalRules) {
		return true;
	}
	
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return new RentatixObject.EasyKeyPicture(graphicalRules) {
			@Override
			protected void drawKeyPicture(Graphics2D g2d,GraphicalRules graphicalRules) {
				// The -π/2 turn about the centre (16,16) maps the downward arrow onto a
				// right-pointing one. For example, the tip (16,25) lands on (25,16).
				g2d.transform(AffineTransform.getRotateInstance(-Math.PI/2,16,16));
				// Fleche : tige puis pointe
				Point2D[] points = new Point2D[] {
						new Point2D.Double(16, 7), new Point2D.Double(16, 25),
						new Point2D.Double(14, 19), new Point2D.Double(16, 25),
						new Point2D.Double(18, 19)
				};
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				// The same path is stroked twice, wide black then thin red, so the red arrow keeps
				// a black outline. Each segment joins consecutive points: the shaft, then one
				// barb, back to the tip, then the other barb.
				for (int i = 1; i < points.length; ++i) g2d.draw(new Line2D.Double(points[i-1],points[i]));
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for (int i = 1; i < points.length; ++i) g2d.draw(new Line2D.Double(points[i-1],points[i]));
			}
		};
	}

	public SmartElement getXMLForm(String elementName) {
		SmartElement smartElement = this.getXMLForm2(elementName);
		for(ChargePonctuelle c : _charges) smartElement.addContent2(c, "charge");
		return smartElement;
	}

	public static class ChargesPonctuellesGroupeImporter implements XMLExportable2.XMLImporter2<ChargesPonctuellesGroupe> {
		@Override
		public ChargesPonctuellesGroupe readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager)
				throws ReferenceNotFoundException, Exception {
			// The name is read before any load, because the group is created first and loads are
			// then added straight to _charges.
			ChargesPonctuellesGroupe chargesPonctuellesGroupe = new ChargesPonctuellesGroupe(smartElement.getAttributeValue2("nom"));
			for (SmartElement chargeEL : smartElement.getChildren2("charge"))
				chargesPonctuellesGroupe._charges.add(XMLUtils.readObjectFrom(ChargePonctuelle.class, chargeEL, referencesPackager));

			return chargesPonctuellesGroupe;
		}
	}
}
