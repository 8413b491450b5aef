/*
 * Stand-in for contrib.ch.randelshofer.quaqua.colorchooser.SwatchesChooser (a contributed copy of the
 * Quaqua colour chooser panel): the same panel as ch.randelshofer.quaqua.colorchooser.SwatchesChooser.
 */
package contrib.ch.randelshofer.quaqua.colorchooser;

public class SwatchesChooser extends ch.randelshofer.quaqua.colorchooser.SwatchesChooser
{
    public SwatchesChooser()
    {
    }
}
