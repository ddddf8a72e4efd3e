package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

/* Ce service fait tourner l'ordinateur  */
@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
	private static final int[] serie = new int[273];
	private static final int[] paramMod = new int[9];
    private Partie partie;

// Place les ct cartes de serie dans le jeu du joueur
    private void placer(int ct){
		int j=verifIden(serie[0],serie[1],serie[2]);
		int k=cherchePlace(serie[0],ct+2,j,ct);
		int i;
		for(j=0;j<ct;j++){
			for(i=201;i<273;i++){
				if(partie.icones[i]==serie[j]) break;
			}
			if(i<273){
				// A mark of 1 flags a card taken from the hand, slots 201 to 272; a card not found
				// there abandons the turn.
				partie.joueur[k]=1;
			}else abandonne(3);
			animDeplace(k++,serie[j],i,73);
		}
	}

// Fait de la place dans le jeu en deplacant une serie quand l'espace libre manque...
    private void espace(){
    	int lmax=0,ideb=1,ifin=0,desired,j;
    	// determination de l'espace libre le plus long
    	for(j=0;j<8;j++){
    		int l=0;
    		for(int i=0;i<25;i++){
    			// Slot value 72 is treated as empty throughout; the table has 8 rows of 25 slots,
    			// indexed 1 to 200.
    			if(partie.icones[ideb++]==72) l++;
    			else{
    				if(l>lmax) lmax=l;
    				l=0;
    			}
    		}
    		if(--l>lmax) lmax=l;
    	}
    	if(lmax<8){
        	// The starting slot is between 1 and 160.
        	ideb=(rand()%160)+1;
        	cherches(ideb, ifin);
        	// cherches reports its result through paramMod[0] and paramMod[1], so ideb and ifin
        	// must be reloaded after every call; ideb of 0 means nothing was found.
        	ideb=paramMod[0]; ifin=paramMod[1];
        	desired=2;
        	// desired allows two passes: each time the scan runs off the end (ideb of 0), it
        	// restarts from slot 1 and one pass is used up.
        	while(desired!=0){
        		for(j=ideb-1;j%25>0 && partie.icones[j]==72;j--);
        		int k;
        		for(k=ifin+1;k%25>0 && partie.icones[k]==72;k++);
        		if(k-j>9){
        			// Asking for ifin-ideb+3 reserves the series plus one free slot after it; find
        			// is given a start row so it does not return the span the series already sits
        			// in.
        			int petit=find(ifin-ideb+3,1);
        			if(petit!=0){
        				if(petit>j && petit<k) petit=find(ifin-ideb+3,k);
        				if(petit!=0 && (petit>k || petit<j)){
        					afficherMessage(12);
        					int l=petit;
        					for(int i=ideb;i<=ifin;i++){
        						int carte=partie.icones[i];
        						partie.joueur[l]=partie.joueur[i];
        						animDeplace(l++,carte,i,72);
        					}
        					return;
        				}
        			}
        		}
        		ideb=k;
        		cherches(ideb, ifin);
        		ideb=paramMod[0]; ifin=paramMod[1];
        		if(ideb==0){
        			desired--;
        			ideb=1;
        			cherches(ideb, ifin);
        			ideb=paramMod[0]; ifin=paramMod[1];
        		}
        	}
        	Alert(7,0); afficherMessage(33);
    	}
	}

// ordonne les cartes (ival/ipos) en suites puis en groupes de meme valeur
     private int ordonne(int[] ival,int[] ipos,int nombre){
    	int   k,ct,i,m,j,min,remplir,empty,same;
    	int[] iv=new int[25],ip=new int[25];
    	// tri croissant des valeurs avec leurs positions
    	for(i=0;i<nombre;i++){
    		min=ival[i];
    	    for(k=i, j=i+1;j<nombre;j++){
    	    	if(ival[j]<min){
    	    		min = ival[k=j];
    	    	}
    	    }
    	    m=ipos[k]; ipos[k]=ipos[i]; ipos[i]=m;
    		ival[k]=ival[i];ival[i]=min;
       	}
		// les doublons sont mis de cote dans iv/ip
		remplir=0; empty=1;
		for(i=1;i<nombre;i++){
			if(ival[i]==ival[i-1]) {
				iv[remplir]=ival[i]; ip[remplir++]=ipos[i];
			}else{
				ival[empty]=ival[i];
				ipos[empty++]=ipos[i];
			}
		}
		m=empty;
		// les cartes hors d'une suite de 3 ou plus sont aussi mises de cote
		ct=1; same=1;
		for(i=1;i<m;i++){
			if(ival[i]!=(ival[i-1]+1)){
				if(same<3){
					iv[remplir]=ival[i-1]; ip[remplir++]=ipos[i-1]; ct--;
					if(same==2){
						iv[remplir]=ival[i-2]; ip[remplir++]=ipos[i-2]; ct--;
					}
				}
				same=1;
			}else{
				same++;
			}
			// ct starts at 1, so ival[0] stays in place while cards outside runs of 3 or more are
			// moved to iv/ip.
			ival[ct]=ival[i]; ipos[ct++]=ipos[i];
		}
		if(same<3){
			iv[remplir]=ival[i-1]; ip[remplir++]=ipos[i-1]; ct--;
			if(same==2){
				iv[remplir]=ival[i-2]; ip[remplir++]=ipos[i-2]; ct--;
			}
		}
		if(ct>=9){
			// tri des cartes mises de cote par valeur
			for(i=0;i<remplir;i++){
				min=iv[i]%14; k=i;
				for(j=i+1;j<remplir;j++){
					if((iv[j]%14)<min){
						k = j; min=iv[j]%14;
					}
				}
				m=ip[k];ip[k]=ip[i];ip[i]=m;
				m=iv[k];iv[k]=iv[i];iv[i]=m;
			}
			// chaque groupe de meme valeur doit avoir au moins 3 cartes differentes
			same=1;
			for(i=1;i<remplir;i++){
				if((iv[i]%14)!=(iv[i-1]%14)){
					if(same<3) return 0;
					for(j=1;j<=same;j++){
						for(k=j+1;k<=same;k++){
							if(iv[i-j]==iv[i-k]) return 0;
						}
					}
					same=1;
				}else same++;
	    	}
			if(same>=3){
				for(j=1;j<=same;j++){
					for(k=j+1;k<=same;k++){
						if(iv[i-j]==iv[i-k]) return 0;
					}
				}
				m=ct;
				for(i=0;i<remplir;i++){
					ival[ct]=iv[i]; ipos[ct++]=ip[i];
				}
				// Returns the number of run cards, with the groups appended after them, or 0 if
				// any group fails.
				return m;
			}
		}
        return 0;
    } 

  	private void manqueEspace(int k){
  		Alert(6,k); afficherMessage(16);
    }
  	
// cherche une rangee offrant ct places libres
	private int find(int ct,int flg){
		int i=0,j,indico=0,debut,k;
		// A flg above 1 is a slot; the scan begins at the row after it, then the second loop
		// retries from row 0.
		if(flg>1) indico=(flg/25)+1;
		for(k=indico;k<8;k++){
			// j starts at 1 and an occupied slot resets it to 0 with i two slots further on, so
			// the returned slot is always preceded by a gap or a row start. It has ct-1 free slots
			// from it. For example, ct of 5 yields 4 free slots.
			for(j=1,debut=k*25+1,i=debut,indico=debut;indico<debut+25;indico++){
				if(partie.icones[indico]==72){
					j++; 
				}else{
					j=0; i=indico+2;
				}
				if(j>=ct) return i;
			}
		}		
		for(k=0;k<8;k++){
			for(j=1,debut=k*25+1,i=debut,indico=debut;indico<debut+25;indico++){
				if(partie.icones[indico]==72){
					j++; 
				}else{
					j=0; i=indico+2;
				}
				if(j>=ct) return i;
			}
		}		
		// With flg of 0 a failure alerts the player and returns 1; otherwise it returns 0.
		if(flg!=0){
			i=0;
		}else{
			manqueEspace(ct); i=1;	
		}
	    return i;
    }

// place la carte volee avec les deux cartes de serie
    private void reorganise(int ok,int prop,int flgAnime){
    	int    k,j,i;
    	int elementVole=ok;
    	k=serie[0];
    	if(elementVole<0){
    		elementVole=-ok; k=serie[0]-1;
    	}
    	int who=verifIden(serie[0],serie[1],elementVole);
    	if(who!=0){
			k=cherchePlace(serie[0],5,who,3);
    	}else{
			k=cherchePlace(k,5,who,3);
    	}
    	if(who==0 && (partie.estRegleEtendue())
    		&& ((elementVole%14)==1) && ((serie[0]%14)==12)
    		&& partie.icones[k-11]==elementVole){
   	       	for(i=1;i<11;i++){
		   		if(partie.icones[k-i]==72) break;	    			
	       	}
	       	if(i>=11){
	       		k=find(5,0); 
   	       	}
    	}
    	if(ok<0){
			partie.joueur[k]=prop;
			animDeplace(k++,elementVole,flgAnime,0);
			for(i=0;i<2;i++){
				for(j=201;j<273;j++){
					if(partie.icones[j]==serie[i]) break;
				}
				if(j<273) partie.joueur[k]=1;
			    animDeplace(k++,serie[i],j,73);
			}
  		}else{
			if(who==0){
				j=k;
				k=cherchePlace(serie[0],4,0,0);
				if((j!=k) && ((partie.icones[k+3]!=(serie[0]+3))
						  || (partie.icones[k+4]!=(serie[0]+4)))){
					k=cherchePlace(serie[0],5,0,3);
				}
			}
	        partie.joueur[k+2]=prop;
		    animDeplace(k+2,elementVole,flgAnime,0);
			for(i=0;i<2;i++){
				for(j=201;j<273;j++){
					if(partie.icones[j]==serie[i]) break;	
				}
				if(j<273) partie.joueur[k]=1;
				animDeplace(k++,serie[i],j,73);	
			}
		}
	}

    private int voleiden(){
    	int i=0,ok,iv[]=new int[4];
    	iv[1]=((serie[0])%14);
	    // The two candidates are other copies of serie[0]'s value, stepped by 14 past serie[0] and
	    // serie[1]. For example, 5 and 19 give 33 and 47.
	    if(iv[1]==serie[0]) iv[1]+=14;
	    if(iv[1]==serie[1]) iv[1]+=14;
	    if(iv[1]==serie[0]) iv[1]+=14;
	    iv[2]=iv[1]+14;
 	    if(iv[2]==serie[0]) iv[2]+=14;     
 	    if(iv[2]==serie[1]) iv[2]+=14;     
 	    if(iv[2]==serie[0]) iv[2]+=14;     
     	ok=volons(iv,2,1);
     	int flgAnime=paramMod[0];
    	if(ok!=0){
    		i=1;
    		int prop=0;
    		// A non-negative result is negated with prop 0; a negative one keeps its sign with
    		// prop 1. reorganise then places the stolen card first.
    		if(ok>=0){
    			ok=-ok;
    		}else	prop=1;
    		reorganise(ok,prop,flgAnime);
    	}
    	return i;
	}
  	
    private int combine(int uneSuite,int ideb1,int ifin1,int ideb2,int ifin2,int res[]){
    	int vect[]=new int[20];
       	if(uneSuite==0 && ideb1!=ifin1) return 0;
       	int k=0;
       	for(int i=ideb1;i<=ifin1;i++){
       		vect[k++]=partie.icones[i];
       		if(partie.icones[i]==70) return 0;
       	}
       	for(int i=ideb2;i<=ifin2;i++){
       		if(partie.icones[i]==70) return 0;
       		if(i!=ideb2 && ((partie.icones[i]%14)==(partie.icones[i-1]%14))
       				    && uneSuite!=0 && ideb1!=ifin1) return 0;
      		vect[k++]=partie.icones[i];
       	}
        int num=0;
 	    if(checkv(vect,k)>0){
    		for(int i=ideb1;i<=ifin1;i++){
	       		vect[num++]=i;
    	    }
    		for(int i=ideb2;i<=ifin2;i++){
	       		vect[num++]=i;
    	    }
 	    }else{
 	    	// essai dans l'ordre inverse
       		for(int i=ideb2;i<=ifin2;i++){
 		       	vect[num++]=partie.icones[i];
 	    	}
       		for(int i=ideb1;i<=ifin1;i++){
	       		vect[num++]=partie.icones[i];
    	    }
       		if(checkv(vect,num)<=0) return 0;
       		num=0;
       		for(int i=ideb2;i<=ifin2;i++){
 		       	vect[num++]=i;
 	    	}
       		for(int i=ideb1;i<=ifin1;i++){
	       		vect[num++]=i;
    	    }
 	    }
        int ok,pos=0;
       	// res is a zero-terminated list of records, each a count followed by slots. A new
       	// combination is refused if any recorded slot falls in ideb2..ifin2.
       	while((ok=res[pos])!=0){
       		for(int i=0;i<ok;i++){
       			if(res[++pos]<=ifin2 && res[pos]>=ideb2) return 0;
       		}
       		pos++;
       	}
     	res[pos++]=num;
       	for(int i=0;i<num;i++){
    		res[pos++]=vect[i];
    	}
       	res[pos]=0;
       	return num;
    }

// retourne 1 si au moins deux des trois cartes ont la meme valeur
    private int verifIden(int ival1,int ival2,int ival3){
    	if((ival1%14)!=(ival2%14)) 
    		if((ival1%14)!=(ival3%14))			
    			if((ival2%14)!=(ival3%14)) return 0;
    	return 1;	
    }
    
// verifie que l'ouverture atteint le total requis...
    private void checkTotal25(){
		if(partie.estOuvert()) return;
		int i=1,j=0,k,total=0,stotal,frime,taille=0,fin,debut;
		for(; i<201;i++){
			if(partie.joueur[i]==1){
				if(partie.icones[i]<72){
					j=i;
					for(;partie.joueur[i]==1 &&  partie.icones[i]<72 && i<201 ;i++);
					if(i-j>=3){
						stotal=0;
						for(k=j,frime=0;k<i;k++){
							stotal+=(partie.icones[k]%14);
							if((partie.icones[k]%14)==0) frime++;
						}
						if(frime!=0){
							taille=0;
							if((partie.icones[i-1]%14)==(partie.icones[j]%14)){
								if((partie.icones[i-1]%14)!=0) taille=1;
							}
							if((partie.icones[i-1]%14)==(partie.icones[i-2]%14)){
								if((partie.icones[i-1]%14)!=0) taille=1;
							}
							if((partie.icones[j]%14)==(partie.icones[j+1]%14)) taille=1;
						}
						if(frime==1){
							if(taille!=0){
	 							// A joker (value%14 of 0) in a group is worth the average of the
	 							// other cards. For example, 7,7 and a joker give 14+14/2 = 21.
	 							stotal+=(stotal/(i-j-1));
							}else{// une suite de 3 ou + 
								// In a run, a lone joker takes the value after the card before it,
								// or the value before the next card if it leads. For example,
								// joker,5,6 counts 4+5+6.
								for(k=j; (partie.icones[k]%14)!=0;k++); 
								if(k>j){
									stotal+=(1+((partie.icones[k-1]%14)));
								}else{
									stotal+=(-1+((partie.icones[k+1]%14))); 						
								}
							}
						}
						if(frime==2){	
							if(taille!=0){
								stotal+=(stotal/(i-j-2));								
							}else{// une suite de 4 ou + 
								fin=0;
								for(k=j;k<i;k++){
									if((partie.icones[k]%14)!=0){
										fin=partie.icones[k]%14;
									}else fin++;
								}
								// With two jokers the run is rebuilt from its last value; a run
								// ending at 14 counts that top card as 1.
								debut=fin-(i-j-1);
								for(k=j,stotal=0;k<i;k++) stotal+=(debut++);
								if(fin==14) stotal-=13;
							}
						}
						total+=stotal;
					}
				}
			}
		}
		if(total>=partie.getOuverture()){
			i=1; cherches(i, j);
			i=paramMod[0]; j=paramMod[1];
			while(i!=0){
				// Opening is refused while any series found holds fewer than 3 cards.
				if((j-i)<2){
					afficherMessage(14);
 					return;
				}
				i=++j;
				cherches(i, j);
				i=paramMod[0]; j=paramMod[1];
			}
			i=partie.getNumeroDuJoueur();
			partie.ouverte[i]=1;
			afficherMessage(15);
			// Once opened, the marks on laid cards are cleared so they are no longer counted as
			// this turn's play.
			for(i=1;i<201;i++){
    			if(partie.joueur[i]!=0){
					if(partie.icones[i]<72){
						j=i;
						for(;partie.joueur[i]!=0 &&  partie.icones[i]<72 && i<201;i++);
						for(k=j;k<i;k++) partie.joueur[k]=0;
					}
				}
			}
			sauve();
		}
	}

   	private int identiques(int ip){
    	int total=0, k,ok,ipos,l;
    	// serie[19] keeps the write position of the records. Cards used in a group are negated so
    	// later scans skip them.
    	ipos=serie[19];
    	for(int i=201;i<ip;i++){
    		if(serie[i]>0){
    			k=0; 
    			serie[k]=serie[i];
       		 	for(int j=i+1;j<ip;j++){
    				if((serie[j]%14)==(serie[k]%14)){
    					serie[++k]=serie[j]; 			
    				}
    			}
       		 	if(k>=2){//3 fois le meme chiffre
       		 		ok=++k;
       		 		// retrait des doublons
       		 		l=1;
    				for(int j=1;j<ok;j++){
    					if(serie[j]!=serie[j-1]){
    						serie[l++]=serie[j];
    					}else k--;
    				}
    				if(k>=3){
    					serie[ipos++]=k;
    					for(int j=0;j<k;j++){
    						total+=(serie[j]%14);	
    						for(ok=i;serie[ok]!=serie[j];ok++);
    						serie[ok]=-serie[ok];
        					serie[ipos++]=serie[j]; 	    						    		
       					}
    					serie[ipos]=0; serie[19]=ipos;
    					// Stops as soon as the total reaches the opening requirement.
    					if(total>=partie.getOuverture()) return total;
    				}
    			}
    		}
      	}
    	return total;
    }
    
}
