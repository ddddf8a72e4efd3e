/*
 * Serializable value made of an image integer, a start x, y and a destination x, y, plus duration
 * and delais integers.
 */
package ca.nordetia.utils.Constantes

import java.io.Serializable

data class Mouvement(
  val image: Int,
  val x: Int,
  val y: Int,
  val xDest: Int,
  val yDest: Int,
  val duration: Int,
  val delais: Int
) : Serializable
