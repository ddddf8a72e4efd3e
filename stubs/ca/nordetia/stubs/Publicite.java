/*
 * Stand-in for the ad service of the free version, which is not rebuilt here: it shows no ad and
 * reports the ad closed at once, so the flows that wait for the ad (new game, next player) go on.
 */
package ca.nordetia.stubs;

import android.content.Context;

public final class Publicite {
	private Publicite() {
	}

	public static void afficher(Context context, Runnable apresFermeture) {
		apresFermeture.run();
	}
}
