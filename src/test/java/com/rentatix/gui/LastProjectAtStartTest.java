package com.rentatix.gui;

import static com.rentatix.gui.MainWindowRule.field;
import static com.rentatix.gui.MainWindowRule.showing;
import static com.rentatix.gui.MainWindowRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garralix.Resource;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project loader's choice to open the last project at start: chosen, then a project opened
 * and the program quit, the settings hold it and the next start opens that project; unticked in
 * the options dialog, the start after shows the project loader again. The program
 * reads and writes Rentatix.xml in its working folder, so each start runs in a program of its own
 * (this class's main) in a temporary folder. Runs under a display (xvfb-run).
 */
public class LastProjectAtStartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test(timeout = 300000)
    public void lastProjectAtStartIsChosenInTheLoaderAndUntickedInTheOptions() throws Exception {
        // Skipped, not failed, without a display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Both projects are copies of one sample. Only their paths tell them apart.
        File older = copySample("ancien.fxp");
        File newer = copySample("dernier.fxp");
        File settings = new File(folder.getRoot(), "Rentatix.xml");
        // recent1 points to the older project and chargerDernier is NON, so the first start shows
        // the project loader.
        Files.write(settings.toPath(), ("<rentatix><fichiers><recent1 valeur=\"" + older.getAbsolutePath() + "\"/>"
                + "<chargerDernier valeur=\"NON\"/><repertoireOuverture valeur=\".\"/><repertoireSauvegarde valeur=\".\"/>"
                + "<repertoireTravail valeur=\".\"/></fichiers><affichage><langue valeur=\"FR\"/><typeCle valeur=\"MONO\"/>"
                + "<barreModule valeur=\"TOUS\"/><assistantNouveau valeur=\"OUI\"/><questionAvantCalcul valeur=\"NON\"/>"
                + "<sauverAvantCalcul valeur=\"NON\"/></affichage></rentatix>").getBytes(StandardCharsets.UTF_8));

        // The program writes "OUI" with a space before "/>", unlike the seed file, so a match
        // proves the file was rewritten.
        start("choose", newer.getAbsolutePath());
        assertTrue(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8)
                .contains("<chargerDernier valeur=\"OUI\" />"));

        // The settings list the older project first, so opening the newer one shows the last
        // opened project is the one loaded.
        start("next");
        assertEquals(newer.getAbsolutePath(),
                new String(Files.readAllBytes(new File(folder.getRoot(), "opened.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8)
                .contains("<chargerDernier valeur=\"NON\" />"));

        // Passes only if the loader shows again once the option is unticked.
        start("again");
    }

    private File copySample(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        try (InputStream in = getClass().getResourceAsStream("/com/rentatix/metier/fondprof-project.fxp")) {
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /** Runs main below in the temporary folder, until the program ends. */
    private void start(String... args) throws Exception {
        // Four fixed words (java, -cp, the class path, this class) come before the mode and its
        // arguments.
        String[] command = new String[args.length + 4];
        // The same Java and class path as the test run.
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = LastProjectAtStartTest.class.getName();
        System.arraycopy(args, 0, command, 4, args.length);
        // The working folder is the temporary folder, so Rentatix.xml and opened.txt are read and
        // written there. Output goes to <mode>.out.
        Process process = new ProcessBuilder(command).directory(folder.getRoot())
                .redirectErrorStream(true).redirectOutput(new File(folder.getRoot(), args[0] + ".out")).start();
        // A program still running after 120 s is killed, and the check below then fails.
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly().waitFor();
        }
        // Status 0 comes only from main's own System.exit(0). quit exits 1 if the program does not
        // end itself.
        assertEquals(args[0] + " ends", 0, process.exitValue());
    }

    /**
     * Starts the program as its start class does. "choose": picks the last project in the
     * project loader, opens the given project and quits through File > Quit. "next": writes the
     * project opened at start to opened.txt, unticks the last project at start in the options
     * dialog (the options menu's item) and quits. "again": ends once the project loader shows.
     */
    public static void main(String[] args) throws Exception {
        // The steps below run once Rentatix.main returns, driving the windows through the event
        // thread.
        Rentatix.main(new String[0]);
        if ("choose".equals(args[0])) {
            waitUntil(() -> showing(ProjectLoader.class) != null);
            // The loader's buttons are clicked on the event thread, the box before Ok.
            SwingUtilities.invokeAndWait(() -> {
                ProjectLoader loader = showing(ProjectLoader.class);
                ((AbstractButton) field(loader, "jrbOuvrirAuto")).doClick();
                ((AbstractButton) field(loader, "jbOk")).doClick();
            });
            waitUntil(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().isShowing());
            final MainFrame frame = MainFrame.getMainFrame();
            SwingUtilities.invokeAndWait(() -> frame.ouvrir(new File(args[1])));
            // Waits until the project is loaded and shown and no glass pane blocks the window
            // before quitting.
            waitUntil(() -> frame.getProject() != null && frame.getInputPanel().getCurrentDataPanel() != null
                    && !frame.isGlassPaneVisible());
            quit(frame);
        } else if ("next".equals(args[0])) {
            waitUntil(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
                    && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null);
            final MainFrame frame = MainFrame.getMainFrame();
            // The relative path resolves in the working folder, the test's temporary folder.
            Files.write(new File("opened.txt").toPath(), frame.getProject().getPath().getBytes(StandardCharsets.UTF_8));
            // invokeLater rather than invokeAndWait, so this thread is not held while the click
            // opens the dialog and can go on to find and close it.
            SwingUtilities.invokeLater(() -> {
                for (Component item : ((JPopupMenu) field(frame, "jpopOptions")).getComponents()) {
                    // The item is found by its label, in the language set in the settings.
                    if (item instanceof JMenuItem && Resource.getLabel("configuration_options").equals(((JMenuItem) item).getText())) {
                        ((JMenuItem) item).doClick();
                    }
                }
            });
            waitUntil(() -> showing(OptionDialog.class) != null);
            SwingUtilities.invokeAndWait(() -> {
                OptionDialog dialog = showing(OptionDialog.class);
                ((AbstractButton) field(dialog, "_jcbChargerDernierProjet")).doClick();
                ((AbstractButton) field(dialog, "_jbOk")).doClick();
            });
            quit(frame);
        } else {
            // "again" needs only the loader to show. Otherwise the program runs on until the 120 s
            // kill.
            waitUntil(() -> showing(ProjectLoader.class) != null);
        }
        // Exits explicitly because the Swing threads keep the program alive.
        System.exit(0);
    }

    /** File > Quit: the program asks whether to quit, then saves its settings and ends (status 0). */
    private static void quit(final MainFrame frame) throws Exception {
        // invokeLater, because the click waits on the confirmation this thread answers next.
        SwingUtilities.invokeLater(() -> ((AbstractButton) field(frame, "jmiExit")).doClick());
        waitUntil(() -> showing(JDialog.class) != null);
        // Setting the option pane's value answers yes, as a click on Yes would.
        SwingUtilities.invokeAndWait(() -> ((JOptionPane) showing(JDialog.class).getContentPane().getComponent(0))
                .setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
        // The program should save its settings and end on its own with status 0. After 60 s,
        // status 1 marks that it did not.
        Thread.sleep(60000);
        System.exit(1);
    }
}
