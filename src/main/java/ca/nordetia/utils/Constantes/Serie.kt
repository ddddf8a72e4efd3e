/*
 * Three Serie outcomes, declared with INVALIDE first so it holds ordinal 0.
 */
package ca.nordetia.utils.Constantes

enum class Serie { INVALIDE, PAREILLES, SUITE }
