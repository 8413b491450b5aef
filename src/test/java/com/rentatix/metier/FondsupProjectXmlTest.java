package com.rentatix.metier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garralix.xml.ReferencesPackager;
import com.garralix.xml2.XMLUtils;
import com.rentatix.metier.module.Fondsup;

import java.io.File;

import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A new Fondsup project, filled as its data tabs fill it, saved by Project.save and opened again
 * the way the main frame opens a project file.
 */
public class FondsupProjectXmlTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newFondsupProjectIsSavedAndOpensAgain() throws Exception {
		File file = new File(folder.getRoot(), "semelle.fxp");
		// module code 5 is Fondsup, as the new project wizard gives it
		Project project = new Project(file.getAbsolutePath(), "Semelle S1", "AF-1", "", "12/12/2026", new int[] { 5 }, new LocalDatabase());
		// Kept in a local: reading the file below replaces Fondsup.MODULE with a new instance.
		Fondsup fondsup = Fondsup.MODULE;
		fondsup.setRegulatoryFramework(Fondsup.RegulatoryFramework.F62);
		fondsup.setPasCalcul(0.25);
		fondsup.setAlpha(0.67);
		fondsup.setNearSlope(true);
		fondsup.setSlopeDistance(3.0);
		fondsup.getFoundation().setLength(4.0);
		fondsup.getFoundation().setBaseCotation(-1.5);
		// Two layers, at -1 and -8. The second, index 1 after reading, gets the limit pressure
		// checked below.
		fondsup.getTerrain().addSoilLayerAtCotation(-1.0);
		fondsup.getTerrain().addSoilLayerAtCotation(-8.0);
		fondsup.getTerrain().getLastSoilLayer().setLimitPressure(1.8);
		fondsup.addChargement(0, 500, 20, 0, 0, 0, null);
		// Written to the path the project was built with, the file read below.
		project.save();

		// The "fichier" reference hands the file being read to the project, as the main frame does
		// when opening.
		ReferencesPackager referencesPackager = new ReferencesPackager();
		referencesPackager.addReference("fichier", file);
		Project opened = XMLUtils.readObjectFrom(Project.class,
				XMLUtils.convertXMLTree(new SAXBuilder().build(file).getRootElement()), referencesPackager);

		assertEquals("Semelle S1", opened.getTitle());
		// Module 0 of the read project is the new Fondsup.MODULE, not the one filled above.
		assertSame(Fondsup.MODULE, opened.getModule(0));
		assertTrue(Fondsup.MODULE != fondsup);
		// Every value is checked on the re-read module, so each one went through the file.
		Fondsup read = Fondsup.MODULE;
		assertSame(Fondsup.RegulatoryFramework.F62, read.getRegulatoryFramework());
		assertEquals(0.25, read.getPasCalcul(), 0);
		assertEquals(0.67, read.getAlpha(), 0);
		assertTrue(read.isNearSlope());
		assertEquals(3.0, read.getSlopeDistance(), 0);
		assertEquals(4.0, read.getFoundation().getLength(), 0);
		assertEquals(-1.5, read.getFoundation().getBaseCotation(), 0);
		assertEquals(2, read.getTerrain().getSoilLayerCount());
		assertEquals(1.8, read.getTerrain().getSoilLayerAt(1).getLimitPressure(), 0);
		// the all-zero load a new module starts with, then the one added
		assertEquals(2, read.getNbChargements());
		// Index 1 is the load added above, index 0 the default one.
		assertEquals(500.0, read.getChargement(1).getQv(), 0);
	}
}
