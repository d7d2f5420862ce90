/* Replacement for the OpenWeatherMap current-weather server (GET /data/2.5/weather): answers from observations.tsv beside this file; JDK only. */
package weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherServer {
	private static final String PATH = "/data/2.5/weather";

	private record Station(String name, double lat, double lon, double temp, String main, String icon) {
	}

	private final HttpServer server;
	private final List<Station> stations = new ArrayList<>();

	/** Listens on 127.0.0.1 at port (0 picks a free port) once started. */
	public WeatherServer(int port) {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(WeatherServer.class.getResourceAsStream("observations.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (!line.startsWith("#") && f.length == 6) {
					stations.add(new Station(f[0], Double.parseDouble(f[1]), Double.parseDouble(f[2]), Double.parseDouble(f[3]), f[4], f[5]));
				}
			}
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext(PATH, this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String key = exchange.getRequestHeaders().getFirst("x-api-key");
		// Only lat and lon are read. Parameters the real endpoint honours, such as q, units and
		// lang, are ignored, so a request carrying only q gets the 400 answer.
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		double lat = number(query.get("lat"));
		double lon = number(query.get("lon"));
		int status;
		String body;
		if (!"GET".equals(exchange.getRequestMethod()) || !PATH.equals(exchange.getRequestURI().getPath())) {
			status = 404;
			body = "{\"cod\":404,\"message\":\"Not found\"}";
		} else if (key == null || key.isEmpty()) {
			status = 401;
			body = "{\"cod\":401,\"message\":\"Invalid API key\"}";
		} else if (!(Math.abs(lat) <= 90 && Math.abs(lon) <= 180)) {
			status = 400;
			body = "{\"cod\":400,\"message\":\"wrong latitude or longitude\"}";
		} else {
			Station s = nearest(lat, lon);
			status = 200;
			// Only name, main.temp and weather[0].main and icon are sent. The real response also
			// carries fields such as coord, wind and sys, and weather entries with id and
			// description.
			body = "{\"name\":\"" + s.name().replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"main\":{\"temp\":" + s.temp() + "},\"weather\":[{\"main\":\"" + s.main() + "\",\"icon\":\"" + s.icon() + "\"}]}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** NaN for a missing or unparsable value, so the range check rejects it. */
	private static double number(String value) {
		try {
			return value == null ? Double.NaN : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	/** Smallest great-circle distance (haversine; the constant factors do not change the order). */
	private Station nearest(double lat, double lon) {
		Station best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Station s : stations) {
			double dLat = Math.toRadians(s.lat() - lat);
			double dLon = Math.toRadians(s.lon() - lon);
			double d = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat())) * Math.pow(Math.sin(dLon / 2), 2);
			if (d < bestDistance) {
				best = s;
				bestDistance = d;
			}
		}
		return best;
	}

	public static void main(String[] args) {
		WeatherServer server = new WeatherServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("Weather server at http://127.0.0.1:" + server.getPort() + "/");
	}
}
