package hk.braderix.m6.json;

import java.util.List;

/**
 * Draw result carried by a push message.
 */
public class Hkm6ResultPushObj
{
	public String status;
	public List<String> unsort_result;
	public List<String> unsort_wx;
	public String time2draw_sec;
	public String last_update;
	public String animal;
	public String draw_date;
	public String draw_kei;
	public String seq;
}
