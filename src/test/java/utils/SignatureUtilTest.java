/*
 * Recomputes the expected request signature independently and compares it with
 * SignatureUtil.getSignature for four fixed parameters.
 */
package utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SignatureUtilTest {

    /** The parameters InterNetController signs: sorted by key, "k=v" joined, then "key=" and the build's key. */
    @Test
    public void signsSortedParametersWithTheNativeKey() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", "t0");
        params.put("rdStr", "ABC");
        params.put("timestamp", "1500000000000");
        params.put("ac_id", "7");
        // Keys come in sorted order, each pair joined with no separator, then key= and the
        // sign.key system property; if that property is unset, Java appends the text null.
        String plain = "ac_id=7rdStr=ABCtimestamp=1500000000000token=t0key=" + System.getProperty("sign.key");
        byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8));
        // %032x keeps the digest's leading zeros as 32 hex digits, uppercased to match the
        // expected form.
        String expected = String.format("%032x", new BigInteger(1, md5)).toUpperCase();

        assertEquals(expected, SignatureUtil.getSignature(params));
    }
}
