package com.garralix;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.garralix.GUIFactory.SmartNumberFormatter;

/**
 * Static helpers shared by the library and the program: arrays and collections, colours, text
 * measuring, number rounding and stack trace summaries.
 */
public class Tools {

    /**
     * One generator shared by all callers.
     */
    private static final Random RANDOM = new Random();

    /**
     * Relative tolerance of areApproximatelyEqual.
     */
    private static final double APPROXIMATION_TOLERANCE = 1E-9;

    /**
     * "&amp;" comes last, so "&amp;lt;" ends as the text "&lt;" instead of being decoded a second
     * time.
     */
    private static final String[][] HTML_ENTITIES = {
        {"&nbsp;", " "}, {"&lt;", "<"}, {"&gt;", ">"}, {"&quot;", "\""}, {"&apos;", "'"},
        {"&deg;", "\u00B0"}, {"&sup2;", "\u00B2"}, {"&sup3;", "\u00B3"}, {"&plusmn;", "\u00B1"},
        {"&le;", "\u2264"}, {"&ge;", "\u2265"}, {"&infin;", "\u221E"}, {"&times;", "\u00D7"},
        {"&Delta;", "\u0394"}, {"&Sigma;", "\u03A3"}, {"&Phi;", "\u03A6"}, {"&Omega;", "\u03A9"},
        {"&alpha;", "\u03B1"}, {"&beta;", "\u03B2"}, {"&gamma;", "\u03B3"}, {"&delta;", "\u03B4"},
        {"&epsilon;", "\u03B5"}, {"&eta;", "\u03B7"}, {"&theta;", "\u03B8"}, {"&lambda;", "\u03BB"},
        {"&mu;", "\u03BC"}, {"&nu;", "\u03BD"}, {"&pi;", "\u03C0"}, {"&rho;", "\u03C1"},
        {"&sigma;", "\u03C3"}, {"&tau;", "\u03C4"}, {"&phi;", "\u03C6"}, {"&chi;", "\u03C7"},
        {"&psi;", "\u03C8"}, {"&omega;", "\u03C9"}, {"&kappa;", "\u03BA"}, {"&xi;", "\u03BE"},
        {"&zeta;", "\u03B6"}, {"&iota;", "\u03B9"}, {"&amp;", "&"}};

    /**
     * Group 1 is "x" for a hexadecimal code and empty for a decimal one: "&#945;" and "&#x3B1;"
     * both give code 945.
     */
    private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

    protected Tools() {
    }

    // ---------------------------------------------------------------- text

    /**
     * Turns an HTML label into plain text: line breaks become spaces, tags are dropped and
     * entities (greek letters, &amp;nbsp;, numeric ones) become their characters.
     */
    public static String convertToPretty(final String html) {
        if (html == null) {
            return null;
        }
        // Tags are dropped before entities are decoded, so an escaped "&lt;b&gt;" survives as the
        // text "<b>".
        String s = html.replaceAll("(?i)<br\\s*/?>", " ").replaceAll("<[^>]*>", "");
        final Matcher matcher = NUMERIC_ENTITY.matcher(s);
        final StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            final int code = Integer.parseInt(matcher.group(2), matcher.group(1).isEmpty() ? 10 : 16);
            // quoteReplacement keeps a decoded "$" or "\" from being read as a group reference or
            // escape.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(code))));
        }
        matcher.appendTail(sb);
        s = sb.toString();
        // Named entities are replaced after the numeric ones; HTML_ENTITIES explains why "&amp;"
        // is last.
        for (final String[] entity : HTML_ENTITIES) {
            s = s.replace(entity[0], entity[1]);
        }
        return s;
    }

    public static double getStringWidth(final String string, final Font font, final FontRenderContext fontRenderContext) {
        return font.getStringBounds(string, fontRenderContext).getWidth();
    }

    public static Dimension2D getStringBounds(final String string, final Font font, final FontRenderContext fontRenderContext) {
        final Rectangle2D bounds = font.getStringBounds(string, fontRenderContext);
        return new Dimension2D(bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Counts the lines of a text file; an empty file has 0 lines.
     */
    public static int getLinesCount(final File file) throws IOException {
        // A last line without a line break still counts: "a\nb" has 2 lines, "a\n" has 1.
        int count = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            while (reader.readLine() != null) {
                count++;
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- numbers

    /**
     * Rounds the value the way the formatter displays it, so the stored value equals the shown
     * one (e.g. 1.23456 with "0.00" gives 1.23).
     */
    public static double truncateValue(final double value, final SmartNumberFormatter formatter) {
        // NaN and infinities are returned as they are, without going through the text form.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        try {
            // Formats with the formatter's pattern and parses the text back, so the result is
            // exactly the displayed value.
            return ((Number) formatter.stringToValue(formatter.getDecimalFormat().format(value))).doubleValue();
        } catch (final ParseException e) {
            // If the formatter cannot read its own text back, the value is left unrounded.
            return value;
        }
    }

    public static boolean areApproximatelyEqual(final double a, final double b) {
        // Covers equal infinities, whose difference would be NaN.
        if (a == b) {
            return true;
        }
        // Relative above 1, absolute below. 1E6 and 1E6 + 0.0005 are equal (tolerance 0.001),
        // while 0.1 and 0.1 + 2E-9 are not (tolerance 1E-9).
        return Math.abs(a - b) <= APPROXIMATION_TOLERANCE * Math.max(1d, Math.max(Math.abs(a), Math.abs(b)));
    }

    /**
     * True when a and b differ by at most the given (absolute) tolerance.
     */
    public static boolean areApproximatelyEqual(final double a, final double b, final double tolerance) {
        return a == b || Math.abs(a - b) <= tolerance;
    }

    /**
     * The value brought back between min and max.
     */
    public static double restrict(final double value, final double min, final double max) {
        // When min > max the result is min, and a NaN value passes through unchanged.
        return Math.max(min, Math.min(max, value));
    }

    public static double max(final double... values) {
        // No values give negative infinity, and a NaN among them makes the result NaN.
        double max = Double.NEGATIVE_INFINITY;
        for (final double value : values) {
            max = Math.max(max, value);
        }
        return max;
    }

    public static double min(final double... values) {
        // No values give positive infinity, and a NaN among them makes the result NaN.
        double min = Double.POSITIVE_INFINITY;
        for (final double value : values) {
            min = Math.min(min, value);
        }
        return min;
    }

    /**
     * The greatest of the selected elements by the comparator, or null when none is selected.
     */
    public static <T> T max(final Collection<? extends T> elements, final Comparator<? super T> comparator, final Selector<? super T> selector) {
        T max = null;
        for (final T element : elements) {
            // The comparison is strict, so among equal greatest elements the first met is kept.
            if (selector.shouldSelect(element) && (max == null || comparator.compare(element, max) > 0)) {
                max = element;
            }
        }
        return max;
    }

    /**
     * The smallest of the selected elements by the comparator, or null when none is selected.
     */
    public static <T> T min(final Collection<? extends T> elements, final Comparator<? super T> comparator, final Selector<? super T> selector) {
        T min = null;
        for (final T element : elements) {
            // Among equal smallest elements the first met is kept.
            if (selector.shouldSelect(element) && (min == null || comparator.compare(element, min) < 0)) {
                min = element;
            }
        }
        return min;
    }

    /**
     * Angle of the direction from p1 to p2, in radians between -PI and PI.
     */
    public static double getAbsoluteAngle(final Point2D p1, final Point2D p2) {
        // Example: p1 (0, 0) and p2 (0, 1) give PI / 2.
        return Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
    }

    /**
     * Reads a spinner or field value as a double, whatever Number type it holds.
     */
    public static double ensureToReturnDouble(final Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Accepts a decimal comma, so "1,5" gives 1.5. Null or non-numeric text throws
        // NumberFormatException.
        return Double.parseDouble(String.valueOf(value).trim().replace(',', '.'));
    }

    // ---------------------------------------------------------------- colours

    public static Color getRandomizedColor() {
        // Each channel is 0 to 255, and the colour is always opaque.
        return new Color(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }

    /**
     * A positive factor moves the colour toward white by that fraction, a negative one toward
     * black; the alpha is kept.
     */
    public static Color darkenOrLightenColor(final Color color, final float factor) {
        // Clamped so every channel stays within 0..255, as Color requires. Example: red 100 with
        // 0.5 gives 100 + 155 * 0.5 = 177.5, rounded to 178; with -0.5 it gives 50.
        final float f = Math.max(-1f, Math.min(1f, factor));
        final int target = f >= 0 ? 255 : 0;
        final float a = Math.abs(f);
        return new Color(Math.round(color.getRed() + (target - color.getRed()) * a),
                Math.round(color.getGreen() + (target - color.getGreen()) * a),
                Math.round(color.getBlue() + (target - color.getBlue()) * a), color.getAlpha());
    }

    public static Color getAlphaizedColor(final Color color, final int alpha) {
        // An alpha outside 0..255 makes Color throw IllegalArgumentException.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
    }

    /**
     * The colour made fully transparent.
     */
    public static Color getAlphaizedColor(final Color color) {
        return getAlphaizedColor(color, 0);
    }

    public static Color getMidColor(final Color color1, final Color color2) {
        // Integer division rounds down, so 0 and 255 give 127.
        return new Color((color1.getRed() + color2.getRed()) / 2, (color1.getGreen() + color2.getGreen()) / 2,
                (color1.getBlue() + color2.getBlue()) / 2, (color1.getAlpha() + color2.getAlpha()) / 2);
    }

    // ---------------------------------------------------------------- arrays and collections

    /**
     * The elements the selector keeps, in their order, in an array of the same type.
     */
    public static <T> T[] arrayAmong(final T[] array, final Selector<? super T> selector) {
        final ArrayList<T> selected = new ArrayList<T>();
        for (final T t : array) {
            if (selector.shouldSelect(t)) {
                selected.add(t);
            }
        }
        // The zero-length copy carries the input's runtime type, so the result is, for example, a
        // String[] rather than an Object[].
        return selected.toArray(Arrays.copyOf(array, 0));
    }

    /**
     * The constants of the set the selector keeps, in declaration order.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Enum<T>> T[] arrayAmong(final EnumSet<T> set, final Selector<? super T> selector) {
        // The set plus its complement holds every constant, so the enum class is found even when
        // the set is empty. Only an enum with no constants leaves it null.
        final EnumSet<T> all = EnumSet.copyOf(set);
        all.addAll(EnumSet.complementOf(set));
        final Class<T> enumClass = all.isEmpty() ? null : all.iterator().next().getDeclaringClass();
        final ArrayList<T> selected = new ArrayList<T>();
        for (final T t : set) {
            if (selector.shouldSelect(t)) {
                selected.add(t);
            }
        }
        return selected.toArray(enumClass == null ? (T[]) new Enum[0] : (T[]) Array.newInstance(enumClass, 0));
    }

    /**
     * Removes from the collection the elements the selector rejects and returns the same
     * collection.
     */
    public static <T> Collection<T> applyFilter(final Collection<T> collection, final Selector<? super T> selector) {
        // The collection's iterator must support remove; unmodifiable collections throw
        // UnsupportedOperationException.
        for (final Iterator<T> iterator = collection.iterator(); iterator.hasNext();) {
            if (!selector.shouldSelect(iterator.next())) {
                iterator.remove();
            }
        }
        return collection;
    }

    /**
     * A new array holding the elements in reverse order.
     */
    public static <T> T[] reverseArray(final T[] array) {
        // Copied only to get an array of the same runtime type; every slot is overwritten.
        final T[] reversed = Arrays.copyOf(array, array.length);
        for (int i = 0; i < array.length; i++) {
            reversed[i] = array[array.length - 1 - i];
        }
        return reversed;
    }

    public static int[] reverseArray(final int[] array) {
        final int[] reversed = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            reversed[i] = array[array.length - 1 - i];
        }
        return reversed;
    }

    /**
     * Index of the first element equal to the object, or -1.
     */
    public static int indexOf(final Object[] array, final Object object) {
        for (int i = 0; i < array.length; i++) {
            if (object == null ? array[i] == null : object.equals(array[i])) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(final Object[] array, final Object object) {
        return indexOf(array, object) != -1;
    }

    public static boolean contains(final int[] array, final int value) {
        for (final int i : array) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new array with the element added at the end, of the same array type.
     */
    public static <T> T[] append(final T[] array, final T element) {
        // Example: a length-3 array gives a length-4 one with the element at index 3.
        final T[] result = Arrays.copyOf(array, array.length + 1);
        result[array.length] = element;
        return result;
    }

    @SafeVarargs
    public static <T> ArrayList<T> listOf(final T... elements) {
        // Copied into an ArrayList, so unlike Arrays.asList the result can grow.
        return new ArrayList<T>(Arrays.asList(elements));
    }

    /**
     * Links every entry; the array is typed after the outputs' common class.
     */
    @SuppressWarnings("unchecked")
    public static <I, O> O[] linkFrom(final I[] entries, final Linker<? super I, O> linker) {
        final Object[] outputs = new Object[entries.length];
        // Null outputs are skipped. When no output is non-null, the array is an Object[].
        Class<?> commonClass = null;
        for (int i = 0; i < entries.length; i++) {
            outputs[i] = linker.link(entries[i]);
            if (outputs[i] != null) {
                Class<?> c = outputs[i].getClass();
                if (commonClass != null) {
                    // Climbs the new output's superclasses until one can hold the previous common
                    // class: Integer then Double gives Number. Only classes are tried, never
                    // interfaces, and Object always ends the climb.
                    while (!c.isAssignableFrom(commonClass)) {
                        c = c.getSuperclass();
                    }
                }
                commonClass = c;
            }
        }
        final O[] result = (O[]) Array.newInstance(commonClass == null ? Object.class : commonClass, entries.length);
        System.arraycopy(outputs, 0, result, 0, outputs.length);
        return result;
    }

    /**
     * The constant of the enum whose code (CodeableEnum.getCode) is the given one.
     *
     * @throws IllegalArgumentException when no constant has this code
     */
    public static <T extends Enum<T>> T findEnumValueWithCode(final Class<T> enumClass, final int code) {
        for (final T t : enumClass.getEnumConstants()) {
            // Every constant must implement CodeableEnum, or this cast throws ClassCastException.
            // The first constant with the code wins.
            if (((CodeableEnum) t).getCode() == code) {
                return t;
            }
        }
        throw new IllegalArgumentException("No " + enumClass.getSimpleName() + " has code " + code);
    }

    /**
     * Same as findEnumValueWithCode(Class, int), but gives the default value when no constant has
     * this code.
     */
    public static <T extends Enum<T>> T findEnumValueWithCode(final Class<T> enumClass, final int code, final T defaultValue) {
        try {
            return findEnumValueWithCode(enumClass, code);
        } catch (final IllegalArgumentException e) {
            // Only the not-found case is replaced; a ClassCastException still propagates.
            return defaultValue;
        }
    }

    /**
     * The rank-th object (from 0) of the given class among the objects and, depth first, the
     * children of those that are containers. With exactClass, subclasses do not count.
     *
     * @return null when there are not that many
     */
    public static <T> T findObjectOfClass(final Object[] objects, final Class<T> clazz, final boolean exactClass, final int rank) {
        final ArrayList<T> found = new ArrayList<T>();
        collectObjectsOfClass(objects, clazz, exactClass, rank, found);
        return found.size() > rank ? found.get(rank) : null;
    }

    private static <T> void collectObjectsOfClass(final Object[] objects, final Class<T> clazz, final boolean exactClass, final int rank, final ArrayList<T> found) {
        for (final Object object : objects) {
            // Stops once rank + 1 objects are found, so the rest is not visited.
            if (found.size() > rank) {
                return;
            }
            // An object is checked before its children, so a matching container ranks ahead of its
            // contents.
            if (object != null && (exactClass ? object.getClass() == clazz : clazz.isInstance(object))) {
                found.add(clazz.cast(object));
            }
            if (object instanceof Container) {
                final Component[] children = ((Container) object).getComponents();
                collectObjectsOfClass(children, clazz, exactClass, rank, found);
            }
        }
    }

    // ---------------------------------------------------------------- windows

    /**
     * Centres the window on the screen.
     */
    public static void center(final Window window) {
        window.setLocationRelativeTo(null);
    }

    // ---------------------------------------------------------------- throwables

    /**
     * The index-th frame of the throwable's stack as "Class.method(File.java:line)" with the
     * class's simple name; an empty text when the stack is not that deep.
     */
    public static String getSummarizedThrowableTrace(final Throwable throwable, final int index) {
        final StackTraceElement[] trace = throwable.getStackTrace();
        // An index out of range, negatives included, gives an empty text instead of throwing.
        if (index < 0 || index >= trace.length) {
            return "";
        }
        final StackTraceElement element = trace[index];
        final String className = element.getClassName();
        // Keeps the text after the last dot, so "a.b.Outer$Inner" gives "Outer$Inner". A missing
        // file name prints as "null".
        return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName() + "("
                + element.getFileName() + ":" + element.getLineNumber() + ")";
    }

    /**
     * The frames from index "from" to index "to" (both included) of the throwable's stack, one
     * per line; frames beyond the stack are left out.
     */
    public static String getStringifiedThrowableTrace(final Throwable throwable, final int from, final int to) {
        final StackTraceElement[] trace = throwable.getStackTrace();
        final StringBuilder sb = new StringBuilder();
        // A negative "from" starts at 0, and a "to" below "from" gives an empty text. Example:
        // from 1 to 3 gives 3 lines.
        for (int i = Math.max(0, from); i <= to && i < trace.length; i++) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            // Each line has the same form as a printStackTrace line.
            sb.append("\tat ").append(trace[i]);
        }
        return sb.toString();
    }
}
