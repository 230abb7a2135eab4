package hk.braderix.m6.json;

/**
 * Push message asking for an alert a number of seconds before the next draw.
 */
public class NextDrawDateBeforeAlertObj
{
	public String before_alert_sec;
}
