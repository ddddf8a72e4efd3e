package ca.nordetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * A game on the game screen, dealt by the menu or restored from a save written here. Cards: value
 * % 14 is the rank, value / 14 the suit (5, 19, 33: three fives).
 */
public class JeuTest extends EcranTest {
	private final List<String> vus = new ArrayList<>();

	private SharedPreferences prefs() {
		return app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
	}

	private static Field champ(Object o, String nom) throws Exception {
		Field f = o.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return f;
	}

	/** Saves the game that the start restores: stock (cards 1..pile), hand, board from slot 1, computers' hands. */
	private void partie(int pile, boolean ouvert, int[] main, int[] table, int[]... ordis) throws Exception {
		prefs().edit().putBoolean("PremierePartie", false).putInt("Rapide", 5).commit();
		Constructor<?> c = Class.forName("ca.nordetia.service.Partie").getDeclaredConstructor(SharedPreferences.class, String.class);
		c.setAccessible(true);
		Object partie = c.newInstance(prefs(), "Moi");
		int[] icones = (int[]) champ(partie, "icones").get(partie), numero = (int[]) champ(partie, "numero").get(partie);
		for (int i = 0; i < main.length; i++) icones[201 + i] = icones[489 + i] = main[i];
		System.arraycopy(table, 0, icones, 1, table.length);
		for (int j = 0; j < ordis.length; j++) System.arraycopy(ordis[j], 0, icones, 273 + 72 * j, ordis[j].length);
		for (int i = 1; i <= pile; i++) numero[i] = i;
		champ(partie, "total").setInt(partie, pile);
		((int[]) champ(partie, "ouverte").get(partie))[0] = ouvert ? 1 : 0;
		try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput("sauveromi.ser", 0))) {
			out.writeObject(partie);
		}
		demarre();
	}

	private String image(View v) {
		return ecran.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
	}

	private String boutonPige() {
		return image(ecran.findViewById(R.id.imagePige));
	}

	/** The card views (and selection marks) on screen, as "picture@x,y". */
	private List<String> vues() {
		List<String> l = new ArrayList<>();
		ViewGroup contenu = ecran.findViewById(android.R.id.content);
		for (int i = 0; i < contenu.getChildCount(); i++) {
			View v = contenu.getChildAt(i);
			if (v instanceof ImageView && v.getId() == View.NO_ID) l.add(image(v) + "@" + (int) v.getX() + "," + (int) v.getY());
		}
		return l;
	}

	/** The raw sounds played since the last call. */
	private List<String> sons() throws Exception {
		ShadowSoundPool pool = shadowOf((SoundPool) champ(ecran, "mSoundPool").get(ecran));
		List<String> l = new ArrayList<>();
		for (int r : new int[] {R.raw.pige, R.raw.click, R.raw.ding, R.raw.frime, R.raw.romi, R.raw.joueur})
			if (pool.wasResourcePlayed(r)) l.add(ecran.getResources().getResourceEntryName(r));
		pool.clearPlayed();
		return l;
	}

	/** Records the pige picture and the message line after each of Cerveau's message and pige broadcasts. */
	private void note() {
		IntentFilter f = new IntentFilter("ca.nordetia.message");
		f.addAction("ca.nordetia.pige");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				vus.add(boutonPige() + " " + message());
			}
		}, f);
	}

	private String str(int n) {
		return ecran.getRomiString(n);
	}

	private void bouton(int id) {
		clique(ecran.findViewById(id));
	}

	private String minuterie() {
		TextView temps = ecran.findViewById(R.id.tempsRestant);
		return temps.getText() + " " + Integer.toHexString(temps.getCurrentTextColor()) + " " + boutonPige();
	}

	/** Ends the human's turn; the first computer goes out and wins. */
	private void lOrdiGagne() {
		bouton(R.id.imagePige);
		attendOrdi();
		assertTrue(prefs().getString("Resultat1", "").startsWith("1,"));
	}

	@After
	public void finDesTours() {
		attendOrdi();
	}

	@Test
	public void uneCarteVaDeLaMainAuJeuEtRevient() throws Exception {
		prefs().edit().putBoolean("Clique", true).commit();
		nouvellePartie();
		String carte = image(main().get(0));
		glisse(47, 522, 64, 57);
		assertTrue(vues().contains(carte + "@41,3"));
		assertEquals(13, main().size());
		assertEquals("sablier", boutonPige());
		assertEquals("[click]", sons().toString());
		glisse(64, 30, 47, 549);
		assertTrue(vues().contains(carte + "@24,495"));
		assertEquals(14, main().size());
		assertEquals("pige", boutonPige());
	}

	@Test
	public void lesRefusMontrentLeurMessageEtSonnent() throws Exception {
		// not opened yet; the board holds a computer's three kings
		partie(10, false, new int[] {5, 19, 33, 9}, new int[] {13, 27, 41});
		glisse(64, 30, 47, 549);
		assertEquals(str(5), message());
		assertEquals("[ding]", sons().toString());
		assertTrue(vues().contains("icones13@41,3"));
		glisse(47, 522, 64, 57);
		assertEquals("[ding]", sons().toString());
		assertTrue(vues().contains("icones5@24,495"));
		// three fives make 15 points, 30 open
		glisse(47, 522, 64, 112);
		glisse(97, 522, 114, 112);
		glisse(147, 522, 164, 112);
		sons();
		bouton(R.id.imagePige);
		assertEquals(String.format(str(8), 30), message());
		assertEquals("[ding]", sons().toString());
	}

	@Test
	public void lesBoutons() throws Exception {
		partie(10, true, new int[] {44, 5, 2, 19, 33, 9}, new int[] {13, 27, 41}, new int[] {3, 50});
		bouton(R.id.imageJouees);
		assertEquals(str(34), message());
		glisse(97, 522, 64, 112);
		bouton(R.id.imageCheck);
		assertEquals(str(6), message());
		assertEquals("[ding]", sons().toString());
		bouton(R.id.imageBalais);
		assertEquals(str(1), message());
		assertEquals("[ding]", sons().toString());
		bouton(R.id.imageJouees);
		assertEquals(str(24), message());
		assertTrue(vues().contains("iconesel@41,58"));
		glisse(197, 522, 114, 112);
		glisse(247, 522, 164, 112);
		bouton(R.id.imageCheck);
		assertEquals(str(26), message());
		bouton(R.id.imageBalais);
		assertEquals(str(31), message());
		// swept: the fives to row 5, the kings to row 6
		assertTrue(vues().containsAll(List.of("icones5@1041,223", "icones13@791,278")));
		// a computer's king may not go to the hand
		glisse(814, 305, 47, 549);
		assertEquals(str(5), message());
		assertEquals("[ding]", sons().toString());
		bouton(R.id.imageSuitesTrie);
		assertEquals(str(30), message());
		// sorted: a row for each suit, a column for each rank
		assertTrue(vues().containsAll(List.of("icones2@74,495", "icones9@424,495", "icones44@65,663")));
		// cards played: pige ends the turn without a draw; the computer draws
		bouton(R.id.imagePige);
		attendOrdi();
		assertEquals(3, main().size());
		assertEquals("9", compteur());
	}

	@Test
	public void lesOrdinateursJouentPuisRendentLaMain() throws Exception {
		prefs().edit().putInt("Joueurs", 1).commit();
		partie(10, true, new int[] {44, 9}, new int[] {}, new int[] {13, 27, 41, 3, 50}, new int[] {6, 52});
		note();
		bouton(R.id.imagePige);
		assertEquals("[pige]", sons().toString());
		// not the human's turn: a touch moves nothing
		glisse(47, 522, 64, 57);
		assertTrue(vues().contains("icones44@24,495"));
		attendOrdi();
		assertTrue(vus.contains("mac1 " + String.format(str(11), "Romi #1")));
		assertTrue(vus.contains("mac2 " + String.format(str(9), "Romi #2")));
		assertTrue(vues().containsAll(List.of("icones13@791,278", "icones27@841,278", "icones41@891,278")));
		assertEquals("8", compteur());
		assertEquals("pige", boutonPige());
		assertEquals(3, main().size());
		glisse(47, 522, 64, 57);
		assertTrue(vues().contains("icones44@41,3"));
	}

	@Test
	public void quiPoseToutesSesCartesGagne() throws Exception {
		partie(10, true, new int[] {5, 19, 33}, new int[] {}, new int[] {2, 51});
		glisse(47, 522, 64, 57);
		glisse(97, 522, 114, 57);
		glisse(147, 522, 164, 57);
		assertEquals("[joueur]", sons().toString());
		AlertDialog d = dialogue();
		assertTrue(d.isShowing());
		assertEquals(String.format(str(35), "Moi"), texte(d, R.id.statsTitre));
		assertEquals("11 -11", texte(d, R.id.statsP0) + " " + texte(d, R.id.statsP1));
		assertEquals("1,11,11", prefs().getString("Resultat0", null));
		assertEquals("0,-11,-11", prefs().getString("Resultat1", null));
		clique(d.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(14, main().size());
		assertEquals("78", compteur());
	}

	@Test
	public void unOrdinateurQuiPoseToutGagne() throws Exception {
		partie(10, true, new int[] {44, 9}, new int[] {}, new int[] {13, 27, 41});
		note();
		bouton(R.id.imagePige);
		attendOrdi();
		assertTrue(vus.contains("mac0 " + str(23)));
		assertEquals("[pige, romi]", sons().toString());
		assertEquals(str(23), texte(dialogue(), R.id.statsTitre));
		assertTrue(prefs().getString("Resultat1", "").startsWith("1,"));
	}

	@Test
	public void laPileVideDonneUneNouvellePartie() throws Exception {
		partie(0, true, new int[] {5, 9}, new int[] {});
		note();
		bouton(R.id.imagePige);
		assertTrue(vus.contains("pige " + str(25)));
		assertEquals("[ding]", sons().toString());
		assertEquals(str(41), texte(dialogue(), android.R.id.message));
		assertEquals(14, main().size());
		assertEquals("78", compteur());
	}

	@Test
	public void laMinuterieDecompteEtSonneAZero() throws Exception {
		prefs().edit().putInt("Limite", 1).commit();
		partie(10, true, new int[] {5, 19, 33}, new int[] {});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0:57 ff1b7a2e pige", minuterie());
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.tempsRestant).getVisibility());
		glisse(47, 522, 64, 57);
		assertEquals("0:57 ff1b7a2e sablier0", minuterie());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
		assertEquals("0:29 ffe06000 sablier8", minuterie());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(23));
		assertEquals("0:06 ffc62828 sablier13", minuterie());
		sons();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(str(75), message());
		assertEquals("[ding]", sons().toString());
		assertEquals(View.INVISIBLE, ecran.findViewById(R.id.tempsRestant).getVisibility());
	}

	@Test
	public void uneNouvelleDonneDecompteDesLaFinDeLaPub() {
		prefs().edit().putInt("Limite", 1).commit();
		nouvellePartie();
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.tempsRestant).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0:57 ff1b7a2e pige", minuterie());
	}

	@Test
	public void chaqueSonSuitSonReglage() throws Exception {
		nouvellePartie();
		String[] reglages = {"bPige", "bClique", "bErreur", "bFrime", "bGagne", "bGagne", "bErreur", "bClique"};
		String[] sons = {"pige", "click", "ding", "frime", "romi", "joueur", "ding", "click"};
		for (Constantes.Son son : Constantes.Son.values())
			for (boolean permis : new boolean[] {false, true}) {
				Constantes.class.getField(reglages[son.ordinal()]).setBoolean(null, permis);
				app.sendBroadcast(new Intent("ca.nordetia.son").putExtra("Son", son));
				idle();
				assertEquals(son + " " + permis, permis ? "[" + sons[son.ordinal()] + "]" : "[]", sons().toString());
			}
	}

	@Test
	public void unExpertDetacheChaqueCarteUneSeuleFois() throws Exception {
		prefs().edit().putInt("Niveau", 2).commit();
		// the computer wants the third five; the other two fives each join a run of their suit
		partie(10, true, new int[] {44, 9}, new int[] {5, 19, 33, 72, 6, 7, 8, 72, 20, 21, 22, 72, 2, 3, 4, 72, 9, 10, 11}, new int[] {13, 27, 41, 34, 35});
		bouton(R.id.imagePige);
		attendOrdi();
		// the run of twos to fours, which the first five could also join, stays where it is
		assertTrue(vues().containsAll(List.of("icones2@641,3", "icones3@691,3", "icones4@741,3")));
	}

	@Test
	public void volerUnFrimeNeCoupePasUneSuiteDeTrois() throws Exception {
		// a full board: the frime of 2 3 [4] and the run 9 10 11 on row 0, threes of a kind in every row
		int[] table = new int[200];
		Arrays.fill(table, 72);
		System.arraycopy(new int[] {2, 3, 70, 72, 9, 10, 11}, 0, table, 1, 7);
		for (int g = 0; g < 23; g++) {
			int r = g % 12 + 1, c = g < 2 ? 14 + 5 * g : 25 * ((g + 1) / 3) + 1 + 9 * ((g + 1) % 3);
			System.arraycopy(new int[] {r + 14, r + 28, r + 42}, 0, table, c, 3);
		}
		// the computer opens with its kings; its 4 and 7 would take the frime if 7 [8] 9 10 11 had room
		partie(10, true, new int[] {55}, table, new int[] {13, 27, 41, 4, 7});
		bouton(R.id.imagePige);
		attendOrdi();
		assertTrue(vues().contains("icones13@791,278"));
		assertTrue(vues().containsAll(List.of("icones9@291,3", "icones10@341,3", "icones11@391,3")));
	}

	@Test
	public void leBalaisGardeChaqueGroupe() throws Exception {
		// runs 8 9 10, two of each suit, fill column 10 of every row once swept; two groups each of jacks, queens, kings
		int[][] groupes = {{8, 9, 10}, {8, 9, 10}, {22, 23, 24}, {22, 23, 24}, {36, 37, 38}, {36, 37, 38}, {50, 51, 52},
				{50, 51, 52}, {11, 25, 39}, {11, 25, 53}, {12, 26, 40}, {12, 26, 54}, {13, 27, 41}, {13, 27, 55}};
		int[] table = new int[75];
		Arrays.fill(table, 72);
		for (int g = 0; g < groupes.length; g++) System.arraycopy(groupes[g], 0, table, 5 * g, 3);
		partie(10, true, new int[] {5, 44}, table);
		int cartes = vues().size();
		bouton(R.id.imageBalais);
		assertEquals(str(31), message());
		// the second kings find no room at column 16 or 10 and go to the start of row 0
		assertEquals(cartes, vues().size());
		assertTrue(vues().contains("icones13@41,3"));
	}

	@Test
	public void trierUnFrimeSeulLeGardeEnMain() throws Exception {
		partie(10, true, new int[] {70}, new int[] {});
		bouton(R.id.imageSuitesTrie);
		assertEquals(str(30), message());
		assertEquals(1, main().size());
	}

	@Test
	public void unDeuxQuiQuitteSonBrelanLaisseSesVoisins() throws Exception {
		partie(10, true, new int[] {5, 9}, new int[] {72, 2, 16, 30});
		// a tap sends the middle two of three elsewhere; the two on its left keeps its cell
		touche(MotionEvent.ACTION_DOWN, 164, 30);
		touche(MotionEvent.ACTION_UP, 164, 30);
		attendOrdi();
		assertTrue(vues().containsAll(List.of("icones2@91,3", "icones30@191,3")));
	}

	@Test
	public void uneCarteDeselectionneeNeBougePlus() throws Exception {
		partie(10, true, new int[] {5, 19, 33, 9}, new int[] {});
		// dropped between the board and the hand, the five stays selected; dragged again, it is not
		glisse(47, 522, 47, 497);
		assertTrue(vues().contains("iconesel@24,495"));
		glisse(47, 522, 47, 497);
		// a tap on an empty hand slot then moves nothing
		touche(MotionEvent.ACTION_DOWN, 247, 522);
		touche(MotionEvent.ACTION_UP, 247, 522);
		assertTrue(vues().contains("icones5@24,495"));
	}

	@Test
	public void unOrdinateurVoleEnJoignantDeuxSuites() throws Exception {
		prefs().edit().putInt("Niveau", 2).commit();
		// an expert opens with three jacks; its 5 takes the 6 that ends 4-5-6, whose 4-5 joins
		// 1-2-3, and the 7 of a group of sevens whose other two cards join runs
		partie(10, true, new int[] {44, 9}, new int[] {1, 2, 3, 72, 4, 5, 6, 72, 7, 21, 35, 72, 18, 19, 20, 72, 36, 37, 38},
				new int[] {25, 39, 53, 5});
		lOrdiGagne();
		clique(dialogue().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void unOrdinateurVoleUnIdentiqueEnJoignantDeuxSuites() throws Exception {
		prefs().edit().putInt("Niveau", 2).commit();
		// an expert opens with three jacks; its 3 takes the 3 that starts 3-4-5 of another suit,
		// whose 4-5 joins 6-7-8, and the 3 that starts a run of a third suit
		partie(10, true, new int[] {44, 9}, new int[] {17, 18, 19, 72, 20, 21, 22, 72, 31, 32, 33, 72, 34, 35, 36},
				new int[] {25, 39, 53, 3});
		lOrdiGagne();
		clique(dialogue().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void unOrdinateurFaitTroisGroupesDeDeuxSuitesEtDUnGroupeDeQuatre() throws Exception {
		prefs().edit().putInt("Niveau", 2).putInt("Reglement", 1).commit();
		// extended rule; an expert opens with three jacks; its queen and two Q-K-A runs make
		// three groups, with a king of the four kings and the ace that starts A-2-3-4
		partie(10, true, new int[] {44, 9}, new int[] {26, 27, 15, 72, 40, 41, 29, 72, 13, 27, 41, 55, 72, 1, 2, 3, 4}, new int[] {25, 39, 53, 12});
		lOrdiGagne();
		clique(dialogue().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void unOrdinateurFaitDesSuitesDesGroupesADroite() throws Exception {
		prefs().edit().putInt("Niveau", 2).commit();
		// an expert opens with three jacks; no groups below its 5, so the groups of sixes,
		// sevens and eights become runs, and the 5 joins one
		partie(10, true, new int[] {44, 9}, new int[] {6, 20, 34, 72, 7, 21, 35, 72, 8, 22, 36, 72, 8, 22, 50}, new int[] {25, 39, 53, 5});
		lOrdiGagne();
		clique(dialogue().getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void unSeptPoseCeTourGlisseDansSonGroupeEtRevientEnMain() throws Exception {
		partie(10, true, new int[] {49, 9}, new int[] {72, 7, 21, 35});
		// the human's seven ends the group; a tap sends the third seven elsewhere and it slides left
		glisse(47, 522, 264, 30);
		touche(MotionEvent.ACTION_DOWN, 214, 30);
		touche(MotionEvent.ACTION_UP, 214, 30);
		attendOrdi();
		assertTrue(vues().contains("icones49@191,3"));
		// still placed this turn, it may go back to the hand
		glisse(214, 30, 47, 549);
		assertTrue(vues().contains("icones49@24,495"));
	}

	@Test
	public void unOrdinateurMetSonFrimeAvantSaDameEtSonRoi() throws Exception {
		// the computer opens with three jacks; its 5 takes the 6 of a group of four sixes with one
		// frime; the other frime stands for the jack before its queen and king, in their rank columns
		partie(10, true, new int[] {44, 9}, new int[] {6, 20, 34, 48}, new int[] {25, 39, 53, 12, 13, 19, 70, 70});
		lOrdiGagne();
		assertTrue(vues().containsAll(List.of("iconesfrime@541,3", "icones12@591,3", "icones13@641,3")));
		clique(dialogue().getButton(AlertDialog.BUTTON_POSITIVE));
	}
}
