/*
 * Enumerates parameter keys and derives attributes for each key through when expressions: a
 * persistence flag, a rank, a default long and a display name.
 */
package ca.nordetia.utils.Constantes

enum class Parametre {

  AutoBalais,
  AutoCartesRestantes,
  AutoSuites,
  AvecSeed,
  Commentaires,
  Frimes,
  Image,
  LastAd,
  Clique,
  Erreur,
  Frime,
  Gagne,
  Pige,
  Joueur,
  Joueur1,
  Joueur2,
  Joueur3,
  Joueurs,
  JoueurEstHumain1,
  JoueurEstHumain2,
  JoueurEstHumain3,
  Limite,
  Niveau,
  Ouverture,
  Palette,
  Penalite,
  Optimise,
  Ratio,
  Rapide,
  Reglement,
  Resultat0,
  Resultat1,
  Resultat2,
  Resultat3,
  ScoresSize;

  /**
   * True only for the eight keys listed here; every other constant, Joueur1 and Limite among them,
   * falls through to false.
   */
  val isPersistent: Boolean
    get() = when (this) {
      AutoBalais,
      AutoCartesRestantes,
      AutoSuites,
      Commentaires,
      Erreur,
      Frime,
      Gagne,
      Pige -> true

      else -> false
    }
  /**
   * Ouverture ranks 1, Rapide 2 and ScoresSize 7; every other key ranks 0.
   */
  val rank: Int
    get() = when (this) {
      Ouverture -> 1
      Rapide -> 2
      ScoresSize -> 7
      else -> 0
    }

  val defaultLong: Long
    get() = 0

  /**
   * Only Joueur1 to Joueur3 get fixed labels; every other key yields the empty string.
   */
  val displayName: String
    get() = when(this) {
      Joueur1 -> "Romi #1"
      Joueur2 -> "Romi #2"
      Joueur3 -> "Romi #3"
      else -> ""
    }
}
