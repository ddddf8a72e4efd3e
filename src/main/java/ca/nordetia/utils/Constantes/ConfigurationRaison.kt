/*
 * Three ConfigurationRaison constants with no data, told apart only by identity and ordinal.
 */
package ca.nordetia.utils.Constantes

enum class ConfigurationRaison { INITIALISATION, LIMITE_TEMPS, RECHARGE }
