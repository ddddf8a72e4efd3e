package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
    /**
     * Static, so every Cerveau shares it; here only paramMod[0] is read, right after each volons
     * call.
     */
    private final static int[] paramMod = new int[9];
	private Partie partie;

    /**
     * Tries to play out a small holding that still has a joker (70). The attempts run in a fixed
     * order; the first success returns 1, otherwise 0.
     */
    private int joueFrimeFin() {
        int reslt = 0;
        int[] cfrimes = new int[10];  // cartes autres que les frimes
        int frimes = 0;  // nombre de frimes
        int bonnes = 0;  // nombre de cartes non repos possédées
        int numero = 0;  // numérode la carte

        // Scans slots 201 to 272; resting cards (73) are skipped and any other value counts. More
        // than five such cards ends the search with 0.
        for(int i = 201; i < 73 + 200;i++) {
            if (partie.icones[i] == 73) { //cartes de repos
                continue;
            }
            bonnes++;
            if (partie.icones[i] == 70) {
                frimes++;
            } else {
                cfrimes[numero] = partie.icones[i];
                numero++;
            }

            cfrimes[numero] = 0;
            if (bonnes > 5) {
                return reslt;
            }
        }

        if (frimes < 1) {
            return reslt;
        }
            ordreCroissant(cfrimes, numero);
            int cheval = 0;

            // cheval counts slots 1 to 200 not holding 72; the thresholds below (70, 67, 69)
            // decide which attempts may run.
            for(int i = 1; i < 201; i++) {
                if (partie.icones[i] != 72) {
                    cheval = cheval + 1;
                }
            }


            if (frimes == 1) {
                // Values exactly three apart: placeFrime takes one missing middle card and fills
                // the other with the joker. An upper remainder above 2 keeps both in one block of
                // 14, so 12 and 15 are rejected.
                if (bonnes == 3 && cfrimes[1] - cfrimes[0] == 3) {
                    if (cfrimes[1] % 14 > 2) {
                        if (placeFrime(cfrimes[0], cfrimes[1]) != 0) {
                            return 1;
                        }
                    }
                }

                // With one joker, only four-card holdings go further, and only once cheval reaches
                // 70.
                if (cheval < 70 || bonnes != 4) {
                    return reslt;
                }

                if (place2sur3(cfrimes) != 0) {
                    return 1;
                }

                if (cfrimes[1] - cfrimes[0] == 3) {
                    if (cfrimes[1] % 14 > 2) {
                        if (placeFrime(cfrimes[0], cfrimes[1]) != 0) {
                            return 1;
                        }
                    }
                }

                if (cfrimes[2] - cfrimes[1] == 3) {
                    if (cfrimes[2] % 14 > 2) {
                        if (placeFrime(cfrimes[1], cfrimes[2]) != 0) {
                            return 1;
                        }
                    }
                }

                return reslt;
            }

            if (bonnes == 4) {
                // Four apart: two jokers and one taken card fill the three middle slots. A
                // remainder above 3 keeps both ends in one block of 14.
                if (cfrimes[1] - cfrimes[0] == 4) {
                    if (cfrimes[1] % 14 > 3) {
                        if (place2Frimes(cfrimes[0], cfrimes[1]) != 0) {
                            return 1;
                        }
                    }
                }

                if (cheval < 67) {
                    return reslt;
                }

                // Two equal values take the joker together; otherwise cheval must be at least 69
                // to go on.
                if (cfrimes[0] == cfrimes[1]) {
                    return placeUneFrime(cfrimes[0]);
                }  else if (cheval < 69) {
                    return reslt;
                }

                // The value with the higher remainder is tried first.
                if (cfrimes[0] % 14 < cfrimes[1] % 14) {
                    int tempo = cfrimes[0];
                    cfrimes[0] = cfrimes[1];
                    cfrimes[1] = tempo;
                }

                if (placeUneFrime(cfrimes[0]) != 0) {
                    return 1;
                }

                if (placeUneFrime(cfrimes[1]) != 0) {
                    return 1;
                }

                return reslt;
            }

            if (bonnes == 5) {
                    // Both runs use a joker: one side's close pair takes one, and the third value
                    // takes the other with a card taken through volons.
                    if (cfrimes[1] != cfrimes[0] && cfrimes[1] != cfrimes[2]) {
                        if (cfrimes[1] - cfrimes[0] < 3) {
                            if (cfrimes[1] % 14 > 1) {
                                if (forme2SuitesDe3(cfrimes[0], cfrimes[1], cfrimes[2]) != 0) {
                                    return 1;
                                }
                            }
                        }

                        if (cfrimes[2] - cfrimes[1] < 3) {
                            if (cfrimes[2] % 14 > 1) {
                                if (forme2SuitesDe3(cfrimes[1], cfrimes[2], cfrimes[0]) != 0) {
                                    return 1;
                                }
                            }
                        }
                    }


                    if (cheval < 67) {
                        return reslt;
                    }

                    if (place2sur3(cfrimes) != 0) {
                        return 1;
                    }

                    if (cheval < 69) {
                        return reslt;
                    }

                    // These three compare-and-swaps order the values by value % 14, highest first.
                    // Remainders 4, 9, 6 become 9, 6, 4.
                    if (cfrimes[0] % 14 < cfrimes[1] % 14) {
                        int tempo7 = cfrimes[0];
                        cfrimes[0] = cfrimes[1];
                        cfrimes[1] = tempo7;
                    }

                    if (cfrimes[0] % 14 < cfrimes[2] % 14) {
                        int tempo7 = cfrimes[0];
                        cfrimes[0] = cfrimes[2];
                        cfrimes[2] = tempo7;
                    }

                    if (cfrimes[1] % 14 < cfrimes[2] % 14) {
                        int tempo7 = cfrimes[1];
                        cfrimes[1] = cfrimes[2];
                        cfrimes[2] = tempo7;
                    }

                    // Two identical lowest values above 6 take the joker together before single
                    // tries.
                    if (cfrimes[2] == cfrimes[1] && cfrimes[1] % 14 > 6) {
                        return placeUneFrime(cfrimes[2]);
                    }

                    if (placeUneFrime(cfrimes[0]) != 0) {
                        return 1;
                    }

                    if (placeUneFrime(cfrimes[1]) != 0) {
                        return 1;
                    }

                    if (placeUneFrime(cfrimes[2]) != 0) {
                        return 1;
                    }
                    return reslt;
            }
            return reslt;
    }

    /**
     * Builds two three-card runs, each with one joker: carte3 with a card taken through volons,
     * and carte1 with carte2. Returns 0 only if volons finds nothing.
     */
    private int forme2SuitesDe3(int carte1,int carte2,int carte3) {
        int reslt = 0;
        int commence;
        int fini;
        int[] cfrimes = new int[10];
        int position;
        int precedent;
        int jeton,couleur1,couleur2,prop;
        int id1; //indentique à précédente

        // Neighbours within two of carte3, clamped to 1..13, go into cfrimes from index 1. With
        // carte3 % 14 = 2 they are carte3 - 1, + 1 and + 2.
        jeton = carte3 % 14;
        commence = jeton - 2;
        if (commence < 1) {
            commence = 1;
        }

        fini = jeton + 2;
        if (fini > 13) {
            fini = 13;
        }

        position = 0;
        for(int i = commence; i <= fini; i++) {
            if (i != jeton) {
                position = position + 1;
                cfrimes[position] = (i - jeton) + carte3;
            }
        }


        couleur1 = volons(cfrimes,position, 1);
        couleur2 = paramMod[0];

        // A result of 0 means no card was found. A negative result is negated and sets prop to 1,
        // which is stored in partie.joueur at the taken card's slot.
        if (couleur1 == 0) {
            return reslt;
        }

        if (couleur1 < 0) {
            couleur1 = - couleur1;
            prop = 1;
        } else {
            prop = 0;
        }

        // The offset of the taken card from carte3 (-2, -1, 1 or 2) picks its slot in a three-card
        // run and where the joker goes; position becomes that slot, 1 to 3, and cfrimes[1],
        // cfrimes[2] hold the other two in order. With carte3 % 14 = 5 and offset +1 the run is
        // carte3, taken card, joker; with carte3 % 14 = 12 it becomes joker, carte3, taken card,
        // so the run never passes 13.
        position = couleur1 - carte3;
        if (position < 0) {
            if (position == -2) {
                position = 1;
                cfrimes[1] = 70;
                cfrimes[2] = carte3;
            }

            if (position == -1) {
                // At 13 there is no room above, so the joker goes below and the taken card sits in
                // the middle.
                if (jeton == 13) {
                    position = 2;
                    cfrimes[1] = 70;
                    cfrimes[2] = carte3;
                } else {
                    position = 1;
                    cfrimes[2] = 70;
                    cfrimes[1] = carte3;
                }
            }
        } else {
            if (position == 2) {
                position = 3;
                cfrimes[2] = 70;
                cfrimes[1] = carte3;
            }

            if (position == 1) {
                if (jeton == 12) {
                    position = 3;
                    cfrimes[1] = 70;
                    cfrimes[2] = carte3;
                } else {
                    position = 2;
                    cfrimes[2] = 70;
                    cfrimes[1] = carte3;
                }
            }
        }

        id1 = verifIden(cfrimes[1], cfrimes[2], couleur1);

        if (position == 1) {
            precedent = cherchePlace(couleur1, 5, id1,0);
        } else {
            precedent = cherchePlace(cfrimes[1], 5, id1,0);
        }

        animDeplace(precedent + position - 1, couleur1,couleur2,0);
        partie.joueur[precedent + position - 1] = prop;

        if (position == 2) {
           placeCarte(precedent, cfrimes[1]);
           placeCarte(precedent + 2, cfrimes[2]);
        }

        if (position == 1) {
            placeCarte(precedent + 1, cfrimes[1]);
            placeCarte(precedent + 2, cfrimes[2]);
        }

        if (position == 3) {
            placeCarte(precedent, cfrimes[1]);
            placeCarte(precedent + 1, cfrimes[2]);
        }

        id1 = verifIden(carte1, carte2, 70);
        precedent = cherchePlace(carte1, 5, id1,0);
        // From joueFrimeFin the gap is always 1 or 2 (distinct, sorted, under 3). With a gap of 1
        // and carte1 at 12, carte2 is at 13, so the joker goes first.
        position = carte2 - carte1;

        if (position == 2) {
           placeCarte(precedent, carte1);
           placeCarte(precedent + 1, 70);
           placeCarte(precedent + 2, carte2);
        }

        if (position == 1) {
            if (carte1 % 14 > 11) {
                precedent = cherchePlace(carte1 - 1, 5, precedent, 0);
                placeCarte(precedent, 70);
                placeCarte(precedent + 1, carte1);
                placeCarte(precedent + 2, carte2);
            } else {
                placeCarte(precedent, carte1);
                placeCarte(precedent + 1, carte2);
                placeCarte(precedent + 2, 70);
            }
        }
        return 1;
    }

    /**
     * Uses one joker on the first three entries of cfrimes, either as a same-remainder group or as
     * a three-card run. Returns 0 when neither fits.
     */
    private int place2sur3(int[] cfrimes) {
        int[] valis = new int[9];
        int i;
        int precede = 0;
        int pulvalues = 0;
        int forcuve = 0;
        int jiokeur = 0;
        int suit = 0;

        // Collects the distinct values among the first three entries into valis, relying on
        // ascending order so equal values are adjacent; forcuve keeps the highest value % 14.
        for(i = 0; i <3; i++) {
            if (precede != cfrimes[i]) {
                pulvalues = pulvalues + 1;
                valis[pulvalues - 1] = cfrimes[i];
                precede = cfrimes[i];
                if (precede % 14 > forcuve) {
                    forcuve = precede % 14;
                }
            }
        }

        if (valis[0] % 14 == valis[1] % 14) {
            jiokeur = valis[0] % 14;
        }

        // A pair at most two apart can form a run with one joker. A lower card at 13 is excluded
        // because its partner would lie in the next block of 14.
        if (valis[1] - valis[0] < 3) {
            if (valis[0] % 14 != 13) {
                suit = 1;
            }
        }

        if (pulvalues > 2) {
            if (valis[0] % 14 == valis[2] % 14) {
                jiokeur = valis[0] % 14;
            }

            if (valis[2] % 14 == valis[1] % 14) {
                jiokeur = valis[2] % 14;
            }

            if (valis[2] - valis[1] < 3) {
                if (valis[1] % 14 != 13) {
                    suit = 2;
                }
            }
        }

        if (suit == 0) {
           forcuve = 0;
        } else if (jiokeur != 0) {
           forcuve = valis[suit - 1] % 14;
        }

        // A same-remainder group is built when no close pair exists, or when its remainder is
        // above the lower card of the close pair. With valis 5, 19, 20 both give 5, so the run 19,
        // 20, joker is built instead.
        if (jiokeur > forcuve) {
            int keublock1 = cherchePlace(jiokeur, 5, 1, 0);
            int keublock2 = keublock1 + 1;
            placeCarte(keublock1,70);

            for(i = 0; i < pulvalues; i++) {
                if (valis[i] % 14 == jiokeur) {
                    placeCarte(keublock2, valis[i]);
                    keublock2 = keublock2 + 1;
                }
            }

            return 1;
        }

        if (suit == 0) {
            return 0;
        }

        int keublock1 = cherchePlace(valis[suit - 1], 5, 0, 0);

        if (valis[suit] - valis[suit - 1] == 2) {
            placeCarte(keublock1, valis[suit - 1]);
            keublock1 = keublock1 + 1;
            placeCarte(keublock1, 70);
            keublock1 = keublock1 + 1;
            placeCarte(keublock1, valis[suit]);

            return 1;
        }

        // The joker goes above unless the upper card is at 13, then below.
        if (valis[suit] % 14 < 13) {
            placeCarte(keublock1, valis[suit - 1]);
            keublock1 = keublock1 + 1;
            placeCarte(keublock1, valis[suit]);
            keublock1 = keublock1 + 1;
            placeCarte(keublock1, 70);

            return 1;
        }

        placeCarte(keublock1, 70);
        keublock1 = keublock1 + 1;
        placeCarte(keublock1, valis[suit - 1]);
        keublock1 = keublock1 + 1;
        placeCarte(keublock1, valis[suit]);

        return 1;
    }

    private int placeFrime(int extr1,int extr2) {
        int[] cfrimes = new int[10]; // sert à la verification
        int couleur1, couleur2;
        int prop;
        int position;
        int precedent;

        cfrimes[1] = extr1 + 1;
        cfrimes[2] = extr1 + 2;

        couleur1 = volons(cfrimes,2, 1);
        couleur2 = paramMod[0];

        if (couleur1 == 0) {
            return 0;
        }

        if (couleur1 < 0) {
            prop = 1;
            couleur1 = - couleur1;
        } else {
            prop = 0;
        }

        // Four-card run from extr1: position is couleur1 - extr1. At 1 the joker fills slot 2, at
        // 2 slot 1, and extr2 takes slot 3.
        precedent = cherchePlace(extr1, 6, 0, 0);
        position = couleur1 - extr1;
        animDeplace(precedent + position, couleur1, couleur2, 0);
        partie.joueur[precedent + position] = prop;
        placeCarte(precedent, extr1);
        if (position == 1) {
            placeCarte(precedent + 2, 70);
        }

        if (position == 2) {
            placeCarte(precedent + 1, 70);
        }

        placeCarte(precedent + 3, extr2);
        return 1;
    }

    private int place2Frimes(int extr1,int extr2) {
        int[] cfrimes = new int[10]; // sert à la verification
        int couleur1;
        int couleur2;
        int prop;
        int position;
        int precedent;

        cfrimes[1] = extr1 + 1;
        cfrimes[2] = extr1 + 2;
        cfrimes[3] = extr1 + 3;

        couleur1 = volons(cfrimes, 3, 1);
        couleur2 = paramMod[0];

        if (couleur1 == 0) {
            return 0;
        }

        precedent = cherchePlace(extr1, 7, 0, 0);
        if (couleur1 < 0) {
            couleur1 = - couleur1;
            prop = 1;
        } else {
            prop = 0;
        }

        // Five-card run from extr1: the taken card's slot is position, jokers fill the other two
        // middle slots, and extr2 takes slot 4.
        position = couleur1 - extr1;
        animDeplace(precedent + position, couleur1, couleur2, 0);
        partie.joueur[precedent + position] = prop;
        placeCarte(precedent, extr1);
        if (position == 1) {
            placeCarte(precedent + 2, 70);
            placeCarte(precedent + 3, 70);
        }

        if (position == 2) {
            placeCarte(precedent + 1, 70);
            placeCarte(precedent + 3, 70);
        }

        if (position == 3) {
            placeCarte(precedent + 1, 70);
            placeCarte(precedent + 2, 70);
        }
        placeCarte(precedent + 4, extr2);
        return 1;
    }

    /**
     * Builds a three-card group from internalvalue, one joker and a card taken through volons.
     * Returns 0 if volons finds nothing.
     */
    private int placeUneFrime(int internalvalue) {
        int[] cfrimes = new int[10]; // sert à la verification
        int couleur1;
        int couleur2;
        int prop;
        int position;
        int idecartoffset;
        int refe1;
        int refe2;
        int refe3;
        int dejainit;

        dejainit = 0;
        refe1 = internalvalue % 14;

        // Neighbours within two on each side, kept inside one block of 14: a remainder of 1 adds
        // none below, 13 none above, 2 and 12 only one. Entries start at index 1, and dejainit
        // ends as their count, at most 7 of the 10 slots.
        if (refe1 == 2) {
            dejainit = dejainit + 1;
            cfrimes[dejainit] = internalvalue - 1;
        }

        if (refe1 > 2) {
            dejainit = dejainit + 1;
            cfrimes[dejainit] = internalvalue - 2;
            dejainit = dejainit + 1;
            cfrimes[dejainit] = internalvalue - 1;
        }

        if (refe1 < 12) {
            dejainit = dejainit + 1;
            cfrimes[dejainit] = internalvalue + 2;
            dejainit = dejainit + 1;
            cfrimes[dejainit] = internalvalue + 1;
        }

        if (refe1 == 12) {
            dejainit = dejainit + 1;
            cfrimes[dejainit] = internalvalue + 1;
        }

        // Adds the other three values sharing internalvalue % 14 (refe1, +14, +28, +42, the last
        // at most 55), so volons can return a card for either a run or a same-remainder group.
        for(position = refe1; position < 57; position = position + 14) {
            if (position != internalvalue) {
                    dejainit = dejainit + 1;
                    cfrimes[dejainit] = position;
                }
        }

        couleur1 = volons(cfrimes, dejainit, 1);
        couleur2 = paramMod[0];

        if (couleur1 == 0) {
            return 0;
        }

        if (couleur1 < 0) {
            couleur1 = - couleur1;
            prop = 1;
        } else {
                prop = 0;
            }

        if (couleur1 % 14 == internalvalue % 14) {
            idecartoffset = cherchePlace(internalvalue, 5, 1,0);
        } else {
            if (internalvalue > couleur1) {
                refe3 = couleur1;
            } else {
                refe3 = internalvalue;
            }

            idecartoffset = cherchePlace(refe3, 5, 0,0);
        }

        // Same layout rule as forme2SuitesDe3: refe2 becomes the slot, 1 to 3, of the taken card.
        // For a shared value % 14 the group is taken card, joker, internalvalue.
        if (couleur1 % 14 == internalvalue % 14) {
            cfrimes[1] = 70;
            cfrimes[2] = internalvalue;
            refe2 = 1;
        } else {
          refe2 = couleur1 - internalvalue;
          if (refe2 < 0) {
            if (refe2 == -2) {
                refe2 = 1;
                cfrimes[1] = 70;
                cfrimes[2] = internalvalue;
            }

            if (refe2 == -1) {
                if (refe1 == 13) {
                    refe2 = 2;
                    cfrimes[1] = 70;
                    cfrimes[2] = internalvalue;
                } else {
                    refe2 = 1;
                    cfrimes[2] = 70;
                    cfrimes[1] = internalvalue;
                }
            }
            } else {
                if (refe2 == 2) {
                    refe2 = 3;
                    cfrimes[2] = 70;
                    cfrimes[1] = internalvalue;
                }

                if (refe2 == 1) {
                    if (refe1 == 12) {
                        refe2 = 3;
                        cfrimes[1] = 70;
                        cfrimes[2] = internalvalue;
                    } else {
                        refe2 = 2;
                        cfrimes[2] = 70;
                        cfrimes[1] = internalvalue;
                    }
                }
            }
        }

        animDeplace(idecartoffset + refe2 - 1, couleur1, couleur2, 0);
        partie.joueur[idecartoffset + refe2 - 1] = prop;

        if (refe2 == 2) {
           placeCarte(idecartoffset, cfrimes[1]);
           placeCarte(idecartoffset + 2, cfrimes[2]);
        }

        if (refe2 == 1) {
            placeCarte(idecartoffset + 1, cfrimes[1]);
            placeCarte(idecartoffset + 2, cfrimes[2]);
        }

        if (refe2 == 3) {
            placeCarte(idecartoffset, cfrimes[1]);
            placeCarte(idecartoffset + 1, cfrimes[2]);
        }

        return 1;
    }


	// petits algos mathématiques
	private void ordreCroissant(int val[],int variété) {
	int valeur;

		// Exchange sort of the first variété entries, ascending; later entries stay as they are.
		for (int i = 0; i < variété; i++) {
		for (int j = i + 1; j < variété; j++) {
				if (val[j] < val[i]) {
					valeur = val[i];
					val[i] = val[j];
					val[j] = valeur;
				}
			}
		}
	}


    /**
     * Moves the first slot in 201 to 272 holding valeur to destination and sets partie.joueur
     * there to 1. If no slot holds it, nothing happens. 73 is the value joueFrimeFin skips as a
     * resting card.
     */
    private void placeCarte(int destination, int valeur) {
	int source;
		for (source = 201; source < 273; source++)
		if(partie.icones[source] == valeur) {
			partie.joueur[destination] = 1;
			animDeplace(destination, valeur,source,73);
		break;
		}	
	}
}
