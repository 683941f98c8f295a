/*
 * Checks a signature computed as the Base64 of the SHA-1 digest of the elements joined by "##".
 * For elements "a" and "b", the hashed text is "a##b".
 */
package com.welvavia.michi.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import org.apache.commons.codec.digest.DigestUtils;

public class SSignUtil {

    public static boolean matches(CharSequence ssign, CharSequence... elements) {
        
        String signedText = String.join("##", elements);    
        
        
        String calculatedSsign = new String(Base64.getEncoder().encode(DigestUtils.sha1(signedText)));
        
        if (ssign == null) {
            return false;
        }
        
        // MessageDigest.isEqual takes a time that does not depend on where the first differing
        // byte is.
        return MessageDigest.isEqual(calculatedSsign.getBytes(StandardCharsets.UTF_8),
                ssign.toString().getBytes(StandardCharsets.UTF_8));
    }
    
    
}
