/*
 * Lets the user pick a straight lineic charge on a mesh by dragging, either along x (horizontal
 * mode) or along y, and keeps a ChargeLineique in step with the selected zone. A mouse press fixes
 * the start point, and each drag snaps both ends to the nearest mesh nodes and writes an index
 * range into zoneValue. The change listener registered in the constructor copies that zone into
 * the charge's parallel and perpendicular positions. The combo boxes are filled from the mesh
 * coordinates, and the controls for the unused second index are hidden according to the mode.
 */
package com.rentatix.gui.wizard;

import com.rentatix.metier.objfoxta.ChargeLineique;
import com.rentatix.metier.objfoxta.Mesh;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LineicMeshWizard extends AbstractMeshWizard
{
    private final ChargeLineique chargeLineique;

    public LineicMeshWizard(Mesh mesh, MeshMapper meshMapper, WizardMode wizardMode, Carousel carousel)
    {
        super(mesh, meshMapper, wizardMode, carousel);

        zoneValue.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                // Horizontal mode reads the fixed index from zone slot 2 and the range from slots
                // 0 and 1; vertical mode reads the fixed index from slot 0 and the range from
                // slots 2 and 3.
                if (LineicMeshWizard.this.wizardMode == WizardMode.HORIZONTAL_LINEIC_MODE)
                {
                    chargeLineique.setParallelPosition(zoneValue.getZone()[2]);
                    chargeLineique.setPerpendicularBeginPosition(zoneValue.getZone()[0]);
                    chargeLineique.setPerpendicularEndPosition(zoneValue.getZone()[1]);
                }
                else
                {
                    chargeLineique.setParallelPosition(zoneValue.getZone()[0]);
                    chargeLineique.setPerpendicularBeginPosition(zoneValue.getZone()[2]);
                    chargeLineique.setPerpendicularEndPosition(zoneValue.getZone()[3]);
                }
            }
        });

        // Horizontal mode hides the second y choice and its labels, so only one row index j is
        // picked; vertical mode does the same for x, leaving the single column index i.
        if (wizardMode == WizardMode.HORIZONTAL_LINEIC_MODE)
        {
            chargeLineique = new ChargeLineique(ChargeLineique.Direction.ALONG_X_AXIS);
            _jcbYmax.setVisible(false);
            _jlYminLabel.setText("<html>y [y (m) => <font color=#B20000><b>j</b></font>]</html>");
            _jlYmaxLabel.setVisible(false);
            _jlj2.setVisible(false);
            _jlj1Label.setText("j :");
            _jlj2Label.setVisible(false);
        }
        else
        {
            chargeLineique = new ChargeLineique(ChargeLineique.Direction.ALONG_Y_AXIS);
            _jcbXmax.setVisible(false);
            _jlXminLabel.setText("<html>x [x (m) => <font color=#B20000><b>i</b></font>]</html>");
            _jlXmaxLabel.setVisible(false);
            _jli2.setVisible(false);
            _jli1Label.setText("i :");
            _jli2Label.setVisible(false);
        }

        zoneValue.setZone(zoneValue);

        setVisible(true);
    }

    protected String[][] getComboBoxesContent()
    {
        double[] abs = mesh.getXCoordinates();
        double[] ord = mesh.getYCoordinates();

        for(int i = 0; i < abs.length; i++)
        {
            // Truncates to two decimals; the 0.01 margin lifts values such as 1.2299999 (meant as
            // 1.23) past the cut: 1.2299999 * 100 + 0.01 = 123.0..., giving 1.23. Negative values are
            // truncated toward zero.
            int temp = (int)(abs[i] * 100.0d + Math.copySign(0.01d, abs[i]));
            abs[i] = (double)temp/100.0d;
        }

        for(int i = 0; i < ord.length; i++)
        {
            int temp = (int)(ord[i] * 100.0d + Math.copySign(0.01d, ord[i]));
            ord[i] = (double)temp/100.0d;
        }

        // Each entry shows the truncated coordinate and its 1-based node index, so a first x of
        // 0.0 reads "0.0 => 1". The min and max lists are built identically, and the arrays are
        // returned in the order x-min, x-max, y-min, y-max.
        String[] absMin = new String[abs.length];
        for (int i = 0; i < absMin.length; i++)
        {
            absMin[i] = "<html>" + abs[i] + " => <font color=#B20000><b>" + (i + 1) + "</b></font></html>";
        }

        String[] absMax = new String[abs.length];
        for (int i = 0; i < absMax.length; i++)
        {
            absMax[i] = "<html>" + abs[i] + " => <font color=#B20000><b>" + (i + 1) + "</b></font></html>";
        }

        String[] ordMin = new String[ord.length];
        for (int i = 0; i < ordMin.length; i++)
        {
            ordMin[i] = "<html>" + ord[i] + " => <font color=#B20000><b>" + (i + 1) + "</b></font></html>";
        }

        String[] ordMax = new String[ord.length];
        for (int i = 0; i < ordMax.length; i++)
        {
            ordMax[i] = "<html>" + ord[i] + " => <font color=#B20000><b>" + (i + 1) + "</b></font></html>";
        }

        return new String[][]
                {
                        absMin,
                                absMax,
                                ordMin,
                                ordMax
                };
    }

    protected void paintOtherComponents(Graphics2D g2d)
    {
        chargeLineique.paint(g2d, null, _graphRules);
    }

    protected boolean shouldDrawSelectionRectangle()
    {
        return false;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == _jbFermer)
        {
            // Drops the listener at index 0 before the base class handles the close, relying on
            // the constructor's listener being the first one registered on zoneValue.
            zoneValue.removeChangeListener(zoneValue.getChangeListeners()[0]);
        }
        super.actionPerformed(e);
    }

    public void mousePressed(MouseEvent e)
    {
        // The clone gives point2 the same start as point1, so a drag always has two points.
        // Sending stays disabled until a drag has set a zone.
        point1 = convertPhysicalPointToMaillageCoordinates(e.getPoint());
        point2 = (Point2D)point1.clone();
        sendToButton.setEnabled(false);
        sendToNewButton.setEnabled(false);
        repaint();
    }

    public void mouseReleased(MouseEvent e)
    {
        // Only the drag points are cleared; the zone and the charge set by the last drag remain.
        point1 = null;
        point2 = null;
        repaint();
    }

    public synchronized void mouseDragged(MouseEvent e)
    {
        point2 = convertPhysicalPointToMaillageCoordinates(e.getPoint());
        int[] coord1 = mesh.getNearestNode(point1);
        int[] coord2 = mesh.getNearestNode(point2);

        // Horizontally the first index range is sorted and the second index comes from the start
        // node, so start node (5,3) and end node (2,7) give setZone(2, 5, 3, 3). Vertically the
        // first index comes from the start and the second is sorted, giving setZone(5, 5, 3, 7).
        if (wizardMode == WizardMode.HORIZONTAL_LINEIC_MODE)
        {
            zoneValue.setZone(
                    coord1[0] < coord2[0] ? coord1[0] : coord2[0],
                    coord1[0] < coord2[0] ? coord2[0] : coord1[0],
                    coord1[1], coord1[1]
            );
        }
        else
        {
            zoneValue.setZone(
                    coord1[0], coord1[0],
                    coord1[1] < coord2[1] ? coord1[1] : coord2[1],
                    coord1[1] < coord2[1] ? coord2[1] : coord1[1]
            );
        }
        updateLabels();
        updateComboBoxes();
        sendToButton.setEnabled(true);
        sendToNewButton.setEnabled(true);
        repaint();
    }
}
