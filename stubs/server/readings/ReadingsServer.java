/*
 * Stand-in for the app's readings server (its backend, which can't be had here). It serves, as a
 * JSON array, the rows of a readings file for the countries asked in ?country=MY,SG, and refuses
 * (401) a request whose "token" header is not a well-formed TokenGenerator token. The file is
 * read on every request, so edits show on the next refresh. Each line of the file:
 * country,area,state,pollutant,date,hour,value (lines starting with # are comments).
 *
 * Run: java stubs/server/readings/ReadingsServer.java stubs/readings.csv 8765
 */
package readings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class ReadingsServer {

    private static final String[] FIELDS = {"country", "area", "state", "pollutant", "date", "hour", "value"};
    private static final String TIME_LETTERS = "[CoViD&KILl]";
    private static final String MARKERS = "FNOens";

    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Readings server on http://localhost:" + args[1] + "/readings serving " + args[0]);
    }

    /** Starts the server on localhost; port 0 takes a free port (see getAddress()). */
    public static HttpServer start(Path readingsFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/readings", exchange -> {
            try {
                if (!isWellFormedToken(exchange.getRequestHeaders().getFirst("token"))) {
                    send(exchange, 401, "[]");
                } else {
                    send(exchange, 200, toJson(readingsFile, countries(exchange)));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /**
     * Six time letters, a dash, 32 letters and digits holding each of F, e, N, s, O and n once at
     * places 10 to 20, a dash and seven time letters.
     */
    static boolean isWellFormedToken(String token) {
        if (token == null || !token.matches(TIME_LETTERS + "{6}-[A-Za-z0-9]{32}-" + TIME_LETTERS + "{7}")) {
            return false;
        }
        char[] markers = new char[6];
        for (int i = 0; i < 6; i++) {
            markers[i] = token.charAt(7 + 10 + 2 * i);
        }
        Arrays.sort(markers);
        return new String(markers).equals(MARKERS);
    }

    private static List<String> countries(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : query == null ? new String[0] : query.split("&")) {
            if (part.startsWith("country=")) {
                return Arrays.asList(URLDecoder.decode(part.substring(8), StandardCharsets.UTF_8).split(","));
            }
        }
        return List.of();
    }

    private static String toJson(Path readingsFile, List<String> countries) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (String line : Files.readAllLines(readingsFile, StandardCharsets.UTF_8)) {
            String[] cells = line.split(",", -1);
            if (line.startsWith("#") || cells.length != FIELDS.length || !countries.contains(cells[0].trim())) {
                continue;
            }
            json.append(json.length() > 1 ? ",{" : "{");
            for (int i = 0; i < FIELDS.length; i++) {
                String cell = cells[i].trim().replace("\\", "\\\\").replace("\"", "\\\"");
                json.append(i > 0 ? "," : "").append('"').append(FIELDS[i]).append("\":")
                        .append(FIELDS[i].equals("hour") ? cell : '"' + cell + '"');
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
