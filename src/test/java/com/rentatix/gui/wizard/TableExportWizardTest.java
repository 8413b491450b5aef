/*
 * Opens the main window with no project, then drives TableExportWizard over a two-point polygon
 * table until it writes an Excel file, and reads that file back with jxl. The wizard is modal, so
 * it is created on the event thread with invokeLater while the test thread polls for it through
 * waitFor and the window helpers. Its private fields are reached by reflection. Once the success
 * message is dismissed, the test checks the sheet's name, header cells, number cells and row count
 * against the two points.
 */
package com.rentatix.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentatix.gui.MainWindowRule;
import com.rentatix.gui.tablemodel.PolygonTableModel;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Polygon;
import com.garralix.model.DirectTableModel;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Cell;
import jxl.CellType;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Export of a table model to an Excel file through the export wizard, as the user does it: the
 * file is read back with jxl. Runs under Xvfb.
 */
public class TableExportWizardTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MainWindowRule mainWindow = new MainWindowRule();

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls every 50 ms for up to 30 s and throws AssertionError when that time has passed. The
     * condition is checked before any sleep, so a condition that already holds returns at once.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Window.getWindows also lists hidden and disposed windows, hence the isShowing check. The
     * first showing window in list order is returned.
     */
    private static Window showing(Class<?> type) {
        for (Window window : Window.getWindows()) {
            if (type.isInstance(window) && window.isShowing()) {
                return window;
            }
        }
        return null;
    }

    /**
     * A message dialog is recognised by a JOptionPane as the first child of its content pane. The
     * count check keeps getComponent(0) from failing on an empty pane.
     */
    private static Window showingMessage() {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing()
                    && ((JDialog) window).getContentPane().getComponentCount() > 0
                    && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane) {
                return window;
            }
        }
        return null;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at TableExportWizard's own fields, not inherited ones.
        // setAccessible lets the test read private ones.
        Field field = TableExportWizard.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test(timeout = 120000)
    public void tableModelIsExportedToAnExcelFile() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the program's start, without a project: the project loader is closed
        mainWindow.open();
        exportAndReadBack();
    }

    private void exportAndReadBack() throws Exception {
        Polygon polygon = new Polygon();
        // 1.5, 2.25, 3 and -4.125 are exact in binary doubles, so the read-back values can be
        // compared with a delta of 0.
        polygon.addPoints(new PointXYZ(1.5, 2.25, 0), new PointXYZ(3, -4.125, 0));
        final DirectTableModel model = new PolygonTableModel(polygon);

        // the wizard is modal: it is opened on the event thread and driven from here
        SwingUtilities.invokeLater(() -> new TableExportWizard("polygone", false, new String[] {"Polygone"},
                new String[] {null}, new DirectTableModel[] {model}));
        waitFor(() -> showing(TableExportWizard.class) != null);
        final TableExportWizard wizard = (TableExportWizard) showing(TableExportWizard.class);

        // typed without its extension: the export adds ".xls"
        final String typed = new File(folder.getRoot(), "polygone").getAbsolutePath();
        final JTextField path = (JTextField) field(wizard, "_jtfURLExcel");
        final JButton ok = (JButton) field(wizard, "_jb0k");
        SwingUtilities.invokeAndWait(() -> {
            // The path is set and OK is clicked in the same event-thread task, so the click sees
            // the typed path.
            path.setText(typed);
            ok.doClick();
        });

        // the success message closes the export
        waitFor(() -> showingMessage() != null);
        final Window message = showingMessage();
        // The message is disposed on the event thread. By then the export is over, so the wizard
        // must no longer be showing.
        SwingUtilities.invokeAndWait(message::dispose);
        assertFalse(wizard.isShowing());

        File file = new File(typed + ".xls");
        assertTrue(file.isFile());
        Workbook workbook = Workbook.getWorkbook(file);
        try {
            assertEquals(1, workbook.getNumberOfSheets());
            Sheet sheet = workbook.getSheet(0);
            assertEquals("Polygone", sheet.getName());
            // export date in A1, column headers on row 9, one row a point below
            assertTrue(sheet.getCell(0, 0).getContents().length() > 0);
            assertEquals(CellType.LABEL, sheet.getCell(0, 8).getType());
            assertEquals(CellType.LABEL, sheet.getCell(1, 8).getType());
            assertEquals(1.5, number(sheet.getCell(0, 9)), 0);
            assertEquals(2.25, number(sheet.getCell(1, 9)), 0);
            assertEquals(3, number(sheet.getCell(0, 10)), 0);
            assertEquals(-4.125, number(sheet.getCell(1, 10)), 0);
            // Nine rows up to and including the header, plus one row for each of the 2 points,
            // gives 11.
            assertEquals(11, sheet.getRows());
        } finally {
            workbook.close();
        }
    }

    /**
     * The cell type is asserted before the cast, so a label cell fails as an assertion instead of
     * a ClassCastException.
     */
    private static double number(Cell cell) {
        assertEquals(CellType.NUMBER, cell.getType());
        return ((NumberCell) cell).getValue();
    }
}
