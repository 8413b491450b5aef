/*
 * Writes the current Taspie variant into a tab-separated text file in a fixed line order: title,
 * head geometry, layer count, one block per friction row, tip-stress points, settlement code,
 * imposed settlements, convergence settings, per-layer pile geometry and a final group-mesh
 * section. Three switches shape the output: KDEP (the imposed-settlement code for an isolated
 * pile, otherwise 2), the mobilisation code, and whether the old or new engine is selected. Fields
 * that do not apply are written as "/" so that each line keeps its column count.
 */
package com.rentatix.file;

import com.rentatix.metier.Constants;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.objfoxta.Pile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Encodage du fichier tpi du module Taspie.
 *
 */
public class TPIEncoder extends Encoder<Taspie> {

	/**
	 * Constructeur.
	 */
	public TPIEncoder() {
		super(Taspie.MODULE);
	}

    @Override
	public void encode(File fichier) throws IOException {
		if (!fichier.exists()) {
			fichier.createNewFile();
		}
		BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));

		// The title is always the first line.
		String ligne = module.getCurrentVariant().getCalculationTitle();
		writeln(bw, ligne);
		Pile pieu = module.getCurrentVariant().getPile();

		// Reference level, displacement code and a fixed 0, then the first layer's cross-section
		// data; a circular pile with diameter 0.6 ends with "0.6\t/" because it has no separate
		// perimeter.
		ligne = module.getCurrentVariant().getTerrain().getReferenceCotation() + "\t" + module.getCurrentVariant().getCodeRefoulement() + "\t" + 0 + "\t";
		if (pieu.isCircular()) {
			//cas du circulaire => diamètre, pas de périmètre
			ligne += module.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPileDiameter() + "\t" + "/";
		} else {
			//cas non circulaire => section et périmètre
			ligne += module.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPileSection() + "\t" + module.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPilePerimeter();
		}
		writeln(bw, ligne);

		// Inclination is written only for an isolated pile; otherwise 0.0 is written, and a 0
		// takes the place of a missing family name.
		ligne = module.getCurrentVariant().getTerrain().getSoilLayerCount() + "\t" + (module.getCurrentVariant().isTypePieuIsole() ? pieu.getInclinaison() : 0.0) + "\t" + 1 + "\t" + (pieu.hasFamily() ? pieu.getFamilyName() : 0);
		writeln(bw, ligne);

		// Row i of this list is paired by index with soil layer i, so the loop below reads layer
		// data for as many rows as the list holds.
		ArrayList<Object[]> frottements = ((Taspie.TaspieVariant) module.getCurrentVariant()).getFrottementPressio(false);
                // KDEP picks the friction columns below, whether imposed settlements are written
                // (1) and whether the group-mesh section is written (2).
                int KDEP = module.getCurrentVariant().isTypePieuIsole() ? module.getCurrentVariant().getCodeTassementImpose() : 2;
                
		for (int i = 0; i < frottements.size(); i++) {
			// Only entries 2 to 6 (level, subdivisions, Young's modulus, unit weight and origin
			// code) are used in the lines written below.
			Object[] ligneTerrain = new Object[]{
                            																							module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getName(),
                            																							module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getColor(),
                            																							module.getCurrentVariant().getTerrain().getCotationAt(i),
                            																							module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getSubdivisionsCount(),
                            																							module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getYoungModulus(),
                            																							module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getVolumicWeight(),
                            																							module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLayerOrigin().getCode()
                            };
			// A constant module set on the variant overrides every layer's own pile module.
			double moduleValue = module.getCurrentVariant().isModuleConstant() ? module.getCurrentVariant().getModuleConstant() : module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileModule();

                        // With mobilisation code 2, friction comes from per-layer point tables, so
                        // the friction columns hold 999 and 999 and the layer line is followed by
                        // a point count and one point per line.
                        if (module.getCurrentVariant().getCodeMobilisation() == 2) {
								ligne = "" + ligneTerrain[2] + "\t" + ligneTerrain[3] + "\t"
									+ 999 + "\t" // en bordé
									+ 999 + "\t" // en tubé
									+ 0 + "\t" + 0 + "\t" + moduleValue + "\t" +
									ligneTerrain[4] + "\t" + ligneTerrain[5] + "\t" + ligneTerrain[6];
							// The whole block is built as one string with embedded newlines and
							// written by the single writeln after the if-chain.
							ligne += "\n";
							ArrayList<Object[]> tab = ((Taspie.TaspieVariant) module.getCurrentVariant()).getFrottementPpPAt(i);
                                                        
							// Under the new engine a leading (0, 0) point is left out, so the
							// count drops by one; for points (0,0), (5,10), (10,20) the count
							// written is 2. At least one point is required, because the first
							// point is read before the size is checked.
							if (module.getCurrentVariant().shouldUseNewEngine() && (Double)tab.get(0)[1]==0.0 && (Double)tab.get(0)[2]==0.0)
								ligne += (tab.size()-1) + "\n";
							else
								ligne += tab.size() + "\n";
                                                        
							for (int j = 0; j < tab.size(); j++) {
                                // This skip must stay in step with the count written above, or the
                                // count will not match the number of point lines.
                                if (module.getCurrentVariant().shouldUseNewEngine() && j==0 && (Double)tab.get(0)[1]==0.0 && (Double)tab.get(0)[2]==0.0)
                                                                continue;   
								ligne += tab.get(j)[1] + "\t" + tab.get(j)[2] + "\n";
							}
						} else if (KDEP == 2){
							ligne = "" + ligneTerrain[2] + "\t" + ligneTerrain[3] + "\t"
									+ frottements.get(i)[2] + "\t" // en bordé
									+ frottements.get(i)[3] + "\t" // en tubé
									+ frottements.get(i)[4] + "\t" + 0 + "\t" + moduleValue + "\t" +
									ligneTerrain[4] + "\t" + ligneTerrain[5] + "\t" + ligneTerrain[6];
						} else {
							// For any other KDEP the last three soil columns are filled with "/".
							ligne = "" + ligneTerrain[2] + "\t" + ligneTerrain[3] + "\t"
							+ frottements.get(i)[2] + "\t" // en bordé
											+ frottements.get(i)[3] + "\t" // en tubé
											+ frottements.get(i)[4] + "\t" + 0 + "\t" + moduleValue + "\t" +
							"/" + "\t" + "/" + "\t" + "/";
						}
			writeln(bw, ligne);
		}


		int nbPoints;
 
		if (module.getCurrentVariant().shouldUseOldEngine()) {
		// For mobilisation codes other than 0 and 1, the old engine writes at least 1 point, so
		// zero entered points give 1 and the "0.0\t0.0" default line; codes 0 and 1 write -1 for
		// the fine-soil tip law and -2 otherwise.
		nbPoints = ((module.getCurrentVariant().getCodeMobilisation() != 0 && module.getCurrentVariant().getCodeMobilisation() != 1) ? Math.max(module.getCurrentVariant().getNbContraintesPpP(), 1) : (module.getCurrentVariant().getTypeLoiSolContraintePointe().equals(Constants.SOL_FIN) ? -1 : -2));
		ligne = "" + nbPoints;
		writeln(bw, ligne);

		// A negative count means a single tip stress replaces the point list.
		if (nbPoints <= 0) {
			//pas de points de contrainte
			ligne = "" + module.getCurrentVariant().getContraintePointe();
			writeln(bw, ligne);
		} else if (module.getCurrentVariant().getNbContraintesPpP() > 0) {
			for (int i = 0; i < module.getCurrentVariant().getNbContraintesPpP(); i++) {
				ligne = module.getCurrentVariant().getContraintePpPAt(i)[0] + "\t" + module.getCurrentVariant().getContraintePpPAt(i)[1];
				writeln(bw, ligne);
			}
		} else {
			//par défaut qand même
			writeln(bw, "0.0\t0.0");
		}
                } else {
		// The new engine writes the true point count, so code 2 with no points writes 0 and then
		// the single tip stress instead of a default point.
		nbPoints = ((module.getCurrentVariant().getCodeMobilisation() != 0 && module.getCurrentVariant().getCodeMobilisation() != 1) ? module.getCurrentVariant().getNbContraintesPpP() : (module.getCurrentVariant().getTypeLoiSolContraintePointe().equals(Constants.SOL_FIN) ? -1 : -2));
		ligne = "" + nbPoints;
		writeln(bw, ligne);

		if (nbPoints <= 0) {
			//pas de points de contrainte
			ligne = "" + module.getCurrentVariant().getContraintePointe();
			writeln(bw, ligne);
                } else for (int i = 0; i < module.getCurrentVariant().getNbContraintesPpP(); i++) {
			ligne = module.getCurrentVariant().getContraintePpPAt(i)[0] + "\t" + module.getCurrentVariant().getContraintePpPAt(i)[1];
			writeln(bw, ligne);
		}
                }

		// KDEP is written again here, together with the negative-friction coefficient.
		ligne = "" + KDEP + "\t" + module.getCurrentVariant().getCoefficientFrottementNegatif();
		writeln(bw, ligne);

		if (KDEP == 1) {
			for (int i = 0; i < module.getCurrentVariant().getTassementsImposesCount(); i++) {
				double t = module.getCurrentVariant().getTassementImposeAt(i);
				// Zero settlements are written as 1e-10, so no value passed on is exactly zero.
				if (t == 0.)
					// tassement nul remplacé par une très petite valeur
					t = 1e-10;
				writeln(bw, "" + t);
			}
		}

		double chargeEnTete = module.getCurrentVariant().getPile().getHeadLoad();
                // A zero head load is likewise written as 1e-8, and for a group "/" replaces the
                // value.
                if (chargeEnTete == 0.)
			chargeEnTete = 1e-8;
		ligne = module.getCurrentVariant().getCritereConvergence() + "\t" + module.getCurrentVariant().getCodeImpression() + "\t" + (module.getCurrentVariant().isTypePieuIsole() ? "" + chargeEnTete : "/");
		writeln(bw, ligne);

		// nbPoints is reused here as the layer count, which both heads and bounds the per-layer
		// geometry lines.
		nbPoints = module.getCurrentVariant().getTerrain().getSoilLayerCount();
		ligne = module.getCurrentVariant().getNbPasCalcul() + "\t" + module.getCurrentVariant().getYpMin() + "\t" + module.getCurrentVariant().getYpMax() + "\t" + nbPoints;
		writeln(bw, ligne);

		if (nbPoints > 0) {
			if (pieu.isCircular()) {
				for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
					// Each line starts with the 1-based layer number; a circular pile gives its
					// diameter and 0 for perimeter.
					ligne = "" + (i+1) + "\t" + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter() + "\t" + "0";
                                        // The new engine adds five columns: for a pile group on an
                                        // oedometric layer, a flag 1, recompression and virgin
                                        // compressibility, overconsolidation and 0; otherwise five
                                        // zeros. The old engine adds none.
                                        if (module.getCurrentVariant().shouldUseNewEngine()) {
                                                if (!module.getCurrentVariant().isTypePieuIsole()
                                                        && module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.OEDOMETRICAL)
                                                    ligne += "\t" + 1 + "\t"
                                                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() + "\t"
                                                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() + "\t"
                                                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() + "\t"
                                                            + "0";
                                                else
                                                    ligne += "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0;
                                        }
					writeln(bw, ligne);
				}
			} else {
				for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
					// A non-circular pile gives section and perimeter, followed by the same five
					// new-engine columns as the circular case.
					ligne = "" + (i + 1) + "\t" + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileSection() + "\t" + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter();
                                        if (module.getCurrentVariant().shouldUseNewEngine()) {
                                                if (!module.getCurrentVariant().isTypePieuIsole()
                                                        && module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getBehaviorType() == SoilLayer.BehaviorType.OEDOMETRICAL)
                                                    ligne += "\t" + 1 + "\t"
                                                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() + "\t"
                                                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() + "\t"
                                                            + module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() + "\t"
                                                            + "0";
                                                else
                                                    ligne += "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0 + "\t" + 0;
                                        }
					writeln(bw, ligne);
				}
			}
		}

		if (KDEP == 2) {
			int icode = module.getCurrentVariant().getTypeContrainte();
			// Mesh spacing, service load and the stress-type code, which chooses the lines that
			// follow.
			ligne = module.getCurrentVariant().getXmaille() + "\t" + module.getCurrentVariant().getYmaille() + "\t" + module.getCurrentVariant().getChargeService() + "\t" + icode;
			writeln(bw, ligne);

			// Code 1 writes the x step count and range, then a line of five "/"; code 2 writes the
			// pile EQ value and the radial-step parameters; any other code writes nothing more.
			if (icode == 1) {
				ligne = module.getCurrentVariant().getNxPas() + "\t" + module.getCurrentVariant().getXMin() + "\t" + module.getCurrentVariant().getXMax() + "\t" + "/" + "\t" + "/";
				writeln(bw, ligne);
				ligne = "/" + "\t" + "/" + "\t" + "/" + "\t" + "/" + "\t" + "/";
				writeln(bw, ligne);
			} else if (icode == 2) {
				ligne = "" + module.getCurrentVariant().getEQPieu();
				writeln(bw, ligne);
				ligne = "" + module.getCurrentVariant().getNrPas() + "\t" + module.getCurrentVariant().getCoefR() + "\t" + module.getCurrentVariant().getCoefYmin() + "\t" + module.getCurrentVariant().getNyMin() + "\t" + module.getCurrentVariant().getNChange();
				writeln(bw, ligne);
			}
		} else {
			ligne = "/" + "\t" + "/" + "\t" + "/" + "\t" + "/" + "\t" + "/";
			writeln(bw, ligne);
                        // The same five-"/" line is written twice, so this branch also ends with
                        // two lines after the layer geometry.
                        writeln(bw, ligne);
		}

		bw.close();
	}
}
