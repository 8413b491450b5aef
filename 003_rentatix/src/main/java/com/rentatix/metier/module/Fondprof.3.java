package com.rentatix.metier.module;

import com.rentatix.metier.AbstractModifiable;
import com.garralix.CodeableEnum;
import com.garralix.Resource;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Style;

public class Fondprof extends VariantedModule<Fondprof.FondprofVariant>
        implements XMLExportable2<Fondprof, Fondprof.FondprofImporter> {

    public enum CadreCalcul implements XMLExportable2<CadreCalcul, CadreCalcul.CadreCalculImporter>, CodeableEnum {
        // Note: dans les fichiers XML, les cadres de calcul sont exportes au format textuel (nom de la constante).
        // Il ne s'agit donc pas de modifier ce format d'ecriture dans les XML.
        FASCICULE_62(Resource.getLabel("fascicule_62"), 0),
        DTU_13_2(Resource.getLabel("dtu_13_2"), 1),
        CHOIX_UTILISATEUR(Resource.getLabel("choix_utilisateur"), 2),
        EC7(Resource.getLabel("ec7_norme"), 3);

        private final String _nom;
        private final int _code;

        CadreCalcul(String nom, int code) {
            _nom = nom;
            _code = code;
        }

        @Override
        public String toString() {
            return _nom;
        }

        @Override
        public int getCode() {
            return _code;
        }

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            // The constant name is written, not the label or the code. Renaming a constant makes
            // valueOf throw IllegalArgumentException on older files.
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class CadreCalculImporter implements XMLImporter2<CadreCalcul> {

            @Override
            public CadreCalcul readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                // Throws if the attribute holds no constant name of this enum, and there is no
                // fallback.
                return CadreCalcul.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    /**
     * The XML holds the constant name, so renaming PAR_COUCHES or PAR_MESURES breaks reading of
     * existing files.
     */
    public enum TraitementDonnees implements XMLExportable2<TraitementDonnees, TraitementDonnees.TraitementDonneesImporter>, CodeableEnum {
        PAR_COUCHES(Resource.getLabel("traitement_donnees_par_couches"), 0),
        PAR_MESURES(Resource.getLabel("traitement_donnees_par_mesures"), 1);

        private final String _nom;
        private final int _code;

        TraitementDonnees(String nom, int code) {
            _nom = nom;
            _code = code;
        }

        @Override
        public String toString() {
            return _nom;
        }

        @Override
        public int getCode() {
            return _code;
        }

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class TraitementDonneesImporter implements XMLImporter2<TraitementDonnees> {
            @Override
            public TraitementDonnees readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                return TraitementDonnees.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    public enum Criterion implements XMLExportable2<Criterion, Criterion.CriterionImporter>, CodeableEnum {
        /**
         * Codes are assigned explicitly and do not follow declaration order. DEFINED_CONSTRAINT is
         * 0, DEFINED_LOAD is 1 and DEFINED_LENGTH is 2, so ordinal() must not be used in place of
         * getCode().
         */
        DEFINED_LOAD {
            @Override
            public String toString() {
                return Resource.getLabel("charge_imposee");
            }

            @Override
            public int getCode() {
                return 1;
            }
        }, DEFINED_CONSTRAINT {
            @Override
            public String toString() {
                return Resource.getLabel("contrainte_imposee");
            }

            @Override
            public int getCode() {
                return 0;
            }
        }, DEFINED_LENGTH {
            @Override
            public String toString() {
                return Resource.getLabel("longueur_imposee");
            }

            @Override
            public int getCode() {
                return 2;
            }
        };

        /**
         * Maps the former boolean setting: true becomes an imposed load, false an imposed length.
         */
        public static Criterion getCriterionFor(boolean oldValue) {
            return oldValue ? DEFINED_LOAD : DEFINED_LENGTH;
        }

        @Override
        public abstract String toString();

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            smartElement.setAttribute2("value", name());
            return smartElement;
        }

        public static class CriterionImporter implements XMLImporter2<Criterion> {

            @Override
            public Criterion readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                return Criterion.valueOf(smartElement.getAttributeValue2("value"));
            }
        }
    }

    public static class CoefficientSet extends AbstractModifiable implements XMLExportable2<CoefficientSet, CoefficientSet.CoefficientSetImporter> {
        private static final int MAX_COMBINATIONS = 10;
        private static final String F62_PIEUX_NOM = Resource.getLabel("f62_pieu");
        private static final String[] _HEADERS_F62_PIEU = {Resource.getLabel("fluage"), Resource.getLabel("els_qp"), Resource.getLabel("els_rare"),
                Resource.getLabel("elu_fond"), Resource.getLabel("elu_acc")};
        private static final String MANUEL_NOM = Resource.getLabel("manuel");
        private static final String[] _HEADERS_MANUEL = new String[MAX_COMBINATIONS];

        static {
            for(int i=1; i<=MAX_COMBINATIONS; i++) {
                // Pads to two digits for 1 to 9 only, giving "coef01" up to "coef10".
                _HEADERS_MANUEL[i-1] = "coef" + (i<10?"0":"") + i;
            }
        }

        private static final String F62_MICROPIEUX_NOM = Resource.getLabel("f62_micropieu");

        private static final String DTU132_NOM = Resource.getLabel("dtu_13_2");
        private static final String[] _HEADERS_DTU132 = {Resource.getLabel("els"), Resource.getLabel("elu")};

        public static final CoefficientSet F62_PIEUX_COMPR_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, false);
        public static final CoefficientSet F62_PIEUX_COMPR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, new double[]{0.5, 0.36, 0.45, 0.71, 0.83}, false);
        /**
         * In both extraction sets the point coefficients are all zero, and only the friction
         * coefficients differ from zero.
         */
        public static final CoefficientSet F62_PIEUX_EXTR_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0, 0.5, 0.71, 0.77}, new double[]{0, 0, 0, 0, 0}, false);
        public static final CoefficientSet F62_PIEUX_EXTR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0, 0.5, 0.71, 0.77}, new double[]{0, 0, 0, 0, 0}, false);
        public static final CoefficientSet F62_MICROPIEUX = new CoefficientSet(F62_MICROPIEUX_NOM, _HEADERS_F62_PIEU, new double[]{0.7, 0.5, 0.64, 0.71, 0.83}, new double[]{0, 0, 0, 0, 0}, false);
        public static final CoefficientSet DTU132_COMP = new CoefficientSet(DTU132_NOM, _HEADERS_DTU132, new double[]{0.5, 0.75}, new double[]{0.33, 0.5}, false);
        public static final CoefficientSet DTU132_EXTR = new CoefficientSet(DTU132_NOM, _HEADERS_DTU132, new double[]{0.5, 0.75}, new double[]{0, 0}, false);
        public static final CoefficientSet MANUEL = new CoefficientSet(MANUEL_NOM, _HEADERS_MANUEL,
                new double[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, new double[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1}, true);

        private final String _nom;
        private final ArrayList<Combination> combinations;
        private final boolean _isEditable;
        private int combinationsCount;

        private CoefficientSet(String nom, String[] combinationsNames, double[] qss, double[] qps, boolean editable) {
            combinations = new ArrayList<Combination>(combinationsNames.length);
            _nom = nom;

            for (int i = 0; i < combinationsNames.length; i++) {
                addCombination(combinationsNames[i], qss[i], qps[i], i);
            }

            _isEditable = editable;
            // Only meaningful for editable sets, where it shows one combination at first.
            // Non-editable sets always expose all their combinations.
            combinationsCount = 1;
        }

        private CoefficientSet getClone() {
            String[] names = new String[combinations.size()];
            double[] qss = new double[combinations.size()];
            double[] qps = new double[combinations.size()];

            for (int i = 0; i < combinations.size(); i++) {
                names[i] = combinations.get(i)._nom;
                qss[i] = combinations.get(i)._qs;
                qps[i] = combinations.get(i)._qp;
            }

            // The copy gets new Combination objects and a combinationsCount reset to 1, whatever
            // the source count was.
            return new CoefficientSet(_nom, names, qss, qps, _isEditable);
        }

        public String getNom() {
            return _nom;
        }

        @Override
        public String toString() {
            return getNom();
        }

        public Combination[] getCombinations() {
            // For an editable set, only the first combinationsCount entries are visible. MANUEL
            // with a count of 3 returns combinations 0 to 2 of its ten.
            int nbCombi = isEditable() ? combinationsCount : combinations.size();
            Combination[] res = new Combination[nbCombi];
            for(int i=0; i<nbCombi; i++) {
                res[i] = combinations.get(i);
            }
            return res;
        }

        public boolean canAddCombination() {
            return _isEditable && combinations.size() <= MAX_COMBINATIONS;
        }

        public int getCombinationsCount() {
            if (!_isEditable) {
                return combinations.size();
            }
            return combinationsCount;
        }

        public void setCombinationsCount(int nbCombi) {
            // Values outside 1..MAX_COMBINATIONS, and any call on a non-editable set, are silently
            // ignored. The modified flag is raised only on a real change.
            if (_isEditable && nbCombi > 0 && nbCombi<=MAX_COMBINATIONS) {
                if (nbCombi != combinationsCount) {
                    setAsModified();
                }
                combinationsCount = nbCombi;
            }
        }

        private void addCombination(String nomCombinaison, double qs, double qp, int numCombinaison) {
            combinations.add(new Combination(nomCombinaison, qs, qp, numCombinaison));
            setAsModified();
        }

        public String getNom(int i) {
            return combinations.get(i).getNom();
        }

        public void setNom(int i, String nom) {
            // Non-editable sets ignore the change without error. An index outside the list throws
            // IndexOutOfBoundsException, as in the getters.
            if (_isEditable) {
                combinations.get(i).setNom(nom);
            }
        }

        public double getFrottement(int i) {
            return combinations.get(i).getQs();
        }

        public void setFrottement(int i, double qs) {
            if (_isEditable) {
                combinations.get(i).setQs(qs);
            }
        }

        public double getPointe(int i) {
            return combinations.get(i).getQp();
        }

        public void setPointe(int i, double qp) {
            if (_isEditable) {
                combinations.get(i).setQp(qp);
            }
        }

        public boolean isEditable() {
            return _isEditable;
        }

        @Override
        public SmartElement getXMLForm(String name) {
            SmartElement smartElement = new SmartElement(name);
            String constantName = null;
            for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet()) {
                // Matches by identity, so only a static constant gets a name. Any other instance,
                // such as one built by getClone, is written with an empty value, which the
                // importer matches to no key and reads back as null.
                if (jeuCoefficientEntry.getValue() == this) {
                    constantName = jeuCoefficientEntry.getKey();
                }
            }
            smartElement.setAttribute2("value", constantName != null ? constantName : "");
            smartElement.setAttribute2("nbCombinaisons", combinationsCount);
            // Only MANUEL stores its coefficients. The other constants are rebuilt from code, so
            // only their name and count are written.
            if (this == MANUEL) {
                for (Combination combination : combinations) {
                    SmartElement combinationElement = new SmartElement("combinaison");
                    combinationElement.setAttribute2("qs", combination.getQs());
                    combinationElement.setAttribute2("qp", combination.getQp());
                    smartElement.addContent2(combinationElement);
                }
            }
            return smartElement;
        }

        /**
         * Collects every public static final CoefficientSet field, keyed by its field name. That
         * name is what getXMLForm writes and the importer matches, so renaming a constant stops
         * older files from loading it. HashMap iteration order is unspecified, and callers must
         * not rely on it.
         */
        public static HashMap<String, CoefficientSet> getAllCoefficientSets() {
            Field[] fields = CoefficientSet.class.getDeclaredFields();
            HashMap<String, CoefficientSet> coefficientSets = new HashMap<String, CoefficientSet>();
            for (Field field : fields) {
                if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers())
                        && Modifier.isFinal(field.getModifiers()) && field.getType().equals(CoefficientSet.class)){
                    try {
                        coefficientSets.put(field.getName(), (CoefficientSet) field.get(null));
                    } catch (Exception e) {
                        //should never happen !
                    }
                }
            }
            return coefficientSets;
        }

        public static CoefficientSet[] getCoefficientsTable() {
            CoefficientSet[] tab = new CoefficientSet[4];
            tab[0] = F62_PIEUX_COMPR_REFOUL;
            tab[1] = F62_MICROPIEUX;
            tab[2] = DTU132_COMP;
            tab[3] = MANUEL;
            return tab;
        }

        private static CoefficientSet[] getAllCoefficients() {
            // Array positions are the first digit of the codes built by getCombinationLocation.
            // Reordering or inserting entries changes which combination an existing code
            // designates.
            return new CoefficientSet[]{F62_MICROPIEUX, F62_PIEUX_COMPR_NON_REFOUL,
                    F62_PIEUX_COMPR_REFOUL, F62_PIEUX_EXTR_NON_REFOUL, F62_PIEUX_EXTR_REFOUL,
                    DTU132_COMP, DTU132_EXTR, MANUEL};
        }

        /**
         * Builds a code "set-combination" from positions in getAllCoefficients. For example, the
         * third combination of F62_PIEUX_COMPR_REFOUL gives "2-2". Only combinations of the static
         * sets are found, by identity. Any other combination gets "0-0", the first combination of
         * F62_MICROPIEUX.
         */
        public static String getCombinationLocation(Combination combi) {
            CoefficientSet[] coeffs = getAllCoefficients();
            for (int i = 0; i < coeffs.length; i++) {
                for (int j = 0; j < coeffs[i].getCombinationsCount(); j++) {
                    if (coeffs[i].getCombinations()[j] == combi) {
                        return i + "-" + j;
                    }
                }
            }
            return "0-0";
        }

        public static Combination getCombinationFromCode(FondprofVariant variant, String code) {
            if (code != null && !code.isEmpty()) {
                try {
                    // Reads one character on each side of the separator, so both indexes must stay
                    // single digits. That holds for the eight sets and for combination indexes 0
                    // to 9.
                    int jeuCombinaisonsNumber = Integer.parseInt(code.substring(0, 1));
                    int combinaisonNumber = Integer.parseInt(code.substring(2, 3));
                    CoefficientSet[] coeffs = getAllCoefficients();
                    return coeffs[jeuCombinaisonsNumber].getCombinations()[combinaisonNumber];
                } catch (Exception e) {
                    // Any parse failure, or an index beyond the visible combinations of an
                    // editable set, falls back to the first combination of the variant's own set.
                    return variant.getCoefficientSet().getCombinations()[0];
                }
            } else {
                return variant.getCoefficientSet().getCombinations()[0];
            }
        }

        public static class CoefficientSetImporter implements XMLImporter2<CoefficientSet> {

            @Override
            public CoefficientSet readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
                // Returns the shared constant itself, not a copy. Restoring a file therefore
                // changes the static instance seen by every variant.
                for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : CoefficientSet.getAllCoefficientSets().entrySet()) {
                    if (jeuCoefficientEntry.getKey().equals(smartElement.getAttributeValue2("value"))) {
                        CoefficientSet jeuCoefficient = jeuCoefficientEntry.getValue();
                        // Assigned directly, without the 1..MAX_COMBINATIONS range check and
                        // without the setAsModified call made by setCombinationsCount.
                        jeuCoefficient.combinationsCount = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "nbCombinaisons");
                        if (jeuCoefficient == CoefficientSet.MANUEL) {
                            SmartElement[] combinaisonElements = smartElement.getChildren2("combinaison");
                            for (int i = 0; i < combinaisonElements.length; i++) {
                                try {
                                    // Writes the fields directly, so the editable check and
                                    // modification tracking of the setters are bypassed. Child
                                    // elements beyond the ten MANUEL combinations fall into the
                                    // catch and are ignored.
                                    jeuCoefficient.combinations.get(i)._qs = combinaisonElements[i].getAttributeValue2(XMLExportablePrototype2.DOUBLE , "qs");
                                    jeuCoefficient.combinations.get(i)._qp = combinaisonElements[i].getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qp");
                                } catch (IndexOutOfBoundsException e) {
                                    //complains silently !
                                }
                            }
                        }
                        return jeuCoefficientEntry.getValue();
                    }
                }
                return null;
            }
        }

        /**
         * Inner class, so each combination belongs to the set that created it. Its setters are
         * reachable only through the set, which checks that the set is editable.
         */
        public class Combination extends AbstractModifiable {
            private String _nom;
            private double _qs;
            private double _qp;
            private final int _id;

            Combination(String nom, double qs, double qp, int id) {
                _nom = nom;
                _qs = qs;
                _qp = qp;
                _id = id;
            }

            @Override
            public String toString() {
                return _nom;
            }

            public String getNom() {
                return _nom;
            }

            private void setNom(String _nom) {
                // The current name must be non-null. The modification flag is raised only when the
                // value actually changes, which also holds for setQp and setQs.
                if (!this._nom.equals(_nom)) {
                    setAsModified();
                }
                this._nom = _nom;
            }

            public int getId() {
                return _id;
            }

            public double getQp() {
                return _qp;
            }

            private void setQp(double _qp) {
                if (this._qp != _qp) {
                    setAsModified();
                }
                this._qp = _qp;
            }

            public double getQs() {
                return _qs;
            }

            private void setQs(double _qs) {
                if (this._qs != _qs) {
                    setAsModified();
                }
                this._qs = _qs;
            }
        }
    }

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
         * Compares message text and style attributes through Style.isEqual. Both fields of the
         * other instance must be non-null, otherwise a NullPointerException is thrown.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Comment)) return false;
            Comment anotherComment = (Comment) obj;
            if (!anotherComment.message.equals(message)) return false;
            if (!anotherComment.style.isEqual(style)) return false;
            return true;
        }
    }

    /**
     * toString gives the display label of each standard and is not used as an XML key.
     */
    public enum EC7ReferenceStandard implements XMLEnumExportable<EC7ReferenceStandard> {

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
        NF_EN_1536_14199_12699 {
            @Override
            public String toString() {
                return "NF EN 1536/14199/12699";
            }
        }

    }
}
