/*
 * Shows current weather as a dial: a highlight arc and an arrow point at the sector for the
 * reported condition, with a temperature readout below the centre. setTemperature takes a reading
 * and an icon name, swaps in snow artwork for snow names, and looks the icon up in a static table
 * of sector positions. updateTemperature is the shared refresh path. It reapplies the stored
 * position and rebuilds the text from the stored temperature and format, so setTemperatureFormat
 * redraws without a new reading.
 */
package de.telvaro.smartwatch.app.ui.layers;

import co.caldevo.library.mobile.model.TemperatureFormat;
import co.caldevo.library.mobile.ui.ScaledDrawable;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.RoundProgressLayer;
import co.caldevo.library.ui.views.layers.TextLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.aviator.android.wear.R;

import java.util.HashMap;
import java.util.HashSet;

public class WeatherChronoLayer extends WrapperLayer {

	/**
	 * Each position is a centre angle and an arc width in degrees; the highlight is drawn centred
	 * on the angle.
	 */
	private static final HighlightPosition STORM_POSITION = new HighlightPosition(229.75f, 55.9f);
	private static final HighlightPosition RAIN_POSITION = new HighlightPosition(294.35f, 46.3f);
	private static final HighlightPosition CLOUDS_POSITION = new HighlightPosition(5.25f, 65.5f);
	private static final HighlightPosition MIST_POSITION = new HighlightPosition(73.7f, 36.0f);
	private static final HighlightPosition CLEAR_POSITION = new HighlightPosition(127.75f, 52.6f);
	
	/**
	 * Icon names with no entry here give a null position, which parks the arrow and hides the
	 * highlight.
	 */
	private static final HashMap<String, HighlightPosition> ICON_NAME_TO_POSITION = new HashMap<String, HighlightPosition>();
	private static final HashSet<String> SNOW_ICON_NAMES;
	static {
	    ICON_NAME_TO_POSITION.put("01d", CLEAR_POSITION);
	    ICON_NAME_TO_POSITION.put("01n", CLEAR_POSITION);
	    
	    ICON_NAME_TO_POSITION.put("02d", CLOUDS_POSITION);
	    ICON_NAME_TO_POSITION.put("02n", CLOUDS_POSITION);
	    ICON_NAME_TO_POSITION.put("03d", CLOUDS_POSITION);
	    ICON_NAME_TO_POSITION.put("03n", CLOUDS_POSITION);
	    ICON_NAME_TO_POSITION.put("04d", CLOUDS_POSITION);
	    ICON_NAME_TO_POSITION.put("04n", CLOUDS_POSITION);
	    
	    ICON_NAME_TO_POSITION.put("09d", RAIN_POSITION);
	    ICON_NAME_TO_POSITION.put("09n", RAIN_POSITION);
	    ICON_NAME_TO_POSITION.put("10d", RAIN_POSITION);
	    ICON_NAME_TO_POSITION.put("10n", RAIN_POSITION);
	    
	    ICON_NAME_TO_POSITION.put("11d", STORM_POSITION);
	    ICON_NAME_TO_POSITION.put("11n", STORM_POSITION);
	    
	    // Snow names share the rain sector; the snow artwork chosen in setTemperature is what sets
	    // them apart.
	    ICON_NAME_TO_POSITION.put("13d", RAIN_POSITION);
	    ICON_NAME_TO_POSITION.put("13n", RAIN_POSITION);
	    
	    ICON_NAME_TO_POSITION.put("50d", MIST_POSITION);
	    ICON_NAME_TO_POSITION.put("50n", MIST_POSITION);
	    
	    SNOW_ICON_NAMES = new HashSet<String>();
	    SNOW_ICON_NAMES.add("13d");
	    SNOW_ICON_NAMES.add("13n");
	}

    private CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    private RoundProgressLayer mWeatherHighlight;
    private DrawableLayer mArrowLayer;
    private DrawableLayer mWeatherBgLayer;
    private TextLayer mTemperatureLayer;
    private final ScaledDrawable mScaledDrawable;
    /**
     * Fahrenheit is used until setTemperatureFormat is called, and a null format passed there also
     * falls back to it.
     */
    private TemperatureFormat mTemperatureFormat = TemperatureFormat.FAHRENHEIT;
    private HighlightPosition mWeatherHighlightPosition = null;
    /**
     * Starts negative so the readout stays blank until the first reading arrives.
     */
    private double mTemperature = -1;
    
    

    public WeatherChronoLayer(ScaledDrawable sd) {
        mScaledDrawable = sd;
        mWeatherBgLayer = new DrawableLayer();
        mWeatherBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.weather_bg));
        mCompoundLayer.addLayer(mWeatherBgLayer);

        mWeatherHighlight = new RoundProgressLayer();
        mWeatherHighlight.setProgressDrawable(sd.getScaledDrawable(R.drawable.weather_text_white));
        mWeatherHighlight.setProgress(0.0f);
        mWeatherHighlight.setReversedDirection(true);
        mCompoundLayer.addLayer(mWeatherHighlight);

        mArrowLayer = new DrawableLayer();
        mArrowLayer.setDrawable(sd.getScaledDrawable(R.drawable.weather_indicator));
        // 180 degrees is the resting rotation, the same one setHighlightPosition restores for an
        // unknown condition.
        mArrowLayer.setRotation(180);
        mCompoundLayer.addLayer(mArrowLayer);

        final DrawableLayer middleLayer = new DrawableLayer();
        middleLayer.setDrawable(sd.getScaledDrawable(R.drawable.weather_middle));
        mCompoundLayer.addLayer(middleLayer);

        mTemperatureLayer = new TextLayer();
        mTemperatureLayer.setTextSize(24f * sd.getScale());
        mTemperatureLayer.setAnchorY(0.74f);
        mCompoundLayer.addLayer(mTemperatureLayer);

        setWrappedLayer(mCompoundLayer);
    }

    public void setStyleColor(int color) {
        mArrowLayer.setDrawable(mScaledDrawable.getScaledDrawableWithColor(R.drawable.weather_indicator, color));
    }

    private void setHighlightPosition(HighlightPosition weatherHighlightPosition) {
    	if (weatherHighlightPosition == null) {
    		mArrowLayer.setRotation(180f);
    		// A zero arc angle leaves the highlight with no width.
    		mWeatherHighlight.setStartAngle(0f);
            mWeatherHighlight.setProgressAngle(0f);
    	} else {
    		mArrowLayer.setRotation(weatherHighlightPosition.angle);
    		// Starting half the width before the centre centres the arc on it; for rain, 294.35 -
    		// 46.3 / 2 = 271.2, spanning to 317.5.
    		mWeatherHighlight.setStartAngle(weatherHighlightPosition.angle - weatherHighlightPosition.range / 2);
            mWeatherHighlight.setProgressAngle(weatherHighlightPosition.range);
    	}
	}

	public void setTemperatureFormat(TemperatureFormat temperatureFormat) {
		mTemperatureFormat = temperatureFormat != null ? temperatureFormat : TemperatureFormat.FAHRENHEIT;
		updateTemperature();
	}
	
	public void setTemperature(double temperature, String icon) {
		// The artwork is reset on every call, so a later non-snow reading restores the normal
		// background and highlight.
		if (SNOW_ICON_NAMES.contains(icon)) {
			mWeatherBgLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.weather_bg_snow));
			mWeatherHighlight.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.weather_text_white_snow));
		} else {
			mWeatherBgLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.weather_bg));
			mWeatherHighlight.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.weather_text_white));
		}

		mTemperature = temperature;
		// The lookup also runs for snow names and returns the rain position; a null icon or an
		// unknown name leaves the position null.
		mWeatherHighlightPosition = ICON_NAME_TO_POSITION.get(icon);
		updateTemperature();
	}
	
	private void updateTemperature() {
		setHighlightPosition(mWeatherHighlightPosition);
		// Any negative temperature, not only the initial -1, shows as empty text; otherwise the
		// converted value is cut to an int, so 71.8 becomes 71°.
		mTemperatureLayer.setText(mTemperature < 0 ? "" : "" + (int) mTemperatureFormat.convert(mTemperature) + "\u00b0");
	}

	/**
	 * Fields are written only in the constructor, and the instances are shared static constants.
	 */
	private static class HighlightPosition {
    	float angle;
    	float range;
    	
    	public HighlightPosition(float angle, float range) {
    		this.angle = angle;
    		this.range = range;
    	}
    }
}
