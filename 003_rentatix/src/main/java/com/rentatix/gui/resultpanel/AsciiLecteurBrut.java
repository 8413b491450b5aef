/*
 * Reads a text result file line by line into one string and counts the lines read. A line
 * containing the French or English "calculation made on" marker is kept, but the line after it is
 * dropped. In its place go a localized "by :" prefix with the company name from the DllLink key
 * info, and, for a Tasseldo, Taspie or Piecoef current module, a localized calculation title.
 * Reading stops after 50000 lines with a notice. All work happens in the constructor; the getters
 * then return the results.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.DllLink;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a raw ASCII result file; the line following the calculation date is
 * replaced by the company name and the calculation title.
 */
public class AsciiLecteurBrut
{
	/**
	 * Holds the output text; each kept line is followed by "\n".
	 */
	private final StringBuilder _ch;
	private int _nbLignes;
	public static final String LANGUAGE_FR = "FR";
	public static final String LANGUAGE_EN = "EN";


	/**
	 * AsciiLecteurBrut.
	 *
	 * @param fichier FILE
	 * @param language Language
	 *
	 * @throws IOException FilenotfoundException
	 */
	public AsciiLecteurBrut(File fichier, String language)
			throws IOException
	{
		String ligne;
		_ch = new StringBuilder();
		BufferedReader br = new BufferedReader(new FileReader(fichier));
		_nbLignes = 0;
		// Set by a marker line and cleared once the next line has been replaced.
		boolean nextLigneIsToChange = false;
		while ((ligne = br.readLine()) != null)
		{
			// The current line is not appended here; it is discarded and the company and title
			// text stand in for it.
			if (nextLigneIsToChange)
			{
				String s;
				// Any language other than FR or EN gets an empty prefix and no title line, but the
				// company name is still written.
				if (language.equals(LANGUAGE_FR))
				{
					s = "               par :    ";
				}
				else if (language.equals(LANGUAGE_EN))
				{
					s = "                  by :  ";
				}
				else
				{
					s = "";
				}
				// When the second company name is null or blank only the first is used; otherwise
				// both are joined with a space and trimmed. Without a key (demonstration mode) there
				// is no company name, as in CartouchePanel.
				if (DllLink.getKeyInfo() == null)
				{
				}
				else if (DllLink.getKeyInfo().getCompanyName2() == null || DllLink.getKeyInfo().getCompanyName2().trim().isEmpty())
				{
					s += DllLink.getKeyInfo().getCompanyName1();
				}
				else
				{
					s += (DllLink.getKeyInfo().getCompanyName1() + " " + DllLink.getKeyInfo().getCompanyName2()).trim();
				}
				_ch.append(s + "\n");
				// The title comes from the module shown in the main frame, not from the file. For
				// Tasseldo it is read from the module itself, for Taspie and Piecoef from the
				// current variant, and other modules get no title line.
				if (MainFrame.getMainFrame().getCurrentModule() instanceof Tasseldo)
				{
					if (language.equals(LANGUAGE_FR))
					{
						_ch.append("\n Titre du calcul : " + ((Tasseldo) MainFrame.getMainFrame().getCurrentModule()).getCalculationTitle()
								+ "\n\n");
					}
					else if (language.equals(LANGUAGE_EN))
					{
						_ch.append("\n Calculation title : " + ((Tasseldo) MainFrame.getMainFrame().getCurrentModule()).getCalculationTitle()
								+ "\n\n");
					}
					else
					{
						_ch.append("");
					}
				}
				else if (MainFrame.getMainFrame().getCurrentModule() instanceof Taspie)
				{
					if (language.equals(LANGUAGE_FR))
					{
						_ch.append("\n Titre du calcul : " + ((Taspie) MainFrame.getMainFrame().getCurrentModule()).getCurrentVariant().
								getCalculationTitle() + "\n\n");
					}
					else if (language.equals(LANGUAGE_EN))
					{
						_ch.append("\n Calculation title : " + ((Taspie) MainFrame.getMainFrame().getCurrentModule()).getCurrentVariant().
								getCalculationTitle() + "\n\n");
					}
					else
					{
						_ch.append("");
					}
				}
				else if (MainFrame.getMainFrame().getCurrentModule() instanceof Piecoef)
				{
					if (language.equals(LANGUAGE_FR))
					{
						_ch.append("\n Titre du calcul : " + ((Piecoef) MainFrame.getMainFrame().getCurrentModule()).getCurrentVariant().
								getCalculationTitle() + "\n\n");
					}
					else if (language.equals(LANGUAGE_EN))
					{
						_ch.append("\n Calculation title : " + ((Piecoef) MainFrame.getMainFrame().getCurrentModule()).getCurrentVariant().
								getCalculationTitle() + "\n\n");
					}
					else
					{
						_ch.append("");
					}
				}

				// Only one line per marker is replaced; the replaced line is not checked for a
				// marker itself.
				nextLigneIsToChange = false;
			}
			else
			{
				// The marker line itself is always kept as is.
				if (ligne.contains("Calcul r\u00e9alis\u00e9 le") || ligne.contains("Calculation made on"))
				{
					nextLigneIsToChange = true;
				}
				_ch.append(ligne + "\n");
			}
			_nbLignes++;

			// Fichier trop grand ? On sort...
			if (_nbLignes > 50000)
			{
				_ch.append("\n       <!> File too long. Shortened for memory security. <!>\n");
				break;
			}
		}
		br.close();
	}


	public String getChaine()
	{
		return _ch.toString();
	}


	/**
	 * Counts every line read, including the ones that were replaced.
	 */
	public int getNombreLignes()
	{
		return _nbLignes;
	}
}
