/*
 * Keeps the package, manifest, resource and asset directories and libraries that Robolectric's
 * default factory identifies for the test's Config. It replaces only the resource package with
 * target/watch-resources.ap_.
 */
package co.caldevo.testing;

import java.nio.file.Paths;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

/**
 * Robolectric's runner for the watch app: with @Config(manifest = "watch/AndroidManifest.xml") it
 * reads the resource apk that aapt packaged with the watch manifest, so that the package, its
 * components and its theme are the watch's and not the phone's.
 */
public class WatchTestRunner extends RobolectricTestRunner {

	public WatchTestRunner(final Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected ManifestFactory getManifestFactory(final Config config) {
		// Identification runs once here; the returned factory ignores its own config argument and
		// always yields this same identifier.
		ManifestIdentifier watch = super.getManifestFactory(config).identify(config);
		return c -> new ManifestIdentifier(watch.getPackageName(), watch.getManifestFile(), watch.getResDir(), watch.getAssetDir(),
				watch.getLibraries(), Paths.get("target/watch-resources.ap_"));
	}
}
