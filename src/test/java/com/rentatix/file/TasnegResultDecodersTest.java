/*
 * Writes small .E01 and .E02 result files in a temporary folder and reads them with E01Decoder and
 * E02Decoder. The test checks that rows are counted and indexed separately by the type in their
 * first column.
 */
package com.rentatix.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tasneg results as TasnegResultPanel reads them: the .E01 constraints and the .E02 settlements,
 * each row filed by its first column (1 isolated pile, 2 pile in a group); reading stops at the
 * first empty line.
 */
public class TasnegResultDecodersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void constraintsAndSettlementsAreSplitByTypeUpToTheFirstEmptyLine() throws Exception {
        File e01 = folder.newFile("p[TN].E01");
        // The title padded with spaces comes back trimmed. Only the three rows before the empty
        // line count, two of type 1 and one of type 2, and the row at -2.00 after it is never
        // read. The last value, 3,5, is written with a comma and is read as 3.5 for tau.
        Files.writeString(e01.toPath(), "  titre  \nWed Nov 11 14:40:00 2009\n"
                + "1 0.00 0.0 20.0 10.0 0.0 2.0 0.1000 0.0\n"
                + "2 0.00 0.0 20.0 10.0 0.0 4.0 0.0500 0.0\n"
                + "1 -1.00 18.0 38.0 11.0 5.0 2.0 0.0900 3,5\n"
                + "\n"
                + "1 -2.00 36.0 56.0 12.0 10.0 2.0 0.0800 6.0\n");
        File e02 = folder.newFile("p[TN].E02");
        Files.writeString(e02.toPath(), "titre\nWed Nov 11 14:40:00 2009\n1 0.0 0.02\n1 -1.0 0.018\n2 0.0 0.01\n");

        E01Decoder constraints = new E01Decoder(e01);
        E02Decoder settlements = new E02Decoder(e02);

        assertEquals("titre", constraints.getCalculationTitle());
        assertEquals(2, constraints.getType1ConstraintsCount());
        assertEquals(1, constraints.getType2ConstraintsCount());
        // Column order traced on the row at -1.00: z is the 2nd value, sigma max the 4th (38.0),
        // gsf the 6th (5.0), dq moy the 7th (2.0) and tau the 9th.
        assertEquals(-1.0, constraints.getType1Constraint(1).getZ(), 0);
        assertEquals(38.0, constraints.getType1Constraint(1).getSigmaMax(), 0);
        assertEquals(5.0, constraints.getType1Constraint(1).getGsf(), 0);
        assertEquals(2.0, constraints.getType1Constraint(1).getDqMoy(), 0);
        assertEquals(3.5, constraints.getType1Constraint(1).getTau(), 0);
        assertEquals(4.0, constraints.getType2Constraint(0).getDqMoy(), 0);
        assertEquals(2, settlements.getType1SettlementsCount());
        assertEquals(-1.0, settlements.getType1Settlement(1).getZ(), 0);
        assertEquals(0.018, settlements.getType1Settlement(1).getT(), 0);
        assertEquals(0.01, settlements.getType2Settlement(0).getT(), 0);
    }
}
