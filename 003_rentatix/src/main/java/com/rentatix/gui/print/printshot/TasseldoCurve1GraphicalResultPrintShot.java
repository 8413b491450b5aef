/*
 * Describes a printable stress and settlement curve of the Tasseldo result for a chosen set of
 * calculation points, given as zero-based indices. Setting the indices redraws the image through
 * the result panel's getCurve1Image and marks the shot modified. The module's calculation type is
 * captured at construction, and isValid rejects the shot once the module's type differs from it.
 * getTitle names one point with its coordinates, lists two to eight points, or gives only a count
 * for more.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.file.A03Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasseldoCurve1GraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class TasseldoCurve1GraphicalResultPrintShot extends GraphicalResultPrintShot<Tasseldo, TasseldoResultPanel> {

    /**
     * Zero-based indices that getTitle shows plus one; the array is stored and returned as given,
     * not copied.
     */
    private int[] calculationPointsIndices;
    /**
     * Captured once in the constructor so isValid can notice a later change of the module's
     * calculation type.
     */
    private final Tasseldo.CalculationType calculationType;

    public TasseldoCurve1GraphicalResultPrintShot(DivisibleImage image, int[] calculationPointsIndices) {
        super(image, Tasseldo.MODULE);
        calculationType = Tasseldo.MODULE.getCalculationType();
        this.calculationPointsIndices = calculationPointsIndices;
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoCurve1GraphicalResultConfigurationPanel(this);
    }

    public int[] getCalculationPointsIndices() {
        return calculationPointsIndices;
    }

    public void setCalculationPointsIndices(int[] calculationPointsIndices) {
        this.calculationPointsIndices = calculationPointsIndices;
        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // The old thumbnail is removed first, since the image field is overwritten on the next
        // line.
        ThumbnailManager.removeThumbnail(image);
        image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurve1Image(width, height, calculationPointsIndices);
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String title = Resource.getLabel("label_contraintes_tassements_tasseldo");
        // With one point, the title gets its one-based number and its X;Y;Z coordinates read from
        // the result panel's A03Decoder, e.g. index 4 gives "... 5 (x;y;z)".
        if (calculationPointsIndices.length == 1) {
            A03Decoder.CalculationPointResult calculationPoint = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getA03Decoder().getCalculationPoint(calculationPointsIndices[0]);
            NumberFormatter doubleFormatter = GUIFactory.DECIMAL_FORMATTER_00;
            title += " "+Resource.getLabel("au_point")+" " + (calculationPointsIndices[0] + 1);
            // If any valueToString call throws ParseException, the whole coordinate part is
            // skipped and the title ends with the point number.
            try {
                title += " (" + doubleFormatter.valueToString(calculationPoint.getX()) + ";" + doubleFormatter.valueToString(calculationPoint.getY()) + ";" + doubleFormatter.valueToString(calculationPoint.getZ()) + ")";
            } catch (ParseException e) {
            }
        } else if (calculationPointsIndices.length <= 8) {
            // Zero indices also land in this branch, which then appends only the label and no
            // numbers.
            title += " " + Resource.getLabel("aux_points") + " ";
            for (int i = 0; i < calculationPointsIndices.length; i++) {
                // Every point but the last two is followed by ", ", the second to last by the "et"
                // label; e.g. {0, 2, 5} gives "1, 3 et 6".
                if (i < calculationPointsIndices.length - 2) {
                    title += (calculationPointsIndices[i] + 1) + ", ";
                } else if (i < calculationPointsIndices.length - 1) {
                    title += (calculationPointsIndices[i] + 1) + " " + Resource.getLabel("et") + " ";
                } else {
                    title += (calculationPointsIndices[i] + 1) + "";
                }
            }
        } else {
            // Above eight points only the count is shown, e.g. twelve indices give "a 12 points2"
            // labels.
            title += " "+Resource.getLabel("a")+" " + calculationPointsIndices.length + " "+Resource.getLabel("points2");
        }
        return title;
    }

    @Override
    public boolean isValid() {
        // A shot built under one calculation type becomes invalid as soon as the module switches
        // to another.
        return super.isValid() && Tasseldo.MODULE.getCalculationType() == calculationType;
    }
}
