package com.rentatix.gui.wizard;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.Manager;
import com.garralix.Common;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Assistant d'envoi d'un rapport d'erreur au support technique, ouvert par le bouton "envoyer au
 * support" de la boîte d'erreur. Il compose le rapport (version, système, trace de l'erreur,
 * adresse de l'utilisateur tirée du {@link Manager} et description saisie) et le remet au client de
 * messagerie du poste par une adresse mailto: ; l'utilisateur envoie le message depuis ce client.
 * L'assistant est modal : à la sortie du constructeur, {@link #isSuccessful()} dit si le rapport a
 * été remis au client de messagerie.
 */
public class TechnicalSupportWizard extends Wizard {

    private final Throwable throwable;

    private final JTextField jtfEmail;

    private final JTextArea jtaDescription;

    private boolean successful = false;

    public TechnicalSupportWizard(Dialog owner, Throwable throwable) {
        super(owner, Resource.getLabel("assistant_support_technique"), true);
        this.throwable = throwable;

        // Without a main frame there is no manager: the address field starts empty and the typed
        // address is not saved.
        final Manager manager = MainFrame.getMainFrame() != null ? MainFrame.getMainFrame().getManager() : null;

        // An empty string when no address is stored, so the field never holds null.
        jtfEmail = new JTextField(manager != null && manager.getUserEmailAddress() != null ? manager.getUserEmailAddress() : "", 30);
        jtaDescription = new JTextArea(6, 50);
        jtaDescription.setLineWrap(true);
        jtaDescription.setWrapStyleWord(true);
        // Only the trace is shown here. Version, date and system are added by composeReport at
        // send time. A null throwable shows an empty area.
        final JTextArea jtaReport = new JTextArea(getStackTrace(throwable), 12, 50);
        jtaReport.setEditable(false);
        // Keeps the view at the start of the trace, where the exception and its message are,
        // rather than at its end.
        jtaReport.setCaretPosition(0);

        final JPanel jpEmail = new JPanel(new BorderLayout(5, 5));
        jpEmail.add(new JLabel(Resource.getLabel("adresse_email_utilisateur")), BorderLayout.WEST);
        jpEmail.add(jtfEmail, BorderLayout.CENTER);

        final JScrollPane jspDescription = new JScrollPane(jtaDescription);
        jspDescription.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("description_probleme")));
        final JScrollPane jspReport = new JScrollPane(jtaReport);
        jspReport.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("rapport_erreur")));
        final JPanel jpTexts = new JPanel(new GridLayout(2, 1, 5, 5));
        jpTexts.add(jspDescription);
        jpTexts.add(jspReport);

        final JButton jbSend = new JButton(Resource.getLabel("envoyer_support"));
        jbSend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Uses the manager captured above, which may be null.
                send(manager);
            }
        });
        final JButton jbCancel = new JButton(Resource.getLabel("annuler_bouton"));
        jbCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Closing without sending leaves successful false.
                dispose();
            }
        });
        final JPanel jpButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        jpButtons.add(jbSend);
        jpButtons.add(jbCancel);

        final JPanel jpMain = new JPanel(new BorderLayout(5, 5));
        jpMain.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        jpMain.add(jpEmail, BorderLayout.NORTH);
        jpMain.add(jpTexts, BorderLayout.CENTER);
        jpMain.add(jpButtons, BorderLayout.SOUTH);
        setContentPane(jpMain);

        pack();
        // Set after pack so the packed size is kept when it is already larger than 500 x 400.
        setMinimumSize(new Dimension(500, 400));
        setLocationRelativeTo(owner);
        // The wizard is modal, so this call blocks until it is disposed. Everything the handlers
        // use must be set before it.
        setVisible(true);
    }

    /**
     * Tells whether the report was handed on to the mail client.
     */
    public boolean isSuccessful() {
        return successful;
    }

    /**
     * Keeps the user's address in the settings, then opens the mail client with the report. The
     * wizard closes only when the mail client took the message.
     */
    private void send(Manager manager) {
        // Trimmed, so surrounding spaces alone never count as a change of address.
        final String userEmailAddress = jtfEmail.getText().trim();
        // The settings are written only when the address changed. They are written even if opening
        // the mail client fails below.
        if (manager != null && !userEmailAddress.equals(manager.getUserEmailAddress())) {
            manager.setUserEmailAddress(userEmailAddress);
            manager.save();
        }
        try {
            // Checked first so that a missing mail client gives the labelled message rather than a
            // platform exception.
            if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
                throw new UnsupportedOperationException(Resource.getLabel("client_messagerie_introuvable"));
            }
            // The subject ends with the throwable's toString(), its class and message, or "null"
            // when there is no throwable.
            Desktop.getDesktop().mail(createMailtoURI(getSupportAddress(), Resource.getLabel("objet_mail_support") + " - " + throwable,
                    composeReport(userEmailAddress, jtaDescription.getText(), throwable)));
            // Set only once mail() returned. It means the client was opened, not that the message
            // was sent.
            successful = true;
            dispose();
        } catch (Exception ex) {
            // The wizard stays open after a failure, so the user can retry or copy the report.
            Common.getLogger().warn(ex.toString());
            JOptionPane.showMessageDialog(this, Resource.getLabel("envoi_mail_impossible") + "\n" + ex.getMessage(),
                    Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * The support address comes from the labels; when the label holds no address, the message is
     * opened without recipient and the user types it in the mail client.
     */
    private static String getSupportAddress() {
        final String address = Resource.getLabel("adresse_mail_support");
        // Any label without '@' gives an empty recipient, which a mailto: URI accepts.
        return address != null && address.contains("@") ? address.trim() : "";
    }

    /**
     * Body of the report: program version, date, system, the user's address and description, and
     * the throwable's full trace with its causes.
     */
    static String composeReport(String userEmailAddress, String description, Throwable throwable) {
        final StringBuilder report = new StringBuilder();
        report.append(Resource.getLabel("titre_general")).append(" v").append(MainFrame.RENTATIX_VERSION).append('\n');
        report.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\n');
        report.append("Java ").append(System.getProperty("java.version")).append(" - ")
                .append(System.getProperty("os.name")).append(' ').append(System.getProperty("os.version")).append('\n');
        report.append(Resource.getLabel("adresse_email_utilisateur")).append(' ').append(userEmailAddress).append("\n\n");
        // A blank description leaves out the whole section, title included.
        if (description != null && description.trim().length() > 0) {
            report.append(Resource.getLabel("description_probleme")).append('\n').append(description.trim()).append("\n\n");
        }
        // A null throwable leaves this section with its title only.
        report.append(Resource.getLabel("rapport_erreur")).append('\n').append(getStackTrace(throwable));
        return report.toString();
    }

    /**
     * mailto: URI with the subject and body percent-encoded in UTF-8 (spaces as %20, not '+').
     */
    static URI createMailtoURI(String to, String subject, String body) throws UnsupportedEncodingException {
        // URLEncoder turns '@' into %40. It is put back so the recipient reads as a plain address.
        return URI.create("mailto:" + encode(to).replace("%40", "@") + "?subject=" + encode(subject) + "&body=" + encode(body));
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        // URLEncoder encodes a space as '+', which a mail client keeps as a plus sign. A '+' in
        // the text is already %2B, so only spaces are replaced: "a b" gives "a+b", then "a%20b".
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    /**
     * An empty string for null, so the text area and the report always get text.
     */
    private static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        final StringWriter stringWriter = new StringWriter();
        // printStackTrace also writes the "Caused by" chain, so every cause lands in the report.
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
