package ca.nordetia;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ca.nordetia.activities.SuivantActivity;
import ca.nordetia.stubs.Publicite;
import ca.nordetia.utils.AppOpenManager;

/**
 * Application de la version gratuite: la publicité passe avant une nouvelle partie
 * ("ca.nordetia.pub") et avant l'écran du joueur suivant.
 */
public class RomiApplication extends Application {
	private AppOpenManager appOpenManager;

	private final BroadcastReceiver receiverPub = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Publicite.afficher(context, new Runnable() {
				@Override
				public void run() {
					RomiActivity.nouvellePartie();
					// l'écran qui revient après la pub démarre la minuterie de la nouvelle partie
					sendBroadcast(new Intent("ca.nordetia.timer"));
				}
			});
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Les dialogues de RomiActivity se bâtissent sur le contexte de ses récepteurs, qui est
		// celui de l'application sous Robolectric: il lui faut le thème AppCompat
		setTheme(R.style.RomiTheme);
		appOpenManager = new AppOpenManager(this);
		registerReceiver(receiverPub, new IntentFilter("ca.nordetia.pub"));
	}

	public void showSuivantGratuit(final Activity activity) {
		Publicite.afficher(activity, new Runnable() {
			@Override
			public void run() {
				activity.startActivity(new Intent(activity, SuivantActivity.class));
			}
		});
	}
}
