package com.rentatix.gui;

import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentatix.file.Decoder;
import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.gui.print.printshot.TasplaqIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.LocalDatabase;
import com.rentatix.metier.Project;
import com.rentatix.metier.module.Tasplaq;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A Tasplaq 3D project opened in the main window, its engine result file (made here from the
 * plate's automatic mesh) read by the module's decoder and shown in the result panel: the
 * isovalue and 3D views and the deshomogenisation input. Runs under a display (xvfb-run).
 */
public class TasplaqResultsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    @Test(timeout = 180000)
    public void resultFileIsShownInTheResultPanel() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final MainFrame frame = mainWindow.open();

        // A 4 m x 3 m plate (module code 2 is Tasplaq, 3D without symmetry by default).
        final File projectFile = new File(folder.getRoot(), "radier.fxp");
        final Project project = new Project(projectFile.getAbsolutePath(), "Radier", "AF-2", "",
                Project.DATE_FORMAT.format(new Date()), new int[] {2}, new LocalDatabase());
        Tasplaq.MODULE.getPlate().addCaracsMeca(new double[] {0, 4, 0, 3}, 3e7, 0.2, 0.3, 0);
        project.save();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.ouvrir(projectFile);
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return frame.getProject() != null && frame.getCurrentModule() instanceof Tasplaq
                        && frame.getInputPanel().getCurrentDataPanel() != null && !frame.isGlassPaneVisible();
            }
        });
        final Project opened = frame.getProject();
        assertEquals(1, Tasplaq.MODULE.getPlate().getNbZonesMateriau());

        final int elements = writeResultFiles(opened);
        final Decoder[] decoders = Tasplaq.MODULE.getDecoders(opened);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.setResultPanelFor(decoders, true);
            }
        });
        assertTrue(frame.getResultPanel() instanceof TasplaqResultPanel);
        final TasplaqResultPanel panel = (TasplaqResultPanel) frame.getResultPanel();

        // The isovalue print shot is drawn at its fixed print size.
        final BufferedImage[] isovalues = new BufferedImage[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                isovalues[0] = panel.getIsovaluesPrintShot().getPreviewImage().getBufferedImage();
            }
        });
        assertEquals(996, isovalues[0].getWidth());
        // Given another width, as the graphical configuration panels set it, the shot is drawn again at that width.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                TasplaqIsovaluesPrintShot shot = panel.getIsovaluesPrintShot();
                shot.setWidth(600);
                isovalues[0] = shot.getPreviewImage().getBufferedImage();
            }
        });
        assertEquals(600, isovalues[0].getWidth());

        // The 3D view (whose button the Tasplaq result panels share) is built on demand; its print shot then holds the rendered view.
        final JButton threeD = (JButton) field(panel, "_jbGraphiques3D");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                threeD.doClick();
            }
        });
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return panel.get3DPrintShot().getPreviewImage().getBufferedImage().getWidth() > 1;
            }
        });

        // The deshomogenisation wizard is fed with the integration points of the same file:
        // four per element.
        assertEquals(4 * elements, ((TasplaqSCIDecoder2) decoders[0]).getMomentValues().size());

        // A result file cut short within its integration points is refused as unreadable.
        File sci = new File(opened.getWorkingDirectory(), opened.getName() + "[TQ].sci");
        File cut = folder.newFile("cut.sci");
        List<String> lines = Files.readAllLines(sci.toPath());
        Files.write(cut.toPath(), lines.subList(0, 2 + 9 * elements + 2 * elements));
        try {
            new TasplaqSCIDecoder2(cut);
            fail("a file cut short is read");
        } catch (IOException e) {
            assertTrue(e.getMessage().contains("moment"));
        }
    }

    /**
     * Writes the engine's result files for the module's current mesh: the SCI file in the layout
     * TasplaqSCIDecoder2 reads (flèches, integration points, settlements, smoothed grid) and the
     * other files whose presence marks results as available. Returns the element count.
     */
    private static int writeResultFiles(Project project) throws Exception {
        Tasplaq.Automatic3DMesh mesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
        double[] x = mesh.getX();
        double[] y = mesh.getY();
        int p = x.length - 1;
        int n = y.length - 1;
        String base = project.getWorkingDirectory() + File.separator + project.getName() + "[TQ]";
        try (PrintWriter w = new PrintWriter(base + ".sci")) {
            w.println(e(p + 1) + " " + e(0) + " " + e(0) + " " + e(0));
            w.println(e(n + 1) + " " + e(0) + " " + e(0) + " " + e(0));
            for (int i = 1; i <= p; i++)
                for (int j = 1; j <= n; j++)
                    for (int k = 0; k < 9; k++)
                        w.println(e(x[i - 1] + (x[i] - x[i - 1]) * (k % 3) / 2) + " " + e(y[j - 1] + (y[j] - y[j - 1]) * (k / 3) / 2)
                                + " " + e(-0.01) + " " + e(0) + " " + e(0) + " " + e(1));
            for (int i = 1; i <= p; i++)
                for (int j = 1; j <= n; j++)
                    for (int k = 0; k < 4; k++)
                        w.println(e(x[i - 1] + 0.25) + " " + e(y[j - 1] + 0.25) + " " + e(10 * i) + " " + e(-5 * j) + " " + e(0.3) + " " + e(3e7) + " " + e(0.2));
            for (int i = 0; i <= p; i++)
                for (int j = 0; j <= n; j++)
                    w.println(e(x[i]) + " " + e(y[j]) + " " + e(-0.01 - 0.001 * x[i]) + " " + e(100 + y[j]));
            w.println(" " + (p + 1));
            w.println(" " + (n + 1));
            for (int i = 0; i <= p; i++)
                for (int j = 0; j <= n; j++)
                    w.println(e(x[i]) + " " + e(y[j]) + " " + e(-10 - x[i] * y[j]) + " " + e(10 * x[i]) + " " + e(-5 * y[j])
                            + " " + e(-10 - x[i]) + " " + e(100 + y[j]) + " " + e(2 * x[i]));
        }
        for (String extension : new String[] {".resu", ".inf", ".log", ".temp03"}) {
            try (PrintWriter w = new PrintWriter(base + extension)) {
                w.println("-");
            }
        }
        return p * n;
    }

    private static String e(double value) {
        return String.format(Locale.US, "%.4E", value);
    }

    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
