/*
 * Builds a Tasseldo project in memory (groundwater, two soil layers, one horizontal load, one
 * consolidation date, one calculation point), writes it with TSOEncoder to a temporary .tso file,
 * then parses that file with TSODecoder.TSODecoderEngine and checks what the reader rebuilt. The
 * reader sets Tasseldo.MODULE to a new instance, so the assertions use that instance. They first
 * check that it is not the object built here, since otherwise they could pass without the file
 * being read at all.
 */
package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.ChargeHorizontale;

/**
 * A Tasseldo project written to its engine input file (.tso) and read back by the project's own
 * TSO reader.
 */
public class TSOEncoderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void oedometricalProjectIsWrittenLayerBySubdivision() throws Exception {
        Tasseldo module = Tasseldo.createNewTasseldo();
        module.setCalculationTitle("Silo");
        module.setCalculationType(Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        module.setCalculationOutputType(Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION);
        module.getTerrain().setReferenceCotation(0);
        module.getGroundwater().setCotation(-1.5);
        module.getGroundwater().setVolumicWeight(10);
        // The first layer ends at -2 in one piece. The second runs from -2 to -6 and is split into
        // two subdivisions of 2 m each, which the file holds as separate layers ending at -4 and
        // -6.
        addLayer(module, -2, 5000, 1);
        addLayer(module, -6, 12000, 2);
        module.addLoad(new ChargeHorizontale("", new PointXYZ(1, 2, 0), 4, 3, 0, 80, true));
        Tasseldo.ConsolidationDate date = module.new ConsolidationDate();
        date.setDate(30);
        // Percentages are keyed by layer object. The 20 set on the split layer is checked below on
        // the reader's third layer, index 2, which is its lower half.
        date.setConsolidationPercentage(module.getTerrain().getSoilLayerAt(0), 50);
        date.setConsolidationPercentage(module.getTerrain().getSoilLayerAt(1), 20);
        module.addConsolidationDate(date);
        module.setConsolidationDatesActivated(true);
        CalculationPoint point = new CalculationPoint();
        point.setCoordinates(2, 1.5, 0);
        module.getCalculationPoints().addCalculationPoint(point);

        File file = folder.newFile("silo[TD].tso");
        new TSOEncoder().encode(file);

        // the reader builds a new Tasseldo.MODULE from the file
        new TSODecoder.TSODecoderEngine(new FileReader(file));
        Tasseldo read = Tasseldo.MODULE;
        assertTrue(read != module);

        assertEquals("Silo", read.getCalculationTitle());
        assertEquals(Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL, read.getCalculationType());
        assertEquals(-1.5, read.getGroundwater().getCotation(), 1e-9);
        // the second layer, cut in two subdivisions, comes back as two layers of its own
        assertEquals(3, read.getTerrain().getSoilLayerCount());
        assertEquals(-2, read.getTerrain().getCotationAt(0), 1e-9);
        assertEquals(-4, read.getTerrain().getCotationAt(1), 1e-9);
        assertEquals(-6, read.getTerrain().getCotationAt(2), 1e-9);
        // Index 1 is the upper half of the split layer, and it still carries that layer's Young
        // modulus of 12000.
        assertEquals(12000, read.getTerrain().getSoilLayerAt(1).getYoungModulus(), 1e-9);
        assertEquals(0.1, read.getTerrain().getSoilLayerAt(2).getVirginCompressibilityCoefficient(), 1e-9);
        assertEquals(1, read.getLoadsGroup().getLoadsCount());
        assertEquals(80, read.getLoad(0).getCharge(), 1e-9);
        assertEquals(3, read.getLoad(0).getYWidth(), 1e-9);
        assertEquals(1, read.getConsolidationDatesCount());
        assertEquals(30, read.getConsolidationDate(0).getDate(), 1e-9);
        assertEquals(20, read.getConsolidationDate(0).getConsolidationPercentage(read.getTerrain().getSoilLayerAt(2)), 1e-9);
        assertEquals(1, read.getCalculationPoints().getCalculationPointsCount());
        assertEquals(1.5, read.getCalculationPoints().getCalculationPoint(0).getCoordinates().getY(), 1e-9);
    }

    /**
     * Every layer gets the same Poisson, compressibility, overconsolidation and volumic weight
     * values, so only the cotation, Young modulus and subdivision count differ between calls.
     */
    private static void addLayer(Tasseldo module, double cotation, double youngModulus, int subdivisions) {
        module.getTerrain().addSoilLayerAtCotation(cotation);
        SoilLayer soil = module.getTerrain().getLastSoilLayer();
        soil.setYoungModulus(youngModulus);
        soil.setPoissonCoefficient(0.33);
        soil.setCompressibilityCoefficientInRecompression(0.02);
        soil.setOverconsolidationCoefficient(1.2);
        soil.setVirginCompressibilityCoefficient(0.1);
        soil.setVolumicWeight(19);
        soil.setSubdivisionsCount(subdivisions);
    }
}
