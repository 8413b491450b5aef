package com.rentatix.metier;

import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.util.Date;
import java.util.Random;

/**
 * Represents a set of entities that are "producible", created at a given date and
 * attached to a particular {@link WizardDataBank}. To check whether an entity
 * belongs to this set, use {@link ProducibleEntity#getProducibleSetSerial()}.
 */
public class ProducibleSet implements XMLExportable2<ProducibleSet, ProducibleSet.ProducibleSetImporter>
{
    protected final WizardDataBank dataBank;
    protected final long serial;
    protected final Date creationDate;

    private static final Random RANDOM = new Random();

    public ProducibleSet(WizardDataBank dataBank)
    {
        this.dataBank = dataBank;
        this.serial = generateSerial();
        this.creationDate = new Date();
    }

    private ProducibleSet(WizardDataBank dataBank, long serial, Date creationDate)
    {
        this.dataBank = dataBank;
        this.serial = serial;
        this.creationDate = creationDate;
    }

    /**
     * @return the {@link WizardDataBank} this {@link ProducibleSet} is attached to.
     */
    public WizardDataBank getDataBank()
    {
        return dataBank;
    }

    /**
     * @return the serial of this {@link ProducibleSet}.
     */
    public long getSerial()
    {
        return serial;
    }

    /**
     * @return the creation date of this {@link ProducibleSet}.
     */
    public Date getCreationDate()
    {
        return creationDate;
    }

    /* XML */

    public SmartElement getXMLForm(String name)
    {
        SmartElement se = new SmartElement(name);
        se.addContent2(dataBank, "wizardDataBank");
        se.setAttribute2("serial", serial);
        // The date is written as milliseconds since the epoch and read back with new Date(long).
        se.setAttribute2("creationDate", creationDate.getTime());
        return se;
    }

    public static class ProducibleSetImporter implements XMLImporter2<ProducibleSet>
    {
        public ProducibleSet readObjectFrom(SmartElement se, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
        {
            // The data bank is read as a nested child; the names "wizardDataBank", "serial" and
            // "creationDate" must match getXMLForm.
            WizardDataBank dataBank = XMLUtils.readObjectFrom(WizardDataBank.class, se.getChild2("wizardDataBank"), referencesPackager);
            // This constructor keeps the saved serial and date instead of generating new ones, so
            // references by serial stay valid after reading.
            return new ProducibleSet(dataBank, se.getAttributeValue2(XMLExportablePrototype2.LONG, "serial"), new Date(se.getAttributeValue2(XMLExportablePrototype2.LONG, "creationDate")));
        }
    }

    /* MISC METHODS */

    public boolean equals(Object o)
    {
        if (!(o instanceof ProducibleSet))
            return false;
        // Identity is the serial alone: two sets with equal serials are equal even if their data
        // banks or creation dates differ.
        return this.serial == ((ProducibleSet) o).serial;
    }

    public int hashCode()
    {
        // Truncation keeps only the low 32 bits of the serial, which is consistent with equals
        // since equal serials give equal hashes.
        return (int) this.serial;
    }

    /**
     * Generates a random non-zero serial.
     */
    private static long generateSerial()
    {
        long r;
        // Zero is rejected so a fresh set never gets serial 0, which entities can then use to mean
        // no associated set.
        do
        {
            r = RANDOM.nextLong();
        }
        while (r == 0);
        return r;
    }
}
