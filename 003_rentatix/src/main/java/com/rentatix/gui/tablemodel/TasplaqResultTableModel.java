/*
 * Builds a read-only, three-column Swing table of plate results along two parallel cuts, taken
 * from the decoder's deflection, settlement/reaction and moment records. Direction, physical
 * quantity and the two cut coordinates are mutable, and each setter calls prepareValues to rebuild
 * points1 and points2 under lockObject. Those lists hold (position, value) pairs sorted by
 * position. getRowCount, getColumnName, getTooltips and getValueAt read that state under the same
 * lock. Cell text goes through getFormatterFor, which picks a formatter from the current physical
 * quantity.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.text.NumberFormatter;

/**
 * Column 0 holds the position along the swept axis, taken from points1. Columns 1 and 2 hold the
 * chosen quantity at cut 1 and cut 2, read from points1 and points2 at the same row index. Rows
 * from the two cuts are therefore paired by position in their sorted lists, not by matching
 * abscissa.
 */
public class TasplaqResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {
    /**
     * Source of every value shown. It is set once in the constructor and read on each rebuild and
     * on each row count.
     */
    private final TasplaqSCIDecoder2 decoder;
    /**
     * Selects the axis that is swept. With ALONG_X, records are filtered on their Y and plotted
     * against X, and the row count uses the decoder's P. Any other value filters on X, plots
     * against Y and uses N.
     */
    private TasplaqResultPanel.Direction direction;
    /**
     * Chooses which decoder list and which field of each record fills the value columns. It also
     * chooses the header set, the formatter and whether zeros are blanked.
     */
    private PhysicalQuantity physicalQuantity;
    /**
     * Identifies cut 1. Its coordinate is compared for exact equality with a record's fixed
     * coordinate. For deflection and surface-support reaction, its element index must also match
     * the record's J or I.
     */
    private TasplaqResultPanel.CoordinateItem coordinate1;
    private TasplaqResultPanel.CoordinateItem coordinate2;
    /**
     * Sorted ascending by X, which here means position along the cut. Each point's Y holds the
     * quantity value, not the plate's Y coordinate.
     */
    private final ArrayList<Point2D> points1;
    private final ArrayList<Point2D> points2;

    /**
     * Guards direction, quantity, the cut coordinates and both point lists. Setters and accessors
     * synchronize on it, so a reader using this lock cannot see the lists between prepareValues
     * clearing them and refilling them.
     */
    private final Object lockObject = new Object();

    /**
     * These plain header names are also the keys getFormatterFor uses to recognise the position
     * column.
     */
    private static final String X_HEADER = "X";
    private static final String Y_HEADER = "Y";

    /**
     * Tooltip labels are resolved once, when the class loads, through Resource.getLabel.
     */
    private static final String X_TOOLTIP = Resource.getLabel("position_x");
    private static final String Y_TOOLTIP = Resource.getLabel("position_y");
    
    /**
     * Every header array holds exactly three entries in the same order: position, cut 1, cut 2.
     * getColumnCount therefore returns 3 for every recognised quantity.
     */
    private static final String[] X_FLECHE_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    /**
     * Both cut columns share one tooltip label. getTooltips later tells them apart by appending
     * each cut's coordinate.
     */
    private static final String[] X_FLECHE_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("fleche_position_x"),
            Resource.getLabel("fleche_position_x")
    };

    private static final String[] X_TASSEMENT_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] X_TASSEMENT_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("tassement_position_x"),
            Resource.getLabel("tassement_position_x")
    };

    private static final String[] X_REACTION_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] X_REACTION_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("reaction_position_x"),
            Resource.getLabel("reaction_position_x")
    };

    private static final String[] X_MOMENT_X_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] X_MOMENT_X_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("moment_x_position_x"),
            Resource.getLabel("moment_x_position_x")
    };

    private static final String[] X_MOMENT_Y_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] X_MOMENT_Y_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("moment_y_position_x"),
            Resource.getLabel("moment_y_position_x")
    };

    private static final String[] X_REACTION_APPUIS_SURFACIQUES_HEADERS = new String[]{
            X_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] X_REACTION_APPUIS_SURFACIQUES_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("reaction_appuis_surfaciques_position_x"),
            Resource.getLabel("reaction_appuis_surfaciques_position_x")
    };

    /**
     * The Y_* arrays mirror the X_* arrays for sweeps along Y. They differ only in the position
     * header and the label keys.
     */
    private static final String[] Y_FLECHE_HEADERS = new String[]{
            Y_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] Y_FLECHE_TOOLTIPS = new String[]{
            Y_TOOLTIP,
            Resource.getLabel("fleche_position_y"),
            Resource.getLabel("fleche_position_y")
    };

    private static final String[] Y_TASSEMENT_HEADERS = new String[]{
            Y_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] Y_TASSEMENT_TOOLTIPS = new String[]{
            Y_TOOLTIP,
            Resource.getLabel("tassement_position_y"),
            Resource.getLabel("tassement_position_y")
    };

    private static final String[] Y_REACTION_HEADERS = new String[]{
            Y_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] Y_REACTION_TOOLTIPS = new String[]{
            Y_TOOLTIP,
            Resource.getLabel("reaction_position_y"),
            Resource.getLabel("reaction_position_y")
    };

    private static final String[] Y_MOMENT_X_HEADERS = new String[]{
            Y_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] Y_MOMENT_X_TOOLTIPS = new String[]{
            Y_TOOLTIP,
            Resource.getLabel("moment_x_position_y"),
            Resource.getLabel("moment_x_position_y")
    };

    private static final String[] Y_MOMENT_Y_HEADERS = new String[]{
            Y_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] Y_MOMENT_Y_TOOLTIPS = new String[]{
            Y_TOOLTIP,
            Resource.getLabel("moment_y_position_y"),
            Resource.getLabel("moment_y_position_y")
    };

    private static final String[] Y_REACTION_APPUIS_SURFACIQUES_HEADERS = new String[]{
            Y_HEADER,
            Resource.getLabel("coupe_1"),
            Resource.getLabel("coupe_2")
    };
    private static final String[] Y_REACTION_APPUIS_SURFACIQUES_TOOLTIPS = new String[]{
            Y_TOOLTIP,
            Resource.getLabel("reaction_appuis_surfaciques_position_y"),
            Resource.getLabel("reaction_appuis_surfaciques_position_y")
    };

    /**
     * Starts with an ALONG_Y deflection view and builds the point lists at once. The table
     * therefore has data before any setter runs. Both coordinates are dereferenced during that
     * build.
     */
    public TasplaqResultTableModel(TasplaqSCIDecoder2 decoder, TasplaqResultPanel.CoordinateItem coordinate1,
            TasplaqResultPanel.CoordinateItem coordinate2) {
        this.decoder = decoder;
        this.direction = TasplaqResultPanel.Direction.ALONG_Y;
        this.physicalQuantity = PhysicalQuantity.FLECHE;

        this.coordinate1 = coordinate1;
        this.coordinate2 = coordinate2;

        this.points1 = new ArrayList<Point2D>();
        this.points2 = new ArrayList<Point2D>();

        // Runs without taking lockObject, because no other thread can hold a reference to the
        // model yet.
        prepareValues();
    }

    /**
     * Picks the formatter by column name. The name X or Y selects the position formatter. Any
     * other name is formatted by physical quantity: scientific for deflection and settlement,
     * DECIMAL_FORMATTER_0 for reactions and moments. It returns null when the quantity matches
     * none of these.
     */
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(X_HEADER) || columnName.equals(Y_HEADER)) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            } else if (physicalQuantity == PhysicalQuantity.REACTION || physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                return GUIFactory.DECIMAL_FORMATTER_0;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                return GUIFactory.DECIMAL_FORMATTER_0;
            } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                return GUIFactory.DECIMAL_FORMATTER_0;
            }
        }
        return null;
    }

    // MODIFICATOR

    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        // Each setter changes one field and rebuilds both lists inside the same lock. A reader
        // therefore never sees a new quantity paired with old points.
        synchronized (lockObject) {
            this.physicalQuantity = physicalQuantity;
            prepareValues();
        }
    }

    public void setDirection(TasplaqResultPanel.Direction direction) {
        synchronized (lockObject) {
            this.direction = direction;
            prepareValues();
        }
    }

    public void setCoordinate1(TasplaqResultPanel.CoordinateItem coordinate1) {
        synchronized (lockObject) {
            this.coordinate1 = coordinate1;
            prepareValues();
        }
    }

    public void setCoordinate2(TasplaqResultPanel.CoordinateItem coordinate2) {
        synchronized (lockObject) {
            this.coordinate2 = coordinate2;
            prepareValues();
        }
    }

    /**
     * Refills points1 and points2 from the decoder for the current direction, quantity and cuts.
     * At most one quantity branch runs per direction. An unrecognised quantity leaves both lists
     * empty.
     */
    private synchronized void prepareValues() {
        // Both lists are cleared first, so points from a previous quantity or cut never carry over
        // into the new view.
        points1.clear();
        points2.clear();

        // The sign of the difference is taken before the int cast. For abscissas 0.3 and 0.7, the
        // difference is -0.4, and signum gives -1. Casting -0.4 directly would give 0 and treat
        // the points as equal. Collections.sort is stable, so points with equal abscissa keep the
        // decoder's order.
        Comparator<Point2D> point2DComparator = new Comparator<Point2D>() {
            @Override
            public int compare(Point2D o1, Point2D o2) {
                // On veut que les points soient classés selon leur abscisse
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };

        // Along X the cut lies at a fixed Y. Each record whose Y equals the cut coordinate
        // contributes the point (record X, value). Otherwise the roles of X and Y swap.
        if (direction == TasplaqResultPanel.Direction.ALONG_X) {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    // Deflection records are also matched on J against the cut's element index. A
                    // record at the right Y but with a different J is skipped.
                    if (flecheValue.getY() == coordinate1.getCoordinate() &&
                            flecheValue.getJ() == coordinate1.getElementIndex()) {
                        // For example, records (x=2, y=1, J=0, w=a) and (x=1, y=1, J=0, w=b), with
                        // cut 1 at coordinate 1 and index 0, give the points (2, a) and (1, b).
                        // Sorting then turns them into (1, b) and (2, a).
                        points1.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getY() == coordinate2.getCoordinate() &&
                            flecheValue.getJ() == coordinate2.getElementIndex()) {
                        points2.add(new Point2D.Double(flecheValue.getX(), flecheValue.getW()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            // Settlement and reaction both come from the same TassementReactionValue list, read
            // through getS and getR. They filter on the coordinate only, with no element index.
            if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getY() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(tassementReactionValue.getX(), tassementReactionValue.getS()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getY() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(tassementReactionValue.getX(), tassementReactionValue.getS()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            if (physicalQuantity == PhysicalQuantity.REACTION) {
                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getY() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(tassementReactionValue.getX(), tassementReactionValue.getR()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getY() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(tassementReactionValue.getX(), tassementReactionValue.getR()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            // Both moment quantities filter MomentValue records on Y alone. They differ only in
            // whether the value comes from getMx or getMy.
            if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getY() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(momentValue.getX(), momentValue.getMx()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getY() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(momentValue.getX(), momentValue.getMx()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getY() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(momentValue.getX(), momentValue.getMy()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getY() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(momentValue.getX(), momentValue.getMy()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            // The surface-support reaction reuses the deflection records and the same Y-and-J
            // filter, but takes the value from getRas instead of getW.
            if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getY() == coordinate1.getCoordinate() &&
                            flecheValue.getJ() == coordinate1.getElementIndex()) {
                        points1.add(new Point2D.Double(flecheValue.getX(), flecheValue.getRas()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getY() == coordinate2.getCoordinate() &&
                            flecheValue.getJ() == coordinate2.getElementIndex()) {
                        points2.add(new Point2D.Double(flecheValue.getX(), flecheValue.getRas()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
        } else {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getX() == coordinate1.getCoordinate() &&
                            flecheValue.getI() == coordinate1.getElementIndex()) {
                        points1.add(new Point2D.Double(flecheValue.getY(), flecheValue.getW()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getX() == coordinate2.getCoordinate() &&
                            flecheValue.getI() == coordinate2.getElementIndex()) {
                        points2.add(new Point2D.Double(flecheValue.getY(), flecheValue.getW()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                // Settlement along Y keeps records whose X equals the cut coordinate and plots S
                // against Y.
                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getX() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(tassementReactionValue.getY(), tassementReactionValue.getS()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getX() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(tassementReactionValue.getY(), tassementReactionValue.getS()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            if (physicalQuantity == PhysicalQuantity.REACTION) {
                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getX() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(tassementReactionValue.getY(), tassementReactionValue.getR()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.TassementReactionValue tassementReactionValue : decoder.getTassementReactionValues()) {
                    if (tassementReactionValue.getX() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(tassementReactionValue.getY(), tassementReactionValue.getR()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            // Moments along Y keep records whose X equals the cut coordinate, plotted against Y.
            if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getX() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(momentValue.getY(), momentValue.getMx()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getX() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(momentValue.getY(), momentValue.getMx()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getX() == coordinate1.getCoordinate()) {
                        points1.add(new Point2D.Double(momentValue.getY(), momentValue.getMy()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.MomentValue momentValue : decoder.getMomentValues()) {
                    if (momentValue.getX() == coordinate2.getCoordinate()) {
                        points2.add(new Point2D.Double(momentValue.getY(), momentValue.getMy()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
            // Uses getRas from the deflection records filtered on X and I, in the same way as the
            // deflection branch above.
            if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getX() == coordinate1.getCoordinate() &&
                            flecheValue.getI() == coordinate1.getElementIndex()) {
                        points1.add(new Point2D.Double(flecheValue.getY(), flecheValue.getRas()));
                    }
                }
                Collections.sort(points1, point2DComparator);

                for (TasplaqSCIDecoder2.FlecheValue flecheValue : decoder.getFlecheValues()) {
                    if (flecheValue.getX() == coordinate2.getCoordinate() &&
                            flecheValue.getI() == coordinate2.getElementIndex()) {
                        points2.add(new Point2D.Double(flecheValue.getY(), flecheValue.getRas()));
                    }
                }
                Collections.sort(points2, point2DComparator);
            }
        }
    }

    // ACCESSORS

    @Override
    public String[] getTooltips() {
        synchronized (lockObject) {
            // This empty array is always replaced, because each direction branch ends in a final
            // else that assigns a tooltip set.
            String[] headerTooltips = new String[]{};
            if (direction == TasplaqResultPanel.Direction.ALONG_X) {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    headerTooltips = X_FLECHE_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                    headerTooltips = X_TASSEMENT_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    headerTooltips = X_REACTION_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    headerTooltips = X_MOMENT_X_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                    headerTooltips = X_MOMENT_Y_TOOLTIPS;
                } else {
                    // Any quantity not matched above, including null, falls back to the
                    // surface-support reaction tooltips.
                    headerTooltips = X_REACTION_APPUIS_SURFACIQUES_TOOLTIPS;
                }

                // Along X the cuts sit at fixed Y, so each cut tooltip gets " Y=" plus the
                // pretty-printed coordinate. The position tooltip is copied unchanged. A new array
                // is built, so the shared static array is never modified.
                headerTooltips = new String[]{
                        headerTooltips[0],
                        headerTooltips[1] + " Y=" + Tools.convertToPretty(coordinate1.toString()),
                        headerTooltips[2] + " Y=" + Tools.convertToPretty(coordinate2.toString())
                };
            } else {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    headerTooltips = Y_FLECHE_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                    headerTooltips = Y_TASSEMENT_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    headerTooltips = Y_REACTION_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    headerTooltips = Y_MOMENT_X_TOOLTIPS;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                    headerTooltips = Y_MOMENT_Y_TOOLTIPS;
                } else {
                    headerTooltips = Y_REACTION_APPUIS_SURFACIQUES_TOOLTIPS;
                }

                // Along Y the cuts sit at fixed X, so the suffix is " X=" plus the pretty-printed
                // coordinate.
                headerTooltips = new String[]{
                        headerTooltips[0],
                        headerTooltips[1] + " X=" + Tools.convertToPretty(coordinate1.toString()),
                        headerTooltips[2] + " X=" + Tools.convertToPretty(coordinate2.toString())
                };
            }
            return headerTooltips;
        }
    }

    /**
     * The row count comes from the decoder's P (along X) or N (along Y), scaled by quantity, not
     * from the size of the point lists. With P = 10 along X, the count is 30 for deflection or
     * surface-support reaction, 11 for settlement or reaction, and 20 for either moment.
     */
    @Override
    public int getRowCount() {
        synchronized (lockObject) {
            if (direction == TasplaqResultPanel.Direction.ALONG_X) {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    return decoder.getP() * 3;
                } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                    return decoder.getP() + 1;
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    return decoder.getP() + 1;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    return decoder.getP() * 2;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                    return decoder.getP() * 2;
                } else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                    return decoder.getP() * 3;
                }
            } else {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    return decoder.getN() * 3;
                } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                    return decoder.getN() + 1;
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    return decoder.getN() + 1;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    return decoder.getN() * 2;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                    return decoder.getN() * 2;
                } else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                    return decoder.getN() * 3;
                }
            }
            // Reached only when the quantity matches no branch. The table then reports no rows.
            return 0;
        }
    }

    /**
     * Every recognised quantity maps to a three-entry header array. An unrecognised quantity gives
     * 0 columns.
     */
    @Override
    public int getColumnCount() {
        synchronized (lockObject) {
            if (direction == TasplaqResultPanel.Direction.ALONG_X) {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    return X_FLECHE_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                    return X_TASSEMENT_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    return X_REACTION_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    return X_MOMENT_X_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                    return X_MOMENT_Y_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                    return X_REACTION_APPUIS_SURFACIQUES_HEADERS.length;
                }
            } else {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    return Y_FLECHE_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                    return Y_TASSEMENT_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    return Y_REACTION_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    return Y_MOMENT_X_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                    return Y_MOMENT_Y_HEADERS.length;
                } else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                    return Y_REACTION_APPUIS_SURFACIQUES_HEADERS.length;
                }
            }
            return 0;
        }
    }

    /**
     * Returns the header for the current direction and quantity. It returns null for an
     * out-of-range index or an unrecognised quantity.
     */
    @Override
    public String getColumnName(int columnIndex) {
        synchronized (lockObject) {
            // isValidColumnIndex is inherited, so its bounds are whatever the superclass applies.
            if (isValidColumnIndex(columnIndex)) {
                if (direction == TasplaqResultPanel.Direction.ALONG_X) {
                    if (physicalQuantity == PhysicalQuantity.FLECHE) {
                        return X_FLECHE_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                        return X_TASSEMENT_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                        return X_REACTION_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                        return X_MOMENT_X_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                        return X_MOMENT_Y_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                        return X_REACTION_APPUIS_SURFACIQUES_HEADERS[columnIndex];
                    }
                } else {
                    if (physicalQuantity == PhysicalQuantity.FLECHE) {
                        return Y_FLECHE_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.TASSEMENT) {
                        return Y_TASSEMENT_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.REACTION) {
                        return Y_REACTION_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                        return Y_MOMENT_X_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.MOMENT_Y) {
                        return Y_MOMENT_Y_HEADERS[columnIndex];
                    } else if (physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES) {
                        return Y_REACTION_APPUIS_SURFACIQUES_HEADERS[columnIndex];
                    }
                }
            }
            return null;
        }
    }

    /**
     * Column 0 holds raw doubles for positions. The cut columns hold strings, because getValueAt
     * returns already formatted text for them.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                if (columnIndex == 0) {
                    return Double.class;
                } else {
                    return String.class;
                }
            }
            return null;
        }
    }

    /**
     * Returns null for an invalid row or column index. Otherwise column 0 gives the position from
     * points1, and columns 1 and 2 give formatted values from points1 and points2 at the same row.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        synchronized (lockObject) {
            if (isValidRowIndex(rowIndex)) {
                if (isValidColumnIndex(columnIndex)) {
                    if (columnIndex == 0) {
                        // The position column is always taken from cut 1's list, even though the
                        // value in column 2 comes from cut 2.
                        return points1.get(rowIndex).getX();
                    } else if (columnIndex == 1) {
                        Point2D point = points1.get(rowIndex);
                        // A deflection or settlement that is exactly 0 is shown as an empty cell.
                        // Zero reactions and moments are still formatted and shown.
                        if (point.getY() == 0 && (physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.TASSEMENT)) {
                            return "";
                        } else {
                            try {
                                // Cut columns are named with cut labels rather than X or Y, so
                                // getFormatterFor chooses the formatter by physical quantity.
                                return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                            } catch (ParseException e) {
                                // A formatting failure shows "#" instead of propagating the
                                // ParseException to the table.
                                return "#";
                            }
                        }
                    } else if (columnIndex == 2) {
                        // Column 2 reads cut 2's list at the same index as cut 1. The pairing
                        // relies on both lists being sorted by position.
                        Point2D point = points2.get(rowIndex);
                        if (point.getY() == 0 && (physicalQuantity == PhysicalQuantity.FLECHE || physicalQuantity == PhysicalQuantity.TASSEMENT)) {
                            return "";
                        } else {
                            try {
                                return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                            } catch (ParseException e) {
                                return "#";
                            }
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns an empty string for every row, whatever the index.
     */
    @Override
    public String getStringForRow(int rowIndex) {
        return "";
    }
}
