package com.rentatix.metier.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralix.Resource;
import com.rentatix.metier.LocalDatabase;
import com.rentatix.metier.Project;

import java.io.File;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Taspie results count as available once every result file of the current variant stands in the
 * project's working folder, under the names the decoders and the result panel read
 * ("[TP]-1.b01", ".b03", ".b06", the raw results ".Bli" and ".inf").
 */
public class TaspieResultFilesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void resultsAreAvailableWithTheFilesTheResultPanelReads() throws Exception {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
        // {1} gives a single module, Taspie, found at index 0.
        Project project = new Project(new File(folder.getRoot(), "essai.fxp").getAbsolutePath(), "t", "a", "", "01/01/2020",
                new int[] {1}, new LocalDatabase());
        Taspie taspie = (Taspie) project.getModule(0);
        // The base name is "essai", from the .fxp name, followed by "[TP]-1" for the current
        // variant.
        String base = project.getWorkingDirectory() + File.separator + "essai[TP]-1";
        for (String extension : new String[] {".b01", ".b03", ".b06", ".inf"}) {
            assertTrue(new File(base + extension).createNewFile());
        }
        // Four of the five files: one missing file is enough for the results to count as not
        // available.
        assertFalse(taspie.areResultsAvailable(project));

        // The fifth file, .Bli, completes the set.
        assertTrue(new File(base + ".Bli").createNewFile());

        assertTrue(taspie.areResultsAvailable(project));
        // With every file present, a results date is given.
        assertTrue(taspie.getResultsDate(project) != null);
    }
}
