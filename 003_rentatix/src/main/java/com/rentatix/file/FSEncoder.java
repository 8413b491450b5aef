/*
 * Writes the input of a Fondsup foundation calculation to a tab-separated text file, reading all
 * values from the inherited module. In order, encode writes a parameter line, a dimensions line,
 * the soil layer count with one row per layer, a line of slope and EC7 soil parameters, and then
 * the load count with one row per load. Columns that do not apply to the chosen regulatory
 * framework, test mode or foundation shape are written as 0, so every row keeps its width.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.Foundation;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Classe d'encodage des donnees entree du module Fondsup
 */
public class FSEncoder extends Encoder<Fondsup> {

    /**
     * Cree un encodeur pour le module Fondsup
     */
    public FSEncoder() {

        super(Fondsup.MODULE);

    }

    /**
     * Cree le fichier fichier et y ecrit les donnees d'entree du module Fondsup
     * @param fichier Fichier a creer pour y ecrire les donnees
     * @throws IOException Si le fichier de destination ne peux pas etre ecrit
     */
    @Override
    public void encode(File fichier) throws IOException {

        String line;

        // Because FileWriter below is opened without an append flag, an existing file is truncated
        // rather than extended.
        if (!fichier.exists())

            fichier.createNewFile();

        BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));

        // ecriture des infos sur les parametres du calcul
        line = ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) ? "0" : "1") + "\t";
        // Rectangular and square foundations share code 1, FLAKED gives 2, and any other type
        // gives 3.
        if ((module.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR)
                || (module.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE))
            line += "1\t";
        else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
            line += "2\t";
        else
            line += "3\t";
        line += module.getTraitementDonnees().getCode() + "\t";
        // F62 writes the terrain soil type and soil class codes, while other frameworks write the
        // pressiometric soil category code and 0; the next two flags are 1 near a slope and 1 for
        // EC7 outside pressiometric mode.
        line += ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) ? module.getTerrain().getSoilType().getCode() : module.getPressiometricalSoilCategory().getCode()) + "\t"
                + ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) ? module.getTerrain().getSoilClass().getCode() : 0) + "\t"
                + (module.isNearSlope() ? "1" : "0") + "\t"
                + ((module.getRegulatoryFramework()==Fondsup.RegulatoryFramework.EC7 && !module.isPressiometricalMode()) ? "1" : "0");
        // The behavior type code is written only outside F62, and a 0 is written otherwise, so
        // this line always has eight columns.
        line += "\t" + ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) ? "0" : ("" + module.getBehaviorType().getCode()));
        writeln(bw, line);

        // ecriture des dimensions de la fondation
        if (module.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR)
            line = module.getFoundation().getWidth() + "\t" + module.getFoundation().getLength() + "\t";
        else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED)
            line = module.getFoundation().getWidth() + "\t" + module.getFoundation().getWidth() + "\t";
        else if (module.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE)
            line = module.getFoundation().getSquareLength() + "\t" + module.getFoundation().getSquareLength() + "\t";
        else
            line = module.getFoundation().getDiameter() + "\t" + module.getFoundation().getDiameter() + "\t";
        // The two dimension columns always hold a pair: width and length, width twice, square
        // length twice, or the diameter twice for the remaining shapes; they are followed by the
        // base cotation, the additional layer's start and end cotations and volumic weight, and
        // the calculation step.
        line += module.getFoundation().getBaseCotation() + "\t" +
                module.getTerrain().getAdditionalLayerInitialCotation() + "\t" +
                module.getTerrain().getAdditionalLayerFinalCotation() + "\t" +
                module.getTerrain().getAdditionalLayerVolumicWeight() + "\t" +
                module.getPasCalcul();
        writeln(bw, line);


        // nombre de tranches de sol
        line = "" + module.getTerrain().getSoilLayerCount();
        writeln(bw, line);
        // caracteristiques de chaque tranche
        for (int i=0;i<module.getTerrain().getSoilLayerCount();i++) {
            // Each layer row holds the cotation, then limit pressure or point resistance by mode,
            // the oedometric modulus in pressiometric mode only, and the rheological coefficient
            // only in pressiometric mode outside F62; any value that does not apply is written as
            // 0.0.
            line = module.getTerrain().getCotationAt(i) + "\t";
            line += (module.isPressiometricalMode() ? module.getTerrain().getSoilLayerAt(i).getLimitPressure() : module.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance()) + "\t";
            line += (module.isPressiometricalMode() ? module.getTerrain().getSoilLayerAt(i).getOedometricalModulus() : 0.) + "\t";
            line += ((module.getRegulatoryFramework() != Fondsup.RegulatoryFramework.F62 && module.isPressiometricalMode()) ? module.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() : 0.);
            writeln(bw, line);
        }

        // reduction Alpha 62
        line = ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) ? module.getAlpha() : "0") + "\t";
        // Alpha is written only under F62, and the slope distance and angle only near a slope;
        // otherwise zeros take their places.
        if (module.isNearSlope())
            line += module.getSlopeDistance() + "\t" + module.getSlopeAngle();
        else
            line += "0\t0";
        // Cohesion, friction angle and net volumic weight are written only for EC7 with
        // INTERMEDIATE_BEHAVIOR; in any other case each of the three columns holds 0.
        line += "\t" + ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7 &&
                module.getBehaviorType() == Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR) ? ("" + module.getCohesion()) : "0");
        line += "\t" + ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7 &&
                module.getBehaviorType() == Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR) ? ("" + module.getFrictionAngle()) : "0");
        line += "\t" + ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.EC7 &&
                module.getBehaviorType() == Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR) ? ("" + module.getNetVolumicWeight()) : "0");
        writeln(bw, line);

        // ecrit les donnees sur les chargement (1 ligne/chargement)
        line = "" + module.getNbChargements();
        // The load count comes before the load rows and is the same getNbChargements() value that
        // bounds the loop.
        writeln(bw, line);
        for (int i=0;i<module.getNbChargements();i++) {

            Fondsup.Load chargement = module.getChargement(i);

            double ml;
            // The Ml moment column is forced to 0 for circular foundations.
            if (module.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR)
                ml = 0.;
            else
                ml = chargement.getMl();
            // Polar loads are split into the Qv and Qh columns with delta in degrees: Q = 100 and
            // delta = 30 give 100·cos 30° ≈ 86.6 and 100·sin 30° = 50.
            if (!module.isLoadSystemPolar())
                line = chargement.getQv() + "\t"
                        + chargement.getQh() + "\t"
                        + chargement.getMb() + "\t"
                        + ml;
            else
                line = chargement.getQ()*Math.cos(chargement.getDelta()/180*Math.PI) + "\t"
                        + chargement.getQ()*Math.sin(chargement.getDelta()/180*Math.PI) + "\t"
                        + chargement.getMb() + "\t"
                        + ml;
            // Each load row ends with the load's combination code, or with 0 under F62.
            line += "\t" + ((module.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) ? "0" : chargement.getCombination().getCode());

            writeln(bw, line);

        }

        // Closing flushes the buffered rows to disk; without it the written file can be left
        // incomplete.
        bw.close();

    }

}
