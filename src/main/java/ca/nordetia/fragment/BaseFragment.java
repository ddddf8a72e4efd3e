/*
 * Common base for the settings pages: hides the soft keyboard on resume, requires a save method,
 * and looks up numbered text resources.
 */
package ca.nordetia.fragment;

import android.view.WindowManager.LayoutParams;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
	@Override
	public void onResume() {
		super.onResume();
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	
	public abstract void save();
	
	String getRomiString(int id) {
		String packageName = getActivity().getPackageName();
		// Builds the resource name with a two-digit minimum: id 7 gives "str07", id 53 gives
		// "str53".
		int resourceId = getResources().getIdentifier("str" + (id < 10 ? "0" : "") + id, "string", packageName);
		return getString(resourceId);
	}
}
