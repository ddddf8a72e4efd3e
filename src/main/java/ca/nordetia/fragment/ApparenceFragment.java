/*
 * Shows the appearance settings page and keeps it in step with the shared values imported from
 * Constantes. onActivityCreated loads those values into the checkboxes and spinners. save compares
 * each widget with the current shared value and writes only the ones that differ, both to the
 * "RomiPrefs" preferences and back to the shared fields. The activityCreated flag makes save do
 * nothing until the widgets have been found and filled, so the order of calls is creation first,
 * then save.
 */
package ca.nordetia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import static ca.nordetia.Constantes.*;
import ca.nordetia.R;

public class ApparenceFragment extends BaseFragment {
	private CheckBox cbBalais, cbClique, cbErreur, cbFrime, cbGagne, cbPige, cbSuites;
	private Spinner sAnimation, sImage;
	private boolean activityCreated = false;
	/**
	 * Spinner position for the animation speed, worked out from rapide when the page is built;
	 * save compares the new selection with this, not with rapide.
	 */
	private int anim;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parametres_apparence, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Widgets are looked up through the activity, not the inflated fragment view, so they must
		// already be attached when this runs.
		cbBalais	= (CheckBox) getActivity().findViewById(R.id.cbBalais);
		cbClique	= (CheckBox) getActivity().findViewById(R.id.cbClique);
		cbErreur	= (CheckBox) getActivity().findViewById(R.id.cbErreur);
		cbFrime		= (CheckBox) getActivity().findViewById(R.id.cbFrime);
		cbGagne		= (CheckBox) getActivity().findViewById(R.id.cbGagne);
		cbPige		= (CheckBox) getActivity().findViewById(R.id.cbPige);
		cbSuites	= (CheckBox) getActivity().findViewById(R.id.cbSuites);
		
		// Tapping either picture toggles the checkbox beside it, so the picture acts as a larger
		// click target.
		ImageView balais	= (ImageView) getActivity().findViewById(R.id.imageBalais2);
		ImageView suites	= (ImageView) getActivity().findViewById(R.id.imageSuitesTrie2);
		sAnimation	= (Spinner) getActivity().findViewById(R.id.spinnerAnimation);
		sImage		= (Spinner) getActivity().findViewById(R.id.spinnerImage);
		
		cbBalais.setChecked(autoBalais);
		cbClique.setChecked(bClique);
		cbErreur.setChecked(bErreur);
		cbFrime	.setChecked(bFrime);
		cbGagne.setChecked(bGagne);
		cbPige.setChecked(bPige);
		cbSuites.setChecked(autoSuites);
		
		balais.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cbBalais.setChecked(!cbBalais.isChecked());
			}	
		});
		suites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cbSuites.setChecked(!cbSuites.isChecked());
			}	
		});

		// Maps the stored speed value to a spinner position: rapide 2 gives position 1 and rapide
		// 5 gives position 2; any other value, such as 1 or 3, falls to position 0.
		switch (rapide) {
		case 2:		anim = 1;	break;
		case 5:		anim = 2;	break;
		default:	anim = 0;	break;
		}

		String[] animations = { getRomiString(53), getRomiString(54), getRomiString(55) };
		ArrayAdapter<String> adapterAnimation = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, animations);
		sAnimation.setAdapter(adapterAnimation);
		sAnimation.setSelection(anim);

		ArrayAdapter<String> adapterImage = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, new String[] { "1", "2", "3", "4", "5" });
		sImage.setAdapter(adapterImage);
		// imageNumero is used directly as the position, so only 0 to 4 match the five entries.
		sImage.setSelection(imageNumero);
		
		activityCreated = true;
	}

	public void save() {
		if (!activityCreated || getActivity() == null)	return;
				
		SharedPreferences.Editor settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit();
		boolean newBalais, newClique, newErreur, newFrime, newGagne, newPige, newSuites;
		int newAnim, newImage;
		
		newBalais	= cbBalais	.isChecked();
		newClique	= cbClique	.isChecked();
		newErreur	= cbErreur	.isChecked();
		newFrime	= cbFrime	.isChecked();
		newGagne	= cbGagne	.isChecked();
		newPige		= cbPige	.isChecked();
		newSuites	= cbSuites	.isChecked();
		
		if (newBalais != autoBalais) {
			autoBalais = newBalais;
			settings.putBoolean("AutoBalais", newBalais);
		}
		if (newClique != bClique) {
			bClique = newClique;
			settings.putBoolean("Clique", newClique);
		}
		if (newErreur != bErreur) {
			bErreur = newErreur;
			settings.putBoolean("Erreur", newErreur);
		}
		if (newFrime != bFrime) {
			bFrime = newFrime;
			settings.putBoolean("Frime", newFrime);
		}
		if (newGagne != bGagne) {
			bGagne = newGagne;
			settings.putBoolean("Gagne", newGagne);
		}
		if (newPige != bPige) {
			bPige = newPige;
			settings.putBoolean("Pige", newPige);
		}
		if (newSuites != autoSuites) {
			autoSuites = newSuites;
			settings.putBoolean("AutoSuites", newSuites);
		}

		// Positions are read before any comparison so both spinners reflect the user's final
		// choice.
		newAnim		= sAnimation.getSelectedItemPosition();
		newImage	= sImage.getSelectedItemPosition();
		if (newImage != imageNumero) {
			imageNumero = newImage;
			settings.putInt("Image", imageNumero);
			// Raised only when the image changes, for code elsewhere that reads this shared flag.
			paysageAChange = true;
		}
		if (newAnim != anim) {
			// Reverse of the mapping above: position 0 gives rapide 1, 1 gives 2, 2 gives 5, so a
			// value of 3 read earlier is saved back as 1 if the user picks position 0.
			switch (newAnim) {
			case 0:		rapide = 1;	break;
			case 1:		rapide = 2;	break;
			case 2:		rapide = 5;	break;
			}
			settings.putInt("Rapide", rapide);
		}
		
		// apply writes the batch in the background; the shared fields were already updated above,
		// so the rest of the app sees the change at once.
		settings.apply();
			
	}
}
