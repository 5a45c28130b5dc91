/*
 * Two callbacks with no arguments report the result of initialisation, and neither passes a
 * reason.
 */
package com.dalverex.Jp.Listeners;

public interface OnInitListener {
    //初始化成功
    void Success();
    //初始化不成功
    void Faile();
}
