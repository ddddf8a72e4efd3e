/*
 * Serializable value pairing an image integer with an x, y position.
 */
package ca.nordetia.utils.Constantes

import java.io.Serializable

data class Deplacement(
  val image: Int,
  val x: Int,
  val y: Int,
) : Serializable
