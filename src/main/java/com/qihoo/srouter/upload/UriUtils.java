/*
 * Percent-encodes only the parts of a string that need more than one byte, leaving characters that
 * encode to a single byte in the platform default charset unchanged, so separators such as '/' and
 * '?' survive.
 */
package com.qihoo.srouter.upload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UriUtils {

    public static String urlEncode(String str) throws UnsupportedEncodingException {
        // Spaces become %20 rather than the '+' that URLEncoder would produce.
        str = str.replaceAll(" ", "%20");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // A surrogate pair is encoded as one code point, and i++ skips its low half.
            if (Character.isHighSurrogate(c) && i + 1 < str.length()
                    && Character.isLowSurrogate(str.charAt(i + 1))) {
                sb.append(URLEncoder.encode(str.substring(i, i + 2), "UTF-8"));
                i++;
                continue;
            }
            byte[] b = String.valueOf(c).getBytes();
            if (b == null || b.length <= 0) {
                throw new UnsupportedEncodingException();
            }
            if (b.length == 1) {
                sb.append(c);
            } else {
                String tmp = URLEncoder.encode(new String(b), "UTF-8");
                sb.append(tmp);
            }
        }
        return sb.toString();
    }
    
}
