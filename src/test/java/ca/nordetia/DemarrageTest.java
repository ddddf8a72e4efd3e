/*
 * Robolectric tests of the launcher start. A first launch shows the menu, and its "nouveau" button
 * deals a 14-card hand with 78 cards left and message 3. A pause before Cerveau is bound still
 * lets the screen resume with the menu showing.
 */
package ca.nordetia;

import static org.junit.Assert.*;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemarrageTest extends EcranTest {
	@Test
	public void premierLancementMontreLeMenuEtNouveauDistribue() {
		demarre();
		assertNotNull("Cerveau is bound", BaseActivity.mCerveau);
		AlertDialog menu = dialogue();
		assertTrue(menu.isShowing());
		clique(menu.findViewById(R.id.nouveau));
		assertEquals(14, main().size());
		assertEquals("78", compteur());
		assertEquals(ecran.getRomiString(3), message());
		assertTrue(BaseActivity.mCerveau.estPret());
	}

	@Test
	public void unePauseAvantLaLiaisonDeCerveauNeFermePasLeJeu() {
		// a new process: Cerveau is bound only after the first layout
		BaseActivity.mCerveau = null;
		Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(RomiActivity.class, lanceur).create().start().resume();
		controller.pause();
		controller.resume().visible();
		// Queued main-looper tasks, including the layout that triggers the bind, run only here, so
		// mCerveau is checked after this call.
		idle();
		assertNotNull(BaseActivity.mCerveau);
		assertTrue(dialogue().isShowing());
	}
}
