package settings

import android.content.res.Resources
import ca.nordetia.Constantes

/**
 * Screen settings of the Kotlin screens. This version has no setting for display cutouts: their
 * margins stay as they are, with no cutout.
 */
object Settings {
    private val cutout = false
    private val marginLeft = 0f
    private val marginRight = 0f

    fun cutoutEnabled() = cutout

    fun leftMargin() = marginLeft

    fun rightMargin() = marginRight

    /** Set by RomiActivity from the display's metrics. */
    fun screenHeight() = Constantes.screenHeight

    /** The status bar's height, from the system's resources. */
    fun barHeight(): Int {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
