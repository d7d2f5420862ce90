package weather.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WeatherServerTest {
	private WeatherServer server;

	@Before
	public void start() {
		server = new WeatherServer(0);
		server.start();
	}

	@After
	public void stop() {
		server.stop();
	}

	private HttpURLConnection get(String query, String key) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/data/2.5/weather?" + query).openConnection();
		if (key != null) {
			c.setRequestProperty("x-api-key", key);
		}
		return c;
	}

	// S1: a point near Potsdam gets the nearest station's (Berlin's) observation
	@Test
	public void answersNearestStation() throws IOException {
		HttpURLConnection c = get("lat=52.39&lon=13.06", "k");
		assertEquals(200, c.getResponseCode());
		String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(body, body.contains("\"name\":\"Berlin\"") && body.contains("\"temp\":283.15") && body.contains("\"main\":\"Clouds\"") && body.contains("\"icon\":\"04d\""));
	}

	// S1: no key gives 401; missing, unparsable or out-of-range coordinates give 400
	@Test
	public void rejectsBadRequests() throws IOException {
		assertEquals(401, get("lat=52.39&lon=13.06", null).getResponseCode());
		assertEquals(400, get("lat=52.39", "k").getResponseCode());
		assertEquals(400, get("lat=abc&lon=13.06", "k").getResponseCode());
		assertEquals(400, get("lat=91&lon=13.06", "k").getResponseCode());
	}
}
