package hk.braderix.m6.obj.layout;

/**
 * One row of the odds table.
 */
public class OddsItem
{
	public String number;
	public String prize_odds;
	public String cheng_ben;
	public String prize_awards;
}
