package com.rentatix.gui;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ligne de l'historique de la session : un message et l'heure à laquelle il a été émis.
 * toString donne la ligne affichée dans le cartouche et dans la fenêtre d'historique.
 */
public class HistoryLine {

    private final Date date;

    private final String text;

    public HistoryLine(String text) {
        // The time is taken when the line is built, so it records when the message was emitted,
        // not when it is shown.
        this.date = new Date();
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public String toString() {
        // Gives, for example, "[14:05:09] text"; HH is the 24-hour clock.
        return "[" + new SimpleDateFormat("HH:mm:ss").format(date) + "] " + text;
    }
}
