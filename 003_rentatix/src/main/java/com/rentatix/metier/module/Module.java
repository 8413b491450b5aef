/*
 * Base class for calculation modules. It tracks two flags, whether the module was modified and
 * whether it is ready for calculation, and it manages the module's result files on disk.
 * Subclasses supply the names, engine command, result file names, input files, decoders, objects
 * to paint and the animation. calculate writes the input files first, then runs the engine in the
 * engines directory and waits for it to exit. A user-triggered setAsModified deletes the result
 * files, so areResultsAvailable reports false until the next run. The XML form records the
 * concrete class name.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.HistoryLine;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.Common;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportablePrototype2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class Module extends AbstractModifiable implements XMLExportablePrototype2 {

    public static interface CalculationAnimation {

        public long getLastChange();   // detection d'un nouveau cycle (permet d'identifier le milieu d'un cycle)

        public List<HistoryLine> getHistoryLines(); // une liste des derniers messages à afficher

        public void stop(); // à lancer si on veut arrêter qd même l'animation (par ex: déclenchement brutal des résultats)

        public long getCycleDelay(); // durée d'un cycle de l'animation
    }

    /**
     * Animation that does nothing: last change and cycle delay are both zero, and its history list
     * stays empty. As an inner class, it needs a Module instance to be created.
     */
    public class NullCalculationAnimation implements CalculationAnimation {

        private final ArrayList<HistoryLine> historyLines = new ArrayList<>();

        @Override
        public long getLastChange() {
            return 0;
        }

        @Override
        public List<HistoryLine> getHistoryLines() {
            return historyLines;
        }

        @Override
        public void stop() {
        }

        @Override
        public long getCycleDelay() {
            return 0;
        }
    }

    /**
     * Set only by a user-triggered setAsModified and cleared only by resetModified.
     */
    private boolean modified = false;

    public boolean isModified() {
        return (modified);
    }

    /**
     * Defaults to removing the result files as well.
     */
    public void setAsModified() {
        setAsModified(true);
    }

    public void setAsModified(boolean removeResultFiles) {
        // seuls les actes déclenchés par l'utilisateur peuvent invalider le système
        if (!isUserCurrentlyTheKing()) {
            // Calls made while isUserCurrentlyTheKing() is false have no effect at all, not even
            // on the flag.
            return;
        }

        // trace de debug des trois appelants
        try {
            String trace = "@@@@-setAsModified";
            // Element 0 is this method, so entries 1 to 3 are its callers. A shorter stack makes
            // the index fail, and the catch then logs the placeholder instead.
            StackTraceElement stack[] = (new Exception()).getStackTrace();
            for (int i = 1; i <= 3; i++) {
                String className = stack[i].getClassName();
                trace += " [" + className.substring(className.lastIndexOf(".") + 1) + "." + stack[i].getMethodName() + "(), " + stack[i].getFileName() + ":" + stack[i].getLineNumber() + "]";
            }
            Common.getLogger().debug(trace);
        } catch (Exception e) {
            Common.getLogger().debug("@@@@-setAsModified [???]");
        }

        // les fichiers résultats ne sont pas effacés lors d'un appel depuis Project.setCurrentModule
        if (removeResultFiles && !Tools.getSummarizedThrowableTrace(new Exception(), 1).contains("Project.setCurrentModule")) {
            // The print shots are cleared along with the current project's result files, so both
            // are invalidated together.
            MainFrame.getMainFrame().getPrintShotManager().clear();
            removeResultFiles(MainFrame.getMainFrame().getProject());
        }

        // The flag is set even when removeResultFiles is false.
        modified = true;
    }

    public void resetModified() {
        modified = false;
    }

    public abstract int getLicenseCode(DllLink.Mode mode);

    private boolean _isReadyForCalculation = false;

    public boolean isReadyForCalculation() {
        return (_isReadyForCalculation);
    }

    public void setReadyForCalculation(boolean isReady) {
        _isReadyForCalculation = isReady;
    }

    public abstract String getName();

    public abstract String getAdditionalName();

    public abstract String getExtension();

    public abstract String getCommand(DllLink.Mode mode, DllLink.Generation generation);

    public abstract GraphicalPanel.GraphicsType getGraphicsType();

    /**
     * Returns true only if every listed file exists; an empty list therefore counts as available.
     */
    public boolean areResultsAvailable(Project project) {
        String[] resultFilesNames = getResultFilesNames(project);
        for (int i = 0; i < resultFilesNames.length; i++) {
            if (!(new File(resultFilesNames[i])).exists()) {
                return (false);
            }
        }
        return (true);
    }

    public abstract String[] getResultFilesNames(Project project);

    public void removeResultFiles(Project project) {
        // Example projects keep their result files. A null project is still passed on to
        // getResultFilesNames, and any exception there ends the removal quietly.
        if (project != null && project.isExampleFile()) {return;}

        String[] resultFiles;
        try {
            resultFiles = getResultFilesNames(project);
        } catch (Exception e) {
            return;   // les noms des fichiers résultats ne peuvent pas être obtenus
        }

        File fichier;
        boolean found = false;
        for (int i = 0; i < resultFiles.length; i++) {
            fichier = new File(resultFiles[i]);
            if (fichier.exists()) {
                // found becomes true once at least one delete succeeds; only then are the history
                // line and log message written.
                found |= fichier.delete();
            }
        }
        if (found) {
            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("fichiers_resultats_effaces"));
            Common.getLogger().info("Result files have been deleted.");
        }
    }

    public abstract Date getResultsDate(Project project);

    protected abstract void createInputFiles(Project project) throws IOException;

    public abstract RentatixObject[] getRentatixObjectsToPaint();

    public abstract static class RentatixObjectComparator implements Comparator<RentatixObject> {

        protected RentatixObjectComparator() {
        }

        @Override
        public int compare(RentatixObject o1, RentatixObject o2) {
            // The ranks are compared by subtraction: ranks 2 and 5 give -3, so o1 sorts first.
            return getRankOf(o1) - getRankOf(o2);
        }

        protected abstract int getRankOf(RentatixObject obj);
    }

    public RentatixObjectComparator getRentatixObjectsPaintingComparator() {
        return (new RentatixObjectComparator() {
            // The array is captured once, when the comparator is created, so later changes to what
            // getRentatixObjectsToPaint returns do not affect its ranks.
            private final RentatixObject[] objects = getRentatixObjectsToPaint();

            @Override
            protected int getRankOf(RentatixObject obj) {
                return Tools.indexOf(objects, obj);
            }
        });
    }

    public abstract RentatixObjectComparator getRentatixObjectsLogicalComparator();

    public abstract Decoder[] getDecoders(Project project) throws IOException;

    public final void calculate(Project project, DllLink.Mode mode, DllLink.Generation generation) throws IOException, InterruptedException, Exception {
        // Input files must exist before the engine starts, since it reads them.
        createInputFiles(project);

        // ProcessBuilder does not split the command string into arguments, so the whole string is
        // used as the program.
        ProcessBuilder processBuilder = new ProcessBuilder(getCommand(mode, generation));
        // The engine runs with the engines directory as its working directory.
        processBuilder.directory(new File(Manager.getEnginesDirectory() + File.separator));
        processBuilder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        processBuilder.redirectError(ProcessBuilder.Redirect.INHERIT);

        System.out.println("Lancement du moteur avec : " + processBuilder.directory().getAbsolutePath() + " " + processBuilder.command().toString());

        Process p = processBuilder.start();
        // Blocks until the engine exits. The engine's output goes to this program's own streams.
        p.waitFor();

        int codeSortie = p.exitValue();
        // A non-zero exit throws nothing and only adds a history line; exit code 3 appends "3" to
        // the error label.
        if (codeSortie != 0) {
            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("erreur_durant_calcul_code_") + codeSortie);
        }
    }

    protected SmartElement getXMLForm2(String rootNodeName) {

        SmartElement smartElementm = new SmartElement(rootNodeName);
        // The class attribute holds the runtime subclass name, not Module.
        smartElementm.setAttribute2("class", getClass().getName());
        return (smartElementm);
    }

    public abstract CalculationAnimation getCalculationAnimation();
}
