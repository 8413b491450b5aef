package com.rentatix.gui.print.block;

import com.rentatix.gui.AbsoluteFontShape;
import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.print.PrintConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * Bloc Impression pour titre d'impression.
 * <p/>
 */
public class TitleBlock extends Block {
  /**
   * Underline length in pixels, measured once on the first draw; -1 until then, so getWidth
   * returns -1 before any draw.
   */
  private int _nbPixelsNom = -1;
  private boolean _underlined;
  private int _size;

  /**
   * Constructeur.
   *
   * @param nom nom du titre.
   * @param underlined <code>true</code> si le titre est souligné, <code>false</code> sinon.
   * @param size la taille de la police du titre.
   */
  public TitleBlock(String nom, boolean underlined, int size) {
    super(nom);
    _underlined = underlined;
    _size = size;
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

    g2d.setFont(new Font("arial", Font.BOLD, _size));
    // Text baseline is at the bottom of the block, _size + 2 below _y.
    AbsoluteFontShape absoluteFontShape = new AbsoluteFontShape(name, _x, _y + getHeight(), AbstractFontShape.AnchorLocation.BOTTOM_LEFT_CENTERED, g2d);
    g2d.fill(absoluteFontShape);
    if (_nbPixelsNom == -1) {
      // Rounded up and padded by 5 pixels, for example a 93.2-pixel title gives 99.
      _nbPixelsNom = (int) Math.ceil(absoluteFontShape.getDimensions().getWidth()) + 5;
    }

    // dessin de la ligne
    if (_underlined) {
      g2d.drawLine(_x, _y + getHeight() + 2, _x + _nbPixelsNom - 1, _y + getHeight() + 2);
    }

    // Restores the default body font so blocks drawn afterwards do not inherit the title font.
    g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
  }

  /**
   * Retourne la hauteur.
   *
   * @return hauteur.
   */
  public int getHeight() {
    return _size + 2;
  }

  /**
   * Retourne la largeur.
   *
   * @return largeur.
   */
  public int getWidth() {
    return _nbPixelsNom;
  }
}
