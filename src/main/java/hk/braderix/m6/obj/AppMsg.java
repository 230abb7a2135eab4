package hk.braderix.m6.obj;

/**
 * One server message in its three languages.
 */
public class AppMsg
{
	private int id;
	private String zhTWText;
	private String zhCNText;
	private String enText;
	private String active;
	private String showStyle;

	public void setId(int id)
	{
		this.id = id;
	}

	public void setZhTWText(String zhTWText)
	{
		this.zhTWText = zhTWText;
	}

	public void setZhCNText(String zhCNText)
	{
		this.zhCNText = zhCNText;
	}

	public void setEnText(String enText)
	{
		this.enText = enText;
	}

	public void setActive(String active)
	{
		this.active = active;
	}

	public void setShowStyle(String showStyle)
	{
		this.showStyle = showStyle;
	}

	public String getZhTWText()
	{
		return zhTWText;
	}

	public String getZhCNText()
	{
		return zhCNText;
	}
}
