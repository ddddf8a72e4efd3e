package ca.nordetia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import ca.nordetia.activities.ParametresActivity;
import ca.nordetia.fragment.ApparenceFragment;
import ca.nordetia.fragment.JeuxFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, opened by the game screen's roue button: its two tabs, Back that keeps the
 * changes, cancel that drops them, and the game screen that applies them when it comes back.
 */
public class ParametresTest extends EcranTest {
	private ActivityController<ParametresActivity> parametres;

	/** The roue button starts ParametresActivity; the game screen is paused and stopped under it, as on Android. */
	private ParametresActivity ouvreParametres() {
		clique(ecran.findViewById(R.id.imageRoue));
		Intent intent = shadowOf(ecran).getNextStartedActivity();
		assertEquals(ParametresActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause().stop();
		parametres = Robolectric.buildActivity(ParametresActivity.class, intent).setup();
		idle();
		return parametres.get();
	}

	/** Selects the tab, so that the pager shows (and creates) its page. */
	private void onglet(ParametresActivity p, int position) {
		((TabLayout) p.findViewById(R.id.tabLayout)).getTabAt(position).select();
		idle();
	}

	/** The settings screen goes away and the game screen comes back. */
	private void retour() {
		assertTrue(parametres.get().isFinishing());
		parametres.pause();
		controller.restart().resume();
		parametres.stop().destroy();
		attendOrdi();
	}

	/** The hand's cards, as their pictures. */
	private List<Integer> cartes() {
		List<Integer> ids = new ArrayList<>();
		for (ImageView carte : main()) ids.add(shadowOf(carte.getDrawable()).getCreatedFromResId());
		return ids;
	}

	@Test
	public void laRoueOuvreLesDeuxOnglets() {
		nouvellePartie();
		ParametresActivity p = ouvreParametres();
		TabLayout tabs = p.findViewById(R.id.tabLayout);
		ViewPager2 pager = p.findViewById(R.id.viewPager);
		assertEquals(2, tabs.getTabCount());
		assertEquals(p.getString(R.string.game), tabs.getTabAt(0).getText().toString());
		assertEquals(p.getString(R.string.appearance), tabs.getTabAt(1).getText().toString());
		assertTrue(p.getSupportFragmentManager().findFragmentByTag("f0") instanceof JeuxFragment);
		Spinner niveau = p.findViewById(R.id.spinnerNiveau);
		assertEquals(3, niveau.getCount());
		assertEquals(ecran.getRomiString(85), niveau.getSelectedItem());
		assertEquals("30", ((Spinner) p.findViewById(R.id.spinnerOuverture)).getSelectedItem());

		onglet(p, 1);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(p.getSupportFragmentManager().findFragmentByTag("f1") instanceof ApparenceFragment);
		assertTrue(((CheckBox) p.findViewById(R.id.cbBalais)).isChecked());
		assertFalse(((CheckBox) p.findViewById(R.id.cbSuites)).isChecked());
		// the balais picture toggles its check box
		clique(p.findViewById(R.id.imageBalais2));
		assertFalse(((CheckBox) p.findViewById(R.id.cbBalais)).isChecked());
		assertEquals(5, ((Spinner) p.findViewById(R.id.spinnerImage)).getCount());

		// the toolbar's cancel closes the screen
		((Toolbar) p.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_cancel, 0);
		idle();
		retour();
		// back on the game screen, a broadcast of Cerveau is handled once
		int montres = ShadowDialog.getShownDialogs().size();
		app.sendBroadcast(new Intent("ca.nordetia.dialog").putExtra("Dialog", Constantes.Dialog.MENU));
		idle();
		assertEquals(montres + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void backGardeLesChangementsEtAnnulerNon() {
		nouvellePartie();
		SharedPreferences prefs = app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		ParametresActivity p = ouvreParametres();
		((Spinner) p.findViewById(R.id.spinnerNiveau)).setSelection(2);
		onglet(p, 1);
		((Spinner) p.findViewById(R.id.spinnerImage)).setSelection(2);
		((Toolbar) p.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_cancel, 0);
		idle();
		retour();
		assertFalse(prefs.contains("Niveau"));
		assertFalse(prefs.contains("Image"));
		assertEquals(0, Constantes.imageNumero);

		p = ouvreParametres();
		((Spinner) p.findViewById(R.id.spinnerNiveau)).setSelection(2);
		onglet(p, 1);
		((Spinner) p.findViewById(R.id.spinnerImage)).setSelection(2);
		((Spinner) p.findViewById(R.id.spinnerAnimation)).setSelection(2);
		clique(p.findViewById(R.id.cbSuites));
		p.onBackPressed();
		idle();
		assertEquals(2, prefs.getInt("Niveau", 0));
		assertEquals(2, prefs.getInt("Image", 0));
		assertEquals(5, prefs.getInt("Rapide", 1));
		assertTrue(prefs.getBoolean("AutoSuites", false));
		// the keys left alone are not written
		assertFalse(prefs.contains("Ouverture"));
		assertFalse(prefs.contains("AutoBalais"));
		assertEquals(5, Constantes.rapide);
		assertTrue(Constantes.autoSuites);
		assertTrue(Constantes.nouvellePartie);
		assertTrue(Constantes.paysageAChange);
		retour();
	}

	@Test
	public void lEcranDeJeuAppliqueLesChangements() {
		nouvellePartie();
		List<Integer> donne = cartes();
		ImageView fond = ecran.findViewById(R.id.imageFond);
		assertEquals(View.INVISIBLE, fond.getVisibility());

		ParametresActivity p = ouvreParametres();
		((Spinner) p.findViewById(R.id.spinnerOuverture)).setSelection(2);
		onglet(p, 1);
		((Spinner) p.findViewById(R.id.spinnerImage)).setSelection(2);
		p.onBackPressed();
		idle();
		retour();
		// a new game is dealt, behind the free version's ad
		assertFalse(Constantes.nouvellePartie);
		assertEquals("78", compteur());
		assertEquals(14, main().size());
		assertNotEquals(donne, cartes());
		assertEquals(View.VISIBLE, fond.getVisibility());
		assertEquals(R.drawable.fond2, shadowOf(fond.getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, ecran.findViewById(android.R.id.content).findViewWithTag("Grille").getVisibility());
	}

	@Test
	public void seulesLesReglesRecommencentLaPartie() {
		nouvellePartie();
		List<Integer> donne = cartes();
		SharedPreferences prefs = app.getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		// a time limit alone resets the timer, in the same game
		ParametresActivity p = ouvreParametres();
		((Spinner) p.findViewById(R.id.spinnerLimite)).setSelection(1);
		p.onBackPressed();
		idle();
		assertTrue(Constantes.resetTimer);
		assertFalse(Constantes.nouvellePartie);
		retour();
		assertEquals(1, prefs.getInt("Limite", 0));
		assertFalse(Constantes.resetTimer);
		assertEquals(donne, cartes());

		// the random mode renews the random generator and deals again
		p = ouvreParametres();
		((Spinner) p.findViewById(R.id.spinnerRandom)).setSelection(1);
		p.onBackPressed();
		idle();
		assertTrue(Constantes.resetRandom);
		retour();
		assertTrue(prefs.getBoolean("AvecSeed", false));
		assertFalse(Constantes.resetRandom);
		assertFalse(Constantes.nouvellePartie);
		assertNotEquals(donne, cartes());
	}
}
