/*
 * Interactive check for label keys that source code uses but a language file lacks. The user picks
 * a source directory, whose .java files are scanned recursively for literal keys passed to
 * Resource.getLabel. The user then picks a properties-style file, and its keys are read. Every
 * scanned key missing from the file is printed in sorted order, after counts given in French.
 * Cancelling either dialog stops the run before the comparison.
 */
package com.garralix;

import com.l2fprod.common.swing.JDirectoryChooser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

public final class RessourceVerifier {

	private RessourceVerifier() {
	}

	public static void main(String[] args) {

		try {
			// A failure to set the system look and feel is ignored, and the default one is kept.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		JDirectoryChooser dirChooser = new JDirectoryChooser();
		if (dirChooser.showDialog(null, "OK") == JFileChooser.APPROVE_OPTION) {
			String[] labelInProject = getLabelsInProject(dirChooser
					.getSelectedFile());

			// Starts the file dialog in the chosen source directory.
			JFileChooser resourceChooser = new JFileChooser(dirChooser
					.getSelectedFile());
			if (resourceChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				String[] labelInRessource = getLabelsInRessource(resourceChooser
						.getSelectedFile());
				System.out.println(labelInRessource.length
						+ " libell\u00e9s sont \u00e0 retrouver dans le fichier de langue");

				SmartList<String> orphanLabels = new SmartList<String>();
				// Runs a linear search of the file's keys for each source key; duplicate keys in
				// the file do no harm because only presence matters.
				for (String labelInP : labelInProject) {
					boolean found = false;
					for (String labelInR : labelInRessource) {
						if (labelInP.equals(labelInR)) {
							found = true;
							break;
						}

					}
					if (found == false) {
						orphanLabels.add(labelInP);
					}
				}
				System.out.println(orphanLabels.size()
						+ " libell\u00e9s orphelins ont \u00e9t\u00e9 trouv\u00e9s, les voici :");
				Collections.sort(orphanLabels);
				for (String s : orphanLabels) {
					System.out.println(s);
				}
			}
		}

	}

	/**
	 * Takes the trimmed text before the first '=' on each line, so "menu.open = Open" yields
	 * "menu.open", and lines without '=' are skipped. A read error is swallowed, and the keys read
	 * so far are returned.
	 */
	private static String[] getLabelsInRessource(File ressourceFile) {
		SmartList<String> labels = new SmartList<String>();


		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(ressourceFile));
			String line;

			while ((line = br.readLine()) != null) {

				int index = line.indexOf("=");
				if (index > -1) {
					labels.add(line.substring(0, index).trim());
				}

			}

		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return labels.toArray(new String[labels.size()]);
	}

	private static String[] getLabelsInProject(File projectDir) {

		// A set, so a key used in many places is reported once.
		HashSet<String> labels = new HashSet<String>();

		findLabelsInDirectory(projectDir, labels);

		return labels.toArray(new String[labels.size()]);
	}

	private static void findLabelsInDirectory(File dir, HashSet<String> labels) {

		// Keeps subdirectories, which are recursed into, and files whose name ends in .java in any
		// letter case.
		for (File javaFile : dir.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory()
						|| pathname.getName().toLowerCase().endsWith(".java");
			}
		})) {
			if (javaFile.isDirectory()) {
				findLabelsInDirectory(javaFile, labels);
			} else {
				findLabelsInFile(javaFile, labels);
			}

		}

	}

	private static void findLabelsInFile(File file, HashSet<String> labels) {

		System.out.println("Lecture de " + file.getName());

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			String line;

			while ((line = br.readLine()) != null) {

				// Only the first call per line is checked, and only a single literal argument with
				// no ')' inside counts; for example Resource.getLabel("a.b") adds a.b, while
				// concatenated or variable keys are skipped.
				int index = line.indexOf("Resource.getLabel");
				if (index > -1) {
					// Skip the call name and its opening parenthesis
					index += "Resource.getLabel(".length();
					// The first ')' after the opening parenthesis marks the end of the argument
					// text.
					int i = line.indexOf(")", index);
					if (i > -1) {
						String res = line.substring(index, i);
						if (res.startsWith("\"") && res.endsWith("\"")) {
							labels.add(res.substring(1, res.length() - 1));
						}
					}
				}

			}

		} catch (IOException e) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

		}

	}

}
