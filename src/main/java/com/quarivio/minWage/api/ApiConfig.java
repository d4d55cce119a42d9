/*
 * Holds the service URLs, API paths, device id and language as static fields that every request
 * reads. Building an instance with a Context overwrites the URL and path fields from string
 * resources. Until that happens those fields are null, and a request built from them ends in
 * connection error -2.
 */
package com.quarivio.minWage.api;

import android.content.Context;

import com.quarivio.minWage.R;

/**
 * @brief 服务接口的配置管理
 * 
 */
public final class ApiConfig {

  /**
   * 服务域名
   */
  public static String domain = null;
  /**
   * 服务根路径
   */
  public static String baseUrl = null;
  /**
   * 设备标识
   */
  public static String udid = null;

  /**
   * 语言选择
   */
  public static String language = "en";

  /**
   * 广告首页请求服务路径
   */
  public static String adTopPath = null;
  /**
   * 获取图片路径
   */
  public static String adPicPath = null;

  /**
   * 新闻列表获取路径
   */
  public static String newsListPath = null;
  /**
   * 新闻内容获取路径
   */
  public static String newsInfoPath = null;

  /**
   * 获取设备信息的路径
   */
  public static String deviceInfoPath = null;
  /**
   * 获取设备消息的路径
   */
  public static String deviceMessagePath = null;
  /**
   * 获取版本信息的路径
   */
  public static String deviceVersionPath = null;
  /**
   * 设备信息上传请求服务路径
   */
  public static String deviceRegistPath = null;
  /**
   * 取得最低工资地区列表路径
   */
  public static String cityListPath = null;
  /**
   * 请求最低工资路径
   */
  public static String minWagePath = null;

  /**
   * Only the side effect on the static fields matters. The constructor does not touch udid or
   * language, so they keep whatever was assigned elsewhere, and language starts as "en".
   * DeviceApi.getDeviceMessage runs this when deviceMessagePath is still null.
   */
  public ApiConfig(Context context) {

    domain = context.getString(R.string.mw_domin).toString();

    // 加载请求服务根路径
    baseUrl = context.getString(R.string.mw_http_baseurl).toString();

    // 加载服务请求路径
    adTopPath = context.getString(R.string.mw_ad_gettop).toString();
    adPicPath = context.getString(R.string.mw_ad_getpic).toString();
    deviceInfoPath = context.getString(R.string.mw_device_getinfo).toString();
    deviceMessagePath = context.getString(R.string.mw_device_getmessage)
        .toString();
    deviceVersionPath = context.getString(R.string.mw_device_getmversion)
        .toString();
    deviceRegistPath = context.getString(R.string.mw_device_regist).toString();
    newsListPath = context.getString(R.string.mw_news_getlistm).toString();
    newsInfoPath = context.getString(R.string.mw_news_getinfom).toString();
    cityListPath = context.getString(R.string.mw_query_getcitylist).toString();
    minWagePath = context.getString(R.string.mw_query_getminwage).toString();

  }

}
