package com.gensee.utils;

/**
 * Strips emoji from text that goes into logs and reports: every character outside the Basic
 * Multilingual Plane, and the BMP symbol, dingbat and emoji-modifier characters.
 */
public class EmojiTools {

    public static String filterEmoji(String source) {
        if (StringUtil.isEmpty(source)) {
            return source;
        }
        StringBuilder sb = new StringBuilder(source.length());
        int i = 0;
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (!isEmoji(cp)) {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    private static boolean isEmoji(int cp) {
        return cp > 0xFFFF
                || (cp >= 0x2600 && cp <= 0x27BF) // misc symbols, dingbats
                || (cp >= 0x2B00 && cp <= 0x2BFF) // arrows and stars used as emoji
                || cp == 0x200D // zero width joiner
                || (cp >= 0xFE00 && cp <= 0xFE0F) // variation selectors
                || cp == 0x20E3; // combining keycap
    }
}
