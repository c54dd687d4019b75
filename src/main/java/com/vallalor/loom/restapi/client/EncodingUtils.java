package com.vallalor.loom.restapi.client;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes query values for the query maps that are declared encoded = true.
 */
public final class EncodingUtils {

    private EncodingUtils() {
    }

    /**
     * Percent-encodes one query value as UTF-8; a space becomes %20.
     */
    public static String encode(String value) {
        // URLEncoder writes a space as "+", while a "+" in the input is already %2B, so only
        // spaces change: "a b+c" gives "a%20b%2Bc".
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
