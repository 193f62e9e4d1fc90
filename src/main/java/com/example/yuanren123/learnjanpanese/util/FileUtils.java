package com.example.yuanren123.learnjanpanese.util;

import java.io.File;

/** Local file checks for the cached word pictures and sounds. */
public class FileUtils {
    public boolean fileIsExists(String path) {
        return new File(path).exists();
    }
}
