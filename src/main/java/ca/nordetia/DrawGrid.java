package ca.nordetia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import static ca.nordetia.Constantes.*;

/**
 * Grille du jeu dessinée sur la couleur de fond, derrière les cartes: 24 colonnes et 8 rangées
 * de 1196 x 433.6 unités, placées comme l'image de la grille (GAUCHE_JEU, HAUT_JEU, fraction).
 */
public class DrawGrid extends View {
	private final Paint paint = new Paint();

	public DrawGrid(Context context) {
		super(context);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float largeur = 1196 * fraction, hauteur = 433.6f * fraction;
		for (int i = 0; i <= 24; i++) {
			float x = GAUCHE_JEU + i * largeur / 24;
			canvas.drawLine(x, HAUT_JEU, x, HAUT_JEU + hauteur, paint);
		}
		for (int j = 0; j <= 8; j++) {
			float y = HAUT_JEU + j * hauteur / 8;
			canvas.drawLine(GAUCHE_JEU, y, GAUCHE_JEU + largeur, y, paint);
		}
	}
}
