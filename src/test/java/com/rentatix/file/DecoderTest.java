package com.rentatix.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

/**
 * The number and date forms the engines write and every decoder reads through Decoder.
 */
public class DecoderTest {

    @Test
    public void numbersInTheEnginesForms() {
        // A decimal comma is read like a point.
        assertEquals(2.5, Decoder.smartParseDouble("2,5"), 0);
        // A mantissa without a leading digit and a signed exponent: -0.12 x 10^2 = -12.
        assertEquals(-12.0, Decoder.smartParseDouble("-.12E+02"), 0);
        // an overflowed Fortran field and a spreadsheet error are no numbers
        assertTrue(Double.isNaN(Decoder.smartParseDouble("*****")));
        assertTrue(Double.isNaN(Decoder.smartParseDouble("#VALUE!")));
        // counts written as reals
        assertEquals(6, Decoder.smartParseInteger(".6E+01"));
    }

    @Test
    public void engineDateWithASpacePaddedDay() {
        Calendar calendar = Calendar.getInstance();
        // The day is padded with a space to two characters, hence the double space.
        calendar.setTime(Decoder.smartParseDate("Sun Nov  8 14:40:00 2009"));
        assertEquals(8, calendar.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.NOVEMBER, calendar.get(Calendar.MONTH));
        assertEquals(14, calendar.get(Calendar.HOUR_OF_DAY));
        // An unreadable date gives null, not an exception.
        assertNull(Decoder.smartParseDate("not a date"));
    }
}
