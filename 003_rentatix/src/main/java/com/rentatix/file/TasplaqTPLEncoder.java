/*
 * Writes a Tasplaq model to a tab-separated text file with one record per line. The file holds two
 * header lines of settings, then mesh zones along X and Y, disabled and material zones,
 * distributed and nodal loads, soil layers, horizontal loads, manual detachment and plasticization
 * nodes, and lineic loads. An automatic mesh is generated once, and each geometric zone is
 * converted to node or element indices on that mesh. Every section after the headers starts with a
 * count line followed by that many records. A section with nothing to write still gets a count
 * line, so the reader can walk the file in this fixed order.
 */
package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargeLineique;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.SmartList;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Encodeur de modèle Tasplaq de type TPL
 */
public class TasplaqTPLEncoder extends Encoder<Tasplaq> {

    /**
     * Constructeur.
     */
    public TasplaqTPLEncoder() {
        // Binds the encoder to the Tasplaq module; encode reads all its data through the inherited
        // module field.
        super(Tasplaq.MODULE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void encode(final File fichier) throws IOException {
        // Verification de l'existence du fichier. Si celui-ci n'existe pas, on l'ajoute.
        if (!fichier.exists()) {
            fichier.createNewFile();
        }
        // FileWriter opens the file in overwrite mode with the platform default charset, so any
        // earlier content is replaced. Output stays buffered until the close at the end of encode.
        final BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));

        // The cast assumes generateAutomaticMesh returns an Automatic3DMesh; any other type throws
        // ClassCastException. This one mesh instance resolves every coordinate below, so all zones
        // and loads share one numbering.
        final Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();

        // These element counts go to the first line unchanged; they are not read from the
        // generated mesh.
        int nx = 35;
        int ny = 35;

        /* Ecriture de la 1er ligne */
        // Reprendre en cas de resolution directe.
        String line = (module.isDirectResolution() ? module.getReprendreMatrice() + 2 : module.getReprendreMatrice())
                        // Sauvegarder la matrice
                        + "\t"
                        + module.getSauvegardeMatrice()
                        // Type de plaque
                        + "\t"
                        + module.getPlate().getPlaqueMode().getCode()
                        // Calcul iteratif
                        + "\t"
                        + module.getCalculIteratif()
                        // Type d'impression
                        + "\t"
                        + (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? //
                        module.getTypeImpression()
                        : module.getTypeImpression() + 2)
                        // Nombre d'elements sur X
                        + "\t"
                        + nx
                        // Nombre d'elements sur Y
                        + "\t" + ny;
        // The first field adds 2 to the matrix-reuse value when direct resolution is enabled, so a
        // reuse value of 1 is written as 3. The print type is shifted by 2 in the same way
        // whenever the interface language is not FR.
        writeln(bw, line);

        /* Ecriture de la 2ieme ligne */
        line = module.getXP()
                + "\t"
                + module.getYP()
                + "\t"
                + module.getZP()
                + "\t"
                + module.getTheta()
                + "\t"
                + module.getSeuilDecollement()
                + "\t"
                + module.getSeuilPlastification()
                + "\t"
                + module.getContrainteIni()
                + "\t"
                + (module.isXkurDefined() ? module.getXkur() : 0.0);
        // Xkur is written as 0.0 when it is not defined, so the second line always holds eight
        // fields.
        writeln(bw, line);

        /* Ecriture des lignes correspondants au maillage */
        // Maillages dans les deux directions
        Tasplaq.AutomaticMesh.Zone[] zones = automaticMesh.identifyXZones();
        // Zones x
        writeln(bw, "" + zones.length);
        // Each X zone gets one line with its length and subdivision count; the count line just
        // before tells the reader how many such lines follow.
        for (int i = 0; i < zones.length; i++) {
            writeln(bw, zones[i].getLength() + "\t" + zones[i].getSubdivisionCount());
        }

        // The same array variable is reused for the Y zones, which are written in the same
        // two-field form.
        zones = automaticMesh.identifyYZones();
        // Zones y
        writeln(bw, "" + zones.length);
        for (int i = 0; i < zones.length; i++) {
            writeln(bw, zones[i].getLength() + "\t" + zones[i].getSubdivisionCount());
        }

        /* Ecriture des lignes correspondants aux zones desactivees */
        SmartList<ZoneValue> additionalDisabledElements = new SmartList<ZoneValue>();
        // Each mesh element is tested through its centre point. An element whose centre lies in no
        // disabled zone and no material zone is recorded as an extra disabled zone spanning
        // exactly its own node bounds.
        for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
            for (int yIndex = 0; yIndex < automaticMesh.getYElementCount(); yIndex++) {
                Point2D centerPoint = automaticMesh.getElementCenter(xIndex, yIndex);
                boolean usedElement = false;

                /*
                 * For each disabled zone, verify if center point is contained.
                 * If it is, set usedElement to true and stop search.
                 */
                for (ZoneValue zoneValue : module.getPlate().getZonesDesactivees()) {
                    // Disabled zones are checked first; a hit skips the material check because the
                    // element is already accounted for.
                    if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {
                        usedElement = true;
                        break;
                    }
                }

                /*
                 * For each material zone, verify if center point is contained.
                 * If it is, set usedElement to true and stop test.
                 */
                if (!usedElement) {

                    // For each zone
                    for (ZoneValue zoneValue : module.getPlate().getZonesMateriau()) {

                        // If center point is contained
                        if (zoneValue.contains(centerPoint.getX(), centerPoint.getY())) {

                            // Center is used
                            usedElement = true;

                            // Stop search
                            break;
                        }
                    }
                }

                // If element was not used
                if (!usedElement) {

                    // Add zoneValue to additional disabled zones
                    additionalDisabledElements.add(new ZoneValue("", automaticMesh.getNodeX(xIndex), automaticMesh.getNodeX(xIndex + 1),
                            automaticMesh.getNodeY(yIndex), automaticMesh.getNodeY(yIndex + 1)));
                }
            }
        }
        // The count covers the plate's own disabled zones plus the elements found above, and it
        // must precede both groups of lines.
        writeln(bw, "" + (module.getPlate().getNbZonesDesactivees() + additionalDisabledElements.size()));
        // For each disabled zone (standard ones)
        for (ZoneValue zoneValue : module.getPlate().getZonesDesactivees()) {

            // Find node indexes
            int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
            int[] max = automaticMesh.getNodeIndices(zoneValue.getMaxX(), zoneValue.getMaxY());

            // getNodeIndices gives node positions. Adding 1 to the lower node and keeping the
            // upper one gives the 1-based element range between them, so nodes 2 to 5 on X are
            // written as 3 and 5.
            writeln(bw, (min[0] + 1) + "\t" + max[0] + "\t" + (min[1] + 1) + "\t" + max[1]);
        }
        // For each disabled zone (additional ones)
        for (ZoneValue zoneValue : additionalDisabledElements) {

            // Find node indexes
            int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
            int[] max = automaticMesh.getNodeIndices(zoneValue.getMaxX(), zoneValue.getMaxY());

            // Each added zone spans one element's node bounds, so its line names a single element
            // in the same 1-based form.
            writeln(bw, (min[0] + 1) + "\t" + max[0] + "\t" + (min[1] + 1) + "\t" + max[1]);
        }

        /* Ecriture des lignes correspondants aux zones de materiau */
        writeln(bw, "" + module.getPlate().getNbZonesMateriau());
        for (ZoneValue zoneValue : module.getPlate().getZonesMateriau()) {
            int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
            int[] max = automaticMesh.getNodeIndices(zoneValue.getMaxX(), zoneValue.getMaxY());
            // Uses the same element range as the disabled zones, followed by four zone properties.
            // The count line before it comes from getNbZonesMateriau, which must match the number
            // of zones iterated here.
            writeln(bw, (min[0] + 1) + "\t" + max[0] + "\t" + (min[1] + 1) + "\t" + max[1] + "\t" + zoneValue.get("EZone")
                            + "\t" + zoneValue.get("NuZone") + "\t" + zoneValue.get("EpaisseurZone") + "\t"
                            + zoneValue.get("MasseVolumiqueZone"));
        }

        /* Ecriture des lignes correspondants aux zones de chargements repartis */
        writeln(bw, "" + module.getPlate().getNbChargesReparties());
        for (ZoneValue zoneValue : module.getPlate().getZonesChargementsRepartis()) {
            int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
            int[] max = automaticMesh.getNodeIndices(zoneValue.getMaxX(), zoneValue.getMaxY());
            // Uses the same element range, then load and surface stiffness. The count comes from
            // getNbChargesReparties and must match the zones iterated here.
            writeln(bw, (min[0] + 1) + "\t" + max[0] + "\t" + (min[1] + 1) + "\t" + max[1] + "\t" + zoneValue.get("ChargeZone")
                            + "\t" + zoneValue.get("RaideurSurfaciqueZone"));
        }

        /* Ecriture des lignes correspondants aux zones de chargements aux noeuds */
        writeln(bw, "" + module.getPlate().getNbChargesNoeuds());
        for (ZoneValue zoneValue : module.getPlate().getZonesChargementsNoeuds()) {
            int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
            // Only the lower corner is used, written as a one-node range. A corner at nodes (3, 7)
            // gives 4 4 8 8, and the zone's upper corner is ignored.
            writeln(bw, (min[0] + 1) + "\t" + (min[0] + 1) + "\t" + (min[1] + 1) + "\t" + (min[1] + 1) + "\t"
                            + zoneValue.get("EffortNoeud") + "\t" + zoneValue.get("MxNoeud") + "\t"
                            + zoneValue.get("MyNoeud") + "\t" + zoneValue.get("RaideurNoeud") + "\t"
                            + zoneValue.get("CxNoeud") + "\t" + zoneValue.get("CyNoeud"));
        }

        /* Ecriture des lignes correspondants aux couches */
        writeln(bw, "" + module.getTerrain().getSoilLayerCount());
        for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
            double xSlope = 0.0;
            // Slopes are written only for plates without symmetry; otherwise both stay 0.0, so
            // every layer line keeps five fields.
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                xSlope = module.getTerrain().getSoilLayerAt(i).getXSlope();
            }

            double ySlope = 0.0;
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                ySlope = module.getTerrain().getSoilLayerAt(i).getYSlope();
            }

            writeln(bw, module.getTerrain().getCotationAt(i) + "\t" + module.getTerrain().getSoilLayerAt(i).getYoungModulus() + "\t"
                            + module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() + "\t" + xSlope + "\t" + ySlope);
        }

        /* Ecriture des lignes correspondants aux charges horizontales */
        if (module.isExternalLoadsEnabled()) {
            writeln(bw, "" + module.getExternalLoadsCount());

            for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);

                // Each horizontal load is written as coordinates, sizes, orientation and charge
                // rather than mesh indices, so this line does not depend on the mesh.
                writeln(bw, chargeHorizontale.getCoordinates().getX() + "\t" + chargeHorizontale.getCoordinates().getY() + "\t"
                                + chargeHorizontale.getCoordinates().getZ() + "\t" + chargeHorizontale.getXLength() + "\t"
                                + chargeHorizontale.getYWidth() + "\t" + chargeHorizontale.getOrientation() + "\t"
                                + chargeHorizontale.getCharge());
            }
        } else {
            // When external loads are disabled, the section is a single 0 count line, which keeps
            // the following sections where the reader expects them.
            writeln(bw, "0");
        }

        /* Ecriture des lignes correspondants aux decollements manuels */
        if (module.getPlate().isDecollementPlastificationManuel()) {

            // Collects 1-based node pairs covered by the zones. Here both bounds are shifted by 1
            // because nodes, not elements, are listed: nodes 0 to 1 on X and 2 on Y give (1,3) and
            // (2,3).
            SmartList<int[]> nodes = new SmartList<int[]>();
            for (ZoneValue zoneValue : module.getPlate().getZonesNoeudsDecolles()) {
                // Find node indexes
                int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
                int[] max = automaticMesh.getNodeIndices(zoneValue.getMaxX(), zoneValue.getMaxY());

                for (int xIndex = min[0] + 1; xIndex <= (max[0] + 1); xIndex++) {
                    for (int yIndex = min[1] + 1; yIndex <= (max[1] + 1); yIndex++) {
                        boolean found = false;
                        // The linear scan makes overlapping zones list each shared node once.
                        for (int[] node : nodes) {
                            if ((node[0] == xIndex) && (node[1] == yIndex)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            nodes.add(new int[] {xIndex, yIndex});
                        }
                    }
                }
            }

            // The count is the number of distinct nodes, not of zones, and each node is then
            // written as a one-node range.
            writeln(bw, "" + nodes.size());
            for (int[] node : nodes) {

                writeln(bw, node[0] + "\t" + node[0] + "\t" + node[1] + "\t" + node[1]);
            }
        } else {
            writeln(bw, "0");
        }

        /* Ecriture des lignes correspondants aux plastifications manuelles */
        if (module.getPlate().isDecollementPlastificationManuel()) {

            // Uses the same collection and duplicate check as the detachment section, but on the
            // plasticized-node zones. Both sections depend on the same manual flag, and each
            // writes 0 when that flag is off.
            SmartList<int[]> nodes = new SmartList<int[]>();
            for (ZoneValue zoneValue : module.getPlate().getZonesNoeudsPlastifies()) {
                // Find node indexes
                int[] min = automaticMesh.getNodeIndices(zoneValue.getMinX(), zoneValue.getMinY());
                int[] max = automaticMesh.getNodeIndices(zoneValue.getMaxX(), zoneValue.getMaxY());

                for (int xIndex = min[0] + 1; xIndex <= (max[0] + 1); xIndex++) {
                    for (int yIndex = min[1] + 1; yIndex <= (max[1] + 1); yIndex++) {
                        boolean found = false;
                        for (int[] node : nodes) {
                            if ((node[0] == xIndex) && (node[1] == yIndex)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            nodes.add(new int[] {xIndex, yIndex});
                        }
                    }
                }
            }

            writeln(bw, "" + nodes.size());
            for (int[] node : nodes) {

                writeln(bw, node[0] + "\t" + node[0] + "\t" + node[1] + "\t" + node[1]);
            }
        } else {
            writeln(bw, "0");
        }

        /* Ecriture des lignes correspondants aux charges lineiques */
        writeln(bw, "" + (module.getHorizontalLineicLoadsCount() + module.getVerticalLineicLoadsCount()));

        // The count line above adds both kinds of lineic load. A horizontal load keeps its
        // parallel position fixed on Y and spans the perpendicular begin and end on X. Its line
        // therefore gives the fixed Y node and then the X node range, all 1-based.
        for (int i = 0; i < module.getHorizontalLineicLoadsCount(); i++) {
            ChargeLineique chargeLineique = module.getHorizontalLineicLoad(i);

            int[] min = automaticMesh.getNodeIndices(chargeLineique.getPerpendicularBeginPosition(), chargeLineique.getParallelPosition());
            int[] max = automaticMesh.getNodeIndices(chargeLineique.getPerpendicularEndPosition(), chargeLineique.getParallelPosition());
            // The direction code is 1 for ALONG_X_AXIS and 2 otherwise, taken from the load itself
            // rather than from the list it came from.
            writeln(bw, (chargeLineique.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS ? "1" : "2") + "\t" + (min[1] + 1) + "\t"
                            + (min[0] + 1) + "\t" + (max[0] + 1) + "\t" + chargeLineique.getLineicLoad() + "\t"
                            + chargeLineique.getLineicStiffness());
        }
        // Vertical loads swap the axes: the fixed X node comes first, then the Y node range.
        for (int i = 0; i < module.getVerticalLineicLoadsCount(); i++) {
            ChargeLineique chargeLineique = module.getVerticalLineicLoad(i);

            int[] min = automaticMesh.getNodeIndices(chargeLineique.getParallelPosition(), chargeLineique.getPerpendicularBeginPosition());
            int[] max = automaticMesh.getNodeIndices(chargeLineique.getParallelPosition(), chargeLineique.getPerpendicularEndPosition());
            writeln(bw, (chargeLineique.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS ? "1" : "2") + "\t" + (min[0] + 1) + "\t"
                            + (min[1] + 1) + "\t" + (max[1] + 1) + "\t" + chargeLineique.getLineicLoad() + "\t"
                            + chargeLineique.getLineicStiffness());
        }
        // Closing flushes the buffer, and the file is only complete after this call.
        bw.close();

    }
}
