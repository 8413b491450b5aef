package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;

import com.rentatix.file.TasdisqSCIDecoder;
import com.rentatix.gui.MainWindowRule;
import com.rentatix.metier.Project;
import com.rentatix.metier.result.Result3D;
import com.rentatix.metier.result.ResultsFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Tasdisq example (Tasplaq's disc mode) calculated as the program calculates it (the encoder
 * reads the program's language, hence the main window), its results read by the module's decoder
 * and the result panel's factory. Runs under a display (xvfb-run).
 */
public class TasdisqCalculationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void discSettlesUnderItsLoadOverTheLayersModulus() throws Exception {
        mainWindow.open();
        Project project = ExampleProject.open(folder.getRoot(), "Tasdisq.fxp");
        ExampleProject.calculate(project);

        Result3D settlements = ResultsFactory.createTassement((TasdisqSCIDecoder) Tasplaq.MODULE.getDecoders(project)[0]);
        // 50 kPa on the disc of radius 5 m and 500 kN at its centre, on 3 m at 8 MPa then 12 m at
        // 30 MPa: the mean pressure times the diameter over the layers' (harmonic) mean modulus.
        double pressure = 50 + 500 / (Math.PI * 5 * 5);
        // The total thickness of 15 m over the sum of h / E: 15 / (0.000375 + 0.0004) ≈ 19355 kPa.
        double modulus = 15 / (3 / 8000.0 + 12 / 30000.0);
        // 40 values, and every one of them is checked against the same settlement.
        assertEquals(10 * 4, settlements.size());
        for (int i = 0; i < settlements.size(); i++) {
            // 56.37 × 10 / 19355 ≈ 0.0291, with 10 m being the disc's diameter.
            assertEquals(pressure * 10 / modulus, settlements.getVal(i), 1e-5);
        }
    }
}
