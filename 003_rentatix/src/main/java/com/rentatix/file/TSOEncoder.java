package com.rentatix.file;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.ChargeHorizontale;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * Writes the Tasseldo input file (.tso) in the order TSODecoder reads it: title, print code,
 * terrain and groundwater, soil layers, loads, consolidation dates, then calculation points. The
 * file has one line per layer, so each subdivision of a layer is written as a layer of its own
 * with the properties (and consolidation percentages) of its layer.
 */
public class TSOEncoder extends Encoder<Tasseldo> {

	public TSOEncoder() {
		super(Tasseldo.MODULE);
	}

	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);

		String line;
		// Only the oedometrical calculation writes the groundwater and the four extra soil
		// columns; every other type gets the elastic layout.
		boolean oedometrical = module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL;

		// 1. Titre (limité à 80 caractères)
		line = truncateString(module.getCalculationTitle(), 80);
		writeln(bw, line);

		// 2. Code d'impression
		line = "" + module.getPrintType().getCode();
		writeln(bw, line);

		// 3. Cote de référence, puis nappe en calcul oedométrique ; "/" sans nappe en calcul élastique
		if (oedometrical)
			line = module.getTerrain().getReferenceCotation() + "\t" + module.getGroundwater().getCotation() + "\t" + module.getGroundwater().getVolumicWeight();
		else
			line = module.getTerrain().getReferenceCotation() + "\t" + SLASH_CHARACTER;
		writeln(bw, line);

		// 4. Nombre de couches (une par subdivision) et contrainte verticale effective
		double[] cotations = module.getSubdivisionCotations();
		// n subdivisions are bounded by n+1 cotations. The count written here must equal the
		// number of layer lines below, so the subdivisions of all layers must add up to
		// cotations.length - 1.
		int subdivisionsCount = cotations.length - 1;
		line = subdivisionsCount + "\t" + module.getEffectiveVerticalConstraint();
		writeln(bw, line);

		// 5. Couches : cote de base, E, nu (+ Cs, OCR, Cc, gamma en calcul oedométrique)
		int index = 1;
		// index starts at 1 because each line takes the base of its subdivision, and cotations[0]
		// is the top of the first one. With layers of 3 and 2 subdivisions, cotations holds 6
		// values and the lines use cotations[1] to cotations[5].
		for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
			SoilLayer soil = module.getTerrain().getSoilLayerAt(i);
			for (int j = 0; j < soil.getSubdivisionsCount(); j++) {
				line = cotations[index] + "\t" + soil.getYoungModulus() + "\t" + soil.getPoissonCoefficient();
				if (oedometrical)
					line += "\t" + soil.getCompressibilityCoefficientInRecompression() + "\t" + soil.getOverconsolidationCoefficient() + "\t" + soil.getVirginCompressibilityCoefficient() + "\t" + soil.getVolumicWeight();
				writeln(bw, line);
				index++;
			}
		}

		// 6. Charges : x, y, z, longueur, largeur, orientation, charge
		writeln(bw, "" + module.getLoadsGroup().getLoadsCount());
		for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
			ChargeHorizontale load = module.getLoad(i);
			line = load.getCoordinates().getX() + "\t" + load.getCoordinates().getY() + "\t" + load.getCoordinates().getZ() + "\t" +
					load.getXLength() + "\t" + load.getYWidth() + "\t" + load.getOrientation() + "\t" + load.getCharge();
			writeln(bw, line);
		}

		// 7. Dates de consolidation : les dates sur une ligne, puis une ligne de pourcentages par date
		if (module.isConsolidationDatesActivated() && module.getConsolidationDatesCount() > 0) {
			// When dates are off or none exist, only the count 0 is written, with no dates line
			// and no percentage lines.
			writeln(bw, "" + module.getConsolidationDatesCount());
			line = "";
			for (int i = 0; i < module.getConsolidationDatesCount(); i++) {
				line += module.getConsolidationDate(i).getDate();
				if (i < module.getConsolidationDatesCount() - 1)
					line += "\t";
			}
			writeln(bw, line);
			for (int i = 0; i < module.getConsolidationDatesCount(); i++) {
				Tasseldo.ConsolidationDate consolidationDate = module.getConsolidationDate(i);
				line = "";
				for (int j = 0; j < module.getTerrain().getSoilLayerCount(); j++) {
					SoilLayer soil = module.getTerrain().getSoilLayerAt(j);
					for (int k = 0; k < soil.getSubdivisionsCount(); k++) {
						if (!line.isEmpty())
							line += "\t";
						// The percentage depends on the layer only. It is repeated for each
						// subdivision, so every percentage line has one value per written layer
						// line.
						line += consolidationDate.getConsolidationPercentage(soil);
					}
				}
				writeln(bw, line);
			}
		} else {
			writeln(bw, "0");
		}

		// 8. Points de calcul : nombre et type de sortie, puis x, y, z de chaque point
		line = module.getCalculationPoints().getCalculationPointsCount() + "\t" + module.getCalculationOutputType().getCode();
		writeln(bw, line);
		for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
			CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
			line = calculationPoint.getCoordinates().getX() + "\t" + calculationPoint.getCoordinates().getY() + "\t" + calculationPoint.getCoordinates().getZ();
			writeln(bw, line);
		}

		bw.close();
	}
}
