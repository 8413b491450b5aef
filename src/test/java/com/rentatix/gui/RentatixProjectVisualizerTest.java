/*
 * Builds the Open dialog's preview off-screen, with no display needed, and checks its text for a
 * current-format example project, for no file and for an older-format file. The same visualizer
 * and text area are reused, so each update replaces the previous text.
 */
package com.rentatix.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garralix.Resource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preview beside the Open dialog's file list: an example project is marked as such and its
 * modules are listed.
 */
public class RentatixProjectVisualizerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void previewListsTheModulesOfAnExampleProject() throws Exception {
        // Labels are loaded in French so the expected texts come from the same bundle the preview
        // uses.
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
        File file = folder.newFile("exemple.fxp");
        // Current format: a project root marked exemple="1", with two module elements.
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<project version=\"3.2.9\" exemple=\"1\" titre=\"Radier\">\n"
                + "    <module class=\"com.rentatix.metier.module.Fondprof\" />\n"
                + "    <module class=\"com.rentatix.metier.module.Tasneg\" />\n"
                + "</project>\n").getBytes(StandardCharsets.UTF_8));

        RentatixProjectVisualizer visualizer = new RentatixProjectVisualizer();
        // The preview text is the visualizer's first child component.
        JTextArea text = (JTextArea) visualizer.getComponent(0);
        visualizer.updateFromFile(file);
        assertTrue(text.getText().startsWith(Resource.getLabel("nom") + " : exemple.fxp\n"));
        assertTrue(text.getText().contains(Resource.getLabel("fichier_exemple") + "\n"));
        // Each module is listed as " - " and its simple class name, one per line, in file order.
        assertTrue(text.getText().endsWith(" - Fondprof\n - Tasneg\n"));

        // No file selected: the previous details are cleared.
        visualizer.updateFromFile(null);
        assertEquals("", text.getText());

        // An older project file is shown as such, without a module list.
        File old = folder.newFile("ancien.fxp");
        // A rentatix root instead of project marks the older format; its module a.B must not be
        // listed.
        Files.write(old.toPath(), "<rentatix><module class=\"a.B\"/></rentatix>".getBytes(StandardCharsets.UTF_8));
        visualizer.updateFromFile(old);
        assertTrue(text.getText().endsWith(Resource.getLabel("ancien_format") + "\n"));
        assertFalse(text.getText().contains(" - B"));
    }
}
