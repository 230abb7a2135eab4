/*
 * Carries a flat set of request fields as public String fields with no logic, defaults or checks,
 * so each field stays null until a caller assigns it.
 */
package hk.braderix.m6.json.forum.req;

public class BaseReqForm {

    public String user_id;

    public String dev_id;

    public String app_name;

    public String app_version;

    public String install_id;

    public String version;

    public String version_code;

    public String version_secret;

    public String subversion;

    public String token;

    public String apn_token;

    public String lang;

    public String timestamp;

    public String action;

    public String os;

    public String last_show;

    public String country_code;

    public String choose_loc;

    public String last_connect_date;

    public String ip;
}
