/*
 * Models a line load on the plate: a segment parallel to one axis, with a fixed coordinate
 * (parallelPosition) and a span from perpendicularBeginPosition to perpendicularEndPosition on the
 * other axis, plus a lineic load and stiffness. paint draws that segment in the plate's local
 * frame in 2D top view. It shifts and rotates the Graphics2D by the plate's coordinates and
 * orientation, then undoes both. Setters flag the object as modified only when a value actually
 * changes. getXMLForm writes the direction as a child element and the numbers as attributes, and
 * ChargeLineiqueImporter reads them back.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class ChargeLineique extends Charge implements XMLExportable2<ChargeLineique, ChargeLineique.ChargeLineiqueImporter> {

	private Direction direction;
	private double parallelPosition;
	private double perpendicularBeginPosition;
	private double perpendicularEndPosition;
	private double lineicLoad;
	private double lineicStiffness;

	/**
	 * Starts with an empty name, a unit span from 0 to 1 and zero load and stiffness, so a new
	 * load draws as a segment of length 1.
	 */
	public ChargeLineique(Direction direction) {
		super("");
		this.direction = direction;
		this.parallelPosition = 0;
		this.perpendicularBeginPosition = 0;
		this.perpendicularEndPosition = 1;
		this.lineicLoad = 0;
		this.lineicStiffness = 0;
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {

		if (!isVisible()) {
			return;
		}

		// Pas d'affichage de charges linéiques dans les modes utilisables en Tasplaq 2D
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
			return;
		}

		// Scale from model units to drawing units; Y is also negated when drawing, so model point
		// (1, 2) is drawn at (15, -30).
		double fact = 15;

		// Vue de dessus et affichage autorisé
		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS
				&& ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {

			// A null mode means every translation and rotation below is applied.
			Plate.PlaqueMode plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();

			g2d.setStroke(new AdaptiveStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, graphicalRules));

			Color coul;
			// Red only when this exact instance is the selected load and NO_SELECTION is false,
			// which is its default when the key is absent; otherwise a lightened blue.
			if (graphicalRules.isKeyPresent(GraphicalRules.LoadKey.SELECTED_LOAD) == true && graphicalRules.get2(GraphicalRules.LoadKey.SELECTED_LOAD) == this
					&& ((Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)).booleanValue() == false) {
				coul = Color.RED;
			} else {
				coul = Color.BLUE.brighter().brighter().brighter().brighter();
			}

			// Moves the origin to the plate position, with Y negated to match the flipped Y used
			// for the segment points.
			g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact : 0.0,
					plaqueMode == null || plaqueMode.needYTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact : 0.0);
			// Orientation is in degrees and turned into radians with a negative sign; for example
			// 90 gives a rotation of -π/2.
			if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0.0) {
				g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
			}

			g2d.setColor(coul);

			Point2D[] p;
			// For ALONG_X_AXIS the segment runs along X at y = parallelPosition; otherwise it runs
			// along Y at x = parallelPosition. With the defaults it goes from (0, 0) to (15, 0)
			// after scaling.
			if (direction == Direction.ALONG_X_AXIS) {
				p = new Point2D[] { new Point2D.Double(perpendicularBeginPosition, parallelPosition),
						new Point2D.Double(perpendicularEndPosition, parallelPosition) };
			} else {
				p = new Point2D[] { new Point2D.Double(parallelPosition, perpendicularBeginPosition),
						new Point2D.Double(parallelPosition, perpendicularEndPosition) };
			}

			// Draws each pair of consecutive points; with two points that is one line.
			for (int j = 1; j < p.length; j++) {
				g2d.draw(new Line2D.Double(p[j - 1].getX() * fact, -p[j - 1].getY() * fact, p[j].getX() * fact, -p[j].getY() * fact));
			}

			// Undoes the rotation and then the translation, the reverse of the setup order, so
			// later painting gets the original transform back. This only restores it exactly if
			// the plate's orientation and coordinates have not changed during this call.
			if ((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0.0) {
				g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180);
			}
			g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getX() * fact : 0,
					plaqueMode == null || plaqueMode.needYTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getY() * fact : 0);
		}
	}

	public Direction getDirection() {
		return direction;
	}

	/**
	 * Compares before assigning, so setting the same value leaves the modified flag alone; each
	 * setter below follows this pattern.
	 */
	public void setDirection(Direction direction) {
		if (this.direction != direction) {
			setAsModified();
		}
		this.direction = direction;
	}

	public double getLineicLoad() {
		return lineicLoad;
	}

	public void setLineicLoad(double lineicLoad) {
		if (this.lineicLoad != lineicLoad) {
			setAsModified();
		}
		this.lineicLoad = lineicLoad;
	}

	public double getLineicStiffness() {
		return lineicStiffness;
	}

	public void setLineicStiffness(double lineicStiffness) {
		if (this.lineicStiffness != lineicStiffness) {
			setAsModified();
		}
		this.lineicStiffness = lineicStiffness;
	}

	public double getParallelPosition() {
		return parallelPosition;
	}

	public void setParallelPosition(double parallelPosition) {
		if (this.parallelPosition != parallelPosition) {
			setAsModified();
		}
		this.parallelPosition = parallelPosition;
	}

	public double getPerpendicularBeginPosition() {
		return perpendicularBeginPosition;
	}

	public void setPerpendicularBeginPosition(double perpendicularBeginPosition) {
		if (this.perpendicularBeginPosition != perpendicularBeginPosition) {
			setAsModified();
		}
		this.perpendicularBeginPosition = perpendicularBeginPosition;
	}

	public double getPerpendicularEndPosition() {
		return perpendicularEndPosition;
	}

	public void setPerpendicularEndPosition(double perpendicularEndPosition) {
		if (this.perpendicularEndPosition != perpendicularEndPosition) {
			setAsModified();
		}
		this.perpendicularEndPosition = perpendicularEndPosition;
	}

	@Override
	public String getClassString() {
		return this.getClass().getName();
	}

	@Override
	public double getAmplitudeToPaint() {
		return getLineicLoad();
	}

	@Override
	public LabelModel getLabelModelForShowList() {
		return new RentatixObject.RentatixObjectLabelModelBridge();
	}

	/**
	 * toString gives a localized axis label for display, while the XML form stores name(), so
	 * saved files do not depend on the interface language.
	 */
	public enum Direction implements XMLExportable2<Direction, Direction.DirectionImporter> {

		ALONG_X_AXIS {
			@Override
			public String toString() {
				return Resource.getLabel("axe_x");
			}
		},

		ALONG_Y_AXIS {
			@Override
			public String toString() {
				return Resource.getLabel("axe_y");
			}
		};

		public abstract String toString();

		public SmartElement getXMLForm(String name) {
			SmartElement se = new SmartElement(name);
			se.setAttribute2("value", this.name());
			return se;
		}

		public static class DirectionImporter implements XMLImporter2<Direction> {

			@Override
			public Direction readObjectFrom(SmartElement se, ReferencesPackager refPackager)
					throws ReferenceNotFoundException, Exception {
				// valueOf throws IllegalArgumentException if the stored value is not one of the
				// two constant names.
				return valueOf(se.getAttributeValue2("value"));
			}

		}

	}

	@Override
	public String toString() {
		return getName() + " " + getParallelPosition() + " " + getPerpendicularBeginPosition() + " " + getPerpendicularEndPosition() + " "
				+ getDirection();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}

	public SmartElement getXMLForm(String name) {
		SmartElement se = getXMLForm2(name);
		// The direction is nested as its own element through its own getXMLForm, and the importer
		// reads it back from the child named "direction".
		se.addContent2(direction, "direction");
		// Stores the fully qualified runtime class name.
		se.setAttribute2("class", getClassString());
		se.setAttribute2("parallelPosition", parallelPosition);
		se.setAttribute2("perpendicularBeginPosition", perpendicularBeginPosition);
		se.setAttribute2("perpendicularEndPosition", perpendicularEndPosition);
		se.setAttribute2("lineicLoad", lineicLoad);
		se.setAttribute2("lineicStiffness", lineicStiffness);
		return se;
	}

	public static class ChargeLineiqueImporter implements XMLImporter2<ChargeLineique> {

		@Override
		public ChargeLineique readObjectFrom(SmartElement se, ReferencesPackager refPackager) throws ReferenceNotFoundException, Exception {
			// The direction is read first because the constructor requires it. The remaining
			// fields are then assigned directly rather than through the setters, so importing does
			// not mark the load as modified.
			ChargeLineique chargeLineique = new ChargeLineique((Direction) XMLUtils.readObjectFrom(Direction.class,
					se.getChild2("direction"), refPackager));
			chargeLineique.parallelPosition = (Double) se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "parallelPosition");
			chargeLineique.perpendicularBeginPosition = (Double) se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "perpendicularBeginPosition");
			chargeLineique.perpendicularEndPosition = (Double) se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "perpendicularEndPosition");
			chargeLineique.lineicLoad = (Double) se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicLoad");
			chargeLineique.lineicStiffness = (Double) se.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicStiffness");

			return chargeLineique;
		}

	}

}
