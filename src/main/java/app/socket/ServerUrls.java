package app.socket;

import android.content.Context;

import app.bingo.calc.AppLog;

import app.util.DomainHelper;

import hk.braderix.m6.app.MyApplication;

/**
 * Server configuration and API URL helpers for the host app.
 */
public class ServerUrls {
    public static String baseUrl = "http://" + resolveHost(MyApplication.appContext) + ":80";
    public static String apiUrl = baseUrl + "";

    public static String newspaperUrl;

    static {
        // Endpoint URLs are built here, but only the newspaper URL is kept.
        String URL_API_LOGIN = apiUrl + "/jslogin.do";
        String URL_API_ANNOUNCE = apiUrl + "/jsannounce.do";
        String URL_API_EDIT = apiUrl + "/jsedit.do";
        String URL_API_TOPIC = apiUrl + "/jstopic.do";
        String URL_API_VOTE = apiUrl + "/jsvote.do";
        String URL_API_REGISTER = apiUrl + "/jsregister.do";
        String URL_API_LOGOUT = apiUrl + "/jslogout.do";
        String URL_API_PROFILE = apiUrl + "/jsprofile.do";
        String URL_API_UPLOAD = apiUrl + "/jsupload.do";
        String URL_API_REPORT = apiUrl + "/jreport.do";
        newspaperUrl = apiUrl + "/newspaper.html";
    }

    /**
     * Resolve the backend host/domain through DomainHelper.
     *
     * @param ctx context passed on to DomainHelper
     * @return host/domain (without protocol/port)
     */
    public static String resolveHost(Context ctx) {
        return DomainHelper.getForumDomain(ctx);
    }

    /**
     * Rebuild the URLs from the current host.
     */
    public static void refreshUrls(Context ctx) {
        baseUrl = "http://" + resolveHost(ctx) + ":80";
        apiUrl = baseUrl + "";

        String URL_API_LOGIN = apiUrl + "/jslogin.do";
        String URL_API_ANNOUNCE = apiUrl + "/jsannounce.do";
        String URL_API_EDIT = apiUrl + "/jsedit.do";
        String URL_API_TOPIC = apiUrl + "/jstopic.do";
        String URL_API_REGISTER = apiUrl + "/jsregister.do";
        String URL_API_LOGOUT = apiUrl + "/jslogout.do";
        String URL_API_PROFILE = apiUrl + "/jsprofile.do";
        String URL_API_UPLOAD = apiUrl + "/jsupload.do";
        String URL_API_REPORT = apiUrl + "/jreport.do";
        newspaperUrl = apiUrl + "/newspaper.html";

        AppLog.debug("URL_API_HOST_PORT " + baseUrl);
    }
}
