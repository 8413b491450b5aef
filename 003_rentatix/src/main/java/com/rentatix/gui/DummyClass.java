/*
 * Empty class with a no-argument constructor and a main method that does nothing.
 */
package com.rentatix.gui;

public class DummyClass {

    public DummyClass() {}

    public static void main(String[] args) {

    }

}
