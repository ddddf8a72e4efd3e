package ca.nordetia;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/**
 * Texte dont la taille s'ajuste à sa boîte (le compteur des cartes restantes).
 */
public class AutoTextView extends AppCompatTextView {
	public AutoTextView(Context context) {
		super(context);
	}

	public void setFitTextToBox(boolean ajuste) {
		TextViewCompat.setAutoSizeTextTypeWithDefaults(this, ajuste ?
				TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM : TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
	}
}
