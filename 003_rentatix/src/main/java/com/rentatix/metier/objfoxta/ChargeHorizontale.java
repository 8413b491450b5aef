/*
 * Models a horizontal surface load whose signed value, in kPa, is kept in a labelled DoubleValue,
 * and draws it in the 2D views of the Tasplaq and Tasseldo modules. paint works out the selection
 * state first. It then picks one drawing branch from the graphics type, the active module, the
 * view type and, for Tasplaq, the plate mode. Every branch scales model coordinates by 15 and
 * negates vertical coordinates. getXMLForm and the nested ChargeHorizontaleImporter are symmetric:
 * the importer reads back the same "charge" child and "producibleSetSerial" attribute that
 * getXMLForm writes. producibleSetSerial is the one piece of state shared between the setter, the
 * exporter and the importer.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleEntity;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.value.DoubleValue;
import com.garralix.DoublePolygon;
import com.garralix.GradientManager;
import com.garralix.Resource;
import com.garralix.model.LabelModel;
import com.garralix.model.ReadOnlyLabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Geometry fields such as _coord, _longueur, _largeur, _orientation and _nom are inherited from
 * Charge. This class adds the load value, the serial number, and the painting and XML round trip.
 */
public class ChargeHorizontale extends Charge implements ProducibleEntity,
    XMLExportable2<ChargeHorizontale, ChargeHorizontale.ChargeHorizontaleImporter> {
  /**
   * Filled areas use this darkened red, and the positive gradient ends on it. Outlines use it
   * darkened twice more, except the symmetric copies, which outline in this base colour.
   */
  private final static Color COULEUR_CHARGE = Color.RED.darker();
  /**
   * Final, so setCharge changes the value inside this same object, and getXMLForm writes this
   * object as the "charge" child.
   */
  private final DoubleValue _charge;
  /**
   * Starts at 0. setProducibleSetSerial marks the load as modified before storing a new value. The
   * importer writes the field directly and uses 0 when the attribute is missing.
   */
  private long producibleSetSerial;

  /**
   * In the Tasseldo views, a ratio of |charge| to the group's maximal amplitude is turned into a
   * colour between white and red for positive loads. The negative manager below does the same
   * between white and blue.
   */
  private static final GradientManager positiveGradientManager = new GradientManager(Color.WHITE, COULEUR_CHARGE);
  private static final GradientManager negativeGradientManager = new GradientManager(Color.WHITE, Color.BLUE);

  /**
   * The geometry goes to the superclass. The charge value is wrapped with a localised label and
   * the unit "kPa".
   */
  public ChargeHorizontale(final String nom, final PointXYZ coord, final double longueur, final double largeur,
                           final double angle, final double charge, final boolean visible) {
    super(nom, coord, longueur, largeur, angle, visible);
    _charge = new DoubleValue(Resource.getLabel("objet_charge"), charge, "kPa");
  }

  public double getCharge() {
    return _charge.getValue();
  }

  /**
   * Replaces only the wrapped value, so the DoubleValue instance is the same one that getXMLForm
   * later serialises.
   */
  public void setCharge(final double charge) {
    _charge.setValue(charge);
  }

  /**
   * Draws nothing unless the load is visible and the graphics type is two-dimensional. Each branch
   * that moves the coordinate system undoes its translate, rotate and scale calls in reverse
   * order, so g2d leaves with the transform it came in with.
   */
  @Override
  public void paint(final Graphics2D g2d, final Object3DContainer object3DContainer, final GraphicalRules graphicalRules) {
    if (!isVisible()) {
      return;
    }

    // The selection test compares references, so only this exact instance counts. NO_SELECTION
    // defaults to false when absent. A selected load gets a green outline and the 2.4 stroke.
    final boolean selected = graphicalRules.isKeyPresent(GraphicalRules.LoadKey.SELECTED_LOAD) &&
                             graphicalRules.get2(GraphicalRules.LoadKey.SELECTED_LOAD) == this &&
                             !(Boolean) graphicalRules.get2(GraphicalRules.BooleanKey.NO_SELECTION, false);

    // Any other graphics type falls through every branch and draws nothing.
    if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) ==
        GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
      if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) &&
          graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
        /****************************************************************
         *           TRAITEMENT POUR TASPLAQ
         ****************************************************************/

        if (!Tasplaq.MODULE.isExternalLoadsEnabled()) {
          // When Tasplaq has external loads disabled, the load is hidden, whatever the view.
          return;
        }

        // In the top view the plate mode picks one of three layouts: a ring, a vertical band, or a
        // rotated rectangle with optional mirrored copies.
        if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE) &&
            ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView()) {
          final Plate.PlaqueMode plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
          // Model-to-drawing scale. For example, a coordinate of 2 becomes 30 drawing units.
          final double fact = 15d;
          final AdaptiveStroke normalStroke = new AdaptiveStroke(1.2f, graphicalRules);
          final AdaptiveStroke boldStroke = new AdaptiveStroke(2.4f, graphicalRules);
          // A null plate mode fails this test and falls to the rectangle branch. A mode that can
          // be used in Tasplaq also goes there.
          if (plaqueMode != null && !plaqueMode.isUsableInTasplaq()) {
            if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
              g2d.setStroke(normalStroke);
              // A zero length is drawn with a fixed width of 200. Otherwise the ring width is
              // length × 15, so a length of 2 gives 30.
              final double lgr = _longueur == 0d ? 200d : _longueur * fact;
              g2d.setColor(COULEUR_CHARGE);
              final double x;
              // The inner radius comes from the X coordinate. For X = 3 and length 2, the ring
              // runs from radius 45 to 75. For X = -3, x = 45 - 30 = 15, so the ring runs from 15
              // to 45 and its outer edge sits at |X| × 15.
              if (_coord.getX() < 0) {
                x = -_coord.getX() * fact - lgr;
              } else {
                x = _coord.getX() * fact;
              }
              // Outer disc of radius x + lgr minus the inner disc of radius x, both centred on the
              // origin, which leaves an annulus.
              final Area area = new Area(new Ellipse2D.Double(-x - lgr, -x - lgr, 2 * (x + lgr), 2 * (x + lgr)));
              area.subtract(new Area(new Ellipse2D.Double(-x, -x, 2 * x, 2 * x)));
              // The fill is skipped for a zero charge, but the outline below is always drawn, so
              // zero loads stay visible.
              if (_charge.getValue() != 0d) {
                g2d.fill(area);
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(area);
              // Restores the normal stroke after a possible bold outline so later drawing starts
              // from it.
              g2d.setStroke(normalStroke);
            } else if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
              g2d.setStroke(normalStroke);
              final double lgr = _longueur == 0d ? 200d : _longueur * fact;
              g2d.setColor(COULEUR_CHARGE);
              // Here the X coordinate is used as given, with no special case for negatives as in
              // the ring branch.
              final double x = _coord.getX() * fact;
              if (_charge.getValue() != 0d) {
                g2d.setColor(COULEUR_CHARGE);
                g2d.fill(new Rectangle2D.Double(x, -200.01d, lgr, 300.02d));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              // The band's edges are two vertical lines. It has no top or bottom edge, so the
              // fading extensions join it without a visible seam.
              g2d.draw(new Line2D.Double(x, -200.01d, x, 100.01d));
              g2d.draw(new Line2D.Double(x + lgr, -200.01d, x + lgr, 100.01d));
              g2d.setStroke(normalStroke);
              if (_charge.getValue() != 0d) {
                // An opaque colour at y = -200 fades to alpha 0 at y = -300, so the strip
                // dissolves upward over the rectangle from -300 to -200.
                g2d.setPaint(new GradientPaint(0, -200f, COULEUR_CHARGE,
                                               0, -300f, new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(),
                                                                   COULEUR_CHARGE.getBlue(), 0)));
                g2d.fill(new Rectangle2D.Double(x, -300d, lgr, 100d));
              }
              // The edge extensions fade in the same way, starting from the outline colour (green
              // when selected) and ending at that colour with alpha 0.
              g2d.setPaint(new GradientPaint(0, -200f, selected ? Color.GREEN : COULEUR_CHARGE.darker().darker(),
                                             0, -300f, new Color((selected ? Color.GREEN : COULEUR_CHARGE.darker().
                                                 darker()).getRed(),
                                                                 (selected ? Color.GREEN : COULEUR_CHARGE.darker().
                                                                     darker()).getGreen(),
                                                                 (selected ? Color.GREEN : COULEUR_CHARGE.darker().
                                                                     darker()).getBlue(),
                                                                 0)));
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              // setPaint replaced the colour, so these edge lines are painted with the gradient
              // rather than a flat colour.
              g2d.draw(new Line2D.Double(x, -200d, x, -300d));
              g2d.draw(new Line2D.Double(x + lgr, -200d, x + lgr, -300d));
              g2d.setStroke(normalStroke);
              if (_charge.getValue() != 0d) {
                // The lower extension mirrors the upper one: opaque at y = 100 and transparent at
                // y = 200.
                g2d.setPaint(new GradientPaint(0, 100f, COULEUR_CHARGE,
                                               0, 200f, new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(),
                                                                  COULEUR_CHARGE.getBlue(), 0)));
                g2d.fill(new Rectangle2D.Double(x, 100d, lgr, 100d));
              }
              g2d.setPaint(new GradientPaint(0, 100f, selected ? Color.GREEN : COULEUR_CHARGE.darker().darker(),
                                             0, 200f, new Color((selected ? Color.GREEN : COULEUR_CHARGE.darker().
                                                 darker()).getRed(),
                                                                (selected ? Color.GREEN : COULEUR_CHARGE.darker().
                                                                    darker()).getGreen(),
                                                                (selected ? Color.GREEN : COULEUR_CHARGE.darker().
                                                                    darker()).getBlue(),
                                                                0)));
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Line2D.Double(x, 100d, x, 200d));
              g2d.draw(new Line2D.Double(x + lgr, 100d, x + lgr, 200d));
              g2d.setStroke(normalStroke);
            }
          } else {
            // Rectangle layout: the rectangle is drawn in a local frame with its origin at the
            // load position, turned by the orientation.
            g2d.setStroke(normalStroke);
            // The Y coordinate is negated because screen y grows downward. Combined with the
            // negated angle below, this keeps the model's counter-clockwise convention.
            g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
            if (_orientation != 0d) {
              // Degrees become radians with the sign flipped. For example, 90 gives -π/2.
              g2d.rotate(-_orientation * Math.PI / 180);
            }
            // Zero dimensions fall back to 200 × 100 drawing units. Otherwise a 4 × 2 load becomes
            // 60 × 30.
            double lgr = _longueur == 0d ? 200d : _longueur * fact;
            double htr = _largeur == 0d ? 100d : _largeur * fact;
            if (_charge.getValue() != 0d) {
              g2d.setColor(COULEUR_CHARGE);
              // Spans y from -htr to 0 in the local frame, so the rectangle extends from the
              // origin toward positive model Y.
              g2d.fill(new Rectangle2D.Double(0d, -htr, lgr, htr));
            }
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
            if (selected) {
              g2d.setStroke(boldStroke);
            }
            g2d.draw(new Rectangle2D.Double(0d, -htr, lgr, htr));
            g2d.setStroke(normalStroke);
            lgr /= fact;
            htr /= fact;
            // The rotation is undone before the translation, the reverse of the order they were
            // applied. Each symmetry pass below assumes it starts from the untransformed frame.
            if (_orientation != 0d) {
              g2d.rotate(_orientation * Math.PI / 180);
            }
            g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);

            // A Y symmetry mirrors across the vertical axis with scale(-1, 1). It then repeats the
            // translate/rotate/draw steps, so a load at X = 2 also appears at X = -2. The copy is
            // half transparent (alpha 128) and outlined in the base red.
            if (plaqueMode != null && plaqueMode.hasAtLeastYSymmetry()) {
              g2d.scale(-1d, 1d);
              g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
              if (_orientation != 0d) {
                g2d.rotate(-_orientation * Math.PI / 180);
              }
              // Recomputed in drawing units because the values above were divided back to model
              // units.
              lgr = _longueur == 0d ? 200d : _longueur * fact;
              htr = _largeur == 0d ? 100d : _largeur * fact;
              if (_charge.getValue() != 0d) {
                g2d.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(),
                                       128));
                g2d.fill(new Rectangle2D.Double(0d, -htr, lgr, htr));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Rectangle2D.Double(0d, -htr, lgr, htr));
              g2d.setStroke(normalStroke);
              if (_orientation != 0d) {
                g2d.rotate(_orientation * Math.PI / 180);
              }
              g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
              // Scaling by -1 a second time cancels the mirror and restores the transform.
              g2d.scale(-1d, 1d);
            }

            // An X symmetry mirrors across the horizontal axis with scale(1, -1), which adds a
            // copy at -Y.
            if (plaqueMode != null && plaqueMode.hasAtLeastXSymmetry()) {
              g2d.scale(1d, -1d);
              g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
              if (_orientation != 0d) {
                g2d.rotate(-_orientation * Math.PI / 180);
              }
              lgr = _longueur == 0d ? 200d : _longueur * fact;
              htr = _largeur == 0d ? 100d : _largeur * fact;
              if (_charge.getValue() != 0d) {
                g2d.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(),
                                       128));
                g2d.fill(new Rectangle2D.Double(0d, -htr, lgr, htr));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Rectangle2D.Double(0d, -htr, lgr, htr));
              g2d.setStroke(normalStroke);
              if (_orientation != 0d) {
                g2d.rotate(_orientation * Math.PI / 180);
              }
              g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
              g2d.scale(1d, -1d);
            }

            // Only this exact mode adds the point reflection through the origin, scale(-1, -1),
            // which gives the fourth, diagonal copy.
            if (plaqueMode == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
              g2d.scale(-1d, -1d);
              g2d.translate(_coord.getX() * fact, -_coord.getY() * fact);
              if (_orientation != 0d) {
                g2d.rotate(-_orientation * Math.PI / 180);
              }
              lgr = _longueur == 0d ? 200d : _longueur * fact;
              htr = _largeur == 0d ? 100d : _largeur * fact;
              if (_charge.getValue() != 0d) {
                g2d.setColor(new Color(COULEUR_CHARGE.getRed(), COULEUR_CHARGE.getGreen(), COULEUR_CHARGE.getBlue(),
                                       128));
                g2d.fill(new Rectangle2D.Double(0d, -htr, lgr, htr));
              }
              g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
              if (selected) {
                g2d.setStroke(boldStroke);
              }
              g2d.draw(new Rectangle2D.Double(0d, -htr, lgr, htr));
              g2d.setStroke(normalStroke);
              if (_orientation != 0d) {
                g2d.rotate(_orientation * Math.PI / 180);
              }
              g2d.translate(-_coord.getX() * fact, _coord.getY() * fact);
              g2d.scale(-1d, -1d);
            }
          }
        } else if (graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE) &&
                   ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView() &&
                   graphicalRules.isKeyPresent(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) &&
                   graphicalRules.get2(GraphicalRules.FrontViewingTypeKey.FRONT_VIEWING_TYPE) ==
                   GraphicalPanel.FrontViewingType.REAL_SCALE) {
          // Real-scale front view. Vertical positions are divided by XY_RATIO, which defaults to
          // 1. The baseline runs at height Z from X to X + length.
          final double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1d);

          // This stroke only applies to the baseline. The arrows replace it with plain BasicStroke
          // widths.
          g2d.setStroke(new AdaptiveStroke(2.4f, graphicalRules));
          final double fact = 15d;
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
          g2d.draw(new Line2D.Double(fact * _coord.getX(), -fact * _coord.getZ() / xyRatio,
                                     fact * (_coord.getX() + _longueur), -fact * _coord.getZ() / xyRatio));
          // If anything inside throws, the arrows are silently skipped and only the baseline
          // already drawn remains.
          try {
            // The arrow count is |length × 1.2| truncated, with a minimum of 2. A length of 5
            // gives 6 arrows, and a length of 0.5 gives 2.
            final double[] xs = new double[(int) Math.max(Math.abs(_longueur * 1.2d), 2)];
            for (int i = 0; i < xs.length; i++) {
              // The arrows are spread evenly over X to X + length, both ends included. With length
              // 5 and 6 arrows, the step is 1.
              xs[i] = _longueur * i / (xs.length - 1) + _coord.getX();
            }
            // The end arrows are pulled in by 0.1 model units so they do not sit exactly on the
            // load's ends.
            xs[0] += 0.1d;
            xs[xs.length - 1] -= 0.1d;
            final ArrayList<Point2D> coordinates = new ArrayList<Point2D>();
            final double maximalAmplitude = Tasplaq.MODULE.getExternalLoadsGroup().
                getMaximalAmplitudeToPaint();
            for (int i = 0; i < xs.length; i++) {
              // Shaft length grows with the load relative to the group's maximum. A charge equal
              // to the maximum gives 4 + 50 = 54 drawing units, and a zero charge still gives 4.
              final double width = 4d + 50d * _charge.getValue() / maximalAmplitude;
              // Each arrow adds seven points as one polyline: shaft top, tip 1.5 above the
              // baseline, right barb, tip, left barb, tip, and back to the shaft top. The segment
              // from one arrow's last point to the next arrow's first point therefore joins the
              // shaft tops.
              coordinates.add(
                  new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - width - 1.5d));
              coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5d));
              coordinates.add(
                  new Point2D.Double(xs[i] * fact + 3d, -_coord.getZ() * fact / xyRatio - 3d - 1.5d));
              coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5d));
              coordinates.add(
                  new Point2D.Double(xs[i] * fact - 3d, -_coord.getZ() * fact / xyRatio - 3d - 1.5d));
              coordinates.add(new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - 1.5d));
              coordinates.add(
                  new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact / xyRatio - width - 1.5d));
            }
            // The polyline is drawn twice, black at width 1 and then coloured at 0.5 on top, which
            // gives the arrows a dark rim.
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
            g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
            g2d.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
          } catch (Exception ignored) {
          }
        }
      } else if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE) &&
                 graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasseldo.MODULE) {
        /****************************************************************
         *           TRAITEMENT POUR TASSELDO
         ****************************************************************/
        if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE, GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) ==
            GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
          // In Tasseldo, a missing view-type key counts as the global top view, so this branch is
          // the default.
          final AdaptiveStroke normalStroke = new AdaptiveStroke(1.2f, graphicalRules);
          final AdaptiveStroke boldStroke = new AdaptiveStroke(2.4f, graphicalRules);
          final double fact = 15d;
          // getCorners is indexed 0 to 3, so it must return at least four points. Each corner is
          // scaled by 15 and its y is negated.
          final Point2D[] corners = getCorners();
          final DoublePolygon polygon = new DoublePolygon(new Point2D[] {
              new Point2D.Double(corners[0].getX() * fact, -corners[0].getY() * fact),
              new Point2D.Double(corners[1].getX() * fact, -corners[1].getY() * fact),
              new Point2D.Double(corners[2].getX() * fact, -corners[2].getY() * fact),
              new Point2D.Double(corners[3].getX() * fact, -corners[3].getY() * fact),
          });
          if (_charge.getValue() != 0d) {
            // Positive loads use the red scale and negative loads the blue one, at |charge| /
            // |maximum|. For example, -20 with a maximum of 40 gives the blue colour at 0.5.
            g2d.setColor((_charge.getValue() > 0d ? positiveGradientManager : negativeGradientManager).
                getColorForValue(Math.abs(_charge.getValue()) /
                                 Math.abs(Tasseldo.MODULE.getLoadsGroup().getMaximalAmplitudeToPaint())));
            g2d.fill(polygon);
          }
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE.darker().darker());
          // Here the stroke is chosen inline instead of through an if, and it is reset to normal
          // after the outline as in the Tasplaq branches.
          g2d.setStroke(selected ? boldStroke : normalStroke);
          g2d.draw(polygon);
          g2d.setStroke(normalStroke);
        } else if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) ==
                   GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
          // The X front view puts model Y on the horizontal axis. Above 100 loads in the group,
          // square caps and miter joins replace round ones.
          final boolean optimize = Tasseldo.MODULE.getLoadsGroup().getLoadsCount() > 100;
          // Arrow lengths, offsets and barbs are divided by this zoom, which defaults to 1. At
          // zoom 2 the barbs are 4 units wide instead of 8.
          final double zoomFactor = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, 1d);
          g2d.setStroke(new AdaptiveStroke(2.4f, graphicalRules));
          final double fact = 15d;
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
          final Point2D[] corners = getCorners();
          // The minimum and maximum start at the int extremes, so the first corner replaces both.
          double minY = Integer.MAX_VALUE;
          double maxY = Integer.MIN_VALUE;
          for (Point2D point : corners) {
            if (point.getY() < minY) {
              minY = point.getY();
            }
            if (point.getY() > maxY) {
              maxY = point.getY();
            }
          }
          // The baseline spans the load's extent in Y at height Z.
          g2d.draw(new Line2D.Double(fact * minY, -fact * _coord.getZ(),
                                     fact * maxY, -fact * _coord.getZ()));
          try {
            // The arrow count is |span / 2 × zoom| truncated and clamped to between 2 and 16. A
            // span of 10 at zoom 1 gives 5, and at zoom 4 it gives 20, which is capped to 16.
            final double[] ys =
                new double[(int) Math.min(Math.max(Math.abs((maxY - minY) / 2 * zoomFactor), 2), 16)];
            for (int i = 0; i < ys.length; i++) {
              // Spaced evenly from minY to maxY, both ends included. The division by count - 1 is
              // safe because the count is at least 2.
              ys[i] = (maxY - minY) * i / (ys.length - 1) + minY;
            }
            final double ysLength = Math.abs(ys[ys.length - 1] - ys[0]);
            // The ends are pulled in by span / 400 / zoom. A span of 10 at zoom 1 moves each end
            // by 0.025 model units.
            ys[0] += ysLength / 400d / zoomFactor;
            ys[ys.length - 1] -= ysLength / 400d / zoomFactor;
            final ArrayList<Point2D> coordinates = new ArrayList<Point2D>();
            final double maximalAmplitude = Tasseldo.MODULE.getLoadsGroup().
                getMaximalAmplitudeToPaint();
            for (int i = 0; i < ys.length; i++) {
              final double value = _charge.getValue();
              // Height keeps the sign of the value. For example, 65 × 20 / 40 / 1 = 32.5 at half
              // the maximum.
              final double height = 65d * value / maximalAmplitude / zoomFactor;
              // A positive value puts the arrow above the baseline with its tip 5/zoom above it. A
              // negative value gives a negative height, which puts the arrow below. In both cases
              // the barbs lie farther from the baseline than the tip, so the head points at the
              // baseline. A zero value adds no points, leaving only the baseline.
              if (value > 0d) {
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact + 8d / zoomFactor,
                                       -_coord.getZ() * fact - 5d / zoomFactor - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact - 8d / zoomFactor,
                                       -_coord.getZ() * fact - 5d / zoomFactor - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height - 5d / zoomFactor));
              } else if (value < 0d) {
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact + 8d / zoomFactor,
                                       -_coord.getZ() * fact + 5d / zoomFactor + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact - 8d / zoomFactor,
                                       -_coord.getZ() * fact + 5d / zoomFactor + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(ys[i] * fact, -_coord.getZ() * fact - height + 5d / zoomFactor));
              }
            }
            // Like the Tasplaq arrows, the polyline is drawn wide in black first and then narrower
            // in its own colour on top.
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new AdaptiveStroke(4f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND,
                                             optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND,
                                             graphicalRules));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
            // Unless selected, the arrows take the gradient colour from the same |charge| /
            // |maximum| ratio as the top-view fill.
            g2d.setColor(selected ? Color.GREEN :
                         (_charge.getValue() > 0d ? positiveGradientManager : negativeGradientManager).
                             getColorForValue(
                                 Math.abs(_charge.getValue()) / Math.abs(maximalAmplitude)));
            g2d.setStroke(new AdaptiveStroke(2f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND,
                                             optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND,
                                             graphicalRules));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
          } catch (Exception ignored) {
          }
        } else if (graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE) ==
                   GraphicalPanel.ViewType.GLOBAL_Y_FRONT_VIEW) {
          // The Y front view is the same algorithm with model X on the horizontal axis, using the
          // corners' X extent.
          final boolean optimize = Tasseldo.MODULE.getLoadsGroup().getLoadsCount() > 100;
          final double zoomFactor = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.ZOOM_FACTOR, 1d);
          g2d.setStroke(new AdaptiveStroke(2.4f, graphicalRules));
          final double fact = 15d;
          g2d.setColor(selected ? Color.GREEN : COULEUR_CHARGE);
          final Point2D[] corners = getCorners();
          // The extremes are seeded the same way as in the X front view.
          double minX = Integer.MAX_VALUE;
          double maxX = Integer.MIN_VALUE;
          for (Point2D point : corners) {
            if (point.getX() < minX) {
              minX = point.getX();
            }
            if (point.getX() > maxX) {
              maxX = point.getX();
            }
          }
          g2d.draw(new Line2D.Double(fact * minX, -fact * _coord.getZ(),
                                     fact * maxX, -fact * _coord.getZ()));
          try {
            // The same clamp from 2 to 16 arrows applies, scaled by half the X span times the
            // zoom.
            final double[] xs =
                new double[(int) Math.min(Math.max(Math.abs((maxX - minX) / 2 * zoomFactor), 2), 16)];
            for (int i = 0; i < xs.length; i++) {
              xs[i] = (maxX - minX) * i / (xs.length - 1) + minX;
            }
            final double xsLength = Math.abs(xs[xs.length - 1] - xs[0]);
            xs[0] += xsLength / 400d / zoomFactor;
            xs[xs.length - 1] -= xsLength / 400d / zoomFactor;
            final ArrayList<Point2D> coordinates = new ArrayList<Point2D>();
            final double maximalAmplitude = Tasseldo.MODULE.getLoadsGroup().
                getMaximalAmplitudeToPaint();
            for (int i = 0; i < xs.length; i++) {
              final double value = _charge.getValue();
              // The sign and scale rules match the X front view: positive arrows sit above the
              // baseline, and negative ones below.
              final double height = 65d * value / maximalAmplitude / zoomFactor;
              if (value > 0d) {
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact + 8d / zoomFactor,
                                       -_coord.getZ() * fact - 5d / zoomFactor - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact - 8d / zoomFactor,
                                       -_coord.getZ() * fact - 5d / zoomFactor - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height - 5d / zoomFactor));
              } else if (value < 0d) {
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact + 8d / zoomFactor,
                                       -_coord.getZ() * fact + 5d / zoomFactor + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact - 8d / zoomFactor,
                                       -_coord.getZ() * fact + 5d / zoomFactor + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact + 5d / zoomFactor));
                coordinates.add(
                    new Point2D.Double(xs[i] * fact, -_coord.getZ() * fact - height + 5d / zoomFactor));
              }
            }
            // First a black pass at width 4, then the coloured pass at width 2.
            g2d.setColor(Color.BLACK);
            g2d.setStroke(new AdaptiveStroke(4f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND,
                                             optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND,
                                             graphicalRules));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
            g2d.setColor(selected ? Color.GREEN :
                         (_charge.getValue() > 0d ? positiveGradientManager : negativeGradientManager).
                             getColorForValue(
                                 Math.abs(_charge.getValue()) / Math.abs(maximalAmplitude)));
            g2d.setStroke(new AdaptiveStroke(2f, optimize ? BasicStroke.CAP_SQUARE : BasicStroke.CAP_ROUND,
                                             optimize ? BasicStroke.JOIN_MITER : BasicStroke.JOIN_ROUND,
                                             graphicalRules));
            for (int i = 1; i < coordinates.size(); i++) {
              g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
            }
          } catch (Exception ignored) {
          }
        }
      }
    }
  }

  @Override
  public String getClassString() {
    // The fully qualified class name, which getXMLForm stores as the "class" attribute.
    return getClass().getName();
  }

  @Override
  public double getAmplitudeToPaint() {
    // The signed charge is returned as given, not its absolute value.
    return getCharge();
  }

  @Override
  public LabelModel getLabelModelForShowList() {
    // The text is computed on every call rather than stored. It looks the load up in the Tasseldo
    // loads group whatever module is active.
    return new ReadOnlyLabelModel() {
      @Override
      public String getText() {
        final int index = Tasseldo.MODULE.getLoadsGroup().getIndexOf(ChargeHorizontale.this);
        // The position is shown 1-based, so index 0 becomes "<label> 1". A load missing from the
        // group (-1) shows its name instead.
        if (index > -1) {
          return Resource.getLabel("charge") + " " + (index + 1);
        } else {
          return _nom;
        }
      }
    };
  }

  @Override
  public Image getKeyPicture(final GraphicalRules graphicalRules) {
    // This load supplies no key picture. Callers always receive null.
    return null;
  }

  @Override
  public long getProducibleSetSerial() {
    return producibleSetSerial;
  }

  @Override
  public void setProducibleSetSerial(final long producibleSetSerial) {
    // The load is marked modified before the new serial is stored.
    setAsModified();
    this.producibleSetSerial = producibleSetSerial;
  }

  /**
   * Extends the superclass element with the class name, the DoubleValue as a "charge" child and
   * the serial. These are the names that ChargeHorizontaleImporter reads back.
   */
  public SmartElement getXMLForm(final String name) {
    final SmartElement smartElement = getXMLForm2(name);
    smartElement.setAttribute2("class", getClassString());
    smartElement.addContent2(_charge, "charge");
    smartElement.setAttribute2("producibleSetSerial", producibleSetSerial);
    return smartElement;
  }

  /**
   * Rebuilds a load from the element written by getXMLForm.
   */
  public static class ChargeHorizontaleImporter implements XMLExportable2.XMLImporter2<ChargeHorizontale> {
    @Override
    public ChargeHorizontale readObjectFrom(final SmartElement smartElement, final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
      final ChargeHorizontale load;
      // Accepts two layouts for orientation: a child element carrying a "val" attribute, or a
      // plain double attribute on the element itself.
      if (smartElement.childExists2("orientation")) {
        // Only the numeric value of the stored DoubleValue is kept. The constructor wraps it in a
        // new DoubleValue with the current localised label.
        load = new ChargeHorizontale(
            smartElement.getAttributeValue2("nom"),
            (PointXYZ) XMLUtils.readObjectFrom(PointXYZ.class, smartElement.getChild2("coord"), referencesPackager),
            (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "longueur"),
            (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "largeur"),
            (Double) smartElement.getChild2("orientation").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"),
            ((DoubleValue) XMLUtils.readObjectFrom(DoubleValue.class,smartElement.getChild2("charge"), referencesPackager)).getValue(),
            (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "visible"));
      } else {
        load = new ChargeHorizontale(
            smartElement.getAttributeValue2("nom"),
            (PointXYZ) XMLUtils.readObjectFrom(PointXYZ.class, smartElement.getChild2("coord"), referencesPackager),
            (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "longueur"),
            (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "largeur"),
            (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "orientation"),
            ((DoubleValue) XMLUtils.readObjectFrom(DoubleValue.class,smartElement.getChild2("charge"), referencesPackager)).getValue(),
            (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "visible"));
      }
      // The serial is assigned directly, so the loaded object is not marked modified. It defaults
      // to 0 when the attribute is missing.
      load.producibleSetSerial = (Long) smartElement.getAttributeValue2(XMLExportablePrototype2.LONG,
                                                                        "producibleSetSerial", 0L);
      return load;
    }
  }
}
