package ca.nordetia.viewmodels

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ca.nordetia.lite.R
import ca.nordetia.room.PartiesRepository
import ca.nordetia.utils.Constantes.ConfigurationRaison
import ca.nordetia.utils.Partie
import ca.nordetia.utils.PartieConfiguration
import database.DatabaseProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import settings.Settings
import utilities.TextUtils
import kotlin.math.max

class RomiViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * These live in the companion, so they are shared by every RomiViewModel instance and
         * outlive any one of them. Both are assigned configuration first, then the Partie, so a
         * loaded Partie always implies a loaded configuration.
         */
        private lateinit var configuration: PartieConfiguration
        private lateinit var currentPartie: Partie

        /**
         * Throws UninitializedPropertyAccessException if called before any configuration has been
         * built or read from the database.
         */
        fun getLoadedConfiguration(): PartieConfiguration {
            return configuration
        }

        private fun isConfigLoaded(): Boolean {
            return ::configuration.isInitialized
        }

        private fun isPartieLoaded(): Boolean {
            return ::currentPartie.isInitialized
        }
    }

    /**
     * Builds only RomiViewModel; any other requested class throws.
     */
    class ViewModelFactory(private val app: Application) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(RomiViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RomiViewModel(app) as T
            }
            throw IllegalArgumentException("Unable to construct viewModel")
        }
    }

    // Variables
    private val repository: PartiesRepository
    private val localIdKey = "local_id"
    /**
     * appContext has no backing field, so this initializer can use it even though it is declared
     * further down.
     */
    private val preferences: SharedPreferences = appContext.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE)
    // Utilitaires pour les coroutines
    private val job = Job()
    /**
     * Coroutines run on the main thread, which lets startNewGame and chargeConfiguration call
     * setValue on event LiveData from inside them.
     */
    private val scope = CoroutineScope(job + Dispatchers.Main)
    // Accesseur au contexte de l'application
    private val appContext: Context
        get() = getApplication<Application>().applicationContext
    // ##############################
    // Description of current Partie
    // ##############################
    private val playerCount = MutableLiveData(1)
    val pieceCount = MutableLiveData(0)
    val partieColor = MutableLiveData(Color.BLACK)
    // ##################################
    // The player 'slots' to be displayed
    // ##################################
    val firstSlot = MutableLiveData(0)
    val secondSlot = MutableLiveData(0)
    val thirdSlot = MutableLiveData(0)
    val fourthSlot = MutableLiveData(0)
    // ###############################
    // Information relative to gameplay
    // ###############################
    val optionEnabled = MutableLiveData(false)
    // ########################
    // Display characteristics
    // ########################
    val fontSizeSmall = MutableLiveData(max(Settings.getSmallFontSize(), 8f))
    val fontSizeLarge = MutableLiveData(max(Settings.getLargeFontSize(), 8f))
    val remainingTime = MutableLiveData("")
    val remainingTimeColor = MutableLiveData(Color.BLACK)
    /**
     * An empty string means no countdown is shown; updateRemainingTime clears it when the time or
     * the limit is zero.
     */
    val hasRemainingTime: LiveData<Boolean> = Transformations.map(remainingTime) { temps -> temps.isNotEmpty() }
    // ############################
    // Characteristic of the device
    // ############################
    val deviceIdentifier = MutableLiveData(TextUtils.getDeviceIdentifier(appContext))

    fun hasJoueurHumain(): Boolean {
        return configuration.hasJoueurHumain()
    }

    private val canPlayTwo = MediatorLiveData<Boolean>()
    /**
     * Nothing is emitted until both sources hold a value.
     */
    private fun updateCanPlayTwo() {
        val count = playerCount.value ?: return
        val canBePlayed = optionEnabled.value ?: return
        canPlayTwo.value = count > 1 && canBePlayed
    }
    val canPlayTwoEvent: LiveData<Boolean> = canPlayTwo

    private val canPlayThree = MediatorLiveData<Boolean>()
    private fun updateCanPlayThree() {
        val count = playerCount.value ?: return
        val canBePlayed = optionEnabled.value ?: return
        canPlayThree.value = count > 2 && canBePlayed
    }
    val canPlayThreeEvent: LiveData<Boolean> = canPlayThree

    val resetEvent = MutableLiveData<Boolean?>()
    val rechargeEvent = MutableLiveData<Boolean?>()
    val initialisationEvent = MutableLiveData<Boolean?>()
    val pauseEvent = MutableLiveData<Boolean?>()
    val resumeEvent = MutableLiveData<Boolean?>()
    val timeLimitEvent = MutableLiveData<Boolean?>()
    val scoreEvent = MutableLiveData<Boolean?>()
    val endEvent = MutableLiveData<Boolean?>()
    val hintEvent = MutableLiveData<Boolean?>()
    val refreshEvent = MutableLiveData<Boolean?>()

    /**
     * The database is opened before initialize(), which reads from the repository.
     */
    init {
        val db = DatabaseProvider.getDatabase(application)
        repository = PartiesRepository(db)
        // Pour le nombre de joueurs sélectionnables
        canPlayTwo.addSource(playerCount) { updateCanPlayTwo() }
        canPlayTwo.addSource(optionEnabled) { updateCanPlayTwo() }
        // Appel initial si les deux sources sont déjà sur des valeurs à considérer
        updateCanPlayTwo()
        // Pour le nombre de joueurs sélectionnables
        canPlayThree.addSource(playerCount) { updateCanPlayThree() }
        canPlayThree.addSource(optionEnabled) { updateCanPlayThree() }
        updateCanPlayThree()
        // Initialisation
        initialize()
    }

    /**
     * The configuration must be created before the Partie, which is built from it.
     */
    private fun startNewGame() {
        // Nouvelle configuration
        configuration = PartieConfiguration(preferences, localIdKey, TextUtils.getString(appContext, 27))
        // Reset des variables de contrôle
        Settings.setPartieTerminee(false)
        Settings.setNouvellePartie(true)
        // Nouvelle Partie
        currentPartie = Partie(configuration, localIdKey).also { it.initialiser() }
        // Déclenchement de l'initialisation de la vue
        initialisationEvent.setValue(true)
        playerCount.postValue(configuration.joueurs)
        currentPartie.demarrer(appContext)
        // Both rows are saved after the in-memory state is already in place; the view does not
        // wait for the write.
        scope.launch {
            repository.updatePartieConfiguration(configuration)
            repository.updatePartie(currentPartie)
        }
    }

    /**
     * Requires a loaded Partie; a fresh game is started only when no move has been made.
     */
    fun startNewGameIfNeeded() {
        if (currentPartie.getMoveCount() == 0)
            startNewGame()
    }

    /**
     * Only indices 0 to 3 map to a slot; any other value is ignored.
     */
    private fun refreshSlot(indice: Int) {
        val partie: Partie = currentPartie
        when (indice) {
            0 -> firstSlot.postValue(partie.getSlotValue(indice))
            1 -> secondSlot.postValue(partie.getSlotValue(indice))
            2 -> thirdSlot.postValue(partie.getSlotValue(indice))
            3 -> fourthSlot.postValue(partie.getSlotValue(indice))
        }
    }

    fun sauverPartie(avecPreparation: Boolean) {
        if (avecPreparation)
            currentPartie.prepareSave()
        scope.launch {
            repository.updatePartie(currentPartie)
        }
    }

    /**
     * A value of -1 means refresh everything, and any other value is the single slot index to
     * refresh.
     */
    fun onTimerTick(indice: Int) {
        if (isPartieLoaded()) {
            // Nombre de cartes restantes
            pieceCount.postValue(currentPartie.getRemainingCards().size)
            partieColor.postValue(
                if (currentPartie.usesDefaultColor())
                    Color.BLACK
                else
                    Color.BLUE
            )
            // Rafraîchissement des 'slots' d'affichage des joueurs
            if (indice == -1) {
                // Indiquer si on affiche les ranges de cartes

                optionEnabled.postValue(configuration.isAfficherCartesRestantes)

                // Rafraîchir tous les slots d'affichage
                for (index in 0..getLoadedConfiguration().joueurs)
                    refreshSlot(index)
            }
            else {
                // Rafraîchir le slot à afficher
                refreshSlot(indice)
            }
        }
    }

    /**
     * Runs on the main thread. When no saved Partie exists, a new game is started and no
     * raison-specific event fires.
     */
    fun chargeConfiguration(raison: ConfigurationRaison = ConfigurationRaison.INITIALISATION) {
        scope.launch {
            val partieCharge = repository.getPartie(localIdKey)
            if (partieCharge != null) {
                // important de charger la configuration avant de recréer la Partie
                configuration = partieCharge.getConfiguration()
                // Partie déjà en cours ?
                val enCours = isPartieLoaded()
                if (enCours) {
                    // Conserver certaines valeurs de la Partie en cours
                    partieCharge.setRects(currentPartie.getRects())
                    partieCharge.setSavedState(currentPartie.getSavedState())
                }
                // Remplacement seulement à la fin du processus
                currentPartie = partieCharge
                // Déclenchement de l'initialisation de la vue
                when (raison) {
                    ConfigurationRaison.INITIALISATION -> initialisationEvent.setValue(true)
                    ConfigurationRaison.RECHARGE -> rechargeEvent.setValue(true)
                    ConfigurationRaison.LIMITE_TEMPS -> timeLimitEvent.setValue(true)
                    else -> {}
                }
                // Mettre à jour le slider de sélection du nombre de joueurs sur la vue
                playerCount.postValue(configuration.joueurs)
            } else {
                // Pas de Partie recuperée à partir de la BD
                startNewGame()
            }
        }
    }

    private fun initialize() {
        chargeConfiguration()
    }

    fun erasePartie() {
        // Only stored rows are deleted; the configuration and Partie in memory stay as they are.
        scope.launch {
            repository.deleteAllPartieConfiguration()
        }
    }

    fun setConfigTimings(position: Int, x: Int, y: Int, diametre: Int) {
        configuration.calculerDimensions(position, x, y, diametre)
    }

    fun setConfigLimits(carteX: Int, carteDecalageX: Int, carteY: Int, carteDecalageY: Int, zoneY: Int, zoneHauteurNom: Int) {
        configuration.ajusterDisposition(carteX, carteDecalageX, carteY, carteDecalageY, zoneY, zoneHauteurNom)
    }

    fun setPartieValues(tournerLargeurIndex: Int, x: Int, y: Int, circleDiameter: Int) {
        currentPartie.setValues(tournerLargeurIndex, x, y, circleDiameter)
    }

    fun getPartieIndex(): Int {
        return currentPartie.getIndex()
    }

    fun getPartieRects(): Array<Rect>? {
        return currentPartie.getRects()
    }

    fun getPartieScore(): Int {
        return currentPartie.getScore()
    }

    fun getConfigurationValue(index: Int): Int {
        return configuration.normaliserIndex(index)
    }

    fun resetPartie() {
        currentPartie.reset()
    }

    fun handlePointTap(event: Point) {
        if (isPartieLoaded()) {
            currentPartie.onTap(appContext, event)
        }
    }

    fun restartPartie(reinitialisation: Boolean = false) {
        currentPartie.restart(appContext, keepSizes = reinitialisation)
    }

    fun updatePartieState(avecMenu: Boolean, raison: ConfigurationRaison) {
        // Mettre à jour l'état de la partie
        currentPartie.updateState(appContext, avecMenu, raison)
    }

    fun isNewPartie(): Boolean {
        return currentPartie.getMoveCount() == 0
    }

    val isPartieReady: Boolean
        get() = currentPartie.isReady(appContext)

    // Mettre à jour le temps restant
    fun updateRemainingTime(secondes: Int) {
        // Mettre à jour le temps restant dans la Partie
        currentPartie.setRemainingTime(secondes)
        // Example: 125 seconds shows "2:05". With limite 10, the colour is green above 300 s,
        // orange above 60 s and red at or below 60 s.
        if (secondes > 0 && configuration.limite > 0) {
            val min = secondes / 60
            val sec = secondes - (60 * min)
            remainingTime.postValue("$min:${if (sec < 10) "0" else ""}$sec")
            // Mettre à jour la couleur de référence du temps restant
            val color =
                if (secondes > configuration.limite * 30)
                    R.color.green
                else if (secondes > configuration.limite * 6)
                    R.color.orange
                else
                    R.color.red
            remainingTimeColor.postValue(ContextCompat.getColor(appContext, color))
        } else
            remainingTime.postValue("")
    }

    fun notifyPartie() {
        if (isPartieLoaded())
            currentPartie.notifyChange(appContext)
    }

    fun handleDragStart(touchEvent: Point) {
        if (isPartieLoaded()) {
            currentPartie.onDragStart(appContext, touchEvent)
        }
    }

    fun handleDragEnd(touchEvent: Point) {
        if (isPartieLoaded()) {
            currentPartie.onDragEnd(appContext, touchEvent)
        }
    }

    fun updateBoard() {
        if (isPartieLoaded()) {
            currentPartie.updateBoard(appContext)
        }
    }

    fun finishPartie() {
        if (isPartieLoaded()) {
            currentPartie.finish()
        }
    }

    val isTimerEnabled: Boolean
        get() = isConfigLoaded() && timeLimit > 0

    val timeLimit: Int
        get() = configuration.limite

    fun refreshBoard() {
        if (isPartieLoaded()) {
            // Forcer le rafraichissement du plateau de jeu
            currentPartie.refreshBoard(appContext)
        }
    }

    val playerNames: List<String>
        get() = configuration.getJoueurNoms()

    val joueurs: Int
        get() = configuration.joueurs

    val nombreCartes: Int
        get() = configuration.nombreCartes

    val nombreCartesAvecDefausse: Int
        get() = configuration.nombreCartesAvecDefausse

    val isExpert: Boolean
        get() = configuration.isExpert()

    val partieDuration: Int
        get() = currentPartie.getDuration()

    // Forcer la suppression de l'indicateur de demande de réinitialisation
    fun clearReset() {
        resetEvent.setValue(null)
    }

    // Demander à la vue la réinitialisation
    fun triggerReset() {
        resetEvent.postValue(true)
    }

    // Forcer la suppression de l'indicateur de demande de rechargement
    fun clearRecharge() {
        rechargeEvent.setValue(null)
    }

    // Forcer la suppression de l'indicateur de demande d'initialisation
    fun clearInitialisation() {
        initialisationEvent.setValue(null)
    }

    // Forcer la suppression de l'indicateur de demande de pause
    fun clearPause() {
        pauseEvent.setValue(null)
    }

    // Demander à la vue la pause
    fun triggerPause() {
        pauseEvent.postValue(true)
    }

    // Demander à la vue la reprise
    fun triggerResume() {
        resumeEvent.postValue(true)
    }

    // Forcer la suppression de l'indicateur de demande de reprise
    fun clearResume() {
        resumeEvent.setValue(null)
    }

    // Forcer la suppression de l'indicateur de dépassement du temps imparti
    fun clearTimeLimit() {
        timeLimitEvent.setValue(null)
    }

    // Forcer la suppression de l'indicateur de demande de comptabilisation
    fun clearScore() {
        scoreEvent.setValue(null)
    }

    // Demander à la vue l'affichage du score
    fun triggerScore() {
        scoreEvent.postValue(true)
    }

    // Forcer la suppression de l'indicateur de demande de fin de la partie
    fun clearEnd() {
        endEvent.setValue(null)
    }

    // Demander à la vue de forcer la fin de la partie
    fun triggerEnd() {
        endEvent.postValue(true)
    }

    // Forcer la suppression de l'indicateur d'affichage de l'astuce
    fun clearHint() {
        hintEvent.setValue(null)
    }

    // Demander à la vue l'affichage de l'astuce
    fun triggerHint() {
        hintEvent.postValue(true)
    }

    // Forcer la suppression de l'indicateur de demande de rafraichissement du plateau de jeu
    fun clearRefresh() {
        refreshEvent.setValue(null)
    }

    fun triggerRefresh() {
        refreshEvent.postValue(true)
    }

    fun persistPartie() {
        currentPartie.persist(appContext)
    }

    fun exportPartie() {
        currentPartie.export(appContext)
    }

    // Les coroutines lancées sur scope s'arrêtent avec le modèle
    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
