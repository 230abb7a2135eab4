/*
 * Posts URL-encoded form data over OkHttp and returns the response body as a string. postForm
 * assembles the fields, and executeWithRetry builds a fresh client and request and runs the call
 * synchronously on the calling thread. It stores the call in the volatile call field so cancel can
 * abort it from another thread. Any failure, including a non-2xx status, is logged and yields the
 * empty string, so callers cannot tell an error from an empty body.
 */
package app.util;

import app.bingo.calc.AppLog;
import app.bingo.calc.ListUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class HttpClient {

    /**
     * Holds the in-flight call; it is volatile so a cancel on another thread sees the latest
     * value. An instance tracks only its most recent request.
     */
    private volatile Call call;

    private String executeWithRetry(String url, String lang, Map<String, String> map) {
        int retryCount = 0;
        boolean isSuccess = false;
        ResponseBody body = null;
        String result = "";
        while (!isSuccess && retryCount <= 0) {
            try {
                final OkHttpClient client = createClient();
                Request request = buildRequest(url, null, lang, map);
                call = client.newCall(request);
                // execute blocks until a response arrives or a timeout fires, so this must not run
                // on Android's main thread.
                Response response = call.execute();
                // A non-2xx response is closed here because body is still null and the cleanup
                // below would not close it.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new Exception("response not success");
                }
                body = response.body();
                if (body != null) {
                    // string() reads the whole body into memory and decodes it with the charset
                    // from the response's Content-Type, defaulting to UTF-8.
                    result = body.string();
                    AppLog.writeDebugLog("responseBody", result);
                }
                isSuccess = true;
            } catch (Exception e) {
                AppLog.errorWithException("request error " + url, e);
                retryCount++;
                if (retryCount <= 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ie) {
                        AppLog.errorWithException("interrupt error " + url, ie);
                    }
                }
            }
            // Closing the body releases the connection, and resetting body to null keeps a later
            // pass from closing it twice.
            if (body != null) {
                try {
                    body.close();
                } catch (Exception e) {
                    AppLog.errorWithException("body close error", e);
                }
                body = null;
            }
        }
        return result;
    }

    /**
     * Each call builds a new client with a 3 s connect timeout and a 5 s read timeout, so no
     * connection pool is shared between requests.
     */
    public static synchronized OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(3L, TimeUnit.SECONDS);
        builder.readTimeout(5L, TimeUnit.SECONDS);
        return builder.build();
    }

    /**
     * executeWithRetry always passes a null useragent, so the first branch below is the one taken.
     */
    private Request buildRequest(String url,
                                 String useragent,
                                 String lang,
                                 Map<String, String> map) {
        FormBody.Builder builder = new FormBody.Builder();
        if (!ListUtils.isMapEmpty(map)) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String value = map.get(key);
                AppLog.debug("key " + key + ", " + value);
                // Null or empty values are dropped, so a key whose value is empty is not sent at
                // all.
                if (!StringUtils.isEmpty(value)) {
                    builder.add(key, value);
                }
            }
        }
        FormBody formBody = builder.build();
        Request request;
        if (StringUtils.isEmpty(useragent)) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // Connection: close asks the server not to keep the connection open after the reply.
            requestBuilder.header("Connection", "close");
            requestBuilder.header("Accept-Language", lang);
            requestBuilder.header("Accept-Charset", "UTF-8");
            requestBuilder.post(formBody);
            request = requestBuilder.build();
        } else {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.header("User-Agent", useragent);
            requestBuilder.header("Connection", "close");
            requestBuilder.header("Accept-Language", lang);
            requestBuilder.header("Accept-Charset", "UTF-8");
            requestBuilder.post(formBody);
            request = requestBuilder.build();
        }
        return request;
    }

    /**
     * When no call is active this only clears the field. A cancelled execute throws inside
     * executeWithRetry, which logs it and returns the empty string.
     */
    public void cancel() {
        try {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        } catch (Exception e) {
            AppLog.errorWithException("http cancel error", e);
        }
        call = null;
    }

    /**
     * app_name is always sent; aid, fcm_token and json_form are sent only when non-empty. For
     * example, passing only a device id sends two fields.
     */
    public String postForm(String url, String deviceId, String fcm, String lang, String json) {
        Map<String, String> formIds = new HashMap<>();
        formIds.put("app_name", "hkm6");
        if (!StringUtils.isEmpty(deviceId)) {
            formIds.put("aid", deviceId);
        }
        if (!StringUtils.isEmpty(fcm)) {
            formIds.put("fcm_token", fcm);
        }
        if (!StringUtils.isEmpty(json)) {
            formIds.put("json_form", json);
        }
        return executeWithRetry(url, lang, formIds);
    }

}
