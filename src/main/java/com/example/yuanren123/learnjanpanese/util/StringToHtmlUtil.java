package com.example.yuanren123.learnjanpanese.util;

/** Question and translation text as HTML: its line breaks become <br>. */
public class StringToHtmlUtil {
    public static String StringToHtml(String s) {
        if (s == null) return "";
        return s.replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
