/*
 * Three Pige constants without data; CartePige pairs one with an integer.
 */
package ca.nordetia.utils.Constantes

enum class Pige { ORDI, PIGE, SABLIER }
