package com.rentatix.metier.module;

import com.rentatix.gui.GUIConstants;
import com.garralix.Resource;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;

import javax.swing.text.Style;

/**
 * Module typed on its nested FondprofVariant and exported through XMLExportable2 with
 * FondprofImporter. The body below declares the Comment type and the EC7 pile class table.
 */
public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable2<Fondprof, Fondprof.FondprofImporter> {

    /**
     * A message paired with the Swing Style it is shown in. Both fields are final, but the Style
     * object itself can still be changed through its own methods.
     */
    public static class Comment {
        private final String message;

        private final Style style;

        public Comment(String message, Style style) {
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
         * Two comments are equal when their message strings are equal and their styles hold equal
         * attributes under AttributeSet.isEqual. So two distinct Style objects with the same
         * attributes make the comments equal. Any non-Comment argument, null included, gives
         * false.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Comment)) return false;

            Comment anotherComment = (Comment) obj;
            // The other comment's message must not be null, or this line throws
            // NullPointerException. A null message on this side only makes the result false.
            if (!anotherComment.message.equals(this.message)) return false;
            // Likewise, the other comment's style must not be null here.
            if (!anotherComment.style.isEqual(this.style)) return false;
            return true;
        }
    }

    /*
     * EC7 pile classes: each class gives its pile categories and, per soil type,
     * the maximum kp and kc values together with the notes that apply to them.
     */
    public static enum EC7PileClass implements XMLEnumExportable<EC7PileClass> {
        /**
         * Class 1 holds pile categories 1 to 5, 17 and 18. Across the eight classes, categories 1
         * to 20 each appear in exactly one class. Keep it that way when moving a category, or it
         * will be listed under two classes or none.
         */
        _1 {
            @Override
            public String toString() {
                return "1 - " + Resource.getLabel("classe_1_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                // A new array is built on every call, so callers may reorder or overwrite it
                // without affecting other callers.
                return new EC7PileCategory[]{
                        EC7PileCategory._1,
                        EC7PileCategory._2,
                        EC7PileCategory._3,
                        EC7PileCategory._4,
                        EC7PileCategory._5,
                        EC7PileCategory._17,
                        EC7PileCategory._18
                };
            }

            // Clays and clayey intermediate soils share one limit, as do sands and sandy
            // intermediate soils. Chalk, marl and altered rock share 1.45. The same pairing by
            // soil holds in every class.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.45d;
                }
                // Reached for a null soil type or any type not listed above. NaN then spreads
                // through later arithmetic, and every comparison with it is false, so callers must
                // check with Double.isNaN.
                return Double.NaN;
            }

            // The notes come in display order: C first, then B, then A for altered rock only. The
            // Comment objects are shared constants, but the array is new on each call.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    // Altered or fragmented rock is the only soil that adds note A, and in every
                    // class A comes last.
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B,
                            COMMENT_KP_MAX_A
                    };
                }
                // An unknown or null soil type gives an empty array rather than null, so callers
                // can loop over the result without a check.
                return new Comment[]{};
            }

            // The penetrometric table has one intermediate-soil row, where the pressiometric table
            // splits it into clayey and sandy rows. That gives six soil rows here against seven
            // for kp.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.2d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.3d;
                }
                return Double.NaN;
            }

            // These notes use the KP names, but COMMENT_KC_MAX_C and COMMENT_KC_MAX_B are the very
            // same objects, so the result matches the other classes' kc lists. Only altered rock
            // takes the kc-specific note A.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 2 holds the single pile category 6.
         */
        _2 {
            @Override
            public String toString() {
                return "2 - " + Resource.getLabel("classe_2_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._6
                };
            }

            // Sands reach 1.65, above clays at 1.3. Altered rock, at 2.0, is the highest value in
            // this class.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.3d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.3d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.65d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.65d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.6d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.6d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 2.0d;
                }
                return Double.NaN;
            }

            // Classes 2, 3 and 4 carry note C alone, except for altered rock, which adds A. They
            // have no B note and no sharp note.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // Kc falls from 0.45 for clays to 0.25 for sands, and the three rock-like soils share
            // 0.3.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.45d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.25d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.3d;
                }
                return Double.NaN;
            }

            // Same pattern as the kp notes of this class, with the kc-specific note A for altered
            // rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 3 holds pile categories 7 and 8.
         */
        _3 {
            @Override
            public String toString() {
                return "3 - " + Resource.getLabel("classe_3_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._7,
                        EC7PileCategory._8
                };
            }

            // Sands and sandy intermediate soils at 3.2 are the largest kp in the whole table.
            // Across all classes kp spans 1.0 to 3.2.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.55d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.55d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 3.2d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 3.2d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 2.35d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    // Here marl drops to 2.1 while chalk stays at 2.35. This is one of the places
                    // where chalk and marl do not share a value, so they must not be merged into
                    // one branch.
                    return 2.1d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 2.1d;
                }
                return Double.NaN;
            }

            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // Clays, intermediate soils and sands all reach 0.50, which is the largest kc in the
            // table. Across all classes kc spans 0.15 to 0.50.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.50d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.50d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.50d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.35d;
                }
                return Double.NaN;
            }

            // Note C for every listed soil, plus the kc note A for altered rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }

        },
        /**
         * Class 4 holds pile categories 9 to 12.
         */
        _4 {
            @Override
            public String toString() {
                return "4 - " + Resource.getLabel("classe_4_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._9,
                        EC7PileCategory._10,
                        EC7PileCategory._11,
                        EC7PileCategory._12
                };
            }

            // Chalk, marl and altered rock share 2.3. Sands at 3.1 are just under the class 3
            // peak.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.35d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.35d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 2.3d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 2.3d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 2.3d;
                }
                return Double.NaN;
            }

            // Same note pattern as classes 2 and 3.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // Every soil except clays (0.45) shares 0.40.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.45d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.40d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.40d;
                }
                return Double.NaN;
            }

            // Note C for every listed soil, plus the kc note A for altered rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 5 holds the single pile category 13.
         */
        _5 {
            @Override
            public String toString() {
                return "5 - " + Resource.getLabel("classe_5_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._13
                };
            }

            // Clays at 1.0 share the lowest kp in the table with class 7. Altered rock at 1.2 sits
            // below chalk and marl at 1.4.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.9d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.9d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.4d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.4d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.2d;
                }
                return Double.NaN;
            }

            // From class 5 through class 7, the sharp note takes the place of note B and always
            // comes second, after C.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // The three rock-like soils share 0.15, the lowest kc value.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.30d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.25d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.15d;
                }
                return Double.NaN;
            }

            // Same layout as the kp notes: C, then the sharp note, with kc note A last for altered
            // rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 6 holds pile categories 14 and 15.
         */
        _6 {
            @Override
            public String toString() {
                return "6 - " + Resource.getLabel("classe_6_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._14,
                        EC7PileCategory._15
                };
            }

            // In this class marl (2.2) is above chalk (1.7), and altered rock (1.5) is below both.
            // The three rock-like rows therefore all differ here.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.2d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.2d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 3.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.7d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 2.2d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.5d;
                }
                return Double.NaN;
            }

            // C, then the sharp note, with A added for altered rock.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // Clays, intermediate soils and sands share 0.4. Chalk is at 0.35, and marl and rock
            // share 0.2.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.4d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.2d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.2d;
                }
                return Double.NaN;
            }

            // C, then the sharp kc note, with kc note A added for altered rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 7 holds the single pile category 16.
         */
        _7 {
            @Override
            public String toString() {
                return "7 - " + Resource.getLabel("classe_7_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._16
                };
            }

            // Every pressiometric soil gets 1.0 except altered rock at 1.2. Class 5 also has 1.2
            // for rock, but there it sits below the other rock-like soils.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.0d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.2d;
                }
                return Double.NaN;
            }

            // Same note layout as classes 5 and 6.
            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_SHARP,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // Kc falls from 0.35 for clays to 0.25 for intermediate soils. Sands and the rock-like
            // soils share 0.15.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.35d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.25d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.15d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.15d;
                }
                return Double.NaN;
            }

            // C, then the sharp kc note, with kc note A added for altered rock.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_SHARP,
                            COMMENT_KC_MAX_A
                    };
                }
                return new Comment[]{};
            }
        },
        /**
         * Class 8 holds pile categories 19 and 20.
         */
        _8 {
            @Override
            public String toString() {
                return "8 - " + Resource.getLabel("classe_8_ec7");
            }

            @Override
            public EC7PileCategory[] getPileCategories() {
                return new EC7PileCategory[]{
                        EC7PileCategory._19,
                        EC7PileCategory._20
                };
            }

            // Kp values and kp notes here are identical to class 1, so a change to one of these
            // tables may need the same change in the other.
            @Override
            public double getKpMax(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return 1.15d;
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return 1.1d;
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 1.45d;
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 1.45d;
                }
                return Double.NaN;
            }

            @Override
            public Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType) {
                if (soilType == EC7PressiometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B
                    };
                }
                if (soilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KP_MAX_C,
                            COMMENT_KP_MAX_B,
                            COMMENT_KP_MAX_A
                    };
                }
                return new Comment[]{};
            }

            // This kc table differs from class 1 in two rows: clays are 0.45 against 0.4, and
            // altered rock is 0.25 against 0.3. Keep the two tables apart even though the kp
            // tables match.
            @Override
            public double getKcMax(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return 0.45d;
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return 0.2d;
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return 0.3d;
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return 0.25d;
                }
                return Double.NaN;
            }

            // The KC names point to the same B and C objects that class 1 lists under KP names, so
            // both classes return equal notes. Only altered rock's kc note A differs from the kp
            // side.
            @Override
            public Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType) {
                if (soilType == EC7PenetrometricalSoilType.ARGILE_LIMONS) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.SABLES_GRAVES) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.CRAIE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B
                    };
                }
                if (soilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) {
                    return new Comment[]{
                            COMMENT_KC_MAX_C,
                            COMMENT_KC_MAX_B,
                            COMMENT_KC_MAX_A
                    };
                }

                return new Comment[]{};
            }
        };

        /**
         * These fields are assigned during class initialisation, after every enum constant above
         * has been built. The constant bodies may only read them from methods called later; a read
         * during constant construction would see null. Each message is fetched once, at
         * initialisation, whereas toString fetches its label on every call.
         */
        private static final Comment COMMENT_KP_MAX_SHARP = new Comment(Resource.getLabel("comment_kp_max_sharp"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_A = new Comment(Resource.getLabel("comment_kp_max_a"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_B = new Comment(Resource.getLabel("comment_kp_max_b"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_C = new Comment(Resource.getLabel("comment_kp_max_c"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KP_MAX_D = new Comment(Resource.getLabel("comment_kp_max_d"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KC_MAX_SHARP = new Comment(Resource.getLabel("comment_kc_max_sharp"), GUIConstants.NORMAL_STYLE);
        private static final Comment COMMENT_KC_MAX_A = new Comment(Resource.getLabel("comment_kc_max_a"), GUIConstants.NORMAL_STYLE);
        /**
         * COMMENT_KC_MAX_B and COMMENT_KC_MAX_C are aliases, not copies, so the kp and kc lists
         * hold the same objects for notes B and C. Giving kc its own B or C text means replacing
         * these with new Comment instances.
         */
        private static final Comment COMMENT_KC_MAX_B = COMMENT_KP_MAX_B;
        private static final Comment COMMENT_KC_MAX_C = COMMENT_KP_MAX_C;
        private static final Comment COMMENT_KC_MAX_D = new Comment(Resource.getLabel("comment_kc_max_d"), GUIConstants.NORMAL_STYLE);

        /**
         * Each constant returns a new, non-empty array of its pile categories.
         */
        public abstract EC7PileCategory[] getPileCategories();

        /**
         * Returns the class's maximum kp for a pressiometric soil type, or NaN for null or an
         * unlisted type.
         */
        public abstract double getKpMax(EC7PressiometricalSoilType soilType);

        /**
         * Never returns null. The array is empty for null or an unlisted type, and otherwise
         * starts with note C.
         */
        public abstract Comment[] getKpMaxComments(EC7PressiometricalSoilType soilType);

        /**
         * Returns the class's maximum kc for a penetrometric soil type, or NaN for null or an
         * unlisted type.
         */
        public abstract double getKcMax(EC7PenetrometricalSoilType soilType);

        /**
         * Never returns null. The array is empty for null or an unlisted type, and otherwise
         * starts with note C.
         */
        public abstract Comment[] getKcMaxComments(EC7PenetrometricalSoilType soilType);
    }

}
