package com.rentatix.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Abstract decoder with common services
 * for building min / max envelopes
 */
public abstract class AbstractGroupiePlusDecoder extends Decoder {

    public AbstractGroupiePlusDecoder (File file) throws IOException {
        super(file);
    }

    /**
     * Groups values by item index, keeping one EnvelopeValues per item in insertion order. Lookup
     * is a linear scan, so cost grows with the number of distinct items. The first value seen for
     * an item creates its entry.
     */
    protected static void processValue (ArrayList<EnvelopeValues> envelopesValues, int itemIndex, int elementIndex, double cotation, double value) {

        // We get envelope values for specified item index
        for(EnvelopeValues currentEnvelopeValues: envelopesValues) {
            if(currentEnvelopeValues.getItemIndex() == itemIndex) {
                // We process the value
                currentEnvelopeValues.processValue(elementIndex, cotation, value);
                // Done
                return;
            }
        }

        // If no envelope values found, we create them and parse the value
        EnvelopeValues newEnvelopeValues = new EnvelopeValues(itemIndex);
        // The new entry is filled before it is added, so the list never holds an envelope with no
        // value.
        newEnvelopeValues.processValue(elementIndex, cotation, value);
        envelopesValues.add(newEnvelopeValues);

    }

    //-------------------------------------

    public static class EnvelopeValues {

        private final int itemIndex;
        private final ArrayList<EnvelopeValue> envelopeValues;

        /**
         * Starts empty; entries appear only through processValue, so getter arrays have length
         * zero until then.
         */
        protected EnvelopeValues (int itemIndex) {
            this.itemIndex = itemIndex;
            this.envelopeValues = new ArrayList<EnvelopeValue>();
        }

        /**
         * Processes one value
         * @param elementIndex index of the element
         * @param cotation cotation of the element
         * @param value value as decoded from the file
         */
        protected void processValue(int elementIndex, double cotation, double value) {
            // modifie les valeur pour l'element passé en parametre
            // ( 1 par cotation )
            for(EnvelopeValue envelopeValue: envelopeValues) {
                // If it's the right element
                if(envelopeValue.getElementIndex() == elementIndex
                && envelopeValue.getCotation() == cotation) {
                    // We process the value
                    envelopeValue.processValue(value);
                    return;
                }
            }

            // If no envelope value found, we create it and add it to the list
            EnvelopeValue newEnvelopeValue = new EnvelopeValue(elementIndex, cotation);
            newEnvelopeValue.processValue(value);
            envelopeValues.add(newEnvelopeValue);
        }

        public int getItemIndex () {
            return itemIndex;
        }

        /**
         * The x, min and max arrays share list order (first-seen order, not sorted by cotation),
         * so index i of each describes the same element.
         */
        public double[] getXArray () {
            double[] x = new double[envelopeValues.size()];
            for(int i = 0 ; i < x.length ; i++) {
                x[i] = envelopeValues.get(i).getCotation();
            }
            return x;
        }

        public double[] getMinArray () {
            double[] min = new double[envelopeValues.size()];
            for(int i = 0 ; i < min.length ; i++) {
                min[i] = envelopeValues.get(i).getMin();
            }
            return min;
        }

        public double[] getMaxArray () {
            double[] max = new double[envelopeValues.size()];
            for(int i = 0 ; i < max.length ; i++) {
                max[i] = envelopeValues.get(i).getMax();
            }
            return max;
        }

    }

    //-------------------------------------

    private static class EnvelopeValue {

        private final int elementIndex;
        private final double cotation;
        private double min,
                max;

        /**
         * The sentinels 1E100 and -1E100 make the first value become both min and max. Values
         * beyond ±1E100 are still taken, since the comparisons are strict.
         */
        private EnvelopeValue (int elementIndex, double cotation) {
            this.elementIndex = elementIndex;
            this.cotation = cotation;
            this.min = 1E100;
            this.max = -1E100;
        }

        private int getElementIndex () {
            return elementIndex;
        }

        private double getCotation () {
            return cotation;
        }

        /**
         * Both tests run on every call, so a single value sets min and max together. NaN fails
         * both comparisons and is ignored.
         */
        private void processValue (double value) {
            if(value < min) {
                min = value;
            }
            if(value > max) {
                max = value;
            }
        }

        private double getMin () {
            return min;
        }

        private double getMax () {
            return max;
        }

    }

}
