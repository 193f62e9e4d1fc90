/*
 * Stand-in for the UpYun upload SDK (not served by the registry). upload() sends the file with one
 * PUT to the storage host (the backend stand-in here), which keeps it under the given path; the
 * listener hears the result on the main thread.
 */
package com.upyun.library.common;

import android.os.Handler;
import android.os.Looper;

import com.upyun.library.listener.UpCompleteListener;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParallelUploader {
    public static String host = "http://v0.api.upyun.com/";
    private final String bucket;
    private final String operator;
    private final String password;
    private boolean checkMD5;

    public ParallelUploader(String bucket, String operator, String password) {
        this.bucket = bucket;
        this.operator = operator;
        this.password = password;
    }

    public void setCheckMD5(boolean checkMD5) {
        this.checkMD5 = checkMD5;
    }

    /**
     * The params map is never used in this stub, unlike the UpYun SDK, which sends its entries
     * along with the upload.
     */
    public void upload(File file, String uploadPath, Map<String, String> params, UpCompleteListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                byte[] data = Files.readAllBytes(file.toPath());
                Request.Builder request = new Request.Builder()
                        .url(host + bucket + uploadPath)
                        .header("X-Operator", operator)
                        .header("X-Password", password)
                        .put(RequestBody.create(data, MediaType.get("application/octet-stream")));
                if (checkMD5) request.header("Content-MD5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data))));
                try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
                    String body = response.body().string();
                    boolean ok = response.isSuccessful();
                    main.post(() -> listener.onComplete(ok, body, null));
                }
            } catch (Exception e) {
                main.post(() -> listener.onComplete(false, null, e));
            }
        }).start();
    }
}
