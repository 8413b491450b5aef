/*
 * Lists the physical quantities usable as isovalue keys; each constant supplies its own localized
 * display name through Resource labels, while getDebugName gives the constant name, which does not
 * depend on the language.
 */
package com.rentatix.gui.resultpanel;

import com.garralix.Resource;

/**
 * This enum represents the different physical quantity that the program can display in
 * gradient mode.
 * 
 * 
 */
public enum PhysicalQuantity implements AbstractIsovaluePanel.IsovalueKey {
	NONE {
        @Override
        public String toString() {
			return Resource.getLabel("aucune");
		}
	},
	FLECHE {
        @Override
        public String toString() {
			return Resource.getLabel("fleche");
		}
	},
	TASSEMENT {
        @Override
        public String toString() {
			return Resource.getLabel("tassements");
		}
	},
	REACTION {
        @Override
        public String toString() {
			return Resource.getLabel("reactions_sol");
		}
	},
	MOMENT_X {
        @Override
        public String toString() {
			return Resource.getLabel("moments_mx");
		}
	},
	MOMENT_Y {
        @Override
        public String toString() {
			return Resource.getLabel("moments_my");
		}
	},
	MOMENT_R {
        @Override
        public String toString() {
			return Resource.getLabel("moments_radiaux");
		}
	},
	MOMENT_T {
        @Override
        public String toString() {
			return Resource.getLabel("moments_tangentiels");
		}
	},
	EFFORT_TRANCHANT {
        @Override
        public String toString() {
			return Resource.getLabel("efforts_tranchants");
		}
	},
	REACTION_APPUIS_SURFACIQUES {
        @Override
        public String toString() {
			return Resource.getLabel("reaction_appuis_surfaciques");
		}
	};

	/**
	 * Declared abstract so that every constant must provide its own label; a new constant without
	 * a toString body will not compile.
	 */
	@Override
    abstract public String toString();

	@Override
	public String getDebugName() {
		// Returns the enum constant name, such as MOMENT_X, which stays the same whatever the
		// translated toString text is.
		return name();
	}
}
