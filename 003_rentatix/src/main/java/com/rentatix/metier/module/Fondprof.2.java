package com.rentatix.metier.module;

import com.rentatix.gui.tablemodel.FondprofEC7SoilTableModel2;
import com.rentatix.gui.tablemodel.FondprofSoilTableModel2;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable2<Fondprof, Fondprof.FondprofImporter>
{
	public class FondprofVariant extends VariantedModule.AbstractVariant implements SynchronizableTerrainable, XMLExportable2<FondprofVariant, FondprofVariantImporter>
	{
		private final Terrain _terrain;
		private final Pile _pieu;
		
		private int _nbPasDiscretisation;
		private double _nbPasCalcul;
		private boolean _isAvancesActive;
		private boolean _isPressio;
		
		private CoefficientSet coefficientSet;
		
		private CadreCalcul _cadreCalcul;
		private TraitementDonnees _traitementDonnees;
		private double _chargeImposee;
		private double _contrainteImposee;
		private double _longueurImposee;
		private CoefficientSet.Combination selectedCombination;
		private Criterion criterion;
		
		private boolean databaseSynchronized;
		
		private final FondprofSoilTableModel2 terrainTableModel;
        private final FondprofEC7SoilTableModel2 terrainTableModel2;
        
		private boolean anchorInChalk;
		private boolean lengthyPile;
		private EC7Combination selectedEC7Combination;
        
        private double pileDiameter;
        private double pilePerimeter;
        private double pileSection;
		
        /**
         * Used by the importer, which assigns every other field after construction.
         */
        private FondprofVariant(int variantIndex, Terrain terrain, Pile pieu)
        {
        	_terrain = terrain;
        	_pieu = pieu;
        	terrainTableModel = new FondprofSoilTableModel2(variantIndex);
        	terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
        }
        
        /**
         * Builds a new variant with its own empty terrain and a pile bound to that terrain. It
         * starts in EC7 with the defined-load criterion.
         */
        private FondprofVariant(int variantIndex)
        {
        	_terrain = new Terrain();
			_pieu = new Pile(_terrain);
			// The pile is kept unsubdivided here; the importer applies the same setting to piles
			// read from files.
			_pieu.setSubdivided(false);
			
			_cadreCalcul = CadreCalcul.EC7; 
			_traitementDonnees = TraitementDonnees.PAR_COUCHES;
			_chargeImposee = 0.0;
			_contrainteImposee = 0.0;
			_longueurImposee = 0.0;
			_nbPasCalcul = 0.5;
			criterion = Criterion.DEFINED_LOAD;
			_isPressio = true;
			
			// At this point coefficientSet is still null, so this call always marks the module as
			// modified. With the EC7 cadre chosen above, it yields CoefficientSet.MANUEL.
			determineCoefficientSet();
			// If the chosen set has no combinations, indexing the empty array throws
			// ArrayIndexOutOfBoundsException, and the selection is left null.
			try {
				selectedCombination = coefficientSet.getCombinations()[0];
			} catch (IndexOutOfBoundsException e) {
				selectedCombination = null;
			}
			
			databaseSynchronized = false;
			
        	terrainTableModel = new FondprofSoilTableModel2(variantIndex);
        	terrainTableModel2 = new FondprofEC7SoilTableModel2(variantIndex, true);
			
			anchorInChalk = false;
			lengthyPile = false;
			selectedEC7Combination = EC7Combination.ELS_QP;
        }
		
        /**
         * The displayed number is one-based: variant index 0 is shown as "... 1".
         */
        public String getIdentifier() { return Fondprof.this.getVariantedThing() + " " + (Fondprof.this.getVariantIndex(this)+1); } 
        
        public VariantedModule<FondprofVariant> getEnclosingModule() { return Fondprof.this; }
        
        /**
         * Both table models are built for every variant with the same index; only the one matching
         * the current cadre is handed out. EC7 gets the second model.
         */
        public DirectTableModel getTerrainTableModel()
        {
            if (_cadreCalcul != CadreCalcul.EC7)
                return terrainTableModel;
            else
                return terrainTableModel2;
        }
        
        public boolean isDatabaseSynchronized() { return databaseSynchronized; }

		/**
		 * Setters in this class flag the module as modified only when the value actually changes.
		 * Assigning the same value leaves the modified state untouched.
		 */
		public void setDatabaseSynchronized(boolean synchronizedFlag)
		{
			if(databaseSynchronized != synchronizedFlag)
				Fondprof.this.setAsModified();
			
			databaseSynchronized = synchronizedFlag;
		}

		public SynchronizableTerrainable.AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() { return new SynchronizableTerrainable.NullAdditionalDatabaseSpecialAction(); }
       
        public int getManualCombinationsCount()
        {
        	// The count lives on the static CoefficientSet.MANUEL, so it is shared by every
        	// variant that uses the manual set, not held per variant.
        	return CoefficientSet.MANUEL.getCombinationsCount();
        }
        
        public void setManualCombinationsCount(int nbCombinaisons)
        {
        	if(CoefficientSet.MANUEL.getCombinationsCount() != nbCombinaisons)
        		Fondprof.this.setAsModified();
        	
        	CoefficientSet.MANUEL.setCombinationsCount(nbCombinaisons);
        }

		/**
         * @return le pas de calcul
         */
        public double getPasCalcul() { return _nbPasCalcul; }
        
        /**
         * Fixe un nouveau pas de calcul
         * @param pas new pas
         */
        public void setPasCalcul(double pas) { if (_nbPasCalcul != pas) { _nbPasCalcul = pas; Fondprof.this.setAsModified(); } }
        
        /**
         * @return le nombre de pas de discretisation
         */
        public int getNbPasDiscretisation() { return _nbPasDiscretisation; }
         
        /**
         * Determine le jeu coefficients par défaut
         * en fonction du cadre reglementaire et du type de pieu
         */
        private void determineCoefficientSet()
        {
            // Marks the module as modified only when the chosen set differs by reference from the
            // current one.
            CoefficientSet tempCoefficientSet = chooseCoefficientSet();
            
            if (coefficientSet != tempCoefficientSet)
                Fondprof.this.setAsModified();
            
            coefficientSet = tempCoefficientSet;
        }
        
        private CoefficientSet chooseCoefficientSet()
        {
            return Fondprof.chooseCoefficientSet(this);
        }
        
        /**
         * @return the coefficientSet
         */
        public CoefficientSet getCoefficientSet()
        {
            return coefficientSet;
        }
        
        /**
         * @param nouveauJeu the coefficientSet to set
         */
        public void setCoefficientSet(CoefficientSet nouveauJeu)
        {
        	if (coefficientSet != nouveauJeu)
        	{
		        coefficientSet = nouveauJeu;
		        Fondprof.this.setAsModified();
        	}
        }
        
        /**
         * @return the critere
         */
        public Criterion getCriterion()
        {
            return criterion;
        }
        
        /**
         * @param criterion the critere to set
         */
        public void setCriterion(Criterion criterion)
        {
        	if(this.criterion != criterion)
        		Fondprof.this.setAsModified();
        	
        	this.criterion = criterion;
        }
        
        /**
         * @return the selectedCombinaison
         */
        public CoefficientSet.Combination getSelectedCombination()
        {
            return selectedCombination;
        }
        
        /**
         * @param combi the selectedCombinaison to set
         */
        public void setSelectedCombination(CoefficientSet.Combination combi)
        {
            if (selectedCombination != combi)
            {
                selectedCombination = combi;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return le type de sol
         */
        public boolean isPressio() { return _isPressio; }
        
        /**
         * Fixe le nouveau type de sol
         * @param isPressio true si sol pressio,
         * false sinon
         */
        public void setPressio(boolean isPressio)
        {
        	if(isPressio != _isPressio)
        	{
        		_isPressio = isPressio;
        		Fondprof.this.setAsModified();
        	}
        }
        
        /**
         * Fixe le nombre de pas de discretisation
         * @param nbPas le nouveau nombre de pas
         * @throws IllegalArgumentException si
         * nbPas < 0 ou nbPas > 1E7
         */
        public void setNbPasDiscretisation(int nbPas)
        {
            // Accepts 0 through 10,000,000 inclusive. Both bounds are allowed.
            if ((nbPas < 0) || (nbPas > 1E7))
                throw new IllegalArgumentException("nbPas must be > 0 and < 1E7");
        	
            if (nbPas != _nbPasDiscretisation)
                Fondprof.this.setAsModified();
            
            _nbPasDiscretisation = nbPas;
        }
         
        /**
         * @return le cadre de calcul
         * (F62, DTU 13.2 ou EC7)
         */
        public CadreCalcul getCadreCalcul() { return _cadreCalcul; }
        
        /**
         * Fixe un nouveau cadre de calcul
         * @param cadre le nouveau cadre de calcul
         */
        public void setCadreCalcul(CadreCalcul cadre)
        {
            if (cadre != _cadreCalcul)
            {
                _cadreCalcul = cadre;
                Fondprof.this.setAsModified();
            }
        }
        
        public TraitementDonnees getTraitementDonnees() { return _traitementDonnees; }
        
        /**
         * Indique la manière de traiter les données
         * @param traitement le nouveau traitement des données
         */
        public void setTraitementDonnees(TraitementDonnees traitement)
        {
            if (traitement != _traitementDonnees)
            {
            	_traitementDonnees = traitement;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return true si les avancees sont actives,
         * false sinon
         */
        public boolean isAvancesActive() { return _isAvancesActive; }
        
        /**
         * Indique si les avancees sont actives ou non
         * @param actives true pour activer les avancees,
         * false sinon
         */
        public void setAvancesActive(boolean actives)
        {
        	if(actives != _isAvancesActive)
                Fondprof.this.setAsModified();
            
    		_isAvancesActive = actives;
        }
        
        /**
         * @return le terrain
         */
        public Terrain getTerrain() { return _terrain; }
    	
    	public Pile getPile()
    	{
    		return _pieu;
    	}
        
        /**
         * @return la charge imposee en calcul en charge imposee
         * ou la charge maximale recherchee en charge supportee
         */
        public double getChargeImposee() { return _chargeImposee; }
        
        /**
         * Fixe la nouvelle charge imposee
         * @param charge la charge nouvelle
         */
        public void setChargeImposee(double charge)
        {
            if (_chargeImposee != charge)
            {
                _chargeImposee = charge;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return la contrainte maximal
         */
        public double getContrainteImposee() { return _contrainteImposee; }
        
        /**
         * Fixe la nouvelle contrainte maximal
         * @param contrainte new contrainte
         */
        public void setContrainteImposee(double contrainte)
        {
            if (_contrainteImposee != contrainte)
            {
                _contrainteImposee = contrainte;
                Fondprof.this.setAsModified();
            }
        }
        
        /**
         * @return la longueur imposée en calcul en longueur imposée
         * ou la longueur maximale recherchée en longueur supportée
		 */
		public double getLongueurImposee() { return _longueurImposee; }
        
        /**
         * Fixe la nouvelle longueur imposee
         * @param longueur la longueur nouvelle
         */
        public void setLongueurImposee(double longueur)
        {
            if (_longueurImposee != longueur)
            {
                _longueurImposee = longueur;
                Fondprof.this.setAsModified();
            }
        }
        
        public boolean isAnchorInChalk()
        {
            return anchorInChalk;
        }
        
        /**
         * Indique si l'ancrage s'effectue au sein de la craie ou non
         */
        public void setAnchorInChalk(boolean anchorInChalk)
        {
        	if(anchorInChalk != this.anchorInChalk)
        	{
        		this.anchorInChalk = anchorInChalk;
        		Fondprof.this.setAsModified();
        	}
        }
        
        public boolean isLengthyPile()
        {
            return lengthyPile;
        }
        
        /**
         * Indique si le pieu est long ou non
         */
        public void setLengthyPile(boolean lengthyPile)
        {
        	if(lengthyPile != this.lengthyPile)
        	{
        		this.lengthyPile = lengthyPile;
        		Fondprof.this.setAsModified();
        	}
        }
		
		public EC7Combination getSelectedEC7Combination() {
			return selectedEC7Combination;
		}
		
		public void setSelectedEC7Combination(EC7Combination selectedEC7Combination) {
			if(this.selectedEC7Combination != selectedEC7Combination)
				Fondprof.this.setAsModified();
			this.selectedEC7Combination = selectedEC7Combination;
		}
        
        public double getPileDiameter()
        {
            return pileDiameter;
        }
        
        public void setPileDiameter(double pileDiameter)
        {
        	if(this.pileDiameter != pileDiameter)
        		Fondprof.this.setAsModified();
            this.pileDiameter = pileDiameter;
        }
        
        public double getPilePerimeter()
        {
            return pilePerimeter;
        }
        
        public void setPilePerimeter(double pilePerimeter)
        {
        	if(this.pilePerimeter != pilePerimeter)
        		Fondprof.this.setAsModified();
            this.pilePerimeter = pilePerimeter;
        }
        
        public double getPileSection()
        {
            return pileSection;
        }
        
        public void setPileSection(double pileSection)
        {
        	if(this.pileSection != pileSection)
        		Fondprof.this.setAsModified();
            this.pileSection = pileSection;
        }
   	
       	/**
       	 * @return l'image XML de la variante
       	 */
       	public SmartElement getXMLForm(String name)
       	{
        	SmartElement smartElement = new SmartElement(name);
        
			smartElement.addContent2(_cadreCalcul, "cadreCalcul");
			smartElement.setAttribute2("chargeImposee", _chargeImposee);
	    	smartElement.setAttribute2("contrainteImposee", _contrainteImposee);
	    	smartElement.setAttribute2("isAvancesActive", _isAvancesActive);
	    	smartElement.addContent2(criterion, "criterion");
	    	smartElement.setAttribute2("isPressio", _isPressio);
	    	smartElement.addContent2(coefficientSet, "jeuCoefficient");
	    	smartElement.setAttribute2("longueurImposee", _longueurImposee);
	    	smartElement.setAttribute2("nbPasCalcul", _nbPasCalcul);
	    	smartElement.setAttribute2("nbPasDiscretisation", _nbPasDiscretisation);
	    	smartElement.addContent2(_pieu, "pieu");
	    	// The combination is written as its location code, the same form the importer and
	    	// getClone resolve back into a combination.
	    	smartElement.setAttribute2("selectedCombinaison", CoefficientSet.getCombinationLocation(selectedCombination));
	    	smartElement.addContent2(_terrain, "terrain");
			smartElement.addContent2(_traitementDonnees, "traitementDonnees");
			smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
			
			smartElement.setAttribute2("anchorInChalk", anchorInChalk);
			smartElement.setAttribute2("lengthyPile", lengthyPile);
			// Written as an ordinal index, so the declaration order of EC7Combination is part of
			// the file format.
			smartElement.setAttribute2("selectedEC7Combination", Tools.indexOf(EC7Combination.values(), selectedEC7Combination));
			
			smartElement.setAttribute2("pileDiameter", pileDiameter);
			smartElement.setAttribute2("pilePerimeter", pilePerimeter);
			smartElement.setAttribute2("pileSection", pileSection);

	    	return smartElement;
       	}
		
	   	public Fondprof.FondprofVariant getClone()
	   	{
	   		// The clone starts as a fresh variant of this module and then receives each value
	   		// below. Of the pile, only the flags, the class and the category listed here are
	   		// carried over.
	   		FondprofVariant clone = Fondprof.this.createVariant();
	   		
	   		clone._cadreCalcul = _cadreCalcul;
	   		clone._chargeImposee = _chargeImposee;
	   		clone._contrainteImposee = _contrainteImposee;
			clone._isAvancesActive = _isAvancesActive;
			clone.criterion = criterion;
			clone._isPressio = _isPressio;
			// The clone gets its own copy of the coefficient set rather than sharing the
			// reference.
			clone.coefficientSet = coefficientSet.getClone();
			clone._longueurImposee = _longueurImposee;
			clone._nbPasCalcul = _nbPasCalcul;
			clone._nbPasDiscretisation = _nbPasDiscretisation;
			clone._pieu.setCircular(_pieu.isCircular());
			clone._pieu.setMicropieu(_pieu.isMicropieu());
			clone._pieu.setRefoulant(_pieu.isRefoulant());
			clone._pieu.setEnCompression(_pieu.isEnCompression());
			clone._pieu.setPileClass(_pieu.getPileClass());
			clone._pieu.setPileCategory(_pieu.getPileCategory());
			// The combination is not copied directly but looked up again through the clone by its
			// location code. This must come after the clone's coefficient set has been assigned
			// above.
			clone.selectedCombination = CoefficientSet.getCombinationFromCode(clone, CoefficientSet.getCombinationLocation(selectedCombination));
			// The reference cotation is copied before any layer is added.
			clone._terrain.setReferenceCotation(_terrain.getReferenceCotation());
			
			// Layers are appended in their original order, each at its own cotation. The layer
			// just added is then fetched as the last one and filled in.
			for(int i=0;i<getTerrain().getSoilLayerCount();i++)
			{
				SoilLayer oldSoilLayer = getTerrain().getSoilLayerAt(i);
				double newCotation = getTerrain().getCotationAt(i);
				clone.getTerrain().addSoilLayerAtCotation(newCotation);
				SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();
				
				newSoilLayer.setName(oldSoilLayer.getName());
				newSoilLayer.setColor(oldSoilLayer.getColor());
				newSoilLayer.setPressiometricalSoilType(oldSoilLayer.getPressiometricalSoilType());
				newSoilLayer.setPenetrometricalSoilType(oldSoilLayer.getPenetrometricalSoilType());
				newSoilLayer.setLateralFriction(oldSoilLayer.getLateralFriction());
				newSoilLayer.setRhoS(oldSoilLayer.getRhoS());
				newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
				newSoilLayer.setPenetrometricalPointResistance(oldSoilLayer.getPenetrometricalPointResistance());
				newSoilLayer.setPressiometricalBearingCoefficient(oldSoilLayer.getPressiometricalBearingCoefficient());
				newSoilLayer.setPenetrometricalBearingCoefficient(oldSoilLayer.getPenetrometricalBearingCoefficient());
				newSoilLayer.setRhoP(oldSoilLayer.getRhoP());
				newSoilLayer.setMinimalBearingCoefficient(oldSoilLayer.getMinimalBearingCoefficient());
				newSoilLayer.setMaximalBearingCoefficient(oldSoilLayer.getMaximalBearingCoefficient());
			}
			
			clone._traitementDonnees = _traitementDonnees;
			
			clone.anchorInChalk = anchorInChalk;
			clone.lengthyPile = lengthyPile;
			clone.selectedEC7Combination = selectedEC7Combination;
			
			clone.pileDiameter = pileDiameter;
			clone.pilePerimeter = pilePerimeter;
			clone.pileSection = pileSection;

			return clone;
	   	}
    }
	
    private static CoefficientSet chooseCoefficientSet(FondprofVariant variant)
    {
        // Fascicule 62 picks a set from the micropile, compression and displacement flags. DTU
        // 13.2 picks one from the compression flag alone. EC7, and any other cadre, gets the
        // shared manual set.
        if (variant._cadreCalcul == CadreCalcul.FASCICULE_62)
        {
            if (variant._pieu.isMicropieu())
                return CoefficientSet.F62_MICROPIEUX;
            else if (variant._pieu.isEnCompression() && variant._pieu.isRefoulant())
                return CoefficientSet.F62_PIEUX_COMPR_REFOUL;
            else if (variant._pieu.isEnCompression() && !variant._pieu.isRefoulant())
                return CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL;
            else if (!variant._pieu.isEnCompression() && variant._pieu.isRefoulant())
                return CoefficientSet.F62_PIEUX_EXTR_REFOUL;
            else
                return CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL;
        }
        else if(variant._cadreCalcul == CadreCalcul.DTU_13_2) // DTU 13.2
        {
            if (variant._pieu.isEnCompression())
                return CoefficientSet.DTU132_COMP;
            else
                return CoefficientSet.DTU132_EXTR;
        }
        else
        	return CoefficientSet.MANUEL;
    }
    

	public static class FondprofVariantImporter implements XMLExportable2.XMLImporter2<FondprofVariant>
	{

		public FondprofVariant readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
		{
    		// Registered before the terrain and the pile are read, so that any lookup made while
    		// reading them can see it.
    		referencesPackager.addReference("currentModule", "Fondprof");

    		Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
    		Pile pieu = XMLUtils.readObjectFrom(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
    		pieu.setSubdivided(false);
    		// The importer builds the variant through the constructor that takes an already read
    		// terrain and pile, so none of the defaults set by the other constructor apply here.
    		// Every field must therefore be read below. The caller must have registered the
    		// "fondprof" and "variantIndex" references beforehand.
    		FondprofVariant variante = ((Fondprof)referencesPackager.getReference("fondprof", Fondprof.class)).new FondprofVariant(referencesPackager.<Integer>getReference("variantIndex", XMLExportablePrototype2.INTEGER), terrain, pieu);
			
    		// A missing cadre is read as FASCICULE_62, whereas a freshly created variant starts in
    		// EC7.
    		variante._cadreCalcul = XMLUtils.readObjectFrom(CadreCalcul.class, smartElement.getChild2("cadreCalcul"), referencesPackager, CadreCalcul.FASCICULE_62);
    		variante._chargeImposee = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "chargeImposee", 0.d);
    		variante._contrainteImposee = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "contrainteImposee", 0.d);
    		variante._isAvancesActive = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isAvancesActive", false);
			
			// older files store the criterion as a boolean attribute
			if(smartElement.attributeExists2("isChargeImposee"))
			{
				variante.criterion = Criterion.getCriterionFor(smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isChargeImposee"));
			}
			else
			{
				variante.criterion = XMLUtils.readObjectFrom(Criterion.class, smartElement.getChild2("criterion"), referencesPackager, Criterion.DEFINED_LOAD);
			}
    		// A missing attribute is read as pressiometric soil, which matches the default of a
    		// new variant.
    		variante._isPressio = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isPressio", true);
    		// The fallback coefficient set is chosen from the variant itself, so it depends on the
    		// cadre and the pile flags. This line must stay after the cadre has been read above,
    		// and after the pile has been passed in.
    		variante.coefficientSet = XMLUtils.readObjectFrom(CoefficientSet.class, smartElement.getChild2("jeuCoefficient"), referencesPackager, Fondprof.chooseCoefficientSet(variante));
			variante._longueurImposee = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "longueurImposee", 0.d);
    		variante._nbPasCalcul = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "nbPasCalcul", 0.5d);
    		// Unlike the neighbouring attributes, this one is read with no default value.
    		variante._nbPasDiscretisation = smartElement.<Integer>getAttributeValue2(XMLExportablePrototype2.INTEGER, "nbPasDiscretisation");
			// The combination is resolved from its location code through the variant, so it has to
			// be read after the coefficient set. A missing attribute falls back to the code "0-0".
			variante.selectedCombination = CoefficientSet.getCombinationFromCode(variante, smartElement.getAttributeValue2("selectedCombinaison", "0-0"));
			variante._traitementDonnees = XMLUtils.readObjectFrom(TraitementDonnees.class, smartElement.getChild2("traitementDonnees"), referencesPackager, TraitementDonnees.PAR_COUCHES);
			variante.databaseSynchronized = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);
			
			variante.anchorInChalk = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "anchorInChalk", false);
			variante.lengthyPile = smartElement.<Boolean>getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "lengthyPile", false);
			// The EC7 combination is stored as its ordinal position in EC7Combination.values().
			// Reordering or inserting constants changes what saved files mean. An index outside
			// the array throws ArrayIndexOutOfBoundsException.
			variante.selectedEC7Combination = EC7Combination.values()[smartElement.<Integer>getAttributeValue2(XMLExportablePrototype2.INTEGER, "selectedEC7Combination", 0)];

			// Only the presence of pileDiameter is tested. When it is there, pilePerimeter and
			// pileSection are read with no default value.
			if(smartElement.attributeExists2("pileDiameter"))
			{
				variante.pileDiameter = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileDiameter");
				variante.pilePerimeter = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pilePerimeter");
				variante.pileSection = smartElement.<Double>getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pileSection");
			}
			else
			{
				// Files without pile dimensions take them from the first soil layer. If that
				// lookup throws, for instance on a terrain with no layers, the exception is
				// swallowed and the three dimensions stay at 0.0.
				try {
					variante.pileDiameter = terrain.getSoilLayerAt(0).getPileDiameter();
					variante.pilePerimeter = terrain.getSoilLayerAt(0).getPilePerimeter();
					variante.pileSection = terrain.getSoilLayerAt(0).getPileSection();
				} catch(Exception e) {
				}
			}
			
			return variante;
		}
		
	}
	
	
    /**
     * Keep the constant order stable, because saved files refer to these values by index and the
     * importer maps index 0 to ELS_QP.
     */
    public static enum EC7Combination
    {
    	ELS_QP {
    		@Override
    	    public String toString() { return "ELS-QP"; }
    	},
    	ELS_CARAC {
    		@Override
    	    public String toString() { return "ELS-CARAC"; }
    	},
    	ELU_FOND {
    		@Override
    		public String toString() { return "ELU-FOND"; }
    	},
    	ELU_ACC {
    		@Override
    		public String toString() { return "ELU-ACC"; }
    	}
    }
}
