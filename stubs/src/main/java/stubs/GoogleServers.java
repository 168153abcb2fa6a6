// Stand-in for Google's OAuth, Drive and Sheets servers: one HTTPS server on 127.0.0.1:443 that answers the calls
// of the Google client libraries, keeps files and tokens in memory, and refuses tokens that it did not issue with 401.
// The JVM reaches it through -Djdk.net.hosts.file=stubs/hosts and trusts it through -Djavax.net.ssl.trustStore=stubs/google.p12.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;

public class GoogleServers {
    private final Map<String, JsonObject> files = new ConcurrentHashMap<>();
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final HttpsServer server;

    private GoogleServers(HttpsServer server) {
        this.server = server;
    }

    public static GoogleServers start() throws Exception {
        final char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        final KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/google.p12"))) {
            keyStore.load(in, password);
        }
        final KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        final SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        final HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        final GoogleServers google = new GoogleServers(server);
        server.createContext("/", google::handle);
        server.start();
        return google;
    }

    public void stop() {
        server.stop(0);
    }

    /** The file stored under that id (id, name, mimeType, and content or values), or null. */
    public JsonObject file(String id) {
        return files.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Connection", "close");
        try {
            final String path = exchange.getRequestURI().getPath();
            final Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            final String body = IOUtils.toString("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody(), StandardCharsets.UTF_8);
            final String[] segments = path.split("/");
            if (path.equals("/o/oauth2/auth")) {
                consent(exchange, query);
            } else if (path.equals("/token")) {
                token(exchange, form(body));
            } else if (!accessTokens.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", ""))) {
                error(exchange, 401, "Request had invalid authentication credentials.");
            } else if (path.equals("/drive/v3/files")) {
                final JsonObject file = JsonParser.parseString(body).getAsJsonObject();
                file.addProperty("id", UUID.randomUUID().toString());
                files.put(file.get("id").getAsString(), file);
                send(exchange, 200, file);
            } else if (segments.length < 4 || !files.containsKey(segments[path.startsWith("/upload/") ? 5 : 3])) {
                error(exchange, 404, "File not found: " + path);
            } else if (path.startsWith("/upload/drive/v3/files/")) {
                upload(exchange, files.get(segments[5]), query, body);
            } else if (path.startsWith("/v4/spreadsheets/") && segments.length == 4) {
                // Every spreadsheet reports the same single sheet, id 0 and titled Sheet1,
                // whatever was created.
                send(exchange, 200, JsonParser.parseString("{\"spreadsheetId\":\"" + segments[3]
                        + "\",\"sheets\":[{\"properties\":{\"sheetId\":0,\"title\":\"Sheet1\"}}]}"));
            } else if (path.startsWith("/v4/spreadsheets/") && segments.length == 6 && segments[4].equals("values")) {
                // The range in the path is ignored: the sent rows replace all stored values, while
                // Sheets writes only the given range.
                final JsonArray values = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("values");
                files.get(segments[3]).add("values", values);
                send(exchange, 200, JsonParser.parseString("{\"spreadsheetId\":\"" + segments[3] + "\",\"updatedRows\":" + values.size() + "}"));
            } else {
                error(exchange, 404, "Unknown call: " + exchange.getRequestMethod() + " " + path);
            }
        } catch (RuntimeException e) {
            error(exchange, 500, e.toString());
        }
    }

    private void consent(HttpExchange exchange, Map<String, String> query) throws IOException {
        // Consent is granted at once with no user step. Each call issues a fresh single-use code,
        // redirects it back to redirect_uri and echoes the state.
        final String code = UUID.randomUUID().toString();
        codes.add(code);
        final String redirectUri = query.get("redirect_uri");
        String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code;
        if (query.containsKey("state")) {
            location += "&state=" + URLEncoder.encode(query.get("state"), "UTF-8");
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        final String grantType = form.get("grant_type");
        final JsonObject token = new JsonObject();
        if ("authorization_code".equals(grantType) && codes.remove(form.get("code"))) {
            final String refreshToken = UUID.randomUUID().toString();
            refreshTokens.add(refreshToken);
            token.addProperty("refresh_token", refreshToken);
        } else if (!("refresh_token".equals(grantType) && refreshTokens.contains(form.get("refresh_token")))) {
            token.addProperty("error", "invalid_grant");
            send(exchange, 400, token);
            return;
        }
        final String accessToken = UUID.randomUUID().toString();
        // Access tokens are never removed, so they keep working past the 3600-second expires_in
        // that real Google enforces.
        accessTokens.add(accessToken);
        token.addProperty("access_token", accessToken);
        token.addProperty("token_type", "Bearer");
        token.addProperty("expires_in", 3600);
        send(exchange, 200, token);
    }

    private void upload(HttpExchange exchange, JsonObject file, Map<String, String> query, String body) throws IOException {
        if ("resumable".equals(query.get("uploadType")) && !query.containsKey("upload_id")) {
            exchange.getResponseHeaders().set("Location", "https://www.googleapis.com" + exchange.getRequestURI().getPath()
                    + "?uploadType=resumable&upload_id=" + UUID.randomUUID());
            send(exchange, 200, new JsonObject());
        } else {
            // The raw request body is stored as the content, so a multipart upload keeps its
            // boundaries and metadata part, which Drive would parse out.
            file.addProperty("content", body);
            send(exchange, 200, file);
        }
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, JsonParser.parseString("{\"error\":{\"code\":" + status + ",\"message\":\"" + message.replace("\"", "'")
                + "\",\"errors\":[{\"message\":\"" + message.replace("\"", "'") + "\",\"domain\":\"global\"}]}}"));
    }

    private static void send(HttpExchange exchange, int status, JsonElement json) throws IOException {
        final byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> form(String encoded) throws IOException {
        final Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                final String[] nameAndValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameAndValue[0], "UTF-8"), nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
            }
        }
        return values;
    }
}
