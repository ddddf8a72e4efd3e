package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.graphics.Point;
import android.graphics.Rect;

import ca.nordetia.Constantes;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service  {
	
	private static int pasDessin = 0;		// flag au dessin
	private static int lastMessage = 0;
	private static int messNo;
	private static int ancien = 0;
	private static int controlClick = 0;
	private static int jeuInvalide = 0;

	private final int iviewImage[];
	
	private Partie partie;
	private final Rect itemRect[] = new Rect[301];
	private int informations;
	
	private int carteClique;

	private static int Macintosh = 0; 
	private int pasAnimation;
	private static int dernierMove = 0;
	
	private final static int serie[] = new int[273];
	private final static int paramMod[] = new int[9];
	
	private class miseAjour extends TimerTask {
	    public void run() {
	    	updateRomi();
	    }
	}
	
	private void touchesEnded(Point location) {
		int i1, i2, plusx, plusy, premierY, premierX;
		if (partie == null) return;
		if (informations == 3) return;

		if (partie.commence < 0) {
			// commence is negative here, so -3..-1 map to codes 1..3 for termineClick.
			jeuInvalide = partie.commence + 4;
			informations = 0;
			termineClick();
			return;
		}

		if (carteClique != 0) {
			int ok = partie.icones[carteClique]; 
			// Any pending selection cancels the alternate click mode.
			if (controlClick != 0 && ancien != 0) controlClick = 0;
			
			// Before opening, only cards with owner 1 may leave the board.
			if (!partie.estOuvert() && carteClique < 201 && partie.joueur[carteClique] != 1) {
				afficherMessage(5);
				joueSon(Constantes.Son.ERREURSON);
				premierY = itemRect[carteClique].left;
				premierX = itemRect[carteClique].top;
				deplacerImage(112, premierX, premierY);
				if (ok < 0) ok = -ok; 
				// Value 70 shares the image slot of 14; images are indexed value+164.
				if (ok == 70) ok = 14;
				iviewImage[ok + 164] = 0;
				enleveImage(ok + 164);
				enleveImage(112);
				iviewImage[112] = 0;
				carteClique = 0;
				return;
			}

			if (carteClique < 201) {
				// Cells temporarily marked -1 return to owner 0 before the drop.
				for (i2 = 1; i2 < 201; i2++) {
					if (partie.joueur[i2] == -1)
						partie.joueur[i2] = 0;
				}
			}
			
			if (controlClick == 0) {
				ok = partie.icones[carteClique];
				if (ok < 0) ok = -ok; 
				if (ok == 70) ok = 14;
				
				executeRect(carteClique, 0);
				
				i1 = localiseElement(location);
				
				if (ok < 56) {
					iviewImage[ok + 164] = 0;
					enleveImage(ok + 164);
				}
				if ((i1 > 0) && (i1 < 273)) {
					// Drawing and animation stay off while the target is resolved, and are
					// restored right after.
					pasAnimation = 1;
					pasDessin = 1;
					
					int iRectangle = executeRect(i1, 1);
					
					pasAnimation = 0;
					pasDessin = 0;

					if (ancien == carteClique) {
						if (partie.icones[carteClique] < 0){
							partie.icones[carteClique] = -partie.icones[carteClique];
						}

						afficherMessage(0);
						ancien = 0;
						lastMessage = 0;
						enleveImage(112);
						iviewImage[112] = 0;
					} else {
						if (lastMessage == 36) {
							afficherMessage(lastMessage);
							lastMessage = 0;
							joueSon(Constantes.Son.ERREURSON);
						} else if (lastMessage != 5) {
							selectLaVue(ok, carteClique, i1);
							if (i1 < 201) 
								dernierMove = iRectangle;
							// Each refresh gets its own Timer and runs updateRomi 100 ms later,
							// off this thread.
							Timer timer = new Timer();
							timer.schedule(new miseAjour(), 100);
						}
					}
				} else {
					if (lastMessage > 0) {
						afficherMessage(lastMessage);
						lastMessage = 0;
					}
					joueSon(Constantes.Son.ERREURSON);
				}

				carteClique = 0;
			} else {
				ok = partie.icones[carteClique];
				if (ok < 0) ok = -ok; 
				if (ok == 70) ok = 14;
				// Values above 55 have no drag image and skip removal and animation.
				if (ok > 55) ok = 0; 
				if (ok > 0) {
					iviewImage[ok + 164] = 0;
					enleveImage(ok + 164);
				}
				pasDessin = 1;
				executeRect(carteClique, 0);
				pasDessin = 0;
				if (ok > 0) {
					joueSon(Constantes.Son.PRENDRE);
			    	int dernier = dernierMove;
					int noCarte = trouveUneVue(ok, carteClique);
					iviewImage[noCarte] = dernier;
					enleveImage(112);
					iviewImage[112] = 0;
					premierY = itemRect[dernier].left;
					premierX = itemRect[dernier].top;
					plusx = itemRect[carteClique].top;
					plusy = itemRect[carteClique].left;
					// Animation length scales with drag distance as a fraction of screen width,
					// clamped to 0.3–1.0. For example, 540 px on a 1080 px screen gives 0.5, so
					// 500/rapide ms.
					float del = (float) Math.sqrt(Math.pow(location.x - premierX, 2) + Math.pow(location.y - premierY, 2)) / Constantes.screenWidth;
					if (del > 1.0f) del = 1.0f;
					if (del < 0.3f) del = 0.3f;
					dernier = (int) ((1000 * del) / Constantes.rapide);
					deplacerImage(noCarte, plusx, plusy, premierX, premierY, dernier, 0);
					carteClique = 0;
				}
			}
			
			int numeroJoueur = partie.getNumeroDuJoueur();
			
			// Saved hand copies sit at 201+offset. Player 0, and any non-multiplayer game, uses
			// offset 288; other players use number*72.
			if (numeroJoueur == 0)
				i2 = 288;
			else if (partie.estMultiJoueurs())
				i2 = numeroJoueur * 72;
			else
				i2 = 288;
				
			int ii = 0;
			int ij = 0;
			for (i1 = 201; i1 < 273; i1++ ) {
				if (partie.icones[i1] != 73) ii++;
				if (partie.icones[i1 + i2] != 73) ij++;
			}
		
			// A differing count of non-empty slots between the live hand and its saved copy means
			// cards were laid this turn, so the hourglass is shown instead of the draw icon.
			if (ii != ij)
				afficherPige(Constantes.Pige.SABLIER, -1);
			else
				afficherPige(Constantes.Pige.PIGE, -1);
			
			int c = 0;
			for (i1 = 201; i1 < 273; i1++ )
				if (partie.icones[i1] != 73)	c++;			
			// An empty hand ends the game only if verifie accepts every run on the board.
			if (c == 0) {
				if (verifie() != 0) {
					afficherPige(Constantes.Pige.PIGE, -1);
					fini();
					afficherMessage(19);
					return;
				} else {
					verifie();
				}
			} 
				
			if (lastMessage > 0) {
				afficherMessage(lastMessage);
				lastMessage = 0;
			}

		} else { // Pas de carte
			i1 = localiseElement(location);
			if (i1 != 279 && i1 != 0 && informations == 0 && i1 > 0
					&& i1 < 273) {
				
				if (ancien == 0)
					return;
				int ok = partie.icones[ancien];
				
				// A board card the player does not own cannot go into the hand.
				if ((i1 > 201) && (ancien < 201)
						&& (partie.joueur[ancien] <= 0)) {
					afficherMessage(0);
					ancien = 0;
					Timer timer = new Timer();
					timer.schedule(new miseAjour(), 100);
					beep();
				} else {
					
					selectLaVue(ok, ancien, i1);
				
					pasDessin = 1;
					executeRect(i1, 0);
					pasDessin = 0;
					if (i1 < 201) 
						dernierMove = i1;
					afficherMessage(0);
				}
			}
		}
	}

	private void termineClick() {
		String strRes;
		
		if (jeuInvalide == 0) return;

		if (jeuInvalide == 1) {
			
			if (partie.estMultiJoueurs()) {
				afficherSuivantFin();
			}
			strRes = getRomiString(41);
			afficherDialog(strRes, 43, -1, Constantes.Dialog.VIDE);
			nouveau();
			return;
		}
		
		if (jeuInvalide == 2 || jeuInvalide == 3) { 
			int j, i, k;
			j = partie.getNumeroDuJoueur();
			// Macintosh's turn is skipped by moving to the next player.
			if (j == Macintosh) {
				partie.tourAqui++;
				j = partie.getNumeroDuJoueur();
			}

			dessineMac();

			// The saved hand is restored into the live hand slots 201..272.
			if (j != 0) k = j * 72; else k = 288;
			for (i = 201; i < 273; i++)
				partie.icones[i] = partie.icones[i + k];
			updateRomi();
			afficherMessage(19);
			
			doStats();
			partie.tourAqui++;
			return;
		}
		
		if (jeuInvalide == 5) { 
			strRes = getRomiString(61) + "\n\n" + getRomiString(62);
			afficherDialog(strRes, 63, 64, Constantes.Dialog.RESTORE);
			informations = 0;
			return;
		}

		if (jeuInvalide == 6) { 
			String format = getRomiString(46);
			strRes = String.format(format, messNo);
		} else if (jeuInvalide == 7) { 
			String format = getRomiString(47);
			strRes = String.format(format, messNo);
		} else if (jeuInvalide == 8) { 
			String format = getRomiString(48);
			strRes = String.format(format, partie.getOuverture()) + "\n\n" + getRomiString(49);
			afficherDialog(strRes, 39, 40, Constantes.Dialog.RESTORE);
			informations = 0;
			return;
		} else if (jeuInvalide == 9) { 
			String format = getRomiString(38);
			strRes = String.format(format, messNo);
		} else {
			String format = getRomiString(32);
			strRes = String.format(format, jeuInvalide, messNo);
			// Code 127 also starts a new game after showing the message.
			if (jeuInvalide == 127) {
				nouveau();
				updateRomi();
			}
		}
		afficherDialog(strRes, 43, -1, Constantes.Dialog.VIDE);
	}
	
	/*
	 * Selectionne une carte, ou depose a la position numero la carte ou la
	 * serie selectionnee auparavant (ancien).
	 */
	private void script2(int numero) {
		int n, almost, i, j, k, flg;

		if (ancien < 0) {
			j = -ancien;
			
			i = 0;
			k = 201;
			if (j >= 201)
				k = 273;
			flg = 1;
			almost = 1;

			// The series is the consecutive negative (selected) cells from -ancien, stopping at
			// the end of its area (board below 201, hand below 273).
			while ((j + i < k) && (partie.icones[j + i] < 0)) {
				// The whole series must fit before 273, or nothing moves.
				if (numero + i >= 273) {
					beep();
					return;
				}
				if ((partie.icones[numero + i] <= 0)
						|| (partie.icones[numero + i] == 73)) {
					if (j < 201) {
						if (partie.joueur[j + i] == 0) {
							flg = 0;
						}
					}
					serie[i] = -partie.icones[j + i];
					i++;
				} else {
					almost = 0;
					break;

				}
			}

			if (almost == 0) {
				beep();
				return;
			} 
			
			// A board card with owner 0 cannot be moved; the series is unselected and the move
			// refused.
			if (flg == 0) {
				beep();
				afficherMessage(4);

				while (partie.icones[j] < 0) {
					InvertIcon(j);
					j++;
				}
				ancien = 0;
				return;
			}

			n = i;
			k = 72;
			if (j >= 201) {
				k = 73;
			}
			// Sources are cleared before targets are drawn, so overlapping ranges still end with
			// the series at the target.
			for (i = 0; i < n; i++) {
				dessine(j + i, k);
			}
			for (i = 0; i < n; i++) {
				dessine(numero + i, serie[i]);
			}
			efface(0);
			afficherMessage(3);
			joueSon(Constantes.Son.DEPOSER);
			ancien = 0;
			return;
		}

		if (ancien == 0) {
			if (partie.icones[numero] == 73) {
				ancien = 0;
				beep();
				return;
			}
			ancien = numero;
			InvertIcon(numero);
			return;
		}

		if (numero == ancien) {
			InvertIcon(numero);
			afficherMessage(3);
		} else {
			if (ancien < 201) {
				if (partie.joueur[ancien] <= 0) {
					beep();
					afficherMessage(5);
					InvertIcon(ancien);
					ancien = 0;
					return;
				}
			}
		}
		
		// A card drops only onto an empty hand slot (73). Its old cell gets 72 on the board or 73
		// in the hand.
		if (partie.icones[numero] == 73) {
			j = partie.icones[ancien];
			
			k = 72;
			if (ancien >= 201) {
				k = 73;
			}
			i = -j;

			dessine(ancien, k);
			dessine(numero, i);
			efface(0);
			
			afficherMessage(3);
			joueSon(Constantes.Son.DEPOSER);
			ancien = 0;
		} else {
			beep();
		}
		
	}
	
	private int verifie() {
		int i, debut, j, fin, ii, flg, nombrePresent;
		flg = 1;
		nombrePresent = 0;

		debut = 1;
		fin = 0;
		cherches(debut, fin);
		debut = paramMod[0];
		fin = paramMod[1];

		// cherches puts the next run's bounds in paramMod[0..1]; a zero start ends the scan.
		while (debut != 0) {
			j = 0;
			for (i = debut; i <= fin; i++) {
				if (partie.icones[i] < 0)
					serie[j++] = -partie.icones[i];
				else
					serie[j++] = partie.icones[i];
				nombrePresent = j;
			}
			ii = checkv(serie, nombrePresent);
			if (ii < 0) {
				// A negative checkv result is a 1-based offset of the offending card, so -3
				// inverts debut+2.
				i = (debut - ii) - 1;
				InvertIcon(i);
				flg = 0;
			} else if (ii < 3) {
				for (i = 0; i < ii; i++)
					InvertIcon(debut + i);
				flg = 0;
			}
			debut = ++fin;
			cherches(debut, fin);
			debut = paramMod[0];
			fin = paramMod[1];
		}
		
		// Les cases 25, 50, ..., 200 doivent rester vides (72)
		for (i = 25; i < 201; i += 25) {
			// Any non-empty separator cell fails the whole check.
			if (partie.icones[i] != 72)
				flg = 0;
		}

		return flg;
	}
	
	/*
	 * Essaie de placer la carte ancien dans la suite qui contient numeroPos.
	 * Retourne 1 si la carte a ete placee, 0 sinon.
	 */
	private int deplace(int numeroPos) {
		int flgDebut, i, j, k, n, ok, numero, leFlg, uneSuite, fin, posdebut, posfin;
		flgDebut = 0;
		numero = numeroPos;
		posfin = 0;
		posdebut = numero;
		uneSuite = cherches(posdebut, posfin);
	
		posdebut = paramMod[0];
		posfin = paramMod[1];
	
		// Dropping a card onto its own run does nothing.
		if (ancien <= posfin && ancien >= posdebut)
			return 0;

		int actuel = -partie.icones[ancien];
		if (actuel < 0)
			actuel = -actuel;

		if (uneSuite != 0) {
			if (actuel == partie.icones[posdebut] - 1)
				numero = posdebut;
			if (actuel == partie.icones[posfin] + 1)
				numero = posfin;
		} else {
			if (numero != posdebut) {
				numero = posfin;
			}
		}
		j = 0;
		if (posdebut == numero) {
			serie[j++] = actuel;
		}
		for (k = posdebut; k <= posfin; k++)
			serie[j++] = partie.icones[k];
		if (posfin == numero) {
			serie[j++] = actuel;
		}
		n = j;
		leFlg = 0;
		ok = 0;

		if (posdebut == numero || posfin == numero) {
			ok = checkv(serie, n);
			if (ok > 0) {
				leFlg = 1;
				if (posdebut == numero) {
					flgDebut = 1;
				} else {
					flgDebut = 0;
				}
			}
		}
		if (leFlg == 0) {
			// Without an end match, a split needs a run of at least five cards, with two or more
			// left on each side of the split point.
			if ((posfin - posdebut) < 4)
				return 0;

			for (k = posdebut; k <= posfin; k++)
				if (partie.icones[k] == actuel) {
					numero = k;
					break;
				}
			i = numero;

			if (70 == partie.icones[i]) {
				if (actuel + 1 == partie.icones[i + 1])
					ok = 1;
			}
			if (actuel == partie.icones[i])
				ok = 1;
			if (actuel == 70)
				ok = 1;
			if ((i - posdebut) < 2)
				ok = 0;
			if ((posfin - i) < 2)
				ok = 0;

		} // Fin pas de match ligne en entier

		if (ok <= 0)
			return 0;

		// fin is the run length; a single-card run skips the end extension below.
		fin = posfin - posdebut + 1;
		ok = 0;

		if (posdebut == numero) {
			// Extending left needs an empty cell two places before the run, so a blank still
			// separates it from its neighbour.
			if ((posdebut % 25) > 1) {
				if (partie.icones[posdebut - 2] == 72) {
					ok = 1;
				} else if ((posdebut % 25) > 4) {
					if (uneSuite != 0) {
						if ((partie.icones[posdebut - 2] == partie.icones[posdebut] - 2)
								&& (partie.icones[posdebut - 3] == partie.icones[posdebut] - 3)) {
							ok = 1;
							if (partie.estRegleEtendue()) {
								if (((partie.icones[posfin] % 14) == 1)
										&& (partie.icones[posfin - 13] == partie.icones[posfin])) {
									// Cherche une case vide
									for (k = posfin - 13; k < posdebut - 3; k++) {
										if (partie.icones[k] == 72)
											break;
									}
									if (k < posdebut - 3)
										ok = 1;
									else
										ok = 0;
								}
							}
						}
					}
				} else if ((posdebut % 25) == 2) {
					ok = 1;
				}
			}
			if (ok != 0)
				posdebut--;
			else {
				// If the left end is blocked, the run shifts right instead, when two cells past
				// its end are empty.
				if ((posfin % 25) < 24) {
					if (partie.icones[posfin + 2] == 72)
						ok = 1;
				}

				// When neither side has room, trouve handles the run and the move counts as done.
				if (ok == 0) {
					trouve(posdebut, posfin, 0);
					return 1;
				}
				posfin++;
			}
		}

		if (fin != 1) {
			if (posfin == numero) {
				if ((posfin % 25) < 24) {
					if (partie.icones[posfin + 2] == 72) {
						ok = 1;
					} else if ((posfin % 25) < 20) {
						if (uneSuite != 0) {
							if ((partie.icones[posfin + 2] == partie.icones[posfin] + 2)
									&& (partie.icones[posfin + 3] == partie.icones[posfin] + 3)) {
								ok = 1;
								if (partie.estRegleEtendue()) {
									if (((partie.icones[posdebut] % 14) == 1)
											&& (partie.icones[posdebut + 13] == partie.icones[posdebut])) {
										for (k = posfin + 3; k < posdebut + 13; k++) {
											if (partie.icones[k] == 72)
												break;
										}
										if (k < posdebut + 13)
											ok = 1;
										else
											ok = 0;
									}
								}
							}
						}
					} else if (((posfin % 25) == 22))
						ok = 1;
				}
				if (ok != 0)
					posfin++;
				else {
					if ((posdebut % 25) > 1) {
						if (partie.icones[posdebut - 2] == 72)
							ok = 1;
					}
					if (ok == 0) {
						trouve(posdebut, posfin, 0);
						return 1;
					}
					posdebut--;
				}
			}
		}

		if (ok != 0) {
			if (uneSuite == 0) {
				int dejaPresent = 0;
				for (k = posdebut; k <= posfin; k++)
					if ((partie.icones[k] % 14) == actuel % 14) {
						dejaPresent = 1;
					}

				if (dejaPresent != 0) {
					if (partie.icones[posdebut] == 72) {
						i = posdebut;
					} else {
						i = posfin;
					}

					int imageNouvelle = 72;
					if (ancien >= 201) {
						imageNouvelle = 73;
					}
					j = 0;
					if (ancien >= 201) {
						j = 1;
					} else {
						j = partie.joueur[ancien];
					}
					partie.joueur[i] = j;

					animDeplace(i, actuel, ancien,
							imageNouvelle);
					return 1;
				}
			}
			int imageNouvelle = 72;
			if (ancien >= 201) {
				imageNouvelle = 73;
			}
			j = 0;
			if (ancien >= 201) {
				j = 1;
			} else {
				j = partie.joueur[ancien];
			}
			if (flgDebut != 0 && serie[0] == actuel) {
				if (partie.icones[posdebut] != 72) {
					animDeplacements(posdebut,
							(posfin - posdebut), 0, 1);
					animDeplace(posdebut, serie[0],
							ancien, imageNouvelle);
					partie.joueur[posdebut] = j;
				} else {
					partie.joueur[posdebut] = j;
					animDeplace(posdebut, serie[0],
							ancien, imageNouvelle);
				}
			} else {
				i = posfin - posdebut;
				if (partie.icones[posfin] != 72) {
					dernierMove = posdebut - 1;
					animDeplacements(posdebut + 1, (posfin - posdebut), 0, 0);
				}
				partie.joueur[posfin] = j;
				animDeplace(posfin, serie[i], ancien, imageNouvelle);
			}
			dernierMove = posfin;
			return 1;
		} else {
			j = 0;
			// The split copy puts an empty cell (72) and then the moved card right after numero.
			for (k = 0; k < fin; k++) {
				serie[j++] = partie.icones[k + posdebut];
				if (numero == k + posdebut) {
					serie[j++] = 72;
					serie[j++] = actuel;
				}
			}
			trouve(numero + 1, posfin, numero - posdebut + 2);
			return 1;
		}
	}

}
