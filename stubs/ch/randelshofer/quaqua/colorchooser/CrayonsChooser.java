/*
 * Stand-in for ch.randelshofer.quaqua.colorchooser.CrayonsChooser (Quaqua look and feel), used as
 * a JColorChooser panel: a box of crayons, one square per colour (a grey row, then twelve hues in
 * strong, dark and light shades); clicking one selects its colour.
 */
package ch.randelshofer.quaqua.colorchooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class CrayonsChooser extends AbstractColorChooserPanel
{
    private static final int HUES = 12;

    public CrayonsChooser()
    {
    }

    protected void buildChooser()
    {
        setLayout(new GridLayout(4, HUES, 3, 3));
        for (int i = 0; i < HUES; i++) {
            final int level = Math.round(255f * i / (HUES - 1));
            add(crayon(new Color(level, level, level)));
        }
        final float[][] shades = { { 1f, 1f }, { 1f, 0.55f }, { 0.4f, 1f } };
        for (float[] shade : shades) {
            for (int i = 0; i < HUES; i++) {
                add(crayon(Color.getHSBColor((float) i / HUES, shade[0], shade[1])));
            }
        }
    }

    private JComponent crayon(final Color color)
    {
        final JComponent crayon = new JComponent()
        {
            protected void paintComponent(Graphics g)
            {
                g.setColor(color);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(Color.DARK_GRAY);
                g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            }
        };
        crayon.setPreferredSize(new Dimension(22, 22));
        crayon.setToolTipText(color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
        crayon.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                getColorSelectionModel().setSelectedColor(color);
            }
        });
        return crayon;
    }

    /**
     * This body is empty, so a colour set from outside is not marked on any crayon; the Quaqua
     * panel marks the matching crayon.
     */
    public void updateChooser()
    {
    }

    public String getDisplayName()
    {
        return "Crayons";
    }

    public Icon getSmallDisplayIcon()
    {
        return null;
    }

    public Icon getLargeDisplayIcon()
    {
        return null;
    }
}
