/*
 * Reports a payment result: a message, or a failure reason.
 */
package com.dalverex.Jp.Listeners;

public interface OnpayListener {
    //支付成功
    void success(String message);
    //支付失败
    void failed(String reason);

}
