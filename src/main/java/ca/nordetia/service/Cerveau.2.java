package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import ca.nordetia.Constantes;
import java.util.ArrayList;

/**
 * Service that holds the table state; the static fields are shared by every instance of the class.
 */
@SuppressLint("DefaultLocale")
public class Cerveau extends Service
{
	private Partie partie;
	private final int[] iviewImage;
	/**
	 * Cell rectangles: 1..200 are the board, 201..272 the hand, and 279 a single extra target.
	 */
	private final Rect[]itemRect =new Rect[301];			// rect des items dans le playFiled
	private int carteClique,informations;
	private int selection;
	private static Point pointInitial=new Point(0,0);
	private static int macPige=0;
    private static int ancien=0,controlClick=0;
    private static int delaisCumul=0;
    private static int Macintosh=0;
    private static int dernierMove=0;
    private int nombreDeplaces;
    private int deplacements;
    private static final int[]serie=new int[273];

    /**
	 * execute l'element sur lequel on a clique
	 */
	private int executeRect(int position, int finale)
	{
  		int k=0, nombre, i, kk, kkk, kk1;
  		int flgDouble, flgDeuxieme, flgDeplace, leFlg, ok;

  		// Board cells are below 201 and hand cells are 201..272; anything above that only shows a
  		// message when finale is nonzero.
  		if (position<201)
		{
  			script1(position);
			for (flgDouble=0,k=1;k<201;k++)
				if (partie.joueur[k]==1) flgDouble=1;
			if (flgDouble!=0)
			{ for (k=1;k<201;k++)if (partie.joueur[k]==-1)partie.joueur[k]=0; 
				afficherPige(Constantes.Pige.SABLIER, -1);
			}
			else afficherMessage(3);
		}
		else if (position<273) { afficherMessage(3);script2(position);}
		else if (finale!=0) afficherMessage(3);
		nombre=0;
		// A negative ancien marks a run of selected cards starting at -ancien; selected cards hold
		// negative icones.
		if (ancien!=0)
		{ if (ancien<0) k=-ancien;
			else k=ancien;
			// nombre de cartes selectionnees a partir de k
			for (;partie.icones[k+nombre]<0;nombre++);
		}
		// Nothing moves unless a press was started and a selection exists.
		if (controlClick==0) return localiseRectFin(position);
		if (ancien==0) return localiseRectFin(position);
		flgDouble=0;
		// The drop must land on one of the selected cells, otherwise it is not treated as a move.
		if (ancien<0)
		{ for (kkk=k;partie.icones[kkk]<0;kkk++) if (kkk==position) flgDouble=1;}
		else if (k==position) flgDouble=1;
		if (flgDouble==0) return localiseRectFin(position);
		leFlg=0;
		if (dernierMove!=0)
		{ if (partie.icones[dernierMove]!=72)
			{ kkk=dernierMove;
				kk=0;
				// Walks left to the row start (a multiple of 25) or to a 72 cell; kk counts the
				// cells passed.
				while (kkk>0&&(kkk%25!=0)&&(partie.icones[kkk]!=72)) { kk++;kkk--;}
				kk1=0;
				while (kkk<dernierMove)
				{ serie[kk1++]=partie.icones[++kkk]; }
				kkk=k;
				// With i starting at 2, dernierMove+i-1 is the first cell after the previous move.
				i=2;
				flgDeplace=0;
				while (partie.icones[kkk]<0)
				{ serie[kk1++]=-partie.icones[kkk++];
					if (((dernierMove+i-1)%25)==0) flgDeplace=1;
					if (partie.icones[dernierMove+i-1]!=72) flgDeplace=1;
					i++;
				}
				if ((partie.icones[dernierMove+i-1]!=72)&&(flgDeplace==0))
				{ if (partie.icones[dernierMove+i-1]!=(serie[kk1-1]+1)) flgDeplace=1;
					if (partie.icones[dernierMove+i]!=72)
						if (partie.icones[dernierMove+i]!=(serie[kk1-1]+2)) flgDeplace=1;
				}
				// Appends to the previous move only when checkv accepts the combined sequence and
				// there is room.
				if (checkv(serie,kk1)>0)
				{ if (flgDeplace!=0) leFlg=0;else leFlg=1;}
			}
		}
		if (leFlg==0)
		{ dernierMove=-partie.icones[k];
			if (ancien<0)
			{ if ((dernierMove%14)==(-partie.icones[k+1]%14)) ok=1;else ok=0;
			}
			else if (k<201)
			{ if (k%25<14) ok=1;else ok=0;}
			else ok=0;
			if (ok==0)
			{ kk=dernierMove%14;
				// For example, dernierMove 30 gives kk 2 and kkk 2+0*50... 30/14 is 2, so kkk is
				// 2+2*50 = 102.
				kkk=kk+(dernierMove/14)*50;
				flgDouble=0;
				flgDeuxieme=0;
				if (!partie.estOuvert())
				{ nombre=5;if (kk>5) nombre=4;if (kk>8) nombre=3;
					for (i=0;i<nombre&&partie.icones[kkk+i]==72;i++);
					if (i<nombre) { kkk+=25;flgDouble=1;flgDeuxieme=1;}
				}
				if ((flgDeuxieme==0)&&(partie.icones[kkk+25]==72))
				   if (partie.icones[kkk+24]==(dernierMove-1)){flgDeuxieme=0;kkk+=25;}
				while (flgDeuxieme==0)
				{ leFlg=0;
					for (i=0;i<nombre&&partie.icones[kkk+i]==72;i++);
					if (i==nombre)
					{ if (partie.icones[kkk+i]!=72)
						{ if (partie.icones[kkk+i]!=dernierMove+i) leFlg=1;
							if (partie.icones[kkk+i+1]!=72)
							  if ((partie.icones[kkk+i+1]%14)==(partie.icones[kkk+i]%14)) leFlg=1;
						}
						if (partie.icones[kkk-1]!=72)
						{ if (partie.icones[kkk-1]!=dernierMove-1) leFlg=1;
							if (partie.icones[kkk-2]!=72)
							  if ((partie.icones[kkk-1]%14)==(partie.icones[kkk-2]%14)) leFlg=1;
						}
					}
					else leFlg=1;
					if (leFlg==0) {dernierMove=kkk-1;leFlg=1;break;}
					// Only two rows are tried; the second failure falls through to cherchePlace.
					if (flgDouble++!=0){leFlg=0;break;}
					if (flgDeuxieme==0) kkk+=25;
					else
					{ if (kkk<=25) {leFlg=0;break;}
						kkk-=25;
					}
				}
				if (leFlg==0)
				{ dernierMove=cherchePlace(dernierMove,nombre+2,ok,-1);
					// cherchePlace returning 0 means no room was found, so nothing moves.
					if (dernierMove==0)return localiseRectFin(position);
				}
			}
			else dernierMove=cherchePlace(dernierMove, 6,ok,0);
			// Decremented here because the increment below makes dernierMove the target cell.
			if (leFlg==0) dernierMove--;
		}
		flgDeplace=k>=201?1:0;
		dernierMove++;
		i=partie.icones[k];
		if (i<0) i=-i;
		// A card from the hand marks its board cell with 1 and leaves 73 in the hand slot. A board
		// card carries its joueur mark and leaves 72 behind.
		if (flgDeplace!=0)
		{ partie.joueur[dernierMove]=1;
			dessine(k,73);
		}
		else
		{ partie.joueur[dernierMove]=partie.joueur[k];
			partie.joueur[k]=0;
  			dessine(k,72);
		}
		dessine(dernierMove,i);
		k++;
		if (flgDeplace!=0) for (i=1;i<201;i++)if (partie.joueur[i]==-1)partie.joueur[i]=0;
		// When a single board card was moved, a neighbour with the same value mod 14 may be
		// shifted one cell with animDeplace. Its joueur mark moves with it.
		if (nombre==1&&flgDeplace==0)
		{ leFlg=0;
			if (partie.icones[k]==72) leFlg=1;
			if ((partie.icones[k]%14)!=(partie.icones[dernierMove]%14)) leFlg=1;
			if (partie.icones[k-2]==72) leFlg=1;
			if ((partie.icones[k-2]%14)!=(partie.icones[dernierMove]%14)) leFlg=1;
			if (leFlg==0&&(partie.icones[k-3]%14)==(partie.icones[dernierMove]%14)&&partie.icones[k-3]!=72)
			{ kk=partie.icones[k];
				kkk=partie.joueur[kk];
				animDeplace(k-1,kk,k,72);
				partie.joueur[k-1]=kkk;
				leFlg=1;
			}
			if (leFlg==0&&(partie.icones[k+1]%14)==(partie.icones[dernierMove]%14))
			{ kk=k-2;
				k=partie.icones[kk];
				kkk=partie.joueur[kk];
				animDeplace(kk+1,k,kk,72);
				partie.joueur[kk+1]=kkk;
			}
		}
  		joueSon(Constantes.Son.DEPOSER);
  		if (!partie.estOuvert()) checkTotal25();
  		// Cleared so the next drop does not reuse this selection.
  		ancien=0;
  		return localiseRectFin(position);
	}

	/**
	 * Inverse l'etat d'une carte (en HIGHLIGHT)
	 */
	private void InvertIcon(int item)
	{
		int i;
		boolean flg;
		
	if (item<273)
	{ if (item>=1)
	{ if (partie.icones[item]>0)flg=true;else {flg=false;partie.icones[item]=-partie.icones[item];}
		i=partie.icones[item];
		if (i==72)partie.joueur[item]=0;
  		else if (i!=73)
  		{ if (!flg)
  			{ for (i=112;i<160;i++)
  				if (iviewImage[i]==item)
				{ enleveImage(i);
						iviewImage[i]=0;
						return;
				}
				return;
  			}
  			for (i=112;(i<160)&&(iviewImage[i]!=0);i++);
  			// Coordinates go as top, then left, as in every other deplacerImage call here.
  			int x =itemRect[item].top;
  			int y =itemRect[item].left;
  			deplacerImage( i, x, y);
  			iviewImage[i]=item;partie.icones[item]=-partie.icones[item];
  		}
  	}
	}
	}

  /**
	 * Donne item sous le rect demande
	 */
	private int localiseElement(Point ptx)
	{
		int i, item;
		final int DEL_X = 7;
		int y,x;
		// The point's x and y are swapped so they compare against the rects as stored.
		y=java.lang.Math.round(ptx.x);
	    x=java.lang.Math.round(ptx.y);
		if (x<(itemRect[1].left-DEL_X))return 0;
		for (i=1;i<201;i++)
		{
		   // Beyond this cell's right edge, the rest of the row of 25 is skipped (24 plus the loop
		   // increment).
		   if (x > itemRect[i].right + DEL_X) {i+=24; continue;}
		   if (!(y <=itemRect[i].bottom + DEL_X)) continue;
		   // Indexes that are multiples of 25 are not cells.
		   if (i%25==0)
		     return 0;
		   return i;
		}
		if (x < itemRect[201].left - DEL_X) return 0;
		for (item=201;item<273;item++)
		{
		   // Hand rows are skipped 18 cells at a time (17 plus the loop increment).
		   if (x>itemRect[item].right + DEL_X) { item+=17; if (item>=273 || x<itemRect[item].left - DEL_X) break; continue;}
		   if (!(y <=itemRect[item].bottom + DEL_X)) continue;
		   if (y<itemRect[item].top - DEL_X) return 0;
		   return item;
		}
		if (y >= itemRect[279].top && y <= itemRect[279].bottom)
		{
		   if (x <= itemRect[279].right && x >= itemRect[279].left)
		      return (279);
		}
		return 0;
	}

 /**
	  * selectionne une vue pour la carte et la place sur l'item de reception
	  */
	private int selectLaVue(int iteme, int rectCarteClique , int reception)
	{
		int item;
		// Slot 112 is the drag image set by toucheCommence; it is cleared before another view is
		// chosen.
		enleveImage(112);
		iviewImage[112]=0;
		item=trouveUneVue( iteme,  rectCarteClique);
		deplacerImage(item, itemRect[reception].top, itemRect[reception].left);
		iviewImage[item]=reception;
		return item;
	}

 /**
	 * Commence la selection de la carte touchee
	 */
	private int toucheCommence()
	{
		// A new press is ignored while a card is held or informations is nonzero.
		if ((partie==null)||(informations!=0)||(carteClique!=0)) return 0;
		nombreDeplaces=0;
		if (deplacements!=0)deplacements=0;
		// A previous selection is cleared before the hit test.
		if (selection!=0)
		{ selection=0;
			for (int i=1;i<201;i++)
			  if (partie.icones[i]<0) InvertIcon(i);
		}
		int item, flag;
		flag=1;
		item=localiseElement(pointInitial);
		if (item>0 && item<273)
		{
			if (partie.icones[item] == 73) flag=0;
			if (partie.icones[item]== 72) flag=0;
		}
		else flag=0;
		if (flag!=0)
		{
			carteClique = item;
			deplacerImage( 112, itemRect[carteClique].top, itemRect[carteClique].left); 
		}
		else carteClique = 0;
		// Set even when no card was picked up.
		controlClick=1;
		return carteClique;
	}

    /**
	 * Verifie si la main du joueur est vide pour terminer la partie
	 */
	private int localiseRectFin(int position)
	{

		boolean b = true;
		// A pending selection only shows message 36 and skips the end check.
		if (ancien != 0){ afficherMessage(36); return position;}
		// The game ends only when every hand slot holds 73, verifieFini is nonzero and commence is
		// positive.
		for (int i = 201; i < 273; i++)
		   if (partie.icones[i] != 73) {b = false; break;}
		if (b)
		  if((verifieFini() !=0))
		    if (partie.commence > 0) fini();
		return position;
	}

	/**
	 * Joue un son, diffuse aux recepteurs du son
	 */
	private void joueSon(Constantes.Son mot)
	{
		Intent i = new Intent("ca.nordetia.son");
		i.putExtra("Son", mot);
		sendBroadcast(i);
	}
	
	/**
	 * Redessine le tableau, avec ou sans changement
	 */
	private void updateRomi()
	{
		int x, y;
	    int effet;
	    int decal;
	    ArrayList<Integer> images = new ArrayList<>();
	    ArrayList<Integer> xs = new ArrayList<>();
	    ArrayList<Integer> ys = new ArrayList<>();

	for (x=1;x<160;x++)
	   iviewImage[x] = 0;  // reset de la liste des images sur place
	for (y=1;y<201;y++)
	{ effet = partie.icones[y]; if ((effet==73)||(effet==72)) continue;
		if (effet<0) effet=-effet;
		// Value 70 is drawn with image 14.
		if (effet==70) effet=14;
		// une carte deja placee utilise la seconde image
    	if (iviewImage[effet]!=0) effet+=56;
    	iviewImage[effet]=y;
		images.add(effet);
		xs.add(itemRect[y].top);
		ys.add(itemRect[y].left);
    }
	deplacerImages(images, xs, ys);
	images.clear();
	xs.clear();
	ys.clear();
	decal=0;
    // A single game during a Mac turn draws the human hand kept at 489..560.
    if (Macintosh!=0&&partie.commence>=0) decal=288;
    if (partie.estMultiJoueurs()) decal=0;
	for (y=201;y<273;y++)
	{ effet = partie.icones[y + decal];
	  if (effet == 73 || effet == 72) continue;
	  if (effet<0) effet=-effet;
	  if (effet==70)effet=14;
	  if (iviewImage[effet]!=0) effet+=56;
	  iviewImage[effet]=y;
	  images.add(effet);
	  xs.add(itemRect[y].top);
	  ys.add(itemRect[y].left);
	}
	deplacerImages(images, xs, ys);
	// Images not placed in this pass are removed.
	for (x = 1; x < 160; x++)
		if(iviewImage[x] == 0) enleveImage(x);
	  afficherCartesRestantes(partie.total, -1);
  }

  
  /**
   * le fond de pige et Mac
   */

  private void dessineMac()
  {
	afficherPige(Constantes.Pige.PIGE, -1);
	if (!partie.estMultiJoueurs())
	{
		final int i = partie.getNumeroDuJoueur();
		if (i != 0)
		{
			// With one opponent the Mac picture uses index 0.
			int ii = (partie.joueurs == 1) ? 0 : i;
			afficherPige(Constantes.Pige.MAC, ii);
		}
	}
  }

  /**
   * Synchronise par lap le thread, utilisé pour créer des délais courts dans le processus du MAC
   */
 
  private void sleep(int x)
  {
	  // Blocks for at least x ms in 25 ms steps, so it may overshoot by up to 25 ms. Interruptions
	  // are ignored.
	  final long temps = SystemClock.uptimeMillis();
	  do
	     try {
	        Thread.sleep(25);
	     } catch (InterruptedException e) { }
	  while (SystemClock.uptimeMillis() < (temps + x));
  }

  /**
   * permet au MAC de jouer son tour comme l'humain
   */

  private void passeAuMac()
  {
    int b, i;
    int moi;
    int numeroJoueur;
    final int tour=partie.tourAqui;
    // mode multi-joueurs
    if (partie.estMultiJoueurs())
    {
    	// Hands are stored outside 201..272: the human at +288, Mac n at +n*72. For example, Mac 2
    	// sits at 345..416.
    	final int joueurPrec = partie.getNumeroDuJoueur();
    	if (joueurPrec == 0) {                 // Quand le tour etait celui de l'humain
    		for (b=201;b<273;b++)
    		{ if (partie.icones[b]<0) InvertIcon(b);
    		  partie.icones[b+288]=partie.icones[b];
    		}
    	} else {                        // Quand le tour etait celui d'un MAC
    		final int mac_offset = joueurPrec*72;
    		for (b=201;b<273;b++)
		    { if (partie.icones[b]<0) InvertIcon(b);
    		  partie.icones[b+mac_offset] = partie.icones[b];
    		}
    	}
    }
    // Traitement de la partie qui comprend le tour du 1er Mac ou des Macs
    moi=0;
    partie.tourAqui++;
    numeroJoueur = partie.getNumeroDuJoueur();
    Macintosh = numeroJoueur;
    // Loops while the next seat is a Mac and estRomi accepts it.
    while (Macintosh != 0 && partie.estRomi(Macintosh-1))
    {
        delaisCumul=0;
        i = partie.getNumeroDuJoueur();
        if (partie.joueurs == 1) i = 0;
        afficherPige(Constantes.Pige.MAC, i);
        b= numeroJoueur*72;
        ancien=0;
        // on decale les cartes (En 201-272) du MAC
        for (i=201;i<273;i++)
        {
           // In multiplayer the first Mac's predecessor hand was already saved above.
           if (!(partie.estMultiJoueurs()) || (partie.tourAqui != tour+1))
           { if (partie.icones[i]<0) InvertIcon(i);
             // Mac 1 follows the human, so the outgoing hand goes to +288; otherwise it goes to
             // the previous Mac's block.
             if (numeroJoueur == 1) partie.icones[i+288] = partie.icones[i];
             else partie.icones[i+b-72] = partie.icones[i];
           }
           partie.icones[i]=partie.icones[i+b];
        }
      sleep(200 / Constantes.rapide);
      b= jouer();
      if (b!=0)
      { afficherMessage(11, Macintosh);}
      // A negative commence ends the game: the hand is cleared, the turn advances and nothing is
      // saved.
      if (partie.commence < 0)
      {
        sleep(1000);
        for (i = 201;i<273;i++) partie.icones[i]=73;
        informations=0;sleep(100);
        updateRomi();
        afficherMessage(19);
        partie.tourAqui++;
        return;
      }
      
      if (b == 0)
      {
        // If piger returns 0, the method returns at once without restoring the human hand.
        if (piger(9)==0) {informations=0;return;}
        macPige=1;
      }
      else {macPige = 0;moi++;}
      if (macPige!=0)
 	  {  i=partie.getNumeroDuJoueur();
 	     if (partie.joueurs == 1) i = 0;
 	     afficherPige(Constantes.Pige.MAC, i);
 	     sleep(300 / Constantes.rapide);
 	     afficherPige(Constantes.Pige.PIGE, -1);
         sleep(10);
         afficherPige(Constantes.Pige.PIGE, 1);
         sleep(300 / Constantes.rapide);
         afficherPige(Constantes.Pige.PIGE, -1);
         afficherCartesRestantes(partie.total, -1);
         sleep(600 / Constantes.rapide);
  	  }
      else
        {
  		  afficherPige(Constantes.Pige.PIGE, -1);
  		  sleep(1000 / Constantes.rapide);
        }
      partie.tourAqui++;             // le tour passe au MAC suivant ou au joueur
      numeroJoueur = partie.getNumeroDuJoueur();
      Macintosh = numeroJoueur;
    }

	// remaniement des cartes au retour au joueur
    if (!partie.estMultiJoueurs())
    { b=partie.joueurs*72;
      for (i=201;i<273;i++)
    	{
    	  partie.icones[i+b] = partie.icones[i];
    	  partie.icones[i] = partie.icones[i+288];
    	}
      // Cards placed this turn are marked -1.
      for (i=1;i<201;i++) if (partie.joueur[i]!=0) partie.joueur[i]=-1;
    }
    else   // même principe mais avec N joueurs...
    {
    	final int joueurPrec = partie.getNumeroDuJoueurPrecedent();
    	b=joueurPrec*72;
      	if (numeroJoueur == 0)    // Si c'est au tour du joueur...
      	 { for (i=201;i<273;i++){
      		   // The hand is saved only if a Mac turn actually ran, which makes tourAqui differ
      		   // from tour+1.
      		   if (partie.tourAqui!=tour+1) partie.icones[i+b]=partie.icones[i];
      		   partie.icones[i]=partie.icones[i+288];
      		}
      	 }
         else
      	 {
         	int tt = numeroJoueur * 72;
      		for (i=201;i<273;i++){
   		       if (partie.tourAqui!=tour+1) partie.icones[i+b]=partie.icones[i];
      		   partie.icones[i]=partie.icones[i+tt];
      		}
         }
         if (partie.tourAqui!=tour+1)
         {
        	for (i=1;i<201;i++) if (partie.joueur[i]!=0) partie.joueur[i]=-1;
         }
    }
    // si mode autoBalais est actif
    if (partie.estMultiJoueurs() || moi >0)
    if (Constantes.autoBalais) ordreJeu();
    if (Constantes.autoSuites) ordre();
    if (partie.estMultiJoueurs() || moi >0 || Constantes.autoSuites) updateRomi();
    afficherPige(Constantes.Pige.PIGE, -1);
    afficherCartesRestantes(partie.total, -1);
    if (partie.estMultiJoueurs())
      afficherSuivant( numeroJoueur);
    else resetTimer(false);
    // Saves only on a normal return to a player.
    informations=0;macPige=0;sauve();
  }
}
