/*
 * Two callbacks with no arguments report the outcome of the anti-addiction submission, with no
 * details attached.
 */
package com.dalverex.Jp.Listeners;

public interface OnRealNameListener{
    //防沉迷提交成功
    void success();
    //防沉迷提交失败或弹窗取消回调
    void fail();
}
