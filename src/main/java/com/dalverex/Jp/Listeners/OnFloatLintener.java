/*
 * Two callbacks with no arguments let the implementer hide or show the floating element.
 */
package com.dalverex.Jp.Listeners;

public interface OnFloatLintener {
    //隐藏悬浮
    void hideFt();
    //显示悬浮
    void showFt();
}
