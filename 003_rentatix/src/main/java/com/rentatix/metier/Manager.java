/*
 * Loads every setting in the constructor from two sections of the XML tree. fichiers holds recent
 * projects and directories; affichage holds display and compute options. The plain getters and
 * setters change memory only, and nothing reaches disk until save() rebuilds both sections from
 * the fields. Recent projects are kept newest first, at most ten, and written as recent1, recent2
 * and so on. The constructor reads them back by counting up until a number is missing. The real
 * key type starts equal to the preferred one, but only the preferred one is saved.
 */
package com.rentatix.metier;

import com.garralix.Common;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Application preferences, read from Rentatix.xml in the working directory when constructed and
 * rewritten in full by save().
 */
public class Manager {
   // XML
   private static final String REP_OUVERTURE = "repertoireOuverture";
   private static final String REP_SAUVEGARDE = "repertoireSauvegarde";
   private static final String REP_TRAVAIL = "repertoireTravail";
   /**
    * Every setting is stored as the valeur attribute of an element whose name is one of these
    * constants.
    */
   private static final String VALEUR = "valeur";

   private static final String LANGUE = "langue";
   private static final String TYPE_CLE = "typeCle";
   private static final String BARRE_MODULE = "barreModule";
   private static final String ASSISTANT_NOUVEAU = "assistantNouveau";
   private static final String CHARGER_DERNIER_PROJET = "chargerDernier";
   private static final String RECENT = "recent";
   private static final String QUESTION_AVANT_CALCUL = "questionAvantCalcul";
   private static final String SAUVER_AVANT_CALCUL = "sauverAvantCalcul";

   /**
    * Boolean settings are written as OUI or NON; on load only an exact OUI counts as true, so any
    * other text, or a missing value, reads as false.
    */
   public static final String OUI = "OUI";
   public static final String NON = "NON";
   public static final String APPLI_TOUS = "TOUS";
   public static final String APPLI_FONDPROF = "APPLI_FONDPROF";
   public static final String APPLI_FONDMIXT = "APPLI_FONDMIXT";
   public static final String APPLI_INCLU = "APPLI_INCLU";
   public static final String APPLI_PIEUX = "APPLI_PIEUX";
   public static final String MOD_FONDPROF = "MOD_FONDPROF";
   public static final String MOD_FONDSUP = "MOD_FONDSUP";
   public static final String MOD_TASPIE = "MOD_TASPIE";
   public static final String MOD_TASPLAQ = "MOD_TASPLAQ";
   public static final String MOD_TASNEG = "MOD_TASNEG";
   public static final String MOD_TASSELDO = "MOD_TASSELDO";
   public static final String MOD_PIECOEF = "MOD_PIECOEF";
   public static final String MOD_GROUPIE = "MOD_GROUPIE";

   /**
    * A relative path resolved against the working directory, so which file is read and written
    * depends on where the program was started.
    */
   private static final String RENTATIX_XML = "Rentatix.xml";

   /**
    * Newest first; addRecent keeps it at ten entries or fewer.
    */
   private final ArrayList<String> listeRecents;
   private String repertoireOuverture;
   private String repertoireSauvegarde;
   private String repertoireTravail;
   private String langue;
   private DllLink.Mode preferredTypeCle;
   /**
    * Starts equal to preferredTypeCle and can be set apart from it; save() writes only the
    * preferred value, so this one is never persisted.
    */
   private DllLink.Mode realTypeCle;
   private String barreModule;
   private boolean assistantNouveau;
   private boolean chargerDernier;
   private boolean questionAvantCalcul;
   private boolean sauverAvantCalcul;
   private String userEmailAddress;
   private DllLink.Generation defaultGeneration;

   public Manager() {
      super();
      SmartElement rentatix;
      try {
         SAXBuilder smartBuilder = new SAXBuilder();
         // When the file is missing or cannot be parsed, the error is logged and loading goes on
         // with an empty rentatix element.
         Document document = smartBuilder.build(new File(RENTATIX_XML));
         Element racine = document.getRootElement();
         rentatix = XMLUtils.convertXMLTree(racine);
      } catch (Exception e) {
         Common.getLogger().error(e, null);
         rentatix = new SmartElement("rentatix");
      }

      // The capacity of ten matches the cap that addRecent enforces; the capacity itself does not
      // limit the size.
      this.listeRecents = new ArrayList<String>(10);
      int index = 1;
      // Reads recent1, recent2 and so on in order and stops at the first missing number; with only
      // recent1 and recent3 present, just recent1 is loaded.
      while (rentatix.getChild2("fichiers").childExists2(RECENT+index)) {
         this.listeRecents.add(rentatix.getChild2("fichiers").getChild2(RECENT+index).getAttributeValue2(VALEUR));
         index++;
      }
      // Unlike userEmailAddress and defaultGeneration below, these lookups have no childExists2
      // check, so the tree is expected to contain each of these elements.
      this.chargerDernier = OUI.equals(rentatix.getChild2("fichiers").getChild2(CHARGER_DERNIER_PROJET).getAttributeValue2(VALEUR));
      this.repertoireOuverture = rentatix.getChild2("fichiers").getChild2(REP_OUVERTURE).getAttributeValue2(VALEUR);
      this.repertoireSauvegarde = rentatix.getChild2("fichiers").getChild2(REP_SAUVEGARDE).getAttributeValue2(VALEUR);
      this.repertoireTravail = rentatix.getChild2("fichiers").getChild2(REP_TRAVAIL).getAttributeValue2(VALEUR);
      this.langue = rentatix.getChild2("affichage").getChild2(LANGUE).getAttributeValue2(VALEUR);
      this.preferredTypeCle = DllLink.Mode.getModeFrom(rentatix.getChild2("affichage").getChild2(TYPE_CLE).getAttributeValue2(VALEUR));
      // setRealTypeCle can later move the real key type away from the preferred one without
      // changing what save() writes.
      this.realTypeCle = this.preferredTypeCle;
      this.barreModule = rentatix.getChild2("affichage").getChild2(BARRE_MODULE).getAttributeValue2(VALEUR);
      // Always true after loading: the assistantNouveau value that save() writes is never read
      // back here.
      this.assistantNouveau = true;
      this.questionAvantCalcul = OUI.equals(rentatix.getChild2("affichage").getChild2(QUESTION_AVANT_CALCUL).getAttributeValue2(VALEUR));
      this.sauverAvantCalcul = OUI.equals(rentatix.getChild2("affichage").getChild2(SAUVER_AVANT_CALCUL).getAttributeValue2(VALEUR));
      // userEmailAddress and defaultGeneration may be absent from the file, so each is checked
      // first and otherwise falls back to an empty string or a fixed default generation.
      if (rentatix.getChild2("affichage").childExists2("userEmailAddress")) {
         this.userEmailAddress = rentatix.getChild2("affichage").getChild2("userEmailAddress").getAttributeValue2(VALEUR);
      } else {
         this.userEmailAddress = "";
      }
      if (rentatix.getChild2("affichage").childExists2("defaultGeneration")) {
         this.defaultGeneration = (DllLink.Generation) rentatix.getChild2("affichage").getChild2("defaultGeneration").getAttributeValue2(DllLink.Generation.class, VALEUR);
      } else {
         this.defaultGeneration = DllLink.Generation.SENTINEL_LDK;
      }

      Common.getLogger().debug("RentaTix properties loaded from XML");
   }

   /**
    * Ajoute un projet dans la liste des récents.
    * @param recent le nom du projet à mémoriser
    * @return true si le projet n'était pas déjà dans la liste des récents
    */
   public boolean addRecent(String recent) {
      boolean estVraimentRecent = true;
      int index = 0;

      // Any earlier copy of the project is removed before it is put back at the front, so opening
      // a project again moves it to the top and does not add a second entry.
      while (index < this.listeRecents.size()) {
         if (this.listeRecents.get(index).equals(recent)) {
            this.listeRecents.remove(index);
            estVraimentRecent = false;
         }
         index++;
      }

      // The list is trimmed to nine before the insert below so it never goes past ten. Example:
      // with ten entries and a new name, the oldest at index 9 is dropped and the new one becomes
      // index 0.
      if (this.listeRecents.size() == 10) {
         this.listeRecents.remove(9);
      }

      this.listeRecents.add(0, recent);
      return estVraimentRecent;
   }

   /**
    * @return le nombre de récents (entre 0 et 10).
    */
   public int nombreRecents() {
      return this.listeRecents.size();
   }

   /**
    * @return le dernier projet de la liste des récents.
    */
   public String getLastProjectOpen() {
      if (!this.listeRecents.isEmpty()) {
         // addRecent puts the newest project first.
         return this.listeRecents.get(0);
      } else {
         // null, not an empty string, when no project has been recorded.
         return null;
      }
   }

   /**
    * @return la liste complète des récents (entre 0 et 10 entrées) sous forme de tableau.
    */
   public String[] getRecentsTab() {
      // Copies into a new array, so changes to the returned array do not reach the stored list.
      String[] recentsTab = new String[this.listeRecents.size()];
      for (int index=0 ; index<this.listeRecents.size() ; index++) {
         recentsTab[index] = this.listeRecents.get(index);
      }
      return recentsTab;
   }

   public String getRepertoireOuverture() {
      return this.repertoireOuverture;
   }
   public void setRepertoireOuverture(String repertoire) throws Exception {
      // Only File.exists is checked; a path that does not exist throws with a localized message
      // and leaves the old value in place.
      if (new File(repertoire).exists()) {
         this.repertoireOuverture = repertoire;
      } else {
         throw new Exception(Resource.getLabel("repertoire_introuvable")+" : "+repertoire);
      }
   }
   public String getRepertoireSauvegarde() {
      return this.repertoireSauvegarde;
   }
   public void setRepertoireSauvegarde(String repertoire) throws Exception {
      // Same existence check and failure behaviour as setRepertoireOuverture.
      if (new File(repertoire).exists()) {
         this.repertoireSauvegarde = repertoire;
      } else {
         throw new Exception(Resource.getLabel("repertoire_introuvable")+" : "+repertoire);
      }
   }
   public String getRepertoireTravail() {
      return this.repertoireTravail;
   }
   public void setRepertoireTravail(String repertoire) throws Exception {
      // Same existence check and failure behaviour as setRepertoireOuverture.
      if (new File(repertoire).exists()) {
         this.repertoireTravail = repertoire;
      } else {
         throw new Exception(Resource.getLabel("repertoire_introuvable")+" : "+repertoire);
      }
   }

   public String getLangue() {
      return this.langue;
   }
   public void setLangue(String langue) {
      this.langue = langue;
   }

   public DllLink.Mode getPreferredTypeCle() {
      return this.preferredTypeCle;
   }
   public void setPreferredTypeCle(DllLink.Mode typeCle) {
      // Only this preferred value is persisted by save(); the real key type is kept apart.
      this.preferredTypeCle = typeCle;
   }

   public DllLink.Mode getRealTypeCle() {
      return this.realTypeCle;
   }
   public void setRealTypeCle(DllLink.Mode typeCle) {
      this.realTypeCle = typeCle;
   }

   public String getBarreModule() {
      return this.barreModule;
   }
   public void setBarreModule(String barreModule) {
      this.barreModule = barreModule;
   }

   public boolean isAssistantNouveauRequired() {
      return this.assistantNouveau;
   }
   public void setAssistantNouveau(boolean assistantNouveau) {
      this.assistantNouveau = assistantNouveau;
   }

   public boolean isLastProjectLoadedAtStart() {
      return this.chargerDernier;
   }
   public void setLastProjectLoadedAtStart(boolean chargerDernier) {
      this.chargerDernier = chargerDernier;
   }

   public boolean isSauverAvantCalcul() {
      return this.sauverAvantCalcul;
   }
   public void setSauverAvantCalcul(boolean sauver) {
      this.sauverAvantCalcul = sauver;
   }

   public boolean isQuestionAvantCalcul() {
      return this.questionAvantCalcul;
   }
   /**
    * Sets the same field that isQuestionAvantCalcul reads, even though the names differ.
    */
   public void setPoserQuestionAvantCalcul(boolean questionPosee) {
      this.questionAvantCalcul = questionPosee;
   }

   public String getUserEmailAddress() {
      return this.userEmailAddress;
   }
   public void setUserEmailAddress(String userEmailAddress) {
      this.userEmailAddress = userEmailAddress;
   }

   public DllLink.Generation getDefaultGeneration() {
      return this.defaultGeneration;
   }
   public void setDefaultGeneration(DllLink.Generation generation) {
      this.defaultGeneration = generation;
   }

   /**
    * Rewrite the whole XML file with the new values.
    */
   public void save() {
      // TODO : il faudrait utiliser des tags virutels et n'écrire que si la valeur a changé
      try {
         SmartElement rentatix = new SmartElement("rentatix");
         SmartElement fichiers = new SmartElement("fichiers");
         SmartElement e;
         // Numbering starts at 1 to match the constructor's loop: list index 0 becomes recent1,
         // index 1 becomes recent2.
         for (int index=0 ; index<this.listeRecents.size() ; index++) {
            e = new SmartElement(RECENT+(index+1));
            e.setAttribute2(VALEUR, this.listeRecents.get(index));
            fichiers.addContent2(e);
         }
         // Element order within a section does not matter on load, because the constructor looks
         // each child up by name.
         e = new SmartElement(CHARGER_DERNIER_PROJET);
         e.setAttribute2(VALEUR, this.chargerDernier?OUI:NON);
         fichiers.addContent2(e);
         e = new SmartElement(REP_OUVERTURE);
         e.setAttribute2(VALEUR, this.repertoireOuverture);
         fichiers.addContent2(e);
         e = new SmartElement(REP_SAUVEGARDE);
         e.setAttribute2(VALEUR, this.repertoireSauvegarde);
         fichiers.addContent2(e);
         e = new SmartElement(REP_TRAVAIL);
         e.setAttribute2(VALEUR, this.repertoireTravail);
         fichiers.addContent2(e);
         rentatix.addContent2(fichiers);
         SmartElement affichage = new SmartElement("affichage");
         e = new SmartElement(LANGUE);
         e.setAttribute2(VALEUR, this.langue);
         affichage.addContent2(e);
         e = new SmartElement(TYPE_CLE);
         // Written through getSaveString and read in the constructor with Mode.getModeFrom, so
         // those two must stay matched.
         e.setAttribute2(VALEUR, this.preferredTypeCle.getSaveString());
         affichage.addContent2(e);
         e = new SmartElement(BARRE_MODULE);
         e.setAttribute2(VALEUR, this.barreModule);
         affichage.addContent2(e);
         // Written for every save but ignored on load, where assistantNouveau is reset to true.
         e = new SmartElement(ASSISTANT_NOUVEAU);
         e.setAttribute2(VALEUR, this.assistantNouveau?OUI:NON);
         affichage.addContent2(e);
         e = new SmartElement(QUESTION_AVANT_CALCUL);
         e.setAttribute2(VALEUR, this.questionAvantCalcul?OUI:NON);
         affichage.addContent2(e);
         e = new SmartElement(SAUVER_AVANT_CALCUL);
         e.setAttribute2(VALEUR, this.sauverAvantCalcul?OUI:NON);
         affichage.addContent2(e);
         e = new SmartElement("userEmailAddress");
         e.setAttribute2(VALEUR, this.userEmailAddress);
         affichage.addContent2(e);
         e = new SmartElement("defaultGeneration");
         // Passed as the enum value itself, and the constructor reads it back through
         // getAttributeValue2 with DllLink.Generation.class.
         e.setAttribute2(VALEUR, this.defaultGeneration);
         affichage.addContent2(e);
         rentatix.addContent2(affichage);

         XMLOutputter ecrivain = new XMLOutputter(Format.getPrettyFormat().setIndent("    "));
         // The whole file is replaced, so any element not rebuilt above is no longer in it
         // afterwards.
         ecrivain.output(new Document(rentatix), new FileOutputStream(new File(RENTATIX_XML)));

      } catch(Exception exception) {
         // Any failure while building or writing is shown to the user in a warning dialog and not
         // logged; the settings in memory stay as they were.
         JOptionPane.showMessageDialog(null, Resource.getLabel("impossible_acces_fichier"), Resource.getLabel("attention"), JOptionPane.WARNING_MESSAGE);
      }
   }

   /**
    * @return the directory where (external) compute engines can be found.
    */
   public static String getEnginesDirectory() {
      // Same working directory the relative paths Rentatix.xml and database.xml are resolved against.
      return System.getProperty("user.dir");
   }
}
