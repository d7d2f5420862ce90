/*
 * A group layer. It forwards init, onDestroy and state changes to its children in insertion order,
 * and it draws the children inside its own place and rotation, because super.onDraw transforms the
 * canvas first.
 */
package co.caldevo.library.ui.views.layers;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.WatchFaceLayer;

import java.util.ArrayList;

/**
 * A group of layers drawn in the order added, each on its own canvas state.
 */
@SuppressLint("WrongCall")
public class CompoundBasicLayer extends BasicLayer {

	/**
	 * Duplicates are allowed: a layer added twice gets every call twice. A layer added after init
	 * never receives init from this group.
	 */
	private final ArrayList<WatchFaceLayer> mLayers = new ArrayList<WatchFaceLayer>();

	public void addLayer(final WatchFaceLayer layer) {
		this.mLayers.add(layer);
	}

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		for (WatchFaceLayer layer : this.mLayers) {
			layer.init(watchFace);
		}
	}

	@Override
	public void onDestroy(final WatchFace watchFace) {
		super.onDestroy(watchFace);
		for (WatchFaceLayer layer : this.mLayers) {
			layer.onDestroy(watchFace);
		}
	}

	@Override
	public void onWatchStateChanged(final WatchFace watchFace, final AnotherWatchFaceActivity.WatchState newState) {
		super.onWatchStateChanged(watchFace, newState);
		for (WatchFaceLayer layer : this.mLayers) {
			layer.onWatchStateChanged(watchFace, newState);
		}
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		for (WatchFaceLayer layer : this.mLayers) {
			if (layer.isVisible(watchFace)) {
				// Saves before each child and restores to that count afterwards, so one child's
				// translate and rotate never leak into the next child, while the group's own
				// transform applies to all of them.
				final int state = canvas.save();
				layer.onDraw(watchFace, canvas);
				canvas.restoreToCount(state);
			}
		}
	}
}
