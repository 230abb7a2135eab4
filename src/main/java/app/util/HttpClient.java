package app.util;

import app.bingo.calc.AppLog;
import app.bingo.calc.ListUtils;

import d.b0;
import d.c0;
import d.e_2;
import d.q;
import d.w;
import d.z;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class HttpClient {

    private e_2 call;

    /**
     * Returns the response body text, or an empty string if the request fails or has no body.
     * Errors are logged, not thrown.
     */
    private String executeWithRetry(String url, String lang, Map<String, String> map) {
        int retryCount = 0;
        boolean isSuccess = false;
        c0 body = null;
        String result = "";
        // The first failure raises retryCount to 1, which ends the loop, so the request is
        // attempted once.
        while (!isSuccess && retryCount <= 0) {
            try {
                final w client = createClient();
                z request = buildRequest(url, null, lang, map);
                // Kept in a field so cancel() on another thread can abort this request.
                call = client.t(request);
                b0 response = call.s();
                if (!response.o()) {
                    throw new Exception("response not success");
                }
                body = response.b();
                if (body != null) {
                    result = body.m();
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
            // The body is closed after every attempt, successful or not, and cleared so it is
            // never closed twice.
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

    public static synchronized w createClient() {
        w.b_2 builder = new w().r();
        builder.b(3L, TimeUnit.SECONDS);
        builder.c(5L, TimeUnit.SECONDS);
        return builder.a();
    }

    /**
     * Parameters with empty or null values are left out. A User-Agent header is added only when
     * useragent is non-empty.
     */
    private z buildRequest(String url,
                                 String useragent,
                                 String lang,
                                 Map<String, String> map) {
        q.a_2 builder = new q.a_2();
        if (!ListUtils.isMapEmpty(map)) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                String value = map.get(key);
                AppLog.debug("key " + key + ", " + value);
                if (!StringUtils.isEmpty(value)) {
                    builder.a(key, value);
                }
            }
        }
        q headers = builder.b();
        z request;
        if (StringUtils.isEmpty(useragent)) {
            z.a_2 builder2 = new z.a_2();
            builder2.g(url);
            builder2.b("Connection", "close");
            builder2.b("Accept-Language", lang);
            builder2.b("Accept-Charset", "UTF-8");
            builder2.e(headers);
            request = builder2.a();
        } else {
            z.a_2 builder2 = new z.a_2();
            builder2.g(url);
            builder2.b("User-Agent", useragent);
            builder2.b("Connection", "close");
            builder2.b("Accept-Language", lang);
            builder2.b("Accept-Charset", "UTF-8");
            builder2.e(headers);
            request = builder2.a();
        }
        return request;
    }

    /**
     * The field is cleared even if cancelling throws, so a repeated call does nothing until the
     * next request.
     */
    public void cancel() {
        try {
            if (call != null && !call.O()) {
                call.cancel();
            }
        } catch (Exception e) {
            AppLog.errorWithException("http cancel error", e);
        }
        call = null;
    }

    /**
     * app_name is always sent. aid, fcm_token and json_form are added only when non-empty.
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
