/*
 * Writes the input of a Fondprof pile calculation to a tab-separated text file, reading every
 * value from the current variant of the inherited module. Its single method, encode, builds the
 * file in a fixed order: calculation criteria, pile and soil data, one weighting row per
 * combination, one row per soil layer, the imposed load or length, the selected combination, the
 * pile type codes and, for the user-chosen framework, the combination names. Booleans and enums
 * become numeric codes inline. Choosing EC7 switches several sections to its own combination list
 * and column layout.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Fondprof;
import com.garralix.Tools;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FPEncoder extends Encoder<Fondprof> {

    public FPEncoder() {

        super(Fondprof.MODULE);

    }

    @Override
    public void encode(File fichier) throws IOException {

        String line;

        // FileWriter is opened below without an append flag, so any existing content is truncated
        // and each call rewrites the whole file.
        if (!fichier.exists())

            fichier.createNewFile();

        BufferedWriter bw = new BufferedWriter(new FileWriter (fichier));

        // identification du cadre reglementaire retenu
        int cadreCode = module.getCurrentVariant().getCadreCalcul().getCode();
        // Codes 2 and 3 are swapped in the file: a framework whose getCode() is 3 is written as 2,
        // one with 2 is written as 3, and every other code passes through unchanged.
        if (cadreCode == 3) cadreCode = 2; else if (cadreCode == 2) cadreCode = 3;

        // calcul du nombre de combinaisons de calcul (cas particulier EC7 )
        int combinationsCount = module.getCurrentVariant().getCoefficientSet().getCombinationsCount();
        // Under EC7 the count written in the first line is the number of EC7Combination values
        // rather than the coefficient set's count, so it matches the number of weighting rows the
        // EC7 loop below writes.
        if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
            combinationsCount = Fondprof.EC7Combination.values().length;

        // ligne 1 : criteres de calcul
        line = (module.getCurrentVariant().getPile().isCircular() ? "0" : "1") + "\t"
                + combinationsCount + "\t"
                + module.getCurrentVariant().getTerrain().getSoilLayerCount() + "\t"
                + (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LENGTH ? "0" : "1") + "\t"
                + cadreCode + "\t"
                + (module.getCurrentVariant().isPressio() ? "0" : "1");
        // Six columns: shape flag, combination count, layer count, criterion flag, framework code
        // and test flag; the flags are inverted, so a circular pile, a DEFINED_LENGTH criterion
        // and pressiometric data each give 0.
        writeln(bw, line);

        // ligne 2 : donnees pile et sol
        if (module.getCurrentVariant().getPile().isCircular())
            line = "" + module.getCurrentVariant().getPileDiameter() + "\t" + "0" + "\t";
        else
            line = "" + module.getCurrentVariant().getPilePerimeter() + "\t"
                    + module.getCurrentVariant().getPileSection() + "\t";
        // Circular piles put their diameter and a 0 in the first two columns, while other shapes
        // give perimeter and section; the last column is 1 only when a category is set, that
        // category allows lengthy piles and the variant requests one, and the null test comes
        // first so an absent category is never dereferenced.
        line += module.getCurrentVariant().getTraitementDonnees().getCode() + "\t"
                + module.getCurrentVariant().getPasCalcul() + "\t"
                + module.getCurrentVariant().getTerrain().getReferenceCotation() + "\t"
                + ((module.getCurrentVariant().getPile().getPileCategory() != null
                && module.getCurrentVariant().getPile().getPileCategory().isLengthyPilePossible()
                && module.getCurrentVariant().isLengthyPile()) ? "1" : "0");

        writeln(bw, line);

        // ponderation frottement et pointe suivant les combinaisons
        if (module.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
            // Writes one friction and tip weighting row per combination of the coefficient set,
            // indexed from 0.
            for (int i=0;i<module.getCurrentVariant().getCoefficientSet().getCombinationsCount();i++) {
                line = module.getCurrentVariant().getCoefficientSet().getFrottement(i) + "\t"
                        + module.getCurrentVariant().getCoefficientSet().getPointe(i);
                writeln(bw, line);
            }
        } else
            for (Fondprof.EC7Combination combination : Fondprof.EC7Combination.values()) {
                // Chalk anchoring is forced off when the pile category does not allow it, before
                // the flag is passed to both weighting lookups.
                boolean anchorInChalk = module.getCurrentVariant().isAnchorInChalk();
                // ancrage dans la craie pour un type de pieu qui ne le permet pas
                if (!module.getCurrentVariant().getPile().getPileCategory().isAnchorInChalkPossible()) anchorInChalk = false;
                // Both columns come from the pile category, given the pile's compression state,
                // the test type, the adjusted chalk flag and the current combination.
                line = module.getCurrentVariant().getPile().getPileCategory().getPonderationOnQs(module.getCurrentVariant().getPile().isEnCompression(),
                        module.getCurrentVariant().isPressio(), anchorInChalk, combination) + "\t"
                        + module.getCurrentVariant().getPile().getPileCategory().getPonderationOnQp(module.getCurrentVariant().getPile().isEnCompression(),
                        module.getCurrentVariant().isPressio(), anchorInChalk, combination);
                writeln(bw, line);
            }

        // caracteristiques des tranches
        if (module.getCurrentVariant().getCadreCalcul() != Fondprof.CadreCalcul.EC7)
            for (int i=0;i<module.getCurrentVariant().getTerrain().getSoilLayerCount();i++) {
                // Each layer row has six tab-separated columns starting with the layer cotation;
                // pressiometric mode writes limit pressure and the pressiometric coefficient where
                // penetrometric mode writes point resistance and the penetrometric coefficient.
                line= module.getCurrentVariant().getTerrain().getCotationAt(i) + "\t";
                if (module.getCurrentVariant().isPressio()) {
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getRhoS() + "\t";
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPressiometricalBearingCoefficient() + "\t";
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getRhoP();

                } else {
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getRhoS() + "\t";
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPenetrometricalBearingCoefficient() + "\t";
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getRhoP();
                }
                writeln(bw, line);
            }
        else // cas particulier de l'EC7 : ecrit les caracteristiques qs, qp
            for (int i=0;i<module.getCurrentVariant().getTerrain().getSoilLayerCount();i++) {
                // EC7 rows keep six columns but put the resistance before lateral friction and
                // fill the rho columns with the constant 1; pressiometric rows also write 1 before
                // the bearing coefficient, while penetrometric rows write the minimal and maximal
                // coefficients there instead.
                line= module.getCurrentVariant().getTerrain().getCotationAt(i) + "\t";
                if (module.getCurrentVariant().isPressio()) {
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";
                    line += "1\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPressiometricalBearingCoefficient() + "\t";
                    line += "1\t1";

                } else {
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";
                    line += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getMinimalBearingCoefficient() + "\t"
                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getMaximalBearingCoefficient() + "\t";
                    line += "1\t1";
                }
                writeln(bw, line);
            }

        // charge imposee / profondeur imposee
        if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LOAD)
            line = "" + module.getCurrentVariant().getChargeImposee();
        else if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_CONSTRAINT) {
            double chargeImposee;
            // An imposed stress is turned into a load by multiplying it by the base area: for a
            // circular pile of diameter 0.6 under stress 2, 2 × 0.3 × 0.3 × π ≈ 0.565; other
            // shapes use the pile section.
            if (module.getCurrentVariant().getPile().isCircular())
                chargeImposee = module.getCurrentVariant().getContrainteImposee()*
                        module.getCurrentVariant().getPileDiameter()/2 *
                        module.getCurrentVariant().getPileDiameter()/2 * Math.PI;
            else
                chargeImposee = module.getCurrentVariant().getContrainteImposee() *
                        module.getCurrentVariant().getPileSection();
            line = "" + chargeImposee;
        } else
            line = "" + module.getCurrentVariant().getLongueurImposee();
        writeln(bw, line);

        // The combination index is written 1-based: 0 under a defined length, the position in
        // EC7Combination.values() plus one under EC7, and otherwise the selected combination's id
        // plus one.
        if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LENGTH)
            line = "0";
        else if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
            line = "" + (Tools.indexOf(Fondprof.EC7Combination.values(), module.getCurrentVariant().getSelectedEC7Combination()) + 1);
        else
            line = "" + (module.getCurrentVariant().getSelectedCombination().getId() + 1);
        writeln(bw, line);

        // type de pieu
        int categoryCode1;
        // Under FASCICULE_62 the first code is 2 when isMicropieu(), else 1 when isRefoulant(),
        // else 0; under EC7 it is the 1-based position of the category in
        // EC7PileCategory.values(); any other framework gives -1.
        if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62)
            categoryCode1 = module.getCurrentVariant().getPile().isMicropieu() ? 2 : (module.getCurrentVariant().getPile().isRefoulant() ? 1 : 0);
        else if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
            categoryCode1 = Tools.indexOf(Fondprof.EC7PileCategory.values(), module.getCurrentVariant().getPile().getPileCategory()) + 1;
        else
            categoryCode1 = -1;
        int categoryCode2;
        // The second code is 0 in compression and 1 otherwise; for FASCICULE_62 this holds only
        // when the first code is below 2, so a micropieu gives -1, while DTU_13_2 and EC7 use the
        // rule with no such condition and any other framework gives -1.
        if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62)
            categoryCode2 = (categoryCode1<2 && module.getCurrentVariant().getPile().isEnCompression()) ? 0 : ((categoryCode1<2) ? 1 : -1);
        else if ((module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.DTU_13_2) || (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7))
            categoryCode2 = module.getCurrentVariant().getPile().isEnCompression() ? 0 : 1;
        else
            categoryCode2 = -1;
        line = categoryCode1 + "\t" + categoryCode2;
        writeln(bw, line);

        // Only CHOIX_UTILISATEUR appends lines here: one name line per manual combination, taken
        // from the coefficient set at the same index.
        if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.CHOIX_UTILISATEUR)
            for (int i = 0; i < module.getCurrentVariant().getManualCombinationsCount(); i++) {
                line = module.getCurrentVariant().getCoefficientSet().getNom(i);
                writeln(bw, line);
            }

        // Closing flushes the buffered lines; if it is skipped, the file can stay empty or
        // partial.
        bw.close();

    }

}
