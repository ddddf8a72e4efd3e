package ca.nordetia.service;

import android.annotation.SuppressLint;
import android.app.Service;

@SuppressLint("DefaultLocale")
public class Cerveau extends Service {

  private Partie partie;

  /**
   * These arrays are static, so every Cerveau instance shares them, and the methods rewrite them
   * in place.
   */
  private static final int[] serie = new int[273];
  private static final int[] paramMod = new int[9];

  // Cherche à placer les cartes en attente dans serie[201..num-1] (70 = case vide).
  // Retourne -1 si des cartes ont été placées, 0 sinon, 1 s'il y a moins de deux cartes.
  private int joueFrime(int num)
  {
    int i;
    int i2;
    int t[] = new int[6];
    int ideb = 1;
    int ifin = 0;
    int flg;
    int val;
    int ok;
    boolean leFlg;
    int j11, j12;
    boolean finSuite;

    // val counts the slots from 201 to num-1, the trailing empty one included: 6 means four cards,
    // 5 three or four, 4 two or three, 3 one or two, 2 a single card.
    val = num - 201;

    if ((val - 6) > 0) {
      return 0;
    }
    if (serie[num - 1] != 70) {
      return 0;
    }
    if ((val - 6) == 0)
    {
      if (serie[num - 2] != 70) return 0;

      // If the first card sits in a lower block of 14 than the second, the four cards are rotated
      // left so that it goes last.
      if (serie[201] < (serie[202] - (serie[202] % 14))) {
        // rotation des quatre cartes
        val = serie[201];
        serie[201] = serie[202];
        serie[202] = serie[203];
        serie[203] = serie[204];
        serie[204] = val;
      }

      // suite 201-202, puis 203-204
      j11 = serie[202] - serie[201];
      // A gap of 1 or 2 with a higher rank keeps both cards in one block of 14, either adjacent or
      // one rank apart.
      finSuite = (j11 == 1) || (j11 == 2);
      // Under the extended rule a gap of 11 from rank 1 reaches rank 12, and with the rank check
      // below a gap of 12 can only go from rank 1 to rank 13.
      finSuite |= partie.estRegleEtendue() && ((j11 == 12) || (j11 == 11 && (serie[201] % 14) == 1));
      if (finSuite && (serie[202] % 14) > (serie[201] % 14))
      {
        j12 = serie[204] - serie[203];
        finSuite = (j12 == 1) || (j12 == 2);
        finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[203] % 14) == 1));
        if (finSuite && (serie[204] % 14) > (serie[203] % 14))
        {
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j12 != 0 && (serie[204] % 14) == (serie[203] % 14))
        {
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j11 < 3 && (serie[203] - serie[202]) == (3 - j11) && ((serie[203] % 14) != 1))
        {
          val = checkvole(serie[204]);
          if (val != 0)
          {
            t[0] = serie[201];
            t[1] = 70;
            t[2] = 70;
            // t[j11] overwrites one of the two 70 placeholders: j11=1 fills slot 1 and j11=2 fills
            // slot 2.
            t[j11] = serie[202];
            t[3] = serie[203];
            placeXCartes(t, 4);
            return -1;
          }
        }
      }

      // suite 201-203, puis 202-204
      j11 = serie[203] - serie[201];
      finSuite = (j11 == 1) || (j11 == 2);
      finSuite |= partie.estRegleEtendue() && ((j11 == 12) || (j11 == 11 && (serie[201] % 14) == 1));
      if (finSuite && (serie[203] % 14) > (serie[201] % 14))
      {
        j12 = serie[204] - serie[202];
        finSuite = (j12 == 1) || (j12 == 2);
        finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
        if (finSuite && (serie[204] % 14) > (serie[202] % 14))
        {
          // The swap puts the pairs in the order 201,203,202,204 before place6Cartes is called.
          val = serie[202];
          serie[202] = serie[203];
          serie[203] = val;
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j12 != 0 && (serie[204] % 14) == (serie[202] % 14))
        {
          val = serie[202];
          serie[202] = serie[203];
          serie[203] = val;
          place6Cartes(j11, j12);
          return -1;
        }
        else if (j11 < 3 && (serie[204] - serie[203]) == (3 - j11)
                 && ((serie[204] % 14) != 1))
        {
          val = checkvole(serie[202]);
          if (val != 0)
          {
            t[0] = serie[201];
            t[1] = 70;
            t[2] = 70;
            t[j11] = serie[203];
            t[3] = serie[204];
            placeXCartes(t, 4);
            return -1;
          }
        }
        else if (partie.estRegleEtendue() && j11 == 11 && (serie[203] - serie[202]) == 1)
        {
          val = checkvole(serie[204]);
          if (val != 0)
          {
            // Ranks 11 and 12 go first, slot 2 stays empty and rank 1 ends the layout:
            // {11,12,70,1}.
            t[0] = serie[202];
            t[1] = serie[203];
            t[2] = 70;
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
        else if (partie.estRegleEtendue() && j11 == 12 && (serie[203] - serie[202]) == 2)
        {
          val = checkvole(serie[204]);
          if (val != 0)
          {
            // Rank 11, a gap, rank 13, then rank 1 after them: {11,70,13,1}.
            t[0] = serie[202];
            t[1] = 70;
            t[2] = serie[203];
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
      }

      // suite 201-204, puis 202-203
      j11 = serie[204] - serie[201];
      finSuite = (j11 == 1) || (j11 == 2);
      finSuite |= partie.estRegleEtendue() && ((j11 == 12) || (j11 == 11 && (serie[201] % 14) == 1));
      if (finSuite && (serie[204] % 14) > (serie[201] % 14))
      {
        j12 = serie[203] - serie[202];
        finSuite = (j12 == 1) || (j12 == 2);
        finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
        if (finSuite && (serie[203] % 14) > (serie[202] % 14))
        {
          // The cards are reordered to 201,204,202,203 so that each pair is adjacent.
          val = serie[202];
          serie[202] = serie[204];
          serie[204] = serie[203];
          serie[203] = val;
          place6Cartes(j11, j12);
          return -1;
        }
        else if (partie.estRegleEtendue() && j11 == 11 && (serie[204] - serie[203]) == 1)
        {
          val = checkvole(serie[202]);
          if (val != 0)
          {
            t[0] = serie[203];
            t[1] = serie[204];
            t[2] = 70;
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
        else if (partie.estRegleEtendue() && j11 == 12 && (serie[204] - serie[203]) == 2)
        {
          val = checkvole(serie[202]);
          if (val != 0)
          {
            t[0] = serie[203];
            t[1] = 70;
            t[2] = serie[204];
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;
          }
        }
      }

      // même valeur 201-202, puis 203-204
      j11 = serie[202] - serie[201];
      // A zero difference is the same card code twice, so it does not count as two cards of equal
      // rank.
      if (j11 != 0)
      {
        if ((serie[202] % 14) == (serie[201] % 14))
        {
          j12 = serie[204] - serie[203];
          finSuite = (j12 == 1) || (j12 == 2);
          finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[203] % 14) == 1));
          if (finSuite && (serie[204] % 14) > (serie[203] % 14))
          {
            place6Cartes(j11, j12);
            return -1;
          }
          else if (j12 > 0 && (serie[204] % 14) == (serie[203] % 14))
          {
            place6Cartes(j11, j12);
            return -1;
          }
        }
      }

      // même valeur 201-203, puis 202-204
      j11 = serie[203] - serie[201];
      if (j11 != 0)
      {
        if ((serie[203] % 14) == (serie[201] % 14))
        {
          j12 = serie[204] - serie[202];
          finSuite = (j12 == 1) || (j12 == 2);
          finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
          if (finSuite && (serie[204] % 14) > (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
          else if (j12 > 0 && (serie[204] % 14) == (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
        }
      }

      // même valeur 201-204, puis 202-203
      j11 = serie[204] - serie[201];
      if (j11 != 0)
      {
        if ((serie[204] % 14) == (serie[201] % 14))
        {
          j12 = serie[203] - serie[202];
          finSuite = (j12 == 1) || (j12 == 2);
          finSuite |= partie.estRegleEtendue() && ((j12 == 12) || (j12 == 11 && (serie[202] % 14) == 1));
          if (finSuite && (serie[203] % 14) > (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[204];
            serie[204] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
          else if (j12 > 0 && (serie[203] % 14) == (serie[202] % 14))
          {
            val = serie[202];
            serie[202] = serie[204];
            serie[204] = serie[203];
            serie[203] = val;
            place6Cartes(j11, j12);
            return -1;
          }
        }
      }

      return 0;
    }
    else if ((val - 5) == 0)
    {
      if (serie[num - 2] != 70)
      {
        if (partie.estRegleEtendue())
        {
          // Extended rule: ranks 1 and 13 are at both ends with rank 10 in slot 202; ranks
          // 1,10,12,13 give j11=2 and t = {10,70,12,13,1}.
          if (serie[201] % 14 == 1 && serie[204] - serie[201] == 12)
          {
            if (serie[202] - serie[201] != 9) return 0;
            j11 = serie[203] - serie[202];
            if (j11 == 0 || j11 == 3) return 0;
            t[0] = serie[202];
            t[1] = 70;
            t[2] = 70;
            t[j11] = serie[203];
            t[3] = serie[204];
            t[4] = serie[201];
            placeXCartes(t, 5);
            return -1;
          }
        }

        // The four cards must fit within five consecutive ranks of one block.
        if ((serie[204] - serie[201]) > 4 || (serie[204] % 14) < (serie[201] % 14)) return 0;

        j11 = serie[202] - serie[201];

        if (j11 == 0)
        {
          return 0;
        }
        else if (j11 == 1)
        {
          // Only gaps of 1, 2 and 1 are placed: ranks 3,4,6,7 give {3,4,70,6,7}.
          i = serie[203] - serie[202];
          if (i != 2) return 0;
          i = serie[204] - serie[203];
          if (i != 1) return 0;
          t[0] = serie[201];
          t[1] = serie[202];
          t[2] = 70;
          if (!partie.estRegleEtendue() && (serie[201] % 14) == 12)
          {
            t[1] = serie[201];
            t[2] = serie[202];
            t[0] = 70;
          }
          t[3] = serie[203];
          t[4] = serie[204];
          placeXCartes(t, 5);
          return -1;
        }
        else
        {
          return 0;
        }

      }
      // From here on there are three cards, in 201 to 203.
      j11 = serie[203] - serie[201];
      i2 = (serie[203] % 14) - (serie[201] % 14);
      if (j11 >= 13 || i2 <= 0) return 0;
      // Every slot starts empty, and each card is then written at its offset from serie[201].
      for (i = 0; i < 5; i++)
      {
        t[i] = 70;
      }
      if (i2 < 5 && i2 > 1)
      {
        // Above rank 9 the run is shifted so it ends in slot 4: ranks 11,12,13 give i=2 and
        // {70,70,11,12,13}, while ranks 3,4,6 give {3,4,70,6,70}.
        if ((serie[201] % 14) > 9)
        {
          i = 4 - i2;
        }
        else
        {
          i = 0;
        }
        j11 = serie[202] - serie[201];
        j12 = serie[203] - serie[201];
        if ((j11 > 0) && (j12 > 1) && j12 - j11 > 0)
        {
          for (j11 = 0; j11 < 3; j11++)
          {
            j12 = serie[j11 + 201] - serie[201];
            t[i + j12] = serie[j11 + 201];
          }
          placeXCartes(t, 5);
          return -1;
        }
      }

      // j11 is still the span from 201 to 203 whenever this test can hold, since a rank difference
      // of 2 to 4 keeps the span under 5.
      if (partie.estRegleEtendue() && (j11 > 9) && ((serie[201] % 14) == 1))
      {
        t[4] = serie[201];
        i = serie[203] - serie[202];
        j11 = serie[202] % 14;
        j12 = serie[203] % 14;
        if ((i > 0) && (j11 > 9) && (j12 - j11 > 0))
        {
          // Rank 1 takes slot 4 and the other cards are placed by their offset from rank 10: ranks
          // 1,11,13 give {70,11,70,13,1}.
          i = j11 - 10;
          for (j11 = 1; j11 < 3; j11++)
          {
            j12 = serie[j11 + 201] - serie[202];
            t[i + j12] = serie[j11 + 201];
          }
          placeXCartes(t, 5);
          return -1;
        }

      }
      j11 = serie[203] - serie[202];
      if (j11 > 0 && j11 < 3)
      {
        // The two upper cards are close together; if checkvole returns 0 for the first card,
        // pourSuite decides.
        flg = checkvole(serie[201]);
        if (flg == 0) return pourSuite();

        if (j11 == 1)
        {
          // With a gap of 1, ranks 5,6 give {70,5,6} and ranks 1,2 give {1,2,70}; with a gap of 2,
          // ranks 5,7 give {5,70,7}.
          i = (serie[202] % 14) - 1;
          if (i == 0)
          {
            t[0] = serie[202];
            t[1] = serie[203];
            t[2] = 70;
            placeXCartes(t, 3);
            return -1;
          }
        }
        else
        {
          i = serie[202] % 14;
        }
        t[(serie[202] % 14) - i] = serie[202];
        t[(serie[203] % 14) - i] = serie[203];
        placeXCartes(t, 3);
        return -1;
      }

      j12 = serie[202] - serie[201];
      if (j12 > 0 && j12 < 3)
      {
        flg = checkvole(serie[203]);
        if (flg == 0) return pourSuite();

        t[0] = serie[201];
        t[j12] = serie[202];
        // Without the extended rule, a pair ending at rank 13 is shifted right to {70,12,13}; with
        // it the pair stays {12,13,70}.
        if (j12 == 1 && (serie[202] % 14) == 13)
        {
          if (partie.estRegleEtendue())
          {
            placeXCartes(t, 3);
            return -1;
          }
          else
          {
            t[0] = 70;
            t[1] = serie[201];
            t[2] = serie[202];
          }
        }
        placeXCartes(t, 3);
        return -1;
      }

      return 0;

    }
    else if ((val - 4) == 0)
    {
      // on regarde d'abord si grande suite
      j11 = serie[202] - serie[201];
      // Slot 203 may still hold a third card here, before the two-card cases.
      if ((j11 == 1 || j11 == 2 || (partie.estRegleEtendue() && j11 == 10 && serie[201] % 14 == 1))
          && (serie[202] % 14) > (serie[201] % 14))
      {
        j12 = serie[203] - serie[202];
        if ((j12 == 1 || j12 == 2) && (serie[203] % 14) > (serie[202] % 14))
        {
          // Ranks 1,11,13 give j12=2 and {11,70,13,1}.
          if (j11 == 10)
          {
            t[0] = serie[202];
            t[1] = 70;
            t[2] = 70;
            t[j12] = serie[203];
            t[3] = serie[201];
            placeXCartes(t, 4);
            return -1;

          }
          if ((serie[203] - serie[201]) == 3)
          {
            t[0] = serie[201];
            t[1] = 70;
            t[2] = 70;
            t[3] = serie[203];
            t[j11] = serie[202];
            placeXCartes(t, 4);
            return -1;
          }

        }

      }

      // puis on regarde si trois ou suite

      if (serie[num - 2] != 70) return 0;

      j11 = serie[202] - serie[201];

      if (j11 == 1)
      {
        i = serie[201] % 14;
        // Above rank 10 the pair moves to the end: ranks 11,12 become 70,70,11,12.
        if (i > 10)
        {
          serie[num - 1] = serie[202];
          serie[num - 2] = serie[201];
          serie[num - 3] = 70;
          serie[num - 4] = 70;
        }

        place3Cartes(num);
        return -1;

      }
      else if ((serie[202] - serie[201]) == 2 && (serie[201] % 14) < 12)
      {
        // A gap of 2 from rank 11 becomes 70,11,70,13; lower ranks become a,70,a+2,70.
        if ((serie[201] % 14) == 11)
        {
          serie[num - 1] = serie[num - 3];
          serie[num - 3] = serie[num - 4];
          serie[num - 4] = 70;
          place3Cartes(num);
          return -1;
        }
        serie[num - 2] = serie[num - 3];
        serie[num - 3] = 70;
        place3Cartes(num);
        return -1;
      }

      else if ((serie[202] - serie[201]) == 3 && (serie[201] % 14) < 11)
      {
        // The second card moves to the last slot: a,70,70,a+3.
        serie[num - 1] = serie[num - 3];
        serie[num - 3] = 70;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[202] - serie[201]) == 10 && (serie[201] % 14) == 1)
      {
        // Ranks 1 and 11 become 11,70,70,1; ranks 1 and 12 become 70,12,70,1; ranks 1 and 13
        // become 70,70,13,1.
        serie[num - 1] = serie[201];
        serie[num - 4] = serie[202];
        serie[num - 3] = 70;
        serie[num - 2] = 70;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[202] - serie[201]) == 11 && (serie[201] % 14) == 1)
      {
        serie[num - 1] = serie[201];
        serie[num - 4] = 70;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[202] - serie[201]) == 12 && (serie[201] % 14) == 1)
      {
        serie[num - 1] = serie[201];
        serie[num - 2] = serie[202];
        serie[num - 3] = 70;
        serie[num - 4] = 70;
        place3Cartes(num);
        return -1;

      }
      else if ((serie[202] % 14) == (serie[201] % 14) && serie[202] != serie[201])
      {
        place3Cartes(num);
        return -1;
      }
      else
      {
        // dernier recours : on parcourt les combinaisons posées
        ideb = 1;
        // cherches leaves the bounds of the combination it found in paramMod[0] and paramMod[1]; a
        // start of 0 ends the loop.
        ok = cherches(ideb, ifin);
        ideb = paramMod[0];
        ifin = paramMod[1];

        while (ideb != 0)
        {
          leFlg = false;
          if (ok != 0)
          {
            // suite : on teste les deux cartes avant le début
            val = partie.icones[ideb];
            // Below rank 3 there is no card two ranks lower, so 0 is compared instead.
            if ((val % 14) < 3)
            {
              val = 0;
            }
            else
            {
              val = val - 2;
            }
            if (val == serie[201]) leFlg = true;
            if (val == serie[202]) leFlg = true;
            if (leFlg)
            {
              return placeOui(val);
            }

            // puis les deux cartes après la fin
            val = partie.icones[ifin];
            if ((val % 14) <= 12 && (val % 14) >= 3)
            {
              val = val + 2;
            }
            else
            {
              val = 0;
            }
            // Under the extended rule, rank 12 plus 2 lands on rank 0 of the next block, and
            // subtracting 13 turns it into rank 1 of the same block.
            if (partie.estRegleEtendue() && val != 0 && (val % 14) == 0) val = val - 13;
            if (val == serie[201]) leFlg = true;
            if (val == serie[202]) leFlg = true;
            if (leFlg)
            {
              return placeOui(val);
            }
          }
          else if ((ifin - ideb) == 3)
          {
            // trio : on compare les valeurs proches
            flg = partie.icones[ideb] % 14;
            // A rank of 0 is skipped, and the last card, then the second, gives the rank of the
            // trio.
            if (flg == 0) flg = partie.icones[ifin] % 14;
            if (flg == 0) flg = partie.icones[ideb + 1] % 14;
            val = serie[201];
            if (flg == (val % 14)) leFlg = true;
            // Each bound keeps flg plus or minus 1 or 2 within ranks 1 to 13; under the extended
            // rule, 13 also matches rank 1.
            if (flg < 13 && (flg + 1) == (val % 14)) leFlg = true;
            if (flg > 1 && (flg - 1) == (val % 14)) leFlg = true;
            if (flg > 2 && (flg - 2) == (val % 14)) leFlg = true;
            if (flg < 12 && (flg + 2) == (val % 14)) leFlg = true;
            if (partie.estRegleEtendue() && flg == 13 && (flg - 12) == (val % 14)) {
              leFlg = true;
            }
            if (leFlg)
            {
              return placeOui(val);
            }
            val = serie[202];
            if (flg == (val % 14)) leFlg = true;
            if (flg < 13 && (flg + 1) == (val % 14)) leFlg = true;
            if (flg > 1 && (flg - 1) == (val % 14)) leFlg = true;
            if (flg > 2 && (flg - 2) == (val % 14)) leFlg = true;
            if (flg < 12 && (flg + 2) == (val % 14)) leFlg = true;
            if (partie.estRegleEtendue() && flg == 13 && (flg - 12) == (val % 14)) {
              leFlg = true;
            }
            if (leFlg)
            {
              return placeOui(val);
            }
          }

          // The next search starts just after the current combination.
          ifin++;
          ideb = ifin;

          ok = cherches(ideb, ifin);
          ideb = paramMod[0];
          ifin = paramMod[1];

        }

        return 0;
      }

    }
    else if ((val - 3) == 0)
    {
      // For a single card, ranks 12 and 13 are swapped into the last slot.
      if (serie[num - 2] == 70)
      {
        if ((serie[201] % 14) > 11)
        {
          val = serie[201];
          serie[201] = serie[num - 1];
          serie[num - 1] = val;
        }
        place3Cartes(num);
        return -1;
      }
      else if ((serie[202] - serie[201]) == 1)
      {
        // A consecutive pair from rank 1 stays 1,2,70; any other pair shifts right to 70,a,a+1.
        if ((serie[201] % 14) == 1)
        {
          place3Cartes(num);
          return -1;
        }
        serie[203] = serie[202];
        serie[202] = serie[201];
        serie[201] = 70;
        place3Cartes(num);
        return -1;
      }
      else if ((serie[num - 2] - serie[201]) == 2 && (serie[201] % 14) < 12)
      {
        // A gap of 2 below rank 12 becomes a,70,a+2.
        val = serie[num - 2];
        serie[num - 2] = serie[num - 1];
        serie[num - 1] = val;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[num - 2] - serie[201]) == 11 && (serie[201] % 14) == 1)
      {
        // Ranks 1 and 12 become 12,70,1.
        val = serie[201];
        serie[201] = serie[202];
        serie[202] = 70;
        serie[num - 1] = val;
        place3Cartes(num);
        return -1;
      }
      else if (partie.estRegleEtendue() && (serie[num - 2] - serie[201]) == 12 && (serie[201] % 14) == 1)
      {
        // Ranks 1 and 13 become 70,13,1.
        val = serie[201];
        serie[201] = serie[num - 1];
        serie[num - 1] = val;
        place3Cartes(num);
        return -1;
      }
      else if ((serie[num - 2] % 14) == (serie[201] % 14) && serie[num - 2] != serie[201])
      {
        place3Cartes(num);
        return -1;
      }
      return 0;
    }
    else if ((val - 2) == 0)
    {
      // A single card is placed only if checkvole returns a non-zero value.
      return checkvole(serie[201]) != 0 ? -1 : 0;
    }

    // Reached when fewer than two slots are given.
    return 1;
  }

}
