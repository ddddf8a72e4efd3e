package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

// Logique de décision de l'ordinateur (IA).
//
// Détail : toutes les fonctions de recherche utilisent ce tableau commun pour
// retourner plusieurs valeurs à la fois (ce qui n'est pas possible autrement
// en Java).
@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
	
	// partie
	private Partie partie;
	// Utilisé pour accumuler une série de cartes à tester
	private static final int serie[] = new int[273];
	// Variable multiple d'échange entre les fonctions de l'IA
	private static final int paramMod[] = new int[9];
	// Position de la carte de la main en cours d'examen
	private static int ancien = 0;
	// Numéro de joueur à utiliser (0 : joueur courant)
	private static int Macintosh = 0;
	// Position du dernier déplacement
	private static int dernierMove = 0;

	// **************************************************************
	// Cherche à reprendre un frime posé sur la table en le remplaçant par une
	// carte de la main, puis à le replacer avec une autre carte de la main
	// dans une suite ou une identique.
	private int essaieVoleFrime() {
		int i, j;
		int pos = 0;
		int ifin = 0;
		int ideb = 0;
		int flg = 0;
		int flgFrime = 0;

		// checkVoleFrime returns the table slot of a frime whose card is in the hand, or 0. Its
		// hand position comes back in paramMod[0].
		j = checkVoleFrime(0, pos);
		pos = paramMod[0];

		if (j != 0) {
			// Other hand cards are scanned, skipping slots holding 73 or 70 and the card already
			// picked at pos.
			for (i = 201; i < 273; i++) {
				if (partie.icones[i] != 73
						&& partie.icones[i] != 70
						&& i != pos) {
					serie[0] = partie.icones[i];
					ideb = 1;
					int flgSuite = cherches(ideb, ifin);
					ideb = paramMod[0];
					ifin = paramMod[1];
					while (ideb != 0) {
						if (flgSuite != 0) {
							// The hand card sits two below the first card of the run, or (next
							// test) two above its last card. The frime would fill the one-rank gap
							// between them.
							if (serie[0] % 14 < 11 && partie.icones[ideb] == serie[0] + 2) {
								flgFrime = 0;
								flg = 1;
							} else
								if (serie[0] % 14 > 4 && partie.icones[ifin] == serie[0] - 2) {
									flgFrime = 1;
									flg = 1;
								} else
									if ((ifin - ideb) > 2) {
										// Only rows of at least four cards are tried here, so
										// three remain after one end card leaves.
										if (serie[0] % 14 < 13 && partie.icones[ifin - 1] == serie[0]) {
											flgFrime = ifin;
											flg = 2;
										} else {
											if (partie.icones[ideb + 1] == serie[0]) {
												flgFrime = ideb;
												flg = 2;
											}
										}
									}
						}
						if (flg > 0) {
							break;
						}
						// An end card of a row of four or more that has the hand card's rank but a
						// different value can make an identique with the hand card and the frime.
						if ((ifin - ideb) > 2) {
							if (serie[0] % 14 == partie.icones[ifin] % 14
									&& serie[0] != partie.icones[ifin]) {
								flgFrime = ifin;
								flg = 2;
							} else
								if (serie[0] % 14 == partie.icones[ideb] % 14
										&& serie[0] != partie.icones[ideb]) {
									flgFrime = ideb;
									flg = 2;
								}
						}
						if (flg > 0) {
							break;
						}
						// cherches puts the next row after ifin into paramMod. A start of 0 ends
						// the scan.
						ifin++;
						ideb = ifin;
						flgSuite = cherches(ideb, ifin);
						ideb = paramMod[0];
						ifin = paramMod[1];
					}
					if (flg > 0) {
						break;
					}
				}
			}
		}

		if (flg == 0) {
			return (0);
		}

		if (flg == 1) {
			// Une suite
			int dest = ifin - ideb + 5;
			int place;
			if (flgFrime != 0) {
				place = partie.icones[ideb];
			} else {
				place = serie[0];
			}
			place = cherchePlace(place, dest, 0, -1);
			// With no room for the whole row, only one end card is moved, in a space of 5.
			if (place == 0) {
				if (flgFrime != 0) {
					ideb = ifin;
					dest = partie.icones[ideb];
				} else {
					ifin = ideb;
					dest = partie.icones[ideb] - 2;
				}
				place = cherchePlace(dest, 5, 0, 0);
			}
			if (flgFrime != 0) {
				dest = place + ifin - ideb + 1;
			} else {
				dest = place + 1;
			}
			// Reprend le frime et le remplace par la carte de la main
			partie.joueur[dest] = partie.joueur[j];
			// joueur[dest] was copied from slot j just above, before j is set to 1 below; swapping
			// these would lose j's state.
			animDeplace(dest, 70, j, 72);
			animDeplace(j, partie.icones[pos], pos, 73);
			partie.joueur[j] = 1;
			for (pos = 201; pos < 273; pos++) {
				if (partie.icones[pos] == serie[0]) {
					if (flgFrime != 0) {
						dest++;
						animDeplace(dest, serie[0], pos, 73);
						partie.joueur[dest] = 1;
					} else {
						animDeplace(place, serie[0], pos, 73);
						partie.joueur[place] = 1;
					}
					break;
				}
			}
			// With the frime placed before the row, the row starts two slots further on, after the
			// hand card and the frime.
			if (flgFrime == 0) {
				place = place + 2;
			}
			// Déplace la suite à côté
			for (pos = ideb; pos <= ifin; pos++) {
				// Each moved card keeps its own joueur state.
				int etat = partie.joueur[pos];
				animDeplace(place, partie.icones[pos], pos, 72);
				partie.joueur[place] = etat;
				place++;
			}
			return (1);
		} else
			if (flg == 2) {
				// Une identique
				int place = verifIden(serie[0], partie.icones[flgFrime], 70);
				// A nonzero verifIden result places by serie[0]. Otherwise the lower of the two
				// cards sets the place, one slot earlier when the card taken is the row's end.
				if (place != 0) {
					place = cherchePlace(serie[0], 5, 1, 0);
				} else {
					if (serie[0] < partie.icones[flgFrime]) {
						place = serie[0];
					} else {
						place = partie.icones[flgFrime];
					}
					if (flgFrime == ifin) {
						place--;
					}

					place = cherchePlace(place, 5, 0, 0);
				}
				int dest;
				int etat;
				// Three slots are filled: the row's end card at place or place+2, the hand card at
				// place+1, and the frime in the slot left over (dest).
				if (flgFrime == ideb) {
					etat = partie.joueur[ideb];
					animDeplace(place, partie.icones[ideb], ideb, 72);
					partie.joueur[place] = etat;
					dest = place + 2;
				} else {
					etat = partie.joueur[ifin];
					animDeplace(place + 2, partie.icones[ifin], ifin, 72);
					partie.joueur[place + 2] = etat;
					dest = place;
				}
				place++;
				for (i = 201; i < 273; i++) {
					if (partie.icones[i] == serie[0]) {
						animDeplace(place, serie[0], i, 73);
						partie.joueur[place] = 1;
						break;
					}
				}
				// Bouge pour prendre le frime à l'adversaire
				partie.joueur[dest] = partie.joueur[j];
				animDeplace(dest, 70, j, 72);
				// pos still holds the hand position from checkVoleFrime here, since the scan above
				// uses i.
				animDeplace(j, partie.icones[pos], pos, 73);
				partie.joueur[j] = 1;
				return (1);
			}
		return (0);
	}

	/**
	 * Cherche sur la table un frime dont la carte qu'il remplace est dans la main.
	 *
	 * @param flg si non nul, ignore une carte unique égale à serie[0] ou serie[1]
	 * @param ipos position de départ retournée si rien n'est trouvé
	 * @return la position du frime sur la table, ou 0 ; paramMod[0] reçoit la
	 * position de la carte dans la main
	 */
	private int checkVoleFrime(int flg, int ipos) {
		int i, j;
		int ifin = 0;
		int ideb = 1;
		int kSuite = 0;
		int flgSuite = 0;

		flgSuite = cherches(ideb, ifin);

		ideb = paramMod[0];
		ifin = paramMod[1];

		while (ideb != 0) {
			for (i = ideb; i <= ifin; i++) {
				if (partie.icones[i] == 70) {
					// In a run, the frime's card is worked out from the first non-frime card and
					// its distance: card 5 at j with the frime at j+2 gives 7.
					if (flgSuite != 0) {
						kSuite = 0;
						for (j = ideb; j <= ifin; j++) {
							if (partie.icones[j] != 70) {
								kSuite = partie.icones[j] + i - j;
							}
							if (kSuite != 0) {
								break;
							}
						}
					} else {
						// 70 % 14 is 0, so a frime slot is skipped when the rank is taken.
						for (j = ideb; j <= ifin; j++) {
							kSuite = partie.icones[j] % 14;
							if (kSuite != 0) {
								break;
							}
						}
						// Steps by 14 past every value of that rank already in the row, while
						// below 56. With 3 and 17 present, the missing value is 31.
						while (kSuite < 56) {
							int flgTrouve = 0;
							for (j = ideb; j <= ifin; j++) {
								if (partie.icones[j] == kSuite) {
									kSuite = kSuite + 14;
									if (kSuite < 56) {
										flgTrouve = 1;
										break;
									}
								}
							}
							if (flgTrouve == 0) {
								break;
							}
						}
					}
					// ipos ends on the last hand slot holding kSuite.
					int ct = 0;
					for (j = 201; j < 273; j++) {
						if (partie.icones[j] == kSuite) {
							ct = ct + 1;
							ipos = j;
						}
					}
					if (ct > 0) {
						// Ignore la carte unique déjà retenue dans serie[0] ou serie[1]
						if (flg != 0 && (kSuite == serie[0] && ct == 1)
								|| flg != 0 && (kSuite == serie[1] && ct == 1)) {
							// A single copy already kept in serie[0] or serie[1] is not offered
							// again. The next table slot is tried instead.
							continue;
						}
						paramMod[0] = ipos;
						return (i);
					}
				}
				kSuite = partie.icones[i];
			}

			ifin++;
			ideb = ifin;
			flgSuite = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}

		// On failure paramMod[0] holds the caller's ipos, or a hand slot found but then skipped.
		paramMod[0] = ipos;
		return (0);
	}

	// *********************************************************
	// Place une carte de la main à côté d'une rangée de la table, en volant
	// la carte qui manque entre les deux.
	//
	// ct : position de la carte dans la main
	// ideb, ifin : début et fin de la rangée
	private int checkProche(int ct, int ideb, int ifin) {
		int i, j, k;
		int ipos;
		int ivaleur;
		int etat;
		int ival1[] = new int[4];

		// This move is used only below intermediate level, and at beginner level only when
		// Macintosh is 0 or less.
		if (!partie.estIntermediaire() && (!partie.estDebutant() || Macintosh <= 0)) {
			ipos = ideb;
			// Hand card 5 before a row starting at 7 needs the 6, and after a row ending at 3 it
			// needs the 4. With the extended rule, a queen end (rank 12) and the same-suit ace in
			// hand need the king (12 + 1).
			ivaleur = partie.icones[ct] + 1;
			if (partie.icones[ct] + 2 != partie.icones[ideb]) {
				ipos = ifin;
				ivaleur = partie.icones[ct] - 1;
				if (partie.icones[ct] - 2 != partie.icones[ifin] || partie.icones[ifin] % 14 == 1) {
					ivaleur = partie.icones[ifin] + 1;
					if (!partie.estRegleEtendue()
							|| partie.icones[ifin] % 14 != 12
							|| (partie.icones[ct] != partie.icones[ifin] - 11)
							) {
						return (0);
					}
				}
			}
			// A value that is a multiple of 14 is not a card.
			if (ivaleur % 14 == 0) {
				return (0);
			}
			// Cherche la carte manquante, la rangée étant masquée
			ival1[1] = ivaleur;
			ival1[2] = 70;
			// The row is negated so volons cannot take the missing card from it. Only entries
			// still negative are restored afterwards.
			for (i = ideb; i <= ifin; i++) {
				partie.icones[i] = -partie.icones[i];
			}
			j = volons(ival1, 1, 1);
			int flgAnime = paramMod[0];
			for (i = ideb; i <= ifin; i++) {
				if (partie.icones[i] < 0) {
					partie.icones[i] = -partie.icones[i];
				}
			}
			if (j == 0) {
				return (0);
			}
			// A negative result from volons means state 1, with -j as the card.
			if (j > 0) {
				etat = 0;
			} else {
				etat = 1;
				j = -j;
			}
			int ok = 0;
			if (ipos == ideb) {
				// Essaie de placer devant la rangée
				k = ideb % 25;
				ok = 0;
				if (k > 2
						&& partie.icones[ideb - 1] == 72
						&& partie.icones[ideb - 2] == 72) {
					if (k > 3) {
						if (partie.icones[ideb - 3] != 72
								&& (partie.icones[ideb - 3] != j - 2
								|| partie.icones[ideb - 4] != j - 3)) {
							ok = 1;
						}
					} else
						if (partie.icones[ct] == partie.icones[ifin]) {
							ifin = ideb + 1;
							ok = 1;
						}

					if (ok == 0) {
						partie.joueur[ideb - 1] = etat;
						animDeplace(ideb - 1, j, flgAnime, 0);
						partie.joueur[ideb - 2] = 1;
						animDeplace(ideb - 2, partie.icones[ct], ct, 73);
						return (1);
					}
				}
				k = cherchePlace(ival1[1] - 1, ifin - ideb + 5, 0, -1);
			} else {
				// Essaie de placer après la rangée
				ok = 0;
				// Column below 14 keeps slots ifin+1 to ifin+4 inside the same row.
				if (ifin % 25 < 14
						&& partie.icones[ifin + 1] == 72
						&& partie.icones[ifin + 2] == 72) {
					if (partie.icones[ifin + 3] != 72) {
						if (partie.icones[ifin + 3] == j + 2
								&& partie.icones[ifin + 4] == j + 3) {
							if (partie.estRegleEtendue()
									&& partie.icones[ideb] % 14 == 1
									&& partie.icones[ideb + 13] == partie.icones[ideb]) {
								for (i = ifin + 3; i < ideb + 13; i++) {
									if (partie.icones[i] == 72) {
										partie.joueur[ifin + 1] = etat;
										animDeplace(ifin + 1, j, flgAnime, 0);
										partie.joueur[ifin + 2] = 1;
										animDeplace(ifin + 2, partie.icones[ct], ct, 73);
										return (1);
									}
								}
								if (i >= ideb + 13) {
									ok = 1;
								}
							}
						} else {
							ok = 1;
						}
					} else
						if (partie.estRegleEtendue() && partie.icones[ideb] % 14 == 1
								&& partie.icones[ifin] % 14 == 12) {
							ok = 1;
						}
					if (ok == 0) {
						partie.joueur[ifin + 1] = etat;
						animDeplace(ifin + 1, j, flgAnime, 0);
						partie.joueur[ifin + 2] = 1;
						animDeplace(ifin + 2, partie.icones[ct], ct, 73);
						return (1);
					}
				}
				k = cherchePlace(partie.icones[ideb], ifin - ideb + 5, 0, -1);
			}
			// From here ipos is only a flag: 1 when adding after the row.
			if (ipos == ifin) {
				ipos = 1;
			} else {
				ipos = 0;
			}
			// Si le move n'est pas possible, cherche un autre endroit pour déplacer
			if (k == 0) {
				if (ifin - ideb > 2) {
					if (ipos != 0) {
						ideb = ifin;
					} else {
						ifin = ideb;
					}
					if (ipos != 0) {
						k = cherchePlace(partie.icones[ifin], 5, 0, 3);
					} else {
						k = cherchePlace(j - 1, 5, 0, 3);
					}
				} else {
					k = find(ifin - ideb + 5, 0);
				}
			}
			// After the row, the missing card goes at k + length and the hand card follows it.
			// Before the row, they take k+1 and k, and the row starts at k+2. For a three-card row
			// with k = 10 placed after, the slots are 13 and 14.
			if (ipos != 0) {
				ipos = k + ifin - ideb + 1;
				partie.joueur[ipos] = etat;
				animDeplace(ipos, j, flgAnime, 0);
				ipos++;
			} else {
				ipos = k + 1;
				partie.joueur[ipos] = etat;
				animDeplace(ipos, j, flgAnime, 0);
				ipos--;
				k += 2;
			}
			partie.joueur[ipos] = 1;
			animDeplace(ipos, partie.icones[ct], ct, 73);
			dernierMove = k - 1;
			animDeplacements(ideb, ifin - ideb + 1, 0, 0);
			return (1);
		}
		return (0);
	}

	// *********************************************************
	/**
	 * Fonction principale de jeu de l'ordinateur
	 *
	 * @return -1 si la main est vide, 1 si un coup a été joué, 0 sinon
	 */
	private int jouer() {
		int i, j, k, l;
		int ct;
		int ok;
		int flg;
		int leFlg;
		int ifin, ideb;
		int ip;
		int flgSuite;
		int flgFrime;
		int retour;

		ifin = 0;
		retour = 0;
		ancien = 0;

		// The hand must first pass check25. The opening is recorded for Macintosh when it is
		// positive, otherwise for the current player.
		if (!partie.estOuvert()) {
			if (check25() == 0) {
				return (0);
			}
			if (Macintosh > 0) {
				partie.ouverte[Macintosh] = 1;
			} else {
				i = partie.getNumeroDuJoueur();
				partie.ouverte[i] = 1;
			}
			retour = 1;
		}

		// Recommence le traitement après chaque changement
		flg = 1;

		while (true) {

			if (flg != 0) {
				flg = 0;
				ip = 201;

				// The non-empty hand slots are copied to serie[201..ip-1]. ip - 201 is the card
				// count.
				for (i = 201; i < 273; i++) {
					if (partie.icones[i] != 73) {
						serie[ip] = partie.icones[i];
						ip++;
					}
				}
				// Toutes les cartes sont jouées : la partie est gagnée
				if (ip == 201) {
					// Every hand slot holds 73, so the hand is empty.
					fini();
					retour = -1;
					break;
				}

				// Trie les cartes de la main
				for (i = 201; i < ip; i++) {
					// Selection sort, ascending.
					k = i;
					l = serie[i];
					for (j = i + 1; j < ip; j++) {
						if (serie[j] < l) {
							k = j;
							l = serie[j];
						}
					}
					serie[k] = serie[i];
					serie[i] = l;
				}
				// Cherche des suites dans la main
				leFlg = 0;
				// Collects the values that follow serie[i] one by one, skipping duplicates:
				// 3,4,4,5 gives 3,4,5 (ct 3).
				for (i = 201; i < ip; i++) {
					ct = 0;
					serie[ct] = serie[i];
					for (j = i + 1; j < ip; j++) {
						if (serie[j] == serie[ct] + 1) {
							ct++;
							serie[ct] = serie[j];
						}
					}
					ct++;
					if (ct == 1) {
						continue;
					}
					if (ct == 2) {
						// Vérifie si l'as peut suivre le roi
						ok = 0;
						// King then ace under the extended rule: 13 - 12 = 1, and the ace in hand
						// makes a third card.
						if (serie[1] % 14 == 13 && partie.estRegleEtendue()) {
							serie[2] = serie[1] - 12;
							for (k = 201; k < ip; k++) {
								if (serie[k] == serie[2]) {
									ok = 1;
								}
							}
						}
						if (ok == 0) {
							if (serie[0] % 14 > 1) {
								flg = voleFrime(-1);
							} else {
								flg = voleFrime(1);
							}
							if (flg != 0) {
								leFlg = 1;
								break;
							}
							flg = vole();
							if (flg != 0) {
								leFlg = 1;
								break;
							}
							continue;
						}
						ct++;
					}
					// Place les ct cartes
					placer(ct);
					flg = 1;
					leFlg = 1;
					break;
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Cherche deux cartes séparées d'un rang
				if (ip >= 203) {
					// At least two cards in hand.
					leFlg = 0;
					for (i = 201; i < ip - 1; i++) {
						// Two cards one rank apart, such as 5 and 7.
						if (serie[i + 1] == serie[i] + 2) {
							if (serie[i] % 14 < 12) {
								serie[0] = serie[i];
								serie[1] = serie[i + 1];
								flg = voleFrime(0);
								if (flg != 0) {
									leFlg = 1;
									break;
								}
								flg = entrevole();
								if (flg != 0) {
									leFlg = 1;
									break;
								}
							}
						}
					}
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Cherche des cartes de même rang
				for (i = 201; i < ip; i++) {
					ct = 0;
					serie[ct] = serie[i];
					for (j = i + 1; j < ip; j++) {
						// Same rank across suits. Duplicates are then squeezed out in place:
						// 3,3,17 becomes 3,17 (ct 2).
						if (serie[j] % 14 == serie[ct] % 14) {
							ct++;
							serie[ct] = serie[j];
						}
					}
					if (ct < 1) {
						continue;
					}
					// Retire les cartes en double
					ct++;
					ok = ct;
					k = 1;
					j = 1;
					while (j < ok) {
						if (serie[j] != serie[j - 1]) {
							serie[k] = serie[j];
							k++;
						} else {
							ct--;
						}
						j++;
					}
					if (ct < 2) {
						continue;
					}
					// Three or more distinct cards are placed. Exactly two try a steal instead.
					if (ct != 2) {
						// Place les ct cartes
						placer(ct);
						flg = 1;
						leFlg = 1;
						break;
					}
					leFlg = 0;
					// Sinon vérifie s'il y a un vole frime
					flg = voleFrime(1);
					if (flg != 0) {
						leFlg = 1;
						break;
					}
					// ou vole une identique
					flg = voleiden();
					if (flg != 0) {
						leFlg = 1;
						break;
					}
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// Essaie de voler un frime
				if (essaieVoleFrime() != 0) {
					flg = 1;
					retour = 1;
					continue;
				}
				// Joue le frime si possible
				flgFrime = joueFrime(ip);
				if (flgFrime < 0) {
					flg = 1;
					retour = 1;
					continue;
				}
				// Voyons si on peut jouer une carte ou rajouter à une rangée
				leFlg = 0;
				for (i = 201; i < 273; i++) {
					if (partie.icones[i] != 73) {
						if (partie.icones[i] != 70 || flgFrime != 0) {
							ideb = 1;
							flgSuite = cherches(ideb, ifin);
							ideb = paramMod[0];
							ifin = paramMod[1];
							while (ideb != 0) {
								// ancien is set only while deplace and checkProche run, and is
								// reset to 0 after.
								ancien = i;
								ok = deplace(ifin);
								if (ok == 0) {
									ok = deplace(ideb);
								}
								// Inside a run the search starts at ideb+2 and stops before ifin.
								if (ok == 0 && flgSuite != 0) {
									// Cherche dans la suite la même carte ou un frime
									for (ok = ideb + 2; ok < ifin && partie.icones[ok] != partie.icones[i]
											&& partie.icones[ok] != 70; ok++) {
									}
									if (ok < ifin) {
										ok = deplace(ok);
									} else {
										ok = 0;
									}
									if (ok == 0) {
										ok = checkProche(i, ideb, ifin);
									}
								}
								ancien = 0;
								if (ok != 0) {
									flg = 1;
								}
								if (ok != 0) {
									leFlg = 1;
									break;
								}
								ifin++;
								ideb = ifin;
								flgSuite = cherches(ideb, ifin);
								ideb = paramMod[0];
								ifin = paramMod[1];
							}
							if (leFlg == 1) {
								break;
							}
						}
					}
				}
				if (leFlg == 1) {
					retour = 1;
					continue;
				}
				// These steals are skipped at beginner level when Macintosh is nonzero.
				if (!partie.estDebutant() || Macintosh == 0) {
					leFlg = 0;
					for (i = 201; i < 273; i++) {
						if (partie.icones[i] != 73) {
							flg = reorgIden(partie.icones[i]);
							if (flg != 0) {
								leFlg = 1;
								break;
							}
						}
					}
					if (leFlg == 1) {
						retour = 1;
						continue;
					}
					leFlg = 0;
					for (i = 201; i < 273; i++) {
						if (partie.icones[i] != 73) {
							// Vole une cons ou une iden
							flg = vole2iden(i);
							if (flg == 0) {
								flg = vole2cons(i);
							}
							if (flg != 0) {
								leFlg = 1;
								break;
							}
						}
					}
					if (leFlg == 1) {
						retour = 1;
						continue;
					}
					leFlg = 0;
					for (i = 201; i < 273; i++) {
						if (partie.icones[i] != 73) {
							flg = vole2idenSuite3(i);
							if (flg != 0) {
								leFlg = 1;
								break;
							}
						}
					}
					if (leFlg == 1) {
						retour = 1;
						continue;
					}
				}
				// A zero flg ends the loop at the next pass, and a nonzero one rebuilds the hand
				// and tries again.
				flg = joueFrimeFin();
				if (flg != 0) {
					retour = 1;
				}
				continue;
			}
			// espace runs only when at least one move was made.
			if (retour != 0) {
				espace();
			}
			break;
		}

		return (retour);
	}
}
