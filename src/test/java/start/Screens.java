/*
 * Stateless helpers for the start runs: one polls the paused main looper against a condition, the
 * other renders an already laid-out view into a PNG under target.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers of the start commands: wait on the paused main looper, and write a screen as a PNG. */
final class Screens {

	private Screens() {
	}

	static void idleUntil(final BooleanSupplier done) throws InterruptedException {
		// Idles at least once, then every 20 ms until done holds or 10 s pass; unlike until in
		// MainActivityTest, a timeout returns silently.
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (!done.getAsBoolean() && System.currentTimeMillis() < end && sleep());
	}

	/**
	 * Returns true only so it can sit inside the loop condition.
	 */
	private static boolean sleep() throws InterruptedException {
		Thread.sleep(20);
		return true;
	}

	static File write(final View view, final String name) throws IOException {
		// The view must be laid out; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Relative to the working directory; if target is missing, FileOutputStream throws.
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
