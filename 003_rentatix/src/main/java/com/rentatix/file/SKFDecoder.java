/*
 * Reads a results text file laid out as six lines per external load, the number of loads being
 * taken from Groupie.MODULE. Each line carries eight whitespace-separated tokens: the second to
 * seventh form one row of a 6x6 matrix and the eighth is that row's vector entry. Every fully read
 * load becomes a LoadResult kept in a list, which callers read through the count and index
 * accessors. A missing file leaves the list empty after a dialog, and reading stops quietly at the
 * first short, malformed or unparsable line, keeping the loads completed before it.
 */
package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Groupie;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Décodage d'un fichier skf : une matrice 6x6 et un vecteur par chargement extérieur.
 *
 */
public class SKFDecoder extends Decoder {
    
    
        /**
         * Holds only loads whose six lines were all parsed, in file order.
         */
        private final ArrayList<LoadResult> loadResults;
        
	/**
	 * Constructeur.
	 * @param file fichier à décoder
	 */
	public SKFDecoder(File file) throws IOException {
		super(file);
                loadResults = new ArrayList<LoadResult>();
                
                if (!file.exists()) {
                    JOptionPane.showMessageDialog(MainFrame.getMainFrame(), "Veuillez relancer le calcul afin d'avoir les résultats complets.");
                    // Nothing is read, so getLoadResultCount() returns 0 for a missing file.
                    return;
                }
                
                BufferedReader br = new BufferedReader(new FileReader(file));

                try {
                    try {
                        // Loads are numbered from 1 through i + 1, while the list itself is
                        // indexed from 0.
                        for (int i = 0; i < Groupie.MODULE.getExternalLoadCount(); i++) {
                            double[][] matrix = new double[6][];
                            double[] vector = new double[6];
                            for (int j = 0; j < 6; j++) {
                                String ligne = br.readLine();
                                if (ligne == null)
                                    throw new NullPointerException("impossible de lire une ligne vide");
                                
                                // Whole-line match of eight tokens, each a signed integer or
                                // decimal with a dot or comma separator and an optional exponent,
                                // or a signed Infinity, NaN, #VALUE! or a run of asterisks; for "1
                                // 2 3 4 5 6 7 8" the first token is ignored, 2 to 7 go to the row
                                // and 8 to the vector.
                                Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                Matcher matcher = pattern.matcher(ligne);
                                
                                if (!matcher.matches())
                                    throw new NullPointerException("impossible de lire une ligne");
                                
                                matrix[j] = new double[]{
                                    smartParseDouble(matcher.group(2)),
                                    smartParseDouble(matcher.group(3)),
                                    smartParseDouble(matcher.group(4)),
                                    smartParseDouble(matcher.group(5)),
                                    smartParseDouble(matcher.group(6)),
                                    smartParseDouble(matcher.group(7))
                                };
                                vector[j] = smartParseDouble(matcher.group(8));
                            }
                            // Added only after all six rows succeed, so a load cut short by an
                            // error is dropped entirely.
                            loadResults.add(new LoadResult(i + 1, matrix, vector));
                        }
                    } catch (NumberFormatException ex) {
                        // Turning a parse failure into the same exception type lets the single
                        // outer catch end reading in every failure case.
                        throw new NullPointerException("impossible de parser un nombre");
                    }
                } catch (NullPointerException ex) {
                    // lecture interrompue : on garde les résultats déjà lus
                }
                br.close();
        }
        
        public int getLoadResultCount() {
            return loadResults.size();
        }
        
        /**
         * The index is 0-based and is passed straight to the list, so an index of
         * getLoadResultCount() or more throws IndexOutOfBoundsException.
         */
        public LoadResult getLoadResult(int index) {
            return loadResults.get(index);
        }
        
        /**
         * Groups one load's 1-based number, its 6x6 matrix and its six-entry vector; the getters
         * return the stored arrays themselves, so changes by a caller are seen by every other
         * holder.
         */
        public static class LoadResult {
            private final int loadIndex;
            private final double[][] matrix;
            private final double[] vector;

            private LoadResult(int loadIndex, double[][] matrix, double[] vector) {
                this.loadIndex = loadIndex;
                this.matrix = matrix;
                this.vector = vector;
            }

            public int getLoadIndex() {
                return loadIndex;
            }

            public double[][] getMatrix() {
                return matrix;
            }

            public double[] getVector() {
                return vector;
            }
        }
}
