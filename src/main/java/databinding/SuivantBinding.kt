/*
 * Inflates the suivant layout without a parent and keeps its root together with the close button,
 * message text and table view looked up by id. The private constructor makes inflate the only way
 * to build one.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import ca.nordetia.lite.R

/**
 * Liaison des vues du layout suivant.
 */
class SuivantBinding private constructor(
    val root: View,
    val closeButton: Button,
    val messageText: TextView,
    val table: View,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): SuivantBinding {
            val root = inflater.inflate(R.layout.suivant, null, false)
            return SuivantBinding(root, root.findViewById(R.id.closeButton), root.findViewById(R.id.messageText),
                root.findViewById(R.id.table))
        }
    }
}
