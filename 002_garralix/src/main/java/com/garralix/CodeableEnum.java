/*
 * Lets implementing types report an integer code through getCode.
 */
package com.garralix;

public interface CodeableEnum {
    public int getCode();
}
