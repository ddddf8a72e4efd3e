/*
 * Inflates the parametres layout and keeps its root together with the toolbar, tab layout and view
 * pager found under it. The private constructor makes inflate the only way to get one.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import ca.nordetia.lite.R
import com.google.android.material.tabs.TabLayout

/**
 * Liaison des vues du layout parametres.
 */
class ParametresBinding private constructor(
    val root: View,
    val toolbar: Toolbar,
    val tabLayout: TabLayout,
    val viewPager: ViewPager2,
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ParametresBinding {
            // A null parent means the root is not attached here and gets no layout params from a
            // container.
            val root = inflater.inflate(R.layout.parametres, null, false)
            return ParametresBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.tabLayout),
                root.findViewById(R.id.viewPager))
        }
    }
}
