/*
 * Robolectric tests drive the game screen's info menu and the screens it opens: cancel and new
 * game, the results dialog with its cards-left view and two-step reset, about, the help page,
 * quit, and the restore offered after a bad move. Each test builds its state first, in RomiPrefs
 * or in an old text save, and only then starts the screen with nouvellePartie or demarre, since
 * the screen reads them as it starts. Gestures, dialogs and the hand go through the EcranTest
 * helpers. Another test ends the activity and the bound Cerveau and checks that a new start finds
 * the same cards in the same places.
 */
package ca.nordetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import ca.nordetia.activities.WebActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The menu and its jobs from the screen: results, about, help page, quit; save and restore.
 */
public class MenuTest extends EcranTest {

	@Test
	public void menuAnnulerPuisNouveau() {
		nouvellePartie();
		glisse(47, 522, 114, 57);
		assertEquals(13, main().size());
		clique(ecran.findViewById(R.id.imageInform));
		AlertDialog menu = dialogue();
		assertTrue(menu.isShowing());
		clique(menu.findViewById(R.id.cancel));
		assertFalse(menu.isShowing());
		clique(ecran.findViewById(R.id.imageInform));
		// The new deal clears the board as well: the card views match the 14 cards in hand, and
		// the counter is back to 78.
		clique(dialogue().findViewById(R.id.nouveau));
		assertEquals(14, main().size());
		assertEquals(14, cartes().size());
		assertEquals("78", compteur());
	}

	@Test
	public void statistiquesCartesEtRemiseAZero() {
		// Each Resultat string holds three comma-separated numbers; the dialog shows seat 0's
		// "3,12,40" as 3, 0 and 40, and seat 2's "0,-7,-15" as 0, 0 and -15.
		prefs().putInt("Joueurs", 1).putString("Joueur", "Alice").putString("Resultat0", "3,12,40")
				.putString("Resultat1", "1,-5,-25").putString("Resultat2", "0,-7,-15").commit();
		nouvellePartie();
		clique(ecran.findViewById(R.id.imageInform));
		clique(dialogue().findViewById(R.id.stats));
		AlertDialog stats = dialogue();
		assertEquals(ecran.getRomiString(56), texte(stats, R.id.statsTitre));
		assertEquals("Alice", texte(stats, R.id.statsJoueur));
		assertEquals("Romi #2", texte(stats, R.id.statsJoueur2));
		assertEquals("3 0 40", texte(stats, R.id.statsG0) + " " + texte(stats, R.id.statsP0) + " " + texte(stats, R.id.statsC0));
		assertEquals("0 0 -15", texte(stats, R.id.statsG2) + " " + texte(stats, R.id.statsP2) + " " + texte(stats, R.id.statsC2));
		assertEquals(View.VISIBLE, stats.findViewById(R.id.statsRomi2).getVisibility());
		assertEquals(View.GONE, stats.findViewById(R.id.statsRomi3).getVisibility());
		// neutral button: each player's cards left
		clique(stats.getButton(DialogInterface.BUTTON_NEUTRAL));
		assertTrue(stats.isShowing());
		// Right after the deal, each of the three seats still holds 14 cards.
		assertEquals("14 14 14", texte(stats, R.id.statsD0) + " " + texte(stats, R.id.statsD1) + " " + texte(stats, R.id.statsD2));
		// the reset offered: Cancel keeps the results, OK sets them back to zero
		clique(stats.getButton(DialogInterface.BUTTON_POSITIVE));
		// The first positive press only asks the question, and its negative button returns to the
		// results with seat 0's 3 unchanged.
		clique(dialogue().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("3", texte(dialogue(), R.id.statsG0));
		clique(dialogue().getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog confirme = dialogue();
		assertEquals(ecran.getRomiString(65) + "?", texte(confirme, android.R.id.message));
		clique(confirme.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(ecran.getRomiString(66), message());
		assertEquals("0", texte(dialogue(), R.id.statsG0));
		// All four slots, Resultat0 to Resultat3, are written back, Resultat3 included, which this
		// test never set.
		for (int i = 0; i < 4; i++)
			assertEquals("0,0,0", app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).getString("Resultat" + i, null));
	}

	@Test
	public void partieGagneeResultatsPuisNouvellePartie() throws Exception {
		ecritSauvegardeTexte();
		demarre();
		// the three 5s to the board's first row, columns 2 to 4 (a drag drops half a card higher)
		for (int i = 0; i < 3; i++) glisse(47 + 50 * i, 522, 114 + 50 * i, 57);
		// The third card empties the hand, and the results dialog shows without any menu press.
		AlertDialog resultats = dialogue();
		assertEquals(String.format(ecran.getRomiString(35), ecran.getRomiString(27)), texte(resultats, R.id.statsTitre));
		assertEquals("1 6 6", texte(resultats, R.id.statsG0) + " " + texte(resultats, R.id.statsP0) + " " + texte(resultats, R.id.statsC0));
		assertEquals("0 -6 -6", texte(resultats, R.id.statsG1) + " " + texte(resultats, R.id.statsP1) + " " + texte(resultats, R.id.statsC1));
		assertEquals(View.GONE, resultats.findViewById(R.id.statsRomi2).getVisibility());
		// Unlike the results opened from the menu, this end-of-game dialog hides both the
		// cards-left button and the statsRomi2 row.
		assertEquals(View.GONE, resultats.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		clique(resultats.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(14, main().size());
		assertEquals("78", compteur());
	}

	@Test
	public void aProposMontreLaVersion() {
		nouvellePartie();
		clique(ecran.findViewById(R.id.imageInform));
		clique(dialogue().findViewById(R.id.about));
		assertEquals(ecran.getRomiString(73) + "1.0", texte(dialogue(), R.id.version));
	}

	@Test
	public void aideOuvreLaPageEtRetourParcourtLHistorique() throws Exception {
		nouvellePartie();
		clique(ecran.findViewById(R.id.imageInform));
		clique(dialogue().findViewById(R.id.doc));
		// Robolectric records the started activity but does not run it, so the test builds
		// WebActivity from that intent.
		Intent intent = shadowOf(ecran).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<WebActivity> aide = Robolectric.buildActivity(WebActivity.class, intent).setup();
		WebView page = (WebView) ((ViewGroup) aide.get().findViewById(android.R.id.content)).getChildAt(0);
		String url = "file:///android_asset/" + ecran.getRomiString(76);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// Opening the asset fails if the page named in the URL is not packaged; close releases the
		// stream.
		app.getAssets().open(ecran.getRomiString(76)).close();
		// a link followed: two pages in the history
		shadowOf(page).pushEntryToHistory(url);
		shadowOf(page).pushEntryToHistory(url + "#fin");
		retour(aide.get());
		assertFalse(aide.get().isFinishing());
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		retour(aide.get());
		assertTrue(aide.get().isFinishing());
	}

	@Test
	public void retourOuQuitterDemandeConfirmation() {
		nouvellePartie();
		// True means the screen handled Back itself instead of finishing, and idle lets the
		// question dialog appear.
		assertTrue(ecran.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		AlertDialog quitter = dialogue();
		assertEquals(ecran.getString(R.string.quit) + "?", texte(quitter, android.R.id.message));
		clique(quitter.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(ecran.isFinishing());
		clique(ecran.findViewById(R.id.imageInform));
		clique(dialogue().findViewById(R.id.exit));
		clique(dialogue().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(ecran.isFinishing());
	}

	@Test
	public void partieSauveeEtReprise() {
		nouvellePartie();
		glisse(47, 522, 114, 57);
		List<String> avant = cartes();
		String restantes = compteur();
		// Ends the screen's whole lifecycle; only what it saved on the way can bring the game
		// back.
		controller.pause().stop().destroy();
		// a new process: a new Cerveau, nothing bound; the first start's prefs and files stay
		BaseActivity.mCerveau = null;
		lieCerveau();
		demarre();
		// The restored game goes straight on, with no menu showing.
		assertFalse(dialogue().isShowing());
		// The sorted lists are equal only if every card view is back with the same picture at the
		// same place.
		assertEquals(avant, cartes());
		assertEquals(restantes, compteur());
	}

	@Test
	public void ancienneSauvegardeTexteLueUneFois() throws Exception {
		ecritSauvegardeTexte();
		demarre();
		assertEquals(3, main().size());
		assertEquals(3, cartes().size());
		assertEquals("10", compteur());
		// Once it has been read, the old save is deleted, so a later start does not load it again.
		assertFalse(app.getFileStreamPath("sauveromi.txt").exists());
	}

	@Test
	public void coupInvalideRestaurer() {
		nouvellePartie();
		glisse(47, 522, 114, 57);
		clique(ecran.findViewById(R.id.imagePige));
		// One card on its own on the board is not accepted when pige is pressed, and the screen
		// then offers to restore.
		assertEquals(ecran.getRomiString(21), message());
		AlertDialog restaurer = dialogue();
		assertEquals(ecran.getRomiString(61) + "\n\n" + ecran.getRomiString(62), texte(restaurer, android.R.id.message));
		clique(restaurer.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(ecran.getRomiString(20), message());
		assertEquals(14, main().size());
		assertEquals(14, cartes().size());
	}

	/**
	 * Returns an editor; callers commit before the screen starts, so the values are on disk when
	 * it reads them.
	 */
	private SharedPreferences.Editor prefs() {
		return app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit();
	}

	/** Back pressed then released, as the key goes through the window. */
	private static void retour(android.app.Activity activite) {
		// Going through dispatchKeyEvent runs the activity's own key handling, down then up, as a
		// real key press would.
		activite.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activite.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Runs the work posted by the key, such as a page change or finish, before the caller
		// checks.
		idle();
	}

	/** Every card view on screen: its picture and its place. */
	private List<String> cartes() {
		List<String> cartes = new ArrayList<>();
		ViewGroup contenu = ecran.findViewById(android.R.id.content);
		for (int i = 0; i < contenu.getChildCount(); i++) {
			View v = contenu.getChildAt(i);
			// Views with an id, such as imageInform or imagePige, are left out; only ImageViews
			// without one count as cards.
			if (v instanceof ImageView && v.getId() == View.NO_ID)
				cartes.add(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() + "@" + (int) v.getX() + "," + (int) v.getY());
		}
		// Sorting makes the result independent of child order, so two screens compare by content
		// alone.
		Collections.sort(cartes);
		return cartes;
	}

	/**
	 * The old text save (files/sauveromi.txt) in the order recuperePartie reads it: ouverte (4),
	 * commence, total, a skipped field, joueur 1-200, icones 1-560, numero 1-107, backup 1-488, a
	 * last field. Seat 0 (opened) holds three 5s, a valid set; the computer A, 2 and 3 of hearts;
	 * ten cards left in the pile.
	 */
	private void ecritSauvegardeTexte() throws Exception {
		prefs().putBoolean("PremierePartie", false).commit();
		// Index 0 stays unused, so slot i matches field i of the 1-based ranges.
		int[] icones = new int[561];
		Arrays.fill(icones, 1, 201, 72);
		Arrays.fill(icones, 201, 561, 73);
		int[] main = {5, 19, 33};
		for (int i = 0; i < 3; i++) {
			icones[201 + i] = icones[489 + i] = main[i];
			icones[273 + i] = i + 1;
		}
		// The seven leading fields are ouverte 1,0,0,0 (seat 0 has opened), commence 0, total 10
		// and the skipped 0.
		StringBuilder s = new StringBuilder("1,0,0,0,0,10,0,");
		for (int i = 1; i < 201; i++) s.append("0,");
		for (int i = 1; i < 561; i++) s.append(icones[i]).append(',');
		// Ten numero fields are non-zero (16 to 25) and the rest are 0; this is the pile that
		// makes the counter read "10".
		for (int i = 1; i < 108; i++) s.append(i <= 10 ? 15 + i : 0).append(',');
		// The backup range repeats icones slots 1 to 488, hand included.
		for (int i = 1; i < 489; i++) s.append(icones[i]).append(',');
		// the trailing field: the last four fields then take exactly 12 characters
		s.append("10,");
		// Written in the files directory, the same place getFileStreamPath checks after the read.
		try (FileWriter f = new FileWriter(new File(app.getFilesDir(), "sauveromi.txt"))) {
			f.write(s.toString());
		}
	}
}
