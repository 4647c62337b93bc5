// Stand-in for the app's backend: files. Base64 image upload, the customer-service chunked upload
// (FileChunk / MergeFile), GET of every stored file (/files/...), the LAN system's chunked video
// upload (qcr/fileUpload2, multipart) and the customer-service message post (ajax/AppPost.ashx).
package server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static server.Store.s;

final class FileHandlers {
    private FileHandlers() {
    }

    static void register(BackendServer server) {
        server.api("User/ImageUpload.ashx", FileHandlers::uploadImage);
        server.api("FileChunk.ashx", FileHandlers::chunk);
        server.api("MergeFile.ashx", FileHandlers::merge);
        server.suffix("/qcr/fileUpload2", FileHandlers::videoChunk);
        server.suffix("/ajax/AppPost.ashx", FileHandlers::customerServicePost);
    }

    static byte[] decodeBase64(String text) {
        String data = text.startsWith("data:") && text.contains(",") ? text.substring(text.indexOf(',') + 1) : text;
        return Base64.getMimeDecoder().decode(data.replaceAll("\\s", ""));
    }

    static String imageExtension(byte[] bytes) {
        if (bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P') return ".png";
        if (bytes.length > 3 && bytes[0] == 'G' && bytes[1] == 'I') return ".gif";
        if (bytes.length > 11 && bytes[8] == 'W' && bytes[9] == 'E') return ".webp";
        return ".jpg";
    }

    /** Stores the bytes under /files/<folder>/<name> and returns their absolute URL on the request's host. */
    static String save(Call call, String folder, String name, byte[] bytes) {
        String path = "/files/" + folder + "/" + name;
        call.store.files.put(path, bytes);
        return call.baseUrl() + path;
    }

    /** ImgData: Base64 image text (a data: prefix and line breaks allowed); data = the image URL. */
    static Reply uploadImage(Call call) {
        if (call.str("ImgData").isEmpty()) return Reply.fail("图片不能为空");
        byte[] bytes;
        try {
            bytes = decodeBase64(call.str("ImgData"));
        } catch (IllegalArgumentException e) {
            return Reply.fail("图片格式错误");
        }
        if (bytes.length == 0) return Reply.fail("图片不能为空");
        return Reply.ok(save(call, "img", call.store.newId() + imageExtension(bytes), bytes));
    }

    /** One part (partText, Base64) of the upload FileID + Guid; parts come in order, with no index. */
    static Reply chunk(Call call) {
        if (call.str("FileID").isEmpty() || call.str("Guid").isEmpty()) return Reply.fail("缺少文件标识");
        byte[] bytes;
        try {
            bytes = decodeBase64(call.str("partText"));
        } catch (IllegalArgumentException e) {
            return Reply.fail("分片格式错误");
        }
        call.store.chunkUploads.computeIfAbsent(call.str("FileID") + "/" + call.str("Guid"), key -> new ByteArrayOutputStream()).writeBytes(bytes);
        return Reply.ok();
    }

    /** Joins the parts into FileName + extension (the value under the empty key); data = its URL. */
    static Reply merge(Call call) {
        ByteArrayOutputStream parts = call.store.chunkUploads.remove(call.str("FileID") + "/" + call.str("Guid"));
        if (parts == null) return Reply.fail("文件不存在");
        String name = call.str("FileName").isEmpty() ? call.store.newId() : call.str("FileName");
        return Reply.ok(save(call, "chat", name.replaceAll("[^A-Za-z0-9_.-]", "") + call.str(""), parts.toByteArray()));
    }

    static Reply download(Call call) {
        byte[] bytes = call.store.files.get(call.path);
        if (bytes == null) return Reply.status(404, "no such file");
        String name = call.path.toLowerCase();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".gif") ? "image/gif" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".txt") ? "text/plain;charset=utf-8" : "application/octet-stream";
        return Reply.bytes(type, bytes);
    }

    /** multipart/form-data parts: field name -> value bytes (the file part under "file"). */
    static Map<String, byte[]> multipart(Call call) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = call.contentType.indexOf("boundary=");
        if (at < 0) return parts;
        byte[] boundary = ("--" + call.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headerStart = start + boundary.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, boundary, headerStart);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                parts.put(name, Arrays.copyOfRange(body, headerEnd + 4, next - 2));
                int fileAt = headers.indexOf("filename=\"");
                if (fileAt >= 0) parts.put(name + ".filename", headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10)).getBytes(StandardCharsets.UTF_8));
            }
            start = next;
        }
        return parts;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
    }

    /**
     * LAN video upload, one chunk per call: the first chunk (empty taskid / uuid) opens a task, a
     * chunk numbered 1 under the task starts another file of it (the app sends every file of a submit
     * under the first file's task), the others append to the task's last file. Answers state /
     * message / data.{taskid, uuid}.
     */
    static Reply videoChunk(Call call) {
        Map<String, byte[]> parts = multipart(call);
        byte[] file = parts.get("file");
        JsonObject reply = new JsonObject();
        if (file == null) {
            reply.addProperty("state", "500");
            reply.addProperty("message", "没有文件");
            return Reply.json(reply);
        }
        JsonObject task = null;
        for (JsonObject upload : call.store.videoUploads) {
            if (s(upload, "uuid").equals(text(parts, "uuid")) && s(upload, "taskid").equals(text(parts, "taskid"))) task = upload;
        }
        if (task == null || text(parts, "chunk").equals("1")) {
            task = Store.object("taskid", task == null ? call.store.newId() : s(task, "taskid"),
                    "uuid", task == null ? java.util.UUID.randomUUID().toString() : s(task, "uuid"), "fileid", call.store.newId(),
                    "fileName", text(parts, "fileName"), "localName", text(parts, "file.filename"), "qcControlName", text(parts, "qcControlName"),
                    "qcHeadID", text(parts, "qcHeadID"), "createBy", text(parts, "createBy"), "remark", text(parts, "remark"),
                    "fileLength", text(parts, "fileLength"), "chunkTotal", text(parts, "chunkTotal"), "CreateTime", Store.now());
            call.store.videoUploads.add(task);
        }
        String path = "/files/video/" + s(task, "taskid") + "/" + s(task, "fileid") + "/" + s(task, "localName").replaceAll("[^A-Za-z0-9_.-]", "");
        byte[] before = call.store.files.getOrDefault(path, new byte[0]);
        byte[] joined = Arrays.copyOf(before, before.length + file.length);
        System.arraycopy(file, 0, joined, before.length, file.length);
        call.store.files.put(path, joined);
        task.addProperty("chunks", String.valueOf(Integer.parseInt(s(task, "chunks").isEmpty() ? "0" : s(task, "chunks")) + 1));
        task.addProperty("received", String.valueOf(joined.length));
        task.addProperty("url", call.baseUrl() + path);
        reply.addProperty("state", "200");
        reply.addProperty("message", "上传成功");
        reply.add("data", Store.object("taskid", s(task, "taskid"), "uuid", s(task, "uuid")));
        return Reply.json(reply);
    }

    /** Customer-service message from the app (16 fields); the answer only carries MsgID. */
    static Reply customerServicePost(Call call) {
        JsonObject message = new JsonObject();
        call.params.forEach(message::addProperty);
        message.addProperty("MsgID", call.store.newId());
        message.addProperty("ReceiveTime", Store.now());
        call.store.csMessages.add(message);
        JsonObject reply = new JsonObject();
        reply.addProperty("MsgID", s(message, "MsgID"));
        return Reply.json(reply);
    }
}
