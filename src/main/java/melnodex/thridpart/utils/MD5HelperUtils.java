/*
 * Computes MD5 digests of strings as 32-character hex text, in lower or upper case, through the
 * shared byte-to-hex table.
 */
package melnodex.thridpart.utils;

import java.security.MessageDigest;

public class MD5HelperUtils {

    private static MD5HelperUtils instance = null;

    private static final String HEXDIGITS[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private MD5HelperUtils() {
    }

    public static MD5HelperUtils getInstance() {
        if (instance == null) {
            instance = new MD5HelperUtils();
        }
        return instance;
    }

    public String md5(String value) {
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input can hash differently
            // where the default differs; a null value or a missing algorithm is caught and gives
            // null.
            byte[] results = md.digest(value.getBytes());
            StringBuilder sb_md5 = new StringBuilder();
            for (byte c : results) {
                sb_md5.append(byte2hex(c));
            }
            resultString = sb_md5.toString().toLowerCase();
        } catch (Exception e) {
        }
        return resultString;
    }

    public String md5Upper(String value) {
        String resultString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] results = md.digest(value.getBytes());
            StringBuilder sb_md5 = new StringBuilder();
            for (byte c : results) {
                sb_md5.append(byte2hex(c));
            }
            resultString = sb_md5.toString().toUpperCase();
        } catch (Exception e) {
        }
        return resultString;
    }

    private String byte2hex(byte b) {
        // Bytes are signed, so negative values are moved into 0..255 before being split into high
        // and low hex digits. For example, -1 becomes 255 and gives "ff", and 10 gives "0a".
        int n = b;
        if (n < 0)
            n = 256 + n;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEXDIGITS[d1] + HEXDIGITS[d2];
    }
}
