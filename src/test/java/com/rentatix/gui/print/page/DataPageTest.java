package com.rentatix.gui.print.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.EmptyBlock;
import com.rentatix.gui.print.block.PictureBlock;
import com.garralix.Resource;

import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Layout of the blocks of a printed data page: one column under the title, and the blocks that
 * would pass the bottom of a portrait page go to the right column.
 */
public class DataPageTest {

    @BeforeClass
    public static void labels() {
        Resource.initialize("com.rentatix.gui.labels", Locale.FRANCE);
    }

    @Test
    public void blocksFillTheLeftColumnThenTheRightOne() {
        // pictures without an image are 300 x 300 placeholders
        Block first = new PictureBlock("image_1", null);
        Block second = new PictureBlock("image_2", null);
        // Tall enough that it cannot fit under the two pictures in the left column.
        Block empty = new EmptyBlock(300, 825);
        DataPage page = new DataPage(Arrays.asList(first, second, empty));

        assertEquals(PageFormat.PORTRAIT, page.getOrientation());
        // the 32-high title stands at y 40, each block 5 below the previous one
        assertEquals(40, first.getX());
        // 40 for the title's top, plus 32 for the title, plus 5 gives 77. Then 77 + 300 + 5 gives
        // 382.
        assertEquals(77, first.getY());
        assertEquals(40, second.getX());
        assertEquals(382, second.getY());
        // 652 + 825 passes the 963 of a portrait column: right column, below the title's height
        assertEquals(380, empty.getX());
        assertEquals(75, empty.getY());

        // a click is looked up among the laid out blocks
        assertSame(empty, page.getBlocUnder(500, 600));
        // y 682 is the second picture's bottom edge (382 + 300), which still counts as inside it.
        assertSame(second, page.getBlocUnder(40, 682));
        // x 350 lies in the gap between the left column (40 to 340) and the right one (from 380).
        assertNull(page.getBlocUnder(350, 100));
    }
}
