/*
 * Runs every server call. post builds a form from name, value pairs plus the session's token and
 * accountId, then sends it on OkHttp's threads. The answer fills the response object this task
 * owns. Success and failure both end in deliver, which hands that same object to onResponse on the
 * main thread, so a subclass only needs to check isSuccess there.
 */
package com.taldedor.sdk.task;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taldedor.sdk.cookie.UserInfo;
import com.taldedor.sdk.entity.ApiResponse;
import com.taldedor.sdk.manager.SdkManager;
import com.taldedor.sdk.utils.LogUtils;

import org.json.JSONException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A call to the taldedor server: a subclass's execute(...) posts a form to a path of the base url
 * (meta-data Taldedor_Api_Url), off the main thread, with the session's token and accountId; the
 * answer, read into the response handed in, goes to onResponse on the main thread. No answer gives
 * a response whose isSuccess() is false.
 */
public abstract class ApiTask<T extends ApiResponse> {

    public static final String DEFAULT_URL = "https://sdk-portal.example/api/";

    /**
     * One client is shared by every task, so all calls reuse its connections and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * parse or fail fills this object before it is delivered; a second post on the same task
     * reuses it.
     */
    private final T response;

    protected ApiTask(T response) {
        this.response = response;
    }

    public abstract void onResponse(T response);

    /** Posts these name, value pairs to path. */
    protected void post(String path, String... fields) {
        Map<String, String> form = new LinkedHashMap<>();
        // Fields are read in pairs and an odd trailing name is dropped. For example, ("phone",
        // "1", "type") gives only phone=1, because at i=2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.put(fields[i], fields[i + 1]);
        }
        UserInfo user = SdkManager.getInstance().getSession();
        // putIfAbsent lets a caller's own token or accountId win over the session's, as
        // CreateAccountTask's token does.
        form.putIfAbsent("token", user.getToken());
        form.putIfAbsent("accountId", user.getAccountId());
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            // Null values are sent as empty strings.
            body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        Request request = new Request.Builder().url(baseUrl() + path).post(body.build()).build();
        // This callback runs on OkHttp's thread, not on the main one.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(path, e);
            }

            @Override
            public void onResponse(Call call, Response answer) {
                // Closing the answer here releases it on every path, including the thrown ones.
                try (answer) {
                    if (!answer.isSuccessful()) {
                        // A non-2xx status is turned into an IOException so it takes the same
                        // failure path as a network error.
                        throw new IOException("HTTP " + answer.code());
                    }
                    response.parse(answer.body().string());
                    deliver();
                } catch (IOException | JSONException e) {
                    fail(path, e);
                }
            }
        });
    }

    private void fail(String path, Exception e) {
        LogUtils.log(path + ": " + e);
        // The user sees this fixed network-error message whatever the cause was.
        response.fail("网络错误，请稍后重试");
        deliver();
    }

    private void deliver() {
        MAIN.post(() -> onResponse(response));
    }

    /**
     * The base url is read on each post: the meta-data value if it is set and non-empty, else
     * DEFAULT_URL. path is appended as is, so the base must end with a slash.
     */
    private static String baseUrl() {
        Context context = SdkManager.getInstance().getContext();
        if (context != null) {
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String url = metaData == null ? null : metaData.getString("Taldedor_Api_Url");
                if (url != null && !url.isEmpty()) {
                    return url;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.log("Taldedor_Api_Url: " + e);
            }
        }
        return DEFAULT_URL;
    }
}
