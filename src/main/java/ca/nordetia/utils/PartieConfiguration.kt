/*
 * Holds one game's settings (player count, niveau, ouverture, reglement, frimes, human flags and
 * names) and derives from them the board's card, row and column counts and widths, some of which
 * depend on Settings.isPortrait(). Derived values are recomputed from the current fields on each
 * call, except nombreCartes, which is fixed at construction. calculerDimensions and
 * ajusterDisposition feed measured view sizes through these counts and write scale, card size,
 * spacing and board bounds into Settings, so their results depend on both the counts and the
 * Settings state at call time. equals, hashCode and toString cover the twelve constructor fields.
 */
package ca.nordetia.utils

import android.content.SharedPreferences

import ca.nordetia.utils.Constantes.Niveau
import ca.nordetia.utils.Constantes.Parametre
import ca.nordetia.utils.Constantes.Regle

import config.Settings

import java.io.Serializable

import kotlin.math.min

import preferences.lireBooleen
import preferences.lireEntier
import preferences.lireTexte
import preferences.lireTexteOuDefaut

/**
 * The primary constructor takes every field directly. The secondary constructor reads them from
 * SharedPreferences: it adds 1 to the stored Joueurs value, caps Niveau at 2 and reduces Reglement
 * modulo 2. It builds three human flags but four names, and the first name falls back to
 * nomJoueur.
 */
class PartieConfiguration(
    private var name: String,
    private var afficherCartesRestantes: Boolean,
    private var frimes: Int,
    private var joueurs: Int,
    private var limite: Int,
    private var penalite: Boolean,
    private var niveau: Int,
    private var ouverture: Int,
    private var reglement: Int,
    private var joueurHumain: List<Boolean>,
    private var joueurNoms: List<String>,
    private var id: String
) : Serializable {

    // Secondary constructor
    constructor(settings: SharedPreferences, configID: String, nomJoueur: String) : this(
        "Game",
        settings.lireBooleen(Parametre.AutoCartesRestantes),
        settings.lireEntier(Parametre.Frimes),
        settings.lireEntier(Parametre.Joueurs) + 1,
        settings.lireEntier(Parametre.Limite),
        settings.lireBooleen(Parametre.Penalite),
        min(settings.lireEntier(Parametre.Niveau), 2),
        settings.lireEntier(Parametre.Ouverture),
        settings.lireEntier(Parametre.Reglement) % 2,
        listOf(
            settings.lireBooleen(Parametre.JoueurEstHumain1),
            settings.lireBooleen(Parametre.JoueurEstHumain2),
            settings.lireBooleen(Parametre.JoueurEstHumain3)
        ),
        listOf(
            settings.lireTexteOuDefaut(Parametre.Joueur, nomJoueur),
            settings.lireTexte(Parametre.Joueur1),
            settings.lireTexte(Parametre.Joueur2),
            settings.lireTexte(Parametre.Joueur3)
        ),
        configID
    )

    // Fonctions principales
    fun getId(): String = id
    fun getJoueurHumain(): List<Boolean> = joueurHumain
    fun getJoueurNoms(): List<String> = joueurNoms
    fun getJoueurs(): Int = joueurs

    fun getNom(): String = name

    fun getNombreCartes() = nombreCartes

    /**
     * Initialized once, after the constructor fields are set, so later setJoueurs or setReglement
     * calls or an orientation change leave it stale. Example: landscape, joueurs 3, non-extended
     * rule gives 24 columns and a doubled spacing of 8, so 24 * 8 + 1 = 193.
     */
    private val nombreCartes : Int = getNombreColonnes() * getEspacementDouble() + 1

    fun getLimite(): Int = limite

    // Fonctions pour déterminer l'affichage du plateau
    fun getEspacementVertical() = when {
        // In portrait the spacing follows the player count; in landscape it follows ouverture, and
        // any value other than 0 or 2 gives 30.
        Settings.isPortrait() -> when (joueurs) {
            1 -> 20
            2 -> 25
            else -> 30
        }
        else -> when (ouverture) {
            0 -> 25
            2 -> 50
            else -> 30
        }
    }

    /**
     * Only portrait with one or two players shortens the hand, to 9 or 11 cards; every other case
     * gives 13.
     */
    fun getNombreCartesMain() = when {
        Settings.isPortrait() && joueurs == 1 -> 9
        Settings.isPortrait() && joueurs == 2 -> 11
        else -> 13
    }

    // Facteurs communs
    fun getNombreCartesMaximal() = getNombreCartes() + getNombreCartesDistribuees()
    fun getNombreCartesAvecDefausse() = getNombreCartesMain() + 1
    fun getNiveau() = niveau
    fun getOuverture() = ouverture
    fun isPenalite() = penalite

    // Fonctions servant au nombre de lignes
    fun getEspacementDouble() = getTailleCarte() * 2
    /**
     * In the three-player landscape case the maximum is 193 plus 16 rows * 4 = 64 dealt cards,
     * which is 257, so this returns 263.
     */
    fun getLimiteAffichage() = getNombreCartesMaximal() + 6
    /**
     * Example: 23 total columns minus 8 minus 1 leaves 14.
     */
    fun getNombreLignesRestantes() = getNombreColonnesTotal() - getEspacementDouble() - 1
    /**
     * niveau indexes Niveau directly, so it must be a valid ordinal. Only the secondary
     * constructor caps it; setNiveau does not.
     */
    private fun getNiveauEnum() = Niveau.values()[niveau]

    // Fonctions servant au nombre de colonnes
    fun getReglement() = reglement
    fun getMargeTotale() = 4 * getNombreCartesDistribuees()
    fun getLargeurMain() = 2 * getLargeurSansMarges()
    /**
     * Example: 112 + 12 * 4 = 160.
     */
    fun getLargeurTotale() = getLargeurMain() + (getNombreCartesMain() - 1) * getTailleCarte()
    fun getLargeurSansMarges() = getNombreCartesAvecDefausse() * getTailleCarte()
    /**
     * With card size 4 and a 13-card hand, the width without margins is 14 * 4 = 56, the hand
     * width is 112 and the pile width is 56 * 2 + 4 * 13 = 164. normaliserIndex relies on these
     * three bounds rising in that order.
     */
    fun getLargeurPile() = getLargeurSansMarges() * 2 + getTailleCarte() * getNombreCartesMain()

    fun setAfficherCartesRestantes(afficherCartesRestantes: Boolean) {
        this.afficherCartesRestantes = afficherCartesRestantes
    }

    fun setFrimes(frimes: Int) {
        this.frimes = frimes
    }

    fun setJoueurs(joueurs: Int) {
        this.joueurs = joueurs
    }

    fun setLimite(limite: Int) {
        this.limite = limite
    }

    fun setNiveau(niveau: Int) {
        this.niveau = niveau
    }

    /**
     * joueur must be a valid index into joueurHumain, which holds three entries when built from
     * preferences.
     */
    fun isJoueurVirtuel(joueur: Int) = !joueurHumain[joueur]

    fun setOuverture(ouverture: Int) {
        this.ouverture = ouverture
    }

    fun isAfficherCartesRestantes(): Boolean = afficherCartesRestantes

    /**
     * True in landscape, or in portrait when the hand has 13 cards, which happens when the player
     * count is neither 1 nor 2.
     */
    private fun peutAfficherPileComplete() = !Settings.isPortrait() || getNombreCartesMain() == 13

    fun setPenalite(penalite: Boolean) {
        this.penalite = penalite
    }

    /**
     * Example: the board width is 4 * 2 * 13 + 4 = 108, so integer division gives 108 * 2 / 3 - 2
     * = 70.
     */
    fun getHauteurDisponible(): Int = getLargeurPlateau() * 2 / 3 - 2

    fun setReglement(reglement: Int) {
        this.reglement = reglement
    }

    fun getTailleDefausse() = if (Settings.isPortrait() && joueurs == 3) 18 else 14
    /**
     * Rows times card size: 16 * 4 = 64 for a 13-card hand with card size 4.
     */
    fun getNombreCartesDistribuees() = getNombreLignes() * getTailleCarte()

    // Fonctions d'affichage
    fun normaliserIndex(index: Int): Int {
        // Below the width without margins an index is kept. Up to the hand width it wraps back
        // with %, between the hand and pile widths it returns -1, and past the pile it is shifted
        // to start at 0. With bounds 56, 112 and 164: 70 gives 14, 130 gives -1 and 170 gives 6. A
        // negative index is returned unchanged.
        var position = index

        if (position >= getLargeurSansMarges()) {
            if (position < getLargeurMain())
                position %= getLargeurSansMarges()
            else if (position < getLargeurPile())
                position = -1
            else
                position -= getLargeurPile()
        }

        return position
    }

    fun getLargeurPlateau() = getTailleCarte() * 2 * getNombreCartesMain() + getTailleCarte()

    fun calculerDimensions(
        largeurReel: Int,
        hauteurReel: Int,
        largeur: Int,
        hauteur: Int
    ) {
        Settings.setHauteurVue(hauteur)
        Settings.setLargeurVue(largeur)
        Settings.setLargeurReelle(largeurReel)
        Settings.setHauteurReelle(hauteurReel)

        // Read before setEchelle below, so the cap uses the scale left by the previous call, not
        // the one computed here.
        val espaceVerticalMax = 5f * Settings.getEchelle()
        // Each candidate subtracts a margin of (count + 4) * 2 and divides what is left by the
        // card count and by the 48-wide or 40-high card unit. Example: in landscape with 8 cards
        // across and a screen width of 1000, (1000 - 24) / 8 / 48 ≈ 2.54.
        val echelleLargeur = (Settings.getLargeurEcran().toFloat() - (getEspacementDouble() + 4) * 2)/getEspacementDouble() / 48
        val echelleHauteur = (Settings.getHauteurEcran()
            .toFloat() - Settings.getMargeEntete() - Settings.getMargePied() - (getNombreColonnesTotal() + 4) * 2
        )/getNombreColonnesTotal() / 40

        // Taking the smaller scale makes the grid fit in both directions. In portrait the roles
        // swap: the total columns span the width, with the header margin taken from it, and the
        // doubled spacing spans the height.
        Settings.setEchelle(
            min(
                when {
                    Settings.isPortrait() -> ((Settings.getLargeurEcran().toFloat() - Settings.getMargeEntete() - ((getNombreColonnesTotal() + 4)
                        * 2).toFloat())/getNombreColonnesTotal()) / 48
                    else -> echelleLargeur
                },
                when {
                    Settings.isPortrait() -> (Settings.getHauteurEcran().toFloat() - (getEspacementDouble() + 4) * 2)/getEspacementDouble() / 40
                    else -> echelleHauteur
                }
            )
        )

        // Card pixel sizes follow from the new scale using the 40 by 48 unit, and toInt truncates.
        Settings.setHauteurCarte((40 * Settings.getEchelle()).toInt())
        Settings.setLargeurCarte((48 * Settings.getEchelle()).toInt())

        // Leftover width after the cards is spread over the gaps. Landscape uses 9 gaps for 8
        // cards; portrait uses getNombreColonnes gaps after removing the header margin.
        Settings.setEspaceHorizontal(
            when {
                Settings.isPortrait() -> (Settings.getLargeurEcran() - Settings.getMargeEntete() -
                        Settings.getLargeurCarte() * getNombreColonnesTotal()).toFloat()
                else -> Settings.getLargeurEcran().toFloat() - Settings.getLargeurCarte() * getEspacementDouble()
            } / when {
                Settings.isPortrait() -> getNombreColonnes()
                else -> getEspacementDouble() + 1
            }
        )

        // Portrait spreads the leftover height over the doubled spacing plus 1. Landscape first
        // removes the header and footer margins, then divides by getNombreColonnes.
        Settings.setEspaceVertical(
            when {
                Settings.isPortrait() -> Settings.getHauteurEcran().toFloat() - Settings.getHauteurCarte() * getEspacementDouble()
                else -> (Settings.getHauteurEcran() - Settings.getMargeEntete() - Settings.getMargePied())
                    .toFloat() - Settings.getHauteurCarte() * getNombreColonnesTotal()
            } / when {
                Settings.isPortrait() -> getEspacementDouble() + 1
                else -> getNombreColonnes()
            }
        )

        // L'espace vertical est plafonné; l'excédent sert à décaler le plateau
        when {
            // When spacing is not free and exceeds the cap, half the excess times the column count
            // is added to the initial offset. This is computed before the spacing is clamped, so
            // it uses the uncapped value.
            !Settings.isEspacementLibre() && Settings.getEspaceVertical().toFloat() > espaceVerticalMax -> {
                Settings.setDecalageVertical(
                    Settings.getDecalageInitial() + ((Settings.getEspaceVertical().toFloat() - espaceVerticalMax) * getNombreColonnes()/2).toInt()
                )
                Settings.setEspaceVertical(espaceVerticalMax)
            }
            else -> Settings.setDecalageVertical(Settings.getDecalageInitial())
        }
    }

    /**
     * Fits a board with the aspect largeurPourcentage:hauteurPourcentage inside the
     * width-by-height box and centres it. It then derives row, cell and gap sizes from
     * getTailleCarte and getNombreLignes.
     */
    fun ajusterDisposition(
        leftCoin: Int,
        topCoin: Int,
        width: Int,
        height: Int,
        largeurPourcentage: Int,
        hauteurPourcentage: Int
    ) {
        // An integer comparison decides which side limits the board, so width must be non-zero.
        // Example: a 1000 by 500 box with 4:3 gives 500 * 4 / 1000 = 2, which is below 3, so
        // height limits. The width becomes 4 * 500 / 3 = 666 and the left edge moves right by 167.
        if (hauteurPourcentage > height * largeurPourcentage / width) {
            Settings.setHauteurPlateau(height)
            Settings.setLargeurPlateau((largeurPourcentage * (height.toFloat() / hauteurPourcentage)).toInt())
        } else {
            Settings.setLargeurPlateau(width)
            Settings.setHauteurPlateau((hauteurPourcentage * (width.toFloat() / largeurPourcentage)).toInt())
        }

        Settings.setGauchePlateau(leftCoin + (width - Settings.getLargeurPlateau())/2)
        Settings.setHautPlateau(topCoin + (height - Settings.getHauteurPlateau())/2)
        // Rows fill 98% of the height: 500 * 98 / 100 / 4 = 122. That gives cells 122 * 40 / 48 =
        // 101 wide and a row gap of (500 - 488) / 4 = 3.
        Settings.setHauteurRangee(Settings.getHauteurPlateau() * 98/100 / getTailleCarte())

        Settings.setLargeurCase(Settings.getHauteurRangee() * 40/48)
        Settings.setEspaceRangees((Settings.getHauteurPlateau() - getTailleCarte() * Settings.getHauteurRangee()) / getTailleCarte())
        Settings.setEspaceColonnes(
            ((Settings.getLargeurPlateau() - (getNombreLignes() + 0.75)
                    * Settings.getLargeurColonne()) / (getNombreLignes() + 2)).toFloat()
        )
    }

    // Fonctions de déterminations du placement
    fun getDiffColonnes() = getNombreColonnesTotal() - getTailleCarte()
    fun getNombreColonnes() = getNombreColonnesTotal() + 1
    /**
     * The hand length plus two blocks of card size plus one, plus one more column under the
     * extended rule: 13 + 5 * 2 = 23 in the three-player landscape case.
     */
    fun getNombreColonnesTotal() = getNombreCartesMain() + (getTailleCarte() + 1) * 2 + if (isRegleEtendue()) 1 else 0
    fun getNombreLignes() = getNombreCartesMain() + 3
    /**
     * Switches on joueurs + 1: joueurs 4 or 5 gives 5, joueurs 6 or 7 gives 6, and any other value
     * gives 4.
     */
    fun getTailleCarte() = when (joueurs + 1) {
        5, 6 -> 5
        7, 8 -> 6
        else -> 4
    }

    fun isDebutant() = getNiveauEnum() == Niveau.DEBUTANT
    fun isExpert() = getNiveauEnum() == Niveau.EXPERT
    fun isIntermediaire() = getNiveauEnum() == Niveau.INTERMED
    /**
     * Slot 0 always counts, while slots 1 and 2 count only when joueurs exceeds their index.
     */
    fun hasJoueurHumain() = joueurHumain[0] || (joueurHumain[1] && joueurs > 1) || (joueurHumain[2] && joueurs > 2)
    /**
     * reglement % 2 keeps a non-negative value within the first two Regle entries. The extended
     * rule also requires that the full pile can be displayed.
     */
    fun isRegleEtendue() = peutAfficherPileComplete() && Regle.values()[reglement % 2] == Regle.ETENDUE
    fun isFrimesDeuxJoueurs() = frimes == 2
    fun getFrimes() = frimes
    /**
     * With frimes 0 the offset is card size minus 2 (2 for size 4); otherwise it is 0.
     */
    fun getDecalage() = if (frimes == 0) getTailleCarte() - 2 else 0

    override fun toString(): String {
        return "PartieConfiguration(name=$name, afficherCartesRestantes=$afficherCartesRestantes, frimes=$frimes, joueurs=$joueurs, limite=$limite, penalite=$penalite, niveau=$niveau, ouverture=$ouverture, reglement=$reglement, joueurHumain=$joueurHumain, joueurNoms=$joueurNoms, id=$id)"
    }

    /**
     * Compares the twelve constructor fields; nombreCartes is left out because it derives from
     * them at construction.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PartieConfiguration) return false

        if (name != other.name) return false
        if (afficherCartesRestantes != other.afficherCartesRestantes) return false
        if (frimes != other.frimes) return false
        if (joueurs != other.joueurs) return false
        if (limite != other.limite) return false
        if (penalite != other.penalite) return false
        if (niveau != other.niveau) return false
        if (ouverture != other.ouverture) return false
        if (reglement != other.reglement) return false
        if (joueurHumain != other.joueurHumain) return false
        if (joueurNoms != other.joueurNoms) return false
        if (id != other.id) return false

        return true
    }

    /**
     * Combines the same fields as equals with the 31 multiplier, counting booleans as 1 or 0, so
     * equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + (if (afficherCartesRestantes) 1 else 0)
        result = 31 * result + frimes
        result = 31 * result + joueurs
        result = 31 * result + limite
        result = 31 * result + (if (penalite) 1 else 0)
        result = 31 * result + niveau
        result = 31 * result + ouverture
        result = 31 * result + reglement
        result = 31 * result + joueurHumain.hashCode()
        result = 31 * result + joueurNoms.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }
}
