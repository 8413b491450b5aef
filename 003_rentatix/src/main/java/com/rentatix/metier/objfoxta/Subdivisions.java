/*
 * Draws, in the 2D view, a dashed horizontal segment at every inner subdivision boundary of each
 * soil layer along the pile; in the 3D view it only registers a dummy object. In 2D the graphics
 * are rotated about the pile's tilt point by the tilt angle, the segments are drawn, and the
 * rotation is then undone so later painting is unaffected. The half-width of each segment depends
 * on the active module and on the layer's pile or hole dimensions, all scaled by 15 like the
 * cotations.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Taspie;
import com.threed.jpct.Object3D;
import com.garralix.Resource;
import com.garralix.model.LabelModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

/**
 * This class represents lines crossing the 2D graphic to show where the subdivisions
 * of each soil layer are located. The lines are drawn at the boundaries between the
 * subdivisions inside each soil layer.
 */
public class Subdivisions extends RentatixObject{
	/**The pile - we remember it because this is its subdivisions that we represent*/
	private final Pile pieu;
	private static final String SUBDIVISIONS= Resource.getLabel("subdivisions");
	public Subdivisions(Pile pieu) {
		super(SUBDIVISIONS);
		this.pieu=pieu;
	}
	public void paint(Graphics2D g2d,Object3DContainer object3DContainer,GraphicalRules graphicalRules){
		if(!isVisible())
			return;
		// Any graphics type other than two-dimensional falls through to paint3D.
		if(graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS){
			g2d.setColor(Color.BLACK);
			// The dash lengths 2 and 3 are divided by the current zoom factor, so at zoom 2 the
			// pattern becomes 1 on, 1.5 off.
			g2d.setStroke(new AdaptiveStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[]{2/((Double)graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).floatValue(), 3/((Double)graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR)).floatValue()}, 1f, graphicalRules));
			final Point2D rotationPoint = pieu.getTiltPoint();
			// The tilt is converted from degrees to radians; in the Taspie module with a
			// non-isolated pile type it is forced to 0, so nothing is rotated.
			double inclinaison = pieu.getTilt()/180.0*Math.PI;
			if(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE) && !Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) 
				inclinaison = 0;
			g2d.rotate(-inclinaison, rotationPoint.getX(), rotationPoint.getY());
			final double[] listeCotes=pieu.getTerrain().getCotationList();
			// Each layer i lies between cotations i and i+1; j runs from 1 to count-1, so layer
			// edges are not drawn and a layer with one subdivision draws no line.
			for(int i=0;i<listeCotes.length-1;i++)
				for(int j=1;j<pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();j++){
					// Linear interpolation between the layer's cotations: a layer from 0 to -4
					// with 4 subdivisions gives cotes of -1, -2 and -3.
					double cote=listeCotes[i]*(1-(double)j/pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount())+listeCotes[i+1]*(double)j/pieu.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
					// Converts to drawing units: with reference cotation 0 and no tilt, -1 becomes
					// 15; dividing by the cosine stretches distances from the reference along the
					// tilted pile.
					cote=-(cote-pieu.getReferenceCotation())*15/Math.cos(inclinaison)-pieu.getReferenceCotation()*15;
					// Fallback half-width, used when neither Taspie nor Piecoef is active.
					double radius = 19.950000000000003;
					if(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Taspie.MODULE)){
						// The shape test uses the current variant's pile; a non-circular section
						// uses the radius of a circle with the same perimeter, perimeter/(2π).
						if(Taspie.MODULE.getCurrentVariant().getPile().isCircular())
							radius = 	pieu.getTerrain().getSoilLayerAt(i).getPileDiameter()/2*15;
						else
							radius=pieu.getTerrain().getSoilLayerAt(i).getPilePerimeter()/Math.PI/2*15;
					}
					if(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Piecoef.MODULE))
						radius = 	pieu.getTerrain().getSoilLayerAt(i).getHoleDiameter()/2*15;
					// The segment is centred on x = 130 and spans twice the radius.
					g2d.draw(new Line2D.Double(130.0-radius,cote,130.0+radius,cote));
				}
			// Undoes the earlier rotation; it must stay paired with it.
			g2d.rotate(inclinaison, rotationPoint.getX(), rotationPoint.getY());
		}
		else{
			paint3D(object3DContainer, graphicalRules);
		}
	}
	public void paint3D(Object3DContainer object3DContainer,GraphicalRules graphicalRules){
		// Without a container there is nowhere to register the object, so nothing happens.
		if(object3DContainer == null)
			return;
		final Object3D object3D = Object3D.createDummyObj();
		object3D.setEnvmapped(true);
		// The user object links the 3D entry back to this instance.
		object3D.setUserObject(this);
		object3DContainer.addObject3D(object3D);


	}
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}
	public Image getKeyPicture(GraphicalRules graphicalRules){
		return new EasyKeyPicture(graphicalRules){
			protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
				// Each dashed line gets a random dash phase between 0 and 5, so the legend picture
				// varies between calls.
				final Random random = new Random();
				g2d.setColor(Color.BLACK);
				g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{3, 3}, random.nextFloat()*5));
				g2d.draw(new Line2D.Double(2, 6.5,18, 6.5));
				g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{3, 3}, random.nextFloat()*5));
				g2d.draw(new Line2D.Double(10, 16.5,29, 16.5));
				g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{3, 3}, random.nextFloat()*5));
				g2d.draw(new Line2D.Double(5, 22.5,25, 22.5));
			}
		};
	}
}
