/*
 * Two independent static helpers: one checks text against a precompiled address pattern, and the
 * other encodes text for use as a URL path segment.
 */
package com.cynorix.lazzus.support;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class EmailValidator {
    // local part, "@", then dot-separated domain labels ending in a top-level domain of 2+ letters.
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?(?:\\.[A-Za-z0-9](?:[A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

    /**
     * True when the text is an e-mail address (name@domain.tld); null gives false.
     */
    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Encodes a text as one URL path segment: the UTF-8 bytes in URL-safe Base64 ("-" and "_"),
     * without padding or line breaks. The API decodes it the same way.
     */
    public static String encode(String text) {
        // Null text throws on getBytes. Example: "a" is the single byte 0x61, which encodes as
        // "YQ" once the "==" padding is dropped.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
