/*
 * Runs a tile game built on runs and same-rank groups with jokers, as a bound Android service that
 * owns the Partie state, answers the touch and menu calls arriving through ServiceBinder, and
 * plays the computer players. Every visible change leaves as a broadcast Intent (image moves and
 * removals, messages, sounds, dialogs, draw-pile state), so this class keeps only slot arithmetic
 * plus the iviewImage table of which image shows which slot. Board slots 1 to 200 form eight rows
 * of 25, slots 201 to 272 hold the hand being played, and higher slots park the other hands and a
 * turn-start copy. Most search helpers hand back extra results through the shared static paramMod
 * and serie arrays, so each result must be read right after its call, before another search
 * overwrites it. ServiceBinder.init must run first: it builds the cell rectangles, creates the
 * random source and restores or deals a game.
 */
package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import ca.nordetia.Constantes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Moteur de jeu. Contient toutes les
 * informations relatives à la partie en cours.
 * Ce service fait tourner l'ordinateur : logique de décision de l'ordinateur (IA).
 * Service that holds the table state; the static fields are shared by every instance of the class.
 */
@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

    private static final String LOG_NAME="Cerveau";
    /**
     * Name of the older comma-separated text save; recuperePartie reads it only when no serialized
     * save can be opened, then deletes it.
     */
    private static final String SAUVEROMI = "sauveromi.txt";

    /**
     * Message codes sent as the Numero extra of afficherMessage; several share a value with
     * another constant, so a receiver can only tell them apart by number, not by name.
     */
    private static final int REPLACER = 1;
    private static final int COL_1 = 24;
    private static final int COL_2 = 23;
    private static final int INVALID = 6;
    private static final int PASAVOUSS = 4, PASAVOUS = 5, AVOUS = 3;
    private static final int FINI = 19, OUVERTPARTIEL=14, OUVERT=15, PASESPACE=16;
    private static final int ERREURGRAVE = 10, MACJOUE=11, MACaGAGNE=23, JOUEURaGAGNE=22;
    private static final int NOUVEL = 7, PASSE = 9, COMPRESSE = 12, NCARTES_LIGNE = 18;
    private static final int MODIFICATION = 21, MESCARTES = 24, PLUSdeCARTE = 25, JEUVALIDE = 26;
    private static final int DELAPLACE = 33, VOIRDELAIS = 34, CLICKDEST = 36;
    /**
     * FRIME is the joker value; it sits above every card value (which stay at or below 55), so
     * sorted hands keep jokers last, and FRIME % 14 is 0. IMPOSSIBLE is written into search tables
     * so that slot matches no card.
     */
    private static final int FRIME = 70, IMPOSSIBLE = 999;

    // partie
    private Partie partie;

    private static final int MAC = 72;
    /**
     * Last pointer position seen by move; each move adds the Manhattan distance from it to
     * deplacements before overwriting it.
     */
    private float ancienX,ancienY;
    /**
     * Cell rectangles: 1..200 are the board, 201..272 the hand, and 279 the draw pile.
     */
    private final Rect[] itemRect = new Rect[301];
    /**
     * The single line read from the old text save; relire consumes it field by field starting at
     * numBytes.
     */
    private String chaineTotal;
    /**
     * Point where the current touch began; toucheCommence hit-tests it with localiseElement to
     * find the card under the finger.
     */
    private static Point pointInitial = new Point(0,0);
    /**
     * 1 while a computer turn ended by drawing, so passeAuMac plays the draw animation; reset at
     * the end of passeAuMac and in finiOuPige.
     */
    private static int macPige = 0;
    private Random r;
    // flag au dessin
    private static int pasDessin = 0;
    /**
     * Compared in touchesEnded and finiOuPige: a positive value is rebroadcast once as a message
     * and cleared.
     */
    private static int lastMessage = 0;
    /**
     * Read cursor into chaineTotal; relire advances it past each comma it consumes.
     */
    private static int numBytes = 0;
    // Position de la carte de la main en cours d'examen
    private static int ancien = 0;
    /**
     * 1 when the last touch counted as a tap (set by toucheCommence and touchUp), 0 for a drag;
     * executeRect only auto-places a card on a tap on the selected card.
     */
    private static int controlClick = 0;
    /**
     * Code that termineClick turns into a dialog; 0 means no dialog. Values come from Alert, from
     * commence + 4 at game end, and from direct writes.
     */
    private static int jeuInvalide = 0;
    // Numéro de joueur à utiliser (0 : joueur courant)
    private static int Macintosh = 0;
    // Position du dernier déplacement
    private static int dernierMove = 0;
    private final float dureeAnim1;
    private final float dureeAnim3;
    /**
     * Slot under the finger when the touch began, 0 when it began on nothing, on an empty cell or
     * on an empty hand slot; touchesEnded clears it when the touch is finished.
     */
    private int carteClique = 0;
    /**
     * nombreDeplaces counts move events and deplacements sums their Manhattan distance in pixels;
     * touchUp treats at most 10 events and at most twice CARTE_V pixels as a tap.
     */
    private int nombreDeplaces = 0;
    private int deplacements = 0;
    /**
     * When 1, animationFin sends its move with duration 0 and does not sleep, so a drop lands at
     * once.
     */
    private int pasAnimation = 0;
    /**
     * Nonzero blocks new touches and game actions: finiOuPige sets it to 3 while a turn is
     * resolved, and passeAuMac, automatique paths and termineClick reset it to 0.
     */
    private int informations = 0;
    /**
     * Set to 1 after a check highlighted cards; the next toucheCommence removes every board
     * highlight before starting a new selection.
     */
    private int selection = 0;
    /**
     * Result of recuperePartie: 2 after reading the serialized save, 1 after reading the text
     * save, 0 or below when nothing usable was read.
     */
    private int fichierExiste = 0;
    /**
     * Indexed by image number, holds the slot that image currently shows or 0 when free. Images 1
     * to 55 are the first copy of each card value and 57 to 111 the second copy (value + 56), the
     * joker uses 14 and 70, 112 to 159 are highlight overlays (112 also marks the touched card),
     * and value + 164 is the image dragged under the finger.
     */
    private final int[] iviewImage;
    private final ServiceBinder myServiceBinder = new ServiceBinder();
    // Utilisé pour accumuler une série de cartes à tester
    private static final int[] serie = new int[273];
    // Variable multiple d'échange entre les fonctions de l'IA
    // Détail : toutes les fonctions de recherche utilisent ce tableau commun pour
    // retourner plusieurs valeurs à la fois (ce qui n'est pas possible autrement
    // en Java).
    private static final int[] paramMod = new int[9];
    // Delais pour l'execution de Macintosh
    private static int delaisCumul = 0;
    /**
     * Number substituted into the dialog text by termineClick, stored together with jeuInvalide by
     * Alert.
     */
    private static int messNo;

    public Cerveau() {
        dureeAnim1 = 0.3f;
        dureeAnim3 = 1.0f;
        iviewImage = new int[336];
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The same binder object is returned to every client, so all clients share this service's
        // single game.
        return myServiceBinder;
    }

    private long getLongSeed() {
        // Eight bytes from SecureRandom.generateSeed read as a big-endian long; updateRandom uses
        // it only when Constantes.avecSeed is set.
        byte[] sbuf = new SecureRandom().generateSeed(8);
        ByteBuffer bb = ByteBuffer.wrap(sbuf);
        return bb.getLong();
    }

    private void enleveSelect() {
        // Highlight overlays live in images 112 to 159; removing them all drops every visible
        // selection without touching the sign of icones.
        for (int j = 112; j < 160; j++) {
            enleveImage(j);
            iviewImage[j] = 0;
        }
    }

    // Chaîne de ressource nommée "strNN"
    private String getRomiString(int index) {
        String packageName = getPackageName();
        // Resource names are "str" plus a two-digit number: index 7 gives str07 and index 27 gives
        // str27; indexes above 99 simply give three digits.
        int resId = getResources().getIdentifier("str" + (index > 9 ? "" : "0") + index, "string", packageName);
        return getString(resId);
    }

    private void afficherPige(Constantes.Pige pige, int no) {
        // These afficher, deplacer and enleve helpers only pack their arguments as extras of a
        // broadcast Intent; none of them changes game state.
        Intent intent = new Intent("ca.nordetia.pige");
        intent.putExtra("Pige", pige);
        intent.putExtra("Numero", no);
        sendBroadcast(intent);
    }

    private void afficherCartesRestantes(int total, int joueur) {
        Intent intent = new Intent("ca.nordetia.restantes");
        intent.putExtra("Total", total);
        intent.putExtra("Joueur", joueur);
        sendBroadcast(intent);
    }

    private void afficherDialog(String message, int msgPositive, int msgNegative, Constantes.Dialog dialog) {
        Intent intent = new Intent("ca.nordetia.dialog");
        intent.putExtra("Message", message);
        intent.putExtra("Positive", msgPositive);
        intent.putExtra("Negative", msgNegative);
        intent.putExtra("Dialog", dialog);
        // The dialog Intent also carries the active computer number and the current turn so the
        // receiver can tell whose game ended.
        intent.putExtra("Macintosh", Macintosh);
        intent.putExtra("TourAqui", partie.getNumeroDuJoueur());
        sendBroadcast(intent);
    }

    private void afficherMessage(int no) {
        afficherMessage(no, -1);
    }

    private void afficherMessage(int no, int flg) {
        Intent intent = new Intent("ca.nordetia.message");
        intent.putExtra("Numero", no);
        intent.putExtra("Flag", flg);
        sendBroadcast(intent);
    }

    private void afficherSuivant(int no) {
        Intent intent = new Intent("ca.nordetia.suivant");
        intent.putExtra("Numero", no);
        // The name comes from the binder, which reads it from partie or, with no game, from the
        // RomiPrefs preferences.
        intent.putExtra("Nom", myServiceBinder.getNomDuJoueur(no));
        sendBroadcast(intent);
    }

    private void afficherSuivantFin() {
        Intent intent = new Intent("ca.nordetia.suivant.fin");
        sendBroadcast(intent);
    }


    private void deplacerImage(int image, int x, int y) {
        Intent intent = new Intent("ca.nordetia.mouvement");
        // Unique true marks a single-image move. Board callers pass a Rect's top as X and its left
        // as Y, because loadRessource stores the horizontal range in top and bottom.
        intent.putExtra("Unique", true);
        intent.putExtra("Image", image);
        intent.putExtra("X", x);
        intent.putExtra("Y", y);
        sendBroadcast(intent);
    }

    private void deplacerImage(int image, int x, int y, int xDest, int yDest, int duration, int delais) {
        Intent intent = new Intent("ca.nordetia.mouvement");
        // Duration and Delais are milliseconds; animationFin passes duration 0 when pasAnimation
        // is 1, and volons passes a 200 ms delay with no travel.
        intent.putExtra("Unique", true);
        intent.putExtra("Image", image);
        intent.putExtra("X", x);
        intent.putExtra("Y", y);
        intent.putExtra("XDest", xDest);
        intent.putExtra("YDest", yDest);
        intent.putExtra("Duration", duration);
        intent.putExtra("Delais", delais);
        sendBroadcast(intent);
    }

    private void deplacerImages(ArrayList<Integer> images, ArrayList<Integer> xs, ArrayList<Integer> ys) {
        Intent intent = new Intent("ca.nordetia.mouvement");
        intent.putExtra("Unique", false);
        // The lists are copied because updateRomi clears and refills the same lists right after
        // this call.
        intent.putIntegerArrayListExtra("Images", new ArrayList<>(images));
        intent.putIntegerArrayListExtra("Xs", new ArrayList<>(xs));
        intent.putIntegerArrayListExtra("Ys", new ArrayList<>(ys));
        sendBroadcast(intent);
    }

    private void enleveImage(final int no) {
        // nouveau passes -1 here to ask for every image to be removed at once.
        Intent intent = new Intent("ca.nordetia.enleve");
        intent.putExtra("Numero", no);
        sendBroadcast(intent);
    }

    private void resetTimer(boolean afficheSeulement) {
        Intent intent = new Intent("ca.nordetia.timer");
        // Affiche true is sent when a game is restored or dealt, false when the turn returns to
        // the player in a single-player game.
        intent.putExtra("Affiche", afficheSeulement);
        sendBroadcast(intent);
    }

    // Lit la prochaine valeur entière séparée par une virgule dans chaineTotal
    private int relire() {
        // Looks at no more than 13 characters from numBytes, takes the text before the first comma
        // and moves the cursor past it. Example: chaineTotal "12,7,..." with numBytes 0 returns 12
        // and sets numBytes to 3.
        int i=0, j = numBytes;
        String sousChamps;
        if (chaineTotal.length() < (j+13)) {
            sousChamps = chaineTotal.substring(j);
        } else {
            sousChamps = chaineTotal.substring(j,j+13);
        }
        int i1 = sousChamps.indexOf(',');
        // A comma at position 0 (an empty field) counts as a miss like no comma at all: the cursor
        // stays put, 0 is returned and fichierExiste drops, so every later read fails the same
        // way.
        if (i1 > 0) {
            sousChamps = sousChamps.substring(0,i1);
            numBytes = j+i1+1;
            // parseInt throws on non-numeric text; the exception is caught by recuperePartie,
            // which then sets fichierExiste to 0.
            i = Integer.parseInt(sousChamps);
        } else {
            fichierExiste--;
        }
        return i;
    }

    private void recuperePartie() {
        // Tries the serialized save first and falls back to the text save; after a successful read
        // the board is rebuilt, or a new game is dealt when the save is finished or a new game was
        // requested.
        fichierExiste = 0;
        SharedPreferences settings = getSharedPreferences("RomiPrefs", MODE_PRIVATE);

        try (InputStream in = openFileInput(Partie.SAUVEROMI_SER)) {
            // A missing file throws FileNotFoundException, which is an IOException, so control
            // falls through to the older text save below. A save that fails to read is closed.
            if (in !=null) {
                ObjectInputStream fileIn = new ObjectInputStream(in);
                // A stream holding something other than a Partie fails this cast with
                // ClassCastException, which neither catch below handles.
                partie = (Partie) fileIn.readObject();
                partie.updatePreferences(settings, getRomiString(27));
                resetTimer(true);
                // 2 marks a serialized restore; the block after the try treats 1 and 2 alike.
                fichierExiste = 2;
                fileIn.close();
                in.close();
            }
        } catch (IOException io) {
            io.printStackTrace();
            try {
                InputStream in = openFileInput(SAUVEROMI);
                if (in !=null) {
                    InputStreamReader tmp = new InputStreamReader(in);
                    chaineTotal = new BufferedReader(tmp).readLine();
                    in.close();
                    // A line shorter than 2000 characters starts fichierExiste at 0, a longer one
                    // at 1; each failed relire lowers it, and the check after parsing raises an
                    // exact 0 to 1.
                    if (chaineTotal.length()<2000) {   // 2000 comme seuil de validation
                        fichierExiste = 0;
                    } else {
                        fichierExiste = 1;
                    }
                    // The text save is deleted whether or not parsing succeeds, so it is read at
                    // most once.
                    File file = new File(getFilesDir().getAbsolutePath(),SAUVEROMI);
                    if (file.delete()) {
                        Log.i(LOG_NAME,"File deleted");
                    } else {
                        Log.e(LOG_NAME,"File deletion failed");
                    }
                    numBytes = 0;
                    partie = new Partie(settings, getRomiString(27));
                    // TempsRestant is taken from preferences and removed right after, so a stale
                    // value is not reused by a later restore.
                    partie.tempsRestant = settings.getInt("TempsRestant", -1);
                    resetTimer(true);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("TempsRestant");
                    editor.apply();

                    int i;
                    // Field order of the text save: four opening flags, commence, total, one value
                    // skipped in favour of TourAqui from preferences, 200 owner flags, 560 icons,
                    // 107 remaining-deck entries, 488 backup entries and one trailing value.
                    for (i=0; i<4; i++) {
                        partie.ouverte[i] = relire();
                    }
                    partie.commence = relire();
                    partie.total = relire();
                    partie.tourAqui = settings.getInt("TourAqui",0);
                    relire();
                    for (i=1; i<201; i++) {
                        partie.joueur[i] = relire();
                    }
                    for (i=1; i<561; i++) {
                        partie.icones[i] = relire();
                    }

                    for (i=1; i<108; i++) {
                        partie.numero[i] = relire();
                    }
                    for (i=1; i<489; i++) {
                        partie.backup[i] = relire();
                    }
                    relire();
                    // A parse that ran to the end with fichierExiste still at 0 is accepted as a
                    // text restore.
                    if (fichierExiste == 0) {
                        fichierExiste = 1;
                    }
                }
            } catch (Exception c) {
                // Any exception here, including a null line from an empty file, leaves
                // fichierExiste at 0, so no game is rebuilt below.
                fichierExiste = 0;
            }
        } catch (ClassNotFoundException c) {
            // Leaves fichierExiste at 0, so the rebuilding block below is skipped.
            Log.e(LOG_NAME, "Partie class not found");
            c.printStackTrace();
        }

        // Quand fichier détecté
        if (fichierExiste == 1 || fichierExiste == 2) {

            /*** Détection du jeu commencé ***/
            boolean jeuCommence = false;
            // Slots 1 to 200 are the board; 72 marks an empty board cell.
            int i = 1;
            // The game counts as started as soon as one board slot from 1 to 200 has a player and
            // an icon other than 72, an empty cell.
            while (i < 201) {
                if (partie.joueur[i] > 0) {
                    if (partie.icones[i] != 72) {
                        jeuCommence = true;
                        break;
                    }
                }
                i++;
            }
            // A save whose commence is 0 or more continues unless a new game was requested;
            // otherwise nouveau deals again and the backup is refreshed from the new icons.
            if ((partie.commence >= 0) && !Constantes.nouvellePartie) {
                if (jeuCommence) {
                    // The hourglass is shown only when the restored board already holds a card
                    // placed by a player.
                    afficherPige(Constantes.Pige.SABLIER, -1);
                }
            } else {
                nouveau(settings);
                System.arraycopy(partie.icones, 1, partie.backup, 1, 488);
                Constantes.nouvellePartie = false;
            }
            // Views of hand and board are rebuilt from scratch: 73 marks an empty hand slot and 72
            // an empty board cell, so only real cards get an image.
            for (i = 1; i < 273; i++) {
                iviewImage[i] = 0;
            }
            for (i=1; i<273; i++) {
                int k = partie.icones[i];
                if ((k != 73) && (k != 72)) {
                    // dest 279 makes trouveUneVue return whichever copy of the card's image is
                    // still free.
                    k = trouveUneVue(k,279);
                    iviewImage[k] = i;
                    deplacerImage(k, itemRect[i].top, itemRect[i].left);
                }
            }
            // updateRomi then redraws everything again, reassigning images with the hand offset
            // that applies to the current turn.
            updateRomi();
        }

        // The first-game flag is cleared only when a game was actually restored or dealt here.
        if ((fichierExiste == 1 || fichierExiste == 2) && Constantes.premierePartie) {
            Constantes.premierePartie = false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("PremierePartie", false);
            editor.apply();
        }
    }

    private void loadRessource() {
        // Builds itemRect with transposed axes: top and bottom hold the horizontal range and left
        // and right the vertical one, which is why drawing code passes top as X and
        // localiseElement compares the touch x against top and bottom.
        int j, k = 0;
        int[] jeu_py = new int[26];
        // The draw pile is 72 units wide scaled by Constantes.fraction.
        int PIGE_LARG = (int) (72 * Constantes.fraction);

        jeu_py[25] = Constantes.screenWidth;                   /** C'est à cet endroit que les tables sont faites **/
        for (int i = 1; i < 25; i++) {
            // Column i of the board starts 50 scaled units after column i - 1; column 25 alone is
            // set to the screen width, which pushes that column's cells to the right edge.
            jeu_py[i] = Constantes.GAUCHE_JEU + Math.round(((i - 1) * 50 + 1) * Constantes.fraction);
        }
        // All 301 rectangles are created even where unused; itemRect[0] is later reused by
        // animDeplace as the start point of an animation.
        for (int i=0; i<301; i++) {
            itemRect[i] = new Rect(0,0,0,0);
        }
        itemRect[279].left = Constantes.PIGE_Y;
        itemRect[279].right = Constantes.PIGE_HAUT + Constantes.PIGE_Y;
        itemRect[279].top = Constantes.PIGE_X;
        itemRect[279].bottom = Constantes.PIGE_X + PIGE_LARG;
        // Board slot k = (row - 1) * 25 + column for rows 1 to 8 and columns 1 to 25. Example:
        // slot 27 is row 2, column 2, and slots 25, 50, ..., 200 form the last column.
        for (j = 1; j < 9; j++) {                               // Les tables
            for (int i = 1; i <= 25; i++) {
                k++;
                itemRect[k].top = jeu_py[i] - Math.round(2 * Constantes.fraction);
                itemRect[k].left = Constantes.HAUT_JEU + Math.round(((j - 1) * 55 - 4) * Constantes.fraction);
                itemRect[k].bottom = itemRect[k].top + Constantes.CARTE_H;
                itemRect[k].right = itemRect[k].left + Constantes.CARTE_V;
            }
        }
        // Hand slots 201 to 272 are four rows of 18: 201 to 218, 219 to 236, 237 to 254 and 255 to
        // 272, each row 56 scaled units below the previous one.
        for (j = 0; j < 4; j++) {   // Les 4 palettes
            int dy = Constantes.GAUCHE_JEU + (int) (((j-9)*3 + 4) * Constantes.fraction);
            for (int i = 1; i < 19; i++) {
                k++;
                itemRect[k].top = jeu_py[i] - dy;
                itemRect[k].left = Constantes.HAUT_PALETTE + Math.round((j * 56 + 7) * Constantes.fraction);
                itemRect[k].bottom = itemRect[k].top + Constantes.CARTE_H;
                itemRect[k].right = itemRect[k].left + Constantes.CARTE_V;
            }
        }
    }

    /**
	 * execute l'element sur lequel on a clique
	 */
	private int executeRect(int position, int finale)
	{
  		// Applies a touch on slot position: board slots go through script1, hand slots through
  		// script2. On a tap on a card that is already selected it then chooses a destination
  		// itself and moves the card there; the result is always position, returned through
  		// localiseRectFin.
  		int k=0, nombre, i, kk, kkk, kk1;
  		int flgDouble, flgDeuxieme, flgDeplace, leFlg, ok;

  		if (position<201)
		{
  			script1(position);
			// Any board cell owned by the current player (flag 1) means cards were laid this turn,
			// so cells marked -1 by the computer turns are reset to 0 and the hourglass is shown.
			for (flgDouble=0,k=1;k<201;k++)
				if (partie.joueur[k]==1) flgDouble=1;
			if (flgDouble!=0)
			{ for (k=1;k<201;k++)if (partie.joueur[k]==-1)partie.joueur[k]=0; 
				afficherPige(Constantes.Pige.SABLIER, -1);
			}
			else afficherMessage(AVOUS);
		}
		else if (position<273) { afficherMessage(AVOUS);script2(position);}
		else if (finale!=0) afficherMessage(AVOUS);
		// With a pending selection, nombre counts the consecutive selected (negative) cards
		// starting at the selection's first slot k.
		nombre=0;
		if (ancien!=0)
		{ if (ancien<0) k=-ancien;
			else k=ancien;
			// nombre de cartes selectionnees a partir de k
			for (;partie.icones[k+nombre]<0;nombre++);
		}
		// Only a tap whose target is one of the selected cards continues; a drag or a tap
		// elsewhere ends through localiseRectFin.
		if (controlClick==0) return localiseRectFin(position);
		if (ancien==0) return localiseRectFin(position);
		flgDouble=0;
		if (ancien<0)
		{ for (kkk=k;partie.icones[kkk]<0;kkk++) if (kkk==position) flgDouble=1;}
		else if (k==position) flgDouble=1;
		if (flgDouble==0) return localiseRectFin(position);
		leFlg=0;
		// First choice: append the selection to the right of the cell the last card went to. The
		// run that ends at dernierMove is gathered back to an empty cell or a row boundary, then
		// the selected values are added to it.
		if (dernierMove!=0)
		{ if (partie.icones[dernierMove]!=72)
			{ kkk=dernierMove;
				kk=0;
				// Walking back stops at an empty cell or at a slot that is a multiple of 25, so
				// the gathered run never spans two rows.
				while (kkk>0&&(kkk%25!=0)&&(partie.icones[kkk]!=72)) { kk++;kkk--;}
				kk1=0;
				while (kkk<dernierMove)
				{ serie[kk1++]=partie.icones[++kkk]; }
				kkk=k;
				i=2;
				flgDeplace=0;
				// Each appended card needs its target cell to be empty and not at column 25; any
				// blocked cell sets flgDeplace and cancels the append.
				while (partie.icones[kkk]<0)
				{ serie[kk1++]=-partie.icones[kkk++];
					if (((dernierMove+i-1)%25)==0) flgDeplace=1;
					if (partie.icones[dernierMove+i-1]!=72) flgDeplace=1;
					i++;
				}
				// When the cell after the appended cards is occupied, it must continue the run
				// with the next value and the cell after it with the one after, or the append is
				// refused.
				if ((partie.icones[dernierMove+i-1]!=72)&&(flgDeplace==0))
				{ if (partie.icones[dernierMove+i-1]!=(serie[kk1-1]+1)) flgDeplace=1;
					if (partie.icones[dernierMove+i]!=72)
						if (partie.icones[dernierMove+i]!=(serie[kk1-1]+2)) flgDeplace=1;
				}
				// leFlg stays 1 only when the gathered run plus selection passes checkv and all
				// target cells were usable.
				if (checkv(serie,kk1)>0)
				{ if (flgDeplace!=0) leFlg=0;else leFlg=1;}
			}
		}
		if (leFlg==0)
		{ dernierMove=-partie.icones[k];
			if (ancien<0)
			{ if ((dernierMove%14)==(-partie.icones[k+1]%14)) ok=1;else ok=0;
			}
			else if (k<201)
			{ if (k%25<14) ok=1;else ok=0;}
			else ok=0;
			if (ok==0)
			{ kk=dernierMove%14;
				// Home cell is rank + suit * 50, so each suit owns a band of two rows. Example:
				// value 17 (suit 1, rank 3) gives 3 + 50 = 53, row 3 column 3.
				kkk=kk+(dernierMove/14)*50;
				flgDouble=0;
				flgDeuxieme=0;
				// Before the player has opened, the home cell must have room: 5 cells for ranks up
				// to 5, 4 for ranks 6 to 8, 3 above; otherwise the cell one row lower is used
				// instead.
				if (!partie.estOuvert())
				{ nombre=5;if (kk>5) nombre=4;if (kk>8) nombre=3;
					for (i=0;i<nombre&&partie.icones[kkk+i]==72;i++);
					if (i<nombre) { kkk+=25;flgDouble=1;flgDeuxieme=1;}
				}
				// When the cell a row below is empty and the cell before it holds value - 1, the
				// card joins that run on the lower row.
				if ((flgDeuxieme==0)&&(partie.icones[kkk+25]==72))
				   if (partie.icones[kkk+24]==(dernierMove-1)){flgDeuxieme=0;kkk+=25;}
				while (flgDeuxieme==0)
				{ leFlg=0;
					// Checks nombre free cells and that any card right after continues the run
					// without ending in a same-rank pair, and likewise for the cells before.
					for (i=0;i<nombre&&partie.icones[kkk+i]==72;i++);
					if (i==nombre)
					{ if (partie.icones[kkk+i]!=72)
						{ if (partie.icones[kkk+i]!=dernierMove+i) leFlg=1;
							if (partie.icones[kkk+i+1]!=72)
							  if ((partie.icones[kkk+i+1]%14)==(partie.icones[kkk+i]%14)) leFlg=1;
						}
						if (partie.icones[kkk-1]!=72)
						{ if (partie.icones[kkk-1]!=dernierMove-1) leFlg=1;
							if (partie.icones[kkk-2]!=72)
							  if ((partie.icones[kkk-1]%14)==(partie.icones[kkk-2]%14)) leFlg=1;
						}
					}
					else leFlg=1;
					// The cell before the free span becomes dernierMove, so the increment below
					// lands on the span's first cell.
					if (leFlg==0) {dernierMove=kkk-1;leFlg=1;break;}
					// A second failed try ends the loop and leaves the choice to cherchePlace.
					if (flgDouble++!=0){leFlg=0;break;}
					if (flgDeuxieme==0) kkk+=25;
					else
					{ if (kkk<=25) {leFlg=0;break;}
						kkk-=25;
					}
				}
				if (leFlg==0)
				{ dernierMove=cherchePlace(dernierMove,nombre+2,ok,-1);
					if (dernierMove==0)return localiseRectFin(position);
				}
			}
			else dernierMove=cherchePlace(dernierMove, 6,ok,0);
			// cherchePlace returns the first usable cell; decrementing compensates for the
			// increment just below.
			if (leFlg==0) dernierMove--;
		}
		// A card from the hand (k at least 201) is marked as the current player's (flag 1) and
		// leaves an empty hand slot (73); a board card keeps its owner flag and leaves an empty
		// cell (72).
		flgDeplace=k>=201?1:0;
		dernierMove++;
		i=partie.icones[k];
		if (i<0) i=-i;
		if (flgDeplace!=0)
		{ partie.joueur[dernierMove]=1;
			dessine(k,73);
		}
		else
		{ partie.joueur[dernierMove]=partie.joueur[k];
			partie.joueur[k]=0;
  			dessine(k,72);
		}
		dessine(dernierMove,i);
		k++;
		// Cells marked -1 are reset once the player lays a card from the hand.
		if (flgDeplace!=0) for (i=1;i<201;i++)if (partie.joueur[i]==-1)partie.joueur[i]=0;
		// A single board card that left a hole between two cards of its own rank: the group is
		// closed up by pulling the right neighbour left when the group continues on the left, or
		// the left neighbour right when it continues on the right.
		if (nombre==1&&flgDeplace==0)
		{ leFlg=0;
			if (partie.icones[k]==72) leFlg=1;
			if ((partie.icones[k]%14)!=(partie.icones[dernierMove]%14)) leFlg=1;
			if (partie.icones[k-2]==72) leFlg=1;
			if ((partie.icones[k-2]%14)!=(partie.icones[dernierMove]%14)) leFlg=1;
			if (leFlg==0&&(partie.icones[k-3]%14)==(partie.icones[dernierMove]%14)&&partie.icones[k-3]!=72)
			{ kk=partie.icones[k];
				kkk=partie.joueur[k];
				animDeplace(k-1,kk,k,72);
				partie.joueur[k-1]=kkk;
				leFlg=1;
			}
			if (leFlg==0&&(partie.icones[k+1]%14)==(partie.icones[dernierMove]%14)&&partie.icones[k+1]!=72)
			{ kk=k-2;
				k=partie.icones[kk];
				kkk=partie.joueur[kk];
				animDeplace(kk+1,k,kk,72);
				partie.joueur[kk+1]=kkk;
			}
		}
  		joueSon(Constantes.Son.DEPOSER);
  		// Before the opening, every successful placement rechecks whether this turn's cards now
  		// reach the opening total.
  		if (!partie.estOuvert()) checkTotal25();
  		ancien=0;
  		return localiseRectFin(position);
	}

	/**
	 * Inverse l'etat d'une carte (en HIGHLIGHT)
	 */
	private void InvertIcon(int item)
	{
		int i;
		boolean flg;
		
	// Toggles the highlight of slot item: a positive icon gets a free overlay from 112 to 159 and
	// is negated, a negative icon is made positive and its overlay removed. Slots outside 1 to 272
	// and empty hand slots (73) are ignored; an empty board cell only has its owner flag cleared.
	if (item<273)
	{ if (item>=1)
	{ if (partie.icones[item]>0)flg=true;else {flg=false;partie.icones[item]=-partie.icones[item];}
		i=partie.icones[item];
		if (i==72)partie.joueur[item]=0;
  		else if (i!=73)
  		{ if (!flg)
  			{ for (i=112;i<160;i++)
  				if (iviewImage[i]==item)
				{ enleveImage(i);
						iviewImage[i]=0;
						return;
				}
				return;
  			}
  			// Takes the first free overlay image; the sign of icones is what records the
  			// selection, the overlay only shows it.
  			for (i=112;(i<160)&&(iviewImage[i]!=0);i++);
  			int x =itemRect[item].top;
  			int y =itemRect[item].left;
  			deplacerImage( i, x, y);
  			iviewImage[i]=item;partie.icones[item]=-partie.icones[item];
  		}
  	}
	}
	}

  /**
	 * Donne item sous le rect demande
	 */
	private int localiseElement(Point ptx)
	{
		int i, item;
		// Hit test with the transposed rectangles: x here is the touch y and y the touch x, each
		// with a tolerance of 7 pixels.
		final int DEL_X = 7;
		int y,x;
		y=java.lang.Math.round(ptx.x);
	    x=java.lang.Math.round(ptx.y);
		if (x<(itemRect[1].left-DEL_X))return 0;
		for (i=1;i<201;i++)
		{
		   // A touch below a row's bottom edge skips the remaining 24 cells of that row in one
		   // step.
		   if (x > itemRect[i].right + DEL_X) {i+=24; continue;}
		   if (!(y <=itemRect[i].bottom + DEL_X)) continue;
		   // Column 25 cells return 0 so nothing can be dropped in the separator column.
		   if (i%25==0)
		     return 0;
		   return i;
		}
		if (x < itemRect[201].left - DEL_X) return 0;
		for (item=201;item<273;item++)
		{
		   // Hand rows are 18 wide, so the skip is 17; past the last row or above the next row's
		   // edge the search ends.
		   if (x>itemRect[item].right + DEL_X) { item+=17; if (item>=273 || x<itemRect[item].left - DEL_X) break; continue;}
		   if (!(y <=itemRect[item].bottom + DEL_X)) continue;
		   if (y<itemRect[item].top - DEL_X) return 0;
		   return item;
		}
		// The draw pile, slot 279, is tested last and only when neither the board nor the hand
		// matched.
		if (y >= itemRect[279].top && y <= itemRect[279].bottom)
		{
		   if (x <= itemRect[279].right && x >= itemRect[279].left)
		      return (279);
		}
		return 0;
	}

 /**
	  * selectionne une vue pour la carte et la place sur l'item de reception
	  */
	private int selectLaVue(int iteme, int rectCarteClique , int reception)
	{
		int item;
		// Drops the touched-card marker (image 112) before showing the card's image on the
		// reception slot.
		enleveImage(112);
		iviewImage[112]=0;
		item=trouveUneVue( iteme,  rectCarteClique);
		deplacerImage(item, itemRect[reception].top, itemRect[reception].left);
		iviewImage[item]=reception;
		return item;
	}

 /**
	 * Commence la selection de la carte touchee
	 */
	private int toucheCommence()
	{
		// Refuses to start while no game exists, while a turn is being resolved or while a touch
		// is already running; returns the touched slot, or 0.
		if ((partie==null)||(informations!=0)||(carteClique!=0)) return 0;
		nombreDeplaces=0;
		if (deplacements!=0)deplacements=0;
		// A previous failed check left highlighted cells; they are unhighlighted before a new
		// touch begins.
		if (selection!=0)
		{ selection=0;
			for (int i=1;i<201;i++)
			  if (partie.icones[i]<0) InvertIcon(i);
		}
		int item, flag;
		flag=1;
		item=localiseElement(pointInitial);
		if (item>0 && item<273)
		{
			// Empty hand slots (73) and empty board cells (72) cannot be picked up.
			if (partie.icones[item] == 73) flag=0;
			if (partie.icones[item]== 72) flag=0;
		}
		else flag=0;
		if (flag!=0)
		{
			carteClique = item;
			deplacerImage( 112, itemRect[carteClique].top, itemRect[carteClique].left); 
		}
		else carteClique = 0;
		controlClick=1;
		return carteClique;
	}

    /**
	 * Verifie si la main du joueur est vide pour terminer la partie
	 */
	private int localiseRectFin(int position)
	{

		boolean b = true;
		// While a selection is still pending the player is asked to pick a destination, and the
		// end-of-game check is skipped.
		if (ancien != 0){ afficherMessage(CLICKDEST); return position;}
		for (int i = 201; i < 273; i++)
		   if (partie.icones[i] != 73) {b = false; break;}
		// An empty hand ends the game only when the board is fully valid and commence is positive.
		if (b)
		  if (verifieFini() != 0)
		    if (partie.commence > 0) fini();
		return position;
	}

	/**
	 * Joue un son, diffuse aux recepteurs du son
	 */
	private void joueSon(Constantes.Son mot)
	{
		// The sound is chosen by the receiver from the Son value; nothing is played here.
		Intent i = new Intent("ca.nordetia.son");
		i.putExtra("Son", mot);
		sendBroadcast(i);
	}
	
	/**
	 * Redessine le tableau, avec ou sans changement
	 */
	private void updateRomi()
	{
		int x, y;
	    int effet;
	    int decal;
	    ArrayList<Integer> images = new ArrayList<>();
	    ArrayList<Integer> xs = new ArrayList<>();
	    ArrayList<Integer> ys = new ArrayList<>();

	// Rebuilds every card image from icones: clears the whole table, including the highlight
	// images 112 to 159, then gives each card its first free copy, or the second copy (value + 56)
	// when the first is already taken.
	for (x=1;x<160;x++)
	   iviewImage[x] = 0;  // reset de la liste des images sur place
	for (y=1;y<201;y++)
	{ effet = partie.icones[y]; if ((effet==73)||(effet==72)) continue;
		if (effet<0) effet=-effet;
		// The joker is drawn with image 14, the value no card uses because each suit skips one
		// number.
		if (effet==FRIME) effet=14;
		// une carte deja placee utilise la seconde image
    	if (iviewImage[effet]!=0) effet+=56;
    	iviewImage[effet]=y;
		images.add(effet);
		xs.add(itemRect[y].top);
		ys.add(itemRect[y].left);
    }
	deplacerImages(images, xs, ys);
	images.clear();
	xs.clear();
	ys.clear();
	decal=0;
    // While a computer plays in a single-player game, the hand shown is the player's copy at
    // offset 288, so the computer's cards in 201 to 272 never get images.
    if (Macintosh!=0&&partie.commence>=0) decal=288;
    if (partie.estMultiJoueurs()) decal=0;
	for (y=201;y<273;y++)
	{ effet = partie.icones[y + decal];
	  if (effet == 73 || effet == 72) continue;
	  if (effet<0) effet=-effet;
	  if (effet==FRIME)effet=14;
	  if (iviewImage[effet]!=0) effet+=56;
	  iviewImage[effet]=y;
	  images.add(effet);
	  xs.add(itemRect[y].top);
	  ys.add(itemRect[y].left);
	}
	deplacerImages(images, xs, ys);
	// Images not assigned in this pass are removed, which also drops every selection overlay.
	for (x = 1; x < 160; x++)
		if(iviewImage[x] == 0) enleveImage(x);
	  afficherCartesRestantes(partie.total, -1);
  }

  
  /**
   * le fond de pige et Mac
   */

  private void dessineMac()
  {
	// The draw pile is shown first; in a single-player game, a computer's turn also shows its
	// marker, numbered 0 when there is only one computer.
	afficherPige(Constantes.Pige.PIGE, -1);
	if (!partie.estMultiJoueurs())
	{
		final int i = partie.getNumeroDuJoueur();
		if (i != 0)
		{
			int ii = (partie.joueurs == 1) ? 0 : i;
			afficherPige(Constantes.Pige.MAC, ii);
		}
	}
  }

  /**
   * Synchronise par lap le thread, utilisé pour créer des délais courts dans le processus du MAC
   */
 
  private void sleep(int x)
  {
	  // Waits at least x ms by repeated 25 ms sleeps; an interrupt is swallowed and waiting goes
	  // on, and x of 0 still sleeps once.
	  final long temps = SystemClock.uptimeMillis();
	  do
	     try {
	        Thread.sleep(25);
	     } catch (InterruptedException e) { }
	  while (SystemClock.uptimeMillis() < (temps + x));
  }

  /**
   * permet au MAC de jouer son tour comme l'humain
   */

  private void passeAuMac()
  {
    // Runs on a Timer thread (simuleJoueurs). Stores the hand just played, then lets each
    // following computer-controlled player take a turn in the shared slots 201 to 272, and finally
    // puts back the hand of the player whose turn comes next.
    int b, i;
    int moi;
    int numeroJoueur;
    final int tour=partie.tourAqui;
    // mode multi-joueurs
    if (partie.estMultiJoueurs())
    {
    	final int joueurPrec = partie.getNumeroDuJoueur();
    	if (joueurPrec == 0) {                 // Quand le tour etait celui de l'humain
    		for (b=201;b<273;b++)
    		{ if (partie.icones[b]<0) InvertIcon(b);
    		  partie.icones[b+288]=partie.icones[b];
    		}
    	} else {                        // Quand le tour etait celui d'un MAC
    		final int mac_offset = joueurPrec*72;
    		for (b=201;b<273;b++)
		    { if (partie.icones[b]<0) InvertIcon(b);
    		  partie.icones[b+mac_offset] = partie.icones[b];
    		}
    	}
    }
    // Traitement de la partie qui comprend le tour du 1er Mac ou des Macs
    moi=0;
    // Advancing tourAqui selects the next player; the loop runs only while that player is
    // computer-controlled.
    partie.tourAqui++;
    numeroJoueur = partie.getNumeroDuJoueur();
    Macintosh = numeroJoueur;
    while (Macintosh != 0 && partie.estRomi(Macintosh-1))
    {
        delaisCumul=0;
        i = partie.getNumeroDuJoueur();
        if (partie.joueurs == 1) i = 0;
        afficherPige(Constantes.Pige.MAC, i);
        // b is the stored-hand offset of the computer about to play.
        b= numeroJoueur*72;
        ancien=0;
        // on decale les cartes (En 201-272) du MAC
        for (i=201;i<273;i++)
        {
           // Except on the first pass of a multiplayer round (already stored above), the outgoing
           // hand is saved: after the player the human's copy at 288, otherwise the previous
           // computer's slot. Example: numeroJoueur 2 stores into 273 to 344 and loads 345 to 416.
           if (!(partie.estMultiJoueurs()) || (partie.tourAqui != tour+1))
           { if (partie.icones[i]<0) InvertIcon(i);
             if (numeroJoueur == 1) partie.icones[i+288] = partie.icones[i];
             else partie.icones[i+b-72] = partie.icones[i];
           }
           partie.icones[i]=partie.icones[i+b];
        }
      // Pauses are divided by Constantes.rapide, so higher values speed up the computer turns.
      sleep(200 / Constantes.rapide);
      // jouer returns 1 after laying cards, -1 when the hand emptied (fini already ran), 0 when
      // nothing was possible.
      b= jouer();
      if (b!=0)
      { afficherMessage(MACJOUE, Macintosh);}
      // A negative commence means the game ended during this turn: the hand area is emptied, the
      // board redrawn and the turn advanced before leaving.
      if (partie.commence < 0)
      {
        sleep(1000);
        for (i = 201;i<273;i++) partie.icones[i]=73;
        informations=0;sleep(100);
        updateRomi();
        afficherMessage(FINI);
        partie.tourAqui++;
        return;
      }
      
      if (b == 0)
      {
        // piger returns 0 when the deck is empty; the loop ends with touches re-enabled.
        if (piger(9)==0) {informations=0;return;}
        macPige=1;
      }
      else {macPige = 0;moi++;}
      if (macPige!=0)
 	  {  i=partie.getNumeroDuJoueur();
 	     if (partie.joueurs == 1) i = 0;
 	     afficherPige(Constantes.Pige.MAC, i);
 	     sleep(300 / Constantes.rapide);
 	     afficherPige(Constantes.Pige.PIGE, -1);
         sleep(10);
         afficherPige(Constantes.Pige.PIGE, 1);
         sleep(300 / Constantes.rapide);
         afficherPige(Constantes.Pige.PIGE, -1);
         afficherCartesRestantes(partie.total, -1);
         sleep(600 / Constantes.rapide);
  	  }
      else
        {
  		  afficherPige(Constantes.Pige.PIGE, -1);
  		  sleep(1000 / Constantes.rapide);
        }
      // tourAqui advances after every computer turn, so the loop reaches the next player in order.
      partie.tourAqui++;             // le tour passe au MAC suivant ou au joueur
      numeroJoueur = partie.getNumeroDuJoueur();
      Macintosh = numeroJoueur;
    }

	// remaniement des cartes au retour au joueur
    if (!partie.estMultiJoueurs())
    { b=partie.joueurs*72;
      for (i=201;i<273;i++)
    	{
    	  partie.icones[i+b] = partie.icones[i];
    	  partie.icones[i] = partie.icones[i+288];
    	}
      // Every occupied board cell gets owner flag -1; executeRect and touchesEnded reset those
      // flags to 0 when the player moves a card.
      for (i=1;i<201;i++) if (partie.joueur[i]!=0) partie.joueur[i]=-1;
    }
    else   // même principe mais avec N joueurs...
    {
    	final int joueurPrec = partie.getNumeroDuJoueurPrecedent();
    	b=joueurPrec*72;
      	if (numeroJoueur == 0)    // Si c'est au tour du joueur...
      	 { for (i=201;i<273;i++){
      		   // When tourAqui advanced only once, the next player is not a computer and the
      		   // outgoing hand was already stored at the top.
      		   if (partie.tourAqui!=tour+1) partie.icones[i+b]=partie.icones[i];
      		   partie.icones[i]=partie.icones[i+288];
      		}
      	 }
         else
      	 {
         	int tt = numeroJoueur * 72;
      		for (i=201;i<273;i++){
   		       if (partie.tourAqui!=tour+1) partie.icones[i+b]=partie.icones[i];
      		   partie.icones[i]=partie.icones[i+tt];
      		}
         }
         if (partie.tourAqui!=tour+1)
         {
        	for (i=1;i<201;i++) if (partie.joueur[i]!=0) partie.joueur[i]=-1;
         }
    }
    // si mode autoBalais est actif
    if (partie.estMultiJoueurs() || moi >0)
    if (Constantes.autoBalais) ordreJeu();
    if (Constantes.autoSuites) ordre();
    if (partie.estMultiJoueurs() || moi >0 || Constantes.autoSuites) updateRomi();
    afficherPige(Constantes.Pige.PIGE, -1);
    afficherCartesRestantes(partie.total, -1);
    if (partie.estMultiJoueurs())
      afficherSuivant( numeroJoueur);
    else resetTimer(false);
    // Touches are re-enabled, macPige cleared and a snapshot taken, so a later restore goes back
    // to this point.
    informations=0;macPige=0;sauve();
  }

	private void nouveau(){
		// Deals a new game using the game preferences.
		SharedPreferences settings = getSharedPreferences(
				"RomiPrefs", MODE_PRIVATE);
		nouveau(settings);
		
	}

	/**
	 * Nouveau jeu. Cette fonction crée le jeu initial et le dessine à l'écran.
	 */
	private void nouveau(SharedPreferences settings) {

		afficherPige(Constantes.Pige.PIGE, -1);

		// The new Partie replaces the previous one completely; images are rebuilt below.
		partie = new Partie(settings, getRomiString(27));

		// k is the index offset of the second deck: 52 without jokers, 53 with one joker ahead of
		// it.
		int k = partie.pasJoker() ? 52 : 53;

		Macintosh = 0;
		
		informations = 0;

		// initialise l'etat de l'offre des cartes.
		for (int i = 1; i <= 160; i++)
			iviewImage[i] = 0;

		enleveImage(-1); // enleve tout

		int j = 0;

		// Card values are assigned per suit with one number skipped after each 13, giving 1 to 13,
		// 15 to 27, 29 to 41 and 43 to 55, so value % 14 is the rank and value / 14 the suit.
		// Example: i = 14 gets 15, rank 1 of suit 1.
		for (int i = 1; i < 53; i++) {
			int num = ++j;
			partie.numero[i] = num;
			partie.numero[i + k] = num;
			// saute un numero entre deux couleurs
			if (i % 13 == 0)
				num = ++j;
		}

		// ajoute le joker
		if (k == 52) {
			// Without jokers the deck has 104 values in numero[1..104].
			partie.numero[105] = 0;
			partie.numero[106] = 0;
			partie.numero[107] = 0;
			partie.total = 104;
		} else {
			// With jokers numero[53] and numero[106] hold FRIME and the second deck sits in 54 to
			// 105, 106 values in all.
			partie.numero[53] = FRIME;
			partie.numero[106] = FRIME;
			partie.numero[107] = 0;
			partie.total = 106;
		}

		for (int i = 1; i < 201; i++)
			partie.joueur[i] = 0;

		// Recopie la serie...
		System.arraycopy(partie.numero, 1, serie, 1, partie.total);

		int ilimit = partie.total;

		// calcul une nouvelle serie...
		int i;
		// total / 2 swaps of two random positions from 1 to total (52 or 53 swaps).
		for (i = 1; i <= partie.total / 2; i++) {
			k = rand() % ilimit + 1;
			j = rand() % ilimit + 1;
			int ip = serie[k];
			serie[k] = serie[j];
			serie[j] = ip;
		}

		// recopie la nouvelle serie...
		System.arraycopy(serie, 1, partie.numero, 1, partie.total);
		int ip;
		// Efface tous les icones de Romi...
		for (i = 1; i < 201; i++)
			partie.icones[i] = 72;

		// Efface tous les icones des joueurs...
		for (i = 0; i < 72; i++) {
			partie.icones[i + 201] = 73;
			partie.icones[i + 201 + 288] = 73; // pour le stats...
			partie.icones[i + 201 + 72] = 73;
			partie.icones[i + 201 + 72 + 72] = 73;
			partie.icones[i + 201 + 72 + 72 + 72] = 73;
		}

		// Each player receives 14 cards.
		ip = 14;

		// Donne deux fois 7 cartes à chaque joueur + partenaire...
		for (i = 0; i < ip; i++) {
			serie[i] = tirage();
			for (j = 1, k = 72; j <= partie.joueurs; j++, k += 72)
				partie.icones[i + 201 + k] = tirage();
		}

		// Classe la serie...
		for (i = 0; i < ip; i++) {
			int min = serie[i];
			k = i;
			for (j = i + 1; j < ip; j++)
				if (serie[j] < min) {
					min = serie[j];
					k = j;
				}
			serie[k] = serie[i];
			serie[i] = min;
		}

		// Recopie la serie dans la main de Romi
		for (i = 0; i < ip; i++) {
			partie.icones[i + 201] = serie[i];
			// The copy at offset 288 is the turn-start hand that automatique, efface and
			// touchesEnded compare against to see whether anything was played.
			partie.icones[i + 201 + 288] = serie[i]; // pour le stats....
		}

		// Au besoin, range les cartes...
		if (Constantes.autoSuites)
			ordre();

		updateRomi();

		afficherCartesRestantes(partie.total, -1);
		sauve();

		// The serialized save is written right after dealing, so a restart resumes this deal.
		partie.sauver(this);
		afficherMessage(AVOUS);
		// dernierMove 0 stops executeRect from appending to a run of the previous game.
		dernierMove = 0;

	} // nouveau

	/**
	 * Enleve la carte a la position donnee.
	 * @return	Numero de la vue liberee
	 */
	private int effaceVue(int no) {

		// The image is found from the card value before the slot is cleared, since trouveUneVue
		// matches on the slot the image shows.
		int value = partie.icones[no];
		value = trouveUneVue(value, no);

		partie.icones[no] = 72;

		enleveImage(value);
		iviewImage[value] = 0;
		return value;

	}

	private void animationFin(int no, int dest) {
		// Cette fonction dessine et effectue une animation jusqu'à la destination

		int x, y, xd, yd, stime;
		double duree = 0;

		// The start point is whatever the caller stored in itemRect[0] just before.
		x = itemRect[0].top; // position de départ
		y = itemRect[0].left;

		xd = itemRect[dest].top; // position d'arrivée
		yd = itemRect[dest].left;

		iviewImage[no] = dest;

		// Duration is the travel distance over the screen width, clamped to 0.3 to 1 s, then
		// divided by rapide. Example: half a screen width gives 0.5, which is 500 ms at rapide 1.
		duree = Math.sqrt(Math.pow((xd - x), 2)
				+ Math.pow((yd - y), 2)) / Constantes.screenWidth;
		if (duree > 1) duree = 1;
		if (duree < .3f) duree = .3f;
		if (pasAnimation == 1) {
			deplacerImage(no, x, y, xd, yd, 0, 0);
			delaisCumul = 0;
		} else {
			delaisCumul = (int) (duree * 1000 / Constantes.rapide);
			stime = delaisCumul;
			deplacerImage(no, x, y, xd, yd, stime, 0);
			// Blocks the calling thread for the whole animation, so consecutive computer moves
			// appear one after another.
			sleep(stime);
		}

	}

	/*
	 * Trouve la vue associee a une carte pour une position donnee.
	 */
	private int trouveUneVue(int no, int dest) {

		// Chooses which of the two images of a card value to use. The joker maps to 14 and a
		// negative (selected) value to its absolute value.
		int j = no;
		if (no < 0)
			j = -no;
		if (j == FRIME)
			j = 14;

		// Coming from the pile, any free copy is taken: the first when free, otherwise the second.
		if (dest == 279) { // Cherche une vue libre...
			if (iviewImage[j] == 0)
				return j;
			if (iviewImage[j + 56] == 0) {
				j += 56;
				return j;
			}
		}

		// Otherwise the copy already showing dest wins; failing that the second copy is used when
		// the first is busy. Example: value 17 with image 17 on slot 30: dest 30 gives 17, dest 40
		// gives 73.
		if (iviewImage[j] != dest) {
			if (iviewImage[j + 56] == dest)
				j = j + 56;
			else if (iviewImage[j] != 0)
				j = j + 56;
		}
		return j;

	}

	/**
	 * Fixe la valeur d'une position et la dessine.
	 * 
	 * @param ne	Position
	 * @param i	Valeur
	 */
	private void dessin( int ne, int i) {

		// Stores the value and draws it; dessineItemes writes the absolute value again.
		partie.icones[ne] = i;

		dessineItemes( i, ne);

	}

	/**
	 * Plus simple, dessine juste
	 * 
	 * @param no
	 * @param dest
	 */
	private void dessineItemes(int no, int dest) {

		// Always stores the absolute value, which clears a selection mark; the image is moved only
		// outside pasDessin mode and for real cards.
		int j = no;
		if (no < 0)
			j = -j;
		partie.icones[dest] = j;
		if (pasDessin == 0 && j != 72 && j != 73) {
			int vue = trouveUneVue(j, dest);
			deplacerImage(vue, itemRect[dest].top, itemRect[dest].left);
			iviewImage[ vue ] = dest;
		}

	}

	/**
	 * Cette fonction effectue une translation physique
	 * 
	 * @param move
	 */
	private void animDeplacements(int no, int nombre, int dest, int move) {

		// Moves nombre cards starting at slot no. A nonzero move shifts each card by move slots,
		// last card first so none overwrites another; move 0 relocates them to dernierMove + 1
		// onward, so callers set dernierMove to the target minus one beforehand.
		int icone = 0;
		int[] aLocation = new int[14];
		int stop = nombre;

		// dernierMove now points at the first destination cell.
		dernierMove++;

		// dest nonzero means the cards come from the hand, so their old slots become 73 and the
		// new cells get owner flag 1; otherwise the old cells become 72 and keep their owner flag.
		icone = (dest != 0) ? 73 : 72;

		if (move != 0) {
			for (int j = nombre - 1; j >= 0; j--) {
				icone = partie.icones[no + j];
				if (icone < 0)
					icone = -icone;
				partie.joueur[no + j + move] = partie.joueur[no + j];
				animDeplace( no + j + move, icone, no + j, 0);
			}
		} else {

			for (int i = 0; i < stop; i++) {

				// Values are saved first because dessine below clears the source slots.
				aLocation[i] = partie.icones[no + i];
				if (aLocation[i] < 0)
					aLocation[i] = -aLocation[i];

				if (dest != 0) {
					partie.joueur[dernierMove + i] = 1;

				}
				else {
					partie.joueur[ dernierMove + i ] = partie.joueur[ no + i ];
					partie.joueur[ no + i ] = 0;
				}
				
				dessine( no + i, icone);

				if (aLocation[i] != 72) {
					animDeplace( dernierMove + i, aLocation[i], no + i, 0);
				}
			}

			// Each destination is drawn and dernierMove advanced; the final decrement leaves it on
			// the last card moved.
			for (int i = 0; i < stop; i++)
				dessine( dernierMove++, aLocation[i]);
			dernierMove--;
		}

	}

	/**
	 * Puts card value carte in slot noCarte, coming from slot dest. invisible 72 clears the source
	 * board cell and its owner flag, 73 clears a source hand slot; -1 and 0 leave the source
	 * untouched.
	 */
	private void animDeplace(int noCarte, int carte, int dest, int invisible) {
		
		int no = 0;
		boolean ok = false;
		
		if (invisible != 0) {
			if (invisible == 72) {
				partie.joueur[ dest] = 0;
				ok = true;
			} else if (invisible == 73) {
				// During a computer turn the hand slot is just overwritten, since that hand has no
				// images to remove.
				if (Macintosh != 0)
					partie.icones[dest] = invisible;
				else
					ok = true;
			}

			if (ok) {
				no = partie.icones[dest];
				// Images exist for board and hand on the player's turn but only for the board on a
				// computer turn.
				int limite = (Macintosh == 0) ? 273 : 201;
				
				if (dest < limite) {
					if (no < 0)
						no = -no;
					
					no = trouveUneVue(no, dest);
					enleveImage(no);
					iviewImage[no] = 0;
				}
				partie.icones[dest] = invisible;
			}
		}

		// Depart depuis la pioche ou la main d'un joueur
		if (dest >= 201) {
			if (Macintosh == 0) {
				// On the player's turn a card from the pile starts its animation two pixels off
				// the pile position.
				if (dest == 279) // Depart depuis la pioche...
				{
					itemRect[0].left = itemRect[279].left + 2; // proche de
															// l'original
					itemRect[0].top = itemRect[279].top + 2;
					no = trouveUneVue( carte, 279);

					iviewImage[ no ] = noCarte;
					animationFin(no, noCarte);
					dessine( noCarte, carte);
					return;
				}
			} else {
				// On a computer turn, any card from the hand is animated from the pile position
				// rather than from the hidden hand slot.
				if (dest != 279) {
					itemRect[0].left = itemRect[279].left + 2; // proche de
															// l'original
					itemRect[0].top = itemRect[279].top + 2;
					no = trouveUneVue(carte, 279);

					iviewImage[no] = noCarte;
					animationFin(no, noCarte);
					dessine(noCarte, carte);
				} else {
					// A card drawn by a computer goes into its hand without any animation.
					no = trouveUneVue(carte, dest);
					iviewImage[no] = noCarte;
					partie.icones[ noCarte] = carte;
				}
				return;
			}
		}

		// Animation depuis la position d'origine
		itemRect[0].top = itemRect[dest].top;
		itemRect[0].left = itemRect[dest].left;
		no = trouveUneVue(carte, dest);

		iviewImage[no] = noCarte;
		animationFin(no, noCarte);
		dessine(noCarte, carte);

	}

	/**
	 * Genere un nombre aleatoire positif.
	 * @return Valeur du nombre aleatoire genere
	 */
	private int rand() {
		// Callers use rand() % n + 1 to pick from 1 to n.
		return Math.abs(r.nextInt());
	} // rand

	/*
	 * Affiche le dialogue de fin de partie.
	 */
	private void doStats() {

		if (partie.estMultiJoueurs())
			afficherSuivantFin();

		// Message 23 when a computer won (commence -2), 35 otherwise.
		afficherDialog("", partie.commence == -2 ? 23 : 35, -1, Constantes.Dialog.GAGNE);

	}

	private void Alert(int mess1, int no) {
		// Only records the dialog code and number; termineClick shows the dialog later.
		jeuInvalide = mess1;
		messNo = no;
	}

	/*
	 * Abandonne le jeu
	 */
	private void abandonne( int icas) {

		afficherMessage(ERREURGRAVE);

		// Code 127 makes termineClick show the generic error and deal a new game.
		Alert(127, icas);

	}

	/**
	 * Verif si le jeu est complet et valide
	 * @return 1 si Ok... 0 si une combinaison n'est pas valide
	 */
	private int verifieFini() {
		// Returns 1 when every board group is a valid run or group of at least three, 0 at the
		// first one that is not; nothing is highlighted.
		int ifin, ideb, j, k;

		ifin = 0;
		ideb = 1;

		// cherches locates the group touching ideb and leaves its bounds in paramMod[0] and [1]; a
		// start of 0 means no group remains.
		cherches(ideb, ifin);
		ideb = paramMod[0];
		ifin = paramMod[1];

		while (ideb != 0) {

			// Place les cartes dans une serie...
			j = 0;
			for (k = ideb; k <= ifin; k++)
				if (partie.icones[k] < 0)
					serie[j++] = -partie.icones[k];
				else
					serie[j++] = partie.icones[k];

			// Verif si une suite ou un ensemble
			if (checkv(serie, j) < 3) {
				return 0;
			}

			// une occurence valide trouvee on reset et on recommence
			ifin++;
			ideb = ifin;
			cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}

		return 1;
	}

	/**
	 * Termine le tour du joueur courant : verifie le jeu, pige une carte
	 * ou controle l'ouverture.
	 * @return 0 si le tour n'est pas termine, 1 si joue, 2 si une carte a ete pigee
	 */
	private int automatique() {
		// Ends the human's turn (or any turn in multiplayer): returns 1 when cards were laid and
		// the board is valid, 2 after a draw, 0 when the turn cannot end yet or the game ended;
		// computer turns in single player return 0 at once.
		int flg = 1;
		int numeroJoueur = partie.getNumeroDuJoueur();

		Macintosh = numeroJoueur;
		if (Macintosh == 0 || partie.estMultiJoueurs()) {
			// An invalid board highlights the bad cards (through verifie) and asks through code 5
			// whether to restore the turn-start position.
			if (verifie() == 0) {
				joueSon(Constantes.Son.ERREURSON);
				selection = 1;
				Alert(5, 0);
				afficherMessage(MODIFICATION);
				return 0;
			}

			// Main vide: la partie est terminee
			boolean vide = true;
			for (int i = 201; i < 273; i++) {
				if (partie.icones[i] != 73) {
					vide = false;
					break;
				}
			}
			if (vide) {
				fini();
				return 0;
			}

			// The turn-start copy of the player's hand is at offset 288 for player 0 and n * 72
			// for player n.
			int position;
			if (numeroJoueur == 0)
				position = 288;
			else
				position = numeroJoueur * 72;

			// Compare la main actuelle avec celle du debut du tour
			int restantes = 0;
			int avant = 0;
			for (int i = 201; i < 273; i++) {
				if (partie.icones[i] != 73)
					restantes++;
				if (partie.icones[i + position] != 73)
					avant++;
			}

			// Holding at least as many cards as at turn start means nothing was laid, so the
			// player draws; the owner flags of this turn are dropped.
			if (restantes >= avant) {
				// Rien n'a ete joue, on pige
				int retour = piger(7);
				for (int i = 1; i < 201; i++)
					partie.joueur[i] = 0;
				// piger found no card; code 1 shows the empty-deck dialog.
				if (retour == 0) {
					jeuInvalide = 1;
					return 0;
				}
				flg = 2;
			} else {
				// Cards were laid: the opening total is rechecked, and a player still not open
				// gets message 8 with the required total.
				checkTotal25();
				if (!partie.estOuvert()) {
					joueSon(Constantes.Son.ERREURSON);
					Alert(8, 0);
					afficherMessage(8, partie.getOuverture());
					return 0;
				}
			}

			// Owner flags are cleared and a snapshot taken, so this turn's cards become permanent.
			for (int i = 1; i < 201; i++)
				partie.joueur[i] = 0;
			sauve();
		} else {
			flg = 0;
		}
		return flg;
	}

	/**
	 * Cherche sur la table une carte parmi celles demandees qui peut etre
	 * retiree d'une combinaison.
	 * @return Carte retiree (negative si elle vient du joueur), 0 si aucune
	 */
	private int volons(int[] ival, int nombre, int flg) {
		// Searches the board for a card listed in ival[1..nombre] whose removal leaves a valid
		// group, removes it and returns its value, negated when its owner flag is 1; 0 when none.
		// paramMod[0] receives the slot the card was taken from, or the slot emptied when a group
		// was closed up.
		int ok = 0;
		int ifin = 0;
		int laFin = 0;
		int flgAnime = 0;
		int ideb = 1;
		int uneSuite = cherches(ideb, ifin);

		ideb = paramMod[0];
		ifin = paramMod[1];

		while (ideb != 0) {
			ok = 0;
			laFin = 0;

			// Only groups of four or more can give up a card and still keep three.
			if (ifin - ideb > 2) {
				// Carte au debut de la combinaison
				for (int k = 1; k <= nombre; k++) {
					if (partie.icones[ideb] == ival[k])
						ok = ideb;
				}
				if (ok != 0) {
					laFin = 1;
					break;
				}

				// Carte a la fin de la combinaison
				for (int k = 1; k <= nombre; k++) {
					if (partie.icones[ifin] == ival[k])
						ok = ifin;
				}
				if (ok != 0) {
					laFin = 1;
					break;
				}

				// Carte au milieu de la combinaison
				int ideb1 = ideb + 3;
				int ifin1 = ifin - 3;
				if (uneSuite == 0) {
					ideb1 = ideb + 1;
					ifin1 = ifin - 1;
				}
				for (int i = ideb1; i <= ifin1; i++) {
					for (int k = 1; k <= nombre; k++) {
						if (partie.icones[i] == ival[k])
							ok = i;
					}
				}
				if (ok != 0) {
					laFin = 1;
					break;
				}
			}

			// With flg set, placons may free a card by moving the cards around it into other
			// groups.
			if (flg != 0)
				ok = placons(ideb, ifin, ival, nombre);
			if (ok != 0) {
				uneSuite = 1;
				laFin = 1;
				break;
			}

			ifin++;
			ideb = ifin;
			uneSuite = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}

		int carte;
		if (laFin == 0) {
			paramMod[0] = flgAnime;
			carte = 0;
		} else {
			carte = partie.icones[ok];
			if (partie.joueur[ok] == 1)
				carte = -carte;
			effaceVue(ok);
			flgAnime = ok;
			// In a same-rank group a middle card is replaced by the group's last card, so the gap
			// closes at the end instead.
			if (uneSuite == 0) {
				if (ok == ideb || ok == ifin) {
					paramMod[0] = flgAnime;
					return carte;
				}

				// Bouche le trou avec la derniere carte de l'ensemble
				int vue = partie.icones[ifin];
				partie.joueur[ok] = partie.joueur[ifin];
				partie.joueur[ifin] = 0;
				partie.icones[ok] = vue;
				vue = effaceVue(ifin);
				if (vue != 0) {
					// The moved image appears on its new cell after a 200 ms delay with no travel.
					deplacerImage(vue, itemRect[ok].top, itemRect[ok].left,
							itemRect[ok].top, itemRect[ok].left, 0, 200);
					iviewImage[vue] = ok;
				}
				flgAnime = ifin;
			}
			paramMod[0] = flgAnime;
		}
		return carte;
	}

	private void beep() {
		joueSon(Constantes.Son.ERREURSON);
	}

	/**
	 * Pige une carte et la place dans la main du joueur courant.
	 * 
	 * @return Position de la carte pigee, 0 s'il n'y a plus de cartes
	 */
	private int piger(int ich) {
		// Draws one card into the current hand and returns its slot, or 0 when the deck is empty.
		// ich 9 marks a computer that passes.
		int retour, ok = 0;
		int numero;
		int decal;

		retour = 0;
		if (ich == 9)
			afficherMessage(PASSE, Macintosh);

		numero = tirage();
		if (numero != 0) {
			// Cette affaire sert à placer en ordre...
			decal = (numero / 14 > 3) ? 3 : numero / 14;
			decal = ((3 - decal) * 18) + 1;
			ok = 1;

			// cherche dans le tableau icones depuis la fin
			// si c'est vide on ajoute une carte
			for (retour = 273 - decal; retour >= 201; retour--) {
				if (partie.icones[retour] == 73) {
					ok = 0;
					break;
				}
			}

			// With that row full, the first free slot from 272 downward is used.
			if (ok == 1) {
				for (retour = 272; retour >= 201; retour--) {
					if (partie.icones[retour] == 73)
						break;
				}
			}
			// Source 279 animates the card from the pile (or, for a computer, stores it without
			// animation).
			animDeplace(retour, numero, 279, -1);

			if (Macintosh == 0) {
				if (numero == FRIME) {
					joueSon(Constantes.Son.FRIMESON);
				} else {
					joueSon(Constantes.Son.DEPOSER);
				}
			}

		} else {
			// Plus de cartes a piger...
			beep();
			Alert(1, 0);
			afficherMessage(PLUSdeCARTE);
			// commence -3 marks a game stopped because the deck ran out; touchesEnded maps it to
			// dialog code 1.
			partie.commence = -3;
		}

		return retour;
	}

	private int tirage() {

		int value = 0;

		if (partie.total != 0) {

			int k, ilimit = partie.total;
			// Picks a random index from 1 to total and removes that entry by shifting the rest of
			// numero left, so numero[1..total] always holds the cards still to draw.
			k = rand() % ilimit + 1;

			value = partie.numero[k];
			// decale le vecteur depuis k+1 vers k
			System.arraycopy(partie.numero, k + 1, partie.numero, k, 107 - k);

			partie.total--;
		}

		return value;

	} // tirage

	/**
	 * Calcule le resultat de la partie pour chaque joueur et met a jour les
	 * resultats dans le fichier de prefs. Puis ouvre la fenetre d'affichage
	 * resultats.
	 */
	private void fini() {
		// Scores a finished game: the current player won. Each loser's remaining cards count their
		// rank, a joker 30, and that sum is taken from the loser and given to the winner; stored
		// per player as "wins,points,cumulative".
		int value, val, i, j;

		int[] pige = { 0, 0, 0, 0 };
		int[] points = { 0, 0, 0, 0 };
		int[] cumul = { 0, 0, 0, 0 };

		// recupere les valeurs dans le fichier de preference
		SharedPreferences settings = getSharedPreferences(
				"RomiPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String res0 = settings.getString("Resultat0", null);
		String res1 = settings.getString("Resultat1", null);
		String res2 = settings.getString("Resultat2", null);
		String res3 = settings.getString("Resultat3", null);
		String[] resultats;

		// A missing Resultat string leaves zero wins and a zero running total for that player.
		if (res0 != null) {
			resultats = res0.split(",");
			pige[0] = Integer.valueOf(resultats[0]);
			cumul[0] = Integer.valueOf(resultats[2]);
		}
		if (res1 != null) {
			resultats = res1.split(",");
			pige[1] = Integer.valueOf(resultats[0]);
			cumul[1] = Integer.valueOf(resultats[2]);
		}
		if (res2 != null) {
			resultats = res2.split(",");
			pige[2] = Integer.valueOf(resultats[0]);
			cumul[2] = Integer.valueOf(resultats[2]);
		}
		if (res3 != null) {
			resultats = res3.split(",");
			pige[3] = Integer.valueOf(resultats[0]);
			cumul[3] = Integer.valueOf(resultats[2]);
		}
		// An invalid board at game end records error 127, which later deals a new game.
		if (verifie() == 0)
			abandonne(1);

		Macintosh = partie.getNumeroDuJoueur();
		pige[Macintosh]++;

		// Remaining cards are read from each stored hand: player 0 at offset 288, player n at n *
		// 72; the winner's stored hand is emptied.
		for (j = 0; j <= partie.joueurs; j++) {
			value = 0;

			if (j == 0)
				value = 288; // Romi
			else
				value = j * 72;

			if (j == Macintosh) {
				for (i = 201; i < 273; i++)
					partie.icones[i + value] = 73;
			} else {
				int points_total = 0;
				for (i = 201; i < 273; i++) {
					// Example: a loser holding values 5, 26 (rank 12) and a joker scores 5 + 12 +
					// 30 = 47, so his points are -47 and the winner gains 47.
					if (partie.icones[i + value] != 73) {
						if (partie.icones[i + value] == FRIME)
							val = 30;
						else
							val = partie.icones[i + value] % 14;
						points_total += val;
					}
				}
				cumul[j] = cumul[j] - points_total;
				points[j] = -points_total;

				cumul[Macintosh] = cumul[Macintosh] + points_total;
				points[Macintosh] = points[Macintosh] + points_total;
			}

		}

		// commence -2 marks a computer win and -1 a human win; both make touchesEnded and
		// finiOuPige show the end dialog.
		if ((Macintosh != 0) && (partie.estRomi(Macintosh - 1))) {
			partie.commence = -2;
			afficherMessage(MACaGAGNE);
			joueSon( Constantes.Son.GAGNESON1);
			afficherPige(Constantes.Pige.MAC, partie.joueurs  == 1 ? 0 : Macintosh);
		} else {
			partie.commence = -1;
			afficherMessage(JOUEURaGAGNE);
			joueSon( Constantes.Son.GAGNESON2);
		}

		// mettre a jour les resultats dans le fichier de prefs
		for (i = 0; i <= partie.joueurs; i++) {
			editor.putString("Resultat" + i, pige[i] + ","
					+ points[i] + "," + cumul[i]);
		}
		editor.apply();
		doStats();
	}

	/**
	 * Sauvegarde de l'etat du jeu.
	 */
	private void sauve() {
		// Copies slots 1 to 488 (board, live hand and the three computer slots) into backup;
		// recupere reads back only the first 272.
		System.arraycopy( partie.icones, 1, partie.backup, 1, 488);
	} // sauve

	/**
	 * Recuperation de jeu en cours.
	 */
	private void recupere() {
		// Restores board and live hand from the last snapshot and drops every owner flag, which
		// undoes the cards laid since sauve.
		for (int i = 1; i < 273; i++) {
			partie.icones[i] = partie.backup[i];
			if (i < 201)
				partie.joueur[i] = 0;

		}
		if (Constantes.autoSuites) ordre();
		updateRomi();
	} // récupère

	/**
	 * Fonction pour dessiner les cartes.
	 * @param dessin
	 * 			Position du dessin, a quel endroit dessiner.
	 * @param valeur
	 * 			Valeur a mettre dans le bloc de memoire associe au dessin.
	 */
	private void dessine(int dessin, int valeur) {
		boolean limite;

		// Skips writing when the slot already holds that exact value, so an already shown card is
		// not sent again.
		if (partie.icones[dessin] == valeur)
			return;

		if ((dessin >= 273) || (dessin < 1)) // Attention hors domaine...
			return;

		limite = (dessin >= 201);

		// During a computer turn hand slots are written without images, since that hand is not
		// shown.
		if ((limite) && (Macintosh > 0)) { // Fixe dans la table la valeur...
			partie.icones[dessin] = valeur;
			return;
		}

		// Card values and the two empty markers are drawn; other values above 73 are ignored.
		if (valeur < 72) {
			dessin(dessin, valeur);
		} else if (valeur <= 73) {
			if (valeur == 72) {// mise à jour des occupations
				partie.joueur[dessin] = 0;
			}

			dessin(dessin, valeur);
		}

	} // dessine

	private void efface(int de) {

		if (de != 0) {
			// de nonzero shows the hourglass. Otherwise the pile is shown only when the hand holds
			// as many cards as at turn start, meaning the player may still draw.
			afficherPige(Constantes.Pige.SABLIER, -1);
		} else {
			int i, j, k, ii;
			i = partie.getNumeroDuJoueur();
			if (i == 0)
				i = 288; // Romi
			else {

				i = i * 72;
			}

			j = 0;
			ii = 0;

			for (k = 201; k < 273; k++) {
				if (partie.icones[k] != 73)
					j++;
				if (partie.icones[k + i] != 73)
					ii++;
			}
			if (j == ii) {
				afficherPige(Constantes.Pige.PIGE, -1);
			}
		}
	}

    private int joueFrimeFin() {
        // Last-resort joker play when the hand holds at most five cards including jokers; cfrimes
        // collects the non-joker values, sorted below. Returns 1 after laying cards, 0 otherwise.
        int reslt = 0;
        int[] cfrimes = new int[10];  // cartes autres que les frimes
        int frimes = 0;  // nombre de frimes
        int bonnes = 0;  // nombre de cartes non repos possédées
        int numero = 0;  // numérode la carte

        for(int i = 201; i < 273;i++) {
            if (partie.icones[i] == 73) { //cartes de repos
                continue;
            }
            bonnes++;
            if (partie.icones[i] == FRIME) {
                frimes++;
            } else {
                cfrimes[numero] = partie.icones[i];
                numero++;
            }

            cfrimes[numero] = 0;
            // More than five cards in hand ends the attempt right away.
            if (bonnes > 5) {
                return reslt;
            }
        }

        if (frimes < 1) {
            return reslt;
        }
            ordreCroissant(cfrimes, numero);
            int occupees = 0;

            // occupees counts slots 1 to 200 not holding 72; the thresholds below (70, 67, 69)
            // decide which attempts may run.
            for(int i = 1; i < 201; i++) {
                if (partie.icones[i] != 72) {
                    occupees = occupees + 1;
                }
            }


            if (frimes == 1) {
                // One joker with two other cards three apart (like 5 and 8 of a suit) builds a
                // four-card run with a stolen card and the joker.
                if (bonnes == 3 && cfrimes[1] - cfrimes[0] == 3) {
                    if (cfrimes[1] % 14 > 2) {
                        if (placeFrime(cfrimes[0], cfrimes[1]) != 0) {
                            return 1;
                        }
                    }
                }

                // With one joker, only four-card holdings go further, and only once occupees reaches
                // 70.
                if (occupees < 70 || bonnes != 4) {
                    return reslt;
                }

                if (place2sur3(cfrimes) != 0) {
                    return 1;
                }

                if (cfrimes[1] - cfrimes[0] == 3) {
                    if (cfrimes[1] % 14 > 2) {
                        if (placeFrime(cfrimes[0], cfrimes[1]) != 0) {
                            return 1;
                        }
                    }
                }

                if (cfrimes[2] - cfrimes[1] == 3) {
                    if (cfrimes[2] % 14 > 2) {
                        if (placeFrime(cfrimes[1], cfrimes[2]) != 0) {
                            return 1;
                        }
                    }
                }

                return reslt;
            }

            // From here the hand holds more than one joker; with four cards in all, two cards four
            // apart are joined by a stolen card and both jokers into a five-card run.
            if (bonnes == 4) {
                if (cfrimes[1] - cfrimes[0] == 4) {
                    if (cfrimes[1] % 14 > 3) {
                        if (place2Frimes(cfrimes[0], cfrimes[1]) != 0) {
                            return 1;
                        }
                    }
                }

                if (occupees < 67) {
                    return reslt;
                }

                // Two equal values take the joker together; otherwise occupees must be at least 69
                // to go on.
                if (cfrimes[0] == cfrimes[1]) {
                    return placeUneFrime(cfrimes[0]);
                }  else if (occupees < 69) {
                    return reslt;
                }

                // The higher rank is tried first: a joker group with a high rank adds more points
                // than one with a low rank.
                if (cfrimes[0] % 14 < cfrimes[1] % 14) {
                    int tempo = cfrimes[0];
                    cfrimes[0] = cfrimes[1];
                    cfrimes[1] = tempo;
                }

                if (placeUneFrime(cfrimes[0]) != 0) {
                    return 1;
                }

                if (placeUneFrime(cfrimes[1]) != 0) {
                    return 1;
                }

                return reslt;
            }

            if (bonnes == 5) {
                    // Five cards with two jokers: two pairs close in value are tried as two
                    // three-card runs.
                    if (cfrimes[1] != cfrimes[0] && cfrimes[1] != cfrimes[2]) {
                        if (cfrimes[1] - cfrimes[0] < 3) {
                            if (cfrimes[1] % 14 > 1) {
                                if (forme2SuitesDe3(cfrimes[0], cfrimes[1], cfrimes[2]) != 0) {
                                    return 1;
                                }
                            }
                        }

                        if (cfrimes[2] - cfrimes[1] < 3) {
                            if (cfrimes[2] % 14 > 1) {
                                if (forme2SuitesDe3(cfrimes[1], cfrimes[2], cfrimes[0]) != 0) {
                                    return 1;
                                }
                            }
                        }
                    }


                    if (occupees < 67) {
                        return reslt;
                    }

                    if (place2sur3(cfrimes) != 0) {
                        return 1;
                    }

                    if (occupees < 69) {
                        return reslt;
                    }

                    if (cfrimes[0] % 14 < cfrimes[1] % 14) {
                        int tempo = cfrimes[0];
                        cfrimes[0] = cfrimes[1];
                        cfrimes[1] = tempo;
                    }

                    if (cfrimes[0] % 14 < cfrimes[2] % 14) {
                        int tempo = cfrimes[0];
                        cfrimes[0] = cfrimes[2];
                        cfrimes[2] = tempo;
                    }

                    if (cfrimes[1] % 14 < cfrimes[2] % 14) {
                        int tempo = cfrimes[1];
                        cfrimes[1] = cfrimes[2];
                        cfrimes[2] = tempo;
                    }

                    // Two equal values above rank 6 are played as a joker group at once.
                    if (cfrimes[2] == cfrimes[1] && cfrimes[1] % 14 > 6) {
                        return placeUneFrime(cfrimes[2]);
                    }

                    if (placeUneFrime(cfrimes[0]) != 0) {
                        return 1;
                    }

                    if (placeUneFrime(cfrimes[1]) != 0) {
                        return 1;
                    }

                    if (placeUneFrime(cfrimes[2]) != 0) {
                        return 1;
                    }
                    return reslt;
            }
            return reslt;
    }

    private int forme2SuitesDe3(int carte1,int carte2,int carte3) {
        // Lays two three-card melds: carte3 with a stolen neighbour and a joker, and carte1 with
        // carte2 and another joker. Always returns 1 once a card was stolen.
        int reslt = 0;
        int commence;
        int fini;
        int[] cfrimes = new int[10];
        int position;
        int precedent;
        int jeton,carteVolee,source,prop;
        int id1; //indentique à précédente

        // Candidates are the same-suit values up to two ranks from carte3, clamped to ranks 1 to
        // 13. Example: carte3 18 (rank 4, suit 1) gives 16, 17, 19 and 20.
        jeton = carte3 % 14;
        commence = jeton - 2;
        if (commence < 1) {
            commence = 1;
        }

        fini = jeton + 2;
        if (fini > 13) {
            fini = 13;
        }

        position = 0;
        for(int i = commence; i <= fini; i++) {
            if (i != jeton) {
                position = position + 1;
                cfrimes[position] = (i - jeton) + carte3;
            }
        }


        carteVolee = volons(cfrimes,position, 1);
        source = paramMod[0];

        if (carteVolee == 0) {
            return reslt;
        }

        if (carteVolee < 0) {
            carteVolee = - carteVolee;
            prop = 1;
        } else {
            prop = 0;
        }

        // position gives where the stolen card sits among the three slots: -2 gives stolen, joker,
        // carte3; +2 gives carte3, joker, stolen; a neighbour at -1 or +1 puts the joker on the
        // open end, or in front next to a rank 12 or 13.
        position = carteVolee - carte3;
        if (position < 0) {
            if (position == -2) {
                position = 1;
                cfrimes[1] = FRIME;
                cfrimes[2] = carte3;
            }

            if (position == -1) {
                if (jeton == 13) {
                    position = 2;
                    cfrimes[1] = FRIME;
                    cfrimes[2] = carte3;
                } else {
                    position = 1;
                    cfrimes[2] = FRIME;
                    cfrimes[1] = carte3;
                }
            }
        } else {
            if (position == 2) {
                position = 3;
                cfrimes[2] = FRIME;
                cfrimes[1] = carte3;
            }

            if (position == 1) {
                if (jeton == 12) {
                    position = 3;
                    cfrimes[1] = FRIME;
                    cfrimes[2] = carte3;
                } else {
                    position = 2;
                    cfrimes[2] = FRIME;
                    cfrimes[1] = carte3;
                }
            }
        }

        // verifIden decides whether cherchePlace looks for a group area or a run area.
        id1 = verifIden(cfrimes[1], cfrimes[2], carteVolee);

        if (position == 1) {
            precedent = cherchePlace(carteVolee, 5, id1,0);
        } else {
            precedent = cherchePlace(cfrimes[1], 5, id1,0);
        }

        // The stolen card is animated from the slot volons emptied and gets the owner flag volons
        // reported.
        animDeplace(precedent + position - 1, carteVolee,source,0);
        partie.joueur[precedent + position - 1] = prop;

        if (position == 2) {
           placeCarte(precedent, cfrimes[1]);
           placeCarte(precedent + 2, cfrimes[2]);
        }

        if (position == 1) {
            placeCarte(precedent + 1, cfrimes[1]);
            placeCarte(precedent + 2, cfrimes[2]);
        }

        if (position == 3) {
            placeCarte(precedent, cfrimes[1]);
            placeCarte(precedent + 1, cfrimes[2]);
        }

        id1 = verifIden(carte1, carte2, FRIME);
        precedent = cherchePlace(carte1, 5, id1,0);
        // Second meld: a gap of 2 takes the joker in the middle; a gap of 1 puts the joker last,
        // or first when carte1's rank is 12 or more.
        position = carte2 - carte1;

        if (position == 2) {
           placeCarte(precedent, carte1);
           placeCarte(precedent + 1, FRIME);
           placeCarte(precedent + 2, carte2);
        }

        if (position == 1) {
            if (carte1 % 14 > 11) {
                precedent = cherchePlace(carte1 - 1, 5, 0, 0);
                placeCarte(precedent, FRIME);
                placeCarte(precedent + 1, carte1);
                placeCarte(precedent + 2, carte2);
            } else {
                placeCarte(precedent, carte1);
                placeCarte(precedent + 1, carte2);
                placeCarte(precedent + 2, FRIME);
            }
        }
        return 1;
    }

    private int place2sur3(int[] cfrimes) {
        int[] valis = new int[9];
        int i;
        int precede = 0;
        int nombreValeurs = 0;
        int rangSuite = 0;
        int rangIden = 0;
        int suit = 0;

        // Collects the distinct values among the first three entries into valis, relying on
        // ascending order so equal values are adjacent; rangSuite keeps the highest value % 14.
        for(i = 0; i <3; i++) {
            if (precede != cfrimes[i]) {
                nombreValeurs = nombreValeurs + 1;
                valis[nombreValeurs - 1] = cfrimes[i];
                precede = cfrimes[i];
                if (precede % 14 > rangSuite) {
                    rangSuite = precede % 14;
                }
            }
        }

        if (valis[0] % 14 == valis[1] % 14) {
            rangIden = valis[0] % 14;
        }

        // A run needs two values at most 2 apart that are not led by a king (rank 13).
        if (valis[1] - valis[0] < 3) {
            if (valis[0] % 14 != 13) {
                suit = 1;
            }
        }

        if (nombreValeurs > 2) {
            if (valis[0] % 14 == valis[2] % 14) {
                rangIden = valis[0] % 14;
            }

            if (valis[2] % 14 == valis[1] % 14) {
                rangIden = valis[2] % 14;
            }

            if (valis[2] - valis[1] < 3) {
                if (valis[1] % 14 != 13) {
                    suit = 2;
                }
            }
        }

        // Without a run candidate only the group can be played; with both, rangSuite takes the
        // rank of the run's first card for the comparison below.
        if (suit == 0) {
           rangSuite = 0;
        } else if (rangIden != 0) {
           rangSuite = valis[suit - 1] % 14;
        }

        // The joker group wins when its rank is higher. Example: 5, 19, 20 shares rank 5 and has
        // the run 19, 20 of rank 5, so the run is laid as 19, 20, joker.
        if (rangIden > rangSuite) {
            int place = cherchePlace(rangIden, 5, 1, 0);
            int suivante = place + 1;
            placeCarte(place,FRIME);

            for(i = 0; i < nombreValeurs; i++) {
                if (valis[i] % 14 == rangIden) {
                    placeCarte(suivante, valis[i]);
                    suivante = suivante + 1;
                }
            }

            return 1;
        }

        if (suit == 0) {
            return 0;
        }

        int place = cherchePlace(valis[suit - 1], 5, 0, 0);

        // A gap of 2 takes the joker in the middle, a run below rank 13 takes it at the end, and a
        // run ending at 13 takes it in front.
        if (valis[suit] - valis[suit - 1] == 2) {
            placeCarte(place, valis[suit - 1]);
            place = place + 1;
            placeCarte(place, FRIME);
            place = place + 1;
            placeCarte(place, valis[suit]);

            return 1;
        }

        if (valis[suit] % 14 < 13) {
            placeCarte(place, valis[suit - 1]);
            place = place + 1;
            placeCarte(place, valis[suit]);
            place = place + 1;
            placeCarte(place, FRIME);

            return 1;
        }

        placeCarte(place, FRIME);
        place = place + 1;
        placeCarte(place, valis[suit - 1]);
        place = place + 1;
        placeCarte(place, valis[suit]);

        return 1;
    }

    private int placeFrime(int extr1,int extr2) {
        int[] cfrimes = new int[10]; // sert à la verification
        int carteVolee, source;
        int prop;
        int position;
        int precedent;

        // The two middle values of the four-card run extr1 to extr1 + 3 are the candidates to
        // steal.
        cfrimes[1] = extr1 + 1;
        cfrimes[2] = extr1 + 2;

        carteVolee = volons(cfrimes,2, 1);
        source = paramMod[0];

        if (carteVolee == 0) {
            return 0;
        }

        if (carteVolee < 0) {
            prop = 1;
            carteVolee = - carteVolee;
        } else {
            prop = 0;
        }

        // Four-card run from extr1: position is carteVolee - extr1. At 1 the joker fills slot 2, at
        // 2 slot 1, and extr2 takes slot 3.
        precedent = cherchePlace(extr1, 6, 0, 0);
        position = carteVolee - extr1;
        animDeplace(precedent + position, carteVolee, source, 0);
        partie.joueur[precedent + position] = prop;
        placeCarte(precedent, extr1);
        if (position == 1) {
            placeCarte(precedent + 2, FRIME);
        }

        if (position == 2) {
            placeCarte(precedent + 1, FRIME);
        }

        placeCarte(precedent + 3, extr2);
        return 1;
    }

    private int place2Frimes(int extr1,int extr2) {
        int[] cfrimes = new int[10]; // sert à la verification
        int carteVolee;
        int source;
        int prop;
        int position;
        int precedent;

        // The three middle values of the five-card run extr1 to extr1 + 4 are candidates; the
        // other two middle slots get the two jokers.
        cfrimes[1] = extr1 + 1;
        cfrimes[2] = extr1 + 2;
        cfrimes[3] = extr1 + 3;

        carteVolee = volons(cfrimes, 3, 1);
        source = paramMod[0];

        if (carteVolee == 0) {
            return 0;
        }

        // Seven cells leave room for the five cards plus a blank on each side.
        precedent = cherchePlace(extr1, 7, 0, 0);
        if (carteVolee < 0) {
            carteVolee = - carteVolee;
            prop = 1;
        } else {
            prop = 0;
        }

        position = carteVolee - extr1;
        // The stolen card keeps its value order in the run: at precedent + (value - extr1).
        animDeplace(precedent + position, carteVolee, source, 0);
        partie.joueur[precedent + position] = prop;
        placeCarte(precedent, extr1);
        if (position == 1) {
            placeCarte(precedent + 2, FRIME);
            placeCarte(precedent + 3, FRIME);
        }

        if (position == 2) {
            placeCarte(precedent + 1, FRIME);
            placeCarte(precedent + 3, FRIME);
        }

        if (position == 3) {
            placeCarte(precedent + 1, FRIME);
            placeCarte(precedent + 2, FRIME);
        }
        placeCarte(precedent + 4, extr2);
        return 1;
    }

    /**
     * Builds a three-card group from valeur, one joker and a card taken through volons.
     * Returns 0 if volons finds nothing.
     */
    private int placeUneFrime(int valeur) {
        int[] cfrimes = new int[10]; // sert à la verification
        int carteVolee;
        int source;
        int prop;
        int position;
        int debut;
        int rang;
        int placeVolee;
        int plusPetite;
        int nombre;

        nombre = 0;
        rang = valeur % 14;

        // Neighbours within two on each side, kept inside one block of 14: a remainder of 1 adds
        // none below, 13 none above, 2 and 12 only one. Entries start at index 1, and nombre
        // ends as their count, at most 7 of the 10 slots.
        if (rang == 2) {
            nombre = nombre + 1;
            cfrimes[nombre] = valeur - 1;
        }

        if (rang > 2) {
            nombre = nombre + 1;
            cfrimes[nombre] = valeur - 2;
            nombre = nombre + 1;
            cfrimes[nombre] = valeur - 1;
        }

        if (rang < 12) {
            nombre = nombre + 1;
            cfrimes[nombre] = valeur + 2;
            nombre = nombre + 1;
            cfrimes[nombre] = valeur + 1;
        }

        if (rang == 12) {
            nombre = nombre + 1;
            cfrimes[nombre] = valeur + 1;
        }

        // Adds the other three values sharing valeur % 14 (rang, +14, +28, +42, the last
        // at most 55), so volons can return a card for either a run or a same-remainder group.
        for(position = rang; position < 57; position = position + 14) {
            if (position != valeur) {
                    nombre = nombre + 1;
                    cfrimes[nombre] = position;
                }
        }

        carteVolee = volons(cfrimes, nombre, 1);
        source = paramMod[0];

        if (carteVolee == 0) {
            return 0;
        }

        if (carteVolee < 0) {
            carteVolee = - carteVolee;
            prop = 1;
        } else {
                prop = 0;
            }

        // A stolen card of the same rank as valeur makes a group, searched in the group area;
        // otherwise a run starting at the lower of the two values.
        if (carteVolee % 14 == valeur % 14) {
            debut = cherchePlace(valeur, 5, 1,0);
        } else {
            if (valeur > carteVolee) {
                plusPetite = carteVolee;
            } else {
                plusPetite = valeur;
            }

            debut = cherchePlace(plusPetite, 5, 0,0);
        }

        // Same layout rule as forme2SuitesDe3: placeVolee becomes the slot, 1 to 3, of the taken card.
        // For a shared value % 14 the group is taken card, joker, valeur.
        if (carteVolee % 14 == valeur % 14) {
            cfrimes[1] = FRIME;
            cfrimes[2] = valeur;
            placeVolee = 1;
        } else {
          placeVolee = carteVolee - valeur;
          if (placeVolee < 0) {
            if (placeVolee == -2) {
                placeVolee = 1;
                cfrimes[1] = FRIME;
                cfrimes[2] = valeur;
            }

            if (placeVolee == -1) {
                if (rang == 13) {
                    placeVolee = 2;
                    cfrimes[1] = FRIME;
                    cfrimes[2] = valeur;
                } else {
                    placeVolee = 1;
                    cfrimes[2] = FRIME;
                    cfrimes[1] = valeur;
                }
            }
            } else {
                if (placeVolee == 2) {
                    placeVolee = 3;
                    cfrimes[2] = FRIME;
                    cfrimes[1] = valeur;
                }

                if (placeVolee == 1) {
                    if (rang == 12) {
                        placeVolee = 3;
                        cfrimes[1] = FRIME;
                        cfrimes[2] = valeur;
                    } else {
                        placeVolee = 2;
                        cfrimes[2] = FRIME;
                        cfrimes[1] = valeur;
                    }
                }
            }
        }

        // Slots debut to debut + 2 are filled in order, the stolen card at debut + placeVolee - 1.
        animDeplace(debut + placeVolee - 1, carteVolee, source, 0);
        partie.joueur[debut + placeVolee - 1] = prop;

        if (placeVolee == 2) {
           placeCarte(debut, cfrimes[1]);
           placeCarte(debut + 2, cfrimes[2]);
        }

        if (placeVolee == 1) {
            placeCarte(debut + 1, cfrimes[1]);
            placeCarte(debut + 2, cfrimes[2]);
        }

        if (placeVolee == 3) {
            placeCarte(debut, cfrimes[1]);
            placeCarte(debut + 1, cfrimes[2]);
        }

        return 1;
    }


	// petits algos mathématiques
	private void ordreCroissant(int val[],int variété) {
	int valeur;

		// Plain exchange sort of the first variété values into ascending order.
		for (int i = 0; i < variété; i++) {
		for (int j = i + 1; j < variété; j++) {
				if (val[j] < val[i]) {
					valeur = val[i];
					val[i] = val[j];
					val[j] = valeur;
				}
			}
		}
	}


    private void placeCarte(int destination, int valeur) {
	int source;
		// The first hand slot holding valeur is used; when the value is not in the hand, nothing
		// is moved.
		for (source = 201; source < 273; source++)
		if(partie.icones[source] == valeur) {
			// The destination gets owner flag 1 and the hand slot becomes 73 through animDeplace.
			partie.joueur[destination] = 1;
			animDeplace(destination, valeur,source,73);
		break;
		}	
	}

	private class miseAjour extends TimerTask {
	    public void run() {
	    	// Runs on the Timer thread 100 ms after a drop, redrawing after the drop's own image
	    	// moves.
	    	updateRomi();
	    }
	}
	
	private void touchesEnded(Point location) {
		int i1, i2, plusx, plusy, premierY, premierX;
		// informations 3 means finiOuPige is resolving a turn, so lifting a finger does nothing.
		if (partie == null) return;
		if (informations == 3) return;

		// After the game ended, any touch shows the end dialog: commence -3, -2 and -1 become
		// codes 1, 2 and 3.
		if (partie.commence < 0) {
			jeuInvalide = partie.commence + 4;
			informations = 0;
			termineClick();
			return;
		}

		if (carteClique != 0) {
			int ok = partie.icones[carteClique]; 
			// A tap that lands while a selection is pending is handled as a drop rather than a new
			// tap.
			if (controlClick != 0 && ancien != 0) controlClick = 0;
			
			// Before opening, only cards the player laid this turn may be taken from the board;
			// the marker snaps back and the dragged image is removed.
			if (!partie.estOuvert() && carteClique < 201 && partie.joueur[carteClique] != 1) {
				afficherMessage(PASAVOUS);
				joueSon(Constantes.Son.ERREURSON);
				premierY = itemRect[carteClique].left;
				premierX = itemRect[carteClique].top;
				deplacerImage(112, premierX, premierY);
				if (ok < 0) ok = -ok; 
				if (ok == FRIME) ok = 14;
				iviewImage[ok + 164] = 0;
				enleveImage(ok + 164);
				enleveImage(112);
				iviewImage[112] = 0;
				carteClique = 0;
				return;
			}

			// Touching a board card resets the -1 owner marks left by the computer turns.
			if (carteClique < 201) {
				for (i2 = 1; i2 < 201; i2++) {
					if (partie.joueur[i2] == -1)
						partie.joueur[i2] = 0;
				}
			}
			
			// Drag: the first executeRect selects the card at the origin, the second applies the
			// drop at the release point with animations and image moves turned off.
			if (controlClick == 0) {
				ok = partie.icones[carteClique];
				if (ok < 0) ok = -ok; 
				if (ok == FRIME) ok = 14;
				
				executeRect(carteClique, 0);
				
				i1 = localiseElement(location);
				
				if (ok < 56) {
					iviewImage[ok + 164] = 0;
					enleveImage(ok + 164);
				}
				if ((i1 > 0) && (i1 < 273)) {
					pasAnimation = 1;
					pasDessin = 1;
					
					int iRectangle = executeRect(i1, 1);
					
					pasAnimation = 0;
					pasDessin = 0;

					// A selection still pending after the drop means the drop did nothing, so the
					// card is unselected and left where it was.
					if (ancien == carteClique) {
						if (partie.icones[carteClique] < 0){
							partie.icones[carteClique] = -partie.icones[carteClique];
						}

						afficherMessage(0);
						ancien = 0;
						lastMessage = 0;
						enleveImage(112);
						iviewImage[112] = 0;
					} else {
						if (lastMessage == CLICKDEST) {
							afficherMessage(lastMessage);
							lastMessage = 0;
							joueSon(Constantes.Son.ERREURSON);
						} else if (lastMessage != PASAVOUS) {
							// The card's image is moved to the drop cell here, because pasDessin
							// kept executeRect from moving it; a redraw follows 100 ms later.
							selectLaVue(ok, carteClique, i1);
							if (i1 < 201) 
								dernierMove = iRectangle;
							Timer timer = new Timer();
							timer.schedule(new miseAjour(), 100);
						}
					}
				} else {
					if (lastMessage > 0) {
						afficherMessage(lastMessage);
						lastMessage = 0;
					}
					joueSon(Constantes.Son.ERREURSON);
				}

				carteClique = 0;
			} else {
				// Tap: executeRect toggles the selection or places the card on its own, then the
				// card's image is sent from its old slot to dernierMove.
				ok = partie.icones[carteClique];
				if (ok < 0) ok = -ok; 
				if (ok == FRIME) ok = 14;
				if (ok > 55) ok = 0; 
				if (ok > 0) {
					iviewImage[ok + 164] = 0;
					enleveImage(ok + 164);
				}
				pasDessin = 1;
				executeRect(carteClique, 0);
				pasDessin = 0;
				if (ok > 0) {
					joueSon(Constantes.Son.PRENDRE);
			    	int dernier = dernierMove;
					int noCarte = trouveUneVue(ok, carteClique);
					iviewImage[noCarte] = dernier;
					enleveImage(112);
					iviewImage[112] = 0;
					premierY = itemRect[dernier].left;
					premierX = itemRect[dernier].top;
					plusx = itemRect[carteClique].top;
					plusy = itemRect[carteClique].left;
					// Travel time uses the touch point and the destination: distance over screen
					// width, clamped to 0.3 to 1 s and divided by rapide.
					float del = (float) Math.sqrt(Math.pow(location.x - premierX, 2) + Math.pow(location.y - premierY, 2)) / Constantes.screenWidth;
					if (del > 1.0f) del = 1.0f;
					if (del < 0.3f) del = 0.3f;
					dernier = (int) ((1000 * del) / Constantes.rapide);
					deplacerImage(noCarte, plusx, plusy, premierX, premierY, dernier, 0);
					carteClique = 0;
				}
			}
			
			int numeroJoueur = partie.getNumeroDuJoueur();
			
			// The turn-start copy sits at 288, or at n * 72 for player n in multiplayer.
			if (numeroJoueur == 0)
				i2 = 288;
			else if (partie.estMultiJoueurs())
				i2 = numeroJoueur * 72;
			else
				i2 = 288;
				
			int ii = 0;
			int ij = 0;
			for (i1 = 201; i1 < 273; i1++ ) {
				if (partie.icones[i1] != 73) ii++;
				if (partie.icones[i1 + i2] != 73) ij++;
			}
		
			// A hand unchanged since turn start shows the pile (drawing allowed); otherwise the
			// hourglass.
			if (ii != ij)
				afficherPige(Constantes.Pige.SABLIER, -1);
			else
				afficherPige(Constantes.Pige.PIGE, -1);
			
			int c = 0;
			for (i1 = 201; i1 < 273; i1++ )
				if (partie.icones[i1] != 73)	c++;			
			// Emptying the hand with a valid board wins at once; otherwise verifie runs to
			// highlight the bad groups.
			if (c == 0) {
				if (verifie() != 0) {
					afficherPige(Constantes.Pige.PIGE, -1);
					fini();
					afficherMessage(FINI);
					return;
				} else {
					verifie();
				}
			} 
				
			if (lastMessage > 0) {
				afficherMessage(lastMessage);
				lastMessage = 0;
			}

		} else { // Pas de carte
			// Touch that began on nothing: with a pending selection, the release point becomes the
			// destination.
			i1 = localiseElement(location);
			if (informations == 0 && i1 > 0
					&& i1 < 273) {
				
				if (ancien == 0)
					return;
				int ok = partie.icones[ancien];
				
				// A board card laid before this turn (owner flag 0 or -1) cannot be put in the
				// hand.
				if ((i1 > 201) && (ancien < 201)
						&& (partie.joueur[ancien] <= 0)) {
					afficherMessage(0);
					ancien = 0;
					Timer timer = new Timer();
					timer.schedule(new miseAjour(), 100);
					beep();
				} else {
					
					selectLaVue(ok, ancien, i1);
				
					pasDessin = 1;
					executeRect(i1, 0);
					pasDessin = 0;
					if (i1 < 201) 
						dernierMove = i1;
					afficherMessage(0);
				}
			}
		}
	}

	private void termineClick() {
		String strRes;
		
		// Dispatches on jeuInvalide: 1 empty deck, 2 and 3 game over, 5 invalid board, 6 no room,
		// 7 board full, 8 opening not reached, 9 no room for a group, anything else the generic
		// error.
		if (jeuInvalide == 0) return;

		if (jeuInvalide == 1) {
			
			if (partie.estMultiJoueurs()) {
				afficherSuivantFin();
			}
			strRes = getRomiString(41);
			afficherDialog(strRes, 43, -1, Constantes.Dialog.VIDE);
			nouveau();
			return;
		}
		
		if (jeuInvalide == 2 || jeuInvalide == 3) { 
			int j, i, k;
			// Game over: the hand of the player who holds the turn, or of the next one when the
			// current turn is the active computer's, is loaded into 201 to 272 so it can be seen
			// with the results.
			j = partie.getNumeroDuJoueur();
			if (j == Macintosh) {
				partie.tourAqui++;
				j = partie.getNumeroDuJoueur();
			}

			dessineMac();

			if (j != 0) k = j * 72; else k = 288;
			for (i = 201; i < 273; i++)
				partie.icones[i] = partie.icones[i + k];
			updateRomi();
			afficherMessage(FINI);
			
			doStats();
			partie.tourAqui++;
			return;
		}
		
		// Invalid board: the dialog offers a restore of the turn-start position.
		if (jeuInvalide == 5) { 
			strRes = getRomiString(61) + "\n\n" + getRomiString(62);
			afficherDialog(strRes, 63, 64, Constantes.Dialog.RESTORE);
			informations = 0;
			return;
		}

		if (jeuInvalide == 6) { 
			String format = getRomiString(46);
			strRes = String.format(format, messNo);
		} else if (jeuInvalide == 7) { 
			String format = getRomiString(47);
			strRes = String.format(format, messNo);
		} else if (jeuInvalide == 8) { 
			String format = getRomiString(48);
			strRes = String.format(format, partie.getOuverture()) + "\n\n" + getRomiString(49);
			afficherDialog(strRes, 39, 40, Constantes.Dialog.RESTORE);
			informations = 0;
			return;
		} else if (jeuInvalide == 9) { 
			String format = getRomiString(38);
			strRes = String.format(format, messNo);
		} else {
			String format = getRomiString(32);
			strRes = String.format(format, jeuInvalide, messNo);
			// Code 127 comes from abandonne; a new game is dealt right after the error dialog.
			if (jeuInvalide == 127) {
				nouveau();
				updateRomi();
			}
		}
		afficherDialog(strRes, 43, -1, Constantes.Dialog.VIDE);
	}
	
	/*
	 * Selectionne une carte, ou depose a la position numero la carte ou la
	 * serie selectionnee auparavant (ancien).
	 */
	private void script2(int numero) {
		// Handles a touch on hand slot numero: selects a card, unselects it, or drops the pending
		// selection (a group when ancien is negative) into empty hand slots.
		int n, almost, i, j, k, flg;

		if (ancien < 0) {
			j = -ancien;
			
			i = 0;
			k = 201;
			if (j >= 201)
				k = 273;
			flg = 1;
			almost = 1;

			// Every selected card needs its target slot free (73) or itself selected; a board card
			// in the selection must have been laid by the player (owner flag not 0).
			while ((j + i < k) && (partie.icones[j + i] < 0)) {
				// The group would run past slot 272.
				if (numero + i >= 273) {
					beep();
					return;
				}
				if ((partie.icones[numero + i] <= 0)
						|| (partie.icones[numero + i] == 73)) {
					if (j < 201) {
						if (partie.joueur[j + i] == 0) {
							flg = 0;
						}
					}
					serie[i] = -partie.icones[j + i];
					i++;
				} else {
					almost = 0;
					break;

				}
			}

			if (almost == 0) {
				beep();
				return;
			} 
			
			// Taking back a board card not laid this turn is refused and the whole selection is
			// unhighlighted.
			if (flg == 0) {
				beep();
				afficherMessage(PASAVOUSS);

				while (partie.icones[j] < 0) {
					InvertIcon(j);
					j++;
				}
				ancien = 0;
				return;
			}

			n = i;
			k = 72;
			if (j >= 201) {
				k = 73;
			}
			// Sources are cleared before targets are drawn so overlapping source and target slots
			// end with the moved values.
			for (i = 0; i < n; i++) {
				dessine(j + i, k);
			}
			for (i = 0; i < n; i++) {
				dessine(numero + i, serie[i]);
			}
			efface(0);
			afficherMessage(AVOUS);
			joueSon(Constantes.Son.DEPOSER);
			ancien = 0;
			return;
		}

		if (ancien == 0) {
			if (partie.icones[numero] == 73) {
				ancien = 0;
				beep();
				return;
			}
			ancien = numero;
			InvertIcon(numero);
			return;
		}

		if (numero == ancien) {
			InvertIcon(numero);
			afficherMessage(AVOUS);
			ancien = 0;
			return;
		} else {
			if (ancien < 201) {
				// Board cards laid before this turn cannot go back to the hand.
				if (partie.joueur[ancien] <= 0) {
					beep();
					afficherMessage(PASAVOUS);
					InvertIcon(ancien);
					ancien = 0;
					return;
				}
			}
		}
		
		if (partie.icones[numero] == 73) {
			j = partie.icones[ancien];
			
			k = 72;
			if (ancien >= 201) {
				k = 73;
			}
			// ancien holds a negative (selected) value; the hand gets its absolute value, which
			// also clears the selection.
			i = -j;

			dessine(ancien, k);
			dessine(numero, i);
			efface(0);
			
			afficherMessage(AVOUS);
			joueSon(Constantes.Son.DEPOSER);
			ancien = 0;
		} else {
			beep();
		}
		
	}
	
	/**
	 * Like verifieFini, but keeps going to highlight every faulty card and also requires the
	 * column-25 separators to be empty. Returns 1 when all is valid.
	 */
	private int verifie() {
		int i, debut, j, fin, ii, flg, nombrePresent;
		flg = 1;
		nombrePresent = 0;

		debut = 1;
		fin = 0;
		cherches(debut, fin);
		debut = paramMod[0];
		fin = paramMod[1];

		while (debut != 0) {
			j = 0;
			for (i = debut; i <= fin; i++) {
				if (partie.icones[i] < 0)
					serie[j++] = -partie.icones[i];
				else
					serie[j++] = partie.icones[i];
				nombrePresent = j;
			}
			// checkv returns -1 - k for a series that breaks at index k, so debut - ii - 1 is the
			// slot of that card: ii = -3 highlights debut + 2.
			ii = checkv(serie, nombrePresent);
			if (ii < 0) {
				i = (debut - ii) - 1;
				InvertIcon(i);
				flg = 0;
			} else if (ii < 3) {
				for (i = 0; i < ii; i++)
					InvertIcon(debut + i);
				flg = 0;
			}
			debut = ++fin;
			cherches(debut, fin);
			debut = paramMod[0];
			fin = paramMod[1];
		}
		
		// Les cases 25, 50, ..., 200 doivent rester vides (72)
		for (i = 25; i < 201; i += 25) {
			if (partie.icones[i] != 72)
				flg = 0;
		}

		return flg;
	}
	
	/*
	 * Essaie de placer la carte ancien dans la suite qui contient numeroPos.
	 * Retourne 1 si la carte a ete placee, 0 sinon.
	 */
	private int deplace(int numeroPos) {
		// Tries to add the selected card (ancien) to the group containing numeroPos: at the start,
		// at the end, or by splitting a long run. Returns 1 when the card was placed, moving the
		// group when it lacks room, 0 when the card does not fit.
		int flgDebut, i, j, k, n, ok, numero, leFlg, uneSuite, fin, posdebut, posfin;
		flgDebut = 0;
		numero = numeroPos;
		posfin = 0;
		posdebut = numero;
		uneSuite = cherches(posdebut, posfin);
	
		posdebut = paramMod[0];
		posfin = paramMod[1];
	
		// The card already belongs to this group.
		if (ancien <= posfin && ancien >= posdebut)
			return 0;

		int actuel = -partie.icones[ancien];
		if (actuel < 0)
			actuel = -actuel;

		// For a run the card goes at the start when it is one below the first value and at the end
		// when one above the last; for a group it goes at the end unless the touched cell is the
		// start.
		if (uneSuite != 0) {
			if (actuel == partie.icones[posdebut] - 1)
				numero = posdebut;
			if (actuel == partie.icones[posfin] + 1)
				numero = posfin;
		} else {
			if (numero != posdebut) {
				numero = posfin;
			}
		}
		j = 0;
		if (posdebut == numero) {
			serie[j++] = actuel;
		}
		for (k = posdebut; k <= posfin; k++)
			serie[j++] = partie.icones[k];
		if (posfin == numero) {
			serie[j++] = actuel;
		}
		n = j;
		leFlg = 0;
		ok = 0;

		// checkv > 0 means the extended series is valid.
		if (posdebut == numero || posfin == numero) {
			ok = checkv(serie, n);
			if (ok > 0) {
				leFlg = 1;
				if (posdebut == numero) {
					flgDebut = 1;
				} else {
					flgDebut = 0;
				}
			}
		}
		if (leFlg == 0) {
			// A run splits only when it has at least five cards and the card matches an inner
			// value (or is a joker) with two cards left on each side.
			if ((posfin - posdebut) < 4)
				return 0;

			for (k = posdebut; k <= posfin; k++)
				if (partie.icones[k] == actuel) {
					numero = k;
					break;
				}
			i = numero;

			if (FRIME == partie.icones[i]) {
				if (actuel + 1 == partie.icones[i + 1])
					ok = 1;
			}
			if (actuel == partie.icones[i])
				ok = 1;
			if (actuel == FRIME)
				ok = 1;
			if ((i - posdebut) < 2)
				ok = 0;
			if ((posfin - i) < 2)
				ok = 0;

		} // Fin pas de match ligne en entier

		if (ok <= 0)
			return 0;

		fin = posfin - posdebut + 1;
		ok = 0;

		// Extending at the start needs the cell two before empty, so one blank still separates it
		// from the previous group, or a chain of three that continues the run.
		if (posdebut == numero) {
			if ((posdebut % 25) > 1) {
				if (partie.icones[posdebut - 2] == 72) {
					ok = 1;
				} else if ((posdebut % 25) > 4) {
					if (uneSuite != 0) {
						if ((partie.icones[posdebut - 2] == partie.icones[posdebut] - 2)
								&& (partie.icones[posdebut - 3] == partie.icones[posdebut] - 3)) {
							ok = 1;
							if (partie.estRegleEtendue()) {
								if (((partie.icones[posfin] % 14) == 1)
										&& (partie.icones[posfin - 13] == partie.icones[posfin])) {
									// Cherche une case vide
									for (k = posfin - 13; k < posdebut - 3; k++) {
										if (partie.icones[k] == 72)
											break;
									}
									if (k < posdebut - 3)
										ok = 1;
									else
										ok = 0;
								}
							}
						}
					}
				} else if ((posdebut % 25) == 2) {
					ok = 1;
				}
			}
			if (ok != 0)
				posdebut--;
			else {
				// No room before: room after the end, otherwise trouve moves the whole group with
				// the card to a new place.
				if ((posfin % 25) < 24) {
					if (partie.icones[posfin + 2] == 72)
						ok = 1;
				}

				if (ok == 0) {
					trouve(posdebut, posfin, 0);
					return 1;
				}
				posfin++;
			}
		}

		if (fin != 1) {
			// Extending at the end mirrors the start case: the cell two after must be empty, or a
			// run that continues with the next two values.
			if (posfin == numero) {
				if ((posfin % 25) < 24) {
					if (partie.icones[posfin + 2] == 72) {
						ok = 1;
					} else if ((posfin % 25) < 20) {
						if (uneSuite != 0) {
							if ((partie.icones[posfin + 2] == partie.icones[posfin] + 2)
									&& (partie.icones[posfin + 3] == partie.icones[posfin] + 3)) {
								ok = 1;
								if (partie.estRegleEtendue()) {
									if (((partie.icones[posdebut] % 14) == 1)
											&& (partie.icones[posdebut + 13] == partie.icones[posdebut])) {
										for (k = posfin + 3; k < posdebut + 13; k++) {
											if (partie.icones[k] == 72)
												break;
										}
										if (k < posdebut + 13)
											ok = 1;
										else
											ok = 0;
									}
								}
							}
						}
					} else if (((posfin % 25) == 22))
						ok = 1;
				}
				if (ok != 0)
					posfin++;
				else {
					if ((posdebut % 25) > 1) {
						if (partie.icones[posdebut - 2] == 72)
							ok = 1;
					}
					if (ok == 0) {
						trouve(posdebut, posfin, 0);
						return 1;
					}
					posdebut--;
				}
			}
		}

		// Room was found in place. For a same-rank group the card takes the empty end cell; a run
		// is shifted or extended by animDeplace.
		if (ok != 0) {
			if (uneSuite == 0) {
				int dejaPresent = 0;
				for (k = posdebut; k <= posfin; k++)
					if ((partie.icones[k] % 14) == actuel % 14) {
						dejaPresent = 1;
					}

				if (dejaPresent != 0) {
					if (partie.icones[posdebut] == 72) {
						i = posdebut;
					} else {
						i = posfin;
					}

					int imageNouvelle = 72;
					if (ancien >= 201) {
						imageNouvelle = 73;
					}
					j = 0;
					if (ancien >= 201) {
						j = 1;
					} else {
						j = partie.joueur[ancien];
					}
					partie.joueur[i] = j;

					animDeplace(i, actuel, ancien,
							imageNouvelle);
					return 1;
				}
			}
			int imageNouvelle = 72;
			if (ancien >= 201) {
				imageNouvelle = 73;
			}
			j = 0;
			if (ancien >= 201) {
				j = 1;
			} else {
				j = partie.joueur[ancien];
			}
			// Extending at the front of a full start shifts the run one cell right first, then the
			// card goes into the freed first cell.
			if (flgDebut != 0 && serie[0] == actuel) {
				if (partie.icones[posdebut] != 72) {
					animDeplacements(posdebut,
							(posfin - posdebut), 0, 1);
					animDeplace(posdebut, serie[0],
							ancien, imageNouvelle);
					partie.joueur[posdebut] = j;
				} else {
					partie.joueur[posdebut] = j;
					animDeplace(posdebut, serie[0],
							ancien, imageNouvelle);
				}
			} else {
				i = posfin - posdebut;
				if (partie.icones[posfin] != 72) {
					dernierMove = posdebut - 1;
					animDeplacements(posdebut + 1, (posfin - posdebut), 0, 0);
				}
				partie.joueur[posfin] = j;
				animDeplace(posfin, serie[i], ancien, imageNouvelle);
			}
			dernierMove = posfin;
			return 1;
		} else {
			// Splitting: serie gets the run with a blank and the card after the matching slot, and
			// trouve relocates the right part.
			j = 0;
			for (k = 0; k < fin; k++) {
				serie[j++] = partie.icones[k + posdebut];
				if (numero == k + posdebut) {
					serie[j++] = 72;
					serie[j++] = actuel;
				}
			}
			trouve(numero + 1, posfin, numero - posdebut + 2);
			return 1;
		}
	}

    private void trouve(int posdebut, int posfin, int debut) {
        // Moves group posdebut..posfin and the selected card to a new place with room for all plus
        // blanks; the card goes first when serie[debut] is its value, otherwise last.
        int i = (ancien >= 201) ? 73 : 72;
        int actuel = partie.icones[ancien];
        actuel = (actuel < 0) ? -actuel : actuel;
        int ipos = verifIden(serie[0], serie[1], serie[2]);
        // cherchePlace is asked for the group length plus 4 cells; on failure only the two end
        // cards beside the card are moved, or find looks for any free area.
        ipos = cherchePlace(serie[debut], (posfin - posdebut + 4), ipos, -1);
        if (ipos == 0) {
            if ((posfin - posdebut) > 3) {
                if (serie[debut] == actuel) {
                    posfin = posdebut + 1;
                } else {
                    debut = posfin - posdebut - 1;
                    posdebut = posfin - 1;
                }
                ipos = cherchePlace(serie[debut], 5, 0, 3);
            } else ipos = find((posfin - posdebut + 4), 0);
        }
        if (serie[debut] == actuel) {
            if (ancien >= 201) partie.joueur[ipos] = 1;
            else partie.joueur[ipos] = partie.joueur[ancien];
            animDeplace(ipos++, serie[debut], ancien, i);
            dernierMove = ipos - 1;
            animDeplacements(posdebut, posfin - posdebut + 1, 0, 0);
            ipos = dernierMove + 1;
        } else {
            dernierMove = ipos - 1;
            animDeplacements(posdebut, posfin - posdebut + 1, 0, 0);
            ipos = dernierMove + 1;
            if (ancien >= 201) partie.joueur[ipos] = 1;
            else partie.joueur[ipos] = partie.joueur[ancien];
            animDeplace(ipos++, serie[debut + posfin - posdebut + 1], ancien, i);
        }
        dernierMove = ipos - 1;
    }

    private int suite(int numero, int actuel) {
        // Returns checkv of the series formed when actuel is placed in empty cell numero between
        // its neighbours. Example: cells 30 and 31 holding 5 and 6 with actuel 7 in 32 give 3.
        int j, ideb = numero + 1, ifin = numero - 1;
        for (j = numero - 1; j > 0; --j) {
            if ((partie.icones[j] == 72) || (partie.icones[j] < 0)) break;
            ideb = j;
        }
        for (j = numero + 1; j < 201; ++j) {
            if ((partie.icones[j] == 72) || (partie.icones[j] < 0)) break;
            ifin = j;
        }
        if (ifin < numero) ifin = numero;
        if (ideb > numero) ideb = numero;
        j = 0;
        for (int i = ideb; i <= ifin; i++) {
            if (i == numero) serie[j++] = actuel;
            else serie[j++] = partie.icones[i];
        }
        return checkv(serie, j);
    }

    private int cherchePlaceCond(int valeur, int nombre) {
        // flg2 -1 lets cherchePlace fail with 0 for long groups; find with flg 1 then searches
        // without raising the no-room dialog.
        int ipos = cherchePlace(valeur, nombre, 0, -1);
        if (ipos == 0) ipos = find(nombre, 1);
        return ipos;
    }

    // ancien < 0: a group of cards starting at -ancien is selected; ancien > 0: a single card is selected
    private void script1(int numeroPos) {
        int i, ipos, k, j = 0, numero = numeroPos;
        // Slot 0 is set empty so lookups at numero - 1 for the first board slot see no card.
        partie.icones[0] = 72;
        if (ancien < 0) {
            // Group drop: sign in serie records ownership, negative for cards from the hand or
            // laid this turn, so the owner flags can be rewritten at the target.
            int precedent = -ancien;
            int endpos = (precedent >= 201 ? 273 : 201);
            boolean okFlg = true;
            for (i = 0; partie.icones[precedent + i] < 0; ++i) {
                if ((partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72)) okFlg = false;
                serie[i] = -partie.icones[precedent + i];
                if (precedent >= 201) serie[i] = -serie[i];
                else if (partie.joueur[precedent + i] != 0) serie[i] = -serie[i];
            }
            // A group that would spill from the board into the hand slots is refused.
            if ((numero < 201) && (numero + i >= 201) && (partie.icones[numero] == 72))
                beep();
            else {
                // A card right after the target must continue the run, without forming a same-rank
                // pair with the card after it.
                if ((numero + i < 201) && (partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72)) {
                    j = serie[i - 1];
                    if (j < 0) j = -j;
                    if (partie.icones[numero + i] != (j + 1)) okFlg = false;
                    else {
                        if ((partie.icones[numero + i] % 14) == (partie.icones[numero + i + 1] % 14)) okFlg = false;
                        if ((j % 14) == (Math.abs(serie[1]) % 14)) okFlg = false;
                    }
                }
                if ((partie.icones[numero - 1] > 0) && (partie.icones[numero - 1] != 72)) {
                    j = serie[0];
                    if (j < 0) j = -j;
                    if (partie.icones[numero - 1] != (j - 1)) okFlg = false;
                    else {
                        if ((partie.icones[numero - 1] % 14) == (partie.icones[numero - 2] % 14)) okFlg = false;
                        if ((j % 14) == (Math.abs(serie[1]) % 14)) okFlg = false;
                    }
                }
                // Dropping a group back on its own start is always accepted.
                if (numero == precedent) okFlg = true;
                if (okFlg) {
                    // The group must fit in one row: numero 24 with two cards reaches 25, which
                    // lies in another row, and is refused.
                    if ((numero / 25) != ((numero + i - 1) / 25)) { beep(); return; }
                    ipos = 72; if (precedent >= 201) ipos = 73;
                    for (j = 0; j < i; j++) dessine(precedent + j, ipos);
                    for (j = 0; j < i; j++) {
                        if (serie[j] < 0) {
                            partie.joueur[numero + j] = 1; serie[j] = -serie[j];
                        } else partie.joueur[numero + j] = 0;
                        dessine(numero + j, serie[j]);
                    }
                } else {
                    // The target is taken: the group is merged with the group at the target
                    // instead, before it or after it depending on values.
                    int avant, actuel, j1;
                    if (partie.icones[numero] == 72) {
                        if (partie.icones[numero - 1] != 72) {
                            numero--; j = numero;
                        } else j = 0;
                    } else {
                        cherches(numero, j);
                        i = paramMod[0]; j = paramMod[1];
                        k = partie.icones[precedent]; if (k < 0) k = -k;
                        ipos = partie.icones[i]; if (ipos < 0) ipos = -ipos;
                        numero = (k < ipos) ? i : j;
                    }
                    if (numero == j) {
                        int justeUn = numero;
                        i = 0;
                        okFlg = true;
                        if (partie.icones[numero] == 72) {
                            while (((precedent + i) < endpos) && (partie.icones[precedent + i] < 0)) {
                                if ((partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72))
                                    okFlg = false;
                                i++;
                            }
                            if (((numero + i) < 201) && (partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72))
                                okFlg = false;
                            if (!okFlg) {
                                beep();
                                return;
                            }
                            justeUn -= 1;
                        }
                        while ((justeUn > 0) && (partie.icones[justeUn] != 72)) justeUn--;
                        justeUn++;
                        i = 0;
                        while (justeUn <= numero) serie[i++] = partie.icones[justeUn++];
                        if (partie.icones[numero] == 72) i--;
                        j = 0;
                        while (((precedent + j) < endpos) && (partie.icones[precedent + j] < 0)) serie[i++] = -partie.icones[precedent + j++];
                        // The cards before the target plus the selection must form a valid series.
                        if (checkv(serie, i) <= 0) {
                            beep();
                            return;
                        }
                        avant = 0;
                    } else {
                        for (i = 0; (precedent + i) < endpos; ++i) {
                            if (partie.icones[precedent + i] < 0) serie[i] = -partie.icones[precedent + i];
                            else break;
                        }
                        int deuxPaire = numero;
                        okFlg = true;
                        if ((partie.icones[numero] == 72) || (partie.icones[numero] < 0)) {
                            for (j = 0; j < i; j++) if ((partie.icones[numero + j] > 0) && (partie.icones[numero + j] != 72)) okFlg = false;
                            if (!okFlg) {
                                beep();
                                return;
                            }
                            deuxPaire += i;
                        }
                        while ((deuxPaire < 201) && (partie.icones[deuxPaire] != 72)) serie[i++] = partie.icones[deuxPaire++];
                        // The selection plus the cards from the target onward must form a valid
                        // series.
                        if (checkv(serie, i) <= 0) {
                            beep();
                            return;
                        }
                        avant = 1;
                    }
                    k = i; actuel = numero;
                    okFlg = true; i = 0;
                    if ((partie.icones[numero] > 0) && (partie.icones[numero] != 72))
                        j1 = 1;
                    else j1 = 0;
                    if (avant != 0) {
                        if (j1 != 0) {
                            j1 = -1; actuel--;
                        } else if ((partie.icones[numero - 1] > 0) && (partie.icones[numero - 1] != 72)) okFlg = false;
                        while (partie.icones[precedent + i] < 0) {
                            if ((partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) okFlg = false;
                            i++; actuel += j1;
                            if (j1 == 0) actuel++;
                        }
                        if (actuel < 0) okFlg = false;
                        if (okFlg && (j1 != 0)) {
                            if ((partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) {
                                if ((actuel % 25) > 1) {
                                    if (partie.icones[actuel] == (partie.icones[actuel - 1] + 1)) {
                                        if (partie.icones[actuel] == (-partie.icones[precedent] - 1)) okFlg = true;
                                        else okFlg = false;
                                    } else okFlg = false;
                                } else if ((actuel % 25) != 0) okFlg = false;
                            }
                            actuel++;
                            if ((actuel / 25) != (numero / 25)) okFlg = false;
                            if (((actuel % 25) == 0) || ((actuel % 25) > (numero % 25))) okFlg = false;
                        } else actuel = numero;
                    } else {
                        actuel += j1;
                        while (partie.icones[precedent + i] < 0) {
                            if ((partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) okFlg = false;
                            i++; actuel++;
                        }
                        if (actuel > 201) okFlg = false;
                        if (okFlg && (actuel < 201) && (partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) {
                            if ((actuel % 25) < 24) {
                                if (partie.icones[actuel + 1] == (partie.icones[actuel] + 1)) {
                                    if (partie.icones[actuel] == -partie.icones[precedent + i - 1] + 1) okFlg = true;
                                    else okFlg = false;
                                } else okFlg = false;
                            } else if ((actuel % 25) != 0) okFlg = false;
                        }
                        actuel--;
                        if ((actuel / 25) != (numero / 25)) okFlg = false;
                        if ((j1 != 0) && ((actuel % 25) != 0) && ((actuel % 25) < (numero % 25))) okFlg = false;
                        actuel = numero + j1;
                    }
                    // Enough room at the target: the selection is cleared from its origin and
                    // drawn cell by cell, ownership restored from the sign.
                    if (okFlg) {
                        ipos = 72;
                        if (precedent >= 201) ipos = 73;
                        for (j1 = 0; j1 < i; j1++) {
                            serie[j1] = -partie.icones[precedent + j1];
                            if (precedent >= 201) serie[j1] = -serie[j1];
                            else if (partie.joueur[precedent + j1] != 0) serie[j1] = -serie[j1];
                            dessine(precedent + j1, ipos);
                        }
                        j1 = 0;
                        while (j1 < i) {
                            partie.joueur[actuel] = 1; k = serie[j1];
                            if (k < 0) k = -k;
                            else partie.joueur[actuel] = 0;
                            dessine(actuel, k);
                            j1++; actuel++;
                        }
                    } else {
                        if (partie.icones[numero] == 72) {
                            beep();
                            return;
                        }
                        // No room: a new area of k + 2 cells is searched from the first value of
                        // the merged series, and both parts are moved there.
                        if (avant != 0) dernierMove = -partie.icones[precedent];
                        else {
                            for (i = 0; partie.icones[numero - i] != 72; i++) ;
                            dernierMove = partie.icones[numero - i + 1];
                        }
                        ipos = cherchePlaceCond(dernierMove, k + 2);
                        if (ipos == 0) {
                            // Code 9 reports that no area of k + 2 cells exists.
                            beep(); Alert(9, k + 2);
                            return;
                        }
                        if (avant != 0) {
                            for (i = 0; partie.icones[precedent + i] < 0; i++) ;
                            dernierMove = ipos - 1;
                            if (precedent >= 201) animDeplacements(precedent, i, 1, 0);
                            else animDeplacements(precedent, i, 0, 0);
                            ipos = dernierMove + 1;
                            for (i = 0; partie.icones[numero + i] != 72; i++) ;
                            dernierMove = ipos - 1;
                            animDeplacements(numero, i, 0, 0);
                            ipos = dernierMove + 1;
                        } else {
                            for (i = 0; partie.icones[numero - i] != 72; i++) ;
                            numero = numero - i + 1;
                            dernierMove = ipos - 1;
                            animDeplacements(numero, i, 0, 0);
                            for (i = 0; partie.icones[precedent + i] < 0; i++) ;
                            if (precedent >= 201) animDeplacements(precedent, i, 1, 0);
                            else animDeplacements(precedent, i, 0, 0);
                            ipos = dernierMove + 1;
                        }
                        dernierMove = ipos - 1;
                    }
                }
                // ancien becomes positive so termine can tell from its value whether the cards
                // came from the hand.
                ancien = -ancien;
                termine();
            }
        } else if (ancien != 0) {
            if (partie.icones[numero] != 72) {
                if (numero == ancien) {
                    ancien = 0; joueSon(Constantes.Son.DEPOSER); InvertIcon(numero); afficherMessage(AVOUS);
                } else {
                    // After opening any board group may be extended; before, only a target laid
                    // this turn.
                    if (partie.estOuvert() || (partie.joueur[numero] != 0)) {
                        k = deplace(numero);
                        if (k > 0) termine();
                        else beep();
                    } else beep();
                }
            } else {
                // A single card dropped on an empty cell is accepted when it forms a valid series
                // with its neighbours.
                k = -partie.icones[ancien];
                i = suite(numero, k);
                if (i > 0) {
                    if (ancien >= 201) {
                        dessine(ancien, 73); partie.joueur[numero] = 1;
                    } else {
                        partie.joueur[numero] = partie.joueur[ancien]; dessine(ancien, 72);
                    }
                    dessine(numero, k);
                    termine();
                } else beep();
            }
        } else {
            if (partie.icones[numero] != 72) {
                if (partie.estOuvert() || (partie.joueur[numero] != 0)) {
                    // Before opening only cards laid this turn can be selected; message 13 shows
                    // the opening total.
                    ancien = numero;  InvertIcon(numero);
                } else { beep(); afficherMessage(13, partie.getOuverture()); }
            }
        }
    }

    private void termine() {
        // Cards that came from the hand turn the pile button into the hourglass, and the opening
        // total is rechecked.
        joueSon(Constantes.Son.DEPOSER); if (ancien >= 201) efface(1); checkTotal25();
        ancien = 0; afficherMessage(AVOUS);
    }

    // Bounds of the run found from ideb are left in paramMod[0] and paramMod[1]
    private int cherches(int ideb, int ifin) {
        // Returns 1 for a run, 0 for a same-rank group and -1 when no group remains. Groups of
        // five or more are always runs; shorter ones are groups when their first two non-joker
        // cards share a rank. Negative (selected) cells count as part of a group.
        int i, j = 0, k = 0, retour = 1;
        for (i = ideb; i < 201; i++) if (partie.icones[i] != 72) break;
        if (i >= 201) { paramMod[0] = 0;  paramMod[1] = 201; retour = -1; }
        else {
            while (i > 0) if (partie.icones[i] == 72) break; else i--;
            ifin = ++i;
            while (ifin < 201) if (partie.icones[ifin] == 72) break; else ifin++;
            ifin--;
            paramMod[0] = i; paramMod[1] = ifin;
            if ((ifin - i) <= 3) {
                for (ideb = i; ideb <= ifin; ideb++) {
                    if (partie.icones[ideb] != FRIME) {
                        if (j != 0) {
                            if (j == (partie.icones[ideb] % 14)) retour = 0;
                            return retour;
                        }
                        j = partie.icones[ideb] % 14; k = ideb - i;
                    }
                }
                // With a single non-joker card of rank j at index k, the group is a run only when
                // ranks before and after fit: [joker, 5] gives j 5, k 1, a run; [joker, joker, 1]
                // is a group.
                if ((j <= k) || (j >= (k + 12))) retour = 0;
            }
        }
        return retour;
    }

    private int entrevole() {
        // For a hand pair serie[0] and serie[0] + 2, steals the middle card from the board and
        // lays the three as a run; returns 1 when done.
        int ok, j, i = 0, flg = 0, flgAnime;
        int[] ival = new int[4];
        ival[1] = serie[0] + 1; ival[2] = FRIME;
        ok = volons(ival, 1, 1);
        flgAnime = paramMod[0];
        if (ok != 0) flg = 1;
        if (flg == 0) {
            // Intermediate players, and computers in beginner mode, do not use vole1des3iden.
            if (partie.estIntermediaire() || (Macintosh > 0 && partie.estDebutant()))
                return i;
            ok = vole1des3iden(ival[1]); flgAnime = paramMod[0];
            if (ok != 0) flg = 1;
        }
        if (flg != 0) {
            // The stolen card goes in the middle, the two hand cards at debut and debut + 2.
            int debut = cherchePlace(serie[0], 5, 0, 3);
            if (ok < 0) { ok = -ok; flg = 1; } else flg = 0;
            partie.joueur[debut + 1] = flg;
            animDeplace(debut + 1, ok, flgAnime, 0);
            for (j = 201; j < 273; j++)
                if (partie.icones[j] == serie[0]) break;
            partie.joueur[debut] = 1;
            animDeplace(debut++, serie[0], j, 73);
            for (j = 201; j < 273; j++)
                if (partie.icones[j] == serie[1]) break;
            animDeplace(++debut, serie[1], j, 73);
            partie.joueur[debut] = 1;
            i++;
        }
        return i;
    }

    /**
     * Takes a joker off the board when the card it stands for is in the hand: that card replaces
     * the joker, and the joker joins serie[0] and serie[1] from the hand. flg below 0 puts the
     * joker first, above 0 last, 0 in the middle.
     */
    private int voleFrime(int flg) {
        int ok, k, iden, qui, i = 0, ipos = 0, ideb = 0, ifin = 0;
        ok = checkVoleFrime(1, ipos); ipos = paramMod[0];
        if (ok != 0) {
            k = partie.icones[ipos];
            iden = verifIden(serie[0], serie[1], FRIME);
            // Joker first in a run means the run starts one value lower.
            if ((iden == 0) && (flg < 0)) i = serie[0] - 1;
            else i = serie[0];
            i = cherchePlace(i, 5, iden, 0);
            qui = partie.joueur[ok];
            if (flg < 0) {
                partie.joueur[i] = qui; animDeplace(i, FRIME, ok, 72);
                ideb = i + 1; ifin = i + 2;
            }
            if (flg > 0) {
                partie.joueur[i + 2] = qui; animDeplace((i + 2), FRIME, ok, 72);
                ideb = i; ifin = i + 1;
            }
            if (flg == 0) {
                partie.joueur[i + 1] = qui; animDeplace((i + 1), FRIME, ok, 72);
                ideb = i; ifin = i + 2;
            }
            // The hand card takes the joker's old slot.
            animDeplace(ok, k, ipos, 73);
            for (ipos = 201; ipos < 273; ipos++)
                if (partie.icones[ipos] == serie[0]) {
                    animDeplace(ideb, serie[0], ipos, 73); partie.joueur[ideb] = 1; break;
                }
            for (ipos = 201; ipos < 273; ipos++)
                if (partie.icones[ipos] == serie[1]) {
                    animDeplace(ifin, serie[1], ipos, 73); partie.joueur[ifin] = 1; break;
                }
            i = 1;
        }
        return i;
    }

// Place les ct cartes de serie dans le jeu du joueur
    private void placer(int ct){
		// Lays the first ct values of serie from the hand in one area sized ct + 2; cherchePlace
		// with flg2 = ct also checks that a following card continues the run.
		int j=verifIden(serie[0],serie[1],serie[2]);
		int k=cherchePlace(serie[0],ct+2,j,ct);
		int i;
		for(j=0;j<ct;j++){
			for(i=201;i<273;i++){
				if(partie.icones[i]==serie[j]) break;
			}
			if(i<273){
				partie.joueur[k]=1;
			}else abandonne(3);
			animDeplace(k++,serie[j],i,73);
		}
	}

// Fait de la place dans le jeu en deplacant une serie quand l'espace libre manque...
    private void espace(){
    	// Makes room when no free stretch of 8 cells remains: moves one board group elsewhere so
    	// its old area opens a wide gap. Gives code 7 when nothing can be moved.
    	int lmax=0,ideb=1,ifin=0,desired,j;
    	// determination de l'espace libre le plus long
    	for(j=0;j<8;j++){
    		int l=0;
    		for(int i=0;i<25;i++){
    			// Runs of empty cells are counted per row; the count at row end includes column
    			// 25, hence the decrement.
    			if(partie.icones[ideb++]==72) l++;
    			else{
    				if(l>lmax) lmax=l;
    				l=0;
    			}
    		}
    		if(--l>lmax) lmax=l;
    	}
    	if(lmax<8){
        	// Groups are tried starting at a random slot, wrapping around once (desired counts the
        	// two passes).
        	ideb=(rand()%160)+1;
        	cherches(ideb, ifin);
        	ideb=paramMod[0]; ifin=paramMod[1];
        	desired=2;
        	while(desired!=0){
        		for(j=ideb-1;j%25>0 && partie.icones[j]==72;j--);
        		int k;
        		for(k=ifin+1;k%25>0 && partie.icones[k]==72;k++);
        		// Free cells on both sides plus the group must span more than 9 cells; the group
        		// then moves to an area found by find that lies outside that span.
        		if(k-j>9){
        			int petit=find(ifin-ideb+3,1);
        			if(petit!=0){
        				if(petit>j && petit<k) petit=find(ifin-ideb+3,k);
        				if(petit!=0 && (petit>k || petit<j)){
        					afficherMessage(COMPRESSE);
        					int l=petit;
        					for(int i=ideb;i<=ifin;i++){
        						int carte=partie.icones[i];
        						partie.joueur[l]=partie.joueur[i];
        						animDeplace(l++,carte,i,72);
        					}
        					return;
        				}
        			}
        		}
        		ideb=k;
        		cherches(ideb, ifin);
        		ideb=paramMod[0]; ifin=paramMod[1];
        		if(ideb==0){
        			desired--;
        			ideb=1;
        			cherches(ideb, ifin);
        			ideb=paramMod[0]; ifin=paramMod[1];
        		}
        	}
        	Alert(7,0); afficherMessage(DELAPLACE);
    	}
	}

// ordonne les cartes (ival/ipos) en suites puis en groupes de meme valeur
     private int ordonne(int[] ival,int[] ipos,int nombre){
    	// Splits board cards into runs of three or more (kept in ival/ipos from index 0) and
    	// leftovers; the leftovers must form same-rank groups of at least three distinct values.
    	// Returns the number of run cards (at least 9) with the groups appended after them, or 0.
    	int   k,ct,i,m,j,min,remplir,empty,same;
    	int[] iv=new int[25],ip=new int[25];
    	// tri croissant des valeurs avec leurs positions
    	for(i=0;i<nombre;i++){
    		min=ival[i];
    	    for(k=i, j=i+1;j<nombre;j++){
    	    	if(ival[j]<min){
    	    		min = ival[k=j];
    	    	}
    	    }
    	    m=ipos[k]; ipos[k]=ipos[i]; ipos[i]=m;
    		ival[k]=ival[i];ival[i]=min;
       	}
		// les doublons sont mis de cote dans iv/ip
		remplir=0; empty=1;
		// Sorted values make duplicates adjacent; each duplicate is put aside for the groups.
		for(i=1;i<nombre;i++){
			if(ival[i]==ival[i-1]) {
				iv[remplir]=ival[i]; ip[remplir++]=ipos[i];
			}else{
				ival[empty]=ival[i];
				ipos[empty++]=ipos[i];
			}
		}
		m=empty;
		// les cartes hors d'une suite de 3 ou plus sont aussi mises de cote
		ct=1; same=1;
		// Runs shorter than three are put aside too, one or two cards at a time.
		for(i=1;i<m;i++){
			if(ival[i]!=(ival[i-1]+1)){
				if(same<3){
					iv[remplir]=ival[i-1]; ip[remplir++]=ipos[i-1]; ct--;
					if(same==2){
						iv[remplir]=ival[ct-1]; ip[remplir++]=ipos[ct-1]; ct--;
					}
				}
				same=1;
			}else{
				same++;
			}
			ival[ct]=ival[i]; ipos[ct++]=ipos[i];
		}
		if(same<3){
			iv[remplir]=ival[i-1]; ip[remplir++]=ipos[i-1]; ct--;
			if(same==2){
				iv[remplir]=ival[ct-1]; ip[remplir++]=ipos[ct-1]; ct--;
			}
		}
		if(ct>=9){
			// tri des cartes mises de cote par valeur
			for(i=0;i<remplir;i++){
				min=iv[i]%14; k=i;
				for(j=i+1;j<remplir;j++){
					if((iv[j]%14)<min){
						k = j; min=iv[j]%14;
					}
				}
				m=ip[k];ip[k]=ip[i];ip[i]=m;
				m=iv[k];iv[k]=iv[i];iv[i]=m;
			}
			// chaque groupe de meme valeur doit avoir au moins 3 cartes differentes
			same=1;
			for(i=1;i<remplir;i++){
				if((iv[i]%14)!=(iv[i-1]%14)){
					if(same<3) return 0;
					for(j=1;j<=same;j++){
						for(k=j+1;k<=same;k++){
							if(iv[i-j]==iv[i-k]) return 0;
						}
					}
					same=1;
				}else same++;
	    	}
			if(same>=3){
				for(j=1;j<=same;j++){
					for(k=j+1;k<=same;k++){
						if(iv[i-j]==iv[i-k]) return 0;
					}
				}
				m=ct;
				for(i=0;i<remplir;i++){
					ival[ct]=iv[i]; ipos[ct++]=ip[i];
				}
				return m;
			}
		}
        return 0;
    } 

  	private void manqueEspace(int k){
  		Alert(6,k); afficherMessage(PASESPACE);
    }
  	
// cherche une rangee offrant ct places libres
	private int find(int ct,int flg){
		int i=0,j,indico=0,debut,k;
		// flg above 1 is a slot: the first pass starts at the next row. Example: flg 60 starts at
		// row index 3, slot 76.
		if(flg>1) indico=(flg/25)+1;
		for(k=indico;k<8;k++){
			// Returns the first cell of ct free cells; j starts at 1 so a row start needs only ct
			// - 1 empty cells, while after a card the span begins two cells later to keep a blank.
			// Example: an empty row from 26 gives 26 for ct 5.
			for(j=1,debut=k*25+1,i=debut,indico=debut;indico<debut+25;indico++){
				if(partie.icones[indico]==72){
					j++; 
				}else{
					j=0; i=indico+2;
				}
				if(j>=ct) return i;
			}
		}		
		for(k=0;k<8;k++){
			for(j=1,debut=k*25+1,i=debut,indico=debut;indico<debut+25;indico++){
				if(partie.icones[indico]==72){
					j++; 
				}else{
					j=0; i=indico+2;
				}
				if(j>=ct) return i;
			}
		}		
		// Failure returns 0 when flg is set, otherwise raises the no-room dialog and returns 1.
		if(flg!=0){
			i=0;
		}else{
			manqueEspace(ct); i=1;	
		}
	    return i;
    }

// place la carte volee avec les deux cartes de serie
    private void reorganise(int ok,int prop,int flgAnime){
    	int    k,j,i;
    	// Lays the stolen card with the hand pair serie[0], serie[1]: a negative ok puts the
    	// stolen card first, otherwise last; prop is its owner flag and flgAnime the slot it came
    	// from.
    	int elementVole=ok;
    	k=serie[0];
    	if(elementVole<0){
    		elementVole=-ok; k=serie[0]-1;
    	}
    	int iden=verifIden(serie[0],serie[1],elementVole);
    	if(iden!=0){
			k=cherchePlace(serie[0],5,iden,3);
    	}else{
			k=cherchePlace(k,5,iden,3);
    	}
    	// Extended rules with an ace after a queen-ending run: when the run area holds no blank, a
    	// fresh area from find is used.
    	if(iden==0 && (partie.estRegleEtendue())
    		&& ((elementVole%14)==1) && ((serie[0]%14)==12)
    		&& partie.icones[k-11]==elementVole){
   	       	for(i=1;i<11;i++){
		   		if(partie.icones[k-i]==72) break;	    			
	       	}
	       	if(i>=11){
	       		k=find(5,0); 
   	       	}
    	}
    	if(ok<0){
			partie.joueur[k]=prop;
			animDeplace(k++,elementVole,flgAnime,0);
			for(i=0;i<2;i++){
				for(j=201;j<273;j++){
					if(partie.icones[j]==serie[i]) break;
				}
				if(j<273) partie.joueur[k]=1;
			    animDeplace(k++,serie[i],j,73);
			}
  		}else{
			if(iden==0){
				j=k;
				k=cherchePlace(serie[0],4,0,0);
				if((j!=k) && ((partie.icones[k+3]!=(serie[0]+3))
						  || (partie.icones[k+4]!=(serie[0]+4)))){
					k=cherchePlace(serie[0],5,0,3);
				}
			}
	        partie.joueur[k+2]=prop;
		    animDeplace(k+2,elementVole,flgAnime,0);
			for(i=0;i<2;i++){
				for(j=201;j<273;j++){
					if(partie.icones[j]==serie[i]) break;	
				}
				if(j<273) partie.joueur[k]=1;
				animDeplace(k++,serie[i],j,73);	
			}
		}
	}

    private int voleiden(){
    	int i=0,ok,iv[]=new int[4];
    	// Builds the two other values with serie[0]'s rank that are not in the pair. Example: pair
    	// 5 and 33 gives 19 and 47.
    	iv[1]=((serie[0])%14);
	    if(iv[1]==serie[0]) iv[1]+=14;
	    if(iv[1]==serie[1]) iv[1]+=14;
	    if(iv[1]==serie[0]) iv[1]+=14;
	    iv[2]=iv[1]+14;
 	    if(iv[2]==serie[0]) iv[2]+=14;     
 	    if(iv[2]==serie[1]) iv[2]+=14;     
 	    if(iv[2]==serie[0]) iv[2]+=14;     
     	ok=volons(iv,2,1);
     	int flgAnime=paramMod[0];
    	if(ok!=0){
    		i=1;
    		int prop=0;
    		// ok is always passed negative so reorganise puts the stolen card first; prop records
    		// whether it was the player's.
    		if(ok>=0){
    			ok=-ok;
    		}else	prop=1;
    		reorganise(ok,prop,flgAnime);
    	}
    	return i;
	}
  	
    /**
     * Checks whether cells ideb1..ifin1 can join group ideb2..ifin2, appended after it or before
     * it, and records the move in res as a count followed by slots, 0-terminated. Returns the
     * count, or 0 when impossible, when a joker is involved or when that group is already used in
     * res.
     */
    private int combine(int uneSuite,int ideb1,int ifin1,int ideb2,int ifin2,int res[]){
    	int vect[]=new int[20];
       	if(uneSuite==0 && ideb1!=ifin1) return 0;
       	int k=0;
       	for(int i=ideb1;i<=ifin1;i++){
       		vect[k++]=partie.icones[i];
       		if(partie.icones[i]==FRIME) return 0;
       	}
       	for(int i=ideb2;i<=ifin2;i++){
       		if(partie.icones[i]==FRIME) return 0;
       		if(i!=ideb2 && ((partie.icones[i]%14)==(partie.icones[i-1]%14))
       				    && uneSuite!=0 && ideb1!=ifin1) return 0;
      		vect[k++]=partie.icones[i];
       	}
        int num=0;
 	    if(checkv(vect,k)>0){
    		for(int i=ideb1;i<=ifin1;i++){
	       		vect[num++]=i;
    	    }
    		for(int i=ideb2;i<=ifin2;i++){
	       		vect[num++]=i;
    	    }
 	    }else{
 	    	// essai dans l'ordre inverse
       		for(int i=ideb2;i<=ifin2;i++){
 		       	vect[num++]=partie.icones[i];
 	    	}
       		for(int i=ideb1;i<=ifin1;i++){
	       		vect[num++]=partie.icones[i];
    	    }
       		if(checkv(vect,num)<=0) return 0;
       		num=0;
       		for(int i=ideb2;i<=ifin2;i++){
 		       	vect[num++]=i;
 	    	}
       		for(int i=ideb1;i<=ifin1;i++){
	       		vect[num++]=i;
    	    }
 	    }
        int ok,pos=0;
       	while((ok=res[pos])!=0){
       		for(int i=0;i<ok;i++){
       			if(res[++pos]<=ifin2 && res[pos]>=ideb2) return 0;
       		}
       		pos++;
       	}
     	res[pos++]=num;
       	for(int i=0;i<num;i++){
    		res[pos++]=vect[i];
    	}
       	res[pos]=0;
       	return num;
    }

// retourne 1 si au moins deux des trois cartes ont la meme valeur
    private int verifIden(int ival1,int ival2,int ival3){
    	// Example: 5, 19, 20 share rank 5 between the first two, so the result is 1; 5, 6, 7 gives
    	// 0.
    	if((ival1%14)!=(ival2%14)) 
    		if((ival1%14)!=(ival3%14))			
    			if((ival2%14)!=(ival3%14)) return 0;
    	return 1;	
    }
    
// verifie que l'ouverture atteint le total requis...
    private void checkTotal25(){
		// Adds up the values of the groups laid this turn (owner flag 1, at least three cards) and
		// marks the player open when the total reaches the opening requirement and every board
		// group has three cards or more.
		if(partie.estOuvert()) return;
		int i=1,j=0,k,total=0,stotal,frime,taille=0,fin,debut;
		for(; i<201;i++){
			if(partie.joueur[i]==1){
				if(partie.icones[i]<72){
					j=i;
					for(;partie.joueur[i]==1 &&  partie.icones[i]<72 && i<201 ;i++);
					if(i-j>=3){
						stotal=0;
						for(k=j,frime=0;k<i;k++){
							stotal+=(partie.icones[k]%14);
							if((partie.icones[k]%14)==0) frime++;
						}
						// A joker (rank 0) in a same-rank group counts the group's average: 7, 7,
						// joker gives 14 + 14 / 2 = 21.
						if(frime!=0){
							taille=0;
							if((partie.icones[i-1]%14)==(partie.icones[j]%14)){
								if((partie.icones[i-1]%14)!=0) taille=1;
							}
							if((partie.icones[i-1]%14)==(partie.icones[i-2]%14)){
								if((partie.icones[i-1]%14)!=0) taille=1;
							}
							if((partie.icones[j]%14)==(partie.icones[j+1]%14)) taille=1;
						}
						if(frime==1){
							if(taille!=0){
	 							stotal+=(stotal/(i-j-1));
							}else{// une suite de 3 ou + 
								// A single joker in a run counts the rank next to it: joker, 8, 9
								// gives 17 + 7 = 24.
								for(k=j; (partie.icones[k]%14)!=0;k++); 
								if(k>j){
									stotal+=(1+((partie.icones[k-1]%14)));
								}else{
									stotal+=(-1+((partie.icones[k+1]%14))); 						
								}
							}
						}
						if(frime==2){	
							if(taille!=0){
								stotal+=(stotal/(i-j-2));								
							}else{// une suite de 4 ou + 
								// Two jokers in a run: ranks are rebuilt from the last known one.
								// Example: 5, joker, joker gives 5 + 6 + 7 = 18.
								fin=0;
								for(k=j;k<i;k++){
									if((partie.icones[k]%14)!=0){
										fin=partie.icones[k]%14;
									}else fin++;
								}
								debut=fin-(i-j-1);
								for(k=j,stotal=0;k<i;k++) stotal+=(debut++);
								if(fin==14) stotal-=13;
							}
						}
						total+=stotal;
					}
				}
			}
		}
		if(total>=partie.getOuverture()){
			i=1; cherches(i, j);
			i=paramMod[0]; j=paramMod[1];
			while(i!=0){
				// A board group of one or two cards blocks the opening and shows OUVERTPARTIEL.
				if((j-i)<2){
					afficherMessage(OUVERTPARTIEL);
 					return;
				}
				i=++j;
				cherches(i, j);
				i=paramMod[0]; j=paramMod[1];
			}
			i=partie.getNumeroDuJoueur();
			partie.ouverte[i]=1;
			afficherMessage(OUVERT);
			// Opening commits this turn's cards: their owner flags drop to 0 and a snapshot is
			// taken.
			for(i=1;i<201;i++){
    			if(partie.joueur[i]!=0){
					if(partie.icones[i]<72){
						j=i;
						for(;partie.joueur[i]!=0 &&  partie.icones[i]<72 && i<201;i++);
						for(k=j;k<i;k++) partie.joueur[k]=0;
					}
				}
			}
			sauve();
		}
	}

   	/**
   	 * Opening search for same-rank groups in the sorted hand serie[201..ip): unused (positive)
   	 * cards of one rank are gathered, exact duplicates removed, and three or more are recorded in
   	 * the group list at serie[19]. Returns the running total, stopping once the opening is
   	 * reached.
   	 */
   	private int identiques(int ip){
    	int total=0, k,ok,ipos,l;
    	ipos=serie[19];
    	for(int i=201;i<ip;i++){
    		if(serie[i]>0){
    			k=0; 
    			serie[k]=serie[i];
       		 	for(int j=i+1;j<ip;j++){
    				if((serie[j]%14)==(serie[k]%14)){
    					serie[++k]=serie[j]; 			
    				}
    			}
       		 	if(k>=2){//3 fois le meme chiffre
       		 		ok=++k;
       		 		// retrait des doublons
       		 		l=1;
    				for(int j=1;j<ok;j++){
    					if(serie[j]!=serie[j-1]){
    						serie[l++]=serie[j];
    					}else k--;
    				}
    				if(k>=3){
    					serie[ipos++]=k;
    					for(int j=0;j<k;j++){
    						total+=(serie[j]%14);	
    						for(ok=i;serie[ok]!=serie[j];ok++);
    						// Used cards are negated in the hand copy so suites and later groups
    						// skip them.
    						serie[ok]=-serie[ok];
        					serie[ipos++]=serie[j]; 	    						    		
       					}
    					serie[ipos]=0; serie[19]=ipos;
    					if(total>=partie.getOuverture()) return total;
    				}
    			}
    		}
      	}
    	return total;
    }

	private int placePlacons(int index, int[] res) {
		int placeMain,key,i,j,k,lg,debExt,finExt,suite;
		boolean suiv,autre;
		finExt=0;
		// Selected board cards are made positive before the recorded moves are carried out.
		for (i=1;i<201;i++){if (partie.icones[i] < 0){ partie.icones[i]=-partie.icones[i];} }
		suiv=true;
		j=0;
		while(suiv) {
			lg=res[j];
			if (lg == 0){break;}
			j++;
			// checkDeplace first tries a local shift; on success it advances j past the entry.
			k=checkDeplace(res, lg, j);
			j=paramMod[0];
			key=paramMod[1];
			if (k == 0){
				placeMain=res[j];
				debExt=placeMain;
				// Otherwise the combined cards go to an area of lg + 2 cells, moved block by block
				// where slots are consecutive.
				k=cherchePlace(partie.icones[placeMain], lg+2, key, -1);
				if (k != 0){
					placeMain=res[j];
					dernierMove=k-1;
					// premier bloc de cartes consecutives
					for (i=1;i<lg;i++) {
						j++;
						finExt=res[j];
						if (finExt != placeMain + i) {
							j--;
							finExt=res[j];
							break;
						}
					}
					animDeplacements(debExt, finExt - debExt + 1, 0,0);
					// blocs suivants
					autre=(i < lg);
					while(autre) {
						j++;
						placeMain=res[j];
						debExt=placeMain;
						finExt=placeMain;
						i++;
						suite=0;
						for (;i<lg;i++) {
							suite++;
							j++;
							finExt=res[j];
							if (finExt != placeMain + suite) {
								j--;
								finExt=res[j];
								break;
							}
						}
						animDeplacements(debExt, finExt - debExt + 1, 0,0);
						autre=(i < lg);
					}
					j++;
				}
				else{
					// No such area: only three cards are moved, from the start or the end of the
					// entry.
					if (lg<6) {
						find(lg+2,0);
					}
					for (i=1;i<lg;i++) {
						if (res[j+i] != res[j+i-1]+1) {break;}
					}
					if (i < 3) {
						debExt=res[j];
					}
					else {
						debExt=res[j+lg-3];
					}
					k=cherchePlace(partie.icones[debExt], 5, 0,3);
					if (i < 3) {
						for (i=0;i<3;i++) {
							j++;
							placeMain=res[j-1];
							debExt=placeMain;
							partie.joueur[k]=partie.joueur[placeMain];
							finExt=partie.icones[placeMain];
							animDeplace(k,finExt, debExt, 72);
							k++;
						}
						j=j+lg-3;
					}
					else {
						j=j+lg-3;
						for (i=0;i<3;i++) {
							j++;
							placeMain=res[j-1];
							debExt=placeMain;
							partie.joueur[k]=partie.joueur[placeMain];
							finExt=partie.icones[placeMain];
							animDeplace(k,finExt, debExt, 72);
							k++;
						}
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * Tries to free card ok of group ideb1..ifin1 by recombining the cards before and after it
	 * into other groups through combine. Success on a side means ok is at that end, three or more
	 * remain there, or the cards move elsewhere.
	 */
	private int placons(int ideb1, int ifin1, int[] ival, int nombre) {
		int ideb,ifin,uneSuite,leFlg;
		int[] res=new int[60];
		ifin=0;
		for (int ok=ideb1;ok<=ifin1;ok++) {
			for (int k=1;k<=nombre;k++) {
				if (partie.icones[ok] == ival[k]) {
					leFlg=0;
					res[0]=0;
					if (ideb1 == ok) {leFlg=1;}
					if (ok-ideb1 > 2) {leFlg=1;}
					if (leFlg == 0) {
						// les cartes avant celle-ci doivent se combiner ailleurs
						ideb=1;
						uneSuite=cherches(ideb,ifin);
						ideb=paramMod[0];
						ifin=paramMod[1];
						while (ideb != 0) {
							if ((ideb != ideb1) && (combine(uneSuite, ideb1, ok-1, ideb, ifin, res) != 0)) {
								leFlg=1;
								break;
							}
							ifin++;
							ideb=ifin;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
						}
						if (leFlg == 0) {
							if (ok-1 == ideb1) {continue;}
							// Splitting the two leftover cards into separate groups is only tried
							// by experts and by beginners on a human turn.
							if (!partie.estExpert() && (!partie.estDebutant() || Macintosh != 0)) {continue;}
							// sinon, chacune des deux cartes separement
							ideb=1;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
							while (ideb != 0) {
								if ((ideb != ideb1) && (combine(uneSuite, ideb1, ideb1, ideb, ifin, res) != 0)) {
									ideb=1;
									uneSuite=cherches(ideb,ifin);
									ideb=paramMod[0];
									ifin=paramMod[1];
									while (ideb != 0) {
										if ((ideb != ideb1) && (combine(uneSuite, ideb1+1, ideb1+1, ideb, ifin, res) != 0)) {
											leFlg=1;
											break;
										}
										ifin++;
										ideb=ifin;
										uneSuite=cherches(ideb,ifin);
										ideb=paramMod[0];
										ifin=paramMod[1];
									}
									break;
								}
								ifin++;
								ideb=ifin;
								uneSuite=cherches(ideb,ifin);
								ideb=paramMod[0];
								ifin=paramMod[1];
							}
							if (leFlg == 0) {continue;}
						}
					}
					if (leFlg != 0) {
						if (ok == ifin1) {return placePlacons(ok, res);}
						if (ifin1-ok > 2) {return placePlacons(ok, res);}
						// les cartes apres celle-ci doivent se combiner ailleurs
						ideb=1;
						uneSuite=cherches(ideb,ifin);
						ideb=paramMod[0];
						ifin=paramMod[1];
						while (ideb != 0) {
							if ((ideb != ideb1) && (combine(uneSuite, ok+1, ifin1, ideb, ifin, res) != 0)) {
								return placePlacons(ok, res);
							}
							ifin++;
							ideb=ifin;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
						}
						if ((ok+1 != ifin1) && (partie.estExpert() || (partie.estDebutant() && Macintosh == 0))) {
							ideb=1;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
							while (ideb != 0) {
								if ((ideb != ideb1) && (combine(uneSuite, ifin1-1, ifin1-1, ideb, ifin, res) != 0)) {
									ideb=1;
									uneSuite=cherches(ideb,ifin);
									ideb=paramMod[0];
									ifin=paramMod[1];
									while (ideb != 0) {
										if ((ideb != ideb1) && (combine(uneSuite, ifin1, ifin1, ideb, ifin, res) != 0)) {
											return placePlacons(ok, res);
										}
										ifin++;
										ideb=ifin;
										uneSuite=cherches(ideb,ifin);
										ideb=paramMod[0];
										ifin=paramMod[1];
									}
									break;
								}
								ifin++;
								ideb=ifin;
								uneSuite=cherches(ideb,ifin);
								ideb=paramMod[0];
								ifin=paramMod[1];
							}
						}
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * Makes a same-rank group of three for hand card index: takes a card of that rank from a board
	 * group that can spare it, then steals a second with volons while the first group is hidden.
	 * Returns 1 when the three were laid.
	 */
	private int vole2iden(int index) {
		int j,k,icone,val1,val2;
		int place,dernier=0,cart1=0,cart2=0,joueur=0,flgAnime=0;
		boolean trouve,divise=false;
		int[] ival=new int[4];
		trouve=false;
		// les trois autres cartes de meme valeur
		icone=partie.icones[index];
		// The three other values of the card's rank, skipping the card's own value.
		ival[1]=icone%14;
		if (ival[1] == icone){ival[1]=ival[1]+14;}
		ival[2]=ival[1]+14;
		if (ival[2] == icone){ival[2]=ival[2]+14;}
		ival[3]=ival[2]+14;
		if (ival[3] == icone) {ival[3]=ival[3]+14;}
		place=1;
		val1=cherches(place,dernier);
		place=paramMod[0];
		dernier=paramMod[1];
		while(place != 0) {
			if (dernier-place > 2) {
				// cherche d'abord dans la premiere et la derniere carte
				for (k=1;k<4;k++) {
					if (partie.icones[place] == ival[k]) {
						icone=place;
						trouve=true;
						break;
					}
				}
				if (!trouve) {
					for (k=1;k<4;k++) {
						if (partie.icones[dernier] == ival[k]) {
							icone=dernier;
							trouve=true;
							break;
						}
					}
				}
				if (!trouve)
				{
					cart1=place+3;
					cart2=dernier-3;
					if (val1 == 0) {cart1=place+1; cart2=dernier-1;}
					for (j=cart1;j<cart2+1;j++) {
						for (k=1;k<4;k++) {
							if (partie.icones[j] == ival[k]) {
								icone=j;
								trouve=true;
								break;
							}
						}
						if (trouve){break;}
					}
				}
				if (trouve) {
					trouve=false;
					joueur=icone;
					// Negating the source group hides it from volons so the second card comes from
					// elsewhere.
					for (j=place;j<dernier+1;j++) {
						partie.icones[j]=-partie.icones[j];
					}
					val2=ival[k];
					// IMPOSSIBLE keeps the card just found out of the volons search. It is put back right
					// after.
					ival[k]=IMPOSSIBLE;
					if (!partie.estIntermediaire()) {icone=volons(ival,3, 1);}
					else {icone=volons(ival,3, 0);}
					flgAnime=paramMod[0];
					ival[k]=val2;
					for (j=place;j<dernier+1;j++) {
						if (partie.icones[j] < 0){						
							partie.icones[j]=-partie.icones[j];}
					}
					if (icone != 0) {
						trouve=true;
						break;
					}
				}
			}
			dernier++;
			place=dernier;
			val1=cherches(place,dernier);
			place=paramMod[0];
			dernier=paramMod[1];
		}
		if (!trouve) {
			icone=0;
			// Experts, and beginners on a human turn, also try to free a card by merging a
			// three-card run elsewhere.
			if (partie.estExpert() || ((partie.estDebutant()) && (Macintosh == 0))) {		
				icone=allongeCond(ival, 3, joueur, place, dernier, cart1, cart2);
				joueur=paramMod[0];
				place=paramMod[1];
				dernier=paramMod[2];
				cart1=paramMod[3];
				cart2=paramMod[4];
				flgAnime=paramMod[5];
			}
			if (icone == 0) {return 0;}
			val1=1;
			divise=true;
		}
		k=cherchePlace(partie.icones[index], 5, 1, 0);
		if (icone < 0) {
			partie.joueur[k]=1;
			icone=-icone;
		}
		animDeplace(k,icone, flgAnime, 0);
		k++;
		icone=partie.icones[joueur];
		partie.joueur[k]=partie.joueur[joueur];
		animDeplace(k,icone, joueur, 72);
		k++;
		// A card taken from the middle of a same-rank group is replaced by the group's first card.
		if ((val1 == 0) && (joueur != place) && (joueur != dernier)) {
			partie.joueur[joueur]=partie.joueur[place];
			icone=partie.icones[place];
			animDeplace(joueur,icone, place, 72);
		}
		icone=partie.icones[index];
		animDeplace(k,icone, index, 73);
		partie.joueur[k]=1;
		// Run split by allongeCond: the parts are moved to a new area.
		if (divise){
			icone=cart2-cart1+5;
			if (joueur == place) {j=partie.icones[place+1];}
			else {j=partie.icones[cart1];}
			j=cherchePlace(j, icone, 0, -1);
			if (j == 0) {
				if (joueur == place) {
					cart2=cart1;
					j=partie.icones[place+1];
				}
				else {
					cart1=cart2;
					j=partie.icones[cart1];
				}
				j=cherchePlace(j, 5, 0, 3);
			}
			if (joueur == place) {
				dernierMove=j-1;
				animDeplacements(place+1, dernier - place, 0, 0);
				j=dernierMove+1;
			}
			dernierMove=j-1;
			animDeplacements(cart1, cart2-cart1+1, 0, 0);
			if (joueur == dernier) {
				animDeplacements(place, dernier - place, 0, 0);
			}
		}
		return 1;
	}
	
	private int placeOui(int autreCarte) {
// verifie que les deux cartes de la serie peuvent etre volees
		int ok;
		// Returns -1 when both cards were laid with checkvole, 0 otherwise; the card that is not
		// autreCarte is tried first, and a failure stops before the second.
		if (autreCarte == serie[201]) {
			if ((checkvole(serie[202]) == 0) || (checkvole(serie[201]) == 0)) {ok=0;}
			else {ok=-1;}
		}
		else {
			if ((checkvole(serie[201]) == 0) || (checkvole(serie[202]) == 0)) {ok=0;} 
			else {ok=-1;}
		}
		return ok;
	}
	
	private void place3Cartes(int index) {
		int i,j,k,place;
		// Lays serie[201..index-1] from the hand; a run led by a joker is placed from the second
		// card's value minus one.
		i=verifIden(serie[201], serie[202], serie[203]);
		j=serie[201];
		if (i == 0 && j == FRIME) {j=serie[202]-1;}
		i=cherchePlace(j, index+2-201, i, 0);
		for (j=201;j<index;j++) {
			for (place=201;(partie.icones[place] != serie[j]) && (place < 273);place++) {}
			partie.joueur[i]=1;
			k=i+1;
			animDeplace(i,serie[j], place, 73);
			i=k;
		}
	}
	
	private void placeXCartes(int[] res , int index) {
		int i,j,k,key,place,joueur;
		// Same as place3Cartes but with the values in res.
		key=verifIden(res[0], res[1], res[2]);
		joueur=res[0];
		if (key == 0 && joueur == FRIME) {joueur=res[1]-1;}
		j=cherchePlace(joueur, index+2, key, 0);
		for (k=0;k<index;k++) {
			for (place=201;(partie.icones[place] != res[k]) && (place < 273);place++) {}
			partie.joueur[j]=1;
			i=j+1;
			animDeplace(j,res[k], place, 73);
			j=i;
		}
	}
	
	/**
	 * Lays four cards as two joker melds: serie[201], [202] with one joker, and serie[203], [204]
	 * with the other. a1 and a2 are the value gaps: 1 puts the joker last, 2 in the middle, 11 and
	 * 12 are the ace wrap cases.
	 */
	private void place6Cartes(int a1, int a2) {
		int i,j,k,place,joueur;
		int[] res=new int[6];
		res[0]=serie[201];
		res[1]=serie[202];
		res[2]=FRIME;
		// Without the extended rule a pair of ranks 12 and 13 cannot be followed, so the joker
		// goes first.
		if ((a1 == 1) && (!partie.estRegleEtendue()) && (serie[201] % 14 == 12)) {
			res[1]=serie[201];
			res[2]=serie[202];
			res[0]=FRIME;
		}
		if (a1 == 11) {
			res[0]=serie[202];
			res[1]=FRIME;
			res[2]=serie[201];
		}
		if (a1 == 12) {
			res[1]=serie[202];
			res[2]=serie[201];
			res[0]=FRIME;
		}
		if (a1 == 2) {
			res[0]=serie[201];
			res[2]=serie[202];
			res[1]=FRIME;
		}
		res[3]=serie[203];
		res[4]=serie[204];
		res[5]=FRIME;
		if ((a2 == 1) && (!partie.estRegleEtendue()) && (serie[203] % 14 == 12)) {
			res[4]=serie[203];
			res[5]=serie[204];
			res[3]=FRIME;
		}
		if (a2 == 11) {
			res[3]=serie[204];
			res[4]=FRIME;
			res[5]=serie[203];
		}
		if (a2 == 12) {
			res[4]=serie[204];
			res[5]=serie[203];
			res[3]=FRIME;
		}
		if (a2 == 2) {
			res[3]=serie[203];
			res[5]=serie[204];
			res[4]=FRIME;
		}
		j=verifIden(res[0], res[1], res[2]);
		joueur=res[0];
		if (j == 0 && joueur == FRIME) {joueur=res[1]-1;}
		j=cherchePlace(joueur, 5, j, 0);
		for (i=0;i<3;i++) {
			for (place=201;(partie.icones[place] != res[i]) && (place < 273);place++) {}
			partie.joueur[j]=1;
			k=j+1;
			animDeplace(j,res[i], place, 73);
			j=k;
		}
		j=verifIden(res[3], res[4], res[5]);
		joueur=res[3];
		if (j == 0 && joueur == FRIME) {joueur=res[4]-1;}
		j=cherchePlace(joueur, 5, j, 0);
		for (i=3;i<6;i++) {
			for (place=201;(partie.icones[place] != res[i]) && (place < 273);place++) {}
			partie.joueur[j]=1;
			k=j+1;
			animDeplace(j,res[i], place, 73);
			j=k;
		}
	}
	
	private int pourSuite() {
		int[] ires;
		int index,i,j;
		boolean trouve;
		index=0;
		trouve=false;
		// Looks among three cards for two distinct values of the same rank, puts them in
		// serie[201] and [202], plays the third with checkvole and lays the pair with a joker.
		// Returns -1 when done, 0 otherwise.
		i=serie[202]-serie[201];
		if ((i != 0) && ((serie[202] % 14) == (serie[201] % 14))){trouve=true;}
		if (!trouve) {
			if (((serie[203] - serie[201]) != 0) && ((serie[203] % 14) == (serie[201] % 14))){
				j=serie[202];serie[202]=serie[203];serie[203]=j;trouve=true;
			}
		}
		if (!trouve) {
			if (((serie[203] - serie[202]) != 0) && ((serie[203] % 14) == (serie[202] % 14))){
				j=serie[201];serie[201]=serie[202];serie[202]=serie[203];serie[203]=j;trouve=true;
			}
		}
		if (trouve) {
			index=checkvole(serie[203]);
			if (index != 0) {
				i=serie[202]-serie[201];
				ires=new int[5];
				ires[0]=serie[201];
				ires[1]=serie[202];
				ires[2]=FRIME;
				if ((i == 1) && (!partie.estRegleEtendue()) && (serie[201] % 14 == 12)) {
					ires[1]=serie[201];
					ires[2]=serie[202];
					ires[0]=FRIME;
				}
				if (i == 2) {
					ires[0]=serie[201];
					ires[1]=FRIME;
					ires[2]=serie[202];
				}
				if (i == 11) {
					ires[0]=serie[202];
					ires[1]=FRIME;
					ires[2]=serie[201];
				}
				if (i == 12) {
					ires[1]=serie[202];
					ires[2]=serie[201];
					ires[0]=FRIME;
				}
				placeXCartes(ires, 3);
				index=-1;
			}
		}
		return index;
	}

  // Cherche à placer les cartes en attente dans serie[201..num-1] (70 = case vide).
  // Retourne -1 si des cartes ont été placées, 0 sinon, 1 s'il y a moins de deux cartes.
  private int joueFrime(int num)
  {
    int i;
    int i2;
    int t[] = new int[6];
    int ideb = 1;
    int ifin = 0;
    int flg;
    int val;
    int ok;
    boolean leFlg;
    int j11, j12;
    boolean finSuite;

    // val is the number of cards in the hand; the highest sorted card must be a joker, which works
    // because FRIME exceeds every card value.
    val = num - 201;

    if (val > 6) {
      return 0;
    }
    if (serie[num - 1] != FRIME) {
      return 0;
    }
    if (val == 6)
    {
      if (serie[num - 2] != FRIME) return 0;

      // When the first card is in a lower suit than the second, the four cards are rotated so the
      // lone one goes last.
      if (serie[201] < (serie[202] - (serie[202] % 14))) {
        // rotation des quatre cartes
        val = serie[201];
        serie[201] = serie[202];
        serie[202] = serie[203];
        serie[203] = serie[204];
        serie[204] = val;
      }

      // suite 201-202, puis 203-204
      j11 = serie[202] - serie[201];
      // Two cards can share a joker in a run when they are one or two apart, or, under the
      // extended rule, across the king and ace.
      finSuite = (j11 == 1) || (j11 == 2);
      finSuite |= partie.estRegleEtendue() && ((j11 == 12) || (j11 == 11 && (serie[201] % 14) == 1));
      if (finSuite && (serie[202] % 14) > (serie[201] % 14))
      {
        j12 = serie[204] - serie[203];
        finSuite = (j12 == 1) || (j12 == 2);
        finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[203] % 14) == 1));
        if (finSuite && (serie[204] % 14) > (serie[203] % 14))
        {
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j12 != 0 && (serie[204] % 14) == (serie[203] % 14))
        {
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j11 < 3 && (serie[203] - serie[202]) == (3 - j11) && ((serie[203] % 14) != 1))
        {
          val = checkvole(serie[204]);
          if (val != 0)
          {
            t[0] = serie[201];
            t[1] = FRIME;
            t[2] = FRIME;
            t[j11] = serie[202];
            t[3] = serie[203];
            placeXCartes(t, 4);
            return -1;
          }
        }
      }

      // suite 201-203, puis 202-204
      j11 = serie[203] - serie[201];
      finSuite = (j11 == 1) || (j11 == 2);
      finSuite |= partie.estRegleEtendue() && ((j11 == 12) || (j11 == 11 && (serie[201] % 14) == 1));
      if (finSuite && (serie[203] % 14) > (serie[201] % 14))
      {
        j12 = serie[204] - serie[202];
        finSuite = (j12 == 1) || (j12 == 2);
        finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
        if (finSuite && (serie[204] % 14) > (serie[202] % 14))
        {
          val = serie[202];
          serie[202] = serie[203];
          serie[203] = val;
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j12 != 0 && (serie[204] % 14) == (serie[202] % 14))
        {
          val = serie[202];
          serie[202] = serie[203];
          serie[203] = val;
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j11 < 3 && (serie[204] - serie[203]) == (3 - j11)
                 && ((serie[204] % 14) != 1))
        {
          val = checkvole(serie[202]);
          if (val != 0)
          {
            t[0] = serie[201];
            t[1] = FRIME;
            t[2] = FRIME;
            t[j11] = serie[203];
            t[3] = serie[204];
            placeXCartes(t, 4);
            return -1;
          }
        }
        else if (partie.estRegleEtendue() && j11 == 11 && (serie[203] - serie[202]) == 1)
        {
          val = checkvole(serie[204]);
          if (val != 0)
          {
            t[0] = serie[202];
            t[1] = serie[203];
            t[2] = FRIME;
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
        else if (partie.estRegleEtendue() && j11 == 12 && (serie[203] - serie[202]) == 2)
        {
          val = checkvole(serie[204]);
          if (val != 0)
          {
            t[0] = serie[202];
            t[1] = FRIME;
            t[2] = serie[203];
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
      }

      // suite 201-204, puis 202-203
      j11 = serie[204] - serie[201];
      finSuite = (j11 == 1) || (j11 == 2);
      finSuite |= partie.estRegleEtendue() && ((j11 == 12) || (j11 == 11 && (serie[201] % 14) == 1));
      if (finSuite && (serie[204] % 14) > (serie[201] % 14))
      {
        j12 = serie[203] - serie[202];
        finSuite = (j12 == 1) || (j12 == 2);
        finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
        if (finSuite && (serie[203] % 14) > (serie[202] % 14))
        {
          val = serie[202];
          serie[202] = serie[204];
          serie[204] = serie[203];
          serie[203] = val;
          place6Cartes(j11, j12);
          return -1;
        }
        else if (partie.estRegleEtendue() && j11 == 11 && (serie[204] - serie[203]) == 1)
        {
          val = checkvole(serie[202]);
          if (val != 0)
          {
            t[0] = serie[203];
            t[1] = serie[204];
            t[2] = FRIME;
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
        else if (partie.estRegleEtendue() && j11 == 12 && (serie[204] - serie[203]) == 2)
        {
          val = checkvole(serie[202]);
          if (val != 0)
          {
            t[0] = serie[203];
            t[1] = FRIME;
            t[2] = serie[204];
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
      }

      // même valeur 201-202, puis 203-204
      j11 = serie[202] - serie[201];
      if (j11 != 0)
      {
        if ((serie[202] % 14) == (serie[201] % 14))
        {
          j12 = serie[204] - serie[203];
          finSuite = (j12 == 1) || (j12 == 2);
          finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[203] % 14) == 1));
          if (finSuite && (serie[204] % 14) > (serie[203] % 14))
          {
            place6Cartes(j11, j12);
            return -1;
          }
          else if (j12 > 0 && (serie[204] % 14) == (serie[203] % 14))
          {
            place6Cartes(j11, j12);
            return -1;
          }
        }
      }

      // même valeur 201-203, puis 202-204
      j11 = serie[203] - serie[201];
      if (j11 != 0)
      {
        if ((serie[203] % 14) == (serie[201] % 14))
        {
          j12 = serie[204] - serie[202];
          finSuite = (j12 == 1) || (j12 == 2);
          finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
          if (finSuite && (serie[204] % 14) > (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
          else if (j12 > 0 && (serie[204] % 14) == (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
        }
      }

      // même valeur 201-204, puis 202-203
      j11 = serie[204] - serie[201];
      if (j11 != 0)
      {
        if ((serie[204] % 14) == (serie[201] % 14))
        {
          j12 = serie[203] - serie[202];
          finSuite = (j12 == 1) || (j12 == 2);
          finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
          if (finSuite && (serie[203] % 14) > (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[204];
            serie[204] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
          else if (j12 > 0 && (serie[203] % 14) == (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[204];
            serie[204] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
        }
      }

      return 0;
    }
    else if (val == 5)
    {
      // Five cards with a single joker: four real cards that nearly form a run.
      if (serie[num - 2] != FRIME)
      {
        if (partie.estRegleEtendue())
        {
          if (serie[201] % 14 == 1 && serie[204] - serie[201] == 12)
          {
            if (serie[202] - serie[201] != 9) return 0;
            j11 = serie[203] - serie[202];
            if (j11 == 0 || j11 == 3) return 0;
            t[0] = serie[202];
            t[1] = FRIME;
            t[2] = FRIME;
            t[j11] = serie[203];
            t[3] = serie[204];
            t[4] = serie[201];
            placeXCartes(t, 5);
            return -1;
          }
        }

        if ((serie[204] - serie[201]) > 4 || (serie[204] % 14) < (serie[201] % 14)) return 0;

        j11 = serie[202] - serie[201];

        if (j11 == 0)
        {
          return 0;
        }
        else if (j11 == 1)
        {
          i = serie[203] - serie[202];
          if (i != 2) return 0;
          i = serie[204] - serie[203];
          if (i != 1) return 0;
          t[0] = serie[201];
          t[1] = serie[202];
          t[2] = FRIME;
          if (!partie.estRegleEtendue() && (serie[201] % 14) == 12)
          {
            t[1] = serie[201];
            t[2] = serie[202];
            t[0] = FRIME;
          }
          t[3] = serie[203];
          t[4] = serie[204];
          placeXCartes(t, 5);
          return -1;
        }
        else
        {
          return 0;
        }

      }
      j11 = serie[203] - serie[201];
      i2 = (serie[203] % 14) - (serie[201] % 14);
      // Five cards with two jokers: three real cards fitted into a five-card run.
      if (j11 >= 13 || i2 <= 0) return 0;
      for (i = 0; i < 5; i++)
      {
        t[i] = FRIME;
      }
      if (i2 < 5 && i2 > 1)
      {
        if ((serie[201] % 14) > 9)
        {
          i = 4 - i2;
        }
        else
        {
          i = 0;
        }
        j11 = serie[202] - serie[201];
        j12 = serie[203] - serie[201];
        if ((j11 > 0) && (j12 > 1) && j12 - j11 > 0)
        {
          for (j11 = 0; j11 < 3; j11++)
          {
            j12 = serie[j11 + 201] - serie[201];
            t[i + j12] = serie[j11 + 201];
          }
          placeXCartes(t, 5);
          return -1;
        }
      }

      if (partie.estRegleEtendue() && (j11 > 9) && ((serie[201] % 14) == 1))
      {
        t[4] = serie[201];
        i = serie[203] - serie[202];
        j11 = serie[202] % 14;
        j12 = serie[203] % 14;
        if ((i > 0) && (j11 > 9) && (j12 - j11 > 0))
        {
          i = j11 - 10;
          for (j11 = 1; j11 < 3; j11++)
          {
            j12 = serie[j11 + 201] - serie[202];
            t[i + j12] = serie[j11 + 201];
          }
          placeXCartes(t, 5);
          return -1;
        }

      }
      // Otherwise the lone card is played with checkvole and the remaining pair with a joker.
      j11 = serie[203] - serie[202];
      if (j11 > 0 && j11 < 3)
      {
        flg = checkvole(serie[201]);
        if (flg == 0) return pourSuite();

        if (j11 == 1)
        {
          i = (serie[202] % 14) - 1;
          if (i == 0)
          {
            t[0] = serie[202];
            t[1] = serie[203];
            t[2] = FRIME;
            placeXCartes(t, 3);
            return -1;
          }
        }
        else
        {
          i = serie[202] % 14;
        }
        t[(serie[202] % 14) - i] = serie[202];
        t[(serie[203] % 14) - i] = serie[203];
        placeXCartes(t, 3);
        return -1;
      }

      j12 = serie[202] - serie[201];
      if (j12 > 0 && j12 < 3)
      {
        flg = checkvole(serie[203]);
        if (flg == 0) return pourSuite();

        t[0] = serie[201];
        t[j12] = serie[202];
        if (j12 == 1 && (serie[202] % 14) == 13)
        {
          if (partie.estRegleEtendue())
          {
            placeXCartes(t, 3);
            return -1;
          }
          else
          {
            t[0] = FRIME;
            t[1] = serie[201];
            t[2] = serie[202];
          }
        }
        placeXCartes(t, 3);
        return -1;
      }

      return 0;

    }
    else if (val == 4)
    {
      // on regarde d'abord si grande suite
      j11 = serie[202] - serie[201];
      // Four cards, one joker: first try a four-card run around the joker.
      if ((j11 == 1 || j11 == 2 || (partie.estRegleEtendue() && j11 == 10 && serie[201] % 14 == 1))
          && (serie[202] % 14) > (serie[201] % 14))
      {
        j12 = serie[203] - serie[202];
        if ((j12 == 1 || j12 == 2) && (serie[203] % 14) > (serie[202] % 14))
        {
          if (j11 == 10)
          {
            t[0] = serie[202];
            t[1] = FRIME;
            t[2] = FRIME;
            t[j12] = serie[203];
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;

          }
          if ((serie[203] - serie[201]) == 3)
          {
            t[0] = serie[201];
            t[1] = FRIME;
            t[2] = FRIME;
            t[3] = serie[203];
            t[j11] = serie[202];
            placeXCartes(t, 4);
            return -1;
          }

        }

      }

      // puis on regarde si trois ou suite

      if (serie[num - 2] != FRIME) return 0;

      // Four cards with two jokers: two cards laid with one joker in a three-card meld, jokers
      // moved as needed.
      j11 = serie[202] - serie[201];

      if (j11 == 1)
      {
        i = serie[201] % 14;
        if (i > 10)
        {
          serie[num - 1] = serie[202];
          serie[num - 2] = serie[201];
          serie[num - 3] = FRIME;
          serie[num - 4] = FRIME;
        }

        place3Cartes(num);
        return -1;

      }
      else if ((serie[202] - serie[201]) == 2 && (serie[201] % 14) < 12)
      {
        if ((serie[201] % 14) == 11)
        {
          serie[num - 1] = serie[num - 3];
          serie[num - 3] = serie[num - 4];
          serie[num - 4] = FRIME;
          place3Cartes(num);
          return -1;
        }
        serie[num - 2] = serie[num - 3];
        serie[num - 3] = FRIME;
        place3Cartes(num);
        return -1;
      }

      else if ((serie[202] - serie[201]) == 3 && (serie[201] % 14) < 11)
      {
        serie[num - 1] = serie[num - 3];
        serie[num - 3] = FRIME;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[202] - serie[201]) == 10 && (serie[201] % 14) == 1)
      {
        serie[num - 1] = serie[201];
        serie[num - 4] = serie[202];
        serie[num - 3] = FRIME;
        serie[num - 2] = FRIME;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[202] - serie[201]) == 11 && (serie[201] % 14) == 1)
      {
        serie[num - 1] = serie[201];
        serie[num - 4] = FRIME;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[202] - serie[201]) == 12 && (serie[201] % 14) == 1)
      {
        serie[num - 1] = serie[201];
        serie[num - 2] = serie[202];
        serie[num - 3] = FRIME;
        serie[num - 4] = FRIME;
        place3Cartes(num);
        return -1;

      }
      else if ((serie[202] % 14) == (serie[201] % 14) && serie[202] != serie[201])
      {
        place3Cartes(num);
        return -1;
      }
      else
      {
        // dernier recours : on parcourt les combinaisons posées
        ideb = 1;
        ok = cherches(ideb, ifin);
        ideb = paramMod[0];
        ifin = paramMod[1];

        while (ideb != 0)
        {
          leFlg = false;
          if (ok != 0)
          {
            // suite : on teste les deux cartes avant le début
            val = partie.icones[ideb];
            if ((val % 14) < 3)
            {
              val = 0;
            }
            else
            {
              val = val - 2;
            }
            if (val == serie[201]) leFlg = true;
            if (val == serie[202]) leFlg = true;
            if (leFlg)
            {
              return placeOui(val);
            }

            // puis les deux cartes après la fin
            val = partie.icones[ifin];
            if ((val % 14) <= 12 && (val % 14) >= 3)
            {
              val = val + 2;
            }
            else
            {
              val = 0;
            }
            if (partie.estRegleEtendue() && val != 0 && (val % 14) == 0) val = val - 13;
            if (val == serie[201]) leFlg = true;
            if (val == serie[202]) leFlg = true;
            if (leFlg)
            {
              return placeOui(val);
            }
          }
          else if ((ifin - ideb) == 3)
          {
            // trio : on compare les valeurs proches
            flg = partie.icones[ideb] % 14;
            if (flg == 0) flg = partie.icones[ifin] % 14;
            if (flg == 0) flg = partie.icones[ideb + 1] % 14;
            val = serie[201];
            if (flg == (val % 14)) leFlg = true;
            if (flg < 13 && (flg + 1) == (val % 14)) leFlg = true;
            if (flg > 1 && (flg - 1) == (val % 14)) leFlg = true;
            if (flg > 2 && (flg - 2) == (val % 14)) leFlg = true;
            if (flg < 12 && (flg + 2) == (val % 14)) leFlg = true;
            if (partie.estRegleEtendue() && flg == 13 && (flg - 12) == (val % 14)) {
              leFlg = true;
            }
            if (leFlg)
            {
              return placeOui(val);
            }
            val = serie[202];
            if (flg == (val % 14)) leFlg = true;
            if (flg < 13 && (flg + 1) == (val % 14)) leFlg = true;
            if (flg > 1 && (flg - 1) == (val % 14)) leFlg = true;
            if (flg > 2 && (flg - 2) == (val % 14)) leFlg = true;
            if (flg < 12 && (flg + 2) == (val % 14)) leFlg = true;
            if (partie.estRegleEtendue() && flg == 13 && (flg - 12) == (val % 14)) {
              leFlg = true;
            }
            if (leFlg)
            {
              return placeOui(val);
            }
          }

          ifin++;
          ideb = ifin;

          ok = cherches(ideb, ifin);
          ideb = paramMod[0];
          ifin = paramMod[1];

        }

        return 0;
      }

    }
    else if (val == 3)
    {
      // Three cards, two jokers: the card and both jokers as one meld; a card above rank 11 goes
      // last.
      if (serie[num - 2] == FRIME)
      {
        if ((serie[201] % 14) > 11)
        {
          val = serie[201];
          serie[201] = serie[num - 1];
          serie[num - 1] = val;
        }
        place3Cartes(num);
        return -1;
      }
      else if ((serie[202] - serie[201]) == 1)
      {
        if ((serie[201] % 14) == 1)
        {
          place3Cartes(num);
          return -1;
        }
        serie[203] = serie[202];
        serie[202] = serie[201];
        serie[201] = FRIME;
        place3Cartes(num);
        return -1;
      }
      else if ((serie[num - 2] - serie[201]) == 2 && (serie[201] % 14) < 12)
      {
        val = serie[num - 2];
        serie[num - 2] = serie[num - 1];
        serie[num - 1] = val;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[num - 2] - serie[201]) == 11 && (serie[201] % 14) == 1)
      {
        val = serie[201];
        serie[201] = serie[202];
        serie[202] = FRIME;
        serie[num - 1] = val;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[num - 2] - serie[201]) == 12 && (serie[201] % 14) == 1)
      {
        val = serie[201];
        serie[201] = serie[num - 1];
        serie[num - 1] = val;
        place3Cartes(num);
        return -1;
      }
      else if ((serie[num - 2] % 14) == (serie[201] % 14) && serie[num - 2] != serie[201])
      {
        place3Cartes(num);
        return -1;
      }
      return 0;
    }
    else if (val == 2)
    {
      // Two cards: a card and a joker, played through checkvole.
      return checkvole(serie[201]) != 0 ? -1 : 0;
    }

    return 1;
  }

    // Etudie la possibilité de jouer deux saits consécutifs
    private int  vole2cons(int valeur) {
        int     ideb1, ifin1, flgAnime, i, k, ok, ok1, libre;
        int     j, prop, reorg, ideb, ifin, premier, lesFlg, uneSuite;
        int [] ival = new int [5];
        int [] val = new int [3];

        // valeur is a hand slot; ok holds its card value until the search reuses it.
        ok = partie.icones [valeur];

        premier = 1; ifin = 0;
        ideb1 = ifin1 = 0;
        j = 0; flgAnime = prop = 0;

        // Slots 1 to 4 hold the values two below, one below, one above and two above; slot 0 is
        // never read. A neighbour that would leave the block of 14 becomes IMPOSSIBLE so it matches no
        // tile: with ok = 29 (29 % 14 = 1), slots 1 and 2 are IMPOSSIBLE and slots 3 and 4 are 30 and 31.
        ival [1] = ok - 2;
        if (ok % 14 < 3)
            ival [1] = IMPOSSIBLE;
        ival [2] = ok - 1;
        if (ok % 14 < 2)
            ival [2] = IMPOSSIBLE;
        ival [3] = ok + 1;
        if (ok % 14 > 12)
            ival [3] = IMPOSSIBLE;
        ival [4] = ok + 2;
        if (ok % 14 > 11)
            ival [4] = IMPOSSIBLE;

        // cherches rend les bornes de la suite dans paramMod
        ideb = premier;
        uneSuite = cherches (ideb, ifin);
        ideb = paramMod [0];
        ifin = paramMod [1];

        lesFlg = 0;

        while (ideb != 0) {
            int leflg2 = 0;
            if (ifin - ideb > 2) {
                for (k = 1; k <= 4; k++) {
                    if (partie.icones [ideb] == ival [k]) {
                        ok = ideb;
                        leflg2 = 1;
                        break;
                    }
                }
                if (leflg2 == 0) {
                    for (k = 1; k <= 4; k++) {
                        if (partie.icones [ifin] == ival [k]) {
                            ok = ifin;
                            leflg2 = 1;
                            break;
                        }
                    }
                }
                if (leflg2 == 0) {
                    ideb1 = ideb + 3;
                    ifin1 = ifin - 3;
                    if (uneSuite == 0)
                        ideb1 = ideb + 1;
                    if (uneSuite == 0)
                        ifin1 = ifin - 1;

                    for (i = ideb1; i <= ifin1; i++) {
                        for (k = 1; k <= 4; k++) {
                            if (partie.icones [i] == ival [k]) {
                                ok = i;
                                leflg2 = 1;
                                break;
                            }
                        }
                        if (leflg2 == 1)
                            break;
                    }
                }

                // The tile found at k and the card next to it in ival (val[1]) make a run of three
                // with the hand card; the source group is hidden so val[1] comes from another
                // group.
                if (leflg2 != 0) {
                    lesFlg = 0;

                    if (k < 4)
                        val [1] = ival [k + 1];
                    else
                        val [1] = ival [k - 1];
                    j = ok;  // la tuile qui vole
                    for (i = ideb; i <= ifin; i++)
                        partie.icones [i] = -partie.icones [i];

                    // Intermediate players do not allow volons to recombine groups.
                    if (!partie.estIntermediaire ())
                        ok = volons (val, 1, 1);
                    else
                        ok = volons (val, 1, 0);
                    flgAnime = paramMod [0];

                    for (i = ideb; i <= ifin; i++) {
                        if (partie.icones [i] < 0)
                            partie.icones [i] = -partie.icones [i];
                    }
                    reorg = 0;
                    if (ok != 0) {
                        lesFlg = 1;
                        break;
                    }
                }
            }
            ifin++;
            ideb = ifin;
            uneSuite = cherches (ideb, ifin);
            ideb = paramMod [0];
            ifin = paramMod [1];
        }

        if (lesFlg == 0) {
            ok = 0;
            if ((partie.estExpert ()) ||
                    (partie.estDebutant () && Macintosh == 0)) {
                ok = allongeCond (ival, 4, j, ideb, ifin, ideb1, ifin1);
                j = paramMod [0];
                ideb = paramMod [1];
                ifin = paramMod [2];
                ideb1 = paramMod [3];
                ifin1 = paramMod [4];
                flgAnime = paramMod [5];
            }

            if (ok == 0)
                return (0);
            else {
                uneSuite = 1;
                reorg = 1;
            }
        }
        else
            reorg = 0;

        // A negative result sets prop, which becomes the owner of the stolen tile; its magnitude
        // is the tile value.
        if (ok < 0) {
            prop = 1;
            ok = -ok;
        }
        else
            prop = 0;

        // k is the smallest of the three values; each card goes to libre + (value - k). Example:
        // hand 20, taken 21 and stolen 22 fill libre, libre + 1 and libre + 2.
        k = partie.icones [valeur];
        if (ok < k)
            k = ok;

        if (partie.icones [j] < k)
            k = partie.icones [j];

        libre = cherchePlace (k, 5, 0, 3);

        animDeplace (libre + ok - k, ok, flgAnime, 0);
        partie.joueur [libre + ok - k] = prop;
        ok = partie.icones[j];
        partie.joueur [libre + ok - k] = partie.joueur [j];
        animDeplace (libre + ok - k, ok, j, 72);

        // A card taken from the middle of a same-rank group is replaced by the group's first card.
        if (uneSuite == 0 && j != ideb && j != ifin) {
            partie.joueur [j] = partie.joueur [ideb];
            ok = partie.icones [ideb];
            animDeplace (j, ok, ideb, 72);
        }
        ok = partie.icones [valeur];
        animDeplace (libre + ok - k, ok, valeur, 73);
        partie.joueur [libre + ok - k] = 1;

        // allongeCond found the card: the leftover run is moved to a new area.
        if (reorg != 0) {
            ok = ifin1 - ideb1 + 5;
            if (j == ideb)
                ok1 = partie.icones [ideb + 1];
            else
                ok1 = partie.icones [ideb1];

            k = cherchePlace (ok1, ok, 0, -1);

            if (k == 0) {
                if (j == ideb) {
                    ifin1 = ideb1;
                    ok1 = partie.icones [ideb + 1];
                }
                else {
                    ideb1 = ifin1;
                    ok1 = partie.icones [ideb1];
                }
                k = cherchePlace (ok1, 5, 0, 3);
            }

            if (j == ideb) {
                dernierMove = k - 1;
                animDeplacements (ideb + 1, ifin - ideb, 0, 0);
                k = dernierMove + 1;
            }
            dernierMove = k - 1;
            animDeplacements (ideb1, ifin1 - ideb1 + 1, 0, 0);
            if (j == ifin)
                animDeplacements (ideb, ifin - ideb, 0, 0);

        }

        return (1);

    } // vole2cons

    // cherche une suite de trois tuiles qui, jointe à une autre suite, permet un vol;
    // les bornes retenues sont rendues dans paramMod
    private int  allongeCond(int [] ival, int n, int premier, int ideb2, int ifin2, int ideb3, int ifin3){
        int     ideb, ifin, ideb1, ifin1, flgAnime, flgAnimon, i, ok, ok1;
        int     k, uneSuite, leflg2;
        int  leflg4;
        int [] suite = new int [17];
        int [] val = new int [4];

        ideb1 = 0; ifin1 = 0;
        flgAnimon = 0;
        ideb = 1;
        ifin = 0;

        uneSuite = cherches (ideb, ifin);
        ideb = paramMod [0];
        ifin = paramMod [1];

        // Runs of exactly three starting or ending with a candidate are tried, each joined to
        // another run before or after it.
        while (ideb != 0) {
            leflg2 = 0;
            // Only runs of exactly three (cherches returned nonzero) are tried as the moved run.
            if (uneSuite != 0) {
                if (ifin - ideb == 2) {
                    for (k = 1; k <= n; k++) {
                        // première possibilité : la suite trouvée placée devant une autre suite
                        if (partie.icones [ideb] == ival [k]) {
                            premier = ideb;
                            for (ok = 0; ok < 3; ok++)
                                suite [ok] = partie.icones [ideb + ok];

                            ideb1 = 1;
                            uneSuite = cherches (ideb1, ifin1);
                            ideb1 = paramMod [0];
                            ifin1 = paramMod [1];
                            while (ideb1 != 0) {
                                leflg4 = 0;
                                if (uneSuite == 0)
                                    leflg4 = 1;
                                if (ideb1 == ideb)
                                    leflg4 = 1;
                                for (i = ideb1; i <= ifin1; i++) {
                                    suite [ok] = partie.icones [i];
                                    ok++;
                                }
                                // The joined series must be fully valid (checkv equal to its
                                // length).
                                ok1 = checkv (suite, ok);
                                if (ok1 < ok)
                                    leflg4 = 1;
                                if (leflg4 == 0) {
                                    leflg2 = 1;
                                    break;
                                }
                                ifin1++;
                                ideb1 = ifin1;
                                uneSuite = cherches (ideb1, ifin1);
                                ideb1 = paramMod [0];
                                ifin1 = paramMod [1];
                                ok = 3;
                            }
                        }

                        // seconde possibilité : la suite trouvée placée après une autre suite
                        if (leflg2 == 0)  {
                            if (partie.icones [ifin] == ival [k]) {
                                premier = ifin;
                                ideb1 = 1;
                                uneSuite = cherches (ideb1, ifin1);
                                ideb1 = paramMod [0];
                                ifin1 = paramMod [1];
                                while (ideb1 != 0) {
                                    leflg4 = 0;
                                    if (uneSuite == 0)
                                        leflg4 = 1;
                                    if (ideb1 == ideb)
                                        leflg4 = 1;
                                    ok = 0;
                                    for (i = ideb1; i <= ifin1; i++) {
                                        suite [ok] = partie.icones [i];
                                        ok++;
                                    }
                                    for (i = 0; i < 3; i++) {
                                        suite [ok] = partie.icones [ideb + i];
                                        ok++;
                                    }
                                    ok1 = checkv (suite, ok);
                                    if (ok1 < ok)
                                        leflg4 = 1;
                                    if (leflg4 == 0) {
                                        leflg2 = 1;
                                        break;
                                    }
                                    ifin1++;
                                    ideb1 = ifin1;
                                    uneSuite = cherches (ideb1, ifin1);
                                    ideb1 = paramMod [0];
                                    ifin1 = paramMod [1];
                                }
                            }
                        }
                        if (leflg2 == 1)
                            break;
                    }
                    // Both runs are hidden so volons only looks elsewhere; for four candidates the
                    // neighbour value is used, as in vole2cons.
                    if (leflg2 == 1) {
                        for (i = ideb; i <= ifin; i++) {
                            partie.icones [i] = - partie.icones [i];
                        }
                        for (i = ideb1; i <= ifin1; i++) {
                            partie.icones [i] = - partie.icones [i];
                        }

                        if (n == 3) {
                            i = ival [k];
                            // The matched value is hidden as IMPOSSIBLE for volons and put back
                            // afterwards.
                            ival [k] = IMPOSSIBLE;

                            if (!partie.estIntermediaire ())
                                ok = volons (ival, n, 1);
                            else
                                ok = volons (ival, n, 0);

                            flgAnime = paramMod [0];
                            ival [k] = i;
                        }
                        else {
                            if (k < 4)
                                val [1] = ival [k + 1];
                            else
                                val [1] = ival [k - 1];

                            if (!partie.estIntermediaire ())
                                ok = volons (val, 1, 1);
                            else
                                ok = volons (val, 1, 0);

                            flgAnime = paramMod [0];
                        }

                        for (i = ideb; i <= ifin; i++) {
                            if (partie.icones [i] < 0)
                                partie.icones [i] = - partie.icones [i];
                        }
                        for (i = ideb1; i <= ifin1; i++) {
                            if (partie.icones [i] < 0)
                                partie.icones [i] = - partie.icones [i];
                        }

                        if (ok != 0) {
                            flgAnimon = flgAnime;
                            paramMod [0] = premier;
                            paramMod [1] = ideb;
                            paramMod [2] = ifin;
                            paramMod [3] = ideb1;
                            paramMod [4] = ifin1;
                            paramMod [5] = flgAnimon;
                            return (ok);
                        }
                    }
                }
            }

            ifin++;
            ideb = ifin;
            uneSuite = cherches (ideb, ifin);
            ideb = paramMod [0];
            ifin = paramMod [1];
        }

        paramMod [0] = premier;
        paramMod [1] = ideb2;
        paramMod [2] = ifin2;
        paramMod [3] = ideb3;
        paramMod [4] = ifin3;
        paramMod [5] = flgAnimon;

        return (0);
    }

	private int vole2idenSuite3(int valeur) // valeur contient l'index de la piece convoitee
	{
		int ok, i, j, j1, k, l, m, n, hi, place, premier, flgAnime;
		int ideb, ifin = 0, ideb1, ifin1 = 0, ideb2, ifin2 = 0;
		int[] ival = new int[4];
		j = 0;
		l = 0;
		// Target rank of the hand card at valeur; two parallel three-card runs holding another
		// copy of that rank at the same position are searched for.
		ok = partie.icones[valeur] % 14; // identique que l'on veut convoiter
		ideb = 1;
		m = cherches(ideb, ifin);
		ideb = paramMod[0];
		ifin = paramMod[1];
		while (ideb != 0) {
			l = 0;
			if (ifin - ideb == 2) // il y a 3 cartes
			{
				if (m != 0) // suite de cartes
				{
					for (j = 0; j < 3; j++) // verifie couleur c1 c2 c3
					{
						if ((partie.icones[ideb + j] % 14 == ok) && (partie.icones[ideb + j] != partie.icones[valeur])) {
							l = 1; // meme identique dans la suite
							break;
						}
					}
				}
			}
			if (l == 1) break; // ideb, ifin suite de 3 cartes
			ifin++;
			ideb = ifin;
			m = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}
		if (l != 0) // 1ere suite trouvee
		{
			ideb1 = ifin + 1;
			m = cherches(ideb1, ifin1);
			ideb1 = paramMod[0];
			ifin1 = paramMod[1];
			while (ideb1 != 0) {
				l = 0;
				if (ifin1 - ideb1 == 2) // il y a 3 cartes
				{
					if (m != 0) // suite de cartes
					{
						// j is reused from the first search, so the second run must hold its
						// matching card at the same offset.
						if ((partie.icones[ideb1 + j] % 14 == ok) && (partie.icones[ideb1 + j] != partie.icones[valeur]) &&
						(partie.icones[ideb1 + j] != partie.icones[ideb + j])) {
							l = 1; // meme identique a la meme position
							break;
						}
					}
				}
				ifin1++;
				ideb1 = ifin1;
				m = cherches(ideb1, ifin1);
				ideb1 = paramMod[0];
				ifin1 = paramMod[1];
			}
			if (l == 0) return 0;// cherche 2e suite
			if (ideb1 == 0) return 0;// pas de 2e suite
			// ok becomes the first value of that rank not already used by the hand card or the two
			// runs.
			i = ok;//identique que l'on veut
			while ((i < 56) && ((i == partie.icones[valeur]) ||
					(i == partie.icones[ideb + j]) ||
					(i == partie.icones[ideb1 + j]))) {
				i += 14;
			}
			ok = i;
			if (j == 0) {
				if (12 == ok % 14) {
					ival[1] = partie.icones[valeur] + 1; // j defini dans recherche suite
					ival[2] = partie.icones[valeur] - 11;// j defini dans recherche suite
				} else {
					ival[1] = partie.icones[valeur] + 1;
					ival[2] = partie.icones[valeur] + 2;
				}
			}
			if (j == 1) {
				if (13 == ok % 14) {
					ival[1] = partie.icones[valeur] - 1; // j defini dans recherche suite
					ival[2] = partie.icones[valeur] - 12;// j defini dans recherche suite
				} else {
					ival[1] = partie.icones[valeur] - 1; // j defini dans recherche suite
					ival[2] = partie.icones[valeur] + 1;// j defini dans recherche suite
				}
			}
			if (j == 2) {
				if (1 == ok % 14) {
					ival[1] = partie.icones[valeur] + 11;
					ival[2] = partie.icones[valeur] + 12;
				} else {
					ival[1] = partie.icones[valeur] - 2;
					ival[2] = partie.icones[valeur] - 1;
				}
			}
			ideb2 = 1;
			ok = ival[1] % 14;
			m = cherches(ideb2, ifin2); // identiques
			ideb2 = paramMod[0];
			ifin2 = paramMod[1];
			// The two neighbours in ival must come from a four-card same-rank group or from an end
			// of a longer run.
			while (ideb2 != 0) // mechées
			{
				l = 0;
				if ((ifin2 - ideb2) == 3) // 4 iden
				{
					if (m == 0) // iden
					{
						for (i = ideb2; i <= ifin2; i++) // verifie couleur c1 c2 c3
						{
							if (partie.icones[i] == ival[2]) l = 1; // mechées
							if (partie.icones[i] == ival[1]) l = 1; // mechées
							if (l == 1) break; // 4 mechées
						}
					}
				}
				if (l == 1) break; // 4 mechées
				ifin2++;
				ideb2 = ifin2;
				m = cherches(ideb2, ifin2);
				ideb2 = paramMod[0];
				ifin2 = paramMod[1];
			}
			if (l == 0) // pas de groupe de 4 identiques
			{
				ideb2 = 1;
				m = cherches(ideb2, ifin2); // suite ou iden ?
				ideb2 = paramMod[0];
				ifin2 = paramMod[1];
				while (ideb2 != 0) {
					if (ifin2 - ideb2 > 2) // a des mechées
					{
						if (m != 0) // mechées
						{
							if (partie.icones[ideb2] == ival[1]) l = 1; // mechées
							if (partie.icones[ideb2] == ival[2]) l = 1; // mechées
							if (partie.icones[ifin2] == ival[1]) l = 1; // mechées
							if (partie.icones[ifin2] == ival[2]) l = 1; // mechées
						}
					}
					if (l == 1) break; // 4 mechées
					ifin2++;
					ideb2 = ifin2;
					m = cherches(ideb2, ifin2);
					ideb2 = paramMod[0];
					ifin2 = paramMod[1];
				}
				ok = partie.icones[valeur] % 14;
				if (l == 0) return 0;// probleme pas d'insertion possible
			}
			k = ival[1];
			l = 0;
			if (m != 0) // aleas suite
			{
				if (partie.icones[ideb2] == k) {
					k = ival[2];
					l = 2;
				}
				if (l == 0) {
					if (partie.icones[ifin2] == k) {
						k = ival[2];
						l = 2;
					}
				}
				if (l == 0) // verifie si la surcarte non indiceé est bonne
				{
					k = ival[2];
					if (partie.icones[ifin2] == k) {
						if (partie.icones[ifin2 - 1] == ival[1]) { // interversion
							if ((ifin2 - ideb2) > 3) l = 1;
						}
					}
				}
				if (l == 0) {
					k = ival[1];
				}
			} else { // aleas mechée
				l = 2;
				if (ok == partie.icones[ideb2] % 14) k = ival[2];
				if (ok == partie.icones[ifin2] % 14) k = ival[2];
			}
			// Rebuilding: the three runs become three same-rank groups, each taking a card from
			// the same position in both runs.
			if (l == 2) {
				for (i = ideb; i <= ifin; i++)
					partie.icones[i] = -partie.icones[i]; // image miroir c'est valeur et non index
				for (i = ideb1; i <= ifin1; i++) // index de la carte image miroir
					partie.icones[i] = -partie.icones[i]; // image miroir c'est valeur et non index
				for (i = ideb2; i <= ifin2; i++) // index de la carte image miroir
					partie.icones[i] = -partie.icones[i]; // image miroir c'est valeur et non index
				if (k == ival[2]) {
					ival[2] = ival[1]; // permut surcartes
					ival[1] = k;
				}
				if (!partie.estIntermediaire()) n = volons(ival, 1, 1);
				else n = volons(ival, 1, 0);
				flgAnime = paramMod[0];
				for (i = ideb; i <= ifin; i++) { // index de la carte image miroir
					if (partie.icones[i] < 0) partie.icones[i] = -partie.icones[i];
				}
				for (i = ideb1; i <= ifin1; i++)
					if (partie.icones[i] < 0) partie.icones[i] = -partie.icones[i];
				for (i = ideb2; i <= ifin2; i++) // index de la carte image miroir
				{
					if (partie.icones[i] < 0) partie.icones[i] = -partie.icones[i];
				}
				if (n == 0) // insertion impossible
				{
					return 0;
				}
				premier = partie.icones[ideb] % 14;
				if (premier == 0) {
					premier = partie.icones[ideb + 1] % 14;
					premier--;
				}
				k = (ival[1] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(ival[1], 5, 1, 0);
				animDeplace(place, ival[1], flgAnime, 0);
				if (n < 0) // jaillissement droite
				{
					partie.joueur[place] = 1;
				} else {
					partie.joueur[place] = 0;
				}
				place++;
				// animation avance tui
				partie.joueur[place] = partie.joueur[ideb + k];
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				//animation recule tui
				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				k = (ival[2] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(ival[2], 5, 1, 0);

				if (m == 0) // anime groupe d'identiques
				{
					for (j1 = ideb2; j1 <= ifin2; j1++) {
						if (partie.icones[j1] == ival[2]) {
							break;
						}
					}
					partie.joueur[place] = partie.joueur[j1]; // recule suite
					animDeplace(place, ival[2], j1, 72);
					place++;
					//animation recule tui
					if ((j1 - ideb2) == 1)
					{
						partie.joueur[j1] = partie.joueur[ideb2]; // recule suite
						animDeplace(j1, partie.icones[ideb2], ideb2, 72);
					}
					if ((j1 - ideb2) == 2)
					{
						partie.joueur[j1] = partie.joueur[ifin2];
						animDeplace(j1, partie.icones[ifin2], ifin2, 72);
					}
				} else {
					if (ival[2] == partie.icones[ideb2]) hi = ideb2;
					else hi = ifin2;
					partie.joueur[place] = partie.joueur[hi]; // recule suite
					animDeplace(place, ival[2], hi, 72);
					place++;
				}
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;
				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				k = (partie.icones[valeur] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(partie.icones[valeur], 5, 1, 0);

				partie.joueur[place] = 1; // recule suite
				animDeplace(place, partie.icones[valeur], valeur, 73);
				place++;
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;
				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				return 1;
			} else if (l == 1) // est une mechée
			{
				premier = partie.icones[ideb] % 14;

				k = (partie.icones[valeur] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(partie.icones[valeur], 5, 1, 0);

				partie.joueur[place] = 1; // recule suite
				animDeplace(place, partie.icones[valeur], valeur, 73);
				place++;

				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				hi = ideb2;
				if (ival[1] != partie.icones[ideb2]) {
					hi = ifin2;
					ival[1] = ival[2];
					ival[2] = partie.icones[ifin2 - 1];
				}

				k = (ival[1] % 14) - premier;
				if (k < 0) k = 2;

				place = cherchePlace(ival[1], 5, 1, 0);
				partie.joueur[place] = partie.joueur[hi]; // recule suite
				animDeplace(place, ival[1], hi, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb + k]; // recule suite
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				k = (ival[2] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(ival[2], 5, 1, 0);
				if (hi == ideb2) hi++;
				else {
					hi = ifin2 - 1;
				}
				partie.joueur[place] = partie.joueur[hi]; // recule suite
				animDeplace(place, ival[2], hi, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb + k]; // recule suite
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				return 1;
			} else return 0;
		} else return 0;
	}

	private int reorgIden(int numer) { // reordonne suite 3 cartes

		// Does not play the hand card: regroups same-rank groups of the three ranks next to it
		// into runs, so a later pass of jouer can extend them. Returns 1 when cards moved.
		int n, ndebut, nfin = 0, j, j1 = 0, k, k1, i, i2, q, place, flgDroite;
		int nombre = 0;
		int[] iv = new int[9];
		int[] ival = new int[25];
		int[] ipos = new int[25];
		int numero = numer % 14;
		if (numero < 1) return 0;

		if (numero >= 4) {
			ndebut = 1;
			n = cherches(ndebut, nfin);
			ndebut = paramMod[0];
			nfin = paramMod[1];
			nombre = 0;
			while (ndebut != 0) {
				if (n == 0) {
					for (i = ndebut; i <= nfin; i++) //verifier couleur
					{
						if (partie.icones[i] != FRIME) j1 = partie.icones[i] % 14; // 70 : cartes qui roulent
					}
					if (j1 >= (numero - 3) && j1 < numero) { // entre max + faible et la piece convoitée
						ival[nombre] = j1; // valeur en fonction de l'indice
						iv[nombre] = ndebut; // increment iden
						nombre++;
					}
				}
				nfin++;
				ndebut = nfin;
				n = cherches(ndebut, nfin);
				ndebut = paramMod[0];
				nfin = paramMod[1];
			}
			// Fewer than three groups below the card's rank sends the search to the three ranks
			// above.
			if (nombre < 3) flgDroite = 1;
			else flgDroite = 0;
			for (j = (numero - 3); j < numero; j++) // verifie couleur
			{
				k1 = 0;
				for (i = 0; i < nombre; i++) {
					if (ival[i] == j) k1 = 1;
				}
				if (k1 == 0) {
					flgDroite = 1;
					break;
				}// probleme la suite ne commence pas la
			}
		} else flgDroite = 1;
		if (flgDroite == 1) // suite du cote droit
		{
			ndebut = 1;
			n = cherches(ndebut, nfin);
			ndebut = paramMod[0];
			nfin = paramMod[1];
			nombre = 0;
			while (ndebut != 0) {
				if (n == 0) {
					for (j = ndebut; j <= nfin; j++) //verifier couleur
					{
						if (partie.icones[j] != FRIME) j1 = partie.icones[j] % 14; //c'est la valeur de la carte
					}
					if (j1 <= (numero + 3) && j1 > numero) { // entre la piece convoitée et max + fort
						ival[nombre] = j1; // valeur en fonction de l'indice
						iv[nombre] = ndebut; // increment iden depart de la suite
						nombre++;
					}
				}
				nfin++;
				ndebut = nfin;
				n = cherches(ndebut, nfin);
				ndebut = paramMod[0];
				nfin = paramMod[1];
			}

			if (nombre < 3) return 0;
			for (j = numero + 1; j <= numero + 3; j++) // verifie couleur a droite
			{
				k1 = 0;
				for (i = 0; i < nombre; i++) {
					if (ival[i] == j) k1 = 1;
				}
				if (k1 == 0) return 0;
			}
		}
		q = 0;
		for (j = 0; j < nombre; j++) {
			for (n = iv[j]; partie.icones[n] != 72 && n < 201; n++) // 72 : fond
			{
				ipos[q] = n; // index dans mosaique
				ival[q] = partie.icones[n];
				q++;
			}
		}
		// ordonne must accept at least nine run cards; the moved series must also hold a card next
		// to numer.
		i2 = ordonne(ival, ipos, q);
		if (i2 == 0) return 0; // pas de déplacement
		n = 0;
		for (i = 0; i < i2; i++) // verification que la carte voisine de la carte indicée y soit
		{
			if (ival[i] == (numer - 1) || ival[i] == (numer + 1)) n = 1;
		}
		if (n == 0) return 0;// pas de tui voisin du tui indicé
		i = 0;
		// Run cards move in threes to run areas, the remaining cards in threes (plus a fourth of
		// the same rank) to group areas.
		while (i < i2) // montée des tuis
		{
			place = cherchePlace(ival[i], 5, 0, 3);// index des cartes premier iden
			for (j = 0; j < 3; j++) {
				if (ipos[i] >= 201) {
					partie.joueur[place] = 1; // flag pour mont à droite
				}
				animDeplace(place, ival[i], ipos[i], 72);
				place++;
				i++;
			}
		}
		i = i2;
		while (i < q) // placement des tuis
		{
			if ((q - i) > 3)
				k = 6;
			else k = 5;
			place = cherchePlace(ival[i], k, 1, 0);// index des cartes premier iden
			for (j = 0; j < 3; j++) {
				if (ipos[i] >= 201) {
					partie.joueur[place] = 1; // flag pour mont à droite
				}
				animDeplace(place, ival[i], ipos[i], 72);
				place++;
				i++;
			}
			if (i < q && ival[i] % 14 == ival[i - 1] % 14) {
				if (ipos[i] >= 201) {
					partie.joueur[place] = 1; // flag pour mont à droite
				}
				animDeplace(place, ival[i], ipos[i], 72);
				i++;
			}
		}
		return 1;
	}

	// **************************************************************
	// Cherche à reprendre un frime posé sur la table en le remplaçant par une
	// carte de la main, puis à le replacer avec une autre carte de la main
	// dans une suite ou une identique.
	private int essaieVoleFrime() {
		int i, j;
		int pos = 0;
		int ifin = 0;
		int ideb = 0;
		int flg = 0;
		int flgFrime = 0;

		j = checkVoleFrime(0, pos);
		pos = paramMod[0];

		if (j != 0) {
			for (i = 201; i < 273; i++) {
				if (partie.icones[i] != 73
						&& partie.icones[i] != FRIME
						&& i != pos) {
					serie[0] = partie.icones[i];
					ideb = 1;
					int flgSuite = cherches(ideb, ifin);
					ideb = paramMod[0];
					ifin = paramMod[1];
					while (ideb != 0) {
						if (flgSuite != 0) {
							// flg 1: serie[0] is two below the start or two above the end of a
							// run, so the joker bridges the gap.
							if (serie[0] % 14 < 11 && partie.icones[ideb] == serie[0] + 2) {
								flgFrime = 0;
								flg = 1;
							} else
								if (serie[0] % 14 > 4 && partie.icones[ifin] == serie[0] - 2) {
									flgFrime = 1;
									flg = 1;
								} else
									if ((ifin - ideb) > 2) {
										if (serie[0] % 14 < 13 && partie.icones[ifin - 1] == serie[0]) {
											flgFrime = ifin;
											flg = 2;
										} else {
											if (partie.icones[ideb + 1] == serie[0]) {
												flgFrime = ideb;
												flg = 2;
											}
										}
									}
						}
						if (flg > 0) {
							break;
						}
						if ((ifin - ideb) > 2) {
							if (serie[0] % 14 == partie.icones[ifin] % 14
									&& serie[0] != partie.icones[ifin]) {
								flgFrime = ifin;
								flg = 2;
							} else
								if (serie[0] % 14 == partie.icones[ideb] % 14
										&& serie[0] != partie.icones[ideb]) {
									flgFrime = ideb;
									flg = 2;
								}
						}
						if (flg > 0) {
							break;
						}
						ifin++;
						ideb = ifin;
						flgSuite = cherches(ideb, ifin);
						ideb = paramMod[0];
						ifin = paramMod[1];
					}
					if (flg > 0) {
						break;
					}
				}
			}
		}

		if (flg == 0) {
			return (0);
		}

		if (flg == 1) {
			// Une suite
			int dest = ifin - ideb + 5;
			int place;
			if (flgFrime != 0) {
				place = partie.icones[ideb];
			} else {
				place = serie[0];
			}
			place = cherchePlace(place, dest, 0, -1);
			// With no room for the whole row, only one end card of a row of four or more is moved,
			// in a space of 5.
			if (place == 0) {
				if (ifin - ideb < 3) {
					return (0);
				}
				if (flgFrime != 0) {
					ideb = ifin;
					dest = partie.icones[ideb];
				} else {
					ifin = ideb;
					dest = partie.icones[ideb] - 2;
				}
				place = cherchePlace(dest, 5, 0, 0);
			}
			if (flgFrime != 0) {
				dest = place + ifin - ideb + 1;
			} else {
				dest = place + 1;
			}
			// Reprend le frime et le remplace par la carte de la main
			partie.joueur[dest] = partie.joueur[j];
			animDeplace(dest, FRIME, j, 72);
			animDeplace(j, partie.icones[pos], pos, 73);
			partie.joueur[j] = 1;
			for (pos = 201; pos < 273; pos++) {
				if (partie.icones[pos] == serie[0]) {
					if (flgFrime != 0) {
						dest++;
						animDeplace(dest, serie[0], pos, 73);
						partie.joueur[dest] = 1;
					} else {
						animDeplace(place, serie[0], pos, 73);
						partie.joueur[place] = 1;
					}
					break;
				}
			}
			if (flgFrime == 0) {
				place = place + 2;
			}
			// Déplace la suite à côté
			for (pos = ideb; pos <= ifin; pos++) {
				int etat = partie.joueur[pos];
				animDeplace(place, partie.icones[pos], pos, 72);
				partie.joueur[place] = etat;
				place++;
			}
			return (1);
		} else
			if (flg == 2) {
				// Une identique
				int place = verifIden(serie[0], partie.icones[flgFrime], FRIME);
				if (place != 0) {
					place = cherchePlace(serie[0], 5, 1, 0);
				} else {
					if (serie[0] < partie.icones[flgFrime]) {
						place = serie[0];
					} else {
						place = partie.icones[flgFrime];
					}
					if (flgFrime == ifin) {
						place--;
					}

					place = cherchePlace(place, 5, 0, 0);
				}
				int dest;
				int etat;
				if (flgFrime == ideb) {
					etat = partie.joueur[ideb];
					animDeplace(place, partie.icones[ideb], ideb, 72);
					partie.joueur[place] = etat;
					dest = place + 2;
				} else {
					etat = partie.joueur[ifin];
					animDeplace(place + 2, partie.icones[ifin], ifin, 72);
					partie.joueur[place + 2] = etat;
					dest = place;
				}
				place++;
				for (i = 201; i < 273; i++) {
					if (partie.icones[i] == serie[0]) {
						animDeplace(place, serie[0], i, 73);
						partie.joueur[place] = 1;
						break;
					}
				}
				// Bouge pour prendre le frime à l'adversaire
				partie.joueur[dest] = partie.joueur[j];
				animDeplace(dest, FRIME, j, 72);
				animDeplace(j, partie.icones[pos], pos, 73);
				partie.joueur[j] = 1;
				return (1);
			}
		return (0);
	}

	/**
	 * Cherche sur la table un frime dont la carte qu'il remplace est dans la main.
	 *
	 * @param flg si non nul, ignore une carte unique égale à serie[0] ou serie[1]
	 * @param ipos position de départ retournée si rien n'est trouvé
	 * @return la position du frime sur la table, ou 0 ; paramMod[0] reçoit la
	 * position de la carte dans la main
	 */
	private int checkVoleFrime(int flg, int ipos) {
		int i, j;
		int ifin = 0;
		int ideb = 1;
		int kSuite = 0;
		int flgSuite = 0;

		flgSuite = cherches(ideb, ifin);

		ideb = paramMod[0];
		ifin = paramMod[1];

		while (ideb != 0) {
			for (i = ideb; i <= ifin; i++) {
				if (partie.icones[i] == FRIME) {
					if (flgSuite != 0) {
						kSuite = 0;
						for (j = ideb; j <= ifin; j++) {
							// In a run the joker's value follows from any other card by offset.
							// Example: 8, joker, 10 in slots 40 to 42 gives 8 + 41 - 40 = 9.
							if (partie.icones[j] != FRIME) {
								kSuite = partie.icones[j] + i - j;
							}
							if (kSuite != 0) {
								break;
							}
						}
					} else {
						// In a same-rank group the joker stands for the lowest value of that rank
						// not already present: 5, 19, joker gives 33.
						for (j = ideb; j <= ifin; j++) {
							kSuite = partie.icones[j] % 14;
							if (kSuite != 0) {
								break;
							}
						}
						while (kSuite < 56) {
							int flgTrouve = 0;
							for (j = ideb; j <= ifin; j++) {
								if (partie.icones[j] == kSuite) {
									kSuite = kSuite + 14;
									if (kSuite < 56) {
										flgTrouve = 1;
										break;
									}
								}
							}
							if (flgTrouve == 0) {
								break;
							}
						}
					}
					int ct = 0;
					for (j = 201; j < 273; j++) {
						if (partie.icones[j] == kSuite) {
							ct = ct + 1;
							ipos = j;
						}
					}
					// With flg set, a single hand copy of serie[0] or serie[1] is kept for the
					// pair being played and skipped.
					if (ct > 0) {
						// Ignore la carte unique déjà retenue dans serie[0] ou serie[1]
						if (flg != 0 && (kSuite == serie[0] && ct == 1)
								|| flg != 0 && (kSuite == serie[1] && ct == 1)) {
							continue;
						}
						paramMod[0] = ipos;
						return (i);
					}
				}
				kSuite = partie.icones[i];
			}

			ifin++;
			ideb = ifin;
			flgSuite = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}

		paramMod[0] = ipos;
		return (0);
	}

	// *********************************************************
	// Place une carte de la main à côté d'une rangée de la table, en volant
	// la carte qui manque entre les deux.
	//
	// ct : position de la carte dans la main
	// ideb, ifin : début et fin de la rangée
	private int checkProche(int ct, int ideb, int ifin) {
		int i, j, k;
		int ipos;
		int ivaleur;
		int etat;
		int ival1[] = new int[4];

		// Only for levels other than intermediate, and not for computers in beginner mode.
		if (!partie.estIntermediaire() && (!partie.estDebutant() || Macintosh <= 0)) {
			ipos = ideb;
			ivaleur = partie.icones[ct] + 1;
			// The hand card must be two below the start of the run or two above its end (or the
			// ace under the extended rule); the missing middle card is then stolen.
			if (partie.icones[ct] + 2 != partie.icones[ideb]) {
				ipos = ifin;
				ivaleur = partie.icones[ct] - 1;
				if (partie.icones[ct] - 2 != partie.icones[ifin] || partie.icones[ifin] % 14 == 1) {
					ivaleur = partie.icones[ifin] + 1;
					if (!partie.estRegleEtendue()
							|| partie.icones[ifin] % 14 != 12
							|| (partie.icones[ct] != partie.icones[ifin] - 11)
							) {
						return (0);
					}
				}
			}
			if (ivaleur % 14 == 0) {
				return (0);
			}
			// Cherche la carte manquante, la rangée étant masquée
			ival1[1] = ivaleur;
			ival1[2] = FRIME;
			for (i = ideb; i <= ifin; i++) {
				partie.icones[i] = -partie.icones[i];
			}
			j = volons(ival1, 1, 1);
			int flgAnime = paramMod[0];
			for (i = ideb; i <= ifin; i++) {
				if (partie.icones[i] < 0) {
					partie.icones[i] = -partie.icones[i];
				}
			}
			if (j == 0) {
				return (0);
			}
			if (j > 0) {
				etat = 0;
			} else {
				etat = 1;
				j = -j;
			}
			int ok = 0;
			if (ipos == ideb) {
				// Essaie de placer devant la rangée
				k = ideb % 25;
				ok = 0;
				// Before the run: two free cells, and the cell before them empty or not continuing
				// the new run.
				if (k > 2
						&& partie.icones[ideb - 1] == 72
						&& partie.icones[ideb - 2] == 72) {
					if (k > 3) {
						if (partie.icones[ideb - 3] != 72
								&& (partie.icones[ideb - 3] != j - 2
								|| partie.icones[ideb - 4] != j - 3)) {
							ok = 1;
						}
					} else
						if (partie.icones[ct] == partie.icones[ifin]) {
							ifin = ideb + 1;
							ok = 1;
						}

					if (ok == 0) {
						partie.joueur[ideb - 1] = etat;
						animDeplace(ideb - 1, j, flgAnime, 0);
						partie.joueur[ideb - 2] = 1;
						animDeplace(ideb - 2, partie.icones[ct], ct, 73);
						return (1);
					}
				}
				k = cherchePlace(ival1[1] - 1, ifin - ideb + 5, 0, -1);
			} else {
				// Essaie de placer après la rangée
				ok = 0;
				// After the run: two free cells, and the next cells empty or not continuing the
				// run.
				if (ifin % 25 < 14
						&& partie.icones[ifin + 1] == 72
						&& partie.icones[ifin + 2] == 72) {
					if (partie.icones[ifin + 3] != 72) {
						if (partie.icones[ifin + 3] == j + 2
								&& partie.icones[ifin + 4] == j + 3) {
							if (partie.estRegleEtendue()
									&& partie.icones[ideb] % 14 == 1
									&& partie.icones[ideb + 13] == partie.icones[ideb]) {
								for (i = ifin + 3; i < ideb + 13; i++) {
									if (partie.icones[i] == 72) {
										partie.joueur[ifin + 1] = etat;
										animDeplace(ifin + 1, j, flgAnime, 0);
										partie.joueur[ifin + 2] = 1;
										animDeplace(ifin + 2, partie.icones[ct], ct, 73);
										return (1);
									}
								}
								if (i >= ideb + 13) {
									ok = 1;
								}
							}
						} else {
							ok = 1;
						}
					} else
						if (partie.estRegleEtendue() && partie.icones[ideb] % 14 == 1
								&& partie.icones[ifin] % 14 == 12) {
							ok = 1;
						}
					if (ok == 0) {
						partie.joueur[ifin + 1] = etat;
						animDeplace(ifin + 1, j, flgAnime, 0);
						partie.joueur[ifin + 2] = 1;
						animDeplace(ifin + 2, partie.icones[ct], ct, 73);
						return (1);
					}
				}
				k = cherchePlace(partie.icones[ideb], ifin - ideb + 5, 0, -1);
			}
			if (ipos == ifin) {
				ipos = 1;
			} else {
				ipos = 0;
			}
			// Si le move n'est pas possible, cherche un autre endroit pour déplacer
			if (k == 0) {
				if (ifin - ideb > 2) {
					if (ipos != 0) {
						ideb = ifin;
					} else {
						ifin = ideb;
					}
					if (ipos != 0) {
						k = cherchePlace(partie.icones[ifin], 5, 0, 3);
					} else {
						k = cherchePlace(j - 1, 5, 0, 3);
					}
				} else {
					k = find(ifin - ideb + 5, 0);
				}
			}
			if (ipos != 0) {
				ipos = k + ifin - ideb + 1;
				partie.joueur[ipos] = etat;
				animDeplace(ipos, j, flgAnime, 0);
				ipos++;
			} else {
				ipos = k + 1;
				partie.joueur[ipos] = etat;
				animDeplace(ipos, j, flgAnime, 0);
				ipos--;
				k += 2;
			}
			partie.joueur[ipos] = 1;
			animDeplace(ipos, partie.icones[ct], ct, 73);
			dernierMove = k - 1;
			animDeplacements(ideb, ifin - ideb + 1, 0, 0);
			return (1);
		}
		return (0);
	}

	// *********************************************************
	/**
	 * Fonction principale de jeu de l'ordinateur
	 *
	 * @return -1 si la main est vide, 1 si un coup a été joué, 0 sinon
	 */
	private int jouer() {
		// Plays a full computer turn on the hand in 201 to 272. Each pass tries strategies in a
		// fixed order, and any success restarts from a fresh copy of the hand; the turn ends when
		// a whole pass finds nothing.
		int i, j, k, l;
		int ct;
		int ok;
		int flg;
		int leFlg;
		int ifin, ideb;
		int ip;
		int flgSuite;
		int flgFrime;
		int retour;

		ifin = 0;
		retour = 0;
		ancien = 0;

		// A player not yet open must first open with check25; failing that nothing is played.
		if (!partie.estOuvert()) {
			if (check25() == 0) {
				return (0);
			}
			if (Macintosh > 0) {
				partie.ouverte[Macintosh] = 1;
			} else {
				i = partie.getNumeroDuJoueur();
				partie.ouverte[i] = 1;
			}
			retour = 1;
		}

		// Recommence le traitement après chaque changement
		flg = 1;

		while (true) {

			if (flg != 0) {
				flg = 0;
				ip = 201;

				for (i = 201; i < 273; i++) {
					if (partie.icones[i] != 73) {
						serie[ip] = partie.icones[i];
						ip++;
					}
				}
				// Toutes les cartes sont jouées : la partie est gagnée
				if (ip == 201) {
					fini();
					retour = -1;
					break;
				}

				// Trie les cartes de la main
				for (i = 201; i < ip; i++) {
					k = i;
					l = serie[i];
					for (j = i + 1; j < ip; j++) {
						if (serie[j] < l) {
							k = j;
							l = serie[j];
						}
					}
					serie[k] = serie[i];
					serie[i] = l;
				}
				// Cherche des suites dans la main
				leFlg = 0;
				// Each card collects the following values in steps of one. Example: hand 3, 4, 4,
				// 5, 9 from 3 gives 3, 4, 5, laid with placer(3).
				for (i = 201; i < ip; i++) {
					ct = 0;
					serie[ct] = serie[i];
					for (j = i + 1; j < ip; j++) {
						if (serie[j] == serie[ct] + 1) {
							ct++;
							serie[ct] = serie[j];
						}
					}
					ct++;
					if (ct == 1) {
						continue;
					}
					if (ct == 2) {
						// Vérifie si l'as peut suivre le roi
						ok = 0;
						// Under the extended rule a king pair can take the ace from the hand as
						// the third card.
						if (serie[1] % 14 == 13 && partie.estRegleEtendue()) {
							serie[2] = serie[1] - 12;
							for (k = 201; k < ip; k++) {
								if (serie[k] == serie[2]) {
									ok = 1;
								}
							}
						}
						// A pair without third card tries to take a board joker, then to steal the
						// neighbour with vole.
						if (ok == 0) {
							if (serie[0] % 14 > 1) {
								flg = voleFrime(-1);
							} else {
								flg = voleFrime(1);
							}
							if (flg != 0) {
								leFlg = 1;
								break;
							}
							flg = vole();
							if (flg != 0) {
								leFlg = 1;
								break;
							}
							continue;
						}
						ct++;
					}
					// Place les ct cartes
					placer(ct);
					flg = 1;
					leFlg = 1;
					break;
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Cherche deux cartes séparées d'un rang
				if (ip >= 203) {
					leFlg = 0;
					for (i = 201; i < ip - 1; i++) {
						if (serie[i + 1] == serie[i] + 2) {
							if (serie[i] % 14 < 12) {
								serie[0] = serie[i];
								serie[1] = serie[i + 1];
								flg = voleFrime(0);
								if (flg != 0) {
									leFlg = 1;
									break;
								}
								flg = entrevole();
								if (flg != 0) {
									leFlg = 1;
									break;
								}
							}
						}
					}
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Cherche des cartes de même rang
				for (i = 201; i < ip; i++) {
					ct = 0;
					serie[ct] = serie[i];
					for (j = i + 1; j < ip; j++) {
						if (serie[j] % 14 == serie[ct] % 14) {
							ct++;
							serie[ct] = serie[j];
						}
					}
					if (ct < 1) {
						continue;
					}
					// Retire les cartes en double
					ct++;
					ok = ct;
					k = 1;
					j = 1;
					while (j < ok) {
						if (serie[j] != serie[j - 1]) {
							serie[k] = serie[j];
							k++;
						} else {
							ct--;
						}
						j++;
					}
					if (ct < 2) {
						continue;
					}
					if (ct != 2) {
						// Place les ct cartes
						placer(ct);
						flg = 1;
						leFlg = 1;
						break;
					}
					leFlg = 0;
					// Sinon vérifie s'il y a un vole frime
					flg = voleFrime(1);
					if (flg != 0) {
						leFlg = 1;
						break;
					}
					// ou vole une identique
					flg = voleiden();
					if (flg != 0) {
						leFlg = 1;
						break;
					}
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Essaie de voler un frime
				if (essaieVoleFrime() != 0) {
					flg = 1;
					retour = 1;
					continue;
				}
				// Joue le frime si possible
				flgFrime = joueFrime(ip);
				if (flgFrime < 0) {
					flg = 1;
					retour = 1;
					continue;
				}
				// Voyons si on peut jouer une carte ou rajouter à une rangée
				leFlg = 0;
				for (i = 201; i < 273; i++) {
					if (partie.icones[i] != 73) {
						if (partie.icones[i] != FRIME || flgFrime != 0) {
							ideb = 1;
							flgSuite = cherches(ideb, ifin);
							ideb = paramMod[0];
							ifin = paramMod[1];
							while (ideb != 0) {
								ancien = i;
								// The hand card becomes the selection so deplace can add it to
								// each board group in turn, at the end first, then the start.
								ok = deplace(ifin);
								if (ok == 0) {
									ok = deplace(ideb);
								}
								// For runs, an inner card equal to the hand card or a joker is
								// tried as a split point, then checkProche.
								if (ok == 0 && flgSuite != 0) {
									// Cherche dans la suite la même carte ou un frime
									for (ok = ideb + 2; ok < ifin && partie.icones[ok] != partie.icones[i]
											&& partie.icones[ok] != FRIME; ok++) {
									}
									if (ok < ifin) {
										ok = deplace(ok);
									} else {
										ok = 0;
									}
									if (ok == 0) {
										ok = checkProche(i, ideb, ifin);
									}
								}
								ancien = 0;
								if (ok != 0) {
									flg = 1;
								}
								if (ok != 0) {
									leFlg = 1;
									break;
								}
								ifin++;
								ideb = ifin;
								flgSuite = cherches(ideb, ifin);
								ideb = paramMod[0];
								ifin = paramMod[1];
							}
							if (leFlg == 1) {
								break;
							}
						}
					}
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Board reorganisation and stealing are skipped for computers in beginner mode.
				if (!partie.estDebutant() || Macintosh == 0) {
					leFlg = 0;
					for (i = 201; i < 273; i++) {
						if (partie.icones[i] != 73) {
							flg = reorgIden(partie.icones[i]);
							if (flg != 0) {
								leFlg = 1;
								break;
							}
						}
					}
					if (leFlg == 1) {
						retour = 1;
						continue;
					}
					leFlg = 0;
					for (i = 201; i < 273; i++) {
						if (partie.icones[i] != 73) {
							// Vole une cons ou une iden
							flg = vole2iden(i);
							if (flg == 0) {
								flg = vole2cons(i);
							}
							if (flg != 0) {
								leFlg = 1;
								break;
							}
						}
					}
					if (leFlg == 1) {
						retour = 1;
						continue;
					}
					leFlg = 0;
					for (i = 201; i < 273; i++) {
						if (partie.icones[i] != 73) {
							flg = vole2idenSuite3(i);
							if (flg != 0) {
								leFlg = 1;
								break;
							}
						}
					}
					if (leFlg == 1) {
						retour = 1;
						continue;
					}
				}
				flg = joueFrimeFin();
				if (flg != 0) {
					retour = 1;
				}
				continue;
			}
			// A turn that played anything also makes room for future moves with espace.
			if (retour != 0) {
				espace();
			}
			break;
		}

		return (retour);
	}

	/**
	 * Essaye de deplacer la plus petite des deux series consecutives
	 * de la proposition pour liberer la place.
	 *
	 * @return 1 si un deplacement est anime, 0 sinon
	 */
	private int checkDeplace(final int[] proposee, final int nombre,
							 final int decAdam) {
		// Given a res entry of nombre cards at decAdam, splits its slots into two consecutive
		// blocks and moves the smaller block next to the other when the cells allow it. Returns 1
		// after a move, with paramMod[0] past the entry; paramMod[1] tells whether the first three
		// cards share a rank.
		int ifin = 0;
		int idebut = decAdam;
		paramMod[0] = decAdam;
		int ideb1 = proposee[idebut];
		int j = proposee[idebut + 1];
		int k = proposee[idebut + 2];
		int identique = verifIden(partie.icones[ideb1], partie.icones[j], partie.icones[k]);
		paramMod[1] = identique;

		// decouper la proposition en series consecutives
		for (j = 1; j < nombre; j++) {
			idebut++;
			ifin = proposee[idebut];
			if (ifin != ideb1 + j) {
				ifin = proposee[idebut - 1];
				break;
			}
		}
		int ifin1 = ifin;
		int ideb = proposee[idebut];
		ifin = ideb;
		j++;
		k = ideb;
		for (; j < nombre; j++) {
			idebut++;
			ifin = proposee[idebut];
			if (ifin != ++k) {
				ifin = proposee[idebut - 1];
				break;
			}
		}

		int i;
		if (j < nombre) {
			// on ne peut pas tout déplacer
			i = 0;
		} else { // tout déplacer
			j = ifin - ideb + 1;
			k = nombre - j;
			// When the second block is smaller it is moved, after the first block or before it.
			if (k > j) {
				// déplacer la seconde combinaison
				int ideb2 = ideb;
				int ifin2 = ifin;
				ideb = ifin1 + 1;

				if (identique != 0) {
					if ((ideb % 25 != 0)
							&& (partie.icones[ideb] == 72)
							&& (partie.icones[ideb + 1] == 72)) {
						dernierMove = ideb - 1;
						animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
						paramMod[0] = decAdam + nombre;
						i = 1;
					} else {
						ideb = ideb1 - 1;
						if ((ideb % 25 != 0)
								&& (partie.icones[ideb] == 72)
								&& (partie.icones[ideb - 1] == 72)) {
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							i = 1;
						} else {
							i = 0;
						}
					}
				} else {
					// est-ce qu'un emplacement vide existe pour tout
					// déplacer
					int i1 = 0;
					while ((i1 <= j)
							&& ((ideb + i1) % 25 != 0)
							&& (partie.icones[ideb + i1] == 72)) {
						i1++;
					}

					if (i1 > j) { // on a un emplacement vide a droite
						dernierMove = ideb - 1;
						animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
						paramMod[0] = decAdam + nombre;
						i = 1;
					} else {
						if (i1 == j) {
							if ((ideb + j) % 25 == 0) {
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
							if (((ideb + j) % 25 > 0)
									&& (partie.icones[ideb + j] == partie.icones[ideb - 1] + j + 1)
									&& (partie.icones[ideb + j + 1] == partie.icones[ideb - 1] + j + 2)) {
								// est-ce que les cartes vont glisser sur un 2 ou un 3
								// pour aller a un sixte
								if (partie.estRegleEtendue()
										&& partie.icones[ideb1] % 14 == 1
										&& partie.icones[ideb1 + 13] == partie.icones[ideb1]) {
									for (i1 = ideb + j; i1 < ideb1 + 13; i1++) {
										if (partie.icones[i1] == 72) {
											dernierMove = ideb - 1;
											animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
											paramMod[0] = decAdam + nombre;
											return 1;
										}
									}
									if (i1 >= ideb1 + 13) { // pas de place pour un sixte
										return 0;
									}
								}
								// glisser normalement
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
						}
						if ((ideb + i1) % 25 == 0) {
							i = 0;
						} else if ((ideb + i1) == ideb2) {
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							i = 1;
						} else {
							i = 0;
						}
					}
				}
			} else {
				// déplacer la premiere combinaison
				int ideb2 = ideb1;
				int ifin2 = ifin1;
				if (identique != 0) {
					int i1 = ideb - 1;
					ideb = ifin + 1;

					if ((ideb % 25 != 0)
							&& (partie.icones[ideb] == 72)
							&& (partie.icones[ideb + 1] == 72)) {
						dernierMove = ideb - 1;
						animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
						paramMod[0] = decAdam + nombre;
						i = 1;
					} else {
						ideb = i1;
						if ((ideb % 25 != 0)
								&& (partie.icones[ideb] == 72)
								&& (partie.icones[ideb - 1] == 72)) {
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							i = 1;
						} else {
							i = 0;
						}
					}
				} else {
					// est-ce qu'un emplacement vide existe pour tout
					// déplacer à gauche
					if (ideb % 25 > k) {
						idebut = ideb;
						int i1;
						for (i1 = 0; i1 <= k; i1++) {
							ideb--;
							if (partie.icones[ideb] != 72) {
								break;
							}
						}

						if (i1 > k) {
							ideb++;
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							return 1;
						}
						if (i1 == k) {
							if (ideb % 25 == 0) {
								// on bute sur le joueur
								ideb++;
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
							if ((partie.icones[ideb] == partie.icones[ideb1] - 1)
									&& (partie.icones[ideb - 1] == partie.icones[ideb1] - 2)) {
								// On doit essayer de déborder les joueurs sans
								// rompre les combinaisons
								ideb++;
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
						}
						if (ideb == ifin2) {
							ideb = idebut - ifin2 + ideb2 - 2 + 1;
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							return 1;
						}
						return 0;
					}
					i = 0;
				}
			}
		}

		return i;
	}

	private int vole() {
		int ok, prop, flgAnime;
		boolean slide = false;
		final int[] ival = new int[4];
		// Pair serie[0], serie[1] (consecutive values): the card just below and just above are the
		// steal candidates.
		ival[1] = serie[0] - 1;
		ival[2] = serie[1] + 1;
		ival[3] = FRIME;
		// At rank 13 the upper neighbour wraps to the suit's start under extended rules (27 gives
		// 15). Otherwise IMPOSSIBLE blocks the second vole1des3iden attempt.
		if ((serie[1] % 14) == 13) {
			if (partie.estRegleEtendue()) {
				ival[2] = serie[1] - 13 + 1;
			} else {
				ival[2] = IMPOSSIBLE;
			}
		}

		ok = volons(ival, 2, 1);
		flgAnime = paramMod[0];

		if (ok != 0) {
			slide = true;
		}

		if (!slide) {
			if (partie.estIntermediaire() || (Macintosh > 0 && partie.estDebutant())) {
				return 0;
			}

			ok = vole1des3iden(ival[1]);
			flgAnime = paramMod[0];
			if (ok != 0) {
				slide = true;
			}

			if (!slide) {
				if (ival[2] == IMPOSSIBLE) {
					return 0;
				}
				ok = vole1des3iden(ival[2]);
				flgAnime = paramMod[0];
				if (ok != 0) {
					slide = true;
				}
			}
		}

		if (slide) {
			prop = 0;
			if (ok < 0) {
				ok = -ok;
				prop = 1;
			}
			// A stolen card below the pair, or a joker next to a rank 12, is negated so reorganise
			// puts it first.
			if (ok == ival[1]) {
				ok = -ok;
			} else if (ok == FRIME) {
				if (serie[0] % 14 == 12) {
					ok = -ok;
				}
			}
			reorganise(ok, prop, flgAnime);
		}

		return slide ? 1 : 0;
	}

	/**
	 * Optimise l'ordre du jeu
	 */
	private void ordreJeu() {

		// Rearranges the board: runs go to their suit band at the column of their first rank,
		// same-rank groups of ranks 1 to 7 start at column 21 and higher ranks at column 16, and
		// what is left fills free space. Only icones and joueur change; callers redraw.
		int i, j, k, n;
		boolean slide;
		final int[] dumy1 = new int[201];
		final int[] dumy2 = new int[201];
		final int[] deb = new int[40];
		final int[] valeurs = new int[40];
		final int[] fin = new int[40];

		/* decoupe */
		int ideb = 1;
		int ifin = 0;
		int uneSuite = cherches(ideb, ifin);
		ideb = paramMod[0];
		ifin = paramMod[1];
		if (ideb < 1) {
			return;
		}
		k = 0;
		while (ideb != 0) {
			k++;
			deb[k] = ideb;
			fin[k] = ifin;
			// A leading joker makes the run key one lower per joker; a same-rank group gets key
			// 100 + rank, which sorts all groups after the runs.
			j = partie.icones[ideb];
			if (j < 0) {
				j = -j;
			}
			if (j == FRIME) {
				j = partie.icones[ideb + 1];
				if (j < 0) {
					j = -j;
				}
				if (j == FRIME) {
					j = partie.icones[ideb + 2];
					if (j < 0) {
						j = -j;
					}
					if (uneSuite != 0) {
						j--;
					}
				}
				if (uneSuite != 0) {
					j--;
				}

			}
			if (uneSuite == 0) {
				j = j % 14 + 100;
			}
			valeurs[k] = j;
			ifin++;
			ideb = ifin;
			uneSuite = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		} // while

		if (k < 1) {
			return;
		}

		/** TRI valeurs, deb, fin selon valeurs **/
		int min;
		n = k;
		for (i = 1; i < n; i++) {
			min = valeurs[i];
			k = i;
			for (j = i + 1; j <= n; j++) {
				if (valeurs[j] < min) {
					k = j;
					min = valeurs[j];

				}

			}
			valeurs[k] = valeurs[i];
			valeurs[i] = min;
			j = deb[k];
			deb[k] = deb[i];
			deb[i] = j;
			j = fin[k];
			fin[k] = fin[i];
			fin[i] = j;

		} // i

		for (i = 0; i < 201; i++) {
			dumy1[i] = 72;
			dumy2[i] = 0;

		}
		/*** empile les suites ***/

		for (i = 1; i <= n; i++) {
			if (valeurs[i] >= 100) {
				i--;
				break;
			}
			// Run cell: rank + suit * 50. Example: a run from 17 (suit 1, rank 3) goes to slot 53,
			// row 3 column 3; when taken, the second row of the band and then later cells are
			// tried.
			j = valeurs[i] / 14;
			k = valeurs[i] % 14 + j * 25 * 2;
			if (dumy1[k] != 72) {
				k += 25;
				if (dumy1[k] != 72) {
					slide = true;
					while (slide) {
						if (dumy1[k] == 72) {
							slide = false;
						}
						if (dumy1[k - 25] == 72) {
							k -= 25;
							slide = false;
						}

						k++;
					} // while
				} // if(dumy)

			} // if(dumy)
			// A blank is left unless the run directly continues the card before it.
			if ((dumy1[k - 1] != 72)
			&& (partie.icones[deb[i]] != dumy1[k - 1] + 1)) {
				k++;
			}
			for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
				dumy2[k] = partie.joueur[ideb];
				dumy1[k++] = partie.icones[ideb];

			}
		} // i

		/*** empile les remplacements ***/
		slide = false;
		i++;
		ideb = i;
		if (valeurs[ideb] > 107) {
			slide = true;
			i--;
		}
		if (!slide) {
			j = 21;
			for (i = ideb; i <= n; i++) {
				// Groups of ranks 1 to 7 go to column 21 of row rank - 1: rank 1 to slot 21, rank
				// 7 to 171.
				k = (valeurs[i] - 101) * 25 + 21;
				if ((j < k) && (k < 201)) {
					j = k;

				}
				k = j;
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				} // for(ideb

				j += 25;
				if (j > 201) {
					break;
				}
				if (i < n) {
					if (valeurs[i + 1] >= 108) {
						break;
					}

				}

			} // for(i
		}

		ideb = i + 1;

		if (ideb > n) {
			for (i = 1; i < 201; i++) {
				partie.icones[i] = dumy1[i];
				partie.joueur[i] = dumy2[i];

			}
			return;
		}
		/*** empile les nok ***/

		j = 16;
		for (i = ideb; i <= n; i++) {
			// Groups of rank 8 and up start at column 16 of row rank - 8: rank 9 (key 109) to slot
			// 41.
			k = (valeurs[i] - 108) * 25 + 16;
			if ((j < k) && (k < 201)) {
				j = k;

			}

			slide = false;
			while (j < 201) {
				k = j;
				if (dumy1[k - 1] != 72) {
					k++;
				}
				ifin = k + (fin[i] - deb[i] + 1);

				if (dumy1[ifin] == 72) {
					slide = false;
					break;
				}
				j += 25;
				if (j > 201) {
					slide = true;
					break;

				}

			} // while

			if (!slide) {
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				} // for(ideb
				j += 25;
				if (j >= 201) {
					i++;
					break;
				}

			} // if(!slide
			else {
				// No room in these rows: this group and the next ones go to the next pass.
				break;
			}

		} // for(i

		ideb = i;
		if (ideb > n) {
			for (i = 1; i < 201; i++) {
				partie.icones[i] = dumy1[i];
				partie.joueur[i] = dumy2[i];

			}
			return;
		}

		j = 10;

		for (i = ideb; i <= n; i++) {
			slide = false;
			while (j < 201) {
				k = j;
				if (dumy1[k - 1] != 72) {
					k++;
				}
				ifin = k + (fin[i] - deb[i] + 1);

				if (dumy1[k - 1] == 72) {
					if ((dumy1[k] == 72) && (dumy1[k + 1] == 72)
							&& (dumy1[k + 2] == 72)) {
						if (dumy1[ifin] == 72) {
							slide = false;
							break;
						}
					}

				}
				j += 25;
				if (j > 201) {
					slide = true;
					break;
				}

			} // while

			if (!slide) {
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				}
				j += 25;
				if (j >= 201) {
					i++;
					break;
				}

			} // if(!slide
			else {
				// No room in these rows: this group and the next ones go to the next pass.
				break;
			}

		} // for(i

		ideb = i;
		if (ideb > n) {
			for (i = 1; i < 201; i++) {
				partie.icones[i] = dumy1[i];
				partie.joueur[i] = dumy2[i];

			}
			return;
		}

		j = 1;
		for (i = ideb; i <= n; i++) {
			slide = false;
			while (j < 201) {
				k = j;
				if (dumy1[k - 1] != 72) {
					k++;
				}
				ifin = k + (fin[i] - deb[i] + 1);
				if ((dumy1[k] == 72) && (dumy1[k + 1] == 72)
						&& (dumy1[k + 2] == 72)) {
					if (dumy1[ifin] == 72) {
						slide = false;
						break;
					}

				}
				j += 25;
				if (j > 201) {
					slide = true;
					break;
				}

			} // while

			if (!slide) {
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				}
				j += 25;
				if (j >= 201) {
					i++;
					break;
				}

			} // if(!slide
			else {
				// No room in these rows: this group and the next ones go to the next pass.
				break;
			}

		} // for(i

		ideb = i;

		// Whatever still has no place goes in the first free stretch long enough, skipping the end
		// columns.
		if (ideb <= n) { // empile le reste
			j = 1;
			for (i = ideb; i <= n; i++) {
				ifin = fin[i] - deb[i] + 2 + 1;

				slide = false;
				while (j < 201) {
					for (k = 0; k < ifin; k++) {
						if (dumy1[k + j] != 72) {
							++j;
							if (j % 25 == 19) {
								j += 5;
							}

						} else {
							slide = true;
							break;
						}
					} // for(k=0

					if (slide) {
						break;
					}

				} // while(

				if (j < 201) { // place dans cette petite case
					++j;
					k = j;
					for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
						dumy2[k] = partie.joueur[ideb];
						dumy1[k++] = partie.icones[ideb];

					}

				}

			} // for(i=ideb

		}

		for (i = 1; i < 201; i++) {
			partie.icones[i] = dumy1[i];
			partie.joueur[i] = dumy2[i];
		}

	}

	/**
	 * Organise le jeu a un format standard
	 */
	private void ordre() {
		int i, j, k, min, ip, i1;

		/** prendre le tableau du jeu **/
		ip = 201;
		// Sorts the hand: each card goes to slot suit * 18 + 200 + rank of its suit's row.
		// Example: 17 (suit 1, rank 3) goes to 221.
		for (i = 201; i < 273; i++) {
			if (partie.icones[i] != 73) {
				if (partie.icones[i] < 0) {
					partie.icones[i] = -partie.icones[i];
				}
				serie[ip++] = partie.icones[i];
			}
		}

		/**  trier **/
		if (ip > 201) {
			for (i = 201; i < ip; i++) {
				min = serie[i];
				k = i;
				for (j = i + 1; j < ip; j++) {
					if (serie[j] < min) {
						k = j;
						min = serie[j];

					}

				}
				serie[k] = serie[i];
				serie[i] = min;
			}

			/** remettre **/
			for (i = 201; i < 273; i++) {
				partie.icones[i] = 73;
			}

			k = serie[201] / 14;
			min = k * 18 + 200;
			for (j = 201; j < ip; j++) {
				i = serie[j] / 14;

				// The first card is checked too: a hand of jokers only is packed from 272.
				if (i != k || j == 201) {
					k = i;
					// Suit above 4 means only jokers remain; they are packed from 272 downward.
					if (k > 4) {
						i1 = 272;
						for (j = 201; j < ip; j++) {
							if (serie[j] != 0) {
								while (partie.icones[i1] != 73) {
									i1--;
								}
								partie.icones[i1--] = serie[j];
							}
						}
						return;
					}
					min = k * 18 + 200;
				}
				i1 = serie[j] % 14;

				// A duplicate value takes the first free slot from column 15 of its row onward;
				// with no slot left, the whole rest is packed from the end.
				if (partie.icones[i1 + min] != 73) {
					for (i1 = min + 14; i1 < 273; i1++) {
						if (partie.icones[i1] == 73) {
							partie.icones[i1] = serie[j];
							break;
						}
					}

					if (i1 >= 273) { // le rang était totalement complet
						i1 = 272;
						for (j = 201; j < ip; j++) {
							if (serie[j] != 0) {
								while (partie.icones[i1] != 73) {
									i1--;
								}
								partie.icones[i1--] = serie[j];
							}
						}
						return;
					}

				} else {
					partie.icones[i1 + min] = serie[j];
				}
				serie[j] = 0;

			}
		}

		// placer le reste depuis la fin
		i1 = 272;
		for (j = 201; j < ip; j++) {
			if (serie[j] != 0) {
				while (partie.icones[i1] != 73) {
					i1--;
				}
				partie.icones[i1--] = serie[j];
			}
		}
	}

    // Looks for a free place on the board for nb tiles; 72 marks an empty cell.
    private int cherchePlace(int ct, int nb, int flg, int flg2) {
        // Returns the first cell of an area for nb cards (blanks included). flg set: same-rank
        // group area chosen by rank. flg 0: run area at the card's natural cell rank + suit * 50,
        // checked for empty cells and a compatible left neighbour. flg2 above 0 is the number of
        // cards, with a following card allowed only when it continues the run; flg2 below 0 allows
        // returning 0.
        int i, k, j, n, flg1, pos;
        int m;
        flg1 = 0;
        if (flg != 0) {
            flg2 = ct % 14;
            // Ranks 1 to 7 look toward column 24 of row rank: rank 3 with nb 5 checks slots 71 to
            // 74 and returns 72, slot 71 staying blank.
            if (flg2 < 8) {
                if (flg2 == 0) flg2 = 1;
                k = flg2 * 25 - 1;
                for (j = flg2; j < 9; j++) {
                    flg1 = 0;
                    for (i = nb - 2; i >= 0; i--) if (partie.icones[k - i] != 72) {
                        flg1 = 1;
                        k += 25;
                        break;
                    }
                    if (flg1 == 0) return k - nb + 3;
                }
                k = 24;
                for (j = 0; j < 8; j++) {
                    flg1 = 0;
                    for (i = nb - 2; i >= 0; i--)
                        if (partie.icones[k - i] != 72) {
                            flg1 = 1;
                            k += 25;
                            break;
                        }
                    if (flg1 == 0) return k - nb + 3;
                }
                flg1 = 1;
            }
            if (flg1 == 0) {
                // Ranks 8 and up use column 16 of row rank - 7.
                flg2 -= 7;
                k = flg2 * 25 - 10;
                for (j = flg2; j < 9; j++) {
                    flg1 = 0;
                    for (i = 0; i < nb; i++)
                        if (partie.icones[k + i] != 72) {
                            flg1 = 1;
                            k += 25;
                            break;
                        }
                    if (flg1 == 0) return k + 1;
                }
            }
            k = 14;
            for (j = 0; j < 8; j++) {
                flg1 = 0;
                for (i = 0; i < nb; i++) {
                    if (partie.icones[k + i] != 72) {
                        flg1 = 1;
                        k += 25;
                        break;
                    }
                }
                if (flg1 == 0) return k + 1;
            }
            k = 24;
            for (j = 0; j < 8; j++) {
                flg1 = 0;
                for (i = nb - 2; i >= 0; i--)
                    if (partie.icones[k - i] != 72) {
                        flg1 = 1;
                        k += 25;
                        break;
                    }
                if (flg1 == 0) return k - nb + 3;
            }
            m = find(nb, 0);
        } else {
            // A run led by a joker has no natural cell, so any free area is used.
            if (ct == FRIME) {
                m = find(nb, 1);
                if (m <= 0 && flg2 >= 0) m = find(nb, 0);
            } else {
                pos = ct % 14;
                k = ct / 14 * 50;
                m = pos;
                for (j = 0; j < 8; j++) {
                    // Example: ct 17 with nb 5 and flg2 0 checks slots 53 to 56 and then 52; all
                    // empty returns 53. Failure steps to the next row, eight times.
                    i = (m + k) % 200;
                    if (flg2 > 0) {
                        for (n = flg2 - 1; n >= 0; n--)
                            if (partie.icones[i + n] != 72) {
                                flg1 = 1;
                                break;
                            } else flg1 = 0;
                        if (flg1 == 1) {
                            flg1 = 0;
                            m += 25;
                            continue;
                        }
                        if (partie.icones[i + flg2] != 72)
                            if (partie.icones[i + flg2] != ct + flg2) {
                                m += 25;
                                continue;
                            } else if (partie.icones[i + flg2 + 1] != ct + flg2 + 1) {
                                m += 25;
                                continue;
                            }
                    } else {
                        for (n = nb - 2; n >= 0; n--)
                            if (partie.icones[i + n] != 72) {
                                flg1 = 1;
                                break;
                            } else flg1 = 0;
                        if (flg1 == 1) {
                            flg1 = 0;
                            m += 25;
                            continue;
                        }
                    }
                    // An occupied left neighbour must hold ct - 1 and ct - 2, so the new cards
                    // continue that run.
                    if (pos > 1)
                        if (partie.icones[i - 1] != 72) {
                            if (partie.icones[i - 1] != ct - 1) {
                                m += 25;
                                continue;
                            }
                            if (partie.icones[i - 2] != ct - 2) {
                                m += 25;
                                continue;
                            }
                            if (partie.estRegleEtendue() && (partie.icones[i - pos + 1]) % 14 == 1)
                                if (partie.icones[i - pos + 1] == partie.icones[i - pos + 14]) {
                                    for (n = i - pos + 1; n < i; n++)
                                        if (partie.icones[n] != 72) break;
                                    if (n < i) return i;
                                    for (n = i + nb - 2; n < i - pos + 14; n++)
                                        if (partie.icones[n] != 72) break;
                                    if (n >= i - pos + 14) {
                                        m += 25;
                                        continue;
                                    }
                                } else {
                                    for (n = i - pos + 1; n < i; n++)
                                        if (partie.icones[n] != 72) break;
                                    if (n < i) return i;
                                    if (i + nb - 2 >= i - pos + 14) {
                                        m += 25;
                                        continue;
                                    }
                                }
                        }
                    return i;
                }
                // Runs longer than five with flg2 -1 get 0 instead of a search.
                if (flg2 < 0 && nb > 7) m = 0;
                else {
                    m = find(nb, 1);
                    if (m <= 0 && flg2 >= 0) m = find(nb, 0);
                }
            }
        }
        return m;
    }

    /**
     * For a card ct inside a same-rank group of exactly three, steals a fourth copy of that rank
     * from elsewhere, builds a new group of the stolen card and the two others, and returns ct
     * (negated when owned) with its emptied slot in paramMod[0].
     */
    private int vole1des3iden(int ct) {
        int i, k, m, uneSuite, ok;
        int ideb, ifin;
        ideb = ifin = 0;
        final int[] iv = new int[3];
        ideb = 1;
        int flgAnimon = 0;
        int flgAnime;
        i = ct % 14;
        if (i == 0) {
            paramMod[0] = flgAnimon;
            ok = 0;
        } else {
            uneSuite = cherches(ideb, ifin);
            ideb = paramMod[0];
            ifin = paramMod[1];
            while (ideb != 0) {
                if (uneSuite == 0) {
                    if (ifin - ideb == 2) {
                        if (i == partie.icones[ideb] % 14) {
                            for (k = ideb; k <= ifin; k++) {
                                if (partie.icones[k] == ct) {
                                    m = i;
                                    // Example: ct 19 in group 5, 19, 33: 5, 19 and 33 are present,
                                    // so 47 is looked for.
                                    while (m < 56 && (m == partie.icones[ideb] || m == partie.icones[ideb + 1] || m == partie.icones[ifin])) {
                                        m += 14;
                                    }
                                    iv[1] = m;
                                    ok = volons(iv, 1, 1);
                                    flgAnime = paramMod[0];
                                    if (ok != 0) {
                                        k = cherchePlace(ct, 5, 1, 0);
                                        if (ok < 0) {
                                            ok = -ok;
                                            partie.joueur[k] = 1;
                                        }
                                        k++;
                                        animDeplace(k - 1, ok, flgAnime, 0);
                                        for (i = ideb; i <= ifin; i++) {
                                            if (partie.icones[i] != ct) {
                                                partie.joueur[k] = partie.joueur[i];
                                                ok = partie.icones[i];
                                                k++;
                                                animDeplace(k - 1, ok, i, 72);
                                            } else m = i;
                                        }
                                        ok = partie.icones[m];
                                        if (partie.joueur[m] != 0) ok = -ok;
                                        flgAnimon = m;
                                        dessine(m, 72);
                                        paramMod[0] = flgAnimon;
                                        return ok;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                ifin++;
                ideb = ifin;
                uneSuite = cherches(ideb, ifin);
                ideb = paramMod[0];
                ifin = paramMod[1];
            }
            paramMod[0] = flgAnimon;
            ok = 0;
        }
        return ok;
    }

    // 70 is the joker value.
    private int checkv(int[] vect, int nb) {
        // Returns nb for a valid run (any length) or same-rank group (at most four distinct
        // values), otherwise a negative value: -1 - k for the first bad index k, -5 for a group of
        // five or more. Example: 5, 19, 5 returns -3.
        int ok, i, k, j, precede, flg;
        k = 0;
        ok = nb;
        if (nb == 1) return ok;
        j = 0;
        flg = 0;
        // precede holds the value expected before the next card; leading jokers are resolved from
        // the first real card.
        precede = vect[0] - 1;
        if (vect[0] == FRIME) {
            if (nb == 2) return ok;
            k = 0;
            precede = vect[1] - 2;
            if (vect[1] % 14 == 1) flg = 1;

            if (flg == 0 && vect[1] == FRIME) {
                precede = vect[2] - 3;
                if (vect[2] % 14 == 1) flg = 1;
            }
        }
        if (flg == 0) {
            for (i = 0; i < nb; i++) {
                if (vect[i] == FRIME) {
                    precede++;
                    // A joker past a king breaks the run, unless the extended rule lets it
                    // continue with the ace.
                    if (precede % 14 == 0) {
                        if (partie.estRegleEtendue()) {
                            i++;
                            precede++;
                        }
                        break;
                    }
                } else {
                    precede++;
                    if (precede != vect[i]) break;
                }
            }
            if (i >= nb) return ok;
            if (i + 1 == nb && precede % 14 == 0) {
                if (vect[i] == precede - 13) {
                    if (partie.estRegleEtendue()) return ok;
                }
            }
            k = i;
        }
        for (i = 0; i < nb; i++) {
            if (vect[i] != FRIME) {
                j = vect[i];
                break;
            }
        }
        ok = nb;
        // Not a run: every real card must share the first real card's rank.
        for (i = 0; i < nb; i++) {
            if (vect[i] == FRIME) continue;
            if (vect[i] % 14 != j % 14) {
                ok = -1 - k;
                if (k >= i) return ok;
                ok = -1 - i;
                break;
            }
        }
        if (ok < 0) nb = i;
        for (i = 0; i < nb; i++) {
            if (vect[i] != FRIME) {
                for (j = i + 1; j < nb; j++) {
                    if (vect[i] == vect[j]) {
                        ok = -1 - k;
                        if (k < j) ok = -1 - j;
                        return ok;
                    }
                }
            }
        }
        ok = ok < 0 ? ok : nb > 4 ? -5 : nb;
        return ok;
    }

    /**
     * For a lone hand card ct with a joker, tries three ways to build ct, stolen card, joker: a
     * card two away, a card of the same rank, then an adjacent card. Failing all three, ct and the
     * joker are added to a board run that ct extends by two. Returns 1 when laid.
     */
    private int checkvole(int ct) {
        int i, j, ok, m, uneSuite, ideb, ifin;
        int k, flg, flgAnime, ajoutons;
        flgAnime = 0;
        final int[] ival = new int[4];
        ideb = ifin = 0;
        ajoutons = 0;
        // Computers in beginner mode never use this.
        if (partie.estDebutant() && Macintosh > 0) return 0;
        ival[1] = ct - 2;
        // IMPOSSIBLE leaves no candidate for ranks 1 and 2; under the extended rule rank 1 reaches round
        // to rank 12, e.g. ct = 15 gives 26.
        if (ct % 14 < 3) ival[1] = IMPOSSIBLE;
        if (ct % 14 == 1)
            if (partie.estRegleEtendue()) ival[1] = ct + 11;
            else ival[1] = IMPOSSIBLE;
        ival[2] = ct + 2;
        if (ct % 14 == 12)
            if (partie.estRegleEtendue()) ival[2] = ct - 11;
            else ival[2] = IMPOSSIBLE;
        if (ct % 14 == 13) ival[2] = IMPOSSIBLE;
        ival[3] = FRIME;
        ok = volons(ival, 2, 1);
        flgAnime = paramMod[0];
        if (ok == 0) {
            ival[1] = ct % 14;
            if (ival[1] == ct) ival[1] += 14;
            ival[2] = ival[1] + 14;
            if (ival[2] == ct) ival[2] += 14;
            ival[3] = ival[2] + 14;
            if (ival[3] == ct) ival[3] += 14;
            ok = volons(ival, 3, 1);
            flgAnime = paramMod[0];
        }
        if (ok == 0) {
            ival[1] = ct - 1;
            if (ct % 14 < 2) {
                if (partie.estRegleEtendue()) ival[1] = ct + 12;
                else ival[1] = IMPOSSIBLE;
            }
            ival[2] = ct + 1;
            if (ct % 14 == 13)
                if (partie.estRegleEtendue()) ival[2] = ct - 12;
                else ival[2] = IMPOSSIBLE;
            ival[3] = FRIME;
            ok = volons(ival, 2, 1);
            flgAnime = paramMod[0];
            if (ok == 0) ajoutons = 1;
        }
        if (ajoutons == 0) {
            flg = 0;
            if (ok < 0) {
                ok = -ok;
                flg = 1;
            }
            final int iden = verifIden(ct, ok, FRIME);
            m = ct;
            if (ok < m) m = ok;
            if (!partie.estRegleEtendue() && m % 14 > 11) m -= 1;
            m = cherchePlace(m, 5, iden, 0);
            ival[0] = m;
            ival[1] = m + 1;
            ival[2] = m + 2;
            // ival[0] receives the stolen card's slot and ival[1], ival[2] ct and the joker, in
            // value order. Example: ct 5 with stolen 6 lays 5, 6, joker.
            if (ok - ct == 1) {
                ival[0] = m + 1;
                ival[1] = m;
                ival[2] = m + 2;
                if (!partie.estRegleEtendue() && ok % 14 == 13) {
                    ival[0] = m + 2;
                    ival[1] = m + 1;
                    ival[2] = m;
                }
            }
            if (ok - ct == -1) {
                ival[0] = m;
                ival[1] = m + 1;
                ival[2] = m + 2;
                if (!partie.estRegleEtendue() && ok % 14 == 12) {
                    ival[0] = m + 1;
                    ival[1] = m + 2;
                    ival[2] = m;
                }
            }
            if (ok - ct == 2) {
                ival[0] = m + 2;
                ival[1] = m;
                ival[2] = m + 1;
            }
            if (ok - ct == -2) {
                ival[0] = m;
                ival[1] = m + 2;
                ival[2] = m + 1;
            }
            if (ok - ct == 12) {
                ival[0] = m + 1;
                ival[1] = m + 2;
                ival[2] = m;
            }
            if (ok - ct == -12) {
                ival[0] = m + 2;
                ival[1] = m + 1;
                ival[2] = m;
            }
            if (ok - ct == 11) {
                ival[0] = m;
                ival[1] = m + 2;
                ival[2] = m + 1;
            }
            if (ok - ct == -11) {
                ival[0] = m + 2;
                ival[1] = m;
                ival[2] = m + 1;
            }
            animDeplace(ival[0], ok, flgAnime, 0);
            partie.joueur[ival[0]] = flg;
            partie.joueur[ival[1]] = 1;
            partie.joueur[ival[2]] = 1;
            m = ct;
            for (i = 1; i < 3; i++) {
                for (ok = 201; (partie.icones[ok] != m) && (ok < 273); ok++) {
                }
                animDeplace(ival[i], m, ok, 73);
                m = FRIME;
            }
            i = 1;
        } else {
            ideb = 1;
            uneSuite = cherches(ideb, ifin);
            ideb = paramMod[0];
            ifin = paramMod[1];
            while (ideb != 0) {
                if (uneSuite == 0) {
                    ifin++;
                    ideb = ifin;
                    uneSuite = cherches(ideb, ifin);
                    ideb = paramMod[0];
                    ifin = paramMod[1];
                    continue;
                }
                // Run end check: ct must be two below the first value or two above the last one.
                ok = partie.icones[ideb];
                if (ok % 14 < 3) ok = 0;
                else ok -= 2;
                if (ok != ct) {
                    ok = partie.icones[ifin];
                    if (ok % 14 > 12 || ok % 14 < 3) ok = 0;
                    else ok += 2;
                    if (partie.estRegleEtendue() && ok % 14 == 0) ok -= 13;
                    if (ok != ct) {
                        ifin++;
                        ideb = ifin;
                        uneSuite = cherches(ideb, ifin);
                        ideb = paramMod[0];
                        ifin = paramMod[1];
                        continue;
                    }
                    ival[0] = FRIME;
                    ival[1] = ct;
                    k = ifin + 1;
                    // The joker and ct go after the run when two blank cells follow; otherwise the
                    // run moves to a larger area first.
                    if ((ifin % 25 >= 23) || (partie.icones[ifin + 2] != 72) || (partie.icones[ifin + 3] != 72)) {
                        j = ifin - ideb + 5;
                        m = cherchePlace(partie.icones[ideb], j, 0, -1);
                        if (m == 0) {
                            if (ifin - ideb > 2) {
                                j = 5;
                                ideb = ifin;
                            }
                            m = cherchePlace(partie.icones[ideb], j, 0, 0);
                        }
                        for (i = ideb; i <= ifin; i++) {
                            j = partie.icones[i];
                            partie.joueur[m] = partie.joueur[i];
                            m++;
                            animDeplace(m - 1, j, i, 72);
                        }
                    } else {
                        m = k;
                    }
                    for (i = 0; i < 2; i++) {
                        for (ok = 201; (partie.icones[ok] != ival[i]) && (ok < 273); ok++) {
                        }
                        partie.joueur[m] = 1;
                        m++;
                        animDeplace(m - 1, ival[i], ok, 73);
                    }
                    return 1;
                }
                ival[0] = ct;
                ival[1] = FRIME;
                k = ideb - 2;
                if ((ideb % 25 <= 2) || (partie.icones[ideb - 2] != 72) || (partie.icones[ideb - 3] != 72)) {
                    j = ifin - ideb + 5;
                    m = cherchePlace(ival[0], j, 0, -1);
                    if (m == 0) {
                        if (ifin - ideb > 2) {
                            j = 5;
                            ifin = ideb;
                        }
                        m = cherchePlace(ival[0], j, 0, 0);
                    }
                    for (i = 0; i < 2; i++) {
                        for (ok = 201; (partie.icones[ok] != ival[i]) && (ok < 273); ok++) {
                        }
                        partie.joueur[m] = 1;
                        m++;
                        animDeplace(m - 1, ival[i], ok, 73);
                    }
                    for (i = ideb; i <= ifin; i++) {
                        j = partie.icones[i];
                        partie.joueur[m] = partie.joueur[i];
                        m++;
                        animDeplace(m - 1, j, i, 72);
                    }
                } else {
                    for (i = 0; i < 2; i++) {
                        for (ok = 201; (partie.icones[ok] != ival[i]) && (ok < 273); ok++) {
                        }
                        partie.joueur[k] = 1;
                        k++;
                        animDeplace(k - 1, ival[i], ok, 73);
                    }
                }
                return 1;
            }
            i = 0;
        }
        return i;
    }

    /**
     * Opening for a player not yet open: looks for runs then groups, and unless beginner, groups
     * then runs, until the total reaches the opening value; then lays every group found. Returns 1
     * when open, 0 when no opening exists.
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

        for (i = 0; i < 201; i++) serie[i] = 0;
        serie[19] = 20;

        //------ Examen des suites d'abord, puis les identiques
        int total = 0;
        boolean onOuvre = false;
        total += suites(ip);
        if (total >= partie.getOuverture())
            onOuvre = true;
        if (!onOuvre) {
            total += identiques(ip);
            if (total >= partie.getOuverture())
                onOuvre = true;
        }
        if (!onOuvre) {
            if (partie.estDebutant())
                return 0;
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
        // Each group list entry is its count followed by its values; 0 ends the list.
        for (ok = serie[ipo++]; ok != 0; ok = serie[ipo++]) {
            j = verifIden(serie[ipo], serie[ipo + 1], serie[ipo + 2]);
            k = cherchePlace(serie[ipo], ok + 2, j, ok);
            for (j = 0; j < ok; j++) {
                // A value missing from the hand records error 1 through abandonne.
                for (i = 201; partie.icones[i] != serie[ipo] && i < 273; i++);
                if (i >= 273)
                    abandonne(1);
                partie.joueur[k] = 1;
                animDeplace(k++, serie[ipo++], i, 73);
            }
        }
        return 1;
    }

    // Recherche des suites dans les cartes du joueur; les cartes retenues sont rendues negatives
    private int suites(int ip) {
        // Gathers runs from the sorted hand copy: each unused card collects following values in
        // steps of one, and two or more become a run, with an ace after a king under the extended
        // rule. Returns the total of the runs recorded, stopping once the opening is met.
        int i, j, k, ok, ct;
        int total = 0;
        int ipos = serie[19];

        for (i = 201; i < ip; i++)
            if (serie[i] > 0) {
                serie[ct = 0] = serie[i];
                for (j = i + 1; j < ip; j++)
                    if (serie[j] == 1 + serie[ct])
                        serie[++ct] = serie[j];
                if (ct < 1)
                    continue;
                if (ct < 2) {
                    // Regle etendue : une suite de deux cartes finissant par 13 peut etre completee par le 1
                    if (!partie.estRegleEtendue() || serie[1] % 14 != 13)
                        continue;
                    ok = 0;
                    serie[2] = serie[1] - 12;
                    for (k = 201; k < ip; k++)
                        if (serie[k] == serie[2]) {
                            ok = 1;
                            break;
                        }
                    if (ok == 0) {
                        if (ipos == 20)
                            continue;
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
                    ct = 2;
                }
                // The run is recorded as its count then its values, and its cards are negated so
                // later searches skip them.
                serie[ipos++] = ++ct;

                for (j = 0; j < ct; j++) {
                    total += serie[j] % 14;
                    for (k = 201; serie[k] != serie[j]; k++);
                    serie[k] = (-serie[k]);
                    serie[ipos++] = serie[j];
                }
                serie[ipos] = 0;
                serie[19] = ipos;
                if (total >= partie.getOuverture())
                    return total;
            }
        return total;
    }

    private class simuleJoueurs extends TimerTask {
        /**
         * Runs passeAuMac on the Timer thread, so all the computer turns take place off the
         * caller's thread.
         */
        public void run() {
            passeAuMac();
        }
    }

    private class ServiceBinder extends Binder implements IMyService {

        @Override
        public void init() {
            // Order matters: the rectangles must exist before recuperePartie positions images, and
            // the random source before any deal.
            loadRessource();
            updateRandom();
            recuperePartie();
        }

        @Override
        public void balayer() {
            // An invalid board is highlighted instead of rearranged.
            if (verifie() == 0) {
                beep();
                afficherMessage(REPLACER);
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
            // Every cell laid this turn or marked -1 is highlighted so the player can see them.
            for (int i = 1; i < 201; i++)
                if (partie.joueur[i] != 0) {
                    flgG = true;
                    InvertIcon(i);
                }
            if (flgG) {
                afficherMessage(MESCARTES);
                selection = 1;
            } else
                afficherMessage(VOIRDELAIS);
        }


        @Override
        public void valider() {
            enleveSelect();
            if (verifie() == 0) {
                beep();
                afficherMessage(INVALID);
                selection = 1;
            } else
                afficherMessage(JEUVALIDE);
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
            SharedPreferences settingsR = getSharedPreferences("RomiPrefs", MODE_PRIVATE);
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

            // Counts the cards of each stored hand: ((i - 201) / 72) % 4 maps 273 to 344 to player
            // 1 and 489 to 560 to player 0.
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
            deplacements += (int) (Math.abs(location.x - ancienX) + Math.abs(location.y - ancienY));
            ancienX = location.x;
            ancienY = location.y;

            // Dragging a card shows its drag image (value + 164) under the finger; the joker uses
            // image 14 + 164.
            if (carteClique > 0) {
                int icone = partie.icones[carteClique];
                if (icone < 0) icone = -icone;
                if (icone == FRIME) icone = 14;
                if (icone > 55) icone = 0;
                if (icone > 0) {
                    iviewImage[icone + 164] = icone;
                    deplacerImage(icone + 164, location.x - Constantes.CARTE_H / 2, location.y - Constantes.CARTE_V);
                }
            }
            else {
                // A move without a picked card starts a touch, as touchDown does.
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
            // Few moves over a short distance count as a tap; a drag moves the release point up
            // half a card first.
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

            // A finished game shows its end dialog instead of ending a turn.
            if (partie.commence < 0) {
                jeuInvalide = 4 + partie.commence;
                termineClick();
                return false;
            }
            jeuInvalide = 0;
            enleveSelect();

            // informations 3 blocks touches until the turn resolves.
            informations = 3;

            boolean flgMort = false;
            int i = automatique();
            if (i != 0) {
                flgMort = true;
                // Cards were laid: the computer turns start 300 ms later on a Timer.
                if (i == 1) {
                    afficherPige(Constantes.Pige.PIGE, -1);
                    if (partie.estMultiJoueurs())
                        afficherMessage(MACJOUE, Macintosh);
                    delaisCumul = 300;
                    final Timer pigeTimer = new Timer();
                    pigeTimer.schedule(new simuleJoueurs(), delaisCumul);
                }
                else {
                    // The player drew: the computer turns start after the draw animation, at least
                    // 300 ms.
                    if (delaisCumul < 300) delaisCumul = 300;
                    afficherPige(Constantes.Pige.PIGE, 1);
                    joueSon(Constantes.Son.BRASSER);
                    if (partie.estMultiJoueurs())
                        afficherMessage(PASSE, Macintosh);
                    final Timer pigeTimer = new Timer();
                    pigeTimer.schedule(new simuleJoueurs(), delaisCumul);
                }
                macPige = 0;
                termineClick();
            }
            else if (partie.commence == -1) {
                flgMort = true;
                afficherPige(Constantes.Pige.PIGE, -1);
                afficherMessage(FINI);
            }
            else if (jeuInvalide != 0) {
                if (lastMessage > 0) {
                    afficherMessage(lastMessage);
                    lastMessage = 0;
                }
                if (jeuInvalide == 5) {
                    int j, k;
                    // j and k count the live and turn-start hands; equal counts mean nothing was
                    // laid, so the pile is shown.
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

            // True when the turn ended (played, drew or the game ended).
            return flgMort;
        }

        @Override
        public void restorer() {
            // Puts back the last snapshot taken by sauve.
            recupere();
            afficherPige(Constantes.Pige.PIGE, -1);
            afficherMessage(20);
        }

        @Override
        public void aNouveau() {
            // A new game is dealt only while no turn is being resolved.
            if (informations == 0) {
                SharedPreferences settingsM = getSharedPreferences("RomiPrefs", MODE_PRIVATE);
                Constantes.nouvellePartie = false;
                Constantes.resetTimer = true;
                nouveau(settingsM);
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
            // With avecSeed the generator is seeded from SecureRandom; otherwise the default
            // seeding of Random is used.
            if (Constantes.avecSeed)
                r = new Random(getLongSeed());
            else
                r = new Random();
            Constantes.resetRandom = false;
        }
    }
}
