/*
 * Stand-in for ch.randelshofer.quaqua.colorchooser.SwatchesChooser (Quaqua look and feel), used as
 * a JColorChooser panel: a grid of colour swatches (hues across, shades down) and a row of the
 * colours chosen last; clicking a swatch selects its colour.
 */
package ch.randelshofer.quaqua.colorchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class SwatchesChooser extends AbstractColorChooserPanel
{
    private static final int CELL = 12;
    private static final int COLUMNS = 24;
    private static final int ROWS = 9;
    private static final int RECENT = 12;

    private final LinkedList<Color> recentColors = new LinkedList<>();
    private Swatches recent;

    public SwatchesChooser()
    {
    }

    protected void buildChooser()
    {
        setLayout(new BorderLayout(4, 4));
        final Color[] palette = new Color[COLUMNS * ROWS];
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                final Color color;
                if (column == COLUMNS - 1) {
                    // Last column: greys from white to black.
                    final int level = Math.round(255f * (ROWS - 1 - row) / (ROWS - 1));
                    color = new Color(level, level, level);
                }
                else {
                    final float hue = (float) column / (COLUMNS - 1);
                    // Upper rows lighter (less saturated), lower rows darker.
                    final float saturation = row < ROWS / 2 ? (row + 1f) / (ROWS / 2 + 1f) : 1f;
                    final float brightness = row > ROWS / 2 ? 1f - (row - ROWS / 2f) / ROWS : 1f;
                    color = Color.getHSBColor(hue, saturation, brightness);
                }
                palette[row * COLUMNS + column] = color;
            }
        }
        add(new Swatches(palette, COLUMNS), BorderLayout.CENTER);
        final JPanel recentPanel = new JPanel(new BorderLayout(4, 0));
        recentPanel.add(new JLabel("Recent:"), BorderLayout.WEST);
        recent = new Swatches(new Color[0], RECENT);
        recentPanel.add(recent, BorderLayout.CENTER);
        add(recentPanel, BorderLayout.SOUTH);
    }

    public void updateChooser()
    {
    }

    public String getDisplayName()
    {
        return "Swatches";
    }

    public Icon getSmallDisplayIcon()
    {
        return null;
    }

    public Icon getLargeDisplayIcon()
    {
        return null;
    }

    private void choose(Color color)
    {
        getColorSelectionModel().setSelectedColor(color);
        recentColors.remove(color);
        recentColors.addFirst(color);
        while (recentColors.size() > RECENT) {
            recentColors.removeLast();
        }
        recent.setColors(recentColors.toArray(new Color[0]));
    }

    /** A grid of square swatches, clicked to choose one. */
    private final class Swatches extends JComponent
    {
        private Color[] colors;
        private final int columns;

        Swatches(Color[] colors, int columns)
        {
            this.colors = colors;
            this.columns = columns;
            final int rows = Math.max(1, (colors.length + columns - 1) / columns);
            setPreferredSize(new Dimension(columns * CELL + 1, rows * CELL + 1));
            addMouseListener(new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    final int index = (e.getY() / CELL) * Swatches.this.columns + e.getX() / CELL;
                    if (e.getX() / CELL < Swatches.this.columns && index < Swatches.this.colors.length) {
                        choose(Swatches.this.colors[index]);
                    }
                }
            });
        }

        void setColors(Color[] colors)
        {
            this.colors = colors;
            repaint();
        }

        protected void paintComponent(Graphics g)
        {
            for (int i = 0; i < colors.length; i++) {
                final int x = (i % columns) * CELL;
                final int y = (i / columns) * CELL;
                g.setColor(colors[i]);
                g.fillRect(x, y, CELL, CELL);
                g.setColor(Color.GRAY);
                g.drawRect(x, y, CELL, CELL);
            }
        }
    }
}
