package ca.nordetia;

import static org.junit.Assert.*;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;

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
}
