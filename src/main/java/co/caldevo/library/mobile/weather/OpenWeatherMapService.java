/*
 * A Retrofit interface with one blocking GET of the current weather, taking latitude and longitude
 * as query parameters.
 */
package co.caldevo.library.mobile.weather;

import retrofit.http.GET;
import retrofit.http.Query;

public interface OpenWeatherMapService {
	@GET("/data/2.5/weather")
	WeatherForecast getWeather(@Query("lat") double latitude, @Query("lon") double longitude);
}
