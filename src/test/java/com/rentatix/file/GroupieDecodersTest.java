/*
 * Writes small result files into a temporary folder, feeds them to the Groupie decoders and checks
 * the values read back. The .sci test writes text lines out of order with an unreadable line among
 * them. The binary tests write .gp03 and .exp records with DataOutputStream next to a matching
 * text .gp02 file, then ask for results by load and pile pairs. Each binary test first creates a
 * new Groupie module with two piles.
 */
package com.rentatix.file;

import static org.junit.Assert.assertEquals;

import com.garralix.Resource;
import com.rentatix.metier.module.Groupie;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Groupie results as the result panels read them: the classic .sci head loads, and the Groupie+
 * binary records, found per load and pile from the element counts of the .gp02 file.
 */
public class GroupieDecodersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void labels() {
        // Loads the label bundle once for the class, in French, before any decoder is built.
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    @Test
    public void sciResultsAreSortedByCaseThenPileAndStopAtAnUnreadableLine() throws Exception {
        File sci = folder.newFile("p[GP].sci");
        // Each line holds a case, a pile, then six values in E format. The expected results keep
        // only the three lines before the unreadable fourth one, sorted by case then pile as
        // (1,1), (1,2), (2,1). The case 3 line after it is not read.
        Files.writeString(sci.toPath(),
                "2 1 .1000E+02 .0000E+00 .5000E+01 .0000E+00 .1000E+03 .0000E+00\n"
                + "1 2 .1100E+03 .2100E+02 .0000E+00 .0000E+00 .3100E+03 .0000E+00\n"
                + "1 1 .1000E+03 .2000E+02 .0000E+00 .0000E+00 .3000E+03 .0000E+00\n"
                + "not a result line\n"
                + "3 1 .1000E+03 .2000E+02 .0000E+00 .0000E+00 .3000E+03 .0000E+00\n");

        GroupieSCIDecoder decoder = new GroupieSCIDecoder(sci);

        assertEquals(3, decoder.getPileResultsCount());
        assertEquals(1, decoder.getPileResult(0).getCaseNumber());
        assertEquals(1, decoder.getPileResult(0).getPileNumber());
        // Value positions as the assertions read them: second is My, third is Ty, fifth is Tz. The
        // (1,1) line gives Tz 300, (1,2) gives My 21 and (2,1) gives Ty 5.
        assertEquals(300.0, decoder.getPileResult(0).getTz(), 0);
        assertEquals(2, decoder.getPileResult(1).getPileNumber());
        assertEquals(21.0, decoder.getPileResult(1).getMy(), 0);
        assertEquals(2, decoder.getPileResult(2).getCaseNumber());
        assertEquals(5.0, decoder.getPileResult(2).getTy(), 0);
    }

    @Test
    public void gp03RecordsAreFoundByLoadAndPileFromTheElementCounts() throws Exception {
        Groupie groupie = Groupie.createNewGroupie();
        groupie.createAndAddNewPile();
        groupie.createAndAddNewPile();
        // pile 1 has 1 element (3 records), pile 2 has 2 elements (6 records), for 2 loads
        int[] nel = { 1, 2 };
        File gp02 = folder.newFile("p[GP].gp02");
        // Each .gp02 line holds load, 0, pile, six numbers, then the pile's element count as the
        // last field. The counts are 1 for pile 1 and 2 for pile 2, matching nel.
        Files.writeString(gp02.toPath(), "1 0 1 1 2 3 4 5 6 1\n1 0 2 1 2 3 4 5 6 2\n2 0 1 1 2 3 4 5 6 1\n2 0 2 1 2 3 4 5 6 2\n");
        File gp03 = folder.newFile("p[GP].gp03");
        // Records are written load by load, pile by pile, with each pile's records back to back.
        // Reaching a given pair therefore means skipping the records of earlier pairs, counted
        // from the element counts.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(gp03))) {
            for (int load = 1; load <= 2; load++) {
                for (int pile = 1; pile <= 2; pile++) {
                    for (int record = 0; record < nel[pile - 1] * 3; record++) {
                        /**
                         * One record is four shorts (load, 0, pile, element number record / 3 +
                         * 1), then a double x = -record, then eight doubles equal to 100 * load +
                         * 10 * pile + record, then three shorts. That gives 8 + 8 + 64 + 6 = 86
                         * bytes.
                         */
                        out.writeShort(load);
                        out.writeShort(0);
                        out.writeShort(pile);
                        out.writeShort(record / 3 + 1);
                        out.writeDouble(-record);
                        for (int i = 0; i < 8; i++) {
                            out.writeDouble(100 * load + 10 * pile + record);
                        }
                        out.writeShort(0);
                        out.writeShort(1);
                        out.writeShort(0);
                    }
                }
            }
        }

        GP02Decoder gp02Decoder = new GP02Decoder(gp02);
        // Each request row is a {load, pile} pair, and result row i holds every record of pair i,
        // three per element.
        GP03Decoder.CotationResult[][] results = new GP03Decoder(gp03, gp02Decoder).getCotationResults(new int[][] { { 1, 2 }, { 2, 1 } });

        // For load 1, pile 2, two elements give 6 records. The last one, record 5, has x = -5 and
        // value 100 + 20 + 5 = 125.
        assertEquals(6, results[0].length);
        assertEquals(1, results[0][5].getLoadIndex());
        assertEquals(2, results[0][5].getPileIndex());
        assertEquals(-5.0, results[0][5].getX(), 0);
        assertEquals(125.0, results[0][5].getU1(), 0);
        // For load 2, pile 1, one element gives 3 records. Record 0 has value 200 + 10 + 0 = 210.
        assertEquals(3, results[1].length);
        assertEquals(2, results[1][0].getLoadIndex());
        assertEquals(1, results[1][0].getPileIndex());
        assertEquals(210.0, results[1][0].getW1(), 0);
    }

    @Test
    public void expRecordsAreFoundWhateverTheOrderOfTheRequests() throws Exception {
        Groupie groupie = Groupie.createNewGroupie();
        groupie.createAndAddNewPile();
        groupie.createAndAddNewPile();
        File gp02 = folder.newFile("p[GP].gp02");
        Files.writeString(gp02.toPath(), "1 0 1 1 2 3 4 5 6 1\n1 0 2 1 2 3 4 5 6 1\n2 0 1 1 2 3 4 5 6 1\n2 0 2 1 2 3 4 5 6 1\n");
        File exp = folder.newFile("p[GP].exp");
        // An .exp record is four shorts then ten equal doubles, 8 + 80 = 88 bytes. Every pile here
        // has one element, so each pair has 3 records.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(exp))) {
            for (int load = 1; load <= 2; load++) {
                for (int pile = 1; pile <= 2; pile++) {
                    for (int record = 0; record < 3; record++) {
                        out.writeShort(load);
                        out.writeShort(0);
                        out.writeShort(pile);
                        out.writeShort(1);
                        for (int i = 0; i < 10; i++) {
                            out.writeDouble(100 * load + 10 * pile + record);
                        }
                    }
                }
            }
        }

        // The pairs are requested in reverse file order, load 2 pile 2 before load 1 pile 1, so
        // each pair must be found no matter which request came before it.
        EXPDecoder.CotationResult[][] results = new EXPDecoder(exp, new GP02Decoder(gp02)).getCotationResults(new int[][] { { 2, 2 }, { 1, 1 } });

        // x is the first double. Record 0 of load 2, pile 2 gives 200 + 20 + 0 = 220, and record 2
        // of load 1, pile 1 gives 100 + 10 + 2 = 112.
        assertEquals(220.0, results[0][0].getX(), 0);
        assertEquals(1, results[1][2].getLoadIndex());
        assertEquals(1, results[1][2].getPileIndex());
        assertEquals(112.0, results[1][2].getX(), 0);
    }
}
