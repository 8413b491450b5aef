/*
 * Builds the automatic 1D mesh of the plate first, then writes the input file section by section,
 * turning every x-bounded zone into element or node numbers through that mesh. General data and
 * the x zones come first, then disabled ranges, material zones, distributed loads, nodal loads,
 * soil layers, external loads and the forced detached and plasticized nodes. Each section starts
 * with a count line that must match the number of lines after it, and a switched-off section
 * writes only a 0. The mesh object is the state all sections share.
 */
package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.SmartList;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * Writes the 2D input file of a disc (Tasdisq engine). The layout is the Tasplan one, with the
 * module code 0, a single uniform value per distributed load and no slope in the soil layers, as
 * TPLDecoder reads it back.
 */
public class TasdisqTPLEncoder extends Encoder<Tasplaq> {
    public TasdisqTPLEncoder() {
        super(Tasplaq.MODULE);
    }

    @Override
    public void encode(File file) throws IOException {
        BufferedWriter bw = prepareWriting(file);

        // génération des éléments
        Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();
        String line;

        // 1. Données générales - ligne 1
        // ReprodMatri CalcIteratif SauvMatri Cdlangue
        line = module.getReprendreMatrice() + "\t" + module.getCalculIteratif() + "\t"
                + module.getSauvegardeMatrice() + "\t" +
                (MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? "0" : "1");
        // The language flag is 0 when the manager's language is "FR" and 1 for any other.
        writeln(bw, line);

        // 1. Données générales - ligne 2
        // (*ZP  XP  DEC  EP  CONTRAINTE  CODE(0 : disque)  XKUR*)
        line = module.getZP() + "\t" + module.getXP() + "\t" + module.getSeuilDecollement() + "\t" + module.getSeuilPlastification() + "\t" +
                module.getContrainteIni() + "\t" + "0" + "\t" +
                (module.isXkurDefined() ? module.getXkur() : 0.);
        // When no Xkur is defined the last field reads "0.0", since the double 0. is concatenated
        // as that text.
        writeln(bw, line);

        // 1. Données générales - ligne 3
        Tasplaq.AutomaticMesh.Zone[] zones = automaticMesh.identifyXZones();
        // The zone count line is followed by one line per zone with its length and subdivision
        // count, in the order identifyXZones returns them.
        writeln(bw, "" + zones.length);

        // 1. Données générales - lignes 4 à n
        for (int i = 0; i < zones.length; i++) {
            writeln(bw, zones[i].getLength() + "\t" + zones[i].getSubdivisionCount());
        }

        // 2. Définition des zones désactivées
        // les éléments hors zones désactivées et hors zones matériau sont aussi désactivés
        SmartList<ZoneValue> additionalDisabledElements = new SmartList<>();
        // Each element is tested by its center x at the zone's own minimum y, so only the x extent
        // of a zone decides; material zones are checked only when no disabled zone matched.
        for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
            double center = automaticMesh.getElementCenterX(xIndex);
            boolean usedElement = false;

            for (ZoneValue zoneValue : module.getPlate().getZonesDesactivees()) {
                if (zoneValue.contains(center, zoneValue.getMinY())) {
                    usedElement = true;
                    break;
                }
            }

            if (!usedElement) {
                for (ZoneValue zoneValue : module.getPlate().getZonesMateriau()) {
                    if (zoneValue.contains(center, zoneValue.getMinY())) {
                        usedElement = true;
                        break;
                    }
                }
            }
            if (!usedElement) {
                // The extra zone spans the element's two nodes, with an empty name and zero y, so
                // it goes through the same getNodeIndex conversion as the user zones below.
                additionalDisabledElements.add(new ZoneValue("", automaticMesh.getNodeX(xIndex), automaticMesh.getNodeX(xIndex + 1), 0.0, 0.0));
            }
        }

        // The count includes the extra zones so it equals the lines written by the two loops that
        // follow.
        writeln(bw, "" + (module.getPlate().getNbZonesDesactivees() + additionalDisabledElements.size()));

        int min, max;
        for (ZoneValue zoneValue : module.getPlate().getZonesDesactivees()) {
            min = automaticMesh.getNodeIndex(zoneValue.getMinX());
            max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
            // Ranges are written as getNodeIndex(minX)+1 then getNodeIndex(maxX); concatenation
            // runs left to right, so min + 1 is added as a number before the tab, and indices 2
            // and 5 give "3\t5".
            writeln(bw, min + 1 + "\t" + max);
        }
        for (ZoneValue zoneValue : additionalDisabledElements) {
            min = automaticMesh.getNodeIndex(zoneValue.getMinX());
            max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
            writeln(bw, min + 1 + "\t" + max);
        }

        // 3. Définition des propriétés de chaque zone
        writeln(bw, "" + module.getPlate().getNbZonesMateriau());
        for (ZoneValue zoneValue : module.getPlate().getZonesMateriau()) {
            min = automaticMesh.getNodeIndex(zoneValue.getMinX());
            max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
            // Material values are read by key and written in the order E, nu, thickness, density.
            line = min + 1 + "\t" + max + "\t" + zoneValue.get("EZone") + "\t" + zoneValue.get("NuZone") + "\t" + zoneValue.get("EpaisseurZone") + "\t" + zoneValue.get("MasseVolumiqueZone");
            writeln(bw, line);
        }

        // 4. Définition des charges réparties
        writeln(bw, "" + module.getPlate().getNbChargesReparties());
        for (ZoneValue zoneValue : module.getPlate().getZonesChargementsRepartis()) {
            min = automaticMesh.getNodeIndex(zoneValue.getMinX());
            max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
            // Each distributed load gets one charge value and one surface stiffness for its whole
            // range.
            line = min + 1 + "\t" + max + "\t" + zoneValue.get("ChargeZone") + "\t" + zoneValue.get("RaideurSurfaciqueZone");
            writeln(bw, line);
        }

        // 5. Définition des charges noeuds
        writeln(bw, "" + module.getPlate().getNbChargesNoeuds());
        for (ZoneValue zoneValue : module.getPlate().getZonesChargementsNoeuds()) {
            min = automaticMesh.getNodeIndex(zoneValue.getMinX());
            // Le noeud est la zone minimale car un noeud est un segment de longueur 0
            line = (min + 1) + "\t" + (min + 1) + "\t" + zoneValue.get("Effort2DNoeud") + "\t" + zoneValue.get("M2DNoeud") + "\t" + zoneValue.get("Raideur2DNoeud") + "\t" + zoneValue.get("C2DNoeud");
            writeln(bw, line);
        }

        // 6. Définition des couches sol
        writeln(bw, "" + module.getTerrain().getSoilLayerCount());
        for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
            // Each layer line holds the cotation from getCotationAt followed by that layer's Young
            // modulus and Poisson coefficient.
            line = module.getTerrain().getCotationAt(i) + "\t" + module.getTerrain().getSoilLayerAt(i).getYoungModulus() +
                    "\t" + module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient();
            writeln(bw, line);
        }

        // 7. Définition des charges externes
        if (module.isExternalLoadsEnabled()) {
            line = "" + module.getExternalLoadsCount();
            writeln(bw, line);
            for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                // Only x and z of each external load are written, followed by its x length and
                // charge.
                line = module.getExternalLoad(i).getCoordinates().getX() + "\t" +
                        module.getExternalLoad(i).getCoordinates().getZ() + "\t" +
                        module.getExternalLoad(i).getXLength() + "\t" +
                        module.getExternalLoad(i).getCharge();
                writeln(bw, line);
            }
        } else {
            writeln(bw, "0");
        }

        // 8. Définition des noeuds forcés décollés (si mode manuel)
        if (module.getPlate().isDecollementPlastificationManuel()) {
            // Node numbers run from getNodeIndex(minX)+1 through getNodeIndex(maxX)+1 inclusive,
            // so indices 2 and 5 give nodes 3 to 6; a node covered by several zones is kept once,
            // at its first position.
            SmartList<Integer> nodes = new SmartList<>();
            for (ZoneValue zoneValue : module.getPlate().getZonesNoeudsDecolles()) {
                min = automaticMesh.getNodeIndex(zoneValue.getMinX());
                max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
                for (int xIndex = min + 1; xIndex <= max + 1; xIndex++) {
                    boolean found = false;
                    for (Integer node : nodes) {
                        // node is unboxed here, so == compares values rather than Integer
                        // references.
                        if (node == xIndex) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        nodes.add(xIndex);
                }
            }
            // Each node is then written as a range that starts and ends on itself.
            writeln(bw, "" + nodes.size());
            for (Integer node : nodes)
                writeln(bw, node + "\t" + node);
        } else {
            writeln(bw, "0");
        }

        // 9. Définition des noeuds forcés plastifiés (si mode manuel)
        if (module.getPlate().isDecollementPlastificationManuel()) {
            // Built the same way as the detached nodes, from the plasticized zones.
            SmartList<Integer> nodes = new SmartList<>();
            for (ZoneValue zoneValue : module.getPlate().getZonesNoeudsPlastifies()) {
                min = automaticMesh.getNodeIndex(zoneValue.getMinX());
                max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
                for (int xIndex = min + 1; xIndex <= max + 1; xIndex++) {
                    boolean found = false;
                    for (Integer node : nodes) {
                        if (node == xIndex) {
                            found = true;
                            break;
                        }
                    }
                    if (!found)
                        nodes.add(xIndex);
                }
            }
            writeln(bw, "" + nodes.size());
            for (Integer node : nodes)
                writeln(bw, node + "\t" + node);
        } else {
            // When the manual flag is off, both forced-node sections are written as 0.
            writeln(bw, "0");
        }
        bw.close();
    }
}
