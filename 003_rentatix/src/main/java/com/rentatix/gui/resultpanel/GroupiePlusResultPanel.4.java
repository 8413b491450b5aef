package com.rentatix.gui.resultpanel;

import com.rentatix.file.EXPDecoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.gui.print.printshot.DivisibleImage;
import com.rentatix.gui.print.printshot.GroupiePlusAdditionalResultsGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.GroupiePlusAxialBehaviorGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.GroupiePlusGlobalStiffnessGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.GroupiePlusLateralBehaviorGraphicalResultPrintShot;
import com.rentatix.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.result.Result2D;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.model.DirectTableModel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComboBox;

import org.jfree.data.Range;

public class GroupiePlusResultPanel extends ResultPanel
{
	private final EXPDecoder expDecoder;
	private final SKFDecoder skfDecoder;
	
	private final XTable table1;
	private final XTable table2;
	
	private final CurvePanel[] comportementLateralCourbes;
	private final CurvePanel[] comportementAxialCourbes;
	private final CurvePanel[] resultatsComplementairesCourbes;
	
	private final Range xRange;
	private final Range trRange;
	private final Range mrRange;
	private final Range ratioxratioyratiozRange;
	
	private final XTable loadChoice1Table;
	private final XTable pileChoice1Table;
	private final JComboBox family1ComboBox;
	
	private final XTable loadChoice2Table;
	private final XTable pileChoice2Table;
	private final JComboBox family2ComboBox;
	
	private final XTable loadChoice3Table;
	private final XTable pileChoice3Table;
	private final JComboBox family3ComboBox;
	

	private void updateCurve3Panels(CurvePanel[]curvePanels, int[] loadIndices, int[] pileIndices, int[]availablePiles)
	{
		if(loadIndices.length > 0 && pileIndices.length > 0)
		{
			Result2D[][] results=new Result2D[curvePanels.length][];
			
			results[0]=new Result2D[loadIndices.length*pileIndices.length];
			results[1]=new Result2D[loadIndices.length*pileIndices.length];
			// Slot 2 holds three series per load/pile pair (ratiox, ratioy, ratioz), so it is
			// three times the size of slots 0 and 1; this also assumes curvePanels has at least
			// three entries.
			results[2]=new Result2D[loadIndices.length*pileIndices.length*3];
			
			int[][]numbers=new int[loadIndices.length*pileIndices.length][];
			for(int count=0, i=0;i<loadIndices.length;i++)
			{
				for(int j=0;j<pileIndices.length;j++)
				{
					// Request numbers are 1-based: load index i and the pile index mapped through
					// availablePiles are both shifted by one. Example: loadIndices {0,2},
					// pileIndices {1}, availablePiles {3,5} gives requests {1,6} and {3,6}, in
					// load-major order.
					numbers[count++]=new int[] { 1+loadIndices[i], 1+availablePiles[pileIndices[j]] };
				}
			}
			
			EXPDecoder.CotationResult[][] cotationResultArray=expDecoder.getCotationResults(numbers);
			
			//EXPLOITATION DES RÉSULTATS
			for(int count=0, i=0;i<loadIndices.length;i++)
			{
				// count is advanced in the for header, so it still steps forward on the pass that
				// breaks; it has to stay in step with the load-major order used to build numbers,
				// because it indexes cotationResultArray.
				for(int j=0;j<pileIndices.length;j++, count++)
				{
					//Au-delà de 1000 courbes, on arrête le remplissage
					if(count >= 1000)
					{
						break;
					}
					EXPDecoder.CotationResult[] cotationResults=cotationResultArray[count];
					
					double[] xs=new double[cotationResults.length];
					double[] trs=new double[cotationResults.length];
					for(int k=0;k<cotationResults.length;k++)
					{
						xs[k]=cotationResults[k].getX();
						trs[k]=cotationResults[k].getTr();
					}
					// i*pileIndices.length+j gives the same position as count in the request
					// order, so each curve lines up with the result that was asked for it.
					results[0][i*pileIndices.length+j]=new Result2D("Tcomb", trs, xs, "effort_tranchant_combiné_kn", "profondeur_m_z");
					
					//Mcomb:
					double[] mrs=new double[cotationResults.length];
					for(int k=0;k<cotationResults.length;k++)
					{
						mrs[k]=cotationResults[k].getMr();
					}
					results[1][i*pileIndices.length+j]=new Result2D("Mcomb", mrs, xs, "moment_flechissant_combine_kn_m", "profondeur_m_z");
					
					//Ratios:
					double[] ratioxs=new double[cotationResults.length];
					double[] ratioys=new double[cotationResults.length];
					double[] ratiozs=new double[cotationResults.length];
					for(int k=0;k<cotationResults.length;k++)
					{
						ratioxs[k]=cotationResults[k].getRatiox();
						ratioys[k]=cotationResults[k].getRatioy();
						ratiozs[k]=cotationResults[k].getRatioz();
					}
					// Pair p takes slots 3p, 3p+1 and 3p+2; with two pairs, pair 1 fills slots 3,
					// 4 and 5.
					results[2][3*(i*pileIndices.length+j)]=new Result2D("ratiox", ratioxs, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i*pileIndices.length+j)+1]=new Result2D("ratioy", ratioys, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i*pileIndices.length+j)+2]=new Result2D("ratioz", ratiozs, xs, "ratios_pourcents", "profondeur_m_z");
				}
			}
	
	
			curvePanels[0].setChart("",
									Resource.getLabel("effort_tranchant_combiné_kn"),
									Resource.getLabel("profondeur_m_z"),
									results[0],
									new CurvePanel.ChartInfo(trRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			// Stroke and paint arrays are sized from the full pair count, not from the 1000 cap.
			curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length*pileIndices.length, LINE_STROKE));
			curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length*pileIndices.length, Color.BLUE));
			// Depth is on the y axis and is drawn growing downwards.
			curvePanels[0].setYInverted(true);
			
			curvePanels[1].setChart("",
									Resource.getLabel("moment_flechissant_combine_kn_m"),
									Resource.getLabel("profondeur_m_z"),
									results[1],
									new CurvePanel.ChartInfo(mrRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 1, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length*pileIndices.length, LINE_STROKE));
			curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length*pileIndices.length, Color.BLUE));
			curvePanels[1].setYInverted(true);
			
			curvePanels[2].setChart("",
									Resource.getLabel("ratios_pourcents"),
									Resource.getLabel("profondeur_m_z"),
									results[2],
									new CurvePanel.ChartInfo(ratioxratioyratiozRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, 1, 3, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length*pileIndices.length,
												  LINE_STROKE,
												  LINE_STROKE,
												  LINE_STROKE));
			// The three colours repeat for each pair in the slot order above: ratiox red, ratioy
			// green, ratioz blue.
			curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length*pileIndices.length,
												Color.RED,
												Color.GREEN,
												Color.BLUE));
			curvePanels[2].setYInverted(true);
		}
		else
		{
			// With no load or no pile selected, each chart gets one empty series and no legend, so
			// the axes, labels and ranges are still drawn.
			curvePanels[0].setChart("",
									Resource.getLabel("effort_tranchant_combiné_kn"),
									Resource.getLabel("profondeur_m_z"),
									new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
									new CurvePanel.ChartInfo(trRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);
			
			curvePanels[1].setChart("",
									Resource.getLabel("moment_flechissant_combine_kn_m"),
									Resource.getLabel("profondeur_m_z"),
									new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
									new CurvePanel.ChartInfo(mrRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);
			
			curvePanels[2].setChart("",
									Resource.getLabel("ratios_pourcents"),
									Resource.getLabel("profondeur_m_z"),
									new Result2D[] { new Result2D("1", new double[0], new double[0], "", "") },
									new CurvePanel.ChartInfo(ratioxratioyratiozRange, xRange, CurvePanel.ChartLayout.VERTICAL_CHART, new Selector[] { CurvePanel.ALL_POINTS_SELECTOR }));
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}
	
	/**
	 * Draws on clones, so the charts on screen are not changed. Each clone gets an equal share of
	 * the width; integer division drops any remainder, so 1000 px over 3 charts gives 333 px each.
	 */
	public DivisibleImage getCurve1Image(int width, int height, int[] loadIndices, int[] pileIndices, int[]availablePiles)
	{
		CurvePanel[] curvePanels=new CurvePanel[comportementLateralCourbes.length];
		
		for(int i=0;i<curvePanels.length;i++)
		{
			curvePanels[i]=comportementLateralCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		
		updateCurve1Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		
		BufferedImage[] images=new BufferedImage[curvePanels.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=curvePanels[i].getOffscreenImage();
		}
		
		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}
	
	public DivisibleImage getCurve2Image(int width, int height, int[] loadIndices, int[] pileIndices, int[]availablePiles)
	{
		CurvePanel[] curvePanels=new CurvePanel[comportementAxialCourbes.length];

		for(int i=0;i<curvePanels.length;i++)
		{
			curvePanels[i]=comportementAxialCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}

		updateCurve2Panels(curvePanels, loadIndices, pileIndices, availablePiles);

		BufferedImage[] images=new BufferedImage[curvePanels.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=curvePanels[i].getOffscreenImage();
		}

		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}

	public DivisibleImage getCurve3Image(int width, int height, int[] loadIndices, int[] pileIndices, int[] availablePiles)
	{
		CurvePanel[] curvePanels=new CurvePanel[resultatsComplementairesCourbes.length];
		for(int i=0;i<curvePanels.length;i++)
		{
			curvePanels[i]=resultatsComplementairesCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		
		updateCurve3Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		
		BufferedImage[] images=new BufferedImage[curvePanels.length];
		for(int i=0;i<images.length;i++)
		{
			images[i]=curvePanels[i].getOffscreenImage();
		}
		
		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}
	
	/**
	 * Builds one image per requested load case, placed side by side; an empty loadIndices gives an
	 * image list with no entries.
	 */
	public DivisibleImage getGlobalStiffnessImage(int width, int height, int[] loadIndices)
	{
		BufferedImage[] images=new BufferedImage[loadIndices.length];
		for(int i=0;i<images.length;i++)
		{
			// The white fill matters because this image type starts fully transparent.
			images[i]=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d=images[i].createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, images[i].getWidth(), images[i].getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));
			
			drawGlobalStiffnessMatrix(g2d, skfDecoder, loadIndices[i]);
			
			g2d.dispose();
		}
		
		return new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY);
	}
	

////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Table choix 1:
//////////////////////
	public GroupiePlusLateralBehaviorGraphicalResultPrintShot getCurve1PrintShot()
	{
		// Each chart gets an equal share of a 996 x 596 area; with three charts each one is 332 px
		// wide.
		int width=996/comportementLateralCourbes.length;
		int height=596;
		BufferedImage[] images=new BufferedImage[comportementLateralCourbes.length];
		for(int i=0;i<images.length;i++)
		{
			CurvePanel clone=comportementLateralCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));
			images[i]=clone.getOffscreenImage();
		}

		// Entry 0 of the combo box means all piles (null family); entry n stands for family n-1.
		Groupie.Family selectedFamily=family1ComboBox.getSelectedIndex()==0?null:Groupie.MODULE.getFamily(family1ComboBox.getSelectedIndex()-1);
		return new GroupiePlusLateralBehaviorGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
																								loadChoice1Table.getSelectedRows(),
																								pileChoice1Table.getSelectedRows(),
																								getAvailablePiles(selectedFamily),
																								selectedFamily);
	}


	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Table choix 2:
//////////////////////
	public GroupiePlusAxialBehaviorGraphicalResultPrintShot getCurve2PrintShot()
	{
		int width=996/comportementAxialCourbes.length;
		int height=596;
		BufferedImage[] images=new BufferedImage[comportementAxialCourbes.length];
		for(int i=0;i<images.length;i++)
		{
			CurvePanel clone=comportementAxialCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));
			images[i]=clone.getOffscreenImage();
		}

		Groupie.Family selectedFamily=family2ComboBox.getSelectedIndex()==0?null:Groupie.MODULE.getFamily(family2ComboBox.getSelectedIndex()-1);
		return new GroupiePlusAxialBehaviorGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
																	   loadChoice2Table.getSelectedRows(),
																	   pileChoice2Table.getSelectedRows(),
																	   getAvailablePiles(selectedFamily),
																	   selectedFamily);
	}

	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Table choix 3:
//////////////////////
	public GroupiePlusAdditionalResultsGraphicalResultPrintShot getCurve3PrintShot()
	{
		int width=996/resultatsComplementairesCourbes.length;
		int height=596;
		BufferedImage[] images=new BufferedImage[resultatsComplementairesCourbes.length];
		for(int i=0;i<images.length;i++)
		{
			CurvePanel clone=resultatsComplementairesCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));
			images[i]=clone.getOffscreenImage();
		}

		Groupie.Family selectedFamily=family3ComboBox.getSelectedIndex()==0?null:Groupie.MODULE.getFamily(family3ComboBox.getSelectedIndex()-1);
		return new GroupiePlusAdditionalResultsGraphicalResultPrintShot(new DivisibleImage(images, DivisibleImage.Orientation.HORIZONTALLY),
																			   loadChoice3Table.getSelectedRows(),
																			   pileChoice3Table.getSelectedRows(),
																			   getAvailablePiles(selectedFamily),
																			   selectedFamily);
	}

	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Raideurs globales:
//////////////////////
	public GroupiePlusGlobalStiffnessGraphicalResultPrintShot getGlobalStiffnessPrintShot()
	{
		
		int width=996;
		int height=596;

		// Prints only load case 0; the matching index array is {0}.
		return new GroupiePlusGlobalStiffnessGraphicalResultPrintShot(new DivisibleImage(DivisibleImage.Orientation.HORIZONTALLY, getCurveImages(ResultPanel.ResultType.GROUPIE_RAIDEURS_GLOBALES)[0]), new int[] { 0 });
	}

	
	/**
	 * Returns 0-based pile indices in ascending order. A null family returns every index from 0 to
	 * pileCount-1. Otherwise only piles whose getNewFamily() is that same object (compared by
	 * reference, not equals) are kept, and a family with no piles gives an empty array.
	 */
	public static int[] getAvailablePiles(Groupie.Family family)
	{
		if(family == null)
		{
			int[] array=new int[Groupie.MODULE.getPileCount()];
			for(int i=0;i<array.length;i++)
			{
				array[i]=i;
			}
			return array;
		}
		else
		{
			SmartList<Integer> list=new SmartList<Integer>();
			for(int i=0;i<Groupie.MODULE.getPileCount();i++)
			{
				Pile pile=Groupie.MODULE.getPile(i);
				if(pile.getNewFamily() == family)
				{
					list.add(i);
				}
			}
			int[] array=new int[list.size()];
			for(int i=0;i<array.length;i++)
			{
				array[i]=list.get(i);
			}

			return array;
		}
	}


	
////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////
////////////////////// Autres:
//////////////////////
	@Override
	public BufferedImage[] getCurveImages(ResultType resultType)
	{
		// The global stiffness result is drawn directly for load case 0 and is not built from
		// curve panels, so it is handled before the curve tables are chosen.
		if(resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES)
		{
			BufferedImage image=new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d=image.createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));

			drawGlobalStiffnessMatrix(g2d, skfDecoder, 0);

			g2d.dispose();

			return new BufferedImage[] { image };
		}

		//On verifie que le ResultType passé en paramètre corresponde à une table de courbes:
		CurvePanel[] tableauDeCourbes;
		if(resultType == ResultType.GROUPIE_COURBES_1)
		{
			tableauDeCourbes=comportementLateralCourbes;
		}
		else if(resultType == ResultType.GROUPIE_COURBES_2)
		{
			tableauDeCourbes=comportementAxialCourbes;
		}
		else if(resultType == ResultType.GROUPIE_COURBES_3)
		{
			tableauDeCourbes=resultatsComplementairesCourbes;
		}
		else
		{
			throw new IllegalArgumentException("Bad ResultType argument.");
		}

		//On clone chaque courbe et on la dessine dans une image:
		BufferedImage[] res=new BufferedImage[tableauDeCourbes.length];
		// Each clone is painted onto a white image the size of the clone, so the live panels are
		// never resized.
		for(int i=0;i<tableauDeCourbes.length;i++)
		{
			CurvePanel clone=tableauDeCourbes[i].getClone();
			clone.setChartSize(new Dimension((996/tableauDeCourbes.length), 596));
			
			BufferedImage bi=new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d=bi.createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
	
			clone.paint(g2d);
	
			g2d.dispose();
			res[i]=bi;
		}

		return res;
	}
	
	@Override
	public DirectTableModel getResultTableModel(Object objetDiscriminant)
	{
		// The casts show which model type each table must hold; a table with any other model fails
		// here with ClassCastException.
		if(objetDiscriminant == ResultType.GROUPIE_PLUS_TABLEAU_1)
		{
			return (GroupiePlusSockLoadAndMoveResultTableModel)table1.getModel();
		}
		else if(objetDiscriminant == ResultType.GROUPIE_PLUS_TABLEAU_2)
		{
			return (GroupiePlusPileHeadStressResultTableModel)table2.getModel();
		}
		else
		{
			// Thrown for any key that is not one of the two table result types, including null.
			throw new IllegalArgumentException("<PanelResultatsGroupiePlus> "+objetDiscriminant+" is not a PanelResultats.TypeResultat object.");
		}
	}
}
