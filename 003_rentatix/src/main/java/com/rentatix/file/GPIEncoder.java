/*
 * Writes a Groupie pile-group module to a tab-separated text file, one record per line, through
 * the writer that prepareWriting returns. The inherited module field supplies every value. When
 * isPlusMode is false it writes a short layout of per-pile records and loads. Otherwise it writes
 * a header, the piles, a layer mesh and soil data, then the loads, and the soil part takes one of
 * two forms depending on isAdvancedMode. In advanced mode the mesh, soil-law and stiffness
 * sections each walk the same layers with countSubdivisions and a 1-based running point counter,
 * so their point ranges only line up if all of them compute thicknesses the same way.
 */
package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.GUIFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;

/**
 * Convertisseur Groupie vers gpi
 *
 */

public class GPIEncoder extends Encoder<Groupie> {

	/**
	 * Passes Groupie.MODULE to the Encoder constructor; encode later reads the data through the
	 * inherited module field.
	 */
	public GPIEncoder() {
		super(Groupie.MODULE);
	}

	@Override
	public void encode(File file) throws IOException {
		// All output goes through writeln on this writer, which is closed only after the last
		// section has been written.
		BufferedWriter bw = prepareWriting(file);
		String line = "";
		// -------------------------------------------------
		// mode simple
		// -------------------------------------------------
		if (!module.isPlusMode()) {
			// The title line is cut to at most 80 characters by truncateString.
			line += truncateString(module.getCalculationTitle(), 80);
			writeln(bw, line);

			// Reads the print type from the project held by the main frame, so a MainFrame with a
			// loaded project must exist when encoding; "0" is written when the project does not
			// ask for the advanced print type.
			line = MainFrame.getMainFrame().getProject().getUseAdvancedGroupiePrintType() ? ""
					+ MainFrame.getMainFrame().getProject().getAdvancedGroupiePrintType().getCode() : "0";

			writeln(bw, line);
			// Pile count followed by a constant 0.0 field.
			line = module.getPileCount() + "	" + 0.0;
			writeln(bw, line);
			// coordonnées des pieux
			for (int i = 0; i < module.getPileCount(); i++) {
				// Each pile produces exactly four lines: geometry and link code,
				// mu/rho/gamma/family code, initial forces, then displacement stiffnesses.
				Pile pieu = module.getPile(i);
				line = pieu.getCoordinates().getX() + "	" + pieu.getCoordinates().getY() + "	"
						+ pieu.getDiameter() + "	" + pieu.getAlpha() + "	" + pieu.getBeta() + "	"
						+ pieu.getTypeLiaison().getCode();
				writeln(bw, line);

				line = pieu.getMu() + "	" + pieu.getRho1() + "	" + pieu.getRho2() + "	" + pieu.getRho3() + "	"
						+ pieu.getRho4() + "	" + pieu.getRho5() + "	" + pieu.getRho6() + "	" + pieu.getGamma() + "	"
						+ pieu.getFamily().getCode();
				writeln(bw, line);

				line = pieu.getTx0() + "	" + pieu.getMy0() + "	" + pieu.getTy0() + "	" + pieu.getMx0() + "	"
						+ pieu.getTz0() + "	" + pieu.getMz0();
				writeln(bw, line);

				// When displacement stiffness is off, six zeros still fill the fourth line, so the
				// reader always finds four lines per pile.
				if (module.isRaideurDeplacements())
					line = pieu.getDeltaX() + "	" + pieu.getOmegaY() + "	" + pieu.getDeltaY() + "	" + pieu.getOmegaX()
							+ "	" + pieu.getDeltaZ() + "	" + pieu.getOmegaZ();
				else
					line = "0.0	0.0	0.0	0.0	0.0	0.0";
				writeln(bw, line);
			}
			// sollicitations externes
			for (int i = 0; i < module.getExternalLoadCount(); i++) {
				// One line per external load, in the order Tx, My, Ty, Mx, Tz, Mz, the same order
				// as the pile initial forces; this layout writes no count line before the loads.
				Groupie.ExternalLoad externalLoad = module.getExternalLoad(i);
				line = externalLoad.getTx() + "	" + externalLoad.getMy() + "	" + externalLoad.getTy() + "	"
						+ externalLoad.getMx() + "	" + externalLoad.getTz() + "	" + externalLoad.getMz();
				writeln(bw, line);
			}
		}
		// -------------------------------------------------
		// mode plus
		// -------------------------------------------------
		else {
			// 1ere ligne : version du groupie
			if ((new File("groupie_interne")).exists() && module.isAdvancedParametersModified()
					&& module.getUseOptimizedAlgorithm())
				line = (module.isAdvancedMode() ? "-2" : "-1") + "	"; // Groupie optimisé + 2D / 3D
			else
				line = ((new File("groupie_interne")).exists() && module.isAdvancedMode() ? "2" : "1") + "	"; // Groupie
																												// + 2D
																												// /
																												// 3D
			// mode d'analyse : 0 : non defini
			// 1 : tant que
			// 2 : par increment de
			// charge //
			// -------------------------------------
			line += (module.isAdvancedMode() ? "0" : module.isPointStiffnessDefined() ? "1" : "0") + "	";
			// type de mobilisation // 0 non defini // 1 pressio // 2 oedo
			line += (module.isAdvancedMode() ? "0" : module.getMobilizationType().getCode()) + "	";
			// si pressio renseigner type de sollicitation 0 non defini / 1
			// verticales / 2 horizontales / 3 verticale + horizontales
			line += (module.isAdvancedMode() ? "0"
					: (module.getMobilizationType() == Groupie.MobilizationType.PRESSIOMETRICAL ? "" + module.getStressType().getCode()
							: "0"))
					+ "	";

			// * * ----------------------------------//
			// * * Nombre segment de chargement // //
			// * * ----------------------------------//
			if (module.isAdvancedParametersModified())
				line += module.getIncrementCount();
			else
				line += "1";
			// Header fields, in order: version code, analysis mode, mobilization type, stress type
			// and increment count. The version is -2 (advanced) or -1 only when a file named
			// groupie_interne exists in the working directory, advanced parameters were modified
			// and the optimized algorithm is selected. Otherwise it is 2 when that file exists and
			// the mode is advanced, else 1. The stress type is non-zero only under pressiometrical
			// mobilization outside advanced mode, and the increment count stays 1 unless advanced
			// parameters were modified.
			writeln(bw, line);

			// * * ----------------------------------//
			// * * nblignes
			// * * ----------------------------------//
			line = (module.isAdvancedMode() ? module.getFamilyCount() + "" : "1") + "	";

			// Before this field sits the line count, which is the family count in advanced mode
			// and 1 otherwise.
			line += module.getTerrain().getReferenceCotation() + "	";

			// * * ----------------------------------//
			// * * pas de discrétisation // //
			// * * ----------------------------------//
			line += module.getMaximalStep() + "	";

			// * * ----------------------------------//
			// * * erreur admissible // //
			// * * ----------------------------------//
			if (module.isAdvancedParametersModified())
				line += module.getRelativeTolerance() + "	";
			else
				line += "1.0E-4	";

			// * * ----------------------------------//
			// * * nb iter Newton // //
			// * * ----------------------------------//
			if (module.isAdvancedParametersModified())
				line += module.getMaximalIterationCount();
			else
				line += "100";

			// Second line: count, reference cotation, maximal step, relative tolerance and Newton
			// iteration limit; 1.0E-4 and 100 are used unless advanced parameters were modified.
			writeln(bw, line);


			// * * ----------------------------------//
			// * * zfr csol Taux freinage et
			// Rc pour
			// * * les differents lignes
			// * * ----------------------------------//
			line = module.getFootingThickness() + "	" + "0" + "	" + "0" + "	" + "0" + "	" + "0";
			// Footing thickness followed by four constant zero fields.
			writeln(bw, line);
			// Pile count line; the loop below writes exactly this many pile lines.
			line = "" + module.getPileCount();
			// * * ----------------------------------//
			// * * nb pieux // //
			// * * ----------------------------------//
			writeln(bw, line);

			// * * ----------------------------------//
			// * * coordonnées pieux // //
			// * * ----------------------------------//
			for (int i = 0; i < module.getPileCount(); i++) {
				// In advanced mode each pile line starts with its 1-based family index (index 0 is
				// written as 1); otherwise every pile is put in family 1.
				Pile pile = module.getPile(i);
				if (module.isAdvancedMode())
					line = (module.getFamilyIndex(pile.getNewFamily()) + 1) + "	";
				else
					line = "1	";

				line += pile.getCoordinates().getX() + "	";
				line += pile.getCoordinates().getY() + "	";
				// In advanced mode Z, alpha and beta come from the pile's family, falling back to
				// the terrain reference cotation and 0.0 when the pile has none; outside advanced
				// mode they are the pile's own values.
				line += (module.isAdvancedMode()
						? (pile.getNewFamily() != null ? pile.getNewFamily().getZp() : module.getTerrain().getReferenceCotation())
						: pile.getCoordinates().getZ()) + "	";
				line += (module.isAdvancedMode() ? (pile.getNewFamily() != null ? pile.getNewFamily().getAlpha() : 0.0d)
						: pile.getAlpha()) + "	";
				line += (module.isAdvancedMode() ? (pile.getNewFamily() != null ? pile.getNewFamily().getBeta() : 0.0d)
						: pile.getBeta()) + "	";
				line += "0	";
				// Length, diameter, inertias, modulus and gamma are zeroed in advanced mode, where
				// gamma and link type are carried by the per-family mesh lines instead.
				line += (module.isAdvancedMode() ? "0" : "" + pile.getLength()) + "	";
				line += (module.isAdvancedMode() ? "0" : "" + pile.getDiameter()) + "	";
				line += "0	";
				line += (module.isAdvancedMode() ? "0" : "" + pile.getEix()) + "	";
				line += (module.isAdvancedMode() ? "0" : "" + pile.getEiy()) + "	";
				line += (module.isAdvancedMode() ? "0" : "" + pile.getEs()) + "	";
				line += (module.isAdvancedMode() ? "0" : "" + pile.getGamma()) + "	";
				// Link flag: 0 for an embedded pile, 1 for any other link type.
				line += (module.isAdvancedMode() ? "0" : (pile.getTypeLiaison() == Pile.TypeLiaison.PIEU_ENCASTRE ? "0" : "1"))
						+ "	";
				// Point stiffnesses Kx, Ky, Cx, Cy are written only when point stiffness is
				// defined, otherwise as zeros; the last field has no trailing tab.
				line += (module.isAdvancedMode() ? "0" : (module.isPointStiffnessDefined() ? "" + pile.getKx() : "0")) + "	";
				line += (module.isAdvancedMode() ? "0" : (module.isPointStiffnessDefined() ? "" + pile.getKy() : "0")) + "	";
				line += (module.isAdvancedMode() ? "0" : (module.isPointStiffnessDefined() ? "" + pile.getCx() : "0")) + "	";
				line += (module.isAdvancedMode() ? "0" : (module.isPointStiffnessDefined() ? "" + pile.getCy() : "0"));

				writeln(bw, line);
			}
			if (module.isAdvancedMode()) {
				// Maillage
				// Discrétisation tassements
				for (int k = 0; k < module.getFamilyCount(); k++) {
					Groupie.Family family = module.getFamily(k);
					// One line per family: gamma, link flag (0 embedded, 1 otherwise) and the
					// total number of subdivisions over all its layers.
					line = family.getGamma() + "	";
					line += (family.getLinkType() == Groupie.Family.LinkType.EMBEDDED_PILE ? "0" : "1") + "	";
					double lastSoilLayerCotation, prevSoilLayerCotation;
					int countDiscr = 0;
					for (int i = 0; i < family.getTerrain().getSoilLayerCount(); i++) {
						// The first layer is measured down from the family Zp, and each later
						// layer from the previous cotation. Example: Zp 0 with cotations -2.5 and
						// -6 gives thicknesses 2.5 and 3.5; with a step of 1 that is 3 + 4 = 7.
						prevSoilLayerCotation = (i == 0 ? family.getZp() : family.getTerrain().getCotationAt(i - 1));
						lastSoilLayerCotation = family.getTerrain().getCotationAt(i);
						double soilLayerThickness = prevSoilLayerCotation - lastSoilLayerCotation;

						countDiscr += countSubdivisions(soilLayerThickness, module.getMaximalStep());

					}
					line += "" + countDiscr;
					writeln(bw, line);

				}
			} else {
				// Outside advanced mode the mesh header is a single line of three zeros.
				writeln(bw, "0	0	0");
			}

			// * * ----------------------------------//
			// * * data tassements // //
			// * * ----------------------------------//
			if (module.isAdvancedMode()) {
				// familles de pieux
				for (int k = 0; k < module.getFamilyCount(); k++) {
					Groupie.Family family = module.getFamily(k);
					// loi en pointe
					try {
						// Each point-law field has its own catch, so a family without a point law
						// writes "0 0 0 0".
						line = family.getPointLaw().getK1() + "	";
					} catch (NullPointerException e) {
						line = "0	";
					}
					try {
						line += family.getPointLaw().getP1() + "	";
					} catch (NullPointerException e) {
						line += "0	";
					}
					try {
						line += family.getPointLaw().getK2() + "	";
					} catch (NullPointerException e) {
						line += "0	";
					}
					try {
						line += family.getPointLaw().getP2();
					} catch (NullPointerException e) {
						line += "0";
					}
					writeln(bw, line);
					// maillage
					writeln(bw, "" + family.getTerrain().getSoilLayerCount());
					// 1-based index of the first mesh point of the current layer. Each layer
					// writes its rounded thickness, its subdivision count, and its first and last
					// point. With 3 and 4 subdivisions the ranges are 1..3 and 4..7.
					int nptsTemp = 1;
					for (int i = 0; i < family.getTerrain().getSoilLayerCount(); i++) {
						double ct = i == 0 ? family.getZp() - family.getTerrain().getCotationAt(0)
								: family.getTerrain().getCotationAt(i - 1) - family.getTerrain().getCotationAt(i);
						line = round(ct) + "	";
						int nb = countSubdivisions(ct, module.getMaximalStep());

						line += nb + "	";
						line += nptsTemp + "	";
						line += "" + (nptsTemp + nb - 1);
						writeln(bw, line);
						nptsTemp += nb;
					}
					// differentes lois du terrain
					writeln(bw, "" + family.getTerrain().getSoilLayerCount());
					// Reset so that the soil-law lines repeat exactly the point ranges written in
					// the mesh section just above.
					nptsTemp = 1;
					for (int i = 0; i < family.getTerrain().getSoilLayerCount(); i++) {
						line = "0	";
						line += "0	";
						line += "0	";
						double ct = i == 0 ? family.getZp() - family.getTerrain().getCotationAt(0)
								: family.getTerrain().getCotationAt(i - 1) - family.getTerrain().getCotationAt(i);
						int nbSubdivisions = countSubdivisions(ct, module.getMaximalStep());
						line += nptsTemp + "	";
						line += (nptsTemp + nbSubdivisions - 1) + "	";
						// Loi de frottement latéral
						try {
							// If the layer has no friction law, the first call throws before
							// anything is appended, so the catch adds exactly four zeros and the
							// column count stays fixed.
							line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK1() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP1() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK2() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
							line += "0	";
							line += "0	";
							line += "0	";
						}

						// Loi de réaction latérale Fx
						try {
							// Lateral reaction law along X, with the same four-zero fallback when
							// the law is missing.
							line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getK1() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getP1() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getK2() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getLateralXLaw().getP2() + "	";

						} catch (NullPointerException e) {
							line += "0	";
							line += "0	";
							line += "0	";
							line += "0	";
						}
						// Loi de réaction latérale Fy
						try {
							// Lateral reaction law along Y, with the same four-zero fallback.
							line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getK1() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getP1() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getK2() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getLateralYLaw().getP2() + "	";

						} catch (NullPointerException e) {
							line += "0	";
							line += "0	";
							line += "0	";
							line += "0	";
						}

						// Eix
						line += family.getTerrain().getSoilLayerAt(i).getEix() + "	";
						// Eiy
						line += family.getTerrain().getSoilLayerAt(i).getEiy() + "	";
						// Es
						line += family.getTerrain().getSoilLayerAt(i).getEs() + "	";

						// Uniform settlement, coefficient and layer type are always written as
						// zero; the line ends without a tab.
						line += "0	"; // tassement uniforme
						line += "0	"; // coefficient
						line += "0"; // type de couche

						writeln(bw, line);
						nptsTemp += nbSubdivisions;
					}

					// Soil deformation block: a count, then one line per value (cotation, gx, gy,
					// gz), or just "0" when none is defined.
					if (family.isSoilDeformingDefined()) {
						writeln(bw, "" + family.getSoilDeformingValueCount());
						for (int i = 0; i < family.getSoilDeformingValueCount(); i++) {
							Groupie.SoilDeformingValue value = family.getSoilDeformingValue(i);
							line = value.getCotation() + "	";
							line += value.getGx() + "	";
							line += value.getGy() + "	";
							line += value.getGz();
							writeln(bw, line);
						}
					} else
						writeln(bw, "0");

					// définition raideur caractéristiques de sol
					if (family.isStiffnessDefined()) {
						// The stiffness block has one row more than there are layers. The first
						// row is at point 1 with the terrain stiffness, then one row per layer.
						writeln(bw, "" + (family.getTerrain().getSoilLayerCount() + 1));
						line = "1	";
						line += family.getTerrain().getKx() + "	";
						line += family.getTerrain().getKy() + "	";
						line += family.getTerrain().getCx() + "	";
						line += family.getTerrain().getCy();
						writeln(bw, line);
						nptsTemp = 1;
						for (int i = 0; i < family.getTerrain().getSoilLayerCount(); i++) {
							// The counter is increased before the row is written, so with 3 and 4
							// subdivisions the rows are at points 1, 4 and 8.
							double ct = i == 0 ? family.getZp() - family.getTerrain().getCotationAt(i)
									: family.getTerrain().getCotationAt(i - 1) - family.getTerrain().getCotationAt(i);
							nptsTemp += countSubdivisions(ct, module.getMaximalStep());
							line = nptsTemp + "	";
							line += family.getTerrain().getSoilLayerAt(i).getKx() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getKy() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getCx() + "	";
							line += family.getTerrain().getSoilLayerAt(i).getCy();
							writeln(bw, line);
						}
					} else
						writeln(bw, "0");

				}
			} else {
				// Outside advanced mode the point law is four zeros and the next line writes zero
				// friction.
				writeln(bw, "0	0	0	0");
				// pas de frottement // //
				writeln(bw, "0");

				// Maillage
				writeln(bw, "" + module.getTerrain().getSoilLayerCount());
				for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
					// One line per layer of the module terrain, starting with its cotation.
					line = module.getTerrain().getCotationAt(i) + "	";
					// With azimuth in use, the dip is projected onto the axes: angy = dip·cos(az)
					// and angx = −dip·sin(az), with the azimuth converted from degrees to radians.
					// Example: dip 10 and azimuth 90 give angy ≈ 0 and angx = −10.
					double angy = module.isAdvancedParametersModified() && module.isUseAzimuth()
							? module.getTerrain().getSoilLayerAt(i).getDip()
									* Math.cos(module.getTerrain().getSoilLayerAt(i).getAzimuth() * Math.PI / 180)
							: module.getTerrain().getSoilLayerAt(i).getAngy();
					line += angy + "	"; // angy

					double angx = module.isAdvancedParametersModified() && module.isUseAzimuth()
							? -module.getTerrain().getSoilLayerAt(i).getDip()
									* Math.sin(module.getTerrain().getSoilLayerAt(i).getAzimuth() * Math.PI / 180)
							: module.getTerrain().getSoilLayerAt(i).getAngx();
					line += angx + "	"; // angx

					line += "0	"; // tass
					line += "0	"; // betaj

					// term //loi ple
					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							// Under POINT_BY_POINT the next four columns are the friction law K1,
							// P1, K2 and P2, each 0 when the law is missing. Otherwise they are
							// the oedometric modulus, rheological coefficient, creep pressure and
							// limit pressure.
							line += module.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK1() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += module.getTerrain().getSoilLayerAt(i).getOedometricalModulus() + "	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP1() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += module.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient() + "	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getFrictionLaw().getK2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += module.getTerrain().getSoilLayerAt(i).getCreepPressure() + "	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getFrictionLaw().getP2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += module.getTerrain().getSoilLayerAt(i).getLimitPressure() + "	";

					// loi frotte
					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							// The lateral law under POINT_BY_POINT. Otherwise the columns are
							// lateral friction, a soil flag (0 for fine soil, 1 otherwise), qp and
							// a zero.
							line += module.getTerrain().getSoilLayerAt(i).getLateralLaw().getK1() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += module.getTerrain().getSoilLayerAt(i).getLateralFriction() + "	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getLateralLaw().getP1() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += (module.getTerrain().getSoilLayerAt(i).getSoilType() == SoilLayer.SoilType.FINE_SOIL ? "0" : "1") + "	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getLateralLaw().getK2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += module.getTerrain().getSoilLayerAt(i).getQp() + "	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getLateralLaw().getP2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += "0	";

					// loi pointe
					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							// The point law is filled only under POINT_BY_POINT; any other
							// mobilization writes four zeros here.
							line += module.getTerrain().getSoilLayerAt(i).getPointLaw().getK1() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += "0	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getPointLaw().getP1() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += "0	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getPointLaw().getK2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += "0	";

					if (module.getMobilizationType() == Groupie.MobilizationType.POINT_BY_POINT)
						try {
							line += module.getTerrain().getSoilLayerAt(i).getPointLaw().getP2() + "	";
						} catch (NullPointerException e) {
							line += "0	";
						}
					else
						line += "0	";
					// Seven constant zero fields complete the layer record, and the last one has
					// no trailing tab.
					line += "0	"; // betaj
					line += "0	"; // freinK1
					line += "0	"; // freinP1
					line += "0	"; // freinK2
					line += "0	"; // freinP2
					line += "0	"; // gp proche pieu
					line += "0"; // gp loin pieu

					writeln(bw, line);
				}
				// Discrétisation freinage
				writeln(bw, "" + module.getSoilDeformingValueCount());
				// Soil deformation values of the module: the count line comes first, then one line
				// per value.
				for (int i = 0; i < module.getSoilDeformingValueCount(); i++) {
					Groupie.SoilDeformingValue value = module.getSoilDeformingValue(i);
					line = value.getCotation() + "	";
					line += value.getGx() + "	";
					line += value.getGy() + "	";
					line += value.getGz();
					writeln(bw, line);
				}
				// A closing "0" line follows the deformation values outside advanced mode.
				writeln(bw, "0");
			}
			// * * ----------------------------------//
			// * * sollicitations externes
			// //
			// * * ----------------------------------//
			writeln(bw, "" + module.getExternalLoadCount());
			// Loads use the same field order as in the simple layout, but here a count line comes
			// before them.
			for (int j = 0; j < module.getExternalLoadCount(); j++) {

				Groupie.ExternalLoad load = module.getExternalLoad(j);
				line = load.getTx() + "	";
				line += load.getMy() + "	";
				line += load.getTy() + "	";
				line += load.getMx() + "	";
				line += load.getTz() + "	";
				line += load.getMz();
				writeln(bw, line);
			}
		}

		// Closing flushes the buffered lines; nothing is written to the file after this point.
		bw.close();
	}

	/**
	 * Snaps a value to the precision of DECIMAL_FORMATTER_000000 by formatting it and parsing the
	 * text back. If parsing fails, the original value is returned unchanged.
	 */
	private static double round(double value) {
		try {
			value = (Double) GUIFactory.DECIMAL_FORMATTER_000000
					.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(value));
		} catch (ParseException e) {
			// value kept unchanged
		}
		return value;
	}

	/**
	 * Number of mesh segments for a layer, computed as ceil(thickness / step). Rounding both the
	 * thickness and the ratio first stops a tiny floating error below the formatter's precision
	 * from adding an extra segment. Example: 2.5 / 1 gives 3, and a zero thickness gives 0.
	 */
	private static int countSubdivisions(double thickness, double maximalStep) {
		thickness = round(thickness);
		double subdivisionCount = thickness / maximalStep;
		subdivisionCount = round(subdivisionCount);
		return (int) Math.ceil(subdivisionCount);
	}
}
