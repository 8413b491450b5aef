/*
 * Holds a water-table level (cotation, in metres) and a volumic weight (kN/m³), and draws itself
 * in the active view. Each setter flags the object as modified only when its value really changes.
 * In 3D, with Tasseldo or Tasneg as the active module, paint builds a flat blue two-triangle plane
 * at the level relative to the terrain reference cotation and adds it to the container. The plane
 * is sized from calculation points and load corners (Tasseldo) or from pile points (Tasneg). In
 * other views, except top views and the Tasseldo real-scale front view, it draws a water-table
 * symbol and a text label; getXMLForm and GroundwaterImporter write and read both values as
 * attributes.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveFontShape;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.gui.adaptive.ZoomBound;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Tasseldo;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

// Paintable for Tasseldo
// Paintable for Tasneg
public class Groundwater extends RentatixObject implements XMLExportable2<Groundwater, Groundwater.GroundwaterImporter> {

	/**
	 * These defaults (0 m level, 10 kN/m³) stay until a setter or the importer replaces them.
	 */
	private double cotation = 0 , //m
	               volumicWeight = 10; //kN/m³

	private static final String GROUNDWATER = Resource.getLabel("nappe") ;





	public double getCotation( ) {
	  return cotation ;
	}

	public void setCotation(final double cotation) {
	  // The comparison runs before the assignment, so setting the same value again leaves the
	  // modified state untouched.
	  if (this.cotation != cotation ) setAsModified() ;
	  this.cotation = cotation ;
	}

	public double getVolumicWeight( ) {
	  return volumicWeight ;
	}

	public void setVolumicWeight(final double volumicWeight) {
	  if (this.volumicWeight != volumicWeight ) setAsModified() ;
	  this.volumicWeight = volumicWeight ;
	}


	public Groundwater( ) {
	  super(GROUNDWATER) ;
	}


	@Override
	public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
	  // An invisible groundwater draws nothing, in 2D or in 3D.
	  if ( !isVisible() ) return ;


	  if (graphicalRules.isKeyPresent(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) && graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE)==GraphicalPanel.GraphicsType.THREE_DIMENSIONAL_GRAPHICS) {
	    // Without a container there is nowhere to put the mesh, so the method returns before doing
	    // any bounds work.
	    if (object3DContainer==null) return ;

	    if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && ( graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE)==Tasseldo.MODULE ) ) {
		  // The sentinels are chosen so that the first real coordinate replaces them; if nothing
		  // is found they survive unchanged, which is checked below.
		  double minX = 1e6 , maxX = -1e6 , minY = 1e6 , maxY = -1e6 ;
	      for (int i=0 ; i<Tasseldo.MODULE.getCalculationPoints().getCalculationPointsCount() ; i++) {
	        CalculationPoint calculationPoint = Tasseldo.MODULE.getCalculationPoints().getCalculationPoint(i) ;
	        if ( calculationPoint.getCoordinates().getX() < minX ) minX = calculationPoint.getCoordinates().getX() ;
	        if ( calculationPoint.getCoordinates().getX() > maxX ) maxX = calculationPoint.getCoordinates().getX() ;
	        if ( calculationPoint.getCoordinates().getY() < minY ) minY = calculationPoint.getCoordinates().getY() ;
	        if ( calculationPoint.getCoordinates().getY() > maxY ) maxY = calculationPoint.getCoordinates().getY() ;

	      }
	      for (int i=0 ; i<Tasseldo.MODULE.getLoadsGroup().getLoadsCount() ; i++) {
	        // Only the first four corners of each load are read, so getCorners must return at
	        // least four points.
	        Point2D corners[] = Tasseldo.MODULE.getLoad(i).getCorners() ;
	        Point2D a = corners[0] ;
	        Point2D b = corners[1] ;
	        Point2D c = corners[2] ;
	        Point2D d = corners[3] ;
	        if ( a.getX() < minX ) minX = a.getX() ;
	        if ( a.getX() > maxX ) maxX = a.getX() ;
	        if ( a.getY() < minY ) minY = a.getY() ;
	        if ( a.getY() > maxY ) maxY = a.getY() ;
	        if ( b.getX() < minX ) minX = b.getX() ;
	        if ( b.getX() > maxX ) maxX = b.getX() ;
	        if ( b.getY() < minY ) minY = b.getY() ;
	        if ( b.getY() > maxY ) maxY = b.getY() ;
	        if ( c.getX() < minX ) minX = c.getX() ;
	        if ( c.getX() > maxX ) maxX = c.getX() ;
	        if ( c.getY() < minY ) minY = c.getY() ;
	        if ( c.getY() > maxY ) maxY = c.getY() ;
	        if ( d.getX() < minX ) minX = d.getX() ;
	        if ( d.getX() > maxX ) maxX = d.getX() ;
	        if ( d.getY() < minY ) minY = d.getY() ;
	        if ( d.getY() > maxY ) maxY = d.getY() ;
	      }

	      // With no calculation points and no loads, a 2 by 2 square is used; otherwise a 2-unit
	      // margin is added on every side.
	      if (minX==1e6 && maxX==-1e6 && minY==1e6 && maxY==-1e6) {
	        minX = -1 ; maxX = 1 ; minY = -1 ; maxY = 1 ;
	      }
	      else {
	        minX -= 2 ; maxX += 2 ; minY -= 2 ; maxY += 2 ;
  	      }

	      // This makes each axis symmetric about the origin using its larger extent, then doubles
	      // it. Example: a margined minX of -5 and maxX of 9 becomes -9..9, then -18..18.
	      if (maxX> -minX) minX = -maxX ;
	      else maxX = -minX ;
	      if (maxY> -minY) minY = -maxY ;
	      else maxY = -minY ;
	      minX *= 2 ; maxX *= 2 ; minY *= 2 ; maxY *= 2 ;


	      double h ;
	      try {
	        double[] cotations = Tasseldo.MODULE.getTerrain().getCotationList() ;
	        // h is 1.5 times the drop between the first and last terrain cotations; any exception,
	        // such as an empty list indexed out of bounds, sets h to 0 so the plane is not
	        // widened.
	        h = 1.5*(cotations[0]-cotations[cotations.length-1]) ;
	      }
	      catch (Exception e) {
	        h = 0 ;
	      }
	      // Each axis is widened to a full width of at least h. Example: with h = 30 and maxX =
	      // 10, 20 < 30, so X becomes -15..15.
	      if (maxX*2<h) {
	        maxX = h/2 ;
	        minX = -h/2 ;
	      }
	      if (maxY*2<h) {
	        maxY = h/2 ;
	        minY = -h/2 ;
	      }

	      // c is the level relative to the terrain reference; the plane is placed at vertical
	      // coordinate -c.
	      final double c = getCotation() - Tasseldo.MODULE.getTerrain().getReferenceCotation() ;


	      /**
	       * P1 P2
	       * P3 P4
	       * (Y axis is reversed)
	       */
	      Object3D groundwater = new Object3D(2) ;
	      // Plan X goes to z and negated plan Y goes to x; the two triangles share the diagonal
	      // and together cover the rectangle.
	      groundwater.addTriangle(new SimpleVector(-minY,-c,minX),new SimpleVector(-minY,-c,maxX),new SimpleVector(-maxY,-c,minX)) ;
	      groundwater.addTriangle(new SimpleVector(-minY,-c,maxX),new SimpleVector(-maxY,-c,minX),new SimpleVector(-maxY,-c,maxX)) ;
	      groundwater.setAdditionalColor(Color.BLUE) ;
	      groundwater.setSpecularLighting(false) ;
	      // With culling off the plane shows from above and from below.
	      groundwater.setCulling(false) ;
	      groundwater.setDepthBufferWrites(true) ;
	      groundwater.setTransparency(0) ;
	      groundwater.setUserObject(this) ;
	      object3DContainer.addObject3D(groundwater) ;
	    }
	    else if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && ( graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE)==Tasneg.MODULE ) ) {
	      // Each pile point's box is widened by half the largest hole diameter among all soil
	      // layers, so the plane covers the widest pile section.
	      double minX = 1e6 , maxX = -1e6 , minY = 1e6 , maxY = -1e6 ;
	      double maxDiameter = 0 ;
	      for (int i=0 ; i<Tasneg.MODULE.getTerrain().getSoilLayerCount() ; i++) {
	        if (Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter() > maxDiameter) maxDiameter = Tasneg.MODULE.getTerrain().getSoilLayerAt(i).getHoleDiameter() ;
	      }
	      for (Point2D p : Tasneg.MODULE.getPilesPoints() ) {
	    	if ( p.getX()-maxDiameter/2 < minX ) minX = p.getX()-maxDiameter/2 ;
	    	if ( p.getX()+maxDiameter/2 > maxX ) maxX = p.getX()+maxDiameter/2 ;
	    	if ( p.getY()-maxDiameter/2 < minY ) minY = p.getY()-maxDiameter/2 ;
	    	if ( p.getY()+maxDiameter/2 > maxY ) maxY = p.getY()+maxDiameter/2 ;
	      }
	      // With no piles, a 4 by 4 square is used; otherwise a 2-unit margin is added. This
	      // branch neither centres nor doubles the bounds.
	      if (minX==1e6 && maxX==-1e6 && minY==1e6 && maxY==-1e6) {
	        minX = -2 ; maxX = 2 ; minY = -2 ; maxY = 2 ;
	      }
	      else {
	        minX -= 2 ; maxX += 2 ; minY -= 2 ; maxY += 2 ;
	      }

	      final double c = getCotation() - Tasneg.MODULE.getTerrain().getReferenceCotation() ;

	      Object3D groundwater = new Object3D(2) ;
	      double temp ;
	      // Swapping X and Y puts plan Y along x and plan X along z, without the negation used in
	      // the Tasseldo branch.
	      temp = minX ; minX = minY ; minY = temp ;
	      temp = maxX ; maxX = maxY ; maxY = temp ;
	      groundwater.addTriangle(new SimpleVector(minX,-c,minY),new SimpleVector(maxX,-c,minY),new SimpleVector(minX,-c,maxY)) ;
	      groundwater.addTriangle(new SimpleVector(maxX,-c,minY),new SimpleVector(minX,-c,maxY),new SimpleVector(maxX,-c,maxY)) ;
	      groundwater.setAdditionalColor(Color.BLUE) ;
	      groundwater.setSpecularLighting(false) ;
	      groundwater.setCulling(false) ;
	      groundwater.setTransparency(0) ;
	      groundwater.setUserObject(this) ;
	      object3DContainer.addObject3D(groundwater) ;
        }
	  }

	  else {

	    // Top views get no water-table drawing.
	    if ( graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE) && graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE).isTopView()) return ;

	    if ( graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && ( graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE)==Tasseldo.MODULE )
	         &&
	         graphicalRules.isKeyPresent(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) && graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE)==GraphicalPanel.FrontViewingType.REAL_SCALE
	        ) return ;

	    // fact scales metres to drawing units. Example: cotation -2 gives y = 30, below the origin
	    // because y grows downwards.
	    double fact = 15 ;
	    // When no zoom factor is set, 1.0 is used.
	    final double zoomFactor = graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, 1.0) ;

	    // The main line has a fixed span from 20 to 240. The four short lines are centred on x =
	    // 130 and sit 3, 6, 9 and 12 units below it, with half-widths 20, 14, 8 and 2. All of
	    // these are divided by the zoom factor so the symbol keeps its on-screen size.
	    final Line2D mainLine  = new Line2D.Double(20     ,-cotation*fact,240     ,-cotation*fact) ,
	                 line1     = new Line2D.Double(130-20/zoomFactor,-cotation*fact+3.0/zoomFactor,130+20/zoomFactor,-cotation*fact+3.0/zoomFactor) ,
	                 line2     = new Line2D.Double(130-14/zoomFactor,-cotation*fact+6.0/zoomFactor,130+14/zoomFactor,-cotation*fact+6.0/zoomFactor) ,
	                 line3     = new Line2D.Double(130- 8/zoomFactor,-cotation*fact+9.0/zoomFactor,130+ 8/zoomFactor,-cotation*fact+9.0/zoomFactor) ,
	                 line4     = new Line2D.Double(130- 2/zoomFactor,-cotation*fact+12/zoomFactor,130+ 2/zoomFactor,-cotation*fact+12/zoomFactor) ;

	    // A wide white pass is drawn first and a thinner blue pass over the same lines, giving the
	    // blue symbol a white outline.
	    g2d.setPaint(Color.WHITE) ;

	    g2d.setStroke(new AdaptiveStroke(3f,graphicalRules)) ;
	    g2d.draw(mainLine) ;
	    g2d.draw(line1) ;
	    g2d.draw(line2) ;
	    g2d.draw(line3) ;
	    g2d.draw(line4) ;


	    g2d.setPaint(Color.BLUE) ;

	    g2d.setStroke(new AdaptiveStroke(1.2f,graphicalRules)) ;
	    g2d.draw(mainLine) ;
	    g2d.draw(line1) ;
	    g2d.draw(line2) ;
	    g2d.draw(line3) ;
	    g2d.draw(line4) ;

	    // The label shows the level in metres, anchored left and vertically centred.
	    g2d.fill(new AdaptiveFontShape(Resource.getLabel("nappe") + " : " + cotation + " m",16.67,cotation,10,AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED,g2d,graphicalRules,ZoomBound.ZOOM_OUT_LIMIT.setValue(0.2))) ;
	  }


	}


	@Override
	public LabelModel getLabelModelForShowList() {
	  return new RentatixObjectLabelModelBridge( ) ;
	}

	@Override
	public Image getKeyPicture(final GraphicalRules graphicalRules) {
	  // No key picture is supplied for groundwater.
	  return null ;
	}




	/**
	 * The base form from getXMLForm2 is extended with the two values, under the same attribute
	 * names the importer reads.
	 */
	public SmartElement getXMLForm(final String label) {
		final SmartElement smartElement = getXMLForm2(label) ;

		smartElement.setAttribute2("cotation", cotation) ;
		smartElement.setAttribute2("volumicWeight", volumicWeight) ;

		return smartElement ;
	}

	public static class GroundwaterImporter implements XMLImporter2<Groundwater> {

		@Override
		public Groundwater readObjectFrom(final SmartElement smartElement, final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			final Groundwater groundwater = new Groundwater() ;

			// The fields are assigned directly rather than through the setters, so loading does
			// not flag the new object as modified.
			groundwater.cotation = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cotation") ;
			groundwater.volumicWeight = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "volumicWeight") ;

			return groundwater ;
		}

	}

}
