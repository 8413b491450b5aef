package com.rentatix.gui.resultpanel;

import com.rentatix.file.EXPDecoder;
import com.rentatix.file.GP01Decoder;
import com.rentatix.file.GP02Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.result.Result2D;
import com.garralix.Resource;
import com.garralix.Selector;
import java.awt.Color;

import org.jfree.data.Range;

/**
 * Result panel for group-of-piles output. It draws depth profiles for each selected load and pile
 * combination from the GP03 and GP04 decoders. The x, displacement, moment, shear, friction and
 * axial ranges fix the axis bounds, so the charts keep the same scale when the selection changes.
 */
public class GroupiePlusResultPanel extends ResultPanel {

    private final GP01Decoder gp01Decoder;
    private final GP02Decoder gp02Decoder;
    private final GP03Decoder gp03Decoder;
    private final GP04Decoder gp04Decoder;
    private final EXPDecoder expDecoder;
    private final SKFDecoder skfDecoder;
    private final Range xRange;
    private final Range u1u2gz1gz2Range;
    private final Range m1m2Range;
    private final Range t1t2Range;
    private final Range u3gz3Range;
    private final Range rzqsloqslRange;
    private final Range nzRange;

    public GP01Decoder getGp01Decoder() {
        return gp01Decoder;
    }

    public GP02Decoder getGp02Decoder() {
        return gp02Decoder;
    }

    public GP03Decoder getGp03Decoder() {
        return gp03Decoder;
    }

    public GP04Decoder getGp04Decoder() {
        return gp04Decoder;
    }

    public EXPDecoder getExpDecoder() {
        return expDecoder;
    }

    public SKFDecoder getSkfDecoder() {
        return skfDecoder;
    }

    /**
     * Fills the first three curve panels with lateral results: displacements u1, u2, gz1 and gz2,
     * moments M1 and M2, and shear T1 and T2, all against depth. curvePanels must hold at least
     * three panels. pileIndices index into availablePiles; they are not pile numbers themselves.
     * If either selection is empty, every panel gets empty placeholder series instead.
     */
    private void updateCurve1Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
        if ((loadIndices.length > 0) && (pileIndices.length > 0)) {
            final Result2D[][] results = new Result2D[curvePanels.length][];
            // Each load and pile combination owns a fixed block of slots: 4 in the displacement
            // chart and 2 each in the moment and shear charts. The arrays are sized for every
            // combination, so slots past the 1000-combination cap stay null.
            results[0] = new Result2D[loadIndices.length * pileIndices.length * 4];
            results[1] = new Result2D[loadIndices.length * pileIndices.length * 2];
            results[2] = new Result2D[loadIndices.length * pileIndices.length * 2];

            // Builds one-based (load, pile) pairs for the decoders. For example, loadIndices[i] =
            // 0 with availablePiles[pileIndices[j]] = 4 gives {1, 5}. Both decoders are asked in
            // this same load-major order, so count lines up with row count of each result array.
            final int[][] numbers = new int[loadIndices.length * pileIndices.length][];
            int count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    numbers[count++] = new int[]{
                        loadIndices[i] + 1,
                        availablePiles[pileIndices[j]] + 1};
                }
            }

            final GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
            final GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);
            count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    // at most 1000 load/pile combinations are plotted
                    if (count < 1000) {
                        final GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];
                        final double[] xs = new double[cotationResults3.length];
                        final double[] u1s = new double[cotationResults3.length];
                        final double[] u2s = new double[cotationResults3.length];
                        final double[] gz1s = new double[cotationResults3.length];
                        final double[] gz2s = new double[cotationResults3.length];
                        for (int k = 0; k < cotationResults3.length; ++k) {
                            xs[k] = cotationResults3[k].getX();
                            u1s[k] = cotationResults3[k].getU1();
                            u2s[k] = cotationResults3[k].getU2();
                            gz1s[k] = cotationResults3[k].getGz1();
                            gz2s[k] = cotationResults3[k].getGz2();
                        }
                        // Slot index is seriesPerCombo * (i * pileIndices.length + j) + k. With 3
                        // selected piles, i = 1 and j = 2 give combination 5, which takes
                        // displacement slots 20 to 23.
                        results[0][4 * (i * pileIndices.length + j)] = new Result2D("u1", u1s, xs, "fleche_m", "profondeur_m_z");
                        results[0][4 * (i * pileIndices.length + j) + 1] = new Result2D("u2", u2s, xs, "fleche_m", "profondeur_m_z");
                        results[0][4 * (i * pileIndices.length + j) + 2] = new Result2D("gz1", gz1s, xs, "fleche_m", "profondeur_m_z");
                        results[0][4 * (i * pileIndices.length + j) + 3] = new Result2D(
                                "gz2", gz2s, xs, "fleche_m", "profondeur_m_z");

                        // The GP04 curves reuse the depths xs taken from GP03. This relies on both
                        // decoders returning the same depth points for a combination.
                        final GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];
                        final double[] m1s = new double[cotationResults4.length];
                        final double[] m2s = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            m1s[k] = cotationResults4[k].getM1();
                            m2s[k] = cotationResults4[k].getM2();
                        }
                        results[1][2 * (i * pileIndices.length + j)] = new Result2D(
                                "M1", m1s, xs, "moment_flechissant_kn_m", "profondeur_m_z");
                        results[1][2 * (i * pileIndices.length + j) + 1] = new Result2D("M2", m2s, xs, "moment_flechissant_kn_m", "profondeur_m_z");
                        final double[] t1s = new double[cotationResults4.length];
                        final double[] t2s = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            t1s[k] = cotationResults4[k].getT1();
                            t2s[k] = cotationResults4[k].getT2();
                        }
                        results[2][2 * (i * pileIndices.length + j)] = new Result2D("T1", t1s, xs, "effort_tranchant_kn", "profondeur_m_z");
                        results[2][2 * (i * pileIndices.length + j) + 1] = new Result2D("T2", t2s, xs, "effort_tranchant_kn", "profondeur_m_z");
                        ++count;
                    } else {
                        break;
                    }
                }
            }

            curvePanels[0].setChart("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"), results[0],
                    new CurvePanel.ChartInfo(u1u2gz1gz2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 4, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // The style pattern repeats once per combination, in slot order: u1 solid blue, u2
            // solid red, gz1 dashed blue, gz2 dashed red. The pattern length must match the
            // per-combination slot count set above.
            curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
            curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.BLUE, Color.RED));
            // Depth is on the vertical axis and increases downward.
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"), results[1],
                    new CurvePanel.ChartInfo(m1m2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
            curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"), results[2],
                    new CurvePanel.ChartInfo(t1t2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
            curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
            curvePanels[2].setYInverted(true);
        } else {
            // With nothing selected, empty series are still given so the axes are drawn with their
            // fixed ranges. The legend is removed because these series carry no meaning.
            curvePanels[0].setChart("", Resource.getLabel("fleche_m"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", ""),
                new Result2D("2", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(u1u2gz1gz2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].removeKeyLegend();
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", ""),
                new Result2D("2", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(m1m2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].removeKeyLegend();
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", ""),
                new Result2D("2", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(t1t2Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].removeKeyLegend();
            curvePanels[2].setYInverted(true);
        }
    }

    /**
     * Fills the first three curve panels with axial results: settlement uz and ys, friction Fmob,
     * Qs and a third unnamed curve, and axial force Nz, all against depth. The rules are the same
     * as for the lateral panels: one-based decoder pairs, at most 1000 combinations, and the GP03
     * depths reused for the GP04 curves.
     */
    private void updateCurve2Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
        if ((loadIndices.length > 0) && (pileIndices.length > 0)) {
            final Result2D[][] results = new Result2D[curvePanels.length][];
            // Each combination owns 2 settlement slots, 3 friction slots and 1 axial-force slot.
            results[0] = new Result2D[loadIndices.length * pileIndices.length * 2];
            results[1] = new Result2D[loadIndices.length * pileIndices.length * 3];
            results[2] = new Result2D[loadIndices.length * pileIndices.length];

            final int[][] numbers = new int[loadIndices.length * pileIndices.length][];
            int count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    numbers[count++] = new int[]{
                        loadIndices[i] + 1,
                        availablePiles[pileIndices[j]] + 1};
                }
            }

            final GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
            final GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);
            count = 0;
            for (int i = 0; i < loadIndices.length; ++i) {
                for (int j = 0; j < pileIndices.length; ++j) {
                    // at most 1000 load/pile combinations are plotted
                    if (count < 1000) {
                        final GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];
                        final double[] xs = new double[cotationResults3.length];
                        final double[] u3s = new double[cotationResults3.length];
                        final double[] gz3s = new double[cotationResults3.length];
                        for (int k = 0; k < cotationResults3.length; ++k) {
                            xs[k] = cotationResults3[k].getX();
                            u3s[k] = cotationResults3[k].getU3();
                            gz3s[k] = cotationResults3[k].getGz3();
                        }
                        results[0][2 * (i * pileIndices.length + j)] = new Result2D("uz", u3s, xs, "tassement_m", "profondeur_m_z");
                        results[0][2 * (i * pileIndices.length + j) + 1] = new Result2D(
                                "ys", gz3s, xs, "tassement_m", "profondeur_m_z");

                        final GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];
                        final double[] rzs = new double[cotationResults4.length];
                        final double[] qsls = new double[cotationResults4.length];
                        final double[] oqsls = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            rzs[k] = cotationResults4[k].getRz();
                            qsls[k] = cotationResults4[k].getQsl();
                            oqsls[k] = cotationResults4[k].getOqsl();
                        }
                        // Advanced mode changes both the series names (capitalised) and the
                        // friction unit label. The panel axis label below uses the same test, so
                        // the unit shown on the axis matches the series.
                        results[1][3 * (i * pileIndices.length + j)] = new Result2D(Groupie.MODULE.isAdvancedMode() ? "Fmob" : "fmob", rzs, xs, Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
                        results[1][3 * (i * pileIndices.length + j) + 1] = new Result2D(Groupie.MODULE.isAdvancedMode() ? "Qs" : "qs", qsls, xs, Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");
                        // This third friction series has an empty name. In the style pattern it is
                        // dashed red, the same as Qs.
                        results[1][3 * (i * pileIndices.length + j) + 2] = new Result2D("", oqsls, xs, Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa", "profondeur_m_z");

                        final double[] nzs = new double[cotationResults4.length];
                        for (int k = 0; k < cotationResults4.length; ++k) {
                            nzs[k] = cotationResults4[k].getNz();
                        }
                        // Nz has a single slot per combination, so its index has no multiplier.
                        results[2][i * pileIndices.length + j] = new Result2D("Nz", nzs, xs, "effort_axial_kn", "profondeur_m_z");
                        ++count;
                    } else {
                        break;
                    }
                }
            }

            curvePanels[0].setChart("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"), results[0],
                    new CurvePanel.ChartInfo(u3gz3Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // Both settlement curves are blue; only the stroke tells uz (solid) from ys (dashed).
            curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE));
            curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.BLUE));
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel(Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"), results[1],
                    new CurvePanel.ChartInfo(rzqsloqslRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 2, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            // The three styles follow the slot order of Fmob, Qs and the unnamed curve.
            curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
            curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.RED));
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"), results[2],
                    new CurvePanel.ChartInfo(nzRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 1, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
            curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
            curvePanels[2].setYInverted(true);
        } else {
            // Each placeholder chart holds one empty series, which keeps the axes and fixed ranges
            // on screen when the selection is empty.
            curvePanels[0].setChart("", Resource.getLabel("tassement_m"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(u3gz3Range, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[0].removeKeyLegend();
            curvePanels[0].setYInverted(true);

            curvePanels[1].setChart("", Resource.getLabel(Groupie.MODULE.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(rzqsloqslRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[1].removeKeyLegend();
            curvePanels[1].setYInverted(true);

            curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"), Resource.getLabel("profondeur_m_z"),
                    new Result2D[]{new Result2D("1", new double[]{}, new double[]{}, "", "")},
                    new CurvePanel.ChartInfo(nzRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[]{CurvePanel.ALL_POINTS_SELECTOR}));
            curvePanels[2].removeKeyLegend();
            curvePanels[2].setYInverted(true);
        }
    }
}
