package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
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

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

    private static final String LOG_NAME="Cerveau";
    private static final String SAUVEROMI = "sauveromi.txt";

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
    private static final int FRIME = 70, IMPOSSIBLE = 999;

    private Partie partie;

    private static final int MAC = 72;
    private float ancienX,ancienY;
    private final Rect[] itemRect = new Rect[301];
    private String chaineTotal;
    private static Point pointInitial = new Point(0,0);
    private static int macPige = 0;
    private Random r;
    private static int pasDessin = 0;
    private static int lastMessage = 0;
    private static int numBytes = 0;
    private static int ancien = 0;
    private static int controlClick = 0;
    private static int jeuInvalide = 0;
    private static int Macintosh = 0;
    private static int dernierMove = 0;
    private final float dureeAnim1;
    private final float dureeAnim3;
    private int carteClique = 0;
    private int nombreDeplaces = 0;
    private int deplacements = 0;
    private int pasAnimation = 0;
    private int informations = 0;
    private int selection = 0;
    private int fichierExiste = 0;
    private final int[] iviewImage;
    private final ServiceBinder myServiceBinder = new ServiceBinder();
    private static final int[] serie = new int[273];
    private static final int[] paramMod = new int[9];
    private static int delaisCumul = 0;
    private static int messNo;

    public Cerveau() {
        dureeAnim1 = 0.3f;
        dureeAnim3 = 1.0f;
        iviewImage = new int[336];
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myServiceBinder;
    }

    /**
     * Draws 8 seed bytes and reads them as one long; ByteBuffer's default big-endian order sets
     * the byte significance.
     */
    private long getLongSeed() {
        byte[] sbuf = new SecureRandom().generateSeed(8);
        ByteBuffer bb = ByteBuffer.wrap(sbuf);
        return bb.getLong();
    }

    private void enleveSelect() {
        // Clears views 112 to 159, 48 in all. Each one is removed on screen and its slot is reset
        // to 0.
        for (int j = 112; j < 160; j++) {
            enleveImage(j);
            iviewImage[j] = 0;
        }
    }

    // Chaîne de ressource nommée "strNN"
    private String getRomiString(int index) {
        String packageName = getPackageName();
        // Pads the index to two digits, so 7 gives "str07" and 27 gives "str27". Indexes of 100 or
        // more are not padded.
        int resId = getResources().getIdentifier("str" + (index > 9 ? "" : "0") + index, "string", packageName);
        return getString(resId);
    }

    private void afficherPige(Constantes.Pige pige, int no) {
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
        intent.putExtra("Macintosh", Macintosh);
        // Reads partie, so this must not run before a game is loaded or created.
        intent.putExtra("TourAqui", partie.getNumeroDuJoueur());
        sendBroadcast(intent);
    }

    private void afficherMessage(int no) {
        // A flag of -1 is sent when the caller gives none.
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
        sendBroadcast(intent);
    }

    private void afficherSuivantFin() {
        Intent intent = new Intent("ca.nordetia.suivant.fin");
        sendBroadcast(intent);
    }


    private void deplacerImage(int image, int x, int y) {
        Intent intent = new Intent("ca.nordetia.mouvement");
        intent.putExtra("Unique", true);
        intent.putExtra("Image", image);
        intent.putExtra("X", x);
        intent.putExtra("Y", y);
        sendBroadcast(intent);
    }

    private void deplacerImage(int image, int x, int y, int xDest, int yDest, int duration, int delais) {
        Intent intent = new Intent("ca.nordetia.mouvement");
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
        intent.putIntegerArrayListExtra("Images", images);
        intent.putIntegerArrayListExtra("Xs", xs);
        intent.putIntegerArrayListExtra("Ys", ys);
        sendBroadcast(intent);
    }

    private void enleveImage(final int no) {
        Intent intent = new Intent("ca.nordetia.enleve");
        intent.putExtra("Numero", no);
        sendBroadcast(intent);
    }

    private void resetTimer(boolean afficheSeulement) {
        Intent intent = new Intent("ca.nordetia.timer");
        intent.putExtra("Affiche", afficheSeulement);
        sendBroadcast(intent);
    }

    // Lit la prochaine valeur entière séparée par une virgule dans chaineTotal
    private int relire() {
        // Looks at no more than 13 characters from numBytes, so a field holds at most 12
        // characters before its comma.
        int i=0, j = numBytes;
        String sousChamps;
        if (chaineTotal.length()+1 < (j+13)) {
            sousChamps = chaineTotal.substring(j);
        } else {
            sousChamps = chaineTotal.substring(j,j+13);
        }
        int i1 = sousChamps.indexOf(',');
        // A comma at position 0 (an empty field) or no comma counts as a failure. The cursor then
        // stays put, 0 is returned and fichierExiste goes down by one. A non-numeric field throws
        // from parseInt instead.
        if (i1 > 0) {
            sousChamps = sousChamps.substring(0,i1);
            numBytes = j+i1+1;
            i = Integer.parseInt(sousChamps);
        } else {
            fichierExiste--;
        }
        return i;
    }

    private void recuperePartie() {
        // 2 means the serialized game was restored, 1 means the text save was read, and 0 means
        // nothing was usable.
        fichierExiste = 0;
        SharedPreferences settings = getSharedPreferences("RomiPrefs", MODE_PRIVATE);

        try {
            // A missing file throws FileNotFoundException, which is an IOException, so control
            // falls through to the older text save below.
            InputStream in = openFileInput("sauveromi.ser");   // A mettre en constante
            if (in !=null) {
                ObjectInputStream fileIn = new ObjectInputStream(in);
                partie = (Partie) fileIn.readObject();
                partie.updatePreferences(settings, getRomiString(27));
                resetTimer(true);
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
                    // A null line throws on length() and lands in the catch, which leaves
                    // fichierExiste at 0.
                    chaineTotal = new BufferedReader(tmp).readLine();
                    in.close();
                    if (chaineTotal.length()<2000) {   // 2000 comme seuil de validation
                        fichierExiste = 0;
                    } else {
                        fichierExiste = 1;
                    }
                    File file = new File(getFilesDir().getAbsolutePath(),SAUVEROMI);
                    // The text save is deleted as soon as it is read, so this fallback runs at
                    // most once, even if parsing fails later.
                    if (file.delete()) {
                        Log.i(LOG_NAME,"File deleted");
                    } else {
                        Log.e(LOG_NAME,"File deletion failed");
                    }
                    numBytes = 0;
                    partie = new Partie(settings, getRomiString(27));
                    // The remaining time lives in preferences, not in the file. It is read once
                    // and then removed.
                    partie.tempsRestant = settings.getInt("TempsRestant", -1);
                    resetTimer(true);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.remove("TempsRestant");
                    editor.apply();

                    // The field order must match the save exactly: 4 ouverte, commence, total, one
                    // skipped field, 200 joueur, 560 icones, 107 numero, 488 backup, one trailing
                    // field. That makes 1363 fields.
                    int i;
                    for (i=0; i<4; i++) {
                        partie.ouverte[i] = relire();
                    }
                    partie.commence = relire();
                    partie.total = relire();
                    // tourAqui comes from preferences, so the skipped field after total is not
                    // used.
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
                    // Only an exact count of 0 is promoted to 1. A negative count, after extra
                    // failures, leaves the game unrecognized.
                    if (fichierExiste != 1) {
                        if (fichierExiste == 0) {
                            fichierExiste = 1;
                        }
                    }
                }
            } catch (Exception c) {
                fichierExiste = 0;
            }
        } catch (ClassNotFoundException c) {
            Log.e("Cerveau", "Partie class not found");
            c.printStackTrace();
        }

        // Quand fichier détecté
        if (fichierExiste == 1 || fichierExiste == 2) {

            /*** Détection du jeu commencé ***/
            boolean jeuCommence = false;
            int i = 1;
            // The game counts as started as soon as one board slot from 1 to 200 has a player and
            // an icon other than 72, the value of MAC.
            while (i < 201) {
                if (partie.joueur[i] > 0) {
                    if (partie.icones[i] != 72) {
                        jeuCommence = true;
                        break;
                    }
                }
                i++;
            }
            if ((partie.commence >= 0) && !Constantes.nouvellePartie) {
                if (jeuCommence) {
                    afficherPige(Constantes.Pige.SABLIER, -1);
                }
            } else {
                nouveau(settings);
                // The backup starts as a copy of slots 1 to 488 of the fresh layout.
                System.arraycopy(partie.icones, 1, partie.backup, 1, 488);
                Constantes.nouvellePartie = false;
            }
            for (i = 1; i < 273; i++) {
                iviewImage[i] = 0;
            }
            for (i=1; i<273; i++) {
                int k = partie.icones[i];
                if ((k != 73) && (k != 72)) {
                    k = trouveUneVue(k,279);
                    iviewImage[k] = i;
                    // Rects here store x in top and y in left, so top is passed as X and left as
                    // Y.
                    deplacerImage(k, itemRect[i].top, itemRect[i].left);
                }
            }
            updateRomi();
        }

        if ((fichierExiste == 1 || fichierExiste == 2) && Constantes.premierePartie) {
            Constantes.premierePartie = false;
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("PremierePartie", false);
            editor.apply();
        }
    }

    private void loadRessource() {
        int j, k = 0;
        int[] jeu_py = new int[26];
        // PIGE_LARG is 72 scaled by fraction, for example 36 at a fraction of 0.5.
        int PIGE_LARG = (int) ((72) * Constantes.fraction);

        // Column 25 is placed at the screen width, past the last regular column.
        jeu_py[25] = Constantes.screenWidth;                   /** C'est à cet endroit que les tables sont faites **/
        for (int i = 1; i < 25; i++) {
            jeu_py[i] = Constantes.GAUCHE_JEU + Math.round(((i - 1) * 50 + 1) * Constantes.fraction);
        }
        for (int i=0; i<301; i++) {
            itemRect[i] = new Rect(0,0,0,0);
        }
        // Slot 279 is the draw pile and uses the same swapped layout: top/bottom hold x and
        // left/right hold y.
        itemRect[279].left = Constantes.PIGE_Y;
        itemRect[279].right = Constantes.PIGE_HAUT + Constantes.PIGE_Y;
        itemRect[279].top = Constantes.PIGE_X;
        itemRect[279].bottom = Constantes.PIGE_X + PIGE_LARG;
        // Board slots are numbered 1 to 200: 8 rows of 25 columns. With a fraction of 1, column 3
        // starts at GAUCHE_JEU + 99 and row 2 at HAUT_JEU + 51.
        for (j = 1; j < 9; j++) {                               // Les tables
            for (int i = 1; i <= 25; i++) {
                k++;
                itemRect[k].top = jeu_py[i] - Math.round(2 * Constantes.fraction);
                itemRect[k].left = Constantes.HAUT_JEU + Math.round(((j - 1) * 55 - 4) * Constantes.fraction);
                itemRect[k].bottom = itemRect[k].top + Constantes.CARTE_H;
                itemRect[k].right = itemRect[k].left + Constantes.CARTE_V;
            }
        }
        // The palettes continue the count at 201 to 272, as 4 rows of 18 slots. k must not be
        // reset between the two loops.
        for (j = 0; j < 4; j++) {   // Les 4 palettes
            int dy = Constantes.GAUCHE_JEU + (int) (((j-9)*3 + 4) * Constantes.fraction);
            for (int i = 1; i < 19; i++) {
                k++;
                // GAUCHE_JEU appears in both jeu_py and dy, so it cancels out here. With a
                // fraction of 1 and j = 0, dy is GAUCHE_JEU - 23, so slot 1 lands at x = 24.
                itemRect[k].top = jeu_py[i] - dy;
                itemRect[k].left = Constantes.HAUT_PALETTE + Math.round((j * 56 + 7) * Constantes.fraction);
                itemRect[k].bottom = itemRect[k].top + Constantes.CARTE_H;
                itemRect[k].right = itemRect[k].left + Constantes.CARTE_V;
            }
        }
    }
}
