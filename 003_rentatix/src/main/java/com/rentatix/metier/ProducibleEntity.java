package com.rentatix.metier;

import com.garralix.xml2.XMLExportablePrototype2;

/**
 * An entity that can be associated with a {@link ProducibleSet} through the serial of that set.
 */
public interface ProducibleEntity extends XMLExportablePrototype2
{
    /**
     * @return the serial of the producible set this entity is associated with.
     */
    public long getProducibleSetSerial();

    /**
     * Sets the serial of the producible set this entity is associated with.
     */
    public void setProducibleSetSerial(long serial);
}
