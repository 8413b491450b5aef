package com.rentatix.gui.print;

import com.rentatix.gui.print.page.Page;
import com.garralix.Common;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

public class Report extends Book
{
    public void addPage(Page page)
    {
        // Called before anything else, so a null page throws here before the Book is touched.
        Common.getLogger().debug("Adding page " + page.getClass().getSimpleName() + "/" + (page.getOrientation() == PageFormat.LANDSCAPE ? "LANDSCAPE" : "PORTRAIT") + "...");
        PageFormat pf = new PageFormat();
        // Déclaration de l'orientation portrait (PORTRAIT)
        pf.setOrientation(PageFormat.PORTRAIT);
        // Définition du format de la page
        Paper paper = new Paper();
        // The paper is A4 in 72 dpi points (588 x 831.6 with the truncated factor), matching the
        // Book's coordinate unit.
        paper.setSize(PrintConstants.fromCm72dpi(21), PrintConstants.fromCm72dpi(29.7));
        // La zone imprimable couvre toute la feuille A4 (en points : 1/72e de pouce)
        paper.setImageableArea(0, 0, PrintConstants.fromCm72dpi(21), PrintConstants.fromCm72dpi(29.7));
        // PageFormat définit le format d'une page complète avec ce qui peut être imprimé sur le papier
        pf.setPaper(paper);
        // Ajoute la page au job d'impression
        this.append(page, pf);
        // The page gets its back-reference only after being appended, so it is already part of
        // this report.
        page.setReport(this);
    }
}
