// Hands the stored text back unchanged: the mod's hidden strings are not decoded.
package com.aldelin.obf;

public class StringPool {

    /**
     * The index is ignored; any index gives the same text back.
     */
    public static String get(String text, int index) {
        return text;
    }
}
