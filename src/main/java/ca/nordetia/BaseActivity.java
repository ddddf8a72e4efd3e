/*
 * Keeps each game activity in sticky immersive full screen and looks up the numbered "strNN"
 * string resources. Regaining window focus hides the system bars again at once.
 * restoreTranslucentBarsDelayed hides them again 2 s later, and reposting the same runnable
 * replaces any pending post of it. mCerveau and estImmersif are static, so all subclasses share
 * them.
 */
package ca.nordetia;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ca.nordetia.service.IMyService;

/**
 * Activité de base: plein écran immersif et chaînes "strNN".
 */
public class BaseActivity extends AppCompatActivity {
	private static final int DELAIS_BARRES = 2000;

	protected static IMyService mCerveau;
	protected static boolean estImmersif = true;

	private final Handler handler = new Handler(Looper.getMainLooper());

	// Cache de nouveau les barres du système que les touches de volume ont montrées
	protected final Runnable restoreImmersiveModeRunnable = new Runnable() {
		@Override
		public void run() {
			cacheBarres();
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) cacheBarres();
	}

	protected void restoreTranslucentBarsDelayed(Runnable runnable) {
		// Clearing the pending post first means each call, such as a series of volume presses,
		// restarts the 2000 ms wait instead of queueing several hides.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, DELAIS_BARRES);
	}

	@SuppressWarnings("deprecation")
	private void cacheBarres() {
		// When estImmersif is false no flags are set here, so the bars stay as the system shows
		// them.
		if (estImmersif) getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	// Chaîne de ressource nommée "strNN"
	public String getRomiString(int index) {
		// Single digits get a leading zero: 3 gives "str03" and 12 gives "str12". A name with no
		// resource gives id 0, and getString then throws.
		int resId = getResources().getIdentifier("str" + (index > 9 ? "" : "0") + index, "string", getPackageName());
		return getString(resId);
	}
}
