package ca.nordetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ca.nordetia.activities.SuivantActivity;

import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The next human player's screen in a game where seats 0 and 2 are human and seat 1 is the computer.
 */
public class SuivantTest extends EcranTest {
	private void deuxHumains() {
		app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit().putInt("Joueurs", 1)
				.putBoolean("JoueurEstHumain2", true).putString("Joueur2", "Line").commit();
	}

	/** Presses pige (nothing placed: a draw ends the turn) and opens the screen that RomiActivity starts. */
	private SuivantActivity pige() {
		View pige = ecran.findViewById(R.id.imagePige);
		clique(pige);
		assertEquals(View.INVISIBLE, pige.getVisibility());
		Intent intent = shadowOf(ecran).getNextStartedActivity();
		assertEquals(SuivantActivity.class.getName(), intent.getComponent().getClassName());
		// a device shows it before the computer's first move (300 ms and more)
		horlogeArretee = true;
		SuivantActivity suivant = Robolectric.buildActivity(SuivantActivity.class, intent).setup().get();
		horlogeArretee = false;
		return suivant;
	}

	@Test
	public void apresLOrdiMontreLeJoueurSuivantEtFermerRendLeJeu() {
		deuxHumains();
		nouvellePartie();
		SuivantActivity suivant = pige();
		attendOrdi();
		// seat 1 has played or drawn
		assertTrue(message(), message().equals(String.format(ecran.getRomiString(11), "Romi #1"))
				|| message().equals(String.format(ecran.getRomiString(9), "Romi #1")));
		TextView texte = suivant.findViewById(R.id.messageText);
		View fermer = suivant.findViewById(R.id.closeButton);
		assertEquals(String.format(ecran.getRomiString(60), "Line"), texte.getText().toString());
		assertEquals(View.VISIBLE, texte.getVisibility());
		assertEquals(View.VISIBLE, fermer.getVisibility());
		clique(fermer);
		assertTrue(suivant.isFinishing());
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.imagePige).getVisibility());
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.imageBalais).getVisibility());
	}

	@Test
	public void lOrdiQuiGagnePendantSonTourFermeLEcran() throws Exception {
		deuxHumains();
		app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit().putBoolean("PremierePartie", false).commit();
		// old text save: ouverte 4, commence, total, (skipped), joueur 200, icones 560, numero 107,
		// backup 488, (end); seat 1 has opened and holds no card: its play finds an empty hand
		int[] icones = new int[561];
		Arrays.fill(icones, 1, 201, 72);
		Arrays.fill(icones, 201, 561, 73);
		for (int i = 0; i < 14; i++) {
			icones[201 + i] = icones[489 + i] = 1 + i + i / 13;	// seat 0's hand and its copy
			icones[345 + i] = 29 + i + i / 13;			// seat 2
		}
		StringBuilder texte = new StringBuilder("0,1,0,0,0,40,0,");
		for (int i = 1; i <= 200; i++) texte.append("0,");
		for (int i = 1; i <= 560; i++) texte.append(icones[i]).append(',');
		for (int i = 1; i <= 107; i++) texte.append(i <= 40 ? 43 + i % 13 : 0).append(',');
		for (int i = 1; i <= 488; i++) texte.append(icones[i]).append(',');
		texte.append("0,");
		try (OutputStream out = app.openFileOutput("sauveromi.txt", Context.MODE_PRIVATE)) {
			out.write(texte.toString().getBytes());
		}
		demarre();
		assertEquals(14, main().size());
		SuivantActivity suivant = pige();
		attendOrdi();
		assertTrue(suivant.isFinishing());
		assertEquals(ecran.getRomiString(23), ((TextView) dialogue().findViewById(R.id.statsTitre)).getText().toString());
		assertTrue(dialogue().isShowing());
		// the computer's turn ends with "Game over."
		String fin = ecran.getRomiString(19);
		for (int i = 0; i < 200 && !fin.equals(message()); i++) attendOrdi();
		assertEquals(fin, message());
	}
}
