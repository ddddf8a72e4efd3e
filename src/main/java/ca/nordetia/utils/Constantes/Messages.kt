/*
 * Maps each message constant to a fixed integer code that rises with declaration order but skips
 * values, so ordinal and code differ: PAS_A_VOUS_S has ordinal 1 but code 4.
 */
package ca.nordetia.utils.Constantes

enum class Messages(val code: Int) {
  REPLACER(1),
  PAS_A_VOUS_S(4),
  PAS_A_VOUS(5),
  NON_VALIDE(6),
  NOUVEL(7),
  PAS_OUVERT(8),
  PASSE(9),
  ERREUR_GRAVE(10),
  ORDI_JOUE(11),
  COMPRESSE(12),
  TOUCHE_PAS(13),
  OUVERT_PARTIEL(14),
  OUVERT(15),
  PAS_ESPACE(16),
  FINI(19),
  RESTORE(20),
  MODIFICATION(21),
  ORDI_A_GAGNE(23),
  MES_CARTES(24),
  JEU_VALIDE(26),
  BALAYER(31),
  DE_LA_PLACE(33),
  VOIR_DELAIS(34),
  TEMPS_EXPIRE_DONC(75),
  TEMPS_EXPIRE(102),
  FIN_ANORMALE(127);
}
