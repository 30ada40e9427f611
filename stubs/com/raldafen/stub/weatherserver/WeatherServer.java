// Stand-in for the outside servers the weather service and the city search call: OpenWeatherMap
// (data/2.5/weather, data/2.5/forecast/daily), MET Norway's Locationforecast 2.0 behind YR
// (weatherapi/locationforecast/2.0/compact), Yahoo Weather (forecastrss, format=json) and the
// Open-Meteo geocoding search (v1/search). Each answers in its provider's JSON shape, only the
// fields the app reads, all metric, from a data file of cities: the nearest city to the requested
// coordinates, or the cities whose name starts with the query. It also stands in for the watch
// face maker's site: the catalogue of watch faces (json.php) and the banner page (pushbanner.php)
// come from the data file's "watchfaces" and "banner".
// Run: WeatherServer DATA_FILE [PORT] (PORT 0 or none: any free port); listens on 127.0.0.1.
package com.raldafen.stub.weatherserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class WeatherServer {

    /** The data file: {"cities": [City, ...], "watchfaces": [{"name", "storeId"}, ...], "banner": HTML}. */
    static class Data {
        List<City> cities;
        JsonArray watchfaces;
        String banner;
    }

    /** forecast[0] is today, forecast[1] tomorrow, and so on. */
    static class City {
        String name;
        String country;
        double lat;
        double lon;
        Current current;
        List<Day> forecast;
    }

    /** temp in °C, wind in m/s, condition one of CONDITIONS. */
    static class Current {
        double temp;
        double wind;
        String condition;
    }

    static class Day {
        double max;
        double min;
        String condition;
    }

    /** Each condition of the data file as OpenWeatherMap id, YR symbol code and Yahoo code. */
    private static final Map<String, Object[]> CONDITIONS = new HashMap<>();

    static {
        CONDITIONS.put("clear", new Object[]{800, "clearsky_day", 32});
        CONDITIONS.put("partly_cloudy", new Object[]{802, "partlycloudy_day", 30});
        CONDITIONS.put("cloudy", new Object[]{804, "cloudy", 26});
        CONDITIONS.put("fog", new Object[]{741, "fog", 20});
        CONDITIONS.put("showers", new Object[]{521, "rainshowers_day", 11});
        CONDITIONS.put("rain", new Object[]{501, "rain", 12});
        CONDITIONS.put("thunder", new Object[]{211, "rainandthunder", 4});
        CONDITIONS.put("sleet", new Object[]{611, "sleet", 18});
        CONDITIONS.put("snow", new Object[]{601, "snow", 16});
    }

    private final HttpServer server;
    private final Data data;

    private WeatherServer(Data data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** Starts serving dataFile on 127.0.0.1:port (0: any free port). */
    public static WeatherServer start(File dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            return new WeatherServer(new Gson().fromJson(reader, Data.class), port);
        }
    }

    /** The base address to put in the "smartdrive_server_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("Weather stand-in serving " + args[0] + " at " + server.url());
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/json.php")) {
            send(exchange, 200, data.watchfaces.toString());
            return;
        } else if (path.equals("/pushbanner.php")) {
            send(exchange, 200, "text/html; charset=utf-8", data.banner);
            return;
        }
        JsonObject body;
        try {
            if (path.equals("/v1/search")) {
                body = search(query.get("name"));
            } else {
                // The appid and units parameters are never read. OpenWeatherMap answers 401
                // without a valid appid and gives Kelvin unless units=metric, but this stub always
                // gives °C. Only the nearest data-file city is used, however far it lies from the
                // coordinates.
                City city = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
                if (path.equals("/data/2.5/weather")) {
                    body = openWeatherMapCurrent(city);
                } else if (path.equals("/data/2.5/forecast/daily")) {
                    body = openWeatherMapDaily(city, query.containsKey("cnt") ? Integer.parseInt(query.get("cnt")) : 7);
                } else if (path.equals("/weatherapi/locationforecast/2.0/compact")) {
                    // MET Norway refuses requests that lack an identifying User-Agent with 403,
                    // but this stub checks no headers.
                    body = yr(city);
                } else if (path.equals("/forecastrss")) {
                    // The Yahoo Weather API requires OAuth-signed requests, but no authorization
                    // is checked here.
                    body = yahoo(city);
                } else {
                    send(exchange, 404, "{\"message\":\"not found\"}");
                    return;
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"message\":\"bad request\"}");
            return;
        }
        send(exchange, 200, body.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json", body);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private City nearest(double lat, double lon) {
        City nearest = null;
        double best = Double.MAX_VALUE;
        for (City city : data.cities) {
            double dLon = (city.lon - lon) * Math.cos(Math.toRadians(lat));
            double distance = (city.lat - lat) * (city.lat - lat) + dLon * dLon;
            if (distance < best) {
                best = distance;
                nearest = city;
            }
        }
        return nearest;
    }

    /** Open-Meteo leaves "results" out when nothing matches. */
    private JsonObject search(String name) {
        JsonArray results = new JsonArray();
        for (City city : data.cities) {
            // Open-Meteo also matches names fuzzily and returns at most 10 results unless count is
            // given. Here a query matches only as a case-insensitive prefix, and every match is
            // returned in data-file order.
            if (city.name.toLowerCase(Locale.ROOT).startsWith(name.trim().toLowerCase(Locale.ROOT))) {
                JsonObject result = new JsonObject();
                result.addProperty("name", city.name);
                result.addProperty("latitude", city.lat);
                result.addProperty("longitude", city.lon);
                result.addProperty("country", city.country);
                results.add(result);
            }
        }
        JsonObject body = new JsonObject();
        if (results.size() > 0) {
            body.add("results", results);
        }
        return body;
    }

    private JsonObject openWeatherMapCurrent(City city) {
        JsonObject main = new JsonObject();
        main.addProperty("temp", city.current.temp);
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", city.current.wind);
        JsonObject body = new JsonObject();
        body.add("weather", openWeatherMapWeather(city.current.condition));
        body.add("main", main);
        body.add("wind", wind);
        body.addProperty("name", city.name);
        return body;
    }

    private JsonObject openWeatherMapDaily(City city, int count) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(count, city.forecast.size()); i++) {
            Day day = city.forecast.get(i);
            JsonObject temp = new JsonObject();
            temp.addProperty("min", day.min);
            temp.addProperty("max", day.max);
            JsonObject item = new JsonObject();
            item.addProperty("dt", noon(i) / 1000);
            item.add("temp", temp);
            item.add("weather", openWeatherMapWeather(day.condition));
            list.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        return body;
    }

    private static JsonArray openWeatherMapWeather(String condition) {
        JsonObject weather = new JsonObject();
        weather.addProperty("id", (Integer) CONDITIONS.get(condition)[0]);
        JsonArray array = new JsonArray();
        array.add(weather);
        return array;
    }

    /** One time step for now, then one at noon of each day after today, with its next 6 hours. */
    private JsonObject yr(City city) {
        JsonArray timeseries = new JsonArray();
        JsonObject instant = new JsonObject();
        instant.addProperty("air_temperature", city.current.temp);
        instant.addProperty("wind_speed", city.current.wind);
        JsonObject now = new JsonObject();
        now.add("instant", details(instant));
        now.add("next_1_hours", yrPeriod(city.current.condition, null));
        timeseries.add(timeStep(System.currentTimeMillis() / 3600000 * 3600000, now));
        // In the real compact answer every time step also carries instant details, and the steps
        // are hourly at first. Here the steps after the first have only next_6_hours, one per
        // forecast day.
        for (int i = 1; i < city.forecast.size(); i++) {
            Day day = city.forecast.get(i);
            JsonObject data = new JsonObject();
            data.add("next_6_hours", yrPeriod(day.condition, day));
            timeseries.add(timeStep(noon(i), data));
        }
        JsonObject properties = new JsonObject();
        properties.add("timeseries", timeseries);
        JsonObject body = new JsonObject();
        body.add("properties", properties);
        return body;
    }

    private static JsonObject details(JsonObject values) {
        JsonObject details = new JsonObject();
        details.add("details", values);
        return details;
    }

    private static JsonObject yrPeriod(String condition, Day day) {
        JsonObject summary = new JsonObject();
        summary.addProperty("symbol_code", (String) CONDITIONS.get(condition)[1]);
        JsonObject period = new JsonObject();
        period.add("summary", summary);
        if (day != null) {
            JsonObject values = new JsonObject();
            values.addProperty("air_temperature_max", day.max);
            values.addProperty("air_temperature_min", day.min);
            period.add("details", values);
        }
        return period;
    }

    private static JsonObject timeStep(long time, JsonObject data) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject step = new JsonObject();
        step.addProperty("time", format.format(time));
        step.add("data", data);
        return step;
    }

    private JsonObject yahoo(City city) {
        JsonObject location = new JsonObject();
        location.addProperty("city", city.name);
        JsonObject wind = new JsonObject();
        wind.addProperty("speed", city.current.wind * 3.6);
        JsonObject condition = new JsonObject();
        condition.addProperty("code", (Integer) CONDITIONS.get(city.current.condition)[2]);
        condition.addProperty("temperature", city.current.temp);
        JsonObject observation = new JsonObject();
        observation.add("wind", wind);
        observation.add("condition", condition);
        JsonArray forecasts = new JsonArray();
        for (int i = 0; i < city.forecast.size(); i++) {
            Day day = city.forecast.get(i);
            JsonObject forecast = new JsonObject();
            forecast.addProperty("date", noon(i) / 1000);
            forecast.addProperty("low", day.min);
            forecast.addProperty("high", day.max);
            forecast.addProperty("code", (Integer) CONDITIONS.get(day.condition)[2]);
            forecasts.add(forecast);
        }
        JsonObject body = new JsonObject();
        body.add("location", location);
        body.add("current_observation", observation);
        body.add("forecasts", forecasts);
        return body;
    }

    /** Noon (local time) of the day that is days after today. */
    private static long noon(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }
}
