package com.example.yuanren123.learnjanpanese.util;

/** Standard Base64 in one line (no line breaks), as the test screens send their answers. */
public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
