/*
 * Holds a project: its file path, title, business number, comments and dates, a list of
 * computation modules with one marked current, a local database, and advanced parameters that each
 * pair a value with a use flag. ProjectImporter rebuilds a Project from an XML element. It
 * resolves each module class, installs each module in that class's static MODULE field and reads
 * the database. getXMLForm writes the same attributes and children back, and save stores them as a
 * pretty-printed XML file. Modification state lives in the modules: the advanced setters flag the
 * current module, isModified polls every module, and save clears them all after writing.
 */
package com.rentatix.metier;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Common;
import com.garralix.Resource;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class Project implements XMLExportable2<Project, Project.ProjectImporter>
{
	/**
	 * Reads an element in the layout getXMLForm produces; the referencesPackager must already hold
	 * a File under "fichier", because the project path is taken from it.
	 */
	public static class ProjectImporter implements XMLExportable2.XMLImporter2<Project>
	{
		@SuppressWarnings("unchecked")
		public Project readObjectFrom(SmartElement element,
				ReferencesPackager referencesPackager)
				throws ReferenceNotFoundException, Exception
		{
			ArrayList<Module> modules = new ArrayList<Module>();

			// Each "module" child yields one module, in document order, and that order becomes the
			// project's module list order.
			for (SmartElement moduleElement : element.getChildren2("module")) //$NON-NLS-1$
			{
				Class<? extends Module> moduleClass = null;

				try
				{
					// Loads the class named by the "class" attribute; if that fails, the catch
					// retries with "module." inserted, and a second failure propagates out of
					// readObjectFrom.
					moduleClass = (Class<? extends Module>) Class
							.forName(moduleElement.getAttributeValue2("class")); //$NON-NLS-1$
				}
				catch (Exception e)
				{
					// Anciens fichiers : la classe n'était pas dans le sous-paquetage "module"
					String temp = moduleElement.getAttributeValue2("class"); //$NON-NLS-1$
					// For example "com.rentatix.metier.Taspie" becomes
					// "com.rentatix.metier.module.Taspie"; a name without a dot gets "module."
					// prefixed.
					temp = temp.substring(0, temp.lastIndexOf(".") + 1) //$NON-NLS-1$
							+ "module." + temp.substring(temp.lastIndexOf(".") + 1); //$NON-NLS-1$ //$NON-NLS-2$
					moduleClass = (Class<? extends Module>) Class.forName(temp);
				}

				Module module = null;

				// Dispatches on exact class identity so XMLUtils reads the element as the concrete
				// type; a subclass of a listed module would not match any branch.
				if (moduleClass.equals(Fondprof.class))
				{
					module = XMLUtils.readObjectFrom(Fondprof.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Fondsup.class))
				{
					module = XMLUtils.readObjectFrom(Fondsup.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Groupie.class))
				{
					module = XMLUtils.readObjectFrom(Groupie.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Piecoef.class))
				{
					module = XMLUtils.readObjectFrom(Piecoef.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Tasneg.class))
				{
					module = XMLUtils.readObjectFrom(Tasneg.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Taspie.class))
				{
					module = XMLUtils.readObjectFrom(Taspie.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Tasplaq.class))
				{
					module = XMLUtils.readObjectFrom(Tasplaq.class,
							moduleElement, referencesPackager);
				}
				else if (moduleClass.equals(Tasseldo.class))
				{
					module = XMLUtils.readObjectFrom(Tasseldo.class,
							moduleElement, referencesPackager);
				}

				try
				{
					// The class's public static MODULE field is first cleared and a garbage
					// collection requested, then the field receives the module just read; if the
					// field is missing or can't be set, the error is logged against the main frame
					// and the module is still added below.
					moduleClass.getField("MODULE").set(null, null); //$NON-NLS-1$
					System.gc();
					moduleClass.getField("MODULE").set(null, module); //$NON-NLS-1$
				}
				catch (Exception e)
				{
					Common.getLogger().error(e, MainFrame.getMainFrame());
				}

				modules.add(module);
			}

			// The module list is published as reference "modules" before the database element is
			// read; moving it below that read would hide it during the read.
			referencesPackager.addReference("modules", modules); //$NON-NLS-1$

			final LocalDatabase database = XMLUtils.readObjectFrom(LocalDatabase.class,
					element.getChild2("database"), referencesPackager, new LocalDatabase());

			// The private constructor sets only the creation date, its copy as modification date,
			// an empty module list and the database; every other field is filled in below.
			Project projet = new Project(
					element.getAttributeValue2("dateCreation"), //$NON-NLS-1$
					database);

			projet._affaire = element.getAttributeValue2("affaire"); //$NON-NLS-1$

			// The path comes from the file actually opened, not from the "chemin" attribute that
			// getXMLForm writes, so a moved file reports its new location.
			projet._chemin = referencesPackager.getReference("fichier",
					File.class).getAbsolutePath();

			projet._commentaires = element.getChildText("commentaires"); //$NON-NLS-1$
			// Holds the stored date; getXMLForm writes the current date on each save rather than
			// this field.
			projet._dateModification = element.getAttributeValue2("dateModification"); //$NON-NLS-1$
			projet._estUnFichierDExemple = element.getAttributeValue2(
					XMLExportablePrototype2.BOOLEAN, "exemple"); //$NON-NLS-1$
			// Modules are appended directly, without addModule's one-per-type replacement.
			for (Module module : modules)
			{
				projet._modules.add(module);
			}
			// Without the attribute currentModule stays null; otherwise the module whose fully
			// qualified class name matches is assigned directly, skipping setCurrentModule's
			// setAsModified calls, and if several match the last one wins.
			if (element.attributeExists2("currentModule"))
			{
				String currentModuleClass = element
						.getAttributeValue2("currentModule");
				for (Module module : projet._modules)
				{
					if (module.getClass().getName().equals(currentModuleClass))
					{
						projet.currentModule = module;
					}
				}
			}
			projet._titre = element.getAttributeValue2("titre"); //$NON-NLS-1$
			// When an attribute or child is missing, each flag falls back to false and each value
			// to the public constructor's default (0.0001, 20, EXTENDED_PRINT_1,
			// EXTENDED_PRINT_2), so such an element loads like a new project.
			projet.useAdvancedGroupiePrintType = element
					.getAttributeValue2(
							XMLExportablePrototype2.BOOLEAN,
							"useAdvancedGroupiePrintType", //$NON-NLS-1$
							Boolean.valueOf(false));
			projet.useAdvancedPiecoefTolerance = element
					.getAttributeValue2(
							XMLExportablePrototype2.BOOLEAN,
							"useAdvancedPiecoefTolerance", //$NON-NLS-1$
							Boolean.valueOf(false));
			projet.useAdvancedTasdisqSubdivisionsCount = element
					.getAttributeValue2(
							XMLExportablePrototype2.BOOLEAN,
							"useAdvancedTasdisqSubdivisionsCount", //$NON-NLS-1$
							Boolean.valueOf(false));
			projet.useAdvancedTasdisqTolerance = element
					.getAttributeValue2(
							XMLExportablePrototype2.BOOLEAN,
							"useAdvancedTasdisqTolerance", //$NON-NLS-1$
							Boolean.valueOf(false));
			projet.useAdvancedTasseldoPrintType = element
					.getAttributeValue2(
							XMLExportablePrototype2.BOOLEAN,
							"useAdvancedTasseldoPrintType", //$NON-NLS-1$
							Boolean.valueOf(false));
			projet.advancedPiecoefTolerance = element.getAttributeValue2(XMLExportablePrototype2.DOUBLE,
					"advancedPiecoefTolerance", Double.valueOf(0.0001));//$NON-NLS-1$
			projet.advancedTasdisqSubdivisionsCount = element
					.getAttributeValue2(
							XMLExportablePrototype2.INTEGER,
							"advancedTasdisqSubdivisionsCount", Integer.valueOf(20));//$NON-NLS-1$
			projet.advancedTasdisqTolerance = element.getAttributeValue2(
					XMLExportablePrototype2.DOUBLE, "advancedTasdisqTolerance", Double.valueOf(0.0001));//$NON-NLS-1$
			projet.advancedGroupiePrintType = XMLUtils.readObjectFrom(
					Groupie.PrintType.class,
					element.getChild2("advancedGroupiePrintType"), referencesPackager, Groupie.PrintType.EXTENDED_PRINT_1);//$NON-NLS-1$
			projet.advancedTasseldoPrintType = XMLUtils.readObjectFrom(
					Tasseldo.PrintType.class,
					element.getChild2("advancedTasseldoPrintType"), referencesPackager, Tasseldo.PrintType.EXTENDED_PRINT_2); //$NON-NLS-1$
			return projet;
		}
	}

	/**
	 * Projet par défaut
	 */
	public static Project createDefaultProject()
	{
		// Code 1 adds a single Taspie; the path is "C:/", the business number "N/A", the comment
		// empty, and the creation date today's, formatted by DATE_FORMAT.
		return new Project("C:/",//$NON-NLS-1$
				Resource.getLabel("projet_automatique"), //$NON-NLS-1$
				"N/A", "", DATE_FORMAT.format(new Date()), //$NON-NLS-3$ //$NON-NLS-4$
				new int[] { 1 }, new LocalDatabase());
	}

	/**
	 * Projet créé vide
	 */
	public static Project createEmptyProject()
	{
		// The empty code array leaves the module list empty; everything else matches
		// createDefaultProject.
		return new Project("C:/",//$NON-NLS-1$
				Resource.getLabel("projet_automatique"), //$NON-NLS-1$
				"N/A", "", DATE_FORMAT.format(new Date()), //$NON-NLS-3$ //$NON-NLS-4$
				new int[0], new LocalDatabase());
	}

	/**
	 * Day/month/four-digit-year pattern for creation dates; getXMLForm builds its own formatter
	 * with the same pattern.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy"); //$NON-NLS-1$

	/**
	 * Le nom du fichier contenant le projet
	 */
	private String _chemin;

	private String _titre;

	private String _affaire;
	private String _commentaires;

	/**
	 * Fixed at construction and written back unchanged by getXMLForm.
	 */
	private final String _dateCreation;
	private String _dateModification;

	/**
	 * List order is both the save order and the index order for getModule; only addModule enforces
	 * one module per type.
	 */
	private ArrayList<Module> _modules;

	/**
	 * Receives the setAsModified calls from the advanced setters; may be null, and every setter
	 * checks for that.
	 */
	private Module currentModule;

	private boolean _estUnFichierDExemple;

	private final LocalDatabase database;

	/**
	 * Kept in memory only: getXMLForm doesn't write it and the importer doesn't read it, so it
	 * starts false after loading.
	 */
	private boolean useDatabaseAtCreation;

	// Paramètres avancés
	private boolean useAdvancedTasseldoPrintType;
	/**
	 * Every use flag and numeric value is saved as an attribute, while the two print types are
	 * saved as child elements.
	 */
	private Tasseldo.PrintType advancedTasseldoPrintType;
	private boolean useAdvancedGroupiePrintType;
	private Groupie.PrintType advancedGroupiePrintType;
	private boolean useAdvancedPiecoefTolerance;
	private double advancedPiecoefTolerance;
	private boolean useAdvancedTasdisqTolerance;
	private double advancedTasdisqTolerance;
	private boolean useAdvancedTasdisqSubdivisionsCount;
	private int advancedTasdisqSubdivisionsCount;

	private Project(String dateCreation, LocalDatabase database)
	{
		_dateCreation = dateCreation;
		_dateModification = _dateCreation;
		_modules = new ArrayList<Module>();
		this.database = database;
	}

	public Project(String chemin, String titre, String affaire,
			String commentaire, String date, int[] modulesOuAppli,
			LocalDatabase database)
	{
		_chemin = chemin;
		_titre = titre;
		_affaire = affaire;
		_commentaires = commentaire;
		_dateCreation = date;
		_dateModification = _dateCreation;
		_modules = new ArrayList<Module>();
		// Codes 0 to 7 map to Tasseldo, Taspie, Tasplaq, Tasneg, Piecoef, Fondsup, Fondprof and
		// Groupie; other codes add nothing, and a repeated code adds one module per occurrence.
		// Example: {1, 7} gives a Taspie, then a Groupie.
		for (int i = 0; i < modulesOuAppli.length; i++)
		{
			switch (modulesOuAppli[i])
			{
			case 0:
				_modules.add(Tasseldo.createNewTasseldo());
				break;
			case 1:
				_modules.add(Taspie.createNewTaspie());
				break;
			case 2:
				_modules.add(Tasplaq.createNewTasplaq());
				break;
			case 3:
				_modules.add(Tasneg.createNewTasneg());
				break;
			case 4:
				_modules.add(Piecoef.createNewPiecoef());
				break;
			case 5:
				_modules.add(Fondsup.createNewFondsup());
				break;
			case 6:
				_modules.add(Fondprof.createNewFondprof());
				break;
			case 7:
				_modules.add(Groupie.createNewGroupie());
				break;
			}
		}
		this.database = database;

		// Every advanced setting starts unused with the same defaults the importer falls back to.
		useAdvancedGroupiePrintType = false;
		useAdvancedPiecoefTolerance = false;
		useAdvancedTasdisqSubdivisionsCount = false;
		useAdvancedTasdisqTolerance = false;
		useAdvancedTasseldoPrintType = false;

		advancedGroupiePrintType = Groupie.PrintType.EXTENDED_PRINT_1;
		advancedPiecoefTolerance = 0.0001;
		advancedTasdisqSubdivisionsCount = 20;
		advancedTasdisqTolerance = 0.0001;
		advancedTasseldoPrintType = Tasseldo.PrintType.EXTENDED_PRINT_2;
	}

	public Module getCurrentModule()
	{
		return currentModule;
	}

	public void setCurrentModule(Module currentModule)
	{
		// Selecting a different module calls setAsModified(false) on the incoming module and on
		// the outgoing one if there is one, so the argument must be non-null whenever it differs
		// from the current one; reselecting the same module only reassigns it.
		if (this.currentModule != currentModule)
		{
			currentModule.setAsModified(false);
			if (this.currentModule != null)
			{
				this.currentModule.setAsModified(false);
			}
		}
		this.currentModule = currentModule;
	}

	public Module[] getModules()
	{
		// Returns a fresh array, so changes to it don't touch the module list.
		return _modules.toArray(new Module[_modules.size()]);
	}

	public String getTitle()
	{
		return _titre;
	}

	public void setTitle(String titre)
	{
		// A null or blank title such as "   " is ignored and the previous title kept.
		if ((titre != null) && (!titre.trim().isEmpty()))
		{
			_titre = titre;
		}
	}

	public void addModule(Module module)
	{
		// Re-adding the same instance does nothing; contains uses the modules' equals.
		if (_modules.contains(module))
		{
			return;
		}
		// Un seul module de chaque type : l'ancien est remplacé
		for (Module m : _modules.toArray(new Module[_modules.size()]))
		{
			// Matches by simple class name, iterating over an array copy so that removing doesn't
			// disturb the loop; at most one module is removed.
			if (m.getClass().getSimpleName()
					.equals(module.getClass().getSimpleName()))
			{
				_modules.remove(m);
				break;
			}
		}
		// A replacement goes to the end, so its position in the list changes.
		_modules.add(module);
	}

	public void removeModule(Module module)
	{
		_modules.remove(module);
	}

	public Module getModule(int number)
	{
		// An index outside 0 to getModulesCount() - 1 throws IndexOutOfBoundsException.
		return (Module) _modules.get(number);
	}

	public int getModulesCount()
	{
		return _modules.size();
	}

	public boolean isModuleLoaded(Module module)
	{
		return _modules.contains(module);
	}

	public String getName()
	{
		// Takes the text between the last separator and the last dot; with "/" as separator,
		// "/data/plan.xml" gives "plan". A path with no dot makes substring throw.
		return _chemin.substring(_chemin.lastIndexOf(File.separator) + 1,
				_chemin.lastIndexOf("."));
	}

	public String getBusinessNumber()
	{
		return _affaire;
	}

	public void setBusinessNumber(String numeroAffaire)
	{
		_affaire = numeroAffaire;
	}

	public String getComments()
	{
		return _commentaires;
	}

	public void setComments(String commentaires)
	{
		_commentaires = commentaires;
	}

	public String getPath()
	{
		return _chemin;
	}

	public void setPath(String chemin)
	{
		_chemin = chemin;
	}

	public String getWorkingDirectory()
	{
		// With "/" as separator, "/data/plan.xml" gives "/data/PLAN/", created if absent, so this
		// getter can touch the file system.
		String nomRep = _chemin.substring(
				_chemin.lastIndexOf(File.separator) + 1,
				_chemin.lastIndexOf(".")).toUpperCase();//$NON-NLS-1$
		File repTravail = new File(_chemin.substring(0,
				_chemin.lastIndexOf(File.separator) + 1) + nomRep + File.separator);
		if (!repTravail.exists())
		{
			// mkdir creates only the last level, so the project file's own directory must already
			// exist.
			repTravail.mkdir();
		}
		return repTravail.getAbsolutePath();
	}

	public boolean isExampleFile()
	{
		return _estUnFichierDExemple;
	}

	public LocalDatabase getDatabase()
	{
		return database;
	}

	/**
	 * @return the useDatabaseAtCreation
	 */
	public boolean getUseDatabaseAtCreation()
	{
		return useDatabaseAtCreation;
	}

	/**
	 * @param useDatabaseAtCreation the useDatabaseAtCreation to set
	 */
	public void setUseDatabaseAtCreation(boolean useDatabaseAtCreation)
	{
		this.useDatabaseAtCreation = useDatabaseAtCreation;
	}

	public Groupie.PrintType getAdvancedGroupiePrintType()
	{
		return advancedGroupiePrintType;
	}

	public void setAdvancedGroupiePrintType(Groupie.PrintType advancedGroupiePrintType)
	{
		// Enum constants compare by identity; on a change, the current module, if any, gets
		// setAsModified(false) before the value is stored.
		if ((advancedGroupiePrintType != this.advancedGroupiePrintType)
				&& (currentModule != null))
		{
			currentModule.setAsModified(false);
		}
		this.advancedGroupiePrintType = advancedGroupiePrintType;
	}

	public double getAdvancedPiecoefTolerance()
	{
		return advancedPiecoefTolerance;
	}

	public void setAdvancedPiecoefTolerance(double advancedPiecoefTolerance)
	{
		// Exact double comparison: setting 0.0001 when it already holds 0.0001 flags nothing,
		// while any other value calls setAsModified() on the current module.
		if ((advancedPiecoefTolerance != this.advancedPiecoefTolerance)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.advancedPiecoefTolerance = advancedPiecoefTolerance;
	}

	public int getAdvancedTasdisqSubdivisionsCount()
	{
		return advancedTasdisqSubdivisionsCount;
	}

	public void setAdvancedTasdisqSubdivisionsCount(
			int advancedTasdisqSubdivisionsCount)
	{
		// The current module is flagged only when the count actually changes, e.g. from 20 to 30.
		if ((advancedTasdisqSubdivisionsCount != this.advancedTasdisqSubdivisionsCount)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.advancedTasdisqSubdivisionsCount = advancedTasdisqSubdivisionsCount;
	}

	public double getAdvancedTasdisqTolerance()
	{
		return advancedTasdisqTolerance;
	}

	public void setAdvancedTasdisqTolerance(double advancedTasdisqTolerance)
	{
		if ((advancedTasdisqTolerance != this.advancedTasdisqTolerance)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.advancedTasdisqTolerance = advancedTasdisqTolerance;
	}

	public Tasseldo.PrintType getAdvancedTasseldoPrintType()
	{
		return advancedTasseldoPrintType;
	}

	public void setAdvancedTasseldoPrintType(
			Tasseldo.PrintType advancedTasseldoPrintType)
	{
		// The remaining setters follow the same rule: a changed value flags the current module, if
		// any, through setAsModified(), then the new value is stored.
		if ((advancedTasseldoPrintType != this.advancedTasseldoPrintType)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.advancedTasseldoPrintType = advancedTasseldoPrintType;
	}

	public boolean getUseAdvancedGroupiePrintType()
	{
		return useAdvancedGroupiePrintType;
	}

	public void setUseAdvancedGroupiePrintType(
			boolean useAdvancedGroupiePrintType)
	{
		if ((useAdvancedGroupiePrintType != this.useAdvancedGroupiePrintType)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.useAdvancedGroupiePrintType = useAdvancedGroupiePrintType;
	}

	public boolean getUseAdvancedPiecoefTolerance()
	{
		return useAdvancedPiecoefTolerance;
	}

	public void setUseAdvancedPiecoefTolerance(
			boolean useAdvancedPiecoefTolerance)
	{
		if ((useAdvancedPiecoefTolerance != this.useAdvancedPiecoefTolerance)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.useAdvancedPiecoefTolerance = useAdvancedPiecoefTolerance;
	}

	public boolean getUseAdvancedTasdisqSubdivisionsCount()
	{
		return useAdvancedTasdisqSubdivisionsCount;
	}

	public void setUseAdvancedTasdisqSubdivisionsCount(
			boolean useAdvancedTasdisqSubdivisionsCount)
	{
		if ((useAdvancedTasdisqSubdivisionsCount != this.useAdvancedTasdisqSubdivisionsCount)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.useAdvancedTasdisqSubdivisionsCount = useAdvancedTasdisqSubdivisionsCount;
	}

	public boolean getUseAdvancedTasdisqTolerance()
	{
		return useAdvancedTasdisqTolerance;
	}

	public void setUseAdvancedTasdisqTolerance(boolean useAdvancedTasdisqTolerance)
	{
		if ((useAdvancedTasdisqTolerance != this.useAdvancedTasdisqTolerance)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.useAdvancedTasdisqTolerance = useAdvancedTasdisqTolerance;
	}

	public boolean getUseAdvancedTasseldoPrintType()
	{
		return useAdvancedTasseldoPrintType;
	}

	public void setUseAdvancedTasseldoPrintType(
			boolean useAdvancedTasseldoPrintType)
	{
		if ((useAdvancedTasseldoPrintType != this.useAdvancedTasseldoPrintType)
				&& (currentModule != null))
		{
			currentModule.setAsModified();
		}
		this.useAdvancedTasseldoPrintType = useAdvancedTasseldoPrintType;
	}

	/**
	 * Permet la création ou la sauvegarde du fichier correspondant dans un fichier
	 * au format RENTATIX
	 * 
	 * @exception IOException
	 */
	public void save() throws IOException
	{
		// Writes to the path held in _chemin, creating the file if needed, then overwrites its
		// content.
		File fichier = new File(_chemin);
		if (!fichier.exists())
		{
			fichier.createNewFile();
		}
		try (FileOutputStream out = new FileOutputStream(fichier))
		{
			// The root element is named "project", indented by four spaces.
			new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(
					new Document(getXMLForm("project")), out); //$NON-NLS-1$
		}
		// Runs only after the stream has closed without error; if writing throws, every module
		// keeps its modified flag.
		resetModified();
	}

	public boolean isModified()
	{
		// Only module flags count: editing the title or comments alone leaves this false, and a
		// project without modules is never modified.
		for (Module module : _modules)
		{
			if (module.isModified())
			{
				return true;
			}
		}
		return false;
	}

	public void resetModified()
	{
		for (Module module : _modules)
		{
			module.resetModified();
		}
	}

	public SmartElement getXMLForm(String name)
	{
		SmartElement smartElement = new SmartElement(name);
		// Written for the file; the importer doesn't read it back.
		smartElement.setAttribute2("version", "3.2.9"); //$NON-NLS-1$ //$NON-NLS-2$
		smartElement.setAttribute2("affaire", _affaire); //$NON-NLS-1$
		// Saved for reference only, since loading takes the path from the opened file.
		smartElement.setAttribute2("chemin", _chemin); //$NON-NLS-1$
		smartElement.addContent2(new SmartElement("commentaires") //$NON-NLS-1$
				.addContent2(_commentaires));
		smartElement.setAttribute2("dateCreation", _dateCreation); //$NON-NLS-1$
		// Date and time are taken at the moment of writing, not from _dateModification.
		smartElement.setAttribute2("dateModification", //$NON-NLS-1$
				new SimpleDateFormat("dd/MM/yyyy").format(new Date())); //$NON-NLS-1$
		smartElement.setAttribute2("heureModification", //$NON-NLS-1$
				new SimpleDateFormat("HH:mm:ss Z").format(new Date())); //$NON-NLS-1$
		smartElement.setAttribute2("exemple", _estUnFichierDExemple); //$NON-NLS-1$
		for (Module module : _modules)
		{
			// One "module" child per module, in list order, matching the importer's loop.
			smartElement.addContent2(module, "module"); //$NON-NLS-1$
		}
		smartElement.setAttribute2("titre", _titre); //$NON-NLS-1$
		if (currentModule != null)
		{
			// Stored as the fully qualified class name that the importer compares against.
			smartElement.setAttribute2("currentModule", currentModule //$NON-NLS-1$
					.getClass().getName());
		}
		smartElement.addContent2(database, "database"); //$NON-NLS-1$
		smartElement.setAttribute2("useAdvancedGroupiePrintType",//$NON-NLS-1$
				useAdvancedGroupiePrintType);
		smartElement.setAttribute2("useAdvancedPiecoefTolerance",//$NON-NLS-1$
				useAdvancedPiecoefTolerance);
		smartElement.setAttribute2("useAdvancedTasdisqSubdivisionsCount",//$NON-NLS-1$
				useAdvancedTasdisqSubdivisionsCount);
		smartElement.setAttribute2("useAdvancedTasdisqTolerance",//$NON-NLS-1$
				useAdvancedTasdisqTolerance);
		smartElement.setAttribute2("useAdvancedTasseldoPrintType",//$NON-NLS-1$
				useAdvancedTasseldoPrintType);
		smartElement.setAttribute2("advancedPiecoefTolerance", //$NON-NLS-1$
				advancedPiecoefTolerance);
		smartElement.setAttribute2("advancedTasdisqSubdivisionsCount", //$NON-NLS-1$
				advancedTasdisqSubdivisionsCount);
		smartElement.setAttribute2("advancedTasdisqTolerance", //$NON-NLS-1$
				advancedTasdisqTolerance);
		// Child element names must match those the importer reads.
		smartElement.addContent2(advancedGroupiePrintType,
				"advancedGroupiePrintType"); //$NON-NLS-1$
		smartElement.addContent2(advancedTasseldoPrintType,
				"advancedTasseldoPrintType"); //$NON-NLS-1$
		return smartElement;
	}
}
