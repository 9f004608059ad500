/*
 * Computes a file's MD5 by streaming it in 8 KB blocks and returns the digest as hex from HexUtil,
 * or null if the file cannot be opened or read.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String getFileMd5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                return HexUtil.toHex(digest.digest());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
