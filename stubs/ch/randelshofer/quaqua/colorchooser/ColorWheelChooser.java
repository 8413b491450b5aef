/*
 * Stand-in for ch.randelshofer.quaqua.colorchooser.ColorWheelChooser (Quaqua look and feel), used
 * as a JColorChooser panel: a colour wheel (angle = hue, distance from the centre = saturation)
 * and a brightness slider.
 */
package ch.randelshofer.quaqua.colorchooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.colorchooser.AbstractColorChooserPanel;

public class ColorWheelChooser extends AbstractColorChooserPanel
{
    private static final int WHEEL_SIZE = 200;

    private final float[] hsb = { 0f, 0f, 1f };
    private Wheel wheel;
    private JSlider brightnessSlider;
    private boolean updating;

    public ColorWheelChooser()
    {
    }

    protected void buildChooser()
    {
        setLayout(new BorderLayout(8, 8));
        wheel = new Wheel();
        brightnessSlider = new JSlider(JSlider.VERTICAL, 0, 100, 100);
        brightnessSlider.addChangeListener(e -> {
            if (!updating) {
                hsb[2] = brightnessSlider.getValue() / 100f;
                wheel.repaint();
                select();
            }
        });
        add(wheel, BorderLayout.CENTER);
        add(brightnessSlider, BorderLayout.EAST);
    }

    public void updateChooser()
    {
        final Color color = getColorFromModel();
        if (color == null || wheel == null) {
            return;
        }
        Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
        updating = true;
        try {
            brightnessSlider.setValue(Math.round(hsb[2] * 100f));
        }
        finally {
            updating = false;
        }
        wheel.repaint();
    }

    public String getDisplayName()
    {
        return "Color Wheel";
    }

    public Icon getSmallDisplayIcon()
    {
        // This stub gives no icon, so the colour chooser's tab shows only the display name;
        // Quaqua's own panel takes its icon from the look and feel's defaults.
        return null;
    }

    public Icon getLargeDisplayIcon()
    {
        return null;
    }

    private void select()
    {
        getColorSelectionModel().setSelectedColor(Color.getHSBColor(hsb[0], hsb[1], hsb[2]));
    }

    /** The hue and saturation disc at the current brightness, with a mark on the current colour. */
    private final class Wheel extends JComponent
    {
        private BufferedImage image;
        private float imageBrightness = -1f;

        Wheel()
        {
            setPreferredSize(new Dimension(WHEEL_SIZE, WHEEL_SIZE));
            final MouseAdapter mouse = new MouseAdapter()
            {
                public void mousePressed(MouseEvent e)
                {
                    pick(e.getX(), e.getY());
                }

                public void mouseDragged(MouseEvent e)
                {
                    pick(e.getX(), e.getY());
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
        }

        private int radius()
        {
            return Math.max(1, Math.min(getWidth(), getHeight()) / 2 - 4);
        }

        private void pick(int x, int y)
        {
            final double dx = x - getWidth() / 2.0;
            final double dy = y - getHeight() / 2.0;
            final double angle = Math.atan2(-dy, dx);
            hsb[0] = (float) ((angle < 0 ? angle + 2 * Math.PI : angle) / (2 * Math.PI));
            hsb[1] = (float) Math.min(1.0, Math.hypot(dx, dy) / radius());
            repaint();
            select();
        }

        protected void paintComponent(Graphics g)
        {
            final int r = radius();
            if (image == null || image.getWidth() != 2 * r + 1 || imageBrightness != hsb[2]) {
                image = new BufferedImage(2 * r + 1, 2 * r + 1, BufferedImage.TYPE_INT_ARGB);
                for (int y = -r; y <= r; y++) {
                    for (int x = -r; x <= r; x++) {
                        final double d = Math.hypot(x, y);
                        if (d <= r) {
                            final double angle = Math.atan2(-y, x);
                            final float hue = (float) ((angle < 0 ? angle + 2 * Math.PI : angle) / (2 * Math.PI));
                            image.setRGB(x + r, y + r, Color.HSBtoRGB(hue, (float) (d / r), hsb[2]));
                        }
                    }
                }
                imageBrightness = hsb[2];
            }
            final int cx = getWidth() / 2;
            final int cy = getHeight() / 2;
            g.drawImage(image, cx - r, cy - r, null);
            final Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            final double markAngle = hsb[0] * 2 * Math.PI;
            final int mx = cx + (int) Math.round(Math.cos(markAngle) * hsb[1] * r);
            final int my = cy - (int) Math.round(Math.sin(markAngle) * hsb[1] * r);
            g2d.setColor(hsb[2] > 0.5f ? Color.BLACK : Color.WHITE);
            g2d.drawOval(mx - 4, my - 4, 8, 8);
        }
    }
}
