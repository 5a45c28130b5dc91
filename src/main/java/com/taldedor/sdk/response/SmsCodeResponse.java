/*
 * Adds no fields to ApiResponse; it only types the answer of the task SendSmsRequest.
 */
package com.taldedor.sdk.response;

public class SmsCodeResponse extends ApiResponse {
}
