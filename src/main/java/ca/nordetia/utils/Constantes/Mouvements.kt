/*
 * Serializable value holding separate ArrayLists of images, xs and ys; nothing here checks that
 * their sizes match.
 */
package ca.nordetia.utils.Constantes

import java.io.Serializable
import java.util.ArrayList

data class Mouvements(val images: ArrayList<Int>, val xs: ArrayList<Int>, val ys: ArrayList<Int>) :
  Serializable
