package com.example.yuanren123.learnjanpanese.util.baidu.translate.demo;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Baidu's general translation API: getTransResult(text, from, to) answers its JSON
 * ({"trans_result":[{"src":..,"dst":..}]}), or null when no answer came.
 */
public class TransApi {
    private static final String URL = "http://api.fanyi.baidu.com/api/trans/vip/translate";
    private final String appid;
    private final String securityKey;

    public TransApi(String appid, String securityKey) {
        this.appid = appid;
        this.securityKey = securityKey;
    }

    public String getTransResult(String query, String from, String to) {
        try {
            String salt = String.valueOf(System.currentTimeMillis());
            byte[] md5 = MessageDigest.getInstance("MD5").digest((appid + query + salt + securityKey).getBytes(StandardCharsets.UTF_8));
            String url = URL + "?q=" + URLEncoder.encode(query, "UTF-8") + "&from=" + from + "&to=" + to + "&appid=" + appid
                    + "&salt=" + salt + "&sign=" + String.format("%032x", new BigInteger(1, md5));
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                return r.isSuccessful() ? r.body().string() : null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
