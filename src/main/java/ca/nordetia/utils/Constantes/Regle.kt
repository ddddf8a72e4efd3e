/*
 * Two rule variants, STANDARD and ETENDUE, with no fields or behaviour.
 */
package ca.nordetia.utils.Constantes

enum class Regle { STANDARD, ETENDUE }
