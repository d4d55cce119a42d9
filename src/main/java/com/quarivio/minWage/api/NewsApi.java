package com.quarivio.minWage.api;

import java.util.HashMap;
import java.util.Map;

/**
 * @brief 新闻列表和浏览处理类
 * 
 */
public final class NewsApi extends BaseApi {

  /**
   * @brief 构造函数
   * 
   *        <pre>
   * 指定处理接口事件的回调对象
   * @param listener 回调对象
   *         </pre>
   */
  public NewsApi(ApiCallback listener) {
    super(listener);
  }

  /**
   * @brief 获取指定id的新闻
   * @param newsId 指定新闻id
   * @return 服务请求对象引用
   */
  public ApiRequest getNewsInfo(final int newsId) {

    // 准备请求参数
    Map params = new HashMap();
    // The id is sent as an integer query value, e.g. id=42.
    params.put("id", newsId);

    // 调用请求服务
    return super.send(ApiConfig.newsInfoPath, params, "GET", this, null);
  }

  /**
   * @brief 按页获取新闻列表
   * @param pageIndex 请求页面下标
   * @param pageSize 请求页面大小
   * @return 服务请求对象引用
   */
  public ApiRequest getNewsList(final int pageIndex, final int pageSize) {

    // 准备请求参数
    Map params = new HashMap();
    // For example, pageIndex 2 and pageSize 20 give page_index=2 and page_size=20. Parameter order
    // follows HashMap iteration.
    params.put("page_index", pageIndex);
    params.put("page_size", pageSize);

    // 调用服务
    return super.send(ApiConfig.newsListPath, params, "GET", this, null);
  }

}
