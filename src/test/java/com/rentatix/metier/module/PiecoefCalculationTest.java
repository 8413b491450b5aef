/*
 * Runs the Piecoef example through the program's calculation and checks each head load case's
 * decoded rows against the variant. Two table models are then tested on their own. The calculation
 * test needs the example open in the main window before ExampleProject.calculate runs. The other
 * two tests build a fresh Piecoef module with French labels and work on a small hand-written .sci
 * file or on a terrain.
 */
package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.garralix.Resource;
import com.rentatix.file.PiecoefSCIDecoder;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.gui.tablemodel.AbstractDatabaseTableModel;
import com.rentatix.gui.tablemodel.PiecoefResultTableModel;
import com.rentatix.metier.Project;
import com.rentatix.metier.objfoxta.Terrain;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.event.TableModelEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Piecoef example (Exemples/Piecoef.fxp: a pile through two layers under two head load cases)
 * opened in the main window, calculated as the program calculates it and read back by the
 * module's decoders; and the result table, which shows the head load case chosen.
 */
public class PiecoefCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void eachHeadLoadCaseRunsDownThePileFromItsHeadLoad() throws Exception {
        // The encoder reads the project open in the main window.
        mainWindow.open();
        ExampleProject.open(folder.getRoot(), "Piecoef.fxp");
        Project project = mainWindow.open(new File(folder.getRoot(), "Piecoef.fxp"));
        ExampleProject.calculate(project);

        Piecoef.PiecoefVariant variant = Piecoef.MODULE.getCurrentVariant();
        PiecoefSCIDecoder decoder = (PiecoefSCIDecoder) Piecoef.MODULE.getDecoders(project)[0];
        Terrain terrain = variant.getTerrain();
        // Expected length is the sum of layer thicknesses. The node count starts at 1 for the head
        // and adds each layer's subdivisions, so two layers of 6 subdivisions give 13 nodes.
        double length = 0;
        int nodes = 1;
        for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
            length += terrain.getThicknessAt(i);
            nodes += terrain.getSoilLayerAt(i).getSubdivisionsCount();
        }
        // The cases, then their envelopes (maximum and minimum).
        assertEquals(variant.getHeadLoadsCount() + 2, decoder.getHeadLoadResultsCount());
        // Only the first getHeadLoadsCount results are cases; the two envelopes after them are not
        // checked here.
        for (int i = 0; i < variant.getHeadLoadsCount(); i++) {
            double[] depths = decoder.getProfondeurs(i);
            assertEquals(nodes, depths.length);
            assertEquals(length, depths[depths.length - 1], 1e-9);
            // At the head row the shear force and bending moment equal the case's imposed T and M.
            assertEquals(variant.getHeadLoadAt(i).getT(), decoder.getEffortsTranchants(i)[0], 1e-9);
            assertEquals(variant.getHeadLoadAt(i).getM(), decoder.getMomentsFlechissants(i)[0], 1e-9);
        }
    }

    @Test
    public void theResultTableShowsTheHeadLoadCaseChosen() throws Exception {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
        Piecoef.createNewPiecoef().getCurrentVariant().setMultipleHeadLoads(true);
        File sci = folder.newFile("p[PC]-1.sci");
        // Two nodes and two cases, one row per case, with the seventh column giving the case
        // number.
        Files.writeString(sci.toPath(), "2 2\nskipped\nskipped\n"
                + "0.0 1.0E-02 0.0 3.0 0.0 0.0 1\n"
                + "0.0 2.0E-02 0.0 6.0 0.0 0.0 2\n");
        PiecoefResultTableModel model = new PiecoefResultTableModel(new PiecoefSCIDecoder(sci));
        List<TableModelEvent> events = new ArrayList<TableModelEvent>();
        model.addTableModelListener(events::add);

        // Choosing the second case must fire exactly one table change. Row 0, column 3 then shows
        // 6.0, the fourth value of the second case's row.
        model.setHeadLoadIndex(1);

        assertEquals("the table is told", 1, events.size());
        assertEquals(6.0, (Double) model.getValueAt(0, 3), 0);
    }

    @Test
    public void theDatabaseTableKeepsEachStepsReactionCoefficient() throws Exception {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
        Terrain terrain = Piecoef.createNewPiecoef().getCurrentVariant().getTerrain();
        terrain.addSoilLayerAtCotation(-5);
        // The first-step column writes the layer's own reaction coefficient. The second-step value
        // is kept apart and read back through its own column.
        AbstractDatabaseTableModel.Column.REACTION_COEFFICIENT_AT_FIRST_STEP.setValue(terrain, 0, 1.0E4);
        AbstractDatabaseTableModel.Column.REACTION_COEFFICIENT_AT_SECOND_STEP.setValue(terrain, 0, 3.0E4);

        assertEquals(1.0E4, terrain.getSoilLayerAt(0).getReactionCoefficient(), 0);
        assertEquals(3.0E4, (Double) AbstractDatabaseTableModel.Column.REACTION_COEFFICIENT_AT_SECOND_STEP.getValue(terrain, 0), 0);
    }
}
