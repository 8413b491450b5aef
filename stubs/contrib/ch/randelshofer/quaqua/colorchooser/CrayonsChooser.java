/*
 * Stand-in for contrib.ch.randelshofer.quaqua.colorchooser.CrayonsChooser (a contributed copy of the
 * Quaqua colour chooser panel): the same panel as ch.randelshofer.quaqua.colorchooser.CrayonsChooser.
 */
package contrib.ch.randelshofer.quaqua.colorchooser;

public class CrayonsChooser extends ch.randelshofer.quaqua.colorchooser.CrayonsChooser
{
    public CrayonsChooser()
    {
    }
}
