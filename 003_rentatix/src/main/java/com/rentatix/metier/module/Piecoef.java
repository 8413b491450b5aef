/*
 * Describes one pile-calculation module, which holds one or more variants and connects them to an
 * external engine and to XML project files. Each PiecoefVariant owns a terrain of soil layers, a
 * pile, a group of point loads, a group of distributed loads and lists of gz values and head
 * loads, and its setters call setAsModified on the enclosing module only when a value actually
 * changes. For a calculation, createInputFiles writes the .pcf data file and a list of paths for
 * the engine, getCommand picks the executable, and getDecoders and getResultFilesNames find the
 * outputs through the same "[PC]-n" base name. Saving goes through the getXMLForm methods, and
 * loading goes through the static importers. Those importers share objects by name through a
 * ReferencesPackager, so each reference must be registered before any nested read that looks it
 * up.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.PCFEncoder;
import com.rentatix.file.PDEFDecoder;
import com.rentatix.file.PiecoefSCIDecoder;
import com.rentatix.file.Temp01Decoder;
import com.rentatix.file.Temp02Decoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.tablemodel.PiecoefSoilTableModel2;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.ChargePonctuelle;
import com.rentatix.metier.objfoxta.ChargeRepartie;
import com.rentatix.metier.objfoxta.ChargesPonctuellesGroupe;
import com.rentatix.metier.objfoxta.ChargesRepartiesGroupe;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.GzCurve;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.SynchronizedList;
import com.garralix.model.DirectTableModel;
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

/**
 * The module's name, extension, engine executables and drawing order are fixed here, and all
 * variant data lives in PiecoefVariant instances created through createVariant or read by
 * PiecoefImporter.
 */
public class Piecoef extends VariantedModule<Piecoef.PiecoefVariant> implements //
		XMLExportable2<Piecoef, Piecoef.PiecoefImporter>
{
	/**
	 * The static block runs when the class is initialized, so MODULE already holds a module before
	 * any outside code reads it.
	 */
	static
	{
		createNewPiecoef();
	}
	
	/**
	 * This field has no initializer, so the value assigned by the static block above survives.
	 * Adding "= null" here would reset it to null, because static initializers run in source
	 * order.
	 */
	public static Piecoef MODULE;
	
	/* Constructeur utilise a l'import, sans variante par defaut */
	private Piecoef(Object dummyObject)
	{}
	
	/**
	 * Unlike the import constructor, this one calls addVariant(null) before returning. Imported
	 * modules get their variants only from the XML in PiecoefImporter.
	 */
	private Piecoef()
	{
		super();
		addVariant(null);
	}
	
	@Override
	public String getVariantedThing()
	{
		return Resource.getLabel("pieu");
	}
	
	/**
	 * Each call replaces MODULE with a new instance. Code that kept the previous reference goes on
	 * using the old module.
	 */
	public static Piecoef createNewPiecoef()
	{
		MODULE = new Piecoef();
		return MODULE;
	}
	
	@Override
	public int getLicenseCode(DllLink.Mode mode)
	{
		return 5;
	}
	
	@Override
	public String getName()
	{
		return "Piecoef+";
	}
	
	@Override
	public String getAdditionalName()
	{
		return "";
	}
	
	@Override
	public String getExtension()
	{
		return ".pcf";
	}
	
	/**
	 * The executable depends on two things. A HASP_HL generation with MONOPOST_KEY gives the
	 * "_m_hl" binary, any other HASP_HL mode gives "_n_hl", and every other generation gives
	 * "_ldk" whatever the mode.
	 */
	@Override
	public String getCommand(DllLink.Mode mode, DllLink.Generation generation)
	{
		if (generation == DllLink.Generation.HASP_HL)
		{
			if (mode == DllLink.Mode.MONOPOST_KEY)
			{
				return "piecoefplus_m_hl.exe";
			}
			return "piecoefplus_n_hl.exe";
		}
		return "piecoefplus_ldk.exe";
	}
	
	@Override
	public GraphicalPanel.GraphicsType getGraphicsType()
	{
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}
	
	/**
	 * Two files are written, in this order: the .pcf data file for the current variant, then the
	 * shared list file in the engines directory that points the engine at it and at its output
	 * paths.
	 */
	@Override
	protected void createInputFiles(final Project project) throws IOException
	{
		// The base name is the project name plus "[PC]-" plus the 1-based variant index. For a
		// project "Quai" with current variant index 0, the data file is "Quai[PC]-1.pcf".
		// getDecoders and getResultFilesNames build the same base name, so all three must change
		// together.
		final String nomProjetPC = project.getName() + "[PC]-" + (getCurrentVariantIndex() + 1);
		/* Creation du fichier .pcf contenant toutes les donnees */
		File file = new File(project.getWorkingDirectory() + File.separator + nomProjetPC + getExtension());
		
		PCFEncoder pcf = new PCFEncoder();
		pcf.encode(file);
		
		/* Creation du fichier listeFichier pour le moteur de calcul */
		file = new File(Manager.getEnginesDirectory() + File.separator + "InputPIECOEFv2.txt");
		if (!file.exists())
		{
			file.createNewFile();
		}
		// FileWriter opens without append, so each run replaces the whole list with the current
		// variant's paths. The eight lines carry no labels, so their order is the only thing that
		// tells which path is which.
		BufferedWriter bw = new BufferedWriter(new FileWriter(file));
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + getExtension() + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".resu" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".log" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".decol" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".tso" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".sci" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".temp01" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetPC + ".temp02" + "\"\n");
		bw.close();
	}
	
	/**
	 * The .temp01, .temp02 and .pdef decoders are built inside their own try blocks. If any
	 * constructor throws, that slot is left null, and callers must accept nulls in positions 1 to
	 * 3.
	 */
	@Override
	public Decoder[] getDecoders(final Project project) throws IOException
	{
		// Adds the same +1 as createInputFiles, so variant index 2 reads the files named
		// "...[PC]-3.*".
		final int numVariante = getCurrentVariantIndex() + 1;
		
		Decoder temp01Decoder;
		try
		{
			temp01Decoder = new Temp01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".temp01"));
		}
		catch (Exception e)
		{
			temp01Decoder = null;
		}
		Decoder temp02Decoder;
		try
		{
			temp02Decoder = new Temp02Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".temp02"));
		}
		catch (Exception e)
		{
			temp02Decoder = null;
		}
		Decoder pdefDecoder;
		try
		{
			pdefDecoder = new PDEFDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".pdef"));
		}
		catch (Exception e)
		{
			pdefDecoder = null;
		}
		// The SCI decoder comes first and is not guarded, so a failure to construct it leaves this
		// method with an exception instead of returning an array.
		final Decoder[] decoders = {new PiecoefSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + numVariante + ".sci")), temp01Decoder,
				temp02Decoder, pdefDecoder};
		return decoders;
	}
	
	/**
	 * The order of the four names is fixed: getResultsDate reads index 3 and expects it to be the
	 * .inf file.
	 */
	@Override
	public String[] getResultFilesNames(final Project project)
	{
		final String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[PC]-" + (getCurrentVariantIndex() + 1);
		return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".log", nomProjet + ".inf"};
	}
	
	/**
	 * Returns the modification time of the .inf file as the date of the results, or null when that
	 * file does not exist, for example before any calculation.
	 */
	@Override
	public Date getResultsDate(final Project project)
	{
		final File infFile = new File(getResultFilesNames(project)[3]);
		if (infFile.exists())
		{
			return new Date(infFile.lastModified());
		}
		return null;
	}
	
	/**
	 * Terrain, pile, pile subdivisions and point loads are always included. Distributed loads are
	 * added only when the type is not flambement and they are activated. The gz curve is added
	 * last whenever deformeeImposee is on. For example, FLAMBEMENT_SAISIE_MANUELLE with
	 * distributed loads activated and deformeeImposee off gives four objects.
	 */
	@Override
	public RentatixObject[] getRentatixObjectsToPaint()
	{
		// A flambement type drops the distributed loads even if chargesRepartiesActivated is true,
		// so this test must stay ahead of the one below.
		if (getCurrentVariant().getTypeCalcul().isFlambement())
		{
			if (getCurrentVariant().isDeformeeImposeeActivated())
			{
				return new RentatixObject[] {((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(),
						getCurrentVariant().getChargesPonctuellesGroupe(), getCurrentVariant().getGzCurve()};
			}
			return new RentatixObject[] {((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(),
					getCurrentVariant().getChargesPonctuellesGroupe()};
		}
		if (getCurrentVariant().isChargesRepartiesActivated())
		{
			if (getCurrentVariant().isDeformeeImposeeActivated())
			{
				return new RentatixObject[] {((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(),
						getCurrentVariant().getChargesRepartiesGroupe(), getCurrentVariant().getChargesPonctuellesGroupe(), getCurrentVariant().getGzCurve()};
			}
			return new RentatixObject[] {((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(),
					getCurrentVariant().getChargesRepartiesGroupe(), getCurrentVariant().getChargesPonctuellesGroupe()};
		}
		else
		{
			if (getCurrentVariant().isDeformeeImposeeActivated())
			{
				return new RentatixObject[] {((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(),
						getCurrentVariant().getChargesPonctuellesGroupe(), getCurrentVariant().getGzCurve()};
			}
			return new RentatixObject[] {((PiecoefVariant) getCurrentVariant()).terrain, getCurrentVariant().getPile(), getCurrentVariant().getPile().getSubdivisions(),
					getCurrentVariant().getChargesPonctuellesGroupe()};
		}
	}
	
	@Override
	public RentatixObjectComparator getRentatixObjectsLogicalComparator()
	{
		// Each rank is computed by identity comparison against whichever variant is current at the
		// time of the call, not at the time the comparator was created. Objects not listed here
		// rank 0 and sort before the pile.
		return new RentatixObjectComparator()
		{
			
			@Override
			protected int getRankOf(RentatixObject rentatixObject)
			{
				if (rentatixObject == ((PiecoefVariant) getCurrentVariant()).pieu)
				{
					return 1;
				}
				if (rentatixObject == ((PiecoefVariant) getCurrentVariant()).terrain)
				{
					return 2;
				}
				if (rentatixObject == ((PiecoefVariant) getCurrentVariant()).pieu.getSubdivisions())
				{
					return 3;
				}
				if (rentatixObject == getCurrentVariant().getChargesPonctuellesGroupe())
				{
					return 4;
				}
				if (rentatixObject == getCurrentVariant().getChargesRepartiesGroupe())
				{
					return 5;
				}
				if (rentatixObject == getCurrentVariant().getGzCurve())
				{
					return 6;
				}
				return 0;
			}
			
		};
	}
	
	/**
	 * The new variant's table model receives the current variant count as its index, which is the
	 * position the variant would take if it is appended.
	 */
	@Override
	protected PiecoefVariant createVariant()
	{
		return new PiecoefVariant(getVariantCount());
	}
	
	@Override
	public boolean canDeleteCurrentVariant()
	{
		// True only when another variant would remain after the deletion.
		return getVariantCount() > 1;
	}
	
	@Override
	public CalculationAnimation getCalculationAnimation()
	{
		return new NullCalculationAnimation();
	}
	
	/**
	 * Delegates to getXMLForm2, so the module's own XML layout is not built in this class.
	 */
	public SmartElement getXMLForm(String name)
	{
		return getXMLForm2(name);
	}
	
	/**
	 * Registers "currentModule" and then "piecoef" before reading any variant, because
	 * PiecoefVariantImporter uses the "piecoef" reference as the outer instance for each variant
	 * it creates.
	 */
	public static class PiecoefImporter implements XMLImporter2<Piecoef>
	{
		
		@Override
		public Piecoef readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
			referencesPackager.addReference("currentModule", "Piecoef+");
			// Uses the import constructor, so the module starts without the default variant and
			// holds only the variants read from the XML.
			Piecoef piecoef = new Piecoef(null);
			referencesPackager.addReference("piecoef", piecoef);
			final SmartElement[] variantElements = smartElement.getChildren2("variante");
			for (int i = 0; i < variantElements.length; i++)
			{
				SmartElement variantElement = variantElements[i];
				// "variantIndex" is overwritten for each child, and PiecoefVariantImporter reads
				// it to build that variant's soil table model. It must therefore be set before
				// each read.
				referencesPackager.addReference("variantIndex", i);
				piecoef.addVariant(XMLUtils.readObjectFrom(PiecoefVariant.class, variantElement, referencesPackager));
			}
			// Selects the current variant only after every variant has been added, so the stored
			// index refers to the filled list.
			piecoef.setCurrentVariant(smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "varianteCourante"));
			return piecoef;
		}
	}
	
	/**
	 * The class is inner and not static, so every variant, and every GzValue and HeadLoad inside
	 * it, is bound to one module and flags that module as modified. Both constructors keep a load
	 * indexing scheme that the other methods rely on: point load 0 sits at the reference cotation,
	 * point load i+1 sits at the cotation of soil layer i, and distributed load i spans layer i.
	 */
	public class PiecoefVariant extends VariantedModule<PiecoefVariant>.AbstractVariant implements SynchronizableTerrainable,
			XMLExportable2<PiecoefVariant, PiecoefVariantImporter>
	{
		
		
		private final Pile pieu;
		private final Terrain terrain;
		
		private String titreCalcul;
		private int nombreIncrements;
		private int nombreIterations;
		private TypeCalcul typeCalcul;
		
		private final ChargesPonctuellesGroupe chargesPonctuellesGroupe;
		private final ChargesRepartiesGroupe chargesRepartiesGroupe;
		
		private boolean chargesRepartiesActivated;
		private boolean deformeeImposeeActivated;
		
		/**
		 * Every access made from this class takes the list's lock object. PiecoefVariantImporter
		 * adds entries directly while the new variant is not yet visible elsewhere.
		 */
		private final SynchronizedList<GzValue> gzValues;
		
		private boolean translationForced;
		private boolean rotationForced;
		private double translationForcedValue;
		private double rotationForcedValue;
		
		private final GzCurve gzCurve;
		
		private boolean shearDeformations;
		private boolean multipleHeadLoads;
		private final SynchronizedList<HeadLoad> headLoads;
		
		private String family;
		
		private boolean databaseSynchronized;
		private final PiecoefSoilTableModel2 terrainTableModel;
		
		/**
		 * Used only by PiecoefVariantImporter. The title, calculation type, counters and flags are
		 * left at their Java defaults here and filled in by the importer right after construction,
		 * and the load groups arrive already populated from the XML.
		 */
		private PiecoefVariant(final int variantIndex, Terrain terrain, Pile pieu, ChargesPonctuellesGroupe chargesPonctuelles, ChargesRepartiesGroupe chargesReparties)
		{
			this.terrain = terrain;
			this.pieu = pieu;
			this.terrain.setTiltable(pieu);
			this.chargesPonctuellesGroupe = chargesPonctuelles;
			this.chargesRepartiesGroupe = chargesReparties;
			this.gzCurve = new GzCurve();
			this.gzValues = new SynchronizedList<GzValue>();
			this.headLoads = new SynchronizedList<HeadLoad>();
			this.family = "";
			this.terrainTableModel = new PiecoefSoilTableModel2(variantIndex);
		}
		
		/**
		 * Creates an empty terrain with type ERRONE, 20 increments, 100 iterations and a single
		 * point load at cotation 0.0. This matches the indexing scheme for zero layers: one point
		 * load and no distributed loads.
		 */
		private PiecoefVariant(final int variantIndex)
		{
			this.gzCurve = new GzCurve();
			this.titreCalcul = Resource.getLabel("titre_calcul");
			this.terrain = new Terrain();
			// The pile is built on this variant's own terrain, and the terrain gets the pile back
			// through setTiltable, so the two must be created together.
			this.pieu = new Pile(this.terrain);
			this.terrain.setTiltable(this.pieu);
			this.typeCalcul = TypeCalcul.ERRONE;
			this.nombreIncrements = 20;
			this.nombreIterations = 100;
			this.chargesPonctuellesGroupe = new ChargesPonctuellesGroupe(Resource.getLabel("charges_ponctuelles"));
			this.chargesPonctuellesGroupe.addLoad(new ChargePonctuelle(Resource.getLabel("charge") + "0", 0.0, this.pieu));
			this.chargesRepartiesGroupe = new ChargesRepartiesGroupe(Resource.getLabel("charges_reparties"));
			this.chargesRepartiesActivated = false;
			this.gzValues = new SynchronizedList<GzValue>();
			this.headLoads = new SynchronizedList<HeadLoad>();
			this.family = "";
			this.databaseSynchronized = false;
			this.terrainTableModel = new PiecoefSoilTableModel2(variantIndex);
		}
		
		@Override
		public String getIdentifier()
		{
			return getCalculationTitle();
		}
		
		@Override
		public VariantedModule<PiecoefVariant> getEnclosingModule()
		{
			return Piecoef.this;
		}
		
		@Override
		public DirectTableModel getTerrainTableModel()
		{
			return terrainTableModel;
		}
		
		@Override
		public boolean isDatabaseSynchronized()
		{
			return databaseSynchronized;
		}
		
		/**
		 * Flags the module only on a real change, so setting the same value twice does not mark
		 * the project as modified.
		 */
		@Override
		public void setDatabaseSynchronized(boolean synchronizedFlag)
		{
			if (databaseSynchronized != synchronizedFlag)
			{
				Piecoef.this.setAsModified();
			}
			databaseSynchronized = synchronizedFlag;
		}
		
		@Override
		public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
		{
			// This callback moves load boundaries when layer cotations change, and it addresses
			// the loads using the same index scheme as addCote and removeSol.
			return new AdditionalDatabaseSpecialAction()
			{
				
				// Moves point load 0 and, only when the terrain has layers, the top (z1) of
				// distributed load 0, since no distributed load exists without a layer.
				@Override
				public void setReferenceCotation(double referenceCotation)
				{
					((ChargePonctuelle) chargesPonctuellesGroupe.getLoad(0)).setCoteBase(referenceCotation);
					if (!terrain.isEmpty())
					{
						((ChargeRepartie) chargesRepartiesGroupe.getLoad(0)).setZ1(referenceCotation);
					}
				}
				
				// For layer index, this moves point load index+1, the bottom (z2) of distributed
				// load index and the top (z1) of the next distributed load. For example, with
				// layer bottoms at -2, -5 and -9, calling setCotationAt(1, -6) moves point load 2,
				// the bottom of load 1 and the top of load 2 to -6. The catch swallows an
				// IllegalArgumentException from the last step, and the first two updates stay in
				// place.
				@Override
				public void setCotationAt(int index, double cotation)
				{
					((ChargePonctuelle) chargesPonctuellesGroupe.getLoad(index + 1)).setCoteBase(cotation);
					((ChargeRepartie) chargesRepartiesGroupe.getLoad(index)).setZ2(cotation);
					try
					{
						((ChargeRepartie) chargesRepartiesGroupe.getLoad(index + 1)).setZ1(cotation);
					}
					catch (IllegalArgumentException e)
					{
						
					}
				}
				
			};
		}
		
		/**
		 * Adds a layer and reads it back as the last layer. Its pile properties are set to zero
		 * and its subdivision count to 10, and then a point load and a distributed load are
		 * appended to keep the indexing scheme. For example, with reference 0, one layer at -3 and
		 * a new last layer at -7, point load "charge2" is added at -7 and a distributed load is
		 * added from -3 to -7.
		 */
		public void addCote(final double cote)
		{
			terrain.addSoilLayerAtCotation(cote);
			terrain.getLastSoilLayer().setPileModule(0);
			terrain.getLastSoilLayer().setPileDiameter(0);
			terrain.getLastSoilLayer().setPilePerimeter(0);
			terrain.getLastSoilLayer().setPileSection(0);
			terrain.getLastSoilLayer().setSubdivisionsCount(10);
			addChargePonctuelle(new ChargePonctuelle(Resource.getLabel("charge") + terrain.getSoilLayerCount(), terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));
			final double roofCotation;
			// The first layer's distributed load starts at the reference cotation because no layer
			// lies above it. Later layers start at the cotation of the previous layer.
			if (terrain.getSoilLayerCount() == 1)
			{
				roofCotation = terrain.getReferenceCotation();
			}
			else
			{
				roofCotation = terrain.getCotationAt(terrain.getSoilLayerCount() - 2);
			}
			addChargeRepartie(new ChargeRepartie(Resource.getLabel("charge") + terrain.getSoilLayerCount(), roofCotation, terrain.getCotationAt(terrain.getSoilLayerCount() - 1), pieu));
		}
		
		/**
		 * Removes layer i, its point load i+1 and its distributed load i. The load that moves into
		 * index i then takes the removed load's top and top value, so no gap is left. For example,
		 * with loads [0,-3], [-3,-7] and [-7,-10], removeSol(1) leaves [0,-3] and [-3,-10]. When
		 * no load follows, the catch ends the method.
		 */
		public void removeSol(final int i)
		{
			terrain.removeSoilLayerAt(i);
			removeChargePonctuelle(i + 1);
			ChargeRepartie chargeRepartie = removeChargeRepartie(i);
			try
			{
				getChargesRepartiesGroupe().getLoad(i).setZ1(chargeRepartie.getZ1());
				getChargesRepartiesGroupe().getLoad(i).setCharge1(chargeRepartie.getCharge1());
			}
			catch (IllegalArgumentException e)
			{}
		}
		
		public String getFamily()
		{
			return family;
		}
		
		/**
		 * The comparison uses equals on the stored value, which starts as "" in both constructors
		 * and is read with a "" default on import.
		 */
		public void setFamily(final String family)
		{
			if (!this.family.equals(family))
			{
				Piecoef.this.setAsModified();
			}
			this.family = family;
		}
		
		public GzCurve getGzCurve()
		{
			return gzCurve;
		}
		
		public boolean isRotationForced()
		{
			return rotationForced;
		}
		
		public void setRotationForced(final boolean rotationForced)
		{
			if (this.rotationForced != rotationForced)
			{
				Piecoef.this.setAsModified();
			}
			this.rotationForced = rotationForced;
		}
		
		public boolean isTranslationForced()
		{
			return translationForced;
		}
		
		public void setTranslationForced(final boolean translationForced)
		{
			if (this.translationForced != translationForced)
			{
				Piecoef.this.setAsModified();
			}
			this.translationForced = translationForced;
		}
		
		public double getRotationForcedValue()
		{
			return rotationForcedValue;
		}
		
		public void setRotationForcedValue(final double rotationForcedValue)
		{
			if (this.rotationForcedValue != rotationForcedValue)
			{
				Piecoef.this.setAsModified();
			}
			this.rotationForcedValue = rotationForcedValue;
		}
		
		public double getTranslationForcedValue()
		{
			return translationForcedValue;
		}
		
		public void setTranslationForcedValue(final double translationForcedValue)
		{
			if (this.translationForcedValue != translationForcedValue)
			{
				Piecoef.this.setAsModified();
			}
			this.translationForcedValue = translationForcedValue;
		}
		
		public boolean isChargesRepartiesActivated()
		{
			return chargesRepartiesActivated;
		}
		
		public void setChargesRepartiesActivated(final boolean chargesRepartiesActivated)
		{
			if (this.chargesRepartiesActivated != chargesRepartiesActivated)
			{
				Piecoef.this.setAsModified();
			}
			this.chargesRepartiesActivated = chargesRepartiesActivated;
		}
		
		public boolean isDeformeeImposeeActivated()
		{
			return deformeeImposeeActivated;
		}
		
		public void setDeformeeImposeeActivated(final boolean deformeeImposeeActivated)
		{
			if (this.deformeeImposeeActivated != deformeeImposeeActivated)
			{
				Piecoef.this.setAsModified();
			}
			this.deformeeImposeeActivated = deformeeImposeeActivated;
		}
		
		/**
		 * All four gz accessors lock on the list's own lock object. The add and clear methods flag
		 * the module before changing the list, while removeGzValueAt flags it only after the
		 * removal succeeds, so an invalid index throws without marking the project as modified.
		 */
		public GzValue getGzValueAt(final int index)
		{
			synchronized (gzValues.getLockObject())
			{
				return gzValues.get(index);
			}
		}
		
		public int getGzValuesCount()
		{
			synchronized (gzValues.getLockObject())
			{
				return gzValues.size();
			}
		}
		
		public void addGzValue()
		{
			synchronized (gzValues.getLockObject())
			{
				Piecoef.this.setAsModified();
				gzValues.add(new GzValue());
			}
		}
		
		public void addGzValue(final double z, final double gz)
		{
			synchronized (gzValues.getLockObject())
			{
				Piecoef.this.setAsModified();
				gzValues.add(new GzValue(z, gz));
			}
		}
		
		public void removeGzValueAt(final int index)
		{
			synchronized (gzValues.getLockObject())
			{
				gzValues.remove(index);
				Piecoef.this.setAsModified();
			}
		}
		
		public void removeAllGzValues()
		{
			synchronized (gzValues.getLockObject())
			{
				Piecoef.this.setAsModified();
				gzValues.clear();
			}
		}
		
		/**
		 * Uses the same locking and flagging pattern as the gz value methods. removeHeadLoadAt
		 * flags the module only after a successful removal.
		 */
		public HeadLoad getHeadLoadAt(final int index)
		{
			synchronized (headLoads.getLockObject())
			{
				return headLoads.get(index);
			}
		}
		
		public int getHeadLoadsCount()
		{
			synchronized (headLoads.getLockObject())
			{
				return headLoads.size();
			}
		}
		
		public void addHeadLoad()
		{
			synchronized (headLoads.getLockObject())
			{
				Piecoef.this.setAsModified();
				headLoads.add(new HeadLoad());
			}
		}
		
		public void addHeadLoad(final double t, final double m)
		{
			synchronized (headLoads.getLockObject())
			{
				Piecoef.this.setAsModified();
				headLoads.add(new HeadLoad(t, m));
			}
		}
		
		public void removeHeadLoadAt(final int index)
		{
			synchronized (headLoads.getLockObject())
			{
				headLoads.remove(index);
				Piecoef.this.setAsModified();
			}
		}
		
		public void removeAllHeadLoads()
		{
			synchronized (headLoads.getLockObject())
			{
				Piecoef.this.setAsModified();
				headLoads.clear();
			}
		}
		
		/**
		 * The private add and remove helpers are used only by addCote, removeSol and getClone,
		 * which keep the point load group one entry longer than the layer list.
		 */
		private void addChargePonctuelle(final ChargePonctuelle chargePonctuelle)
		{
			chargesPonctuellesGroupe.addLoad(chargePonctuelle);
		}
		
		private ChargePonctuelle removeChargePonctuelle(int index)
		{
			ChargePonctuelle chargePonctuelle = chargesPonctuellesGroupe.removeLoad(index);
			return chargePonctuelle;
		}
		
		/**
		 * Empties the whole group, including load 0, which the other methods treat as the load at
		 * the reference cotation.
		 */
		public void removeChargesPonctuelles()
		{
			chargesPonctuellesGroupe.removeLoads();
		}
		
		public ChargesPonctuellesGroupe getChargesPonctuellesGroupe()
		{
			return chargesPonctuellesGroupe;
		}
		
		private void addChargeRepartie(final ChargeRepartie chargeRepartie)
		{
			chargesRepartiesGroupe.addLoad(chargeRepartie);
		}
		
		private ChargeRepartie removeChargeRepartie(int index)
		{
			ChargeRepartie chargeRepartie = chargesRepartiesGroupe.removeLoad(index);
			return chargeRepartie;
		}
		
		public void removeChargesReparties()
		{
			chargesRepartiesGroupe.removeLoads();
		}
		
		public ChargesRepartiesGroupe getChargesRepartiesGroupe()
		{
			return chargesRepartiesGroupe;
		}
		
		public String getCalculationTitle()
		{
			return titreCalcul;
		}
		
		/**
		 * The comparison uses equals on the stored title, so the stored title must not be null
		 * when this is called.
		 */
		public void setCalculationTitle(final String calculationTitle)
		{
			if (!this.titreCalcul.equals(calculationTitle))
			{
				Piecoef.this.setAsModified();
			}
			this.titreCalcul = calculationTitle;
		}
		
		public int getNombreIncrements()
		{
			return nombreIncrements;
		}
		
		public void setNombreIncrements(final int nombreIncrements)
		{
			if (this.nombreIncrements != nombreIncrements)
			{
				Piecoef.this.setAsModified();
			}
			this.nombreIncrements = nombreIncrements;
		}
		
		public int getNombreIterations()
		{
			return nombreIterations;
		}
		
		public void setNombreIterations(final int nombreIterations)
		{
			if (this.nombreIterations != nombreIterations)
			{
				Piecoef.this.setAsModified();
			}
			this.nombreIterations = nombreIterations;
		}
		
		public TypeCalcul getTypeCalcul()
		{
			return typeCalcul;
		}
		
		/**
		 * Returns true only when the type actually changed, which lets callers react to a real
		 * switch. The assignment and the modified flag both happen only in that case.
		 */
		public boolean setTypeCalcul(final TypeCalcul typeCalcul)
		{
			if (this.typeCalcul != typeCalcul)
			{
				Piecoef.this.setAsModified();
				this.typeCalcul = typeCalcul;
				return true;
			}
			return false;
		}
		
		public String getTypeCalculString()
		{
			switch (typeCalcul)
			{
			case ERRONE:
				return Resource.getLabel("errone");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_11") + "\u00a7" + Resource.getLabel("type_calcul_item_111");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_11") + "\u00a7" + Resource.getLabel("type_calcul_item_112");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_12") + "\u00a7" + Resource.getLabel("type_calcul_item_121");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_12") + "\u00a7" + Resource.getLabel("type_calcul_item_122");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_12") + "\u00a7" + Resource.getLabel("type_calcul_item_123");
			case SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_12") + "\u00a7" + Resource.getLabel("type_calcul_item_124");
			case SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_13");
			case SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS:
				return Resource.getLabel("type_calcul_item_1") + "\u00a7" + Resource.getLabel("type_calcul_item_14");
			case FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE:
				return Resource.getLabel("type_calcul_item_2") + "\u00a7" + Resource.getLabel("type_calcul_item_21");
			case FLAMBEMENT_SAISIE_MANUELLE:
				return Resource.getLabel("type_calcul_item_2") + " " + Resource.getLabel("type_calcul_item_22");
			default:
				return "";
			}
		}
		
		public Terrain getTerrain()
		{
			return terrain;
		}
		
		public Pile getPile()
		{
			return pieu;
		}
		
		public boolean isShearDeformations()
		{
			return shearDeformations;
		}
		
		public void setShearDeformations(final boolean shearDeformations)
		{
			if (this.shearDeformations != shearDeformations)
			{
				Piecoef.this.setAsModified();
			}
			this.shearDeformations = shearDeformations;
		}
		
		public boolean isMultipleHeadLoads()
		{
			return multipleHeadLoads;
		}
		
		public void setMultipleHeadLoads(final boolean multipleHeadLoads)
		{
			if (this.multipleHeadLoads != multipleHeadLoads)
			{
				Piecoef.this.setAsModified();
			}
			this.multipleHeadLoads = multipleHeadLoads;
		}
		
		/**
		 * The element and attribute names written here must match those read by
		 * PiecoefVariantImporter. Gz values and head loads are written as repeated "gzValue" and
		 * "headLoad" children in list order.
		 */
		public SmartElement getXMLForm(String name)
		{
			final SmartElement smartElement = new SmartElement(name);
			smartElement.addContent2(chargesPonctuellesGroupe, "chargesPonctuellesGroupe");
			smartElement.setAttribute2("chargesRepartiesActivated", chargesRepartiesActivated);
			smartElement.addContent2(chargesRepartiesGroupe, "chargesRepartiesGroupe");
			smartElement.setAttribute2("deformeeImposeeActivated", deformeeImposeeActivated);
			for (int i = 0; i < getGzValuesCount(); i++)
			{
				smartElement.addContent2(getGzValueAt(i), "gzValue");
			}
			smartElement.setAttribute2("nombreIncrements", nombreIncrements);
			smartElement.setAttribute2("nombreIterations", nombreIterations);
			smartElement.addContent2(pieu, "pieu");
			smartElement.addContent2(terrain, "terrain");
			smartElement.setAttribute2("titreCalcul", titreCalcul);
			smartElement.addContent2(typeCalcul, "typeCalcul");
			smartElement.setAttribute2("translationForced", translationForced);
			smartElement.setAttribute2("translationForcedValue", translationForcedValue);
			smartElement.setAttribute2("rotationForced", rotationForced);
			smartElement.setAttribute2("rotationForcedValue", rotationForcedValue);
			smartElement.setAttribute2("shearDeformations", shearDeformations);
			smartElement.setAttribute2("multipleHeadLoads", multipleHeadLoads);
			for (int i = 0; i < getHeadLoadsCount(); i++)
			{
				smartElement.addContent2(getHeadLoadAt(i), "headLoad");
			}
			smartElement.setAttribute2("family", family);
			smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
			return smartElement;
		}
		
		/**
		 * Starts from a fresh default variant and copies scalar settings through the public
		 * setters, each of which may flag the module as modified. It then rebuilds layers and
		 * loads one layer at a time, so the clone's loads are new objects tied to the clone's pile
		 * rather than shared with this variant. The clone keeps the GzCurve its own constructor
		 * created.
		 */
		@Override
		public PiecoefVariant getClone()
		{
			PiecoefVariant clone = Piecoef.this.createVariant();
			clone.setCalculationTitle(getCalculationTitle());
			clone.setTypeCalcul(getTypeCalcul());
			clone.getTerrain().setReferenceCotation(terrain.getReferenceCotation());
			// Must come after the reference cotation is copied on the line above, so that load 0
			// lands on the clone's reference.
			clone.getChargesPonctuellesGroupe().getLoad(0).setCoteBase(clone.getTerrain().getReferenceCotation());
			clone.getChargesPonctuellesGroupe().getLoad(0).setEffortLateralPonctuel(getChargesPonctuellesGroupe().getLoad(0).getEffortLateralPonctuel());
			clone.getChargesPonctuellesGroupe().getLoad(0).setMomentFlechissantPonctuel(getChargesPonctuellesGroupe().getLoad(0).getMomentFlechissantPonctuel());
			clone.getChargesPonctuellesGroupe().getLoad(0).setRaideurRappelPonctuelleTranslation(getChargesPonctuellesGroupe().getLoad(0).getRaideurRappelPonctuelleTranslation());
			clone.getChargesPonctuellesGroupe().getLoad(0).setRaideurRappelPonctuelleRotation(getChargesPonctuellesGroupe().getLoad(0).getRaideurRappelPonctuelleRotation());
			clone.getPile().setInclinaison(getPile().getInclinaison());
			clone.setFamily(getFamily());
			clone.setNombreIncrements(getNombreIncrements());
			clone.setNombreIterations(getNombreIterations());
			clone.setShearDeformations(isShearDeformations());
			clone.setMultipleHeadLoads(isMultipleHeadLoads());
			clone.setTranslationForced(isTranslationForced());
			clone.setTranslationForcedValue(getTranslationForcedValue());
			clone.setRotationForced(isRotationForced());
			clone.setRotationForcedValue(getRotationForcedValue());
			clone.setChargesRepartiesActivated(isChargesRepartiesActivated());
			double newCotation;
			SoilLayer oldSoilLayer;
			ChargePonctuelle oldChargePonctuelle;
			ChargeRepartie oldChargeRepartie;
			ChargePonctuelle newChargePonctuelle;
			SoilLayer newSoilLayer;
			ChargeRepartie newChargeRepartie;
			double roofCotation;
			// For layer i, this loop reads this variant's point load i+1 and distributed load i,
			// which relies on the indexing scheme. The copied loads are renamed "charge1",
			// "charge2" and so on by position, not by their old names.
			for (int i = 0; i < terrain.getSoilLayerCount(); i++)
			{
				oldSoilLayer = terrain.getSoilLayerAt(i);
				newCotation = terrain.getCotationAt(i);
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				newSoilLayer = clone.getTerrain().getLastSoilLayer();
				newSoilLayer.setSubdivisionsCount(oldSoilLayer.getSubdivisionsCount());
				newChargePonctuelle = new ChargePonctuelle(Resource.getLabel("charge") + (i + 1), newCotation, clone.getPile());
				clone.addChargePonctuelle(newChargePonctuelle);
				oldChargePonctuelle = getChargesPonctuellesGroupe().getLoad(i + 1);
				newChargePonctuelle.setEffortLateralPonctuel(oldChargePonctuelle.getEffortLateralPonctuel());
				newChargePonctuelle.setMomentFlechissantPonctuel(oldChargePonctuelle.getMomentFlechissantPonctuel());
				newChargePonctuelle.setRaideurRappelPonctuelleTranslation(oldChargePonctuelle.getRaideurRappelPonctuelleTranslation());
				newChargePonctuelle.setRaideurRappelPonctuelleRotation(oldChargePonctuelle.getRaideurRappelPonctuelleRotation());
				// Uses the same roof rule as addCote, taken from the clone's terrain, so the
				// clone's distributed loads chain from the reference cotation down through each
				// copied layer.
				if (i == 0)
				{
					roofCotation = clone.getTerrain().getReferenceCotation();
				}
				else
				{
					roofCotation = clone.getTerrain().getCotationAt(i - 1);
				}
				newChargeRepartie = new ChargeRepartie(Resource.getLabel("charge") + (i + 1), roofCotation, newCotation, clone.getPile());
				clone.addChargeRepartie(newChargeRepartie);
				oldChargeRepartie = getChargesRepartiesGroupe().getLoad(i);
				newChargeRepartie.setCharge1(oldChargeRepartie.getCharge1());
				newChargeRepartie.setCharge2(oldChargeRepartie.getCharge2());
				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setReactionCoefficient(oldSoilLayer.getReactionCoefficient());
				newSoilLayer.setOedometricalModulus(oldSoilLayer.getOedometricalModulus());
				newSoilLayer.setPlastificationPressure(oldSoilLayer.getPlastificationPressure());
				newSoilLayer.setHoleDiameter(oldSoilLayer.getHoleDiameter());
				newSoilLayer.setRheologicalCoefficient(oldSoilLayer.getRheologicalCoefficient());
				newSoilLayer.setReactionCoefficient2(oldSoilLayer.getReactionCoefficient2());
				newSoilLayer.setPlastificationPressure2(oldSoilLayer.getPlastificationPressure2());
				newSoilLayer.setCreepPressure(oldSoilLayer.getCreepPressure());
				newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
				newSoilLayer.setInertiaProduct(oldSoilLayer.getInertiaProduct());
				newSoilLayer.setShearStiffness(oldSoilLayer.getShearStiffness());
				newSoilLayer.setPileModule(oldSoilLayer.getPileModule());
				newSoilLayer.setPileDiameter(oldSoilLayer.getPileDiameter());
				newSoilLayer.setPilePerimeter(oldSoilLayer.getPilePerimeter());
				newSoilLayer.setPileSection(oldSoilLayer.getPileSection());
			}
			HeadLoad oldHeadLoad;
			for (int i = 0; i < getHeadLoadsCount(); i++)
			{
				oldHeadLoad = getHeadLoadAt(i);
				clone.addHeadLoad(oldHeadLoad.getT(), oldHeadLoad.getM());
			}
			clone.setDeformeeImposeeActivated(isDeformeeImposeeActivated());
			GzValue oldGzValue;
			for (int i = 0; i < getGzValuesCount(); i++)
			{
				oldGzValue = getGzValueAt(i);
				clone.addGzValue(oldGzValue.getZ(), oldGzValue.getGz());
			}
			return clone;
		}
		
		/**
		 * Holds a (z, gz) pair. Its setters flag the enclosing module only on change, and its XML
		 * attributes "z" and "gz" are read back by GzValueImporter.
		 */
		public class GzValue implements XMLExportable2<GzValue, GzValueImporter>
		{
			
			
			private double z;
			private double gz;
			
			public GzValue()
			{
				this.gz = 0.0;
				this.z = 0.0;
			}
			
			public GzValue(final double z, final double gz)
			{
				this.z = z;
				this.gz = gz;
			}
			
			public double getZ()
			{
				return z;
			}
			
			public void setZ(final double z)
			{
				if (this.z != z)
				{
					Piecoef.this.setAsModified();
				}
				this.z = z;
			}
			
			public double getGz()
			{
				return gz;
			}
			
			public void setGz(final double gz)
			{
				if (this.gz != gz)
				{
					Piecoef.this.setAsModified();
				}
				this.gz = gz;
			}
			
			public SmartElement getXMLForm(String name)
			{
				SmartElement smartElement = new SmartElement(name);
				smartElement.setAttribute2("z", z);
				smartElement.setAttribute2("gz", gz);
				return smartElement;
			}
		}
		
		/**
		 * Holds a (t, m) pair stored in headLoads. It is written as attributes "t" and "m" and
		 * read back by HeadLoadImporter.
		 */
		public class HeadLoad implements XMLExportable2<HeadLoad, HeadLoadImporter>
		{
			
			
			private double t;
			private double m;
			
			public HeadLoad()
			{
				this.m = 0.0;
				this.t = 0.0;
			}
			
			public HeadLoad(final double t, final double m)
			{
				this.t = t;
				this.m = m;
			}
			
			public double getM()
			{
				return m;
			}
			
			public void setM(final double m)
			{
				if (this.m != m)
				{
					Piecoef.this.setAsModified();
				}
				this.m = m;
			}
			
			public double getT()
			{
				return t;
			}
			
			public void setT(final double t)
			{
				if (this.t != t)
				{
					Piecoef.this.setAsModified();
				}
				this.t = t;
			}
			
			public SmartElement getXMLForm(String name)
			{
				SmartElement smartElement = new SmartElement(name);
				smartElement.setAttribute2("t", t);
				smartElement.setAttribute2("m", m);
				return smartElement;
			}
			
		}
		
	}
	
	/**
	 * Needs a PiecoefVariant registered under "variante" before it runs, because that variant
	 * becomes the outer instance of the new GzValue.
	 */
	public static class GzValueImporter implements XMLImporter2<PiecoefVariant.GzValue>
	{
		
		@Override
		public PiecoefVariant.GzValue readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
			return referencesPackager.<PiecoefVariant> getReference("variante", PiecoefVariant.class).new GzValue(smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "z"),
					smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "gz"));
		}
	}
	
	/**
	 * Like GzValueImporter, this needs the "variante" reference, which PiecoefVariantImporter
	 * registers before reading any head load.
	 */
	public static class HeadLoadImporter implements XMLImporter2<PiecoefVariant.HeadLoad>
	{
		
		@Override
		public PiecoefVariant.HeadLoad readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
			return referencesPackager.<PiecoefVariant> getReference("variante", PiecoefVariant.class).new HeadLoad(smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "t"),
					smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "m"));
		}
	}
	
	/**
	 * Reads in dependency order. The terrain is read and registered first, then the pile, which
	 * can look up the terrain, then both load groups, which can look up the pile. Only then is the
	 * variant built with "piecoef" as its outer instance and "variantIndex" for its table model.
	 */
	public static class PiecoefVariantImporter implements XMLImporter2<PiecoefVariant>
	{
		
		@Override
		public PiecoefVariant readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
			Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			referencesPackager.addReference("terrain", terrain);
			Pile pieu = XMLUtils.readObjectFrom(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
			referencesPackager.addReference("pieu", pieu);
			ChargesPonctuellesGroupe chargesPonctuellesGroupe = XMLUtils.readObjectFrom(ChargesPonctuellesGroupe.class, smartElement.getChild2("chargesPonctuellesGroupe"),
					referencesPackager);
			ChargesRepartiesGroupe chargesRepartiesGroupe = XMLUtils.readObjectFrom(ChargesRepartiesGroupe.class, smartElement.getChild2("chargesRepartiesGroupe"),
					referencesPackager);
			PiecoefVariant variante = referencesPackager.<Piecoef> getReference("piecoef", Piecoef.class).new PiecoefVariant(
					referencesPackager.<Integer> getReference("variantIndex", XMLExportablePrototype2.INTEGER), terrain, pieu, chargesPonctuellesGroupe, chargesRepartiesGroupe);
			variante.chargesRepartiesActivated = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "chargesRepartiesActivated");
			variante.deformeeImposeeActivated = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "deformeeImposeeActivated");
			// In this layout there are two "gzValues" children: the first holds every z and the
			// second every gz, each under a "value" attribute, and entries are paired by position.
			// For example, z values 0 and -2 with gz values 1.5 and 3 give (0, 1.5) and (-2, 3).
			// The loop length comes from the z list.
			if (smartElement.childExists2("gzValues"))
			{
				/* Ancienne version */
				final SmartElement[] gzValueElements = smartElement.getChildren2("gzValues");
				final SmartElement[] zValues = gzValueElements[0].getChildren2("gzValue");
				final SmartElement[] gzValues = gzValueElements[1].getChildren2("gzValue");
				for (int i = 0; i < zValues.length; i++)
				{
					variante.gzValues.add(variante.new GzValue(zValues[i].getAttributeValue2(XMLExportablePrototype2.DOUBLE, "value"),
							gzValues[i].getAttributeValue2(XMLExportablePrototype2.DOUBLE, "value")));
				}
				/* Fin ancienne version */
			}
			else
			{
				// Registered here so GzValueImporter can find the variant, because the layout
				// above builds gz values directly and skips this step.
				referencesPackager.addReference("variante", variante);
				for (SmartElement gzValueElement : smartElement.getChildren2("gzValue"))
				{
					variante.gzValues.add(XMLUtils.readObjectFrom(PiecoefVariant.GzValue.class, gzValueElement, referencesPackager));
				}
			}
			variante.nombreIncrements = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "nombreIncrements");
			variante.nombreIterations = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "nombreIterations");
			variante.titreCalcul = smartElement.getAttributeValue2("titreCalcul");
			variante.typeCalcul = XMLUtils.readObjectFrom(TypeCalcul.class, smartElement.getChild2("typeCalcul"), referencesPackager);
			variante.translationForced = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "translationForced");
			variante.translationForcedValue = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "translationForcedValue");
			variante.rotationForced = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "rotationForced");
			variante.rotationForcedValue = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "rotationForcedValue");
			// These four attributes, together with family and databaseSynchronized below, fall
			// back to defaults when absent. The other attributes are read without a default.
			variante.shearDeformations = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "shearDeformations", false);
			variante.multipleHeadLoads = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "multipleHeadLoads", false);
			// Registered again because the older gz layout skipped the earlier registration, and
			// HeadLoadImporter needs the reference in both cases.
			referencesPackager.addReference("variante", variante);
			for (SmartElement headLoadElement : smartElement.getChildren2("headLoad"))
			{
				variante.headLoads.add(XMLUtils.readObjectFrom(PiecoefVariant.HeadLoad.class, headLoadElement, referencesPackager));
			}
			variante.family = smartElement.getAttributeValue2(XMLExportablePrototype2.STRING, "family", "");
			variante.databaseSynchronized = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);
			return variante;
		}
	}
	
	/**
	 * Saved by constant name and restored with valueOf, so renaming or removing a constant makes
	 * older files with that name fail to import with an IllegalArgumentException.
	 */
	public enum TypeCalcul implements XMLExportable2<TypeCalcul, TypeCalcul.TypeCalculImporter>
	{
		
		
		ERRONE, //
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES, //
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE, //
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE, //
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT, //
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT, //
		SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT, //
		SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS, //
		SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS, //
		FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE, //
		FLAMBEMENT_SAISIE_MANUELLE; //
		
		
		public boolean isFlambement()
		{
			// Only the two buckling types return true, and getRentatixObjectsToPaint uses this to
			// leave out the distributed loads.
			return this == FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE || this == FLAMBEMENT_SAISIE_MANUELLE;
		}
		
		public boolean isErroneous()
		{
			return this == ERRONE;
		}
		
		public boolean isValid()
		{
			return !isErroneous();
		}
		
		/**
		 * True only for the two elastic pressiometric lateral types. ERRONE, the manual-entry
		 * types and the flambement types fall outside both this group and the elastoplastic group
		 * below.
		 */
		public boolean isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique()
		{
			return this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE //
			|| this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES;
		}
		
		/**
		 * True for exactly the four elastoplastic pressiometric lateral types. The order of the
		 * comparisons has no effect.
		 */
		public boolean isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()
		{
			return this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT //
			|| this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT //
			|| this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT //
			|| this == SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE;
		}
		
		public SmartElement getXMLForm(String name)
		{
			SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}
		
		public static class TypeCalculImporter implements XMLImporter2<TypeCalcul>
		{
			
			@Override
			public TypeCalcul readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
			{
				// The "value" attribute written by getXMLForm holds name(), so valueOf maps it
				// back to the same constant.
				return TypeCalcul.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
		
	}
	
}
