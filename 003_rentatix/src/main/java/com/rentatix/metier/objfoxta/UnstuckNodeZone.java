/*
 * Paints unstuck-node zones onto a 2D view as translucent cyan shapes, and supplies a legend
 * picture for them. paint works on a shallow copy of the stored zone list in which the selected
 * zone is moved to the end. That zone is drawn last, over the others, and outlined in red unless
 * NO_SELECTION is set. In top view the graphics are translated and rotated by the plate's
 * coordinates and orientation, each zone is drawn as a rectangle, ring or vertical band according
 * to the plate mode, and the transforms are then undone. In front view each zone is cut by the
 * compiled plate zones, and a polygon is built whose upper edge follows each piece's
 * "EpaisseurZone" value above the plate's Z.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel.GraphicsType;
import com.rentatix.gui.GraphicalPanel.ViewType;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.GraphicalRules.BooleanKey;
import com.rentatix.gui.GraphicalRules.DoubleKey;
import com.rentatix.gui.GraphicalRules.GraphicsTypeKey;
import com.rentatix.gui.GraphicalRules.ModuleKey;
import com.rentatix.gui.GraphicalRules.ViewTypeKey;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RentatixObject.EasyKeyPicture;
import com.rentatix.metier.objfoxta.Plate.PlaqueMode;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.DoublePolygon;
import com.garralix.Resource;
import com.garralix.SmartList;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This class helps UnstuckNodes drawing.
 */
public class UnstuckNodeZone extends PaintZone
{
	/**
	 * Plate zones, intersected with the drawn zones to get their thickness.
	 */
	private final ArrayList<ZoneValue> plaqueZones;
	
	/**
	 * Constructeur.
	 * @param dataZones
	 * @param plaqueZones
	 */
	public UnstuckNodeZone(ArrayList<ZoneValue> dataZones, ArrayList<ZoneValue> plaqueZones)
	{
		super(Resource.getLabel("noeuds_decolles"), dataZones);
		// The list is kept by reference, so later changes made by the caller show up in the next
		// front-view paint.
		this.plaqueZones = plaqueZones;
	}
	
	//--------------------------------------------------------OVERRIDDEN
	//METHODS------------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.rentatix.gui.Configurable2D#paint(java.awt.Graphics2D, com.rentatix.gui.Object3DContainer, com.rentatix.gui.GraphicalRules)
	 */
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules)
	{
		// An invisible zone returns before any paint, stroke or transform on g2d is changed.
		if(!isVisible())
			return;
		final double zoom = (Double)graphicalRules.get2(DoubleKey.ZOOM_FACTOR, 1.);
		
		@SuppressWarnings("unchecked")
		final ArrayList<ZoneValue> copy = (ArrayList<ZoneValue>)_zones.clone();
		if(getSelectedIndex() > -1)
		{
			// Remove-then-add moves the selected zone to the end, e.g. [A,B,C] with index 0
			// becomes [B,C,A]; each later "i == copy.size() - 1" test relies on this. The index
			// must be below the zone count, or remove throws before anything is drawn.
			copy.add(copy.remove(getSelectedIndex()));//Selected last
		}
		
		final Stroke DEFAULT = new AdaptiveStroke(graphicalRules);
		final Stroke SELECT = new AdaptiveStroke(3f, graphicalRules);
		
		// Alpha 70 of 255 gives a translucent fill; the alpha-0 variants are the transparent ends
		// of the gradients used in the band mode.
		final Color ZONE = new Color(Color.CYAN.getRed(), Color.CYAN.getGreen(), Color.CYAN.getBlue(), 70);
		final Color ZONE_2 = new Color(Color.CYAN.getRed(), Color.CYAN.getGreen(), Color.CYAN.getBlue(), 0);
		final Color ZONE_BORDER = ZONE.darker().darker();
		final Color ZONE_BORDER_2 = new Color(ZONE.getRed(), ZONE.getGreen(), ZONE.getBlue(), 0);
		final Color SELECT_ZONE = Color.RED;
		final Color SELECT_ZONE_2 = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
		
		// Every model coordinate below is multiplied by this factor, e.g. a minX of 2 becomes 30.
		final double zf=15.;
		
		// Stays null unless Tasplaq is the active module; a null mode means only the rectangle
		// drawing runs and every translation and rotation is applied.
		PlaqueMode plaqueMode = null;
		if(graphicalRules.isKeyPresent(ModuleKey.ACTIVE_MODULE)
				&& graphicalRules.get2(ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
		{
			plaqueMode = ((Tasplaq)Tasplaq.MODULE).getPlate().getPlaqueMode();
		}
		
		// Each selected or border draw below resets paint and stroke to these values, so the next
		// fill starts from this state.
		g2d.setStroke(DEFAULT);
		g2d.setPaint(ZONE);
		
		// Only top and front 2D views are handled; any other graphics type or view draws nothing.
		if(graphicalRules.get2(GraphicsTypeKey.GRAPHICS_TYPE) == GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((ViewType)graphicalRules.get2(ViewTypeKey.VIEW_TYPE)).isTopView())
		{
			// Returning here happens before any translate, so there is no transform to undo.
			if(graphicalRules.isKeyPresent(ModuleKey.ACTIVE_MODULE)
					&& graphicalRules.get2(ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE
					&& !((Tasplaq)Tasplaq.MODULE).getPlate().isDecollementPlastificationManuel())//If s'il s'agit d'un décollement de plastification automatique, on ne l'affiche pas
				return;
			
			//------------------------CALCUL DE LA TRANSLATION
			g2d.translate((plaqueMode == null || plaqueMode.needXTranslation()) ? ((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getX() * zf : 0.,
					(plaqueMode == null || plaqueMode.needYTranslation()) ? -((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getY() * zf : 0.);
			
			//------------------------CALCUL DE LA ROTATION
			if((plaqueMode == null || plaqueMode.needRotation()) && ((Tasplaq)Tasplaq.MODULE).getPlate().getOrientation() != 0)
			{
				g2d.rotate((-((Tasplaq)Tasplaq.MODULE).getPlate().getOrientation() * Math.PI) / 180.);
			}
			
			for(int i=0;i<copy.size();i++)
			{
				final Point2D point=new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());
				
				// The three mode tests are independent, so a single zone may be drawn in more than
				// one form.
				if(plaqueMode == null || plaqueMode.isUsableInTasplaq()) /********************** TASPLAQ ***************************/
				{
					// An ArrayIndexOutOfBoundsException anywhere in this block skips this zone's
					// rectangle without any message.
					try
					{
						double lgr;
						try
						{
							// If the bounds getters throw IllegalArgumentException, the width
							// falls back to 0 and the zone still draws, flat.
							lgr=(copy.get(i).getMaxX()-copy.get(i).getMinX())*zf;
						}
						catch(IllegalArgumentException e)
						{
							lgr=0;
						}
						double htr;
						try
						{
							htr=(copy.get(i).getMaxY()-copy.get(i).getMinY())*zf;
						}
						catch(IllegalArgumentException e)
						{
							htr=0;
						}	
	
						// Y is flipped, so the rectangle spans -(maxY*zf) to -(minY*zf); with minY
						// 1 and maxY 3, htr is 30, the top is -45 and the bottom is -15.
						g2d.fill(new Rectangle2D.Double(point.getX() * zf, (-htr) - (point.getY() * zf), lgr, htr));
						
						// NO_SELECTION defaults to false when the key is absent, so the last zone
						// is highlighted by default whenever a selection exists.
						if(getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean)graphicalRules.get2(BooleanKey.NO_SELECTION, false))
						{
							g2d.setPaint(SELECT_ZONE);//Selected : red
							g2d.setStroke(SELECT);
							g2d.draw(new Rectangle2D.Double(point.getX() * zf, (-htr) - (point.getY() * zf), lgr, htr));
							g2d.setPaint(ZONE);
							g2d.setStroke(DEFAULT);
						}
						else
						{
							g2d.setPaint(ZONE_BORDER);
							g2d.draw(new Rectangle2D.Double(point.getX() * zf, (-htr) - (point.getY() * zf), lgr, htr));
							g2d.setPaint(ZONE);
						}
					}
					catch(ArrayIndexOutOfBoundsException e)
					{
					}
				}
				
				// A ring centred on the origin whose inner radius is minX*zf and whose width is
				// lgr; with minX 2 and maxX 3 the inner radius is 30, the outer is 45, and the
				// outer bounds are (-45,-45,90,90).
				if(plaqueMode != null && plaqueMode.isUsableInTasdisq()) /********************** TASDISQ ***************************/
				{
					double lgr;
					try
					{
						lgr=(copy.get(i).getMaxX()-copy.get(i).getMinX())*zf;
					}
					catch(IllegalArgumentException e)
					{
						lgr=0;
					}
					
					final Area area = new Area(new Ellipse2D.Double((-point.getX() * zf) - lgr, (-point.getX() * zf) - lgr, (point.getX() * zf) * 2 + 2 * lgr, (point.getX() * zf) * 2 + 2 * lgr));
					// Subtracting the inner disc from the outer one leaves only the ring to fill.
					area.subtract(new Area(new Ellipse2D.Double(-point.getX() * zf, -point.getX() * zf, (point.getX() * zf) * 2, (point.getX() * zf) * 2)));
					
					g2d.fill(area);
					
					if(getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean)graphicalRules.get2(BooleanKey.NO_SELECTION, false))
					{
						g2d.setPaint(SELECT_ZONE);//Selected : red
						g2d.setStroke(SELECT);
						// Both circles are outlined, so the ring shows an inner and an outer edge.
						g2d.draw(new Ellipse2D.Double(-point.getX() * zf, -point.getX() * zf, 2 * point.getX() * zf, 2 * point.getX() * zf));
						g2d.draw(new Ellipse2D.Double((-point.getX() * zf) - lgr, (-point.getX() * zf) - lgr, 2 * (point.getX() * zf + lgr), 2 * (point.getX() * zf + lgr)));
						g2d.setPaint(ZONE);
						g2d.setStroke(DEFAULT);
					}
					else
					{
						g2d.setPaint(ZONE_BORDER);
						g2d.draw(new Ellipse2D.Double(-point.getX() * zf, -point.getX() * zf, 2 * point.getX() * zf, 2 * point.getX() * zf));
						g2d.draw(new Ellipse2D.Double((-point.getX() * zf) - lgr, (-point.getX() * zf) - lgr, 2 * (point.getX() * zf + lgr), 2 * (point.getX() * zf + lgr)));
						g2d.setPaint(ZONE);
					}	
				}
				
				// A vertical band from x = minX*zf with width lgr. Its Y extent is fixed (-300 to
				// 200) and does not depend on the zone's Y bounds.
				if(plaqueMode != null && plaqueMode.isUsableInTasplan()) /********************** TASPLAN ***************************/
				{
					double lgr;
					try
					{
						lgr=(copy.get(i).getMaxX()-copy.get(i).getMinX())*zf;
					}
					catch(IllegalArgumentException e)
					{
						lgr=0;
					}
					
					// The solid part runs 0.01 past -200 and 100, overlapping the faded end pieces
					// drawn next.
					g2d.fill(new Rectangle2D.Double(point.getX() * zf, -200.01, lgr, 300.02));
					// With both X values at 0 the gradient is purely vertical, fading from ZONE at
					// -200 to transparent at -300.
					g2d.setPaint(new GradientPaint(0, -200, ZONE, 0, -300, ZONE_2));
					g2d.fill(new Rectangle2D.Double(point.getX() * zf, -300, lgr, 100));
					g2d.setPaint(new GradientPaint(0, 100, ZONE, 0, 200, ZONE_2));
					g2d.fill(new Rectangle2D.Double(point.getX() * zf, 100, lgr, 100));
					
					if(getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean)graphicalRules.get2(BooleanKey.NO_SELECTION, false))
					{
						g2d.setPaint(SELECT_ZONE);//Selected : red
						g2d.setStroke(SELECT);
						// The solid stretch of both edges is drawn first, then each edge fades out
						// toward -300 and 200 with the same gradients as the fill.
						g2d.draw(new Line2D.Double(point.getX() * zf, -200.01, point.getX() * zf, 100.01));
						g2d.draw(new Line2D.Double(point.getX() * zf + lgr, -200.01, point.getX() * zf + lgr, 100.01));
						g2d.setPaint(new GradientPaint(0, -200, SELECT_ZONE, 0, -300, SELECT_ZONE_2));
						g2d.draw(new Line2D.Double(point.getX() * zf, -200, point.getX() * zf, -300));
						g2d.draw(new Line2D.Double(point.getX() * zf + lgr, -200, point.getX() * zf + lgr, -300));
						g2d.setPaint(new GradientPaint(0, 100, SELECT_ZONE, 0, 200, SELECT_ZONE_2));
						g2d.draw(new Line2D.Double(point.getX() * zf, 100, point.getX() * zf, 200));
						g2d.draw(new Line2D.Double(point.getX() * zf + lgr, 100, point.getX() * zf + lgr, 200));
						
						g2d.setPaint(ZONE);
						g2d.setStroke(DEFAULT);
					}
					else
					{
						g2d.setPaint(ZONE_BORDER);
						g2d.draw(new Line2D.Double(point.getX() * zf, -200.01, point.getX() * zf, 100.01));
						g2d.draw(new Line2D.Double(point.getX() * zf + lgr, -200.01, point.getX() * zf + lgr, 100.01));
						g2d.setPaint(new GradientPaint(0, -200, ZONE_BORDER, 0, -300, ZONE_BORDER_2));
						g2d.draw(new Line2D.Double(point.getX() * zf, -200, point.getX() * zf, -300));
						g2d.draw(new Line2D.Double(point.getX() * zf + lgr, -200, point.getX() * zf + lgr, -300));
						g2d.setPaint(new GradientPaint(0, 100, ZONE_BORDER, 0, 200, ZONE_BORDER_2));
						g2d.draw(new Line2D.Double(point.getX() * zf, 100, point.getX() * zf, 200));
						g2d.draw(new Line2D.Double(point.getX() * zf + lgr, 100, point.getX() * zf + lgr, 200));
						
						g2d.setPaint(ZONE);
					}
				}
			}
			
			// Rotation is undone before translation, reversing the order of application, so g2d
			// returns to its earlier transform for whatever paints next.
			if((plaqueMode == null || plaqueMode.needRotation()) && ((Tasplaq)Tasplaq.MODULE).getPlate().getOrientation() != 0)
			{
				g2d.rotate((((Tasplaq)Tasplaq.MODULE).getPlate().getOrientation() * Math.PI) / 180.);
			}
			
			g2d.translate((plaqueMode == null || plaqueMode.needXTranslation()) ? -((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getX() * zf : 0.,
					(plaqueMode == null || plaqueMode.needYTranslation()) ? ((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getY() * zf : 0.);
		}
		else if(graphicalRules.get2(GraphicsTypeKey.GRAPHICS_TYPE) == GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((ViewType)graphicalRules.get2(ViewTypeKey.VIEW_TYPE)).isFrontView())
		{
			// Vertical values are divided by this ratio, e.g. a Z of 2 with a ratio of 2 gives
			// -2*15/2 = -15.
			final double xyRatio = (Double)graphicalRules.get2(DoubleKey.XY_RATIO, 1.);
			double Xa,Xb;
			// Computed once, outside the loop, and reused to cut every drawn zone.
			final ZoneValue[] compiledValeurZones = getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
			try //if foreach propérités fails (nothing is drawn)
			{
				// Front view draws only while Tasplaq is the active module.
				if(graphicalRules.isKeyPresent(ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
				{
					for(int i=0;i<copy.size();i++)
					{
						final ZoneValue valeurZone=copy.get(i);
						Xa=valeurZone.getMinX();
						Xb=valeurZone.getMaxX();
						final ArrayList<Point2D> points = new ArrayList<Point2D>();
						
						// The polygon starts with its two bottom points at plate Z, right then
						// left. The top points, added left to right afterwards, then close the
						// outline, e.g. Xa 1 and Xb 4 with Z 0 start at (60,0) and (15,0).
						if(plaqueMode != null && plaqueMode.isUsableInTasdisq()) /********************** TASDISQ ***************************/
						{
							points.add(new Point2D.Double((Xb)*zf, -((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()*zf/xyRatio)); //Rightmost and lowest point
							points.add(new Point2D.Double((Xa)*zf, -((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()*zf/xyRatio)); //Leftmost and lowest point
						}
						
						if(plaqueMode != null && plaqueMode.isUsableInTasplan()) /********************** TASPLAN ***************************/
						{
							// Same bottom points, shifted right by the plate's X coordinate.
							points.add(new Point2D.Double((Xb + ((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getX())*zf, -((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()*zf/xyRatio)); //Rightmost and lowest point
							points.add(new Point2D.Double((Xa + ((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getX())*zf, -((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()*zf/xyRatio)); //Leftmost and lowest point
						}
						
						SmartList<ZoneValue> zones = new SmartList<ZoneValue>();
						for(ZoneValue compmV : compiledValeurZones)
						{
							// A null intersection means this plate zone does not overlap the drawn
							// zone, so it is left out.
							ZoneValue zone = ZoneValue.getIntersection(compmV, valeurZone);
							if(zone != null)
								zones.add(zone);
						}
						if(zones.isEmpty())
						{
							// With no overlap at all, a single zero-thickness piece spans Xa to
							// Xb, so the polygon collapses to a flat line at plate Z.
							ZoneValue val = new ZoneValue("", Xa, Xb, 0, 1);
							val.set("EpaisseurZone", 0.);
							zones.add(val);
						}
						else
						{
							// Walking backwards means an insert at j+1 never shifts an index still
							// to be visited. Each gap between neighbours becomes a zero-thickness
							// piece, e.g. [1,2] and [3,4] gain [2,3]. This assumes the pieces
							// arrive in increasing X order.
							for(int j=zones.size()-2;j>=0;j--)
							{
								if(zones.get(j+1).getMinX() > zones.get(j).getMaxX())
								{
									ZoneValue val = new ZoneValue(zones.get(j).getName(), zones.get(j).getMaxX(), zones.get(j+1).getMinX(), 0, 1);
									val.set("EpaisseurZone", 0.);
									zones.add(j+1, val);
								}
							}
							// The first and last pieces are padded out to Xa and Xb, so the top
							// edge covers the full zone width.
							if(zones.getFirst().getMinX() > Xa)
							{
								ZoneValue val = new ZoneValue(zones.getFirst().getName(), Xa, zones.getFirst().getMinX(), 0, 1);
								val.set("EpaisseurZone", 0.);
								zones.add(0, val);
							}
							if(zones.getLast().getMaxX() < Xb)
							{
								ZoneValue val = new ZoneValue(zones.getLast().getName(), zones.getLast().getMaxX(), Xb, 0, 1);
								val.set("EpaisseurZone", 0.);
								zones.add(val);
							}
						}
						
						for(ZoneValue valZone : zones)
						{	
							// A piece with no thickness value counts as 1. Its top edge sits at
							// -(Z+thickness)*zf/xyRatio, e.g. Z 0, thickness 2 and ratio 1 give
							// -30.
							double epaisseurZone = valZone.get("EpaisseurZone", 1.);
							
							if(plaqueMode != null && plaqueMode.isUsableInTasdisq()) /********************** TASDISQ ***************************/
							{
								points.add(new Point2D.Double((valZone.getMinX())*zf, -(((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()+epaisseurZone)*zf/xyRatio));
								points.add(new Point2D.Double((valZone.getMaxX())*zf, -(((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()+epaisseurZone)*zf/xyRatio));
							}
							
							if(plaqueMode != null && plaqueMode.isUsableInTasplan()) /********************** TASPLAN ***************************/
							{
								points.add(new Point2D.Double((valZone.getMinX() + ((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getX())*zf, -(((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()+epaisseurZone)*zf/xyRatio));
								points.add(new Point2D.Double((valZone.getMaxX() + ((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getX())*zf, -(((Tasplaq)Tasplaq.MODULE).getPlate().getCoordinates().getZ()+epaisseurZone)*zf/xyRatio));
							}
						}
						
						g2d.setPaint(ZONE);
						
						final DoublePolygon doublePolygon = new DoublePolygon(points.toArray(new Point2D[points.size()]));
						g2d.fill(doublePolygon);
						
						// The selected polygon is outlined with a 2-wide stroke; paint and stroke
						// are not reset afterwards.
						if(getSelectedIndex() > -1 && i == copy.size() - 1 && !(Boolean)graphicalRules.get2(BooleanKey.NO_SELECTION, false))
						{
							g2d.setPaint(SELECT_ZONE);//Selected : red
							g2d.setStroke(new AdaptiveStroke(2f, graphicalRules));
							g2d.draw(doublePolygon);
						}
					}
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.rentatix.gui.Graphical#getKeyPicture(com.rentatix.gui.GraphicalRules)
	 */
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules)
	{
		// Returns null only when some other module is active; with no active-module key, a picture
		// is still built.
		if(graphicalRules.isKeyPresent(ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE)
			return null;
		
		return new EasyKeyPicture(graphicalRules)
		{
			@Override
			protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules)
			{
				// A fixed cyan triangle with its apex at (16,10) and its base on y = 19, from x =
				// 10.8 to 21.2.
				g2d.setColor(Color.CYAN);
				g2d.fill(new DoublePolygon(new Point2D[]{
						new Point2D.Double(16, 10),
						new Point2D.Double(10.8, 19),
						new Point2D.Double(21.2, 19)
						}));
			}
		};
	}
}
