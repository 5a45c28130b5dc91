/*
 * Reports an OkHttp call's outcome, either the failed Call with its exception or a response
 * string, each tagged with an int id.
 */
package com.dalverex.Jp.Listeners;

import okhttp3.Call;

public interface CallBack {
    void onError(Call call, Exception e, int id);

    void onResponse(String response, int id);
}
