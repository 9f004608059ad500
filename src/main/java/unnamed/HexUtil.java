/*
 * Turns bytes into lowercase hex, two characters each; null input gives null.
 */
package unnamed;

public class HexUtil {

    private static final String HEX = "0123456789abcdef";

    public static String toHex(byte[] data) {

        if (data == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // The masks drop sign extension, so byte -1 yields "ff".
            sb.append(HEX.charAt((data[i] >> 4) & 0x0f)).append(
                    HEX.charAt(data[i] & 0x0f));
        }

        return sb.toString();
    }
}
