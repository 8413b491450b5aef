/*
 * Holds one calculation module's inputs (terrain soil layers, horizontal loads, calculation
 * points, groundwater, dated consolidation percentages, and option enums), writes the input files
 * for an external engine, and describes the result files and decoders it reads back. A single
 * shared instance sits in the static MODULE field; the static initializer creates it, and
 * createNewTasseldo replaces it. Every setter-style mutator calls setAsModified, most of them only
 * when the value actually changes. XML export goes through each getXMLForm, and import goes
 * through the nested importers. TasseldoImporter must register the "tasseldo" and "terrain"
 * references before ConsolidationDateImporter runs, because that importer looks both of them up.
 */
package com.rentatix.metier.module;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.A02Decoder;
import com.rentatix.file.A03Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.TSOEncoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.tablemodel.TasseldoSoilTableModel;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.CalculationPointsGroup;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Groundwater;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.CodeableEnum;
import com.garralix.DllLink;
import com.garralix.Resource;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * Module data holder that is also XML-exportable, with TasseldoImporter as its reader; most state
 * is final and shared by reference with the painting and decoding code through the getters.
 */
public class Tasseldo extends Module implements SynchronizableTerrainable, XMLExportable2<Tasseldo, Tasseldo.TasseldoImporter>
{
	/**
	 * Current shared instance, reassigned by createNewTasseldo; instances built by
	 * TasseldoImporter are not stored here by this class.
	 */
	public static Tasseldo MODULE;

	private String calculationTitle;
	private final Terrain terrain;
	private final ChargesHorizontalesGroupe chargesGroupe;
	private PrintType printType;
	private CalculationType calculationType;
	private CalculationOutputType calculationOutputType;
	/**
	 * Defaults to 0.0001 in the no-argument constructor; the import path sets it from the XML
	 * attribute instead.
	 */
	private double effectiveVerticalConstraint;

	private final CalculationPointsGroup calculationPoints;
	private final Groundwater groundwater;
	/**
	 * Kept in insertion order; getXMLForm writes one consolidationDate element per entry in this
	 * order.
	 */
	private final ArrayList<ConsolidationDate> consolidationDates;
	private boolean consolidationDatesActivated;

	/**
	 * Only stored, exported and imported in this class; setDatabaseSynchronized marks the module
	 * modified when it flips.
	 */
	private boolean databaseSynchronized;

	/**
	 * Built fresh in both constructors and never serialized, so an imported module gets a new,
	 * empty model object.
	 */
	private final TasseldoSoilTableModel terrainTableModel;
	
	/**
	 * Runs once on class load, so MODULE is non-null before any static access from outside.
	 */
	static
	{
		createNewTasseldo();
	}
	/**
	 * Used only by TasseldoImporter: the title, the three enum fields and the constraint stay null
	 * or 0 here and are filled by the importer right after construction.
	 */
	private Tasseldo(Terrain terrain, ChargesHorizontalesGroupe chargesGroupe, CalculationPointsGroup calculationPoints,
			Groundwater groundwater)
	{
		this.terrain = terrain;
		this.chargesGroupe = chargesGroupe;
		this.calculationPoints = calculationPoints;
		this.groundwater = groundwater;
		this.consolidationDates = new ArrayList<ConsolidationDate>();
		this.consolidationDatesActivated = false;

		this.terrainTableModel = new TasseldoSoilTableModel();
	}
	/**
	 * Default state for a new project: a localized title, an empty terrain and groups, normal
	 * print, the ELASTIC_3D_1D calculation, no mean-plane output, and no consolidation dates.
	 */
	private Tasseldo()
	{
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = new Terrain();
		this.chargesGroupe = new ChargesHorizontalesGroupe(Resource.getLabel("charges"));
		this.printType = PrintType.NORMAL_PRINT;
		this.calculationType = CalculationType.ELASTIC_3D_1D;
		this.calculationOutputType = CalculationOutputType.NO_MEAN_PLANE_CALCULATION;
		this.effectiveVerticalConstraint = 0.0001;

		this.calculationPoints = new CalculationPointsGroup();
		this.groundwater = new Groundwater();
		this.consolidationDates = new ArrayList<ConsolidationDate>();
		this.consolidationDatesActivated = false;

		this.databaseSynchronized = false;

		this.terrainTableModel = new TasseldoSoilTableModel();
	}
	/**
	 * Replaces the shared instance; code holding the old reference keeps working on the old
	 * object, which MODULE no longer points to.
	 */
	public static Tasseldo createNewTasseldo()
	{
		Tasseldo.MODULE = new Tasseldo();

		return Tasseldo.MODULE;
	}
	public DirectTableModel getTerrainTableModel()
	{
		return this.terrainTableModel;
	}
	public boolean isDatabaseSynchronized()
	{
		return this.databaseSynchronized;
	}
	/**
	 * Comparing before assigning makes setAsModified fire only on a real change; the other setters
	 * below follow the same pattern.
	 */
	public void setDatabaseSynchronized(boolean isSynchronized)
	{
		if(this.databaseSynchronized != isSynchronized)
			setAsModified();
		this.databaseSynchronized = isSynchronized;
	}
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
	{
		return new NullAdditionalDatabaseSpecialAction();
	}
	public int getLicenseCode(DllLink.Mode mode)
	{
		return 1;
	}
	public String getName()
	{
		return "Tasseldo";
	}
	public String getAdditionalName()
	{
		return "";
	}
	public String getExtension()
	{
		return ".tso";
	}
	/**
	 * Picks the executable by the two arguments: HASP_HL with MONOPOST_KEY gives the "_m_hl" name,
	 * HASP_HL with any other mode gives "_n_hl", and any other generation gives "_ldk" whatever
	 * the mode.
	 */
	public String getCommand(DllLink.Mode mode, DllLink.Generation generation)
	{
		if(generation == DllLink.Generation.HASP_HL)
		{
			if(mode == DllLink.Mode.MONOPOST_KEY)
				return "tasseldo_m_hl.exe";
			else
				return "tasseldo_n_hl.exe";
		}
		else
			return "tasseldo_ldk.exe";
	}
	public GraphicalPanel.GraphicsType getGraphicsType()
	{
		return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
	}
	/**
	 * Writes two things in sequence: the encoded input file "<name>[TD].tso" in the working
	 * directory, then the path list in the engines directory. For project "P" in directory D, the
	 * list's first line is "D/P[TD].tso" in quotes.
	 */
	protected void createInputFiles(Project project) throws IOException
	{
		String nomProjetTD = project.getName() + "[TD]";
		File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetTD + getExtension());

		// The encoder receives only the target file; whatever it writes comes from state it
		// reaches on its own.
		TSOEncoder codeur = new TSOEncoder();
		codeur.encode(fich);

		fich = new File(Manager.getEnginesDirectory() + File.separator + "InputTASSELDO.txt");
		if(!fich.exists())
			fich.createNewFile();
		// FileWriter without the append flag truncates, so each run replaces the whole list rather
		// than adding to it.
		BufferedWriter bw = new BufferedWriter(new FileWriter(fich));
		// Eight quoted absolute paths, one per line, in this fixed order: input, .resu, .log,
		// .decol, .tso, .sci, .temp01, .temp02. Because getExtension returns ".tso", the first and
		// fifth lines are the same path.
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + getExtension() + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".resu" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".log" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".decol" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".tso" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".sci" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".temp01" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTD + ".temp02" + "\"\n");
		bw.close();
	}
	/**
	 * Indices 0 to 2 (A01, A02, A03) match the files opened by getDecoders; index 3 (.Ali) is the
	 * file that getResultsDate checks.
	 */
	public String[] getResultFilesNames(Project project)
	{
		String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[TD]";
		return new String[]{nomProjet + ".A01", nomProjet + ".A02", nomProjet + ".A03", nomProjet + ".Ali"};
	}
	/**
	 * Uses the .Ali file's last-modified time as the results timestamp; returns null when that
	 * file does not exist yet.
	 */
	public Date getResultsDate(Project project)
	{
		File infFile = new File(getResultFilesNames(project)[3]);
		if(infFile.exists())
			return new Date(infFile.lastModified());
		else
			return null;
	}
	/**
	 * Returns one cotation per subdivision boundary, starting with the reference cotation.
	 * Example: reference 0, layer 0 at cotation -2 with 2 subdivisions, layer 1 at -5 with 3 gives
	 * [0, -1, -2, -3, -4, -5]. With no layers the result is just [reference]. A layer with 0
	 * subdivisions adds nothing and never divides.
	 */
	public double[] getSubdivisionCotations()
	{
		int count = 0;
		for(int i = 0; i < this.terrain.getSoilLayerCount(); ++i)
			count += this.terrain.getSoilLayerAt(i).getSubdivisionsCount();
		// The +1 slot holds the reference cotation at index 0, so the array always has at least
		// one element.
		double[] cotations = new double[count+1];
		cotations[0] = this.terrain.getReferenceCotation();
		double previousCotation, currentCotation, factor;
		int index = 1;
		for(int i = 0; i < this.terrain.getSoilLayerCount(); ++i)
		{
			// The first layer starts at the reference cotation; each later layer starts at the
			// previous layer's cotation, so the points form a continuous chain.
			if(i == 0)
				previousCotation = this.terrain.getReferenceCotation();
			else
				previousCotation = this.terrain.getCotationAt(i-1);
			currentCotation = this.terrain.getCotationAt(i);
			// Linear interpolation between the layer's top and bottom, rounded to 4 decimals
			for(int j = 0; j < this.terrain.getSoilLayerAt(i).getSubdivisionsCount(); ++j)
			{
				// factor runs from 1/n up to exactly 1, so the last point of each layer equals
				// that layer's cotation and the layer's top point is not repeated.
				factor = ((double)(j+1)) / ((double)this.terrain.getSoilLayerAt(i).getSubdivisionsCount());
				cotations[index] = (1.0 - factor) * previousCotation + factor * currentCotation;
				// Example: -1.666666... times 10000 is -16666.67, which rounds to -16667, giving
				// -1.6667.
				cotations[index] = Math.round(cotations[index] * 10000.0) / 10000.0;
				index++;
			}
		}
		return cotations;
	}
	public int getConsolidationDatesCount()
	{
		return this.consolidationDates.size();
	}
	public ConsolidationDate getConsolidationDate(int index)
	{
		return this.consolidationDates.get(index);
	}
	/**
	 * Marks the module modified unconditionally, and removal does so even when the date is not in
	 * the list. A ConsolidationDate belongs to the module that created it, so it syncs against
	 * that module's terrain.
	 */
	public void addConsolidationDate(ConsolidationDate consolidationDate)
	{
		setAsModified();
		this.consolidationDates.add(consolidationDate);
	}
	public void removeConsolidationDate(ConsolidationDate consolidationDate)
	{
		setAsModified();
		this.consolidationDates.remove(consolidationDate);
	}
	public void removeConsolidationDates()
	{
		setAsModified();
		this.consolidationDates.clear();
	}
	public String getCalculationTitle()
	{
		return this.calculationTitle;
	}
	public void setCalculationTitle(String calculationTitle)
	{
		// Calls equals on the current title, so the title must be non-null when this runs.
		if(!this.calculationTitle.equals(calculationTitle))
			setAsModified();
		this.calculationTitle = calculationTitle;
	}
	public CalculationType getCalculationType()
	{
		return this.calculationType;
	}
	public void setCalculationType(CalculationType calculationType)
	{
		if(this.calculationType != calculationType)
			setAsModified();
		this.calculationType = calculationType;
	}
	public CalculationOutputType getCalculationOutputType()
	{
		return this.calculationOutputType;
	}
	public void setCalculationOutputType(CalculationOutputType calculationOutputType)
	{
		if(this.calculationOutputType != calculationOutputType)
			setAsModified();
		this.calculationOutputType = calculationOutputType;
	}
	public double getEffectiveVerticalConstraint()
	{
		return this.effectiveVerticalConstraint;
	}
	public void setEffectiveVerticalConstraint(double effectiveVerticalConstraint)
	{
		// Uses exact double comparison, so any different value, however small the difference,
		// counts as a change.
		if(this.effectiveVerticalConstraint != effectiveVerticalConstraint)
			setAsModified();
		this.effectiveVerticalConstraint = effectiveVerticalConstraint;
	}
	public Terrain getTerrain()
	{
		return this.terrain;
	}
	public PrintType getPrintType()
	{
		return this.printType;
	}
	public void setPrintType(PrintType printType)
	{
		if(this.printType != printType)
			setAsModified();
		this.printType = printType;
	}
	public ChargeHorizontale getLoad(int index)
	{
		return this.chargesGroupe.getLoad(index);
	}
	/**
	 * Delegates straight to the loads group; this class makes no setAsModified call for load
	 * edits.
	 */
	public void addLoad(ChargeHorizontale chargeHorizontale)
	{
		this.chargesGroupe.addLoad(chargeHorizontale);
	}
	public ChargeHorizontale removeLoad(int index)
	{
		return this.chargesGroupe.removeLoad(index);
	}
	public ChargesHorizontalesGroupe getLoadsGroup()
	{
		return this.chargesGroupe;
	}
	public CalculationPointsGroup getCalculationPoints()
	{
		return this.calculationPoints;
	}
	public Groundwater getGroundwater()
	{
		return this.groundwater;
	}
	/**
	 * Adds a soil layer to the terrain. Existing ConsolidationDate maps pick the new layer up
	 * lazily, on their next updateSoil.
	 */
	public void addCoteTerrain(double cote)
	{
		this.terrain.addSoilLayerAtCotation(cote);
	}
	public void removeSol(int index)
	{
		this.terrain.removeSoilLayerAt(index);
	}
	public boolean isConsolidationDatesActivated()
	{
		return this.consolidationDatesActivated;
	}
	public void setConsolidationDatesActivated(boolean consolidationDatesActivated)
	{
		if(this.consolidationDatesActivated != consolidationDatesActivated)
			setAsModified();
		this.consolidationDatesActivated = consolidationDatesActivated;
	}
	/**
	 * The groundwater is drawn only for the oedometrical calculation type; the other three objects
	 * are always returned.
	 */
	public RentatixObject[] getRentatixObjectsToPaint()
	{
		if(this.calculationType == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL)
			return new RentatixObject[]{this.terrain, this.chargesGroupe, this.calculationPoints, this.groundwater};
		else
			return new RentatixObject[]{this.terrain, this.chargesGroupe, this.calculationPoints};
	}
	public RentatixObjectComparator getRentatixObjectsLogicalComparator()
	{
		return new RentatixObjectComparator()
		{
			// Ranks by identity against this module's own objects: terrain 1, groundwater 2, loads
			// 3, points 4. Any other object, including an equal copy, gets 0.
			protected int getRankOf(RentatixObject rentatixObject)
			{
				if(rentatixObject == Tasseldo.this.terrain)
					return 1;
				else if(rentatixObject == Tasseldo.this.groundwater)
					return 2;
				else if(rentatixObject == Tasseldo.this.chargesGroupe)
					return 3;
				else if(rentatixObject == Tasseldo.this.calculationPoints)
					return 4;
				else
					return 0;
			}
		};
	}
	/**
	 * Decoders come in A01, A02, A03 order, matching the first three entries of
	 * getResultFilesNames.
	 */
	public Decoder[] getDecoders(Project project) throws IOException
	{
		return new Decoder[]
		        {
				new A01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TD].A01")),
				new A02Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TD].A02")),
				new A03Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TD].A03"))
			};
	}
	public CalculationAnimation getCalculationAnimation()
	{
		return new NullCalculationAnimation();
	}
	/**
	 * Child elements and attribute names here must match the names TasseldoImporter reads.
	 * Consolidation dates are written as repeated "consolidationDate" children.
	 */
	public SmartElement getXMLForm(String name)
	{
		final SmartElement smartElement = getXMLForm2(name);
		smartElement.addContent2(this.calculationPoints, "calculationPoints");
		smartElement.setAttribute2("calculationTitle", this.calculationTitle);
		smartElement.addContent2(this.calculationType, "calculationType");
		smartElement.addContent2(this.calculationOutputType, "calculationOutputType");
		smartElement.addContent2(this.chargesGroupe, "charges");
		smartElement.setAttribute2("effectiveVerticalConstraint", this.effectiveVerticalConstraint);
		smartElement.addContent2(this.groundwater, "groundwater");
		smartElement.addContent2(this.printType, "printType");
		smartElement.addContent2(this.terrain, "terrain");
		for(ConsolidationDate consolidationDate : this.consolidationDates)
			smartElement.addContent2(consolidationDate, "consolidationDate");
		smartElement.setAttribute2("consolidationDatesActivated", this.consolidationDatesActivated);
		smartElement.setAttribute2("databaseSynchronized", this.databaseSynchronized);
		return smartElement;
	}
	public static class TasseldoImporter implements XMLImporter2<Tasseldo>
	{
		public Tasseldo readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
			// Added first, before any child element is read.
			referencesPackager.addReference("currentModule", "Tasseldo");

			// The four objects the constructor needs are read before the module exists, because
			// its fields for them are final.
			final Terrain terrain = (Terrain)XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			final ChargesHorizontalesGroupe chargesGroupe = (ChargesHorizontalesGroupe)XMLUtils.readObjectFrom(ChargesHorizontalesGroupe.class,
					smartElement.getChild2("charges"), referencesPackager);
			final CalculationPointsGroup calculationPoints = (CalculationPointsGroup)XMLUtils.readObjectFrom(CalculationPointsGroup.class, 
					smartElement.getChild2("calculationPoints"), referencesPackager);
			final Groundwater groundwater = (Groundwater)XMLUtils.readObjectFrom(Groundwater.class, smartElement.getChild2("groundwater"), referencesPackager);
			final Tasseldo tasseldo = new Tasseldo(terrain, chargesGroupe, calculationPoints, groundwater);
			tasseldo.calculationTitle = smartElement.getAttributeValue2("calculationTitle");
			tasseldo.calculationType = (CalculationType)XMLUtils.readObjectFrom(CalculationType.class, smartElement.getChild2("calculationType"), referencesPackager);
			tasseldo.calculationOutputType = (CalculationOutputType)XMLUtils.readObjectFrom(CalculationOutputType.class, 
					smartElement.getChild2("calculationOutputType"), referencesPackager);
			tasseldo.effectiveVerticalConstraint = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "effectiveVerticalConstraint");
			tasseldo.printType = (PrintType)XMLUtils.readObjectFrom(PrintType.class, smartElement.getChild2("printType"), referencesPackager);
			// Must come before the consolidationDate loop: ConsolidationDateImporter fetches both
			// "tasseldo" and "terrain" from the packager, and its constructor syncs against this
			// module's terrain.
			referencesPackager.addReference("tasseldo", tasseldo);
			referencesPackager.addReference("terrain", terrain);
			for(SmartElement consolidationDateSmartElement : smartElement.getChildren2("consolidationDate"))
				tasseldo.consolidationDates.add(XMLUtils.readObjectFrom(ConsolidationDate.class, consolidationDateSmartElement, referencesPackager));
			// The false defaults let files without these attributes still load. The title and the
			// constraint have no default given here.
			tasseldo.consolidationDatesActivated = (Boolean)smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "consolidationDatesActivated", false);
			tasseldo.databaseSynchronized = (Boolean)smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);

			return tasseldo;
		}
	}
	/**
	 * Numeric codes 0 to 3 sit beside an XML form that stores the constant name, so renaming a
	 * constant stops older files from loading (valueOf throws on an unknown name).
	 */
	public static enum PrintType implements XMLExportable2<PrintType, PrintType.PrintTypeImporter>, CodeableEnum
	{
		NORMAL_PRINT
		{
			public String toString()
			{
				return Resource.getLabel("impression_normale");
			}
			public int getCode()
			{
				return (int)0;
			}
		},
		EXTENDED_PRINT
		{
			public String toString()
			{
				return Resource.getLabel("impression_detaillee");
			}
			public int getCode()
			{
				return (int)1;
			}
		},
		EXTENDED_PRINT_2
		{
			public String toString()
			{
				return Resource.getLabel("impression_detaillee_2");
			}
			public int getCode()
			{
				return (int)2;
			}
		},
		EXTENDED_PRINT_3
		{
			public String toString()
			{
				return Resource.getLabel("impression_detaillee_3");
			}
			public int getCode()
			{
				return (int)3;
			}
		};

		/**
		 * Declaring toString abstract forces each constant to supply its own localized label.
		 */
		public abstract String toString();
		/**
		 * Maps 0, 1 and 2 to their constants; every other code, including negative ones, falls
		 * through to EXTENDED_PRINT_3.
		 */
		public static PrintType getPrintType(int code)
		{
			if(code == 0)
				return PrintType.NORMAL_PRINT;
			else if(code == 1)
				return PrintType.EXTENDED_PRINT;
			else if(code == 2)
				return PrintType.EXTENDED_PRINT_2;
			else
				return PrintType.EXTENDED_PRINT_3;
		}
		public SmartElement getXMLForm(String name)
		{
			final SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}
		public static class PrintTypeImporter implements XMLImporter2<PrintType>
		{
			public PrintType readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return PrintType.valueOf((String)smartElement.getAttributeValue2("value"));
			}
		}
	}
	/**
	 * Has two constants and no numeric code; getRentatixObjectsToPaint switches on the
	 * oedometrical one.
	 */
	public static enum CalculationType implements XMLExportable2<CalculationType, CalculationType.CalculationTypeImporter>
	{
		ELASTIC_3D_1D
		{
			public String toString()
			{
				return Resource.getLabel("elastique_3d_1d");
			}
		},
		ELASTIC_3D_1D_OEDOMETRICAL
		{
			public String toString()
			{
				return Resource.getLabel("elastique_3d_1d_oedometrique");
			}
		};

		public abstract String toString();
		public SmartElement getXMLForm(String name)
		{
			final SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}
		public static class CalculationTypeImporter implements XMLImporter2<CalculationType>
		{
			public CalculationType readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return CalculationType.valueOf((String)smartElement.getAttributeValue2("value"));
			}
		}
	}
	/**
	 * Codes 0 to 3 are in declaration order; unlike PrintType there is no code-to-constant lookup
	 * here, and XML again stores the name.
	 */
	public static enum CalculationOutputType implements XMLExportable2<CalculationOutputType, CalculationOutputType.CalculationOutputTypeImporter>, CodeableEnum
	{
		NO_MEAN_PLANE_CALCULATION
		{
			public int getCode()
			{
				return 0;
			}
			public String toString()
			{
				return Resource.getLabel("calcul_sans_plan_moyen");
			}
		},
		T1D_MEAN_PLANE_CALCULATION
		{
			public int getCode()
			{
				return 1;
			}
			public String toString()
			{
				return Resource.getLabel("calcul_plan_moyen_t1d");
			}
		},
		T3D_MEAN_PLANE_CALCULATION
		{
			public int getCode()
			{
				return 2;
			}
			public String toString()
			{
				return Resource.getLabel("calcul_plan_moyen_t3d");
			}
		},
		TOEDO_MEAN_PLANE_CALCULATION
		{
			public int getCode()
			{
				return 3;
			}
			public String toString()
			{
				return Resource.getLabel("calcul_plan_moyen_toedo");
			}
		};

		public abstract String toString();
		public SmartElement getXMLForm(String name)
		{
			final SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}
		public static class CalculationOutputTypeImporter implements XMLImporter2<CalculationOutputType>
		{
			public CalculationOutputType readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager)
					throws ReferenceNotFoundException, Exception
			{
				return CalculationOutputType.valueOf((String)smartElement.getAttributeValue2("value"));
			}
		}
	}
	public static class ConsolidationDateImporter implements XMLImporter2<ConsolidationDate>
	{
		public ConsolidationDate readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
			// Builds the date as an inner instance of the registered module, so it syncs against
			// that module's terrain and starts with 0.0 for each of its layers.
			final ConsolidationDate consolidationDate = ((Tasseldo)referencesPackager.getReference("tasseldo", Tasseldo.class)).new ConsolidationDate();
			consolidationDate.date = (Double)smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "date");
			int soilIndex;
			for(SmartElement consolidationPercentageSmartElement : smartElement.getChildren2("consolidationPercentage"))
			{
				soilIndex = (Integer)consolidationPercentageSmartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "soilIndex");
				// Only entries with a soil index above -1 are applied. For example, soilIndex 2
				// with consolidationPercentage 50 sets 50.0 for the terrain's layer at index 2.
				if(soilIndex > -1)
					consolidationDate.consolidationPercentages.put(((Terrain)referencesPackager.getReference("terrain", Terrain.class)).getSoilLayerAt(soilIndex),
							(Double)consolidationPercentageSmartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "consolidationPercentage"));
			}
			return consolidationDate;
		}
	}
	/**
	 * Non-static inner class: it reads the enclosing module's terrain, and its setAsModified calls
	 * mark the enclosing module as modified.
	 */
	public class ConsolidationDate implements XMLExportable2<ConsolidationDate, ConsolidationDateImporter>
	{
		private double date;
		/**
		 * Keyed by SoilLayer object; updateSoil aims to keep exactly the enclosing terrain's
		 * current layers as keys.
		 */
		private final HashMap<SoilLayer, Double> consolidationPercentages;

		public ConsolidationDate()
		{
			this.date = 0.0;
			this.consolidationPercentages = new HashMap<SoilLayer, Double>();
			updateSoil();
		}
		public double getDate()
		{
			return this.date;
		}
		public void setDate(double date)
		{
			if(this.date != date)
				setAsModified();
			this.date = date;
		}
		/**
		 * On a miss it resyncs the map and returns 0.0, so a newly added terrain layer is found on
		 * the next call. A layer not in the terrain stays absent.
		 */
		public double getConsolidationPercentage(SoilLayer sol)
		{
			if(this.consolidationPercentages.containsKey(sol))
				return this.consolidationPercentages.get(sol);
			else
			{
				updateSoil();
				return 0.0;
			}
		}
		/**
		 * Marks the module modified when the layer has no entry yet or the value differs. It
		 * stores the value even for a layer outside the terrain, and a later updateSoil drops such
		 * entries.
		 */
		public void setConsolidationPercentage(SoilLayer sol, double percentage)
		{
			Double currentVal = this.consolidationPercentages.get(sol);
			if(currentVal != null && currentVal.doubleValue() != percentage)
				setAsModified();
			else if(currentVal == null)
				setAsModified();
			this.consolidationPercentages.put(sol, percentage);
		}
		/**
		 * Two passes: drop keys no longer in the terrain, then add missing layers at 0.0. Example:
		 * map {A:30, B:10} with terrain [B, C] becomes {B:10, C:0}.
		 */
		private void updateSoil()
		{
			Set<SoilLayer> soils = this.consolidationPercentages.keySet();
			// Iterates over an array copy of the keys so that removing from the map inside the
			// loop does not invalidate the iteration.
			for(SoilLayer sol : soils.toArray(new SoilLayer[soils.size()]))
			{
				if(!Tasseldo.this.terrain.contains(sol))
					this.consolidationPercentages.remove(sol);
			}

			for(int i = 0; i < Tasseldo.this.terrain.getSoilLayerCount(); ++i)
			{
				if(!this.consolidationPercentages.containsKey(Tasseldo.this.terrain.getSoilLayerAt(i)))
					this.consolidationPercentages.put(Tasseldo.this.terrain.getSoilLayerAt(i), 0.0);
			}
		}
		/**
		 * Writes one child per map entry in HashMap order. Each child carries the layer's terrain
		 * index rather than the layer itself, so the importer matches layers by index, not by
		 * child order.
		 */
		public SmartElement getXMLForm(String name)
		{
			final SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("date", this.date);
			
			for(SoilLayer sol : this.consolidationPercentages.keySet())
			{
				final SmartElement consolidationPercentageSmartElement = new SmartElement("consolidationPercentage");
				consolidationPercentageSmartElement.setAttribute2("soilIndex", Tasseldo.this.terrain.getIndexOf(sol));
				consolidationPercentageSmartElement.setAttribute2("consolidationPercentage", this.consolidationPercentages.get(sol));
				smartElement.addContent2(consolidationPercentageSmartElement);
			}
			return smartElement;
		}
	}
}
