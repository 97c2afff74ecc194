/*
 * Stand-in for the app's own backend server (not part of this repository): the main API that the
 * app reaches at R.string.API_URL (POST /api/, see Operations) and the shop API at
 * R.string.SHOP_API_URL (/shop/index.php?route=..., see ShopApi). Plain JDK HttpServer + Gson;
 * everything the app writes is kept in memory while it runs.
 */
package com.welrevik.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class Backend {

    public static final int DEFAULT_PORT = 18089;

    /** Keeps "error":null in the envelope. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final Operations operations;

    private Backend(HttpServer server, Operations operations) {
        this.server = server;
        this.operations = operations;
    }

    /** Starts on localhost with /backend-data.json from the class path. */
    public static Backend start(int port) throws IOException {
        return start(port, loadJson("/backend-data.json"));
    }

    public static Backend start(int port, JsonObject data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Backend backend = new Backend(server, new Operations(data));
        server.createContext("/api/", backend::handleApi);
        server.createContext("/shop/", new ShopApi(loadJson("/shop-data.json")));
        server.createContext("/carobaarresource/", backend::handleImage);
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets the VERSION that currentAPKVersion answers (a test's set-up; no app call changes it). */
    public void setVersion(int version) {
        operations.setVersion(version);
    }

    /** Copies of what the app sent and the stand-in kept, of one KIND: SUPPORT_MAIL, LOAN_REQUEST or ORDER. */
    public List<JsonObject> kept(String kind) {
        return operations.kept(kind);
    }

    /** The spares enquiry with this ENQID as the stand-in keeps it, with its ENQUIRY_ITEMS; null when unknown. */
    public JsonObject enquiry(String enqId) {
        return operations.enquiry(enqId);
    }

    /** Arguments, in any order: a port number and/or the path of a backend data file. */
    public static void main(String[] args) throws IOException {
        int port = DEFAULT_PORT;
        JsonObject data = null;
        for (String arg : args) {
            if (arg.matches("\\d+")) {
                port = Integer.parseInt(arg);
            } else {
                data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(arg)), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        start(port, data != null ? data : loadJson("/backend-data.json"));
        System.out.println("Backend stand-in up on http://localhost:" + port + "/api/ and /shop/");
    }

    /** Reads a JSON object from the class path, e.g. "/backend-data.json". */
    public static JsonObject loadJson(String resource) {
        InputStream in = Backend.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every call is a POST of {"Operation","Method","Payload"}; the answer is always HTTP 200 with
     * {"status":"success","error":null,"data":..} or {"status":"failure","error":".."}.
     */
    private void handleApi(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            JsonElement payload = request.get("Payload");
            // sparesEnquiryItems sends its Payload as percent-encoded JSON text.
            if (payload != null && payload.isJsonPrimitive()) {
                payload = JsonParser.parseString(URLDecoder.decode(payload.getAsString(), StandardCharsets.UTF_8));
            }
            JsonObject payloadObject = payload != null && payload.isJsonObject() ? payload.getAsJsonObject() : new JsonObject();
            // Three operations send upper-case Payload fields and no data: they are read from the payload itself.
            JsonObject in = payloadObject.has("data") ? payloadObject.getAsJsonObject("data") : payloadObject;
            JsonElement data = operations.handle(string(request, "Operation"), string(request, "Method"), in);
            reply.addProperty("status", "success");
            reply.add("error", null);
            reply.add("data", data);
        } catch (RuntimeException e) {
            reply.addProperty("status", "failure");
            reply.addProperty("error", e.getMessage() != null ? e.getMessage() : e.toString());
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET /carobaarresource/<job card>/<imageName> (R.string.IMAGE_URL): a photo that imageupload stored, else 404. */
    private void handleImage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        byte[] bytes = parts.length == 4 ? operations.image(parts[2], parts[3]) : null;
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
