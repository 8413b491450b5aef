/*
 * Paints a table cell holding a Color, either as a plain background or, in gradient mode, as a
 * diagonal gradient drawn in paintComponent. getTableCellRendererComponent keeps the color in
 * lastColorToRender for that later painting, sets a border, and builds a tooltip with the RGB
 * values and a named dominant hue. A null color leaves no tooltip. The same component instance is
 * returned for every cell.
 */
package com.rentatix.gui.datapanel;

import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * Rendu des cellules contenant des objets de type Color
 */
public class ColorRenderer extends RentatixRenderer {

    private Border selectedBorder = null;
    private Color lastColorToRender;
    /**
     * When true the background is left alone and the color is shown only by the gradient painted
     * in paintComponent.
     */
    private final boolean gradiented;

    public ColorRenderer() {
        this(false);
    }

    public ColorRenderer(boolean gradiented) {
        this.gradiented = gradiented;
        setOpaque(true);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (gradiented && lastColorToRender != null) {
            Graphics2D g2d = (Graphics2D) g;
            // The gradient runs from the color altered by Tools.darkenOrLightenColor with 0.45 at
            // the top-left to the color itself at the bottom-right, inside a one-pixel margin.
            g2d.setPaint(new GradientPaint(
                    new Point(1, 1), Tools.darkenOrLightenColor(lastColorToRender, 0.45f),
                    new Point(getWidth() - 2, getHeight() - 2), lastColorToRender));
            g2d.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
        }
    }

    public synchronized Component getTableCellRendererComponent(JTable table, Object color,
                                                                boolean isSelected, boolean hasFocus, int row, int column) {

        // On label la cellule en fonction de la couleur
        lastColorToRender = (Color) color;
        if (!gradiented) {
            setBackground(lastColorToRender);
        }


        // On affiche les attributs (distinction des objets selectionnes)
        if (selectedBorder != null && hasFocus && isSelected) {
            if (hasFocus && isSelected) {
                // Le focus + la ligne sont selectionnes
                selectedBorder = BorderFactory.createLineBorder(Color.BLACK);
            } else {
                selectedBorder = null;
            }
        } else {
            // La ligne n'est pas selectionnee
            selectedBorder = BorderFactory.createMatteBorder(1, 2, 1, 2, _tabColors[row % _tabColors.length]);
        }
        setBorder(selectedBorder);


        // Dans le tooltip, on afficha la dominante de la couleur
        try {
            // Hue comes back in 0..1 and is scaled to degrees; brightness under 0.35 reads as
            // black before saturation is checked, and low saturation gives white or grey by
            // brightness.
            float[] hsb = Color.RGBtoHSB(lastColorToRender.getRed(), lastColorToRender.getGreen(), lastColorToRender.getBlue(), null);
            hsb[0] = hsb[0] * 360;

            final String dominante;

            if (hsb[2] < 0.35f) {
                dominante = Resource.getLabel("noir");
            } else if (hsb[1] < 0.15f) {
                if (hsb[2] > 0.85f) {
                    dominante = Resource.getLabel("blanc");
                } else {
                    dominante = Resource.getLabel("gris");
                }
            } else {
                // Hue falls into six 60-degree sectors centred on red, yellow, green, cyan, blue
                // and magenta; e.g. (255, 0, 0) has hue 0, saturation 1, brightness 1 and is red,
                // while (128, 128, 128) has saturation 0 and brightness about 0.5, so it is grey.
                if (hsb[0] < 30 || hsb[0] >= 330) {
                    dominante = Resource.getLabel("rouge");
                } else if (hsb[0] >= 30 && hsb[0] < 90) {
                    dominante = Resource.getLabel("jaune");
                } else if (hsb[0] >= 90 && hsb[0] < 150) {
                    dominante = Resource.getLabel("vert");
                } else if (hsb[0] >= 150 && hsb[0] < 210) {
                    dominante = Resource.getLabel("cyan");
                } else if (hsb[0] >= 210 && hsb[0] < 270) {
                    dominante = Resource.getLabel("bleu");
                } else {
                    dominante = Resource.getLabel("magenta");
                }
            }
            setToolTipText("Valeur RGB : " + lastColorToRender.getRed() + ", " + lastColorToRender.getGreen() + ", " + lastColorToRender.getBlue() + " (" + Resource.getLabel("dominante") + " : " + dominante + ")");

        } catch (NullPointerException e) {
            // Pas de couleur : pas de tooltip
            setToolTipText(null);
        }

        return this;
    }
}
