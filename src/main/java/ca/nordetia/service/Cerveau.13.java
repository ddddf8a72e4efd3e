package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

	private static int Macintosh = 0;
	private static int dernierMove = 0;
	private static final int[] serie = new int[273];
	private static final int[] paramMod = new int[9];
	private Partie partie;

	/**
	 * Essaye de deplacer la plus petite des deux series consecutives
	 * de la proposition pour liberer la place.
	 *
	 * @return 1 si un deplacement est anime, 0 sinon
	 */
	private int checkDeplace(final int[] proposee, final int nombre,
							 final int decAdam) {
		int ifin = 0;
		int idebut = decAdam;
		paramMod[0] = decAdam;
		int ideb1 = proposee[idebut];
		int j = proposee[idebut + 1];
		int k = proposee[idebut + 2];
		int identique = verifIden(partie.icones[ideb1], partie.icones[j], partie.icones[k]);
		paramMod[1] = identique;

		// decouper la proposition en series consecutives
		for (j = 1; j < nombre; j++) {
			idebut++;
			ifin = proposee[idebut];
			if (ifin != ideb1 + j) {
				ifin = proposee[idebut - 1];
				break;
			}
		}
		int ifin1 = ifin;
		int ideb = proposee[idebut];
		ifin = ideb;
		j++;
		k = ideb;
		for (; j < nombre; j++) {
			idebut++;
			ifin = proposee[idebut];
			if (ifin != ++k) {
				ifin = proposee[idebut - 1];
				break;
			}
		}

		int i;
		// A third run remains, so nothing is moved and 0 is returned.
		if (j < nombre) {
			// on ne peut pas tout déplacer
			i = 0;
		} else { // tout déplacer
			// j becomes the length of the second run and k the length of the first. With
			// 5,6,7,10,11 this gives j=2 and k=3, so k>j and the shorter second run is the one
			// moved.
			j = ifin - ideb + 1;
			k = nombre - j;
			if (k > j) {
				// déplacer la seconde combinaison
				int ideb2 = ideb;
				int ifin2 = ifin;
				ideb = ifin1 + 1;

				if (identique != 0) {
					if ((ideb % 25 != 0)
							&& (partie.icones[ideb] == 72)
							&& (partie.icones[ideb + 1] == 72)) {
						dernierMove = ideb - 1;
						animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
						paramMod[0] = decAdam + nombre;
						i = 1;
					} else {
						ideb = ideb1 - 1;
						if ((ideb % 25 != 0)
								&& (partie.icones[ideb] == 72)
								&& (partie.icones[ideb - 1] == 72)) {
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							i = 1;
						} else {
							i = 0;
						}
					}
				} else {
					// est-ce qu'un emplacement vide existe pour tout
					// déplacer
					int i1 = 0;
					// Counts up to j+1 cells equal to 72 right after the first run, stopping at a
					// column that is a multiple of 25.
					while ((i1 <= j)
							&& ((ideb + i1) % 25 != 0)
							&& (partie.icones[ideb + i1] == 72)) {
						i1++;
					}

					if (i1 > j) { // on a un emplacement vide a droite
						int finDepl = ideb + j - 1;
						dernierMove = ideb - 1;
						animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
						paramMod[0] = decAdam + nombre;
						i = 1;
					} else {
						if (i1 == j) {
							if ((ideb + j) % 25 == 0) {
								int finDepl = ideb + j - 1;
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
							if (((ideb + j) % 25 > 0)
									&& (partie.icones[ideb + j] == partie.icones[ideb - 1] + j + 1)
									&& (partie.icones[ideb + j + 1] == partie.icones[ideb - 1] + j + 2)) {
								// est-ce que les cartes vont glisser sur un 2 ou un 3
								// pour aller a un sixte
								if (partie.estRegleEtendue()
										&& partie.icones[ideb1] % 14 == 1
										&& partie.icones[ideb1 + 13] == partie.icones[ideb1]) {
									for (i1 = ideb + j; i1 < ideb1 + 13; i1++) {
										if (partie.icones[i1] == 72) {
											int finDepl = ideb + j - 1;
											dernierMove = ideb - 1;
											animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
											paramMod[0] = decAdam + nombre;
											return 1;
										}
									}
									if (i1 >= ideb1 + 13) { // pas de place pour un sixte
										return 0;
									}
								}
								// glisser normalement
								int finDepl = ideb + j - 1;
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
						}
						if ((ideb + i1) % 25 == 0) {
							i = 0;
						} else if ((ideb + i1) == ideb2) {
							int finDepl = ideb + j - 1;
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							i = 1;
						} else {
							i = 0;
						}
					}
				}
			} else {
				// déplacer la premiere combinaison
				int ideb2 = ideb1;
				int ifin2 = ifin1;
				if (identique != 0) {
					int i1 = ideb - 1;
					ideb = ifin + 1;

					if ((ideb % 25 != 0)
							&& (partie.icones[ideb] == 72)
							&& (partie.icones[ideb + 1] == 72)) {
						dernierMove = ideb - 1;
						animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
						paramMod[0] = decAdam + nombre;
						i = 1;
					} else {
						ideb = i1;
						if ((ideb % 25 != 0)
								&& (partie.icones[ideb] == 72)
								&& (partie.icones[ideb - 1] == 72)) {
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							i = 1;
						} else {
							i = 0;
						}
					}
				} else {
					// est-ce qu'un emplacement vide existe pour tout
					// déplacer à gauche
					if (ideb % 25 > k) {
						idebut = ideb;
						int i1;
						for (i1 = 0; i1 <= k; i1++) {
							ideb--;
							if (partie.icones[ideb] != 72) {
								break;
							}
						}

						if (i1 > k) {
							ideb++;
							int finDepl = ideb + k - 1;
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							return 1;
						}
						if (i1 == k) {
							if (ideb % 25 == 0) {
								// on bute sur le joueur
								ideb++;
								int finDepl = ideb + k - 1;
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
							if ((partie.icones[ideb] == partie.icones[ideb1] - 1)
									&& (partie.icones[ideb - 1] == partie.icones[ideb1] - 2)) {
								// On doit essayer de déborder les joueurs sans
								// rompre les combinaisons
								ideb++;
								int finDepl = ideb + k - 1;
								dernierMove = ideb - 1;
								animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
								paramMod[0] = decAdam + nombre;
								return 1;
							}
						}
						if (ideb == ifin2) {
							// Rebuilds the landing start from the saved idebut and the first run's
							// bounds.
							ideb = idebut - ifin2 + ideb2 - 2 + 1;
							int finDepl = ideb + k - 1;
							dernierMove = ideb - 1;
							animDeplacements(ideb2, ifin2 - ideb2 + 1, 0, 0);
							paramMod[0] = decAdam + nombre;
							return 1;
						}
						return 0;
					}
					i = 0;
				}
			}
		}

		return i;
	}

	private int vole() {
		int ok, prop, flgAnime;
		boolean slide = false;
		final int[] ival = new int[4];
		ival[1] = serie[0] - 1;
		ival[2] = serie[1] + 1;
		ival[3] = 70;
		// At rank 13 the upper neighbour wraps to the suit's start under extended rules (27 gives
		// 15). Otherwise 999 blocks the second vole1des3iden attempt.
		if ((serie[1] % 14) == 13) {
			if (partie.estRegleEtendue()) {
				ival[2] = serie[1] - 13 + 1;
			} else {
				ival[2] = 999;
			}
		}

		ok = volons(ival, 2, 1);
		// paramMod[0] is overwritten by every helper call, so it is captured right after each one.
		flgAnime = paramMod[0];

		if (ok != 0) {
			slide = true;
		}

		if (!slide) {
			// Intermediate players, and beginners when Macintosh>0, only get the first attempt.
			if (partie.estIntermediaire() || (Macintosh > 0 && partie.estDebutant())) {
				return 0;
			}

			ok = vole1des3iden(ival[1]);
			flgAnime = paramMod[0];
			if (ok != 0) {
				slide = true;
			}

			if (!slide) {
				if (ival[2] == 999) {
					return 0;
				}
				ok = vole1des3iden(ival[2]);
				flgAnime = paramMod[0];
				if (ok != 0) {
					slide = true;
				}
			}
		}

		if (slide) {
			prop = 0;
			// A negative result sets prop; the sign is then reused to pass direction to
			// reorganise.
			if (ok < 0) {
				ok = -ok;
				prop = 1;
			}
			if (ok == ival[1]) {
				ok = -ok;
			} else if (ok == 70) {
				if (serie[0] % 14 == 12) {
					ok = -ok;
				}
			}
			reorganise(ok, prop, flgAnime);
		}

		return slide ? 1 : 0;
	}

	/**
	 * Optimise l'ordre du jeu
	 */
	private void ordreJeu() {

		int i, j, k, n;
		boolean slide;
		final int[] dumy1 = new int[201];
		final int[] dumy2 = new int[201];
		// Groups are 1-based, so at most 39 fit.
		final int[] deb = new int[40];
		final int[] valeurs = new int[40];
		final int[] fin = new int[40];

		/* decoupe */
		int ideb = 1;
		int ifin = 0;
		// cherches returns whether a group is a suite and writes its bounds into paramMod[0] and
		// paramMod[1]. A start of 0 ends the scan.
		int uneSuite = cherches(ideb, ifin);
		ideb = paramMod[0];
		ifin = paramMod[1];
		if (ideb < 1) {
			return;
		}
		k = 0;
		while (ideb != 0) {
			k++;
			deb[k] = ideb;
			fin[k] = ifin;
			j = partie.icones[ideb];
			if (j < 0) {
				j = -j;
			}
			// Leading 70 cells lower a suite's value by one each, so 70,70,30 sorts as 28.
			if (j == 70) {
				j = partie.icones[ideb + 1];
				if (j < 0) {
					j = -j;
				}
				if (j == 70) {
					j = partie.icones[ideb + 2];
					if (j < 0) {
						j = -j;
					}
					if (uneSuite != 0) {
						j--;
					}
				}
				if (uneSuite != 0) {
					j--;
				}

			}
			// Adding 100 sorts every non-suite group after all suites, keyed on its rank modulo
			// 14.
			if (uneSuite == 0) {
				j = j % 14 + 100;
			}
			valeurs[k] = j;
			ifin++;
			ideb = ifin;
			uneSuite = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		} // while

		if (k < 1) {
			return;
		}

		/** TRI valeurs, deb, fin selon valeurs **/
		int min;
		// Selection sort on valeurs that swaps deb and fin in step so each group keeps its bounds.
		n = k;
		for (i = 1; i < n; i++) {
			min = valeurs[i];
			k = i;
			for (j = i + 1; j <= n; j++) {
				if (valeurs[j] < min) {
					k = j;
					min = valeurs[j];

				}

			}
			valeurs[k] = valeurs[i];
			valeurs[i] = min;
			j = deb[k];
			deb[k] = deb[i];
			deb[i] = j;
			j = fin[k];
			fin[k] = fin[i];
			fin[i] = j;

		} // i

		// dumy1 starts all 72 and dumy2 all 0, and only cells 1..200 are copied back.
		for (i = 0; i < 201; i++) {
			dumy1[i] = 72;
			dumy2[i] = 0;

		}
		/*** empile les suites ***/

		for (i = 1; i <= n; i++) {
			if (valeurs[i] >= 100) {
				i--;
				break;
			}
			j = valeurs[i] / 14;
			// Each suit gets two 25-cell rows. Value 30 gives suit 2 and rank 2, so cell 102, or
			// 127 if that one is taken.
			k = valeurs[i] % 14 + j * 25 * 2;
			if (dumy1[k] != 72) {
				k += 25;
				if (dumy1[k] != 72) {
					slide = true;
					while (slide) {
						if (dumy1[k] == 72) {
							slide = false;
						}
						if (dumy1[k - 25] == 72) {
							k -= 25;
							slide = false;
						}

						k++;
					} // while
				} // if(dumy)

			} // if(dumy)
			// Leaves one cell gap when the previous cell is filled and this group does not
			// continue it.
			if ((dumy1[k - 1] != 72)
			&& (partie.icones[deb[i]] != dumy1[k - 1] + 1)) {
				k++;
			}
			for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
				dumy2[k] = partie.joueur[ideb];
				dumy1[k++] = partie.icones[ideb];

			}
		} // i

		/*** empile les remplacements ***/
		slide = false;
		// After the break, i points at the last suite, so this moves to the first non-suite group.
		i++;
		ideb = i;
		if (valeurs[ideb] > 107) {
			slide = true;
			i--;
		}
		if (!slide) {
			j = 21;
			for (i = ideb; i <= n; i++) {
				// Values 101..107 start at column 21 of row value-101, so 103 lands at 71.
				k = (valeurs[i] - 101) * 25 + 21;
				if ((j < k) && (k < 201)) {
					j = k;

				}
				k = j;
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				} // for(ideb

				j += 25;
				if (j > 201) {
					break;
				}
				if (i < n) {
					if (valeurs[i + 1] >= 108) {
						break;
					}

				}

			} // for(i
		}

		ideb = i + 1;

		if (ideb > n) {
			for (i = 1; i < 201; i++) {
				partie.icones[i] = dumy1[i];
				partie.joueur[i] = dumy2[i];

			}
			return;
		}
		/*** empile les nok ***/

		j = 16;
		for (i = ideb; i <= n; i++) {
			// Values from 108 start at column 16 of row value-108.
			k = (valeurs[i] - 108) * 25 + 16;
			if ((j < k) && (k < 201)) {
				j = k;

			}

			slide = false;
			while (j < 201) {
				k = j;
				if (dumy1[k - 1] != 72) {
					k++;
				}
				// The cell just past the group must also be free.
				ifin = k + (fin[i] - deb[i] + 1);

				if (dumy1[ifin] == 72) {
					slide = false;
					break;
				}
				j += 25;
				if (j > 201) {
					slide = true;
					break;

				}

			} // while

			if (!slide) {
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				} // for(ideb
				j += 25;
				if (j >= 201) {
					i++;
					break;
				}

			} // if(!slide

		} // for(i

		ideb = i;
		if (ideb > n) {
			for (i = 1; i < 201; i++) {
				partie.icones[i] = dumy1[i];
				partie.joueur[i] = dumy2[i];

			}
			return;
		}

		j = 10;

		for (i = ideb; i <= n; i++) {
			slide = false;
			while (j < 201) {
				k = j;
				if (dumy1[k - 1] != 72) {
					k++;
				}
				ifin = k + (fin[i] - deb[i] + 1);

				// Needs a free cell before the spot and three free cells at it.
				if (dumy1[k - 1] == 72) {
					if ((dumy1[k] == 72) && (dumy1[k + 1] == 72)
							&& (dumy1[k + 2] == 72)) {
						if (dumy1[k] == 72) {
							if (dumy1[ifin] == 72) {
								slide = false;
								break;
							}
						}
					}

				}
				j += 25;
				if (j > 201) {
					slide = true;
					break;
				}

			} // while

			if (!slide) {
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				}
				j += 25;
				if (j >= 201) {
					i++;
					break;
				}

			} // if(!slide

		} // for(i

		ideb = i;
		if (ideb > n) {
			for (i = 1; i < 201; i++) {
				partie.icones[i] = dumy1[i];
				partie.joueur[i] = dumy2[i];

			}
			return;
		}

		j = 1;
		for (i = ideb; i <= n; i++) {
			slide = false;
			while (j < 201) {
				k = j;
				if (dumy1[k - 1] != 72) {
					k++;
				}
				ifin = k + (fin[i] - deb[i] + 1);
				if ((dumy1[k] == 72) && (dumy1[k + 1] == 72)
						&& (dumy1[k + 2] == 72)) {
					if (dumy1[k] == 72) {
						if (dumy1[ifin] == 72) {
							slide = false;
							break;
						}
					}

				}
				j += 25;
				if (j > 201) {
					slide = true;
					break;
				}

			} // while

			if (!slide) {
				for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
					dumy2[k] = partie.joueur[ideb];
					dumy1[k++] = partie.icones[ideb];

				}
				j += 25;
				if (j >= 201) {
					i++;
					break;
				}

			} // if(!slide

		} // for(i

		ideb = i;

		if (ideb <= n) { // empile le reste
			j = 1;
			for (i = ideb; i <= n; i++) {
				ifin = fin[i] - deb[i] + 2 + 1;

				slide = false;
				while (j < 201) {
					for (k = 0; k < ifin; k++) {
						if (dumy1[k + j] != 72) {
							++j;
							// On reaching column 19 the scan jumps 5 cells ahead.
							if (j % 25 == 19) {
								j += 5;
							}

						} else {
							slide = true;
							break;
						}
					} // for(k=0

					if (slide) {
						break;
					}

				} // while(

				// A group that finds no room is not copied into dumy1.
				if (j < 201) { // place dans cette petite case
					++j;
					k = j;
					for (ideb = deb[i]; ideb <= fin[i]; ideb++) {
						dumy2[k] = partie.joueur[ideb];
						dumy1[k++] = partie.icones[ideb];

					}

				}

			} // for(i=ideb

		}

		for (i = 1; i < 201; i++) {
			partie.icones[i] = dumy1[i];
			partie.joueur[i] = dumy2[i];
		}

	}

	/**
	 * Organise le jeu a un format standard
	 */
	private void ordre() {
		int i, j, k, min, ip, i1;

		/** prendre le tableau du jeu **/
		ip = 201;
		// Gathers absolute values of cells 201..272 that are not 73 into serie[201..ip-1]. After
		// this, 73 marks a free slot.
		for (i = 201; i < 273; i++) {
			if (partie.icones[i] != 73) {
				if (partie.icones[i] < 0) {
					partie.icones[i] = -partie.icones[i];
				}
				serie[ip++] = partie.icones[i];
			}
		}

		/**  trier **/
		if (ip > 201) {
			for (i = 201; i < ip; i++) {
				min = serie[i];
				k = i;
				for (j = i + 1; j < ip; j++) {
					if (serie[j] < min) {
						k = j;
						min = serie[j];

					}

				}
				serie[k] = serie[i];
				serie[i] = min;
			}

			/** remettre **/
			for (i = 201; i < 273; i++) {
				partie.icones[i] = 73;
			}

			k = serie[201] / 14;
			// Row base for value/14; value 30 gives base 236 and slot 238.
			min = k * 18 + 200;
			for (j = 201; j < ip; j++) {
				i = serie[j] / 14;

				if (i != k) {
					k = i;
					// From value/14 above 4 on, everything is packed from 272 downward.
					if (k > 4) {
						i1 = 272;
						for (j = 201; j < ip; j++) {
							if (serie[j] != 0) {
								while (partie.icones[i1] != 73) {
									i1--;
								}
								partie.icones[i1--] = serie[j];
							}
						}
						return;
					}
					min = k * 18 + 200;
				}
				i1 = serie[j] % 14;

				if (partie.icones[i1 + min] != 73) {
					// On a clash the value takes the first free slot from base+14 on.
					for (i1 = min + 14; i1 < 273; i1++) {
						if (partie.icones[i1] == 73) {
							partie.icones[i1] = serie[j];
							break;
						}
					}

					if (i1 >= 273) { // le rang était totalement complet
						i1 = 272;
						for (j = 201; j < ip; j++) {
							if (serie[j] != 0) {
								while (partie.icones[i1] != 73) {
									i1--;
								}
								partie.icones[i1--] = serie[j];
							}
						}
						return;
					}

				} else {
					partie.icones[i1 + min] = serie[j];
				}
				// Zero marks an entry as placed so the fallback packing skips it.
				serie[j] = 0;

			}
		}

		// placer le reste depuis la fin
		i1 = 272;
		for (j = 201; j < ip; j++) {
			if (serie[j] != 0) {
				while (partie.icones[i1] != 73) {
					i1--;
				}
				partie.icones[i1--] = serie[j];
			}
		}
	}
}
