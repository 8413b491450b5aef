/*
 * Builds and shows a fixed-size about box: a background image panel with absolute layout holds an
 * HTML label listing the user name, host name, OS and Java bitness and the version labels, plus a
 * close button. A click anywhere else on the background asks the desktop browser to open a web
 * page. The constructor does all the work and ends by centring the dialog over its parent and
 * making it visible, so creating an instance is enough to display it.
 */
package com.rentatix.gui;

import com.rentatix.gui.images.Images;
import com.garralix.DllLink;
import com.garralix.LoggedDialog;
import com.garralix.PanelImage;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.URI;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialogue d'affichage des informations à propos de l'application
 */
public class AboutDialog extends LoggedDialog
{
    public AboutDialog(Frame parent)
    {
        super(parent, Resource.getLabel("a_propos_de") + " RentaTix v" + "3.2.9", /*modal*/ true);
      
        JPanel jpFond = new PanelImage(Images.ABOUT.getIcon(400).getImage());
        // Null layout: each child must be placed with setBounds, inside the 400 by 400 preferred
        // size set below.
        jpFond.setLayout(null);
        jpFond.setPreferredSize(new Dimension(400, 400));

        Properties systemProperties = System.getProperties();

        String systemName;
        try
        {
            // The host lookup can fail, for instance without name resolution; the catch keeps the
            // dialog usable with a placeholder.
            systemName = InetAddress.getLocalHost().getHostName();
        }
        catch (Exception e)
        {
            systemName = "?";
        }

        // The html wrapper makes the JLabel honour the br tags as line breaks.
        String text = "<html>" + Resource.getLabel("contenu_a_propos") + "<br/><br/>";
        text += Resource.getLabel("nom_utilisateur") + " : " + systemProperties.getProperty("user.name") + "<br/>";
        text += Resource.getLabel("nom_machine") + " : " + systemName + "<br/>";
        text += Resource.getLabel("version_systeme") + " : " + systemProperties.getProperty("os.name") + " " + (DllLink.is64BitOS() ? "64" : "32") + " bits<br/>";
        // This is the JVM's own data model, which can differ from the OS figure above, e.g. a
        // 32-bit JVM on a 64-bit system.
        text += Resource.getLabel("version_java") + " : " + systemProperties.getProperty("java.version")
            + " " + System.getProperty("sun.arch.data.model") + " bits<br/>";
        text += Resource.getLabel("version_rentatix") + " : " + "3.2.9" + "<br/>";
        text += Resource.getLabel("version_garralix") + " : " + "1.9.9" + "<br/><br/>";
        text += Resource.getLabel("contenu_iddn") + "<br/>";
        text += "</html>";
        JLabel jlTexte = new JLabel(text);
        jlTexte.setBounds(10, 60, 380, 250);      
        jpFond.add(jlTexte);
         
        //Ajoute le bouton "Fermer"
        JButton closeButton = new JButton (Resource.getLabel("btn_fermer"));
        closeButton.addActionListener (new ActionListener() {public void actionPerformed (ActionEvent ev) {dispose();}});
        closeButton.setBounds(160, 360, 70, 20);
        // Resets the cursor so the button does not inherit the hand cursor set on the panel below.
        closeButton.setCursor(Cursor.getDefaultCursor());
        jpFond.add(closeButton);
        
        jpFond.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jpFond.setToolTipText(Resource.getLabel("naviguer_site"));
        
        jpFond.addMouseListener (new MouseAdapter()
        {
            @Override
			public void mouseClicked(MouseEvent e) {
            	try {
            	    // Envoi une URL au navigateur web
            		System.out.println("clic"); 
            		// Any failure, such as a desktop without browse support, is only printed and
            		// the dialog stays open.
            		Desktop.getDesktop().browse(new URI("http://www.software-publisher.example"));
            		} 
            	catch (Exception ex) 
            	{ex.printStackTrace();}
            }

		});
        	
        getContentPane().setLayout (new BorderLayout());
        getContentPane().add (jpFond, BorderLayout.CENTER);
        setSize (400, 420);
        setResizable(false);
        // Relies on setSize having run first: parent x 100, parent width 800 and dialog width 400
        // give 100 + 400 - 200 = 300. parent must not be null.
        setLocation(parent.getX() + (parent.getWidth()/2) - (getWidth()/2), parent.getY() + (parent.getHeight()/2) - (getHeight()/2));
        setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
        setVisible (true);
    }
}
