package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {
    // Etudie la possibilité de jouer deux saits consécutifs
    private int  vole2cons(int valeur) {
        int     ideb1, ifin1, flgAnime, i, k, ok, ok1, libre;
        int     j, ostie, reorg, ideb, ifin, premier, lesFlg, uneSuite;
        int [] ival = new int [5];
        int [] val = new int [3];

        // Returns 1 once the tiles have been moved and 0 when no steal is found; valeur indexes
        // partie.icones, and its value is the tile tested.
        ok = partie.icones [valeur];

        premier = 1; ifin = 0;
        ideb1 = ifin1 = 0;
        j = 0; flgAnime = ostie = 0;

        // Slots 1 to 4 hold the values two below, one below, one above and two above; slot 0 is
        // never read. A neighbour that would leave the block of 14 becomes 999 so it matches no
        // tile: with ok = 29 (29 % 14 = 1), slots 1 and 2 are 999 and slots 3 and 4 are 30 and 31.
        ival [1] = ok - 2;
        if (ok % 14 < 3)
            ival [1] = 999;
        ival [2] = ok - 1;
        if (ok % 14 < 2)
            ival [2] = 999;
        ival [3] = ok + 1;
        if (ok % 14 > 12)
            ival [3] = 999;
        ival [4] = ok + 2;
        if (ok % 14 > 11)
            ival [4] = 999;

        // cherches rend les bornes de la suite dans paramMod
        ideb = premier;
        uneSuite = cherches (ideb, ifin);
        ideb = paramMod [0];
        ifin = paramMod [1];

        lesFlg = 0;

        // cherches puts the run bounds in paramMod, and a zero start ends the scan; each pass
        // starts after the previous run's end.
        while (ideb != 0) {
            int leflg2 = 0;
            // Only runs of four or more are tried, so that taking one tile still leaves at least
            // three.
            if (ifin - ideb > 2) {
                for (k = 1; k <= 4; k++) {
                    if (partie.icones [ideb] == ival [k]) {
                        ok = ideb;
                        leflg2 = 1;
                        break;
                    }
                }
                if (leflg2 == 0) {
                    for (k = 1; k <= 4; k++) {
                        if (partie.icones [ifin] == ival [k]) {
                            ok = ifin;
                            leflg2 = 1;
                            break;
                        }
                    }
                }
                if (leflg2 == 0) {
                    // When cherches returned nonzero, only tiles at least three from each end are
                    // tried, so both pieces left keep three tiles; otherwise every tile but the
                    // two ends is tried.
                    ideb1 = ideb + 3;
                    ifin1 = ifin - 3;
                    if (uneSuite == 0)
                        ideb1 = ideb + 1;
                    if (uneSuite == 0)
                        ifin1 = ifin - 1;

                    for (i = ideb1; i <= ifin1; i++) {
                        for (k = 1; k <= 4; k++) {
                            if (partie.icones [i] == ival [k]) {
                                ok = i;
                                leflg2 = 1;
                                break;
                            }
                        }
                        if (leflg2 == 1)
                            break;
                    }
                }

                if (leflg2 != 0) {
                    lesFlg = 0;

                    // The steal asks for the neighbour on the other side of the matched value: for
                    // tile 20, matching 19 (k = 2) asks for 21.
                    if (k < 4)
                        val [1] = ival [k + 1];
                    else
                        val [1] = ival [k - 1];
                    j = ok;  // la tuile qui vole
                    // The run's tiles are negated while volons runs and restored right after; an
                    // exit placed between these loops would leave them negative.
                    for (i = ideb; i <= ifin; i++)
                        partie.icones [i] = -partie.icones [i];

                    // ! binds to the call before == true, so the third argument is 1 only when the
                    // game is not intermediate.
                    if (! partie.estIntermediaire () == true)
                        ok = volons (val, 1, 1);
                    else
                        ok = volons (val, 1, 0);
                    // Read before the next cherches call, which overwrites paramMod.
                    flgAnime = paramMod [0];

                    for (i = ideb; i <= ifin; i++) {
                        if (partie.icones [i] < 0)
                            partie.icones [i] = -partie.icones [i];
                    }
                    reorg = 0;
                    if (ok != 0) {
                        lesFlg = 1;
                        break;
                    }
                }
            }
            ifin++;
            ideb = ifin;
            uneSuite = cherches (ideb, ifin);
            ideb = paramMod [0];
            ifin = paramMod [1];
        }

        if (lesFlg == 0) {
            ok = 0;
            if ((partie.estExpert () == true) ||
                    (partie.estDebutant () == true && Macintosh == 0)) {
                // On failure allongeCond writes back the values passed in, so these reads leave
                // the locals unchanged.
                ok = allongeCond (ival, 4, j, ideb, ifin, ideb1, ifin1);
                j = paramMod [0];
                ideb = paramMod [1];
                ifin = paramMod [2];
                ideb1 = paramMod [3];
                ifin1 = paramMod [4];
                flgAnime = paramMod [5];
            }

            if (ok == 0)
                return (0);
            else {
                uneSuite = 1;
                reorg = 1;
            }
        }
        else
            reorg = 0;

        // A negative result sets ostie, which becomes the owner of the stolen tile; its magnitude
        // is the tile value.
        if (ok < 0) {
            ostie = 1;
            ok = -ok;
        }
        else
            ostie = 0;

        // k is the lowest of the three values, so each tile lands at libre plus its distance from
        // k: values 20, 21 and 22 with libre = L go to L, L + 1 and L + 2.
        k = partie.icones [valeur];
        if (ok < k)
            k = ok;

        if (partie.icones [j] < k)
            k = partie.icones [j];

        libre = cherchePlace (k, 5, 0, 3);

        animDeplace (libre + ok - k, ok, flgAnime, 0);
        partie.joueur [libre + ok - k] = ostie;
        ok = partie.icones[j];
        partie.joueur [libre + ok - k] = partie.joueur [j];
        animDeplace (libre + ok - k, ok, j, 72);

        // Only when the run is not a series and j was inside it does the tile at ideb move into
        // the freed slot j.
        if (uneSuite == 0 && j != ideb && j != ifin) {
            partie.joueur [j] = partie.joueur [ideb];
            ok = partie.icones [ideb];
            animDeplace (j, ok, ideb, 72);
        }
        ok = partie.icones [valeur];
        animDeplace (libre + ok - k, ok, valeur, 73);
        partie.joueur [libre + ok - k] = 1;

        if (reorg != 0) {
            // reorg is set only on the allongeCond path; ok is the number of places asked for the
            // joined run.
            ok = ifin1 - ideb1 + 5;
            if (j == ideb)
                ok1 = partie.icones [ideb + 1];
            else
                ok1 = partie.icones [ideb1];

            k = cherchePlace (ok1, ok, 0, -1);

            // When cherchePlace returns 0, the range is narrowed to a single tile and five places
            // are asked for instead.
            if (k == 0) {
                if (j == ideb) {
                    ifin1 = ideb1;
                    ok1 = partie.icones [ideb + 1];
                }
                else {
                    ideb1 = ifin1;
                    ok1 = partie.icones [ideb1];
                }
                k = cherchePlace (ok1, 5, 0, 3);
            }

            // dernierMove is set to k - 1 before each animDeplacements call and read back after,
            // so consecutive groups are laid out one after another.
            if (j == ideb) {
                dernierMove = k - 1;
                animDeplacements (ideb + 1, ifin - ideb, 0, 0);
                k = dernierMove + 1;
            }
            dernierMove = k - 1;
            animDeplacements (ideb1, ifin1 - ideb1 + 1, 0, 0);
            if (j == ifin)
                animDeplacements (ideb, ifin - ideb, 0, 0);

        }

        return (1);

    } // vole2cons

    // cherche une suite de trois tuiles qui, jointe à une autre suite, permet un vol;
    // les bornes retenues sont rendues dans paramMod
    private int  allongeCond(int [] ival, int n, int premier, int ideb2, int ifin2, int ideb3, int ifin3){
        // Returns the volons result and fills paramMod[0..5] with premier, the run bounds, the
        // partner bounds and the animation flag; on failure it writes back the values passed in.
        int     ideb, ifin, ideb1, ifin1, flgAnime, flgAnimon, i, ok, ok1;
        int     k, uneSuite, leflg2;
        int  leflg3, leflg4;
        int [] suite = new int [17];
        int [] val = new int [4];

        ideb1 = 0; ifin1 = 0;
        flgAnimon = 0;
        ideb = 1;
        ifin = 0;

        uneSuite = cherches (ideb, ifin);
        ideb = paramMod [0];
        ifin = paramMod [1];

        while (ideb != 0) {
            leflg2 = 0;
            // Only runs of exactly three for which cherches returned 0 are tried as the moved run.
            if (uneSuite == 0) {
                if (ifin - ideb == 2) {
                    for (k = 1; k <= n; k++) {
                        // première possibilité : la suite trouvée placée devant une autre suite
                        if (partie.icones [ideb] == ival [k]) {
                            premier = ideb;
                            for (ok = 0; ok < 3; ok++)
                                suite [ok] = partie.icones [ideb + ok];

                            ideb1 = 1;
                            uneSuite = cherches (ideb1, ifin1);
                            ideb1 = paramMod [0];
                            ifin1 = paramMod [1];
                            while (ideb1 != 0) {
                                leflg4 = 0;
                                if (uneSuite == 0)
                                    leflg4 = 1;
                                // The partner must be a run for which cherches returned nonzero,
                                // and it must not be the run itself.
                                if (ideb1 == ideb)
                                    leflg4 = 1;
                                for (i = ideb1; i <= ifin1; i++) {
                                    suite [ok] = partie.icones [i];
                                    ok++;
                                }
                                // The joined tiles are accepted only when checkv keeps all of
                                // them; suite holds 17 values, so three plus the partner's length
                                // must fit.
                                ok1 = checkv (suite, ok);
                                if (ok1 < ok)
                                    leflg4 = 1;
                                if (leflg4 == 0) {
                                    leflg2 = 1;
                                    break;
                                }
                                ifin1++;
                                ideb1 = ifin1;
                                uneSuite = cherches (ideb1, ifin1);
                                ideb1 = paramMod [0];
                                ifin1 = paramMod [1];
                                // The next partner's tiles are copied in after the three tiles of
                                // the run.
                                ok = 3;
                            }
                        }

                        // seconde possibilité : la suite trouvée placée après une autre suite
                        if (leflg2 == 0)  {
                            if (partie.icones [ifin] == ival [k]) {
                                premier = ifin;
                                ideb1 = 1;
                                uneSuite = cherches (ideb1, ifin1);
                                ideb1 = paramMod [0];
                                ifin1 = paramMod [1];
                                while (ideb1 != 0) {
                                    leflg4 = 0;
                                    if (uneSuite == 0)
                                        leflg4 = 1;
                                    if (ideb1 == ideb)
                                        leflg4 = 1;
                                    ok = 0;
                                    for (i = ideb1; i <= ifin1; i++) {
                                        suite [ok] = partie.icones [i];
                                        ok++;
                                    }
                                    for (i = 0; i < 3; i++) {
                                        suite [ok] = partie.icones [ideb + i];
                                        ok++;
                                    }
                                    ok1 = checkv (suite, ok);
                                    if (ok1 < ok)
                                        leflg4 = 1;
                                    if (leflg4 == 0) {
                                        leflg2 = 1;
                                        break;
                                    }
                                    ifin1++;
                                    ideb1 = ifin1;
                                    uneSuite = cherches (ideb1, ifin1);
                                    ideb1 = paramMod [0];
                                    ifin1 = paramMod [1];
                                }
                            }
                        }
                    }
                    if (leflg2 == 1)
                        leflg3 = 0;
                    else
                        leflg3 = 1;

                    if (leflg3 == 0 && leflg2 == 1) {
                        // Both runs are negated during volons and restored afterwards, before any
                        // return.
                        for (i = ideb; i <= ifin; i++) {
                            partie.icones [i] = - partie.icones [i];
                        }
                        for (i = ideb1; i <= ifin1; i++) {
                            partie.icones [i] = - partie.icones [i];
                        }

                        if (n == 3) {
                            i = ival [k];
                            // The matched value is hidden as 999 for volons and put back
                            // afterwards.
                            ival [k] = 999;

                            if (! partie.estIntermediaire () == true)
                                ok = volons (ival, n, 1);
                            else
                                ok = volons (ival, n, 0);

                            flgAnime = paramMod [0];
                            ival [k] = i;
                        }
                        else {
                            if (k < 4)
                                val [1] = ival [k + 1];
                            else
                                val [1] = ival [k - 1];

                            if (! partie.estIntermediaire () == true)
                                ok = volons (ival, 1, 1);
                            else
                                ok = volons (ival, 1, 0);

                            flgAnime = paramMod [0];
                        }

                        for (i = ideb; i <= ifin; i++) {
                            if (partie.icones [i] < 0)
                                partie.icones [i] = - partie.icones [i];
                        }
                        for (i = ideb1; i <= ifin1; i++) {
                            if (partie.icones [i] < 0)
                                partie.icones [i] = - partie.icones [i];
                        }

                        if (ok != 0) {
                            flgAnimon = flgAnime;
                            paramMod [0] = premier;
                            paramMod [1] = ideb;
                            paramMod [2] = ifin;
                            paramMod [3] = ideb1;
                            paramMod [4] = ifin1;
                            paramMod [5] = flgAnimon;
                            return (ok);
                        }
                    }
                }
            }

            ifin++;
            ideb = ifin;
            uneSuite = cherches (ideb, ifin);
            ideb = paramMod [0];
            ifin = paramMod [1];
        }

        paramMod [0] = premier;
        paramMod [1] = ideb2;
        paramMod [2] = ifin2;
        paramMod [3] = ideb3;
        paramMod [4] = ifin3;
        paramMod [5] = flgAnimon;

        return (0);
    }

    private static int Macintosh = 0;
    private static int dernierMove = 0;

    private static final int [] paramMod = new int [9];

    private Partie partie;
}
