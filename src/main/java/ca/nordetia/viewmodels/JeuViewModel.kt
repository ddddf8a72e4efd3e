/*
 * Backs a game-settings screen. It seeds one LiveData per option from
 * RomiViewModel.partieConfiguration and GameSettings, and derives visibility flags from them. Each
 * setter changes nothing unless the value differs from the configuration. On a real change it
 * writes the configuration, raises GameSettings change flags and stages the value on a single
 * SharedPreferences editor. Setters never push values back into the LiveData, so the screen's own
 * two-way binding must keep them in step.
 */
package ca.nordetia.viewmodels

import helpers.ResourceStrings
import helpers.put
import helpers.putBoolean

import settings.GameSettings

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map

import ca.nordetia.R
import ca.nordetia.utils.Constantes.Parametre

class JeuViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Setters compare against and write into this object, not the LiveData fields below.
     */
    private val configuration = RomiViewModel.partieConfiguration
    var autoCartesRestantes = MutableLiveData<Boolean>(configuration.autoCartesRestantes)

    // Éléments du mode
    val modeRegles: MutableLiveData<Boolean> = MutableLiveData<Boolean>(GameSettings.modeRegles)
    val penalite = MutableLiveData<Boolean>(configuration.penalite)
    /**
     * The robot flags are the inverse of joueursHumains. Index 0 matches the name at
     * nomsJoueurs[1], so the local player (name index 0) has no robot flag.
     */
    val joueur1Robot = MutableLiveData<Boolean>(!configuration.joueursHumains[0])
    val joueur2Robot = MutableLiveData<Boolean>(!configuration.joueursHumains[1])
    val joueur3Robot = MutableLiveData<Boolean>(!configuration.joueursHumains[2])

    // Valeurs de base - Chiffres
    val frimes = MutableLiveData<Int>(configuration.frimes)
    /**
     * Holds the player count minus one, which is the index into joueursOptions. For example, 3
     * players is stored as 1, which selects "3". setJoueurs adds the one back.
     */
    val joueurs = MutableLiveData<Int>(configuration.nombreJoueurs - 1)
    val limite = MutableLiveData<Int>(configuration.limite)
    val ouverture = MutableLiveData<Int>(configuration.ouverture)
    val niveau = MutableLiveData<Int>(configuration.niveau)
    /**
     * Kept as 0 or 1 rather than a Boolean, so the same index-based selector used for the other
     * numeric options can drive it.
     */
    val avecSeed  = MutableLiveData<Int>(if (GameSettings.avecSeed) 1 else 0)
    val reglement = MutableLiveData<Int>(configuration.reglement)
    // Valeurs de base - Textes
    val joueur = MutableLiveData<String>(configuration.nomsJoueurs[0])
    val joueur1 = MutableLiveData<String>(configuration.nomsJoueurs[1])
    val joueur2 = MutableLiveData<String>(configuration.nomsJoueurs[2])
    val joueur3 = MutableLiveData<String>(configuration.nomsJoueurs[3])

    // Éléments calculés
    val joueur3Visible: LiveData<Boolean> = joueurs.map { it > 0 }
    val joueur4Visible: LiveData<Boolean> = joueurs.map { it > 1 }

    // Penalite visible
    val penaliteVisible: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        // Observer les changements de limite et niveau
        addSource(limite) { updatePenaliteVisible(this) }
        // The initializer below calls updatePenaliteVisible, which reads limite and niveau. Both
        // must stay declared above this property, or they are not yet initialized when it runs.
        addSource(niveau) { updatePenaliteVisible(this) }

        // État initial
        updatePenaliteVisible(this)
    }

    /**
     * If either source is null, it returns without writing, so the mediator keeps its previous
     * value. For example, limite 30 and niveau 0 gives false.
     */
    private fun updatePenaliteVisible(mediator: MediatorLiveData<Boolean>) {
        val limiteValue = limite.value ?: return
        val niveauValue = niveau.value ?: return
        mediator.value = limiteValue > 0 && niveauValue > 0
    }

    // Options disponibles
    val reglesVisible: LiveData<Boolean> = joueurs.map { it > 1 || !GameSettings.modeRegles }

    val joueursOptions = arrayOf("2", "3", "4")
    /**
     * The label arrays have no initializer here; each is assigned exactly once in init below.
     */
    val frimesLabels: Array<String?>
    val frimesOptions = arrayOf("0", "1", "2", "3", "4", "5")
    val limiteOptions = arrayOf("25", "30", "50")
    val niveauLabels: Array<String?>
    val reglementLabels: Array<String?>
    val ouvertureLabels: Array<String?>

    private val sharedPrefs = getApplication<Application>()
        .applicationContext.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE)
    /**
     * One editor is created per ViewModel, and every setter stages its change on it.
     */
    private val editor = sharedPrefs?.edit()

    // Communiquer que les paramètres sont modifiés
    private fun markSettingsChanged() {
        // setLimite raises only parametresModifies, and setAutoCartesRestantes raises only
        // autoCartesModifie. The name setters raise no flag at all.
        GameSettings.parametresModifies = true
        GameSettings.configurationModifiee = true
    }
    // Méthodes pour mettre à jour les paramètres
    fun setAutoCartesRestantes(ar: Boolean) {
        if (configuration.autoCartesRestantes != ar) {
            configuration.autoCartesRestantes = ar
            GameSettings.autoCartesModifie = true
            editor?.put(Parametre.AutoCartesRestantes, ar)
        }
    }
    fun setFrimes(value: Int) {
        if (value != configuration.frimes) {
            configuration.frimes = value
            markSettingsChanged()
            editor?.put(Parametre.Frimes, value)
        }
    }
    fun setJoueur(value: String) {
        if (value != configuration.nomsJoueurs[0]) {
            configuration.nomsJoueurs[0] = value
            editor?.put(Parametre.Joueur, value)
        }
    }
    fun setJoueur1(value: String) {
        if (value != configuration.nomsJoueurs[1]) {
            configuration.nomsJoueurs[1] = value
            editor?.put(Parametre.Joueur1, value)
        }
    }
    fun setJoueur2(value: String) {
        if (value != configuration.nomsJoueurs[2]) {
            configuration.nomsJoueurs[2] = value
            editor?.put(Parametre.Joueur2, value)
        }
    }
    fun setJoueur3(value: String) {
        if (value != configuration.nomsJoueurs[3]) {
            configuration.nomsJoueurs[3] = value
            editor?.put(Parametre.Joueur3, value)
        }
    }
    fun setJoueurs(value: Int) {
        // The incoming index is compared against the stored count minus one, so re-selecting the
        // current count does nothing.
        if (value != configuration.nombreJoueurs - 1) {
            configuration.nombreJoueurs = value + 1
            markSettingsChanged()
            editor?.put(Parametre.Joueurs, value)
        }
    }
    fun setLimite(value: Int) {
        if (value != configuration.limite) {
            configuration.limite = value
            GameSettings.parametresModifies = true
            editor?.put(Parametre.Limite, value)
        }
    }
    fun setNiveau(value: Int) {
        if (value != configuration.niveau) {
            configuration.niveau = value
            markSettingsChanged()
            editor?.put(Parametre.Niveau, value)
        }
    }
    fun setOuverture(value: Int) {
        if (value != configuration.ouverture) {
            configuration.ouverture = value
            markSettingsChanged()
            editor?.put(Parametre.Ouverture, value)
        }
    }
    fun setPenalite(value: Boolean) {
        if (value != configuration.penalite) {
            configuration.penalite = value
            markSettingsChanged()
            editor?.put(Parametre.Penalite, value)
        }
    }
    fun setAvecSeed(value: Int) {
        // Only 1 turns the seed on; any other value counts as off.
        if ((value == 1) != GameSettings.avecSeed) {
            GameSettings.avecSeed = value == 1
            GameSettings.seedModifie = true
            markSettingsChanged()
            // Unlike the other setters, this one stores the Boolean through putBoolean rather than
            // the generic put.
            editor?.putBoolean(Parametre.AvecSeed, GameSettings.avecSeed)
        }
    }
    fun setReglement(value: Int) {
        if (value != configuration.reglement) {
            configuration.reglement = value
            markSettingsChanged()
            editor?.put(Parametre.Reglement, value)
        }
    }
    fun setJoueur1Robot(value: Boolean) {
        // Equality with the human flag means the value actually changes. For example, human true
        // and robot true gives a change, so false is stored as the human flag.
        if (value == configuration.joueursHumains[0]) {
            configuration.joueursHumains[0] = !value
            markSettingsChanged()
            editor?.put(Parametre.JoueurEstHumain1, !value)
        }
    }
    fun setJoueur2Robot(value: Boolean) {
        if (value == configuration.joueursHumains[1]) {
            configuration.joueursHumains[1] = !value
            markSettingsChanged()
            editor?.put(Parametre.JoueurEstHumain2, !value)
        }
    }
    fun setJoueur3Robot(value: Boolean) {
        if (value == configuration.joueursHumains[2]) {
            configuration.joueursHumains[2] = !value
            markSettingsChanged()
            editor?.put(Parametre.JoueurEstHumain3, !value)
        }
    }

    init {
        // Ajout des options
        val appContext = getApplication<Application>().applicationContext

        // Only three labels are built here, while frimesOptions holds six entries.
        frimesLabels = arrayOfNulls<String>(3)
        frimesLabels[0] = ResourceStrings.texte(appContext, 54)
        frimesLabels[1] = appContext.getString(R.string.un)
        frimesLabels[2] = appContext.getString(R.string.badge_abbr)

        niveauLabels = arrayOfNulls<String>(3)
        niveauLabels[0] = ResourceStrings.texte(appContext, 85)
        niveauLabels[1] = ResourceStrings.texte(appContext, 86)
        niveauLabels[2] = ResourceStrings.texte(appContext, 87)

        reglementLabels = arrayOfNulls<String>(2)
        reglementLabels[0] = ResourceStrings.texte(appContext, 92)
        reglementLabels[1] = appContext.getString(R.string.strict)

        ouvertureLabels = arrayOfNulls<String>(2)
        // Both reglementLabels[0] and ouvertureLabels[0] use the same text.
        ouvertureLabels[0] = ResourceStrings.texte(appContext, 92)
        ouvertureLabels[1] = ResourceStrings.texte(appContext, 93)
    }

    @Suppress("UNCHECKED_CAST")
    class ViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds a new JeuViewModel only for requests assignable from this class; any other
            // class throws. The unchecked cast is suppressed at class level.
            if (modelClass.isAssignableFrom(JeuViewModel::class.java)) {
                return JeuViewModel(app) as T
            }
            throw IllegalArgumentException("Unable to construct viewmodel")
        }
    }
}
