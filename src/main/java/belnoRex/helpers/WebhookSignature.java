package belnoRex.helpers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;

/**
 * The X-Hub-Signature header that Intercom ("sha1=") and Jira ("sha256=") send with a webhook: the
 * hex HMAC of the body with the webhook's secret.
 */
public class WebhookSignature {

    /** False for a missing or wrong signature, and for any signature while no secret is set. */
    public static boolean isValid(String secret, String body, String signature) {
        if (signature == null || secret.isEmpty()) return false;
        boolean sha256 = signature.startsWith("sha256=");
        String expected = (sha256 ? "sha256=" : "sha1=")
                + new HmacUtils(sha256 ? HmacAlgorithms.HMAC_SHA_256 : HmacAlgorithms.HMAC_SHA_1, secret).hmacHex(body);
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8));
    }
}
