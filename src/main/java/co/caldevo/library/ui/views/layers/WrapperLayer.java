package co.caldevo.library.ui.views.layers;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import co.caldevo.library.ui.activities.AnotherWatchFaceActivity;
import co.caldevo.library.ui.views.WatchFace;

/**
 * Wraps another Layer and delegates events to it. Subclasses set the wrapped layer through setWrappedLayer; when none is set, an
 * empty layer is used.
 */
@SuppressLint("WrongCall")
public class WrapperLayer extends BasicLayer {

	/**
	 * Never null: a null passed to setWrappedLayer becomes EMPTY, so delegation needs no null
	 * checks.
	 */
	private BasicLayer mWrappedLayer = BasicLayer.EMPTY;

	protected void setWrappedLayer(final BasicLayer wrappedLayer) {
		this.mWrappedLayer = wrappedLayer == null ? BasicLayer.EMPTY : wrappedLayer;
	}

	protected BasicLayer getWrappedLayer() {
		return this.mWrappedLayer;
	}

	@Override
	public void init(final WatchFace watchFace) {
		super.init(watchFace);
		// The wrapped layer is only initialised here, so it must be set before init runs.
		this.mWrappedLayer.init(watchFace);
	}

	@Override
	public void onDestroy(final WatchFace watchFace) {
		super.onDestroy(watchFace);
		this.mWrappedLayer.onDestroy(watchFace);
	}

	@Override
	public boolean isVisible(final WatchFace watchFace) {
		// Both the wrapper's own visibility (with hide-when-not-active) and the wrapped layer's.
		return super.isVisible(watchFace) && this.mWrappedLayer.isVisible(watchFace);
	}

	@Override
	public void onDraw(final WatchFace watchFace, final Canvas canvas) {
		super.onDraw(watchFace, canvas);
		// Restoring to the saved count undoes any transforms or unbalanced saves left by the
		// wrapped layer.
		final int state = canvas.save();
		this.mWrappedLayer.onDraw(watchFace, canvas);
		canvas.restoreToCount(state);
	}

	@Override
	public void onWatchStateChanged(final WatchFace watchFace, final AnotherWatchFaceActivity.WatchState watchState) {
		super.onWatchStateChanged(watchFace, watchState);
		this.mWrappedLayer.onWatchStateChanged(watchFace, watchState);
	}

}
