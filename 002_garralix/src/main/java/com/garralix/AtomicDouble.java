/*
 * Stores a double as its raw 64-bit pattern in an AtomicLong, so each get or set is one atomic
 * long read or write; there is no compare-and-set, so read-modify-write sequences such as
 * incrementing are not atomic.
 */
package com.garralix;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A double read and written atomically, e.g. a progress percentage shared between threads.
 */
public class AtomicDouble extends Number {

    private static final long serialVersionUID = 1L;

    private final AtomicLong bits;

    public AtomicDouble() {
        this(0.0);
    }

    public AtomicDouble(final double initialValue) {
        // Raw bits keep NaN payloads and keep 0.0 and -0.0 apart across a round trip.
        bits = new AtomicLong(Double.doubleToRawLongBits(initialValue));
    }

    public double get() {
        return Double.longBitsToDouble(bits.get());
    }

    public void set(final double value) {
        bits.set(Double.doubleToRawLongBits(value));
    }

    @Override
    public int intValue() {
        // Narrowing truncates toward zero: 2.9 gives 2, -2.9 gives -2, NaN gives 0.
        return (int) get();
    }

    @Override
    public long longValue() {
        return (long) get();
    }

    @Override
    public float floatValue() {
        return (float) get();
    }

    @Override
    public double doubleValue() {
        return get();
    }

    @Override
    public String toString() {
        return Double.toString(get());
    }
}
