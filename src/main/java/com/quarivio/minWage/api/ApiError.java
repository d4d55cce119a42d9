/*
 * Pairs an error code with a message. The no-argument constructor leaves the code at
 * Integer.MAX_VALUE and the message null.
 */
package com.quarivio.minWage.api;

/**
 * @brief 错误定义类
 * 
 */
public final class ApiError {

  /**
   * 错误码
   */
  private int code = Integer.MAX_VALUE;

  /**
   * 错误描述
   */
  private String message = null;

  public ApiError() {

  }

  public ApiError(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public final int getCode() {
    return this.code;
  }

  public final String getMessage() {
    return this.message;
  }

}
