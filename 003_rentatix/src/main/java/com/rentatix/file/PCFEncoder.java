/*
 * Writes the current Piecoef variant as tab-separated text, one writeln per line, in a fixed
 * order. The lines are: calculation codes; reference level, inclination, tolerance and iterations;
 * soil layers; per-layer soil parameters; distributed loads; point loads; head conditions; gz
 * values; and, with shear deformations on, shear stiffnesses. Layers are addressed by 1-based
 * subdivision ranges built from each layer's subdivision count. Most column choices depend on the
 * variant's TypeCalcul, and the tolerance reads the project held by MainFrame. The order of writes
 * is the file layout.
 */
package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.objfoxta.ChargePonctuelle;
import com.rentatix.metier.objfoxta.ChargeRepartie;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

/**
 * encodeur de fichier .PCF pour le calcul avance Pieu
 */
public class PCFEncoder extends Encoder<Piecoef>
{

    /** creation de l'encodeur */
    public PCFEncoder()
    {
        // Binds the encoder to the Piecoef module, whose current variant encode reads through the
        // inherited module field.
        super(Piecoef.MODULE);
    }

    /** ecriture du fichier passe en parametre */
    @Override
    public void encode(File file) throws IOException
    {
        //ouverture en ecriture
        BufferedWriter bw = prepareWriting(file);
        //variante courante
        Piecoef.PiecoefVariant variante = module.getCurrentVariant();
        // The first line holds four fields: calculation code, behaviour law code, loading code and
        // increment count. Buckling always gives 2, even with shear deformations on. Otherwise the
        // code is -1 with shear deformations and 1 without.
        String line = "";
        //type de calcul : 1 (second ordre) -1 (deformations cisaillement) 2 flambement
        //on test le type de calcul
        if(!variante.getTypeCalcul().isFlambement())
        {
            if(variante.isShearDeformations())
            {
                line += "-1";
            }
            else
            {
                line += "1";
            }
        }
        else
        {
            line += "2";
        }
        //type de behavior law 1 elas 2 pl
        line += "\t";
        // Elastic pressiometric gives 1 and elastoplastic pressiometric gives 2. Manual entry with
        // 2 or 3 levels gives 3 or 4. Pressiometric buckling gives 1 and manual buckling gives 2.
        // Any other type appends nothing, leaving an empty field between two tabs.
        if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique())
        {
            line += "1";
        }
        else
        {
            if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
            {
                line += "2";
            }
            else
            {
                if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
                {
                    line += "3";
                }
                else
                {
                    if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS)
                    {
                        line += "4";
                    }
                    else
                    {
                        if(variante.getTypeCalcul()==Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                        {
                            line+= "1";
                        }
                        else if(variante.getTypeCalcul()==Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
                        {
                            line+= "2";
                        }
                    }
                }
            }
        }
        //type de behavior law 1 elas court terme 2 court terme pl statiq stat 
        //3 courte duree pl num in 4 alea
        line += "\t";
        // The two elastic pressiometric variants map to 1 and 2, and the four elastoplastic ones
        // to 1 to 4. Every other type, buckling and manual entry included, writes 1.
        if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES)
        {
            line += "1";
        }
        else
        {
            if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE)
            {
                line += "2";
            }
            else
            {
                if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE)
                {
                    line += "1";
                }
                else
                {
                    if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT)
                    {
                        line += "2";
                    }
                    else
                    {
                        if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT)
                        {
                            line += "3";
                        }
                        else
                        {
                            if(variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT)
                            {
                                line += "4";
                            }
                            else
                            {
                                line += "1";
                            }
                        }
                    }
                }
            }
        }
        line+="\t"+variante.getNombreIncrements();
        writeln(bw, line);
        String advanced;
        // With the project option off, the tolerance is the literal text 1e-4. With it on, the
        // double is written in Java's string form, such as 1.0E-4.
        if(MainFrame.getMainFrame().getProject().getUseAdvancedPiecoefTolerance())
        {
            advanced = (""+MainFrame.getMainFrame().getProject().getAdvancedPiecoefTolerance());
        }
        else
        {
            advanced = "1e-4";
        }
        line = variante.getTerrain().getReferenceCotation()+"\t"+variante.getPile().getInclinaison()+"\t"+advanced+"\t"+variante.getNombreIterations();
        writeln(bw, line);
        // The layer count is written, then one line per layer with its thickness and subdivision
        // count. The count is repeated before each later per-layer block.
        int nbCouches = variante.getTerrain().getSoilLayerCount();
        line = ""+nbCouches;
        writeln(bw, line);
        //sol
        for(int i=0; i<nbCouches; i++)
        {
            line = variante.getTerrain().getThicknessAt(i)+"\t"+variante.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            writeln(bw, line);
        }
        line = ""+nbCouches;
        writeln(bw, line);
        // Ranges are 1-based and inclusive: layers with 3, 2 and 4 subdivisions get 1-3, 4-5 and
        // 6-9. Layer 0 is read before the loop, so the terrain is expected to hold at least one
        // layer.
        int startIndex = 1;
        int endIndex = variante.getTerrain().getSoilLayerAt(0).getSubdivisionsCount();
        for(int i=0; i<variante.getTerrain().getSoilLayerCount(); i++)
        {
            // Each line has eight columns: the range, the inertia product and five soil values
            // chosen by TypeCalcul. Pressiometric types, buckling included, start with modulus,
            // rheological coefficient and hole diameter. Other types start with reaction
            // coefficient and plastification pressure.
            line = startIndex+"\t"+endIndex+"\t"+variante.getTerrain().getSoilLayerAt(i).getInertiaProduct()+"\t";
            if(!variante.getTypeCalcul().isFlambement())
            {
                if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getOedometricalModulus();
                }
                else
                {
                    line += variante.getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                }
            }
            else
            {
                //on tient compte de variante de calcul Piecoef/Pressio dans le cas du flambement
                //sinon c'est le comportement par défaut
                if(variante.getTypeCalcul()==Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getOedometricalModulus();
                }
                else
                {
                    line += variante.getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                }
            }
            line += "\t";            
            if(!variante.getTypeCalcul().isFlambement())
            {            
                if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
                }
                else
                {
                    line += variante.getTerrain().getSoilLayerAt(i).getPlastificationPressure();
                }
            }
            else
            {
                //on tient compte de variante de calcul Piecoef/Pressio dans le cas du flambement
                //sinon c'est le comportement par défaut
                if(variante.getTypeCalcul()==Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
                }
                else
                {
                    // Manual buckling writes hole diameter in this second soil column, where
                    // manual lateral types write plastification pressure.
                    line += variante.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
            }
            line += "\t";
            if(!variante.getTypeCalcul().isFlambement())
            {
                if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() || variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                {
                    line += variante.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else
                {
                    // Only the 3-level manual type writes a second reaction coefficient here. It
                    // then moves hole diameter to the last column and the second plastification
                    // pressure to the one before.
                    if (variante.getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS)
                    {
                        line += variante.getTerrain().getSoilLayerAt(i).getReactionCoefficient2();
                    }
                    else 
                    {
                        line += variante.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                    }
                }
            }
            else
            {
                if(variante.getTypeCalcul()==Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else
                {
                    line+="0";
                }
            }
            line += "\t";
            if(!variante.getTypeCalcul().isFlambement())
            {
                // Elastoplastic pressiometric types write creep pressure and limit pressure in the
                // last two columns. Buckling and every type other than the 3-level manual one
                // write 0 in both.
                if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getCreepPressure();
                }
                else if (variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS)
                {
                    line+= variante.getTerrain().getSoilLayerAt(i).getPlastificationPressure2();
                }
                else
                {
                    line+="0";
                }
            }
            else
            {
                line+="0";
            }
            line += "\t";
            //dernier parametre : pression limite si elasto pl
            if(!variante.getTypeCalcul().isFlambement())
            {
                if(variante.getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique())
                {
                    line+=variante.getTerrain().getSoilLayerAt(i).getLimitPressure();
                }
                else if (variante.getTypeCalcul()==Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS)
                {
                    line+= variante.getTerrain().getSoilLayerAt(i).getHoleDiameter();
                }
                else
                {
                    line+="0";
                }
            }
            else
            {
                line+="0";
            }
            writeln(bw, line);
            // The next range starts just after this one. The end is extended only while a
            // following layer exists, so getSoilLayerAt is never called with the layer count.
            startIndex = endIndex+1;
            if(i<variante.getTerrain().getSoilLayerCount()-1)
            {
                endIndex+=variante.getTerrain().getSoilLayerAt(i+1).getSubdivisionsCount();
            }
        }
        //repartie common
        line = ""+nbCouches;
        // The distributed-load block rebuilds the same ranges from 1 and layer 0's subdivision
        // count.
        writeln(bw, line);
        startIndex = 1;
        endIndex = variante.getTerrain().getSoilLayerAt(0).getSubdivisionsCount();
        for(int i=0; i<variante.getTerrain().getSoilLayerCount(); i++)
        {
            line = startIndex+"\t"+endIndex+"\t";
            // Load i of the group is paired with layer i. In buckling, or with distributed loads
            // off, both values are 0 and the load group is not read.
            if (!variante.getTypeCalcul().isFlambement() && variante.isChargesRepartiesActivated())
            { 
            	ChargeRepartie chargeRepartie = variante.getChargesRepartiesGroupe().getLoad(i);
            	line+=(chargeRepartie.getCharge1()+"\t"+chargeRepartie.getCharge2());
            }
            else
            {
                line+="0\t0";
            }
            writeln(bw, line);
            startIndex = endIndex+1;
            if(i<variante.getTerrain().getSoilLayerCount()-1)
            {
                endIndex+=variante.getTerrain().getSoilLayerAt(i+1).getSubdivisionsCount();
            }
        }
        // There is one more point load than layers. Their start indices are each layer's first
        // subdivision plus one past the last: 1, 4, 6 and 10 for 3, 2 and 4 subdivisions.
        line = ""+(nbCouches+1);
        writeln(bw, line);
        //ponctuelle common
        startIndex = 1;
        for(int i=0; i<variante.getTerrain().getSoilLayerCount()+1; i++)
        {
            line = startIndex+"\t";
            // The load is fetched even in buckling because its translation and rotation
            // stiffnesses are written in every case. Only the lateral force and moment are zeroed.
            ChargePonctuelle chargePonctuelle = variante.getChargesPonctuellesGroupe().getLoad(i);
            if(variante.getTypeCalcul().isFlambement())
            {
                //si flambement on met zero partout
                line += "0\t0\t";
            }
            else
            {
                line += chargePonctuelle.getEffortLateralPonctuel()+"\t"+chargePonctuelle.getMomentFlechissantPonctuel()+"\t";
            }
            //raideur axiale toujours nulle
            line+=chargePonctuelle.getRaideurRappelPonctuelleTranslation()+"\t"+chargePonctuelle.getRaideurRappelPonctuelleRotation()+"\t"+0.0;
            writeln(bw, line);
            // The guard skips the advance on the extra last pass, where i equals the layer count.
            if(i<variante.getTerrain().getSoilLayerCount())
            {
                startIndex+=variante.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            }
        }
        boolean impose=false;
        // The header is 1 for a single imposed translation and/or rotation outside buckling. It is
        // minus the head-load count when multiple head loads are on (three loads give -3),
        // otherwise 0. Multiple head loads take precedence and also apply in buckling.
        if(!variante.isMultipleHeadLoads() && (!variante.getTypeCalcul().isFlambement() && (variante.isTranslationForced()||variante.isRotationForced())))
        {//cas simple sans charges ou force en tete
            line="1";
            impose = true;
        }
        else
        {
            if(variante.isMultipleHeadLoads())
            {
                line=""+(-variante.getHeadLoadsCount());
            }
            else
            {
                line = "0";
            }
        }
        writeln(bw, line);
        if(impose)
        {
            // Code 4 carries both imposed values. Code 2 carries translation with rotation 0, and
            // code 3 carries translation 0 with rotation.
            if(variante.isTranslationForced())
            {
                if(variante.isRotationForced())
                {
                    line="4\t"+variante.getTranslationForcedValue()+"\t"+variante.getRotationForcedValue();
                }
                else
                {
                    line="2\t"+variante.getTranslationForcedValue()+"\t0";
                }
            }
            else
            {
                line="3\t0\t"+variante.getRotationForcedValue();
            }
            writeln(bw, line);
        }
        else if(variante.isMultipleHeadLoads())
        {
            for(int i=0; i<variante.getHeadLoadsCount(); i++)
            {
                Piecoef.PiecoefVariant.HeadLoad headLoad = variante.getHeadLoadAt(i);
                line = headLoad.getT()+"\t"+headLoad.getM();
                writeln(bw, line);
            }
        }
        //gz values
        int number = variante.getGzValuesCount();
        // With imposed deformation off, the count is written as 0 and no gz lines follow, whatever
        // the variant holds.
        if(!variante.isDeformeeImposeeActivated()) number = 0;
        
        line = ""+number;
        writeln(bw, line);
        for(int i=0; i<number; i++)
        {
            double gz = variante.getGzValueAt(i).getGz();
            // A zero gz is written as 1e-10, so no gz line carries an exact zero.
            if(gz==0) gz = 1e-10;
            line=variante.getGzValueAt(i).getZ()+"\t"+gz;
            writeln(bw, line);
        }
        // The shear stiffness block depends only on the shear deformations flag. It is therefore
        // also written for buckling, whose first code ignores that flag.
        if(variante.isShearDeformations())
        {
            line = ""+variante.getTerrain().getSoilLayerCount();
            writeln(bw, line);
            for(int i=0; i<variante.getTerrain().getSoilLayerCount(); i++)
            {
                line = ""+variante.getTerrain().getSoilLayerAt(i).getShearStiffness();
                writeln(bw, line);
            }
        }
        //fermeture du fichier
        bw.close();
    }

}
