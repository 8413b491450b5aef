/*
 * Models a point load placed at an elevation along a tiltable element. It holds a lateral force, a
 * bending moment and two spring stiffnesses, draws them in the 2D view, and writes or reads them
 * as XML attributes. paint takes its scale and hole radii from the current variant of
 * Piecoef.MODULE, through its point-load group and its terrain's soil layers. paint also reads
 * that variant's forced-translation, forced-rotation and multiple-head-load flags to decide which
 * symbols to skip. Setters flag the object as modified only when a value changes.
 * ChargePonctuelleImporter rebuilds an instance from the attributes that getXMLForm writes, plus
 * the "pieu" reference.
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

public class ChargePonctuelle extends Charge implements XMLExportable2<ChargePonctuelle, ChargePonctuelle.ChargePonctuelleImporter> {

    /**
     * Elevation in the same units as the tiltable's reference cotation. paint compares it with ==
     * against the terrain reference cotation, so only an exact match triggers the forced-load
     * exceptions.
     */
    private double coteBase;
    /**
     * A zero force or moment draws nothing for that component, because paint only handles values
     * strictly above or below zero.
     */
    private double effortLateralPonctuel = 0.0;
    private double momentFlechissantPonctuel = 0.0;

    /**
     * Neither stiffness is used in paint; they are only stored, exported and imported.
     */
    private double  raideurRappelPonctuelleRotation = 0.0;
    private double  raideurRappelPonctuelleTranslation = 0.0;

    /**
     * Gives paint the tilt angle in degrees, the pivot point and the reference cotation. It is
     * fixed at construction, and the importer takes it from the "pieu" reference.
     */
    private final Tiltable tiltable;

    public ChargePonctuelle(String nom, double coteBase) {
        // Falls back to the DEFAULT_TILTABLE constant when no tiltable element is given.
        this(nom, coteBase, DEFAULT_TILTABLE);
    }

    public ChargePonctuelle(String nom, double coteBase, Tiltable tiltable) {
        super(nom);
        this.coteBase = coteBase;
        this.tiltable =tiltable;
    }

    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        if(!this.isVisible()) return;
        
        // Only the two-dimensional graphics type draws anything; every other type returns without
        // drawing.
        if(graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE)== GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS
        ) {

            // Maps the elevation to a screen y at 15 px per unit. The offset from the reference is
            // stretched by 1/cos(tilt) so it lies along the tilted axis, and the result is negated
            // because Java2D y grows downward. Example: reference 0, coteBase -2, tilt 0 gives 30;
            // the same load at tilt 60° (cos 0.5) gives 60.
            final double adaptedCoteBase = - (coteBase-tiltable.getReferenceCotation())*15 / Math.cos(tiltable.getTilt()/180 * Math.PI) - tiltable.getReferenceCotation()*15;

            ArrayList<Point2D> coordinates = new ArrayList<Point2D>();

            // Scales force arrows so that a force equal to this amplitude is 72 px long. A zero
            // value skips the force arrow entirely, which avoids dividing by zero.
            final double maximalAmplitude = Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getMaximalAmplitudeToPaint();

            final Point2D rotationPoint = tiltable.getTiltPoint();

            double radius1Interne, radius2Interne;
            // The load's position in its group picks the soil layers on either side: layer index-1
            // above and layer index below.
            final int loadIndex = Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getIndexOf(this);
            // The first load has no layer above, so its radius is 0. Any exception, such as a
            // missing layer, also gives 0. Example: a hole diameter of 0.8 gives 0.8/2*15 = 6 px.
            try {
                radius1Interne = loadIndex==0 ? 0 : Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(loadIndex-1).getHoleDiameter()/2*15;
            } catch (Exception e) {
                radius1Interne = 0;
            }
            try {
                // The last load in the group has no layer below, so its radius is 0.
                radius2Interne = loadIndex== Piecoef.MODULE.getCurrentVariant().getChargesPonctuellesGroupe().getLoadsCount()-1 ? 0 : Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(loadIndex).getHoleDiameter()/2*15;
            } catch (Exception e) {
                radius2Interne = 0;
            }

            // The arrow tip sits at x = 128 - rayonInterne, so the wider of the two neighbouring
            // holes sets where the arrow stops.
            final double rayonInterne = Math.max(radius1Interne, radius2Interne);

            // Rotates the shared Graphics2D by minus the tilt around the tilt point, so the
            // symbols are drawn in the element's own frame. The opposite rotate at the end of the
            // 2D branch must stay paired with this one.
            g2d.rotate(-tiltable.getTilt()/180 * Math.PI, rotationPoint.getX(), rotationPoint.getY());

            // Draws the force unless the active module is Piecoef.MODULE, the variant forces
            // translation or has multiple head loads, and this load sits exactly at the terrain
            // reference cotation.
            if(     (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE, Piecoef.MODULE) != Piecoef.MODULE)
                    || !((Piecoef.MODULE.getCurrentVariant().isTranslationForced() || Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()) && (this.coteBase == Piecoef.MODULE.getCurrentVariant().getTerrain().getReferenceCotation())) ) {
                // Positive force: a shaft runs from x = 128 - r - F/max*72 to the tip at 128 - r,
                // then two barbs go back 8 px, 1.5 px above and below. Example: F = 50 and max =
                // 100 put the tail at 92 - r.
                if(maximalAmplitude!=0 && this.getEffortLateralPonctuel()>0) {
                    coordinates.add(new Point2D.Double(128.0 -rayonInterne -  (this.getEffortLateralPonctuel()/maximalAmplitude)*72, adaptedCoteBase));
                    coordinates.add(new Point2D.Double(128.0 -rayonInterne, adaptedCoteBase));
                    coordinates.add(new Point2D.Double(120.0 -rayonInterne, adaptedCoteBase - 1.5));
                    coordinates.add(new Point2D.Double(128.0 -rayonInterne, adaptedCoteBase));
                    coordinates.add(new Point2D.Double(120.0 -rayonInterne, adaptedCoteBase + 1.5));

                    // Draws the same polyline twice, first 2 px black and then 1 px red on top,
                    // which gives a red line with a black outline.
                    g2d.setColor(Color.BLACK);
                    g2d.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                    g2d.setColor(Color.RED);
                    g2d.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                } else if(maximalAmplitude!=0 && this.getEffortLateralPonctuel()<0) {
                    coordinates.add(new Point2D.Double(128.0 -rayonInterne , adaptedCoteBase));
                    coordinates.add(new Point2D.Double(128.0 -rayonInterne + (this.getEffortLateralPonctuel()/maximalAmplitude)*72, adaptedCoteBase));
                    coordinates.add(new Point2D.Double(136.0 -rayonInterne + (this.getEffortLateralPonctuel()/maximalAmplitude)*72, adaptedCoteBase - 1.5));
                    coordinates.add(new Point2D.Double(128.0 -rayonInterne + (this.getEffortLateralPonctuel()/maximalAmplitude)*72, adaptedCoteBase));
                    coordinates.add(new Point2D.Double(136.0 -rayonInterne + (this.getEffortLateralPonctuel()/maximalAmplitude)*72, adaptedCoteBase + 1.5));

                    g2d.setColor(Color.BLACK);
                    g2d.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                    g2d.setColor(Color.RED);
                    g2d.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                }
            }

            // Uses the same rule as the force, with forced rotation in place of forced
            // translation.
            if( (graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE, Piecoef.MODULE) != Piecoef.MODULE)
                    || !((Piecoef.MODULE.getCurrentVariant().isRotationForced() || Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()) && (this.coteBase == Piecoef.MODULE.getCurrentVariant().getTerrain().getReferenceCotation())) ) {
                // The moment is not scaled by maximalAmplitude and is drawn whatever that value
                // is. The loop steps the angle down by π/16, and halving it moves the arc points
                // from 7π/8 toward π/8 on a radius-7 circle centred at (130, adaptedCoteBase + 2).
                // Since sin is positive there, the arc runs over the top from left to right.
                if(this.getMomentFlechissantPonctuel()>0) {
                    coordinates=new ArrayList<Point2D>();
                    for(double angle = Math.PI*2 - Math.PI/4; angle>=Math.PI/4; angle-=Math.PI/16) {
                        coordinates.add(new Point2D.Double(130.0+7*Math.cos(angle/2), adaptedCoteBase -7*Math.sin(angle/2) + 2));
                    }
                    // Arrowhead at the right end (half-angle π/8): the line goes back to the end
                    // point, 3 px left, back again, then 3 px up.
                    coordinates.add(new Point2D.Double(130.0+7*Math.cos(Math.PI/8), adaptedCoteBase -7*Math.sin(Math.PI/8) + 2));
                    coordinates.add(new Point2D.Double(127.0+7*Math.cos(Math.PI/8), adaptedCoteBase -7*Math.sin(Math.PI/8) + 2));
                    coordinates.add(new Point2D.Double(130.0+7*Math.cos(Math.PI/8), adaptedCoteBase -7*Math.sin(Math.PI/8) + 2));
                    coordinates.add(new Point2D.Double(130.0+7*Math.cos(Math.PI/8), adaptedCoteBase -3 -7*Math.sin(Math.PI/8) + 2));

                    g2d.setColor(Color.BLACK);
                    g2d.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                    g2d.setColor(Color.RED);
                    g2d.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }

                } else if(this.getMomentFlechissantPonctuel()<0) {
                    coordinates=new ArrayList<Point2D>();
                    // Negative moment: the same arc traced right to left, with its arrowhead at
                    // the left end (7π/8) and its barbs going 3 px right and 3 px up.
                    for(double angle = Math.PI/4; angle<=Math.PI*2 - Math.PI/4; angle+=Math.PI/16) {
                        coordinates.add(new Point2D.Double(130.0+7*Math.cos(angle/2), adaptedCoteBase -7*Math.sin(angle/2) + 2));
                    }
                    coordinates.add(new Point2D.Double(130.0+7*Math.cos(7*Math.PI/8), adaptedCoteBase -7*Math.sin(7*Math.PI/8) + 2));
                    coordinates.add(new Point2D.Double(133.0+7*Math.cos(7*Math.PI/8), adaptedCoteBase -7*Math.sin(7*Math.PI/8) + 2));
                    coordinates.add(new Point2D.Double(130.0+7*Math.cos(7*Math.PI/8), adaptedCoteBase -7*Math.sin(7*Math.PI/8) + 2));
                    coordinates.add(new Point2D.Double(130.0+7*Math.cos(7*Math.PI/8), adaptedCoteBase -3 -7*Math.sin(7*Math.PI/8) + 2));

                    g2d.setColor(Color.BLACK);
                    g2d.setStroke(new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                    g2d.setColor(Color.RED);
                    g2d.setStroke(new BasicStroke(1,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
                    for(int i=1;i<coordinates.size();i++) {
                        g2d.draw(new Line2D.Double(coordinates.get(i - 1), coordinates.get(i)));
                    }
                }
            }
            // Undoes the rotation from the start of the 2D branch, so the caller gets its
            // transform back.
            g2d.rotate(tiltable.getTilt()/180 * Math.PI, rotationPoint.getX(), rotationPoint.getY());
        }        
    }


    public double getCoteBase() {
        return coteBase;
    }

    public void setCoteBase(double coteBase) {
        // Compares with != before the assignment, so setting an equal value leaves the modified
        // flag alone. The other setters follow the same pattern.
        if(this.coteBase!=coteBase) {
            setAsModified();
        }
        this.coteBase = coteBase;
    }

    public double getEffortLateralPonctuel() {
        return effortLateralPonctuel;
    }

    public void setEffortLateralPonctuel(double effortLateralPonctuel) {
        if(this.effortLateralPonctuel!=effortLateralPonctuel) {
            setAsModified();
        }
        this.effortLateralPonctuel = effortLateralPonctuel;
    }

    public double getMomentFlechissantPonctuel() {
        return momentFlechissantPonctuel;
    }

    public void setMomentFlechissantPonctuel(double momentFlechissantPonctuel) {
        if(this.momentFlechissantPonctuel!=momentFlechissantPonctuel) {
            setAsModified();
        }
        this.momentFlechissantPonctuel = momentFlechissantPonctuel;
    }

    public double getRaideurRappelPonctuelleRotation() {
        return raideurRappelPonctuelleRotation;
    }

    public void setRaideurRappelPonctuelleRotation(double raideurRappelPonctuelleRotation) {
        if(this.raideurRappelPonctuelleRotation!=raideurRappelPonctuelleRotation) {
            setAsModified();
        }
        this.raideurRappelPonctuelleRotation = raideurRappelPonctuelleRotation;
    }

    public double getRaideurRappelPonctuelleTranslation() {
        return raideurRappelPonctuelleTranslation;
    }

    public void setRaideurRappelPonctuelleTranslation(double raideurRappelPonctuelleTranslation) {
        if(this.raideurRappelPonctuelleTranslation!=raideurRappelPonctuelleTranslation) {
            setAsModified();
        }
        this.raideurRappelPonctuelleTranslation = raideurRappelPonctuelleTranslation;
    }

    @Override
    public String getClassString() {
        // Returns the runtime class name, which getXMLForm writes as the "class" attribute.
        return this.getClass().getName();
    }


    @Override
    public double getAmplitudeToPaint() {
        // Reports only the lateral force as the amplitude to paint; the moment is not included.
        return getEffortLateralPonctuel();
    }

    @Override
    public LabelModel getLabelModelForShowList() {
        return new RentatixObject.RentatixObjectLabelModelBridge();
    }

    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        // Returns null: no key picture is provided.
        return null;
    }

    public SmartElement getXMLForm(String tagName) {
        // Starts from the element built by getXMLForm2 and adds this class's attributes. Their
        // names must match the ones the importer reads. The tiltable is not written here, since
        // the importer takes it from the "pieu" reference.
        final SmartElement res = getXMLForm2(tagName);
        res.setAttribute2("class", getClassString());
        res.setAttribute2("coteBase", coteBase);
        res.setAttribute2("effortLateralPonctuel", effortLateralPonctuel);
        res.setAttribute2("momentFlechissantPonctuel", momentFlechissantPonctuel);
        res.setAttribute2("raideurRappelPonctuelleRotation", raideurRappelPonctuelleRotation);
        res.setAttribute2("raideurRappelPonctuelleTranslation", raideurRappelPonctuelleTranslation);
        return res;
    }

    /**
     * Rebuilds a ChargePonctuelle from an element produced by getXMLForm.
     */
    public static class ChargePonctuelleImporter implements XMLExportable2.XMLImporter2<ChargePonctuelle> {
        @Override
        public ChargePonctuelle readObjectFrom(SmartElement elm, ReferencesPackager rPack) throws ReferenceNotFoundException, Exception {
            // Name and elevation go through the constructor. The tiltable is the "pieu" reference
            // looked up as Pile and cast to Tiltable; a reference that isn't a Tiltable raises
            // ClassCastException.
            final ChargePonctuelle chargePonctuelle = new ChargePonctuelle(
                    elm.getAttributeValue2("nom"),
                    elm.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "coteBase"),
                    (Tiltable) rPack.getReference("pieu", Pile.class)
            );
            // Fields are assigned directly instead of through the setters, so importing never
            // calls setAsModified.
            chargePonctuelle.effortLateralPonctuel = elm.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "effortLateralPonctuel");
            chargePonctuelle.momentFlechissantPonctuel = elm.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "momentFlechissantPonctuel");
            chargePonctuelle.raideurRappelPonctuelleRotation = elm.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "raideurRappelPonctuelleRotation");
            chargePonctuelle.raideurRappelPonctuelleTranslation = elm.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "raideurRappelPonctuelleTranslation");
            return chargePonctuelle;
        }
    }
}
