/*
 * Static helpers for the network layer: AES encryption of request text, reading a response body as
 * UTF-8, lenient number parsing, and formatting a download count from string resources looked up
 * by name. Failures return null or 0 instead of throwing.
 */
package unnamed;

import android.content.Context;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ApiUtil {

    /**
     * AES加密，密钥取key的MD5，结果Base64编码
     */
    public static String encrypt(String text, String key) {
        try {
            // MD5 always yields 16 bytes, so the cipher gets a 128-bit AES key whatever the length
            // of key.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(Base64.encodeBase64(cipher.doFinal(text.getBytes("UTF-8"))));
        } catch (Exception e) {
            return null;
        }
    }

    public static String readResponse(HttpResponse response, Context context) {
        try {
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static int parseCount(String s) {
        // The narrowing cast keeps only the low 32 bits of a value beyond int range.
        return (int) parseLong(s);
    }

    public static long parseLong(String s) {
        try {
            // Null, blank or non-numeric input all yield 0, the same result as a literal "0".
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatDownloadCount(Context context, int count) {
        String pkg = context.getPackageName();
        // Counts from 10000 up use the ten-thousand resource with integer division, e.g. 25999 is
        // passed as 2. Smaller counts are passed unchanged.
        if (count >= 10000) {
            return context.getString(context.getResources().getIdentifier("qihoo_download_10_thousand", "string", pkg),
                    count / 10000);
        }
        return context.getString(context.getResources().getIdentifier("qihoo_download_count", "string", pkg), count);
    }
}
