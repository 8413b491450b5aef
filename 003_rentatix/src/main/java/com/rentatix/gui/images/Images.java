/*
 * Gives the rest of the GUI one shared, named handle for each picture file bundled in this
 * package, all loaded as a side effect of class initialization. The first use of any static member
 * runs the field initializers from top to bottom. First the resource path prefix is computed, then
 * each constant's constructor turns its file name into a classpath URL through getURL and hands
 * that URL to the Image superclass. A file that cannot be found is logged rather than thrown, so
 * startup continues with a null URL for that constant. getIconsArray then turns a list of these
 * constants into Swing icons in one call.
 */
package com.rentatix.gui.images;

import com.garralix.Common;
import com.garralix.Image;
import com.garralix.Resource;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Both constructors are private, so instances exist only as the static constants below. Each
 * carries the URL of one bundled file, and icons are obtained through the inherited getIcon.
 */
public class Images extends Image {

  /**
   * A 32 by 32 image with premultiplied alpha. A freshly created BufferedImage has every pixel at
   * zero, which in this type means fully transparent. It is built during class initialization
   * along with the constants, and it is one shared instance, so any pixels drawn into it show up
   * wherever it is used.
   */
  static public final BufferedImage NULL_IMAGE = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB_PRE);

  /**
   * The path is built from this class's package name with every dot replaced by a slash, so
   * "com.rentatix.gui.images" becomes "com/rentatix/gui/images/". The dot is escaped because replaceAll
   * takes a regular expression, and an unescaped dot would replace every character. There is no
   * leading slash because ClassLoader.getResource resolves names from the classpath root. The
   * trailing slash lets a bare file name be appended directly.
   */
  private static final String _path = Images.class.getPackage().getName().replaceAll("\\.", "/")+"/";

  /**
   * These constants must stay textually below _path. Static initializers run in source order, so a
   * constant declared above it would call getURL while _path is still null. The lookup name would
   * then become "null" followed by the file name, which would not be found.
   */
  public final static Images MENU_FICHIER            = new Images("menu_fichier.png");
  public final static Images MENU_MODULES            = new Images("menu_modules.png");
  public final static Images MENU_OPTIONS            = new Images("menu_options.png");
  public final static Images MENU_AIDE              = new Images("menu_aide.png");

  public final static Images NOUVEAU                 = new Images("fichier_nouveau.png");
  public final static Images OUVRIR                  = new Images("fichier_ouvrir.png");
  public final static Images SAUVER                  = new Images("fichier_sauver.png");
  public final static Images IMPRIMER                = new Images("fichier_imprimer.png");

  /**
   * Unlike their neighbours, these three have no access modifier, so only classes in
   * com.rentatix.gui.images can reach them. They are still built with all the others during class
   * initialization.
   */
  static final Images  COPIER                 = new Images("edition_copier.gif");
  static final Images  COUPER                 = new Images("edition_couper.gif");
  static final Images  COLLER                 = new Images("edition_coller.gif");

  public final static Images  PRECEDENT              = new Images("precedent.png");
  public final static Images  SUIVANT                = new Images("suivant.png");

  public final static Images  FLECHE_HAUT            = new Images("flechehaut.png");
  public final static Images  FLECHE_BAS             = new Images("flechebas.png");

  public final static Images  CLE_MONO               = new Images("cle_mono.png");
  public final static Images  CLE_RESEAU             = new Images("cle_reseau.png");
  public final static Images  CLE_EVAL               = new Images("cle_eval.png");
  public final static Images  CLE_DEMO               = new Images("cle_demo.png");

  /**
   * These are counterparts of the four constants above, loaded from .gif files instead of .png.
   * Nothing in this class links a constant to its counterpart, so callers decide which one to
   * show.
   */
  public final static Images  CLE_MONO_SELEC         = new Images("cle_mono_selec.gif");
  public final static Images  CLE_RESEAU_SELEC       = new Images("cle_reseau_selec.gif");
  public final static Images  CLE_EVAL_SELEC         = new Images("cle_eval_selec.gif");
  public final static Images  CLE_DEMO_SELEC         = new Images("cle_demo_selec.gif");

  public final static Images  FONDPROF               = new Images("fondprof.png");
  public final static Images  FONDSUP                = new Images("fondsup.png");
  public final static Images  GROUPIE                = new Images("groupie.png");
  public final static Images  PIECOEF                = new Images("piecoef.png");
  public final static Images  TASNEG                 = new Images("tasneg.png");
  public final static Images  TASPLAQ                = new Images("tasplaq.png");
  public final static Images  TASPIE                 = new Images("taspie.png");
  public final static Images  TASSELDO               = new Images("tasseldo.png");

  public final static Images  RENTATIX                  = new Images("00_rentatix_terrasol.png");
  public final static Images  TERRASOL               = new Images("logo_terrasol_q.png");
  /**
   * Not every file is a PNG: this one and the AIDE_TASNEG_ pair use .jpg, and several others use
   * .gif. getURL passes the name through as given, so the extension is part of the lookup key, and
   * reading each format is left to the superclass.
   */
  public final static Images  ABOUT                  = new Images("rentatix_about.jpg");
  public final static Images  SPLASH                 = new Images("rentatix_splash.png");

  public final static Images  DRAPEAU_FR             = new Images("drapeau_fr.png");
  public final static Images  DRAPEAU_FR_SELEC       = new Images("drapeau_fr_selec.png");

  public final static Images  DRAPEAU_UK             = new Images("drapeau_uk.png");
  public final static Images  DRAPEAU_UK_SELEC       = new Images("drapeau_uk_selec.png");

  public final static Images  AJOUTER                = new Images("ajouter.png");
  public final static Images  EDITER                 = new Images("editer.png");
  public final static Images  DUPLIQUER              = new Images("dupliquer.png");
  public final static Images  DUPLIQUER2             = new Images("dupliquer2.png");
  public final static Images  IMPORTER               = new Images("importer.png");
  public final static Images  SUPPRIMER              = new Images("supprimer2.png");
  public final static Images  TOUT_SUPPRIMER         = new Images("tout_supprimer.png");
  public final static Images  VERS_EXCEL             = new Images("vers_excel.png");
  public final static Images  VERS_IMAGE             = new Images("vers_image.png");

  public final static Images  SOLLICITATIONS_LATERALES = new Images("sollicitationslaterales.png");

  public final static Images  PIEU_FLAMBEMENT        = new Images("pieuflambement.png");

  public final static Images  DONNEES_PRESSIO_ELASTIQUE = new Images("courbeelastique.png");
  public final static Images  DONNEES_PRESSIO_ELASTOPLASTIQUE = new Images("courbeelastoplastique.png");
  public final static Images  SAISIE_MANUELLE_2_PALIERS = new Images("courbemanuelle2paliers.png");
  public final static Images  SAISIE_MANUELLE_3_PALIERS = new Images("courbemanuelle3paliers.png");

  /**
   * This names the same file as DONNEES_PRESSIO_ELASTIQUE above. They are still two distinct
   * instances built by two separate constructor calls, so an identity comparison tells them apart
   * even though both point at one resource.
   */
  public final static Images  FLAMBEMENT_ELASTIQUE   = new Images("courbeelastique.png");
  public final static Images  FLAMBEMENT_MANUEL       = new Images("courbemanuellenpaliers.png");

  public final static Images  SOLLICITATIONS_PERMANENTES = new Images("sollicitationpermanente.png");
  public final static Images  SOLLICITATIONS_COURTE_DUREE = new Images("sollicitationcourteduree.png");

  public final static Images  SOLLICITATIONS_PERMANENTES_EN_TETE = new Images("sollicitationpermanenteentete.png");  
  public final static Images  SOLLICITATIONS_POUSSEES_LATERALES = new Images("sollicitationdusoldominante.png");  

  public final static Images  SOLLICITATIONS_COURTE_DUREE_EN_TETE = new Images("sollicitationbreveentete.png");  
  public final static Images  SOLLICITATIONS_BREVES_ACCIDENTELLES = new Images("sollicitationbreveaccidentelleentete.png");  

  public final static Images  PIEU_ET_MAILLE         = new Images("pieu_et_maille.png");
  public final static Images  PIEU_ISOLE             = new Images("pieu_isole.png");

  public final static Images  RETOUR                 = new Images("fleche_back.png");
  public final static Images  BRUTS                  = new Images("texte.png");
  /**
   * This names the same file as VERS_EXCEL, yet it is a separate instance with its own lookup at
   * class initialization.
   */
  public final static Images  EXPORT                 = new Images("vers_excel.png");

  public final static Images  COURBES                = new Images("courbes.png");
  public final static Images  COURBES_V              = new Images("courbes_v.png");
  public final static Images  COURBE_CHARGEMENT      = new Images("courbe_chargement.png");
  public final static Images  COURBES_COMPLEMENTAIRES = new Images("courbes_complementaires.png");
  public final static Images  COURBES_COMPLEMENTAIRES_V = new Images("courbes_complementaires_v.png");
  public final static Images  COURBES_DATE           = new Images("courbes_date.png");    // courbes et date
  public final static Images  FLAMBEMENT             = new Images("flambement.png");   // flambement
  public final static Images  FLAMMES                = new Images("flamme.png");   // flammes 3D
  public final static Images  NUAGES2D               = new Images("nuages_2d.png");   // nuages 2D
  public final static Images  GRAPH3D                = new Images("graph3d.png");

  public final static Images  ASSISTANT_DESHOMOGENEISATION = new Images("assistant_deshomogeneisation.png");
  public final static Images  ASSISTANT_MOMENT_DALLAGE = new Images("assistant_dallage.png");

  public final static Images  ASSISTANT_MAILLAGE     = new Images("assistant_maillage.png");
  public final static Images  ASSISTANT_POLYGONE     = new Images("assistant_polygone.png");
  public final static Images  ASSISTANT_SECTION_MIXTE = new Images("assistant_section_mixte.png");

  public final static Images  ASSISTANT_GZ           = new Images("assistant_gz.png");
  public final static Images  ASSISTANT_ALPHA        = new Images("assistant_alpha.png");
  public final static Images  ASSISTANT_GROUPIE      = new Images("assistant_groupie.png");
  public final static Images  ASSISTANT_QS           = new Images("assistant_qs.png");
  public final static Images  ASSISTANT_QMIN_QMAX    = new Images("assistant_qmin_qmax.png");
  public final static Images  ASSISTANT_KP           = new Images("assistant_kp.png");

  public final static Images  ASSISTANT_CHARGES      = new Images("assistant_charges.png");
  public final static Images  ASSISTANT_POINTS       = new Images("assistant_points.png");

  public final static Images  ASSISTANT_CHARGES_MODIFIER      = new Images("assistant_charges_modifier.png");
  public final static Images  ASSISTANT_POINTS_MODIFIER       = new Images("assistant_points_modifier.png");

  public final static Images  ASSISTANT_CHARGES_PONCTUELLES = new Images("assistant_charges_ponctuelles.png");
  public final static Images  ASSISTANT_CHARGES_PONCTUELLES_MODIFIER = new Images("assistant_charges_ponctuelles_modifier.png");

  public final static Images  ASSISTANT_PLAQUES      = new Images("assistant_plaques.png");
  public final static Images  ASSISTANT_PLAQUES_MODIFIER  = new Images("assistant_plaques_modifier.png");

  public final static Images  ASSISTANT_DESACTIVATIONS  = new Images("assistant_desactivations.png");
  public final static Images  ASSISTANT_DESACTIVATIONS_MODIFIER  = new Images("assistant_desactivations_modifier.png");

  public final static Images  ASSISTANT_CHARGES_REPARTIES  = new Images("assistant_charges_reparties.png");
  public final static Images  ASSISTANT_CHARGES_REPARTIES_MODIFIER  = new Images("assistant_charges_reparties_modifier.png");

  public final static Images  OEIL                   = new Images("oeil.png");
  public final static Images  POINT_INTERROGATION    = new Images("point_interrogation.png");
  public final static Images  ZOOM_PLUS              = new Images("zoom_plus.png");
  public final static Images  ZOOM_MOINS             = new Images("zoom_moins.png");
  public final static Images  ZOOM_INIT              = new Images("zoom_init.png");
  public final static Images  ZOOM_LOCKED            = new Images("zoom_locked.png");
  public final static Images  ZOOM_UNLOCKED          = new Images("zoom_unlocked.png");
  public final static Images  CROIX_ROUGE            = new Images("croix.png");
  public final static Images  TICK_VERT              = new Images("tick.png");

  public final static Images  DTU_13_2               = new Images("dtu132.png");
  public final static Images  FASCICULE_62           = new Images("f62tv.png");

  public final static Images  ARGILES_LIMONS         = new Images("argile.png");
  public final static Images  CRAIES                 = new Images("craies.png");
  public final static Images  MARNO_CALCAIRES        = new Images("marnes.png");
  public final static Images  ROCHES                 = new Images("roche.png");
  public final static Images  SABLES_GRAVES          = new Images("sable.png");

  public final static Images  DEFINITION_MANUELLE     = new Images("definition_manuelle.png");

  public final static Images  FORME_RECTANGLE        = new Images("forme_rectangle.png");
  public final static Images  FORME_CARREE           = new Images("forme_carree.png");
  public final static Images  FORME_FILANTE          = new Images("forme_filante.png");
  public final static Images  FORME_CIRCULAIRE       = new Images("forme_circulaire.png");
  public final static Images  FORME_QUELCONQUE       = new Images("forme_quelconque.png");

  public final static Images  PIEU_REFOULANT         = new Images("pieu_refoulant.png");
  public final static Images  PIEU_NON_REFOULANT     = new Images("pieu_non_refoulant.png");

  public final static Images  PIEU_EXTRACTION        = new Images("pieu_extraction.png");
  public final static Images  PIEU_COMPRESSION       = new Images("pieu_compression.png");

  public final static Images  PROFILE_TUBE_OUVERT    = new Images("tube_ouvert.png");
  public final static Images  PROFILE_H              = new Images("profile_h.png");
  public final static Images  PROFILE_PALPLANCHE     = new Images("palplanche.png");

  /**
   * From here on, most help pictures come in pairs whose second name ends in _EN, with a file name
   * ending in _en. This class holds both members of a pair and never chooses between them, so
   * adding a picture for one language does not create the other.
   */
  public final static Images  AIDE_COORDONNEES       = new Images("aideposition.png");
  public final static Images  AIDE_COORDONNEES_EN    = new Images("aideposition_en.png");

  public final static Images  AIDE_CHARGES           = new Images("aidechargeext.png");
  public final static Images  AIDE_CHARGES_EN        = new Images("aidechargeext_en.png");

  public final static Images  AIDE_CHARGES_DISQ      = new Images("aidechargeext-disq.png");
  public final static Images  AIDE_CHARGES_DISQ_EN   = new Images("aidechargeext-disq_en.png");

  public final static Images  AIDE_CHARGES_PLAN      = new Images("aidechargeext-plan.png");
  public final static Images  AIDE_CHARGES_PLAN_EN   = new Images("aidechargeext-plan_en.png");

  public final static Images  AIDE_SYMETRIES         = new Images("illustration_symetries.png");
  public final static Images  AIDE_SYMETRIES_EN      = new Images("illustration_symetries_en.png");

  public final static Images  AIDE_TASPLAQ_2_PALIERS = new Images("aide1a.png");
  public final static Images  AIDE_TASPLAQ_2_PALIERS_EN = new Images("aide1a_en.png");

  public final static Images  AIDE_TASPLAQ_3_PALIERS = new Images("aide1b.png");
  public final static Images  AIDE_TASPLAQ_3_PALIERS_EN = new Images("aide1b_en.png");

  public final static Images  AIDE_TASPLAQ_CHARGES_PONCTUELLES = new Images("aide2.png");
  public final static Images  AIDE_TASPLAQ_CHARGES_PONCTUELLES_EN = new Images("aide2_en.png");

  public final static Images  AIDE_TYPE_CALCUL       = new Images("typecalcul.png");
  public final static Images  AIDE_TYPE_CALCUL_EN    = new Images("typecalcul_en.png");

  public final static Images  AIDE_EQPIEU            = new Images("eq.png");
  public final static Images  AIDE_EQPIEU_EN         = new Images("eq_en.png");

  /**
   * These four have no _EN counterpart defined here, and neither do AIDE_FROTTEMENT_QS and the
   * numbered AIDE_GROUPIE_ constants. A caller that picks between language pairs has only this one
   * file for each.
   */
  public final static Images  AIDE_FONDSUP_CHARGEMENTS = new Images("fds2.png");
  public final static Images  AIDE_FONDSUP_E         = new Images("fds3.png");
  public final static Images  AIDE_FONDSUP_EPRIME    = new Images("fds4.png");
  public final static Images  AIDE_FONDSUP_COUCHES   = new Images("fds1.png");


  public final static Images  ATTENTION             = new Images("attention.gif");
  
  public final static Images  TABLEAU               = new Images("tableau.png");
  public final static Images  TABLEAU_DATE          = new Images("tableau_date.png");
  public final static Images  PRINT_SHOT            = new Images("printshot.png");
  public final static Images  MODIFIER              = new Images("modifier.png");
  
  public final static Images  AIDE_CLASSIFICATION_SOLS = new Images("aide_classification_sols.png");
  public final static Images  AIDE_CLASSIFICATION_SOLS_EN = new Images("aide_classification_sols_en.png");
  public final static Images  AIDE_FACTEUR_PORTANCE_KP = new Images("aide_facteur_portance_kp.png");
  public final static Images  AIDE_FACTEUR_PORTANCE_KP_EN = new Images("aide_facteur_portance_kp_en.png");
  public final static Images  AIDE_FROTTEMENT_QS  = new Images("aide_frottement_qs.png");
  public final static Images  AIDE_CLASSIFICATION_PIEUX = new Images("aide_classification_pieux.png");
  public final static Images  AIDE_CLASSIFICATION_PIEUX_EN = new Images("aide_classification_pieux_en.png");
  public final static Images  AIDE_FACTEUR_PORTANCE_KC = new Images("aide_facteur_portance_kc.png");
  public final static Images  AIDE_FACTEUR_PORTANCE_KC_EN = new Images("aide_facteur_portance_kc_en.png");
  public final static Images  AIDE_CHARGES_FONDSUP = new Images("aide_fondsup_charges.png");
  
  public final static Images  AIDE_GROUPIE_1         = new Images("aide_groupie_1.png");
  public final static Images  AIDE_GROUPIE_2         = new Images("aide_groupie_2.png");
  public final static Images  AIDE_GROUPIE_3         = new Images("aide_groupie_3.png");
  public final static Images  AIDE_GROUPIE_4         = new Images("aide_groupie_4.png");
  public final static Images  AIDE_GROUPIE_5         = new Images("aide_groupie_5.png");
  
  public final static Images  AIDE_GROUPIE_RAIDEURS  = new Images("aide_groupie_raideurs.png");
  public final static Images  AIDE_GROUPIE_RAIDEURS_EN = new Images("aide_groupie_raideurs_en.png");
  public final static Images  AIDE_GROUPIE_ORIGINE = new Images("aide_groupie_origine.png");
  public final static Images  AIDE_GROUPIE_ORIGINE_EN = new Images("aide_groupie_origine_en.png");

  public final static Images  AIDE_CHARGES_TASSELDO  = new Images("aide_charges_tasseldo.png");
  
  public final static Images  AIDE_RHO_PIECOEF       = new Images("aide_rho_piecoef.png");
  public final static Images  AIDE_RHO_PIECOEF_EN    = new Images("aide_rho_piecoef_en.png");

  public final static Images  AIDE_FONDPROF_EC7      = new Images("aide_fondprof_ec7.png");
  public final static Images  AIDE_FONDPROF_EC7_EN   = new Images("aide_fondprof_ec7_en.png");
 
  public final static Images  AIDE_TASNEG_1          = new Images("aide_tasneg_1.jpg");
  public final static Images  AIDE_TASNEG_2          = new Images("aide_tasneg_2.jpg");
 
  public final static Images  AIDE_ASSISTANT_MOMENT_DALLAGE = new Images("aide_assistant_moment_dallage.png");
  public final static Images  AIDE_ASSISTANT_MOMENT_DALLAGE_EN = new Images("aide_assistant_moment_dallage_en.png");

  public final static Images  AIDE_FONDSUP_EC7_ALPHA = new Images("aide_fondsup_ec7_alpha.png");
  public final static Images  AIDE_FONDSUP_EC7_ALPHA_EN = new Images("aide_fondsup_ec7_alpha_en.png");
  public final static Images  AIDE_FONDSUP_EC7_SOLS1 = new Images("aide_fondsup_ec7_sols1.png");
  public final static Images  AIDE_FONDSUP_EC7_SOLS1_EN = new Images("aide_fondsup_ec7_sols1_en.png");
  public final static Images  AIDE_FONDSUP_EC7_SOLS2 = new Images("aide_fondsup_ec7_sols2.png");
  public final static Images  AIDE_FONDSUP_EC7_SOLS2_EN = new Images("aide_fondsup_ec7_sols2_en.png");

  /**
   * These file names use an upper-case .PNG extension. getURL passes the name through unchanged,
   * and resource names inside a jar are case sensitive, so the packaged file must carry exactly
   * this case.
   */
  public final static Images  MA_FROTT = new Images("MA_frott.PNG");
  public final static Images  MA_LATER = new Images("MA_later.PNG");
  public final static Images  MA_POINTE = new Images("MA_pointe.PNG");
  public final static Images  MS_MANUEL_FROTT = new Images("MS_Manuel_frott.PNG");
  public final static Images  MS_MANUEL_LATER = new Images("MS_Manuel_later.PNG");
  public final static Images  MS_MANUEL_POINTE = new Images("MS_Manuel_pointe.PNG");
  public final static Images  MS_PRESSIO_FROTT = new Images("MS_pressio_frott.PNG");
  public final static Images  MS_PRESSIO_LATER = new Images("MS_pressio_later.PNG");
  public final static Images  MS_PRESSIO_LATER1 = new Images("MS_pressio_later1.PNG");
  public final static Images  MS_PRESSIO_LATER2 = new Images("MS_pressio_later2.PNG");
  public final static Images  MS_PRESSIO_LATER3 = new Images("MS_pressio_later3.PNG");
  public final static Images  MS_PRESSIO_LATER4 = new Images("MS_pressio_later4.PNG");
  public final static Images  MS_PRESSIO_POINTE = new Images("MS_pressio_pointe.PNG");
  public final static Images  PENDAGE_DES_COUCHES = new Images("Pendage_des_couches.PNG");
  public final static Images  AIDE_PENDAGE_X_TASPLAQ = new Images("aide_pendage_x_tasplaq.png");
  public final static Images  AIDE_PENDAGE_Y_TASPLAQ = new Images("aide_pendage_y_tasplaq.png");
  
  public final static Images  GP_1 = new Images("gp_1.png");
  public final static Images  GP_2 = new Images("gp_2.png");
  public final static Images  GP_3 = new Images("gp_3.png");
  
  public final static Images  ERROR = new Images("error.gif");
  
  public final static Images DATABASE               = new Images("database.png");
  public final static Images FILE_CHOOSER_UI_ICON    = new Images("zoom_in_icon.png");
  public final static Images LRFLOOR0013             = new Images("lrfloor0013.png");
  public final static Images CREATE_FOLDER_ICON      = new Images("create_folder_icon.png");
  public final static Images RETURN_ICON             = new Images("return_icon.png");

  /**
   * Builds one icon per constant, keeping argument order, by calling getIcon with the same format
   * on each. For example, getIconsArray(f, NOUVEAU, OUVRIR) returns a two-element array with
   * NOUVEAU's icon at index 0 and OUVRIR's at index 1. Called with no constants, it returns an
   * empty array. A null element makes imgs[i].getIcon throw NullPointerException, and so does
   * passing a null array.
   */
  public static ImageIcon[] getIconsArray(int format, Images... imgs) {
    // Sized from the varargs array, so the loop assigns every slot exactly once, and the result's
    // length always equals the number of constants passed.
    ImageIcon[] res = new ImageIcon[imgs.length];
    for (int i=0 ; i<imgs.length ;i++) {
      res[i] = imgs[i].getIcon(format);
    }
    return res;
  }

  /**
   * Private, so no other class can create instances. It calls Image's no-argument constructor
   * implicitly and, unlike the other constructor, never goes through getURL.
   */
  private Images() { }

  /**
   * The URL is computed in a static helper because an expression inside super(...) cannot use the
   * instance under construction, while a static method call is allowed there. The argument is a
   * bare file name relative to this package, such as "tick.png".
   */
  private Images(String nomFichier) { super(getURL(nomFichier)); }

  /**
   * Resolves a file name against this package's resource folder through the class loader of
   * Images, so the file must be on the same classpath as this class. For "tick.png" the lookup
   * name is "com/rentatix/gui/images/tick.png". When nothing is found it returns null instead of
   * throwing, so one absent picture does not stop the remaining constants from being built.
   */
  private static URL getURL(String fileName)   {
      URL url = Images.class.getClassLoader().getResource(_path+fileName);
      // Only this warning is inside the if; the return below runs in both cases. When called from
      // a constant it runs during class initialization, so Common's logger and Resource's labels
      // are used the first time Images is touched. The label is joined to the file name with no
      // separator added, so any spacing must come from the label text.
      if (url==null)
          Common.getLogger().warn(Resource.getLabel("impossible_de_trouver_le_fichier")+fileName);
      // When the file is missing, null reaches the superclass constructor unchanged, and how that
      // is handled is decided in Image.
      return url;
  }

}
