package com.rentatix.metier.module;
import com.garralix.Resource;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;

import javax.swing.text.Style;

/**
 * Fondprof carries the EC7 pile-category tables: weighting factors by combination, soil maxima and
 * alpha coefficients, and display notes per soil.
 */
public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable2<Fondprof, Fondprof.FondprofImporter> {

	/**
	 * Immutable pairing of display text and a Swing Style. All the shared constants below are
	 * built with the same style object, so changing that style's attributes changes how every one
	 * of them renders and how they compare.
	 */
	public static class Comment {
		private final String message;
		private final Style style;
		/**
		 * Neither argument is checked. A null message or style is accepted here and only fails
		 * later in equals.
		 */
		public Comment(String m, Style s) {
			message = m;
			style = s;
		}
		public String getMessage() {
			return message;
		}
		public Style getStyle() {
			return style;
		}
		/**
		 * The other Comment's message and style are dereferenced, not this one's. Comparing
		 * against a Comment built with a null message or style therefore throws
		 * NullPointerException, while a null argument just returns false.
		 */
		public boolean equals(Object obj) {
			if(!(obj instanceof Comment))
				return false;
			Comment anotherComment = (Comment) obj;
			// Messages are compared as exact text, so a difference in punctuation or markup makes
			// two notes unequal.
			if(!anotherComment.message.equals(message))
				return false;
			// Styles are compared with AttributeSet.isEqual, so two distinct Style objects with
			// the same attributes count as equal. Style is a mutable attribute set, so an equal
			// pair can become unequal if either style is changed afterwards.
			if(!anotherComment.style.isEqual(style))
				return false;
			return true;
		}
	}

	/**
	 * toString gives the display label with spaces and slashes. The constant name is a separate
	 * identifier.
	 */
	public static enum EC7ReferenceStandard implements XMLEnumExportable<EC7ReferenceStandard> {
		NF_EN_1536 {
			@Override
			public String toString() {
				return "NF EN 1536";
			}
		},
		NF_EN_12699 {
			@Override
			public String toString() {
				return "NF EN 12699";
			}
		},
		/**
		 * NF EN 1536/14199/12699
		 */
		NF_EN_1536_14199_12699 {
			@Override
			public String toString() {
				return "NF EN 1536/14199/12699";
			}
		};
	}

	/**
	 * This enum has exactly four constants. Every weighting chain in this file tests all four and
	 * falls back to NaN, which therefore happens only for null.
	 */
	public static enum EC7Combination {
		ELS_QP {
			@Override
			public String toString() {
				return "ELS-QP";
			}
		},
		ELS_CARAC {
			@Override
			public String toString() {
				return "ELS-CARAC";
			}
		},
		ELU_FOND {
			@Override
			public String toString() {
				return "ELU-FOND";
			}
		},
		ELU_ACC {
			@Override
			public String toString() {
				return "ELU-ACC";
			}
		};
	}

	/**
	 * toString returns the bare category number, so "10" and "1" differ only by the digit count.
	 * Compare constants, not strings.
	 */
	public static enum EC7PileCategory implements XMLEnumExportable<EC7PileCategory> {
		/**
		 * Category 1 holds the full weighting tables that most other categories reuse by
		 * delegation. Keep these tables complete for all four combinations.
		 */
		_1 {
			@Override
			public String toString() {
				return "1";
			}
			// Pile classes by category: categories 1 to 5, 17 and 18 are class 1; 6 is class 2; 7
			// and 8 are class 3; 9 to 12 are class 4; 13 is class 5; 14 and 15 are class 6; 16 is
			// class 7; 19 and 20 are class 8.
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				// The label key follows the pattern cat_N_ec7 for category N. Renaming a constant
				// does not rename the key, and the lookup runs on each call instead of being
				// cached.
				return Resource.getLabel("cat_1_ec7");
			}
			// This abbreviation is free text. Some categories return several abbreviations
			// separated by commas, so callers must not treat it as a single code.
			@Override
			public String getAbbreviation() {
				return "FS";
			}
			// Categories 1 to 6 use NF EN 1536, 7 to 16 use NF EN 12699, and 17 to 20 use the
			// combined standard.
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			// Only categories 1, 2 and 5 return true here.
			@Override
			public boolean isLengthyPilePossible() {
				return true;
			}
			// This is the reference shaft-weighting table. Categories 2 to 6 delegate to it
			// directly, and category 7 and its delegates use it too. Any edit here changes those
			// categories as well. Within each branch the four values rise from ELS_QP through
			// ELS_CARAC and ELU_FOND to ELU_ACC. Anchorage in chalk always gives lower factors
			// than anchorage elsewhere, and the pressiometer gives higher factors than the
			// penetrometer.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							// EC7Combination has exactly four constants, so the final else
							// returning NaN is reached only when combination is null. The same
							// holds for every combination chain in this file.
							if(combination==EC7Combination.ELS_QP)
								return 0.503;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.615;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.719;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.791;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.413;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.505;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.590;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.649;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.490;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.599;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.700;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.770;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.399;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.488;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.570;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.627;
							else
								return Double.NaN;
						}
					}
				}
				else {//à l'arrachement
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.303;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.413;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.565;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.618;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.250;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.340;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.465;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.509;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.293;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.399;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.545;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.597;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.242;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.331;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.452;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.495;
							else
								return Double.NaN;
						}
					}
				}
			}
			// In compression, the ultimate-state tip factors (ELU_FOND, ELU_ACC) equal the shaft
			// factors of the same branch. The serviceability tip factors are lower. For example,
			// pressiometer outside chalk gives 0.359 here against 0.503 for the shaft at ELS_QP.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.359;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.439;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.719;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.791;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.295;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.361;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.590;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.649;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.350;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.428;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.700;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.770;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.285;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.348;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.570;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.627;
							else
								return Double.NaN;
						}
					}
				}
				else {//à l'arrachement
					// Under uplift the tip factor is 0.0 for every combination, whatever the test
					// type or anchorage. Categories 2 to 6 delegate here and reach this branch.
					// Categories 7, 10 and 17 also reach it through their uplift fallback, so a
					// non-zero value here would change the uplift tip factor for every category.
					if(combination==EC7Combination.ELS_QP)
						return 0.0;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.0;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.0;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.0;
					else
						return Double.NaN;
				}
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				// The pressiometric classification splits intermediate soils into a clayey and a
				// sandy tendency. Here both share the clays/silts value. The penetrometric
				// overload below has a single SOLS_INTERMEDIAIRES constant.
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				// For alpha, the clayey intermediate tendency is grouped with clays/silts and the
				// sandy tendency with sands/gravels, unlike getQsMax above.
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.1;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.6;
				else
					return Double.NaN;
			}
			// Every listed soil gets the same one-element array. A null or unlisted soil gets an
			// empty array, never null.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// A new array is built on each call, so a caller may modify it without
					// affecting later calls. The element itself is a shared constant.
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
			// The penetrometric maxima match the pressiometric ones soil for soil. Intermediate
			// soils take the clays/silts value.
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			// Penetrometric alpha values are smaller than the pressiometric ones for the same soil
			// in this category. For example, clays/silts give 0.55 here against 1.1.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.4;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.5;
				else
					return Double.NaN;
			}
			// This uses the penetrometric double-sharp note, matching the pressiometric overload
			// above.
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 2 shares category 1's weighting and pile class. It differs in label,
		 * abbreviation and soil values.
		 */
		_2 {
			@Override
			public String toString() {
				return "2";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_2_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FB";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return true;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				// Delegation calls category 1's override at call time, when all constants already
				// exist. This forward-looking use of another constant is therefore fine inside a
				// method body.
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.6;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.4;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.5;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 3 is the first in the list that does not allow a lengthy pile.
		 */
		_3 {
			@Override
			public String toString() {
				return "3";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_3_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FTP";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Categories 3 to 6 reuse category 1's shaft table unchanged.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 3 has no value for weathered or fragmented rock. That branch returns NaN,
			// the same as an unlisted soil.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.5;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// Category 3 attaches no note to any soil. Every branch, including the fallback,
			// returns an empty array.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.35;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.25;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 4 shares category 1's weighting. Its soil tables differ from category 3.
		 */
		_4 {
			@Override
			public String toString() {
				return "4";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_4_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FTR";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 4 has no value for weathered or fragmented rock. As in category 3, that
			// branch returns NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.25;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.7;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// Category 4 attaches no note to any soil, so every branch returns an empty array.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// The marl and marly limestone value of 0.13 is far below the neighbouring values and
			// below the 1.4 used by categories 1 and 2. Check it against the source table before
			// relying on it.
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.8;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.75;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.13;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 5 lists several abbreviations in one comma-separated string.
		 */
		_5 {
			@Override
			public String toString() {
				return "5";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_5_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FSR, FBR, PU";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return true;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 5 gives a pressiometric maximum only for clays/silts and both
			// intermediate-soil tendencies. Every other soil returns NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// Here the sandy intermediate soil returns NaN even though getQsMax above returns 90
			// for it. A finite maximum for a soil does not imply a finite alpha for the same
			// category.
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.3;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.3;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
			// In the penetrometric table only clays/silts and intermediate soils have a maximum.
			// Sands/gravels and the harder materials return NaN.
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_SHARP_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 6 is the first category mapped to pile class 2.
		 */
		_6 {
			@Override
			public String toString() {
				return "6";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._2;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_6_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "FTC, FTCD";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 170;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.5;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.8;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.6;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.6;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// Category 6 returns its own note for every listed soil.
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 200;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.75;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.9;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1.25;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.5;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_6};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 7 is the first category under NF EN 12699 and the base table for class 3 to
		 * class 7 piles.
		 */
		_7 {
			@Override
			public String toString() {
				return "7";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._3;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_7_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "VM";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _1.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Only compression differs from category 1. Category 7 uses the category 1 shaft (Qs)
			// compression table for the tip (Qp) as well, so its Qp factors are higher at
			// serviceability. For example, getPonderationOnQp(true, true, false, ELS_QP) gives
			// 0.503 here against 0.359 for category 1. Categories 8, 9, 11, 12, 13, 14 and 16
			// delegate here, so editing this table changes all of them.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(pressiometerTest) {//essai pressiométrique
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.503;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.615;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.719;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.791;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.413;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.505;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.590;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.649;
							else
								return Double.NaN;
						}
					}
					else {//essai au pénétromètre
						if(!anchorInChalk) {//ancrage ailleurs que dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.490;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.599;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.700;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.770;
							else
								return Double.NaN;
						}
						else {//ancrage dans la craie
							if(combination==EC7Combination.ELS_QP)
								return 0.399;
							else if(combination==EC7Combination.ELS_CARAC)
								return 0.488;
							else if(combination==EC7Combination.ELU_FOND)
								return 0.570;
							else if(combination==EC7Combination.ELU_ACC)
								return 0.627;
							else
								return Double.NaN;
						}
					}
				}
				else //à l'arrachement
					return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Weathered or fragmented rock returns NaN here and in the other tables of category 7.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 130;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 200;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 1.9;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.9;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.7;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.7;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// Category 7 returns its own note for every listed soil.
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.15;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1.45;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.75;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.6;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_7};
				}
				else
					return new Comment[0];
			}
		},
		_8 {
			@Override
			public String toString() {
				return "8";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._3;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_8_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "VT";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				// Category 8 reuses category 7 for both shaft and tip, so it also ends up at
				// category 1's shaft table.
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.6;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			// Category 8 attaches no note to any soil, so every branch returns an empty array.
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.3;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.35;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.45;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[0];
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[0];
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Categories 9 to 12 attach the star note to every soil.
		 */
		_9 {
			@Override
			public String toString() {
				return "9";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_9_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BPF, BPR";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				// For example, getPonderationOnQs(true, false, true, ELU_ACC) goes through
				// category 7 to category 1 and returns 0.627.
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 130;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.1;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.45;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 10 has its own compact weighting tables and no chalk anchorage.
		 */
		_10 {
			@Override
			public String toString() {
				return "10";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_10_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BE";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			// Chalk anchorage is not allowed for category 10. Its weighting tables also ignore the
			// anchorInChalk flag, so passing true does not change the result.
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Unlike category 1, this table depends only on the loading direction and the
			// combination. pressiometerTest and anchorInChalk are ignored, so the same four
			// factors apply to both test types and both anchorages. Categories 15 and 17 delegate
			// here, and categories 18, 19 and 20 reach it through category 17.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(combination==EC7Combination.ELS_QP)
						return 0.289;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.354;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.413;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.455;
					else
						return Double.NaN;
				}
				else {//à l'arrachement
					if(combination==EC7Combination.ELS_QP)
						return 0.212;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.289;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.395;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.433;
					else
						return Double.NaN;
				}
			}
			// The compression tip factors match the compression shaft factors above, combination
			// for combination. Uplift falls back to category 1, which yields 0.0.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(combination==EC7Combination.ELS_QP)
						return 0.289;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.354;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.413;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.455;
					else
						return Double.NaN;
				}
				else //à l'arrachement
					return _1.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// In both soil tables of category 10, weathered or fragmented rock is left as NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 170;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 260;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 2;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 1.9;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.6;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// Array order is significant if the caller shows notes in sequence: the star
					// note comes before the category note.
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 170;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 260;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.2;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1.45;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.5;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 11 has the highest chalk maximum among the class 4 categories.
		 */
		_11 {
			@Override
			public String toString() {
				return "11";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_11_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BM";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 260;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.4;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 260;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.6;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 1;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 12 uses 50 as the chalk maximum, lower than the other soils in both tables.
		 */
		_12 {
			@Override
			public String toString() {
				return "12";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._4;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_12_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BAF";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.8;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.4;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.5;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.2;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.85;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 13 is the only category mapped to pile class 5.
		 */
		_13 {
			@Override
			public String toString() {
				return "13";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._5;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_13_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "BAO";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// From category 13 onward, weathered or fragmented rock has values again instead of
			// NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.7;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.5;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// Categories 13, 14 and 16 attach the star note first, then the sharp note.
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.6;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.5;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.25;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 0.95;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 14 uses the same weighting as category 7 but carries its own soil values.
		 */
		_14 {
			@Override
			public String toString() {
				return "14";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._6;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_14_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "HB";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 1.1;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 1;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 0.9;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 130;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.65;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.7;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.2;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 0.95;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 0.85;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 15 takes both weighting tables from category 10.
		 */
		_15 {
			@Override
			public String toString() {
				return "15";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._6;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_15_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "HBi";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			// Categories 15 and 17 to 20 also forbid chalk anchorage.
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _10.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _10.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 15 uses the same soil values as category 19, in both the maximum and the
			// alpha tables.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 2.7;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.9;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.4;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1.35;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.6;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 2;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 1.1;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.25;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.25;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 16 is the only category mapped to pile class 7.
		 */
		_16 {
			@Override
			public String toString() {
				return "16";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._7;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_16_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "PP";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return true;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _7.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 90;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 0.9;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 0.8;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 0.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.2;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.2;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PRESSIOMETRICAL_STAR_STAR,COMMENT_PRESSIOMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 50;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 90;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 90;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 0.45;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 0.55;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 0.2;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 1.25;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 1.15;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_PENETROMETRICAL_STAR_STAR,COMMENT_PENETROMETRICAL_SHARP};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 17 is the first under the combined reference standard, and its tip factor is
		 * zero in compression.
		 */
		_17 {
			@Override
			public String toString() {
				return "17";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_17_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "M1";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Category 17 takes its shaft factors from category 10, which ignores the test type
			// and chalk anchorage. Categories 18, 19 and 20 reach the same table through this
			// method, so all four depend on the table in category 10.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _10.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// In compression the tip factor is 0.0 for all four combinations. In uplift it goes
			// through category 10 and then category 1, which also give 0.0. So this method returns
			// 0.0 for any non-null combination and NaN only for null. Categories 18, 19 and 20
			// delegate here and inherit that.
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				if(pileLoading) {//en compression
					if(combination==EC7Combination.ELS_QP)
						return 0.0;
					else if(combination==EC7Combination.ELS_CARAC)
						return 0.0;
					else if(combination==EC7Combination.ELU_FOND)
						return 0.0;
					else if(combination==EC7Combination.ELU_ACC)
						return 0.0;
					else
						return Double.NaN;
				}
				else //à l'arrachement
					return _10.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 17 defines no pressiometric maximum for any soil. Every branch returns NaN,
			// and only the comment list below carries information.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// Categories 17 and 18 carry only their shared note, even though none of their
					// soil values are defined.
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
			// Like the pressiometric table, every penetrometric maximum here is NaN.
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
		},
		_18 {
			@Override
			public String toString() {
				return "18";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._1;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_18_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "M2";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			// Category 18 delegates to category 17, which in turn delegates to category 10 for the
			// shaft.
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 18 returns NaN for every soil. It differs from category 17 only in its
			// label, abbreviation and shared comment.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return Double.NaN;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return Double.NaN;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] { COMMENT_CATEGORY_17_18};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Categories 19 and 20 are the only ones mapped to pile class 8.
		 */
		_19 {
			@Override
			public String toString() {
				return "19";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._8;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_19_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "PIGU, MIGU";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Unlike category 17, category 19 defines values for every listed soil. Only null or
			// an unlisted soil gives NaN.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 2.7;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 2.9;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.4;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.4;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					// Categories 19 and 20 carry the shared note for categories 10, 15, 19 and 20
					// without the star note that categories 10 and 15 add.
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 380;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 320;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 320;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1.35;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 1.6;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 2;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 1.1;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.25;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.25;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		},
		/**
		 * Category 20 shares category 19's weighting through category 17. Only its soil values
		 * differ.
		 */
		_20 {
			@Override
			public String toString() {
				return "20";
			}
			@Override
			public EC7PileClass getPileClass() {
				return EC7PileClass._8;
			}
			@Override
			public String getTechnicalImplementation() {
				return Resource.getLabel("cat_20_ec7");
			}
			@Override
			public String getAbbreviation() {
				return "PIRS, MIRS";
			}
			@Override
			public EC7ReferenceStandard getReferenceStandard() {
				return EC7ReferenceStandard.NF_EN_1536_14199_12699;
			}
			@Override
			public boolean isAnchorInChalkPossible() {
				return false;
			}
			@Override
			public boolean isLengthyPilePossible() {
				return false;
			}
			@Override
			public double getPonderationOnQs(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQs(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			@Override
			public double getPonderationOnQp(boolean pileLoading, boolean pressiometerTest, boolean anchorInChalk, EC7Combination combination) {
				return _17.getPonderationOnQp(pileLoading, pressiometerTest, anchorInChalk, combination);
			}
			// Category 20 has the largest maxima in the file, up to 500 for weathered or
			// fragmented rock.
			@Override
			public double getQsMax(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 200;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES)
					return 440;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 440;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 440;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 500;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
					return 3.4;
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
					return 3.8;
				else if(soil==EC7PressiometricalSoilType.CRAIE)
					return 3.1;
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 3.1;
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 3.1;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PressiometricalSoilType soil) {
				if(soil==EC7PressiometricalSoilType.ARGILE_LIMONS||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.SABLES_GRAVES||soil==EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
			@Override
			public double getQsMax(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 200;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 440;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 440;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 440;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 500;
				else
					return Double.NaN;
			}
			@Override
			public double getAlphaPs(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS)
					return 1.7;
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
					return 2.05;
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES)
					return 2.65;
				else if(soil==EC7PenetrometricalSoilType.CRAIE)
					return 1.4;
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
					return 2.9;
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
					return 2.9;
				else
					return Double.NaN;
			}
			@Override
			public Comment[] getQslComments(EC7PenetrometricalSoilType soil) {
				if(soil==EC7PenetrometricalSoilType.ARGILE_LIMONS) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.SABLES_GRAVES) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.CRAIE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else if(soil==EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
					return new Comment[] {COMMENT_CATEGORY_10_15_19_20};
				}
				else
					return new Comment[0];
			}
		};

		/**
		 * Every constant must override each of these. getPonderationOnQs, getPonderationOnQp and
		 * the two getQslComments overloads are overridden by all twenty constants as well.
		 */
		public abstract EC7PileClass getPileClass();
		public abstract String getTechnicalImplementation();
		public abstract String getAbbreviation();
		public abstract EC7ReferenceStandard getReferenceStandard();
		public abstract boolean isAnchorInChalkPossible();
		public abstract boolean isLengthyPilePossible();
		/**
		 * A NaN result means no value is defined for that soil in that category. NaN propagates
		 * through any arithmetic and makes every comparison false, so callers must test
		 * Double.isNaN before using the result.
		 */
		public abstract double getQsMax(EC7PressiometricalSoilType soil);
		public abstract double getAlphaPs(EC7PressiometricalSoilType soil);
		public abstract double getQsMax(EC7PenetrometricalSoilType soil);
		public abstract double getAlphaPs(EC7PenetrometricalSoilType soil);

		/**
		 * These constants are static fields of the enum, so Java assigns them only after all
		 * twenty constants have been built. A constant body that read one of them while being
		 * constructed would see null. They are read only inside methods, which run later, so every
		 * returned array holds non-null entries.
		 */
		private static final Comment COMMENT_PRESSIOMETRICAL_STAR_STAR				= new Comment("*/**:applicable avec des coefficients inférieurs.",Resources.headerStyle);
		/**
		 * This message and its style match COMMENT_PENETROMETRICAL_SHARP exactly, so
		 * Comment.equals treats the two as equal. Code that removes duplicate comments by equals
		 * would merge them.
		 */
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP					= new Comment("#:applicable si le fruit n'est pas dévié de plus de 4% par rapport à la verticale.",Resources.headerStyle);
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP_SHARP			= new Comment("#/##:applicable si le fruit n'est pas dévié de plus de 4% par rapport à la verticale et avec des coefficients inférieurs.",Resources.headerStyle);
		/**
		 * The reduction named in this message is text only. Nothing in this file applies it to
		 * getQsMax or getAlphaPs.
		 */
		private static final Comment COMMENT_PENETROMETRICAL_STAR_STAR				= new Comment("*/**:applicable avec 10% de réduction sur les valeurs de q<sub>s</sub>.",Resources.headerStyle);
		private static final Comment COMMENT_PENETROMETRICAL_SHARP					= new Comment("#:applicable si le fruit n'est pas dévié de plus de 4% par rapport à la verticale.",Resources.headerStyle);
		private static final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP			= new Comment("#/##:applicable si le fruit n'est pas dévié de plus de 4% par rapport à la verticale et avec 10% de réduction sur les valeurs de q<sub>s</sub>.",Resources.headerStyle);
		private static final Comment COMMENT_CATEGORY_6 							= new Comment("Méthode jugée risquée : on mobilise plus de 2/3 du frottement axial pour équilibrer les efforts de pointe.",Resources.headerStyle);
		private static final Comment COMMENT_CATEGORY_7 							= new Comment("Méthode jugée pas assez sécurisante : on mobilise plus de 5/6 du frottement axial pour équilibrer les efforts de pointe.",Resources.headerStyle);
		/**
		 * This message contains inline sub tags. Whatever displays the message must treat them as
		 * markup, or the tags appear literally.
		 */
		private static final Comment COMMENT_CATEGORY_10_15_19_20	 				= new Comment("La valeur de q<sub>s</sub> correspond à un frottement latéral moyen mobilisable le long de l'ensemble des terrains présents entre le terrain de référence et la craie.",Resources.headerStyle);
		private static final Comment COMMENT_CATEGORY_17_18	 						= new Comment("Difficulté de réalisation du fut : risque de dépollution insuffisante du forage qui conduirait à une baisse de la valeur du frottement latéral.",Resources.headerStyle);

	}

}
