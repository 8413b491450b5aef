package com.rentatix.gui.print.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rentatix.gui.tablemodel.PolygonTableModel;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Polygon;
import com.garralix.Resource;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A table too long for a page column is printed as several table blocks, each with the header row.
 */
public class TableBlockTest {

    @BeforeClass
    public static void labels() {
        // Loaded once for the class, before any block is built.
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    /**
     * Point i is (i, 2i), one row of the model for each point.
     */
    private static PolygonTableModel polygonOf(int points) {
        Polygon polygon = new Polygon();
        for (int i = 0; i < points; i++) {
            polygon.addPoint(new PointXYZ(i, 2 * i, 0));
        }
        return new PolygonTableModel(polygon);
    }

    @Test
    public void longTableIsSplitIntoRankedBlocks() {
        // 3 rows a block, one of them the header: 5 points give 2 + 2 + 1
        TableBlock[] blocks = TableBlock.truncateTableBlocks("polygone", polygonOf(5), 3);

        // With 2 data rows a block, 5 points need ceil(5 / 2) = 3 blocks, each ranked out of 3.
        assertEquals(3, blocks.length);
        assertEquals(" (1/3)", blocks[0].getAdditionalRank());
        assertEquals(" (3/3)", blocks[2].getAdditionalRank());
        // 15 a row, header included, and 20 for the title
        assertEquals(3 * 15 + 20, blocks[0].getHeight());
        assertEquals(3 * 15 + 20, blocks[1].getHeight());
        assertEquals(2 * 15 + 20, blocks[2].getHeight());
    }

    @Test
    public void shortTableStaysOneBlockWithoutRank() {
        TableBlock[] blocks = TableBlock.truncateTableBlocks("polygone", polygonOf(2), 3);

        assertEquals(1, blocks.length);
        // A table that fits in one block gets no rank at all: null, not " (1/1)".
        assertNull(blocks[0].getAdditionalRank());
    }
}
