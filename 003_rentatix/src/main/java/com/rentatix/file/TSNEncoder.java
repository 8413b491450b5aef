/*
 * Writes the Tasneg module to a tab-separated text file: an 80-character title, grid steps,
 * reference and groundwater levels, layer count with two mode codes, one line per soil layer, the
 * q1 constraint with its coefficient, and a last line of per-layer additional constraints. The
 * calculation model decides which soil columns each layer line carries, and the uniform-constraint
 * setting affects both of the last two lines.
 */
package com.rentatix.file;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Tasneg;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

public class TSNEncoder extends Encoder<Tasneg> {

	public TSNEncoder() {
		super(Tasneg.MODULE);
	}

	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);

		String line;

		line = truncateString(module.getCalculationTitle(), 80); //titre limité à 80 caractères
		writeln(bw, line);

		line = module.getDx() + "\t" +  module.getDy();
		writeln(bw, line);

		line = module.getTerrain().getReferenceCotation() + "\t" + module.getGroundwater().getCotation() + "\t" + module.getGroundwater().getVolumicWeight();
		writeln(bw, line);

		// Hc determination is coded 0 or 1 for its first two modes and 2 for any other; the model
		// is 0 when oedometric and 1 otherwise.
		line = module.getTerrain().getSoilLayerCount() + "\t" + (module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO ? 0 : (module.getHcParameterDetermination() == Tasneg.HcParameterDetermination.Q_EQUALS_SIGMA_ZERO ? 1 : 2)) + "\t" + (module.getCalculationModelType() == Tasneg.CalculationModelType.OEDOMETRICAL ? 0 : 1);
		writeln(bw, line);

		for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
			SoilLayer soil = module.getTerrain().getSoilLayerAt(i);

			// Oedometric layers end with recompression, overconsolidation and virgin
			// compressibility in that order; other layers end with Young's modulus and Poisson's
			// ratio.
			if (module.getCalculationModelType() == Tasneg.CalculationModelType.OEDOMETRICAL)
				line = module.getTerrain().getCotationAt(i) + "\t" + soil.getKTanDelta() + "\t" + soil.getVolumicWeight() + "\t" + soil.getHoleDiameter() + "\t" + soil.getCompressibilityCoefficientInRecompression() + "\t" + soil.getOverconsolidationCoefficient() + "\t" + soil.getVirginCompressibilityCoefficient();
			else
				line = module.getTerrain().getCotationAt(i) + "\t" + soil.getKTanDelta() + "\t" + soil.getVolumicWeight() + "\t" + soil.getHoleDiameter() + "\t" + soil.getYoungModulus() + "\t" + soil.getPoissonCoefficient();

			writeln(bw, line);
		}

		double xqCoefficient = module.getXqCoefficient();
		// A uniform additional constraint forces the coefficient to 1.
		if (module.isUniformAdditionalConstraint())
			xqCoefficient = 1.;
		line = module.getQ1Constraint() + "\t" + xqCoefficient;
		writeln(bw, line);

		line = "";
		// One field per layer joined by tabs with no trailing tab; three layers under a uniform
		// constraint give "/\t/\t/", and no layers give an empty line.
		for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
			if (module.isUniformAdditionalConstraint())
				line += "/";
			else
				line += module.getTerrain().getSoilLayerAt(i).getAdditionalConstraint();
			if (i < module.getTerrain().getSoilLayerCount() - 1)
				line += "\t";
		}
		writeln(bw, line);

		bw.close();
	}
}
