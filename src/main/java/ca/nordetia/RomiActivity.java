/*
 * Runs the main card-game screen: it forwards touches and button clicks to a bound IMyService held
 * in mCerveau, and redraws the board from broadcasts. Eight receivers registered in onCreate turn
 * those broadcasts into card-image moves and animations, messages, dialogs, sounds, the draw-pile
 * look and the countdown timer. Layout comes first: three global-layout listeners compute the
 * scale fraction and every position, and only once the background and palette have both been
 * measured is the service bound and the buttons and sounds set up. Static fields let the static
 * nouvellePartie reach the controls, and settings come from the "RomiPrefs" shared preferences.
 */
package ca.nordetia;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import ca.nordetia.activities.ParametresActivity;
import ca.nordetia.activities.SuivantActivity;
import ca.nordetia.activities.WebActivity;
import ca.nordetia.service.Cerveau;
import ca.nordetia.service.IMyService;

import java.util.ArrayList;
import java.util.Locale;

import static ca.nordetia.Constantes.*;

public class RomiActivity extends BaseActivity {
	private static final String          LOG_NAME = "RomiActivity";

	/**
	 * Background grid drawn in code when imageNumero picks a plain colour; static and created
	 * once, so a later instance of the activity may find it still attached to an earlier layout,
	 * which setupGrid handles.
	 */
	private static DrawGrid              grid;
	/**
	 * Set by the three global-layout listeners in initializeRomi; whichever of the background and
	 * grille (or palette) listeners runs second triggers ajusteGrille (or ajustePalette), so each
	 * adjustment runs once whatever order the passes finish in.
	 */
	private static boolean               fondLayout = false;
	private static boolean               grilleLayout = false;
	private static boolean               paletteLayout = false;
	/**
	 * The running countdown, or null when stopped; afficheTimer, arretTimer and resetTimer test
	 * and replace it so at most one RomiTimer ticks at a time.
	 */
	private static RomiTimer                  timer;
	/**
	 * Set once the red-zone display reaches 5 seconds or less, cleared when the time display is
	 * hidden.
	 */
	private static boolean                  flash = false;

	private ImageView                       fond;
	private ImageView                     grille;
	private ImageView                    palette;
	private SoundPool                   mSoundPool;
	private AudioManager              mAudioManager;
	/**
	 * Static so the static nouvellePartie can make these controls visible again.
	 */
	private static ImageView            btnBalais;
	private static ImageView              btnPige;
	private static AutoTextView     cartesRestantes;
	private TextView                  messageTexte;
	private TextView                  tempsRestant;

	private SparseIntArray             mSoundPoolMap;

	/**
	 * True while the draw button shows an hourglass; afficherTemps swaps hourglass frames only
	 * then.
	 */
	private static boolean         sablierVisible = false;
	/**
	 * Hourglass frame last shown, so afficherTemps reloads the drawable only when the frame number
	 * changes.
	 */
	private static int                 sablierNo = 0;
	/**
	 * Cache of card image views keyed by the number the broadcasts use; getVue fills it on first
	 * use, enleveVue and onDestroy empty it. Being static, it must be cleared in onDestroy or a
	 * new instance would reuse views attached to the destroyed layout.
	 */
	private static final SparseArray<ImageView> mapVues = new SparseArray<>();

	/**
	 * Binding starts in ajustePalette; once connected, the binder is cast to IMyService, stored in
	 * mCerveau and initialised. Touch handlers and button clicks test mCerveau for null because
	 * events can arrive before this.
	 */
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name,
										   IBinder service) {
			Log.i(LOG_NAME, "Service bound");
			mCerveau = (IMyService) service;
			mCerveau.init();
		}

		// Only logs; mCerveau keeps the old reference.
		public void onServiceDisconnected(ComponentName arg0) {
			Log.i(LOG_NAME, "Service unbound");
		}
	};

	/**
	 * Chooses the dialog by its "Dialog" extra: MENU opens the menu, GAGNE or NULLE stop the timer
	 * (resetting its display) and show the results table, and any other type becomes a plain
	 * message dialog whose button labels are string ids. "Positive" and "Negative" default to -1
	 * when absent, and a negative id hides the negative button.
	 */
	private final BroadcastReceiver receiverDialog = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Dialog dialogType = (Dialog)intent.getSerializableExtra("Dialog");
			int msgPositive = intent.getIntExtra("Positive", -1);
			if (dialogType == Dialog.MENU) {
				showMenu();
			}
			else if ((dialogType == Dialog.GAGNE) || (dialogType == Dialog.NULLE)) {
				arretTimer(true);
				int Macintosh = intent.getIntExtra("Macintosh", -1);
				int tourAqui = intent.getIntExtra("TourAqui", -1);
				showStats(dialogType, msgPositive, Macintosh, tourAqui);
			}
			else {
				int msgNegative = intent.getIntExtra("Negative", -1);
				String message = intent.getStringExtra("Message");
				afficherDialog(context, message, msgPositive, msgNegative, dialogType);
			}
		}
	};

	/**
	 * Removes one card view by "Numero", or all of them when it is -1; a missing extra gives 0,
	 * which removes view 0.
	 */
	private final BroadcastReceiver receiverEnleve = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int no = intent.getIntExtra("Numero", 0);
			enleveVue(no);
		}
	};

	/**
	 * A "Flag" below 0 shows the string unformatted; otherwise afficherMessage formats it in, see
	 * there.
	 */
	private final BroadcastReceiver receiverMessage = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int flg = intent.getIntExtra("Flag", 0);
			int no = intent.getIntExtra("Numero", 0);
			afficherMessage(no, flg);
		}
	};

	/**
	 * "Unique" (default true) picks between one image and a batch. With one image, a missing
	 * "Duration" (-1) places it at once at (X, Y); a duration of 0 or more animates it from (X, Y)
	 * to (XDest, YDest) over that many milliseconds after "Delais" ms. A batch sends three
	 * parallel lists in which index i of "Xs" and "Ys" positions the image at index i of "Images".
	 */
	private final BroadcastReceiver receiverMouvement = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean unique = intent.getBooleanExtra("Unique", true);
			int duration = intent.getIntExtra("Duration", -1);
			if (unique) {
				int image = intent.getIntExtra("Image", 0);
				int x = intent.getIntExtra("X", 0);
				int y = intent.getIntExtra("Y", 0);
				if (duration < 0)
					deplacerImage(image, x, y);
				else {
					int delais = intent.getIntExtra("Delais", 0);
					int xDest = intent.getIntExtra("XDest", 0);
					int yDest = intent.getIntExtra("YDest", 0);
					deplacerImage(image, x, y, xDest, yDest, duration, delais);
				}
			}
			else {
				ArrayList<Integer> images = intent.getIntegerArrayListExtra("Images");
				ArrayList<Integer> xs = intent.getIntegerArrayListExtra("Xs");
				ArrayList<Integer> ys = intent.getIntegerArrayListExtra("Ys");
				deplacerImages(images, xs, ys);
			}
		}
	};

	/**
	 * Switches the draw button between three looks; each sets sablierVisible so afficherTemps
	 * knows whether to animate the hourglass.
	 */
	private final BroadcastReceiver receiverPige = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final Pige pige = (Pige)intent.getSerializableExtra("Pige");
			final int no = intent.getIntExtra("Numero", 0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (pige) {
						case PIGE:
							sablierVisible = false;
							cartesRestantes.setTextColor(mCerveau.estOuvert() ? Color.BLACK : Color.BLUE);
							// Count drawn beside the pile, black when estOuvert is true and blue
							// otherwise; offsets scale with fraction, e.g. 30 and 58 pixels at
							// fraction 1.
							positioneImage(cartesRestantes, PIGE_X + (int)(30 * fraction), PIGE_Y + (int)(58 * fraction));
							btnPige.setImageResource(getDrawable(no, "pige"));
							break;
						case SABLIER:
							sablierVisible = true;
							// Hidden by moving it one screen height above the top rather than by
							// visibility, so receiverTimer and nouvellePartie setting it VISIBLE
							// leave it out of sight until the next PIGE state.
							positioneImage(cartesRestantes, 0, -screenHeight);
							// With a time limit the frame comes from the service, without one from
							// the broadcast's "Numero"; getDrawable(n, "sablier") loads drawable
							// "sablier" plus n, or "sablier" when n is -1.
							if (mCerveau.getLimite() != 0)
								btnPige.setImageResource(getDrawable(mCerveau.getImageSablier(), "sablier"));
							else
								btnPige.setImageResource(getDrawable(no, "sablier"));
							break;
						case MAC:
							sablierVisible = false;
							positioneImage(cartesRestantes, 0, -screenHeight);
							btnPige.setImageResource(getDrawable(no, "mac"));
							break;
					}
				}
			});
		}
	};

	/**
	 * Updates the remaining-card count; "%1$3d" pads to three characters, so 7 shows as "  7" and
	 * the text keeps its right edge.
	 */
	private final BroadcastReceiver receiverRestantes = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final int total = intent.getIntExtra("Total", 0);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cartesRestantes.setTextColor(mCerveau.estOuvert() ? Color.BLACK : Color.BLUE);
					cartesRestantes.setText(String.format(Locale.getDefault(), "%1$3d", total));
				}
			});
		}
	};

	/**
	 * Plays a sound only when its preference switch is on: ERREURSON and PASOUVERT share bErreur,
	 * PRENDRE and DEPOSER share bClique, BRASSER uses bPige, GAGNESON1 and GAGNESON2 share bGagne,
	 * FRIMESON uses bFrime, and any other value leaves joue false. The enum ordinal is the key
	 * into mSoundPoolMap filled in initializeSonEtImage.
	 */
	private final BroadcastReceiver receiverSon = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Son son = (Son)intent.getSerializableExtra("Son");
			boolean joue = false;
			switch (son) {
				case ERREURSON:
				case PASOUVERT:
					joue = Constantes.bErreur;
					break;
				case PRENDRE:
				case DEPOSER:
					joue = Constantes.bClique;
					break;
				case BRASSER:
					joue = Constantes.bPige;
					break;
				case GAGNESON1:
				case GAGNESON2:
					joue = Constantes.bGagne;
					break;
				case FRIMESON:
					joue = Constantes.bFrime;
					break;
			}
			if (joue) joueSon(son.ordinal());
		}
	};

	/**
	 * Shows the three draw-area controls again, which showSuivant and showSuivantGratuit hide;
	 * "Affiche" true resumes the countdown from the service's remaining seconds, false restarts it
	 * from the full limit.
	 */
	private final BroadcastReceiver receiverTimer = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			btnBalais.setVisibility(View.VISIBLE);
			btnPige.setVisibility(View.VISIBLE);
			cartesRestantes.setVisibility(View.VISIBLE);
			if (intent.getBooleanExtra("Affiche", false)) afficheTimer();
			else resetTimer();
		}
	};

	/**
	 * Order matters: preferences first (fonts, imageNumero), then screen size (screenHeight,
	 * PIGE_X), then the views and layout listeners, which use both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_romi);
		initializeValeurs();
		initializeDimensions();
		initializeRomi();
		// Registered once, as onDestroy unregisters them: the computers' moves still reach the
		// board while another screen (SuivantActivity) covers it.
		registerReceiver(receiverDialog, new IntentFilter("ca.nordetia.dialog"));
		registerReceiver(receiverEnleve, new IntentFilter("ca.nordetia.enleve"));
		registerReceiver(receiverMessage, new IntentFilter("ca.nordetia.message"));
		registerReceiver(receiverMouvement, new IntentFilter("ca.nordetia.mouvement"));
		registerReceiver(receiverPige, new IntentFilter("ca.nordetia.pige"));
		registerReceiver(receiverRestantes, new IntentFilter("ca.nordetia.restantes"));
		registerReceiver(receiverSon, new IntentFilter("ca.nordetia.son"));
		registerReceiver(receiverTimer, new IntentFilter("ca.nordetia.timer"));
	}

	/**
	 * Forwards each down, move and up position to the service and drops them before it is bound;
	 * returning true consumes every event, other actions such as cancel included.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point location = new Point((int) event.getX(), (int) event.getY());
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mCerveau != null) {
					mCerveau.touchDown(location);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mCerveau != null) {
					mCerveau.move(location);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (mCerveau != null) {
					mCerveau.touchUp(location);
				}
				break;
		}
		return true;
	}

	/**
	 * Looks a drawable id up by name: index -1 gives the bare name, any other index is appended,
	 * so (3, "pige") looks up "pige3". getIdentifier returns 0 when no drawable has that name.
	 */
	private int getDrawable(int index, String type) {
		return (index == -1 ? getResources().getIdentifier(type, "drawable", getPackageName()) :
				getResources().getIdentifier(type + index, "drawable", getPackageName()));
	}

	/**
	 * Returns the cached view for a card number, creating it at CARTE_H by CARTE_V, adding it to
	 * the content view and caching it on first use. The number is folded into an image number:
	 * below 56 it is kept, 56 to 111 are taken modulo 56, 112 to 163 become -1, and 164 upward
	 * have 164 subtracted; e.g. 70 gives 14, 200 gives 36.
	 */
	private ImageView getVue(int no) {
		ImageView vue = mapVues.get(no);
		if (vue == null) {
			vue = new ImageView(this);
			vue.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vue.setClickable(false);
			vue.setAdjustViewBounds(true);
			int vraiNo = no;
			if (no >= 56) {
				if (no < 112) vraiNo = no % 56;
				else if (no < 164) vraiNo = -1;
				else vraiNo -= 164;
			}
			// 14 is tested before the multiple-of-14 rule so it gets its own icon; -1 and other
			// multiples of 14 (0, 28, 42) show "iconesel" at alpha 128 of 255, half opacity, and
			// anything else "icones" plus the number, e.g. "icones36".
			if (vraiNo == 14) vue.setImageResource(getDrawable(-1, "iconesfrime"));
			else if ((vraiNo == -1) || ((vraiNo % 14) == 0)) {
				vue.setImageResource(getDrawable(-1, "iconesel"));
				vue.getDrawable().setAlpha(128);
			}
			else vue.setImageResource(getDrawable(vraiNo,"icones"));
			addContentView(vue, new RelativeLayout.LayoutParams(CARTE_H, CARTE_V));
			mapVues.put(no, vue);
		}
		return vue;
	}

	/**
	 * -1 removes every cached view; any other number removes just that view, and nothing happens
	 * if it isn't cached.
	 */
	private void enleveVue(int no) {
		if (no == -1) {
			ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
			// Walks backwards so removing the entry at index i never shifts an index still to be
			// visited.
			for (int i = mapVues.size() - 1; i >= 0; i--) {
				int numero = mapVues.keyAt(i);
				ImageView vue = mapVues.get(numero);
				rootView.removeView(vue);
				mapVues.remove(numero);
			}
		}
		else {
			ImageView vue = mapVues.get(no);
			if (vue != null) {
				ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
				rootView.removeView(vue);
				mapVues.remove(no);
			}
		}
	}
	/**
	 * Builds the remaining-cards counter once fraction is known, from the background layout
	 * listener. Box and offsets scale with fraction, e.g. 32 by 18 pixels and -4 padding, pulling
	 * the text up and left, at fraction 1, whereas text size uses (fraction + 1) / 2, so at
	 * fraction 2 the text grows only 1.5 times.
	 */
	private void setCartesRestantes() {
		int padding = (int)(-4 * fraction);
		cartesRestantes = new AutoTextView(this);
		cartesRestantes.setClickable(false);
		cartesRestantes.setFitTextToBox(true);
		cartesRestantes.setIncludeFontPadding(false);
		cartesRestantes.setPadding(padding, padding, 0, 0);
		cartesRestantes.setTextSize(Constantes.fontRemaining * (fraction + 1) / 2);
		cartesRestantes.setTypeface(null, Typeface.BOLD);
		addContentView(cartesRestantes,
				new RelativeLayout.LayoutParams((int)(32*fraction), Math.round(18*fraction)));
		positioneImage(cartesRestantes,
				PIGE_X + (int)(29 * fraction), PIGE_Y + (int)(56 * fraction));
	}

	/**
	 * Acts on the Constantes flags in turn; resizeText is cleared inside the posted runnable,
	 * paysageAChange by setPaysage and resetTimer by resetTimer, while resetRandom and
	 * nouvellePartie are not cleared here.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constantes.paysageAChange) setPaysage();
		if (Constantes.resizeText) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The null checks cover a resume before the layout listener has created the
					// counter and before the views are found.
					if (cartesRestantes != null) cartesRestantes.setTextSize(
							Constantes.fontRemaining * (fraction + 1) / 2);
					if (messageTexte != null) messageTexte.setTextSize(
							Constantes.fontFeedback * (fraction + 1) / 2);
					if (tempsRestant != null) tempsRestant.setTextSize(
						Constantes.fontTime * (fraction + 1) / 2);
					Constantes.resizeText = false;
				}
			});
		}
		if (Constantes.resetRandom) {
			if (mCerveau != null) mCerveau.updateRandom();
		}
		if (Constantes.nouvellePartie) {
			// With pub set, the restart is left to whatever handles the "ca.nordetia.pub"
			// broadcast; otherwise the game restarts here.
			if (Constantes.pub) afficherPub();
			else nouvellePartie();
		}
		// A pending reset restarts the countdown from the full limit; otherwise a limited game
		// with no running timer, as after onPause stopped it, resumes from the remaining seconds
		// the service holds.
		if (Constantes.resetTimer) resetTimer();
		else if (mCerveau != null) {
			if ((mCerveau.getLimite() > 0) && (timer == null)) afficheTimer();
		}
	}

	private void afficherPub() {
		Intent intent = new Intent("ca.nordetia.pub");
		sendBroadcast(intent);
	}

	/**
	 * Static, so it can only reach static fields: it shows the draw-area controls again, asks the
	 * service for a new game and sets resetTimer so the next onResume, or an explicit resetTimer
	 * call, restarts the countdown.
	 */
	public static void nouvellePartie() {
		Constantes.resetTimer = true;
		if (cartesRestantes != null) cartesRestantes.setVisibility(View.VISIBLE);
		if (btnBalais != null) btnBalais.setVisibility(View.VISIBLE);
		if (btnPige != null) btnPige.setVisibility(View.VISIBLE);
		if (mCerveau != null) {
			mCerveau.aNouveau();
		}
	}

	/**
	 * Saves the game through the service and pauses a running countdown without resetting it, so
	 * the remaining seconds stored by afficherTemps survive for onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Not bound yet: the service connects after the first layout.
		if (mCerveau == null) return;
		mCerveau.sauverPartie(getApplicationContext());
		if ((mCerveau.getLimite() > 0) && (timer != null)) arretTimer(false);
	}

	/**
	 * Undoes onCreate: unregisters the eight receivers, unbinds, frees the sound pool and empties
	 * the static view cache.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiverDialog);
		unregisterReceiver(receiverEnleve);
		unregisterReceiver(receiverMessage);
		unregisterReceiver(receiverMouvement);
		unregisterReceiver(receiverPige);
		unregisterReceiver(receiverRestantes);
		unregisterReceiver(receiverSon);
		unregisterReceiver(receiverTimer);
		releaseService();
		if (mSoundPool != null) mSoundPool.release();
		mapVues.clear();
		super.onDestroy();
	}



	/**
	 * Nulling the connection makes a second call do nothing, so unbindService is not called twice
	 * for it.
	 */
	private void releaseService() {
		Log.i(LOG_NAME, "Releasing the service...");
		if (serviceConnection != null) {
			unbindService(serviceConnection);
			serviceConnection = null;
		}
	}

	/**
	 * Built on the UI thread from the receiver's message and string ids. Only RESTORE gives the
	 * buttons an action, the positive one asking the service to restore; for every other type both
	 * buttons just close the dialog.
	 */
	private void afficherDialog(final Context context,
								final String message,
								final int msgPositive,
								final int msgNegative,
								final Dialog dialogType) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setMessage(message);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getRomiString(msgPositive),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (dialogType) {
									case RESTORE:
										if (mCerveau != null) mCerveau.restorer();
										break;
								}
							}
						});
				if (msgNegative >= 0)
					alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
							getRomiString(msgNegative),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (dialogType) {
										case RESTORE:
											// Only id 44, the same label showStats puts on the
											// result dialog's positive button that starts a new
											// game, starts a new game here, and the countdown
											// restarts at once rather than at the next onResume.
											if (msgNegative == 44) {
												RomiActivity.nouvellePartie();
												resetTimer();
											}
											break;
									}
								}
							});
				alertDialog.show();
			}
		});
	}

	/**
	 * Ids 9 and 11 treat flg as a player index and format that player's name into the string; any
	 * other id with flg 0 or more formats flg itself, so a single %d slot with flg 3 shows 3; a
	 * negative flg shows the string unformatted.
	 */
	private void afficherMessage(final int no, final int flg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String strFormat = getRomiString(no);
				if (flg >= 0) {
					String strRes;
					if ((no == 9) || (no == 11))
						strRes = String.format(strFormat, mCerveau.getNomDuJoueur(flg));
					else
						strRes = String.format(strFormat, flg);
					messageTexte.setText(strRes);
				}
				else messageTexte.setText(strFormat);
			}
		});
	}

	/**
	 * Stores the seconds left in the service first, so onPause and afficheTimer can resume from
	 * them, then formats m:ss: 125 gives minutes 2 and secondes 5, shown as "2:05".
	 */
	private void afficherTemps(final int temps) {
		mCerveau.setTempsRestant(temps);
		int minutes = temps / 60;
		int secondes = temps - (minutes * 60);
		final String reste = minutes + ":" + (secondes < 10 ? "0" : "") + secondes;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shown only while a limit is set and time remains; 0, as sent by arretTimer(true)
				// and onFinish, hides the text and clears its animation and flash.
				if ((mCerveau.getLimite() != 0) && (temps > 0)){
					if (sablierVisible) {
						// Picks one of 16 hourglass frames, each lasting limite*4 seconds, a
						// fifteenth of the limit in minutes: with limite 2 (120 s), 120 gives 15 -
						// 122/8 = 0, 60 gives 15 - 62/8 = 8, and 1 gives 15 - 3/8 = 15.
						int no = 15 - (temps + 2) / (mCerveau.getLimite() * 4);
						if (no != sablierNo) {
							sablierNo = no;
							btnPige.setImageResource(getDrawable(sablierNo, "sablier"));
						}
					}
					tempsRestant.setVisibility(View.VISIBLE);
					// Green above half the limit (limite*30 s), orange above a tenth (limite*6 s),
					// red below; with limite 2 that is above 60 s, above 12 s, then 12 s or less.
					if (temps > (mCerveau.getLimite() * 30))
						tempsRestant.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green));
					else if (temps > (mCerveau.getLimite() * 6))
						tempsRestant.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
					else {
						tempsRestant.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
						if ((temps <= 5) && !flash) {
							flash = true;
						}
					}
					tempsRestant.setText(reste);
				}
				else {
					tempsRestant.setVisibility(View.INVISIBLE);
					tempsRestant.setAnimation(null);
					flash = false;
				}
			}
		});
	}

	/**
	 * Both overloads fetch or create the card view through getVue, so a number seen for the first
	 * time gets its view here.
	 */
	private void deplacerImage(int image, int x, int y) {
		positioneImage(getVue(image), x, y);
	}

	private void deplacerImage(int image, int x, int y, int xDest, int yDest, int duration, int delais) {
		animeImage(getVue(image), x, y, xDest, yDest, duration, delais);
	}

	/**
	 * Collects the views first, then moves them all in one posted runnable; xs and ys need at
	 * least as many entries as images, since index i of each is read.
	 */
	private void deplacerImages(ArrayList<Integer> images, ArrayList<Integer> xs, ArrayList<Integer> ys) {
		final ArrayList<View> views = new ArrayList<>();
		for (int i = 0; i < images.size(); i++) {
			views.add(getVue(images.get(i)));
		}
		positioneImages(views, xs, ys);
	}

	/**
	 * Jumps the view to (x, y) first so the animation always starts there, then moves x and y
	 * together to the destination; during the start delay the view waits at the start point.
	 */
	private void animeImage(final View view, final int x, final int y, final int xDest, final int yDest, final int duration, final int delais) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setX(x);
				view.setY(y);
				ObjectAnimator animX = ObjectAnimator.ofFloat(view, "x", xDest);
				ObjectAnimator animY = ObjectAnimator.ofFloat(view, "y", yDest);
				AnimatorSet animSetXY = new AnimatorSet();
				animSetXY.playTogether(animX, animY);
				animSetXY.setDuration(duration);
				animSetXY.setStartDelay(delais);
				animSetXY.start();
			}
		});
	}

	/**
	 * runOnUiThread runs the block at once on the UI thread and posts it from any other, so this
	 * and positioneImage can be called from either.
	 */
	private void positioneImages(final ArrayList<View> views, final ArrayList<Integer> xs, final ArrayList<Integer> ys) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < views.size(); i++) {
					views.get(i).setX(xs.get(i));
					views.get(i).setY(ys.get(i));
				}
			}
		});
	}

	private void positioneImage(final View view, final int x, final int y) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setX(x);
				view.setY(y);
			}
		});
	}

	/**
	 * Does nothing until initializeSonEtImage has created the pool and map. Volume is the music
	 * stream's level as a share of its maximum, e.g. 7 of 15 gives about 0.47 on both channels,
	 * played at priority 1, no loop, normal rate.
	 */
	private void joueSon(final int sonId) {
		if (mSoundPool == null || mSoundPoolMap.size() == 0) {
			return;
		}
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundPoolMap.get(sonId), streamVolume, streamVolume, 1, 0, 1f);
	}

	/**
	 * Resumes from the seconds the service holds, stopping any running timer first so two never
	 * tick together; with 0 left it does nothing, which is why a countdown ended by
	 * arretTimer(true) does not resume.
	 */
	private void afficheTimer() {
		if ( mCerveau.getTempsRestant() > 0 ) {
			arretTimer(false);
			timer = new RomiTimer( mCerveau.getTempsRestant() * 1000);
			timer.start();
		}
	}

	/**
	 * Nothing happens when no timer runs; reset true also shows 0, hiding the display and storing
	 * 0 in the service, while false keeps the stored seconds for a later afficheTimer.
	 */
	private void arretTimer(boolean reset) {
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (reset) {
				afficherTemps(0);
			}
		}
	}

	/**
	 * Clears the flag first so onResume won't repeat the reset, then starts a full countdown of
	 * limite minutes, e.g. 3 gives 180000 ms, but only when the service is bound, estPret is true
	 * and a limit is set.
	 */
	private void resetTimer() {
		Constantes.resetTimer = false;
		arretTimer(true);
		if ((mCerveau != null) && mCerveau.estPret()) {
			if (mCerveau.getLimite() > 0) {
				timer = new RomiTimer(mCerveau.getLimite() * 60 * 1000);
				timer.start();
			}
		}
	}

	/**
	 * Creates and tags the grid on first call so setupGrid can find it. imageNumero 0 draws the
	 * grid in light cyan, values outside 0 to 3 in light grey, and 1 to 3 show background image
	 * fond1, fond2 or fond3, hide the drawn grid and show grille.
	 */
	private void setPaysage() {
		Constantes.paysageAChange = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (grid == null) {
					grid = new DrawGrid(getApplicationContext());
					grid.setTag("Grille");
				}
				switch (imageNumero) {
					case 0 : setupGrid(Color.rgb(0xC3, 0xFB, 0xFC)); break;
					case 1 : fond.setImageResource(R.drawable.fond1); fond.setVisibility(View.VISIBLE);
						grid.setVisibility(View.INVISIBLE); grille.setVisibility(View.VISIBLE); break;
					case 2 : fond.setImageResource(R.drawable.fond2); fond.setVisibility(View.VISIBLE);
						grid.setVisibility(View.INVISIBLE); grille.setVisibility(View.VISIBLE); break;
					case 3 : fond.setImageResource(R.drawable.fond3); fond.setVisibility(View.VISIBLE);
						grid.setVisibility(View.INVISIBLE); grille.setVisibility(View.VISIBLE); break;
					default : setupGrid(Color.LTGRAY); break;
				}
			}
		});
	}

	/**
	 * Adds the grid to the background's parent at child index 1 only when no view tagged "Grille"
	 * is there yet; a static grid still attached to an earlier instance's layout is detached
	 * first, since a view can have only one parent. It then shows the grid in the given colour in
	 * place of the background image and grille.
	 */
	private void setupGrid(int backgroundColor) {
		ViewGroup parent = (ViewGroup) fond.getParent();
		View view = parent.findViewWithTag("Grille");
		if (view == null) {
			ViewGroup parentGrid = (ViewGroup) grid.getParent();
			if (parentGrid != null) parentGrid.removeView(grid);
			parent.addView(grid, 1, new RelativeLayout.LayoutParams(screenWidth, Constantes.fondHeight));
		}
		fond.setVisibility(View.INVISIBLE);
		grid.setVisibility(View.VISIBLE);
		grid.setBackgroundColor(backgroundColor);
		grille.setVisibility(View.INVISIBLE);
	}

	/**
	 * The listener removal method was renamed in API 16; this wrapper and the next keep the
	 * deprecated and newer calls apart so the version checks in initializeRomi can pick.
	 */
	@SuppressWarnings("deprecation")
	private void removeLayoutListenerPre16(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeGlobalOnLayoutListener(listener);
	}

	@TargetApi(16)
	private void removeLayoutListenerPost16(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
		observer.removeOnGlobalLayoutListener(listener);
	}

	/**
	 * Finds the views and registers three one-shot layout listeners. The background's listener
	 * computes fraction and every derived size and position; the grille and palette listeners
	 * scale their XML sizes by fraction. The layout flags make ajusteGrille and ajustePalette each
	 * run once, after both passes they depend on, whichever finishes last.
	 */
	@SuppressLint("NewApi")
	private void initializeRomi() {
		btnBalais = (ImageView) findViewById(R.id.imageBalais);
		btnPige = (ImageView) findViewById(R.id.imagePige);
		fond = (ImageView) findViewById(R.id.imageFond);
		grille = (ImageView) findViewById(R.id.imageGrille);
		palette = (ImageView) findViewById(R.id.imagePalette);
		messageTexte = (TextView) findViewById(R.id.messageTexte);
		tempsRestant = (TextView) findViewById(R.id.tempsRestant);
		// Reset because they are static and may still be true from an earlier instance.
		fondLayout = false; grilleLayout = false; paletteLayout = false;
		fond.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (fond.getViewTreeObserver().isAlive()) {
					fondHeight = fond.getHeight();
					Log.i(LOG_NAME, "Hauteur du fond: " + fondHeight);
					fraction = getFraction(fondHeight);
					// At fraction 1 with a 448-pixel background on an 800-pixel screen: CARTE_H
					// 46, CARTE_V 55, CHECK_HAUT 64, PIGE_HAUT 80, ESPACE (800-448-80-128)*9/10 =
					// 129, PIGE_Y 448+64+1 = 513 and HAUT_JEU (448-433)/2 = 7. ESPACE is nine
					// tenths of the height left below the background after the pile and two check
					// rows.
					CARTE_H = (int) (46 * fraction); CARTE_V = (int) (55.2 * fraction);
					CHECK_HAUT = (int) (64 * fraction); PIGE_HAUT = (int) (80 * fraction);
					ESPACE = ((screenHeight - fondHeight - PIGE_HAUT - 2 * CHECK_HAUT) * 9) / 10;
					PIGE_Y = fondHeight + (ESPACE / 2) + 1;
					setCartesRestantes();
					HAUT_JEU = (fondHeight - (int)(433.6 * fraction)) / 2;
					// Centres the play area, 1196 pixels wide at fraction 1, horizontally: a
					// 1280-pixel screen at fraction 1 gives 42.
					GAUCHE_JEU = (screenWidth - Math.round(1196 * fraction)) / 2;
					fondLayout = true;
					if (grilleLayout) ajusteGrille();
					if (paletteLayout) ajustePalette();
					// Each listener removes itself so it runs once; while its observer is not
					// alive it does nothing and stays registered.
					if (Build.VERSION.SDK_INT < 16) removeLayoutListenerPre16(fond.getViewTreeObserver(), this);
					else removeLayoutListenerPost16(fond.getViewTreeObserver(), this);
				}
			}
		});
		grille.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (grille.getViewTreeObserver().isAlive()) {
					ViewGroup.LayoutParams layoutParams = grille.getLayoutParams();
					layoutParams.height = (int)(layoutParams.height * fraction);
					layoutParams.width = (int)(layoutParams.width * fraction);
					grilleLayout = true;
					if (fondLayout) ajusteGrille();
					if (Build.VERSION.SDK_INT < 16) removeLayoutListenerPre16(grille.getViewTreeObserver(), this);
					else removeLayoutListenerPost16(grille.getViewTreeObserver(), this);
				}
			}
		});
		palette.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (palette.getViewTreeObserver().isAlive()) {
					ViewGroup.LayoutParams layoutParams = palette.getLayoutParams();
					layoutParams.height = (int)(layoutParams.height * fraction);
					layoutParams.width = (int)(layoutParams.width * fraction);
					paletteLayout = true;
					if (fondLayout) ajustePalette();
					if (Build.VERSION.SDK_INT < 16) removeLayoutListenerPre16(palette.getViewTreeObserver(), this);
					else removeLayoutListenerPost16(palette.getViewTreeObserver(), this);
				}
			}
		});
	}

	/**
	 * Places grille at the play-area origin, then applies the background choice, which shows or
	 * hides grille.
	 */
	private void ajusteGrille() {
		positioneImage(grille, GAUCHE_JEU, HAUT_JEU); setPaysage();
	}

	/**
	 * Runs once both background and palette are measured: pins the palette to the screen bottom,
	 * binds the service, then lays out the buttons and loads the sounds.
	 */
	private void ajustePalette() {
		HAUT_PALETTE = screenHeight - palette.getLayoutParams().height;
		positioneImage(palette, 0, HAUT_PALETTE);
		bindService(new Intent(getApplicationContext(), Cerveau.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		initializeSonEtImage();
	}

	/**
	 * Scales by background height over 448, but caps it so the background plus 40 pixels plus a
	 * scaled 232-pixel area fit the screen: height 896 on a 1200-pixel screen first gives 2, needs
	 * 896+40+464 = 1400, so it drops to (1200-896-40)/232, about 1.14.
	 */
	private float getFraction(int height) {
		float frac = height / 448f;
		int minimumHeight = height + 40 + (int) (232 * frac);
		if (minimumHeight > screenHeight)
			frac = (screenHeight - height - 40) / 232f;
		Log.i(LOG_NAME, "Fraction: " + frac);
		return frac;
	}

	/**
	 * Scales the XML size by fraction in place, so it must run only once per view or the size
	 * would be scaled again; initializeSonEtImage, its only caller, runs once per layout.
	 */
	private void setVue(ImageView img, float fraction, int x, int y) {
		ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
		layoutParams.height = (int)(layoutParams.height * fraction);
		layoutParams.width = (int)(layoutParams.width * fraction);
		positioneImage(img, x, y);
	}

	/**
	 * Lays the buttons out in two columns, PIGE_X and premiereCol at 93.5% of it, e.g. 1196 and
	 * 1118 on a 1280-pixel screen, over three rows: PIGE_Y, a quarter ESPACE below the pile, and
	 * half an ESPACE below plus a check row. Clicks reach the service only when it is bound and
	 * estPret, or estConfigurable for the menu and settings buttons.
	 */
	private void initializeSonEtImage() {
		Log.i(LOG_NAME, "Dimensions: " + screenHeight + " x " + screenWidth);
		final int premiereCol = (int)(PIGE_X * 0.935f);
		setVue(btnBalais, fraction, premiereCol, PIGE_Y);
		btnBalais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCerveau != null && mCerveau.estPret())
					mCerveau.balayer();
			}
		});
		setVue(btnPige, fraction, PIGE_X, PIGE_Y);
		btnPige.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when finiOuPige returns true: a multi-player game then opens
				// SuivantActivity, or the RomiApplication path when pub is set, and in every such
				// case the countdown stops and resets.
				if (mCerveau != null && mCerveau.estPret() && mCerveau.finiOuPige()) {
					if (mCerveau.estMultiJoueur()) {
						if (Constantes.pub) {
							showSuivantGratuit();
						} else {
							showSuivant();
						}
					}
					arretTimer(true);
				}
			}
		});
		ImageView btnCheck = (ImageView) findViewById(R.id.imageCheck);
		setVue(btnCheck, fraction, premiereCol, PIGE_Y + PIGE_HAUT + ESPACE / 4);
		btnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCerveau != null && mCerveau.estPret()) mCerveau.valider();
			}
		});
		ImageView btnSuitesTrie = (ImageView) findViewById(R.id.imageSuitesTrie);
		setVue(btnSuitesTrie, fraction, PIGE_X, PIGE_Y + PIGE_HAUT + ESPACE / 4);
		btnSuitesTrie.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCerveau != null && mCerveau.estPret()) mCerveau.trier();
			}
		});
		ImageView btnInform = (ImageView) findViewById(R.id.imageInform);
		setVue(btnInform, fraction, (int)(premiereCol * 0.92f),
				PIGE_Y + PIGE_HAUT + CHECK_HAUT + ESPACE / 2);
		btnInform.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCerveau != null && mCerveau.estConfigurable()) showMenu();
			}
		});
		ImageView btnJouees = (ImageView) findViewById(R.id.imageJouees);
		setVue(btnJouees, fraction, premiereCol,
				PIGE_Y + PIGE_HAUT + CHECK_HAUT + ESPACE / 2);
		btnJouees.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCerveau != null && mCerveau.estPret()) mCerveau.jouees();
			}
		});
		ImageView btnRoue = (ImageView) findViewById(R.id.imageRoue);
		setVue(btnRoue, fraction, PIGE_X,
				PIGE_Y + PIGE_HAUT + CHECK_HAUT + ESPACE / 2);
		btnRoue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mCerveau != null && mCerveau.estConfigurable()) showSettings();
			}
		});
		messageTexte.setTextSize(Constantes.fontFeedback * (fraction + 1) / 2);
		// The message area fills the gap from the background's bottom to the palette's top,
		// starting 4 pixels up over the background.
		messageTexte.getLayoutParams().height = HAUT_PALETTE - fondHeight;
		positioneImage(messageTexte, (int)(15 * fraction), fondHeight - 4);
		ViewGroup.LayoutParams layoutParams = tempsRestant.getLayoutParams();
		layoutParams.height = (int)(layoutParams.height * fraction);
		layoutParams.width = (int)(layoutParams.width * fraction);
		tempsRestant.setTextSize(Constantes.fontTime * (fraction + 1) / 2);
		// The right edge of the time text lines up with the first button column.
		positioneImage(tempsRestant, premiereCol - tempsRestant.getLayoutParams().width, PIGE_Y);
		// Up to five sounds at once; each Son ordinal maps to its loaded sound id so joueSon can
		// key by ordinal. ERREURSON and PASOUVERT load the same file, as do DEPOSER and PRENDRE.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		mSoundPoolMap = new SparseIntArray();
		mSoundPoolMap.put(Son.BRASSER.ordinal(), mSoundPool.load(this, R.raw.pige, 1));
		mSoundPoolMap.put(Son.DEPOSER.ordinal(), mSoundPool.load(this, R.raw.click, 1));
		mSoundPoolMap.put(Son.ERREURSON.ordinal(), mSoundPool.load(this, R.raw.ding, 1));
		mSoundPoolMap.put(Son.FRIMESON.ordinal(), mSoundPool.load(this, R.raw.frime, 1));
		mSoundPoolMap.put(Son.GAGNESON1.ordinal(), mSoundPool.load(this, R.raw.romi, 1));
		mSoundPoolMap.put(Son.GAGNESON2.ordinal(), mSoundPool.load(this, R.raw.joueur, 1));
		mSoundPoolMap.put(Son.PASOUVERT.ordinal(), mSoundPool.load(this, R.raw.ding, 1));
		mSoundPoolMap.put(Son.PRENDRE.ordinal(), mSoundPool.load(this, R.raw.click, 1));
		// On a first game the menu opens once setup is complete.
		if (premierePartie) showMenu();
	}

	/**
	 * Inflated afresh on each call. The new-game button flags nouvellePartie and, with pub set,
	 * sends the "ca.nordetia.pub" broadcast, otherwise starts the game at once; both paths restart
	 * the countdown. Every button dismisses the menu after its action.
	 */
	private void showMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.menu,
				(ViewGroup) findViewById(R.id.menuView));
		Button nouveau = (Button) layout.findViewById(R.id.nouveau);
		Button stats = (Button) layout.findViewById(R.id.stats);
		Button about = (Button) layout.findViewById(R.id.about);
		Button doc = (Button) layout.findViewById(R.id.doc);
		Button exit = (Button) layout.findViewById(R.id.exit);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		AlertDialog.Builder builder = new AlertDialog.Builder(RomiActivity.this);
		builder.setView(layout);
		final AlertDialog alertDialog = builder.create();
		nouveau.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constantes.nouvellePartie = true;
				if (Constantes.pub) {
					afficherPub();
				}
				else {
					nouvellePartie();
				}
				resetTimer();
				alertDialog.dismiss();
			}
		});
		stats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the statistics table with title id 56 and no player for the title format.
				showStats(Dialog.STATS, 56, -1, mCerveau.getTourAqui());
				alertDialog.dismiss();
			}
		});
		about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAbout();
				alertDialog.dismiss();
			}
		});
		doc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), WebActivity.class));
				alertDialog.dismiss();
			}
		});
		exit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				quitter();
				alertDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * Fills a four-row results table from "Resultat0" to "Resultat3", each comma text, e.g.
	 * "3,1,2" puts 3, 1 and 2 in the G, P and C columns; in STATS mode P always shows "0". Rows 0
	 * and 1 always show, row 2 needs joueurs of 2 or more, row 3 of 3 or more. Player tourAqui is
	 * red, the others blue.
	 */
	private void showStats(final Dialog dialogType, final int msgId, final int Macintosh, final int tourAqui) {
		final boolean isStats = (dialogType == Dialog.STATS);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.stats,
				(ViewGroup) findViewById(R.id.statsView));
		TextView tvJ = (TextView) layout.findViewById(R.id.statsJ);
		TextView tvJoueur = (TextView) layout.findViewById(R.id.statsJoueur);
		TextView tvJoueur1 = (TextView) layout.findViewById(R.id.statsJoueur1);
		TextView tvJoueur2 = (TextView) layout.findViewById(R.id.statsJoueur2);
		TextView tvJoueur3 = (TextView) layout.findViewById(R.id.statsJoueur3);
		TextView titre = (TextView) layout.findViewById(R.id.statsTitre);
		TableRow r2 = (TableRow) layout.findViewById(R.id.statsRomi2);
		TableRow r3 = (TableRow) layout.findViewById(R.id.statsRomi3);
		TextView g = (TextView) layout.findViewById(R.id.statsG);
		final TextView g0 = (TextView) layout.findViewById(R.id.statsG0);
		final TextView g1 = (TextView) layout.findViewById(R.id.statsG1);
		final TextView g2 = (TextView) layout.findViewById(R.id.statsG2);
		final TextView g3 = (TextView) layout.findViewById(R.id.statsG3);
		TextView p = (TextView) layout.findViewById(R.id.statsP);
		final TextView p0 = (TextView) layout.findViewById(R.id.statsP0);
		final TextView p1 = (TextView) layout.findViewById(R.id.statsP1);
		final TextView p2 = (TextView) layout.findViewById(R.id.statsP2);
		final TextView p3 = (TextView) layout.findViewById(R.id.statsP3);
		TextView c = (TextView) layout.findViewById(R.id.statsC);
		final TextView c0 = (TextView) layout.findViewById(R.id.statsC0);
		final TextView c1 = (TextView) layout.findViewById(R.id.statsC1);
		final TextView c2 = (TextView) layout.findViewById(R.id.statsC2);
		final TextView c3 = (TextView) layout.findViewById(R.id.statsC3);
		TextView d = (TextView) layout.findViewById(R.id.statsD);
		final TextView d0 = (TextView) layout.findViewById(R.id.statsD0);
		final TextView d1 = (TextView) layout.findViewById(R.id.statsD1);
		final TextView d2 = (TextView) layout.findViewById(R.id.statsD2);
		final TextView d3 = (TextView) layout.findViewById(R.id.statsD3);
		titre.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		tvJ.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		tvJoueur.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		tvJoueur1.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		tvJoueur2.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		tvJoueur3.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		g.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		g0.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		g1.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		g2.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		g3.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		p.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		p0.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		p1.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		p2.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		p3.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		c.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		c0.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		c1.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		c2.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		c3.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		d.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		d0.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		d1.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		d2.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		d3.setTextSize(Constantes.fontScores * (fraction + 1) / 2);
		tvJoueur.setTextColor(tourAqui == 0 ? Color.RED : Color.BLUE);
		tvJoueur1.setTextColor(tourAqui == 1 ? Color.RED : Color.BLUE);
		tvJoueur2.setTextColor(tourAqui == 2 ? Color.RED : Color.BLUE);
		tvJoueur3.setTextColor(tourAqui == 3 ? Color.RED : Color.BLUE);
		tvJoueur.setText(mCerveau.getNomDuJoueur(0));
		tvJoueur1.setText(mCerveau.getNomDuJoueur(1));
		tvJoueur2.setText(mCerveau.getNomDuJoueur(2));
		tvJoueur3.setText(mCerveau.getNomDuJoueur(3));
		final int joueurs = mCerveau.getNombreDeJoueurs();
		SharedPreferences settings = getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		String res0 = settings.getString("Resultat0", null);
		String res1 = settings.getString("Resultat1", null);
		String res2 = settings.getString("Resultat2", null);
		String res3 = settings.getString("Resultat3", null);
		int niveau = settings.getInt("Niveau", 0);
		String[] resultats;
		// A missing preference leaves that row's cells as the layout defines them.
		if (res0 != null) {
			resultats = res0.split(",");
			g0.setText(resultats[0]);
			p0.setText(isStats ? "0" : resultats[1]);
			c0.setText(resultats[2]);
		}
		if (res1 != null) {
			resultats = res1.split(",");
			g1.setText(resultats[0]);
			p1.setText(isStats ? "0" : resultats[1]);
			c1.setText(resultats[2]);
		}
		if (res2 != null) {
			resultats = res2.split(",");
			g2.setText(resultats[0]);
			p2.setText(isStats ? "0" : resultats[1]);
			c2.setText(resultats[2]);
		}
		r2.setVisibility((joueurs < 2) ? View.GONE : View.VISIBLE);
		if (res3 != null) {
			resultats = res3.split(",");
			g3.setText(resultats[0]);
			p3.setText(isStats ? "0" : resultats[1]);
			c3.setText(resultats[2]);
		}
		r3.setVisibility((joueurs < 3) ? View.GONE : View.VISIBLE);
		// Id 35 is a format taking the name of player Macintosh; any other id is used as the title
		// unchanged.
		if (msgId == 35) {
			String strFormat = getRomiString(msgId);
			String strRes = String.format(strFormat, mCerveau.getNomDuJoueur(Macintosh));
			titre.setText(strRes);
		}
		else titre.setText(getRomiString(msgId));
		AlertDialog.Builder builder = new AlertDialog.Builder(RomiActivity.this);
		builder.setView(layout);
		// The label is id 65 for STATS and 44 otherwise. For GAGNE and NULLE the button flags and
		// starts a new game as the menu does and restarts the countdown; for STATS it asks whether
		// to reset the stored results.
		builder.setPositiveButton(getRomiString(isStats ? 65 : 44),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					switch (dialogType) {
						case GAGNE:
						case NULLE:
							Constantes.nouvellePartie = true;
							if (Constantes.pub) afficherPub();
							else nouvellePartie();
							resetTimer();
							break;
						case STATS:
							offreReset(Macintosh, tourAqui);
							break;
					}
				}
			});
		builder.setNegativeButton(getRomiString(43), null);
		// The neutral button appears only in a ready single-player game, in STATS mode, below
		// EXPERT level. Its listener is attached after show, replacing the builder's default, so
		// clicking fills the D column without closing the dialog.
		final boolean showNeutral = mCerveau.estPret() && !mCerveau.estMultiJoueur() &&
				isStats && (niveau != Niveau.EXPERT.ordinal());
		if (showNeutral) {
			builder.setNeutralButton(getRomiString(2), null);
		}
		final AlertDialog alertDialog = builder.create();
		if (showNeutral) {
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					Button b = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
					b.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Indices follow the visible rows: 0 and 1 always, 2 when joueurs
							// exceeds 1, 3 when it exceeds 2.
							int[] cartesDuJoueur = mCerveau.getCartesDuJoueur();
							d0.setText(String.valueOf(cartesDuJoueur[0]));
							d1.setText(String.valueOf(cartesDuJoueur[1]));
							if (joueurs > 1) {
								d2.setText(String.valueOf(cartesDuJoueur[2]));
								if (joueurs > 2)
									d3.setText(String.valueOf(cartesDuJoueur[3]));
							}
						}
					});
				}
			});
		}
		alertDialog.show();
	}

	/**
	 * Both answers reopen the statistics table; OK first writes "0,0,0" to all four results and
	 * shows message 66. apply saves in the background but changes the in-memory preferences at
	 * once, so showStats already reads the zeros.
	 */
	private void offreReset(final int Macintosh, final int tourAqui) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getRomiString(65) + "?");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						for (int i = 0; i < 4; i++) {
							editor.putString("Resultat" + i, "0,0,0");
						}
						editor.apply();
						afficherMessage(66, -1);
						showStats(Dialog.STATS, 56, Macintosh, tourAqui);
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showStats(Dialog.STATS, 56, Macintosh, tourAqui);
					}
				});
		alertDialog.show();
	}

	/**
	 * Back always opens the quit dialog and is consumed. The volume keys schedule
	 * restoreImmersiveModeRunnable through restoreTranslucentBarsDelayed and then fall through,
	 * with no break, to default so the superclass still handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				quitter(); handled = true; break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP: {
				restoreTranslucentBarsDelayed(restoreImmersiveModeRunnable);
			}
			default: {
				handled = super.onKeyDown(keyCode, event); break;
			}
		}
		return handled;
	}

	/**
	 * Label id 73 followed by the package's versionName; if the lookup fails only the label is
	 * returned.
	 */
	private String getVersionName() {
		StringBuilder sb = new StringBuilder(getRomiString(73));
		try {
			ComponentName comp = new ComponentName(this, "Romi");
			PackageInfo pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
			sb.append(pinfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return(sb.toString());
	}

	/**
	 * In immersive mode the real metrics include the system bars' area, so layout uses the whole
	 * screen. PIGE_X puts the draw pile at 93.5% of the width, e.g. 1196 on a 1280-pixel screen.
	 */
	@SuppressLint("NewApi")
	private void initializeDimensions() {
		DisplayMetrics metrics = new DisplayMetrics();
		if (estImmersif)
			getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		else
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		PIGE_X = (int)(screenWidth * 0.935f);
	}

	/**
	 * Loads settings into Constantes with first-run defaults; font sizes are stored as an offset,
	 * default 7, and 13 is added, giving 20.
	 */
	private void initializeValeurs() {
		SharedPreferences settings = getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		Constantes.avecSeed = settings.getBoolean("AvecSeed", false);
		autoBalais = settings.getBoolean("AutoBalais", true);
		autoSuites = settings.getBoolean("AutoSuites", false);
		Constantes.bClique = settings.getBoolean("Clique", false);
		Constantes.bErreur = settings.getBoolean("Erreur", true);
		Constantes.bFrime = settings.getBoolean("Frime", true);
		Constantes.bGagne = settings.getBoolean("Gagne", true);
		Constantes.bPige = settings.getBoolean("Pige", true);
		premierePartie = settings.getBoolean("PremierePartie", true);
		imageNumero = settings.getInt("Image", 0);
		Constantes.rapide = settings.getInt("Rapide", 1);
		int feedback = settings.getInt("FeedbackSize", 7);
		int remaining = settings.getInt("RemainingSize", 7);
		int scores = settings.getInt("ScoresSize", 7);
		int time = settings.getInt("TimeSize", 7);
		Constantes.fontFeedback = feedback + 13;
		Constantes.fontRemaining = remaining + 13;
		Constantes.fontScores = scores + 13;
		Constantes.fontTime = time + 13;
		boolean joueurHumain0 = settings.getBoolean("JoueurHumain1", false);
		boolean joueurHumain1 = settings.getBoolean("JoueurHumain2", false);
		boolean joueurHumain2 = settings.getBoolean("JoueurHumain3", false);
		// If any of "JoueurHumain1" to "JoueurHumain3" is true, all three keys are removed and a
		// new game is flagged; the keys are read into locals numbered one lower.
		if (joueurHumain0 || joueurHumain1 || joueurHumain2) {
			SharedPreferences.Editor editor = settings.edit();
			editor.remove("JoueurHumain1");
			editor.remove("JoueurHumain2");
			editor.remove("JoueurHumain3");
			editor.apply();
			Constantes.nouvellePartie = true;
		}
	}

	/**
	 * OK finishes the activity, which leads to onDestroy; cancel only closes the dialog.
	 */
	private void quitter() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(getString(R.string.quit) + "?");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	/**
	 * Shows the about layout with the version text built by getVersionName.
	 */
	private void showAbout() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.about,
				(ViewGroup) findViewById(R.id.aboutView));
		TextView version = (TextView) layout.findViewById(R.id.version);
		version.setText(getVersionName());
		AlertDialog.Builder builder = new AlertDialog.Builder(RomiActivity.this);
		builder.setView(layout);
		builder.setPositiveButton(R.string.ok, null);
		builder.create().show();
	}

	private void showSettings() {
		Intent intent = new Intent(RomiActivity.this, ParametresActivity.class);
		startActivity(intent);
	}

	/**
	 * Hides the draw-area controls before the next screen covers the board; receiverTimer or
	 * nouvellePartie shows them again.
	 */
	private void showSuivant() {
		btnBalais.setVisibility(View.INVISIBLE);
		btnPige.setVisibility(View.INVISIBLE);
		cartesRestantes.setVisibility(View.INVISIBLE);
		Intent intent = new Intent(RomiActivity.this, SuivantActivity.class);
		startActivity(intent);
	}

	/**
	 * Same hiding, then the hand-over goes through RomiApplication.showSuivantGratuit instead of
	 * starting SuivantActivity here.
	 */
	private void showSuivantGratuit() {
		btnBalais.setVisibility(View.INVISIBLE);
		btnPige.setVisibility(View.INVISIBLE);
		cartesRestantes.setVisibility(View.INVISIBLE);
		RomiApplication app = (RomiApplication)getApplication();
		app.showSuivantGratuit(this);
	}

	/**
	 * Ticks once a second; as an inner class it calls the activity's afficherTemps, joueSon and
	 * afficherMessage directly.
	 */
	public class RomiTimer extends CountDownTimer {
		RomiTimer( long millisInFuture ) {
			super(millisInFuture, 1000);
		}

		/**
		 * At the end the display is hidden with 0 stored in the service, the ERREURSON sound plays
		 * if bErreur is on, and message 75 shows.
		 */
		@Override
		public void onFinish() {
			System.out.println("C'est finit!");
			afficherTemps(0);
			if (Constantes.bErreur) joueSon(Son.ERREURSON.ordinal());
			afficherMessage(75, -1);
		}

		/**
		 * Whole seconds are truncated, so 119999 ms shows as 119, displayed "1:59".
		 */
		@Override
		public void onTick(long millisUntilFinished) { afficherTemps((int)(millisUntilFinished / 1000)); }
	}
}
