package com.rentatix.metier.module;
import com.rentatix.gui.GUIConstants;
import com.garralix.Resource;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;

import javax.swing.text.Style;

/**
 * Module holding one or more FondprofVariant entries, exported and imported as XML through
 * FondprofImporter. The nested enums hold the fixed EC7 tables that the variants refer to.
 */
public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable2<Fondprof, Fondprof.FondprofImporter> {

	/**
	 * Soil types for the pressiometric method. Each type maps to one EC7PressiometricalCurve, and
	 * several types share a curve: both clay-leaning types use Q1, both sand-leaning types use Q2.
	 */
	public enum EC7PressiometricalSoilType implements XMLEnumExportable<EC7PressiometricalSoilType> {
		ARGILE_LIMONS {
			// This returns the text stored under the resource key, not the constant name. Do not
			// use it to identify the constant.
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},
		SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1b");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},
		SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2b");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},
		SABLES_GRAVES {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},
		CRAIE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_3");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q3;
			}
		},
		MARNE_ET_CALCAIRE_MARNEUX {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_4");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q4;
			}
		},
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_5");
			}

			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q5;
			}
		};

		public abstract EC7PressiometricalCurve getCurve();
	}

	/**
	 * Each curve is a fixed set of three coefficients A, B and C. Q4 and Q5 share C = 3, and Q2
	 * and Q5 share A = 0.01, so a coefficient alone does not identify a curve.
	 */
	public enum EC7PressiometricalCurve {
		Q1 {
			public double getA() {
				return 0.003;
			}

			public double getB() {
				return 0.04;
			}

			public double getC() {
				return 3.5;
			}
			
			public String toString() {
				return "Q1";
			}
		},
		Q2 {
			public double getA() {
				return 0.01;
			}

			public double getB() {
				return 0.06;
			}

			public double getC() {
				return 1.2;
			}
			
			public String toString() {
				return "Q2";
			}
		},
		Q3 {
			public double getA() {
				return 0.007;
			}

			public double getB() {
				return 0.07;
			}

			public double getC() {
				return 1.3;
			}
			
			public String toString() {
				return "Q3";
			}			
		},
		Q4 {
			public double getA() {
				return 0.008;
			}

			public double getB() {
				return 0.08;
			}

			public double getC() {
				return 3;
			}
			
			public String toString() {
				return "Q4";
			}			
		},
		Q5 {
			public double getA() {
				return 0.01;
			}

			public double getB() {
				return 0.08;
			}

			public double getC() {
				return 3;
			}
			
			public String toString() {
				return "Q5";
			}			
		};

		public abstract double getA();

		public abstract double getB();

		public abstract double getC();
	}

	/**
	 * Soil types for the penetrometric method. CRAIE, MARNE_ET_CALCAIRE_MARNEUX and
	 * ROCHE_ALTEREE_OU_FRAGMENTEE all use curve Q2 with KcMin 0.15. Only the curve and the KcMin
	 * value set them apart from SOLS_INTERMEDIAIRES, which uses Q2 with 0.2.
	 */
	public enum EC7PenetrometricalSoilType implements XMLEnumExportable<EC7PenetrometricalSoilType> {
		ARGILE_LIMONS {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_1");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q1;
			}

			public double getKcMin() {
				return 0.3d;
			}
		},
		SOLS_INTERMEDIAIRES {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_2");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.2d;
			}
		},
		SABLES_GRAVES {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_3");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q3;
			}

			public double getKcMin() {
				return 0.1d;
			}
		},
		CRAIE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_4");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.15d;
			}
		},
		MARNE_ET_CALCAIRE_MARNEUX {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_5");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.15d;
			}
		},
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_6");
			}

			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			public double getKcMin() {
				return 0.15d;
			}
		};

		public abstract EC7PenetrometricalCurve getCurve();

		public abstract double getKcMin();
	}

	/**
	 * All three curves share B = 0.1. Only A and C differ between them.
	 */
	public enum EC7PenetrometricalCurve {
		Q1 {
			public double getA() {
				return 1.8e-3;
			}

			public double getB() {
				return 0.1;
			}

			public double getC() {
				return 0.4;
			}
			
			public String toString() {
				return "Q1";
			}
		},
		Q2 {
			public double getA() {
				return 1.5e-3;
			}

			public double getB() {
				return 0.1;
			}

			public double getC() {
				return 0.25;
			}
			
			public String toString() {
				return "Q2";
			}
		},
		Q3 {
			public double getA() {
				return 1.2e-3;
			}

			public double getB() {
				return 0.1;
			}

			public double getC() {
				return 0.15;
			}
			
			public String toString() {
				return "Q3";
			}
		};

		public abstract double getA();

		public abstract double getB();

		public abstract double getC();
	}

	/**
	 * The toString text uses hyphens while name() uses underscores. For example,
	 * EC7Combination.valueOf("ELS-QP") throws IllegalArgumentException, so map displayed text back
	 * to a constant through name().
	 */
	public enum EC7Combination {
		ELS_QP {
			public String toString() {
				return "ELS-QP";
			}
		},
		ELS_CARAC {
			public String toString() {
				return "ELS-CARAC";
			}
		},
		ELU_FOND {
			public String toString() {
				return "ELU-FOND";
			}
		},
		ELU_ACC {
			public String toString() {
				return "ELU-ACC";
			}
		};
	}

	/**
	 * Immutable pair of a display message and the text style used to render it.
	 */
	public static class Comment {
		private final String message;
		private final Style style;

		public Comment(final String message, final Style style) {
			this.message = message;
			this.style = style;
		}

		public String getMessage() {
			return message;
		}

		public Style getStyle() {
			return style;
		}

		/**
		 * Messages are compared with String.equals and styles with Style.isEqual, so two
		 * separately built comments with the same text and attributes are equal. A null argument,
		 * or any other type, gives false. A null message or style on the argument throws
		 * NullPointerException.
		 */
		public boolean equals(final Object obj) {
			if (!(obj instanceof Comment)) {
				return false;
			}
			Comment anotherComment = (Comment) obj;
			if (!anotherComment.message.equals(message)) {
				return false;
			}
			if (!anotherComment.style.isEqual(style)) {
				return false;
			}
			return true;
		}
	}

	public enum EC7PileCategory implements XMLEnumExportable<EC7PileCategory> {
		;

		/**
		 * Every constant added here must implement all the abstract methods below. The
		 * pressiometric and penetrometric overloads of getQsMax, getAlphaPs and getQslComments are
		 * chosen by the argument's enum type, so both families need an answer.
		 */
		public abstract EC7PileClass getPileClass();

		public abstract String getTechnicalImplementation();

		public abstract String getAbbreviation();

		public abstract EC7ReferenceStandard getReferenceStandard();

		public abstract boolean isAnchorInChalkPossible();
		
		public abstract boolean isLengthyPilePossible();

		public abstract double getPonderationOnQs(
				final boolean anchorInChalk, 
				final boolean lengthyPile, 
				boolean secondaryPressiometricalSoil,
				final EC7Combination combination);
		
		public abstract double getPonderationOnQp(
				final boolean anchorInChalk, 
				final boolean lengthyPile, 
				final boolean secondaryPressiometricalSoil,
				final EC7Combination combination);

		public abstract double getQsMax(final EC7PressiometricalSoilType soilType);

		public abstract double getAlphaPs(final EC7PressiometricalSoilType soilType);

		public abstract Comment[] getQslComments(final EC7PressiometricalSoilType soilType);

		public abstract double getQsMax(final EC7PenetrometricalSoilType soilType);

		public abstract double getAlphaPs(EC7PenetrometricalSoilType soilType);

		public abstract Comment[] getQslComments(final EC7PenetrometricalSoilType soilType);

		/**
		 * These labels are looked up once, when the enum class is initialised, so a later change
		 * in the active resources will not reach them. The enum toString methods do reach such a
		 * change, because they call Resource.getLabel on every call.
		 */
		private static final Comment COMMENT_PRESSIOMETRICAL_STAR_STAR = new Comment(Resource.getLabel("comment_pressiometrical_star_star"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP = new Comment(Resource.getLabel("comment_pressiometrical_sharp"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP_SHARP = new Comment(Resource.getLabel("comment_pressiometrical_sharp_sharp"),GUIConstants.RED_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_A = new Comment(Resource.getLabel("comment_pressiometrical_a"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_B = new Comment(Resource.getLabel("comment_pressiometrical_b"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_C = new Comment(Resource.getLabel("comment_pressiometrical_c"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_D = new Comment(Resource.getLabel("comment_pressiometrical_d"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_E = new Comment(Resource.getLabel("comment_pressiometrical_e"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_PRESSIOMETRICAL_F = new Comment(Resource.getLabel("comment_pressiometrical_f"),GUIConstants.NORMAL_STYLE);
		
		/**
		 * Each penetrometric comment is the same object as its pressiometric twin. They match
		 * under both == and equals, and they print the same text.
		 */
		private static final Comment COMMENT_PENETROMETRICAL_STAR_STAR = COMMENT_PRESSIOMETRICAL_STAR_STAR;
		private static final Comment COMMENT_PENETROMETRICAL_SHARP = COMMENT_PRESSIOMETRICAL_SHARP;
		private static final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP = COMMENT_PRESSIOMETRICAL_SHARP_SHARP;
		private static final Comment COMMENT_PENETROMETRICAL_A = COMMENT_PRESSIOMETRICAL_A;
		private static final Comment COMMENT_PENETROMETRICAL_B = COMMENT_PRESSIOMETRICAL_B;
		private static final Comment COMMENT_PENETROMETRICAL_C = COMMENT_PRESSIOMETRICAL_C;
		private static final Comment COMMENT_PENETROMETRICAL_D = COMMENT_PRESSIOMETRICAL_D;
		private static final Comment COMMENT_PENETROMETRICAL_E = COMMENT_PRESSIOMETRICAL_E;
		private static final Comment COMMENT_PENETROMETRICAL_F = COMMENT_PRESSIOMETRICAL_F;

		private static final Comment COMMENT_CATEGORY_6 = new Comment(Resource.getLabel("comment_category_6"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_CATEGORY_7 = new Comment(Resource.getLabel("comment_category_7"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_CATEGORY_10_15_19_20 = new Comment(Resource.getLabel("comment_category_10_15_19_20"),GUIConstants.NORMAL_STYLE);
		private static final Comment COMMENT_CATEGORY_17_18 = new Comment(Resource.getLabel("comment_category_17_18"),GUIConstants.NORMAL_STYLE);
	}

	/**
	 * The toString text differs from name(): NF_EN_1536 prints as "NF EN 1536". Passing that text
	 * to valueOf throws IllegalArgumentException.
	 */
	public enum EC7ReferenceStandard implements XMLEnumExportable<EC7ReferenceStandard> {
		NF_EN_1536 {
			public String toString() {
				return "NF EN 1536";
			}
		},
		NF_EN_12699 {
			public String toString() {
				return "NF EN 12699";
			}
		},
		NF_EN_1536_14199_12699 {
			public String toString() {
				return "NF EN 1536/14199/12699";
			}
		};
	}

}
