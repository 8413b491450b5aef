/*
 * Unit tests for the Tools helpers: rounding a value to what a decimal formatter shows, finding an
 * enum constant by its code with or without a fallback, turning HTML labels into plain text, and
 * filtering an enum set into a typed array. A small enum with gapped codes serves the lookup and
 * array tests.
 */
package com.garralix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.EnumSet;

import org.junit.Test;

public class ToolsTest {

    /**
     * Codes 1, 4 and 9 differ from the ordinals 0, 1 and 2, so a lookup by ordinal would fail
     * these tests.
     */
    private enum Coded implements CodeableEnum {
        ONE(1), FOUR(4), NINE(9);

        private final int code;

        Coded(final int code) {
            this.code = code;
        }

        @Override
        public int getCode() {
            return code;
        }
    }

    @Test
    public void truncateValueKeepsWhatTheFormatterShows() {
        // The expected 1.24 from 1.23656 and -0.0013 from -0.00126 show that the value is rounded
        // to the digits shown, not cut. NaN must come back as NaN, which assertEquals on doubles
        // treats as equal.
        assertEquals(1.24, Tools.truncateValue(1.23656, GUIFactory.DECIMAL_FORMATTER_00), 0);
        assertEquals(-0.0013, Tools.truncateValue(-0.00126, GUIFactory.DECIMAL_FORMATTER_0000), 0);
        assertEquals(Double.NaN, Tools.truncateValue(Double.NaN, GUIFactory.DECIMAL_FORMATTER_00), 0);
    }

    @Test
    public void enumValueIsFoundByItsCodeNotItsOrdinal() {
        assertSame(Coded.FOUR, Tools.findEnumValueWithCode(Coded.class, 4));
        // Code 2 matches no constant, so the given default NINE is returned; without a default the
        // same lookup throws.
        assertSame(Coded.NINE, Tools.findEnumValueWithCode(Coded.class, 2, Coded.NINE));
        try {
            Tools.findEnumValueWithCode(Coded.class, 2);
            fail("an unknown code must be refused");
        } catch (final IllegalArgumentException expected) {
            // the decoders rely on this to leave the value unchanged
        }
    }

    @Test
    public void htmlLabelsBecomePlainText() {
        assertEquals("\u03B1pieu-sol = 2 (kPa)", Tools.convertToPretty("<html>&alpha;<sub>pieu-sol</sub> = 2&nbsp;(kPa)</html>"));
    }

    @Test
    public void arrayAmongAnEnumSetIsTypedAndInDeclarationOrder() {
        // The selector drops FOUR, and the result keeps the set's order ONE, NINE. Assigning the
        // result to Coded[] would throw if an Object[] came back.
        final Coded[] kept = Tools.arrayAmong(EnumSet.allOf(Coded.class), new Selector<Coded>() {
            @Override
            public boolean shouldSelect(final Coded t) {
                return t != Coded.FOUR;
            }
        });
        assertArrayEquals(new Coded[] {Coded.ONE, Coded.NINE}, kept);
    }
}
