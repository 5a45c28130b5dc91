/*
 * Lets response-package classes use the entity ApiResponse under this package's name.
 */
package com.taldedor.sdk.response;

public class ApiResponse extends com.taldedor.sdk.entity.ApiResponse {
}
