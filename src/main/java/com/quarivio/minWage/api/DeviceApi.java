package com.quarivio.minWage.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 提供设备信息服务的访问
 * 
 */
public final class DeviceApi extends BaseApi {

  /**
   * @brief 构造函数
   * 
   *        <pre>
   * 指定处理接口事件的回调对象
   * @param listener 回调对象
   *         </pre>
   */
  public DeviceApi(ApiCallback listener) {
    super(listener);
  }

  /**
   * @brief 获取用户当前设备的信息
   * @return 服务请求对象引用
   */
  public ApiRequest getDeviceInfo() {

    // Unlike getDeviceMessage, this does not load ApiConfig, so the config must have been
    // constructed first.
    return super.send(ApiConfig.deviceInfoPath, null, "GET", this, null);
  }

  /**
   * @brief 获取用户当前设备消息, 如未加载配置则先加载
   * @param context
   * @return 服务请求对象引用
   */
  public ApiRequest getDeviceMessage(Context context) {
    // Only deviceMessagePath is checked. Constructing the config reloads baseUrl and all other
    // paths as well.
    if (ApiConfig.deviceMessagePath == null) {
      new ApiConfig(context);
    }

    return super.send(ApiConfig.deviceMessagePath, null, "GET", this, null);
  }

  /**
   * @brief 向服务注册当前设备信息
   * @param email 用户邮箱地址
   * @param latitude 设备所处纬度位置
   * @param longitude 设备所处经度位置
   * @return 服务请求对象引用
   */
  public ApiRequest registDevice(String email, String platform,
      String business, String job, String location, double latitude,
      double longitude) {

    // 准备请求参数
    Map params = new HashMap();
    params.put("email", email);
    params.put("platform", platform);
    params.put("business", business);
    params.put("job", job);
    params.put("location", location);
    // Coordinates are boxed as Double and written in Double.toString form, e.g. 31.2304. Null
    // string arguments are left out of the query.
    params.put("latitude", latitude);
    params.put("longitude", longitude);

    // 调用请求服务
    return super.send(ApiConfig.deviceRegistPath, params, "GET", this, null);
  }

  /**
   * @brief 获取android平台的版本信息
   * @return 服务请求对象引用
   */
  public ApiRequest getVersion() {

    // 准备请求参数
    Map params = new HashMap();
    // The platform is fixed, so this always asks for the Android version.
    params.put("platform", "android");

    // 调用请求服务
    return super.send(ApiConfig.deviceVersionPath, params, "GET", this, null);
  }

}
