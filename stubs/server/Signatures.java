// Stand-in for the app's backend: the request signature check, made the way api/SignUtil signs:
// Signature = Base64(SHA-1(UTF-8 of salt + TimeStamp + Random)), without the trailing newline.
package server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

public final class Signatures {
    /** Same value as SignUtil.signSalt; set -Dserver.signSalt=... (or this field) when the app's salt changes. */
    public static volatile String salt = System.getProperty("server.signSalt", "YOUR_SIGN_SECRET");

    private Signatures() {
    }

    public static String sign(String timeStamp, String random) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((salt + timeStamp + random).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** TimeStamp (local time, so not checked for freshness), Random and a matching Signature. */
    static boolean valid(Map<String, String> params) {
        String timeStamp = params.get("TimeStamp");
        String random = params.get("Random");
        String signature = params.get("Signature");
        if (timeStamp == null || random == null || signature == null) return false;
        if (timeStamp.isEmpty() || random.isEmpty()) return false;
        return sign(timeStamp, random).equals(signature.trim());
    }
}
