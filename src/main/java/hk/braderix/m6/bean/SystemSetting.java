/*
 * Mutable settings bean extending BaseBean; its public fields carry their defaults, so a fresh
 * instance starts with these values until a caller assigns new ones.
 */
package hk.braderix.m6.bean;

public class SystemSetting
            extends BaseBean
{
    public boolean show_xiao = false;
    public boolean show_tw = true;
    public boolean hk_sort_ascending = true;
    public boolean tw_sort_ascending = true;
    public boolean is_instance_alert = true;
    public boolean is_vibra = true;
    public boolean is_speak = false;
    public String speak_lang = "mandarine";
    public boolean is_alert_reply = true;
    public boolean is_alert_danpai = true;
    /**
     * Seconds in two hours: 60 * 60 * 2 = 7200.
     */
    public int alert_before_sec = (60 * 60 * 2);
    public String defaultRegion = "tw";
    public String ringtone = "";
    public String forum_font_size = "XLS";
    public String forum_style = "NEW";
    public String email = "contact@mail.example";
}
