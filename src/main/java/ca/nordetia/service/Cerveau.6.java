package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

import ca.nordetia.Constantes;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

    /**
     * These counters are static, so they are shared by every instance of the service.
     */
    private static int ancien = 0, Macintosh = 0, dernierMove = 0;
    private static final int[] serie = new int[273], paramMod = new int[9];

    private Partie partie;

    private void trouve(int posdebut, int posfin, int debut) {
        // Tag handed to animDeplace, 73 when the card leaves from index 201 or above and 72
        // otherwise, matching the value written into vacated cells elsewhere.
        int i = (ancien >= 201) ? 73 : 72;
        int actuel = partie.icones[ancien];
        actuel = (actuel < 0) ? -actuel : actuel;
        int ipos = verifIden(serie[0], serie[1], serie[2]);
        ipos = cherchePlace(serie[debut], (posfin - posdebut + 4), ipos, -1);
        if (ipos == 0) {
            if ((posfin - posdebut) > 3) {
                if (serie[debut] == actuel) {
                    posfin = posdebut + 1;
                } else {
                    debut = posfin - posdebut - 1;
                    posdebut = posfin - 1;
                }
                ipos = cherchePlace(serie[debut], 5, 0, 3);
            } else ipos = find((posfin - posdebut + 4), 0);
        }
        // When the moved card equals the run's first value it is placed before the run. Otherwise
        // the run is moved first and the card goes in the slot after it. The card's joueur flag is
        // 1 when it comes from index 201 or above, otherwise it copies the origin's flag.
        if (serie[debut] == actuel) {
            if (ancien >= 201) partie.joueur[ipos] = 1;
            else partie.joueur[ipos] = partie.joueur[ancien];
            animDeplace(ipos++, serie[debut], ancien, i);
            dernierMove = ipos - 1;
            animDeplacements(posdebut, posfin - posdebut + 1, 0, 0);
            ipos = dernierMove + 1;
        } else {
            dernierMove = ipos - 1;
            animDeplacements(posdebut, posfin - posdebut + 1, 0, 0);
            ipos = dernierMove + 1;
            if (ancien >= 201) partie.joueur[ipos] = 1;
            else partie.joueur[ipos] = partie.joueur[ancien];
            animDeplace(ipos++, serie[debut + posfin - posdebut + 1], ancien, i);
        }
        dernierMove = ipos - 1;
    }

    private int suite(int numero, int actuel) {
        // Scans stop at a 72 or a negative cell. The left scan never reaches index 0 and the right
        // scan never passes 200. With no neighbours, the clamps below leave serie holding only
        // actuel. For example, cards at 4..6 with numero 7 and a 72 at 8 give serie = icones[4],
        // icones[5], icones[6], actuel.
        int j, ideb = numero + 1, ifin = numero - 1;
        for (j = numero - 1; j > 0; --j) {
            if ((partie.icones[j] == 72) || (partie.icones[j] < 0)) break;
            ideb = j;
        }
        for (j = numero + 1; j < 201; ++j) {
            if ((partie.icones[j] == 72) || (partie.icones[j] < 0)) break;
            ifin = j;
        }
        if (ifin < numero) ifin = numero;
        if (ideb > numero) ideb = numero;
        j = 0;
        for (int i = ideb; i <= ifin; i++) {
            if (i == numero) serie[j++] = actuel;
            else serie[j++] = partie.icones[i];
        }
        return checkv(serie, j);
    }

    private int cherchePlaceCond(int valeur, int nombre) {
        int ipos = cherchePlace(valeur, nombre, 0, -1);
        // 0 from cherchePlace means no place was found, so find is tried as a fallback.
        if (ipos == 0) ipos = find(nombre, 1);
        return ipos;
    }

    // ancien < 0: a group of cards starting at -ancien is selected; ancien > 0: a single card is selected
    private void script1(int numeroPos) {
        int i, ipos, k, j = 0, numero = numeroPos;
        // Index 0 is forced to 72 so that every leftward scan in this method (numero - 1, numero -
        // i, justeUn) stops at 0 at the latest instead of running below the array.
        partie.icones[0] = 72;
        if (ancien < 0) {
            int precedent = -ancien;
            int endpos = (precedent >= 201 ? 273 : 201);
            boolean okFlg = true;
            // The loop measures the selected group as the run of negative cells from precedent.
            // serie gets the values with the sign flipped back, then negated again when the card
            // must end with joueur 1: always when precedent >= 201, otherwise only when its joueur
            // flag is set.
            for (i = 0; partie.icones[precedent + i] < 0; ++i) {
                if ((partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72)) okFlg = false;
                serie[i] = -partie.icones[precedent + i];
                if (precedent >= 201) serie[i] = -serie[i];
                else if (partie.joueur[precedent + i] != 0) serie[i] = -serie[i];
            }
            if ((numero < 201) && (numero + i >= 201) && (partie.icones[numero] == 72))
                beep();
            else {
                if ((numero + i < 201) && (partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72)) {
                    j = serie[i - 1];
                    if (j < 0) j = -j;
                    if (partie.icones[numero + i] != (j + 1)) okFlg = false;
                    else {
                        if ((partie.icones[numero + i] % 14) == (partie.icones[numero + i + 1] % 14)) okFlg = false;
                        if ((j % 14) == (Math.abs(serie[1]) % 14)) okFlg = false;
                    }
                }
                if ((partie.icones[numero - 1] > 0) && (partie.icones[numero - 1] != 72)) {
                    j = serie[0];
                    if (j < 0) j = -j;
                    if (partie.icones[numero - 1] != (j - 1)) okFlg = false;
                    else {
                        if ((partie.icones[numero - 1] % 14) == (partie.icones[numero - 2] % 14)) okFlg = false;
                        if ((j % 14) == (Math.abs(serie[1]) % 14)) okFlg = false;
                    }
                }
                // Dropping a group back onto its own start is always accepted, whatever the
                // neighbour checks above decided.
                if (numero == precedent) okFlg = true;
                if (okFlg) {
                    // The whole group must stay inside one block of 25 indices. For example,
                    // numero 48 with 3 cards spans 48..50, and 48 / 25 = 1 but 50 / 25 = 2, so the
                    // drop is refused.
                    if ((numero / 25) != ((numero + i - 1) / 25)) { beep(); return; }
                    ipos = 72; if (precedent >= 201) ipos = 73;
                    // Source cells are blanked before the destination is drawn, so when the group
                    // is dropped over part of its own span the destination values are the ones
                    // left on screen.
                    for (j = 0; j < i; j++) dessine(precedent + j, ipos);
                    for (j = 0; j < i; j++) {
                        if (serie[j] < 0) {
                            partie.joueur[numero + j] = 1; serie[j] = -serie[j];
                        } else partie.joueur[numero + j] = 0;
                        dessine(numero + j, serie[j]);
                    }
                } else {
                    int avant, actuel, j1;
                    if (partie.icones[numero] == 72) {
                        if (partie.icones[numero - 1] != 72) {
                            numero--; j = numero;
                        } else j = 0;
                    } else {
                        cherches(numero, j);
                        i = paramMod[0]; j = paramMod[1];
                        k = partie.icones[precedent]; if (k < 0) k = -k;
                        ipos = partie.icones[i]; if (ipos < 0) ipos = -ipos;
                        numero = (k < ipos) ? i : j;
                    }
                    // numero equal to j means the group is appended after the existing run (avant
                    // = 0). Otherwise it is put in front of it (avant = 1).
                    if (numero == j) {
                        int justeUn = numero;
                        i = 0;
                        okFlg = true;
                        if (partie.icones[numero] == 72) {
                            while (((precedent + i) < endpos) && (partie.icones[precedent + i] < 0)) {
                                if ((partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72))
                                    okFlg = false;
                                i++;
                            }
                            if (((numero + i) < 201) && (partie.icones[numero + i] > 0) && (partie.icones[numero + i] != 72))
                                okFlg = false;
                            if (!okFlg) {
                                beep();
                                return;
                            }
                            justeUn -= 1;
                        }
                        while ((justeUn > 0) && (partie.icones[justeUn] != 72)) justeUn--;
                        justeUn++;
                        i = 0;
                        while (justeUn <= numero) serie[i++] = partie.icones[justeUn++];
                        // When numero is itself a 72 cell, the copy loop above took it in as well,
                        // so it is dropped before the group is appended.
                        if (partie.icones[numero] == 72) i--;
                        j = 0;
                        while (((precedent + j) < endpos) && (partie.icones[precedent + j] < 0)) serie[i++] = -partie.icones[precedent + j++];
                        if (checkv(serie, i) <= 0) {
                            beep();
                            return;
                        }
                        avant = 0;
                    } else {
                        for (i = 0; (precedent + i) < endpos; ++i) {
                            if (partie.icones[precedent + i] < 0) serie[i] = -partie.icones[precedent + i];
                            else break;
                        }
                        int deuxPaire = numero;
                        okFlg = true;
                        if ((partie.icones[numero] == 72) || (partie.icones[numero] < 0)) {
                            for (j = 0; j < i; j++) if ((partie.icones[numero + j] > 0) && (partie.icones[numero + j] != 72)) okFlg = false;
                            if (!okFlg) {
                                beep();
                                return;
                            }
                            deuxPaire += i;
                        }
                        while ((deuxPaire < 201) && (partie.icones[deuxPaire] != 72)) serie[i++] = partie.icones[deuxPaire++];
                        if (checkv(serie, i) <= 0) {
                            beep();
                            return;
                        }
                        avant = 1;
                    }
                    // k keeps the combined length. It is used below to ask for a space of k + 2
                    // and to report that size when no space is found.
                    k = i; actuel = numero;
                    okFlg = true; i = 0;
                    if ((partie.icones[numero] > 0) && (partie.icones[numero] != 72))
                        j1 = 1;
                    else j1 = 0;
                    if (avant != 0) {
                        if (j1 != 0) {
                            j1 = -1; actuel--;
                        } else if ((partie.icones[numero - 1] > 0) && (partie.icones[numero - 1] != 72)) okFlg = false;
                        while (partie.icones[precedent + i] < 0) {
                            if ((partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) okFlg = false;
                            i++; actuel += j1;
                            if (j1 == 0) actuel++;
                        }
                        if (actuel < 0) okFlg = false;
                        if (okFlg && (j1 != 0)) {
                            if ((partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) {
                                if ((actuel % 25) > 1) {
                                    if (partie.icones[actuel] == (partie.icones[actuel - 1] + 1)) {
                                        if (partie.icones[actuel] == (-partie.icones[precedent] - 1)) okFlg = true;
                                        else okFlg = false;
                                    } else okFlg = false;
                                } else if ((actuel % 25) != 0) okFlg = false;
                            }
                            actuel++;
                            if ((actuel / 25) != (numero / 25)) okFlg = false;
                            if (((actuel % 25) == 0) || ((actuel % 25) > (numero % 25))) okFlg = false;
                        } else actuel = numero;
                    } else {
                        actuel += j1;
                        while (partie.icones[precedent + i] < 0) {
                            if ((partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) okFlg = false;
                            i++; actuel++;
                        }
                        if (actuel > 201) okFlg = false;
                        if (okFlg && (actuel < 201) && (partie.icones[actuel] > 0) && (partie.icones[actuel] != 72)) {
                            if ((actuel % 25) < 24) {
                                if (partie.icones[actuel + 1] == (partie.icones[actuel] + 1)) {
                                    if (partie.icones[actuel] == -partie.icones[precedent + i - 1] + 1) okFlg = true;
                                    else okFlg = false;
                                } else okFlg = false;
                            } else if ((actuel % 25) != 0) okFlg = false;
                        }
                        actuel--;
                        if ((actuel / 25) != (numero / 25)) okFlg = false;
                        if ((j1 != 0) && ((actuel % 25) != 0) && ((actuel % 25) < (numero % 25))) okFlg = false;
                        actuel = numero + j1;
                    }
                    if (okFlg) {
                        ipos = 72;
                        if (precedent >= 201) ipos = 73;
                        for (j1 = 0; j1 < i; j1++) {
                            serie[j1] = -partie.icones[precedent + j1];
                            if (precedent >= 201) serie[j1] = -serie[j1];
                            else if (partie.joueur[precedent + j1] != 0) serie[j1] = -serie[j1];
                            dessine(precedent + j1, ipos);
                        }
                        j1 = 0;
                        while (j1 < i) {
                            partie.joueur[actuel] = 1; k = serie[j1];
                            if (k < 0) k = -k;
                            else partie.joueur[actuel] = 0;
                            dessine(actuel, k);
                            j1++; actuel++;
                        }
                    } else {
                        if (partie.icones[numero] == 72) {
                            beep();
                            return;
                        }
                        // The first value of the combined run becomes the search key: the group's
                        // first card when prepending, otherwise the first card of the run found by
                        // walking left to a 72 cell.
                        if (avant != 0) dernierMove = -partie.icones[precedent];
                        else {
                            for (i = 0; partie.icones[numero - i] != 72; i++) ;
                            dernierMove = partie.icones[numero - i + 1];
                        }
                        ipos = cherchePlaceCond(dernierMove, k + 2);
                        if (ipos == 0) {
                            beep(); Alert(9, k + 2);
                            return;
                        }
                        if (avant != 0) {
                            for (i = 0; partie.icones[precedent + i] < 0; i++) ;
                            // The next free slot is handed to animDeplacements through dernierMove
                            // and read back from it afterwards. The two moves follow the order of
                            // the combined run: the group first when prepending, the run first
                            // otherwise.
                            dernierMove = ipos - 1;
                            if (precedent >= 201) animDeplacements(precedent, i, 1, 0);
                            else animDeplacements(precedent, i, 0, 0);
                            ipos = dernierMove + 1;
                            for (i = 0; partie.icones[numero + i] != 72; i++) ;
                            dernierMove = ipos - 1;
                            animDeplacements(numero, i, 0, 0);
                            ipos = dernierMove + 1;
                        } else {
                            for (i = 0; partie.icones[numero - i] != 72; i++) ;
                            numero = numero - i + 1;
                            dernierMove = ipos - 1;
                            animDeplacements(numero, i, 0, 0);
                            for (i = 0; partie.icones[precedent + i] < 0; i++) ;
                            if (precedent >= 201) animDeplacements(precedent, i, 1, 0);
                            else animDeplacements(precedent, i, 0, 0);
                            ipos = dernierMove + 1;
                        }
                        dernierMove = ipos - 1;
                    }
                }
                // ancien is made positive again before termine(), which checks ancien >= 201 to
                // decide whether to call efface(1).
                ancien = -ancien;
                termine();
            }
        } else if (ancien != 0) {
            if (partie.icones[numero] != 72) {
                if (numero == ancien) {
                    // Clicking the selected card again cancels the selection.
                    ancien = 0; joueSon(Constantes.Son.DEPOSER); InvertIcon(numero); afficherMessage(3);
                } else {
                    // Moving onto an occupied cell needs either the game to be open or the target
                    // cell's joueur flag to be set. Anything else only beeps.
                    if (partie.estOuvert() || (partie.joueur[numero] != 0)) {
                        k = deplace(numero);
                        if (k > 0) termine();
                        else beep();
                    } else beep();
                }
            } else {
                // The selected cell holds its value negated, so k is the card value to place at
                // numero.
                k = -partie.icones[ancien];
                i = suite(numero, k);
                if (i > 0) {
                    if (ancien >= 201) {
                        dessine(ancien, 73); partie.joueur[numero] = 1;
                    } else {
                        partie.joueur[numero] = partie.joueur[ancien]; dessine(ancien, 72);
                    }
                    dessine(numero, k);
                    termine();
                } else beep();
            }
        } else {
            if (partie.icones[numero] != 72) {
                if (partie.estOuvert() || (partie.joueur[numero] != 0)) {
                    ancien = numero;  InvertIcon(numero);
                } else { beep(); afficherMessage(13, partie.getOuverture()); }
            }
        }
    }

    private void termine() {
        joueSon(Constantes.Son.DEPOSER); if (ancien >= 201) efface(1); checkTotal25();
        ancien = 0; afficherMessage(3);
    }

    // Bounds of the run found from ideb are left in paramMod[0] and paramMod[1]
    private int cherches(int ideb, int ifin) {
        int i, j = 0, k = 0, retour = 1;
        for (i = ideb; i < 201; i++) if (partie.icones[i] != 72) break;
        if (i >= 201) { paramMod[0] = 0;  paramMod[1] = 201; retour = -1; }
        else {
            while (i > 0) if (partie.icones[i] == 72) break; else i--;
            ifin = ++i;
            while (ifin < 201) if (partie.icones[ifin] == 72) break; else ifin++;
            ifin--;
            paramMod[0] = i; paramMod[1] = ifin;
            // Only runs of at most four cells are checked, and 70 cells are skipped. The second
            // non-70 card decides at once: 0 when it has the same value modulo 14 as the first, 1
            // otherwise. With a single such card at offset k, the result is 0 when value % 14 <= k
            // or >= k + 12.
            if ((ifin - i) <= 3) {
                for (ideb = i; ideb <= ifin; ideb++) {
                    if (partie.icones[ideb] != 70) {
                        if (j != 0) {
                            if (j == (partie.icones[ideb] % 14)) retour = 0;
                            return retour;
                        }
                        j = partie.icones[ideb] % 14; k = ideb - i;
                    }
                }
                if ((j <= k) || (j >= (k + 12))) retour = 0;
            }
        }
        return retour;
    }

    private int entrevole() {
        int ok, j, i = 0, flg = 0, flgAnime;
        int[] ival = new int[4];
        ival[1] = serie[0] + 1; ival[2] = 70;
        ok = volons(ival, 1, 1);
        flgAnime = paramMod[0];
        if (ok != 0) flg = 1;
        if (flg == 0) {
            // The second attempt, vole1des3iden, is skipped at the intermediate level, and at the
            // beginner level when Macintosh is positive.
            if (partie.estIntermediaire() || (Macintosh > 0 && partie.estDebutant()))
                return i;
            ok = vole1des3iden(ival[1]); flgAnime = paramMod[0];
            if (ok != 0) flg = 1;
        }
        if (flg != 0) {
            int debut = cherchePlace(serie[0], 5, 0, 3);
            // A negative result marks the taken card for joueur 1. Its absolute value is the card
            // placed between serie[0] and serie[1].
            if (ok < 0) { ok = -ok; flg = 1; } else flg = 0;
            partie.joueur[debut + 1] = flg;
            animDeplace(debut + 1, ok, flgAnime, 0);
            for (j = 201; j < 273; j++)
                if (partie.icones[j] == serie[0]) break;
            partie.joueur[debut] = 1;
            animDeplace(debut++, serie[0], j, 73);
            for (j = 201; j < 273; j++)
                if (partie.icones[j] == serie[1]) break;
            animDeplace(++debut, serie[1], j, 73);
            partie.joueur[debut] = 1;
            i++;
        }
        return i;
    }

    private int voleFrime(int flg) {
        int ok, k, iden, qui, i = 0, ipos = 0, ideb = 0, ifin = 0;
        ok = checkVoleFrime(1, ipos); ipos = paramMod[0];
        if (ok != 0) {
            k = partie.icones[ipos];
            iden = verifIden(serie[0], serie[1], 70);
            // flg chooses where the taken 70 goes among the three slots: first when negative, last
            // when positive, middle when zero. The search starts one lower only when verifIden
            // gives 0 and the 70 goes first.
            if ((iden == 0) && (flg < 0)) i = serie[0] - 1;
            else i = serie[0];
            i = cherchePlace(i, 5, iden, 0);
            // The owner flag of slot ok is read before slot ok is refilled from ipos.
            qui = partie.joueur[ok];
            if (flg < 0) {
                partie.joueur[i] = qui; animDeplace(i, 70, ok, 72);
                ideb = i + 1; ifin = i + 2;
            }
            if (flg > 0) {
                partie.joueur[i + 2] = qui; animDeplace((i + 2), 70, ok, 72);
                ideb = i; ifin = i + 1;
            }
            if (flg == 0) {
                partie.joueur[i + 1] = qui; animDeplace((i + 1), 70, ok, 72);
                ideb = i; ifin = i + 2;
            }
            animDeplace(ok, k, ipos, 73);
            for (ipos = 201; ipos < 273; ipos++)
                if (partie.icones[ipos] == serie[0]) {
                    animDeplace(ideb, serie[0], ipos, 73); partie.joueur[ideb] = 1; break;
                }
            for (ipos = 201; ipos < 273; ipos++)
                if (partie.icones[ipos] == serie[1]) {
                    animDeplace(ifin, serie[1], ipos, 73); partie.joueur[ifin] = 1; break;
                }
            i = 1;
        }
        return i;
    }
}
