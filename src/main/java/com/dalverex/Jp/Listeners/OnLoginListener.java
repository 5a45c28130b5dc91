/*
 * Reports a login result: uid and sign, or a failure message.
 */
package com.dalverex.Jp.Listeners;

public interface OnLoginListener {

    //登陆成功
    void onLoginSuccessful(String uid,String sign);
    //登陆失败
    void onLoginFailed(String message);

}
