/*
 * Paints the plasticized node zones onto a Graphics2D in two 2D views. In top view, the plate's
 * translation and rotation are applied, each zone is drawn as a rectangle, a ring or a vertical
 * band depending on the plate mode flags, and the transform is then undone. In front view, each
 * zone becomes a polygon whose top follows the thickness of the plate zones it overlaps, with
 * zero-thickness fillers in the gaps. The selected zone is moved to the end of a copied list so it
 * is drawn last, and the outline test for the selection relies on that position.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.module.Tasplaq;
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

public class PlasticizedNodeZone extends PaintZone
{

	/**
	 * Les zones de la plaque, utilisées pour l'épaisseur en vue de face.
	 */
	private final ArrayList<ZoneValue> plaqueZones;

	
	
	/**
	 * @param dataZones les zones de noeuds plastifiés
	 * @param plaqueZones les zones de la plaque
	 */
	public PlasticizedNodeZone(ArrayList<ZoneValue> dataZones, ArrayList<ZoneValue> plaqueZones)
	{
		// The data zones go to PaintZone, and paint works on the inherited _zones list.
		super(Resource.getLabel("noeuds_plastifies"), dataZones);
		this.plaqueZones = plaqueZones;
	}


	
	/**
	 * Returns at once when hidden; paints nothing unless the graphics are two-dimensional and the
	 * view is a top or front view.
	 */
	public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules)
	{
		if(!isVisible())
		{
			return;
		}
		
		final double alpha = (Double)graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, 1.0);
		
		// A shallow copy, so reordering for the selection leaves the inherited list untouched.
		final ArrayList<ZoneValue> copy = (ArrayList<ZoneValue>)_zones.clone();
		if(getSelectedIndex() > -1)
		{
			// Moves the selected zone to the end: with four zones and index 1 selected, the order
			// becomes 0, 2, 3, 1, so the test i == copy.size()-1 below picks out the selected
			// zone.
			copy.add(copy.remove(getSelectedIndex()));
		}
		
		final Stroke strokeForNormalGraphics = new AdaptiveStroke(graphicalRules);
		final Stroke strokeForSelectedGraphics = new AdaptiveStroke(3f, graphicalRules);
		// Alpha 70 out of 255 keeps the fill translucent, so overlapping zones and the plate stay
		// visible beneath.
		final Paint pinkPaint = new Color(Color.PINK.getRed(), Color.PINK.getGreen(), Color.PINK.getBlue(), 70);
		final Paint transparentPinkPaint = new Color(Color.PINK.getRed(), Color.PINK.getGreen(), Color.PINK.getBlue(), 0);
		// Two darker steps give the outline colour for zones that are not selected.
		final Paint pinkPaintForcontrastingGra2D = ((Color)pinkPaint).darker().darker();
		// Same RGB as the fill but fully transparent, used as the far end of the outline
		// gradients.
		final Paint contrastingPinkPaintWith2DGra = new Color(((Color)pinkPaint).getRed(), ((Color)pinkPaint).getGreen(), ((Color)pinkPaint).getBlue(), 0);
		final Paint redPaint = Color.RED;
		final Paint transparentRedPaint = new Color(Color.RED.getRed(), Color.RED.getGreen(), Color.RED.getBlue(), 0);
		// Scale applied to every model coordinate and length before drawing.
		final double fact = 15.0;
		
		final Plate.PlaqueMode plaqueMode;
		{
			//plaqueMode vaut null si le module actif n'est pas Tasplaq
			if(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
			{
				plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
			}
			else
			{
				plaqueMode = null;
			}
		}
		
		// Each branch below restores this pink paint and normal stroke after drawing an outline,
		// so every zone starts from the same state.
		g2d.setStroke(strokeForNormalGraphics);
		g2d.setPaint(pinkPaint);

		if(graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((GraphicalPanel.ViewType)graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView())
		{
			// Draws when the active module is not Tasplaq, or when the plate's
			// isDecollementPlastificationManuel flag is set; the plate is still read from
			// Tasplaq.MODULE in both cases.
			if(!(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) || Tasplaq.MODULE.getPlate().isDecollementPlastificationManuel())
			{
				// Moves the origin to the plate position; y is negated because screen y grows
				// downward. With a null mode both offsets and the rotation apply.
				g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getX()*fact : 0.0, plaqueMode == null || plaqueMode.needYTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getY()*fact : 0.0);
				if((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0.0)
				{
					// Degrees to radians with the sign flipped: an orientation of 90 rotates by
					// -π/2.
					g2d.rotate(-Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180.0);
				}
				
				for(int i = 0; i < copy.size(); i++)
				{
					final Point2D point2D = new Point2D.Double(copy.get(i).getMinX(), copy.get(i).getMinY());
					
					if(plaqueMode == null || plaqueMode.isUsableInTasplaq())
					{
						try
						{
							double lgr;
							try
							{
								// An IllegalArgumentException from the zone bounds gives a zero
								// width, so the zone is drawn flat instead of stopping the paint.
								lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
							}
							catch(IllegalArgumentException err)
							{
								lgr = 0.0;//La zone est invalide
							}
							
							double htr;
							try
							{
								htr = (copy.get(i).getMaxY() - copy.get(i).getMinY()) * fact;
							}
							catch(IllegalArgumentException err)
							{
								htr = 0.0;//La zone est invalide
							}
							
							// The y origin is -htr - minY*fact so the rectangle spans model y
							// upward: minY 1 and maxY 3 give htr 30 and y -45, covering -45 to
							// -15.
							g2d.fill(new Rectangle2D.Double(point2D.getX() * fact, (- htr) - point2D.getY() * fact, lgr, htr));
							
							// Only the last zone of the copy, i.e. the selected one, gets the
							// thick red outline, and only when NO_SELECTION is false or absent.
							if(getSelectedIndex() > -1 && i == copy.size()-1 && !((Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)).booleanValue())
							{
								g2d.setPaint(redPaint);
								g2d.setStroke(strokeForSelectedGraphics);
								g2d.draw(new Rectangle2D.Double(point2D.getX() * fact, (-htr) - point2D.getY() * fact, lgr, htr));
								g2d.setPaint(pinkPaint);
								g2d.setStroke(strokeForNormalGraphics);
							}
							else
							{
								g2d.setPaint(pinkPaintForcontrastingGra2D);
								g2d.draw(new Rectangle2D.Double(point2D.getX() * fact, (-htr) - point2D.getY() * fact, lgr, htr));
								g2d.setPaint(pinkPaint);
							}
						}
						catch(ArrayIndexOutOfBoundsException err)
						{
							//La zone est invalide
						}
					}

					if(plaqueMode != null && plaqueMode.isUsableInTasdisq())
					{
						double lgr;
						try
						{
							lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
						}
						catch(IllegalArgumentException err)
						{
							lgr = 0.0;//La zone est invalide
						}
						
						// Ring centred on the origin, with inner radius minX*fact and outer radius
						// minX*fact + lgr: minX 2 and maxX 3 give radii 30 and 45.
						final Area area = new Area(new Ellipse2D.Double(-point2D.getX() * fact - lgr, -point2D.getX() * fact - lgr, point2D.getX() * fact * 2 + 2 * lgr, point2D.getX() * fact * 2 + 2 * lgr));
						final Area transparentCircle = new Area(new Ellipse2D.Double(-point2D.getX() * fact, -point2D.getX() * fact, point2D.getX() * fact * 2, point2D.getX() * fact * 2));
						// Subtracting the inner disc leaves only the annulus, so the centre stays
						// unpainted.
						area.subtract(transparentCircle);
						g2d.fill(area);
						
						if(getSelectedIndex() > -1 && i == copy.size()-1 && !((Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)).booleanValue())
						{
							g2d.setPaint(redPaint);
							g2d.setStroke(strokeForSelectedGraphics);
							// The selected ring is outlined on both its inner and outer circles.
							g2d.draw(new Ellipse2D.Double(-point2D.getX() * fact, -point2D.getX() * fact, 2*point2D.getX() * fact, 2*point2D.getX() * fact));
							g2d.draw(new Ellipse2D.Double(-point2D.getX() * fact - lgr, -point2D.getX() * fact - lgr, 2*(point2D.getX() * fact + lgr), 2*(point2D.getX() * fact + lgr)));
							g2d.setPaint(pinkPaint);
							g2d.setStroke(strokeForNormalGraphics);
						}
						else
						{
							g2d.setPaint(pinkPaintForcontrastingGra2D);
							g2d.draw(new Ellipse2D.Double(-point2D.getX() * fact, -point2D.getX() * fact, 2*point2D.getX() * fact, 2*point2D.getX() * fact));
							g2d.draw(new Ellipse2D.Double(-point2D.getX() * fact - lgr, -point2D.getX() * fact - lgr, 2*(point2D.getX() * fact + lgr), 2*(point2D.getX() * fact + lgr)));
							g2d.setPaint(pinkPaint);
						}

					}
					
					if(plaqueMode != null && plaqueMode.isUsableInTasplan())
					{
						double lgr;
						try
						{
							lgr = (copy.get(i).getMaxX() - copy.get(i).getMinX()) * fact;
						}
						catch(IllegalArgumentException err)
						{
							lgr = 0.0;//La zone est invalide
						}
						
						// Solid band from y -200.01 to 100.01 (height 300.02), horizontally at
						// minX*fact with width lgr; the small overlap meets the gradient bands at
						// -200 and 100 without a gap.
						g2d.fill(new Rectangle2D.Double(point2D.getX() * fact, -200.01, lgr, 300.02));
						// Fades from the translucent pink at y -200 to fully transparent at y
						// -300, so the band dissolves upward.
						g2d.setPaint(new GradientPaint(0, -200, (Color)pinkPaint, 0, -300, (Color)transparentPinkPaint));
						g2d.fill(new Rectangle2D.Double(point2D.getX() * fact, -300, lgr, 1000. / 10.));
						// Same fade below, from y 100 to 200.
						g2d.setPaint(new GradientPaint(0, 100, (Color)pinkPaint, 0, 200, (Color)transparentPinkPaint));
						g2d.fill(new Rectangle2D.Double(point2D.getX() * fact, 1000. / 10., lgr, 1000. / 10.));
						
						if(getSelectedIndex() > -1 && i == copy.size()-1 && !((Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)).booleanValue())
						{
							g2d.setPaint(redPaint);
							g2d.setStroke(strokeForSelectedGraphics);
							// The side edges are drawn solid over the band's full height, then
							// with fading gradients over the extensions above and below.
							g2d.draw(new Line2D.Double(point2D.getX() * fact, -200.01, point2D.getX() * fact, 10001. / 100.));
							g2d.draw(new Line2D.Double(point2D.getX() * fact + lgr, -200.01, point2D.getX() * fact + lgr, 10001. / 100.));
							g2d.setPaint(new GradientPaint(0, -200, (Color)redPaint, 0, -300, (Color)transparentRedPaint));
							g2d.draw(new Line2D.Double(point2D.getX() * fact, -200, point2D.getX() * fact, -300));
							g2d.draw(new Line2D.Double(point2D.getX() * fact + lgr, -200, point2D.getX() * fact + lgr, -300));
							g2d.setPaint(new GradientPaint(0, 100, (Color)redPaint, 0, 200, (Color)transparentRedPaint));
							g2d.draw(new Line2D.Double(point2D.getX() * fact, 100, point2D.getX() * fact, 200));
							g2d.draw(new Line2D.Double(point2D.getX() * fact + lgr, 100, point2D.getX() * fact + lgr, 200));
							g2d.setPaint(pinkPaint);
							g2d.setStroke(strokeForNormalGraphics);
						}
						else
						{
							g2d.setPaint(pinkPaintForcontrastingGra2D);
							g2d.draw(new Line2D.Double(point2D.getX() * fact, -200.01, point2D.getX() * fact, 10001. / 100.));
							g2d.draw(new Line2D.Double(point2D.getX() * fact + lgr, -200.01, point2D.getX() * fact + lgr, 10001. / 100.));
							g2d.setPaint(new GradientPaint(0, -200, (Color)pinkPaintForcontrastingGra2D, 0, -300, (Color)contrastingPinkPaintWith2DGra));
							g2d.draw(new Line2D.Double(point2D.getX() * fact, -200, point2D.getX() * fact, -300));
							g2d.draw(new Line2D.Double(point2D.getX() * fact + lgr, -200, point2D.getX() * fact + lgr, -300));
							g2d.setPaint(new GradientPaint(0, 100, (Color)pinkPaintForcontrastingGra2D, 0, 200, (Color)contrastingPinkPaintWith2DGra));
							g2d.draw(new Line2D.Double(point2D.getX() * fact, 100, point2D.getX() * fact, 200));
							g2d.draw(new Line2D.Double(point2D.getX() * fact + lgr, 100, point2D.getX() * fact + lgr, 200));
							g2d.setPaint(pinkPaint);
						}
					}
				}
				// Undoes the rotation and then the translation, in the reverse of the order they
				// were applied, so the Graphics2D transform is back to what it was on entry.
				if((plaqueMode == null || plaqueMode.needRotation()) && Tasplaq.MODULE.getPlate().getOrientation() != 0.0)
				{
					g2d.rotate(Tasplaq.MODULE.getPlate().getOrientation() * Math.PI / 180.0);
				}
				g2d.translate((plaqueMode == null || plaqueMode.needXTranslation() ? -Tasplaq.MODULE.getPlate().getCoordinates().getX()*fact : 0.0), (plaqueMode == null || plaqueMode.needYTranslation() ? Tasplaq.MODULE.getPlate().getCoordinates().getY()*fact : 0.0));
			}
		}
		else if(graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS && ((GraphicalPanel.ViewType)graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView())
		{
			// Divides every vertical value; defaults to 1 when the key is missing.
			final double xyRatio = (Double)graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1.0);
		
			final ZoneValue[] compiledValeurZones = PaintZone.getCompiledZoneValuesFor2D(plaqueZones.toArray(new ZoneValue[plaqueZones.size()]));
			
			try
			{
				// The front view is drawn only when Tasplaq is the active module; for other
				// modules this branch paints nothing.
				if(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE)
				{
					for(int i = 0; i < copy.size(); i++)
					{
						final ZoneValue valeurZone = copy.get(i);
						
						final double x1 = valeurZone.getMinX();
						final double x2 = valeurZone.getMaxX();
		
						//La zone prise en charge s'étend de x1 à x2
						final ArrayList<Point2D> points = new ArrayList<Point2D>();
						
						if(plaqueMode != null && plaqueMode.isUsableInTasdisq())
						{
							// The bottom edge is listed right to left (x2 then x1), so the top
							// points added later left to right close the outline into one polygon.
							// The y value is -(Z*fact/xyRatio).
							points.add(new Point2D.Double(x2*fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ()*fact / xyRatio)));
							points.add(new Point2D.Double(x1*fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ()*fact / xyRatio)));
						}
		
						if(plaqueMode != null && plaqueMode.isUsableInTasplan())
						{
							// In this mode x is shifted by the plate's X coordinate.
							points.add(new Point2D.Double((x2 + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ()*fact / xyRatio)));
							points.add(new Point2D.Double((x1 + Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -(Tasplaq.MODULE.getPlate().getCoordinates().getZ()*fact / xyRatio)));
						}
						
						//--------------------------------------------------------------------------
						//Recherche des zones intermédiaires
						//--------------------------------------------------------------------------
						
						final SmartList<ZoneValue> intersectingZoneValues = new SmartList<ZoneValue>();
						for(final ZoneValue compiledZoneValue: compiledValeurZones)
						{
							// A null result means this plate zone does not overlap the node zone
							// and is left out.
							final ZoneValue intersection = ZoneValue.getIntersection(compiledZoneValue, valeurZone);
							if(intersection != null)
							{
								intersectingZoneValues.add(intersection);
							}
						}
						
						if(intersectingZoneValues.isEmpty())
						{
							//insertion d'une zone normale d'épaisseur nulle
							final ZoneValue zoneValue = new ZoneValue("", x1, x2, 0.0, 1.0);
							zoneValue.set("EpaisseurZone", 0.0);
							intersectingZoneValues.add(zoneValue);
						}
						else
						{
							//Ajout des intercallures
							{
								//insertion d'une zone normale d'épaisseur nulle
								for(int j = intersectingZoneValues.size() - 2; j >= 0; j--)
								{
									if(intersectingZoneValues.get(j+1).getMinX() > intersectingZoneValues.get(j).getMaxX())
									{
										final ZoneValue zoneValue = new ZoneValue(intersectingZoneValues.get(j).getName(), intersectingZoneValues.get(j).getMaxX(), intersectingZoneValues.get(j+1).getMinX(), 0.0, 1.0);
										zoneValue.set("EpaisseurZone", 0.0);
										intersectingZoneValues.add(j+1, zoneValue);
									}
								}
								
								
								// Pads the start back to x1 and the end out to x2, so the top edge
								// covers the whole zone.
								if(intersectingZoneValues.getFirst().getMinX() > x1)
								{
									final ZoneValue zoneValue = new ZoneValue(intersectingZoneValues.getFirst().getName(), x1, intersectingZoneValues.getFirst().getMinX(), 0.0, 1.0);
									zoneValue.set("EpaisseurZone", 0.0);
									intersectingZoneValues.add(0, zoneValue);
								}
								
								if(intersectingZoneValues.getLast().getMaxX() < x2)
								{
									final ZoneValue zoneValue = new ZoneValue(intersectingZoneValues.getLast().getName(), intersectingZoneValues.getLast().getMaxX(), x2, 0.0, 1.0);
									zoneValue.set("EpaisseurZone", 0.0);
									intersectingZoneValues.add(zoneValue);
								}
							}
						}
						
						for(final ZoneValue intersectingZoneValue: intersectingZoneValues)
						{
							// A zone without EpaisseurZone counts as thickness 1.0.
							final double height = intersectingZoneValue.get("EpaisseurZone", 1.0);
							
							if(plaqueMode != null && plaqueMode.isUsableInTasdisq())
							{
								// The top sits at Z plus the thickness: Z 2, height 0.5, fact 15
								// and ratio 1 give y -37.5.
								points.add(new Point2D.Double(intersectingZoneValue.getMinX()*fact, -((Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio)));
								points.add(new Point2D.Double(intersectingZoneValue.getMaxX()*fact, -((Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio)));
							}
		
							if(plaqueMode != null && plaqueMode.isUsableInTasplan())
							{
								points.add(new Point2D.Double((intersectingZoneValue.getMinX()+Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -((Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio)));
								points.add(new Point2D.Double((intersectingZoneValue.getMaxX()+Tasplaq.MODULE.getPlate().getCoordinates().getX()) * fact, -((Tasplaq.MODULE.getPlate().getCoordinates().getZ() + height) * fact / xyRatio)));
							}
						}
						
						g2d.setPaint(pinkPaint);
						final DoublePolygon doublePolygon = new DoublePolygon(points.toArray(new Point2D[points.size()]));
						g2d.fill(doublePolygon);
						
						// The selected zone is outlined in red with a 2f stroke over its fill.
						if(getSelectedIndex() > -1 && i == copy.size()-1 && !((Boolean)graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false)).booleanValue())
						{
							g2d.setPaint(redPaint);
							g2d.setStroke(new AdaptiveStroke(2f, graphicalRules));
							g2d.draw(doublePolygon);
						}
					}
				}
			}
			catch(Exception err)
			{
				return;
			}
		}
	}
	
	
	
	
	/**
	 * Cette méthode est appelée pour obtenir une clé représentative du type d'objet à afficher dans la liste des différents objets graphiques disponibles pour ce type d'objet.
	 *
	 * @param graphicalRules les règles graphiques à appliquer pour le dessin de la clé.
	 * @return null si cet objet 3D est inutilisable dans le mode courant.
	 */
	public Image getKeyPicture(final GraphicalRules graphicalRules)
	{
		if(graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) && graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE)
		{
			return null;
		}
		else
		{
			return new RentatixObject.EasyKeyPicture(graphicalRules)
			{
				protected void drawKeyPicture(final Graphics2D g2d, final GraphicalRules graphicalRules)
				{
					g2d.setColor(Color.PINK);
					g2d.fill(new DoublePolygon(new Point2D[]
					{
						new Point2D.Double(20.242, 20.242),
						new Point2D.Double(20.242, 11.758),
						new Point2D.Double(11.758, 11.758),
						new Point2D.Double(11.758, 20.242),
					}));
				}
			};

		}
	}
}
