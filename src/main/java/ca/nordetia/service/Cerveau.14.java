package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
    private static int Macintosh = 0;
    /**
     * Shared out-parameter buffer: cherches leaves block bounds in slots 0 and 1, and volons
     * leaves in slot 0 the value callers use as the animation source. Because it is static, every
     * instance shares it, so each read must follow its call before any other call refills it.
     */
    private static final int[] paramMod = new int[9];

    private Partie partie;

    // Looks for a free place on the board for nb tiles; 72 marks an empty cell.
    private int cherchePlace(int ct, int nb, int flg, int flg2) {
        // Returns the board index where nb tiles can start, or the result of find when no row
        // fits. Rows are 25 cells wide, and eight rows make 200 cells. With flg set, ct's rank
        // picks the starting row; with flg clear, the rank gives the column and ct / 14 the
        // starting row pair.
        int i, k, j, n, flg1, pos;
        int m;
        flg1 = 0;
        if (flg != 0) {
            flg2 = ct % 14;
            if (flg2 < 8) {
                if (flg2 == 0) flg2 = 1;
                // Right-end scan: it checks the nb - 1 cells ending at k and returns one cell in.
                // For example, nb = 5 and k = 24 checks 21 to 24 and returns 22, so cell 21 stays
                // empty as a separator.
                k = flg2 * 25 - 1;
                for (j = flg2; j < 9; j++) {
                    flg1 = 0;
                    for (i = nb - 2; i >= 0; i--) if (partie.icones[k - i] != 72) {
                        flg1 = 1;
                        k += 25;
                        break;
                    }
                    if (flg1 == 0) return k - nb + 3;
                }
                k = 24;
                for (j = 0; j < 8; j++) {
                    flg1 = 0;
                    for (i = nb - 2; i >= 0; i--)
                        if (partie.icones[k - i] != 72) {
                            flg1 = 1;
                            k += 25;
                            break;
                        }
                    if (flg1 == 0) return k - nb + 3;
                }
                // Set so that ranks below 8 skip the left-half scan that follows.
                flg1 = 1;
            }
            if (flg1 == 0) {
                flg2 -= 7;
                // Ranks 8 to 13 scan the left half from row rank - 7; for example, rank 8 gives k
                // = 15, checks 15 to 19 and returns 16, keeping cell 15 empty.
                k = flg2 * 25 - 10;
                for (j = flg2; j < 9; j++) {
                    flg1 = 0;
                    for (i = 0; i < nb; i++)
                        if (partie.icones[k + i] != 72) {
                            flg1 = 1;
                            k += 25;
                            break;
                        }
                    if (flg1 == 0) return k + 1;
                }
            }
            k = 14;
            for (j = 0; j < 8; j++) {
                flg1 = 0;
                for (i = 0; i < nb; i++) {
                    if (partie.icones[k + i] != 72) {
                        flg1 = 1;
                        k += 25;
                        break;
                    }
                }
                if (flg1 == 0) return k + 1;
            }
            k = 24;
            for (j = 0; j < 8; j++) {
                flg1 = 0;
                for (i = nb - 2; i >= 0; i--)
                    if (partie.icones[k - i] != 72) {
                        flg1 = 1;
                        k += 25;
                        break;
                    }
                if (flg1 == 0) return k - nb + 3;
            }
            m = find(nb, 0);
        } else {
            if (ct == 70) {
                m = find(nb, 1);
                if (m <= 0 && flg2 >= 0) m = find(nb, 0);
            } else {
                pos = ct % 14;
                k = ct / 14 * 50;
                m = pos;
                for (j = 0; j < 8; j++) {
                    // Wraps past cell 199 back to row 0, so each of the eight rows is tried once
                    // from the starting row pair.
                    i = (m + k) % 200;
                    if (flg2 > 0) {
                        for (n = flg2 - 1; n >= 0; n--)
                            if (partie.icones[i + n] != 72) {
                                flg1 = 1;
                                break;
                            } else flg1 = 0;
                        if (flg1 == 1) {
                            flg1 = 0;
                            m += 25;
                            continue;
                        }
                        // The cell after the flg2 block may be occupied only if it continues the
                        // run: ct + flg2 followed by ct + flg2 + 1.
                        if (partie.icones[i + flg2] != 72)
                            if (partie.icones[i + flg2] != ct + flg2) {
                                m += 25;
                                continue;
                            } else if (partie.icones[i + flg2 + 1] != ct + flg2 + 1) {
                                m += 25;
                                continue;
                            }
                    } else {
                        for (n = nb - 2; n >= 0; n--)
                            if (partie.icones[i + n] != 72) {
                                flg1 = 1;
                                break;
                            } else flg1 = 0;
                        if (flg1 == 1) {
                            flg1 = 0;
                            m += 25;
                            continue;
                        }
                    }
                    if (pos > 1)
                        if (partie.icones[i - 1] != 72) {
                            if (partie.icones[i - 1] != ct - 1) {
                                m += 25;
                                continue;
                            }
                            if (partie.icones[i - 2] != ct - 2) {
                                m += 25;
                                continue;
                            }
                            if (partie.estRegleEtendue() && (partie.icones[i - pos + 1]) % 14 == 1)
                                if (partie.icones[i - pos + 1] == partie.icones[i - pos + 14]) {
                                    for (n = i - pos + 1; n < i; n++)
                                        if (partie.icones[n] != 72) break;
                                    if (n < i) return i;
                                    for (n = i + nb - 2; n < i - pos + 14; n++)
                                        if (partie.icones[n] != 72) break;
                                    if (n >= i - pos + 14) {
                                        m += 25;
                                        continue;
                                    }
                                } else {
                                    for (n = i - pos + 1; n < i; n++)
                                        if (partie.icones[n] != 72) break;
                                    if (n < i) return i;
                                    if (i + nb - 2 >= i - pos + 14) {
                                        m += 25;
                                        continue;
                                    }
                                }
                        }
                    return i;
                }
                // A negative flg2 with more than seven tiles returns 0 instead of falling back, so
                // the caller can retry with a shorter block. A negative flg2 also never falls back
                // to find(nb, 0).
                if (flg2 < 0 && nb > 7) m = 0;
                else {
                    m = find(nb, 1);
                    if (m <= 0 && flg2 >= 0) m = find(nb, 0);
                }
            }
        }
        return m;
    }

    private int vole1des3iden(int ct) {
        // Looks for a group of exactly three tiles of ct's rank that contains ct. It takes the
        // value of that rank the group lacks through volons and moves it, with the other two group
        // tiles, to a fresh five-cell place. Returns ct's value, negated when its joueur flag was
        // set, or 0; paramMod[0] then holds the freed cell or 0.
        int i, k, m, uneSuite, ok;
        int ideb, ifin;
        ideb = ifin = 0;
        final int[] iv = new int[3];
        ideb = 1;
        int flgAnimon = 0;
        int flgAnime;
        i = ct % 14;
        if (i == 0) {
            paramMod[0] = flgAnimon;
            ok = 0;
        } else {
            uneSuite = cherches(ideb, ifin);
            ideb = paramMod[0];
            ifin = paramMod[1];
            while (ideb != 0) {
                if (uneSuite == 0) {
                    if (ifin - ideb == 2) {
                        if (i == partie.icones[ideb] % 14) {
                            for (k = ideb; k <= ifin; k++) {
                                if (partie.icones[k] == ct) {
                                    m = i;
                                    // Picks the same-rank value the group lacks; for example, rank
                                    // 5 with group 5, 19, 47 gives 33.
                                    while (m < 56 && (m == partie.icones[ideb] || m == partie.icones[ideb + 1] || m == partie.icones[ifin])) {
                                        m += 14;
                                    }
                                    iv[1] = m;
                                    ok = volons(iv, 1, 1);
                                    flgAnime = paramMod[0];
                                    if (ok != 0) {
                                        k = cherchePlace(ct, 5, 1, 0);
                                        if (ok < 0) {
                                            ok = -ok;
                                            partie.joueur[k] = 1;
                                        }
                                        k++;
                                        animDeplace(k - 1, ok, flgAnime, 0);
                                        for (i = ideb; i <= ifin; i++) {
                                            if (partie.icones[i] != ct) {
                                                partie.joueur[k] = partie.joueur[i];
                                                ok = partie.icones[i];
                                                k++;
                                                animDeplace(k - 1, ok, i, 72);
                                            } else m = i;
                                        }
                                        ok = partie.icones[m];
                                        if (partie.joueur[m] != 0) ok = -ok;
                                        flgAnimon = m;
                                        dessine(m, 72);
                                        paramMod[0] = flgAnimon;
                                        return ok;
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // The next search starts after the current block; a zero start from cherches ends
                // the scan.
                ifin++;
                ideb = ifin;
                uneSuite = cherches(ideb, ifin);
                ideb = paramMod[0];
                ifin = paramMod[1];
            }
            paramMod[0] = flgAnimon;
            ok = 0;
        }
        return ok;
    }

    // 70 is the joker value.
    private int checkv(int[] vect, int nb) {
        // Returns nb when the tiles form a valid run or group, -1 - the index where both readings
        // have failed, or -5 for a group of more than four. For example, {70, 5, 6} sets precede
        // to 3, so the joker counts as 4 and the result is 3.
        int ok, i, k, j, precede, flg, ident;
        k = 0;
        ident = 0;
        ok = nb;
        if (nb == 1) return ok;
        j = 0;
        flg = 0;
        precede = vect[ident] - 1;
        if (vect[ident] == 70) {
            if (nb == 2) return ok;
            k = 0;
            precede = vect[1] - 2;
            // A leading joker before a rank-1 tile skips the run check, leaving only the group
            // check.
            if (vect[1] % 14 == 1) flg = 1;

            if (flg == 0 && vect[1] == 70) {
                precede = vect[2] - 3;
                if (vect[2] % 14 == 1) flg = 1;
            }
        }
        if (flg == 0) {
            for (i = 0; i < nb; i++) {
                if (vect[i] == 70) {
                    precede++;
                    // A joker standing past rank 13 ends the run; under the extended rule the next
                    // tile is skipped as if it wrapped.
                    if (precede % 14 == 0) {
                        if (partie.estRegleEtendue()) {
                            i++;
                            precede++;
                        }
                        break;
                    }
                } else {
                    precede++;
                    if (precede != vect[i]) break;
                }
            }
            if (i >= nb) return ok;
            // Wrapping from 13 back to rank 1 of the same suit passes only under the extended
            // rule, e.g. {11, 12, 13, 1}.
            if (i + 1 == nb && precede % 14 == 0) {
                if (vect[i] == precede - 13) {
                    if (partie.estRegleEtendue()) return ok;
                }
            }
            k = i;
        }
        for (i = 0; i < nb; i++) {
            if (vect[i] != 70) {
                j = vect[i];
                break;
            }
        }
        ok = nb;
        for (i = 0; i < nb; i++) {
            if (vect[i] == 70) continue;
            // k is where the run check stopped; the later of the two failure points is reported.
            if (vect[i] % 14 != j % 14) {
                ok = -1 - k;
                if (k >= i) return ok;
                ok = -1 - i;
                break;
            }
        }
        if (ok < 0) nb = i;
        for (i = 0; i < nb; i++) {
            if (vect[i] != 70) {
                for (j = i + 1; j < nb; j++) {
                    if (vect[i] == vect[j]) {
                        ok = -1 - k;
                        if (k < j) ok = -1 - j;
                        return ok;
                    }
                }
            }
        }
        ok = ok < 0 ? ok : nb > 4 ? -5 : nb;
        return ok;
    }

    private int checkvole(int ct) {
        // Candidate sets are tried in order: ct ± 2 with a joker, then the other values of ct's
        // rank, then ct ± 1 with a joker. If none can be stolen, ct and a joker are added to
        // either end of a board run. Returns 1 when a play is made, else 0.
        int i, j, ok, m, uneSuite, ideb, ifin;
        int k, flg, flgAnime, ajoutons;
        flgAnime = 0;
        final int[] ival = new int[4];
        ideb = ifin = 0;
        ajoutons = 0;
        if (partie.estDebutant() && Macintosh > 0) return 0;
        ival[1] = ct - 2;
        // 999 leaves no candidate for ranks 1 and 2; under the extended rule rank 1 reaches round
        // to rank 12, e.g. ct = 15 gives 26.
        if (ct % 14 < 3) ival[1] = 999;
        if (ct % 14 == 1)
            if (partie.estRegleEtendue()) ival[1] = ct + 11;
            else ival[1] = 999;
        ival[2] = ct + 2;
        if (ct % 14 == 12)
            if (partie.estRegleEtendue()) ival[2] = ct - 11;
            else ival[2] = 999;
        if (ct % 14 == 13) ival[2] = 999;
        ival[3] = 70;
        ok = volons(ival, 2, 1);
        flgAnime = paramMod[0];
        if (ok == 0) {
            ival[1] = ct % 14;
            // The three values sharing ct's rank, skipping ct itself; for example, ct = 33 gives
            // 5, 19 and 47.
            if (ival[1] == ct) ival[1] += 14;
            ival[2] = ival[1] + 14;
            if (ival[2] == ct) ival[2] += 14;
            ival[3] = ival[2] + 14;
            if (ival[3] == ct) ival[3] += 14;
            ok = volons(ival, 3, 1);
            flgAnime = paramMod[0];
        }
        if (ok == 0) {
            ival[1] = ct - 1;
            if (ct % 14 < 2) {
                if (partie.estRegleEtendue()) ival[1] = ct + 12;
                else ival[1] = 999;
            }
            ival[2] = ct + 1;
            if (ct % 14 == 13)
                if (partie.estRegleEtendue()) ival[2] = ct - 12;
                else ival[2] = 999;
            ival[3] = 70;
            ok = volons(ival, 2, 1);
            flgAnime = paramMod[0];
            if (ok == 0) ajoutons = 1;
        }
        if (ajoutons == 0) {
            flg = 0;
            if (ok < 0) {
                ok = -ok;
                flg = 1;
            }
            final int m2 = verifIden(ct, ok, 70);
            m = ct;
            if (ok < m) m = ok;
            if (!partie.estRegleEtendue() && m % 14 > 11) m -= 1;
            m = cherchePlace(m, 5, m2, 0);
            // Cell ival[0] gets the stolen tile, ival[1] gets ct and ival[2] gets the joker. The
            // orderings below make the three read as a run; for example, ok = ct + 2 puts ct,
            // joker, ok at m, m + 1, m + 2.
            ival[0] = m;
            ival[1] = m + 1;
            ival[2] = m + 2;
            if (ok - ct == 1) {
                ival[0] = m + 1;
                ival[1] = m;
                ival[2] = m + 2;
                if (!partie.estRegleEtendue() && ok % 14 == 13) {
                    ival[0] = m + 2;
                    ival[1] = m + 1;
                    ival[2] = m;
                }
            }
            if (ok - ct == -1) {
                ival[0] = m;
                ival[1] = m + 1;
                ival[2] = m + 2;
                if (!partie.estRegleEtendue() && ok % 14 == 12) {
                    ival[0] = m + 1;
                    ival[1] = m + 2;
                    ival[2] = m;
                }
            }
            if (ok - ct == 2) {
                ival[0] = m + 2;
                ival[1] = m;
                ival[2] = m + 1;
            }
            if (ok - ct == -2) {
                ival[0] = m;
                ival[1] = m + 2;
                ival[2] = m + 1;
            }
            if (ok - ct == 12) {
                ival[0] = m + 1;
                ival[1] = m + 2;
                ival[2] = m;
            }
            if (ok - ct == -12) {
                ival[0] = m + 2;
                ival[1] = m + 1;
                ival[2] = m;
            }
            if (ok - ct == 11) {
                ival[0] = m;
                ival[1] = m + 2;
                ival[2] = m + 1;
            }
            if (ok - ct == -11) {
                ival[0] = m + 2;
                ival[1] = m;
                ival[2] = m + 1;
            }
            animDeplace(ival[0], ok, flgAnime, 0);
            partie.joueur[ival[0]] = flg;
            partie.joueur[ival[1]] = 1;
            partie.joueur[ival[2]] = 1;
            m = ct;
            for (i = 1; i < 3; i++) {
                // Finds the cell holding ct, then a joker, among cells 201 to 272; ok ends at 273
                // when none matches.
                for (ok = 201; (partie.icones[ok] != m) && (ok < 273); ok++) {
                }
                animDeplace(ival[i], m, ok, 73);
                m = 70;
            }
            i = 1;
        } else {
            ideb = 1;
            uneSuite = cherches(ideb, ifin);
            ideb = paramMod[0];
            ifin = paramMod[1];
            while (ideb != 0) {
                if (uneSuite == 0) {
                    ifin++;
                    ideb = ifin;
                    uneSuite = cherches(ideb, ifin);
                    ideb = paramMod[0];
                    ifin = paramMod[1];
                    continue;
                }
                ok = partie.icones[ideb];
                if (ok % 14 < 3) ok = 0;
                else ok -= 2;
                if (ok != ct) {
                    ok = partie.icones[ifin];
                    // Under the extended rule rank 12 extends to rank 1; for example, a run ending
                    // at 26 gives 28, turned into 15.
                    if (ok % 14 > 12 || ok % 14 < 3) ok = 0;
                    else ok += 2;
                    if (partie.estRegleEtendue() && ok % 14 == 0) ok -= 13;
                    if (ok != ct) {
                        ifin++;
                        ideb = ifin;
                        uneSuite = cherches(ideb, ifin);
                        ideb = paramMod[0];
                        ifin = paramMod[1];
                        continue;
                    }
                    ival[0] = 70;
                    ival[1] = ct;
                    k = ifin + 1;
                    // The two new tiles go to ifin + 1 and ifin + 2. The run stays put only if it
                    // is not at the row's end and ifin + 2 and ifin + 3 are empty, which leaves a
                    // gap after it.
                    if ((ifin % 25 >= 23) || (partie.icones[ifin + 2] != 72) || (partie.icones[ifin + 3] != 72)) {
                        j = ifin - ideb + 5;
                        m = cherchePlace(partie.icones[ideb], j, 0, -1);
                        // With no room for the whole run plus five cells, a run longer than three
                        // keeps its start. Only its last tile moves, forming a new three-tile run
                        // with the joker and ct.
                        if (m == 0) {
                            if (ifin - ideb > 2) {
                                j = 5;
                                ideb = ifin;
                            }
                            m = cherchePlace(partie.icones[ideb], j, 0, 0);
                        }
                        for (i = ideb; i <= ifin; i++) {
                            j = partie.icones[i];
                            partie.joueur[m] = partie.joueur[i];
                            m++;
                            animDeplace(m - 1, j, i, 72);
                        }
                    } else {
                        m = k;
                    }
                    for (i = 0; i < 2; i++) {
                        for (ok = 201; (partie.icones[ok] != ival[i]) && (ok < 273); ok++) {
                        }
                        partie.joueur[m] = 1;
                        m++;
                        animDeplace(m - 1, ival[i], ok, 73);
                    }
                    return 1;
                }
                ival[0] = ct;
                ival[1] = 70;
                k = ideb - 2;
                // Mirror of the end case: ct and the joker go to ideb - 2 and ideb - 1 when the
                // run is not near the row's start and ideb - 2 and ideb - 3 are empty.
                if ((ideb % 25 <= 2) || (partie.icones[ideb - 2] != 72) || (partie.icones[ideb - 3] != 72)) {
                    j = ifin - ideb + 5;
                    m = cherchePlace(ival[0], j, 0, -1);
                    if (m == 0) {
                        if (ifin - ideb > 2) {
                            j = 5;
                            ifin = ideb;
                        }
                        m = cherchePlace(ival[0], j, 0, 0);
                    }
                    for (i = 0; i < 2; i++) {
                        for (ok = 201; (partie.icones[ok] != ival[i]) && (ok < 273); ok++) {
                        }
                        partie.joueur[m] = 1;
                        m++;
                        animDeplace(m - 1, ival[i], ok, 73);
                    }
                    for (i = ideb; i <= ifin; i++) {
                        j = partie.icones[i];
                        partie.joueur[m] = partie.joueur[i];
                        m++;
                        animDeplace(m - 1, j, i, 72);
                    }
                } else {
                    for (i = 0; i < 2; i++) {
                        for (ok = 201; (partie.icones[ok] != ival[i]) && (ok < 273); ok++) {
                        }
                        partie.joueur[k] = 1;
                        k++;
                        animDeplace(k - 1, ival[i], ok, 73);
                    }
                }
                return 1;
            }
            i = 0;
        }
        return i;
    }

}
