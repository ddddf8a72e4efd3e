/*
 * Enumerates property keys, each with default-value accessors; each accessor returns the same
 * value for every constant.
 */
package ca.nordetia.utils.Constantes

enum class Propriete {
  Affiche,
  Deplacement,
  Dialog,
  Joueurs,
  JoueurNoms,
  Macintosh,
  NouvellePartie,
  Nom,
  Numero,
  Msg,
  Mouvement,
  Mouvements,
  Piger,
  Raison,
  Reset,
  SonAJouer,
  TourAqui;

  /**
   * Exhaustive when with no else branch, so adding a constant fails to compile until it gets a
   * case here; every current case yields false.
   */
  val isDefault: Boolean
    get() = when(this) {
      Affiche -> false
      Deplacement -> false
      Dialog -> false
      Joueurs -> false
      JoueurNoms -> false
      Macintosh -> false
      NouvellePartie -> false
      Nom -> false
      Numero -> false
      Msg -> false
      Mouvement -> false
      Mouvements -> false
      Piger -> false
      Raison -> false
      Reset -> false
      SonAJouer -> false
      TourAqui -> false
    }
  val defaultString: String
    get() = ""
  /**
   * Every constant yields 0.
   */
  val defaultInt: Int
    get() = 0
}
