/*
 * Parses a text input file line by line, in a fixed section order: a header, a reference line, a
 * layer count and layer lines, loads, consolidation dates and percentages, then calculation
 * points. Each line is checked against patterns of whitespace-separated numeric tokens, but only a
 * few values are kept: the reference cotation, each layer's first two numbers, several counts and
 * the calculation output type. The shape of the reference line picks a provisional calculation
 * type, and a layer line can switch it back to elastic before it is stored. All parsing happens in
 * the constructor and every field is final, so an instance is read-only through its getters.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Tasseldo.CalculationOutputType;
import com.rentatix.metier.module.Tasseldo.CalculationType;
import com.garralix.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Any line that fits none of the accepted shapes stops construction with a DecodingException that
 * carries the rejected line, so a partly decoded instance is never returned.
 */
public class AlternativeTSODecoder extends Decoder
{

    /**
     * Reads the file once, top to bottom, without seeking back. How many lines each section takes
     * depends on counts parsed earlier, so the sections cannot be reordered. A file that ends
     * early makes readLine return null, which Pattern.matcher rejects, so a truncated file ends in
     * an exception rather than in default values.
     */
    public AlternativeTSODecoder(File data) throws DecodingException, IOException
    {
        // Java requires the superclass call first, so the existence check can only come after it.
        super (data);

        // A missing file raises IllegalArgumentException, while a malformed one raises
        // DecodingException, so callers see two exception types.
        if (!data.exists ())
            throw new IllegalArgumentException ("file must exist : " + data.getAbsolutePath ());

        // No charset is given, so InputStreamReader decodes with the platform default.
        BufferedReader br = new BufferedReader (new InputStreamReader (new FileInputStream (data)));
        String line = null;
        Pattern pattern = null;
        Matcher matcher = null;
        // Filled in file order. Each pass of the layer loop adds exactly one layer or throws, so
        // the final size equals the parsed layer count.
        this.soilLayers = new ArrayList<SoilLayer> ();
        // Provisional values set by the reference line. The layer loop may revise them, and
        // calculationType is assigned only after that loop.
        boolean isOedometrical;
        CalculationType tempCalculationType;

        // The first two lines are skipped
        line = br.readLine ();

        line = br.readLine ();

        line = br.readLine ();
        // A numeric token is an optional sign and then an integer with an optional trailing point
        // or comma, or a fraction using a point or comma, with an optional exponent; Infinity,
        // NaN, #VALUE! and runs of asterisks are also accepted. The slash fills a position that
        // holds no number. One number followed by a slash, as in "12.5 /", is the only shape that
        // selects ELASTIC_3D_1D.
        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
        matcher = pattern.matcher (line);
        if (matcher.matches ())
        {
            isOedometrical = false;
            tempCalculationType = CalculationType.ELASTIC_3D_1D;
        }
        else
        {
            // Three numbers, as in "12.5 3 4", mark the input as oedometrical. The next fallbacks
            // accept the same line with the second value, the third value or both replaced by a
            // slash.
            pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher (line);
            if (matcher.matches ())
            {
                isOedometrical = true;
                tempCalculationType = CalculationType.ELASTIC_3D_1D_OEDOMETRICAL;
            }
            else
            {
                pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                matcher = pattern.matcher (line);
                if (matcher.matches ())
                {
                    isOedometrical = true;
                    tempCalculationType = CalculationType.ELASTIC_3D_1D_OEDOMETRICAL;
                }
                else
                {
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s*");
                    matcher = pattern.matcher (line);
                    if (matcher.matches ())
                    {
                        isOedometrical = true;
                        tempCalculationType = CalculationType.ELASTIC_3D_1D_OEDOMETRICAL;
                    }
                    else
                    {
                        // Number, slash, number is the last accepted shape. Anything else,
                        // including a blank line, throws because every pattern requires a leading
                        // token.
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher (line);
                        if (matcher.matches ())
                        {
                            isOedometrical = true;
                            tempCalculationType = CalculationType.ELASTIC_3D_1D_OEDOMETRICAL;
                        }
                        else
                            throw new DecodingException ("Error when reading the soil and groundwater informations", line);
                    }
                }
            }
        }
        // The matcher still holds whichever pattern matched, and group 1 is the leading number in
        // every accepted shape, so the reference cotation is read the same way for all of them.
        referenceCotation = smartParseDouble (matcher.group (1));

        // Layer count line. The count may be followed by a number or by a slash, and the slash may
        // stand alone or touch the number, as in "3/". Only the count is used.
        line = br.readLine ();

        int soilLayersCount;
        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher (line);
        if (matcher.matches ())
        {

        }
        else
        {
            pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
            matcher = pattern.matcher (line);
            if (matcher.matches ())
            {

            }
            else
            {
                pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)(/)\\s*");
                matcher = pattern.matcher (line);
                if (matcher.matches ())
                {

                }
                else
                    throw new DecodingException ("Error when reading the soil global informations", line);
            }
        }

        // Group 1 is the count in all three shapes. A count of zero or less skips the loop and
        // leaves the list empty.
        soilLayersCount = smartParseInteger (matcher.group (1));
        for (int i = 0; i < soilLayersCount; i++)
        {
            line = br.readLine ();
            // Branches on the current mode, which an earlier layer line may already have switched
            // from oedometrical to elastic.
            if (!isOedometrical)
            {
                // Elastic layer lines accept four shapes: three numbers; four numbers; three
                // numbers and a slash; or three numbers, a slash and one more number. Every shape
                // starts with the same two groups.
                pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher (line);
                if (matcher.matches ())
                {

                }
                else
                {
                    pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher (line);
                    if (matcher.matches ())
                    {

                    }
                    else
                    {
                        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                        matcher = pattern.matcher (line);
                        if (matcher.matches ())
                        {

                        }
                        else
                        {
                            pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher (line);
                            if (matcher.matches ())
                            {

                            }
                            else
                                throw new DecodingException ("Error when reading the soil informations", line);
                        }
                    }
                }
                // Group 1 becomes the base cotation and group 2 the Young modulus, in the
                // SoilLayer constructor's parameter order. The other matched values are discarded.
                soilLayers.add (new SoilLayer (smartParseDouble (matcher.group (1)), smartParseDouble (matcher.group (2))));
            }
            else
            {
                // In oedometrical mode, a full layer line has seven numbers. If it does not match,
                // the shorter elastic shapes are tried next.
                pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher (line);
                if (matcher.matches ())
                {

                }
                else
                {
                    pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher (line);
                    if (matcher.matches ())
                    {

                    }
                    else
                    {
                        // From here the fallbacks repeat the elastic shapes. Matching any of them
                        // ends oedometrical mode for this layer and every later one. A seven-value
                        // line that follows such a layer is then tested only against the elastic
                        // shapes and is rejected.
                        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher (line);
                        if (matcher.matches ())
                        {

                        }
                        else
                        {
                            pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher (line);
                            if (matcher.matches ())
                            {

                            }
                            else
                            {
                                pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                                matcher = pattern.matcher (line);
                                if (matcher.matches ())
                                {

                                }
                                else
                                {
                                    pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                    matcher = pattern.matcher (line);
                                    if (matcher.matches ())
                                    {

                                    }
                                    else
                                        throw new DecodingException ("Error when reading the soil informations", line);
                                }
                            }
                        }
                        // A layer line without oedometrical data switches back to the elastic calculation
                        isOedometrical = false;
                        // This overrides the type chosen from the reference line. Layers added
                        // before the switch stay in the list.
                        tempCalculationType = CalculationType.ELASTIC_3D_1D;
                    }
                }

                // The same extraction as in the elastic branch. In both the seven-value shape and
                // the short shapes, groups 1 and 2 are the first two numbers.
                soilLayers.add (new SoilLayer (smartParseDouble (matcher.group (1)), smartParseDouble (matcher.group (2))));
            }
        }
        // Assigned only once all layers are read, because any layer line can still change the
        // type.
        calculationType = tempCalculationType;

        line = br.readLine ();

        // The load count line must hold exactly one number.
        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher (line);
        if (matcher.matches ())
        {

        }
        else
            throw new DecodingException ("Error when reading the number of loads", line);
        // The count sets how many following lines are consumed without being checked. A count of
        // zero or less consumes none.
        this.loadsCount = smartParseInteger (matcher.group (1));
        // The load lines are skipped
        for (int i = 0; i < loadsCount; i++)
            line = br.readLine ();

        line = br.readLine ();

        // The consolidation date count line must hold exactly one number. A count of zero or less
        // skips both the date line and the percentage lines.
        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher (line);
        if (matcher.matches ())
        {

        }
        else
            throw new DecodingException ("Error when reading the number of consolidation dates", line);

        this.consolidationDatesCount = smartParseInteger (matcher.group (1));
        if (consolidationDatesCount > 0)
        {
            // Builds a pattern with exactly consolidationDatesCount groups. For a count of 3, it
            // is optional whitespace, three tokens separated by whitespace, then optional
            // whitespace, so a line with two or four dates is rejected.
            String regex = "\\s*";
            for (int i = 0; i < consolidationDatesCount; i++)
                regex += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (i < consolidationDatesCount - 1 ? "\\s+" : "");
            regex += "\\s*";

            // The dates are only validated; none of the matched values is stored.
            line = br.readLine ();

            pattern = Pattern.compile (regex);
            matcher = pattern.matcher (line);
            if (matcher.matches ())
            {

            }
            else
                throw new DecodingException ("Error when reading the consolidation dates", line);

            // Each percentage line is first tried with one value more than the layer count. With 2
            // layers, it must hold 3 numbers.
            regex = "\\s*";
            for (int i = 0; i < soilLayersCount + 1; i++)
                regex += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (i < soilLayersCount ? "\\s+" : "");
            regex += "\\s*";
            for (int i = 0; i < consolidationDatesCount; i++)
            {
                line = br.readLine ();

                // Compiled inside the loop because the fallback below may have replaced regex.
                pattern = Pattern.compile (regex);
                matcher = pattern.matcher (line);
                if (matcher.matches())
                {

                }
                else
                {
                    // The fallback allows exactly one value per layer. It overwrites regex, so
                    // every later line is first tested against this shorter form, and its own
                    // fallback rebuilds the same form. Once one line uses the shorter width, all
                    // later lines must use it too.
                    regex = "\\s*";
                    // With zero layers, this loop adds no group, so the fallback accepts only a
                    // blank line.
                    for (int j = 0; j < soilLayersCount; j++)
                        regex += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (j < soilLayersCount - 1  ? "\\s+" : "");
                    regex += "\\s*";

                    pattern = Pattern.compile (regex);
                    matcher = pattern.matcher (line);
                    if (matcher.matches ())
                    {

                    }
                    else
                        throw new DecodingException ("Error when reading the consolidation percentages for the consolidation dates", line);
                }
            }
        }

        // The calculation points header holds a count followed by a numeric output type code.
        line = br.readLine ();

        pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        matcher = pattern.matcher (line);
        if (matcher.matches ())
        {

        }
        else
            throw new DecodingException ("Error when reading the number of calculation points and the calculation output type", line);
        calculationPointsCount = smartParseInteger (matcher.group (1));
        // The second number is parsed as an integer and resolved to a CalculationOutputType by its
        // code.
        calculationOutputType = (CalculationOutputType) Tools.findEnumValueWithCode (CalculationOutputType.class, smartParseInteger (matcher.group (2)));
        // Each point line must hold exactly three numbers. The points are checked but not stored,
        // so only their count is kept.
        for (int i = 0; i < calculationPointsCount; i++)
        {
            line = br.readLine ();

            pattern = Pattern.compile ("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher (line);
            if (matcher.matches ())
            {

            }
            else
                throw new DecodingException ("Error when reading the informations of a calculation point", line);
        }

        // Any lines after the last calculation point are never read.
        br.close ();
    }

    /**
     * Computed from the list rather than stored separately.
     */
    public int getSoilLayersCount() {
        return this.soilLayers.size ();
    }

    /**
     * The index is zero-based in file order. ArrayList.get throws IndexOutOfBoundsException
     * outside 0 to getSoilLayersCount() - 1.
     */
    public SoilLayer getSoilLayer (int index) {
        return this.soilLayers.get (index);
    }

    public CalculationOutputType getCalculationOutputType () {
        return this.calculationOutputType;
    }

    public int getCalculationPointsCount () {
        return this.calculationPointsCount;
    }

    /**
     * Reflects both the shape of the reference line and any layer line that fell back to an
     * elastic shape.
     */
    public CalculationType getCalculationType () {
        return this.calculationType;
    }

    /**
     * Only counts are kept; the dates, percentages, loads and points themselves are not stored.
     */
    public int getConsolidationDatesCount () {
        return this.consolidationDatesCount;
    }

    public int getLoadsCount () {
        return this.loadsCount;
    }

    /**
     * Group 1 of the reference line, parsed with smartParseDouble.
     */
    public double getReferenceCotation () {
        return this.referenceCotation;
    }

	private final ArrayList<SoilLayer> soilLayers;
    private final double referenceCotation;
    private final int loadsCount, consolidationDatesCount, calculationPointsCount;
    private final CalculationType calculationType;
    private final CalculationOutputType calculationOutputType;

    /**
     * An immutable pair holding the first two numbers of one layer line.
     */
    public static class SoilLayer
    {

        /**
         * Private, so layers are created only by the enclosing decoder.
         */
        private SoilLayer (double baseCotation, double youngModulus) {
            this.baseCotation = baseCotation;
            this.youngModulus = youngModulus;
        }

        public double getBaseCotation () {
            return this.baseCotation;
        }

        public double getYoungModulus () {
            return this.youngModulus;
        }

		private final double baseCotation, youngModulus;
    }

}
