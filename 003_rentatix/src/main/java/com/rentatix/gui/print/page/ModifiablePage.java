/*
 * Lets callers add or remove blocks on a page after it is built.
 */
package com.rentatix.gui.print.page;

import com.rentatix.gui.print.block.Block;

public interface ModifiablePage
{
	public void addBloc(Block b);
	
	public void removeBloc(Block b);
}
