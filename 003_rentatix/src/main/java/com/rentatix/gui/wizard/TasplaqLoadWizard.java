package com.rentatix.gui.wizard;

import com.rentatix.metier.WizardDataBank;
import com.garralix.Resource;

/**
 * To execute an instance of this class will display the Tasplaq loads configuration wizard.
 */
public class TasplaqLoadWizard extends AbstractLoadWizard {

    /**
      * Default constructor.
      */
    public TasplaqLoadWizard() {
        // The wizard is shown as soon as it is constructed.
        super(Resource.getLabel("assistant_charges_tasplaq"));
        setVisible(true);
    }

    /**
      * Constructor restoring the wizard from the given dataBank.
      * @throws WizardDataBank.InvalidDataBankException if the <code>dataBank</code> passed in parameter
      * cannot be restored in this wizard.
      */
    public TasplaqLoadWizard(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        super(Resource.getLabel("assistant_charges_tasplaq"));
        // Restoring happens before the dialog is shown; an unusable data bank throws before
        // anything is displayed.
        restoreFromDataBank(dataBank);
        setVisible(true);
    }

    /**
      * Constructor restoring the wizard from the given dataBank to modify the group of the given index.
      */
    public TasplaqLoadWizard(WizardDataBank dataBank, int producibleSetIndex) throws WizardDataBank.InvalidDataBankException {
        // The title shows the group index plus one, so index 0 appears as group 1.
        super(Resource.getLabel("assistant_charges_tasplaq")+" - "+Resource.getLabel("modification_groupe")+(producibleSetIndex+1));
        restoreFromDataBank(dataBank);
        setVisible(true);
    }

}
