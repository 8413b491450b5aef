/*
 * Holds the state of one foundation calculation: a terrain, a foundation, a list of load cases and
 * scalar options (calculation step, nearby slope, regulatory framework, soil parameters). Each
 * setter calls setAsModified only when the value really changes. A single current instance lives
 * in the static MODULE field and is replaced by createNewFondsup. Before a run, createInputFiles
 * writes the project's .fs file and a list of paths for the engine; getDecoders then reads the
 * .sci result back. getXMLForm saves the state, and FondsupImporter restores it; the importer
 * registers the "fondsup" reference before loads are read because LoadImporter builds every Load
 * through that instance and converts it according to its loadSystemPolar.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.FSEncoder;
import com.rentatix.file.FondsupSCIDecoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.tablemodel.FondsupSoilTableModel;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.Foundation;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.CodeableEnum;
import com.garralix.DllLink;
import com.garralix.Resource;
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
import java.util.ArrayList;
import java.util.Date;

/**
 * Module bound to the engine executables chosen in getCommand, and also its own XML exporter
 * through FondsupImporter.
 */
public class Fondsup extends Module implements SynchronizableTerrainable, XMLExportable2<Fondsup, Fondsup.FondsupImporter> {


	// Instance courante du module
	public static Fondsup MODULE;

	static {
		// Runs at class load, so MODULE is never null once the class is used.
		createNewFondsup();
	}
	
	

	// Terrain
	private final Terrain terrain; 
	// Pas de discrétisation du calcul
	private double pasCalcul; 
	// Chargement appliqué sur la fondation (plusieurs combinaisons possibles) - ArrayList contenant des Chargement
	private final ArrayList<Load> chargements;
	// Talus à proximité
	private boolean nearSlope;
	// Distance du talus à la fondation (L)
	private double slopeDistance;
	// Angle du talus par rapport à l'horizontal (ß)
	private double slopeAngle;
	// Fondation
	private final Foundation foundation;

	/**
	 * New modules start at 0, while files without an "alpha" attribute are read back as 0.5.
	 */
	private double alpha;

	/**
	 * Set to PAR_COUCHES by the shared constructor, so both new and imported modules start with a
	 * value.
	 */
	private TraitementDonnees _traitementDonnees;

	/**
	 * True means loads are kept as Q and delta; false means they are kept as Qv and Qh;
	 * LoadImporter converts stored loads to match.
	 */
	private boolean loadSystemPolar;

	/**
	 * EC7 for a new module, but F62 for a saved file that lacks the attribute.
	 */
	private RegulatoryFramework regulatoryFramework;

	private boolean databaseSynchronized;

	/**
	 * Created fresh for every instance; it is not saved to XML.
	 */
	private final FondsupSoilTableModel terrainTableModel;

	private boolean pressiometricalMode;

	private EC7PressiometricalSoilCategory pressiometricalSoilCategory;

	private EC7BehaviorType behaviorType;

	private double cohesion;

	private double frictionAngle;

	private double netVolumicWeight;


	// Constructeur privé : crée un terrain et une fondation par défaut si absents
	private Fondsup(Terrain terrain, Foundation foundation) {
		// Only a missing terrain gets the additional layer enabled; a terrain passed in, for
		// example by the importer, is kept exactly as read.
		this.terrain = (terrain == null) ? (new Terrain()) : terrain;
		if (terrain == null) {
			this.terrain.setAdditionalLayerEnabled(true);
		}
		// The default foundation is built on this.terrain, so it shares the terrain held by this
		// module rather than the possibly null argument.
		this.foundation = (foundation == null) ? (new Foundation(this.terrain)) : foundation;
		chargements = new ArrayList<>();
		_traitementDonnees = TraitementDonnees.PAR_COUCHES;
		terrainTableModel = new FondsupSoilTableModel();
	}

	/**
	 * Defaults for a brand-new module: one all-zero load with no combination, EC7, and
	 * pressiometric mode; pasCalcul keeps its field default 0 until set.
	 */
	private Fondsup() {
		this(null, null);
		chargements.add(new Load(0, 0, 0, 0, 0, 0, null));
		loadSystemPolar = true;
		databaseSynchronized = false;
		regulatoryFramework = RegulatoryFramework.EC7;
		pressiometricalMode = true;
		pressiometricalSoilCategory = EC7PressiometricalSoilCategory.ARGILES_LIMONS;
		behaviorType = EC7BehaviorType.RUBBING_BEHAVIOR;
		cohesion = 0;
		frictionAngle = 0;
		netVolumicWeight = 0;
	}
	

	// Remplace l'instance courante du module par une nouvelle
	public static Fondsup createNewFondsup() {
		// Only the static reference changes; any caller still holding the old instance keeps
		// working on it.
		MODULE = new Fondsup();
		return MODULE;
	}
	
	

	@Override
	public DirectTableModel getTerrainTableModel() {
		return terrainTableModel;
	}
	
	@Override
	public boolean isDatabaseSynchronized() {
		return databaseSynchronized;
	}
	
	@Override
	public void setDatabaseSynchronized(boolean zynchronized) {
		// The comparison comes before the assignment, so setting the same value again does not
		// call setAsModified; all the setters below follow this pattern.
		if (databaseSynchronized != zynchronized) setAsModified();
		databaseSynchronized = zynchronized;
	}
	
	
	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		// Only the reference cotation is used, and it sets the final cotation of the terrain's
		// additional layer; cotations by index are ignored.
		return new AdditionalDatabaseSpecialAction(){

			@Override
			public void setReferenceCotation(double referenceCotation) {
				terrain.setAdditionalLayerFinalCotation(referenceCotation);
			}

			@Override
			public void setCotationAt(int index, double cotation) {}
		};
	}

	@Override
	public int getLicenseCode(DllLink.Mode mode) {
		// Returns the same code for every mode.
		return 7;
	}

	@Override
	public String getName() {
		return "Fondsup";
	}

	@Override
	public String getAdditionalName() {
		return "";
	}

	@Override
	public String getExtension() {
		return ".fs";
	}

	/* --------- Exécutable du moteur selon le type de clé --------- */

	@Override
	public String getCommand(DllLink.Mode mode, DllLink.Generation generation) {
		// HASP_HL keys choose between a monopost and a network executable; every other key
		// generation uses the single LDK executable.
		if (generation == DllLink.Generation.HASP_HL) {
			if (mode == DllLink.Mode.MONOPOST_KEY) {
				return "fondsup_m_hl.exe";
			} else {
				return "fondsup_n_hl.exe";
			}
		} else {
			return "fondsup_ldk.exe";
		}
	}

	@Override
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}
	
	
	public boolean isLoadSystemPolar() {
		return loadSystemPolar;
	}
	
	public void setLoadSystemPolar(boolean loadSystemPolar) {
		if (this.loadSystemPolar != loadSystemPolar) setAsModified();
		this.loadSystemPolar = loadSystemPolar;
	}
	
	public RegulatoryFramework getRegulatoryFramework() {
		return regulatoryFramework;
	}
	
	public void setRegulatoryFramework(RegulatoryFramework regulatoryFramework) {
		if (this.regulatoryFramework != regulatoryFramework) setAsModified();
		this.regulatoryFramework = regulatoryFramework;
	}
	
	public boolean isPressiometricalMode() {
		return pressiometricalMode;
	}
	
	public void setPressiometricalMode(boolean pressiometricalMode) {
		if (this.pressiometricalMode != pressiometricalMode) setAsModified();
		this.pressiometricalMode = pressiometricalMode;
	}
	
	public EC7PressiometricalSoilCategory getPressiometricalSoilCategory() {
		return pressiometricalSoilCategory;
	}
	
	public void setPressiometricalSoilCategory(EC7PressiometricalSoilCategory pressiometricalSoilCategory) {
		if (this.pressiometricalSoilCategory != pressiometricalSoilCategory) setAsModified();
		this.pressiometricalSoilCategory = pressiometricalSoilCategory;
	}
	
	public EC7BehaviorType getBehaviorType() {
		return behaviorType;
	}
	
	public void setBehaviorType(EC7BehaviorType behaviorType) {
		if (this.behaviorType != behaviorType) setAsModified();
		this.behaviorType = behaviorType;
	}
	
	public double getCohesion() {
		return cohesion;
	}
	
	public void setCohesion(double cohesion) {
		if (this.cohesion != cohesion) setAsModified();
		this.cohesion = cohesion;
	}
	
	public double getFrictionAngle() {
		return frictionAngle;
	}
	
	public void setFrictionAngle(double frictionAngle) {
		if (this.frictionAngle != frictionAngle) setAsModified();
		this.frictionAngle = frictionAngle;
	}
	
	public double getNetVolumicWeight() {
		return netVolumicWeight;
	}
	
	public void setNetVolumicWeight(double netVolumicWeight) {
		if (this.netVolumicWeight != netVolumicWeight) setAsModified();
		this.netVolumicWeight = netVolumicWeight;
	}



	public double getAlpha() {
		return alpha;
	}

	public void setAlpha(double alpha) {
		if (this.alpha != alpha) setAsModified();
		this.alpha = alpha;
	}

	public boolean isNearSlope() {
		return nearSlope;
	}

	public void setNearSlope(boolean nearSlope) {
		if (this.nearSlope != nearSlope) setAsModified();
		this.nearSlope = nearSlope;
	}

	public double getSlopeAngle() {
		return slopeAngle;
	}

	public void setSlopeAngle(double slopeAngle) {
		if (this.slopeAngle != slopeAngle) setAsModified();
		this.slopeAngle = slopeAngle;
	}

	public double getSlopeDistance() {
		return slopeDistance;
	}

	public void setSlopeDistance(double slopeDistance) {
		if (this.slopeDistance != slopeDistance) setAsModified();
		this.slopeDistance = slopeDistance;
	}

	public double getPasCalcul() {
		return pasCalcul;
	}

	public void setPasCalcul(double pas) {
		// Bounds are exclusive: 0 and 1E7 both throw, while 0.5 or 9999999 are accepted.
		if (pas <= 0 || pas >= 10000000) {
			throw new IllegalArgumentException("<<pas>> must be > 0 and < 1E7");
		}
		// Checked after validation, so a rejected value neither calls setAsModified nor changes
		// the field.
		if (pas != this.pasCalcul) {
			setAsModified();
		}
		this.pasCalcul = pas;
	}

	public void addChargement(double Q, double Qv, double Qh, double delta, double MB, double ML, Combination combination) {
		// Always called, since appending a load is always a change.
		setAsModified();
		chargements.add(new Load(Q, Qv, Qh, delta, MB, ML, combination));
	}

	public Load getChargement(int index) {
		// Indexes start at 0; an index out of range makes ArrayList throw
		// IndexOutOfBoundsException.
		return chargements.get(index);
	}

	public int getNbChargements() {
		return chargements.size();
	}

	public void removeChargementAt(int index) {
		// Removes by position, so later loads shift down by one index.
		setAsModified();
		chargements.remove(index);
	}

	public void removeAllChargements() {
		setAsModified();
		chargements.clear();
	}

	/* Creation du fichier .fs */
	@Override
	protected void createInputFiles(Project project) throws IOException {
		// Création du fichier .fs
		String nomProjetFS = project.getName() + "[FS]";
		// The input file name is the project name plus "[FS]" and the extension; a project named
		// demo in directory D gives D/demo[FS].fs.
		File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetFS + getExtension());
		new FSEncoder().encode(fich); 
		// Génération des fichiers nécéssaires au moteur
		fich = new File(Manager.getEnginesDirectory() + File.separator + "InputFondSupv2.txt");
		// FileWriter below truncates the file anyway, so each run rewrites the whole path list.
		if (!fich.exists()) fich.createNewFile();
		// The list has one quoted absolute path per line.
		BufferedWriter bw = new BufferedWriter(new FileWriter(fich)); // Créé un buffer d'écriture (bw= buffer writer) sur le fich précédemment créé (InputFondSupv2.txt)
		// The lines carry no key naming each path, so the input .fs comes first, followed by .bxt,
		// .H01, .H02 and .Hli, and this order has to be kept.
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFS + getExtension() + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFS + ".bxt" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFS + ".H01" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFS + ".H02" + "\"\n");    
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetFS + ".Hli" + "\"\n");
		// Closing flushes the buffer; nothing reaches disk before this call.
		bw.close(); // On ferme le fichier, on vide le buffer
	}

	@Override
	public String[] getResultFilesNames(Project project) {
		// A null project yields an empty array rather than paths.
		if (project == null) {
			return new String[0];
		}
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[FS]";
		// Index 0 is .resu, 1 is .inf and 2 is .sci; getResultsDate depends on .inf staying at
		// index 1.
		return new String[] { nomProjet + ".resu", nomProjet + ".inf", nomProjet + ".sci"};
	}
	
	@Override
	public Date getResultsDate(Project project) {
		File infFile = new File(getResultFilesNames(project)[1]);
		// The result date is the .inf file's modification time, or null when the engine has not
		// written it yet.
		return (infFile.exists()) ? new Date(infFile.lastModified()) : null;
	}

	/* Rapatrier *.sci */
	@Override
	public Decoder[] getDecoders(Project project) throws IOException {
		// Decodes only the .sci result, using the same name as index 2 of getResultFilesNames.
		return new Decoder[] { new FondsupSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[FS].sci")) };
	}
	
	
	
	
	
	@Override
	public RentatixObject[] getRentatixObjectsToPaint() {
		// Terrain first, then the foundation.
		return new RentatixObject[] { terrain, foundation };
	}
	
	@Override
	public RentatixObjectComparator getRentatixObjectsLogicalComparator() {
		// Ranks by identity: the foundation is 1, the terrain is 2, and any other object, even one
		// equal in content, is 0.
		return new RentatixObjectComparator() {
			protected int getRankOf(RentatixObject rentatixObject) {
				if (rentatixObject == foundation) {
					return 1;
				} else if (rentatixObject == terrain) {
					return 2;
				} else {
					return 0;
				}
			}
		};
	}

	@Override
	public Terrain getTerrain() {
		return terrain;
	}

	public Foundation getFoundation() {
		return foundation;
	}

	
	
	
	public TraitementDonnees getTraitementDonnees() {
		return _traitementDonnees;
	}

	public void setTraitementDonnees(TraitementDonnees traitement) {
		// Stores the new value before calling setAsModified, and does neither when the value is
		// unchanged.
		if (traitement != _traitementDonnees) {
			_traitementDonnees = traitement;
			setAsModified();
		}
	}

	@Override
	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}


	public SmartElement getXMLForm(String name) {
		// Starts from the inherited getXMLForm2 element and adds one "chargement" child per load
		// in list order; every attribute and child name here must match the names FondsupImporter
		// reads.
		SmartElement smartElement = getXMLForm2(name);
		for (Load chargement: chargements) {
			smartElement.addContent2(chargement, "chargement");
		}
		smartElement.addContent2(foundation, "foundation");
		// Saved as "pasDiscretisation"; the importer also accepts "nbPasDiscretisation" and
		// prefers it.
		smartElement.setAttribute2("pasDiscretisation", pasCalcul);
		smartElement.setAttribute2("nearSlope", nearSlope);
		smartElement.setAttribute2("slopeAngle", slopeAngle);
		smartElement.setAttribute2("slopeDistance", slopeDistance);
		smartElement.addContent2(terrain, "terrain");
		smartElement.setAttribute2("alpha", alpha);
		smartElement.addContent2(_traitementDonnees, "traitementDonnees");
		smartElement.setAttribute2("loadSystemPolar", loadSystemPolar);
		smartElement.setAttribute2("regulatoryFramework", regulatoryFramework);
		smartElement.setAttribute2("pressiometricalMode", pressiometricalMode);
		smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
		smartElement.setAttribute2("pressiometricalSoilCategory", pressiometricalSoilCategory);
		smartElement.setAttribute2("behaviorType", behaviorType);
		smartElement.setAttribute2("cohesion", cohesion);
		smartElement.setAttribute2("frictionAngle", frictionAngle);
		smartElement.setAttribute2("netVolumicWeight", netVolumicWeight);
		return smartElement;
	}

	/* -------------------------------- Importers -------------------------------- */
	
	
	public static class FondsupImporter implements XMLExportable2.XMLImporter2<Fondsup> {

		@Override
		public Fondsup readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			// The terrain reference is registered before the foundation is read, so any "terrain"
			// lookup made during that read finds it.
			referencesPackager.addReference("currentModule", "Fondsup");
			Terrain terrain = (Terrain) XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			referencesPackager.addReference("terrain", terrain);
			@SuppressWarnings("deprecation")
			Foundation foundation = (Foundation) XMLUtils.readObjectFrom(Foundation.class, smartElement.getChild2("foundation"), referencesPackager);
			// The two-argument constructor leaves the load list empty and sets none of the options
			// that the no-argument constructor sets, so every field is assigned below.
			Fondsup fondsup = new Fondsup(terrain, foundation);
			// Registered before any load is read, since LoadImporter looks up this instance to
			// build each Load and to read loadSystemPolar.
			referencesPackager.addReference("fondsup", fondsup);	
			fondsup.loadSystemPolar = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "loadSystemPolar", true);
			// For files without loadSystemPolar, the majority of stored loads decides. Loads with
			// qvqh false are counted as polar, and count / 2 uses integer division: with 3 loads
			// and 1 polar, 1 >= 1 gives polar; with no loads, 0 >= 0 also gives polar.
			if (!smartElement.attributeExists2("loadSystemPolar")) {
				int polarCount = 0;
				int count = 0;
				for (SmartElement loadElement: smartElement.getChildren2("chargement")) {
					if (!(Boolean) loadElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "qvqh")) {
						polarCount++;
					}
					count++;
				}
				fondsup.loadSystemPolar = (polarCount >= (count / 2));
			}
			// Read only after loadSystemPolar is final, because LoadImporter converts each load to
			// that system.
			for (SmartElement chargementElement: smartElement.getChildren2("chargement")) {
				fondsup.chargements.add(XMLUtils.readObjectFrom(Load.class, chargementElement, referencesPackager));
			}
			// "nbPasDiscretisation" wins when present, then "pasDiscretisation", then 0.0; the
			// value is assigned directly, so setPasCalcul's range check is not applied.
			fondsup.pasCalcul = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "nbPasDiscretisation", 
					(Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pasDiscretisation", 0.0));
			
			// These three attributes are read with no fallback value, unlike the options below.
			fondsup.nearSlope = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "nearSlope");
			fondsup.slopeAngle = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "slopeAngle");
			fondsup.slopeDistance = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "slopeDistance");
			fondsup.alpha = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "alpha", 0.5); 
			// A missing "traitementDonnees" child falls back to PAR_COUCHES.
			fondsup._traitementDonnees = (TraitementDonnees) XMLUtils.readObjectFrom(TraitementDonnees.class, smartElement.getChild2("traitementDonnees"), referencesPackager, TraitementDonnees.PAR_COUCHES);
			
			fondsup.databaseSynchronized = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);
			// Saved files without the attribute get F62, although new modules start with EC7.
			fondsup.regulatoryFramework = (RegulatoryFramework) smartElement.getAttributeValue2(RegulatoryFramework.class, "regulatoryFramework", RegulatoryFramework.F62);
			fondsup.pressiometricalMode = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "pressiometricalMode", true);
			fondsup.pressiometricalSoilCategory = (EC7PressiometricalSoilCategory) smartElement.getAttributeValue2(EC7PressiometricalSoilCategory.class, "pressiometricalSoilCategory", EC7PressiometricalSoilCategory.ARGILES_LIMONS);
			fondsup.behaviorType = (EC7BehaviorType) smartElement.getAttributeValue2(EC7BehaviorType.class, "behaviorType", EC7BehaviorType.RUBBING_BEHAVIOR);
			fondsup.cohesion = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cohesion", 0.0);
			fondsup.frictionAngle = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "frictionAngle", 0.0);
			fondsup.netVolumicWeight = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "netVolumicWeight", 0.0);
			
			
			return fondsup;
		}

	}
	
	
	/** Cas de chargement appliqué à la fondation
	*/
	public class Load implements XMLExportable2<Load, Fondsup.LoadImporter> {
		/**
		 * Inner, non-static class: its setters call the enclosing module's setAsModified, which is
		 * why LoadImporter builds loads through a Fondsup instance. By LoadImporter's conversion,
		 * qh = q·sin(delta) and qv = q·cos(delta), with delta in degrees from the vertical.
		 */
		private double q;
		private double qv;
		private double qh;
		private double delta;
		private double mb;
		private double ml;
		/**
		 * May be null, as in the default load; getXMLForm then omits the attribute.
		 */
		private Combination combination;

		public Load(double Q, double Qv, double Qh, double delta, double MB, double ML, Combination combination) {
			// Stores all seven values as given; nothing keeps q and delta consistent with qv and
			// qh.
			this.q  = Q;
			this.qv = Qv;
			this.qh = Qh;
			this.delta = delta;
			this.mb = MB;
			this.ml = ML;
			this.combination = combination;
		}

		public double getDelta() {
			return delta;
		}

		public double getMb() {
			return mb;
		}

		public double getMl() {
			return ml;
		}

		public double getQ() {
			return q;
		}

		public double getQh() {
			return qh;
		}

		public double getQv() {
			return qv;
		}
		
		public Combination getCombination() {
			return combination;
		}
		
		
		public void setDelta(double delta) {
			// Like the module setters, each load setter calls setAsModified only on a real change.
			if (this.delta != delta) setAsModified();
			this.delta = delta;
		}

		public void setMb(double mb) {
			if (this.mb != mb) setAsModified();
			this.mb = mb;
		}

		public void setMl(double ml) {
			if (this.ml != ml) setAsModified();
			this.ml = ml;
		}

		public void setQ(double q) {
			if (this.q != q) setAsModified();
			this.q = q;
		}

		public void setQh(double qh) {
			if (this.qh != qh) setAsModified();
			this.qh = qh;
		}

		public void setQv(double qv) {
			if (this.qv != qv) setAsModified();
			this.qv = qv;
		}

		public void setCombination(Combination combination) {
			if (this.combination != combination) setAsModified();
			this.combination = combination;
		}
		
		
		public SmartElement getXMLForm(String name) {
			// Writes no "qvqh" attribute, so on reload LoadImporter skips its conversion and keeps
			// all six values as they were saved.
			SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("q",  q);
			smartElement.setAttribute2("qv", qv);
			smartElement.setAttribute2("qh", qh);
			smartElement.setAttribute2("delta", delta);
			smartElement.setAttribute2("mb", mb);
			smartElement.setAttribute2("ml", ml);
			// A null combination is left out, and LoadImporter then restores null.
			if (combination != null) {
				smartElement.setAttribute2("combination", combination);
			}
			return smartElement;
		}
	}
	
	public static class LoadImporter implements XMLExportable2.XMLImporter2<Load> {

		@Override
		public Load readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			// All six values are read without a fallback.
			double q = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "q");
			double delta = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "delta");
			double qv = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qv");
			double qh = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qh");
			double mb = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "mb");
			double ml = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ml");
			// Conversion only applies to files that record "qvqh"; a module and a file using the
			// same system keep the values unchanged.
			if (smartElement.attributeExists2("qvqh")) {
				if (((Fondsup) referencesPackager.getReference("fondsup", Fondsup.class)).loadSystemPolar && 
						(Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "qvqh")) { // Stored as cartesian, converted to polar
					// Cartesian to polar: qh = 3 and qv = 4 give q = 5 and delta = atan(0.75) ≈
					// 36.87°. With qh = qv = 0, 0/0 is NaN, so delta is reset to 0.
					q = Math.sqrt(qh * qh + qv * qv);
					delta = Math.atan(qh / qv) * 180 / Math.PI;
					if (Double.isNaN(delta) || Double.isInfinite(delta)) delta = 0;
				} else if (!((Fondsup) referencesPackager.getReference("fondsup", Fondsup.class)).loadSystemPolar && 
						!(Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "qvqh")) { // Stored as polar, converted to cartesian
					// Polar to cartesian: q = 10 and delta = 90 give qh = 10 and qv ≈ 0, since the
					// cosine is only close to zero in floating point.
					qh = Math.sin(delta * Math.PI / 180) * q;
					qv = Math.cos(delta * Math.PI / 180) * q;
				}
			}
			Combination combination = null; // Stays null if no combination was specified
			if (smartElement.attributeExists2("combination")) {
				combination = (Combination) smartElement.getAttributeValue2(Combination.class, "combination");
			}
			// Built as an inner Load of the module registered under "fondsup", so FondsupImporter
			// has to register that reference before reading loads.
			return ((Fondsup) referencesPackager.getReference("fondsup", Fondsup.class)).new Load(q, qv, qh, delta, mb, ml, combination);
		}

	}
	
	/**
	 * Specifies how the soil data is processed (by layers or by measurements)
	 */
	public enum TraitementDonnees implements XMLExportable2<TraitementDonnees, TraitementDonnees.TraitementDonneesImporter>, CodeableEnum {
		/**
		 * Labels are looked up through Resource once, when the enum is initialised; the codes are
		 * 0 and 1.
		 */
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

		/**
		 * Stores the constant name rather than the label, so saved files do not depend on the
		 * display language.
		 */
		public SmartElement getXMLForm(String name) {
			SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}
		
		public static class TraitementDonneesImporter implements XMLExportable2.XMLImporter2<TraitementDonnees> {

			@Override
			public TraitementDonnees readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
				// valueOf throws IllegalArgumentException for a name that matches no constant.
				return TraitementDonnees.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}
	
	/**
	 * Specifies the regulatory framework used for computation calculations
	 */
	public enum RegulatoryFramework implements XMLEnumExportable<RegulatoryFramework> {
		/**
		 * Each toString call looks up the label through Resource again.
		 */
		EC7 {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_norme_fondsup");
			}
		}, F62 {
			@Override
			public String toString() {
				return Resource.getLabel("fascicule_62");
			}
		};
	}

	/**
	 * Specifies the pressiometrical soil category under Eurocode 7
	 */
	public enum EC7PressiometricalSoilCategory implements XMLEnumExportable<EC7PressiometricalSoilCategory>, CodeableEnum {
		/**
		 * The codes run from 1 to 4 in declaration order.
		 */
		ARGILES_LIMONS {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_categorie_sol_pressio_1");
			}

			@Override
			public int getCode() {
				return 1;
			}
		}, SABLES_GRAVES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_categorie_sol_pressio_2");
			}
			
			@Override
			public int getCode() {
				return 2;
			}
		}, CRAIES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_categorie_sol_pressio_3");
			}
			
			@Override
			public int getCode() {
				return 3;
			}
		}, MARNES_ROCHES_ALTEREES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_categorie_sol_pressio_4");
			}
			
			@Override
			public int getCode() {
				return 4;
			}
		};
	}
	
	/**
	 * Identifies the type of combination to which a load case belongs
	 */
	public enum Combination implements XMLEnumExportable<Combination>, CodeableEnum {
		/**
		 * The codes run from 1 to 5 in declaration order; a load may also have no combination at
		 * all.
		 */
		ELS_QUASI_PERMANENTES {
			@Override
			public String toString() {
				return Resource.getLabel("combinaison_fondsup_1");
			}

			@Override
			public int getCode() {
				return 1;
			}
		}, ELS_CARACTERISTIQUES {
			@Override
			public String toString() {
				return Resource.getLabel("combinaison_fondsup_2");
			}
			
			@Override
			public int getCode() {
				return 2;
			}
		}, ELU_FONDAMENTALES {
			@Override
			public String toString() {
				return Resource.getLabel("combinaison_fondsup_3");
			}
			
			@Override
			public int getCode() {
				return 3;
			}
		}, ELU_ACCIDENTELLES {
			@Override
			public String toString() {
				return Resource.getLabel("combinaison_fondsup_4");
			}
			
			@Override
			public int getCode() {
				return 4;
			}
		}, ELU_SISMIQUES {
			@Override
			public String toString() {
				return Resource.getLabel("combinaison_fondsup_5");
			}
			
			@Override
			public int getCode() {
				return 5;
			}
		};
	}
	
	/**
	 * Type of behavior under Eurocode 7
	 */
	public enum EC7BehaviorType implements XMLEnumExportable<EC7BehaviorType>, CodeableEnum {
		/**
		 * The codes run from 1 to 3; RUBBING_BEHAVIOR, code 2, is the default for new modules and
		 * for files without the attribute.
		 */
		CONSISTENT_BEHAVIOR {
			@Override
			public String toString() {
				return Resource.getLabel("comportement_coherent");
			}
			
			@Override
			public int getCode() {
				return 1;
			}
		}, RUBBING_BEHAVIOR {
			@Override
			public String toString() {
				return Resource.getLabel("comportement_frottant");
			}
			
			@Override
			public int getCode() {
				return 2;
			}
		}, INTERMEDIATE_BEHAVIOR {
			@Override
			public String toString() {
				return Resource.getLabel("comportement_intermediaire");
			}
			
			@Override
			public int getCode() {
				return 3;
			}
		};
	}


}
