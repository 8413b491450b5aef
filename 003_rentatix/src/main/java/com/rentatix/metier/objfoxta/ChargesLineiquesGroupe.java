/*
 * Groups line loads on top of LoadsGroup and adds a legend picture, XML round-tripping and
 * selector-based filtering. getXMLForm writes each load as a "charge" child under the element
 * built by getXMLForm2. The nested importer reads the group name from the "nom" attribute and each
 * "charge" child back into _charges, so export and import must agree on both names. Filtering
 * reads _charges without changing it.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Random;

/**
 * {@code ChargesLineiquesGroupe}. On simplifie ainsi la creation des groupes de chargements lineiques
 *
 */
public class ChargesLineiquesGroupe extends LoadsGroup<ChargeLineique> implements
		XMLExportable2<ChargesLineiquesGroupe,ChargesLineiquesGroupe.ChargesLineiquesGroupeImporter> {

	/**
	 * Passes a null load list to the superclass.
	 */
	public ChargesLineiquesGroupe(String name) { this(name, null); }
	public ChargesLineiquesGroupe(String name, ArrayList<ChargeLineique> charges) { super(name, charges); }

	/**
	 * Leaves the paint copy as it is and reports true.
	 */
	@Override
	protected boolean arrangeListForPaint(ArrayList<ChargeLineique> loadsListCopy,
										  GraphicalRules graphicalRules) {
		return true;
	}
	
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		// No picture when an active module is set and it is not the same object as Tasplaq.MODULE;
		// with no module key, the picture is always built.
		if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && 
				graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) return null;
		else return new RentatixObject.EasyKeyPicture(graphicalRules) {
			@Override
			protected void drawKeyPicture(Graphics2D g2d,GraphicalRules graphicalRules) {
				Random r = new Random();
				// Random half-length in [4, 14), so the stroke is 8 to 28 pixels long, centred on
				// (16,16), and differs on each draw. For example, xr = 9 gives a line from x = 7
				// to x = 25.
				double xr = 4+r.nextDouble()*10;
				g2d.setStroke(new BasicStroke(3,BasicStroke.CAP_BUTT,BasicStroke.JOIN_MITER));
				g2d.setColor(Color.BLUE.brighter().brighter().brighter().brighter());
				// Direction comes from matching the group name against the localized labels; any
				// other name sets the stroke and colour but draws nothing.
				if 		(ChargesLineiquesGroupe.this.getName().equals(Resource.getLabel("chargements_lineiques_horizontaux")))
					g2d.draw(new Line2D.Double(16-xr, 16, 16+xr, 16));
				else if (ChargesLineiquesGroupe.this.getName().equals(Resource.getLabel("chargements_lineiques_verticaux")))
					g2d.draw(new Line2D.Double(16, 16-xr, 16, 16+xr));
			}
		};
	}

	public SmartElement getXMLForm(String elementName) {
		SmartElement smartElement = this.getXMLForm2(elementName);
		for (ChargeLineique c : _charges) smartElement.addContent2(c, "charge");
		return smartElement;
	}

	public static class ChargesLineiquesGroupeImporter implements XMLExportable2.XMLImporter2<ChargesLineiquesGroupe> {
		@Override
		public ChargesLineiquesGroupe readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager)
				throws ReferenceNotFoundException, Exception {
			ChargesLineiquesGroupe chargesLineiquesGroupe = new ChargesLineiquesGroupe(smartElement.getAttributeValue2("nom"));
			for (SmartElement chargeEL : smartElement.getChildren2("charge"))
				chargesLineiquesGroupe._charges.add(XMLUtils.readObjectFrom(ChargeLineique.class, chargeEL, referencesPackager));

			return chargesLineiquesGroupe;
		}
	}

	public ChargeLineique[] getFilteredLoads(Selector<ChargeLineique> selector) {
		// The filter gets a shallow clone, so the group's own list is never passed to it.
		ArrayList<ChargeLineique> lineicLoads = (ArrayList<ChargeLineique>) Tools.applyFilter(
				(ArrayList<ChargeLineique>) _charges.clone(), selector);
		return lineicLoads.toArray(new ChargeLineique[lineicLoads.size()]);
	}

	public int getFilteredLoadsCount(Selector<ChargeLineique> selector) {
		int ret = 0;
		// Counts by calling shouldSelect on each load directly, without building a copy; an empty
		// group gives 0.
		for (ChargeLineique chargeLineique : _charges) if (selector.shouldSelect(chargeLineique)) ret++;

		return ret;
	}
}
