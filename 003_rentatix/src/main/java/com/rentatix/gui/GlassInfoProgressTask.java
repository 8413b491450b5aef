package com.rentatix.gui;

/** Interface pour les classes pouvant être observées par une GlassInfoProgress. */
public interface GlassInfoProgressTask {
  /** @return Le message à afficher sur la GlassInfoProgress. */
  public String getGlassInfoMessage();

  /** @return True si la tache est encore en cours. */
  public boolean isAlive();
}
