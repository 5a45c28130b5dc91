package com.taldedor.sdk.listener;

/** What a user-centre fragment tells its host: done, or the balance moved by progress. */
public interface FragmentCallback {

    void onFinished();

    void onProgress(float progress);
}
