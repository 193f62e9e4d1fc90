package com.example.yuanren123.learnjanpanese.util.download;

/** Names of downloaded files. */
public class AndroidDownloadManager {
    /** The file name of a URL: its last path segment, without the query. */
    public static String getFileNameByUrl(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        return q < 0 ? name : name.substring(0, q);
    }
}
