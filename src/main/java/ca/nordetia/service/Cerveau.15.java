package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Binder;

import ca.nordetia.Constantes;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
    private int informations;
    private int nombreDeplaces;
    private int deplacements;
    private static int controlClick = 0;
    private static int jeuInvalide = 0;
    private int selection;
    private static Point pointInitial = new Point(0, 0);
    private static int delaisCumul = 0;         // Delais pour l'execution de Macintosh
    private static int macPige = 0;
    private float ancienX, ancienY;
    private static int Macintosh = 0;
    private final static int[] serie = new int[3 * 91];
    private static int dernierMove = 0;
    private static int lastMessage = 0;

    private int carteClique;
    private final int[] iviewImage;
    private Random r;

    private Partie partie;

    /**
     * Returns 1 right away if the game is already open. Otherwise it returns 1 only after moving
     * the groups that reach the opening threshold to the table.
     */
    private int check25() {
        if (partie.estOuvert())
            return 1;
        int i, ip, k, ipo, ok, j;

        // Ouverture du joueur : serie[201..ip[ = cartes du joueur,
        // serie[19] = prochaine position libre, serie[20..] = groupes (nombre de cartes puis les cartes)

        for (ip = 201, i = 201; i < 273; i++)
            if (partie.icones[i] != 73)
                serie[ip++] = partie.icones[i];

        // Tri croissant des cartes du joueur
        for (i = 201; i < ip; i++) {
            // Selection sort. suites() depends on this ascending order to build runs in a single
            // forward pass.
            ok = serie[i];
            k = i;
            for (j = i + 1; j < ip; j++)
                if (serie[j] < ok) {
                    k = j;
                    ok = serie[j];
                }
            serie[k] = serie[i];
            serie[i] = ok;
        }

        // Clears the scratch area serie[0..18] and the group list from 20. The group list relies
        // on these zeros as its terminator.
        for (i = 0; i < 201; i++) serie[i] = 0;
        serie[19] = 20;

        //------ Examen des suites d'abord, puis les identiques
        int total = 0;
        boolean onOuvre = false;
        total += suites(ip);
        // Runs are tried first. Identical groups are only added if runs alone fall short.
        if (total >= partie.getOuverture())
            onOuvre = true;
        if (!onOuvre) {
            total += identiques(ip);
            if (total >= partie.getOuverture())
                onOuvre = true;
        }
        if (!onOuvre) {
            // A beginner gets only the runs-first attempt.
            if (partie.estDebutant())
                return 0;
            // suites() and identiques() mark the cards they take by negating them. The marks must
            // be cleared before trying the other order.
            for (i = 201; i < ip; i++)
                if (serie[i] < 0)
                    serie[i] = -serie[i];
            for (i = 0; i < 201; i++) serie[i] = 0;
            serie[19] = 20;

            //------ Puis les identiques d'abord, et les suites ensuite
            total = 0;
            total += identiques(ip);
            if (total >= partie.getOuverture())
                onOuvre = true;
            if (!onOuvre) {
                total += suites(ip);
                if (total >= partie.getOuverture())
                    onOuvre = true;
                if (!onOuvre)
                    return 0;
            }
        }

        // Deplacement de chaque groupe trouve vers le jeu
        ipo = 20;
        // Each group is stored as a count followed by that many cards. A zero count ends the list.
        for (ok = serie[ipo++]; ok != 0; ok = serie[ipo++]) {
            j = verifIden(serie[ipo], serie[ipo + 1], serie[ipo + 2]);
            k = cherchePlace(serie[ipo], ok + 2, j, ok);
            for (j = 0; j < ok; j++) {
                for (i = 201; partie.icones[i] != serie[ipo] && i < 273; i++);
                if (i >= 273)
                    abandonne(1);
                partie.joueur[k] = 1;
                // The cards of one group go to consecutive destinations starting at k, and each
                // destination is flagged in joueur.
                animDeplace(k++, serie[ipo++], i, 73);
            }
        }
        return 1;
    }

    // Recherche des suites dans les cartes du joueur; les cartes retenues sont rendues negatives
    private int suites(int ip) {
        int i, j, k, ok, ct;
        int total = 0;
        int ipos = serie[19];

        for (i = 201; i < ip; i++)
            if (serie[i] > 0) {
                // serie[0..ct] collects a run starting at serie[i]. Because the hand is sorted,
                // each later card equal to the previous card + 1 extends it, and duplicates are
                // passed over.
                serie[ct = 0] = serie[i];
                for (j = i + 1; j < ip; j++)
                    if (serie[j] == 1 + serie[ct])
                        serie[++ct] = serie[j];
                // A single card is not a run.
                if (ct < 1)
                    continue;
                if (ct < 2) {
                    // Regle etendue : une suite de deux cartes finissant par 13 peut etre completee par le 1
                    if (!partie.estRegleEtendue() || serie[1] % 14 != 13)
                        continue;
                    ok = 0;
                    // Example: 27 % 14 == 13, and 27 - 12 = 15, with 15 % 14 == 1. So the 1 is in
                    // the same block of 14.
                    serie[2] = serie[1] - 12;
                    // Only an unmarked (positive) copy matches, because used cards are negative.
                    for (k = 201; k < ip; k++)
                        if (serie[k] == serie[2]) {
                            ok = 1;
                            break;
                        }
                    if (ok == 0) {
                        if (ipos == 20)
                            continue;
                        // If the needed 1 is already the first card of the first recorded group,
                        // that group is dropped. All marks are cleared and the group list and
                        // total restart from 20.
                        if (serie[20 + 1] == serie[2]) {
                            for (k = 201; k < ip; k++)
                                if (serie[k] < 0)
                                    serie[k] = (-serie[k]);
                        }
                        else
                            continue;
                        total = 0;
                        ipos = 20;
                    }
                    // ct becomes 2 so the run counts three cards, the 1 in serie[2] included.
                    ct = 2;
                }
                // The count is stored before the cards. After the increment, ct is the number of
                // cards.
                serie[ipos++] = ++ct;

                for (j = 0; j < ct; j++) {
                    // Only the rank counts. The 1 added after a 13 therefore adds 1, not 14.
                    total += serie[j] % 14;
                    // The search has no bound. It relies on every card in serie[0..ct] still being
                    // positive in the hand.
                    for (k = 201; serie[k] != serie[j]; k++);
                    // Negating marks the card as used, so the outer loop and later runs skip it.
                    serie[k] = (-serie[k]);
                    serie[ipos++] = serie[j];
                }
                // The 0 ends the list until the next group overwrites it. serie[19] keeps the next
                // free slot for identiques().
                serie[ipos] = 0;
                serie[19] = ipos;
                // Stops as soon as the threshold is reached, leaving the remaining cards
                // untouched.
                if (total >= partie.getOuverture())
                    return total;
            }
        return total;
    }

    private class simuleJoueurs extends TimerTask {
        public void run() {
            passeAuMac();
        }
    }

    private class miseAjour extends TimerTask {
        public void run() {
            updateRomi();
        }
    }

    private class ServiceBinder extends Binder implements IMyService {

        @Override
        public void init() {
            loadRessource();
            updateRandom();
            recuperePartie();
        }

        @Override
        public void balayer() {
            // A zero from verifie() keeps the player's turn and sets selection.
            if (verifie() == 0) {
                beep();
                afficherMessage(1);
                selection = 1;
            } else {
                afficherMessage(31);
                ordreJeu();
                updateRomi();
            }
        }

        @Override
        public void trier() {
            enleveSelect();
            ordre();
            updateRomi();
            afficherMessage(30);
        }

        @Override
        public void jouees() {
            enleveSelect();
            boolean flgG = false;
            for (int i = 1; i < 201; i++)
                if (partie.joueur[i] != 0) {
                    flgG = true;
                    InvertIcon(i);
                }
            if (flgG) {
                afficherMessage(24);
                selection = 1;
            } else
                afficherMessage(34);
        }


        @Override
        public void valider() {
            enleveSelect();
            if (verifie() == 0) {
                beep();
                afficherMessage(6);
                selection = 1;
            } else
                afficherMessage(26);
        }

        @Override
        public void setTempsRestant(int temps) {
            if (partie != null) partie.tempsRestant = temps;
        }

        @Override
        public int getTempsRestant() {
            if (partie != null)
                return partie.getTempsRestant();
            else
                return -1;
        }

        @Override
        public int getTourAqui() {
            if (partie != null)
                return partie.getNumeroDuJoueur();
            else
                return -1;
        }

        @Override
        public String getNomDuJoueur(int no) {
            String joueur = "Romi";
            if (partie != null) {
                return partie.getJoueur(no);
            }
            // With no game loaded, each seat falls back to its saved name or a default.
            SharedPreferences settingsR = getSharedPreferences("RomiPrefs", 0);
            switch (no) {
                case 0:
                    joueur = settingsR.getString("Joueur", getRomiString(27));
                    break;
                case 1:
                    joueur = settingsR.getString("Joueur1", "Romi #1");
                    break;
                case 2:
                    joueur = settingsR.getString("Joueur2", "Romi #2");
                    break;
                case 3:
                    joueur = settingsR.getString("Joueur3", "Romi #3");
            }
            return joueur;
        }

        @Override
        public int getLimite() {
            if (partie != null) return partie.limite;
            return 0;
        }

        @Override
        public int getNombreDeJoueurs() {
            if (partie == null) return 1;
            return partie.joueurs;
        }

        @Override
        public int[] getCartesDuJoueur() {
            int[] nombreDeCartes = new int[4];

            // Covers the four 72-slot blocks after the hand. Examples: 273..344 gives index 1,
            // 417..488 gives 3, and 489..560 wraps to 0.
            for (int i = 273; i < 561; i++) {
                if (partie.icones[i] != 73)
                    nombreDeCartes[((i - 201) / 72) % 4]++;
            }
            return nombreDeCartes;
        }

        @Override
        public int getImageSablier() {
            if (partie != null) return partie.getImageSablier();
            return 0;
        }

        @Override
        public void move(Point location) {
            // Permet le mouvement des cartes quand elles sont cliquées
            if ((partie == null) || (partie.commence < 0)) return;
            nombreDeplaces += 1;
            // Adds the Manhattan distance since the last point. touchUp uses this to tell a tap
            // from a drag.
            deplacements += (int) (Math.abs(location.x - ancienX) + Math.abs(location.y - ancienY));
            ancienX = location.x;
            ancienY = location.y;

            if (carteClique > 0) {
                int icone = partie.icones[carteClique];
                if (icone < 0) icone = -icone;
                // The value is normalised before the drag image is chosen. A sign is dropped, 70
                // becomes 14, and anything above 55 shows nothing.
                if (icone == 70) icone = 14;
                if (icone > 55) icone = 0;
                if (icone > 0) {
                    iviewImage[(icone + 164)] = icone;
                    // The dragged image is centred horizontally and drawn one card height above
                    // the finger.
                    deplacerImage((icone + 164), location.x - Constantes.CARTE_H / 2, location.y - Constantes.CARTE_V);
                }
            }
            else {
                // The first move with nothing picked up starts the gesture and resets the
                // counters.
                pointInitial = location;
                carteClique = toucheCommence();
                ancienX = location.x;
                ancienY = location.y;
                nombreDeplaces = 0;
                deplacements = 0;
            }
        }

        @Override
        public void touchDown(Point location) {
            if (((partie == null) || (partie.commence >= 0)) && (informations == 0)) {
                pointInitial = location;
                toucheCommence();
                ancienX = location.x;
                ancienY = location.y;
                nombreDeplaces = 0;
                deplacements = 0;
            }
        }

        @Override
        public void touchUp(Point location) {
            // At most 10 moves and at most 2 * CARTE_V travelled counts as a click. A drag instead
            // drops half a card height higher.
            if ((nombreDeplaces <= 10) && (deplacements <= (Constantes.CARTE_V * 2))) {
                controlClick = 1;
            }
            else {
                controlClick = 0;
                location.y -= Constantes.CARTE_V / 2;
            }
            touchesEnded(location);
        }

        @Override
        public void sauverPartie(Context context) {
            if (!Constantes.premierePartie && (partie != null)) {
                partie.sauver(context);
            }
        }

        @Override
        public boolean finiOuPige() {
            if (Constantes.premierePartie) return false;

            if (partie.commence < 0) {
                // commence is negative here. For example, -1 gives jeuInvalide 3.
                jeuInvalide = 4 + partie.commence;
                termineClick();
                return false;
            }
            jeuInvalide = 0;
            enleveSelect();

            informations = 3;

            boolean flgMort = false;
            int i = automatique();
            if (i != 0) {
                flgMort = true;
                if (i == 1) {
                    afficherPige(Constantes.Pige.PIGE, -1);
                    if (partie.estMultiJoueurs())
                        afficherMessage(11, Macintosh);
                    // A timer task runs on the Timer's own background thread, not the main thread.
                    delaisCumul = 300;
                    final Timer pigeTimer = new Timer();
                    pigeTimer.schedule(new simuleJoueurs(), delaisCumul);
                }
                else {
                    // At least 300 ms. A longer accumulated delay is kept.
                    if (delaisCumul < 300) delaisCumul = 300;
                    afficherPige(Constantes.Pige.PIGE, 1);
                    joueSon(Constantes.Son.BRASSER);
                    if (partie.estMultiJoueurs())
                        afficherMessage(9, Macintosh);
                    final Timer pigeTimer = new Timer();
                    pigeTimer.schedule(new simuleJoueurs(), delaisCumul);
                }
                macPige = 0;
                termineClick();
            }
            else if (partie.commence == -1) {
                flgMort = true;
                afficherPige(Constantes.Pige.PIGE, -1);
                afficherMessage(19);
            }
            else if (jeuInvalide != 0) {
                if (lastMessage > 0) {
                    afficherMessage(lastMessage);
                    lastMessage = 0;
                }
                if (jeuInvalide == 5) {
                    int j, k;
                    // j and k start equal, so only their difference matters. The hand 201..272 is
                    // compared with the block 288 slots further on.
                    for (i = j = k = 201; i < 273; i++) {
                        if (partie.icones[i] != 73) j++;
                        if (partie.icones[i + 288] != 73) k++;
                    }
                    if (j == k)
                        afficherPige(Constantes.Pige.PIGE, -1);
                    else
                        afficherPige(Constantes.Pige.SABLIER, -1);
                }
                termineClick();
            }
            else {
                dernierMove = 0;
                flgMort = true;
                afficherPige(Constantes.Pige.PIGE, -1);
            }

            return flgMort;
        }

        @Override
        public void restorer() {
            recupere();
            afficherPige(Constantes.Pige.PIGE, -1);
            afficherMessage(20);
        }

        @Override
        public void aNouveau() {
            if (informations == 0) {
                SharedPreferences settingsM = getSharedPreferences("RomiPrefs", 0);
                Constantes.nouvellePartie = false;
                Constantes.resetTimer = true;
                nouveau(settingsM);
                // The flag is written once to preferences, so later launches no longer treat the
                // game as the first.
                if (Constantes.premierePartie) {
                    Constantes.premierePartie = false;
                    SharedPreferences.Editor editor = settingsM.edit();
                    editor.putBoolean("PremierePartie", false);
                    editor.apply();
                }
            }
        }

        @Override
        public boolean estConfigurable() {
            return informations == 0;
        }

        @Override
        public boolean estPret() {
            return (partie != null) && (informations == 0);
        }

        @Override
        public boolean estMultiJoueur() {
            return ((partie != null) && partie.estMultiJoueurs());
        }

        @Override
        public boolean estOuvert() {
            return ((partie != null) && partie.estOuvert());
        }

        @Override
        public void updateRandom() {
            // With avecSeed, the same seed replays the same deal.
            if (Constantes.avecSeed)
                r = new Random(getLongSeed());
            else
                r = new Random();
            Constantes.resetRandom = false;
        }
    }
}
