/*
 * Models one calculation point as 3D coordinates, an optional link to a producible set by serial,
 * and its drawing in 2D views. Setters and the serial setter flag the object as modified, and the
 * serial is written to XML next to the base form and read back by the nested importer. Painting
 * and the list label both read the Tasseldo module's calculation-point group: the label shows this
 * point's position there, and painting can take the height of that group's first point.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleEntity;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.model.ReadOnlyLabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;

public class CalculationPoint extends RentatixObject implements ProducibleEntity,XMLExportable2<CalculationPoint,CalculationPoint.CalculationPointImporter> {
	
	private static final String CALCULATION_POINT = Resource.getLabel("point_calcul");
	/** Valid if and only if != 0 */
	private long producibleSetSerial;

	private CalculationPoint(double x, double y, double z) {
		// Builds an imported point; the trailing argument passed to the base constructor is always
		// 0.
		super(CALCULATION_POINT, x, y, z, 0d);
	}
	
	public CalculationPoint() {
		super(CALCULATION_POINT);
	}

	public double getX() {
		return _coord.getX();
	}
	
	public double getY() {
		return _coord.getY();
	}
	
	public double getZ() {
		return _coord.getZ();
	}

	/**
	 * Flags a modification only when the value actually changes, so writing back the same
	 * coordinate leaves the object unmodified; the same holds for setY and setZ.
	 */
	public void setX(double x) {
		if (_coord.getX() != x)
			setAsModified();
		_coord.setX(x);
	}

	public void setY(double y) {
		if (_coord.getY() != y)
			setAsModified();
		_coord.setY(y);
	}

	public void setZ(double z) {
		if (_coord.getZ() != z)
			setAsModified();
		_coord.setZ(z);
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if (!isVisible())
			return;
		// Draws only in 2D graphics and only while Tasseldo is the active module; any other
		// graphics type or module leaves nothing drawn.
		if (graphicalRules.isKeyPresent(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) &&
				graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE)==GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
			double fact = 15d;
			double zoomFactor = graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, 1d);
			// Unless the output type is NO_MEAN_PLANE_CALCULATION, the front views place every
			// point at the height of the group's first point rather than at its own z.
			double z = (Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION?getZ():Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(0).getZ());
			// The point is highlighted only when the rules name this exact instance as the
			// selected point and NO_SELECTION is not set to true; the group's paint sets that key.
			final boolean selected = graphicalRules.isKeyPresent(GraphicalRules.CalculationPointKey.SELECTED_CALCULATION_POINT) && graphicalRules.get2(GraphicalRules.CalculationPointKey.SELECTED_CALCULATION_POINT)==this && !graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false);
			if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE)==Tasseldo.MODULE) {
				if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE, GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
					g2d.setPaint(selected?Color.GREEN:Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(selected?2.4F:1.2F,graphicalRules));      
					// Divides the arm length by the zoom factor so the cross keeps its size as the
					// zoom changes: selected at zoom 2 gives ±2 model units, unselected ±1.
					double size = (selected?4d:2d)/zoomFactor;
					// Coordinates are scaled by 15 and y is negated because screen y grows
					// downward; the two diagonals form an X centred on the point.
					g2d.draw(new Line2D.Double(fact*getX()+size,-fact*getY()+size,  fact*getX()-size,-fact*getY()-size));
					g2d.draw(new Line2D.Double(fact*getX()+size,-fact*getY()-size,  fact*getX()-size,-fact*getY()+size));
				} else if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
					g2d.setPaint(selected?Color.GREEN:Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(selected?2.4F:1.2F,graphicalRules));      
					double size = (selected?4d:2d)/zoomFactor;
					g2d.draw(new Line2D.Double(fact*getY()+size,-fact*z+size,  fact*getY()-size,-fact*z-size));
					g2d.draw(new Line2D.Double(fact*getY()+size,-fact*z-size,  fact*getY()-size,-fact*z+size));
				} else if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) == GraphicalPanel.ViewType.GLOBAL_Y_FRONT_VIEW) {
					g2d.setPaint(selected?Color.GREEN:Color.BLUE);
					g2d.setStroke(new AdaptiveStroke(selected?2.4F:1.2F,graphicalRules));      
					double size = (selected?4d:2d)/zoomFactor;
					g2d.draw(new Line2D.Double(fact*getX()+size,-fact*z+size,  fact*getX()-size,-fact*z-size));
					g2d.draw(new Line2D.Double(fact*getX()+size,-fact*z-size,  fact*getX()-size,-fact*z+size));
				}
			}
		}
	}
	
	@Override
	public LabelModel getLabelModelForShowList() {
		return new ReadOnlyLabelModel() {
			@Override
			public String getText() {
				// Shows the one-based position of this point in the module's group, so the first
				// point reads as name followed by 1.
				return _nom+" "+(Tasseldo.MODULE.getCalculationPoints().getIndexOf(CalculationPoint.this)+1);
			}
		};
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}

	@Override
	public long getProducibleSetSerial() {
		return producibleSetSerial;
	}

	@Override
	public void setProducibleSetSerial(long producibleSetSerial) {
		// Marks the object as modified even when the serial is unchanged.
		setAsModified();
		this.producibleSetSerial = producibleSetSerial;
	}
	
	public SmartElement getXMLForm(String exportType) {
		SmartElement element = getXMLForm2(exportType);
		element.setAttribute2("producibleSetSerial", producibleSetSerial);
		return element;
	}
	

	public static class CalculationPointImporter implements XMLImporter2<CalculationPoint> {

		@Override
		public CalculationPoint readObjectFrom(SmartElement root, ReferencesPackager package1) throws ReferenceNotFoundException, Exception {
			// Rebuilds the coordinates from the "coord" child before the point is built, because
			// the private constructor takes them directly.
			PointXYZ point = (PointXYZ)XMLUtils.readObjectFrom(PointXYZ.class, root.getChild2("coord"), package1, new PointXYZ());
			CalculationPoint object = new CalculationPoint(point.getX(), point.getY(), point.getZ());
			// Defaults to 0 when the attribute is absent, which leaves the point unlinked.
			object.producibleSetSerial = root.getAttributeValue2(XMLExportablePrototype2.LONG, "producibleSetSerial", 0L);
			return object;
		}
		
	}

}
