/*
 * Receives each API call's outcome, either an error or data.
 */
package com.quarivio.minWage.api;

/**
 * @brief API请求回调定义
 * 
 */
public interface ApiCallback {
  void onError(BaseApi api, String apiName, ApiError error);

  void onSuccess(BaseApi api, String apiName, Object data);
}
