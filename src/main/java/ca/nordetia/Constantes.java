package ca.nordetia;

/**
 * Valeurs communes du jeu: dimensions calculées par RomiActivity, préférences lues au démarrage
 * et drapeaux que les paramètres lèvent pour l'écran de jeu.
 */
public class Constantes {
	public enum Pige { PIGE, SABLIER, MAC }
	// RomiActivity range ses sons par ordinal
	public enum Son { BRASSER, DEPOSER, ERREURSON, FRIMESON, GAGNESON1, GAGNESON2, PASOUVERT, PRENDRE }
	public enum Dialog { GAGNE, MENU, NULLE, RESTORE, STATS, VIDE }
	// Partie indexe values() par la préférence enregistrée: l'ordre compte
	public enum Niveau { DEBUTANT, INTERMED, EXPERT }
	public enum Regle { STANDARD, ETENDUE }

	public static int CARTE_H, CARTE_V, CHECK_HAUT, ESPACE, GAUCHE_JEU, HAUT_JEU, HAUT_PALETTE;
	public static int PIGE_HAUT, PIGE_X, PIGE_Y;
	public static int screenWidth, screenHeight, fondHeight, imageNumero;
	public static int fontFeedback, fontRemaining, fontScores, fontTime;
	public static int rapide = 1;	// diviseur de la durée des animations: jamais 0
	public static float fraction;

	public static boolean autoBalais, autoSuites, avecSeed, bClique, bErreur, bFrime, bGagne, bPige;
	public static boolean nouvellePartie, paysageAChange, premierePartie, resetRandom, resetTimer, resizeText;
	// Version gratuite, avec publicité
	public static boolean pub = true;
}
