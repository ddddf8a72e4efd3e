/*
 * Shows a dialog of per-player results for four slots, read from the "RomiPrefs" preferences, with
 * the player whose turn it is drawn in red. onCreateDialog reads the arguments bundle (count,
 * names, message number, turn index, dialog type) and builds the AlertDialog. onResume then fills
 * the views from the preferences. The positive button depends on the type. For STATS it asks for
 * confirmation and then resets all four results. For GAGNE or NULLE it marks the game ended and
 * then either shows an ad or broadcasts a new game.
 */
package ca.nordetia.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.AdHost
import ca.nordetia.lite.R
import ca.nordetia.utils.Constantes
import databinding.StatistiquesBinding
import helpers.BundleUtils
import helpers.IntentUtils
import helpers.PrefsUtils
import helpers.TextUtils
import o1.StatistiquesViewModel
import settings.Settings

class StatistiquesFragment : DialogFragment() {

    /**
     * playerCount only hides rows: rowPlayer2 when it is below 2 and rowPlayer3 when it is below
     * 3. Rows 0 and 1 are always shown.
     */
    private var playerCount: Int = 0
    private var currentPlayer: Int = 0
    /**
     * This is the number passed to TextUtils.message; 35 selects the formatted variant. It stays
     * -1 if the arguments lack it.
     */
    private var messageResId:  Int = -1
    private var turnIndex:     Int = 0

    private lateinit var binding:       StatistiquesBinding
    private lateinit var settings:      SharedPreferences
    private lateinit var playerNames:   List<String>
    /**
     * All four lateinit fields are set only from the arguments. Without arguments they stay unset,
     * and updateViews throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogueType:  Constantes.Dialogue

    /**
     * The view model is scoped to this fragment and created through a factory that takes the
     * application. It is first used in onCreateDialog, when the activity is attached.
     */
    private val viewModel: StatistiquesViewModel by lazy {
        val activity = requireNotNull(this.activity) {
            "You can only access the viewModel after onActivityCreated()"
        }
        ViewModelProvider(this, StatistiquesViewModel.Factory( activity.application )).get(StatistiquesViewModel::class.java)
    }

    @SuppressLint("CommitPrefEdits")
    private fun updateViews() {
        // Exactly one name turns red when turnIndex is 0 to 3; for example, turnIndex 2 reddens
        // playerName2. Any other value leaves all four names blue.
        binding.playerName0.setTextColor( if ( turnIndex == 0 ) Color.RED else Color.BLUE )
        binding.playerName1.setTextColor( if ( turnIndex == 1 ) Color.RED else Color.BLUE )
        binding.playerName2.setTextColor( if ( turnIndex == 2 ) Color.RED else Color.BLUE )
        binding.playerName3.setTextColor( if ( turnIndex == 3 ) Color.RED else Color.BLUE )

        // playerNames must hold at least four entries, whatever playerCount is.
        binding.playerName0.text  = playerNames[0]
        binding.playerName1.text = playerNames[1]
        binding.playerName2.text = playerNames[2]
        binding.playerName3.text = playerNames[3]

        // Each result is a comma-separated string with at least three fields. For example, "5,2,9"
        // shows 5, then 2 (or "0" in the stats dialog), then 9. An empty string leaves that row's
        // texts as they already are.
        var value0      = PrefsUtils.getString(settings, Constantes.Parametre.Resultat0)
        val value1      = PrefsUtils.getString(settings, Constantes.Parametre.Resultat1)
        val value2      = PrefsUtils.getString(settings, Constantes.Parametre.Resultat2)
        val value3      = PrefsUtils.getString(settings, Constantes.Parametre.Resultat3)

        if (value0.isNotEmpty()) {

            val split = value0.split(",")
            binding.firstStat0.text = split[0]

            if (!isStatsDialog) {
                binding.secondStat0.text = split[1]
            } else {
                binding.secondStat0.text = "0"
            }
            binding.thirdStat0.text = split[2]
        }
        if (value1.isNotEmpty()) {
            val split = value1.split(",")
            binding.firstStat1.text = split[0]

            if (!isStatsDialog) {
                binding.secondStat1.text = split[1]
            } else {
                binding.secondStat1.text = "0"
            }
            binding.thirdStat1.text = split[2]
        }
        if (value2.isNotEmpty()) {
            val split = value2.split(",")
            binding.firstStat2.text  = split[0]

            if (!isStatsDialog) {
                binding.secondStat2.text = split[1]
            } else {
                binding.secondStat2.text = "0"
            }
            binding.thirdStat2.text = split[2]
        }
        // Hidden rows still get their texts filled; only their visibility changes.
        binding.rowPlayer2.visibility = if (playerCount < 2) View.GONE else View.VISIBLE

        if (value3.isNotEmpty()) {
            val split = value3.split(",")
            binding.firstStat3.text = split[0]

            if (!isStatsDialog) {
                binding.secondStat3.text = split[1]
            } else {
                binding.secondStat3.text = "0"
            }
            binding.thirdStat3.text = split[2]
        }
        binding.rowPlayer3.visibility = if (playerCount < 3) View.GONE else View.VISIBLE


        // Message 35 contains a placeholder for the current player's name
        if (messageResId == 35) {
            // currentPlayer indexes playerNames, so it must be a valid index into that list.
            binding.messageText.text = String.format(TextUtils.message(requireContext(), messageResId), playerNames[currentPlayer])

        } else {
            binding.messageText.text = TextUtils.message(requireContext(), messageResId)
        }
    }

    /**
     * This is recomputed on every read from dialogueType.
     */
    private val isStatsDialog: Boolean
        get() = dialogueType == Constantes.Dialogue.STATS

    override fun onResume() {
        super.onResume()
        // The views are re-read from preferences on every resume; nothing is cached between calls.
        updateViews()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is created here, not in onCreateView, because the AlertDialog hosts the root
        // view through setView.
        binding = StatistiquesBinding.inflate(LayoutInflater.from(context))

        binding.setLifecycleOwner(this)
        binding.setViewModel(viewModel)

        settings = requireContext().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE)

        // If arguments is null, nothing is assigned and the defaults above remain.
        arguments?.apply {
            playerCount    = BundleUtils.getInt(this, Constantes.Propriete.Joueurs)
            currentPlayer  = BundleUtils.getInt(this, Constantes.Propriete.Macintosh)
            messageResId   = BundleUtils.getInt(this, Constantes.Propriete.Msg)
            turnIndex      = BundleUtils.getInt(this, Constantes.Propriete.TourAqui)
            dialogueType   = BundleUtils.getSerializable(this, Constantes.Propriete.Dialog) as Constantes.Dialogue
            playerNames    = BundleUtils.getStringList(this, Constantes.Propriete.JoueurNoms)
        }

        // The positive label is message 65 for STATS and 44 for the other types.
        val builder = AlertDialog.Builder( requireActivity() )
            .setView(binding.root)
            .setPositiveButton( TextUtils.message(requireContext(), if (isStatsDialog) 65 else 44)) { _, _ ->
                when (dialogueType) {
                    // STATS does not reset anything directly; the reset waits for the second
                    // confirmation.
                    Constantes.Dialogue.STATS -> {
                        showConfirmDialog()
                    }
                    Constantes.Dialogue.GAGNE, Constantes.Dialogue.NULLE -> {

                        // The ended flag is set before either the ad or the broadcast.
                        Settings.setGameEnded(true)

                        // With ads on, no new-game broadcast is sent from here. Nothing happens at
                        // all unless the application implements AdHost.
                        if (Settings.adsEnabled()) {
                            val application = activity?.application
                            if (application is AdHost) {
                                application.showAd(activity)
                            }
                        } else {
                            sendNewGameBroadcast()
                        }
                    }
                    else -> { }
                }
            }
            .setNegativeButton(TextUtils.message(requireContext(), 43), null)

        return builder.create()
    }

    /**
     * context is null once the fragment is detached, and then the broadcast is skipped.
     */
    private fun sendNewGameBroadcast() {
        val intent = Intent("ca.nordetia.partie")
        IntentUtils.putBoolean( intent, Constantes.Propriete.NouvellePartie, true )
        context?.sendBroadcast(intent)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Committing a fragment transaction after state is saved throws IllegalStateException, so
        // in that state the dialog is quietly not shown.
        if (!manager.isDestroyed && !manager.isStateSaved) {
            super.show(manager, tag)
        }
    }

    private fun showConfirmDialog() {
        val dialog = AlertDialog.Builder( requireContext() ).create()
        // The prompt reuses message 65, the same text as the stats button, with "?" appended.
        dialog.setMessage(TextUtils.message(requireContext(), 65) + "?" )
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok)) { dialog: DialogInterface?, which: Int -> resetResults(dialog, which)}
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel)) { dialog: DialogInterface?, which: Int -> onCancelClick(dialog, which) }
        dialog.show()
    }

    /**
     * Nothing to do here: the AlertDialog dismisses itself when a button is clicked.
     */
    private fun onCancelClick(dialog: DialogInterface?, which: Int) {
        // User cancelled the dialog
    }

    /**
     * This writes "0,0,0" under the keys "Resultat0" to "Resultat3". apply() saves in the
     * background, and the views only show the reset values the next time updateViews runs.
     */
    private fun resetResults(dialog: DialogInterface?, which: Int) {
        val edit = settings.edit()
        for (i in 0..3) {
            edit.putString("Resultat$i", "0,0,0")
        }
        edit.apply()
    }
}
