/*
 * Worker thread whose run calls execute, keeping network I/O off the caller.
 */
package com.quarivio.minWage.api;

/**
 * @brief 请求线程操作类
 * 
 */
class RequestThread extends Thread {
  final ApiRequest request;

  RequestThread(ApiRequest request) {
    this.request = request;
  }

  @Override
  public void run() {
    this.request.execute();
  }
}
