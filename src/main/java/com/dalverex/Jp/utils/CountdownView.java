/*
 * A TextView subclass that adds nothing but a constructor taking only a context.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * 倒计时文本控件（LoginDialog 的字段类型）
 */
public class CountdownView extends TextView {
    public CountdownView(Context context) {
        super(context);
    }
}
