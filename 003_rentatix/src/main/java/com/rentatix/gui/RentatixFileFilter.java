/*
 * Swing file filter that also reports the extension it matches.
 */
package com.rentatix.gui;

import com.garralix.GUIFactory;

import javax.swing.filechooser.FileFilter;

public abstract class RentatixFileFilter extends FileFilter implements GUIFactory.AdvancedFileFilter {

    abstract public String getExtension();

}
