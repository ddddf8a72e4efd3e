package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

	/**
	 * Shared output slots: cherches leaves the bounds of the group it found in [0] and [1], and
	 * volons leaves a value in [0]. Read them right after each call, because the next call
	 * overwrites them.
	 */
	private static final int[] paramMod = new int[9];

	private Partie partie;

	/**
	 * Tries to take the card at index valeur by using two 3-card runs that each hold a card of the
	 * same rank at the same position. The other two cards come from a 4-card same-rank group or
	 * from the end of a longer run. Returns 1 when the move is animated, and 0 in every other
	 * case.
	 */
	private int vole2idenSuite3(int valeur) // valeur contient l'index de la piece convoitee
	{
		int ok, i, j, j1, k, l, m, n, hi, place, premier, flgAnime, rang1, rang2, couleur3;
		int ideb, ifin = 0, ideb1, ifin1 = 0, ideb2, ifin2 = 0;
		int[] ival = new int[4];
		j = 0;
		l = 0;
		ok = partie.icones[valeur] % 14; // identique que l'on veut convoiter
		ideb = 1;
		m = cherches(ideb, ifin);
		ideb = paramMod[0];
		ifin = paramMod[1];
		// A start of 0 from cherches means there are no more groups. Each step moves on past the
		// previous end.
		while (ideb != 0) {
			l = 0;
			if (ifin - ideb == 2) // il y a 3 cartes
			{
				if (m != 0) // suite de cartes
				{
					for (j = 0; j < 3; j++) // verifie couleur c1 c2 c3
					{
						// A break here leaves j at the position of the matching rank inside the
						// run. The code after this loop relies on that j.
						if ((partie.icones[ideb + j] % 14 == ok) && (partie.icones[ideb + j] != partie.icones[valeur])) {
							l = 1; // meme identique dans la suite
							break;
						}
					}
				}
			}
			if (l == 1) break; // ideb, ifin suite de 3 cartes
			ifin++;
			ideb = ifin;
			m = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}
		if (l != 0) // 1ere suite trouvee
		{
			ideb1 = ifin + 1;
			m = cherches(ideb1, ifin1);
			ideb1 = paramMod[0];
			ifin1 = paramMod[1];
			while (ideb1 != 0) {
				l = 0;
				if (ifin1 - ideb1 == 2) // il y a 3 cartes
				{
					if (m != 0) // suite de cartes
					{
						// The second run must hold the same rank at the same position j, and a
						// different value than both the taken card and the first run's card.
						if ((partie.icones[ideb1 + j] % 14 == ok) && (partie.icones[ideb1 + j] != partie.icones[valeur]) &&
						(partie.icones[ideb1 + j] != partie.icones[ideb + j])) {
							l = 1; // meme identique a la meme position
							break;
						}
					}
				}
				ifin1++;
				ideb1 = ifin1;
				m = cherches(ideb1, ifin1);
				ideb1 = paramMod[0];
				ifin1 = paramMod[1];
			}
			if (l == 0) return 0;// cherche 2e suite
			if (ideb1 == 0) return 0;// pas de 2e suite
			// Values of one rank are 14 apart across four colours, below 56. For example, rank 5
			// with 5 and 19 already used gives 33.
			i = ok;//identique que l'on veut
			while ((i < 56) && ((i == partie.icones[valeur]) ||
					(i == partie.icones[ideb + j]) ||
					(i == partie.icones[ideb1 + j]))) {
				i += 14;
			}
			ok = i;
			if (j == 0) {
				// Runs wrap from 13 back to 1. For example, value 26 (rank 12) at position 0 needs
				// 27 and 15.
				if (12 == ok % 14) {
					ival[1] = partie.icones[valeur] + 1; // j defini dans recherche suite
					ival[2] = partie.icones[valeur] - 11;// j defini dans recherche suite
				} else {
					ival[1] = partie.icones[valeur] + 1;
					ival[2] = partie.icones[valeur] + 2;
				}
			}
			if (j == 1) {
				if (13 == ok % 14) {
					ival[1] = partie.icones[valeur] - 1; // j defini dans recherche suite
					ival[2] = partie.icones[valeur] - 12;// j defini dans recherche suite
				} else {
					ival[1] = partie.icones[valeur] - 1; // j defini dans recherche suite
					ival[2] = partie.icones[valeur] + 1;// j defini dans recherche suite
				}
			}
			if (j == 2) {
				// Position 2 with rank 1 needs ranks 12 and 13 of the same colour, that is value
				// +11 and +12.
				if (1 == ok % 14) {
					ival[1] = partie.icones[valeur] + 11;
					ival[2] = partie.icones[valeur] + 12;
				} else {
					ival[1] = partie.icones[valeur] - 2;
					ival[2] = partie.icones[valeur] - 1;
				}
			}
			ideb2 = 1;
			ok = ival[1] % 14;
			couleur3 = ival[2] % 14;
			m = cherches(ideb2, ifin2); // identiques
			ideb2 = paramMod[0];
			ifin2 = paramMod[1];
			while (ideb2 != 0) // mechées
			{
				l = 0;
				// A group of four identical cards can give up one card and still keep three.
				if ((ifin2 - ideb2) == 3) // 4 iden
				{
					if (m == 0) // iden
					{
						for (i = ideb2; i <= ifin2; i++) // verifie couleur c1 c2 c3
						{
							if (partie.icones[i] == ival[2]) l = 1; // mechées
							if (partie.icones[i] == ival[1]) l = 1; // mechées
							if (l == 1) break; // 4 mechées
						}
					}
				}
				if (l == 1) break; // 4 mechées
				ifin2++;
				ideb2 = ifin2;
				m = cherches(ideb2, ifin2);
				ideb2 = paramMod[0];
				ifin2 = paramMod[1];
			}
			if (l == 0) // pas de groupe de 4 identiques
			{
				ideb2 = 1;
				m = cherches(ideb2, ifin2); // suite ou iden ?
				ideb2 = paramMod[0];
				ifin2 = paramMod[1];
				while (ideb2 != 0) {
					// Only runs longer than three can give up a card, and only from either end.
					if (ifin2 - ideb2 > 2) // a des mechées
					{
						if (m != 0) // mechées
						{
							if (partie.icones[ideb2] == ival[1]) l = 1; // mechées
							if (partie.icones[ideb2] == ival[2]) l = 1; // mechées
							if (partie.icones[ifin2] == ival[1]) l = 1; // mechées
							if (partie.icones[ifin2] == ival[2]) l = 1; // mechées
						}
					}
					if (l == 1) break; // 4 mechées
					ifin2++;
					ideb2 = ifin2;
					m = cherches(ideb2, ifin2);
					ideb2 = paramMod[0];
					ifin2 = paramMod[1];
				}
				ok = partie.icones[valeur] % 14;
				if (l == 0) return 0;// probleme pas d'insertion possible
			}
			k = ival[1];
			l = 0;
			if (m != 0) // aleas suite
			{
				if (partie.icones[ideb2] == k) {
					k = ival[2];
					l = 2;
				}
				if (l == 0) {
					if (partie.icones[ifin2] == k) {
						k = ival[2];
						l = 2;
					}
				}
				if (l == 0) // verifie si la surcarte non indiceé est bonne
				{
					k = ival[2];
					if (partie.icones[ifin2] == k) {
						// The two needed cards sit swapped at the end of the run. This is accepted
						// only if the run keeps at least four cards after the change.
						if (partie.icones[ifin2 - 1] == ival[1]) { // interversion
							if ((ifin2 - ideb2) > 3) l = 1;
						}
					}
				}
				if (l == 0) {
					k = ival[1];
				}
			} else { // aleas mechée
				if (ok == partie.icones[ideb2] % 14) k = ival[2];
				if (ok == partie.icones[ifin2] % 14) k = ival[2];
			}
			// The three groups are negated only while volons runs. They are restored right after,
			// before anything reads them again. Restoring checks the sign, so a value volons left
			// positive is not flipped twice.
			if (l == 2) {
				for (i = ideb; i <= ifin; i++)
					partie.icones[i] = -partie.icones[i]; // image miroir c'est valeur et non index
				for (i = ideb1; i <= ifin1; i++) // index de la carte image miroir
					partie.icones[i] = -partie.icones[i]; // image miroir c'est valeur et non index
				for (i = ideb2; i <= ifin2; i++) // index de la carte image miroir
					partie.icones[i] = -partie.icones[i]; // image miroir c'est valeur et non index
				if (k == ival[2]) {
					ival[2] = ival[1]; // permut surcartes
					ival[1] = k;
				}
				if (!partie.estIntermediaire()) n = volons(ival, 1, 1);
				else n = volons(ival, 1, 0);
				flgAnime = paramMod[0];
				for (i = ideb; i <= ifin; i++) { // index de la carte image miroir
					if (partie.icones[i] < 0) partie.icones[i] = -partie.icones[i];
				}
				for (i = ideb1; i <= ifin1; i++)
					if (partie.icones[i] < 0) partie.icones[i] = -partie.icones[i];
				for (i = ideb2; i <= ifin2; i++) // index de la carte image miroir
				{
					if (partie.icones[i] < 0) partie.icones[i] = -partie.icones[i];
				}
				if (n == 0) // insertion impossible
				{
					if (ival[2] < ival[1]) // inverse sequence pour plus grande
					{
						n = ival[2];
						ival[2] = ival[1];
						ival[1] = n;
					}
					rang1 = ival[1] % 14;
					rang2 = ival[2] % 14;
					return 0;
				}
				premier = partie.icones[ideb] % 14;
				// A rank 0 at the start takes the place of the rank just before the second card.
				// For example, if the second card is rank 5, premier becomes 4.
				if (premier == 0) {
					premier = partie.icones[ideb + 1] % 14;
					premier--;
				}
				k = (ival[1] % 14) - premier;
				// A negative offset means the rank wrapped past 13, so the card goes to the last
				// slot (2). For example, premier 12 and rank 1 give -11, which becomes 2.
				if (k < 0) k = 2;
				place = cherchePlace(ival[1], 5, 1, 0);
				animDeplace(place, ival[1], flgAnime, 0);
				// A negative result from volons marks a rightward placement.
				if (n < 0) // jaillissement droite
				{
					partie.joueur[place] = 1;
				} else {
					partie.joueur[place] = 0;
				}
				place++;
				// animation avance tui
				partie.joueur[place] = partie.joueur[ideb + k];
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				//animation recule tui
				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				k = (ival[2] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(ival[2], 5, 1, 0);

				if (m == 0) // anime groupe d'identiques
				{
					for (j1 = ideb2; j1 <= ifin2; j1++) {
						if (partie.icones[j1] == ival[2]) {
							break;
						}
					}
					partie.joueur[place] = partie.joueur[j1]; // recule suite
					animDeplace(place, ival[2], j1, 72);
					place++;
					//animation recule tui
					if ((j1 - ideb2) == 1)
					{
						partie.joueur[j1] = partie.joueur[ideb2]; // recule suite
						animDeplace(j1, partie.icones[ideb2], ideb2, 72);
					}
					if ((j1 - ideb2) == 2)
					{
						partie.joueur[j1] = partie.joueur[ifin2];
						animDeplace(j1, partie.icones[ifin2], ifin2, 72);
					}
				} else {
					if (ival[2] == partie.icones[ideb2]) hi = ideb2;
					else hi = ifin2;
					partie.joueur[place] = partie.joueur[hi]; // recule suite
					animDeplace(place, ival[2], hi, 72);
					place++;
				}
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;
				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				k = (partie.icones[valeur] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(partie.icones[valeur], 5, 1, 0);

				partie.joueur[place] = 1; // recule suite
				animDeplace(place, partie.icones[valeur], valeur, 73);
				place++;
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;
				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				return 1;
			} else if (l == 1) // est une mechée
			{
				premier = partie.icones[ideb] % 14;

				k = (partie.icones[valeur] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(partie.icones[valeur], 5, 1, 0);

				partie.joueur[place] = 1; // recule suite
				animDeplace(place, partie.icones[valeur], valeur, 73);
				place++;

				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				hi = ideb2;
				if (ival[1] != partie.icones[ideb2]) {
					hi = ifin2;
					ival[1] = ival[2];
					ival[2] = partie.icones[ifin2 - 1];
				}

				k = (ival[1] % 14) - premier;
				if (k < 0) k = 2;

				place = cherchePlace(ival[1], 5, 1, 0);
				partie.joueur[place] = partie.joueur[hi]; // recule suite
				animDeplace(place, ival[1], hi, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb + k]; // recule suite
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				k = (ival[2] % 14) - premier;
				if (k < 0) k = 2;
				place = cherchePlace(ival[2], 5, 1, 0);
				if (hi == ideb2) hi++;
				else {
					hi = ifin2 - 1;
				}
				partie.joueur[place] = partie.joueur[hi]; // recule suite
				animDeplace(place, ival[2], hi, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb + k]; // recule suite
				animDeplace(place, partie.icones[ideb + k], ideb + k, 72);
				place++;

				partie.joueur[place] = partie.joueur[ideb1 + k]; // recule suite
				animDeplace(place, partie.icones[ideb1 + k], ideb1 + k, 72);

				return 1;
			} else return 0;
		} else return 0;
	}

	/**
	 * Rebuilds three 3-card runs next to the rank of numer so the card can be taken. Returns 1 if
	 * cards were moved, and 0 if not.
	 */
	private int reorgIden(int numer) { // reordonne suite 3 cartes

		int n, ndebut, nfin = 0, j, j1 = 0, k, k1, i, i2, q, place, flgDroite;
		int nombre = 0;
		int[] iv = new int[9];
		int[] ival = new int[25];
		int[] ipos = new int[25];
		int numero = numer % 14;
		// A rank of 0 cannot anchor a run, so the method stops.
		if (numero < 1) return 0;

		if (numero >= 4) {
			ndebut = 1;
			n = cherches(ndebut, nfin);
			ndebut = paramMod[0];
			nfin = paramMod[1];
			nombre = 0;
			while (ndebut != 0) {
				if (n == 0) {
					for (i = ndebut; i <= nfin; i++) //verifier couleur
					{
						if (partie.icones[i] != 70) j1 = partie.icones[i] % 14; // 70 : cartes qui roulent
					}
					// The left side needs one same-rank group for each of the ranks numero-3 to
					// numero-1.
					if (j1 >= (numero - 3) && j1 < numero) { // entre max + faible et la piece convoitée
						ival[nombre] = j1; // valeur en fonction de l'indice
						iv[nombre] = ndebut; // increment iden
						nombre++;
					}
				}
				nfin++;
				ndebut = nfin;
				n = cherches(ndebut, nfin);
				ndebut = paramMod[0];
				nfin = paramMod[1];
			}
			if (nombre < 3) return 0;
			flgDroite = 0;
			for (j = (numero - 3); j < numero; j++) // verifie couleur
			{
				k1 = 0;
				for (i = 0; i < nombre; i++) {
					if (ival[i] == j) k1 = 1;
				}
				// If any left rank is missing, the code tries the right side, ranks numero+1 to
				// numero+3.
				if (k1 == 0) {
					flgDroite = 1;
					break;
				}// probleme la suite ne commence pas la
			}
		} else flgDroite = 1;
		if (flgDroite == 1) // suite du cote droit
		{
			ndebut = 1;
			n = cherches(ndebut, nfin);
			ndebut = paramMod[0];
			nfin = paramMod[1];
			nombre = 0;
			while (ndebut != 0) {
				if (n == 0) {
					for (j = ndebut; j <= nfin; j++) //verifier couleur
					{
						if (partie.icones[j] != 70) j1 = partie.icones[j] % 14; //c'est la valeur de la carte
					}
					if (j1 <= (numero + 3) && j1 > numero) { // entre la piece convoitée et max + fort
						ival[nombre] = j1; // valeur en fonction de l'indice
						iv[nombre] = ndebut; // increment iden depart de la suite
						nombre++;
					}
				}
				nfin++;
				ndebut = nfin;
				n = cherches(ndebut, nfin);
				ndebut = paramMod[0];
				nfin = paramMod[1];
			}

			if (nombre < 3) return 0;
			for (j = numero + 1; j <= numero + 3; j++) // verifie couleur a droite
			{
				k1 = 0;
				for (i = 0; i < nombre; i++) {
					if (ival[i] == j) k1 = 1;
				}
				if (k1 == 0) return 0;
			}
		}
		q = 0;
		for (j = 0; j < nombre; j++) {
			// Collects every card of each group until the 72 background or index 201.
			for (n = iv[j]; partie.icones[n] != 72 && n < 201; n++) // 72 : fond
			{
				ipos[q] = n; // index dans mosaique
				ival[q] = partie.icones[n];
				q++;
			}
		}
		i2 = ordonne(ival, ipos, q);
		if (i2 == 0) return 0; // pas de déplacement
		n = 0;
		for (i = 0; i < i2; i++) // verification que la carte voisine de la carte indicée y soit
		{
			// At least one raised card must be numer-1 or numer+1.
			if (ival[i] == (numer - 1) || ival[i] == (numer + 1)) n = 1;
		}
		if (n == 0) return 0;// pas de tui voisin du tui indicé
		i = 0;
		while (i < i2) // montée des tuis
		{
			place = cherchePlace(ival[i], 5, 0, 3);// index des cartes premier iden
			// Cards are moved in threes, one run each.
			for (j = 0; j < 3; j++) {
				if (ipos[i] >= 201) {
					partie.joueur[place] = 1; // flag pour mont à droite
				}
				animDeplace(place, ival[i], ipos[i], 72);
				place++;
				i++;
			}
		}
		i = i2;
		while (i < q) // placement des tuis
		{
			// 6 is used while more than one run is left to place, and 5 is used for the last one.
			if ((q - i) > 3)
				k = 6;
			else k = 5;
			place = cherchePlace(ival[i], k, 1, 0);// index des cartes premier iden
			for (j = 0; j < 3; j++) {
				if (ipos[i] >= 201) {
					partie.joueur[place] = 1; // flag pour mont à droite
				}
				animDeplace(place, ival[i], ipos[i], 72);
				place++;
				i++;
			}
			// A fourth card of the same rank joins the run just placed.
			if (i < q && ival[i] % 14 == ival[i - 1] % 14) {
				if (ipos[i] >= 201) {
					partie.joueur[place] = 1; // flag pour mont à droite
				}
				animDeplace(place, ival[i], ipos[i], 72);
				i++;
			}
		}
		return 1;
	}

}
