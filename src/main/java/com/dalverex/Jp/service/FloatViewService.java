/*
 * Bound service that keeps one floating view and shows, hides or destroys it on request. Each bind
 * returns a new FloatViewServiceBinder. Its showFt and hideFt forward to the no-argument showFloat
 * and hideFloat, and its getService returns the service so callers can reach the overloads that
 * take a new FloatView. Those overloads replace the stored view before acting on it, and onDestroy
 * tears the stored view down.
 */
package com.dalverex.Jp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalverex.Jp.Listeners.OnFloatLintener;
import com.dalverex.Jp.ui.FloatView;
import com.dalverex.Jp.utils.LogUtil;

/**
 * 浮层服务
 */
public class FloatViewService extends Service {

    /**
     * Set only by showFloat(FloatView) or hideFloat(FloatView); the no-argument methods skip the
     * view while it is null.
     */
    private FloatView mFloatView;
    
    public class FloatViewServiceBinder extends Binder implements OnFloatLintener {
        @Override
        public void hideFt() {
            hideFloat();
        }

        @Override
        public void showFt() {
            showFloat();
        }

        /**
         * 获取服务的方法
         */
        public FloatViewService getService() {
            LogUtil.i("拿到服务");
            return FloatViewService.this;
        }
    }
    
    @Override
    public void onCreate()  {
        super.onCreate();
        LogUtil.i("Service onCreate()++++====");
    }

    public void destroyFloat(){
        if(mFloatView !=null){
            mFloatView.destroy();
        }
        // Cleared even when it was already null, so a later show or hide without a new view does
        // nothing.
        mFloatView = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在Service经销毁的时候 销毁Window视图
        LogUtil.i("Service onDestory()");
        destroyFloat();
    }

    public void hideFloat(){
        if(mFloatView !=null){
            mFloatView.hide();
        }
    }

    /**
     * 隐藏一个新的悬浮窗口
     */
    public void hideFloat(FloatView floatView) {
        // A null argument leaves the stored view as it was.
        if (floatView != null) {
            this.mFloatView = floatView;
            floatView.hide();
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
       LogUtil.i("服务绑定");
        return new FloatViewServiceBinder();
    }

    /**
     * 显示窗口
     */
    public void showFloat(){
        if(mFloatView !=null){
            mFloatView.show();
        }
    }

    /**
     * 显示一个新的悬浮窗口
     */
    public void showFloat(FloatView floatView) {
        LogUtil.i("显示悬浮");
        if (floatView != null) {
            this.mFloatView = floatView;
            floatView.show();
        }
    }
}
