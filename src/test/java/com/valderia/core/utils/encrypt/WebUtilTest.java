/*
 * Checks WebUtil.encryptSHA256 against an independent SHA-256: the body's key=value pairs are
 * sorted by key and joined with &, secret=SIGN_SECRET is appended, and the hex digest is written
 * back into the body's sign field.
 */
package com.valderia.core.utils.encrypt;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** The request signature that the server checks: sorted key=value pairs, then the secret, SHA-256 hex. */
@RunWith(RobolectricTestRunner.class)
public class WebUtilTest {

    private static String sha256(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Test
    public void signsSortedPairsWithTheSecretAndIgnoresAnOldSign() throws Exception {
        JSONObject body = new JSONObject().put("method", "login").put("count", 2).put("sign", "stale");
        WebUtil.encryptSHA256(body);
        // For count 2 and method login the signed text is count=2&method=login&secret= plus the
        // secret, with the stale sign left out.
        assertEquals(sha256("count=2&method=login&secret=" + WebUtil.SIGN_SECRET), body.getString("sign"));
    }
}
