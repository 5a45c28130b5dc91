package com.taldedor.sdk.request;

import com.taldedor.sdk.entity.ApiResponse;
import com.taldedor.sdk.task.ApiTask;

/**
 * A call to the taldedor server in the other form: a subclass's request(...) posts, the answer
 * goes to onResult on the main thread.
 */
public abstract class ApiRequest<T extends ApiResponse> extends ApiTask<T> {

    protected ApiRequest(T response) {
        super(response);
    }

    public abstract void onResult(T data);

    @Override
    public final void onResponse(T response) {
        onResult(response);
    }
}
