package com.rentatix.gui.resultpanel;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.metier.module.Groupie;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.event.ActionListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Result panel for the Groupie module: renders external load cases in lists, asks which Excel
 * export scope to use, and paints the 6x6 global stiffness matrix with its load vector.
 */
public class GroupiePlusResultPanel extends ResultPanel {

    public static class ExternalLoadRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object obj, int i, boolean isSelected, boolean hasFocus) {
            super.getListCellRendererComponent(list, obj, i, isSelected, hasFocus);
            Groupie.ExternalLoad externalLoad = (Groupie.ExternalLoad) obj;
            setText(getText(externalLoad));
            return this;
        }

        /**
         * Builds a label such as "<case label> 2 : Tx=1.50 kN, My=..." with a 1-based case number
         * taken from the load's position in the module's list. The order is Tx, My, Ty, Mx, Tz,
         * Mz, with forces in kN and moments in kN.m.
         */
        private static String getText(Groupie.ExternalLoad externalLoad) {
            String s = Resource.getLabel("cas_charge") + " " + (Tools.indexOf(Groupie.MODULE.getExternalLoads(), externalLoad) + 1) + " : "
                    + Tools.convertToPretty(Resource.getLabel("tx_symbole")) + "=";
            // A value the formatter rejects shows as "#", so the other components are still
            // listed.
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTx());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN, " + Tools.convertToPretty(Resource.getLabel("my_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMy());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("ty_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTy());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN, " + Tools.convertToPretty(Resource.getLabel("mx_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMx());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN.m, " + Tools.convertToPretty(Resource.getLabel("tz_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getTz());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN, " + Tools.convertToPretty(Resource.getLabel("mz_symbole")) + "=";
            try {
                s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(externalLoad.getMz());
            } catch (ParseException e) {
                s += "#";
            }
            s += " kN.m";
            return s;
        }
    }

    private static class ExcelExportDialog extends LoggedDialog {

        private boolean validated;
        private ExcelExportType excelExportType;

        private ExcelExportDialog(XTable loadTable, XTable pileTable) {
            super(MainFrame.getMainFrame(), Resource.getLabel("question"), true);
            this.validated = false;
            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);
            JPanel southPanel = new JPanel();
            mainPanel.add(southPanel, BorderLayout.SOUTH);
            JButton ok = new JButton(Resource.getLabel("ok"));
            ok.setFont(ok.getFont().deriveFont(Font.BOLD));
            ok.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // validated is set only by OK; cancel and the window close button leave it
                    // false.
                    validated = true;
                    dispose();
                }
            });
            southPanel.add(ok);
            JButton annuler = new JButton(Resource.getLabel("annuler"));
            annuler.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            southPanel.add(annuler);
            // Options are added in enum declaration order, so getComponent(0..3) below maps to
            // SELECTION, ALL_LOADS, ALL_PILES, ALL. Reordering the enum changes which limit
            // applies to which button.
            JPanel centerPanel = new JPanel(new GridLayout(ExcelExportType.values().length, 1));
            ButtonGroup radioGroup = new ButtonGroup();
            for (ExcelExportType type : ExcelExportType.values()) {
                JRadioButton button = new JRadioButton(type.toString(loadTable, pileTable));
                button.addActionListener(new ActionListenerWithArguments(new Object[]{type}) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        excelExportType = (ExcelExportType) getArgument(0);
                    }
                });
                radioGroup.add(button);
                centerPanel.add(button);
            }
            int selectedLoadCount = loadTable.getSelectedRowCount();
            int allLoadCount = loadTable.getRowCount();
            int selectedPileCount = pileTable.getSelectedRowCount();
            // The pile total comes from the module, not from pileTable.getRowCount(), so the "all
            // piles" count does not depend on table filtering.
            int allPileCount = Groupie.MODULE.getPileCount();
            // Each option needs both counts above zero, a product of at most 1000 rows, at most 50
            // loads and at most 100 piles. For example 40 loads times 25 piles gives 1000 and is
            // enabled, but 40 loads times 26 piles gives 1040 and is disabled.
            centerPanel.getComponent(0).setEnabled(selectedLoadCount > 0 && selectedPileCount > 0 && selectedLoadCount * selectedPileCount <= 1000 && selectedLoadCount <= 50 && selectedPileCount <= 100);
            centerPanel.getComponent(1).setEnabled(allLoadCount > 0 && selectedPileCount > 0 && allLoadCount * selectedPileCount <= 1000 && allLoadCount <= 50 && selectedPileCount <= 100);
            centerPanel.getComponent(2).setEnabled(selectedLoadCount > 0 && allPileCount > 0 && selectedLoadCount * allPileCount <= 1000 && selectedLoadCount <= 50 && allPileCount <= 100);
            centerPanel.getComponent(3).setEnabled(allLoadCount > 0 && allPileCount > 0 && allLoadCount * allPileCount <= 1000 && allLoadCount <= 50 && allPileCount <= 100);
            // The first enabled option is pre-selected with doClick, which also fires its
            // listener, so excelExportType is never null while OK is enabled. If none is enabled,
            // OK is disabled and only cancel or close remains.
            if (centerPanel.getComponent(0).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(0)).doClick();
            } else if (centerPanel.getComponent(1).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(1)).doClick();
            } else if (centerPanel.getComponent(2).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(2)).doClick();
            } else if (centerPanel.getComponent(3).isEnabled()) {
                ((JRadioButton) centerPanel.getComponent(3)).doClick();
            } else {
                ok.setEnabled(false);
            }
            centerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            mainPanel.add(centerPanel, BorderLayout.CENTER);
            setSize(520, 200);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            setResizable(false);
            setLocationRelativeTo(MainFrame.getMainFrame());
            // The dialog is modal, so the constructor blocks here until it is disposed. Callers
            // read isValidated and getExcelExportType only after construction returns.
            setVisible(true);
        }

        private boolean isValidated() {
            return validated;
        }

        private ExcelExportType getExcelExportType() {
            return excelExportType;
        }

        private enum ExcelExportType {
            SELECTION {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    // The %c placeholder gets the number of rows the export would produce: loads
                    // times piles for this scope.
                    return Resource.getLabel("exporter_selection", new String[]{"%c", "" + (loadTable.getSelectedRowCount() * pileTable.getSelectedRowCount())});
                }
            },
            ALL_LOADS {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("exporter_tous_cas_chargement", new String[]{"%c", "" + (loadTable.getRowCount() * pileTable.getSelectedRowCount())});
                }
            },
            ALL_PILES {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("exporter_tous_pieux", new String[]{"%c", "" + (loadTable.getSelectedRowCount() * Groupie.MODULE.getPileCount())});
                }
            },
            ALL {
                @Override
                protected String toString(XTable loadTable, XTable pileTable) {
                    return Resource.getLabel("tout_exporter", new String[]{"%c", "" + (loadTable.getRowCount() * Groupie.MODULE.getPileCount())});
                }
            };

            protected abstract String toString(XTable loadTable, XTable pileTable);
        }
    }

    /**
     * Paints the stiffness matrix and vector for one load result onto g2d. Columns are sized to
     * their widest formatted cell and text is right-aligned inside each rounded cell.
     */
    public static void drawGlobalStiffnessMatrix(Graphics2D g2d, SKFDecoder skfDecoder, int externalLoadIndex) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        SKFDecoder.LoadResult loadResult = skfDecoder.getLoadResult(externalLoadIndex);
        // Values are formatted first so their pixel widths can be measured with the current font
        // before anything is drawn.
        String[][] stringMatrix = new String[6][6];
        String[] stringVector = new String[6];
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                String s = "";
                try {
                    s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(loadResult.getMatrix()[i][j]);
                } catch (ParseException e) {
                    s += "#";
                }
                stringMatrix[i][j] = s;
            }
            String s = "";
            try {
                s += GlobalStiffnessDialog.SPECIAL_FORMATTER.valueToString(loadResult.getVector()[i]);
            } catch (ParseException e) {
                s += "#";
            }
            stringVector[i] = s;
        }
        int[][] lengthMatrix = new int[6][6];
        int[] lengthVector = new int[6];
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                lengthMatrix[i][j] = (int) Math.ceil(Tools.getStringWidth(stringMatrix[i][j], g2d.getFont(), g2d.getFontRenderContext()));
            }
            lengthVector[i] = (int) Math.ceil(Tools.getStringWidth(stringVector[i], g2d.getFont(), g2d.getFontRenderContext()));
        }
        // Each column's width is the maximum over its six rows, so all cells in a column line up.
        // The vector is a single column sized the same way.
        int[] columnWidthMatrix = new int[]{0, 0, 0, 0, 0, 0};
        int columnWidthVector = 0;
        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 6; ++j) {
                if (lengthMatrix[i][j] > columnWidthMatrix[j]) {
                    columnWidthMatrix[j] = lengthMatrix[i][j];
                }
            }
            if (lengthVector[i] > columnWidthVector) {
                columnWidthVector = lengthVector[i];
            }
        }
        int x = 30;
        int y = 60;
        // The title is drawn in bold 15 pt and the font is then restored, because cell widths were
        // measured with the original font.
        Font oldFont = g2d.getFont();
        g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 15));
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("titre_matrice_raideurs_globales"), x, 30);
        g2d.setFont(oldFont);
        int curX = x;
        // Header labels start at the column's midpoint, and each column advances by its width plus
        // a 7 px gap. That gap must match the cell loop below.
        g2d.drawString("uX", curX + columnWidthMatrix[0] / 2, y);
        curX += columnWidthMatrix[0] + 7;
        g2d.drawString("rY", curX + columnWidthMatrix[1] / 2, y);
        curX += columnWidthMatrix[1] + 7;
        g2d.drawString("uY", curX + columnWidthMatrix[2] / 2, y);
        curX += columnWidthMatrix[2] + 7;
        g2d.drawString("rX", curX + columnWidthMatrix[3] / 2, y);
        curX += columnWidthMatrix[3] + 7;
        g2d.drawString("uZ", curX + columnWidthMatrix[4] / 2, y);
        curX += columnWidthMatrix[4] + 7;
        g2d.drawString("rZ", curX + columnWidthMatrix[5] / 2, y);
        curX += columnWidthMatrix[5] + 7;
        // Row labels sit 25 px apart, matching the row pitch 25 * i used for the cells.
        g2d.drawString("uX", 10, 25 + y);
        g2d.drawString("rY", 10, 50 + y);
        g2d.drawString("uY", 10, 75 + y);
        g2d.drawString("rX", 10, 100 + y);
        g2d.drawString("uZ", 10, 125 + y);
        g2d.drawString("rZ", 10, 150 + y);
        g2d.drawString("T\u2092X", curX + 25, 25 + y);
        g2d.drawString("M\u2092Y", curX + 25, 50 + y);
        g2d.drawString("T\u2092Y", curX + 25, 75 + y);
        g2d.drawString("M\u2092X", curX + 25, 100 + y);
        g2d.drawString("T\u2092Z", curX + 25, 125 + y);
        g2d.drawString("M\u2092Z", curX + 25, 150 + y);
        for (int i = 0; i < 6; ++i) {
            curX = x;
            for (int j = 0; j < 6; ++j) {
                // Each cell is 23 px tall with a 25 px pitch, leaving a 2 px gap. It is 5 px wider
                // than the text so the right-aligned value has padding.
                RoundRectangle2D shape = new RoundRectangle2D.Double(curX, 25 * i + 10 + y, columnWidthMatrix[j] + 5.0, 23d, 5d, 5d);
                // Both indices odd in 1-based terms use MATRIX_COLOR_2, both even use
                // MATRIX_COLOR_1, and mixed parity uses MATRIX_COLOR_3, so the matrix shows a
                // parity checkerboard.
                if ((i + 1) % 2 == 0 && (j + 1) % 2 == 0) {
                    g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
                } else if ((i + 1) % 2 == 1 && (j + 1) % 2 == 1) {
                    g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
                } else {
                    g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
                }
                g2d.fill(shape);
                g2d.setColor(Color.GRAY);
                g2d.draw(shape);
                g2d.setColor(Color.BLACK);
                // The x offset (column width minus text width) right-aligns the value. The
                // baseline at 25 + 25*i + y sits 15 px below the top of the cell.
                g2d.drawString(stringMatrix[i][j], curX + 5 + (columnWidthMatrix[j] - lengthMatrix[i][j]), 25 + 25 * i + y);
                curX += columnWidthMatrix[j] + 7;
            }
            // The vector column starts 50 px after the last matrix cell. Its labels at curX + 25
            // in the header pass fall inside that gap.
            curX += 50;
            RoundRectangle2D shape = new RoundRectangle2D.Double(curX, 25 * i + 10 + y, columnWidthVector + 5.0, 23d, 5d, 5d);
            if ((i + 1) % 2 == 0) {
                g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
            } else {
                g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
            }
            g2d.fill(shape);
            g2d.setColor(Color.GRAY);
            g2d.draw(shape);
            g2d.setColor(Color.BLACK);
            g2d.drawString(stringVector[i], curX + 5 + (columnWidthVector - lengthVector[i]), 25 + 25 * i + y);
        }
        // The legend swatches are fixed 20 px squares at 30 px vertical spacing below the six rows
        // (180 px past y). The vector legend is a fixed 400 px to the right and does not follow
        // the measured column widths.
        RoundRectangle2D shape = new RoundRectangle2D.Double(5 + x, 180 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_2);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_matrice_2"), 35 + x, 195 + y);
        shape = new RoundRectangle2D.Double(5 + x, 210 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_1);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_matrice_1"), 35 + x, 225 + y);
        shape = new RoundRectangle2D.Double(5 + x, 240 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.MATRIX_COLOR_3);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_matrice_3"), 35 + x, 255 + y);
        shape = new RoundRectangle2D.Double(405 + x, 180 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_2);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_vecteur_2"), 435 + x, 195 + y);
        shape = new RoundRectangle2D.Double(405 + x, 210 + y, 20d, 20d, 5d, 5d);
        g2d.setColor(GlobalStiffnessDialog.VECTOR_COLOR_1);
        g2d.fill(shape);
        g2d.setColor(Color.GRAY);
        g2d.draw(shape);
        g2d.setColor(Color.BLACK);
        g2d.drawString(Resource.getLabel("legende_vecteur_1"), 435 + x, 225 + y);
    }
}
