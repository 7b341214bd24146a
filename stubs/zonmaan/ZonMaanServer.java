/*
 * Stand-in for the sun/moon feed server (/live/zw-jsonsm.php) that the live dialog and the widget
 * read. It computes today's sun and moon times for the asked place with commons-suncalc and
 * answers in the shapes the app parses. Start: see README.md.
 */
package zonmaan;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.shredzone.commons.suncalc.MoonIllumination;
import org.shredzone.commons.suncalc.MoonTimes;
import org.shredzone.commons.suncalc.SunTimes;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ZonMaanServer {

    private static final String[] FASEN_NL = {"Nieuwe maan", "Wassende maan", "Eerste kwartier", "Wassende maan",
            "Volle maan", "Afnemende maan", "Derde kwartier", "Afnemende maan"};
    private static final String[] FASEN_EN = {"New Moon", "Waxing Crescent", "First Quarter Moon", "Waxing Gibbous",
            "Full Moon", "Waning Gibbous", "Third Quarter Moon", "Waning Crescent"};
    private static final DateTimeFormatter UUR = DateTimeFormatter.ofPattern("HH:mm");

    /** Serves on 127.0.0.1 at the given port (0 picks a free one); returns the running server. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/live/zw-jsonsm.php", ZonMaanServer::answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("sun/moon stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String body;
        try {
            body = feed(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("long")),
                    "widget".equals(query.get("var")), query.containsKey("interface"));
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"lat and long are required numbers\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Today's feed for the place: the app's object with interface=i, the widget's array without. */
    public static String feed(double lat, double lng, boolean dutch, boolean app) {
        SunTimes sun = SunTimes.compute().today().at(lat, lng).execute();
        MoonTimes moon = MoonTimes.compute().today().at(lat, lng).execute();
        MoonIllumination light = MoonIllumination.compute().now().at(lat, lng).execute();
        String phase = (dutch ? FASEN_NL : FASEN_EN)[light.getClosestPhase().ordinal()];
        long pvisible = Math.round(light.getFraction() * 100);
        String common = String.format(Locale.ROOT,
                "\"phase\":\"%s\",\"pvisible\":\"%d\",\"mup\":\"%s\",\"mu\":\"%s\",\"sup\":\"%s\",\"sunder\":\"%s\"",
                phase, pvisible, uur(moon.getRise()), uur(moon.getSet()), uur(sun.getRise()), uur(sun.getSet()));
        if (!app) {
            return String.format(Locale.ROOT, "[{\"plaats\":\"%.4f, %.4f\",%s}]", lat, lng, common);
        }
        StringBuilder json = new StringBuilder("{\"zonmaan\":[{").append(common);
        SunTimes.Twilight[] twilights = {SunTimes.Twilight.ASTRONOMICAL, SunTimes.Twilight.NAUTICAL, SunTimes.Twilight.CIVIL};
        String[] letters = {"a", "n", "b"};
        for (int i = 0; i < twilights.length; i++) {
            SunTimes t = SunTimes.compute().today().at(lat, lng).twilight(twilights[i]).execute();
            json.append(String.format(",\"%ssochtend\":\"%s\",\"%seavond\":\"%s\"", letters[i], uur(t.getRise()), letters[i], uur(t.getSet())));
        }
        return json.append("}]}").toString();
    }

    private static String uur(ZonedDateTime time) {
        return time == null ? "--:--" : time.format(UUR);
    }
}
