/*
 * Builds a 3D mesh of every pile in the module and hands it to the given container for drawing.
 * For each pile point it sweeps ten angular segments. Per segment it emits a top disc wedge, two
 * side triangles per soil layer, a ring step where two layers meet, and a bottom disc wedge, so
 * the pile's radius follows each layer's hole diameter. Terrain layers, cotations and pile points
 * all come from the shared Tasneg module and are read at paint time.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.metier.module.Tasneg;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.garralix.Resource;
import com.garralix.model.LabelModel;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

public class VariablePilesSwitcher extends RentatixObject {

    /**
     * The label is looked up through Resource with the key "pieux".
     */
    public VariablePilesSwitcher() {
        super(Resource.getLabel("pieux"));
    }

    /**
     * A new mesh is built and added on every call, so nothing from a previous paint is reused.
     */
    @Override
    public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
        if (!_visible)
            return;
        if (object3DContainer == null) {
            return;
        }
        // Below, layer j takes its heights from c[j] and c[j+1] of the cotation list, so the list
        // is expected to hold at least one more entry than there are layers.
        Terrain t = Tasneg.MODULE.getTerrain();
        if (t.getSoilLayerCount() < 1)
            return;

        Point2D ppoints[] = Tasneg.MODULE.getPilesPoints();

        // Capacity matches the triangles emitted. Per segment there is one top wedge, 2L side
        // triangles, 2(L-1) step triangles and one bottom wedge, which makes 4L. With L = 3 layers
        // and 2 piles that is 4*3*10*2 = 240.
        Object3D pile = new Object3D(4 * t.getSoilLayerCount() * 10 * ppoints.length);

        for (int k = 0; k < ppoints.length; k++) {
            double c[] = t.getCotationList();
            // The point's Y becomes the mesh X and its X becomes the mesh Z, while the mesh's
            // second axis carries height.
            double XP = ppoints[k].getY();
            double YP = ppoints[k].getX();

            for (int i = 0; i < 10; i++) {
                // Each of the ten segments spans PI/5 (36 degrees), so i = 0..9 closes the full
                // circle.
                double xa = i * Math.PI / 5.0;
                double xb = (i + 1) * Math.PI / 5.0;
                double xma = Math.cos(xa) * t.getSoilLayerAt(0).getHoleDiameter() / 2.0;
                double yma = Math.sin(xa) * t.getSoilLayerAt(0).getHoleDiameter() / 2.0;
                double xmb = Math.cos(xb) * t.getSoilLayerAt(0).getHoleDiameter() / 2.0;
                double ymb = Math.sin(xb) * t.getSoilLayerAt(0).getHoleDiameter() / 2.0;
                float txa = i / 20.0f;
                float txb = (i + 1) / 20.0f;
                // The top cap wedge sits at height 0 and uses layer 0's radius. Its texture
                // coordinates map the disc in polar form onto the square centred at 0.5, 0.5.
                pile.addTriangle(new SimpleVector(xma + XP, 0.0, yma + YP), 0.5f + (float)Math.cos(xa) / 2.0f, 0.5f + (float)Math.sin(xa) / 2.0f,
                        new SimpleVector(xmb + XP, 0.0, ymb + YP), 0.5f + (float)Math.cos(xb) / 2.0f, 0.5f + (float)Math.sin(xb) / 2.0f,
                        new SimpleVector(XP, 0.0, YP), 0.5f, 0.5f);
                for (int j = 0; j < t.getSoilLayerCount(); j++) {
                    xma = Math.cos(xa) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    yma = Math.sin(xa) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    xmb = Math.cos(xb) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    ymb = Math.sin(xb) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    // Height is the reference cotation minus the cotation, so layer j spans from
                    // ref - c[j] to ref - c[j+1].
                    final double ca = -c[j] + Tasneg.MODULE.getTerrain().getReferenceCotation();
                    final double cb = -c[j + 1] + Tasneg.MODULE.getTerrain().getReferenceCotation();
                    // These two triangles form one quad of the layer's wall. u runs as i/20, so
                    // the ten segments cover u from 0 to 0.5, and v is j/L, which stacks the
                    // layers over the texture height.
                    pile.addTriangle(new SimpleVector(xma + XP, ca, yma + YP), txa, (float) j / t.getSoilLayerCount(),
                            new SimpleVector(xma + XP, cb, yma + YP), txa, (float) (j + 1) / t.getSoilLayerCount(),
                            new SimpleVector(xmb + XP, cb, ymb + YP), txb, (float) (j + 1) / t.getSoilLayerCount());
                    pile.addTriangle(new SimpleVector(xma + XP, ca, yma + YP), txa, (float) j / t.getSoilLayerCount(),
                            new SimpleVector(xmb + XP, cb, ymb + YP), txb, (float) (j + 1) / t.getSoilLayerCount(),
                            new SimpleVector(xmb + XP, ca, ymb + YP), txb, (float) j / t.getSoilLayerCount());
                }
                // Only interfaces between two layers get a step, hence j starts at 1. The ring
                // lies at the top height of layer j and joins the radius of layer j-1 to the
                // radius of layer j.
                for (int j = 1; j < t.getSoilLayerCount(); j++) {
                    final double ca = -c[j] + Tasneg.MODULE.getTerrain().getReferenceCotation();
                    final double xama = Math.cos(xa) * t.getSoilLayerAt(j - 1).getHoleDiameter() / 2.0;
                    final double yama = Math.sin(xa) * t.getSoilLayerAt(j - 1).getHoleDiameter() / 2.0;
                    final double xamb = Math.cos(xb) * t.getSoilLayerAt(j - 1).getHoleDiameter() / 2.0;
                    final double yamb = Math.sin(xb) * t.getSoilLayerAt(j - 1).getHoleDiameter() / 2.0;
                    final double xbma = Math.cos(xa) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    final double ybma = Math.sin(xa) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    final double xbmb = Math.cos(xb) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    final double ybmb = Math.sin(xb) * t.getSoilLayerAt(j).getHoleDiameter() / 2.0;
                    float txba, txma, tyba, tyma, txbb, txmb, tybb, tymb;
                    // The wider of the two rings gets the full polar texture mapping, and the
                    // narrower one gets those coordinates scaled by the diameter ratio. With
                    // diameters 0.6 above and 0.8 below, the ratio is 0.75, and at angle 0 the u
                    // values are 1.0 and 0.75.
                    if (t.getSoilLayerAt(j).getHoleDiameter() > t.getSoilLayerAt(j - 1).getHoleDiameter()) {
                        txba = 0.5f + (float) (Math.cos(xa)) / 2.0f;
                        txbb = 0.5f + (float) (Math.cos(xb)) / 2.0f;
                        tyba = 0.5f + (float) (Math.sin(xa)) / 2.0f;
                        tybb = 0.5f + (float) (Math.sin(xb)) / 2.0f;
                        final float ratio = (float) (t.getSoilLayerAt(j - 1).getHoleDiameter() / t.getSoilLayerAt(j).getHoleDiameter());
                        txma = ratio * txba;
                        txmb = ratio * txbb;
                        tyma = ratio * tyba;
                        tymb = ratio * tybb;
                    } else {
                        txma = 0.5f + (float) (Math.cos(xa)) / 2.0f;
                        txmb = 0.5f + (float) (Math.cos(xb)) / 2.0f;
                        tyma = 0.5f + (float) (Math.sin(xa)) / 2.0f;
                        tymb = 0.5f + (float) (Math.sin(xb)) / 2.0f;
                        final float ratio = (float) (t.getSoilLayerAt(j).getHoleDiameter() / t.getSoilLayerAt(j - 1).getHoleDiameter());
                        txba = ratio * txma;
                        txbb = ratio * txmb;
                        tyba = ratio * tyma;
                        tybb = ratio * tymb;
                    }
                    pile.addTriangle(new SimpleVector(xama + XP, ca, yama + YP), txma, tyma,
                            new SimpleVector(xbma + XP, ca, ybma + YP), txba, tyba,
                            new SimpleVector(xbmb + XP, ca, ybmb + YP), txbb, tybb);
                    pile.addTriangle(new SimpleVector(xama + XP, ca, yama + YP), txma, tyma,
                            new SimpleVector(xbmb + XP, ca, ybmb + YP), txbb, tybb,
                            new SimpleVector(xamb + XP, ca, yamb + YP), txmb, tymb);
                }
                // xma, yma, xmb and ymb still hold the values from the last pass of the side loop,
                // so the bottom cap uses the last layer's radius. Moving that loop, or reusing
                // these variables in the step loop, would change the cap. Its height comes from
                // the final cotation entry.
                final double ca = -c[c.length - 1] + Tasneg.MODULE.getTerrain().getReferenceCotation();
                pile.addTriangle(new SimpleVector(xma + XP, ca, yma + YP), 0.5f + (float) (Math.cos(xa)) / 2.0f, 0.5f + (float) (Math.sin(xa)) / 2.0f,
                        new SimpleVector(xmb + XP, ca, ymb + YP), 0.5f + (float) (Math.cos(xb)) / 2.0f, 0.5f + (float) (Math.sin(xb)) / 2.0f,
                        new SimpleVector(XP, ca, YP), 0.5f, 0.5f);
            }
        }
        // Culling is off so both faces of every triangle show, whatever their winding. The user
        // object links the mesh back to this switcher.
        pile.setSpecularLighting(true);
        pile.setCulling(false);
        pile.setUserObject(this);

        object3DContainer.addObject3D(pile);
    }

    /**
     * A new bridge model is returned on each call.
     */
    @Override
    public LabelModel getLabelModelForShowList() {
        return new RentatixObjectLabelModelBridge();
    }

    /**
     * No key picture is provided, and callers get null.
     */
    @Override
    public Image getKeyPicture(GraphicalRules graphicalRules) {
        return null;
    }
}
