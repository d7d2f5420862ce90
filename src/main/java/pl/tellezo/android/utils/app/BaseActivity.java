/*
 * An activity base that shows a message in a dialog whose only button, OK, just dismisses it.
 */
package pl.tellezo.android.utils.app;

import android.app.Activity;
import android.app.AlertDialog;

public class BaseActivity extends Activity {

	protected void showErrorDialog(String message) {
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
