/*
 * Closed set of six Aspect constants with no extra data or behaviour.
 */
package ca.nordetia.utils.Constantes

enum class Aspect { A4x3, A4x3b, A5x3, A16x9, A18x9, A18x9b }
