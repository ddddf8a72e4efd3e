package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
	private Partie partie;
	private static int Macintosh=0,dernierMove=0;
	private static final int[] serie=new int[273],paramMod=new int[9];
	
	/**
	 * res holds groups, each led by its length lg, and ends with a 0 length. Slots 1 to 200 are
	 * first restored from the negative marks. index is returned unchanged.
	 */
	private int placePlacons(int index, int[] res) {
		int placeMain,key,i,j,k,lg,debExt,finExt,suite;
		boolean suiv,autre;
		finExt=0;
		// Negative icones are temporary marks left by the search. Every slot must be positive
		// again before cards move.
		for (i=1;i<201;i++){if (partie.icones[i] < 0){ partie.icones[i]=-partie.icones[i];} }
		suiv=true;
		j=0;
		while(suiv) {
			lg=res[j];
			if (lg == 0){break;}
			j++;
			k=checkDeplace(res, lg, j);
			j=paramMod[0];
			key=paramMod[1];
			if (k == 0){
				placeMain=res[j];
				debExt=placeMain;
				k=cherchePlace(partie.icones[placeMain], lg+2, key, -1);
				if (k != 0){
					placeMain=res[j];
					// animDeplacements starts from dernierMove, so it is set to one before the
					// slot found.
					dernierMove=k-1;
					// premier bloc de cartes consecutives
					for (i=1;i<lg;i++) {
						j++;
						finExt=res[j];
						if (finExt != placeMain + i) {
							j--;
							finExt=res[j];
							break;
						}
					}
					animDeplacements(debExt, finExt - debExt + 1, 0,0);
					// blocs suivants
					autre=true;
					while(autre) {
						j++;
						placeMain=res[j];
						debExt=placeMain;
						finExt=placeMain;
						i++;
						suite=0;
						for (;i<lg;i++) {
							suite++;
							j++;
							finExt=res[j];
							if (finExt != placeMain + suite) {
								j--;
								finExt=res[j];
								break;
							}
						}
						animDeplacements(debExt, finExt - debExt + 1, 0,0);
						if (i < lg){autre=true;}
						else{autre=false;}
					}
					j++;
				}
				else{
					if (lg<6) {
						find(lg+2,0);
					}
					for (i=1;i<lg;i++) {
						if (res[j+i] != res[j+i-1]+1) {break;}
					}
					// With fewer than three leading consecutive slots the first three cards are
					// moved, otherwise the last three. The rest of the group is skipped.
					if (i < 3) {
						debExt=res[j];
					}
					else {
						debExt=res[j+lg-3];
					}
					k=cherchePlace(partie.icones[debExt], 5, 0,3);
					if (i < 3) {
						for (i=0;i<3;i++) {
							j++;
							// j was already advanced, so j-1 is the current card.
							placeMain=res[j-1];
							debExt=placeMain;
							partie.joueur[k]=partie.joueur[placeMain];
							finExt=partie.icones[placeMain];
							animDeplace(k,finExt, debExt, 72);
							k++;
						}
						j=j+lg-3;
					}
					else {
						j=j+lg-3;
						for (i=0;i<3;i++) {
							j++;
							placeMain=res[j-1];
							debExt=placeMain;
							partie.joueur[k]=partie.joueur[placeMain];
							finExt=partie.icones[placeMain];
							animDeplace(k,finExt, debExt, 72);
							k++;
						}
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * Scans slots ideb1..ifin1 for a card in ival[1..nombre], a 1-based array. Returns 0 when no
	 * card can be taken.
	 */
	private int placons(int ideb1, int ifin1, int[] ival, int nombre) {
		int ideb,ifin,uneSuite,leFlg;
		int[] res=new int[60];
		ifin=0;
		for (int ok=ideb1;ok<=ifin1;ok++) {
			for (int k=1;k<=nombre;k++) {
				if (partie.icones[ok] == ival[k]) {
					leFlg=0;
					// res[0]=0 leaves an empty group list unless combine fills it.
					res[0]=0;
					// A card at the start, or with more than two cards before it, needs no check
					// on the cards before it.
					if (ideb1 == ok) {leFlg=1;}
					if (ok-ideb1 > 2) {leFlg=1;}
					if (leFlg == 0) {
						// les cartes avant celle-ci doivent se combiner ailleurs
						ideb=1;
						uneSuite=cherches(ideb,ifin);
						ideb=paramMod[0];
						ifin=paramMod[1];
						// cherches walks the series one by one. ideb==0 ends the walk, and the
						// next search starts after ifin.
						while (ideb != 0) {
							if ((ideb != ideb1) && (combine(uneSuite, ideb1, ok-1, ideb, ifin, res) != 0)) {
								leFlg=1;
								break;
							}
							ifin++;
							ideb=ifin;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
						}
						if (leFlg == 0) {
							if (ok-1 == ideb1) {continue;}
							// Splitting the two leading cards into separate series is only tried
							// for experts, or for beginners when Macintosh is 0.
							if (!partie.estExpert() && (!partie.estDebutant() || Macintosh != 0)) {continue;}
							// sinon, chacune des deux cartes separement
							ideb=1;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
							while (ideb != 0) {
								if ((ideb != ideb1) && (combine(uneSuite, ideb1, ideb1, ideb, ifin, res) != 0)) {
									ideb=1;
									uneSuite=cherches(ideb,ifin);
									ideb=paramMod[0];
									ifin=paramMod[1];
									while (ideb != 0) {
										if ((ideb != ideb1) && (combine(uneSuite, ideb1+1, ideb1+1, ideb, ifin, res) != 0)) {
											leFlg=1;
											break;
										}
										ifin++;
										ideb=ifin;
										uneSuite=cherches(ideb,ifin);
										ideb=paramMod[0];
										ifin=paramMod[1];
									}
									if (leFlg == 0) {break;}
								}
								ifin++;
								ideb=ifin;
								uneSuite=cherches(ideb,ifin);
								ideb=paramMod[0];
								ifin=paramMod[1];
							}
							if (leFlg == 0) {continue;}
						}
					}
					if (leFlg != 0) {
						if (ok == ifin1) {return placePlacons(ok, res);}
						if (ifin1-ok > 2) {return placePlacons(ok, res);}
						// les cartes apres celle-ci doivent se combiner ailleurs
						ideb=1;
						uneSuite=cherches(ideb,ifin);
						ideb=paramMod[0];
						ifin=paramMod[1];
						while (ideb != 0) {
							if ((ideb != ideb1) && (combine(uneSuite, ok+1, ifin1, ideb, ifin, res) != 0)) {
								return placePlacons(ok, res);
							}
							ifin++;
							ideb=ifin;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
						}
						if ((ok+1 != ifin1) && (partie.estExpert() || (partie.estDebutant() && Macintosh == 0))) {
							ideb=1;
							uneSuite=cherches(ideb,ifin);
							ideb=paramMod[0];
							ifin=paramMod[1];
							while (ideb != 0) {
								if ((ideb != ideb1) && (combine(uneSuite, ifin1-1, ifin1-1, ideb, ifin, res) != 0)) {
									ideb=1;
									uneSuite=cherches(ideb,ifin);
									ideb=paramMod[0];
									ifin=paramMod[1];
									while (ideb != 0) {
										if ((ideb != ideb1) && (combine(uneSuite, ifin1, ifin1, ideb, ifin, res) != 0)) {
											return placePlacons(ok, res);
										}
										ifin++;
										ideb=ifin;
										uneSuite=cherches(ideb,ifin);
										ideb=paramMod[0];
										ifin=paramMod[1];
									}
									break;
								}
								ifin++;
								ideb=ifin;
								uneSuite=cherches(ideb,ifin);
								ideb=paramMod[0];
								ifin=paramMod[1];
							}
						}
					}
				}
			}
		}
		return 0;
	}
	
	private int vole2iden(int index) {
		int j,k,icone,val1,val2;
		int place,dernier=0,cart1=0,cart2=0,joueur=0,flgAnime=0;
		boolean trouve,divise=false;
		int[] ival=new int[4];
		trouve=false;
		// les trois autres cartes de meme valeur
		icone=partie.icones[index];
		// The other three cards of the same value differ by multiples of 14. For icone 17: 17%14=3
		// gives 3, then 17 is skipped for 31, then 45. For icone 3: 17, 31, 45.
		ival[1]=icone%14;
		if (ival[1] == icone){ival[1]=ival[1]+14;}
		ival[2]=ival[1]+14;
		if (ival[2] == icone){ival[2]=ival[2]+14;}
		ival[3]=ival[2]+14;
		if (ival[3] == icone) {ival[3]=ival[3]+14;}
		place=1;
		val1=cherches(place,dernier);
		place=paramMod[0];
		dernier=paramMod[1];
		while(place != 0) {
			// Only series spanning at least four slots are searched, so a card can be taken from
			// them.
			if (dernier-place > 2) {
				// cherche d'abord dans la premiere et la derniere carte
				for (k=1;k<4;k++) {
					if (partie.icones[place] == ival[k]) {
						icone=place;
						trouve=true;
						break;
					}
				}
				if (!trouve) {
					for (k=1;k<4;k++) {
						if (partie.icones[dernier] == ival[k]) {
							icone=dernier;
							trouve=true;
							break;
						}
					}
				}
				if (!trouve)
				{
					// For a non-zero cherches result, only cards at least three slots from either
					// end are taken from the middle. Otherwise any inner card can be taken.
					cart1=place+3;
					cart2=dernier-3;
					if (val1 == 0) {cart1=place+1;}
					if (val1 == 0) {cart2=dernier-1;}
					for (j=cart1;j<cart2+1;j++) {
						for (k=1;k<4;k++) {
							if (partie.icones[j] == ival[k]) {
								icone=j;
								trouve=true;
								break;
							}
						}
						if (trouve){break;}
					}
				}
				if (trouve) {
					trouve=false;
					joueur=icone;
					// Negating the series hides its cards from volons. Only still-negative entries
					// are flipped back, since volons may already have restored some.
					for (j=place;j<dernier+1;j++) {
						partie.icones[j]=-partie.icones[j];
					}
					val2=ival[k];
					// 999 keeps the card just found out of the volons search. It is put back right
					// after.
					ival[k]=999;
					if (!partie.estIntermediaire()) {icone=volons(ival,3, 1);}
					else {icone=volons(ival,3, 0);}
					// Results come back through the shared paramMod array. Read them before the
					// next call overwrites them.
					flgAnime=paramMod[0];
					ival[k]=val2;
					for (j=place;j<dernier+1;j++) {
						if (partie.icones[j] < 0){						
							partie.icones[j]=-partie.icones[j];}
					}
					if (icone != 0) {
						trouve=true;
						break;
					}
				}
			}
			dernier++;
			place=dernier;
			val1=cherches(place,dernier);
			place=paramMod[0];
			dernier=paramMod[1];
		}
		if (!trouve) {
			icone=0;
			if (partie.estExpert() || ((partie.estDebutant()) && (Macintosh == 0))) {		
				icone=allongeCond(ival, 3, joueur, place, dernier, cart1, cart2);
				joueur=paramMod[0];
				place=paramMod[1];
				dernier=paramMod[2];
				cart1=paramMod[3];
				cart2=paramMod[4];
				flgAnime=paramMod[5];
			}
			if (icone == 0) {return 0;}
			val1=1;
			divise=true;
		}
		k=cherchePlace(partie.icones[index], 5, 1, 0);
		// A negative result marks the card for joueur[k]=1. Its absolute value is the card.
		if (icone < 0) {
			partie.joueur[k]=1;
			icone=-icone;
		}
		animDeplace(k,icone, flgAnime, 0);
		k++;
		icone=partie.icones[joueur];
		partie.joueur[k]=partie.joueur[joueur];
		animDeplace(k,icone, joueur, 72);
		k++;
		// When a middle card is taken from a same-value group, the card at place fills its slot.
		if ((val1 == 0) && (joueur != place) && (joueur != dernier)) {
			partie.joueur[joueur]=partie.joueur[place];
			icone=partie.icones[place];
			animDeplace(joueur,icone, place, 72);
		}
		icone=partie.icones[index];
		animDeplace(k,icone, index, 73);
		partie.joueur[k]=1;
		if (divise){
			icone=cart2-cart1+5;
			if (joueur == place) {j=partie.icones[place+1];}
			else {j=partie.icones[cart1];}
			j=cherchePlace(j, icone, 0, -1);
			// If no room is found for the split series, a single card is kept on that side and a
			// fresh five-slot place is requested.
			if (j == 0) {
				if (joueur == place) {
					cart2=cart1;
					j=partie.icones[place+1];
				}
				else {
					cart1=cart2;
					j=partie.icones[cart1];
				}
				j=cherchePlace(j, 5, 0, 3);
			}
			// j picks up whatever dernierMove the move left, so the next block lands after it.
			if (joueur == place) {
				dernierMove=j-1;
				animDeplacements(place+1, dernier - place, 0, 0);
				j=dernierMove+1;
			}
			dernierMove=j-1;
			animDeplacements(cart1, cart2-cart1+1, 0, 0);
			if (joueur == dernier) {
				animDeplacements(place, dernier - place, 0, 0);
			}
		}
		return 1;
	}
	
	private int placeOui(int autreCarte) {
// verifie que les deux cartes de la serie peuvent etre volees
		int ok;
		// The card not given is checked first. The second check runs only if the first is
		// non-zero.
		if (autreCarte == serie[201]) {
			if ((checkvole(serie[202]) == 0) || (checkvole(serie[201]) == 0)) {ok=0;}
			else {ok=-1;}
		}
		else {
			if ((checkvole(serie[201]) == 0) || (checkvole(serie[202]) == 0)) {ok=0;} 
			else {ok=-1;}
		}
		return ok;
	}
	
	private void place3Cartes(int index) {
		int i,j,k,place;
		i=verifIden(serie[201], serie[202], serie[203]);
		j=serie[201];
		// When verifIden returns 0 and the group starts with card 70, the position is keyed on the
		// second card minus one.
		if (i == 0 && j == 70) {j=serie[202]-1;}
		i=cherchePlace(j, index+2-201, i, 0);
		for (j=201;j<index;j++) {
			// Finds the slot from 201 on that holds the card being moved.
			for (place=201;(partie.icones[place] != serie[j]) && (place < 273);place++) {}
			partie.joueur[i]=1;
			k=i+1;
			animDeplace(i,serie[j], place, 73);
			i=k;
		}
	}
	
	private void placeXCartes(int[] res , int index) {
		int i,j,k,key,place,joueur;
		key=verifIden(res[0], res[1], res[2]);
		joueur=res[0];
		if (key == 0 && joueur == 70) {joueur=res[1]-1;}
		j=cherchePlace(joueur, index+2, key, 0);
		for (k=0;k<index;k++) {
			for (place=201;(partie.icones[place] != res[k]) && (place < 273);place++) {}
			partie.joueur[j]=1;
			i=j+1;
			animDeplace(j,res[k], place, 73);
			j=i;
		}
	}
	
	private void place6Cartes(int a1, int a2) {
		int i,j,k,place,joueur;
		int[] res=new int[6];
		res[0]=serie[201];
		res[1]=serie[202];
		res[2]=70;
		if ((a1 == 1) && (!partie.estRegleEtendue()) && (serie[201] % 14 == 12)) {
			res[1]=serie[201];
			res[2]=serie[202];
			res[0]=70;
		}
		if (a1 == 11) {
			res[0]=serie[202];
			res[1]=70;
			res[2]=serie[201];
		}
		if (a1 == 12) {
			res[1]=serie[202];
			res[2]=serie[201];
			res[0]=70;
		}
		if (a1 == 2) {
			res[0]=serie[201];
			res[2]=serie[202];
			res[1]=70;
		}
		res[3]=serie[203];
		res[4]=serie[204];
		res[5]=70;
		if ((a2 == 1) && (!partie.estRegleEtendue()) && (serie[203] % 14 == 12)) {
			res[4]=serie[203];
			res[5]=serie[204];
			res[3]=70;
		}
		if (a2 == 11) {
			res[3]=serie[204];
			res[4]=70;
			res[5]=serie[203];
		}
		if (a2 == 12) {
			res[4]=serie[204];
			res[5]=serie[203];
			res[3]=70;
		}
		if (a2 == 2) {
			res[3]=serie[203];
			res[5]=serie[204];
			res[4]=70;
		}
		j=verifIden(res[0], res[1], res[2]);
		joueur=res[0];
		if (j == 0 && joueur == 70) {joueur=res[1]-1;}
		j=cherchePlace(joueur, 5, j, 0);
		for (i=0;i<3;i++) {
			for (place=201;(partie.icones[place] != res[i]) && (place < 273);place++) {}
			partie.joueur[j]=1;
			k=j+1;
			animDeplace(j,res[i], place, 73);
			j=k;
		}
		j=verifIden(res[3], res[4], res[5]);
		joueur=res[3];
		if (j == 0 && joueur == 70) {joueur=res[4]-1;}
		j=cherchePlace(joueur, 5, j, 0);
		for (i=3;i<6;i++) {
			for (place=201;(partie.icones[place] != res[i]) && (place < 273);place++) {}
			partie.joueur[j]=1;
			k=j+1;
			animDeplace(j,res[i], place, 73);
			j=k;
		}
	}
	
	/**
	 * Puts two cards with the same value modulo 14 in serie[201] and serie[202], and the third in
	 * serie[203]. Returns -1 once they are laid with a 70 card, otherwise the checkvole result.
	 */
	private int pourSuite() {
		int[] ires;
		int index,i,j;
		boolean trouve;
		index=0;
		trouve=false;
		i=serie[202]-serie[201];
		if ((i != 0) && ((serie[202] % 14) == (serie[201] % 14))){trouve=true;}
		if (!trouve) {
			if (((serie[203] - serie[201]) != 0) && ((serie[203] % 14) == (serie[201] % 14))){
				j=serie[202];serie[202]=serie[203];serie[203]=j;trouve=true;
			}
		}
		if (!trouve) {
			if (((serie[203] - serie[202]) != 0) && ((serie[203] % 14) == (serie[202] % 14))){
				j=serie[201];serie[201]=serie[202];serie[202]=serie[203];serie[203]=j;trouve=true;
			}
		}
		if (trouve) {
			index=checkvole(serie[203]);
			if (index != 0) {
				i=serie[202]-serie[201];
				ires=new int[5];
				ires[0]=serie[201];
				ires[1]=serie[202];
				ires[2]=70;
				if ((i == 1) && (partie.estRegleEtendue()) && (serie[201] % 14 == 12)) {
					ires[1]=serie[201];
					ires[2]=serie[202];
					ires[0]=70;
				}
				// The difference between the pair decides where card 70 goes among the three.
				if (i == 2) {
					ires[0]=serie[201];
					ires[1]=70;
					ires[2]=serie[202];
				}
				if (i == 11) {
					ires[0]=serie[202];
					ires[1]=70;
					ires[2]=serie[201];
				}
				if (i == 12) {
					ires[1]=serie[202];
					ires[2]=serie[201];
					ires[0]=70;
				}
				placeXCartes(ires, 3);
				index=-1;
			}
		}
		return index;
	}
}
