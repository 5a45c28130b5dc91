/*
 * Adds no fields; SendSmsRequest forwards to onResult only answers of this type.
 */
package com.taldedor.sdk.entity;

public class SmsResponse extends ApiResponse {
}
