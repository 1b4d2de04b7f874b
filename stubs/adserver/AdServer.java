package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the ad SDK's server, on loopback. It answers ad requests from the data file
 * ads.txt, serves the files of www/ (pictures, pages, the download) and prints each report it
 * receives. Run alone from the project's root: java stubs/adserver/AdServer.java [port]
 */
public class AdServer {
    /**
     * Each report received, as path and query.
     */
    public static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, new File("stubs"));
        System.out.println("Ad server stand-in on port " + port);
    }

    public static HttpServer start(int port, final File dir) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            System.out.println("ad request " + body);
            String answer = answer(dir, body, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            send(exchange, 200, Base64.getEncoder().encode(answer.getBytes(StandardCharsets.UTF_8)));
        });
        server.createContext("/report/", exchange -> {
            String report = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
            System.out.println("report " + report);
            reports.add(report);
            send(exchange, 200, "1".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            File file = new File(dir, "www" + exchange.getRequestURI().getPath());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    /**
     * The config record, stamped with the server's time, then the banner ads, or the in-screen
     * ad when the request names an AdType; "0" for a key the file doesn't know or no ad.
     */
    static String answer(File dir, String request, String base) throws IOException {
        List<String> keys = new ArrayList<String>();
        List<String> records = new ArrayList<String>();
        String config = "";
        String wanted = request.contains("&AdType=") ? "inscreen" : "ad";
        for (String line : Files.readAllLines(new File(dir, "ads.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.split(" ", 2);
            if (parts.length < 2 || line.startsWith("#")) {
                continue;
            }
            String record = parts[1].replace("{base}", base);
            if (parts[0].equals("key")) {
                keys.add(record);
            } else if (parts[0].equals("config")) {
                config = record;
            } else if (parts[0].equals(wanted)) {
                records.add(record);
            }
        }
        String key = request.replaceAll("^(.*&)?AppKey=([^&]*).*$", "$2");
        if (!keys.contains(key) || records.isEmpty()) {
            return "0";
        }
        Date now = new Date();
        records.add(0, config + "|ST" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + "|"
                + now.getTime() / 1000);
        return String.join(",", records);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
