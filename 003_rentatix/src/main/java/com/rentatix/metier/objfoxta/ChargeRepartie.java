/*
 * Models a distributed load along a tilted support between heights z1 and z2, with value charge1
 * at z1 and charge2 at z2, and draws it in 2D views as a row of arrows pointing at the support.
 * Setters raise the modified flag only when a value really changes. paint reads from the current
 * variant the drawing scale of the distributed-load group and this load's index in it, and reads
 * the hole width from the terrain's soil layer at that index. getXMLForm writes both heights and
 * both values as attributes, and the nested importer rebuilds the load from them plus the "pieu"
 * reference, which supplies the tilt.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.metier.Tiltable;
import com.rentatix.metier.module.Piecoef;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class ChargeRepartie extends Charge
        implements XMLExportable2<ChargeRepartie, ChargeRepartie.ChargeRepartieImporter> {
    /**
     * End heights, in the same units as the tiltable's reference cotation; paint turns differences
     * of these into pixels at 15 pixels per unit.
     */
    private double z1;
    private double z2;
    /**
     * Load values at z1 and z2; both start at 0, and while both are 0 the 2D drawing is skipped.
     */
    private double charge1;
    private double charge2;

    /**
     * Support incliné auquel la charge est rattachée (en général le pieu)
     **/
    private final Tiltable tiltable;

    /**
     * With no support given, the load is attached to DEFAULT_TILTABLE.
     */
    public ChargeRepartie(final String nom, final double z1, final double z2) {
        this(nom, z1, z2, DEFAULT_TILTABLE);
    }

    public ChargeRepartie(final String nom, final double z1, final double z2, Tiltable tiltable) {
        super(nom);
        this.z1 = z1;
        this.z2 = z2;
        this.tiltable = tiltable;
    }

    @Override
    public void paint(
            final Graphics2D g2d,
            final Object3DContainer object3DContainer,
            final GraphicalRules graphicalRules) {
        if (!isVisible()) {
            return;
        }
        // Only the two-dimensional graphics type draws anything; any other type leaves g2d
        // untouched.
        if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE)
                == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) {
            if (charge1 == 0D && charge2 == 0D) {
                return;
            }
            if (!Piecoef.MODULE.getCurrentVariant().isChargesRepartiesActivated()) {
                return;
            }
            // Drawing happens in the support's frame: g2d is rotated by minus the tilt (degrees
            // converted to radians) about the tilt point, and is turned back by the same angle
            // after the try block, so the transform is restored even when drawing throws.
            final Point2D rotationPoint = tiltable.getTiltPoint();

            // Bien sur on est incline
            g2d.rotate(
                    0 - tiltable.getTilt() / 180D * Math.PI,
                    rotationPoint.getX(),
                    rotationPoint.getY());

            try {
                // The sample count grows with the span and with the tilt: z1=0, z2=10 and tilt 0
                // give (int)(6/1)=6, while equal heights give max(0,2)=2. Above 100 nothing is
                // drawn, and above 10 the count is capped at 10.
                int steps = (int) (Math.max(Math.abs(0.6 * (z1 - z2)), 2)
                        / Math.cos(tiltable.getTilt() / 180D * Math.PI));
                if (steps <= 100) {
                    if (steps > 10) {
                        steps = 10;
                    }
                    final double[] hauteurs = new double[steps];
                    for (int i = 0; i < hauteurs.length; i++) {
                        // Heights are spaced linearly from z1 to z2, then mapped to screen y at 15
                        // pixels per unit, stretched by 1/cos(tilt) along the support and negated
                        // so that greater heights go up: with reference 0 and tilt 0, height 2
                        // maps to -30.
                        hauteurs[i] = z1 + i * (z2 - z1) / (hauteurs.length - 1);
                        // Hauteurs ramenees a la cote de reference
                        hauteurs[i] = -(hauteurs[i] - tiltable.getReferenceCotation())
                                * 15
                                / Math.cos(tiltable.getTilt() / 180D * Math.PI)
                                - tiltable.getReferenceCotation() * 15;
                    }
                    // Léger retrait aux extrémités
                    hauteurs[0] += 4.5;
                    // The first sample moves by +4.5 pixels and the last by -4.5; with z1=0 and
                    // z2=10 the ends go from 0 and -150 to 4.5 and -154.5.
                    hauteurs[hauteurs.length - 1] -= 4.5;

                    final ArrayList<Point2D> poly = new ArrayList<Point2D>();

                    double maxAmplitudeForDrawing = Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe()
                            .getMaximalAmplitudeToPaint();
                    // The load's index in the group is also used as the soil-layer index, so
                    // trouDiam is half that layer's hole diameter in pixels and moves the arrows
                    // away from the axis at x=130.
                    int chargeIndex = Piecoef.MODULE.getCurrentVariant().getChargesRepartiesGroupe().getIndexOf(this);

                    double trouDiam = Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(chargeIndex).
                            getHoleDiameter() / 2D * 15;
                    /**
                     * Signe global de la charge : 1 si positive aux deux extrémités,
                     * -1 si négative aux deux extrémités, 0 sinon
                     **/
                    final double valueLimitPositive;
                    final double[] amplitudes = new double[hauteurs.length];
                    for (int i = 0; i < hauteurs.length; i++) {
                        double prc = (double) i / (double) (hauteurs.length - 1);
                        // Values are interpolated between charge1 and charge2 and divided by the
                        // group's maximal amplitude, so a magnitude of 1 gives a 72-pixel shaft:
                        // charge1=10 and charge2=-10 with maximum 10 over 3 samples give 1, 0 and
                        // -1.
                        amplitudes[i] = prc * charge2 / maxAmplitudeForDrawing + (1d - prc) * charge1 / maxAmplitudeForDrawing;
                    }
                    // A sample of exactly 0 takes its side from the end values: both ends at or
                    // above 0 send it left, both at or below 0 send it right, and mixed ends, as
                    // in 1, 0, -1, leave it as a bare point on the axis.
                    if (amplitudes[0] >= 0D
                            && (amplitudes[amplitudes.length - 1] >= 0D)) {
                        valueLimitPositive = 1d;
                    } else if (amplitudes[0] <= 0D && amplitudes[amplitudes.length - 1] <= 0D) {
                        valueLimitPositive = -1D;
                    } else {
                        valueLimitPositive = 0D;
                    }
                    for (int i = 0; i < hauteurs.length; i++) {
                        // Charge positive : flèche à gauche du pieu
                        if (amplitudes[i] > 0D || (amplitudes[i] == 0D && valueLimitPositive == 1)) {
                            // Each positive sample adds tail, head at 128-trouDiam, barb, head,
                            // barb, head and tail, so the path ends back on the tail, and the
                            // segment to the next sample's tail draws the envelope; with trouDiam
                            // 0 and amplitude 1 the tail sits at x=52.
                            final double amplQ = 124 - trouDiam - 72 * amplitudes[i];
                            poly.add(new Point2D.Double(amplQ, hauteurs[i]));
                            poly.add(new Point2D.Double(128 - trouDiam, hauteurs[i]));
                            poly.add(new Point2D.Double(125 - trouDiam, hauteurs[i] + 5));
                            poly.add(new Point2D.Double(128 - trouDiam, hauteurs[i]));
                            poly.add(new Point2D.Double(125 - trouDiam, hauteurs[i] - 5));
                            poly.add(new Point2D.Double(128 - trouDiam, hauteurs[i]));
                            poly.add(new Point2D.Double(amplQ, hauteurs[i]));
                        }
                        // Charge négative : flèche à droite du pieu
                        else if (amplitudes[i] < 0D || (amplitudes[i] == 0D && valueLimitPositive == -1d)) {
                            // This arrow mirrors the positive one on the right: the head is at
                            // 132+trouDiam and, because the amplitude is negative, the tail lies
                            // further right, at x=208 for amplitude -1 and trouDiam 0.
                            final double amplQ = 136 + trouDiam - 72 * amplitudes[i];
                            poly.add(new Point2D.Double(amplQ, hauteurs[i]));
                            poly.add(new Point2D.Double(132 + trouDiam, hauteurs[i]));
                            poly.add(new Point2D.Double(135 + trouDiam, hauteurs[i] + 5));
                            poly.add(new Point2D.Double(132 + trouDiam, hauteurs[i]));
                            poly.add(new Point2D.Double(135 + trouDiam, hauteurs[i] - 5));
                            poly.add(new Point2D.Double(132 + trouDiam, hauteurs[i]));
                            poly.add(new Point2D.Double(amplQ, hauteurs[i]));
                        } else {
                            // With neither side chosen, the path passes through the support axis
                            // at x=130.
                            poly.add(new Point2D.Double(130, hauteurs[i]));
                        }
                    }
                    // outline de l' e-p
                    g2d.setColor(Color.ORANGE.darker().darker());
                    // The same polyline is stroked twice, 2 pixels wide in dark orange and then 1
                    // pixel wide in orange on top, which gives a bordered line.
                    g2d.setStroke(new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    for (int i = 1; i < poly.size(); i++) {
                        g2d.draw(new Line2D.Double(poly.get(i - 1), poly.get(i)));
                    }
                    // fill de l' e-p
                    g2d.setColor(Color.ORANGE);
                    g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                    for (int i = 1; i < poly.size(); i++) {
                        g2d.draw(new Line2D.Double(poly.get(i - 1), poly.get(i)));
                    }
                }
            } catch (final Exception e) {
            }

            // Retour a l'orientation initiale
            g2d.rotate(
                    tiltable.getTilt() / 180D * Math.PI,
                    rotationPoint.getX(),
                    rotationPoint.getY());
        }
    }

    public double getCharge1() {
        return charge1;
    }

    public void setCharge1(final double charge1) {
        // The modified flag is raised only on an actual change, but the assignment happens either
        // way; the other three setters follow the same rule.
        if (this.charge1 != charge1) {
            setAsModified();
        }
        this.charge1 = charge1;
    }

    public double getCharge2() {
        return charge2;
    }

    public void setCharge2(final double charge2) {
        if (this.charge2 != charge2) {
            setAsModified();
        }
        this.charge2 = charge2;
    }

    public double getZ1() {
        return z1;
    }

    public void setZ1(final double z1) {
        if (this.z1 != z1) {
            setAsModified();
        }
        this.z1 = z1;
    }

    public double getZ2() {
        return z2;
    }

    public void setZ2(final double z2) {
        if (this.z2 != z2) {
            setAsModified();
        }
        this.z2 = z2;
    }

    @Override
    public String getClassString() {
        return getClass().getName();
    }

    @Override
    public double getAmplitudeToPaint() {
        // Returns the larger absolute end value: charge1=-8 and charge2=5 give 8.
        return Math.max(Math.abs(getCharge1()), Math.abs(getCharge2()));
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        return new RentatixObject.RentatixObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(final GraphicalRules graphicalRules) {
        // This load provides no key picture.
        return null;
    }

    public SmartElement getXMLForm(String elementName) {
        SmartElement out = getXMLForm2(elementName);
        // Adds the class name, both values and both heights to the element built by getXMLForm2;
        // the importer reads back the same attribute names.
        out.setAttribute2("class", getClassString());
        out.setAttribute2("charge1", charge1);
        out.setAttribute2("charge2", charge2);
        out.setAttribute2("z1", z1);
        out.setAttribute2("z2", z2);
        return out;
    }

    public static class ChargeRepartieImporter
            implements XMLExportable2.XMLImporter2<ChargeRepartie> {
        @Override
        public ChargeRepartie readObjectFrom(SmartElement element, ReferencesPackager referencesPackager)
                throws ReferenceNotFoundException, Exception {
            // The support comes from the "pieu" reference, looked up as a Pile and used as the
            // Tiltable. The charges are then written to the fields directly rather than through
            // the setters, so reading never marks the load as modified.
            ChargeRepartie out = new ChargeRepartie(
                    element.getAttributeValue2("nom"),
                    (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "z1"),
                    (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "z2"),
                    (Tiltable) referencesPackager.getReference("pieu", Pile.class)
            );
            out.charge1 = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "charge1");
            out.charge2 = (Double) element.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "charge2");
            return out;
        }
    }
}
