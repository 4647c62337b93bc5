// Stand-in for the app's backend: one incoming request (JSON POST body or form / query values as
// strings, where a missing key, JSON null and "" are all the same), and who is calling.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Call {
    final String method;
    final String path;
    final String host;
    final boolean secure;
    final String contentType;
    final byte[] body;
    final Map<String, String> query = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    final HttpExchange exchange;
    final Store store;

    Call(HttpExchange exchange, Store store) throws Exception {
        this.exchange = exchange;
        this.store = store;
        method = exchange.getRequestMethod().toUpperCase();
        URI uri = exchange.getRequestURI();
        // A request path starting with "//" (base address ending in "/" + "/path") parses as an authority.
        String rawPath = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        path = URLDecoder.decode(rawPath == null ? "/" : rawPath, "UTF-8").replaceAll("/{2,}", "/");
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        host = hostHeader == null ? "api.example:" + BackendServer.PORT : hostHeader;
        secure = exchange instanceof com.sun.net.httpserver.HttpsExchange;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        contentType = type == null ? "" : type.toLowerCase();
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) continue;
                params.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, params);
        }
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader != null) {
            for (String part : cookieHeader.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** A body value as text; "" when missing, null or empty. */
    String str(String key) {
        String value = params.get(key);
        return value == null ? "" : value.trim();
    }

    String query(String key) {
        String value = query.get(key);
        return value == null ? "" : value.trim();
    }

    String header(String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** True when the identity fields are those of an enterprise (TS) user: a non-empty TSUserID. */
    boolean callerIsTs() {
        return !str("TSUserID").isEmpty();
    }

    /** The calling user (TS user or worker row) from the identity fields SignUtil adds, or null. */
    JsonObject caller() {
        if (callerIsTs()) return store.tsUser(str("TSUserID"));
        return store.workUser(str("WorkUserID"));
    }

    /** The enterprise of a TS caller ("0" or "" when none). */
    String callerFactoryId() {
        JsonObject user = callerIsTs() ? caller() : null;
        return user == null ? "" : Store.s(user, "TSFactoryID");
    }

    /** Base address for URLs handed back, on the host the request came to. */
    String baseUrl() {
        return (secure ? "https://" : "http://") + host;
    }
}
