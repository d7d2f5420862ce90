/*
 * Replaces the list preference's dialog with a single-choice list whose rows carry a colour swatch
 * parsed from the entry value at the same index. A tap stores the choice and closes the dialog at
 * once, so the dialog has no confirm step.
 */
package co.caldevo.library.mobile.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list preference whose entry values are colours ("#rrggbb"); its list shows each entry beside a
 * swatch of its colour.
 */
public class ColorListPreference extends ListPreference {

	public ColorListPreference(Context context) {
		super(context);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		final CharSequence[] values = getEntryValues();
		// The swatch side is 24 dp in pixels: at density 2 that is 48 pixels, with 24 pixels of
		// padding before the text.
		final int size = (int) (24 * getContext().getResources().getDisplayMetrics().density);
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(),
				android.R.layout.select_dialog_singlechoice, getEntries()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				GradientDrawable swatch = new GradientDrawable();
				// Entries and entry values are matched by index, so every value must parse as a
				// colour; Color.parseColor throws IllegalArgumentException for one that does not.
				swatch.setColor(Color.parseColor(values[position].toString()));
				swatch.setSize(size, size);
				view.setCompoundDrawablesWithIntrinsicBounds(swatch, null, null, null);
				view.setCompoundDrawablePadding(size / 2);
				return view;
			}
		};
		// findIndexOfValue gives -1 when the current value is not among the entry values, and then
		// no row is checked.
		builder.setSingleChoiceItems(adapter, findIndexOfValue(getValue()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String value = values[which].toString();
				// The value is stored only if the change listener accepts it, but the dialog
				// closes either way.
				if (callChangeListener(value)) {
					setValue(value);
				}
				dialog.dismiss();
			}
		});
		// Removes the OK button, because the tap itself commits the choice.
		builder.setPositiveButton(null, null);
	}
}
