/*
 * Hosts the card-game screen: it picks one of six data-bound layouts for the screen shape, waits
 * for key views to be laid out, and hands their geometry to RomiViewModel before drawing cards as
 * ImageViews it creates on demand. Game logic reaches the screen through twelve non-exported
 * broadcast receivers registered in onCreate; they move, animate or remove card views, play sounds
 * gated by settings, show dialogs, toasts and the stats fragment, and start or stop the countdown.
 * A RomiTimer ticks once a second into afficherTemps, which updates the view model and steps an
 * hourglass image on the draw button. Settings flags read in onResume apply changes made on the
 * parameters screen, and touch events go to the view model as drag start, end and move.
 */
package ca.nordetia.activities

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import app.AdHost
import ca.nordetia.BaseActivity
import ca.nordetia.fragment.StatistiquesFragment
import ca.nordetia.lite.R
import ca.nordetia.utils.Constantes.AfficherDialogue
import ca.nordetia.utils.Constantes.AfficherMessage
import ca.nordetia.utils.Constantes.Aspect
import ca.nordetia.utils.Constantes.CartePige
import ca.nordetia.utils.Constantes.ConfigurationRaison
import ca.nordetia.utils.Constantes.Deplacement
import ca.nordetia.utils.Constantes.Dialogue
import ca.nordetia.utils.Constantes.Messages
import ca.nordetia.utils.Constantes.Mouvement
import ca.nordetia.utils.Constantes.Mouvements
import ca.nordetia.utils.Constantes.Pige
import ca.nordetia.utils.Constantes.Propriete
import ca.nordetia.utils.Constantes.Son
import ca.nordetia.viewmodels.RomiViewModel
import databinding.ActivityLong2Binding
import databinding.ActivityLongBinding
import databinding.ActivityNormalBinding
import databinding.ActivityShort2Binding
import databinding.ActivityShort3Binding
import databinding.ActivityShortBinding
import helpers.BundleUtils
import helpers.IntentUtils
import helpers.ResourceUtils
import settings.Settings
import views.GrilleView
import java.util.ArrayList

/**
 * Holds the receivers, the sound pool, the running timer and the card views as activity state, so
 * all of them live and die with this activity instance.
 */
class RomiActivity : BaseActivity() {
    /**
     * Countdown with a fixed 1000 ms tick, so afficherTemps receives whole seconds; for example
     * 4999 ms left is truncated to 4.
     */
    class RomiTimer(millisInFuture: Long,
                    private val viewModel: RomiViewModel,
                    private val afficherTemps:(Int)->Unit) : CountDownTimer(millisInFuture, 1000) {

        /**
         * On expiry the display is forced to 0 before the view model is told, so the last shown
         * value is never a stale nonzero second.
         */
        override fun onFinish() {
            afficherTemps(0)
            viewModel.notifyPartie()
        }

        override fun onTick(millisUntilFinished: Long) {
            afficherTemps((millisUntilFinished / 1000).toInt())
        }
    }

    /**
     * One pool allows up to five overlapping streams; it is released in onDestroy, so no sound may
     * be played after that.
     */
    private val soundPool = SoundPool.Builder().setMaxStreams(5).build()
    /**
     * Set in initSounds, which onCreate calls before any receiver is registered, so playSound
     * never reads it uninitialised.
     */
    private lateinit var audioManager: AudioManager
    /**
     * Maps a Son ordinal to the sample id that soundPool.load returned; sonReceiver looks sounds
     * up by the same ordinal.
     */
    private val soundIds = SparseIntArray()

    /**
     * Created on first access through the factory, with the application as argument;
     * ViewModelProvider hands back the same instance while the activity's ViewModel store is kept.
     */
    val viewModel: RomiViewModel by lazy {
        ViewModelProvider(this,
            RomiViewModel.ViewModelFactory(application)
        )[RomiViewModel::class.java]
    }

    /**
     * Last hourglass frame drawn, kept so afficherTemps only changes the image when the computed
     * frame differs.
     */
    private var sablierFrame = 0
    /**
     * True only after a SABLIER draw event; ORDI and PIGE events clear it, so the countdown stops
     * overwriting the draw button's image.
     */
    private var sablierActive = false
    /**
     * Null when no countdown runs; cancelTimer sets it back to null, and onResume uses that to
     * decide whether to start a new one.
     */
    private var timer: RomiTimer? = null
    /**
     * Receives a card count and forwards it unchanged to the view model.
     */
    private val cartesRestantesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.updateCartesRestantes(IntentUtils.getInt(intent, Propriete.Numero))
        }
    }

    /**
     * Places a card instantly (no animation) when the intent carries a Deplacement; any other
     * payload is ignored.
     */
    private val deplacementReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (IntentUtils.getSerializable(intent, Propriete.Deplacement) as? Deplacement)
                ?.let {
                    moveCard(it)
                }
        }
    }
    /**
     * Chooses the UI by dialogue kind: MENU opens the menu, GAGNE and NULLE end the round, and
     * every other kind becomes a plain message dialog.
     */
    private val dialogReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (IntentUtils.getSerializable(intent, Propriete.Dialog)
                    as? AfficherDialogue)
                    ?.let { message ->
                        when(message.dialogue) {
                            Dialogue.MENU ->
                                showMenu()

                            Dialogue.GAGNE,
                            Dialogue.NULLE -> {
                                // The countdown is stopped before the stats appear, so it cannot
                                // expire and notify the view model behind the end-of-game dialog.
                                this@RomiActivity.cancelTimer(true)
                                showStatsDialog(
                                    message.dialogue,
                                    message.positive,
                                    message.mac, message.tourAqui)}

                            else -> showDialog(
                                    message.message, message.positive,
                                    message.negative, message.dialogue)
                        }
                    }
        }
    }

    /**
     * Removes one card view by index, or all of them when the index is -1 (see removeCardView).
     */
    private val removeCardsReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            removeCardView(
                IntentUtils.getInt(intent, Propriete.Numero))
        }
    }

    /**
     * Shows a toast for an AfficherMessage; flag is passed on as the value to format into the
     * text.
     */
    private val messageReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (IntentUtils.getSerializable(intent, Propriete.Msg)
                    as? AfficherMessage)?.let {
                showMessage(it.message, it.flag)
                }
            }
        }

    /**
     * Animates a single card from its start point to its destination.
     */
    private val mouvementReceiver: BroadcastReceiver = object:BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (IntentUtils.getSerializable(intent,
                Propriete.Mouvement)
                    as? Mouvement)?.let {
                animateMouvementOnUi(it)
            }
        }
    }

    /**
     * Moves a batch of cards at once, without animation.
     */
    private val mouvementsReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (IntentUtils.getSerializable(intent,
                Propriete.Mouvements)
                    as? Mouvements)?.let {
                animateMouvements(it)
            }
        }
    }

    /**
     * When the intent flags a new game, the current one is dropped and the countdown restarts;
     * otherwise the view model restarts the game, told by the Reset flag whether to reset.
     */
    private val partieReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (IntentUtils.getBoolean(intent, Propriete.NouvellePartie)) {
                abandonGame()
                this@RomiActivity.restartTimer()
            }
            else{
                this@RomiActivity.viewModel
                    .restartPartie(IntentUtils.getBoolean(intent, Propriete.Reset)) }
        }
    }

    /**
     * Updates the draw button image according to the kind of draw (see handlePige).
     */
    private val pigeReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            (IntentUtils.getSerializable(intent, Propriete.Piger)
                    as? CartePige)?.let {
                handlePige(it)
            }
        }
    }

    /**
     * Reloads the game configuration for the reason carried in the intent.
     */
    private val rechargeReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
                (IntentUtils.getSerializable(
                    intent,
                    Propriete.Raison) as?
                    ConfigurationRaison)?.let {
                    this@RomiActivity.viewModel.
                    chargeConfiguration(it)
                }
        }
    }

    /**
     * Plays a sound only if its group is enabled in Settings: shuffle, card moves, errors, frime,
     * and win sounds each have their own switch.
     */
    private val sonReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val son = IntentUtils.getSerializable(intent,
                Propriete.SonAJouer) as Son
            when(son) {
                Son.BRASSER -> { if(Settings.isSonBrasser)
                    playSound(son.ordinal)
                }
                Son.DEPOSER,
                Son.PRENDRE->{
                    if(Settings.isSonCarte)
                        playSound(son.ordinal)
                }

                Son.ERREUR_SON,
                Son.PASOUVERT->{
                    if(Settings.isSonErreur)
                        playSound(son.ordinal)
                }
                Son.FRIME_SON-> {
                    if(Settings.isSonFrime)
                        playSound(son.ordinal)
                }
                Son.GAGNE_SON1,
                Son.GAGNE_SON2->{
                    if(Settings.isSonGagne)
                        playSound(son.ordinal)
                }
            }
        }
    }

    /**
     * Affiche true starts the seconds-based game countdown (startTimer); false restarts the
     * minutes-based one (restartTimer).
     */
    private val timerReceiver: BroadcastReceiver = object :BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if(IntentUtils.getBoolean(intent, Propriete.Affiche))
                startTimer()
            else
                this@RomiActivity.restartTimer()
        }
    }

    /**
     * Draw button; it also shows the hourglass frames and the images for the computer's draw.
     */
    private var pigeButton: ImageButton? = null
    /**
     * Background image; its parent is the container the grid is inserted into.
     */
    private var fondView: ImageView? = null
    /**
     * Built in setupGrid only once the palette has been measured, so it stays null until then, and
     * applyBackground tolerates that through safe calls.
     */
    private var grilleView: GrilleView? = null
    /**
     * Card views keyed by card index, filled lazily by getCardView and emptied by removeCardView
     * and onDestroy.
     */
    private val cardViews = SparseArray<ImageView>()

    /**
     * Waits for the palette image to get a real size, then hands its position, size and the
     * drawable's intrinsic size to the view model and builds the grid, because the grid needs
     * those limits.
     */
    private fun attachPaletteListener() {
        val imagePaletteView = findViewById<ImageView>(R.id.imagePalette)
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (imagePaletteView.measuredWidth > 0 &&
                    imagePaletteView.measuredHeight > 0
                ) {
                    // The listener removes itself on the first pass with a nonzero size, so
                    // setConfigLimits and setupGrid run once per layout inflation.
                    imagePaletteView.viewTreeObserver.
                        removeOnGlobalLayoutListener(this)
                    viewModel.setConfigLimits(
                        imagePaletteView.x.toInt(),
                        imagePaletteView.y.toInt(),
                        imagePaletteView.width,
                        imagePaletteView.height,
                        imagePaletteView.drawable.intrinsicWidth,
                        imagePaletteView.drawable.intrinsicHeight
                    )
                    setupGrid()
                }
            }
        }
        imagePaletteView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    /**
     * Looks up the views of the layout just inflated and registers one-shot layout listeners on
     * them. Each listener fires only once its view reports a nonzero measured size, since x, y,
     * width and height are 0 before layout.
     */
    private fun initViews() {
        pigeButton = findViewById(R.id.imagePige)
        val imageFondView = findViewById<ImageView>(R.id.imageFond)
        fondView = imageFondView
        imageFondView?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (imageFondView.measuredWidth > 0 &&
                        imageFondView.measuredHeight > 0
                    ) {
                        imageFondView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        viewModel.setConfigTimings(
                            imageFondView.x.toInt(),
                            imageFondView.y.toInt(),
                            imageFondView.width,
                            imageFondView.height
                        )
                    }
                }
            }
        )
        // Copied to a local val so the listener below captures a non-null reference, even if
        // pigeButton is reassigned later.
        val pigeView = pigeButton
        if (pigeView != null) {
            pigeView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (pigeView.measuredWidth > 0 &&
                            pigeView.measuredHeight > 0
                        ) {
                            pigeView
                                .viewTreeObserver.removeOnGlobalLayoutListener(this)
                            viewModel.setPartieValues(
                                pigeView.x.toInt(),
                                pigeView.y.toInt(),
                                pigeView.width,
                                pigeView.height
                            )
                        }
                    }
                }
            )
        }
        // Registered last; its callback builds the grid, which applyBackground then inserts next
        // to fondView, found above.
        attachPaletteListener()
    }

    /**
     * Loads every sample at priority 1. Pairs of events that share a file (the ding for ERREUR_SON
     * and PASOUVERT, the click for DEPOSER and PRENDRE) load it twice and get separate ids, so
     * every Son ordinal has its own entry.
     */
    private fun initSounds() {
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        soundIds.put(Son.BRASSER.ordinal,
            soundPool.load(this, R.raw.pige, 1))
        soundIds.put(Son.DEPOSER.ordinal,
            soundPool.load(this, R.raw.click, 1))
        soundIds.put(Son.ERREUR_SON.ordinal,
            soundPool.load(this, R.raw.ding, 1))
        soundIds.put(Son.FRIME_SON.ordinal,
            soundPool.load(this, R.raw.frime, 1))
        soundIds.put(Son.GAGNE_SON1.ordinal,
            soundPool.load(this, R.raw.romi, 1))
        soundIds.put(Son.GAGNE_SON2.ordinal,
            soundPool.load(this, R.raw.joueur, 1))
        soundIds.put(Son.PASOUVERT.ordinal,
            soundPool.load(this, R.raw.ding, 1))
        soundIds.put(Son.PRENDRE.ordinal,
            soundPool.load(this, R.raw.click, 1))
    }

    /**
     * Plays the sample at the media stream's current level as a fraction of its maximum; for
     * example volume 7 of 15 gives about 0.47 on both channels, with no loop and normal rate.
     */
    private fun playSound(
        index: Int
    ) {
        // An empty map means initSounds has not run, so nothing is played.
        if (soundIds.size() == 0) return
        val streamType = AudioManager.STREAM_MUSIC
        // Calcul volume global => leftVolume == rightVolume
        val volume = audioManager.getStreamVolume(streamType)
        val maxVol = audioManager.getStreamMaxVolume(streamType)
        val floatVolume = volume.toFloat() / maxVol
        soundPool.play(soundIds[index], floatVolume, floatVolume, 1, 0, 1.0f)
    }

    /**
     * Three-way dialog: OK finishes the activity, the neutral button opens the parameters screen,
     * and Cancel only closes the dialog.
     */
    private fun showQuitDialog() {
        val dialog = AlertDialog.Builder(this).create()
        dialog.setMessage(getString(R.string.quit) + "?")
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
            getString(R.string.ok)) { _, _ ->
            finish()
        }
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
            getString(R.string.settings)) { _, _ -> openParametres() }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
            getString(R.string.cancel)) { _, _ -> }
        dialog.show()
    }

    /**
     * Starts a fresh copy of this activity in a new, cleared task and then ends the whole process,
     * so every in-memory state, Settings values included, is rebuilt from scratch.
     */
    private fun restartApp() {
        val context = applicationContext
        val intent = Intent(context, this::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        Runtime.getRuntime().exit(0)
    }

    /**
     * The 300 ms post on the main looper lets onResume return before the process is killed.
     */
    private fun restartAfterDelay() {
        Handler(Looper.getMainLooper()).postDelayed({
            restartApp()
        }, 300)
    }

    /**
     * Clears the flag first, so onResume does not reapply the same change on its next call.
     */
    private fun refreshBackground() {
        Settings.isFondChanged = false
        runOnUiThread {
            updateBackgroundColor()
        }
    }

    /**
     * In landscape every index is shown as a plain color and the image is hidden (-1). In
     * portrait, indexes 1 to 3 show a drawable behind a transparent grid, while 0 and unknown
     * indexes use a plain color.
     */
    private fun updateBackgroundColor() {
        if (Settings.isLandscape) {
            val c = Color.rgb(195, 251, 252)
            when (Settings.backgroundIndex) {
                1 -> applyBackground(Color.rgb(255, 229, 204), -1)

                2 -> applyBackground(Color.rgb(204, 255, 204), -1)

                3 -> applyBackground(Color.rgb(255,204,255), -1)

                0 -> applyBackground(c, -1)

                else -> applyBackground(Color.rgb(224, 224, 224), -1)
            }
        } else {
            val transparent =
                ContextCompat
                    .getColor(this, R.color.transparent)
            val c = Color.rgb(195, 251, 252)
            when (Settings.backgroundIndex) {
                1 -> applyBackground(
                    transparent,
                    R.drawable.fond1
                )

                2 -> applyBackground(
                    transparent,
                    R.drawable.fond2
                )

                3 -> applyBackground(
                    transparent,
                    R.drawable.fond3
                )

                0 -> applyBackground(c, -1)

                else -> applyBackground(Color.LTGRAY, -1)
            }
        }
    }

    /**
     * resId -1 means no image: fondView is made invisible and only the grid color shows. The grid
     * is then moved to grilleX and grilleY from Settings.
     */
    private fun applyBackground(
        color: Int,
        resId: Int
    ) {
        val haveImage = (resId != -1)
        // The view tagged Grille is searched for in the background's parent, to decide whether the
        // grid still needs inserting.
        val parent = (fondView?.parent as? ViewGroup)
        // La grille est insérée juste au-dessus de l'image de fond
        if (parent?.findViewWithTag<View?>("Grille") == null) {
            (grilleView?.parent as? ViewGroup)?.
            removeView(grilleView)
            parent?.addView(
                grilleView, 1,
                RelativeLayout.LayoutParams(Settings.grilleWidth, Settings.grilleHeight)
            )
        }
        if (haveImage) {
            fondView?.setImageResource(resId)
            fondView?.visibility = View.VISIBLE
        } else {
            fondView?.visibility = View.INVISIBLE
        }
        grilleView?.setBackgroundColor(color)
        grilleView?.y=Settings.grilleY.toFloat()
        grilleView?.x=Settings.grilleX.toFloat()
    }

    /**
     * Inflates the about layout, fills in the version text and shows it with a single OK button.
     */
    private fun showAbout() {
        val inflater = this.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout =
            inflater.inflate(
                R.layout.about,
                findViewById<ViewGroup>(R.id.aboutView)
            )
        val versionTextView = layout.findViewById<TextView>(R.id.version)
        versionTextView.text = ResourceUtils.getVersion(this)
        val builder = AlertDialog.Builder(this)
        builder.setView(layout)
        builder.setPositiveButton(R.string.ok, null)

        builder.create().show()
    }

    /**
     * Custom menu dialog; each button acts and then dismisses the menu, and some of them open
     * another dialog or screen.
     */
    private fun showMenu() {
        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout = inflater.inflate(R.layout.menu,
            findViewById<ViewGroup>(R.id.menuView))
        val newGameButton = layout.findViewById<Button>(R.id.nouveau)
        val statsButton = layout.findViewById<Button>(R.id.stats)
        val aboutButton = layout.findViewById<Button>(R.id.about)
        val docButton = layout.findViewById<Button>(R.id.doc)
        val settingsButton = layout.findViewById<Button>(R.id.parametres)
        val quitButton = layout.findViewById<Button>(R.id.exit)
        val builder = AlertDialog.Builder(this)
        builder.setView(layout)
        val dialog = builder.create()
        newGameButton.setOnClickListener {
            // With ads enabled, starting the game is handed to AdHost.onNouvellePartie; otherwise
            // abandonGame starts it right away. In both cases the countdown restarts.
            Settings.setMenuNouvellePartie(true)
            if (Settings.isAdEnabled)
                (application as? AdHost)?.onNouvellePartie(this)
            else
                abandonGame()
            restartTimer()
            dialog.dismiss()
        }
        statsButton.setOnClickListener {
            // -1 is passed as mac, since this is not an end of game.
            showStatsDialog(Dialogue.STATS, 56, -1, viewModel.tourAqui)
            dialog.dismiss()
        }
        aboutButton.setOnClickListener {
            showAbout()
            dialog.dismiss()
        }

        docButton.setOnClickListener {
            startActivity(Intent(applicationContext,
                WebActivity::class.java))
            dialog.dismiss()
        }

        settingsButton.setOnClickListener {
            openParametres()
            dialog.dismiss()
        }
        quitButton.setOnClickListener {
            showQuitDialog()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Counts down partieScore seconds; for example 90 gives 90000 ms. A value of 0 or less leaves
     * any current timer untouched.
     */
    private fun startTimer() {
        val limit = viewModel.partieScore

        if (limit > 0) {
            // Cancelled without resetting the display, so two timers never drive afficherTemps at
            // once.
            cancelTimer(false)
            timer = RomiTimer(
                (limit * 1000).toLong(), viewModel, this::afficherTemps
            ).also { it.start() }
        }
    }

    /**
     * Shows StatistiquesFragment with the player count, names, message id, mac, turn and dialogue
     * kind in its arguments. The text from getTexte becomes the fragment's tag.
     */
    private fun showStatsDialog(
        dialogue: Dialogue,
        messageId: Int, mac: Int, tourAqui: Int
    ) {
        val frag = StatistiquesFragment()
        val titre =
            if(dialogue == Dialogue.STATS)
                ResourceUtils.getTexte(this, 65)
        else
            ResourceUtils.getTexte(this, 44)
        val bundle = Bundle().apply {
            BundleUtils.putInt(this, Propriete.Joueurs,
                viewModel.joueurs)
            BundleUtils.putInt(this, Propriete.Macintosh, mac)
            BundleUtils.putInt(this, Propriete.Msg, messageId)
            BundleUtils.putInt(this, Propriete.TourAqui, tourAqui)
            BundleUtils.putList(this, Propriete.JoueurNoms,
                viewModel.playerNames)
            BundleUtils.putSerializable(this, Propriete.Dialog,
                dialogue)
        }
        frag.arguments = bundle
        frag.show(supportFragmentManager,titre)
    }

    /**
     * Called by RomiTimer with remaining seconds; the view model always gets the value, and only
     * the hourglass image is updated on the UI thread.
     */
    private fun afficherTemps(value: Int) {
        viewModel.updateRemainingTime(value)
        runOnUiThread {
            val limit = viewModel.timeLimit
            // Mise à jour du sablier visuel si l'horloge est active
            if (limit > 0
                && value > 0
                && sablierActive
            ) {
                // Each of the 15 frames lasts limit*4 seconds, so the frames together cover limit
                // minutes. With limit 5 and value 290 s, (292)/20 = 14 gives frame 1; at value 10
                // s, 12/20 = 0 gives frame 15.
                val newSabFrame =
                    15 - ((value + 2) / (limit * 4))
                if (newSabFrame != sablierFrame) {
                    sablierFrame = newSabFrame
                    pigeButton?.setImageResource(
                        ResourceUtils.getDrawableId(this, sablierFrame,
                            "sablier")
                    )
                }
            }
        }
    }

    /**
     * Does nothing when no timer exists. With resetAnimation, afficherTemps(0) only sets the
     * remaining time to 0, because its hourglass block requires value > 0.
     */
    private fun cancelTimer(resetAnimation: Boolean) {
        timer?.let {
            it.cancel()
            timer = null
            if (resetAnimation) afficherTemps(0)
        }
    }

    /**
     * ORDI shows the computer's image for numero and records it as the remaining count, but only
     * when numero > 0. PIGE shows the draw image and sets the count to 0. SABLIER hands the button
     * back to the countdown.
     */
    private fun handlePige(pige: CartePige) {
        when (pige.pige) {
            Pige.ORDI -> {
                if (pige.numero > 0) {
                    sablierActive = false
                    pigeButton?.setImageResource(ResourceUtils.getDrawableId(this, pige.numero, "mac"))
                    viewModel.updateCartesRestantes(pige.numero)
                }
            }

            Pige.PIGE -> {
                sablierActive = false
                pigeButton?.setImageResource(ResourceUtils.getDrawableId(this, pige.numero, "pige"))
                viewModel.updateCartesRestantes(0)
            }

            Pige.SABLIER -> {
                sablierActive = true
                // With no time limit the frame comes from the event; otherwise it starts from
                // partieIndex, and afficherTemps then advances it on each tick.
                if (viewModel.timeLimit == 0)
                    pigeButton?.setImageResource(
                        ResourceUtils.getDrawableId(this, pige.numero,
                            "sablier")
                    )
                else
                    pigeButton?.setImageResource(
                        ResourceUtils.getDrawableId(this, viewModel.partieIndex,
                            "sablier")
                    )
            }

            else -> {}
        }
    }

    /**
     * Order matters: the partie is reset, the grid is built from nombreCartes and partieRects,
     * refreshBackground inserts it into the layout, and only then is the partie refreshed.
     */
    private fun setupGrid() {
        // Runs from the palette layout listener, after setConfigLimits, so nombreCartes and
        // partieRects reflect the measured palette.
        viewModel.resetPartie()
        grilleView = GrilleView(applicationContext,
            viewModel.nombreCartes, viewModel.partieRects)
        refreshBackground()
        viewModel.refreshPartie()
    }

    /**
     * wasScaled is computed before the move, from the old scale and the new y. Landing within 10
     * px of reducedZoneY or below it shrinks the card to the smallCardHeight/cardHeight ratio, for
     * example 60/120 = 0.5; moving back up restores full size.
     */
    private fun moveCard(deplacement: Deplacement) {
        runOnUiThread {
            val imageView = getCardView(deplacement.image)
            val wasScaled = (imageView.scaleX != 1f &&
                    deplacement.y < Settings.reducedZoneY)
            imageView.x = deplacement.x.toFloat()
            imageView.y = deplacement.y.toFloat()
            if (deplacement.y + 10 > Settings.reducedZoneY) {
                val ratio = Settings.smallCardHeight.toFloat() / Settings.cardHeight
                imageView.scaleX = ratio
                imageView.scaleY = ratio
            } else if (wasScaled) {
                imageView.scaleX = 1f
                imageView.scaleY = 1f
            }
        }
    }

    private fun animateMouvementOnUi(mouvement: Mouvement) {
        runOnUiThread {
            val view = getCardView(mouvement.image)
            // The view jumps to the start point first, so the animation always runs from x and
            // y, whatever the card's previous position.
            view.x = mouvement.x.toFloat()
            view.y = mouvement.y.toFloat()
            // x and y animate in parallel over the same duration, after delais milliseconds.
            val animX = ObjectAnimator.ofFloat(view, "x", mouvement.xDest.toFloat())
            val animY = ObjectAnimator.ofFloat(view, "y", mouvement.yDest.toFloat())
            AnimatorSet().apply {
                playTogether(animX, animY)
                duration = mouvement.duration.toLong()
                startDelay = mouvement.delais.toLong()
                start()
            }
            // A card heading above the reduced zone gets full size at once, before the animation
            // ends, instead of when it arrives.
            if (view.scaleX != 1f && mouvement.yDest < Settings.reducedZoneY) {
                view.scaleX = 1f
                view.scaleY = 1f
            }
        }
    }

    /**
     * Card views are fetched, and created if missing, before the UI block, so a batch refers to a
     * stable list. Views are matched to xs and ys by position.
     */
    private fun animateMouvements(mouvements: Mouvements) {
        val ratio = Settings.smallCardHeight.toFloat() / Settings.cardHeight
        val views = ArrayList<ImageView>(mouvements.images.size).apply {
            for (cardIndex in mouvements.images)
                add(getCardView(cardIndex))
        }
        runOnUiThread {
            for (i in views.indices) {
                val y1 = views[i].y.toInt()
                val y2 = mouvements.ys[i]
                // Scale only changes when y actually changes: crossing into the reduced zone
                // shrinks the card, and leaving it restores full size.
                if (y1 != y2) {
                    if (y1 < Settings.reducedZoneY &&
                        mouvements.ys[i] + 10 > Settings.reducedZoneY) {
                        views[i].scaleX = ratio
                        views[i].scaleY = ratio
                    }
                    else if (views[i].scaleX != 1f &&
                        mouvements.ys[i] < Settings.reducedZoneY
                    ) {
                        views[i].scaleX = 1f
                        views[i].scaleY = 1f
                    }
                }
                views[i].x = mouvements.xs[i].toFloat()
                views[i].y = mouvements.ys[i].toFloat()
            }
        }
    }

    /**
     * Index -1 clears every card. The loop runs from the last position down, because removing a
     * key shifts the positions of the keys after it.
     */
    private fun removeCardView(index: Int) {
        runOnUiThread {
            val rootLayout = findViewById<ViewGroup>(android.R.id.content)
            if (index == -1) {
                for (i in cardViews.size() - 1 downTo 0) {
                    val key = cardViews.keyAt(i)
                    rootLayout.removeView(cardViews[key])
                    cardViews.remove(key)
                }
            } else {
                // An unknown index is ignored.
                cardViews[index]?.let {
                    rootLayout.removeView(it)
                    cardViews.remove(index)
                }
            }
        }
    }

    /**
     * Returns the cached view, or builds one whose image depends on the configuration value, adds
     * it to the content root at card size, and caches it. With nombreCartesAvecDefausse 15 and
     * imageid 17, 17 % 15 + 17 / 15 * 14 = 2 + 14 = 16 picks the icones drawable.
     */
    private fun getCardView(index: Int): ImageView =
        cardViews[index] ?: ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            isClickable = false
            adjustViewBounds = true
            val imageid = viewModel.getConfigurationValue(index)
            // This test must come before the modulo test, because nombreCartesAvecDefausse %
            // nombreCartesAvecDefausse is 0 and would otherwise pick the selection icon.
            if (imageid == viewModel.nombreCartesAvecDefausse)
                setImageResource(ResourceUtils.getDrawableId(this@RomiActivity,
                    -1, "iconesfrime"))
            else if (imageid == -1 ||
                imageid % viewModel.nombreCartesAvecDefausse == 0
            ) {
                setImageResource(ResourceUtils.getDrawableId(this@RomiActivity,
                    -1, "iconesel"))
                // Selection icons are drawn at alpha 128 out of 255, about half opacity.
                drawable.alpha = 128
            } else
                setImageResource(
                    ResourceUtils.getDrawableId(
                        this@RomiActivity,
                        imageid % viewModel.nombreCartesAvecDefausse +
                                imageid / viewModel.nombreCartesAvecDefausse * 14,
                        "icones"
                    )
                )
            addContentView(
                this,
                RelativeLayout.LayoutParams(Settings.cardWidth, Settings.cardHeight)
            )
            cardViews.put(index, this)
        }

    /**
     * Uses current window metrics from API 30 (R) on, and the real display size below that, so
     * both paths include the system bars.
     */
    private fun measureScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val r = windowManager.currentWindowMetrics.bounds
            Settings.screenWidth = r.width()
            Settings.screenHeight = r.height()
        } else {
            val point = Point()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealSize(point)
            Settings.screenWidth = point.x
            Settings.screenHeight = point.y
        }
    }

    /**
     * Inflates the layout chosen for the screen shape, wires the view model's one-shot events, and
     * then looks up the new views; initViews must come last, since the views exist only after
     * setContentView.
     */
    private fun setupLayout() {
        // In landscape, the layout follows joueurs and aspectMode. In mode 0, a cutout at the
        // end picks the layout without the b suffix.
        val newAspect = if (Settings.isLandscape) {
            // Mapping de base en fonction de joueurs
            when (viewModel.joueurs) {
                1 -> when (Settings.aspectMode) {
                    1 -> Aspect.A4x3b
                    0 -> if (Settings.getCutoutEnd() > 0f) Aspect.A4x3 else
                        Aspect.A4x3b
                    else -> Aspect.A4x3
                }
                2 -> when (Settings.aspectMode) {
                    1 -> Aspect.A16x9
                    0 -> if (Settings.getCutoutEnd() > 0f) Aspect.A5x3 else
                        Aspect.A16x9
                    else -> Aspect.A5x3
                }
                else -> { // Autres cas
                    when (Settings.aspectMode) {
                        1 -> Aspect.A18x9b
                        0 -> if (Settings.getCutoutEnd() > 0f) Aspect.A18x9 else
                            Aspect.A18x9b
                        else -> Aspect.A18x9
                    }
                }
            }
        }
        else {
            // Mapping via ratio
            val screenRatio = Settings.screenWidth.toFloat() / Settings.screenHeight
            when (Settings.aspectMode) {
                1 -> Aspect.A4x3    // ratio forcé
                2 -> Aspect.A4x3b   // ratio forcé
                3 -> Aspect.A5x3    // ratio forcé
                5 -> Aspect.A18x9   // ratio forcé
                6 -> Aspect.A18x9b
                0 -> when {
                    // ratio auto
                    screenRatio < 1.8 -> Aspect.A4x3b
                    screenRatio > 2 -> Aspect.A18x9b
                    else -> Aspect.A16x9 // aspect classique
                }
                else -> Aspect.A16x9
            }
        }
        // Binding selon le layout souhaité
        when (newAspect) {
            // After the cast, it is smart-cast to the concrete binding, which is what makes the
            // viewModel property reachable on the next line.
            Aspect.A5x3 -> DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_short3
            ).let {
                (it as ActivityShort3Binding).lifecycleOwner = this
                it.viewModel = viewModel
            }
            Aspect.A18x9 -> DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_long
            ).let {
                (it as ActivityLongBinding).lifecycleOwner = this
                it.viewModel = viewModel
            }
            Aspect.A18x9b -> DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_long2
            ).let {
                (it as ActivityLong2Binding).lifecycleOwner = this
                it.viewModel = viewModel
            }
            Aspect.A4x3 -> DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_short
            ).let {
                (it as ActivityShortBinding).lifecycleOwner = this
                it.viewModel = viewModel
            }
            Aspect.A4x3b -> DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_short2
            ).let {
                (it as ActivityShort2Binding).lifecycleOwner = this
                it.viewModel = viewModel
            }
            Aspect.A16x9 -> DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                R.layout.activity_normal
            ).let {
                (it as ActivityNormalBinding).lifecycleOwner = this
                it.viewModel = viewModel
            }
        }
        // Each event below acts only when its value is true and the game is new, and is then
        // cleared, so a value delivered again to a later observer does not repeat the action.
        viewModel.resetEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    viewModel.exportPartie()
                viewModel.clearReset()
            }
        }
        viewModel.rechargeEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    viewModel.refreshPartie(true)
                viewModel.clearRecharge()
            }
        }
        viewModel.menuEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    showMenu()
                viewModel.clearMenu()
            }
        }
        viewModel.pauseEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    viewModel.persistPartie()
                viewModel.clearPause()
            }
        }
        viewModel.timeLimitEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie){
                    viewModel.refreshPartie(true)
                    Settings.setPartieMode(if (viewModel.isExpert) 2 else 1)
                    viewModel.checkPartie()
                }
                viewModel.clearTimeLimit()
            }
        }
        // When checkPartie reports true, an advert is shown if a human is playing, and the
        // countdown stops with its display reset.
        viewModel.scoreEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie &&
                    viewModel.checkPartie()){
                    if(viewModel.hasJoueurHumain())
                        showAdvert()
                    cancelTimer(true)
                }
                viewModel.clearScore()
            }
        }
        viewModel.endEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    openParametres()
                viewModel.clearEnd()
            }
        }
        viewModel.resumeEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    viewModel.updateBoard()
                viewModel.clearResume()
            }
        }
        viewModel.refreshEvent.observe(this) {
            if (it == true) {
                if (viewModel.isNewPartie)
                    viewModel.refreshBoard()
                viewModel.clearRefresh()
            }
        }
        initViews()
    }

    /**
     * Sorts each nonempty cutout rectangle by the edge it touches, allowing 10 px of slack. In
     * landscape the left edge is start and the right edge is end, measured by height; in portrait
     * the top is end and the bottom is start, measured by width. Anything else counts as middle.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.i("RomiActivity", "onAttachedToWindow")
        // Cutout insets exist only from API 28 (P), and the rectangles are read here because the
        // window insets are only available once the view is attached.
        if(Settings.isCutoutMode && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)){
            window.decorView.rootWindowInsets.displayCutout?.let {
                for(r in it.boundingRects) {
                    if (!r.isEmpty) {
                        if(Settings.isLandscape) {
                            when {
                                r.left <= 10 -> {
                                    Settings.setCutoutStart(r.height())
                                    viewModel.cutoutStart.l(Settings.getCutoutStart())
                                }
                                r.right >= Settings.screenWidth - 10 -> {
                                    Settings.setCutoutEnd(r.height())
                                    viewModel.cutoutEnd.l(Settings.getCutoutEnd())
                                }
                                else -> Settings.setCutoutMiddle(r.height())
                            }
                        }
                        else {
                            when {
                                r.top <= 10 -> {
                                    Settings.setCutoutEnd(r.width())
                                    viewModel.cutoutEnd.l(Settings.getCutoutEnd())
                                }
                                r.bottom >= Settings.screenHeight - 10 -> {
                                    Settings.setCutoutStart(r.width())
                                    viewModel.cutoutStart.l(Settings.getCutoutStart())
                                }
                                else -> Settings.setCutoutMiddle(r.width())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Order: screen size first, because setupLayout's ratio depends on it; sounds next; and the
     * layout waits until the view model signals initialisation.
     */
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        measureScreen()
        initSounds()
        viewModel.initialisationEvent.observe(this) { batch ->
            if (batch == true) {
                setupLayout()
                viewModel.clearInitialisation()
            }
        }
        // Receivers are registered once, as not exported, so only broadcasts from this app reach
        // them. They are unregistered in onDestroy.
        registerLocalReceiver(cartesRestantesReceiver,
            IntentFilter("ca.nordetia.cartes.restantes"))
        registerLocalReceiver(deplacementReceiver,
            IntentFilter("ca.nordetia.deplacement"))
        registerLocalReceiver(dialogReceiver,
            IntentFilter("ca.nordetia.dialog"))
        registerLocalReceiver(removeCardsReceiver,
            IntentFilter("ca.nordetia.enleve"))
        registerLocalReceiver(messageReceiver,
            IntentFilter("ca.nordetia.message"))
        registerLocalReceiver(mouvementReceiver,
            IntentFilter("ca.nordetia.mouvement"))
        registerLocalReceiver(mouvementsReceiver,
            IntentFilter("ca.nordetia.mouvements"))
        registerLocalReceiver(partieReceiver,
            IntentFilter("ca.nordetia.partie"))
        registerLocalReceiver(pigeReceiver,
            IntentFilter("ca.nordetia.pige"))
        registerLocalReceiver(rechargeReceiver,
            IntentFilter("ca.nordetia.recharge"))
        registerLocalReceiver(sonReceiver,
            IntentFilter("ca.nordetia.son"))
        registerLocalReceiver(timerReceiver,
            IntentFilter("ca.nordetia.timer"))
    }

    /**
     * Unregisters every receiver registered in onCreate and releases the sound pool. Clearing
     * cardViews only drops the cache; the views stay in the destroyed layout.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(cartesRestantesReceiver)
        unregisterReceiver(deplacementReceiver)
        unregisterReceiver(dialogReceiver)
        unregisterReceiver(removeCardsReceiver)
        unregisterReceiver(messageReceiver)
        unregisterReceiver(mouvementReceiver)
        unregisterReceiver(mouvementsReceiver)
        unregisterReceiver(partieReceiver)
        unregisterReceiver(pigeReceiver)
        unregisterReceiver(rechargeReceiver)
        unregisterReceiver(sonReceiver)
        unregisterReceiver(timerReceiver)
        soundPool.release()
        cardViews.clear()
    }

    /**
     * Volume keys reapply the UI options and still reach super, so the volume changes. Back opens
     * the quit dialog and is consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_UP -> {
                applyUiOptions(uiOptions())
                super.onKeyDown(keyCode, event)
            }

            KeyEvent.KEYCODE_BACK -> {
                showQuitDialog()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * The timer is stopped on pause; onResume then starts a new one from the full partieScore, not
     * from the time that was left.
     */
    override fun onPause() {
        super.onPause()
        cancelTimer(false)
    }

    /**
     * A required restart skips every other step, and erases the saved game first when a new game
     * was requested. Otherwise the changes flagged on the parameters screen are applied in turn,
     * ending with the timer.
     */
    override fun onResume() {
        super.onResume()
        if(Settings.isRestartRequired){
            if (Settings.isNouvellePartie)
                viewModel.erasePartie()
            restartAfterDelay()
            return
        }
        if(Settings.isBoardChanged) {
            viewModel.updateBoard()
            Settings.isBoardChanged = false
        }
        if (Settings.isFondChanged)
            refreshBackground()

        if (Settings.isFinPartie)
            viewModel.finishPartie()

        if (Settings.isNouvellePartie) {
            if (Settings.isAdEnabled)
                (application as? AdHost)?.onNouvellePartie(this)
            else
                abandonGame()
        }

        if (Settings.isCartesChanged) {
            Settings.isCartesChanged = false
            viewModel.updateCartesRestantes(-1)
        }
        if (Settings.isTimerChanged)
            restartTimer()
        else
            if (viewModel.isTimerEnabled && (timer == null))
                startTimer()
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering to these receivers; without a handler
     * argument, onReceive runs on the main thread.
     */
    private fun registerLocalReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        ContextCompat.registerReceiver(this, receiver, filter,
            ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Down, up and move go to the view model as drag start, drag end and point tap. Returning true
     * consumes ACTION_DOWN, which is needed to receive the rest of the gesture.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val point = Point(event.x.toInt(), event.y.toInt())
        when (event.action) {
            MotionEvent.ACTION_DOWN ->
                viewModel.handleDragStart(point)
            MotionEvent.ACTION_UP ->
                viewModel.handleDragEnd(point)
            MotionEvent.ACTION_MOVE ->
                viewModel.handlePointTap(point)
        }
        return true
    }

    private fun showAdvert() {
        (application as? AdHost)?.
        onFinPartie(this)
    }

    private fun openParametres() {
        startActivity(
            Intent(
                this,
                ParametresActivity::class.java
            )
        )
    }

    /**
     * Delegates to the view model, which decides whether a new game is actually needed.
     */
    private fun abandonGame() {
        viewModel.startNewGameIfNeeded()
    }

    /**
     * Clears the changed flag and stops the current countdown, then starts a new one only for a
     * new game with a positive limit in minutes; for example 3 gives 180000 ms.
     */
    fun restartTimer() {
        Settings.isTimerChanged = false
        cancelTimer(true)
        if(viewModel.isNewPartie) {
            val limit = viewModel.timeLimit
            if (limit > 0)
                timer = RomiTimer((limit * 60 * 1000).toLong(),
                    viewModel, this::afficherTemps).also {
                    it.start() }
        }
    }

    /**
     * The positive button does something only for RESTORE, where it reloads with RECHARGE. The
     * negative button appears only for a text id of 0 or more, and only starts a new game for
     * RESTORE with id 44.
     */
    private fun showDialog(message: String,
                           positive: Int, negative: Int,
                           dialogue: Dialogue) {
        runOnUiThread {
            AlertDialog.Builder(this).create().apply {
                setMessage(message)
                setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    ResourceUtils.getTexte(this@RomiActivity, positive)
                ) { _, _ ->
                    if (dialogue == Dialogue.RESTORE)
                        this@RomiActivity.viewModel.updatePartieState(false, ConfigurationRaison.RECHARGE)
                }
                if(negative >= 0)
                    setButton(DialogInterface.BUTTON_NEGATIVE,
                        ResourceUtils.getTexte(this@RomiActivity, negative)) {
                        _, _ ->
                        if(dialogue == Dialogue.RESTORE)
                            if(negative == 44) {
                                abandonGame()
                                this@RomiActivity.restartTimer()
                            }
                    }
                show()
            }
        }
    }

    /**
     * A value below 0 shows the text unformatted. Otherwise the text is formatted with the number
     * itself, or, for PASSE and ORDI_JOUE, with playerNames[value].
     */
    private fun showMessage(messages: Messages,
                            value: Int) {
        runOnUiThread {
            var message = ResourceUtils.getTexte(this,
                messages.code)
            if (value >= 0) {
                // Les messages 9 et 11 affichent le nom du joueur plutôt que la valeur
                val argument: Any? =
                    if (messages != Messages.PASSE && messages != Messages.ORDI_JOUE)
                        value
                    else
                        viewModel.playerNames[value]
                message = String.format(message, argument)
            }
            Toast.makeText(applicationContext, message,
                Toast.LENGTH_SHORT).show()
        }
    }
}
