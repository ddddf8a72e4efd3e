/*
 * Declares the game service's operations: readiness and mode queries, the current player's cards,
 * touch input, turn, limit and timer values, saving and restoring a game, and actions such as
 * sorting, sweeping and validating.
 */
package ca.nordetia.service;

import android.content.Context;
import android.graphics.Point;

public interface IMyService
	{
		boolean	estPret();

		boolean	estMultiJoueur();

		int[] getCartesDuJoueur();

		int getImageSablier();

		void touchDown(Point p);

		void touchUp(Point p);

		void move(Point p);

		int getTourAqui();

		int getLimite();

		String getNomDuJoueur(int i);

		int getNombreDeJoueurs();

		void setTempsRestant(int temps);

		void sauverPartie(Context context);

		int getTempsRestant();

		void jouees();

		void aNouveau();

		void updateRandom();

		void init();

		void balayer();

		void trier();

		boolean estOuvert();

		void valider();

		void restorer();

		boolean finiOuPige();

		boolean estConfigurable();
	}
