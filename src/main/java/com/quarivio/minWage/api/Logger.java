/*
 * Logging entry points with empty bodies, so calls produce no output.
 */
package com.quarivio.minWage.api;

/**
 * @brief 日志管理类
 */

public final class Logger {
  public static final void debug(String format, Object... args) {
  }

  public static final void dump(Object object) {
  }
}
