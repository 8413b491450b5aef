package com.rentatix.gui.resultpanel;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Module;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import javax.swing.JPanel;

/**
 * Classe abstraite définissant les panels conteneurs des résultats des modules de
 * calcul.
 * 
 */
public abstract class ResultPanel extends JPanel implements ActionListener
{
	public enum ResultType {
		TASPIE_STANDARD, TASPIE_AVANCEES, TASPIE_CHARGEMENT,
		PIECOEF_STANDARD, PIECOEF_FLAMBEMENT,
		GROUPIE_TABLEAU, GROUPIE_PLUS_TABLEAU_1, GROUPIE_PLUS_TABLEAU_2,
		GROUPIE_COURBES_1, GROUPIE_COURBES_2, GROUPIE_COURBES_3, GROUPIE_RAIDEURS_GLOBALES, 
		TASPLAQ_ISOVALUES, TASPLAQ_COURBES, FONDPROF_COURBES, TASSELDO_CURVE_1, TASSELDO_CURVE_2, 
		TASNEG_CURVE_1, TASNEG_CURVE_2, TASNEG_CURVE_3
	};

	/*
	 * CONSTANTES
	 */

	public static final Stroke FINE_LINE_STROKE = new BasicStroke(0.8f);

	public static final Stroke LINE_STROKE = new BasicStroke(1.7f);

	/**
	 * Dashed variant with the same width as LINE_STROKE: 5 units drawn, 7 units skipped.
	 */
	public static final Stroke DASHED_STROKE = new BasicStroke(
	    ((BasicStroke) LINE_STROKE).getLineWidth(),
	    BasicStroke.CAP_BUTT,
	    BasicStroke.JOIN_MITER,
	    1f,
	    new float[] { 5f, 7f },
	    0f
	  );

	/*
	 * METHODES
	 */

	/**
	 * Retourne la chaine décrivant la date de dernier calcul.
	 * @param module module dont on souhaite obtenir la date dernier calcul.
	 * @return la chaine décrivant la date dernier calcul.
	 */
	protected String getResultsDateString(Module module)
	{
		Date d = module.getResultsDate(MainFrame.getMainFrame().getProject());

		if(d != null){
			return Resource.getLabel("date_calcul") + " : " +
			SimpleDateFormat.getDateTimeInstance(
					DateFormat.MEDIUM, DateFormat.MEDIUM,
					MainFrame.getMainFrame().getManager().getLangue().equals("FR")? Locale.FRENCH : Locale.ENGLISH).format(d);
		}else{
			return Resource.getLabel("date_calcul_inconnue");
		}
	}

	/**
	 * Retourne la chaine décrivant à quelle date le module a fait son dernier
	 * calcul.
	 * @param module module dont on souhaite obtenir la date dernier calcul.
	 * @return Une chaine de caractère décrivant à quelle date le module a fait
	 *         son dernier calcul.
	 */
	protected String getResultsTimeAgoString(Module module)
	{
		// Errors while reading the results date are turned into the unknown-date label, so the
		// panel can always show some text.
		try{
			Date d = module.getResultsDate(MainFrame.getMainFrame().getProject());
			if(d == null){
				return Resource.getLabel("date_inconnue");
			}else{
				return getTimeAgoString(d);
			}

		}catch(Exception e){
			return Resource.getLabel("date_inconnue");
		}
	}

	protected String getTimeAgoString(Date d)
	{
		try{
			GregorianCalendar cal = new GregorianCalendar();
			cal.setTime(d);
			Date now = new Date();
			GregorianCalendar calNow = new GregorianCalendar();
			calNow.setTime(now);

			// Elapsed time in whole seconds, truncated by integer division; a date in the future
			// gives a negative value, which is below 60 and is printed as a negative count of
			// seconds.
			long l = now.getTime() - d.getTime();
			l = l / 1000; // en seconde

			if(l < 60){
				// Zero and one second both take the singular label; only two or more take the
				// plural.
				if(l <= 1){
					return Resource.getLabel("il_y_a") + " " + l + " " + Resource.getLabel("seconde") + " " + Resource.getLabel("il_y_a2");
				}

				return Resource.getLabel("il_y_a") + " " + l + " " + Resource.getLabel("secondes") + " " + Resource.getLabel("il_y_a2");
			}

			l = l / 60; // en minute

			if(l < 60){
				if(l == 1){
					return Resource.getLabel("il_y_a") + " " + l + " " + Resource.getLabel("minute") + " " + Resource.getLabel("il_y_a2");
				}

				return Resource.getLabel("il_y_a") + " " + l + " " + Resource.getLabel("minutes") + " " + Resource.getLabel("il_y_a2");
			}

			l = l / 60; // en heure

			if(l < 24){
				// Under 24 hours but on a different calendar day (or year) is reported as
				// "yesterday" rather than a count of hours, e.g. 23:00 seen at 08:00 the next
				// morning.
				if(cal.get(GregorianCalendar.DAY_OF_YEAR) == calNow.get(GregorianCalendar.DAY_OF_YEAR) && cal.get(GregorianCalendar.YEAR) == calNow.get(GregorianCalendar.YEAR)){

					if(l == 1){
						return Resource.getLabel("il_y_a") + " " + l + " " + Resource.getLabel("heure") + " " + Resource.getLabel("il_y_a2");
					}

					return Resource.getLabel("il_y_a") + " " + l + " " + Resource.getLabel("heures") + " " + Resource.getLabel("il_y_a2");
				}else{
					return Resource.getLabel("hier");
				}
			}

			// Reached only at 24 hours or more. A one-day gap in DAY_OF_YEAR within the same year
			// counts as yesterday; across a year boundary it falls through to the month and year
			// checks.
			if(calNow.get(GregorianCalendar.DAY_OF_YEAR) - cal.get(GregorianCalendar.DAY_OF_YEAR) == 1
					&& cal.get(GregorianCalendar.YEAR) == calNow.get(GregorianCalendar.YEAR)){
				return Resource.getLabel("hier");
			}

			// Day counts are shown only inside the same month and year, so the 30 bound never
			// limits more than the month check already does.
			if(calNow.get(GregorianCalendar.DAY_OF_YEAR) - cal.get(GregorianCalendar.DAY_OF_YEAR) < 30
					&& cal.get(GregorianCalendar.MONTH) == calNow.get(GregorianCalendar.MONTH)
					&& cal.get(GregorianCalendar.YEAR) == calNow.get(GregorianCalendar.YEAR)){
				return Resource.getLabel("il_y_a") + " " + (calNow.get(GregorianCalendar.DAY_OF_YEAR) - cal.get(GregorianCalendar.DAY_OF_YEAR)) + " " + Resource.getLabel("jours") +
				" " + Resource.getLabel("il_y_a2");
			}

			// Same year but an earlier month: the gap is counted in calendar months, so the 31st
			// of one month seen on the 1st of the next gives "last month".
			if(cal.get(GregorianCalendar.YEAR) == calNow.get(GregorianCalendar.YEAR)){
				if(calNow.get(GregorianCalendar.MONTH) - cal.get(GregorianCalendar.MONTH) == 1){
					return Resource.getLabel("mois_dernier");
				}

				return Resource.getLabel("il_y_a") + " " + (calNow.get(GregorianCalendar.MONTH) - cal.get(GregorianCalendar.MONTH)) + " " + Resource.getLabel("mois_pluriel") + " " +
				Resource.getLabel("il_y_a2");
			}

			// Any gap in calendar years of exactly one gives "last year", whatever the months,
			// e.g. December seen the following November.
			if(calNow.get(GregorianCalendar.YEAR) - cal.get(GregorianCalendar.YEAR) == 1){
				return Resource.getLabel("annee_derniere");
			}

			return Resource.getLabel("il_y_a") + " " + Resource.getLabel("longtemps");
		}catch(Exception e){
			return Resource.getLabel("date_inconnue");
		}

	}

	/**
	 * Retourne les images correspondant aux différentes courbes d'un résultat
	 * @param resultType le type de résultat souhaité, permet de s'assurer du bon
	 *        choix des courbes
	 * @return le résultat de la courbe demandée ou null si elle n'existe pas ou
	 *         n'est pas comprise dans le type donné
	 */
	public abstract BufferedImage[] getCurveImages(ResultType resultType);

	/**
	 * Default for panels with no table; subclasses that have one override this.
	 */
	public DirectTableModel getResultTableModel(Object resultQualifier)
	{
		return null;
	}

	/*
	 * Classes INTERNES
	 */

	protected static class JTextArea extends javax.swing.JTextArea
	{
		protected JTextArea()
		{
			this.setFont(new Font("Lucida Console", Font.PLAIN, 11));
		}

		@Override
		public void setText(String t)
		{
			// NUL characters are replaced by spaces before display; a null argument throws here.
			super.setText(t.replace('\0', ' '));
			// Keeps the view scrolled to the top after every text change.
			setCaretPosition(0);
		}

		/**
		 * Copies the whole text through a throwaway area so this area's selection and caret stay
		 * where they are.
		 */
		protected void copyTextWithoutAlterCursor()
		{
			JTextArea temp = new JTextArea();
			temp.setText(this.getText());
			temp.selectAll();
			temp.copy();
			temp = null;
		}
	}

	public static Stroke[] getStrokeArray(int length, Stroke strokes)
	{
		Stroke[] res= new Stroke[length];
		for(int i=0; i<res.length; i++){
			res[i]= strokes;
		}
		return res;
	}

	/**
	 * Repeats the whole stroke sequence length times, e.g. length 2 with (a, b) gives a, b, a, b.
	 * An empty vararg gives an empty array.
	 */
	public static Stroke[] getStrokeArray(int length, Stroke... strokes)
	{
		Stroke[] res= new Stroke[length*strokes.length];
		for(int i=0; i<length; i++){
			for(int j=0; j<strokes.length; j++){
				res[(i*strokes.length)+j]= strokes[j];
			}
		}
		return res;
	}

	public static Paint[] getPaintArray(int length, Paint paint)
	{
		Paint[] res= new Paint[length];
		for(int i=0; i<res.length; i++){
			res[i]= paint;
		}
		return res;
	}

	/**
	 * Same layout as the stroke version: the paint sequence is repeated length times.
	 */
	public static Paint[] getPaintArray(int length, Paint... paints)
	{
		Paint[] res= new Paint[length*paints.length];
		for(int i=0; i<length; i++){
			for(int j=0; j<paints.length; j++){
				res[(i*paints.length)+j]= paints[j];
			}
		}
		return res;
	}

}
