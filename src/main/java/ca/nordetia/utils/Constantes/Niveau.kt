/*
 * Three Niveau constants with no data, declared DEBUTANT, INTERMED, EXPERT, so their ordinals run
 * from 0 to 2.
 */
package ca.nordetia.utils.Constantes

enum class Niveau { DEBUTANT, INTERMED, EXPERT }
