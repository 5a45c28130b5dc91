/*
 * Sends HTTP requests through one shared OkHttp client and hands each result to a CallBack on the
 * main thread. get and post build the request, and post is postHeader without headers. postHeader
 * form-encodes params and adds any headers; all three end in enqueue, which runs the call
 * asynchronously. A successful status with a readable body reaches onResponse with the body text;
 * a network failure, a non-2xx status or a body read error reaches onError. Both get 0 as the last
 * argument.
 */
package com.dalverex.Jp.utils;

import android.os.Handler;
import android.os.Looper;

import com.dalverex.Jp.Listeners.CallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求，回调在主线程
 */
public class OkhttpUtil {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp calls back on its own threads, so each result is posted through this main-looper
     * handler before it reaches the CallBack.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, CallBack callBack) {
        enqueue(new Request.Builder().url(url).get(), callBack);
    }

    public static void post(String url, Map<String, String> params, CallBack callBack) {
        postHeader(url, null, params, callBack);
    }

    public static void postHeader(String url, Map<String, String> headers, Map<String, String> params, CallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        // params must not be null; an empty map posts an empty form.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        enqueue(request, callBack);
    }

    private static void enqueue(Request.Builder request, final CallBack callBack) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is sent down the failure path through the catch below.
                        throw new IOException("response code " + response.code());
                    }
                    // The body is read here on the OkHttp thread, before posting, because the
                    // finally block closes the response.
                    final String body = response.body().string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(body, 0);
                        }
                    });
                } catch (IOException e) {
                    // Reusing onFailure means bad statuses and read errors also reach onError on
                    // the main thread.
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
