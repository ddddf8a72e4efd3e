/*
 * Hosts a two-page settings screen: a ViewPager2 whose page 0 is JeuxFragment and page 1 is
 * ApparenceFragment, with tabs labelled by TabLayoutMediator. onCreate inflates the binding, locks
 * the screen to portrait, makes the toolbar the action bar and moves the toolbar clear of a
 * display cutout when that setting is on. What happens to page edits depends on how the user
 * leaves: through onBackPressed or through the menu's cancel item.
 */
package ca.nordetia.activities

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import ca.nordetia.BaseActivity
import ca.nordetia.fragment.ApparenceFragment
import ca.nordetia.fragment.BaseFragment
import ca.nordetia.fragment.JeuxFragment
import ca.nordetia.lite.R
import com.google.android.material.tabs.TabLayoutMediator
import databinding.ParametresBinding
import settings.Settings

class ParametresActivity : BaseActivity() {

    private lateinit var binding: ParametresBinding

    @SuppressLint("NewApi")
    private fun applyMargins() {
        // Margins only change on Android 9 (API 28) or later with cutout handling on; otherwise
        // the toolbar keeps the margins from its layout. The check is inline, so lint's NewApi
        // warning is suppressed on the method.
        if (Settings.cutoutEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = binding.toolbar.layoutParams as ViewGroup.MarginLayoutParams
            lp.setMargins(Settings.leftMargin().toInt(), 0, Settings.rightMargin().toInt(), 0)
            // Assigning layoutParams back makes the toolbar lay itself out again with the new
            // margins.
            binding.toolbar.layoutParams = lp
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ParametresBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setSupportActionBar(binding.toolbar)
        // The adapter is built with this activity's lifecycle, so the pager's fragments follow the
        // activity.
        binding.viewPager.adapter = PagesAdapter(supportFragmentManager)

        // This must run after setContentView, because it reads binding.toolbar.
        applyMargins()

        // The tab labels must match createFragment's order: position 0 is the game page and any
        // other position is appearance. attach() needs the adapter to be set first, which is why
        // this comes after the adapter line.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.setText(
                if (position == 0)
                    getString(R.string.game)
                else
                    getString(R.string.appearance)
            )
        }.attach()

    }

    /**
     * Cancel finishes without calling save() on any page.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_cancel -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    /**
     * Back keeps the changes of each page; the toolbar's cancel leaves without them.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Only fragments the manager holds at this moment are saved. A page whose fragment was
        // never created is skipped.
        for (fragment in supportFragmentManager.fragments)
            if (fragment is BaseFragment) fragment.save()
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.parametres, menu)
        return true
    }

    /**
     * This is an inner class so that it can pass the activity's lifecycle to FragmentStateAdapter.
     * The page count of 2 must stay in step with the tab labels.
     */
    private inner class PagesAdapter(fm: FragmentManager) : FragmentStateAdapter(
        fm,
        lifecycle
    ) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == 0)
                JeuxFragment()
            else
                ApparenceFragment()
        }
    }
}
