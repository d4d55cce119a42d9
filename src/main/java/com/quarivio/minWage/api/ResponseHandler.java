/*
 * Receives request outcomes: raw bytes first, then parsed data or an error.
 */
package com.quarivio.minWage.api;

/**
 * @brief 响应处理抽象类
 * 
 */
public abstract class ResponseHandler {

  protected abstract void onRawResponse(ApiRequest request, byte[] raw);

  protected abstract void onRequestError(ApiRequest request, ApiError error);

  protected abstract void onRequestData(ApiRequest request, Object data);
}
