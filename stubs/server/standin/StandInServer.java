/*
 * Stand-in server for the outside services the app talks to, which can't be had here: the
 * translate API, the picture endpoint and Firebase Remote Config. It listens on 127.0.0.1 and does
 * the real work with Debian's packages: apertium translates (apertium-eng-spa), tesseract
 * recognises words (tesseract-ocr-eng).
 *   GET  /language/translate/v2?source=en&target=es&q=TEXT
 *        -> {"data":{"translations":[{"translatedText":...}]}}; a pair without data is an error.
 *   POST /foreclosure/translator with {"affluent": Base64 picture, "discipline": source code}
 *        -> Base64 of AES/ECB/PKCS5Padding (key: MD5 of "") of
 *           {"reptilian":{"media": <text-detection answer as JSON text>}}
 *   GET  /remoteconfig -> the JSON object in stubs/remote_config.json, which a person can edit.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Serves three endpoints from one HttpServer on a free loopback port; each handler returns a body
 * that handle() sends as 200, or as 400 when it throws, and the work is done by external commands
 * through run().
 */
public class StandInServer {
    /** The app's language codes, as apertium and tesseract name them. */
    private static final Map<String, String> CODES = Map.of("en", "eng", "es", "spa");
    /** What /remoteconfig answers. */
    public static File configFile = new File("stubs/remote_config.json");
    private static String baseUrl;

    /**
     * Starts the server once and points the app's base-address setting ("api.base.url") at it.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/language/translate/v2", exchange -> handle(exchange, StandInServer::translate));
            server.createContext("/foreclosure/translator", exchange -> handle(exchange, StandInServer::picture));
            server.createContext("/remoteconfig", exchange ->
                    handle(exchange, ignored -> new String(Files.readAllBytes(configFile.toPath()), StandardCharsets.UTF_8)));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        System.setProperty("api.base.url", baseUrl);
        return baseUrl;
    }

    interface Endpoint {
        String answer(HttpExchange exchange) throws IOException, GeneralSecurityException;
    }

    /** Sends the endpoint's answer, or its failure as a 400 with the reason. */
    private static void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        int status = 200;
        String body;
        try {
            body = endpoint.answer(exchange);
        } catch (Exception e) {
            status = 400;
            JsonObject error = new JsonObject();
            // Failures give a 400 whose error is a plain message string, whereas Google APIs
            // answer with an error object holding a code and a message.
            error.addProperty("error", String.valueOf(e.getMessage()));
            body = error.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String translate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            // A repeated parameter keeps only its last value, so several q values give one
            // translation, where the Translation API gives one per q.
            query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        String source = CODES.get(query.get("source"));
        String target = CODES.get(query.get("target"));
        if (source == null || target == null || source.equals(target)) {
            throw new IOException("No translation data for " + query.get("source") + "-" + query.get("target"));
        }
        String pair = source + "-" + target;
        JsonObject translation = new JsonObject();
        // Apertium's text goes back unescaped, while the Translation API by default treats text as
        // HTML and escapes characters in its answer.
        translation.addProperty("translatedText", run(query.get("q"), "apertium", "-u", pair).trim());
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }

    private static String picture(HttpExchange exchange) throws IOException, GeneralSecurityException {
        JsonObject request = new JsonParser().parse(new String(exchange.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8)).getAsJsonObject();
        String language = CODES.get(request.get("discipline").getAsString());
        if (language == null) {
            throw new IOException("No recognition data for " + request.get("discipline").getAsString());
        }
        File picture = File.createTempFile("picture", ".img");
        try {
            Files.write(picture.toPath(), Base64.getDecoder().decode(request.get("affluent").getAsString()));
            String tsv = run(null, "tesseract", picture.getPath(), "stdout", "-l", language, "tsv");
            JsonObject reptilian = new JsonObject();
            reptilian.addProperty("media", textDetection(tsv).toString());
            JsonObject answer = new JsonObject();
            answer.add("reptilian", reptilian);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(new byte[0]), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(answer.toString().getBytes(StandardCharsets.UTF_8)));
        } finally {
            picture.delete();
        }
    }

    /**
     * The text-detection answer from tesseract's TSV: the first annotation is the whole text, then
     * one per word, each with its box as four vertices; no words give no responses.
     */
    private static JsonObject textDetection(String tsv) {
        JsonArray annotations = new JsonArray();
        Map<String, StringBuilder> lines = new LinkedHashMap<>();
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
        for (String row : tsv.split("\n")) {
            // level page block paragraph line word left top width height confidence text
            String[] cells = row.split("\t");
            if (cells.length < 12 || !cells[0].equals("5") || cells[11].trim().isEmpty()) {
                continue;
            }
            String word = cells[11].trim();
            int x = Integer.parseInt(cells[6]), y = Integer.parseInt(cells[7]);
            int r = x + Integer.parseInt(cells[8]), b = y + Integer.parseInt(cells[9]);
            annotations.add(annotation(word, x, y, r, b));
            String lineKey = cells[2] + "." + cells[3] + "." + cells[4];
            if (lines.containsKey(lineKey)) {
                lines.get(lineKey).append(' ').append(word);
            } else {
                lines.put(lineKey, new StringBuilder(word));
            }
            left = Math.min(left, x);
            top = Math.min(top, y);
            right = Math.max(right, r);
            bottom = Math.max(bottom, b);
        }
        JsonArray responses = new JsonArray();
        if (annotations.size() > 0) {
            String text = String.join("\n", lines.values());
            JsonArray all = new JsonArray();
            all.add(annotation(text, left, top, right, bottom));
            all.addAll(annotations);
            JsonObject fullText = new JsonObject();
            fullText.addProperty("text", text);
            JsonObject response = new JsonObject();
            response.add("textAnnotations", all);
            // Only the text is given here, whereas Vision's fullTextAnnotation also carries pages
            // with their blocks, paragraphs and words.
            response.add("fullTextAnnotation", fullText);
            responses.add(response);
        }
        JsonObject answer = new JsonObject();
        answer.add("responses", responses);
        return answer;
    }

    private static JsonObject annotation(String description, int left, int top, int right, int bottom) {
        JsonArray vertices = new JsonArray();
        int[][] corners = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
        for (int[] corner : corners) {
            JsonObject vertex = new JsonObject();
            vertex.addProperty("x", corner[0]);
            vertex.addProperty("y", corner[1]);
            vertices.add(vertex);
        }
        JsonObject boundingPoly = new JsonObject();
        boundingPoly.add("vertices", vertices);
        JsonObject annotation = new JsonObject();
        annotation.addProperty("description", description);
        annotation.add("boundingPoly", boundingPoly);
        return annotation;
    }

    /** Runs a command with the input on its standard input; its output, or its errors as a failure. */
    private static String run(String input, String... command) throws IOException {
        File errors = File.createTempFile("errors", ".txt");
        try {
            Process process = new ProcessBuilder(command).redirectError(errors).start();
            try (OutputStream in = process.getOutputStream()) {
                if (input != null) {
                    in.write(input.getBytes(StandardCharsets.UTF_8));
                }
            }
            String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException(command[0] + " failed: " + new String(Files.readAllBytes(errors.toPath()), StandardCharsets.UTF_8));
            }
            return output;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            errors.delete();
        }
    }
}
