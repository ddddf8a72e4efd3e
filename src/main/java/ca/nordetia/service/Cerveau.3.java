package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.SharedPreferences;
import android.graphics.Rect;

import ca.nordetia.Constantes;
import java.util.Random;

/**
 * Moteur de jeu. Contient toutes les
 * informations relatives à la partie en cours.
 */
@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

	private static int messNo;
	private static int jeuInvalide = 0;
	private static int delaisCumul = 0;
	private static int Macintosh = 0;
	private static int dernierMove = 0;
	private static final int[] serie = new int[273];
	private Partie partie;
	private Random r;
	private final Rect[] itemRect = new Rect[301];
	private int pasAnimation;
	private int informations;
	private int selection;
	private final int[] iviewImage;

	private void nouveau(){
		SharedPreferences settings = getSharedPreferences(
				"RomiPrefs", MODE_PRIVATE);
		nouveau(settings);
		
	}

	/**
	 * Nouveau jeu. Cette fonction crée le jeu initial et le dessine à l'écran.
	 */
	private void nouveau(SharedPreferences settings) {

		afficherPige(Constantes.Pige.PIGE, -1);

		partie = new Partie(settings, getRomiString(27));

		// k is the offset of the second copy. It is 52 without jokers, and 53 when a joker takes
		// slot 53 and the second run moves to 54-105.
		int k = partie.pasJoker() ? 52 : 53;

		Macintosh = 0;
		
		informations = 0;

		// initialise l'etat de l'offre des cartes.
		for (int i = 1; i <= 160; i++)
			iviewImage[i] = 0;

		enleveImage(-1); // enleve tout

		int j = 0;

		// Builds two copies of each card. Values skip every multiple of 14, giving 1-13, 15-27,
		// 29-41 and 43-55, so value % 14 is the rank. The second copy sits k slots after the
		// first.
		for (int i = 1; i < 53; i++) {
			int num = ++j;
			partie.numero[i] = num;
			partie.numero[i + k] = num;
			// saute un numero entre deux couleurs
			if (i % 13 == 0)
				num = ++j;
		}

		// ajoute le joker
		if (k == 52) {
			partie.numero[105] = 0;
			partie.numero[106] = 0;
			partie.numero[107] = 0;
			partie.total = 104;
		} else {
			partie.numero[53] = 70;
			partie.numero[106] = 70;
			partie.numero[107] = 0;
			partie.total = 106;
		}

		for (int i = 1; i < 201; i++)
			partie.joueur[i] = 0;

		// Recopie la serie...
		System.arraycopy(partie.numero, 1, serie, 1, partie.total);

		int ilimit = partie.total;

		// calcul une nouvelle serie...
		int i;
		// Makes total/2 random swaps over positions 1..total, e.g. 53 swaps for 106 cards.
		for (i = 1; i <= partie.total / 2; i++) {
			k = rand() % ilimit + 1;
			j = rand() % ilimit + 1;
			int ip = serie[k];
			serie[k] = serie[j];
			serie[j] = ip;
		}

		// recopie la nouvelle serie...
		System.arraycopy(serie, 1, partie.numero, 1, partie.total);
		int ip;
		// Efface tous les icones de Romi...
		for (i = 1; i < 201; i++)
			partie.icones[i] = 72;

		// Efface tous les icones des joueurs...
		for (i = 0; i < 72; i++) {
			// Hand layout in icones: 201-272 is the current hand, 201 + 72*j holds player j and
			// 489-560 holds Romi's copy. 73 marks an empty hand slot and 72 an empty table slot.
			partie.icones[i + 201] = 73;
			partie.icones[i + 201 + 288] = 73; // pour le stats...
			partie.icones[i + 201 + 72] = 73;
			partie.icones[i + 201 + 72 + 72] = 73;
			partie.icones[i + 201 + 72 + 72 + 72] = 73;
		}

		ip = 14;

		// Donne deux fois 7 cartes à chaque joueur + partenaire...
		for (i = 0; i < ip; i++) {
			serie[i] = tirage();
			for (j = 1, k = 72; j <= partie.joueurs; j++, k += 72)
				partie.icones[i + 201 + k] = tirage();
		}

		// Classe la serie...
		for (i = 0; i < ip; i++) {
			int min = serie[i];
			k = i;
			for (j = i + 1; j < ip; j++)
				if (serie[j] < min) {
					min = serie[j];
					k = j;
				}
			serie[k] = serie[i];
			serie[i] = min;
		}

		// Recopie la serie dans la main de Romi
		for (i = 0; i < ip; i++) {
			partie.icones[i + 201] = serie[i];
			partie.icones[i + 201 + 288] = serie[i]; // pour le stats....

			int value = serie[i];
			if (value == 70)
				value = 14;

			if (i > 0) {
				if (serie[i - 1] == serie[i])
					value = value + 56;
			}

		}

		// Au besoin, range les cartes...
		if (Constantes.autoSuites)
			ordre();

		updateRomi();

		afficherCartesRestantes(partie.total, -1);
		sauve();

		partie.sauver(this);
		afficherMessage(3);
		dernierMove = 0;

	} // nouveau

	/**
	 * Enleve la carte a la position donnee.
	 * @return	Numero de la vue liberee
	 */
	private int effaceVue(int no) {

		int value = partie.icones[no];
		value = trouveUneVue(value, no);

		partie.icones[no] = 72;

		enleveImage(value);
		iviewImage[value] = 0;
		return value;

	}

	private static final int[ ] paramMod = new int[9];

	private void animationFin(int no, int dest) {
		// Cette fonction dessine et effectue une animation jusqu'à la destination

		int x, y, xd, yd, stime;
		double duree = 0;

		x = itemRect[0].top; // position de départ
		y = itemRect[0].left;

		xd = itemRect[dest].top; // position d'arrivée
		yd = itemRect[dest].left;

		iviewImage[no] = dest;

		// Duration is the travel distance as a fraction of screen width, clamped to 0.3-1, then
		// turned into milliseconds divided by Constantes.rapide. Example: half a screen gives 0.5,
		// so 500 ms when rapide is 1.
		duree = Math.sqrt(Math.pow((xd - x), 2)
				+ Math.pow((yd - y), 2)) / (double) Constantes.screenWidth;
		if (duree > 1) duree = 1;
		if (duree < .3f) duree = .3f;
		if (pasAnimation == 1) {
			deplacerImage(no, x, y, xd, yd, 0, 0);
			delaisCumul = 0;
		} else {
			delaisCumul = (int) (duree * (double) 1000 / Constantes.rapide);
			stime = delaisCumul;
			deplacerImage(no, x, y, xd, yd, stime, 0);
			sleep(stime);
		}

	}

	/*
	 * Trouve la vue associee a une carte pour une position donnee.
	 */
	private int trouveUneVue(int no, int dest) {

		// The first copy of a card uses its value as its view and the second uses value + 56. The
		// joker 70 is folded to 14, so its two views are 14 and 70.
		int j = no;
		if (no < 0)
			j = -no;
		if (j == 70)
			j = 14;

		if ((no == 72) || (no == 73)) {
			j += 0;
		}

		// 279 is the draw pile. Coming from it, either free view of the two copies is taken.
		if (dest == 279) { // Cherche une vue libre...
			if (iviewImage[j] == 0)
				return j;
			if (iviewImage[j + 56] == 0) {
				j += 56;
				return j;
			}
		}

		// Otherwise the view already at dest is kept, then a free first view is used. When both
		// views are busy elsewhere, the second one is reused.
		if (iviewImage[j] != dest) {
			if (iviewImage[j + 56] == dest)
				j = j + 56;
			else if (iviewImage[j] == 0)
				j = j + 0;
			else if (iviewImage[j + 56] == 0)
				j = j + 56;
			else
				j = j + 56;
				
		}
		return j;

	}

	/**
	 * Fixe la valeur d'une position et la dessine.
	 * 
	 * @param ne	Position
	 * @param i	Valeur
	 */
	private void dessin( int ne, int i) {

		partie.icones[ne] = i;

		dessineItemes( i, ne);

	}

	private static int pasDessin = 0;

	/**
	 * Plus simple, dessine juste
	 * 
	 * @param no
	 * @param dest
	 */
	private void dessineItemes(int no, int dest) {

		int j = no;
		if (no < 0)
			j = -j;
		partie.icones[dest] = j;
		if (pasDessin == 0 && j != 72 && j != 73) {
			int vue = trouveUneVue(j, dest);
			deplacerImage(vue, itemRect[dest].top, itemRect[dest].left);
			iviewImage[ vue ] = dest;
		}

	}

	/**
	 * Cette fonction effectue une translation physique
	 * 
	 * @param move
	 */
	private void animDeplacements(int no, int nombre, int dest, int move) {

		int icone = 0;
		// aLocation holds at most 14 cards, so nombre must not exceed 14.
		int[] aLocation = new int[14];
		int stop = nombre;

		dernierMove++;

		icone = (dest != 0) ? 73 : 72;

		if (move != 0) {
			// Moving from the last card first keeps a forward shift from overwriting cards not yet
			// moved.
			for (int j = nombre - 1; j >= 0; j--) {
				icone = partie.icones[no + j];
				if (icone < 0)
					icone = -icone;
				partie.joueur[no + j + move] = partie.joueur[no + j];
				animDeplace( no + j + move, icone, no + j, 0);
			}
		} else {

			for (int i = 0; i < stop; i++) {

				aLocation[i] = partie.icones[no + i];
				if (aLocation[i] < 0)
					aLocation[i] = -aLocation[i];

				if (dest != 0) {
					partie.joueur[dernierMove + i] = 1;

				}
				else {
					partie.joueur[ dernierMove + i ] = partie.joueur[ no + i ];
					partie.joueur[ no + i ] = 0;
				}
				
				dessine( no + i, icone);

				if (aLocation[i] != 72) {
					animDeplace( dernierMove + i, aLocation[i], no + i, 0);
				}
			}

			for (int i = 0; i < stop; i++)
				dessine( dernierMove++, aLocation[i]);
			dernierMove--;
		}

	}

	private void animDeplace(int noCarte, int carte, int dest, int invisible) {
		
		int no = 0;
		boolean ok = false;
		
		if (invisible != 0) {
			if (invisible == 72) {
				partie.joueur[ dest] = 0;
				ok = true;
			} else if (invisible == 73) {
				if (Macintosh != 0)
					partie.icones[dest] = invisible;
				else
					ok = true;
			}

			if (ok) {
				no = partie.icones[dest];
				// With player 0 active, views below 273 are removed. For other players, only table
				// views are removed.
				int limite = (Macintosh == 0) ? 273 : 201;
				
				if (dest < limite) {
					if (no < 0)
						no = -no;
					
					no = trouveUneVue(no, dest);
					enleveImage(no);
					iviewImage[no] = 0;
				}
				partie.icones[dest] = invisible;
			}
		}

		// Depart depuis la pioche ou la main d'un joueur
		if (dest >= 201) {
			// For player 0, only cards from the pile animate from beside it. For other players, a
			// card from the pile is recorded without animation, while any other card animates from
			// the pile position.
			if (Macintosh == 0) {
				if (dest == 279) // Depart depuis la pioche...
				{
					itemRect[0].left = itemRect[279].left + 2; // proche de
															// l'original
					itemRect[0].top = itemRect[279].top + 2;
					no = trouveUneVue( carte, 279);

					iviewImage[ no ] = noCarte;
					animationFin(no, noCarte);
					dessine( noCarte, carte);
					return;
				}
			} else {
				if (dest != 279) {
					itemRect[0].left = itemRect[279].left + 2; // proche de
															// l'original
					itemRect[0].top = itemRect[279].top + 2;
					no = trouveUneVue(carte, 279);

					iviewImage[no] = noCarte;
					animationFin(no, noCarte);
					dessine(noCarte, carte);
				} else {
					no = trouveUneVue(carte, dest);
					iviewImage[no] = noCarte;
					partie.icones[ noCarte] = carte;
				}
				return;
			}
		}

		// Animation depuis la position d'origine
		itemRect[0].top = itemRect[dest].top;
		itemRect[0].left = itemRect[dest].left;
		no = trouveUneVue(carte, dest);

		iviewImage[no] = noCarte;
		animationFin(no, noCarte);
		dessine(noCarte, carte);

	}

	/**
	 * Genere un nombre aleatoire positif.
	 * @return Valeur du nombre aleatoire genere
	 */
	private int rand() {
		int num = Math.abs(r.nextInt());

		return num;
	} // rand

	/*
	 * Affiche le dialogue de fin de partie.
	 */
	private void doStats() {

		if (partie.estMultiJoueurs())
			afficherSuivantFin();

		afficherDialog("", partie.commence == -2 ? 23 : 35, -1, Constantes.Dialog.GAGNE);

	}

	private void Alert(int mess1, int no) {
		jeuInvalide = mess1;
		messNo = no;
	}

	/*
	 * Abandonne le jeu
	 */
	private void abandonne( int icas) {

		afficherMessage(10);

		Alert(127, icas);

	}

	/**
	 * Verif si le jeu est complet et valide
	 * @return 1 si Ok... 0 si une combinaison n'est pas valide
	 */
	private int verifieFini() {
		int ifin, ideb, j, k;

		ifin = 0;
		ideb = 1;

		cherches(ideb, ifin);
		ideb = paramMod[0];
		ifin = paramMod[1];

		while (ideb != 0) {

			// Place les cartes dans une serie...
			j = 0;
			for (k = ideb; k <= ifin; k++)
				if (partie.icones[k] < 0)
					serie[j++] = -partie.icones[k];
				else
					serie[j++] = partie.icones[k];

			// Verif si une suite ou un ensemble
			if (checkv(serie, j) < 3) {
				return 0;
			}

			// une occurence valide trouvee on reset et on recommence
			ifin++;
			// The search resumes after the end of this combination.
			ideb = ifin;
			cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}

		return 1;
	}

	/**
	 * Termine le tour du joueur courant : verifie le jeu, pige une carte
	 * ou controle l'ouverture.
	 * @return 0 si le tour n'est pas termine, 1 si joue, 2 si une carte a ete pigee
	 */
	private int automatique() {
		int flg = 1;
		int numeroJoueur = partie.getNumeroDuJoueur();

		Macintosh = numeroJoueur;
		if (Macintosh == 0 || partie.estMultiJoueurs()) {
			int ok = verifie();
			if (ok == 0) {
				joueSon(Constantes.Son.ERREURSON);
				selection = 1;
				jeuInvalide = 5;
				Alert(jeuInvalide, 0);
				afficherMessage(21);
				return 0;
			}

			// Main vide: la partie est terminee
			boolean vide = true;
			// An empty current hand ends the game before any draw.
			for (int i = 201; i < 273; i++) {
				if (partie.icones[i] != 73) {
					vide = false;
					break;
				}
			}
			if (vide) {
				fini();
				return 0;
			}

			int position;
			// Player 0's stored hand is at 201 + 288, player j's at 201 + 72*j.
			if (numeroJoueur == 0)
				position = 288;
			else
				position = numeroJoueur * 72;

			// Compare la main actuelle avec celle du debut du tour
			int restantes = 0;
			int avant = 0;
			for (int i = 201; i < 273; i++) {
				if (partie.icones[i] != 73)
					restantes++;
				if (partie.icones[i + position] != 73)
					avant++;
			}

			// If the hand has at least as many cards as its stored copy, nothing was played and
			// the player must draw.
			if (restantes >= avant) {
				// Rien n'a ete joue, on pige
				int retour = piger(7);
				for (int i = 1; i < 201; i++)
					partie.joueur[i] = 0;
				// A 0 return means the pile is empty, and the turn is not over.
				if (retour == 0) {
					jeuInvalide = 1;
					return 0;
				}
				flg = 2;
			} else {
				checkTotal25();
				if (!partie.estOuvert()) {
					joueSon(Constantes.Son.ERREURSON);
					Alert(8, 0);
					afficherMessage(8, partie.getOuverture());
					return 0;
				}
			}

			for (int i = 1; i < 201; i++)
				partie.joueur[i] = 0;
			sauve();
		} else {
			flg = 0;
		}
		return flg;
	}

	/**
	 * Cherche sur la table une carte parmi celles demandees qui peut etre
	 * retiree d'une combinaison.
	 * @return Carte retiree (negative si elle vient du joueur), 0 si aucune
	 */
	private int volons(int[] ival, int nombre, int flg) {
		int ok = 0;
		int ifin = 0;
		int laFin = 0;
		int flgAnime = 0;
		int ideb = 1;
		int uneSuite = cherches(ideb, ifin);

		ideb = paramMod[0];
		ifin = paramMod[1];

		while (ideb != 0) {
			ok = 0;
			laFin = 0;

			// Only combinations of four or more cards can give up a card.
			if (ifin - ideb > 2) {
				// Carte au debut de la combinaison
				for (int k = 1; k <= nombre; k++) {
					if (partie.icones[ideb] == ival[k])
						ok = ideb;
				}
				if (ok != 0) {
					laFin = 1;
					break;
				}

				// Carte a la fin de la combinaison
				for (int k = 1; k <= nombre; k++) {
					if (partie.icones[ifin] == ival[k])
						ok = ifin;
				}
				if (ok != 0) {
					laFin = 1;
					break;
				}

				// Carte au milieu de la combinaison
				int ideb1 = ideb + 3;
				int ifin1 = ifin - 3;
				if (uneSuite == 0) {
					ideb1 = ideb + 1;
					ifin1 = ifin - 1;
				}
				for (int i = ideb1; i <= ifin1; i++) {
					for (int k = 1; k <= nombre; k++) {
						if (partie.icones[i] == ival[k])
							ok = i;
					}
				}
				if (ok != 0) {
					laFin = 1;
					break;
				}
			}

			if (flg != 0)
				ok = placons(ideb, ifin, ival, nombre);
			if (ok != 0) {
				uneSuite = 1;
				laFin = 1;
				break;
			}

			ifin++;
			ideb = ifin;
			uneSuite = cherches(ideb, ifin);
			ideb = paramMod[0];
			ifin = paramMod[1];
		}

		int carte;
		// paramMod[0] reports the freed position, or 0 when nothing was taken.
		if (laFin == 0) {
			paramMod[0] = flgAnime;
			carte = 0;
		} else {
			carte = partie.icones[ok];
			// A card whose joueur flag is 1 is returned negated.
			if (partie.joueur[ok] == 1)
				carte = -carte;
			effaceVue(ok);
			flgAnime = ok;
			if (uneSuite == 0) {
				if (ok == ideb || ok == ifin) {
					paramMod[0] = flgAnime;
					return carte;
				}

				// Bouche le trou avec la derniere carte de l'ensemble
				int vue = partie.icones[ifin];
				partie.joueur[ok] = partie.joueur[ifin];
				partie.joueur[ifin] = 0;
				partie.icones[ok] = vue;
				vue = effaceVue(ifin);
				if (vue != 0) {
					deplacerImage(vue, itemRect[ok].top, itemRect[ok].left,
							itemRect[ok].top, itemRect[ok].left, 0, 200);
					iviewImage[vue] = ok;
				}
				flgAnime = ifin;
			}
			paramMod[0] = flgAnime;
		}
		return carte;
	}

	private void beep() {
		joueSon(Constantes.Son.ERREURSON);
	}

	/**
	 * Pige une carte et la place dans la main du joueur courant.
	 * 
	 * @return Position de la carte pigee, 0 s'il n'y a plus de cartes
	 */
	private int piger(int ich) {
		int retour, ok = 0;
		int numero;
		int decal;

		retour = 0;
		if (ich == 9)
			afficherMessage(9, Macintosh);

		numero = tirage();
		if (numero != 0) {
			// Cette affaire sert à placer en ordre...
			decal = (numero / 14 > 3) ? 3 : numero / 14;
			decal = ((3 - decal) * 18) + 1;
			ok = 1;

			// cherche dans le tableau icones depuis la fin
			// si c'est vide on ajoute une carte
			for (retour = 273 - decal; retour >= 201; retour--) {
				if (partie.icones[retour] == 73) {
					ok = 0;
					break;
				}
			}

			if (ok == 1) {
				for (retour = 272; retour >= 201; retour--) {
					if (partie.icones[retour] == 73)
						break;
				}
			}
			animDeplace(retour, numero, 279, -1);

			if (Macintosh == 0) {
				if (numero == 70) {
					joueSon(Constantes.Son.FRIMESON);
				} else {
					joueSon(Constantes.Son.DEPOSER);
				}
			}

		} else {
			// Plus de cartes a piger...
			beep();
			Alert(1, 0);
			afficherMessage(25);
			partie.commence = -3;
		}

		return retour;
	}

	private int tirage() {

		int value = 0;

		if (partie.total != 0) {

			int k, ilimit = partie.total;
			// Picks a position in 1..total and closes the gap by shifting everything up to slot
			// 107 down one, so numero must hold at least 108 entries. Returns 0 once the pile is
			// empty.
			k = rand() % ilimit + 1;

			value = partie.numero[k];
			// decale le vecteur depuis k+1 vers k
			int dest = k;
			int source = k + 1;
			int count = 107 - k;
			System.arraycopy(partie.numero, source, partie.numero, dest, count);

			partie.total--;
		}

		return value;

	} // tirage

	/**
	 * Calcule le resultat de la partie pour chaque joueur et met a jour les
	 * resultats dans le fichier de prefs. Puis ouvre la fenetre d'affichage
	 * resultats.
	 */
	private void fini() {
		int value, val, i, j;

		int[] pige = { 0, 0, 0, 0 };
		int[] points = { 0, 0, 0, 0 };
		int[] cumul = { 0, 0, 0, 0 };

		// recupere les valeurs dans le fichier de preference
		SharedPreferences settings = getSharedPreferences(
				"RomiPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String res0 = settings.getString("Resultat0", null);
		String res1 = settings.getString("Resultat1", null);
		String res2 = settings.getString("Resultat2", null);
		String res3 = settings.getString("Resultat3", null);
		String[] resultats;

		// Stored as "pige,points,cumul". A missing entry starts at zero, and a malformed number
		// throws NumberFormatException.
		if (res0 != null) {
			resultats = res0.split(",");
			pige[0] = Integer.valueOf(resultats[0]);
			cumul[0] = Integer.valueOf(resultats[2]);
		}
		if (res1 != null) {
			resultats = res1.split(",");
			pige[1] = Integer.valueOf(resultats[0]);
			cumul[1] = Integer.valueOf(resultats[2]);
		}
		if (res2 != null) {
			resultats = res2.split(",");
			pige[2] = Integer.valueOf(resultats[0]);
			cumul[2] = Integer.valueOf(resultats[2]);
		}
		if (res3 != null) {
			resultats = res3.split(",");
			pige[3] = Integer.valueOf(resultats[0]);
			cumul[3] = Integer.valueOf(resultats[2]);
		}
		if (verifie() == 0)
			abandonne(1);

		Macintosh = partie.getNumeroDuJoueur();
		pige[Macintosh]++;

		for (j = 0; j <= partie.joueurs; j++) {
			value = 0;

			if (j == 0)
				value = 288; // Romi
			else
				value = j * 72;

			if (j == Macintosh) {
				for (i = 201; i < 273; i++)
					partie.icones[i + value] = 73;
			} else {
				// Each loser pays the sum of the cards left in hand, using the rank (value % 14)
				// and 30 for a joker. Example: 5, 27 and a joker cost 5 + 13 + 30 = 48, which the
				// winner gains.
				int points_total = 0;
				for (i = 201; i < 273; i++) {
					if (partie.icones[i + value] != 73) {
						if (partie.icones[i + value] == 70)
							val = 30;
						else
							val = partie.icones[i + value] % 14;
						points_total += val;
					}
				}
				cumul[j] = cumul[j] - points_total;
				points[j] = -points_total;

				cumul[Macintosh] = cumul[Macintosh] + points_total;
				points[Macintosh] = points[Macintosh] + points_total;
			}

		}

		// commence is -2 when estRomi holds for the winner and -1 for any other end. piger sets -3
		// when the pile runs out.
		if ((Macintosh != 0) && (partie.estRomi(Macintosh - 1))) {
			partie.commence = -2;
			afficherMessage(23);
			joueSon( Constantes.Son.GAGNESON1);
			afficherPige(Constantes.Pige.MAC, partie.joueurs  == 1 ? 0 : Macintosh);
		} else {
			partie.commence = -1;
			afficherMessage(22);
			joueSon( Constantes.Son.GAGNESON2);
		}

		// mettre a jour les resultats dans le fichier de prefs
		for (i = 0; i <= partie.joueurs; i++) {
			editor.putString("Resultat" + i, pige[i] + ","
					+ points[i] + "," + cumul[i]);
		}
		editor.apply();
		doStats();
	}

	/**
	 * Sauvegarde de l'etat du jeu.
	 */
	private void sauve() {
		// Copies positions 1-488, which are the table, the current hand and the player hands, but
		// not the copy at 489.
		System.arraycopy( partie.icones, 1, partie.backup, 1, 488);
	} // sauve

	/**
	 * Recuperation de jeu en cours.
	 */
	private void recupere() {
		// Restores only the table and the current hand, and clears the joueur flags on the table.
		for (int i = 1; i < 273; i++) {
			partie.icones[i] = partie.backup[i];
			if (i < 201)
				partie.joueur[i] = 0;

		}
		if (Constantes.autoSuites) ordre();
		updateRomi();
	} // récupère

	/**
	 * Fonction pour dessiner les cartes.
	 * @param dessin
	 * 			Position du dessin, a quel endroit dessiner.
	 * @param valeur
	 * 			Valeur a mettre dans le bloc de memoire associe au dessin.
	 */
	private void dessine(int dessin, int valeur) {
		boolean limite;

		if (partie.icones[dessin] == valeur)
			return;

		// Positions outside 1-272 and values above 73 are ignored.
		if ((dessin >= 273) || (dessin < 1)) // Attention hors domaine...
			return;

		limite = (dessin >= 201);

		// Hand positions are only recorded, never drawn, while another player is active.
		if ((limite) && (Macintosh > 0)) { // Fixe dans la table la valeur...
			partie.icones[dessin] = valeur;
			return;
		}

		if (valeur < 72) {
			dessin(dessin, valeur);
		} else if (valeur <= 73) {
			if (valeur == 72) {// mise à jour des occupations
				partie.joueur[dessin] = 0;
			}

			dessin(dessin, valeur);
		}

	} // dessine

	private void efface(int de) {

		if (de != 0) {
			afficherPige(Constantes.Pige.SABLIER, -1);
		} else {
			int i, j, k, ii;
			i = partie.getNumeroDuJoueur();
			if (i == 0)
				i = 288; // Romi
			else {

				i = i * 72;
			}

			j = 0;
			ii = 0;

			for (k = 201; k < 273; k++) {
				if (partie.icones[k] != 73)
					j++;
				if (partie.icones[k + i] != 73)
					ii++;
			}
			// The draw button shows only when the hand still matches its stored copy, that is,
			// nothing has been played yet.
			if (j == ii) {
				afficherPige(Constantes.Pige.PIGE, -1);
			}
		}
	}


}
