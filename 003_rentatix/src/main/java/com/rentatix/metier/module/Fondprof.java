package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.FPEncoder;
import com.rentatix.file.FondprofSCIDecoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements
		XMLExportable2<Fondprof, Fondprof.FondprofImporter> {

	/**
	 * toString gives the hyphenated labels. The number of constants is used as the combination
	 * count for EC7.
	 */
	public static enum EC7Combination {
		ELS_QP {
			@Override
			public String toString() {
				return "ELS-QP";
			}
		},
		ELS_CARAC {
			@Override
			public String toString() {
				return "ELS-CARAC";
			}
		},
		ELU_FOND {
			@Override
			public String toString() {
				return "ELU-FOND";
			}
		},
		ELU_ACC {
			@Override
			public String toString() {
				return "ELU-ACC";
			}
		}
	}

	/** l'instance unique de ce module */
	public static Fondprof MODULE;
	static {
		// Runs at class load, so MODULE is never null once the class is used. createNewFondprof
		// replaces it with a fresh instance.
		createNewFondprof();
	}

	/**
	 * Builds an instance without the initial variant that the no-argument constructor adds, so the
	 * importer holds only the variants read from XML.
	 */
	private Fondprof(Object dummyObject) {
	}

	private Fondprof() {
		super();
		addVariant(null);
	}

	public String getVariantedThing() {
		return Resource.getLabel("pieu");
	}

	public static Fondprof createNewFondprof() {
		MODULE = new Fondprof();
		return MODULE;
	}

	public int getLicenseCode(DllLink.Mode mode) {
		return 8;
	}

	// ////////////////////////////////////////////////
	// --------------- Noms et commandes -------
	// ////////////////////////////////////////////////
	public String getName() {
		return "Fondprof";
	}

	public String getAdditionalName() {
		return "";
	}

	public String getExtension() {
		return ".fp";
	}

	/**
	 * Nom de l'exécutable du moteur selon le mode et la génération de la clé.
	 */
	public String getCommand(DllLink.Mode mode, DllLink.Generation generation) {
		// Every generation other than HASP_HL uses the same executable, whatever the mode.
		if (generation == DllLink.Generation.HASP_HL) {
			if (mode == DllLink.Mode.MONOPOST_KEY)
				return "fondprof_m_hl.exe";
			else
				return "fondprof_n_hl.exe";
		} else {
			return "fondprof_ldk.exe";
		}
	}

	// ////////////////////////////////////////////////
	// --------------- Graphique -------
	// ////////////////////////////////////////////////
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}

	// ////////////////////////////////////////////////
	// --------------- Création des fichiers ----
	// ////////////////////////////////////////////////	

	/**
	 * Écrit le fichier .fp de la variante courante et le fichier de contrôle du moteur.
	 * 
	 * @throws java.io.IOException si les fichiers n'ont pu être créés
	 */
	protected void createInputFiles(Project project) throws java.io.IOException {
		// donnees propres au pieu
		String nomProjetFP = project.getName() + "[FP]-" + (getCurrentVariantIndex() + 1);
		// For project "P" and variant index 0, this writes "P[FP]-1.fp" in the working directory.
		// The number is the index plus one.
		File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetFP + getExtension());
		new FPEncoder().encode(fich);

		// fichier Controle pour le module fondprof
		fich = new File(Manager.getEnginesDirectory() + File.separator + "InputFondProfv2.txt");
		if (!fich.exists())
			fich.createNewFile();
		BufferedWriter bw = new BufferedWriter(new FileWriter(fich));
		// Writes one quoted path per line, in the order .fp, .resu, .sci, .inf. This differs from
		// the getResultFilesNames order.
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + getExtension()
				+ "\"\n");

		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + ".resu" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + ".sci" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + ".inf" + "\"\n");
		bw.close();
	}

	/**
	 * Tout d'abord le .resu, puis le .inf, puis le .sci
	 */
	public String[] getResultFilesNames(Project project) {
		// Must build the same name as createInputFiles and getDecoders. For project "P" and
		// variant index 0, this gives "P[FP]-1.resu", "P[FP]-1.inf" and "P[FP]-1.sci".
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[FP]-"
				+ (getCurrentVariantIndex() + 1);
		return new String[] { nomProjet + ".resu", nomProjet + ".inf", nomProjet + ".sci" };
	}

	/**
	 * @return la date du .inf (sachant qu'il est le fichier indiquant la fin du calcul), null si ce fichier n'existe
	 *         pas
	 */
	public Date getResultsDate(Project project) {
		// Index 1 is the .inf file in the order returned by getResultFilesNames. Reordering that
		// array changes which file dates the results.
		File infFile = new File(getResultFilesNames(project)[1]);

		if (infFile.exists())
			return new Date(infFile.lastModified());
		else
			return null;
	}

	// ////////////////////////////////////////////////
	// --------------- Dessin ---------------
	// ////////////////////////////////////////////////
	public RentatixObject[] getRentatixObjectsToPaint() {
		// Paints the ground first and then the pile.
		return new RentatixObject[] { getCurrentVariant()._terrain, getCurrentVariant()._pieu };
	}

	public RentatixObjectComparator getRentatixObjectsLogicalComparator() {
		return new RentatixObjectComparator() {
			protected int getRankOf(RentatixObject rentatixObject) {
				// Objects are matched by identity with the current variant's pile and ground. Any
				// other object ranks 0, ahead of both.
				if (rentatixObject == getCurrentVariant()._pieu) {
					return 1;
				} else if (rentatixObject == getCurrentVariant()._terrain) {
					return 2;
				} else {
					return 0;
				}
			}
		};
	}

	// ////////////////////////////////////////////////
	// --------------- SCI ------------------
	// ////////////////////////////////////////////////
	public Decoder[] getDecoders(Project project) throws IOException {
		int numVariante = (getCurrentVariantIndex() + 1);
		// The EC7 framework always decodes the four EC7Combination values. Other frameworks take
		// the count from the variant's coefficient set.
		return new Decoder[] { new FondprofSCIDecoder(new File(project.getWorkingDirectory() + File.separator
				+ project.getName() + "[FP]-" + (numVariante) + ".sci"), getCurrentVariant()._cadreCalcul != CadreCalcul.EC7 ? getCurrentVariant().coefficientSet
				.getCombinationsCount() : EC7Combination.values().length) };
	}

	// ////////////////////////////////////////////////
	// --------------- Variantes ------------
	// ////////////////////////////////////////////////
	protected FondprofVariant createVariant() {
		return new FondprofVariant(getVariantCount());
	}

	public boolean canDeleteCurrentVariant() {
		return getVariantCount() > 0;
	}

	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	// ////////////////////////////////////////////////
	// --------------- XML ------------------
	// ////////////////////////////////////////////////

	public SmartElement getXMLForm(String elementName) {
		return getXMLForm2(elementName);
	}

	public static class FondprofImporter implements XMLExportable2.XMLImporter2<Fondprof> {
		public Fondprof readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager)
				throws ReferenceNotFoundException, Exception {
			// These references are registered before any variant is read, so the variants' own
			// readers can resolve them.
			referencesPackager.addReference("currentModule", "Fondprof");
			Fondprof fondprof = new Fondprof(null);

			referencesPackager.addReference("fondprof", fondprof);
			if (!smartElement.childExists2("variante")) {
				// sans élément "variante" : une seule variante, lue directement dans l'élément courant
				referencesPackager.addReference("variantIndex", 0);
				fondprof.addVariant((VariantedModule.AbstractVariant) XMLUtils.readObjectFrom(FondprofVariant.class,
						smartElement, referencesPackager));
				fondprof.setCurrentVariant(0);
			} else {
				SmartElement[] variantElements = smartElement.getChildren2("variante");
				for (int i = 0; i < variantElements.length; i++) {
					SmartElement variantElement = variantElements[i];
					// Updated before each variant is read, so each one sees its own zero-based
					// position.
					referencesPackager.addReference("variantIndex", i);
					fondprof.addVariant((VariantedModule.AbstractVariant) XMLUtils.readObjectFrom(
							FondprofVariant.class, variantElement, referencesPackager));
				}
				// The current variant comes from the attribute only when "variante" elements are
				// listed. The single-variant form always selects 0.
				fondprof.setCurrentVariant((Integer) smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
						"varianteCourante"));
			}
			return fondprof;
		}
	}

}
