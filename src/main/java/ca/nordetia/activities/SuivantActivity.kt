package ca.nordetia.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import ca.nordetia.BaseActivity
import ca.nordetia.utils.Constantes.Propriete
import databinding.SuivantBinding
import helpers.IntentUtils
import helpers.TextUtils
import settings.Settings

open class SuivantActivity : BaseActivity() {

    lateinit var binding: SuivantBinding

    /**
     * Shows the text carried under the Nom property of a "ca.nordetia.suivant" broadcast.
     */
    private val suivantReceiver = object: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val msg: String = IntentUtils.getString(intent, Propriete.Nom)
            showMessage(msg)
        }
    }

    /**
     * A "ca.nordetia.suivant.fin" broadcast closes this screen.
     */
    private val endReceiver = object: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    private fun onCloseClick(view: View) {
        // Broadcasts "ca.nordetia.timer" before finishing, so its receivers learn that the screen was
        // closed by the user.
        sendBroadcast(Intent("ca.nordetia.timer"))
        finish()
    }

    private fun showMessage(centerText: String) {
        binding.closeButton.setVisibility(View.VISIBLE)
        binding.messageText.setVisibility(View.VISIBLE)
        // Message 60 is used as a format string, and the received text fills its placeholder.
        binding.messageText.setText(String.format(TextUtils.message(this, 60), centerText))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SuivantBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.closeButton.setOnClickListener({ view: View -> onCloseClick(view) })

        // Keeps the table at least the screen height minus the bar height.
        binding.table.setMinimumHeight(Settings.screenHeight() - Settings.barHeight())

        // Registered once, as onDestroy unregisters them
        registerReceiver(suivantReceiver, IntentFilter("ca.nordetia.suivant"))
        registerReceiver(endReceiver, IntentFilter("ca.nordetia.suivant.fin"))
    }

    override fun onDestroy() {
        super.onDestroy()

        unregisterReceiver(suivantReceiver)
        unregisterReceiver(endReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Back is swallowed. The screen closes only through the close button or the end
            // broadcast.
            KeyEvent.KEYCODE_BACK -> return true
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                // The bars are hidden again later; the key still reaches the default handling below.
                restoreTranslucentBarsDelayed(restoreImmersiveModeRunnable)
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
