/*
 * Groups distributed loads on top of LoadsGroup and adds a legend picture and XML round-tripping.
 * getXMLForm writes each load as a "charge" child of the element from getXMLForm2. The nested
 * importer reads the "nom" attribute and those children back into _charges. The legend shows two
 * arrows whose tails are joined by a randomly sloped edge, and it changes on every draw.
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
import java.util.Random;

/**
 * {@code ChargesRepartiesGroupe}. On simplifie ainsi la creation des groupes de chargements repartis
 *
 */
public class ChargesRepartiesGroupe extends LoadsGroup<ChargeRepartie> implements
		XMLExportable2<ChargesRepartiesGroupe,ChargesRepartiesGroupe.ChargesRepartiesGroupeImporter> {

	public ChargesRepartiesGroupe(String name) { super(name); }

	/**
	 * No reordering for paint; the copy is left unchanged and true is returned.
	 */
	@Override
	protected boolean arrangeListForPaint(ArrayList<ChargeRepartie> loadsListCopy,
										  GraphicalRules graphicalRules) {
		return true;
	}
	
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return new RentatixObject.EasyKeyPicture(graphicalRules) {
			
			@Override
			protected void drawKeyPicture(Graphics2D g2d,GraphicalRules graphicalRules) {
				
				// Rotating -π/2 about (16,16) turns the arrows drawn downward into right-pointing
				// ones.
				g2d.transform(AffineTransform.getRotateInstance(-Math.PI/2,16,16));
				Random r = new Random();
				// Each offset lies in [-10, 10), so each tail sits at y between 1 and 21, before
				// rotation. For example, x1r = -5 and x2r = 4 give tails at 6 and 15, a sloped top
				// edge.
				double x1r = -10+r.nextDouble()*20, x2r = -10+r.nextDouble()*20;
				// The path runs down the left arrow and back up it, across the top to the right
				// tail, then down the right arrow and back. This lets one segment loop also draw
				// the joining top edge.
				Point2D[] points = new Point2D[] {
						new Point2D.Double( 8, 11+x1r), new Point2D.Double( 8, 30), 
						new Point2D.Double( 4, 28), new Point2D.Double( 8, 30), new Point2D.Double(12, 28),  
						new Point2D.Double( 8, 30), new Point2D.Double( 8, 11+x1r),  
						new Point2D.Double(24, 11+x2r), new Point2D.Double(24, 30), 
						new Point2D.Double(20, 28),new Point2D.Double(24, 30), new Point2D.Double(28, 28), 
						new Point2D.Double(24, 30), new Point2D.Double(24, 11+x2r) 
				};
				g2d.setColor(Color.ORANGE);
				g2d.setStroke(new BasicStroke(3,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for(int i=1; i<points.length; i++) {
					g2d.draw(new Line2D.Double(points[i-1],points[i]));
				}
				// A thinner, darker pass over the same path leaves an orange rim around each line.
				g2d.setColor(Color.ORANGE.darker().darker());
				g2d.setStroke(new BasicStroke(1.5F,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
				for(int i=1; i<points.length; i++) {
					g2d.draw(new Line2D.Double(points[i-1],points[i]));
				}
			}
		};
	}

	public SmartElement getXMLForm(String elementName) {
		SmartElement smartElement = this.getXMLForm2(elementName);
		for(ChargeRepartie c : _charges) smartElement.addContent2(c, "charge");
		return smartElement;
	}

	public static class ChargesRepartiesGroupeImporter implements XMLExportable2.XMLImporter2<ChargesRepartiesGroupe> {
		@Override
		public ChargesRepartiesGroupe readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager)
				throws ReferenceNotFoundException, Exception {
			// Each "charge" child is read as a ChargeRepartie and added straight to the new
			// group's _charges.
			ChargesRepartiesGroupe chargesRepartiesGroupe = new ChargesRepartiesGroupe(smartElement.getAttributeValue2("nom"));
			for (SmartElement chargeEL : smartElement.getChildren2("charge"))
				chargesRepartiesGroupe._charges.add(XMLUtils.readObjectFrom(ChargeRepartie.class, chargeEL, referencesPackager));

			return chargesRepartiesGroupe;
		}
	}
}
