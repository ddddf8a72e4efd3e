/*
 * Six Dialogue constants with no fields; AfficherDialogue carries one of them.
 */
package ca.nordetia.utils.Constantes

enum class Dialogue { GAGNE, MENU, NULLE, RESTORE, STATS, VIDE }
