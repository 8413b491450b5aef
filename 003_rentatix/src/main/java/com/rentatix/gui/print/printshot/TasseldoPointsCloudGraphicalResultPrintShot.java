/*
 * Holds the settings of a Tasseldo 2D point-cloud print shot, which are a Z item, a settlement
 * type and a colour range. It rebuilds its isovalue image from the main result panel whenever one
 * of them is set. Each setter stores the value, then calls redrawImage and setModified. The
 * module's calculation type is captured at construction, and the shot stays valid only while that
 * type is unchanged.
 */
package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.configuration.panel.TasseldoPointsCloudGraphicalResultConfigurationPanel;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.Component;
import java.text.ParseException;

public class TasseldoPointsCloudGraphicalResultPrintShot extends GraphicalResultPrintShot<Tasseldo, TasseldoResultPanel> {

    private TasseldoResultPanel.ZComboBoxItem zItem;
    private TasseldoResultPanel.SettlementType settlementType;
    private double colorsLowerBound;
    private double colorsUpperBound;
    /**
     * This is the calculation type in force when the shot was made, and isValid compares against
     * it.
     */
    private final Tasseldo.CalculationType calculationType;

    public TasseldoPointsCloudGraphicalResultPrintShot(DivisibleImage image, TasseldoResultPanel.ZComboBoxItem zItem, TasseldoResultPanel.SettlementType settlementType, double colorsLowerBound, double colorsUpperBound) {
        super(image, Tasseldo.MODULE);
        this.zItem = zItem;
        this.settlementType = settlementType;
        this.colorsLowerBound = colorsLowerBound;
        this.colorsUpperBound = colorsUpperBound;
        this.calculationType = Tasseldo.MODULE.getCalculationType(); // Store current calculation type.
    }

    @Override
    public Component getConfigurationPanel() {
        return new TasseldoPointsCloudGraphicalResultConfigurationPanel(this);
    }

    public TasseldoResultPanel.ZComboBoxItem getZItem() {
        return zItem;
    }

    public void setZItem(TasseldoResultPanel.ZComboBoxItem zItem) {
        this.zItem = zItem;
        redrawImage();
        setModified();
    }

    public TasseldoResultPanel.SettlementType getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(TasseldoResultPanel.SettlementType settlementType) {
        this.settlementType = settlementType;
        redrawImage();
        setModified();
    }

    public double getColorsLowerBound() {
        return colorsLowerBound;
    }

    public void setColorsLowerBound(double colorsLowerBound) {
        this.colorsLowerBound = colorsLowerBound;
        redrawImage();
        setModified();
    }

    public double getColorsUpperBound() {
        return colorsUpperBound;
    }

    public void setColorsUpperBound(double colorsUpperBound) {
        this.colorsUpperBound = colorsUpperBound;
        redrawImage();
        setModified();
    }

    @Override
    protected void redrawImage() {
        // Removal uses the old image reference, so it must come before image is reassigned on the
        // next line.
        ThumbnailManager.removeThumbnail(image);
        this.image = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesImage(width, height, zItem, settlementType, new AbstractIsovaluePanel.ColorRange(colorsLowerBound, colorsUpperBound));
        ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
    }

    @Override
    public String getTitle() {
        String z;
        try {
            // If formatting fails, the Z value is concatenated unformatted instead, so a title is
            // still produced.
            z = GUIFactory.DECIMAL_FORMATTER_00.valueToString(zItem.getZ());
        } catch (ParseException e) {
            z = "" + zItem.getZ();
        }
        // The result has the shape "<nuage_2d label> / Z=<z> m / <settlement type>".
        return Resource.getLabel("nuage_2d") + " / Z=" + z + " m / " + getSettlementType().toString();
    }

    @Override
    public boolean isValid() {
        // Once the module's calculation type differs from the one captured at construction, the
        // shot is no longer valid.
        return super.isValid()
                   && Tasseldo.MODULE.getCalculationType() == calculationType
                ;
    }
}
