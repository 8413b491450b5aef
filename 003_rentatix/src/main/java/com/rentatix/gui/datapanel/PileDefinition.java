/*
 * An immutable value object holding four numbers for a pile, named module, diameter, perimeter and
 * section. Each is fixed by the constructor and read back unchanged by its getter.
 */
package com.rentatix.gui.datapanel;

class PileDefinition {
    private final double module;

    private final double diameter;

    private final double perimeter;

    private final double section;

    public PileDefinition(double module, double diameter, double perimeter, double section) {
        this.module = module;
        this.diameter = diameter;
        this.perimeter = perimeter;
        this.section = section;
    }

    public double getModule() {
        return module;
    }

    public double getDiameter() {
        return diameter;
    }

    public double getPerimeter() {
        return perimeter;
    }

    public double getSection() {
        return section;
    }
}
