/*
 * Subclass of the entity ApiResponse in the base package that adds nothing.
 */
package com.taldedor.sdk.base;

public class ApiResponse extends com.taldedor.sdk.entity.ApiResponse {
}
