package ca.nordetia.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ca.nordetia.EcranTest;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the launcher activity in Robolectric, Cerveau bound, "nouveau"
 * pressed from the first run's menu; prints the message line, the counter and the hand (read from
 * the game that Cerveau saved), and saves the screen to target/romi.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage extends EcranTest {
	private static final String[] VALEURS = {"", "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K", "Joker"};
	private static final String[] COULEURS = {"H", "S", "D", "C"};

	@Test
	public void partieDistribuee() throws Exception {
		PrintStream sortie = System.out;
		// Robolectric prints every broadcast on stderr
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		nouvellePartie();
		sortie.println("Message: " + message());
		sortie.println("Cards left: " + compteur());
		Partie partie;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(app.getFileStreamPath(Partie.SAUVEROMI_SER)))) {
			partie = (Partie) in.readObject();
		}
		StringBuilder main = new StringBuilder();
		for (int i = 201; i < 273; i++) {
			int carte = partie.icones[i];
			if (carte == 73) continue;
			main.append(' ').append(carte == 70 ? VALEURS[14] : VALEURS[carte % 14] + COULEURS[carte / 14]);
		}
		sortie.println("Hand (" + main().size() + " card views):" + main);
		View racine = ecran.getWindow().getDecorView();
		Bitmap image = Bitmap.createBitmap(racine.getWidth(), racine.getHeight(), Bitmap.Config.ARGB_8888);
		racine.draw(new Canvas(image));
		try (FileOutputStream fichier = new FileOutputStream("target/romi.png")) {
			image.compress(Bitmap.CompressFormat.PNG, 100, fichier);
		}
		sortie.println("Screen saved to target/romi.png");
	}
}
