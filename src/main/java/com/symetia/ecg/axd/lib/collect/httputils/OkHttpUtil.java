/*
 * Posts multipart forms asynchronously through OkHttp and reports each outcome to a
 * caller-supplied NetCall. getInstance lazily creates one shared instance, and postForm builds a
 * fresh client for every call. Callbacks run on an OkHttp worker thread, so a NetCall that touches
 * views must switch threads itself.
 */
package com.symetia.ecg.axd.lib.collect.httputils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    private static OkHttpUtil instance = null ;//单例模式实例
    private OkHttpClient client;

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final byte[] lock = new byte[0];

    /**
     * The outer check skips the lock once an instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static OkHttpUtil getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OkHttpUtil();
                }
            }
        }
        return instance;
    }

    private OkHttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(100, TimeUnit.SECONDS);//设置读取超时时间
        builder.connectTimeout(60,TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Null or empty params send a form with no parts; netCall must not be null, since both
     * outcomes call it.
     */
    public void postForm(String url,  Map<String,String> params , final NetCall netCall) {

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if ((params != null) && (params.size() > 0)) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key));
                StringBuilder sb = new StringBuilder("post_Params===");
                sb.append(key).append("====").append(params.get(key));
            }
        }

        MultipartBody requestBody = builder.build();

        Request request = new Request.Builder().url(url).post(requestBody).build();
        // Accepts modern TLS, compatible TLS and plain HTTP; connect is capped at 10 s and write
        // at 15 s, with read left at OkHttp's default.
        OkHttpClient httpClient = new OkHttpClient.Builder().connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT)).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures such as timeouts or refused connections land here.
                netCall.failed(call, e);
                StringBuilder builder = new StringBuilder("error msg:");
                builder.append(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response){
                // Every HTTP status arrives here, errors included; the NetCall receives the open
                // Response and must read or close its body.
                netCall.success(call, response);
            }

        });
    }

    public interface NetCall {

        void success(Call call, Response response);

        void failed(Call call, IOException e);
    }

}
