/*
 * Eight Son constants with no attached data, holding ordinals 0 through 7.
 */
package ca.nordetia.utils.Constantes

enum class Son { BRASSER, DEPOSER, ERREUR_SON, FRIME_SON, GAGNE_SON1, GAGNE_SON2, PASOUVERT, PRENDRE }
