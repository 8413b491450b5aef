/*
 * Holds a growable list of jPCT Object3D instances, seeded from the constructor's varargs and
 * extended by addObject3D; getObjects3D returns them in insertion order as a new array.
 */
package com.rentatix.gui;

import com.threed.jpct.Object3D;

import java.util.ArrayList;
import java.util.Arrays;

public class Object3DContainer{
    private final ArrayList<Object3D> objects3D = new ArrayList<>();
    public Object3DContainer(Object3D... objects3D)
    {
        this.objects3D.addAll(Arrays.asList(objects3D));
    }

    public Object3D[] getObjects3D()
    {
        return this.objects3D.toArray(new Object3D[this.objects3D.size()]);
    }

    public void addObject3D(Object3D object3D)
    {
        this.objects3D.add(object3D);
    }
}
