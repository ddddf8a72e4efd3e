/*
 * Shows the game rules settings page. onActivityCreated reads the current choices, mostly from
 * "RomiPrefs", into spinners. save writes back only the values that differ. Changes to level,
 * opening, random mode or rules set the shared flags that start a new game and reset the timer. A
 * change to the limit only resets the timer. save returns early until onActivityCreated has run.
 */
package ca.nordetia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import static ca.nordetia.Constantes.*;
import ca.nordetia.R;

public class JeuxFragment extends BaseFragment {
	private Spinner sLimite, sNiveau, sOuverture, sRandom, sReglement;
	private boolean activityCreated = false;
	/**
	 * Spinner positions captured at creation; save compares the new selections against these.
	 */
	private int limite, niveau, ouverture, random, reglement;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parametres_jeux, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		sLimite		= (Spinner) getActivity().findViewById(R.id.spinnerLimite);
		sNiveau		= (Spinner) getActivity().findViewById(R.id.spinnerNiveau);
		sOuverture	= (Spinner) getActivity().findViewById(R.id.spinnerOuverture);
		sRandom		= (Spinner) getActivity().findViewById(R.id.spinnerRandom);
		sReglement	= (Spinner) getActivity().findViewById(R.id.spinnerReglements);
		
		SharedPreferences settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		limite		= settings.getInt("Limite", 0);
		niveau		= settings.getInt("Niveau", 0);
		// Opening defaults to position 1, the "30" entry.
		ouverture	= settings.getInt("Ouverture", 1);
		reglement	= settings.getInt("Reglement", 0);
		// Unlike the others, the random choice comes from the shared avecSeed flag rather than
		// from the preferences read here.
		random		= avecSeed ? 1 : 0;
		
		String[] niveaux = {
			getRomiString(85),
			getRomiString(86),
			getRomiString(87)
		};
		ArrayAdapter<String> adapterNiveau = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, niveaux);
		sNiveau.setAdapter(adapterNiveau);
		sNiveau.setSelection(niveau);
		
		ArrayAdapter<String> adapterLimite = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, new String[] { "0", "1", "2", "3", "4", "5"});
		sLimite.setAdapter(adapterLimite);
		sLimite.setSelection(limite);

		ArrayAdapter<String> adapterOuverture = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, new String[] { "25", "30", "50"});
		sOuverture.setAdapter(adapterOuverture);
		sOuverture.setSelection(ouverture);
		
		String[] rand = { getRomiString(92), getString(R.string.alternative) };
		ArrayAdapter<String> adapterRandom = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, rand);
		sRandom.setAdapter(adapterRandom);
		sRandom.setSelection(random);
	    
		String frime = " (" + getRomiString(100) + ")";
		// Four rule choices: the first two append the text of string 100 in parentheses. Only the
		// position, 0 to 3, is stored.
		String[] reglements = {
				getRomiString(92) + frime,
				getRomiString(93) + frime,
				getRomiString(92),
				getRomiString(93)
		};
		ArrayAdapter<String> adapterReglements = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, reglements);
		sReglement.setAdapter(adapterReglements);
		sReglement.setSelection(reglement);
			            
		activityCreated = true;
	}

	public void save() {
		if (!activityCreated || getActivity() == null)	return;
		
		SharedPreferences.Editor settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit();
		boolean recommence = false;
		int newLimite, newNiveau, newOuverture, newRandom, newReglement;
	
		newLimite		= sLimite		.getSelectedItemPosition();
		newNiveau		= sNiveau		.getSelectedItemPosition();
		newOuverture	= sOuverture	.getSelectedItemPosition();
		newRandom		= sRandom		.getSelectedItemPosition();
		newReglement	= sReglement	.getSelectedItemPosition();
		
		if (newNiveau != niveau) {
			settings.putInt("Niveau", newNiveau);
			recommence = true;
		}
		if (newLimite != limite) {
			settings.putInt("Limite", newLimite);
			// A new limit only resets the timer and does not force a new game.
			resetTimer = true;
		}
		if (newOuverture != ouverture) {
			settings.putInt("Ouverture", newOuverture);
			recommence = true;
		}
		if (newRandom != random) {
			// Position 1, the alternative entry, turns avecSeed on. Position 0 turns it off.
			// resetRandom tells other code to rebuild its random source.
			avecSeed = newRandom == 1;
			settings.putBoolean("AvecSeed", avecSeed);
			resetRandom = true;
			recommence = true;
		}
		if (newReglement != reglement) {
			settings.putInt("Reglement", newReglement);
			recommence = true;
		}
		
		settings.apply();
		
		// Flags are raised after apply, so the new values are already in the editor's memory when
		// a new game is started elsewhere.
		if (recommence) {
			resetTimer = true;
			nouvellePartie = true;
		}
	}
}
