/*
 * Reads a line-based calculation file of pile and soil-layer settings into one Fondprof model.
 * FDPDecoder checks that the file exists and gives a reader over it to FDPDecoderEngine, whose
 * constructor does all the parsing. The engine reads lines in a fixed order: title, pile flags,
 * pile size, reference cotation, layer count, one line per layer, an optional marker, stop
 * criteria and profile correction. It matches each line as a whole against a regex of
 * whitespace-separated numeric tokens and writes the values into the current variant. A line that
 * does not match raises a DecodingException that carries the line.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Fondprof;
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
 * Decoder for one file on disk; the file must exist before its content is handed to the parsing
 * engine.
 */
public class FDPDecoder extends Decoder
{
    /**
     * super(src) runs before the existence check, and a missing file raises
     * IllegalArgumentException rather than DecodingException.
     */
    public FDPDecoder(File src) throws DecodingException, IOException
    {
        super(src);
        if(!src.exists())
            throw new IllegalArgumentException("file must exist : " + src.getAbsolutePath());
        // All parsing happens inside the engine constructor, so a malformed line surfaces from
        // this constructor as a DecodingException.
        new FDPDecoderEngine(new InputStreamReader(new FileInputStream(src)));
    }

    /**
     * Parses from any Reader, so callers can feed content that does not come from a file.
     */
    public static class FDPDecoderEngine
    {
        /**
         * Model filled during parsing; every setting read goes into its current variant.
         */
        private final Fondprof f;

        public FDPDecoderEngine(Reader src) throws DecodingException, IOException
        {
            BufferedReader r = new BufferedReader(src);
            f = Fondprof.createNewFondprof();
            String tmp = r.readLine();
            // The optional quotes around .* make this check accept almost any title line, and the
            // title text is not stored; the step only consumes the first line.
            Pattern p = Pattern.compile("(\"?.*\"?)");
            Matcher m = p.matcher(tmp);
            if(!m.matches())
                throw new DecodingException("Error when reading the calculation title", tmp);
            tmp = r.readLine();
            // Each token takes an optional sign, digits with a dot or comma as decimal separator
            // ("12", "3,5", ".5"), an optional exponent, or signed Infinity, NaN, #VALUE! or a run
            // of asterisks. Because matches() must cover the whole line, the line must hold
            // exactly three tokens.
            p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            m = p.matcher(tmp);
            if(!m.matches())
                throw new DecodingException("Error when reading the pile informations", tmp);
            // A first flag of 0 means circular, while the other two flags are set only for exactly
            // 1: "0 0 1" gives a circular pile that is not micropieu and is refoulant.
            f.getCurrentVariant().getPile().setCircular(smartParseInteger(m.group(1)) == 0);
            f.getCurrentVariant().getPile().setMicropieu(smartParseInteger(m.group(2)) == 1);
            f.getCurrentVariant().getPile().setRefoulant(smartParseInteger(m.group(3)) == 1);
            tmp = r.readLine();
            // The layout of the size line depends on the circular flag just set: one value, the
            // diameter, or two values, the perimeter and then the section.
            if(f.getCurrentVariant().getPile().isCircular())
            {
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the pile size", tmp);
                f.getCurrentVariant().setPileDiameter(smartParseDouble(m.group(1)));
            }
            else
            {
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the pile size", tmp);
                f.getCurrentVariant().setPilePerimeter(smartParseDouble(m.group(1)));
                f.getCurrentVariant().setPileSection(smartParseDouble(m.group(2)));
            }
            // Stays 1 unless a later line supplies a count, and a value of 1 turns off the step
            // computation further down.
            int steps = 1;
            tmp = r.readLine();
            // The two-value form "reference steps" is tried first; a single reference value is the
            // fallback.
            p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            m = p.matcher(tmp);
            if(!m.matches())
            {
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the reference cotation", tmp);
            }
            else
                steps = smartParseInteger(m.group(2));
            // group(1) is the reference in both forms, because m refers to whichever matcher last
            // matched.
            f.getCurrentVariant().getTerrain().setReferenceCotation(smartParseDouble(m.group(1)));
            tmp = r.readLine();
            // A single value is just the layer count, with the calculation framework defaulting to
            // FASCICULE_62.
            p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            m = p.matcher(tmp);
            if(!m.matches())
            {
                // Four-value form: the layer count, a steps count that replaces any read earlier,
                // and a framework flag; the fourth value is not read. "3 11 1 0" gives 3 layers,
                // 11 steps and DTU_13_2.
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the soil layers count", tmp);
                steps = smartParseInteger(m.group(2));
                f.getCurrentVariant().setCadreCalcul(smartParseInteger(m.group(3)) == 1? Fondprof.CadreCalcul.DTU_13_2 : Fondprof.CadreCalcul.FASCICULE_62);
            }
            else
            {
                f.getCurrentVariant().setCadreCalcul(Fondprof.CadreCalcul.FASCICULE_62);
            }
            // Taken from whichever form matched, since the count is the first token in both.
            int layers = smartParseInteger(m.group(1));
            for(int i = 0; i < layers; i++)
            {
                tmp = r.readLine();
                // Five tokens per layer: cotation, limit pressure, lateral friction and
                // pressiometric bearing coefficient; the fifth is not read.
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the soil informations", tmp);
                // Settings go to getLastSoilLayer, so the layer has to be added at its cotation
                // before the setters run.
                f.getCurrentVariant().getTerrain().addSoilLayerAtCotation(smartParseDouble(m.group(1)));
                f.getCurrentVariant().getTerrain().getLastSoilLayer().setLimitPressure(smartParseDouble(m.group(2)));
                f.getCurrentVariant().getTerrain().getLastSoilLayer().setLateralFriction(smartParseDouble(m.group(3)));
                f.getCurrentVariant().getTerrain().getLastSoilLayer().setPressiometricalBearingCoefficient(smartParseDouble(m.group(4)));
                // Both rho factors start at 1 and change only if the profile correction block
                // below is active.
                f.getCurrentVariant().getTerrain().getLastSoilLayer().setRhoP(1);
                f.getCurrentVariant().getTerrain().getLastSoilLayer().setRhoS(1);

            }
            // The step is the drop from the reference cotation to the last layer's cotation,
            // divided by steps - 1: a reference of 0, a last cotation of -10 and 11 steps give
            // 1.0. With steps left at 1 the divisor would be zero, so the step is not set.
            if(steps != 1)
                f.getCurrentVariant().setPasCalcul((f.getCurrentVariant().getTerrain().getReferenceCotation()
                    - f.getCurrentVariant().getTerrain().getCotationAt(f.getCurrentVariant().getTerrain().getSoilLayerCount() - 1)) / (steps - 1));
            tmp = r.readLine();
            boolean rentatix = false;
            // A line equal to "@rentatix1.2@" after trimming, in any case, marks the later layout;
            // the criteria line then follows it. Without the marker, this same line is read as the
            // criteria.
            if(tmp.trim().toLowerCase().equals("@rentatix1.2@"))
            {
                tmp = r.readLine();
                rentatix = true;
            }
            p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            m = p.matcher(tmp);
            if(!m.matches())
                throw new DecodingException("Error when reading the stop criteria properties", tmp);
            // The first code chooses the pile criterion and the kind of imposed value; the second
            // chooses the coefficient combination below.
            int critPile = smartParseInteger(m.group(1));
            int critSol = smartParseInteger(m.group(2));
            // The integer code is turned into a Criterion constant through the Tools lookup.
            f.getCurrentVariant().setCriterion((Fondprof.Criterion) Tools.findEnumValueWithCode(Fondprof.Criterion.class, critPile));
            tmp = r.readLine();
            double value = 0;
            // A blank line leaves the imposed value at 0.
            if(!tmp.trim().isEmpty())
            {
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the stop criteria value", tmp);
                value = smartParseDouble(m.group(1));
            }
            // Code 0 sets an imposed stress and 1 an imposed load; any other code, including 2,
            // sets an imposed length.
            if(critPile == 0)
                f.getCurrentVariant().setContrainteImposee(value);
            else if(critPile == 1)
                f.getCurrentVariant().setChargeImposee(value);
            else
                f.getCurrentVariant().setLongueurImposee(value);
            // A combination is chosen only for codes below 2, so a length criterion keeps the
            // variant's current combination.
            if(critPile < 2)
            {
                // Soil codes 1 to 4 map to combinations 3, 4, 2 and 1, and any other code maps to
                // 0; for example, critSol 3 selects getCombinations()[2].
                if(f.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62)
                {
                    if(critSol == 1)
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[3]);
                    else if(critSol == 2)
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[4]);
                    else if(critSol == 3)
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[2]);
                    else if(critSol == 4)
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[1]);
                    else
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[0]);
                }
                else
                {
                    // Under DTU_13_2 only soil code 5 selects combination 1, and every other code
                    // selects combination 0.
                    if(critSol == 5)
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[1]);
                    else
                        f.getCurrentVariant().setSelectedCombination(f.getCurrentVariant().getCoefficientSet().getCombinations()[0]);
                }
            }
            // The two layouts differ: without the marker the activation line comes right away and
            // its values line holds two tokens; with the marker, 18 lines come first and the
            // values line holds four tokens.
            if(!rentatix)
            {
                tmp = r.readLine();
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the profile correction activation value", tmp);
                // An activation value of 1 means a line of rhoP and rhoS values follows; any other
                // value leaves every layer at 1.
                if(smartParseInteger(m.group(1)) == 1)
                {
                    tmp = r.readLine();
                    p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    m = p.matcher(tmp);
                    if(!m.matches())
                        throw new DecodingException("Error when reading the profile correction values", tmp);
                    double rhop, rhos;
                    rhop = smartParseDouble(m.group(1));
                    rhos = smartParseDouble(m.group(2));
                    // The same pair replaces the defaults on every layer read above.
                    for(int i = 0; i < f.getCurrentVariant().getTerrain().getSoilLayerCount(); i++)
                    {
                        f.getCurrentVariant().getTerrain().getSoilLayerAt(i).setRhoP(rhop);
                        f.getCurrentVariant().getTerrain().getSoilLayerAt(i).setRhoS(rhos);
                    }
                }
            }
            else
            {
                // skip the 18 lines preceding the profile correction block
                for(int i = 0; i < 18; i++)
                {
                    r.readLine();
                }
                tmp = r.readLine();
                p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                m = p.matcher(tmp);
                if(!m.matches())
                    throw new DecodingException("Error when reading the profile correction activation value", tmp);
                if(smartParseInteger(m.group(1)) == 1)
                {
                    tmp = r.readLine();
                    // Four tokens are required, but only the first two are used as rhoP and rhoS.
                    p = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    m = p.matcher(tmp);
                    if(!m.matches())
                        throw new DecodingException("Error when reading the profile correction values", tmp);
                    double rhop, rhos;
                    rhop = smartParseDouble(m.group(1));
                    rhos = smartParseDouble(m.group(2));
                    for(int i = 0; i < f.getCurrentVariant().getTerrain().getSoilLayerCount(); i++)
                    {
                        f.getCurrentVariant().getTerrain().getSoilLayerAt(i).setRhoP(rhop);
                        f.getCurrentVariant().getTerrain().getSoilLayerAt(i).setRhoS(rhos);
                    }
                }
            }
            // Closing the BufferedReader also closes the reader it wraps, and with it the file
            // stream.
            r.close();
        }
    }
}
