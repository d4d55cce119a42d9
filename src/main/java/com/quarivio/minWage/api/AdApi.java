package com.quarivio.minWage.api;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 提供广告数据获取, 包括广告位和广告图片
 * 
 */
public final class AdApi extends BaseApi {

  /**
   * @brief 构造函数
   * 
   *        <pre>
   * 指定处理接口事件的回调对象
   * @param listener 回调对象
   *         </pre>
   */
  public AdApi(ApiCallback listener) {
    super(listener);
  }

  /**
   * This concatenates with no separators, so the configured base URL and picture path must supply
   * any slash. The query should already be URL-encoded.
   */
  public static String buildUrl(String query) {
    StringBuilder url = new StringBuilder();
    url.append(ApiConfig.baseUrl);
    url.append(ApiConfig.adPicPath);
    url.append("?");
    url.append(query);
    return url.toString();
  }

  /**
   * @brief 加载首页顶部广告位数据
   * @param type 广告类型
   * @return 构造的请求对象引用
   */
  public ApiRequest loadTopAds(final int type) {

    // 准备请求参数
    Map params = new HashMap();
    // The int is boxed as an Integer, so type 3 becomes "type=3" in the query.
    params.put("type", type);

    // 请求服务
    return super.send(ApiConfig.adTopPath, params, "GET", this, null);
  }

}
