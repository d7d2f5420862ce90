/*
 * Mirrors the nested JSON of the weather answer: a place name, a main block with the temperature,
 * and a list of conditions with icon codes.
 */
package co.caldevo.library.mobile.weather;

import java.util.List;

/**
 * The parts of the weather answer that WeatherCheckingService reads, filled by Gson.
 */
public class WeatherForecast {
	private String name;
	private Main main;
	/**
	 * Null when the answer has no such list, because Gson leaves absent fields unset; temp
	 * likewise reads 0 when missing.
	 */
	private List<Weather> weather;

	public String getName() {
		return name;
	}

	public Main getMain() {
		return main;
	}

	public List<Weather> getWeather() {
		return weather;
	}

	public static class Main {
		private double temp;

		public double getTemp() {
			return temp;
		}
	}

	public static class Weather {
		private String main;
		private String icon;

		public String getMain() {
			return main;
		}

		public String getIcon() {
			return icon;
		}
	}
}
