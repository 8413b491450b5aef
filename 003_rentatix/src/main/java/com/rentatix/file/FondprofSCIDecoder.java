/*
 * Parses a whitespace-separated numeric result file into two kinds of header rows and a set of
 * per-line data columns, all within the constructor; after that the object is only read. Lines are
 * matched in file order against three patterns: ten-column header lines, then three-column header
 * lines, then fifteen-column data lines. The decoder moves to the next pattern only when a line
 * fails the current one, so the file must keep that order. Header rows are stored whole and read
 * by typed getters that look only at the first row of each kind. Data rows are split column by
 * column into lists, and the array getters unbox those lists on each call.
 */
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

public class FondprofSCIDecoder extends Decoder
{
   public static final String CODE_PREMIERE_LIGNE = "CODE_PREMIERE_LIGNE";
   
   public static final String CODE_DEUXIEME_LIGNE = "CODE_DEUXIEME_LIGNE";
   
   /**
    * get(String) does not test for this key, so passing it returns null.
    */
   public static final String CODE_TOTAL = "CODE_TOTAL";
   
   /**
    * One pattern per line kind, in file order. Each capture group is one column: a signed decimal
    * with a dot or comma and an optional exponent, Infinity, NaN, #VALUE! or a run of asterisks.
    * The constructor replaces entry 2 before any line is matched.
    */
   private static final String[] TAB_LIGNES = { "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*",
         "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*",
         "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*" };
   
   /**
    * Column count for each entry of TAB_LIGNES. It sizes the array built for each matched line and
    * must equal that pattern's group count, because groups 1 to n are read into it.
    */
   private static final int[] TAB_NB_GROUPES = { 10, 3, 10 };
   
   private ArrayList<Double[]> _tabPremiereLigne;
   
   private ArrayList<Double[]> _tabDeuxiemeLigne;
   
   /**
    * Data columns 0 to 4, one entry per data line, so these five lists always have the same
    * length.
    */
   private ArrayList<Double> _z;
   
   private ArrayList<Double> _qs;
   
   private ArrayList<Double> _qp;
   
   private ArrayList<Double> _QS;
   
   private ArrayList<Double> _QP;
   
   /**
    * One list per combination, filled from data column 5 onward.
    */
   @SuppressWarnings( "unchecked" )
   private ArrayList<Double>[] _Qus;
   
   /**
    * Number of combination columns read from each data line. It must not exceed 10, because a data
    * row holds only ten values after its first five.
    */
   private int _nbCombis;
   
   public FondprofSCIDecoder( File fichierSci, final int nbCombi ) throws IOException
   {
      super( fichierSci );
      
      if( ! fichierSci.exists() )
         throw new IllegalArgumentException( "file must exist : " + fichierSci.getAbsolutePath() );
      
      this._nbCombis = nbCombi;
      
      // data lines: 5 leading columns followed by 10 more, 15 numeric columns in all
      TAB_NB_GROUPES[ 2 ] = 15;
      // Being static, this entry and TAB_NB_GROUPES[2] are overwritten on every construction,
      // always to the same 15-group pattern and before any line is matched.
      TAB_LIGNES[ 2 ] = "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
      for( int i = 0; i < 10; i++ )
      {
         TAB_LIGNES[ 2 ] += "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
      }
      // Trailing whitespace is allowed, as in the other two patterns; matches() still requires the
      // whole line to fit.
      TAB_LIGNES[ 2 ] += "\\s*";
      
      this._Qus = new ArrayList[ nbCombi ];
      
      this._tabPremiereLigne = new ArrayList<Double[]>( 1 );
      this._tabDeuxiemeLigne = new ArrayList<Double[]>( 1 );
      this._z = new ArrayList<Double>();
      this._qs = new ArrayList<Double>();
      this._qp = new ArrayList<Double>();
      this._QS = new ArrayList<Double>();
      this._QP = new ArrayList<Double>();
      this._Qus = new ArrayList[ nbCombi ];
      for( int i = 0; i < nbCombi; i++ )
      {
         _Qus[ i ] = new ArrayList<Double>();
      }
      
      InputStream ips = new FileInputStream( fichierSci );
      InputStreamReader ipsr = new InputStreamReader( ips );
      BufferedReader br = new BufferedReader( ipsr );
      
      String ligne;
      int indexLigne = 0;
      // Matching starts with the ten-column header pattern; indexLigne only ever increases.
      Pattern pattern = Pattern.compile( TAB_LIGNES[ indexLigne ] );
      while( ( ligne = br.readLine() ) != null )
      {
         Matcher matcher = pattern.matcher( ligne );
         // On a mismatch the next line kind is tried exactly once, and a line that fits neither
         // pattern raises IOException. Once indexLigne is 2 there is no next entry, so a
         // non-matching data line throws ArrayIndexOutOfBoundsException from TAB_LIGNES. For
         // example, rows of 10, 10, 3 and 15 columns give two first-header rows, one second-header
         // row and one data row.
         if( ! matcher.matches() )
         {
            pattern = Pattern.compile( TAB_LIGNES[ ++indexLigne ] );
            matcher = pattern.matcher( ligne );
            if( ! matcher.matches() )
               throw new IOException( "Problem with line : " + ligne );
         }
         // Sized from the current line kind so that groups 1 to n land at indexes 0 to n-1.
         Double[] tab = new Double[ TAB_NB_GROUPES[ indexLigne ] ];
         // Header rows are stored whole; data rows are handed to addData, which spreads them
         // across the column lists.
         if( indexLigne < 2 )
         {
            ArrayList<Double[]> liste;
            if( indexLigne == 0 )
            {
               liste = _tabPremiereLigne;
            }
            else
            {
               liste = _tabDeuxiemeLigne;
            }
            for( int i = 0; i < TAB_NB_GROUPES[ indexLigne ]; i++ )
            {
               tab[ i ] = smartParseDouble( matcher.group( i + 1 ) );
            }
            liste.add( tab );
         }
         else
         {
            for( int i = 0; i < TAB_NB_GROUPES[ indexLigne ]; i++ )
            {
               tab[ i ] = smartParseDouble( matcher.group( i + 1 ) );
            }
            addData( tab );
         }
      }
      br.close();
      // Rows are sized from TAB_NB_GROUPES, so the length tests pass whenever a row exists. This
      // check therefore rejects a file that lacks either header kind, for example one that starts
      // with a three-column line. The message reports how many rows of each kind were read.
      if( _tabPremiereLigne.isEmpty() || _tabDeuxiemeLigne.isEmpty() || _tabPremiereLigne.get( 0 ).length != 10 || _tabDeuxiemeLigne.get( 0 ).length != 3 )
         throw new IOException( "Missing data. One of the arrays has a wrong dimension : \n" + " - 1ère ligne       : " + _tabPremiereLigne.size() + "/10\n" + " - 2ème ligne       : "
               + _tabDeuxiemeLigne.size() + "/3\n" );
   }
   
   /**
    * Distributes one fifteen-value data row: columns 0 to 4 go to the five fixed lists and columns
    * 5 to 4 + _nbCombis go to the combination lists. With _nbCombis = 3, columns 5, 6 and 7 fill
    * _Qus[0] to _Qus[2], and columns 8 to 14 are dropped.
    */
   private void addData( Double[] data )
   {
      this._z.add( data[ 0 ] );
      this._qs.add( data[ 1 ] );
      this._qp.add( data[ 2 ] );
      this._QS.add( data[ 3 ] );
      this._QP.add( data[ 4 ] );
      
      for( int i = 0; i < _nbCombis; i++ )
      {
         _Qus[ i ].add( data[ 5 + i ] );
      }
   }
   
   /**
    * The header getters read only the first stored row of each kind. The int getters truncate the
    * parsed double toward zero, so 3.9 gives 3.
    */
   public int getIge()
   {
      return _tabPremiereLigne.get( 0 )[ 0 ].intValue();
   }
   
   public int getNga()
   {
      return _tabPremiereLigne.get( 0 )[ 1 ].intValue();
   }
   
   public int getNc()
   {
      return _tabPremiereLigne.get( 0 )[ 2 ].intValue();
   }
   
   public int getIc()
   {
      return _tabPremiereLigne.get( 0 )[ 3 ].intValue();
   }
   
   public int getNpas()
   {
      return _tabPremiereLigne.get( 0 )[ 4 ].intValue();
   }
   
   /**
    * Column 5 of the first header is the only header value returned without truncation.
    */
   public double getPas()
   {
      return _tabPremiereLigne.get( 0 )[ 5 ].doubleValue();
   }
   
   public int getQopt()
   {
      return _tabPremiereLigne.get( 0 )[ 6 ].intValue();
   }
   
   public int getLopt()
   {
      return _tabPremiereLigne.get( 0 )[ 7 ].intValue();
   }
   
   public int getZopt()
   {
      return _tabPremiereLigne.get( 0 )[ 8 ].intValue();
   }
   
   public int getIm()
   {
      return _tabPremiereLigne.get( 0 )[ 9 ].intValue();
   }
   
   public int getP()
   {
      return _tabDeuxiemeLigne.get( 0 )[ 0 ].intValue();
   }
   
   public int getS()
   {
      return _tabDeuxiemeLigne.get( 0 )[ 1 ].intValue();
   }
   
   public int getTeta()
   {
      return _tabDeuxiemeLigne.get( 0 )[ 2 ].intValue();
   }
   
   /**
    * Each array getter builds a new primitive array from its list through the inherited
    * unboxDoubleArray, with one value per data line in file order.
    */
   public double[] getZ()
   {
      return unboxDoubleArray( _z.toArray( new Double[ _z.size() ] ) );
   }
   
   public double[] getQs()
   {
      return unboxDoubleArray( _qs.toArray( new Double[ _qs.size() ] ) );
   }
   
   public double[] getQp()
   {
      return unboxDoubleArray( _qp.toArray( new Double[ _qp.size() ] ) );
   }
   
   public double[] getQSnonPonderee()
   {
      return unboxDoubleArray( _QS.toArray( new Double[ _QS.size() ] ) );
   }
   
   public double[] getQPnonPonderee()
   {
      return unboxDoubleArray( _QP.toArray( new Double[ _QP.size() ] ) );
   }
   
   /**
    * Returns the column for one combination, or null when index is negative or not below the
    * nbCombi passed to the constructor.
    */
   public double[] getQu( final int index )
   {
      double[] r = null;
      if( index >= 0 && index < _Qus.length )
         r = unboxDoubleArray( _Qus[ index ].toArray( new Double[ _Qus[ index ].size() ] ) );
      return r;
   }
   
   /**
    * Always returns null; no data here is keyed by an int.
    */
   @Override
   public ArrayList<Integer> get( int code )
   {
      
      return null;
   }
   
   /**
    * Returns the first row of each header kind as a primitive array; any later rows of the same
    * kind are ignored.
    */
   public double[] getPremiereLigne()
   {
      return unboxDoubleArray( _tabPremiereLigne.get( 0 ) );
   }
   
   public double[] getDeuxiemeLigne()
   {
      return unboxDoubleArray( _tabDeuxiemeLigne.get( 0 ) );
   }
   
   /**
    * Returns the stored header lists themselves, so a caller that changes them changes what the
    * typed getters return. Any other code, including CODE_TOTAL and null, gives null.
    */
   @Override
   public ArrayList<Double[]> get( String code )
   {
      if( CODE_PREMIERE_LIGNE.equals( code ) )
      {
         return _tabPremiereLigne;
      }
      else if( CODE_DEUXIEME_LIGNE.equals( code ) )
      {
         return _tabDeuxiemeLigne;
      }
      return null;
   }
}
