/*
 * Sends one HTTP request and reports its outcome to a ResponseHandler. start builds the final URL,
 * putting GET fields in the query, then opens and configures the connection and launches a
 * RequestThread that calls execute. execute writes a multipart body for POST, reads the reply and
 * passes its bytes to handleResponse, which parses them as JSON. Every failure goes through fail
 * and handleError to onRequestError: failures inside start are reported on the caller's thread,
 * all later callbacks on the worker thread.
 */
package com.quarivio.minWage.api;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * @brief 请求处理类
 * 
 */
public final class ApiRequest {
  /**
   * 多部件请求分段标识符字符串
   */
  private String boundary = null;
  /**
   * 请求进行中的执行线程
   */
  private Thread thread;
  /**
   * 请求处理对象引用
   */
  private ResponseHandler handler = null;
  /**
   * 请求URL
   */
  private String url = null;
  /**
   * 请求方法名
   */
  private String method = null;
  /**
   * 请求参数
   */
  private Map params = null;
  /**
   * 请求HTTP连接
   */
  private HttpURLConnection connection = null;
  /**
   * 返回响应字符串缓存
   */
  private StringBuffer responseBuffer = null;
  /**
   * 请求状态标识
   */
  private RequestState state = RequestState.kMWRequestStateNotReady;
  /**
   * 请求错误数据对象
   */
  private ApiError error = null;
  /**
   * 附加扩展数据对象
   */
  private Map extras = null;

  /**
   * @brief 创建APIRequest对象
   * @param args 请求参数对象
   * @param method 请求方法名称(POST, GET, etc)
   * @param handler 请求事件处理对象
   * @param url 请求URL
   * @param extras 附加扩展信息对象
   * @return ApiRequest对象引用
   */
  public static ApiRequest create(Map args, String method,
      ResponseHandler handler, String url, Map extras) {
    // Only builds the object; no connection exists until start is called.
    return new ApiRequest(args, method, handler, url, extras);
  }

  /**
   * @brief ApiRequest对象构造函数
   * @param args 请求参数对象
   * @param method 请求方法名称(POST, GET, etc)
   * @param handler 请求事件处理对象
   * @param url 请求URL
   * @param extras 附加扩展信息对象
   */
  private ApiRequest(Map args, String method, ResponseHandler handler,
      String url, Map extras) {
    // The params map is kept by reference and read later, by appendQuery in start and by buildBody
    // in execute.
    this.handler = handler;
    this.url = url;
    this.method = method;
    this.params = args;
    this.connection = null;
    this.responseBuffer = null;

    // 创建多部件数据分段标识符
    boundary = this.generateBoundary();

    // 设置附加扩展信息对象
    if (extras != null) {
      // With no extras map the field stays null, and getExtras returns null.
      this.extras = extras;
    }
  }

  /**
   * @brief 将从服务返回数据字节缓存解释成JSONObject对象,
   * 如果解释过程中发生错误返回自定义错误对象
   * @param rawResponse 返回字节值缓存
   * @return 返回JSONObject对象或ApiError对象
   */
  private Object parseBody(byte[] rawResponse) {
    Object result;
    try {
      // new String uses the platform default charset. Anything that is not a JSON object, an empty
      // reply included, throws and becomes error -1.
      result = new JSONObject(new String(rawResponse));
    } catch (Exception e) {
      // Only a language of exactly "zh_hans" selects Chinese; any other value gives English, here
      // and in every message below.
      String message = ApiConfig.language.equals("zh_hans") ? "数据解释错误"
          : "data parse error";
      result = new ApiError(-1, message);
    }
    return result;
  }

  /**
   * @brief 将数组中的字符串以指定分割元素链接起来
   * @param separator 元素分隔字符
   * @param strings 元素数组
   * @return 连接好的字符串
   */
  private static String join(String separator, ArrayList strings) {
    // Joins in iterator order, e.g. "&" with ["id=7", "lang=en"] gives "id=7&lang=en", and an
    // empty list gives "". Each element must be a String or the cast throws.
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = strings.iterator();
    if (iterator.hasNext()) {
      buffer.append(((String) iterator.next()));
      while (iterator.hasNext()) {
        String next = (String) iterator.next();
        buffer.append(separator);
        buffer.append(next);
      }
    }
    return buffer.toString();
  }

  /**
   * @brief 将指定的查询参数添加到URL的查询字段中
   * @return 更新过的URL字符串
   */
  private static String appendQuery(String url, Map args, String method) {
    // POST carries its fields in the multipart body, so the URL is returned unchanged.
    if (method.equalsIgnoreCase("POST")) {
      return url;
    }
    try {
      URL uri = new URL(url);
      String prefix = uri.getQuery() != null ? "&" : "?";
      ArrayList pairs = new ArrayList();
      for (Object item : args.entrySet()) {
        Map.Entry entry = (Map.Entry) item;
        String key = (String) entry.getKey();
        Object value = entry.getValue();
        // byte[] values are left out of the query. For GET the only trace is a Logger call, which
        // writes nothing.
        if (value instanceof byte[]) {
          if (method.equalsIgnoreCase("GET")) {
            // 当执行一个GET请求但添加了byte[]字段是发生的错误
            Logger.dump("can not use GET to upload a file");
          }
        } else if (value instanceof String) {
          String encodedValue;
          try {
            // Values are form-encoded, e.g. "a b&c" becomes "a+b%26c"; keys are inserted
            // unencoded.
            encodedValue = URLEncoder.encode((String) value, "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
          }
          pairs.add(String.format("%s=%s", key, encodedValue));
        } else if (value instanceof Number) {
          String encodedValue;
          try {
            encodedValue = URLEncoder.encode(((Number) value).toString(),
                "UTF-8");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
          }
          pairs.add(String.format("%s=%s", key, encodedValue));
        }
      }
      String query = join("&", pairs);
      return String.format("%s%s%s", url, prefix, query);
    } catch (MalformedURLException e) {
      e.printStackTrace();
      // The null result makes new URL in start throw, which is reported as error -2.
      return null;
    }
  }

  /**
   * @brief 请求错误的处理
   * @param code 错误代码
   * @param message 错误信息
   */
  private void fail(int code, String message) {
    handleError(new ApiError(code, message));
  }

  /**
   * @brief 响应错误处理
   * @param error ApiError对象引用
   */
  private void handleError(ApiError error) {
    // State and error are recorded before the handler is told; with no handler the failure is only
    // recorded.
    this.state = RequestState.kMWRequestStateError;
    this.error = error;

    Logger.debug("code:%d,message:%s", this.error.getCode(),
        this.error.getMessage());

    // 通知处理对象响应发生错误
    if (this.handler != null) {
      this.handler.onRequestError(this, this.error);
    }
  }

  /**
   * @brief 写入一部件数据
   * @param stream 输出流
   * @param object 待写入数据对象
   */
  private void writePart(ByteArrayOutputStream stream, Object object) {
    // Strings use the default charset. A null or unsupported value writes nothing, so such a field
    // is sent with an empty body.
    try {
      if (object instanceof byte[]) {
        byte[] src = (byte[]) object;
        stream.write(src, 0, src.length);
      } else if (object instanceof String) {
        stream.write(((String) object).getBytes());
      } else if (object instanceof Number) {
        stream.write(object.toString().getBytes());
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.dump(object);
    }
  }

  /**
   * @brief 处理得到的响应数据
   * @param rawResponse 返回的字节缓存数据
   */
  private void handleResponse(byte[] rawResponse) {
    // Without a handler nothing is parsed. With one, onRawResponse comes first, then exactly one
    // of onRequestError or onRequestData.
    Logger.debug("responsedata: %s", new String(rawResponse));
    if (this.handler != null) {
      this.handler.onRawResponse(this, rawResponse);

      // 解析数据
      Object responseObject = this.parseBody(rawResponse);
      if (responseObject instanceof ApiError) {
        this.handleError((ApiError) responseObject);
      } else {
        this.handler.onRequestData(this, responseObject);
      }
    }
  }

  /**
   * @brief 生成多部件数据分段标识符
   * @return 生成的字符串值
   */
  private String generateBoundary() {
    // MD5 of the time plus a random number, printed as 32 hex digits; %02x prints each Byte
    // unsigned. If anything throws, null is returned and the boundary text becomes "null".
    String boundaryString = null;
    try {
      String uuid = String.format(Locale.getDefault(), "%d%f",
          System.currentTimeMillis(), Math.random());
      byte[] bytes = uuid.getBytes("UTF-8");
      byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
      boundaryString = String
          .format(
              "----|||%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x%02x|||---",
              digest[0], digest[1], digest[2], digest[3], digest[4],
              digest[5], digest[6], digest[7], digest[8], digest[9],
              digest[10], digest[11], digest[12], digest[13], digest[14],
              digest[15]);
    } catch (Exception ignored) {
    }
    return boundaryString;
  }

  /**
   * The layout is an opening "--B", then each plain field followed by "\r\n--B\r\n". byte[] fields
   * come after all plain fields and are named key.jpg. closeBody makes the last delimiter the
   * closing "\r\n--B--\r\n".
   */
  private ByteArrayOutputStream buildBody() {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // Closes each part; closeBody turns the final one into the closing delimiter.
    String part = String.format("\r\n--%s\r\n", this.boundary);

    // byte[] fields are held back so file parts follow all plain fields.
    Map fileMap = new HashMap();
    String firstPart = String.format("--%s\r\n", this.boundary);
    writePart(stream, firstPart);

    // A null params map throws here; BaseApi.send always supplies one.
    for (Object item : this.params.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      String key = (String) entry.getKey();
      Object value = entry.getValue();
      if (value instanceof byte[]) {
        fileMap.put(key, value);
        continue;
      }
      String namePart = String.format(
          "Content-Disposition: form-data; name=\"%s\"\r\n\r\n", key);
      writePart(stream, namePart);
      writePart(stream, value);
      writePart(stream, part);
    }

    // Example with only udid=x and boundary B: "--B\r\n", the disposition line, "x",
    // "\r\n--B\r\n", which closeBody ends as "x\r\n--B--\r\n". An empty map gives just
    // "--B--\r\n".
    if (fileMap.size() <= 0) {
      return closeBody(stream);
    }

    for (Object item : fileMap.entrySet()) {
      Map.Entry entry = (Map.Entry) item;
      String key = (String) entry.getKey();
      Object value = entry.getValue();
      // fileMap only receives byte[] values, so this never skips.
      if (value instanceof byte[] == false) {
        continue;
      }
      // Each file is named after its key plus ".jpg", whatever its bytes are.
      String disposition = String.format(
          "Content-Disposition: form-data; name=\"%s\"; filename=\"%s.jpg\"\r\n",
          key, key);
      String type = "Content-Type: content/unknown\r\n\r\n";
      writePart(stream, disposition);
      writePart(stream, type);
      writePart(stream, value);
      writePart(stream, part);
    }
    return closeBody(stream);
  }

  /**
   * Replaces the "\r\n" that ends the last delimiter with "--\r\n", which closes the body.
   */
  private ByteArrayOutputStream closeBody(ByteArrayOutputStream stream) {
    // The stream always ends with the "\r\n" of a delimiter, so cutting two bytes removes exactly
    // that line break.
    byte[] body = stream.toByteArray();
    stream.reset();
    stream.write(body, 0, body.length - 2);
    writePart(stream, "--\r\n");
    return stream;
  }

  /**
   * @brief 执行请求
   */
  final void execute() {
    // The header carries this request's boundary and must be set before the output stream opens
    // the connection.
    if (method.equalsIgnoreCase("POST")) {
      String contentType = String.format("multipart/form-data; boundary=%s",
          boundary);
      connection.setRequestProperty("Content-Type", contentType);
    }

    try {
      // Only POST has a body; getOutputStream would turn any other method into POST.
      if (method.equalsIgnoreCase("POST")) {
        // The body is built fully in memory, then copied again by toByteArray.
        ByteArrayOutputStream body = buildBody();
        connection.getOutputStream().write(body.toByteArray());
        connection.getOutputStream().flush();
        connection.getOutputStream().close();
      }
    } catch (Exception e) {
      // A failed write reports -2, releases the connection and skips reading.
      fail(-2, ApiConfig.language.equals("zh_hans") ? "网络连接错误"
          : "connection error");
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
      return;
    }

    try {
      // After a POST write the connection is already open and connect does nothing; for GET it
      // opens here under the 10 s timeout.
      connection.connect();
      state = RequestState.kMWRequestStateLoading;
      // Error statuses make getInputStream throw, so those replies end as -2 with their body
      // unread.
      InputStream inputStream = connection.getInputStream();
      // readLine drops line endings and each line is re-ended with "\r\n", so "{...}\n" is parsed
      // as "{...}\r\n".
      BufferedReader reader = new BufferedReader(new InputStreamReader(
          inputStream));
      responseBuffer = new StringBuffer();
      for (String line = reader.readLine(); line != null; line = reader
          .readLine()) {
        responseBuffer.append(line).append("\r\n");
      }
      reader.close();

      state = RequestState.kMWRequestStateComplete;

      // 处理响应
      handleResponse(responseBuffer.toString().getBytes());
    } catch (IOException e) {

      // Timeouts give -3; any other I/O error gives -2.
      if (e instanceof SocketTimeoutException) {
        fail(-3,
            ApiConfig.language.equals("zh_hans") ? "请求超时" : "request time out");
        return;
      }
      fail(-2, ApiConfig.language.equals("zh_hans") ? "网络连接错误"
          : "connection error");
      return;
    } finally {
      // Also runs after the returns above, so each path through this block releases the
      // connection.
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
    }
  }

  /**
   * @brief 返回附加扩展信息对象的引用
   * @return 扩展信息对象引用
   */
  public Map getExtras() {
    // BaseApi reads the "url" entry to name the API in its callbacks.
    return this.extras;
  }

  /**
   * @brief 开始执行请求
   */
  public void start() {
    // appendQuery may return null; new URL then throws into the catch below.
    String method = this.method;
    String url = appendQuery(this.url, this.params, this.method);

    try {
      this.connection = (HttpURLConnection) new URL(url).openConnection();
      // An unknown method makes this throw. Like a bad URL, it is reported as -2 synchronously,
      // before any thread starts.
      this.connection.setRequestMethod(method);
    } catch (Exception e) {
      fail(-2, ApiConfig.language.equals("zh_hans") ? "网络连接错误"
          : "connection error");
      if (connection != null) {
        connection.disconnect();
        connection = null;
      }
      return;
    }

    // doOutput is set for POST only. The connect timeout is 10000 ms (10 s), and no read
    // timeout is set.
    this.connection.setRequestProperty("User-Agent", "ApiConnect");
    this.connection.setDoOutput(method.equalsIgnoreCase("POST"));
    this.connection.setDoInput(true);
    this.connection.setUseCaches(false);
    this.connection.setConnectTimeout(10000);
    // execute later moves the state to Loading, then to Complete or Error.
    this.state = RequestState.kMWRequestStateReady;

    // 创建并执行请求线程
    if (this.thread != null) {
      // An earlier thread is only dereferenced, not stopped, so a second start runs another
      // request on a new connection.
      this.thread = null;
    }
    // Callbacks raised by execute run on this thread, not the caller's.
    this.thread = new RequestThread(this);
    this.thread.start();
  }
}
