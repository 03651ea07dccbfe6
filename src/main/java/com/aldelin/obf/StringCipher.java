// Hands the stored text back unchanged: the mod's hidden strings are not decoded.
package com.aldelin.obf;

public class StringCipher {

    /**
     * The key is ignored; any key gives the text back as given.
     */
    public static String decode(String text, int key) {
        return text;
    }
}
