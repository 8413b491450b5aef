/*
 * Lays out and paints a labelled text entry for a print page. The constructor splits the value
 * into lines. dessineBloc draws the bold label, then the plain-text lines stacked 12 pixels apart.
 * The label width and the overall width are measured on the first draw and then cached, so
 * getWidth returns -1 until dessineBloc has run once; getHeight depends only on the line count.
 */
package com.rentatix.gui.print.block;

import com.rentatix.gui.AbsoluteFontShape;
import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.print.PrintConstants;
import com.garralix.Tools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Bloc d'impression pour texte.
 * <p/>
 */
public class TextBlock extends Block {
  /**
   * Lines to draw. The list is empty only with the name-only constructor, or when the value held
   * nothing but paragraph signs; then only the name is drawn.
   */
  private final ArrayList<String> strings;

  /**
   * Pixel widths start at -1 and are fixed by the first draw; later changes are never re-measured.
   */
  private int _nbPixelsNom = -1;
  private int _tailleTotale = -1;

  /**
   * Constructeur.
   *
   * @param nom nom du bloc.
   */
  public TextBlock(String nom) {
    super(nom);
    strings = new ArrayList<>();
  }

  /**
   * Constructeur.
   *
   * @param nom    nom du bloc.
   * @param valeur valeur.
   */
  public TextBlock(String nom, String valeur) {
    super(nom);
    strings = new ArrayList<>();

    // Null or blank input yields the single line N/A.
    if (valeur == null || valeur.trim().isEmpty()) {
      strings.add("N/A");
    }
    else {
      valeur = Tools.convertToPretty(valeur);
      // le signe paragraphe est utilisé pour placer la valeur sur plusieurs lignes
      if (valeur.contains("\u00a7")) {
        // StringTokenizer skips empty runs, so "a§§b" gives two lines, not three.
        StringTokenizer stringTokenizer = new StringTokenizer(valeur, "\u00a7");
        while (stringTokenizer.hasMoreTokens()) {
          strings.add(stringTokenizer.nextToken());
        }
      }
      else {
        strings.add(valeur);
      }
    }
  }

  /**
   * Dessine le bloc.
   *
   * @param g2d contexte graphique.
   */
  public synchronized void dessineBloc(Graphics2D g2d) {
    if (_selected) {
      g2d.setColor(GUIConstants.VERT_RENTATIX);
      g2d.fillRect(_x, _y, getWidth(), getHeight() + 2);

      g2d.setColor(Color.BLACK);
    }

    if (strings.isEmpty()) {
      String ch = name;

      g2d.setFont(PrintConstants.ARIAL_GRAS_10);
      AbsoluteFontShape titleFontShape = new AbsoluteFontShape(ch, _x, _y + 12, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
      g2d.fill(titleFontShape);

      if (_nbPixelsNom == -1) {
        _nbPixelsNom = titleFontShape.getIntegerDimensions().width;
      }

      if (_tailleTotale == -1) {
        _tailleTotale = _nbPixelsNom;
      }
    }
    else {
      String ch = name + " : ";

      g2d.setFont(PrintConstants.ARIAL_GRAS_10);
      AbsoluteFontShape titleFontShape = new AbsoluteFontShape(ch, _x, _y + 12, AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
      g2d.fill(titleFontShape);
      // The plain font is set before the value shapes are built from g2d; the label shape was
      // built under the bold font.
      g2d.setFont(PrintConstants.ARIAL_PLAIN_10);

      if (_nbPixelsNom == -1) {
        _nbPixelsNom = titleFontShape.getIntegerDimensions().width;
      }

      // formes des éventuelles portions de texte
      AbsoluteFontShape[] valuesFontShapes = new AbsoluteFontShape[strings.size()];
      for (int i = 0; i < valuesFontShapes.length; i++) {
        // Line i starts right of the label at y + 12 * (i + 1). With a 50-pixel label and three
        // lines, they sit at x+50 and at y+12, y+24 and y+36.
        valuesFontShapes[i] = new AbsoluteFontShape(strings.get(i), _x + _nbPixelsNom, _y + 12 + (i * 12), AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
      }

      // la taille totale est celle de la ligne la plus large
      if (_tailleTotale == -1) {
        int taille;
        // Label plus widest line: a 50-pixel label with lines of 80 and 120 gives 170.
        int tailleMax = _nbPixelsNom + valuesFontShapes[0].getIntegerDimensions().width;
        for (int i = 1; i < strings.size(); i++) {
          if (_tailleTotale == -1) {
            taille = _nbPixelsNom + valuesFontShapes[i].getIntegerDimensions().width;
            if (taille > tailleMax) {
              tailleMax = taille;
            }
          }
        }
        _tailleTotale = tailleMax;
      }

      for (int i = 0; i < valuesFontShapes.length; i++) {
        g2d.fill(valuesFontShapes[i]);
      }
    }
  }

  /**
   * Retourne la hauteur.
   *
   * @return hauteur.
   */
  public int getHeight() {
    // Twelve pixels per line, with a minimum of one line: three lines give 36, and an empty list
    // gives 12.
    return 12 * Math.max(strings.size(), 1);
  }

  /**
   * Retourne la largeur.
   *
   * @return largeur.
   */
  public int getWidth() {
    return _tailleTotale;
  }
}
