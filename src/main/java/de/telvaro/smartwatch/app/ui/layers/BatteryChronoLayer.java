/*
 * Builds a battery gauge from stacked layers: a background, a reversed round progress arc, an
 * empty battery outline with a small rectangle fill, a pointer hand and a centre cap, all wrapped
 * as one layer. The constructor starts every progress at 1.0f, so the gauge begins full. Callers
 * then push the charge level through setBatteryPercent, which moves the arc, the hand and the fill
 * together. setStyleColor can recolour the arc.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Color;

import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.PointerProgressLayer;
import co.caldevo.library.ui.views.layers.RectangleProgressLayer;
import co.caldevo.library.ui.views.layers.RoundProgressLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.aviator.android.wear.R;

public class BatteryChronoLayer extends WrapperLayer {

    private final CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    private RoundProgressLayer mProgressLayer;
    private RectangleProgressLayer mBatteryIcon;
    private PointerProgressLayer mPointerLayer;
    /**
     * Kept so setStyleColor can rebuild the arc drawable at the same scale with a new tint.
     */
    private final ScaledDrawable mScaledDrawable;

    public BatteryChronoLayer(ScaledDrawable sd) {
        mScaledDrawable = sd;
        final DrawableLayer batteryBgLayer = new DrawableLayer();
        batteryBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.battery_bg));
        mCompoundLayer.addLayer(batteryBgLayer);

        mProgressLayer = new RoundProgressLayer();
        mProgressLayer.setProgressDrawable(sd.getScaledDrawable(R.drawable.battery_indicator_red));
        mProgressLayer.setReversedDirection(true);
        mProgressLayer.setProgress(1.0f);
        mProgressLayer.setStartAngle(180);
        mCompoundLayer.addLayer(mProgressLayer);

        DrawableLayer emptyBatteryIconLayer = new DrawableLayer();
        emptyBatteryIconLayer.setPositionX(0.5f);
        emptyBatteryIconLayer.setDrawable(sd.getScaledDrawable(R.drawable.battery_icon_empty));
        mCompoundLayer.addLayer(emptyBatteryIconLayer);

        // Fill inside the battery outline, sized and placed by fractions, rotated 90 degrees, with
        // a fixed light grey colour that setStyleColor leaves unchanged.
        mBatteryIcon = new RectangleProgressLayer();
        mBatteryIcon.setProgressWidth(0.01875f);
        mBatteryIcon.setProgressHeight(0.03125f);
        mBatteryIcon.setProgress(1.0f);
        mBatteryIcon.setPositionX(0.49375f);
        mBatteryIcon.setPositionY(0.584375f);
        mBatteryIcon.setProgressColor(Color.rgb(210,212,214));
        mBatteryIcon.setRotation(90.0f);
        mCompoundLayer.addLayer(mBatteryIcon);

        // The hand sweeps a full 360 degree range from 180, the same start angle as the arc above.
        mPointerLayer = new PointerProgressLayer();
        mPointerLayer.setPointerDrawable(sd.getScaledDrawable(R.drawable.battery_hand));
        mPointerLayer.setProgress(1.0f);
        mPointerLayer.setStartAngle(180);
        mPointerLayer.setAngleRange(360);
        mCompoundLayer.addLayer(mPointerLayer);


        final DrawableLayer screwLayer = new DrawableLayer();
        screwLayer.setDrawable(sd.getScaledDrawable(R.drawable.battery_middle));
        mCompoundLayer.addLayer(screwLayer);

        setWrappedLayer(mCompoundLayer);
    }

    public void setStyleColor(int color) {
    	// Only the arc is re-tinted; the hand drawable and the rectangle fill keep their colours.
    	mProgressLayer.setProgressDrawable(mScaledDrawable.getScaledDrawableWithColor(R.drawable.battery_indicator_red, color));
    }
    
    /**
     * One value feeds all three indicators so they stay in step; it is on the same scale as the
     * constructor's full value of 1.0f.
     */
    public void setBatteryPercent(float percent) {
        mProgressLayer.setProgress(percent);
        mPointerLayer.setProgress(percent);
        mBatteryIcon.setProgress(percent);
    }
}
