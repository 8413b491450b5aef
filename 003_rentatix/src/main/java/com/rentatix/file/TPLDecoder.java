package com.rentatix.file;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargeLineique;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.RefinementCoordinate;
import com.garralix.SmartList;
import com.garralix.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The TPL Decoder can decode a *.tpl file and recreate the corresponding
 * Tasplaq3D or Tasplaq2D module.
 */
public class TPLDecoder extends Decoder {

    public TPLDecoder(final File file) throws DecodingException, IOException {
        super(file);
        if (!file.exists()) {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        } else {
            new TPLDecoderEngine(new InputStreamReader(new FileInputStream(file)));
        }
    }

    /**
     * Decoding happens entirely in the constructor. The module it builds stays in the private
     * field, and no method shown here reads it back.
     */
    public static class TPLDecoderEngine {

        // A signed number (decimal point or comma, optional exponent) or one of the special values.
        private static final String NUMBER_PATTERN = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
        private static final String LEADING_PATTERN = "\\s*";
        private static final String SEPARATOR_PATTERN = "\\s+";
        private static final String TRAILING_PATTERN = "\\s*";

        private final Tasplaq module;

        public TPLDecoderEngine(final Reader reader) throws DecodingException, IOException {

            final BufferedReader br = new BufferedReader(reader);

            String line;

            module = Tasplaq.createNewTasplaq();
            // We read the first line of the file and match it with a pattern that looks like :
            // number number number number number number number
            line = br.readLine();

            // A first line with seven numbers marks a Tasplaq3D file. Otherwise the else branch
            // tries the five- or four-number Tasplaq2D layout. If readLine returned null because
            // the stream is empty, the matcher call below throws NullPointerException rather than
            // DecodingException.
            Pattern pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                    + SEPARATOR_PATTERN + NUMBER_PATTERN
                    + SEPARATOR_PATTERN + NUMBER_PATTERN
                    + SEPARATOR_PATTERN + NUMBER_PATTERN
                    + SEPARATOR_PATTERN + NUMBER_PATTERN
                    + SEPARATOR_PATTERN + NUMBER_PATTERN
                    + SEPARATOR_PATTERN + NUMBER_PATTERN
                    + TRAILING_PATTERN);
            // matches() requires the whole line to fit, so extra or missing numbers fail the match
            // instead of being ignored.
            Matcher matcher = pattern.matcher(line);

            // If the pattern match, we read the first 5 elements and import them in the Tasplaq object.
            if (matcher.matches()) {

                // Flags count as set only when the value is exactly 1. Any other number, including
                // 2 or -1, clears them.
                module.setReprendreMatrice(smartParseInteger(matcher.group(1)) == 1);
                module.setSauvegardeMatrice(smartParseInteger(matcher.group(2)) == 1);
                // The integer code is turned into a PlaqueMode through
                // Tools.findEnumValueWithCode; the cast assumes that call returns a
                // Plate.PlaqueMode.
                module.getPlate().setPlaqueMode((Plate.PlaqueMode) Tools.findEnumValueWithCode(Plate.PlaqueMode.class, smartParseInteger(matcher.group(3))));
                module.setCalculIteratif(smartParseInteger(matcher.group(4)) == 1);
                // Only the first five of the seven numbers on this line are used; groups 6 and 7
                // are matched but never read.
                final int printType = smartParseInteger(matcher.group(5));
                // Negative codes are folded onto the non-negative range, for example -1 becomes 0
                // and -3 becomes 2, so the stored print type is never negative.
                if (printType >= 0) {
                    module.setTypeImpression(printType);
                } else {
                    // A negative print type is mapped to -printType - 1.
                    module.setTypeImpression(-printType - 1);
                }

                // We read the second line and match it with a pattern that looks like :
                // # # # # # # (#)
                line = br.readLine();

                // The 3D second line holds plate position, angle, thresholds, an optional
                // initial stress and, as TasplaqTPLEncoder writes it, Xkur (0.0 when not
                // defined). The seven- or eight-number form is tried first so the extra values
                // are not lost.
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + "(?:" + SEPARATOR_PATTERN + NUMBER_PATTERN + ")?"
                        + TRAILING_PATTERN);
                matcher = pattern.matcher(line);

                // If the patterns doesn't match, we retry without the last element (7).
                if (!matcher.matches()) {
                    // Files that omit the initial stress give six numbers. A line with fewer than
                    // six, or with more than seven, is rejected.
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the plate informations", line);
                    }
                }

                // If the pattern match, we read the elements and import them in the Tasplaq object.
                module.setXP(smartParseDouble(matcher.group(1)));
                module.setYP(smartParseDouble(matcher.group(2)));
                module.setZP(smartParseDouble(matcher.group(3)));
                module.setTheta(smartParseDouble(matcher.group(4)));
                module.setSeuilDecollement(smartParseDouble(matcher.group(5)));
                module.setSeuilPlastification(smartParseDouble(matcher.group(6)));
                // Matcher.group(7) throws IndexOutOfBoundsException when the pattern has only six
                // groups. The empty catch leaves the initial stress at whatever the new module
                // already holds.
                try {
                    // The seventh element is missing when the line matched the shorter pattern.
                    module.setContrainteIni(smartParseDouble(matcher.group(7)));
                    if (matcher.group(8) != null && smartParseDouble(matcher.group(8)) != 0) {
                        module.setXkurDefined(true);
                        module.setXkur(smartParseDouble(matcher.group(8)));
                    }
                } catch (final IndexOutOfBoundsException e) {
                }

                // step accumulates the running plate length along one axis. p tracks the largest
                // single element size over both axes, because it is not reset before the y loop.
                double step = 0, p = 0;
                // We keep the node coordinates along the x-axis (starting at 0) because the
                // areas below refer to them by index.
                final SmartList<Double> x = new SmartList<Double>();
                // Node 1 sits at coordinate 0, so list index k holds node k+1. Area lines below
                // give 1-based node numbers and subtract 1 to reach them.
                x.add(0d);

                // We read the third line and match it with a pattern that looks like :
                // #
                line = br.readLine();

                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of mesh zones along the x-axis", line);
                }

                // A count of zero or less skips the loop and leaves x with only the origin node.
                final int nZonesX = smartParseInteger(matcher.group(1));

                // Each mesh zone line gives a length and a number of equal steps. For example,
                // zones (10, 4) then (6, 2) yield x = 0, 2.5, 5, 7.5, 10, 13, 16, and p becomes 3.
                for (int i1 = 0; i1 < nZonesX; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a mesh zone along the x-axis", line);
                    }

                    // We add the values in the list and sum the zone length to get the total plate length.
                    final double zoneLength = smartParseDouble(matcher.group(1));
                    // nSteps of zero adds no node, and the division then gives Infinity or NaN for
                    // the size test. With zero, the zone length still moves the origin of the next
                    // zone.
                    final int nSteps = smartParseInteger(matcher.group(2));
                    for (int i2 = 0; i2 < nSteps; ++i2) {
                        // Computing each node from the zone start, instead of adding the step
                        // repeatedly, keeps the last node of the zone at exactly step +
                        // zoneLength.
                        x.add(step + ((double) i2 + 1) / nSteps * zoneLength);
                    }
                    // Only strictly larger sizes replace p. With a NaN size the comparison is
                    // false, so p is unchanged.
                    if (zoneLength / nSteps > p) {
                        p = zoneLength / nSteps;
                    }
                    step += zoneLength;
                }

                // We're doing the same thing for the y coordinates.
                step = 0;
                final SmartList<Double> y = new SmartList<Double>();
                y.add(0d);

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of mesh zones along the y-axis", line);
                }

                final int nZonesY = smartParseInteger(matcher.group(1));

                // Same zone layout and same node formula as the x axis, filling y.
                for (int i1 = 0; i1 < nZonesY; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a mesh zone along the y-axis", line);
                    }

                    // We add the values in the list and sum the zone length to get the total plate width.
                    final double zoneLength = smartParseDouble(matcher.group(1));
                    final int nSteps = smartParseInteger(matcher.group(2));
                    for (int i2 = 0; i2 < nSteps; ++i2) {
                        y.add(step + ((double) i2 + 1) / nSteps * zoneLength);
                    }
                    if (zoneLength / nSteps > p) {
                        p = zoneLength / nSteps;
                    }
                    step += zoneLength;
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of disabled areas", line);
                }

                // We import the disabled areas.
                final int desactivationZones = smartParseInteger(matcher.group(1));

                for (int i1 = 0; i1 < desactivationZones; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # #
                    line = br.readLine();
                    // Only four numbers are accepted. Any extra value on a disabled-area line
                    // makes the whole decoding fail.
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a disabled area", line);
                    }

                    // We read the zone coordinates.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));
                    final int yd = smartParseInteger(matcher.group(3));
                    final int yf = smartParseInteger(matcher.group(4));

                    // and add them to the Plate object when correcting the offset.
                    double xmin, xmax, ymin, ymax;
                    try {
                        // The start index uses xd - 1 while the end uses xf. So the area runs from
                        // node xd to node xf+1, that is, it spans elements xd through xf. With x =
                        // 0, 2.5, 5, 7.5, 10, xd = 2 and xf = 3 give 2.5 to 7.5.
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        // An index outside the node list does not fail the file. Missing minimum
                        // bounds become 0 and missing maximum bounds become 1.
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    try {
                        ymin = y.get(yd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymin = 0;
                    }
                    try {
                        ymax = y.get(yf);
                    } catch (final IndexOutOfBoundsException e) {
                        ymax = 1;
                    }
                    // Bounds are passed in the order xmin, xmax, ymin, ymax. The other add calls
                    // in this branch use the same order.
                    module.getPlate().addZonesDesactivees(new double[]{xmin, xmax, ymin, ymax});
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of plate areas", line);
                }

                // We import the plate areas.
                final int areas = smartParseInteger(matcher.group(1));

                for (int i1 = 0; i1 < areas; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # # # # # #
                    line = br.readLine();
                    // The first four numbers are element indices. The remaining four are handed
                    // unchanged to addCaracsMeca in file order.
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a plate area", line);
                    }

                    // We read the zone coordinates.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));
                    final int yd = smartParseInteger(matcher.group(3));
                    final int yf = smartParseInteger(matcher.group(4));

                    // and correct the offset.
                    double xmin, xmax, ymin, ymax;
                    try {
                        // Same offset rule as the disabled areas. Out-of-range indices fall back
                        // to 0 and 1.
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    try {
                        ymin = y.get(yd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymin = 0;
                    }
                    try {
                        ymax = y.get(yf);
                    } catch (final IndexOutOfBoundsException e) {
                        ymax = 1;
                    }

                    // and add them to the Plate object.
                    module.getPlate().addCaracsMeca(new double[]{xmin, xmax, ymin, ymax},
                            smartParseDouble(matcher.group(5)),
                            smartParseDouble(matcher.group(6)),
                            smartParseDouble(matcher.group(7)),
                            smartParseDouble(matcher.group(8)));
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of distributed loads", line);
                }

                // We import the areas in the Plate object.
                final int loads = smartParseInteger(matcher.group(1));
                for (int i1 = 0; i1 < loads; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # # # #
                    line = br.readLine();
                    // The fifth number goes to the second argument of addChargementReparti and the
                    // sixth to the fifth argument. The two arguments in between are always 0 for
                    // 3D files.
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a distributed load", line);
                    }

                    // We read the zone coordinates.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));
                    final int yd = smartParseInteger(matcher.group(3));
                    final int yf = smartParseInteger(matcher.group(4));

                    // and add them to the Plate object when correcting the offset.
                    double xmin, xmax, ymin, ymax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    try {
                        ymin = y.get(yd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymin = 0;
                    }
                    try {
                        ymax = y.get(yf);
                    } catch (final IndexOutOfBoundsException e) {
                        ymax = 1;
                    }

                    // Same xd - 1 and xf bounds as the plate areas above.
                    module.getPlate().addChargementReparti(new double[]{xmin, xmax, ymin, ymax},
                            smartParseDouble(matcher.group(5)),
                            0,
                            0,
                            smartParseDouble(matcher.group(6)));
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of concentrated loads", line);
                }

                // We import the areas in the Plate object.
                final int conLoads = smartParseInteger(matcher.group(1));
                for (int iLoad = 0; iLoad < conLoads; ++iLoad) {

                    // We read the (iLoad)th line and match it with a pattern that looks like :
                    // # # # # # # # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a concentrated load", line);
                    }

                    // We read the zone coordinates and caracteristics.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));
                    final int yd = smartParseInteger(matcher.group(3));
                    final int yf = smartParseInteger(matcher.group(4));

                    // and add loads on each node (one by one).
                    for (int i1 = xd; i1 <= xf; ++i1) {
                        for (int i2 = yd; i2 <= yf; ++i2) {

                            double xmin, ymin;
                            try {
                                // Here the index is a node number, not an element end, so both
                                // coordinates use i - 1. The degenerate box xmin, xmin, ymin, ymin
                                // marks a single node.
                                xmin = x.get(i1 - 1);
                            } catch (final IndexOutOfBoundsException e) {
                                xmin = 0;
                            }
                            try {
                                ymin = y.get(i2 - 1);
                            } catch (final IndexOutOfBoundsException e) {
                                ymin = 0;
                            }
                            // The six file values fill the first six load arguments. The last four
                            // are left at 0 in 3D; the 2D branch fills them instead.
                            module.getPlate().addChargeAuxNoeuds(new double[]{xmin, xmin, ymin, ymin},
                                    smartParseDouble(matcher.group(5)),
                                    smartParseDouble(matcher.group(6)),
                                    smartParseDouble(matcher.group(7)),
                                    smartParseDouble(matcher.group(8)),
                                    smartParseDouble(matcher.group(9)),
                                    smartParseDouble(matcher.group(10)),
                                    0,
                                    0,
                                    0,
                                    0);
                        }
                    }
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);

                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of soil layers", line);
                }

                // We import the soil layers.
                final int soilLayers = smartParseInteger(matcher.group(1));

                for (int i1 = 0; i1 < soilLayers; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # #
                    line = br.readLine();

                    // The encoders now add the layer slopes (x and y in 3D) after the three values.
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + "(?:" + SEPARATOR_PATTERN + NUMBER_PATTERN + SEPARATOR_PATTERN + NUMBER_PATTERN + ")?"
                            + TRAILING_PATTERN);

                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a soil layer", line);
                    }
                    // Depends on getLastSoilLayer returning the layer just created by
                    // addSoilLayerAtCotation.
                    module.getTerrain().addSoilLayerAtCotation(smartParseDouble(matcher.group(1)));
                    module.getTerrain().getLastSoilLayer().setYoungModulus(smartParseDouble(matcher.group(2)));
                    module.getTerrain().getLastSoilLayer().setPoissonCoefficient(smartParseDouble(matcher.group(3)));
                    if (matcher.group(4) != null) {
                        module.getTerrain().getLastSoilLayer().setXSlope(smartParseDouble(matcher.group(4)));
                        module.getTerrain().getLastSoilLayer().setYSlope(smartParseDouble(matcher.group(5)));
                    }
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of external loads", line);
                }

                // We import the external loads in the module.
                final int extLoads = smartParseInteger(matcher.group(1));
                for (int i1 = 0; i1 < extLoads; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of an external load", line);
                    }

                    // We read the load position and values and add the load to the module.
                    module.addExternalLoad(new ChargeHorizontale("",
                            new PointXYZ(smartParseDouble(matcher.group(1)),
                            smartParseDouble(matcher.group(2)),
                            smartParseDouble(matcher.group(3))),
                            smartParseDouble(matcher.group(4)),
                            smartParseDouble(matcher.group(5)),
                            smartParseDouble(matcher.group(6)),
                            smartParseDouble(matcher.group(7)),
                            true));
                }
                // The external-load switch follows the count in the file, so a count of zero
                // disables it even if the module had it enabled.
                module.setExternalLoadsEnabled(extLoads > 0);

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of unstuck nodes zones", line);
                }

                // We import the unstuck nodes zones in the Plate object.
                final int unstuck;
                unstuck = smartParseInteger(matcher.group(1));

                for (int i1 = 0; i1 < unstuck; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a unstuck nodes zone", line);
                    }

                    // We read the zone coordinates and correcting the offset.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));
                    final int yd = smartParseInteger(matcher.group(3));
                    final int yf = smartParseInteger(matcher.group(4));

                    double xmin, xmax, ymin, ymax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        // xf - 1 makes the upper bound node xf itself. For example, xd = 2 and xf
                        // = 3 give 2.5 to 5 with x = 0, 2.5, 5, 7.5, 10.
                        xmax = x.get(xf - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    try {
                        ymin = y.get(yd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymin = 0;
                    }
                    try {
                        ymax = y.get(yf - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymax = 1;
                    }

                    // and add them to the Plate object.
                    module.getPlate().addNoeudDecolle(new double[]{xmin, xmax, ymin, ymax});
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of plasticized nodes zones", line);
                }

                // We import the plasticized nodes zones in the plate object.
                final int plastic;
                plastic = smartParseInteger(matcher.group(1));
                for (int i1 = 0; i1 < plastic; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a plasticized nodes zone", line);
                    }

                    // We read the zone coordinates and correcting the offset.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));
                    final int yd = smartParseInteger(matcher.group(3));
                    final int yf = smartParseInteger(matcher.group(4));
                    double xmin, xmax, ymin, ymax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        // Again xf - 1: the upper bound is the node itself, not the end of an
                        // element.
                        xmax = x.get(xf - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    try {
                        ymin = y.get(yd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymin = 0;
                    }
                    try {
                        ymax = y.get(yf - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        ymax = 1;
                    }

                    // and add them to the Plate object.
                    module.getPlate().addNoeudPlastique(new double[]{xmin, xmax, ymin, ymax});
                }

                // The lineic-load section is optional. Any exception inside this block is
                // swallowed, including a null line at end of file, a non-matching line, or an
                // out-of-range node index, and decoding moves on to mesh generation.
                try {

                    // We read the next line and match it with a pattern that looks like :
                    // #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the number of lineic loads", line);
                    }

                    // We import the lineic loads in the Plate object.
                    final int lineicLoads = smartParseInteger(matcher.group(1));
                    for (int i1 = 0; i1 < lineicLoads; ++i1) {

                        // We read the (i1)th line and match it with a pattern that looks like :
                        // # # # # # #
                        line = br.readLine();
                        pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + TRAILING_PATTERN);
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            throw new DecodingException("Error when reading the informations of a lineic load", line);
                        }

                        // We allocate the ChargeLineique object and find its direction.
                        final ChargeLineique load = new ChargeLineique(smartParseInteger(matcher.group(1)) == 1 ? ChargeLineique.Direction.ALONG_X_AXIS : ChargeLineique.Direction.ALONG_Y_AXIS);

                        // We add it to the plate according to its direction.
                        if (load.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
                            module.getPlate().addHorizontalLineicLoad(load);
                        } else {
                            module.getPlate().addVerticalLineicLoad(load);
                        }

                        // We read the remaining elements of the line and import them in the ChargeLineique object.
                        if (load.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
                            // A load along x sits at a y node and spans x nodes; a load along y is
                            // the other way round. All three indices are 1-based node numbers, and
                            // unlike the areas they have no fallback for a bad index.
                            load.setParallelPosition(y.get(smartParseInteger(matcher.group(2)) - 1));
                        } else {
                            load.setParallelPosition(x.get(smartParseInteger(matcher.group(2)) - 1));
                        }
                        if (load.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
                            load.setPerpendicularBeginPosition(x.get(smartParseInteger(matcher.group(3)) - 1));
                        } else {
                            load.setPerpendicularBeginPosition(y.get(smartParseInteger(matcher.group(3)) - 1));
                        }
                        if (load.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS) {
                            load.setPerpendicularEndPosition(x.get(smartParseInteger(matcher.group(4)) - 1));
                        } else {
                            load.setPerpendicularEndPosition(y.get(smartParseInteger(matcher.group(4)) - 1));
                        }
                        // Lineic load and stiffness are the fifth and sixth numbers.
                        load.setLineicLoad(smartParseDouble(matcher.group(5)));
                        load.setLineicStiffness(smartParseDouble(matcher.group(6)));
                    }
                } catch (final Exception e) {
                }

                // We generate the automatic mesh with a maximal step covering the whole plate.
                Tasplaq.Automatic3DMesh mesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();

                module.setMaximalStep(Math.max(mesh.getTotalXLength(),
                        mesh.getTotalYLength()));

                // The regenerated mesh is what the node lists are compared against. Using the
                // first mesh would compare against a mesh built before the step change.
                mesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();

                // We check if some "missing" X coordinates should be declared as localized refinements coordinates.
                for (int xIndex = 0; xIndex < x.size(); ++xIndex) {

                    final double xCoord = x.get(xIndex);

                    boolean found = false;
                    for (final double coordinate : mesh.getX()) {
                        // The tolerance of 1e-6 absorbs floating-point differences between the
                        // file's computed node positions and the mesh's own coordinates.
                        if (Math.abs(coordinate - xCoord) < 0.000001) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        final RefinementCoordinate coordinateRef = new RefinementCoordinate();
                        coordinateRef.setCoordinate(xCoord);
                        module.addXRefinementCoordinate(coordinateRef);
                    }
                }

                // We check if some "missing" Y coordinates should be declared as localized refinements coordinates.
                for (int yIndex = 0; yIndex < y.size(); ++yIndex) {

                    final double yCoord = y.get(yIndex);

                    boolean found = false;
                    for (final double coordinate : mesh.getY()) {
                        if (Math.abs(coordinate - yCoord) < 0.000001) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        final RefinementCoordinate coordinateRef = new RefinementCoordinate();
                        coordinateRef.setCoordinate(yCoord);
                        module.addYRefinementCoordinate(coordinateRef);
                    }
                }

                // Refinements are switched on only if at least one coordinate was added. Otherwise
                // the module keeps its previous setting.
                if (module.getXRefinementCoordinateCount() > 0
                        || module.getYRefinementCoordinateCount() > 0) {
                    module.setLocalizedRefinementsEnabled(true);
                }

                // The final maximal step comes from p, the largest element size read from the zone
                // lines, rounded by Tasplaq.round and raised by 0.01. This replaces the temporary
                // whole-plate step used just for the comparison.
                module.setMaximalStep(Tasplaq.round(p) + 0.01);

            } else {
                // Otherwise, we match the first line with a Tasplaq2D pattern that looks like :
                // # # # # # or # # # #
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        // Reaching this point means the first line fits neither the seven-number
                        // 3D form nor either 2D form.
                        throw new DecodingException("Error when reading the first line : that's neither a Tasplaq3D nor a Tasplaq2D file", line);
                    }
                }

                // The first-line matcher is kept aside because matcher is reused for every
                // following line, and the flags are only read after the second line gives the
                // module code.
                final Matcher matcher2D = matcher;

                // We read the second line and match it with a pattern that looks like :
                // # # # # # #
                line = br.readLine();
                // The 2D encoders add Xkur (0.0 when not defined) as a seventh number.
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + SEPARATOR_PATTERN + NUMBER_PATTERN
                        + "(?:" + SEPARATOR_PATTERN + NUMBER_PATTERN + ")?"
                        + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the plate informations and the module code", line);
                }
                if (matcher.group(7) != null && smartParseDouble(matcher.group(7)) != 0) {
                    module.setXkurDefined(true);
                    module.setXkur(smartParseDouble(matcher.group(7)));
                }

                // The sixth number of the second line is the module code. Code 0 selects TASDISQ
                // and any other value selects TASPLAN, and it also decides the distributed-load
                // layout below.
                final int modCode = smartParseInteger(matcher.group(6));

                module.setReprendreMatrice(smartParseInteger(matcher2D.group(1)) == 1);
                // The 2D file orders the flags differently from the 3D one: here the
                // iterative-calculation flag is second and the matrix-save flag third.
                module.setCalculIteratif(smartParseInteger(matcher2D.group(2)) == 1);
                module.setSauvegardeMatrice(smartParseInteger(matcher2D.group(3)) == 1);
                module.setZP(smartParseDouble(matcher.group(1)));

                // XP is set only when the code is non-zero. For code 0 the module keeps its
                // initial XP.
                if (modCode != 0) {
                    module.setXP(smartParseDouble(matcher.group(2)));
                }
                module.setSeuilDecollement(smartParseDouble(matcher.group(3)));
                module.setSeuilPlastification(smartParseDouble(matcher.group(4)));
                module.setContrainteIni(smartParseDouble(matcher.group(5)));
                // A 2D file sets neither YP, theta nor the print type, so those keep the values of
                // the new module.
                module.getPlate().setPlaqueMode(modCode == 0
                        ? Plate.PlaqueMode.TASDISQ : Plate.PlaqueMode.TASPLAN);

                // 2D files have a single mesh axis. p is therefore the largest element size along
                // x only.
                double step = 0, p = 0;
                final SmartList<Double> x = new SmartList<Double>();
                x.add(0d);
                // We read the third line and match it with a pattern that looks like :
                // #
                line = br.readLine();

                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of mesh zones", line);
                }

                final int nZones = smartParseInteger(matcher.group(1));

                // Same zone layout and node formula as the 3D x axis. For example, (8, 4) gives
                // nodes 0, 2, 4, 6, 8.
                for (int i1 = 0; i1 < nZones; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a mesh zone", line);
                    }

                    // We add the values in the list and sum the zone length to get the total plate length.
                    final double zoneLength = smartParseDouble(matcher.group(1));
                    final int nSteps = smartParseInteger(matcher.group(2));
                    for (int i2 = 0; i2 < nSteps; ++i2) {
                        x.add(step + ((double) i2 + 1) / nSteps * zoneLength);
                    }
                    if (zoneLength / nSteps > p) {
                        p = zoneLength / nSteps;
                    }
                    step += zoneLength;
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of disabled areas", line);
                }

                // We import the disabled areas.
                final int desactivationZones = smartParseInteger(matcher.group(1));

                // 2D disabled areas give only the x element range. The y bounds are fixed to 0 and
                // 1 to cover the whole width.
                for (int i1 = 0; i1 < desactivationZones; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a disabled area", line);
                    }

                    // We read the zone coordinates.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));

                    // and add them to the Plate object when correcting the offset.
                    double xmin, xmax;
                    try {
                        // Same element-range offset as in 3D: start at xd - 1 and end at xf, with
                        // fallbacks 0 and 1.
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    module.getPlate().addZonesDesactivees(new double[]{xmin, xmax, 0, 1});
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of plate areas", line);
                }

                // We import the plate areas.
                final int areas = smartParseInteger(matcher.group(1));
                // The first two numbers are the x element range and the last four the mechanical
                // characteristics, with the y range fixed to 0 and 1.
                for (int i1 = 0; i1 < areas; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a plate area", line);
                    }

                    // We read the zone coordinates.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));

                    // and correct the offset.
                    double xmin, xmax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }
                    // and add them to the Plate object.
                    module.getPlate().addCaracsMeca(new double[]{xmin, xmax, 0, 1},
                            smartParseDouble(matcher.group(3)),
                            smartParseDouble(matcher.group(4)),
                            smartParseDouble(matcher.group(5)),
                            smartParseDouble(matcher.group(6)));
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of distributed loads", line);
                }

                // We import the areas in the Plate object.
                final int loads = smartParseInteger(matcher.group(1));
                // The distributed-load line has four numbers for code 0 and five otherwise. A file
                // whose lines do not fit the code fails here.
                for (int i1 = 0; i1 < loads; ++i1) {

                    // We read the (i1)th line.
                    line = br.readLine();
                    // The pattern depends on the module code :
                    if (modCode == 0) {
                        pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + TRAILING_PATTERN);
                    } else {
                        pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + SEPARATOR_PATTERN + NUMBER_PATTERN
                                + TRAILING_PATTERN);
                    }
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a distributed load", line);
                    }

                    // We read the zone coordinates.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));

                    // and correct the offset.
                    double xmin, xmax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }

                    // and add them to the Plate object.
                    if (modCode == 0) {
                        module.getPlate().addChargementReparti(new double[]{xmin, xmax, 0, 1},
                                smartParseDouble(matcher.group(3)),
                                0,
                                0,
                                smartParseDouble(matcher.group(4)));
                    } else {
                        module.getPlate().addChargementReparti(new double[]{xmin, xmax, 0, 1},
                                0,
                                smartParseDouble(matcher.group(3)),
                                smartParseDouble(matcher.group(4)),
                                smartParseDouble(matcher.group(5)));
                    }
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of concentrated loads", line);
                }

                // We import the areas in the Plate object.
                final int conLoads = smartParseInteger(matcher.group(1));
                // 2D concentrated loads are expanded per node over the inclusive range xd..xf, so
                // 2..4 adds three loads.
                for (int iLoad = 0; iLoad < conLoads; ++iLoad) {

                    // We read the (iLoad)th line and match it with a pattern that looks like :
                    // # # # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a concentrated load", line);
                    }

                    // We read the zone coordinates and caracteristics.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));

                    // and add loads on each node (one by one).
                    for (int i1 = xd; i1 <= xf; ++i1) {

                        double xmin;
                        try {
                            // A node index: i1 - 1 reaches node i1, with fallback 0.
                            xmin = x.get(i1 - 1);
                        } catch (final IndexOutOfBoundsException e) {
                            xmin = 0;
                        }
                        // The four file values go to the last four load arguments, and the first
                        // six stay 0. This is the reverse of the 3D branch.
                        module.getPlate().addChargeAuxNoeuds(new double[]{xmin, 0, 0, 1},
                                0,
                                0,
                                0,
                                0,
                                0,
                                0,
                                smartParseDouble(matcher.group(3)),
                                smartParseDouble(matcher.group(4)),
                                smartParseDouble(matcher.group(5)),
                                smartParseDouble(matcher.group(6)));
                    }
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);

                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of soil layers", line);
                }

                // We import the soil layers.
                final int soilLayers = smartParseInteger(matcher.group(1));

                for (int i1 = 0; i1 < soilLayers; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # #
                    line = br.readLine();

                    // The Tasplan encoder adds the layer slope along x after the three values.
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + "(?:" + SEPARATOR_PATTERN + NUMBER_PATTERN + ")?"
                            + TRAILING_PATTERN);

                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a soil layer", line);
                    }
                    // Same order dependency as in 3D: the layer must exist before the last-layer
                    // setters run.
                    module.getTerrain().addSoilLayerAtCotation(smartParseDouble(matcher.group(1)));
                    module.getTerrain().getLastSoilLayer().setYoungModulus(smartParseDouble(matcher.group(2)));
                    module.getTerrain().getLastSoilLayer().setPoissonCoefficient(smartParseDouble(matcher.group(3)));
                    if (matcher.group(4) != null) {
                        module.getTerrain().getLastSoilLayer().setXSlope(smartParseDouble(matcher.group(4)));
                    }
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of external loads", line);
                }

                // We import the external loads in the module.
                final int extLoads = smartParseInteger(matcher.group(1));
                for (int i1 = 0; i1 < extLoads; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # # # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of an external load", line);
                    }

                    // We read the load position and values and add the load to the module.
                    module.addExternalLoad(new ChargeHorizontale("",
                            new PointXYZ(smartParseDouble(matcher.group(1)),
                            0,
                            smartParseDouble(matcher.group(2))),
                            smartParseDouble(matcher.group(3)),
                            smartParseDouble(matcher.group(3)),
                            0,
                            smartParseDouble(matcher.group(4)),
                            true));
                }
                // As in 3D, the external-load switch follows whether the file listed any.
                module.setExternalLoadsEnabled(extLoads > 0);

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of unstuck nodes zones", line);
                }

                // We import the unstuck nodes zones in the Plate object.
                final int unstuck;
                unstuck = smartParseInteger(matcher.group(1));
                for (int i1 = 0; i1 < unstuck; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a unstuck nodes zone", line);
                    }

                    // We read the zone coordinates and correcting the offset.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));

                    // Node-range convention: both ends use index - 1, and y spans the full 0 to 1.
                    double xmin, xmax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }

                    // and add them to the Plate object.
                    module.getPlate().addNoeudDecolle(new double[]{xmin, xmax, 0, 1});
                }

                // We read the next line and match it with a pattern that looks like :
                // #
                line = br.readLine();
                pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN + TRAILING_PATTERN);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the number of plasticized nodes zones", line);
                }

                // We import the plasticized nodes zones in the plate object.
                final int plastic;
                plastic = smartParseInteger(matcher.group(1));
                for (int i1 = 0; i1 < plastic; ++i1) {

                    // We read the (i1)th line and match it with a pattern that looks like :
                    // # #
                    line = br.readLine();
                    pattern = Pattern.compile(LEADING_PATTERN + NUMBER_PATTERN
                            + SEPARATOR_PATTERN + NUMBER_PATTERN
                            + TRAILING_PATTERN);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the informations of a plasticized nodes zone", line);
                    }

                    // We read the zone coordinates and correcting the offset.
                    final int xd = smartParseInteger(matcher.group(1));
                    final int xf = smartParseInteger(matcher.group(2));

                    // Same node-range offset as the unstuck zones above.
                    double xmin, xmax;
                    try {
                        xmin = x.get(xd - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmin = 0;
                    }
                    try {
                        xmax = x.get(xf - 1);
                    } catch (final IndexOutOfBoundsException e) {
                        xmax = 1;
                    }

                    // and add them to the Plate object.
                    module.getPlate().addNoeudPlastique(new double[]{xmin, xmax, 0, 1});
                }

                // We generate the automatic mesh with a maximal step covering the whole plate.
                Tasplaq.Automatic2DMesh mesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();
                module.setMaximalStep(mesh.getTotalXLength());

                mesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();

                // We check if some "missing" X coordinates should be declared as localized refinements coordinates.
                for (int xIndex = 0; xIndex < x.size(); ++xIndex) {

                    final double xCoord = x.get(xIndex);

                    boolean found = false;
                    for (final double coordinate : mesh.getX()) {
                        if (Math.abs(coordinate - xCoord) < 0.000001) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        final RefinementCoordinate coordinateRef = new RefinementCoordinate();
                        coordinateRef.setCoordinate(xCoord);
                        module.addXRefinementCoordinate(coordinateRef);
                    }
                }

                if (module.getXRefinementCoordinateCount() > 0) {
                    module.setLocalizedRefinementsEnabled(true);
                }

                // As in 3D, the last step set is the rounded largest zone element size plus 0.01.
                module.setMaximalStep(Tasplaq.round(p) + 0.01);
            }

            // Finally, we close our readers.
            br.close();

        } // End of constructor
    }
}
