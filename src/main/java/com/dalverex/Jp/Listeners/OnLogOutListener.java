/*
 * A single callback passes a logout code and a message, both as plain strings.
 */
package com.dalverex.Jp.Listeners;

public interface OnLogOutListener {
    //注销回调
    void click(String logoutcode,String message);
}
