// Stand-in for the app's backend: an HTTP answer. Backend calls get HTTP 200 with the envelope
// {"code","message","data"} (the app only treats 404 / 5xx as network errors).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {
    int status = 200;
    String contentType = "application/json;charset=utf-8";
    byte[] body = new byte[0];
    final Map<String, String> headers = new LinkedHashMap<>();
    private JsonObject json;

    static Reply json(JsonObject json) {
        Reply reply = new Reply();
        reply.json = json;
        reply.body = json.toString().getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    static Reply envelope(String code, String message, JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        json.add("data", data);
        return json(json);
    }

    static Reply ok() {
        return envelope("200", "操作成功", new JsonPrimitive(""));
    }

    static Reply ok(JsonElement data) {
        return envelope("200", "操作成功", data);
    }

    static Reply ok(String data) {
        return envelope("200", "操作成功", new JsonPrimitive(data));
    }

    static Reply fail(String message) {
        return fail("400", message);
    }

    static Reply fail(String code, String message) {
        return envelope(code, message, new JsonPrimitive(""));
    }

    /** Adds a top-level field next to code/message/data (PageCount, RowCount, ohData ...). */
    Reply with(String key, JsonElement value) {
        json.add(key, value);
        body = json.toString().getBytes(StandardCharsets.UTF_8);
        return this;
    }

    Reply with(String key, String value) {
        return with(key, new JsonPrimitive(value));
    }

    static Reply html(String html) {
        Reply reply = bytes("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return reply;
    }

    static Reply bytes(String contentType, byte[] body) {
        Reply reply = new Reply();
        reply.contentType = contentType;
        reply.body = body;
        return reply;
    }

    static Reply status(int status, String text) {
        Reply reply = bytes("text/plain;charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        reply.status = status;
        return reply;
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
