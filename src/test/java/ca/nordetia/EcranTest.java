package ca.nordetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import ca.nordetia.service.Cerveau;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The game screen as the program starts it: the launcher activity on a 1280x720 landscape screen,
 * with Cerveau bound through its own onBind (Robolectric binds no service by itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public abstract class EcranTest {
	protected Application app;
	protected ActivityController<RomiActivity> controller;
	protected RomiActivity ecran;
	private Thread horloge;
	/** Holds Robolectric's clock still, e.g. while an activity opens that a device shows at once. */
	protected volatile boolean horlogeArretee;

	@Before
	public void lieCerveau() {
		// static flags of an earlier test in the same sandbox
		Constantes.nouvellePartie = false;
		Constantes.resetTimer = false;
		Constantes.resetRandom = false;
		Constantes.paysageAChange = false;
		app = ApplicationProvider.getApplicationContext();
		IBinder binder = Robolectric.buildService(Cerveau.class).create().get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Cerveau.class), binder);
	}

	/**
	 * Robolectric's clock stands still and Cerveau's sleep() waits on it: here it moves on while the
	 * main thread sleeps (in Cerveau's sleep() during a press, in attendOrdi() between idles), so a
	 * draw's animation and the computer turns on their Timer threads go on as on a device.
	 */
	@Before
	public void demarreHorloge() {
		final Thread principal = Thread.currentThread();
		horloge = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(10);
					if (!horlogeArretee && principal.getState() == Thread.State.TIMED_WAITING)
						ShadowSystemClock.advanceBy(Duration.ofMillis(10));
				}
			} catch (InterruptedException e) { }
		});
		horloge.setDaemon(true);
		horloge.start();
	}

	@After
	public void ferme() throws InterruptedException {
		attendOrdi();
		horloge.interrupt();
		horloge.join();
		if (controller != null) controller.pause().stop().destroy();
	}

	protected RomiActivity demarre() {
		Intent lanceur = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(RomiActivity.class, lanceur).setup();
		ecran = controller.get();
		idle();
		return ecran;
	}

	/** Starts the program and deals a game with the menu's "nouveau". */
	protected RomiActivity nouvellePartie() {
		demarre();
		clique(dialogue().findViewById(R.id.nouveau));
		return ecran;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits for the computer players' turns to hand back and for every task of Cerveau's
	 * java.util.Timer threads (an idle Timer thread waits with no time-out), delivering their
	 * broadcasts; a minute at most.
	 */
	protected static void attendOrdi() {
		for (int i = 0; i < 3000; i++) {
			idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { }
			idle();
			if ((BaseActivity.mCerveau == null || BaseActivity.mCerveau.estConfigurable()) && !tacheEnCours()) break;
		}
		idle();
	}

	private static boolean tacheEnCours() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-") && t.getState() != Thread.State.WAITING) return true;
		return false;
	}

	protected static void clique(View v) {
		v.performClick();
		idle();
	}

	protected static AlertDialog dialogue() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	protected static String texte(AlertDialog dialogue, int id) {
		return ((TextView) dialogue.findViewById(id)).getText().toString();
	}

	protected String message() {
		return ((TextView) ecran.findViewById(R.id.messageTexte)).getText().toString();
	}

	/** The remaining-cards counter. */
	protected String compteur() {
		ViewGroup contenu = ecran.findViewById(android.R.id.content);
		for (int i = 0; i < contenu.getChildCount(); i++)
			if (contenu.getChildAt(i) instanceof AutoTextView)
				return ((TextView) contenu.getChildAt(i)).getText().toString().trim();
		return null;
	}

	/** The card views in the hand (the palette, under HAUT_PALETTE). */
	protected List<ImageView> main() {
		List<ImageView> cartes = new ArrayList<>();
		ViewGroup contenu = ecran.findViewById(android.R.id.content);
		for (int i = 0; i < contenu.getChildCount(); i++) {
			View v = contenu.getChildAt(i);
			if (v instanceof ImageView && v.getY() >= Constantes.HAUT_PALETTE) cartes.add((ImageView) v);
		}
		return cartes;
	}

	protected void touche(int action, float x, float y) {
		MotionEvent ev = MotionEvent.obtain(0, 0, action, x, y, 0);
		ecran.onTouchEvent(ev);
		idle();
	}

	/**
	 * Drags from one point to another: down, a few moves, up; then waits for the redraw that a drop
	 * schedules 100 ms later on a Timer thread, which drops the selection marks.
	 */
	protected void glisse(float x1, float y1, float x2, float y2) {
		touche(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 12; i++)
			touche(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 12, y1 + (y2 - y1) * i / 12);
		touche(MotionEvent.ACTION_UP, x2, y2);
		attendOrdi();
	}
}
