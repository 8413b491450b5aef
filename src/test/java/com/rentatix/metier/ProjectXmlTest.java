/*
 * Checks that a Fondprof project copied from a test resource reads into a Project with its title,
 * variant settings, coefficients, pile and soil layers. Save must write it back so that the same
 * checks pass when it is read again. Separately, comparing DoubleValues of different units must be
 * antisymmetric.
 */
package com.rentatix.metier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garralix.xml.ReferencesPackager;
import com.garralix.xml2.XMLUtils;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.value.DoubleValue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Open and Save: a saved project file is read into a Project the way the main frame opens it, then
 * written back by Project.save and read again.
 */
public class ProjectXmlTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Project open(File file) throws Exception {
		// The opened file is registered under the name "fichier" and passed to the reader along
		// with the converted XML tree.
		ReferencesPackager referencesPackager = new ReferencesPackager();
		referencesPackager.addReference("fichier", file);
		return XMLUtils.readObjectFrom(Project.class,
				XMLUtils.convertXMLTree(new SAXBuilder().build(file).getRootElement()), referencesPackager);
	}

	/**
	 * Runs on the first read and again after save, so any value that save drops or alters fails
	 * the second call.
	 */
	private static void assertFondprofProject(Project project) {
		assertEquals("Pieu P1", project.getTitle());
		assertEquals("AF-2207", project.getBusinessNumber());
		assertEquals(1, project.getModulesCount());
		assertSame(Fondprof.MODULE, project.getCurrentModule());

		Fondprof.FondprofVariant variant = Fondprof.MODULE.getCurrentVariant();
		assertSame(Fondprof.CadreCalcul.EC7, variant.getCadreCalcul());
		assertSame(Fondprof.Criterion.DEFINED_LOAD, variant.getCriterion());
		assertEquals(850.0, variant.getChargeImposee(), 0);
		assertSame(Fondprof.EC7Combination.ELU_FOND, variant.getSelectedEC7Combination());
		assertSame(Fondprof.CoefficientSet.MANUEL, variant.getCoefficientSet());
		assertEquals(2, variant.getCoefficientSet().getCombinationsCount());
		assertEquals(0.7, variant.getCoefficientSet().getFrottement(1), 0);
		assertSame(Fondprof.EC7PileCategory._2, variant.getPile().getPileCategory());
		assertEquals(2, variant.getTerrain().getSoilLayerCount());
		assertEquals("Sable", variant.getTerrain().getSoilLayerAt(1).getName());
		assertSame(Fondprof.EC7PressiometricalSoilType.SABLES_GRAVES,
				variant.getTerrain().getSoilLayerAt(1).getPressiometricalSoilType());
		// the database link names the variant by its module and index
		assertTrue(project.getDatabase().isTerrainableLinked(variant));
	}

	@Test
	public void openedProjectIsSavedBackAndOpensAgain() throws Exception {
		File file = folder.newFile("pieu-p1.fxp");
		// Copied into the temporary folder so that save overwrites the copy and never the
		// resource.
		try (InputStream in = getClass().getResourceAsStream("fondprof-project.fxp")) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Project project = open(file);
		assertFondprofProject(project);
		// the path is the opened file, not the one stored in the file
		assertEquals(file.getAbsolutePath(), project.getPath());

		project.save();
		assertFondprofProject(open(file));
	}

	@Test
	public void valuesOfTwoUnitsAreOrderedOneWay() {
		// Both values are 10, so a nonzero comparison must come from something other than the
		// number. Swapping the operands must flip its sign.
		DoubleValue stress = new DoubleValue("ContrainteIni", 10, "kPa");
		DoubleValue length = new DoubleValue("Diametre", 10, "m");
		assertEquals(-Integer.signum(stress.compareTo(length)), Integer.signum(length.compareTo(stress)));
		assertTrue(stress.compareTo(length) != 0);
	}
}
