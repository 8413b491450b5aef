package com.rentatix.metier.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * The coefficient table of the Fondprof criteria panel shows as many combinations as the variant's
 * coefficient set gives: for the editable manual set, the count chosen by the user, within 1..10.
 */
public class FondprofCoefficientSetTest {

	@Test
	public void manualSetShowsTheChosenCountOfCombinationsOnly() {
		Fondprof.FondprofVariant variant = Fondprof.createNewFondprof().getCurrentVariant();
		// a new variant starts in EC7, which takes the editable manual set
		assertSame(Fondprof.CoefficientSet.MANUEL, variant.getCoefficientSet());
		// MANUEL is a shared constant, so a count set here would carry into other tests. The
		// finally block puts the old count back.
		int count = variant.getManualCombinationsCount();
		try {
			variant.setManualCombinationsCount(3);
			assertEquals(3, variant.getCoefficientSet().getCombinations().length);
			// more than the ten combinations of the set: refused
			variant.setManualCombinationsCount(11);
			// The refused 11 leaves the last accepted count, 3.
			assertEquals(3, variant.getCoefficientSet().getCombinationsCount());
		} finally {
			variant.setManualCombinationsCount(count);
		}
	}

	@Test
	public void aClonedVariantKeepsTheNamedSetThatTheProjectFileStores() {
		Fondprof.FondprofVariant variant = Fondprof.createNewFondprof().getCurrentVariant();
		// The clone must keep the set by its name, written as the value attribute of
		// jeuCoefficient.
		assertEquals("MANUEL", variant.getClone().getCoefficientSet().getXMLForm("jeuCoefficient").getAttributeValue2("value"));
	}
}
