/*
 * Serializable value pairing a Messages constant with an integer flag.
 */
package ca.nordetia.utils.Constantes

import java.io.Serializable

data class AfficherMessage(
  val message: Messages,
  val flag: Int,
) : Serializable
