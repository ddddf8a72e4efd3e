/*
 * Serializable value grouping a Dialogue kind, four integers and a message string.
 */
package ca.nordetia.utils.Constantes

import java.io.Serializable

data class AfficherDialogue(
  val dialogue: Dialogue,
  val positive: Int,
  val negative: Int,
  val mac: Int,
  val message: String,
  val tourAqui: Int,
) : Serializable
