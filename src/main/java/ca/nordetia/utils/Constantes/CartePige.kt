/*
 * Serializable value pairing a Pige kind with an integer number.
 */
package ca.nordetia.utils.Constantes

import java.io.Serializable

data class CartePige(
  val pige: Pige,
  val numero: Int,
) : Serializable
