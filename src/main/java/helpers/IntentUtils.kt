package helpers

import android.content.Intent
import ca.nordetia.utils.Constantes.Propriete

object IntentUtils {
    /**
     * The extra named by the property, or its default when the intent has none.
     */
    fun getString(intent: Intent, propriete: Propriete): String =
        intent.getStringExtra(propriete.name) ?: propriete.defaultString
}
