/*
 * Regex fragments that the decoders concatenate into whole-line patterns. TAB requires whitespace
 * between fields, while OPTIONAL_TAB allows it at the line ends. Each fragment with a capturing
 * group adds to the group numbers read after matching.
 */
package com.rentatix.file;

public interface CodecConstants {
    public static final String TAB = "\\s+";
    public static final String SLASH = "(/)";
    public static final String OPTIONAL_TAB = "\\s*";
    public static final String CHAINE = "(\"?.*\"?)";
    public static final String DATE = "(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)";
    public static final String ENTIER_POSITIF = "(\\d+)";
    public static final String VALEUR_ENTRE_GUILLEMETS = "\"\\s*(\\d+)\"";
    @Deprecated
    public static final String DOUBLE = "(\\+|\\-)?(\\d*\\.\\d+|\\d+\\.\\d*)((e|E)(\\+|\\-){0,1}\\d+){0,1}";
    public static final String DOUBLE_SIMPLE = "(\\-?\\d+\\.\\d+)";
    public static final String DOUBLE_SCIENTIFIQUE = "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)";
    /**
     * One capturing group that accepts a signed integer or decimal with a point or comma and an
     * optional exponent, plus Infinity, NaN, #VALUE! and runs of asterisks.
     */
    public static final String MIXED = "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
    public static final String FAMILY = "([A-Z]|[a-z]|0)";
    public static final String TAB_CHARACTER = "\t";
    public static final String SLASH_CHARACTER = "/";
}
