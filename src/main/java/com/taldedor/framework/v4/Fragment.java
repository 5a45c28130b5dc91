package com.taldedor.framework.v4;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support Fragment under the short names the fragments use: a(inflater, container, state) is
 * onCreateView, a(view, state) onViewCreated, b() the host activity, j() onDestroy. A fragment
 * overrides either name; the Android one calls the short one.
 */
public class Fragment extends androidx.fragment.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        a(view, savedInstanceState);
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        j();
    }

    public void j() {
    }

    public Activity b() {
        return getActivity();
    }

    public Activity getHostActivity() {
        return getActivity();
    }
}
