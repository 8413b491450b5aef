/*
 * Holds shared, unchangeable GUI settings: one StyleContext with three bold 11-point text styles
 * (black, red, dark green), a set of colors and sizes, and one file filter per project type. Every
 * filter follows the same accept rule. Folders pass, and files pass when their lowercased name
 * ends with the filter's extension. A path ending in ".lnk" is resolved through
 * FileChooser.getLinkedFile and passes only if its target is a folder or carries that extension.
 * Extensions come either from a module's MODULE descriptor, lowercased on each call, or from a
 * fixed literal.
 */
package com.rentatix.gui;

import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Every member is static and final, so all callers share the same objects; the Style fields are
 * mutable attribute sets, so an attribute changed on one through any caller changes it for every
 * component that uses it.
 */
public final class GUIConstants {

  /**
   * Private and empty so the class cannot be instantiated; it exists only for its static fields.
   */
  private GUIConstants() {

  }

  /**
   * Single context that owns the three named styles below; each is added with a null parent, so it
   * resolves only the attributes set on it in its own static block.
   */
  public static final StyleContext STYLE_CONTEXT = new StyleContext();
  /**
   * Created during class initialization, before the static block that follows fills in its
   * attributes.
   */
  public static final Style NORMAL_STYLE = GUIConstants.STYLE_CONTEXT.addStyle(
      "normal", null);

  static {
    // Static initializers run in source order, so this block must stay after NORMAL_STYLE; moved
    // above it, the field would still be null and the call would throw a NullPointerException.
    StyleConstants.setBold(NORMAL_STYLE, true);
    StyleConstants.setFontSize(NORMAL_STYLE, 11);
    StyleConstants.setForeground(NORMAL_STYLE, Color.BLACK);
  }

  /**
   * Same pattern as the normal style, registered under the name "red"; only its foreground
   * differs.
   */
  public static final Style RED_STYLE = GUIConstants.STYLE_CONTEXT.addStyle(
      "red", null);
  static {
    StyleConstants.setBold(RED_STYLE, true);
    StyleConstants.setFontSize(RED_STYLE, 11);
    StyleConstants.setForeground(RED_STYLE, Color.RED);
  }

  /**
   * Registered as "green", with the same bold 11-point settings as the other two styles.
   */
  public static final Style GREEN_STYLE = GUIConstants.STYLE_CONTEXT.addStyle(
      "green", null);
  static {
    StyleConstants.setBold(GREEN_STYLE, true);
    StyleConstants.setFontSize(GREEN_STYLE, 11);
    // darker() scales each RGB component by 0.7, so pure green (0, 255, 0) becomes (0, 178, 0).
    StyleConstants.setForeground(GREEN_STYLE, Color.GREEN.darker());
  }

  /** couleur vert pâle */
  public static final Color VERT_PALE = new Color(240, 255, 240);

  /** couleur vert rentatix */
  public static final Color VERT_RENTATIX = new Color(0, 124, 78).brighter();

  /** couleur jaune pâle */
  public static final Color JAUNE_PALE = new Color(255, 255, 210);
  /** couleur blanc transparent */
  public static final Color BLANC_TRANSPARENT = new Color(255, 255, 255, 110);
  /** couleur transparente */
  public static final Color TRANSPARENT = new Color(255, 255, 255, 0);
  /** gris clair */
  public static final Color GRIS_CLAIR = new Color(150, 150, 150, 20);
  /** gris plus clair */
  public static final Color GRIS_MOINS_CLAIR = new Color(220, 220, 220);

  /** Dimensions 67 x 20. */
  public static final Dimension DIM_67_20 = new Dimension(67, 20);
  /** Dimensions 30 x 20. */
  public static final Dimension DIM_30_20 = new Dimension(30, 20);
  /** Dimensions 30 x 30. */
  public static final Dimension DIM_30_30 = new Dimension(30, 30);

  /** Filtre pour les projets tasseldo. */
  public static final RentatixFileFilter TASSELDO_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // The label text comes from Resource.getLabel with one key per project type, so the wording
      // shown for the filter is not defined in this class.
      return Resource.getLabel("projets_tasseldo_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      // The shortcut test runs on the whole lowercased path before the folder test, so
      // "Projet.LNK" matches, and even a folder whose name ends in ".lnk" goes through
      // getLinkedFile instead of the folder branch.
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        // The result is checked for null below; a null target makes the shortcut rejected.
        File linkedFile = FileChooser.getLinkedFile(f);
        // A shortcut to a folder is accepted just as a real folder is in the branch further down.
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        // Otherwise the target's own name, not the shortcut's, must end with the extension,
        // ignoring case.
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        // A shortcut never falls through to the plain-name test, so "x.lnk" is judged only by its
        // target.
        return false;
      } else if (f.isDirectory()) {
        // Plain folders always pass, whatever the extension.
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        // Only the file name is compared and both sides are lowercased, so the case of the saved
        // name never matters.
        return true;
      }
      return false;
    }

    // Returns true unconditionally; it carries no @Override, and every filter in this class
    // returns the same value.
    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Read from the module descriptor on every call, so the filter follows whatever extension
      // Tasseldo.MODULE reports, lowercased before the comparison.
      return Tasseldo.MODULE.getExtension().toLowerCase();
    }

  };

  /** Filtre pour les projets tasneg. */
  public static final RentatixFileFilter TASNEG_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Same accept logic as the Tasseldo filter; only this label key and the Tasneg extension
      // differ.
      return Resource.getLabel("projets_tasneg_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Extension taken from Tasneg.MODULE and lowercased on each call.
      return Tasneg.MODULE.getExtension().toLowerCase();
    }

  };

  /** Filtre pour les projets taspie. */
  public static final RentatixFileFilter TASPIE_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // This key ends in "_excel", unlike the Tasseldo and Tasneg keys; it affects only the
      // displayed text, not the accepted extension.
      return Resource.getLabel("projets_taspie_rentatix_v2_excel");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // The accepted extension comes from Taspie.MODULE, whatever the label key says.
      return Taspie.MODULE.getExtension().toLowerCase();
    }

  };

  /** Filtre pour les projets groupie. */
  public static final RentatixFileFilter GROUPIE_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Label key for Groupie projects; the accept logic is identical to the filters above.
      return Resource.getLabel("projets_groupie_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Groupie.MODULE supplies the extension, lowercased.
      return Groupie.MODULE.getExtension().toLowerCase();
    }

  };

  /** Filtre pour les projets piecoef. */
  public static final RentatixFileFilter PIECOEF_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Another "_excel" label key; the accept logic is unchanged.
      return Resource.getLabel("projets_piecoef_rentatix_v2_excel");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Extension taken from Piecoef.MODULE and lowercased.
      return Piecoef.MODULE.getExtension().toLowerCase();
    }

  };

  /** Filtre pour les projets tasplaq. */
  public static final RentatixFileFilter TASPLAQ_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // This key has no "_v2" part, unlike most keys here; it affects only the description text.
      return Resource.getLabel("projets_tasplaq_rentatix_excel");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Last of the filters whose extension comes from a module descriptor; the filters below use
      // fixed literals.
      return Tasplaq.MODULE.getExtension().toLowerCase();
    }

  };

  /** Filtre pour les projets taspoutre. */
  public static final RentatixFileFilter TASPOUTRE_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Label for taspoutre projects; from here on, every filter returns a literal extension.
      return Resource.getLabel("projets_taspoutre_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Fixed, already lowercase and with its leading dot, so "Poutre.TPT" lowercases to
      // "poutre.tpt" and passes, while a name ending in "tpt" without the dot does not.
      return ".tpt";
    }

  };

  /** Filtre pour les projets fondsup. */
  public static final RentatixFileFilter FONDSUP_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Same accept rule as every other filter, paired with the literal ".fds" extension.
      return Resource.getLabel("projets_fondsup_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        // With ".fds", "Calcul.FDS" is lowercased to "calcul.fds" and accepted; "calcul.fdp" fails
        // here but passes the fondprof filter.
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // This literal differs from fondprof's ".fdp" in its last letter, so the two filters never
      // accept the same plain file.
      return ".fds";
    }

  };

  /** Filtre pour les projets fondprof. */
  public static final RentatixFileFilter FONDPROF_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Fondprof label; the accept logic is the same as above.
      return Resource.getLabel("projets_fondprof_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Literal ".fdp" extension, matched against the lowercased name.
      return ".fdp";
    }

  };

  /** Filtre pour les projets rentatix version 2. */
  public static final RentatixFileFilter RENTATIX_V2_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Label for version 2 projects, kept separate from the version 3 filter below.
      return Resource.getLabel("projets_rentatix_v2");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Version 2 files use ".fxt" while the version 3 filter uses ".fxp", so each format appears
      // only under its own filter.
      return ".fxt";
    }

  };

  /** Filtre pour les projets rentatix version 3. */
  public static final RentatixFileFilter RENTATIX_V3_FILE_FILTER = new RentatixFileFilter() {

    @Override
    public String getDescription() {
      // Its key, "projets_rentatix", has no version suffix even though the field is the version 3
      // filter.
      return Resource.getLabel("projets_rentatix");
    }

    @Override
    public boolean accept(File f) {
      if (f.getPath().toLowerCase().endsWith(".lnk")) {
        File linkedFile = FileChooser.getLinkedFile(f);
        if (linkedFile != null && linkedFile.isDirectory()) {
          return true;
        }
        if (linkedFile != null
            && linkedFile.getName().toLowerCase().endsWith(
                getExtension().toLowerCase())) {
          return true;
        }
        return false;
      } else if (f.isDirectory()) {
        return true;
      } else if (f.getName().toLowerCase().endsWith(
          this.getExtension().toLowerCase())) {
        return true;
      }
      return false;
    }

    public boolean isExclusive() {
      return true;
    }

    @Override
    public String getExtension() {
      // Version 3 extension; because it is checked with endsWith on the lowercased name,
      // "Etude.FXP" is accepted.
      return ".fxp";
    }

  };
}
