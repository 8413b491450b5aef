package com.rentatix.gui.wizard;

import com.rentatix.metier.WizardDataBank;
import com.garralix.Resource;

/**
 * To execute an instance of this class will display the Tasseldo Loads configuration wizard.
 */
public class TasseldoLoadWizard extends AbstractLoadWizard {

    /**
      * Default constructor.
      */
    public TasseldoLoadWizard() {
        // The wizard is shown as soon as it is constructed.
        super(Resource.getLabel("assistant_charges_tasseldo"));
        setVisible(true);
    }

    /**
      * Constructor restoring the wizard from the given dataBank.
      * @throws WizardDataBank.InvalidDataBankException if the <code>dataBank</code> passed in parameter
      * cannot be restored in this wizard.
      */
    public TasseldoLoadWizard(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        super(Resource.getLabel("assistant_charges_tasseldo"));
        // Restoring happens before the dialog is shown; an unusable data bank throws before
        // anything is displayed.
        restoreFromDataBank(dataBank);
        setVisible(true);
    }

    /**
      * Constructor restoring the wizard from the given dataBank to modify the group of the given index.
      */
    public TasseldoLoadWizard(WizardDataBank dataBank, int producibleSetIndex) throws WizardDataBank.InvalidDataBankException {
        // The title shows the group index plus one, so index 0 appears as group 1.
        super(Resource.getLabel("assistant_charges_tasseldo")+" - "+Resource.getLabel("modification_groupe")+(producibleSetIndex+1));
        restoreFromDataBank(dataBank);
        setVisible(true);
    }

}
