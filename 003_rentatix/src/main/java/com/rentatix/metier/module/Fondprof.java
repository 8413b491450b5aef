/*
 * Models the Fondprof pile-calculation module: one shared Fondprof holds one or more
 * FondprofVariant objects, each with a terrain, a pile and calculation options. createInputFiles
 * writes the current variant to a .fp file and writes a control file that lists four paths for the
 * external engine. getResultFilesNames finds the result files and the SCI decoder reads them.
 * Variants, coefficient sets and enums are saved to SmartElement XML, and importers rebuild them
 * through references registered in a ReferencesPackager. The EC7 enums are fixed lookup tables of
 * weightings, maxima and curve coefficients, keyed by pile category, pile class and soil type.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.FPEncoder;
import com.rentatix.file.FondprofSCIDecoder;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.tablemodel.FondprofEC7SoilTableModel2;
import com.rentatix.gui.tablemodel.FondprofSoilTableModel2;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.CodeableEnum;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Style;

/**
 * VariantedModule, with FondprofVariant as its variant type, supplies the variant list, the
 * current-variant index, addVariant and setCurrentVariant. Most methods here read
 * getCurrentVariant() or getCurrentVariantIndex() when called, so file names, painted objects and
 * decoders follow whichever variant is current at that moment. The nested CoefficientSet constants
 * and EC7 enums are static. Every Fondprof instance shares them, including the instances the
 * importer builds.
 */
public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements
		XMLExportable2<Fondprof, Fondprof.FondprofImporter> {

	/**
	 * toString gives the hyphenated labels. The number of constants is used as the combination
	 * count for EC7.
	 * Keep the constant order stable, because saved files refer to these values by index and the
	 * importer maps index 0 to ELS_QP.
	 */
	public static enum EC7Combination {
		/**
		 * The variant's getXMLForm saves a constant by its position in values(), and the importer
		 * restores it by position: ELS_QP is 0, ELS_CARAC 1, ELU_FOND 2 and ELU_ACC 3. The
		 * EC7PileCategory weighting methods compare against these constants by identity. Every
		 * chain there tests all four, so they return NaN only for a null combination.
		 */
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
		// Runs once when the class is initialised, so MODULE already holds a module built by the
		// no-argument constructor before other code reads it. A later createNewFondprof call
		// replaces the field. References taken earlier keep pointing at the old instance and its
		// variants.
		createNewFondprof();
	}

	/**
	 * Used only by the importer. Unlike the no-argument constructor it skips addVariant(null), so
	 * FondprofImporter adds exactly the variants found in the XML and no default variant comes
	 * before them. The argument is never read; it only gives this constructor a different
	 * signature.
	 */
	private Fondprof(Object dummyObject) {
	}

	private Fondprof() {
		super();
		// Only the createNewFondprof path makes this call; the importer's constructor leaves it
		// out. canDeleteCurrentVariant answers false while a single variant is left, so the last
		// variant cannot be offered for deletion.
		addVariant(null);
	}

	/**
	 * Prefix of every variant identifier. getIdentifier appends a space and the 1-based position
	 * of the variant, so the third variant reads as this label followed by 3.
	 */
	public String getVariantedThing() {
		return Resource.getLabel("pieu");
	}

	/**
	 * Builds a fresh module with the private constructor and stores it in the static MODULE field
	 * before returning it. The caller and MODULE share that instance until the next call replaces
	 * the field.
	 */
	public static Fondprof createNewFondprof() {
		MODULE = new Fondprof();
		return MODULE;
	}

	public int getLicenseCode(DllLink.Mode mode) {
		// Returns the same code for every mode; the mode argument is not read.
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
		// createInputFiles uses this twice: for the data file that FPEncoder writes and for the
		// first path in the control file. Both therefore always name the same .fp file.
		return ".fp";
	}

	/**
	 * Nom de l'exécutable du moteur selon le mode et la génération de la clé.
	 */
	public String getCommand(DllLink.Mode mode, DllLink.Generation generation) {
		// Chooses the executable by key generation first. With HASP_HL, MONOPOST_KEY selects
		// fondprof_m_hl.exe and any other mode selects fondprof_n_hl.exe. Every other generation
		// gets fondprof_ldk.exe whatever the mode. Example: HASP_HL with a network mode gives
		// fondprof_n_hl.exe.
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
		// Fixed for this module: every variant is drawn with two-dimensional graphics whatever its
		// settings.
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
		// The base name joins the project name, the [FP] tag and the 1-based variant position.
		// Project Quai with current variant index 1 gives Quai[FP]-2, so this file is
		// Quai[FP]-2.fp in the project working directory. getResultFilesNames and getDecoders
		// rebuild the same base name, so the three must change together.
		File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetFP + getExtension());
		// FPEncoder receives only the target file; this method passes it neither the project nor
		// the variant.
		new FPEncoder().encode(fich);

		// fichier Controle pour le module fondprof
		fich = new File(Manager.getEnginesDirectory() + File.separator + "InputFondProfv2.txt");
		// The FileWriter opened next creates the file when it is absent and truncates it when it
		// is present, so the control file ends up holding only this call's four lines.
		if (!fich.exists())
			fich.createNewFile();
		BufferedWriter bw = new BufferedWriter(new FileWriter(fich));
		// Writes four paths, one per line, each wrapped in double quotes and ending with a
		// newline, in the order .fp input, .resu, .sci, .inf. getResultFilesNames lists the result
		// files in a different order: .resu, .inf, .sci.
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + getExtension()
				+ "\"\n");

		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + ".resu" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + ".sci" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFP + ".inf" + "\"\n");
		// Closing flushes the BufferedWriter; without it the buffered lines may never reach the
		// file. An IOException from a write propagates to the caller before this line runs.
		bw.close();
	}

	/**
	 * Tout d'abord le .resu, puis le .inf, puis le .sci
	 */
	public String[] getResultFilesNames(Project project) {
		// Uses the same base name as createInputFiles, read from the current variant index at call
		// time. Project Quai with index 0 gives Quai[FP]-1.resu, Quai[FP]-1.inf and
		// Quai[FP]-1.sci, in that order. Callers that pick a file by position depend on this
		// order; getResultsDate takes index 1.
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[FP]-"
				+ (getCurrentVariantIndex() + 1);
		return new String[] { nomProjet + ".resu", nomProjet + ".inf", nomProjet + ".sci" };
	}

	/**
	 * @return la date du .inf (sachant qu'il est le fichier indiquant la fin du calcul), null si ce fichier n'existe
	 *         pas
	 */
	public Date getResultsDate(Project project) {
		// Index 1 of getResultFilesNames is the .inf path. Reordering that array changes which
		// file dates the results.
		File infFile = new File(getResultFilesNames(project)[1]);

		// File.lastModified gives milliseconds since the epoch, which the Date constructor takes
		// directly. A missing .inf gives null rather than a date.
		if (infFile.exists())
			return new Date(infFile.lastModified());
		else
			return null;
	}

	// ////////////////////////////////////////////////
	// --------------- Dessin ---------------
	// ////////////////////////////////////////////////
	public RentatixObject[] getRentatixObjectsToPaint() {
		// Terrain first, then pile, both taken from the variant that is current at call time.
		return new RentatixObject[] { getCurrentVariant()._terrain, getCurrentVariant()._pieu };
	}

	public RentatixObjectComparator getRentatixObjectsLogicalComparator() {
		// Ranks objects by identity against the current variant's pile and terrain: the pile gets
		// 1, the terrain 2, and any other object, including those of other variants, gets 0.
		// RentatixObjectComparator decides how these ranks order the objects.
		return new RentatixObjectComparator() {
			protected int getRankOf(RentatixObject rentatixObject) {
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
		// The .sci name uses the same 1-based variant number as createInputFiles. The second
		// argument is the combination count. Under EC7 it is always 4, the number of
		// EC7Combination constants. Otherwise it is the coefficient set's count: 5 for any F62
		// set, 2 for either DTU set, and MANUEL's current combinationsCount for the manual set.
		int numVariante = (getCurrentVariantIndex() + 1);
		return new Decoder[] { new FondprofSCIDecoder(new File(project.getWorkingDirectory() + File.separator
				+ project.getName() + "[FP]-" + (numVariante) + ".sci"), getCurrentVariant()._cadreCalcul != CadreCalcul.EC7 ? getCurrentVariant().coefficientSet
				.getCombinationsCount() : EC7Combination.values().length) };
	}

	// ////////////////////////////////////////////////
	// --------------- Variantes ------------
	// ////////////////////////////////////////////////
	protected FondprofVariant createVariant() {
		// Passes the current variant count as the index, so with two variants the new one gets
		// index 2, the next free position. That index only feeds the two soil table models built
		// in the variant constructor.
		return new FondprofVariant(getVariantCount());
	}

	public boolean canDeleteCurrentVariant() {
		// Deletion is refused while only one variant remains, so the module always keeps a current
		// variant to write and draw.
		return getVariantCount() > 1;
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

	/**
	 * Rebuilds a module from XML. It registers references first, because FondprofVariantImporter
	 * reads "fondprof" and "variantIndex" to create each inner variant against this module with
	 * the right index. Two layouts are accepted: a single variant stored directly in the element,
	 * or one "variante" child per variant plus a varianteCourante attribute.
	 */
	public static class FondprofImporter implements XMLExportable2.XMLImporter2<Fondprof> {
		public Fondprof readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager)
				throws ReferenceNotFoundException, Exception {
			referencesPackager.addReference("currentModule", "Fondprof");
			// Uses the constructor that adds no default variant, so the module holds only the
			// variants read below.
			Fondprof fondprof = new Fondprof(null);

			// Must be registered before any variant is read. The variant importer looks this
			// reference up to run new FondprofVariant on this module; an inner-class variant
			// cannot be created without an enclosing instance.
			referencesPackager.addReference("fondprof", fondprof);
			// Without variante children the whole element is read as one variant, with index 0,
			// and that variant is made current.
			if (!smartElement.childExists2("variante")) {
				// sans élément "variante" : une seule variante, lue directement dans l'élément courant
				referencesPackager.addReference("variantIndex", 0);
				fondprof.addVariant(XMLUtils.readObjectFrom(FondprofVariant.class,
						smartElement, referencesPackager));
				fondprof.setCurrentVariant(0);
			} else {
				SmartElement[] variantElements = smartElement.getChildren2("variante");
				for (int i = 0; i < variantElements.length; i++) {
					SmartElement variantElement = variantElements[i];
					// Set before each read so the variant importer sees the position of the
					// element being read: the first child gets 0, the second 1, and so on.
					referencesPackager.addReference("variantIndex", i);
					fondprof.addVariant(XMLUtils.readObjectFrom(
							FondprofVariant.class, variantElement, referencesPackager));
				}
				// The current variant comes from the varianteCourante attribute, read as an
				// Integer with no fallback value, unlike most attributes in the variant importer.
				fondprof.setCurrentVariant((Integer) smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
						"varianteCourante"));
			}
			return fondprof;
		}
	}

	/**
	 * Inner class: each variant is bound to the Fondprof that created it. Every setter marks that
	 * module modified through Fondprof.this, and only when the stored value actually changes. When
	 * a field is added, getXMLForm, FondprofVariantImporter and getClone must each be updated,
	 * because each copies the fields one by one.
	 */
	public class FondprofVariant extends VariantedModule<FondprofVariant>.AbstractVariant implements SynchronizableTerrainable, XMLExportable2<FondprofVariant, FondprofVariantImporter>
	{
		/**
		 * Final: the terrain and the pile stay the same objects for the variant's whole life.
		 * getClone copies their contents into the clone's own objects instead of sharing them.
		 */
		private final Terrain _terrain;
		private final Pile _pieu;
		
		/**
		 * setNbPasDiscretisation keeps this between 0 and 1E7; the default constructor leaves it
		 * at 0.
		 */
		private int _nbPasDiscretisation;
		private double _nbPasCalcul;
		private boolean _isAvancesActive;
		private boolean _isPressio;
		
		/**
		 * Normally one of the static CoefficientSet constants, shared with every other variant
		 * that uses the same set. CoefficientSet.getXMLForm can name only those constants and
		 * writes an empty value for any other instance.
		 */
		private CoefficientSet coefficientSet;
		
		private CadreCalcul _cadreCalcul;
		private TraitementDonnees _traitementDonnees;
		private double _chargeImposee;
		private double _contrainteImposee;
		private double _longueurImposee;
		/**
		 * Points into the combination list of one of the static sets. It is saved as a
		 * set-combination code from CoefficientSet.getCombinationLocation and restored with
		 * getCombinationFromCode.
		 */
		private CoefficientSet.Combination selectedCombination;
		private Criterion criterion;
		
		/**
		 * Only its accessors, getXMLForm, the importer and getClone touch it. Flipping it through
		 * the setter marks the module modified.
		 */
		private boolean databaseSynchronized;
		
		/**
		 * Two soil table models are built for every variant. getTerrainTableModel returns the EC7
		 * one only while the calculation frame is EC7, so changing the frame switches models
		 * without rebuilding either.
		 */
		private final FondprofSoilTableModel2 terrainTableModel;
        private final FondprofEC7SoilTableModel2 terrainTableModel2;
        
		private boolean anchorInChalk;
		private boolean lengthyPile;
		private EC7Combination selectedEC7Combination;
        
        /**
         * Diameter, perimeter and section are stored apart from the terrain. For files without
         * these attributes, the importer copies them from the first soil layer.
         */
        private double pileDiameter;
        private double pilePerimeter;
        private double pileSection;
		
        /**
         * Used only by FondprofVariantImporter. It takes the terrain and pile already read from
         * XML and leaves every other field at its Java default (0, false or null) until the
         * importer assigns it. It does not call determineCoefficientSet, so building an imported
         * variant does not mark the module modified.
         */
        private FondprofVariant(int variantIndex, Terrain terrain, Pile pieu)
        {
        	_terrain = terrain;
        	_pieu = pieu;
        	terrainTableModel = new FondprofSoilTableModel2(variantIndex);
        	terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
        }
        
        /**
         * Default variant: builds an empty terrain and a pile attached to it, then sets the
         * defaults. Field order matters: determineCoefficientSet reads _cadreCalcul and the pile
         * flags, and the combination pick reads coefficientSet, so each must be set before it is
         * read.
         */
        private FondprofVariant(int variantIndex)
        {
        	_terrain = new Terrain();
			// The pile is built on this variant's own terrain, and subdivision is turned off, as
			// the importer also does for each pile it reads.
			_pieu = new Pile(_terrain);
			_pieu.setSubdivided(false);
			
			// EC7 is the default frame, so chooseCoefficientSet returns MANUEL for every new
			// variant.
			_cadreCalcul = CadreCalcul.EC7; 
			_traitementDonnees = TraitementDonnees.PAR_COUCHES;
			_chargeImposee = 0.0;
			_contrainteImposee = 0.0;
			_longueurImposee = 0.0;
			_nbPasCalcul = 0.5;
			criterion = Criterion.DEFINED_LOAD;
			_isPressio = true;
			
			// coefficientSet is still null here, so the identity comparison inside always differs.
			// Creating a variant therefore marks the enclosing module modified.
			determineCoefficientSet();
			try {
				// Takes the first visible combination of the chosen set; for MANUEL that means the
				// first of its first combinationsCount entries. An empty array throws
				// ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException, and the
				// selection is left null.
				selectedCombination = coefficientSet.getCombinations()[0];
			} catch (IndexOutOfBoundsException e) {
				selectedCombination = null;
			}
			
			databaseSynchronized = false;
			
        	terrainTableModel = new FondprofSoilTableModel2(variantIndex);
        	terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
			
			anchorInChalk = false;
			lengthyPile = false;
			selectedEC7Combination = EC7Combination.ELS_QP;
        }
		
        /**
         * The label plus this variant's 1-based position in its module. The position is looked up
         * on every call, so the identifier changes when an earlier variant is deleted.
         */
        public String getIdentifier() { return Fondprof.this.getVariantedThing() + " " + (Fondprof.this.getVariantIndex(this)+1); } 
        
        public VariantedModule<FondprofVariant> getEnclosingModule() { return Fondprof.this; }
        
        /**
         * Both models exist for the variant's whole life. Only the frame decides which one a
         * caller gets, so cached references to the other model stay valid but are no longer
         * returned.
         */
        public DirectTableModel getTerrainTableModel()
        {
            if (_cadreCalcul != CadreCalcul.EC7)
                return terrainTableModel;
            else
                return terrainTableModel2;
        }
        
        public boolean isDatabaseSynchronized() { return databaseSynchronized; }

		public void setDatabaseSynchronized(boolean synchronizedFlag)
		{
			// Only a real change marks the module modified; the field is assigned in every case.
			if(databaseSynchronized != synchronizedFlag)
				Fondprof.this.setAsModified();
			
			databaseSynchronized = synchronizedFlag;
		}

		/**
		 * Returns a new null action on every call, so callers never share one instance.
		 */
		public SynchronizableTerrainable.AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() { return new SynchronizableTerrainable.NullAdditionalDatabaseSpecialAction(); }
       
        public int getManualCombinationsCount()
        {
        	// Reads the static MANUEL set, so the value is shared by every variant of every module
        	// rather than stored in this variant.
        	return CoefficientSet.MANUEL.getCombinationsCount();
        }
        
        public void setManualCombinationsCount(int nbCombinaisons)
        {
        	// MANUEL.setCombinationsCount keeps only values from 1 to 10 and ignores the rest. The
        	// count is shared, so every variant using MANUEL sees the new value at once.
        	if(CoefficientSet.MANUEL.getCombinationsCount() != nbCombinaisons)
        		Fondprof.this.setAsModified();
        	
        	CoefficientSet.MANUEL.setCombinationsCount(nbCombinaisons);
        }

		/**
         * @return le pas de calcul
         */
        public double getPasCalcul() { return _nbPasCalcul; }
        
        /**
         * Fixe un nouveau pas de calcul
         * @param pas new pas
         */
        public void setPasCalcul(double pas) { if (_nbPasCalcul != pas) { _nbPasCalcul = pas; Fondprof.this.setAsModified(); } }
        
        /**
         * @return le nombre de pas de discretisation
         */
        public int getNbPasDiscretisation() { return _nbPasDiscretisation; }
         
        /**
         * Determine le jeu coefficients par défaut
         * en fonction du cadre reglementaire et du type de pieu
         */
        private void determineCoefficientSet()
        {
            // Recomputes the default set from the current frame and pile flags, and marks the
            // module modified when the result differs from the stored set. Comparing by identity
            // works because chooseCoefficientSet returns only static constants.
            CoefficientSet tempCoefficientSet = chooseCoefficientSet();
            
            if (coefficientSet != tempCoefficientSet)
                Fondprof.this.setAsModified();
            
            coefficientSet = tempCoefficientSet;
        }
        
        private CoefficientSet chooseCoefficientSet()
        {
            // Delegates to the static helper so the importer can compute the same default for a
            // half-built variant before reading its jeuCoefficient element.
            return Fondprof.chooseCoefficientSet(this);
        }
        
        /**
         * @return the coefficientSet
         */
        public CoefficientSet getCoefficientSet()
        {
            return coefficientSet;
        }
        
        /**
         * @param nouveauJeu the coefficientSet to set
         */
        public void setCoefficientSet(CoefficientSet nouveauJeu)
        {
        	// Replaces the set by identity and marks the module modified. selectedCombination is
        	// left unchanged here, so it can still point into the previous set.
        	if (coefficientSet != nouveauJeu)
        	{
		        coefficientSet = nouveauJeu;
		        Fondprof.this.setAsModified();
        	}
        }
        
        /**
         * @return the critere
         */
        public Criterion getCriterion()
        {
            return criterion;
        }
        
        /**
         * @param criterion the critere to set
         */
        public void setCriterion(Criterion criterion)
        {
        	// Marks the module modified only when the criterion changes; the field is assigned in
        	// every case.
        	if(this.criterion != criterion)
        		Fondprof.this.setAsModified();
        	
        	this.criterion = criterion;
        }
        
        /**
         * @return the selectedCombinaison
         */
        public CoefficientSet.Combination getSelectedCombination()
        {
            return selectedCombination;
        }
        
        /**
         * @param combi the selectedCombinaison to set
         */
        public void setSelectedCombination(CoefficientSet.Combination combi)
        {
            // Identity comparison: a Combination is equal here only to itself, which matches how
            // the static sets hand out their combination objects.
            if (selectedCombination != combi)
            {
                selectedCombination = combi;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return le type de sol
         */
        public boolean isPressio() { return _isPressio; }
        
        /**
         * Fixe le nouveau type de sol
         * @param isPressio true si sol pressio,
         * false sinon
         */
        public void setPressio(boolean isPressio)
        {
        	// Compares before assigning, so repeating the same value leaves the module's modified
        	// state untouched.
        	if(isPressio != _isPressio)
        	{
        		_isPressio = isPressio;
        		Fondprof.this.setAsModified();
        	}
        }
        
        /**
         * Fixe le nombre de pas de discretisation
         * @param nbPas le nouveau nombre de pas
         * @throws IllegalArgumentException si
         * nbPas < 0 ou nbPas > 1E7
         */
        public void setNbPasDiscretisation(int nbPas)
        {
            // Rejects negative values and anything above 1E7 before touching state, so an
            // exception leaves the field and the modified flag unchanged. 0 and 10000000 are both
            // accepted; the int is widened to double for the comparison with 1E7.
            if ((nbPas < 0) || (nbPas > 1E7))
                throw new IllegalArgumentException("nbPas must be > 0 and < 1E7");
        	
            if (nbPas != _nbPasDiscretisation)
                Fondprof.this.setAsModified();
            
            _nbPasDiscretisation = nbPas;
        }
         
        /**
         * @return le cadre de calcul
         * (F62, DTU 13.2 ou EC7)
         */
        public CadreCalcul getCadreCalcul() { return _cadreCalcul; }
        
        /**
         * Fixe un nouveau cadre de calcul
         * @param cadre le nouveau cadre de calcul
         */
        public void setCadreCalcul(CadreCalcul cadre)
        {
            // Only a real change reassigns the frame and recomputes the coefficient set, so
            // setting the same frame again keeps a set chosen with setCoefficientSet. Example: EC7
            // to FASCICULE_62, with isEnCompression and isRefoulant true and isMicropieu false,
            // switches the set from MANUEL to F62_PIEUX_COMPR_REFOUL.
            if (cadre != _cadreCalcul)
            {
                _cadreCalcul = cadre;
                Fondprof.this.setAsModified();
                // the coefficient set follows the cadre (FDPDecoder picks combinations of the set)
                determineCoefficientSet();
            }
        }
        
        public TraitementDonnees getTraitementDonnees() { return _traitementDonnees; }
        
        /**
         * Indique la manière de traiter les données
         * @param traitement le nouveau traitement des données
         */
        public void setTraitementDonnees(TraitementDonnees traitement)
        {
            // Compares by identity, which is enough for enum constants; an unchanged value leaves
            // the modified flag alone.
            if (traitement != _traitementDonnees)
            {
            	_traitementDonnees = traitement;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return true si les avancees sont actives,
         * false sinon
         */
        public boolean isAvancesActive() { return _isAvancesActive; }
        
        /**
         * Indique si les avancees sont actives ou non
         * @param actives true pour activer les avancees,
         * false sinon
         */
        public void setAvancesActive(boolean actives)
        {
        	// The modified flag is raised only on a change, but the field is assigned in every
        	// case, with the same effect.
        	if(actives != _isAvancesActive)
                Fondprof.this.setAsModified();
            
    		_isAvancesActive = actives;
        }
        
        /**
         * @return le terrain
         */
        public Terrain getTerrain() { return _terrain; }
    	
    	/**
    	 * Returns this variant's own pile. Changing its flags directly does not recompute
    	 * coefficientSet; only a frame change through setCadreCalcul runs determineCoefficientSet.
    	 */
    	public Pile getPile()
    	{
    		return _pieu;
    	}
        
        /**
         * @return la charge imposee en calcul en charge imposee
         * ou la charge maximale recherchee en charge supportee
         */
        public double getChargeImposee() { return _chargeImposee; }
        
        /**
         * Fixe la nouvelle charge imposee
         * @param charge la charge nouvelle
         */
        public void setChargeImposee(double charge)
        {
            // Exact double comparison: any different value, even one 1e-12 away, counts as a
            // change and marks the module modified.
            if (_chargeImposee != charge)
            {
                _chargeImposee = charge;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return la contrainte maximal
         */
        public double getContrainteImposee() { return _contrainteImposee; }
        
        /**
         * Fixe la nouvelle contrainte maximal
         * @param contrainte new contrainte
         */
        public void setContrainteImposee(double contrainte)
        {
            // Same exact comparison as setChargeImposee; the module is marked modified only when
            // the stored value really differs.
            if (_contrainteImposee != contrainte)
            {
                _contrainteImposee = contrainte;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return la longueur imposée en calcul en longueur imposée
         * ou la longueur maximale recherchée en longueur supportée
		 */
		public double getLongueurImposee() { return _longueurImposee; }
        
        /**
         * Fixe la nouvelle longueur imposee
         * @param longueur la longueur nouvelle
         */
        public void setLongueurImposee(double longueur)
        {
            // Same pattern as the other imposed values: exact comparison, assignment and modified
            // flag only on change.
            if (_longueurImposee != longueur)
            {
                _longueurImposee = longueur;
                Fondprof.this.setAsModified();
            }
        }
        
        public boolean isAnchorInChalk()
        {
            return anchorInChalk;
        }
        
        /**
         * Indique si l'ancrage s'effectue au sein de la craie ou non
         */
        public void setAnchorInChalk(boolean anchorInChalk)
        {
        	// Stored whatever the chosen EC7 pile category allows;
        	// EC7PileCategory.isAnchorInChalkPossible is not consulted here.
        	if(anchorInChalk != this.anchorInChalk)
        	{
        		this.anchorInChalk = anchorInChalk;
        		Fondprof.this.setAsModified();
        	}
        }
        
        public boolean isLengthyPile()
        {
            return lengthyPile;
        }
        
        /**
         * Indique si le pieu est long ou non
         */
        public void setLengthyPile(boolean lengthyPile)
        {
        	// Stored whatever the EC7 category allows; EC7PileCategory.isLengthyPilePossible is
        	// not consulted, and only categories 1, 2 and 5 answer true there.
        	if(lengthyPile != this.lengthyPile)
        	{
        		this.lengthyPile = lengthyPile;
        		Fondprof.this.setAsModified();
        	}
        }
		
		public EC7Combination getSelectedEC7Combination() {
			return selectedEC7Combination;
		}
		
		public void setSelectedEC7Combination(EC7Combination selectedEC7Combination) {
			// getXMLForm saves the constant's position in EC7Combination.values(), so ELU_FOND is
			// written as 2.
			if(this.selectedEC7Combination != selectedEC7Combination)
				Fondprof.this.setAsModified();
			this.selectedEC7Combination = selectedEC7Combination;
		}
        
        public double getPileDiameter()
        {
            return pileDiameter;
        }
        
        /**
         * Diameter, perimeter and section are independent fields. Setting one does not recompute
         * the others, so a caller changing the diameter must set the perimeter and section it
         * wants as well.
         */
        public void setPileDiameter(double pileDiameter)
        {
        	if(this.pileDiameter != pileDiameter)
        		Fondprof.this.setAsModified();
            this.pileDiameter = pileDiameter;
        }
        
        public double getPilePerimeter()
        {
            return pilePerimeter;
        }
        
        public void setPilePerimeter(double pilePerimeter)
        {
        	if(this.pilePerimeter != pilePerimeter)
        		Fondprof.this.setAsModified();
            this.pilePerimeter = pilePerimeter;
        }
        
        public double getPileSection()
        {
            return pileSection;
        }
        
        public void setPileSection(double pileSection)
        {
        	if(this.pileSection != pileSection)
        		Fondprof.this.setAsModified();
            this.pileSection = pileSection;
        }
   	
       	/**
       	 * @return l'image XML de la variante
       	 */
       	public SmartElement getXMLForm(String name)
       	{
        	// Builds one element per variant. Enums, the terrain, the pile and the coefficient set
        	// become child elements through their own getXMLForm; scalars become attributes.
        	// FondprofVariantImporter reads these same names, so renaming one here requires the
        	// same change there.
        	SmartElement smartElement = new SmartElement(name);
        
			smartElement.addContent2(_cadreCalcul, "cadreCalcul");
			smartElement.setAttribute2("chargeImposee", _chargeImposee);
	    	smartElement.setAttribute2("contrainteImposee", _contrainteImposee);
	    	smartElement.setAttribute2("isAvancesActive", _isAvancesActive);
	    	smartElement.addContent2(criterion, "criterion");
	    	smartElement.setAttribute2("isPressio", _isPressio);
	    	smartElement.addContent2(coefficientSet, "jeuCoefficient");
	    	smartElement.setAttribute2("longueurImposee", _longueurImposee);
	    	smartElement.setAttribute2("nbPasCalcul", _nbPasCalcul);
	    	smartElement.setAttribute2("nbPasDiscretisation", _nbPasDiscretisation);
	    	smartElement.addContent2(_pieu, "pieu");
	    	// Saved as a code such as 5-1, meaning set 5 in getAllCoefficients order (DTU132_COMP)
	    	// and its second combination. A null or unknown combination is written as 0-0.
	    	smartElement.setAttribute2("selectedCombinaison", CoefficientSet.getCombinationLocation(selectedCombination));
	    	smartElement.addContent2(_terrain, "terrain");
			smartElement.addContent2(_traitementDonnees, "traitementDonnees");
			smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
			
			smartElement.setAttribute2("anchorInChalk", anchorInChalk);
			smartElement.setAttribute2("lengthyPile", lengthyPile);
			// Tools.indexOf gives the constant's position in values(); the importer reads it back
			// through values()[index].
			smartElement.setAttribute2("selectedEC7Combination", Tools.indexOf(EC7Combination.values(), selectedEC7Combination));
			
			smartElement.setAttribute2("pileDiameter", pileDiameter);
			smartElement.setAttribute2("pilePerimeter", pilePerimeter);
			smartElement.setAttribute2("pileSection", pileSection);

	    	return smartElement;
       	}
		
	   	/**
	   	 * Builds the copy through createVariant, so it starts as a default variant with the next
	   	 * free index and its own terrain and pile, then copies the fields one by one. Soil layers
	   	 * are recreated in the clone's terrain at the same cotations, so later edits to either
	   	 * variant do not reach the other.
	   	 */
	   	public Fondprof.FondprofVariant getClone()
	   	{
	   		// createVariant runs the default constructor, which already marks the module modified
	   		// through determineCoefficientSet.
	   		FondprofVariant clone = Fondprof.this.createVariant();
	   		
	   		clone._cadreCalcul = _cadreCalcul;
	   		clone._chargeImposee = _chargeImposee;
	   		clone._contrainteImposee = _contrainteImposee;
			clone._isAvancesActive = _isAvancesActive;
			clone.criterion = criterion;
			clone._isPressio = _isPressio;
			// The clone shares the coefficient set reference, so it stays one of the static
			// sets that the XML form can name.
			clone.coefficientSet = coefficientSet;
			clone._longueurImposee = _longueurImposee;
			clone._nbPasCalcul = _nbPasCalcul;
			clone._nbPasDiscretisation = _nbPasDiscretisation;
			// Only these six pile properties are copied; the clone keeps its own Pile object.
			clone._pieu.setCircular(_pieu.isCircular());
			clone._pieu.setMicropieu(_pieu.isMicropieu());
			clone._pieu.setRefoulant(_pieu.isRefoulant());
			clone._pieu.setEnCompression(_pieu.isEnCompression());
			clone._pieu.setPileClass(_pieu.getPileClass());
			clone._pieu.setPileCategory(_pieu.getPileCategory());
			// Resolved through the saved code after coefficientSet is assigned, because
			// getCombinationFromCode falls back to the clone's own set when the code cannot be
			// used. For a valid code it returns the same shared Combination object the original
			// holds.
			clone.selectedCombination = CoefficientSet.getCombinationFromCode(clone, CoefficientSet.getCombinationLocation(selectedCombination));
			clone._terrain.setReferenceCotation(_terrain.getReferenceCotation());
			
			// For each layer i of the original, a layer is added to the clone at the original's
			// cotation i, read back with getLastSoilLayer, and filled from the old layer's
			// properties. The reference cotation has already been copied before the first layer is
			// added.
			for(int i=0;i<getTerrain().getSoilLayerCount();i++)
			{
				SoilLayer oldSoilLayer = getTerrain().getSoilLayerAt(i);
				double newCotation = getTerrain().getCotationAt(i);
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();
				
				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setPressiometricalSoilType(oldSoilLayer.getPressiometricalSoilType());
				newSoilLayer.setPenetrometricalSoilType(oldSoilLayer.getPenetrometricalSoilType());
				newSoilLayer.setLateralFriction(oldSoilLayer.getLateralFriction());
				newSoilLayer.setRhoS(oldSoilLayer.getRhoS());
				newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
				newSoilLayer.setPenetrometricalPointResistance(oldSoilLayer.getPenetrometricalPointResistance());
				newSoilLayer.setPressiometricalBearingCoefficient(oldSoilLayer.getPressiometricalBearingCoefficient());
				newSoilLayer.setPenetrometricalBearingCoefficient(oldSoilLayer.getPenetrometricalBearingCoefficient());
				newSoilLayer.setRhoP(oldSoilLayer.getRhoP());
				newSoilLayer.setMinimalBearingCoefficient(oldSoilLayer.getMinimalBearingCoefficient());
				newSoilLayer.setMaximalBearingCoefficient(oldSoilLayer.getMaximalBearingCoefficient());
			}
			
			clone._traitementDonnees = _traitementDonnees;
			
			clone.anchorInChalk = anchorInChalk;
			clone.lengthyPile = lengthyPile;
			clone.selectedEC7Combination = selectedEC7Combination;
			
			clone.pileDiameter = pileDiameter;
			clone.pilePerimeter = pilePerimeter;
			clone.pileSection = pileSection;

			return clone;
	   	}
    }
	
    /**
     * Static so the importer can call it on a half-built variant. FASCICULE_62 picks among five
     * sets from the pile flags, and DTU_13_2 looks only at compression. Every other frame,
     * CHOIX_UTILISATEUR and EC7, gets MANUEL. It always returns one of the static constants, so
     * identity comparisons against the result hold.
     */
    private static CoefficientSet chooseCoefficientSet(FondprofVariant variant)
    {
        if (variant._cadreCalcul == CadreCalcul.FASCICULE_62)
        {
            // The micropile flag is tested first, so a micropile gets F62_MICROPIEUX whatever its
            // other flags. After that the four compression and refoulant combinations decide; for
            // example isEnCompression false with isRefoulant true gives F62_PIEUX_EXTR_REFOUL.
            if (variant._pieu.isMicropieu())
                return CoefficientSet.F62_MICROPIEUX;
            else if (variant._pieu.isEnCompression() && variant._pieu.isRefoulant())
                return CoefficientSet.F62_PIEUX_COMPR_REFOUL;
            else if (variant._pieu.isEnCompression() && !variant._pieu.isRefoulant())
                return CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL;
            else if (!variant._pieu.isEnCompression() && variant._pieu.isRefoulant())
                return CoefficientSet.F62_PIEUX_EXTR_REFOUL;
            else
                return CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL;
        }
        else if(variant._cadreCalcul == CadreCalcul.DTU_13_2) // DTU 13.2
        {
            // Under DTU 13.2 only compression matters: compression gives DTU132_COMP, anything
            // else DTU132_EXTR.
            if (variant._pieu.isEnCompression())
                return CoefficientSet.DTU132_COMP;
            else
                return CoefficientSet.DTU132_EXTR;
        }
        else
        	return CoefficientSet.MANUEL;
    }
    

	/**
	 * Rebuilds a variant from its element. The terrain and pile are read first because the
	 * inner-class constructor needs them. The other fields follow in an order where each fallback
	 * uses only fields already read.
	 */
	public static class FondprofVariantImporter implements XMLExportable2.XMLImporter2<FondprofVariant>
	{

		public FondprofVariant readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
    		referencesPackager.addReference("currentModule", "Fondprof");

    		Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
    		// Subdivision is turned off after reading, whatever the file held, matching the
    		// default constructor.
    		Pile pieu = XMLUtils.readObjectFrom(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
    		pieu.setSubdivided(false);
    		// Calling new on the module registered as "fondprof" binds the variant to that module.
    		// variantIndex is the position FondprofImporter set before this read.
    		FondprofVariant variante = ((Fondprof)referencesPackager.getReference("fondprof", Fondprof.class)).new FondprofVariant(referencesPackager.<Integer>getReference("variantIndex", XMLExportablePrototype2.INTEGER), terrain, pieu);
			
    		// Each enum is read from its child element with a fallback passed as the last
    		// argument. Here that fallback is FASCICULE_62, whereas a brand-new variant starts
    		// with EC7.
    		variante._cadreCalcul = XMLUtils.readObjectFrom(CadreCalcul.class, smartElement.getChild2("cadreCalcul"), referencesPackager, CadreCalcul.FASCICULE_62);
    		// These attributes are read with a fallback value: 0 for the imposed load and stress,
    		// false for advances.
    		variante._chargeImposee = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "chargeImposee", 0.d);
    		variante._contrainteImposee = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "contrainteImposee", 0.d);
    		variante._isAvancesActive = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isAvancesActive", false);
			
			// older files store the criterion as a boolean attribute
			if(smartElement.attributeExists2("isChargeImposee"))
			{
				// Files with the boolean attribute go through Criterion.getCriterionFor: true
				// gives DEFINED_LOAD and false gives DEFINED_LENGTH, so DEFINED_CONSTRAINT never
				// comes from that attribute.
				variante.criterion = Criterion.getCriterionFor(smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isChargeImposee"));
			}
			else
			{
				variante.criterion = XMLUtils.readObjectFrom(Criterion.class, smartElement.getChild2("criterion"), referencesPackager, Criterion.DEFINED_LOAD);
			}
    		variante._isPressio = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isPressio", true);
    		// The fallback set is chooseCoefficientSet on this variant, which is valid here
    		// because _cadreCalcul and the pile are already loaded. The set importer returns the
    		// shared static constant and updates its combination count in place.
    		variante.coefficientSet = XMLUtils.readObjectFrom(CoefficientSet.class, smartElement.getChild2("jeuCoefficient"), referencesPackager, Fondprof.chooseCoefficientSet(variante));
			variante._longueurImposee = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "longueurImposee", 0.d);
    		variante._nbPasCalcul = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "nbPasCalcul", 0.5d);
    		// Assigned directly with no fallback value, so setNbPasDiscretisation's range check
    		// does not apply.
    		variante._nbPasDiscretisation = smartElement.<Integer>getAttributeValue2(XMLExportablePrototype2.INTEGER, "nbPasDiscretisation");
			// Must come after the coefficientSet assignment. A missing attribute is read as 0-0,
			// which resolves to the first combination of F62_MICROPIEUX. An empty or unusable code
			// falls back to the first combination of this variant's set.
			variante.selectedCombination = CoefficientSet.getCombinationFromCode(variante, smartElement.getAttributeValue2("selectedCombinaison", "0-0"));
			variante._traitementDonnees = XMLUtils.readObjectFrom(TraitementDonnees.class, smartElement.getChild2("traitementDonnees"), referencesPackager, TraitementDonnees.PAR_COUCHES);
			variante.databaseSynchronized = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);
			
			variante.anchorInChalk = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "anchorInChalk", false);
			variante.lengthyPile = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "lengthyPile", false);
			// Indexes values() directly: 0 to 3 map to the four combinations, and a missing
			// attribute gives ELS_QP.
			variante.selectedEC7Combination = EC7Combination.values()[smartElement.<Integer>getAttributeValue2(XMLExportablePrototype2.INTEGER, "selectedEC7Combination", 0)];

			// Files with pileDiameter carry all three dimensions. Otherwise they come from the
			// first soil layer, and any exception there is caught and ignored. For example, a
			// failure while reading the perimeter keeps the diameter already assigned and leaves
			// perimeter and section at 0.
			if(smartElement.attributeExists2("pileDiameter"))
			{
				variante.pileDiameter = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileDiameter");
				variante.pilePerimeter = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pilePerimeter");
				variante.pileSection = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileSection");
			}
			else
			{
				try {
					variante.pileDiameter = terrain.getSoilLayerAt(0).getPileDiameter();
					variante.pilePerimeter = terrain.getSoilLayerAt(0).getPilePerimeter();
					variante.pileSection = terrain.getSoilLayerAt(0).getPileSection();
				} catch(Exception e) {
				}
			}
			
			return variante;
		}
		
	}

    /**
     * Calculation frame. getCode returns 0 to 3 in declaration order and toString the label.
     * chooseCoefficientSet treats CHOIX_UTILISATEUR and EC7 alike, and getTerrainTableModel and
     * getDecoders single out EC7.
     */
    public enum CadreCalcul implements XMLExportable2<CadreCalcul, CadreCalcul.CadreCalculImporter>, CodeableEnum {
        // Note: dans les fichiers XML, les cadres de calcul sont exportes au format textuel (nom de la constante).
        // Il ne s'agit donc pas de modifier ce format d'ecriture dans les XML.
        FASCICULE_62(Resource.getLabel("fascicule_62"), 0),
        DTU_13_2(Resource.getLabel("dtu_13_2"), 1),
        CHOIX_UTILISATEUR(Resource.getLabel("choix_utilisateur"), 2),
        EC7(Resource.getLabel("ec7_norme"), 3);

        /**
         * The label, fetched through Resource.getLabel once, when the enum constants are created.
         */
        private final String _nom;
        private final int _code;

        CadreCalcul(String nom, int code) {
            _nom = nom;
            _code = code;
        }

        @Override
        public String toString() {
            return _nom;
        }

        @Override
        public int getCode() {
            return _code;
        }

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            // Writes name() rather than toString(), so the saved value does not depend on the
            // label.
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class CadreCalculImporter implements XMLImporter2<CadreCalcul> {

            @Override
            public CadreCalcul readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                // Enum.valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when the value is null.
                return CadreCalcul.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    /**
     * Saved by constant name in the same way as CadreCalcul. Codes 0 and 1 follow declaration
     * order, and PAR_COUCHES is the default both for new variants and for files without the
     * element.
     */
    public enum TraitementDonnees implements XMLExportable2<TraitementDonnees, TraitementDonnees.TraitementDonneesImporter>, CodeableEnum {
        PAR_COUCHES(Resource.getLabel("traitement_donnees_par_couches"), 0),
        PAR_MESURES(Resource.getLabel("traitement_donnees_par_mesures"), 1);

        private final String _nom;
        private final int _code;

        TraitementDonnees(String nom, int code) {
            _nom = nom;
            _code = code;
        }

        @Override
        public String toString() {
            return _nom;
        }

        @Override
        public int getCode() {
            return _code;
        }

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class TraitementDonneesImporter implements XMLImporter2<TraitementDonnees> {
            @Override
            public TraitementDonnees readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                // Same lookup as the other enum importers: the exact constant name or an exception
                // from valueOf.
                return TraitementDonnees.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    /**
     * Calculation criterion, saved by constant name. The codes do not follow declaration order:
     * DEFINED_CONSTRAINT is 0, DEFINED_LOAD 1 and DEFINED_LENGTH 2. Use getCode rather than
     * ordinal() wherever the integer matters.
     */
    public enum Criterion implements XMLExportable2<Criterion, Criterion.CriterionImporter>, CodeableEnum {
        DEFINED_LOAD {
            @Override
            public String toString() {
                return Resource.getLabel("charge_imposee");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, DEFINED_CONSTRAINT {
            @Override
            public String toString() {
                return Resource.getLabel("contrainte_imposee");
            }

            @Override
            public int getCode() {
                return 0;
            }
        }, DEFINED_LENGTH {
            @Override
            public String toString() {
                return Resource.getLabel("longueur_imposee");
            }

            @Override
            public int getCode() {
                return 2;
            }
        };

        /**
         * Maps the boolean attribute found in some files: true gives DEFINED_LOAD and false gives
         * DEFINED_LENGTH.
         */
        public static Criterion getCriterionFor(boolean oldValue) {
            return oldValue ? DEFINED_LOAD : DEFINED_LENGTH;
        }

        /**
         * Redeclared abstract so that every constant must supply its own label.
         */
        @Override
        public abstract String toString();

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class CriterionImporter implements XMLImporter2<Criterion> {

            @Override
            public Criterion readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                // Handles only the child-element form; FondprofVariantImporter itself handles the
                // boolean-attribute form before reaching here.
                return Criterion.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    /**
     * A named group of combinations, each holding a qs and a qp coefficient. The public static
     * final constants are the only sets XML can name, found by reflection. All but MANUEL are
     * fixed, and MANUEL shows only its first combinationsCount of ten combinations. Sets are
     * shared, so changing MANUEL affects every variant that uses it.
     */
    public static class CoefficientSet extends AbstractModifiable implements XMLExportable2<CoefficientSet, CoefficientSet.CoefficientSetImporter> {
        /**
         * Upper bound for setCombinationsCount and the length of MANUEL's header array.
         */
        private static final int MAX_COMBINATIONS = 10;
        private static final String F62_PIEUX_NOM = Resource.getLabel("f62_pieu");
        private static final String[] _HEADERS_F62_PIEU = {Resource.getLabel("fluage"), Resource.getLabel("els_qp"), Resource.getLabel("els_rare"),
                Resource.getLabel("elu_fond"), Resource.getLabel("elu_acc")};
        private static final String MANUEL_NOM = Resource.getLabel("manuel");
        /**
         * Filled by the static block that follows. MANUEL is declared after that block, and static
         * initialisers run in textual order, so the names exist before MANUEL reads them.
         */
        private static final String[] _HEADERS_MANUEL = new String[MAX_COMBINATIONS];

        static {
            for(int i=1; i<=MAX_COMBINATIONS; i++) {
                // Pads numbers below 10 with a zero: i=3 gives coef03 and i=10 gives coef10.
                _HEADERS_MANUEL[i-1] = "coef" + (i<10?"0":"") + i;
            }
        }

        private static final String F62_MICROPIEUX_NOM = Resource.getLabel("f62_micropieu");

        private static final String DTU132_NOM = Resource.getLabel("dtu_13_2");
        private static final String[] _HEADERS_DTU132 = {Resource.getLabel("els"), Resource.getLabel("elu")};

        /**
         * Each constant passes parallel arrays: names, qs values and qp values, one entry per
         * combination. The constructor indexes the qs and qp arrays by name position, so both must
         * be at least as long as the names array.
         */
        public static final CoefficientSet F62_PIEUX_COMPR_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, false);
        public static final CoefficientSet F62_PIEUX_COMPR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, new double[]{0.5, 0.36, 0.45, 0.71, 0.83}, false);
        public static final CoefficientSet F62_PIEUX_EXTR_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0, 0.5, 0.71, 0.77}, new double[]{0, 0, 0, 0, 0}, false);
        public static final CoefficientSet F62_PIEUX_EXTR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0, 0.5, 0.71, 0.77}, new double[]{0, 0, 0, 0, 0}, false);
        public static final CoefficientSet F62_MICROPIEUX = new CoefficientSet(F62_MICROPIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, new double[]{0, 0, 0, 0, 0}, false);
        public static final CoefficientSet DTU132_COMP = new CoefficientSet(DTU132_NOM, _HEADERS_DTU132, new double[]{0.5, 0.75}, new double[]{0.33, 0.5}, false);
        public static final CoefficientSet DTU132_EXTR = new CoefficientSet(DTU132_NOM, _HEADERS_DTU132, new double[]{0.5, 0.75}, new double[]{0, 0}, false);
        /**
         * The only editable set: ten combinations whose qs and qp all start at 1. The importer
         * overwrites the values in place.
         */
        public static final CoefficientSet MANUEL = new CoefficientSet(MANUEL_NOM, _HEADERS_MANUEL,
                new double[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, new double[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, true);

        private final String _nom;
        private final ArrayList<Combination> combinations;
        private final boolean _isEditable;
        /**
         * Only the editable set uses it: getCombinationsCount and getCombinations ignore it for
         * fixed sets, though getXMLForm writes it for every set. It starts at 1.
         */
        private int combinationsCount;

        /**
         * Adds one combination per name, with ids equal to the positions 0, 1, 2 and so on, and
         * records whether the set may be edited.
         */
        private CoefficientSet(String nom, String[] combinationsNames, double[] qss, double[] qps, boolean editable) {
            combinations = new ArrayList<Combination>(combinationsNames.length);
            _nom = nom;

            for (int i = 0; i < combinationsNames.length; i++) {
                addCombination(combinationsNames[i], qss[i], qps[i], i);
            }

            _isEditable = editable;
            combinationsCount = 1;
        }

        /**
         * Builds an independent set with new Combination objects that carry the same names and
         * values. Lookups in this class compare by identity, so getCombinationLocation does not
         * find the copy's combinations and getXMLForm writes an empty value for it.
         */
        private CoefficientSet getClone() {
            String[] names = new String[combinations.size()];
            double[] qss = new double[combinations.size()];
            double[] qps = new double[combinations.size()];

            for (int i = 0; i < combinations.size(); i++) {
                names[i] = combinations.get(i)._nom;
                qss[i] = combinations.get(i)._qs;
                qps[i] = combinations.get(i)._qp;
            }

            return new CoefficientSet(_nom, names, qss, qps, _isEditable);
        }

        public String getNom() {
            return _nom;
        }

        @Override
        public String toString() {
            return getNom();
        }

        /**
         * Fixed sets expose all their combinations; the editable set exposes only the first
         * combinationsCount. Example: MANUEL with a count of 3 returns its first three of ten.
         */
        public Combination[] getCombinations() {
            int nbCombi = isEditable() ? combinationsCount : combinations.size();
            Combination[] res = new Combination[nbCombi];
            for(int i=0; i<nbCombi; i++) {
                res[i] = combinations.get(i);
            }
            return res;
        }

        public boolean canAddCombination() {
            return _isEditable && combinations.size() <= MAX_COMBINATIONS;
        }

        /**
         * Same rule as getCombinations: a fixed set reports its list size, 5 for the F62 sets and
         * 2 for the DTU sets, whatever combinationsCount holds.
         */
        public int getCombinationsCount() {
            if (!_isEditable) {
                return combinations.size();
            }
            return combinationsCount;
        }

        public void setCombinationsCount(int nbCombi) {
            // Accepts only 1 to 10, and only on the editable set; other values and any call on a
            // fixed set are ignored silently. The modified flag is raised only when the value
            // changes.
            if (_isEditable && nbCombi > 0 && nbCombi<=MAX_COMBINATIONS) {
                if (nbCombi != combinationsCount) {
                    setAsModified();
                }
                combinationsCount = nbCombi;
            }
        }

        /**
         * Each add marks the set modified, including the adds made by the constructor.
         */
        private void addCombination(String nomCombinaison, double qs, double qp, int numCombinaison) {
            combinations.add(new Combination(nomCombinaison, qs, qp, numCombinaison));
            setAsModified();
        }

        public String getNom(int i) {
            return combinations.get(i).getNom();
        }

        /**
         * The three setters here act only on the editable set, so the fixed F62 and DTU values
         * cannot change through them. The index is not range-checked, so an index outside the list
         * throws IndexOutOfBoundsException.
         */
        public void setNom(int i, String nom) {
            if (_isEditable) {
                combinations.get(i).setNom(nom);
            }
        }

        /**
         * getFrottement reads the qs of combination i, and getPointe below reads its qp.
         */
        public double getFrottement(int i) {
            return combinations.get(i).getQs();
        }

        public void setFrottement(int i, double qs) {
            if (_isEditable) {
                combinations.get(i).setQs(qs);
            }
        }

        public double getPointe(int i) {
            return combinations.get(i).getQp();
        }

        public void setPointe(int i, double qp) {
            if (_isEditable) {
                combinations.get(i).setQp(qp);
            }
        }

        public boolean isEditable() {
            return _isEditable;
        }

        /**
         * Finds this set's constant name by identity among the public static final fields; any
         * other set writes an empty value that no constant matches on import. For MANUEL alone,
         * the qs and qp of all ten combinations are written as combinaison children; combination
         * names are not saved.
         */
        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            String constantName = null;
            for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet()) {
                if (jeuCoefficientEntry.getValue() == this) {
                    constantName = jeuCoefficientEntry.getKey();
                }
            }
            smartElement.setAttribute2("value", constantName != null ? constantName : "");
            // Written for every set, though only the editable set uses it on reading.
            smartElement.setAttribute2("nbCombinaisons", combinationsCount);
            if (this == MANUEL) {
                for (Combination combination : combinations) {
                    SmartElement combinationElement = new SmartElement("combinaison");
                    combinationElement.setAttribute2("qs", combination.getQs());
                    combinationElement.setAttribute2("qp", combination.getQp());
                    smartElement.addContent2(combinationElement);
                }
            }
            return smartElement;
        }

        /**
         * Reflects over CoefficientSet's declared fields and keeps the public static final ones
         * whose type is exactly CoefficientSet. There are eight, each keyed by field name, such as
         * DTU132_EXTR. A new constant can be saved with no further change, while renaming a
         * constant makes files saved under the old name fail to match.
         */
        public static HashMap<String, CoefficientSet> getAllCoefficientSets() {
            Field[] fields = CoefficientSet.class.getDeclaredFields();
            HashMap<String, CoefficientSet> coefficientSets = new HashMap<String, CoefficientSet>();
            for (Field field : fields) {
                if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers())
                        && Modifier.isFinal(field.getModifiers()) && field.getType().equals(CoefficientSet.class)){
                    try {
                        // A null receiver reads a static field.
                        coefficientSets.put(field.getName(), (CoefficientSet) field.get(null));
                    } catch (Exception e) {
                        //should never happen !
                    }
                }
            }
            return coefficientSets;
        }

        /**
         * Returns four of the eight constants in this fixed order: F62_PIEUX_COMPR_REFOUL,
         * F62_MICROPIEUX, DTU132_COMP, MANUEL.
         */
        public static CoefficientSet[] getCoefficientsTable() {
            CoefficientSet[] tab = new CoefficientSet[4];
            tab[0] = F62_PIEUX_COMPR_REFOUL;
            tab[1] = F62_MICROPIEUX;
            tab[2] = DTU132_COMP;
            tab[3] = MANUEL;
            return tab;
        }

        /**
         * This fixed order gives the first number of combination codes: 0 F62_MICROPIEUX, 1
         * F62_PIEUX_COMPR_NON_REFOUL, 2 F62_PIEUX_COMPR_REFOUL, 3 F62_PIEUX_EXTR_NON_REFOUL, 4
         * F62_PIEUX_EXTR_REFOUL, 5 DTU132_COMP, 6 DTU132_EXTR, 7 MANUEL. Reordering it changes
         * what saved codes mean.
         */
        private static CoefficientSet[] getAllCoefficients() {
            return new CoefficientSet[]{F62_MICROPIEUX, F62_PIEUX_COMPR_NON_REFOUL,
                    F62_PIEUX_COMPR_REFOUL, F62_PIEUX_EXTR_NON_REFOUL, F62_PIEUX_EXTR_REFOUL,
                    DTU132_COMP, DTU132_EXTR, MANUEL};
        }

        /**
         * Searches the sets in getAllCoefficients order, looking only at the visible combinations
         * of each and comparing by identity, and returns the set index, a dash and the combination
         * index. A null, a MANUEL combination beyond its current count, or a combination from a
         * getClone copy is not found and becomes 0-0.
         */
        public static String getCombinationLocation(Combination combi) {
            CoefficientSet[] coeffs = getAllCoefficients();
            for (int i = 0; i < coeffs.length; i++) {
                for (int j = 0; j < coeffs[i].getCombinationsCount(); j++) {
                    if (coeffs[i].getCombinations()[j] == combi) {
                        return i + "-" + j;
                    }
                }
            }
            return "0-0";
        }

        /**
         * Reads the characters before and after the dash as single digits, which covers sets 0 to
         * 7 and combinations 0 to 9. Example: 7-3 gives MANUEL's fourth combination if MANUEL
         * shows at least four; otherwise the index fails. A parse or index failure, or a null or
         * empty code, returns the first combination of the variant's current set.
         */
        public static Combination getCombinationFromCode(FondprofVariant variant, String code) {
            if (code != null && !code.isEmpty()) {
                try {
                    // substring(0, 1) and substring(2, 3) expect the dash at position 1.
                    int jeuCombinaisonsNumber = Integer.parseInt(code.substring(0, 1));
                    int combinaisonNumber = Integer.parseInt(code.substring(2, 3));
                    CoefficientSet[] coeffs = getAllCoefficients();
                    return coeffs[jeuCombinaisonsNumber].getCombinations()[combinaisonNumber];
                } catch (Exception e) {
                    return variant.getCoefficientSet().getCombinations()[0];
                }
            } else {
                return variant.getCoefficientSet().getCombinations()[0];
            }
        }

        /**
         * Looks up the set by the saved constant name and returns the shared static instance, so
         * loading a file updates that constant for every variant and module using it.
         * combinationsCount is written straight into the field, without setCombinationsCount's
         * range check or modified flag. An unmatched name returns null.
         */
        public static class CoefficientSetImporter implements XMLImporter2<CoefficientSet> {

            @Override
            public CoefficientSet readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : CoefficientSet.getAllCoefficientSets().entrySet()) {
                    if (jeuCoefficientEntry.getKey().equals(smartElement.getAttributeValue2("value"))) {
                        CoefficientSet jeuCoefficient = jeuCoefficientEntry.getValue();
                        jeuCoefficient.combinationsCount = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "nbCombinaisons");
                        if (jeuCoefficient == CoefficientSet.MANUEL) {
                            // For MANUEL, the i-th combinaison child overwrites the qs and qp of
                            // the i-th combination. Children past the tenth throw
                            // IndexOutOfBoundsException and are skipped.
                            SmartElement[] combinaisonElements = smartElement.getChildren2("combinaison");
                            for (int i = 0; i < combinaisonElements.length; i++) {
                                try {
                                    jeuCoefficient.combinations.get(i)._qs = combinaisonElements[i].getAttributeValue2(XMLExportablePrototype2.DOUBLE , "qs");
                                    jeuCoefficient.combinations.get(i)._qp = combinaisonElements[i].getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qp");
                                } catch (IndexOutOfBoundsException e) {
                                    //complains silently !
                                }
                            }
                        }
                        return jeuCoefficientEntry.getValue();
                    }
                }
                return null;
            }
        }

        /**
         * Inner class of CoefficientSet. Its setters are private, so only the enclosing set
         * changes the values, and only when it is editable. Each setter marks the combination
         * modified on a change. _id is the position given at construction and never changes.
         */
        public class Combination extends AbstractModifiable {
            private String _nom;
            private double _qs;
            private double _qp;
            private final int _id;

            Combination(String nom, double qs, double qp, int id) {
                _nom = nom;
                _qs = qs;
                _qp = qp;
                _id = id;
            }

            @Override
            public String toString() {
                return _nom;
            }

            public String getNom() {
                return _nom;
            }

            private void setNom(String _nom) {
                // Names are compared with equals and numbers with exact ==; only a real change
                // marks the combination modified.
                if (!this._nom.equals(_nom)) {
                    setAsModified();
                }
                this._nom = _nom;
            }

            public int getId() {
                return _id;
            }

            public double getQp() {
                return _qp;
            }

            private void setQp(double _qp) {
                if (this._qp != _qp) {
                    setAsModified();
                }
                this._qp = _qp;
            }

            public double getQs() {
                return _qs;
            }

            private void setQs(double _qs) {
                if (this._qs != _qs) {
                    setAsModified();
                }
                this._qs = _qs;
            }
        }
    }

    /**
     * Pairs a message with a Swing Style. The EC7 tables return shared Comment constants. equals
     * requires another Comment with an equal message and a style that Style.isEqual, which
     * compares attribute sets, reports as equal.
     */
    public static class Comment {
        private final String message;

        private final Style style;

        public Comment(String message, Style style) {
            this.message = message;
            this.style = style;
        }

        public String getMessage() {
            return message;
        }

        public Style getStyle() {
            return style;
        }

        @Override
        public boolean equals(Object obj) {
            // instanceof is false for null, so equals(null) returns false before any field is
            // read.
            if (!(obj instanceof Comment)) return false;

            Comment anotherComment = (Comment) obj;
            if (!anotherComment.message.equals(this.message)) return false;
            if (!anotherComment.style.isEqual(this.style)) return false;
            return true;
        }
    }

    /*
     * EC7 pile classes: each class gives its pile categories and, per soil type,
     * the maximum kp and kc values together with the notes that apply to them.
     */
    public static enum EC7PileClass implements XMLEnumExportable<EC7PileClass> {
        /**
         * Class 1 lists categories 1 to 5, 17 and 18, and each of those returns _1 from
         * getPileClass, so the mapping agrees in both directions. Its kp maxima run from 1.1 for
         * sands to 1.45 for chalk, marl and rock.
         */
        _1 {
            @Override
            public String toString() {
                return "1 - " + Resource.getLabel("classe_1_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._1,
                        EC7PileCategory._2,
                        EC7PileCategory._3,
                        EC7PileCategory._4,
                        EC7PileCategory._5,
                        EC7PileCategory._17,
                        EC7PileCategory._18
                };
            }

            // Clay-silt and the clay-tendency intermediate soil share 1.15; sands and the
            // sand-tendency intermediate soil share 1.1. The seven tests cover every
            // EC7PressiometricalSoilType constant, so NaN comes only from null.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.45d;
                }
                return Double.NaN;
            }

            // Every soil gets notes C then B, and weathered rock adds A as a third entry. A new
            // array is built on each call, though its Comment elements are shared constants.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // Penetrometric maxima: 0.4 for clay-silt, 0.2 for sands, 0.3 for intermediate soils,
            // chalk, marl and rock. The six tests cover every EC7PenetrometricalSoilType, so NaN
            // comes only from null.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.2d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.3d;
                }
                return Double.NaN;
            }

            // Uses the KP note names, but COMMENT_KC_MAX_B and COMMENT_KC_MAX_C alias those same
            // objects, so the result matches what the KC names give. Rock adds COMMENT_KC_MAX_A,
            // which is its own Comment.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 2 holds only category 6, which returns _2 from getPileClass. Its kp maxima exceed
         * class 1's for every soil; for example sands get 1.65 against 1.1.
         */
        _2 {
            @Override
            public String toString() {
                return "2 - " + Resource.getLabel("classe_2_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._6
                };
            }

            // 1.3 for the clay types, 1.65 for the sand types, 1.6 for chalk and marl, and 2.0 for
            // weathered rock, the highest value in this class.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.3d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.3d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.65d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.65d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.6d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.6d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 2.0d;
                }
                return Double.NaN;
            }

            // Note C only, with A added for weathered rock. Unlike classes 1 and 8, class 2
            // carries no B note.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // 0.45 for clay-silt, 0.25 for sands and 0.3 for the four other types.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.45d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.25d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.3d;
                }
                return Double.NaN;
            }

            // The KC C note for every soil, plus KC A for weathered rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 3 holds categories 7 and 8, which both return _3. Its sands value, 3.2, is the
         * highest kp maximum of any class.
         */
        _3 {
            @Override
            public String toString() {
                return "3 - " + Resource.getLabel("classe_3_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._7,
                        EC7PileCategory._8
                };
            }

            // 1.55 for the clay types, 3.2 for the sand types; chalk at 2.35 differs from marl and
            // rock at 2.1.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.55d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.55d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 3.2d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 3.2d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 2.35d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 2.1d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 2.1d;
                }
                return Double.NaN;
            }

            // Same note pattern as classes 2 and 4: C for every soil, A added for rock.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // 0.5 for clay-silt, intermediate soils and sands, 0.4 for chalk, 0.35 for marl and
            // rock.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.50d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.50d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.50d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.35d;
                }
                return Double.NaN;
            }

            // The KC C note everywhere, with KC A appended only for weathered rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }

        },
        /**
         * Class 4 holds categories 9 to 12, each returning _4 from getPileClass.
         */
        _4 {
            @Override
            public String toString() {
                return "4 - " + Resource.getLabel("classe_4_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._9,
                        EC7PileCategory._10,
                        EC7PileCategory._11,
                        EC7PileCategory._12
                };
            }

            // 1.35 for the clay types, 3.1 for the sand types, and 2.3 for chalk, marl and rock
            // alike.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.35d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.35d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 2.3d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 2.3d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 2.3d;
                }
                return Double.NaN;
            }

            // Note C for every soil; A is added only for weathered rock.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // 0.45 for clay-silt and 0.40 for every other penetrometric soil type.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.45d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.40d;
                }
                return Double.NaN;
            }

            // Same KC pattern as classes 2 and 3: C everywhere, A for rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 5 holds category 13 only. Its notes put the sharp note after C for every soil,
         * with A after both for rock.
         */
        _5 {
            @Override
            public String toString() {
                return "5 - " + Resource.getLabel("classe_5_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._13
                };
            }

            // From 1.0 for the clay types up to 1.9 for the sand types; rock, at 1.2, sits below
            // chalk and marl at 1.4.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.9d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.9d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.4d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.4d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.2d;
                }
                return Double.NaN;
            }

            // Two notes per soil, C then SHARP; weathered rock gets a third, A.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // 0.35 clay-silt, 0.30 intermediate, 0.25 sands, and 0.15 for chalk, marl and rock.
            // The 0.15 for chalk equals CRAIE's getKcMin.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.30d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.25d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.15d;
                }
                return Double.NaN;
            }

            // KC C then KC SHARP for every soil, with KC A added for rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 6 holds categories 14 and 15. Its notes follow class 5: C and SHARP for each soil,
         * A added for rock.
         */
        _6 {
            @Override
            public String toString() {
                return "6 - " + Resource.getLabel("classe_6_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._14,
                        EC7PileCategory._15
                };
            }

            // Marl at 2.2 exceeds chalk at 1.7 and rock at 1.5 here, while the sand types reach
            // 3.1.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.2d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.2d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.7d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 2.2d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.5d;
                }
                return Double.NaN;
            }

            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // 0.4 for clay-silt, intermediate soils and sands, 0.35 for chalk, and 0.2 for marl
            // and rock.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.2d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.2d;
                }
                return Double.NaN;
            }

            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 7 holds category 16 only. Every pressiometric soil gets kp 1.0 except weathered
         * rock at 1.2.
         */
        _7 {
            @Override
            public String toString() {
                return "7 - " + Resource.getLabel("classe_7_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._16
                };
            }

            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.2d;
                }
                return Double.NaN;
            }

            // C and SHARP for every soil, with A appended for rock, as in classes 5 and 6.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // 0.35 clay-silt, 0.25 intermediate, 0.15 for the other four. Sands therefore get a
            // maximum of 0.15 against SABLES_GRAVES.getKcMin of 0.1.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.25d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.15d;
                }
                return Double.NaN;
            }

            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 8 holds categories 19 and 20. Its kp maxima and kp notes match class 1 exactly.
         * Its kc values differ for clay-silt (0.45 against 0.4) and for rock (0.25 against 0.3).
         */
        _8 {
            @Override
            public String toString() {
                return "8 - " + Resource.getLabel("classe_8_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._19,
                        EC7PileCategory._20
                };
            }

            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.45d;
                }
                return Double.NaN;
            }

            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.45d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.2d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.25d;
                }
                return Double.NaN;
            }

            // Same C, B, A sequence as class 1, written with the KC alias names, which refer to
            // the same objects.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B,
                            COMMENT_KC_MAX_A
                    };
                }

                return new Comment[]{};
            }
        };

        /**
         * Declared after the constants. The constant bodies read these fields only when their
         * methods run, which is after enum initialisation, so returned arrays never hold null.
         */
        private static final Comment COMMENT_KP_MAX_SHARP = new Comment(Resource.getLabel("comment_kp_max_sharp"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_A = new Comment(Resource.getLabel("comment_kp_max_a"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_B = new Comment(Resource.getLabel("comment_kp_max_b"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_C = new Comment(Resource.getLabel("comment_kp_max_c"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_D = new Comment(Resource.getLabel("comment_kp_max_d"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KC_MAX_SHARP = new Comment(Resource.getLabel("comment_kc_max_sharp"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KC_MAX_A = new Comment(Resource.getLabel("comment_kc_max_a"), GUIConstants.NORMAL_STYLE);
        /**
         * The KC B and C notes are the same objects as the KP ones, so == and equals both treat
         * them as one note. SHARP, A and D have their own KC objects.
         */
        private static final Comment COMMENT_KC_MAX_B = COMMENT_KP_MAX_B;
        private static final Comment COMMENT_KC_MAX_C = COMMENT_KP_MAX_C;
        private static final Comment COMMENT_KC_MAX_D = new Comment(Resource.getLabel("comment_kc_max_d"), GUIConstants.NORMAL_STYLE);

        /**
         * Every constant supplies all five lookups. kp uses the pressiometric soil enum and kc the
         * penetrometric one, so the two families cannot be mixed by mistake.
         */
        public abstract EC7PileCategory[] getPileCategories();

        public abstract double getKpMax(EC7PressiometricalSoilType soilType);

        public abstract Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType);

        public abstract double getKcMax(EC7PenetrometricalSoilType soilType);

        public abstract Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType);
    }

	/**
	 * toString gives the displayed standard. NF_EN_1536 is returned by categories 1 to 6,
	 * NF_EN_12699 by categories 7 to 16, and the combined constant by categories 17 to 20.
	 */
	public static enum EC7ReferenceStandard implements XMLEnumExportable<EC7ReferenceStandard> {
		NF_EN_1536 {
			@Override
			public String toString() {
				return "NF EN 1536";
			}
		},
		NF_EN_12699 {
			@Override
			public String toString() {
				return "NF EN 12699";
			}
		},
		/**
		 * NF EN 1536/14199/12699
		 */
		NF_EN_1536_14199_12699 {
			@Override
			public String toString() {
				return "NF EN 1536/14199/12699";
			}
		};
	}

	/**
	 * This enum has exactly four constants. Every weighting chain in this file tests all four and
	 * falls back to NaN, which therefore happens only for null.

	/**
	 * toString returns the bare category number, so "10" and "1" differ only by the digit count.
	 * Compare constants, not strings.
	 */
	public static enum EC7PileCategory implements XMLEnumExportable<EC7PileCategory> {
		/**
		 * Category 1 owns the full weighting table. Categories 2 to 6 delegate both weightings to
		 * it, and categories 7 and 10 reuse parts of it. It belongs to class 1, follows NF EN
		 * 1536, and allows both anchoring in chalk and a lengthy pile.
		 */
		_1 {
			@Override
			public String toString() {
				return "1";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_1_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FS";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return true;
			}
			// Walks loading, test type, chalk anchoring, then combination. Example: compression,
			// pressiometer, no chalk anchoring, ELU_FOND gives 0.719; the same case anchored in
			// chalk gives 0.590. Each chain tests all four combinations, so NaN comes only from
			// null.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.503;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.615;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.719;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.791;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							// Chalk anchoring lowers every factor; ELS_QP drops from 0.503 to
							// 0.413.
							if(combination==EC7Combination.ELS_QP)
								return 0.413;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.505;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.590;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.649;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.490;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.599;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.700;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.770;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.399;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.488;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.570;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.627;
							else
								return Double.NaN;
						}
					}
				}
				else {//à l'arrachement
					// For the same case, extraction factors are smaller than compression ones:
					// pressiometer, no chalk, ELS_QP gives 0.303 here against 0.503 in
					// compression.
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.303;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.413;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.565;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.618;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.250;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.340;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.465;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.509;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.293;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.399;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.545;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.597;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.242;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.331;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.452;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.495;
							else
								return Double.NaN;
						}
					}
				}
			}
			// In compression, only the two ELS combinations weight the tip below the shaft.
			// Pressiometer, no chalk, ELS_QP gives 0.359 against 0.503 on qs, while ELU_FOND and
			// ELU_ACC equal the qs factors, 0.719 and 0.791.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.359;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.439;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.719;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.791;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.295;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.361;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.590;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.649;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.350;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.428;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.700;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.770;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.285;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.348;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.570;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.627;
							else
								return Double.NaN;
						}
					}
				}
				else {//à l'arrachement
					// In extraction every combination weights the tip by 0.0, and null still gives
					// NaN. Categories that delegate the extraction tip to category 1 inherit these
					// zeros.
					if(combination==EC7Combination.ELS_QP)
						return 0.0;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.0;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.0;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.0;
					else
						return Double.NaN;
				}
			}
			// 90 for the clay group and for sands, 200 for chalk and rock, 170 for marl. The first
			// test groups the sand-tendency intermediate soil with the clays, while getAlphaPs
			// groups it with the sands; both groupings give the same results here, but edits must
			// respect each.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// 1.1 for the clay types, 1 for the sand types, then 1.8 chalk, 1.5 marl and 1.6 rock;
			// NaN only for null.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.1;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.6;
				else
					return Double.NaN;
			}
			// Every soil gets the double-sharp note, the one built with RED_STYLE; null gets an
			// empty array.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
			// Penetrometric ceilings mirror the pressiometric ones: 90 for clay-silt, intermediate
			// soils and sands, 200 for chalk and rock, 170 for marl.
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// Rises from 0.55 for clay-silt through 0.65 and 0.7 to 0.8 for chalk, then 1.4 for
			// marl and 1.5 for rock.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.4;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.5;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 2 differs from category 1 only in its label, abbreviation and some alpha
		 * values. Its weightings delegate to category 1, and its qs ceilings and notes are the
		 * same.
		 */
		_2 {
			@Override
			public String toString() {
				return "2";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_2_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FB";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return true;
			}
			// Delegates to category 1, so the shaft factors are identical; for example
			// compression, pressiometer, no chalk, ELS_CARAC gives 0.615.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// 1.25 for the clay types and 1.4 for the sand types differ from category 1; chalk
			// 1.8, marl 1.5 and rock 1.6 are the same.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.6;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// 0.65, 0.8 and 1 for the three finer types, then the same 0.8, 1.4 and 1.5 as
			// category 1.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.4;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.5;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 3: class 1, NF EN 1536, chalk anchoring allowed but no lengthy pile. Its
		 * weightings come from category 1. Every qsl note array is empty, and weathered rock has
		 * neither a ceiling nor an alpha.
		 */
		_3 {
			@Override
			public String toString() {
				return "3";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_3_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FTP";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 50 for every soil except marl at 90; the rock branch returns NaN, just as null does.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.7 for the clay types, 0.6 for the sand types, 0.5 chalk, 0.9 marl; rock and null
			// give NaN.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.5;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// Every branch returns an empty array, so category 3 shows no qsl notes for any soil.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
			// Matches the pressiometric ceilings: 50 for the four lighter soils, 90 for marl, NaN
			// for rock.
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.35 clay-silt, 0.4 intermediate and sands, 0.25 chalk, 0.85 marl; rock gives NaN.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.35;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.25;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 4: class 1, NF EN 1536. Like category 3 it allows no lengthy pile and has no
		 * qsl notes, but its ceilings are higher.
		 */
		_4 {
			@Override
			public String toString() {
				return "4";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_4_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FTR";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for the clay group and sands, 170 for chalk and marl; rock gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 1.25 for the clay types, 1.4 for the sand types, 1.7 chalk, 1.4 marl; rock gives
			// NaN.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.7;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.65, 0.8 and 1 for the three finer types, 0.75 for chalk and 0.13 for marl; rock
			// gives NaN.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.75;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.13;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 5: class 1, lengthy pile allowed, three abbreviations in one string. Only the
		 * finer soils have values; the others return NaN but still receive the double-sharp note.
		 */
		_5 {
			@Override
			public String toString() {
				return "5";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_5_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FSR, FBR, PU";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return true;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// The sand-tendency intermediate soil falls into the first test and gets 90 here,
			// while getAlphaPs returns NaN for it.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 1.3 only for clay-silt and the clay-tendency intermediate soil; every other soil
			// returns NaN.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.3;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.3;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.7 for clay-silt and 0.85 for intermediate soils; the other four return NaN.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 6 is the only member of class 2. It uses category 1's weightings and attaches
		 * COMMENT_CATEGORY_6 to every soil.
		 */
		_6 {
			@Override
			public String toString() {
				return "6";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._2;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_6_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FTC, FTCD";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for the clay group, 170 for sands, 200 for chalk, marl and rock.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 170;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// 1.5 for the clay types, 1.8 for the sand types, 2.1 chalk, 1.6 marl and rock.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.6;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.6;
				else
					return Double.NaN;
			}
			// One note, COMMENT_CATEGORY_6, for every soil; null gets an empty array.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// 0.75, 0.9 and 1.25 for the finer types, 0.95 chalk, 1.5 marl and rock.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.75;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.9;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1.25;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.5;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 7's qs weighting is category 1's. In compression its qp weighting repeats
		 * category 1's qs factors, so shaft and tip get the same factor. Categories 8, 9, 11 to 14
		 * and 16 delegate both weightings here.
		 */
		_7 {
			@Override
			public String toString() {
				return "7";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._3;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_7_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "VM";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Example: compression, penetrometer, chalk anchoring, ELS_QP returns 0.399, where
			// category 1 gives 0.285 on the tip. Extraction falls through to category 1 and yields
			// 0.0.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.503;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.615;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.719;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.791;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.413;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.505;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.590;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.649;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.490;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.599;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.700;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.770;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.399;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.488;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.570;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.627;
							else
								return Double.NaN;
						}
					}
				}
				else //à l'arrachement
					return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 130 for the clay group, 200 sands, 170 chalk and marl; rock gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 130;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 200;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 1.9 for the clay types, 2.1 for the sand types, 1.7 for chalk and marl; rock gives
			// NaN.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.9;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.9;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.7;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.7;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// COMMENT_CATEGORY_7 for every soil, including weathered rock, which has no values.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.95, 1.15 and 1.45 for the finer types, 0.75 chalk, 1.6 marl; rock gives NaN.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.15;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1.45;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.75;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.6;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 8: class 3, NF EN 12699. Its weightings delegate to category 7, and it has no
		 * qsl notes.
		 */
		_8 {
			@Override
			public String toString() {
				return "8";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._3;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_8_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "VT";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Two-step delegation: category 7 takes the shaft factor from category 1, so
			// compression, pressiometer, no chalk, ELS_QP gives 0.503 here.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 50 for the clay group, 90 for sands, chalk and marl; rock gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.6 for the clay and sand types, 1 chalk, 0.7 marl.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.3, 0.35 and 0.4 for the finer types, 0.45 chalk, 0.65 marl.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.3;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.35;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.45;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 9: class 4. Its weightings come from category 7, and every soil gets the
		 * double-star note.
		 */
		_9 {
			@Override
			public String toString() {
				return "9";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_9_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BPF, BPR";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 130 for the clay group and sands, 90 for chalk and marl; rock gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 130;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 1.1 for the clay types, 1.4 for the sand types, 1 chalk, 0.9 marl.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.1;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.55, 0.65 and 1 for the finer types, 0.45 chalk, 0.85 marl.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.45;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 10 has its own weighting table, which ignores the test type and chalk
		 * anchoring. Category 15 and category 17 use it, and categories 18 to 20 reach it through
		 * 17. Anchoring in chalk is not possible for this category.
		 */
		_10 {
			@Override
			public String toString() {
				return "10";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_10_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BE";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Compression gives 0.289, 0.354, 0.413 and 0.455 for the four combinations in order;
			// extraction gives 0.212, 0.289, 0.395 and 0.433. Example: category 15 in extraction
			// under ELU_FOND gets 0.395 from here.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(combination==EC7Combination.ELS_QP)
						return 0.289;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.354;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.413;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.455;
					else
						return Double.NaN;
				}
				else {//à l'arrachement
					if(combination==EC7Combination.ELS_QP)
						return 0.212;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.289;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.395;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.433;
					else
						return Double.NaN;
				}
			}
			// In compression the tip factor equals the shaft factor for each combination;
			// extraction goes to category 1 and gives 0.0.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(combination==EC7Combination.ELS_QP)
						return 0.289;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.354;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.413;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.455;
					else
						return Double.NaN;
				}
				else //à l'arrachement
					return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 170 for the clay group, 260 sands, 200 chalk and marl; rock gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 170;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 260;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 2 for the clay types, 2.1 for the sand types, 1.9 chalk, 1.6 marl.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 2;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.9;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.6;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// Two notes per soil: double-star, then the note shared with categories 15, 19 and 20.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 260;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 1, 1.2 and 1.45 for the finer types, 0.85 chalk, 1.5 marl.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.2;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1.45;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 11: class 4, weightings from category 7, double-star note on every soil.
		 */
		_11 {
			@Override
			public String toString() {
				return "11";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_11_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BM";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for the clay group, 130 sands, 260 chalk, 200 marl; chalk is the highest ceiling
			// here.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 260;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 1.2 for the clay types, 1.4 for the sand types, 2.1 chalk, 1 marl.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 260;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.6, 0.7 and 1 for the finer types, then 0.95 for chalk and for marl.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.6;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 12: class 4, weightings from category 7. Chalk is its weakest soil, with
		 * ceiling 50 and alpha 0.4.
		 */
		_12 {
			@Override
			public String toString() {
				return "12";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_12_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BAF";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for every soil except chalk at 50; rock gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.8 for the clay types, 1.2 for the sand types, 0.4 chalk, 0.9 marl.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.8;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// 0.4, 0.5 and 0.85 for the finer types, 0.2 chalk, 0.85 marl.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.5;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.2;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 13 is the only member of class 5. It takes its weightings from category 7 and
		 * has values for every soil, including rock. Each soil gets two notes: double-star, then
		 * sharp.
		 */
		_13 {
			@Override
			public String toString() {
				return "13";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._5;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_13_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BAO";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for the clay group, 50 for sands and chalk, 90 for marl and rock.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			// 1.2 for the clay types, 0.7 for the sand types, 0.5 chalk, 1 for marl and rock.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.5;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			// 0.6, 0.7 and 0.5 for the finer types, 0.25 chalk, 0.95 for marl and rock.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.6;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.5;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.25;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 0.95;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 14: class 6, weightings from category 7, the same note pair as category 13.
		 */
		_14 {
			@Override
			public String toString() {
				return "14";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._6;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_14_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "HB";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for the clay group, 130 sands, 50 chalk, 90 for marl and rock.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			// 1.1 for the clay types, 1 for the sand types, 0.4 chalk, 1 marl, 0.9 rock.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.1;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 0.9;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			// 0.55, 0.65 and 0.7 for the finer types, 0.2 chalk, 0.95 marl, 0.85 rock.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.2;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 0.85;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 15: class 6, weightings from category 10, no chalk anchoring. Its ceilings and
		 * alpha values equal category 19's for both test types.
		 */
		_15 {
			@Override
			public String toString() {
				return "15";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._6;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_15_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "HBi";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Uses category 10's table, so the test type and the chalk flag have no effect on the
			// result.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _10.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _10.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 2.7;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.9;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.4;
				else
					return Double.NaN;
			}
			// Double-star plus the 10-15-19-20 note; category 19, with the same values, shows only
			// the latter.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1.35;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.6;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 2;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 1.1;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.25;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.25;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 16 is the only member of class 7, with weightings from category 7 and the
		 * double-star and sharp notes.
		 */
		_16 {
			@Override
			public String toString() {
				return "16";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._7;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_16_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "PP";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 90 for the clay group, 50 for sands and chalk, 90 for marl and rock, the same
			// ceilings as category 13.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			// 0.9 for the clay types, 0.8 for the sand types, 0.4 chalk, 1.2 for marl and rock.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.8;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.2;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			// 0.45, 0.55 and 0.55 for the finer types, 0.2 chalk, 1.25 marl, 1.15 rock.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.45;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.2;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.25;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.15;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 17 belongs to class 1, yet every ceiling and alpha lookup returns NaN and only
		 * the 17-18 note is returned. Its shaft weighting comes from category 10, and its tip gets
		 * 0.0 in both compression and extraction.
		 */
		_17 {
			@Override
			public String toString() {
				return "17";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_17_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "M1";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Example: compression with ELS_CARAC gives category 10's 0.354.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _10.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Compression returns 0.0 for all four combinations. Extraction goes through category
			// 10 to category 1 and also ends at 0.0, so the tip weighting is zero for categories
			// 17 to 20.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(combination==EC7Combination.ELS_QP)
						return 0.0;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.0;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.0;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.0;
					else
						return Double.NaN;
				}
				else //à l'arrachement
					return _10.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Every branch, including null, returns NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// The 17-18 note for every soil type; null alone gets an empty array.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 18 mirrors category 17: its weightings delegate there, every ceiling and alpha
		 * is NaN, and the 17-18 note is attached.
		 */
		_18 {
			@Override
			public String toString() {
				return "18";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_18_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "M2";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 19: class 8. Its weightings come through category 17, so the shaft uses
		 * category 10's table and the tip weighting is always 0.0.
		 */
		_19 {
			@Override
			public String toString() {
				return "19";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._8;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_19_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "PIGU, MIGU";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Delegation runs 19 to 17 to 10: compression with ELU_ACC gives 0.455.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 200 for the clay group, 380 sands, 320 for chalk, marl and rock.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 2.7;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.9;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.4;
				else
					return Double.NaN;
			}
			// Only the 10-15-19-20 note, with no double-star note, unlike category 15.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1.35;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.6;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 2;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 1.1;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.25;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.25;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 20: class 8, the same weightings as 19, and the highest ceilings in the table.
		 */
		_20 {
			@Override
			public String toString() {
				return "20";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._8;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_20_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "PIRS, MIRS";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// 200 for the clay group, 440 for sands, chalk and marl, and 500 for rock.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 440;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 440;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 440;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 500;
				else
					return Double.NaN;
			}
			// 3.4 for the clay types, 3.8 for the sand types, 3.1 for chalk, marl and rock.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 3.4;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 3.8;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 3.1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 3.1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 3.1;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 440;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 440;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 440;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 500;
				else
					return Double.NaN;
			}
			// 1.7, 2.05 and 2.65 for the finer types, 1.4 chalk, 2.9 for marl and rock.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1.7;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 2.05;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 2.65;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 1.4;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.9;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.9;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		};

		public abstract EC7PileClass getPileClass();

		public abstract String getTechnicalImplementation();

		public abstract String getAbbreviation();

		public abstract EC7ReferenceStandard getReferenceStandard();

		/**
		 * Categories 10, 15 and 17 to 20 return false; FondprofVariant.setAnchorInChalk does not
		 * consult this.
		 */
		public abstract boolean isAnchorInChalkPossible();
		
		/**
		 * Only categories 1, 2 and 5 return true.
		 */
		public abstract boolean isLengthyPilePossible();

		/**
		 * pileLoading true selects compression, pressiometerTest true the pressiometer branch,
		 * then the chalk flag and the combination pick the factor. Categories 10 and 17 ignore the
		 * test type and chalk flag.
		 */
		public abstract double getPonderationOnQs(
				final boolean pileLoading, 
				final boolean pressiometerTest, 
				final boolean anchorInChalk,
				final EC7Combination combination);
		
		public abstract double getPonderationOnQp(
				final boolean pileLoading, 
				final boolean pressiometerTest, 
				final boolean anchorInChalk,
				final EC7Combination combination);

		/**
		 * The pressiometric and penetrometric lookups are overloads chosen from the argument's
		 * declared type. A bare null argument does not compile, while a null held in a typed
		 * variable reaches the chosen overload and gets NaN or an empty array.
		 */
		public abstract double getQsMax(final EC7PressiometricalSoilType soilType);

		public abstract double getAlphaPs(final EC7PressiometricalSoilType soilType);

		public abstract Comment[] getQslComments(final EC7PressiometricalSoilType soilType);

		public abstract double getQsMax(final EC7PenetrometricalSoilType soilType);

		public abstract double getAlphaPs(EC7PenetrometricalSoilType soilType);

		public abstract Comment[] getQslComments(final EC7PenetrometricalSoilType soilType);

		/**
		 * Declared after the constants whose methods return them. Those methods run only after
		 * enum initialisation, so no array they build holds null. The double-sharp note is the
		 * only one with RED_STYLE.
		 */
		private static final Comment COMMENT_PRESSIOMETRICAL_STAR_STAR = new Comment(Resource.getLabel("comment_pressiometrical_star_star"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP = new Comment(Resource.getLabel("comment_pressiometrical_sharp"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP_SHARP = new Comment(Resource.getLabel("comment_pressiometrical_sharp_sharp"),GUIConstants.RED_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_A = new Comment(Resource.getLabel("comment_pressiometrical_a"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_B = new Comment(Resource.getLabel("comment_pressiometrical_b"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_C = new Comment(Resource.getLabel("comment_pressiometrical_c"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_D = new Comment(Resource.getLabel("comment_pressiometrical_d"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_E = new Comment(Resource.getLabel("comment_pressiometrical_e"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_F = new Comment(Resource.getLabel("comment_pressiometrical_f"),GUIConstants.NORMAL_STYLE);
		
		/**
		 * The penetrometric names alias the pressiometric objects, so the same Comment instance
		 * appears whichever test type asked.
		 */
		private static final Comment COMMENT_PENETROMETRICAL_STAR_STAR = COMMENT_PRESSIOMETRICAL_STAR_STAR;
		private static final Comment COMMENT_PENETROMETRICAL_SHARP = COMMENT_PRESSIOMETRICAL_SHARP;
		private static final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP = COMMENT_PRESSIOMETRICAL_SHARP_SHARP;
		private static final Comment COMMENT_PENETROMETRICAL_A = COMMENT_PRESSIOMETRICAL_A;
		private static final Comment COMMENT_PENETROMETRICAL_B = COMMENT_PRESSIOMETRICAL_B;
		private static final Comment COMMENT_PENETROMETRICAL_C = COMMENT_PRESSIOMETRICAL_C;
		private static final Comment COMMENT_PENETROMETRICAL_D = COMMENT_PRESSIOMETRICAL_D;
		private static final Comment COMMENT_PENETROMETRICAL_E = COMMENT_PRESSIOMETRICAL_E;
		private static final Comment COMMENT_PENETROMETRICAL_F = COMMENT_PRESSIOMETRICAL_F;

		private static final Comment COMMENT_CATEGORY_6 = new Comment(Resource.getLabel("comment_category_6"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_CATEGORY_7 = new Comment(Resource.getLabel("comment_category_7"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_CATEGORY_10_15_19_20 = new Comment(Resource.getLabel("comment_category_10_15_19_20"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_CATEGORY_17_18 = new Comment(Resource.getLabel("comment_category_17_18"),GUIConstants.NORMAL_STYLE);
	}

	/**
	 * Seven pressiometric soil types, each tied to one of five curves: clay-silt and the
	 * clay-tendency type to Q1, the sand-tendency type and sands to Q2, chalk to Q3, marl to Q4,
	 * rock to Q5. Declaration order differs from curve order, so a constant's position is not its
	 * curve number.
	 */
	public enum EC7PressiometricalSoilType implements XMLEnumExportable<EC7PressiometricalSoilType> {
		ARGILE_LIMONS {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},
		SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1b");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},
		SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2b");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},
		SABLES_GRAVES {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},
		CRAIE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_3");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q3;
			}
		},
		MARNE_ET_CALCAIRE_MARNEUX {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_4");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q4;
			}
		},
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_5");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q5;
			}
		};

		/**
		 * Every constant overrides getCurve; toString looks its label up by key on every call.
		 */
		public abstract EC7PressiometricalCurve getCurve();
	}

	/**
	 * Three fixed coefficients per curve, returned by getA, getB and getC; this enum holds only
	 * the values. Q2 and Q5 share A at 0.01, and Q4 and Q5 share B and C at 0.08 and 3. Unlike the
	 * soil enums it does not implement XMLEnumExportable.
	 */
	public enum EC7PressiometricalCurve {
		Q1 {
			public double getA() {
				return 0.003;
			}

			public double getB() {
				return 0.04;
			}

			public double getC() {
				return 3.5;
			}
			
			public String toString() {
				return "Q1";
			}
		},
		Q2 {
			public double getA() {
				return 0.01;
			}

			public double getB() {
				return 0.06;
			}

			public double getC() {
				return 1.2;
			}
			
			public String toString() {
				return "Q2";
			}
		},
		Q3 {
			public double getA() {
				return 0.007;
			}

			public double getB() {
				return 0.07;
			}

			public double getC() {
				return 1.3;
			}
			
			public String toString() {
				return "Q3";
			}			
		},
		Q4 {
			public double getA() {
				return 0.008;
			}

			public double getB() {
				return 0.08;
			}

			public double getC() {
				return 3;
			}
			
			public String toString() {
				return "Q4";
			}			
		},
		Q5 {
			public double getA() {
				return 0.01;
			}

			public double getB() {
				return 0.08;
			}

			public double getC() {
				return 3;
			}
			
			public String toString() {
				return "Q5";
			}			
		};

		public abstract double getA();

		public abstract double getB();

		public abstract double getC();
	}

	/**
	 * Six penetrometric soil types, a separate enum from the pressiometric one even where constant
	 * names match, so one enum's ARGILE_LIMONS never equals the other's. Only three curves are
	 * used: clay-silt Q1, sands Q3, and the other four Q2.
	 */
	public enum EC7PenetrometricalSoilType implements XMLEnumExportable<EC7PenetrometricalSoilType> {
		ARGILE_LIMONS {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_1");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q1;
			}

			// Example: EC7PileClass._1.getKcMax gives 0.4 for this soil, above this 0.3; class 5
			// gives 0.15 for chalk, equal to CRAIE's minimum.
			public double getKcMin() {
				return 0.3d;
			}
		},
		SOLS_INTERMEDIAIRES {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_2");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.2d;
			}
		},
		SABLES_GRAVES {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_3");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q3;
			}

			public double getKcMin() {
				return 0.1d;
			}
		},
		CRAIE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_4");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.15d;
			}
		},
		MARNE_ET_CALCAIRE_MARNEUX {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_5");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.15d;
			}
		},
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_6");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.15d;
			}
		};

		public abstract EC7PenetrometricalCurve getCurve();

		public abstract double getKcMin();
	}

	/**
	 * Three curves with B fixed at 0.1; A and C both fall from Q1 to Q3. These Q1 to Q3 constants
	 * are separate from the pressiometric curve constants of the same names.
	 */
	public enum EC7PenetrometricalCurve {
		Q1 {
			public double getA() {
				return 1.8e-3;
			}

			public double getB() {
				return 0.1;
			}

			public double getC() {
				return 0.4;
			}
			
			public String toString() {
				return "Q1";
			}
		},
		Q2 {
			public double getA() {
				return 1.5e-3;
			}

			public double getB() {
				return 0.1;
			}

			public double getC() {
				return 0.25;
			}
			
			public String toString() {
				return "Q2";
			}
		},
		Q3 {
			public double getA() {
				return 1.2e-3;
			}

			public double getB() {
				return 0.1;
			}

			public double getC() {
				return 0.15;
			}
			
			public String toString() {
				return "Q3";
			}
		};

		public abstract double getA();

		public abstract double getB();

		public abstract double getC();
	}

}
