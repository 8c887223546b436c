package com.cyvalio.sdk.core.util;

public class StringMaskUtil {

    /** Keeps the first `head` and last `tail` characters and stars the rest: 13812345678 → 138****5678. */
    public static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - tail)).toString();
    }
}
