package com.quarivio.minWage.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @brief API抽象类, 继承自响应处理类
 * 
 */
public abstract class BaseApi extends ResponseHandler {
  private ApiCallback listener;

  /**
   * @brief 构造函数
   * 
   *        <pre>
   * 指定处理API调用结果的回调对象
   * @param listener 处理调用结果的回调对象
   *         </pre>
   */
  public BaseApi(ApiCallback listener) {
    this.listener = listener;
  }

  /**
   * @brief 发送API调用请求
   * @param path 请求路径(相对路径)
   * @param args 参数对象
   * @param method 方法名(GET, POST, etc)
   * @param handler 处理请求的对象引用
   * @param extras 扩展信息对象
   * @return 请求对象引用
   */
  protected ApiRequest send(String path, Map args, String method,
      ResponseHandler handler, Map extras) {
    if (args == null) {
      args = new HashMap();
    }
    // Every request gets udid and lang. These overwrite caller keys of the same name and mutate
    // the caller's map. A null udid is left out of the query.
    args.put("udid", ApiConfig.udid);
    args.put("lang", ApiConfig.language);
    return buildRequest(path, args, method, handler, extras);
  }

  /**
   * @see ResponseHandler#onRequestError.
   */
  @Override
  protected void onRequestError(ApiRequest request, ApiError error) {
    // apiName is the relative path that buildRequest stored under "url". Requests without it are
    // dropped silently.
    String apiName = (String) request.getExtras().get("url");
    if (apiName != null) {
      if (listener != null) {
        listener.onError(this, apiName, error);
      }
    }
  }

  /**
   * @see ResponseHandler#onRequestData.
   * @param request
   * @param data
   */
  @Override
  protected void onRequestData(ApiRequest request, Object data) {
    String apiName = (String) request.getExtras().get("url");
    if (apiName != null) {
      if (listener != null) {

        // -1 is the code reported when the envelope cannot be read.
        int code = -1;
        String message = null;
        Object responseData = null;
        try {
          // 处理返回数据
          code = ((JSONObject) data).getInt("Code");
          // getString throws when Message is absent, so such a response counts as a parse error
          // even when Code is 0.
          message = ((JSONObject) data).getString("Message");
          // A missing or JSON-null Data passes null to onSuccess, e.g.
          // {"Code":0,"Message":"ok","Data":null}.
          if (!((JSONObject) data).isNull("Data")) {
            responseData = ((JSONObject) data).get("Data");
          }

        } catch (Exception e) {
          code = -1;
          message = ApiConfig.language.equals("zh_hans") ? "数据解释错误"
              : "data parse error";
        }

        // 判断处理结果
        if (code == 0) {
          listener.onSuccess(this, apiName, responseData);
        } else {
          listener.onError(this, apiName, new ApiError(code, message));
        }

      }
    }
  }

  /**
   * @brief 创建API请求对象
   * @param path 服务请求路径(相对路径)
   * @param args 参数
   * @param method 方法名(GET, POST, etc)
   * @param handler 处理请求的对象引用
   * @param extras 附加信息对象
   * @return API请求对象引用
   */
  protected ApiRequest buildRequest(String path, Map args, String method,
      ResponseHandler handler, Map extras) {
    if (extras == null) {
      extras = new HashMap();
    }
    // This overwrites any caller "url" extra. It is the apiName that the callbacks receive.
    extras.put("url", path);
    ApiRequest request = ApiRequest.create(args, method, handler,
        String.format("%s%s", ApiConfig.baseUrl, path), extras);
    // The request is already running when it is returned to the caller.
    request.start();
    return request;
  }

  /**
   * @brief 对象析构
   */
  @Override
  protected void finalize() throws Throwable {
    super.finalize();
  }

  /**
   * Raw bytes are not used here. Only the parsed data is handled.
   */
  @Override
  protected void onRawResponse(ApiRequest request, byte[] raw) {
  }
}
