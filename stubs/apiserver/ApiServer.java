package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's API server, with JDK classes only. It takes the feedback form and answers
 * its status encrypted the way the app reads it, and counts submitted plays, favouritings and
 * playlists. Start it with: java stubs/apiserver/ApiServer.java [port]
 */
public class ApiServer {
    public static final Map<String, Integer> counts = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> feedback = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort();
        System.out.println("API server stand-in on http://localhost:" + port);
    }

    /**
     * Listens on localhost at the port, or on a free one for 0.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/feedback", exchange -> {
            Map<String, String> form = readForm(exchange);
            feedback.add(form);
            System.out.println("feedback " + form);
            boolean complete = true;
            for (String field : new String[]{"email", "subject", "content", "type"}) {
                complete &= !form.getOrDefault(field, "").isEmpty();
            }
            reply(exchange, URLEncoder.encode(encrypt("{\"status\":" + (complete ? 1 : 0) + "}"), "UTF-8"));
        });
        server.createContext("/count", exchange -> {
            Map<String, String> form = readForm(exchange);
            String key = form.containsKey("playlist") ? "playlist:" + form.get("playlist")
                    : form.get("field") + ":" + form.get("id");
            reply(exchange, "{\"count\":" + counts.merge(key, 1, Integer::sum) + "}");
        });
        server.start();
        return server;
    }

    /**
     * AES/CBC/NoPadding with the app's key and iv, padded with spaces that the app trims, in
     * URL-safe Base64: the protocol's encoding.
     */
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0989087654/.,mnb".getBytes(), "AES"),
                    new IvParameterSpec("sdfghjkl34567890".getBytes()));
            StringBuilder padded = new StringBuilder(text);
            while (padded.length() % 16 != 0) {
                padded.append(' ');
            }
            return Base64.getUrlEncoder().encodeToString(cipher.doFinal(padded.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
