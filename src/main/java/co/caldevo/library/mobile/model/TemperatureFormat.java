/*
 * Converts Kelvin temperatures to a display unit and maps stored keys back to a format; each
 * constant supplies its own conversion and a suffix for formatted values.
 */
package co.caldevo.library.mobile.model;

public enum TemperatureFormat {
	FAHRENHEIT("fahr", "°F") {
		@Override
		public double convert(double kelvin) {
			double celsius = kelvin - 273.15;
			// For example 300 K gives 26.85 °C, and 26.85 × 1.8 + 32 = 80.33 °F.
			return celsius * 1.8 + 32;
		}
	},
	CELSIUS("cels", "°C") {
		@Override
		public double convert(double kelvin) {
			return kelvin - 273.15;
		}
	};

	public static TemperatureFormat getByKey(String key) {
		return getByKey(key, null);
	}

	public static TemperatureFormat getByKey(String key,
			TemperatureFormat defaultValue) {
		// A null or unknown key yields defaultValue, which is null from the one-argument overload.
		if (key != null) {
			for (TemperatureFormat format : values()) {
				if (key.equals(format.key)) {
					return format;
				}
			}
		}
		return defaultValue;
	}

	private String key;
	private String suffix;

	TemperatureFormat(String key, String suffix) {
		this.key = key;
		this.suffix = suffix;
	}

	public abstract double convert(double kelvin);

	public String getSuffix() {
		return suffix;
	}

	public String getKey() {
		return key;
	}
}
