/*
 * A button that toggles the visibility of its components on each click, labelling itself with the
 * text for whatever its next click will do.
 */
package com.garralix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;

public class HideComponentButton extends JButton implements ActionListener
{
    private final JComponent[] _comps;
    private static final String _MASQUER = ">>";
    private static final String _REVELER = "<<";
	private final String _masquer;
	private final String _reveler;

	public HideComponentButton(JComponent comp, String texteMasquer, String texteReveler)
	{
		this(new JComponent[]
		{ comp }, texteMasquer, texteReveler);
	}

    /**
     * Constructeur
     * 
     * @param comp
     *            Tableau des composants à masquer
     * @param texteMasquer
     *            Texte à afficher pour masquer
     * @param texteReveler
     *            Texte à afficher pour révéler
     */
	public HideComponentButton(JComponent[] comp, String texteMasquer, String texteReveler)
    {
        super(_MASQUER);

        if (texteMasquer != null)
        {
            _masquer = texteMasquer;
        }
        else
        {
            _masquer = _MASQUER;
        }
        
        if (texteReveler != null)
        {
        	setText(texteMasquer);
            _reveler = texteReveler;
        }
        else
        {
            _reveler = _REVELER;
        }

        _comps = comp;
        this.addActionListener(this);
        // The array must hold at least one element, since index 0 is read here. When that first
        // component exists, the constructor toggles once, so components that start visible end up
        // hidden.
        if (_comps[0] != null)
        {
        	inverserEtat();
        }
    }

    /**
     * Masque ou révèle les composants
     */
    private void inverserEtat()
    {
        // Each non-null component flips on its own, and the label follows the last one flipped.
        // With one visible and one hidden component, the first is hidden, the second shown, and
        // the text ends as the hide text.
        for (JComponent c : _comps)
        {
            if (c != null)
            {
                if (c.isVisible())
                {
                    c.setVisible(false);
                    setText(_reveler);
                }
                else
                {
                    c.setVisible(true);
                    setText(_masquer);
                }
            }
        }
    }

    /**
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        inverserEtat();
    }
}
