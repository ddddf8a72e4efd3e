/*
 * Shows the text size settings page. There are four spinners, one for each text area, and each
 * offers sizes 13 to 28. Each preference stores the spinner position, and save turns a changed
 * position into a font size by adding 13, then writes it to the matching shared font field.
 * Changes to feedback, remaining and time also raise resizeText. save returns early until
 * onActivityCreated has filled the spinners.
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

public class TexteFragment extends BaseFragment {
	private boolean activityCreated = false;
	private int feedback, remaining, scores, time;
	private Spinner sFeedback, sRemaining, sScores, sTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.parametres_texte, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		sFeedback	= (Spinner) getActivity().findViewById(R.id.spinnerFeedback);
		sRemaining	= (Spinner) getActivity().findViewById(R.id.spinnerRemaining);
		sScores		= (Spinner) getActivity().findViewById(R.id.spinnerScores);
		sTime		= (Spinner) getActivity().findViewById(R.id.spinnerTime);
		
		SharedPreferences settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE);
		// Default position 7 is the "20" entry, since position plus 13 gives the size.
		feedback = settings.getInt("FeedbackSize", 7);
		remaining = settings.getInt("RemainingSize", 7);
		scores = settings.getInt("ScoresSize", 7);
		time = settings.getInt("TimeSize", 7);

		// Sixteen entries, positions 0 to 15, each one 13 more than its position. The array is
		// shared by all four adapters.
		String[] sizes = new String[] { "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28" };
		ArrayAdapter<String> adapterFeedback = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, sizes);
		sFeedback.setAdapter(adapterFeedback);
		sFeedback.setSelection(feedback);
		ArrayAdapter<String> adapterRemaining = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, sizes);
		sRemaining.setAdapter(adapterRemaining);
		sRemaining.setSelection(remaining);
		ArrayAdapter<String> adapterScores = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, sizes);
		sScores.setAdapter(adapterScores);
		sScores.setSelection(scores);
		ArrayAdapter<String> adapterTime = new ArrayAdapter<String>(getActivity(), R.layout.spinner_row, R.id.spinnerText, sizes);
		sTime.setAdapter(adapterTime);
		sTime.setSelection(time);
		
		activityCreated = true;
	}

	public void save() {
		if (!activityCreated || getActivity() == null)	return;
		
		SharedPreferences.Editor settings = getActivity().getSharedPreferences("RomiPrefs", Context.MODE_PRIVATE).edit();
		int newFeedback, newRemaining, newScores, newTime;
		
		newFeedback		= sFeedback.getSelectedItemPosition();
		newRemaining	= sRemaining.getSelectedItemPosition();
		newScores		= sScores.getSelectedItemPosition();
		newTime			= sTime.getSelectedItemPosition();
		
		if (newFeedback != feedback) {
			settings.putInt("FeedbackSize", newFeedback);
			// Position 7 gives 13 + 7 = 20.
			fontFeedback = 13 + newFeedback;
			resizeText = true;
		}
		if (newRemaining != remaining) {
			settings.putInt("RemainingSize", newRemaining);
			fontRemaining = 13 + newRemaining;
			resizeText = true;
		}
		if (newScores != scores) {
			settings.putInt("ScoresSize", newScores);
			// Unlike the other three sizes, a scores change does not raise resizeText.
			fontScores = 13 + newScores;
		}
		if (newTime != time) {
			settings.putInt("TimeSize", newTime);
			fontTime = 13 + newTime;
			resizeText = true;
		}
		// Positions go to storage. The derived sizes were already set on the shared fields above.
		settings.apply();
	}
}
