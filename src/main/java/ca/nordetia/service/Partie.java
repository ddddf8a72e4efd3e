/*
 * Holds one game's settings and board state. The constructor loads the settings from
 * SharedPreferences, and updatePreferences writes back only the keys whose values differ from what
 * is stored. The turn counter tourAqui, taken modulo joueurs + 1, picks the seat whose turn it is,
 * which estOuvert and sauver rely on. sauver copies backup back over icones when it is not seat
 * 0's turn, makes negative entries positive, then serializes the whole object to a private file.
 */
package ca.nordetia.service;

import android.content.Context;
import android.content.SharedPreferences;

import ca.nordetia.Constantes;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class Partie implements Serializable
	{
		public static final String	SAUVEROMI_SER	= "sauveromi.ser";
		private int								ouverture		= 30;
		private int								reglement		= 0;
		private int								niveau			= 0;
		private final boolean[]		joueurHumain	= new boolean[3];
		private final String[]		joueurNoms		= new String[4];
		int										commence;
		int										joueurs;
		int										limite;
		int										tempsRestant;
		int										total;
		int										tourAqui;
		final int[]								backup;
		final int[]								joueur;
		final int[]								icones;
		final int[]								numero;
		final int[]								ouverte;

		Partie(SharedPreferences settings, String nom)
		{
			this.commence = 0;
			this.joueurs = 0;
			this.limite = 0;
			// -1 means the clock has not started; getTempsRestant replaces it with limite * 60 on
			// first read.
			this.tempsRestant = -1;
			this.total = 0;
			this.tourAqui = 0;
			this.backup = new int[497];
			this.joueur = new int[569];
			this.icones = new int[569];
			this.numero = new int[108];
			this.ouverte = new int[4];
			int i;
			// Slots 0..200 get 72 and slots 201..560 get 73; slots 561..568 and all of backup keep
			// 0.
			for (i = 0; i < 201; i++)
			{
				this.icones[i] = 72;
				this.joueur[i] = 0;
			}
			for (i = 201; i < 561; i++)
			{
				this.icones[i] = 73;
			}
			// The setting is stored as one less than joueurs, so a missing key (default 0) gives
			// joueurs 1; updatePreferences subtracts one again when writing.
			this.joueurs = (settings.getInt("Joueurs", 0) + 1);
			this.limite = settings.getInt("Limite", 0);
			// Capped at 2, the highest level index used here; a negative stored value is not
			// capped.
			this.niveau = Math.min(settings.getInt("Niveau", 0), 2);
			this.ouverture = settings.getInt("Ouverture", 1);
			this.reglement = settings.getInt("Reglement", 0);
			this.joueurHumain[0] = settings.getBoolean("JoueurEstHumain1", false);
			this.joueurHumain[1] = settings.getBoolean("JoueurEstHumain2", false);
			this.joueurHumain[2] = settings.getBoolean("JoueurEstHumain3", false);
			this.joueurNoms[0] = settings.getString("Joueur", nom);
			this.joueurNoms[1] = settings.getString("Joueur1", "Romi #1");
			this.joueurNoms[2] = settings.getString("Joueur2", "Romi #2");
			this.joueurNoms[3] = settings.getString("Joueur3", "Romi #3");
		}

		/**
		 * reglement packs two choices: values 2 and 3 mean no jokers here, while its parity picks
		 * the rule in estRegleEtendue.
		 */
		boolean pasJoker()
		{
			return this.reglement > 1;
		}

		boolean estDebutant()
		{
			return getNiveau() == Constantes.Niveau.DEBUTANT;
		}

		boolean estExpert()
		{
			return getNiveau() == Constantes.Niveau.EXPERT;
		}

		boolean estIntermediaire()
		{
			return getNiveau() == Constantes.Niveau.INTERMED;
		}

		/**
		 * The first flag counts whatever joueurs is; the second counts only with joueurs > 1, the
		 * third only with joueurs > 2.
		 */
		boolean estMultiJoueurs()
		{
			return (this.joueurHumain[0]) || ((this.joueurHumain[1]) && (this.joueurs > 1)) || ((this.joueurHumain[2]) && (this.joueurs > 2));
		}

		boolean estOuvert()
		{
			return this.ouverte[getNumeroDuJoueur()] == 1;
		}

		boolean estRegleEtendue()
		{
			return Constantes.Regle.values()[(this.reglement % 2)] == Constantes.Regle.ETENDUE;
		}

		boolean estRomi(int no)
		{
			return !this.joueurHumain[no];
		}

		/**
		 * Maps remaining time to a frame from 0 to 15: with limite 2 and a full 120, 123 / 8 = 15
		 * gives 0; with 0 left, 3 / 8 = 0 gives 15. limite must be nonzero, as it is the divisor.
		 */
		int getImageSablier()
		{
			return 15 - (this.tempsRestant + 3) / (this.limite * 4);
		}

		int getNumeroDuJoueur()
		{
			// Seats run from 0 to joueurs: with joueurs 2 and tourAqui 5, 5 % 3 = 2.
			return this.tourAqui % (this.joueurs + 1);
		}

		int getNumeroDuJoueurPrecedent()
		{
			// Java's % keeps the sign, so tourAqui 0 gives -1 rather than the last seat.
			return (this.tourAqui - 1) % (this.joueurs + 1);
		}

		int getOuverture()
		{
			int op;
			// A stored 0 gives 25, a stored 2 gives 50, and any other value gives 30.
			switch (this.ouverture)
			{
			case 0:
				op = 25;
				break;
			case 2:
				op = 50;
				break;
			default:
				op = 30;
			}
			return op;
		}

		int getTempsRestant()
		{
			if (this.tempsRestant == -1)
			{
				this.tempsRestant = this.limite * 60;
			}
			return this.tempsRestant;
		}

		private Constantes.Niveau getNiveau()
		{
			return Constantes.Niveau.values()[this.niveau];
		}

		String getJoueur(int no)
		{
			return this.joueurNoms[no];
		}

		void sauver(Context context)
		{
			// When it is not seat 0's turn, backup is copied over icones for slots 1..488 and
			// negative backup entries become positive; single-player games also reset the turn to
			// 0 before saving.
			if (getNumeroDuJoueur() != 0)
			{
				for (int i = 1; i < 489; i++)
				{
					if (this.backup[i] != this.icones[i])
					{
						this.icones[i] = this.backup[i];
					}
					if (this.backup[i] < 0)
					{
						this.backup[i] = (-this.backup[i]);
					}
				}

				if (!estMultiJoueurs())
				{
					this.tourAqui = 0;
				}
			}
			// Makes every negative entry in slots 1..560 positive, so the saved icones holds no
			// negative values there; slot 0 is left as is.
			for (int i = 1; i < 561; i++)
			{
				if (this.icones[i] < 0)
				{
					this.icones[i] = (-this.icones[i]);
				}
			}
			// MODE_PRIVATE replaces any earlier save; an IOException is only printed,
			// so callers cannot tell the save failed. The file is closed either way.
			try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(SAUVEROMI_SER, Context.MODE_PRIVATE)))
			{
				out.writeObject(this);
			}
			catch (IOException ex)
			{
				ex.printStackTrace();
			}
		}

		void updatePreferences(SharedPreferences settings, String nom)
		{
			// Re-reads the stored values with the constructor's defaults, so only keys that differ
			// from them are written.
			int oldJoueurs = settings.getInt("Joueurs", 0) + 1;
			int oldLimite = settings.getInt("Limite", 0);
			int oldNiveau = Math.min(settings.getInt("Niveau", 0), 2);
			int oldOuverture = settings.getInt("Ouverture", 1);
			int oldReglement = settings.getInt("Reglement", 0);
			boolean joueurHumain0 = settings.getBoolean("JoueurEstHumain1", false);
			boolean joueurHumain1 = settings.getBoolean("JoueurEstHumain2", false);
			boolean joueurHumain2 = settings.getBoolean("JoueurEstHumain3", false);
			String joueurNoms0 = settings.getString("Joueur", nom);
			String joueurNoms1 = settings.getString("Joueur1", "Romi #1");
			String joueurNoms2 = settings.getString("Joueur2", "Romi #2");
			String joueurNoms3 = settings.getString("Joueur3", "Romi #3");

			SharedPreferences.Editor editor = settings.edit();
			if (!joueurNoms0.equals(this.joueurNoms[0]))
				editor.putString("Joueur", this.joueurNoms[0]);
			if (!joueurNoms1.equals(this.joueurNoms[1]))
				editor.putString("Joueur1", this.joueurNoms[1]);
			if (!joueurNoms2.equals(this.joueurNoms[2]))
				editor.putString("Joueur2", this.joueurNoms[2]);
			if (!joueurNoms3.equals(this.joueurNoms[3]))
				editor.putString("Joueur3", this.joueurNoms[3]);
			if (this.joueurHumain[0] != joueurHumain0)
				editor.putBoolean("JoueurEstHumain1", this.joueurHumain[0]);
			if (this.joueurHumain[1] != joueurHumain1)
				editor.putBoolean("JoueurEstHumain2", this.joueurHumain[1]);
			if (this.joueurHumain[2] != joueurHumain2)
				editor.putBoolean("JoueurEstHumain3", this.joueurHumain[2]);
			// Compared and written in the shifted form: joueurs 3 is saved as 2.
			if (oldJoueurs != this.joueurs)
				editor.putInt("Joueurs", this.joueurs - 1);
			if (oldNiveau != this.niveau)
				editor.putInt("Niveau", this.niveau);
			if (oldLimite != this.limite)
				editor.putInt("Limite", this.limite);
			if (oldOuverture != this.ouverture)
				editor.putInt("Ouverture", this.ouverture);
			if (oldReglement != this.reglement)
				editor.putInt("Reglement", this.reglement);

			// apply writes in the background and reports no error to the caller.
			editor.apply();
		}
	}
