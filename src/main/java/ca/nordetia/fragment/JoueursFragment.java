/*
 * Shows the players settings page: the number of players, the name of each seat, and whether each
 * of the three other seats is played by the computer. onActivityCreated reads these from
 * "RomiPrefs" into the widgets. save writes back only the changed ones. Any change to seat type or
 * player count sets the shared flags for a new game and a timer reset, while a name change alone
 * does not. save does nothing until onActivityCreated has run.
 */
package ca.nordetia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import static ca.nordetia.Constantes.*;
import ca.nordetia.R;

public class JoueursFragment extends BaseFragment {
	private CheckBox cbRomi1, cbRomi2, cbRomi3;
	private EditText editJoueur, editJoueur1, editJoueur2, editJoueur3;
	private Spinner sJoueurs;
	private TableRow r3, r4;
	private boolean activityCreated = false;
	/**
	 * Seats 1 to 3 only. The local player in seat 0 has no entry here.
	 */
	private final boolean [] joueurHumain = new boolean[3];
	/**
	 * Index 0 is the local player; indexes 1 to 3 match joueur1 to joueur3.
	 */
	private final String [] joueurNoms = new String[4];
	private int joueurs;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parametres_joueurs, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		cbRomi1		= (CheckBox) getActivity().findViewById(R.id.cbRomi1);
		cbRomi2		= (CheckBox) getActivity().findViewById(R.id.cbRomi2);
		cbRomi3		= (CheckBox) getActivity().findViewById(R.id.cbRomi3);
		editJoueur	= (EditText) getActivity().findViewById(R.id.joueur);
		editJoueur1	= (EditText) getActivity().findViewById(R.id.joueur1);
		editJoueur2	= (EditText) getActivity().findViewById(R.id.joueur2);
		editJoueur3	= (EditText) getActivity().findViewById(R.id.joueur3);
		sJoueurs	= (Spinner) getActivity().findViewById(R.id.spinnerJoueurs);
		r3			= (TableRow) getActivity().findViewById(R.id.settingsRomi3);
		r4			= (TableRow) getActivity().findViewById(R.id.settingsRomi4);
		
		SharedPreferences settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		// Stored as a spinner position: 0, 1 or 2 means 2, 3 or 4 players.
		joueurs = settings.getInt("Joueurs", 0);
		joueurHumain[0] = settings.getBoolean("JoueurEstHumain1", false);
		joueurHumain[1] = settings.getBoolean("JoueurEstHumain2", false);
		joueurHumain[2] = settings.getBoolean("JoueurEstHumain3", false);
		joueurNoms[0] = settings.getString("Joueur", getRomiString(27));
		joueurNoms[1] = settings.getString("Joueur1", "Romi #1");
		joueurNoms[2] = settings.getString("Joueur2", "Romi #2");
		joueurNoms[3] = settings.getString("Joueur3", "Romi #3");
		
		ArrayAdapter<String> adapterJoueurs = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, new String[] { "2", "3", "4"});
		sJoueurs.setAdapter(adapterJoueurs);
		// Hides unused seat rows: position 0 (two players) hides both rows, position 1 shows only
		// the third, position 2 shows both. The listener is set before the saved selection is
		// applied so that selection drives it.
		sJoueurs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				r3.setVisibility(position < 1 ? View.GONE : View.VISIBLE);
				r4.setVisibility(position < 2 ? View.GONE : View.VISIBLE);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});
		sJoueurs.setSelection(joueurs);

		editJoueur.setText(joueurNoms[0]);
		editJoueur1.setText(joueurNoms[1]);
		editJoueur2.setText(joueurNoms[2]);
		editJoueur3.setText(joueurNoms[3]);
		// A checked box means a computer seat, so it shows the inverse of the stored human flag.
		cbRomi1.setChecked(!joueurHumain[0]);
		cbRomi2.setChecked(!joueurHumain[1]);
		cbRomi3.setChecked(!joueurHumain[2]);

		activityCreated = true;
	}

	public void save() {
		if (!activityCreated || getActivity() == null)	return;
		
		SharedPreferences.Editor settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit();
		boolean newRomi1, newRomi2, newRomi3, recommence = false;
		int newJoueurs;
		String newJoueur, newJoueur1, newJoueur2, newJoueur3;
			
		newRomi1	= cbRomi1.isChecked();
		newRomi2	= cbRomi2.isChecked();
		newRomi3	= cbRomi3.isChecked();
		
		newJoueurs	= sJoueurs.getSelectedItemPosition();
		newJoueur	= editJoueur.getText().toString();
		newJoueur1	= editJoueur1.getText().toString();
		newJoueur2	= editJoueur2.getText().toString();
		newJoueur3	= editJoueur3.getText().toString();

		// A cleared field falls back to the default name, and that default is what gets saved. An
		// empty seat-1 field stores "Romi #1". The cached name is updated so a later save compares
		// against what was written.
		if (!newJoueur.equals(joueurNoms[0])) {
			if (newJoueur.isEmpty())	joueurNoms[0] = getRomiString(27);
			else						joueurNoms[0] = newJoueur;
			settings.putString("Joueur", joueurNoms[0]);
		}
		if (!newJoueur1.equals(joueurNoms[1])) {
			if (newJoueur1.isEmpty())	joueurNoms[1] = "Romi #1";
			else						joueurNoms[1] = newJoueur1;
			settings.putString("Joueur1", joueurNoms[1]);
		}
		if (!newJoueur2.equals(joueurNoms[2])) {
			if (newJoueur2.isEmpty())	joueurNoms[2] = "Romi #2";
			else						joueurNoms[2] = newJoueur2;
			settings.putString("Joueur2", joueurNoms[2]);
		}
		if (!newJoueur3.equals(joueurNoms[3])) {
			if (newJoueur3.isEmpty())	joueurNoms[3] = "Romi #3";
			else						joueurNoms[3] = newJoueur3;
			settings.putString("Joueur3", joueurNoms[3]);
		}
		
		// Equal values mean the box and the flag disagree: stored computer (false) with the box
		// unchecked (false) means the seat is now human.
		if (joueurHumain[0] == newRomi1) {
			joueurHumain[0] = !newRomi1;
			settings.putBoolean("JoueurEstHumain1", joueurHumain[0]);
			recommence = true;
		}
		if (joueurHumain[1] == newRomi2) {
			joueurHumain[1] = !newRomi2;
			settings.putBoolean("JoueurEstHumain2", joueurHumain[1]);
			recommence = true;
		}
		if (joueurHumain[2] == newRomi3) {
			joueurHumain[2] = !newRomi3;
			settings.putBoolean("JoueurEstHumain3", joueurHumain[2]);
			recommence = true;
		}
		// A different number of players always restarts the game.
		if (newJoueurs != joueurs) {
			settings.putInt("Joueurs", newJoueurs);
			recommence = true;
		}
		settings.apply();

		if (recommence) {
			resetTimer = true;
			nouvellePartie = true;
		}
	}
}
