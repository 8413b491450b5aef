package com.rentatix.metier.module;

import static org.junit.Assert.assertTrue;

import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml2.XMLUtils;
import com.rentatix.metier.Project;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.jdom.input.SAXBuilder;

/**
 * An example project of the folder Exemples, copied into a temporary folder (so that the results
 * shipped with it stay as they are) and read as the program opens a project file; its calculation
 * runs as the program runs it with no dongle: in demonstration mode, which calculates only
 * examples, through the engine stand-in that the test run puts on PATH.
 */
public final class ExampleProject {

    private ExampleProject() {
    }

    /** Opens the copy of Exemples/name in folder. */
    public static Project open(File folder, String name) throws Exception {
        // Labels are loaded before anything else, in French, as the program has them when it opens
        // a file.
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
        File file = new File(folder, name);
        // Files.copy without options throws if the name already exists in folder, so each example
        // can be opened only once per folder.
        Files.copy(new File("Exemples", name).toPath(), file.toPath());
        ReferencesPackager referencesPackager = new ReferencesPackager();
        referencesPackager.addReference("fichier", file);
        Project project = XMLUtils.readObjectFrom(Project.class,
                XMLUtils.convertXMLTree(new SAXBuilder().build(file).getRootElement()), referencesPackager);
        // Checked at opening so that a project demonstration mode would not calculate fails here,
        // with this message.
        assertTrue("an example, which demonstration mode calculates", project.isExampleFile());
        return project;
    }

    /** Calculates the project's current module as DataPanel.launchCalculation does with no dongle. */
    public static void calculate(Project project) throws Exception {
        // DEMONSTRATION is the mode the program uses with no dongle.
        project.getCurrentModule().calculate(project, DllLink.Mode.DEMONSTRATION, DllLink.Generation.SENTINEL_LDK);
        // The call returning does not show that the engine wrote anything; this checks that the
        // result files are there.
        assertTrue("results written", project.getCurrentModule().areResultsAvailable(project));
    }
}
