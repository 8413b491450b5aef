/*
 * Abstract, XML-exportable base with an empty name for refinement objects.
 */
package com.rentatix.metier.objfoxta;

import com.garralix.xml2.XMLExportablePrototype2;

public abstract class Refinement extends RentatixObject implements XMLExportablePrototype2 {
	protected Refinement() {
		super("");
	}
}
