/*
 * Builds the Gz curve points for the current Piecoef variant, which AbstractCurve presents as a
 * curve. The curve is valid for painting only when at least one Gz value is positive and imposed
 * deformation is activated. The XML form holds only the base data, so the importer just creates a
 * fresh curve.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.metier.module.Piecoef;
import com.garralix.Resource;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;

import java.awt.geom.Point2D;

// Paintable for Piecoef
public class GzCurve extends AbstractCurve implements XMLExportable2<GzCurve, GzCurve.GzCurveImporter> {



	private static final String GZCURVE = Resource.getLabel("courbe_gz") ;




	public GzCurve( ) {
	  super(GZCURVE) ;
	}


	@Override
	protected Point2D[] getPoints() {
      // maxGz starts at 0, so it ends up as the largest positive Gz, or stays 0 if none is
      // positive.
      double maxGz = 0 , tempGz ;
      for (int i=0 ; i<Piecoef.MODULE.getCurrentVariant().getGzValuesCount() ; i++) {
        tempGz = Piecoef.MODULE.getCurrentVariant().getGzValueAt(i).getGz() ;
        if (tempGz > maxGz) maxGz = tempGz ;
      }
      final double fact = 15 ;
      Point2D points[] = new Point2D[Piecoef.MODULE.getCurrentVariant().getGzValuesCount()] ;
      Piecoef.PiecoefVariant.GzValue gzValue ;
      for (int i=0 ; i<points.length ; i++) {
        gzValue = Piecoef.MODULE.getCurrentVariant().getGzValueAt(i) ;
    	// Gz is scaled by maxGz, mapped onto 8.6667..15 and then multiplied by 15. Example: Gz =
    	// maxGz gives x = 225, Gz = 0 gives x = 130; y is -15 times z.
    	points[i] = new Point2D.Double(fact*(6.3333*gzValue.getGz()/maxGz+8.6667),-fact*gzValue.getZ()) ;
      }
	  return points ;
	}

	@Override
	protected boolean isValidForPaint() {
	  // A positive Gz must exist, which also rules out the maxGz of 0 that getPoints divides by;
	  // only then is the activation flag consulted.
	  boolean found = false ;
      for (int i=0 ; i<Piecoef.MODULE.getCurrentVariant().getGzValuesCount() ; i++) {
        if (Piecoef.MODULE.getCurrentVariant().getGzValueAt(i).getGz() > 0) {
          found = true ;
          break ;
        }
      }
      if ( !found ) return false ;
	  return Piecoef.MODULE.getCurrentVariant().isDeformeeImposeeActivated() ;
	}





	public SmartElement getXMLForm(final String label) {
	  return getXMLForm2(label) ;
	}

	public static class GzCurveImporter implements XMLImporter2<GzCurve> {

		@Override
		public GzCurve readObjectFrom(final SmartElement smartElement, final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			final GzCurve gzCurve = new GzCurve() ;

			return gzCurve ;
		}

	}

}
