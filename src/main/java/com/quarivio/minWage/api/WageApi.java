package com.quarivio.minWage.api;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 最低工资管理类
 * 
 */
public final class WageApi extends BaseApi {

  /**
   * @brief 构造函数
   * 
   *        <pre>
   * 指定处理接口事件的回调对象
   * @param listener 回调对象
   *         </pre>
   */
  public WageApi(ApiCallback listener) {
    super(listener);
  }

  /**
   * @brief 获取地区列表
   * @return 服务请求对象引用
   */
  public ApiRequest getCityList() {

    // Only the udid and lang parameters are sent.
    return super.send(ApiConfig.cityListPath, null, "GET", this, null);
  }

  /**
   * @brief 向服务请求根据地区和工资级别获取最低工资值
   * @param lvMin 小等级
   * @param lvMax 大等级
   * @param countryId 国家id
   * @param provinceId 省id
   * @param cityId 地区id
   * @param updateDate 更新日期
   * 
   * @return 服务请求对象引用
   */
  public ApiRequest getMinWage(int lvMin, int lvMax, int countryId,
      int provinceId, int cityId, String updateDate) {
    // 准备请求参数
    Map params = new HashMap();
    // All five ids and levels are always sent, including zeros.
    params.put("lv_min", lvMin);
    params.put("lv_max", lvMax);
    params.put("country_id", countryId);
    params.put("province_id", provinceId);
    params.put("city_id", cityId);
    // update_date is left out entirely when it is null or empty.
    if (updateDate != null && !updateDate.equals("")) {
      params.put("update_date", updateDate);
    }

    // 调用请求服务
    return super.send(ApiConfig.minWagePath, params, "GET", this, null);
  }

}
