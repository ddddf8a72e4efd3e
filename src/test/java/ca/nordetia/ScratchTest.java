package ca.nordetia;

import android.widget.ImageView;
import org.junit.Test;

public class ScratchTest extends EcranTest {
	@Test
	public void explore() {
		nouvellePartie();
		System.out.println("MSG0 " + message() + " hand=" + main().size() + " HP=" + Constantes.HAUT_PALETTE + " GJ=" + Constantes.GAUCHE_JEU + " HJ=" + Constantes.HAUT_JEU);
		ImageView c = main().get(0);
		float x = c.getX() + 23, y = c.getY() + 27;
		glisse(x, y, 41 + 23 + 500, 3 + 27 + 110);
		System.out.println("MSG1 " + message() + " hand=" + main().size());
		clique(ecran.findViewById(R.id.imageCheck)); System.out.println("CHECK " + message());
		clique(ecran.findViewById(R.id.imageSuitesTrie)); System.out.println("SUITES " + message());
		clique(ecran.findViewById(R.id.imageBalais)); System.out.println("BALAIS " + message());
		clique(ecran.findViewById(R.id.imageJouees)); System.out.println("JOUEES " + message());
		clique(ecran.findViewById(R.id.imagePige)); System.out.println("PIGE " + message() + " prêt=" + BaseActivity.mCerveau.estPret());
		attendOrdi();
		System.out.println("APRES " + message() + " hand=" + main().size() + " tour=" + BaseActivity.mCerveau.getTourAqui());
	}
}
