/*
 * Base for model objects that report edits to the current module, gated by one process-wide static
 * flag toggled through the static accessors.
 */
package com.rentatix.metier;

import com.rentatix.gui.MainFrame;

public abstract class AbstractModifiable {
	private static boolean userCurrentlyTheKing = false;

	protected AbstractModifiable() {
	}

	protected void setAsModified() {
		// While the flag is false, changes are not propagated.
		if (!userCurrentlyTheKing)
			return;

		try {
			// A NullPointerException anywhere in this call chain is ignored.
			MainFrame.getMainFrame().getCurrentModule().setAsModified();
		} catch (NullPointerException npe) {
		}
	}

	public static boolean isUserCurrentlyTheKing() {
		return userCurrentlyTheKing;
	}

	public static void setUserCurrentlyTheKing(boolean userCurrentlyTheKing) {
		AbstractModifiable.userCurrentlyTheKing = userCurrentlyTheKing;
	}
}
