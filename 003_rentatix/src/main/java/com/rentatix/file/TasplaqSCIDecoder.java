package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the SCI file as successive sections with no headers. A section ends at the first line that
 * fails its pattern, and that line must then match the next pattern. Sections cannot be skipped or
 * repeated out of order.
 */
public class TasplaqSCIDecoder extends Decoder {
    public static final int CODE_NP = 0;
    public static final int CODE_XY = 1;
    public static final String CODE_FLECHES = "CODE_FLECHES";
    public static final String CODE_INTEGRATION = "CODE_INTEGRATION";
    public static final String CODE_INFOS_SOL = "CODE_INFOS_SOL";
    public static final String CODE_RESULTATS_LISSES = "CODE_RESULTATS_LISSES";

    private static final String[] TAB_LIGNES =
            {
                    // DEBUT et FIN
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
                    // flèches
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
                    // Z   KSPF   KSPR   KSTF   KSTR   KSMF   KSMR
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
                    // infos sol
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
                    // nX
                    "\\s*(\\d+)\\s*",
                    // L,ZH
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
            };
    private static final int[] TAB_NB_GROUPES =
            {
                    // DEBUT et FIN
                    1,
                    // flèches
                    5,
                    // Z   KSPF   KSPR   KSTF   KSTR   KSMF   KSMR
                    7,
                    // infos sol
                    4,
                    // nX
                    1,
                    // L,ZH
                    7
            };
    /**
     * Lignes concernées : NP
     */
    private ArrayList<Integer> _np;
    /**
     * Lignes concernées : FLECHES
     */
    private ArrayList<Double[]> _tabFleches;
    /**
     * Lignes concernées : INTEGRATION
     */
    private ArrayList<Double[]> _tabIntegration;
    /**
     * Lignes concernées : INFOS SOL
     */
    private ArrayList<Double[]> _tabInfosSol;
    /**
     * Lignes concernées : XY
     */
    private ArrayList<Integer> _nXnY;

    private ArrayList<Double[]> _tabLisses;

    /**
     * Décodeur universel de fichier SCI
     * Il est nécessaire de faire appel aux méthodes get ensuite pour récupérer les ArrayList propres à chaque section
     */
    public TasplaqSCIDecoder(File fichierSci) throws IOException {
        super(fichierSci);

        if (!fichierSci.exists())
            throw new IllegalArgumentException("file must exist : " + fichierSci.getAbsolutePath());

        // Initialisation des arraylist
        _np = new ArrayList<>();
        _tabFleches = new ArrayList<>();
        _tabIntegration = new ArrayList<>();
        _tabInfosSol = new ArrayList<>();
        _nXnY = new ArrayList<>();
        _tabLisses = new ArrayList<>();

        InputStream ips = new FileInputStream(fichierSci);
        InputStreamReader ipsr = new InputStreamReader(ips);
        BufferedReader br = new BufferedReader(ipsr);
        String ligne;
        int indexLigne = 0;
        Pattern pattern = Pattern.compile(TAB_LIGNES[indexLigne]);
        Matcher matcher;

        while ((ligne = br.readLine()) != null) {
            // matcher
            matcher = pattern.matcher(ligne.trim());

            // si la ligne ne correspond pas au motif, ça passe à la suivante
            if (!matcher.matches()) {
                // Only one step forward is tried. A line that matches neither the current pattern
                // nor the next throws an IOException. On the last pattern, a blank line is skipped
                // and any other line throws an IOException.
                if (indexLigne == TAB_LIGNES.length - 1) {
                    if (ligne.trim().isEmpty())
                        continue;
                    throw new IOException("Problem with line : " + ligne);
                }
                indexLigne++;
                pattern = Pattern.compile(TAB_LIGNES[indexLigne]);
                matcher = pattern.matcher(ligne.trim());
                // si cette ligne ne correspond pas non plus, alors c'est qu'il y a un problème dans le fichier
                if (!matcher.matches())
                    throw new IOException("Problem with line : " + ligne);
            }

            // Sections 0 (NP) and 4 (nX/nY) hold integers. All other sections produce one Double[]
            // per line.
            if (indexLigne != 0 && indexLigne != 4) { // cas classique
                // récupération du tableau dans lequel placer les infos
                ArrayList<Double[]> tabTemp;
                if (indexLigne == 1)
                    tabTemp = _tabFleches;
                else if (indexLigne == 2)
                    tabTemp = _tabIntegration;
                else if (indexLigne == 3)
                    tabTemp = _tabInfosSol;
                else
                    tabTemp = _tabLisses;

                // création du tableau de cette ligne
                Double[] tab = new Double[TAB_NB_GROUPES[indexLigne]];
                for (int i = 0; i < TAB_NB_GROUPES[indexLigne]; i++)
                    tab[i] = smartParseDouble(matcher.group(i + 1));
                tabTemp.add(tab);

            } else { // cas de NP et de nX/nY
                // lancement de l'enregistrement correspondant
                if (indexLigne == 0)
                    _np.add(smartParseInteger(matcher.group(1)));
                else
                    _nXnY.add(Integer.parseInt(matcher.group(0)));
            }
        }

        // The reader is only closed on normal exit. An IOException thrown from the loop leaves it
        // open.
        br.close();

        // gestion d'erreur
        if (!(_np.size() == 2 && !_tabFleches.isEmpty() && !_tabIntegration.isEmpty() &&
                !_tabInfosSol.isEmpty() && _nXnY.size() == 2 && !_tabLisses.isEmpty())) {
            throw new IOException("Missing data. One of the arrays has a wrong dimension : \n - P & N       : "
                    + _np.size() + "/2 \n" + " - Fleches     : " + _tabFleches.size()
                    + "\n" + " - Integration : " + _tabIntegration.size() + "\n"
                    + " - Infos sol   : " + _tabInfosSol.size() + "\n" + " - nX & nY     : "
                    + _nXnY.size() + "/2 \n" + " - Lissage     : " + _tabLisses.size() + "\n");
        }
    }

    /**
     * Codes other than CODE_NP and CODE_XY return null.
     */
    public ArrayList<Integer> get(int code) {
        if (code == CODE_NP)
            return _np;
        if (code == CODE_XY)
            return _nXnY;
        return null;
    }

    /**
     * The code is compared with equals, so a null code or an unknown code returns null.
     */
    public ArrayList<Double[]> get(String code) {
        if (CODE_FLECHES.equals(code))
            return _tabFleches;
        if (CODE_INTEGRATION.equals(code))
            return _tabIntegration;
        if (CODE_INFOS_SOL.equals(code))
            return _tabInfosSol;
        if (CODE_RESULTATS_LISSES.equals(code))
            return _tabLisses;
        return null;
    }
}
