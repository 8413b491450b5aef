package com.garralix;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Objet de timers (implantés dans une pile) permettant de répartir la suite
 * d'opérations à mesurer.
 * 
 */
public class Timer {

  /**
   * Chaîne de caractères à répéter en fonction de la taille de la pile, et
   * ajoutée devant chaque timer.
   */
  private static final String TIMER_IDENTATION_STRING = "----";
  /**
   * Pile de temps.
   */
  private static final Stack<Long> START_TIMES = new Stack<Long>();
  
  /**
   * Constructeur par défaut fermé permettant d'éviter les instanciations.
   */
  private Timer() {}

  /**
   * Démarrage d'un timer et ajout de celui-ci à la pile de timers.
   */
  public static void start() {
    // All callers share this single static stack, so nested start/stop calls must pair up in LIFO
    // order.
    START_TIMES.push(System.currentTimeMillis());
  }

  /**
   * Arrêt du timer en haut de la pile et affichage du temps passé entre
   * démarrage et arrêt. Si le nom du timer n'est pas nulle, alors le temps
   * est affichée, en le préfixant du nom du timer.
   * 
   * @param name nom/description associé(e) au timer à arrêter
   * @return temps passé entre le démarrage du timer et son arrêt, 0 si une
   * erreur se produit
   */
  public static long stop(String name) {
    try {
      // The timer is popped even when name is null, so a silent stop still closes the innermost
      // timer.
      final long length = System.currentTimeMillis() - START_TIMES.pop();
      if (name != null) {
        // Indentation uses the depth after popping: with two nested timers, the inner logs one
        // "----" prefix and the outer none.
        Common.getLogger().debug(
            generateIdentation(START_TIMES.size()) + name + " : " + length + " ms");
      }
      return length;
    } catch (EmptyStackException e) {
      // A stop without a matching start logs this and returns 0.
      Common.getLogger().debug("No timer to stop");
    }
    return 0;
  }

  /**
   * Retourne une chaîne de caractères qui contient rank répétitions de la chaîne
   * de caractères TIMER_IDENTATION_STRING.
   * 
   * @param rank nombre de répétitions de la chaîne de caractères
   * TIMER_IDENTATION_STRING
   * @return rank répétitions de la chaîne de caractères TIMER_IDENTATION_STRING
   */
  private static String generateIdentation(int rank) {
    String s = "";
    for (int i = 0; i < rank; i++) {
      s += TIMER_IDENTATION_STRING;
    }
    return s;
  }
}
