/*
 * Shows the privacy policy page in ProtocolActivity's web view instead of the user protocol.
 */
package com.dalverex.Jp.ui;

import com.dalverex.Jp.utils.dalverexUtil;

/**
 * 隐私政策
 */
public class PrivacyActivity extends ProtocolActivity {

    @Override
    protected String url() {
        return dalverexUtil.privacyPolicyUrl;
    }
}
