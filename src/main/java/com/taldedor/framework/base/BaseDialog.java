package com.taldedor.framework.base;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog of an activity in a theme; a theme of 0 or less (not found, or -1) gives the default
 * dialog theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Activity activity, int theme) {
        super(activity, Math.max(theme, 0));
    }
}
